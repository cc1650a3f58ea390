package com.mq.kiddo.mall.ui.main.fragment

import android.view.MotionEvent
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.toNextPage

/**
 * Tap handler for the flip magazine: the left fifth pages back, the right fifth pages forward, and
 * the middle opens the current page's target.
 */
class MagazineTouchListener(
    private val viewPager: ViewPager2,
    private val subDataList: MutableList<SubData>,
    private val fragment: HomeSortFragment,
    private val componentData: ComponentData
) :
    FlipPagerAdapter.OnItemClickListener {
    override fun onTouch(event: MotionEvent) {
        // Only ACTION_UP acts, so one tap is handled once, not on both down and up.
        if (event.action == MotionEvent.ACTION_UP) {
            // 获取当前页面位置
            val currentPage: Int = viewPager.currentItem

            println("`````````````````x:" + event.x)
            println("`````````````````p:" + currentPage)

            when {
                // E.g. a width of 1000 px: x <= 200 pages back, x >= 800 pages forward, and
                // anything between opens the current page.
                event.x <= viewPager.width * 0.2f -> {
                    // 点击左侧区域，显示前一页
                    if (currentPage > 0) {
                        viewPager.setCurrentItem(
                            currentPage - 1,
                            true
                        ) // 设置当前页面为前一页
                    }
                }

                event.x >= viewPager.width * 0.8f -> {
                    // 点击右侧区域，显示后一页
                    if (currentPage < subDataList.size - 1) {
                        viewPager.setCurrentItem(
                            currentPage + 1,
                            true
                        ) // 设置当前页面为后一页
                    }
                }

                else -> {
                    //点击进入下一页
                    UmengUtils.clickMagazineComponent(
                        fragment.requireContext(),
                        fragment.mHomeId,
                        fragment.pageName,
                        componentData.formData.remark.toString()
                    )
                    // currentItem must be a valid index into subDataList.
                    val subdata = subDataList[currentPage]
                    // Type "32" loads an upgrade package by id instead of navigating. A null type
                    // or params becomes an empty string.
                    if (subdata.type == "32") {
                        fragment.mViewModel.queryUpgradePackageById(subdata.params ?: "")
                    } else {
                        fragment.requireContext().toNextPage(
                            subdata.type ?: "",
                            subdata.params ?: "",
                            eventName = "decoration"
                        )
                    }
                }
            }

        }
    }
}
