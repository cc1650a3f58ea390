/*
 * Declares a final view model with no members of its own, inheriting everything from
 * BaseViewModel.
 */
package com.mq.kiddo.mall.live.viewmodel;

import app.base.viewmodel.BaseViewModel;


public final class MyGoodViewModel extends BaseViewModel {
}
