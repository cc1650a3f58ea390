package com.mq.kiddo.mall.ui.moment.viewmodel;

import app.base.viewmodel.BaseViewModel;

/**
 * Des 精选
 **/
public final class ChoiceViewModel extends BaseViewModel {
}
