package com.mq.kiddo.mall.ui.mine.repository;

/**
 * Whether the account-deletion entry shows ("1") and for which app version.
 */
public class AccountShowBean {

    private String isShow;
    private String version;

    public String getIsShow() {
        return isShow;
    }

    public String getVersion() {
        return version;
    }
}
