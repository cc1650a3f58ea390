/*
 * Declares an empty final class, so an instance carries no data beyond its type.
 */
package com.mq.kiddo.mall.entity;


public final class EventUserInfoChange {
}
