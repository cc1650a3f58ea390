/*
 * Shows one circle, picked by the "ID" intent extra, with a header filled from the group detail
 * that the view model returns, and three tabs below it: two circle feeds and one goods list, all
 * built with the same id. Pull-to-refresh asks for the detail again and tells every tab fragment
 * to refresh itself; the detail observer and the error observer are what stop the spinner. The
 * floating add button opens and closes a popup with two ways to post, and popupWindow being null
 * or not is how the button tells the two states apart. The join button's selected state tracks
 * membership, and leaving the circle goes through a confirm dialog first.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseViewModelActivity
import app.base.viewmodel.ViewUtils
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.util2.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.fragment.CommonCircleFragment
import com.mq.kiddo.mall.ui.moment.fragment.CommonGoodListFragment
import com.mq.kiddo.mall.ui.moment.viewmodel.GroupViewModel
import com.mq.kiddo.mall.ui.order.activity.ApplyRefundPhotoActivity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.DragFloatActionButton
import com.mq.kiddo.mall.widget.TopicTabLayoutMediator
import kotlin.math.abs

/**
 * 主题圈子页
 */
class GroupActivity : BaseViewModelActivity<GroupViewModel>() {
    /**
     * Keeps the last confirm dialog so that a second tap while it is still added returns early,
     * which stops two exit dialogs from stacking up.
     */
    private var cancelDialog: BaseConvertDialog? = null
    /**
     * Only sends the exit request when the user confirms; the join button's selected state is
     * flipped later by the cancelResult observer, not here.
     */
    private fun showCancelDialog(map: HashMap<String, Any>) {
        cancelDialog?.run {
            if (isAdded) return
        }
        cancelDialog = ConfirmDialog().apply {
            message = "确认要退出圈子吗？"
            confirmListener = View.OnClickListener {
                mViewModel.cancelGroupDetail(map)
                cancelDialog?.dismiss()
            }
        }.show(supportFragmentManager)
    }

