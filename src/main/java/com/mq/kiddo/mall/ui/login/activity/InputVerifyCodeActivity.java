/*
 * Lets a user type an SMS verification code to finish either a phone login or a WeChat login that
 * binds a phone number. The Companion's open methods start the screen with extras. initView reads
 * those extras into fields, shows a masked phone number, starts the resend countdown and registers
 * listeners and LiveData observers on InputVerifyCodeViewModel. A completed code goes to the view
 * model, and its code, login and WeChat-login results come back through the observers. Those
 * observers either send the user to BindInviteCodeActivity through activityForBindInviteCode or
 * finish the flow with RESULT_OK.
 */
package com.mq.kiddo.mall.ui.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.entity.EventUserLogin;
import com.mq.kiddo.mall.entity.LoginRequestBody;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.ui.login.vm.InputVerifyCodeViewModel;
import com.mq.kiddo.mall.ui.main.MainActivity;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.KiddolCountDownTimer;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.SoftInputUtil;
import com.mq.kiddo.mall.utils.ToastUtil;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.wynsbin.vciv.VerificationCodeInputView;

import app.base.viewmodel.BaseViewModelActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 输入验证码
 */
public final class InputVerifyCodeActivity extends BaseViewModelActivity<InputVerifyCodeViewModel> {

