/*
 * Wraps a single serializable path string that starts empty and has no setter.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class CoverResourceDTO implements Serializable {

    private final String path;

    public CoverResourceDTO() {
        this.path = "";
    }

    public final String getPath() {
        return this.path;
    }
}
