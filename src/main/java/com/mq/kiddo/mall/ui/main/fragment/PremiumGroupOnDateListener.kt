/*
 * Handles taps on the premium group-buy date tabs. It writes the tab's start and end into shared
 * refs, cancels timerDistGroupOn and restarts the fragment's countdown. It then tells the vertical
 * goods adapter the selected collage id and queries that id's goods. The countdown runs to the end
 * time when isBetweenTime accepts the range, and to the start time otherwise.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class PremiumGroupOnDateListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortChildFragment,
    private val tvTime: TextView,
    private val goodVerAdapter: PremiumGroupOnVerticalAdapter,
    private val collageId: List<String>,
) : DistGroupOnDateAdapter.GroupOnDateClickListener {
    override fun onDateClick(position: Int, starTime: Long, endTime: Long) {
        startTime.element = starTime
        // this.endTime is the shared ref; the bare endTime here is the shadowing parameter.
        this.endTime.element = endTime
        if (null != fragment.timerDistGroupOn) {
            fragment.timerDistGroupOn?.cancel()
        }
        if (DateUtils.isBetweenTime(startTime.element, this.endTime.element)) {
            fragment.startDistGroupOnCountdown(
                tvTime,
                startTime.element,
                this.endTime.element,
                this.endTime.element - System.currentTimeMillis()
            )
        } else {
            // Example: for a slot from 3,000 to 8,000 at now = 1,000 that isBetweenTime rejects,
            // the remaining time is 2,000 ms.
            fragment.startDistGroupOnCountdown(
                tvTime,
                startTime.element,
                this.endTime.element,
                this.startTime.element - System.currentTimeMillis()
            )
        }
        // The adapter receives the selected id first, and then the view model is asked for goods
        // with the same id.
        goodVerAdapter.setLimitId(collageId[position].toString())
        fragment.mViewModel.queryVerSeDistGroupOnGoods(collageId[position].toString())
    }
}
