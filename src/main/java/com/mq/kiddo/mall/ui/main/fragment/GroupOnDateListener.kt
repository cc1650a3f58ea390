/*
 * Handles taps on a group-buy date tab. It writes the tapped slot's start and end into Ref holders
 * shared with the caller, then cancels and restarts the fragment's group-buy countdown on the
 * given TextView. Finally it asks the view model for the goods whose id sits at the tapped
 * position in collageId.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class GroupOnDateListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortFragment,
    private val tvTime: TextView,
    private val collageId: MutableList<String>
) :
    GroupOnDateAdapter.GroupOnDateClickListener {
    override fun onDateClick(position: Int, startTimeItem: Long, endTimeItem: Long) {
        startTime.element = startTimeItem
        endTime.element = endTimeItem
        if (fragment.timerGroupOn != null) {
            fragment.timerGroupOn?.cancel()
        }
        // While now lies inside the slot, the countdown runs to its end; otherwise it runs to its
        // start. For example, a slot starting 5 minutes from now passes 300000 ms.
        if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
            fragment.startGroupOnCountdown(
                tvTime,
                startTime.element,
                endTime.element,
                endTime.element - System.currentTimeMillis()
            )
        } else {
            fragment.startGroupOnCountdown(
                tvTime,
                startTime.element,
                endTime.element,
                startTime.element - System.currentTimeMillis()
            )
        }
        fragment.mViewModel.queryHorGroupOnGoods(collageId[position])
    }
}
