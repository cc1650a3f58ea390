/*
 * Shows a two-column grid of goods that match a search keyword, with tabs to sort by default
 * order, sales, price or shelf time, plus pull-to-refresh and paged loading. Each request goes
 * through mViewModel.goodsList with a GoodsRequestBody, and the results come back on
 * mViewModel.data, which initView observes. isRefresh is set before each request and decides
 * whether the returned page replaces the list or is appended to it. currentItem and orderUp hold
 * the chosen sort, and getSort turns them into the sort list used by refresh, load-more, lazy load
 * and search. lazyLoadData sends the first request and also asks for the sales switch, whose
 * result shows or hides the sales tab.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.GoodsAdapter
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsListVM
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import android.widget.ImageView

class SearchGoodFragment : BaseViewModelFragment<GoodsListVM>() {
    companion object {
        /**
         * Sent as the page size on every request built here.
         */
        const val PAGE_SIZE = 20
        /**
         * DEFAULT, PRICE, TIME and SALE are the values of currentItem; getSort sends any value
         * other than DEFAULT, PRICE or SALE as the upShelfTime sort.
         */
        const val DEFAULT = 0
        const val PRICE = 1
        const val TIME = 2
        const val SALE = 3
    }

    private var currentItem = DEFAULT
    /**
     * Flipped on each tap of the price tab. The price sort sends its negation as the second flag,
     * so true shows the up icon and sends false.
     */
    private var orderUp = false
    private var mKeyWord = ""
    /**
     * One-based page number. Refresh, tab taps and search reset it to 1, and load-more increments
     * it.
     */
    private var curPage = 1
    /**
     * Shared by refresh, tab taps, search and lazy load. Tab taps only change sortDTOS and
     * currentPage, so the keyword, page size and condition from the previous request built on it
     * are reused.
     */
    private val body by lazy {
        GoodsRequestBody()
    }
    private val bodyCondition by lazy {
        GoodsRequestBody.ConditionBean()
    }
    private val sortBody by lazy {
        GoodsRequestBody.SortDTOSBean()
    }
    private val data = mutableListOf<GoodsEntity>()
    /**
     * Backed by data, so the adapter's replaceData and addData calls work on this list.
     */
    private val goodsAdapter: GoodsAdapter? by lazy {
        GoodsAdapter(requireContext(), data)
    }


    override fun viewModelClass(): Class<GoodsListVM> {
        return GoodsListVM::class.java
    }

    /**
     * True means the next result replaces the list and may show the empty view, and false means it
     * is appended. It must be set before the request, because the observer reads it only when the
     * result arrives.
     */
    private var isRefresh = true
    override fun layoutRes(): Int {
        return R.layout.fragment_search_good
    }

    /**
     * Reloads page 1 with the current keyword and sort.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        curPage = 1
        body.run {
            condition = bodyCondition
            bodyCondition.needResources = true
            sortDTOS = getSort()
            this.currentPage = curPage
            pageSize = PAGE_SIZE
            itemName = mKeyWord
            mViewModel.goodsList(this)
        }
    }

    /**
     * Builds a fresh request body instead of using body, so paging does not change the shared
     * body. It also stops the swipe spinner so that only the load-more indicator runs.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        // For example, after the first page curPage goes from 1 to 2 and page 2 is requested.
        curPage++
        GoodsRequestBody().run {
            condition = GoodsRequestBody.ConditionBean()
            condition.needResources = true
            sortDTOS = getSort()
            this.currentPage = curPage
            pageSize = PAGE_SIZE
            itemName = mKeyWord
            mViewModel.goodsList(this)
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(
            onRefreshListener
        )
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = goodsAdapter

        goodsAdapter?.apply {
            bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv))
            setEnableLoadMore(true)
            setOnLoadMoreListener(onRequestLoadMoreListener, requireView().findViewById<RecyclerView>(R.id.rv))
            // Opens the detail screen for the tapped entity, with its id passed as a string.
            setOnItemClickListener { adapter, _, position ->
                val entity = adapter.getItem(position) as GoodsEntity
                GoodsDetailActivity.open(
                    requireContext(),
                    entity.id.toString(),
                    entity.itemName,
                    "Kiddol圈进入",
                    "serch_list"
                )
            }
        }

        // Handles every page result, whether it came from a refresh, a tab, a search or load-more.
        mViewModel.data.observe(this) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            }
            if (isRefresh) {
                // Ends load-more first. The check further down calls loadMoreComplete for a
                // non-empty page, which turns paging back on.
                goodsAdapter?.loadMoreEnd()
                if (it.isNullOrEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cc_empty_goods).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cc_empty_goods).visibility = View.GONE
                    goodsAdapter?.replaceData(it)
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cc_empty_goods).visibility = View.GONE
                // An appended page shows the list even when it is empty, and the empty view stays
                // hidden.
                goodsAdapter?.addData(it)
            }
            // An empty page, such as page 3 returning no items, ends load-more so no further pages
            // are requested.
            if (it.isNullOrEmpty()) {
                goodsAdapter?.loadMoreEnd()
            } else {
                goodsAdapter?.loadMoreComplete()
            }
        }
        // A null result is ignored, and the sales tab is shown only when isShow is "1".
        mViewModel.switchResult.observe(this) {
            if (it == null) {
                return@observe
            }
            requireView().findViewById<TextView>(R.id.tv_sale).visibility = if (it.isShow == "1") View.VISIBLE else View.GONE
        }
        // Tapping the tab that is already active returns early. isRefresh has already been set to
        // true by then.
        requireView().findViewById<TextView>(R.id.tv_default).setOnClickListener {
            isRefresh = true
            if (currentItem == DEFAULT) {
                return@setOnClickListener
            }
            currentItem = DEFAULT
            defaultConfig()
            requireView().findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
            requireView().findViewById<TextView>(R.id.tv_default).paint.isFakeBoldText = true
            requireView().findViewById<TextView>(R.id.tv_default).setTextColor(Color.parseColor("#000000"))
            curPage = 1

            // The sort is set directly here instead of through getSort, but the value matches what
            // getSort gives for DEFAULT.
            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
            body.currentPage = curPage

            mViewModel.goodsList(body)
        }
        requireView().findViewById<TextView>(R.id.tv_sale).setOnClickListener {
            isRefresh = true
            if (currentItem == SALE) {
                return@setOnClickListener
            }
            currentItem = SALE
            defaultConfig()
            requireView().findViewById<TextView>(R.id.tv_sale).paint.isFakeBoldText = true
            requireView().findViewById<TextView>(R.id.tv_sale).setTextColor(Color.parseColor("#000000"))
            requireView().findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
            curPage = 1
            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("sale", false))
            body.currentPage = curPage
            mViewModel.goodsList(body)
        }
        // The price tab has no early return: each tap flips the order and reloads page 1, even
        // when price is already the chosen sort.
        requireView().findViewById<TextView>(R.id.tv_price).setOnClickListener {
            isRefresh = true
            orderUp = !orderUp
            currentItem = PRICE
            requireView().findViewById<ImageView>(R.id.iv_order_price).setImageResource(if (orderUp) R.mipmap.ic_price_up else R.mipmap.ic_price_down)
            defaultConfig()
            requireView().findViewById<TextView>(R.id.tv_price).paint.isFakeBoldText = true
            requireView().findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#000000"))
            curPage = 1
            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("price", !orderUp))
            body.currentPage = curPage
            mViewModel.goodsList(body)
        }
        requireView().findViewById<TextView>(R.id.tv_time).setOnClickListener {
            isRefresh = true
            if (currentItem == TIME) {
                return@setOnClickListener
            }
            currentItem = TIME
            defaultConfig()
            requireView().findViewById<TextView>(R.id.tv_time).paint.isFakeBoldText = true
            requireView().findViewById<TextView>(R.id.tv_time).setTextColor(Color.parseColor("#000000"))
            requireView().findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
            curPage = 1
            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("upShelfTime", false))
            body.currentPage = curPage
            mViewModel.goodsList(body)
        }
    }

    /**
     * Resets all four tabs to grey, non-bold text. Each tab handler calls this first and then
     * highlights its own tab.
     */
    private fun defaultConfig() {
        requireView().findViewById<TextView>(R.id.tv_default).paint.isFakeBoldText = false
        requireView().findViewById<TextView>(R.id.tv_default).setTextColor(Color.parseColor("#B2B2B2"))
        requireView().findViewById<TextView>(R.id.tv_sale).paint.isFakeBoldText = false
        requireView().findViewById<TextView>(R.id.tv_sale).setTextColor(Color.parseColor("#B2B2B2"))
        requireView().findViewById<TextView>(R.id.tv_price).paint.isFakeBoldText = false
        requireView().findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#B2B2B2"))
        requireView().findViewById<TextView>(R.id.tv_time).paint.isFakeBoldText = false
        requireView().findViewById<TextView>(R.id.tv_time).setTextColor(Color.parseColor("#B2B2B2"))
    }
    /**
     * Always returns a single-element list built from currentItem and orderUp.
     */
    private fun getSort(): List<GoodsRequestBody.SortDTOSBean> {
        return listOf(
            when (currentItem) {
                DEFAULT -> {
                    GoodsRequestBody.SortDTOSBean("defalut", false)
                }
                PRICE -> {
                    GoodsRequestBody.SortDTOSBean("price", !orderUp)
                }
                SALE -> {
                    //根据销量
                    GoodsRequestBody.SortDTOSBean("sale", false)
                }
                else -> {
                    GoodsRequestBody.SortDTOSBean("upShelfTime", false)
                }
            }
        )
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        body.run {
            // Puts a new condition on body, which replaces bodyCondition until a refresh or search
            // assigns bodyCondition again.
            condition = GoodsRequestBody.ConditionBean()
            condition.needResources = true
            sortBody.sortBy = "defalut"
            sortBody.isDesc = false
            sortDTOS = getSort()
            this.currentPage = curPage
            pageSize = PAGE_SIZE
            itemName = mKeyWord
            // Asks for the sales switch here, once per lazy load, and switchResult then toggles
            // the sales tab.
            mViewModel.sortSalesSwitch()
            mViewModel.goodsList(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Before lazy loading, this only stores the keyword, and lazyLoadData sends it in the first
     * request.
     */
    fun search(key: String) {
        mKeyWord = key;
        if (lazyLoaded) {
            isRefresh = true
            curPage = 1
            body.run {
                condition = bodyCondition
                bodyCondition.needResources = true
                sortDTOS = getSort()
                this.currentPage = curPage
                pageSize = PAGE_SIZE
                itemName = mKeyWord
                mViewModel.goodsList(this)
            }
        }
    }
}
