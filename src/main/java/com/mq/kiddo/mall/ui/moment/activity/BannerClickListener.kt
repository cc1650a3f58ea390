/*
 * Passes the moment's complete image URL list, the author's nickname and the tapped position to
 * GoodsBannerDetailActivity.open whenever a banner item is tapped.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.goods.activity.GoodsBannerDetailActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.youth.banner.listener.OnBannerListener

class BannerClickListener(
    private val activity: MomentDetailActivity,
    private val urls: ArrayList<String>,
    private val moment: MomentEntity,
) :
    OnBannerListener<String> {

    override fun OnBannerClick(data: String, position: Int) {
        // A moment with no author or nickname passes an empty name.
        val name = moment.userDTO?.nickName ?: ""
        GoodsBannerDetailActivity.open(activity, urls, name, position,
            true)
    }

}
