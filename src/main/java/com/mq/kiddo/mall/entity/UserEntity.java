/*
 * Holds a user's profile, membership grade and account fields, nearly all as strings that start
 * either empty or at a fixed text default. Every String setter rejects null through
 * Intrinsics.checkNotNullParameter, and every String field starts non-null, so a setter call never
 * leaves a String field null. The extension text is turned by getExtensionInfo into an
 * ExtensionEntity through GsonUtil. That entity's consumeAmount is a double, separate from the
 * String consumeAmount kept here.
 */
package com.mq.kiddo.mall.entity;

import android.text.TextUtils;

import com.mq.kiddo.mall.utils.GsonUtil;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class UserEntity implements Serializable {
    private String id = "";
    private String userId = "";
    private String nickName = "";
    private String mobile = "";
    private String mobileCode = "";
    /**
     * Defaults to "-2" rather than empty, so a check against "" misses a user whose grade was
     * never set; compare against "-2" where that case matters.
     */
    private String gradeCode = "-2";
    private String gradeName = "";
    private String gradeDescribe = "";
    private String becomeMemberDate = "";
    private String nextGradeName = "";
    /**
     * The only double among the profile fields. It stays 0 until setNextGradeConsumeThreshold is
     * called, and that setter accepts any value, including negatives or NaN.
     */
    private double nextGradeConsumeThreshold;
    /**
     * Text read by getExtensionInfo. An empty value here gives a default ExtensionEntity and skips
     * parsing.
     */
    private String extension = "";
    private String gmtCreate = "";
    private String gmtModified = "";
    private String version = "";
    private String headPicUrl = "";
    private String birthday = "";
    private String gender = "";
    private String personalProfile = "";
    private String weChatNickName = "";
    private String discount = "";
    private String signature = "";
    private String username = "";
    private String invitationCode = "";
    /**
     * Stored as text, so isSetPassword returns a String rather than a boolean; it starts empty.
     */
    private String isSetPassword = "";
    private String weChatNum = "";
    /**
     * Plain int with default 0. Its setter, like the double and boolean ones, has no Intrinsics.checkNotNullParameter
     * call.
     */
    private int qiYuVipLevel;
    /**
     * Starts true, while the other flag-like fields here are strings; only setShow changes it.
     */
    private boolean isShow = true;
    private String tagIcon = "";
    private String tagName = "";
    /**
     * registerTime "0" and consumeAmount "0.0" are numeric-looking defaults held as text. Any
     * arithmetic on them needs parsing first, and their setters accept any non-null text,
     * including text that does not parse.
     */
    private String registerTime = "0";
    private String consumeAmount = "0.0";
    private String teamInviteShow = "";

    public final String getBecomeMemberDate() {
        return this.becomeMemberDate;
    }

    public final String getBirthday() {
        return this.birthday;
    }

    public final String getConsumeAmount() {
        return this.consumeAmount;
    }

    public final String getDiscount() {
        return this.discount;
    }

    public final String getExtension() {
        return this.extension;
    }

    /**
     * Builds a new ExtensionEntity on every call, so changes to the returned object are not
     * written back into extension; pass new text to setExtension for that.
     */
    public final ExtensionEntity getExtensionInfo() {
        // TextUtils.isEmpty is true for both null and "", so either case returns a fresh entity
        // with consumeAmount and memberDisCount at 0 without calling the parser.
        if (TextUtils.isEmpty(this.extension)) {
            return new ExtensionEntity();
        }
        // The text goes straight to GsonUtil.fromJson with ExtensionEntity as the target type.
        // Text that is only whitespace is not empty, so it still reaches the parser.
        Object fromJson = GsonUtil.fromJson(this.extension, ExtensionEntity.class);
        // A null parse result makes this call throw instead of returning null, so callers get
        // either a non-null entity or an exception.
        Intrinsics.checkNotNullExpressionValue(fromJson, "fromJson(extension, ExtensionEntity::class.java)");
        return (ExtensionEntity) fromJson;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getGmtCreate() {
        return this.gmtCreate;
    }

    public final String getGmtModified() {
        return this.gmtModified;
    }

    public final String getGradeCode() {
        return this.gradeCode;
    }

    public final String getGradeDescribe() {
        return this.gradeDescribe;
    }

    public final String getGradeName() {
        return this.gradeName;
    }

    public final String getHeadPicUrl() {
        return this.headPicUrl;
    }

    public final String getId() {
        return this.id;
    }

    public final String getInvitationCode() {
        return this.invitationCode;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final String getMobileCode() {
        return this.mobileCode;
    }

    public final double getNextGradeConsumeThreshold() {
        return this.nextGradeConsumeThreshold;
    }

    public final String getNextGradeName() {
        return this.nextGradeName;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final String getPersonalProfile() {
        return this.personalProfile;
    }

    public final int getQiYuVipLevel() {
        return this.qiYuVipLevel;
    }

    public final String getRegisterTime() {
        return this.registerTime;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final String getTagIcon() {
        return this.tagIcon;
    }

    public final String getTagName() {
        return this.tagName;
    }

    public final String getTeamInviteShow() {
        return this.teamInviteShow;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getWeChatNickName() {
        return this.weChatNickName;
    }

    public final String getWeChatNum() {
        return this.weChatNum;
    }

    public final String isSetPassword() {
        return this.isSetPassword;
    }

    public final boolean isShow() {
        return this.isShow;
    }

    public final void setBecomeMemberDate(String becomeMemberDate) {
        // Each String setter below repeats this check: null throws, and "<set-?>" only labels the
        // exception. Empty strings pass.
        Intrinsics.checkNotNullParameter(becomeMemberDate, "<set-?>");
        this.becomeMemberDate = becomeMemberDate;
    }

    public final void setBirthday(String birthday) {
        Intrinsics.checkNotNullParameter(birthday, "<set-?>");
        this.birthday = birthday;
    }

    public final void setConsumeAmount(String consumeAmount) {
        Intrinsics.checkNotNullParameter(consumeAmount, "<set-?>");
        this.consumeAmount = consumeAmount;
    }

    public final void setDiscount(String discount) {
        Intrinsics.checkNotNullParameter(discount, "<set-?>");
        this.discount = discount;
    }

    /**
     * Replacing this text changes what the next getExtensionInfo call parses. ExtensionEntity
     * objects returned earlier are not affected.
     */
    public final void setExtension(String extension) {
        Intrinsics.checkNotNullParameter(extension, "<set-?>");
        this.extension = extension;
    }

    public final void setGender(String gender) {
        Intrinsics.checkNotNullParameter(gender, "<set-?>");
        this.gender = gender;
    }

    public final void setGmtCreate(String gmtCreate) {
        Intrinsics.checkNotNullParameter(gmtCreate, "<set-?>");
        this.gmtCreate = gmtCreate;
    }

    public final void setGmtModified(String gmtModified) {
        Intrinsics.checkNotNullParameter(gmtModified, "<set-?>");
        this.gmtModified = gmtModified;
    }

    /**
     * Accepts any non-null code, including "", which differs from the "-2" default.
     */
    public final void setGradeCode(String gradeCode) {
        Intrinsics.checkNotNullParameter(gradeCode, "<set-?>");
        this.gradeCode = gradeCode;
    }

    public final void setGradeDescribe(String gradeDescribe) {
        Intrinsics.checkNotNullParameter(gradeDescribe, "<set-?>");
        this.gradeDescribe = gradeDescribe;
    }

    public final void setGradeName(String gradeName) {
        Intrinsics.checkNotNullParameter(gradeName, "<set-?>");
        this.gradeName = gradeName;
    }

    public final void setHeadPicUrl(String headPicUrl) {
        Intrinsics.checkNotNullParameter(headPicUrl, "<set-?>");
        this.headPicUrl = headPicUrl;
    }

    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setInvitationCode(String invitationCode) {
        Intrinsics.checkNotNullParameter(invitationCode, "<set-?>");
        this.invitationCode = invitationCode;
    }

    public final void setMobile(String mobile) {
        Intrinsics.checkNotNullParameter(mobile, "<set-?>");
        this.mobile = mobile;
    }

    public final void setMobileCode(String mobileCode) {
        Intrinsics.checkNotNullParameter(mobileCode, "<set-?>");
        this.mobileCode = mobileCode;
    }

    public final void setNextGradeConsumeThreshold(double nextGradeConsumeThreshold) {
        this.nextGradeConsumeThreshold = nextGradeConsumeThreshold;
    }

    public final void setNextGradeName(String nextGradeName) {
        Intrinsics.checkNotNullParameter(nextGradeName, "<set-?>");
        this.nextGradeName = nextGradeName;
    }

    public final void setNickName(String nickName) {
        Intrinsics.checkNotNullParameter(nickName, "<set-?>");
        this.nickName = nickName;
    }

    public final void setPersonalProfile(String personalProfile) {
        Intrinsics.checkNotNullParameter(personalProfile, "<set-?>");
        this.personalProfile = personalProfile;
    }

    public final void setQiYuVipLevel(int qiYuVipLevel) {
        this.qiYuVipLevel = qiYuVipLevel;
    }

    public final void setRegisterTime(String registerTime) {
        Intrinsics.checkNotNullParameter(registerTime, "<set-?>");
        this.registerTime = registerTime;
    }

    /**
     * The setter name drops the "is" of isSetPassword, but it sets the same field that
     * isSetPassword() reads.
     */
    public final void setSetPassword(String isSetPassword) {
        Intrinsics.checkNotNullParameter(isSetPassword, "<set-?>");
        this.isSetPassword = isSetPassword;
    }

    public final void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public final void setSignature(String signature) {
        Intrinsics.checkNotNullParameter(signature, "<set-?>");
        this.signature = signature;
    }

    public final void setTagIcon(String tagIcon) {
        Intrinsics.checkNotNullParameter(tagIcon, "<set-?>");
        this.tagIcon = tagIcon;
    }

    public final void setTagName(String tagName) {
        Intrinsics.checkNotNullParameter(tagName, "<set-?>");
        this.tagName = tagName;
    }

    public final void setTeamInviteShow(String teamInviteShow) {
        Intrinsics.checkNotNullParameter(teamInviteShow, "<set-?>");
        this.teamInviteShow = teamInviteShow;
    }

    public final void setUserId(String userId) {
        Intrinsics.checkNotNullParameter(userId, "<set-?>");
        this.userId = userId;
    }

    public final void setUsername(String username) {
        Intrinsics.checkNotNullParameter(username, "<set-?>");
        this.username = username;
    }

    public final void setVersion(String version) {
        Intrinsics.checkNotNullParameter(version, "<set-?>");
        this.version = version;
    }

    public final void setWeChatNickName(String weChatNickName) {
        Intrinsics.checkNotNullParameter(weChatNickName, "<set-?>");
        this.weChatNickName = weChatNickName;
    }

    public final void setWeChatNum(String weChatNum) {
        Intrinsics.checkNotNullParameter(weChatNum, "<set-?>");
        this.weChatNum = weChatNum;
    }
}
