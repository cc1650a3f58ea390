package com.mq.kiddo.mall.utils;

import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity;
import com.tencent.live2.V2TXLiveDef;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

/**
 * Process-wide settings singleton; each property reads and writes through its own Preference
 * delegate, keyed by a string.
 */
@Metadata
public final class Setting {
    // Property references handed to the preference delegates, indexed in declaration order.
    public static final KProperty<Object>[] $$delegatedProperties;
    public static final Setting INSTANCE;
    private static final Preference nameDelegate;
    private static final Preference nickNameDelegate;
    private static final Preference pwdDelegate;
    private static final Preference tokenDelegate;
    private static final Preference headUrlDelegate;
    private static final Preference hasBindDelegate;
    private static final Preference integralShowDelegate;
    private static final Preference resolutionFlagDelegate;
    private static final Preference isFrontCameraDelegate;
    private static final Preference userInfoDelegate;
    private static final Preference draftMomentDelegate;

    private Setting() {
    }

    /**
     * Parses the stored JSON on every call, so each call returns a new UserEntity. The default for
     * this key is the JSON of a freshly constructed UserEntity.
     */
    public final UserEntity getUserInfoEntity() {
        UserEntity userEntity = (UserEntity)GsonUtil.fromJson(this.getUserInfo(), UserEntity.class);
        return userEntity;
    }

    /**
     * Stores the entity as JSON through the private String setter. The draft key does not change
     * with it, because that key was fixed during class initialisation.
     */
    public final void setUserInfo(UserEntity userEntity) {
        this.setUserInfo(GsonUtil.toJson(userEntity));
    }

    public final String getName() {
        return (String)nameDelegate.getValue(this, $$delegatedProperties[0]);
    }

    public final void setName(String value) {
        nameDelegate.setValue(this, $$delegatedProperties[0], value);
    }

    public final String getNickName() {
        return (String)nickNameDelegate.getValue(this, $$delegatedProperties[1]);
    }

    public final void setNickName(String value) {
        nickNameDelegate.setValue(this, $$delegatedProperties[1], value);
    }

    public final String getPwd() {
        return (String)pwdDelegate.getValue(this, $$delegatedProperties[2]);
    }

    public final void setPwd(String value) {
        pwdDelegate.setValue(this, $$delegatedProperties[2], value);
    }

    public final String getToken() {
        return (String)tokenDelegate.getValue(this, $$delegatedProperties[3]);
    }

    public final void setToken(String value) {
        tokenDelegate.setValue(this, $$delegatedProperties[3], value);
    }

    public final String getHeadUrl() {
        return (String)headUrlDelegate.getValue(this, $$delegatedProperties[4]);
    }

    public final void setHeadUrl(String value) {
        headUrlDelegate.setValue(this, $$delegatedProperties[4], value);
    }

    /**
     * The unboxing relies on the delegate yielding a Boolean; this key was given a boolean
     * default.
     */
    public final boolean getHasBind() {
        return ((Boolean)hasBindDelegate.getValue(this, $$delegatedProperties[5])).booleanValue();
    }

    public final void setHasBind(boolean value) {
        hasBindDelegate.setValue(this, $$delegatedProperties[5], value);
    }

    public final boolean getIntegralShow() {
        return ((Boolean)integralShowDelegate.getValue(this, $$delegatedProperties[6])).booleanValue();
    }

    public final void setIntegralShow(boolean value) {
        integralShowDelegate.setValue(this, $$delegatedProperties[6], value);
    }

    public final V2TXLiveDef.V2TXLiveVideoResolution getResolutionFlag() {
        return (V2TXLiveDef.V2TXLiveVideoResolution)resolutionFlagDelegate.getValue(this, $$delegatedProperties[7]);
    }

    public final void setResolutionFlag(V2TXLiveDef.V2TXLiveVideoResolution resolution) {
        resolutionFlagDelegate.setValue(this, $$delegatedProperties[7], resolution);
    }

    public final boolean isFrontCamera() {
        return ((Boolean)isFrontCameraDelegate.getValue(this, $$delegatedProperties[8])).booleanValue();
    }

