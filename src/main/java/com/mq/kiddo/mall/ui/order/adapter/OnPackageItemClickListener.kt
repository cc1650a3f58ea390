/*
 * Callback that MultiplePackageAdapter invokes with the tapped parcel's entity.
 */
package com.mq.kiddo.mall.ui.order.adapter

import com.mq.kiddo.mall.ui.order.bean.LogisticsPackageEntity

interface OnPackageItemClickListener {
    fun onPackageItemClick(item: LogisticsPackageEntity)
}
