/*
 * Handles a tap in the flash-sale date list. It stores the tapped window in the shared start and
 * end holders, cancels and restarts the fragment's countdown through startCount, then marks the
 * adapter with the commodity id and queries that sale's goods.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class HomeSortVerticalSecKillDateClickListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortFragment,
    private val tvTime: TextView,
    private val goodVerAdapter: SecKillVerticalAdapter,
    private val commodityIds: List<String>
) : SecKillDateAdapter.SecKillDateClickListener {

    override fun onDateClick(position: Int, startMillis: Long, endMillis: Long) {
        startTime.element = startMillis
        endTime.element = endMillis

        // Cancelling first keeps the old timer from updating tvTime alongside the new one.
        if (fragment.timer != null) {
            fragment.timer?.cancel()
        }

        // In the window the countdown targets the end, otherwise the start; for an end at 12:00,
        // now 11:00 passes one hour.
        val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
        if (isBetween) {
            fragment.startCount(tvTime, startTime.element, endTime.element, endTime.element - System.currentTimeMillis())
        } else {
            fragment.startCount(tvTime, startTime.element, endTime.element, startTime.element - System.currentTimeMillis())
        }

        // commodityIds must cover every date position.
        goodVerAdapter.setLimitId(commodityIds[position].toString())
        fragment.mViewModel.queryVerSekKillGoods(commodityIds[position].toString())
    }
}
