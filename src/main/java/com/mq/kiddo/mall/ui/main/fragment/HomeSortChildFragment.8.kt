package com.mq.kiddo.mall.ui.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.base.viewmodel.BaseFragment2
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.NetworkUtil
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.view.KiddolVideoView

class HomeSortChildFragment : BaseFragment2<HomeSortViewModel>() {
    private var mVideoView: KiddolVideoView? = null

    /**
     * Three separate timers, so the countdowns started through each start method cancel only their
     * own earlier run.
     */
    internal var timer: SecKillCountDownTimer? = null
    internal var timerDistGroupOn: SecKillCountDownTimer? = null
    internal var timerGroupOn: SecKillCountDownTimer? = null

    /**
     * Must be assigned before setVerticalGroupOn, setVerticalSecKill or setVideo runs, because
     * each adds its header here and an unset lateinit throws.
     */
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    internal var mHomeId: String? = null
    internal var pageName: String? = null

    private fun setVerticalGroupOn(data: ComponentData) {
        val lis = arrayListOf<String>()
        data.subData.forEach {
            // Every subData entry must carry a collageId; a null one throws here.
            lis.add(it.collageId!!)
        }
        // No ids means no header is added and no request is sent.
        if (lis.size <= 0) return
        //组团热卖-纵向列表
        val recyclerViewThr = LayoutInflater.from(requireContext()).inflate(
            R.layout.container_group_order_vertical,
            null,
            false
        )
        val tvCountDownHint = recyclerViewThr.findViewById<View>(R.id.ll_group_on_countdown)
        tvCountDownHint.visibility = View.GONE //文字去掉
        lastAdapter.addHeaderView(recyclerViewThr)

        // Each date cell gets a third of the screen width minus 80 px, e.g. (1080 - 80) / 3 = 333.
        val displayW = (requireActivity().windowManager.defaultDisplay.width - 80) / 3  //屏宽减去边距后分成三份

        val griDateAdapter = GroupOnDateAdapter(requireContext(), false, displayW)
        griDateAdapter.setDataList(ArrayList()) // 日期
        val dateRv: RecyclerView = recyclerViewThr.findViewById(R.id.rv_group_on_date)
        dateRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
        dateRv.setAdapter(griDateAdapter)
        val vertRv: RecyclerView = recyclerViewThr.findViewById(R.id.rv_group_on_ver_good)
        vertRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        val listDate: MutableList<GroupOnGoodBean> = ArrayList()
        val horAdapter = GroupOnVerticalAdapter(listDate, data, mHomeId, pageName)
        vertRv.setAdapter(horAdapter)
        val tvCountdownVer = recyclerViewThr.findViewById<TextView>(R.id.tv_time_countdown)

        // Shared by both observers and the date click listener, so they always hold the window of
        // the date that was last loaded or clicked.
        var startTime = 0L
        var endTime = 0L

        // 日期列表加载完成
        mViewModel.groupOnListVer.observe(this) { list ->
            if (list == null) {
                return@observe
            }
            griDateAdapter.setDataList(list)
            if (list.size <= 0) {
                // An empty date list hides the whole section rather than showing an empty header.
                recyclerViewThr.visibility = View.GONE
            } else {
                recyclerViewThr.visibility = View.VISIBLE
                startTime = list[0].startTime
                endTime = list[0].endTime
                val betweenTime: Boolean = DateUtils.isBetweenTime(startTime, endTime)
                // Inside the window the countdown runs to the end, otherwise to the start; e.g.
                // start 10:00, end 12:00, now 9:30 gives 30 minutes.
                startCount(
                    tvCountdownVer,
                    startTime,
                    endTime,
                    if (betweenTime) endTime - System.currentTimeMillis() else startTime - System.currentTimeMillis()
                )
                // lis first holds the collageIds sent in the request and is then replaced by the
                // returned date ids.
                lis.clear()
                list.forEach {
                    lis.add(it.id)
                }
                horAdapter.setLimitId(lis[0].toString())
                // Old goods are cleared before the query so the previous date's items are not
                // shown while loading.
                horAdapter.setNewData(ArrayList())
                mViewModel.queryVerSeGroupOnGoods(lis[0].toString())
            }
        }

        mViewModel.groupOnGoodsVer.observe(this) { data ->
            if(data==null) {
                return@observe
            }
            // Goods carry no window of their own here; each one is stamped with the currently
            // selected date's times.
            data.forEach { bean ->
                bean.startTime = startTime
                bean.endTime = endTime
            }
            horAdapter.setNewData(data)
        }
        // Sent only after both observers are registered.
        mViewModel.queryVerGroupOn(GroupOnRequestBody(lis))

        // 日期 - 点击
        griDateAdapter.setOnGroupOnDateClickListener(object : GroupOnDateAdapter.OnGroupOnDateClickListener {
            override fun onDateClick(groupSubData: MutableList<GroupOnBean>, pos: Int) {
                if (groupSubData.size > 0) {
                    startTime = groupSubData[pos].startTime
                    endTime = groupSubData[pos].endTime
                    if (DateUtils.isBetweenTime(startTime, endTime)) {
                        (tvCountdownVer as View).visibility = View.VISIBLE
                    } else {
                        (tvCountdownVer as View).visibility = View.GONE
                    }
                    // Counts to endTime even before the window opens, on the timer used for this
                    // click path.
                    this@HomeSortChildFragment.startDistGroupOnCountdown(tvCountdownVer, startTime, endTime, endTime - System.currentTimeMillis())
                }

                lis.clear()
                groupSubData.forEach {
                    lis.add(it.id)
                }

                horAdapter.setLimitId(groupSubData[pos].id)
                horAdapter.setNewData(ArrayList())
                mViewModel.queryVerSeGroupOnGoods(groupSubData[pos].id)
            }
        })
        // 商品 - 点击
        horAdapter.setOnGroupOnOnClickListener(object : GroupOnVerticalAdapter.OnGroupOnGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // "1" adds a reminder, "2" cancels it; any other status is ignored.
                if (status == "1") {
                    mViewModel.addGroupOnRemind(itemId, limitId)
                } else if (status == "2") {
                    mViewModel.cancelGroupOnRemind(itemId, limitId)
                }
            }
        })
    }

    private fun setVerticalSecKill(data: ComponentData) {
        val lis = arrayListOf<String>()
        data.subData.forEach {
            lis.add(it.commodityId!!)
        }
        if (lis.size <= 0) return
        //秒杀-纵向列表
        val recyclerViewThr = LayoutInflater.from(requireContext()).inflate(
            R.layout.container_sec_kill_horizontal,
            null,
            false
        )
        val tvCountDownHint = recyclerViewThr.findViewById<View>(R.id.ll_sec_kill_countdown)
        tvCountDownHint.visibility = View.GONE //文字去掉

        val dateRv: RecyclerView = recyclerViewThr.findViewById(R.id.rv_sec_kill_date)
        lastAdapter.addHeaderView(recyclerViewThr)

        val griDateAdapter = SecKillDateAdapter(requireContext(), true)
        griDateAdapter.setDataList(ArrayList()) // 日期

        dateRv.run {
            setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.white))

            setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
            setAdapter(griDateAdapter)
        }

        val vertRv: RecyclerView = recyclerViewThr.findViewById(R.id.rv_sec_kill_hor_good)
        vertRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        val listDate: MutableList<SecKillGoodBean> = ArrayList()
        val horAdapter = SecKillVerticalAdapter(listDate, data, mHomeId, pageName)
        vertRv.setAdapter(horAdapter)
        val tvCountdownVer = recyclerViewThr.findViewById<TextView>(R.id.tv_time_countdown)

        var startTime = 0L
        var endTime = 0L

        // 日期列表加载完成
        mViewModel.secKillListVer.observe(this) { list ->
            if (list == null) {
                return@observe
            }
            griDateAdapter.setDataList(list)
            if (list.size <= 0) {
                recyclerViewThr.visibility = View.GONE
            } else {
                recyclerViewThr.visibility = View.VISIBLE
                startTime = list[0].startTime
                endTime = list[0].endTime
                val betweenTime: Boolean = DateUtils.isBetweenTime(startTime, endTime)
                startCount(
                    tvCountdownVer,
                    startTime,
                    endTime,
                    if (betweenTime) endTime - System.currentTimeMillis() else startTime - System.currentTimeMillis()
                )
                lis.clear()
                list.forEach {
                    lis.add(it.id)
                }
                horAdapter.setLimitId(lis[0].toString())
                horAdapter.setNewData(ArrayList())
                mViewModel.queryVerSekKillGoods(lis[0].toString())
            }
        }

        mViewModel.secKillGoodsVer.observe(this) { data ->
            if(data==null) {
                return@observe
            }
            horAdapter.setNewData(data)
        }
        mViewModel.queryVerSecKill(SecKillRequestBody(lis))

        // 日期 - 点击
        griDateAdapter.setOnSecKillDateClickListener(object : SecKillDateAdapter.OnSecKillDateClickListener {
            override fun onDateClick(groupSubData: MutableList<SecKillBean>, pos: Int) {
                if (groupSubData.size > 0) {
                    startTime = groupSubData[pos].startTime
                    endTime = groupSubData[pos].endTime
                    // Unlike the group-on date click, the countdown stays visible before the
                    // window opens and counts to the start.
                    tvCountdownVer!!.visibility = View.VISIBLE
                    val seckilling = DateUtils.isBetweenTime(startTime,endTime)
                    this@HomeSortChildFragment.startCount(
                        tvCountdownVer,
                        startTime,
                        endTime,
                        if (seckilling) endTime - System.currentTimeMillis() else startTime - System.currentTimeMillis()
                    )
                }

                lis.clear()
                groupSubData.forEach {
                    lis.add(it.id)
                }

                horAdapter.setLimitId(groupSubData[pos].id)
                horAdapter.setNewData(ArrayList())
                mViewModel.queryVerSekKillGoods(groupSubData[pos].id)
            }
        })
        // 商品 - 点击
        horAdapter.setOnSecKillOnClickListener(object : SecKillVerticalAdapter.OnSecKillGoodClickListener {
            override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                // The status is passed through unchanged; the view model decides between add and
                // cancel.
                mViewModel.addSecKillRemind(itemId, limitId, status)
            }
        })
    }

    private var isVer = false

    private fun setVideo(data: ComponentData) {
        mVideoView = KiddolVideoView(
            requireContext(),mHomeId,pageName,
            data.formData.remark.toString()
        )
        val seAutoPlay = data.formData.autoPlay
        // "2" autoplays only on Wi-Fi; an unknown value never autoplays.
        val autoPlay = when (seAutoPlay) {
            "1" -> true
            "0" -> false
            "2" -> NetworkUtil.isWiFiConnected(requireContext()) // 在 WIFI 下自动播放
            else -> false
        }

        mVideoView!!.initPlayer(
            requireContext(),
            data.formData.url,
            data.formData.backgroundImage,
            autoPlay
        )
        // 根据宽高比或默认比例设置视频高度
        var customH: Number
        val mCustomWidth = Util.getScreenWidth(activity)
        // A ratio of 0 falls back to 750:600, e.g. width 1080 gives 864; otherwise height = width
        // / ratio, e.g. 1080 / 1.5 = 720.
        customH = if (data.formData.ratio == 0f) {
            mCustomWidth * 600 / 750
        } else {
            mCustomWidth / data.formData.ratio
        }

        // toInt() drops any fraction of the computed height.
        mVideoView!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, customH.toInt())
        // Headers appear in the order the set methods are called.
        lastAdapter.addHeaderView(mVideoView)
    }

    private fun showVerBar() {
        requireView().findViewById<ImageView>(R.id.iv_slide_top).visibility = View.VISIBLE
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.VISIBLE

        // Passing false makes each view slide in from the right.
        requireView().findViewById<ImageView>(R.id.iv_slide_top).animation = AnimationUtils.makeInAnimation(requireContext(), false)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).animation = AnimationUtils.makeInAnimation(requireContext(), false)
        requireView().findViewById<ImageView>(R.id.iv_slide_bottom).animation = AnimationUtils.makeInAnimation(requireContext(), false) // 滑入
    }

    internal fun startCount(view: TextView, startTime: Long, endTime: Long, timeLeft: Long) {
        // setVerticalGroupOn and setVerticalSecKill both count down on this one timer, so the most
        // recent start replaces any earlier countdown.
        if (timer != null) {
            timer?.cancel()
        }

        // Ticks every 1000 ms and draws in orange.
        timer = SecKillCountDownTimer(requireContext(),view, startTime, endTime, timeLeft, 1000, R.color.color_orange)

        timer?.setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                // When the countdown ends, refresh() is called so the data can move to the next
                // state.
                this@HomeSortChildFragment.refresh()
            }
        })
        if (timer != null) {
            timer!!.start()
        }
    }

    internal fun startDistGroupOnCountdown(view: TextView, startTime: Long, endTime: Long, timeLeft: Long) {
        if (timerDistGroupOn != null) {
            timerDistGroupOn!!.cancel()
        }
        // Same pattern as startCount, but on its own timer and in a different color.
        timerDistGroupOn = SecKillCountDownTimer(requireContext(),view, startTime, endTime, timeLeft, 1000, R.color.color_f90a0a)
        timerDistGroupOn?.setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                this@HomeSortChildFragment.refresh()
            }
        })
        if (timerDistGroupOn != null) {
            timerDistGroupOn!!.start()
        }
    }

    /**
     * Same pattern again, with a timer separate from the other two.
     */
    internal fun startGroupOnCountdown(view: TextView, startTime: Long, endTime: Long, timeLeft: Long) {
        if (timerGroupOn != null) {
            timerGroupOn!!.cancel()
        }
        timerGroupOn = SecKillCountDownTimer(requireContext(),view, startTime, endTime, timeLeft, 1000, R.color.color_f90a0a)
        timerGroupOn?.setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                this@HomeSortChildFragment.refresh()
            }
        })
        if (timerGroupOn != null) {
            timerGroupOn!!.start()
        }
    }
}
