package com.mq.kiddo.mall.live.viewmodel;

import app.base.viewmodel.BaseViewModel;

import p.e_2;

/**
 * Adds no members of its own; all behaviour comes from BaseViewModel.
 */
@e_2
public final class MyGoodViewModel extends BaseViewModel {
}
