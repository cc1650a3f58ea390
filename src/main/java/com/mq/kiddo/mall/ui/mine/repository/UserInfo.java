/*
 * Serializable profile record of nine string fields, each starting as an empty string and exposed
 * through a plain getter and setter pair. No setter checks its argument, so a null passed in
 * replaces the empty default and the matching getter returns it as-is.
 */
package com.mq.kiddo.mall.ui.mine.repository;

import java.io.Serializable;


public final class UserInfo implements Serializable {
    /**
     * Because of the empty-string defaults, a freshly built instance returns "" rather than null
     * from every getter until a setter runs.
     */
    private String birthday = "";
    private String gender = "";
    private String headPicUrl = "";
    private String nickName = "";
    private String personalProfile = "";
    private String signature = "";
    private String username = "";
    private String mobile = "";
    private String weChatNickName = "";

    public final String getBirthday() {
        return this.birthday;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getHeadPicUrl() {
        return this.headPicUrl;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final String getPersonalProfile() {
        return this.personalProfile;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getWeChatNickName() {
        return this.weChatNickName;
    }

    /**
     * Birthday is stored as text exactly as given; no date parsing or format check happens here.
     */
    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Gender is free text; nothing restricts it to a fixed set of values.
     */
    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final void setPersonalProfile(String personalProfile) {
        this.personalProfile = personalProfile;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final void setWeChatNickName(String weChatNickName) {
        this.weChatNickName = weChatNickName;
    }
}
