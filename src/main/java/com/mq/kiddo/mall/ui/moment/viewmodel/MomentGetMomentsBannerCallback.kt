/*
 * Wraps fetched banners in a new MomentEntity and puts it at the head of a captured paged moment
 * list.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.ui.groupon.bean.BannerBean
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
获取心得列表时，将轮播图作为类型为"-1000"的心得插入列表首位
 *
 */
class MomentGetMomentsBannerCallback(private val result: ApiResultWithPage<MutableList<MomentEntity>>) :
    (List<BannerBean>) -> Unit {
    override fun invoke(it: List<BannerBean>) {
        val entity = MomentEntity()
        entity.type = "-1000"
        entity.bannerList.addAll(it)
        // Index 0 puts the banner before all moments. If data is null, the banner entity is
        // dropped.
        result.data?.add(
            0, entity
        )
    }
}
