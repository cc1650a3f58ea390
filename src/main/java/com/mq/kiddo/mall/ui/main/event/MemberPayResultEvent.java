/*
 * Wraps a WeChat pay response in a public field for event subscribers.
 */
package com.mq.kiddo.mall.ui.main.event;

import com.tencent.mm.opensdk.modelpay.PayResp;

public class MemberPayResultEvent {

    public MemberPayResultEvent(PayResp baseResp) {
        this.baseResp = baseResp;
    }

    public PayResp baseResp;
}
