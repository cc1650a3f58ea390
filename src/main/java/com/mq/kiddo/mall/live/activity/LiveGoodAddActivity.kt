/*
 * Shows two tabs, each hosting a LiveGoodAddSortFragment for the live room in the "liveId" extra.
 * "我的商品" gets type 1 and "商品库" gets type 2, with equal widths. The pages go through a
 * LazyFragmentPagerAdapter over the support fragment manager. The SmartTabLayout is bound to the
 * same ViewPager to show the tab titles.
 */
package com.mq.kiddo.mall.live.activity

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.fragment.LiveGoodAddSortFragment
import com.mq.kiddo.mall.live.viewmodel.LiveGoodAddViewModel
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

/**
 * 直播间添加商品: two tabs for live room "liveId", the anchor's own goods (type 1) and the shop's
 * goods (type 2); each row adds its good to the room.
 */
class LiveGoodAddActivity : BaseViewModelActivity<LiveGoodAddViewModel>() {

    override fun layoutRes(): Int {
        return R.layout.activity_live_good_add
    }

    override fun viewModelClass(): Class<LiveGoodAddViewModel> {
        return LiveGoodAddViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("添加商品")
        // A missing extra becomes an empty string rather than null, so both fragments always
        // receive a string id.
        val liveId = intent.getStringExtra("liveId") ?: ""
        val items = FragmentPagerItems(this)
        items.add(FragmentPagerItem.of("我的商品", 1f, LiveGoodAddSortFragment::class.java,
            Bundle().apply { putInt("type", 1); putString("liveId", liveId) }))
        items.add(FragmentPagerItem.of("商品库", 1f, LiveGoodAddSortFragment::class.java,
            Bundle().apply { putInt("type", 2); putString("liveId", liveId) }))
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown tab's fragment is resumed, so
        // each page's resume work runs when its tab is selected.
        findViewById<ViewPager>(R.id.vp_live_good_add).adapter = LazyFragmentPagerAdapter(
            supportFragmentManager, items, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
        // The adapter is set first because the tab layout builds its tabs from the pager's adapter
        // titles.
        findViewById<SmartTabLayout>(R.id.tab_live_good_add)
            .setViewPager(findViewById<ViewPager>(R.id.vp_live_good_add))
    }
}
