/*
 * Handles a date tab click in the horizontal flash-sale section. It writes the chosen window into
 * LongRef holders that other holders of the same refs also see, then restarts the fragment's
 * countdown on tvTime. Finally it asks the view model for the goods of the clicked tab.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class HorizontalSecKillDateClickListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeFragment,
    private val tvTime: TextView,
    private val commodityIds: List<String>
) : SecKillDateAdapter.SecKillDateClickListener {
    override fun onDateClick(index: Int, start: Long, end: Long) {
        startTime.element = start
        endTime.element = end
        // Stop the previous countdown before starting one for the new window.
        if(fragment.timer != null){
            fragment.timer?.cancel()
        }
        // Inside the window, the countdown runs to its end; otherwise it runs to its start. A
        // start 10 minutes ahead gives 600000 ms.
        val betweenTime = DateUtils.isBetweenTime(startTime.element, endTime.element)
        if(betweenTime){
            fragment.startCount(tvTime, startTime.element, endTime.element, endTime.element - System.currentTimeMillis())
        }else{
            fragment.startCount(tvTime, startTime.element, endTime.element, startTime.element - System.currentTimeMillis())
        }

        // index selects this tab's commodity id, so it must be within commodityIds.
        fragment.mViewModel.queryHorSekKillGoods(commodityIds[index].toString())
    }
}
