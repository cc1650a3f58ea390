/*
 * Turns a finger release on the magazine pager into navigation. A release in the left fifth pages
 * back, one in the right fifth pages forward, and one in the middle logs a click and opens the
 * current item's target.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.view.MotionEvent
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.toNextPage

class MagazineTouchListener(private val viewPager:ViewPager2,private val items:List<SubData>,private val activity: DynamicActivity,private val componentData: ComponentData) : FlipPagerAdapter.OnItemClickListener {
    override fun onTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP) {
            val currentItem = viewPager.currentItem
            when {
                // With a 1000 px wide pager, x up to 200 goes back and x from 800 goes forward;
                // the index checks stop paging past the first or last item.
                event.x <= viewPager.width * 0.2f -> {
                    if (currentItem > 0) {
                        viewPager.setCurrentItem(currentItem - 1, true)
                    }
                }
                event.x >= viewPager.width * 0.8f -> {
                    if (currentItem < items.size - 1) {
                        viewPager.setCurrentItem(currentItem + 1, true)
                    }
                }
                else -> { // 中间区域，实现点击逻辑
                    UmengUtils.clickMagazineComponent(
                        activity,
                        activity.configId,
                        activity.pageName,
                        componentData.formData.remark.toString()
                    )
                    // currentItem indexes items directly, so items must match the pager's pages
                    // one to one.
                    val itemData = items[currentItem]
                    val type = itemData.type ?: ""
                    // A null type or null params fall back to empty strings before the comparison
                    // and the routing call.
                    if (type == "32") {//当type等于32，商品ID的形式存在，升级包ID
                        activity.mViewModel.queryUpgradePackageById(itemData.params ?: "")
                    } else {
                        activity.toNextPage(itemData.type ?: "", itemData.params ?: "", pageSource = "decoration")
                    }
                }
            }
        }
    }
}
