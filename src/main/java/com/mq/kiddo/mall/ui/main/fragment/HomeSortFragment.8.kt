package com.mq.kiddo.mall.ui.main.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseFragment2
import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.EventHomeConfig
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.NetworkUtil
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class HomeSortFragment : BaseFragment2<HomeSortViewModel>() {

    internal var mHomeId: String? = null
    internal var pageName: String? = null

    private var mVideoView: KiddolVideoView? = null
    private var searchColor = "#ffffff"
    private var fitSystemWindow = false
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private fun setProductItemClick(
        data: ComponentData,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        val intent = Intent(activity, GoodsDetailActivity::class.java)
        // The adapter's data must hold GoodsEntity items, or this cast throws.
        val id = (adapter.data[i] as GoodsEntity).id
        intent.putExtra("enterPath", "装修页进入")
        intent.putExtra("goodsId", id)

        // A recommendation template changes the pageFrom reported to the detail page.
        if (data.formData.recommendTemplateId.isNullOrEmpty()) {
            intent.putExtra("pageFrom", "decoration")
        } else {
            intent.putExtra("pageFrom", "recomennd_page")
        }
        UmengUtils.clickItemListComponent(
            requireContext(),
            mHomeId,
            pageName,
            data.formData.remark.toString(),
            id
        )

        startActivity(intent)
    }

    private fun setSecKill(data: ComponentData) {
        val layout = data.formData.layout
        // Layouts other than horizontal and vertical add nothing.
        if (layout == "horizontal") {
            setHorizontalSecKill(data)
        } else if (layout == "vertical") {
            setVerticalSecKill(data)
        }
    }

    private fun setThemeBoothClick(data: ComponentData) {
        UmengUtils.clickThemeStand(
            requireContext(),
            mHomeId,
            pageName,
            data.formData.remark.toString()
        )

        //判断是否为升级礼包
        if (data.formData.type == "32") {
            mViewModel.queryUpgradePackageById(data.formData.params ?: "")
        } else {
            requireContext().toNextPage(
                data.formData.type ?: "",
                data.formData.params ?: "",
                remark = "decoration"
            )
        }
    }

    private fun setThemeBoothTouch(
        click: Ref.IntRef,
        isStop: Ref.BooleanRef,
        view: View,
        event: MotionEvent
    ): Boolean {
        // Any touch resets the click source to 0, and lifting the finger marks scrolling as
        // stopped. Returning false leaves the event unconsumed, so the list still scrolls.
        click.element = 0
        if (event.action == MotionEvent.ACTION_UP) {
            isStop.element = true
        }
        return false
    }

    private fun setThemeBoothPrev(
        click: Ref.IntRef,
        view: RecyclerView,
        i: Int,
        view1: View
    ) {
        // Click source 1 means previous. It scrolls left by i pixels.
        click.element = 1
        view.smoothScrollBy(-i, 0)
    }

    private fun setThemeBoothNext(
        click: Ref.IntRef,
        view: RecyclerView,
        i: Int,
        view1: View
    ) {
        // Click source 2 means next. It scrolls right by i pixels.
        click.element = 2
        view.smoothScrollBy(i, 0)
    }

    private fun setTopBar(data: ComponentData) {
        // An empty colour falls back to white.
        searchColor =
            data.formData.backgroundColor.ifEmpty { "#ffffff" }
        // fitSystemWindow is true only when there is no background image.
        fitSystemWindow = !(data.formData.backgroundImage.length > 0)

        // Posted after both fields are updated, so whoever handles the event reads the new values.
        EventBus.getDefault().post(EventHomeConfig(true))
    }

    private fun setVerticalGroupOn(data: ComponentData) {
        val collageIds = mutableListOf<String>()
        val iterator = CommonUtils.getSubDataIterator(data)
        while (iterator.hasNext()) {
            collageIds.add(iterator.next().collageId)
        }
        // Without sub-data no header is added and nothing is queried.
        if (collageIds.isNullOrEmpty()) {
            return
        }

        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.container_group_order_vertical, null, false)
        // The countdown row starts hidden.
        view.findViewById<View>(R.id.ll_group_on_countdown).visibility = View.GONE

        // Headers stack in the order components are set. lastAdapter must be initialised before
        // any of these calls.
        lastAdapter.addHeaderView(view)

        //设置日期滑动
        val width =
            (requireActivity().windowManager.defaultDisplay.width - 80) / 3
        val adapterDate = GroupOnDateAdapter(
            requireContext(), false, width
        )
        adapterDate.dataList = mutableListOf()
        view.findViewById<RecyclerView>(R.id.rv_group_on_date).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = adapterDate
        }

        val adapter = GroupOnVerticalAdapter(mutableListOf(), data, mHomeId, pageName)
        view.findViewById<RecyclerView>(R.id.rv_group_on_ver_good).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }
        val tvCountDown = view.findViewById<TextView>(R.id.tv_time_countdown)
        // These holders are shared by the observers and the date click listener, so the times
        // stamped onto goods follow the currently selected session.
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        mViewModel.groupOnListVer.observe(this, {
            setVerticalGroupOnDates(
                adapterDate, view, startTime, endTime,
                tvCountDown, collageIds, adapter, it
            )
        })
        mViewModel.groupOnGoodsVer.observe(this, {
            if (it == null) return@observe

            // Each item is given the selected session's times before the adapter sees it.
            it.forEach { temp ->
                temp.startTime = startTime.element
                temp.endTime = endTime.element
            }
            adapter.setNewData(it)
        })

        mViewModel.queryVerGroupOn(GroupOnRequestBody(collageIds))

        adapterDate.setOnGroupOnDateClickListener(
            GroupOnDateClickListener(
                startTime, endTime, this,
                tvCountDown, adapter, collageIds
            )
        )

        adapter.setOnGroupOnOnClickListener(object : GroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // "1" adds a reminder and "2" cancels it. Any other status does nothing.
                if (status == "1") {
                    mViewModel.addGroupOnRemind(itemId, limitId)
                } else if (status == "2") {
                    mViewModel.cancelGroupOnRemind(itemId, limitId)
                }
            }
        })
    }

    private fun setVerticalGroupOnDates(
        adapterDate: GroupOnDateAdapter,
        view: View,
        startTime: Ref.LongRef,
        endTime: Ref.LongRef,
        tvCountDown: TextView,
        collageIds: MutableList<String>,
        adapter: GroupOnVerticalAdapter,
        it: MutableList<GroupOnBean>?
    ) {
        // A null list leaves the header's visibility unchanged. The seckill variant hides it
        // instead.
        if (it == null) return

        adapterDate.setDataList(it)

        if (it.size > 0) {
            view.visibility = View.VISIBLE
            // The countdown targets the session's end while now is inside its window, otherwise
            // its start. A session starting in 10 minutes gives 600000 ms.
            startTime.element = it[0].startTime
            endTime.element = it[0].endTime
            startCount(
                tvCountDown,
                startTime.element,
                endTime.element,
                if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
                    endTime.element - System.currentTimeMillis()
                } else {
                    startTime.element - System.currentTimeMillis()
                }
            )
            // This is the same list instance the date click listener holds. After a result arrives
            // it holds session ids from the response, not the collage ids the component was built
            // with.
            collageIds.clear()
            val iterator2 = it.iterator()
            while (iterator2.hasNext()) {
                collageIds.add(iterator2.next().id)
            }

            // The first session is selected by default. Old goods are cleared before its goods are
            // fetched.
            adapter.limitId = collageIds[0].toString()
            adapter.setNewData(mutableListOf())

            mViewModel.queryVerSeGroupOnGoods(collageIds[0].toString())
        } else {
            view.visibility = View.GONE
        }
    }

    private fun setVerticalSecKill(data: ComponentData) {
        val commodityIds = mutableListOf<String>()
        val iterator = CommonUtils.getSubDataIterator(data)
        while (iterator.hasNext()) {
            commodityIds.add(iterator.next().commodityId)
        }
        if (commodityIds.isNullOrEmpty()) {
            return
        }

        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.container_sec_kill_horizontal, null, false)
        view.findViewById<View>(R.id.ll_sec_kill_countdown).visibility = View.GONE

        // Header is added before any result arrives. It is shown or hidden once the session list
        // is returned.
        lastAdapter.addHeaderView(view)

        //设置日期滑动
        val adapterDate = SecKillDateAdapter(
            requireContext(), true
        )
        adapterDate.dataList = mutableListOf()
        view.findViewById<RecyclerView>(R.id.rv_sec_kill_date).apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = adapterDate
        }

        val adapter = SecKillVerticalAdapter(mutableListOf(), data, mHomeId, pageName)
        view.findViewById<RecyclerView>(R.id.rv_sec_kill_hor_good).apply {
            layoutManager =   LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }
        val tvCountDown = view.findViewById<TextView>(R.id.tv_time_countdown)
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        mViewModel.secKillListVer.observe(this, {
            setVerticalSecKillDates(
                view, adapterDate,
                startTime, endTime,
                tvCountDown, commodityIds, adapter, it
            )
        })
        mViewModel.secKillGoodsVer.observe(this, {
            if (it == null) return@observe

            adapter.setNewData(it)
        })

        mViewModel.queryVerSecKill(SecKillRequestBody(commodityIds))

        adapterDate.setOnSecKillDateClickListener(
            SecKillDateClickListener(
                startTime, endTime, this, tvCountDown,
                adapter, commodityIds
            )
        )

        adapter.setOnSecKillOnClickListener(object : SecKillVerticalAdapter.OnSecKillGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // The status is passed through as given. Group-on branches on it instead.
                mViewModel.addSecKillRemind(itemId, limitId, status)
            }
        })
    }

    private fun setVerticalSecKillDates(
        view: View,
        adapterDate: SecKillDateAdapter,
        startTime: Ref.LongRef,
        endTime: Ref.LongRef,
        tvCountDown: TextView,
        commodityIds: MutableList<String>,
        adapter: SecKillVerticalAdapter,
        it: MutableList<SecKillBean>?
    ) {
        // A null session list hides the whole header.
        if (it == null) {
            view.visibility = View.GONE
            return
        }

        adapterDate.setDataList(it)

        if (it.size > 0) {
            view.visibility = View.VISIBLE
            startTime.element = it[0].startTime
            endTime.element = it[0].endTime
            startCount(
                tvCountDown,
                startTime.element,
                endTime.element,
                if (DateUtils.isBetweenTime(startTime.element, endTime.element)) {
                    endTime.element - System.currentTimeMillis()
                } else {
                    startTime.element - System.currentTimeMillis()
                }
            )

            // The shared list is refilled with session ids, as in the group-on variant, so the
            // date click listener queries by session.
            commodityIds.clear()
            val iterator2 = it.iterator()
            while (iterator2.hasNext()) {
                commodityIds.add(iterator2.next().id)
            }

            adapter.limitId = commodityIds[0].toString()
            adapter.setNewData(mutableListOf())

            // Goods are fetched for the first session only. Other sessions load through the date
            // click listener.
            mViewModel.queryVerSekKillGoods(commodityIds[0].toString())
        } else {
            view.visibility = View.GONE
        }
    }

    private fun setVideo(data: ComponentData) {
        mVideoView = KiddolVideoView(requireContext(), mHomeId, pageName, data.formData.remark.toString())
        // "2" plays automatically only on Wi-Fi. Unknown values never autoplay.
        var isPlay = when (data.formData.autoPlay) {
            "0" -> false
            "1" -> true
            "2" -> NetworkUtil.isWiFiConnected(requireContext())
            else -> false
        }
        mVideoView!!.initPlayer(requireContext(), data.formData.url, data.formData.backgroundImage, isPlay)

        val screenWidth = Util.getScreenWidth(activity)
        // Without a ratio the video height falls back to 600/750 of the screen width
        val ratio = if (data.formData.ratio != 0f) {
            // Ratio is width over height. 1080 px at 1.5 gives 720 px, and the fallback gives 1080
            // * 600 / 750 = 864 px.
            screenWidth / data.formData.ratio
        } else {
            screenWidth * 600 / 750
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ratio.toInt())

        mVideoView!!.layoutParams = params

        lastAdapter.addHeaderView(mVideoView)
    }

    private fun showVerBar() {
        requireView().findViewById<ImageView>(R.id.iv_slide_top).apply {
            visibility = View.VISIBLE
            // makeInAnimation with false slides the view in from the right.
            setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
        }
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).apply {
            visibility = View.VISIBLE
            setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
        }
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).apply {
            visibility = View.VISIBLE
            setAnimation(AnimationUtils.makeInAnimation(requireContext(), false))
        }
    }
}
