package com.mq.kiddo.mall.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.goods.activity.CartActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.adapter.ThemeBoothAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.TopBar
import app.base.viewmodel.BaseViewModelActivity
import java.math.BigDecimal
import java.math.RoundingMode

class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    private var pageName: String = ""
    /**
     * configId must be assigned before any of the set* builders run, since their listeners and
     * adapters read it.
     */
    private lateinit var configId: String
    private lateinit var topColor: String
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var mNavHashMap = HashMap<String, Int>()

    private var mVerNavShow = false
    private var mCurrentHorDy = 0
    private lateinit var mNavVerList: List<SubData>
    private lateinit var verNavAdapter: NavbarVerAdapter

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
        // Skipping the memory cache makes each booth reload its background image.
        val options = RequestOptions().i().skipMemoryCache(true)
        Glide.with(this).load(data.formData.backgroundUrl).apply(options)
            .into(rIvTheme)
        rIvTheme.setOnClickListener {
            UmengUtils.clickThemeStand(this, configId, pageName, "${data.formData.remark}")
            // Type "32" looks up an upgrade package by params instead of opening a page.
            if ((data.formData.type ?: "") == "32") {
                mViewModel.queryUpgradePackageById(data.formData.params ?: "")
            } else {
                toNextPage(
                    this,
                    data.formData.type ?: "",
                    data.formData.params ?: "",
                    pageSource = "decoration"
                )
            }
        }
        // Screen width minus 38dp, split into three item widths. On a 1080px screen at density 3
        // this gives (1080 - 114) / 3 = 322px.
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
                // isStop becomes true at the right end and false again at the left end. The touch
                // listener also sets it on ACTION_UP.
                if (!recyclerView.canScrollHorizontally(1)) {
                    isStop = true
                }
                if (!recyclerView.canScrollHorizontally(-1)) {
                    isStop = false
                }
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                // This rounds the horizontal offset to the nearest item index, half up. With
                // itemWidth 322 and offsetX 483 the ratio is 1.5, so currentIndex becomes 2.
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

        themeBooth.setOnClickListener {
            click = 1
            rv.smoothScrollBy(-itemWidth, 0)
        }
        rightThemeBooth.setOnClickListener {
            click = 2
            rv.smoothScrollBy(itemWidth, 0)
        }

        // The booth is added as a header, so lastAdapter must already be initialised.
        lastAdapter.addHeaderView(itemView)
    }

    private fun setTopBar(data: ComponentData, pageName: String) = findViewById<TopBar>(R.id.topBar).run {
        topColor = data.formData.backgroundColor
        isVisible = true
        // An empty backgroundColor falls back to opaque white for the status bar.
        if (topColor.isEmpty()) {
            // 设置状态栏 字体颜色
            initBar("#ffffffff")
        } else {
            // 设置状态栏 字体颜色
            initBar(topColor)
        }
        setting(data.formData.showShoppingCart, data.formData.showShare)
        setTitle("${pageName}")
        // Color.parseColor throws IllegalArgumentException for a malformed colour. Only the empty
        // case falls back to white.
        setBackgroundColor(Color.parseColor(topColor.ifEmpty { "#ffffffff" }))
        setCusBg(
            data.formData.backgroundImage.ifEmpty { "" }
        )
        onClick(object : TopBar.ClickListener {
            override fun onBack() {
                // When launched with "open" set to true, MainActivity is started before finishing,
                // so back leads to the main screen.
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
                // Guests are sent to phone login instead of the cart.
                if (!KiddoApplication.isGuest())
                    CartActivity.open(this@DynamicActivity)
                else
                    PhoneLoginActivity.open(this@DynamicActivity, true)
            }
        })
    }

    private fun setVerticalGroupOn(data: ComponentData) {
        val collageId = mutableListOf<String>()
        data.formData.subData.forEach { subData ->
            collageId.add(subData.collageId)
        }
        // Because "10" is always appended, the request body holds at least one id.
        collageId.add("10")
        if (collageId.size <= 0) return
        //添加内容
        val verContainer = layoutInflater.inflate(
            R.layout.container_group_order_vertical,
            null, false
        )
        verContainer.findViewById<View>(R.id.ll_group_on_countdown).isVisible = false
        lastAdapter.addHeaderView(verContainer)
        val width = windowManager.defaultDisplay.width
        // This is a pixel margin, not dp, and the integer division runs before toFloat. A 1080px
        // screen gives (1080 - 80) / 3 = 333f.
        val dateWidth = ((width - 80) / 3).toFloat()

        // 顶部团购时间轴
        val dataAdapter = GroupOnDateAdapter(this, isGroupOnAdOrSe = false, dataWidth = dateWidth)
        dataAdapter.setDataList(mutableListOf())
        val rvGroupDate = verContainer.findViewById<RecyclerView>(R.id.rv_group_on_date)
        rvGroupDate.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvGroupDate.adapter = dataAdapter

        // 底部团购商品
        val goodVerRv = verContainer.findViewById<RecyclerView>(R.id.rv_group_on_ver_good)
        goodVerRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val goodVerAdapter = GroupOnVerticalAdapter(
            groupOnGoods = mutableListOf(),
            data = data,
            configId = configId,
            pageName = pageName
        )
        goodVerRv.adapter = goodVerAdapter

        // 倒计时 view
        val tvTime = verContainer.findViewById<TextView>(R.id.tv_time_countdown)
        // 活动的开始结束时间
        var startTime = 0L
        var endTime = 0L

        // 获取团购顶部日期 团购内容
        mViewModel.groupOnListVer.observe(this@DynamicActivity) { list ->
            list ?: return@observe
            //设置顶部日期
            dataAdapter.setDataList(list)
            // An empty date list hides the whole vertical group-on container.
            if (list.size <= 0) {
                verContainer.isVisible = false
            } else {
                verContainer.isVisible = true
                // Only the first date's times drive the countdown, and only its goods are
                // requested.
                startTime = list[0].startTime
                endTime = list[0].endTime
                val during = DateUtils.isBetweenTime(startTime, endTime)
                // Inside the window this counts down to endTime, otherwise to startTime. After the
                // window has ended, the value is negative.
                val diff = if (during) endTime - System.currentTimeMillis() else
                    startTime - System.currentTimeMillis()
                startCount(tvTime, startTime, endTime, diff)
                // 请求选中当天的团购商品数据
                collageId.clear()
                list.forEach {
                    collageId.add(it.id)
                }
                // 调用接口
                goodVerAdapter.setLimitId(collageId[0].toString())
                // Clearing the goods before the new request keeps the previous date's goods from
                // showing while it loads.
                goodVerAdapter.setNewData(mutableListOf())
                mViewModel.queryVerSeGroupOnGoods(collageId[0].toString())
            }
        }

        //底部团购商品内容
        mViewModel.groupOnGoodsVer.observe(this@DynamicActivity) {
            it ?: return@observe
            // Each good takes the startTime and endTime last set by the list observer or a date
            // click, not its own values.
            it.forEach { groupOnGoodBean ->
                groupOnGoodBean.startTime = startTime
                groupOnGoodBean.endTime = endTime
            }
            goodVerAdapter.setNewData(it)
        }

        // 请求竖版组件商品数据
        val body = GroupOnRequestBody(collageId)
        mViewModel.queryVerGroupOn(body)

        //点击日期
        dataAdapter.setOnGroupOnDateClickListener(
            object : GroupOnDateAdapter.OnGroupOnDateClickListener {
                override fun onDateClick(bean: GroupOnBean, view: View, position: Int) {
                    // Selecting a date moves the countdown and the goods request to that date's
                    // window and id.
                    startTime = bean.startTime
                    endTime = bean.endTime
                    val during = DateUtils.isBetweenTime(bean.startTime, bean.endTime)
                    val diff = if (during) endTime - System.currentTimeMillis() else
                        startTime - System.currentTimeMillis()
                    startCount(tvTime, startTime, endTime, diff)
                    // 请求商品列表
                    // 调用接口
                    goodVerAdapter.setLimitId(bean.id)
                    goodVerAdapter.setNewData(mutableListOf())
                    mViewModel.queryVerSeGroupOnGoods(bean.id)
                }
            }
        )
        //点击商品
        goodVerAdapter.setOnGroupOnOnClickListener(object :
            GroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // Status "1" adds a reminder and "2" cancels it. Any other status is ignored.
                if (status == "1") {
                    mViewModel.addGroupOnRemind(itemId = itemId, limitId = limitId)
                } else if (status == "2") {
                    mViewModel.cancelGroupOnRemind(itemId = itemId, limitId = limitId)
                }
            }
        })
    }

    private fun setVerticalNavBar(data: ComponentData) {
        //控件展开逻辑
        if (data.formData.foldBtnUrl
                .isNotEmpty() && data.formData.expandBtnUrl.isNotEmpty()
        ) {
            findViewById<ImageView>(R.id.iv_slide).visibility = View.VISIBLE
            // With isExpand "1" the list starts open and the fold image is shown. Any other value
            // starts it collapsed with the expand image.
            if (data.formData.isExpand == "1") {
                Glide.with(this).load(data.formData.foldBtnUrl).skipMemoryCache(true).i()
                    .into(findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = true
                findViewById<ImageView>(R.id.iv_slide_top).visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_slide_list).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.iv_slide_bottom).visibility =
                    View.VISIBLE
            } else {
                Glide.with(this).load(data.formData.expandBtnUrl).skipMemoryCache(true).i()
                    .into(findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = false
                findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_slide_bottom).visibility =
                    View.GONE
            }
            findViewById<ImageView>(R.id.iv_slide).setOnClickListener {
                UmengUtils.clickThemeStand(this, configId, pageName, "${data.formData.remark}")
                if ((data.formData.type ?: "") == "32") {
                    mViewModel.queryUpgradePackageById(data.formData.params ?: "")
                } else {
                    toNextPage(
                        this,
                        data.formData.type ?: "",
                        data.formData.params ?: "",
                        pageSource = "decoration"
                    )
                }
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
        // Throws ClassCastException unless subData is a MutableList.
        mNavVerList = data.formData.subData as MutableList<SubData>
        verNavAdapter.setDataList(mNavVerList)
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).adapter = verNavAdapter
        verNavAdapter.setListener(object : NavbarVerAdapter.NavBarVerListener {
            override fun itemClick(
                key: String,
                position: Int
            ) {
                if (mNavHashMap.containsKey(key)) {
                    // mNavHashMap stores a value one greater than the header child index, so a
                    // stored 3 targets header child 2. Keys that are missing, or whose header
                    // child no longer exists, do nothing.
                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[key]!! - 1) != null) {
                        // The offset is the header's top minus mCurrentHorDy. For example, a top
                        // of 900 and a current value of 300 scrolls the list down by 600.
                        val offset = lastAdapter.headerLayout
                            .getChildAt(mNavHashMap[key]!! - 1).top - mCurrentHorDy
                        findViewById<RecyclerView>(R.id.recycler_dynamic).smoothScrollBy(0, offset)
                    }
                }
            }

            // Type "32" queries the upgrade package. Every other type is routed through
            // toNextPage.
            override fun itemPageTo(type: String, params: String) {
                if (type == "32") {
                    mViewModel.queryUpgradePackageById(params)
                } else {
                    toNextPage(this@DynamicActivity, type, params, pageSource = "decoration")
                }
            }
        })
    }
}
