package com.mq.kiddo.mall.ui.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarVerAdapter
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen built from page data delivered by DynamicVM; a single scroll listener drives video
 * autoplay, vertical and horizontal nav highlighting, the sticky nav bar and the page-switch bar.
 */
class DynamicActivity : BaseViewModelActivity<DynamicVM>() {

    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    var headerHeight: Int = 0
    var chidlItemSum = 0
    var parentItemSum = 0
    private var mCurrentDy = 0
    var mDatas = ArrayList<GoodsEntity>()
    private val cLockControlList: MutableList<CLockControl> = ArrayList()
    private val eggMachineControlList: MutableList<EggMachineControl> = ArrayList()
    var mVideos = ArrayList<KiddolVideoView>()
    private var mVideoView: KiddolVideoView? = null
    private var mNavHashMap = HashMap<String, Int>() //导航条位置
    private var mNavListMap = HashMap<Int, List<SubData>>()  //导航数据
    private var mNavAdapter = HashMap<Int, NavbarHorAdapter>() // 横导航适配器
    private var mNavVerList: List<SubData> = ArrayList()
    private var mCurrentHorDy = 0 //判断首屏是否显示悬浮导航栏
    private var mNavPosition = 0
    var groupRes: List<PageGeneralBean.GroupRes> = ArrayList()
    var switchClick = false
    private lateinit var verNavAdapter: NavbarVerAdapter

    override fun layoutRes() = R.layout.activity_dynamic

    override fun viewModelClass() = DynamicVM::class.java

