/*
 * Shows an upgrade-package page for one grade code, with a banner, a paged goods list filtered by
 * item type, and a per-package cart whose total must reach the package price before ordering.
 * Loading starts in getBannerData, and its result supplies the package id. Only after that id is
 * known do the goods-list and cart queries run, and each view-model result comes back through an
 * observer registered in initView. Successful cart add and update results start a new cart query,
 * which recomputes the total and the badge through setPrice. Every request reads the shared fields
 * mItemType and curPage, so switching tab or refreshing resets curPage to 1 before querying.
 */
package com.mq.kiddo.mall.ui.component.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.GoodsMNCartRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.component.adapter.OptionUpdateAdapter
import com.mq.kiddo.mall.ui.component.bean.OptionalUpdateActivityBean
import com.mq.kiddo.mall.ui.component.viewmodel.OptionalUpdateViewModel
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.adapter.GoodsMNCartAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.StatusBarUtils
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import app.util2.ToastUtils

/**
 * layoutRes and viewModelClass supply the layout and the view-model class to the base class, and
 * mViewModel used throughout comes from that base class.
 */
class OptionalUpdateActivity : BaseViewModelActivity<OptionalUpdateViewModel>() {

    /**
     * Created in initRv, which runs in initView before the goods-list observer is registered, so
     * the lateinit is set before any page arrives.
     */
    private lateinit var mOptionUpdateAdapter: OptionUpdateAdapter
    /**
     * Null until the cart popup is first opened; showPopup builds a new adapter over the current
     * mCartList each time it opens.
     */
    private var mCartAdapter: GoodsMNCartAdapter? = null
    /**
     * Latest package from getBannerData; its price is in hundredths, as the /100 display shows,
     * and setPrice uses it as the threshold.
     */
    private var mActivityResult: OptionalUpdateActivityBean? = null

    /**
     * Has no share code until one is fetched; shareUpgradeGoods checks shareQrcode to choose
     * between querying for a code and opening the share dialog.
     */
    private var mShareInfo = ShareInfoEntity()
    /**
     * Last cart contents for the current package and tab, read by the popup, the badge and
     * order().
     */
    private var mCartList: List<MNCartEntity> = mutableListOf()

    /**
     * Page number sent with each goods query; the load-more listener increments it and every
     * reload resets it to 1.
     */
    private var curPage = 1
    private var mItemType = TYPE_NORMAL     // 上升类型：1-普通商品；3-边框
    /**
     * Package id taken from the banner result; it stays empty until then, and getGoodList does
     * nothing while it is empty.
     */
    private var mUpPackageId = ""

    /**
     * Grade code from the launching intent; "2" selects the first set of titles and images, and
     * any other value selects the second.
     */
    var mGradeCode = ""
    /**
     * Sum over cart lines of (first SKU sale price minus platform subsidy) times quantity, in the
     * same hundredths unit as the package price.
     */
    private var mTotalPrice = 0.00
    /**
     * Counts cart lines, not units: two lines with quantities 3 and 1 give 2.
     */
    private var mTotalNum = 0

    /**
     * Stays true until the first package result arrives, so onResume skips reloading until then.
     */
    private var isFirst = true

    override fun layoutRes(): Int {
        return R.layout.activity_member_optional_update
    }

