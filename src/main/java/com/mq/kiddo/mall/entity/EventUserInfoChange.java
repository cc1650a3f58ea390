package com.mq.kiddo.mall.entity;

import p.Metadata;

/**
 * Has no fields, so any instance is interchangeable; only the type carries meaning.
 */
@Metadata
public final class EventUserInfoChange {
}
