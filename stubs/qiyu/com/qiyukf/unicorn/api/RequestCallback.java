// Stand-in for the Qiyu (NetEase) customer-service SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no service is reached; calls do nothing and callbacks report failure (not available).
package com.qiyukf.unicorn.api;

public interface RequestCallback<T> extends com.qiyukf.nimlib.sdk.RequestCallback<T> {
}
