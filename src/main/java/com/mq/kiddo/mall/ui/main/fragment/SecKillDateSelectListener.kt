/*
 * Handles a tap on a seckill date tab the same way: it writes start and end into the caller's
 * shared LongRef holders, cancels the running timer, restarts the countdown, and queries seckill
 * goods for the commodity id at the tapped position.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter
import com.mq.kiddo.mall.utils.DateUtils
import kotlin.jvm.internal.Ref

class SecKillDateSelectListener(
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val fragment: HomeSortChildFragment,
    private val tvTime: TextView,
    private val goodVerAdapter: SecKillVerticalAdapter,
    private val commodityIds: MutableList<String>
):SecKillDateAdapter.SecKillDateClickListener {

    override fun onDateClick(position: Int, start: Long, end: Long) {
        startTime.element = start
        endTime.element =end
        if (fragment.timer != null) { //每次重新执行时，需要 cancel 掉之前的 timer
            fragment.timer?.cancel()
        }

        // During the slot the countdown uses the ms left until the end; before the slot it uses
        // the ms until the start, for example 30000.
        if(DateUtils.isBetweenTime(startTime.element,endTime.element)){
            fragment.startCount(tvTime,startTime.element,endTime.element ,endTime.element -System.currentTimeMillis())
        }else{
            fragment.startCount(tvTime, startTime.element, endTime.element, startTime.element - System.currentTimeMillis())
        }

        // The adapter's limit id and the query both use the same commodity id.
        goodVerAdapter.setLimitId(commodityIds[position].toString())
        fragment.mViewModel.queryVerSekKillGoods(commodityIds[position].toString())
    }

}
