/*
 * Shows the signed-in user's personal page: the profile header, order-state badges, unread-message
 * and coupon markers, account balances, entry points switched on by remote config, and a
 * sideways-scrolling custom menu. loadData sends a batch of view-model requests from initData,
 * from every onResume and from pull-to-refresh. Each result comes back through a LiveData observer
 * registered in initView, which updates views. The user-info and member-info observers also merge
 * fields into the shared Setting.userInfo. The user-info observer posts EventUserInfoUpdate, and
 * onUserInfoUpdate handles that event by redrawing the header from Setting. Sharing takes two
 * passes: share asks for a QR code when none is cached, then the shareInfo observer stores the
 * code and calls share again to open the dialog.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.Button
import android.widget.SeekBar
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.copyToClipboard
import app.util2.showToast
import app.base.glide.RoundedCornersTransform
import app.base.viewmodel.BaseViewModelFragment
import app.base.viewmodel.ViewUtils
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.EventUserInfoChange
import com.mq.kiddo.mall.entity.EventUserInfoUpdate
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.live.activity.LiveManageActivity
import com.mq.kiddo.mall.network.constant.HttpConstant
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.groupon.activity.EnjoyActivity
import com.mq.kiddo.mall.ui.groupon.activity.MyGrouponActivity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.adapter.MineMenuAdapter
import com.mq.kiddo.mall.ui.main.bean.MenuManagerDTO
import com.mq.kiddo.mall.ui.main.event.ShowInviteShareEvent
import com.mq.kiddo.mall.ui.main.viewmodel.MineViewModel
import com.mq.kiddo.mall.ui.message.activity.MessageCenterActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import com.mq.kiddo.mall.ui.mine.activity.FavoriteListActivity
import com.mq.kiddo.mall.ui.mine.activity.ProfileActivity
import com.mq.kiddo.mall.ui.mine.activity.ServeMasterActivity
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import com.mq.kiddo.mall.ui.mine.repository.OrderStateCount
import com.mq.kiddo.mall.ui.moment.activity.BeanDetailActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.RefundListActivity
import com.mq.kiddo.mall.ui.order.event.WaitPayOrderEndEvent
import com.mq.kiddo.mall.ui.zunxiang.activity.ZunXiangCardActivity
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.KiddolInviteShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * mViewModel and the initView and initData hooks come from the base class. layoutRes and
 * viewModelClass supply this page's layout and view-model type.
 */
class MineFragment : BaseViewModelFragment<MineViewModel>() {
    private var isItemPositionScroll: Boolean = false
    /**
     * onScrolled syncs the seek bar only while this is false, and the menu's scroll listener sets
     * it back to false each time scrolling goes idle. The property is public, so code outside this
     * class can also set it.
     */
    var isScroll: Boolean = false
    /**
     * Set again on every menu result that holds at least one type "0" group, so each refresh
     * replaces the adapter.
     */
    private lateinit var menuAdapter: MineMenuAdapter
    /**
     * Starts with no QR code. Only the shareInfo observer replaces it, and only with a non-empty
     * code. share() checks whether shareQrcode is empty to choose between sending a request and
     * opening the dialog.
     */
    private var mShareInfo = ShareInfoEntity()

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * Redraws the header from the cached Setting.userInfo, not from a network result. That lets it
     * show grade and invite-code fields that were merged in from separate requests. It calls
     * requireView, so it must run only while the fragment's view exists.
     */
    @SuppressLint("SetTextI18n")
    private fun setUserInfo() {
        val userInfo = Setting.userInfo
        Glide.with(this)
            .load(userInfo.headPicUrl)
            .apply(RequestOptions().placeholder(R.drawable.ic_default_avatar))
            .into(requireView().findViewById<ImageView>(R.id.img_avatar))
        // Names longer than 20 characters are cut to their first 20 characters plus "...". For
        // example, a 25-character name is shown as 23 characters, and a name of exactly 20 is
        // shown whole.
        if (userInfo.nickName!!.length > 20) {
            requireView().findViewById<TextView>(R.id.tv_name).text = userInfo.nickName!!.subSequence(0, 20).toString() + "..."
        } else {
            requireView().findViewById<TextView>(R.id.tv_name).text = userInfo.nickName
        }
        requireView().findViewById<ImageView>(R.id.img_vip).visibility = View.VISIBLE
        // The grade label is gradeDescribe followed directly by gradeName, with no separator.
        requireView().findViewById<TextView>(R.id.tv_user_degree).text = userInfo!!.gradeDescribe + userInfo.gradeName
        requireView().findViewById<TextView>(R.id.tv_invite_code).text = "邀请码：" + userInfo.invitationCode

    }

