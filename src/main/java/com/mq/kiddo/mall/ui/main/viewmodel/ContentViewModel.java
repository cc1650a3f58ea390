/*
 * Empty view model that adds no state or behavior to the lifecycle ViewModel it extends.
 */
package com.mq.kiddo.mall.ui.main.viewmodel;

import androidx.lifecycle.ViewModel;

public final class ContentViewModel extends ViewModel {
    public ContentViewModel() {
        super();
    }
}
