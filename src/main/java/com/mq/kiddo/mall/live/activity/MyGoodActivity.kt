/*
 * Shows the anchor's goods in two tabs, 出售中 and 仓库中. Each tab is a MyGoodSortFragment whose bundle
 * carries a "status" of 5 or 4. A page listener keeps mSelect equal to the visible tab's status,
 * and the manage button passes it to GoodManageActivity as the "status" extra. The add button
 * opens SourceActivity with the title 添加商品.
 */
package com.mq.kiddo.mall.live.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.fragment.MyGoodSortFragment
import com.mq.kiddo.mall.live.viewmodel.MyGoodViewModel
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class MyGoodActivity : BaseViewModelActivity<MyGoodViewModel>() {

    /**
     * Starts at 5 to match the first tab, which the ViewPager shows first.
     */
    private var mSelect = 5

    override fun layoutRes(): Int {
        return R.layout.activity_anchor_my_good
    }

    override fun viewModelClass(): Class<MyGoodViewModel> {
        return MyGoodViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("我的商品")
        initVP()
        findViewById<TextView>(R.id.btn_manage).clickWithTrigger {
            startActivity(Intent(this, GoodManageActivity::class.java).putExtra("status", mSelect))
        }
        findViewById<TextView>(R.id.btn_add).clickWithTrigger {
            startActivity(Intent(this, SourceActivity::class.java).putExtra("title", "添加商品"))
        }
    }

    private fun initVP() {
        val fragmentPagerItemAdapter =
            FragmentPagerItems(this)
        // Each tab gets its own Bundle, so the two fragments receive different status values.
        val fragmentBundle = Bundle()
        fragmentBundle.putInt("status", 5)
        fragmentPagerItemAdapter.add(
            FragmentPagerItem.of(
                "出售中", 1f,
                MyGoodSortFragment::class.java, fragmentBundle
            )
        )
        val fragmentBundle1 = Bundle()
        fragmentBundle1.putInt("status", 4)
        fragmentPagerItemAdapter.add(
            FragmentPagerItem.of(
                "仓库中", 1f,
                MyGoodSortFragment::class.java, fragmentBundle1
            )
        )
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page's fragment in the
        // resumed state.
        findViewById<ViewPager>(R.id.vp_add_wish)
            .adapter = LazyFragmentPagerAdapter(
            supportFragmentManager,
            fragmentPagerItemAdapter,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
        // Links the tab strip to the same pager, so tapping a tab switches pages and swiping moves
        // the tab indicator.
        findViewById<SmartTabLayout>(R.id.tab_add_wish)
            .setViewPager(findViewById<ViewPager>(R.id.vp_add_wish))
        findViewById<ViewPager>(R.id.vp_add_wish).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Position 0 maps to 5 and any other position maps to 4, matching the bundles
                // above. A third tab would also map to 4.
                mSelect = if (position == 0) {
                    5
                } else {
                    4
                }
            }
        })
    }
}
