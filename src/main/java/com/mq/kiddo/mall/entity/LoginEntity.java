/*
 * Holds seven login-result strings, including userId and accessToken. Each starts as an empty
 * string, and only getters are declared.
 */
package com.mq.kiddo.mall.entity;


public final class LoginEntity {
    private String userId = "";
    /**
     * Defaults to an empty string rather than null, so a test for a missing token has to check for
     * emptiness, not just for null.
     */
    private String accessToken = "";
    private String username = "";
    private String nick = "";
    private String headPicUrl = "";
    private String invitationCode = "";
    private String weChatInfoKey = "";

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getHeadPicUrl() {
        return this.headPicUrl;
    }

    public final String getInvitationCode() {
        return this.invitationCode;
    }

    public final String getNick() {
        return this.nick;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getWeChatInfoKey() {
        return this.weChatInfoKey;
    }
}
