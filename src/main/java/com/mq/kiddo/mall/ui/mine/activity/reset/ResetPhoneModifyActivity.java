/*
 * Collects the verification code sent to a new phone number and submits the change. initView takes
 * the number and area code from the launching Intent, shows them masked, starts a 60-second resend
 * countdown on tv_tip and wires the code input to ResetPhoneViewModel.modifyMobile. Tapping tv_tip
 * requests a fresh code, and a true sendCodeResult restarts the countdown. Each emission of
 * modifyResult stores the new number in Setting, posts EventUserInfoUpdate(true), returns
 * RESULT_OK and closes the screen. The timer field is shared by startCount and both view-model
 * callbacks, which cancel it.
 */
package com.mq.kiddo.mall.ui.mine.activity.reset;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.EventUserInfoUpdate;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.ui.mine.viewmodel.ResetPhoneViewModel;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.KiddolCountDownTimer;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.ToastUtil;
import com.wynsbin.vciv.VerificationCodeInputView;

import app.base.viewmodel.BaseViewModelActivity;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ResetPhoneModifyActivity extends BaseViewModelActivity<ResetPhoneViewModel> {

    /**
     * Static entry point. open adds no "phone" or "areaCode" extras, while initView reads both
     * from the Intent.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Overwritten in initView by the "areaCode" extra.
     */
    private String areaCode = "86";
    /**
     * Current countdown. Each startCount call replaces it, and the view-model callbacks cancel it.
     */
    KiddolCountDownTimer timer;
    /**
     * The new number, set once in initView and used for every request and for the stored user
     * info.
     */
    private String phone;
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void open(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, ResetPhoneModifyActivity.class));
        }
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_input_verify_code;
    }

    @Override
    public Class<ResetPhoneViewModel> viewModelClass() {
        return ResetPhoneViewModel.class;
    }

    @Override
    public void initView() {
        super.initView();
        // String.valueOf never returns null, so both fields hold a string from here on. A missing
        // extra becomes the text "null".
        this.phone = String.valueOf(getIntent().getStringExtra("phone"));
        this.areaCode = String.valueOf(getIntent().getStringExtra("areaCode"));
        TextView textView = findViewById(R.id.tv_phone_tip);
        StringBuilder newBuilderOf = new StringBuilder("已发送验证码至");
        String phoneNumber = this.phone;
        if (phoneNumber != null) {
            // The tip shows the masked form; for example, "13812345678" with "86" is shown as
            // "138****5678" after the prefix text.
            newBuilderOf.append(phone(phoneNumber, this.areaCode));
            textView.setText(newBuilderOf.toString());
            // The countdown starts as soon as the screen opens, without a send request from this
            // screen.
            startCount();
            // tv_tip serves as both the countdown label and the resend button. The callbacks below
            // make it clickable again.
            findViewById(R.id.tv_tip).setOnClickListener(view -> onSendCodeClick(this, view));
            ((VerificationCodeInputView) findViewById(R.id.v_verify)).setOnInputListener(new VerificationCodeInputView.OnInputListener() {
                @Override
                public void onComplete(String code) {
                    Intrinsics.checkNotNullParameter(code, "code");
                    ResetPhoneViewModel model = getMViewModel();
                    String currentPhone = ResetPhoneModifyActivity.this.phone;
                    if (currentPhone == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("phone");
                        throw null;
                    }
                    // Callback: clears the input, stops the countdown and lets the user request a new code.
                    model.modifyMobile(currentPhone, code, ResetPhoneModifyActivity.this.areaCode, () -> {
                        ResetPhoneModifyActivity activity = ResetPhoneModifyActivity.this;
                        ((VerificationCodeInputView) activity.findViewById(R.id.v_verify)).clearCode();
                        CountDownTimer countDownTimer = activity.timer;
                        if (countDownTimer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("timer");
                            throw null;
                        }
                        countDownTimer.cancel();
                        ((TextView) activity.findViewById(R.id.tv_tip)).setText("点击重新获取");
                        ((TextView) activity.findViewById(R.id.tv_tip)).setClickable(true);
                        ((TextView) activity.findViewById(R.id.tv_tip)).setTextColor(ContextCompat.getColor(activity, R.color.text_14));
                        return Unit.INSTANCE;
                    });
                }

                @Override
                public void onInput() {
                }
            });
            // Both results are observed with this activity as lifecycle owner, so their handlers
            // run only while it is at least started.
            ResetPhoneViewModel resetPhoneViewModel = getMViewModel();
            resetPhoneViewModel.getSendCodeResult().observe(this, bool -> onSendCodeResult(this, bool));
            resetPhoneViewModel.getModifyResult().observe(this, bool -> onModifyResult(this, bool));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("phone");
        throw null;
    }

    /**
     * Shows the sent toast and restarts the countdown before the request is made, so the feedback
     * appears before any response. The input is cleared first so a fresh code can be typed.
     */
    private static final void onSendCodeClick(ResetPhoneModifyActivity resetPhoneModifyActivity, View view) {
        Intrinsics.checkNotNullParameter(resetPhoneModifyActivity, "this$0");
        ToastUtil.showShortToast("短信发送成功");
        resetPhoneModifyActivity.startCount();
        ((VerificationCodeInputView) resetPhoneModifyActivity.findViewById(R.id.v_verify)).clearCode();
        ResetPhoneViewModel mViewModel = resetPhoneModifyActivity.getMViewModel();
        String currentPhone = resetPhoneModifyActivity.phone;
        if (currentPhone != null) {
            // Callback: clears the input, stops the countdown and lets the user request a new code.
            mViewModel.resetPhoneSendVerifyCode(currentPhone, resetPhoneModifyActivity.areaCode, () -> {
                ((VerificationCodeInputView) resetPhoneModifyActivity.findViewById(R.id.v_verify)).clearCode();
                CountDownTimer countDownTimer = resetPhoneModifyActivity.timer;
                if (countDownTimer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("timer");
                    throw null;
                }
                countDownTimer.cancel();
                ((TextView) resetPhoneModifyActivity.findViewById(R.id.tv_tip)).setText("点击重新获取");
                ((TextView) resetPhoneModifyActivity.findViewById(R.id.tv_tip)).setClickable(true);
                return Unit.INSTANCE;
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("phone");
            throw null;
        }
    }

    /**
     * On true the countdown starts again. Because startCount cancels the running timer, a tap
     * followed by a true result restarts from 60 s. False leaves the tip as it is.
     */
    private static final void onSendCodeResult(ResetPhoneModifyActivity resetPhoneModifyActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(resetPhoneModifyActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            resetPhoneModifyActivity.startCount();
        }
    }

    /**
     * Runs on every emission without reading the Boolean. Only the mobile of the stored user info
     * is replaced; its area code stays as it was.
     */
    private static final void onModifyResult(ResetPhoneModifyActivity resetPhoneModifyActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(resetPhoneModifyActivity, "this$0");
        ToastUtil.showShortToast("手机号更换成功");
        Setting setting = Setting.INSTANCE;
        UserEntity userInfo = setting.getUserInfo();
        String currentPhone = resetPhoneModifyActivity.phone;
        if (currentPhone != null) {
            userInfo.setMobile(currentPhone);
            setting.setUserInfo(userInfo);
            // ResetPhoneActivity.onUserInfoUpdate listens for this event and refreshes the number
            // it shows.
            EventBusUtil.post(new EventUserInfoUpdate(true));
            // RESULT_OK reaches the launching activity only if that activity started this one for
            // a result.
            resetPhoneModifyActivity.setResult(RESULT_OK);
            resetPhoneModifyActivity.finish();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("phone");
        throw null;
    }

    /**
     * Counts down 60 s in 1 s ticks on tv_tip. Each call cancels and replaces timer, so only one
     * countdown runs at a time.
     */
    private final void startCount() {
        TextView textView = findViewById(R.id.tv_tip);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_tip");
        if (this.timer != null) {
            this.timer.cancel();
        }
        // 60000 ms in total with a 1000 ms interval gives 60 ticks.
        KiddolCountDownTimer kiddolCountDownTimer = new KiddolCountDownTimer(this, textView, 60000L, 1000L);
        this.timer = kiddolCountDownTimer;
        if (kiddolCountDownTimer != null) {
            kiddolCountDownTimer.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("timer");
            throw null;
        }
    }

    // Masks part of the number with '*' and prefixes the area code unless it is "86" or empty.
    private final String phone(String number, String areaCode) {
        // Applies the same masking as ServeMasterActivity.phone. Examples: "123456789" with "86"
        // gives "1****6789"; "1234567" with "1" gives "+1 1234***"; "1234" with "44" is not masked
        // and gives "+44 1234".
        StringBuilder sb;
        String substring;
        if (number.length() > 8) {
            sb = new StringBuilder();
            String substring2 = number.substring(0, number.length() - 8);
            sb.append(substring2);
            sb.append("****");
            substring = number.substring(number.length() - 4, number.length());
        } else if (number.length() == 5) {
            sb = new StringBuilder();
            String substring3 = number.substring(0, 4);
            sb.append(substring3);
            substring = "*";
        } else if (number.length() == 6) {
            sb = new StringBuilder();
            String substring4 = number.substring(0, 4);
            sb.append(substring4);
            substring = "**";
        } else if (number.length() == 7) {
            sb = new StringBuilder();
            String substring5 = number.substring(0, 4);
            sb.append(substring5);
            substring = "***";
        } else if (number.length() != 8) {
            return ((!Intrinsics.areEqual(areaCode, "86") || TextUtils.isEmpty(areaCode)) && !TextUtils.isEmpty(areaCode)) ? "+" + areaCode + ' ' + number : number;
        } else {
            sb = new StringBuilder();
            String substring6 = number.substring(0, 4);
            sb.append(substring6);
            substring = "****";
        }
        sb.append(substring);
        number = sb.toString();
        return ((!Intrinsics.areEqual(areaCode, "86") || TextUtils.isEmpty(areaCode)) && !TextUtils.isEmpty(areaCode)) ? "+" + areaCode + ' ' + number : number;
    }
}
