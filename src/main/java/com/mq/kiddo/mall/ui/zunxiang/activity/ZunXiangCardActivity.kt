/*
 * Card list screen with six tabs, each backed by a ZunXiangSortFragment. initView sets the toolbar
 * title and makes the note icon open a web page of instructions. onCreate fills titles and
 * fragments in matching order, then binds them to the ViewPager2 through the adapter and to the
 * TabLayout through TabLayoutMediator. The starting tab comes from the currentItem extra, read
 * both at creation and again when a running instance receives a new intent.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.zunxiang.fragment.ZunXiangSortFragment
import com.mq.kiddo.mall.utils.clickWithTrigger

import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.BaseViewModelActivity

class ZunXiangCardActivity : BaseViewModelActivity<BaseViewModel>() {
    /**
     * The tab labels; index i must describe the fragment at index i, because the adapter and the
     * mediator both look them up by position.
     */
    private val titles = ArrayList<String>()
    private var fragments = arrayListOf<Fragment>()
    override fun initView() {
        super.initView()
        setToolbarTitle("尊享卡")
        findViewById<ImageView>(R.id.iv_note).clickWithTrigger {
            WebViewActivity.open(this, "尊享卡激活及提货说明书", "https://assets.example/vipCardUseInstructions.html")
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_zun_xiang_card
    }

    override fun viewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentItem = intent.getIntExtra(CURRENTITEM, 0)
        titles.add("全部")
        titles.add("未使用")
        titles.add("服务中")
        titles.add("已完成")
        titles.add("已转赠")
        titles.add("已失效")
        fragments.apply {
            // The first tab is created without an argument, and the others with 1 to 5 in the same
            // order as the titles.
            add(ZunXiangSortFragment.newInstance())
            add(ZunXiangSortFragment.newInstance(1))
            add(ZunXiangSortFragment.newInstance(2))
            add(ZunXiangSortFragment.newInstance(3))
            add(ZunXiangSortFragment.newInstance(4))
            add(ZunXiangSortFragment.newInstance(5))
        }
        findViewById<ViewPager2>(R.id.viewpager).adapter =
            MyPager2FragmentStateAdapter(this, fragments, titles)
        // attach() links the tabs to the pager, and each tab takes its label from titles at its
        // position.
        TabLayoutMediator(
            findViewById(R.id.tablayout),
            findViewById(R.id.viewpager)
        ) { tab, position ->
            tab.text = titles[position]
        }.attach()
        // The limit equals the page count, 6, so every page stays within the offscreen range and
        // is kept while swiping.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = titles.size
        // Passing false jumps straight to the requested tab without scrolling through the pages in
        // between.
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(currentItem, false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing extra both fall back to tab 0.
        val currentItem = intent?.getIntExtra(CURRENTITEM, 0) ?: 0
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(currentItem, false)
    }

    companion object {
        val CURRENTITEM = "currentItem"
        /**
         * The default currentItem of 0 opens the 全部 tab, and values 1 to 5 select the tabs in
         * titles order.
         */
        fun startActivity(context: Context, currentItem: Int = 0) {
            val intent = Intent(context, ZunXiangCardActivity::class.java)
            intent.putExtra(CURRENTITEM, currentItem)
            context.startActivity(intent)
        }
    }
}
