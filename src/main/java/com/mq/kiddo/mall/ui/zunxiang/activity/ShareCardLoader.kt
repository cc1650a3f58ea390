/*
 * Receives the share response and loads the card's shareCardImage as a bitmap through Glide, tied
 * to the activity. It hands the response to a ShareCardImageTarget, which does the actual share.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.mall.ui.zunxiang.bean.ShareCardBean

import com.bumptech.glide.Glide

internal class ShareCardLoader constructor(
    private val activity: TakeDetailActivity,
    private val card: CardDetailBean?
) : Function1<ShareCardBean, Unit> {
    override fun invoke(it: ShareCardBean) {
        Glide.with(activity).asBitmap()
            .load(card?.shareCardImage)
            .into(ShareCardImageTarget(activity, card, it))
    }
}
