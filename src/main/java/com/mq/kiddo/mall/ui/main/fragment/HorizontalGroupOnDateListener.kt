/*
 * When a group-buy date tab is tapped, this writes the tab's start and end times into refs shared
 * with the fragment. It then cancels the fragment's running group-buy timer and starts a new
 * countdown. Finally it asks the view model for that tab's goods. The countdown's remaining time
 * is measured to the end time when the slot passes isBetweenTime, and to the start time otherwise.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class HorizontalGroupOnDateListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortChildFragment,
    private val tvTime: TextView,
    private val collageId: List<String>,
) : GroupOnDateAdapter.GroupOnDateClickListener {
    override fun onDateClick(position: Int, starTime: Long, endTime: Long) {
        startTime.element = starTime
        // The endTime parameter shadows the field, so this.endTime is needed to reach the shared
        // ref.
        this.endTime.element = endTime
        if (null != fragment.timerGroupOn) {
            fragment.timerGroupOn?.cancel()
        }
        // Example: for a slot from 5,000 to 9,000 ms at now = 1,000, the accepted branch would
        // pass 8,000 ms, and the else branch would pass 4,000 ms.
        if (DateUtils.isBetweenTime(startTime.element, this.endTime.element)) {
            fragment.startGroupOnCountdown(
                tvTime,
                startTime.element,
                this.endTime.element,
                this.endTime.element - System.currentTimeMillis()
            )
        } else {
            fragment.startGroupOnCountdown(
                tvTime,
                startTime.element,
                this.endTime.element,
                this.startTime.element - System.currentTimeMillis()
            )
        }
        // position indexes collageId, so the list needs an entry for every tab the adapter can
        // report.
        fragment.mViewModel.queryHorGroupOnGoods(collageId[position].toString())
    }


}
