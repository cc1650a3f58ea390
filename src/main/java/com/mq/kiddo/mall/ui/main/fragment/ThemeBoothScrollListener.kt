/*
 * Tracks the theme booth list's horizontal scrolling and acts when it settles. onScrolled sums dx
 * into the shared scrollX. When scrolling goes idle and the shared isStop flag is set, the flag
 * and sum are cleared and corrective scrolls are issued in the direction moved. When scrolling
 * goes idle without the flag, a boundary toast is shown if nothing moved, and the sum is cleared.
 */
package com.mq.kiddo.mall.ui.main.fragment

import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.utils.ToastUtil
import kotlin.jvm.internal.Ref

/**
 * @description 主题场滑动Listener
 */
class ThemeBoothScrollListener(
    private val isStop: Ref.BooleanRef,
    private val scrollX: Ref.IntRef,
    private val rvTheme: RecyclerView,
    private val width: Int,
    private val click: Ref.IntRef,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Running horizontal total since the last reset; positive values mean content moved by
        // positive dx.
        scrollX.element += dx
    }

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int,
    ) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isStop.element) {
            // The flag is cleared first, so the idle state reached after the corrective scrolls
            // takes the other branch.
            isStop.element = false
            when {
                scrollX.element > 0 -> {
                    val offset = scrollX.element
                    scrollX.element = 0
                    // Example: width = 300 and scrollX = 120 give smoothScrollBy(300) and then
                    // smoothScrollBy(180).
                    rvTheme.smoothScrollBy(width, 0)
                    rvTheme.smoothScrollBy(-offset + width, 0)
                }
                scrollX.element < 0 -> {
                    val offset = scrollX.element
                    scrollX.element = 0
                    // Example: width = 300 and scrollX = −120 give smoothScrollBy(−300) and then
                    // smoothScrollBy(−180).
                    rvTheme.smoothScrollBy(-width, 0)
                    rvTheme.smoothScrollBy(-offset - width, 0)
                }
                else -> {

                }

            }
        } else  if (newState == RecyclerView.SCROLL_STATE_IDLE && !isStop.element) {
            // 滑动结束
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollX.element == 0) {
                // Only runs when nothing moved: click 1 shows "can't swipe left any more", click 2
                // shows "no more", and other values show nothing.
                when (click.element) {
                    1 -> ToastUtil.showShortToast("不能再左滑啦")
                    2 -> ToastUtil.showShortToast("没有更多啦")
                }
            }
            // Reset so the next gesture counts from zero.
            scrollX.element = 0
        }

    }
}
