/*
 * Hosts the home tab. It switches between two lazily created HomeFatherFragment children in one
 * container, and it shows the home dialogs that the view model's LiveData results trigger.
 * initData starts the version, member, video and popup requests; initView then shows the first
 * child, offers the one-time intro video and observes the results. While the video dialog is open,
 * the address and turntable dialogs are held back through flags and opened from the video's
 * onDestroy callback or, for the address dialog, from onResume or onHiddenChanged. MMKV stores the
 * first-video marker and the last turntable open time, which limits the video to one showing and
 * the turntable to once a day.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.text.TextUtils
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import app.base.viewmodel.BaseViewModelFragment
import app.core.activity.ActivityStackManager
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.VideoDialogFragment
import app.dialog.ViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.bean.PopupWindowBean
import com.mq.kiddo.mall.ui.main.dialog.HomeCurrencyDialog
import com.mq.kiddo.mall.ui.main.dialog.TurnTableDialog
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSuperFatherViewModel
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.KiddolAddressDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.ceil

class HomeSuperFatherFragment : BaseViewModelFragment<HomeSuperFatherViewModel>() {

    /**
     * Children are kept after first creation and only hidden, so switching back reuses the same
     * instance and keeps its state.
     */
    private var mFirstHomeFatherFragment: HomeFatherFragment? = null
    private var mSecondHomeFatherFragment: HomeFatherFragment? = null

    /**
     * Set by the video dialog's onStart and cleared in its onDestroy; the address and turntable
     * observers check it before showing anything.
     */
    private var isVideoDialogOpen = false
    /**
     * Last index passed to showFragment; getBarColor reads it to pick which child's bar color to
     * return.
     */
    private var currentIndex = 0
    /**
     * Pending flags, set when a dialog was requested while the video was open; showAddressDialog
     * clears the address flag.
     */
    private var isAddressDialogShouldOpen = false
    private var isLotteryDialogShouldOpen = false

    private lateinit var mTurnTableDialog: TurnTableDialog
    lateinit var mVersionDialogBq: BqCustomDialog

    override fun viewModelClass() = HomeSuperFatherViewModel::class.java

    override fun layoutRes() = R.layout.fragment_home_super_father

    fun isFitSystemWindow(): Boolean = false

    private fun initVideoDialog() {
        // The default "-1" only comes back when the key was never written, and the key is set to
        // "1" right after show, so the video is offered once.
        if (MMKVUtil.decodeString("IS_FIRST_VIDEO", "-1") == "-1") {
            val videDialog = VideoDialogFragment()
            videDialog.lifecycleListener = object : VideoDialogFragment.VideoLifecycleListener {
                override fun onDestroy() {
                    // Popups are requested again once the video closes; when both pending flags
                    // are set, only the address dialog opens here because the when takes its first
                    // match.
                    mViewModel.getPopUpWindow()
                    isVideoDialogOpen = false
                    when {
                        isAddressDialogShouldOpen -> showAddressDialog()
                        isLotteryDialogShouldOpen -> showLotteryDialog()
                        else -> {}
                    }
                }

                override fun onStart() {
                    isVideoDialogOpen = true
                }
            }
            videDialog.url = ""
            videDialog.show(childFragmentManager, "VIDEO")
            MMKVUtil.encodeString("IS_FIRST_VIDEO", "1")
        }
        // Runs whether or not the video was shown, so popups are requested on every initial view.
        mViewModel.getPopUpWindow()
    }

    private fun showCouponDialog(bean: PopupWindowBean) {
        ListenerDialog().run {
            setLayoutId(R.layout.dialog_main_coupon)
            setListener(object : ConvertViewItem() {

                override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                    // Remaining time in milliseconds; a null end time counts as 0.
                    val reduceTime = (bean._end_time ?: 0L) - System.currentTimeMillis()
                    // Under a day, the text gives hours rounded up: 90 minutes left gives 1.5,
                    // shown as 2 hours. Otherwise it gives whole days, truncated: 60 hours gives 2
                    // days.
                    if (reduceTime < 24 * 60 * 60 * 1000) {
                        holder?.setText2(
                            R.id.tv_hint,
                            "您的优惠券将在 ${ceil(reduceTime / (60 * 60 * 1000.0)).toInt()}小时 内到期，请尽快使用"
                        )
                    } else {
                        holder?.setText2(
                            R.id.tv_hint,
                            "您的优惠券将在 ${reduceTime / (24 * 60 * 60 * 1000)}天 后到期，请尽快使用"
                        )
                    }
                    holder?.setClickListener(R.id.iv_close) { dialog?.dismiss() }
                    holder?.setClickListener(R.id.btn_look) {
                        MyCouponListActivity.open(requireContext())
                        dialog?.dismiss()
                    }
                }

            })
            show(childFragmentManager)
        }
    }

    /**
     * Hides both children in the same transaction before showing or adding the chosen one, so only
     * one is visible. Indexes other than 0 and 1 only update currentIndex and change nothing on
     * screen.
     */
    fun showFragment(index: Int) {
        currentIndex = index
        when (index) {
            0 -> {
                childFragmentManager.beginTransaction().also {
                    it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    hideFragment(it)
                    if (mFirstHomeFatherFragment != null) {
                        it.show(mFirstHomeFatherFragment!!)
                    } else {
                        mFirstHomeFatherFragment = HomeFatherFragment.newInstance("2401")
                        it.add(
                            R.id.container_super_father, mFirstHomeFatherFragment!!, "first"
                        )
                    }
                }.commit()
            }
            1 -> {
                childFragmentManager.beginTransaction().also {
                    it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    hideFragment(it)
                    if (mSecondHomeFatherFragment != null) {
                        it.show(mSecondHomeFatherFragment!!)
                    } else {
                        mSecondHomeFatherFragment = HomeFatherFragment.newInstance("2400")
                        it.add(
                            R.id.container_super_father,
                            mSecondHomeFatherFragment!!,
                            "second"
                        )
                    }
                }.commit()
            }
        }
    }

    /**
     * Children not yet created are skipped.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        mFirstHomeFatherFragment?.let {
            transaction.hide(it)
        }
        mSecondHomeFatherFragment?.let {
            transaction.hide(it)
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.versionConfig()
        updateMemberInfo()
        mViewModel.videoConfig()
        // The popup check runs only for users who are not guests; versionConfig and videoConfig
        // run for everyone.
        if (!KiddoApplication.isGuest())
            mViewModel.checkPopupWindow()
    }

    override fun initView() {
        super.initView()
        // The first child is added before any dialog is requested, so the home content sits
        // beneath the dialogs.
        showFragment(0)
        initVideoDialog()
        mViewModel.playVideo.observe(this, Observer { video ->
            video?.let {
                // Copies the video's play flag into the app-wide ActivityStackManager; a null
                // value leaves it unchanged.
                ActivityStackManager.getInstance().playState = video.play
            }
        })
        mViewModel.fillInAddressActivityAbility.observe(this, Observer { isAbility ->
            if (isAbility) {
                if (!isVideoDialogOpen)
                    showAddressDialog()
                else
                    isAddressDialogShouldOpen = true
            }

        })
        mViewModel.versionResult.observe(this, Observer { result ->
            if (result == null) {
                return@Observer
            }
            val lastVersion = result.version
            // Fixed current app version, compared with the server's. The dialog appears only when
            // the two differ, the server value plus "-debug" also differs, and Util.compareVersion
            // returns 1.
            val curVersion = "1.7.3"
            if (lastVersion != curVersion && lastVersion + "-debug" != curVersion && Util.compareVersion(
                    lastVersion,
                    curVersion
                ) == 1
            ) {
                // When the server sends isUpdate "1", the dialog is built with singleBtn true.
                val isUpdate = result.isUpdate == "1"
                mVersionDialogBq = BqCustomDialog.newInstance(
                    result.content,
                    "取消",
                    "去更新",
                    rightTextColor = R.color.text_black,
                    singleBtn = isUpdate
                )
                // The listener gets the dialog through a lambda that reads this field.
                mVersionDialogBq.onTodoClickListener = VersionDialogClickListener(this) { mVersionDialogBq }
                mVersionDialogBq.show(childFragmentManager, "VERSION")
            }

        })
        mViewModel.homeToTurnTable.observe(this, Observer { isAbility ->
            if (isAbility == null) {
                return@Observer
            }
            // Null and false results are ignored; true either opens the turntable now or marks it
            // pending until the video closes.
            if (!isVideoDialogOpen) {
                if (isAbility) {
                    showLotteryDialog()
                }
            } else {
                if (isAbility) {
                    isLotteryDialogShouldOpen = true
                }
            }

        })
        mViewModel.popupWindowList.observe(this, Observer { list ->
            list?.let { it.reversed() }?.forEach {
                // Coupon entries (skipType "-1") open the coupon dialog and send no callback.
                // Every other entry opens HomeCurrencyDialog, routes its clicks through toNextPage
                // and reports its id through popUpWindowCallBack.
                if (it.skipType == "-1") {   //优惠券
                    showCouponDialog(it)
                } else {
                    HomeCurrencyDialog.newInstance(it)
                        .setListener { type, param ->
                            requireContext().toNextPage(type, param)
                        }
                        .show(childFragmentManager)
                    mViewModel.popUpWindowCallBack(hashMapOf("id" to it.id))
                }
            }
        })
    }

    private fun showAddressDialog() {
        val addressDialog = KiddolAddressDialog.newInstance()
        addressDialog.show(childFragmentManager, "ADDRESS_ACTIVITY")
        // Clearing the flag stops onResume and onHiddenChanged from opening the dialog again.
        isAddressDialogShouldOpen = false
    }

    private fun showLotteryDialog() {
        // Holds the last open time in milliseconds as a string. An empty value means the dialog
        // was never opened. Otherwise it opens only when DateUtils.isToDay says that time is not
        // today, so at most once a day.
        val lastOpenTime = MMKVUtil.decodeString("TURN_TABLE_OPEN_DATE", "")
        if (lastOpenTime.isNullOrEmpty()) {
            MMKVUtil.encodeString(
                "TURN_TABLE_OPEN_DATE",
                System.currentTimeMillis().toString()
            )
            mTurnTableDialog = TurnTableDialog.newInstance("1", "home")
            mTurnTableDialog.show(childFragmentManager, "TURN_TABLE")
        } else {
            if (!DateUtils.isToDay(lastOpenTime.toLong())) {
                MMKVUtil.encodeString(
                    "TURN_TABLE_OPEN_DATE",
                    System.currentTimeMillis().toString()
                )
                mTurnTableDialog =
                    TurnTableDialog.newInstance("1", "home")
                mTurnTableDialog.show(childFragmentManager, "TURN_TABLE")
            }
        }
    }

    private fun updateMemberInfo() {
        // Member data is requested only with a non-empty token; onLogin calls this again through
        // refresh.
        if (!TextUtils.isEmpty(Setting.token)) {
            mViewModel.userInfo()
            mViewModel.memberInfo()
            mViewModel.userInvitation() //获取用户邀请信息
            mViewModel.turnTableConfig()
        }
    }

    /**
     * 登录后刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        // Events with isLogin false do nothing.
        if (eventUserLogin.isLogin) {
            refresh()
        }
    }

    private fun refresh() {
        updateMemberInfo()
        mViewModel.getPopUpWindow()
    }

    fun getBarColor(): String {
        // Falls back to "#fff" while the chosen child is not yet created, and to "#ffffff" for any
        // other index.
        return when (currentIndex) {
            0 -> {
                mFirstHomeFatherFragment?.getBarColor() ?: "#fff"
            }
            1 -> {
                mSecondHomeFatherFragment?.getBarColor() ?: "#fff"
            }
            else -> {
                "#ffffff"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Casts the host to MainActivity and shows a pending address dialog only while the home
        // tab is selected and the video is closed.
        if ((activity as MainActivity).mainIndex == MainActivity.FRAGMENTHOME)
            if (!isVideoDialogOpen && isAddressDialogShouldOpen)
                showAddressDialog()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Repeats the pending-address check when this fragment becomes visible again.
        if (!hidden)
            if (!isVideoDialogOpen && isAddressDialogShouldOpen)
                showAddressDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
