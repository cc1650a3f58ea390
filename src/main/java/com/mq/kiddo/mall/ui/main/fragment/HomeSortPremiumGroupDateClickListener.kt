/*
 * Handles a tap on a date in the premium group-buy date list. It stores the tapped window in the
 * shared start and end holders, restarts the fragment's group-buy countdown, and loads that
 * session's goods.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class HomeSortPremiumGroupDateClickListener(
    private val dateRecyclerView: RecyclerView,
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortFragment,
    private val tvTime: TextView,
    private val goodVerAdapter: PremiumGroupOnVerticalAdapter,
    private val collageIds: List<String>
) : DistGroupOnDateAdapter.GroupOnDateClickListener {

    override fun onDateClick(position: Int, startMillis: Long, endMillis: Long) {
        // Scrolls toward the item after the tapped one, so tapping position 2 targets item 3.
        dateRecyclerView.smoothScrollToPosition(position + 1)
        startTime.element = startMillis
        endTime.element = endMillis

        // The old countdown is cancelled first so that only the new one updates tvTime.
        if (fragment.timerDistGroupOn != null) {
            fragment.timerDistGroupOn?.cancel()
        }

        // Inside the window the countdown runs to the end, otherwise to the start: with start
        // 10:00 and end 12:00, now 11:00 passes one hour until the end, and now 09:00 passes one
        // hour until the start.
        val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
        if (isBetween) {
            fragment.startDistGroupOnCountdown(
                tvTime,
                startTime.element,
                endTime.element,
                endTime.element - System.currentTimeMillis()
            )
        } else {
            fragment.startDistGroupOnCountdown(
                tvTime,
                startTime.element,
                endTime.element,
                startTime.element - System.currentTimeMillis()
            )
        }

        // collageIds needs an entry for every date position, and the same id marks the adapter and
        // drives the goods query.
        goodVerAdapter.setLimitId(collageIds[position].toString())
        fragment.mViewModel.queryVerSeDistGroupOnGoods(collageIds[position].toString())
    }
}
