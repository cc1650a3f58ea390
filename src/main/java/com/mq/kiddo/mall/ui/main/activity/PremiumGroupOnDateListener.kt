/*
 * Reacts to a date tab click in the premium group-on block: it scrolls the date list, writes the
 * chosen slot's bounds into shared refs, restarts the activity's countdown and reloads goods for
 * that slot's id. Because the start and end refs are shared with the caller, later readers see the
 * newly chosen range.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter
import com.mq.kiddo.mall.utils.DateUtils

import kotlin.jvm.internal.Ref

class PremiumGroupOnDateListener(
    private val dateRecyclerView: RecyclerView,
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val activity: DynamicActivity,
    private val tvTime: TextView,
    private val goodVerAdapter: PremiumGroupOnVerticalAdapter,
    private val collageId: List<String?>
) : DistGroupOnDateAdapter.GroupOnDateClickListener {
    
    override fun onDateClick(position: Int, startTime: Long, endTime: Long) {
        // Targets the item after the clicked one, so that next tab is brought into view as well.
        dateRecyclerView.smoothScrollToPosition(position + 1)
        this.startTime.element = startTime
        this.endTime.element = endTime
        activity.timerDistGroupOn?.let {
            activity.timerDistGroupOn?.cancel()
        }
        // If isBetweenTime holds, the countdown runs to the end; otherwise it runs to the start,
        // e.g. a start 10 s from now gives 10000 ms.
        if (DateUtils.isBetweenTime(this.startTime.element, this.endTime.element)) {
            activity.startDistGroupOnCountdown(
                tvTime,
                this.startTime.element,
                this.endTime.element,
                this.endTime.element - System.currentTimeMillis()
            )
        } else {
            activity.startDistGroupOnCountdown(
                tvTime,
                this.startTime.element,
                this.endTime.element,
                this.startTime.element - System.currentTimeMillis()
            )
        }
        // A null id reaches both calls as the text null; a position beyond collageId throws.
        goodVerAdapter.setLimitId(collageId[position].toString())
        activity.mViewModel.queryVerSeDistGroupOnGoods(collageId[position].toString())
    }
}
