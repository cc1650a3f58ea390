/*
 * Builds the article tabs once the view model returns them: each tab's value becomes a title and
 * its key is passed to ArticleFragment.newInstance. The two lists are built from the same tab list
 * in the same order, so page i shows title i.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseViewModelActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.moment.fragment.ArticleFragment
import com.mq.kiddo.mall.ui.moment.viewmodel.MomentArticleViewModel

/**
 * 文章：one ArticleFragment per tab of ARTICLE_TAB_LIST (tab value is the title, key the pageSource).
 */
class MomentArticleActivity : BaseViewModelActivity<MomentArticleViewModel>() {

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, MomentArticleActivity::class.java))
        }
    }

    override fun layoutRes(): Int = R.layout.activity_moment_article

    override fun viewModelClass(): Class<MomentArticleViewModel> = MomentArticleViewModel::class.java

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        mViewModel.tabResult.observe(this) { bean ->
            val tabs = bean?.tabList ?: arrayListOf()
            val titles = tabs.map { it.value }.toMutableList()
            val fragments = tabs.map { ArticleFragment.newInstance(it.key) as Fragment }.toMutableList()
            val viewPager = findViewById<ViewPager2>(R.id.viewpager)
            // Each new result replaces the adapter and attaches a new mediator, so the tabs are
            // rebuilt rather than appended.
            viewPager.adapter = MyPager2FragmentStateAdapter(this, fragments, titles)
            // The adapter is set first because TabLayoutMediator.attach needs the pager to have
            // one.
            TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
                tab.text = titles[position]
            }.attach()
        }
        mViewModel.getArticleTab()
    }
}
