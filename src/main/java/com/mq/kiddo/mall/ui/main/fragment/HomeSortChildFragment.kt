package com.mq.kiddo.mall.ui.main.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseFragment2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.adapter.ThemeBoothAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils
import com.zaaach.transformerslayout.TransformersLayout
import org.json.JSONObject

/**
 * Home page section built from component data. Each set* method appends one header view to
 * lastAdapter, which must be initialised before any of them is called. Header order follows call
 * order.
 */
class HomeSortChildFragment : BaseFragment2<HomeSortViewModel>() {

    private var mDatas: ArrayList<GoodsEntity> = arrayListOf()
    private var mCurrentDy: Int = 0
    private var mCurrentNsDy: Int = 0
    private var mIndex: Int = 0
    private var mIsFirst: Boolean = false
    private var mVerNavShow: Boolean = false
    private var mNavPosition = 0
    private var curPage: Int = 1
    private val PAGE_SIZE=0
    private var cLockControlList: List<CLockControl>? = null
    private var eggMachineControlList:List<EggMachineControl>?=null
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var mNavListMap:HashMap<Int,List<SubData>> = HashMap()
    private var mNavAdapter:HashMap<Int,NavbarHorAdapter> = HashMap()
    private val screenWidth by lazy { Util.getScreenWidth(activity) }
    private var mAdapter: LazyFragmentPagerAdapter? = null
    private var mNavVerList:  List<SubData>? = null
    private lateinit var  mVideoView: KiddolVideoView
    var mHomeId:String ?= null
    var pageName:String?= null
    private var mNavHashMap: HashMap<String, Int>? = null
    private var fitSystemWindow: Boolean = false
    private var commitBody: GoodsCommitBody? = null
    var mSkuDialog: SkuDialog? = null
    var timer: SecKillCountDownTimer? = null
    var timerDistGroupOn: SecKillCountDownTimer? = null
    var timerGroupOn: SecKillCountDownTimer? = null
    private var verNavAdapter: NavbarVerAdapter? = null
    private var productMap: HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>> = HashMap()
    private var couponMap: HashMap<Int, LinearLayout> = HashMap()
    private var searchColor: String = "#ffffff"
    private var groupRes: List<PageGeneralBean.GroupRes>? = null

