/*
 * Shows the follow and fans lists of one user as two pager pages with tabs. titles and fragments
 * are index-aligned: page 0 is the TYPE_MY_FOLLOW list and page 1 the TYPE_FOLLOW_MY list, both
 * for the userId from the Intent. The index extra picks the page shown first.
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
import com.mq.kiddo.mall.ui.moment.fragment.UserFollowSortFragment
import com.mq.kiddo.mall.ui.moment.viewmodel.UserFollowViewModel

/**
 * 关注 / 粉丝 列表
 */
class UserFollowActivity : BaseViewModelActivity<UserFollowViewModel>() {

    companion object {
        /**
         * index 0 opens the follow list, 1 the fans list of the user userId.
         */
        fun open(context: Context, index: Int, userId: String) {
            context.startActivity(
                Intent(context, UserFollowActivity::class.java).putExtra("index", index)
                    .putExtra("userId", userId)
            )
        }
    }

    /**
     * Order must match the fragments list built in initView.
     */
    private val titles = mutableListOf("关注", "粉丝")

    override fun layoutRes(): Int = R.layout.activity_user_follow

    override fun viewModelClass(): Class<UserFollowViewModel> = UserFollowViewModel::class.java

    override fun initView() {
        super.initView()
        // A missing userId becomes an empty string passed to both fragments.
        val userId = intent.getStringExtra("userId") ?: ""
        // Without the extra the follow list opens.
        val index = intent.getIntExtra("index", 0)
        val fragments = mutableListOf<Fragment>(
            UserFollowSortFragment.newInstance(UserFollowSortFragment.TYPE_MY_FOLLOW, userId),
            UserFollowSortFragment.newInstance(UserFollowSortFragment.TYPE_FOLLOW_MY, userId)
        )
        val viewPager = findViewById<ViewPager2>(R.id.viewpager)
        viewPager.adapter = MyPager2FragmentStateAdapter(this, fragments, titles)
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
        // Called after attach without smooth scrolling, so the chosen page shows straight away
        // instead of sliding over from page 0.
        viewPager.setCurrentItem(index, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
