package com.mq.kiddo.mall.ui.main.fragment

import com.zaaach.transformerslayout.TransformersOptions
import com.shuyu.gsyvideoplayer.GSYVideoManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseFragment
import app.base.viewmodel.BaseViewModelFragment
import app.main.sort.observer.GroupOnHorizontalSortObserver
import app.main.sort.observer.PremiumGroupOnSortObserver
import app.main.sort.observer.SecKillHorizontalSortObserver
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.EventHomeConfig
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.component.dialog.UpgradePkgDialog
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.activity.ImgHotControl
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
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.event.RefreshEvent
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LoginExitUtils
import com.mq.kiddo.mall.utils.NetworkUtil
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MarTextView
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import com.socks.library.KLog
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils
import com.zaaach.transformerslayout.TransformersLayout
import com.zaaach.transformerslayout.holder.TransHolderCreator
import com.zaaach.transformerslayout.holder.TransformersHolder
import com.zaaach.transformerslayout.listener.OnTransformersItemClickListener
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus

/**
 * Built through newInstance so the arguments read in initView are present. mViewModel, initView,
 * lazyLoadData and the onFragmentResume and onFragmentPause hooks come from BaseViewModelFragment;
 * this class supplies the view model class and the layout through viewModelClass and layoutRes.
 */
class HomeSortFragment : BaseViewModelFragment<HomeSortViewModel>() {

    /**
     * 分类索引
     */
    private var mIndex = 0

    /**
     * 是否显示一级导航
     */
    private var primaryNavIsShow = false

    /**
     * 商品列表
     */
    private var mDatas: ArrayList<GoodsEntity> = arrayListOf()

    /**
     * 产品Map
     */
    private var productMap: java.util.HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>?> =
        java.util.HashMap()
    /**
     * 绑券容器map
     */
    private var couponMap : HashMap<Int, LinearLayout?> = HashMap()

    /**
     * Header child count recorded right after a nested (isChild) page-switch nav is added. When an
     * item of that nav is tapped, every header child from this index onward is removed before the
     * tapped page loads.
     */
    private var chidlItemSum = 0

    /**
     * Header child count recorded right after the top-level page-switch nav is added. A tap on
     * that nav trims the header layout back to this count, and addView reads the child at
     * parentItemSum - 1, the nav itself, to work out how far to scroll after a switch.
     */
    private var parentItemSum = 0

    /**
     * 头部高度
     */
    private var headerHeight = 0

    /**
     * Taken from the "isFirst" argument. showHomeFlow shows the floating icon only when this is
     * true.
     */
    private var mIsFirst = false

    /**
     * Adapter behind recycler_home. Every component view goes into its header layout, and its rows
     * are the paged goods of a trailing two-column product component. It starts as the placeholder
     * from setFakeProduct. initLastProduct replaces it on a full (non-switch) build, and the
     * earlier headers go away with the old adapter.
     */
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    /**
     * Running sum of vertical scroll deltas kept by the list's scroll listener. It is compared
     * with header child top and bottom values to highlight the side nav, show the sticky nav and
     * hide the order ticker. After a page-switch tap, addView resets it from getScrollY.
     */
    private var mCurrentDy = 0
    private var mCurrentNsDy = 0

    /**
     * 状态栏搜索色值
     */
    private var searchColor = "#ffffff"

    /**
     * Exposed through isFitSystemWindow; stays true unless setTopBar sees a non-empty background
     * image.
     */
    private var fitSystemWindow = true

    /**
     * 分页
     */
    private var curPage = 1
    /**
     * Page size for both the per-component product requests in setProduct and the paged
     * last-product list in loadLastProduct.
     */
    private val PAGE_SIZE = 10

    /**
     * Index the component being built will have among the header layout's children while addView
     * runs. It is stored per component key in mNavHashMap, and decremented for components that add
     * no header so the next one's index stays right.
     */
    private var mNavPosition = 0

    /**
     * Value of mNavPosition at the top-level page-switch nav. A nested build (isSwitch) starts
     * numbering from here, so its components count on from the nav.
     */
    private var mSwitchPosition = 0

    /**
     * 倒计时
     */
    var timer: SecKillCountDownTimer? = null
    /**
     * Group-on countdown. Each startGroupOnCountdown call cancels and replaces it, so only the
     * most recently started group-on section keeps ticking.
     */
    var timerGroupOn: SecKillCountDownTimer? = null
    /**
     * Premium group-on countdown, replaced in the same way by each startDistGroupOnCountdown call.
     */
    var timerDistGroupOn: SecKillCountDownTimer? = null
    /**
     * Set when a page-switch nav item is tapped, so the addView that follows scrolls the new
     * content into view. refresh clears it, so a full rebuild does not scroll.
     */
    private var switchClick = false

    /**
     * 屏幕宽度
     */
    private val screenWidth: Int by lazy { Util.getScreenWidth(activity) }

    private var mAdapter: LazyFragmentPagerAdapter? = null
    /**
     * Filled by setCLockView and setEggMachine. The controls are kept only so onDestroy can call
     * destroy on each; nothing removes them on rebuild, so the lists grow with every build until
     * the fragment is destroyed.
     */
    private var cLockControlList: MutableList<CLockControl> = mutableListOf()
    private var eggMachineControlList: MutableList<EggMachineControl> = mutableListOf()

    /**
     * 侧边导航展开
     */
    private var mVerNavShow = false
    /**
     * Adapter of the side nav list, created in setVerticalNavBar. The scroll listener uses it only
     * when mNavHashMap holds "navBarV", and addView writes that key right after setVerticalNavBar
     * returns, so it is initialized by then.
     */
    private lateinit var verNavAdapter: NavbarVerAdapter
    /**
     * Side nav items shared with verNavAdapter. The scroll listener sets each item's
     * isNavbarItemClick as the list scrolls and then redraws the adapter.
     */
    private lateinit var mNavVerList: MutableList<SubData>

    /**
     * Component key to header child index, plus the fixed keys "pageSwitchNav" (index of the
     * top-level switch nav) and "navBarV". Full builds write it; switch builds leave it as is;
     * refresh clears it.
     */
    private var mNavHashMap: HashMap<String, Int> = HashMap()
    /**
     * Subdata of page-switch navs by pos. setPageSwitchNavNew is called here only with its default
     * pos 0, so each new nav overwrites entry 0.
     */
    private var mNavListMap: HashMap<Int, List<SubData>> = HashMap()
    /**
     * Page-switch nav adapters by pos, overwritten the same way as mNavListMap.
     */
    private var mNavAdapter: HashMap<Int, NavbarHorAdapter> = HashMap()

    /**
     * SKU sheet opened by the last goodsDetail answer. The addCartBean observer dismisses it when
     * the add-to-cart result comes back.
     */
    var mSkuDialog: SkuDialog? = null

    /**
     * Order body from the last buy call. handlePlaceOrder reads its source with !!, so a commit
     * answer must follow a buy in this fragment.
     */
    private var commitBody: GoodsCommitBody? = null
    /**
     * User-group records from the page config, read by checkIsInUserGroup. lazyLoadData resets it,
     * and handlePageGeneral and handleChildConfig append to it, so it has to be set before any
     * addView or the lateinit read throws.
     */
    private lateinit var groupRes: MutableList<PageGeneralBean.GroupRes>
    /**
     * Set from the broadcast config's isShow. The scroll listener shows vf_scroll only when this
     * is "1" and the list is near the top.
     */
    private var isShowVFBroadcast: String = ""

    /**
     * Taken from the "param" argument. It is sent to preConfig and passed into every analytics
     * call and section adapter.
     */
    var mHomeId: String = ""
    /**
     * Filled by handlePageGeneral. Components built before that answer arrives get the empty
     * default in their adapters and analytics calls.
     */
    var pageName: String = ""

    /**
     * Helpers that take the fragment as a parameter and reach its view model and countdown
     * starters through it. setVerticalGroupOn2 and setVerticalSecKill2 only forward to the
     * instance methods.
     */
    companion object {
        /**
         * Packs the values initView reads back under the same keys. primaryNavIsShow decides
         * whether refresh reloads this tab itself or hands the refresh to the parent fragment.
         */
        fun newInstance(
            index: Int,
            param: String,
            isFirst: Boolean,
            primaryNavIsShow: Boolean = false
        ): HomeSortFragment {
            val fragment = HomeSortFragment()
            fragment.arguments = Bundle().apply {
                putInt("index", index)
                putString("param", param)
                putBoolean("isFirst", isFirst)
                putBoolean("primaryNavIsShow", primaryNavIsShow)
            }
            return fragment
        }

        // 拼团列表：the horizontal group-on observer's work (GroupOnHorizontalSortObserver).
        @JvmStatic
        fun setHorizontalGroupOn2(
            goodHorDateAdapter: GroupOnDateAdapter, viewGroupOnList: View, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortFragment, tvTimeCountdown: TextView, collageIds: MutableList<String>,
            goodHorAdapter: GroupOnHorizontalAdapter, list: List<GroupOnBean>?
        ) {
            // A null list leaves the section as it is, and an empty list hides it. Otherwise the
            // first session is selected, its countdown is started and its goods are requested.
            if (list != null) {
                goodHorDateAdapter.setDataList(list)
                if (list.size > 0) {
                    viewGroupOnList.visibility = View.VISIBLE
                    goodHorDateAdapter.setDataList(list)
                    startTime.element = list[0].startTime
                    endTime.element = list[0].endTime
                    // The countdown targets the end while now lies between start and end, and the
                    // start otherwise. Example: start 1000, end 5000, now 3000 gives 2000 ms to
                    // the end; now 500 gives 500 ms to the start.
                    fragment.startGroupOnCountdown(
                            tvTimeCountdown,
                            startTime.element,
                            endTime.element,
                            if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                                endTime.element - System.currentTimeMillis()
                            else {
                                startTime.element - System.currentTimeMillis()
                            }
                    )
                    // collageIds is swapped from the configured collage ids to the returned
                    // session ids. This is why a later date tap at position n loads goods for
                    // session n.
                    collageIds.clear()
                    list.forEach { collageIds.add(it.id) }
                    // Goods are emptied before the query, so the old session's goods are gone
                    // until groupOnGoodsHor answers.
                    goodHorAdapter.setNewData(ArrayList())
                    fragment.mViewModel.queryHorGroupOnGoods(collageIds[0].toString())
                } else { //没有数据默认隐藏
                    viewGroupOnList.visibility = View.GONE
                }
            }
        }

        // 秒杀列表：the horizontal seckill observer's work (SecKillHorizontalSortObserver).
        @JvmStatic
        fun setHorizontalSecKill4(
            viewSecKillList: View, goodHorDateAdapter: SecKillDateAdapter, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortFragment, tvTimeCountdown: TextView, commodityIds: MutableList<String>,
            goodHorAdapter: SecKillHorizontalAdapter, list: List<SecKillBean>?
        ) {
            // Unlike the group-on helper, a null list hides the section as well.
            if (list == null) {
                viewSecKillList.visibility = View.GONE
                return
            }
            if (list.size > 0) {
                viewSecKillList.visibility = View.VISIBLE
                goodHorDateAdapter.setDataList(list)
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                // Same countdown rule as group-on: remaining time to the end while the session
                // runs, to the start before it begins.
                fragment.startCount(
                        tvTimeCountdown,
                        startTime.element,
                        endTime.element,
                        if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                            endTime.element - System.currentTimeMillis()
                        else {
                            startTime.element - System.currentTimeMillis()
                        }
                )
                // As with group-on, the configured commodity ids are replaced by the session ids
                // the date bar indexes.
                commodityIds.clear()
                list.forEach { commodityIds.add(it.id) }
                goodHorAdapter.setNewData(ArrayList())
                fragment.mViewModel.queryHorSekKillGoods(commodityIds[0].toString())
            } else { //没有数据默认隐藏
                viewSecKillList.visibility = View.GONE
            }
        }

        // The vertical group-on observer's work (GroupOnVerticalSortObserver).
        @JvmStatic
        fun setVerticalGroupOn2(
            adapterDate: GroupOnDateAdapter, view: View, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortFragment, tvCountDown: TextView, collageIds: MutableList<String>,
            adapter: GroupOnVerticalAdapter, list: List<GroupOnBean>?
        ) = fragment.setVerticalGroupOnDates(adapterDate, view, startTime, endTime, tvCountDown, collageIds, adapter, list)

        // The vertical seckill observer's work (SecKillVerticalSortObserver).
        @JvmStatic
        fun setVerticalSecKill2(
            view: View, adapterDate: SecKillDateAdapter, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortFragment, tvCountDown: TextView, commodityIds: MutableList<String>,
            adapter: SecKillVerticalAdapter, list: List<SecKillBean>?
        ) = fragment.setVerticalSecKillDates(view, adapterDate, startTime, endTime, tvCountDown, commodityIds, adapter, list)

        // The premium group-on observer's work (PremiumGroupOnSortObserver).
        @JvmStatic
        fun setPremiumGroup2(
            groupOnDateAdapter: DistGroupOnDateAdapter, rvDate: RecyclerView, headerView: View, startTime: Ref.LongRef,
            endTime: Ref.LongRef, fragment: HomeSortFragment, tvTime: TextView, collageId: MutableList<String>,
            goodVerAdapter: PremiumGroupOnVerticalAdapter, list: List<GroupOnBean>?
        ) {
            // A null list leaves the section untouched. An empty list still clears the date bar
            // below before the header is hidden.
            if (list == null) return
            var initPosition = 0
            val currentTimeMillis = System.currentTimeMillis()
            // distance between now and the start time of the currently chosen session
            var minInterval = 0L
            // Picks the session to show first. Index 0 is the starting choice. A later session can
            // win only if it is running now, and it replaces a chosen session that is not running,
            // or one whose start is farther from now; equal distances go to the larger numeric id.
            // Example with now 100 and sessions [200–300, 50–150, 80–200]: index 1 replaces index
            // 0 because index 0 is not running, then index 2 replaces index 1 because |100−80| =
            // 20 < 50.
            list.forEachIndexed { index, bean ->
                if (index == 0) {
                    initPosition = index
                    minInterval = abs(currentTimeMillis - bean.startTime)
                } else if (DateUtils.isBetweenTime(bean.startTime, bean.endTime)) {
                    if (!DateUtils.isBetweenTime(list[initPosition].startTime, list[initPosition].endTime)) {
                        initPosition = index
                        minInterval = abs(currentTimeMillis - bean.startTime)
                    } else if (abs(currentTimeMillis - bean.startTime) < minInterval) {
                        initPosition = index
                        minInterval = currentTimeMillis - bean.startTime
                    } else if (abs(currentTimeMillis - bean.startTime) == minInterval) {
                        if (DateUtils.isBetweenTime(bean.startTime, bean.endTime)
                            && DateUtils.isBetweenTime(list[initPosition].startTime, list[initPosition].endTime)
                        ) {
                            // Session ids must parse as Long here, otherwise toLong throws.
                            if (bean.id.toLong() > list[initPosition].id.toLong()) {
                                initPosition = index
                            }
                        } else if (DateUtils.isBetweenTime(bean.startTime, bean.endTime)
                            && !DateUtils.isBetweenTime(list[initPosition].startTime, list[initPosition].endTime)
                        ) {
                            initPosition = index
                        } else if (!DateUtils.isBetweenTime(bean.startTime, bean.endTime)
                            && DateUtils.isBetweenTime(list[initPosition].startTime, list[initPosition].endTime)
                        ) {
                            initPosition = initPosition
                        } else if (bean.id.toLong() > list[initPosition].id.toLong()) {
                            initPosition = index
                        }
                    }
                }
            }
            // The chosen index goes to the date bar together with the data so the bar can mark it.
            // This call also runs for an empty list, which clears the bar.
            groupOnDateAdapter.setDataList(list, initPosition)
            // Posted 200 ms later, so the scroll happens after the new dates have been handed to
            // the bar and brings the chosen date into view.
            rvDate.postDelayed({ rvDate.smoothScrollToPosition(initPosition) }, 200L)
            if (list.size <= 0) {
                headerView.visibility = View.GONE
            } else {
                headerView.visibility = View.VISIBLE
                try {
                    startTime.element = list[initPosition].startTime
                    endTime.element = list[initPosition].endTime
                } catch (e: Exception) {
                    startTime.element = list[0].startTime
                    endTime.element = list[0].endTime
                }
                // Same countdown rule as the other sections: to the end while the session runs, to
                // the start before it begins.
                val isOn = DateUtils.isBetweenTime(startTime.element, endTime.element)
                fragment.startDistGroupOnCountdown(tvTime,
                    startTime.element,
                    endTime.element,
                    if (isOn) endTime.element - System.currentTimeMillis()
                    else (startTime.element - System.currentTimeMillis())
                )
                collageId.clear()
                list.forEach { collageId.add(it.id) }
                // The chosen session id is set as the adapter's limit id before its goods are
                // cleared and requested, so the goods answer is shown against that session.
                goodVerAdapter.setLimitId(collageId[initPosition].toString())
                goodVerAdapter.setNewData(ArrayList())
                fragment.mViewModel.queryVerSeDistGroupOnGoods(collageId[initPosition].toString())
            }
        }
    }

