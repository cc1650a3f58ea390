package com.mq.kiddo.mall.ui.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseFragment2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.activity.ImgHotControl
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.toNextPage

/**
 * Hosts one home channel page: every decoration component is added as a header view of lastAdapter
 * above the goods list.
 */
class HomeSortChildFragment constructor() : BaseFragment2<HomeSortViewModel>() {
    init {
        setInflateId(R.layout.fragment_home_sort_child)
    }

    private val mDatas = arrayListOf<GoodsEntity>()
    var mHomeId: String? = null //频道id
    var pageName: String? = null
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private var eggMachineControlList: MutableList<EggMachineControl> = mutableListOf()

    override fun initData() {
        // Reset on each initData so controls built for an earlier view are not kept.
        eggMachineControlList = mutableListOf()
        setFakeProduct()
    }

    override fun initListeners() {
    }

    private fun setEggMachine(data: ComponentData) {
        val mEggView = LayoutInflater.from(requireContext())
            .inflate(R.layout.container_egg_machine, null, false)
        val eggMachineControl = EggMachineControl(requireContext(), mEggView, data)
        // The click is recorded for statistics before navigating, so it is counted even if
        // navigation fails.
        eggMachineControl.setListener {
            //组件采集
            UmengUtils.clickEggMachineComponent(
                requireContext(),
                mHomeId,
                pageName,
                data?.formData?.remark.toString()
            )
            // it is the clicked index into subData; a null subData or entry yields empty type and
            // params.
            val type = data?.formData?.subData?.get(it)?.type ?: ""
            val params = data?.formData?.subData?.get(it)?.params ?: ""
            requireContext().toNextPage(type, params, source = "decoration")
        }
        // Kept so the fragment holds every egg machine control it created.
        eggMachineControlList.add(eggMachineControl)
        lastAdapter.addHeaderView(mEggView)
    }

