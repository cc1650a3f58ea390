/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.mq.kiddo.mall.wxapi;

public final class LianLianSuccessEvent {
}
