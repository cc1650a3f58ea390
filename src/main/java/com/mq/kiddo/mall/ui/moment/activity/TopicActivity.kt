/*
 * Shows one topic's screen. It reads the topic id and name from the launching intent, puts the
 * name in two title views, and hosts three tabs in a ViewPager2: two CommonCircleFragment feeds
 * and a CommonGoodListFragment. initData asks TopicViewModel for the topic's post count, and both
 * observers of its results stop the swipe-refresh spinner. Pull-to-refresh repeats initData and
 * calls swipeToRefresh on each fragment. A floating button toggles a popup whose two entries open
 * the release screens, and whether popupWindow is null tells the button if the popup is open.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseViewModelActivity
import app.base.viewmodel.ViewUtils
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.fragment.CommonCircleFragment
import com.mq.kiddo.mall.ui.moment.fragment.CommonGoodListFragment
import com.mq.kiddo.mall.ui.moment.viewmodel.TopicViewModel
import com.mq.kiddo.mall.widget.DragFloatActionButton
import com.mq.kiddo.mall.widget.TopicTabLayoutMediator
import kotlin.math.abs

class TopicActivity : BaseViewModelActivity<TopicViewModel>() {


    companion object {

        /**
         * The extras "ID" and "name" are read back in initView under the same keys, so renaming
         * one side requires renaming the other.
         */
        fun open(context: Context, topicId: String, topicName: String) {
            context.startActivity(
                Intent(context, TopicActivity::class.java).putExtra("ID", topicId)
                    .putExtra("name", topicName)
            )
        }
    }

    /**
     * Non-null means initPopWindow created the popup and it has not yet been dismissed; the
     * floating button click, both popup items and onDestroy all clear it.
     */
    private var popupWindow: PopupWindow? = null

    private var mId: String = ""
    private var mTopicName: String = ""                                //话题内容

    override fun layoutRes(): Int = R.layout.activity_moment_topic

    override fun viewModelClass(): Class<TopicViewModel> = TopicViewModel::class.java

    private fun initBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).transparentStatusBar().init()
        val topToolbar = findViewById<Toolbar>(R.id.toolbar_topic)
        // The toolbar shows no title text because tv_title_top and tv_title carry the topic name
        // instead.
        topToolbar.title = ""

    }

    override fun setImmersive(): Boolean {
        return false
    }

    /**
     * Builds the popup and shows it anchored to btn_drag_add, shifted up by 180 dp. When
     * KiddoApplication.isGuest() is false, either item resets the button icon, dismisses and nulls
     * the popup, then opens its release screen. Otherwise only the login screen opens and the
     * popup stays.
     */
    private fun initPopWindow() {
        val mView = View.inflate(this, R.layout.popwindow_moment_view, null)
        val mNormalImage = mView.findViewById<ImageView>(R.id.btn_long_release)
        mNormalImage.setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(
                        this, R.drawable.ic_new_moment_add
                    )
                )
                popupWindow?.dismiss()
                popupWindow = null
                ReleaseMomentLongActivity.open(this)
            } else {
                PhoneLoginActivity.open(this, true)
            }
        }

        val mShortVideo = mView.findViewById<ImageView>(R.id.btn_small_release)
        mShortVideo.setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(
                        this, R.drawable.ic_new_moment_add
                    )
                )
                popupWindow?.dismiss()
                popupWindow = null
                ReleaseMomentActivity.open(this)
            } else {
                PhoneLoginActivity.open(this, true)
            }
        }

        popupWindow = PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        popupWindow?.isTouchable = true
        // Outside touches do not close the popup, so it is closed only by the floating button, an
        // item click or onDestroy.
        popupWindow?.isOutsideTouchable = false
        popupWindow?.setBackgroundDrawable(BitmapDrawable())

        if (findViewById<DragFloatActionButton>(R.id.btn_drag_add).istop) {
            popupWindow?.showAsDropDown(
                findViewById<DragFloatActionButton>(R.id.btn_drag_add), 0, ViewUtils.dpToPixels(
                    this, -180f
                )
            )
        } else {
            popupWindow?.showAsDropDown(
                findViewById<DragFloatActionButton>(R.id.btn_drag_add), 0, ViewUtils.dpToPixels(
                    this, -180f
                )
            )
        }

    }

    /**
     * The order must match titles: index 0 is the hot feed, 1 the latest feed, 2 the topic goods.
     * initView fills this list before initViewPager hands it to the adapter.
     */
    private var fragments = mutableListOf<Fragment>()
    private val titles = listOf("热门", "最新", "话题商品")
    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_moment_topic).setProgressViewEndTarget(false, 300)
        // Reloads the post count and every fragment's list. The spinner is turned off only by the
        // count success and error observers.
        findViewById<SwipeRefreshLayout>(R.id.swipe_moment_topic).setOnRefreshListener {
            initData()
            for (i in fragments) {
                if (i is CommonCircleFragment){
                     i.swipeToRefresh()
                }

                if (i is CommonGoodListFragment) {
                    i.swipeToRefresh()
                }
            }
        }
    }

    private fun initViewPager() {
        findViewById<ViewPager2>(R.id.viewpager).adapter = MyPager2FragmentStateAdapter(this, fragments, titles)

        // The configure callback does nothing; the tab titles reach the mediator through setData
        // before attach.
        val tabLayoutMediator = TopicTabLayoutMediator(findViewById(R.id.tab_layout), findViewById<ViewPager2>(R.id.viewpager)) { _, _ -> }
        tabLayoutMediator.setData(titles)
        tabLayoutMediator.attach()

        // A limit of titles.size (3) keeps every page alive while the user switches tabs.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = titles.size
    }


    override fun initData() {
        super.initData()
        val requestBody = MomentRequestBody(1, 20)
        requestBody.mediumType = "1"
        // The count request is keyed by topic name only, so a missing "name" extra sends an empty
        // topic.
        requestBody.topic = mTopicName
        mViewModel.getTopicCount(requestBody)
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        // Missing extras become empty strings rather than null.
        mId = intent?.getStringExtra("ID") ?: ""
        mTopicName = intent?.getStringExtra("name") ?: ""

        findViewById<TextView>(R.id.tv_title_top).text = mTopicName
        findViewById<TextView>(R.id.tv_title).text = mTopicName

        initBar()
        initSwipe()

        // The fragments must be added before initViewPager, which builds the adapter from this
        // list.
        fragments.add(CommonCircleFragment.newInstance(topicName = mTopicName, pageSource = "topicHot"))
        fragments.add(CommonCircleFragment.newInstance(topicName = mTopicName, pageSource = "topicNew"))
        fragments.add(CommonGoodListFragment.newInstance(1, mTopicName))

        initViewPager()

        findViewById<AppBarLayout>(R.id.abl_topic).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            findViewById<View>(R.id.view_title).alpha = abs(verticalOffset.toFloat() / findViewById<AppBarLayout>(R.id.abl_topic).totalScrollRange)
            findViewById<TextView>(R.id.tv_title).alpha = abs(verticalOffset.toFloat() / findViewById<AppBarLayout>(R.id.abl_topic).totalScrollRange)
            // Refresh is enabled only at offset 0, when the app bar is fully expanded. A downward
            // pull on a collapsed header therefore expands it instead of refreshing.
            findViewById<SwipeRefreshLayout>(R.id.swipe_moment_topic).isEnabled = verticalOffset >= 0
        })

        findViewById<ImageView>(R.id.iv_finish_black).setOnClickListener {  finish() }

        findViewById<DragFloatActionButton>(R.id.btn_drag_add).isCanMove = false
        findViewById<DragFloatActionButton>(R.id.btn_drag_add).setOnClickListener {
            // The first tap swaps in the close icon and creates and shows the popup. A tap while
            // it is showing restores the icon, dismisses it and clears the reference. A non-null
            // popup that is not showing ignores the tap.
            if (popupWindow == null) {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_new_moment_add_close)
                )
                initPopWindow()
            } else {
                if (popupWindow?.isShowing == true) {
                    findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_new_moment_add)
                    )
                    popupWindow?.dismiss()
                    popupWindow = null
                }
            }
        }

        mViewModel.topicAccountResult.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_moment_topic).isRefreshing = false
            // A null count shows as 0 in the label.
            findViewById<TextView>(R.id.tv_total_num).text = "${it ?: 0}条推文"
        }

        mViewModel.topicAccountErrorResult.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_moment_topic).isRefreshing = false
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the popup does not outlive the activity's window.
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()
    }

}
