/*
 * Shows a user's moment profile page: a collapsing header with avatar, counters and a follow or
 * edit button, a tabbed pager of post and goods fragments, and a floating add button that opens a
 * popup for writing a long or short post. initView reads the user id, builds the two circle
 * fragments, wires listeners and observes the view model's LiveData. initData picks the self or
 * other-user request by comparing mUserId with the logged-in user's id. The first userInfoResult
 * builds the pager once, guarded by isInit. Pull-to-refresh and UserInfoChangeEvent both reload
 * the header and ask each CommonCircleFragment to refresh.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.mine.activity.ProfileActivity
import com.mq.kiddo.mall.ui.moment.event.UserInfoChangeEvent
import com.mq.kiddo.mall.ui.moment.fragment.CommonCircleFragment
import com.mq.kiddo.mall.ui.moment.fragment.CommonGoodListFragment
import com.mq.kiddo.mall.ui.moment.viewmodel.MomentUserViewModel
import com.mq.kiddo.mall.ui.order.activity.ApplyRefundPhotoActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.DragFloatActionButton
import com.mq.kiddo.mall.widget.TopicTabLayoutMediator
import com.mq.kiddo.shape.ShapeTextView
import app.base.viewmodel.BaseViewModelActivity
import app.base.viewmodel.ViewUtils
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.util2.ToastUtils
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class UserActivity : BaseViewModelActivity<MomentUserViewModel>() {
    companion object {
        /**
         * Passes the id as the "userId" extra, which initView reads back; a missing extra becomes
         * an empty string there.
         */
        fun open(context: Context, userId: String) {
            context.startActivity(
                Intent(context, UserActivity::class.java).putExtra("userId", userId)
            )
        }
    }

    override fun layoutRes(): Int = R.layout.activity_moment_user

    /**
     * Holds the last shown confirm dialog so showCancelDialog can skip opening another while it is
     * still added.
     */
    private var cancelDialog: BaseConvertDialog? = null
    /**
     * Non-null only while the post popup exists; the add button's click handler treats null as
     * closed, so every dismiss path also sets it back to null.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Filled in initView and used for the info request, the follow maps, the follow-list screens
     * and the self check.
     */
    private var mUserId: String = ""
    /**
     * Stays false until the first userInfoResult; it decides whether the pager gets built or an
     * extra brand tab is inserted into an existing adapter.
     */
    private var isInit: Boolean = false

    /**
     * titles and fragments must stay index-aligned, because the pager adapter and the tab mediator
     * both read them and the brand tab is appended to both together.
     */
    private val titles: MutableList<String> = mutableListOf("动态", "收藏")
    private val fragments: MutableList<Fragment> = arrayListOf()

    override fun viewModelClass(): Class<MomentUserViewModel> =
        MomentUserViewModel::class.java

    /**
     * Dark status-bar icons over a transparent bar; the toolbar title is blanked so only the
     * layout's own title views show text.
     */
    private fun initBar() {
        ImmersionBar.with(this).statusBarDarkFont(true)
            .transparentStatusBar()
            .init()
        findViewById<Toolbar>(R.id.toolbar_topic).title = ""
    }

    /**
     * Builds the popup and shows it anchored to the add button. On either entry, a logged-in user
     * gets the plus icon back, the popup is dismissed and nulled, and the matching release screen
     * opens; a guest is sent to phone login and the popup stays open.
     */
    private fun initPopWindow() {
        val popupView = View.inflate(this, R.layout.popwindow_moment_view, null)
        popupView.findViewById<ImageView>(R.id.btn_long_release).setOnClickListener {
            //长发帖
            if (!KiddoApplication.isGuest()) {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_new_moment_add)
                )
                popupWindow?.dismiss()
                popupWindow = null
                ReleaseMomentLongActivity.open(this)
            } else {
                PhoneLoginActivity.open(this, true)
            }
        }
        popupView.findViewById<ImageView>(R.id.btn_small_release).setOnClickListener {
            //短发帖
            if (!KiddoApplication.isGuest()) {
                findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_new_moment_add)
                )
                popupWindow?.dismiss()
                popupWindow = null

                ReleaseMomentActivity.open(this)
            } else {
                PhoneLoginActivity.open(this, true)
            }
        }
        // With outside touches turned off, the popup closes only through its own buttons, the add
        // button or onDestroy.
        popupWindow = PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = false
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        // Both button positions currently use the same offset
        if (findViewById<DragFloatActionButton>(R.id.btn_drag_add).istop) {
            // The negative y offset of 180 dp, converted to pixels, lifts the popup from the
            // anchor's bottom edge so it appears above the button.
            popupWindow?.showAsDropDown(
                findViewById<DragFloatActionButton>(R.id.btn_drag_add),
                0,
                ViewUtils.dpToPixels(this, (-180).toFloat())
            )
        } else {
            popupWindow?.showAsDropDown(
                findViewById<DragFloatActionButton>(R.id.btn_drag_add),
                0,
                ViewUtils.dpToPixels(this, (-180).toFloat())
            )
        }
    }


    /**
     * A pull reloads the header through initData and refreshes only the CommonCircleFragment
     * pages, not the goods list. The spinner is cleared when userInfoResult or userInfoErrorResult
     * arrives.
     */
    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_moment_user).apply {
            // The indicator stops 300 px down and does not scale.
            setProgressViewEndTarget(false, 300)
            setOnRefreshListener {
                initData()
                fragments.forEach {
                    if (it is CommonCircleFragment) {
                        it.swipeToRefresh()
                    }
                }
            }
        }
    }

    /**
     * Called once, from the first userInfoResult, after any brand tab has been appended, so the
     * adapter starts with every page. Setting offscreenPageLimit to the title count keeps all
     * pages alive.
     */
    private fun initViewPager() {
        val adapter = MyPager2FragmentStateAdapter(this, fragments, titles)
        findViewById<ViewPager2>(R.id.viewpager).apply {
            this.adapter = adapter

            // The mediator takes its tab labels from setData(titles); the configure lambda is left
            // empty.
            TopicTabLayoutMediator(
                this@UserActivity.findViewById<TabLayout>(R.id.tab_layout),
                this
            ) { _, _ -> }.also {
                it.setData(titles)
                it.attach()
            }

            offscreenPageLimit = titles.size
        }
    }

    private fun setupView() {
        // verticalOffset runs from 0 when expanded to minus totalScrollRange when collapsed, so
        // abs(offset / range) fades the collapsed title bar, name and dark back icon in from 0 to
        // 1. For example, a range of 600 and an offset of -300 give alpha 0.5. Pull-to-refresh is
        // enabled only at offset 0, so a pull cannot start while the header is partly collapsed.
        findViewById<AppBarLayout>(R.id.abl_topic).addOnOffsetChangedListener { _, verticalOffset ->


            findViewById<View>(R.id.view_title).alpha = abs(
                verticalOffset
                    .toFloat() / findViewById<AppBarLayout>(R.id.abl_topic)
                    .totalScrollRange
            )
            findViewById<LinearLayout>(R.id.layout_title_name).alpha = abs(
                verticalOffset
                    .toFloat() / findViewById<AppBarLayout>(R.id.abl_topic)
                    .totalScrollRange
            )
            findViewById<ImageView>(R.id.iv_finish_black).alpha = abs(
                verticalOffset
                    .toFloat() / findViewById<AppBarLayout>(R.id.abl_topic)
                    .totalScrollRange
            )
            findViewById<SwipeRefreshLayout>(R.id.swipe_moment_user)
                .isEnabled = verticalOffset >= 0
        }
        //按钮
        findViewById<ImageView>(R.id.iv_finish_white).setOnClickListener { finish() }
        findViewById<DragFloatActionButton>(R.id.btn_drag_add).setCanMove(false)
        findViewById<DragFloatActionButton>(R.id.btn_drag_add)
            .setOnClickListener {
                // Acts as a toggle. When the popup is null, it switches to the close icon and
                // builds the popup. When the popup is showing, it restores the plus icon,
                // dismisses the popup and nulls it. A popup that is non-null but not showing is
                // left alone.
                if (popupWindow == null) {
                    findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                        ContextCompat.getDrawable(this@UserActivity, R.drawable.ic_new_moment_add_close)
                    )
                    initPopWindow()
                } else if (popupWindow?.isShowing == true) {
                    findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                        ContextCompat.getDrawable(this@UserActivity, R.drawable.ic_new_moment_add)
                    )
                    popupWindow?.dismiss()
                    popupWindow = null
                }
            }

        //关注按钮
        findViewById<LinearLayout>(R.id.container_focus).clickWithTrigger {
            UserFollowActivity.open(this, 0, mUserId)
        }
        findViewById<LinearLayout>(R.id.container_fans).clickWithTrigger {
            UserFollowActivity.open(this, 1, mUserId)
        }
        // Selected means already following, since the observers set it from isFollow. Unfollowing
        // asks for confirmation first, while following is sent at once; both send authorUserId =
        // mUserId.
        findViewById<ImageView>(R.id.btn_follow).clickWithTrigger {
            if (findViewById<ImageView>(R.id.btn_follow).isSelected) {
                val map: HashMap<String, String> = HashMap()
                map["authorUserId"] = mUserId
                showCancelDialog(map)
            } else {
                val map: HashMap<String, String> = HashMap()
                map["authorUserId"] = mUserId
                mViewModel.followUser(map)
            }
        }
        findViewById<ShapeTextView>(R.id.tv_k_bean).clickWithTrigger {
            startActivity(Intent(this, BeanDetailActivity::class.java))
        }
        // 修改信息
        findViewById<ShapeTextView>(R.id.btn_modify).clickWithTrigger {
            startActivity(Intent(this, ProfileActivity::class.java))
        }
        // 查看头像
        findViewById<ImageView>(R.id.iv_avatar).clickWithTrigger {
            // mUserAvatar is filled only by userInfoResult, so taps before the first result, or on
            // a user without headPicUrl, do nothing.
            if (mUserAvatar.isNotEmpty()) {
                startActivity(
                    Intent(this, ApplyRefundPhotoActivity::class.java).putExtra(
                        "data",
                        mUserAvatar
                    )
                )
            }
        }
    }

    private var mUserAvatar: String = ""

    /**
     * The early return stops repeated taps from stacking dialogs. Confirm sends the cancel request
     * and closes the dialog; the button's selected state changes only when cancelFollowResult
     * arrives.
     */
    private fun showCancelDialog(map: HashMap<String, String>) {
        if (cancelDialog?.isAdded == true) {
            return
        }
        ConfirmDialog().apply {
            message = "确认不在关注TA吗"
            confirmListener = View.OnClickListener {
                mViewModel.cancelFollowUser(map)
                cancelDialog?.dismiss()
            }
            cancelDialog = show(this@UserActivity.supportFragmentManager)
        }
    }

    /**
     * Both requests carry userId; the branch matches mUserId against the stored logged-in user, so
     * it relies on initView having already read the extra.
     */
    override fun initData() {
        super.initData()
        val map: HashMap<String, Any> = HashMap()
        map["userId"] = mUserId
        if (mUserId == Setting.userInfo.userId) {
            mViewModel.getMySelfUserInfo(map)
        } else {
            mViewModel.getOtherUserInfo(map)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // Without the extra, every request and follow map uses an empty id.
        mUserId = intent.getStringExtra("userId") ?: ""
        //初始化toolBar
        initBar()
        //初始化下拉刷新
        initSwipe()
        //默认添加第一个动态页
        fragments.add(CommonCircleFragment.newInstance(mUserId, 2, pageSource = "mediumUser"))
        //默认添加第二个动态页
        fragments.add(CommonCircleFragment.newInstance(mUserId, 1))
        setupView()

        // Runs on every info result, including refreshes, and repaints the whole header; it first
        // stops the refresh spinner.
        mViewModel.userInfoResult.observe(this) {
            mUserAvatar = it?.headPicUrl ?: ""
            findViewById<SwipeRefreshLayout>(R.id.swipe_moment_user).isRefreshing = false
            // An empty homeImage falls back to the bundled drawable set as the background;
            // otherwise Glide loads the image into the same view.
            if (it?.homeImage.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.bg_top).background = ContextCompat.getDrawable(this, R.drawable.ic_group_top)
            } else {
                Glide.with(this).load(GlideImageLoader.getWebpUrl(it?.homeImage)).into(findViewById<ImageView>(R.id.bg_top))
            }
            // The same avatar goes into the large avatar and the small collapsed-header image,
            // each cropped to a circle with a 2 dp border; -0x1 as an ARGB int is opaque white.
            Glide.with(this).load(GlideImageLoader.getWebpUrl(it?.headPicUrl))
                .apply(RequestOptions.bitmapTransform(CropCircleWithBorderTransformation(AppUtils.dip2px(2f), -0x1)))
                .into(findViewById<ImageView>(R.id.iv_avatar))
            Glide.with(this).load(GlideImageLoader.getWebpUrl(it?.headPicUrl))
                .apply(RequestOptions.bitmapTransform(CropCircleWithBorderTransformation(AppUtils.dip2px(2f), -0x1)))
                .into(findViewById<ImageView>(R.id.iv_head_top))
            Glide.with(this).load(GlideImageLoader.getWebpUrl(it?.tagIcon))
                .apply(RequestOptions.bitmapTransform(CropCircleWithBorderTransformation(AppUtils.dip2px(2f), -0x1)))
                .into(findViewById<ImageView>(R.id.iv_auth_top))
            findViewById<TextView>(R.id.tv_name).text = it?.nickName
            findViewById<TextView>(R.id.tv_title).text = it?.nickName
            val remake = findViewById<TextView>(R.id.tv_remark)
            remake.text = it?.personalProfile
            remake.visibility = if (it?.personalProfile.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Each counter shows an empty string when mediumDataRes or its field is null.
            findViewById<TextView>(R.id.tv_focus).text = it?.mediumDataRes?.authorTotalValue ?: ""
            findViewById<TextView>(R.id.tv_fans).text = it?.mediumDataRes?.followTotalValue ?: ""
            findViewById<TextView>(R.id.tv_share).text = it?.mediumDataRes?.shareTotalValue ?: ""
            findViewById<TextView>(R.id.tv_favorite).text =
                it?.mediumDataRes?.likeFavorTotalValue ?: ""
            findViewById<ShapeTextView>(R.id.tv_k_bean).text =
                "积分 ${it?.mediumDataRes?.score ?: ""}"
            // All four counter blocks are made visible again on each result, so a later result
            // with isShow true restores blocks that an earlier one hid.
            findViewById<LinearLayout>(R.id.container_focus).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_fans).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_share).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_favorite).visibility = View.VISIBLE
            // Your own page shows the edit button and points label and hides follow. Another
            // user's page shows follow, hides points, hides the counters when isShow is false, and
            // sets the follow state from isFollow, defaulting to not following.
            if (mUserId == Setting.userInfo.userId) {
                findViewById<ShapeTextView>(R.id.btn_modify).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_follow).visibility = View.GONE
                findViewById<ShapeTextView>(R.id.tv_k_bean).visibility = View.VISIBLE
            } else {
                findViewById<ShapeTextView>(R.id.btn_modify).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_follow).visibility = View.VISIBLE
                findViewById<ShapeTextView>(R.id.tv_k_bean).visibility = View.GONE
                if (it?.isShow == false) {
                    findViewById<LinearLayout>(R.id.container_focus).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.container_fans).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.container_share).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.container_favorite).visibility = View.GONE
                }
                findViewById<ImageView>(R.id.btn_follow).isSelected = it?.isFollow ?: false
            }


            // The auth row appears only when tagName is non-empty; the icon inside it is hidden
            // when tagIcon is empty.
            if (!it?.tagName.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.layout_auth).visibility = View.VISIBLE
                if (!it?.tagIcon.isNullOrEmpty()) {
                    Glide.with(this).load(GlideImageLoader.getWebpUrl(it?.tagIcon))
                        .into(findViewById<ImageView>(R.id.iv_auth_icon))
                    findViewById<ImageView>(R.id.iv_auth_icon).visibility = View.VISIBLE
                    Glide.with(this).load(GlideImageLoader.getWebpUrl(it?.tagIcon))
                        .into(findViewById<ImageView>(R.id.iv_auth_icon))
                } else {
                    findViewById<ImageView>(R.id.iv_auth_icon).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_auth).text = it?.tagName
            } else {
                findViewById<LinearLayout>(R.id.layout_auth).visibility = View.GONE
            }


            // The contains check adds the brand tab at most once, appending the title and the
            // fragment together. If the pager already exists, the new last index is announced, for
            // example index 2 when going from two tabs to three, and the offscreen limit grows;
            // otherwise initViewPager below picks it up. A later empty brandId does not remove the
            // tab.
            if (!it?.brandId.isNullOrEmpty() && !titles.contains("品牌商品")) {
                titles.add("品牌商品")
            fragments.add(
                CommonGoodListFragment.newInstance(3, it?.brandId.toString())
            )
                if (isInit) {
                    findViewById<ViewPager2>(R.id.viewpager).apply {
                        adapter?.notifyItemInserted(fragments.size - 1)
                        offscreenPageLimit = titles.size
                    }
                }
            }
            // Building the pager only on the first result stops refreshes from replacing the
            // adapter and its fragments.
            if (!isInit) {
                initViewPager()
            }
            isInit = true
        }

        // A failed load only stops the spinner, and the header keeps whatever it last showed.
        mViewModel.userInfoErrorResult.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_moment_user).isRefreshing = false
        }

        // Both results flip the current selected state rather than reading the server's state,
        // after showing a success toast.
        mViewModel.followResult.observe(this) {
            ToastUtils.showToast(this, "关注成功")
            findViewById<ImageView>(R.id.btn_follow).isSelected = !findViewById<ImageView>(R.id.btn_follow).isSelected
        }

        mViewModel.cancelFollowResult.observe(this) {
            ToastUtils.showToast(this, "取消关注成功")
            findViewById<ImageView>(R.id.btn_follow).isSelected = !findViewById<ImageView>(R.id.btn_follow).isSelected
        }
    }

    override fun setImmersive(): Boolean = false

    /**
     * The popup is dismissed before the activity goes away, so its window is not left attached to
     * a destroyed activity.
     */
    override fun onDestroy() {
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()
    }


    /**
     * EventBus delivers this on the main thread. It shows the spinner, reloads the header and
     * refreshes the circle pages, the same work as a manual pull.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdate(eventUserInfoUpdate: UserInfoChangeEvent) {
        findViewById<SwipeRefreshLayout>(R.id.swipe_moment_user).isRefreshing = true
        initData()
        fragments.forEach {
            if (it is CommonCircleFragment) {
                it.swipeToRefresh()
            }
        }
    }
}
