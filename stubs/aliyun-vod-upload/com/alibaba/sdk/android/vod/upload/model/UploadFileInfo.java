// Stand-in for the Aliyun VOD upload SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: nothing is uploaded; start() reports each queued file as failed (service not available).
package com.alibaba.sdk.android.vod.upload.model;

/** One queued file. */
public class UploadFileInfo {
    private final String filePath;
    private final VodInfo vodInfo;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }
}
