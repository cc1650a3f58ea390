package com.mq.kiddo.mall.live.viewmodel;

import app.base.viewmodel.BaseViewModel;

import kotlin.Metadata;

/**
 * Adds no members of its own; all behaviour comes from BaseViewModel.
 */
@Metadata
public final class MyGoodViewModel extends BaseViewModel {
}
