// Stand-in for the Aliyun VOD upload SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: nothing is uploaded; start() reports each queued file as failed (service not available).
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {

    public static final String CODE_NOT_AVAILABLE = "NotAvailable";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void clearFiles() {
        files.clear();
    }

    public void setUploadAuthAndAddress(UploadFileInfo uploadFileInfo, String uploadAuth, String uploadAddress) {
    }

    /** No upload service here: every queued file is reported as failed, on the main thread. */
    public void start() {
        final List<UploadFileInfo> queued = new ArrayList<>(files);
        handler.post(() -> {
            for (UploadFileInfo info : queued) {
                if (callback != null) {
                    callback.onUploadFailed(info, CODE_NOT_AVAILABLE, "video upload is not available");
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Nothing is uploaded here, so no upload waits for a new auth. */
    public void resumeWithAuth(String uploadAuth) {
    }
}
