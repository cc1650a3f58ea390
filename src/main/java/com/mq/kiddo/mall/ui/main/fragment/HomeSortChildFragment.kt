/*
 * Turns a server-configured store page into one scrolling screen: page info is fetched first, then
 * its component list. The components that pass the user's group and grade check are built into
 * views, and most of those views are added as headers of one list adapter. A product-list
 * component at the end of the page becomes the paged body of that list. Other product and coupon
 * components keep their own adapters or rows, stored by component key, so results that arrive
 * later can find them. Seckill and group-on blocks drive countdown timers, and when a countdown
 * runs out the whole page is rebuilt. A side navigation bar and a tab bar use the header positions
 * recorded during the build to jump to sections or load other pages.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.shuyu.gsyvideoplayer.GSYVideoManager
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseViewModelFragment
import app.main.sort.observer.GroupOnVerticalSortChildObserver
import app.main.sort.observer.HomeSortDataObserver
import app.main.sort.observer.PremiumGroupOnSortChildObserver
import app.main.sort.observer.SecKillHorizontalSortChildObserver
import app.main.sort.observer.SecKillVerticalSortChildObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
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
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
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
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.HomeDataGridViewAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.ThemeBoothAdapter
import com.mq.kiddo.mall.ui.main.adapter.ThemeBoothGoodsAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.ui.main.viewmodel.ProductBean
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.NetworkUtil
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils
import com.zaaach.transformerslayout.TransformersLayout
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Call order on a fresh view: initView registers the page observers and binds a plain adapter,
 * then lazyLoadData calls preConfig. onPageResult, fed by the pre observer, calls homeConfig.
 * onHomeConfigResult, fed by home, passes the components to addView. addView's set* builders add
 * header views to lastAdapter and register their own LiveData observers.
 */
class HomeSortChildFragment : BaseViewModelFragment<HomeSortViewModel>() {

    /**
     * Passed to every main-list adapter made in setFakeProduct and setLastProduct, and to the
     * scroll-layout adapter in setProduct. The trailing list's pages reach these adapters through
     * setNewData and addData.
     */
    private var mDatas: ArrayList<GoodsEntity> = arrayListOf()
    /**
     * Running sum of the dy values recycler_home reports in onScrolled. initView's scroll listener
     * compares it with each floor's header top and bottom to decide which vertical nav items to
     * highlight.
     */
    private var mCurrentDy: Int = 0
    private var mCurrentNsDy: Int = 0
    /**
     * Position from the "index" argument. Only 0 requests the floating window config and passes
     * the released page id up to HomeFatherFragment. Page-switch tabs create their children with
     * 0.
     */
    private var mIndex: Int = 0
    /**
     * From the "isFirst" argument. When false, initView turns off nested scrolling on scroll_view,
     * and observeHomeFlow never shows the floating image.
     */
    private var mIsFirst: Boolean = false
    /**
     * True while the vertical nav list and its head and tail images are shown. The iv_slide click
     * hides or shows them according to this value, then flips it.
     */
    private var mVerNavShow: Boolean = false
    /**
     * Header index that addView records for the next component. It rises by one per accepted
     * component. Components handled as adding no header (pageSwitchNav, navBarV and unknown names)
     * take it back down, so their index goes to the next component.
     */
    private var mNavPosition = 0
    /**
     * Page number of the trailing product list. In onGoodsListResult, page 1 replaces the list and
     * higher pages append to it. Load-more raises this value before its request; refresh and
     * parallel-banner clicks reset it to 1.
     */
    private var curPage: Int = 1
    /**
     * Items requested per page, by both setProduct and loadLastProduct.
     */
    private val PAGE_SIZE=10
    /**
     * Kept only so that onDestroy can call destroy on every clock and egg machine control created.
     */
    private var cLockControlList: MutableList<CLockControl> = mutableListOf()
    private var eggMachineControlList: MutableList<EggMachineControl> = mutableListOf()
    /**
     * Adapter bound to recycler_home; its header layout stacks the component views. setFakeProduct
     * and setLastProduct replace it, so it must be set (initView does this) before any set*
     * builder calls addHeaderView. A rebuild drops the old headers along with the old adapter.
     */
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    /**
     * Page-switch tab items and adapters, keyed by the index passed to setPageSwitchNav; addView
     * always passes the default 0.
     */
    private var mNavListMap:HashMap<Int,List<SubData>> = HashMap()
    private var mNavAdapter:HashMap<Int,NavbarHorAdapter> = HashMap()
    private val screenWidth by lazy { Util.getScreenWidth(activity) }
    private var mAdapter: LazyFragmentPagerAdapter? = null
    /**
     * Items of the vertical nav bar, set by setVerticalNavBar. initView's scroll listener reads
     * this list only once mNavHashMap holds "navBarV", which addView writes after
     * setVerticalNavBar has run.
     */
    private lateinit var mNavVerList:  List<SubData>
    /**
     * Video component that is paused and resumed with the fragment. setVideo overwrites it, so
     * with several video components only the last one built is followed.
     */
    private var mVideoView: KiddolVideoView? = null
    /**
     * Page id from the "param" argument. It is sent to preConfig and passed to adapters and
     * analytics calls.
     */
    var mHomeId:String = ""
    var pageName:String = ""
    /**
     * Maps a component key to the header child index that addView recorded for it. The vertical
     * nav click and the scroll highlight look these indexes up in lastAdapter.headerLayout.
     * refresh clears the map.
     */
    private var mNavHashMap: HashMap<String, Int> = HashMap()
    /**
     * True when setTopBar found no background image; read through isFitSystemWindow.
     */
    private var fitSystemWindow: Boolean = false
    /**
     * Body last sent by buy. onCommitResult reuses it to open the order page once the server
     * accepts it.
     */
    private var commitBody: GoodsCommitBody? = null
    /**
     * SKU picker opened by showSkuDialog. onAddCartResult dismisses it whatever the result.
     */
    var mSkuDialog: SkuDialog? = null
    /**
     * One countdown per kind. startCount sets timer, used by the seckill blocks and the vertical
     * group-on first load. startDistGroupOnCountdown sets timerDistGroupOn, and
     * startGroupOnCountdown sets timerGroupOn. Starting one cancels the earlier timer of that
     * kind, so a second block of the same kind takes over the countdown.
     */
    var timer: SecKillCountDownTimer? = null
    var timerDistGroupOn: SecKillCountDownTimer? = null
    var timerGroupOn: SecKillCountDownTimer? = null
    /**
     * Adapter of the vertical nav list. It is lateinit, so initView's scroll listener reaches it
     * only after the "navBarV" check.
     */
    private lateinit var verNavAdapter: NavbarVerAdapter
    /**
     * Maps a component key to the adapter of a product component that is not the trailing list.
     * onProductResult fills the matching adapter when goodsListKey reports.
     */
    private var productMap: HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>> = HashMap()
    /**
     * Maps a component key to the empty row that refreshCoupon fills when couponsListKey reports
     * for that key.
     */
    private var couponMap: HashMap<Int, LinearLayout> = HashMap()
    /**
     * Top bar colour, white unless setTopBar found a background colour; getBarColor returns it.
     */
    private var searchColor: String = "#ffffff"
    /**
     * Group membership records from the page info result; checkIsInUserGroup matches a component's
     * groupIds against them. onPageResult adds them before it requests the page layout, so they
     * are in place when addView runs.
     */
    private var groupRes: MutableList<PageGeneralBean.GroupRes> = mutableListOf()

