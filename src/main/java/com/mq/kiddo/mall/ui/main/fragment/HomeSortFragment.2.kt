package com.mq.kiddo.mall.ui.main.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import app.base.viewmodel.BaseFragment2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeSortFragment : BaseFragment2<HomeSortViewModel>() {
    private val PAGE_SIZE = 20

    private var mVerNavShow = false
    private var parentItemSum = 0
    private var commitBody: GoodsCommitBody? = null

    //判断首页滑动距离
    private var headerHeight = 0

    //判断首页滑动距离
    private var mCurrentDy = 0

    //标识位置的下标
    private var mNavPosition = 0
    private var mSwitchPosition = 0
    private var mHomeId = ""
    private var pageName = ""

    //导航数据
    private var mNavVerList: MutableList<SubData> = mutableListOf()
    private var groupRes: MutableList<PageGeneralBean.GroupRes> = mutableListOf()

    //组件key对应的位置下标
    private var mNavHashMap = hashMapOf<String, Int>()

    private var mNavListMap = hashMapOf<Int, MutableList<SubData>>()

    //导航adapter key标识符 value标识adapter
    private var mNavAdapter = hashMapOf<Int, NavbarHorAdapter>()
    private var switchClick = false

    private final val screenWidth by lazy { Util.getScreenWidth(requireContext()) }

    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var cLockControlList: MutableList<CLockControl> = mutableListOf()
    private var eggMachineControlList: MutableList<EggMachineControl> = mutableListOf()
    private var isShowVFBroadcast = "0"

    /**
     * 点击侧边导航按钮：展开或收起竖向导航栏
     */
    private fun toggleVerticalNavBar(data: ComponentData) {
        if (mVerNavShow) {
            hideVerBar()
            if (data.formData.expandBtnUrl.isNotEmpty()) {
                // The button shows the opposite action: expand after hiding, fold after showing.
                // The flag is flipped only after the icon is chosen.
                Glide.with(this).load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl)).w(true).i()
                    .into(requireView().findViewById<ImageView>(R.id.iv_slide))
            }
        } else {
            showVerBar()
            if (data.formData.foldBtnUrl.isNotEmpty()) {
                Glide.with(this).load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl)).w(true).i()
                    .into(requireView().findViewById<ImageView>(R.id.iv_slide))
            }
        }
        mVerNavShow = !mVerNavShow
    }

    /**
     * 滚动播放购买记录
     */
    private fun startFlipping(context: Context, flipper: ViewFlipper, list: List<OrdersBroadCastBean>) {
        // Old items are cleared so that repeat calls do not stack duplicate entries.
        flipper.removeAllViews()
        flipper.setInAnimation(context, R.anim.animation_down_up_in_animation)
        flipper.setOutAnimation(context, R.anim.animation_down_up_out_animation)
        for (bean in list) {
            val view = (context as Activity).layoutInflater.inflate(R.layout.item_vf, null)
            view.layoutParams = LinearLayout.LayoutParams(-2, -2)
            val textView = view.findViewById<TextView>(2131363786)
            // A name longer than five characters is cut. For example, "ABCDEFG" becomes
            // "ABCDE...".
            val itemName = if (bean.subOrders[0].itemName.length > 5) {
                bean.subOrders[0].itemName.substring(0, 5) + "..."
            } else {
                bean.subOrders[0].itemName
            }
            // Only the buyer's first character is shown, followed by "**".
            textView.text = bean.buyerName.substring(0, 1) + "**" +
                    DateUtils.calculateTimeForScrollMessage(System.currentTimeMillis().toString(), bean.payTime) +
                    "前购买了" + itemName
            val imageView = view.findViewById<ImageView>(2131362738)
            if (bean.extension.USER_HEAD_URL.isNotEmpty()) {
                Glide.with(this).load(bean.extension.USER_HEAD_URL).into(imageView)
            }
            view.setOnClickListener { onFlipItemClick(this, bean, it) }
            flipper.addView(view)
        }
        flipper.startFlipping()
    }

    /**
     * 按组件数据依次添加首页组件
     */
    private fun addView(list: List<ComponentData>, isSwitch: Boolean = false) {
        initObservers()
        // The list must not be empty, because last() throws on an empty list. The last component
        // decides whether the trailing two-column product block is set up.
        val data = list.last()
        if (!isSwitch) {
            mNavPosition = 0
            initLastProduct()
        } else {
            // A switch rebuild starts counting from the position the switch nav held on the first
            // build, so components above it keep their indices.
            mNavPosition = mSwitchPosition
        }
        if (data.name == "product" && list.last().formData.layout == "twoline") {
            setLastProduct(data)
        }
        for (data1 in list) {
            if (checkIsInUserGroup(data1)) {
                // 最后一个两列商品组件单独处理
                val isLastProduct = data1 == list.last() && list.last().formData.layout == "twoline"
                // Key-to-position entries are written only on a full build. A switch rebuild
                // reuses the map built the first time.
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
                            // Every branch that adds no view decrements here, so the shared
                            // increment at the end of the loop leaves the position unchanged.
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
                        setPageSwitchNavNew(data1, isSwitch = isSwitch)
                        if (!isSwitch) {
                            // The nav's position is remembered so that later switch rebuilds can
                            // start counting from it.
                            mNavHashMap["pageSwitchNav"] = mNavPosition
                            mSwitchPosition = mNavPosition
                        } else {
                            mNavPosition--
                        }
                    }
                    "navBarV" -> {
                        setVerticalNavBar(data1)
                        // The vertical nav bar is mapped to 19999 rather than to a list position,
                        // and it does not advance the counter.
                        mNavHashMap["navBarV"] = 19999
                        mNavHashMap[data1.key.toString()] = 19999
                        mNavPosition--
                    }
                    "parallelBanner" -> setParallelBanner(data1)
                    "eggMachine" -> setEggMachine(data1)
                    "navigation" -> setNavigation(data1)
                    else -> {
                        mNavHashMap.remove(data1.key.toString())
                        mNavPosition--
                    }
                }
                // The position only advances for components that pass the user-group check.
                mNavPosition++
            }
        }
        if (switchClick) {
            // The scroll is delayed by 100 ms so that the newly added headers have been laid out
            // and their heights are non-zero. The list is scrolled by the container height minus
            // the height of the header child at parentItemSum - 1.
            requireView().findViewById<RecyclerView>(R.id.recycler_home).postDelayed({
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_home)
                val height = requireView().findViewById<ConstraintLayout>(R.id.rl_rv_base).height
                recyclerView.smoothScrollBy(0, height - lastAdapter.headerLayout.getChildAt(parentItemSum - 1).height)
            }, 100L)
            mCurrentDy = getScrollY()
        }
    }

    fun buy(sku: SkuDTO, amount: Int, source: Int, goods: GoodsEntity) {
        val body = GoodsCommitBody()
        val itemBean = GoodsCommitBody.ItemListBean()
        itemBean.amount = amount
        itemBean.skuId = sku.id
        itemBean.itemId = sku.itemId
        itemBean.price = sku.salePrice
        itemBean.sellerId = goods.sellerId ?: ""
        // This stays empty unless the group-buy branch runs.
        var distGrouponTemplateId = ""
        // Price priority is: limited-time price, then group-buy price, then member price, then
        // sale price. Member pricing applies only to member users, and in the last branch only
        // when memberPrice is above 0.
        val price = if (goods.isLimitTimeBuying == "1" && sku.limitTimeBuyingSkuDTO != null) {
            if (KiddoApplication.isMemberUser()) sku.limitTimeBuyingSkuDTO.limitMemberPrice
            else sku.limitTimeBuyingSkuDTO.limitPrice
        } else if (goods.isDistGroupon && goods.distGrouponTemplateDTO != null) {
            distGrouponTemplateId = goods.distGrouponTemplateDTO!!.id
            if (KiddoApplication.isMemberUser()) sku.distGrouponSkuDTO!!.memberPrice
            else sku.distGrouponSkuDTO!!.salePrice
        } else {
            if (KiddoApplication.isMemberUser() && sku.memberPrice > 0.0) sku.memberPrice else sku.salePrice
        }
        itemBean.price = price
        body.containItems = true
        body.itemList = listOf(itemBean)
        body.source = source
        body.distGrouponTemplateId = distGrouponTemplateId
        // The body is kept before the request is sent, so it remains available while the commit
        // result arrives.
        commitBody = body
        mViewModel.goodsCommit(body)
    }

    /**
     * 判断系列号是否在ui上配置的用户组里
     * */
    private fun checkIsInUserGroup(data: ComponentData): Boolean {
        // Null fields are replaced in place on the component data, so the later !! calls cannot
        // see null.
        data.formData.groupIds = data.formData.groupIds ?: ""
        data.formData.level = data.formData.level ?: listOf()

        // A component with no group and no level restriction is shown to everyone.
        if (data.formData.groupIds!!.isEmpty() && data.formData.level!!.isEmpty()) {
            return true
        }

        var mLevelIsInGroup = true
        if (data.formData.level!!.isNotEmpty()) {
            mLevelIsInGroup = false
            for (month in data.formData.level!!) {
                // Passes if the user's grade code equals any listed level.
                if (Setting.userInfo.gradeCode == month.toString()) {
                    mLevelIsInGroup = true
                }
            }
        }
        var isInGroup = groupRes.filter {
            it.groupId == data.formData.groupIds
        }

        // An empty groupIds passes. Otherwise a groupRes entry with the same groupId must report
        // isInGroup. Both the level and group checks must pass.
        var mGroUpIDMait = data.formData.groupIds!!.isEmpty() || isInGroup.find {
            it.isInGroup
        } != null

        return mGroUpIDMait && mLevelIsInGroup
    }

    /**
     * 计算首页列表的滑动距离
     */
    private fun getScrollY(): Int {
        val manager = requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager as LinearLayoutManager
        val position = manager.findFirstVisibleItemPosition()
        if (position == 0) {
            val headerView = manager.findViewByPosition(0)
            // The header height is cached only while item 0 is visible, and it is added back once
            // the header has scrolled off.
            headerHeight = headerView!!.height
        }
        val firstVisibleView = manager.findViewByPosition(position)
        val itemHeight = firstVisibleView!!.height
        return if (position == 0) {
            // This assumes every item is as tall as the first visible one. For example, at
            // position 3 with an item height of 200, a top of -50 and a cached header height of
            // 400, the result is 3*200 + 50 + 400 = 1050.
            position * itemHeight - firstVisibleView.top
        } else {
            position * itemHeight - firstVisibleView.top + headerHeight
        }
    }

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
        // A configured colour is used only while the home tab is selected. Otherwise the bar is
        // white.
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

}
