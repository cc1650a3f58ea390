package com.mq.kiddo.mall.ui.main.viewmodel;

import e.o.x;

/**
 * Declares no fields or methods of its own beyond the no-argument constructor.
 */
public final class ContentViewModel extends x {
    public ContentViewModel() {
        super();
    }
}
