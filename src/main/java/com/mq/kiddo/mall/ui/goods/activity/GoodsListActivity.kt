/*
 * Shows a paged two-column grid of goods for one category or a comma-separated list of category
 * ids, with sort tabs, an optional sub-category strip and attribute/brand filter popups. Intent
 * extras from open or dynamicOpen are read in initData and initView, and loadData then asks
 * GoodsListVM for the filter chips, two display switches and the first page. LiveData observers
 * render each answer. Sort tabs, pull-to-refresh, load-more and filter confirmation fill a
 * GoodsRequestBody from shared state (curPage, currentItem, orderUp, mCategoryId, screenAttrList,
 * screenBrand) and call goodsList, and isRefresh tells the data observer whether to replace or
 * append. Filter picks stay in isTempSelected until confirmed into isSelected, and modifyMap turns
 * them into chip text and request lists.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.GoodsAdapter
import com.mq.kiddo.mall.ui.goods.adapter.AttributeChildAdapter
import com.mq.kiddo.mall.ui.goods.adapter.AttributeValueAdapter
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueBean
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueChildBean
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueIdBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsListVM
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS
import com.mq.kiddo.mall.ui.main.repository.NewCategory
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class GoodsListActivity : BaseViewModelActivity<GoodsListVM>() {


    /**
     * Shown in the header and compared against sub-category titles in the strip adapter to decide
     * which entry is highlighted.
     */
    var mTitle: String = ""

    companion object {
        /**
         * DEFAULT, PRICE, TIME and SALE are the values currentItem takes; getSort maps them to
         * sort keys.
         */
        const val DEFAULT = 0
        /**
         * Page size sent with every goods request.
         */
        const val PAGE_SIZE = 20
        const val PRICE = 1
        const val SALE = 3
        const val TIME = 2

        /**
         * A currentItem of -1, the default, is stored as currentIndex and means the sub-category
         * strip is not scrolled; id becomes sourceId and frontCategoryId becomes mCategoryId.
         */
        fun open(
            context: Context,
            title: String,
            id: String = "",
            frontCategoryId: String = "",
            templateId: String = "",
            mutableList: ArrayList<NewCategory>? = null,
            currentItem: Int = -1
        ) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            intent.putExtra("categoryId", frontCategoryId)
            intent.putExtra("templateId", templateId)
            intent.putExtra("currentIndex", currentItem)
            intent.putParcelableArrayListExtra("subCategoryList", mutableList)
            context.startActivity(intent)
        }

        /**
         * Passes only a comma-separated id list and a title, so mCategoryId stays empty and
         * loadData hides the filter bar.
         */
        fun dynamicOpen(
            context: Context,
            categoryIdOrList: String,
            title: String

        ) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("categoryIdOrList", categoryIdOrList)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    /**
     * Active sort tab, one of the companion constants; starts at DEFAULT (0).
     */
    private var currentItem = 0

    /**
     * Sent as categoryId in every goods request.
     */
    private var sourceId: String? = null
    private lateinit var mPopupWindow: PopupWindow
    /**
     * Price sort direction, flipped on each price-tab tap; true sends isDesc = false (ascending).
     */
    private var orderUp = false

    /**
     * Filter chips shown in rv_sheet; the same list instance is handed to attributeValueAdapter,
     * so edits to its items appear after notifyDataSetChanged.
     */
    private var attributeValues = mutableListOf<AttributeValueBean>()

    private val attributeValueAdapter by lazy { AttributeValueAdapter(this) }

    /**
     * Choices per filter, keyed by attribute id, or by the literal 品牌 for brand entries.
     */
    private var attributeMap = mutableMapOf<String, ArrayList<AttributeValueChildBean>>()
    private val attributeIdBody by lazy { AttributeValueIdBody(arrayListOf(), "") }

    /**
     * Holds the attribute id, or 品牌, whose popup was last requested; empty when no popup is open.
     */
    private var currentAttr = ""


    /**
     * Selected attribute filters as sent in attributeDTOS; rebuilt by modifyMap.
     */
    private val screenAttrList = ArrayList<GoodsRequestBody.AttributeDTOS>() //真实参数列表

    /**
     * Ids of the selected brands, sent as brandIdList; rebuilt by modifyMap.
     */
    private val screenBrand = ArrayList<String>() // 参数
    /**
     * Front category id; when non-empty it enables the filter bar and is sent as frontCategoryId.
     */
    private var mCategoryId = ""

    private var mTemplateId = ""


    override fun viewModelClass(): Class<GoodsListVM> = GoodsListVM::class.java

    override fun setStatusBarColor(): Int {
        return R.color.bgColorSecondary
    }

    override fun layoutRes(): Int = R.layout.activity_goods_list


    /**
     * Reads ids from the intent and fires the first load; loadData reads mCategoryId, so both
     * assignments above it must come first.
     */
    override fun initData() {
        super.initData()
        sourceId = intent.getStringExtra("id")
        val categoryIdOrList = intent.getStringExtra("categoryIdOrList")
        if (!categoryIdOrList.isNullOrEmpty()) {
            // For example "12,34" becomes ["12", "34"], sent as categoryIdOrList.
            this.categoryIds = categoryIdOrList.split(",").toMutableList()
        }

        mCategoryId = intent.getStringExtra("categoryId") ?: ""
        mTemplateId = intent.getStringExtra("templateId") ?: ""

        loadData()
    }

    /**
     * Wires the filter chips, the LiveData observers, the goods grid and the sort tabs; each
     * observer reacts to a request started by loadData or by a click.
     */
    override fun initView() {
        super.initView()

        val subCategoryList = intent.getParcelableArrayListExtra<NewCategory>("subCategoryList")
        // Set before initSubCategoryRv runs, since that method scrolls the strip to this index.
        mCurrentIndex = intent.getIntExtra("currentIndex", -1)
        findViewById<RecyclerView>(R.id.rv_sub_category).visibility = View.GONE
        if (subCategoryList?.isNotEmpty() == true) {
            initSubCategoryRv(subCategoryList)
        }

        // One popup and one root view are reused for every filter; showScreenPop rebinds its
        // contents each time.
        val rootView = LayoutInflater.from(this).inflate(R.layout.layout_screen_popup, null)
        //创建弹窗
        mPopupWindow = PopupWindow(rootView)

        findViewById<RecyclerView>(R.id.rv_sheet).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_sheet).adapter = attributeValueAdapter
        attributeValueAdapter.setDataList(attributeValues)
        attributeValueAdapter.onClickListener = object : AttributeValueAdapter.OnClickListener {
            override fun onAttributeClick(id: String, attrName: String) {
                // A second tap on the chip whose popup is open (matched by name for brands or by
                // id for attributes) commits the text via modifyMap and closes the popup without
                // reloading goods.
                if ((attrName == currentAttr || currentAttr == id)) {
                    modifyMap()
                    currentAttr = ""
                    hidePopWindow()
                } else {
                    // Brands are loaded per category and arrive through brandList; other
                    // attributes arrive through attributeValue, and both observers open the popup.
                    if (attrName == "品牌") { //品牌

                        currentAttr = "品牌"
                        mViewModel.queryBrandGroupByCategoryId(mCategoryId)

                    } else {
                        currentAttr = id
                        mViewModel.queryAttributeValueById(id)
                    }

                }
            }
        }

        // Replaces the chip list when the category's attributes arrive; an empty result hides the
        // chip row.
        mViewModel.attributeIdValue.observe(this) {// all
            attributeValues.clear()
            attributeValues.addAll(it)
            // The items in it are the ones just added to attributeValues, so this clears their
            // displayed selection text.
            it.forEach { value -> value.attrText = "" } //清楚上一次的显示
            findViewById<RecyclerView>(R.id.rv_sheet).visibility = if (attributeValues.isEmpty()) View.GONE else View.VISIBLE
            attributeValueAdapter.setDataList(attributeValues)
        }

        // Builds popup items for one attribute, carrying over isSelected from the previous entry
        // in attributeMap when attrValue matches.
        mViewModel.attributeValue.observe(this) { //pop value
            val attrValueList = ArrayList<AttributeValueChildBean>()
            it.forEach { attributeValue ->
                attrValueList.add(
                    AttributeValueChildBean(
                        attributeValue.id,
                        attributeValue.attrId, attributeValue.attrName, attributeValue.attrValue,
                        isSelected = false, isTempSelected = false
                    )
                )
            }
            // An empty answer leaves attributeMap untouched and opens no popup.
            if (it.isEmpty()) return@observe
            // Both flags take the old confirmed selection, so unconfirmed picks from an earlier
            // opening are dropped.
            if (attributeMap.containsKey(it[0].attrId)) {
                attributeMap[it[0].attrId]?.forEach { oldValueChild ->
                    attrValueList.forEach { newValueChild ->
                        if (oldValueChild.attrValue == newValueChild.attrValue) {
                            newValueChild.isSelected = oldValueChild.isSelected
                            newValueChild.isTempSelected = oldValueChild.isSelected
                        }
                    }
                }
            }
            // Keyed by attrId of the first value; modifyMap later matches this key against the
            // chip's id.
            attributeMap[it[0].attrId] = attrValueList

            showScreenPop(attrValueList, rootView)

        }
        // Flattens every brand group into one list and stores it under the 品牌 key; earlier
        // selections are restored by matching brand name.
        mViewModel.brandList.observe(this) { //pop value
            val attributeValueChildBean = ArrayList<AttributeValueChildBean>()
            val brandList = ArrayList<BrandDTOS>()
            brandList.clear()
            it.forEach { value ->
                if (attributeMap.containsKey("品牌")) {
                    value.brandDTOS.forEach { dtos ->
                        attributeMap["品牌"]?.forEach { oldBrand ->
                            if (oldBrand.attrValue == dtos.name) {
                                dtos.isSelected = oldBrand.isSelected
                            }
                        }
                        attributeValueChildBean.add(
                            AttributeValueChildBean(
                                dtos.id.toString(),
                                dtos.id, dtos.name, dtos.name,
                                dtos.isSelected, dtos.isSelected
                            )
                        )
                        brandList.add(dtos)
                    }
                } else {
                    value.brandDTOS.forEach { dtos ->
                        brandList.add(dtos)
                        attributeValueChildBean.add(
                            AttributeValueChildBean(
                                dtos.id.toString(),
                                dtos.id, dtos.name, dtos.name,
                                isSelected = false, isTempSelected = false
                            )
                        )
                    }
                }

            }
            // Each child uses the brand id as its id, which modifyMap collects into screenBrand
            // for selected entries.
            attributeMap["品牌"] = attributeValueChildBean

            // Brand popups pass an empty attribute list and rely on brandList with isBrand set.
            showScreenPop(ArrayList<AttributeValueChildBean>(), rootView, brandList, true)


        }

        // Shows the sales tab only when isShow is "1"; a null result leaves it as laid out.
        mViewModel.switchResult.observe(this) {

            if (it == null) {
                return@observe
            }

            val show = it.isShow == "1"


            if (show) {
                findViewById<TextView>(R.id.tv_sale).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_sale).visibility = View.GONE
            }
        }

        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(onRefreshListener)


        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 2)

        findViewById<RecyclerView>(R.id.rv).adapter = goodsAdapter
        // Load-more is bound to rv and pages through onRequestLoadMoreListener; a tap opens the
        // item's detail screen.
        goodsAdapter.apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))
            setEnableLoadMore(true)
            setOnLoadMoreListener(onRequestLoadMoreListener, findViewById<RecyclerView>(R.id.rv))
            setOnItemClickListener { _, _, position ->
                val item = getItem(position) as GoodsEntity
                GoodsDetailActivity.open(
                    this@GoodsListActivity,
                    item.id.toString(),
                    item.itemName,
                    "商品列表进入",
                    "classify_list"
                )
            }
        }

        // isRefresh chooses between replacing the grid, with the empty view on no data, and
        // appending a page.
        mViewModel.data.observe(this) {
            if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            if (isRefresh) {
                goodsAdapter.loadMoreEnd()
                if (it == null || it.isEmpty()) {
                    findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                    findViewById<View>(R.id.cc_empty_goods).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                    findViewById<View>(R.id.cc_empty_goods).visibility = View.GONE
                    goodsAdapter.replaceData(it)
                }
            } else {
                findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                findViewById<View>(R.id.cc_empty_goods).visibility = View.GONE
                goodsAdapter.addData(it)
            }

            // An empty or null page ends load-more; any non-empty page, even shorter than
            // PAGE_SIZE, allows one more request.
            if (it.isNullOrEmpty()) {
                goodsAdapter.loadMoreEnd()
            } else {
                goodsAdapter.loadMoreComplete()
            }

        }

        // A null result hides the sub-category strip; otherwise isShow "1" shows it, overriding
        // what initView set.
        mViewModel.goodListCategorySwitchResult.observe(this) {
            if (it == null) {
                findViewById<RecyclerView>(R.id.rv_sub_category).visibility = View.GONE
                return@observe
            }

            val show = it.isShow == "1"


            if (show) {
                findViewById<RecyclerView>(R.id.rv_sub_category).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rv_sub_category).visibility = View.GONE
            }
        }
        // Falls back to 商品列表 both when the extra is missing and when it is empty.
        mTitle = intent.getStringExtra("title") ?: "商品列表"

        findViewById<TextView>(R.id.tv_title).text = if (!TextUtils.isEmpty(mTitle))
            mTitle
        else
            "商品列表"


        findViewById<View>(R.id.ll_back).setOnClickListener {
            finish()
        }


        // Default, sales and time tabs reload only when they are not already active; each resets
        // to page 1 and only changes sortDTOS and currentPage on the shared body.
        findViewById<TextView>(R.id.tv_default).setOnClickListener {
            isRefresh = true
            hidePopWindow()
            if (currentItem != 0) {
                currentItem = 0
                defaultConfig()
                findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
                findViewById<TextView>(R.id.tv_default).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tv_default).setTextColor(resources.getColor(R.color.black))
                curPage = 1

                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
                body.currentPage = curPage
                mViewModel.goodsList(body)
            }
        }
        findViewById<TextView>(R.id.tv_sale).setOnClickListener {
            isRefresh = true
            hidePopWindow()
            if (currentItem != 3) {
                currentItem = 3
                defaultConfig()
                findViewById<TextView>(R.id.tv_sale).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tv_sale).setTextColor(resources.getColor(R.color.black))
                findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
                curPage = 1

                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("sale", false))
                body.currentPage = curPage
                mViewModel.goodsList(body)
            }
        }
        // Unlike the other tabs, price reloads on every tap and flips direction: the first tap
        // makes orderUp true, showing ic_price_up and sending isDesc false.
        findViewById<TextView>(R.id.tv_price).setOnClickListener {
            isRefresh = true
            hidePopWindow()
            orderUp = !orderUp
            currentItem = 1
            findViewById<ImageView>(R.id.iv_order_price).setImageResource(if (orderUp) R.mipmap.ic_price_up else R.mipmap.ic_price_down)
            defaultConfig()
            findViewById<TextView>(R.id.tv_price).paint.isFakeBoldText = true
            findViewById<TextView>(R.id.tv_price).setTextColor(resources.getColor(R.color.black))
            curPage = 1

            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("price", !orderUp))
            body.currentPage = curPage
            mViewModel.goodsList(body)
        }
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            isRefresh = true
            hidePopWindow()
            if (currentItem != 2) {
                currentItem = 2
                defaultConfig()
                findViewById<TextView>(R.id.tv_time).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tv_time).setTextColor(resources.getColor(R.color.black))
                findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
                curPage = 1

                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("upShelfTime", false))
                body.currentPage = curPage

                mViewModel.goodsList(body)
            }
        }

    }

    /**
     * Page sent with the next request; reset to 1 by every refresh path and increased by
     * load-more.
     */
    private var curPage = 1
    /**
     * Shared request body that keeps fields set by loadData between sort, refresh and filter
     * requests; load-more builds its own.
     */
    private val body by lazy { GoodsRequestBody() }
    private val bodyCondition by lazy { GoodsRequestBody.ConditionBean() }
    private val sortBody by lazy { GoodsRequestBody.SortDTOSBean() }
    private val data = mutableListOf<GoodsEntity>()
    /**
     * Filled only by dynamicOpen through initData.
     */
    private var categoryIds = mutableListOf<String>()
    /**
     * Strip position to scroll to, read from the intent; -1 means no scroll.
     */
    private var mCurrentIndex = -1


    /**
     * Fills the horizontal sub-category strip; tapping an entry switches category, clears every
     * filter and reloads from page 1.
     */
    private fun initSubCategoryRv(list: ArrayList<NewCategory>) {
        findViewById<RecyclerView>(R.id.rv_sub_category).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_sub_category).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val adapter =
            object :
                BaseQuickAdapter<NewCategory, BaseViewHolder>(
                    R.layout.item_good_list_caterory,
                    list
                ) {
                // Entries with a topTitle are highlighted when mTitle equals that topTitle; the
                // rest are highlighted when mTitle equals their own title, using the larger bold
                // style.
                public override fun convert(helper: BaseViewHolder?, item: NewCategory?) {
                    val tv_text = helper?.getView<TextView>(R.id.tv_category_good_list)
                    // The 全部商品 entry is displayed with the shorter label 全部.
                    if (item?.title == "全部商品") {
                        tv_text?.text = "全部"
                    } else {
                        tv_text?.text = item?.title
                    }

                    val isTwo = item?.topTitle?.isNotEmpty() == true

                    // 需要二级分类，需要做单独处理
                    if (isTwo && mTitle == item?.topTitle) {
                        tv_text?.setTextColor(Color.parseColor("#F6550A"))
                        tv_text?.textSize = 17f
                        tv_text?.paint?.setTypeface(Typeface.DEFAULT_BOLD)
                    } else if (mTitle != item?.title) {
                        tv_text?.setTextColor(Color.parseColor("#404040"))
                        tv_text?.textSize = 15f
                        tv_text?.paint?.setTypeface(Typeface.DEFAULT)
                    } else {  //选中

                        tv_text?.setTextColor(Color.parseColor("#F6550A"))
                        tv_text?.textSize = 17f
                        tv_text?.paint?.setTypeface(Typeface.DEFAULT_BOLD)
                    }


                }


            }
        adapter.setOnItemClickListener { adapter, view, position ->
            findViewById<RecyclerView>(R.id.rv).scrollToPosition(0)

            // Parsed as (length ?: 0) > 0, so a null or empty topTitle gives false.
            val isTwo = list[position].topTitle?.length ?: 0 > 0

            mTitle = if (isTwo)
                list[position].topTitle ?: ""
            else
                list[position].title ?: ""

            findViewById<TextView>(R.id.tv_title).text = mTitle
            adapter.notifyDataSetChanged()

            // Filters belong to the old category, so the map, both request lists and currentAttr
            // are cleared before reloading.
            mCategoryId = list[position].id ?: ""
            attributeMap.clear()
            screenAttrList.clear()
            screenBrand.clear()
            currentAttr = ""
            isRefresh = true

            currentItem = 0
            defaultConfig()
            hidePopWindow()
            findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
            findViewById<TextView>(R.id.tv_default).paint.isFakeBoldText = true
            findViewById<TextView>(R.id.tv_default).setTextColor(resources.getColor(R.color.black))
            curPage = 1

            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
            body.currentPage = curPage
            // loadData re-requests the chips for the new mCategoryId and the switches, and fetches
            // goods using curPage 1 set above.
            loadData()



        }
        findViewById<RecyclerView>(R.id.rv_sub_category).adapter = adapter

        // Scrolls only when the caller passed a real index.
        if (mCurrentIndex != -1) {
            findViewById<RecyclerView>(R.id.rv_sub_category).smoothScrollToPosition(mCurrentIndex)
        }

    }

    /**
     * Pull-to-refresh reloads page 1 with the current sort and filters; templateId and
     * categoryIdOrList are not set here, so values already on body are kept.
     */
    private val onRefreshListener = OnRefreshListener {
        isRefresh = true
        curPage = 1
        body.condition = bodyCondition
        bodyCondition.needResources = true
        body.categoryId = sourceId
        body.sortDTOS = getSort()

        body.currentPage = curPage
        body.pageSize = PAGE_SIZE
        body.frontCategoryId = mCategoryId
        body.attributeDTOS = screenAttrList
        body.brandIdList = screenBrand
        mViewModel.goodsList(body)
    }
    /**
     * Builds a new body with curPage advanced by one, repeating every filter and sort field so the
     * page matches the list shown.
     */
    private val onRequestLoadMoreListener = RequestLoadMoreListener {
        isRefresh = false
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        curPage++
        val body = GoodsRequestBody()
        body.condition = GoodsRequestBody.ConditionBean()
        body.condition.needResources = true
        body.categoryId = sourceId
        body.currentPage = curPage
        body.sortDTOS = getSort()
        body.pageSize = PAGE_SIZE
        body.frontCategoryId = mCategoryId
        body.attributeDTOS = screenAttrList
        body.brandIdList = screenBrand
        body.templateId = mTemplateId
        body.categoryIdOrList = categoryIds
        mViewModel.goodsList(body)
    }

    /**
     * Shows the filter bar and requests its attributes (type "2") only when mCategoryId is set,
     * then requests the switches, the sales switch and goods using the current curPage.
     */
    private fun loadData() {
        if (mCategoryId.isNotEmpty()) {
            findViewById<View>(R.id.ll_screen).visibility = View.VISIBLE
            attributeIdBody.ids = arrayListOf(mCategoryId)
            attributeIdBody.type = "2"
            mViewModel.queryAttributeByCategoryIds(attributeIdBody)
        } else {
            findViewById<View>(R.id.ll_screen).visibility = View.GONE
        }
        mViewModel.goodListCategorySwitch()
        body.condition = GoodsRequestBody.ConditionBean()
        body.condition.needResources = true
        body.categoryId = sourceId
        body.categoryIdOrList = categoryIds
        sortBody.sortBy = "defalut"
        sortBody.isDesc = false
        body.sortDTOS = getSort()

        body.currentPage = curPage

        body.pageSize = PAGE_SIZE
        body.frontCategoryId = mCategoryId
        body.attributeDTOS = screenAttrList
        body.brandIdList = screenBrand
        body.templateId = mTemplateId
        // Only this path asks for a total count.
        body.needTotalCount = true

        mViewModel.sortSalesSwitch()
        mViewModel.goodsList(body)

    }


    /**
     * Maps currentItem to a one-item sort list; any value other than 0, 1 or 3, including TIME
     * (2), sorts by upShelfTime.
     */
    private fun getSort(): List<GoodsRequestBody.SortDTOSBean> {
        return when (currentItem) {
            DEFAULT -> listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
            PRICE -> listOf(GoodsRequestBody.SortDTOSBean("price", !orderUp))
            SALE -> listOf(GoodsRequestBody.SortDTOSBean("sale", false))
            else -> listOf(GoodsRequestBody.SortDTOSBean("upShelfTime", false))
        }

    }

    /**
     * Shares the data list with the activity; rendering is driven by replaceData and addData in
     * the data observer.
     */
    private val goodsAdapter by lazy { GoodsAdapter(this, data) }

    /**
     * True for page-1 requests so the data observer replaces the grid; set false only by
     * load-more.
     */
    private var isRefresh = true


    private fun hidePopWindow() {
        //隐藏弹窗
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Called before bolding the tapped tab so only one tab stays highlighted.
     */
    private fun defaultConfig() { //下面的点击的颜色 ，是否加粗
        findViewById<TextView>(R.id.tv_default).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.tv_default).setTextColor(resources.getColor(R.color.text_gray))
        findViewById<TextView>(R.id.tv_sale).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.tv_sale).setTextColor(resources.getColor(R.color.text_gray))
        findViewById<TextView>(R.id.tv_price).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.tv_price).setTextColor(resources.getColor(R.color.text_gray))
        findViewById<TextView>(R.id.tv_time).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.tv_time).setTextColor(resources.getColor(R.color.text_gray))
    }

    /**
     * Commits the current choices into the request lists and then reloads page 1.
     */
    private fun modifyAttrMap() { //属性value或者品牌的选择
        modifyMap()
        resetOrScreenList()
    }

    /**
     * Turns isSelected flags into chip text and request lists; isTempSelected is ignored. For
     * example, red and blue selected under attribute a1 give chip text "red/blue" and one
     * AttributeDTOS with values [red, blue].
     */
    private fun modifyMap() { //判断是不是选中的
        val realList = ArrayList<GoodsRequestBody.AttributeDTOS>() // 真实参数列表
        val brand = ArrayList<String>() // 参数

        // If attributeMap is empty the loop never runs, so screenAttrList and screenBrand keep
        // their earlier contents.
        for ((key, values) in attributeMap) {
            var attrText = ""
            val attrValue = ArrayList<String>()
            values.forEach {
                if (it.isSelected) {
                    // Values are joined with "/" in list order.
                    attrText += if (attrText.isNotEmpty()) "/${it.attrValue}" else it.attrValue
                    if (key == "品牌") brand.add(it.id) else attrValue.add(it.attrValue)
                }
            }
            attributeValues.forEach {
                // Attribute chips match when the chip id equals the map key; the brand chip
                // matches by the 品牌 name on both sides.
                if (key == it.id) {
                    it.attrText = attrText
                    if (it.attrName != "品牌") {
                        realList.add(
                            GoodsRequestBody.AttributeDTOS().apply {
                                attrName = it.attrName
                                attributeValueList = attrValue
                            }
                        )
                    }
                } else if (key == "品牌" && it.attrName == "品牌") { //品牌的筛选就是键值都是   品牌
                    it.attrText = attrText
                }

            }

            attributeValueAdapter.notifyDataSetChanged()

            // Runs on each pass, so after the last key both lists hold the selections gathered
            // from all keys.
            screenAttrList.clear()
            screenAttrList.addAll(realList)
            screenBrand.clear()
            screenBrand.addAll(brand)
        }
    }

    /**
     * Page-1 reload after a filter change, keeping the active sort; brandIdList is not set here,
     * so body keeps the list it last received.
     */
    private fun resetOrScreenList() { //属性选择之后
        isRefresh = true
        curPage = 1
        body.condition = bodyCondition
        bodyCondition.needResources = true
        body.sortDTOS = getSort()

        body.currentPage = curPage
        body.pageSize = PAGE_SIZE
        body.frontCategoryId = mCategoryId
        body.attributeDTOS = screenAttrList
        mViewModel.goodsList(body)
    }

    /**
     * Opens the popup under the filter bar if it is not already showing, then rebinds the reset,
     * confirm, item and dismiss handlers and a new adapter for the current attribute.
     */
    private fun showScreenPop(
        attrValueList: ArrayList<AttributeValueChildBean>,
        rootView: View,
        brandDTOS: ArrayList<BrandDTOS> = ArrayList(),
        isBrand: Boolean = false
    ) {

        mPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (!mPopupWindow.isShowing) {
            mPopupWindow.showAsDropDown(findViewById<View>(R.id.ll_screen))
        }


        //设置属性

        rootView.findViewById<TextView>(R.id.tv_pop_reset).setOnClickListener {
            // Reset clears the confirmed picks of the current attribute only, then recomputes and
            // reloads.
            mPopupWindow.dismiss()

            if (attributeMap.containsKey(currentAttr)) {
                attributeMap[currentAttr]?.forEach {
                    it.isSelected = false
                }
            }
            modifyAttrMap()
        }
        rootView.findViewById<TextView>(R.id.tv_pop_confirm).setOnClickListener {
            mPopupWindow.dismiss()

            // Confirm copies the pending picks into isSelected for currentAttr only; other
            // attributes keep their confirmed state.
            attributeMap.forEach { (key, values) ->
                if (key == currentAttr) {
                    values.forEach {
                        it.isSelected = it.isTempSelected
                    }
                }
            }


            modifyAttrMap()

        }

        val rv = rootView.findViewById<RecyclerView>(R.id.rv_popup)
        // A new adapter per opening, in brand mode when isBrand is set.
        val attributeChildAdapter = AttributeChildAdapter(this@GoodsListActivity, isBrand)
        rv.layoutManager = GridLayoutManager(this@GoodsListActivity, 2, LinearLayoutManager.VERTICAL, false)

        rv.adapter = attributeChildAdapter


        if (isBrand) {
            attributeChildAdapter.setBrandDataList(brandDTOS)
        } else {
            attributeChildAdapter.setDataList(attrValueList)
        }

        attributeChildAdapter.setOnClickListener(object : AttributeChildAdapter.OnClickListener {
            override fun onAttributeClick(pid: String, pos: Int) {
                // Toggles only the pending flag; pid must be a key in attributeMap and pos an
                // index in its list, or this throws.
                attributeMap[pid]!![pos].isTempSelected = !attributeMap[pid]!![pos].isTempSelected
            }
        })

        // Tapping outside the list closes the popup without applying pending picks and without
        // reloading goods.
        rootView.findViewById<LinearLayout>(R.id.dissmiss).setOnClickListener {
            modifyMap()
            currentAttr = ""
            hidePopWindow()
        }

    }
}
