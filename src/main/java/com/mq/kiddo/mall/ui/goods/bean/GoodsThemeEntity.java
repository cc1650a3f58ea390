/*
 * Describes a theme entry: an id, an activity name, a description, a picture URL, a jump type with
 * its jump parameter, and a type. All seven fields are final strings that the constructor sets to
 * "" and that are read only through getters. Unlike most beans in this package, it does not
 * implement Serializable, so writing it to an ObjectOutputStream throws NotSerializableException.
 */
package com.mq.kiddo.mall.ui.goods.bean;

public final class GoodsThemeEntity {

    private final String id;
    private final String activityName;
    private final String description;
    private final String pictureUrl;
    private final String jumpType;
    private final String jumpParameter;
    private final String type;

    public GoodsThemeEntity() {
        id = "";
        activityName = "";
        description = "";
        pictureUrl = "";
        jumpType = "";
        jumpParameter = "";
        type = "";
    }

    public final String getActivityName() {
        return this.activityName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Returns the parameter stored alongside jumpType. It is "" rather than null when no value is
     * present.
     */
    public final String getJumpParameter() {
        return this.jumpParameter;
    }

    public final String getJumpType() {
        return this.jumpType;
    }

    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    public final String getType() {
        return this.type;
    }

}
