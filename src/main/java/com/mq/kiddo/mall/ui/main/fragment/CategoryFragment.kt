/*
 * Shows a two-pane category browser: a left list of parent categories whose first row is a brand
 * entry inserted locally, and a right side that shows either a sub-category list or an
 * alphabetical brand list with a letter sidebar. getData asks the view model for categories and
 * brands. The observers registered in initView copy each result into the mutable lists the
 * adapters were built on, then notify the adapters. currentSelectPosition and currentSelectId
 * carry the chosen parent across reloads, so a refresh keeps the same category selected when its
 * id is still present. The observers use the lateinit adapters, so the init methods called in
 * initView must have run before any result is delivered.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.main.adapter.BrandAdapter
import com.mq.kiddo.mall.ui.main.adapter.CategoryLeftAdapter
import com.mq.kiddo.mall.ui.main.adapter.OnDetailCategoryClick
import com.mq.kiddo.mall.ui.main.adapter.SubCategoryAdapter
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS
import com.mq.kiddo.mall.ui.main.repository.Category
import com.mq.kiddo.mall.ui.main.repository.CategoryTwo
import com.mq.kiddo.mall.ui.main.repository.SubCategoryThree
import com.mq.kiddo.mall.ui.main.view.SideBarSortView
import com.mq.kiddo.mall.ui.main.view.TopSmoothScroller
import com.mq.kiddo.mall.ui.main.viewmodel.CategoryViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

/**
 * 商品分类
 *
 */
class CategoryFragment : BaseViewModelFragment<CategoryViewModel>() {

    /**
     * Set up by the init methods; each adapter holds the matching list below, so the lists are
     * changed in place and never reassigned.
     */
    private lateinit var adapterLeft: CategoryLeftAdapter
    private lateinit var subCategoryAdapter: SubCategoryAdapter
    private lateinit var brandAdapter: BrandAdapter
    /**
     * Index in data of the highlighted parent row; 0 is the brand row.
     */
    private var currentSelectPosition = 0
    /**
     * Server categories with the brand row at index 0.
     */
    private val data = mutableListOf<Category>()
    /**
     * Sub-categories of the selected parent, shown by subCategoryAdapter.
     */
    private val dataTwo = mutableListOf<CategoryTwo>()
    /**
     * Brands in list order; the sidebar matches rows by firstLetter.
     */
    private val brandList = mutableListOf<BrandDTOS>()
    /**
     * Id of the selected parent, kept so a reload can find the same category again.
     */
    private var currentSelectId = "0"
    /**
     * Last scroll state reported by the brand list; -1 means no scroll is being tracked, so
     * onScrolled leaves the sidebar alone.
     */
    private var mScrollState = -1

    companion object {
        const val TYPE_MAIN = 0     //主页面
        const val TYPE_OTHER = 1    //其它

        /**
         * The from argument controls the back button: TYPE_MAIN hides it.
         */
        fun newInstance(from: Int) = CategoryFragment().apply {
            arguments = Bundle().apply {
                putInt("from", from)
            }
        }
    }

    override fun layoutRes() = R.layout.fragment_category

    override fun viewModelClass() = CategoryViewModel::class.java

    /**
     * Scans data for the first row whose id equals currentSelectId and falls back to 0, the brand
     * row. Example: a selected id "12" that moves to index 5 after a reload returns 5; an id that
     * is gone returns 0.
     */
    private fun findSelectIndex(): Int {
        data.forEach {
            if (it.id == currentSelectId) {
                return data.indexOf(it)
            }
        }
        return 0
    }

    /**
     * Sends both requests; each result observer stops the refresh spinner.
     */
    private fun getData() {
        mViewModel.goodsCategory()
        mViewModel.getGrandGroup()
    }

