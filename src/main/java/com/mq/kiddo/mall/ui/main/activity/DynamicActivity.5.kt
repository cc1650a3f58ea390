package com.mq.kiddo.mall.ui.main.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseViewModelActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.DepthPageTransformer
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MarTextView
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.util.BannerUtils

class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    var pageName: String = ""

    lateinit var configId: String

    private var mNavAdapter: HashMap<Int, NavbarHorAdapter> = hashMapOf()

    private var mNavListMap: HashMap<Int, List<SubData>> = hashMapOf()

    private var mCurrentHorDy: Int = 0

    private var curPage: Int = 1

    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    /**
     * set magazine
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setMagazine(data: ComponentData) {
        val dataList = data.formData.subData
        val screenWidth = Util.getScreenWidth(this)
        val imgHeight = if (dataList.isNotEmpty() && !
                TextUtils.isEmpty(dataList[0].imgHeight) && !TextUtils.isEmpty(
                dataList[0].imgWidth
            )
        ) {
            // The first item's aspect ratio sets the pager height. For example, a 750x600 image on
            // a 1080 px screen gives 864 px.
            screenWidth * dataList[0].imgHeight.toFloat() / dataList[0].imgWidth.toFloat()
        } else {
            // The fallback keeps a 750:600 ratio using integer math: 1080 * 600 / 750 = 864.
            screenWidth * 600 / 750
        }
        val viewPager = ViewPager2(this)
        viewPager.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            imgHeight.toInt()
        )
        viewPager.setPageTransformer(DepthPageTransformer())

        val magazineAdapter = FlipPagerAdapter(this@DynamicActivity, dataList)
        magazineAdapter.setOnItemClickListener(
            MagazineItemClickListener(
                viewPager, dataList, this, data
            )
        )
        viewPager.adapter = magazineAdapter
        // Headers appear in the order these set-up calls run.
        lastAdapter.addHeaderView(viewPager)
    }

    /**
     * set marketing
     */
    private fun setMarking(data: ComponentData) {

        val dataList = data.formData.subData
        val layout = data.formData.layout
        val container = LinearLayout(this)

        if (!dataList.isNullOrEmpty()) {
            container.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (layout == "spaceBetween") {
                container.orientation = LinearLayout.HORIZONTAL
                // The screen is split evenly with integer division. On a 1080 px screen with 3
                // items, each is 360 px wide.
                val width = Util.getScreenWidth(this) / dataList.size
                dataList.forEach { subData ->
                    val imageView = ImageView(this)
                    val imgHeight = if (TextUtils.isEmpty(subData.imgHeight)) {
                        // With no height given, a fixed 80 px is used.
                        80
                    } else if (TextUtils.isEmpty(subData.imgWidth)) {
                        // With a height but no width, the raw height is used unscaled.
                        subData.imgHeight.toFloat()
                    } else {
                        // Scales the height to the slot width. A 400x200 image in a 360 px slot
                        // becomes 200 / (400 / 360) = 180 px.
                        subData.imgHeight.toFloat() / (subData.imgWidth.toFloat() / width)
                    }
                    imageView.layoutParams =
                        LinearLayout.LayoutParams(width, imgHeight.toInt())
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.setOnClickListener {
                        UmengUtils.clickMarketingStand(
                            this@DynamicActivity, configId, pageName, data.formData.remark.toString()
                        )
                        // Type "32" opens an upgrade package query instead of navigating. The
                        // elvis binds tighter than ==, so a null type compares as "".
                        if (subData.type ?: "" == "32") {
                            mViewModel.queryUpgradePackageById(subData.params ?: "")
                        } else {
                            toNextPage(subData.type ?: "", subData.params ?: "", type = "decoration")
                        }
                    }
                    GlideImageLoader.displayImage(this, subData.url, imageView)
                    container.addView(imageView)
                }
            } else {
                container.orientation = LinearLayout.VERTICAL
                dataList.forEach { subData ->
                    val width = getScreenWidth()
                    val imgHeight = if (!TextUtils.isEmpty(subData.imgHeight)
                        && !TextUtils.isEmpty(subData.imgWidth)
                    ) {
                        // Same scaling as the row layout, except each image here takes the full
                        // width.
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
                            toNextPage(subData.type ?: "", subData.params ?: "", type = "decoration")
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
        UmengUtils.clickIconNavigation(
            activity,
            activity.configId,
            activity.pageName,
            data.formData.remark.toString(),
            list[i].title
        )
        // Same type "32" branching as the marketing images.
        if (list[i].type ?: "" == "32") {
            activity.mViewModel.queryUpgradePackageById(list[i].params ?: "")
        } else {
            activity.toNextPage(list[i].type ?: "", list[i].params ?: "", type = "decoration")
        }
    }

    private fun setNoticeView(data: ComponentData?) {
        val inflater = LayoutInflater.from(this)
        // Inflating with a null root means the root's layout_* attributes in layout_notice are not
        // applied.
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
        val inflater = LayoutInflater.from(this)
        val header = inflater.inflate(R.layout.container_horizontal_navbar, null, false)
        val recyclerview = header.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)

        val adapter = NavbarHorAdapter(
            this, "switchNav", item,
            "configId", "pageName", item.formData.layout
        )
        // Adapters and their data are kept per sum value, so a parent nav and a child nav do not
        // overwrite each other.
        mNavAdapter[sum] = adapter

        /*拿到所有数据对象，取第一个为选中状态*/
        mNavListMap[sum] = item.formData.subData
        val subData = item.formData.subData
        // Only the first entry starts selected, and every entry is marked not yet loaded.
        subData.forEachIndexed { i, data ->
            data.navbarItemClick = i == 0
            data.load = false
        }
        // This key was assigned just above, so the non-null assertion holds.
        adapter.setDataList(mNavListMap[sum]!!)

        recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerview.adapter = adapter

        lastAdapter.addHeaderView(header)

        if (!isChild) {
            // The count is taken after addHeaderView, so it includes this nav header. Later
            // trimming starts just past it and keeps it.
            parentItemSum = lastAdapter.headerLayout.childCount
        } else {
            chidlItemSum = lastAdapter.headerLayout.childCount
        }

        adapter.setListener(object : NavbarHorAdapter.NavBarHorListener {
            override fun itemClick(key: String, position: Int) {
                setSwitchClick(true)
                // The stored scroll offset restarts with the new content.
                mCurrentHorDy = 0
                //选择了其中一个 把所有的数据置空 然后重新请求数据
                lastAdapter.setNewData(null)
                findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_nav).visibility = View.GONE
                if (findViewById<LinearLayout>(R.id.ll_nav).childCount > 0) {
                    findViewById<LinearLayout>(R.id.ll_nav).removeAllViews()
                }


                if (isChild) {
                    // Index getChidlItemSum() is read again on every pass, so each removal takes
                    // out the next view after the nav header. The loop runs childCount minus that
                    // sum times, which clears every header added after it while leaving the nav
                    // itself in place.
                    var i = getChidlItemSum()
                    val childCount = lastAdapter.headerLayout.childCount
                    while (i < childCount) {
                        lastAdapter.headerLayout.removeView(
                            lastAdapter.headerLayout.getChildAt(getChidlItemSum())
                        )
                        i++
                    }
                } else {
                    // Same trimming as above, but measured from the top-level nav header.
                    var i = getParentItemSum()
                    val childCount = lastAdapter.headerLayout.childCount
                    while (i < childCount) {
                        lastAdapter.headerLayout.removeView(
                            lastAdapter.headerLayout.getChildAt(getParentItemSum())
                        )
                        i++
                    }
                }

                //重新请求新数据
                initObservers()
                curPage = 1
                lastAdapter.setNewData(emptyList())
                // Loads the child config for the tapped entry. Paging restarts at page 1.
                mViewModel.preChildConfig(item.formData.subData[position].targetId)
            }

            override fun itemPageTo(type: String, params: String, position: Int) {

            }
        })
        if (!isChild) {
            //复制一份导航栏放入吸顶容器
            val inflater1 = LayoutInflater.from(this)
            val children = inflater1.inflate(R.layout.container_horizontal_navbar, null, false)
            val recyclerview1 = children.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
            recyclerview1.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // Both RecyclerViews share one adapter, so a selection made in either copy updates
            // both.
            recyclerview1.adapter = adapter
            findViewById<LinearLayout>(R.id.ll_nav_switch).removeAllViews()
            findViewById<LinearLayout>(R.id.ll_nav_switch).addView(children)
        }
        initObservers()
        curPage = 1
        lastAdapter.setNewData(emptyList())
        // Requests the config of the entry marked selected above. subData must hold at least one
        // entry, since index 0 is read without a check.
        mViewModel.preChildConfig(item.formData.subData[0].targetId)
    }

    private var parentItemSum: Int = 0
    private var chidlItemSum: Int = 0

    private fun setParallelBanner(componentData: ComponentData) {
        val subData = componentData.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(this)
        val indicator = RoundLinesIndicator(this)
        val screenWidth = Util.getScreenWidth(this)
        val imgHeight =
            if (subData.isNotEmpty() && !TextUtils.isEmpty(subData[0].imgHeight) && !
                    TextUtils.isEmpty(subData[0].imgWidth)
            ) {
                screenWidth * subData[0].imgHeight.toFloat() / subData[0].imgWidth.toFloat()
            } else {
                screenWidth * 600 / 750
            }

        val topAdapter = TopBannerAdapter(this, subData, true)
        topAdapter.setTopBannerListener(ParallelBannerListener(banner))
        topAdapter.setOnBannerListener { data, position ->
            onParallelBannerItemClick(
                this,
                componentData,
                banner,
                topAdapter,
                data,
                position
            )
        }
        banner.addOnPageChangeListener(ParallelBannerPageListener(topAdapter))
        topAdapter.setImgWidthHeight(screenWidth, imgHeight.toInt())
        banner.setAdapter(topAdapter, true)
            .setIndicator(indicator, false)
            .setIndicatorHeight(BannerUtils.dp2px(3f))
        // Each indicator dash gets an equal share of the display width minus 60 dp. This is
        // integer division, and an empty subData divides by zero.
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
            // interval is in seconds and is converted to milliseconds. Zero or a negative value
            // leaves auto loop off.
            banner.setLoopTime(componentData.formData.interval * 1000L)
            banner.start()
        }
        // Generated ids let the constraints below refer to these views.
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
        indicatorLayoutParams.leftToLeft = banner.id
        indicatorLayoutParams.rightToRight = banner.id
        // The indicator sits directly under the banner and spans the banner's width, less 39 dp on
        // each side.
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
        val imageLayoutParams = ConstraintLayout.LayoutParams(0, 0)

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

        // When a background image loads, the container colour is made fully transparent so the
        // image shows through. Otherwise backgroundColor is used, falling back to white.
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
        // Views are added in this order so the background image is drawn beneath the banner and
        // indicator.
        constraintLayout.addView(imageView)
        constraintLayout.addView(banner)
        constraintLayout.addView(indicator)
        lastAdapter.addHeaderView(constraintLayout)
    }

}