    companion object {
        // Packs the three arguments that initView reads back. Page-switch tabs call it with index
        // 0, the tab's targetId as the page id, and isFirst false.
        fun newInstance(index: Int,param:String,isFirst:Boolean): HomeSortChildFragment {
            val fragment = HomeSortChildFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putString("param", param)
            bundle.putBoolean("isFirst", isFirst)
            fragment.arguments = bundle
            return fragment
        }

        const val ARG_PARAM1 = "param"
        private const val ARG_INDEX = "index"

        private const val ARG_IS_FIRST = "isFirst"


        // The premium group-on observer's work (PremiumGroupOnSortChildObserver).
        @JvmStatic
        fun bindPremiumGroupOn(
            groupOnDateAdapter: DistGroupOnDateAdapter, premiumGroup: View, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortChildFragment, tvTime: TextView, collageId: MutableList<String>,
            goodVerAdapter: PremiumGroupOnVerticalAdapter, list: List<GroupOnBean>?
        ) {
            // First delivery of the premium group-on date list. A null list changes nothing, and
            // an empty one hides the block. Otherwise the first date is selected. If now falls
            // inside its window the countdown runs to the window's end, else to its start.
            // Example: a 10:00 to 12:00 window gives one hour to the end at 11:00, and one hour to
            // the start at 09:00. The goods list is then cleared and the first date's goods are
            // requested.
            if (list == null) {
                return
            }
            groupOnDateAdapter.setDataList(list, 0)
            if (list.size <= 0) {
                premiumGroup.visibility = View.GONE
            } else {
                premiumGroup.visibility = View.VISIBLE
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                val betweenTime = DateUtils.isBetweenTime(startTime.element, endTime.element)
                fragment.startDistGroupOnCountdown(tvTime, startTime.element, endTime.element,
                        if (betweenTime) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis())
                // collageId is refilled in place because setPremiumGroup's date click listener
                // reads the same list by position. After this, a clicked date index picks that
                // date record's id instead of a configured group id.
                collageId.clear()
                list.forEach {
                    collageId.add(it.id)
                }
                // The adapter's limit id and the goods request both use the first date's id,
                // matching the date just selected.
                goodVerAdapter.setLimitId(collageId[0].toString())
                goodVerAdapter.setNewData(ArrayList())
                fragment.mViewModel.queryVerSeDistGroupOnGoods(collageId[0].toString())
            }
        }

        // The vertical group-on observer's work (GroupOnVerticalSortChildObserver).
        @JvmStatic
        fun bindVerticalGroupOn(
            griDateAdapter: GroupOnDateAdapter, recyclerViewThr: View, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortChildFragment, tvCountdownVer: TextView, lis: MutableList<String>,
            horAdapter: GroupOnVerticalAdapter, list: List<GroupOnBean>?
        ) {
            // Same steps as bindPremiumGroupOn, for the vertical group-on block. The countdown
            // goes through startCount, so this block shares timer with the seckill blocks.
            if (list == null) {
                return
            }
            griDateAdapter.setDataList(list)
            if (list.size <= 0) {
                recyclerViewThr.visibility = View.GONE
            } else {
                recyclerViewThr.visibility = View.VISIBLE
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                val betweenTime: Boolean = DateUtils.isBetweenTime(startTime.element, endTime.element)
                fragment.startCount(
                    tvCountdownVer,
                    startTime.element,
                    endTime.element,
                    if (betweenTime) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
                )
                // lis is the list setVerticalGroupOn built from the configured collage ids. From
                // here on it holds the ids of the delivered date records.
                lis.clear()
                list.forEach {
                    lis.add(it.id)
                }
                horAdapter.setLimitId(lis[0].toString())
                horAdapter.setNewData(ArrayList())
                fragment.mViewModel.queryVerSeGroupOnGoods(lis[0].toString())
            }
        }

        // The vertical seckill observer's work (SecKillVerticalSortChildObserver).
        @JvmStatic
        fun bindVerticalSecKill(
            griDateAdapter: SecKillDateAdapter, recyclerViewThr: View, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortChildFragment, tvCountdownVer: TextView, lis: MutableList<String>,
            horAdapter: SecKillVerticalAdapter, list: List<SecKillBean>?
        ) {
            // Same steps for the vertical seckill block. An empty list hides the block. Otherwise
            // the first slot is selected and counted down to its end or start through startCount,
            // the goods are cleared, and the first slot's goods are requested.
            if (list == null) {
                return
            }
            griDateAdapter.setDataList(list)
            if (list.size <= 0) {
                recyclerViewThr.visibility = View.GONE
            } else {
                recyclerViewThr.visibility = View.VISIBLE
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                val betweenTime: Boolean = DateUtils.isBetweenTime(startTime.element, endTime.element)
                fragment.startCount(
                    tvCountdownVer,
                    startTime.element,
                    endTime.element,
                    if (betweenTime) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
                )
                // setVerticalSecKill's date click refills lis from the date adapter itself, so
                // refilling it here keeps the two in line after the first load.
                lis.clear()
                list.forEach {
                    lis.add(it.id)
                }
                horAdapter.setLimitId(lis[0].toString())
                horAdapter.setNewData(ArrayList())
                fragment.mViewModel.queryVerSekKillGoods(lis[0].toString())
            }
        }

        // The horizontal seckill observer's work (SecKillHorizontalSortChildObserver).
        @JvmStatic
        fun setHorizontalSecKill3(
            view: View, dateAdapter: SecKillDateAdapter, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortChildFragment, mTvSecKillTime: TextView, commodityIds: MutableList<String>,
            goodHorAdapter: SecKillHorizontalAdapter, list: List<SecKillBean>?
        ) {
            // Horizontal seckill variant. The date list is given to the adapter only when it has
            // items, and no limit id is set on the goods adapter before the first slot's goods are
            // requested. An empty list hides the block.
            if (list == null) return
            if (list.size > 0) {
                view.visibility = View.VISIBLE
                dateAdapter.setDataList(list)
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                val state = DateUtils.isBetweenTime(startTime.element, endTime.element)
                fragment.startCount(
                    mTvSecKillTime, startTime.element, endTime.element,
                    if (state) {
                        //活动中
                        endTime.element - System.currentTimeMillis()
                    } else {
                        //未开始
                        startTime.element - System.currentTimeMillis()
                    }
                )
                // commodityIds is the list that setHorizontalSecKill's date click reads by
                // position, so after this each date index maps to that delivered slot's id.
                commodityIds.clear()
                list.forEach {
                    commodityIds.add(it.id)
                }
                goodHorAdapter.setNewData(ArrayList())
                fragment.mViewModel.queryHorSekKillGoods(commodityIds[0].toString())
            } else {
                view.visibility = View.GONE
            }
        }

        // The horizontal group-on observer's work (HomeSortDataObserver).
        @JvmStatic
        fun bindHorizontalGroupOn(
            dateAdapter: GroupOnDateAdapter, view: View, startTime: Ref.LongRef, endTime: Ref.LongRef,
            fragment: HomeSortChildFragment, mTvGroupTime: TextView, collageIds: MutableList<String>,
            goodHorAdapter: GroupOnHorizontalAdapter, list: List<GroupOnBean>?
        ) {
            // Horizontal group-on variant. Its countdown goes through startGroupOnCountdown and
            // does not disturb the seckill timer. The date list is set before the size check, so
            // an empty delivery also clears the dates shown.
            if (list == null) return
            dateAdapter.setDataList(list)
            if (list.size > 0) {
                view.visibility = View.VISIBLE
                dateAdapter.setDataList(list)
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                val state = DateUtils.isBetweenTime(startTime.element, endTime.element)
                fragment.startGroupOnCountdown(
                    mTvGroupTime, startTime.element, endTime.element,
                    if (state) {
                        //活动中
                        endTime.element - System.currentTimeMillis()
                    } else {
                        //未开始
                        startTime.element - System.currentTimeMillis()
                    }
                )
                // Shared with setHorizontalGroupOn's date click, which picks collageIds[position].
                collageIds.clear()
                list.forEach {
                    collageIds.add(it.id)
                }
                goodHorAdapter.setNewData(ArrayList())
                fragment.mViewModel.queryHorGroupOnGoods(collageIds[0].toString())
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the floating GIF only when the config's isShow is "1" and mIsFirst is true; any other
     * config hides it. A null config leaves the image as it was. The GIF skips both Glide caches,
     * so it is fetched again each time this runs.
     */
    private fun observeHomeFlow(homeFlow: HomeFlowBean?) {
        if (homeFlow == null) {
            return
        }
        if (homeFlow.isShow == "1" && mIsFirst) {
            requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.VISIBLE
            Glide.with(requireContext()).asGif()
                .load("https://assets.example/%E5%9B%BE%E7%89%87.gif")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(requireView().findViewById<ImageView>(R.id.iv_home_flow))
            // A tap logs the floating window click and opens homeFlow.link in WebViewActivity.
            requireView().findViewById<ImageView>(R.id.iv_home_flow).setOnClickListener {
                //平台浮窗点击
                KPIUrlLoadLogger.onClickAdvFlowImg(
                    mHomeId.toString(),
                    "marketingCenter:-1",
                    pageName.toString(),
                    homeFlow.flowId.toString()
                )
                val intent = Intent(requireActivity(), WebViewActivity::class.java)
                intent.putExtra("url", homeFlow.link)
                startActivity(intent)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.GONE
        }
    }

    /**
     * Builds the icon grid. subData is split into groups of coloum items (the configured row,
     * default 5), and each group becomes a page of a ViewPager added as a header. Example: 12
     * items with row 5 give groups 0-4, 5-9 and 10-11. The loop makes at most mPageSize (10)
     * groups, so items past 10 × row are left out. The icon, text and colour settings go to
     * HomeDataGridViewAdapter.
     */
    private fun setNavigation(data: ComponentData) {
        val list = data.formData.subData
        val coloum = if (data.formData.row.isEmpty()) "5" else data.formData.row
        val rm = DecodeFormat.PREFER_RGB_565
        val font = data.formData.fontColor
        val fontColor = if (TextUtils.isEmpty(font)) "#2d2d2d" else font
        val iconHeight = data.formData.iconHeight.ifEmpty { "40" }
        val iconShow = data.formData.showIcon
        val textShow = data.formData.showText
        val shwoColor = data.formData.openNavColor == "1"
        val color = if (shwoColor) data.formData.navColor else null
        val shwoSubColor = data.formData.openSubNavColor == "1"
        val subColor = if (shwoSubColor) data.formData.subNavColor else ""
        // No header is added when there are no items; the settings read above then go unused.
        if (list.isNullOrEmpty()) return
        val viewPager = ViewPager(requireContext())
        val mPageSize = 10
        // mPages counts rows of icons: with 12 items and 5 per row, ceil(12 / 5.0) = 3.
        val mPages = Math.ceil(list.size / coloum.toDouble()).toInt()
        val datas: MutableList<List<SubData>> = ArrayList()
        var page: MutableList<SubData>
        for (i in 0 until mPageSize) {
            if (i * coloum.toInt() >= list.size) break
            val j: Int = i * coloum.toInt()
            var k = j
            page = ArrayList()
            while (k < j + coloum.toInt() && k < list.size) {
                page.add(list[k])
                ++k
            }
            datas.add(page)
        }
        // Each row is 1.5 × iconHeight tall. An iconHeight of 40 gives 60 px, so three rows make
        // the pager 180 px tall, plus the 20 px top margin.
        val itemHeight = (iconHeight.toFloat() * 3 / 2).toInt()

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * mPages).apply {
            setMargins(0, 20, 0, 0)
        }
        viewPager.layoutParams = layoutParams

        // type tells the adapter which colours apply: 0 none, 1 both nav and sub-nav, 2 nav only,
        // 3 sub-nav only. The four ifs cover every combination.
        var type = 0
        if (!shwoColor && !shwoSubColor) type = 0
        if (shwoColor && shwoSubColor) type = 1
        if (shwoColor && !shwoSubColor) type = 2
        if (!shwoColor && shwoSubColor) type = 3
        val adapter = HomeDataGridViewAdapter(
            requireContext(),
            datas,
            fontColor,
            rm,
            iconShow,
            iconHeight,
            textShow,
            type,
            color,
            subColor,
            coloum.toInt(),
            data.formData.customName
        ).apply {
            // The reported position indexes the flat subData list, and that item's type and params
            // pick the destination page.
            setOnItemClickListener { position ->
                UmengUtils.clickIconNavigation(
                    requireContext(),
                    mHomeId,
                    pageName,
                    data.formData.remark.toString(),
                    list[position].title
                )
                val url: String = list[position].type ?: ""
                val param: String = list[position].params ?: ""
                requireContext().toNextPage(
                    url,
                    param,
                    pageSource = "decoration"
                )
            }
        }
        viewPager.adapter = adapter
        lastAdapter.addHeaderView(viewPager)
    }

    /**
     * 页内切换
     */
    private fun setPageSwitchNav(data: ComponentData, index: Int = 0) {
        // Turns the page into a tab host. The component list (swipeRefresh) is hidden and both nav
        // containers are emptied. One NavbarHorAdapter is then shown twice: in the floating bar
        // ll_nav and in the inline bar ll_nav_switch. Each tab's targetId becomes the page id of a
        // child HomeSortChildFragment placed in fragment_switch_nav, and the first tab is loaded
        // at once.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_nav_switch)
            .removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.ll_nav).removeAllViews()

        //targetId为key
        val indexIds = ArrayList<String>()
        // indexIds[i] is the page id for tab i, so a click at position i opens that page.
        for ((i,item) in data.formData.subData.withIndex()) {
            indexIds.add(item.targetId)
        }

        val horizontalNav: View = LayoutInflater.from(requireContext()).inflate(
            R.layout.container_horizontal_navbar, null, false)

        val navRecyclerView = horizontalNav.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
        val adapter = NavbarHorAdapter(
            requireContext(),
            "switchNav",
            data,
            "configId",
            "pageName",
            data.formData.layout
            )

        // Kept under the index so the items and adapter can be found again; addView always uses
        // index 0.
        mNavAdapter[index.toInt()] = adapter
        mNavListMap[index.toInt()] = data.formData.subData!!

        // Only the first item starts selected, and none is marked loaded. The lambda's index
        // shadows the method parameter.
        data.formData.subData?.forEachIndexed { index, data ->
            data.isNavbarItemClick = index == 0
            data.isLoad = false
        }
        adapter.setDataList(mNavListMap[index.toInt()]!!)

        navRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        navRecyclerView.adapter = adapter


                    // The floating copy goes into ll_nav, whose visibility onScrollViewChanged
                    // ties to the scroll position.
                    requireView().findViewById<LinearLayout>(R.id.ll_nav).addView(horizontalNav)

                adapter.setListener(object : NavbarHorAdapter.NavBarHorListener {
                    override fun itemClick(type: String, position: Int) {
                        requireView().findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.VISIBLE
                        val transaction: FragmentTransaction =
                            childFragmentManager.beginTransaction()
                        // The child gets isFirst false, so its own scroll_view stops nested
                        // scrolling and it never shows the floating image.
                        val fragment = newInstance(0,indexIds[position],false)
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(
                                R.id.fragment_switch_nav,
                                fragment,
                                "fragment_switch_nav"
                            )
                            .show(fragment)
                        // commitNow runs the replace before the next lines, so the new child is in
                        // place before the scroll below.
                        transaction.commitNow()
                        //悬浮后切换点击滑到最上面
                        if (requireView().findViewById<LinearLayout>(R.id.ll_nav).visibility == View.VISIBLE) {
                            requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0,  requireView().findViewById<LinearLayout>(R.id.ll_nav_switch).top)
                        }
                    }

                    override fun itemPageTo(
                        type: String,
                        params: String,
                        position: Int
                    ) {
                    }
                })

        val verticalNav: View = LayoutInflater.from(requireContext()).inflate(
            R.layout.container_horizontal_navbar, null, false)
        val verticalNavRecyclerView = verticalNav.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
        verticalNavRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // The same adapter serves the inline bar, so both bars show one item list, and a click in
        // either reaches the listener set above.
        verticalNavRecyclerView.adapter = adapter
        requireView().findViewById<LinearLayout>(R.id.ll_nav_switch).addView(verticalNav)
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        // The first tab's page is loaded without waiting for a click.
        val fragment = newInstance(0,indexIds[0],false)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(R.id.fragment_switch_nav, fragment, "fragment_switch_nav")
            .show(fragment)
        transaction.commitNow()
        requireView().findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.VISIBLE
    }

    /**
     * Builds the gallery banner: a Banner inside a ConstraintLayout, with a background image or
     * colour behind it and a line indicator placed below it as a sibling view. Height follows the
     * first item's ratio, else 600/750 of the width. Example: a 1080 px screen with a 750 × 400
     * item gives 1080 × 400 / 750 = 576 px.
     */
    private fun setParallelBanner(data: ComponentData) {
        val datas = data.formData.subData
        val topBanner = Banner<SubData, TopBannerAdapter>(requireContext())
        val lineIndicator: RoundLinesIndicator = RoundLinesIndicator(context)
        val screenWidth = Util.getScreenWidth(activity).toFloat()
        var screenHeight = 0f
        if (datas.isNotEmpty() && !TextUtils.isEmpty(datas[0].imgHeight) && !TextUtils.isEmpty(
                datas[0].imgWidth
            )
        )
            screenHeight = screenWidth * datas[0].imgHeight.toFloat() / datas[0].imgWidth.toFloat()
        else
            screenHeight = screenWidth * 600 / 750

        val topBannerAdapter = TopBannerAdapter(context, datas, true)
        // While this listener is set, statLoop restarts the auto loop and startVideo stops it.
        topBannerAdapter.setTopBannerListener(object : TopBannerAdapter.TopBannerListener {
            override fun statLoop() {
                topBanner.stop()
                topBanner.start()
            }

            override fun startVideo() {
                topBanner.stop()
            }
        })
        // A click resets curPage to 1 and logs the parent component; banner1 and banner2 use
        // different calls, and other names log nothing. It then logs the child with 1-based floor
        // and slot numbers and follows the item's link.
        topBannerAdapter.setOnBannerListener{ data2: SubData?, position: Int ->
                //平台父组件点击上报
                curPage = 1
                if (data.formData.componentName == "banner1") {
                    KPIUrlLoadLogger.onClickAdvPUC(
                        mHomeId.toString(),
                        data.orderField.toString(),
                        pageName.toString(),
                        data.formData.linkType.toString(),
                        data.formData.targetId.toString(),
                        data.formData.targetName.toString(),
                        data.formData.remark.toString(),
                        productSourceId = data.formData.targetId.toString(),
                        position
                    )
                } else if (data.formData.componentName == "banner2") {
                    KPIUrlLoadLogger.onClickAdvPMC(
                        mHomeId.toString(),
                        data.orderField.toString(),
                        pageName.toString(),
                        data.formData.targetId.toString(),
                        categorySourceId = data.formData.targetId.toString(),
                        position
                    )
                }
                //子组件点击上报//平台
                KPIUrlLoadLogger.onClickAdvSUC(
                    mHomeId.toString(),
                    data.orderField + 1,
                    pageName.toString(),
                    data.formData.targetId.toString(),
                    position + 1,
                    data2?.linkType.toString(),
                    data2?.targetId.toString(),
                    data2?.targetName.toString(),
                    data2?.remark.toString(),
                    false
                )

                if (data2 != null) {
                    pageLinkTo(
                        data2.linkType,
                        data2.targetId,
                        data2.targetUrl,
                        data2.componentsParam,
                        data2.targetAterialResId,
                        data2.targetAterialResName,
                        data2.targetAterialResType
                    )
                }
            }
        topBanner.addOnPageChangeListener(object :OnPageChangeListener{
            override fun onPageScrolled( position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            // From the first page selection on, the adapter's listener is replaced by one whose
            // methods do nothing.
            override fun onPageSelected(position: Int) {
               topBannerAdapter.setTopBannerListener(object : TopBannerAdapter.TopBannerListener{
                   override fun statLoop() {

                   }

                   override fun startVideo() {
                   }
               })
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        topBannerAdapter.setImgWidthHeight(screenWidth.toInt(), screenHeight.toInt())
        topBanner.setAdapter(topBannerAdapter, true)
        // The indicator is placed by the ConstraintLayout below, under the banner, instead of
        // inside the banner.
        topBanner.setIndicator(lineIndicator, false)
        topBanner.setIndicatorHeight(BannerUtils.dp2px(3f))
        // The normal and selected widths match, one slot per banner. For example, with a 1080 px
        // display and 60dp = 180 px: (1080 - 180) / 5 banners = 180 px each. No banner counts as one.
        topBanner.setIndicatorNormalWidth((requireActivity().windowManager.defaultDisplay.width - BannerUtils.dp2px(60f) ) / datas.size.coerceAtLeast(1))
        topBanner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.color_ce))
        topBanner.setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.black))
        topBanner.setIndicatorSelectedWidth((requireActivity().windowManager.defaultDisplay.width -  BannerUtils.dp2px(60f) ) / datas.size.coerceAtLeast(1))
        topBanner.setIndicatorRadius(BannerUtils.dp2px(0f))
        topBanner.setIndicatorSpace(BannerUtils.dp2px(0f))
        topBanner.setBannerGalleryEffect(0,  32, 6, 1f)
        // Auto-loop runs only for a positive interval, given in seconds: 3 becomes a loop time of
        // 3000 ms.
        if (data.formData.interval > 0) {
            topBanner.isAutoLoop(true)
            topBanner.setLoopTime(data.formData.interval * 1000L)
            topBanner.start()
        }
        // Ids are generated because the ConstraintLayout rules below refer to the banner, the
        // layout and the background by id.
        topBanner.id = View.generateViewId()

        val constraintLayout = ConstraintLayout(requireContext())
        constraintLayout.id = View.generateViewId()
        constraintLayout.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val background = ImageView(requireContext())
        background.id = View.generateViewId()
        background.scaleType = ImageView.ScaleType.FIT_XY
        // A 0 × 0 size with all four edges tied to the parent makes the background image fill the
        // layout.
        val ivParams = ConstraintLayout.LayoutParams(
            0,
            0
        )

        // The banner keeps the computed height and sits 30 dp in from the left, top and bottom.
        val bParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            screenHeight.toInt()
        )
        bParams.topToTop = constraintLayout.id
        bParams.bottomToBottom = constraintLayout.id
        bParams.leftToLeft = constraintLayout.id
        bParams.setMargins(
            Util.dp2px(requireContext(), 30F),
            Util.dp2px(requireContext(), 30F),
            0,
            Util.dp2px(requireContext(), 30F)
        )
        topBanner.layoutParams = bParams

        // The indicator is 3 dp tall and sits 14 dp under the banner, inset 39 dp on both sides
        // within the banner's width.
        val cParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(requireContext(), 3F)
        )
        cParams.leftToLeft = topBanner.id
        cParams.rightToRight = topBanner.id
        cParams.topToBottom = topBanner.id
        cParams.setMargins(
            Util.dp2px(requireContext(), 39F),
            Util.dp2px(requireContext(), 14F),
            Util.dp2px(requireContext(), 39F),
            0
        )
        lineIndicator.layoutParams = cParams

