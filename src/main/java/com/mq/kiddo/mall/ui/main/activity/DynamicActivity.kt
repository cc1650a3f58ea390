/*
 * Builds a configurable page from component descriptions. Each accepted component becomes a header
 * view of the one adapter lastAdapter, and a leading two-column product component fills that
 * adapter's rows with paged goods. Loading advances through view-model LiveData: group
 * memberships, a page key that triggers pageConfig, the page config passed to addView, and child
 * configs appended below a page-switch nav. addView records header positions in mNavHashMap, which
 * the scroll listener and the navigation bars read to highlight or scroll to components. Countdown
 * timers shared by sale components call refresh when they finish, which clears this state and
 * reloads.
 */
package com.mq.kiddo.mall.ui.main.activity

import com.zaaach.transformerslayout.TransformersOptions
import com.shuyu.gsyvideoplayer.GSYVideoManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.postDelayed
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseViewModelActivity
import app.main.dynamic.observer.GroupOnDynamicObserver
import app.main.dynamic.observer.GroupOnHorizontalDynamicObserver
import app.main.dynamic.observer.PremiumGroupOnDynamicObserver
import app.main.dynamic.observer.SecKillDynamicObserver
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.component.dialog.UpgradePkgDialog
import com.mq.kiddo.mall.ui.goods.activity.CartActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.adapter.DepthPageTransformer
import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2JifenLines
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.HomeHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.ThemeBoothAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.DistGroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.ui.main.viewmodel.ProductBean
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.NetworkUtil
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MarTextView
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.TopBar
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.util.BannerUtils
import com.zaaach.transformerslayout.TransformersLayout
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * initView wires the observers and initData sends the first request; both override hooks of
 * BaseViewModelActivity, whose mViewModel is the DynamicVM named by viewModelClass.
 */