    companion object {
        /**
         * The "ID" key must match the one initView reads; the activity takes no other extras.
         */
        fun open(context: Context, groupId: String) {
            val intent = Intent(context, GroupActivity::class.java)
            intent.putExtra("ID", groupId)
            context.startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<GroupViewModel> {
        return GroupViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_moment_group
    }

    override fun setImmersive(): Boolean {
        return false
    }

    /**
     * Stays empty if the extra is missing, and then initData sends no detail request.
     */
    private var mId: String = ""

    // 三个圈子的栏目
    private val titles = listOf("热门", "最新", "圈内好物")
    /**
     * Non-null means the post menu is open; the add button's click handler checks this to decide
     * between opening and closing it.
     */
    private var popupWindow: PopupWindow? = null
    private fun initBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .init()
        val toolbar = findViewById<Toolbar>(R.id.toolbar_topic)
        toolbar.title = ""
    }

    /**
     * Builds and shows a new popup on every call. In both options a guest goes to login and the
     * popup stays open; a member gets the add icon back, the popup is dismissed and set to null so
     * the next tap builds it again, and the matching post screen opens.
     */
    private fun initPopWindow() {
        val inflate =
            View.inflate(this, R.layout.popwindow_moment_view, null)
        inflate.findViewById<ImageView>(R.id.btn_long_release).setOnClickListener {
            if (KiddoApplication.isGuest()) {
                PhoneLoginActivity.open(this, true)
            } else {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_new_moment_add
                    )
                )
                popupWindow?.dismiss()
                popupWindow = null
                ReleaseMomentLongActivity.open(this)
            }
        }
        inflate.findViewById<ImageView>(R.id.btn_small_release).setOnClickListener {
            if (KiddoApplication.isGuest()) {
                PhoneLoginActivity.open(this, true)
            } else {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_new_moment_add
                    )
                )
                popupWindow?.dismiss()
                popupWindow = null
                ReleaseMomentActivity.open(this)
            }
        }

        popupWindow = PopupWindow(
            inflate,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )


        popupWindow?.run {
            isTouchable = true
            isOutsideTouchable = false
            setBackgroundDrawable(BitmapDrawable())
        }
        // Both branches use the same offset: the popup is anchored to the add button and moved up
        // 200 dp.
        if (findViewById<DragFloatActionButton>(R.id.btn_drag_add).getIstop()) {
            popupWindow?.showAsDropDown(
                findViewById<DragFloatActionButton>(R.id.btn_drag_add),
                0,
                ViewUtils.dpToPixels(this, -200f)
            )
        } else {
            popupWindow?.showAsDropDown(
                findViewById<DragFloatActionButton>(R.id.btn_drag_add),
                0,
                ViewUtils.dpToPixels(this, -200f)
            )
        }
    }

    /**
     * The spinner's end position is 300 px, with no scaling.
     */
    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_moment_group).setProgressViewEndTarget(
            false,
            300
        )
        findViewById<SwipeRefreshLayout>(R.id.swipe_moment_group).setOnRefreshListener {
            // Reloads the header, then asks each tab to refresh; the type checks pass over any
            // fragment that is not one of the two known kinds.
            initData()
            fragments.forEach {
                if (it is CommonCircleFragment) {
                    it.swipeToRefresh()
                }
                if (it is CommonGoodListFragment) {
                    it.swipeToRefresh()
                }
            }
        }
    }

    /**
     * The adapter and the tab mediator both get titles, so fragments must be in the same order as
     * titles.
     */
    private fun initViewPager() {
        findViewById<ViewPager2>(R.id.viewpager).adapter =
            MyPager2FragmentStateAdapter(this, fragments, titles)
        val tabLayoutMediator = TopicTabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout),
            findViewById<ViewPager2>(R.id.viewpager)
        )
        { tab, position -> }
        tabLayoutMediator.setData(titles)
        tabLayoutMediator.attach()
        // With three pages, a limit of 3 keeps every tab alive, so switching tabs does not rebuild
        // the lists.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = titles.size
    }

    /**
     * Sends a map like {"id": "42"}; its result comes back through groupDetailResult or
     * groupDetailErrorResult.
     */
    override fun initData() {
        super.initData()
        if(mId.isNotEmpty()) {
            val map = HashMap<String, Any>()
            map["id"] = mId
            mViewModel.getGroupDetail(map)
        }
    }

    /**
     * Index 0 is the hot feed, 1 the newest feed and 2 the goods list, matching titles.
     */
    private var fragments: MutableList<Fragment> = ArrayList()

    /**
     * Set from the detail icon; tapping the avatar opens the viewer only when this is non-empty.
     */
    private var mGroupAvatar = ""

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // Read before the fragments are created, because each one is built with mId.
        mId = intent?.getStringExtra("ID") ?: ""
        initBar()
        initSwipe()
        // The circle id goes in as a one-item list.
        fragments.add(CommonCircleFragment.newInstance(pageSource = "circleHot", circleIds = arrayListOf(mId)))
        fragments.add(CommonCircleFragment.newInstance(pageSource = "circleNew", circleIds = arrayListOf(mId)))
        // 这个类型和别的不一样 传参方式不一样
        fragments.add(CommonGoodListFragment.newInstance(2, mId))
        initViewPager()
        // The title bar's alpha is |offset| / totalScrollRange: an offset of -150 with a range of
        // 300 gives 0.5, fully expanded gives 0 and fully collapsed gives 1. Pull-to-refresh is
        // allowed only at offset 0, so the pull does not fight the app bar's own scrolling.
        findViewById<AppBarLayout>(R.id.abl_group).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            findViewById<View>(R.id.view_title).alpha =
                abs(verticalOffset.toFloat() / findViewById<AppBarLayout>(R.id.abl_group).totalScrollRange)
            findViewById<TextView>(R.id.tv_title).alpha =
                abs(verticalOffset.toFloat() / findViewById<AppBarLayout>(R.id.abl_group).totalScrollRange)
            findViewById<ImageView>(R.id.iv_finish_black).alpha =
                abs(verticalOffset.toFloat() / findViewById<AppBarLayout>(R.id.abl_group).totalScrollRange)
            findViewById<SwipeRefreshLayout>(R.id.swipe_moment_group).isEnabled =
                verticalOffset >= 0
        })
        findViewById<ImageView>(R.id.iv_finish_white).setOnClickListener {
            finish()
        }
        findViewById<DragFloatActionButton>(R.id.btn_drag_add).isCanMove = false
        // A null popup means it should open, with the close icon shown. A popup that is showing
        // gets closed and cleared. A popup that exists but is not showing is left as it is.
        findViewById<DragFloatActionButton>(R.id.btn_drag_add).setOnClickListener {
            if (popupWindow == null) {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_new_moment_add_close
                    )
                )

                initPopWindow()
            } else if (popupWindow != null && popupWindow!!.isShowing) {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_new_moment_add
                    )
                )
                popupWindow?.dismiss()
                popupWindow = null
            }
        }
        // 点击头像查看大图
        val iv_group = findViewById<ImageView>(R.id.iv_group)
        iv_group.clickWithTrigger {
            if (mGroupAvatar.isNotEmpty()) {
                startActivity(
                    Intent(
                        this,
                        ApplyRefundPhotoActivity::class.java
                    ).putExtra(
                        "data",
                        mGroupAvatar
                    )
                )
            }
        }
        // 点击加入
        findViewById<TextView>(R.id.btn_join).clickWithTrigger {
            val map1 = HashMap<String, Any>()
            map1["id"] = mId
            // A selected button means the user is a member, so the tap asks before leaving;
            // otherwise it joins right away.
            if (findViewById<TextView>(R.id.btn_join).isSelected) {
                showCancelDialog(map1)
            } else {
                mViewModel.joinGroupDetail(map1)
            }

        }

        mViewModel.run {
            groupDetailResult.observe(this@GroupActivity) {

                // A null result or icon becomes "", which turns off the avatar viewer.
                mGroupAvatar = it?.icon ?: ""
                findViewById<SwipeRefreshLayout>(R.id.swipe_moment_group).isRefreshing = false
                findViewById<TextView>(R.id.tv_title_group).text = it?.name
                findViewById<TextView>(R.id.tv_title).text = it?.name
                findViewById<TextView>(R.id.tv_num_join).text = "${it?.userCount}名kiddol已加入"
                GlideImageLoader.displayCircleImg(
                    this@GroupActivity,
                    GlideImageLoader.getWebpUrl(it?.icon),
                    findViewById<ImageView>(R.id.iv_group)
                )

                // A missing isFollow counts as not joined.
                findViewById<TextView>(R.id.btn_join).isSelected = it?.isFollow ?: false
                // When isOpen is "0", the join button, the add button and the member count are
                // hidden. Nothing here shows them again.
                if (it?.isOpen == "0") {
                    findViewById<TextView>(R.id.btn_join).visibility = View.GONE
                    findViewById<DragFloatActionButton>(R.id.btn_drag_add).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_num_join).visibility = View.GONE
                }

                // The background is loaded only when it is non-empty; otherwise the bg_top image
                // is not changed.
                it?.background?.let { it1 ->
                    if (it1.isNotEmpty()) GlideImageLoader.displayImage(
                        this@GroupActivity,
                        GlideImageLoader.getWebpUrl(it1),
                        findViewById(R.id.bg_top)
                    )
                }
            }
            // An error only stops the refresh spinner and leaves the header as it was.
            groupDetailErrorResult.observe(this@GroupActivity) {
                findViewById<SwipeRefreshLayout>(R.id.swipe_moment_group).isRefreshing = false
            }
            // Both success observers invert the current selected state instead of setting it. This
            // is only right when each success follows a request sent from the opposite state.
            cancelResult.observe(this@GroupActivity) {
                ToastUtils.showToast(this@GroupActivity, "退出成功")
                findViewById<TextView>(R.id.btn_join).isSelected =
                    !findViewById<TextView>(R.id.btn_join).isSelected
            }
            joinResult.observe(this@GroupActivity) {
                ToastUtils.showToast(this@GroupActivity, "加入成功")
                findViewById<TextView>(R.id.btn_join).isSelected =
                    !findViewById<TextView>(R.id.btn_join).isSelected

            }

        }
    }

    /**
     * The popup is dismissed before the activity is destroyed, so its window does not outlive the
     * activity.
     */
    override fun onDestroy() {
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()
    }
}
