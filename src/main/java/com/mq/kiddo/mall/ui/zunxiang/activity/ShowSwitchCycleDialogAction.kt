/*
 * When invoked, opens EditRuleActivity for the given card, passing true as the third argument.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean

private class ShowSwitchCycleDialogAction(
    private val activity: TakeDetailActivity,
    private val cardDetailBean: CardDetailBean?
) : Function0<Unit> {
    override fun invoke() {
        EditRuleActivity.start(activity, cardDetailBean, true)
    }
}
