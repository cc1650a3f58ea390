/*
 * Tracks the horizontal scroll distance of a theme row and, when scrolling settles, either makes a
 * corrective scroll or shows a toast. onScrolled adds each dx into scX, and onScrollStateChanged
 * reads and resets it on idle. isStop and click are refs shared with the code that sets them.
 */
package com.mq.kiddo.mall.ui.main.activity

import androidx.recyclerview.widget.RecyclerView

import com.mq.kiddo.mall.utils.ToastUtil

import kotlin.jvm.internal.Ref

class ThemeBoothScrollListener(
    private val isStop: Ref.BooleanRef,
    private val scX: Ref.IntRef,
    private val rvTheme: RecyclerView,
    private val width: Int,
    private val click:Ref.IntRef
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (isStop.element) {
                isStop.element = false
                // With isStop set, the row is scrolled by the signed width and then by width minus
                // the accumulated offset, e.g. scX 300 and width 1000 give 1000 then 700; a zero
                // offset does nothing.
                val canScrollHorizontally = scX.element
                scX.element = 0
                if (canScrollHorizontally > 0) {
                    rvTheme.smoothScrollBy(
                        width, 0
                    )
                    rvTheme.smoothScrollBy(
                        -canScrollHorizontally + width, 0
                    )
                } else if (canScrollHorizontally < 0) {
                    rvTheme.smoothScrollBy(
                        -width, 0
                    )
                    rvTheme.smoothScrollBy(
                        -canScrollHorizontally - width, 0
                    )
                } else return
                return
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !isStop.element) {
                //左右滑
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scX.element == 0) {
                    when(click.element){
                        1-> ToastUtil.showShortToast("不能再左滑啦")
                        2-> ToastUtil.showShortToast("没有更多啦")

                    }
                }
                // Reset so the next gesture is measured from zero.
                scX.element = (0)
            }
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scX.element += dx
    }
}
