/*
 * MyGrouponActivity shows the user's groupons as two pages in a ViewPager2 linked to a TabLayout.
 * The first page is NormalGrouponFragment and the second is EnjoyManageFragment built with true.
 * The open helper passes the starting page as the "index" extra, which initView reads last, after
 * the adapter and tabs are attached.
 */
package com.mq.kiddo.mall.ui.groupon.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.groupon.fragment.EnjoyManageFragment
import com.mq.kiddo.mall.ui.groupon.vm.GrouponDetailViewModel
import app.base.viewmodel.BaseViewModelActivity

class MyGrouponActivity : BaseViewModelActivity<GrouponDetailViewModel>() {
    /**
     * titles and fragments are parallel lists that must keep the same length and order, because
     * the tab mediator labels position n with titles[n].
     */
    private val titles: MutableList<String> = mutableListOf()
    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun layoutRes(): Int {
        return R.layout.activity_my_groupon
    }

    override fun viewModelClass(): Class<GrouponDetailViewModel> {
        return GrouponDetailViewModel::class.java
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        titles.add("普通拼团")
        titles.add("超享团")

        fragments.add(NormalGrouponFragment())
        fragments.add(EnjoyManageFragment.newInstance(true))
        // Swiping is turned off, so pages change only through the tabs.
        findViewById<ViewPager2>(R.id.viewpager).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewpager).adapter =
            MyPager2FragmentStateAdapter(this, fragments, titles)
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_coupon),
            findViewById<ViewPager2>(R.id.viewpager)
        ) { tab, position ->
            tab.text = titles[position]
        }.attach()
        // The limit equals the page count (2), so neither page is dropped when off screen.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = titles.size
        // A missing extra gives page 0, and false jumps without the scroll animation; ViewPager2
        // clamps an out-of-range index to a valid page.
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(intent.getIntExtra("index", 0), false)

    }

    companion object {
        fun open(context: Context, index: Int = 0) {

            val intent = Intent(context, MyGrouponActivity::class.java).apply {
                putExtra("index", index)
            }
            context.startActivity(intent)
        }

    }
}
