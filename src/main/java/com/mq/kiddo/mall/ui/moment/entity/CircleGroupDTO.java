/*
 * Serializable group record whose only field, name, is set to empty by the constructor, and no
 * setter changes it.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

public final class CircleGroupDTO implements Serializable {
    private final String name;

    public CircleGroupDTO() {
        this.name = "";
    }

    public final String getName() {
        return this.name;
    }
}
