package com.mq.kiddo.mall.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2JifenLines
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.HomeHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.DistGroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner
import kotlin.math.abs

class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    lateinit var configId: String
    var pageName = ""
    private var mDatas: ArrayList<GoodsEntity> = ArrayList()
    /**
     * Keyed by the component position that setProduct also passes to goodsListKey.
     */
    private var productMap: HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>> = hashMapOf()
    private val PAGE_SIZE: Int
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private fun onParallelBannerClick(dynamicActivity : DynamicActivity, componentData: ComponentData, banner: Banner<Any, TopBannerAdapter>, adapter: TopBannerAdapter, subData: SubData, position: Int) {
        UmengUtils.clickParallelCarousel(dynamicActivity, configId,pageName,componentData.formData.remark.toString())
        // The carousel is stopped before full-screen playback so it does not advance underneath
        // the video.
        if (subData.urlType == "video") {
            banner.stop()
            adapter.startFullScreen(subData.videoUrl)
        } else {
            // A null type or params becomes "" before routing.
            val subType = subData.type ?: ""
            val subParams = subData.params ?: ""
            // Type "32" is resolved through queryUpgradePackageById instead of generic page
            // navigation.
            if (subType == "32") {
                mViewModel.queryUpgradePackageById(subParams)
            } else {
                dynamicActivity.toNextPage(subType, subParams, pageFrom = "decoration")
            }
        }
    }


    private fun setPremiumGroup(data: ComponentData) {
        //拼团好货同时需要显示头图和列表数据
        //1.查询列表
        val ids = mutableListOf<String>()
        data.subData.iterator().let {
            while (it.hasNext()){
                val groupOnId = it.next().groupId
                ids.add(groupOnId)
            }
        }
        // Without any group ids no header is added and no query is sent.
        if(ids.size <= 0) return
        //2.添加布局
        val headerView =
            LayoutInflater.from(this).inflate(R.layout.container_premium_group_vertical,
                null,
                false)
        // Headers are appended in call order, so components appear in the order they are set up.
        lastAdapter.addHeaderView(headerView)
        //计算日期宽度
        val itemWidth : Float = ((windowManager.defaultDisplay.width - 20 * 4) / 3).toFloat()
        //日期选择
        val groupOnDateAdapter = DistGroupOnDateAdapter(this, false, itemWidth)
        // Starts with an empty list until groupDistOnListVer delivers data.
        groupOnDateAdapter.setDataList(mutableListOf(), 0)
        val recyclerViewDate = headerView.findViewById<RecyclerView>(R.id.rv_premium_group_on_date)
        recyclerViewDate.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewDate.adapter = groupOnDateAdapter

        //列表数据
        val recyclerViewGoods = headerView.findViewById<RecyclerView>(R.id.rv_premium_group_on_ver_good)
        recyclerViewGoods.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val datas = mutableListOf<DistGroupOnGoodBean>()
        val adapter = PremiumGroupOnVerticalAdapter(datas, data, configId, pageName)
        recyclerViewGoods.adapter = adapter
        //倒计时
        val tvTime = headerView.findViewById<TextView>(R.id.tv_time_countdown)
        //活动开始、结束时间
        var startTime = 0L
        var endTime = 0L
        mViewModel.groupDistOnListVer.observe(this) { groupOnList ->
            if(groupOnList == null) return@observe
            //更改数据
            var nearbyPosition = 0
            var nearbyDuration : Long = 0
            val nearCurrentTimeMillis = System.currentTimeMillis()
            // Picks the group to preselect. Index 0 always seeds the choice; a later group can
            // replace it only if it is in progress now. An in-progress group always beats a seed
            // that is not, and between two in-progress groups the one whose start is closer to now
            // wins.
            groupOnList.forEachIndexed { index, groupOnBean ->
                if(index == 0) {
                    nearbyDuration =
                        abs(nearCurrentTimeMillis - groupOnBean.startTime)//毫秒为单位的时差
                    nearbyPosition = index
                }else if (DateUtils.isBetweenTime(groupOnBean.startTime, groupOnBean.endTime)) {
                    if (!DateUtils.isBetweenTime(
                            groupOnList[nearbyPosition].startTime,
                            groupOnList[nearbyPosition].endTime
                        )
                    ) {
                        val difference =
                            abs(nearCurrentTimeMillis - groupOnBean.startTime)//毫秒为单位的时差
                        nearbyDuration = difference
                        nearbyPosition = index
                    } else {
                        val positDifference =
                            abs(nearCurrentTimeMillis - groupOnBean.startTime)//毫秒为单位的时差
                        val positDifference2 =
                            nearCurrentTimeMillis - groupOnBean.startTime//毫秒为单位的时差
                        // A larger gap keeps the current choice. An exactly equal gap (same start
                        // millisecond) is a tie, broken by the larger id.
                        if (positDifference >= nearbyDuration){
                            //如果正负是0 则是 因毫秒相同 导致时差相同
                            //活动进行中优先排在第一，之后id大的排前
                            if (abs(positDifference2).toLong() == nearbyDuration) {
                                if (DateUtils.isBetweenTime(groupOnBean.startTime, groupOnBean.endTime)) {
                                    if (DateUtils.isBetweenTime(
                                            groupOnList[nearbyPosition].startTime,
                                            groupOnList[nearbyPosition].endTime
                                        )
                                    ) {
                                        if (groupOnBean.id.toLong() > groupOnList[nearbyPosition].id.toLong())
                                            nearbyPosition = index
                                        return@forEachIndexed
                                    }
                                }
                                if (DateUtils.isBetweenTime(groupOnBean.startTime, groupOnBean.endTime)) {
                                    if (!DateUtils.isBetweenTime(
                                            groupOnList[nearbyPosition].startTime,
                                            groupOnList[nearbyPosition].endTime
                                        )
                                    ) {
                                        nearbyPosition = index
                                        return@forEachIndexed
                                    }
                                }
                                if (!DateUtils.isBetweenTime(groupOnBean.startTime, groupOnBean.endTime)) {
                                    if (DateUtils.isBetweenTime(
                                            groupOnList[nearbyPosition].startTime,
                                            groupOnList[nearbyPosition].endTime
                                        )
                                    )
                                        return@forEachIndexed
                                }
                                if (groupOnBean.id.toLong() > groupOnList[nearbyPosition].id.toLong()) {
                                    nearbyPosition = index
                                }
                            }
                        } else {
                            // Stores the signed gap, not the absolute one, so later comparisons
                            // use whatever sign this start time gives.
                            nearbyDuration = positDifference2
                            nearbyPosition = index
                        }
                    }
                }
            }

            groupOnDateAdapter.setDataList(groupOnList, nearbyPosition)
            recyclerViewDate.smoothScrollToPosition(nearbyPosition)
            // On an empty result nearbyPosition stays 0 and the header is hidden instead of
            // indexing into the list.
            if (groupOnList.size <= 0) {
                headerView.visibility = View.GONE
            } else {
                headerView.visibility = View.VISIBLE
                // These captured vars are also read by the goods observer, so they must be set
                // before the goods query below to stamp each item with this group's window.
                startTime = groupOnList[nearbyPosition].startTime
                endTime = groupOnList[nearbyPosition].endTime

                // While the group is running the countdown runs to its end, otherwise to its
                // start.
                startDistGroupOnCountdown(
                    tvTime,
                    startTime,
                    endTime,
                    if (DateUtils.isBetweenTime(startTime, endTime))
                        endTime - System.currentTimeMillis()
                    else
                        startTime - System.currentTimeMillis()
                )

                // ids starts out holding the configured groupIds from subData. Here it is rebuilt
                // from the result list so that ids[i] lines up with the date adapter's position i,
                // which the date click handler relies on.
                ids.clear()
                for (seckillSeller in groupOnList) {
                    //获取所有日期
                    ids.add(seckillSeller.id)
                }
                adapter.setLimitId(ids[nearbyPosition].toString())
                // Clears the previous group's goods so they are not shown under the newly selected
                // date while the query is pending.
                adapter.setNewData(mutableListOf())
                mViewModel.queryVerSeDistGroupOnGoods(ids[nearbyPosition].toString())
            }
        }
        //商品
        mViewModel.groupDistOnGoodsVer.observe(this) {
            if(it == null) return@observe
            it.forEach {
                it.startTime = startTime
                it.endTime = endTime
            }
            adapter.setNewData(it)
        }
        // Sent only after both observers are registered, so the first result is handled.
        mViewModel.queryDistVerGroupOn(GroupOnRequestBody(ids))

        //日期列表点击，刷新商品
        groupOnDateAdapter.setOnGroupOnDateClickListener(object : DistGroupOnDateAdapter.OnGroupOnDateClickListener {
            override fun onDateClick(position: Int, groupList: MutableList<GroupOnBean>?) {
                if (groupList == null) return
                recyclerViewDate.smoothScrollToPosition(position)
                // Same sequence as the observer: update the captured window, restart the
                // countdown, clear the list, then query the goods for the tapped group.
                startTime = groupList[position].startTime
                endTime = groupList[position].endTime
                startDistGroupOnCountdown(
                    tvTime,
                    startTime,
                    endTime,
                    if (DateUtils.isBetweenTime(startTime, endTime))
                        endTime - System.currentTimeMillis()
                    else
                        startTime - System.currentTimeMillis()
                )
                adapter.setLimitId(ids[position])
                adapter.setNewData(mutableListOf())
                mViewModel.queryVerSeDistGroupOnGoods(ids[position])
                // The analytics event is posted 200 ms later on the main thread, after the switch
                // itself.
                Handler(Looper.getMainLooper()).postDelayed({
                    UmengUtils.groupOnDistVesSwitchTime(
                        this@DynamicActivity,
                        ids[position]
                    )
                },200L)
            }
        })
        //点击提醒或立即购买
        adapter.setOnGroupOnOnClickListener(object : PremiumGroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(
                id: String,
                limitId: String,
                remindType: String
            ) {
                // "1" adds a reminder and "2" cancels one; any other value does nothing.
                if (remindType == "1") {
                    mViewModel.addDistGroupOnRemind(id, limitId)
                } else if (remindType == "2") {
                    mViewModel.cancelDistGroupOnRemind(id, limitId)
                }
            }

            override fun onBtnToBuy(id: String, limitId: String) {
                mViewModel.getGoodsDetailById(id)
            }
        })
    }

    private fun setProduct(position: Int,data:ComponentData, isJifenGoods : Boolean = false){
        val layout = data.formData.layout
        val configData = data.formData

        val constraintLayout = ConstraintLayout(this)
        constraintLayout.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        //背景图
        val imageView = ImageView(this)
        // Generated ids are needed because the image's constraints refer to the RecyclerView by
        // id.
        imageView.id = View.generateViewId()
        imageView.scaleType = ImageView.ScaleType.FIT_XY

        val recyclerView = RecyclerView(this)
        recyclerView.id = View.generateViewId()
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        val layoutManager = when(layout){
            "oneline" -> {LinearLayoutManager(this)}
            "twoline" -> {GridLayoutManager(this,2)}
            "scroll" -> {LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)}
            "newoneline" -> {LinearLayoutManager(this)}
            else -> LinearLayoutManager(this)
        }

        recyclerView.layoutManager = layoutManager
        // Each case here must match the adapter type chosen below, since the next when casts by
        // the same layout string.
        val adapter:BaseQuickAdapter<GoodsEntity, BaseViewHolder> = when(layout){
            "oneline" -> {HomeAdapter(this, arrayListOf())}
            "twoline" -> if (isJifenGoods) HomeAdapter2JifenLines(this, arrayListOf()) else HomeAdapter2Lines(this, arrayListOf())
            "scroll" -> {HomeHorizontalAdapter(this, mDatas)}
            "newoneline" ->  NewHomeAdapter(this, arrayListOf())
            else -> {HomeAdapter(this, arrayListOf())}
        }

        when(layout){
            "oneline" -> {
                adapter as HomeAdapter
                adapter.setOnCartClickListener(object:HomeAdapter.OnCartClickListener{
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            "twoline" -> {
                if (!isJifenGoods) {
                    adapter as HomeAdapter2Lines
                    adapter.setOnCartClickListener(object :
                        HomeAdapter2Lines.OnCartClickListener {
                        override fun onCartClick(item: GoodsEntity) {
                            mViewModel.getGoodsDetailById(item.id)
                        }
                    })
                }
            }

            "scroll" -> {
                adapter as HomeHorizontalAdapter

                adapter.setOnCartClickListener(object:HomeHorizontalAdapter.OnCartClickListener{
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }

                })
            }
            "newoneline" -> {
                adapter as NewHomeAdapter
                adapter.setOnCartClickListener(object : NewHomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                    }

                })
            }
            else -> {
                adapter as HomeAdapter
                adapter.setOnCartClickListener(object:HomeAdapter.OnCartClickListener{
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }
        }
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val intent = Intent(this,GoodsDetailActivity::class.java)
            val goodId = (baseQuickAdapter.data[position] as GoodsEntity).id.toString()
            intent.putExtra("enterPath","装修页进入")
            intent.putExtra("goodsId",goodId)
            // Goods opened from a recommendation template report a different pageFrom than plain
            // decoration items.
            intent.putExtra("pageFrom", if (data.formData.recommendTemplateId.isNullOrEmpty()) "decoration" else "recomennd_page")
            UmengUtils.clickItemListComponent(this,configId,pageName,data.formData.remark.toString(),goodId)
            this.startActivity(intent)
        }
        recyclerView.adapter = adapter
        productMap.put(position, adapter)
        recyclerView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val padding = Util.dp2px(this,5f)
        recyclerView.setPadding(padding,0,padding,Util.dp2px(this,10f))


        // A background image takes precedence; the colour is used only when there is no image.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if(configData.backgroundImage.isNotEmpty())
            Glide.with(this).load(configData.backgroundImage).into(imageView)
        else if(configData.backgroundColor.isNotEmpty()){
            recyclerView.setBackgroundColor(Color.parseColor(configData.backgroundColor))
        }

        // A 0x0 size with all four edges tied to the RecyclerView stretches the image to cover
        // exactly the list's area.
        val lpImageView = ConstraintLayout.LayoutParams(0, 0)
        val lpRecycleView = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        lpRecycleView.topToTop = constraintLayout.id
        lpRecycleView.leftToLeft = constraintLayout.id
        // Replaces the LinearLayout params set earlier; only these constraint params take effect.
        recyclerView.layoutParams = lpRecycleView
        lpImageView.topToTop = recyclerView.id
        lpImageView.bottomToBottom = recyclerView.id
        lpImageView.rightToRight = recyclerView.id
        lpImageView.leftToLeft = recyclerView.id
        imageView.layoutParams = lpImageView
        // Added before the RecyclerView so the image is drawn beneath it.
        constraintLayout.addView(imageView)
        constraintLayout.addView(recyclerView)
        lastAdapter.addHeaderView(constraintLayout)

        val body = GoodsRequestBody()
        body.condition = GoodsRequestBody.ConditionBean()
        body.condition.needResources = true
        body.itemIdOrList = data.formData.itemIds
        body.categoryIdOrList = data.formData.categoryIds
        body.pageSize = PAGE_SIZE
        // Only the first page of PAGE_SIZE items is requested.
        body.currentPage = 1
        body.sortDTOS = arrayListOf(GoodsRequestBody.SortDTOSBean("defalut",false))
        body.recommendTemplateId = data.formData.recommendTemplateId

        // Jifen goods are filtered by itemType 5 on top of the same item and category conditions.
        if (isJifenGoods) body.itemType = 5

        mViewModel.goodsListKey(body,position,configData)
    }


    private fun setSecKill(data: ComponentData){
        val layout = data.formData.layout
        // Layouts other than "horizontal" and "vertical" add nothing.
        if(layout == "horizontal"){
            setHorizontalSecKill(data)
        }else if(layout == "vertical")  {
            setVerticalSecKill(data)
        }
    }
    
}
