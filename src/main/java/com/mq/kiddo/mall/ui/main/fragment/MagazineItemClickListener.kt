/*
 * Turns touches on a magazine pager into page turns or navigation. When the finger lifts, taps on
 * the left fifth of the pager go back a page and taps on the right fifth go forward. Taps in the
 * middle open the current entry's target through the fragment.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.view.MotionEvent
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.bean.SubData

class MagazineItemClickListener(
    private val viewPager: ViewPager2,
    private val items: List<SubData>,
    private val fragment: HomeFragment
) : FlipPagerAdapter.OnItemClickListener {
    override fun onTouch(e: MotionEvent) {
        // Only ACTION_UP is handled, so each gesture acts once, on release.
        if (e.action == MotionEvent.ACTION_UP){
            val position = viewPager.currentItem
            println("`````````````````x:${e.x}")
            println("`````````````````p:$position")
            // With a width of 1000 px, x ≤ 200 goes back, x ≥ 800 goes forward, and anything
            // between counts as a tap.
            if (e.x <= viewPager.width * 0.2f){
                // There is no wrap-around: a back tap on the first page does nothing.
                if(position > 0){
                    viewPager.setCurrentItem(position - 1, true)
                }
            } else if (e.x >= viewPager.width * 0.8f){
                // A forward tap on the last page does nothing.
                if(position < items.size - 1){
                    viewPager.setCurrentItem(position + 1, true)
                }
            } else {
                // position indexes items directly, so items must line up with the pager's pages.
                val subData = items[position]
                fragment.toNextPage(subData.type ?: "", subData.params ?: "")
            }
        }
    }
}