        ivParams.leftToLeft = constraintLayout.id
        ivParams.rightToRight = constraintLayout.id
        ivParams.topToTop = constraintLayout.id
        ivParams.bottomToBottom = constraintLayout.id
        background.layoutParams = ivParams

        // A background image wins: the layout colour becomes fully transparent so the image shows
        // through. Otherwise the configured colour fills the layout, else white. Color.parseColor
        // throws on a malformed colour string.
        var color: String = "#FFFFFF"

        if (data.formData.backgroundImage.isNotEmpty()) {
            Glide.with(this).load(GlideImageLoader.getWebpUrl(data.formData.backgroundImage)).into(background)
            color = "#00FFFFFF"
        } else if (data.formData.backgroundColor.isNotEmpty()) {
            color = data.formData.backgroundColor
        }

        constraintLayout.setBackgroundColor(Color.parseColor(color))
        constraintLayout.addView(background)
        constraintLayout.addView(topBanner)
        constraintLayout.addView(lineIndicator)
        lastAdapter.addHeaderView(constraintLayout)
    }

    /**
     * Builds the theme booth: a clickable background image over a horizontal list of booth items,
     * with arrows that scroll the list by three item widths. moveLength is one item's width. On a
     * 1080 px screen at 3× density, 38 dp is 114 px, so (1080 − 114) / 3 = 322 px, and one arrow
     * tap scrolls 966 px.
     */
    private fun setThemeBooth(data: ComponentData) {
        var isStop = false
        var click: Boolean? = null
        var scrollRef: Boolean? = null
        val defaultDisplay = requireActivity().windowManager.defaultDisplay
        val view: View = LayoutInflater.from(requireContext()).inflate(
            R.layout.container_theme_booth, null, false)

        val rvThemeBooth: RecyclerView = view.findViewById(R.id.rv_theme_booth)
        val ivLeft: ImageView = view.findViewById(R.id.iv_theme_booth_left)
        val ivRight: ImageView = view.findViewById(R.id.iv_theme_booth_right)
        val ivBackground: ImageView = view.findViewById(R.id.iv_theme_background)
        val bg = RequestOptions().disallowHardwareConfig().skipMemoryCache(true)
        Glide.with(this)
            .load(GlideImageLoader.getWebpUrl(data.formData.backgroundUrl)).apply(bg)
            .into(ivBackground)

        // The background opens linkAddress in WebViewActivity, passing the link, the image URL and
        // a JSON extra along.
        ivBackground.setOnClickListener {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("url", data.formData.linkAddress)
            intent.putExtra("id",data.formData.linkAddress)
            intent.putExtra("imgUrl",data.formData.backgroundUrl)
            intent.putExtra("onMesS",JSONObject().apply {
                put("persona","18")
            }.toString())
            startActivity(intent)
        }

        val moveLength = (defaultDisplay.width - Util.dp2px(requireContext(), 38F)) / 3
        rvThemeBooth.layoutManager= LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The cast requires subData to be an ArrayList at run time; any other list type throws
        // ClassCastException.
        rvThemeBooth.adapter = ThemeBoothAdapter(data.formData.subData as ArrayList<SubData>, moveLength,mHomeId,pageName,data.formData.remark.toString())
        rvThemeBooth.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scrollRef = true
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollRef = false
                    if (!isStop) click = false
                }
            }
        })

        // Returning false leaves the touch to the RecyclerView, so dragging still scrolls the
        // list.
        rvThemeBooth.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isStop = true
                    click = false
                }
                MotionEvent.ACTION_UP -> {
                    isStop = false
                }
            }
            false
        }

        ivLeft.setOnClickListener {
            click = true
            rvThemeBooth.smoothScrollBy(-moveLength * 3, 0)
        }

        ivRight.setOnClickListener {
            click = true
            rvThemeBooth.smoothScrollBy(moveLength * 3, 0)
        }
        lastAdapter.addHeaderView(view)
    }

    private val screenWidthLazy = lazy { Util.getScreenWidth(requireContext()) }

    /**
     * Configures the vertical side bar, which lives in the fragment layout rather than among the
     * headers. The fold button appears only when both of its images are set, and isExpand "1"
     * starts the list open. The head and tail images are loaded if given. A click on a list item
     * scrolls the page to its floor or opens another page.
     */
    private fun setVerticalNavBar(data: ComponentData) {
        if (data.formData.foldBtnUrl.isNotEmpty() && data.formData.expandBtnUrl.isNotEmpty()) {
            view!!.findViewById<ImageView>(R.id.iv_slide).visibility = View.VISIBLE
            if (data.formData.isExpand == "1") {
                Glide.with(this)
                    .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                    .skipMemoryCache(true).disallowHardwareConfig().into(view!!.findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = true
                view!!.findViewById<ImageView>(R.id.iv_slide_top).visibility = View.VISIBLE
                view!!.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.VISIBLE
            } else {
                Glide.with(this)
                    .load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl))
                    .skipMemoryCache(true).disallowHardwareConfig().into(view!!.findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = false
                view!!.findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                view!!.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
            }
            // The button shows the image for the next action: the expand image while the list is
            // hidden, the fold image while it is shown. mVerNavShow is read before it is flipped
            // at the end.
            view!!.findViewById<ImageView>(R.id.iv_slide).setOnClickListener {
                if (mVerNavShow) {
                    hideVerBar()
                    if (data.formData.expandBtnUrl.isNotEmpty()) {
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl))
                            .skipMemoryCache(true).disallowHardwareConfig().into(view!!.findViewById<ImageView>(R.id.iv_slide))
                    }
                } else {
                    showVerBar()
                    if (data.formData.foldBtnUrl.isNotEmpty()) {
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                            .skipMemoryCache(true).disallowHardwareConfig().into(view!!.findViewById<ImageView>(R.id.iv_slide))
                    }
                }
                mVerNavShow = !mVerNavShow
            }
        }

        if (data.formData.headUrl.isNotEmpty()) {
            Glide.with(this)
                .load(GlideImageLoader.getWebpUrl(data.formData.headUrl))
                .skipMemoryCache(true).into(view!!.findViewById<ImageView>(R.id.iv_slide_top))
        }
        if (data.formData.tailUrl.isNotEmpty()) {
            Glide.with(this)
                .load(GlideImageLoader.getWebpUrl(data.formData.tailUrl))
                .skipMemoryCache(true).into(view!!.findViewById<ImageView>(R.id.iv_slide_bottom))
        }


        verNavAdapter = NavbarVerAdapter(
            requireContext(), data.formData.actionType, data, mHomeId, pageName
        )
        // The cast requires subData to be a MutableList at run time.
        mNavVerList = data.formData.subData as MutableList<SubData>
        verNavAdapter.setDataList(mNavVerList)
        view!!.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).adapter = verNavAdapter
        verNavAdapter.setListener(object : NavbarVerAdapter.NavBarVerListener {
            // Looks up the header child index that addView recorded for the key, and scrolls
            // scroll_view to that child's top.
            override fun itemClick(key: String, i: Int) {
                // getChildAt returns null for an index out of range, so a key with no header child
                // leaves the scroll unchanged. Stored positions are header child indexes.
                if (mNavHashMap.containsKey(key) && lastAdapter.headerLayout.getChildAt(
                        mNavHashMap[key]!!
                    ) != null
                ) {
                    val top =
                        lastAdapter.headerLayout.getChildAt(mNavHashMap[key]!!).top
                    view!!.findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0, top)
                }
            }

            override fun itemPageTo(type: String, params: String) {
                requireContext().toNextPage(type, params, pageSource = "decoration")
            }
        })
    }


    /**
     * Builds the page from the component list. The list must not be empty, because last() throws
     * on an empty list; onHomeConfigResult only passes a non-empty one. The body adapter is chosen
     * first because setLastProduct and setFakeProduct replace lastAdapter, and every header added
     * afterwards goes to the new adapter. Then each component the user may see is built in order.
     */
    private fun addView(list: List<ComponentData>, bean: ReleasePageBean) {
        /**
         * 最后一个组件是列表样式的商品时单独处理
         */
        val last = list.last()
        // Only the oneline, twoline and newoneline layouts become the paged trailing list. A last
        // product component with any other layout is built as an ordinary header.
        if (last.name == "product" && (last.formData.layout == "oneline" || last.formData.layout == "twoline" || last.formData.layout == "newoneline")) {
            setLastProduct(last)
        } else {
            setFakeProduct()
        }
        /**
         * 遍历数据列表
         */
        for (it in list) {
            // Skipped components record no nav position and do not advance mNavPosition.
            if (!checkIsInUserGroup(it)) {
                continue
            }
            //商品列表的最后一个组建
            val isLastProductComponent =
                (it == list.last() && (list.last().formData.layout == "oneline" || list.last().formData.layout == "twoline" || list.last().formData.layout == "newoneline"))
            // The key is mapped before the component is built. Example: banner, navBarV, imgHot
            // gives banner 0 and imgHot 1. navBarV's decrement cancels the increment that follows
            // it, so imgHot takes the next header child.
            mNavHashMap[it.key.toString()] = mNavPosition
            when (it.name) {
                "banner" -> {
                    setBanner(it)
                }
                "imgHot" -> {
                    setImageHot(it)
                }
                "product" -> {
                    // The trailing list component was already built by setLastProduct, so it is
                    // not added again as a header.
                    if (!isLastProductComponent) setProduct(it.key, it)
                }
                "coupon" -> {
                    setCoupon(it)
                }
                "marketing" -> {
                    setMarking(it)
                }
                "magazine" -> {
                    setMagazine(it)
                }
                "clock" -> {
                    setCLockView(it)
                }
                "video" -> { // 视频
                    setVideo(it)
                }
                "groupBuy" -> {//超值拼团
                    setPremiumGroup(it)
                }
                "themeBooth" -> { // 主题专柜
                    setThemeBooth(it)
                }
                "collage" -> { // 拼团
                    setGroupOn(it)
                }
                "commodityActivity" -> { // 秒杀
                    setSecKill(it)
                }
                "navigation" -> {
                    setNavigation(it)
                }
                "pageSwitchNav" -> {
                    // The tab host adds no header, so its key is removed and its position taken
                    // back.
                    setPageSwitchNav(it)
                    mNavHashMap.remove(it.key.toString())
                    mNavPosition--
                }
                "navBarV" -> {
                    setVerticalNavBar(it)
                    // The marker key "navBarV" tells initView's scroll listener that a vertical
                    // bar exists. Both keys get the same fixed value instead of a header index,
                    // and the position is taken back.
                    mNavHashMap["navBarV"] = 19999
                    mNavHashMap[it.key.toString()] = 19999
                    mNavPosition--
                }
                "parallelBanner" -> {
                    setParallelBanner(it)
                }
                "eggMachine" -> {
                    setEggMachine(it)
                }
                else -> {
                    // Unknown component names build nothing and give back their position.
                    mNavHashMap.remove(it.key.toString())
                    mNavPosition--
                }
            }
            mNavPosition++
        }
    }


    /**
     * 提交商品
     */
    internal fun buy(item: SkuDTO, amount: Int, source: Int, entity: GoodsEntity) {
        // Builds a one-item order body for the chosen SKU and sends it for confirmation; the body
        // is kept in commitBody for onCommitResult. The unit price is picked in order. A
        // limited-time buy uses the member or limit price, 0.0 if missing. A dist group-on uses
        // the group SKU's member or sale price and sends the template id. Otherwise members pay
        // memberPrice only when it is above 0. Example: a member with memberPrice 0 and salePrice
        // 59 pays 59.
        val body = GoodsCommitBody()
        val mList = GoodsCommitBody.ItemListBean()
        mList.apply {
            this.amount = amount
            this.skuId = item.id
            this.itemId = item.itemId
            // This sale price is only a starting value; the price picked below replaces it.
            this.price = item.salePrice
            this.sellerId = entity.sellerId ?: ""
        }

        var mPrice: Double
        // mGroupId stays empty unless the dist group-on case applies.
        var mGroupId = ""

        when {
            entity.isLimitTimeBuying == "1" && item.limitTimeBuyingSkuDTO != null -> {
                mPrice = if (KiddoApplication.isMemberUser()) {
                    item.limitTimeBuyingSkuDTO?.limitMemberPrice ?: 0.0
                } else {
                    item.limitTimeBuyingSkuDTO?.limitPrice ?: 0.0
                }

            }

            // Both !! need the group template and the SKU's group prices to be present, otherwise
            // a NullPointerException is thrown.
            entity.isDistGroupon && entity.distGrouponTemplateDTO != null -> {
                mGroupId = entity.distGrouponTemplateDTO!!.id
                mPrice = if (KiddoApplication.isMemberUser()) {
                    item.distGrouponSkuDTO!!.memberPrice
                } else {
                    item.distGrouponSkuDTO!!.salePrice
                }

            }
            else -> {
                mPrice = if (KiddoApplication.isMemberUser() && item.memberPrice > 0) {
                    item.memberPrice
                } else {
                    item.salePrice
                }
            }
        }

        mList.price = mPrice

        body.apply {
            containItems = true
            itemList = listOf(mList)
            this.source = source
            distGrouponTemplateId = mGroupId
        }
        commitBody = body
        mViewModel.goodsCommit(body)
    }


    /**
     * Decides whether the user may see a component. Null groupIds and level are replaced in place
     * with empty values. A component with neither restriction is shown; otherwise both checks must
     * pass. Level passes when the user's gradeCode equals the text of one entry. Group passes when
     * some groupRes record has the same groupId and isInGroup true. Example: level ["2", "3"] with
     * no groupIds gives true for grade "3" and false for grade "1".
     */
    private fun checkIsInUserGroup(data: ComponentData): Boolean {
        /**
         * 验证是否在组，判断是否拥有此组建
         */
        data.formData.groupIds = data.formData.groupIds ?: ""
        data.formData.level = data.formData.level ?: listOf()
        var isInGroup = false
        var isInLevel = false
        if (data.formData.groupIds.isNullOrEmpty() && data.formData.level.isNullOrEmpty()) return true
        /**
         * 客户等级
         */
        isInLevel = if (data.formData.level.isNullOrEmpty()) {
            true
        } else {
            data.formData.level?.forEach {
                if (Setting.userInfo.gradeCode == it.toString()) {
                    isInLevel = true
                }
            }
            isInLevel
        }
        /**
         * 客户分组
         */
        isInGroup = if (data.formData.groupIds.isNullOrEmpty()) {
            true
        } else {
            groupRes.forEach {
                if (it.groupId == data.formData.groupIds && it.isInGroup) {
                    isInGroup = true
                }
            }
            isInGroup
        }
        return isInGroup && isInLevel
    }


    /**
     * Hides the vertical list, head and tail, and gives each a slide-in animation with the
     * left-side flag set to true; showVerBar passes false.
     */
    private fun hideVerBar() {
        requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_slide_top).animation = AnimationUtils.makeInAnimation(requireContext(), true)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).animation = AnimationUtils.makeInAnimation(requireContext(), true)
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).animation = AnimationUtils.makeInAnimation(requireContext(), true)
    }


    /**
     * Uses barColor for the status bar only when it is non-empty and the host MainActivity is on
     * its home tab; otherwise the bar is white. The cast fails if the host is not a MainActivity.
     * Dark status bar text is used either way.
     */
    private fun initBar(barColor: String) {
        val colorText = if (barColor.isNotEmpty() && ((activity as MainActivity).mainIndex == MainActivity.FRAGMENTHOME)) {
            barColor
        } else {
            "#ffffff"
        }
        ImmersionBar.with(this)
            .transparentStatusBar() //透明状态栏，不写默认透明色
            .fitsSystemWindows(true)
            .statusBarColor(colorText)
            .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
            .keyboardEnable(false)
            .init()
    }



    /**
     * Cancels all three countdowns and detaches this fragment from every seckill and group-on
     * LiveData. This is the same clean-up refresh does, without the reload.
     */
    private fun initObservers() {
        timer?.apply {
            cancel()
        }
        timerGroupOn?.apply {
            cancel()
        }
        timerDistGroupOn?.apply {
            cancel()
        }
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


    /**
     * Pull-to-refresh rebuilds the whole page through refresh().
     */
    private fun initSwipe() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            refresh()
        }
    }


    // Page info loaded: keep its name and groups, then request the page layout
    private fun onPageResult(result: ApiResult<PageGeneralBean>) {
        // Page info arrives first. Its release id and page id are joined with "-" for the layout
        // request. On failure the spinner stops: code 7005 gets the empty_low_version view, and
        // any other code gets empty_home_sort. The progress bar is hidden either way.
        if (result.code == 200 && result.data != null) {
            pageName = result.data!!.pageName
            groupRes.addAll(result.data!!.groupRes ?: emptyList())
            mViewModel.homeConfig(
                result.data!!.releasePageDTO.id + "-" + result.data!!.releasePageDTO.pageId,
                result.data!!.releasePageDTO.pageId
            )
            // Only the first fragment reports the released page id, and only to a
            // HomeFatherFragment parent; any other parent is skipped by the safe cast.
            if (mIndex == 0) {
                (parentFragment as? HomeFatherFragment)?.mSecondHistoryPageId =
                    result.data?.releasePageDTO?.id ?: ""
            }
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            if (result.code == 7005) {
                lastAdapter.setEmptyView(R.layout.empty_low_version)
            } else {
                lastAdapter.setEmptyView(R.layout.empty_home_sort)
            }
        }
        requireView().findViewById<ProgressBar>(R.id.progress_home_sort).visibility = View.GONE
    }


    // Page layout loaded: build the components or show the empty view
    private fun onHomeConfigResult(result: ApiResult<HomeConfig>) {
        // The spinner stops whatever the result. A 200 with components sets the page colour, hides
        // the vertical bar parts (setVerticalNavBar shows them again if the page has one) and
        // builds the page. A 200 with no components clears the list. Any other code shows an empty
        // view: 7005 gets empty_low_version, the rest empty_home_sort.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        if (result.code == 200) {
            if (result.data != null && result.data!!.componentData.isNotEmpty()) {
                if (result.data!!.pageColor.isNotEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.layout_home_base)
                        .setBackgroundColor(Color.parseColor(result.data!!.pageColor))
                }
                requireView().findViewById<ImageView>(R.id.iv_slide).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
                // addView always receives a home page; an empty ReleasePageBean stands in when
                // none came.
                result.data!!.homePage = result.data!!.homePage ?: ReleasePageBean()
                addView(result.data!!.componentData, result.data!!.homePage!!)
                return
            }
            lastAdapter.setNewData(null)
            lastAdapter.setEmptyView(R.layout.empty_home_sort)
        } else if (result.code == 7005) {
            lastAdapter.setEmptyView(R.layout.empty_low_version)
        } else {
            lastAdapter.setEmptyView(R.layout.empty_home_sort)
        }
    }


    private fun onProductResult(bean: ProductBean) {
        // refresh clears productMap, so a result for a key not registered by the current build is
        // dropped.
        productMap[bean.key]?.setNewData(bean.data)
    }


    // One page of goods loaded: replace on the first page, append otherwise
    private fun onGoodsListResult(list: List<GoodsEntity>?) {
        // A finishing activity drops the result. An empty or null page ends load-more, and on page
        // 1 it also clears the list. Example: curPage 3 with 10 items appends them and keeps
        // load-more going; curPage 3 with none stops it.
        if (activity?.isFinishing == true) {
            return
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        if (!list.isNullOrEmpty()) {
            if (curPage == 1) {
                lastAdapter.setNewData(list)
            } else {
                lastAdapter.addData(list)
            }
            // loadMoreComplete lets the adapter ask for the next page when the user reaches the
            // end again.
            lastAdapter.loadMoreComplete()
        } else {
            lastAdapter.loadMoreEnd()
            if (curPage == 1) {
                lastAdapter.setNewData(null)
            }
        }
    }


    /**
     * Opens the SKU picker for the item fetched by getGoodsDetailById. fromType is 14 for a dist
     * group-on item, else 1. buyType is 5 when borderType is "2" or "3". Otherwise it is 6 for
     * itemType "4", 7 for a dist group-on, else 0. Example: borderType "1" with itemType "4" gives
     * 6. A null entity throws at the first line.
     */
    private fun showSkuDialog(entity: GoodsEntity?) {
        val fromType = if (entity!!.isDistGroupon) 14 else 1
        val buyType = if (entity.borderType != "2" && entity.borderType != "3") {
            if (entity.itemType == "4") 6 else if (entity.isDistGroupon) 7 else 0
        } else {
            5
        }
        mSkuDialog = SkuDialog.newInstance(entity, SkuMap(LinkedHashMap()), false, fromType)
        mSkuDialog?.onSkuTodoClickListener = HomeSortChildSkuListener(this, buyType, entity)
        mSkuDialog?.show(childFragmentManager, "SKU")
    }


    private fun onCouponResult(entity: DynamicCouponEntity) {
        // Coupons reach only a row that setCoupon registered in the current build; refresh clears
        // couponMap, so late results for old keys are dropped.
        if (couponMap[entity.key] != null) {
            refreshCoupon(couponMap[entity.key]!!, entity)
        }
    }


    private fun onAddCartResult(result: ApiResult<*>) {
        // The SKU picker closes on success and on failure. Success also posts
        // RefreshShoppingCart(true) on the event bus; failure shows the server message.
        if (result.code == 200) {
            mSkuDialog?.dismiss()
            ToastUtil.showShortToast("加入购物车成功")
            EventBusUtil.post(RefreshShoppingCart(true))
        } else {
            mSkuDialog?.dismiss()
            ToastUtil.showShortToast(result.message)
        }
    }


    // A confirmed order preview opens the order page with the body that was sent.
    private fun onCommitResult(result: ApiResult<OrderConformBean>) {
        // The order page opens only if buy has set commitBody. The body's source is passed again
        // as a separate argument.
        if (result.code == 200 && commitBody != null) {
            PlaceOrderActivity.open(requireContext(), commitBody!!, commitBody!!.source)
        } else {
            ToastUtil.showShortToast(result.message)
        }
    }


    // The switch bar floats (ll_nav shown) once the page scrolls past where ll_nav_switch sits.
    private fun onScrollViewChanged(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // While the inline bar is hidden, the floating bar stays hidden too, whatever the scroll.
        val navSwitch = requireView().findViewById<LinearLayout>(R.id.ll_nav_switch)
        requireView().findViewById<LinearLayout>(R.id.ll_nav).visibility =
            if (navSwitch.visibility == View.VISIBLE && scrollY >= navSwitch.top) View.VISIBLE else View.GONE
    }


    // A decorated link: a web address opens in the web page, any other link goes by its type to
    // its target.
    private fun pageLinkTo(
        linkType: String?, targetId: String?, targetUrl: String?, componentsParam: String?,
        resId: String?, resName: String?, resType: String?
    ) {
        if (!targetUrl.isNullOrEmpty()) {
            WebViewActivity.open(requireContext(), resName ?: "", targetUrl)
        } else {
            requireContext().toNextPage(linkType ?: "", targetId ?: "", pageSource = "decoration")
        }
    }


    // Guests are sent to login, others open the flow link
    private fun onFlowClick(bean: HomeFlowBean) {
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(requireContext(), true)
        } else {
            WebViewActivity.open(requireContext(), bean.link, true, bean.link, eventType = bean.type)
        }
    }


    /**
     * Rebuilds the page. The countdowns are cancelled so they cannot fire refresh again, and
     * paging and the per-key maps are reset. The seckill and group-on observers are removed
     * because the next addView registers them anew; without this, each rebuild would add another
     * observer to every such LiveData. Page info is then requested again. The observers set up in
     * initView stay in place.
     */
    private fun refresh() {
        timer?.let {
            timer?.cancel()
        }
        timerGroupOn?.let {
            timerGroupOn?.cancel()
        }
        timerDistGroupOn?.let {
            timerDistGroupOn?.cancel()
        }

        curPage = 1
        productMap.clear()
        couponMap.clear()
        mNavHashMap.clear()
        mNavPosition = 0
        // view!! throws if the view is gone.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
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

        mViewModel.preConfig(mHomeId)
        if (mIndex == 0) {
            mViewModel.homeFlowConfig()
        }
    }


    /**
     * Requests page curPage of the trailing list with the component's item ids, categories and
     * recommend template; the goodsListLast observer then passes the result to onGoodsListResult.
     * The request waits 4000 ms on a Handler, both for the first page and for each load-more.
     * curPage is read when the body is built, not when it is sent.
     */
    private fun loadLastProduct(data: ComponentData) {
        val requestBody = GoodsRequestBody().apply {
            condition = GoodsRequestBody.ConditionBean()
            condition.needResources = true
            itemIdOrList = data.formData.itemIds
            categoryIdOrList = data.formData.categoryIds

            pageSize = PAGE_SIZE
            currentPage = curPage
            sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
            recommendTemplateId = data.formData.recommendTemplateId
        }
        Handler().postDelayed({
            mViewModel.goodsListLast(requestBody, data.formData)
        }, 4000)
    }


    /**
     * Adds an empty row as a header now and requests the coupon details for its key.
     * onCouponResult fills the row later through refreshCoupon. A component without items adds
     * nothing.
     */
    private fun setCoupon(data: ComponentData) {
        if (data.formData.subData.isNullOrEmpty()) {
            return
        }
        val linearLayout = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        couponMap[data.key] = linearLayout
        mViewModel.queryCouponsDetails(data.key, data.formData)
        lastAdapter.addHeaderView(linearLayout)
    }


    /**
     * Rebuilds the coupon row. Horizontal rows share the screen width equally and keep each
     * image's ratio: 1080 px and 3 coupons give 360 px each, and a 300 × 200 image becomes 200 /
     * (300 / 360) = 240 px tall. Without a height an image is 80 px tall; with a height but no
     * width, the height is used as is. Vertical rows use the full width and fall back to 80 px if
     * either size is missing.
     */
    private fun refreshCoupon(linearLayout: LinearLayout, entity: DynamicCouponEntity) {
        linearLayout.removeAllViews()
        val coupon = entity.coupon
        if (entity.layout == "horizontal") {
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val imgWidth = Util.getScreenWidth(requireContext()) / coupon.size
            coupon.forEach {
                val imgHeight = (if (it.sub.imgHeight.isNullOrEmpty()) 80
                else if (it.sub.imgWidth.isNullOrEmpty()) it.sub.imgHeight.toFloat()
                else (it.sub.imgHeight.toFloat() / (it.sub.imgWidth.toFloat() / imgWidth))).toInt()
                linearLayout.addView(ImageView(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setCouponImage(it.entity, it.sub, this)
                })
            }
        } else {
            linearLayout.orientation = LinearLayout.VERTICAL
            coupon.forEach {
                val imgWidth = Util.getScreenWidth(requireContext())
                val imgHeight = (if (it.sub.imgHeight.isNullOrEmpty() || it.sub.imgWidth.isNullOrEmpty()) 80
                else (it.sub.imgHeight.toFloat() / (it.sub.imgWidth.toFloat() / imgWidth))).toInt()
                linearLayout.addView(ImageView(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
                    scaleType = ImageView.ScaleType.FIT_XY
                    setCouponImage(it.entity, it.sub, this)
                })
            }
        }
    }


    /**
     * Picks the image by stock, which is totalNum minus receiveTotalNum. Guests see url while
     * stock remains, else robbedUrl. Signed-in users see url when there is no coupon record. With
     * a record and stock left they see receivedUrl or url depending on isReceive, otherwise
     * robbedUrl. Example: total 100 with 100 taken gives robbedUrl.
     */
    private fun setCouponImage(entity: CouponEntity?, data: SubData, imageView: ImageView) {
        GlideImageLoader.displayImage(
            requireContext(),
            when {
                KiddoApplication.isGuest() -> if (entity != null && entity.totalNum - entity.receiveTotalNum > 0) data.url else data.robbedUrl
                entity == null -> data.url
                entity.totalNum - entity.receiveTotalNum > 0 -> if (entity.isReceive) data.receivedUrl else data.url
                else -> data.robbedUrl
            },
            imageView
        )
        // A guest tap with stock left logs the click and opens login; with no stock nothing
        // happens. A signed-in tap logs the click and calls receiveCoupon. For an already received
        // coupon both callbacks do nothing; otherwise success shows receivedUrl and failure shows
        // robbedUrl.
        imageView.setOnClickListener {
            if (KiddoApplication.isGuest()) {
                if (entity != null && entity.totalNum - entity.receiveTotalNum > 0) {
                    UmengUtils.clickCouponComponent(requireContext(), mHomeId, pageName, "", entity.id)
                    PhoneLoginActivity.open(requireContext(), true)
                }
            } else if (entity != null) {
                UmengUtils.clickCouponComponent(requireContext(), mHomeId, pageName, "", entity.id)
                if (entity.isReceive) {
                    mViewModel.receiveCoupon(entity.id, { }, { })
                } else {
                    mViewModel.receiveCoupon(entity.id, {
                        GlideImageLoader.displayImage(requireContext(), data.receivedUrl, imageView)
                    }, {
                        GlideImageLoader.displayImage(requireContext(), data.robbedUrl, imageView)
                    })
                }
            }
        }
    }


    /**
     * Plain carousel header with a dot indicator. Height follows the first item's ratio, else
     * 600/750 of the screen width. Example: a 1080 px screen with a 750 × 300 item gives 432 px,
     * and with no sizes 864 px. Clicks log the carousel and go to the item's type and params.
     */
    private fun setBanner(data: ComponentData) {
        val list: List<SubData> = data.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(requireContext())
        val screenWidth = Util.getScreenWidth(activity)
        val imageHeight = if (list.isEmpty() || list[0].imgHeight.isNullOrEmpty() || list[0].imgWidth.isNullOrEmpty()) screenWidth * 600 / 750
        else list[0].imgHeight.toFloat() * screenWidth / list[0].imgWidth.toFloat()

        banner.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            imageHeight.toInt()
        )
        val adapter = TopBannerAdapter(context, list)
        adapter.setOnBannerListener { data1, _ ->
            UmengUtils.clickDynamicCarousel(
                requireContext(),
                mHomeId,
                pageName,
                data.formData.remark.toString()
            )
            requireContext().toNextPage(
                data1.type ?: "",
                data1.params ?: "",
                pageSource = "decoration"
            )
        }
        adapter.setImgWidthHeight(screenWidth, imageHeight.toInt())
        banner.setAdapter(adapter)
        banner.setIndicator(RectangleIndicator(context))
        banner.setIndicatorHeight(BannerUtils.dp2px(6.0f))
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(6.0f))
        banner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.white))
        banner.setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.color_orange))
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(6.0f))
        banner.setIndicatorRadius(BannerUtils.dp2px(10.0f))
        banner.setIndicatorSpace(BannerUtils.dp2px(5.0f))
        // A positive interval is turned from seconds into milliseconds for the loop; 0 or less
        // turns auto-loop off.
        if (data.formData.interval > 0) {
            banner.isAutoLoop(true)
            banner.setLoopTime(data.formData.interval * 1000L)
            banner.start()
        } else {
            banner.isAutoLoop(false)
        }
        lastAdapter.addHeaderView(banner)
    }


    /**
     * Clock header. Its listener gets an index into subData, whose type and params pick the
     * destination. The control is kept for onDestroy.
     */
    private fun setCLockView(data: ComponentData) {
        val headerView = LayoutInflater.from(requireContext()).inflate(R.layout.framelayout_clock, null, false)
        val cLockControl = CLockControl(requireContext(), headerView, data)
        cLockControl.setListener {
            UmengUtils.clickClockComponent(
                requireContext(),
                mHomeId,
                pageName,
                data.formData?.remark.toString()
            )
            requireContext().toNextPage(
                data.formData?.subData?.get(it)?.type ?: "",
                data.formData?.subData?.get(it)?.params ?: "",
                pageSource = "decoration"
            )
        }
        lastAdapter.addHeaderView(headerView)
        cLockControlList.add(cLockControl)
    }

    /**
     * Resets the egg machine control list and binds a plain body adapter.
     */
    override fun initData() {
        eggMachineControlList = mutableListOf()
        setFakeProduct()
    }


    fun initListeners() {
    }


    /**
     * Egg machine header with the same click handling as the clock; the control is kept for
     * onDestroy.
     */
    private fun setEggMachine(data: ComponentData) {
        val mEggView = LayoutInflater.from(requireContext())
            .inflate(R.layout.container_egg_machine, null, false)
        val eggMachineControl = EggMachineControl(requireContext(), mEggView, data)
        eggMachineControl.setListener {
            //组件采集
            UmengUtils.clickEggMachineComponent(
                requireContext(),
                mHomeId,
                pageName,
                data?.formData?.remark.toString()
            )
            val type = data?.formData?.subData?.get(it)?.type ?: ""
            val params = data?.formData?.subData?.get(it)?.params ?: ""
            requireContext().toNextPage(type, params, pageSource = "decoration")
        }
        eggMachineControlList.add(eggMachineControl)
        lastAdapter.addHeaderView(mEggView)
    }


    /**
     * Binds a plain HomeAdapter over mDatas, with a vertical layout and no load-more, to hold the
     * headers when the page has no trailing product list. requireView throws if this runs before
     * the view exists.
     */
    private fun setFakeProduct() {
        val manager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager = manager
        lastAdapter = HomeAdapter(requireContext(), mDatas)
        lastAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_home))
        requireView().findViewById<RecyclerView>(R.id.recycler_home).adapter = lastAdapter
    }


    private fun setGroupOn(data: ComponentData) {
        // Only the "horizontal" and "vertical" layouts build a block; any other layout adds no
        // header.
        when (data.formData.layout) {
            "horizontal" -> {
                setHorizontalGroupOn(data)
            }
            "vertical" -> {
                setVerticalGroupOn(data)
            }
        }
    }


    /**
     * 横排拼团块
     */
    private fun setHorizontalGroupOn(data: ComponentData) {
        // Horizontal group-on header: a date strip over a horizontal goods list. The date-list
        // observer is given the same values that bindHorizontalGroupOn takes. The first load
        // therefore fills the dates, starts the countdown and fetches the first date's goods.
        // Nothing is built when no collage ids are configured.
        val collageIds = mutableListOf<String>()
        data.formData.subData?.forEach {
            collageIds.add(it.collageId)
        }
        if (collageIds.size <= 0) {
            return
        } else {
            LayoutInflater.from(requireContext()).inflate(
                R.layout.container_group_order_horizontal, null, false
            ).run {
                lastAdapter.addHeaderView(this)
                val mTvGroupTime = findViewById<TextView>(R.id.tv_time_countdown)

                //goodHeight = (screenWidth - flexible_space - between_space - recycle_space) / good_size

                val goodHeight = (requireActivity().windowManager.defaultDisplay.width - 165) / 3
                // Example: a 1080 px screen gives (1080 − 165) / 3 = 305 px per date cell.
                val dateAdapter = GroupOnDateAdapter(requireContext(), true, goodHeight.toFloat())
                dateAdapter.setDataList(arrayListOf())
                val mRvDate = findViewById<RecyclerView>(R.id.rv_group_on_date)
                mRvDate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_f5))
                mRvDate.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                mRvDate.adapter = dateAdapter

                val mRvHorGood = findViewById<RecyclerView>(R.id.rv_group_on_hor_good)
                mRvHorGood.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                val goodHorAdapter = GroupOnHorizontalAdapter(ArrayList(), data, mHomeId, pageName)
                mRvHorGood.adapter = goodHorAdapter
                // The start and end are boxed so that the observer and the click listener below
                // share and update the same selected window.
                val startTime = Ref.LongRef()
                val endTime = Ref.LongRef()
                mViewModel.groupOnListHor.observe(this@HomeSortChildFragment, HomeSortDataObserver(dateAdapter, this, startTime, endTime, this@HomeSortChildFragment, mTvGroupTime, collageIds, goodHorAdapter))

                mViewModel.groupOnGoodsHor.observe(this@HomeSortChildFragment) {
                    it?.run {
                        goodHorAdapter.setNewData(it)
                    }
                }

                mViewModel.queryHorGroupOn(GroupOnRequestBody(collageIds))

                dateAdapter.setOnGroupOnDateClickListener(object : GroupOnDateAdapter.GroupOnDateClickListener{
                    // A date click switches the window and restarts the group-on countdown. It
                    // then fetches that date's goods by position in collageIds, which the first
                    // load refilled with date record ids.
                    override fun onDateClick(position: Int, startAt: Long, endAt: Long) {
                        startTime.element = startAt
                        endTime.element = endAt
                        val state = DateUtils.isBetweenTime(startTime.element, endTime.element)
                        startGroupOnCountdown(
                            mTvGroupTime, startAt, endAt,
                            if (state) {
                                //活动中
                                endAt - System.currentTimeMillis()
                            } else {
                                //未开始
                                startAt - System.currentTimeMillis()
                            }
                        )
                        mViewModel.queryHorGroupOnGoods(collageIds[position])
                    }
                })
            }
        }
    }


    /**
     * 横排秒杀块
     */
    private fun setHorizontalSecKill(data: ComponentData) {
        // Horizontal seckill header, built like the horizontal group-on block, but it counts down
        // through startCount and uses commodity ids. Nothing is built when no ids are configured.
        val commodityIds = mutableListOf<String>()
        data.formData.subData?.forEach {
            commodityIds.add(it.commodityId)
        }

        if (commodityIds.size <= 0) {
            return
        } else {
            LayoutInflater.from(requireContext()).inflate(
                R.layout.container_sec_kill_horizontal, null, false
            ).run {
                lastAdapter.addHeaderView(this)
                val mTvSecKillTime = findViewById<TextView>(R.id.tv_time_countdown)

                val dateAdapter = SecKillDateAdapter(requireContext())
                dateAdapter.setDataList(arrayListOf())
                val mRvDate = findViewById<RecyclerView>(R.id.rv_sec_kill_date)
                mRvDate.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.color_f5))
                mRvDate.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                mRvDate.adapter = dateAdapter

                val mRvHorGood = findViewById<RecyclerView>(R.id.rv_sec_kill_hor_good)
                mRvHorGood.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                val goodHorAdapter = SecKillHorizontalAdapter(ArrayList(), data, mHomeId, pageName)
                mRvHorGood.adapter = goodHorAdapter
                val startTime = Ref.LongRef()
                val endTime = Ref.LongRef()
                mViewModel.secKillListHor.observe(this@HomeSortChildFragment, SecKillHorizontalSortChildObserver(this, dateAdapter, startTime, endTime, this@HomeSortChildFragment, mTvSecKillTime, commodityIds, goodHorAdapter))

                mViewModel.secKillGoodsHor.observe(this@HomeSortChildFragment) {
                    it?.run {
                        goodHorAdapter.setNewData(it)
                    }
                }

                mViewModel.queryHorSecKill(SecKillRequestBody(commodityIds))

                dateAdapter.setOnSecKillDateClickListener(object : SecKillDateAdapter.SecKillDateClickListener{
                    // A date click selects that slot: a new window, a countdown to its end if it
                    // is running or to its start if not, and the goods for commodityIds[position].
                    override fun onDateClick(position: Int, startAt: Long, endAt: Long) {
                        startTime.element = startAt
                        endTime.element = endAt
                        val state = DateUtils.isBetweenTime(startTime.element, endTime.element)
                        startCount(
                            mTvSecKillTime, startAt, endAt,
                            if (state) {
                                //活动中
                                endAt - System.currentTimeMillis()
                            } else {
                                //未开始
                                startAt - System.currentTimeMillis()
                            }
                        )
                        mViewModel.queryHorSekKillGoods(commodityIds[position])
                    }
                })
            }
        }
    }


    /**
     * Hot-area image header. Its listener gets an index into areaData, whose type and val pick the
     * destination.
     */
    private fun setImageHot(data: ComponentData) {
        val mImageHotView: View = LayoutInflater.from(requireContext())
            .inflate(R.layout.framelayout_image_hot, null, false)
        val imgHotControl = ImgHotControl(requireContext(), mImageHotView, data)
        imgHotControl.setListener {
            //区域点击统计
            UmengUtils.clickHotSpotComponent(
                requireContext(), mHomeId, pageName,
                data?.formData?.remark.toString()
            )
            val type = data?.formData?.areaData?.get(it)?.type ?: ""
            val value = data?.formData?.areaData?.get(it)?.`val` ?: ""
            requireContext().toNextPage(type, value, pageSource = "decoration")
        }
        lastAdapter.addHeaderView(mImageHotView)
    }

    // When the user is outside the component's group, the list is not built: a plain adapter
    // takes the headers instead, as for a page without a trailing list.
    private fun setLastProduct(data: ComponentData) {
        // Builds the paged trailing list. The layout manager follows the layout (two columns for
        // twoline), and a new adapter is made over mDatas. Its cart button fetches goods detail
        // for the SKU picker, item clicks open the detail page, and load-more asks for the next
        // page. The first page is requested at the end.
        if (!checkIsInUserGroup(data)) {
            setFakeProduct()
            return
        }
        val mLayoutManager: LinearLayoutManager = when (data.formData.layout) {
            "oneline" -> {
                LinearLayoutManager(requireContext())
            }

            "twoline" -> {
                GridLayoutManager(requireContext(), 2)
            }

            "scroll" -> {
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }

            "newoneline" -> {
                LinearLayoutManager(requireContext())
            }

            else -> {
                LinearLayoutManager(requireContext())
            }
        }
        mLayoutManager.isSmoothScrollbarEnabled = true
        mLayoutManager.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_home).setHasFixedSize(true)
        // Nested scrolling is off so that the outer scroll_view does the scrolling.
        requireView().findViewById<RecyclerView>(R.id.recycler_home).isNestedScrollingEnabled = false
        if (data.formData.backgroundColor.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recycler_home).setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        }
        when (data.formData.layout) {
            "oneline" -> {
                lastAdapter = HomeAdapter(requireContext(), mDatas)
                (lastAdapter as HomeAdapter).setOnCartClickListener(object :
                    HomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            "twoline" -> {
                lastAdapter = HomeAdapter2Lines(requireContext(), mDatas)
                (lastAdapter as HomeAdapter2Lines).setOnCartClickListener(object :
                    HomeAdapter2Lines.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            "scroll" -> {
                lastAdapter = HomeHorizontalAdapter(requireContext(), mDatas)
                (lastAdapter as HomeHorizontalAdapter).onCartClickListener = (object :
                    HomeHorizontalAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            "newoneline" -> {
                lastAdapter = NewHomeAdapter(requireContext(), mDatas)
                (lastAdapter as NewHomeAdapter).setOnCartClickListener(object :
                    NewHomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            else -> {
                lastAdapter = HomeAdapter(requireContext(), mDatas)
                (lastAdapter as HomeAdapter).setOnCartClickListener(object :
                    HomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }
        }

        // pageFrom tells the detail page whether the list came from a recommend template.
        lastAdapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            val goodsId = (adapter.data[position] as GoodsEntity).id
            intent.putExtra("enterPath", "装修页进入")
            intent.putExtra("goodsId", goodsId)
            if (data.formData.recommendTemplateId.isNullOrEmpty()) {
                intent.putExtra("pageFrom", "decoration")
            } else {
                intent.putExtra("pageFrom", "recomennd_page")
            }
            startActivity(intent)
        }

        lastAdapter.setEnableLoadMore(true)
        // disableLoadMoreIfNotFullPage works on the RecyclerView bound by bindToRecyclerView, so
        // the binding comes first.
        lastAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_home))
        lastAdapter.disableLoadMoreIfNotFullPage()
        // Each load-more raises curPage before asking, so onGoodsListResult appends the next
        // result instead of replacing the list.
        lastAdapter.setOnLoadMoreListener({
            curPage += 1
            loadLastProduct(data)
        }, requireView().findViewById<RecyclerView>(R.id.recycler_home))
        lastAdapter.openLoadAnimation()
        requireView().findViewById<RecyclerView>(R.id.recycler_home).adapter = lastAdapter
        loadLastProduct(data)
    }


    /**
     * Magazine header: a ViewPager2 with a depth transform over the items. It is sized like the
     * banners, with 600/750 of the width when the first item has no size.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setMagazine(data: ComponentData) {
        val imgs: List<SubData> = data.formData.subData
        val width = Util.getScreenWidth(activity)
        val height = if (imgs.isEmpty() || TextUtils.isEmpty(imgs[0].imgHeight) || TextUtils.isEmpty(
                imgs[0].imgWidth
            )
        ) {
            600 * width / 750
        } else {
            width * imgs[0].imgHeight.toFloat() / imgs[0].imgWidth.toFloat()
        }
        val mViewPager = ViewPager2(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height.toInt()
            )
            setPageTransformer(DepthPageTransformer())
        }
        val mHomeVpAdapter = FlipPagerAdapter(requireContext(), imgs).apply {
            setOnItemClickListener { event ->
                // Only a finger lifting counts as a tap, on the page shown.
                if (event.action != MotionEvent.ACTION_UP) return@setOnItemClickListener
                // The tapped item is the page shown, so its position comes from currentItem.
                val position = mViewPager.currentItem
                UmengUtils.clickMarketingStand(
                    requireContext(),
                    mHomeId,
                    pageName,
                    data.formData.remark.toString()
                )
                requireContext().toNextPage(
                    imgs[position].type ?: "",
                    imgs[position].params ?: "",
                    pageSource = "decoration"
                )
            }
        }
        mViewPager.adapter = mHomeVpAdapter
        lastAdapter.addHeaderView(mViewPager)
    }


    /**
     * Row of marketing images. spaceBetween lays them side by side with equal widths; any other
     * layout stacks them at full width. Heights keep each image's ratio, with an 80 px fallback as
     * in refreshCoupon. Images decode as RGB_565 at 60% of the view size: a 540 × 300 view loads
     * 324 × 180. Without items nothing is added.
     */
    private fun setMarking(data: ComponentData) {
        val rm = DecodeFormat.PREFER_RGB_565
        val imgs: List<SubData> = data.formData.subData
        val direction = data.formData.layout
        val linearLayout = LinearLayout(requireContext())
        if (imgs != null && imgs.isNotEmpty()) {
            linearLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (direction == "spaceBetween") {
                linearLayout.orientation = LinearLayout.HORIZONTAL
                val width = Util.getScreenWidth(requireContext()) / imgs.size
                for (item in imgs) {
                    val imgView = ImageView(requireContext())
                    val imgHeight =
                        if (TextUtils.isEmpty(item.imgHeight)) {
                            80
                        } else if (TextUtils.isEmpty(item.imgWidth)) {
                            item.imgHeight.toFloat()
                        } else {
                            // Example: a width of 540 and a 600 × 400 image give 400 / (600 / 540)
                            // = 360 px.
                            item.imgHeight.toFloat() / (item.imgWidth.toFloat() / width)
                        }
                    val layoutParams =
                        LinearLayout.LayoutParams(width, imgHeight.toInt())
                    imgView.layoutParams = layoutParams
                    imgView.scaleType = ImageView.ScaleType.FIT_XY
                    imgView.setOnClickListener {
                        UmengUtils.clickMarketingStand(
                            requireContext(),
                            mHomeId,
                            pageName,
                            data.formData.remark.toString()
                        )
                        requireContext().toNextPage(
                            item.type ?: "",
                            item.params ?: "", pageSource = "decoration"
                        )
                    }
                    Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(item.url))
                        .format(rm)
                        .override(width / 10 * 6, imgHeight.toInt() / 10 * 6)
                        .into(imgView)
                    linearLayout.addView(imgView)
                }
            } else {
                linearLayout.orientation = LinearLayout.VERTICAL
                for (item in imgs) {
                    val width = Util.getScreenWidth(requireContext())
                    val imgHeight =
                        if (TextUtils.isEmpty(item.imgHeight) || TextUtils.isEmpty(item.imgWidth)) {
                            80
                        } else {
                            item.imgHeight.toFloat() / (item.imgWidth.toFloat() / width)
                        }
                    val imgView = ImageView(requireContext())
                    val layoutParams = LinearLayout.LayoutParams(width, imgHeight.toInt())
                    imgView.layoutParams = layoutParams
                    imgView.scaleType = ImageView.ScaleType.FIT_XY
                    imgView.setOnClickListener {
                        UmengUtils.clickMarketingStand(
                            requireContext(),
                            mHomeId,
                            pageName,
                            data.formData.remark.toString()
                        )
                        requireContext().toNextPage(
                            item.type ?: "",
                            item.params ?: "",
                            pageSource = "decoration"
                        )
                    }
                    Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(item.url))
                        .format(rm)
                        .override(width / 10 * 6, imgHeight.toInt() / 10 * 6)
                        .into(imgView)
                    linearLayout.addView(imgView)
                }
            }
            lastAdapter.addHeaderView(linearLayout)
        }
    }


    /**
     * 设置拼团
     */
    private fun setPremiumGroup(data: ComponentData) {
        // Premium group-on header: dates over a vertical goods list. The configured groupIds start
        // the query. The date observer is given bindPremiumGroupOn's arguments, so the first load
        // selects the first date and fetches its goods. Nothing is built without ids.
        val collageId = ArrayList<String>()
        data.formData.subData.forEach {
            collageId.add(it.groupId)
        }
        if (collageId.size <= 0) {
            return
        }

        val premiumGroup = LayoutInflater.from(requireContext()).inflate(R.layout.container_premium_group_vertical, null, false)
        lastAdapter.addHeaderView(premiumGroup)
        // Date cells are a third of the screen width minus 80 px: 1080 px gives 333 px.
        val groupOnDateAdapter = DistGroupOnDateAdapter(requireContext(), false, ((requireActivity().windowManager.defaultDisplay.width - 80) / 3).toFloat())
        groupOnDateAdapter.setDataList(ArrayList(), 0)
        premiumGroup.findViewById<RecyclerView>(R.id.rv_premium_group_on_date).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = groupOnDateAdapter
        }
        val goodVerAdapter = PremiumGroupOnVerticalAdapter(ArrayList(), data, mHomeId, pageName)
        premiumGroup.findViewById<RecyclerView>(R.id.rv_premium_group_on_ver_good).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = goodVerAdapter

        }
        val tvTime = premiumGroup.findViewById<TextView>(R.id.tv_time_countdown)
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        mViewModel.groupDistOnListVer.observe(this, PremiumGroupOnSortChildObserver(groupOnDateAdapter, premiumGroup, startTime, endTime, this, tvTime, collageId, goodVerAdapter))
        // Each delivered good is given the selected window's start and end before it is shown; a
        // null delivery is ignored.
        mViewModel.groupDistOnGoodsVer.observe(this) { goods ->
            goods?.apply {
                this.forEach {
                    it.startTime = startTime.element
                    it.endTime = endTime.element
                }
                goodVerAdapter.setNewData(this)
            }
        }
        mViewModel.queryDistVerGroupOn(GroupOnRequestBody(collageId))
        groupOnDateAdapter.setOnGroupOnDateClickListener(object : DistGroupOnDateAdapter.GroupOnDateClickListener {
            // A date click moves the window, restarts the dist group-on countdown and fetches that
            // date's goods by position in collageId.
            override fun onDateClick(position: Int, start: Long, end: Long) {
                startTime.element = start
                endTime.element = end
                val betweenTime = DateUtils.isBetweenTime(startTime.element, endTime.element)
                startDistGroupOnCountdown(tvTime, startTime.element, endTime.element,
                        if (betweenTime) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis())
                goodVerAdapter.setLimitId(collageId[position])
                goodVerAdapter.setNewData(ArrayList())
                mViewModel.queryVerSeDistGroupOnGoods(collageId[position])
            }
        })
        goodVerAdapter.setOnGroupOnOnClickListener(object : PremiumGroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            // Status "1" sets a reminder and "2" cancels it; other values do nothing.
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                if (status == "1") {
                    mViewModel.addDistGroupOnRemind(itemId, limitId)
                } else if (status == "2") {
                    mViewModel.cancelDistGroupOnRemind(itemId, limitId)
                }
            }

            // Buying fetches goods detail; the goodsDetail observer then opens the SKU picker.
            override fun onBtnToBuy(itemId: String, limitId: String) {
                mViewModel.getGoodsDetailById(itemId)
            }
        })
    }


    /**
     * 设置商品组件
     */
    private fun setProduct(key: Int, data: ComponentData) {
        // Header for a product component that is not the trailing list: its own RecyclerView
        // inside a ConstraintLayout, with an optional background image behind it. The adapter is
        // stored under the component key, and page 1 of its goods is requested with that key, so
        // onProductResult can fill it.
        val formData = data.formData
        val recyclerView =  RecyclerView(this.requireContext()).apply {
            id=View.generateViewId()
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        when (formData.layout) {
            "oneline" -> recyclerView.layoutManager = LinearLayoutManager(requireContext())
            "twoline" -> recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
            "scroll" -> recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            "newoneline" -> recyclerView.layoutManager = LinearLayoutManager(requireContext())
            else -> recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }

        val goodsAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
        goodsAdapter = when (formData.layout) {
            "oneline" -> HomeAdapter(requireContext(), ArrayList())
            "twoline" -> HomeAdapter2Lines(requireContext(), ArrayList())
            "scroll" -> HomeHorizontalAdapter(requireContext(), mDatas)
            "newoneline" -> NewHomeAdapter(requireContext(), ArrayList())
            else -> HomeAdapter(requireContext(), ArrayList())
        }
        when (formData.layout) {
            "oneline" -> (goodsAdapter as HomeAdapter).setOnCartClickListener(object : HomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }

            })
            "twoline" -> (goodsAdapter as HomeAdapter2Lines).setOnCartClickListener(object : HomeAdapter2Lines.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
            "scroll" -> (goodsAdapter as HomeHorizontalAdapter).onCartClickListener = (object : HomeHorizontalAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
            "newoneline" -> (goodsAdapter as NewHomeAdapter).setOnCartClickListener(object : NewHomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                }
            })
            else -> (goodsAdapter as HomeAdapter).setOnCartClickListener(object : HomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
        }
        goodsAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.data[position] as GoodsEntity
            val pg = entity.id
            val intent = Intent(activity, GoodsDetailActivity::class.java)//跳转页面
            intent.putExtra("enterPath", "装修页进入")
            intent.putExtra("goodsId", pg)
            intent.putExtra("pageFrom", if (data.formData.recommendTemplateId.isNullOrEmpty()) "decoration" else "recomennd_page")
            UmengUtils.clickItemListComponent(requireContext(), mHomeId, pageName, "${data.formData.remark}", pg)
            startActivity(intent)
        }
        recyclerView.adapter = goodsAdapter

        // The adapter is registered before the request, so the result finds it unless refresh
        // clears the map first.
        productMap[key] = goodsAdapter
        val padding = Util.dp2px(requireContext(), 5f)
        recyclerView.setPadding(padding, 0, padding, Util.dp2px(requireContext(), 10f))

        //背景图片
        val goodsBgImg = ImageView(requireContext()).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.FIT_XY
        }

        // A background image is drawn behind the list; otherwise a background colour is set on the
        // list itself.
        if (formData.backgroundImage.isNotEmpty()) {
            Glide.with(requireActivity()).load(formData.backgroundImage).into(goodsBgImg)
        } else if (formData.backgroundColor.isNotEmpty()) {
            recyclerView.setBackgroundColor(Color.parseColor(formData.backgroundColor))
        }

        val constraintParent = ConstraintLayout(this.requireContext()).apply { layoutParams = (ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)) }

        val imgParams: ConstraintLayout.LayoutParams? = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        val goodsLayoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            topToTop = constraintParent.id
            leftToLeft = constraintParent.id
        }
        recyclerView.layoutParams = goodsLayoutParams

        // The image is tied to all four edges of the list, so it covers the list's area.
        imgParams?.apply {
            leftToLeft = recyclerView.id
            rightToRight = recyclerView.id
            topToTop = recyclerView.id
            bottomToBottom = recyclerView.id
        }
        goodsBgImg.layoutParams = imgParams
        constraintParent.apply {
            addView(goodsBgImg)
            addView(recyclerView)
        }

        lastAdapter.addHeaderView(constraintParent)
        val bodyParams = GoodsRequestBody()
        bodyParams.condition = GoodsRequestBody.ConditionBean()
        bodyParams.condition.needResources = true
        bodyParams.itemIdOrList = formData.itemIds
        bodyParams.categoryIdOrList = formData.categoryIds
        bodyParams.pageSize = PAGE_SIZE
        bodyParams.currentPage = 1
        bodyParams.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
        bodyParams.recommendTemplateId = formData.recommendTemplateId
        mViewModel.goodsListKey(bodyParams, key, formData)
    }


    /**
     * 设置秒杀
     */
    private fun setSecKill(data: ComponentData) {
        // Other layouts build nothing.
        when (data.formData.layout) {
            "horizontal" -> setHorizontalSecKill(data)
            "vertical" -> setVerticalSecKill(data)
        }
    }


    /**
     * Stores the top bar colour (white if none) and whether to fit the system window (only when
     * there is no background image). It then posts EventHomeConfig(true) on the default EventBus.
     */
    private fun setTopBar(data: ComponentData) {
        searchColor = if (data.formData.backgroundColor.isNullOrEmpty()) "#ffffff" else data.formData.backgroundColor
        fitSystemWindow = data.formData.backgroundImage.isNullOrEmpty()
        EventBus.getDefault().post(EventHomeConfig(true))
    }


    /**
     * Vertical group-on header: dates over a vertical goods list, with its countdown hint row
     * hidden. Each configured collageId must be non-null because of the !!. The date observer is
     * given bindVerticalGroupOn's arguments, so it handles the first load.
     */
    private fun setVerticalGroupOn(data: ComponentData) {
        val lis = arrayListOf<String>()
        data.formData.subData.forEach {
            lis.add(it.collageId!!)
        }
        if (lis.size <= 0) return
        //组团热卖-纵向列表
        val recyclerViewThr = LayoutInflater.from(requireContext()).inflate(
            R.layout.container_group_order_vertical,
            null,
            false
        )
        val tvCountDownHint = recyclerViewThr.findViewById<View>(R.id.ll_group_on_countdown)
        tvCountDownHint.visibility = View.GONE //文字去掉
        lastAdapter.addHeaderView(recyclerViewThr)

        // Example: a 1080 px screen gives (1080 − 80) / 3 = 333 px per date cell.
        val displayW = (requireActivity().windowManager.defaultDisplay.width - 80) / 3  //屏宽减去边距后分成三份

        val griDateAdapter = GroupOnDateAdapter(requireContext(), false, displayW.toFloat())
        griDateAdapter.setDataList(ArrayList()) // 日期
        val dateRv: RecyclerView = recyclerViewThr.findViewById(R.id.rv_group_on_date)
        dateRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
        dateRv.setAdapter(griDateAdapter)
        val vertRv: RecyclerView = recyclerViewThr.findViewById(R.id.rv_group_on_ver_good)
        vertRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        val listDate: MutableList<GroupOnGoodBean> = ArrayList()
        val horAdapter = GroupOnVerticalAdapter(listDate, data, mHomeId, pageName)
        vertRv.setAdapter(horAdapter)
        val tvCountdownVer = recyclerViewThr.findViewById<TextView>(R.id.tv_time_countdown)

        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        // 日期列表加载完成
        mViewModel.groupOnListVer.observe(this, GroupOnVerticalSortChildObserver(griDateAdapter, recyclerViewThr, startTime, endTime, this, tvCountdownVer, lis, horAdapter))

        // Goods get the selected window's start and end before they are shown; a null delivery is
        // ignored.
        mViewModel.groupOnGoodsVer.observe(this) { data ->
            if(data==null) {
                return@observe
            }
            data.forEach { bean ->
                bean.startTime = startTime.element
                bean.endTime = endTime.element
            }
            horAdapter.setNewData(data)
        }
        mViewModel.queryVerGroupOn(GroupOnRequestBody(lis))

        // 日期 - 点击
        griDateAdapter.setOnGroupOnDateClickListener(object : GroupOnDateAdapter.GroupOnDateClickListener {
            override fun onDateClick(pos: Int, start: Long, end: Long) {
                // The adapter shows the date list last delivered by groupOnListVer.
                val groupSubData = mViewModel.groupOnListVer.value ?: return
                // The countdown text shows only while the selected window is running, and the dist
                // group-on timer is given the time left to its end.
                if (groupSubData.size > 0) {
                    startTime.element = groupSubData[pos].startTime
                    endTime.element = groupSubData[pos].endTime
                    if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
                        (tvCountdownVer as View).visibility = View.VISIBLE
                    } else {
                        (tvCountdownVer as View).visibility = View.GONE
                    }
                    this@HomeSortChildFragment.startDistGroupOnCountdown(tvCountdownVer, startTime.element, endTime.element, endTime.element - System.currentTimeMillis())
                }

                // lis is refilled from the delivered dates so that it matches the date strip.
                lis.clear()
                groupSubData.forEach {
                    lis.add(it.id)
                }

                horAdapter.setLimitId(groupSubData[pos].id)
                horAdapter.setNewData(ArrayList())
                mViewModel.queryVerSeGroupOnGoods(groupSubData[pos].id)
            }
        })
        // 商品 - 点击
        horAdapter.setOnGroupOnOnClickListener(object : GroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                if (status == "1") {
                    mViewModel.addGroupOnRemind(itemId, limitId)
                } else if (status == "2") {
                    mViewModel.cancelGroupOnRemind(itemId, limitId)
                }
            }
        })
    }


    /**
     * Vertical seckill header. It reuses the horizontal seckill layout with the goods list turned
     * vertical, and hides the countdown hint row. Each configured commodityId must be non-null.
     * The date observer is given bindVerticalSecKill's arguments.
     */
    private fun setVerticalSecKill(data: ComponentData) {
        val lis = arrayListOf<String>()
        data.formData.subData.forEach {
            lis.add(it.commodityId!!)
        }
        if (lis.size <= 0) return
        //秒杀-纵向列表
        val recyclerViewThr = LayoutInflater.from(requireContext()).inflate(
            R.layout.container_sec_kill_horizontal,
            null,
            false
        )
        val tvCountDownHint = recyclerViewThr.findViewById<View>(R.id.ll_sec_kill_countdown)
        tvCountDownHint.visibility = View.GONE //文字去掉

        val dateRv: RecyclerView = recyclerViewThr.findViewById(R.id.rv_sec_kill_date)
        lastAdapter.addHeaderView(recyclerViewThr)

        val griDateAdapter = SecKillDateAdapter(requireContext(), true)
        griDateAdapter.setDataList(ArrayList()) // 日期

        dateRv.run {
            setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.white))

            setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
            setAdapter(griDateAdapter)
        }

        val vertRv: RecyclerView = recyclerViewThr.findViewById(R.id.rv_sec_kill_hor_good)
        vertRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        val listDate: MutableList<SecKillGoodBean> = ArrayList()
        val horAdapter = SecKillVerticalAdapter(listDate, data, mHomeId, pageName)
        vertRv.setAdapter(horAdapter)
        val tvCountdownVer = recyclerViewThr.findViewById<TextView>(R.id.tv_time_countdown)

        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        // 日期列表加载完成
        mViewModel.secKillListVer.observe(this, SecKillVerticalSortChildObserver(griDateAdapter, recyclerViewThr, startTime, endTime, this, tvCountdownVer, lis, horAdapter))

        mViewModel.secKillGoodsVer.observe(this) { data ->
            if(data==null) {
                return@observe
            }
            horAdapter.setNewData(data)
        }
        mViewModel.queryVerSecKill(SecKillRequestBody(lis))

        // 日期 - 点击
        griDateAdapter.setOnSecKillDateClickListener(object : SecKillDateAdapter.SecKillDateClickListener {
            override fun onDateClick(pos: Int, start: Long, end: Long) {
                // The slot comes from the date adapter's own list, which holds the delivered
                // slots.
                val groupSubData = griDateAdapter.dataList
                if (groupSubData.size > 0) {
                    startTime.element = groupSubData[pos].startTime
                    endTime.element = groupSubData[pos].endTime
                    // The countdown text is shown for running and upcoming slots alike. A running
                    // slot counts to its end, an upcoming one to its start.
                    tvCountdownVer!!.visibility = View.VISIBLE
                    val seckilling = DateUtils.isBetweenTime(startTime.element,endTime.element)
                    this@HomeSortChildFragment.startCount(
                        tvCountdownVer,
                        startTime.element,
                        endTime.element,
                        if (seckilling) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
                    )
                }

                lis.clear()
                groupSubData.forEach {
                    lis.add(it.id)
                }

                horAdapter.setLimitId(groupSubData[pos].id)
                horAdapter.setNewData(ArrayList())
                mViewModel.queryVerSekKillGoods(groupSubData[pos].id)
            }
        })
        // 商品 - 点击
        horAdapter.setOnSecKillOnClickListener(object : SecKillVerticalAdapter.OnSecKillGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // The status is passed through unchanged to the ViewModel.
                mViewModel.addSecKillRemind(itemId, limitId, status)
            }
        })
    }


    private var isVer = false


    /**
     * Video header. autoPlay "1" plays, "2" plays only on Wi-Fi, and anything else does not play.
     * Height is width / ratio, or 600/750 of the width when ratio is 0. On 1080 px, ratio 1.5
     * gives 720 px and ratio 0 gives 864 px.
     */
    private fun setVideo(data: ComponentData) {
        mVideoView = KiddolVideoView(
            requireContext(),mHomeId,pageName,
            data.formData.remark.toString()
        )
        val seAutoPlay = data.formData.autoPlay
        val autoPlay = when (seAutoPlay) {
            "1" -> true
            "0" -> false
            "2" -> NetworkUtil.isWiFiConnected(requireContext()) // 在 WIFI 下自动播放
            else -> false
        }

        mVideoView!!.initPlayer(
            requireContext(),
            data.formData.url,
            data.formData.backgroundImage,
            autoPlay
        )
        // 根据宽高比或默认比例设置视频高度
        var customH: Number
        val mCustomWidth = Util.getScreenWidth(activity)
        customH = if (data.formData.ratio == 0f) {
            mCustomWidth * 600 / 750
        } else {
            mCustomWidth / data.formData.ratio
        }

        mVideoView!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, customH.toInt())
        lastAdapter.addHeaderView(mVideoView)
    }


    /**
     * Shows the three parts and gives each a slide-in animation with the left-side flag set to
     * false.
     */
    private fun showVerBar() {
        requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.VISIBLE
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.iv_slide_top).animation = AnimationUtils.makeInAnimation(requireContext(), false)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).animation = AnimationUtils.makeInAnimation(requireContext(), false)
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).animation = AnimationUtils.makeInAnimation(requireContext(), false) // 滑入
    }


    /**
     * Replaces the shared seckill timer with a countdown of timeLeft ms that ticks every second,
     * shown in view in orange. When it ends, the page is rebuilt through refresh(). Both seckill
     * blocks and the vertical group-on first load share this timer, so starting one cancels
     * another's count.
     */
    internal fun startCount(view: TextView, startTime: Long, endTime: Long, timeLeft: Long) {
        if (timer != null) {
            timer?.cancel()
        }

        timer = SecKillCountDownTimer(requireContext(),view, startTime, endTime, timeLeft, 1000, R.color.color_orange)

        timer?.setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                this@HomeSortChildFragment.refresh()
            }
        })
        if (timer != null) {
            timer!!.start()
        }
    }


    /**
     * Same as startCount, but with its own timer and a red colour. Used by the premium group-on
     * block and by vertical group-on date clicks.
     */
    internal fun startDistGroupOnCountdown(view: TextView, startTime: Long, endTime: Long, timeLeft: Long) {
        if (timerDistGroupOn != null) {
            timerDistGroupOn!!.cancel()
        }
        timerDistGroupOn = SecKillCountDownTimer(requireContext(),view, startTime, endTime, timeLeft, 1000, R.color.color_f90a0a)
        timerDistGroupOn?.setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                this@HomeSortChildFragment.refresh()
            }
        })
        if (timerDistGroupOn != null) {
            timerDistGroupOn!!.start()
        }
    }


    /**
     * Same again, with the horizontal group-on timer.
     */
    internal fun startGroupOnCountdown(view: TextView, startTime: Long, endTime: Long, timeLeft: Long) {
        if (timerGroupOn != null) {
            timerGroupOn!!.cancel()
        }
        timerGroupOn = SecKillCountDownTimer(requireContext(),view, startTime, endTime, timeLeft, 1000, R.color.color_f90a0a)
        timerGroupOn?.setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                this@HomeSortChildFragment.refresh()
            }
        })
        if (timerGroupOn != null) {
            timerGroupOn!!.start()
        }
    }

    fun getBarColor(): String {
        return searchColor
    }


    fun isFitSystemWindow(): Boolean {
        return fitSystemWindow
    }


    /**
     * Reads the arguments, binds a plain adapter so headers have a home, and registers the
     * page-level observers once. refresh never removes these observers, so each rebuild reuses
     * them. On API 23 and up it also listens to scrolling: scroll_view for the floating tab bar,
     * recycler_home for pull-to-refresh and the vertical nav highlight.
     */
    override fun initView() {
        mHomeId = arguments?.getString(ARG_PARAM1) ?: ""
        mIndex = arguments?.getInt(ARG_INDEX) ?: 0
        mIsFirst = arguments?.getBoolean(ARG_IS_FIRST) ?: false
        // Non-first pages, such as page-switch children, lose nested scrolling and start with
        // pull-to-refresh off.
        if (!mIsFirst) {
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).setNestedScrollingEnabled(false)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
        }

        initSwipe()
        setFakeProduct()

        mViewModel.apply {
            pre.observe(this@HomeSortChildFragment) { onPageResult(it) }

            home.observe(this@HomeSortChildFragment) { onHomeConfigResult(it) }

            /**
             * 接收商品信息
             */
            goodsListKey.observe(this@HomeSortChildFragment) { onProductResult(it) }

            goodsListLast.observe(this@HomeSortChildFragment) { onGoodsListResult(it) }

            /**
             * 商品详情
             */
            goodsDetail.observe(this@HomeSortChildFragment) { showSkuDialog(it) }

            //优惠券
            couponsListKey.observe(this@HomeSortChildFragment) { onCouponResult(it) }

            /**
             * 购物车
             */
            addCartBean.observe(this@HomeSortChildFragment) { onAddCartResult(it) }

            homeFlowConfig.observe(this@HomeSortChildFragment) { observeHomeFlow(it) }

            commit.observe(this@HomeSortChildFragment) { onCommitResult(it) }
        }

        // View.setOnScrollChangeListener exists only from API 23, so older devices get neither
        // listener.
        if (Build.VERSION.SDK_INT >= 23) {
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener(View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollViewChanged(view, scrollX, scrollY, oldScrollX, oldScrollY)
            })
            requireView().findViewById<RecyclerView>(R.id.recycler_home).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mCurrentDy += dy
                    //列表顶部可见时才允许下拉刷新
                    val topRowVerticalPosition =
                        if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = topRowVerticalPosition >= 0
                    if (mNavHashMap.containsKey("navBarV")) {
                        //根据当前滚动距离高亮所在楼层对应的垂直导航项
                        mNavVerList.forEach { data ->
                            mNavHashMap.forEach { entry ->
                                if (entry.key == data.targetKey) {
                                    // mNavHashMap stores a floor's header child index, counting
                                    // from 0. getChildAt gives null for an index out of range, so
                                    // floors not yet in the header leave their item's highlight
                                    // unchanged.
                                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!!) != null) {
                                        data.isNavbarItemClick =
                                            mCurrentDy >= lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!!).top &&
                                                    mCurrentDy < lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!!).bottom
                                    }
                                }
                            }
                        }
                        // An item is highlighted while mCurrentDy lies within its floor's span.
                        // Example: a floor from 600 to 1000 px is highlighted at 700 but not at
                        // 1000. The whole nav list is redrawn after each scroll.
                        verNavAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }


    override fun layoutRes(): Int {
        return R.layout.fragment_home_sort_child
    }


    /**
     * The page is first requested here, not in initView; only index 0 also asks for the floating
     * window config.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        mViewModel.preConfig(mHomeId)

        if (mIndex == 0) {
            mViewModel.homeFlowConfig()
        }
    }


    /**
     * A result for request code 101 with RESULT_OK rebuilds the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            refresh()
        }
    }



    /**
     * Hiding the fragment pauses the tracked video, and showing it again resumes the video.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mVideoView?.onPause()
        } else {
            mVideoView?.onResume()
        }

    }


    override fun onPause() {
        super.onPause()
        mVideoView?.onPause()
    }


    override fun onResume() {
        super.onResume()
        mVideoView?.onResume()
    }


    /**
     * Destroys every clock and egg machine control built, and releases all GSY videos, not only
     * this fragment's.
     */
    override fun onDestroy() {
        super.onDestroy()
        cLockControlList.forEach { it.destroy() }
        eggMachineControlList.forEach { it.destroy() }
        GSYVideoManager.releaseAllVideos()
    }


    // The countdowns end in refresh(), which needs this view, so they stop with it; the page
    // built for a new view starts them again.
    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
        timerGroupOn?.cancel()
        timerDistGroupOn?.cancel()
    }


    override fun viewModelClass(): Class<HomeSortViewModel> {
        return HomeSortViewModel::class.java
    }
}
