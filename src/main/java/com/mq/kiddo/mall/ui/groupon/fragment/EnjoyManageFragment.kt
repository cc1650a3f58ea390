/*
 * Builds a tab pager of EnjoyManageSortFragment pages, with an optional extra first tab chosen by
 * the hasAll argument that newInstance stores. initView fills the parallel titles and fragments
 * lists and hands both to the pager adapter. TabLayoutMediator then labels each tab from titles by
 * position.
 */
package com.mq.kiddo.mall.ui.groupon.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.viewmodel.BaseViewModelFragment
import app.base.viewmodel.BaseViewModel
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter

//超享团我的拼团
class EnjoyManageFragment : BaseViewModelFragment<BaseViewModel>() {
    /**
     * Filled in matching order with fragments. Entry n here must name page n there, since the
     * mediator reads titles by pager position.
     */
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()
    override fun viewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_enjoy_manage
    }

    override fun initView() {
        super.initView()
        //判断是否有 全部这个tab
        if (arguments?.getBoolean("hasAll", false) == true) {
            titles.add("全部")
            titles.add("待成团")
            titles.add("已成团")
            titles.add("已取消")
            fragments.add(EnjoyManageSortFragment.newInstance(-1, true))
            fragments.add(EnjoyManageSortFragment.newInstance(0, true))
            fragments.add(EnjoyManageSortFragment.newInstance(1, true))
            fragments.add(EnjoyManageSortFragment.newInstance(2, true))
        } else {
            titles.add("待成团")
            titles.add("已成团")
            titles.add("已取消")
            fragments.add(EnjoyManageSortFragment.newInstance(0))
            fragments.add(EnjoyManageSortFragment.newInstance(1))
            fragments.add(EnjoyManageSortFragment.newInstance(2))
        }

        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = MyPager2FragmentStateAdapter(this, fragments, titles)
        //左滑右滑功能
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tab_coupon), requireView().findViewById<ViewPager2>(R.id.viewpager)) { tab, position ->
            tab.text = titles[position]
        }.attach()

        // A limit equal to the tab count (3 or 4) keeps every page alive, so switching tabs
        // doesn't rebuild them. Page 0 is then selected without animation.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = titles.size
        requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(0, false)

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * initView reads the flag back under the same "hasAll" key, with false as the default.
         */
        fun newInstance(hasAll: Boolean): EnjoyManageFragment {
            val args = Bundle()
            args.putBoolean("hasAll", hasAll)
            val fragment = EnjoyManageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
