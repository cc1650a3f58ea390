/*
 * Builds the mall home page from a server-sent list of components and keeps it live while the
 * fragment is shown. initData starts the chain: the pre result supplies an "id-pageId" key for
 * homeConfig, and the home result reaches addView. addView rebuilds lastAdapter and stacks each
 * component as a header view of lastAdapter inside recycler_home. Later results reach those
 * headers through productMap, couponMap and the sale observers, all keyed or captured at build
 * time. mNavHashMap and mCurrentDy let the vertical nav bar highlight and jump to sections.
 * refresh() clears all of this shared state before the chain runs again, and a set of flags orders
 * the first-run video, address and lottery dialogs.
 */
package com.mq.kiddo.mall.ui.main.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mq.kiddo.mall.widget.HomeSearchView
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import app.main.sort.observer.SecKillHorizontalHomeObserver
import app.main.sort.observer.SecKillVerticalHomeObserver
import kotlin.jvm.internal.Ref
import com.zaaach.transformerslayout.TransformersOptions
import com.shuyu.gsyvideoplayer.GSYVideoManager
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import app.base.viewmodel.BaseViewModelFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.EventHomeConfig
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsComboActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsMNActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsRankingActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsThemeActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.activity.ImgHotControl
import com.mq.kiddo.mall.ui.main.adapter.DepthPageTransformer
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.HomeHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.dialog.HomeCurrencyDialog
import com.mq.kiddo.mall.ui.main.dialog.TurnTableDialog
import com.mq.kiddo.mall.ui.main.viewmodel.HomeViewModel
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolAddressDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.NetworkUtil
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import com.mq.kiddo.player.VideoPlayManager
import app.dialog.VideoDialogFragment
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import com.zaaach.transformerslayout.TransformersLayout
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  首页
 */
class HomeFragment : BaseViewModelFragment<HomeViewModel>() {

    /**
     * Backing list handed to the bottom adapters and to "scroll" product headers. setMDatas only
     * swaps this field, so it reaches adapters built after the call.
     */
    private var mDatas = ArrayList<GoodsEntity>()
    /**
     * Assigned by setFakeProduct in initView before any observer is registered. The pre and home
     * observers call setEmptyView on it, and every component adds its header view to it, so it
     * must exist before the first result arrives.
     */
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    /**
     * Created by the goodsDetail observer. The addCartBean observer dismisses it whether the add
     * succeeded or failed.
     */
    private var mSkuDialog: SkuDialog? = null

    /**
     * Set by setTopBar: false when the top bar has a background image, true when it has none. Read
     * through isFitSystemWindow.
     */
    private var fitSystemWindow = false

    /**
     * Maps a product component's key to the header adapter setProduct built for it. The
     * goodsListKey observer uses it to route each result. A key missing after refresh() is ignored
     * through the null-safe call.
     */
    private val productMap = HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>>()
    /**
     * Maps a coupon component's key to its empty row. couponsListKey fills the row later.
     */
    private val couponMap = HashMap<Int, LinearLayout>()
    /**
     * Background colour of the search bar. setTopBar replaces it, and barColor exposes it.
     */
    private var searchColor = "#ffffff"
    /**
     * Page of the bottom list to request. 1 means the result replaces the list, and a higher page
     * appends to it. The load-more listener raises it, and refresh() sets it back to 1.
     */
    private var curPage = 1
    /**
     * Page size for both the header product requests and the bottom list. A bottom page shorter
     * than this ends load-more.
     */
    private val PAGE_SIZE = 20
    /**
     * One countdown shared by every sale component. startCount cancels the previous one, so only
     * the most recently started timer runs.
     */
    var timer: SecKillCountDownTimer? = null
    /**
     * Holds the last lottery dialog that showLotteryDialog showed.
     */
    private lateinit var mTurnTableDialog: TurnTableDialog
    /**
     * True while the vertical nav list is expanded. The iv_slide click reads it to choose between
     * hide and show, then flips it.
     */
    private var mVerNavShow = false
    /**
     * Only the most recent video component is kept. Lifecycle and visibility changes pause and
     * resume that one.
     */
    private var mVideoView: KiddolVideoView? = null
    /**
     * True between the first-run video dialog's onStart and onDestroy. While it is set, address
     * and lottery requests are deferred through the two flags below.
     */
    private var isVideoDialogOpen: Boolean = false
    /**
     * Set when the address dialog is requested while the video dialog is open. showAddressDialog
     * clears it.
     */
    private var isAddressDialogShouldOpen: Boolean = false
    /**
     * Set when the lottery dialog is requested while the video dialog is open. The video dialog's
     * onDestroy reads it only when no address dialog is pending.
     */
    private var isLotteryDialogShouldOpen: Boolean = false
    /**
     * Measured once on first access through requireContext(), so the first read must come after
     * the fragment is attached. Used by the vertical marketing and coupon rows. setBanner,
     * setVideo and setMagazine measure their own local width from the activity.
     */
    private val screenWidth by lazy {
        Util.getScreenWidth(requireContext())
    }

    companion object {
        /**
         * Plain factory. The fragment takes no arguments.
         */
        fun newInstance(): HomeFragment = HomeFragment()

        /** Called by SecKillVerticalHomeObserver when the vertical sale sessions arrive. */
        @JvmStatic
        fun onVerticalSecKillDateSelected(
            secKillDateAdapter: SecKillDateAdapter, view: View, startTime: Ref.LongRef, endTime: Ref.LongRef, fragment: HomeFragment,
            tvTime: TextView, commodityIds: MutableList<String>, goodVerAdapter: SecKillVerticalAdapter, list: List<SecKillBean>?
        ) {
            // A null list leaves the header and the countdown as they were.
            if (list == null) return
            // The date tabs are replaced even for an empty list, which clears old tabs.
            secKillDateAdapter.setDataList(list)
            // With no sessions the whole sale header is hidden. No countdown or goods query
            // starts.
            if (list.size <= 0) {
                view.visibility = View.GONE
            } else {
                // The first session drives the countdown and the initial goods query.
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                // The countdown runs to the session end when now is inside the session, and to its
                // start otherwise. Example: with a 10:00–12:00 session, at 11:00 it counts 1 hour
                // to the end; at 9:30 it counts 30 minutes to the start.
                val leftTimeMillis = if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
                    endTime.element - System.currentTimeMillis()
                } else {
                    startTime.element - System.currentTimeMillis()
                }
                // startCount cancels any countdown started by another sale component.
                fragment.startCount(tvTime, startTime.element, endTime.element, leftTimeMillis)
                // commodityIds is replaced with the returned sale ids, so a date tab's
                // position indexes straight into it in onDateClick.
                commodityIds.clear()
                // Each session's id is appended in list order, so tab 0 maps to commodityIds[0].
                for (bean in list) {
                    commodityIds.add(bean.id)
                }
                // The limit id is the first session. Goods are cleared so the previous session's
                // items do not show while the query runs.
                goodVerAdapter.setLimitId(commodityIds[0].toString())
                goodVerAdapter.setNewData(ArrayList())
                // The goods arrive through the secKillGoodsVer observer that setVerticalSecKill
                // registered.
                fragment.mViewModel.queryVerSekKillGoods(commodityIds[0].toString())
            }
        }

