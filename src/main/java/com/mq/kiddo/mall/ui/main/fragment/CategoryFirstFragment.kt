/*
 * Drives a three-level category browser: first-level tabs, a second-level list and third-level
 * tabs choose whose goods fill a paged list, with a banner for the chosen first-level category.
 * The category tree arrives once through categoryListResult. Picking at any level rebuilds the
 * lower levels in place and calls resetGoodData, which requests page 1 through one shared
 * GoodsRequestBody. Downward pages from goodListResult are appended, and pull-down pages from
 * refreshGoodListResult are prepended. mGoodGroupData keeps each page in display order, so
 * load-more and refresh can tell which third-level category and page come next. The init* calls in
 * initView must run before any selection, because selections use the lateinit adapters.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.view.ViewGroup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.viewmodel.BaseViewModelFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.activity.AllBrandActivity
import com.mq.kiddo.mall.ui.main.adapter.CategoryBannerAdapter
import com.mq.kiddo.mall.ui.main.adapter.CategoryFirstAdapter
import com.mq.kiddo.mall.ui.main.adapter.CategoryGoodAdapter
import com.mq.kiddo.mall.ui.main.adapter.CategorySecondAdapter
import com.mq.kiddo.mall.ui.main.adapter.CategoryThirdAdapter
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.repository.NewCategory
import com.mq.kiddo.mall.ui.main.repository.NewCategoryBannerBean
import com.mq.kiddo.mall.ui.main.viewmodel.CategoryFirstViewModel
import com.mq.kiddo.mall.ui.main.view.CategoryPullHeadView
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.CenterLayoutManager
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils

class CategoryFirstFragment : BaseViewModelFragment<CategoryFirstViewModel>(){

    /**
     * One entry per loaded page, in the order shown on screen: index 0 is the topmost page, put
     * there by pull-down refresh, and the last entry is the bottom page, added by load-more. The
     * currentPage, pageCount and thirdIndex of the first and last entries decide what the next
     * refresh or load-more requests.
     */
    private val mGoodGroupData = arrayListOf<ApiResultWithPage<List<GoodsEntity>>>()
    /**
     * Goods of every page in mGoodGroupData, flattened in the same order. Adapter positions index
     * straight into it for item clicks and the scroll sync. This class only changes it in place,
     * and mGoodAdapter was constructed with this list.
     */
    private var mGoodData = mutableListOf<GoodsEntity>()
    /**
     * Third-level tabs of the selected second-level row. A row with two or more children gets an
     * extra index-0 entry carrying the row's own id, so n children give n + 1 tabs. A single child
     * stands alone at index 0.
     */
    private var mThirdData = mutableListOf<NewCategory>()
    /**
     * Index into mThirdData of the highlighted tab. Clicks change it, and so does the scroll
     * listener, which follows the first visible item; refresh and load-more decisions then follow
     * what is on screen. Value 0 switches off chaining into later third-level tabs.
     */
    private var mThirdSelectPosition = 0
    private var mThirdLoadPosition = 0
    private var mThirdRefreshPosition = 0
    /**
     * Highlighted second-level row; compared with mSecondData.size - 1 to know whether a next row
     * exists for pull-up.
     */
    private var mSecondSelectPosition = 0
    private var mFirstSelectPosition = 0
    private var mSecondData = mutableListOf<NewCategory>()
    private var mFirstData = mutableListOf<NewCategory>()
    private var bannerList = mutableListOf<NewCategoryBannerBean>()

    private lateinit var mSecondAdapter: CategorySecondAdapter
    private lateinit var mFirstAdapter: CategoryFirstAdapter
    private lateinit var mThirdAdapter: CategoryThirdAdapter
    private lateinit var mGoodAdapter: CategoryGoodAdapter
    private lateinit var mGoodFootView :View
    /**
     * One body shared by every goods request, both downward and pull-down. Each request overwrites
     * currentPage, frontCategoryId, category_thirdIndex and the sort flag before sending.
     * condition, pageSize and the first sortDTOS are set only when the category tree loads, and
     * sortDTOS[0] is read by resetGoodData and by every listener.
     */
    private val body :GoodsRequestBody by lazy { GoodsRequestBody() }

    override fun layoutRes() = R.layout.fragment_category_first

    /**
     * Values for mSortIndex, one per sort button in the sort row.
     */
    val DEFAULT = 0
    val PRICE = 1
    val TIME = 2
    val SALE = 3
    /**
     * Page size for goods requests, written into body once when the category tree arrives.
     */
    val PAGE_SIZE = 20
    private var mSortIndex = DEFAULT
    /**
     * True means ascending price. Downward requests send isDesc = !orderUp for price, while
     * pull-down requests send isDesc = orderUp, the opposite direction.
     */
    private var orderUp = true

    /**
     * True until the first successful downward response after a reset. That response alone decides
     * whether pull-down is enabled and which header container is shown.
     */
    private var isFirstInitRefresh = true
    private lateinit var centerLayoutManager: CenterLayoutManager
    private lateinit var mThirdLinearLayoutManager: CenterLayoutManager
    private var mFirstPopupWindow: PopupWindow? = null
    private var mThirdPopupWindow: PopupWindow? = null
    /**
     * Third-level index the scroll listener last synced the tabs to. It is -1 after a reset, so
     * the next sync always runs.
     */
    private var mScrollPosition = -1
    /**
     * True until the first pull-down response after a reset. While it is true, pull-down ignores
     * the top page's paging and starts at the tab before the selected one.
     */
    private var mRefreshFirst = true

    /**
     * Configures the pull layout around the goods list. Its own load-more starts disabled and is
     * turned on only while the footer view shows; pulling up then advances to the next
     * second-level row. Pull-down prepends earlier goods.
     */
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableOverScrollDrag(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableOverScrollBounce(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setReboundDuration(4)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableScrollContentWhenRefreshed(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableScrollContentWhenLoaded(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setOnLoadMoreListener {
            // Finishes the gesture before selectSecond resets the list. That reset also disables
            // this load-more again.
            if (mSecondSelectPosition < mSecondData.size - 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).finishLoadMore()
                selectSecond(mSecondSelectPosition + 1)
            }
        }
        // Chooses what to prepend, and does nothing while no page is loaded. While mRefreshFirst
        // is set, or once the top page's category has no more pages, it asks for page 1 of the tab
        // before the selected one. Otherwise it asks for the next page of the top page's category.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setOnRefreshListener {
            if (mGoodGroupData.isNotEmpty()) {
                val firstResult = mGoodGroupData[0]
                if (mRefreshFirst){
                    // mThirdSelectPosition - 1 > 0 holds only for a selected tab of 2 or higher,
                    // so the tab requested is index 1 or more. Example: with tab 3 selected, page
                    // 1 of mThirdData[2] is sent with category_thirdIndex 2. Index 0 is never
                    // requested this way.
                    if (mThirdSelectPosition - 1 > 0){
                        body.currentPage = 1
                        body.frontCategoryId = mThirdData[mThirdSelectPosition - 1].id
                        val bean = body.sortDTOS[0]
                        // Sorted opposite to downward requests: isDesc is orderUp for price and
                        // false for other sorts, and refreshGoodListResult reverses each page it
                        // gets. Example: ascending price (orderUp true) sends isDesc true here and
                        // false in resetGoodData.
                        bean.isDesc = if (bean.sortBy == "price"){
                            orderUp
                        }else false
                        body.sortDTOS = listOf(bean)
                        body.category_thirdIndex = mThirdSelectPosition - 1
                        mViewModel.getRefreshGoodList(body)
                    }else{
                        // With tab 0 or 1 selected, pull-down moves to the previous second-level
                        // row, which resets the list and loads that row from its first tab. On the
                        // first row nothing is requested.
                        if (mSecondSelectPosition - 1 >= 0){
                            selectSecond(mSecondSelectPosition - 1)
                        }
                    }
                }else if (firstResult.currentPage != firstResult.pageCount){
                    // Continues from the page number and category of the top page, which came
                    // from the last pull-down request.
                    body.currentPage = firstResult.currentPage + 1
                    body.frontCategoryId = mThirdData[firstResult.thirdIndex].id
                    body.category_thirdIndex = firstResult.thirdIndex
                    val bean = body.sortDTOS[0]
                    if (bean.sortBy == "price"){
                        bean.isDesc = orderUp
                    }else bean.isDesc = false
                    body.sortDTOS = listOf(bean)
                    mViewModel.getRefreshGoodList(body)
                }else{
                    // The top page is complete, so the same step as the mRefreshFirst branch runs,
                    // counted from the selected tab rather than from the top page's thirdIndex.
                    if (mThirdSelectPosition - 1 > 0){
                        body.currentPage = 1
                        body.frontCategoryId = mThirdData[mThirdSelectPosition - 1].id
                        val bean = body.sortDTOS[0]
                        bean.isDesc = if (bean.sortBy == "price"){
                            orderUp
                        }else false
                        body.sortDTOS = listOf(bean)
                        body.category_thirdIndex = mThirdSelectPosition - 1
                        mViewModel.getRefreshGoodList(body)
                    }else{
                        if (mSecondSelectPosition - 1 >= 0){
                            selectSecond(mSecondSelectPosition - 1)
                        }
                    }
                }
            }
            // Ends the header animation after 2 ms whether or not a request went out; any new page
            // arrives through refreshGoodListResult.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).finishRefresh(2)
        }
    }

    /**
     * Vertical list of second-level rows, with clicks routed through selectSecond. Change
     * animations are off so the paired notifyItemChanged calls repaint the rows without a
     * cross-fade.
     */
    private fun initSecondRv() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview_second).apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        mSecondAdapter = CategorySecondAdapter(requireContext(), mSecondData).apply {
            openLoadAnimation()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview_second).adapter = mSecondAdapter
        mSecondAdapter.setOnItemClickListener { _, _, position ->
            selectSecond(position)
        }
    }

    /**
     * Makes a second-level row current and reloads goods from its first tab; selecting the current
     * row again does nothing. The tabs are rebuilt in place from the row's children, then sort and
     * goods are reset. A row without children leaves mThirdData empty, so resetGoodData clears the
     * list and sends nothing. Called from row clicks and from both pull gestures.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectSecond(position: Int) {
        if (mSecondSelectPosition == position) return
        val preSelectPosition = mSecondSelectPosition
        mSecondSelectPosition = position
        mSecondAdapter.setCurrentSelectPos(position)
        // Both the new and the old row are repainted so only one shows as selected.
        mSecondAdapter.notifyItemChanged(mSecondSelectPosition)
        mSecondAdapter.notifyItemChanged(preSelectPosition)

        mThirdData.clear()
        if (mSecondData[position].subCategories!=null &&
            mSecondData[position].subCategories!!.isNotEmpty()){
            mThirdData.addAll(mSecondData[position].subCategories!!)
            // Example: 3 children give 4 tabs, where index 0 is the extra entry holding the row's
            // id and, in pictureUrl, the row's title. 1 child gives 1 tab with no extra entry.
            if (mThirdData.size>1){
                mThirdData.add(0, NewCategory(
                    id = mSecondData[position].id,
                    title = "全部",
                    subCategories = null,
                    linkType = "",
                    pictureUrl = mSecondData[position].title))
            }
        }
        // All third-level indexes return to 0 before resetGoodData, which requests
        // mThirdData[mThirdSelectPosition].
        mThirdSelectPosition = 0
        mThirdLoadPosition = 0
        mThirdRefreshPosition = 0
        mThirdAdapter.setCurrentSelectPos(0)
        mThirdAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recyclerview_third).smoothScrollToPosition(0)

        // Sort falls back to default first, so the request sent by resetGoodData carries
        // categoryDefault.
        resetSortStatus()
        resetGoodData()
    }

    private fun initClick(){
        requireView().findViewById<ImageView>(R.id.iv_back).clickWithTrigger{
            requireActivity().finish()
        }
        requireView().findViewById<ImageView>(R.id.iv_brand).clickWithTrigger{
             startActivity(Intent(requireContext(),AllBrandActivity::class.java))
        }
        // Retries the whole category tree from the empty view.
        requireView().findViewById<TextView>(R.id.btn_empty_all).clickWithTrigger{
            loadCategoryAll()
        }
        // Reloads goods from page 1 with default sort, keeping the selected categories.
        requireView().findViewById<TextView>(R.id.btn_empty_good).clickWithTrigger{
            resetSortStatus()
            resetGoodData()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
           GoodsSearchActivity.open(requireContext())
        }

        //tab切换
        requireView().findViewById<View>(R.id.container_expend).clickWithTrigger{
            // Opens the grid of all first-level categories.
            showFirstPop()
        }

        requireView().findViewById<ImageView>(R.id.btn_third_expand).clickWithTrigger{
            // Opens the grid of the current third-level tabs.
            showThirdPop()
        }

        // Default, sale and time each ignore a click while already active. Each one restyles the
        // row through defaultConfig, replaces body.sortDTOS and reloads from page 1.
        requireView().findViewById<TextView>(R.id.tv_default).setOnClickListener {
            if (mSortIndex != DEFAULT) {
                mSortIndex = DEFAULT
                defaultConfig()
                requireView().findViewById<ImageView>(R.id.iv_price).setImageResource(R.mipmap.ic_price_default)
                requireView().findViewById<TextView>(R.id.tv_default).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_select))
                requireView().findViewById<TextView>(R.id.tv_default).typeface = Typeface.DEFAULT_BOLD
                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("categoryDefault", true))
                resetGoodData()
            }
        }

        //销量排行
        requireView().findViewById<TextView>(R.id.tv_sale).setOnClickListener {
            if (mSortIndex != SALE) {
                mSortIndex = SALE
                defaultConfig()
                requireView().findViewById<TextView>(R.id.tv_sale).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_select))
                requireView().findViewById<TextView>(R.id.tv_sale).typeface = Typeface.DEFAULT_BOLD
                requireView().findViewById<ImageView>(R.id.iv_price).setImageResource(R.mipmap.ic_price_default)
                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("categorySale", true))
                resetGoodData()
            }
        }
        //价格排序，再次点击切换升降序
        requireView().findViewById<ViewGroup>(R.id.container_price).setOnClickListener {
            // Price toggles. Coming from another sort, or from descending, gives ascending;
            // clicking it again while ascending gives descending. Example: default then price
            // gives orderUp true and isDesc false; a second price click gives orderUp false and
            // isDesc true.
            orderUp = if (mSortIndex != PRICE || !orderUp) true else false
            mSortIndex = PRICE
            if (orderUp) requireView().findViewById<ImageView>(R.id.iv_price).setImageResource(R.mipmap.ic_price_up) else requireView().findViewById<ImageView>(R.id.iv_price).setImageResource(R.mipmap.ic_price_down)
            defaultConfig()
            requireView().findViewById<TextView>(R.id.tv_price).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_select))
            requireView().findViewById<TextView>(R.id.tv_price).typeface = Typeface.DEFAULT_BOLD
            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("price", !orderUp))
            resetGoodData()
        }

        requireView().findViewById<TextView>(R.id.tv_time).setOnClickListener {
            if (mSortIndex != TIME) {
                mSortIndex = TIME
                defaultConfig()
                requireView().findViewById<TextView>(R.id.tv_time).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_select))
                requireView().findViewById<TextView>(R.id.tv_time).typeface = Typeface.DEFAULT_BOLD
                requireView().findViewById<ImageView>(R.id.iv_price).setImageResource(R.mipmap.ic_price_default)
                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("categoryNew", true))
                resetGoodData()
            }
        }
    }

    /**
     * Puts all four sort labels in the unselected color and normal weight, and each caller then
     * bolds its own label. The price arrow icon is left as it is.
     */
    private fun defaultConfig(){
        requireView().findViewById<TextView>(R.id.tv_default).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_unselect))
        requireView().findViewById<TextView>(R.id.tv_default).typeface = Typeface.DEFAULT
        requireView().findViewById<TextView>(R.id.tv_sale).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_unselect))
        requireView().findViewById<TextView>(R.id.tv_sale).typeface = Typeface.DEFAULT
        requireView().findViewById<TextView>(R.id.tv_price).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_unselect))
        requireView().findViewById<TextView>(R.id.tv_price).typeface = Typeface.DEFAULT
        requireView().findViewById<TextView>(R.id.tv_time).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_unselect))
        requireView().findViewById<TextView>(R.id.tv_time).typeface = Typeface.DEFAULT
    }

    /**
     * Horizontal first-level tabs. The CenterLayoutManager is kept so firstSelect can scroll the
     * chosen tab.
     */
    private fun initFirstRv() {
        centerLayoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_first).apply {
            layoutManager = centerLayoutManager
            setHasFixedSize(true)
        }
        mFirstAdapter = CategoryFirstAdapter(requireContext(), mFirstData)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_first).adapter = mFirstAdapter
        mFirstAdapter.setOnItemClickListener { _, _, position ->
            firstSelect(position)
        }
    }

    /**
     * Makes a first-level tab current and resets all lower selections to 0. The second-level list
     * is rebuilt from its children, and the tabs from the first child's children, under the same
     * extra-entry rule as selectSecond. It then requests the banner and reloads goods; repeating
     * the current tab does nothing. Used by tab clicks and the first-level popup.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun firstSelect(position: Int) {
        if (mFirstSelectPosition == position) return
        centerLayoutManager.smoothScrollToPosition(
            requireView().findViewById<RecyclerView>(R.id.recyclerview_first), RecyclerView.State(), position
        )
        val preSelectPosition = mFirstSelectPosition
        mFirstSelectPosition = position
        mFirstAdapter.setCurrentSelectPos(mFirstSelectPosition)
        mFirstAdapter.notifyItemChanged(mFirstSelectPosition)
        mFirstAdapter.notifyItemChanged(preSelectPosition)

        // Lists are cleared and refilled in place and the adapters are notified afterwards; the
        // adapters were constructed with these same list objects.
        mSecondData.clear()
        mThirdData.clear()
        mSecondSelectPosition = 0
        mThirdSelectPosition = 0
        mThirdLoadPosition = 0
        mThirdRefreshPosition = 0
        mSecondAdapter.setCurrentSelectPos(0)
        mThirdAdapter.setCurrentSelectPos(mThirdSelectPosition)
        // A tab whose children are null keeps both lower lists empty and skips the banner;
        // resetGoodData then clears goods without a request.
        if (mFirstData[position].subCategories!=null){
            val secondList = mFirstData[position].subCategories!!
            mSecondData.addAll(secondList)
            if (secondList[0].subCategories!=null &&
                secondList[0].subCategories!!.isNotEmpty()){
                val thirdList = secondList[0].subCategories!!
                mThirdData.addAll(thirdList)
                if (mThirdData.size>1){
                    mThirdData.add(0, NewCategory(
                        id = secondList[0].id,
                        title = "全部",
                        subCategories = null,
                        linkType = "",
                        pictureUrl = secondList[0].title))
                }
            }

        }
        mSecondAdapter.notifyDataSetChanged()
        mThirdAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recyclerview_third).smoothScrollToPosition(0)
        if (mSecondData.isNotEmpty()){
            refreshBanner(mFirstData[mFirstSelectPosition].id ?: "")
        }
        resetSortStatus()
        resetGoodData()
    }

    private fun loadCategoryAll(){
        // Asks for the tree three levels deep; the answer comes through categoryListResult or
        // categoryListError.
        val params = hashMapOf<String, Any>(Pair("depth", 3))
        mViewModel.goodsCategory(params)
    }

    private fun refreshBanner(categoryId: String) {
        val params = hashMapOf<String, Any>(
            Pair("categoryId", categoryId)
        )
        // The answer arrives in bannerListResult.
        mViewModel.getCategoryBanner(params)
    }

    /**
     * Builds the banner with a new adapter each time banner data arrives. It loops every 5000 ms,
     * is tied to this fragment's lifecycle and uses a rectangle indicator. A click passes jumpType
     * and jumpParameter to toNextPage, with the banner name as title, except jumpType "3", which
     * gets a fixed title.
     */
    private fun initBanner(list: List<NewCategoryBannerBean>) {
        val margins = IndicatorConfig.Margins(0, 0, 0, AppUtils.dip2px(4f))
        val adapter = CategoryBannerAdapter(requireContext(),list)
        (requireView().findViewById<Banner<*, *>>(R.id.banner_category) as Banner<NewCategoryBannerBean, CategoryBannerAdapter>).apply {
            setAdapter(adapter)
                .addBannerLifecycleObserver(this@CategoryFirstFragment)
                .isAutoLoop(true)
                .setLoopTime(5000)
                .setIndicator(RectangleIndicator(this@CategoryFirstFragment.context))
                .setIndicatorMargins(margins)
                .setIndicatorHeight(BannerUtils.dp2px(4f))
                .setIndicatorNormalWidth(BannerUtils.dp2px(4f))
                .setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.category_banner_normal))
                .setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.category_banner_select))
                .setIndicatorSelectedWidth(BannerUtils.dp2px(11.2f))
                .setIndicatorRadius(BannerUtils.dp2px(2.5f))
                .setIndicatorSpace(BannerUtils.dp2px(5f))
                .setOnBannerListener(OnBannerListener<NewCategoryBannerBean> { data, _ ->
                    if (data?.jumpType == "3"){
                        requireContext().toNextPage(data?.jumpType ?: "",data?.jumpParameter ?:"","商品列表")
                    }else{
                        requireContext().toNextPage(data?.jumpType ?: "",data?.jumpParameter ?:"",data?.bannerName ?:"")
                    }

                })
        }
    }

    /**
     * Horizontal third-level tabs with clicks routed through selectThird. The layout manager is
     * kept so selectThird and the scroll sync can center a tab.
     */
    private fun initThirdRv() {
        mThirdLinearLayoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_third).apply {
            layoutManager = mThirdLinearLayoutManager
            setHasFixedSize(true)
        }
        mThirdAdapter = CategoryThirdAdapter(requireContext(), mThirdData).apply {
            openLoadAnimation()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview_third).adapter = mThirdAdapter
        mThirdAdapter.setOnItemClickListener { _, _, position ->
            selectThird(position)
        }
    }

    /**
     * Highlights a third-level tab, centers it and reloads goods starting at that tab; selecting
     * the current tab again does nothing. Also called from the third-level popup. The scroll
     * listener may later move mThirdSelectPosition without going through here.
     */
    private fun selectThird(position: Int) {
        if (mThirdSelectPosition == position) return
        val preThirdSelectPosition = mThirdSelectPosition
        mThirdSelectPosition = position
        mThirdLoadPosition = position
        mThirdRefreshPosition = position
        mThirdAdapter.setCurrentSelectPos(mThirdSelectPosition)
        mThirdAdapter.notifyItemChanged(mThirdSelectPosition)
        mThirdAdapter.notifyItemChanged(preThirdSelectPosition)
        mThirdLinearLayoutManager.smoothScrollToPosition(
            requireView().findViewById<RecyclerView>(R.id.recyclerview_third), RecyclerView.State(), position
        )
        resetGoodData()
    }

    /**
     * Sets up the goods list and its footer view, which stays hidden until goodListResult shows
     * it. The adapter's own load-more walks forward through pages and third-level tabs. A scroll
     * listener keeps the tabs in step with the visible goods, and an item click opens the detail
     * page for mGoodData[position].
     */
    @SuppressLint("InflateParams")
    private fun initGoodRv() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview_good).apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
        }
        mGoodAdapter = CategoryGoodAdapter(requireContext(),mGoodData)
        // The footer's visibility is the signal that goodListResult and its delayed check both
        // read.
        mGoodFootView = LayoutInflater.from(requireContext()).inflate(R.layout.foot_category_first, null ,false)
        mGoodAdapter.addFooterView(mGoodFootView)
        mGoodFootView.visibility = View.GONE
        mGoodAdapter.openLoadAnimation()
        requireView().findViewById<RecyclerView>(R.id.recyclerview_good).adapter = mGoodAdapter
        mGoodAdapter.setEnableLoadMore(true)
        mGoodAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerview_good))
        // Continues below the bottom page: the next page of its category while pages remain,
        // otherwise page 1 of the next tab. Example: bottom page has thirdIndex 2, page 3 of 3,
        // and 5 tabs exist, so page 1 of mThirdData[3] is sent. Nothing is sent while tab 0 is
        // selected or after the last tab.
        mGoodAdapter.setOnLoadMoreListener({
            //递进式
            if (mGoodGroupData.isNotEmpty()){
                val lastResult = mGoodGroupData.last()
                if (lastResult.currentPage < lastResult.pageCount){
                    body.currentPage = lastResult.currentPage + 1
                    body.frontCategoryId = mThirdData[lastResult.thirdIndex].id
                    body.category_thirdIndex = lastResult.thirdIndex
                    // Same direction as resetGoodData: isDesc is !orderUp for price and true for
                    // other sorts.
                    val bean = body.sortDTOS[0]
                    if (bean.sortBy == "price"){
                        bean.isDesc = !orderUp
                    }else bean.isDesc = true
                    body.sortDTOS = listOf(bean)
                    mViewModel.getGoodList(body)
                }else{
                    //上一个请求全部加载完成在执行查询下一页
                    val lastlastResult = mGoodGroupData.last()
                    if (lastlastResult.thirdIndex + 1 < mThirdData.size && mThirdSelectPosition != 0){
                        body.currentPage = 1
                        body.frontCategoryId = mThirdData[lastlastResult.thirdIndex + 1].id
                        body.category_thirdIndex = lastlastResult.thirdIndex + 1
                        val bean = body.sortDTOS[0]
                        if (bean.sortBy == "price"){
                            bean.isDesc = !orderUp
                        }else bean.isDesc = true
                        body.sortDTOS = listOf(bean)
                        mViewModel.getGoodList(body)
                    }
                }
            }
        }, requireView().findViewById<RecyclerView>(R.id.recyclerview_good))

        mGoodAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.open(requireContext(),mGoodData[position].id,mGoodData[position].itemName,"新版分类","classify_list_new")
        }
        // Keeps the highlighted tab equal to the category of the first visible goods item. It
        // changes mThirdSelectPosition without reloading, which shifts the starting tab for later
        // pull-down requests.
        requireView().findViewById<RecyclerView>(R.id.recyclerview_good).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            @SuppressLint("NotifyDataSetChanged")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With tab 0 selected all loaded goods belong to it, so no sync runs.
                if (mThirdSelectPosition == 0) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (mGoodData.isNotEmpty()){
                    // sortTitlePosition is the thirdIndex stamped on each item when its page
                    // arrived; negative values are skipped.
                    if (firstVisibleItemPosition>-1 &&
                        mGoodData[firstVisibleItemPosition].sortTitlePosition>-1){
                        // mScrollPosition stops the same tab from being re-centered on every
                        // scroll frame.
                        if (mScrollPosition == mGoodData[firstVisibleItemPosition].sortTitlePosition){
                            return
                        }
                        mThirdLinearLayoutManager.smoothScrollToPosition(
                            requireView().findViewById<RecyclerView>(R.id.recyclerview_third),
                            RecyclerView.State(),
                            mGoodData[firstVisibleItemPosition].sortTitlePosition
                        )
                        mThirdSelectPosition = mGoodData[firstVisibleItemPosition].sortTitlePosition
                        mThirdAdapter.setCurrentSelectPos(mThirdSelectPosition)
                        mScrollPosition = mThirdSelectPosition
                        mThirdAdapter.notifyDataSetChanged()
                    }
                }
            }
        })

    }

    /**
     * When another sort is active, returns the sort row to default style and body.sortDTOS to
     * categoryDefault. It sends nothing and leaves orderUp unchanged, so callers follow it with
     * resetGoodData.
     */
    private fun resetSortStatus() {
        if (mSortIndex != DEFAULT) {
            mSortIndex = DEFAULT
            defaultConfig()
            requireView().findViewById<ImageView>(R.id.iv_price).setImageResource(R.mipmap.ic_price_default)
            requireView().findViewById<TextView>(R.id.tv_default).typeface = Typeface.DEFAULT_BOLD
            requireView().findViewById<TextView>(R.id.tv_default).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_category_sort_select))
            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("categoryDefault", true))
        }
    }

    // Drops all loaded pages and restarts at page 1 of the selected tab. The flags reset here make
    // the next responses behave as the first ones. Needs body.sortDTOS already set, which happens
    // when the category list first loads. With mThirdData empty no request is made.
    private fun resetGoodData(){
        mRefreshFirst = true
        mScrollPosition = -1
        isFirstInitRefresh = true
        mGoodFootView.visibility = View.GONE
        // Pull-up into the next second-level row stays off until a response shows the footer
        // again.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableLoadMore(false)
        mGoodData.clear()
        mGoodAdapter.setNewData(mGoodData)
        mGoodGroupData.clear()
        if (mThirdData.isEmpty()) return
        body.currentPage = 1
        body.frontCategoryId = mThirdData[mThirdSelectPosition].id
        // sortDTOS[0] is changed in place. Example: price with orderUp true sends isDesc false,
        // while categoryDefault, categorySale and categoryNew always send true.
        val bean = body.sortDTOS[0]
        bean.isDesc = if (bean.sortBy == "price"){
            !orderUp
        }else true
        body.sortDTOS = listOf(bean)
        body.category_thirdIndex = mThirdSelectPosition
        mViewModel.getGoodList(body)
    }

    /**
     * Shows all first-level categories in a five-column grid below the search bar, building a new
     * popup on each call. The recyclerview_good looked up here belongs to the popup's own layout,
     * not the fragment's goods list. Picking an entry dismisses the popup and runs firstSelect.
     */
    @SuppressLint("InflateParams")
    private fun showFirstPop(){
        val view = layoutInflater.inflate(R.layout.pop_window_category_first,null)
        view.findViewById<RecyclerView>(R.id.recyclerview_good).apply {
            layoutManager = GridLayoutManager(this@CategoryFirstFragment.context,5)
        }.adapter = object : BaseQuickAdapter<NewCategory,BaseViewHolder>(R.layout.item_pop_category_first,mFirstData){
            override fun convert(helper: BaseViewHolder, item: NewCategory) {
                // The grid lists mFirstData in order, so bindingAdapterPosition matches
                // mFirstSelectPosition for the current tab.
                helper.getView<TextView>(R.id.tv_pop_category_first)?.isSelected = mFirstSelectPosition == helper.bindingAdapterPosition
                helper.setText(R.id.tv_pop_category_first,item.title)
                val imgUrl = helper.getView<ImageView>(R.id.iv_pop_category_first)
                // The selected entry gets extra image-loader arguments; the others load plainly.
                if (mFirstSelectPosition == helper.bindingAdapterPosition){
                    GlideImageLoader.loadImage(this@CategoryFirstFragment.context,item.pictureUrl,imgUrl,5,"#323CB0",1)
                }else{
                    GlideImageLoader.loadImage(this@CategoryFirstFragment.context,item.pictureUrl,imgUrl,5)
                }
            }

        }.apply {
            view.findViewById<View>(R.id.view_close).setOnClickListener {
                mFirstPopupWindow?.dismiss()
            }
            view.findViewById<LinearLayout>(R.id.container_close).setOnClickListener {
                mFirstPopupWindow?.dismiss()
            }
            setOnItemClickListener { _, view, position ->
                mFirstPopupWindow?.dismiss()
                firstSelect(position)
            }
        }

        // Full width and wrapped height. A background drawable with outside-touchable and
        // focusable set lets a touch outside close it.
        mFirstPopupWindow = PopupWindow(view,MATCH_PARENT, WRAP_CONTENT).apply {
            setBackgroundDrawable(BitmapDrawable())
            isOutsideTouchable = true
            isFocusable = true
        }
        mFirstPopupWindow?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_search))
    }

    /**
     * Shows the current tabs in a three-column grid under the tab row, 82 dp narrower than the
     * screen and shifted 82 dp right. Its arrow points up while shown and is restored on dismiss.
     * Picking an entry runs selectThird, so the same index rules apply.
     */
    @SuppressLint("InflateParams")
    private fun showThirdPop(){
        val view = layoutInflater.inflate(R.layout.pop_window_category_third,null)
        view.findViewById<RecyclerView>(R.id.recyclerview_good).apply {
            layoutManager = GridLayoutManager(this@CategoryFirstFragment.context,3)
        }.adapter = object : BaseQuickAdapter<NewCategory,BaseViewHolder>(R.layout.item_pop_category_third,mThirdData){
            override fun convert(helper: BaseViewHolder, item: NewCategory) {
                // Selection is compared by position, so the extra index-0 entry is highlighted
                // whenever tab 0 is selected.
                helper.getView<TextView>(R.id.tv_category_one).isSelected = mThirdSelectPosition == helper.bindingAdapterPosition
                helper.setText(R.id.tv_category_one,item.title)
                helper.setTypeface(R.id.tv_category_one ,if (mThirdSelectPosition == helper.bindingAdapterPosition) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
            }

        }.apply {
            view.findViewById<View>(R.id.view_close).setOnClickListener {
                mThirdPopupWindow?.dismiss()
            }
            setOnItemClickListener { _, view, position ->
                mThirdPopupWindow?.dismiss()
                selectThird(position)
            }
        }

        mThirdPopupWindow = PopupWindow(
            view,
            AppUtils.getPhoneWidthPixels(context) - AppUtils.dip2px(82f),
            WRAP_CONTENT
        ).apply {
            setBackgroundDrawable(BitmapDrawable())
            isOutsideTouchable = true
            isFocusable = true
        }
        mThirdPopupWindow?.showAsDropDown(requireView().findViewById<RecyclerView>(R.id.recyclerview_third),
            AppUtils.dip2px(82f),0)
        // Restores the arrow on any dismissal, whether by close view, item pick or outside touch.
        mThirdPopupWindow?.setOnDismissListener {
            requireView().findViewById<ImageView>(R.id.btn_third_expand).setImageResource(R.drawable.ic_category_third_arrow)
        }
        requireView().findViewById<ImageView>(R.id.btn_third_expand).setImageResource(R.drawable.ic_category_third_arrow_up)
    }

    /**
     * Order matters here. The adapters, footer view and layout managers are lateinit, and
     * selectSecond, selectThird and resetGoodData use them. Every init* call therefore runs before
     * the observers and click handlers that can trigger those methods.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        super.initView()
        initRefresh()
        initFirstRv()
        initSecondRv()
        initThirdRv()
        initGoodRv()
        initClick()
        // The category tree arrives. Null or empty data shows the full empty view. Otherwise the
        // three lists are filled from the first entry at each level, the banner is requested and
        // goods for tab 0 are loaded.
        mViewModel.categoryListResult.observe(this){
            if (it.isNullOrEmpty()){
                requireView().findViewById<View>(R.id.container_empty_all).visibility = View.VISIBLE
            }else{
                requireView().findViewById<View>(R.id.container_empty_all).visibility = View.GONE
                mFirstData.clear()
                mFirstData.addAll(it)
                mFirstAdapter.notifyDataSetChanged()
                mSecondData.clear()
                mThirdData.clear()
                if (it[0].subCategories!=null){
                    val secondList = it[0].subCategories!!
                    mSecondData.addAll(secondList)
                    if (secondList[0].subCategories!=null &&
                        secondList[0].subCategories!!.isNotEmpty()){
                        val thirdList = secondList[0].subCategories!!
                        mThirdData.addAll(thirdList)
                        if (mThirdData.size>1){
                            mThirdData.add(0,
                                NewCategory(
                                id = secondList[0].id,
                                title = "全部",
                                subCategories = null,
                                linkType = "",
                                pictureUrl = secondList[0].title)
                            )
                        }
                        // Reached only when the first second-level entry has children, and the
                        // only place body gets its condition, default sort and page size.
                        body.condition = GoodsRequestBody.ConditionBean().apply {
                            needResources = true
                        }
                        body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("categoryDefault", true))
                        body.currentPage = 1
                        body.pageSize = PAGE_SIZE
                        body.frontCategoryId = mThirdData[0].id
                        body.category_thirdIndex = 0
                        mViewModel.getGoodList(body)
                    }
                }
                mSecondAdapter.notifyDataSetChanged()
                mThirdAdapter.notifyDataSetChanged()
                if (mSecondData.isNotEmpty()){
                    refreshBanner(mFirstData[mFirstSelectPosition].id ?: "")
                }
            }
        }
        mViewModel.categoryListError.observe(this){
            requireView().findViewById<View>(R.id.container_empty_all).visibility = View.VISIBLE
        }
        // A downward page arrives. Each item is stamped with the page's thirdIndex, the page is
        // appended and the next tab may be chained in. The adapter's load-more state and the
        // footer are then settled, and on the first response after a reset pull-down is
        // configured.
        mViewModel.goodListResult.observe(this){
            if (it.code == 200 && it.success){
                requireView().findViewById<View>(R.id.container_empty_good).visibility = View.GONE
                if (it.apiData().isNotEmpty()){
                    it.apiData().forEachIndexed { index, entity ->
                        //记录
                        entity.sortTitlePosition = it.thirdIndex
                        // Only the first item of a category's page 1 carries sortTitleName, so
                        // each category's heading appears once, at its top.
                        if (it.currentPage == 1 && index == 0){
                            entity.sortTitleName = mThirdData[it.thirdIndex].title ?: ""
                        }
                    }
                }
                //递进式
                mGoodGroupData.add(it)
                // After appending, mGoodData still matches mGoodGroupData flattened in order.
                mGoodData.addAll(mGoodGroupData.last().apiData())
                mGoodAdapter.notifyDataSetChanged()
                // A short final page is followed at once by page 1 of the next tab, and only while
                // a tab other than 0 is selected. Example: tab 2 returns page 1 of 1 with 4 items,
                // so page 1 of tab 3 is sent without any scrolling.
                if (mThirdSelectPosition != 0 && it.currentPage == it.pageCount && it.apiData().size < 10){
                    if (it.thirdIndex + 1 < mThirdData.size){
                        body.currentPage = 1
                        body.frontCategoryId = mThirdData[it.thirdIndex + 1].id
                        body.category_thirdIndex = it.thirdIndex + 1
                        val bean = body.sortDTOS[0]
                        if (bean.sortBy == "price"){
                            bean.isDesc = !orderUp
                        }else bean.isDesc = true
                        body.sortDTOS = listOf(bean)
                        mViewModel.getGoodList(body)
                    }

                }
                //加载更多完成和加载到底部
                if (mThirdSelectPosition == 0){
                    // With tab 0 selected, load-more ends on that category's last page; otherwise
                    // it ends only on the last page of the last tab. Example: 5 tabs and a
                    // response with thirdIndex 4, page 2 of 2, gives loadMoreEnd(true).
                    if (it.currentPage != it.pageCount){
                        mGoodAdapter.loadMoreComplete()
                    }else{
                        mGoodAdapter.loadMoreEnd(true)
                    }
                }else{
                    if (it.currentPage == it.pageCount && it.thirdIndex == mThirdData.size - 1){
                        mGoodAdapter.loadMoreEnd(true)
                    }else{
                        mGoodAdapter.loadMoreComplete()
                    }
                }
                mGoodAdapter.disableLoadMoreIfNotFullPage()

                // The footer, and with it pull-up into the next second-level row, shows only when
                // the row is not the last one, the bottom page has no pages left, and this
                // response came from tab 0 or the last tab.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableLoadMore(false)
                if (mSecondSelectPosition != mSecondData.size - 1){
                    if (mGoodGroupData.isNotEmpty()){
                        val lastResult = mGoodGroupData.last()
                        if (lastResult.currentPage == lastResult.pageCount){
                            if (it.thirdIndex == 0 || it.thirdIndex == mThirdData.size - 1){
                                mGoodFootView.visibility = View.VISIBLE
                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableLoadMore(true)
                            }else{
                                mGoodFootView.visibility = View.GONE
                            }
                        }else{
                            mGoodFootView.visibility = View.GONE
                        }
                    }else{
                        mGoodFootView.visibility = View.GONE
                    }
                }else{
                    mGoodFootView.visibility = View.GONE
                }
                //底部视图可见时结束加载更多
                mGoodFootView.postDelayed({
                    // Once the footer is visible, the adapter's load-more is ended 100 ms later,
                    // leaving pull-up to the pull layout.
                    if (mGoodFootView.visibility == View.VISIBLE){
                        mGoodAdapter.loadMoreEnd(true)
                    }
                },100)

                // Runs once per reset. Pull-down is off on the first second-level row with tab 0
                // or 1 selected, since the refresh listener would request nothing there. Otherwise
                // the header shows its load container when an earlier real tab exists, meaning
                // selected tab 2 or higher, and its switch container when pulling would change
                // row.
                if (!isFirstInitRefresh) return@observe
                isFirstInitRefresh = !isFirstInitRefresh
                if (mSecondSelectPosition == 0 && mThirdSelectPosition < 2){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableRefresh(false)
                }else{
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableRefresh(true)
                    if (mThirdSelectPosition - 1 > 0){
                        requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerLoadData()?.visibility = View.VISIBLE
                        requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerSwitchData()?.visibility = View.GONE
                    }else{
                        requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerLoadData()?.visibility = View.GONE
                        requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerSwitchData()?.visibility = View.VISIBLE
                    }
                }
            }else{
                requireView().findViewById<View>(R.id.container_empty_good).visibility = View.VISIBLE
            }
        }

        // A pull-down page arrives. It clears mRefreshFirst, prepends the reversed page and
        // scrolls up by the header's offset over 250 ms. After 300 ms it decides whether pull-down
        // stays on. A failing code shows the goods empty view.
        mViewModel.refreshGoodListResult.observe(this){
            if (it.code == 200){
                mRefreshFirst = false
                requireView().findViewById<View>(R.id.container_empty_good).visibility = View.GONE
                if (it.apiData().isNotEmpty()){
                    val rvApiData = it.apiData() as MutableList<GoodsEntity>
                    rvApiData.reverse()//下拉接口返回的数据反转
                    rvApiData.forEachIndexed { index, entity ->
                        //记录
                        entity.sortTitlePosition = it.thirdIndex
                        // A category's pages are prepended in ascending page number, so its last
                        // pull-down page lands on top. That page's index 0, after reversing, is
                        // the category's topmost item and gets the heading.
                        if (it.currentPage == it.pageCount && index == 0){
                            entity.sortTitleName = mThirdData[it.thirdIndex].title ?: ""
                        }
                    }
                }
                //递进式
                mGoodGroupData.add(0, it)
                // Inserting a range at 0 leaves the rows below bound as they are, instead of
                // rebinding the whole list.
                mGoodData.addAll(0,mGoodGroupData.first().apiData())
                mGoodAdapter.notifyItemRangeInserted(0,mGoodGroupData.first().apiData().size)
                requireView().findViewById<RecyclerView>(R.id.recyclerview_good).smoothScrollBy(0,-requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getMOffset(),null,250)

                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).postDelayed({
                    // Pull-down turns off on the first second-level row when this page's tab is 0
                    // or 1 and it was that tab's last page. Otherwise the header shows load while
                    // pages or earlier tabs remain, and switch when the next pull would change
                    // row.
                    if (mSecondSelectPosition == 0 && it.thirdIndex < 2 && it.currentPage == it.pageCount){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableRefresh(false)
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_good).setEnableRefresh(true)
                        if (it.currentPage == it.pageCount){
                            if (mThirdSelectPosition - 1 > 0){
                                requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerLoadData()?.visibility = View.VISIBLE
                                requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerSwitchData()?.visibility = View.GONE
                            }else{
                                requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerLoadData()?.visibility = View.GONE
                                requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerSwitchData()?.visibility = View.VISIBLE
                            }
                        }else{
                            requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerLoadData()?.visibility = View.VISIBLE
                            requireView().findViewById<CategoryPullHeadView>(R.id.head_category_first).getContainerSwitchData()?.visibility = View.GONE
                        }
                    }
                },300)

            }else{
                requireView().findViewById<View>(R.id.container_empty_good).visibility = View.VISIBLE
            }
        }
        // A goods error shows the goods empty view without clearing goods already loaded.
        mViewModel.goodListError.observe(this){
            requireView().findViewById<View>(R.id.container_empty_good).visibility = View.VISIBLE
        }
        // Empty banner data hides the banner; otherwise initBanner builds a new banner adapter
        // from the list.
        mViewModel.bannerListResult.observe(this){
            if (it.isNullOrEmpty()){
                requireView().findViewById<Banner<*, *>>(R.id.banner_category).visibility = View.GONE
            }else{
                bannerList.clear()
                bannerList.addAll(it)
                requireView().findViewById<Banner<*, *>>(R.id.banner_category).visibility = View.VISIBLE
                initBanner(it)
            }
        }

    }

    /**
     * The category tree is fetched here, and the loading of every other list follows from its
     * result.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        loadCategoryAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass() = CategoryFirstViewModel::class.java

}
