package com.mq.kiddo.mall.ui.main.fragment

import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.base.viewmodel.BaseFragment2

class HomeSortChildFragment : BaseFragment2<HomeSortViewModel>() {
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var mNavPosition = 0
    private var mVerNavShow = false
    private lateinit var verNavAdapter: NavbarVerAdapter
    private val PAGE_SIZE = 20
    private var commitBody: GoodsCommitBody? = null
    /**
     * Lazy, so requireContext is only called on first use, not while the fragment is being built.
     */
    private val screenWidthLazy = lazy { Util.getScreenWidth(requireContext()) }
    private var cLockControlList = mutableListOf<CLockControl>()
    private var eggMachineControlList = mutableListOf<EggMachineControl>()
    private var mNavVerList = mutableListOf<SubData>()
    private var mNavHashMap = HashMap<String, Int>()
    var mHomeId = ""
    var pageName = ""
    private var mNavListMap = HashMap<Int, List<SubData>>()
    private var mNavAdapter = HashMap<Int, NavbarHorAdapter>()
    private var groupRes: List<PageGeneralBean.GroupRes> = mutableListOf()

    private fun setVerticalNavBar(data: ComponentData) {
        // The toggle button appears only when both the fold and expand images are given.
        if (data.formData.foldBtnUrl.isNotEmpty() && data.formData.expandBtnUrl.isNotEmpty()) {
            view!!.findViewById<ImageView>(R.id.iv_slide).visibility = View.VISIBLE
            // An isExpand of "1" starts the bar open and shows the fold image; any other value
            // starts it closed.
            if (data.formData.isExpand == "1") {
                Glide.with(this)
                    .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                    .w(true).i().into(view!!.findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = true
                view!!.findViewById<ImageView>(R.id.iv_slide_top).visibility = View.VISIBLE
                view!!.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.VISIBLE
            } else {
                Glide.with(this)
                    .load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl))
                    .w(true).i().into(view!!.findViewById<ImageView>(R.id.iv_slide))
                mVerNavShow = false
                view!!.findViewById<ImageView>(R.id.iv_slide_top).visibility = View.GONE
                view!!.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.GONE
            }
            view!!.findViewById<ImageView>(R.id.iv_slide).setOnClickListener {
                if (mVerNavShow) {
                    hideVerBar()
                    if (data.formData.expandBtnUrl.isNotEmpty()) {
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.expandBtnUrl))
                            .w(true).i().into(view!!.findViewById<ImageView>(R.id.iv_slide))
                    }
                } else {
                    showVerBar()
                    if (data.formData.foldBtnUrl.isNotEmpty()) {
                        Glide.with(this)
                            .load(GlideImageLoader.getWebpUrl(data.formData.foldBtnUrl))
                            .w(true).i().into(view!!.findViewById<ImageView>(R.id.iv_slide))
                    }
                }
                // The flip comes after the branch so the branch acts on the state from before the
                // click.
                mVerNavShow = !mVerNavShow
            }
        }

        if (data.formData.headUrl.isNotEmpty()) {
            Glide.with(this)
                .load(GlideImageLoader.getWebpUrl(data.formData.headUrl))
                .w(true).into(view!!.findViewById<ImageView>(R.id.iv_slide_top))
        }
        if (data.formData.tailUrl.isNotEmpty()) {
            Glide.with(this)
                .load(GlideImageLoader.getWebpUrl(data.formData.tailUrl))
                .w(true).into(view!!.findViewById<ImageView>(R.id.iv_slide_bottom))
        }


        verNavAdapter = NavbarVerAdapter(
            requireContext(), data.formData.actionType, data, mHomeId, pageName
        )
        mNavVerList = data.formData.subData as MutableList<SubData>
        verNavAdapter.setDataList(mNavVerList)
        view!!.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).adapter = verNavAdapter
        verNavAdapter.setListener(object : NavbarVerAdapter.NavBarVerListener {
            override fun itemClick(key: String, i: Int) {
                // getChildAt returns null for an index out of range, so a key with no header child
                // leaves the scroll unchanged. Stored positions are one past the child index,
                // hence the minus one.
                if (mNavHashMap.containsKey(key) && lastAdapter.headerLayout.getChildAt(
                        mNavHashMap[key]!! - 1
                    ) != null
                ) {
                    val top =
                        lastAdapter.headerLayout.getChildAt(mNavHashMap[key]!! - 1).top
                    view!!.findViewById<NestedScrollView>(R.id.scroll_view).u(0, top)
                }
            }

            override fun itemPageTo(type: String, params: String) {
                requireContext().toNextPage(type, params, from = "decoration")
            }
        })
    }

    private fun addView(list: List<ComponentData>, bean: ReleasePageBean) {
        /**
         * 最后一个组件是列表样式的商品时单独处理
         */
        val last = list.last()
        // A trailing product component with a list layout is built apart from the loop. Any other
        // last component gets setFakeProduct instead.
        if (last.name == "product" && (last.formData.layout == "oneline" || last.formData.layout == "twoline" || last.formData.layout == "newoneline")) {
            setLastProduct(last)
        } else {
            setFakeProduct()
        }
        /**
         * 遍历数据列表
         */
        for (it in list) {
            // Components hidden for this user are skipped before the position bookkeeping, so they
            // get no nav entry and take no position.
            if (!checkIsInUserGroup(it)) {
                continue
            }
            //商品列表的最后一个组建
            val isLastProductComponent =
                (it == list.last() && (list.last().formData.layout == "oneline" || list.last().formData.layout == "twoline" || list.last().formData.layout == "newoneline"))
            // Each shown component is recorded at the current header position. Branches that add
            // no header child undo this below, either by removing the entry or by taking the
            // position back one step. That step cancels the increment at the loop end, so later
            // components keep matching header child indexes.
            mNavHashMap[it.key.toString()] = mNavPosition
            when (it.name) {
                "banner" -> {
                    setBanner(it)
                }
                "imgHot" -> {
                    setImageHot(it)
                }
                "product" -> {
                    // The trailing list-style product was already built above, so building it here
                    // would show it twice.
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
                    setPageSwitchNav(it)
                    mNavHashMap.remove(it.key.toString())
                    mNavPosition--
                }
                "navBarV" -> {
                    setVerticalNavBar(it)
                    // Both the fixed key and this component's key map to 19999, not to a header
                    // position.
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
        val body = GoodsCommitBody()
        val mList = GoodsCommitBody.ItemListBean()
        mList.apply {
            this.amount = amount
            this.skuId = item.id
            this.itemId = item.itemId
            this.price = item.salePrice
            this.sellerId = entity.sellerId ?: ""
        }

        var mPrice: Double
        var mGroupId = ""

        when {
            // Limit-time buying wins over group buying, which wins over member price. A missing
            // limit price falls back to 0.0.
            entity.isLimitTimeBuying == "1" && item.limitTimeBuyingSkuDTO != null -> {
                mPrice = if (KiddoApplication.isMemberUser()) {
                    item.limitTimeBuyingSkuDTO?.limitMemberPrice ?: 0.0
                } else {
                    item.limitTimeBuyingSkuDTO?.limitPrice ?: 0.0
                }

            }

            entity.isDistGroupon && entity.distGrouponTemplateDTO != null -> {
                mGroupId = entity.distGrouponTemplateDTO!!.id
                mPrice = if (KiddoApplication.isMemberUser()) {
                    // With group buying on and a template present, distGrouponSkuDTO must not be
                    // null, or this throws.
                    item.distGrouponSkuDTO!!.memberPrice
                } else {
                    item.distGrouponSkuDTO!!.salePrice
                }

            }
            else -> {
                // A member price of zero or less counts as unset, so the sale price is used. For
                // example, memberPrice 0.0 with salePrice 59.0 gives 59.0.
                mPrice = if (KiddoApplication.isMemberUser() && item.memberPrice > 0) {
                    item.memberPrice
                } else {
                    item.salePrice
                }
            }
        }

        // This overwrites the sale price set in the apply block above.
        mList.price = mPrice

        body.apply {
            containItems = true
            itemList = listOf(mList)
            this.source = source
            // This stays empty unless the group-buying branch was taken.
            distGrouponTemplateId = mGroupId
        }
        commitBody = body
        mViewModel.goodsCommit(body)
    }

    private fun checkIsInUserGroup(data: ComponentData): Boolean {
        /**
         * 验证是否在组，判断是否拥有此组建
         */
        data.formData.groupIds = data.formData.groupIds ?: ""
        data.formData.level = data.formData.level ?: listOf()
        var isInGroup = false
        var isInLevel = false
        // A component with no group and no level limit is shown to everyone.
        if (data.formData.groupIds.isNullOrEmpty() && data.formData.level.isNullOrEmpty()) return true
        /**
         * 客户等级
         */
        isInLevel = if (data.formData.level.isNullOrEmpty()) {
            true
        } else {
            data.formData.level?.forEach {
                // Levels are compared as strings against the user's grade code. For example, level
                // [2] matches gradeCode "2".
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
                // The whole groupIds string must equal a single group's id, and that group must
                // report isInGroup.
                if (it.groupId == data.formData.groupIds && it.isInGroup) {
                    isInGroup = true
                }
            }
            isInGroup
        }
        // When both limits are set, the user must pass both.
        return isInGroup && isInLevel
    }

    private val screenWidth: Int
        get() = screenWidthLazy.value
}
