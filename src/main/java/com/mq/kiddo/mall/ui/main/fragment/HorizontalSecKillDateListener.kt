/*
 * Handles taps on the horizontal flash-sale date tabs. It stores the tab's start and end into
 * shared refs, cancels fragment.timer and restarts the countdown through startCount, then queries
 * that tab's goods. The remaining time passed to startCount counts down to the end time if
 * isBetweenTime accepts the range; otherwise it counts down to the start time.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

/**
 * @description 时间切换Listener
 */
class HorizontalSecKillDateListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortChildFragment,
    private val tvTime: TextView,
    private val commodityIds: List<String>,
) : SecKillDateAdapter.SecKillDateClickListener {
    override fun onDateClick(position: Int, starTime: Long, endTime: Long) {
        startTime.element = starTime
        // The parameter named endTime hides the field, so the shared ref is reached as
        // this.endTime.
        this.endTime.element = endTime
        if (null != fragment.timer) {
            fragment.timer?.cancel()
        }
        if (DateUtils.isBetweenTime(startTime.element,  this.endTime.element)) {
            fragment.startCount(
                tvTime,
                startTime.element,
                this.endTime.element,
                 this.endTime.element - System.currentTimeMillis()
            )
        } else {
            // Example: with now = 2,000 and a slot from 6,000 to 10,000 that isBetweenTime
            // rejects, this passes 4,000 ms.
            fragment.startCount(
                tvTime,
                startTime.element,
                this.endTime.element,
                 startTime.element - System.currentTimeMillis()
            )
        }
        // commodityIds must have an entry at every position the date adapter can report.
        fragment.mViewModel.queryHorSekKillGoods(commodityIds[position].toString())
    }

}
