/*
 * Handles a date tab click in the vertical group-on block. It stores the chosen range in shared
 * refs, cancels the activity's running timer, restarts the countdown and queries goods for the
 * slot's id.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.widget.TextView

import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter
import com.mq.kiddo.mall.utils.DateUtils

import kotlin.jvm.internal.Ref

class VerticalGroupOnDateListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val activity: DynamicActivity,
    private val tvTime: TextView,
    private val goodVerAdapter: GroupOnVerticalAdapter,
    private val collageId: List<String?>
) : GroupOnDateAdapter.GroupOnDateClickListener {
    override fun onDateClick(position: Int, startTime: Long, endTime: Long) {
        this.startTime.element = startTime
        this.endTime.element = endTime
        activity.timer?.let {
            activity.timer?.cancel()
        }
        // While isBetweenTime holds, the remaining time counts to endTime, otherwise to startTime;
        // a start 5 s ahead gives 5000 ms.
        if (DateUtils.isBetweenTime(this.startTime.element, this.endTime.element)) {
            activity.startCount(tvTime,this.startTime.element, this.endTime.element,this.endTime.element - System.currentTimeMillis())
        } else {
            activity.startCount(tvTime,this.startTime.element, this.endTime.element,this.startTime.element - System.currentTimeMillis())
        }
        // The same id goes to the adapter and to the query; a null entry becomes the text null.
        goodVerAdapter.setLimitId(collageId[position].toString())
        activity.mViewModel.queryVerSeGroupOnGoods(collageId[position].toString())
    }
}
