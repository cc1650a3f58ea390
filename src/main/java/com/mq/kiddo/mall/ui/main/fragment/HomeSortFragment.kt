package com.mq.kiddo.mall.ui.main.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils
import com.zaaach.transformerslayout.TransformersLayout
import com.zaaach.transformerslayout.holder.TransHolderCreator
import com.zaaach.transformerslayout.holder.TransformersHolder
import com.zaaach.transformerslayout.listener.OnTransformersItemClickListener
import app.base.viewmodel.BaseFragment2

/**
 * Fragment that builds one home category page from configured components; each set* builder adds
 * its view as a header of lastAdapter, so lastAdapter must be initialised before any builder runs
 * or the lateinit access throws.
 */
class HomeSortFragment : BaseFragment2<HomeSortViewModel>() {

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

    private var chidlItemSum = 0

    private var parentItemSum = 0

    /**
     * 头部高度
     */
    private var headerHeight = 0

    private var mIsFirst = false

    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private var mCurrentDy = 0
    private var mCurrentNsDy = 0

    /**
     * 状态栏搜索色值
     */
    private var searchColor = "#ffffff"

    private var fitSystemWindow = true

    /**
     * 分页
     */
    private var curPage = 1
    private val PAGE_SIZE = 0

    private var mNavPosition = 0

    private var mSwitchPosition = 0

    /**
     * 倒计时
     */
    var timer: SecKillCountDownTimer? = null
    var timerGroupOn: SecKillCountDownTimer? = null
    var timerDistGroupOn: SecKillCountDownTimer? = null
    private var switchClick = false

    /**
     * 屏幕宽度
     */
    private val screenWidth: Int by lazy { Util.getScreenWidth(activity) }

    private var mAdapter: LazyFragmentPagerAdapter? = null
    private lateinit var cLockControlList: List<CLockControl>
    private lateinit var eggMachineControlList: List<EggMachineControl>

    /**
     * 侧边导航展开
     */
    private var mVerNavShow = false
    private lateinit var verNavAdapter: NavbarVerAdapter
    private lateinit var mNavVerList: MutableList<SubData>

    private var mNavHashMap: HashMap<String, Int> = HashMap()
    private lateinit var mNavListMap: HashMap<Int, List<SubData>>
    private lateinit var mNavAdapter: HashMap<Int, NavbarHorAdapter>

    var mSkuDialog: SkuDialog? = null

    private var commitBody: GoodsCommitBody? = null
    private lateinit var groupRes: List<PageGeneralBean.GroupRes>
    private lateinit var isShowVFBroadcast: String

    var mHomeId: String? = null
    var pageName: String? = null

    companion object {
        /**
         * Values go into the arguments Bundle rather than fields, because the framework recreates
         * fragments through the no-arg constructor and restores only the arguments; the four keys
         * must match the names used when reading them back.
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
    }

    private var mVideoView: KiddolVideoView? = null

    /**
     * 首页浮标
     */
    private fun showHomeFlow(bean: HomeFlowBean?) {
        // A null bean changes nothing, including the float's current visibility.
        if (bean == null) {
            return
        }
        // Shown only when isShow is exactly "1" and this is the first tab; any other value hides
        // it.
        if (bean.isShow == "1" && mIsFirst) {
            requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.VISIBLE
            // Memory cache is skipped, so each call reloads the image.
            Glide.with(requireContext()).c()
                .load("https://static.example/%E5%9B%BE%E7%89%87.gif")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.b)
                .into(requireView().findViewById<ImageView>(R.id.iv_home_flow))
            requireView().findViewById<ImageView>(R.id.iv_home_flow).setOnClickListener {
                requireContext().toNextPage(bean.actionType, bean.actionUrl)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_home_flow).visibility = View.GONE
        }
    }

