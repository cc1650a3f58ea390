/*
 * Serializable resource record whose only field, path, is set to empty by the constructor, and no
 * setter changes it.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

public final class CircleResourceDTO implements Serializable {
    private final String path;

    public CircleResourceDTO() {
        this.path = "";
    }

    public final String getPath() {
        return this.path;
    }
}
