/*
 * Click handler for taking goods now: it either blocks with a toast or opens LinghuoTakeActivity
 * for the card.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.shape.ShapeTextView
import app.util2.ToastUtils

private class TakeNowClickAction constructor(
    private val cardDetailBean: CardDetailBean,
    private val activity: TakeDetailActivity
) : Function1<ShapeTextView, Unit> {
    override fun invoke(it: ShapeTextView) {
        // Only exact equality blocks the take: 3 of 3 taken shows the toast, while 2 of 3 opens
        // the take screen.
        if (cardDetailBean.alreadyTakeNum == cardDetailBean.takeTotalNum) {
            ToastUtils.showToast(activity, "尊享卡商品已提完，请查看配送计划")
        } else {
            LinghuoTakeActivity.start(activity, cardDetailBean)
        }

    }
}
