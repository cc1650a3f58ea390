/*
 * Click handler that picks which switch dialog the activity shows, based on the card's current
 * take type.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.shape.ShapeTextView

private class UpdatePlanClickAction constructor(
    private val cardDetailBean: CardDetailBean?,
    private val activity: TakeDetailActivity
) : Function1<ShapeTextView, Unit> {
    override fun invoke(it: ShapeTextView) {
        // currentTakeType 2 leads to the manual-switch dialog with cycleCardId, or an empty string
        // if that is missing. Any other value, including a null card, leads to the cycle dialog.
        val isCurrentCycle = cardDetailBean?.currentTakeType == 2
        if (isCurrentCycle) {
            activity.showSwitchManualDialog(cardDetailBean?.cycleCardId ?: "")
        } else {
            activity.showSwitchCycleDialog(cardDetailBean)
        }
    }
}
