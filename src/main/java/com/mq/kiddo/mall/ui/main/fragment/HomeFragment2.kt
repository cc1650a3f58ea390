/*
 * Builds the home screen at runtime from a list of components that the view model supplies, adding
 * one view per component to the `linear` container. The chain starts with `preConfig()` (from
 * `initData` and from swipe refresh). A non-empty `key` then triggers `homeConfig`, and each
 * `home` result clears the container and rebuilds it in list order. Product blocks fetch their
 * first page through a callback. Only the last component, when it is a product block, also
 * observes the shared `goodsList` LiveData and pages further. The fields `curPage` and `isRefresh`
 * are shared by refresh, load-more and that observer, and decide which page is requested and
 * whether results replace or append.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.NavAdapterViewHolder
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.HomeGoodsData
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.ui.main.viewmodel.HomeViewModel
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.mq.kiddo.mall.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils

import app.base.viewmodel.BaseViewModelFragment
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.widget.GridItemDecoration
import com.mq.kiddo.mall.widget.HomeSearchView
import com.zaaach.transformerslayout.TransformersLayout as NavRecyclerView
import com.zaaach.transformerslayout.TransformersOptions as NavConfig
import com.zaaach.transformerslayout.holder.TransformersHolder as NavHolder
import com.zaaach.transformerslayout.holder.TransHolderCreator as HolderFactory


class HomeFragment2 : BaseViewModelFragment<HomeViewModel>() {

    override fun layoutRes(): Int {
        return R.layout.fragment_home_2
    }

    override fun viewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    /**
     * Starts the config chain. The `key` observer registered in `initView` continues it once a
     * non-empty key arrives.
     */
    override fun initData() {
        super.initData()
        mViewModel.preConfig()
    }

    private var adapter2: HomeAdapter2? = null
    /**
     * Assigned only in `setTopBar` and read there right after. Reading it before any topBar
     * component has been handled would throw `UninitializedPropertyAccessException`.
     */
    private lateinit var searchColor: String
    /**
     * When true, the next page from the `goodsList` observer replaces the adapter data; when false
     * it is appended. Refresh sets it to true, while load-more and errors set it to false.
     */
    var isRefresh = true
    /**
     * One-based page index. Refresh resets it to 1 and load-more increments it before building the
     * request, so the first load-more asks for page 2.
     */
    var curPage = 1
    private var categoryId = ""
    /**
     * A single default sort entry.
     */
    private val sort = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
    /**
     * Lazy, so `requireContext()` runs only on first use in `setMarking`, when the fragment is
     * attached. The value is then fixed for the fragment's lifetime.
     */
    private val screenWidth: Int by lazy {
        Util.getScreenWidth(requireContext())
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(onRefreshListener)

        with(mViewModel) {
            // Empty keys are ignored, so `homeConfig` runs only for a real key.
            key.observe(viewLifecycleOwner) { key ->
                if (key.isNotEmpty()) {
                    mViewModel.homeConfig(key)
                }
            }

            // Each config result rebuilds the page from scratch. It stops the refresh spinner,
            // clears the old component views, and drops `goodsList` observers before `addView`.
            // Without that removal, an observer from the previous last product block would stay
            // bound to `viewLifecycleOwner` and keep filling a detached adapter, and each rebuild
            // would add another one. `data!!` throws if the result carries no data.
            home.observe(viewLifecycleOwner) {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }
                requireView().findViewById<LinearLayout>(R.id.linear).removeAllViews()
                goodsList.removeObservers(viewLifecycleOwner)
                addView(it.data!!.componentData)

            }

            // Observed with the fragment itself as owner. On an error it stops the spinner and
            // sets `isRefresh` to false, so a later page reaching the `goodsList` observer is
            // appended rather than replacing the list.
            error.observe(this@HomeFragment2) {
                if (it) {
                    isRefresh = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }
            }
        }

    }

    /**
     * Components are added in list order, and names not matched below add nothing. An empty list
     * leaves the container empty. `isLast` uses `equals`, so any element equal to the final one
     * also counts as last. If the final component is not a product, no product block pages.
     */
    private fun addView(list: List<ComponentData>) {
        for (data in list) {
            val isLast = data == list.last()
            when (data.name) {
                "navigation" ->  setNavigation(data)
                "banner" -> setBanner(data)
                "marketing" -> setMarking(data)
                "topBar" -> setTopBar(data)
                "product" -> setProduct(isLast, data)
            }
        }
    }

    /**
     * Builds a one-row, paged icon strip. `spanCount` is the entry count capped at 5: 3 entries
     * give 3 columns, 8 give 5.
     */
    private fun setNavigation(data: ComponentData) {
        val subData = data.formData.subData
        val newGetData1: List<SubData>  = subData
        var i = subData.size
        i = if (i <= 5) i else 5
        val view1 = NavRecyclerView<SubData>(requireContext())
        val dp2px = Util.dp2px(context, 8f)
        view1.setPadding(0, dp2px, 0, dp2px)
        val gridDivider = NavConfig.Builder().apply {
            lines(1)
            spanCount(i)
            pagingMode(true)
            scrollBarWidth(Util.dp2px(requireContext(), 48f))
            scrollBarHeight(Util.dp2px(requireContext(), 4f))
            scrollBarRadius(Util.dp2px(requireContext(), 4f) / 2f)
            scrollBarTopMargin(Util.dp2px(requireContext(), 6f))
            scrollBarTrackColor(Color.parseColor("#e5e5e5"))
        }.build()
        view1.apply(gridDivider)
        // The index from the library selects the entry. A null `type` becomes "", which
        // `toNextPage` ignores.
        view1.setOnTransformersItemClickListener {
            Toast.makeText(requireContext(), "点击了$it", Toast.LENGTH_SHORT).show()
            toNextPage(newGetData1[it].type ?: "", newGetData1[it].params)
        }
        // The holder factory assumes the library always passes a non-null item view (`view!!`).
        view1.load(newGetData1 , object : HolderFactory<SubData> {
            override fun createHolder(view: View?): NavHolder<SubData> {
                return NavAdapterViewHolder(view!!)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_nav_list
            }
        })

        requireView().findViewById<LinearLayout>(R.id.linear).addView(view1)
    }
    /**
     * The layout value "oneline" gives a single-column list with `HomeAdapter`. Any other value,
     * including null, gives a two-column grid with `GridItemDecoration` and `HomeAdapter2Lines`.
     * The first request uses the current `curPage`, which is 1 after a refresh.
     */
    private fun setProduct(isLast: Boolean, data: ComponentData) {
        val list = mutableListOf<GoodsEntity>()

        val getData = data.formData

        val layout = getData.layout
        val buyBtn = getData.buyBtn

        val layoutManager = if (layout == "oneline") {
            LinearLayoutManager(requireContext())
        } else {
            GridLayoutManager(requireContext(),2)
        }

        val recyclerView = RecyclerView(requireContext())
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        recyclerView.layoutParams = layoutParams
        recyclerView.setLayoutManager(layoutManager)
        val dp2px = Util.dp2px(requireContext(), 5f)
        recyclerView.setPadding(dp2px, 0, dp2px, 0)
        if (layout != "oneline") {
            recyclerView.addItemDecoration(
                GridItemDecoration.Builder(
                    activity
                ).build()
            )
        }
        val adapter = if (layout == "oneline") {
            HomeAdapter(requireContext(),list)
        } else {
            HomeAdapter2Lines(requireContext(),list)
        }

        // Items are cast to `GoodsEntity`, and the id is passed as a string under `goodsId`.
        adapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            val item = adapter.data[position]
            intent.putExtra("goodsId", (item as GoodsEntity).id.toString())
            startActivity(intent)
        }

        recyclerView.adapter = adapter

        requireView().findViewById<LinearLayout>(R.id.linear).addView(recyclerView)

        val goodsRequestBody = GoodsRequestBody().apply {
            condition = GoodsRequestBody.ConditionBean().apply {
                this.needResources = true
            }
            this.itemIdOrList = getData.itemIds
            this.categoryIdOrList = getData.categoryIds
            this.pageSize = PAGE_SIZE
            this.currentPage = curPage
            this.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut",false))
        }
        // Callback for this block's own request. When the block's `buyBtn` is "1", every returned
        // item is stamped with "1" before `setNewData` replaces the adapter contents.
        mViewModel.goodsList(goodsRequestBody) { goods ->
            if (goods.isNotEmpty() &&  buyBtn == "1"){
                for (item in goods) item.buyBtn = "1"
            }

            adapter.setNewData(goods)

            // only the last product block loads further pages
            if (isLast) {
                // Load-more is wired only after the first page arrives. Each trigger stops the
                // spinner, marks the next result as an append, increments `curPage` and requests
                // that page with this block's item and category ids. No callback is passed, so the
                // page is handled only by the `goodsList` observer below.
                adapter.setEnableLoadMore(true)
                adapter.setOnLoadMoreListener({
                    isRefresh = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    curPage++
                    val nextPageBody = GoodsRequestBody().apply {
                        condition = GoodsRequestBody.ConditionBean().apply {
                            this.needResources = true
                        }
                        this.itemIdOrList = data.formData.itemIds
                        this.categoryIdOrList = data.formData.categoryIds
                        this.pageSize = PAGE_SIZE
                        this.currentPage = curPage
                        this.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
                    }
                    mViewModel.goodsList(nextPageBody)
                }, recyclerView)
            }
        }

        // Only the last product block observes the shared goodsList, so each page posted there
        // reaches the adapter that requested it.
        if (isLast) mViewModel.goodsList.observe(viewLifecycleOwner) { data ->
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
            if (data.size < PAGE_SIZE)
                adapter.loadMoreEnd(true)
            else
                adapter.setEnableLoadMore(true)

            if (isRefresh) {
                adapter.replaceData(data)
            } else {
                adapter.addData(data)
            }
        }

    }

    private fun setProductHeader(title: String) {
        val textView = TextView(activity)
        val dp2px = Util.dp2px(activity, 8f)
        textView.textSize = 16f
        textView.setTextColor(Color.BLACK)
        textView.text = title
        textView.setPadding(dp2px * 2, dp2px, dp2px, 0)
        requireView().findViewById<LinearLayout>(R.id.linear).addView(textView)
    }

    /**
     * The banner is full width with height = screen width × 600 / 750 in integer pixels, so a 1080
     * px screen gives 864 px. Slides auto-advance every 5000 ms, and a tap routes through
     * `toNextPage` with the slide's type and params.
     */
    private fun setBanner(data: ComponentData) {
        val subData = data.formData.subData
        val banner = Banner<SubData, BannerAdapter<SubData, *>>(requireContext())
        val height = Util.getScreenWidth(activity) * 600 / 750
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height
        )
        banner.layoutParams = layoutParams
        val margin = Util.dp2px(requireContext(), 8f)
        val topBannerAdapter: BannerAdapter<SubData, *> = TopBannerAdapter(context, subData)

        topBannerAdapter.setOnBannerListener(OnBannerListener { data, position ->
            toNextPage(data.type ?: "",data.params)
        })

        banner.setAdapter(topBannerAdapter)
        banner.setIndicator(RectangleIndicator(context))
        banner.setIndicatorHeight(BannerUtils.dp2px(4f))
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(4f))
        banner.setIndicatorNormalColor(requireContext().resources.getColor(R.color.color_c0c4ff))
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(20f))
        banner.setLoopTime(5000)

        banner.setIndicatorSpace(BannerUtils.dp2px(5f))
        banner.setIndicatorRadius(BannerUtils.dp2px(10f))

        requireView().findViewById<LinearLayout>(R.id.linear).addView(banner)
    }

    /**
     * Adds a row or column of tappable images that keep their aspect ratio. With "spaceBetween",
     * each image gets an equal share of the screen width and a height scaled to match. On a 1080
     * px screen, two images give 540 px each, and a 750×400 image becomes 540×288 (400 / (750 /
     * 540)).
     */
    private fun setMarking(data: ComponentData) {
        val subData = data.formData.subData
        val layout = data.formData.layout
        val linearLayout = LinearLayout(requireContext())
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = layoutParams
        if (layout == "spaceBetween") {
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val divide1 = Util.getScreenWidth(requireContext()) / subData.size
            for (i in subData) {
                val imageView = ImageView(requireContext())
                val divide2 = i.imgWidth.toFloat() / divide1
                val divides = i.imgHeight.toFloat() / divide2
                val layoutParams1 = LinearLayout.LayoutParams(divide1, divides.toInt())
                imageView.layoutParams = layoutParams1
                imageView.setOnClickListener {
                    toNextPage(i.type ?: "", i.params)
                }
                GlideImageLoader.displayImage(requireContext(), i.url, imageView)
                linearLayout.addView(imageView)
            }

        } else {
            // Any other layout stacks the images at full screen width, with height = imgHeight ×
            // screenWidth / imgWidth. A 750×300 image on 1080 px becomes 1080×432, and `FIT_XY`
            // stretches the bitmap to that box.
            linearLayout.orientation = LinearLayout.VERTICAL
            for (subDatum in subData) {
                val divide = subDatum.imgWidth.toFloat() / screenWidth
                val divides = subDatum.imgHeight.toFloat() / divide
                val imageView = ImageView(requireContext())
                val layoutParams1 = LinearLayout.LayoutParams(screenWidth, divides.toInt())
                imageView.layoutParams = layoutParams1
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setOnClickListener {
                    toNextPage(subDatum.type ?: "", subDatum.params)
                }
                GlideImageLoader.displayImage(requireContext(), subDatum.url, imageView)
                linearLayout.addView(imageView)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.linear).addView(linearLayout)
    }

    /**
     * Shows the search bar, applies the component's background color, and opens
     * `GoodsSearchActivity` on tap.
     */
    private fun setTopBar(data: ComponentData) {
        searchColor = data.formData.backgroundColor
        requireView().findViewById<View>(R.id.search_view).visibility = View.VISIBLE
        requireView().findViewById<HomeSearchView>(R.id.search_view).setSearchBg(searchColor)
        requireView().findViewById<HomeSearchView>(R.id.search_view).setting()
        requireView().findViewById<View>(R.id.search_view).setOnClickListener {
            GoodsSearchActivity.open(requireContext())
        }
    }

    /**
     * Maps a type code to a destination. "0" goes to `DynamicActivity` with `params`, "1" to the
     * brand list, "2" to `WebViewActivity` with `params` as `url`, "3" to the goods list, and "4"
     * to goods detail with `params` as `goodsId`. Any other code, including "", does nothing. For
     * "1" and "3" a null `params` becomes "", while the other codes pass it through unchanged.
     */
    private fun toNextPage(type: String, params:String?) {
        when (type) {
            "0" -> {
                val intent1 = Intent(activity, DynamicActivity::class.java)
                intent1.putExtra("params", params)
                startActivity(intent1)
            }
            "2" -> {
                val intent2 = Intent(activity, WebViewActivity::class.java)
                intent2.putExtra("url", params)
                startActivity(intent2)
            }
            "4" -> {
                val intent = Intent(activity, GoodsDetailActivity::class.java)
                intent.putExtra("goodsId", params)
                startActivity(intent)
            }
            "1" -> {
                BrandListActivity.open(requireContext(), params ?: "", "")
            }
            "3" -> {
                GoodsListActivity.open(requireContext(), params ?: "", "")
            }
        }
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        curPage++
        val goodsRequestBody = GoodsRequestBody().apply {
            condition = GoodsRequestBody.ConditionBean().apply {
                this.needResources = true
            }
            this.categoryId = this@HomeFragment2.categoryId
            this.currentPage = curPage
            this.sortDTOS = sort
        }
        mViewModel.goodsList(goodsRequestBody)
    }

    /**
     * Resets paging to page 1 in replace mode, shows the spinner, and restarts `preConfig`. The
     * `key` and `home` observers then rebuild every component and clear the spinner.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        curPage = 1
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        mViewModel.preConfig()
    }

    private val repo by lazy { HomeRepo() }
    companion object {
        fun newInstance(): HomeFragment2 {
            return HomeFragment2()
        }
        /**
         * Used both as the page size sent with product requests and as the threshold below which
         * the `goodsList` observer ends paging.
         */
        const val PAGE_SIZE = 20
    }

}