    /**
     * 跳转品牌
     */
    private fun initBrandRv() {
        requireView().findViewById<RecyclerView>(R.id.rv_brand).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_brand).layoutManager = LinearLayoutManager(requireContext())
        //跳转到指定位置
        val smoothScroller = TopSmoothScroller(requireContext())
        brandAdapter = BrandAdapter(requireContext(), brandList)
        // Opens the brand list for the tapped brand's id and name.
        brandAdapter.setOnItemClickListener { adapter, view, position ->
            BrandListActivity.open(
                requireContext(),
                brandList[position].id.toString(),
                brandList[position].name
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rv_brand).adapter = brandAdapter
        // A touched letter scrolls to the first brand with that firstLetter. The one
        // smoothScroller is reused with a new target each time. When no brand has the letter,
        // nothing scrolls.
        requireView().findViewById<SideBarSortView>(R.id.sidebar_brand).setOnSideBarListener(object : SideBarSortView.OnSideBarLayoutListener {
            override fun onSideBarScrollUpdateItem(s: String) {
                for (index in brandList.indices) {
                    if (brandList[index].firstLetter == s) {
                        smoothScroller.targetPosition = index
                        val linearLayoutManager = requireView().findViewById<RecyclerView>(R.id.rv_brand).layoutManager as LinearLayoutManager
                        linearLayoutManager.startSmoothScroll(smoothScroller)
                        break
                    }
                }
            }

            override fun onSideBarScrollEndHideText() {
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_brand).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Records the state so onScrolled follows only scrolls that reported a state change.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mScrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only the visible list controls pull-to-refresh. Refresh stays enabled when the
                // list is empty or its first attached child is not above the top edge.
                if (requireView().findViewById<RecyclerView>(R.id.rv_brand).visibility == View.VISIBLE) {
                    //列表滚动到顶部时才可下拉刷新
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category).isEnabled = recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
                }

                // Syncs the sidebar only while a state change is being tracked.
                if (mScrollState != -1) {
                    val firstVisibleItemPosition =
                        if (recyclerView.layoutManager is LinearLayoutManager)
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        else 0
                    // Highlights the letter of the top visible brand.
                    requireView().findViewById<SideBarSortView>(R.id.sidebar_brand).onitemScrollUpdateText(brandList[firstVisibleItemPosition].firstLetter)
                    //滚动停止后重置滚动状态
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        // After the list comes to rest, later onScrolled calls are ignored until
                        // the next state change.
                        mScrollState = -1
                    }
                }
            }
        })
    }

    /**
     * 选中某个分类
     */
    private fun initRightRv() {
        requireView().findViewById<RecyclerView>(R.id.rv_right).layoutManager = LinearLayoutManager(requireContext())
        subCategoryAdapter = SubCategoryAdapter(requireContext(), dataTwo)
        requireView().findViewById<RecyclerView>(R.id.rv_right).adapter = subCategoryAdapter

        // Tapping a third-level item opens the goods list with its title and id.
        subCategoryAdapter.setOnDetailCategoryClick(object : OnDetailCategoryClick {
            override fun onDetailCategoryClick(item: SubCategoryThree, position: Int) {
                GoodsListActivity.open(requireContext(), item.title, item.id.toString())
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_right).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Same pull-to-refresh rule as the brand list, applied while this list is shown.
                if (requireView().findViewById<RecyclerView>(R.id.rv_right).visibility == View.VISIBLE) {
                    //列表滚动到顶部时才可下拉刷新
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category).isEnabled = recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
                }
            }
        })
    }

    /**
     * 选中父分类
     */
    private fun initRvAll() {
        requireView().findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(requireContext())
        adapterLeft = CategoryLeftAdapter(requireContext(), data)
        requireView().findViewById<RecyclerView>(R.id.rv_left).adapter = adapterLeft

        requireView().findViewById<RecyclerView>(R.id.rv_left).addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Tapping the row that is already selected does nothing.
                if (currentSelectPosition == position) return
                // Row 0 is the brand entry and shows the brand panel; any other row shows the
                // sub-category list.
                showBrandPanel(position == 0)
                // Only non-brand rows with a non-null sub-category list refill dataTwo; otherwise
                // dataTwo keeps its contents.
                if (position != 0 && data[position].subCategories != null) {
                    dataTwo.clear()
                    this@CategoryFragment.dataTwo.addAll(data[position].subCategories!!)
                    subCategoryAdapter.notifyDataSetChanged()
                }

                // Clears the old flag before setting the new one, so one row is flagged. Example:
                // moving from 2 to 4 sets data[2].selected false, data[4].selected true and
                // currentSelectId to data[4].id.
                val prePosition = currentSelectPosition
                currentSelectPosition = position
                data[prePosition].selected = false
                data[currentSelectPosition].selected = true
                currentSelectId = data[currentSelectPosition].id
                adapterLeft.setCurrentSelectPos(currentSelectPosition)
                adapterLeft.notifyDataSetChanged()
            }
        })
    }

    /**
     * The two right-side panels are never visible together.
     */
    private fun showBrandPanel(show: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.rv_right).visibility = if (show) View.GONE else View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.container_brand).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category).setColorSchemeResources(R.color.colorAccent)
        // A pull resets the brand scroll tracking and reloads categories and brands.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category).setOnRefreshListener {
            mScrollState = -1
            getData()
        }
    }

    override fun initView() {
        super.initView()
        // Without arguments from is null, which is not TYPE_MAIN, so the back button is shown.
        val from = arguments?.getInt("from", 0)
        requireView().findViewById<TextView>(R.id.btn_back).visibility = if (from == TYPE_MAIN) View.GONE else View.VISIBLE
        initSwipeRefresh()
        //初始化左侧列表
        initRvAll()
        //初始化右侧列表
        initRightRv()
        //初始化品牌列表
        initBrandRv()
        mViewModel.showLoading.observe(this) {
            requireView().findViewById<View>(R.id.container_loading).visibility = if (it) View.VISIBLE else View.GONE
        }
        mViewModel.showEmpty.observe(this) {
            requireView().findViewById<View>(R.id.container_empty).visibility = if (it) View.VISIBLE else View.GONE
        }
        mViewModel.showError.observe(this) {
            // An error ends the refresh spinner before the error view is toggled.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category).isRefreshing = false
            requireView().findViewById<LinearLayout>(R.id.container_error).visibility = if (it) View.VISIBLE else View.GONE
        }
        mViewModel.goodsCategory.observe(this) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category).isRefreshing = false
            // Rebuilds data in place because adapterLeft holds this list.
            data.clear()
            data.addAll(it)
            // The brand row has an empty id and the title 品牌. Inserting it at index 0 shifts every
            // server category down by one.
            data.add(0, Category("", "", null, "品牌", false))
            // Restores the previous choice by id rather than by index, because the inserted row
            // and a changed server list can move positions.
            currentSelectPosition = findSelectIndex()
            data[currentSelectPosition].selected = true
            adapterLeft.setCurrentSelectPos(currentSelectPosition)
            adapterLeft.notifyDataSetChanged()
            // Matches the right panel to the restored row and refills sub-categories only for a
            // real category.
            showBrandPanel(currentSelectPosition == 0)
            if (currentSelectPosition != 0) {
                dataTwo.clear()
                data[currentSelectPosition].subCategories?.let { dataTwo.addAll(it) }
                subCategoryAdapter.notifyDataSetChanged()
            }
        }

        // Replaces brands in place for brandAdapter and stops the spinner.
        mViewModel.grandList.observe(this) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category).isRefreshing = false
            brandList.clear()
            brandList.addAll(it)
            brandAdapter.notifyDataSetChanged()
        }

        // Fills the sidebar's letters and requests a new layout so they are redrawn.
        mViewModel.letterList.observe(this) {
            requireView().findViewById<SideBarSortView>(R.id.sidebar_brand).list.clear()
            requireView().findViewById<SideBarSortView>(R.id.sidebar_brand).list.addAll(it)
            requireView().findViewById<SideBarSortView>(R.id.sidebar_brand).requestLayout()
        }

        // Retry resets scroll tracking and reloads through initData.
        requireView().findViewById<TextView>(R.id.btn_retry).setOnClickListener {
            mScrollState = -1
            initData()
        }
        // Back closes the hosting activity.
        requireView().findViewById<TextView>(R.id.btn_back).setOnClickListener { activity?.finish() }
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener { GoodsSearchActivity.open(requireContext()) }
    }

    override fun initData() {
        super.initData()
        getData()
    }

    /**
     * Adds nothing beyond the base teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
