/*
 * Hosts one home tab and places a HomeSortFragment in layout_home_sub once the page's components
 * arrive. Loading runs as a chain: preConfig, then the pre observer, homeConfig, the home observer
 * and toNextFragment. lazyLoadData starts the chain on first display, and pull-to-refresh restarts
 * it. Both observers use this fragment as their lifecycle owner.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelFragment
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel

class HomeSubFragment: BaseViewModelFragment<HomeSortViewModel>() {
    private var mIndex:  Int = 0         // 第个几Index
    private var mHomeId:String = ""      //首页id
    private var pageName = ""            //页面名称
    /**
     * Passed unchanged into every HomeSortFragment this class creates.
     */
    private var mIsFirst: Boolean = false
    override fun viewModelClass(): Class<HomeSortViewModel> {
        return HomeSortViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_home_sub
    }
    companion object {
        fun newInstance(param1: Int, param: String,isFirst: Boolean) =
            HomeSubFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", param1)
                    putString("param", param)
                    putBoolean("isFirst",isFirst)
                }
            }
    }

    override fun initView() {
        // These keys match the ones newInstance writes; missing arguments fall back to an empty
        // id, index 0 and false.
        mHomeId = arguments?.getString("param")?:""
        mIndex = arguments?.getInt("index")?:0
        mIsFirst = arguments?.getBoolean("isFirst")?:false

        mViewModel.pre.observe(this){
            if (it.code == 200 && it.data != null) {
                pageName = it.data!!.pageName
                // The config key joins the release page id and the page id with a hyphen, so 12
                // and 34 give 12-34; a null id becomes the text null, because Kotlin's nullable
                // plus still concatenates.
                mViewModel.homeConfig((it.data?.releasePageDTO?.id + "-" + it.data!!.releasePageDTO.pageId)!!, it.data!!.releasePageDTO.pageId)
                (parentFragment as? HomeFatherFragment)?.run {
                    // Only the first tab writes the parent's mSecondHistoryPageId, and this is
                    // skipped when the parent is not a HomeFatherFragment.
                    if (mIndex == 0) {
                        mSecondHistoryPageId = it.data?.releasePageDTO?.id ?: ""
                    }

                }
            }
        }

        mViewModel.home.observe(this){
            // The spinner stops before the code check, so failed responses also end the refresh.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refres_sub).isRefreshing = false

            if (it.code == 200 && it.data != null) {
                // An empty component list leaves the child container unchanged.
                if (it.data!!.componentData.isNotEmpty()) {
                    it.data!!.homePage = it.data!!.homePage?:ReleasePageBean()
                    toNextFragment(it.data!!.componentData)
                }
            }
        }

        // This removes the current child fragments and adds a hidden HomeSortFragment under the
        // switch-nav tag before reloading. A later
        // response then adds and shows another one.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refres_sub).setOnRefreshListener {
            val fmTransition = childFragmentManager
            val ft = fmTransition.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fmTransition.fragments.forEach { ft.remove(it) }
            val fragment = HomeSortFragment.newInstance(mIndex,mHomeId,mIsFirst)
            ft.add(R.id.layout_home_sub, fragment, "fragment_switch_nav_$mHomeId")
            ft.hide(fragment)
            ft.commit()
            mViewModel.preConfig(mHomeId)
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        mViewModel.preConfig(mHomeId)
    }

    fun toNextFragment(data: List<ComponentData>) {
        // A component named pageSwitchNav only changes the tag to fragment_switch_nav_<id>;
        // otherwise the tag is fragment_child_switch_nav_<id>, and both branches build the same
        // fragment.
        var isSwitchNav = false
        for (component in data) {
            if (component.name == "pageSwitchNav") {
                isSwitchNav = true
            }
        }
        val fmTransition = childFragmentManager
        val ft = fmTransition.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

        val fragment = if (isSwitchNav) {
            HomeSortFragment.newInstance(mIndex,mHomeId,mIsFirst).also {
                ft.add(R.id.layout_home_sub, it, "fragment_switch_nav_$mHomeId")
                ft.show(it)
            }
        } else {
            HomeSortFragment.newInstance(mIndex,mHomeId,mIsFirst).also {
                ft.add(R.id.layout_home_sub, it, "fragment_child_switch_nav_$mHomeId")
                ft.show(it)
            }
        }

        ft.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
