/*
 * Turns taps on the magazine flip pager into page moves or navigation, reacting only to ACTION_UP.
 * A tap in the left fifth of the pager's width steps back one page, and a tap in the right fifth
 * steps forward. A tap in the middle records an analytics click and then opens the target of the
 * item currently shown.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.view.MotionEvent
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.toNextPage

class MagazineTouchListener(
    private val viewPager: ViewPager2,
    private val items: List<SubData>,
    private val fragment: HomeSortFragment,
    private val componentData: ComponentData,
) : FlipPagerAdapter.OnItemClickListener {
    override fun onTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP) {
            val p: Int = viewPager.currentItem
            println("`````````````````x:" + event.x)
            println("`````````````````p:$p")
            // Example: with a width of 1,000 px, x ≤ 200 goes back and x ≥ 800 goes forward. On
            // the first or last page, the edge tap does nothing.
            if (event.x <= viewPager.width * 0.2f) {
                // 左边点击 p-1
                if (p > 0) {
                    viewPager.setCurrentItem(p - 1,true)
                }
            } else if (event.x >= viewPager.width * 0.8f) {
                // 右边点击 p+1
                if (p < items.size - 1) {
                    viewPager.setCurrentItem(p + 1, true)
                }
            } else {
                // 点击中间跳转下一页
                UmengUtils.clickMagazineComponent(fragment.requireContext(), fragment.mHomeId, fragment.pageName,componentData.formData.remark.toString())
                // Uses the page being shown, so currentItem must be a valid index into items.
                val next = items[p]
                // Type "32" loads an upgrade package by id instead of navigating.
                if (next.type == "32") {
                    fragment.mViewModel.queryUpgradePackageById(next.params ?: "")
                } else {
                    // A missing type or params becomes an empty string, and the page source is
                    // tagged as decoration.
                    fragment.requireContext().toNextPage(
                        next.type ?: "",
                        next.params ?: "",
                        pageSource = "decoration"
                    )
                }
            }
        }

    }

}