        /** Called by SecKillHorizontalHomeObserver when the horizontal sale sessions arrive. */
        @JvmStatic
        fun onHorizontalSecKillDateSelected(
            secKillDateAdapter: SecKillDateAdapter, startTime: Ref.LongRef, endTime: Ref.LongRef, fragment: HomeFragment,
            tvTime: TextView, commodityIds: MutableList<String>, goodHorAdapter: SecKillHorizontalAdapter, view: View, list: List<SecKillBean>?
        ) {
            // A null list leaves everything unchanged. Unlike the vertical case, the date tabs are
            // only replaced when the list is non-empty.
            if (list == null) return
            // The same countdown rule as the vertical case applies. The first session's start or
            // end gives the remaining time.
            if (list.size > 0) {
                secKillDateAdapter.setDataList(list)
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                val leftTimeMillis = if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
                    endTime.element - System.currentTimeMillis()
                } else {
                    startTime.element - System.currentTimeMillis()
                }
                fragment.startCount(tvTime, startTime.element, endTime.element, leftTimeMillis)
                // commodityIds switches from commodity ids to session ids.
                // HorizontalSecKillDateClickListener reads this same list.
                commodityIds.clear()
                for (bean in list) {
                    commodityIds.add(bean.id)
                }
                // Goods are cleared before the query. No limit id is set on the horizontal
                // adapter.
                goodHorAdapter.setNewData(ArrayList())
                // Results land in the secKillGoodsHor observer that setHorizontalSecKill
                // registered.
                fragment.mViewModel.queryHorSekKillGoods(commodityIds[0].toString())
            } else {
                // With no sessions the sale header is hidden.
                view.visibility = View.GONE
            }
        }
    }

    override fun viewModelClass() = HomeViewModel::class.java

    override fun layoutRes() = R.layout.fragment_home

    /**
     * Wires the page: the first-run video, the search click, pull-to-refresh, a placeholder bottom
     * adapter, every ViewModel observer and the scroll tracking for the vertical nav bar.
     */
    override fun initView() {
        // A missing key decodes to "-1", which marks the first run. The flag is written right
        // after show() rather than when the dialog closes, so the video appears at most once.
        // getPopUpWindow is deferred until the video dialog is gone.
        if (MMKVUtil.decodeString("IS_FIRST_VIDEO", "-1") == "-1") {
            val videoForSubmit = VideoDialogFragment()
            videoForSubmit.lifecycleListener =
                object : VideoDialogFragment.VideoLifecycleListener {

                    // After the video closes, popups are fetched and the flag is cleared. Then one
                    // deferred dialog opens, and address wins over lottery.
                    override fun onDestroy() {
                        mViewModel.getPopUpWindow()
                        isVideoDialogOpen = false
                        if (isAddressDialogShouldOpen) {
                            showAddressDialog()
                        } else if (isLotteryDialogShouldOpen) {
                            showLotteryDialog()
                        }
                    }

                    override fun onStart() {
                        isVideoDialogOpen = true
                    }
                }
            videoForSubmit.url = ""
            videoForSubmit.show(childFragmentManager, "FIRST_VIDEO")
            MMKVUtil.encodeString("IS_FIRST_VIDEO", "1")
        } else {
            mViewModel.getPopUpWindow()
        }
        // The search bar starts GoodsSearchActivity. setTopBar later controls whether the bar is
        // visible.
        requireView().findViewById<View>(R.id.search_view).setOnClickListener {
            GoodsSearchActivity.open(requireContext())
        }
        // initSwipe and setFakeProduct run before the observers below, because several observers
        // touch swipeRefresh and lastAdapter as soon as data arrives.
        initSwipe()
        setFakeProduct()

        mViewModel.apply {
            // Observed with the activity as owner, so the observer lives as long as the activity.
            // On success the key is id + "-" + pageId, for example id 12 and pageId 3 give "12-3",
            // and homeConfig loads that page. Otherwise the spinner stops and an empty view shows,
            // with code 7005 choosing empty_low_version.
            pre.observe(requireActivity()) {
                if (it.code == 200 && it.data != null) {
                    mViewModel.homeConfig(it.data!!.releasePageDTO.id.toString() + "-" + it.data!!.releasePageDTO.pageId.toString())
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    if (it.code == 7005) {
                        lastAdapter.setEmptyView(R.layout.empty_low_version)
                    } else {
                        lastAdapter.setEmptyView(R.layout.empty_goods)
                    }
                }
            }
            // The spinner is stopped first, whatever the outcome.
            home.observe(requireActivity()) {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }
                if (it.code == 200) {
                    // Color.parseColor throws IllegalArgumentException on a colour string it can't
                    // parse.
                    if (it.data != null && it.data!!.componentData.isNotEmpty()) {
                        if (it.data!!.pageColor.isNotEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_home_base).setBackgroundColor(Color.parseColor(it.data!!.pageColor))
                        }
                        // The search bar and the vertical-bar views are hidden before the rebuild.
                        // Only a topBar or navBarV component in the new data makes them visible
                        // again.
                        requireView().findViewById<View>(R.id.search_view).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_slide).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
                        addView(it.data!!.componentData)
                    } else {
                        // A successful response with no components clears the bottom list and
                        // shows empty_goods.
                        lastAdapter.setNewData(null)
                        lastAdapter.setEmptyView(R.layout.empty_goods)
                    }
                } else {
                    // A failed response keeps the current list and only sets the empty view.
                    if (it.code == 7005) {
                        lastAdapter.setEmptyView(R.layout.empty_low_version)
                    } else {
                        lastAdapter.setEmptyView(R.layout.empty_goods)
                    }
                }
            }
            // Each header product list gets its result by component key. Results for keys no
            // longer in productMap are dropped.
            goodsListKey.observe(this@HomeFragment) {
                val adapter = productMap[it.key]
                adapter?.setNewData(it.data)
            }
            // The result is ignored once the activity is finishing.
            goodsListLast.observe(this@HomeFragment) {
                if (activity?.isFinishing == true) {
                    return@observe
                }
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                // An empty page 1 clears the list. An empty later page only completes the
                // load-more state and keeps the rows already shown.
                if (it.isNullOrEmpty()) {
                    lastAdapter.loadMoreComplete()
                    if (curPage == 1) {
                        lastAdapter.setNewData(null)
                    }
                } else {
                    if (curPage == 1) {
                        lastAdapter.setNewData(it)
                    } else {
                        lastAdapter.addData(it)
                    }
                    //cnt 小于 pagesize
                    if (it.size < PAGE_SIZE) {
                        lastAdapter.loadMoreEnd(true)
                    } else {
                        lastAdapter.loadMoreComplete()
                    }
                }
            }
            // it!! throws on a null detail. The dialog starts with an empty SkuMap, and its action
            // listener is the SkuClickListener bound to this fragment.
            goodsDetail.observe(this@HomeFragment) {
                mSkuDialog = SkuDialog.newInstance(it!!, SkuMap(LinkedHashMap()), false, 2).also { dialog ->
                    dialog.onSkuTodoClickListener = SkuClickListener(this@HomeFragment)
                }
                mSkuDialog?.show(childFragmentManager, "SKU")
            }
            // The row is rebuilt only if it is still registered for this key. refresh() clears
            // couponMap, so stale results do nothing.
            couponsListKey.observe(this@HomeFragment) {
                if (couponMap[it.key] != null) {
                    val layout = couponMap[it.key]
                    layout?.let { ll -> refreshCoupon(ll, it) }
                }
            }
            // The SKU dialog closes in both cases. Only on code 200 does a cart refresh event go
            // out on the event bus.
            addCartBean.observe(this@HomeFragment) {
                if (it.code == 200) {
                    mSkuDialog?.dismiss()
                    ToastUtil.showShortToast("加入购物车成功")
                    EventBusUtil.post(RefreshShoppingCart(true))
                } else {
                    mSkuDialog?.dismiss()
                    ToastUtil.showShortToast(it.message)
                }
            }
            // A null value is ignored. Otherwise the play flag goes to the shared
            // VideoPlayManager.
            playVideo.observe(this@HomeFragment) {
                if (it == null) {
                    return@observe
                }
                VideoPlayManager.getInstance().setPlay(it.play)
            }
            // A true value opens the address dialog now, or defers it while the first-run video is
            // open. False does nothing.
            this.fillInAddressActivityAbility.observe(this@HomeFragment) {
                if (it) {
                    if (!isVideoDialogOpen) {
                        showAddressDialog()
                    } else {
                        isAddressDialogShouldOpen = true
                    }
                }
            }
            // A dialog shows only when the server version differs from the fixed local version
            // string and Util.compareVersion reports it as greater. isUpdate "1" leaves a single
            // button.
            this.versionResult.observe(this@HomeFragment) {
                if (it == null) {
                    return@observe
                }

                if ((it.version != "1.7.3") &&
                    ((it.version + "-debug" != "1.7.3")) &&
                    (Util.compareVersion(it.version, "1.7.3") == 1)) {
                    mVersionDialogBq = BqCustomDialog.newInstance(it.content,
                            "取消", "去更新", rightTextColor = R.color.text_black, singleBtn = it.isUpdate == "1")
                    // The listener receives a lambda that reads mVersionDialogBq when it is
                    // called.
                    mVersionDialogBq.onTodoClickListener = VersionDialogClickListener(this@HomeFragment) { mVersionDialogBq }
                    mVersionDialogBq.show(childFragmentManager, "VERSION")

                }


            }
            // When isShow is "1", the floating image shows. It is loaded with neither memory nor
            // disk caching and opens onHomeFlowClick when tapped. Any other value hides it.
            this.homeFlowConfig.observe(this@HomeFragment) {
                if (it == null) {
                    return@observe
                }
                if (it.isShow == "1") {
                    requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.VISIBLE

                    Glide.with(requireContext())
                        .asDrawable()
                        .load("https://cdn.example/%E5%9B%BE%E7%89%87.gif")
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(requireView().findViewById<ImageView>(R.id.iv_home_flow))
                    requireView().findViewById<ImageView>(R.id.iv_home_flow).setOnClickListener {
                        onHomeFlowClick()
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.GONE
                }
            }

            // A true value opens the lottery dialog now, or sets the deferred flag while the video
            // dialog is open. False and null change nothing.
            this.homeToTurnTable.observe(this@HomeFragment) {
                if (it == null) {
                    return@observe
                }
                if (isVideoDialogOpen) {
                    if (it) {
                        isLotteryDialogShouldOpen = true
                    }
                } else {
                    if (it) {
                        showLotteryDialog()
                    }
                }
            }

            // Popups are shown in reverse list order. The id callback is sent as each one is
            // shown, not when it is dismissed, and the dialog's listener reloads the whole page.
            this.popupWindowList.observe(this@HomeFragment) { list ->
                if (list != null) {
                    list.reversed().forEach {
                        HomeCurrencyDialog.newInstance(it).setListener { _, _ ->
                            refresh()
                        }.show(childFragmentManager)
                        val map: HashMap<String, Any> = HashMap()
                        map["id"] = it.id
                        mViewModel.popUpWindowCallBack(map)
                    }
                }
            }
        }

        // The scroll tracking below is registered only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requireView().findViewById<RecyclerView>(R.id.recycler_home).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // mCurrentDy is the running sum of dy since the last reset, so it stands for
                    // the total vertical scroll of recycler_home. refresh() sets it back to 0.
                    super.onScrolled(recyclerView, dx, dy)

                    // 记录当前滚动的位置
                    mCurrentDy += dy
                    var firstVisibleItemPosition = 0
                    // Despite its name, this holds the pixel top of the first attached child.
                    // Pull-to-refresh is enabled only when that top is not above the list's edge.
                    firstVisibleItemPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = firstVisibleItemPosition >= 0
                    // For each vertical-nav item whose targetKey maps to a header, the item is
                    // flagged when mCurrentDy falls in that header's [top, bottom). Example: a
                    // header spanning 800 to 1200 flags its item at mCurrentDy 950.
                    // ViewGroup.getChildAt returns null for an out-of-range index, so those
                    // entries are skipped.
                    if (mNavHashMap.containsKey("navBarV")) {
                        for (subData in mNavVerList) {
                            for ((key) in mNavHashMap) {
                                if (key == subData.targetKey) {
                                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[subData.targetKey]!! - 1) != null) {
                                        subData.isNavbarItemClick =
                                            mCurrentDy >= lastAdapter.headerLayout.getChildAt(
                                                mNavHashMap[subData.targetKey]!! - 1
                                            ).top && mCurrentDy < lastAdapter.headerLayout.getChildAt(
                                                mNavHashMap[subData.targetKey]!! - 1
                                            ).bottom
                                    }
                                }
                            }
                        }
                        // The whole vertical list is redrawn on every scroll event while a navBarV
                        // component exists.
                        verNavAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    private fun onSkuTodo() {

    }

    private fun onVersionTodo() {

    }

    /**
     * A guest is sent to login. A signed-in user gets a web page whose URL carries the token and a
     * timestamp. The share link has the timestamp but no token.
     */
    private fun onHomeFlowClick() {
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(requireContext(), true)
        } else {
            WebViewActivity.open(
                requireContext(),
                url = Constant.COMMON_WEB_URL + "turnTable?type=1&token=" + Setting.token + "&timeStamp=" + System.currentTimeMillis(),
                needShare = true,
                shareLink = Constant.COMMON_WEB_URL + "turnTable?type=1&timeStamp=" + System.currentTimeMillis()
            )
        }
    }

    /**
     * 添加组件
     *
     * @param mData
     */
    private fun addView(mData: List<ComponentData>) {
        // The bottom list is rebuilt before any header is added. If the component that
        // mData.last() returns is a product list with layout oneline or twoline, it becomes
        // the paged lastAdapter. Otherwise a plain adapter takes its place. Either way the new
        // lastAdapter starts with no headers, so the previous page's header views drop out.
        if (mData.last().name == "product" && (mData.last().formData.layout == "oneline" || mData.last().formData.layout == "twoline")) {
            // addView is only called with a non-empty list, so mData.last() has an element here.
            // last() throws on an empty list.
            setLastProduct(mData.last())

        } else {
            setFakeProduct()
        }


        // Components are handled in server order, so header views stack in that order.
        for (componentData in mData) {

            // Marks the final component when its layout is oneline or twoline. Only the "product"
            // branch reads it, and for that branch it skips the header because setLastProduct
            // already turned the component into the bottom list.
            var lastLoad = false
            if (componentData == mData.last() && (mData.last().formData.layout == "oneline" || mData.last().formData.layout == "twoline")) {
                lastLoad = true
            }
            // Each key is mapped to the current position before dispatch. Components that add no
            // header still advance mNavPosition, so it counts components rather than header views.
            // Examples are a topBar, an empty coupon, or an unknown name.
            mNavHashMap[componentData.key.toString()] = mNavPosition
            when (componentData.name) {
                "topBar" -> setTopBar(componentData)
                "clock" -> setCLockView(componentData)
                "commodityActivity" -> setSecKill(componentData)
                "banner" -> setBanner(componentData)
                "video" -> setVideo(componentData)
                "navigation" -> setNavigation(componentData)
                "product" -> if (!lastLoad) setProduct(componentData.key, componentData)
                "marketing" -> setMarking(componentData)
                "magazine" -> setMagazine(componentData)
                "eggMachine" -> setEggMachine(componentData)
                "coupon" -> setCoupon(componentData)
                "imgHot" -> setImageHot(componentData)
                "navBarV" -> {
                    // The vertical bar adds no header. Its keys get 19999, and the decrement
                    // cancels the increment below so the next component takes this one's position.
                    setVerticalNavBar(componentData)
                    mNavHashMap["navBarV"] = 19999
                    mNavHashMap[componentData.key.toString()] = 19999
                    mNavPosition--
                }
                else -> {
                }
            }
            mNavPosition++
        }
    }

    /**
     * Maps component keys, plus the "navBarV" marker, to positions. itemClick and the scroll
     * listener read them as header index + 1.
     */
    private var mNavHashMap: HashMap<String, Int> = HashMap()
    /**
     * Next position to record in addView. refresh() resets it to 0.
     */
    private var mNavPosition = 0
    /**
     * Cumulative vertical scroll of recycler_home, used as a page offset when comparing with
     * header tops.
     */
    private var mCurrentDy = 0

    /**
     * 横向导航
     *
     * @param mData
     */
    private fun setNavigation(mData: ComponentData) {
        // The column count is the item count capped at 5, for example 3 items give 3 columns and 8
        // items give 5 columns. Paging mode on one line puts the remainder on further pages.
        val navigationBeans = mData.formData.subData
        var displayColumn = if (navigationBeans.size <= 5) navigationBeans.size else 5
        val layout: TransformersLayout<SubData> = TransformersLayout<SubData>(requireContext())
        var padding = Util.dp2px(context, 8f)
        layout.setPadding(0, padding, 0, padding)
        if (!TextUtils.isEmpty(mData.formData.backgroundColor)) {
            layout.setBackgroundColor(Color.parseColor(mData.formData.backgroundColor))
        }
        val builder = TransformersOptions.Builder()
        builder.lines(1)
        builder.spanCount(displayColumn)
        builder.pagingMode(true)
        builder.scrollBarWidth(Util.dp2px(requireContext(), 48f))
        builder.scrollBarHeight(Util.dp2px(requireContext(), 4f))
        builder.scrollBarRadius(Util.dp2px(requireContext(), 4f).toFloat() / 2)
        builder.scrollBarTopMargin(Util.dp2px(requireContext(), 6f))
        builder.scrollBarTrackColor(Color.parseColor("#e5e5e5"))
        layout.apply(builder.build())
        // The tapped position indexes navigationBeans. A null type or params becomes "", and
        // toNextPage ignores empty params.
        layout.setOnTransformersItemClickListener { position: Int ->
            val navigationBean: SubData = navigationBeans[position]

            var type: String = navigationBean.type ?: ""
            var params: String = navigationBean.params ?: ""
            toNextPage(type, params)
        }
        layout.load(navigationBeans, NavHolderFactory())
        lastAdapter.addHeaderView(layout)
    }

    /**
     * Assigned in setVerticalNavBar. The scroll listener only touches it once mNavHashMap holds
     * "navBarV", which addView sets right after setVerticalNavBar.
     */
    private lateinit var verNavAdapter: NavbarVerAdapter
    /**
     * Items of the vertical bar. The scroll listener sets isNavbarItemClick on these SubData
     * objects.
     */
    private var mNavVerList: MutableList<SubData> = ArrayList()
    /**
     * Assigned by the versionResult observer before it is shown.
     */
    lateinit var mVersionDialogBq: BqCustomDialog
    /**
     * 导航栏 V
     *
     * @param mData
     */
    private fun setVerticalNavBar(mData: ComponentData) {
        // The toggle button appears only when both the fold and expand images exist. isExpand "1"
        // starts expanded and shows the fold image; anything else starts collapsed and shows the
        // expand image.
        if (mData.formData.foldBtnUrl.isNotEmpty() && mData.formData.expandBtnUrl.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_slide).visibility = View.VISIBLE
            if (mData.formData.isExpand == "1") {
                Glide.with(this).load(mData.formData.foldBtnUrl).skipMemoryCache(true).disallowHardwareConfig().into(requireView().findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = true
                requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.VISIBLE
                requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.VISIBLE
            } else {
                Glide.with(this).load(mData.formData.expandBtnUrl).skipMemoryCache(true).disallowHardwareConfig().into(requireView().findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = false
                requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
            }
            // The tap hides or shows the list, swaps the button image, and then flips mVerNavShow.
            requireView().findViewById<ImageView>(R.id.iv_slide).setOnClickListener {
                if (mVerNavShow) {
                    hideVerBar()

                    if (mData.formData.expandBtnUrl.isNotEmpty()) {
                        Glide.with(this).load(mData.formData.expandBtnUrl).skipMemoryCache(true).disallowHardwareConfig().into(requireView().findViewById<ImageView>(R.id.iv_slide))
                    }
                } else {
                    showVerBar()
                    if (mData.formData.foldBtnUrl.isNotEmpty()) {
                        Glide.with(this).load(mData.formData.foldBtnUrl).skipMemoryCache(true).disallowHardwareConfig().into(requireView().findViewById<ImageView>(R.id.iv_slide))
                    }
                }
                mVerNavShow = !mVerNavShow
            }

        }

        // The head and tail images load only when their URLs are given. The views themselves are
        // shown or hidden with the list.
        if (mData.formData.headUrl.isNotEmpty()) {
            Glide.with(this).load(mData.formData.headUrl).skipMemoryCache(true).into(requireView().findViewById<ImageView>(R.id.iv_slide_top))
        }
        if (mData.formData.tailUrl.isNotEmpty()) {
            Glide.with(this).load(mData.formData.tailUrl).skipMemoryCache(true).into(requireView().findViewById<ImageView>(R.id.iv_slide_bottom))
        }
        // A new adapter replaces any earlier one on each rebuild.
        verNavAdapter = NavbarVerAdapter(requireContext(), mData.formData.actionType,mData,"","")
        mNavVerList = mData.formData.subData as MutableList<SubData>
        verNavAdapter.setDataList(mNavVerList)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).adapter = verNavAdapter
        verNavAdapter.setListener(object : NavbarVerAdapter.NavBarVerListener {
            // Scrolls by the gap between the target header's top and the current offset. Example:
            // a top of 1500 with mCurrentDy 400 scrolls by 1100. Keys that are not mapped, or
            // whose index has no header child, do nothing.
            override fun itemClick(key: String, i: Int) {
                if (mNavHashMap.containsKey(key)) {
                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[key]!! - 1) != null) {
                        val top: Int = lastAdapter.headerLayout.getChildAt(mNavHashMap[key]!! - 1).top - mCurrentDy
                        requireView().findViewById<RecyclerView>(R.id.recycler_home).scrollBy(0, top)
                    }
                }
            }

            override fun itemPageTo(type: String, params: String) {
                // The explicit Context receiver makes this call the imported toNextPage extension,
                // not this fragment's toNextPage.
                requireContext().toNextPage(type, params)
            }

        })

    }


    /**
     * 隐藏V导航
     */
    private fun hideVerBar() {
        // The list, head and tail are hidden together. Each view also gets a slide-in animation
        // from the left.
        requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_slide_top).setAnimation(AnimationUtils.makeInAnimation(requireContext(), true))
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).setAnimation(AnimationUtils.makeInAnimation(requireContext(), true))
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).setAnimation(AnimationUtils.makeInAnimation(requireContext(), true))
    }

    /**
     * 显示V导航
     */
    private fun showVerBar() {
        // Mirror of hideVerBar. The three views become visible with a slide-in animation from the
        // right.
        requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.VISIBLE
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_slide_top).setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
    }

    /**
     * 轮播图
     */
    private fun setBanner(mData: ComponentData) {
        // The banner height follows the first image's aspect ratio at screen width. For example,
        // 750×300 on a 1080-px screen gives 432. Without sizes it falls back to 600/750 of the
        // width in integer pixels, which is 864 at 1080. A non-numeric size makes toFloat throw
        // NumberFormatException.
        val mBannerList: List<SubData> = mData.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(requireContext())
        val number: Number
        val screenWidth = Util.getScreenWidth(activity)
        number = when {
            mBannerList.isNotEmpty() && !TextUtils.isEmpty(mBannerList[0].imgHeight) && !TextUtils.isEmpty(mBannerList[0].imgWidth) -> {
                mBannerList[0].imgHeight.toFloat() * screenWidth / mBannerList[0].imgWidth.toFloat()
            }
            else -> {
                600 * screenWidth / 750
            }
        }

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, number.toInt())
        banner.setLayoutParams(layoutParams)
        val adapter = TopBannerAdapter(context, mBannerList)
        // Each slide routes through this fragment's toNextPage with its type and params.
        adapter.setOnBannerListener { data: SubData, position: Int -> toNextPage(data.type ?: "", data.params ?: "") }
        adapter.setImgWidthHeight(screenWidth, number.toInt())
        banner.setAdapter(adapter)
        banner.setIndicator(RectangleIndicator(context))
        banner.setIndicatorHeight(BannerUtils.dp2px(6f))
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(6f))
        banner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.white))
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(6f))
        banner.setIndicatorRadius(BannerUtils.dp2px(10f))
        banner.setIndicatorSpace(BannerUtils.dp2px(5f))
        // interval is in seconds, so 3 loops every 3000 ms. Zero or below turns auto-looping off.
        if (mData.formData.interval > 0) {
            banner.isAutoLoop(true)
            banner.setLoopTime(mData.formData.interval * 1000L)
            banner.start()
        } else {
            banner.isAutoLoop(false)
        }


        lastAdapter.addHeaderView(banner)
    }

    /**
     * 热区图
     * @param mData
     */
    private fun setImageHot(mData: ComponentData) {
        // Inflated without a parent and added as a header. Taps go to ImageHotClickAction with
        // this component and fragment.
        val imgHotView = LayoutInflater.from(requireContext()).inflate(R.layout.framelayout_image_hot, null, false)
        val imgHotControl = ImgHotControl(
            requireContext(),
            imgHotView,
            mData
        )
        imgHotControl.setListener(ImageHotClickAction(mData, this))
        lastAdapter.addHeaderView(imgHotView)
    }

    /**
     * 时钟控件
     */
    private fun setCLockView(mData: ComponentData) {
        // The control is kept in cLockControlList so destroyControls can release it on refresh and
        // on destroy.
        val clockView = LayoutInflater.from(requireContext()).inflate(R.layout.framelayout_clock, null, false)
        val CLockControl = CLockControl(
            requireContext(),
            clockView,
            mData
        )
        CLockControl.setListener(ClockViewClickAction(mData, this))
        lastAdapter.addHeaderView(clockView)
        cLockControlList.add(CLockControl)
    }

    /**
     * Clock controls of the current page. destroyControls empties it.
     */
    private var cLockControlList: MutableList<CLockControl> = ArrayList()

    /**
     * Egg-machine controls of the current page. destroyControls empties it.
     */
    private var eggMachineControlList: MutableList<EggMachineControl> = ArrayList()

    private fun setEggMachine(mData: ComponentData) {
        // Built the same way as the clock. The control is tracked so destroyControls releases it.
        val machineView = LayoutInflater.from(requireContext()).inflate(R.layout.container_egg_machine, null, false)
        val eggMachineControl = EggMachineControl(
            requireContext(),
            machineView,
            mData
        )
        eggMachineControl.setListener(EggMachineClickAction(mData, this))
        eggMachineControlList.add(eggMachineControl)
        lastAdapter.addHeaderView(machineView)
    }

    /**
     * 视频
     */
    private fun setVideo(mData: ComponentData) {
        // Replaces mVideoView, so only the last video component follows the fragment lifecycle.
        mVideoView = KiddolVideoView(requireContext(), "", "", "")
        var isAutoPlay = false
        // autoPlay "1" always plays, "2" plays only on Wi-Fi, and any other value never
        // auto-plays.
        when (mData.formData.autoPlay) {
            "1" -> isAutoPlay = true
            "2" -> isAutoPlay = NetworkUtil.isWiFiConnected(requireContext())
        }
        mVideoView!!.initPlayer(requireContext(), mData.formData.url, mData.formData.backgroundImage, isAutoPlay)
        val screenWidth = Util.getScreenWidth(activity)
        // Height is the screen width divided by ratio, for example 1080 / 1.5 = 720. A ratio of 0
        // uses 600/750 of the width, which is 864.
        val height: Number = if (mData.formData.ratio != 0f) screenWidth / mData.formData.ratio else screenWidth * 600 / 750
        mVideoView!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height.toInt())
        lastAdapter.addHeaderView(mVideoView)
    }

    /**
     * 营销位
     *
     */
    private fun setMarking(mData: ComponentData) {
        // An empty list adds no header. "spaceBetween" lays the images in one row; any other
        // layout stacks them.
        val mBannerList: List<SubData> = mData.formData.subData
        var layout = mData.formData.layout
        val marketingLayout = LinearLayout(requireContext())
        if (mBannerList != null && mBannerList.isNotEmpty()) {
            marketingLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (layout == "spaceBetween") { //一字排开
                marketingLayout.orientation = LinearLayout.HORIZONTAL
                // Each image gets an equal share of the width, for example 3 images on 1080 px are
                // 360 each. Integer division drops any remainder.
                val width = Util.getScreenWidth(requireContext()) / mBannerList.size
                for (data in mBannerList) {
                    val iv = ImageView(requireContext())
                    // A missing height gives 80 px. A missing width uses the raw height. Otherwise
                    // the height is scaled to the slot, for example 400×200 in a 360 slot gives
                    // 200 / (400 / 360) = 180.
                    val number: Number = if (TextUtils.isEmpty(data.imgHeight)) {
                        80
                    } else {
                        if (TextUtils.isEmpty(data.imgWidth)) data.imgHeight.toFloat() else data.imgHeight.toFloat() / (data.imgWidth.toFloat() / width)
                    }
                    val layoutParams = LinearLayout.LayoutParams(width, number.toInt())
                    iv.layoutParams = layoutParams
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                    iv.setOnClickListener { v: View? -> toNextPage(data.type ?: "", data.params ?: "") }
                    GlideImageLoader.displayImageOverride(requireContext(), data.url, iv, width, number.toInt())
                    marketingLayout.addView(iv)
                }
            } else { //竖排
                // Stacked images span the full cached screen width. They need both sizes to scale,
                // or else fall back to 80 px, and are stretched with FIT_XY.
                marketingLayout.orientation = LinearLayout.VERTICAL
                for (data in mBannerList) {
                    val width = screenWidth
                    val number: Number
                    if (TextUtils.isEmpty(data.imgHeight) || TextUtils.isEmpty(data.imgWidth)) {
                        number = 80
                    } else {
                        number = data.imgHeight.toFloat() / (data.imgWidth.toFloat() / width)
                    }
                    val iv = ImageView(requireContext())
                    val layoutParams = LinearLayout.LayoutParams(width, number.toInt())
                    iv.layoutParams = layoutParams
                    iv.scaleType = ImageView.ScaleType.FIT_XY
                    iv.setOnClickListener { v: View? -> toNextPage(data.type ?: "", data.params ?: "") }
                    GlideImageLoader.displayImageOverride(requireContext(), data.url, iv, width, number.toInt())
                    marketingLayout.addView(iv)
                }
            }
            lastAdapter.addHeaderView(marketingLayout)
        }
    }

    /**
     * 优惠券
     *
     * @param mData
     */
    private fun setCoupon(mData: ComponentData) {
        // With no sub-items nothing is registered or added. Otherwise an empty row is registered
        // under the key before the query, so the couponsListKey result can fill it.
        val couponBeans = mData.formData.subData
        if (couponBeans == null || couponBeans.isEmpty()) return
        val layout = LinearLayout(requireContext())
        layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        couponMap[mData.key] = layout
        mViewModel.queryCouponsDetails(mData.key, mData.formData)

        lastAdapter.addHeaderView(layout)
    }

    /**
     * Picks the coupon image. A guest sees url while stock is left (totalNum minus receiveTotalNum
     * above 0) and robbedUrl otherwise, including when there is no entity. A signed-in user sees
     * url with no entity, receivedUrl when stock is left and isReceive is set, url when stock is
     * left and it is not set, and robbedUrl when stock is out. Example: 100 total and 100 received
     * leaves 0, so robbedUrl.
     */
    private fun setCouponImage(couponEntity: CouponEntity?, data: SubData, iv: ImageView) {
        if(KiddoApplication.isGuest()) {
            if (couponEntity != null && couponEntity.totalNum - couponEntity.receiveTotalNum > 0) {
                GlideImageLoader.displayImage(requireContext(), data.url, iv)
            } else {
                GlideImageLoader.displayImage(requireContext(), data.robbedUrl, iv)
            }
        } else {

            if (couponEntity == null) {
                GlideImageLoader.displayImage(requireContext(), data.url, iv)
            } else {
                if (couponEntity.totalNum - couponEntity.receiveTotalNum > 0) {
                    if (couponEntity.isReceive) {
                        GlideImageLoader.displayImage(requireContext(), data.receivedUrl, iv)
                    } else {
                        GlideImageLoader.displayImage(requireContext(), data.url, iv)
                    }
                } else {
                    GlideImageLoader.displayImage(requireContext(), data.robbedUrl, iv)
                }
            }
        }

        // A guest tap only opens login, and only while stock is left. A signed-in tap with no
        // entity does nothing.
        iv.setOnClickListener {
            if (KiddoApplication.isGuest()) {
                if (couponEntity != null && couponEntity.totalNum - couponEntity.receiveTotalNum > 0) {
                    PhoneLoginActivity.open(requireContext(), true)
                }
            } else {

                if (couponEntity != null) {
                    if (couponEntity.isReceive) {
                        // On success this posts EventUserLogin(true), which makes onLogin reload
                        // the whole page.
                        mViewModel.receiveCoupon(couponEntity.id, {
                            EventBusUtil.post(EventUserLogin(isLogin = true))
                        }, {

                        })
                    } else {
                        // On the other branch the two actions swap this image view to the received
                        // or robbed image.
                        mViewModel.receiveCoupon(couponEntity.id, CouponReceivedImageAction(this, data, iv),
                            CouponRobbedImageAction(this, data, iv))
                    }
                }
            }
        }
    }

    /**
     * 头部吸顶条
     *
     * @param mData
     */
    private fun setTopBar(mData: ComponentData) {
        // An empty colour falls back to white. The search bar is made visible again after the home
        // observer hid it.
        searchColor = if (mData.formData.backgroundColor.isEmpty()) "#ffffff" else mData.formData.backgroundColor

        requireView().findViewById<View>(R.id.search_view).visibility = View.VISIBLE
        if (mData.formData.backgroundImage.isNotEmpty()
        ) {

            requireView().findViewById<HomeSearchView>(R.id.search_view).setSearchImg(mData.formData.backgroundImage)
            fitSystemWindow = false
        } else {
            fitSystemWindow = true


        }
        // The colour is applied and the bar set up on every rebuild. EventHomeConfig(true) then
        // goes out on the default bus.
        requireView().findViewById<HomeSearchView>(R.id.search_view).setBBg(searchColor)
        requireView().findViewById<HomeSearchView>(R.id.search_view).setting()
        EventBus.getDefault().post(EventHomeConfig(true))
    }

    private fun setSecKill(mData: ComponentData) {

        // Only "horizontal" and "vertical" build a header. Any other layout adds nothing.
        val layout = mData.formData.layout
        if (layout == "horizontal") {
            setHorizontalSecKill(mData)
        } else if (layout == "vertical") {
            setVerticalSecKill(mData)
        }
    }

    /**
     * 竖排
     *
     * @param mData
     */
    private fun setVerticalSecKill(mData: ComponentData) {


        // Commodity ids come from the config. If there are none, no header is added and no request
        // is made.
        val commodityIds: MutableList<String> = ArrayList<String>()
        for (data in mData.formData.subData) {
            commodityIds.add(data.commodityId)
        }
        if (commodityIds.size <= 0) return
        // Reuses the horizontal container and hides its countdown row, so the timer still updates
        // tvTime in a hidden row.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.container_sec_kill_horizontal, null, false)
        view.findViewById<View>(R.id.ll_sec_kill_countdown).visibility = View.GONE
        lastAdapter.addHeaderView(view)
        val secKillDateAdapter = SecKillDateAdapter(requireContext(), true)
        secKillDateAdapter.setDataList(ArrayList())
        val recyclerHorizontalDate: RecyclerView = view.findViewById(R.id.rv_sec_kill_date)
        recyclerHorizontalDate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        recyclerHorizontalDate.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerHorizontalDate.adapter = secKillDateAdapter
        val rvSecKillVer: RecyclerView = view.findViewById(R.id.rv_sec_kill_hor_good)
        rvSecKillVer.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val goodsList: ArrayList<SecKillGoodBean> = ArrayList<SecKillGoodBean>()
        val goodVerAdapter = SecKillVerticalAdapter(goodsList, mData, "", "")
        rvSecKillVer.adapter = goodVerAdapter
        val tvTime = view.findViewById<TextView>(R.id.tv_time_countdown)
        // These holders are shared by the sessions observer, which writes them, and the date click
        // listener, which reads them.
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        mViewModel.run {
            // The observers use the activity as owner, so each rebuild would add more of them.
            // refresh() removes all observers of these LiveData before reloading.
            secKillListVer.observe(requireActivity(), SecKillVerticalHomeObserver(secKillDateAdapter, view, startTime, endTime, this@HomeFragment, tvTime, commodityIds, goodVerAdapter))
            secKillGoodsVer.observe(requireActivity()) {
                if (it == null) return@observe
                goodVerAdapter.setNewData(it)
            }
        }
        // The sessions are requested only after the observers are in place.
        mViewModel.queryVerSecKill(SecKillRequestBody(commodityIds))
        // Date taps are handled by the listener, using the same time holders, tvTime, adapter and
        // id list that the observer fills.
        secKillDateAdapter.setOnSecKillDateClickListener(VerticalSecKillDateClickListener(startTime, endTime, this, tvTime, goodVerAdapter, commodityIds))
        goodVerAdapter.setOnSecKillOnClickListener(object : SecKillVerticalAdapter.OnSecKillGoodClickListener {
            // The reminder button forwards the item, limit and status to the ViewModel.
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                mViewModel.addSecKillRemind(itemId, limitId, status)
            }
        })
    }

    /**
     * 横排
     *
     * @param mData
     */
    private fun setHorizontalSecKill(mData: ComponentData) {


        // Same flow as the vertical case. The countdown row stays visible, the date strip uses
        // color_f5, and goods scroll horizontally.
        val commodityIds: MutableList<String> = ArrayList<String>()
        for (data in mData.formData.subData) {
            commodityIds.add(data.commodityId)
        }
        if (commodityIds.size <= 0) return
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.container_sec_kill_horizontal, null, false)
        lastAdapter.addHeaderView(view)
        val tvTime = view.findViewById<TextView>(R.id.tv_time_countdown)
        val secKillDateAdapter = SecKillDateAdapter(requireContext())
        secKillDateAdapter.setDataList(ArrayList())
        val recyclerHorizontalDate: RecyclerView = view.findViewById(R.id.rv_sec_kill_date)
        recyclerHorizontalDate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_f5))
        recyclerHorizontalDate.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerHorizontalDate.adapter = secKillDateAdapter
        val rvSecKillHor: RecyclerView = view.findViewById(R.id.rv_sec_kill_hor_good)
        rvSecKillHor.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val goodsList: ArrayList<SecKillGoodBean> = ArrayList<SecKillGoodBean>()
        val goodHorAdapter = SecKillHorizontalAdapter(goodsList, mData, "", "")
        rvSecKillHor.adapter = goodHorAdapter
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        mViewModel.run {
            secKillListHor.observe(requireActivity(), SecKillHorizontalHomeObserver(secKillDateAdapter, startTime, endTime, this@HomeFragment, tvTime, commodityIds, goodHorAdapter, view))
            secKillGoodsHor.observe(requireActivity()) {
                if (it == null) return@observe
                goodHorAdapter.setNewData(it)
            }
        }
        mViewModel.queryHorSecKill(SecKillRequestBody(commodityIds))
        // The horizontal date listener is not given the goods adapter.
        secKillDateAdapter.setOnSecKillDateClickListener(HorizontalSecKillDateClickListener(startTime, endTime, this, tvTime, commodityIds))
    }

    /**
     * Sets the status bar colour. An empty value gives white, and a non-empty one is used only
     * while MainActivity is on its home tab. The activity is cast to MainActivity, which throws
     * for any other host.
     */
    private fun initBar(color: String) {
        var colorTemp = color
        if (color.isEmpty()) {
            colorTemp = "#ffffff"
        } else {
            val mainActivity: MainActivity = activity as MainActivity
            if (mainActivity.mainIndex != MainActivity.FRAGMENTHOME) {
                colorTemp = "#ffffff"
            }
        }

        ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(true)
            .statusBarColor(colorTemp)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
    }

    /**
     * Pulling to refresh cancels the running countdown before reloading, so a finished timer can't
     * start a second reload.
     */
    private fun initSwipe() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            if (timer != null) {
                timer?.cancel()
            }
            refresh()
        }
    }

    /**
     * Requests page curPage of the bottom list with the component's item and category filters. The
     * result arrives through the goodsListLast observer.
     */
    private fun loadLastProduct(mData: ComponentData) {
        val requestBody = GoodsRequestBody()
        requestBody.condition = GoodsRequestBody.ConditionBean()
        requestBody.condition.setNeedResources(true)
        requestBody.setItemIdOrList(mData.formData.itemIds)
        requestBody.setCategoryIdOrList(mData.formData.categoryIds)
        requestBody.pageSize = PAGE_SIZE
        requestBody.currentPage = curPage
        requestBody.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
        mViewModel.goodsListLast(requestBody, mData.formData)
    }


    /**
     * 底部商品
     *
     * @param mData
     */
    private fun setLastProduct(mData: ComponentData) {
        // "twoline" uses a 2-column grid, and other layouts a vertical list. addView only calls
        // this for oneline or twoline, so the "scroll" branch is not reached from there.
        var layout = mData.formData.layout
        val mLayoutManager: RecyclerView.LayoutManager = when (layout) {
            "scroll" -> {
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }
            "twoline" -> {
                GridLayoutManager(requireContext(), 2)
            }
            else -> {
                LinearLayoutManager(requireContext())
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager = mLayoutManager
        // A fresh adapter replaces lastAdapter, so the headers added by addView afterwards attach
        // to this one.
        when (layout) {
            "scroll" -> {
                lastAdapter = HomeHorizontalAdapter(requireContext(), mDatas)
                (lastAdapter as HomeHorizontalAdapter).onCartClickListener = object : HomeHorizontalAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                }
            }
            "twoline" -> {
                lastAdapter = HomeAdapter2Lines(requireContext(), mDatas)
                (lastAdapter as HomeAdapter2Lines).setOnCartClickListener(object : HomeAdapter2Lines.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }
            else -> {
                lastAdapter = HomeAdapter(requireContext(), mDatas)
                (lastAdapter as HomeAdapter).setOnCartClickListener(object : HomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })

            }
        }
        // Opens the goods detail for the tapped row. i indexes the adapter's data.
        lastAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", (baseQuickAdapter.data[i] as GoodsEntity).id)
            startActivity(intent)
        }
        lastAdapter.isEnableLoadMore = true
        // Bound before load-more is configured. disableLoadMoreIfNotFullPage turns load-more off
        // when the rows don't fill the view.
        lastAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_home))
        lastAdapter.disableLoadMoreIfNotFullPage()
        // Each load-more raises curPage first, so the request asks for the next page.
        lastAdapter.setOnLoadMoreListener({
            curPage++
            loadLastProduct(mData)
        }, requireView().findViewById<RecyclerView>(R.id.recycler_home))
        lastAdapter.openLoadAnimation()

        requireView().findViewById<RecyclerView>(R.id.recycler_home).adapter = lastAdapter
        // Loads the first page. curPage is 1 here because refresh() resets it before a rebuild.
        loadLastProduct(mData)
    }


    /**
     * 商品组件
     *
     * @param i
     * @param mData
     */
    private fun setProduct(i: Int, mData: ComponentData) {

        // Builds one fixed product list as a header: horizontal for "scroll", a 2-column grid for
        // "twoline", and vertical otherwise. It has no load-more. The "scroll" adapter shares
        // mDatas, while the others start from their own empty list.
        val layout = mData.formData.layout
        val formData = mData.formData


        val productRecyclerView = RecyclerView(requireContext())
        productRecyclerView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        productRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        if (mData.formData.backgroundColor.isNotEmpty()) {
            productRecyclerView.setBackgroundColor(Color.parseColor(mData.formData.backgroundColor))
        }
        val mLayoutManager: RecyclerView.LayoutManager = when (layout) {
            "scroll" -> {
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }
            "twoline" -> {
                GridLayoutManager(requireContext(), 2)
            }
            else -> {
                LinearLayoutManager(requireContext())
            }
        }
        productRecyclerView.layoutManager = mLayoutManager
        val mAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder> = when (layout) {
            "scroll" -> {
                HomeHorizontalAdapter(requireContext(), mDatas)
            }
            "twoline" -> {
                HomeAdapter2Lines(requireContext(), ArrayList<GoodsEntity>())
            }
            else -> {
                HomeAdapter(requireContext(), ArrayList<GoodsEntity>())
            }
        }
        when (layout) {
            "scroll" -> {
                (mAdapter as HomeHorizontalAdapter).onCartClickListener = object : HomeHorizontalAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                }
            }
            "twoline" -> {
                (mAdapter as HomeAdapter2Lines).setOnCartClickListener(object : HomeAdapter2Lines.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }
            else -> {
                (mAdapter as HomeAdapter).setOnCartClickListener(object : HomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }
        }


        mAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", (baseQuickAdapter.data[i] as GoodsEntity).id)
            startActivity(intent)
        }
        productRecyclerView.adapter = mAdapter
        // Registered under the component key before the request, so the goodsListKey observer can
        // find it.
        productMap[i] = mAdapter
        val paddingBig = Util.dp2px(requireContext(), 5f)
        // 5 dp padding on the sides and 10 dp at the bottom.
        productRecyclerView.setPadding(paddingBig, 0, paddingBig, Util.dp2px(requireContext(), 10f))

        lastAdapter.addHeaderView(productRecyclerView)
        val requestBody = GoodsRequestBody()
        requestBody.condition = GoodsRequestBody.ConditionBean()
        requestBody.condition.setNeedResources(true)
        requestBody.setItemIdOrList(mData.formData.itemIds)
        requestBody.setCategoryIdOrList(mData.formData.categoryIds)
        requestBody.pageSize = PAGE_SIZE
        // Header lists always request page 1 with PAGE_SIZE items.
        requestBody.currentPage = 1
        requestBody.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
        mViewModel.goodsListKey(requestBody, i, formData)
    }


    /**
     * 默认商品列表，防止没数据的时候第一次进入应用时找不到 adapter
     */
    private fun setFakeProduct() {

        // Plain vertical HomeAdapter over mDatas with no load-more or item click. addView also
        // uses it when the last component is not a bottom list, which drops the old page's
        // headers.
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager = mLayoutManager


        lastAdapter = HomeAdapter(requireContext(), mDatas)
        lastAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_home))
        requireView().findViewById<RecyclerView>(R.id.recycler_home).adapter = lastAdapter


    }

    /**
     * 杂志翻页
     *
     * @param mData
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setMagazine(mData: ComponentData) {
        // Uses the same height rule as setBanner: the first image's ratio at screen width, or
        // 600/750 of the width.
        val mBannerList = mData.formData.subData
        val screenWidth = Util.getScreenWidth(activity)
        val number: Number
        number = when {
            mBannerList.isNotEmpty() && !TextUtils.isEmpty(mBannerList[0].imgHeight) && !TextUtils.isEmpty(mBannerList[0].imgWidth) -> {
                mBannerList[0].imgHeight.toFloat() * screenWidth / mBannerList[0].imgWidth.toFloat()
            }
            else -> {
                600 * screenWidth / 750
            }
        }
        val pager = ViewPager2(requireContext())
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, number.toInt())
        pager.layoutParams = layoutParams
        pager.setPageTransformer(DepthPageTransformer())
        val horizontalAdapter = FlipPagerAdapter(requireContext(), mBannerList)
        // The click listener gets the pager, the items and this fragment.
        horizontalAdapter.setOnItemClickListener(MagazineItemClickListener(pager, mBannerList, this))
        pager.adapter = horizontalAdapter
        lastAdapter.addHeaderView(pager)
    }

    /**
     * 打开地址填写器
     */
    private fun showAddressDialog() {
        // Clearing the flag after showing keeps onResume and onHiddenChanged from opening it
        // again.
        KiddolAddressDialog.newInstance()
            .show(childFragmentManager, "ADDRESS_ACTIVITY")
        isAddressDialogShouldOpen = false

    }

    /**
     * Opens the lottery at most once per calendar day. An empty stored time, or one that
     * DateUtils.isToDay rejects, stores now and shows the dialog. A stored time from today does
     * nothing. toLong throws on a non-numeric stored value.
     */
    private fun showLotteryDialog() {
        val time = MMKVUtil.decodeString("TURN_TABLE_OPEN_DATE", "")
        if (time.isNullOrEmpty()) {
            MMKVUtil.encodeString("TURN_TABLE_OPEN_DATE", System.currentTimeMillis().toString())
            val turnTableDialog: TurnTableDialog =
                TurnTableDialog.newInstance("1", "home")
            mTurnTableDialog = turnTableDialog
            turnTableDialog.show(childFragmentManager, "TURN_TABLE")
        } else {
            if (!DateUtils.isToDay(time.toLong())) {
                MMKVUtil.encodeString("TURN_TABLE_OPEN_DATE", System.currentTimeMillis().toString())
                val turnTableDialog: TurnTableDialog =
                    TurnTableDialog.newInstance("1", "home")
                mTurnTableDialog = turnTableDialog
                turnTableDialog.show(childFragmentManager, "TURN_TABLE")
            }
        }
    }


    /**
     * Pauses the video while hidden and resumes it when shown. On show, a pending address dialog
     * opens unless the video dialog is still open.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mVideoView?.onPause()
        } else {
            mVideoView?.onResume()

            if(isVideoDialogOpen){

            }else{
                if (isAddressDialogShouldOpen) {
                    showAddressDialog()
                }
            }


        }
    }

    /**
     * Routes a component tap by type. Empty params do nothing. Types "1", "3" and "7", and "5"
     * with params "1", open through a helper and return. The others build an intent that is
     * started at the end. Type "5" with params "0" opens the combo screen. Type "6" with params
     * "0", "1" or "2" opens the newly, theme or ranking screen. Any other value does nothing.
     */
    fun toNextPage(type: String, params: String) {
        if (TextUtils.isEmpty(params)) return
        var intent = Intent()
        when (type) {
            "0" -> { //自定义
                //跳转到短页面
                intent = Intent(activity, DynamicActivity::class.java)
                intent.putExtra("params", params)
            }
            "1" -> { //品牌
                BrandListActivity.open(requireContext(), params, "")
                return
            }
            "2" -> { //H5
                //跳转到h5页面
                intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", params)
            }
            "3" -> { //商品列表
                GoodsListActivity.dynamicOpen(requireContext(), params, "")
                return
            }
            "4" -> { //商品详情
                intent = Intent(activity, GoodsDetailActivity::class.java)
                intent.putExtra("goodsId", params)
            }
            "5" -> { //套餐 优惠券
                if (params == "0") {
                    intent = Intent(activity, GoodsComboActivity::class.java)
                } else if (params == "1") {
                    MyCouponListActivity.open(requireContext())
                    return
                } else {
                    return
                }
            }
            "6" -> { //新品 主题 排行榜
                when (params) {
                    "0" -> intent = Intent(activity, GoodsNewlyActivity::class.java)
                    "1" -> intent = Intent(activity, GoodsThemeActivity::class.java)
                    "2" -> intent = Intent(activity, GoodsRankingActivity::class.java)
                    else -> return
                }
            }
            "7" -> {
                GoodsMNActivity.open(requireContext(), params)
                return
            }
            else -> {
                return
            }
        }
        startActivity(intent)
    }

    /**
     * Replaces the shared countdown. It ticks every 1000 ms with the orange colour, and its finish
     * reloads the whole page, which fetches new sessions and starts a new timer.
     */
    fun startCount(tvTime: TextView, startTime: Long, endTime: Long, leftTimeMillis: Long) {
        if (timer != null) {
            timer!!.cancel()
        }
        timer = SecKillCountDownTimer(
            requireContext(),
            tvTime,
            startTime,
            endTime,
            leftTimeMillis,
            1000,
            R.color.color_orange
        )
        timer!!.setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                if (timer != null) {
                    timer?.cancel()
                }
                refresh()
            }
        })
        timer!!.start()
    }

    /**
     * Destroys every tracked clock and egg-machine control, then empties both lists so a rebuild
     * starts with none.
     */
    private fun destroyControls() {
        for (cLockControl in cLockControlList) {
            cLockControl.destroy()
        }
        cLockControlList.clear()
        for (eggMachineControl in eggMachineControlList) {
            eggMachineControl.destroy()
        }
        eggMachineControlList.clear()
    }

    /**
     * Resets paging, the key maps, the nav positions and the scroll offset, so they only reflect
     * the headers that the next addView builds.
     */
    private fun refresh() {
        curPage = 1
        productMap.clear()
        couponMap.clear()
        mNavHashMap.clear()
        mNavPosition = 0
        mCurrentDy = 0
        destroyControls()
        // Removes all observers on the four sale LiveData, so the next setVerticalSecKill or
        // setHorizontalSecKill registers fresh ones instead of stacking them.
        mViewModel.secKillListVer.removeObservers(requireActivity())
        mViewModel.secKillGoodsVer.removeObservers(requireActivity())
        mViewModel.secKillListHor.removeObservers(requireActivity())
        mViewModel.secKillGoodsHor.removeObservers(requireActivity())
        // preConfig starts the pre → home chain that rebuilds the page. Member, flow and popup
        // data are fetched again alongside it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        mViewModel.preConfig()
        updateMemberInfo()
        mViewModel.homeFlowConfig()
        mViewModel.getPopUpWindow()

        (activity as? MainActivity)?.setLoginNote()

    }

    /**
     * Clearing the row first makes a repeated result replace the coupons instead of appending
     * them.
     */
    private fun refreshCoupon(layout: LinearLayout, couponConfig: DynamicCouponEntity) {
        layout.removeAllViews()
        val couponBeans = couponConfig.coupon

        if (couponConfig.layout == "horizontal") {
            layout.orientation = LinearLayout.HORIZONTAL
            // Horizontal coupons share the screen width equally. Heights follow the marketing
            // rule: 80 px without a height, the raw height without a width, otherwise the height
            // scaled to the slot.
            val width = Util.getScreenWidth(requireContext()) / couponBeans.size
            for (dynamicCoupon in couponBeans) {
                val number: Number
                val iv = ImageView(requireContext())
                number = when {
                    TextUtils.isEmpty(dynamicCoupon.sub.imgHeight) -> {
                        80
                    }
                    TextUtils.isEmpty(dynamicCoupon.sub.imgWidth) -> {
                        dynamicCoupon.sub.imgHeight.toFloat()
                    }
                    else -> {
                        dynamicCoupon.sub.imgHeight.toFloat() / (dynamicCoupon.sub.imgWidth.toFloat() / width)
                    }
                }
                val layoutParams = LinearLayout.LayoutParams(width, number.toInt())
                iv.layoutParams = layoutParams
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                setCouponImage(dynamicCoupon.entity, dynamicCoupon.sub, iv)
                layout.addView(iv)
            }
        } else { //竖排
            // Stacked coupons use the full cached screen width. They need both sizes to scale, or
            // else fall back to 80 px.
            layout.orientation = LinearLayout.VERTICAL
            for (dynamicCoupon in couponBeans) {
                val width = screenWidth
                val number: Number
                number = if (TextUtils.isEmpty(dynamicCoupon.sub.imgHeight) || TextUtils.isEmpty(dynamicCoupon.sub.imgWidth)) {
                    80
                } else {
                    dynamicCoupon.sub.imgHeight.toFloat() / (dynamicCoupon.sub.imgWidth.toFloat() / width)
                }
                val iv = ImageView(requireContext())
                val layoutParams = LinearLayout.LayoutParams(width, number.toInt())
                iv.layoutParams = layoutParams
                iv.scaleType = ImageView.ScaleType.FIT_XY
                setCouponImage(dynamicCoupon.entity, dynamicCoupon.sub, iv)
                layout.addView(iv)
            }
        }
    }

    /**
     * Runs on the main thread. Only a login event (isLogin true) reloads the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        if (eventUserLogin.isLogin) {
            refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Resumes the video. When MainActivity is on its home tab and no video dialog is open, a
     * pending address dialog opens.
     */
    override fun onResume() {
        super.onResume()
        mVideoView?.onResume()



        val mainActivity: MainActivity = activity as MainActivity
        if(mainActivity.mainIndex == MainActivity.FRAGMENTHOME){
            if (isVideoDialogOpen) {

            } else {
                if (isAddressDialogShouldOpen) {
                    showAddressDialog()
                }
            }
        }

    }

    /**
     * Returns the current backing list of the bottom adapters.
     */
    fun getMDatas(): ArrayList<GoodsEntity> {
        return mDatas
    }

    /**
     * Replaces the field only. Adapters already created keep the list they were given.
     */
    fun setMDatas(mDatas: ArrayList<GoodsEntity>) {
        this.mDatas = mDatas
    }

    /**
     * First-load requests. The version check and video config run only here, not on refresh().
     * checkPopupWindow runs only for a signed-in user.
     */
    override fun initData() {
        super.initData()
        mViewModel.versionConfig()
        mViewModel.preConfig()
        updateMemberInfo()
        mViewModel.videoConfig()
        mViewModel.homeFlowConfig()
        if (KiddoApplication.isGuest().not()) {
            mViewModel.checkPopupWindow()
        }
    }

    /**
     * User, member, invitation and lottery config are requested only when a token is set.
     */
    private fun updateMemberInfo() {
        if (!TextUtils.isEmpty(Setting.token)) {
            mViewModel.userInfo()
            mViewModel.memberInfo()
            mViewModel.userInvitation()
            mViewModel.turnTableConfig()
        }
    }

    /**
     * Pauses the kept video view with the fragment.
     */
    override fun onPause() {
        super.onPause()
        mVideoView?.onPause()
    }

    /**
     * Cancels the countdown, releases the tracked controls and releases every video player through
     * GSYVideoManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        destroyControls()
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Current search-bar colour, which setTopBar sets.
     */
    val barColor: String
        get() = searchColor

    /**
     * Reports whether the top bar had no background image on the last rebuild.
     */
    fun isFitSystemWindow() = fitSystemWindow

}
