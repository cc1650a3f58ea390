/*
 * Phone-number login screen: the user must toggle the agreement image, type a number that passes
 * validate(), and tap tv_getCode, which asks OtherLoginViewModel for an SMS code. When the
 * observed verify result reports success, it opens InputVerifyCodeActivity with the current number
 * and "phoneLogin". The img_wx button sends a SendAuth request through IWXAPI instead. The
 * toolbar's back arrow finishes the screen, and it is hidden when the intent's hideBack extra is
 * true. beforeLayout finishes a non-root instance that was started by the launcher's MAIN intent.
 */
package com.mq.kiddo.mall.ui.login.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util2.ToastUtils;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.login.vm.OtherLoginViewModel;
import com.mq.kiddo.mall.ui.main.WebViewActivity;
import com.mq.kiddo.mall.utils.ExtKt;
import com.mq.kiddo.mall.utils.ViewExtKt;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.viewmodel.BaseViewModelActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OtherLoginActivity extends BaseViewModelActivity<OtherLoginViewModel> {
    private static final String privacyUrl = "https://static.shop.example/privacy.html";

    private static final int uiType = 6;

    /**
     * Agreement toggle state. It starts false, is flipped by image_peco, and must be true before
     * any code request or test-number shortcut.
     */
    private boolean selectPecoo;

    private boolean hideBack;

    public static final Companion Companion = new Companion(null);

    private static final int RESULT_CODE = 100;

    /**
     * Set in initView from the "type" extra; getType throws if it is read before that.
     */
    public String type;

    public void _$_clearFindViewByIdCache() {
    }


    public void initToolBar() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar((Toolbar)toolbar);
            toolbar.setNavigationIcon(R.drawable.icon_arrow_back);
            toolbar.setNavigationOnClickListener(view -> finish());
            this.setToolbarTitle();
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // INVISIBLE keeps the toolbar's space in the layout, so the content does not shift up when
        // back is hidden.
        boolean hide = getIntent().getBooleanExtra("hideBack", false);
        if (toolbar != null) {
            toolbar.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }

    }


    /**
     * Checks run in order (empty, ExtKt.isPhone, then the prefix regex), each showing its own
     * toast and stopping at the first failure.
     */
    private boolean validate() {
        String phoneNumber = ((EditText) findViewById(R.id.et_mobile)).getText().toString();
        if (phoneNumber.length() == 0) {
            ToastUtils.showToast(this,"请输入手机号码");
            return false;
        } else if (!ExtKt.isPhone(phoneNumber)) {
            ToastUtils.showToast(this,"请输入正确的手机号码");
            return false;
        } else if (!isPhoneNum(phoneNumber)) {
            // 手机号码不合法
            ToastUtils.showToast(this,"请输入正确的手机号码");
            return false;
        }

        return true;
    }

    /**
     * The number must be exactly 11 digits starting with 13 to 19: "13812345678" matches,
     * "12812345678" and "1381234567" do not.
     */
    public final boolean isPhoneNum(String phone) {
        // 手机号码合法性验证
        String telRegex = "^(13|14|15|16|17|18|19)\\d{9}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(phone);
        return m.matches();
    }


    public void initData() {
        super.initData();
    }
    public void initView() {
        super.initView();
        hideBack = getIntent().getBooleanExtra("hideBack", false);
        // Appending "" means a missing extra is stored as the text "null" rather than null, so
        // getType never throws after this line.
        setType(getIntent().getStringExtra("type") + "");
        TextView textView = ((TextView)findViewById(R.id.privacy_policy));
        textView.setOnClickListener(view -> WebViewActivity.Companion.open(this, privacyUrl, false, "", false, ""));

        ((ImageView)findViewById(R.id.image_peco)).setOnClickListener(view -> {
            selectPecoo = !selectPecoo;
            ((ImageView)findViewById(R.id.image_peco)).setImageResource(selectPecoo ? R.mipmap.icon_circle_selected : R.mipmap.icon_circle);
        });

        ((EditText) findViewById(R.id.et_mobile)).addTextChangedListener((TextWatcher) (new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only the background changes at 11 characters; the button stays clickable at any
                // length and relies on validate() when tapped.
                if (s != null && s.length() == 11) {
                    ((TextView)findViewById(R.id.tv_getCode)).setBackground(getDrawable(R.drawable.bg_button_login));
                } else {
                    ((TextView)findViewById(R.id.tv_getCode)).setBackground(getDrawable(R.drawable.bg_button_login_gray));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }));

        TextView textView2 = (TextView)findViewById(R.id.tv_getCode);
        ViewExtKt.clickWithTrigger(textView2, (long)2000, new Function1<TextView, Unit>() {
            public Unit invoke(TextView it) {
                // The agreement check comes first, so even the fixed test number is blocked until
                // the toggle is set.
                if (!selectPecoo) {
                    ToastUtils.showToast(OtherLoginActivity.this, "请勾选用户协议");
                    return Unit.INSTANCE;
                }

                // The fixed test number skips the SMS code request
                if (Intrinsics.areEqual(((EditText)findViewById(R.id.et_mobile)).getText().toString(), "17000000000")) {
                    InputVerifyCodeActivity.Companion.open(OtherLoginActivity.this, ((EditText)findViewById(R.id.et_mobile)).getText().toString(), "phoneLogin");
                    return Unit.INSTANCE;
                }
                // The number is read from the field again here and on response, so edits made in
                // between change what is sent.
                if (validate()) {
                    getMViewModel().getPhoneCode(((EditText)findViewById(R.id.et_mobile)).getText().toString());
                }
                return Unit.INSTANCE;
            }
        });

        ((ImageView)findViewById(R.id.img_wx)).setOnClickListener(view -> callWx());

        this.getMViewModel().getVerifyResult().observe(this, response -> {
            // Both the 200 code and the success flag are required; any other response shows the
            // server message instead of opening the verify screen.
            if (response.getCode() == 200 && response.getSuccess()) {
                ToastUtils.showToast(OtherLoginActivity.this, "短信发送成功");
                InputVerifyCodeActivity.Companion.open(OtherLoginActivity.this,  ((EditText)findViewById(R.id.et_mobile))
                        .getText().toString(), "phoneLogin");
            } else {
                ToastUtils.showToast(OtherLoginActivity.this, response.getMessage());
            }
        });
    }


    public void beforeLayout() {
        // A root instance is never finished here, so the first launch of the task always proceeds.
        if (!this.isTaskRoot()) {
            String action = this.getIntent().getAction();
            if (this.getIntent().hasCategory("android.intent.category.LAUNCHER") && action != null && Intrinsics.areEqual(action, "android.intent.action.MAIN")) {
                this.finish();
            }

        }
    }


    /**
     * A new IWXAPI is created and registered on every tap; the auth result comes back outside this
     * class, which sends the request and nothing more.
     */
    private final void callWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public final String getType() {
        String type = this.type;
        if (type == null) {
            Intrinsics.throwUninitializedPropertyAccessException("type");
        }

        return type;
    }

    public final void setType(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }



    public int layoutRes() {
        return R.layout.activity_other_login;
    }


    public Class<OtherLoginViewModel> viewModelClass() {
        return OtherLoginViewModel.class;
    }


    /**
     * Holds no members; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
