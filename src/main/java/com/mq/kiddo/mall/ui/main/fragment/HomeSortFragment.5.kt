package com.mq.kiddo.mall.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseFragment2
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.activity.ImgHotControl
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.toNextPage
import f.i.c.a
import j.f.a.a.a.b
import j.f.a.a.a.c
import kotlin.jvm.internal.Ref

/**
 * 首页-分类
 */
class HomeSortFragment : BaseFragment2<HomeSortViewModel>() {

    private lateinit var lastAdapter: b<GoodsEntity, c>

    companion object {
        // The argument keys here are the names under which the fragment reads its Bundle.
        fun newInstance(index: Int, param: String, isFirst: Boolean, primaryNavIsShow: Boolean = false): HomeSortFragment {
            val args = Bundle()
            val fragment = HomeSortFragment()
            args.putInt("index", index)
            args.putString("param", param)
            args.putBoolean("isFirst", isFirst)
            args.putBoolean("primaryNavIsShow", primaryNavIsShow)
            fragment.arguments = args
            return fragment
        }
    }

    private val eggMachineControlList: MutableList<EggMachineControl> = ArrayList()
    private var mDatas: ArrayList<GoodsEntity> = ArrayList()
    var mHomeId: String? = null
    var pageName: String? = null

    /**
     * 优惠券图片点击
     */
    private fun onCouponImageClick(entity: CouponEntity?, sub: SubData, imageView: ImageView) {
        // A guest is sent to login only while coupons remain. For example, totalNum 100 with
        // receiveTotalNum 100 gives 0, so nothing happens. A null entity does nothing for either
        // guests or logged-in users.
        if (KiddoApplication.isGuest()) {
            //游客只在有剩余券时跳转登录
            if (entity != null && entity.totalNum - entity.receiveTotalNum > 0) {
                UmengUtils.clickCouponComponent(requireContext(), mHomeId, pageName, "", entity.id)
                PhoneLoginActivity.open(requireContext(), true)
            }
        } else if (entity != null) {
            UmengUtils.clickCouponComponent(requireContext(), mHomeId, pageName, "", entity.id)
            // An already received coupon is requested again with no-op callbacks. Otherwise the
            // image is redrawn after both success and failure.
            if (entity.isReceive) {
                mViewModel.receiveCoupon(entity.id, { }, { })
            } else {
                mViewModel.receiveCoupon(
                        entity.id,
                        { setCouponImage(sub, imageView) },
                        { setCouponImage(sub, imageView) }
                )
            }
        }
    }

    /**
     * 蛋机
     */
    private fun setEggMachine(data: ComponentData) {
        val viewEggMachine = LayoutInflater.from(requireContext())
                .inflate(
                        R.layout.container_egg_machine,
                        null,
                        false
                )
        val eggMachineControl = EggMachineControl(requireContext(), viewEggMachine, data)
        eggMachineControl.setListener {
            // String concatenation turns a null remark into the text "null".
            UmengUtils.clickEggMachineComponent(requireContext(), mHomeId, pageName, "" + data.formData?.remark)
            // The index from the control selects a subData entry. A missing entry gives empty type
            // and params, which go to toNextPage.
            val type = data.formData?.subData?.get(it)?.type ?: ""
            val params = data.formData?.subData?.get(it)?.params ?: ""
            // Type "32" is resolved through the view model by id instead of toNextPage.
            if (type == "32") {
                mViewModel.queryUpgradePackageById(params)
            } else {
                requireContext().toNextPage(type, params, decoration = "decoration")
            }
        }
        // The fragment keeps a reference to every egg machine control it creates.
        eggMachineControlList.add(eggMachineControl)
        lastAdapter.addHeaderView(viewEggMachine)
    }