class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    /**
     * Backing list passed to the main-list adapters made by setFakeProduct and initLastProduct,
     * and to the "scroll" product adapter in setProduct.
     */
    private var mDatas = arrayListOf<GoodsEntity>()
    /**
     * Product adapters of the product components, keyed by the component key that setProduct
     * receives as its position. onProductUpdated looks each result up here, so a result whose key
     * was cleared by refresh is dropped.
     */
    private var productMap = HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>>()
    /**
     * Adapter of recycler_dynamic. Every component is added to it as a header view, and the paged
     * goods of a leading two-column product component are its rows. setFakeProduct assigns it in
     * initView before any observer can read it, and initLastProduct replaces it on each full page
     * config.
     */
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    /**
     * Empty coupon containers keyed by component key. setCoupon registers one before querying, and
     * onCouponUpdated fills it when the details arrive.
     */
    private var couponMap = HashMap<Int, LinearLayout>()

    /**
     * Page number sent by loadLastProduct. onLastProductsLoaded replaces the rows when it is 1 and
     * appends otherwise.
     */
    private var curPage: Int = 1
    /**
     * Page size of every goods request; a page shorter than this ends load-more.
     */
    private val PAGE_SIZE = 20
    var pageName = ""
    /**
     * Set by onPageKeyChanged before pageConfig is requested, then passed to each video view.
     */
    private var pageKey: String = ""
    private var pageId = ""
    /**
     * Read by most builders for analytics and sharing, so initData must set it from the intent
     * before the first request; refresh reuses it.
     */
    lateinit var configId: String

    /**
     * Clock and egg-machine controls are kept only so onDestroy can call destroy on each.
     */
    private var cLockControlList: MutableList<CLockControl> = arrayListOf()
    private var eggMachineControlList: MutableList<EggMachineControl> = arrayListOf()
    /**
     * Video views in header order. onPause and onResume forward to each, and the scroll listener
     * picks one to auto-play.
     */
    private var mVideos = arrayListOf<KiddolVideoView>()
    private var mVideoView: KiddolVideoView? = null

    /**
     * Maps a component key, or one of the keys navBarH, navBarV and pageSwitchNav, to the
     * mNavPosition it had when added; most lookups read header child value - 1. addView writes
     * 10000 for a leading two-column product and 19999 for a vertical nav bar instead of a
     * position.
     */
    private var mNavHashMap = hashMapOf<String, Int>()
    /**
     * Items of each horizontal or switch nav, keyed by its position. Click handlers and the scroll
     * listener rewrite their isNavbarItemClick flags across all entries.
     */
    private var mNavListMap = hashMapOf<Int, List<SubData>>()
    /**
     * Adapters matching mNavListMap, all notified together after the selection flags change.
     */
    private var mNavAdapter = hashMapOf<Int, NavbarHorAdapter>()
    /**
     * Counter advanced once per accepted component in addView, stepped back for components that
     * add no counted header.
     */
    private var mNavPosition = 0
    /**
     * Items of the vertical side nav, whose selection the scroll listener sets from the scroll
     * offset.
     */
    private var mNavVerList = mutableListOf<SubData>()
    private var verNavAdapter: NavbarVerAdapter? = null
    /**
     * Whether the side nav list is expanded; onVerticalNavBarClick flips it.
     */
    private var mVerNavShow: Boolean = false

    /**
     * Share info from onShareInfoLoaded; share requests a QR code while shareQrcode is empty.
     */
    private var mShareInfo = ShareInfoEntity()
    var mSkuDialog: SkuDialog? = null
    /**
     * Order body kept by buy for onOrderCommitted, which passes it on to order placement.
     */
    private var commitBody: GoodsCommitBody? = null
    /**
     * Set when a switch-nav tab is clicked, so the next addView scrolls the list to the nav;
     * refresh clears it.
     */
    private var switchClick: Boolean = false
    /**
     * mNavPosition of the top-level switch nav. addView continues counting from here when a child
     * config is appended.
     */
    private var mSwitchPosition = 0
    /**
     * Top bar background color; empty means white.
     */
    private var topColor: String = ""

    private val screenWidth by lazy {
        Util.getScreenWidth(this)
    }

    /**
     * User-group memberships from the pre and preChild results, consulted by checkIsInUserGroup.
     */
    private var groupRes: MutableList<PageGeneralBean.GroupRes> = arrayListOf()
    /**
     * Scroll offsets accumulated from dy in the scroll listener. mCurrentDy drives the sticky
     * switch nav, and mCurrentHorDy drives the nav highlights and nav-click scrolls. Refresh
     * resets both, and a switch-nav tap resets mCurrentHorDy.
     */
    private var mCurrentDy = 0
    private var mCurrentHorDy = 0
    private var mCurrentNsDy = 0
    /**
     * Height of the item at adapter position 0, cached by getScrollY while it is visible and
     * reused once it scrolls away.
     */
    private var headerHeight = 0

    /**
     * Header count right after the top-level switch nav was added. Child parentItemSum - 1 is that
     * nav, and every header from index parentItemSum on belongs to the selected tab.
     */
    private var parentItemSum = 0 //父条目个数
    /**
     * Same count for a switch nav that came from a child config.
     */
    private var chidlItemSum = 0 //子条目个数
    private var mAdapter: LazyFragmentPagerAdapter? = null

    /**
     * Countdown owned by startCount and shared by sec-kill components and vertical group-on. Each
     * startCount call cancels the running one, whichever component started it.
     */
    var timer: SecKillCountDownTimer? = null
    /**
     * Owned by startGroupOnCountdown and used by horizontal group-on.
     */
    var timerGroupOn: SecKillCountDownTimer? = null //拼团活动倒计时
    /**
     * Owned by startDistGroupOnCountdown and used by the premium group component.
     */
    var timerDistGroupOn: SecKillCountDownTimer? = null //拼团活动倒计时

    /**
     * Turns components into header views in list order, skipping any that fail checkIsInUserGroup.
     * With resume false (a page config) it resets observers, recreates lastAdapter and restarts
     * counting at 0. With resume true (a child config) it keeps the adapter and counts on from
     * mSwitchPosition, so the child's headers follow the switch nav. backgroundImage is read only
     * by setTopBar.
     */
    private fun addView(list: List<ComponentData>, backgroundImage: String?, resume: Boolean = false) {
        // Detaches the observers of the previous page's sale components and stops their countdowns
        // before new ones register.
        if (!resume) initObservers()
        // An empty list adds nothing.
        val topBar = list.firstOrNull() ?: return
        if (!resume) {
            mNavPosition = 0
            initLastProduct()
        } else {
            mNavPosition = mSwitchPosition
        }
        // A leading two-column product becomes the paged rows of lastAdapter rather than a header.
        // Its key gets the value 10000, and the loop below skips it as a recall.
        if (list.first().name == "product" && list.first().formData.layout == "twoline") {
            mNavHashMap[topBar.key.toString()] = 10000
            setLastProduct(topBar)
        }
        list.forEach {
            if (checkIsInUserGroup(it)) {
                // True only for the first component when it is a product in oneline, twoline or
                // newoneline layout. Such a product adds no header, so its counter step is undone;
                // only twoline is loaded as rows above.
                val recall = (it == list.first() && (list.first().formData.layout == "oneline" || list.first().formData.layout == "twoline" || list.first().formData.layout == "newoneline"))
                // Positions are recorded only for a page config. A child config leaves mNavHashMap
                // to its parent, apart from the nav-bar keys written below.
                if (it.name != "pageSwitchNav" && !resume) {
                    mNavHashMap[it.key.toString()] = mNavPosition
                }
                when (it.name) {
                    "topBar" -> {
                        // A child config keeps the parent's top bar.
                        if (!resume) setTopBar(it, backgroundImage)
                    }
                    "banner" -> setBanner(it)
                    "notice" -> setNoticeView(it)
                    "imgHot" -> setImageHot(it)
                    "marketing" -> setMarking(it)
                    "product" -> if (!recall) setProduct(it.key, it) else mNavPosition--
                    "navBarV" -> {
                        // The vertical nav lives in side views outside the header list, so it
                        // takes no position.
                        setVerticalNavBar(it)
                        mNavHashMap["navBarV"] = 19999
                        mNavHashMap[it.key.toString()] = 19999
                        mNavPosition--
                    }
                    "navBarH" -> {
                        // Its items and adapter are stored under the current position. The scroll
                        // listener also uses that position to find the child at which the sticky
                        // copy appears.
                        setHorizontalNavBar(it,mNavPosition)
                        mNavHashMap["navBarH"] = mNavPosition
                    }
                    "magazine" -> setMagazine(it)
                    "clock" -> setCLockView(it)
                    "pageSwitchNav" -> {
                        // A top-level switch nav records its position for the sticky copy and for
                        // mSwitchPosition; a child-level one is not counted.
                        setPageSwitchNavNew(it, isChild = resume)
                        if (!resume) {
                            mNavHashMap["pageSwitchNav"] = mNavPosition
                            mSwitchPosition = mNavPosition
                        } else {
                            mNavPosition--
                        }
                    }
                    "video" -> setVideo(it)
                    "navigation" -> setNavigation(it)
                    "coupon" -> setCoupon(it)
                    "eggMachine" -> setEggMachine(it)
                    "creditProduct" -> setProduct(it.key, it, true)
                    "groupBuy" -> setPremiumGroup(it)
                    "themeBooth" -> setThemeBooth(it)
                    "collage" -> setGroupOn(it)
                    "commodityActivity" -> setSecKill(it)
                    "parallelBanner" -> setParallelBanner(it)
                    else -> {
                        // Unknown component names add no view, so their entry and counter step are
                        // removed.
                        mNavHashMap.remove(it.key.toString())
                        mNavPosition--
                    }
                }
                // Example: topBar, banner and notice get 0, 1 and 2, while their headers sit at
                // index 0 for the banner and 1 for the notice. The topBar adds no header, which is
                // why lookups subtract one.
                mNavPosition++
            }
        }
        // After a tab click, waits 100 ms for the new headers to lay out. It then scrolls by the
        // height of rl_rv_base minus the height of the switch nav header (child parentItemSum -
        // 1).
        if (switchClick) {
            findViewById<RecyclerView>(R.id.recycler_dynamic).postDelayed(100) {
                findViewById<RecyclerView>(R.id.recycler_dynamic).smoothScrollBy(
                    0,
                    findViewById<RelativeLayout>(R.id.rl_rv_base).height -
                            lastAdapter.headerLayout.getChildAt(parentItemSum - 1).height
                )
            }
            // Read right away, before the delayed scroll runs.
            mCurrentDy = getScrollY()
        }
    }

    /**
     * Builds a one-item order body for the chosen SKU and quantity and sends goodsCommit. The
     * result reaches onOrderCommitted, which needs the commitBody set here. resource becomes the
     * body's source, and onOrderCommitted picks the order type from it.
     */
    fun buy(
        it: SkuDTO?,
        num: Int,
        resource: Int,
        goodsEntity: GoodsEntity
    ) {
        val body = GoodsCommitBody()
        val itemListBean = GoodsCommitBody.ItemListBean()
        itemListBean.amount = num
        // A null SKU throws here, because id is forced non-null.
        itemListBean.skuId = it?.id!!
        itemListBean.itemId = it.itemId
        itemListBean.price = it.salePrice
        itemListBean.sellerId = goodsEntity.sellerId ?: ""

        var grouponPrice = 0.0
        var distGrouponTemplateId = ""
        // The price is chosen in this order: a limit-time-buying SKU price; then a distribution
        // group price, which forces distGrouponSkuDTO non-null; then the member price if the user
        // is a member and it is above 0; else the sale price. Example: a member with memberPrice 0
        // and salePrice 59.9 pays 59.9.
        if (goodsEntity.isLimitTimeBuying == "1" && it.limitTimeBuyingSkuDTO != null) {
            grouponPrice = if (KiddoApplication.isMemberUser()) it.limitTimeBuyingSkuDTO.limitMemberPrice
            else it.limitTimeBuyingSkuDTO.limitPrice
        } else if (goodsEntity.isDistGroupon && goodsEntity.distGrouponTemplateDTO != null) {
            distGrouponTemplateId = goodsEntity.distGrouponTemplateDTO!!.id
            grouponPrice =
                if (KiddoApplication.isMemberUser()) it.distGrouponSkuDTO!!.memberPrice else it.distGrouponSkuDTO!!.salePrice
        } else {
            grouponPrice =
                if (KiddoApplication.isMemberUser() && it.memberPrice > 0) it.memberPrice else it.salePrice
        }
        // Overrides the sale price set above. Only the distribution branch fills
        // distGrouponTemplateId; otherwise it is sent empty.
        itemListBean.price = grouponPrice
        body.containItems = true
        body.itemList = listOf(itemListBean)
        body.source = resource
        body.distGrouponTemplateId = distGrouponTemplateId
        // Stored before the request so the commit observer can read it.
        this.commitBody = body
        mViewModel.goodsCommit(body)
    }

    /**
     * Decides whether the current user may see a component. A null or empty groupIds means no
     * group limit, and an empty level list means no grade limit. Otherwise the user must belong to
     * a group in groupRes whose groupId equals groupIds with isInGroup set, and the user's
     * gradeCode must appear in level. The result is true only when both tests pass.
     */
    private fun checkIsInUserGroup(it: ComponentData): Boolean {
        // Read before the null default below, so a null groupIds gives false here.
        val backType = it.formData.groupIds == ""

        // Missing fields are written back as empty values on the component itself.
        it.formData.groupIds = it.formData.groupIds ?: ""
        it.formData.level = it.formData.level ?: listOf()

        val backGrade = it.formData.level!!.isEmpty()
        var inGrade = backGrade
        val inBackType = it.formData.groupIds!!.isEmpty()

        if (it.formData.level!!.isNotEmpty()) {
            inGrade = it.formData.level!!.any {
                Setting.userInfo.gradeCode == it
            }
        }

        var inType = inBackType
        // Example: groupIds "g1" passes only if groupRes holds g1 with isInGroup true. With an
        // empty groupRes, the component is hidden.
        if (it.formData.groupIds != "") {
            inType = groupRes.any { group ->
                group.groupId == it.formData.groupIds && group.isInGroup
            }
        }
        if (!(backType && backGrade) && !inType) {
            return false
        }
        // Example: no groups and level [A] with user grade B gives inType true and inGrade false,
        // so the component is skipped.
        return inType && inGrade
    }

    /**
     * Renders the current swipeRefresh content onto a white bitmap that is screen width wide and
     * screen height minus 44 dp tall. The bitmap is stored in the application object's shareImage.
     */
    private fun generateBitmap() {
        val screenWidth = Util.getScreenWidth(this)
        val screenHeight = Util.getScreenHeight(this) - Util.dp2px(this, 44.0f)
        KiddoApplication.shareImage = Bitmap.createBitmap(
            screenWidth, screenHeight,
            Bitmap.Config.ARGB_8888
        )
        KiddoApplication.shareImage?.run {
            Canvas(this).run {
                save()
                drawColor(Color.WHITE)
                // draw paints the view hierarchy into the canvas as it is currently laid out.
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).draw(this)
                restore()
            }
        }
    }

    /**
     * Estimates the scroll distance of recycler_dynamic by assuming every item after the first is
     * as tall as the first visible one. Example: first visible position 3, its height 400, its top
     * -50 and a cached header height of 1200 give 3 * 400 + 50 + 1200 = 2450.
     */
    private fun getScrollY(): Int {
        val layoutManager = findViewById<RecyclerView>(R.id.recycler_dynamic).layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        // Position 0 is the header item. Its height is cached for later calls, and its offset
        // alone is the scroll.
        if (position == 0) {
            val firstVisiableChildView = layoutManager.findViewByPosition(0)!!
            headerHeight = firstVisiableChildView.height
        }
        // Throws when no item is laid out at that position, as with an empty list, where the
        // position is -1.
        val firstVisiableChildView = layoutManager.findViewByPosition(position)!!
        val itemHeight = firstVisiableChildView.height

        return if (position == 0) {
            position * itemHeight - firstVisiableChildView.top
        } else position * itemHeight - firstVisiableChildView.top + headerHeight
    }

    /**
     * Hides the side nav views and gives each a slide-in-from-left animation.
     */
    private fun hideVerBar() {
        findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_slide_top).animation =
            AnimationUtils.makeInAnimation(this, true)
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).animation =
            AnimationUtils.makeInAnimation(this, true)
        findViewById<ImageView>(R.id.iv_slide_bottom).animation =
            AnimationUtils.makeInAnimation(this, true)
    }

    /**
     * Replaces lastAdapter with a two-column HomeAdapter2Lines over mDatas on a two-span grid.
     * Headers attached to the old adapter go with it, which is why only a page config calls this;
     * a child config appends to the existing adapter.
     */
    private fun initLastProduct() {
        //初始化设置
        val layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycler_dynamic).layoutManager = layoutManager
        lastAdapter = HomeAdapter2Lines(this, mDatas)
        (lastAdapter as HomeAdapter2Lines)?.setOnCartClickListener(
            object : HomeAdapter2Lines.OnCartClickListener {
                // A cart tap fetches goods detail, and onSkuEntityLoaded then opens the SKU
                // dialog.
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
        // Does nothing until setLastProduct installs the detail-opening click handler.
        lastAdapter?.setOnItemClickListener { _, _, _ -> }

        //加载
        lastAdapter?.setEnableLoadMore(true)
        // disableLoadMoreIfNotFullPage reads the bound RecyclerView, so binding comes first.
        lastAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_dynamic))
        lastAdapter?.disableLoadMoreIfNotFullPage()
        lastAdapter?.openLoadAnimation()
        findViewById<RecyclerView>(R.id.recycler_dynamic).adapter = lastAdapter
    }

    private fun setNavigation(data: ComponentData) {
        // Example: 8 items give five columns and two pages; 3 items give three columns.
        val itemSum = if (data.formData.subData.size <= 5) data.formData.subData.size else 5
        val layout = TransformersLayout<SubData>(this)
        layout.setPadding(0, Util.dp2px(this, 8.0f), 0, Util.dp2px(this, 8.0f))
        if (!TextUtils.isEmpty(data.formData.backgroundColor)) {
            layout.setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        }
        val config = TransformersOptions.Builder().apply {
            lines(1)
            spanCount(itemSum)
            pagingMode(true)
            scrollBarWidth(Util.dp2px(this@DynamicActivity, 48.0f))
            scrollBarHeight(Util.dp2px(this@DynamicActivity, 4.0f))
            scrollBarRadius(Util.dp2px(this@DynamicActivity, 4.0f) / 2.toFloat())
            scrollBarTopMargin(Util.dp2px(this@DynamicActivity, 6.0f))
            scrollBarTrackColor(Color.parseColor("#e5e5e5"))
        }.build()
        layout.apply(config)
        // Item taps on the layout itself are left empty; the item holders come from
        // NavHolderFactory.
        layout.setOnTransformersItemClickListener { _ -> }
        layout.load(data.formData.subData, NavHolderFactory())
        lastAdapter.addHeaderView(layout)
    }

    /**
     * Cancels all three countdown timers; null ones are skipped.
     */
    private fun cancelCountdowns() {
        timer?.cancel()
        timerGroupOn?.cancel()
        timerDistGroupOn?.cancel()
    }

    /**
     * Stops countdowns and removes this activity's observers from the sale LiveData. Builders can
     * then register fresh observers without the previous page's observers also receiving results.
     * Called by addView for a page config and by a switch-nav tab click.
     */
    private fun initObservers() {

        cancelCountdowns()

        //垂直,秒杀
        mViewModel.secKillGoodsVer.removeObservers(this)
        mViewModel.secKillListVer.removeObservers(this)

        //水平,秒杀
        mViewModel.secKillGoodsHor.removeObservers(this)
        mViewModel.secKillListHor.removeObservers(this)

        //垂直,共同拼团
        mViewModel.groupOnListVer.removeObservers(this)
        mViewModel.groupOnGoodsVer.removeObservers(this)

        //水平,共同拼团
        mViewModel.groupOnGoodsHor.removeObservers(this)
        mViewModel.groupOnListHor.removeObservers(this)

        //垂直，分销拼团
        mViewModel.groupDistOnListVer.removeObservers(this)
        mViewModel.groupDistOnGoodsVer.removeObservers(this)
    }


    /**
     * Sets up pull-to-refresh. The scroll listener enables it only while the list is at its top.
     */
    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setColorSchemeColors(
                ContextCompat.getColor(
                    this@DynamicActivity,
                    R.color.color_c6a057
                )
            )
            isEnabled = true
            // Stops the sec-kill and horizontal group-on countdowns, then reloads through refresh.
            setOnRefreshListener {
                //结束定时任务
                timer?.cancel()
                timerGroupOn?.cancel()
                refresh()
            }
        }
    }


    /**
     * Requests one page (curPage, PAGE_SIZE) of goods for the leading two-column product; the
     * results arrive in onLastProductsLoaded.
     */
    private fun loadLastProduct(data: ComponentData) {
        val body = GoodsRequestBody().apply {
            condition = GoodsRequestBody.ConditionBean().apply {
                this.needResources = true
            }
            itemIdOrList = data.formData.itemIds
            categoryIdOrList = data.formData.categoryIds
            pageSize = PAGE_SIZE
            currentPage = curPage
            sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
            recommendTemplateId = data.formData.recommendTemplateId
        }
        mViewModel.goodsListLast(body, data.formData)
    }


    // 商品点击及各 LiveData 的观察回调
    companion object {

        /**
         * Opens goods detail for the tapped row, with pageFrom fixed to recomennd_page.
         */
        private fun onLastProductClick(activity : DynamicActivity, adapter : BaseQuickAdapter<*, *>, view : View, position : Int)
        {
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            val goodsId = (adapter.data[position] as GoodsEntity).id
            intent.putExtra("enterPath", "装修页进入")
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("pageFrom", "recomennd_page")
            activity.startActivity(intent)
        }

        /**
         * Handles the preChild result. On code 200 it appends group memberships, then requests the
         * child config under a key of the form "releaseId-pageId". Other codes do nothing.
         */
        private fun onPageGeneralLoaded(activity : DynamicActivity, result : ApiResult<PageGeneralBean>)
        {
            if (result.code == 200 && result.data != null) {
                val generalBean = result.data!!
                generalBean.groupRes.orEmpty().let {
                    activity.groupRes.addAll(it)
                }
                // Memberships are added first so checkIsInUserGroup can use them when the child
                // components are built.
                activity.mViewModel.homeChildConfig("${generalBean.releasePageDTO.id}-${generalBean.releasePageDTO.pageId}", generalBean.releasePageDTO.pageId)
            }
        }

        /**
         * Opens the SKU dialog for fetched goods. dialogType is 14 for distribution group goods
         * and 1 otherwise. goodsType goes to SkuTodoClickListener and is chosen in order:
         * borderType 2 or 3 gives 5, else itemType 4 gives 6, else distribution group gives 7,
         * else 0.
         */
        private fun onSkuEntityLoaded(activity : DynamicActivity, entity : GoodsEntity)
        {
            var dialogType = 1
            if (entity.isDistGroupon) {
                dialogType = 14
            }
            var goodsType = 0
            if (entity.borderType == "2" || entity.borderType == "3") {
                goodsType = 5
            } else if (entity.itemType == "4") {
                goodsType = 6
            } else if (entity.isDistGroupon) {
                goodsType = 7
            }
            // A fresh dialog with an empty SKU map replaces any earlier one in mSkuDialog.
            activity. mSkuDialog = SkuDialog.newInstance(entity, SkuMap(LinkedHashMap()), false, dialogType)
            activity.mSkuDialog?.onSkuTodoClickListener = SkuTodoClickListener(activity, goodsType, entity)
            activity.mSkuDialog?.show(activity.supportFragmentManager, "SKU")
        }

        /**
         * Fills the coupon container for the result's key. A key with no container, such as one
         * cleared by refresh, is ignored.
         */
        private fun onCouponUpdated(activity : DynamicActivity, entity : DynamicCouponEntity)
        {
            if (activity.couponMap[entity.key] != null) {
                val layout: LinearLayout = activity.couponMap[entity.key]!!
                activity.refreshCoupon(layout, entity)
            }
        }

        /**
         * The SKU dialog closes either way. Success posts RefreshShoppingCart for cart
         * subscribers; failure shows the server message.
         */
        private fun onCartAdded(activity : DynamicActivity, result : ApiResult<*>)
        {
            if (result.code == 200) {
                activity.mSkuDialog?.dismiss()
                ToastUtils.showToast(activity, "加入购物车成功")
                EventBusUtil.post(RefreshShoppingCart(true))
            }
            else{
                activity.mSkuDialog?.dismiss()
                ToastUtils.showToast(activity, result.message)
            }
        }

        /**
         * Stores the share info and calls share again. With a QR code now present, share opens the
         * share dialog instead of requesting one.
         */
        private fun onShareInfoLoaded(activity : DynamicActivity, thisApply : DynamicVM, mShareInfo : ShareInfoEntity)
        {
            activity.mShareInfo = mShareInfo
            if (!TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                activity.share()
            } else {
                ToastUtil.showShortToast("分享二维码获取失败")
            }
        }

        /**
         * On success with data, opens order placement with the body kept by buy. commitBody must
         * be set, or this throws.
         */
        private fun onOrderCommitted(activity : DynamicActivity, result : ApiResult<*>)
        {
            if (result.code == 200) {
                if (result.data != null) {
                    val body = activity.commitBody!!
                    // Sources 5, 6 and 7 pass through as the order type; any other source becomes
                    // 0.
                    val type = when (activity.commitBody!!.source) {
                        5 -> 5
                        6 -> 6
                        7 -> 7
                        else -> 0
                    }
                    PlaceOrderActivity.open(activity, body, type)
                }
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }

        /**
         * Shows the upgrade-package dialog for a fetched package; null results are ignored.
         */
        private fun onUpgradePackage(activity : DynamicActivity, bean : UpgradePackageBean?)
        {
            if (bean == null) {
                return
            }
            val dialog = UpgradePkgDialog.newInstance(bean)
            dialog.onUpgradePkgGoodsTodoClickListener = UpgradePkgGoodsClickListener(activity, bean)
            dialog.show(activity.supportFragmentManager, "DY_UPGRADE_PKG")
        }

        /**
         * Handles a child config. Stops the refresh spinner, then appends non-empty components in
         * resume mode. An empty or missing list clears the rows and shows the empty layout.
         */
        private fun onHomeConfigLoaded(activity : DynamicActivity, result : ApiResult<HomeConfig>)
        {
            if (activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
            when {
                result.code == 200 -> {
                    if (result.data != null) {
                        val data = result.data!!
                        if (data.componentData.isNotEmpty()) {
                            data.homePage = data.homePage ?: ReleasePageBean()
                            // pageName goes into the backgroundImage parameter, which resume mode
                            // never reads because it skips the top bar.
                            activity.addView(data.componentData,
                                data.pageName, true)
                        } else {
                            activity.lastAdapter.setNewData(null)
                            activity.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                        }
                    } else {
                        activity.lastAdapter.setNewData(null)
                        activity.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                    }
                }
                // Code 7005 shows the empty_low_version layout; other failures show the ordinary
                // empty layout.
                result.code == 7005 -> {
                    activity.lastAdapter.setEmptyView(R.layout.empty_low_version)
                }
                else -> {
                    activity.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                }
            }
        }

        /**
         * Empty keys are ignored. Otherwise the key is stored for the video views, and the page
         * config is requested with it as both arguments.
         */
        private fun onPageKeyChanged(activity : DynamicActivity, pageKey : String)
        {
            if (pageKey.isNotEmpty()) {
                activity.pageKey = pageKey
                activity.mViewModel.pageConfig(pageKey, pageKey)
            }
        }

        /**
         * Appends memberships from the pre result; a non-null result with null data throws.
         */
        private fun onGroupResResult(activity : DynamicActivity, result : ApiResult<PageGeneralBean>?)
        {
            if (result != null) {
                val generalBean = result.data!!
                activity.groupRes.addAll(generalBean.groupRes.orEmpty())
            }
        }

        /**
         * Handles a page config. Applies the page color, hides the top bar and side nav views,
         * then builds the page. addView shows them again only if the config has a topBar, or a
         * navBarV with both button images.
         */
        private fun onPageConfigLoaded(activity : DynamicActivity, config: HomeConfig?)
        {
            if (activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
            // A null config only stops the spinner.
            if (config == null) return
            if (config.pageColor.isNotEmpty()) {
                activity.findViewById<ConstraintLayout>(R.id.layout_dynamic_base).setBackgroundColor(Color.parseColor(config.pageColor))
            }
            activity.findViewById<TopBar>(R.id.topBar).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_slide).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
            activity.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
            activity.pageName = config.pageName
            activity.addView(config.componentData, config.pageName)
        }

        /**
         * Any error only stops the spinner; the Boolean is ignored.
         */
        private fun onRefreshFinished(activity : DynamicActivity, b1 : Boolean)
        {
            if (activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }

        /**
         * Closes with RESULT_OK when nullPageError emits true.
         */
        private fun onFinishRequested(activity : DynamicActivity, shouldFinish : Boolean)
        {
            if (shouldFinish) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }

        /**
         * Fills the product component whose key matches; unknown keys are ignored.
         */
        private fun onProductUpdated(activity : DynamicActivity, bean : ProductBean)
        {
            activity.productMap[bean.key]?.setNewData(bean.data)
        }

        /**
         * Applies one page of leading-product goods. Example with PAGE_SIZE 20: page 1 with 20
         * items replaces the rows and allows more; page 3 with 7 items appends and ends load-more;
         * an empty page 1 clears the rows.
         */
        private fun onLastProductsLoaded(activity : DynamicActivity, list : List<GoodsEntity>?)
        {
            // Results that arrive while the activity is finishing are dropped.
            if (activity.isFinishing) return
            activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            if (list == null || list.isEmpty()) {
                activity.lastAdapter.loadMoreEnd(true)
                activity.lastAdapter.loadMoreEnd(true)
                if (activity.curPage == 1) {
                    activity.lastAdapter.setNewData(null)
                }
            } else {
                if (activity.curPage == 1) {
                    activity.lastAdapter.setNewData(list)
                } else {
                    activity.lastAdapter.addData(list)
                }
                if (list.size < activity.PAGE_SIZE) {
                    activity.lastAdapter.loadMoreEnd(true)
                } else {
                    activity.lastAdapter.loadMoreComplete()
                }
            }
        }
        /**
         * Toggles the side nav. An open panel is hidden and the button shows expandBtnUrl; a
         * closed one is shown and the button shows foldBtnUrl. Empty URLs leave the button image
         * unchanged.
         */
        private fun onVerticalNavBarClick(
            activity: DynamicActivity,
            cellData: ComponentData,
            holder: View
        ) {
            if (activity.mVerNavShow) {
                activity.hideVerBar()
                //收起
                if (cellData.formData.expandBtnUrl.isNotEmpty()) {
                    Glide.with(activity).load(cellData.formData.expandBtnUrl)
                        .skipMemoryCache(true)
                        .disallowHardwareConfig().into(activity.findViewById<ImageView>(R.id.iv_slide))
                }
            } else {
                //展开
                activity.showVerBar()
                if (cellData.formData.foldBtnUrl.isNotEmpty()) {
                    Glide.with(activity).load(cellData.formData.foldBtnUrl)
                        .skipMemoryCache(true)
                        .disallowHardwareConfig().into(activity.findViewById<ImageView>(R.id.iv_slide))
                }
            }
            activity.mVerNavShow = !activity.mVerNavShow
        }

        /**
         * 秒杀场次返回后刷新场次、倒计时和第一个场次的商品
         */
        private fun setVerticalSecKillDates(
            secKillDateAdapter: SecKillDateAdapter,
            footer: View,
            startTime: Ref.LongRef,
            endTime: Ref.LongRef,
            activity: DynamicActivity,
            tvTimeCountdown: TextView,
            secKillIdArray: MutableList<String>,
            goodVerAdapter: SecKillVerticalAdapter,
            secKillLists: List<SecKillBean>?
        ) {
            // A null list changes nothing; an empty one hides the footer.
            if (secKillLists == null) return
            secKillDateAdapter.setDataList(secKillLists)
            if (secKillLists.size <= 0) {
                footer.visibility = View.GONE
            } else {
                footer.visibility = View.VISIBLE
                startTime.element = secKillLists[0].startTime
                endTime.element = secKillLists[0].endTime
                // Counts down to the end while the first session is running, else to its start.
                // Example: a session from 10:00 to 12:00 gives 1 h at 11:00 and 30 min at 09:30.
                val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
                activity.startCount(
                    tvTimeCountdown, startTime.element, endTime.element,
                    if (isBetween) {
                        endTime.element - System.currentTimeMillis()
                    } else {
                        startTime.element - System.currentTimeMillis()
                    }
                )
                // The id list now holds session ids in list order, replacing the commodity ids it
                // was built from. A date tap at position n therefore maps to the nth session.
                secKillIdArray.clear()
                secKillLists.forEach {
                    secKillIdArray.add(it.id)
                }
                // Clears the old goods before querying the first session's goods.
                goodVerAdapter.apply {
                    this.setLimitId(secKillIdArray[0].toString())
                    setNewData(ArrayList())
                    activity.mViewModel.queryVerSekKillGoods(secKillIdArray[0].toString())
                }
            }
        }

        @JvmStatic
        fun onSecKillDatesLoaded(
            adapter: SecKillDateAdapter,
            view:  View,
            startTime: Ref.LongRef,
            endTime: Ref.LongRef,
            activity: DynamicActivity,
            tvTimeCountdown: TextView,
            secKillIdArray: MutableList<String>,
            goodVerAdapter: SecKillVerticalAdapter,
            secKillLists: List<SecKillBean>?
        ) {
            setVerticalSecKillDates(
                adapter, view, startTime, endTime, activity, tvTimeCountdown,
                secKillIdArray, goodVerAdapter, secKillLists
            )
        }

        /**
         * Static wrapper that forwards to the private horizontalGroupOnDatesLoaded on the given
         * activity.
         */
        @JvmStatic
        fun forwardHorizontalGroupOn(
            adapter: GroupOnDateAdapter, view: View, startTime: Ref.LongRef, endTime: Ref.LongRef, activity: DynamicActivity,
            tvTimeCountDown: TextView, commodityIds: MutableList<String>, horizontalAdapter: GroupOnHorizontalAdapter, list: List<GroupOnBean>?
        ) = activity.horizontalGroupOnDatesLoaded(adapter, view, startTime, endTime, activity, tvTimeCountDown, commodityIds, horizontalAdapter, list)

        /**
         * Static wrapper that forwards to the private horizontalSecKillDatesLoaded on the given
         * activity.
         */
        @JvmStatic
        fun setHorizontalSecKill2(
            adapter: SecKillDateAdapter, view: View, startTime: Ref.LongRef, endTime: Ref.LongRef, activity: DynamicActivity,
            tvTimeCountDown: TextView, commodityIds: MutableList<String>, horizontalAdapter: SecKillHorizontalAdapter, list: List<SecKillBean>?
        ) = activity.horizontalSecKillDatesLoaded(adapter, view, startTime, endTime, activity, tvTimeCountDown, commodityIds, horizontalAdapter, list)

        /**
         * Vertical group-on dates arrived (GroupOnDynamicObserver): shows the dates, restarts the
         * countdown on the first one and loads its goods.
         */
        @JvmStatic
        fun forwardVerticalGroupOn(
            dataAdapter: GroupOnDateAdapter, verContainer: View, startTime: Ref.LongRef, endTime: Ref.LongRef, activity: DynamicActivity,
            tvTime: TextView, collageId: MutableList<String>, goodVerAdapter: GroupOnVerticalAdapter, list: List<GroupOnBean>?
        ) {
            // A null list leaves everything as it is.
            list ?: return
            //设置顶部日期
            dataAdapter.setDataList(list)
            if (list.size <= 0) {
                verContainer.isVisible = false
            } else {
                verContainer.isVisible = true
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                // While the first group runs, the countdown targets its end; before it starts, its
                // start. startCount shares the sec-kill timer.
                val during = DateUtils.isBetweenTime(startTime.element, endTime.element)
                val diff = if (during) endTime.element - System.currentTimeMillis() else
                    startTime.element - System.currentTimeMillis()
                activity.startCount(tvTime, startTime.element, endTime.element, diff)
                // 请求选中当天的团购商品数据
                collageId.clear()
                // collageId is rewritten with the groups' ids, so date taps in setVerticalGroupOn
                // index the same order.
                list.forEach {
                    collageId.add(it.id)
                }
                // 调用接口
                goodVerAdapter.setLimitId(collageId[0].toString())
                goodVerAdapter.setNewData(mutableListOf())
                activity.mViewModel.queryVerSeGroupOnGoods(collageId[0].toString())
            }
        }

        /**
         * Premium group dates arrived (PremiumGroupOnDynamicObserver): preselects the running or
         * nearest group, restarts its countdown and loads its goods.
         */
        @JvmStatic
        fun forwardPremiumGroup(
            groupOnDateAdapter: DistGroupOnDateAdapter, recyclerViewDate: RecyclerView, headerView: View, startTime: Ref.LongRef, endTime: Ref.LongRef,
            activity: DynamicActivity, tvTime: TextView, ids: MutableList<String>, adapter: PremiumGroupOnVerticalAdapter, groupOnList: List<GroupOnBean>?
        ) {
            // A null list changes nothing.
            if(groupOnList == null) return
            //更改数据
            var nearbyPosition = 0
            var nearbyDuration : Long = 0
            val nearCurrentTimeMillis = System.currentTimeMillis()
            groupOnList.forEachIndexed { index, groupOnBean ->
                if(index == 0) {
                    nearbyDuration =
                        abs(nearCurrentTimeMillis - groupOnBean.startTime)//毫秒为单位的时差
                    nearbyPosition = index
                }else if (DateUtils.isBetweenTime(groupOnBean.startTime, groupOnBean.endTime)) {
                    if (!DateUtils.isBetweenTime(
                            groupOnList[nearbyPosition].startTime,
                            groupOnList[nearbyPosition].endTime
                        )
                    ) {
                        val difference =
                            abs(nearCurrentTimeMillis - groupOnBean.startTime)//毫秒为单位的时差
                        nearbyDuration = difference
                        nearbyPosition = index
                    } else {
                        val positDifference =
                            abs(nearCurrentTimeMillis - groupOnBean.startTime)//毫秒为单位的时差
                        val positDifference2 =
                            nearCurrentTimeMillis - groupOnBean.startTime//毫秒为单位的时差
                        if (positDifference >= nearbyDuration){
                            //如果正负是0 则是 因毫秒相同 导致时差相同
                            //活动进行中优先排在第一，之后id大的排前
                            if (abs(positDifference2).toLong() == nearbyDuration) {
                                if (DateUtils.isBetweenTime(groupOnBean.startTime, groupOnBean.endTime)) {
                                    if (DateUtils.isBetweenTime(
                                            groupOnList[nearbyPosition].startTime,
                                            groupOnList[nearbyPosition].endTime
                                        )
                                    ) {
                                        // Group ids must parse as Long, or this throws.
                                        if (groupOnBean.id.toLong() > groupOnList[nearbyPosition].id.toLong())
                                            nearbyPosition = index
                                        return@forEachIndexed
                                    }
                                }
                                if (DateUtils.isBetweenTime(groupOnBean.startTime, groupOnBean.endTime)) {
                                    if (!DateUtils.isBetweenTime(
                                            groupOnList[nearbyPosition].startTime,
                                            groupOnList[nearbyPosition].endTime
                                        )
                                    ) {
                                        nearbyPosition = index
                                        return@forEachIndexed
                                    }
                                }
                                if (!DateUtils.isBetweenTime(groupOnBean.startTime, groupOnBean.endTime)) {
                                    if (DateUtils.isBetweenTime(
                                            groupOnList[nearbyPosition].startTime,
                                            groupOnList[nearbyPosition].endTime
                                        )
                                    )
                                        return@forEachIndexed
                                }
                                if (groupOnBean.id.toLong() > groupOnList[nearbyPosition].id.toLong()) {
                                    nearbyPosition = index
                                }
                            }
                        } else {
                            nearbyDuration = positDifference2
                            nearbyPosition = index
                        }
                    }
                }
            }

            // The date strip highlights the chosen group and scrolls it into view.
            groupOnDateAdapter.setDataList(groupOnList, nearbyPosition)
            recyclerViewDate.smoothScrollToPosition(nearbyPosition)
            if (groupOnList.size <= 0) {
                headerView.visibility = View.GONE
            } else {
                headerView.visibility = View.VISIBLE
                // These shared holders are also read by the goods observer, so they must be set
                // before the goods query below to stamp each item with this group's window.
                startTime.element = groupOnList[nearbyPosition].startTime
                endTime.element = groupOnList[nearbyPosition].endTime

                // Uses the dedicated premium timer, counting to the end while the group runs and
                // to its start before then.
                activity.startDistGroupOnCountdown(
                    tvTime,
                    startTime.element,
                    endTime.element,
                    if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                        endTime.element - System.currentTimeMillis()
                    else
                        startTime.element - System.currentTimeMillis()
                )

                // ids becomes the groups' ids in list order, so date taps and the preselected
                // index address the same group.
                ids.clear()
                for (seckillSeller in groupOnList) {
                    //获取所有日期
                    ids.add(seckillSeller.id)
                }
                adapter.setLimitId(ids[nearbyPosition].toString())
                adapter.setNewData(mutableListOf())
                activity.mViewModel.queryVerSeDistGroupOnGoods(ids[nearbyPosition].toString())
            }
        }
    }


    private var mSubInfo : SubData?= null;

    /**
     * 清空刷新
     */
    private fun refresh() {
        // Resets all page state and requests the config again through preConfig, the same call
        // initData makes. Header views are not removed here; the next page config replaces
        // lastAdapter in addView.
        curPage = 1
        //清空所有商品
        productMap.clear()

        couponMap.clear()
        mNavHashMap.clear()
        mNavListMap.clear()
        mNavAdapter.clear()
        mNavPosition = 0
        mSwitchPosition = 0
        mCurrentDy = 0
        mCurrentHorDy = 0
        mVideos.clear()
        //隐藏吸顶导航栏
        findViewById<LinearLayout>(R.id.ll_nav).visibility = View.GONE
        // Sticky copies go with their views; setHorizontalNavBar and setPageSwitchNavNew add new
        // ones.
        findViewById<LinearLayout>(R.id.ll_nav).removeAllViews()

        findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_nav_switch).removeAllViews()
        //刷新
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        // No post-load scroll after a plain reload.
        switchClick = false
        // Detaches the same sale observers as initObservers; timers are not cancelled here.
        mViewModel.secKillGoodsVer.removeObservers(this)
        mViewModel.secKillListVer.removeObservers(this)
        mViewModel.secKillGoodsHor.removeObservers(this)
        mViewModel.secKillListHor.removeObservers(this)
        mViewModel.groupOnListVer.removeObservers(this)
        mViewModel.groupOnGoodsVer.removeObservers(this)
        mViewModel.groupOnGoodsHor.removeObservers(this)
        mViewModel.groupOnListHor.removeObservers(this)
        mViewModel.groupDistOnListVer.removeObservers(this)
        mViewModel.groupDistOnGoodsVer.removeObservers(this)
        mViewModel.preConfig(this.configId)
    }




    /**
     * Fills a coupon container with one image per coupon. The horizontal layout splits the screen
     * width evenly and scales each height by the configured image size. Any other layout gives
     * each coupon a full-width row.
     */
    private fun refreshCoupon(layout: LinearLayout, entity :DynamicCouponEntity) {
        layout?.removeAllViews()
        var coupons = entity.coupon
        //一行显示
        if (entity.layout == "horizontal") {
            //布局排列朝向
            layout.orientation = LinearLayout.HORIZONTAL
            // Example: a 1080 px screen and 3 coupons give width 360; a 240 x 120 image scales by
            // 240 / 360, giving height 180. Without imgHeight the height is 80 px; without
            // imgWidth it is imgHeight unscaled.
            val width = Util.getScreenWidth(this) / coupons.size
            for (item in coupons) {
                val imageView = ImageView(this)
                var height = 80f
                if (TextUtils.isEmpty(item.sub.imgHeight)) {
                    height = 80f
                } else {
                    if (TextUtils.isEmpty(item.sub.imgWidth)) {
                        height = item.sub.imgHeight.toFloat()
                    } else {
                        val bili = (item.sub.imgWidth.toFloat() / width)
                        height =  item.sub.imgHeight.toFloat() / bili
                    }
                }

                val params = LinearLayout.LayoutParams(width, height.toInt())
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                setCouponImage(item.entity, item.sub, imageView)
                layout.addView(imageView)
            }
        } else {// 独占一行，多行排列
            layout.orientation = LinearLayout.VERTICAL
            for (item in coupons) {
                val layoutWidth = Util.getScreenWidth(this)
                var layoutHeight = 80f
                // Both sizes are needed to scale; otherwise the row is 80 px tall.
                if (!TextUtils.isEmpty(item.sub.imgHeight) && !TextUtils.isEmpty(item.sub.imgWidth)) {
                    val bili = (item.sub.imgWidth.toFloat() / layoutWidth)
                    layoutHeight = item.sub.imgHeight.toFloat() / bili
                }

                val imageView = ImageView(this)
                val params = LinearLayout.LayoutParams(layoutWidth, layoutHeight.toInt())
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                setCouponImage(item.entity, item.sub, imageView)
                layout.addView(imageView)
            }
        }
    }



    /**
     *  轮播图
     */
    private fun setBanner(data: ComponentData) {
        val subData = data.formData.subData

        val banner: Banner<SubData, TopBannerAdapter>? = Banner(this)
        val width = Util.getScreenWidth(this)

        // Height keeps the first slide's aspect ratio at screen width, else 600:750. Example: a
        // 750 x 300 slide on a 1080 px screen gives 432; without sizes, 864.
        val height: Number = if (subData.isNotEmpty() && !TextUtils.isEmpty(subData[0].imgHeight) && !TextUtils.isEmpty(
                subData[0].imgWidth
            )
        ) {
            subData[0].imgHeight.toFloat() * width / subData[0].imgWidth.toFloat()
        } else {
            width * 600 / 750
        }
        banner?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height.toInt()
        )
        val adapter = TopBannerAdapter(this, subData)
        adapter.setOnBannerListener { data2, i ->
            UmengUtils.clickDynamicCarousel(this@DynamicActivity,configId, pageName, "${data.formData.remark}")
            // Each tap is logged. Type 32 queries the upgrade package; every other type goes to
            // toNextPage.
            val type = data2.type ?: ""
            val params = data2.params ?: ""
            if (type == "32") {
                //升级礼包
                mViewModel.queryUpgradePackageById(params)
            } else {
                toNextPage(type, params, pageSource = "decoration")
            }
        }
        banner?.setAdapter(adapter)
        banner?.setIndicator(RectangleIndicator(this))
        banner?.setIndicatorHeight(BannerUtils.dp2px(6f))
        banner?.setIndicatorNormalWidth(BannerUtils.dp2px(6f))
        banner?.setIndicatorNormalColor(ContextCompat.getColor(this, R.color.white))
        banner?.setIndicatorSelectedColor(ContextCompat.getColor(this, R.color.color_orange))
        banner?.setIndicatorSelectedWidth(BannerUtils.dp2px(6f))
        banner?.setIndicatorSpace(BannerUtils.dp2px(5f))
        banner?.setIndicatorRadius(BannerUtils.dp2px(10f))

        //默认不循环
        if (data.formData.interval>0){
            banner?.isAutoLoop(true)
            // interval is in seconds, so 3 loops every 3000 ms. Zero or less keeps the banner
            // still.
            banner?.setLoopTime(data.formData.interval * 1000L)
            banner?.start()
        }else{
            banner?.isAutoLoop(false)
        }

        lastAdapter.addHeaderView(banner)
    }


    /**
     * 时尚闹钟
     */
    private fun setCLockView(data: ComponentData) {

        // Clock component: the control builds its view from the data and reports the tapped index
        // into subData. A null remark throws when the tap is logged.
        val layout = LayoutInflater.from(this).inflate(R.layout.framelayout_clock, null, false)
        val cview = CLockControl(this,layout,data)
        cview.setListener { position ->
            UmengUtils.clickClockComponent(this, configId, pageName, data.formData?.remark!!)
            val type = data.formData?.subData?.get(position)?.type ?: ""
            val params = data.formData?.subData?.get(position)?.params ?: ""
            if (type == "32") {
                //升级礼包
                mViewModel.queryUpgradePackageById(params)
            } else {
                toNextPage(type, params, pageSource = "decoration")
            }
        }
        lastAdapter.addHeaderView(layout)
        // Kept so onDestroy can call destroy on it.
        cLockControlList?.add(cview)
    }


    /**
     * 限时优惠券
     */
    private fun setCoupon(data: ComponentData) {
        // Adds an empty container now and asks for coupon details; onCouponUpdated later fills it
        // through refreshCoupon. An empty subData adds nothing.
        val subData = data.formData.subData
        if (null != subData && subData.isNotEmpty()) {
            val layout = LinearLayout(this)
            layout?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            couponMap.put(data.key, layout)
            // 请求优惠券详情
            mViewModel.queryCouponsDetails(data.key, data.formData)
            lastAdapter.addHeaderView(layout)
        }
    }


    /**
     * Chooses the coupon image and click action from login state and stock (totalNum minus
     * receiveTotalNum). Guests see url while stock remains, else robbedUrl, including when entity
     * is null. A signed-in user sees url for a null entity, receivedUrl or url by isReceive while
     * stock remains, and robbedUrl once none is left. Example: 100 issued and 100 taken shows
     * robbedUrl.
     */
    private fun setCouponImage(entity: CouponEntity?, data: SubData, imageView: ImageView) {
        var url = if (KiddoApplication.isGuest()) {
            if (entity != null && entity.totalNum - entity.receiveTotalNum > 0) data.url else data.robbedUrl//被领完
        } else if(entity == null) {
            data.url //show待领取去领取
        } else{
            if (entity.totalNum - entity.receiveTotalNum>0) {
                if (entity.isReceive()) data.receivedUrl else data.url // 已领取去使用/待领取去领取
            }else {
                data.robbedUrl//被领完
            }
        }
        GlideImageLoader.displayImage(this, url, imageView)

        // Guests with stock left go to login. Other guests, and signed-in users with no entity,
        // get no action.
        imageView.setOnClickListener {
            if (KiddoApplication.isGuest()) {
                if (entity != null && entity.totalNum-entity.receiveTotalNum>0){
                    UmengUtils.clickCouponComponent(this@DynamicActivity, configId, pageName, "", entity.id)
                    PhoneLoginActivity.open(this, true)//未登录去登录
                }
            } else {
                if(entity == null) return@setOnClickListener
                UmengUtils.clickCouponComponent(this@DynamicActivity, configId, pageName, "", entity.id)
                // Already received: the receive request is sent with empty callbacks. Otherwise
                // the first callback passes the view to ReceivedImageAction and the second to
                // RobbedImageAction.
                if (entity.isReceive()) {
                    //已领取
                    mViewModel.receiveCoupon(entity.id, {
                    }, {
                    })
                } else {
                    //待领取，去领取
                    mViewModel.receiveCoupon(entity.id, {
                        ReceivedImageAction(this, data, imageView)()
                    }, {
                        RobbedImageAction(this, data, imageView)()
                    })
                }
            }
        }
    }


    /**
     * 扭蛋机
     */
    private fun setEggMachine(data: ComponentData) {
        // Same pattern as the clock component: taps report an index into subData, and the control
        // is kept for onDestroy.
        val layout = LayoutInflater.from(this).inflate(R.layout.container_egg_machine, null, false)
        val cview = EggMachineControl(this,layout,data)
        cview.setListener { position ->
            UmengUtils.clickEggMachineComponent(this, configId, pageName, "${data.formData?.remark}")
            val type = data.formData?.subData?.get(position)?.type ?: ""
            val params = data.formData?.subData?.get(position)?.params ?: ""
            if (type == "32") {
                //升级礼包
                mViewModel.queryUpgradePackageById(params)
            } else {
                toNextPage(type, params, pageSource = "decoration")
            }
        }
        eggMachineControlList!!.add(cview)
        lastAdapter.addHeaderView(layout)
    }




    /**
     * 设置商品列表及其适配器
     */
    private fun setFakeProduct() {
        // Placeholder single-column adapter installed in initView so lastAdapter exists before any
        // observer reads it. The first page config replaces it through initLastProduct.
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_dynamic).layoutManager = manager
        lastAdapter = HomeAdapter(this, mDatas)
        findViewById<RecyclerView>(R.id.recycler_dynamic).adapter = lastAdapter
    }


    /**
     * 拼团
     */
    private fun setGroupOn(data: ComponentData) {
        // Layouts other than horizontal and vertical add nothing.
        val layout = data.formData.layout
        //一行显示
        if (layout == "horizontal") {
            setHorizontalGroupOn(data)
        } else if (layout == "vertical") {//独占一行，多行排列
            setVerticalGroupOn(data)
        }
    }


    /**
     * Horizontal group-on: a date strip and a horizontal goods list. Date results arrive through
     * GroupOnHorizontalDynamicObserver together with the adapters, holders and id list; goods
     * arrive through horizontalGroupOnGoodsLoaded.
     */
    private fun setHorizontalGroupOn(data: ComponentData) {
        val collageIds = arrayListOf<String>()
        val iterator = data.formData.subData.iterator()
        while (iterator.hasNext()) {
            val str = iterator.next().collageId
            collageIds.add(str)
        }
        // No collage ids means no header and no request.
        if (collageIds.size <= 0) {
            return
        }
        val layout =
            LayoutInflater.from(this).inflate(R.layout.container_group_order_horizontal, null, false)
        lastAdapter.addHeaderView(layout)

        val tvCountdown = layout.findViewById<TextView>(R.id.tv_time_countdown)

        // Date cell width in px, derived from the display width; 1080 gives 305.
        val bbb = ((windowManager.defaultDisplay.width - 165) / 3).toFloat()
        val groupOnDateAdapter = GroupOnDateAdapter(this, true, bbb)
        groupOnDateAdapter.setDataList(arrayListOf())

        val rvDate = layout.findViewById<RecyclerView>(R.id.rv_group_on_date);
        rvDate.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f5))
        rvDate.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvDate.adapter = groupOnDateAdapter
        val rvGoods = layout.findViewById<RecyclerView>(R.id.rv_group_on_hor_good)
        rvGoods.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val mutableListOf = mutableListOf<GroupOnGoodBean>()
        val goodHorAdapter = GroupOnHorizontalAdapter(mutableListOf, data,configId, pageName)
        rvGoods.adapter = goodHorAdapter

        // These shared holders let the list observer and the date click listener read and write
        // the same start and end times.
        val dataList = Ref.LongRef()
        val groupId = Ref.LongRef()

        // The same holders and id list go to GroupOnDateListener below, so dates loaded here and
        // dates tapped there share one window.
        mViewModel.groupOnListHor.observe(this, GroupOnHorizontalDynamicObserver(groupOnDateAdapter,layout,dataList,groupId,this,tvCountdown,collageIds,goodHorAdapter))

        mViewModel.groupOnGoodsHor.observe(this, {
            horizontalGroupOnGoodsLoaded(goodHorAdapter, it)
        })
        mViewModel.queryHorGroupOn(GroupOnRequestBody(collageIds))

        groupOnDateAdapter.setOnGroupOnDateClickListener(GroupOnDateListener(dataList,groupId,this,tvCountdown,collageIds))
    }


    /**
     * Shows a horizontal group-on's dates and counts down on the first one with the group-on
     * timer. It then replaces the ids with the groups' ids and loads the first group's goods. An
     * empty list hides the container; null changes nothing.
     */
    private fun horizontalGroupOnDatesLoaded(
        groupOnDateAdapter: GroupOnDateAdapter, container: View,
        startTime: Ref.LongRef, endTime: Ref.LongRef,
        activity: DynamicActivity, tvTimeCountDown: TextView,
        commodityIds: MutableList<String>, secKillHorizontalAdapter: GroupOnHorizontalAdapter, list: List<GroupOnBean>?
    ) {
        list ?: return
        groupOnDateAdapter.setDataList(list)
        if (list.isNotEmpty()) {
            container.visibility = View.VISIBLE
            groupOnDateAdapter.setDataList(list)
            startTime.element = list[0].startTime
            endTime.element = list[0].endTime
            val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
            activity.startGroupOnCountdown(
                tvTimeCountDown,
                startTime.element,
                endTime.element,
                if (isBetween) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
            )
            commodityIds.clear()
            for (htBean in list) {
                commodityIds.add(htBean.id)
            }
            // Old goods are cleared first, so the list stays empty until the new page arrives.
            secKillHorizontalAdapter.setNewData(arrayListOf())
            activity.mViewModel.queryHorGroupOnGoods(commodityIds[0].toString())
        } else {
            container.visibility = View.GONE
        }
    }


    /**
     * Null goods results are ignored.
     */
    private fun horizontalGroupOnGoodsLoaded(
        secKillHorizontalAdapter: GroupOnHorizontalAdapter,
        list: List<GroupOnGoodBean>?
    ) {
        list ?: return
        secKillHorizontalAdapter.setNewData(list)
    }


    /**
     * 设置横向导航栏
     */
    private fun setHorizontalNavBar(it: ComponentData, position: Int) {
        /**
         * 列表头部中的导航栏
         */
        val navbarHorContainer = LayoutInflater.from(this)
            .inflate(R.layout.container_horizontal_navbar, null, false)
        // Horizontal nav: the same items appear as a header and as a sticky copy in ll_nav. Taps
        // either scroll the page to the item's target component or open a target page.
        val navBarHorizontalRecyclerView =
            navbarHorContainer.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
        // One adapter serves both copies, so their selection states stay identical.
        val mNavbarAdapter = NavbarHorAdapter(
            this,
            it.formData.actionType,
            it,
            configId,
            pageName, ""
        )
        // Stored under the component's position so the scroll listener and the click handlers can
        // reach every horizontal nav.
        mNavAdapter[position] = mNavbarAdapter
        mNavListMap[position] = it.formData.subData
        mNavbarAdapter.setDataList(mNavListMap[position]!!)
        // One grid column per item keeps all items on a single row; 4 items give 4 columns.
        val scrollGridLayoutManager = GridLayoutManager(this, mNavListMap[position]!!.size)
        navBarHorizontalRecyclerView.layoutManager = scrollGridLayoutManager
        navBarHorizontalRecyclerView.adapter = mNavbarAdapter
        lastAdapter.addHeaderView(navbarHorContainer)
        mNavbarAdapter.setListener(object : NavbarHorAdapter.NavBarHorListener {
            // Selects the tapped item in this nav and deselects every item in all other navs. It
            // then scrolls the list so the target header, named by the item's key, sits under the
            // sticky bar. The key must be in mNavHashMap, or this throws.
            override fun itemClick(name: String, index: Int) {
                //导航栏外部点击响应
                // 只选中当前导航栏中被点击的条目，其它导航栏全部取消选中
                for ((key, subDataList) in mNavListMap) {
                    if (key == position) {
                        subDataList.forEachIndexed { subIndex, subData ->
                            subData.isNavbarItemClick = subIndex == index
                        }
                    } else {
                        subDataList.forEach { subData -> subData.isNavbarItemClick = false }
                    }
                }
                for ((_, navAdapter) in mNavAdapter) {
                    navAdapter.notifyDataSetChanged()
                }
                if (lastAdapter.headerLayout.getChildAt(mNavHashMap[name]!! - 1) != null) {
                    val parentNavigationView: LinearLayout =
                        findViewById(R.id.ll_nav)
                    val parentNavigationHeight = if (parentNavigationView.visibility == View.VISIBLE) {
                        findViewById<LinearLayout>(R.id.ll_nav).bottom
                    } else {
                        0
                    }
                    // Example: a target top of 2000, a scroll of 500 and a visible sticky bar
                    // ending at 150 scroll the list by 1350.
                    val displacement =
                        lastAdapter.headerLayout.getChildAt(mNavHashMap[name]!! - 1).top - mCurrentHorDy - parentNavigationHeight
                    val recyclerView = findViewById<RecyclerView>(R.id.recycler_dynamic)
                    recyclerView.scrollBy(0, displacement)
                } else {
                    if (mNavHashMap[name]!! == 100 || mNavHashMap[name]!! == mNavPosition - 1) {
                        //列表向下无法滑动情况
                        val recyclerView = findViewById<RecyclerView>(R.id.recycler_dynamic)
                        recyclerView.smoothScrollBy(0, 0)
                    }
                }
            }

            // Applies the same selection update, then opens the item's target: type 32 queries the
            // upgrade package, and other types go to toNextPage.
            override fun itemPageTo(type: String, content: String, index: Int) {
                for ((key, subDataList) in mNavListMap) {
                    if (key == position) {
                        subDataList.forEachIndexed { subIndex, subData ->
                            subData.isNavbarItemClick = subIndex == index
                        }
                    } else {
                        subDataList.forEach { subData -> subData.isNavbarItemClick = false }
                    }
                }
                for ((_, navAdapter) in mNavAdapter) {
                    navAdapter.notifyDataSetChanged()
                }
                if (type == "32") {
                    mViewModel.queryUpgradePackageById(content)
                } else {
                    this@DynamicActivity.toNextPage(
                        type,
                        content,
                        pageSource = "decoration"
                    )
                }
            }
        })

        /**
         * 悬浮导航栏容器中的导航栏
         */
        val navbarHorContainerFixBottom = LayoutInflater
            .from(this)
            .inflate(R.layout.container_horizontal_navbar, null, false)
        // Sticky copy added to ll_nav; the scroll listener shows it once the list passes this nav.
        val navBarHorizontalRecyclerViewFixBottom =
            navbarHorContainerFixBottom.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
        val scrollFixBottomGridLayoutManager = GridLayoutManager(this, mNavListMap[position]!!.size)
        navBarHorizontalRecyclerViewFixBottom.layoutManager = scrollFixBottomGridLayoutManager
        navBarHorizontalRecyclerViewFixBottom.adapter = mNavbarAdapter
        findViewById<LinearLayout>(R.id.ll_nav).addView(navbarHorContainerFixBottom)
    }


    /**
     *  横向排列限时抢购
     */
    private fun setHorizontalSecKill(it: ComponentData) {
        //收集限时抢购iDS
        val commodityIds: MutableList<String> = mutableListOf()
        // Horizontal sec-kill: a session strip and a horizontal goods list. Sessions arrive in
        // horizontalSecKillDatesLoaded, goods go straight into the adapter, and date taps switch
        // session. Countdowns use the shared startCount timer.
        for (subData in it.formData.subData) {
            commodityIds.add(subData.commodityId)
        }
        // No ids means no header and no request.
        if (commodityIds.isEmpty()) return
        val secKillContainer = LayoutInflater.from(this)
            .inflate(R.layout.container_sec_kill_horizontal, null, false)
        lastAdapter.addHeaderView(secKillContainer)
        val tvTimeCountDown = secKillContainer.findViewById<TextView>(R.id.tv_time_countdown)
        val secKillDateAdapter = SecKillDateAdapter(this)
        secKillDateAdapter.setDataList(mutableListOf())
        val secKillRecyclerView =
            secKillContainer.findViewById<RecyclerView>(R.id.rv_sec_kill_date)
        secKillRecyclerView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.color_f5
            )
        )
        val llm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        secKillRecyclerView.layoutManager = llm
        secKillRecyclerView.adapter = secKillDateAdapter
        val secKillHorizontalRecyclerView =
            secKillContainer.findViewById<RecyclerView>(R.id.rv_sec_kill_hor_good)
        val secKillHorLlm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        secKillHorizontalRecyclerView.layoutManager = secKillHorLlm
        val secKillGoodsN = ArrayList<SecKillGoodBean>()
        val secKillHorizontalAdapter = SecKillHorizontalAdapter(secKillGoodsN,it,configId,pageName)
        secKillHorizontalRecyclerView.adapter = secKillHorizontalAdapter
        // Start and end of the selected session, shared by the date observer and the date click
        // listener.
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        mViewModel.secKillListHor.observe(this) { list ->
            horizontalSecKillDatesLoaded(
                secKillDateAdapter,
                secKillContainer,
                startTime,
                endTime,
                this,
                tvTimeCountDown,
                commodityIds,
                secKillHorizontalAdapter,
                list
            )
        }
        mViewModel.secKillGoodsHor.observe(this) {
            it?.let { it1 -> secKillHorizontalAdapter.setNewData(it1) }
        }
        mViewModel.queryHorSecKill(
            SecKillRequestBody(commodityIds)
        )
        // 限时抢购日期点击
        secKillDateAdapter.setOnSecKillDateClickListener(
            object : SecKillDateAdapter.SecKillDateClickListener {
                // A date tap resets the window and countdown and loads that session's goods. By
                // then commodityIds holds session ids, written by horizontalSecKillDatesLoaded.
                override fun onDateClick(position: Int, start: Long, end: Long) {
                    startTime.element = start
                    endTime.element = end
                    secKillHorizontalAdapter.setNewData(arrayListOf())
                    this@DynamicActivity.startCount(
                        tvTimeCountDown, startTime.element, endTime.element,
                        if (DateUtils.isBetweenTime(startTime.element, endTime.element)) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
                    )
                    this@DynamicActivity.mViewModel.queryHorSekKillGoods(commodityIds[position].toString())
                }
            }
        )
    }


    /**
     * Same flow as horizontalGroupOnDatesLoaded, but counting down on the shared sec-kill timer.
     */
    private fun horizontalSecKillDatesLoaded(
        secKillDateAdapter: SecKillDateAdapter, container: View,
        startTime: Ref.LongRef, endTime: Ref.LongRef,
        activity: DynamicActivity, tvTimeCountDown: TextView,
        commodityIds: MutableList<String>, secKillHorizontalAdapter: SecKillHorizontalAdapter, list: List<SecKillBean>?
    ) {
        list ?: return
        secKillDateAdapter.setDataList(list)
        if (list.isNotEmpty()) {
            container.visibility = View.VISIBLE
            secKillDateAdapter.setDataList(list)
            startTime.element = list[0].startTime
            endTime.element = list[0].endTime
            val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
            activity.startCount(
                tvTimeCountDown,
                startTime.element,
                endTime.element,
                if (isBetween) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
            )
            commodityIds.clear()
            for (htBean in list) {
                commodityIds.add(htBean.id)
            }
            secKillHorizontalAdapter.setNewData(arrayListOf())
            activity.mViewModel.queryHorSekKillGoods(commodityIds[0].toString())
        } else {
            container.visibility = View.GONE
        }
    }


    /**
     * Hot-spot image: the control reports the tapped area's index, which picks type and target
     * from areaData. A null remark throws when the tap is logged.
     */
    private fun setImageHot(data: ComponentData?) {
        val imgHotContainer =
            LayoutInflater.from(this).inflate(R.layout.framelayout_image_hot, null, false)
        val control = ImgHotControl(this, imgHotContainer, data)
        control.setListener {
            UmengUtils.clickHotSpotComponent(
                this,
                configId,
                pageName,
                data?.formData?.remark!!
            )
            val type = data?.formData?.areaData?.get(it)?.type ?: ""
            val target = data?.formData?.areaData?.get(it)?.`val` ?: ""
            if (type == "32") {
                mViewModel.queryUpgradePackageById(target)
            } else {
                this.toNextPage(type, target, pageSource = "decoration")
            }
        }
        lastAdapter.addHeaderView(imgHotContainer)
    }


    /**
     * Makes the leading two-column product the paged rows of lastAdapter: it sets the detail click
     * and load-more paging, then sends the first page. Users outside its group get none of this.
     */
    private fun setLastProduct(it: ComponentData) {
        if (!checkIsInUserGroup(it)) return
        // pageFrom is decoration without a recommend template, else recomennd_page.
        lastAdapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(this, GoodsDetailActivity::class.java)
            val goodsId = (adapter.data[position] as GoodsEntity).id
            intent.putExtra("enterPath", "装修页进入")
            intent.putExtra("goodsId", goodsId)
            intent.putExtra(
                "pageFrom",
                if (it.formData.recommendTemplateId.isNullOrEmpty()) "decoration" else "recomennd_page"
            )
            startActivity(intent)
        }
        // Each load-more advances curPage before requesting; onLastProductsLoaded stops paging
        // after a short page.
        lastAdapter.setOnLoadMoreListener({
            curPage++
            loadLastProduct(it)
        }, findViewById(R.id.recycler_dynamic))
        loadLastProduct(it)
    }


    /**
     * set magazine
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setMagazine(data: ComponentData) {
        // Magazine: a ViewPager2 of pages with a depth transformer, added as one header.
        val dataList = data.formData.subData
        val screenWidth = Util.getScreenWidth(this)
        // Pager height follows the first page's aspect ratio at screen width, else 600:750.
        val imgHeight = if (dataList.isNotEmpty() && !
                TextUtils.isEmpty(dataList[0].imgHeight) && !TextUtils.isEmpty(
                dataList[0].imgWidth
            )
        ) {
            screenWidth * dataList[0].imgHeight.toFloat() / dataList[0].imgWidth.toFloat()
        } else {
            screenWidth * 600 / 750
        }
        val viewPager = ViewPager2(this)
        viewPager.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            imgHeight.toInt()
        )
        viewPager.setPageTransformer(DepthPageTransformer())

        val magazineAdapter = FlipPagerAdapter(this@DynamicActivity, dataList)
        // MagazineTouchListener receives the pager, the pages and the component for tap handling.
        magazineAdapter.setOnItemClickListener(
            MagazineTouchListener(
                viewPager, dataList, this, data
            )
        )
        viewPager.adapter = magazineAdapter
        lastAdapter.addHeaderView(viewPager)
    }


    /**
     * set marketing
     */
    private fun setMarking(data: ComponentData) {

        // Marketing images routed on tap, laid out by formData.layout.
        val dataList = data.formData.subData
        val layout = data.formData.layout
        val container = LinearLayout(this)

        // An empty list adds no header.
        if (!dataList.isNullOrEmpty()) {
            container.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // spaceBetween puts all images on one row of equal width; any other layout stacks
            // full-width images.
            if (layout == "spaceBetween") {
                container.orientation = LinearLayout.HORIZONTAL
                val width = Util.getScreenWidth(this) / dataList.size
                dataList.forEach { subData ->
                    val imageView = ImageView(this)
                    // Heights are in px: 80 without imgHeight, imgHeight unscaled without
                    // imgWidth, else scaled to the cell. Example: 3 images on 1080 px are 360 wide
                    // each, and a 180 x 90 image becomes 180 tall.
                    val imgHeight = if (TextUtils.isEmpty(subData.imgHeight)) {
                        80
                    } else if (TextUtils.isEmpty(subData.imgWidth)) {
                        subData.imgHeight.toFloat()
                    } else {
                        subData.imgHeight.toFloat() / (subData.imgWidth.toFloat() / width)
                    }
                    imageView.layoutParams =
                        LinearLayout.LayoutParams(width, imgHeight.toInt())
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.setOnClickListener {
                        UmengUtils.clickMarketingStand(
                            this@DynamicActivity, configId, pageName, data.formData.remark.toString()
                        )
                        // The elvis operator binds tighter than ==, so a null type compares as an
                        // empty string.
                        if (subData.type ?: "" == "32") {
                            mViewModel.queryUpgradePackageById(subData.params ?: "")
                        } else {
                            toNextPage(subData.type ?: "", subData.params ?: "", pageSource = "decoration")
                        }
                    }
                    GlideImageLoader.displayImage(this, subData.url, imageView)
                    container.addView(imageView)
                }
            } else {
                container.orientation = LinearLayout.VERTICAL
                dataList.forEach { subData ->
                    val width = Util.getScreenWidth(this)
                    val imgHeight = if (!TextUtils.isEmpty(subData.imgHeight)
                        && !TextUtils.isEmpty(subData.imgWidth)
                    ) {
                        subData.imgHeight.toFloat() / (subData.imgWidth.toFloat() / width)
                    } else {
                        80
                    }
                    var imageView = ImageView(this)
                    imageView.layoutParams = LinearLayout.LayoutParams(width, imgHeight.toInt())
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.setOnClickListener {
                        UmengUtils.clickMarketingStand(
                            this@DynamicActivity, configId, pageName, data.formData.remark.toString()
                        )
                        if (subData.type ?: "" == "32") {
                            mViewModel.queryUpgradePackageById(subData.params ?: "")
                        } else {
                            toNextPage(subData.type ?: "", subData.params ?: "", pageSource = "decoration")
                        }
                    }
                    GlideImageLoader.displayImage(this, subData.url, imageView)
                    container.addView(imageView)
                }
            }
            lastAdapter.addHeaderView(container)
        }

    }


    /**
     * set navigation
     */
    private fun setNavigationClick(
        activity: DynamicActivity,
        data: ComponentData,
        list: List<SubData>,
        i: Int
    ) {
        // Logs the tapped icon with its title, then routes: type 32 queries the upgrade package,
        // and any other type goes to toNextPage.
        UmengUtils.clickIconNavigation(
            activity,
            activity.configId,
            activity.pageName,
            data.formData.remark.toString(),
            list[i].title
        )
        if (list[i].type ?: "" == "32") {
            activity.mViewModel.queryUpgradePackageById(list[i].params ?: "")
        } else {
            activity.toNextPage(list[i].type ?: "", list[i].params ?: "", pageSource = "decoration")
        }
    }


    /**
     * Notice bar: a background image if one is set, otherwise the configured color, with #F7F7F7
     * as the default.
     */
    private fun setNoticeView(data: ComponentData?) {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.layout_notice, null, false)
        val tvNotice = view.findViewById<MarTextView>(R.id.mtv_notice)
        val llNotice = view.findViewById<LinearLayout>(R.id.ll_notice)
        val ivNotice = view.findViewById<ImageView>(R.id.iv_notice_bg)

        val backgroundImage = data?.formData?.backgroundImage
        if (!backgroundImage.isNullOrEmpty()) {
            Glide.with(this).load(backgroundImage).into(ivNotice)
        } else {
            val backgroundColor = data?.formData?.backgroundColor
            llNotice.setBackgroundColor(
                Color.parseColor(
                    if (!backgroundColor.isNullOrEmpty()) backgroundColor else "#F7F7F7"
                )
            )
        }

        lastAdapter.addHeaderView(view)

        tvNotice.text = data?.formData?.message
        tvNotice.isSelected = true
    }


    /**
     * [isChild] 是否是子页面的switchNav选中
     */
    private fun setPageSwitchNavNew(
        item: ComponentData,
        sum: Int = 0,
        isChild: Boolean = false
    ) {
        // Adds a tab bar whose taps swap the content below it for a child config. The first tab is
        // selected and its child config is requested at once. addView passes isChild true for a
        // switch nav inside a child config. Items and adapter are stored under key sum, which
        // addView leaves at 0.
        val inflater = LayoutInflater.from(this)
        val header = inflater.inflate(R.layout.container_horizontal_navbar, null, false)
        val recyclerview = header.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)

        val adapter = NavbarHorAdapter(
            this, "switchNav", item,
            configId, pageName, item.formData.layout
        )
        mNavAdapter[sum] = adapter

        /*拿到所有数据对象，取第一个为选中状态*/
        mNavListMap[sum] = item.formData.subData
        val subData = item.formData.subData
        subData.forEachIndexed { i, data ->
            data.isNavbarItemClick = i == 0
            data.isLoad = false
        }
        adapter.setDataList(mNavListMap[sum]!!)

        recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerview.adapter = adapter

        lastAdapter.addHeaderView(header)

        // Header count including this nav, used to remove the tab's headers on a tab click.
        if (!isChild) {
            parentItemSum = lastAdapter.headerLayout.childCount
        } else {
            chidlItemSum = lastAdapter.headerLayout.childCount
        }

        adapter.setListener(object : NavbarHorAdapter.NavBarHorListener {
            // A tab click sets switchClick, empties the rows, hides both sticky bars and removes
            // every header after this nav. It then resets the sale observers and requests the
            // tab's child config, whose components onHomeConfigLoaded appends.
            override fun itemClick(key: String, position: Int) {
                switchClick = true
                mCurrentHorDy = 0
                //选择了其中一个 把所有的数据置空 然后重新请求数据
                lastAdapter.setNewData(null)
                findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_nav).visibility = View.GONE
                if (findViewById<LinearLayout>(R.id.ll_nav).childCount > 0) {
                    findViewById<LinearLayout>(R.id.ll_nav).removeAllViews()
                }


                if (isChild) {
                    // Index chidlItemSum is read again on every pass, so each removal takes
                    // out the next view after the nav header. The loop runs childCount minus that
                    // sum times, which clears every header added after it while leaving the nav
                    // itself in place.
                    var i = chidlItemSum
                    val childCount = lastAdapter.headerLayout.childCount
                    while (i < childCount) {
                        lastAdapter.headerLayout.removeView(
                            lastAdapter.headerLayout.getChildAt(chidlItemSum)
                        )
                        i++
                    }
                } else {
                    // Example: parentItemSum 4 with 9 headers runs five removals of child 4,
                    // leaving headers 0 to 3 with the nav last.
                    var i = parentItemSum
                    val childCount = lastAdapter.headerLayout.childCount
                    while (i < childCount) {
                        lastAdapter.headerLayout.removeView(
                            lastAdapter.headerLayout.getChildAt(parentItemSum)
                        )
                        i++
                    }
                }

                //重新请求新数据
                initObservers()
                curPage = 1
                lastAdapter.setNewData(emptyList())
                // The tapped item's targetId picks the child config.
                mViewModel.preChildConfig(item.formData.subData[position].targetId)
            }

            override fun itemPageTo(type: String, params: String, position: Int) {

            }
        })
        // Only a top-level switch nav gets a sticky copy. It shares the adapter, so a tap in
        // either copy behaves the same.
        if (!isChild) {
            //复制一份导航栏放入吸顶容器
            val children = inflater.inflate(R.layout.container_horizontal_navbar, null, false)
            val stickyRecyclerview = children.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
            stickyRecyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            stickyRecyclerview.adapter = adapter
            findViewById<LinearLayout>(R.id.ll_nav_switch).removeAllViews()
            findViewById<LinearLayout>(R.id.ll_nav_switch).addView(children)
        }
        curPage = 1
        lastAdapter.setNewData(emptyList())
        // Loads the first tab at once.
        mViewModel.preChildConfig(item.formData.subData[0].targetId)
    }


    /**
     * Gallery-style banner inside a ConstraintLayout. A background image fills the container, the
     * banner sits with 30 dp margins, and a line indicator runs below it. Video slides play
     * full-screen on tap.
     */
    private fun setParallelBanner(componentData: ComponentData) {
        val subData = componentData.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(this)
        val indicator = RoundLinesIndicator(this)
        val screenWidth = Util.getScreenWidth(this)
        // Example: a 750 x 400 first slide on a 1080 px screen gives 576 px; without sizes, 864.
        val imgHeight =
            if (subData.isNotEmpty() && !TextUtils.isEmpty(subData[0].imgHeight) && !
                    TextUtils.isEmpty(subData[0].imgWidth)
            ) {
                screenWidth * subData[0].imgHeight.toFloat() / subData[0].imgWidth.toFloat()
            } else {
                screenWidth * 600 / 750
            }

        val topAdapter = TopBannerAdapter(this, subData, true)
        topAdapter.setTopBannerListener(TopBannerVideoListener(banner))
        topAdapter.setOnBannerListener { data, position ->
            onParallelBannerClick(
                this,
                componentData,
                banner,
                topAdapter,
                data,
                position
            )
        }
        banner.addOnPageChangeListener(TopBannerPageListener(topAdapter))
        topAdapter.setImgWidthHeight(screenWidth, imgHeight.toInt())
        banner.setAdapter(topAdapter, true)
            .setIndicator(indicator, false)
            .setIndicatorHeight(BannerUtils.dp2px(3f))
        // Each indicator segment is (display width - 60 dp) / slide count, so the segments
        // together span the width minus the margins. Example: 1080 px at 3x density with 3 slides
        // gives 300 px each.
        banner.setIndicatorNormalWidth(
            (windowManager.defaultDisplay.width - BannerUtils.dp2px(60f)) / subData.size
        )
        banner.setIndicatorNormalColor(
            ContextCompat.getColor(
                this,
                R.color.color_ce
            )
        )
        banner.setIndicatorSelectedColor(
            ContextCompat.getColor(this, R.color.black)
        )
        banner.setIndicatorSelectedWidth(
            (windowManager.defaultDisplay.width - BannerUtils.dp2px(60f)) / subData.size
        )
        banner.setIndicatorRadius(BannerUtils.dp2px(0f))
        banner.setIndicatorSpace(BannerUtils.dp2px(0f))
        banner.setBannerGalleryEffect(0, 32, 6, 1f)
        if (componentData.formData.interval > 0) {
            banner.isAutoLoop(true)
            banner.setLoopTime(componentData.formData.interval * 1000L)
            banner.start()
        }
        // Generated ids let the constraints below refer to the banner and the container.
        banner.id = View.generateViewId()
        val constraintLayout = ConstraintLayout(this)
        constraintLayout.id = View.generateViewId()
        constraintLayout.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

        val indicatorLayoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                Util.dp2px(this, 3f)
            )
        // The indicator spans the banner's width, 14 dp below it, with 39 dp side margins.
        indicatorLayoutParams.leftToLeft = banner.id
        indicatorLayoutParams.rightToRight = banner.id
        indicatorLayoutParams.topToBottom = banner.id
        indicatorLayoutParams.setMargins(
            Util.dp2px(this, 39f),
            Util.dp2px(this, 14f), Util.dp2px(this, 39f), 0
        )
        indicator.layoutParams = indicatorLayoutParams

        val imageView = ImageView(this)
        imageView.id = View.generateViewId()
        imageView.scaleType = ImageView.ScaleType.FIT_XY

        //背景图铺满整个容器
        val imageLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)

        val bannerLayoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                imgHeight.toInt()
            )
        bannerLayoutParams.topToTop = constraintLayout.id
        bannerLayoutParams.bottomToBottom = constraintLayout.id
        bannerLayoutParams.leftToLeft = constraintLayout.id
        bannerLayoutParams.setMargins(
            Util.dp2px(this, 30f),
            Util.dp2px(this, 30f), 0, Util.dp2px(this, 30f)
        )
        banner.layoutParams = bannerLayoutParams

        imageLayoutParams.leftToLeft = constraintLayout.id
        imageLayoutParams.rightToRight = constraintLayout.id
        imageLayoutParams.topToTop = constraintLayout.id
        imageLayoutParams.bottomToBottom = constraintLayout.id
        imageView.layoutParams = imageLayoutParams

        // Holds a color string: transparent under a background image, else the configured color,
        // else white.
        val imgUrl = if (componentData.formData.backgroundImage.isNotEmpty()) {
            Glide.with(this).load((componentData.formData.backgroundImage)).into(imageView)
            "#00FFFFFF"
        } else if (componentData.formData.backgroundColor.isNotEmpty()) {
            componentData.formData.backgroundColor
        } else "#FFFFFF"

        constraintLayout.setBackgroundColor(
            Color.parseColor(
                imgUrl
            )
        )
        constraintLayout.addView(imageView)
        constraintLayout.addView(banner)
        constraintLayout.addView(indicator)
        lastAdapter.addHeaderView(constraintLayout)
    }


    /**
     * Logs the tap. A video slide stops auto-play and opens its video full-screen; other slides
     * route by type, with type 32 querying the upgrade package.
     */
    private fun onParallelBannerClick(dynamicActivity : DynamicActivity, componentData: ComponentData, banner: Banner<SubData, TopBannerAdapter>, adapter: TopBannerAdapter, subData: SubData, position: Int) {
        UmengUtils.clickParallelCarousel(dynamicActivity, configId,pageName,componentData.formData.remark.toString())
        if (subData.urlType == "video") {
            banner.stop()
            adapter.startFullScreen(subData.videoUrl)
        } else {
            val subType = subData.type ?: ""
            val subParams = subData.params ?: ""
            if (subType == "32") {
                mViewModel.queryUpgradePackageById(subParams)
            } else {
                dynamicActivity.toNextPage(subType, subParams, pageSource = "decoration")
            }
        }
    }



    /**
     * Premium group component: a date strip of groups and a vertical goods list.
     * PremiumGroupOnDynamicObserver preselects a group and loads its goods, and date taps switch
     * group. No group ids means no header.
     */
    private fun setPremiumGroup(data: ComponentData) {
        //拼团好货同时需要显示头图和列表数据
        //1.查询列表
        val ids = mutableListOf<String>()
        data.formData.subData.iterator().let {
            while (it.hasNext()){
                val groupOnId = it.next().groupId
                ids.add(groupOnId)
            }
        }
        if(ids.size <= 0) return
        //2.添加布局
        val headerView =
            LayoutInflater.from(this).inflate(R.layout.container_premium_group_vertical,
                null,
                false)
        lastAdapter.addHeaderView(headerView)
        //计算日期宽度
        val itemWidth : Float = ((windowManager.defaultDisplay.width - 20 * 4) / 3).toFloat()
        //日期选择
        val groupOnDateAdapter = DistGroupOnDateAdapter(this, false, itemWidth)
        groupOnDateAdapter.setDataList(mutableListOf(), 0)
        val recyclerViewDate = headerView.findViewById<RecyclerView>(R.id.rv_premium_group_on_date)
        recyclerViewDate.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewDate.adapter = groupOnDateAdapter

        //列表数据
        val recyclerViewGoods = headerView.findViewById<RecyclerView>(R.id.rv_premium_group_on_ver_good)
        recyclerViewGoods.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val datas = mutableListOf<DistGroupOnGoodBean>()
        val adapter = PremiumGroupOnVerticalAdapter(datas, data, configId, pageName)
        recyclerViewGoods.adapter = adapter
        //倒计时
        val tvTime = headerView.findViewById<TextView>(R.id.tv_time_countdown)
        //活动开始、结束时间
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        // The start and end holders are written by the observer and by date taps, and read by the
        // goods observer below.
        mViewModel.groupDistOnListVer.observe(this, PremiumGroupOnDynamicObserver(groupOnDateAdapter, recyclerViewDate, headerView, startTime, endTime, this, tvTime, ids, adapter))
        //商品
        mViewModel.groupDistOnGoodsVer.observe(this) {
            // Each goods item is stamped with the selected group's start and end before display.
            if(it == null) return@observe
            it.forEach {
                it.startTime = startTime.element
                it.endTime = endTime.element
            }
            adapter.setNewData(it)
        }
        mViewModel.queryDistVerGroupOn(GroupOnRequestBody(ids))

        //日期列表点击，刷新商品
        groupOnDateAdapter.setOnGroupOnDateClickListener(object : DistGroupOnDateAdapter.GroupOnDateClickListener {
            // Scrolls to the tapped date, restarts the premium countdown for its window and
            // reloads goods for ids[position], which holds the group ids in date order.
            override fun onDateClick(position: Int, start: Long, end: Long) {
                recyclerViewDate.smoothScrollToPosition(position)
                startTime.element = start
                endTime.element = end
                startDistGroupOnCountdown(
                    tvTime,
                    startTime.element,
                    endTime.element,
                    if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                        endTime.element - System.currentTimeMillis()
                    else
                        startTime.element - System.currentTimeMillis()
                )
                adapter.setLimitId(ids[position])
                adapter.setNewData(mutableListOf())
                mViewModel.queryVerSeDistGroupOnGoods(ids[position])
                // Logs the switch 200 ms later on the main thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    UmengUtils.groupOnDistVesSwitchTime(
                        this@DynamicActivity,
                        ids[position]
                    )
                },200L)
            }
        })
        //点击提醒或立即购买
        adapter.setOnGroupOnOnClickListener(object : PremiumGroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(
                id: String,
                limitId: String,
                remindType: String
            ) {
                // remindType 1 adds a reminder and 2 cancels one; other values do nothing.
                if (remindType == "1") {
                    mViewModel.addDistGroupOnRemind(id, limitId)
                } else if (remindType == "2") {
                    mViewModel.cancelDistGroupOnRemind(id, limitId)
                }
            }

            // Buying fetches goods detail, and onSkuEntityLoaded opens the SKU dialog.
            override fun onBtnToBuy(id: String, limitId: String) {
                mViewModel.getGoodsDetailById(id)
            }
        })
    }


    /**
     * Adds a product component as a header: its own RecyclerView over a background image, laid out
     * by formData.layout, then requests page 1 of its goods. position is the component key, and
     * the result reaches the adapter through productMap and onProductUpdated. isJifenGoods selects
     * the credit adapter and requests item type 5.
     */
    private fun setProduct(position: Int,data:ComponentData, isJifenGoods : Boolean = false){
        val layout = data.formData.layout
        val configData = data.formData

        val constraintLayout = ConstraintLayout(this)
        constraintLayout.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        //背景图
        val imageView = ImageView(this)
        imageView.id = View.generateViewId()
        imageView.scaleType = ImageView.ScaleType.FIT_XY

        val recyclerView = RecyclerView(this)
        recyclerView.id = View.generateViewId()
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        val layoutManager = when(layout){
            "oneline" -> {LinearLayoutManager(this)}
            "twoline" -> {GridLayoutManager(this,2)}
            "scroll" -> {LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)}
            "newoneline" -> {LinearLayoutManager(this)}
            else -> LinearLayoutManager(this)
        }

        recyclerView.layoutManager = layoutManager
        // oneline and unknown layouts use HomeAdapter; twoline uses the credit or regular two-line
        // adapter; scroll uses HomeHorizontalAdapter over mDatas; newoneline uses NewHomeAdapter.
        val adapter:BaseQuickAdapter<GoodsEntity, BaseViewHolder> = when(layout){
            "oneline" -> {HomeAdapter(this, arrayListOf())}
            "twoline" -> if (isJifenGoods) HomeAdapter2JifenLines(this, arrayListOf()) else HomeAdapter2Lines(this, arrayListOf())
            "scroll" -> {HomeHorizontalAdapter(this, mDatas)}
            "newoneline" ->  NewHomeAdapter(this, arrayListOf())
            else -> {HomeAdapter(this, arrayListOf())}
        }

        when(layout){
            "oneline" -> {
                adapter as HomeAdapter
                adapter.setOnCartClickListener(object:HomeAdapter.OnCartClickListener{
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            "twoline" -> {
                // Credit goods get no cart listener.
                if (!isJifenGoods) {
                    adapter as HomeAdapter2Lines
                    adapter.setOnCartClickListener(object :
                        HomeAdapter2Lines.OnCartClickListener {
                        override fun onCartClick(item: GoodsEntity) {
                            mViewModel.getGoodsDetailById(item.id)
                        }
                    })
                }
            }

            "scroll" -> {
                adapter as HomeHorizontalAdapter

                adapter.onCartClickListener = (object:HomeHorizontalAdapter.OnCartClickListener{
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }

                })
            }
            "newoneline" -> {
                adapter as NewHomeAdapter
                // Cart taps do nothing in this layout.
                adapter.setOnCartClickListener(object : NewHomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                    }

                })
            }
            else -> {
                adapter as HomeAdapter
                adapter.setOnCartClickListener(object:HomeAdapter.OnCartClickListener{
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }
        }
        // Opens detail with the goods id as a string and logs the tap. pageFrom depends on the
        // recommend template, as it does for the leading product.
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val intent = Intent(this,GoodsDetailActivity::class.java)
            val goodId = (baseQuickAdapter.data[position] as GoodsEntity).id.toString()
            intent.putExtra("enterPath","装修页进入")
            intent.putExtra("goodsId",goodId)
            intent.putExtra("pageFrom", if (data.formData.recommendTemplateId.isNullOrEmpty()) "decoration" else "recomennd_page")
            UmengUtils.clickItemListComponent(this,configId,pageName,data.formData.remark.toString(),goodId)
            this.startActivity(intent)
        }
        recyclerView.adapter = adapter
        productMap.put(position, adapter)
        recyclerView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val padding = Util.dp2px(this,5f)
        recyclerView.setPadding(padding,0,padding,Util.dp2px(this,10f))


        // A background image is drawn behind the list; otherwise an optional color is set on the
        // list itself.
        if(configData.backgroundImage.isNotEmpty())
            Glide.with(this).load(configData.backgroundImage).into(imageView)
        else if(configData.backgroundColor.isNotEmpty()){
            recyclerView.setBackgroundColor(Color.parseColor(configData.backgroundColor))
        }

        val lpImageView = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        val lpRecycleView = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        lpRecycleView.topToTop = constraintLayout.id
        lpRecycleView.leftToLeft = constraintLayout.id
        recyclerView.layoutParams = lpRecycleView
        // The image is constrained to all four edges of the list, so it covers exactly the list's
        // area.
        lpImageView.topToTop = recyclerView.id
        lpImageView.bottomToBottom = recyclerView.id
        lpImageView.rightToRight = recyclerView.id
        lpImageView.leftToLeft = recyclerView.id
        imageView.layoutParams = lpImageView
        constraintLayout.addView(imageView)
        constraintLayout.addView(recyclerView)
        lastAdapter.addHeaderView(constraintLayout)

        // Always page 1; these product components have no load-more.
        val body = GoodsRequestBody()
        body.condition = GoodsRequestBody.ConditionBean()
        body.condition.needResources = true
        body.itemIdOrList = data.formData.itemIds
        body.categoryIdOrList = data.formData.categoryIds
        body.pageSize = PAGE_SIZE
        body.currentPage = 1
        body.sortDTOS = arrayListOf(GoodsRequestBody.SortDTOSBean("defalut",false))
        body.recommendTemplateId = data.formData.recommendTemplateId

        if (isJifenGoods) body.itemType = 5

        mViewModel.goodsListKey(body,position,configData)
    }



    /**
     * Layouts other than horizontal and vertical add nothing.
     */
    private fun setSecKill(data: ComponentData){
        val layout = data.formData.layout
        if(layout == "horizontal"){
            setHorizontalSecKill(data)
        }else if(layout == "vertical")  {
            setVerticalSecKill(data)
        }
    }
    

    /**
     * Theme booth: a background image that routes on tap, and a horizontal strip showing three
     * items per screen width, with arrow buttons.
     */
    private fun setThemeBooth(data: ComponentData) {
        var isStop = false
        var click = 0
        var currentIndex = 0
        val width = windowManager.defaultDisplay.width
        val itemView = layoutInflater.inflate(R.layout.container_theme_booth, null, false)
        val rv = itemView.findViewById<RecyclerView>(R.id.rv_theme_booth)
        val themeBooth = itemView.findViewById<ImageView>(R.id.iv_theme_booth_left)
        val rightThemeBooth = itemView.findViewById<ImageView>(R.id.iv_theme_booth_right)
        val rIvTheme = itemView.findViewById<ImageView>(R.id.iv_theme_background)
        val options = RequestOptions().disallowHardwareConfig().skipMemoryCache(true)
        Glide.with(this).load(data.formData.backgroundUrl).apply(options)
            .into(rIvTheme)
        rIvTheme.setOnClickListener {
            UmengUtils.clickThemeStand(this, configId, pageName, "${data.formData.remark}")
            if ((data.formData.type ?: "") == "32") {
                mViewModel.queryUpgradePackageById(data.formData.params ?: "")
            } else {
                toNextPage(
                    data.formData.type ?: "",
                    data.formData.params ?: "",
                    pageSource = "decoration"
                )
            }
        }
        // Example: 1080 px at 3x density gives (1080 - 114) / 3 = 322 px per item.
        val itemWidth = (width - Util.dp2px(this, 38f)) / 3
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv.adapter = ThemeBoothAdapter(
            data.formData.subData as ArrayList<SubData>,
            itemWidth,
            configId, pageName, "${data.formData.remark}"
        )
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.canScrollHorizontally(1)) {
                    isStop = true
                }
                if (!recyclerView.canScrollHorizontally(-1)) {
                    isStop = false
                }
                // currentIndex is the scroll offset in items, rounded half up; 500 px at 322 px
                // per item is 1.55, so 2.
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val offset = offsetX.toDouble() / itemWidth
                val newOffset = BigDecimal.valueOf(offset).setScale(0, RoundingMode.HALF_UP).toInt()
                currentIndex = newOffset
            }
        })
        rv.setOnTouchListener { _, event ->
            click = 0
            if (event.action == MotionEvent.ACTION_UP) {
                isStop = true
            }
            false
        }

        // The arrows scroll by exactly one item width.
        themeBooth.setOnClickListener {
            click = 1
            rv.smoothScrollBy(-itemWidth, 0)
        }
        rightThemeBooth.setOnClickListener {
            click = 2
            rv.smoothScrollBy(itemWidth, 0)
        }

        lastAdapter.addHeaderView(itemView)
    }


    /**
     * Shows the activity's top bar. The component's color (white if empty) goes on the bar and the
     * status bar, along with the page title, cart and share buttons as configured, and an optional
     * background image.
     */
    private fun setTopBar(data: ComponentData, pageName: String?) = findViewById<TopBar>(R.id.topBar).run {
        topColor = data.formData.backgroundColor
        isVisible = true
        if (topColor.isEmpty()) {
            // 设置状态栏 字体颜色
            initBar("#ffffffff")
        } else {
            // 设置状态栏 字体颜色
            initBar(topColor)
        }
        setting(data.formData.showShoppingCart, data.formData.showShare)
        setTitle("${pageName}")
        setBackgroundColor(Color.parseColor(topColor.ifEmpty { "#ffffffff" }))
        setCusBg(
            data.formData.backgroundImage.ifEmpty { "" }
        )
        onClick(object : TopBar.ClickListener {
            // When opened with open=true, back starts MainActivity before finishing, as
            // onBackPressed does.
            override fun onBack() {
                if (intent.hasExtra("open") &&
                    intent.getBooleanExtra("open", false)
                ) {
                    startActivity(
                        Intent(
                            this@DynamicActivity,
                            MainActivity::class.java
                        )
                    )
                }
                finish()
            }

            override fun onShare() {
                UmengUtils.clickDynamicToolBarShare(
                    this@DynamicActivity,
                    configId,
                    pageName,
                    "${data.formData.remark}"
                )
                share()
            }

            override fun onAdd() {
                UmengUtils.clickDynamicToolBarAddCart(
                    this@DynamicActivity,
                    configId,
                    pageName,
                    "${data.formData.remark}"
                )
                // Guests are sent to login instead of the cart.
                if (!KiddoApplication.isGuest())
                    CartActivity.open(this@DynamicActivity)
                else
                    PhoneLoginActivity.open(this@DynamicActivity, true)
            }
        })
    }


    /**
     * Vertical group-on: a date strip and a vertical goods list. GroupOnDynamicObserver handles
     * the dates, and the goods observer stamps items with the selected window. Date taps switch
     * group using startCount, which shares the sec-kill timer.
     */
    private fun setVerticalGroupOn(data: ComponentData) {
        val collageId = mutableListOf<String>()
        data.formData.subData.forEach { subData ->
            collageId.add(subData.collageId)
        }
        // Without any collage ids, no header is added and no request is sent.
        if (collageId.size <= 0) return
        //添加内容
        val verContainer = layoutInflater.inflate(
            R.layout.container_group_order_vertical,
            null, false
        )
        // The countdown row starts hidden.
        verContainer.findViewById<View>(R.id.ll_group_on_countdown).isVisible = false
        lastAdapter.addHeaderView(verContainer)
        val width = windowManager.defaultDisplay.width
        // Date cell width in px; 1080 gives 333.
        val dateWidth = ((width - 80) / 3).toFloat()

        // 顶部团购时间轴
        val dataAdapter = GroupOnDateAdapter(this, false, dateWidth)
        dataAdapter.setDataList(mutableListOf())
        val rvGroupDate = verContainer.findViewById<RecyclerView>(R.id.rv_group_on_date)
        rvGroupDate.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvGroupDate.adapter = dataAdapter

        // 底部团购商品
        val goodVerRv = verContainer.findViewById<RecyclerView>(R.id.rv_group_on_ver_good)
        goodVerRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val goodVerAdapter = GroupOnVerticalAdapter(
            mutableListOf(),
            data,
            configId,
            pageName
        )
        goodVerRv.adapter = goodVerAdapter

        // 倒计时 view
        val tvTime = verContainer.findViewById<TextView>(R.id.tv_time_countdown)
        // 活动的开始结束时间
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        // 获取团购顶部日期 团购内容
        mViewModel.groupOnListVer.observe(this@DynamicActivity, GroupOnDynamicObserver(dataAdapter, verContainer, startTime, endTime, this, tvTime, collageId, goodVerAdapter))

        //底部团购商品内容
        mViewModel.groupOnGoodsVer.observe(this@DynamicActivity) {
            it ?: return@observe
            it.forEach { groupOnGoodBean ->
                groupOnGoodBean.startTime = startTime.element
                groupOnGoodBean.endTime = endTime.element
            }
            goodVerAdapter.setNewData(it)
        }

        // 请求竖版组件商品数据
        val body = GroupOnRequestBody(collageId)
        mViewModel.queryVerGroupOn(body)

        //点击日期
        dataAdapter.setOnGroupOnDateClickListener(
            object : GroupOnDateAdapter.GroupOnDateClickListener {
                override fun onDateClick(position: Int, start: Long, end: Long) {
                    // Selecting a date moves the countdown and the goods request to that date's
                    // window and id (collageId holds the loaded dates' ids in list order).
                    startTime.element = start
                    endTime.element = end
                    val during = DateUtils.isBetweenTime(start, end)
                    val diff = if (during) endTime.element - System.currentTimeMillis() else
                        startTime.element - System.currentTimeMillis()
                    startCount(tvTime, startTime.element, endTime.element, diff)
                    // 请求商品列表
                    // 调用接口
                    goodVerAdapter.setLimitId(collageId[position])
                    goodVerAdapter.setNewData(mutableListOf())
                    mViewModel.queryVerSeGroupOnGoods(collageId[position])
                }
            }
        )
        //点击商品
        goodVerAdapter.setOnGroupOnOnClickListener(object :
            GroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            // status 1 adds a reminder and 2 cancels one; other values do nothing.
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                if (status == "1") {
                    mViewModel.addGroupOnRemind(itemId = itemId, activityId = limitId)
                } else if (status == "2") {
                    mViewModel.cancelGroupOnRemind(itemId = itemId, activityId = limitId)
                }
            }
        })
    }


    /**
     * Sets up the side nav outside the list. It has a toggle button shown only when both button
     * images are configured, header and tail images, and a list whose taps scroll the page to a
     * component or open a target.
     */
    private fun setVerticalNavBar(data: ComponentData) {
        //控件展开逻辑
        if (data.formData.foldBtnUrl
                .isNotEmpty() && data.formData.expandBtnUrl.isNotEmpty()
        ) {
            findViewById<ImageView>(R.id.iv_slide).visibility = View.VISIBLE
            // isExpand 1 starts the panel open, with the fold image on the button.
            if (data.formData.isExpand == "1") {
                Glide.with(this).load(data.formData.foldBtnUrl).skipMemoryCache(true).disallowHardwareConfig()
                    .into(findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = true
                findViewById<ImageView>(R.id.iv_slide_top).visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_slide_list).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.iv_slide_bottom).visibility =
                    View.VISIBLE
            } else {
                Glide.with(this).load(data.formData.expandBtnUrl).skipMemoryCache(true).disallowHardwareConfig()
                    .into(findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = false
                findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_slide_bottom).visibility =
                    View.GONE
            }
            findViewById<ImageView>(R.id.iv_slide).setOnClickListener {
                UmengUtils.clickThemeStand(this, configId, pageName, "${data.formData.remark}")
                onVerticalNavBarClick(this, data, it)
            }
        }
        //控件设置头部图片
        if (data.formData.headUrl
                .isNotEmpty()
        ) {
            Glide.with(this).load(data.formData.headUrl).skipMemoryCache(true)
                .into(findViewById<ImageView>(R.id.iv_slide_top))
        }
        //控件设置尾部图片
        if (data.formData.tailUrl
                .isNotEmpty()
        ) {
            Glide.with(this).load(data.formData.tailUrl).skipMemoryCache(true)
                .into(findViewById<ImageView>(R.id.iv_slide_bottom))
        }
        //涉及到埋点
        verNavAdapter = NavbarVerAdapter(
            this,
            data.formData.actionType,
            data,
            configId,
            pageName
        )
        // Cast to a mutable list; the scroll listener updates these items' selection.
        mNavVerList = data.formData.subData as MutableList<SubData>
        verNavAdapter?.setDataList(mNavVerList)
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).adapter = verNavAdapter
        verNavAdapter?.setListener(object : NavbarVerAdapter.NavBarVerListener {
            override fun itemClick(
                key: String,
                position: Int
            ) {
                // Scrolls the page so the target header's top meets the list top; keys without a
                // header do nothing. Example: a header top of 1800 with mCurrentHorDy 600 scrolls
                // by 1200.
                if (mNavHashMap.containsKey(key)) {
                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[key]!! - 1) != null) {
                        val offset = lastAdapter.headerLayout
                            .getChildAt(mNavHashMap[key]!! - 1).top - mCurrentHorDy
                        findViewById<RecyclerView>(R.id.recycler_dynamic).smoothScrollBy(0, offset)
                    }
                }
            }

            override fun itemPageTo(type: String, params: String) {
                if (type == "32") {
                    mViewModel.queryUpgradePackageById(params)
                } else {
                    toNextPage(type, params, pageSource = "decoration")
                }
            }
        })
    }

    /**
     * Shows the side nav views with a slide-in-from-right animation.
     */
    private fun showVerBar() {
        findViewById<ImageView>(R.id.iv_slide_top).visibility = View.VISIBLE
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_slide_top).animation = AnimationUtils.makeInAnimation(this, false)
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).animation = AnimationUtils.makeInAnimation(this, false)
        findViewById<ImageView>(R.id.iv_slide_bottom).animation = AnimationUtils.makeInAnimation(this, false)
    }


    /**
     * 纵向秒杀
     */
    private fun setVerticalSecKill(data: ComponentData) {

        // Vertical sec-kill: a session strip and a vertical goods list inside the horizontal
        // sec-kill layout, with its countdown row hidden. SecKillDynamicObserver receives the
        // sessions. No commodity ids means no header.
        val secKillIdArray = ArrayList<String>()
        data.formData.subData.forEach {
            secKillIdArray.add(it.commodityId)
        }

        if (secKillIdArray.size <= 0) return

        val footer = LayoutInflater.from(this).inflate(
            R.layout.container_sec_kill_horizontal,
            null,
            false
        )
        footer.findViewById<View>(R.id.ll_sec_kill_countdown).visibility = View.GONE
        lastAdapter.addHeaderView(footer)
        val secKillDateAdapter = SecKillDateAdapter(this, false)
        secKillDateAdapter.setDataList(ArrayList())
        footer.findViewById<RecyclerView>(R.id.rv_sec_kill_date).also {
            it.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            it.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = secKillDateAdapter
        }
        val rvSecKillGood = footer.findViewById<RecyclerView>(R.id.rv_sec_kill_hor_good)
        rvSecKillGood.also {
            it.layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }
        val mDatas = ArrayList<SecKillGoodBean>()

        val goodVerAdapter = SecKillVerticalAdapter(mDatas, data, configId, pageName)
        rvSecKillGood.adapter = goodVerAdapter
        val tvTimeCountdown = footer.findViewById<TextView>(R.id.tv_time_countdown)
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        mViewModel.secKillListVer.observe(
            this, SecKillDynamicObserver(
                secKillDateAdapter,
                footer,
                startTime,
                endTime,
                this,
                tvTimeCountdown,
                secKillIdArray,
                goodVerAdapter
            )
        )
        //获取秒杀商品列表
        mViewModel.secKillGoodsVer.observe(this) {
            if (it == null) return@observe

            goodVerAdapter.setNewData(it as MutableList<SecKillGoodBean>?)
        }
        //查询秒杀
        mViewModel.queryVerSecKill(SecKillRequestBody(secKillIdArray))

        //秒杀场次点击事件
        secKillDateAdapter.setOnSecKillDateClickListener(
            object : SecKillDateAdapter.SecKillDateClickListener {
                override fun onDateClick(position: Int, start: Long, end: Long) {
                    // Reads the tapped session from the adapter's own list rather than from the id
                    // list; a null entry is ignored.
                    val date: SecKillBean? = secKillDateAdapter.dataList[position]
                    if (date != null) {
                        startTime.element = date.startTime
                        endTime.element = date.endTime
                        val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
                        startCount(
                            tvTimeCountdown, startTime.element, endTime.element,
                            if (isBetween) {
                                endTime.element - System.currentTimeMillis()
                            } else {
                                startTime.element - System.currentTimeMillis()
                            }
                        )
                        goodVerAdapter.apply {
                            this.setLimitId(date.id)
                            setNewData(ArrayList())
                            mViewModel.queryVerSekKillGoods(date.id)
                        }
                    }
                }
            }
        )
        goodVerAdapter.setOnSecKillOnClickListener(
            object : SecKillVerticalAdapter.OnSecKillGoodClickListener {
                override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                    // Passes the item's reminder status through to the view model.
                    mViewModel.addSecKillRemind(itemId, limitId, status)
                }
            }
        )
    }


    /**
     * Adds a video header sized by the configured ratio and registers it for lifecycle forwarding
     * and auto-play.
     */
    private fun setVideo(data: ComponentData) {
        val custom = data.formData.remark.toString()
        val video = KiddolVideoView(this, pageKey, pageName, custom)
        //自动播放
        val autoPlay = when (data.formData.autoPlay) {
            "0" -> false
            "1" -> true
            "2" -> NetworkUtil.isWiFiConnected(this)
            else -> false
        }
        // autoPlay is 0 never, 1 always, 2 only on Wi-Fi, and anything else never.
        video.initPlayer(
            this,
            data.formData.url,
            data.formData.backgroundImage,
            autoPlay
        )

        //设置视频比例
        val screenWidth = Util.getScreenWidth(this)
        data.formData.ratio
        // Height is screen width divided by ratio, else 600:750. Example: ratio 1.5 on 1080 px
        // gives 720.
        val videoHeight =
            if (data.formData.ratio != 0f) {
                (screenWidth / data.formData.ratio).toInt()
            } else {
                //使用默认比例(600:750)
                screenWidth * 600 / 750
            }
        video.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, videoHeight)

        // Listed for pause, resume and scroll auto-play.
        mVideos.add(video)

        lastAdapter.addHeaderView(video)
    }


    /**
     * Guests go to login. Otherwise the page is rendered to the share bitmap. Without a QR code,
     * one is requested and onShareInfoLoaded calls back here; with one, the share dialog opens.
     */
    private fun share() {
        if (!KiddoApplication.isGuest()) {
            generateBitmap()
            if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                // The scene key joins configId and the user id; the path carries configId and the
                // user's invitation code.
                mViewModel.generateShareCode(
                    "${configId}_${Setting.userInfo.id}",
                    "pages/index/sub-page?id=${configId}&inviteCode=${Setting.userInfo.invitationCode}",
                    "${pageName}点击查看👉"
                )
            } else {
                KiddolPageShareDialog.newInstance(
                    mShareInfo,
                    configId,
                    pageName,
                    4
                )
                    .show(
                        supportFragmentManager,
                        "SHARE"
                    )
            }
        } else {
            PhoneLoginActivity.open(this, true)
        }
    }


    /**
     * Restarts the shared countdown: cancels the running timer, whichever component started it,
     * and starts a timer ticking every 1 s over countdownMillis. When it finishes, the whole page
     * reloads through refresh.
     */
    fun startCount(
        tv_time_countdown: TextView?,
        startTime: Long,
        endTime: Long,
        countdownMillis: Long
    ) {
        if (timer != null) {
            timer?.cancel()
        }

        timer =
            SecKillCountDownTimer(
                this,
                tv_time_countdown,
                startTime,
                endTime,
                countdownMillis,
                1000L,
                R.color.color_orange
            )

        timer?.setOnSecKillCountDownListener(object :
            SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                timer?.cancel()
                refresh()
            }
        })
        timer?.start()
    }


    /**
     * Same as startCount for the premium group timer, in another color; finishing also reloads the
     * page.
     */
    fun startDistGroupOnCountdown(
        tv_time_countdown: TextView?,
        startTime: Long,
        endTime: Long,
        countdownMillis: Long
    ) {
        if (timerDistGroupOn != null) {
            timerDistGroupOn?.cancel()
        }

        timerDistGroupOn =
            SecKillCountDownTimer(
                this,
                tv_time_countdown,
                startTime,
                endTime,
                countdownMillis,
                1000L,
                R.color.color_f90a0a
            )

        timerDistGroupOn?.setOnSecKillCountDownListener(object :
            SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                refresh()
            }
        })
        timerDistGroupOn?.start()
    }


    /**
     * Same as startCount for the horizontal group-on timer.
     */
    fun startGroupOnCountdown(
        tv_time_countdown: TextView?,
        startTime: Long,
        endTime: Long,
        countdownMillis: Long
    ) {
        if (timerGroupOn != null) {
            timerGroupOn?.cancel()
        }

        timerGroupOn =
            SecKillCountDownTimer(
                this,
                tv_time_countdown,
                startTime,
                endTime,
                countdownMillis,
                1000L,
                R.color.color_f90a0a
            )

        timerGroupOn?.setOnSecKillCountDownListener(object :
            SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                timerGroupOn?.cancel()
                refresh()
            }
        })
        timerGroupOn?.start()
    }

    /**
     * 判断view是否完整显示在屏幕内
     */
    fun getLocalVisibleRect(activity: Activity, view: View, scrollViewTop: Int): Boolean {
        val screenHeight = getPoint(activity)
        //通过isShown判断view是否显示出来
        if (view.isShown) {
            //得到viewRect相对整个屏幕的坐标
            val rect = Rect()
            // True only when the view is shown and its screen rectangle lies strictly between
            // scrollViewTop and scrollViewTop plus the screen height. Example with top 0 and
            // height 2340: a view spanning 100 to 800 passes, and one ending at 2400 does not.
            view.getGlobalVisibleRect(rect)
            //判断是否在屏幕内
            if (rect.top > scrollViewTop && rect.bottom < scrollViewTop + screenHeight) {
                return true
            }
        }
        return false
    }


    /**
     * Transparent status bar painted in the given color, with dark icons, and content kept below
     * the bar.
     */
    fun initBar(color: String) {
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏
            .fitsSystemWindows(true)
            .statusBarColor(color)
            .statusBarDarkFont(true)   //状态栏字体是深色
            .keyboardEnable(false)
            .init()
    }


    /**
     * configId comes from the params extra; a missing extra becomes the string "null", because
     * toString is called on null. preConfig then starts the load chain.
     */
    override fun initData() {
        super.initData()
        configId = intent.getStringExtra("params").toString()
        mViewModel.preConfig(configId)
    }


    override fun layoutRes() = R.layout.activity_dynamic


    override fun viewModelClass() = DynamicVM::class.java


    /**
     * When opened with open=true, back goes to MainActivity instead of the previous screen.
     */
    override fun onBackPressed() {
        if (intent.hasExtra("open") && intent.getBooleanExtra("open", false)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Stops countdowns, releases all players of the video library and destroys the clock and
     * egg-machine controls.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountdowns()
        GSYVideoManager.releaseAllVideos()
        for (control in cLockControlList) {
            control.destroy()
        }

        for (control in eggMachineControlList) {
            control.destroy()
        }
    }



    /**
     * Runs on the main thread; a login reloads the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        if (eventUserLogin.isLogin) {
            refresh()
        }
    }


    /**
     * The page videos follow the activity's pause and resume.
     */
    override fun onPause() {
        super.onPause()
        mVideoView?.onPause()
        mVideos.forEach { it.onPause() }
    }


    override fun onResume() {
        super.onResume()
        mVideoView?.onResume()
        mVideos.forEach { it.onResume() }
    }


    /**
     * Screen height in px, from the default display's metrics.
     */
    private fun getPoint(context: Context): Int {
        var screenHeight = 0
        val phoneWindow = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = phoneWindow.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        return screenHeight
    }


    /**
     * Installs pull-to-refresh and the placeholder adapter, then all result observers. On API 23
     * and up it also adds a scroll listener for video auto-play, sticky bars and nav highlighting.
     */
    override fun initView() {
        super.initView()
        initSwipe()

        // Must come before the observers, which use lastAdapter.
        setFakeProduct()

        // Results reach the companion handlers with this activity passed in explicitly.
        mViewModel.preChild.observe(this, Observer { onPageGeneralLoaded(this, it) })
        mViewModel.homeChild.observe(this, Observer { onHomeConfigLoaded(this, it) })
        mViewModel.key.observe(this, Observer { onPageKeyChanged(this, it) })
        mViewModel.pre.observe(this, Observer { onGroupResResult(this, it) })
        mViewModel.config.observe(this, Observer { onPageConfigLoaded(this, it) })
        mViewModel.error.observe(this, Observer { onRefreshFinished(this, it) })
        mViewModel.nullPageError.observe(this, Observer { onFinishRequested(this, it) })
        mViewModel.goodsListKey.observe(this, Observer { onProductUpdated(this, it) })
        mViewModel.goodsListLast.observe(this, Observer { onLastProductsLoaded(this, it) })
        mViewModel.goodsDetail.observe(this, Observer { onSkuEntityLoaded(this, it) })
        mViewModel.couponsListKey.observe(this, Observer { onCouponUpdated(this, it) })
        mViewModel.addCartBean.observe(this, Observer { onCartAdded(this, it) })
        mViewModel.shareInfo.observe(this, Observer { onShareInfoLoaded(this, mViewModel, it) })
        mViewModel.commit.observe(this, Observer { onOrderCommitted(this, it) })
        mViewModel.upgradePackageResult.observe(this, Observer { onUpgradePackage(this, it) })

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_dynamic)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When scrolling stops, the last video fully on screen that can auto-play is
                    // started. If none qualifies, the first video is told to auto-play.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mVideos.size > 0) {
                        var lastCanAutoPlayVideoViewIndex = 0
                        // 轮询找出最后一个可自动播放的视频
                        for ((i, mVideo) in mVideos.withIndex()) {
                            if (getLocalVisibleRect(
                                    this@DynamicActivity,
                                    mVideo,
                                    recyclerView.scrollY
                                )
                                && mVideos[i].canAutoPlay()
                            ) {
                                lastCanAutoPlayVideoViewIndex = i
                            }
                        }
                        mVideos[lastCanAutoPlayVideoViewIndex].autoPlay()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Both offsets accumulate dy; a switch-nav tap resets only mCurrentHorDy.
                    mCurrentDy += dy
                    mCurrentHorDy += dy
                    // Pull-to-refresh is enabled only while the first child's top is at or below
                    // the list top.
                    val top = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = top >= 0

                    //竖导航随滚动更新选中状态
                    if (mNavHashMap.containsKey("navBarV")) {
                        // A side nav item is selected while mCurrentHorDy lies within its target
                        // header, top inclusive and bottom exclusive. Example: a header spanning
                        // 1200 to 1800 is selected at offsets 1200 to 1799.
                        for (data in mNavVerList) {
                            for ((key) in mNavHashMap) {
                                if (key == data.targetKey) {
                                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1) != null) {
                                        data.isNavbarItemClick = mCurrentHorDy >= (lastAdapter.headerLayout.getChildAt(
                                            mNavHashMap[data.targetKey]!! - 1
                                        )
                                            .top) && mCurrentHorDy < (lastAdapter.headerLayout.getChildAt(
                                            mNavHashMap[data.targetKey]!! - 1
                                        ).bottom)
                                    }
                                }
                            }
                        }
                        verNavAdapter?.notifyDataSetChanged()
                    }

                    //上下滑悬浮条逻辑
                    if (mNavHashMap.containsKey("navBarH")) {
                        // Height of the visible sticky bar, added to the offset so highlights
                        // match the content sitting just below the bar.
                        val ll_nav = if (findViewById<LinearLayout>(R.id.ll_nav).visibility == View.VISIBLE) {
                            findViewById<LinearLayout>(R.id.ll_nav).bottom
                        } else {
                            0
                        }

                        // The sticky bar is shown once the offset reaches the top of the header
                        // child at the navBarH index.
                        if (lastAdapter.headerLayout.getChildAt(mNavHashMap["navBarH"]!!) != null) {
                            findViewById<LinearLayout>(R.id.ll_nav).visibility =
                                if (mCurrentHorDy >= lastAdapter.headerLayout.getChildAt(mNavHashMap["navBarH"]!!).top) View.VISIBLE else View.GONE
                            for ((_, value) in mNavListMap) {
                                for (data in value) {
                                    for ((key) in mNavHashMap) {
                                        if (key == data.targetKey) {
                                            if (lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1) != null) {
                                                data.isNavbarItemClick = (mCurrentHorDy + ll_nav) >= (lastAdapter.headerLayout.getChildAt(
                                                    mNavHashMap[data.targetKey]!! - 1
                                                ).top) &&
                                                        (mCurrentHorDy + ll_nav) < (lastAdapter.headerLayout.getChildAt(
                                                    mNavHashMap[data.targetKey]!! - 1
                                                ).bottom)
                                            } else {
                                                // A nav item whose target header is missing is
                                                // deselected only for the two values checked here.
                                                if (mNavHashMap[data.targetKey]!! == 10000 || mNavHashMap[data.targetKey]!! == mNavPosition - 1) {
                                                    data.isNavbarItemClick = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            for ((_, value) in mNavAdapter) {
                                value.notifyDataSetChanged()
                            }
                        }
                    }

                    // dx and dy are both 0 when the visible range changes after a layout pass
                    // without scrolling; that case asks the first video to auto-play.
                    if (dx == 0 && dy == 0 && mVideos.size > 0) {
                        mVideos[0].autoPlay()
                    }

                    //切换导航逻辑
                    if (mNavHashMap.containsKey("pageSwitchNav")) {
                        // A negative stored position always shows the sticky switch bar. Otherwise
                        // the bar shows once mCurrentDy passes the top of the switch nav header
                        // (child value - 1), and hides when the child at the stored index is
                        // missing.
                        if (lastAdapter.headerLayout.getChildAt(mNavHashMap["pageSwitchNav"]!!) != null) {
                            if (mNavHashMap["pageSwitchNav"]!! < 0) {
                                findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.VISIBLE
                            } else
                                if (mCurrentDy > lastAdapter.headerLayout.getChildAt(mNavHashMap["pageSwitchNav"]!! - 1).top) {
                                    findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.VISIBLE
                                } else {
                                    findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.GONE
                                }
                        } else {
                            findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.GONE
                        }
                    }
                }
            })
        }
    }
}