    override fun viewModelClass(): Class<OptionalUpdateViewModel> {
        return OptionalUpdateViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setBarColor()
        // getStringExtra returns null when the extra is missing, and toString then gives the text
        // "null", which falls into the non-"2" branches.
        mGradeCode = intent.getStringExtra("GRADE_CODE").toString()
        ImmersionBar.with(this).statusBarDarkFont(true).transparentStatusBar().init()
        // The status bar is made transparent, so the top bar is pushed down by the status-bar
        // height plus 8dp to stay clear of it.
        val top = findViewById<RelativeLayout>(R.id.layout_top).layoutParams as LinearLayout.LayoutParams
        top.topMargin = StatusBarUtils.getHeight(this) + AppUtils.dp2px(this, 8f)
        findViewById<RelativeLayout>(R.id.layout_top).layoutParams = top

        findViewById<TextView>(R.id.tv_title).text =
            if (mGradeCode == "2") "升级推荐官" else "升级首席推荐官"
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0), so a
        // downward swipe while collapsed scrolls the content instead of refreshing.
        findViewById<AppBarLayout>(R.id.appbar_optional).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                findViewById<SwipeRefreshLayout>(R.id.swipe_optional).isEnabled = verticalOffset == 0
            })
        // Views, adapter and click handlers are wired before any observer is registered, because
        // the observer callbacks touch them.
        initSwipe()
        initRv()
        initPopup()
        initClick()

        (if (mGradeCode == "2") Glide.with(this).asDrawable().load("https://oss-kiddo.manqu88.com/kbsjzx001.jpg") else
            Glide.with(this).asDrawable().load("https://oss-kiddo.manqu88.com/kasjzx001.jpg"))
            .into(findViewById<ImageView>(R.id.iv_top))

        // The package result drives the rest of the page: it stops the refresh spinner, clears
        // isFirst and, when the id is non-empty, stores it and loads the cart and goods for the
        // current tab.
        mViewModel.activityResult.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_optional).isRefreshing = false
            isFirst = false
            mActivityResult = it
            mActivityResult?.id?.let { id ->
                if (id.isNotEmpty()) {
                    mUpPackageId = id
                    getCartDetail()
                    getGoodList()
                }
            }
            (if (mGradeCode == "2")
                Glide.with(this).asDrawable().load("https://oss-kiddo.manqu88.com/kbsjzx002.jpg")
                    .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AppUtils.dip2px(5f), 0))) else
                Glide.with(this).asDrawable().load("https://oss-kiddo.manqu88.com/kasjzx002.jpg")
                    .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AppUtils.dip2px(5f), 0))))
                .into(findViewById<ImageView>(R.id.iv_banner))
            // The click handler is set again on every package result; it opens a fixed page that
            // depends on the grade code.
            findViewById<ImageView>(R.id.iv_banner).clickWithTrigger {
                if (mGradeCode == "2") {
                    this@OptionalUpdateActivity.toNextPage("0", "2755")
                } else {
                    this@OptionalUpdateActivity.toNextPage("0", "2756")
                }
            }
            // The price is divided by 100 for display, so 39900 shows as 399. setPrice rewrites
            // this line whenever a cart result arrives.
            findViewById<TextView>(R.id.tv_description).text =
                "满${TextFormat.formatDoubleTwoDecimal((mActivityResult?.price ?: 0.00) / 100)}元，可升级"
        }

        // Refreshes the popup list only while the popup is open, then rebuilds mTotalPrice and
        // mTotalNum from scratch before setPrice updates the footer.
        mViewModel.cartBagResult.observe(this) {
            mCartList = it ?: mutableListOf()
            if (findViewById<LinearLayout>(R.id.container_cart).visibility == View.VISIBLE) {
                mCartAdapter?.setNewData(mCartList)
                // The badge's selected state mirrors whether the popup is showing; the iv_cart
                // handler reads it to toggle.
                findViewById<TextView>(R.id.tv_cart_num).isSelected = true
            } else {
                findViewById<TextView>(R.id.tv_cart_num).isSelected = false
            }
            // Reset before summing so that successive cart results do not add onto each other.
            mTotalPrice = 0.00
            mTotalNum = mCartList.size
            if (it != null) {
                if (it.isNotEmpty()) {
                    it.forEach { entity ->
                        if (entity.itemDTO != null) {
                            if (entity.itemDTO!!.skuDTOS.isNotEmpty()) {
                                // Only the first SKU of each line is priced. For example, sale
                                // 10000, subsidy 1000 and quantity 2 add 18000. Lines with no item
                                // or no SKUs add nothing but still count in mTotalNum.
                                mTotalPrice += (entity.itemDTO!!.skuDTOS[0].salePrice - entity.itemDTO!!.skuDTOS[0].platformSubsidy) * entity.quantity
                            }
                        }
                    }
                }
            }
            setPrice()
        }

        // Page 1 replaces the list and later pages append to it. An empty or null page ends
        // load-more, and on page 1 it also empties the list.
        mViewModel.goodListResult.observe(this) {
            if (it != null && it.isNotEmpty()) {
                if (curPage == 1) {
                    mOptionUpdateAdapter.setNewData(it)
                } else {
                    mOptionUpdateAdapter.addData(it!!)
                }
                mOptionUpdateAdapter.loadMoreComplete()
            } else {
                mOptionUpdateAdapter.loadMoreEnd()
                if (curPage == 1) mOptionUpdateAdapter.setNewData(null)
            }
        }

        // A detail response opens the SKU picker, whose confirm action adds the chosen SKU to this
        // package's cart.
        mViewModel.goodsDetailResult.observe(this) {
            it?.let {
                showGoodSkuDialog(it)
            }
        }

        // On success, add and update both start a new cart query, which recomputes the totals; a
        // false result does nothing here.
        mViewModel.addCartBagResult.observe(this) {
            if (it) {
                getCartDetail()
            }
        }

        mViewModel.updateCartBagResult.observe(this) {
            if (it) {
                getCartDetail()
            }
        }

        // A share result without a code is ignored. With a code it is cached and shareUpgradeGoods
        // runs again, this time taking the dialog branch.
        mViewModel.shareInfo.observe(this) {
            if (!TextUtils.isEmpty(it.shareQrcode)) {
                mShareInfo = it
                shareUpgradeGoods()
            }
        }

    }

    /**
     * Coming back to the page reloads from the package query, but only once a package result has
     * already arrived.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            curPage = 1
            initData()
        }
    }

    /**
     * Every reload starts from the package query, because the goods and cart queries need the
     * package id it returns.
     */
    override fun initData() {
        super.initData()
        getBannerData()
    }

    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_optional).setOnRefreshListener {
            curPage = 1
            initData()
        }
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rv_optional).layoutManager = LinearLayoutManager(this)
        mOptionUpdateAdapter = OptionUpdateAdapter(mutableListOf())
        mOptionUpdateAdapter.onMNItemClickListener = (object : OptionUpdateAdapter.OnMNItemClickListener {
            // 商品详情
            override fun onItemDetailClick(item: GoodsEntity) {
                GoodsDetailActivity.open(
                    this@OptionalUpdateActivity,
                    item.id,
                    item.itemName,
                    "自选升级",
                    "optional"
                )
            }

            // 添加商品到市场购物车
            override fun onItemAddBagClick(item: GoodsEntity) {
                // Adding goes through a detail fetch, and the goodsDetailResult observer then
                // opens the SKU picker; guests are sent to login instead.
                getGoodsDetail(item.id)
            }
        })
        // Load-more advances curPage before querying, and goodListResult uses curPage to choose
        // between appending and replacing.
        mOptionUpdateAdapter.setOnLoadMoreListener({
            curPage++
            getGoodList()
        }, findViewById(R.id.rv_optional))
        findViewById<RecyclerView>(R.id.rv_optional).adapter = mOptionUpdateAdapter
        findViewById<RecyclerView>(R.id.rv_optional).setHasFixedSize(true)
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            finish()
        }

        // The tab style updates on every tap, but data reloads only when the type actually
        // changes. The buy button is disabled and the badge hidden until the new cart result
        // restores them through setPrice.
        findViewById<TextView>(R.id.tv_normal).clickWithTrigger {
            findViewById<TextView>(R.id.tv_normal).textSize = 16f
            findViewById<TextView>(R.id.tv_border).textSize = 14f
            findViewById<View>(R.id.view_normal).visibility = View.VISIBLE
            findViewById<View>(R.id.view_border).visibility = View.GONE
            if (mItemType == TYPE_NORMAL) return@clickWithTrigger
            findViewById<TextView>(R.id.btn_buy_optional).isEnabled = false
            findViewById<TextView>(R.id.tv_cart_num).visibility = View.GONE
            mItemType = TYPE_NORMAL
            curPage = 1
            getGoodList()
            getCartDetail()
        }

        // Same flow as the normal tab, switching mItemType to TYPE_BORDER.
        findViewById<TextView>(R.id.tv_border).clickWithTrigger {
            findViewById<TextView>(R.id.tv_normal).textSize = 14f
            findViewById<TextView>(R.id.tv_border).textSize = 16f
            findViewById<View>(R.id.view_normal).visibility = View.GONE
            findViewById<View>(R.id.view_border).visibility = View.VISIBLE
            if (mItemType == TYPE_BORDER) return@clickWithTrigger
            findViewById<TextView>(R.id.btn_buy_optional).isEnabled = false
            findViewById<TextView>(R.id.tv_cart_num).visibility = View.GONE
            mItemType = TYPE_BORDER
            curPage = 1
            getGoodList()
            getCartDetail()
        }

        findViewById<ImageView>(R.id.iv_share).clickWithTrigger {
            shareUpgradeGoods()
        }
        // Toggles the cart popup using the badge's selected state. When opening, the state is set
        // even for an empty cart, but the popup appears only if mCartList has entries; the next
        // tap then just clears the state.
        findViewById<ImageView>(R.id.iv_cart).clickWithTrigger {
            if (findViewById<TextView>(R.id.tv_cart_num).isSelected) {
                if (findViewById<LinearLayout>(R.id.container_cart).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.container_cart).visibility = View.GONE
                }
                setBarColor()
                findViewById<TextView>(R.id.tv_cart_num).isSelected = false
            } else {
                findViewById<TextView>(R.id.tv_cart_num).isSelected = true
                if (mCartList.size > 0) {
                    showPopup()
                }
            }
        }
        // Both grade codes are parsed as integers. A user already at or above the package grade
        // gets a message instead of the confirm dialog.
        findViewById<TextView>(R.id.btn_buy_optional).setOnClickListener {
            if (Setting.userInfo.gradeCode.toInt() >= mGradeCode.toInt()) {
                ToastUtils.showToast(this, "当前等级已高于或等于礼包等级，无法再次购买升级商品")
            } else {
                hidePopup()
                showConfirmDialog()
            }
        }
    }

    private fun initPopup() {
    }

    /////////////////////////////////////// 网络请求 ////////////////////////////////////
    private fun getBannerData() {
        // Asks for this grade's package with type 2; the result arrives in the activityResult
        // observer.
        val map = HashMap<String, Any>()
        map["gradeCode"] = mGradeCode
        map["type"] = 2
        mViewModel.queryByGradeCodeAndType(map)
    }

    // 查询商品列表
    private fun getGoodList() {
        // Nothing can be queried until the package result has set mUpPackageId.
        if (mUpPackageId.isEmpty()) return
        val params = HashMap<String, Any>()
        // Requests 20 items per page. itemType is sent as the raw tab value (1 or 3), unlike the
        // cart calls, which send "2" or "3".
        params["pageSize"] = 20
        params["currentPage"] = curPage
        params["needTotalCount"] = true
        params["upPackageId"] = mUpPackageId
        params["itemType"] = mItemType
        mViewModel.getGoodList(params)
    }

    // 查询商品详情
    private fun getGoodsDetail(goodId: String) {
        // Guests are routed to login instead of fetching details.
        if (!KiddoApplication.isGuest()) {
            mViewModel.getGoodsDetail(goodId)
        } else {
            login()
        }
    }

    // 获取购物车商品
    private fun getCartDetail() {
        val params = HashMap<String, String>()
        params["marketId"] = mUpPackageId
        // Cart type mapping: TYPE_NORMAL sends "2" and TYPE_BORDER sends "3". The same mapping is
        // repeated in addMarketCart, updateMarketCart and clearMarketCart, so a new tab type has
        // to be added in all four places.
        when (mItemType) {
            TYPE_NORMAL -> {
                params["type"] = "2"
            }
            TYPE_BORDER -> {
                params["type"] = "3"
            }
        }
        mViewModel.getCartGood(params)
    }

    // 添加市场购物车
    private fun addMarketCart(sku: SkuDTO, quantity: Int) {
        // The cart line is identified by item id, SKU id and package id, with the type set from
        // the current tab.
        val body = GoodsMNCartRequestBody(sku.itemId, sku.id, quantity, mUpPackageId)
        when (mItemType) {
            TYPE_NORMAL -> body.type = "2"
            TYPE_BORDER -> body.type = "3"
        }
        mViewModel.addMarketShoppingCart(body)
    }

    // 更新市场购物车
    private fun updateMarketCart(good: GoodsEntity, quantity: Int) {
        // Updates always target the item's first SKU, which is also the SKU used for pricing and
        // ordering.
        val body = GoodsMNCartRequestBody(good.id, good.skuDTOS[0].id, quantity, mUpPackageId)
        when (mItemType) {
            TYPE_NORMAL -> body.type = "2"
            TYPE_BORDER -> body.type = "3"
        }
        mViewModel.updateMarketShoppingCartNum(body)
    }

    // 清空市场购物车
    private fun clearMarketCart() {
        val params = HashMap<String, String>()
        params["marketId"] = mUpPackageId
        when (mItemType) {
            TYPE_NORMAL -> {
                params["type"] = "2"
            }
            TYPE_BORDER -> {
                params["type"] = "3"
            }
        }
        mViewModel.clearMarketShoppingCart(params)
    }

    // 查询分享二维码
    private fun queryShareQrcode() {
        // Every branch builds the same page path from the grade code and the user's invitation
        // code.
        val pagePath = when (mGradeCode) {
            "2" -> "levelPackage/good/index?gradeCode=${mGradeCode}&inviteCode=${Setting.userInfo.invitationCode}"
            "3" -> "levelPackage/good/index?gradeCode=${mGradeCode}&inviteCode=${Setting.userInfo.invitationCode}"
            else -> "levelPackage/good/index?gradeCode=${mGradeCode}&inviteCode=${Setting.userInfo.invitationCode}"
        }
        mViewModel.getShareQrcode(mGradeCode, pagePath, "点击查看👉")
    }


    /////////////////////////////////////// UI操作 ////////////////////////////////////
    private fun showGoodSkuDialog(data: GoodsEntity) {
        // Specifications are preselected only when every one has exactly one value. Specs
        // {colour=[red], size=[S]} give colour=red and size=S. Any spec with zero values or with
        // two or more values clears the map, so nothing is preselected.
        val map = LinkedHashMap<String, String>()
        if (data.skuShowDTOS.isNotEmpty()) {
            for (item in data.skuShowDTOS) {
                if (item.specificationValues.size == 1) {
                    map[item.specificationName] = item.specificationValues[0]
                } else {
                    map.clear()
                    break
                }
            }
        }
        val skuDialog: SkuDialog = SkuDialog.newInstance(data, SkuMap(map), false, 16)
        skuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {
            override fun onSkuBuyClick(skuDTO: SkuDTO, buyNum: Int) {
            }

            // Confirm is the only action here that adds to the cart; the buy, add-cart and
            // group-remind callbacks are left empty.
            override fun onSkuConfirmClick(skuDTO: SkuDTO, buyNum: Int) {
                // 商品加入购物车
                addMarketCart(skuDTO, buyNum)
                skuDialog.dismiss()
            }

            override fun onSkuAddCartClick(skuDTO: SkuDTO, buyNum: Int) {

            }

            // A stock reminder needs a logged-in user, so guests go to login; the dialog closes in
            // both cases.
            override fun onSkuGoodRemind(skuDTO: SkuDTO) {
                if (KiddoApplication.isGuest())
                    login()
                else {
                    ToastUtil.showShortToast("商品到货后将第一时间通知你")
                    mViewModel.goodRemind(skuDTO.id, skuDTO.itemId)
                }
                skuDialog.dismiss()
            }

            override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
            }
        }
        skuDialog.show(supportFragmentManager, "SKU")
    }

    /**
     * Click handlers and a new adapter are set each time the popup opens, so it always shows the
     * current mCartList.
     */
    private fun showPopup() {
        findViewById<View>(R.id.view_empty).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.container_cart).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.container_cart).visibility = View.GONE
                setBarColor()
                findViewById<TextView>(R.id.tv_cart_num).isSelected = false
            }
        }
        // Clearing sends the request and then closes the popup.
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            clearMarketCart()
            hidePopup()
        }
        findViewById<MaxHeightRecyclerView>(R.id.rv_cart).layoutManager = LinearLayoutManager(
            this@OptionalUpdateActivity, RecyclerView.VERTICAL, false
        )
        // The adapter gets mCartList cast to a mutable list; while the popup is open,
        // cartBagResult replaces its data with setNewData.
        mCartAdapter = GoodsMNCartAdapter(this@OptionalUpdateActivity, mCartList as MutableList<MNCartEntity>, false, true)
        mCartAdapter?.onMNCartItemClickListener = (object : GoodsMNCartAdapter.OnMNCartItemClickListener {
            // Plus is capped by the first SKU's useInventory. Quantity 3 with inventory 3 sends
            // nothing, and quantity 2 sends 3. The new quantity shows once the cart refresh after
            // the update arrives.
            override fun onPlusClick(item: MNCartEntity, position: Int) {
                val good = item.itemDTO
                var amount = item.quantity
                if (good?.skuDTOS != null) {
                    if (good.skuDTOS.size > 0 && amount < good.skuDTOS[0].useInventory) {
                        amount++
                        // 更新购物车中商品
                        updateMarketCart(good, amount)
                    }
                }

            }

            // Minus sends any quantity above 0 reduced by one, so a line at 1 is sent as 0.
            override fun onMinusClick(item: MNCartEntity, position: Int) {
                val good = item.itemDTO
                var amount = item.quantity
                if (good?.skuDTOS != null) {
                    if (good.skuDTOS.size > 0 && amount > 0) {
                        amount--
                        // 更新购物车中商品
                        updateMarketCart(good, amount)
                    }
                }
            }
        })
        findViewById<MaxHeightRecyclerView>(R.id.rv_cart).adapter = mCartAdapter
        findViewById<LinearLayout>(R.id.container_cart).visibility = View.VISIBLE
    }

    /**
     * Closing also clears the badge's selected state, so the next iv_cart tap opens the popup
     * again.
     */
    private fun hidePopup() {
        if (findViewById<LinearLayout>(R.id.container_cart).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.container_cart).visibility = View.GONE
            setBarColor()
            findViewById<TextView>(R.id.tv_cart_num).isSelected = false
        }
    }

    /**
     * Compares the cart total with the package price, both in hundredths. With price 39900 and
     * total 18000, it shows a remaining 219 and disables buying. With total 40000, it shows 400
     * selected and enables buying. A missing package counts as price 0, so any total passes.
     */
    private fun setPrice() {
        if (mTotalPrice >= (mActivityResult?.price ?: 0.00)) {
            findViewById<TextView>(R.id.tv_amount).text = "已选择"
            findViewById<TextView>(R.id.tv_amount).append(
                LightSpanString.getLightStringAndColor(
                    "${TextFormat.formatDoubleTwoDecimal(mTotalPrice / 100)}",
                    Color.parseColor("#FA6400"),
                    18f
                )
            )

            findViewById<TextView>(R.id.tv_amount).append("元")
            findViewById<TextView>(R.id.tv_description).text = "支付成功后自动升级"
            findViewById<TextView>(R.id.btn_buy_optional).isEnabled = true
        } else {
            val backPrice = (mActivityResult?.price ?: 0.00) - mTotalPrice
            findViewById<TextView>(R.id.tv_amount).text = "再买"

            findViewById<TextView>(R.id.tv_amount).append(
                LightSpanString.getLightStringAndColor(
                    "${TextFormat.formatDoubleTwoDecimal(backPrice / 100)}",
                    Color.parseColor("#FA6400"),
                    18f
                )
            )
            findViewById<TextView>(R.id.tv_amount).append("元可下单")
            if (mGradeCode == "2") {
                findViewById<TextView>(R.id.tv_description).text =
                    "满${TextFormat.formatDoubleTwoDecimal((mActivityResult?.price ?: 0.00) / 100)}元，可升级推荐官"
            } else {
                findViewById<TextView>(R.id.tv_description).text =
                    "满${TextFormat.formatDoubleTwoDecimal((mActivityResult?.price ?: 0.00) / 100)}元，可升级首席推荐官"
            }
            findViewById<TextView>(R.id.btn_buy_optional).isEnabled = false
        }

        // The badge is hidden for an empty cart and otherwise shows the line count.
        if (mTotalNum == 0) {
            findViewById<TextView>(R.id.tv_cart_num).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_cart_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cart_num).text = "$mTotalNum"
        }
    }

    /**
     * The protocol icon's selected state works as a checkbox, and ordering goes ahead only while
     * it is ticked.
     */
    private fun showConfirmDialog() {
        val addressDialog = ListenerDialog()
        addressDialog.layoutId = R.layout.dialog_confirm_optional_update
        addressDialog.listener = object : ConvertViewItem() {
            override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {

                holder?.setClickListener(R.id.iv_close) {
                    dialog?.dismiss()
                }

                holder?.setClickListener(R.id.btn_place_order) {
                    val check = holder.findView<ImageView>(R.id.iv_service_protocol)
                    if (check.isSelected) {
                        dialog?.dismiss()
                        order()
                    } else {
                        ToastUtils.showToast(this@OptionalUpdateActivity, "勾选同意协议后可继续下单")
                    }
                }

                holder?.setClickListener(R.id.tv_service_protocol) {
                    WebViewActivity.open(this@OptionalUpdateActivity, "", "https://oss-kiddo.manqu88.com/addol-sale-agreement.html")
                }

                holder?.setClickListener(R.id.iv_service_protocol) {
                    val check = holder.findView<ImageView>(R.id.iv_service_protocol)
                    check.isSelected = !check.isSelected
                }
            }
        }
        addressDialog.show(supportFragmentManager)
    }

    /**
     * Builds order lines from cart entries whose item has at least one SKU, using that first SKU's
     * id and sale price; other entries are left out.
     */
    private fun order() {
        val itemList = mutableListOf<GoodsCommitBody.ItemListBean>()
        if (mCartList.isNotEmpty()) {
            mCartList.forEach {
                val item = GoodsCommitBody.ItemListBean()
                if (it.itemDTO != null) {
                    if (it.itemDTO!!.skuDTOS.isNotEmpty()) {
                        item.amount = it.quantity
                        item.skuId = it.itemDTO!!.skuDTOS[0].id
                        item.itemId = it.itemDTO!!.id
                        item.sellerId = it.itemDTO!!.sellerId
                        item.price = it.itemDTO!!.skuDTOS[0].salePrice
                        itemList.add(item)
                    }
                }
            }
        }
        val body = GoodsCommitBody(itemList, true)
        body.upPackageId = mUpPackageId
        val source: Int
        // The order source follows the tab: 8 for normal and 9 for border. Any other type returns
        // without opening the order screen.
        when (mItemType) {
            TYPE_NORMAL -> {
                source = 8
            }
            TYPE_BORDER -> {
                source = 9
            }
            else -> return
        }
        body.source = source
        PlaceOrderActivity.open(this, body, source)
    }

    /**
     * Draws the cl_base view onto a white bitmap the width of the screen and the screen height
     * minus 44dp, and stores it in the application-wide shareImage field.
     */
    private fun generateBitmap() {
        val screenWidth: Int = Util.getScreenWidth(this)
        val screenHeight: Int = Util.getScreenHeight(this)
        KiddoApplication.shareImage =
            Bitmap.createBitmap(
                screenWidth, screenHeight - Util.dp2px(this, 44f), Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(KiddoApplication.shareImage!!)
        canvas.save()
        canvas.drawColor(Color.WHITE)
        val decor: View = findViewById(R.id.cl_base)
        decor.draw(canvas)
        canvas.restore()
    }

    private fun shareUpgradeGoods() {
        // The bitmap is regenerated on every call, including the second call made after the share
        // code arrives.
        generateBitmap()
        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            queryShareQrcode()
        } else {

            var name = Setting.userInfo.nickName
            // Nicknames longer than 10 characters are cut to 10 characters plus "...".
            if (name.length > 10) {
                name = "${name.substring(0, 10)}..."
            }
            val desc = when (mGradeCode) {
                "2" -> {
                    "${name}邀请你升级推荐官"
                }
                "3" -> {
                    "${name}邀请你升级首席推荐官"
                }
                else -> "${name}邀请你升级"
            }
            // The invite text is added to the front only once, so repeated shares with the cached
            // mShareInfo do not stack it.
            if (!mShareInfo.shortLink.contains(desc)) {
                mShareInfo.shortLink = "$desc${mShareInfo.shortLink}"
            }
            KiddolPageShareDialog.newInstance(
                mShareInfo,
                "$mGradeCode",
                desc,
                16,
                if (mGradeCode == "2") "https://oss-kiddo.manqu88.com/kbsjzx003.jpg" else
                    "https://oss-kiddo.manqu88.com/kasjzx003.jpg"
            ).show(
                supportFragmentManager, "SHARE"
            )
        }
    }

    private fun login() {
        PhoneLoginActivity.open(
            this,
            true
        )
    }

    private fun setBarColor() {
    }

    /**
     * Values of mItemType; sent as itemType in goods queries and mapped to the cart type and order
     * source elsewhere.
     */
    companion object {
        const val TYPE_NORMAL = 1   // 普通升级
        const val TYPE_BORDER = 3   // 边框升级

        /**
         * The grade code travels as the GRADE_CODE extra that initView reads.
         */
        fun open(
            context: Context,
            gradeCode: String
        ) {
            val intent = Intent(context, OptionalUpdateActivity::class.java)
            intent.putExtra("GRADE_CODE", gradeCode)
            context.startActivity(intent)
        }
    }
}
