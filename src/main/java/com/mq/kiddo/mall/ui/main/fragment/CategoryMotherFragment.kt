/*
 * Shows one category group as a tabbed pager of sub-category pages, loaded lazily. lazyLoadData
 * asks the view model for categories at depth 3 within the group id passed to newInstance. A null
 * or empty result and a request error both show the error panel, while a non-empty list hides the
 * panels and builds the pager through initViewPager. The retry button restores the loading panel
 * and repeats the same request. Each top-level category becomes a CategorySortFragment tab that
 * carries its id, title and sub-categories.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.LinearLayout
import android.widget.TextView
import android.os.Bundle
import android.view.View

import app.base.viewmodel.BaseViewModelFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.main.repository.NewCategory
import com.mq.kiddo.mall.ui.main.viewmodel.CategoryMotherViewModel
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout

class CategoryMotherFragment : BaseViewModelFragment<CategoryMotherViewModel>() {

    /**
     * Replaced on every non-empty result, so a repeated load swaps in a new pager adapter.
     */
    private var mAdapter: LazyFragmentPagerAdapter? = null

    companion object {
        /**
         * Stores the group id under "id", which lazyLoadData reads back as categoryGroupId.
         */
        fun newInstance(id: String): CategoryMotherFragment {
            val bundle = Bundle()
            bundle.putString("id", id)
            val fragment = CategoryMotherFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutRes() = R.layout.fragment_category_mother

    override fun viewModelClass() = CategoryMotherViewModel::class.java

    override fun initView() {
        super.initView()

        // Switches back to the loading panel before re-requesting, so the observers below decide
        // which panel is finally visible.
        requireView().findViewById<TextView>(R.id.btn_retry).clickWithTrigger {
            requireView().findViewById<View>(R.id.container_loading).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.container_error).visibility = View.GONE
            lazyLoadData()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            GoodsSearchActivity.open(requireContext())
        }

        mViewModel.getCategoryListResult().observe(this) {
            // An empty list is treated like a failed request, and the pager built earlier is left
            // as it was.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.container_loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_error).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.container_loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_error).visibility = View.GONE
                initViewPager(it)
            }
        }

        mViewModel.categoryListError.observe(this) {
            requireView().findViewById<View>(R.id.container_loading).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.container_error).visibility = View.VISIBLE
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        val map = hashMapOf<String, Any>()
        map["depth"] = 3
        // Missing arguments send an empty group id rather than putting null in the map.
        map["categoryGroupId"] = arguments?.getString("id") ?: ""
        mViewModel.goodsCategory(map)
    }

    private fun initViewPager(list: ArrayList<NewCategory>?) {
        val tabList = FragmentPagerItems.with(requireContext())
        if (list != null) {
            // Tab order follows list order. A null title becomes an empty tab label, while the
            // bundle keeps the raw title.
            list.forEachIndexed { index, it ->
                tabList.add(
                    FragmentPagerItem.of(
                        it.title ?: "",
                        CategorySortFragment::class.java,
                        Bundle().apply {
                            putString("rootCateId", it.id)
                            putString("title", it.title)
                            putParcelableArrayList("data", it.subCategories)
                        }
                    )
                )
            }
        }

        mAdapter = LazyFragmentPagerAdapter(childFragmentManager, tabList.create(), 1)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // Setting the limit to the page count keeps every page alive once created. For example,
        // with five categories no page is torn down while swiping between them.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mAdapter?.count ?: 1
        // The tab strip is bound after the adapter is attached so that it can build its tabs from
        // the pager's pages.
        requireView().findViewById<SmartTabLayout>(R.id.tablayout).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