    private var mVideoView: KiddolVideoView? = null

    /**
     * 首页浮标
     */
    private fun showHomeFlow(bean: HomeFlowBean?) {
        // A null config changes nothing.
        if (bean == null) {
            return
        }
        // Shown only on the first tab when isShow is "1"; every other case hides the icon.
        if (bean.isShow == "1" && mIsFirst) {
            requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.VISIBLE
            // The GIF bypasses both memory and disk caches, so each call downloads it again.
            Glide.with(requireContext()).asGif()
                .load("https://static.example/%E5%9B%BE%E7%89%87.gif")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(requireView().findViewById<ImageView>(R.id.iv_home_flow))
            requireView().findViewById<ImageView>(R.id.iv_home_flow).setOnClickListener {
                // The tap routes through toNextPage with the configured type and link.
                requireContext().toNextPage(bean.type, bean.link)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.GONE
        }
    }

    /**
     * 导航栏
     */
    private fun setNavigation(data: ComponentData) {
        // Builds a one-line icon navigation strip and adds it as a header.
        val list = data.formData.subData
        val layout = TransformersLayout<SubData>(requireContext())
        val padding = Util.dp2px(context, 8f)
        layout.setPadding(0, padding, 0, padding)
        // The background is set only for a non-empty color; Color.parseColor throws on a malformed
        // string.
        if (!TextUtils.isEmpty(data.formData.backgroundColor))
            layout.setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        // 属性：单行，最多5列
        val params = TransformersOptions.Builder()
        params.lines(1)
        // At most five columns: 3 items give 3 columns, and 8 items give 5 columns with paging
        // mode on.
        params.spanCount(if (list.size > 5) 5 else list.size)
        params.pagingMode(true)
        params.scrollBarWidth(Util.dp2px(requireContext(), 48f))
        params.scrollBarHeight(Util.dp2px(requireContext(), 4f))
        params.scrollBarRadius(Util.dp2px(requireContext(), 4f) / 2f)
        params.scrollBarTopMargin(Util.dp2px(requireContext(), 6f))
        params.scrollBarTrackColor(Color.parseColor("#e5e5e5"))

        layout.apply(params.build())

        // The tapped index is passed on together with the component, for analytics and routing.
        layout.setOnTransformersItemClickListener(OnTransformersItemClickListener { p ->
            onNavigationItemClick(data, list, p)
        })

        layout.load(
            list,
            object : TransHolderCreator<SubData> {
                override fun createHolder(itemView: View): TransformersHolder<SubData> {
                    return object : TransformersHolder<SubData>(itemView) {
                        private lateinit var icon: ImageView
                        private lateinit var title: TextView

                        override fun initView(itemView: View) {
                            icon = itemView.findViewById(R.id.iv_navigation_icon)
                            title = itemView.findViewById(R.id.tv_navigation_title)
                        }

                        override fun onBind(context: Context, list: List<SubData>, data: SubData?, position: Int) {
                            // A null item leaves the holder showing whatever it had before.
                            if (data == null) return
                            Glide.with(context)
                                .load(GlideImageLoader.getWebpUrl(data.url))
                                .into(icon)
                            title.setTextColor(Color.WHITE)
                            title.textSize = 11f
                            title.text = data.title
                        }
                    }
                }

                override fun getLayoutId(): Int = R.layout.item_navigation
            }
        )
        // Added as a header, so lastAdapter must already be initialized when this runs.
        lastAdapter.addHeaderView(layout)
    }


    /**
     * 轮播图
     */
    private fun setParallelBanner(data: ComponentData) {
        // Builds a gallery-style banner with a line indicator over a background image or color.
        val list = data.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(requireContext())
        val lookBannerIndicator = RoundLinesIndicator(context)


        // 轮播图高度：按首图宽高比计算，无尺寸时按 750:600
        val width = Util.getScreenWidth(activity)
        // Height follows the first image's ratio over the screen width less 70 dp. Example: 1080
        // px wide at density 3 gives 870 px; a 750×600 image gives 600 × 870 / 750 = 696. Without
        // sizes it is width × 600 / 750, which is 864 for 1080.
        val height: Number = if (list.isNotEmpty()) {
            if (!TextUtils.isEmpty(list[0].imgHeight) && !TextUtils.isEmpty(list[0].imgWidth)) {
                list[0].imgHeight.toFloat() * (width - AppUtils.dip2px(70.0f)) / list[0].imgWidth.toFloat()
            } else {
                width * 600 / 750
            }
        } else width * 600 / 750

        val bannerAdapter = TopBannerAdapter(context, list, true)
        bannerAdapter.setTopBannerListener(object : TopBannerAdapter.TopBannerListener {
            // statLoop restarts auto-scrolling and startVideo stops it.
            override fun statLoop() { banner.start() }
            override fun startVideo() { banner.stop() }
            fun onResourceReady(resource: Drawable) {
                val lp = banner.layoutParams as ConstraintLayout.LayoutParams
                lp.width = banner.width
                lp.height = lp.width * resource.intrinsicHeight / resource.intrinsicWidth
                banner.layoutParams = lp
            }
        })
        // A tap on a video item stops the loop. Navigation runs only while the fragment is still
        // attached to an activity.
        bannerAdapter.setOnBannerListener { item, _ ->
            if (item.urlType == "video") {
                banner.stop()
            }
            if (activity != null) requireActivity().toNextPage(item.type ?: "", item.params ?: "", "", data.formData.remark.toString())
        }
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The whole banner adapter is rebound on every page change.
                bannerAdapter.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        bannerAdapter.setImgWidthHeight(width, height.toInt())
        banner.setAdapter(bannerAdapter, true)
        banner.setIndicator(lookBannerIndicator, false)
        banner.setIndicatorHeight(BannerUtils.dp2px(3f))
        // Each indicator segment gets an equal share of the display width less 60 dp. Example:
        // 1080 px at density 3 with 4 items gives (1080 − 180) / 4 = 225 px. Normal and selected
        // segments share that width, so together they span the bar and only the color shows the
        // current page.
        banner.setIndicatorNormalWidth((requireActivity().windowManager.defaultDisplay.width - BannerUtils.dp2px(60F)) / list.size)
        banner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.color_ce))
        banner.setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.black))
        banner.setIndicatorSelectedWidth((requireActivity().windowManager.defaultDisplay.width - BannerUtils.dp2px(60F)) / list.size)
        banner.setIndicatorRadius(BannerUtils.dp2px(0F))
        banner.setIndicatorSpace(BannerUtils.dp2px(0F))
        banner.setBannerGalleryEffect(0, 32, 6, 1f)

        // The interval is in seconds: 3 becomes a 3000 ms loop. With no interval the banner is not
        // started.
        if (data.formData.interval > 0) {
            banner.isAutoLoop(true)
            banner.setLoopTime(data.formData.interval * 1000.toLong())
            banner.start()
        }

        // Ids are generated before bannerLayoutParams and indicatorLayoutParams are built, because
        // those constraints refer to the banner and container by id.
        banner.id = View.generateViewId()
        val layout = ConstraintLayout(requireContext()).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )

        }

        val iv = ImageView(requireContext())
        iv.id = View.generateViewId()
        iv.scaleType = ImageView.ScaleType.FIT_XY

        // Fills the container through the four constraints set on it further down.
        val imageLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )

        val bannerLayoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                height.toInt()
            ).apply {
                // Pinned to the container's top, bottom and left with 30 dp margins on all sides
                // but the right.
                topToTop = layout.id
                bottomToBottom = layout.id
                leftToLeft = layout.id
                setMargins(Util.dp2px(requireContext(), 30f), Util.dp2px(requireContext(), 30f), 0, Util.dp2px(requireContext(), 30f))
            }
        banner.layoutParams = bannerLayoutParams

        // A 3 dp bar 14 dp below the banner, spanning the banner's width less 39 dp on each side.
        val indicatorLayoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                Util.dp2px(requireContext(), 3f)
            ).apply {
                leftToLeft = banner.id
                rightToRight = banner.id
                topToBottom = banner.id
                setMargins(
                    Util.dp2px(requireContext(), 39f),
                    Util.dp2px(requireContext(), 14f),
                    Util.dp2px(requireContext(), 39f),
                    0
                )
            }
        lookBannerIndicator.layoutParams = indicatorLayoutParams

        imageLayoutParams.apply {
            leftToLeft = layout.id
            topToTop = layout.id
            rightToRight = layout.id
            bottomToBottom = layout.id
        }
        iv.layoutParams = imageLayoutParams

        // Priority: a background image (container made transparent so the image shows), then a
        // configured color, then white.
        val cor = if (data.formData.backgroundImage.isNotEmpty()) {
            Glide.with(this).load(
                GlideImageLoader.getWebpUrl(data.formData.backgroundImage)).into(iv)
            "#00FFFFFF"
        } else if (data.formData.backgroundColor.isNotEmpty()) {
            data.formData.backgroundColor
        } else "#FFFFFF"

        layout.setBackgroundColor(Color.parseColor(cor))
        // The image is added first, so the banner and the indicator draw on top of it.
        layout.addView(iv)

        layout.addView(banner)
        layout.addView(lookBannerIndicator)

        lastAdapter.addHeaderView(layout)
    }

    /**
     * 主题展台
     */
    private fun setThemeBooth(data: ComponentData) {
        // isStop and scrolledX are captured per booth, so each booth keeps its own scroll and snap
        // state.
        var isStop = false
        var click = 0
        var scrolledX = 0
        val defaultDisplay: Display = requireActivity().windowManager.defaultDisplay
        //利用填充器 获取子视图
        val childrenView =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.container_theme_booth, null, false)
        val rvThemeBooth = childrenView.findViewById<RecyclerView>(R.id.rv_theme_booth)
        val moveLeft = childrenView.findViewById<ImageView>(R.id.iv_theme_booth_left)
        val moveRight = childrenView.findViewById<ImageView>(R.id.iv_theme_booth_right)
        val themeBack = childrenView.findViewById<ImageView>(R.id.iv_theme_background)

        val options: RequestOptions = RequestOptions()
            .disallowHardwareConfig()
            .skipMemoryCache(true)
        Glide.with(this).load(GlideImageLoader.getWebpUrl(data.formData.backgroundUrl)).apply(options).into(themeBack)
        themeBack.setOnClickListener {
            setThemeBoothClick(data)
        }

        val sw = defaultDisplay.width//屏幕宽度
        // Width of one cell, a third of the screen less 38 dp. Example: 1080 px at density 3 gives
        // (1080 − 114) / 3 = 322 px.
        val size = (sw - Util.dp2px(requireContext(), 38f)) / 3

        rvThemeBooth.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvThemeBooth.adapter = ThemeBoothAdapter(data.formData.subData as ArrayList<SubData>, size, mHomeId, pageName, data.formData.remark.toString())
        // The arrows scroll by exactly one cell in either direction.
        moveLeft.setOnClickListener {
            click--
            rvThemeBooth.smoothScrollBy(-size, 0)
        }
        moveRight.setOnClickListener {
            click++
            rvThemeBooth.smoothScrollBy(size, 0)
        }


        // 停止滚动后对齐到整格
        rvThemeBooth.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Total horizontal offset of the booth, used as the base for snapping.
                scrolledX += dx
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops, fully visible items at positions divisible by 3 get
                // elevation 100 and the others get 50.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
                    if (lm != null) {
                        val fp = lm.findFirstCompletelyVisibleItemPosition()
                        val lp = lm.findLastCompletelyVisibleItemPosition()
                        // This early return also skips the snap step below.
                        if (fp > lp) {
                            return
                        }
                        for (i in fp..lp) {
                            val view = lm.findViewByPosition(i)
                            if (view != null) {
                                view.elevation = if (i % 3 == 0) 100f else 50f
                            }
                        }
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isStop) {
                        // Snaps to the nearest whole cell. Example with size 300: scrolledX 740
                        // gives offset 140, so the booth scrolls back 140 to 600; scrolledX 800
                        // gives offset 200, which is more than 150, so it scrolls forward 100 to
                        // 900.
                        val offset = scrolledX % size
                        if (offset != 0) {
                            // The snap scroll fires onScrolled again, so scrolledX ends on a
                            // multiple of size and the next idle state finds offset 0.
                            rvThemeBooth.smoothScrollBy(if (offset > size / 2) size - offset else -offset, 0)
                        }
                        click = 0
                    }
                }
            }
        })

        // isStop stays true from finger down to finger up or cancel. The listener returns false so
        // the RecyclerView still handles the gesture.
        rvThemeBooth.setOnTouchListener { _, event ->
            when (event.action.and(MotionEvent.ACTION_MASK)) {
                MotionEvent.ACTION_DOWN -> {
                    isStop = true
                    click = 0
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isStop = false
                }
            }
            return@setOnTouchListener false
        }

        lastAdapter.addHeaderView(childrenView)
    }

    /**
     * 侧边导航
     */
    private fun setVerticalNavBar(data: ComponentData) {
        // fold折叠、expand展开
        if (data.formData.foldBtnUrl.isNotEmpty() && data.formData.expandBtnUrl.isNotEmpty()) {
            // The toggle button appears only when both icons are configured. Without them iv_slide
            // keeps the visibility handleHomeConfig gave it, which is gone.
            requireView().findViewById<View>(R.id.iv_slide).visibility = View.VISIBLE
            // 配置的默认展开
            if (data.formData.isExpand == "1") {
                // A default-expanded bar starts open and shows the fold icon.
                Glide.with(this)
                    .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                    .skipMemoryCache(true)
                    .disallowHardwareConfig()
                    .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                mVerNavShow = true
                requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.VISIBLE
            } else {
                Glide.with(this)
                    .load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl))
                    .skipMemoryCache(true)
                    .disallowHardwareConfig()
                    .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                mVerNavShow = false
                requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.GONE
                requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.GONE
                requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.GONE
            }

            // Each tap flips the bar based on mVerNavShow. Both isExpand branches run the same
            // steps, so the configured default only decides the starting state.
            requireView().findViewById<View>(R.id.iv_slide).setOnClickListener {
                if (data.formData.isExpand == "1") {
                    if (!mVerNavShow) {
                        // 手动点击展开
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                            .skipMemoryCache(true)
                            .disallowHardwareConfig()
                            .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                        mVerNavShow = true
                        requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.VISIBLE
                    } else {
                        // 收起
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl))
                            .skipMemoryCache(true)
                            .disallowHardwareConfig()
                            .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                        mVerNavShow = false
                        requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.GONE
                        requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.GONE
                        requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.GONE
                    }
                } else {
                    if (!mVerNavShow) {
                        // 手动点击展开
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                            .skipMemoryCache(true)
                            .disallowHardwareConfig()
                            .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                        mVerNavShow = true
                        requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.VISIBLE
                    } else {
                        // 收起
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl))
                            .skipMemoryCache(true)
                            .disallowHardwareConfig()
                            .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                        mVerNavShow = false
                        requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.GONE
                        requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.GONE
                        requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.GONE
                    }
                }
            }
        }


        // Head and tail images are loaded only when configured.
        if (data.formData.headUrl.isNotEmpty()) {
            Glide.with(this)
                .load(GlideImageLoader.getWebpUrl(data.formData.headUrl))
                .skipMemoryCache(true)
                .into(requireView().findViewById<ImageView>(R.id.iv_slide_top))
        }
        if (data.formData.tailUrl.isNotEmpty()) {
            Glide.with(this)
                .load(GlideImageLoader.getWebpUrl(data.formData.tailUrl))
                .skipMemoryCache(true)
                .into(requireView().findViewById<ImageView>(R.id.iv_slide_bottom))
        }

        verNavAdapter = NavbarVerAdapter(requireContext(), data.formData.actionType, data, mHomeId, pageName)
        // The component's own subdata list becomes mNavVerList, so the scroll listener's highlight
        // flags are written onto the configured items.
        mNavVerList = data.formData.subData as MutableList<SubData>
        verNavAdapter.setDataList(mNavVerList)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).layoutManager =
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).adapter = verNavAdapter
        verNavAdapter.setListener(object : NavbarVerAdapter.NavBarVerListener {
            override fun itemClick(key: String, position: Int) {
                if (mNavHashMap.containsKey(key)) {
                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[key]!! - 1) != null) {
                        val topY = lastAdapter.headerLayout.getChildAt(mNavHashMap[key]!! - 1).top
                    }
                }
            }

            override fun itemPageTo(type: String, params: String) {
                // The routing repeated by every component tap: type "32" asks
                // queryUpgradePackageById with the params, and that answer opens UpgradePkgDialog
                // through handleUpgradePackage; any other type goes to toNextPage with pageSource
                // "decoration".
                if (type == "32") {
                    mViewModel.queryUpgradePackageById(params)
                } else requireContext().toNextPage(type, params, pageSource = "decoration")
            }

        })
    }

    /**
     * 点击侧边导航按钮：展开或收起竖向导航栏
     */
    private fun toggleVerticalNavBar(data: ComponentData) {
        if (mVerNavShow) {
            hideVerBar()
            if (data.formData.expandBtnUrl.isNotEmpty()) {
                Glide.with(this).load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl)).skipMemoryCache(true).disallowHardwareConfig()
                    .into(requireView().findViewById<ImageView>(R.id.iv_slide))
            }
        } else {
            showVerBar()
            if (data.formData.foldBtnUrl.isNotEmpty()) {
                Glide.with(this).load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl)).skipMemoryCache(true).disallowHardwareConfig()
                    .into(requireView().findViewById<ImageView>(R.id.iv_slide))
            }
        }
        mVerNavShow = !mVerNavShow
    }


    /**
     * 滚动播放购买记录
     */
    private fun startFlipping(context: Context, flipper: ViewFlipper, list: List<OrdersBroadCastBean>) {
        // Clears old items first, so a repeated broadcast answer replaces the list instead of
        // adding to it.
        flipper.removeAllViews()
        flipper.setInAnimation(context, R.anim.animation_down_up_in_animation)
        flipper.setOutAnimation(context, R.anim.animation_down_up_out_animation)
        for (bean in list) {
            // The cast needs an Activity context; any other context makes it throw.
            val view = (context as Activity).layoutInflater.inflate(R.layout.item_vf, null)
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val textView = view.findViewById<TextView>(R.id.tv_content)
            // Each bean needs at least one sub-order. Names longer than five characters are cut:
            // an eight-character name becomes its first five characters plus "...".
            val itemName = if (bean.subOrders[0].itemName.length > 5) {
                bean.subOrders[0].itemName.substring(0, 5) + "..."
            } else {
                bean.subOrders[0].itemName
            }
            // Only the buyer name's first character is kept, followed by "**" (for example "Xyz"
            // gives "X**"), then the elapsed time since payTime and the item name. An empty buyer
            // name makes substring throw.
            textView.text = bean.buyerName.substring(0, 1) + "**" +
                    DateUtils.calculateTimeForScrollMessage(System.currentTimeMillis().toString(), bean.payTime) +
                    "前购买了" + itemName
            val imageView = view.findViewById<ImageView>(R.id.iv_head)
            if (bean.extension.USER_HEAD_URL.isNotEmpty()) {
                Glide.with(this).load(bean.extension.USER_HEAD_URL).into(imageView)
            }
            view.setOnClickListener { onFlipItemClick(this, bean, it) }
            flipper.addView(view)
        }
        flipper.startFlipping()
    }

    // A tapped purchase record opens its first sub-order's goods.
    private fun onFlipItemClick(fragment: HomeSortFragment, bean: OrdersBroadCastBean, view: View) {
        // Opens the first sub-order's item, with "broadcast_homepage" as both source values.
        GoodsDetailActivity.open(
            fragment.requireContext(), bean.subOrders[0].itemId, bean.subOrders[0].itemName,
            "broadcast_homepage", "broadcast_homepage"
        )
    }


    /**
     * 按组件数据依次添加首页组件
     */
    private fun addView(list: List<ComponentData>, isSwitch: Boolean = false) {
        // Cancels running countdowns and drops the section observers before the components below
        // register fresh ones.
        initObservers()
        // The last component is read first; both callers check that the list is non-empty before
        // calling.
        val data = list.last()
        // A full build restarts numbering at 0 and replaces lastAdapter with a two-column grid. A
        // switch build keeps the adapter and numbers on from the top-level switch nav.
        if (!isSwitch) {
            mNavPosition = 0
            initLastProduct()
        } else {
            mNavPosition = mSwitchPosition
        }
        // A trailing two-column product component becomes the list body, loaded page by page
        // through setLastProduct. In the loop it adds no header, so mNavPosition is decremented to
        // offset the increment at the end.
        if (data.name == "product" && list.last().formData.layout == "twoline") {
            setLastProduct(data)
        }
        for (data1 in list) {
            // Components outside the user's group and level are skipped and use no index.
            if (checkIsInUserGroup(data1)) {
                // 最后一个两列商品组件单独处理
                val isLastProduct = data1 == list.last() && list.last().formData.layout == "twoline"
                // The key-to-index mapping is written before the component is built. Switch builds
                // leave the map untouched.
                if (data1.name != "pageSwitchNav" && !isSwitch) {
                    mNavHashMap[data1.key.toString()] = mNavPosition
                }
                when (data1.name) {
                    "banner" -> setBanner(data1)
                    "coupon" -> setCoupon(data1)
                    "imgHot" -> setImageHot(data1)
                    "notice" -> setNoticeView(data1)
                    "marketing" -> setMarking(data1)
                    "product" -> {
                        if (!isLastProduct) {
                            setProduct(data1.key, data1)
                        } else {
                            mNavPosition--
                        }
                    }
                    "magazine" -> setMagazine(data1)
                    "clock" -> setCLockView(data1)
                    "video" -> setVideo(data1)
                    "creditProduct" -> setProduct(data1.key, data1, true)
                    "groupBuy" -> setPremiumGroup(data1)
                    "themeBooth" -> setThemeBooth(data1)
                    "collage" -> setGroupOn(data1)
                    "commodityActivity" -> setSecKill(data1)
                    "pageSwitchNav" -> {
                        // The top-level nav stores its index under "pageSwitchNav" (the sticky-nav
                        // trigger) and as mSwitchPosition. A nested nav is not counted.
                        setPageSwitchNavNew(data1, isChild = isSwitch)
                        if (!isSwitch) {
                            mNavHashMap["pageSwitchNav"] = mNavPosition
                            mSwitchPosition = mNavPosition
                        } else {
                            mNavPosition--
                        }
                    }
                    "navBarV" -> {
                        setVerticalNavBar(data1)
                        // The side nav uses views outside the header layout, so it takes no index;
                        // both of its keys are mapped to 19999.
                        mNavHashMap["navBarV"] = 19999
                        mNavHashMap[data1.key.toString()] = 19999
                        mNavPosition--
                    }
                    "parallelBanner" -> setParallelBanner(data1)
                    "eggMachine" -> setEggMachine(data1)
                    "navigation" -> setNavigation(data1)
                    else -> {
                        // Unknown component names lose their key and take no index.
                        mNavHashMap.remove(data1.key.toString())
                        mNavPosition--
                    }
                }
                // Counts the header child just added.
                mNavPosition++
            }
        }
        // After a switch tap, waits 100 ms and then scrolls down by the height of rl_rv_base less
        // the switch nav's own height. Example: 1800 px less 150 px scrolls 1650 px. mCurrentDy is
        // recomputed right away, before the delayed scroll runs.
        if (switchClick) {
            requireView().findViewById<RecyclerView>(R.id.recycler_home).postDelayed({
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_home)
                val height = requireView().findViewById<ConstraintLayout>(R.id.rl_rv_base).height
                recyclerView.smoothScrollBy(0, height - lastAdapter.headerLayout.getChildAt(parentItemSum - 1).height)
            }, 100L)
            mCurrentDy = getScrollY()
        }
    }


    fun buy(sku: SkuDTO, amount: Int, source: Int, goods: GoodsEntity) {
        // Builds a one-item order for the chosen SKU and submits it; the answer goes to the commit
        // observer and then to handlePlaceOrder.
        val body = GoodsCommitBody()
        val itemBean = GoodsCommitBody.ItemListBean()
        itemBean.amount = amount
        itemBean.skuId = sku.id
        itemBean.itemId = sku.itemId
        itemBean.price = sku.salePrice
        itemBean.sellerId = goods.sellerId ?: ""
        var distGrouponTemplateId = ""
        // Price choice: a limited-time item with limit prices uses limitMemberPrice for members
        // and limitPrice otherwise; a group-buy item with a template uses the group SKU's member
        // or sale price; anything else uses memberPrice for members when it is above 0, else
        // salePrice.
        val price = if (goods.isLimitTimeBuying == "1" && sku.limitTimeBuyingSkuDTO != null) {
            if (KiddoApplication.isMemberUser()) sku.limitTimeBuyingSkuDTO.limitMemberPrice
            else sku.limitTimeBuyingSkuDTO.limitPrice
        } else if (goods.isDistGroupon && goods.distGrouponTemplateDTO != null) {
            // The template id is sent only for group-buy items and stays "" otherwise. That path
            // reads distGrouponSkuDTO with !!, so such SKUs must carry it.
            distGrouponTemplateId = goods.distGrouponTemplateDTO!!.id
            if (KiddoApplication.isMemberUser()) sku.distGrouponSkuDTO!!.memberPrice
            else sku.distGrouponSkuDTO!!.salePrice
        } else {
            // Example: a member whose SKU has memberPrice 0.0 and salePrice 59.0 pays 59.0.
            if (KiddoApplication.isMemberUser() && sku.memberPrice > 0.0) sku.memberPrice else sku.salePrice
        }
        // Overwrites the salePrice set earlier with the chosen price.
        itemBean.price = price
        body.containItems = true
        body.itemList = listOf(itemBean)
        body.source = source
        body.distGrouponTemplateId = distGrouponTemplateId
        // Kept for handlePlaceOrder, which reads its source and passes the body to
        // PlaceOrderActivity.
        commitBody = body
        mViewModel.goodsCommit(body)
    }


    /**
     * 判断系列号是否在ui上配置的用户组里
     * */
    private fun checkIsInUserGroup(data: ComponentData): Boolean {
        // Null groupIds and level are replaced with empty values on the component itself, so the
        // !! reads below cannot fail.
        data.formData.groupIds = data.formData.groupIds ?: ""
        data.formData.level = data.formData.level ?: listOf()

        // A component with neither a group nor a level configured is shown to everyone.
        if (data.formData.groupIds!!.isEmpty() && data.formData.level!!.isEmpty()) {
            return true
        }

        var mLevelIsInGroup = true
        if (data.formData.level!!.isNotEmpty()) {
            mLevelIsInGroup = false
            // The user's gradeCode must equal one of the levels as a string. Example: levels [2,
            // 3] and gradeCode "3" pass; gradeCode "1" fails.
            for (month in data.formData.level!!) {
                if (Setting.userInfo.gradeCode == month.toString()) {
                    mLevelIsInGroup = true
                }
            }
        }
        // Records whose groupId equals the component's whole groupIds string.
        var isInGroup = groupRes.filter {
            it.groupId == data.formData.groupIds
        }

        // An empty groupIds passes; otherwise at least one matching record must have isInGroup
        // set.
        var mGroUpIDMait = data.formData.groupIds!!.isEmpty() || isInGroup.find {
            it.isInGroup
        } != null

        // Both the group and the level test must pass.
        return mGroUpIDMait && mLevelIsInGroup
    }


    /**
     * 计算首页列表的滑动距离
     */
    private fun getScrollY(): Int {
        // Estimates how far the list has scrolled. It assumes rows of equal height and that a view
        // is visible at the first visible position, because the !! reads throw otherwise.
        val manager = requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager as LinearLayoutManager
        val position = manager.findFirstVisibleItemPosition()
        // Position 0 is the header row; its height is remembered for later calls made while it is
        // off screen. If it was never measured, headerHeight stays 0.
        if (position == 0) {
            val headerView = manager.findViewByPosition(0)
            headerHeight = headerView!!.height
        }
        val firstVisibleView = manager.findViewByPosition(position)
        val itemHeight = firstVisibleView!!.height
        // Example: position 3, rows 400 px, first row top −100, header 1200 gives 3 × 400 + 100 +
        // 1200 = 2500.
        return if (position == 0) {
            position * itemHeight - firstVisibleView.top
        } else {
            position * itemHeight - firstVisibleView.top + headerHeight
        }
    }


    /**
     * Hides the three side-nav views and then gives each a slide-in animation from the left
     * (fromLeft true); showVerBar uses the right-side variant.
     */
    private fun hideVerBar() {
        requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_slide_top)
            .animation = AnimationUtils.makeInAnimation(requireContext(), true)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list)
            .animation = AnimationUtils.makeInAnimation(requireContext(), true)
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom)
            .animation = AnimationUtils.makeInAnimation(requireContext(), true)
    }


    /**
     * 设置状态栏颜色，非首页或无颜色时使用白色
     */
    private fun initBar(color: String) {
        var barColor = color
        if (barColor.isNotEmpty()) {
            if ((activity as MainActivity).mainIndex != MainActivity.FRAGMENTHOME) {
                barColor = "#ffffff"
            }
        } else {
            barColor = "#ffffff"
        }
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(true).statusBarColor(barColor)
            .statusBarDarkFont(true).keyboardEnable(false).init()
    }


    /**
     * ------------------------------懒加载-------------------------
     */
    override fun onFragmentResume() {
        // Only logs the lazy-load resume for this tab index.
        super.onFragmentResume()
        KLog.e("Fragment", "sortFrg : $mIndex -> onFragmentResume")
    }


    /**
     * Only logs the lazy-load pause for this tab index.
     */
    override fun onFragmentPause() {
        super.onFragmentPause()
        KLog.e("Fragment", "sortFrg : $mIndex -> onFragmentPause")
    }

    override fun initView() {
        // Reads back the values packed by newInstance.
        mHomeId = arguments?.getString("param") ?: ""
        mIndex = arguments?.getInt("index") ?: 0
        mIsFirst = arguments?.getBoolean("isFirst") ?: false
        primaryNavIsShow = arguments?.getBoolean("primaryNavIsShow") ?: false
        if (!mIsFirst) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
        }

        // Enables pull-to-refresh and binds it to refresh.
        initSwipe() //触发刷新

        // Gives lastAdapter a value before any observer or handler touches it.
        setFakeProduct()

        mViewModel.apply {
            // Observed once: initView runs for each new view (a pull rebuilds it), and observers
            // added again stack and replay the last answer (the config building the feed again,
            // the SKU sheet, the order or the upgrade package opening again).
            if (!preChild.hasObservers()) preChild.observe(this@HomeSortFragment) { result -> handleChildConfig(this@HomeSortFragment, result) }
            if (!homeChild.hasObservers()) homeChild.observe(this@HomeSortFragment) { result -> handleChildHomeConfig(this@HomeSortFragment, result) }
            if (!pre.hasObservers()) pre.observe(this@HomeSortFragment) { result -> handlePageGeneral(this@HomeSortFragment, result) }
            if (!home.hasObservers()) home.observe(this@HomeSortFragment) { result -> handleHomeConfig(this@HomeSortFragment, result) }
            // Goods for a component go to the adapter registered under its key. Keys cleared by
            // refresh find no adapter, so late answers are dropped.
            goodsListKey.observe(this@HomeSortFragment) { bean -> productMap[bean.key]?.setNewData(bean.data) }
            // Page 1 replaces the rows and later pages append. A null or empty page ends
            // load-more; otherwise the current load is marked done so the next page can be
            // requested.
            if (!goodsListLast.hasObservers()) goodsListLast.observe(this@HomeSortFragment) { list -> if (goodsListLastPage == 1) lastAdapter.setNewData(list) else lastAdapter.addData(list ?: emptyList()); if (list.isNullOrEmpty()) lastAdapter.loadMoreEnd() else lastAdapter.loadMoreComplete() }
            // Opens the SKU sheet for the fetched goods, with a click listener given the fragment,
            // 0 and the entity.
            if (!goodsDetail.hasObservers()) goodsDetail.observe(this@HomeSortFragment) { entity -> mSkuDialog = SkuDialog.newInstance(entity, com.mq.kiddo.mall.ui.goods.sku.SkuMap(LinkedHashMap()), false, 1).also { it.onSkuTodoClickListener = SkuDialogClickListener(this@HomeSortFragment, 0, entity); it.show(childFragmentManager, "SKU") } }
            // Coupon answers refill the container registered under their key.
            couponsListKey.observe(this@HomeSortFragment) { entity -> couponMap[entity.key]?.let { refreshCoupon(it, entity) } }
            // Any add-to-cart answer closes the sheet and shows a toast: success text for code
            // 200, the server message otherwise.
            if (!addCartBean.hasObservers()) addCartBean.observe(this@HomeSortFragment) { result -> mSkuDialog?.dismiss(); ToastUtil.showShortToast(if (result.code == 200) "加入购物车成功" else result.message) }
            homeFlowConfig.observe(this@HomeSortFragment) { bean -> showHomeFlow(bean) }
            homeBroadCastConfig.observe(this@HomeSortFragment) { bean -> handleFlowBean(this@HomeSortFragment, bean) }
            orderBroadCastResult.observe(this@HomeSortFragment) { list -> handleOrdersBroadcast(this@HomeSortFragment, list) }
            if (!commit.hasObservers()) commit.observe(this@HomeSortFragment) { result -> handlePlaceOrder(this@HomeSortFragment, result) }
            if (!upgradePackageResult.hasObservers()) upgradePackageResult.observe(this@HomeSortFragment) { bean -> handleUpgradePackage(this@HomeSortFragment, bean) }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Registered only on API 23 and above, so side-nav highlighting, the sticky nav,
            // hiding the ticker and gating pull-to-refresh by scroll position happen only there.
            requireView().findViewById<RecyclerView>(R.id.recycler_home).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mCurrentDy += dy
                    val top: Int = if (recyclerView.childCount == 0) {
                        0
                    } else {
                        recyclerView.getChildAt(0).top
                    }
                    // Pull-to-refresh is allowed only while the first child's top is at or below
                    // the list top; an empty list counts as at the top.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = top >= 0

                    //首页滚动公告
                    if (mCurrentDy > 20 || isShowVFBroadcast != "1") {
                        // Example: once mCurrentDy passes 20 px the ticker hides, and scrolling
                        // back to 20 or less shows it again if the broadcast is on.
                        requireView().findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.GONE
                    } else {
                        requireView().findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.VISIBLE
                    }

                    // The side nav is present only when addView wrote "navBarV". Each item whose
                    // targetKey is a mapped key is checked against that header child.
                    if (mNavHashMap.containsKey("navBarV")) {
                        for (data in mNavVerList) {
                            for ((key, _) in mNavHashMap.entries) {
                                if (key == data.targetKey) {
                                    //垂直导航联动：已滑过的高度落在对应头部组件的上下边界之间时选中
                                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!!) != null) {
                                        // Selected while the scrolled distance lies in the child's
                                        // range. Example: child top 800, bottom 1400 and
                                        // mCurrentDy 1000 selects it; 1400 does not.
                                        data.isNavbarItemClick =
                                            mCurrentDy >= lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!!).top
                                                    && mCurrentDy < lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!!).bottom
                                    }
                                }
                            }
                        }
                        // The whole side list is redrawn on every scroll event.
                        verNavAdapter.notifyDataSetChanged()
                    }

                    if (mNavHashMap.containsKey("pageSwitchNav")) {
                        // Like the vertical nav, this uses the mapped index directly.
                        // requireView().findViewById<LinearLayout>(R.id.ll_nav) appears once the scrolled distance passes that header
                        // child's top. A negative index keeps it hidden.
                        if (mNavHashMap["pageSwitchNav"]!! >= 0 && mCurrentDy > lastAdapter.headerLayout.getChildAt(
                                mNavHashMap["pageSwitchNav"]!!
                            ).top
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.ll_nav).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_nav).visibility = View.GONE
                        }
                    }
                }
            })
        }
    }


    override fun lazyLoadData() {
        // A fresh list on each load, so group records from earlier loads do not pile up.
        groupRes = mutableListOf()
        if (mIndex == 0) {
            // 精选
            if (Constant.mChoicenessInfo == null) {
                // With no cached choiceness info, the view model fetches the home page.
                mViewModel.getHomePage()
            } else {
                val bean = Constant.mChoicenessInfo!!
                val groupRes = bean.groupRes ?: mutableListOf()
                this.groupRes.addAll(groupRes)
                // Cached info goes straight to homeConfig with the "id-pageId" key; for example id
                // "12" and pageId "34" give "12-34".
                mViewModel.homeConfig(bean.releasePageDTO.id + "-" + bean.releasePageDTO.pageId,
                    bean.releasePageDTO.pageId)
            }
        } else {
            // Without the top page list, the tab loads nothing.
            if (Constant.topPageConfigList == null) {
                return
            }
            // Tab n reads entry n − 1, because tab 0 is the choiceness page.
            val homePageCfg = Constant.topPageConfigList!![mIndex - 1]
            // 进入页面的来源
            (activity as MainActivity).enterFrom = homePageCfg.name
            var appCode = ""
            // Category names map to analytics codes, spelled as they stand; any other name keeps
            // "".
            when (homePageCfg.name) {
                Constant.HOME_SORT_DEFAULT -> appCode = "clklick_recomd"
                Constant.HOME_SORT_CAR -> appCode = "click_cars"
                Constant.HOME_SORT_CHILDREN -> appCode = "clklick_children"
                Constant.HOME_SORT_ELECTRIC -> appCode = "click_electron_c"
                Constant.HOME_SORT_FRUIT -> appCode = "click_fruit"
                Constant.HOME_SORT_HOME -> appCode = "click_hhold"
                Constant.HOME_SORT_LIFE -> appCode = "click_alife"
            }
            // 记录埋点id:每个二级分类下面的三级栏目ID
            mViewModel.logBuryPoint(homePageCfg.code, appCode)

            val groupRes = homePageCfg.data.groupRes ?: mutableListOf()
            this.groupRes.addAll(groupRes)
            // The answer arrives at handleChildHomeConfig, which calls addView with isSwitch true.
            // These tabs therefore keep the single-column placeholder adapter from setFakeProduct.
            mViewModel.homeChildConfig(
                homePageCfg.data.releasePageDTO.id + "-" + homePageCfg.data.releasePageDTO.pageId,
                homePageCfg.data.releasePageDTO.pageId)
        }
    }

    private fun refresh(){
        // Stops countdowns and section observers before reloading.
        initObservers()
        curPage = 1
        // Clearing the maps drops late goods and coupon answers meant for the old views.
        productMap.clear()
        couponMap.clear()

        /**
         * 手动刷新，栏目滚动到第一项
         */
        mNavHashMap.clear()
        mNavPosition = 0
        mSwitchPosition = 0

        // Reads view with !!, so it must not run after the view is gone; onDestroyView cancels the
        // countdowns that would call it.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        // A full reload should not repeat the scroll that follows a switch tap.
        switchClick = false
        // 顶部栏目 且是 【首页】
        if (primaryNavIsShow){
            // 预配置接口
            mViewModel.preConfig(mHomeId)
            // 首页显示活动入口
            if (mIndex == 0){
                // The floating icon is requested only for tab 0. With primaryNavIsShow the chain
                // runs preConfig, then handlePageGeneral, homeConfig, handleHomeConfig and finally
                // addView.
                mViewModel.homeFlowConfig()
            }
        }else{
            (parentFragment as? HomeFatherFragment)?.refresh()
        }
        //获取首页实时的广播信息
        mViewModel.homeBroadcastConfig()
        (activity as? MainActivity)?.setLoginNote()
    }


    private fun initLastProduct() {
        // Two-column grid for the trailing product list.
        requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager = GridLayoutManager(requireContext(), 2)
        // Shares mDatas with the placeholder adapter.
        lastAdapter = HomeAdapter2Lines(requireContext(), mDatas)
        (lastAdapter as HomeAdapter2Lines).setOnCartClickListener(object :
            HomeAdapter2Lines.OnCartClickListener {
            override fun onCartClick(item: GoodsEntity) {
                // The cart tap fetches goods detail; the goodsDetail observer then opens the SKU
                // sheet.
                mViewModel.getGoodsDetailById(item.id)
            }
        })
        // Default detail navigation; setLastProduct replaces this listener when the page ends in a
        // product component.
        lastAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, GoodsDetailActivity::class.java)
                .apply {
                    val id = (adapter.data[position] as GoodsEntity).id
                    putExtra("enterPath", "装修页进入")
                    putExtra("goodsId", id)
                    putExtra("pageFrom", "recomennd_page")
                }
            startActivity(intent)
        }
        lastAdapter.setEnableLoadMore(true)
        lastAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_home))

        // Switches load-more off while the rows do not fill the screen.
        lastAdapter.disableLoadMoreIfNotFullPage()
        lastAdapter.openLoadAnimation()
        requireView().findViewById<RecyclerView>(R.id.recycler_home).adapter = lastAdapter
    }


    private fun cancelCountdowns() {
        // Each timer is cancelled only if it has been created.
        timer?.cancel()
        timerGroupOn?.cancel()
        timerDistGroupOn?.cancel()
    }

    private fun initObservers() {
        cancelCountdowns()

        // Every section builder observes these ten LiveData again with closures bound to its own
        // views. Without this removal, old closures would keep writing into discarded views, and
        // each would send its own goods query.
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
    }


    private fun initSwipe() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true

        // A pull runs the same refresh as a finished countdown.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            refresh()
        }
    }


    private fun handleChildConfig(view: HomeSortFragment, t: ApiResult<PageGeneralBean>) {
        // Failures are ignored here. On success the group records are added and the child page
        // config is requested.
        if (t.code == 200 && t.data != null) {
            val list = t.data?.groupRes ?: emptyList()
            view.groupRes.addAll(list)
            mViewModel.homeChildConfig(t.data!!.releasePageDTO.id + "-" + t.data!!.releasePageDTO.pageId,
                t.data!!.releasePageDTO.pageId)
        }
    }


    private fun handleChildHomeConfig(fragment: HomeSortFragment, t: ApiResult<HomeConfig>) {
        // The spinner stops on any answer.
        if (fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        if (t.code == 200) {
            if (t.data != null && t.data!!.componentData.isNotEmpty()) {
                // A missing homePage is filled with an empty bean before the components are built.
                t.data!!.homePage = t.data!!.homePage ?: ReleasePageBean()
                // Built as a switch build: lastAdapter and mNavHashMap are kept and numbering
                // continues from mSwitchPosition.
                fragment.addView(t.data!!.componentData, true)
                return
            }
            // Success with no components clears the rows and shows the empty page.
            fragment.lastAdapter.setNewData(null)
            fragment.lastAdapter.setEmptyView(R.layout.empty_home_sort)
        } else {
            when (t.code) {
                // 7005 shows the low-version page; any other code shows the generic empty page.
                7005 -> {
                    // 手机版本过低
                    fragment.lastAdapter.setEmptyView(R.layout.empty_low_version)
                }

                else -> {
                    // 暂无此页面
                    fragment.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                }
            }
        }
    }


    private fun handleHomeConfig(fragment: HomeSortFragment, t: ApiResult<HomeConfig>) {
        if (fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        if (t.code == 200) {
            if (t.data != null && t.data!!.componentData.isNotEmpty()) {
                // The page color is applied only when present; a malformed color makes parseColor
                // throw.
                if (t.data!!.pageColor.length > 0) {
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_home_base).setBackgroundColor(Color.parseColor(t.data!!.pageColor))
                }
                // The side nav starts hidden; setVerticalNavBar shows it again if the page has a
                // navBarV component.
                fragment.requireView().findViewById<ImageView>(R.id.iv_slide).visibility = View.GONE
                fragment.requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                fragment.requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                fragment.requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
                t.data!!.homePage = t.data!!.homePage ?: ReleasePageBean()
                // Full build: restarts numbering and replaces lastAdapter.
                addView(t.data!!.componentData)
                return
            }
            fragment.lastAdapter.setNewData(null)
            fragment.lastAdapter.setEmptyView(R.layout.empty_home_sort)
        } else {
            when (t.code) {
                7005 -> {
                    // 手机版本过低
                    fragment.lastAdapter.setEmptyView(R.layout.empty_low_version)
                }

                else -> {
                    // 暂无此页面
                    fragment.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                }
            }
        }
    }


    private fun handleFlowBean(fragment: HomeSortFragment, flowBean: HomeFlowBean?) {
        // A null config hides the ticker.
        if (flowBean == null) {
            fragment.requireView().findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.GONE
            return
        }
        // Stored for the scroll listener, which shows the ticker only when this is "1".
        fragment.isShowVFBroadcast = flowBean!!.isShow
        if (fragment.isShowVFBroadcast == "1") {
            fragment.requireView().findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.VISIBLE
            // Requests the order list; its answer goes to handleOrdersBroadcast.
            fragment.mViewModel.getOrdersBroadCast()
        } else {
            fragment.requireView().findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.GONE
        }
    }


    private fun handleOrdersBroadcast(fragment: HomeSortFragment, data: List<OrdersBroadCastBean>?) {
        // A null list leaves the ticker as it was.
        if (data == null) {
            return
        }
        fragment.startFlipping(fragment.requireContext(), fragment.requireView().findViewById<ViewFlipper>(R.id.vf_scroll), data)
    }


    private fun onFlowItemClick(
        fragment: HomeSortFragment,
        data: HomeFlowBean,
        view: View
    ) {
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(fragment.requireContext(), true)
            return
        }

        WebViewActivity.open(fragment.requireContext(), data.link, true, data.link, false, data.type)
    }


    private fun handlePlaceOrder(fragment: HomeSortFragment, t: ApiResult<*>) {
        // Opens the order page only for code 200 with data; other codes show the server message.
        if (t.code == 200) {
            if (t.data != null) {
                var flag = 0
                // Sources 5, 6 and 7 pass through as the flag, anything else gives 0. Example:
                // source 6 gives 6; source 3 gives 0.
                when (fragment.commitBody!!.source) {
                    5 -> {
                        flag = 5
                    }
                    6 -> {
                        flag = 6
                    }
                    7 -> {
                        flag = 7
                    }
                }
                PlaceOrderActivity.open(fragment.requireContext(),
                    fragment.commitBody!!,
                    flag)
            }
        } else {
            ToastUtil.showShortToast(t.message)
        }
    }


    private fun handleUpgradePackage(fragment: HomeSortFragment, res: UpgradePackageBean?) {
        // A null package does nothing.
        if (res == null) {
            return
        }
        var upgradePkgDialog = UpgradePkgDialog.newInstance(res)
        // The dialog's click listener gets the fragment and the package.
        upgradePkgDialog.onUpgradePkgGoodsTodoClickListener = UpgradePkgClickListener(fragment, res)
        upgradePkgDialog.show(fragment.childFragmentManager, "DY_UPGRADE_PKG")
    }


    private fun handlePageGeneral(view: HomeSortFragment, t: ApiResult<PageGeneralBean>) {
        if (t.code == 200 && t.data != null) {
            // pageName must be set before addView runs, because builders pass it into adapters and
            // analytics.
            view.pageName = t.data?.pageName ?: ""

            val list = t.data?.groupRes ?: emptyList()
            view.groupRes.addAll(list)
            // Requests the home config; the answer arrives at handleHomeConfig.
            mViewModel.homeConfig(t.data!!.releasePageDTO.id + "-" + t.data!!.releasePageDTO.pageId,
                t.data!!.releasePageDTO.pageId)

            // Only the choiceness tab records its release page id in
            // Constant.mSecondHistoryPageId.
            if (mIndex == 0) {
                Constant.mSecondHistoryPageId = t.data?.releasePageDTO?.id ?: ""
            }
        } else {
            // On failure the spinner stops and an empty page shows; 7005 picks the low-version
            // layout.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            if (t.code == 7005) {
                view.lastAdapter.setEmptyView(R.layout.empty_low_version)
            } else {
                view.lastAdapter.setEmptyView(R.layout.empty_home_sort)
            }
        }
        // The loading bar hides whether the call succeeded or not.
        requireView().findViewById<ProgressBar>(R.id.progress_home_sort).visibility = View.GONE
    }


    private fun loadLastProduct(data: ComponentData){
        // Request for one page of the trailing product list; the answer goes to the goodsListLast
        // observer.
        val body = GoodsRequestBody()
        body.condition = GoodsRequestBody.ConditionBean()
        body.condition.needResources = true
        body.itemIdOrList = data.formData.itemIds
        body.categoryIdOrList = data.formData.categoryIds
        body.pageSize = PAGE_SIZE
        // curPage is reset to 1 by setLastProduct, so this requests the first page after a manual
        // refresh.
        body.currentPage = curPage
        // A single sort entry, "defalut" with false, the same entry setProduct sends.
        body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
        body.recommendTemplateId = data.formData.recommendTemplateId
        mViewModel.goodsListLast(body, data.formData)
    }


    private fun setBanner(data: ComponentData) {
        val subData = data.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(requireContext())
        val screenWidth = Util.getScreenWidth(activity)
        // Height follows the first image's ratio over the full screen width. Example: 1080 px and
        // a 750×400 image give 400 × 1080 / 750 = 576. Without sizes it is 1080 × 600 / 750 = 864.
        val bannerHeight = if (subData.isNotEmpty() && !TextUtils.isEmpty(subData[0].imgHeight) && !TextUtils.isEmpty(subData[0].imgWidth))
                                subData[0].imgHeight.toFloat() * screenWidth / subData[0].imgWidth.toFloat()
                            else
                                screenWidth * 600 / 750
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            bannerHeight.toInt()
        )
        banner.layoutParams = layoutParams
        val bottom = TopBannerAdapter(context, subData)
        // Each tap is logged for analytics, then routed by type as in the other components.
        bottom.setOnBannerListener {
                item, i ->
            val context = requireContext()
            UmengUtils.clickDynamicCarousel(context, mHomeId, pageName, data.formData.remark.toString())
            val type = item.type ?: ""
            val params = item.params ?: ""
            if (type == "32") {
                mViewModel.queryUpgradePackageById(params)
            } else {
                requireContext().toNextPage(type, params, pageSource = "decoration")
            }

        }
        bottom.setImgWidthHeight(screenWidth, bannerHeight.toInt())
        banner.setAdapter(bottom)
        banner.setIndicator(RectangleIndicator(context))
        //设置指示器的高度和宽度
        banner.setIndicatorHeight(BannerUtils.dp2px(6f))
        // 未选中的 宽度
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(6f))
        // 未选中的颜色
        banner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.white))
        // 选中的颜色
        banner.setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.color_orange))
        // 选中的 宽度
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(6f))
        //设置指示器圆角
        banner.setIndicatorRadius(BannerUtils.dp2px(10f))
        //设置指示器间距
        banner.setIndicatorSpace(BannerUtils.dp2px(5f))
        // The interval is in seconds; without one, looping is turned off.
        if (data.formData.interval > 0){
            banner.isAutoLoop(true)
            banner.setLoopTime(data.formData.interval*1000L)
            banner.start()
        }else{
            banner.isAutoLoop(false)
        }
        lastAdapter.addHeaderView(banner)
    }


    // 倒计时
    private fun setCLockView(data: ComponentData){
        val inflater = LayoutInflater.from(requireContext())
        val rootView = inflater.inflate(R.layout.framelayout_clock, null, false)
        val cLockControl = CLockControl(requireContext(), rootView, data)
        // The tapped index is looked up in subData; a missing or empty type or params becomes "".
        cLockControl.setListener{
            val context = requireContext()
            UmengUtils.clickClockComponent(context, mHomeId, pageName, data?.formData?.remark.toString())

            val type = if (data?.formData?.subData?.get(it)?.type.isNullOrEmpty()) "" else data?.formData?.subData?.get(it)?.type
            val params = if (data?.formData?.subData?.get(it)?.params.isNullOrEmpty()) "" else data?.formData?.subData?.get(it)?.params
            if (type == "32") {
                mViewModel.queryUpgradePackageById(params.toString())
            } else {
                requireContext().toNextPage(type.toString(),params.toString(), pageSource = "decoration")
            }

        }
        lastAdapter.addHeaderView(rootView)
        // Kept so onDestroy can destroy it.
        cLockControlList.add(cLockControl)
    }


    private fun setCoupon(data: ComponentData) {
        val subData = data.formData.subData
        // Null or empty subdata adds nothing.
        if (subData.isNullOrEmpty()){
            return
        }
        val linearLayout = LinearLayout(requireContext())
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Registered under the component key before the query, so the couponsListKey answer finds
        // this container and fills it.
        couponMap[data.key] = linearLayout
        // The header below is added now and stays empty until the coupon answer arrives.
        mViewModel.queryCouponsDetails(data.key,data.formData)
        //布局添加到最好一个添加进头部
        lastAdapter.addHeaderView(linearLayout)
    }


    private fun refreshCoupon(linearLayout: LinearLayout, entity: DynamicCouponEntity){
        // Old images are removed first, so a repeated answer replaces them instead of adding more.
        linearLayout.removeAllViews()
        val couponList = entity.coupon
        val horizontal = entity.layout == "horizontal"
        // 默认的高度
        val defaultImageHeight = 80f
        if (horizontal){
            linearLayout.orientation = LinearLayout.HORIZONTAL
            // Horizontal coupons share the screen width equally. Example: 1080 px and 3 coupons
            // give 360 px each.
            val screenWidth = Util.getScreenWidth(requireContext()) / couponList.size
            couponList.forEach { couponEntity ->
                val imageView = ImageView(requireContext())
                // With no height the default is 80 px; with a height but no width the raw height
                // is used; with both it scales. Example: a 300×150 image in a 360 px cell gives
                // 150 / (300 / 360) = 180.
                val imageHeight = if(TextUtils.isEmpty(couponEntity.sub.imgHeight)){
                                        defaultImageHeight
                                    }else{
                                        if (TextUtils.isEmpty(couponEntity.sub.imgWidth)){
                                            couponEntity.sub.imgHeight.toFloat()
                                        }else{
                                            couponEntity.sub.imgHeight.toFloat() / (couponEntity.sub.imgWidth.toFloat()/screenWidth)
                                        }
                                    }
                val layoutParams = LinearLayout.LayoutParams(
                    screenWidth,
                    imageHeight.toInt()
                )
                imageView.layoutParams = layoutParams
                // Horizontal images are cropped to fill the cell, while vertical ones are
                // stretched with FIT_XY.
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                setCouponImage(couponEntity.entity,couponEntity.sub,imageView)
                linearLayout.addView(imageView)
            }
        }else{
            linearLayout.orientation = LinearLayout.VERTICAL

            couponList.forEach { couponEntity ->
                val screenWidth = Util.getScreenWidth(requireContext())
                // Vertical coupons span the whole screen width and fall back to 80 px when either
                // size is missing.
                val imageHeight =if(TextUtils.isEmpty(couponEntity.sub.imgHeight)||TextUtils.isEmpty(couponEntity.sub.imgWidth)){
                    defaultImageHeight
                }else{
                    couponEntity.sub.imgHeight.toFloat() / (couponEntity.sub.imgWidth.toFloat()/screenWidth)
                }
                val imageView = ImageView(requireContext())
                val layoutParams = LinearLayout.LayoutParams(
                    screenWidth,
                    imageHeight.toInt()
                )
                imageView.layoutParams = layoutParams
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                setCouponImage(couponEntity.entity,couponEntity.sub,imageView)
                linearLayout.addView(imageView)
            }
        }
    }


    private fun setCouponImage(entity: CouponEntity?, sub: SubData, imageView: ImageView){
        // Image choice. Guests see url while coupons remain, otherwise robbedUrl, and robbedUrl
        // when there is no entity. Signed-in users see url with no entity; with an entity they see
        // receivedUrl if they already hold one and coupons remain, url if they do not, and
        // robbedUrl when none remain. Example: total 100 and received 100 gives robbedUrl.
        var url = ""
        if(KiddoApplication.isGuest()){
            if ((entity == null)) {
                url = sub.robbedUrl
            } else {
                url = if ((entity.totalNum - entity.receiveTotalNum) > 0) sub.url else sub.robbedUrl
            }
        }else{
            if (entity == null) {
                url = sub.url
            } else {
                if ((entity.totalNum - entity.receiveTotalNum) > 0) {
                    if (entity.isReceive) {
                        url = sub.receivedUrl
                    }else{
                        url = sub.url
                    }
                } else {
                    url = sub.robbedUrl
                }
            }
        }

        GlideImageLoader.displayImage(requireContext(), url, imageView)
        // Every tap is logged first.
        imageView.setOnClickListener {
            UmengUtils.bbsClickCouponPosition(requireContext(), "decoration", pageName)
            if (entity != null){
                // Taps on a coupon the user already holds or one with none left do nothing
                // further; guests are sent to login.
                if (entity.isReceive ||(entity.totalNum - entity.receiveTotalNum) <= 0)return@setOnClickListener
                if (KiddoApplication.isGuest()){
                    LoginExitUtils.goLogin(requireContext())
                }else{
                    // Success and failure both redraw the image with the same entity object.
                    mViewModel.receiveCoupon(sub.couponId, { setCouponImage(entity, sub, imageView) }, { setCouponImage(entity, sub, imageView) })
                }
            }else{
                // 都领完了
                if ((entity?.totalNum?:0) - (entity?.receiveTotalNum?:0) <= 0)return@setOnClickListener

                if (KiddoApplication.isGuest()){
                    LoginExitUtils.goLogin(requireContext())
                }else {
                    mViewModel.receiveCoupon(sub.couponId, { setCouponImage(entity, sub, imageView) }, { setCouponImage(entity, sub, imageView) })
                }
            }
        }
    }

    /**
     * 优惠券图片点击
     */
    private fun onCouponImageClick(entity: CouponEntity?, sub: SubData, imageView: ImageView) {
        if (KiddoApplication.isGuest()) {
            //游客只在有剩余券时跳转登录
            if (entity != null && entity.totalNum - entity.receiveTotalNum > 0) {
                UmengUtils.clickCouponComponent(requireContext(), mHomeId, pageName, "", entity.id)
                PhoneLoginActivity.open(requireContext(), true)
            }
        } else if (entity != null) {
            UmengUtils.clickCouponComponent(requireContext(), mHomeId, pageName, "", entity.id)
            if (entity.isReceive) {
                mViewModel.receiveCoupon(entity.id, { }, { })
            } else {
                mViewModel.receiveCoupon(
                        entity.id,
                        { setCouponImage(entity, sub, imageView) },
                        { setCouponImage(entity, sub, imageView) }
                )
            }
        }
    }


    /**
     * 蛋机
     */
    private fun setEggMachine(data: ComponentData) {
        val viewEggMachine = LayoutInflater.from(requireContext())
                .inflate(
                        R.layout.container_egg_machine,
                        null,
                        false
                )
        val eggMachineControl = EggMachineControl(requireContext(), viewEggMachine, data)
        // The tapped index is looked up in subData; a missing type or params becomes "".
        eggMachineControl.setListener {
            UmengUtils.clickEggMachineComponent(requireContext(), mHomeId, pageName, "" + data.formData?.remark)
            val type = data.formData?.subData?.get(it)?.type ?: ""
            val params = data.formData?.subData?.get(it)?.params ?: ""
            if (type == "32") {
                mViewModel.queryUpgradePackageById(params)
            } else {
                requireContext().toNextPage(type, params, pageSource = "decoration")
            }
        }
        // Kept so onDestroy can destroy it.
        eggMachineControlList.add(eggMachineControl)
        lastAdapter.addHeaderView(viewEggMachine)
    }


    /**
     * 假数据商品
     */
    private fun setFakeProduct() {
        // Single-column placeholder list created before any config arrives.
        val linearLayoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.recycler_home).layoutManager = linearLayoutManager
        // Gives lastAdapter a value, so headers and empty views can be set before a full build
        // replaces it.
        lastAdapter = HomeAdapter(requireContext(), mDatas)
        lastAdapter.bindToRecyclerView(view!!.findViewById(R.id.recycler_home))
        view!!.findViewById<RecyclerView>(R.id.recycler_home).adapter = lastAdapter
    }


    /**
     * 拼团
     */
    private fun setGroupOn(data: ComponentData) {
        val viewGroupOnList = data.formData.layout
        // Only "horizontal" and "vertical" build a section; any other layout adds nothing.
        when (viewGroupOnList) {
            "horizontal" -> {
                // 水平
                setHorizontalGroupOn(data)
            }
            "vertical" -> {
                // 垂直
                setVerticalGroupOn(data)
            }
        }
    }


    /**
     * 水平的拼团
     */
    private fun setHorizontalGroupOn(data: ComponentData) {
        val collageIds = ArrayList<String>()
        // subData is read with !!, so a null list throws.
        val iterator: Iterator<SubData> = data.formData.subData!!.iterator()
        while (iterator.hasNext()) {
            collageIds.add(iterator.next().collageId)
        }
        // Without configured collage ids no header is added.
        if (collageIds.size <= 0) return
        val viewGroupOnList: View = LayoutInflater.from(requireContext()).inflate(
                R.layout.container_group_order_horizontal,
                null,
                false
        )
        // Added as a header before any data arrives; the observer fills it later or hides it.
        lastAdapter.addHeaderView(viewGroupOnList)
        //倒计时
        val tvTimeCountdown: TextView = viewGroupOnList.findViewById(R.id.tv_time_countdown)
        // Date cell width in raw pixels: (display width − 165) / 3. Example: 1080 gives 305.
        val itemWidth = (requireActivity().windowManager.defaultDisplay.width - 165) / 3
        //头部日期
        val goodHorDateAdapter = GroupOnDateAdapter(requireContext(), true, itemWidth.toFloat())
        goodHorDateAdapter.setDataList(ArrayList())
        val rvGroupOnDate: RecyclerView = viewGroupOnList.findViewById(R.id.rv_group_on_date)
        rvGroupOnDate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_f5))
        rvGroupOnDate.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvGroupOnDate.adapter = goodHorDateAdapter
        //商品列表
        val rvHomeFragmentHorizontal: RecyclerView = viewGroupOnList.findViewById(R.id.rv_group_on_hor_good)
        rvHomeFragmentHorizontal.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        //数据
        val goodHorAdapter = GroupOnHorizontalAdapter(ArrayList(), data, mHomeId, pageName)
        rvHomeFragmentHorizontal.adapter = goodHorAdapter

        //拼团列表
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        val viewModel = mViewModel
        // The session list arrives through this observer after the query below; groupOnGoodsHor
        // then fills the goods row.
        viewModel.groupOnListHor.observe(this, GroupOnHorizontalSortObserver(goodHorDateAdapter, viewGroupOnList, startTime, endTime, this, tvTimeCountdown, collageIds, goodHorAdapter))
        //商品列表
        viewModel.groupOnGoodsHor.observe(this) { list ->
            if (list != null) {
                goodHorAdapter.setNewData(list)
            }
        }

        // Starts the chain: sessions first, then the first session's goods.
        mViewModel.queryHorGroupOn(GroupOnRequestBody(collageIds))

        //切换日期
        goodHorDateAdapter.setOnGroupOnDateClickListener { position, start, end ->
            startTime.element = start
            endTime.element = end
            startGroupOnCountdown(
                    tvTimeCountdown,
                    startTime.element,
                    endTime.element,
                    if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                        endTime.element - System.currentTimeMillis()
                    else {
                        startTime.element - System.currentTimeMillis()
                    }
            )
            // By now collageIds holds the returned session ids, so the tapped position picks that
            // session's goods.
            mViewModel.queryHorGroupOnGoods(collageIds[position])
        }
    }


    /**
     * 水平的秒杀
     */
    private fun setHorizontalSecKill(data: ComponentData) {
        val commodityIds = ArrayList<String>()
        val iterator: Iterator<SubData> = data.formData.subData!!.iterator()
        while (iterator.hasNext()) {
            commodityIds.add(iterator.next().commodityId)
        }
        // Without configured commodity ids no header is added.
        if (commodityIds.size <= 0) return
        val viewSecKillList: View = LayoutInflater.from(requireContext()).inflate(
                R.layout.container_sec_kill_horizontal,
                null,
                false
        )
        // Added before data arrives; the observer fills or hides it.
        lastAdapter.addHeaderView(viewSecKillList)
        //倒计时
        val tvTimeCountdown: TextView = viewSecKillList.findViewById(R.id.tv_time_countdown)
        //头部日期
        val goodHorDateAdapter = SecKillDateAdapter(requireContext())
        goodHorDateAdapter.setDataList(ArrayList())
        val rvSecKillDate: RecyclerView = viewSecKillList.findViewById(R.id.rv_sec_kill_date)
        rvSecKillDate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_f5))
        rvSecKillDate.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvSecKillDate.adapter = goodHorDateAdapter
        //商品列表
        val rvSecKillHorGood: RecyclerView = viewSecKillList.findViewById(R.id.rv_sec_kill_hor_good)
        rvSecKillHorGood.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        //数据
        val goodHorAdapter = SecKillHorizontalAdapter(ArrayList(), data, mHomeId, pageName)
        rvSecKillHorGood.adapter = goodHorAdapter

        //秒杀列表
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        val viewModel = mViewModel
        // Session list observer for this section; secKillGoodsHor then fills the goods row.
        viewModel.secKillListHor.observe(this, SecKillHorizontalSortObserver(viewSecKillList, goodHorDateAdapter, startTime, endTime, this, tvTimeCountdown, commodityIds, goodHorAdapter))
        //商品列表
        viewModel.secKillGoodsHor.observe(this) { list ->
            if (list != null) {
                goodHorAdapter.setNewData(list)
            }
        }

        // Starts the chain: sessions first, then the first session's goods.
        mViewModel.queryHorSecKill(SecKillRequestBody(commodityIds))

        //切换日期
        goodHorDateAdapter.setOnSecKillDateClickListener { position, start, end ->
            startTime.element = start
            endTime.element = end
            startCount(
                    tvTimeCountdown,
                    startTime.element,
                    endTime.element,
                    if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                        endTime.element - System.currentTimeMillis()
                    else {
                        startTime.element - System.currentTimeMillis()
                    }
            )
            // commodityIds has been replaced by session ids, so the tapped position picks that
            // session.
            mViewModel.queryHorSekKillGoods(commodityIds[position])
        }
    }


    /**
     * 热点图片
     */
    private fun setImageHot(data: ComponentData) {
        val viewImgHot: View = LayoutInflater.from(requireContext()).inflate(
                R.layout.framelayout_image_hot,
                null,
                false
        )
        val imgHotControl = ImgHotControl(requireContext(), viewImgHot, data)
        // The tapped index is looked up in areaData, using the area's val as the params.
        imgHotControl.setListener {
            UmengUtils.clickHotSpotComponent(requireContext(), mHomeId, pageName, "" + data.formData?.remark)
            val type = data.formData?.areaData?.get(it)?.type ?: ""
            val value = data.formData?.areaData?.get(it)?.`val` ?: ""
            if (type == "32") {
                mViewModel.queryUpgradePackageById(value)
            } else {
                requireContext().toNextPage(type, value, pageSource = "decoration")
            }
        }
        lastAdapter.addHeaderView(viewImgHot)
    }

    private fun setLastProduct(data: ComponentData) {
        // Without group access the page's list body is neither wired nor loaded.
        if(checkIsInUserGroup(data)) {
            // Replaces the default detail navigation. pageFrom is "decoration" without a recommend
            // template and "recomennd_page" with one.
            lastAdapter.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(activity, GoodsDetailActivity::class.java)
                val id = (adapter.data[position] as GoodsEntity).id
                intent.putExtra("enterPath","装修页进入")
                intent.putExtra("goodsId", id)
                intent.putExtra(
                    "pageFrom",
                    if (data.formData.recommendTemplateId.isNullOrEmpty()) "decoration" else "recomennd_page"
                )
                startActivity(intent)
            }
            // Each load-more request advances curPage before asking for the next page.
            lastAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                curPage++
                loadLastProduct(data)
            }, view!!.findViewById(R.id.recycler_home))
            // Starts again from page 1 for this build.
            curPage = 1
            loadLastProduct(data)
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setMagazine(data: ComponentData) {
        val subData = data.formData.subData
        val screenWinth = Util.getScreenWidth(activity)
        // Height from the first image's ratio over the screen width, or 600/750 of the width when
        // sizes are missing.
        val height: Number = if (subData.isNotEmpty() && !subData[0].imgHeight.isNullOrEmpty() && !subData[0].imgWidth.isNullOrEmpty()) {
            //按比例算高度
            subData[0].imgHeight.toFloat() * screenWinth / subData[0].imgWidth.toFloat()
        } else {
            screenWinth * 600 / 750
        }
        val pager = ViewPager2(requireContext())
        pager.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
        // Pages flip with a depth transform.
        pager.setPageTransformer(DepthPageTransformer())

        val adapter = FlipPagerAdapter(requireContext(),subData)
        // Taps are handled by MagazineTouchListener, which gets the pager, items, fragment and
        // component.
        adapter.setOnItemClickListener(MagazineTouchListener(pager, subData, this@HomeSortFragment, data))
        pager.adapter = adapter
        lastAdapter.addHeaderView(pager)
    }


    //营销摊位
    private fun setMarking(data: ComponentData) {
        val subData = data.formData.subData
        val layout = data.formData.layout
        val ll = LinearLayout(requireContext())
        // Null or empty subdata adds nothing.
        if (subData != null && subData.isNotEmpty()) {
            ll.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (layout == "spaceBetween") {
                ll.orientation = LinearLayout.HORIZONTAL
                // spaceBetween splits the screen width equally. Example: 1080 px and 3 stands give
                // 360 px each.
                val width = Util.getScreenWidth(requireContext()) / subData.size
                for (datum in subData) {
                    val iv = ImageView(requireContext())
                    // 80 px when no height is set, the raw height when no width is set, otherwise
                    // the height scaled to the cell. Example: 300×150 in 360 px gives 180.
                    val height: Number = if (TextUtils.isEmpty(datum.imgHeight)) {
                        80
                    } else {
                        if (TextUtils.isEmpty(datum.imgWidth)) {
                            datum.imgHeight.toFloat()
                        } else {
                            datum.imgHeight.toFloat() / (datum.imgWidth.toFloat() / width)
                        }
                    }
                    iv.layoutParams = LinearLayout.LayoutParams(width, height.toInt())
                    iv.scaleType = ImageView.ScaleType.FIT_XY
                    iv.setOnClickListener { v: View? ->
                        UmengUtils.clickMarketingStand(requireContext(), mHomeId, pageName, data.formData.remark.toString())
                        val type: String = datum.type ?: ""
                        if (type == "32") {
                            mViewModel.queryUpgradePackageById(datum.params ?: "")
                        } else {
                            requireContext().toNextPage(type, datum.params ?: "", pageSource = "decoration")

                        }
                    }

                    // Decoded at 60% of the view size using integer math. Example: 360×180 becomes
                    // 216×108.
                    Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(datum.url))
                        .override(width / 10 * 6, height.toInt() / 10 * 6)
                        .into(iv)
                    ll.addView(iv)
                }
            } else {
                // Any other layout stacks the stands at full screen width.
                ll.orientation = LinearLayout.VERTICAL
                for (datum in subData) {
                    val width = Util.getScreenWidth(requireContext())
                    val height: Number = if (TextUtils.isEmpty(datum.imgHeight) || TextUtils.isEmpty(datum.imgWidth)) {
                        80
                    } else {
                        datum.imgHeight.toFloat() / (datum.imgWidth.toFloat() / width)
                    }
                    val iv = ImageView(requireContext())
                    iv.layoutParams = LinearLayout.LayoutParams(width, height.toInt())
                    iv.scaleType = ImageView.ScaleType.FIT_XY
                    iv.setOnClickListener { v: View? ->
                        UmengUtils.clickMarketingStand(requireContext(), mHomeId, pageName, data.formData.remark.toString())
                        val type: String = datum.type ?: ""
                        if (type == "32") {
                            mViewModel.queryUpgradePackageById(datum.params ?: "")
                        } else {
                            requireContext().toNextPage(type, datum.params ?: "", pageSource = "decoration")
                        }
                    }
                    // RGB_565 uses two bytes per pixel instead of four, halving the bitmap memory.
                    Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(datum.url))
                        .format(DecodeFormat.PREFER_RGB_565)
                        .override(width / 10 * 6, height.toInt() / 10 * 6)
                        .into(iv)
                    ll.addView(iv)
                }
            }
            lastAdapter.addHeaderView(ll)
        }
    }


    private fun onNavigationItemClick(data: ComponentData, subData: List<SubData>, pos: Int) {
        // The tap is logged with the item title, then routed by type.
        UmengUtils.clickIconNavigation(requireContext(), mHomeId, pageName, data.formData.remark.toString(), subData[pos].title)
        val type: String = subData[pos].type ?: ""
        if (type == "32") {
            mViewModel.queryUpgradePackageById(subData[pos].params ?: "")
        } else {
            requireContext().toNextPage(type, subData[pos].params ?: "", pageSource = "decoration")
        }
    }



    private fun setNoticeView(data: ComponentData?) {
        val inflater = LayoutInflater.from(requireContext())
        val view = inflater.inflate(R.layout.layout_notice, null, false)
        val tv: MarTextView = view.findViewById(R.id.tv_notice)
        val llRoot: LinearLayout = view.findViewById(R.id.ll_layout_root)
        val iv_notice_bg: ImageView = view.findViewById(R.id.iv_notice_bg)
        // A background image wins; otherwise the configured color, or #F7F7F7 when none is set.
        val isNotice = data != null && data.formData != null && data.formData.backgroundImage != null && data.formData.backgroundImage!!.isNotEmpty()
        // 设置背景图
        if (isNotice) {
            Glide.with(requireActivity()).load(data!!.formData.backgroundImage)
                .into(iv_notice_bg)
        } else {
            // 设置背景色
            val isBgColor = data != null && data.formData != null && data.formData.backgroundColor != null && data.formData.backgroundColor!!.isNotEmpty()
            val bgColor = if (isBgColor) data!!.formData.backgroundColor else "#F7F7F7"
            llRoot.setBackgroundColor(Color.parseColor(bgColor))

        }
        lastAdapter.addHeaderView(view)
        tv.text = data?.formData?.message
        // The selected state is what a TextView needs for marquee scrolling.
        tv.isSelected = true
    }



    /**
     * 营销栏切换顶部/底部导航栏
     */
    private fun setPageSwitchNavNew(item: ComponentData, pos: Int = 0, isChild: Boolean = false) {
        val inflater = LayoutInflater.from(requireContext())
        val navbarView = inflater.inflate(R.layout.container_horizontal_navbar, null, false)
        val navbarRecyclerView: RecyclerView = navbarView.findViewById(R.id.rv_dynamic_navbar)
        val navbarAdapter = NavbarHorAdapter(requireContext(), "switchNav", item, mHomeId, pageName, item.formData.layout)
        // Stored under pos, which is 0 in every call made here.
        mNavAdapter[pos] = navbarAdapter
        mNavListMap[pos] = item.formData.subData
        // Resets the items: the first is marked selected and none are loaded.
        item.formData.subData.forEachIndexed { index, it ->
            it.isNavbarItemClick = index == 0
            it.isLoad = false
        }
        navbarAdapter.setDataList(mNavListMap[pos]!!)
        navbarRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        navbarRecyclerView.adapter = navbarAdapter
        lastAdapter.addHeaderView(navbarView)
        // Records the header count right after this nav; a later tap trims the header layout back
        // to this count.
        if(!isChild){
            parentItemSum = lastAdapter.headerLayout.childCount
        }else{
            chidlItemSum = lastAdapter.headerLayout.childCount
        }

        navbarAdapter.setListener(object : NavbarHorAdapter.NavBarHorListener {
            override fun itemClick(code: String, itemPos: Int) {
                // A tap marks the switch so the following addView scrolls to the new content, and
                // hides the sticky copy.
                switchClick = true
                view!!.findViewById<LinearLayout>(R.id.ll_nav).visibility = View.GONE
                lastAdapter.setNewData(null)
                if (isChild){
                    // Removes every header after this nav. Index sum is removed each time because
                    // the next child shifts into it. Example: 8 children and sum 5 run the loop
                    // three times, leaving 5.
                    for (i in chidlItemSum until lastAdapter.headerLayout.childCount) {
                        lastAdapter.headerLayout.removeView(lastAdapter.headerLayout.getChildAt(chidlItemSum))
                    }
                }else{
                    for (i in parentItemSum until lastAdapter.headerLayout.childCount) {
                        lastAdapter.headerLayout.removeView(lastAdapter.headerLayout.getChildAt(parentItemSum))
                    }
                }
                // Drops old section observers and restarts paging before the tapped page loads.
                initObservers()
                curPage = 1
                lastAdapter.setNewData(emptyList())
                // The answer flows through handleChildConfig and handleChildHomeConfig to addView
                // with isSwitch true.
                mViewModel.preChildConfig(item.formData.subData[itemPos].targetId)
            }

            override fun itemPageTo(type: String, params: String, itemPos: Int) {

            }
        })

        if (!isChild) {
            //顶部导航
            val stickyNavbarView = inflater.inflate(R.layout.container_horizontal_navbar, null, false)
            val stickyNavbarRecyclerView: RecyclerView = stickyNavbarView.findViewById(R.id.rv_dynamic_navbar)
            //布局管理器
            stickyNavbarRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // The sticky copy shares the same adapter, so its selection matches the nav in the
            // list.
            stickyNavbarRecyclerView.adapter = navbarAdapter
            view!!.findViewById<LinearLayout>(R.id.ll_nav).removeAllViews()
            view!!.findViewById<LinearLayout>(R.id.ll_nav).addView(stickyNavbarView)
        }
        initObservers()
        curPage = 1
        lastAdapter.setNewData(emptyList())

        // Loads the first tab's page right away; an empty subData makes the index throw.
        mViewModel.preChildConfig(item.formData.subData[0].targetId, true)
    }

    private fun setPremiumGroup(data: ComponentData) {
        val collageId = mutableListOf<String>()
        // Each item's groupId becomes a request id; with none, no header is added.
        data.formData.subData.forEach { sub ->
            collageId.add(sub.groupId)
        }
        if (collageId.size <= 0) return
        val headerView = LayoutInflater.from(requireContext()).inflate(R.layout.container_premium_group_vertical, null, false)
        lastAdapter.addHeaderView(headerView)
        // Date cell width in raw pixels: (display width − 80) / 3. Example: 1080 gives 333.
        val width = (requireActivity().windowManager.defaultDisplay.width - 80) / 3

        val groupOnDateAdapter = DistGroupOnDateAdapter(requireContext(), false, width.toFloat())
        groupOnDateAdapter.setDataList(mutableListOf(), 0)
        val rvDate = headerView.findViewById<RecyclerView>(R.id.rv_premium_group_on_date)
        rvDate.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvDate.adapter = groupOnDateAdapter

        var rvGood = headerView.findViewById<RecyclerView>(R.id.rv_premium_group_on_ver_good)
        rvGood.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val goodVerAdapter = PremiumGroupOnVerticalAdapter(mutableListOf(), data, mHomeId, pageName)
        rvGood.adapter = goodVerAdapter

        val tvTime = headerView.findViewById<TextView>(R.id.tv_time_countdown)
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        mViewModel.run {
            // The session answer goes to PremiumGroupOnSortObserver, which receives every view and
            // ref this section uses.
            groupDistOnListVer.observe(this@HomeSortFragment, PremiumGroupOnSortObserver(groupOnDateAdapter, rvDate, headerView, startTime, endTime, this@HomeSortFragment, tvTime, collageId, goodVerAdapter))
            groupDistOnGoodsVer.observe(this@HomeSortFragment) {
                if (it == null) return@observe
                // Goods are stamped with the selected session's times before display.
                it.forEach { good ->
                    good.startTime = startTime.element
                    good.endTime = endTime.element
                }
                goodVerAdapter.setNewData(it)
            }
        }
        // Starts the chain: sessions first, then the goods of the chosen session.
        mViewModel.queryDistVerGroupOn(GroupOnRequestBody(collageId))
        groupOnDateAdapter.setOnGroupOnDateClickListener(object : DistGroupOnDateAdapter.GroupOnDateClickListener {
            override fun onDateClick(index: Int, start: Long, end: Long) {
                startTime.element = start
                endTime.element = end
                // Same countdown rule: to the end while the session runs, to the start before it
                // begins.
                val isOn = DateUtils.isBetweenTime(startTime.element, endTime.element)
                startDistGroupOnCountdown(tvTime,
                    startTime.element,
                    endTime.element,
                    if (isOn) endTime.element - System.currentTimeMillis()
                    else (startTime.element - System.currentTimeMillis())
                )
                rvDate.smoothScrollToPosition(index)
                goodVerAdapter.setLimitId(collageId[index])
                goodVerAdapter.setNewData(mutableListOf())
                // Goods are requested only for an index inside the id list.
                if (index < collageId.size) {
                    mViewModel.queryVerSeDistGroupOnGoods(collageId[index])
                }
            }
        })

        goodVerAdapter.setOnGroupOnOnClickListener(object: PremiumGroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // Status "1" sets a reminder and "2" cancels one; other statuses do nothing.
                if (status == "1") {
                    mViewModel.addDistGroupOnRemind(itemId, limitId)
                } else if (status == "2") {
                    mViewModel.cancelDistGroupOnRemind(itemId, limitId)
                }
            }
            override fun onBtnToBuy(itemId: String, limitId: String) {
                // Buying goes through the goods detail fetch, which opens the SKU sheet.
                mViewModel.getGoodsDetailById(itemId)
            }
        })
    }


    private fun setProduct(key: Int, data: ComponentData, isCartOn: Boolean = false) {
        val lineLayout: String = data.formData.layout
        val mFormData: FormData = data.formData
        // Container holding a background image behind the goods list.
        var lSon: ViewGroup = ConstraintLayout(requireContext())
        lSon.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        val ivBg = ImageView(requireContext())
        ivBg.id = View.generateViewId()
        ivBg.scaleType = ImageView.ScaleType.FIT_XY
        val listGoods = RecyclerView(requireContext())
        listGoods.id = View.generateViewId()
        listGoods.overScrollMode = View.OVER_SCROLL_NEVER
        // oneline, newoneline and unknown layouts give a vertical list, twoline a two-column grid,
        // and scroll a horizontal row.
        val layoutManager: LinearLayoutManager = when (lineLayout) {
            "oneline" -> LinearLayoutManager(requireContext())
            "twoline" -> GridLayoutManager(requireContext(), 2)
            "scroll" -> LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            "newoneline" -> LinearLayoutManager(requireContext())
            else -> LinearLayoutManager(requireContext())
        }
        listGoods.layoutManager = layoutManager
        val adapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder> = when (lineLayout) {
            "oneline" -> HomeAdapter(requireContext(), ArrayList())
            "twoline" -> {
                // Credit products in two columns use the credit adapter and get no cart listener.
                if (isCartOn) HomeAdapter2JifenLines(requireContext(), ArrayList())
                else HomeAdapter2Lines(requireContext(), ArrayList())
            }
            "scroll" -> HomeHorizontalAdapter(requireContext(), mDatas)
            "newoneline" -> NewHomeAdapter(requireContext(), ArrayList())
            else -> HomeAdapter(requireContext(), ArrayList())
        }
        when (lineLayout) {
            "oneline" -> (adapter as HomeAdapter).setOnCartClickListener(object :
                HomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
            "twoline" -> {
                if (!isCartOn) {
                    (adapter as HomeAdapter2Lines).setOnCartClickListener(object : HomeAdapter2Lines.OnCartClickListener {
                        override fun onCartClick(item: GoodsEntity) {
                            mViewModel.getGoodsDetailById(item.id)
                        }
                    })
                }
            }
            "scroll" -> (adapter as HomeHorizontalAdapter).onCartClickListener = (object :
                HomeHorizontalAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
            "newoneline" -> (adapter as NewHomeAdapter).setOnCartClickListener(object : NewHomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                }

                fun onCartNumClick(item: GoodsEntity) {
                }
            })
            else -> (adapter as HomeAdapter).setOnCartClickListener(object : HomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
        }
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            if (clickedAdapter.data.size <= 0) {
                return@setOnItemClickListener
            }
            val goods = clickedAdapter.data[position] as GoodsEntity
            UmengUtils.clickItemListComponent(requireContext(), mHomeId,pageName,data.formData.remark,goods.id)
            // The order analytics type is 8 for limited-time goods, 6 when a recommend template is
            // set, and 1 otherwise.
            if (goods.isLimitTimeBuying == "1"){
                UmengUtils.clickGoodsOrder(requireContext(), 8, mHomeId, pageName, data.formData.remark, "秒杀", goods.id)

            }else if(data.formData.recommendTemplateId.isNotEmpty()){
                UmengUtils.clickGoodsOrder(requireContext(), 6, mHomeId, pageName, data.formData.remark, "精选", goods.id)

            }else{
                UmengUtils.clickGoodsOrder(requireContext(), 1, mHomeId, pageName, data.formData.remark, "组件", goods.id)

            }

            // itemName is read with !!, so goods without a name throw here.
            requireContext().toNextPage("4", goods.id, goods.itemName!!, "")


        }
        listGoods.adapter = adapter
        // Registered under the component key, so the goodsListKey answer fills this adapter.
        productMap[key] = adapter
        val margin: Int = Util.dp2px(requireContext(), 5f)
        listGoods.setPadding(margin, 0, margin, Util.dp2px(requireContext(), 10f))
        // A background image takes priority over a background color.
        if (data.formData.backgroundImage.isNotEmpty()) {
            Glide.with(requireActivity()).load(data.formData.backgroundImage).into(ivBg)
        } else if (data.formData.backgroundColor.isNotEmpty()) {
            listGoods.setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        }
        // The image is constrained to the list's four edges, so it spans exactly the list's area.
        val imageLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        val listLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        listLayoutParams.topToTop = lSon.id
        listLayoutParams.leftToLeft = lSon.id
        listGoods.layoutParams=listLayoutParams

        imageLayoutParams.leftToLeft = listGoods.id
        imageLayoutParams.rightToRight = listGoods.id
        imageLayoutParams.topToTop = listGoods.id
        imageLayoutParams.bottomToBottom = listGoods.id
        ivBg.layoutParams=imageLayoutParams

        // Added first, so it draws under the list.
        lSon.addView(ivBg)
        lSon.addView(listGoods)

        lastAdapter.addHeaderView(lSon)
        val bean = GoodsRequestBody()
        bean.condition=GoodsRequestBody.ConditionBean()
        bean.condition.setNeedResources(true)
        bean.setItemIdOrList(data.formData.itemIds)
        bean.setCategoryIdOrList(data.formData.categoryIds)
        bean.setPageSize(PAGE_SIZE)
        // Components always load just their first page of PAGE_SIZE items.
        bean.setCurrentPage(1)
        val sortDTOSList: ArrayList<GoodsRequestBody.SortDTOSBean?> =
            ArrayList<GoodsRequestBody.SortDTOSBean?>()
        val sortDTOSBean = GoodsRequestBody.SortDTOSBean("defalut", false)
        sortDTOSList.add(sortDTOSBean)
        bean.setSortDTOS(sortDTOSList)
        bean.setRecommendTemplateId(data.formData.recommendTemplateId)

        // Credit products ask for item type 5.
        if (isCartOn){
            bean.itemType = 5
        }

        // The answer goes to the goodsListKey observer with the same key.
        mViewModel.goodsListKey(bean, key, mFormData)

    }


    private fun setProductItemClick(
        data: ComponentData,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        val intent = Intent(activity, GoodsDetailActivity::class.java)
        val id = (adapter.data[i] as GoodsEntity).id
        intent.putExtra("enterPath", "装修页进入")
        intent.putExtra("goodsId", id)

        if (data.formData.recommendTemplateId.isNullOrEmpty()) {
            intent.putExtra("pageFrom", "decoration")
        } else {
            intent.putExtra("pageFrom", "recomennd_page")
        }
        UmengUtils.clickItemListComponent(
            requireContext(),
            mHomeId,
            pageName,
            data.formData.remark.toString(),
            id
        )

        startActivity(intent)
    }


    private fun setSecKill(data: ComponentData) {
        val layout = data.formData.layout
        // Only "horizontal" and "vertical" build a section; any other layout adds nothing.
        if (layout == "horizontal") {
            setHorizontalSecKill(data)
        } else if (layout == "vertical") {
            setVerticalSecKill(data)
        }
    }


    private fun setThemeBoothClick(data: ComponentData) {
        // Logs the tap, then routes on the component's own type and params rather than an item's.
        UmengUtils.clickThemeStand(
            requireContext(),
            mHomeId,
            pageName,
            data.formData.remark.toString()
        )

        //判断是否为升级礼包
        if (data.formData.type == "32") {
            mViewModel.queryUpgradePackageById(data.formData.params ?: "")
        } else {
            requireContext().toNextPage(
                data.formData.type ?: "",
                data.formData.params ?: "",
                pageSource = "decoration"
            )
        }
    }


    private fun setThemeBoothTouch(
        click: Ref.IntRef,
        isStop: Ref.BooleanRef,
        view: View,
        event: MotionEvent
    ): Boolean {
        click.element = 0
        if (event.action == MotionEvent.ACTION_UP) {
            isStop.element = true
        }
        return false
    }


    private fun setThemeBoothPrev(
        click: Ref.IntRef,
        view: RecyclerView,
        i: Int,
        view1: View
    ) {
        click.element = 1
        view.smoothScrollBy(-i, 0)
    }


    private fun setThemeBoothNext(
        click: Ref.IntRef,
        view: RecyclerView,
        i: Int,
        view1: View
    ) {
        click.element = 2
        view.smoothScrollBy(i, 0)
    }


    private fun setTopBar(data: ComponentData) {
        searchColor =
            data.formData.backgroundColor.ifEmpty { "#ffffff" }
        fitSystemWindow = !(data.formData.backgroundImage.length > 0)

        EventBus.getDefault().post(EventHomeConfig(true))
    }


    private fun setVerticalGroupOn(data: ComponentData) {
        val collageIds = mutableListOf<String>()
        // With no collage ids, no header is added.
        val iterator = CommonUtils.getSubDataIterator(data)
        while (iterator.hasNext()) {
            collageIds.add(iterator.next().collageId)
        }
        if (collageIds.isNullOrEmpty()) {
            return
        }

        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.container_group_order_vertical, null, false)
        // The countdown row in this layout is hidden.
        view.findViewById<View>(R.id.ll_group_on_countdown).visibility = View.GONE

        lastAdapter.addHeaderView(view)

        //设置日期滑动
        val width =
            (requireActivity().windowManager.defaultDisplay.width - 80) / 3
        val adapterDate = GroupOnDateAdapter(
            requireContext(), false, width.toFloat()
        )
        adapterDate.setDataList(mutableListOf())
        view.findViewById<RecyclerView>(R.id.rv_group_on_date).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = adapterDate
        }

        val adapter = GroupOnVerticalAdapter(mutableListOf(), data, mHomeId, pageName)
        view.findViewById<RecyclerView>(R.id.rv_group_on_ver_good).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }
        val tvCountDown = view.findViewById<TextView>(R.id.tv_time_countdown)
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        // The session answer is handled by setVerticalGroupOnDates.
        mViewModel.groupOnListVer.observe(this, {
            setVerticalGroupOnDates(
                adapterDate, view, startTime, endTime,
                tvCountDown, collageIds, adapter, it
            )
        })
        // Goods are stamped with the selected session's times before display.
        mViewModel.groupOnGoodsVer.observe(this, {
            if (it == null) return@observe

            it.forEach { temp ->
                temp.startTime = startTime.element
                temp.endTime = endTime.element
            }
            adapter.setNewData(it)
        })

        // Starts the chain: sessions first, then the first session's goods.
        mViewModel.queryVerGroupOn(GroupOnRequestBody(collageIds))

        // Date taps are handled by HomeSortVerticalGroupOnDateClickListener, which shares the
        // refs, the countdown view, the adapter and the id list.
        adapterDate.setOnGroupOnDateClickListener(
            HomeSortVerticalGroupOnDateClickListener(
                startTime, endTime, this,
                tvCountDown, adapter, collageIds
            )
        )

        adapter.setOnGroupOnOnClickListener(object : GroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // Status "1" sets a reminder and "2" cancels one.
                if (status == "1") {
                    mViewModel.addGroupOnRemind(itemId, limitId)
                } else if (status == "2") {
                    mViewModel.cancelGroupOnRemind(itemId, limitId)
                }
            }
        })
    }


    private fun setVerticalGroupOnDates(
        adapterDate: GroupOnDateAdapter,
        view: View,
        startTime: Ref.LongRef,
        endTime: Ref.LongRef,
        tvCountDown: TextView,
        collageIds: MutableList<String>,
        adapter: GroupOnVerticalAdapter,
        it: List<GroupOnBean>?
    ) {
        // A null list leaves the section as it is.
        if (it == null) return

        adapterDate.setDataList(it)

        // With sessions the first is selected and its countdown started; an empty list hides the
        // section.
        if (it.size > 0) {
            view.visibility = View.VISIBLE
            startTime.element = it[0].startTime
            endTime.element = it[0].endTime
            startGroupOnCountdown(
                tvCountDown,
                startTime.element,
                endTime.element,
                if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
                    endTime.element - System.currentTimeMillis()
                } else {
                    startTime.element - System.currentTimeMillis()
                }
            )
            // The ids become the session ids the date listener indexes.
            collageIds.clear()
            val iterator2 = it.iterator()
            while (iterator2.hasNext()) {
                collageIds.add(iterator2.next().id)
            }

            adapter.setLimitId(collageIds[0].toString())
            adapter.setNewData(mutableListOf())

            // Goods for the first session; the answer arrives on groupOnGoodsVer.
            mViewModel.queryVerSeGroupOnGoods(collageIds[0].toString())
        } else {
            view.visibility = View.GONE
        }
    }


    private fun setVerticalSecKill(data: ComponentData) {
        val commodityIds = mutableListOf<String>()
        val iterator = CommonUtils.getSubDataIterator(data)
        while (iterator.hasNext()) {
            commodityIds.add(iterator.next().commodityId)
        }
        if (commodityIds.isNullOrEmpty()) {
            return
        }

        // Reuses the horizontal container with its countdown row hidden.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.container_sec_kill_horizontal, null, false)
        view.findViewById<View>(R.id.ll_sec_kill_countdown).visibility = View.GONE

        lastAdapter.addHeaderView(view)

        //设置日期滑动
        val adapterDate = SecKillDateAdapter(
            requireContext(), true
        )
        // The date bar starts empty until the session answer arrives.
        adapterDate.dataList = mutableListOf()
        view.findViewById<RecyclerView>(R.id.rv_sec_kill_date).apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = adapterDate
        }

        val adapter = SecKillVerticalAdapter(mutableListOf(), data, mHomeId, pageName)
        view.findViewById<RecyclerView>(R.id.rv_sec_kill_hor_good).apply {
            layoutManager =   LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }
        val tvCountDown = view.findViewById<TextView>(R.id.tv_time_countdown)
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        // The session answer is handled by setVerticalSecKillDates.
        mViewModel.secKillListVer.observe(this, {
            setVerticalSecKillDates(
                view, adapterDate,
                startTime, endTime,
                tvCountDown, commodityIds, adapter, it
            )
        })
        mViewModel.secKillGoodsVer.observe(this, {
            if (it == null) return@observe

            adapter.setNewData(it)
        })

        // Starts the chain: sessions first, then the first session's goods.
        mViewModel.queryVerSecKill(SecKillRequestBody(commodityIds))

        adapterDate.setOnSecKillDateClickListener(
            HomeSortVerticalSecKillDateClickListener(
                startTime, endTime, this, tvCountDown,
                adapter, commodityIds
            )
        )

        adapter.setOnSecKillOnClickListener(object : SecKillVerticalAdapter.OnSecKillGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // The status is passed to the view model as given.
                mViewModel.addSecKillRemind(itemId, limitId, status)
            }
        })
    }


    private fun setVerticalSecKillDates(
        view: View,
        adapterDate: SecKillDateAdapter,
        startTime: Ref.LongRef,
        endTime: Ref.LongRef,
        tvCountDown: TextView,
        commodityIds: MutableList<String>,
        adapter: SecKillVerticalAdapter,
        it: List<SecKillBean>?
    ) {
        // A null list hides the section.
        if (it == null) {
            view.visibility = View.GONE
            return
        }

        adapterDate.setDataList(it)

        if (it.size > 0) {
            view.visibility = View.VISIBLE
            startTime.element = it[0].startTime
            endTime.element = it[0].endTime
            startCount(
                tvCountDown,
                startTime.element,
                endTime.element,
                if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
                    endTime.element - System.currentTimeMillis()
                } else {
                    startTime.element - System.currentTimeMillis()
                }
            )

            // The ids become the session ids the date listener indexes.
            commodityIds.clear()
            val iterator2 = it.iterator()
            while (iterator2.hasNext()) {
                commodityIds.add(iterator2.next().id)
            }

            adapter.setLimitId(commodityIds[0].toString())
            adapter.setNewData(mutableListOf())

            // Goods for the first session; the answer arrives on secKillGoodsVer.
            mViewModel.queryVerSekKillGoods(commodityIds[0].toString())
        } else {
            view.visibility = View.GONE
        }
    }


    private fun setVideo(data: ComponentData) {
        mVideoView = KiddolVideoView(requireContext(), mHomeId, pageName, data.formData.remark.toString())
        // autoPlay "1" plays, "2" plays only on Wi-Fi, and anything else waits for a tap.
        var isPlay = when (data.formData.autoPlay) {
            "0" -> false
            "1" -> true
            "2" -> NetworkUtil.isWiFiConnected(requireContext())
            else -> false
        }
        mVideoView!!.initPlayer(requireContext(), data.formData.url, data.formData.backgroundImage, isPlay)

        val screenWidth = Util.getScreenWidth(activity)
        // Without a ratio the video height falls back to 600/750 of the screen width
        val ratio = if (data.formData.ratio != 0f) {
            // ratio is width over height. Example: 1080 px and ratio 1.5 give 720 px; without a
            // ratio it is 1080 × 600 / 750 = 864.
            screenWidth / data.formData.ratio
        } else {
            screenWidth * 600 / 750
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ratio.toInt())

        mVideoView!!.layoutParams = params

        // Kept in mVideoView, so the lifecycle calls reach this player.
        lastAdapter.addHeaderView(mVideoView)
    }


    private fun showVerBar() {
        // Shows each view with a slide-in animation from the right (fromLeft false).
        requireView().findViewById<ImageView>(R.id.iv_slide_top).apply {
            visibility = View.VISIBLE
            setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
        }
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).apply {
            visibility = View.VISIBLE
            setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
        }
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).apply {
            visibility = View.VISIBLE
            setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
        }
    }

    /**
     * White unless setTopBar set a color.
     */
    fun getBarColor(): String = searchColor


    override fun viewModelClass(): Class<HomeSortViewModel> = HomeSortViewModel::class.java


    override fun layoutRes(): Int = R.layout.fragment_home_sort


    fun startCount(textView: TextView, type: Long, days: Long, hours: Long) {
        // Cancels the previous timer, so only one seckill countdown runs at a time.
        if (timer != null) {
            timer?.cancel()  //清除之前的定时器
        }
        // type, days and hours are passed through as given; callers send start, end and remaining
        // milliseconds. It ticks every 1000 ms.
        timer = SecKillCountDownTimer(
            requireContext(),
            textView,
            type,
            days,
            hours,
            1000,
            R.color.color_orange
        )
        timer?.apply {
            setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
                override fun countDownFinish() {
                    // A finished countdown reloads the whole tab.
                    refresh()
                }
            })
            start()
        }
    }


    fun startDistGroupOnCountdown(textView: TextView, type: Long, days: Long, hours: Long) {
        if (timerDistGroupOn != null) {
            timerDistGroupOn?.cancel()  //清除之前的定时器
        }
        // Same as startCount, but for the premium group-on timer and a red color.
        timerDistGroupOn = SecKillCountDownTimer(
            requireContext(),
            textView,
            type,
            days,
            hours,
            1000,
            R.color.color_f90a0a
        )
        timerDistGroupOn?.apply {
            setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
                override fun countDownFinish() {
                    refresh()
                }
            })
            start()
        }
    }


    fun startGroupOnCountdown(textView: TextView, type: Long, days: Long, hours: Long) {
        if (timerGroupOn != null) {
            timerGroupOn?.cancel()  //清除之前的定时器
        }
        // Same as startCount, but for the group-on timer and a red color.
        timerGroupOn = SecKillCountDownTimer(
            requireContext(),
            textView,
            type,
            days,
            hours,
            1000,
            R.color.color_f90a0a
        )
        timerGroupOn?.apply {
            setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
                override fun countDownFinish() {
                    refresh()
                }
            })
            start()
        }
    }


    /**
     * 是否设置沉浸式
     */
    fun isFitSystemWindow() = fitSystemWindow


    override fun onDestroyView() {
        // Cancelled before the view goes, because a finishing timer calls refresh, which needs the
        // view.
        cancelCountdowns()
        super.onDestroyView()
    }


    override fun onPause() {
        super.onPause()
        // Pauses the kept video with the fragment.
        mVideoView?.onPause()
    }


    override fun onResume() {
        super.onResume()
        mVideoView?.onResume()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses the video and showing again resumes it.
        if (hidden) {
            mVideoView?.onPause()
        } else {
            mVideoView?.onResume()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 returning RESULT_OK reloads the tab.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases each clock and egg machine control created during the fragment's life.
        for (cLockControl in cLockControlList) {
            cLockControl.destroy()
        }
        for (eggMachineControl in eggMachineControlList) {
            eggMachineControl.destroy()
        }
        // Releases every video player held by GSYVideoManager, not only this fragment's.
        GSYVideoManager.releaseAllVideos() // 清空所有
    }


    private fun startFlipping(
        bean: OrdersBroadCastBean,
        index: Int,
        count: Int,
        flipper: ViewFlipper,
        builder: StringBuilder,
        builder1: StringBuilder,
        builder2: StringBuilder,
        builder3: StringBuilder,
        builderImage: StringBuilder
    ) {

        val view: View = layoutInflater.inflate(
            if (count == 1) R.layout.view_broadcast_flipper else R.layout.view_broadcast_flipper_more,
            null
        )
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        view.setOnClickListener {
            GoodsDetailActivity.open(
                requireContext(), bean.subOrders[0].itemId, bean.subOrders[0].itemName,
                "broadcast_homepage", "broadcast_homepage"
            )
        }

        when (count) {
            1 -> {
                val str = "${bean.subOrders[0].userName}在${bean.subOrders[0].province}购买了${bean.subOrders[0].itemName}"

                tvContent.text = str
            }
            2 -> {
                val str = "${bean.subOrders[0].userName},${bean.subOrders[0].userName}在${bean.subOrders[0].province}购买了${bean.subOrders[0].itemName}"

                tvContent.text = str
            }
            3 -> {
                val str = "${bean.subOrders[0].userName},${bean.subOrders[1].userName},${bean.subOrders[2].userName}"
                tvContent.text = str
            }
        }

        flipper.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