    companion object {
        /**
         * Values go into the arguments bundle under "index", "param" and "isFirst", so they
         * survive fragment re-creation.
         */
        fun newInstance(index: Int,param:String,isFirst:Boolean): HomeSortChildFragment {
            val fragment = HomeSortChildFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putString("param", param)
            bundle.putBoolean("isFirst", isFirst)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun observeHomeFlow(homeFlow: HomeFlowBean?) {
        // A null bean leaves the float's current visibility unchanged.
        if (homeFlow == null) {
            return
        }
        // The float is shown only when isShow is exactly "1" and this is the first fragment. Any
        // other value hides it.
        if (homeFlow.isShow == "1" && mIsFirst) {
            requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.VISIBLE
            Glide.with(requireContext()).asGif()
                .load("https://assets.example/%E5%9B%BE%E7%89%87.gif")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(requireView().findViewById<ImageView>(R.id.iv_home_flow))
            // Each call replaces the earlier click listener rather than adding another.
            requireView().findViewById<ImageView>(R.id.iv_home_flow).setOnClickListener {
                //平台浮窗点击
                KPIUrlLoadLogger.onClickAdvFlowImg(
                    mHomeId.toString(),
                    "marketingCenter:-1",
                    pageName.toString(),
                    homeFlow.flowId.toString()
                )
                val intent = Intent(requireActivity(), WebActivity::class.java)
                intent.putExtra("MODE",1)
                startActivity(intent)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.GONE
        }
    }

    private fun setNavigation(data: ComponentData) {
        // The tap callback indexes into this same list, so the index it receives maps directly to
        // an entry here.
        val subList = data.formData.subData
        val navbar = TransformersLayout<SubData>(requireContext())
        // At most five items per row: 8 entries give 5, and 3 give 3.
        val itemCount = if (subList.size > 5) 5 else subList.size
        val pading = Util.dp2px(context, 8F)
        navbar.setPadding(0, pading, 0, pading)
        // An empty or null colour is skipped. A malformed one makes Color.parseColor throw
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(data.formData.backgroundColor)) {
            navbar.setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        }
        val options = j.b0.a.c.b()
        options.b = 1
        options.a = itemCount
        options.h = true
        options.c = Util.dp2px(requireContext(), 48F)
        options.d = Util.dp2px(requireContext(), 4F)
        options.g = Util.dp2px(requireContext(), 4F) / 2f
        options.e = Util.dp2px(requireContext(), 6F)
        options.f = Color.parseColor("#e5e5e5")
        navbar.a(options.a())
        navbar.k = { index: Int ->
            //栏目点击事件
            KPIUrlLoadLogger.onClickComponent(
                mHomeId.toString(),
                data.orderField.toString(),
                pageName.toString(),
                "",
                data.formData.componentName.toString(),
                index.toString(),
                data.formData.remark
            )
            val subData = subList[index]
            pageLinkTo(
                subData.linkType,
                subData.targetId,
                subData.targetUrl,
                subData.componentsParam,
                subData.targetAterialResId,
                subData.targetAterialResName,
                subData.targetAterialResType
            )
        }
        navbar.c(subList, NavigationItemCreator())
        lastAdapter.addHeaderView(navbar)
    }

    /**
     * 页内切换
     */
    private fun setPageSwitchNav(data: ComponentData, index: Int) {
        // Both nav containers are cleared first, so calling this again does not stack duplicate
        // bars.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_nav_switch)
            .removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.ll_nav).removeAllViews()

        //targetId为key
        val indexIds = ArrayList<String>()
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

        mNavAdapter[index.toInt()] = adapter
        // !! throws NullPointerException when subData is null. An existing entry for the same
        // index is replaced.
        mNavListMap[index.toInt()] = data.formData.subData!!

        // This loop runs on the same list just stored in mNavListMap, so only the first entry
        // starts selected and every entry starts with load = false. The lambda's index shadows the
        // parameter.
        data.formData.subData?.forEachIndexed { index, data ->
            data.navbarItemClick = index == 0
            data.load = false
        }
        adapter.setDataList(mNavListMap[index.toInt()]!!)

        navRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        navRecyclerView.adapter = adapter


                    requireView().findViewById<LinearLayout>(R.id.ll_nav).addView(horizontalNav)

                adapter.setListener(object : NavbarHorAdapter.NavBarHorListener {
                    override fun itemClick(type: String, position: Int) {
                        requireView().findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.VISIBLE
                        val transaction: FragmentTransaction =
                            childFragmentManager.beginTransaction()
                        val fragment = newInstance(0,indexIds[0],false)
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .add(
                                R.id.fragment_switch_nav,
                                fragment,
                                "fragment_switch_nav"
                            )
                            .show(fragment)
                        // commitNow runs the transaction synchronously, so the child fragment is
                        // attached before the scroll below reads view positions.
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

        // This second bar reuses the same adapter instance, so both RecyclerViews show the same
        // items and the same selection state.
        val verticalNav: View = LayoutInflater.from(requireContext()).inflate(
            R.layout.container_horizontal_navbar, null, false)
        val navRecyclerView1 = verticalNav.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
        navRecyclerView1.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        navRecyclerView1.adapter = adapter
        requireView().findViewById<LinearLayout>(R.id.ll_nav_switch).addView(verticalNav)
        // The initial child fragment is built from the first targetId, so subData needs at least
        // one entry or indexIds[0] throws IndexOutOfBoundsException.
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        val fragment = newInstance(0,indexIds[0],false)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .add(R.id.fragment_switch_nav, fragment, "fragment_switch_nav")
            .show(fragment)
        transaction.commitNow()
        requireView().findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.VISIBLE
    }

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
            // The height keeps the first image's aspect ratio. For example, a 1080 px wide screen
            // with a 750x600 image gives 1080 * 600 / 750 = 864. A non-numeric size throws
            // NumberFormatException. Without sizes, the same 600/750 ratio is assumed.
            screenHeight = screenWidth * datas[0].imgHeight.toFloat() / datas[0].imgWidth.toFloat()
        else
            screenHeight = screenWidth * 600 / 750

        val topBannerAdapter = TopBannerAdapter(context, datas, true)
        topBannerAdapter.setTopBannerListener(object : TopBannerAdapter.OnTopBannerListener {
            override fun onBannerPageSelected(position: Int) {
                topBanner.stop()
                topBanner.start()
            }
        })
        // Each banner tap resets curPage to 1. A parent report is sent only for componentName
        // "banner1" or "banner2". The child report is always sent, with 1-based order and
        // position.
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

                // Reports above are sent even when data2 is null, but navigation happens only when
                // it is non-null.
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
            override fun onPageSelected(position: Int) {
               // Each page selection swaps the adapter's listener for an empty one, so the
               // stop/start restart set up earlier only runs until the first page change.
               topBannerAdapter.setTopBannerListener(object : TopBannerAdapter.OnTopBannerListener{
                   override fun onBannerPageSelected(position: Int) {

                   }
               })
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        topBannerAdapter.setImgWidthHeight(screenWidth.toInt(), screenHeight.toInt())
        topBanner.setAdapter(topBannerAdapter, true)
        topBanner.setIndicator(lineIndicator, false)
        topBanner.setIndicatorHeight(BannerUtils.dp2px(3f))
        // The normal and selected widths match, one slot per banner. For example, with a 1080 px
        // display and 60dp = 180 px: (1080 - 180) / 5 banners = 180 px each.
        topBanner.setIndicatorNormalWidth((requireActivity().windowManager.defaultDisplay.width - BannerUtils.dp2px(60f) ) / datas?.size!!)
        topBanner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.color_ce))
        topBanner.setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.black))
        topBanner.setIndicatorSelectedWidth((requireActivity().windowManager.defaultDisplay.width -  BannerUtils.dp2px(60f) ) / datas.size)
        topBanner.setIndicatorRadius(BannerUtils.dp2px(0f))
        topBanner.setIndicatorSpace(BannerUtils.dp2px(0f))
        topBanner.setBannerGalleryEffect(0,  32, 6, 1f)
        // Autoplay starts only for a positive interval. The interval is in seconds and converted
        // to ms, so 3 becomes 3000.
        if (data.formData.interval > 0) {
            topBanner.isAutoLoop(true)
            topBanner.setLoopTime(data.formData.interval * 1000L)
            topBanner.start()
        }
        // ConstraintLayout constraints refer to views by id, so the banner, container and
        // background each get a generated id before their params point at each other.
        topBanner.id = View.generateViewId()

        val constraintLayout = ConstraintLayout(requireContext())
        constraintLayout.id = View.generateViewId()
        constraintLayout.layoutParams = ConstraintLayout.a(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val background = ImageView(requireContext())
        background.id = View.generateViewId()
        background.scaleType = ImageView.ScaleType.FIT_XY
        val ivParams = ConstraintLayout.a(
            0,
            0
        )

        val bParams = ConstraintLayout.a(
            ViewGroup.LayoutParams.MATCH_PARENT,
            screenHeight.toInt()
        )
        bParams.h = constraintLayout.id
        bParams.k = constraintLayout.id
        bParams.d = constraintLayout.id
        // Banner margins are 30dp on the left, top and bottom, with none on the right.
        bParams.setMargins(
            Util.dp2px(requireContext(), 30F),
            Util.dp2px(requireContext(), 30F),
            0,
            Util.dp2px(requireContext(), 30F)
        )
        topBanner.layoutParams = bParams

        val cParams = ConstraintLayout.a(
            ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(requireContext(), 3F)
        )
        cParams.d = topBanner.id
        cParams.g = topBanner.id
        cParams.i = topBanner.id
        cParams.setMargins(
            Util.dp2px(requireContext(), 39F),
            Util.dp2px(requireContext(), 14F),
            Util.dp2px(requireContext(), 39F),
            0
        )
        lineIndicator.layoutParams = cParams

        ivParams.d = constraintLayout.id
        ivParams.g = constraintLayout.id
        ivParams.h = constraintLayout.id
        ivParams.k = constraintLayout.id
        background.layoutParams = ivParams

        // When a background image is set, the container colour becomes fully transparent so the
        // image shows through. Otherwise backgroundColor is used, and white is the default.
        var color: String = "#FFFFFF"

        if (data.formData.backgroundImage.isNotEmpty()) {
            Glide.with(this).load(GlideImageLoader.getWebpUrl(data.formData.backgroundImage)).into(background)
            color = "#00FFFFFF"
        } else if (data.formData.backgroundColor.isNotEmpty()) {
            color = data.formData.backgroundColor
        }

        constraintLayout.setBackgroundColor(Color.parseColor(color))
        // Views are added in this order so the background draws beneath the banner and the
        // indicator.
        constraintLayout.addView(background)
        constraintLayout.addView(topBanner)
        constraintLayout.addView(lineIndicator)
        lastAdapter.addHeaderView(constraintLayout)
    }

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
        // The background is not kept in the memory cache.
        val bg = RequestOptions().i().skipMemoryCache(true)
        Glide.with(this)
            .load(GlideImageLoader.getWebpUrl(data.formData.backgroundUrl)).apply(bg)
            .into(ivBackground)

        ivBackground.setOnClickListener {
            val intent = Intent(requireContext(), WebActivity::class.java)
            intent.putExtra("MODE",0)
            intent.putExtra("id",data.formData.linkAddress)
            intent.putExtra("imgUrl",data.formData.backgroundUrl)
            intent.putExtra("onMesS",JSONObject().apply {
                put("persona","18")
            }.toString())
            startActivity(intent)
        }

        // One column is a third of the display width minus 38dp. For example, (1080 - 114) / 3 =
        // 322 px. The arrows scroll three columns, one screenful, per tap.
        val moveLength = (defaultDisplay.width - Util.dp2px(requireContext(), 38F)) / 3
        rvThemeBooth.layoutManager= LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The cast throws ClassCastException if subData is not an ArrayList.
        rvThemeBooth.adapter = ThemeBoothAdapter(data.formData.subData as ArrayList<SubData>, moveLength,mHomeId,pageName,data.formData.remark.toString())
        rvThemeBooth.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scrollRef = true
                }
                // Reaching idle clears scrollRef, and also clears click unless a finger is still
                // down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollRef = false
                    if (!isStop) click = false
                }
            }
        })

        // isStop is true only between ACTION_DOWN and ACTION_UP. While it is true, reaching idle
        // does not reset click.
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
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
            // normally.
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
}
