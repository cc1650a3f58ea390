/*
 * Login screen that supplies only its layout and PhoneNumberViewModel class to
 * BaseViewModelActivity, with no behavior of its own.
 */
package com.mq.kiddo.mall.ui.login.activity;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.login.vm.PhoneNumberViewModel;

import app.base.viewmodel.BaseViewModelActivity;

public final class PhoneNumberActivity extends BaseViewModelActivity<PhoneNumberViewModel> {
    public void _$_clearFindViewByIdCache() {
    }

    public int layoutRes() {
        return R.layout.activity_phone_number;
    }

    public Class<PhoneNumberViewModel> viewModelClass() {
        return PhoneNumberViewModel.class;
    }

}
