/*
 * Lets a user enter an invitation code and submit it through BindInviteCodeViewModel, then moves
 * on once the view model publishes the bind result. initView reads the launch extras, wires the
 * code field and confirm button, and observes the view model's LiveData. The click handler sends
 * the upper-cased code, and onBindResult reacts to the response. On success it records the binding
 * in Setting, then goes on to WeChat binding, posts a login event or opens the main screen, and
 * finishes. On failure it stays open and shows the server's message.
 */
package com.mq.kiddo.mall.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.EventUserLogin;
import com.mq.kiddo.mall.ui.login.vm.BindInviteCodeViewModel;
import com.mq.kiddo.mall.ui.main.MainActivity;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextTransformationMethod;
import com.mq.kiddo.mall.utils.ToastUtil;

import app.base.viewmodel.BaseViewModelActivity;

import java.util.Locale;

public final class BindInviteCodeActivity extends BaseViewModelActivity<BindInviteCodeViewModel> {
    public static final Companion Companion = new Companion();
    private boolean fromGuest;
    private String headPicUrl;
    private String nick;
    private String type;

    @Override
    public int layoutRes() {
        return R.layout.activity_bind_invite_code;
    }

    @Override
    public void initView() {
        this.fromGuest = getIntent().getBooleanExtra("fromGuest", false);
        // String.valueOf turns a missing extra into the text "null", so type is never null;
        // Companion.open sets no type, so such launches hold "null" and skip the phone-login
        // branch.
        this.type = String.valueOf(getIntent().getStringExtra("type"));
        this.headPicUrl = String.valueOf(getIntent().getStringExtra("headPicUrl"));
        this.nick = String.valueOf(getIntent().getStringExtra("nick"));
        ((EditText) findViewById(R.id.edt_code)).setTransformationMethod(new TextTransformationMethod());
        ((EditText) findViewById(R.id.edt_code)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ((TextView) BindInviteCodeActivity.this.findViewById(R.id.tv_confirm)).setEnabled(editable != null);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        // Clicks go to onConfirmClick, which reads the field itself instead of relying on the
        // button's enabled state.
        findViewById(R.id.tv_confirm).setOnClickListener(view -> onConfirmClick(this, view));
        BindInviteCodeViewModel viewModel = getMViewModel();
        // The observer is tied to this activity's lifecycle, so results arriving while it is
        // stopped are delivered once it is visible again.
        viewModel.getBindResult().observe(this, result -> onBindResult(this, result));
    }

    private static final void onConfirmClick(BindInviteCodeActivity bindInviteCodeActivity, View view) {
        // Locale.ROOT keeps case mapping independent of the device language, so "ab1c" is always
        // sent as "AB1C".
        String strUpperCase = ((EditText) bindInviteCodeActivity.findViewById(R.id.edt_code)).getText().toString().toUpperCase(Locale.ROOT);
        // An empty code shows a toast and sends no request.
        if (TextUtils.isEmpty(strUpperCase)) {
            ToastUtil.showShortToast("请先输入邀请码");
        } else {
            bindInviteCodeActivity.getMViewModel().bindInviteCode(strUpperCase);
        }
    }

    // Phone logins continue to WeChat binding; guests notify the login flow; others go to the main screen.
    private static final void onBindResult(BindInviteCodeActivity bindInviteCodeActivity, ApiResult<?> result) {
        // Only code 200 counts as success; any other code shows the server's message and keeps the
        // screen open for another try.
        if (result.getCode() == 200) {
            Setting.INSTANCE.setHasBind(true);
            // Putting the constant first means the comparison cannot throw even if type were null.
            if ("phoneLogin".equals(bindInviteCodeActivity.type)) {
                bindInviteCodeActivity.startActivity(new Intent(bindInviteCodeActivity, BindWechatActivity.class)
                        .putExtra("fromGuest", bindInviteCodeActivity.fromGuest));
            } else if (bindInviteCodeActivity.fromGuest) {
                EventBusUtil.post(new EventUserLogin(true));
            } else {
                bindInviteCodeActivity.startActivity(new Intent(bindInviteCodeActivity, MainActivity.class));
            }
            // RESULT_OK is set on every success branch before finishing.
            bindInviteCodeActivity.setResult(RESULT_OK);
            bindInviteCodeActivity.finish();
        } else {
            ToastUtil.showShortToast(result.getMessage());
        }
    }

    @Override
    public Class<BindInviteCodeViewModel> viewModelClass() {
        return BindInviteCodeViewModel.class;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only fromGuest is passed, so the opened screen treats type, headPicUrl and nick as
         * "null".
         */
        public final void open(Context context, boolean fromGuest) {
            context.startActivity(new Intent(context, BindInviteCodeActivity.class).putExtra("fromGuest", fromGuest));
        }
    }
}
