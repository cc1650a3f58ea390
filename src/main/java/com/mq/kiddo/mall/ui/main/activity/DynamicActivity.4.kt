package com.mq.kiddo.mall.ui.main.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.toNextPage
import kotlin.jvm.internal.Ref

class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    /**
     * This must be set before any component is built, since the adapters and tracking calls read
     * it.
     */
    lateinit var configId: String

    @JvmField
    var pageName: String? = null

    private var curPage = 1

    //导航栏RecycleView横向滚动距离
    private var mCurrentHorDy = 0
    private var mNavHashMap = HashMap<String, Int>()

    //导航栏列表数据（获取合适的自定义条目）
    private var mNavListMap = HashMap<Int, List<SubData>>()

    //导航栏适配器
    private var mNavAdapter = HashMap<Int, NavbarHorAdapter>()

    //导航栏顶部到导航条目精确位置
    private var mNavPosition = 0

    /**
     * This must be assigned before any set* method adds a header view.
     */
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>


    private fun horizontalGroupOnDatesLoaded(
        groupOnDateAdapter: GroupOnDateAdapter, container: View,
        startTime: Ref.LongRef, endTime: Ref.LongRef,
        activity: DynamicActivity, tvTimeCountDown: TextView,
        commodityIds: MutableList<String>, secKillHorizontalAdapter: GroupOnHorizontalAdapter, list: List<GroupOnBean>?
    ) {
        list ?: return
        // The list is set before the empty check, so an empty result also clears the dates. A null
        // result leaves everything unchanged.
        groupOnDateAdapter.setDataList(list)
        if (list.isNotEmpty()) {
            container.visibility = View.VISIBLE
            groupOnDateAdapter.setDataList(list)
            startTime.element = list[0].startTime
            endTime.element = list[0].endTime
            val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
            activity.startGroupOnCountdown(
                tvTimeCountDown,
                startTime.element,
                endTime.element,
                if (isBetween) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
            )
            // The ids are replaced with the loaded dates' ids in the same order, so a date click
            // at a position maps to commodityIds at that position.
            commodityIds.clear()
            for (htBean in list) {
                commodityIds.add(htBean.id)
            }
            // The goods are cleared before the first date's goods are requested, so the old goods
            // do not show while loading.
            secKillHorizontalAdapter.setNewData(arrayListOf())
            activity.mViewModel.queryHorGroupOnGoods(commodityIds[0].toString())
        } else {
            container.visibility = View.GONE
        }
    }

    private fun horizontalGroupOnGoodsLoaded(
        secKillHorizontalAdapter: GroupOnHorizontalAdapter,
        list: List<GroupOnBean>?
    ) {
        list ?: return
        secKillHorizontalAdapter.setNewData(list)
    }

    /**
     * 设置横向导航栏
     */
    private fun setHorizontalNavBar(it: ComponentData, position: Int) {
        /**
         * 列表头部中的导航栏
         */
        val navbarHorContainer = LayoutInflater.from(this)
            .inflate(R.layout.container_horizontal_navbar, null, false)
        val navBarHorizontalRecyclerView =
            navbarHorContainer.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
        val mNavbarAdapter = NavbarHorAdapter(
            this,
            it.formData.actionType,
            it,
            configId,
            pageName = pageName
        )
        mNavAdapter[position] = mNavbarAdapter
        mNavListMap[position] = it.formData.subData
        mNavbarAdapter.setDataList(mNavListMap[position]!!)
        // The span count equals the item count so every item sits on one row. An empty subData
        // gives span count 0, which GridLayoutManager rejects.
        val scrollGridLayoutManager = GridLayoutManager(this, mNavListMap[position]!!.size)
        navBarHorizontalRecyclerView.layoutManager = scrollGridLayoutManager
        navBarHorizontalRecyclerView.adapter = mNavbarAdapter
        lastAdapter.addHeaderView(navbarHorContainer)
        mNavbarAdapter.setListener(object : NavbarHorAdapter.NavBarHorListener {
            override fun itemClick(name: String, index: Int) {
                //导航栏外部点击响应
                // 只选中当前导航栏中被点击的条目，其它导航栏全部取消选中
                for ((key, subDataList) in mNavListMap) {
                    // Selection is exclusive across all navbars: only the clicked item of this
                    // navbar stays selected, and every other navbar is cleared.
                    if (key == position) {
                        subDataList.forEachIndexed { subIndex, subData ->
                            subData.navbarItemClick = subIndex == index
                        }
                    } else {
                        subDataList.forEach { subData -> subData.navbarItemClick = false }
                    }
                }
                // Every adapter is refreshed, because any navbar may have lost its selection.
                for ((_, navAdapter) in mNavAdapter) {
                    navAdapter.notifyDataSetChanged()
                }
                // mNavHashMap must hold every navbar item name, or the !! throws; its value is one
                // more than the index of the matching header child.
                if (lastAdapter.headerLayout.getChildAt(mNavHashMap[name]!! - 1) != null) {
                    val parentNavigationView: LinearLayout =
                        findViewById(R.id.ll_nav)
                    // The floating bar only offsets the scroll while it is visible.
                    val parentNavigationHeight = if (parentNavigationView.visibility == View.VISIBLE) {
                        findViewById<LinearLayout>(R.id.ll_nav).bottom
                    } else {
                        0
                    }
                    // Scroll distance is the target header's top, minus how far the list has
                    // already scrolled, minus the floating bar's bottom when it is shown. For
                    // example, top 1200, scrolled 800 and bar bottom 100 gives scrollBy(0, 300).
                    val displacement =
                        lastAdapter.headerLayout.getChildAt(mNavHashMap[name]!! - 1).top - mCurrentHorDy - parentNavigationHeight
                    val recyclerView = findViewById<RecyclerView>(R.id.recycler_dynamic)
                    recyclerView.scrollBy(0, displacement)
                } else {
                    if (mNavHashMap[name]!! == 100 || mNavHashMap[name]!! == mNavPosition - 1) {
                        //列表向下无法滑动情况
                        val recyclerView = findViewById<RecyclerView>(R.id.recycler_dynamic)
                        recyclerView.smoothScrollBy(0, 0)
                    }
                }
            }

            override fun itemPageTo(type: String, content: String, index: Int) {
                for ((key, subDataList) in mNavListMap) {
                    if (key == position) {
                        subDataList.forEachIndexed { subIndex, subData ->
                            subData.navbarItemClick = subIndex == index
                        }
                    } else {
                        subDataList.forEach { subData -> subData.navbarItemClick = false }
                    }
                }
                for ((_, navAdapter) in mNavAdapter) {
                    navAdapter.notifyDataSetChanged()
                }
                // Type "32" is sent to the upgrade package query rather than to toNextPage.
                if (type == "32") {
                    mViewModel.queryUpgradePackageById(content)
                } else {
                    this@DynamicActivity.toNextPage(
                        type,
                        content,
                        pageFrom = "decoration"
                    )
                }
            }
        })

        /**
         * 悬浮导航栏容器中的导航栏
         */
        val navbarHorContainerFixBottom = LayoutInflater
            .from(this)
            .inflate(R.layout.container_horizontal_navbar, null, false)
        val navBarHorizontalRecyclerViewFixBottom =
            navbarHorContainerFixBottom.findViewById<RecyclerView>(R.id.rv_dynamic_navbar)
        val scrollFixBottomGridLayoutManager = GridLayoutManager(this, mNavListMap[position]!!.size)
        navBarHorizontalRecyclerViewFixBottom.layoutManager = scrollFixBottomGridLayoutManager
        // Both the header navbar and the floating navbar share one adapter, so a selection made in
        // either shows in both after one notify.
        navBarHorizontalRecyclerViewFixBottom.adapter = mNavbarAdapter
        findViewById<LinearLayout>(R.id.ll_nav).addView(navbarHorContainerFixBottom)
    }

    /**
     *  横向排列限时抢购
     */
    private fun setHorizontalSecKill(it: ComponentData) {
        //收集限时抢购iDS
        val commodityIds: MutableList<String> = mutableListOf()
        for (subData in it.formData.subData) {
            commodityIds.add(subData.commodityId)
        }
        // With no commodity ids, no container is added and no query is sent.
        if (commodityIds.isEmpty()) return
        val secKillContainer = LayoutInflater.from(this)
            .inflate(R.layout.container_sec_kill_horizontal, null, false)
        lastAdapter.addHeaderView(secKillContainer)
        val tvTimeCountDown = secKillContainer.findViewById<TextView>(R.id.tv_time_countdown)
        val secKillDateAdapter = SecKillDateAdapter(this)
        secKillDateAdapter.setDataList(mutableListOf())
        val secKillRecyclerView =
            secKillContainer.findViewById<RecyclerView>(R.id.rv_sec_kill_date)
        secKillRecyclerView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.color_f5
            )
        )
        val llm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        secKillRecyclerView.layoutManager = llm
        secKillRecyclerView.adapter = secKillDateAdapter
        val secKillHorizontalRecyclerView =
            secKillContainer.findViewById<RecyclerView>(R.id.rv_sec_kill_hor_good)
        val secKillHorLlm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        secKillHorizontalRecyclerView.layoutManager = secKillHorLlm
        val secKillGoodsN = ArrayList<SecKillGoodBean>()
        val secKillHorizontalAdapter = SecKillHorizontalAdapter(secKillGoodsN,it,configId,pageName)
        secKillHorizontalRecyclerView.adapter = secKillHorizontalAdapter
        // The window is boxed so the observer and the date click listener read and write the same
        // start and end.
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        mViewModel.secKillListHor.observe(this) { list ->
            horizontalSecKillDatesLoaded(
                secKillDateAdapter,
                secKillContainer,
                startTime,
                endTime,
                this,
                tvTimeCountDown,
                commodityIds,
                secKillHorizontalAdapter,
                list
            )
        }
        mViewModel.secKillGoodsHor.observe(this) {
            // A null goods result keeps the current goods.
            it?.let { it1 -> secKillHorizontalAdapter.setNewData(it1) }
        }
        mViewModel.queryHorSecKill(
            SecKillRequestBody(commodityIds)
        )
        // 限时抢购日期点击
        secKillDateAdapter.setOnSecKillDateClickListener(
            object : SecKillDateAdapter.OnSecKillDateClickListener {
                override fun onSecKillDateClick(adapter: BaseQuickAdapter<SecKillBean, BaseViewHolder>, view: View, position: Int) {
                    startTime.element = adapter.data[position].startTime
                    endTime.element = adapter.data[position].endTime
                    this@DynamicActivity.setSecKillAdapterData()
                    this@DynamicActivity.startCount(
                        tvTimeCountDown, startTime.element, endTime.element,
                        if (DateUtils.isBetweenTime(startTime.element, endTime.element)) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
                    )
                    // The position lines up with commodityIds only after the date list has loaded
                    // and replaced the initial ids.
                    this@DynamicActivity.mViewModel.queryHorSekKillGoods(commodityIds[position].toString())
                }
            }
        )
    }

    private fun horizontalSecKillDatesLoaded(
        secKillDateAdapter: SecKillDateAdapter, container: View,
        startTime: Ref.LongRef, endTime: Ref.LongRef,
        activity: DynamicActivity, tvTimeCountDown: TextView,
        commodityIds: MutableList<String>, secKillHorizontalAdapter: SecKillHorizontalAdapter, list: List<SecKillBean>?
    ) {
        list ?: return
        // The list is set before the empty check, so an empty result clears the dates and hides
        // the container. A null result changes nothing.
        secKillDateAdapter.setDataList(list)
        if (list.isNotEmpty()) {
            container.visibility = View.VISIBLE
            secKillDateAdapter.setDataList(list)
            startTime.element = list[0].startTime
            endTime.element = list[0].endTime
            val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
            activity.startCount(
                tvTimeCountDown,
                startTime.element,
                endTime.element,
                if (isBetween) endTime.element - System.currentTimeMillis() else startTime.element - System.currentTimeMillis()
            )
            commodityIds.clear()
            for (htBean in list) {
                commodityIds.add(htBean.id)
            }
            secKillHorizontalAdapter.setNewData(arrayListOf())
            activity.mViewModel.queryHorSekKillGoods(commodityIds[0].toString())
        } else {
            container.visibility = View.GONE
        }
    }

    private fun setImageHot(data: ComponentData?) {
        val imgHotContainer =
            LayoutInflater.from(this).inflate(R.layout.framelayout_image_hot, null, false)
        val control = ImgHotControl(this, imgHotContainer, data)
        control.setListener {
            UmengUtils.clickHotSpotComponent(
                this,
                configId,
                pageName,
                data?.formData?.remark!!
            )
            // A missing area entry yields an empty type and target, which are passed on as they
            // are.
            val type = data?.formData?.areaData?.get(it)?.type ?: ""
            val target = data?.formData?.areaData?.get(it)?.`val` ?: ""
            if (type == "32") {
                mViewModel.queryUpgradePackageById(target)
            } else {
                this.toNextPage(type, target, pageFrom = "decoration")
            }
        }
        lastAdapter.addHeaderView(imgHotContainer)
    }

    private fun setLastProduct(it: ComponentData) {
        // A component outside the user group installs no click or load-more listener and loads
        // nothing.
        if (!checkIsInUserGroup(it)) return
        lastAdapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(this, GoodsDetailActivity::class.java)
            val goodsId = (adapter.data[position] as GoodsEntity).id
            intent.putExtra("enterPath", "装修页进入")
            intent.putExtra("goodsId", goodsId)
            intent.putExtra(
                "pageFrom",
                if (it.formData.recommendTemplateId.isNullOrEmpty()) "decoration" else "recomennd_page"
            )
            startActivity(intent)
        }
        lastAdapter.setOnLoadMoreListener({
            // The page is advanced before loading, so loadLastProduct asks for the next page after
            // the first load used curPage 1.
            curPage++
            loadLastProduct(it)
        }, findViewById(R.id.recycler_dynamic))
        loadLastProduct(it)
    }

}