    /**
     * 导航栏
     */
    private fun setNavigation(data: ComponentData) {
        val list = data.formData.subData
        val layout = TransformersLayout<SubData>(requireContext())
        val padding = Util.dp2px(context, 8f)
        layout.setPadding(0, padding, 0, padding)
        // Background is set only when a colour is configured; parseColor throws on a malformed
        // string.
        if (!TextUtils.isEmpty(data.formData.backgroundColor))
            layout.setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        // 属性：单行，最多5列
        val params = j.b0.a.c.b()
        params.b = 1
        // Capped at 5: 3 entries give 3, 8 entries give 5.
        params.a = if (list.size > 5) 5 else list.size
        params.h = true
        params.c = Util.dp2px(requireContext(), 48f)
        params.d = Util.dp2px(requireContext(), 4f)
        params.g = Util.dp2px(requireContext(), 4f) / 2f
        params.e = Util.dp2px(requireContext(), 6f)
        params.f = Color.parseColor("#e5e5e5")

        layout.a(params.a())

        // The click position indexes list directly, so it must be the same list handed to
        // layout.c.
        layout.k = OnTransformersItemClickListener { p ->
            requireContext().toNextPage(
                list[p].actionType,
                list[p].actionUrl,
                null,
                data.formData.remark.toString()
            )
        }

        layout.c(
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
                            // A null entry leaves the holder's previous icon and title in place.
                            if (data == null) return
                            Glide.with(context)
                                .load(GlideImageLoader.getWebpUrl(data.icon))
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
        lastAdapter.addHeaderView(layout)
    }


    /**
     * 轮播图
     */
    private fun setParallelBanner(data: ComponentData) {
        val list = data.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(requireContext())
        val lookBannerIndicator = RoundLinesIndicator(context)


        // 轮播图高度：按首图宽高比计算，无尺寸时按 750:600
        val width = Util.getScreenWidth(activity)
        // Height follows the first image's ratio against the screen width less 70dp: imgWidth 750,
        // imgHeight 600, screen 1080, 70dp = 210 gives 600 * 870 / 750 = 696. The size strings
        // must be numeric or toFloat throws.
        val height: Number = if (list.isNotEmpty()) {
            if (!TextUtils.isEmpty(list[0].imgHeight) && !TextUtils.isEmpty(list[0].imgWidth)) {
                list[0].imgHeight.toFloat() * (width - AppUtils.dip2px(70.0f)) / list[0].imgWidth.toFloat()
            } else {
                // Integer maths, multiplied before dividing: 1080 * 600 / 750 = 864.
                width * 600 / 750
            }
        } else width * 600 / 750

        val bannerAdapter = TopBannerAdapter(context, list, true)
        bannerAdapter.setTopBannerListener(object : TopBannerAdapter.TopBannerListener {
            override fun onResourceReady(resource: Drawable) {
                // Once the first image loads, the height is recomputed from the drawable's own
                // ratio at the banner's current width, replacing the precomputed height. The cast
                // holds because the banner is given ConstraintLayout params and added to a
                // ConstraintLayout below.
                val lp = banner.layoutParams as ConstraintLayout.LayoutParams
                lp.width = banner.width
                lp.height = lp.width * resource.intrinsicHeight / resource.intrinsicWidth
                banner.layoutParams = lp
            }
        })
        // A video item stops auto-loop before the detail opens; the activity check skips
        // navigation once the fragment is detached.
        bannerAdapter.setOnBannerListener { item, _ ->
            if (item.fileType == "video") {
                banner.stop()
            }
            if (activity != null) Util.onBannerDetailClick(activity, item.actionType, item.actionUrl, item.trackParam, data.formData.remark.toString())
        }
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Every page change rebinds all pages.
                bannerAdapter.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        bannerAdapter.setImgWidthHeight(width, height.toInt())
        banner.setAdapter(bannerAdapter, true)
        banner.setIndicator(lookBannerIndicator, false)
        banner.setIndicatorHeight(BannerUtils.dp2px(3f))
        // Each indicator line is the screen width less 60dp split by the item count: 1080 - 180 =
        // 900 over 3 items gives 300. Normal and selected widths match, so only colour marks the
        // current page.
        banner.setIndicatorNormalWidth((requireActivity().windowManager.defaultDisplay.width - BannerUtils.dp2px(60F)) / list.size)
        banner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.color_ce))
        banner.setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.black))
        banner.setIndicatorSelectedWidth((requireActivity().windowManager.defaultDisplay.width - BannerUtils.dp2px(60F)) / list.size)
        banner.setIndicatorRadius(BannerUtils.dp2px(0F))
        banner.setIndicatorSpace(BannerUtils.dp2px(0F))
        banner.setBannerGalleryEffect(0, 32, 6, 1f)

        // interval is in seconds; 3 gives a 3000 ms loop, and 0 or less leaves auto-loop off.
        if (data.formData.interval > 0) {
            banner.isAutoLoop(true)
            banner.setLoopTime(data.formData.interval * 1000.toLong())
            banner.start()
        }

        // Ids are generated before p2 and p3 are built, because those constraints refer to the
        // banner and container by id.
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

        // Zero size with all four edges constrained makes the background image fill the container.
        val p1 = ConstraintLayout.LayoutParams(
            0,
            0
        )

        val p2 =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                height.toInt()
            ).apply {
                topToTop = layout.id
                bottomToBottom = layout.id
                leftToLeft = layout.id
                setMargins(Util.dp2px(requireContext(), 30f), Util.dp2px(requireContext(), 30f), 0, Util.dp2px(requireContext(), 30f))
            }
        banner.layoutParams = p2

        val p3 =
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
        lookBannerIndicator.layoutParams = p3

        p1.apply {
            leftToLeft = layout.id
            topToTop = layout.id
            rightToRight = layout.id
            bottomToBottom = layout.id
        }
        iv.layoutParams = p1

        // A background image wins and the container turns transparent so the image shows through;
        // otherwise the configured colour, else white. parseColor throws on a malformed colour
        // string.
        val cor = if (data.formData.backgroundImage.isNotEmpty()) {
            Glide.with(this).load(
                GlideImageLoader.getWebpUrl(data.formData.backgroundImage)).into(iv)
            "#00FFFFFF"
        } else if (data.formData.backgroundColor.isNotEmpty()) {
            data.formData.backgroundColor
        } else "#FFFFFF"

        layout.setBackgroundColor(Color.parseColor(cor))
        // Add order sets drawing order: the background image first so the banner and indicator
        // draw over it.
        layout.addView(iv)

        layout.addView(banner)
        layout.addView(lookBannerIndicator)

        lastAdapter.addHeaderView(layout)
    }

    /**
     * 主题展台
     */
    private fun setThemeBooth(data: ComponentData) {
        // Per-booth state captured by the listeners below; each booth keeps its own copy.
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
            .i()
            .skipMemoryCache(true)
        Glide.with(this).load(GlideImageLoader.getWebpUrl(data.formData.backgroundUrl)).apply(options).into(themeBack)
        themeBack.setOnClickListener {
            requireContext().toNextPage("2", data.formData.backgroundUrl, componentId = data.formData.remark.toString())
        }

        val sw = defaultDisplay.width//屏幕宽度
        // Cell width for three items across the screen: on a 1080 px screen at density 3, (1080 -
        // 114) / 3 = 322. The arrows scroll by exactly one cell.
        val size = (sw - Util.dp2px(requireContext(), 38f)) / 3

        rvThemeBooth.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvThemeBooth.adapter = ThemeBoothAdapter(data.formData.subData as ArrayList<SubData>, size, mHomeId, pageName, data.formData.remark.toString())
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
                // Running total of horizontal scroll since the booth was built; snapping depends
                // on it staying in step with every scroll, including the arrow buttons' scrolls.
                scrolledX += dx
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
                    if (lm != null) {
                        val fp = lm.findFirstCompletelyVisibleItemPosition()
                        val lp = lm.findLastCompletelyVisibleItemPosition()
                        if (fp > lp) {
                            return
                        }
                        for (i in fp..lp) {
                            val view = lm.findViewByPosition(i)
                            if (view != null) {
                                // Positions 0, 3, 6 and so on get higher elevation than their
                                // neighbours.
                                view.elevation = if (i % 3 == 0) 100f else 50f
                            }
                        }
                    }
                }
                // Snaps to a whole cell only when no finger is down (isStop false). With size 322
                // and scrolledX 500, offset is 178, more than half a cell (161), so it scrolls
                // forward 144 to 644; with scrolledX 400, offset 78 scrolls back to 322. The snap
                // scroll itself ends idle with offset 0, so it does not repeat.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isStop) {
                        val offset = scrolledX % size
                        if (offset != 0) {
                            rvThemeBooth.smoothScrollBy(if (offset > size / 2) size - offset else -offset, 0)
                        }
                        click = 0
                    }
                }
            }
        })

        // Returns false so the RecyclerView still handles every touch; this listener only records
        // whether a finger is down. ACTION_MASK drops the pointer index so multi-touch events
        // still match.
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
            // The toggle shows only when both fold and expand images are configured; otherwise its
            // visibility is left unchanged.
            requireView().findViewById<View>(R.id.iv_slide).visibility = View.VISIBLE
            // 配置的默认展开
            if (data.formData.isExpand == "1") {
                // The fold image is shown while the list is open and the expand image while it is
                // closed; mVerNavShow records which.
                Glide.with(this)
                    .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                    .skipMemoryCache(true)
                    .i()
                    .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                mVerNavShow = true
                requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.VISIBLE
            } else {
                Glide.with(this)
                    .load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl))
                    .skipMemoryCache(true)
                    .i()
                    .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                mVerNavShow = false
                requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.GONE
                requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.GONE
                requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.GONE
            }

            // Each tap flips on mVerNavShow; isExpand only chooses the starting state.
            requireView().findViewById<View>(R.id.iv_slide).setOnClickListener {
                if (data.formData.isExpand == "1") {
                    if (!mVerNavShow) {
                        // 手动点击展开
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                            .skipMemoryCache(true)
                            .i()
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
                            .i()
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
                            .i()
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
                            .i()
                            .into(requireView().findViewById<ImageView>(R.id.iv_slide))

                        mVerNavShow = false
                        requireView().findViewById<View>(R.id.iv_slide_top).visibility = View.GONE
                        requireView().findViewById<View>(R.id.rv_slide_list).visibility = View.GONE
                        requireView().findViewById<View>(R.id.iv_slide_bottom).visibility = View.GONE
                    }
                }
            }
        }


        // Head and tail images load only when configured; an empty URL leaves the view's current
        // image.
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
        // The cast keeps the same list object as formData.subData, so changes to either are seen
        // by both.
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
                // Type "32" is handled through the view model; every other type navigates with
                // componentId "decoration".
                if (type == "32") {
                    mViewModel.queryUpgradePackageById(params)
                } else requireContext().toNextPage(type, params, componentId = "decoration")
            }

        })
    }
}
