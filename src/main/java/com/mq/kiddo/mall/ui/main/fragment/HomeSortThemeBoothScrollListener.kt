/*
 * Adds up how far a theme RecyclerView moves sideways and acts when scrolling settles: it either
 * issues follow-up smooth scrolls or shows a boundary toast. The Ref holders are shared with
 * whoever created the listener, so the resets made here are visible there.
 */
package com.mq.kiddo.mall.ui.main.fragment

import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.utils.ToastUtil
import kotlin.jvm.internal.Ref

class HomeSortThemeBoothScrollListener(
    isStop: Ref.BooleanRef,
    scX: Ref.IntRef,
    rvTheme: RecyclerView,
    width: Int,
    click: Ref.IntRef
) : RecyclerView.OnScrollListener() {

    private val isStop: Ref.BooleanRef = isStop
    private val scX: Ref.IntRef = scX
    private val rvTheme: RecyclerView = rvTheme
    private val width: Int = width
    private val click: Ref.IntRef = click

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Runs once per stop: the flag and the total are cleared before the total sX is used.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isStop.element) {
            isStop.element = false
            val sX: Int = scX.element
            scX.element = 0

            // With width 300 and sX 120, the calls are 300 and then 180; with sX -120, they are
            // -300 and then -180.
            if (sX > 0) {
                rvTheme.smoothScrollBy(width, 0)
                rvTheme.smoothScrollBy(width - sX, 0)
            } else if (sX < 0) {
                rvTheme.smoothScrollBy(-width, 0)
                rvTheme.smoothScrollBy(0 - sX - width, 0)
            }
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !isStop.element) {
            // If nothing moved since the last reset, click selects the toast: 1 says it cannot
            // swipe left any further, and 2 says there is nothing more.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scX.element == 0) {
                when (click.element) {
                    1 -> ToastUtil.showShortToast("不能再左滑啦")
                    2 -> ToastUtil.showShortToast("没有更多啦")
                }
            }
            scX.element = 0
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scX.element += dx
    }
}