    /**
     * Wires every tappable item once, from initView. Most targets open an activity through the
     * fragment's context. The web entries build a URL from Constant.COMMON_WEB_URL plus a page
     * path, the current Setting.token and System.currentTimeMillis(), so each tap sends the token
     * as it is at that moment and a new timeStamp.
     */
    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.img_setting).setOnClickListener {
            val intent = Intent(context, SetupActivity::class.java)
            context?.startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.tv_zun_xiang).clickWithTrigger {
            ZunXiangCardActivity.startActivity(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.img_message).setOnClickListener {
            val intent = Intent(context, MessageCenterActivity::class.java)
            context?.startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.img_avatar).setOnClickListener {
            val intent = Intent(context, ProfileActivity::class.java)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_live_manage).setOnClickListener {
            val intent = Intent(context, LiveManageActivity::class.java)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_name).setOnClickListener {
            val intent = Intent(context, ProfileActivity::class.java)
            context?.startActivity(intent)
        }
        // The all-orders entry sends no currentItem extra, so MyOrderActivity uses its own
        // default. The four state entries below send 1 to 4 in layout order.
        requireView().findViewById<TextView>(R.id.tv_all_order).setOnClickListener {
            val intent = Intent(context, MyOrderActivity::class.java)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_no_pay).setOnClickListener {
            val intent = Intent(context, MyOrderActivity::class.java)
            intent!!.putExtra("currentItem", 1)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_delivering).setOnClickListener {
            val intent = Intent(context, MyOrderActivity::class.java)
            intent!!.putExtra("currentItem", 2)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_receiving).setOnClickListener {
            val intent = Intent(context, MyOrderActivity::class.java)
            intent!!.putExtra("currentItem", 3)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_finished).setOnClickListener {
            val intent = Intent(context, MyOrderActivity::class.java)
            intent!!.putExtra("currentItem", 4)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_refund).setOnClickListener {
            val intent = Intent(context, RefundListActivity::class.java)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_custom_service).setOnClickListener {
            // The help page is opened with a title and a true flag in addition to the URL, unlike
            // the other web entries, which pass only a URL.
            WebViewActivity.open(requireContext(), "帮助与客服", "https://activity.mall.example/#/help", true)
        }
        requireView().findViewById<TextView>(R.id.tv_address_manage).setOnClickListener {
            val intent = Intent(context, AddressManageActivity::class.java)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_groupon).setOnClickListener {
            MyGrouponActivity.open(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_serve_master).setOnClickListener {
            ServeMasterActivity.open(requireContext())
        }
        // Both the coupon block and the tv_coupon label open the same coupon list.
        requireView().findViewById<View>(R.id.layout_you_hui).clickWithTrigger {
            MyCouponListActivity.open(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_coupon).setOnClickListener {
            MyCouponListActivity.open(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.img_vip).setOnClickListener {
        }
        requireView().findViewById<Button>(R.id.btn_logout).setOnClickListener {
            logout()
        }
        requireView().findViewById<TextView>(R.id.tv_introduce).setOnClickListener {
            WebViewActivity.open(
                requireContext(),
                Constant.COMMON_WEB_URL + "platformIntroduction?token=" + Setting.token + "&timeStamp=" + System.currentTimeMillis(),
            )
        }
        requireView().findViewById<TextView>(R.id.tv_favorite).setOnClickListener {
            startActivity(Intent(context, FavoriteListActivity::class.java))
        }
        // Pull-to-refresh runs the full loadData again. The spinner is stopped by whichever of the
        // userInfo, userMemberInfo, orderStatusCount or allWaitReadNumResult observers fires
        // first.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).setOnRefreshListener {
            loadData()
        }
        requireView().findViewById<TextView>(R.id.tv_invite_code).setOnClickListener {
            // The code is read from Setting when the tap happens, so it matches the last merged
            // user info. The "copied" toast is shown after the copy call in every case.
            requireContext()?.let { it1 -> it1.copyToClipboard(Setting.userInfo.invitationCode) }
            ToastUtil.showShortToast("复制成功")
        }
        requireView().findViewById<TextView>(R.id.tv_invitation).setOnClickListener {
            share()
        }
        requireView().findViewById<ImageView>(R.id.iv_super_group).setOnClickListener {
            val intent = Intent(context, EnjoyActivity::class.java)
            context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_gold_ver2).setOnClickListener {
            WebViewActivity.open(
                requireContext(),
                Constant.COMMON_WEB_URL + "assistList?token=" + Setting.token + "&timeStamp=" + System.currentTimeMillis(),
            )
        }
        requireView().findViewById<View>(R.id.layout_user_gold).setOnClickListener {
            WebViewActivity.open(
                requireContext(),
                Constant.COMMON_WEB_URL + "goldDetail?token=" + Setting.token + "&timeStamp=" + System.currentTimeMillis(),
            )
        }
        requireView().findViewById<TextView>(R.id.tv_moment_jifen).setOnClickListener {
            val intent = Intent(context, BeanDetailActivity::class.java)
            context?.startActivity(intent)
        }
        // Besides opening the score page, this clears Setting.integralShow, the flag
        // setIntegralNew reads to show or hide the "new" marker. The flag stays cleared after the
        // page is closed.
        requireView().findViewById<View>(R.id.layout_user_score).clickWithTrigger {
            WebViewActivity.open(
                requireContext(),
                HttpConstant.INSTANCE.webBaseUrl + "/#/score"
            )
            Setting.integralShow = false
        }
        requireView().findViewById<View>(R.id.layout_user_friend).setOnClickListener {
            WebViewActivity.open(
                requireContext(),
                Constant.COMMON_WEB_URL + "myFriend?token=" + Setting.token + "&timeStamp=" + System.currentTimeMillis(),
            )
        }
    }

    /**
     * Sends every request the page needs in one go, with no waiting between them. Each result
     * reaches the view only through the matching observer in initView. Because this runs on each
     * onResume and each refresh, those observers must handle being called again with new values.
     */
    private fun loadData() {
        mViewModel.loadUserInfo()
        mViewModel.getUserAccount()
        mViewModel.queryMenuList()
        mViewModel.userInvitation()
        mViewModel.loadOrderStatusCount()
        mViewModel.queryUserMemberInfo()
        mViewModel.queryAllWaitReadNumMsg()
        mViewModel.queryMyCouponList(1, 1)
        mViewModel.rewardHistoryConfig()
        mViewModel.superGroupConfig()
        mViewModel.kcInviteSwitchConfig()
        mViewModel.liveManageConfig()
        mViewModel.couponList()
    }

    /**
     * Loads data for the first time after the base class's own setup.
     */
    override fun initData() {
        super.initData()
        this.loadData()
    }

    /**
     * Clicks are wired before the observers are registered. Every observer uses the fragment
     * itself as its lifecycle owner and looks views up with requireView at the moment it fires.
     */
    override fun initView() {
        super.initView()
        initClick()
        // Draws the avatar and name straight from the response, then copies eight profile fields
        // into Setting.userInfo.
        mViewModel.userInfo.observe(this) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).isRefreshing = false
            }
            Glide.with(this)
                .load(it.headPicUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_default_avatar))
                .into(requireView().findViewById<ImageView>(R.id.img_avatar))
            if (it.nickName!!.length > 20) {
                requireView().findViewById<TextView>(R.id.tv_name).text = "${it.nickName?.subSequence(0, 20)}..."
            } else {
                requireView().findViewById<TextView>(R.id.tv_name).text = it.nickName
            }
            // Setting.userInfo is read, changed and assigned back, so fields this response lacks
            // keep their earlier values. Those include grade data from the member-info request and
            // the invitation code.
            val userInfo = Setting.userInfo
            userInfo.isSetPassword = it.isSetPassword
            userInfo.mobile = it.mobile
            userInfo.mobileCode = it.mobileCode
            userInfo.weChatNickName = it.weChatNickName
            userInfo.userId = it.userId
            userInfo.qiYuVipLevel = it.qiYuVipLevel
            userInfo.nickName = it.nickName
            userInfo.headPicUrl = it.headPicUrl
            Setting.userInfo = userInfo
            // Tells subscribers the cache changed. onUserInfoUpdate here answers by calling
            // setUserInfo, which redraws the header from the merged cache. isLeader is then
            // requested once the userId is stored.
            EventBusUtil.post(EventUserInfoUpdate(true))
            mViewModel.isLeader()
        }
        // Copies seven grade-related fields into the cached user and assigns it back, in the same
        // read-change-assign pattern as the user-info observer. The grade and invite-code labels
        // are then drawn from that merged object.
        mViewModel.userMemberInfo.observe(this) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).isRefreshing = false
            }
            val userInfo = Setting.userInfo
            userInfo.nextGradeConsumeThreshold = it!!.nextGradeConsumeThreshold
            userInfo.gradeCode = it.gradeCode
            userInfo.gradeName = it.gradeName
            userInfo.gradeDescribe = it.gradeDescribe
            userInfo.extension = it.extension
            userInfo.discount = it.discount
            userInfo.nextGradeName = it.nextGradeName
            Setting.userInfo = userInfo
            requireView().findViewById<ImageView>(R.id.img_vip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_user_degree).text = userInfo!!.gradeDescribe + userInfo.gradeName
            requireView().findViewById<TextView>(R.id.tv_invite_code).text = "邀请码：" + userInfo.invitationCode
        }
        // Order counts are rendered by setupOrderCount, which is shared with no other path.
        mViewModel.orderStatusCount.observe(this) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).isRefreshing = false
            }
            setupOrderCount(it)
        }
        // Only these two result codes start local sign-out. Any other code leaves the session and
        // the screen as they are.
        mViewModel.logoutData.observe(this) {
            if (it.code == 200 || it.code == 987654322) {
                Setting.headUrl = ""
                Setting.token = ""
                Setting.name = ""
                Setting.nickName = ""
                Setting.pwd = ""
                Setting.hasBind = false
                // Clears the token, the saved credentials and the profile names, and replaces the
                // cached user with an empty UserEntity, so later reads of Setting see no account.
                Setting.userInfo = UserEntity()
                // The push account is unbound without waiting: both callbacks are empty, so
                // navigation goes ahead whether or not the unbind succeeds.
                PushServiceFactory.getCloudPushService().unbindAccount(object : CommonCallback {
                    override fun onSuccess(p0: String?) {

                    }

                    override fun onFailed(p0: String?, p1: String?) {

                    }
                })
                requireContext().showToast("退出成功")
                // finishAffinity closes every activity in this task's affinity, and the login
                // screen is then started as the new entry point.
                activity?.finishAffinity()
                startActivity(Intent(activity, PhoneLoginActivity::class.java))
            }
        }
        mViewModel.allWaitReadNumResult.observe(this) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_mine).isRefreshing = false
            }
            // A count of zero or less hides the badge. Counts above 99 are shown as "99": 150
            // shows "99" and 5 shows "5".
            if (it <= 0) {
                requireView().findViewById<TextView>(R.id.tv_unread_num_message).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_unread_num_message).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_unread_num_message).text = if (it > 99) "99" else it.toString()
            }
        }
        // This observer can only show the coupon dot, never hide it. myCouponListResult can hide
        // it, using INVISIBLE so the dot keeps its space. The state on screen is set by whichever
        // of the two results arrives last.
        mViewModel.couponFlag.observe(this) {
            if (it) {
                requireView().findViewById<View>(R.id.view_coupon_red).visibility = View.VISIBLE
            }
        }
        mViewModel.myCouponListResult.observe(this) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    requireView().findViewById<View>(R.id.view_coupon_red).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.view_coupon_red).visibility = View.INVISIBLE
                }
            }
        }
        // An empty QR result is ignored, so mShareInfo stays empty and the next share() sends the
        // request again. A non-empty result is stored, and calling share() again now opens the
        // dialog.
        mViewModel.shareInfo.observe(this) { shareInfoEntity ->
            if (!TextUtils.isEmpty(shareInfoEntity.shareQrcode)) {
                mShareInfo = shareInfoEntity
                this.share()
            }
        }
        mViewModel.superGroupConfig.observe(this) {
            if (it == null) {
                requireView().findViewById<ImageView>(R.id.iv_super_group).visibility = View.GONE
            } else {
                // Shown only when the config flag is "1" and the cached gradeCode is "3". The
                // grade is whatever Setting holds when this fires, which may be from an earlier
                // member-info result if this config arrives first.
                if (it.isShow == "1" && Setting.userInfo.gradeCode == "3") {
                    requireView().findViewById<ImageView>(R.id.iv_super_group).visibility = View.VISIBLE
                    // The entry image gets 8dp corners on all four sides and a 300 ms cross-fade.
                    // Memory and disk caching are both turned off, so every emission loads the
                    // image from the network again.
                    val roundedCornersTransform = RoundedCornersTransform(context, ViewUtils.dpToPixels(context, 8f).toFloat())
                    roundedCornersTransform.setRoundedCorners(true, true, true, true)
                    val roundedCorners = RequestOptions().transform(roundedCornersTransform)
                    Glide.with(requireContext()).asDrawable().load("https://oss.mall.example/super_groupon_entry.png")
                        .skipMemoryCache(true)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(roundedCorners)
                        .into(requireView().findViewById<ImageView>(R.id.iv_super_group))
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_super_group).visibility = View.GONE
                }
            }
        }
        // A null config and a goldListShow of false both hide the gold-list entry.
        mViewModel.mineToolsConfig.observe(this) {
            if (it == null) {
                requireView().findViewById<TextView>(R.id.tv_gold_ver2).visibility = View.GONE
                return@observe
            }
            if (it.goldListShow) {
                requireView().findViewById<TextView>(R.id.tv_gold_ver2).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_gold_ver2).visibility = View.GONE
            }
        }
        mViewModel.userAccountEntity.observe(this) {
            it ?: return@observe
            // A goldAmount of zero or less shows "0". Otherwise the amount is divided by 100 and
            // formatted with at most two decimals. The point and friend counts are shown as
            // received.
            requireView().findViewById<TextView>(R.id.tv_user_gold_num).text = if (it.goldAmount > 0) TextFormat.formatDoubleMaxTwoDecimal(it.goldAmount / 100) else "0"
            requireView().findViewById<TextView>(R.id.tv_user_point_num).text = it.freeScore
            requireView().findViewById<TextView>(R.id.tv_user_friend_num).text = it.friendAmount
        }
        // A null or empty menu result hides the whole custom-tools block.
        mViewModel.menuRepo.observe(this) {
            if (it == null) {
                requireView().findViewById<View>(R.id.layout_custom_tools).visibility = View.GONE
                return@observe
            }
            if (it.size > 0) {
                val showList: MutableList<MenuManagerDTO> = ArrayList()
                // isSerialize starts at a value other than "0" and becomes "0" only if at least
                // one group has type "0". In that case the menu items of every such group are
                // added to showList, in order.
                var isSerialize: String? = "999"
                for (item in it) {
                    if (item.type == "0") {
                        showList.addAll(item.menuManagerDTOS)
                        isSerialize = "0"
                    }
                }

                if (isSerialize == "0") {
                    requireView().findViewById<View>(R.id.layout_custom_tools).visibility = View.VISIBLE
                    // A grid with one span and horizontal orientation lays the items out in a
                    // single row that scrolls sideways.
                    requireView().findViewById<RecyclerView>(R.id.rv_custom_tools).layoutManager = GridLayoutManager(requireContext(), 1, RecyclerView.HORIZONTAL, false)
                    menuAdapter = MineMenuAdapter(showList)
                    requireView().findViewById<RecyclerView>(R.id.rv_custom_tools).adapter = menuAdapter
                    var extent = 0
                    var range = 0//范围
                    var offset = 0//偏移量
                    // Each menu result adds a new listener. Clearing first keeps repeated
                    // refreshes from stacking listeners that would all update the seek bar.
                    requireView().findViewById<RecyclerView>(R.id.rv_custom_tools).clearOnScrollListeners()
                    // The seek bar is shown only for five or more items; with exactly four it
                    // stays hidden.
                    if (showList.size > 4) {
                        requireView().findViewById<SeekBar>(R.id.seek_bar).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rv_custom_tools).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                when (newState) {
                                    RecyclerView.SCROLL_STATE_IDLE ->
                                        isScroll = false
                                }
                            }

                            // max is the scrollable width, range minus extent. For example, with
                            // range 1000 and extent 400, max is 600. A call with dx 0 sets
                            // progress to 600. A real scroll sets progress to max minus offset, so
                            // offset 150 gives 450 and offset 600 gives 0.
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                if (!isScroll) {
                                    extent = requireView().findViewById<RecyclerView>(R.id.rv_custom_tools).computeHorizontalScrollExtent()
                                    range = requireView().findViewById<RecyclerView>(R.id.rv_custom_tools).computeHorizontalScrollRange()
                                    offset = requireView().findViewById<RecyclerView>(R.id.rv_custom_tools).computeHorizontalScrollOffset()
                                    (requireView().findViewById<SeekBar>(R.id.seek_bar).thumb as GradientDrawable).setSize(32, 10)
                                    requireView().findViewById<SeekBar>(R.id.seek_bar).max = range - extent
                                    if (dx == 0) {
                                        requireView().findViewById<SeekBar>(R.id.seek_bar).progress = requireView().findViewById<SeekBar>(R.id.seek_bar).max
                                    } else {
                                        if (dx > 0 || dx < 0) {
                                            requireView().findViewById<SeekBar>(R.id.seek_bar).progress = requireView().findViewById<SeekBar>(R.id.seek_bar).max - offset
                                        }
                                    }
                                }
                            }
                        })
                    }else {
                        requireView().findViewById<SeekBar>(R.id.seek_bar).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<View>(R.id.layout_custom_tools).visibility = View.GONE
                }
            } else {
                requireView().findViewById<View>(R.id.layout_custom_tools).visibility = View.GONE
            }
        }
        // The live-manage entry shows when the cached userId is in the config's whitelist, or when
        // isShow is "1". A null config hides it. The userId comes from whatever the user-info
        // observer last stored.
        mViewModel.liveConfigResult.observe(this) {
            var whitelist = it?.whitelist
            var isLiveAuth = if(it != null && whitelist != null && whitelist.contains(Setting.userInfo.userId)) true else false
            if(isLiveAuth || it?.isShow == "1"){
                requireView().findViewById<TextView>(R.id.tv_live_manage).visibility = View.VISIBLE
            }else{
                requireView().findViewById<TextView>(R.id.tv_live_manage).visibility = View.GONE
            }
        }
        mViewModel.couponNumResult.observe(this){
            requireView().findViewById<TextView>(R.id.tv_you_hui_num).text = it.toString()
        }
    }

    /**
     * Every return to this page reloads everything, so counts and balances changed in the screens
     * it opened are shown again.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Only sends the logout request. Clearing the session and navigating happen in the logoutData
     * observer, and only on an accepted code.
     */
    private fun logout() {
        mViewModel.logout()
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_mine
    }

    override fun viewModelClass(): Class<MineViewModel> {
        return MineViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setIntegralNew() {
        requireView().findViewById<ImageView>(R.id.iv_integral_new).visibility = if (Setting.integralShow) View.VISIBLE else View.GONE
    }

    /**
     * Applies one rule to each of the four badges: null or 0 hides the badge, values above 99 show
     * "99", and anything else shows the number. For example, a waitShipCount of 120 shows "99" and
     * 7 shows "7". The fields map to the unpaid, to-ship, shipped and after-sale badges.
     */
    private fun setupOrderCount(it: OrderStateCount) {
        if (it.waitPayCount != null && it.waitPayCount != 0) {
            requireView().findViewById<TextView>(R.id.tv_no_pay_num).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_no_pay_num).text = if (it.waitPayCount!! > 99) "99" else "${it.waitPayCount}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_no_pay_num).visibility = View.GONE
        }
        if (it.waitShipCount != null && it.waitShipCount != 0) {
            requireView().findViewById<TextView>(R.id.tv_delivering_num).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_delivering_num).text = if (it.waitShipCount!! > 99) "99" else "${it.waitShipCount}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_delivering_num).visibility = View.GONE
        }
        if (it.shippedCount != null && it.shippedCount != 0) {
            requireView().findViewById<TextView>(R.id.tv_receiving_num).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_receiving_num).text = if (it.shippedCount!! > 99) "99" else "${it.shippedCount}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_receiving_num).visibility = View.GONE
        }
        if (it.afterSaleCount != null && it.afterSaleCount != 0) {
            requireView().findViewById<TextView>(R.id.tv_refund_num).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_refund_num).text = if (it.afterSaleCount!! > 99) "99" else "${it.afterSaleCount}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_refund_num).visibility = View.GONE
        }


    }

    /**
     * Runs on the main thread. It reads nothing from the event except isUpdate and redraws from
     * the cached Setting.userInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdate(result: EventUserInfoUpdate) {
        if (result.isUpdate) {
            setUserInfo()
        }
    }

    /**
     * 刷新订单状态数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WaitPayOrderEndEvent) {
        // Reloads only the order counts, not the whole page; the result comes through the
        // orderStatusCount observer.
        mViewModel.loadOrderStatusCount()
    }

    /**
     * Fetches the profile again from the server. The response then goes through the userInfo
     * observer, which merges it, redraws the header and posts EventUserInfoUpdate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventUserInfoChange) {
        mViewModel.loadUserInfo()
    }

    /**
     * Follows the same path as the invite button, so an outside request either sends the QR
     * request or opens the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShowInviteShareEvent) {
        this.share()
    }

    /**
     * With no cached QR code, this builds a scene key from the invitation code and userId, and a
     * page path that carries the invitation code. For example, code ABC and id 42 give
     * "ShareQRcode_ABC_42". The response comes back through the shareInfo observer, which calls
     * this method again. The cached code lasts as long as this fragment instance, and refreshes do
     * not clear it.
     */
    private fun share() {
        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            mViewModel.getShareQrcode(
                "ShareQRcode_" + Setting.userInfo.invitationCode + '_' + Setting.userInfo.userId,
                "6",
                "pages/index/index?inviteCode=" + Setting.userInfo.invitationCode,
                "点击查看\uD83D\uDC49",
                "",
            )
        } else {
            // Opens the share dialog with the cached share info, on the child fragment manager
            // under the tag "MINE_SHARE".
            KiddolInviteShareDialog.newInstance(mShareInfo).show(childFragmentManager, "MINE_SHARE")
        }
    }
}
