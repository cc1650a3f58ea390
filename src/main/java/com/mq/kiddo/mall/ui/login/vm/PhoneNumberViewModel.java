package com.mq.kiddo.mall.ui.login.vm;

import app.base.viewmodel.BaseViewModel;

/**
 * Declares no members of its own, so everything it does is inherited from BaseViewModel.
 */
public final class PhoneNumberViewModel extends BaseViewModel {
}
