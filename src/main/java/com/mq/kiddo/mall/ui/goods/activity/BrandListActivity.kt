/*
 * Shows a two-column grid of goods for either one brand or one search keyword, paging through
 * results that BrandListVM delivers, and lets the user re-sort them. The intent extras written by
 * one of the two open overloads pick the mode. initView wires the views and LiveData observers,
 * and initData builds the first GoodsRequestBody and sends the first requests. Sort tabs,
 * pull-to-refresh and the search box reset curPage to 1 and reuse the shared body, while load-more
 * increments curPage and sends a new request built from the same mode and getSort(). One data
 * observer decides whether a response replaces the list, appends to it or shows an empty view.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.widget.GridItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.GoodsAdapter
import com.mq.kiddo.mall.ui.goods.bean.BrandEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.BrandListVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.utils.KiddolBrandShareDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.SoftInputUtil
import com.mq.kiddo.mall.utils.clickWithTrigger

class BrandListActivity : BaseViewModelActivity<BrandListVM>() {
    /**
     * Set only by the brand observer; shareBrand checks isInitialized, so sharing does nothing
     * until the brand request has answered, for example in search mode where brandList is never
     * called.
     */
    private lateinit var brand: BrandEntity
    /**
     * Holds DEFAULT, PRICE, TIME or SALE; getSort turns it into the sort sent with refresh and
     * load-more requests.
     */
    private var currentItem = DEFAULT
    private var brandId: String? = null
    private var isSearch = false
    /**
     * Flipped on every price tap and sent negated as the sort flag: the first tap makes it true,
     * shows the up icon and sends false.
     */
    private var orderUp: Boolean = false
    /**
     * One-based page index shared by refresh, sort, search and load-more; the data observer reads
     * it to choose between replacing and appending.
     */
    private var curPage = 1
    /**
     * Reused and mutated for every page-1 request; load-more builds its own object instead, so
     * body keeps the page-1 state.
     */
    private val body by lazy { GoodsRequestBody() }
    /**
     * One condition object shared by the search and refresh paths, while initData and load-more
     * each create a new ConditionBean.
     */
    private val bodyCondition by lazy { GoodsRequestBody.ConditionBean() }
    /**
     * Backing list handed to the adapter at creation.
     */
    private val data = mutableListOf<GoodsEntity>()
    private var title: String? = ""
    private var keyword: String? = ""
    private val goodsAdapter by lazy { GoodsAdapter(this, data) }
    private var shareCode: String = ""
    /**
     * Cached share info; an empty shareQrcode makes shareBrand request one before it can show the
     * dialog.
     */
    private var mShareInfo = ShareInfoEntity()

    companion object {
        private const val PAGE_SIZE = 20
        const val DEFAULT = 0
        const val PRICE = 1
        const val TIME = 2
        const val SALE = 3

        // Brand mode: isSearch is not written, so initView reads it as false.
        fun open(context: Context, id: String, title: String) {
            val intent = Intent(context, BrandListActivity::class.java)
            intent.putExtra("brandId", id)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        // Search mode: no title extra is written, so tv_title shows the fallback text.
        fun open(context: Context, keyword: String, isSearch: Boolean) {
            val intent = Intent(context, BrandListActivity::class.java)
            intent.putExtra("keyword", keyword)
            intent.putExtra("isSearch", isSearch)
            context.startActivity(intent)
        }
    }


    override fun layoutRes(): Int {
        return R.layout.activity_brand_list
    }

    /**
     * Builds the first page-1 request from the mode and current sort; only brand mode also asks
     * for the brand details that fill brand and the title.
     */
    override fun initData() {
        super.initData()
        brandId = intent.getStringExtra("brandId")
        if (isSearch) {
            body.condition = GoodsRequestBody.ConditionBean()
            body.condition!!.needResources = true
            body.itemName = keyword
            body.currentPage = curPage
            body.sortDTOS = getSort()
            body.pageSize = PAGE_SIZE
        } else {
            body.condition = GoodsRequestBody.ConditionBean()
            body.condition!!.needResources = true
            body.brandId = brandId
            body.currentPage = curPage
            body.pageSize = PAGE_SIZE
            body.sortDTOS = getSort()
            getMViewModel().brandList(brandId.toString())
        }
        // Its answer arrives through switchResult and controls whether the sales tab is shown.
        getMViewModel().sortSalesSwitch()
        getMViewModel().goodsList(body)
    }

    override fun initView() {
        super.initView()
        // Mode, keyword and title come only from the extras written by open.
        isSearch = intent.getBooleanExtra("isSearch", false)
        keyword = intent.getStringExtra("keyword")
        title = intent.getStringExtra("title")
        // Fallback title; in brand mode the brand observer overwrites it with the brand name.
        findViewById<TextView>(R.id.tv_title).text =
            if (!TextUtils.isEmpty(title)) title else "品牌列表"
        if (isSearch) {
            findViewById<LinearLayout>(R.id.layout_top_search).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layout_top_brand).visibility = View.GONE
            findViewById<EditText>(R.id.edt_search).setText(keyword)
        } else {
            findViewById<LinearLayout>(R.id.layout_top_search).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layout_top_brand).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        // curPage is reset before the action check, and the listener returns true for every
        // action, so all editor actions are consumed, not only search.
        findViewById<EditText>(R.id.edt_search).setOnEditorActionListener { _, actionId, _ ->
            curPage = 1
            // Only the search action sends a new page-1 query for the typed text and stores that
            // text in the search history.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = findViewById<EditText>(R.id.edt_search).text.toString()
                body.condition = bodyCondition
                body.condition!!.needResources = true
                body.itemName = keyword
                body.sortDTOS = getSort()
                body.currentPage = curPage
                body.pageSize = PAGE_SIZE
                getMViewModel().goodsList(body)
                SoftInputUtil.hideSoftInput(findViewById<EditText>(R.id.edt_search))
                saveKeyword(findViewById<EditText>(R.id.edt_search).text.toString())
            }
            true
        }

        // Guests are sent to phone login instead of sharing.
        findViewById<ImageView>(R.id.img_share).setOnClickListener {
            if (KiddoApplication.isGuest())
                PhoneLoginActivity.open(this, true)
            else
                shareBrand()

        }

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(onRefreshListener)
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = GridLayoutManager(this@BrandListActivity, 2)
            adapter = goodsAdapter
            addItemDecoration(GridItemDecoration.Builder(this@BrandListActivity).build())
        }
        goodsAdapter.apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))
            // Load-more requests go to onRequestLoadMoreListener, which asks for curPage + 1.
            setOnLoadMoreListener(
                onRequestLoadMoreListener, findViewById<RecyclerView>(R.id.rv)
            )
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as GoodsEntity
                GoodsDetailActivity.open(
                    this@BrandListActivity,
                    item.id.toString(),
                    item.itemName,
                    "品牌列表进入",
                    "brand"
                )
            }
        }
        getMViewModel().switchResult.observe(this) {
            // A null result leaves the sales tab as laid out; only isShow "1" makes it visible.
            if (null == it) return@observe
            findViewById<TextView>(R.id.tv_sale).visibility =
                if (it.isShow == "1") View.VISIBLE else View.GONE
        }
        getMViewModel().brand.observe(this) {
            brand = it
            findViewById<TextView>(R.id.tv_title).text =
                if (!TextUtils.isEmpty(brand.name)) brand.name else "品牌列表"
        }
        // Caches the answer and calls shareBrand again, so the second call can open the dialog
        // once shareQrcode is filled.
        getMViewModel().shareInfo.observe(this) {
            mShareInfo = it
            shareBrand()
        }
        // Example trace: page 1 with 20 goods replaces the list; page 2 with none calls
        // loadMoreEnd and keeps the list; a failing code on page 3 sets curPage back to 2, so the
        // next load-more asks for page 3 again.
        getMViewModel().data.observe(this) {
            if (it.code == 200) {
                val data = it.data as List<GoodsEntity>?
                if (null != data && !data.isNullOrEmpty()) {
                    // curPage tells a refresh, sort or search (page 1) apart from a load-more,
                    // which appends.
                    if (curPage == 1) goodsAdapter.setNewData(data.toMutableList()) else goodsAdapter.addData(
                        data
                    )
                    goodsAdapter.loadMoreComplete()
                    findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                    // Returns early, since the spinner is already cleared and the shared reset at
                    // the end is not needed.
                    return@observe
                } else {
                    // An empty page ends load-more; only on page 1 is the list cleared and the
                    // empty view shown, so later empty pages keep what is already loaded.
                    goodsAdapter.loadMoreEnd(true)
                    if (curPage == 1) {
                        goodsAdapter.setNewData(null)
                        goodsAdapter.setEmptyView(R.layout.empty_goods)
                    }
                }
            } else if (it.code == 7005) {
                goodsAdapter.loadMoreComplete()
                goodsAdapter.setNewData(null)
                goodsAdapter.setEmptyView(R.layout.empty_low_version)
            } else {
                goodsAdapter.loadMoreComplete()
                if (curPage == 1) {
                    goodsAdapter.setNewData(null)
                    goodsAdapter.setEmptyView(R.layout.empty_goods)
                } else {
                    // Undoes the increment from load-more so the failed page is asked for again.
                    curPage--
                }
            }
            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        }
        intent.getStringExtra("title")
        // Acts only when another tab is active, so tapping the current tab sends nothing.
        findViewById<TextView>(R.id.tv_default).setOnClickListener {
            if (currentItem != DEFAULT) {
                currentItem = DEFAULT
                defaultConfig()
                // Puts the price arrow back to neutral, since price is no longer the sort.
                findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
                findViewById<TextView>(R.id.tv_default).apply {
                    paint.isFakeBoldText = true
                    setTextColor(resources.getColor(R.color.black))
                }
                curPage = 1
                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
                body.currentPage = curPage
                body.brandId = brandId
                getMViewModel().goodsList(body)
            }
        }
        findViewById<TextView>(R.id.tv_sale).setOnClickListener {
            if (currentItem != SALE) {
                currentItem = SALE
                defaultConfig()
                findViewById<ImageView>(R.id.iv_order_price).setImageResource(R.mipmap.ic_price_default)
                findViewById<TextView>(R.id.tv_sale).apply {
                    paint.isFakeBoldText = true
                    setTextColor(resources.getColor(R.color.black))
                }
                curPage = 1
                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("sale", false))
                body.currentPage = curPage
                body.brandId = brandId
                getMViewModel().goodsList(body)
            }
        }
        // Unlike the other tabs there is no current-tab check: every tap that reaches this block
        // flips the direction and reloads page 1.
        findViewById<TextView>(R.id.tv_price).clickWithTrigger(1500) {
            orderUp = !orderUp
            currentItem = PRICE
            findViewById<ImageView>(R.id.iv_order_price).setImageResource(if (orderUp) R.mipmap.ic_price_up else R.mipmap.ic_price_down)
            defaultConfig()
            findViewById<TextView>(R.id.tv_price).apply {
                paint.isFakeBoldText = true
                setTextColor(resources.getColor(R.color.black))
            }
            curPage = 1
            // The flag is the negation of orderUp, matching getSort so refresh and load-more keep
            // the same direction.
            body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("price", !orderUp))
            body.currentPage = curPage
            body.brandId = brandId
            getMViewModel().goodsList(body)
        }
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            if (currentItem != TIME) {
                currentItem = TIME
                defaultConfig()
                findViewById<TextView>(R.id.tv_time).apply {
                    paint.isFakeBoldText = true
                    setTextColor(resources.getColor(R.color.black))
                }
                curPage = 1
                body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("upShelfTime", false))
                body.currentPage = curPage
                body.brandId = brandId
                getMViewModel().goodsList(body)
            }
        }
    }

    /**
     * Greys and unbolds all four tabs; callers then highlight the chosen one, so it must run
     * before that highlight or it would undo it.
     */
    private fun defaultConfig() {
        findViewById<TextView>(R.id.tv_default).apply {
            paint.isFakeBoldText = false
            setTextColor(resources.getColor(R.color.text_gray))
        }
        findViewById<TextView>(R.id.tv_sale).apply {
            paint.isFakeBoldText = false
            setTextColor(resources.getColor(R.color.text_gray))
        }
        findViewById<TextView>(R.id.tv_price).apply {
            paint.isFakeBoldText = false
            setTextColor(resources.getColor(R.color.text_gray))
        }
        findViewById<TextView>(R.id.tv_time).apply {
            paint.isFakeBoldText = false
            setTextColor(resources.getColor(R.color.text_gray))
        }

    }

    override fun viewModelClass(): Class<BrandListVM>? {
        return BrandListVM::class.java
    }

    /**
     * Maps currentItem to the sort list; any value other than DEFAULT, SALE or PRICE falls to
     * upShelfTime, which is how TIME is handled.
     */
    private fun getSort(): List<GoodsRequestBody.SortDTOSBean> {
        val list = when (currentItem) {
            DEFAULT -> {
                listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
            }
            SALE -> {
                listOf(GoodsRequestBody.SortDTOSBean("sale", false))
            }
            PRICE -> {
                listOf(GoodsRequestBody.SortDTOSBean("price", !orderUp))
            }
            else -> {
                listOf(GoodsRequestBody.SortDTOSBean("upShelfTime", false))
            }
        }
        return list
    }

    /**
     * Resets to page 1 and turns load-more back on, which an earlier empty page may have ended,
     * then resends the shared body with the current mode and sort.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        curPage = 1
        goodsAdapter.setEnableLoadMore(true)
        if (isSearch) {
            body.condition = bodyCondition
            body.condition!!.needResources = true
            body.itemName = keyword
            body.currentPage = curPage
            body.pageSize = PAGE_SIZE
            body.sortDTOS = getSort()
        } else {
            body.condition = bodyCondition
            body.condition!!.needResources = true
            body.brandId = brandId
            body.sortDTOS = getSort()
            body.currentPage = curPage
            body.pageSize = PAGE_SIZE
        }
        getMViewModel().goodsList(body)
    }

    /**
     * Lazy so it is created on first use, when initView passes it to the adapter.
     */
    private val onRequestLoadMoreListener by lazy {
        BaseQuickAdapter.RequestLoadMoreListener {
            // Stops the refresh spinner so refresh and load-more do not show progress together.
            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            curPage++
            val pager = GoodsRequestBody()
            if (isSearch) {
                pager.condition = GoodsRequestBody.ConditionBean()
                pager.condition!!.needResources = true
                pager.itemName = keyword
            } else {
                pager.condition = GoodsRequestBody.ConditionBean()
                pager.condition!!.needResources = true
                pager.brandId = brandId
            }
            pager.currentPage = curPage
            pager.pageSize = PAGE_SIZE
            pager.sortDTOS = getSort()
            getMViewModel().goodsList(pager)
        }
    }

    /**
     * Search history keeps at most 20 entries, newest first. Blank keywords are never stored. A
     * duplicate is removed before the oldest entry is dropped from a full list, so re-searching a
     * stored word keeps 20 entries.
     */
    private fun saveKeyword(keyWord: String) {
        val list = MMKVUtil.decodeStringList("search_keywords")
        if (!TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(keyWord.trim())) {
            if (list.contains(keyWord)) {
                list.remove(keyWord)
            }
            if (list.size == 20) {
                list.removeAt(list.size - 1)
            }
            list.add(0, keyWord)
            MMKVUtil.encodeStringList("search_keywords", list)
        }
    }

    /**
     * 品牌分享
     */
    private fun shareBrand() {
        // Before the brand has loaded there is nothing to share, and the call returns without
        // effect.
        if (!::brand.isInitialized) return
        // With no QR yet, builds a page path ending in brandId and invitation code joined by '_'
        // and asks for a QR; the answer returns through the shareInfo observer, which calls this
        // method again.
        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            val url = StringBuilder()
            url.append (
                if(MMKVUtil.decodeString("CATEGORY_NEW","0") == "1"
            )"pagesA/goodslist/index?brandId="
            else "pagesA/goodslist/index?brandId=")
                .append(brandId)
                .append('_')
            val shareUrl = url.append(Setting.userInfo.invitationCode).toString()
            // Scene string joins brandId, invitation code and userId with '_'; the fifth argument
            // passes the brand name.
            getMViewModel().getShareQrcode(
                "${brandId}_${Setting.userInfo.invitationCode}_${Setting.userInfo.userId}",
                "2",
                shareUrl,
                "点击查看\uD83D\uDC49",
                brand.name
            )
        } else {
            // With a QR cached, opens the share dialog for the loaded brand under the tag "SHARE".
            KiddolBrandShareDialog.newInstance(brand, mShareInfo).show(supportFragmentManager, "SHARE")
        }
    }

}
