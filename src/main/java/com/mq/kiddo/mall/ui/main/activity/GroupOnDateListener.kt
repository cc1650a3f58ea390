/*
 * Handles a tap on a group-buy time slot: it writes the slot's bounds into the shared LongRef
 * holders, cancels the activity's running group-buy timer, restarts the countdown, and asks the
 * view model for that slot's goods.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref.LongRef

class GroupOnDateListener(private val startTime: LongRef, private val endTime: LongRef,private val activity: DynamicActivity,private val tvTime:TextView,private val collageId:List<String>) : GroupOnDateAdapter.GroupOnDateClickListener {
    override fun onDateClick(position: Int, start: Long, end: Long) {
        startTime.element = start
        endTime.element = end
        if (activity.timerGroupOn != null) {
            activity.timerGroupOn?.cancel()
        }
        // If now lies inside the slot, the countdown length is end minus now; otherwise it is
        // start minus now, e.g. a slot starting 60000 ms from now gives 60000.
        if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
            //显示这个时间段倒计时
            activity.startGroupOnCountdown( tvTime, startTime.element, endTime.element, endTime.element - System.currentTimeMillis())
        } else {
            //显示下一个时间段倒计时
            activity.startGroupOnCountdown( tvTime, startTime.element, endTime.element, startTime.element - System.currentTimeMillis())
        }
        // The position indexes collageId, so the list must follow the adapter's slot order.
        activity.mViewModel.queryHorGroupOnGoods(collageId[position].toString())
    }
}
