/*
 * Shows one goods item by id and lets the user buy it, add it to the cart, join or open group
 * buys, set sale reminders, share it and browse related posts and recommendations. initView reads
 * the intent extras, wires every view and LiveData observer, and initData calls refresh, which
 * resets the page, cancels the countdown timers and asks GoodsDetailVM for the detail and the side
 * data. Each observer redraws one area. The goodsDetailResult observer goes through initViewData,
 * which picks the price block, bottom buttons and promotion banner from the flags of the loaded
 * GoodsEntity kept in mGoodsDetail. Buying always passes through a SkuDialog whose callbacks build
 * a GoodsCommitBody in buy or groupon, and the order observers then open PlaceOrderActivity with
 * that stored body.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.FeaturedAdapter
import com.mq.kiddo.mall.ui.goods.adapter.GoodsDetailBannerAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorOverviewEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.moment.adapter.MomentAdapter
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import com.mq.kiddo.mall.ui.moment.bean.MomentDivideBean
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.SuperGrouponFreeDialog
import com.mq.kiddo.mall.utils.UmengUtils
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.Dimension
import androidx.core.content.ContextCompat
import com.mq.kiddo.mall.utils.DateUtils
import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.DistGroupProgressBean
import com.mq.kiddo.mall.ui.goods.bean.FreeGrouponBody
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.shape.ShapeTextView
import com.yanzhikai.pictureprogressbar.PictureProgressBar
import android.text.Html
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.ui.goods.adapter.GoodsReductionAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity
import com.mq.kiddo.mall.ui.goods.bean.GrouponEntity
import com.mq.kiddo.mall.ui.goods.bean.ItemLabels
import com.mq.kiddo.mall.ui.goods.bean.MNPackageDTO
import com.mq.kiddo.mall.ui.goods.bean.ReductionCouponsEntity
import java.util.ArrayList
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.Switch
import com.mq.kiddo.mall.widget.ExpandLayout
import com.mq.kiddo.mall.widget.ImageTextView
import com.mq.kiddo.mall.ui.goods.services.KiddolGoodsServicesDialog
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.activity.ChoiceActivity
import com.mq.kiddo.mall.utils.click
import com.mq.kiddo.mall.utils.clickWithTrigger
import android.widget.FrameLayout
import com.mq.kiddo.mall.ui.goods.featured.FeaturedDialog
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.Constant
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import app.util2.ToastUtils
import com.mq.kiddo.mall.ui.moment.activity.GroupActivity
import com.mq.kiddo.mall.ui.moment.activity.TopicActivity
import com.mq.kiddo.mall.ui.moment.adapter.OnMomentItemTodoClickSimpleListener
import com.mq.kiddo.mall.utils.toNextPage
import androidx.constraintlayout.widget.Guideline
import com.mq.kiddo.mall.utils.Util
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import android.content.ClipboardManager
import android.graphics.Paint
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.utils.LightSpanString
import app.util2.copyToClipboard
import com.mq.kiddo.mall.ui.goods.bean.GoodsFeaturedEntity
import com.mq.kiddo.mall.utils.ImportFeeTipsDialog
import com.mq.kiddo.mall.utils.ToastUtil
import app.util.CommonUtils
import app.util.ImageUtils
import com.mq.kiddo.mall.ui.goods.adapter.GoodsAvailableCouponAdapter
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import android.widget.ViewFlipper
import com.mq.kiddo.mall.ui.goods.adapter.GoodBroadcastAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodBroadcastBean
import com.mq.kiddo.mall.ui.goods.bean.GrouponListEntity
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.ui.groupon.activity.SuperGrouponDetailActivity
import com.mq.kiddo.mall.ui.moment.bean.SwitchOpenSelectBean
import com.mq.kiddo.mall.widget.AutoScrollRecyclerView
import java.util.Locale
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.ui.goods.favor.GoodsFavorDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.moment.activity.MomentDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentDynamicDetailActivity
import com.mq.kiddo.mall.utils.KiddolTipDialog
import java.util.LinkedHashMap
import android.net.Uri
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.mq.kiddo.mall.ui.goods.adapter.BannerImageAdapter
import com.mq.kiddo.mall.ui.goods.adapter.SkuPreviewAdapter
import com.mq.kiddo.mall.ui.goods.bean.SkuPreviewBean
import com.mq.kiddo.mall.ui.goods.bean.SkuResourceDTO
import com.mq.kiddo.mall.ui.goods.bean.SkuShowSpecificationDTO
import com.mq.kiddo.mall.ui.goods.bean.SkuSpecificationDTO
import com.mq.kiddo.mall.utils.isVideo
import androidx.constraintlayout.widget.ConstraintSet
import com.mq.kiddo.mall.utils.KiddolDistShareDialog
import com.mq.kiddo.mall.utils.KiddolDistShareWithImgDialog
import com.mq.kiddo.mall.utils.KiddolShareNoImgDialog
import com.mq.kiddo.mall.utils.KiddolShareWithImgDialog
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.main.event.UpdateProgressEvent
import com.mq.kiddo.mall.ui.moment.fragment.MomentShareDialog
import com.google.android.material.snackbar.Snackbar
import com.mq.kiddo.mall.ui.moment.entity.PageContentImageLargeDto
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    /**
     * GOODS_XIAJIA holds the same value as the status literal "4" that initViewData compares to
     * decide the off-shelf state, but initViewData compares the literal and does not read this
     * constant, so changing it alone has no effect there.
     */
    companion object {
        const val GOODS_XIAJIA = "4"

        /**
         * Starts this screen with the four extras that initView reads back under the same keys.
         * Any extra left out becomes an empty string there: an empty pageFrom skips the click
         * event, and an empty goodsId makes every request of the page use an empty id.
         */
        fun open(context: Context, id: String, goodName: String, enterPath: String, pageFrom: String) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }
    /**
     * Id of the goods on screen, read from the goodsId extra in initView. Every view-model request
     * and every click report uses it, so it must be set before refresh runs, which initView
     * guarantees by running before initData.
     */
    private var mGoodsId: String = ""
    /**
     * True while the banner pager shows the per-SKU picture list built in refreshBanner instead of
     * the main cover pictures. Tapping a SKU preview sets it; refresh and a tap on the main
     * preview tile reset it to false.
     */
    var isSkuBanner = false
    /**
     * Detail delivered by the goodsDetailResult observer; null until the first successful load.
     * Many methods below read it with !!, so they may only run once initViewData has assigned it,
     * and click handlers check it or reach it only after a load.
     */
    @JvmField
    var mGoodsDetail: GoodsEntity? = null
    /**
     * Coupon, giveaway and label overview delivered by goodsFavorOverview. openFavor opens its
     * dialog only when this holds an MN-package goods, a giveaway or a coupon, and drawFavor gets
     * its lists from it.
     */
    @JvmField
    var mGoodsFavorOverview: GoodsFavorOverviewEntity? = null
    /**
     * Last coupon-price result passed to onUseCouponChanged; it is stored even when it is null.
     */
    private var mGoodsUseCoupon: GoodsUseCouponEntity? = null
    /**
     * Built on first access, which happens in the goodsUseCouponResult observer when coupons
     * arrive. The also block attaches the adapter to main_coupon_recyclerView with a horizontal
     * layout manager, so the list is bound exactly once, on that first access.
     */
    private val couponAdapter by lazy {
        GoodsAvailableCouponAdapter(ArrayList()).also {
            findViewById<RecyclerView>(R.id.main_coupon_recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.main_coupon_recyclerView).adapter = it
        }
    }
    private var mBannerAdapter: GoodsDetailBannerAdapter? = null
    /**
     * Starts empty. shareGoods requests a QR code while shareQrcode is empty; the shareInfo
     * observer stores a result that has one and calls shareGoods again, which then opens a share
     * dialog with it. Later shares reuse the stored value.
     */
    private var mShareInfo: ShareInfoEntity = ShareInfoEntity()
    /**
     * Body of the last order request built in buy or groupon. The orderCommitBody and
     * purchaseOrder observers pass it to PlaceOrderActivity with !!, so it must be assigned before
     * the view model answers, which buy and groupon do before sending.
     */
    private var commitBody: GoodsCommitBody? = null

    /**
     * Save sheet for a long-pressed single picture in the post list; assigned each time in
     * onSingleImageLongClickListener before use.
     */
    private lateinit var mBottomDialog: SaveBottomDialog
    /**
     * Set when a preview tile of the banner row is tapped; the page listener in refreshBanner then
     * treats page changes as following that tap. refresh resets it.
     */
    var isClick = false
    private var isShowSlide = false
    /**
     * Countdown timers for the limit-time buy, normal group, super group and warm-up banners. Each
     * setup replaces its reference; refresh and onDestroy cancel all four so no old timer keeps
     * updating views. limitTimeBuyTimer also runs the dist-groupon countdown in initViewData.
     */
    private var limitTimeBuyTimer: KiddolActivityCountDownTimer? = null
    private var grouponTimer: KiddolActivityCountDownTimer? = null
    private var superGroupTimer: KiddolActivityCountDownTimer? = null
    private var preSaleTimer: KiddolActivityCountDownTimer? = null
    /**
     * Specification name to chosen value, in insertion order. initViewData fills it with
     * single-value specifications, the SkuDialog change callbacks replace it, and updateSkuText
     * shows the values joined by commas. It is passed to each SkuDialog wrapped in SkuMap.
     */
    private var mSelectedSkus: MutableMap<String, String> = LinkedHashMap()

    /**
     * Image URLs seen while the detail WebView loads, collected in onLoadResource in load order.
     * The goodsDetailResult observer clears it on each successful load; ImageJavascriptInterface
     * opens the viewer over it and onDownloadImagesClick checks it for emptiness.
     */
    @JvmField
    var mDetailImgs: MutableList<String> = mutableListOf()

    /**
     * Index of the last tab in tab_top. It starts at 2 for the three tabs initTabLayout adds and
     * removeTab lowers it by one per removed tab, so every tab loop runs 0..mTabMax inclusive and
     * a negative value means no tabs.
     */
    private var mTabMax = 2
    /**
     * Last SKU dialog opened by openSku or openGroupOnJoinSku. The skuAddCart observer and several
     * callbacks dismiss it, so a dialog must have been opened before those run.
     */
    lateinit var mSkuDialog: SkuDialog

    /**
     * Set true when a tab view is touched and false by every scroll event. onTabSelected scrolls
     * the page only while it is true, so selections made by the scroll handler itself do not
     * scroll the page back.
     */
    private var isTabActionFromClick = false
    /**
     * Recommendation list given to HomeAdapter2Lines in initRecommendList; when it holds more than
     * 20 entries only a view of its first 20 is passed.
     */
    private var mDatas = ArrayList<GoodsEntity>()
    private lateinit var mFeaturedAdapter: FeaturedAdapter
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    /**
     * Page number sent by loadLastProduct. refresh resets it to 1 and onRecommendLoaded treats
     * page 1 as a fresh list and any other page as more data to append.
     */
    private var curPage: Int = 1
    /**
     * Page size sent with each recommendation request.
     */
    private val PAGE_SIZE = 10
    private var gridLayoutManager: StaggeredGridLayoutManager? = null

    // 是否缺货
    private var mIsLack: Boolean = false
    /**
     * Confirm dialog for a free group opening, created anew in each confirmFreeOpenSuperGroup
     * call.
     */
    private lateinit var mFreeGroupDialog: SuperGrouponFreeDialog

    /**
     * Post loaded by the momentDetailResult observer; zhongcaoShare reads its status, type and
     * resources, sharing only when status is "4".
     */
    private var mMoment: MomentEntity? = null
    /**
     * Rows of the post list. onMomentLoaded rebuilds it, getDivideGroupList inserts copies and
     * numbers the rows, and onDivideClick edits it in place. mAdapter holds this same list, so
     * every change must be followed by a notify call on mAdapter.
     */
    private var mData: MutableList<MomentPageContentDto> = ArrayList()
    private lateinit var mAdapter: MomentDynamicAdapter
    /**
     * Adapter of the selected-posts grid; created in initMomentMoreRv and filled by
     * onMomentListChanged.
     */
    @JvmField
    var mMomentAdapter: MomentAdapter? = null
    /**
     * True while the main-pictures tile of the preview row is selected. refresh and a main-tile
     * tap set it; tapping a SKU tile clears it, and the page listener in refreshBanner reads it.
     */
    var isMainClicked = false
    private var isAnimationingBuyBtn = false
    /**
     * Foldable groups built by getDivideGroupList. onMomentLoaded adds each load's groups here,
     * removes the rows inside any group from mData, and onDivideClick looks groups up by
     * oldPosition.
     */
    private var mDivideData: MutableList<MomentDivideBean> = ArrayList()
    /**
     * Cover shape: 0 before any cover is known, 1 when the first resource is square, 2 otherwise.
     * With 1 the top bar stays opaque and no 78dp offset is added to scroll targets; any other
     * value lets the bar fade in over the cover.
     */
    private var mCoverRatio = 0
    /**
     * Source page from the pageFrom extra; goodShare, the favor tap and goodsDetailBtnClick pass
     * it with their events, and initView sends its click event only when it is set.
     */
    private var mPageSource: String = ""

    /**
     * Fades the title bar in while scrolling and keeps the top tab in step with the visible section.
     */
    private fun onDetailScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The fade applies only while the top bar starts transparent, that is mCoverRatio other
        // than 1. ratio is scrollY over the bottom edge of the price module; scrollY 300 with a
        // bottom of 600 gives 0.5. Values above 1 change nothing, so the last value at or below 1
        // remains.
        if (mCoverRatio != 1) {
            val ratio = scrollY.toFloat() / findViewById<LinearLayout>(R.id.container_price_module).bottom
            if (ratio <= 1f) {

                findViewById<ConstraintLayout>(R.id.container_top).alpha = ratio

                // Below half way the white icons fade out with alpha 1 - 2r, so r 0.25 gives 0.5.
                // From half way the black icons fade in with alpha 2(r - 0.5), so r 0.75 gives
                // 0.5. Both are at alpha 0 when the icon set swaps at 0.5, hiding the swap.
                if (ratio < 0.5) {
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_good_detail_back_white)
                    findViewById<ImageView>(R.id.iv_back).alpha = 1 - 2 * ratio
                    findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_good_detail_share_white)
                    findViewById<ImageView>(R.id.iv_share).alpha = 1 - 2 * ratio
                } else {
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_good_detail_back_black)
                    findViewById<ImageView>(R.id.iv_back).alpha = 2 * (ratio - 0.5f)
                    findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_good_detail_share_black)
                    findViewById<ImageView>(R.id.iv_share).alpha = 2 * (ratio - 0.5f)
                }
            }
        }
        // The back-to-top button appears once the scroll position passes the top of the detail
        // block and hides above it.
        if (scrollY > findViewById<ConstraintLayout>(R.id.ll_goode_detail).top)
            findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE

        // Every scroll clears the touch flag, so the selectTab calls below change the highlighted
        // tab without making onTabSelected scroll the page.
        isTabActionFromClick = false
        val position: Int
        // && binds tighter than ||, so this branch runs when 商品, 种草 and 详情 are all present or when
        // 推荐 is present. Only initTabLayout adds tabs, with the texts 商品, 详情 and 推荐, and
        // tabContainTag compares tab text, so 种草 never matches and this branch is taken exactly
        // while the 推荐 tab remains.
        if (tabContainTag("商品") && tabContainTag("种草") && tabContainTag("详情") || tabContainTag(
                "推荐"
            )
        ) {

            // Without a cover the offset of the title bar is added
            val unit = if (mCoverRatio != 1) scrollY + AppUtils.dip2px(78f) else scrollY
            // unit is the scroll position measured below the 78dp top bar; for example, with a
            // transparent bar scrollY 100 becomes 100 plus 78dp in pixels. A unit of 0 or less
            // shows the plain title instead of the tabs, which only happens with the opaque bar at
            // scrollY 0.
            if (unit <= 0) {
                findViewById<TextView>(R.id.tv_title_detail).visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_top).visibility = View.GONE
                return
            }

            when {
                // Sections are matched in page order by the y of their containers: above the
                // moment-select block selects 商品, up to the detail block 种草, up to the
                // recommendation block 详情, and beyond it 推荐. getTabPosition returns 0 for a text
                // with no tab, so the 种草 case selects the first tab.
                unit < findViewById<ConstraintLayout>(R.id.layout_moment_select).y.toInt() -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("商品")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )

                }
                unit >= findViewById<ConstraintLayout>(R.id.layout_moment_select).y.toInt()
                        && unit < findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("种草")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                // Detail range: from the detail block down to the recommendation block, reached
                // only while a 推荐 tab exists.
                unit >= findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt()
                        && unit < findViewById<LinearLayout>(R.id.ll_recommend).y.toInt()
                        && tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("详情")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                // From the recommendation block downwards the 推荐 tab is selected.
                unit >= findViewById<LinearLayout>(R.id.ll_recommend).y.toInt() && tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("推荐")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                // Detail from the detail block to the end of the page, for a layout without a 推荐
                // tab.
                unit >= findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() && !tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("详情")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                else -> return
            }
        } else if (tabContainTag("商品") && !tabContainTag("种草") && tabContainTag("详情") || tabContainTag(
                "推荐"
            )
        ) {
            // This branch is reached only when the first condition failed, so 推荐 is absent and 商品
            // and 详情 are present without 种草. Positions here compare raw scrollY, without the 78dp
            // bar offset used above, and a scroll of 0 or less shows the plain title.
            if (scrollY <= 0) {
                findViewById<TextView>(R.id.tv_title_detail).visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_top).visibility = View.GONE
                return
            }
            when {
                // Above the detail block the first tab is highlighted.
                scrollY < findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("商品")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                // With no 推荐 tab in this branch, the 详情 case without 推荐 below is the one that
                // applies past the detail block.
                scrollY >= findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt()
                        && scrollY < findViewById<LinearLayout>(R.id.ll_recommend).y.toInt()
                        && tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("详情")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                scrollY >= findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() && !tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("详情")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                scrollY >= findViewById<LinearLayout>(R.id.ll_recommend).y.toInt() && tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("推荐")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                else -> return
            }
        } else {
            // Any other tab set leaves the tabs untouched and skips the indicator update below.
            return
        }
        // Moves the tab indicator to the chosen position; selectTab above has already restyled the
        // titles through onTabSelected.
        findViewById<TabLayout>(R.id.tab_top).setScrollPosition(position, 0f, true, true)
    }

    /**
     * Asks for storage read and write permissions and hands the result to
     * GoodsImagePermissionListener. The progress dialog is shown only when detail images were
     * collected. mGoodsDetail is read with !! for the report, so the detail must be loaded.
     */
    private fun onDownloadImagesClick(view: View) {
        UmengUtils.clickItemDownloadImages(this, mGoodsId, mGoodsDetail!!.itemName)
        if (mDetailImgs.isNotEmpty()) {
            showProgressDialog(R.string.downloading)
        }
        // The thread closing the dialog after ten seconds starts before the permission request is
        // made. The dialog below is dismissed as soon as request() returns, not when the thread ends.
        Thread { dismissProgressDialogDelayed() }.start()
        XXPermissions.with(this)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .permission("android.permission.READ_EXTERNAL_STORAGE")
            .interceptor(PermissionInterceptor())
            .request(GoodsImagePermissionListener(this))
        dismissProgressDialog()
    }

    /**
     * Returns the index of the tab whose tag equals tab by scanning 0..mTabMax. When no tab
     * matches, or mTabMax is negative, it returns 0, so callers fall back to the first tab. Tags
     * are read with !!, so every index up to mTabMax must hold a tab.
     */
    private fun getTabPosition(tab: String): Int {
        if (mTabMax >= 0) {
            for (i in 0..mTabMax) {
                val tabAt = findViewById<TabLayout>(R.id.tab_top).getTabAt(i)
                if (tabAt!!.tag == tab) {
                    return i
                }
                if (i == mTabMax) break
            }
        }
        return 0
    }


	/**
	 * Builds the three tabs 商品, 详情 and 推荐, each with the same string as text and tag, a custom
	 * title view and a touch listener marking the next selection as user-made. It relies on
	 * mTabMax being 2 when called, since any other index has no title. The selected listener
	 * scrolls to the tapped section and bolds its title at 16sp; unselected titles return to
	 * normal 15sp. Must run before removeTab or the scroll handler, which read tabs by index.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private fun initTabLayout() {
		//商品信息TAB
		for (index in 0..mTabMax) {
			val tabTitle = when (index) {
				0 -> {
					"商品"
				}
				1 -> {
					"详情"
				}
				2 -> {
					"推荐"
				}
				else -> null
			}
			// Black, 16 dip span over the whole title. The same builder becomes the tab text,
			// which tabContainTag and removeTab compare, and the custom view's text.
			val strBuilder = SpannableStringBuilder(tabTitle)
			val foregroundSpan = ForegroundColorSpan(Color.BLACK)
			strBuilder.setSpan(foregroundSpan, 0, tabTitle!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
			val sizeSpan = AbsoluteSizeSpan(16, true)
			strBuilder.setSpan(sizeSpan, 0, tabTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
			// Only index 0 is selected when added. Selection happens before the listener below is
			// attached, so the bold style of tab 0 is applied by hand at the end of this method.
			findViewById<TabLayout>(R.id.tab_top).addTab(findViewById<TabLayout>(R.id.tab_top).newTab().setText(strBuilder), index, index == 0)
			// Tag equals the title, which onTabSelected and getTabPosition compare; indexes past 2
			// would get 商品.
			findViewById<TabLayout>(R.id.tab_top).getTabAt(index)!!.tag = when (index) {
				0 -> {
					"商品"
				}
				1 -> {
					"详情"
				}
				2 -> {
					"推荐"
				}
				else -> "商品"
			}
			// The tab draws this custom view; its tv_tab_title carries the text and the style that
			// the selection listener changes.
			findViewById<TabLayout>(R.id.tab_top).getTabAt(index)!!.setCustomView(R.layout.layout_good_detail_tab_item)
			val customView = findViewById<TabLayout>(R.id.tab_top).getTabAt(index)!!.customView!!
			val tvTabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
			tvTabTitle.text = strBuilder
			// Starting style for every tab is normal weight at 15sp; only the selected one is bold
			// at 16sp.
			tvTabTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
			tvTabTitle.setTextSize(Dimension.SP, 15f)
			tvTabTitle.invalidate()
			val tabView = findViewById<TabLayout>(R.id.tab_top).getTabAt(index)!!.view
			// Returns false so the touch still reaches the tab and selects it as usual; it only
			// marks the selection as coming from the user.
			tabView.setOnTouchListener { _, _ ->
				isTabActionFromClick = true
				false
			}
		}
		findViewById<TabLayout>(R.id.tab_top).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayout.Tab?) {

			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {
				// Recreates the custom view if the tab has none, then resets its title to normal
				// 15sp.
				if (tab!!.customView == null) {
					tab.setCustomView(R.layout.layout_good_detail_tab_item)
				}
				val customView = tab.customView!!
				val tvTabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
				tvTabTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
				tvTabTitle.setTextSize(Dimension.SP, 15f)
				tvTabTitle.invalidate()
			}

			override fun onTabSelected(tab: TabLayout.Tab?) {
				// Tags are the title strings set in the loop above; the 种草 case needs a tab with
				// that tag, which this file never adds.
				val tagTitle = tab!!.tag
				when (tagTitle) {
					"商品" -> {
						if (isTabActionFromClick) {
							// 商品 scrolls to the very top.
							findViewById<NestedScrollView>(R.id.sv_good_detail).smoothScrollTo(0, 0)
						}
					}
					"详情" -> {
						if (isTabActionFromClick) {
							// Target is the top of the detail block minus the 78dp bar when the
							// bar overlays the cover, so the section starts just below the bar;
							// with the opaque bar (mCoverRatio 1) the raw top is used because the
							// content is already padded by 78dp.
							findViewById<NestedScrollView>(R.id.sv_good_detail).smoothScrollTo(0, if (mCoverRatio != 1) findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() - AppUtils.dip2px(78f) else findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt())
						}
					}
					"推荐" -> {
						if (isTabActionFromClick) {
							// Same offset rule as 详情, written with the condition reversed.
							findViewById<NestedScrollView>(R.id.sv_good_detail).smoothScrollTo(0, if (mCoverRatio == 1) findViewById<LinearLayout>(R.id.ll_recommend).y.toInt() else findViewById<LinearLayout>(R.id.ll_recommend).y.toInt() - AppUtils.dip2px(78f))
						}
					}
					"种草" -> {
						if (isTabActionFromClick) {
							findViewById<NestedScrollView>(R.id.sv_good_detail).smoothScrollTo(0, if (mCoverRatio != 1) findViewById<View>(R.id.layout_moment_select).y.toInt() - AppUtils.dip2px(78f) else findViewById<View>(R.id.layout_moment_select).y.toInt())
						}
					}
				}
				// A tab without a custom view gets one before its title is bolded at 16sp.
				if (tab.customView == null) {
					tab.setCustomView(R.layout.layout_good_detail_tab_item)
				}
				val customView = tab.customView!!
				val tvTabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
				tvTabTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
				tvTabTitle.setTextSize(Dimension.SP, 16f)
				tvTabTitle.invalidate()
			}
		})
		findViewById<TabLayout>(R.id.tab_top).getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tv_tab_title).run {
			typeface = Typeface.defaultFromStyle(Typeface.BOLD)
			setTextSize(Dimension.SP, 16f)
			invalidate()
		}
	}

	// Toggles the group-buy sale reminder and updates the button text accordingly
	private fun onDistGrouponRemindClick(goodsDetail: GoodsEntity) {
		// Flips distGrouponIsRemind on the goods object first, so the next tap reverses it, then
		// rewrites the button and calls the view model. The button names the sale start: 今日 plus
		// the time when it is today, 明日 plus the time when it is tomorrow, otherwise month, day
		// and time from DateUtils.formatCNMDHm.
		UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "开售提醒（超值团购）")
		if (goodsDetail.distGrouponIsRemind) {
			goodsDetail.distGrouponIsRemind = false
			findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
			if (DateUtils.isToDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "开售提醒\n今日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else if (DateUtils.isNextDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "开售提醒\n明日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "开售提醒\n${DateUtils.formatCNMDHm(goodsDetail.distGrouponTemplateDTO.startTime)}"
			}
			// The cancel request goes out after the button already shows the unset state; its
			// result is not awaited here.
			mViewModel.cancelDistGroupOnRemind(goodsDetail.id, goodsDetail.distGrouponTemplateDTO.id)
		} else {
			// Setting a reminder uses the same yellow background as clearing one; only the first
			// line of text differs, 已设置提醒 against 开售提醒.
			goodsDetail.distGrouponIsRemind = true
			findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
			if (DateUtils.isToDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "已设置提醒\n今日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else if (DateUtils.isNextDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "已设置提醒\n明日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "已设置提醒\n${DateUtils.formatCNMDHm(goodsDetail.distGrouponTemplateDTO.startTime)}"
			}
			mViewModel.addDistGroupOnRemind(goodsDetail.id, goodsDetail.distGrouponTemplateDTO.id)
		}
	}

	// Toggles the group-buy sale reminder and updates the button text accordingly
	private fun onDistGrouponRemindButtonClick(goodsDetail: GoodsEntity) {
		// Same steps as onDistGrouponRemindClick. initViewData wires this one to the button for
		// users who are not leaders and the other for leaders, so either can be changed without
		// touching the other.
		UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "开售提醒（超值团购）")
		if (goodsDetail.distGrouponIsRemind) {
			goodsDetail.distGrouponIsRemind = false
			findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
			if (DateUtils.isToDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "开售提醒\n今日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else if (DateUtils.isNextDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "开售提醒\n明日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "开售提醒\n${DateUtils.formatCNMDHm(goodsDetail.distGrouponTemplateDTO.startTime)}"
			}
			mViewModel.cancelDistGroupOnRemind(goodsDetail.id, goodsDetail.distGrouponTemplateDTO.id)
		} else {
			goodsDetail.distGrouponIsRemind = true
			findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
			if (DateUtils.isToDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "已设置提醒\n今日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else if (DateUtils.isNextDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "已设置提醒\n明日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else {
				findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = "已设置提醒\n${DateUtils.formatCNMDHm(goodsDetail.distGrouponTemplateDTO.startTime)}"
			}
			mViewModel.addDistGroupOnRemind(goodsDetail.id, goodsDetail.distGrouponTemplateDTO.id)
		}
	}


    /**
     * 更新团长分销团进度
     *
     * @param progressBean
     */
    private fun updateDistGroupProgress(progressBean: DistGroupProgressBean?) {
        // A null progress hides the whole progress block.
        if (progressBean == null) {
            findViewById<LinearLayout>(R.id.layout_dist_groupon_progress).visibility = View.GONE
            return
        }
        //如果是分销团团长，团长分销是否隐藏关闭
        if (mGoodsDetail!!.isDistGroupLeader) {
            // Only leaders see the block. queryDistGroupProgress is called from initViewData after
            // mGoodsDetail is set, so the !! reads here hold for results of that call.
            findViewById<LinearLayout>(R.id.layout_dist_groupon_progress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_mission_content).text = progressBean.commonRewardDesc
            // With equal min and max commission the share button shows a fixed amount; otherwise 起
            // marks it as a starting amount. rewardAmount is divided by 100 before formatting, so
            // 1200 shows ￥12.
            val isSameCmmsion: Boolean =
                mGoodsDetail!!.distGrouponItemDTO!!.minCommission == mGoodsDetail!!.distGrouponItemDTO!!.maxCommission
            if (isSameCmmsion) {
                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).text =
                    "分享赚" + "\n" + "￥" + TextFormat.formatDoubleMaxTwoDecimal(progressBean.rewardAmount / 100)
            } else {
                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).text =
                    "分享赚" + "\n" + "￥" + TextFormat.formatDoubleMaxTwoDecimal(
                        progressBean.rewardAmount / 100
                    ) + "起"
            }
            // Ladder rewards show the extra progress layout; without them it is hidden. In both
            // cases the background picture is the active one while nowTime lies strictly between
            // startTime and endTime, and the off picture otherwise.
            if (progressBean.isLadderReward) {
                if ((mGoodsDetail!!.isDistGroupon
                            && mGoodsDetail!!.distGrouponItemDTO != null
                            && mGoodsDetail!!.distGrouponTemplateDTO != null)
                ) {
                    findViewById<ImageView>(R.id.iv_mission_bg).setImageDrawable(
                        if (mGoodsDetail!!.distGrouponTemplateDTO!!.nowTime > mGoodsDetail!!.distGrouponTemplateDTO!!.startTime &&
                            mGoodsDetail!!.distGrouponTemplateDTO!!.nowTime < mGoodsDetail!!.distGrouponTemplateDTO!!.endTime
                        )
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_gif_long
                            )
                        else ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_gif_long_off
                        )
                    )
                }
                findViewById<ConstraintLayout>(R.id.layout_dist_groupon_add).visibility = View.VISIBLE
                // Progress is clamped to 20..100 so the bar never looks empty: 5 shows 20, 60
                // shows 60 and 130 shows 100.
                val progress =
                    if (progressBean.percentage in 21..100) progressBean.percentage else if (progressBean.percentage <= 20) 20 else 100

                findViewById<PictureProgressBar>(R.id.progressBar_good_mission).progress = progress
                findViewById<TextView>(R.id.tv_mission_add).text = progressBean.ladderRewardDesc
                // Sold count with 件, and sold over threshold, for example 12/50件.
                findViewById<TextView>(R.id.tv_progress_sum).text = progressBean.sellNum.toString() + "件"
                findViewById<TextView>(R.id.tv_threshold_num).text =
                    progressBean.sellNum.toString() + "/" + progressBean.thresholdNum + "件"

            } else {
                if ((mGoodsDetail!!.isDistGroupon
                            && mGoodsDetail!!.distGrouponItemDTO != null
                            && mGoodsDetail!!.distGrouponTemplateDTO != null)
                ) {
                    findViewById<ImageView>(R.id.iv_mission_bg).setImageDrawable(
                        if (mGoodsDetail!!.distGrouponTemplateDTO!!.nowTime > mGoodsDetail!!.distGrouponTemplateDTO!!.startTime &&
                            mGoodsDetail!!.distGrouponTemplateDTO!!.nowTime < mGoodsDetail!!.distGrouponTemplateDTO!!.endTime
                        )
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_gif_long
                            )
                        else ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_gif_long_off
                        )
                    )
                }
                // Without ladder rewards the extra progress layout is hidden while the task text
                // and share button remain.
                findViewById<ConstraintLayout>(R.id.layout_dist_groupon_add).visibility = View.GONE
            }
        } else findViewById<LinearLayout>(R.id.layout_dist_groupon_progress).visibility = View.GONE


    }

    /**
     * 根据tag删除tab 如果删除的是选中的tab  选中前一个
     */
    private fun removeTab(tag: String) {
        // Compares tab text, not tag. On a match the tab is removed and mTabMax lowered so later
        // index loops stay in range; only the first match is removed and no match changes nothing.
        // When the removed tab was selected, TabLayout itself selects the previous one.
        if (mTabMax >= 0) {
            for (i in 0..mTabMax) {
                if (findViewById<TabLayout>(R.id.tab_top).getTabAt(i)!!.text.toString() == tag) {
                    findViewById<TabLayout>(R.id.tab_top).removeTabAt(i)
                    mTabMax--
                    return
                }
                if (i == mTabMax) {
                    return
                }
            }
        }
    }

    /**
     * isGuest users are sent to login. Others are asked for storage read and write permissions;
     * only when all are granted is the nickname-watermarked version of the picture loaded as a
     * bitmap and handed to SavePicTarget. A denial does nothing. The progress dialog is shown
     * before loading starts.
     */
    internal fun savePicDialog(
        picUrl: String
    ) {
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
            return
        }
        XXPermissions.with(
            this
        )
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        showProgressDialog(null)
                        // The watermark URL is derived from the picture URL and Setting.nickName
                        // by GlideImageLoader.getWatermarkUrl.
                        val desUrl =
                            GlideImageLoader.getWatermarkUrl(
                                picUrl,
                                Setting.nickName
                            )
                        Glide.with(this@GoodsDetailActivity)
                            .asBitmap()
                            .load(desUrl)
                            .into(
                                SavePicTarget(
                                    this@GoodsDetailActivity
                                )
                            )
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                }
            })
    }

    /**
     * 是否包含某个标签
     */
    private fun tabContainTag(tag: String): Boolean {
        if (mTabMax >= 0) {
            for (i in 0..mTabMax) {
                if (findViewById<TabLayout>(R.id.tab_top).getTabAt(i)!!.text.toString() == tag) {
                    return true
                }
                if (i == mTabMax) {
                    return false
                }
            }
        }
        return false
    }


    /**
     * 购买
     *
     * @param skuDTO
     * @param purchaseNumber
     * @param source
     */
    internal fun buy(skuDTO: SkuDTO, purchaseNumber: Int, source: Int) {
        // Builds a one-item order body and sends it with goodsCommit; the orderCommitBody observer
        // later opens the order page with the stored body. Price is chosen in order: limit-time
        // SKU price when the goods is in limit-time buying, then the dist-groupon SKU price with
        // its template id, then the member price when the user is a member and it is positive,
        // else the sale price.
        val commitBody = GoodsCommitBody()
        val itemListBean = GoodsCommitBody.ItemListBean()
        itemListBean.amount = purchaseNumber
        itemListBean.skuId = skuDTO.id
        itemListBean.itemId = skuDTO.itemId
        itemListBean.price = skuDTO.salePrice
        // Seller id falls back to an empty string when the detail is missing.
        itemListBean.sellerId = mGoodsDetail?.sellerId ?: ""
        var mTemplateId = ""
        var currentPrice = 0.0
        // isLimitTimeBuying is a string flag; "1" together with SKU limit data selects the member
        // or normal limit price by membership alone, even when that price is zero.
        if (mGoodsDetail?.isLimitTimeBuying == "1" && skuDTO.limitTimeBuyingSkuDTO != null) {
            //表示限时购买  KiddoApplication.isMemberUser()
            if (KiddoApplication.isMemberUser()) {
                currentPrice = skuDTO.limitTimeBuyingSkuDTO!!.limitMemberPrice
            } else {
                currentPrice = skuDTO.limitTimeBuyingSkuDTO!!.limitPrice
            }
        } else if (mGoodsDetail != null) {
            // Dist-groupon goods with a template need distGrouponSkuDTO on the SKU, read with !!,
            // and send the template id in distGrouponTemplateId. Without the template they fall
            // back to the member or sale price rule.
            currentPrice = if (mGoodsDetail!!.isDistGroupon) {
                if (mGoodsDetail!!.distGrouponTemplateDTO != null) {
                    mTemplateId = mGoodsDetail!!.distGrouponTemplateDTO!!.id
                    if (KiddoApplication.isMemberUser()) {
                        skuDTO.distGrouponSkuDTO!!.memberPrice
                    } else {
                        skuDTO.distGrouponSkuDTO!!.salePrice
                    }
                } else {
                    // Member price wins only when positive: member 0 with sale 9900 sends 9900,
                    // member 8900 with sale 9900 sends 8900 for members.
                    if (KiddoApplication.isMemberUser() && skuDTO.memberPrice > 0) {
                        skuDTO.memberPrice
                    } else {
                        skuDTO.salePrice
                    }
                }
            } else {
                if (KiddoApplication.isMemberUser() && skuDTO.memberPrice > 0) {
                    skuDTO.memberPrice
                } else {
                    skuDTO.salePrice
                }
            }
        } else {
            // Without a loaded detail the plain member or sale price rule applies and no template
            // id is sent.
            currentPrice = if (KiddoApplication.isMemberUser() && skuDTO.memberPrice > 0) {
                skuDTO.memberPrice
            } else {
                skuDTO.salePrice
            }
        }
        itemListBean.price = currentPrice
        // itemType "5" is paid with points: score comes from integral and price from
        // integralPrice, overriding the price chosen above.
        if (mGoodsDetail?.itemType == "5") {
            itemListBean.score = skuDTO.integral
            itemListBean.price = skuDTO.integralPrice
        }
        commitBody.containItems = true
        commitBody.itemList = listOf(itemListBean)
        // source decides the order page mode in the orderCommitBody observer; openSku derives it
        // from the goods.
        commitBody.source = source
        commitBody.distGrouponTemplateId = mTemplateId
        // Stored before the request so the observer that reads commitBody sees this body.
        this.commitBody = commitBody
        mViewModel.goodsCommit(this.commitBody!!)
    }

    /**
     * 确认免费开通超级团
     */
    private fun confirmFreeOpenSuperGroup(freeBody: FreeGrouponBody) {
        // Shows a confirm dialog; only its confirm button sends openFreeGroupon. The result
        // arrives through freeGrouponResult and opens SuperGrouponDetailActivity in
        // onGrouponTemplateSelected.
        mFreeGroupDialog = SuperGrouponFreeDialog.newInstance()
        mFreeGroupDialog.show(supportFragmentManager, "FREE_SUPER_GROUP")
        mFreeGroupDialog.setOnBtnClickListener(object :
            SuperGrouponFreeDialog.OnBtnClickListener {
            override fun confirm() {
                mViewModel.openFreeGroupon(freeBody)
            }

        })
    }

    /**
     * 添加至购物车
     *
     * @param skuDTO
     * @param size
     */
    private fun addCart(skuDTO: SkuDTO, size: Int) {
        // Sends the cart-click event for this goods first, then the cart request with item id, SKU
        // id and quantity; the answer arrives on isAddCart, which shows the toast.
        mViewModel.postEventDataCollection(
            this,
            "click_item_shopping_cart",
            mGoodsId,
            "item_info"
        )
        mViewModel.addCart(skuDTO.itemId, skuDTO.id, size)
    }

    /**
     * 绘制商品优惠概览
     */
    private fun drawFavor(mnPackage: MNPackageDTO?, giveawayList: List<GoodsGiveawayEntity>?, reductionList: List<ItemLabels>?) {
        //满减
        if (reductionList?.isNotEmpty() == true) {
            // Full-reduction entries from every ItemLabels item are merged into one horizontal
            // list; items with empty lists are skipped, and the row hides when nothing remains.
            val subList = ArrayList<ReductionCouponsEntity>()
            reductionList.forEach { item ->
                if (item.reductionList.isNotEmpty()) {
                    subList.addAll(item.reductionList)
                }
            }
            if (subList.isNotEmpty()) {
                findViewById<View>(R.id.layout_reduction).visibility = View.VISIBLE
                // Any visible favor row enables the overview so its click opens openFavor.
                findViewById<View>(R.id.layout_favor_overview).isEnabled = true
                findViewById<RecyclerView>(R.id.rv_reduction).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                val reductionAdapter = GoodsReductionAdapter(subList)
                findViewById<RecyclerView>(R.id.rv_reduction).adapter = reductionAdapter
            } else {
                findViewById<View>(R.id.layout_reduction).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.layout_reduction).visibility = View.GONE
        }
        //赠品
        if (giveawayList?.isNotEmpty() == true) {
            // Only the first giveaway name is shown; the arrow and the enabled overview lead to
            // the favor dialog with the full list.
            findViewById<TextView>(R.id.tv_giveaway).text = giveawayList[0].name
            findViewById<View>(R.id.layout_giveaway).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_activities_arrow).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_favor_overview).isEnabled = true
        } else {
            findViewById<View>(R.id.layout_giveaway).visibility = View.GONE
        }
        //满N
        if (mGoodsDetail!!.isMnPackage && mnPackage != null) {
            // Package line in yuan from cents; price 9900 and num 3 read 99元任选3件. Members see
            // memberPrice and memberNum instead. mGoodsDetail is read with !!, so the detail must
            // be loaded.
            var amount = TextFormat.formatDoubleMaxTwoDecimal(if (KiddoApplication.isMemberUser()) mnPackage.memberPrice / 100 else mnPackage.price / 100)
            val num = if (KiddoApplication.isMemberUser()) mnPackage.memberNum else mnPackage.num
            findViewById<TextView>(R.id.tv_mn).text = "${amount}元任选${num}件"
            findViewById<View>(R.id.layout_mn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_activities_arrow).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_favor_overview).isEnabled = true
        } else {
            findViewById<View>(R.id.layout_mn).visibility = View.GONE
        }
        // The overview stays visible while any of the four rows is visible, including the coupon
        // row, which the goodsFavorOverview observer sets before calling this.
        if (findViewById<View>(R.id.layout_mn).isVisible || findViewById<View>(R.id.layout_giveaway).isVisible || findViewById<View>(R.id.layout_reduction).isVisible || findViewById<View>(R.id.layout_coupon).isVisible) {
            findViewById<View>(R.id.layout_favor_overview).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.layout_favor_overview).visibility = View.GONE
        }
    }

    /**
     * 处理商品详情分段数据
     */
    private fun getDivideGroupList(): List<MomentDivideBean> {
        // Turns the flat post rows into foldable groups: a type 7 row opens a group and a type 8
        // row closes it, and the rows between a pair belong to that group. The returned groups are
        // keyed by the opening row's index.
        val bannerList = mutableListOf<Int>()
        val newList = mutableListOf<MomentPageContentDto>()
        newList.addAll(mData)
        var addPosition = 0
        // Each type 7 row gets a copy of the row after it inserted just before it, flagged
        // mIsSelfAdd, so a folded group still shows one entry. addPosition shifts the insert index
        // by the copies already added. Every type 7 row needs a row after it.
        mData.forEachIndexed { index, item ->
            if (item.momentPageType == 7) {
                val subItem = mData[index + 1].copy()
                subItem.mIsSelfAdd = true
                newList.add(index + addPosition, subItem)
                addPosition++
            }
        }
        // mData is replaced by the expanded list before numbering, so indexes below refer to the
        // expanded rows.
        mData.clear()
        mData.addAll(newList)
        // Renumbers every row; isInDivideGroup matches rows by mSelfPosition, so this numbering
        // must happen before grouping.
        mData.forEachIndexed { index, momentPageContentDto ->
            momentPageContentDto.mSelfPosition = index
        }
        // Collects the indexes of type 7 and 8 rows; type 7 rows remember their index in
        // mOldPosition, which getNeedHideDivideGroup and getNeedShowDivideGroup match against a
        // group's oldPosition.
        mData.forEachIndexed { index, supperDTO ->
            if (supperDTO.momentPageType == 7 || supperDTO.momentPageType == 8) {
                if (supperDTO.momentPageType == 7) {
                    supperDTO.mOldPosition = index
                }
                bannerList.add(index)
            }
        }
        val result = mutableListOf<MomentDivideBean>()
        if (bannerList.isNotEmpty()) {
            // An odd count means an unclosed group: a type 8 row is appended and mData.size after
            // the add is recorded, one past the new row. With markers at 2, 5 and 9 in ten rows, a
            // row is added at 10 and 11 recorded, so the last group covers rows 10..10, the added
            // row.
            if (bannerList.size % 2 != 0) {
                val item = MomentPageContentDto()
                item.momentPageType = 8
                mData.add(item)
                bannerList.add(mData.size)
            }
            // 位置按两个一组切分
            val dListLists = com.google.common.collect.Lists.partition(bannerList, 2)
            if (dListLists.isNotEmpty()) {
                dListLists.forEach {
                    if (it.isNotEmpty()) {
                        val dividerGroup: List<MomentPageContentDto>
                        val bannerGroup: MomentDivideBean
                        // A pair yields the rows strictly between its two markers, keyed by the
                        // opening index; a single marker would take every row after it, which the
                        // padding above prevents. subList is a view of mData, and addAll copies
                        // its elements into the group.
                        if (it.size == 2) {
                            dividerGroup = mData.subList(it.first() + 1, it.last())
                            bannerGroup = MomentDivideBean(it.first())
                        } else {
                            dividerGroup = mData.subList(it.first() + 1, mData.size)
                            bannerGroup = MomentDivideBean(it.first())
                        }
                        bannerGroup.momentPageList.addAll(dividerGroup)
                        result.add(bannerGroup)
                    }

                }
            }
        }
        return result
    }

    /**
     * 获取商品详情随机拼团显示内容View
     */
    private fun getRandomGrouponView(item0: GrouponEntity?, item1: GrouponEntity?): View? {
        // Inflates one page of the random-group flipper with up to two slots; a null item leaves
        // its slot invisible but still taking space. A full group, limitNum 0 or less, is grey
        // with a do-nothing button; otherwise the status tells how many people are missing,
        // limitNum 2 giving 只差2人成团, and the button opens the join dialog for that group.
        val vfView = LayoutInflater.from(this)?.inflate(R.layout.layout_random_groupon_vf, null)
        if (vfView != null) {
            val layout0 = vfView.findViewById<LinearLayout>(R.id.layout_0)
            val ivGoods0 = vfView.findViewById<ImageView>(R.id.iv_goods_0)
            val tvName0 = vfView.findViewById<TextView>(R.id.tv_name_0)
            val tvStatus0 = vfView.findViewById<TextView>(R.id.tv_status_0)
            val tvGo0 = vfView.findViewById<TextView>(R.id.tv_go_0)
            if (item0 != null) {
                layout0.visibility = View.VISIBLE
                // Avatars are loaded as circles from the WebP form of headPicUrl.
                GlideImageLoader.displayCircleImg(this, GlideImageLoader.getWebpUrl(item0.headPicUrl), ivGoods0)
                tvName0.text = item0.nickName
                if (item0.limitNum <= 0) {
                    tvStatus0.setTextColor(ContextCompat.getColor(this, R.color.grey))
                    tvStatus0.text = "已满${item0.needNum}人"
                    tvGo0.text = "已成团"
                    tvGo0.setBackgroundResource(R.drawable.shape_round_corner_red_unable)
                    tvGo0.setOnClickListener { }
                } else {
                    tvStatus0.setTextColor(ContextCompat.getColor(this, R.color.black))
                    tvStatus0.text = Html.fromHtml("只差<font color='#F9550A'>${item0.limitNum}人</font>成团")
                    tvGo0.setBackgroundResource(R.drawable.shape_gradient_round_corner_red)
                    tvGo0.setOnClickListener {
                        // Only the first slot reports the join tap to UmengUtils; both slots open
                        // openGroupOnJoinSku.
                        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "去参团（拼团）")
                        openGroupOnJoinSku(item0)
                    }
                }
            } else {
                layout0.visibility = View.INVISIBLE
            }
            val layout1 = vfView.findViewById<LinearLayout>(R.id.layout_1)
            val ivGoods1 = vfView.findViewById<ImageView>(R.id.iv_goods_1)
            val tvName1 = vfView.findViewById<TextView>(R.id.tv_name_1)
            val tvStatus1 = vfView.findViewById<TextView>(R.id.tv_status_1)
            val tvGo1 = vfView.findViewById<TextView>(R.id.tv_go_1)
            if (item1 != null) {
                layout1.visibility = View.VISIBLE
                GlideImageLoader.displayCircleImg(this, GlideImageLoader.getWebpUrl(item1.headPicUrl), ivGoods1)
                tvName1.text = item1.nickName
                if (item1.limitNum <= 0) {
                    tvStatus1.setTextColor(ContextCompat.getColor(this, R.color.grey))
                    tvStatus1.text = "已满${item1.needNum}人"
                    tvGo1.text = "已成团"
                    tvGo1.setBackgroundResource(R.drawable.shape_round_corner_red_unable)
                    tvGo1.setOnClickListener { }
                } else {
                    tvStatus1.setTextColor(ContextCompat.getColor(this, R.color.black))
                    tvStatus1.text = Html.fromHtml("只差<font color='#F9550A'>${item1.limitNum}人</font>成团")
                    tvGo1.setBackgroundResource(R.drawable.shape_gradient_round_corner_red)
                    tvGo1.setOnClickListener {
                        openGroupOnJoinSku(item1)
                    }
                }
            } else {
                layout1.visibility = View.INVISIBLE
            }
        }
        return vfView
    }


    /**
     * 分享
     */
    private fun goodShare() {
        // Reports the share tap and sends the share event with the page source, then sends isGuest
        // users to login; others go through shareGoods, which may first fetch a QR code before a
        // dialog opens.
        UmengUtils.clickItemShare(this, mGoodsId, mGoodsDetail?.itemName ?: "")
        mViewModel.postEventDataCollection(this,
                "click_item_share",
                mGoodsId, mPageSource)
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            shareGoods()
        }
    }

    /**
     * 提交购买信息
     *
     * @param skuBean       sku 对象
     * @param num           购买数量
     * @param templateId    模板id
     * @param grouponId     拼团id
     * @param isJoinGroupon 是否是参与团
     */
    private fun groupon(skuBean: SkuDTO, num: Int, templateId: String?, grouponId: String, isJoinGroupon: Boolean = false) {
        // Builds a group-buy order and sends goodsGrouponCommit. Nothing is sent unless the goods
        // is in an open normal group, its time from CommonUtils.getGrouponNowTime strictly between
        // start and end, or is a super group with template and item data.
        val body = GoodsCommitBody()
        val itemlist = GoodsCommitBody.ItemListBean()
        itemlist.amount = num
        itemlist.skuId = skuBean.id
        itemlist.itemId = skuBean.itemId
        // Starts from the SKU sale price; the branch below replaces it for group goods.
        var price = skuBean.salePrice
        itemlist.price = price
        val sellerId = mGoodsDetail?.sellerId ?: ""
        itemlist.sellerId = sellerId
        if (mGoodsDetail?.isGroupon == true && (mGoodsDetail?.grouponTemplateDTO != null && mGoodsDetail?.grouponItemDTO != null) && (CommonUtils.getGrouponNowTime(mGoodsDetail) > mGoodsDetail!!.grouponTemplateDTO!!.startTime && CommonUtils.getGrouponNowTime(mGoodsDetail) < mGoodsDetail!!.grouponTemplateDTO!!.endTime) ||
                (mGoodsDetail?.isSuperGroupon == true && (mGoodsDetail?.grouponTemplateDTO != null && mGoodsDetail?.grouponItemDTO != null))
        ) {
            // With group SKU data the member or sale group price is chosen by membership alone;
            // without it the SKU sale price stays, replaced by the member price only for members
            // with a positive one.
            if (skuBean.grouponSkuDTO != null) {
                price = if (KiddoApplication.isMemberUser()) {
                    skuBean.grouponSkuDTO.memberPrice
                } else {
                    skuBean.grouponSkuDTO.salePrice
                }
            } else {
                if (KiddoApplication.isMemberUser() && skuBean.memberPrice > 0) {
                    price = skuBean.memberPrice
                }
            }
            itemlist.price = price
            // grouponType is "1" for isGroupon goods and "2" for isSuperGroupon goods. Joining
            // tests isGroupon first and opening tests isSuperGroupon first, which only differs
            // when both flags are set.
            var grouponType = "2"
            // Joining sends the given group and template ids; opening sends the goods' own
            // template id with no group id.
            if (isJoinGroupon) {
                body.grouponId = grouponId
                body.grouponTemplateId = templateId
                body.containItems = true
                body.itemList = listOf(itemlist)
                // source 4 marks a group-buy order; the purchaseOrder observer opens the order
                // page in mode 4.
                body.source = 4
                grouponType = if (mGoodsDetail!!.isGroupon) {
                    "1"
                } else if (mGoodsDetail!!.isSuperGroupon) {
                    "2"
                } else {
                    "1"
                }
            } else {
                body.grouponTemplateId = mGoodsDetail!!.grouponTemplateDTO!!.id
                body.containItems = true
                body.itemList = listOf(itemlist)
                body.source = 4
                grouponType = if (mGoodsDetail!!.isSuperGroupon) {
                    "2"
                } else if (mGoodsDetail!!.isGroupon) {
                    "1"
                } else {
                    "1"
                }
            }
            body.grouponType = grouponType
            // Stored so the purchaseOrder observer can pass this body to PlaceOrderActivity.
            commitBody = body
            mViewModel.goodsGrouponCommit(body)
        }
    }


    /**
     * Hides the "more" tab, its grid and the all-comments link; used when the selected-posts
     * section is switched off or empty.
     */
    private fun hideMorePeople() {
        findViewById<View>(R.id.view_moment_more).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.GONE
        findViewById<TextView>(R.id.tv_moment_more).visibility = View.GONE
        findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.GONE
    }

    /**
     * Hides the post tab, its list and both post share buttons when the goods has no post.
     */
    private fun hideZhongCao() {
        findViewById<View>(R.id.view_moment_detail).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_float_zhongcao).visibility = View.GONE
        findViewById<TextView>(R.id.tv_moment_detail).visibility = View.GONE
    }

    /**
     * Attaches every click and scroll listener once, from initView. Most handlers check isGuest
     * and read mGoodsDetail at tap time, so before the first load they do nothing or send to
     * login.
     */
    private fun initClick() {
        //商品详情和内容切换监听
        findViewById<NestedScrollView>(R.id.sv_good_detail).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onDetailScrollChange(v as NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY)
            // targetY is the top of view_good_detail plus the height of the post tab label. When
            // scrollY grows past half of it while the detail tab is selected, the lower area
            // switches to the post view; top 1200 and label 40 switch at scrollY 620. It only
            // switches from detail to post, never back.
            val targetY = findViewById<View>(R.id.view_good_detail).top + findViewById<TextView>(R.id.tv_moment_detail).measuredHeight
            // 仅当页面向上滑动且商品诗轮播区域高度一半且目前为商品详情页时执行切换逻辑
            if (scrollY > oldScrollY && scrollY >= targetY / 2 && findViewById<TextView>(R.id.tv_good_detail).isSelected) {
                findViewById<TextView>(R.id.tv_good_detail).isSelected = false
                findViewById<TextView>(R.id.tv_moment_detail).isSelected = true
                findViewById<TextView>(R.id.tv_moment_detail).visibility = View.VISIBLE
                findViewById<View>(R.id.view_good_detail).visibility = View.GONE
                findViewById<View>(R.id.view_moment_detail).visibility = View.VISIBLE
                findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.GONE
                findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.VISIBLE
                findViewById<WebView>(R.id.webView_goods_detail).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recycler_goods_content).visibility = View.GONE
            }
        }
        //监听点击切换商品详情&内容tab
        findViewById<TextView>(R.id.tv_good_detail).clickWithTrigger {
            //切换tab
            findViewById<TextView>(R.id.tv_good_detail).isSelected = true
            findViewById<TextView>(R.id.tv_moment_detail).isSelected = false
            findViewById<TextView>(R.id.tv_moment_more).isSelected = false
            //切换内容
            findViewById<View>(R.id.view_good_detail).visibility = View.VISIBLE
            findViewById<View>(R.id.view_moment_detail).visibility = View.GONE
            findViewById<View>(R.id.view_moment_more).visibility = View.GONE
            //切换按钮
            findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.VISIBLE
            findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.GONE
            //详情盛放webview
            findViewById<WebView>(R.id.webView_goods_detail).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_goods_content).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.GONE
            // Each lower-tab switch reports which tab was chosen through UmengUtils.
            UmengUtils.clickGoodsDetailTabDetail(this)
        }
        //监听点击切换宝妈发布&宝妈好评tab
        findViewById<TextView>(R.id.tv_moment_detail).clickWithTrigger {
            //切换tab
            findViewById<TextView>(R.id.tv_good_detail).isSelected = false
            findViewById<TextView>(R.id.tv_moment_detail).isSelected = true
            findViewById<TextView>(R.id.tv_moment_more).isSelected = false
            //切换内容
            findViewById<View>(R.id.view_good_detail).visibility = View.GONE
            // The post tab hides the detail WebView and content list and shows the post list and
            // its share button.
            findViewById<View>(R.id.view_moment_detail).visibility = View.VISIBLE
            findViewById<View>(R.id.view_moment_more).visibility = View.GONE
            //切换按钮
            findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.GONE
            findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.VISIBLE
            //商品详情webview消失，宝妈圈评数据展露
            findViewById<WebView>(R.id.webView_goods_detail).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_goods_content).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.GONE
            UmengUtils.clickGoodsDetailTabMoment(this)
        }
        // The "more" tab shows the selected-posts grid and the all-comments link and hides both
        // the save and the share button.
        findViewById<TextView>(R.id.tv_moment_more).clickWithTrigger {
            //切换tab
            findViewById<TextView>(R.id.tv_good_detail).isSelected = false
            findViewById<TextView>(R.id.tv_moment_detail).isSelected = false
            findViewById<TextView>(R.id.tv_moment_more).isSelected = true
            //切换内容
            findViewById<View>(R.id.view_good_detail).visibility = View.GONE
            findViewById<View>(R.id.view_moment_detail).visibility = View.GONE
            findViewById<View>(R.id.view_moment_more).visibility = View.VISIBLE
            //切换按钮
            findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.GONE
            findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.GONE
            //商品详情webview消失，宝妈圈评数据展露
            findViewById<WebView>(R.id.webView_goods_detail).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_goods_content).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.VISIBLE
            UmengUtils.clickGoodsDetailTabMore(this)
        }
        //宝妈圈打开分享弹窗
        findViewById<ShapeTextView>(R.id.tv_moment_share).clickWithTrigger {
            // Both the share button and the floating icon open the post share; zhongcaoShare
            // checks login and review state itself.
            zhongcaoShare()
        }
        //宝妈圈打开分享弹窗
        findViewById<ImageView>(R.id.iv_float_zhongcao).clickWithTrigger {
            zhongcaoShare()
        }

        //回到顶部监听
        findViewById<ImageView>(R.id.iv_to_top).setOnClickListener {
            // 33 is View.FOCUS_UP, so fullScroll moves to the top of the page.
            findViewById<NestedScrollView>(R.id.sv_good_detail).fullScroll(33)
        }
        //回到首页点击监听
        findViewById<ImageView>(R.id.iv_to_home).click {
            // Starts MainActivity without finishing this screen, so back returns here.
            startActivity(Intent(this, MainActivity::class.java))
        }
        //返回按钮跳转
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //分享按钮打开分享弹窗
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            goodShare()
        }
        //分享按钮打开分享弹窗
        findViewById<ImageView>(R.id.iv_float_fenxiang).clickWithTrigger {
            goodShare()
        }
        //收藏和取消收藏
        findViewById<LinearLayout>(R.id.layout_favorite).setOnClickListener {
            // isGuest users go to login. Otherwise the heart's selected state decides: selected
            // cancels the favor, unselected sends the collect event and favors. The
            // isFavoriteGoods observer then updates the heart and label.
            UmengUtils.clickItemCollect(this, mGoodsId, mGoodsDetail?.itemName ?: "")
            if (KiddoApplication.isGuest()) {
                PhoneLoginActivity.open(this,true)
            } else if (mGoodsDetail != null) {
                if (findViewById<ImageView>(R.id.iv_favorite).isSelected) {
                    mViewModel.cancelGoodsFavor(mGoodsDetail!!.id)
                } else {
                    mViewModel.postEventDataCollection(this, "click_item_collect", mGoodsId, mPageSource)
                    mViewModel.goodsFavor(mGoodsDetail!!.id)
                }
            }
        }
        findViewById<TextView>(R.id.tv_sku).setOnClickListener {
            // The SKU row opens the dialog in a mode chosen by state: 10 in a group, 14 in a
            // dist-groupon, 17 for points goods, 6 for MN packages, otherwise 3. onSkuConfirmClick
            // acts on 10 and 17 and keeps the dialog open for 14, 6 and 3.
            val skuType = if (isInGroupon()) {
                10
            } else if (isInDistGroupon()) {
                14
            } else if (mGoodsDetail?.itemType == "5") {
                17
            } else if (mGoodsDetail?.isMnPackage() == true) {
                6
            } else {
                3
            }
            openSku(skuType)
        }
        // The overview click goes through openFavor, which checks the overview contents itself.
        findViewById<LinearLayout>(R.id.layout_favor_overview).setOnClickListener { openFavor() }
        //打开宝贝服务弹窗
        findViewById<LinearLayout>(R.id.layout_services).setOnClickListener {
            if (mGoodsDetail != null) {
                // Service and brand dialogs open only after the detail is loaded.
                KiddolGoodsServicesDialog.newInstance(mGoodsDetail!!)
                    .show(supportFragmentManager, "SERVICES")
            }
        }
        //打开品牌介绍弹窗
        findViewById<LinearLayout>(R.id.layout_brand).setOnClickListener {
            if (mGoodsDetail != null) {
                KiddoBrandDialog.newInstance(mGoodsDetail!!.brandDTO)
                    .show(supportFragmentManager, "BRAND")
            }
        }
        // isGuest users go to login; others reach onServiceClick, which repeats the check.
        findViewById<LinearLayout>(R.id.layout_kefu).setOnClickListener {
            //直接跳转客服页面
            if (!KiddoApplication.isGuest()) onServiceClick()
            else PhoneLoginActivity.open(this,true)
        }

        //加入购物车
        findViewById<LinearLayout>(R.id.layout_add_cart).setOnClickListener {
            // Opens the cart SKU dialog once the detail is loaded; match-size goods also set
            // KiddoApplication.needNotifyCart, whether or not a SKU is then added.
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    UmengUtils.clickItemCart(this, mGoodsDetail!!.id, mGoodsDetail!!.itemName)
                    openSku(SkuDialog.SKU_TYPE_CART_ADD)
                }
                if (mGoodsDetail?.isMatchSizeItem() == true) {
                    KiddoApplication.needNotifyCart = true
                }
            } else PhoneLoginActivity.open(this,true)
        }
        //立即购买
        findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            // Buy button maps goods state to a dialog type with the same order of checks as the
            // SKU row, using the SkuDialog constants.
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    UmengUtils.clickGoodDetailActionButton(this, mGoodsDetail!!.id, "立即购买")
                    val skuType = when {
                        isInGroupon() -> {
                            SkuDialog.SKU_TYPE_GROUPON
                        }
                        isInDistGroupon() -> {
                            SkuDialog.SKU_TYPE_DIST_GROUPON
                        }
                        mGoodsDetail?.itemType == "5" -> {
                            SkuDialog.SKU_TYPE_TRAIL_BUY
                        }
                        mGoodsDetail?.isMnPackage() == true -> {
                            SkuDialog.SKU_TYPE_MN_PACKAGE
                        }
                        else -> {
                            SkuDialog.SKU_TYPE_ORDER
                        }
                    }
                    openSku(skuType)
                }
            } else PhoneLoginActivity.open(this,true)
        }

        //加入购物车
        findViewById<TextView>(R.id.tv_add_cart).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    UmengUtils.clickItemCart(this, mGoodsDetail!!.id, mGoodsDetail!!.itemName)
                    openSku(SkuDialog.SKU_TYPE_CART_ADD)
                }
            } else PhoneLoginActivity.open(this,true)
        }
        //开团（立即拼团）
        findViewById<TextView>(R.id.tv_groupon_personal_buy).setOnClickListener {
            // Personal buy inside a group opens its own SKU type, once the detail is loaded.
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    openSku(SkuDialog.SKU_TYPE_GROUPON_PERSONAL)
                }
            } else PhoneLoginActivity.open(this,true)
        }
        // Open-group button uses the dist-groupon type for dist-groupon goods and the group type
        // otherwise.
        findViewById<TextView>(R.id.tv_groupon_open).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    val skuType = when {
                        isInDistGroupon() -> {
                            SkuDialog.SKU_TYPE_DIST_GROUPON
                        }
                        else -> {
                            SkuDialog.SKU_TYPE_GROUPON
                        }
                    }
                    openSku(skuType)
                }
            } else PhoneLoginActivity.open(this,true)
        }
        findViewById<TextView>(R.id.tv_pre_sale_tip).setOnClickListener {
            onPreSaleRemindClick()
        }
        // Requests a poster for the loaded goods; saving and the snackbar are posted to the UI
        // thread with runOnUiThread inside the callback.
        findViewById<ShapeTextView>(R.id.tv_save_all).setOnClickListener {
            UmengUtils.clickSaveTuwen(this@GoodsDetailActivity)
            mGoodsDetail?.let {
                mViewModel.requestPoster(it.id) { data ->
                    runOnUiThread {
                        ImageUtils.saveImageToGallery(this@GoodsDetailActivity, data)
                        snackBarLong("图片已保存到相册")
                    }
                }
            }
        }
        // The comments switch lists or folds the goods' comments.
        findViewById<Switch>(R.id.switch_comment).setOnCheckedChangeListener { _, isChecked ->
            mViewModel.switchState.value = if (isChecked) "0" else "1"
            // switchState is "0" when checked and "1" otherwise; initCommentList rebuilds the rows
            // from that value.
            initCommentList()
        }
        /**
         * 全部选品
         */
        findViewById<TextView>(R.id.tv_moment_select_more).setOnClickListener {
            // Both "more" links report the tap and open the full post list for this goods.
            UmengUtils.clickItemCircleMore(this, mGoodsId, mGoodsDetail?.itemName ?: "")
            ChoiceActivity.open(this, mGoodsId)
        }
        /**
         * 全部评论
         */
        findViewById<LinearLayout>(R.id.tv_moment_more_suggest).clickWithTrigger {
            UmengUtils.clickItemCircleMore(this, mGoodsId, mGoodsDetail?.itemName ?: "")
            ChoiceActivity.open(this, mGoodsId)
        }
        //活动详情规则
        findViewById<LinearLayout>(R.id.layout_super_groupon_rule).setOnClickListener {
            // Both rule entries open the same rule dialog under the same tag.
            val ruleDialog = KiddoSuperGrouponRuleDialog.newInstance()
            ruleDialog.show(supportFragmentManager, "KiddoSuperGrouponRuleDialog")
        }
        findViewById<TextView>(R.id.tv_mission_rule).setOnClickListener {
            val ruleDialog = KiddoSuperGrouponRuleDialog.newInstance()
            ruleDialog.show(supportFragmentManager, "KiddoSuperGrouponRuleDialog")
        }
        findViewById<ImageView>(R.id.iv_login_note).clickWithTrigger {
            // Closing the login note only hides it until refresh calls setLoginNote again.
            findViewById<LinearLayout>(R.id.container_login_note).visibility = View.GONE
        }
        findViewById<ShapeTextView>(R.id.tv_login_note).clickWithTrigger {
            PhoneLoginActivity.open(this,true)
        }

    }


    /**
     * The report call reads mGoodsDetail with !! before the null check, so the detail must already
     * be loaded; then the brand list opens with brand id and name.
     */
    private fun onBrandClick() {
        UmengUtils.clickItemBrand(this, mGoodsId, mGoodsDetail!!.itemName, mGoodsDetail!!.brandId, mGoodsDetail!!.brand)
        if (mGoodsDetail != null) {
            BrandListActivity.open(this, mGoodsDetail!!.brandId, mGoodsDetail!!.brand)
        }
    }

    /**
     * Customer service through the Unicorn library: user id, nickname and avatar are sent as a
     * JSON array string built by concatenation, and the service screen opens, titled with the
     * goods name, only after setUserInfo reports success. Failures and exceptions are ignored.
     */
    private fun onServiceClick() {
        UmengUtils.clickItemService(this, mGoodsId, mGoodsDetail?.itemName ?: "")
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            val info = YSFUserInfo()
            info.userId = Setting.userInfo.userId
            info.data = "[{\"key\":\"real_name\", \"value\":\"" + Setting.userInfo.nickName +
                    "\"},{\"key\":\"avatar\", \"value\":\"" + Setting.userInfo.headPicUrl +
                    "\"},{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"" +
                    Setting.userInfo.userId + "\"}]"
            // Options are taken from the application again before each session.
            Unicorn.updateOptions(KiddoApplication.app.options())
            Unicorn.setUserInfo(info, object : RequestCallback<Void> {
                override fun onSuccess(result: Void?) {
                    Unicorn.openServiceActivity(this@GoodsDetailActivity, mGoodsDetail?.itemName, ConsultSource(null, null, null))
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
        }
    }

    private fun onCartClick() {
        // Reads mGoodsDetail with !! for the report, so the detail must be loaded.
        UmengUtils.clickItemCart(this, mGoodsId, mGoodsDetail!!.itemName)
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            CartActivity.open(this)
        }
    }

    private fun onBuyNowClick() {
        // The reported label follows goods state, sold out, MN package or plain, but the dialog
        // always opens with type 1, which onSkuConfirmClick treats as a direct buy with the MN tip
        // first.
        val action = if (mGoodsDetail!!.isSoldOut) {
            "到货提醒"
        } else if (mGoodsDetail!!.isMnPackage) {
            "立即购买（任选）"
        } else {
            "立即购买"
        }
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, action)
        openSku(1)
    }

    private fun onAddToCartClick() {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "加入购物车")
        // Type 2 adds to the cart when confirmed.
        openSku(2)
    }

    private fun onSingleBuyClick() {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "单独购买（拼团）")
        // Type 8 buys directly when confirmed.
        openSku(8)
    }

    private fun onOpenGroupClick() {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "我要开团（拼团）")
        // Type 7 opens a new group when confirmed.
        openSku(7)
    }

    private fun onPreSaleRemindClick() {
        preSaleRemind()
    }

    // Blocks the calling thread for ten seconds, then closes the progress dialog
    private fun dismissProgressDialogDelayed() {
        Thread.sleep(10000L)
        dismissProgressDialog()
    }

    private fun onCircleMoreClick() {
        UmengUtils.clickItemCircleMore(this, mGoodsId, mGoodsDetail!!.itemName)
        ChoiceActivity.open(this, mGoodsId)
    }

    private fun onSuperGroupRulesClick() {
        // Opens the super-group rules page built from Constant.COMMON_WEB_URL.
        WebViewActivity.open(this, Constant.COMMON_WEB_URL + "superGroupRules")
    }

    private fun onGroupIncomeDescClick() {
        // Page address carries item id, template id, Setting.token and the current millis; the
        // dist-groupon template is read with !!, so it must exist.
        WebViewActivity.open(
            this,
            Constant.COMMON_WEB_URL + "incomeDescOfGroup?itemId=" + mGoodsId + "&templateId=" +
                    mGoodsDetail!!.distGrouponTemplateDTO!!.id + "&token=" + Setting.token +
                    "&timeStamp=" + System.currentTimeMillis()
        )
    }

    private fun initFeatured() {
        // Horizontal list of featured groups; a tap opens FeaturedDialog with that group's goods.
        findViewById<RecyclerView>(R.id.rv_featured).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mFeaturedAdapter = FeaturedAdapter(ArrayList())
        mFeaturedAdapter.onFeaturedItemClickListener = object : FeaturedAdapter.OnFeaturedItemClickListener {
            override fun onFeaturedItemClick(items: List<GoodsEntity>) {
                val dialog = FeaturedDialog.newInstance(items)
                // The dialog's cart and reminder taps go to the detail screen's featured listener,
                // which sends the cart request and then closes the dialog.
                dialog.setOnSkuGoodsTodoClickListener(FeaturedItemClickListener(this@GoodsDetailActivity, dialog))
                dialog.show(supportFragmentManager, "FEATURED")
            }
        }
        findViewById<RecyclerView>(R.id.rv_featured).adapter = mFeaturedAdapter
    }

    private fun initFlashSale() {
        // Shows the flash-sale gift card only when extensionMap carries flashSaleGift. Score and
        // reward fall back to "0" when missing, and both the note and the card open web pages
        // keyed by flashSaleId.
        val giftEntity = mGoodsDetail?.extensionMap?.flashSaleGift
        if (giftEntity != null) {
            findViewById<FrameLayout>(R.id.container_flash_sale).visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ic_flash_sale_gift_log).into(findViewById<ImageView>(R.id.iv_flash_sale_logo))
            findViewById<TextView>(R.id.tv_flash_sale_title).text = mGoodsDetail?.extensionMap?.flashSaleGift?.name
            findViewById<TextView>(R.id.tv_flash_sale_name).text = mGoodsDetail?.extensionMap?.flashSaleGift?.rewardInfo
            findViewById<TextView>(R.id.tv_flash_sale_info).text = mGoodsDetail?.extensionMap?.flashSaleGift?.desc
            findViewById<TextView>(R.id.tv_flash_sale_score).text = mGoodsDetail?.extensionMap?.flashSaleGift?.totalScore
                ?: "0"
            findViewById<TextView>(R.id.tv_flash_sale_reward).text = mGoodsDetail?.extensionMap?.flashSaleGift?.totalRewardNum
                ?: "0"
            findViewById<TextView>(R.id.tv_flash_sale_reward_unit).text = mGoodsDetail?.extensionMap?.flashSaleGift?.unit
            findViewById<TextView>(R.id.tv_flash_sale_note).clickWithTrigger {
                WebViewActivity.open(this@GoodsDetailActivity, "", "https://activity.store.example/#/giftDescription?flashSaleId=" + mGoodsDetail?.extensionMap?.flashSaleGift?.flashSaleId)
            }
            findViewById<ConstraintLayout>(R.id.container_flash_sale_detail).clickWithTrigger {
                WebViewActivity.open(this@GoodsDetailActivity, "", "https://activity.store.example/#/giftDetail?flashSaleId=" + mGoodsDetail?.extensionMap?.flashSaleGift?.flashSaleId)
            }
        } else {
            findViewById<FrameLayout>(R.id.container_flash_sale).visibility = View.GONE
        }
    }

    private fun initMomentRv() {
        findViewById<RecyclerView>(R.id.recycler_moment).isNestedScrollingEnabled = false  // 取消滚动黏性效果
        findViewById<RecyclerView>(R.id.recycler_moment).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Two-column staggered list of post rows over mData; the adapter shares mData, so any edit
        // needs a notify call.
        mAdapter = MomentDynamicAdapter(this, mData, this, true)
        // 图文、视频、链接点击
        mAdapter.momentDynamicListener = object : MomentDynamicAdapter.MomentDynamicListener {
            override fun onSingleImageLongClickListener(url: String?) {
                // Long press on a single picture opens the save sheet in mode 2;
                // SaveImageClickListener gets the URL and does the saving.
                mBottomDialog = SaveBottomDialog.newInstance(2)
                mBottomDialog.show(supportFragmentManager, "SAVE_PIC")
                mBottomDialog.setOnSaveClickListener(SaveImageClickListener(this@GoodsDetailActivity, url))
            }

            override fun onVideoLongClick(path: String) {
                // Long press on a video opens the video save sheet.
                saveVideo(path)
            }

            override fun onTextLongClickListener(text: String?) {
                // The copied toast is shown before the text is copied under the label AppText.
                ToastUtils.showToast(this@GoodsDetailActivity, getString(R.string.copy_success))
                ToastUtils.copyToClipboard(this@GoodsDetailActivity, text, "AppText")
            }

            //多点图片点击
            override fun onMultipleImageClickListener(
                urls: ArrayList<String>,
                position: Int,
                nickName: String
            ) {
                // Several pictures open the picture viewer at the tapped index with the author's
                // nickname.
                GoodsBannerDetailActivity.open(this@GoodsDetailActivity,urls,nickName,position,true)
            }

            //单点图片点击
            override fun onSingleImageClickListener(smallImg: String?, url: String?, path: String?) {
                // A single picture opens its link through toNextPage, with empty strings for null
                // values.
                this@GoodsDetailActivity.toNextPage(url?:"",path?:"")
            }

            override fun onRecommendClick(mediumId: MomentPageContentDto) {
            }

            override fun onGoodClick(goodId: String) {
                // Opens another detail screen for the tapped goods with empty name, path and
                // source.
                open(this@GoodsDetailActivity, goodId,"","","")
            }

            override fun onLikeClick(moment: MomentPageContentDto, index: Int) {

            }

            //群组点击
            override fun onCircleClickListener(id: String) {
                GroupActivity.open(this@GoodsDetailActivity,id)
            }

            //话题点击
            override fun onTopicClick(topicId: String, topicName: String) {
                TopicActivity.open(this@GoodsDetailActivity,topicId,topicName)
            }

            // 分割线收起与显示
            override fun onDivideClick(item: MomentPageContentDto, index: Int) {
                // Folds or unfolds a group by mDivideIsShow. Folding removes the group's rows and
                // inserts one copy of its first row at index - 1; unfolding removes the row at
                // index - 1 and inserts the whole group there. Both expect a row before the
                // divider and a non-empty group.
                var isOk = item.mDivideIsShow
                if (isOk) {// 获取要删除的列表
                    item.mDivideIsShow = false
                    // 移除要隐藏日期的同类项
                    val removeList: List<MomentPageContentDto> = getNeedHideDivideGroup(item)
                    // getNeedHideDivideGroup returns the rows of every group whose oldPosition
                    // equals this row's mOldPosition; the first of them is copied and flagged
                    // mIsSelfAdd.
                    val childBean = removeList[0].copy()
                    childBean.mIsSelfAdd = true // 该操作处于子项操作
                    mData.add(index - 1, childBean)
                    mData.removeAll(removeList)
                } else {
                    // 增加要显示日期的同类项
                    item.mDivideIsShow = true
                    mAdapter.notifyItemChanged(index)
                    val addList: List<MomentPageContentDto> = getNeedShowDivideGroup(item)
                    mData.removeAt(index - 1)
                    mData.addAll(index - 1, addList)
                }
                // Both branches add and remove rows, so the whole list is redrawn.
                mAdapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(R.id.recycler_moment).adapter = mAdapter
    }

    /**
     * 商详富文本拆成帖文: each run of text between pictures becomes a rich-text post and each <img>
     * a large-picture post, listed on the detail tab with the WebView.
     */
    private fun getMomentList(goodsDetailEntity: GoodsEntity, content: String) {
        val posts = mutableListOf<MomentPageContentDto>()
        // A rich-text row is added only when the HTML renders to non-blank text, so tags or spaces
        // between two pictures produce no row.
        val addText = { html: String ->
            if (Html.fromHtml(html).isNotBlank()) posts.add(MomentPageContentDto(momentPageType = MomentDynamicAdapter.TYPE_RICH_TEXT, textContent = html))
        }
        var start = 0
        // The pattern takes the double-quoted src of each img tag in order; "a<img
        // src=\"x.png\">b" yields text a, picture x.png, text b. Tags whose src uses single quotes
        // or none are not matched and stay inside the text.
        Regex("<img[^>]*src=\"([^\"]*)\"[^>]*>").findAll(content).forEach { img ->
            addText(content.substring(start, img.range.first))
            posts.add(MomentPageContentDto(momentPageType = MomentDynamicAdapter.TYPE_IMAGE_LARGE, imageLargeDTO = PageContentImageLargeDto(img.groupValues[1], "", "")))
            // start moves past the whole tag so the next text slice begins after it.
            start = img.range.last + 1
        }
        // The text after the last picture, or the whole content when there is none.
        addText(content.substring(start))
        findViewById<RecyclerView>(R.id.recycler_goods_content).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@GoodsDetailActivity)
            // A new adapter on every load, given this goods as its goods list so rows can refer to
            // it.
            adapter = MomentDynamicAdapter(this@GoodsDetailActivity, posts, this@GoodsDetailActivity, true).apply { setGoodList(mutableListOf(goodsDetailEntity)) }
        }
    }

    /**
     * 评论列表: the goods' comments, one row each ("name：text") while the switch is on
     * (switchState "0"), none while it is off; goods without comments hide the section and its switch.
     */
    private fun initCommentList() {
        // Does nothing before the detail is loaded.
        val goods = mGoodsDetail ?: return
        val list = findViewById<LinearLayout>(R.id.main_comment_ll)
        // Old rows are removed first, so repeated calls from the switch never duplicate rows.
        list.removeAllViews()
        if (goods.comments.isNullOrEmpty()) {
            list.visibility = View.GONE
            findViewById<Switch>(R.id.switch_comment).visibility = View.GONE
            return
        }
        // Rows are added only while the switch state is "0"; otherwise the list stays empty but
        // its visibility is not changed here.
        if (mViewModel.switchState.value == "0") {
            goods.comments.forEach { comment ->
                list.addView(TextView(this).apply { text = "${comment.userDTO?.nickName}：${comment.content}" })
            }
        }
    }

    private fun snackBarLong(text: String) {
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    private fun initMomentMoreRv() {
        // Two-column grid of selected posts with load-more off; item taps open the post detail
        // chosen by mediumType.
        gridLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.recycler_moment_more).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycler_moment_more).layoutManager =
            gridLayoutManager// 两列的 StaggeredGridLayoutManager
        mMomentAdapter = MomentAdapter(ArrayList())
        mMomentAdapter?.openLoadAnimation()
        mMomentAdapter?.setEnableLoadMore(false)
        mMomentAdapter?.setOnItemClickListener { adapter, view, position ->
            val entity = mMomentAdapter?.getData()?.get(position) as MomentEntity?
            if (entity != null) {
                jumpToMomentDetailActivity(entity)
            }
        }
        mMomentAdapter?.setOnMomentItemTodoClickListener(object :
            OnMomentItemTodoClickSimpleListener() {
            override fun onLikeClick(moment: MomentEntity, position: Int) {
                // Likes work only for non-guests. After the view-model callback the matching post
                // in the adapter data gets its count and flag changed and the tapped row is
                // redrawn; isLike "1" with 10 likes becomes "0" with 9.
                if (!KiddoApplication.isGuest()) {
                    if (moment.isLike == "1") {
                        mViewModel.undoKiddolMoment(moment.mediumId, 1) {
                            val entityData = mMomentAdapter?.getData()
                            if (entityData != null && !entityData.isEmpty()) {
                                for (item in entityData) {
                                    if (item.mediumId == moment.mediumId) {
                                        item.likeNumber = item.likeNumber - 1
                                        item.isLike = "0"
                                        break
                                    }
                                }
                            }
                            // The redraw uses the tapped position, while the search used mediumId;
                            // both point at the same post when the data has not changed in
                            // between.
                            mMomentAdapter?.notifyItemChanged(position)
                        }
                    } else {
                        mViewModel.doKiddolMoment(moment.mediumId, 1) {
                            val entityData = mMomentAdapter?.getData()
                            if (entityData != null && !entityData.isEmpty()) {
                                for (item in entityData) {
                                    if (item.mediumId == moment.mediumId) {
                                        item.likeNumber = item.likeNumber + 1
                                        item.isLike = "1"
                                        break
                                    }
                                }
                            }
                            mMomentAdapter?.notifyItemChanged(position)
                        }
                    }
                } else {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                }
            }


        })
        // bindToRecyclerView also sets this adapter on recycler_moment_more.
        mMomentAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_moment_more))
    }

    // Lays out the moment tiles of the selected-moments section and wires each tile to its click handler.
    private fun initMomentSelectedLayout(list: ArrayList<MomentEntity>){
        // Tile sizes come from the screen width less 28dp, split in thirds with integer division:
        // width is two thirds for the big tile and widthHalf one third. A 1080px screen with 28dp
        // as 84px gives 996, so 664 and 332.
        var width=(windowManager.defaultDisplay.width-Util.dp2px(this,28f))/3*2
        var widthHalf=(windowManager.defaultDisplay.width-Util.dp2px(this,28f))/3
        // Tile one is square plus 4dp tall; tiles two and three stack to the right of the
        // guideline, and four to six form a row under tile one.
        val paramsOne = ConstraintLayout.LayoutParams(width,width+Util.dp2px(this,4f))
        findViewById<ConstraintLayout>(R.id.cl_moment_one).layoutParams=paramsOne

        var paramsTwo=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,4f),widthHalf)
        paramsTwo.leftToRight=findViewById<Guideline>(R.id.gl_hor_066).id
        paramsTwo.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID
        paramsTwo.topToTop=ConstraintLayout.LayoutParams.PARENT_ID
        paramsTwo.marginStart=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_two).layoutParams=paramsTwo

        var paramsThree=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,4f),widthHalf)
        paramsThree.leftToRight=findViewById<Guideline>(R.id.gl_hor_066).id
        paramsThree.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID
        paramsThree.topToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_two).id
        paramsThree.bottomToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_one).id
        paramsThree.marginStart=Util.dp2px(this,4f)
        paramsThree.topMargin=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_three).layoutParams=paramsThree

        var paramsFour=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,2f),widthHalf)
        paramsFour.topToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_one).id
        paramsFour.leftToLeft=ConstraintLayout.LayoutParams.PARENT_ID
        paramsFour.topMargin=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_four).layoutParams=paramsFour

        var paramsFive=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,2f),widthHalf)
        paramsFive.topToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_one).id
        paramsFive.leftToRight=findViewById<ConstraintLayout>(R.id.cl_moment_four).id
        paramsFive.leftMargin=Util.dp2px(this,4f)
        paramsFive.topMargin=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_five).layoutParams=paramsFive

        var paramsSix=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,4f),widthHalf)
        paramsSix.topToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_one).id
        paramsSix.leftToRight=findViewById<ConstraintLayout>(R.id.cl_moment_five).id
        paramsSix.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID
        paramsSix.leftMargin=Util.dp2px(this,4f)
        paramsSix.topMargin=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_six).layoutParams=paramsSix

        // Only the first six entries are used, index 0 to 5 filling tiles one to six; extra
        // entries are ignored and tiles without an entry keep their earlier image and listener.
        list.forEachIndexed { index, entity ->
            when(index){
                0->{
                    // type "2" is drawn as video: the play icon shows and the cover of the first
                    // video loads. Other types load the first resource picture and hide the icon.
                    // With no resources the image is left as it was.
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_one).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_one))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_one))
                        }
                        findViewById<ImageView>(R.id.iv_video_one).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_one).setOnClickListener {
                        // Taps on entries with an empty mediumId do nothing; others report and
                        // open the post detail.
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                1->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_two).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_two))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_two))
                        }
                        findViewById<ImageView>(R.id.iv_video_two).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_two).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                2->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_three).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_three))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_three))
                        }
                        findViewById<ImageView>(R.id.iv_video_three).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_three).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                3->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_four).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_four))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_four))
                        }
                        findViewById<ImageView>(R.id.iv_video_four).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_four).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                4->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_five).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_five))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_five))
                        }
                        findViewById<ImageView>(R.id.iv_video_five).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_five).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                5->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_six).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_six))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_six))
                        }
                        findViewById<ImageView>(R.id.iv_video_six).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_six).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
            }

        }
    }

    // Click handler for the views of the selected moment layout; only moments with a medium id open the detail page
    private fun momentClickListener(momentEntity: MomentEntity) = View.OnClickListener {
        // Same steps as the per-tile listeners in initMomentSelectedLayout; mGoodsDetail is read
        // with !! for the report.
        if (momentEntity.mediumId.isNotEmpty()) {
            UmengUtils.clickItemCircleDetail(this, mGoodsId, mGoodsDetail!!.itemName, momentEntity.mediumId)
            jumpToMomentDetailActivity(momentEntity)
        }
    }

    // Marks the next tab selection as caused by the user touching the tab layout
    private val tabTouchListener = View.OnTouchListener { _, _ ->
        isTabActionFromClick = true
        false
    }

    private fun initRecommendList() {
        // Binds a two-column grid to HomeAdapter2Lines showing at most 20 of mDatas, then requests
        // page curPage. Called on each successful detail result, so every load builds a new
        // adapter; onRecommendLoaded fills it.
        findViewById<RecyclerView>(R.id.rv_recommend).layoutManager = GridLayoutManager(this, 2)
        if (mDatas.size > 20) {
            // subList is a view of mDatas, not a copy, so changes to mDatas show through.
            val t = mDatas.subList(0, 20)
            lastAdapter = HomeAdapter2Lines(this, t)
        } else {
            lastAdapter = HomeAdapter2Lines(this, mDatas)
        }
        (lastAdapter as HomeAdapter2Lines).setOnCartClickListener(RecommendCartClickListener())
        // A tapped recommendation starts a new detail screen with only goodsId, so the other
        // extras read as empty strings.
        lastAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", (adapter.data[position] as GoodsEntity).id)
            startActivity(intent)
        }
        lastAdapter.setEnableLoadMore(true)
        lastAdapter.bindToRecyclerView(findViewById(R.id.rv_recommend))
        lastAdapter.disableLoadMoreIfNotFullPage()
        findViewById<RecyclerView>(R.id.rv_recommend).adapter = lastAdapter
        loadLastProduct()
    }

    private fun initStateBar() {
        // Transparent status bar with dark icons, drawn over the cover.
        ImmersionBar.with(this).statusBarDarkFont(true).transparentStatusBar().init()
    }

    private fun initSwipe() {
        // Pull to refresh reloads everything through refresh; initViewData stops the spinner when
        // the detail result arrives.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            refresh()
        }
    }


    //初始化商品
    private fun initViewData(result: ApiResult<GoodsEntity>) {
        // The spinner stops for every result, success or not.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        // 200 is success; 7005 shows an upgrade message and every other code the expired message,
        // in the branch at the end.
        if (result.code == 200) {
            val data = result.data
            mGoodsDetail = data
            // initFlashSale and setupActiveValue read mGoodsDetail, so it is assigned first; both
            // accept a null detail.
            initFlashSale()
            setupActiveValue()
            if (data != null) {
                // Joinable groups are queried only for group goods whose template has isRandomShow
                // "1"; the answer goes to onGrouponListLoaded.
                if (data.isGroupon && data.grouponTemplateDTO != null && data.grouponTemplateDTO.isRandomShow == "1") {
                    mViewModel.queryRandomGroupon(data.grouponTemplateDTO.id, mGoodsId)
                }
                // Leader progress needs a non-guest user and both dist-groupon objects; otherwise
                // the block hides at once.
                if (data.isDistGroupon && data.distGrouponTemplateDTO != null && data.distGrouponItemDTO != null && !KiddoApplication.isGuest()) {
                    mViewModel.queryDistGroupProgress(mGoodsId, data.distGrouponTemplateDTO.id)
                } else {
                    findViewById<View>(R.id.layout_dist_groupon_progress).visibility = View.GONE
                }
                // setupGoodCover hides the empty view and rebuilds the cover banner.
                setupGoodCover(data)
                // isFavor "1" starts the heart selected; the favor tap reads this state to choose
                // favor or cancel.
                if (data.isFavor == "1") {
                    findViewById<ImageView>(R.id.iv_favorite).isSelected = true
                    findViewById<TextView>(R.id.tv_favorite).text = "已收藏"
                } else {
                    findViewById<ImageView>(R.id.iv_favorite).isSelected = false
                    findViewById<TextView>(R.id.tv_favorite).text = "收藏"
                }

                // Warm-up, isPreHot "1" with the device clock strictly inside the warm-up window,
                // overrides every sale mode: only the pre-sale label, reminder button and
                // add-to-cart show, with add-to-cart hidden for MN packages and itemType "4". This
                // check uses System.currentTimeMillis, not the server nowTime.
                if (data.isPreHot == "1"
                    && System.currentTimeMillis() > data.preHotStartTime
                    && System.currentTimeMillis() < data.preHotEndTime
                ) {
                    findViewById<TextView>(R.id.tv_goods_xiajia).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_goods_free).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_goods_pre_sale).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_pre_sale_tip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_add_cart).visibility = if (data.isMnPackage || data.itemType == "4") View.GONE else View.VISIBLE
                    findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_groupon_personal_buy).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_groupon_open).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_add_cart).isEnabled = true
                    // Sale time in the pattern MM月dd日 HH:mm:ss followed by 开售.
                    findViewById<TextView>(R.id.tv_goods_pre_sale).text = DateUtils.getDateToString(data.preHotEndTime, "MM月dd日 HH:mm:ss") + "开售"
                    if (data.isPreHotRemind) {
                        findViewById<TextView>(R.id.tv_pre_sale_tip).text = "已设置提醒"
                        findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = true
                    } else {
                        findViewById<TextView>(R.id.tv_pre_sale_tip).text = "开售提醒"
                        findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = false
                    }
                    // The timer runs to the warm-up end. onTick rewrites the same end-time text,
                    // and onFinish cancels the timer without reloading the page.
                    preSaleTimer = KiddolActivityCountDownTimer(this, data.preHotEndTime - System.currentTimeMillis(), 1000).apply {
                            setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
                                override fun onTick(millisUntilFinished: Long) {
                                    mGoodsDetail?.let { detail ->
                                        findViewById<TextView>(R.id.tv_goods_pre_sale).text = DateUtils.getDateToString(detail.preHotEndTime, "MM月dd日 HH:mm:ss") + "开售"
                                    }
                                }

                                override fun onFinish() {
                                    preSaleTimer?.cancel()
                                    isAnimationingBuyBtn = false
                                }
                            })
                        }
                    preSaleTimer?.start()
                } else {
                    // Group mode: a normal group counts only while server nowTime is strictly
                    // inside its window, a super group whenever both objects exist. Super groups
                    // then pick a layout by openTypeList size: more than one gives direct buy,
                    // paid open and free open; exactly one gives direct buy plus that open type;
                    // none gives direct buy alone.
                    if (data.isGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null && data.grouponTemplateDTO.nowTime > data.grouponTemplateDTO.startTime && data.grouponTemplateDTO.nowTime < data.grouponTemplateDTO.endTime
                        || data.isSuperGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null
                    ) {
                        findViewById<TextView>(R.id.tv_add_cart).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_groupon_personal_buy).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_groupon_open).visibility = View.VISIBLE
                        if (data.isSuperGroupon) {
                            findViewById<View>(R.id.layout_super_groupon_rule).visibility = View.VISIBLE
                            findViewById<View>(R.id.layout_add_cart).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_groupon_personal_buy).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_groupon_open).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_super_groupon_rule).text = data.grouponTemplateDTO.grouponRule
                            if (data.grouponTemplateDTO.openTypeList.size > 1) {
                                findViewById<LinearLayout>(R.id.ll_super_group_two).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_super_group_all).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_super_group_all_sub).visibility = View.VISIBLE
                                // Price buttons add 起 when min and max differ and the max is
                                // positive; member 9900 with max 12900 shows ￥99 then 起 and 直接购买
                                // on the next line.
                                if (KiddoApplication.isMemberUser() && data.memberPrice > 0) {
                                    modifyPriceBtn(
                                        findViewById<TextView>(R.id.tv_super_groupon_all_personal_buy),
                                        data.memberPrice,
                                        if (data.memberPrice == data.maxMemberPrice || !(data.maxMemberPrice > 0)) "\n直接购买" else "起\n直接购买"
                                    )
                                } else {
                                    modifyPriceBtn(
                                        findViewById<TextView>(R.id.tv_super_groupon_all_personal_buy),
                                        data.retailPrice,
                                        if (data.retailPrice == data.maxRetailPrice || !(data.maxRetailPrice > 0)) "\n直接购买" else "起\n直接购买"
                                    )
                                }
                                if (KiddoApplication.isMemberUser() && data.grouponItemDTO.minMemberPrice > 0) {
                                    modifyPriceBtn(
                                        findViewById<TextView>(R.id.tv_super_groupon_all_open)
                                        , data.grouponItemDTO.minMemberPrice,
                                        if (data.grouponItemDTO.minMemberPrice == data.grouponItemDTO.maxMemberPrice || !(data.grouponItemDTO.maxMemberPrice > 0)) "\n我要开团" else "起\n我要开团"
                                    )
                                } else {
                                    modifyPriceBtn(
                                        findViewById<TextView>(R.id.tv_super_groupon_all_open)
                                        , data.grouponItemDTO.minSalePrice,
                                        if (data.grouponItemDTO.minSalePrice == data.grouponItemDTO.maxSalePrice || !(data.grouponItemDTO.maxSalePrice > 0)) "\n我要开团" else "起\n我要开团"
                                    )
                                }
                                findViewById<TextView>(R.id.tv_super_groupon_all_open_free).text = "免费开团"
                                // The buttons map to dialog types 8 direct buy and 12 paid open;
                                // the free button goes through confirmFreeOpenSuperGroup.
                                findViewById<TextView>(R.id.tv_super_groupon_all_personal_buy).setOnClickListener(onOpenSku8Click)
                                findViewById<TextView>(R.id.tv_super_groupon_all_open).setOnClickListener(onOpenSku12Click)
                                findViewById<TextView>(R.id.tv_super_groupon_all_open_free).setOnClickListener(onFreeOpenGroupClick(data))
                            } else if (data.grouponTemplateDTO.openTypeList.size == 1) {
                                findViewById<LinearLayout>(R.id.ll_super_group_two).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_super_group_all).visibility = View.GONE
                                if (KiddoApplication.isMemberUser() && data.memberPrice > 0) {
                                    modifyPriceBtn(findViewById<TextView>(R.id.tv_super_groupon_two_personal_buy)
                                        , data.memberPrice
                                        , if (data.memberPrice == data.maxMemberPrice || !(data.maxMemberPrice > 0)) "\n单独购买" else "起\n单独购买")
                                } else {
                                    modifyPriceBtn(findViewById<TextView>(R.id.tv_super_groupon_two_personal_buy)
                                        , data.retailPrice
                                        , if (data.retailPrice == data.maxRetailPrice || !(data.maxRetailPrice > 0)) "\n单独购买" else "起\n单独购买")
                                }
                                // Single-type layout buys with dialog type 11, which
                                // onSkuConfirmClick handles like 8.
                                findViewById<TextView>(R.id.tv_super_groupon_two_personal_buy).setOnClickListener(onOpenSku11Click)

                                // openTypeList[0] "1" is a paid open with its price, "2" a free
                                // open; other values leave the button untouched.
                                when (data.grouponTemplateDTO.openTypeList[0]) {
                                    "1" -> {
                                        if (KiddoApplication.isMemberUser() && data.grouponItemDTO.minMemberPrice > 0) {
                                            modifyPriceBtn(
                                                findViewById<TextView>(R.id.tv_super_groupon_two_open)
                                                , data.grouponItemDTO.minMemberPrice,
                                                if (data.grouponItemDTO.minMemberPrice == data.grouponItemDTO.maxMemberPrice || !(data.grouponItemDTO.maxMemberPrice > 0)) "\n我要开团" else "起\n我要开团")
                                        } else {
                                            modifyPriceBtn(
                                                findViewById<TextView>(R.id.tv_super_groupon_two_open)
                                                , data.grouponItemDTO.minSalePrice,
                                                if (data.grouponItemDTO.minSalePrice == data.grouponItemDTO.maxSalePrice || !(data.grouponItemDTO.maxSalePrice > 0)) "\n我要开团" else "起\n我要开团")
                                        }
                                        findViewById<TextView>(R.id.tv_super_groupon_two_open).setOnClickListener(onOpenSku12Click)
                                    }
                                    "2" -> {
                                        findViewById<TextView>(R.id.tv_super_groupon_two_open).text = "免费开团"
                                        findViewById<TextView>(R.id.tv_super_groupon_two_open).setOnClickListener(onFreeOpenGroupClick(data))
                                    }
                                }
                            } else {
                                findViewById<LinearLayout>(R.id.ll_super_group_all).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_super_group_two).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_super_group_all_sub).visibility = View.GONE
                                // Nested conditions pick the member or retail price and its own
                                // max, then add 起 only when that range is real.
                                modifyPriceBtn(findViewById<TextView>(R.id.tv_super_groupon_all_personal_buy)
                                    , if (KiddoApplication.isMemberUser() && data.memberPrice > 0) data.memberPrice else data.retailPrice
                                    , if (if (KiddoApplication.isMemberUser() && data.memberPrice > 0) data.memberPrice == data.maxMemberPrice || !(data.maxMemberPrice > 0) else data.retailPrice == data.maxRetailPrice || !(data.maxRetailPrice > 0)) "\n直接购买" else "起\n直接购买")
                                findViewById<TextView>(R.id.tv_super_groupon_all_personal_buy).setOnClickListener(onOpenSku8Click)
                            }
                        } else {
                            // Normal group layout: personal buy and open-group buttons with
                            // prices, plus the add-cart entry.
                            findViewById<View>(R.id.layout_super_groupon_rule).visibility = View.GONE
                            findViewById<View>(R.id.layout_add_cart).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_groupon_personal_buy).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_groupon_open).visibility = View.VISIBLE
                            if (KiddoApplication.isMemberUser() && data.memberPrice > 0) {
                                // 价格相同 或 最大会员价小于等于0
                                if (data.memberPrice == data.maxMemberPrice || !(data.maxMemberPrice > 0)) {
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).text = ""
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.memberPrice / 100), 16F))
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).append("\n单独购买")
                                } else {
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).text = ""
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.memberPrice / 100), 16F))
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).append("起\n单独购买")
                                }
                            } else {
                                // 价格相同 或 最大零售价小于等于0
                                if (data.retailPrice == data.maxRetailPrice || !(data.maxRetailPrice > 0)) {
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).text = ""
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100), 16F))
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).append("\n单独购买")
                                } else {
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).text = ""
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100), 16F))
                                    findViewById<TextView>(R.id.tv_groupon_personal_buy).append("起\n单独购买")
                                }
                            }
                            if (KiddoApplication.isMemberUser() && data.grouponItemDTO.minMemberPrice > 0) {
                                if (data.grouponItemDTO.minMemberPrice == data.grouponItemDTO.maxMemberPrice || !(data.grouponItemDTO.maxMemberPrice > 0)) {
                                    findViewById<TextView>(R.id.tv_groupon_open).text = ""
                                    findViewById<TextView>(R.id.tv_groupon_open).append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.minMemberPrice / 100), 16F))
                                    findViewById<TextView>(R.id.tv_groupon_open).append("\n我要开团")
                                } else {
                                    findViewById<TextView>(R.id.tv_groupon_open).text = ""
                                    findViewById<TextView>(R.id.tv_groupon_open).append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.minMemberPrice / 100), 16F))
                                    findViewById<TextView>(R.id.tv_groupon_open).append("起\n我要开团")
                                }
                            } else {
                                if (data.grouponItemDTO.minSalePrice == data.grouponItemDTO.maxSalePrice || !(data.grouponItemDTO.maxSalePrice > 0)) {
                                    findViewById<TextView>(R.id.tv_groupon_open).text = ""
                                    findViewById<TextView>(R.id.tv_groupon_open).append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.minSalePrice / 100), 16F))
                                    findViewById<TextView>(R.id.tv_groupon_open).append("\n我要开团")
                                } else {
                                    findViewById<TextView>(R.id.tv_groupon_open).text = ""
                                    findViewById<TextView>(R.id.tv_groupon_open).append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.minSalePrice / 100), 16F))
                                    findViewById<TextView>(R.id.tv_groupon_open).append("起\n我要开团")
                                }

                            }
                        }
                    } else if (data.isDistGroupon && data.distGrouponTemplateDTO != null && data.distGrouponItemDTO != null) {
                        // Dist-groupon: every other bottom button hides and
                        // btn_dist_groupon_remind_or_buy acts as buy or reminder, depending on the
                        // time window and whether the user is the leader.
                        findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_add_cart).visibility = View.GONE
                        findViewById<View>(R.id.layout_super_groupon_rule).visibility = View.GONE
                        findViewById<View>(R.id.layout_add_cart).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_groupon_personal_buy).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_groupon_open).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_super_group_two).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_super_group_all).visibility = View.GONE
                        // Inside the window leaders see 自购省 with the min commission, 起 when min
                        // and max differ, plus a share button; others see the buy price. Both use
                        // onBuyNowClick, dialog type 14.
                        if (data.distGrouponTemplateDTO.nowTime > data.distGrouponTemplateDTO.startTime && data.distGrouponTemplateDTO.nowTime < data.distGrouponTemplateDTO.endTime) {
                            findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_red_11)
                            if (data.isDistGroupLeader) {
                                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).visibility = View.VISIBLE
                                //自购省
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (data.distGrouponItemDTO.minCommission == data.distGrouponItemDTO.maxCommission) "自购省\n￥" + TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minCommission / 100)
                                else "自购省\n￥" + TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minCommission / 100) + "起"
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).setBackgroundResource(R.drawable.shape_good_detail_zigousheng)
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).setOnClickListener(onBuyNowClick)
                                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).setOnClickListener(onShareClick)
                            } else {
                                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).visibility = View.GONE
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = ""
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (KiddoApplication.isMemberUser()) {
                                    if (data.distGrouponItemDTO.minMemberPrice != data.distGrouponItemDTO.maxMemberPrice)
                                        "立即购买￥" + TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minMemberPrice / 100) + "起" else "立即购买￥" +
                                        TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minMemberPrice / 100)
                                } else {
                                    if (data.distGrouponItemDTO.minSalePrice != data.distGrouponItemDTO.maxSalePrice)
                                        "立即购买￥" + TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minSalePrice / 100) + "起" else "立即购买￥" +
                                        TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minSalePrice / 100)
                                }
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).setOnClickListener(onBuyNowClick)
                            }
                        } else {
                            // Outside the window the button is a reminder showing its state and
                            // the start time. Leaders and others use different handlers with the
                            // same steps, and a set reminder for non-leaders gets the orange
                            // background.
                            if (data.isDistGroupLeader) {
                                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).visibility = View.VISIBLE
                                if (data.distGrouponIsRemind) {
                                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
                                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (DateUtils.isToDay(data.distGrouponTemplateDTO.startTime)) {
                                        "已设置提醒\n今日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else if (DateUtils.isNextDay(data.distGrouponTemplateDTO.startTime)) {
                                        "已设置提醒\n明日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else {
                                        "已设置提醒\n" + DateUtils.formatCNMDHm(data.distGrouponTemplateDTO.startTime)
                                    }
                                } else {
                                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
                                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (DateUtils.isToDay(data.distGrouponTemplateDTO.startTime)) {
                                        "开售提醒\n今日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else if (DateUtils.isNextDay(data.distGrouponTemplateDTO.startTime)) {
                                        "开售提醒\n明日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else {
                                        "开售提醒\n" + DateUtils.formatCNMDHm(data.distGrouponTemplateDTO.startTime)
                                    }
                                }
                                // data is the same object as mGoodsDetail, so the toggled reminder
                                // flag is kept until the next load.
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).setOnClickListener { onDistGrouponRemindClick(data) }
                                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).setOnClickListener(onShareClick)
                            } else {
                                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).visibility = View.GONE
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = ""
                                if (data.distGrouponIsRemind) {
                                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_orange)
                                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (DateUtils.isToDay(data.distGrouponTemplateDTO.startTime)) {
                                        "已设置提醒\n今日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else if (DateUtils.isNextDay(data.distGrouponTemplateDTO.startTime)) {
                                        "已设置提醒\n明日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else {
                                        "已设置提醒\n" + DateUtils.formatCNMDHm(data.distGrouponTemplateDTO.startTime)
                                    }
                                } else {
                                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
                                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (DateUtils.isToDay(data.distGrouponTemplateDTO.startTime)) {
                                        "开售提醒\n今日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else if (DateUtils.isNextDay(data.distGrouponTemplateDTO.startTime)) {
                                        "开售提醒\n明日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else {
                                        "开售提醒\n" + DateUtils.formatCNMDHm(data.distGrouponTemplateDTO.startTime)
                                    }
                                }
                                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).setOnClickListener { onDistGrouponRemindButtonClick(data) }
                            }
                        }
                    } else {
                        // Plain goods: buy and add cart, with add cart hidden for MN packages and
                        // itemType "4".
                        findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
                        findViewById<View>(R.id.layout_super_groupon_rule).visibility = View.GONE
                        findViewById<View>(R.id.layout_add_cart).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_groupon_personal_buy).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_groupon_open).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_super_group_two).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_super_group_all).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_add_cart).visibility = if (data.isMnPackage || data.itemType == "4") View.GONE else View.VISIBLE
                    }

                    // Outside warm-up the pre-sale label and reminder are always hidden.
                    findViewById<TextView>(R.id.tv_goods_pre_sale).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pre_sale_tip).visibility = View.GONE
                    // status "4", the value of GOODS_XIAJIA, disables every purchase button and
                    // shows the off-shelf label; favorite stays enabled.
                    if (data.status == "4") {
                        findViewById<TextView>(R.id.tv_goods_xiajia).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_goods_free).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_buy).isEnabled = false
                        findViewById<TextView>(R.id.tv_add_cart).isEnabled = false
                        findViewById<TextView>(R.id.tv_groupon_personal_buy).isEnabled = false
                        findViewById<TextView>(R.id.tv_groupon_open).isEnabled = false
                        findViewById<TextView>(R.id.tv_super_groupon_all_personal_buy).isEnabled = false
                        findViewById<TextView>(R.id.tv_super_groupon_all_open_free).isEnabled = false
                        findViewById<TextView>(R.id.tv_super_groupon_all_open).isEnabled = false
                        findViewById<TextView>(R.id.tv_super_groupon_two_personal_buy).isEnabled = false
                        findViewById<TextView>(R.id.tv_super_groupon_two_open).isEnabled = false
                        findViewById<View>(R.id.layout_favorite).isEnabled = true
                    } else {
                        findViewById<TextView>(R.id.tv_goods_xiajia).visibility = View.GONE
                        val buttonsEnabled: Boolean
                        // 如果是组合商品 自行处理
                        if (data.itemType == "2") {
                            // itemType "2" disables purchase and favorite and shows tv_goods_free.
                            // MN packages keep buy disabled with a two-line note and gray
                            // background. Other goods enable everything, and buttonsEnabled
                            // carries the choice to the remaining buttons.
                            buttonsEnabled = false
                            findViewById<TextView>(R.id.tv_goods_free).visibility = View.VISIBLE
                            findViewById<View>(R.id.layout_favorite).isEnabled = false
                            findViewById<TextView>(R.id.tv_buy).isEnabled = false
                        } else {
                            if (data.isMnPackage) {
                                findViewById<TextView>(R.id.tv_buy).isEnabled = false

                                findViewById<TextView>(R.id.tv_buy).setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
                                // The first span range, 0 to 9, covers exactly the nine characters
                                // of the first line; the second line from 暂 to the end is 12sp.
                                val spannableString = SpannableString("请去任选活动页购买\n暂不支持单独购买")
                                val absoluteSize14 = AbsoluteSizeSpan(AppUtils.sp2px(14f))
                                spannableString.setSpan(absoluteSize14, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                val absoluteSize12 = AbsoluteSizeSpan(AppUtils.sp2px(12f))
                                val indexIp = spannableString.indexOf("暂", 0, false)
                                spannableString.setSpan(absoluteSize12, indexIp, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                findViewById<TextView>(R.id.tv_buy).setTextColor(Color.parseColor("#000000"))
                                findViewById<TextView>(R.id.tv_buy).text = spannableString
                                buttonsEnabled = true
                            } else {
                                buttonsEnabled = true
                                findViewById<TextView>(R.id.tv_buy).isEnabled = true
                            }
                            findViewById<TextView>(R.id.tv_goods_free).visibility = View.GONE
                            findViewById<View>(R.id.layout_favorite).isEnabled = true
                        }
                        findViewById<TextView>(R.id.tv_add_cart).isEnabled = buttonsEnabled
                        findViewById<TextView>(R.id.tv_groupon_personal_buy).isEnabled = buttonsEnabled
                        findViewById<TextView>(R.id.tv_super_groupon_all_personal_buy).isEnabled = buttonsEnabled
                        findViewById<TextView>(R.id.tv_super_groupon_all_open_free).isEnabled = buttonsEnabled
                        findViewById<TextView>(R.id.tv_super_groupon_all_open).isEnabled = buttonsEnabled
                        findViewById<TextView>(R.id.tv_super_groupon_two_personal_buy).isEnabled = buttonsEnabled
                        findViewById<TextView>(R.id.tv_super_groupon_two_open).isEnabled = buttonsEnabled
                        findViewById<TextView>(R.id.tv_groupon_open).isEnabled = buttonsEnabled
                    }

                    // 是否是保税商品
                    if (data.itemType == "3") {
                        // Bonded goods, itemType "3": isContainRate "0" shows an estimated tax, a
                        // range when min and max differ, so 350 and 800 read 预计3.5~8元. Members use
                        // member rates while minMemberRatePrice is positive, others sale rates;
                        // with none positive it reads 预计0元. "1" says tax is included.
                        if (data.isContainRate == "0") {
                            findViewById<TextView>(R.id.tv_import_fee).text = if (KiddoApplication.isMemberUser() && data.minMemberRatePrice > 0) if (data.minMemberRatePrice != data.maxMemberRatePrice) "进口税：预计" + TextFormat.formatDoubleMaxTwoDecimal(data.minMemberRatePrice / 100) +
                                '~' + TextFormat.formatDoubleMaxTwoDecimal(data.maxMemberRatePrice / 100) + '元' else "进口税：预计" +
                                TextFormat.formatDoubleMaxTwoDecimal(data.minMemberRatePrice / 100) +
                                '元' else if (data.minSaleRatePrice > 0) if (data.minSaleRatePrice != data.maxSaleRatePrice) "进口税：预计" + TextFormat.formatDoubleMaxTwoDecimal(data.minSaleRatePrice / 100) +
                                '~' + TextFormat.formatDoubleMaxTwoDecimal(data.maxSaleRatePrice / 100) + '元' else "进口税：预计" +
                                TextFormat.formatDoubleMaxTwoDecimal(data.minSaleRatePrice / 100) +
                                '元' else "进口税：预计0元"
                            findViewById<TextView>(R.id.tv_import_fee).setOnClickListener(onImportFeeClick)
                            findViewById<TextView>(R.id.tv_import_fee).visibility = View.VISIBLE
                        } else if (data.isContainRate == "1") {
                            findViewById<TextView>(R.id.tv_import_fee).text = "进口税：商品价格已包税"
                            findViewById<TextView>(R.id.tv_import_fee).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_import_fee).setOnClickListener(onTaxIncludedClick)
                        } else {
                            findViewById<TextView>(R.id.tv_import_fee).visibility = View.GONE
                        }
                        // borderType "2" shows the bonded-warehouse label, "3" the overseas-direct
                        // label; other values hide it.
                        when (data.borderType) {
                            "2" -> {
                                findViewById<TextView>(R.id.tv_import).text = "跨境商品-保税仓发货"
                                findViewById<TextView>(R.id.tv_import).visibility = View.VISIBLE
                            }
                            "3" -> {
                                findViewById<TextView>(R.id.tv_import).text = "跨境商品-海外直邮"
                                findViewById<TextView>(R.id.tv_import).visibility = View.VISIBLE
                            }
                            else -> {
                                findViewById<TextView>(R.id.tv_import).visibility = View.GONE
                            }
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_import_fee).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_import).visibility = View.GONE
                    }
                }

                // Non-members see the spend needed to upgrade: consumeThreshold in cents, 50000
                // showing 500, and the grade name.
                if (KiddoApplication.isMemberUser()) {
                    findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tip).text = "累计消费" + TextFormat.formatDoubleMaxTwoDecimal(data.consumeThreshold / 100) + "元即升级为" +
                        data.gradeName + "，购物享会员优惠"
                }

                //是否开启预售
                if (data.isPresale == "1") {
                    // Pre-sale shows a delivery date when deliveryTime is positive, otherwise a
                    // delay in days after payment; with neither, the previous text stays.
                    findViewById<View>(R.id.layout_pre_sale).visibility = View.VISIBLE
                    if (data.deliveryTime > 0) {
                        findViewById<TextView>(R.id.tv_pre_sale).text = DateUtils.getDateToString(data.deliveryTime, "MM月dd日") + "开始发货"
                    } else if (!TextUtils.isEmpty(data.deliveryDay)) {
                        findViewById<TextView>(R.id.tv_pre_sale).text = "付款" + data.deliveryDay + "天后发货"
                    }
                } else {
                    findViewById<View>(R.id.layout_pre_sale).visibility = View.GONE
                }

                // Dist-groupon goods hide every normal price block; their price is drawn in
                // layout_dist_groupon below.
                if (data.isDistGroupon) {
                    findViewById<View>(R.id.layout_original_price).visibility = View.GONE
                    findViewById<View>(R.id.layout_member).visibility = View.GONE
                    findViewById<View>(R.id.layout_price_0).visibility = View.GONE
                    findViewById<View>(R.id.layout_price_1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_new_update_tips).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_original_update_tips).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_discount_price_start).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_share_profile).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_up_level_profile).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_price_original_new).visibility = View.GONE
                } else {
                    // Group goods hide the old price rows. With the new price version, priceInfo
                    // entries fill slots by index: "1" the start price, which also hides the
                    // struck mark price, "2" the share profit, "3" the upgrade profit.
                    if (data.isGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null && data.grouponTemplateDTO.nowTime > data.grouponTemplateDTO.startTime && data.grouponTemplateDTO.nowTime < data.grouponTemplateDTO.endTime
                        || data.isSuperGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null
                    ) {
                        findViewById<View>(R.id.layout_original_price).visibility = View.GONE
                        findViewById<View>(R.id.layout_member).visibility = View.GONE
                        findViewById<View>(R.id.layout_price_0).visibility = View.GONE
                        findViewById<View>(R.id.layout_price_1).visibility = View.GONE
                        if (data.isNewPriceVersion) {
                            findViewById<LinearLayout>(R.id.ll_new_update_tips).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_original_update_tips).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_discount_price_start).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.cl_share_profile).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_up_level_profile).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_price_original_new).visibility = View.VISIBLE
                            data.priceInfo.forEach {
                                it.run {
                                    when (index) {
                                        "1" -> {
                                            findViewById<TextView>(R.id.tv_discount_price_start).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.tv_price_original_new).visibility = View.GONE
                                            updatePriceAndTip(findViewById<TextView>(R.id.tv_discount_price_start), this, 15f)
                                        }
                                        "2" -> {
                                            findViewById<ConstraintLayout>(R.id.cl_share_profile).visibility = View.VISIBLE
                                            updatePriceAndTip(
                                                findViewById<TextView>(R.id.tv_share_profile)
                                                , this
                                                , 15f
                                                , Setting.gradeCode == "3"
                                            )
                                        }
                                        "3" -> {
                                            findViewById<TextView>(R.id.tv_up_level_profile).visibility = View.VISIBLE
                                            updatePriceAndTip(findViewById<TextView>(R.id.tv_up_level_profile), this)
                                        }
                                        else -> {

                                        }
                                    }
                                }
                            }
                            if (data.isMarkPrice == "1") {
                                findViewById<TextView>(R.id.tv_price_original_new).text = ""
                                findViewById<TextView>(R.id.tv_price_original_new).append(LightSpanString.getTextSizeString("¥", 14F))
                                // Assigning paint.flags below replaces the other paint flags, so
                                // anti-aliasing is set again together with strike-through.
                                findViewById<TextView>(R.id.tv_price_original_new).append(TextFormat.formatDoubleMaxTwoDecimal(data.markPrice / 100))
                                //设置中划线
                                findViewById<TextView>(R.id.tv_price_original_new).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                            } else {
                                findViewById<TextView>(R.id.tv_price_original_new).visibility = View.GONE
                            }
                            // layout_new_price is only made visible here and is never hidden by
                            // this method.
                            if (data.isShowRetailPrice || findViewById<TextView>(R.id.tv_price_original_new).visibility == View.VISIBLE || findViewById<TextView>(R.id.tv_discount_price_start).visibility == View.VISIBLE) {
                                findViewById<View>(R.id.layout_new_price).visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.ll_new_update_tips).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_original_update_tips).visibility = View.VISIBLE
                        }
                        // The K-gold line shows only for isKaMember users with a positive
                        // maxProfitSubsidizePrice and kPrice true.
                        if (KiddoApplication.isKaMember() && data.grouponItemDTO.maxProfitSubsidizePrice > 0 && data.kPrice == true) {//展示K金
                            findViewById<TextView>(R.id.tv_sub_price).text = "最高可得K金" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.maxProfitSubsidizePrice / 100)
                            findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_sub_price).text = ""
                            findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                        }
                    } else if (data.isNewPriceVersion) {
                        // Non-group new-price layout: the same priceInfo slots, plus tv_new_price
                        // with retailPriceDesc and the retail price or range at 20, 9900 and 12900
                        // reading 99~129.
                        findViewById<LinearLayout>(R.id.ll_new_update_tips).visibility = View.VISIBLE
                        findViewById<View>(R.id.layout_original_price).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_original_update_tips).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_discount_price_start).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.cl_share_profile).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_up_level_profile).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_price_original_new).visibility = View.VISIBLE
                        data.priceInfo.forEach {
                            it.run {
                                when (index) {
                                    "1" -> {
                                        findViewById<TextView>(R.id.tv_discount_price_start).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_price_original_new).visibility = View.GONE
                                        updatePriceAndTip(findViewById<TextView>(R.id.tv_discount_price_start), this, 15f)
                                    }
                                    "2" -> {
                                        findViewById<ConstraintLayout>(R.id.cl_share_profile).visibility = View.VISIBLE
                                        updatePriceAndTip(
                                            findViewById<TextView>(R.id.tv_share_profile)
                                            , this
                                            , 15f
                                            , Setting.gradeCode == "3"
                                        )
                                    }
                                    "3" -> {
                                        findViewById<TextView>(R.id.tv_up_level_profile).visibility = View.VISIBLE
                                        updatePriceAndTip(findViewById<TextView>(R.id.tv_up_level_profile), this)
                                    }
                                    else -> {

                                    }
                                }
                            }
                        }
                        findViewById<TextView>(R.id.tv_new_price).visibility = if (data.isShowRetailPrice) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.tv_new_price).text = ""
                        findViewById<TextView>(R.id.tv_new_price).append(data.retailPriceDesc)
                        findViewById<TextView>(R.id.tv_new_price).append(
                            LightSpanString.getTextSizeString(
                                if (data.retailPrice == data.maxRetailPrice || data.maxRetailPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                    data.retailPrice / 100
                                ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxRetailPrice / 100), 20F
                            )
                        )
                        if (data.isMarkPrice == "1") {
                            findViewById<TextView>(R.id.tv_price_original_new).text = ""
                            findViewById<TextView>(R.id.tv_price_original_new).append(LightSpanString.getTextSizeString("¥", 14F))
                            findViewById<TextView>(R.id.tv_price_original_new).append(TextFormat.formatDoubleMaxTwoDecimal(data.markPrice / 100))
                            //设置中划线
                            findViewById<TextView>(R.id.tv_price_original_new).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        } else {
                            findViewById<TextView>(R.id.tv_price_original_new).visibility = View.GONE
                        }
                        if (KiddoApplication.isKaMember() && data.kPrice == true) {//展示K金
                            if (data.maxProfitSubsidizePrice > 0) {
                                findViewById<TextView>(R.id.tv_sub_price).text = "最高可得K金" + TextFormat.formatDoubleMaxTwoDecimal(data.maxProfitSubsidizePrice / 100)
                                findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.tv_sub_price).text = ""
                                findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_sub_price).text = ""
                            findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                        }
                        if (data.isShowRetailPrice || findViewById<TextView>(R.id.tv_price_original_new).visibility == View.VISIBLE || findViewById<TextView>(R.id.tv_discount_price_start).visibility == View.VISIBLE) {
                            findViewById<View>(R.id.layout_new_price).visibility = View.VISIBLE
                        }
                    } else {
                        // Old price layout: members with a positive member price see it large with
                        // the grade name and the sale price small; others see the retail price
                        // large and, when isOpenMemberPrice is "1", the member price as a hint.
                        // Ranges use ~ when the max differs and is positive.
                        findViewById<View>(R.id.layout_original_price).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_original_update_tips).visibility = View.VISIBLE
                        findViewById<View>(R.id.layout_new_price).visibility = View.GONE
                        findViewById<View>(R.id.layout_price_0).visibility = View.VISIBLE
                        findViewById<View>(R.id.layout_price_1).visibility = View.VISIBLE
                        if (data.memberPrice > 0 && KiddoApplication.isMemberUser()) {
                            findViewById<View>(R.id.layout_member).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_grade_name).text = Setting.userInfo.gradeName + "价"
                            findViewById<TextView>(R.id.tv_member_price).text = ""
                            findViewById<TextView>(R.id.tv_member_price).append(LightSpanString.getTextSizeString("¥", 17F))
                            findViewById<TextView>(R.id.tv_member_price).append(
                                if (data.memberPrice == data.maxMemberPrice || data.maxMemberPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.memberPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                    data.memberPrice / 100
                                ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxMemberPrice / 100)
                            )
                            findViewById<TextView>(R.id.tv_price).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
                            findViewById<View>(R.id.layout_member_sale).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_price_sale).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_price_sale).text = ""
                            findViewById<TextView>(R.id.tv_price_sale).append("售价")
                            findViewById<TextView>(R.id.tv_price_sale).append(LightSpanString.getTextSizeString("¥", 10F))
                            findViewById<TextView>(R.id.tv_price_sale).append(
                                if (data.retailPrice == data.maxRetailPrice || data.maxRetailPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                    data.retailPrice / 100
                                ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxRetailPrice / 100)
                            )
                            if (data.isMarkPrice == "1") {
                                findViewById<TextView>(R.id.tv_price_original).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_price_original).text = ""
                                findViewById<TextView>(R.id.tv_price_original).append(LightSpanString.getTextSizeString("¥", 10F))
                                findViewById<TextView>(R.id.tv_price_original).append(TextFormat.formatDoubleMaxTwoDecimal(data.markPrice / 100))
                                //设置中划线
                                findViewById<TextView>(R.id.tv_price_original).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                            } else {
                                findViewById<TextView>(R.id.tv_price_original).visibility = View.GONE
                            }
                            if (KiddoApplication.isKaMember() && data.kPrice == true) {
                                if (data.maxProfitSubsidizePrice > 0) {
                                    findViewById<TextView>(R.id.tv_sub_price).text = "最高可得K金" + TextFormat.formatDoubleMaxTwoDecimal(data.maxProfitSubsidizePrice / 100)
                                    findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                                } else {
                                    findViewById<TextView>(R.id.tv_sub_price).text = ""
                                    findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                                }
                            } else {
                                findViewById<TextView>(R.id.tv_sub_price).text = ""
                                findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                            }
                        } else {
                            findViewById<View>(R.id.layout_member).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_price).text = ""
                            findViewById<TextView>(R.id.tv_price).append(LightSpanString.getTextSizeString("¥", 17F))
                            findViewById<TextView>(R.id.tv_price).append(
                                if (data.retailPrice == data.maxRetailPrice || data.maxRetailPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                    data.retailPrice / 100
                                ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxRetailPrice / 100)
                            )
                            findViewById<TextView>(R.id.tv_price_sale).visibility = View.GONE
                            if (data.isOpenMemberPrice == "1" && data.memberPrice > 0) {
                                findViewById<TextView>(R.id.tv_member_sale).text = ""
                                findViewById<TextView>(R.id.tv_member_sale).append(LightSpanString.getTextSizeString("￥", 10F))
                                findViewById<TextView>(R.id.tv_member_sale).append(
                                    if (data.memberPrice == data.maxMemberPrice || data.maxMemberPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.memberPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                        data.memberPrice / 100
                                    ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxMemberPrice / 100)
                                )
                                findViewById<View>(R.id.layout_member_sale).visibility = View.VISIBLE
                            } else {
                                findViewById<View>(R.id.layout_member_sale).visibility = View.GONE
                            }
                            if (data.isMarkPrice == "1") {
                                findViewById<TextView>(R.id.tv_price_original).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_price_original).text = ""
                                findViewById<TextView>(R.id.tv_price_original).append(LightSpanString.getTextSizeString("¥", 10F))
                                findViewById<TextView>(R.id.tv_price_original).append(TextFormat.formatDoubleMaxTwoDecimal(data.markPrice / 100))
                                //设置中划线
                                findViewById<TextView>(R.id.tv_price_original).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                            } else {
                                findViewById<TextView>(R.id.tv_price_original).visibility = View.GONE
                            }
                        }
                    }
                }

                // Promotion banner in priority: normal group with data, without a time check here,
                // then super group, limit-time buy, dist-groupon, else the coupon price query.
                if (data.isGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null) {
                    setupGroupViewOrData(data)
                } else {
                    if (data.isSuperGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null) {
                        findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.GONE
                        findViewById<View>(R.id.layout_limit_time_buying).visibility = View.GONE
                        findViewById<View>(R.id.view_limit_time_buying).visibility = View.GONE
                        findViewById<View>(R.id.layout_super_groupon).visibility = View.VISIBLE
                        findViewById<View>(R.id.layout_dist_groupon).visibility = View.GONE
                        findViewById<View>(R.id.view_dist_groupon).visibility = View.GONE
                        findViewById<View>(R.id.layout_groupon).visibility = View.GONE
                        findViewById<View>(R.id.layout_groupon_view).visibility = View.GONE
                        val grouponTemplate = data.grouponTemplateDTO
                        val grouponItem = data.grouponItemDTO
                        findViewById<TextView>(R.id.tv_super_groupon_title).text = grouponTemplate.tag
                        findViewById<TextView>(R.id.tv_super_groupon_price).text = ""
                        findViewById<TextView>(R.id.tv_super_groupon_price).append("￥")
                        if (KiddoApplication.isMemberUser() && grouponItem.minMemberPrice > 0) {
                            findViewById<TextView>(R.id.tv_super_groupon_price).append(LightSpanString.getTextSizeString(TextFormat.formatDoubleMaxTwoDecimal(grouponItem.minMemberPrice / 100), 24F))
                            if (grouponItem.minMemberPrice != grouponItem.maxMemberPrice) findViewById<TextView>(R.id.tv_super_groupon_price).append(LightSpanString.getTextSizeString(" 起", 13F))
                        } else {
                            findViewById<TextView>(R.id.tv_super_groupon_price).append(LightSpanString.getTextSizeString(TextFormat.formatDoubleMaxTwoDecimal(grouponItem.minSalePrice / 100), 24F))
                            if (grouponItem.minSalePrice != grouponItem.maxSalePrice) findViewById<TextView>(R.id.tv_super_groupon_price).append(LightSpanString.getTextSizeString(" 起", 13F))
                        }
                        //是否开团
                        if (grouponTemplate.nowTime > grouponTemplate.startTime && grouponTemplate.nowTime < grouponTemplate.endTime) {
                            findViewById<View>(R.id.layout_super_groupon).setBackgroundResource(R.drawable.bg_super_group_open)
                            findViewById<TextView>(R.id.tv_super_groupon_type).text = "距结束还剩"
                            superGroupTimer = KiddolActivityCountDownTimer(this, grouponTemplate.endTime - grouponTemplate.nowTime, 1000)

                            superGroupTimer?.start()
                        } else if (grouponTemplate.nowTime >= grouponTemplate.startTime) {
                            if (grouponTemplate.nowTime > grouponTemplate.endTime) {
                                findViewById<View>(R.id.layout_super_groupon).visibility = View.GONE
                            }
                        } else {
                            findViewById<View>(R.id.layout_super_groupon).setBackgroundResource(R.drawable.bg_super_group_off)
                            findViewById<TextView>(R.id.tv_super_groupon_type).text = "距开始还剩"
                            superGroupTimer = KiddolActivityCountDownTimer(this, grouponTemplate.startTime - grouponTemplate.nowTime, 1000)
                            superGroupTimer?.start()
                        }
                        // The tick keeps its own clock: it advances the template's nowTime by 1000
                        // each tick and shows start minus now or end minus now, so the display
                        // follows server time, not millisUntilFinished. The end branch reads the
                        // remainder before advancing. Past endTime it cancels; onFinish hides the
                        // banner.
                        superGroupTimer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
                            override fun onTick(millisUntilFinished: Long) {
                                mGoodsDetail?.let { detail ->
                                    val temp = detail.grouponTemplateDTO

                                    // 未开始时显示距开始时间，否则显示距结束时间
                                    findViewById<View>(R.id.layout_super_groupon).visibility = View.VISIBLE
                                    if (temp.nowTime < temp.startTime) {
                                        temp.nowTime += 1000
                                        findViewById<TextView>(R.id.tv_super_groupon_type).text = "距开始还剩"
                                        // The difference is in milliseconds; TimeFormat receives
                                        // seconds.
                                        val hours = temp.startTime - temp.nowTime
                                        findViewById<TextView>(R.id.tv_super_groupon_hh).text = TimeFormat.formatHour(hours / 1000)
                                        findViewById<TextView>(R.id.tv_super_groupon_mm).text = TimeFormat.formatMinute(hours / 1000)
                                        findViewById<TextView>(R.id.tv_super_groupon_ss).text = TimeFormat.formatSecond(hours / 1000)
                                    } else {
                                        findViewById<TextView>(R.id.tv_super_groupon_type).text = "距结束还剩"
                                        val hours = temp.endTime - temp.nowTime
                                        temp.nowTime += 1000
                                        findViewById<TextView>(R.id.tv_super_groupon_hh).text = TimeFormat.formatHour(hours / 1000)
                                        findViewById<TextView>(R.id.tv_super_groupon_mm).text = TimeFormat.formatMinute(hours / 1000)
                                        findViewById<TextView>(R.id.tv_super_groupon_ss).text = TimeFormat.formatSecond(hours / 1000)
                                        if (temp.nowTime > temp.endTime) {
                                            superGroupTimer?.cancel()
                                            isAnimationingBuyBtn = false
                                        }
                                    }
                                }
                            }

                            override fun onFinish() {
                                findViewById<View>(R.id.layout_super_groupon).visibility = View.GONE
                                isAnimationingBuyBtn = false
                            }
                        })
                    } else if (data.isLimitTimeBuying == "1" && data.limitTimeBuyingItemDTO != null && data.limitTimeBuyingDTO != null) {
                        // Limit-time buying needs both limit objects; setupLimitViewOrData starts
                        // its own timer.
                        setupLimitViewOrData(data)
                    } else if (data.isDistGroupon && data.distGrouponTemplateDTO != null && data.distGrouponItemDTO != null) {
                        // Dist-groupon banner: tag or 超享团, the min price with 起 for ranges and the
                        // struck retail price; its countdown uses limitTimeBuyTimer.
                        findViewById<View>(R.id.layout_limit_time_buying).visibility = View.GONE
                        findViewById<View>(R.id.view_limit_time_buying).visibility = View.GONE
                        findViewById<View>(R.id.layout_groupon).visibility = View.GONE
                        findViewById<View>(R.id.layout_groupon_view).visibility = View.GONE
                        findViewById<View>(R.id.layout_super_groupon).visibility = View.GONE
                        findViewById<View>(R.id.layout_random_groupon).visibility = View.GONE
                        findViewById<View>(R.id.layout_dist_groupon).visibility = View.VISIBLE
                        findViewById<View>(R.id.view_dist_groupon).visibility = View.VISIBLE
                        val temp = data.distGrouponTemplateDTO
                        val distGrouponItem = data.distGrouponItemDTO
                        findViewById<TextView>(R.id.tv_dist_groupon_title).text = ""
                        findViewById<TextView>(R.id.tv_dist_groupon_title).append(if (!TextUtils.isEmpty(temp.tag)) temp.tag else "超享团")
                        findViewById<TextView>(R.id.tv_dist_groupon_price).text = ""
                        if (KiddoApplication.isMemberUser() && distGrouponItem.minMemberPrice > 0) {
                            findViewById<TextView>(R.id.tv_dist_groupon_price).append(LightSpanString.getMoneyString("¥" + TextFormat.formatDoubleMaxTwoDecimal(distGrouponItem.minMemberPrice / 100), 14F, 24F, 14F))
                            if (distGrouponItem.minMemberPrice != distGrouponItem.maxMemberPrice) findViewById<TextView>(R.id.tv_dist_groupon_price).append(LightSpanString.getTextSizeString2(" 起", 14F))
                        } else {
                            findViewById<TextView>(R.id.tv_dist_groupon_price).append(LightSpanString.getMoneyString("¥" + TextFormat.formatDoubleMaxTwoDecimal(distGrouponItem.minSalePrice / 100), 14F, 24F, 14F))
                            if (distGrouponItem.minSalePrice != distGrouponItem.maxSalePrice) findViewById<TextView>(R.id.tv_dist_groupon_price).append(LightSpanString.getTextSizeString2(" 起", 14F))
                        }
                        findViewById<TextView>(R.id.tv_dist_groupon_origin_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        findViewById<TextView>(R.id.tv_dist_groupon_origin_price).text = ""
                        findViewById<TextView>(R.id.tv_dist_groupon_origin_price).append("¥")
                        findViewById<TextView>(R.id.tv_dist_groupon_origin_price).append(LightSpanString.getTextSizeString(TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100), 14F))
                        // A zero nowTime is replaced by the device clock so the window checks
                        // below work.
                        if (temp.nowTime == 0L) temp.nowTime = System.currentTimeMillis()
                        if (temp.nowTime > temp.startTime && temp.nowTime < temp.endTime) {
                            findViewById<TextView>(R.id.tv_new_price).visibility = View.GONE
                            findViewById<View>(R.id.layout_dist_groupon).setBackgroundResource(R.drawable.bg_dist_group_on)
                            findViewById<ImageView>(R.id.iv_dist_groupon_logo).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dist_group_logo_on))
                            findViewById<TextView>(R.id.tv_dist_groupon_type).text = "距结束仅剩"
                            findViewById<TextView>(R.id.tv_dist_groupon_hh).setTextColor(Color.parseColor("#FF0000"))
                            findViewById<TextView>(R.id.tv_dist_groupon_mm).setTextColor(Color.parseColor("#FF0000"))
                            findViewById<TextView>(R.id.tv_dist_groupon_ss).setTextColor(Color.parseColor("#FF0000"))
                            limitTimeBuyTimer = KiddolActivityCountDownTimer(this, temp.endTime - temp.nowTime, 1000)
                            limitTimeBuyTimer?.start()
                        } else if (temp.nowTime >= temp.startTime) {
                            if (temp.nowTime > temp.endTime) {
                                findViewById<View>(R.id.layout_dist_groupon).visibility = View.GONE
                                findViewById<View>(R.id.view_dist_groupon).visibility = View.GONE
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_new_price).visibility = View.GONE
                            findViewById<View>(R.id.layout_dist_groupon).setBackgroundResource(R.drawable.bg_dist_group_off)
                            findViewById<ImageView>(R.id.iv_dist_groupon_logo).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dist_group_logo_off))
                            findViewById<TextView>(R.id.tv_dist_groupon_type).text = "距开始还剩"
                            findViewById<TextView>(R.id.tv_dist_groupon_hh).setTextColor(Color.parseColor("#323CB4"))
                            findViewById<TextView>(R.id.tv_dist_groupon_mm).setTextColor(Color.parseColor("#323CB4"))
                            findViewById<TextView>(R.id.tv_dist_groupon_ss).setTextColor(Color.parseColor("#323CB4"))
                            limitTimeBuyTimer = KiddolActivityCountDownTimer(this, temp.startTime - temp.nowTime, 1000)
                            limitTimeBuyTimer?.start()
                        }
                        // Same self-advancing clock as the super-group timer, with the
                        // dist-groupon views.
                        limitTimeBuyTimer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
                            override fun onTick(millisUntilFinished: Long) {
                                mGoodsDetail?.let { detail ->
                                    val temp = detail.distGrouponTemplateDTO
                                    // 未开始时显示距开始时间，否则显示距结束时间
                                    findViewById<View>(R.id.layout_dist_groupon).visibility = View.VISIBLE
                                    findViewById<View>(R.id.view_dist_groupon).visibility = View.VISIBLE
                                    if (temp.nowTime < temp.startTime) {
                                        temp.nowTime += 1000
                                        findViewById<TextView>(R.id.tv_dist_groupon_type).text = "距开始还剩"
                                        val hours = temp.startTime - temp.nowTime
                                        findViewById<TextView>(R.id.tv_dist_groupon_hh).text = TimeFormat.formatHour(hours / 1000)
                                        findViewById<TextView>(R.id.tv_dist_groupon_mm).text = TimeFormat.formatMinute(hours / 1000)
                                        findViewById<TextView>(R.id.tv_dist_groupon_ss).text = TimeFormat.formatSecond(hours / 1000)
                                    } else {
                                        findViewById<TextView>(R.id.tv_dist_groupon_type).text = "距结束仅剩"
                                        val hours = temp.endTime - temp.nowTime
                                        temp.nowTime += 1000
                                        findViewById<TextView>(R.id.tv_dist_groupon_hh).text = TimeFormat.formatHour(hours / 1000)
                                        findViewById<TextView>(R.id.tv_dist_groupon_mm).text = TimeFormat.formatMinute(hours / 1000)
                                        findViewById<TextView>(R.id.tv_dist_groupon_ss).text = TimeFormat.formatSecond(hours / 1000)
                                        if (temp.nowTime > temp.endTime) {
                                            limitTimeBuyTimer?.cancel()
                                            isAnimationingBuyBtn = false
                                        }
                                    }
                                }
                            }

                            override fun onFinish() {
                                findViewById<View>(R.id.layout_dist_groupon).visibility = View.GONE
                                findViewById<View>(R.id.view_dist_groupon).visibility = View.GONE
                                isAnimationingBuyBtn = false
                            }
                        })
                    } else {
                        // No promotion: every banner hides and the best coupon price is requested
                        // for the member price of members with a positive one, else the retail
                        // price.
                        findViewById<View>(R.id.layout_limit_time_buying).visibility = View.GONE
                        findViewById<View>(R.id.view_limit_time_buying).visibility = View.GONE
                        findViewById<View>(R.id.layout_groupon).visibility = View.GONE
                        findViewById<View>(R.id.layout_groupon_view).visibility = View.GONE
                        findViewById<View>(R.id.layout_super_groupon).visibility = View.GONE
                        findViewById<View>(R.id.layout_random_groupon).visibility = View.GONE
                        queryGoodsPriceUseCoupon("", if (data.memberPrice > 0 && KiddoApplication.isMemberUser()) data.memberPrice else data.retailPrice)
                    }
                }

                // isGuide follows data.isGiveaway while isAutoReceive is always true.
                if (data.isGiveaway) {
                    requireCouponsAndGiveaways(true, true)
                } else {
                    requireCouponsAndGiveaways(true, false)
                }

                //商品角标
                if (!TextUtils.isEmpty(data.tagUrl)) {
                    //替换成webP格式
                    val toWebpUrl = GlideImageLoader.getWebpUrl(data.tagUrl)
                    // The corner tag loads from the WebP form of tagUrl and hides when there is
                    // none.
                    GlideImageLoader.displayImage(this, toWebpUrl, findViewById<ImageView>(R.id.iv_tag))
                    findViewById<ImageView>(R.id.iv_tag).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_tag).visibility = View.GONE
                }
                // Double-commission goods get an image span before the name. Others get the name
                // and, when isNew, a drawable inserted by ImageTextView, so tv_name must be an
                // ImageTextView.
                var double = false
                mGoodsDetail?.let { detail ->
                    double = detail.isDoubleCommission == true
                }
                if (double) {
                    findViewById<TextView>(R.id.tv_name)?.setText(LightSpanString.getImageString(this, "double", R.drawable.ic_yongjinfanbei))
                    findViewById<TextView>(R.id.tv_name)?.append(" ")
                    findViewById<TextView>(R.id.tv_name)?.append(mGoodsDetail?.itemName)
                } else {
                    findViewById<TextView>(R.id.tv_name)?.text = mGoodsDetail?.itemName
                    if (data.isNew) findViewById<ImageTextView>(R.id.tv_name).insertDrawable(R.drawable.ic_newly_tab)
                }
                findViewById<TextView>(R.id.tv_name).setOnLongClickListener(onGoodsNameLongClick(data))
                findViewById<TextView>(R.id.tv_warehouse).text = data.merchantDTO.merchantName
                //规格默认选中
                if (data.skuShowDTOS.size > 0) {
                    // Each specification with one value is chosen until the first with several
                    // values, which clears all choices and stops. Only goods whose every
                    // specification has one value start preselected: one colour and three sizes
                    // leave nothing selected.
                    for (showSkusEntity in data.skuShowDTOS) {
                        // 如果可选的只有一个，默认选中
                        if (showSkusEntity.specificationValues.size == 1) {
                            mSelectedSkus[showSkusEntity.specificationName] = showSkusEntity.specificationValues[0]
                        } else {
                            //有多项可选时，清除初始值，不选中
                            mSelectedSkus.clear()
                            break
                        }
                    }
                }

                // Refreshes the SKU row from the preselection above.
                updateSkuText()

                // Service names joined by |, giving A|B|C for three services.
                val services = data.itemServiceDTOS
                if (services.size > 0) {
                    findViewById<View>(R.id.layout_services).visibility = View.VISIBLE
                    val stringBuilder = StringBuilder()
                    if (services.size > 0) {
                        for (i in services.indices) {
                            if (i != 0) {
                                stringBuilder.append("|")
                            }
                            val serviceBean = services[i]
                            stringBuilder.append(serviceBean?.serviceName)
                        }
                    }
                    findViewById<TextView>(R.id.tv_services).text = stringBuilder.toString()
                } else {
                    findViewById<View>(R.id.layout_services).visibility = View.GONE
                }

                // 温馨提示
                if (!TextUtils.isEmpty(data.warmPrompt)) {
                    // The warm prompt shows with the 温馨提示 prefix and hides when empty.
                    findViewById<View>(R.id.layout_warm).visibility = View.VISIBLE
                    findViewById<ExpandLayout>(R.id.ex_warm).setContent("温馨提示: " + data.warmPrompt, 0, 5)
                } else {
                    findViewById<View>(R.id.layout_warm).visibility = View.GONE
                }

                // 品牌信息
                val brand = data.brandDTO
                // The brand block is filled only when brandDTO exists; otherwise it keeps earlier
                // content.
                if (brand != null) {
                    //替换成webP格式
                    val toWebpUrl = GlideImageLoader.getWebpUrl(brand.pictureUrl)
                    GlideImageLoader.displayImage(this, toWebpUrl, findViewById<ImageView>(R.id.iv_brand))
                    findViewById<TextView>(R.id.tv_brand).text = brand.name
                    findViewById<TextView>(R.id.tv_brand_country).text = brand.country
                }
                if (data.itemDetailResourceDTO != null && !TextUtils.isEmpty(data.itemDetailResourceDTO.path)) {
                    // The WebView loads the detail page from itemDetailResourceDTO.path when
                    // present.
                    findViewById<WebView>(R.id.webView_goods_detail).loadUrl(data.itemDetailResourceDTO.path)
                }
            } else {
                // Success with no data shows the empty view.
                findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_empty_tip).text = "商品过期不存在"
            }

            //是否已售完
            val isOver = data?.isSoldOut == true
            // Sold out overrides all bottom buttons: only tv_buy stays, relabelled 到货提醒. This also
            // runs with null data, where isOver is false.
            val view = findViewById<ImageView>(R.id.iv_sold_out)
            if (isOver) {
                view.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_groupon_personal_buy).visibility = View.GONE
                findViewById<TextView>(R.id.tv_groupon_open).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pre_sale_tip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_add_cart).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_super_group_all).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_super_group_two).visibility = View.GONE
                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).visibility = View.GONE
                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).visibility = View.GONE
                findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_buy).text = "到货提醒"
            } else {
                view.visibility = View.GONE
            }

            // Recommendations are rebuilt on every successful result; with no detail the category
            // sent is empty.
            initRecommendList()

            // Points goods replace the price and button area afterwards.
            if (mGoodsDetail?.itemType == "5") {
                setupIntegralView()
            }
        } else {
            findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
            if (result.code == 7005) {
                findViewById<TextView>(R.id.tv_empty_tip).text = "版本过低，请升级"
            } else {
                findViewById<TextView>(R.id.tv_empty_tip).text = "商品过期不存在"
            }
        }
    }

    // Buttons that open the SKU panel in a fixed mode
    private val onOpenSku8Click = View.OnClickListener {
        // onSkuConfirmClick buys for 8 and 11 and opens a group for 12.
        openSku(8)
    }

    private val onOpenSku12Click = View.OnClickListener {
        openSku(12)
    }

    private val onOpenSku11Click = View.OnClickListener {
        openSku(11)
    }

    /**
     * Opens dialog type 14; in onSkuConfirmClick this type falls to the branch that keeps the
     * dialog open.
     */
    private val onBuyNowClick = View.OnClickListener {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "立即购买（超值团购）")
        openSku(14)
    }
    
    /**
     * Same guest check as goodShare, without its share event.
     */
    private val onShareClick = View.OnClickListener {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "分享赚（超值团购）")
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            shareGoods()
        }
    }

    // Shows the import fee shown on the page plus a note that the order decides the final tax
    private val onImportFeeClick = View.OnClickListener {
        // The full-width colon is removed from the label, so 进口税：预计3.5元 becomes 进口税预计3.5元, and
        // each line starts with a dash.
        val content = "- " + findViewById<TextView>(R.id.tv_import_fee).text.toString().replace("：", "") + "\n"
        val dialog = ImportFeeTipsDialog.newInstance(content + "- 实际税费以提交订单时的价格明细为准")
        dialog.setOnTodoClickListener(object : ImportFeeTipsDialog.OnTodoClickListener {
            override fun onAgree() {
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "GOOD_DETAIL_IMPORT_FEE_DIALOG")
    }

    private val onTaxIncludedClick = View.OnClickListener {
        // Fixed note that the price already includes tax; the button only closes the dialog.
        val dialog = ImportFeeTipsDialog.newInstance("- 商品价格已包税，无需另付税费")
        dialog.setOnTodoClickListener(object : ImportFeeTipsDialog.OnTodoClickListener {
            override fun onAgree() {
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "GOOD_DETAIL_IMPORT_FEE_DIALOG")
    }

    private fun onFreeOpenGroupClick(entity: GoodsEntity) = View.OnClickListener {
        // Free open sends template id, goods id and "2", the same value openTypeList uses for a
        // free open.
        confirmFreeOpenSuperGroup(FreeGrouponBody(entity.grouponTemplateDTO.id, entity.id, "2"))
    }

    // Copies the goods name on long press
    private fun onGoodsNameLongClick(entity: GoodsEntity) = View.OnLongClickListener {
        copyToClipboard(entity.itemName)
        ToastUtil.showShortToast("复制成功")
        true
    }

    /**
     * Stores the result and shows the after-coupon price under the member or retail price; a null
     * detail or response hides both labels. remainPrice is in cents, 8800 showing 券后￥88, with 起
     * when the range is real. Members with a positive member price use the member label.
     */
    private fun onUseCouponChanged(response: GoodsUseCouponEntity?) {
        mGoodsUseCoupon = response
        if (mGoodsDetail == null || response == null) {
            findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.GONE
            findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
            return;
        }
        if (mGoodsDetail?.memberPrice!! > 0 && KiddoApplication.isMemberUser()) {
            findViewById<TextView>(R.id.tv_member_coupon_used_price).text = ""
            findViewById<TextView>(R.id.tv_member_coupon_used_price).append("券后￥")
            findViewById<TextView>(R.id.tv_member_coupon_used_price).append(
                LightSpanString.getTextSizeString(
                    TextFormat.formatDoubleMaxTwoDecimal(response.remainPrice / 100),
                    18f
                )
            )
            if (mGoodsDetail?.memberPrice != mGoodsDetail?.maxMemberPrice && mGoodsDetail?.maxMemberPrice!! > 0) {
                findViewById<TextView>(R.id.tv_member_coupon_used_price).append("起")
            }
            findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_coupon_used_price).text = ""
            findViewById<TextView>(R.id.tv_coupon_used_price).append("券后￥")
            findViewById<TextView>(R.id.tv_coupon_used_price).append(
                LightSpanString.getTextSizeString(
                    TextFormat.formatDoubleMaxTwoDecimal(
                        response.remainPrice / 100
                    ), 15f
                )
            )
            if (mGoodsDetail?.retailPrice != mGoodsDetail?.maxRetailPrice && mGoodsDetail?.maxRetailPrice!! > 0) {
                findViewById<TextView>(R.id.tv_coupon_used_price).append("起")
            }
            findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.VISIBLE
        }
    }


    /**
     * 查询商品特色服务
     */
    private fun onFeaturedResult(result: ApiResult<MutableList<GoodsFeaturedEntity>>) {
            // The featured row shows only for a 200 result with items. Its button opens the dialog
            // for the first group only, with FeaturedSkuClickListener handling the dialog's taps.
            if (result.code == 200 && result.data != null && result.data?.size!! > 0) {
                findViewById<LinearLayout>(R.id.layout_featured).visibility = View.VISIBLE
                mFeaturedAdapter.setNewData(result.data)
               findViewById<TextView>(R.id.btn_featured).setOnClickListener {
                   FeaturedDialog.newInstance(result.data!![0].itemDTOS)
                       .also {
                           it.setOnSkuGoodsTodoClickListener(FeaturedSkuClickListener(this, it))
                       }
                       .show(supportFragmentManager, "FEATURED")

                }
            } else {
                findViewById<LinearLayout>(R.id.layout_featured).visibility = View.GONE
            }
    }

    /**
     * Registers the remaining observers; it runs at the end of initView, after every view is
     * wired.
     */
    private fun initView(vm: GoodsDetailVM) {
        vm.let { viewModel ->
            //商品概览
            viewModel.goodsFavorOverview.observe(this) { vo ->
                mGoodsFavorOverview = vo
                //没有商品信息时隐藏优惠信息区
                if (mGoodsDetail == null) {
                    // An overview arriving before the detail hides the block, and it is redrawn
                    // only if the view model emits again.
                    findViewById<View>(R.id.layout_favor_overview).visibility = View.GONE
                    return@observe
                }
                //是否显示优惠
                val isShow: Boolean
                // isShow is true for a coupon, giveaway or label list, or when the goods is an MN
                // package, in limit-time buying, in an open normal group, cross-border with
                // borderType "2" or "3", or a super group.
                if (mGoodsFavorOverview != null && null != mGoodsFavorOverview!!.coupon && mGoodsFavorOverview!!.coupon!!.isNotEmpty()) {
                    isShow = true
                } else if (null != mGoodsFavorOverview!!.giveaway && mGoodsFavorOverview!!.giveaway!!.isNotEmpty()) {
                    isShow = true
                } else if (null != mGoodsFavorOverview!!.itemLabels && mGoodsFavorOverview!!.itemLabels!!.isNotEmpty()) {
                    isShow = true
                } else if (mGoodsDetail!!.isMnPackage && mGoodsDetail!!.mnPackageDTO != null) {
                    isShow = true
                } else if (mGoodsDetail!!.isLimitTimeBuying == "1" && mGoodsDetail!!.limitTimeBuyingItemDTO != null && mGoodsDetail!!.limitTimeBuyingDTO != null) {
                    isShow = true
                } else if (mGoodsDetail!!.isGroupon && mGoodsDetail!!.grouponTemplateDTO != null && CommonUtils.getGrouponNowTime(mGoodsDetail) > mGoodsDetail!!.grouponTemplateDTO!!.startTime && CommonUtils.getGrouponNowTime(
                        mGoodsDetail
                    ) < mGoodsDetail!!.grouponTemplateDTO!!.endTime
                ) {
                    isShow = true
                } else if (mGoodsDetail!!.borderType == "2" || mGoodsDetail!!.borderType == "3") {
                    isShow = true
                } else if (mGoodsDetail!!.isSuperGroupon) {
                    isShow = true
                } else {
                    isShow = false
                }
                if (isShow) {
                    findViewById<View>(R.id.layout_favor_overview).visibility = View.VISIBLE
                    val mnPackage = mGoodsDetail!!.mnPackageDTO
                    val coupons = mGoodsFavorOverview!!.coupon
                    val giveaways = mGoodsFavorOverview!!.giveaway
                    val itemLabels = mGoodsFavorOverview!!.itemLabels
                    //不要箭头不要点击
                    findViewById<ImageView>(R.id.iv_activities_arrow).visibility = View.INVISIBLE
                    findViewById<View>(R.id.layout_favor_overview).isEnabled = false
                    val isDisable: Boolean
                    // isDisable marks goods whose own promotion rules out coupons: limit-time, MN
                    // package, open group, cross-border, super group, itemType "4" or
                    // dist-groupon. These show the disabled-coupon note instead of the list, and
                    // dist-groupon goods stop there without drawing favors.
                    if (mGoodsDetail!!.isLimitTimeBuying == "1"
                        && mGoodsDetail!!.limitTimeBuyingItemDTO != null
                        && mGoodsDetail!!.limitTimeBuyingDTO != null
                    ) {//是否显示限时购
                        isDisable = true
                    } else if (mGoodsDetail!!.isMnPackage && mnPackage != null) {//符合条件显示套装
                        isDisable = true
                    } else if (mGoodsDetail!!.isGroupon
                        && mGoodsDetail!!.grouponTemplateDTO != null
                        && CommonUtils.getGrouponNowTime(mGoodsDetail) > mGoodsDetail!!.grouponTemplateDTO!!.startTime
                        && CommonUtils.getGrouponNowTime(mGoodsDetail) < mGoodsDetail!!.grouponTemplateDTO!!.endTime
                    ) {//是否显示拼团
                        isDisable = true
                    } else if (mGoodsDetail!!.borderType == "2" || mGoodsDetail!!.borderType == "3") {
                        isDisable = true
                    } else if (mGoodsDetail!!.isSuperGroupon) {
                        isDisable = true
                    } else if (mGoodsDetail!!.itemType == "4") {
                        isDisable = true
                    } else if (mGoodsDetail!!.isDistGroupon) {
                        isDisable = true
                    } else {
                        isDisable = false
                    }

                    if (isDisable) {
                        findViewById<View>(R.id.layout_coupon).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_disable_coupon).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
                        //分销商品不绘制优惠方式
                        if (mGoodsDetail!!.isDistGroupon) {
                            return@observe
                        }
                        if (coupons != null && coupons.isNotEmpty()) {
                            //可以领取和查看优惠券 要箭头和点击
                            findViewById<View>(R.id.layout_favor_overview).isEnabled = true
                            findViewById<ImageView>(R.id.iv_activities_arrow).visibility = View.VISIBLE
                        }
                        //绘制优惠方式
                        drawFavor(mnPackage, giveaways, itemLabels)
                    } else {
                        //绘制可以领取的优惠券
                        if (coupons != null && coupons.isNotEmpty()) {
                            //领优惠券的区域
                            findViewById<View>(R.id.layout_coupon).visibility = View.VISIBLE
                            //可以领取和查看优惠券 要箭头和点击
                            findViewById<View>(R.id.layout_favor_overview).isEnabled = true
                            findViewById<ImageView>(R.id.iv_activities_arrow).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                            // At most two coupons show; tapping one clicks the overview, which
                            // goes through openFavor.
                            val couponAdapter = if (coupons.size > 2) {
                                GoodsAvailableCouponAdapter(coupons.subList(0, 2))
                            } else {
                                GoodsAvailableCouponAdapter(coupons)
                            }
                            couponAdapter.onCouponClickListener = GoodsAvailableCouponAdapter.OnCouponClickListener {
                                findViewById<View>(R.id.layout_favor_overview).performClick()
                            }
                            findViewById<RecyclerView>(R.id.rv_coupon).adapter = couponAdapter
                            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_disable_coupon).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.layout_coupon).visibility = View.GONE
                        }
                        //绘制优惠方式
                        drawFavor(mnPackage, giveaways, itemLabels)
                    }
                } else {
                    findViewById<View>(R.id.layout_favor_overview).visibility = View.GONE
                }
            }

            //收藏和取消收藏商品
            vm.isFavoriteGoods.observe(this) {
                // Shows a toast on every emission of the favor state, including the first one
                // after observing.
                findViewById<ImageView>(R.id.iv_favorite).isSelected = it
                val (toast, txt) = if (it) "收藏成功" to "已收藏"
                else "取消收藏" to "收藏"
                ToastUtil.showShortToast(toast)
                findViewById<TextView>(R.id.tv_favorite).text = txt
            }

            //下单结果，成功后打开确认订单页
            viewModel.orderCommitBody.observe(this) {
                // On 200 with data the stored commitBody opens the order page with its source; 5,
                // 6, 7 and 11 pass through and any other source becomes 0. commitBody was set in
                // buy before goodsCommit.
                if (it.code == 200) {
                    if (it.data != null) {
                        // The cycle-card flag is copied into the body before the order page opens.
                        if (mGoodsDetail?.isCycleCardItem != null) {
                            commitBody?.isCycleCardItem = mGoodsDetail?.isCycleCardItem ?: false
                        }

                        //按下单来源打开确认订单页
                        if (commitBody!!.source == 5) {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                5
                            )
                        } else if (commitBody!!.source == 6) {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                6
                            )
                        } else if (commitBody!!.source == 7) {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                7
                            )
                        } else if (commitBody!!.source == 11) {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                11
                            )
                        } else {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                0
                            )
                        }
                    }
                } else {
                    ToastUtil.showShortToast(it.message)
                }
            }

            //直接购买后的结果
            viewModel.purchaseOrder.observe(this) { bean ->
                if (bean != null) {
                    // Group-buy orders always open the order page in mode 4 with the body set by
                    // groupon.
                    if (mGoodsDetail?.isCycleCardItem != null) {
                        commitBody?.isCycleCardItem = mGoodsDetail?.isCycleCardItem ?: false
                    }
                    PlaceOrderActivity.open(
                        this,
                        commitBody!!,
                        4
                    )
                }
            }

            //规格弹窗加入购物车
            viewModel.skuAddCart.observe(this) {
                // Cart add from the SKU dialog: on success it closes mSkuDialog, shows a toast and
                // posts RefreshShoppingCart.
                if (it.code == 200) {
                    mSkuDialog.dismiss()
                    ToastUtils.showToast(this, "添加购物车成功")
                    EventBusUtil.post(RefreshShoppingCart(true))
                } else {
                    ToastUtils.showToast(this, it.message)
                }
            }

            //加入购物车
            viewModel.isAddCart.observe(this) { vo ->
                if (vo.code == 200 && vo.data != null && vo.data as Boolean) {
                    // Success needs code 200 and a true data flag; code 10014 shows the
                    // invalid-goods toast and requests the featured goods again.
                    ToastUtil.showShortToast("已成功加入购物车")
                } else if (vo.code == 10014) {
                    //商品已失效或下架，请重新加购
                    ToastUtil.showShortToast("商品已失效或下架，请重新加购")
                    requireGoodsFeatured()
                } else {
                    ToastUtil.showShortToast(vo.message)
                }
            }

            //分享信息
            viewModel.shareInfo.observe(this) {
                // Only a result with a QR code is kept and starts shareGoods again; an empty one
                // is ignored, so nothing opens.
                if (!TextUtils.isEmpty(it.shareQrcode)) {
                    mShareInfo = it
                    shareGoods()
                }
            }

            viewModel.isPreHot.observe(this) {
                // The warm-up reminder state from the view model updates the button and shows a
                // toast.
                setupPreHotText(it)
            }
        }
    }


    /**
     * Exposed to page script under the name click by initWebView. openImage opens the picture
     * viewer over mDetailImgs at index; the cast to ArrayList holds because mDetailImgs is created
     * by mutableListOf.
     */
    inner class ImageJavascriptInterface(private val context: Context, private val imageUrls: List<String>) {
        /**
         * 作为js脚本载体的Function，打开图片浏览的Activity
         *
         * @param position 图片索引
         */
        @JavascriptInterface
        fun openImage(position: String, index: Int) {
            GoodsBannerDetailActivity.open(context, mDetailImgs as ArrayList<String>, index)
        }

    }

    private fun onGrouponListLoaded(
        activity: GoodsDetailActivity,
        bean: GrouponListEntity?
    ) {
        // Hidden for null data or goods no longer in a group; an empty group list shows the empty
        // tip instead of the flipper.
        if (bean == null || !activity.isInGroupon()) {
            activity.findViewById<LinearLayout>(R.id.layout_random_groupon).visibility = View.GONE
            return
        }

        activity.findViewById<LinearLayout>(R.id.layout_random_groupon).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_random_groupon_title).text = (
                bean.totalNum.toString() + "人已拼团，直接参与即可成团"
                )

        if (bean.grouponInfoResList == null || bean.grouponInfoResList!!.size <= 0) {
            activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_groupon_empty).visibility = View.VISIBLE
            return
        }

        activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_groupon_empty).visibility = View.GONE

        val grouponInfoList = bean.grouponInfoResList!!
        var viewFlipperGroupNum: Int
        // Two groups per flipper page, rounding up: five groups make three pages, the last with
        // one slot.
        if (grouponInfoList.size % 2 == 0) {
            viewFlipperGroupNum = grouponInfoList.size / 2
        } else
            viewFlipperGroupNum = grouponInfoList.size / 2 + 1
        for (i in 0..viewFlipperGroupNum - 1) {
            if (i * 2 + 1 <= grouponInfoList.size - 1) {
                activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).addView(
                    activity
                        .getRandomGrouponView(
                            grouponInfoList.get(i * 2),
                            grouponInfoList.get(i * 2 + 1)
                        )
                )
            } else {
                activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).addView(
                    activity
                        .getRandomGrouponView(
                            grouponInfoList.get(i * 2),
                            null
                        )
                )
            }
        }
        activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).flipInterval =
            8000
        activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).setInAnimation(
            activity,
            R.anim.flipper_in_groupon_detail
        )
        activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).setOutAnimation(
            activity,
            R.anim.flipper_out_groupon_detail
        )
        // Flipping every 8 seconds starts only with more than two groups, so at least two pages
        // exist.
        if (grouponInfoList.size > 2)
            activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).startFlipping()
    }

    private fun onMomentSelectChanged(
        activity: GoodsDetailActivity,
        bean: SwitchOpenSelectBean?
    ) {
        // A null switch, or isShow other than "1", removes the 种草 tab and hides the selected block
        // and the more tab. "1" hides the block and queries the selected posts, which arrive at
        // onMomentListChanged.
        if (bean == null) {
            activity.removeTab("种草")
            activity.hideMorePeople()
            return
        }

        if (bean.isShow == "1") {
            activity.findViewById<ConstraintLayout>(R.id.layout_moment_select).visibility = View.GONE
            activity.mViewModel.querySelectMomentByGoodId(activity.mGoodsId)
        } else {
            activity.removeTab("种草")
            activity.findViewById<ConstraintLayout>(R.id.layout_moment_select)
                .visibility = View.GONE
            activity.hideMorePeople()
            return
        }
    }

    private fun onMomentListChanged(
        activity: GoodsDetailActivity,
        list: ArrayList<MomentEntity>?
    ) {
        // Replaces the grid data; an empty list hides the more tab and a null list leaves it.
        activity.mMomentAdapter?.setNewData(list)
        if (list != null && list.isEmpty()) {
            activity.hideMorePeople()
        }
    }

    private fun onRecommendLoaded(
        activity: GoodsDetailActivity,
        goodsList: MutableList<GoodsEntity>?
    ) {
        // An empty first page hides the section and removes the 推荐 tab; a non-empty first page
        // replaces the data and ends load-more at once, and later pages append and complete
        // load-more.
        if (goodsList == null || goodsList.isEmpty()) {
            activity.lastAdapter?.loadMoreEnd(true)
            if (activity.curPage == 1) {
                activity.findViewById<LinearLayout>(R.id.ll_recommend).visibility = View.GONE
                activity.removeTab("推荐")
                activity.lastAdapter?.setNewData(null)
            }
        } else {
            activity.findViewById<LinearLayout>(R.id.ll_recommend).visibility = View.VISIBLE
            if (activity.curPage == 1) {
                activity.lastAdapter?.setNewData(goodsList)
                activity.lastAdapter?.loadMoreEnd()
            } else {
                activity.lastAdapter?.addData(goodsList)
                activity.lastAdapter?.loadMoreComplete()
            }
        }
    }

    private fun onGrouponTemplateSelected(
        activity: GoodsDetailActivity,
        extra: String?
    ) {
        // A null result does nothing; otherwise the group detail opens with the returned string.
        // Needs the goods' group template.
        if (extra == null) {
            return
        }

        SuperGrouponDetailActivity.jumpToActivity(
            activity,
            false,
            activity.mGoodsDetail!!.grouponTemplateDTO!!.id,
            "",
            extra
        )
    }

    private fun onMomentLoaded(
        vm: GoodsDetailVM,
        activity: GoodsDetailActivity,
        moment: MomentEntity?
    ) {
        // Rebuilds the post list: a header row of type -6 with the title, then the post rows; with
        // no post the post section hides.
        activity.mData.clear()
        MomentPageContentDto().apply {
            momentPageType = -6
            textContent = moment?.title
            activity.mData.add(this)
        }
        activity.mMoment = moment
        if (moment != null) {
            activity.findViewById<TextView>(R.id.tv_moment_detail).visibility = View.VISIBLE
            activity.mAdapter.setGoodList(moment.itemDTOS)
            activity.mAdapter.setVideoList(moment.videoResourceDTOS)
            if (moment.pageContentList.isNotEmpty()) {
                activity.mData.addAll(moment.pageContentList)
            }
        } else {
            activity.hideZhongCao()
        }

        // 处理分组数据
        val list = activity.getDivideGroupList()
        activity.mDivideData.addAll(list)
        val list2 = arrayListOf<MomentPageContentDto>()
        activity.mData.forEach {
            if (!activity.isInDivideGroup(it)) {
                list2.add(it)
            }
        }
        activity.mData.clear()
        activity.mData.addAll(list2)
        activity.mAdapter.notifyDataSetChanged()
        activity.mViewModel.switchOpenSelect()
    }

    private fun onBroadcastListLoaded(
        activity: GoodsDetailActivity,
        list: MutableList<OrdersBroadCastBean>?
    ) {
        // Null hides the flipper; points goods never show it.
        if (list == null) {
            activity.findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.GONE
            return
        }

        if (activity.mGoodsDetail?.itemType != "5") {
            activity.findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.VISIBLE
            activity.startFlipping(
                activity,
                activity.findViewById<ViewFlipper>(R.id.vf_scroll),
                list
            )
        }
    }

    private fun onBroadcastChanged(
        activity: GoodsDetailActivity,
        broadcastEntity: GoodBroadcastBean?
    ) {
        // A null header hides it and falls back to the order broadcast. type "1" uses the eye art
        // and also loads the order broadcast; other types use the bag art and hide the flipper.
        // The list shows only when dataVOList has entries.
        if (broadcastEntity == null) {
            activity.findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
            activity.mViewModel.getOrdersBroadCast(activity.mGoodsId)
            return
        }

        activity.findViewById<TextView>(R.id.tv_broadcast_title).text =
            broadcastEntity.itemNumDesc
        if (broadcastEntity.type == "1") {
            activity.findViewById<ImageView>(R.id.iv_broadcast_tag)
                .setImageResource(R.drawable.ic_broadcast_eye)
            activity.findViewById<ImageView>(R.id.iv_broadcast_top)
                .setImageResource(R.drawable.bg_broadcast_view_top)
            activity.findViewById<ImageView>(R.id.iv_bg_broadcast)
                .setImageResource(R.drawable.bg_broadcast_view)
            activity.mViewModel.getOrdersBroadCast(activity.mGoodsId)
        } else {
            activity.findViewById<ImageView>(R.id.iv_broadcast_tag)
                .setImageResource(R.drawable.ic_broadcast_bag)
            activity.findViewById<ImageView>(R.id.iv_broadcast_top)
                .setImageResource(R.drawable.bg_broadcast_order_top)
            activity.findViewById<ImageView>(R.id.iv_bg_broadcast)
                .setImageResource(R.drawable.bg_broadcast_order)
            activity.findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.GONE
        }

        if (broadcastEntity.dataVOList != null && broadcastEntity.dataVOList!!.size > 0) {
            activity.findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.VISIBLE

            activity.findViewById<AutoScrollRecyclerView>(R.id.rv_broadcast).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = GoodBroadcastAdapter(
                    broadcastEntity.dataVOList!!,
                    broadcastEntity.type
                )
                start()
            }
        } else {
            activity.findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
        }

    }

    private fun initWebView() {

        // Detail WebView setup: script on, wide viewport, zoom without on-screen controls, text
        // zoom 200 percent, cache cleared. The page gets the click object, image URLs are
        // collected as resources load, and after loading scripts make images full width and
        // clickable, add a no-zoom viewport and give videos controls and inline playback.
        val webSettings = findViewById<WebView>(R.id.webView_goods_detail).settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // 缩放操作
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.builtInZoomControls = true //设置内置的缩放控件
        webSettings.displayZoomControls = false //隐藏原生的缩放控件
        // 其他细节操作
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically =
            true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        webSettings.textZoom = 200

        findViewById<WebView>(R.id.webView_goods_detail).addJavascriptInterface(
            ImageJavascriptInterface(
                this,
                mDetailImgs
            ), "click"
        )
        findViewById<WebView>(R.id.webView_goods_detail).clearCache(true)

        findViewById<WebView>(R.id.webView_goods_detail).webViewClient =
            object : WebViewClient() {

                // Any resource URL containing .jpg, .jpeg or .png in any letter case is added in
                // load order; duplicates are kept.
                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                    // 对资源文件加载进行监听
                    if (url != null
                        && (url.lowercase(Locale.ROOT).contains(".jpg")
                                || url.lowercase(Locale.ROOT).contains(".jpeg")
                                || url.lowercase(Locale.ROOT).contains(".png"))
                    ) {
                        mDetailImgs.add(url)
                    }
                }

                // Three scripts run after each page finish; their results are ignored.
                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)

                    //加载点击图片的js代码
                    findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript(
                        """
                var imgs = document.getElementsByTagName("img")
                for (var i = 0; i < imgs.length; i++) {
                    imgs[i].setAttribute('width', '100%')
                    imgs[i].pos=i;
                    imgs[i].onclick=function(){
                        click.openImage(this.pos,this.pos)
                    }
                }
                """
                    ) { s: String? -> }

                    //重新设定页面宽度
                    findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript(
                        """
            var script = document.createElement('meta');
            script.name = 'viewport';
            script.content = "width=device-width, user-scalable=no";
            document.getElementsByTagName('head')[0].appendChild(script);
"""
                    ) { s: String? -> }

                    //重新设定视频
                    findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript(
                        """    var videos = document.getElementsByTagName("video")
for (var i = 0; i < videos.length; i++) {
    videos[i].setAttribute('width', '100%')
    videos[i].setAttribute('controls', '')
    videos[i].setAttribute('playsinline', 'true')
    videos[i].setAttribute('webkit-playsinline', 'true')
}"""
                    ) { s: String? -> }
                }
            }
    }

    private fun isInDistGroupon(): Boolean {
        // True when the goods is dist-groupon and both its item and template objects exist; no
        // time window is checked.
        return mGoodsDetail != null
                && mGoodsDetail!!.isDistGroupon
                && mGoodsDetail!!.distGrouponItemDTO != null
                && mGoodsDetail!!.distGrouponTemplateDTO != null
    }


    private fun isInDivideGroup(item: MomentPageContentDto): Boolean {
        // Linear search over every group's rows, matching by the mSelfPosition numbers set in
        // getDivideGroupList.
        for (divideBean in mDivideData) {
            for (contentDto in divideBean.momentPageList) {
                if (contentDto.mSelfPosition == item.mSelfPosition) {
                    return true
                }
            }
        }
        return false
    }

    //判断是否在团购中
    private fun isInGroupon(): Boolean {
        // Open normal group by CommonUtils.getGrouponNowTime, strictly inside start and end, or
        // any super group with both objects; && binds before ||.
        return if (mGoodsDetail == null) {
            false
        } else {
            mGoodsDetail!!.isGroupon && mGoodsDetail!!.grouponTemplateDTO != null && mGoodsDetail!!.grouponItemDTO != null &&
                    CommonUtils.getGrouponNowTime(mGoodsDetail) > mGoodsDetail!!.grouponTemplateDTO!!.startTime &&
                    CommonUtils.getGrouponNowTime(mGoodsDetail) < mGoodsDetail!!.grouponTemplateDTO!!.endTime
                    || mGoodsDetail!!.isSuperGroupon && mGoodsDetail!!.grouponTemplateDTO != null && mGoodsDetail!!.grouponItemDTO != null
        }
    }

    private fun jumpToMomentDetailActivity(moment: MomentEntity) {
        // mediumType "3" opens the dynamic detail, any other value the regular detail.
        if (moment.mediumType == "3") {
            MomentDynamicDetailActivity.open(this, moment.mediumId, false)
        } else
            MomentDetailActivity.open(this, moment.mediumId ?: "", false)
    }

    private fun loadLastProduct() {
        // Asks for one page of goods in the same category, PAGE_SIZE items on page curPage, with
        // the given sort key; an unloaded detail sends an empty category.
        var params = GoodsRequestBody()
        params.condition =
                GoodsRequestBody.ConditionBean()
        params.condition.needResources = true
        params.categoryId = mGoodsDetail?.categoryId ?: ""
        params.pageSize = PAGE_SIZE
        params.currentPage = curPage
        params.sortDTOS =
                mutableListOf(GoodsRequestBody.SortDTOSBean("defalut", false))
        mViewModel.goodsListLast(params)
    }

    private fun modifyPriceBtn(btn: TextView, price: Double, hint: String = "") {
        // Writes ￥ and the price in yuan at 16, then the hint; price is in cents, so 9900 with
        // "\n我要开团" shows ￥99 over 我要开团.
        btn.text = ""
        btn.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(price / 100), 16f))
        btn.append(hint)
    }

    fun openFavor() {
        // Opens the favor dialog only when the overview has an MN-package goods, a giveaway or a
        // coupon. Coupon picks go to receiveCoupon with FavorCouponPickAction, giveaways open
        // their own detail screen, and MN taps open the package page and close the dialog.
        if (mGoodsFavorOverview == null || !((mGoodsFavorOverview?.let { it.goods != null && it.goods!!.isMnPackage } == true) ||
                mGoodsFavorOverview?.giveaway != null && mGoodsFavorOverview!!.giveaway!!.size > 0 ||
                mGoodsFavorOverview?.coupon != null && mGoodsFavorOverview!!.coupon!!.size > 0)
        ) {
            return
        }
        val favorDialog = GoodsFavorDialog.newInstance(mGoodsFavorOverview!!)
        val favorListener = object : GoodsFavorDialog.OnFavorClickListener {
            override fun onCouponPickClick(item: CouponEntity, position: Int) {
                mViewModel.receiveCoupon(
                        item.id,
                        FavorCouponPickAction(item, favorDialog, position, this@GoodsDetailActivity))
            }

            override fun onGiveawayClick(goodsId: String) {
                open(this@GoodsDetailActivity, goodsId, "", "", "")
            }

            override fun onMnClick(mnId: String) {
                GoodsMNActivity.open(this@GoodsDetailActivity, mnId)
                favorDialog.dismiss()
            }

        }

        favorDialog.onFavorClickListener = favorListener
        favorDialog.show(supportFragmentManager, "COUPON")
    }

    private fun openGroupOnJoinSku(item: GrouponEntity) {
        // Join dialog, type 9, for an existing group: confirm calls groupon with that group's
        // template and group ids and isJoinGroupon true. Choice changes update mSelectedSkus and
        // the SKU text; cart and buy callbacks do nothing.
        if (mGoodsDetail == null) {
            return
        }
        mSkuDialog = SkuDialog.newInstance(mGoodsDetail!!, SkuMap(mSelectedSkus), mIsLack, 9)
        mSkuDialog.onSkuChooseChangeListener = object : SkuDialog.OnSkuChooseChangeListener {
            override fun onSkuChooseChange(skuSelectedMap: MutableMap<String, String>, isLackStock: Boolean) {
                mSelectedSkus = skuSelectedMap
                mIsLack = isLackStock
                updateSkuText()
            }
        }
        mSkuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {
            override fun onSkuConfirmClick(sku: SkuDTO, num: Int) {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    groupon(sku, num, item.templateId, item.grouponId, true)
                    mSkuDialog.dismiss()
                }
            }

            override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                // toStates "1" sets the reminder, anything else cancels; the button text follows
                // the same today, tomorrow or date rule as onDistGrouponRemindClick. Needs a
                // dist-groupon template.
                if (toStates == "1") {
                    mGoodsDetail!!.distGrouponIsRemind = true
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).apply {
                        background = ContextCompat.getDrawable(this@GoodsDetailActivity, R.drawable.shape_gradient_round_corner_yellow)
                        text = when {
                            DateUtils.isToDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime) -> {
                                StringBuilder().apply {
                                    append("已设置提醒")
                                    append("\n")
                                    append("今日")
                                    append(DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime))
                                    append("开抢")
                                }
                            }
                            DateUtils.isNextDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime) -> {
                                StringBuilder().apply {
                                    append("已设置提醒")
                                    append("\n")
                                    append("明日")
                                    append(DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime))
                                    append("开抢")
                                }
                            }
                            else -> {
                                "已设置提醒\n${
                                    DateUtils.formatCNMDHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)
                                }"
                            }
                        }
                    }
                    mViewModel.addDistGroupOnRemind(itemId, activityId)
                } else {
                    mGoodsDetail!!.distGrouponIsRemind = false
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).apply {
                        background = ContextCompat.getDrawable(this@GoodsDetailActivity, R.drawable.shape_gradient_round_corner_yellow)
                        text = when {
                            DateUtils.isToDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime) -> {
                                StringBuilder().apply {
                                    append("开售提醒")
                                    append("\n")
                                    append("今日")
                                    append(DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime))
                                    append("开抢")
                                }
                            }
                            DateUtils.isNextDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime) -> {
                                StringBuilder().apply {
                                    append("开售提醒")
                                    append("\n")
                                    append("明日")
                                    append(DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime))
                                    append("开抢")
                                }
                            }
                            else -> {
                                "开售提醒\n${
                                    DateUtils.formatCNMDHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)
                                }"
                            }
                        }
                    }
                    mViewModel.cancelDistGroupOnRemind(itemId, activityId)
                }
            }

            // Arrival reminder: isGuest users go to login, others get a toast and the reminder
            // request for that SKU.
            override fun onSkuGoodRemind(sku: SkuDTO) {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    ToastUtil.showShortToast("商品到货后将第一时间通知你")
                    mViewModel.goodRemind(sku.id, sku.itemId)
                }
            }

            override fun onSkuAddCartClick(sku: SkuDTO, num: Int) {
            }

            override fun onSkuBuyClick(sku: SkuDTO, num: Int) {
            }
        }
        mSkuDialog.show(supportFragmentManager, "SKU")
    }


    private fun openSku(type: Int) {
        // Opens the SKU dialog of the given type; without a loaded detail it returns at once.
        // source depends only on the goods: 5 cross-border, 6 itemType "4", 7 dist-groupon, 11
        // points goods, else 0.
        val goodsDetail = mGoodsDetail ?: return
        val source: Int =
            when {
                goodsDetail.borderType == "2" -> {
                    5
                }
                goodsDetail.borderType == "3" -> {
                    5
                }
                goodsDetail.itemType == "4" -> {
                    6
                }
                goodsDetail.isDistGroupon -> {
                    7
                }
                goodsDetail.itemType == "5" -> {
                    11
                }
                else -> {
                    0
                }
            }
        when {
            goodsDetail.borderType == "2" -> {
            }
            goodsDetail.borderType == "3" -> {
            }
            goodsDetail.itemType == "4" -> {
            }
            type == 8 -> {
            }
            type == 7 -> {
            }
            type == 10 -> {
            }
            type == 11 -> {
            }
        }
        mSkuDialog =
            SkuDialog.newInstance(
                goodsDetail,
                SkuMap(mSelectedSkus),
                mIsLack,
                type,
                false
            )
        // Choice changes keep mSelectedSkus and the lack-of-stock flag, reused by the next dialog,
        // and refresh the SKU text.
        mSkuDialog.onSkuChooseChangeListener = object : SkuDialog.OnSkuChooseChangeListener {
            override fun onSkuChooseChange(skuSelectedMap: MutableMap<String, String>, isLack: Boolean) {
                mSelectedSkus = skuSelectedMap
                mIsLack = isLack
                updateSkuText()
            }
        }
        mSkuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {
            // Cart add from the dialog sends the request and closes the dialog at once; skuAddCart
            // may dismiss it again.
            override fun onSkuAddCartClick(sku: SkuDTO, index: Int) {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    addCart(sku, index)
                    mSkuDialog.dismiss()
                }
            }

            override fun onSkuBuyClick(sku: SkuDTO, index: Int) {
                // MN packages first show a tip that a single buy leaves the package offer;
                // SkuBuyClickListener continues after the tip. Other goods buy and close the
                // dialog.
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    if (mGoodsDetail != null && mGoodsDetail!!.isMnPackage) {
                        val tipDialog =
                            KiddolTipDialog.newInstance(
                                "单独购买商品将不参加任选活动优惠；如需参加活动，请到任选活动页加购结算。",
                                "我知道了"
                            )
                        tipDialog.setOnTodoClickListener(
                            SkuBuyClickListener(this@GoodsDetailActivity, sku, index, source, tipDialog)
                        )
                        tipDialog.show(supportFragmentManager, "TIP")
                    } else {
                        buy(sku, index, source)
                        mSkuDialog.dismiss()
                    }
                }
            }

            override fun onSkuGoodRemind(sku: SkuDTO) {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    ToastUtil.showShortToast("商品到货后将第一时间通知你")
                    mViewModel.goodRemind(sku.id, sku.itemId)
                }
            }

            override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                if (toStates == "1") {
                    mGoodsDetail!!.distGrouponIsRemind = true
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this@GoodsDetailActivity,
                        R.drawable.shape_gradient_round_corner_yellow)
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (DateUtils.isToDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)) {
                        "已设置提醒\n今日${DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}开抢"
                    } else if (DateUtils.isNextDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)) {
                        "已设置提醒\n明日${DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}开抢"
                    } else {
                        "已设置提醒\n${DateUtils.formatCNMDHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}"
                    }
                    mViewModel.addDistGroupOnRemind(itemId, activityId)
                } else {
                    mGoodsDetail!!.distGrouponIsRemind = false
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this@GoodsDetailActivity,
                        R.drawable.shape_gradient_round_corner_yellow)
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (DateUtils.isToDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)) {
                        "开售提醒\n今日${DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}开抢"
                    } else if (DateUtils.isNextDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)) {
                        "开售提醒\n明日${DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}开抢"
                    } else {
                        "开售提醒\n${DateUtils.formatCNMDHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}"
                    }
                    mViewModel.cancelDistGroupOnRemind(itemId, activityId)
                }
            }

            // Confirm acts by type: 1 buys with the MN tip first, 2 adds to cart, 8, 11 and 17
            // buy, 7, 10 and 12 open a group with no group id. Other types return with the dialog
            // open. Handled types close the dialog, except the MN tip path, which returns before
            // that.
            override fun onSkuConfirmClick(sku: SkuDTO, index: Int) {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    if (type == 1) {
                        if (mGoodsDetail != null && mGoodsDetail!!.isMnPackage) {
                            val tipDialog =
                                KiddolTipDialog.newInstance(
                                    "单独购买商品将不参加任选活动优惠；如需参加活动，请到任选活动页加购结算。",
                                    "我知道了"
                                )
                            tipDialog.setOnTodoClickListener(
                                SkuConfirmClickListener(
                                    this@GoodsDetailActivity,
                                    sku,
                                    index,
                                    source,
                                    tipDialog
                                )
                            )
                            tipDialog.show(supportFragmentManager, "TIP")
                            return
                        }
                        buy(sku, index, source)
                    } else if (type == 2) {
                        addCart(sku, index)
                    } else if (type == 8 || type == 11) {
                        buy(sku, index, source)
                    } else if (type == 7 || type == 12) {
                        groupon(sku, index, "", "")
                    } else if (type == 10) {
                        groupon(sku, index, "", "")
                    } else if (type == 17) {
                        buy(sku, index, source)
                    } else {
                        // other dialog types keep the sku dialog open
                        return
                    }
                    mSkuDialog.dismiss()
                }
            }
        }
        // Warm-up reminder changes made in the dialog update the reminder button.
        mSkuDialog.onPreHotChangeListener = object : SkuDialog.OnPreHotChangeListener {
            override fun onPreHotChangeListener(preHot: Boolean) {
                setupPreHotText(preHot)
            }
        }
        mSkuDialog.show(supportFragmentManager, "SKU")
    }

    private fun preSaleRemind() {
        // Toggles the warm-up reminder by isPreHotRemind; the goodsPreSaleRemindResult observer
        // then reloads the page.
        val detail = mGoodsDetail ?: return
        if (detail.isPreHotRemind) {
            mViewModel.cancelItemPreHotRemind(mGoodsId)
        } else {
            mViewModel.addItemPreHotRemind(mGoodsId)
        }
    }

    private fun queryGoodsPriceUseCoupon(couponId: String, price: Double) {
        // Points goods have no coupon price, so nothing is requested.
        if (mGoodsDetail?.itemType == "5") {
            return
        }
        mViewModel.queryGoodsPriceUseCoupon(mGoodsId, couponId, price)
    }

    fun refresh() {
        // 清空切换规格下的banner数据
        findViewById<ViewPager>(R.id.view_pager).removeAllViews()
        findViewById<ViewPager>(R.id.view_pager).clearOnPageChangeListeners()

        isSkuBanner = false
        isClick = false
        isMainClicked = true
        curPage = 1
        // 取消所有计时器
        limitTimeBuyTimer?.cancel()
        grouponTimer?.cancel()
        preSaleTimer?.cancel()
        superGroupTimer?.cancel()

        findViewById<TextView>(R.id.tv_buy).text = "立即购买"

        // 重新网络请求
        requireGoodsDetail()
        // 特色商品
        requireGoodsFeatured()

        // An empty Setting.token skips the user and member info requests.
        if (!TextUtils.isEmpty(Setting.token)) {
            mViewModel.userInfo()
            mViewModel.memberInfo()
        }

        findViewById<TextView>(R.id.tv_good_detail).isSelected = true
        findViewById<TextView>(R.id.tv_moment_detail).isSelected = false
        findViewById<TextView>(R.id.tv_moment_more).isSelected = false
        findViewById<View>(R.id.view_good_detail).visibility = View.VISIBLE
        findViewById<View>(R.id.view_moment_detail).visibility = View.GONE
        findViewById<View>(R.id.view_moment_more).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.GONE
        findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_float_zhongcao).visibility = View.GONE
        mViewModel.getMomentDynamicDetail(mGoodsId)

        //走马灯
        findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
        // Reads mGoodsDetail from the previous load, since the new detail has not arrived yet; on
        // the first call it is null and the broadcast is requested.
        if (mGoodsDetail?.itemType != "5") {
            mViewModel.getOrdersBroadcastViewsOrBuyers(mGoodsId)
        }

        //游客登录提示
        setLoginNote()
    }

    /***
     *  刷新banner 刷新规格banner列表
     */
    private fun refreshBanner(bannerList: List<String?>, mGoodsDetail: GoodsEntity) {
        // Sets the pager to the cover pictures and builds the preview row: a header tile for the
        // main pictures, then one tile per distinct SKU picture. The cast holds because
        // setupGoodCover passes an ArrayList.
        val bannerImageAdapter =
            BannerImageAdapter(this, bannerList as ArrayList<String>)
        // 设置sku规格名称及索引
        findViewById<TextView>(R.id.tv_sku_name).visibility = View.GONE
        findViewById<TextView>(R.id.tv_pic_num).text = "1"
        findViewById<TextView>(R.id.tv_pic_sum).text = "/${bannerList.size}"

        findViewById<ViewPager>(R.id.view_pager).adapter = bannerImageAdapter

        var skuChecked: Boolean
        //规格
        val previewAdapter = SkuPreviewAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_sku_preview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val view: View = LayoutInflater.from(this)
            .inflate(R.layout.layout_sku_preview_head, null, true)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val layoutMainPreview: View = view.findViewById(R.id.layout_main_preview)
        layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_selected)
        val iv_preview_main = view.findViewById<SimpleDraweeView>(R.id.iv_preview_main)
        val tv_preview_sku = view.findViewById<TextView>(R.id.tv_preview_sku)
        // An empty bannerList (goods without pictures) leaves the main preview without an image.
        // skuShowDTOS is read at index 0 with no size check, and every SKU needs at least one resource.
        if (bannerList.firstOrNull()?.isVideo() == true) {
            GlideImageLoader.loadCover(this, bannerList[0], iv_preview_main)
        } else if (bannerList.isNotEmpty()) {
            iv_preview_main.setImageURI(
                Uri.parse(GlideImageLoader.getWebpUrl(bannerList[0]))
            )
        }
        tv_preview_sku.text = (mGoodsDetail.skuShowDTOS[0] as SkuShowSpecificationDTO).specificationName
        previewAdapter.addHeaderView(view,0, 0)
        val bannerArrayList = ArrayList<String?>() // 规格图片地址
        val skuBeanArrayList: MutableList<SkuPreviewBean> = ArrayList()
        // SKU pictures are deduplicated by path, keeping the first SKU of each; each SKU's first
        // resource and first specification are used.
        for (skuList in mGoodsDetail.skuDTOS) {
            val path = (skuList.resourceDTOS[0] as SkuResourceDTO).path
            var skuSpecificationValue = ""
            if (skuList.specificationDTOS != null && skuList.specificationDTOS.size > 0) {
                skuSpecificationValue =
                    (skuList.specificationDTOS[0] as SkuSpecificationDTO).specificationValue
            }
            val skuPreviewBean = SkuPreviewBean(false,
                (skuList.resourceDTOS[0] as SkuResourceDTO).path,
                skuSpecificationValue)
            skuChecked = bannerArrayList.contains(path)
            if (!skuChecked) {
                bannerArrayList.add(path)
                skuBeanArrayList.add(skuPreviewBean)
            }
        }
        previewAdapter.setNewData(skuBeanArrayList)

        findViewById<RecyclerView>(R.id.rv_sku_preview).adapter = previewAdapter
        previewAdapter.setOnClickSkuImgPreviewListener(object : SkuPreviewAdapter.OnClickSkuImgPreviewListener {
            override fun itemClick(position: Int) {
                // Flags read by onPageSelected: SKU banner shown, main tile not selected, change
                // caused by a tap.
                isSkuBanner = true
                isMainClicked = false
                isClick = true
                layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_un_selected)

                val bannerImageAdapter = BannerImageAdapter(this@GoodsDetailActivity,
                    bannerArrayList as ArrayList<String>)
                findViewById<ViewPager>(R.id.view_pager).adapter = bannerImageAdapter
                findViewById<ViewPager>(R.id.view_pager).currentItem = position
                findViewById<TextView>(R.id.tv_sku_name).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_sku_name).text = skuBeanArrayList[position].specification
                findViewById<TextView>(R.id.tv_pic_num).text = (position + 1).toString()
                findViewById<TextView>(R.id.tv_pic_sum).text = "/${bannerArrayList.size}"
            }
        })
        // The main tile restores the main pictures only if a SKU tile was selected, then clears
        // every SKU tile highlight.
        layoutMainPreview.setOnClickListener {
            isClick = true
            isSkuBanner = false
            if (!isMainClicked) {
                layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_selected)
                val bannerImageAdapter =
                    BannerImageAdapter(this, bannerList as ArrayList<String>)
                findViewById<ViewPager>(R.id.view_pager).adapter = bannerImageAdapter
                findViewById<TextView>(R.id.tv_sku_name).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pic_num).text = "1"
                findViewById<TextView>(R.id.tv_pic_sum).text = "/${bannerList.size}"
            }
            isMainClicked = true
            skuBeanArrayList.forEach {
                it.isClick = false
            }
            previewAdapter.notifyDataSetChanged()
        }

        // 动态修改当前滑动的规格名称
        findViewById<ViewPager>(R.id.view_pager).clearOnPageChangeListeners()
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    findViewById<TextView>(R.id.tv_pic_num).text = (position + 1).toString()

                    // Swipes in SKU mode not caused by a tap highlight the tile matching the page
                    // and show its spec name; page and tile indexes match because the SKU pager
                    // holds one picture per tile.
                    if (isSkuBanner && !isClick) {
                        skuBeanArrayList.forEachIndexed { index, skuPreviewBean ->
                            skuPreviewBean.isClick = position == index
                            previewAdapter.notifyDataSetChanged()
                            layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_un_selected)
                        }
                        previewAdapter.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tv_sku_name).text = skuBeanArrayList[position].specification
                        findViewById<TextView>(R.id.tv_pic_sum).text = "/${bannerArrayList.size}"
                    }

                    // After any tap, a page change while a SKU tile is selected restores the main
                    // adapter at the same position, and tiles are highlighted with an offset of
                    // one: tile i for page i + 1.
                    if (isClick) {
                        if (!isMainClicked) {
                            findViewById<ViewPager>(R.id.view_pager).adapter = bannerImageAdapter
                            findViewById<ViewPager>(R.id.view_pager).currentItem = position
                            findViewById<TextView>(R.id.tv_pic_sum).text = "/${bannerList.size}"
                        }
                        skuBeanArrayList.forEachIndexed { index, skuPreviewBean ->
                            skuPreviewBean.isClick = position == index + 1
                            previewAdapter.notifyDataSetChanged()
                            layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_un_selected)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
    }

    /**
     * @desc  查询商品的优惠券和赠品
     */
    private fun requireCouponsAndGiveaways(
        isAutoReceive: Boolean,
        isGuide: Boolean
    ) {
        // Points goods skip the coupon and giveaway query.
        if (mGoodsDetail?.itemType == "5") {
            return
        }
        mViewModel.queryCouponsAndGiveaways(
            mGoodsId,
            isAutoReceive,
            isGuide,
            mGoodsDetail
        )
    }

    /*** 查询商品可领取优惠券 */
    private fun requireGoodsCoupons() {
        mViewModel.goodsAvailableCoupons(mGoodsId)
    }

    /*** 查询商品详情 */
    private fun requireGoodsDetail() {
        mViewModel.getGoodsDetail(mGoodsId)
    }

    /**
     *  查询特色商品
     */
    private fun requireGoodsFeatured() {
        mViewModel.goodsFeatured(mGoodsId)
    }

    /**
     *  查询商品赠品数据
     */
    private fun requireGoodsGiveaways() {
        mViewModel.queryGoodsGiveaways(mGoodsId)
    }

    /** 下载视频 */
    private fun saveVideo(videoPath: String) {
        // Save sheet in mode 1; isGuest users go to login at save time, others are asked for
        // storage permissions and VideoSaveClickListener handles the outcome.
        val dialog = SaveBottomDialog.newInstance(1)
        dialog.show(supportFragmentManager, "SAVE_VIDEO")
        dialog.setOnSaveClickListener(object :
            SaveBottomDialog.OnSaveClickListener {
            override fun onSaveClick() {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(
                        this@GoodsDetailActivity,
                        true
                    )
                } else {
                    val permissionRequest = XXPermissions.with(this@GoodsDetailActivity)
                    permissionRequest.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    permissionRequest.permission("android.permission.READ_EXTERNAL_STORAGE")
                    permissionRequest.interceptor(PermissionInterceptor())
                    permissionRequest.request(
                        VideoSaveClickListener(
                            this@GoodsDetailActivity,
                            videoPath
                        )
                    )
                }
            }
        })
    }

    private fun setLoginNote() {
        // The login note is visible only for isGuest users.
        findViewById<View>(R.id.container_login_note).visibility =
            if (KiddoApplication.isGuest()) View.VISIBLE else View.GONE
    }

    /**
     * 设置活跃值
     */
    private fun setupActiveValue() {
        // Hidden when minActiveValue is 0 or the detail is missing; otherwise one value or a
        // min~max range, each divided by 100 before formatting, so 1250 becomes 12.5.
        if ((mGoodsDetail?.minActiveValue ?: 0.0) == 0.0) {
            findViewById<TextView>(R.id.tv_active_value).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_active_value).visibility = View.VISIBLE
            if (mGoodsDetail?.minActiveValue == mGoodsDetail?.maxActiveValue) {
                findViewById<TextView>(R.id.tv_active_value).text =
                    "预计获得活跃值" + TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.minActiveValue ?: 0.0) / 100)
            } else {
                findViewById<TextView>(R.id.tv_active_value).text =
                    "预计获得活跃值" + TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.minActiveValue ?: 0.0) / 100) + '~' +
                            TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.maxActiveValue ?: 0.0) / 100)
            }
        }
    }

    private fun setupGoodCover(goodsDetail: GoodsEntity) {
        // Collects resource paths, moves the first video to the front, sets mCoverRatio from the
        // first resource's size, lays out the top bar and cover for it and rebuilds the banner.
        findViewById<View>(R.id.layout_empty).visibility = View.GONE

        val resourceBeanList = goodsDetail.resourceDTOS
        val dataList = ArrayList<String>()
        if (resourceBeanList.size > 0) {
            for (resource in resourceBeanList) {
                dataList.add(resource.path)
            }
            //视频排序
            var videoPos = -1
            for (i in 0 until dataList.size) {
                if (dataList[i].isVideo()) {
                    videoPos = i
                    break
                }
            }
            // videoPos 0 is already first and -1 means none, so only positive positions move:
            // [a.jpg, b.mp4, c.mp4] becomes [b.mp4, a.jpg, c.mp4].
            if (videoPos != 0 && videoPos > 0) {
                val videoPath = dataList[videoPos]
                dataList.removeAt(videoPos)
                dataList.add(0, videoPath)
            }
        }

        //判断商品封面尺寸
        if (resourceBeanList.isNotEmpty()
            && resourceBeanList[0].imageHeight != resourceBeanList[0].imageWidth
        ) {
            // The ratio uses the first resource as delivered, before the video move; no resources
            // keep the previous value.
            mCoverRatio = 2
        } else if (resourceBeanList.isNotEmpty()) {
            mCoverRatio = 1
        }

        // Square: opaque bar, content padded 78dp under it, dark icons, cover 1:1. Otherwise:
        // transparent bar that fades in on scroll, no padding, white icons, cover 1:1.224.
        if (mCoverRatio == 1) {
            //头部背景白色
            findViewById<View>(R.id.container_top).alpha = 1f
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                .setPadding(0, AppUtils.dip2px(78f), 0, 0)
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                .setProgressViewEndTarget(false, 400)
            findViewById<ImageView>(R.id.iv_back)
                .setImageResource(R.drawable.ic_good_detail_back_black)
            findViewById<ImageView>(R.id.iv_share)
                .setImageResource(R.drawable.ic_good_detail_share_black)
            val constraintSet = ConstraintSet()
            constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_cover))
            constraintSet.setDimensionRatio(
                R.id.view_cover,
                "1:1"
            )
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_cover))
        } else {
            //头部背景透明
            findViewById<View>(R.id.container_top).alpha = 0f
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setPadding(0, 0, 0, 0)
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                .setProgressViewEndTarget(false, 200)
            findViewById<ImageView>(R.id.iv_back)
                .setImageResource(R.drawable.ic_good_detail_back_white)
            findViewById<ImageView>(R.id.iv_share)
                .setImageResource(R.drawable.ic_good_detail_share_white)
            val constraintSet = ConstraintSet()
            constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_cover))
            constraintSet.setDimensionRatio(
                R.id.view_cover,
                "1:1.224"
            )
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_cover))
        }
        refreshBanner(dataList, goodsDetail)
    }


    /*---------------------------- 拼团信息 --------------------------------*/

    private fun setupGroupViewOrData(goodsDetail: GoodsEntity) {
        // Normal group banner: hides the other banners, shows the tag and min price with 起 for
        // ranges, and counts to start or end by server nowTime; after end both group views hide,
        // and at exactly start or end no timer starts.
        findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
        findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.GONE
        findViewById<View>(R.id.layout_super_groupon).visibility = View.GONE
        findViewById<View>(R.id.layout_limit_time_buying).visibility = View.GONE
        findViewById<View>(R.id.view_limit_time_buying).visibility = View.GONE
        findViewById<View>(R.id.layout_dist_groupon).visibility = View.GONE
        findViewById<View>(R.id.view_dist_groupon).visibility = View.GONE
        findViewById<View>(R.id.layout_groupon).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_groupon_view).visibility = View.VISIBLE

        val grouponTemplateDTO = goodsDetail.grouponTemplateDTO
        val grouponItemDTO = goodsDetail.grouponItemDTO
        if (grouponTemplateDTO == null || grouponItemDTO == null) {
            return
        }
        findViewById<TextView>(R.id.tv_groupon_title).text = grouponTemplateDTO.tag
        findViewById<TextView>(R.id.tv_groupon_price).text = ""
        if (KiddoApplication.isMemberUser() && grouponItemDTO.minMemberPrice > 0) {
            findViewById<TextView>(R.id.tv_groupon_price).append(
                LightSpanString.getMoneyString(
                    "¥${
                        TextFormat.formatDoubleMaxTwoDecimal(
                            grouponItemDTO.minMemberPrice / 100
                        )
                    }", 14f, 24f, 14f
                )
            )
            if (grouponItemDTO.minMemberPrice != grouponItemDTO.maxMemberPrice) {
                findViewById<TextView>(R.id.tv_groupon_price).append(
                    LightSpanString.getTextSizeString2(
                        " 起",
                        14f
                    )
                )
            }
        } else {
            findViewById<TextView>(R.id.tv_groupon_price).append(
                LightSpanString.getMoneyString(
                    "¥${
                        TextFormat.formatDoubleMaxTwoDecimal(
                            grouponItemDTO.minSalePrice / 100
                        )
                    }", 14f, 24f, 14f
                )
            )
            if (grouponItemDTO.minSalePrice != grouponItemDTO.maxSalePrice) {
                findViewById<TextView>(R.id.tv_groupon_price).append(
                    LightSpanString.getTextSizeString2(
                        " 起",
                        14f
                    )
                )
            }
        }

        if (grouponTemplateDTO.nowTime > grouponTemplateDTO.startTime
            && grouponTemplateDTO.nowTime < grouponTemplateDTO.endTime
        ) {
            findViewById<View>(R.id.layout_groupon).setBackgroundResource(R.drawable.bg_gradient_red)
            findViewById<TextView>(R.id.tv_groupon_hh).setTextColor(Color.parseColor("#FF5B00"))
            findViewById<TextView>(R.id.tv_groupon_mm).setTextColor(Color.parseColor("#FF5B00"))
            findViewById<TextView>(R.id.tv_groupon_ss).setTextColor(Color.parseColor("#FF5B00"))
            findViewById<TextView>(R.id.tv_groupon_type).text = "距结束还剩"
            grouponTimer = KiddolActivityCountDownTimer(
                this,
                grouponTemplateDTO.endTime - grouponTemplateDTO.nowTime,
                1000
            )
            grouponTimer?.start()
        } else if (grouponTemplateDTO.nowTime >= grouponTemplateDTO.startTime) {
            if (grouponTemplateDTO.nowTime > grouponTemplateDTO.endTime) {
                findViewById<View>(R.id.layout_groupon).visibility = View.GONE
                findViewById<View>(R.id.layout_groupon_view).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.layout_groupon).setBackgroundResource(R.drawable.bg_gradient_red_off)
            findViewById<TextView>(R.id.tv_groupon_hh).setTextColor(Color.parseColor("#FFA600"))
            findViewById<TextView>(R.id.tv_groupon_mm).setTextColor(Color.parseColor("#FFA600"))
            findViewById<TextView>(R.id.tv_groupon_ss).setTextColor(Color.parseColor("#FFA600"))
            findViewById<TextView>(R.id.tv_groupon_type).text = "距开始还剩"
            grouponTimer = KiddolActivityCountDownTimer(
                this,
                grouponTemplateDTO.startTime - grouponTemplateDTO.nowTime,
                1000
            )
            grouponTimer?.start()
        }

        grouponTimer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // 100ms is added before splitting into days, hours, minutes and seconds, so a tick
                // just under a whole second rounds up: 90061950 plus 100 gives 1 day, 01:01:02.
                // onFinish reloads the page.
                val millis = millisUntilFinished + 100
                val day = (millis / 86400000L).toInt()
                val hour = ((millis - day * 86400000L)
                        / 3600000L).toInt()
                val minute = ((millis - day * 86400000L
                        - hour * 3600000L)
                        / 60000L).toInt()
                val second = ((millis - day * 86400000L
                        - hour * 3600000L
                        - minute * 60000L)
                        / 1000L).toInt()
                findViewById<TextView>(R.id.tv_groupon_dd).text = if (day > 0) "${day}天" else ""
                findViewById<TextView>(R.id.tv_groupon_hh).text = "%02d".format(hour)
                findViewById<TextView>(R.id.tv_groupon_mm).text = "%02d".format(minute)
                findViewById<TextView>(R.id.tv_groupon_ss).text = "%02d".format(second)
            }

            override fun onFinish() {
                refresh()
            }
        })
    }

    /*------------------------------ 积分信息 ----------------------------------*/


    private fun setupIntegralView() {
        // Points goods: hides every price row and the brand, favor and broadcast blocks, and shows
        // minIntegral points plus minIntegralPrice in yuan when non-zero, with 起 when either
        // differs from its max. Only the exchange button stays; it opens type 17 and becomes 已兑完
        // and disabled when sold out.
        for (i in 0 until findViewById<LinearLayout>(R.id.container_all_price).childCount) {
            findViewById<LinearLayout>(R.id.container_all_price).getChildAt(i).visibility = View.GONE
        }
        findViewById<View>(R.id.layout_brand).visibility = View.GONE
        findViewById<View>(R.id.layout_favor_overview).visibility = View.GONE
        findViewById<View>(R.id.vf_scroll).visibility = View.GONE

        findViewById<View>(R.id.container_integral_price).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_integral_price).text = "${mGoodsDetail?.minIntegral}积分"
        if (mGoodsDetail?.minIntegralPrice != 0.0) {
            findViewById<TextView>(R.id.tv_integral_price).append(
                "+${
                    TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.minIntegralPrice ?: 0.0) / 100)
                }元"
            )
        }
        if (mGoodsDetail?.minIntegral == mGoodsDetail?.maxIntegral
            && mGoodsDetail?.minIntegralPrice == mGoodsDetail?.maxIntegralPrice
        ) {

        } else {
            findViewById<TextView>(R.id.tv_integral_price).append("起")
        }

        findViewById<TextView>(R.id.tv_integral_gray_price).text =
            "￥${TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.markPrice ?: 0.0) / 100)}"
        findViewById<TextView>(R.id.tv_integral_gray_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        findViewById<TextView>(R.id.tv_integral_gray_price).visibility =
            if (mGoodsDetail?.isMarkPrice == "1") View.VISIBLE else View.GONE


        for (i in 0 until findViewById<LinearLayout>(R.id.layout_todo).childCount) {
            findViewById<LinearLayout>(R.id.layout_todo).getChildAt(i).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_duihuan).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_duihuan).clickWithTrigger {
            openSku(17)
        }
        if (mGoodsDetail!!.isSoldOut) {
            findViewById<ImageView>(R.id.iv_sold_out).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sold_out).setImageResource(R.drawable.ic_integral_sold_out)
            findViewById<TextView>(R.id.tv_duihuan).isEnabled = false
            findViewById<TextView>(R.id.tv_duihuan).setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
            findViewById<TextView>(R.id.tv_duihuan).text = "已兑完"
        }
    }


    //限时购
    private fun setupLimitViewOrData(goodsDetail: GoodsEntity) {
        // Limit-time banner: label defaults to 限时特价, min price with 起 for ranges, countdown to end
        // inside the window or to start before it, which also shows the retail line. After end it
        // hides, and at exactly start or end no timer starts.
        findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
        findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.GONE

        findViewById<LinearLayout>(R.id.layout_groupon).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.layout_groupon_view).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_super_groupon).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_random_groupon).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_dist_groupon).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.view_dist_groupon).visibility = View.GONE

        findViewById<LinearLayout>(R.id.layout_limit_time_buying).visibility = View.VISIBLE
        findViewById<ShapeTextView>(R.id.view_limit_time_buying).visibility = View.VISIBLE

        val limitTimeBuyingInfo = goodsDetail.limitTimeBuyingDTO
        val limitTimeBuyingItemDTO = goodsDetail.limitTimeBuyingItemDTO

        if (limitTimeBuyingInfo == null || limitTimeBuyingItemDTO == null) return
        //标签
        findViewById<TextView>(R.id.tv_limit_time_buying_price_tag).text =
                if (TextUtils.isEmpty(limitTimeBuyingInfo.label)) "限时特价" else limitTimeBuyingInfo.label

        findViewById<TextView>(R.id.tv_limit_time_buying_price).text = ""
        if (KiddoApplication.isMemberUser() && limitTimeBuyingItemDTO.minLimitMemberPrice > 0.0) {
            findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                LightSpanString.getMoneyString(
                    StringBuilder("¥")
                        .append(TextFormat.formatDoubleMaxTwoDecimal(limitTimeBuyingItemDTO.minLimitMemberPrice / 100))
                        .toString(), 14f, 24f, 14f
                )
            )
            if (limitTimeBuyingItemDTO.minLimitMemberPrice != limitTimeBuyingItemDTO.maxLimitMemberPrice)
                findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString2("起", 14f))
        } else {
            findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                LightSpanString.getMoneyString(
                    StringBuilder("¥")
                        .append(TextFormat.formatDoubleMaxTwoDecimal(limitTimeBuyingItemDTO.minLimitPrice / 100))
                        .toString(), 14f, 24f, 14f
                )
            )
            if (limitTimeBuyingItemDTO.minLimitPrice != limitTimeBuyingItemDTO.maxLimitPrice)
                findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString2("起", 14f))
        }

        when {
            limitTimeBuyingInfo.nowTime > limitTimeBuyingInfo.startTime
                    && limitTimeBuyingInfo.nowTime < limitTimeBuyingInfo.endTime -> {
                findViewById<TextView>(R.id.tv_new_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_limit_time_buying).setBackgroundResource(R.drawable.bg_gradient_h_orange)
                findViewById<TextView>(R.id.tv_limit_time_buying_type).text = "距结束还剩"
                findViewById<TextView>(R.id.tv_limit_time_buying_hh).setTextColor(Color.parseColor("#FF5B00"))
                findViewById<TextView>(R.id.tv_limit_time_buying_mm).setTextColor(Color.parseColor("#FF5B00"))
                findViewById<TextView>(R.id.tv_limit_time_buying_ss).setTextColor(Color.parseColor("#FF5B00"))

                limitTimeBuyTimer = KiddolActivityCountDownTimer(
                    this, limitTimeBuyingInfo.endTime - limitTimeBuyingInfo.nowTime, 1000L
                )
                limitTimeBuyTimer?.start()

            }
            limitTimeBuyingInfo.nowTime < limitTimeBuyingInfo.startTime -> {
                findViewById<TextView>(R.id.tv_new_price).visibility = if (goodsDetail.isShowRetailPrice) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tv_new_price).text = ""
                findViewById<TextView>(R.id.tv_new_price).append(goodsDetail.retailPriceDesc)
                if (goodsDetail.retailPrice != goodsDetail.maxRetailPrice && goodsDetail.maxRetailPrice > 0) {
                    findViewById<TextView>(R.id.tv_new_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(goodsDetail.retailPrice / 100.0) +
                                    "~" + TextFormat.formatDoubleMaxTwoDecimal(goodsDetail.maxRetailPrice / 100.0), 20f
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tv_new_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(goodsDetail.retailPrice / 100.0).toString(), 20f
                        )
                    )
                }
                findViewById<LinearLayout>(R.id.layout_limit_time_buying).setBackgroundResource(R.drawable.bg_gradient_h_yellow)
                findViewById<TextView>(R.id.tv_limit_time_buying_type).text = "距开始还剩"
                findViewById<TextView>(R.id.tv_limit_time_buying_hh).setTextColor(Color.parseColor("#323CB4"))
                findViewById<TextView>(R.id.tv_limit_time_buying_mm).setTextColor(Color.parseColor("#323CB4"))
                findViewById<TextView>(R.id.tv_limit_time_buying_ss).setTextColor(Color.parseColor("#323CB4"))
                limitTimeBuyTimer = KiddolActivityCountDownTimer(
                    this, limitTimeBuyingInfo.startTime - limitTimeBuyingInfo.nowTime, 1000L
                )
                limitTimeBuyTimer?.start()
            }
            limitTimeBuyingInfo.nowTime > limitTimeBuyingInfo.endTime -> {
                findViewById<LinearLayout>(R.id.layout_limit_time_buying).visibility = View.GONE
                findViewById<ShapeTextView>(R.id.view_limit_time_buying).visibility = View.GONE
            }
        }
        limitTimeBuyTimer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // Same 100ms rounding and split as the group timer; onFinish reloads the page.
                val totalMs = millisUntilFinished + 100
                //拆分为天、时、分、秒
                val dd = (totalMs / 86400000L).toInt()
                val hh = ((totalMs - dd * 86400000L) / 3600000L).toInt()
                val mm = ((totalMs - dd * 86400000L - hh * 3600000L) / 60000L).toInt()
                val ss = ((totalMs - dd * 86400000L - hh * 3600000L - mm * 60000L) / 1000L).toInt()
                findViewById<TextView>(R.id.tv_limit_time_buying_dd).text = if (dd > 0) "$dd" + "天" else ""
                findViewById<TextView>(R.id.tv_limit_time_buying_hh).text = String.format("%02d", hh)
                findViewById<TextView>(R.id.tv_limit_time_buying_mm).text = String.format("%02d", mm)
                findViewById<TextView>(R.id.tv_limit_time_buying_ss).text = String.format("%02d", ss)
            }

            override fun onFinish() {
                refresh()
            }
        })
    }

    private fun setupPreHotText(isCancel: Boolean) {
        // isCancel true means the reminder is now set: it is stored in preHotRemind and the button
        // reads 已设置提醒 with a toast; false reads 开售提醒 with the cancel toast.
        mGoodsDetail?.let {
            it.preHotRemind = isCancel
            if (isCancel) {
                findViewById<TextView>(R.id.tv_pre_sale_tip).text = "已设置提醒"
                findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = true

                ToastUtil.showShortToast("开抢前5分钟会提醒你哦，可在消息中心中查看")
            } else {
                findViewById<TextView>(R.id.tv_pre_sale_tip).text = "开售提醒"
                findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = false

                ToastUtil.showShortToast("提醒已取消，你可能会抢不到哦")
            }
        }
    }

    private fun shareGoods() {
        // Without a QR code a request goes out with goods id, 1, invitation code and user id, and
        // the shareInfo observer calls this method again. With one, the dialog depends on the
        // goods: normal group with template id, super group, dist-groupon, or plain with "0"; each
        // offers a poster dialog.
        if (null == mGoodsDetail) return

        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            //还没有分享二维码，先请求
            mViewModel.getShareQrcode(
                "${mGoodsId}_1_${Setting.userInfo.invitationCode}_${Setting.userInfo.userId}",
                "1",
                "pagesA/detail/index?id=${mGoodsDetail!!.id}_1_${Setting.userInfo.invitationCode}",
                "点击查看👉", mGoodsDetail!!.itemName, !mGoodsDetail!!.isDistGroupon
            )
        } else {
            // isInGroupon also covers super groups, so they are excluded here to reach the next
            // branch.
            if (isInGroupon() && !mGoodsDetail!!.isSuperGroupon) {
                KiddolShareNoImgDialog.newInstance(
                    mGoodsDetail!!,
                    mShareInfo,
                    false,
                    mGoodsDetail!!.grouponTemplateDTO!!.id,
                    "1"
                ).apply {
                    this.show(supportFragmentManager, "SHARE")
                    this.mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "1")
                                .show(supportFragmentManager, "SHARE")
                        }
                    }
                }
            } else if (mGoodsDetail!!.isSuperGroupon) {
                KiddolShareNoImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "1").apply {
                    this.show(supportFragmentManager, "SHARE")
                    this.mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "1")
                                .show(supportFragmentManager, "SHARE")
                        }
                    }
                }
            } else {
                if (mGoodsDetail!!.isDistGroupon) {
                    KiddolDistShareDialog.newInstance(mGoodsDetail!!, mShareInfo).apply {
                        this.show(supportFragmentManager, "SHARE")
                        this.mListener = object : KiddolDistShareDialog.DialogClickListener {
                            override fun clickSavePoster() {
                                KiddolDistShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo)
                                    .show(supportFragmentManager, "SHARE")
                            }
                        }
                    }
                } else {
                    KiddolShareNoImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "0").apply {
                        this.show(supportFragmentManager, "SHARE")
                        this.mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                            override fun clickSavePoster() {
                                KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "0")
                                    .show(supportFragmentManager, "SHARE")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        // The first load goes through refresh, after initView has wired everything.
        refresh()
    }

    /**
     * Reads the extras, reports the entry, sends a click event only when pageFrom is set, sets up
     * views in order, then registers the observers. initTabLayout must run before the scroll
     * listener in initClick, and initMomentRv before onMomentLoaded, which uses mAdapter.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        mGoodsId = intent.getStringExtra("goodsId") ?: ""
        val goodsName = intent.getStringExtra("goodsName") ?: ""
        //记录浏览商详的入口路径
        val enterPath = intent.getStringExtra("enterPath") ?: ""
        mPageSource = intent.getStringExtra("pageFrom") ?: ""
        UmengUtils.enterGoodDetailPage(this, mGoodsId, goodsName, enterPath)
        if (mPageSource.isNotEmpty())
            mViewModel.postEventDataCollection(
                this,
                "click_item_info",
                mGoodsId,
                mPageSource
            )


        initStateBar() // 状态栏
        initSwipe() //初始化刷新控件
        initFeatured() //精选推荐模块
        initWebView()
        initTabLayout()
        initMomentRv() //帖文tabLayout下的Rv
        initMomentMoreRv()
        initClick()
        setLoginNote()

        mViewModel.goodsDetailResult.observe(this, { result ->
            // Clears the previous images on every successful load, so a reload does not keep the
            // image list of an earlier one.
            if (result.code == 200) mDetailImgs.clear()
            // initViewData runs for every result code, errors included.
            initViewData(result)
            if (result.code == 200) {
                /************************ 根据商品内容获取帖文列表 start ************************************/
                // HTML products are shown as posts built from content (getMomentList); all other
                // products keep the detail page in the WebView.
                if (mGoodsDetail?.goodsInfo?.goodsContentShow == GoodsInfoEntity.GOODS_HTML) {//判断是否需要使用富文本RichText 显示商详
                    // Only goods whose goodsContentShow equals GoodsInfoEntity.GOODS_HTML and that
                    // have content get the post list.
                    mGoodsDetail?.content?.let { it1 -> //content为商详中 商品描述板块的富文本html  优先显示富文本
                        mGoodsDetail?.let { it2 ->
                            getMomentList(
                                goodsDetailEntity = it2,
                                content = it1,
                            )
                        }
                    }
                }
                // Comments are rebuilt only when their list is already visible. Setting isChecked
                // fires the switch listener when the value changes, which rebuilds the list as
                // well.
                if (findViewById<LinearLayout>(R.id.main_comment_ll).visibility == View.VISIBLE) {
                    findViewById<Switch>(R.id.switch_comment).isChecked = mViewModel.switchState.value == "0"
                    initCommentList()
                }
                /************************ 根据商品内容获取帖文列表 end ************************************/
                val activity = this
                UmengUtils.clickGoodDetailPage(
                    activity,
                    mGoodsDetail?.goodsInfo?.goodsId ?: "",
                    mGoodsDetail?.goodsInfo?.goodsName ?: ""
                )
            }
        })

        mViewModel.goodsUseCouponResult.observe(this, { entity ->
            onUseCouponChanged(entity)
            //设置席位券
            if (!entity?.stageMarketingCouponInfo.isNullOrEmpty()) {
                // The seat-coupon row shows its text when stageMarketingCouponInfo is non-empty.
                findViewById<LinearLayout>(R.id.main_orderQualification_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.main_office_seat_name).text = entity!!.stageMarketingCouponInfo
            } else {
                findViewById<LinearLayout>(R.id.main_orderQualification_ll).visibility = View.GONE
            }
            //设置优惠券
            if (entity != null && entity.couponsFilter.size > 0) {
                // First access binds couponAdapter to its list.
                couponAdapter.setNewData(entity.couponsFilter)
                // Four or more coupons get width 0, so the parent layout decides the width. Fewer
                // coupons wrap their content.
                if (entity.couponsFilter.size >= 4) {
                    findViewById<RecyclerView>(R.id.main_coupon_recyclerView).layoutParams = findViewById<RecyclerView>(R.id.main_coupon_recyclerView).layoutParams.apply {
                        width = AppUtils.dip2px(0f)
                    }
                } else {
                    findViewById<RecyclerView>(R.id.main_coupon_recyclerView).layoutParams = findViewById<RecyclerView>(R.id.main_coupon_recyclerView).layoutParams.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
            // The preferential row needs both coupons and seat-coupon text.
            if (entity != null && entity.couponsFilter.isNotEmpty() && entity.stageMarketingCouponInfo.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.llPreferential).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llPreferential).visibility = View.GONE
            }
        })
        //精选推荐
        mViewModel.goodsFeaturedResult.observe(this, { result ->
            onFeaturedResult(result)
        })
        //预售
        mViewModel.goodsPreSaleRemindResult.observe(this, { b ->
            if (b == null) {
                // null means the reminder call failed; any other value shows success and reloads
                // the page.
                ToastUtil.showShortToast("操作失败，重试")
                return@observe
            }
            ToastUtil.showShortToast("操作成功")
            //刷新页面
            refresh()
        })
        //团购  middle
        mViewModel.grouponListResult.observe(this, { entity ->
            onGrouponListLoaded(this, entity)
        })
        //专属推文的判定
        mViewModel.momentSwitchResult.observe(this, { bean ->
            onMomentSelectChanged(this, bean)
            // The switch follows switchState after the moment switch result.
            findViewById<Switch>(R.id.switch_comment).isChecked = mViewModel.switchState.value == "0"
        })
        //专属推文列表
        mViewModel.momentResult.observe(this, { newList ->
            onMomentListChanged(this, newList)
        })
        mViewModel.goodsListLast.observe(this, { list ->
            onRecommendLoaded(this, list)
        })
        //免费团购的数据拿到后，展开界面
        mViewModel.freeGrouponResult.observe(this, { s ->
            onGrouponTemplateSelected(this, s)
        })
        mViewModel.momentDetailResult.observe(this, { mMoment ->
            onMomentLoaded(mViewModel, this, mMoment)
        })
        //订单购买轮播
        mViewModel.orderBroadCastResult.observe(this, { list ->
            onBroadcastListLoaded(this, list)
        })
        mViewModel.distGroupProgress.observe(this, {
            updateDistGroupProgress(it)
        })

        mViewModel.viewsOrBuyersBroadCastResult.observe(this, { bean ->
            onBroadcastChanged(this, bean)
        })
        // The observers in initView(vm) are added last.
        initView(mViewModel)
    }

    override fun layoutRes(): Int {
        return R.layout.activity_goods_detail
    }

    /**
     * 点击商品详情
     *
     * @param buriedPoint
     */
    private fun goodsDetailBtnClick(buriedPoint: String) {
        // The event goes out only when the page source is known.
        if (mPageSource.isNotEmpty()) {
            mViewModel.postEventDataCollection(
                this@GoodsDetailActivity,
                buriedPoint,
                mGoodsId,
                mPageSource
            )
        }
    }

    /**
     * 加载本地图片
     */
    fun loadResPic(context: Context, simpleDraweeView: SimpleDraweeView, rId: Int) {
        simpleDraweeView.setImageURI(Uri.parse("res://" + context.packageName + "/" + rId))
    }

    override fun onDestroy() {
        // Cancels all four countdowns after destruction so their ticks stop touching views.
        super.onDestroy()
        limitTimeBuyTimer?.cancel()
        grouponTimer?.cancel()
        preSaleTimer?.cancel()
        superGroupTimer?.cancel()
    }

    private fun startFlipping(
        context: Context,
        vf: ViewFlipper,
        list: List<OrdersBroadCastBean>
    ) {
        // Rebuilds the flipper: one row per order with the buyer name cut to its first character
        // plus **, the relative pay time and 购买了该商品; avatars load only when present. Each
        // buyerName must be non-empty.
        vf.removeAllViews()
        vf.setInAnimation(context, R.anim.animation_down_up_in_animation)
        vf.setOutAnimation(context, R.anim.animation_down_up_out_animation)
        list.forEach { bean ->
            val inflate =
                (context as Activity).layoutInflater.inflate(R.layout.item_vf_good_detail, null)
            inflate.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val item = inflate.findViewById<TextView>(R.id.item_vf)
            item.text =
                bean.buyerName.substring(0, 1) + "**" + DateUtils.calculateTimeForScrollGoodDetailMessage(
                    System.currentTimeMillis().toString(),
                    bean.payTime
                ) + "购买了该商品"
            val head = inflate.findViewById<ImageView>(R.id.item_vf_head)
            if (bean.extension.USER_HEAD_URL.isNotEmpty())
                Glide.with(this).load(bean.extension.USER_HEAD_URL).into(head)
            vf.addView(inflate)
        }
        vf.startFlipping()
    }


    private fun updatePriceAndTip(
        tv: TextView,
        bean: GoodPriceInfoBean,
        size: Float = 18f,
        needSubTag: Boolean = true
    ) {
        // Writes a price line from table parts: type "1" text at 12, "2" text at size, "3" makes
        // the whole view open a web page at value; other types are skipped.
        tv.text = ""
        bean.tableList.forEach { table ->
            when (table.type) {
                "1" -> {
                    tv.append(
                        LightSpanString.getTextSizeString(
                            table.value,
                            12f
                        )
                    )
                }
                "2" -> {
                    tv.append(
                        LightSpanString.getTextSizeString(
                            table.value,
                            size
                        )
                    )
                }
                "3" -> {
                    tv.setOnClickListener {
                        WebViewActivity.open(
                            this@GoodsDetailActivity,
                            table.value,
                        )
                    }
                }
            }
        }
    }

    private fun updateSkuText() {
        // With choices: 已选 and the values joined by commas in insertion order, such as red,XL.
        // Without: 选择 and a prompt over the spec names, so three specs A, B, C give 请选择A、B和C and
        // one spec gives 请选择A.
        val sb = StringBuilder()
        if (mSelectedSkus.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_sku_title).text = "已选"
            val list = mutableListOf<String>()
            for (entry in mSelectedSkus.entries) {
                list.add(entry.value)
            }
            if (list.size == 1) {
                val sku = list[0]
                sb.append(sku)
            } else {
                list.forEachIndexed { index, s ->
                    if (index == 0) {
                        sb.append(s)
                    } else {
                        sb.append(',').append(s)
                    }
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_sku_title).text = "选择"
            mGoodsDetail?.let {
                if (it.skuShowDTOS.isNullOrEmpty()) return@let

                it.skuShowDTOS.let { skuShowDTOS ->
                    if (skuShowDTOS.size == 1) {
                        sb.append("请选择" + skuShowDTOS[0].specificationName)
                    } else {
                        skuShowDTOS.forEachIndexed { index, skuShowSpecificationDTO ->
                            val part = StringBuilder()
                            if (index == 0) {
                                sb.append(
                                    part.append("请选择").append(
                                        skuShowSpecificationDTO.specificationName
                                    )
                                )
                            } else if (index == skuShowDTOS.size - 1) {
                                sb.append(
                                    part.append('和').append(
                                        skuShowSpecificationDTO.specificationName
                                    )
                                )
                            } else {
                                sb.append(
                                    part.append('、').append(
                                        skuShowSpecificationDTO.specificationName
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_sku).text = sb.toString()
    }

    /**
     * 专属推文分享操作
     */
    private fun zhongcaoShare() {
        // Non-guests share only an approved post, status "4"; others get the review toast. Picture
        // posts, type "1", pass their image paths, video posts, type "2", pass none, and other
        // types return. A share tap records a share only when isShare is not "1".
        if (!KiddoApplication.isGuest()) {
            if (mMoment != null && mMoment!!.status == "4") {
                val shareDialog: MomentShareDialog
                val shareClickListener: MomentShareDialog.OnShareClickListener
                if (mMoment?.type == "1") {
                    val imageUrls = arrayListOf<String>()
                    mMoment?.resourceDTOS!!.forEach {
                        imageUrls.add(it.path)
                    }
                    shareDialog = MomentShareDialog.newInstance(
                        imageUrls, mMoment!!, mMoment?.type == "2", false, mGoodsId
                    )
                    shareClickListener = object : MomentShareDialog.OnShareClickListener {
                        override fun onShareClick() {
                            if (mMoment?.isShare != "1") {
                                mViewModel.doKiddolMoment(
                                    mMoment?.mediumId ?: "", 3
                                ) {
                                }
                            }
                        }
                    }
                } else {
                    if (mMoment?.type != "2") {
                        return
                    }
                    val fileUrl = mMoment!!.videoResourceDTOS!![0].videoDTOS!![0].fileUrl
                    shareDialog = MomentShareDialog.newInstance(
                        null, mMoment!!, mMoment!!.type == "2", false, mGoodsId
                    )
                    shareClickListener = object : MomentShareDialog.OnShareClickListener {
                        override fun onShareClick() {
                            if (mMoment!!.isShare != "1") {
                                mViewModel.doKiddolMoment(mMoment!!.mediumId, 3) {
                                }
                            }
                        }
                    }
                }
                shareDialog.setOnShareClickListener(shareClickListener)
                shareDialog.show(supportFragmentManager, "DIALOG")

            } else {
                ToastUtil.showShortToast("推文审核中哦~")
            }
        } else {
            PhoneLoginActivity.open(this, true)
        }
    }

    override fun setImmersive(): Boolean {
        return false
    }

    override fun viewModelClass(): Class<GoodsDetailVM> {
        return GoodsDetailVM::class.java
    }


    fun getNeedHideDivideGroup(bean: MomentPageContentDto): List<MomentPageContentDto> {
        // Rows of every group whose oldPosition equals the row's mOldPosition; an empty list when
        // none match.
        val list = mutableListOf<MomentPageContentDto>()
        mDivideData.forEach {
            if (it.oldPosition == bean.mOldPosition) list.addAll(it.momentPageList)
        }
        return list
    }

    //获取需要显示的穿插组
    fun getNeedShowDivideGroup(bean: MomentPageContentDto): List<MomentPageContentDto> {
        // Same lookup as getNeedHideDivideGroup; onDivideClick uses it when unfolding.
        val list = mutableListOf<MomentPageContentDto>()
        mDivideData.forEach {
            if (it.oldPosition == bean.mOldPosition) list.addAll(it.momentPageList)
        }
        return list
    }


    /**
     * Both event handlers reload the page through refresh on the main thread, after login and
     * after a progress update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        //监听登录信号
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: UpdateProgressEvent) {
        refresh()
    }
}
