/*
 * When the countdown ends, this listener tells the detail activity to refresh. The listener does
 * nothing on each tick.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer

//倒计时结束时刷新商品详情
class CountDownFinishListener constructor(private val activity: GoodsDetailActivity) :
    KiddolActivityCountDownTimer.OnCountDownListener {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        activity.refresh()
    }
}
