/*
 * Phone-binding screen reached during the img_wx login flow: the user toggles the agreement image,
 * enters a number and taps tv_getCode, which asks WxBindPhoneVM for a binding code. When the
 * observed result has code 200, the screen opens InputVerifyCodeActivity with the number and
 * "wxLogin"; otherwise it shows the server's message. Both image_back and ll_back finish the
 * screen.
 */
package com.mq.kiddo.mall.ui.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.ToastUtils;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.login.vm.WxBindPhoneVM;
import com.mq.kiddo.mall.utils.ExtKt;

import app.base.viewmodel.BaseViewModelActivity;

public final class WxBindPhoneActivity extends BaseViewModelActivity<WxBindPhoneVM> {
    /**
     * Agreement toggle. It starts false, flips on each image_peco tap, and must be true before a
     * code is requested.
     */
    private boolean selectPecoo;

    public void _$_clearFindViewByIdCache() {
    }


    /**
     * Only emptiness and ExtKt.isPhone are checked here; the 13–19 prefix regex used on the phone
     * login screen is not applied.
     */
    private boolean validate() {
        String phoneNumber = ((EditText) findViewById(R.id.et_mobile)).getText().toString();
        if (phoneNumber.length() == 0) {
            ToastUtils.showToast(this, "请输入手机号码");
            return false;
        } else if (!ExtKt.isPhone(phoneNumber)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            return false;
        }

        return true;
    }


    public void initView() {
        super.initView();
        ((ImageView)findViewById(R.id.image_back)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                WxBindPhoneActivity.this.finish();
            }
        }));

        ((LinearLayout)findViewById(R.id.ll_back)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                WxBindPhoneActivity.this.finish();
            }
        }));

        ((ImageView)findViewById(R.id.image_peco)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                WxBindPhoneActivity.this.selectPecoo = !WxBindPhoneActivity.this.selectPecoo;
                ((ImageView)findViewById(R.id.image_peco)).setImageResource( WxBindPhoneActivity.this.selectPecoo ? R.mipmap.icon_circle_selected : R.mipmap.icon_circle);
            }
        });

        ((TextView)findViewById(R.id.tv_getCode)).setOnClickListener(new View.OnClickListener() {
            // The agreement check comes before validation, so an unchecked toggle shows its toast
            // even when the number is empty.
            public final void onClick(View it) {
                if (!selectPecoo) {
                    ToastUtils.showToast(WxBindPhoneActivity.this, "请勾选用户协议");
                    return;
                }

                if (validate()) {
                    getMViewModel().getPhoneCodeBindWx(((EditText)findViewById(R.id.et_mobile)).getText().toString());
                }
            }
        });

        this.getMViewModel().getWxCodeResult().observe(this, response -> {
            // Only the code is compared, with no success flag, and the number is read from the
            // field when the response arrives.
            if (response.getCode() == 200) {
                InputVerifyCodeActivity.Companion.open(WxBindPhoneActivity.this, ((EditText)findViewById(R.id.et_mobile)).getText().toString(), "wxLogin");
            } else {
                ToastUtils.showToast(WxBindPhoneActivity.this, response.getMessage());
            }
        });
    }

    public int layoutRes() {
        return R.layout.activity_wx_bind_phone;
    }

    public Class<WxBindPhoneVM> viewModelClass() {
        return WxBindPhoneVM.class;
    }

}
