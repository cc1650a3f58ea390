// Stand-in for the Qiyu (NetEase) customer-service SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no service is reached; calls do nothing and callbacks report failure (not available).
package com.qiyukf.unicorn.api.event.entry;

import java.util.List;

public class RequestPermissionEventEntry {
    private int scenesType;
    private List<String> permissionList;

    public void setScenesType(int scenesType) {
        this.scenesType = scenesType;
    }

    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

}
