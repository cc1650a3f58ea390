/*
 * Holds the MutableLiveData through which OrderChangedBus reaches one owner's observer: the bus
 * calls observe on it in register and setValue on it in post.
 */
package com.mq.kiddo.mall.ui.order.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;


public final class OrderChangedModel extends ViewModel {

    private MutableLiveData<Long> orderChangedLiveData = new MutableLiveData<>();

    public final MutableLiveData<Long> getOrderChangedLiveData() {
        return this.orderChangedLiveData;
    }

    public final void setOrderChangedLiveData(MutableLiveData<Long> orderChangedLiveData) {
        this.orderChangedLiveData = orderChangedLiveData;
    }
}
