package com.mq.kiddo.mall.ui.main.activity

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import app.main.dynamic.observer.SecKillDynamicObserver
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.NetworkUtil
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.widget.MaxHeightRecyclerView
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import kotlin.jvm.internal.Ref

class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    private var pageName: String = ""
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var mVerNavShow = false
    var headerHeight: Int = 0

    var parentItemSum: Int = 0
    var chidlItemSum: Int = 0

    private lateinit var configId: String

    /**
     * 当前页面缓存下来的视频资源
     */
    lateinit var mVideos: ArrayList<KiddolVideoView>

    /**
     * 商品列表数据
     */
    var mDatas = ArrayList<GoodsEntity>()

    private var timer: SecKillCountDownTimer? = null

    /**
     *  成团倒计时
     */
    private var timerGroupOn: SecKillCountDownTimer? = null

    /**
     *  成团
     */
    private var timerDistGroupOn: SecKillCountDownTimer? = null

    /**
     * 配置文件pageKey
     */
    private lateinit var pageKey: String

    var groupRes: List<PageGeneralBean.GroupRes>? = null

    /**
     *  分享信息
     */
    private lateinit var mShareInfo: ShareInfoEntity

    var switchClick = false

    /**
     * makeInAnimation with fromLeft false slides the three views in from the right.
     */
    private fun showVerBar() {
        findViewById<ImageView>(R.id.iv_slide_top).visibility = View.VISIBLE
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_slide_bottom).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_slide_top).animation = AnimationUtils.makeInAnimation(this, false)
        findViewById<MaxHeightRecyclerView>(R.id.rv_slide_list).animation = AnimationUtils.makeInAnimation(this, false)
        findViewById<ImageView>(R.id.iv_slide_bottom).animation = AnimationUtils.makeInAnimation(this, false)
    }

    /**
     * 纵向秒杀
     */
    private fun setVerticalSecKill(data: ComponentData) {

        val secKillIdArray = ArrayList<String>()
        data.subData.forEach {
            secKillIdArray.add(it.commodityId)
        }

        // With no commodity ids, no header is added and no query is sent.
        if (secKillIdArray.size <= 0) return

        val footer = LayoutInflater.from(this).inflate(
            R.layout.container_sec_kill_horizontal,
            null,
            false
        )
        // The vertical style hides the countdown row. The countdown text is still driven through
        // tvTimeCountdown.
        footer.findViewById<View>(R.id.ll_sec_kill_countdown).visibility = View.GONE
        lastAdapter.addHeaderView(footer)
        // Starts empty and is filled when the session list arrives.
        val secKillDateAdapter = SecKillDateAdapter(this, false)
        secKillDateAdapter.setDataList(ArrayList())
        footer.findViewById<RecyclerView>(R.id.rv_sec_kill_date).also {
            it.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            it.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = secKillDateAdapter
        }
        val rvSecKillGood = footer.findViewById<RecyclerView>(R.id.rv_sec_kill_hor_good)
        rvSecKillGood.also {
            it.layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }
        // The goods adapter gets its own list, separate from the activity's mDatas field.
        val mDatas = ArrayList<SecKillGoodBean>()

        val goodVerAdapter = SecKillVerticalAdapter(mDatas, data, configId, pageName)
        rvSecKillGood.adapter = goodVerAdapter
        val tvTimeCountdown = footer.findViewById<TextView>(R.id.tv_time_countdown)
        // Shared holders so the date observer and the date click listener both read and write the
        // selected session's start and end times.
        val startTime = Ref.LongRef()
        val endTime = Ref.LongRef()
        // Registered with this activity as lifecycle owner, so updates stop when it is destroyed.
        mViewModel.secKillListVer.observe(
            this, SecKillDynamicObserver(
                secKillDateAdapter,
                footer,
                startTime,
                endTime,
                this,
                tvTimeCountdown,
                secKillIdArray,
                goodVerAdapter
            )
        )
        //获取秒杀商品列表
        mViewModel.secKillGoodsVer.observe(this) {
            // A null emission is skipped so the shown goods are kept.
            if (it == null) return@observe

            goodVerAdapter.setNewData(it as MutableList<SecKillGoodBean>?)
        }
        //查询秒杀
        mViewModel.queryVerSecKill(SecKillRequestBody(secKillIdArray))

        //秒杀场次点击事件
        secKillDateAdapter.setOnSecKillDateClickListener(
            object : SecKillDateAdapter.OnSecKillDateClickListener {
                override fun onDate(date: SecKillBean?) {
                    if (date != null) {
                        startTime.element = date.startTime
                        endTime.element = date.endTime
                        val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
                        // Before a session opens, count down to its start; once inside it, count
                        // down to its end. With start 10:00 and end 12:00, at 9:30 this counts 30
                        // minutes, at 11:00 it counts 1 hour.
                        startCount(
                            tvTimeCountdown, startTime.element, endTime.element,
                            if (isBetween) {
                                endTime.element - System.currentTimeMillis()
                            } else {
                                startTime.element - System.currentTimeMillis()
                            }
                        )
                        goodVerAdapter.apply {
                            this.setLimitId(date.id)
                            // Clear the goods before the new query so the previous session's items
                            // are not shown under the new one.
                            setNewData(ArrayList())
                            mViewModel.queryVerSekKillGoods(date.id)
                        }
                    }
                }
            }
        )
        goodVerAdapter.setOnSecKillOnClickListener(
            object : SecKillVerticalAdapter.OnSecKillGoodClickListener {
                override fun onBtnRemindClick(itemId: String, limitId: String, status: String) {
                    mViewModel.addSecKillRemind(itemId, limitId, status)
                }
            }
        )
    }

    private fun setVideo(data: ComponentData) {
        val custom = data.formData.remark.toString()
        val video = KiddolVideoView(this, pageKey, pageName, custom)
        //自动播放
        val autoPlay = when (data.formData.autoPlay) {
            "0" -> false
            "1" -> true
            "2" -> NetworkUtil.isWiFiConnected(this)
            else -> false
        }
        video.initPlayer(
            this,
            data.formData.url,
            data.formData.backgroundImage,
            autoPlay
        )

        //设置视频比例
        val screenWidth = Util.getScreenWidth(this)
        data.formData.ratio
        // Height is width divided by ratio, e.g. 1080 / 1.5 = 720. Ratio 0 falls back to 600:750,
        // so 1080 * 600 / 750 = 864. Multiplying before dividing keeps the integer result from
        // truncating to 0.
        val videoHeight =
            if (data.formData.ratio != 0f) {
                (screenWidth / data.formData.ratio).toInt()
            } else {
                //使用默认比例(600:750)
                screenWidth * 600 / 750
            }
        video.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, videoHeight)

        // Kept in mVideos so the page can reach every video it created. mVideos must be
        // initialised before this runs.
        mVideos.add(video)

        lastAdapter.addHeaderView(video)
    }

    /**
     * The share link carries configId and the user's invitation code.
     */
    private fun share() {
        // Guests are sent to phone login instead of sharing.
        if (!KiddoApplication.isGuest()) {
            generateBitmap()
            // With no QR code yet, request one keyed by page and user. With one already present,
            // open the share dialog directly.
            if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                mViewModel.generateShareCode(
                    "${configId}_${Setting.userInfo.id}",
                    "pages/index/sub-page?id=${configId}&inviteCode=${Setting.userInfo.invitationCode}",
                    "${pageName}点击查看👉"
                )
            } else {
                KiddolPageShareDialog.newInstance(
                    mShareInfo,
                    configId,
                    pageName,
                    4
                )
                    .show(
                        supportFragmentManager,
                        "SHARE"
                    )
            }
        } else {
            PhoneLoginActivity.open(this, true)
        }
    }

    private fun startCount(
        tv_time_countdown: TextView?,
        startTime: Long,
        endTime: Long,
        countdownMillis: Long
    ) {
        // Cancel any running timer so only one countdown writes to the text view.
        if (timer != null) {
            timer?.cancel()
        }

        // Ticks every 1000 ms. When it finishes, the page is refreshed.
        timer =
            SecKillCountDownTimer(
                this,
                tv_time_countdown,
                startTime,
                endTime,
                countdownMillis,
                1000L,
                R.color.color_orange
            )

        timer?.setOnSecKillCountDownListener(object :
            SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                timer?.cancel()
                refresh()
            }
        })
        timer?.start()
    }

    private fun startDistGroupOnCountdown(
        tv_time_countdown: TextView?,
        startTime: Long,
        endTime: Long,
        countdownMillis: Long
    ) {
        if (timerDistGroupOn != null) {
            timerDistGroupOn?.cancel()
        }

        timerDistGroupOn =
            SecKillCountDownTimer(
                this,
                tv_time_countdown,
                startTime,
                endTime,
                countdownMillis,
                1000L,
                R.color.color_f90a0a
            )

        timerDistGroupOn?.setOnSecKillCountDownListener(object :
            SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                refresh()
            }
        })
        timerDistGroupOn?.start()
    }

    private fun startGroupOnCountdown(
        tv_time_countdown: TextView?,
        startTime: Long,
        endTime: Long,
        countdownMillis: Long
    ) {
        if (timerGroupOn != null) {
            timerGroupOn?.cancel()
        }

        timerGroupOn =
            SecKillCountDownTimer(
                this,
                tv_time_countdown,
                startTime,
                endTime,
                countdownMillis,
                1000L,
                R.color.color_f90a0a
            )

        timerGroupOn?.setOnSecKillCountDownListener(object :
            SecKillCountDownTimer.SecKillCountDownListener {
            override fun countDownFinish() {
                timerGroupOn?.cancel()
                refresh()
            }
        })
        timerGroupOn?.start()
    }

    /**
     * 检查 View 是否在屏幕内
     *
     * @param view 需要判断的View
     * @param offset 补偿值(dp)
     */
    fun getLocalVisibleRect(activity: Activity, view: View, @Suppress("SameParameterValue") offset: Int): Boolean {
        // Returns whether any part of the view is visible. The view's tag is set to its y position
        // in the window.
        val point = Point()
        //获取当前屏幕的大小
        val width: Int
        val height: Int
        activity.windowManager.defaultDisplay.getSize(point)
        width = point.x
        height = point.y
        val rect = Rect(0, 0, width, height)
        val position = IntArray(2)
        position[1] += Util.dp2px(this, offset)
        // 获取View在窗口中的位置
        view.getLocationInWindow(position)
        view.setTag(position[1])
        //判断目标视图的可见坐标是否在屏幕内画面的坐标内
        return view.getLocalVisibleRect(rect)
    }

    /**
     * Transparent status bar with dark text. The bar color comes from the page config.
     */
    fun initBar(color: String) {
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏
            .fitsSystemWindows(true)
            .statusBarColor(color)
            .statusBarDarkFont(true)   //状态栏字体是深色
            .keyboardEnable(false)
            .init()
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes the text "null", not an exception. configId must be set here
        // before share() or the sec-kill header read it.
        configId = intent.getStringExtra("params").toString()
        mViewModel.preConfig(configId)
    }

    companion object {
        private fun onVerticalNavBarClick(
            activity: DynamicActivity,
            cellData: ComponentData,
            holder: View
        ) {
            // mVerNavShow is true while the side list is open. This click closes it and loads the
            // expand button image, if a URL is set.
            if (activity.mVerNavShow) {
                activity.hideVerBar()
                //收起
                if (cellData.formData.expandBtnUrl.isNotEmpty()) {
                    Glide.with(activity).load(cellData.formData.expandBtnUrl)
                        .skipMemoryCache(true)
                        .disallowHardwareConfig().into(activity.findViewById<ImageView>(R.id.iv_slide))
                }
            } else {
                //展开
                activity.showVerBar()
                if (cellData.formData.foldBtnUrl.isNotEmpty()) {
                    Glide.with(activity).load(cellData.formData.foldBtnUrl)
                        .skipMemoryCache(true)
                        .disallowHardwareConfig().into(activity.findViewById<ImageView>(R.id.iv_slide))
                }
            }
            // The flag flips only after the bar and the button image have been switched.
            activity.mVerNavShow = !activity.mVerNavShow
        }

        /**
         * 秒杀场次返回后刷新场次、倒计时和第一个场次的商品
         */
        private fun setVerticalSecKillDates(
            secKillDateAdapter: SecKillDateAdapter,
            footer: View,
            startTime: Ref.LongRef,
            endTime: Ref.LongRef,
            activity: DynamicActivity,
            tvTimeCountdown: TextView,
            secKillIdArray: MutableList<String>,
            goodVerAdapter: SecKillVerticalAdapter,
            secKillLists: List<SecKillBean>?
        ) {
            // A null result is ignored and leaves the current dates as they are. An empty list
            // hides the whole header.
            if (secKillLists == null) return
            secKillDateAdapter.setDataList(secKillLists)
            if (secKillLists.size <= 0) {
                footer.visibility = View.GONE
            } else {
                footer.visibility = View.VISIBLE
                startTime.element = secKillLists[0].startTime
                endTime.element = secKillLists[0].endTime
                val isBetween = DateUtils.isBetweenTime(startTime.element, endTime.element)
                activity.startCount(
                    tvTimeCountdown, startTime.element, endTime.element,
                    if (isBetween) {
                        endTime.element - System.currentTimeMillis()
                    } else {
                        startTime.element - System.currentTimeMillis()
                    }
                )
                // The shared list passed in from setVerticalSecKill held commodity ids; from here
                // on it holds the returned session ids, in list order.
                secKillIdArray.clear()
                secKillLists.forEach {
                    secKillIdArray.add(it.id)
                }
                goodVerAdapter.apply {
                    // The first session is selected by default. Its id becomes the limit id, and
                    // its goods are fetched into a list that was emptied first.
                    this.setLimitId(secKillIdArray[0].toString())
                    setNewData(ArrayList())
                    activity.mViewModel.queryVerSekKillGoods(secKillIdArray[0].toString())
                }
            }
        }

        /**
         * Called by the date observer when sessions arrive; the work is done in
         * setVerticalSecKillDates.
         */
        fun onSecKillDatesLoaded(
            adapter: SecKillDateAdapter,
            view:  View,
            startTime: Ref.LongRef,
            endTime: Ref.LongRef,
            activity: DynamicActivity,
            tvTimeCountdown: TextView,
            secKillIdArray: MutableList<String>,
            goodVerAdapter: SecKillVerticalAdapter,
            secKillLists: List<SecKillBean>?
        ) {
            setVerticalSecKillDates(
                adapter, view, startTime, endTime, activity, tvTimeCountdown,
                secKillIdArray, goodVerAdapter, secKillLists
            )
        }
    }
}
