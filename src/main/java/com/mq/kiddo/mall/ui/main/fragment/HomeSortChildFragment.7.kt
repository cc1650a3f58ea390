package com.mq.kiddo.mall.ui.main.fragment

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseFragment2
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.EventHomeConfig
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.HomeHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.ThemeBoothGoodsAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class HomeSortChildFragment : BaseFragment2<HomeSortViewModel>() {

    private val PAGE_SIZE = 10
    private var fitSystemWindow = false
    private var searchColor = "#ffffff"
    private var mHomeId: String? = null
    private var pageName: String? = null
    private var mDatas = ArrayList<GoodsEntity>()
    /**
     * Maps each product component's key to its adapter, so a goods result for that key can be
     * routed back to the right list. An entry is overwritten if setProduct runs twice with the
     * same key.
     */
    private var productMap = HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>>()
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    /**
     * 设置拼团
     */
    private fun setPremiumGroup(data: ComponentData) {
        val collageId = ArrayList<String>()
        data.formData.subData.forEach {
            collageId.add(it.groupId)
        }
        // Without any group id there is nothing to query, so no header is added.
        if (collageId.size <= 0) {
            return
        }

        // Inflated without a parent because the view is handed to the adapter as a header.
        val premiumGroup = LayoutInflater.from(requireContext()).inflate(R.layout.container_premium_group_vertical, null, false)
        lastAdapter.addHeaderView(premiumGroup)
        // Each date cell gets a third of the screen width after an 80 px margin. For example, a
        // 1080 px screen gives (1080 - 80) / 3 = 333 px.
        val groupOnDateAdapter = DistGroupOnDateAdapter(requireContext(), false, (requireActivity().windowManager.defaultDisplay.width - 80) / 3)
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
        // These holders are shared by both observers and the date click listener. Goods that
        // arrive later get stamped with whichever window is selected at the moment they arrive.
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        mViewModel.groupDistOnListVer.observe(this) { list ->
            if (list == null) {
                return@observe
            }
            groupOnDateAdapter.setDataList(list, 0)
            if (list.size <= 0) {
                premiumGroup.visibility = View.GONE
            } else {
                premiumGroup.visibility = View.VISIBLE
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                val betweenTime = DateUtils.isBetweenTime(startTime.element, endTime.element)
                // Inside the window the countdown runs to its end; otherwise it runs to its start.
                startDistGroupOnCountdown(tvTime, startTime.element, endTime.element,
                        if (betweenTime) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis())
                // From here on, collageId holds the ids from the returned list, in that list's
                // order. A date click's position then indexes the same entry the date adapter
                // shows.
                collageId.clear()
                list.forEach {
                    collageId.add(it.id)
                }
                goodVerAdapter.setLimitId(collageId[0].toString())
                // Clears the previous window's goods before the new query, so old items are not
                // shown under the new date.
                goodVerAdapter.setNewData(ArrayList())
                mViewModel.queryVerSeDistGroupOnGoods(collageId[0].toString())
            }
        }
        mViewModel.groupDistOnGoodsVer.observe(this) { goods ->
            goods?.apply {
                this.forEach {
                    it.startTime = startTime.element
                    it.endTime = endTime.element
                }
                goodVerAdapter.setNewData(this)
            }
        }
        // Sent after both observers are registered, so the first response is handled by them.
        mViewModel.queryDistVerGroupOn(GroupOnRequestBody(collageId))
        groupOnDateAdapter.setOnGroupOnDateClickListener(object : DistGroupOnDateAdapter.OnGroupOnDateClickListener {
            override fun onDateClick(bean: GroupOnBean, position: Int) {
                startTime.element = bean.startTime
                endTime.element = bean.endTime
                val betweenTime = DateUtils.isBetweenTime(startTime.element, endTime.element)
                startDistGroupOnCountdown(tvTime, startTime.element, endTime.element,
                        if (betweenTime) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis())
                goodVerAdapter.setLimitId(collageId[position])
                goodVerAdapter.setNewData(ArrayList())
                mViewModel.queryVerSeDistGroupOnGoods(collageId[position])
            }
        })
        goodVerAdapter.setOnGroupOnOnClickListener(object : PremiumGroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // Status "1" adds a reminder and "2" cancels one. Any other status is ignored.
                if (status == "1") {
                    mViewModel.addDistGroupOnRemind(itemId, limitId)
                } else if (status == "2") {
                    mViewModel.cancelDistGroupOnRemind(itemId, limitId)
                }
            }

            override fun onBtnToBuy(itemId: String, limitId: String) {
                mViewModel.getGoodsDetailById(itemId)
            }
        })
    }

    /**
     * 设置商品组件
     */
    private fun setProduct(key: Int, data: ComponentData) {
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
        // The layout string picks both the layout manager above and the adapter here. Unknown
        // values fall back to the oneline pair. The casts below rely on these two `when` blocks
        // staying in step.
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
            "scroll" -> (goodsAdapter as HomeHorizontalAdapter).setOnCartClickListener(object : HomeHorizontalAdapter.OnCartClickListener {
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
            // Marks the page source as recommended whenever a recommend template id is present.
            intent.putExtra("pageFrom", if (data.formData.recommendTemplateId.isNullOrEmpty()) "decoration" else "recomennd_page")
            UmengUtils.clickItemListComponent(requireContext(), mHomeId, pageName, "${data.formData.remark}", pg)
            startActivity(intent)
        }
        recyclerView.adapter = goodsAdapter

        productMap[key] = goodsAdapter
        val padding = Util.dp2px(requireContext(), 5f)
        recyclerView.setPadding(padding, 0, padding, Util.dp2px(requireContext(), 10f))

        //背景图片
        val goodsBgImg = ImageView(requireContext()).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.FIT_XY
        }

        // A background image wins over a background colour. The colour applies only when there is
        // no image. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (formData.backgroundImage.isNotEmpty()) {
            Glide.with(requireActivity()).load(formData.backgroundImage).into(goodsBgImg)
        } else if (formData.backgroundColor.isNotEmpty()) {
            recyclerView.setBackgroundColor(Color.parseColor(formData.backgroundColor))
        }

        val constraintParent = ConstraintLayout(this.requireContext()).apply { layoutParams = (ConstraintLayout.LayoutParams(-1, -1)) }

        // A 0x0 size means match constraints. The image stretches to the RecyclerView's bounds,
        // which needs the id generated for it above.
        val imgParams: ConstraintLayout.LayoutParams? = ConstraintLayout.LayoutParams(0, 0)
        val goodsLayoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(-1, -2).apply {
            topToTop = constraintParent.id
            leftToLeft = constraintParent.id
        }
        recyclerView.layoutParams = goodsLayoutParams

        imgParams?.apply {
            leftToLeft = recyclerView.id
            rightToRight = recyclerView.id
            topToTop = recyclerView.id
            bottomToBottom = recyclerView.id
        }
        goodsBgImg.layoutParams = imgParams
        // The image is added first so it is drawn beneath the list.
        constraintParent.apply {
            addView(goodsBgImg)
            addView(recyclerView)
        }

        // The header exists before the request, so the result keyed by `key` has an adapter to
        // fill.
        lastAdapter.addHeaderView(constraintParent)
        val bodyParams = GoodsRequestBody()
        bodyParams.condition = GoodsRequestBody.ConditionBean()
        bodyParams.condition.needResources = true
        bodyParams.itemIdOrList = formData.itemIds
        bodyParams.categoryIdOrList = formData.categoryIds
        bodyParams.pageSize = PAGE_SIZE
        // Only the first page of PAGE_SIZE (10) items is requested.
        bodyParams.currentPage = 1
        bodyParams.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
        bodyParams.recommendTemplateId = formData.recommendTemplateId
        mViewModel.goodsListKey(bodyParams, key, formData)
    }

    /**
     * 设置秒杀
     */
    private fun setSecKill(data: ComponentData) {
        // Layouts other than horizontal and vertical add no seckill view.
        when (data.formData.layout) {
            "horizontal" -> setHorizontalSecKill(data)
            "vertical" -> setVerticalSecKill(data)
        }
    }

    private fun setThemeBooth(data: ComponentData) {
        val booth = LayoutInflater.from(requireContext()).inflate(R.layout.container_theme_booth, null, false)
        lastAdapter.addHeaderView(booth)
        booth.findViewById<TextView>(R.id.tv_theme_booth_title).text = data.formData.title
        //海报下面显示的商品
        val themeBoothRecyclerView = booth.findViewById<RecyclerView>(R.id.rv_theme_booth_goods).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = ThemeBoothGoodsAdapter(requireContext(), data.formData.thematic ?: listOf())
        }
        booth.findViewById<ImageView>(R.id.iv_theme_booth_img)?.let {
            Glide.with(this@HomeSortChildFragment).load(data.formData.image).into(it)
            it.setOnClickListener {
                UmengUtils.clickThemeStand(requireContext(), mHomeId, pageName, "${data.formData.remark}")
                toNextPage(requireContext(), data.formData.type
                        ?: "", data.formData.params ?: "", path = "decoration")
            }
        }
        // A null thematic list counts as 0 items. The arrows are wired only when there are more
        // than 4 items.
        if (data.formData.thematic?.size ?: 0 > 4) {
            val ivLeft = booth.findViewById<ImageView>(R.id.iv_left)
            val ivRight = booth.findViewById<ImageView>(R.id.iv_right)
            val click = Ref.IntRef().apply { element = 0 }
            val isStop = Ref.BooleanRef().apply { element = false }
            // 左右箭头每次滚动的距离
            val scrollDistance = Util.dp2px(requireContext(), 100f)
            // Returning false leaves the RecyclerView to handle the touch itself, so manual
            // scrolling still works.
            themeBoothRecyclerView.setOnTouchListener { _, event ->
                click.element = 0
                if (event.action == MotionEvent.ACTION_UP) isStop.element = true
                false
            }
            ivLeft.setOnClickListener {
                click.element = 1
                themeBoothRecyclerView.smoothScrollBy(-scrollDistance, 0)
            }
            ivRight.setOnClickListener {
                click.element = 2
                themeBoothRecyclerView.smoothScrollBy(scrollDistance, 0)
            }
        }
    }

    private fun setTopBar(data: ComponentData) {
        // An empty or null background colour falls back to white.
        searchColor = if (data.formData.backgroundColor.isNullOrEmpty()) "#ffffff" else data.formData.backgroundColor
        // fitSystemWindow is true only when the top bar has no background image.
        fitSystemWindow = data.formData.backgroundImage.isNullOrEmpty()
        // Posted after both fields are set, so whoever handles the event sees the new values.
        EventBus.getDefault().post(EventHomeConfig(true))
    }

}
