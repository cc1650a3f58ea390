package com.mq.kiddo.mall.ui.goods.bean

/**
 * A full-reduction entry of a goods' labels: the same thing as ReductionList.
 */
typealias ReductionCouponsEntity = ReductionList
