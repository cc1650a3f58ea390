package com.mq.kiddo.mall.ui.main.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2JifenLines
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.HomeHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import kotlin.math.abs

class HomeSortFragment : BaseFragment2<HomeSortViewModel>() {

    private var mHomeId: String = ""
    private var pageName: String = ""
    private var mDatas: ArrayList<GoodsEntity> = ArrayList()
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var productMap: HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>> = HashMap()// 商品列表适配器

    private val PAGE_SIZE = 10


    private fun setPremiumGroup(data: ComponentData) {
        val collageId = mutableListOf<String>()
        data.subData.forEach { sub ->
            collageId.add(sub.groupId)
        }
        // With no subData there is no header and no request.
        if (collageId.size <= 0) return
        val headerView = LayoutInflater.from(requireContext()).inflate(R.layout.container_premium_group_vertical, null, false)
        lastAdapter.addHeaderView(headerView)
        // Each date cell gets a third of the display width less 80 px, so a 1080 px wide display
        // gives (1080 - 80) / 3 = 333 px.
        val width = (requireActivity().windowManager.defaultDisplay.width - 80) / 3

        val groupOnDateAdapter = DistGroupOnDateAdapter(requireContext(), false, width)
        groupOnDateAdapter.setDataList(mutableListOf(), 0)
        val rvDate = headerView.findViewById<RecyclerView>(R.id.rv_premium_group_on_date)
        rvDate.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvDate.adapter = groupOnDateAdapter

        var rvGood = headerView.findViewById<RecyclerView>(R.id.rv_premium_group_on_ver_good)
        rvGood.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val goodVerAdapter = PremiumGroupOnVerticalAdapter(mutableListOf(), data, mHomeId, pageName)
        rvGood.adapter = goodVerAdapter

        val tvTime = headerView.findViewById<TextView>(R.id.tv_time_countdown)
        var startTime = 0L
        var endTime = 0L

        mViewModel.run {
            groupDistOnListVer.observe(this@HomeSortFragment) { list ->
                if (list == null) return@observe
                var initPosition = 0
                val currentTimeMillis = System.currentTimeMillis()
                // distance between now and the start time of the currently chosen session
                var minInterval = 0L
                // Picks the session to preselect. The first entry is the starting pick. A later
                // entry is only considered while it is running. A running entry replaces a pick
                // that is not running, and among running entries the start time nearest to now
                // wins. On an equal distance the larger numeric id wins.
                list.forEachIndexed { index, bean ->
                    if (index == 0) {
                        initPosition = index
                        minInterval = abs(currentTimeMillis - bean.startTime)
                    } else if (DateUtils.isBetweenTime(bean.startTime, bean.endTime)) {
                        if (!DateUtils.isBetweenTime(list[initPosition].startTime, list[initPosition].endTime)) {
                            initPosition = index
                            minInterval = abs(currentTimeMillis - bean.startTime)
                        } else if (abs(currentTimeMillis - bean.startTime) < minInterval) {
                            initPosition = index
                            minInterval = currentTimeMillis - bean.startTime
                        } else if (abs(currentTimeMillis - bean.startTime) == minInterval) {
                            if (DateUtils.isBetweenTime(bean.startTime, bean.endTime)
                                && DateUtils.isBetweenTime(list[initPosition].startTime, list[initPosition].endTime)
                            ) {
                                if (bean.id.toLong() > list[initPosition].id.toLong()) {
                                    initPosition = index
                                }
                            } else if (DateUtils.isBetweenTime(bean.startTime, bean.endTime)
                                && !DateUtils.isBetweenTime(list[initPosition].startTime, list[initPosition].endTime)
                            ) {
                                initPosition = index
                            } else if (!DateUtils.isBetweenTime(bean.startTime, bean.endTime)
                                && DateUtils.isBetweenTime(list[initPosition].startTime, list[initPosition].endTime)
                            ) {
                                initPosition = initPosition
                            } else if (bean.id.toLong() > list[initPosition].id.toLong()) {
                                initPosition = index
                            }
                        }
                    }
                }
                groupOnDateAdapter.setDataList(list, initPosition)
                // The scroll is posted 200 ms later rather than run at once after setDataList.
                rvDate.postDelayed({ rvDate.smoothScrollToPosition(initPosition) }, 200L)
                // An empty response hides the whole header. initPosition stays 0, so nothing below
                // indexes the list.
                if (list.size <= 0) {
                    headerView.visibility = View.GONE
                } else {
                    headerView.visibility = View.VISIBLE
                    try {
                        startTime = list[initPosition].startTime
                        endTime = list[initPosition].endTime
                    } catch (e: Exception) {
                        startTime = list[0].startTime
                        endTime = list[0].endTime
                    }
                    val isOn = DateUtils.isBetweenTime(startTime, endTime)
                    // The third argument is the time left in milliseconds: until the end while the
                    // session runs, otherwise until the start. A session starting in 90 s gives
                    // 90000.
                    tvTime.startDistGroupOnCountdown(
                        startTime,
                        endTime,
                        if (isOn) endTime - System.currentTimeMillis()
                        else (startTime - System.currentTimeMillis())
                    )
                    // The list is refilled with the session ids from the response, replacing the
                    // group ids from subData, so a date index from a click maps to the same
                    // session.
                    collageId.clear()
                    list.forEach { collageId.add(it.id) }
                    goodVerAdapter.setLimitId(collageId[initPosition].toString())
                    // Goods from the previous session are cleared before the new query, so they
                    // are not shown while it loads.
                    goodVerAdapter.setNewData(ArrayList())
                    mViewModel.queryVerSeDistGroupOnGoods(collageId[initPosition].toString())
                }
            }
            // Every returned item is stamped with the start and end of the session last chosen
            // here or in the date click, not with its own times.
            groupDistOnGoodsVer.observe(this@HomeSortFragment) {
                if (it == null) return@observe
                it.forEach { good ->
                    good.startTime = startTime
                    good.endTime = endTime
                }
                goodVerAdapter.setNewData(it)
            }
        }
        // The request goes out only after both observers are registered, so the first response is
        // handled.
        mViewModel.queryDistVerGroupOn(GroupOnRequestBody(collageId))
        groupOnDateAdapter.setOnGroupOnDateClickListener(object : DistGroupOnDateAdapter.OnGroupOnDateClickListener {
            override fun onItemClick(bean: GroupOnBean?, index: Int) {
                startTime = bean?.startTime ?: 0L
                endTime = bean?.endTime ?: 0L
                val isOn = DateUtils.isBetweenTime(startTime, endTime)
                tvTime.startDistGroupOnCountdown(
                    startTime,
                    endTime,
                    if (isOn) endTime - System.currentTimeMillis()
                    else (startTime - System.currentTimeMillis())
                )
                rvDate.smoothScrollToPosition(index)
                goodVerAdapter.setLimitId(collageId[index])
                goodVerAdapter.setNewData(mutableListOf())
                if (index < collageId.size) {
                    mViewModel.queryVerSeDistGroupOnGoods(collageId[index])
                }
            }
        })

        goodVerAdapter.setOnGroupOnOnClickListener(object: PremiumGroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // Status "1" adds a reminder and "2" cancels it. Any other status does nothing.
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
     * Adds one header per call, holding a background image behind a goods list. The adapter is
     * stored under key and the first page is requested for that key.
     */
    private fun setProduct(key: Int, data: ComponentData, isCartOn: Boolean) {
        val lineLayout: String = data.getFormData().getLayout()
        val mFormData: FormData = data.getFormData()
        var lSon: ViewGroup = ConstraintLayout(requireContext())
        lSon.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        val ivBg = ImageView(requireContext())
        ivBg.id = View.generateViewId()
        ivBg.scaleType = ImageView.ScaleType.FIT_XY
        val listGoods = RecyclerView(requireContext())
        listGoods.id = View.generateViewId()
        listGoods.overScrollMode = View.OVER_SCROLL_NEVER
        // Unknown layout values fall back to a vertical list. GridLayoutManager is a
        // LinearLayoutManager, so it fits the declared type.
        val layoutManager: LinearLayoutManager = when (lineLayout) {
            "oneline" -> LinearLayoutManager(requireContext())
            "twoline" -> GridLayoutManager(requireContext(), 2)
            "scroll" -> LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            "newoneline" -> LinearLayoutManager(requireContext())
            else -> LinearLayoutManager(requireContext())
        }
        listGoods.layoutManager = layoutManager
        // Only "scroll" receives the shared mDatas list. The other layouts start from their own
        // empty list.
        val adapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder> = when (lineLayout) {
            "oneline" -> HomeAdapter(requireContext(), ArrayList())
            "twoline" -> {
                if (isCartOn) HomeAdapter2JifenLines(requireContext(), ArrayList())
                else HomeAdapter2Lines(requireContext(), ArrayList())
            }
            "scroll" -> HomeHorizontalAdapter(requireContext(), mDatas)
            "newoneline" -> NewHomeAdapter(requireContext(), ArrayList())
            else -> HomeAdapter(requireContext(), ArrayList())
        }
        // Each cast must match the adapter chosen for the same layout above. "twoline" with the
        // cart on uses HomeAdapter2JifenLines, which gets no cart listener.
        when (lineLayout) {
            "oneline" -> (adapter as HomeAdapter).setOnCartClickListener(object :
                HomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
            "twoline" -> {
                if (!isCartOn) {
                    (adapter as HomeAdapter2Lines).setOnCartClickListener(object : HomeAdapter2Lines.OnCartClickListener {
                        override fun onCartClick(item: GoodsEntity) {
                            mViewModel.getGoodsDetailById(item.id)
                        }
                    })
                }
            }
            "scroll" -> (adapter as HomeHorizontalAdapter).setOnCartClickListener(object :
                HomeHorizontalAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
            "newoneline" -> (adapter as NewHomeAdapter).setOnCartClickListener(object : NewHomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                }

                override fun onCartNumClick(item: GoodsEntity) {
                }
            })
            else -> (adapter as HomeAdapter).setOnCartClickListener(object : HomeAdapter.OnCartClickListener {
                override fun onCartClick(item: GoodsEntity) {
                    mViewModel.getGoodsDetailById(item.id)
                }
            })
        }
        // Clicks on an empty list are ignored before indexing.
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            if (clickedAdapter.data.size <= 0) {
                return@setOnItemClickListener
            }
            val goods = clickedAdapter.data[position] as GoodsEntity
            UmengUtils.clickGoods(requireContext(), mHomeId,pageName,data.formData.remark,goods.id)
            // Flash sale is checked first, then a recommend template, so a flash-sale item from a
            // template is reported as 8.
            if (goods.isFlashSale()){
                UmengUtils.clickGoodsOrder(requireContext(), 8, mHomeId, pageName, data.getFormData().getRemark(), "秒杀", goods.id)

            }else if(data.getFormData().getRecommendTemplateId().isNotEmpty()){
                UmengUtils.clickGoodsOrder(requireContext(), 6, mHomeId, pageName, data.getFormData().getRemark(), "精选", goods.id)

            }else{
                UmengUtils.clickGoodsOrder(requireContext(), 1, mHomeId, pageName, data.getFormData().getRemark(), "组件", goods.id)

            }

            // goods.name must be non-null here, or this throws.
            toNextPage(requireContext(), "6", goods.id, goods.name!!, "")


        }
        listGoods.adapter = adapter
        productMap[key] = adapter
        val margin: Int = Util.dp2px(requireContext(), 5f)
        listGoods.setPadding(margin, 0, margin, Util.dp2px(requireContext(), 10f))
        // A background image takes precedence over a color. The color string must be accepted by
        // Color.parseColor, such as "#RRGGBB", or it throws IllegalArgumentException.
        if (data.formData.backgroundImage.isNotEmpty()) {
            Glide.with(requireActivity()).load(data.formData.backgroundImage).into(ivBg)
        } else if (data.formData.backgroundColor.isNotEmpty()) {
            listGoods.setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        }
        // A 0 by 0 size with all four sides constrained to the list makes the image fill exactly
        // the list's bounds.
        val layout1 = ConstraintLayout.LayoutParams(0, 0)
        val layout2 = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layout2.topToTop = lSon.id
        layout2.leftToLeft = lSon.id
        listGoods.layoutParams=layout2

        layout1.leftToLeft = listGoods.id
        layout1.rightToRight = listGoods.id
        layout1.topToTop = listGoods.id
        layout1.bottomToBottom = listGoods.id
        ivBg.layoutParams=layout1

        // The image is added first so the list draws on top of it.
        lSon.addView(ivBg)
        lSon.addView(listGoods)

        lastAdapter.addHeaderView(lSon)
        val bean = GoodsRequestBody()
        bean.condition=GoodsRequestBody.ConditionBean()
        bean.condition.setNeedResources(true)
        bean.setItemIdOrList(data.getFormData().getItemIds())
        bean.setCategoryIdOrList(data.getFormData().getCategoryIds())
        // Only the first page of PAGE_SIZE items is requested per component.
        bean.setPageSize(PAGE_SIZE)
        bean.setCurrentPage(1)
        val sortDTOSList: ArrayList<GoodsRequestBody.SortDTOSBean?> =
            ArrayList<GoodsRequestBody.SortDTOSBean?>()
        val sortDTOSBean = GoodsRequestBody.SortDTOSBean("defalut", false)
        sortDTOSList.add(sortDTOSBean)
        bean.setSortDTOS(sortDTOSList)
        bean.setRecommendTemplateId(data.getFormData().getRecommendTemplateId())

        if (isCartOn){
            bean.itemType = 5
        }

        mViewModel.goodsListKey(bean, key, mFormData)

    }

}
