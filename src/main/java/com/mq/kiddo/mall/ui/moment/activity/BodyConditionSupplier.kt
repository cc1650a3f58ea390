/*
 * Supplies a fresh, empty GoodsRequestBody.ConditionBean each time it is invoked.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody

val BodyConditionSupplier = { GoodsRequestBody.ConditionBean() }
