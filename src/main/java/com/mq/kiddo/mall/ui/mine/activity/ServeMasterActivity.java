/*
 * Shows the profile of the user's dedicated service contact and lets the user copy its phone
 * number, WeChat ID and invitation code by long press. initData asks ServeMasterViewModel to query
 * the contact. The LiveData observed in initView hands each result to onSuperUserInfoChanged,
 * which fills the views and stores the entity in mSuperUserInfo. The three long-press handlers
 * read only that field, so before the first emission they have nothing to copy. The number on
 * screen is masked by phone(), while a long press copies the full digits.
 */
package com.mq.kiddo.mall.ui.mine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.ui.mine.viewmodel.ServeMasterViewModel;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import app.base.viewmodel.BaseViewModelActivity;
import app.util2.ToastUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServeMasterActivity extends BaseViewModelActivity<ServeMasterViewModel> {

    /**
     * Static entry point. open starts the screen with a bare Intent, which is enough because the
     * activity reads no extras and fetches its data itself.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Latest entity from the view model, written only by onSuperUserInfoChanged. It is null until
     * the first emission and again whenever a null is emitted.
     */
    private UserEntity mSuperUserInfo;
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void open(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, ServeMasterActivity.class));
        }
    }

    /**
     * Static shortcut so Java callers can write ServeMasterActivity.open(context) instead of going
     * through Companion.
     */
    public static void open(Context context) {
        Companion.open(context);
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_serve_master;
    }

    @Override
    public Class<ServeMasterViewModel> viewModelClass() {
        return ServeMasterViewModel.class;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void initView() {
        setToolbarTitle("专属服务管家");
        findViewById(R.id.layout_phone).setOnLongClickListener(view -> onPhoneLongClick(this, view));
        findViewById(R.id.layout_wechat).setOnLongClickListener(view -> onWechatLongClick(this, view));
        findViewById(R.id.tv_invite_code).setOnLongClickListener(view -> onInviteCodeLongClick(this, view));
        // The observer is bound to this activity's lifecycle, so LiveData stops delivering once
        // the activity is destroyed.
        getMViewModel().getSuperUserInfo().observe(this, entity -> onSuperUserInfoChanged(this, entity));
    }

    /**
     * Does nothing if no info has arrived or the mobile number is empty, but still consumes the
     * long press. For code "86" or no code only the number is copied. Any other code is prepended with no "+"
     * or space, e.g. "852" and "91234567" give "85291234567".
     */
    private static final boolean onPhoneLongClick(ServeMasterActivity serveMasterActivity, View view) {
        Intrinsics.checkNotNullParameter(serveMasterActivity, "this$0");
        if (serveMasterActivity.mSuperUserInfo != null) {
            UserEntity userEntity = serveMasterActivity.mSuperUserInfo;
            Intrinsics.checkNotNull(userEntity);
            if (!TextUtils.isEmpty(userEntity.getMobile())) {
                UserEntity userEntity2 = serveMasterActivity.mSuperUserInfo;
                Intrinsics.checkNotNull(userEntity2);
                String mobileCode = userEntity2.getMobileCode();
                if (Intrinsics.areEqual(mobileCode, "86") || TextUtils.isEmpty(mobileCode)) {
                    UserEntity userEntity3 = serveMasterActivity.mSuperUserInfo;
                    Intrinsics.checkNotNull(userEntity3);
                    String mobile = userEntity3.getMobile();
                    ToastUtils.copyToClipboard(serveMasterActivity, mobile, "AppText");
                } else {
                    StringBuilder sb = new StringBuilder();
                    UserEntity userEntity4 = serveMasterActivity.mSuperUserInfo;
                    Intrinsics.checkNotNull(userEntity4);
                    sb.append(userEntity4.getMobileCode());
                    UserEntity userEntity5 = serveMasterActivity.mSuperUserInfo;
                    Intrinsics.checkNotNull(userEntity5);
                    sb.append(userEntity5.getMobile());
                    ToastUtils.copyToClipboard(serveMasterActivity, sb.toString(), "AppText");
                }
                ToastUtils.showToast(serveMasterActivity, "手机号已复制");
            }
        }
        return true;
    }

    /**
     * Falls back to an empty string when no entity has arrived or the WeChat ID is null, so the
     * copy and the toast happen in every case. onSuperUserInfoChanged hides this row when the ID
     * is empty.
     */
    private static final boolean onWechatLongClick(ServeMasterActivity serveMasterActivity, View view) {
        Intrinsics.checkNotNullParameter(serveMasterActivity, "this$0");
        String weChatNum;
        UserEntity userEntity = serveMasterActivity.mSuperUserInfo;
        if (userEntity == null || (weChatNum = userEntity.getWeChatNum()) == null) {
            weChatNum = "";
        }
        ToastUtils.copyToClipboard(serveMasterActivity, weChatNum, "AppText");
        ToastUtils.showToast(serveMasterActivity, "微信号已复制");
        return true;
    }

    /**
     * Uses the same fallback as onWechatLongClick: a missing entity or a null code copies an empty
     * string. The copied text is the bare code, without the label prefix that tv_invite_code
     * shows.
     */
    private static final boolean onInviteCodeLongClick(ServeMasterActivity serveMasterActivity, View view) {
        Intrinsics.checkNotNullParameter(serveMasterActivity, "this$0");
        String invitationCode;
        UserEntity userEntity = serveMasterActivity.mSuperUserInfo;
        if (userEntity == null || (invitationCode = userEntity.getInvitationCode()) == null) {
            invitationCode = "";
        }
        ToastUtils.copyToClipboard(serveMasterActivity, invitationCode, "AppText");
        ToastUtils.showToast(serveMasterActivity, "邀请码已复制");
        return true;
    }

    /**
     * Stores the emitted entity before anything else, even when it is null, so the long-press
     * handlers see the latest emission. A null entity leaves every view as it was.
     */
    private static final void onSuperUserInfoChanged(ServeMasterActivity serveMasterActivity, UserEntity userEntity) {
        Intrinsics.checkNotNullParameter(serveMasterActivity, "this$0");
        serveMasterActivity.mSuperUserInfo = userEntity;
        if (userEntity != null) {
            GlideImageLoader.displayCircleImg(serveMasterActivity, userEntity.getHeadPicUrl(), (ImageView) serveMasterActivity.findViewById(R.id.iv_user));
            TextView textView = serveMasterActivity.findViewById(R.id.tv_nickname);
            String nickName = userEntity.getNickName();
            // Each row falls back to a placeholder for empty or null text. The phone row uses the
            // masked form from phone(); for example, mobile "13812345678" with code "86" shows
            // "138****5678".
            textView.setText(!TextUtils.isEmpty(nickName) ? userEntity.getNickName() : "无");
            TextView textView2 = serveMasterActivity.findViewById(R.id.tv_phone);
            String mobile = userEntity.getMobile();
            textView2.setText(!TextUtils.isEmpty(mobile) ? serveMasterActivity.phone(userEntity.getMobile(), userEntity.getMobileCode()) : "无");
            TextView textView3 = serveMasterActivity.findViewById(R.id.tv_invite_code);
            String invitationCode = userEntity.getInvitationCode();
            textView3.setText(!TextUtils.isEmpty(invitationCode) ? new StringBuilder("邀请码：").append(userEntity.getInvitationCode()).toString() : "邀请码：无");
            String weChatNum = userEntity.getWeChatNum();
            // With no WeChat ID the row is hidden and the tip leaves WeChat out.
            // The early return keeps the row from being shown again below.
            if (TextUtils.isEmpty(weChatNum)) {
                ((TextView) serveMasterActivity.findViewById(R.id.tv_tip)).setText("长按手机号、邀请码可复制");
                serveMasterActivity.findViewById(R.id.layout_wechat).setVisibility(View.GONE);
                return;
            }
            ((TextView) serveMasterActivity.findViewById(R.id.tv_tip)).setText("长按手机号、微信号、邀请码可复制");
            ((TextView) serveMasterActivity.findViewById(R.id.tv_wechat)).setText(userEntity.getWeChatNum());
            // Set explicitly because an earlier emission with no WeChat ID may have hidden the
            // row.
            serveMasterActivity.findViewById(R.id.layout_wechat).setVisibility(View.VISIBLE);
        }
    }

    // Masks part of the number with '*' and prefixes the area code unless it is "86" or empty.
    private final String phone(String number, String areaCode) {
        // Numbers of 5 to 8 characters keep the first 4 and star the rest. Numbers under 5
        // characters, including empty, are left whole. Example: "91234567" with code "852" becomes
        // "9123****" and then "+852 9123****".
        StringBuilder sb;
        String substring;
        // Over 8 characters, all but the last 8 are kept, 4 stars follow, then the last 4. For
        // example, "123456789" gives "1" + "****" + "6789".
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
            // The condition reduces to a non-empty code other than "86". Only then is the result
            // "+", the code, a space and the number.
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

    @Override
    public void initData() {
        // Starts the query. The result reaches the screen only through the observer registered in
        // initView.
        getMViewModel().querySuperUserInfo();
    }
}