    /**
     * 假数据商品
     */
    private fun setFakeProduct() {
        // This must run before any addHeaderView call, since lastAdapter is lateinit and would
        // throw if read earlier. It also needs the fragment's view to exist.
        val linearLayoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.recycler_home).layoutManager = linearLayoutManager
        lastAdapter = HomeAdapter(requireContext(), mDatas)
        lastAdapter.bindToRecyclerView(view!!.findViewById(R.id.recycler_home))
        view!!.findViewById<RecyclerView>(R.id.recycler_home).adapter = lastAdapter
    }

    /**
     * 拼团
     */
    private fun setGroupOn(data: ComponentData) {
        val viewGroupOnList = data.formData.layout
        // Layouts other than horizontal and vertical add nothing.
        when (viewGroupOnList) {
            "horizontal" -> {
                // 水平
                setHorizontalGroupOn(data)
            }
            "vertical" -> {
                // 垂直
                setVerticalGroupOn(data)
            }
        }
    }

    /**
     * 水平的拼团
     */
    private fun setHorizontalGroupOn(data: ComponentData) {
        val collageIds = ArrayList<String>()
        val iterator: Iterator<SubData> = data.formData.subData!!.iterator()
        while (iterator.hasNext()) {
            collageIds.add(iterator.next().collageId)
        }
        // With no ids no header is added and no request is sent, so the component stays out of the
        // list.
        if (collageIds.size <= 0) return
        val viewGroupOnList: View = LayoutInflater.from(requireContext()).inflate(
                R.layout.container_group_order_horizontal,
                null,
                false
        )
        lastAdapter.addHeaderView(viewGroupOnList)
        //倒计时
        val tvTimeCountdown: TextView = viewGroupOnList.findViewById(R.id.tv_time_countdown)
        // The width is split three ways after subtracting 165 px. For example, a 1080 px display
        // gives (1080 - 165) / 3 = 305 px per date item.
        val itemWidth = (requireActivity().windowManager.defaultDisplay.width - 165) / 3
        //头部日期
        val goodHorDateAdapter = GroupOnDateAdapter(requireContext(), itemWidth = itemWidth)
        goodHorDateAdapter.setDataList(ArrayList())
        val rvGroupOnDate: RecyclerView = viewGroupOnList.findViewById(R.id.rv_group_on_date)
        rvGroupOnDate.setBackgroundColor(a.b(requireContext(), R.color.color_f5))
        rvGroupOnDate.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvGroupOnDate.adapter = goodHorDateAdapter
        //商品列表
        val rvHomeFragmentHorizontal: RecyclerView = viewGroupOnList.findViewById(R.id.rv_group_on_hor_good)
        rvHomeFragmentHorizontal.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        //数据
        val goodHorAdapter = GroupOnHorizontalAdapter(ArrayList(), data, mHomeId, pageName)
        rvHomeFragmentHorizontal.adapter = goodHorAdapter

        //拼团列表
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        val viewModel = mViewModel
        viewModel.groupOnListHor.observe(this) { list ->
            if (list != null) {
                goodHorDateAdapter.setDataList(list)
                if (list.size > 0) {
                    viewGroupOnList.visibility = View.VISIBLE
                    goodHorDateAdapter.setDataList(list)
                    startTime.element = list[0].startTime
                    endTime.element = list[0].endTime
                    // When now lies inside [start, end] the countdown runs to the end, otherwise
                    // to the start. For example, with start 10:00, end 12:00 and now 11:00 it gets
                    // 3,600,000 ms to the end; at 09:00 it gets 3,600,000 ms to the start.
                    startGroupOnCountdown(
                            tvTimeCountdown,
                            startTime.element,
                            endTime.element,
                            if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                                endTime.element - System.currentTimeMillis()
                            else {
                                startTime.element - System.currentTimeMillis()
                            }
                    )
                    // The request ids are swapped for the returned list's ids, and the goods are
                    // cleared before the first entry's goods are queried.
                    collageIds.clear()
                    list.forEach { collageIds.add(it.id) }
                    goodHorAdapter.setNewData(ArrayList())
                    mViewModel.queryHorGroupOnGoods(collageIds[0].toString())
                } else { //没有数据默认隐藏
                    viewGroupOnList.visibility = View.GONE
                }
            }
        }
        //商品列表
        viewModel.groupOnGoodsHor.observe(this) { list ->
            if (list != null) {
                goodHorAdapter.setNewData(list)
            }
        }

        mViewModel.queryHorGroupOn(GroupOnRequestBody(collageIds))

        //切换日期
        goodHorDateAdapter.setOnGroupOnDateClickListener { bean, position ->
            startTime.element = bean.startTime
            endTime.element = bean.endTime
            startGroupOnCountdown(
                    tvTimeCountdown,
                    startTime.element,
                    endTime.element,
                    if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                        endTime.element - System.currentTimeMillis()
                    else {
                        startTime.element - System.currentTimeMillis()
                    }
            )
            // collageIds is replaced by the ids of the last loaded group-on list, so position must
            // index the date adapter's list in that same order. Before the first list arrives it
            // still holds the collageId values from subData.
            mViewModel.queryHorGroupOnGoods(collageIds[position])
        }
    }

    /**
     * 水平的秒杀
     */
    private fun setHorizontalSecKill(data: ComponentData) {
        val commodityIds = ArrayList<String>()
        val iterator: Iterator<SubData> = data.formData.subData!!.iterator()
        while (iterator.hasNext()) {
            commodityIds.add(iterator.next().commodityId)
        }
        if (commodityIds.size <= 0) return
        val viewSecKillList: View = LayoutInflater.from(requireContext()).inflate(
                R.layout.container_sec_kill_horizontal,
                null,
                false
        )
        lastAdapter.addHeaderView(viewSecKillList)
        //倒计时
        val tvTimeCountdown: TextView = viewSecKillList.findViewById(R.id.tv_time_countdown)
        //头部日期
        val goodHorDateAdapter = SecKillDateAdapter(requireContext())
        goodHorDateAdapter.setDataList(ArrayList())
        val rvSecKillDate: RecyclerView = viewSecKillList.findViewById(R.id.rv_sec_kill_date)
        rvSecKillDate.setBackgroundColor(a.b(requireContext(), R.color.color_f5))
        rvSecKillDate.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvSecKillDate.adapter = goodHorDateAdapter
        //商品列表
        val rvSecKillHorGood: RecyclerView = viewSecKillList.findViewById(R.id.rv_sec_kill_hor_good)
        rvSecKillHorGood.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        //数据
        val goodHorAdapter = SecKillHorizontalAdapter(ArrayList(), data, mHomeId, pageName)
        rvSecKillHorGood.adapter = goodHorAdapter

        //秒杀列表
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()

        val viewModel = mViewModel
        viewModel.secKillListHor.observe(this) { list ->
            if (list == null) {
                viewSecKillList.visibility = View.GONE
                return@observe
            }
            if (list.size > 0) {
                viewSecKillList.visibility = View.VISIBLE
                goodHorDateAdapter.setDataList(list)
                startTime.element = list[0].startTime
                endTime.element = list[0].endTime
                startCount(
                        tvTimeCountdown,
                        startTime.element,
                        endTime.element,
                        if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                            endTime.element - System.currentTimeMillis()
                        else {
                            startTime.element - System.currentTimeMillis()
                        }
                )
                commodityIds.clear()
                list.forEach { commodityIds.add(it.id) }
                goodHorAdapter.setNewData(ArrayList())
                viewModel.queryHorSekKillGoods(commodityIds[0].toString())
            } else { //没有数据默认隐藏
                viewSecKillList.visibility = View.GONE
            }
        }
        //商品列表
        viewModel.secKillGoodsHor.observe(this) { list ->
            if (list != null) {
                goodHorAdapter.setNewData(list)
            }
        }

        mViewModel.queryHorSecKill(SecKillRequestBody(commodityIds))

        //切换日期
        goodHorDateAdapter.setOnSecKillDateClickListener { bean, position ->
            startTime.element = bean.startTime
            endTime.element = bean.endTime
            startCount(
                    tvTimeCountdown,
                    startTime.element,
                    endTime.element,
                    if (DateUtils.isBetweenTime(startTime.element, endTime.element))
                        endTime.element - System.currentTimeMillis()
                    else {
                        startTime.element - System.currentTimeMillis()
                    }
            )
            // Same rule as the group-on tab click: commodityIds holds the ids of the last sec-kill
            // list, so position must follow the date adapter's order.
            mViewModel.queryHorSekKillGoods(commodityIds[position])
        }
    }

    /**
     * 热点图片
     */
    private fun setImageHot(data: ComponentData) {
        val viewImgHot: View = LayoutInflater.from(requireContext()).inflate(
                R.layout.framelayout_image_hot,
                null,
                false
        )
        val imgHotControl = ImgHotControl(requireContext(), viewImgHot, data)
        imgHotControl.setListener {
            UmengUtils.clickHotSpotComponent(requireContext(), mHomeId, pageName, "" + data.formData?.remark)
            val type = data.formData?.areaData?.get(it)?.type ?: ""
            val value = data.formData?.areaData?.get(it)?.`val` ?: ""
            // Same branching as the egg machine, but the target comes from areaData and its val
            // field.
            if (type == "32") {
                mViewModel.queryUpgradePackageById(value)
            } else {
                requireContext().toNextPage(type, value, decoration = "decoration")
            }
        }
        lastAdapter.addHeaderView(viewImgHot)
    }
}