    public final void setFrontCamera(boolean value) {
        isFrontCameraDelegate.setValue(this, $$delegatedProperties[8], value);
    }

    private final String getUserInfo() {
        return (String)userInfoDelegate.getValue(this, $$delegatedProperties[9]);
    }

    private final void setUserInfo(String value) {
        userInfoDelegate.setValue(this, $$delegatedProperties[9], value);
    }

    private final String getDraftMoment() {
        return (String)draftMomentDelegate.getValue(this, $$delegatedProperties[10]);
    }

    private final void setDraftMoment(String value) {
        draftMomentDelegate.setValue(this, $$delegatedProperties[10], value);
    }

    /**
     * Reads the draft stored under the per-user key fixed at class initialisation. Drafts saved
     * under another user's key are not seen here.
     */
    public final MomentEntity getDraftMomentEntity() {
        MomentEntity momentEntity = (MomentEntity)GsonUtil.fromJson(this.getDraftMoment(), MomentEntity.class);
        return momentEntity;
    }

    public final void setDraftMoment(MomentEntity momentEntity) {
        this.setDraftMoment(GsonUtil.toJson(momentEntity));
    }

    static {
        // Size must equal the number of delegated properties. Slot i is the index that one
        // accessor pair passes to its delegate, so a new setting needs a larger array and the next
        // free index in both getter and setter.
        KProperty[] properties = new KProperty[11];
        // The name and JVM getter signature here describe property 0 and should stay in step with
        // the accessor that uses that index.
        MutablePropertyReference1Impl reference = new MutablePropertyReference1Impl(Setting.class, "name", "getName()Ljava/lang/String;", 0);
        properties[0] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "nickName", "getNickName()Ljava/lang/String;", 0);
        properties[1] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "pwd", "getPwd()Ljava/lang/String;", 0);
        properties[2] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "token", "getToken()Ljava/lang/String;", 0);
        properties[3] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "headUrl", "getHeadUrl()Ljava/lang/String;", 0);
        properties[4] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "hasBind", "getHasBind()Z", 0);
        properties[5] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "integralShow", "getIntegralShow()Z", 0);
        properties[6] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "resolutionFlag", "getResolutionFlag()Lcom/tencent/live2/V2TXLiveDef$V2TXLiveVideoResolution;", 0);
        properties[7] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "isFrontCamera", "isFrontCamera()Z", 0);
        properties[8] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "userInfo", "getUserInfo()Ljava/lang/String;", 0);
        properties[9] = reference;
        reference = new MutablePropertyReference1Impl(Setting.class, "draftMoment", "getDraftMoment()Ljava/lang/String;", 0);
        properties[10] = reference;
        $$delegatedProperties = properties;
        // INSTANCE has to exist before the draft delegate below, because that delegate's key is
        // computed by calling INSTANCE.getUserInfoEntity().
        INSTANCE = new Setting();
        nameDelegate = new Preference("user_name", "");
        nickNameDelegate = new Preference("user_nick_name", "");
        pwdDelegate = new Preference("user_pwd", "");
        tokenDelegate = new Preference("user_token", "");
        headUrlDelegate = new Preference("head_url", "");
        hasBindDelegate = new Preference("bind", false);
        integralShowDelegate = new Preference("integralShow", true);
        resolutionFlagDelegate = new Preference("resolutionFlag", V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720);
        isFrontCameraDelegate = new Preference("isFrontCamera", true);
        // Must be assigned before draftMomentDelegate. Building that key reads userInfoDelegate
        // through getUserInfo(), which would still be null if this line came later.
        userInfoDelegate = new Preference("user_info_kiddol", GsonUtil.toJson(new UserEntity()));
        // The moment draft is stored per user, keyed by the user id known at class initialisation.
        draftMomentDelegate = new Preference(new StringBuilder("moment_draft_").append(INSTANCE.getUserInfoEntity().getUserId()).toString(), GsonUtil.toJson(new MomentEntity()));
    }
}