    override fun onBackPressed() {
        // When launched with "open" set to true, back opens MainActivity and closes this screen
        // instead of returning to the previous one.
        if (intent.hasExtra("open") && intent.getBooleanExtra("open", false)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        j.v.a.c.g()
        for (control in cLockControlList) {
            control.destroy()
        }

        for (control in eggMachineControlList) {
            control.destroy()
        }
    }


    private fun setFakeProduct() {
        if (intent.hasExtra("goodsId")) {
            val goods = GoodsEntity()
            goods.id = intent.getStringExtra("goodsId")
        }
    }


    /**
     * Delivered on the main thread; only a login event reloads, a logout event does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        if (eventUserLogin.isLogin) {
            refresh()
        }
    }

    private fun refresh() {
        mViewModel.start()
        // The empty view is removed before the reload so it is not left over the new content.
        lastAdapter.removeEmptyView()
    }

    /**
     * Only the current video follows the activity's pause and resume.
     */
    override fun onPause() {
        super.onPause()
        mVideoView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.onResume()
    }

    /**
     * 判断view是否完整显示在屏幕内
     */
    fun getLocalVisibleRect(activity: Activity, view: View, scrollViewTop: Int): Boolean {
        val screenHeight = getPoint(activity)
        //通过isShown判断view是否显示出来
        if (view.isShown) {
            //得到viewRect相对整个屏幕的坐标
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            //判断是否在屏幕内
            if (rect.top > scrollViewTop && rect.bottom < scrollViewTop + screenHeight) {
                return true
            }
        }
        return false
    }

    /**
     * Height in pixels of the default display's metrics.
     */
    private fun getPoint(context: Context): Int {
        var screenHeight = 0
        val phoneWindow = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = phoneWindow.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        return screenHeight
    }

    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.color_c6a057
            )
        )

    }


    override fun initView() {
        super.initView()
        initSwipe()

        setFakeProduct()

        // Observers are bound to this activity's lifecycle, so callbacks stop once it is
        // destroyed.
        mViewModel.preChild.observe(this, Observer { onPreChildResult(it) })
        mViewModel.homeChild.observe(this, Observer { onHomeChildResult(it) })
        mViewModel.key.observe(this, Observer { onKeyChanged(it) })
        mViewModel.pre.observe(this, Observer { onPreResult(it) })
        mViewModel.config.observe(this, Observer { onConfigChanged(it) })
        mViewModel.error.observe(this, Observer { onErrorChanged(it) })
        mViewModel.nullPageError.observe(this, Observer { onNullPageErrorChanged(it) })
        mViewModel.goodsListKey.observe(this, Observer { onGoodsListKeyChanged(it) })
        mViewModel.goodsListLast.observe(this, Observer { onGoodsListLastChanged(it) })
        mViewModel.goodsDetail.observe(this, Observer { onGoodsDetailChanged(it) })
        mViewModel.couponsListKey.observe(this, Observer { onCouponsListKeyChanged(it) })
        mViewModel.addCartBean.observe(this, Observer { onAddCartResult(it) })
        mViewModel.shareInfo.observe(this, Observer { onShareInfoChanged(it) })
        mViewModel.commit.observe(this, Observer { onCommitResult(it) })
        mViewModel.upgradePackageResult.observe(this, Observer { onUpgradePackageResult(it) })

        // Below API 23 no scroll listener is added, so autoplay, nav highlighting and the floating
        // bars never update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_dynamic)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mVideos.size > 0) {
                        // If no video is both fully on screen and able to autoplay, the index
                        // stays 0, so the first video still gets autoPlay.
                        var lastCanAutoPlayVideoViewIndex = 0
                        // 轮询找出最后一个可自动播放的视频
                        for ((i, mVideo) in mVideos.withIndex()) {
                            if (getLocalVisibleRect(
                                    this@DynamicActivity,
                                    mVideo,
                                    recyclerView.scrollY
                                )
                                && mVideos[i].canAutoPlay()
                            ) {
                                lastCanAutoPlayVideoViewIndex = i
                            }
                        }
                        mVideos[lastCanAutoPlayVideoViewIndex].autoPlay()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Both counters add up every dy since the listener was attached, so they hold
                    // the total scroll offset; mCurrentDy drives the switch bar and mCurrentHorDy
                    // drives nav highlighting.
                    mCurrentDy += dy
                    mCurrentHorDy += dy
                    // Pull-to-refresh is enabled only when the first visible child's top is at or
                    // below 0, e.g. a top of -12 disables it so a downward scroll moves the list
                    // instead of refreshing.
                    val top = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = top >= 0

                    //竖导航随滚动更新选中状态
                    if (mNavHashMap.containsKey("navBarV")) {
                        for (data in mNavVerList) {
                            for ((key) in mNavHashMap) {
                                if (key == data.targetKey) {
                                    // Values in mNavHashMap are header positions and the section
                                    // view sits at value - 1; getChildAt returns null for an index
                                    // out of range, so sections not in the header are skipped.
                                    if (lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1) != null) {
                                        // An item is selected while the offset lies in [top,
                                        // bottom) of its section, e.g. top 400, bottom 900, offset
                                        // 650 selects it and offset 900 does not.
                                        data.navbarItemClick = mCurrentHorDy >= (lastAdapter.headerLayout.getChildAt(
                                            mNavHashMap[data.targetKey]!! - 1
                                        )
                                            .top) && mCurrentHorDy < (lastAdapter.headerLayout.getChildAt(
                                            mNavHashMap[data.targetKey]!! - 1
                                        ).bottom)
                                    }
                                }
                            }
                        }
                        // Runs on every scroll frame while a vertical nav exists, rebinding all
                        // its items.
                        verNavAdapter.notifyDataSetChanged()
                    }

                    //上下滑悬浮条逻辑
                    if (mNavHashMap.containsKey("navBarH")) {
                        // While the sticky bar is shown, its bottom is added to the offset so
                        // sections are judged below the bar, e.g. offset 600 with bar bottom 120
                        // compares 720.
                        val ll_nav = if (findViewById<LinearLayout>(R.id.ll_nav).visibility == View.VISIBLE) {
                            findViewById<LinearLayout>(R.id.ll_nav).bottom
                        } else {
                            0
                        }

                        if (lastAdapter.headerLayout.getChildAt(mNavHashMap["navBarH"]!!) != null) {
                            findViewById<LinearLayout>(R.id.ll_nav).visibility =
                                if (mCurrentHorDy >= lastAdapter.headerLayout.getChildAt(mNavHashMap["navBarH"]!!).top) View.VISIBLE else View.GONE
                            for ((_, value) in mNavListMap) {
                                for (data in value) {
                                    for ((key) in mNavHashMap) {
                                        if (key == data.targetKey) {
                                            if (lastAdapter.headerLayout.getChildAt(mNavHashMap[data.targetKey]!! - 1) != null) {
                                                data.navbarItemClick = (mCurrentHorDy + ll_nav) >= (lastAdapter.headerLayout.getChildAt(
                                                    mNavHashMap[data.targetKey]!! - 1
                                                ).top) &&
                                                        (mCurrentHorDy + ll_nav) < (lastAdapter.headerLayout.getChildAt(
                                                    mNavHashMap[data.targetKey]!! - 1
                                                ).bottom)
                                            } else {
                                                // When the section view is absent, only these two
                                                // positions clear the selection; any other item
                                                // keeps its previous state.
                                                if (mNavHashMap[data.targetKey]!! == 10000 || mNavHashMap[data.targetKey]!! == mNavPosition - 1) {
                                                    data.navbarItemClick = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            for ((_, value) in mNavAdapter) {
                                value.notifyDataSetChanged()
                            }
                        }
                    }

                    // RecyclerView also calls onScrolled with dx and dy both 0 after a layout
                    // pass, so the first video starts once content is laid out, before any user
                    // scroll.
                    if (dx == 0 && dy == 0 && mVideos.size > 0) {
                        mVideos[0].autoPlay()
                    }

                    //切换导航逻辑
                    if (mNavHashMap.containsKey("pageSwitchNav")) {
                        if (lastAdapter.headerLayout.getChildAt(mNavHashMap["pageSwitchNav"]!!) != null) {
                            if (mNavHashMap["pageSwitchNav"]!! < 0) {
                                findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.VISIBLE
                            } else
                                if (mCurrentDy > lastAdapter.headerLayout.getChildAt(mNavHashMap["pageSwitchNav"]!! - 1).top) {
                                    findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.VISIBLE
                                } else {
                                    findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.GONE
                                }
                        } else {
                            findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.GONE
                        }
                    }
                }
            })
        }
    }

}
