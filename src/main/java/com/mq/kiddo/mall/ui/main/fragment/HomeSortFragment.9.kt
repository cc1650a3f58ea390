package com.mq.kiddo.mall.ui.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseFragment2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.activity.EggMachineControl
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import kotlinx.android.synthetic.main.fragment_home_sort.*

class HomeSortFragment : BaseFragment2<HomeSortViewModel>() {
    private var mHomeId: String = ""
    private var mIndex: Int = 0
    private var mIsFirst: Boolean = false
    var primaryNavIsShow: Boolean = false

    var chidlItemSum = 0
    var parentItemSum = 0

    var mDatas: ArrayList<GoodsEntity> = arrayListOf()

    private var fitSystemWindow = false
    private var searchColor = "#ffffff"

    fun getBarColor(): String = searchColor

    override fun viewModelClass(): Class<HomeSortViewModel> = HomeSortViewModel::class.java

    override fun layoutRes(): Int = R.layout.fragment_home_sort

    companion object {
        /**
         * primaryNavIsShow defaults to false, so existing callers get the same arguments as
         * before.
         */
        fun newInstance(index: Int, param: String, isFirst: Boolean, primaryNavIsShow: Boolean = false) =
            HomeSortFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                    putString("param", param)
                    putBoolean("isFirst", isFirst)
                    putBoolean("primaryNavIsShow", primaryNavIsShow)
                }
            }
    }


    private var timer: SecKillCountDownTimer? = null  //秒杀倒计时
    fun startCount(textView: TextView, type: Long, days: Long, hours: Long) {
        // Cancel the earlier timer first so it stops updating its TextView and cannot fire a
        // second refresh() on finish.
        if (timer != null) {
            timer?.cancel()  //清除之前的定时器
        }
        timer = SecKillCountDownTimer(
            context = requireContext(),
            textView = textView,
            type = type,
            days = days,
            hours = hours,
            countDownInterval = 1000,
            bgColor = R.color.color_orange
        )
        timer?.apply {
            setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
                override fun countDownFinish() {
                    // When the countdown ends, page config is reloaded so expired content is
                    // replaced.
                    refresh()
                }
            })
            start()
        }
    }

    private var timerDistGroupOn: SecKillCountDownTimer? = null  //分销拼团倒计时
    fun startDistGroupOnCountdown(textView: TextView, type: Long, days: Long, hours: Long) {
        if (timerDistGroupOn != null) {
            timerDistGroupOn?.cancel()  //清除之前的定时器
        }
        timerDistGroupOn = SecKillCountDownTimer(
            context = requireContext(),
            textView = textView,
            type = type,
            days = days,
            hours = hours,
            countDownInterval = 1000,
            bgColor = R.color.color_f90a0a
        )
        timerDistGroupOn?.apply {
            setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
                override fun countDownFinish() {
                    refresh()
                }
            })
            start()
        }
    }

    private var timerGroupOn: SecKillCountDownTimer? = null  //拼团倒计时
    fun startGroupOnCountdown(textView: TextView, type: Long, days: Long, hours: Long) {
        if (timerGroupOn != null) {
            timerGroupOn?.cancel()  //清除之前的定时器
        }
        timerGroupOn = SecKillCountDownTimer(
            context = requireContext(),
            textView = textView,
            type = type,
            days = days,
            hours = hours,
            countDownInterval = 1000,
            bgColor = R.color.color_f90a0a
        )
        timerGroupOn?.apply {
            setOnSecKillCountDownListener(object : SecKillCountDownTimer.SecKillCountDownListener {
                override fun countDownFinish() {
                    refresh()
                }
            })
            start()
        }
    }

    /**
     * 配置项
     */
    var groupRes: MutableList<PageGeneralBean.GroupRes> = ArrayList()
    var isShowVFBroadcast: String = ""
    override fun initView() {
        // These keys must match the ones written in newInstance. Missing arguments fall back to an
        // empty id, tab 0 and false.
        mHomeId = arguments?.getString("param") ?: ""
        mIndex = arguments?.getInt("index") ?: 0
        mIsFirst = arguments?.getBoolean("isFirst") ?: false
        primaryNavIsShow = arguments?.getBoolean("primaryNavIsShow") ?: false
        // Only the first tab starts with pull-to-refresh enabled. The scroll listener may turn it
        // on again later.
        if (!mIsFirst) {
            swipeRefresh.isEnabled = false
        }

        initSwipe() //触发刷新

        setFakeProduct()

        mViewModel.apply {
            preChild.observe(this@HomeSortFragment) { result -> }
            homeChild.observe(this@HomeSortFragment) { result -> }
            pre.observe(this@HomeSortFragment) { result -> }
            home.observe(this@HomeSortFragment) { result -> }
            goodsListKey.observe(this@HomeSortFragment) { bean -> }
            goodsListLast.observe(this@HomeSortFragment) { list -> }
            goodsDetail.observe(this@HomeSortFragment) { entity -> }
            couponsListKey.observe(this@HomeSortFragment) { entity -> }
            addCartBean.observe(this@HomeSortFragment) { result -> }
            homeFlowConfig.observe(this@HomeSortFragment) { bean -> }
            homeBroadCastConfig.observe(this@HomeSortFragment) { bean -> }
            orderBroadCastResult.observe(this@HomeSortFragment) { list -> }
            commit.observe(this@HomeSortFragment) { result -> }
            upgradePackageResult.observe(this@HomeSortFragment) { bean -> }
        }

        // The listener is attached only on API 23 and up. Below that, swipe, ticker and nav
        // visibility never follow scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recycler_home.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Running total of vertical scroll. It stands in for the absolute offset, so
                    // the comparisons below assume scrolling started at the top.
                    mCurrentDy += dy
                    // Pull-to-refresh is allowed only while the first attached child is not pushed
                    // above the list's top edge. An empty list counts as at the top.
                    val top: Int = if (recyclerView.childCount == 0) {
                        0
                    } else {
                        recyclerView.getChildAt(0).top
                    }
                    swipeRefresh.isEnabled = top >= 0

                    //首页滚动公告
                    if (mCurrentDy > 20 || isShowVFBroadcast != "1") {
                        vf_scroll.visibility = View.GONE
                    } else {
                        vf_scroll.visibility = View.VISIBLE
                    }

                    if (mNavHashMap.containsKey("navBarV")) {
                        for (data in mNavVerList) {
                            for ((key, _) in mNavHashMap.entries) {
                                if (key == data.targetKey) {
                                    //垂直导航联动：已滑过的高度落在对应头部组件的上下边界之间时选中
                                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1) != null) {
                                        data.navbarItemClick =
                                            mCurrentDy >= lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1).top
                                                    && mCurrentDy < lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1).bottom
                                    }
                                }
                            }
                        }
                        verNavAdapter.notifyDataSetChanged()
                    }

                    if (mNavHashMap.containsKey("pageSwitchNav")) {
                        // Unlike the vertical nav, this uses the mapped index directly, with no
                        // minus one. ll_nav appears once the scrolled distance passes that header
                        // child's top. A negative index keeps it hidden.
                        if (mNavHashMap["pageSwitchNav"]!! >= 0 && mCurrentDy > lastAdapter.headerLayout.getChildAt(
                                mNavHashMap["pageSwitchNav"]!!
                            ).top
                        ) {
                            ll_nav.visibility = View.VISIBLE
                        } else {
                            ll_nav.visibility = View.GONE
                        }
                    }
                }
            })
        }
    }

    /**
     * 是否设置沉浸式
     */
    fun isFitSystemWindow() = fitSystemWindow

    override fun lazyLoadData() {
        super.lazyLoadData()
        mViewModel.preConfig(mHomeId)
        // Flow config is requested only for the tab at index 0.
        if (mIndex == 0) {
            mViewModel.homeFlowConfig()
        }
        mViewModel.homeBroadcastConfig() //广播列表
    }

    private var mNavHashMap: HashMap<String, Int> = HashMap()
    private var mNavVerList: List<SubData> = ArrayList()
    private var mCurrentDy = 0

    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private lateinit var verNavAdapter: NavbarVerAdapter

    var switchClick = false //用于标识是否是点击一级导航跳转导致的recyclerview滚动

    //头部开始的位置
    var headerHeight = 0

    var mSwitchPosition = 0
    private var mVideoView: KiddolVideoView? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mVideoView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.onResume()
    }

    // Hiding a fragment through a transaction doesn't call onPause or onResume, so video playback
    // is toggled here too.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mVideoView?.onPause()
        } else {
            mVideoView?.onResume()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when request 101 returns RESULT_OK. Cancelled results leave the page as it
        // is.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    //存放C锁的列表
    private var cLockControlList: MutableList<CLockControl> = ArrayList()

    //存放新蛋机的列表
    private var eggMachineControlList: MutableList<EggMachineControl> = ArrayList()

    override fun onDestroy() {
        super.onDestroy()
        // Each lock and egg-machine control is destroyed when the fragment is destroyed, not when
        // its view is.
        for (cLockControl in cLockControlList) {
            cLockControl.destroy()
        }
        for (eggMachineControl in eggMachineControlList) {
            eggMachineControl.destroy()
        }
        j.v.a.c.g() // 清空所有
    }

    // Same requests as lazyLoadData, except the broadcast list is not fetched again.
    private fun refresh() {
        mViewModel.preConfig(mHomeId)
        if (mIndex == 0) {
            mViewModel.homeFlowConfig()
        }
    }

    private fun startFlipping(
        bean: OrdersBroadCastBean,
        index: Int,
        count: Int,
        flipper: ViewFlipper,
        builder: StringBuilder,
        builder1: StringBuilder,
        builder2: StringBuilder,
        builder3: StringBuilder,
        builderImage: StringBuilder
    ) {

        // A count of 1 uses the single-line layout, and any other count uses the multi-line one.
        val view: View = layoutInflater.inflate(
            if (count == 1) R.layout.view_broadcast_flipper else R.layout.view_broadcast_flipper_more,
            null
        )
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        // Tapping always opens the first sub-order's item, whatever the count. This needs
        // subOrders to be non-empty when tapped.
        view.setOnClickListener {
            GoodsDetailActivity.open(
                requireContext(), bean.subOrders[0].itemId, bean.subOrders[0].itemName,
                "broadcast_homepage", "broadcast_homepage"
            )
        }

        // Counts other than 1 to 3 leave the text unset, yet the view is still added to the
        // flipper. Count 3 needs at least three sub-orders, or indexing throws.
        when (count) {
            1 -> {
                val str = "${bean.subOrders[0].userName}在${bean.subOrders[0].province}购买了${bean.subOrders[0].itemName}"

                tvContent.text = str
            }
            2 -> {
                val str = "${bean.subOrders[0].userName},${bean.subOrders[0].userName}在${bean.subOrders[0].province}购买了${bean.subOrders[0].itemName}"

                tvContent.text = str
            }
            3 -> {
                val str = "${bean.subOrders[0].userName},${bean.subOrders[1].userName},${bean.subOrders[2].userName}"
                tvContent.text = str
            }
        }

        flipper.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
