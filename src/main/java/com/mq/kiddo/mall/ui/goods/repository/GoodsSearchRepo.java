/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.mq.kiddo.mall.ui.goods.repository;

public final class GoodsSearchRepo {}