    /**
     * Shared entry point; callers use InputVerifyCodeActivity.Companion.open(...) to start this
     * screen.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Chooses how a finished login ends: false opens MainActivity, true posts an EventUserLogin
     * instead. It is also forwarded to the invite-code screen.
     */
    private boolean fromGuest;
    /**
     * Filled in initView through String.valueOf, so a missing extra becomes the text "null" rather
     * than null.
     */
    private String phone;
    /**
     * Holds only the most recent countdown. The code-request callbacks cancel it to stop the
     * countdown early.
     */
    KiddolCountDownTimer timer;
    /**
     * Selects the submit path in onComplete. Only "phoneLogin" and "wechatLogin" send anything.
     */
    private String type;
    private String wxCode;
    /**
     * "86" counts as the default region. It is shown without a prefix and sent to the server as an
     * empty string.
     */
    private String areaCode = "86";
    /**
     * Shared by both login observers. Its result handler, set up in the constructor, closes this
     * screen when the invite-code screen succeeds.
     */
    private final ActivityResultLauncher<Intent> activityForBindInviteCode;
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Passes the phone and type with "fromGuest". wxCode is not set, so initView reads it as
         * the text "null"; areaCode keeps its default "86".
         */
        public final void open(Context context, String phone, String type, boolean fromGuest) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, InputVerifyCodeActivity.class).putExtra("phone", phone).putExtra("type", type).putExtra("fromGuest", fromGuest));
        }

        /**
         * Without "fromGuest" the extra is missing, so initView reads it as false and a successful
         * login opens MainActivity.
         */
        public final void open(Context context, String phone, String type) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, InputVerifyCodeActivity.class).putExtra("phone", phone).putExtra("type", type));
        }
    }

    public InputVerifyCodeActivity() {
        super();
        // Registering in the constructor satisfies the AndroidX rule that result launchers be
        // registered before the activity reaches STARTED.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // When the invite-code screen finishes successfully, this screen
            // reports success to its own caller and closes, so the whole login flow unwinds
            // together.
            if (result.getResultCode() == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        });
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul\u2026}\n            }\n        }");
        this.activityForBindInviteCode = registerForActivityResult;
    }

    /**
     * Masks part of the phone number and prefixes the area code when it is not the default one.
     */
    private String phone(String number, String areaCode) {
        String result;
        // More than 8 digits keeps all but the last 8 digits, then four stars, then the last 4.
        // For example, "13812345678" becomes "138" + "****" + "5678" = "138****5678".
        if (number.length() > 8) {
            StringBuilder sb = new StringBuilder();
            String substring = number.substring(0, number.length() - 8);
            sb.append(substring);
            sb.append("****");
            String substring2 = number.substring(number.length() - 4, number.length());
            sb.append(substring2);
            number = sb.toString();
        } else if (number.length() == 5) {
            StringBuilder sb2 = new StringBuilder();
            String substring3 = number.substring(0, 4);
            sb2.append(substring3);
            sb2.append('*');
            number = sb2.toString();
        } else if (number.length() == 6) {
            StringBuilder sb3 = new StringBuilder();
            String substring4 = number.substring(0, 4);
            sb3.append(substring4);
            sb3.append("**");
            number = sb3.toString();
        } else if (number.length() == 7) {
            StringBuilder sb4 = new StringBuilder();
            String substring5 = number.substring(0, 4);
            sb4.append(substring5);
            sb4.append("***");
            number = sb4.toString();
        } else if (number.length() == 8) {
            StringBuilder sb5 = new StringBuilder();
            String substring6 = number.substring(0, 4);
            sb5.append(substring6);
            sb5.append("****");
            number = sb5.toString();
        }
        // TextUtils.isEmpty also treats null as empty, so a null area code shows the bare number.
        // For example, "123456" with area code "852" becomes "+852 1234**".
        if (Intrinsics.areEqual(areaCode, "86") || TextUtils.isEmpty(areaCode)) {
            result = number;
        } else {
            result = '+' + areaCode + ' ' + number;
        }
        return result;
    }

    private final void startCount() {
        TextView textView = findViewById(R.id.tv_tip);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_tip");
        // Counts down 60 000 ms in 1 000 ms ticks, which is 60 ticks shown in tv_tip. Each call
        // cancels the running timer, then creates a new one and replaces the field, so only the
        // latest timer runs.
        if (this.timer != null) {
            this.timer.cancel();
        }
        KiddolCountDownTimer kiddolCountDownTimer = new KiddolCountDownTimer(this, textView, 60000, 1000L);
        this.timer = kiddolCountDownTimer;
        if (kiddolCountDownTimer != null) {
            kiddolCountDownTimer.start();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("timer");
        throw null;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void initView() {
        // Every extra is read again on each initView call. Fields not passed by the caller keep
        // their defaults.
        this.fromGuest = getIntent().getBooleanExtra("fromGuest", false);
        this.phone = String.valueOf(getIntent().getStringExtra("phone"));
        this.type = String.valueOf(getIntent().getStringExtra("type"));
        this.wxCode = String.valueOf(getIntent().getStringExtra("wxCode"));
        // Only a non-null extra replaces the "86" default. The open methods never pass one, so the
        // default is kept for them.
        String areaCodeExtra = getIntent().getStringExtra("areaCode");
        if (areaCodeExtra != null) {
            this.areaCode = areaCodeExtra;
        }
        TextView textView = findViewById(R.id.tv_phone_tip);
        // The fixed prefix text is followed by the masked number from phone(...). The countdown
        // starts as soon as the screen shows.
        StringBuilder append = new StringBuilder("\u5df2\u53d1\u9001\u9a8c\u8bc1\u7801\u81f3");
        String phoneNumber = this.phone;
        if (phoneNumber != null) {
            append.append(phone(phoneNumber, this.areaCode));
            textView.setText(append.toString());
            startCount();
            // A resend restarts the countdown and clears the boxes before the request is sent. A
            // successful request restarts the countdown once more through getCodeResult.
            findViewById(R.id.tv_tip).setOnClickListener(v -> {
                startCount();
                ((VerificationCodeInputView) findViewById(R.id.v_verify)).clearCode();
                InputVerifyCodeViewModel mViewModel = getMViewModel();
                String currentPhone = this.phone;
                if (currentPhone != null) {
                    // The area code is sent as an empty string for "86", matching how the login
                    // bodies encode it. The Function0 is handed to the view model, which decides
                    // when it runs.
                    mViewModel.getLoginVerifyCode(currentPhone, !Intrinsics.areEqual(this.areaCode, "86") ? this.areaCode : "", new Function0<Unit>() {

                        // Resets the input and the countdown so the code can be requested again
                        @Override
                        public final Unit invoke() {
                            ((VerificationCodeInputView) findViewById(R.id.v_verify)).clearCode();
                            if (timer == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("timer");
                                throw null;
                            }
                            timer.cancel();
                            ((TextView) findViewById(R.id.tv_tip)).setText("点击重新获取");
                            ((TextView) findViewById(R.id.tv_tip)).setClickable(true);
                            return Unit.INSTANCE;
                        }
                    });
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("phone");
                throw null;
            });
            ((VerificationCodeInputView) findViewById(R.id.v_verify)).setOnInputListener(new VerificationCodeInputView.OnInputListener() {
                @Override
                public void onInput() {
                }

                @Override
                public void onComplete(String content) {
                    Intrinsics.checkNotNullParameter(content, "code");
                    String loginType = type;
                    if (loginType != null) {
                        // The phone-login reset callback also recolors tv_tip to text_14, which
                        // the resend callback above does not do.
                        if (Intrinsics.areEqual(loginType, "phoneLogin")) {
                            InputVerifyCodeViewModel mViewModel = getMViewModel();
                            String currentPhone = phone;
                            if (currentPhone != null) {
                                mViewModel.phoneLogin(new LoginRequestBody("", "", "", !Intrinsics.areEqual(areaCode, "86") ? areaCode : "", currentPhone, content, "1", "1", "", "", ""), new Function0<Unit>() {

                                    // Resets the input and the countdown so the code can be requested again
                                    @Override
                                    public final Unit invoke() {
                                        ((VerificationCodeInputView) findViewById(R.id.v_verify)).clearCode();
                                        if (timer == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("timer");
                                            throw null;
                                        }
                                        timer.cancel();
                                        ((TextView) findViewById(R.id.tv_tip)).setText("点击重新获取");
                                        ((TextView) findViewById(R.id.tv_tip)).setClickable(true);
                                        ((TextView) findViewById(R.id.tv_tip)).setTextColor(ContextCompat.getColor(InputVerifyCodeActivity.this, R.color.text_14));
                                        return Unit.INSTANCE;
                                    }
                                });
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("phone");
                            throw null;
                        }
                        // Any type other than the two handled names ends with no request. The
                        // entered code then stays in the boxes.
                        String currentType = type;
                        if (currentType == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("type");
                            throw null;
                        }
                        // The WeChat path calls wxLoginBindPhone without a callback, so its
                        // outcome arrives only through getWxLoginResult.
                        if (Intrinsics.areEqual(currentType, "wechatLogin")) {
                            String currentPhone = phone;
                            if (currentPhone == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("phone");
                                throw null;
                            }
                            String sentAreaCode = !Intrinsics.areEqual(areaCode, "86") ? areaCode : "";
                            String currentWxCode = wxCode;
                            if (currentWxCode != null) {
                                // wxCode comes from the "wxCode" extra. Neither open overload sets
                                // it, so it holds "null" for screens started through them.
                                LoginRequestBody loginRequestBody = new LoginRequestBody("", "", "1", sentAreaCode, "", "", "", "1", currentPhone, content, currentWxCode);
                                getMViewModel().wxLoginBindPhone(loginRequestBody);
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("wxCode");
                            throw null;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("type");
                    throw null;
                }
            });
            // The observers are tied to this activity's lifecycle, so they stop delivering once it
            // is destroyed.
            InputVerifyCodeViewModel mViewModel = getMViewModel();
            // A successful code request restarts the countdown, replacing one a click has
            // already started.
            mViewModel.getCodeResult().observe(this, it -> {
                if (it.booleanValue()) {
                    ToastUtil.showShortToast("短信发送成功");
                    startCount();
                }
            });
            // The keyboard is hidden first, so it does not stay up over the next screen.
            mViewModel.getLoginResult().observe(this, userEntity -> {
                SoftInputUtil.hideSoftInput((VerificationCodeInputView) findViewById(R.id.v_verify));
                // The stored bind flag decides the route. An unbound account must first pass
                // through BindInviteCodeActivity, and this screen closes only when that one
                // returns RESULT_OK.
                if (!Setting.INSTANCE.getHasBind()) {
                    ActivityResultLauncher<Intent> launcher = this.activityForBindInviteCode;
                    Intent intent = new Intent(this, BindInviteCodeActivity.class);
                    String currentType = this.type;
                    if (currentType == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("type");
                        throw null;
                    }
                    Intent putExtra = intent.putExtra("type", currentType);
                    String nickExtra = "";
                    String headPicUrl;
                    // A null user entity or null fields fall back to empty strings, so the
                    // invite-code screen always gets both "headPicUrl" and "nick" extras.
                    if (userEntity == null || (headPicUrl = userEntity.getHeadPicUrl()) == null) {
                        headPicUrl = "";
                    }
                    Intent putExtra2 = putExtra.putExtra("headPicUrl", headPicUrl);
                    if (userEntity != null) {
                        String nick = userEntity.getNick();
                        if (nick != null) {
                            nickExtra = nick;
                        }
                    }
                    launcher.launch(putExtra2.putExtra("nick", nickExtra).putExtra("fromGuest", this.fromGuest), null);
                    return;
                }
                // Guests are told by event so the screen they came from can refresh, while other
                // users are sent to MainActivity. Both paths then report RESULT_OK and finish.
                if (!this.fromGuest) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    EventBusUtil.post(new EventUserLogin(true));
                }
                setResult(RESULT_OK);
                finish();
            });
            // Each login field is stored in Setting with an empty-string fallback when the entity
            // or the field is null.
            mViewModel.getWxLoginResult().observe(this, loginEntity -> {
                Setting setting = Setting.INSTANCE;
                String accessToken;
                if (loginEntity == null || (accessToken = loginEntity.getAccessToken()) == null) {
                    accessToken = "";
                }
                setting.setToken(accessToken);
                String nick;
                if (loginEntity == null || (nick = loginEntity.getNick()) == null) {
                    nick = "";
                }
                setting.setNickName(nick);
                // The user info object is changed and then written back through setUserInfo, so
                // all three fields are saved together.
                UserEntity userInfo = setting.getUserInfo();
                String headPicUrl;
                if (loginEntity == null || (headPicUrl = loginEntity.getHeadPicUrl()) == null) {
                    headPicUrl = "";
                }
                userInfo.setHeadPicUrl(headPicUrl);
                String invitationCode;
                if (loginEntity == null || (invitationCode = loginEntity.getInvitationCode()) == null) {
                    invitationCode = "";
                }
                userInfo.setInvitationCode(invitationCode);
                String userId;
                if (loginEntity == null || (userId = loginEntity.getUserId()) == null) {
                    userId = "";
                }
                userInfo.setUserId(userId);
                setting.setUserInfo(userInfo);
                // The customer-service SDK gets the same user id, or an empty one, and then
                // refreshed options from the application.
                YSFUserInfo ysfUserInfo = new YSFUserInfo();
                String str10 = "";
                if (loginEntity != null) {
                    String entityUserId = loginEntity.getUserId();
                    if (entityUserId != null) {
                        str10 = entityUserId;
                    }
                }
                ysfUserInfo.userId = str10;
                Unicorn.setUserInfo(ysfUserInfo);
                Unicorn.updateOptions(KiddoApplication.Companion.getApp().options());
                boolean hasInvitationCode = true;
                // The bind flag is set to true only when both the invitation code and the username
                // are non-empty. The flag is never cleared here, so an earlier true stays.
                if (!TextUtils.isEmpty(loginEntity != null ? loginEntity.getInvitationCode() : null) && !TextUtils.isEmpty(loginEntity != null ? loginEntity.getUsername() : null)) {
                    setting.setHasBind(true);
                }
                // An invitation code that is null or empty sends the user to the invite-code
                // screen. The flag set above does not affect this choice.
                if ((loginEntity == null ? null : loginEntity.getInvitationCode()) == null || Intrinsics.areEqual(loginEntity.getInvitationCode(), "")) {
                    hasInvitationCode = false;
                }
                if (!hasInvitationCode) {
                    // Unlike the phone path, only "type" and "fromGuest" are forwarded, with no
                    // nickname or avatar.
                    this.activityForBindInviteCode.launch(new Intent(this, BindInviteCodeActivity.class).putExtra("type", "wechatLogin").putExtra("fromGuest", this.fromGuest), null);
                    return;
                }
                if (!this.fromGuest) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    EventBusUtil.post(new EventUserLogin(true));
                }
                setResult(RESULT_OK);
                finish();
            });
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("phone");
        throw null;
    }

    @Override
    public int layoutRes() {
        // Names the layout whose ids (tv_tip, tv_phone_tip, v_verify) initView looks up.
        return R.layout.activity_input_verify_code;
    }

    @Override
    public Class<InputVerifyCodeViewModel> viewModelClass() {
        // Must match the type argument of BaseViewModelActivity, which is what getMViewModel
        // returns throughout initView.
        return InputVerifyCodeViewModel.class;
    }
}