    /**
     * Must run before any component builder, since they all call lastAdapter.addHeaderView and
     * lastAdapter is lateinit; earlier use throws UninitializedPropertyAccessException.
     */
    private fun setFakeProduct() {
        val manager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager = manager
        lastAdapter = HomeAdapter(requireContext(), mDatas)
        lastAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_home))
        requireView().findViewById<RecyclerView>(R.id.recycler_home).adapter = lastAdapter
    }

    private fun setGroupOn(data: ComponentData) {
        // Layouts other than "horizontal" and "vertical" add nothing.
        when (data.formData.layout) {
            "horizontal" -> {
                setHorizontalGroupOn(data)
            }
            "vertical" -> {
                setVerticalGroupOn(data)
            }
        }
    }

    /**
     * 横排拼团块
     */
    private fun setHorizontalGroupOn(data: ComponentData) {
        val collageIds = mutableListOf<String>()
        data.formData.subData?.forEach {
            collageIds.add(it.collageId)
        }
        // With no collage ids in subData, no header is added at all.
        if (collageIds.size <= 0) {
            return
        } else {
            LayoutInflater.from(requireContext()).inflate(
                R.layout.container_group_order_horizontal, null, false
            ).run {
                // The header is added before data arrives; the list observer shows it or sets it
                // to GONE once the sessions are known.
                lastAdapter.addHeaderView(this)
                val mTvGroupTime = findViewById<TextView>(R.id.tv_time_countdown)

                //goodHeight = (screenWidth - flexible_space - between_space - recycle_space) / good_size

                val goodHeight = (requireActivity().windowManager.defaultDisplay.width - 165) / 3
                val dateAdapter = GroupOnDateAdapter(requireContext(), itemWidth = goodHeight)
                dateAdapter.setDataList(arrayListOf())
                val mRvDate = findViewById<RecyclerView>(R.id.rv_group_on_date)
                mRvDate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_f5))
                mRvDate.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                mRvDate.adapter = dateAdapter

                val mRvHorGood = findViewById<RecyclerView>(R.id.rv_group_on_hor_good)
                mRvHorGood.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                val goodHorAdapter = GroupOnHorizontalAdapter(ArrayList(), data, mHomeId, pageName)
                mRvHorGood.adapter = goodHorAdapter
                // Shared by the list observer and the date click listener, so they always hold the
                // session last shown in the countdown.
                var startTime = 0L
                var endTime = 0L
                mViewModel.groupOnListHor.observe(this@HomeSortChildFragment) { list ->
                    if (list == null) return@observe
                    dateAdapter.setDataList(list)
                    if (list.size > 0) {
                        visibility = View.VISIBLE
                        dateAdapter.setDataList(list)
                        startTime = list[0].startTime
                        endTime = list[0].endTime
                        // Countdown target: while the session runs, time left until its end;
                        // otherwise time until its start. Example: a start 60000 ms from now gives
                        // 60000.
                        val state = DateUtils.isBetweenTime(startTime, endTime)
                        startGroupOnCountdown(
                            mTvGroupTime, startTime, endTime,
                            if (state) {
                                //活动中
                                endTime - System.currentTimeMillis()
                            } else {
                                //未开始
                                startTime - System.currentTimeMillis()
                            }
                        )
                        // From here on collageIds holds the session ids in the same order as the
                        // list given to dateAdapter, so a clicked date position indexes the
                        // matching id.
                        collageIds.clear()
                        list.forEach {
                            collageIds.add(it.id)
                        }
                        // Clears the previous session's goods so they do not show while the first
                        // session's goods load.
                        goodHorAdapter.setNewData(ArrayList())
                        mViewModel.queryHorGroupOnGoods(collageIds[0].toString())
                    } else {
                        visibility = View.GONE
                    }
                }

                mViewModel.groupOnGoodsHor.observe(this@HomeSortChildFragment) {
                    it?.run {
                        goodHorAdapter.setNewData(it)
                    }
                }

                // Sent after both observers are registered, using the ids from subData; the reply
                // replaces them with session ids.
                mViewModel.queryHorGroupOn(GroupOnRequestBody(collageIds))

                dateAdapter.setOnGroupOnDateClickListener(object : GroupOnDateAdapter.OnGroupOnDateClickListener{
                    override fun onGroupOnClick(position: Int, startAt: Long, endAt: Long) {
                        startTime = startAt
                        endTime = endAt
                        val state = DateUtils.isBetweenTime(startTime, endTime)
                        startGroupOnCountdown(
                            mTvGroupTime, startAt, endAt,
                            if (state) {
                                //活动中
                                endAt - System.currentTimeMillis()
                            } else {
                                //未开始
                                startAt - System.currentTimeMillis()
                            }
                        )
                        // position comes from dateAdapter, which shows the same list that refilled
                        // collageIds.
                        mViewModel.queryHorGroupOnGoods(collageIds[position])
                    }
                })
            }
        }
    }

    /**
     * 横排秒杀块
     */
    private fun setHorizontalSecKill(data: ComponentData) {
        val commodityIds = mutableListOf<String>()
        data.formData.subData?.forEach {
            commodityIds.add(it.commodityId)
        }

        if (commodityIds.size <= 0) {
            return
        } else {
            LayoutInflater.from(requireContext()).inflate(
                R.layout.container_sec_kill_horizontal, null, false
            ).run {
                lastAdapter.addHeaderView(this)
                val mTvSecKillTime = findViewById<TextView>(R.id.tv_time_countdown)

                val dateAdapter = SecKillDateAdapter(requireContext())
                dateAdapter.setDataList(arrayListOf())
                val mRvDate = findViewById<RecyclerView>(R.id.rv_sec_kill_date)
                mRvDate.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.color_f5))
                mRvDate.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                mRvDate.adapter = dateAdapter

                val mRvHorGood = findViewById<RecyclerView>(R.id.rv_sec_kill_hor_good)
                mRvHorGood.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                val goodHorAdapter = SecKillHorizontalAdapter(ArrayList(), data, mHomeId, pageName)
                mRvHorGood.adapter = goodHorAdapter
                var startTime = 0L
                var endTime = 0L
                mViewModel.secKillListHor.observe(this@HomeSortChildFragment) { list ->
                    if (list == null) return@observe
                    if (list.size > 0) {
                        visibility = View.VISIBLE
                        dateAdapter.setDataList(list)
                        startTime = list[0].startTime
                        endTime = list[0].endTime
                        val state = DateUtils.isBetweenTime(startTime, endTime)
                        startCount(
                            mTvSecKillTime, startTime, endTime,
                            if (state) {
                                //活动中
                                endTime - System.currentTimeMillis()
                            } else {
                                //未开始
                                startTime - System.currentTimeMillis()
                            }
                        )
                        // Same mapping as for group-on: commodityIds now follows the order of the
                        // list shown in dateAdapter.
                        commodityIds.clear()
                        list.forEach {
                            commodityIds.add(it.id)
                        }
                        // Clears goods from the previous session before the first session's goods
                        // are requested.
                        goodHorAdapter.setNewData(ArrayList())
                        mViewModel.queryHorSekKillGoods(commodityIds[0].toString())
                    } else {
                        visibility = View.GONE
                    }
                }

                mViewModel.secKillGoodsHor.observe(this@HomeSortChildFragment) {
                    it?.run {
                        goodHorAdapter.setNewData(it)
                    }
                }

                // Request carries the ids from subData; the reply overwrites them with session
                // ids.
                mViewModel.queryHorSecKill(SecKillRequestBody(commodityIds))

                dateAdapter.setOnSecKillDateClickListener(object : SecKillDateAdapter.OnSecKillDateClickListener{
                    override fun onSecKillClick(position: Int, startAt: Long, endAt: Long) {
                        startTime = startAt
                        endTime = endAt
                        val state = DateUtils.isBetweenTime(startTime, endTime)
                        startCount(
                            mTvSecKillTime, startAt, endAt,
                            if (state) {
                                //活动中
                                endAt - System.currentTimeMillis()
                            } else {
                                //未开始
                                startAt - System.currentTimeMillis()
                            }
                        )
                        // position indexes commodityIds, which was refilled from the list
                        // dateAdapter shows.
                        mViewModel.queryHorSekKillGoods(commodityIds[position])
                    }
                })
            }
        }
    }

    private fun setImageHot(data: ComponentData) {
        val mImageHotView: View = LayoutInflater.from(requireContext())
            .inflate(R.layout.framelayout_image_hot, null, false)
        val imgHotControl = ImgHotControl(requireContext(), mImageHotView, data)
        imgHotControl.setListener {
            //区域点击统计
            UmengUtils.clickHotSpotComponent(
                requireContext(), mHomeId, pageName,
                data?.formData?.remark.toString()
            )
            // it is the clicked area index into areaData; a null list or entry yields empty
            // strings.
            val type = data?.formData?.areaData?.get(it)?.type ?: ""
            // The backticks are needed because val is a Kotlin keyword.
            val value = data?.formData?.areaData?.get(it)?.`val` ?: ""
            requireContext().toNextPage(type, value, source = "decoration")
        }
        lastAdapter.addHeaderView(mImageHotView)
    }
}
