/*
 * Handles a tap in the group-buy date list. It stores the tapped window in the shared start and
 * end holders, cancels and restarts the fragment's countdown through startCount, then marks the
 * adapter with the session id and queries that session's goods.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class HomeSortVerticalGroupOnDateClickListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortFragment,
    private val tvTime: TextView,
    private val goodVerAdapter: GroupOnVerticalAdapter,
    private val collageIds: List<String>
) : GroupOnDateAdapter.GroupOnDateClickListener {

    override fun onDateClick(position: Int, startMillis: Long, endMillis: Long) {
        startTime.element = startMillis
        endTime.element = endMillis

        // Cancelling first keeps the old timer from updating tvTime alongside the new one.
        if (fragment.timer != null) {
            fragment.timer?.cancel()
        }

        // In the window the countdown targets the end, otherwise the start; for a start at 10:00,
        // now 09:30 passes thirty minutes.
        val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
        if (isBetween) {
            fragment.startCount(tvTime, startTime.element, endTime.element, endTime.element - System.currentTimeMillis())
        } else {
            fragment.startCount(tvTime, startTime.element, endTime.element, startTime.element - System.currentTimeMillis())
        }

        // collageIds must cover every date position.
        goodVerAdapter.setLimitId(collageIds[position].toString())
        fragment.mViewModel.queryVerSeGroupOnGoods(collageIds[position].toString())
    }
}
