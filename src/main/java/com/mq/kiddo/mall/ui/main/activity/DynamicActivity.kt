package com.mq.kiddo.mall.ui.main.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.postDelayed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import com.zaaach.transformerslayout.TransformersLayout
import app.base.viewmodel.BaseViewModelActivity

class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    private var mDatas = arrayListOf<GoodsEntity>()
    private var productMap = HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>>()
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private var couponMap = HashMap<Int, LinearLayout>()

    private var curPage: Int = 1
    private val PAGE_SIZE = 20
    var pageName = ""
    private var pageKey: String? = null
    private var pageId = ""
    var configId: String? = null

    private var cLockControlList: MutableList<CLockControl> = arrayListOf()
    private var eggMachineControlList: MutableList<EggMachineControl> = arrayListOf()
    private var mVideos = arrayListOf<KiddolVideoView>()
    private var mVideoView: KiddolVideoView? = null

    private var mNavHashMap = hashMapOf<String, Int>()
    private var mNavListMap = hashMapOf<Int, List<SubData>>()
    private var mNavAdapter = hashMapOf<Int, NavbarHorAdapter>()
    private var mNavPosition = 0
    private var mNavVerList = mutableListOf<SubData>()
    private var verNavAdapter: NavbarVerAdapter? = null
    private var mVerNavShow: Boolean = false

    private var mShareInfo = ShareInfoEntity()
    var mSkuDialog: SkuDialog? = null
    private var commitBody: GoodsCommitBody? = null
    private var switchClick: Boolean = false
    private var mSwitchPosition = 0
    private var topColor: String? = null

    private val screenWidth by lazy {
        Util.getScreenWidth(this)
    }

    private var groupRes: List<PageGeneralBean.GroupRes> = arrayListOf()
    private var mCurrentDy = 0
    private var mCurrentHorDy = 0
    private var mCurrentNsDy = 0
    private var headerHeight = 0

    private var parentItemSum = 0 //父条目个数
    private var chidlItemSum = 0 //子条目个数
    private var mAdapter: LazyFragmentPagerAdapter? = null

    var timer: SecKillCountDownTimer? = null
    var timerGroupOn: SecKillCountDownTimer? = null //拼团活动倒计时
    var timerDistGroupOn: SecKillCountDownTimer? = null //拼团活动倒计时

    private fun addView(list: MutableList<ComponentData>, backgroundImage: String?, resume: Boolean = false) {
        initObservers()
        val topBar = list.first()
        // A full load starts the slots at 0 and rebuilds the adapter. A resume keeps the existing
        // headers and continues counting from the page switch bar's saved slot.
        if (!resume) {
            mNavPosition = 0
            initLastProduct()
        } else {
            mNavPosition = mSwitchPosition
        }
        if (list.first().name == "product" && list.first().formData.layout == "twoline") {
            mNavHashMap[topBar.key.toString()] = 10000
            setLastProduct(topBar)
        }
        list.forEach {
            if (checkIsInUserGroup(it)) {
                // A first component that is a product list in oneline/twoline/newoneline layout is
                // not added as a header, so it takes no header slot.
                val recall = (it == list.first() && (list.first().formData.layout == "oneline" || list.first().formData.layout == "twoline" || list.first().formData.layout == "newoneline"))
                if (it.name != "pageSwitchNav" && !resume) {
                    mNavHashMap[it.key.toString()] = mNavPosition
                }
                when (it.name) {
                    "topBar" -> {
                        if (!resume) setTopBar(it, backgroundImage)
                    }
                    "banner" -> setBanner(it)
                    "notice" -> setNoticeView(it)
                    "imgHot" -> setImageHot(it)
                    "marketing" -> setMarking(it)
                    "product" -> if (!recall) setProduct(it.key, it) else mNavPosition--
                    "navBarV" -> {
                        setVerticalNavBar(it)
                        // The vertical bar is stored at 19999 rather than at a header slot, and it
                        // does not advance the slot count.
                        mNavHashMap["navBarV"] = 19999
                        mNavHashMap[it.key.toString()] = 19999
                        mNavPosition--
                    }
                    "navBarH" -> {
                        setHorizontalNavBar(it,mNavPosition)
                        mNavHashMap["navBarH"] = mNavPosition
                    }
                    "magazine" -> setMagazine(it)
                    "clock" -> setCLockView(it)
                    "pageSwitchNav" -> {
                        // On resume the switch bar keeps its earlier slot, so the counter is
                        // stepped back instead of being recorded again.
                        setPageSwitchNavNew(it, resume = resume)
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
                        mNavHashMap.remove(it.key.toString())
                        mNavPosition--
                    }
                }
                // Each shown component takes the next header slot. Branches that add no header
                // step back first, so their net change is zero. For banner, an unknown name, then
                // notice, the slots are 0 and 1.
                mNavPosition++
            }
        }
        // The scroll is delayed so the new headers are laid out before their heights are read. It
        // scrolls by the container height minus the last header's height. mCurrentDy is read at
        // once, before that scroll runs.
        if (switchClick) {
            findViewById<RecyclerView>(R.id.recycler_dynamic).postDelayed(100) {
                findViewById<RecyclerView>(R.id.recycler_dynamic).smoothScrollBy(
                    0,
                    findViewById<RelativeLayout>(R.id.rl_rv_base).height -
                            lastAdapter.headerLayout.getChildAt(parentItemSum - 1).height
                )
            }
            mCurrentDy = getScrollY()
        }
    }

    fun buy(
        it: SkuDTO?,
        num: Int,
        resource: Int,
        goodsEntity: GoodsEntity
    ) {
        val body = GoodsCommitBody()
        val itemListBean = GoodsCommitBody.ItemListBean()
        itemListBean.amount = num
        // The sku must not be null; the `!!` throws otherwise.
        itemListBean.skuId = it?.id!!
        itemListBean.itemId = it.itemId
        itemListBean.price = it.salePrice
        itemListBean.sellerId = goodsEntity.sellerId ?: ""

        var grouponPrice = 0.0
        var distGrouponTemplateId = ""
        // Price rules, first match wins: limited time buying, then distribution group buying, then
        // member price only when it is above 0, else sale price.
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
        // Overwrites the sale price set above.
        itemListBean.price = grouponPrice
        body.containItems = true
        body.itemList = listOf(itemListBean)
        body.source = resource
        body.distGrouponTemplateId = distGrouponTemplateId
        // Kept so the submitted order body is still reachable after this call.
        this.commitBody = body
        mViewModel.goodsCommit(body)
    }

    private fun checkIsInUserGroup(it: ComponentData): Boolean {
        // Read before the null values are replaced below, so a null groupIds does not count as "no
        // group set" here, while "" does.
        val backType = it.formData.groupIds == ""

        // Replaces nulls in formData itself, so the `!!` reads below cannot throw and later reads
        // of this component see the same values.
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
        if (it.formData.groupIds != "") {
            inType = groupRes.any { group ->
                group.groupId == it.formData.groupIds && group.isInGroup
            }
        }
        // Hide the component if the user fails the group check, unless it was restricted neither
        // by group nor by grade. Otherwise the user must pass both the group check and the grade
        // check.
        if (!(backType && backGrade) && !inType) {
            return false
        }
        return inType && inGrade
    }

    private fun generateBitmap() {
        val screenWidth = Util.getScreenWidth(this)
        // The height leaves out 44dp. On a 1080x2340 screen at density 3 that is 132px, giving a
        // 1080x2208 bitmap at 4 bytes per pixel.
        val screenHeight = Util.getScreenHeight(this) - Util.dp2px(this, 44.0f)
        KiddoApplication.shareImage = Bitmap.createBitmap(
            screenWidth, screenHeight,
            Bitmap.Config.ARGB_8888
        )
        KiddoApplication.shareImage?.run {
            Canvas(this).run {
                save()
                drawColor(Color.WHITE)
                // Paints the refresh layout over a white fill, so transparent areas come out
                // white.
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).draw(this)
                restore()
            }
        }
    }

    /**
     * Estimates the scroll offset by treating every item as the height of the first visible one.
     * The header height is cached whenever item 0 is visible. For position 3, item height 300, top
     * -50 and header 800, the result is 900 + 50 + 800 = 1750.
     */
    private fun getScrollY(): Int {
        // The GridLayoutManager set in initLastProduct extends LinearLayoutManager, so this cast
        // holds.
        val layoutManager = findViewById<RecyclerView>(R.id.recycler_dynamic).layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position == 0) {
            val firstVisiableChildView = layoutManager.findViewByPosition(0)!!
            headerHeight = firstVisiableChildView.height
        }
        // Throws if no child is laid out for the position, for example when the list is empty and
        // the position is -1.
        val firstVisiableChildView = layoutManager.findViewByPosition(position)!!
        val itemHeight = firstVisiableChildView.height

        return if (position == 0) {
            position * itemHeight - firstVisiableChildView.top
        } else position * itemHeight - firstVisiableChildView.top + headerHeight
    }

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
     * Replaces the layout manager and the adapter with a fresh two-column grid over mDatas.
     */
    private fun initLastProduct() {
        //初始化设置
        val layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycler_dynamic).layoutManager = layoutManager
        lastAdapter = HomeAdapter2Lines(this, mDatas)
        (lastAdapter as HomeAdapter2Lines)?.setOnCartClickListener(
            object : HomeAdapter2Lines.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
        lastAdapter?.setOnItemClickListener { _, _, _ -> }

        //加载
        lastAdapter?.setEnableLoadMore(true)
        lastAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_dynamic))
        // Needs the RecyclerView bound on the line above to decide whether the first page fills
        // the screen.
        lastAdapter?.disableLoadMoreIfNotFullPage()
        lastAdapter?.openLoadAnimation()
        findViewById<RecyclerView>(R.id.recycler_dynamic).adapter = lastAdapter
    }

    private fun setNavigation(data: ComponentData) {
        // At most 5 items per row.
        val itemSum = if (data.formData.subData.size <= 5) data.formData.subData.size else 5
        val layout = TransformersLayout<SubData>(this)
        layout.setPadding(0, Util.dp2px(this, 8.0f), 0, Util.dp2px(this, 8.0f))
        if (!TextUtils.isEmpty(data.formData.backgroundColor)) {
            layout.setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        }
        val config = j.b0.a.c.b().apply {
            b = 1
            a = itemSum
            h = true
            c = Util.dp2px(this@DynamicActivity, 48.0f)
            d = Util.dp2px(this@DynamicActivity, 4.0f)
            g = Util.dp2px(this@DynamicActivity, 4.0f) / 2.toFloat()
            e = Util.dp2px(this@DynamicActivity, 6.0f)
            f = Color.parseColor("#e5e5e5")
        }.a()
        layout.a(config)
        layout.k = { _ -> }
        layout.c(data.formData.subData, NavigationItemCallback())
        lastAdapter.addHeaderView(layout)
    }
}
