package com.mq.kiddo.mall.live.im;

/**
 * Result of an IM room call: code 0 is success.
 */
public interface CommonCallback {
    void onCallback(int code, String message);
}
