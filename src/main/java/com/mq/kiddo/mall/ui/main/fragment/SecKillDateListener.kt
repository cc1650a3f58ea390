/*
 * Reacts to a flash-sale date tab tap by storing the chosen slot's start and end in the caller's
 * shared Ref holders. It cancels the fragment's running timer before starting a new countdown on
 * tvTime, then loads that slot's goods by the id at the tapped position in commodityIds.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class SecKillDateListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortFragment,
    private val tvTime: TextView,
    private val commodityIds: MutableList<String>
) :
    SecKillDateAdapter.SecKillDateClickListener {
    override fun onDateClick(position: Int, startTimeItem: Long, endTimeItem: Long) {
        startTime.element = startTimeItem
        endTime.element = endTimeItem
        if (fragment.timer != null) {
            fragment.timer?.cancel()
        }
        // A slot that is running counts down the time left to its end; any other slot counts down
        // to its start.
        if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
            fragment.startCount(
                tvTime,
                startTime.element,
                endTime.element,
                endTime.element - System.currentTimeMillis()
            )
        } else {
            fragment.startCount(
                tvTime,
                startTime.element,
                endTime.element,
                startTime.element - System.currentTimeMillis()
            )
        }
        fragment.mViewModel.queryHorSekKillGoods(commodityIds[position])
    }
}
