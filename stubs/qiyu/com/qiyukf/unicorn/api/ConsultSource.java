// Stand-in for the Qiyu (NetEase) customer-service SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no service is reached; calls do nothing and callbacks report failure (not available).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public long groupId;
    public int vipLevel;
    public ProductDetail productDetail;
    public boolean isSendProductonRobot;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
