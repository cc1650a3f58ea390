/*
 * Handles a tap on a group-buy date tab by storing the slot's start and end in the caller's shared
 * LongRef holders, cancelling the fragment's running timer, restarting its countdown, and
 * reloading the vertical goods list for the tab's id.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class GroupOnDateSelectListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortChildFragment,
    private val tvTime: TextView,
    private val goodVerAdapter: GroupOnVerticalAdapter,
    private val collageId: MutableList<String>

):GroupOnDateAdapter.GroupOnDateClickListener{
    override fun onDateClick(position: Int, start: Long, end: Long) {
        startTime.element = start
        endTime.element =end

        if (fragment.timer != null) { //每次重新执行时，需要 cancel 掉之前的 timer
            fragment.timer?.cancel()
        }

        // Inside the window the countdown runs to the end, otherwise to the start; for example, a
        // start of now plus 60000 gives 60000 ms.
        if(DateUtils.isBetweenTime(startTime.element,endTime.element)){
            fragment.startCount(tvTime, startTime.element, endTime.element,endTime.element - System.currentTimeMillis())
        }else{
            fragment.startCount(tvTime, startTime.element, endTime.element, startTime.element - System.currentTimeMillis())
        }

        // Position must be a valid index into collageId, or this throws IndexOutOfBoundsException.
        goodVerAdapter.setLimitId(collageId[position].toString())
        fragment.mViewModel.queryVerSeGroupOnGoods(collageId[position].toString())

    }

}
