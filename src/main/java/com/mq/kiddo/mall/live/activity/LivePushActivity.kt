/*
 * Runs the host side of a live broadcast. Once camera, microphone and storage permissions are
 * granted, it reads the launch extras and sets up a V2TXLivePusher in RTMP mode. It then starts a
 * chain of view-model calls in which each LiveData result triggers the next step: user signature,
 * IM room login, join or create, room generation, and finally push start plus room detail. IM
 * member callbacks and EventBus messages update the counters, chat list, gift animations and
 * notices. Pausing or a dropped connection starts a countdown that calls stopLive unless a later
 * room-detail result cancels it. stopLive's two results either open the end screen or close the
 * activity.
 */
package com.mq.kiddo.mall.live.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import app.permission.PermissionCallback
import app.permission.PermissionRequest
import app.util.CommonUtils
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.bean.AudienceInfo
import com.mq.kiddo.mall.live.bean.LiveDescribeGoodBean
import com.mq.kiddo.mall.live.bean.LiveRoomDetailBean
import com.mq.kiddo.mall.live.control.BaseNoticeControl
import com.mq.kiddo.mall.live.control.GiftControl
import com.mq.kiddo.mall.live.dialog.ChatSendDialog
import com.mq.kiddo.mall.live.dialog.LiveAdvanceDialog
import com.mq.kiddo.mall.live.dialog.LiveGoodDialog
import com.mq.kiddo.mall.live.dialog.LiveShareDialog
import com.mq.kiddo.mall.live.dialog.OnlineUserDialog
import com.mq.kiddo.mall.live.event.UserKickEvent
import com.mq.kiddo.mall.live.im.ChatManage
import com.mq.kiddo.mall.live.im.IMRoomManager
import com.mq.kiddo.mall.live.im.event.LikeEvent
import com.mq.kiddo.mall.live.im.event.UpdatePubChatEvent
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodBugEvent
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodCancelEvent
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodChangeEvent
import com.mq.kiddo.mall.live.im.msg.event.SendGiftEvent
import com.mq.kiddo.mall.live.im.msg.event.UserEnterEvent
import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGoodBuyJson
import com.mq.kiddo.mall.live.utils.SvgaUtils
import com.mq.kiddo.mall.live.view.ChatRecyclerView
import com.mq.kiddo.mall.live.view.OnlineUserView
import com.mq.kiddo.mall.live.view.gift.RewardLayout
import com.mq.kiddo.mall.live.viewmodel.LivePushViewModel
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.NetworkUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.RoundImageView
import com.mq.kiddo.shape.ShapeConstraintLayout
import com.mq.kiddo.shape.ShapeTextView
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds a single pusher for the activity's lifetime. Buttons, dialogs and the restart path all
 * share the fields below, so changing a flag here changes what the next startPush or startCamera
 * call does.
 */
class LivePushActivity : BaseViewModelActivity<LivePushViewModel>() {

    /**
     * Applied once, in initPushConfig, before any push starts.
     */
    private val mAudioQuality =
        V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault

    private val mRotationFlag = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0

    /**
     * Passed to setRenderMirror at setup and rewritten by the mirror toggle in the tool dialog.
     */
    private var mMirrorFlag = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable

    /**
     * Decides which branch the mirror toggle takes; it is flipped after each toggle so it stays
     * paired with mMirrorFlag.
     */
    private var mMirrorEnable = true

    ///是否新建直播
    private var mIsNewLive: Boolean = true

    ///视频清晰度
    private var mResolutionFlag: V2TXLiveDef.V2TXLiveVideoResolution =
        V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540

    ///直播封面
    private var mCoverPath: String = ""

    ///直播名称
    private var mName: String = ""

    /**
     * Starts from the intent extra, is flipped by both camera buttons, and is passed to every
     * startCamera call, so a resumed push keeps the last chosen lens.
     */
    private var mIsFrontCamera: Boolean = true
    /**
     * Used by startPush and also sent to the server as liveUrl when the room is generated.
     */
    private var mRoomPushUrl: String = ""
    /**
     * Stays empty until userSigResult or reUserSigResult delivers a value. The resume paths check
     * whether it is empty to decide between requesting a new signature and restarting the push
     * directly.
     */
    private var mUserSign: String = ""

    /**
     * Key for every liveId request. It is also sent as imGroupKey when generating a room, and
     * member enter and leave events whose group id differs from it are ignored.
     */
    private var mRoomLiveId: String = ""
    /**
     * Read only by roomJoin; the member listeners filter on mRoomLiveId instead.
     */
    private var mImGroupKey: String = ""

    /**
     * Stays null until initPushConfig runs inside the permission callback. Every call goes through
     * ?., so taps before then do nothing.
     */
    private var mLivePusher: V2TXLivePusher? = null
    /**
     * These dialog references let each show method return early while its dialog fragment is still
     * added, so taps cannot stack copies.
     */
    private var mAllToolDialog: BaseConvertDialog? = null
    private var mGoodDialog: BaseConvertDialog? = null
    private var mShareDialog: BaseConvertDialog? = null

    ///在线人数
    private var mOnlineNum = 0
    /**
     * Sent as isOpenVideo when the live room is generated.
     */
    private var mIsOpenVideo = true
    /**
     * Toggled from the tool dialog. startPush reads it, so a muted microphone stays muted after a
     * pause and resume.
     */
    private var mMicEnable = true

    /**
     * Assigned unconditionally in initView; the EventBus handlers and onDestroy read it after
     * that.
     */
    private lateinit var mGiftControl: GiftControl
    private lateinit var mBaseNoticeControl: BaseNoticeControl
    private var mOnlineUserDialog: BaseConvertDialog? = null

    private var svgaUtils: SvgaUtils? = null

    /**
     * Holds at most one countdown at a time: startLiveEndTime cancels the previous timer, and both
     * the room-detail observer and onDestroy cancel and clear it.
     */
    private var mEndTimeCountDownTimer: CountDownTimer? = null

    /**
     * Counts re-login attempts triggered by UserKickEvent.
     */
    private var mRetryTime = 0

    private var chatManage: ChatManage? = null

    override fun isBlackBar(): Boolean {
        return true
    }

    override fun layoutRes(): Int {
        return R.layout.activity_live_push
    }

    /**
     * Asks for permissions first and continues the setup only in the grant callback. The observers
     * and click handlers below are registered whatever the permission outcome is.
     */
    override fun initView() {
        super.initView()

        // Asks for all four permissions at once. The callback takes the setup path only when
        // allGranted is true; any refusal shows a toast and closes the screen.
        val permissionRequest = PermissionRequest(this)
        permissionRequest.permission("android.permission.WRITE_EXTERNAL_STORAGE")
        permissionRequest.permission("android.permission.CAMERA")
        permissionRequest.permission("android.permission.RECORD_AUDIO")
        permissionRequest.permission("android.permission.READ_EXTERNAL_STORAGE")
        permissionRequest.interceptor = PermissionInterceptor()
        permissionRequest.request(object : PermissionCallback {
            override fun onGranted(
                permissions: List<String>,
                allGranted: Boolean
            ) {
                if (!allGranted) {
                    ToastUtils.showToast(this@LivePushActivity, "用户没有允许需要的权限，加入通话失败")
                    finish()
                    return
                }
                // The order matters. initPushConfig reads mResolutionFlag and mIsFrontCamera,
                // which initIntentData sets. queryStartLive and loadData both depend on mIsNewLive
                // and mRoomLiveId.
                initIntentData()
                initPushConfig()
                queryStartLive()
                loadData()
            }

            override fun onDenied(
                denied: List<String>,
                never: Boolean
            ) {
                ToastUtils.showToast(this@LivePushActivity, "用户没有允许需要的权限，加入通话失败")
                finish()
            }
        })

        // A signature regenerated from a resume or reconnect path logs in with isRetry true. The
        // result then goes through the same roomLoginResult chain, which restarts the push.
        mViewModel.reUserSigResult.observe(this@LivePushActivity) {
            mUserSign = it
            liveRoomLogin(mUserSign, true)
        }

        mViewModel.userSigResult.observe(this@LivePushActivity) {
            mUserSign = it
            liveRoomLogin(mUserSign)
        }

        // A true result joins the existing room and false creates one. The portrait is set after
        // either branch.
        mViewModel.roomLoginResult.observe(this@LivePushActivity) {
            if (it) {
                roomJoin()
            } else {
                roomCreate()
            }
            mViewModel.imPortraitSet()
        }

        // Creating a room leads to generating the live room record, whose own result starts the
        // push.
        mViewModel.roomCreateResult.observe(this@LivePushActivity) {
            liveGenerateLiveRoom()
        }

        // Both the join branch and the create branch end here or in the next observer: start
        // pushing, then fetch the room detail.
        mViewModel.roomJoinResult.observe(this@LivePushActivity) {
            startPush()
            getRoomDetail()
        }

        mViewModel.generateLiveRoomResult.observe(this@LivePushActivity) {
            startPush()
            getRoomDetail()
        }

        // A successful stop opens the end screen with the live id. Finishing right after keeps
        // this screen out of the back stack.
        mViewModel.stopLiveResult.observe(this@LivePushActivity) {
            startActivity(
                Intent(
                    this,
                    LivePushEndActivity::class.java
                ).putExtra("id", mRoomLiveId)
            )
            finish()
        }

        mViewModel.stopLiveErrorResult.observe(this@LivePushActivity) {
            finish()
        }

        // A room-detail result is treated as the live being back. It hides the reconnect panel and
        // cancels any pending end countdown, so this is what stops a pause countdown after a
        // successful resume.
        mViewModel.liveRoomDetailResult.observe(this@LivePushActivity) {
            setupStatusView(it)
            findViewById<LinearLayout>(R.id.container_reconnect_play).visibility = View.GONE
            mEndTimeCountDownTimer?.cancel()
            mEndTimeCountDownTimer = null
        }

        mViewModel.liveDescribeGoodResult.observe(this@LivePushActivity) {
            setupDescribe(it)
        }

        // Only status "2" or "4" starts the end countdown. With a cut-record end time 90 s from
        // now, the countdown gets 90000 ms. A missing end time gives 0 minus the current time,
        // which is negative, so the countdown falls back to 600000 ms (10 minutes).
        mViewModel.liveRoomEndTimeResult.observe(this@LivePushActivity) {
            if (it.liveDTO?.status == "2" || it.liveDTO?.status == "4") {
                var endTime = (it.liveDTO.liveCutRecordDTO?.endTime ?: 0L) - System.currentTimeMillis()
                if (endTime <= 0) {
                    endTime = 10 * 60 * 1000L
                }
                startLiveEndTime(endTime)
            }
        }

        mViewModel.roomNumDetailResult.observe(this@LivePushActivity) {
            findViewById<TextView>(R.id.tv_push_viewer).apply {
                text = "观看"
                append(
                    LightSpanString.getLightStringAndColor(
                        it?.liveStatisticsDTO?.viewNumber,
                        Color.parseColor("#FFCF66"),
                        10f
                    )
                )
            }
        }

        // Status "3" ends the live; any other status restarts the push and refreshes the room
        // detail.
        mViewModel.getLiveStatusResult.observe(this@LivePushActivity) {
            if (it?.liveDTO?.status == "3") {
                stopLive()
            } else {
                startPush()
                getRoomDetail()
                getRoomDetail()
            }
        }

        // The gift and notice controls must exist before any EventBus message or onDestroy reaches
        // them.
        initClick()
        initGift()
        initBaseNoticeControl()

        initMemberChange()

    }

    private fun initBaseNoticeControl() {
        mBaseNoticeControl = BaseNoticeControl(this, findViewById(R.id.tv_base_notice))
    }

    private fun initGift() {
        mGiftControl = GiftControl(this, findViewById<RewardLayout>(R.id.container_gift))
        svgaUtils = SvgaUtils(this, findViewById<SVGAImageView>(R.id.svga_image))
        svgaUtils?.initAnimator()
    }

    private fun initClick() {

        // The stop button does not end the live directly; it opens the confirm dialog, which
        // offers the choices.
        findViewById<ShapeTextView>(R.id.btn_stop_live).clickWithTrigger {
            showSecondConfirmDialog()
        }

        findViewById<TextView>(R.id.btn_send_msg).clickWithTrigger {

            showSendMsgDialog()

        }


        // Does nothing without a network connection. With no signature yet, it requests a new one,
        // and the reUserSigResult chain then logs in, joins or creates, and pushes. Otherwise it
        // restarts the push directly.
        findViewById<ShapeTextView>(R.id.btn_reconnect).clickWithTrigger {
            if (NetworkUtil.hasNetWorkConnection(this@LivePushActivity)) {
                if (mUserSign.isEmpty()) {
                    mViewModel.reGenerateUserSign()
                } else {
                    jixuLive()
                }
            }
        }

        findViewById<ImageView>(R.id.btn_good).clickWithTrigger {
            // V2TXLivePusher.isPushing returns 1 while pushing. This button and the flip, tools
            // and share buttons below ignore taps in any other state, including when the pusher is
            // still null.
            if (mLivePusher?.isPushing() != 1) return@clickWithTrigger
            showLiveDescribeDialog()
        }

        findViewById<ImageView>(R.id.btn_flip).clickWithTrigger {
            if (mLivePusher?.isPushing() != 1) return@clickWithTrigger
            // Flips the lens, restarts the camera on it and stores the choice in
            // Setting.isFrontCamera.
            mIsFrontCamera = !mIsFrontCamera
            mLivePusher?.startCamera(mIsFrontCamera)

            Setting.isFrontCamera = mIsFrontCamera
        }

        findViewById<ImageView>(R.id.btn_tools).clickWithTrigger {
            if (mLivePusher?.isPushing() != 1) return@clickWithTrigger
            showAllToolDialog()
        }

        findViewById<ImageView>(R.id.btn_share).clickWithTrigger {
            if (mLivePusher?.isPushing() != 1) return@clickWithTrigger
            shareLive()
        }

        // Opens the list built from the members that OnlineUserView currently holds.
        findViewById<OnlineUserView>(R.id.container_online_user).clickWithTrigger {
            showOnlineUserDialog()
        }
    }

    /**
     * Kept so a second tap while the chat dialog is showing does not open another one.
     */
    private var mChatSendDialog: ChatSendDialog? = null

    private fun showSendMsgDialog() {
        val dialog = mChatSendDialog
        // This guard uses isShowing because ChatSendDialog is a plain dialog, while the other
        // dialogs are fragments checked with isAdded.
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        // A new dialog is built on each open, prefilled with the unsent text that mChatCache kept
        // from the last dismissal.
        mChatSendDialog = ChatSendDialog(this@LivePushActivity, mChatCache)
        mChatSendDialog?.sendMsgCallback = {
            sendMsg(it)
        }
        // Stores whatever text remained when the dialog closed, so a draft survives between opens.
        mChatSendDialog?.dismissCallback = {
            mChatCache = it
        }

        // Removes the decor padding and sets the width to MATCH_PARENT so the input bar spans the
        // screen. The keyboard is requested visible as the dialog shows.
        mChatSendDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = mChatSendDialog?.window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        mChatSendDialog?.window?.attributes = attributes

        mChatSendDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mChatSendDialog?.show()
    }

    /// 在线用户弹窗
    private fun showOnlineUserDialog() {
        // Returns early while the previous online-user dialog is still added.
        val dialog = mOnlineUserDialog
        if (dialog != null && dialog.isAdded) {
            return
        }
        // Passes the OnlineUserView list as it stands when the dialog opens.
        mOnlineUserDialog = OnlineUserDialog.Companion.newInstance(
            findViewById<OnlineUserView>(R.id.container_online_user).mDatas
        ).setShowBottom(true)
            .setDimAmount(0f)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    /**
     * Runs right after queryStartLive inside the permission callback, using the liveId read from
     * the intent: it fetches the product being described and the viewer count.
     */
    private fun loadData() {
        getDescribeGood()
        getLookNum()
    }

    private fun initMemberChange() {
        // These callbacks keep mOnlineNum and the online label in step. onOnlineMember sets an
        // absolute count, while enter and leave events adjust it by difference.
        IMRoomManager.getInstance().setMemberChangeListener(object :
            IMRoomManager.OnMemberChangeListener {
            override fun onGroupMemberList(list: List<AudienceInfo>) {
                findViewById<OnlineUserView>(R.id.container_online_user).setList(list);
            }

            // Replaces the running total with the count reported for the group, overriding any
            // drift from enter and leave events.
            override fun onOnlineMember(count: Int) {
                mOnlineNum = count;
                findViewById<TextView>(R.id.tv_push_online).apply {
                    text = "在线"
                    append(
                        LightSpanString.getLightStringAndColor(
                            mOnlineNum.toString(),
                            Color.parseColor("#FFCF66"),
                            10f
                        ),
                    )
                }
            }

            override fun onMemberEnter(groupId: String, memberList: List<AudienceInfo>) {
                // Events whose group id is not mRoomLiveId are ignored.
                if (groupId != mRoomLiveId) return;
                // Adds the size of the whole batch. For example, 3 online plus 2 entering gives 5.
                mOnlineNum += memberList.size
                if (mOnlineNum < 0) mOnlineNum = 0
                findViewById<TextView>(R.id.tv_push_online).apply {
                    text = "在线"
                    append(
                        LightSpanString.getLightStringAndColor(
                            mOnlineNum.toString(),
                            Color.parseColor("#FFCF66"),
                            10f
                        ),
                    )
                }
                findViewById<OnlineUserView>(R.id.container_online_user).onMemberEnter(memberList);
            }

            override fun onMemberLeave(groupId: String, info: AudienceInfo) {
                if (groupId != mRoomLiveId) return;
                // Each leave subtracts one and is clamped at zero. For example, 1 online and two
                // leave events give 0, not -1.
                mOnlineNum -= 1
                if (mOnlineNum < 0) mOnlineNum = 0
                findViewById<TextView>(R.id.tv_push_online).apply {
                    text = "在线"
                    append(
                        LightSpanString.getLightStringAndColor(
                            mOnlineNum.toString(),
                            Color.parseColor("#FFCF66"),
                            10f
                        ),
                    )
                }
                findViewById<OnlineUserView>(R.id.container_online_user).onMemberLeave(info);
            }
        })
    }

    /**
     * Opens the share sheet with the live id, name and cover, unless one is already added.
     */
    private fun shareLive() {
        val dialog = mShareDialog
        if (dialog != null && dialog.isAdded) {
            return
        }
        mShareDialog = LiveShareDialog.Companion.newInstance(mRoomLiveId, mName, mCoverPath)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    private fun showLiveDescribeDialog() {
        val dialog = mGoodDialog
        if (dialog != null && dialog.isAdded) {
            return
        }
        // Opens the product list for this live unless one is already added.
        mGoodDialog = LiveGoodDialog.newInstance(mRoomLiveId, true)
            .setShowBottom(true)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    // 推流中屏蔽返回键
    override fun onBackPressed() {

    }

    /**
     * The tool sheet builds its labels when convertView runs. Each action dismisses the sheet
     * after acting, so the next open shows fresh state.
     */
    private fun showAllToolDialog() {
        val dialog = mAllToolDialog
        if (dialog != null && dialog.isAdded) {
            return
        }
        val tempListenerDialog = ListenerDialog()
        tempListenerDialog.setLayoutId(R.layout.dialog_live_push_tool)
        tempListenerDialog.listener = object : ConvertViewItem() {
                override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                    // The label depends on the push state at build time: pushing shows the pause
                    // entry, anything else shows the continue entry.
                    holder?.findView<TextView>(R.id.tv_zanting)?.apply {
                        if (mLivePusher?.isPushing() == 1) {
                            text = "暂停直播"
                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                ContextCompat.getDrawable(
                                    this@LivePushActivity,
                                    R.drawable.ic_live_second_zanting
                                ),
                                null,
                                null
                            )
                        } else {
                            text = "继续直播"
                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                ContextCompat.getDrawable(
                                    this@LivePushActivity,
                                    R.drawable.ic_live_second_jixu
                                ),
                                null,
                                null
                            )
                        }
                    }

                    // The label shows the action the tap will perform: with the microphone enabled
                    // it shows the close icon and text.
                    holder?.findView<TextView>(R.id.tv_jinmai)?.let {
                        if (mMicEnable) {
                            it.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                ContextCompat.getDrawable(
                                    this@LivePushActivity,
                                    R.drawable.ic_live_tool_mic_close
                                ),
                                null,
                                null
                            )
                            it.text = "闭麦"
                        } else {
                            it.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                ContextCompat.getDrawable(
                                    this@LivePushActivity,
                                    R.drawable.ic_live_tool_mic_open
                                ),
                                null,
                                null
                            )
                            it.text = "开麦"
                        }
                    }

                    holder?.setClickListener(R.id.view_out) {
                        dialog?.dismiss()
                    }

                    // 取消按钮
                    holder?.setClickListener(R.id.tv_cancel) {
                        dialog?.dismiss()
                    }

                    // Dismisses the sheet first, then opens the product dialog; that dialog's own
                    // isAdded guard still applies.
                    holder?.setClickListener(R.id.tv_shangpin) {
                        dialog?.dismiss()
                        showLiveDescribeDialog()
                    }

                    // Does the same as the flip button but without the isPushing check.
                    holder?.setClickListener(R.id.tv_fanzhuan) {
                        mIsFrontCamera = !mIsFrontCamera
                        mLivePusher?.startCamera(mIsFrontCamera)
                        Setting.isFrontCamera = mIsFrontCamera
                        dialog?.dismiss()
                    }

                    holder?.setClickListener(R.id.tv_fenxiang) {
                        dialog?.dismiss()
                        shareLive()
                    }

                    // Calls the pusher to match the current state before flipping mMicEnable.
                    // startPush later reads that flag to decide between startMicrophone and
                    // stopMicrophone.
                    holder?.setClickListener(R.id.tv_jinmai) {
                        if (mMicEnable) {
                            mLivePusher?.stopMicrophone()
                            ToastUtils.showToast(this@LivePushActivity, "关闭麦克风")
                        } else {
                            mLivePusher?.startMicrophone()
                            ToastUtils.showToast(this@LivePushActivity, "打开麦克风")
                        }
                        mMicEnable = !mMicEnable
                        dialog?.dismiss()
                    }

                    // Opens the advance-notice dialog each time without keeping a reference.
                    holder?.setClickListener(R.id.tv_yugao) {
                        LiveAdvanceDialog.newInstance()
                            .setShowBottom(true)
                            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                            .show(supportFragmentManager)
                        dialog?.dismiss()
                    }

                    // This entry and the next two all open the same confirm dialog, where the
                    // actual choice is made.
                    holder?.setClickListener(R.id.tv_zanting) {
                        showSecondConfirmDialog()
                        dialog?.dismiss()
                    }

                    holder?.setClickListener(R.id.tv_zanli) {
                        showSecondConfirmDialog()
                        dialog?.dismiss()
                    }

                    holder?.setClickListener(R.id.tv_end) {
                        showSecondConfirmDialog()
                        dialog?.dismiss()
                    }

                    // Flips the preview mirror and the encoded mirror together. For example,
                    // enabled goes to Disable and false, and the next tap goes back to Enable and
                    // true.
                    holder?.setClickListener(R.id.tv_mirror) {
                        if (mMirrorEnable) {
                            mMirrorFlag = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable
                            mLivePusher?.setRenderMirror(mMirrorFlag)
                            mLivePusher?.setEncoderMirror(false)
                            ToastUtils.showToast(this@LivePushActivity, "关闭镜像")
                        } else {
                            mMirrorFlag = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable
                            mLivePusher?.setRenderMirror(mMirrorFlag)
                            mLivePusher?.setEncoderMirror(true)
                            ToastUtils.showToast(this@LivePushActivity, "开启镜像")
                        }
                        mMirrorEnable = !mMirrorEnable
                        dialog?.dismiss()
                    }

                }
            }
        this.mAllToolDialog =
            tempListenerDialog.setShowBottom(true).setDimAmount(0f)
                .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                .show(supportFragmentManager)
    }

    /**
     * Shows the confirm dialog with no stored reference or isAdded guard. Its first button pauses
     * when isPushing returns 1 and resumes otherwise.
     */
    private fun showSecondConfirmDialog() {

        val tempListenerDialog = ListenerDialog()
        tempListenerDialog.setLayoutId(R.layout.dialog_live_second_confirm)
        tempListenerDialog.listener = object : ConvertViewItem() {
                override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                    holder?.findView<TextView>(R.id.btn_zanting)?.apply {
                        if (mLivePusher?.isPushing() == 1) {
                            text = "暂停直播"
                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                ContextCompat.getDrawable(
                                    this@LivePushActivity,
                                    R.drawable.ic_live_second_zanting
                                ),
                                null,
                                null
                            )
                        } else {
                            text = "继续直播"
                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                ContextCompat.getDrawable(
                                    this@LivePushActivity,
                                    R.drawable.ic_live_second_jixu
                                ),
                                null,
                                null
                            )
                        }
                    }
                    holder?.setClickListener(R.id.btn_cancel) {
                        dialog?.dismiss()
                    }
                    holder?.setClickListener(R.id.view_out) {
                        dialog?.dismiss()
                    }
                    // While pushing, this button pauses. Otherwise it resumes: with no signature
                    // it goes through reGenerateUserSign and the login chain, and with a signature
                    // it restarts directly.
                    holder?.setClickListener(R.id.btn_zanting) {
                        if (mLivePusher?.isPushing() == 1) {
                            zantingLive()
                        } else {
                            if (mUserSign.isEmpty()) {
                                mViewModel.reGenerateUserSign()
                            } else {
                                jixuLive()
                            }
                        }
                        dialog?.dismiss()
                    }
                    // Stops local capture and closes this screen.
                    holder?.setClickListener(R.id.btn_zanli) {
                        zanliLive()
                        dialog?.dismiss()
                    }
                    // The dialog is not dismissed here. The activity finishes when stopLiveResult
                    // or stopLiveErrorResult arrives.
                    holder?.setClickListener(R.id.btn_jieshu) {
                        stopLive()
                    }
                }
            }
        tempListenerDialog.setShowBottom(true)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    /**
     * Elapsed push time in seconds. stopTimer does not reset it, so after a pause and resume the
     * clock continues from where it stopped.
     */
    var mPushTime: Long = 0L

    /**
     * Cancels the ticker and clears the handle, so the next startTimer starts a new job.
     */
    private fun stopTimer() {
        launch?.cancel()
        launch = null
    }

    private var launch: Job? = null

    /**
     * Cancels any active ticker first so only one job increments mPushTime. The job then adds one
     * each second and writes HH:MM:SS on the main thread. For example, 3725 s shows 01:02:05.
     */
    private fun startTimer() {
        launch?.let {
            if (it.isActive) {
                it.cancel()
                launch = null
            }
        }
        // The job runs in GlobalScope and is not tied to the activity lifecycle, so onDestroy
        // cancels it through this handle.
        launch = GlobalScope.launch {
            while (true) {
                delay(1000)
                mPushTime++
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_push_time).text =
                        DecimalFormat("00").format(mPushTime / 3600) +
                                ":" + DecimalFormat("00").format(mPushTime % 3600 / 60) +
                                ":" + DecimalFormat("00").format(mPushTime % 60)
                }
            }
        }
    }

    /**
     * Does nothing without a network connection. The room-detail result requested here is what
     * hides the reconnect panel and cancels the end countdown.
     */
    private fun jixuLive() {
        if (NetworkUtil.hasNetWorkConnection(this)) {
            startPush()
            getRoomDetail()
            getRoomDetail()
        }
    }

    /**
     * Stops the camera, push and microphone and closes the screen without calling destroyRoom or
     * stopLive, so the server-side live is left as it is.
     */
    private fun zanliLive() {
        mLivePusher?.stopCamera()
        mLivePusher?.stopPush()
        mLivePusher?.stopMicrophone()
        finish()
    }

    /**
     * Stops local capture and the elapsed-time ticker, then shows a 10-minute countdown whose
     * onFinish calls stopLive. The push observer also calls this method when the connection drops.
     */
    private fun zantingLive() {
        mLivePusher?.stopCamera()
        mLivePusher?.stopPush()
        mLivePusher?.stopMicrophone()
        stopTimer()
        startLiveEndTime(10 * 60 * 1000L)
    }

    /**
     * Stops local capture, then asks the view model to destroy the IM room and stop the live.
     * Navigation depends entirely on the stopLiveResult and stopLiveErrorResult observers.
     */
    fun stopLive() {
        mLivePusher?.stopCamera()
        mLivePusher?.stopPush()
        mLivePusher?.stopMicrophone()

        mViewModel.destroyRoom(mName)

        mViewModel.stopLive(HashMap<String, Any>().apply {
            put("liveId", mRoomLiveId)
        })
    }

    /// 结束直播倒计时
    private fun startLiveEndTime(endTime: Long) {
        // Shows the reconnect panel and replaces any earlier countdown, so repeated pauses never
        // leave two timers running.
        findViewById<LinearLayout>(R.id.container_reconnect_play).visibility = View.VISIBLE
        mEndTimeCountDownTimer?.cancel()
        // Ticks once per second and writes mm:ss into tv_time_end.
        mEndTimeCountDownTimer = object : CountDownTimer(endTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                //倒计时剩余时间
                val day: Long = 86400000L
                val hour = 3600000L
                val minute = 60000L
                val second = 1000L
                //加100毫秒
                var millis: Long = millisUntilFinished + 100
                // The extra 100 ms counts a tick arriving a few milliseconds short of a whole
                // second as that second. For example, 59995 becomes 60095, which shows 01:00
                // rather than 00:59.
                var dayI = (millis / day).toInt()
                millis -= day * dayI
                var hourI = (millis / hour).toInt()
                millis -= hour * hourI
                var minuteI = (millis / minute).toInt()
                millis -= minute * minuteI
                var secondI = (millis / second).toInt()
                // Only minutes and seconds are shown, because days and hours were subtracted
                // first. A remaining time of 1 h 5 min 3 s would display 05:03.
                val timer = String.format("%02d", minuteI) + ":" + String.format("%02d", secondI)
                findViewById<TextView>(R.id.tv_time_end).text = timer
            }

            // When the countdown runs out, the live is ended.
            override fun onFinish() {
                stopLive()
            }
        }.start()
    }

    /**
     * Its result feeds setupDescribe through liveDescribeGoodResult.
     */
    private fun getDescribeGood() {
        mViewModel.getDescribeGood(HashMap<String, Any>().apply {
            put("liveId", mRoomLiveId)
        })
    }

    /**
     * Its result goes to the room-detail observer, which updates the labels and cancels any end
     * countdown.
     */
    private fun getRoomDetail() {
        mViewModel.getLiveRoomDetail(HashMap<String, Any>().apply {
            put("liveId", mRoomLiveId)
        })
    }

    /**
     * Its result updates the viewer label through roomNumDetailResult.
     */
    private fun getLookNum() {
        mViewModel.getRoomNumDetail(HashMap<String, Any>().apply {
            put("liveId", mRoomLiveId)
        })
    }

    /**
     * Sends the chat text as a barrage on this live.
     */
    private fun sendMsg(content: String) {
        mViewModel.sendBarrage(content, mRoomLiveId)
    }

    /**
     * A new live hides the reconnect panel and starts the signature and login chain. A resumed
     * live first asks for the end time, which may start the countdown.
     */
    private fun queryStartLive() {

        if (mIsNewLive) {
            findViewById<LinearLayout>(R.id.container_reconnect_play).visibility = View.GONE
            mViewModel.generateUserSign()
        } else {
            mViewModel.queryTimeEnd(mRoomLiveId)
        }

    }

    /**
     * Applies the saved microphone and camera choices before pushing to mRoomPushUrl, then
     * restarts the elapsed-time ticker.
     */
    private fun startPush() {
        if (mMicEnable) {
            mLivePusher?.startMicrophone()
        } else {
            mLivePusher?.stopMicrophone()
        }

        mLivePusher?.startCamera(mIsFrontCamera)
        mLivePusher?.startPush(mRoomPushUrl)
        startTimer()
    }

    /**
     * Sends mRoomLiveId as both liveId and imGroupKey, along with the name, push url, cover and
     * video flag.
     */
    private fun liveGenerateLiveRoom() {
        mViewModel.generateLiveRoom(HashMap<String, Any>().apply {
            put("liveId", mRoomLiveId)
            put("name", mName)
            put("liveUrl", mRoomPushUrl)
            put("imGroupKey", mRoomLiveId)
            put("imageUrl", mCoverPath)
            put("isOpenVideo", mIsOpenVideo)
        })
    }

    /**
     * Creates the pusher in RTMP mode and attaches the status observer. It then applies portrait
     * encoding at the chosen resolution, audio quality and mirror settings, binds the preview
     * view, and starts the camera and microphone for preview before any push begins.
     */
    private fun initPushConfig() {
        mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)

        (mLivePusher as V2TXLivePusherImpl).setObserver(object : V2TXLivePusherObserver() {
            // Reacts to two statuses only: a successful connection shows a toast, and a disconnect
            // pauses through zantingLive, which starts the end countdown.
            override fun onPushStatusUpdate(
                status: V2TXLiveDef.V2TXLivePushStatus?,
                msg: String?,
                extraInfo: Bundle?
            ) {
                super.onPushStatusUpdate(status, msg, extraInfo)
                when (status) {
                    V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess -> {
                        ToastUtils.showToast(this@LivePushActivity, "开始直播")
                    }
                    V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected -> {
                        ToastUtils.showToast(this@LivePushActivity, "直播中断")
                        zantingLive()
                    }
                    else -> {}
                }
            }
            override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
                super.onError(code, msg, extraInfo)

            }

            override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
                super.onWarning(code, msg, extraInfo)

            }
        })

        // The encoder parameters use the resolution from the intent and are forced to portrait.
        val videoResolution =
            V2TXLiveDef.V2TXLiveVideoEncoderParam(mResolutionFlag)

        videoResolution.videoResolutionMode =
            V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait

        mLivePusher?.setVideoQuality(videoResolution)

        mLivePusher?.setAudioQuality(mAudioQuality)

        mLivePusher?.setRenderMirror(mMirrorFlag)

        mLivePusher?.setEncoderMirror(true)

        mLivePusher?.beautyManager?.setBeautyStyle(0)

        // The preview needs this view bound before startCamera renders into it.
        mLivePusher?.setRenderView(findViewById<TXCloudVideoView>(R.id.pusher_tx_cloud_view))

        mLivePusher?.startCamera(mIsFrontCamera)
        mLivePusher?.startMicrophone()
    }

    /**
     * A null result hides the product panel. Otherwise the panel is shown with the product's
     * sequence, cover and price.
     */
    private fun setupDescribe(it: LiveDescribeGoodBean?) {
        if (it == null) {
            findViewById<ShapeConstraintLayout>(R.id.container_describe).visibility = View.GONE
        } else {
            findViewById<ShapeConstraintLayout>(R.id.container_describe).visibility =
                View.VISIBLE
            findViewById<ShapeTextView>(R.id.tv_describe_seq).text = it.liveItemDTO.seq
            // Uses the cover resource path when it exists and CommonUtils.isCoverPathEmpty reports
            // false. Otherwise it uses the first entry of resourceDTOS, or an empty string when
            // that list is empty.
            val url =
                if (it.itemDTO.coverResourceDTO != null && !CommonUtils.isCoverPathEmpty(it.itemDTO)) {
                    it.itemDTO.coverResourceDTO.path
                } else {
                    if (it.itemDTO.resourceDTOS.size > 0) {
                        it.itemDTO.resourceDTOS[0].path
                    } else {
                        ""
                    }
                }
            Glide.with(this).load(url).into(findViewById<RoundImageView>(R.id.iv_describe_cover))
            // Divides retailPrice by 100, formats the result with
            // TextFormat.formatDoubleTwoDecimal and prefixes the ￥ sign.
            findViewById<ShapeTextView>(R.id.tv_describe_price).text =
                CommonUtils.newBuilderOfChar('￥')
                    .append(TextFormat.formatDoubleTwoDecimal(it.itemDTO.retailPrice / 100)).toString()
        }
    }

    /**
     * Fills the resolution, viewer and like labels from the detail, then requests the group's
     * online member count keyed by mRoomLiveId.
     */
    private fun setupStatusView(it: LiveRoomDetailBean?) {
        // The three known resolutions map to their labels; any other value shows the same label as
        // 1280x720.
        findViewById<TextView>(R.id.tv_push_resolution).text = when (mResolutionFlag) {
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540 ->
                "标清"
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720 ->
                "高清"
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080 ->
                "超清"
            else -> "高清"
        }
        findViewById<TextView>(R.id.tv_push_viewer).apply {
            text = "观看"
            append(
                LightSpanString.getLightStringAndColor(
                    it?.liveStatisticsDTO?.viewNumber,
                    Color.parseColor("#FFCF66"),
                    10f
                )
            )
        }
        findViewById<TextView>(R.id.tv_push_like).apply {
            text = "点赞"
            append(
                LightSpanString.getLightStringAndColor(
                    it?.liveStatisticsDTO?.likeNumber,
                    Color.parseColor("#FFCF66"),
                    10f
                )
            )
        }

        IMRoomManager.getInstance().getGroupOnlineMemberCount(mRoomLiveId)
    }

    /**
     * The normal login path passes false; the signature-regeneration path passes true.
     */
    private fun liveRoomLogin(userSign: String, isRetry: Boolean = false) {
        mViewModel.roomLogin(userSign, isRetry)
    }

    private fun roomCreate() {
        mViewModel.roomCreate(mRoomLiveId, mName)
    }

    /**
     * Joins by mImGroupKey from the intent, not by mRoomLiveId.
     */
    private fun roomJoin() {
        mViewModel.joinRoom(mImGroupKey);
    }

    /**
     * Unset string extras become empty strings. The booleans, including isNewLive, isFrontCamera
     * and isOpenVideo, default to true.
     */
    private fun initIntentData() {

        mIsNewLive = intent.getBooleanExtra("isNewLive", true)

        // The cast is non-null, so the launching intent must carry a resolution; start always puts
        // one.
        mResolutionFlag =
            intent.getSerializableExtra("resolution") as V2TXLiveDef.V2TXLiveVideoResolution

        mCoverPath = intent.getStringExtra("coverPath") ?: ""

        mName = intent.getStringExtra("name") ?: ""

        mIsFrontCamera = intent.getBooleanExtra("isFrontCamera", true)
        mRoomPushUrl = intent.getStringExtra("pushUrl") ?: ""
        mRoomLiveId = intent.getStringExtra("liveId") ?: ""
        mImGroupKey = intent.getStringExtra("imGroupKey") ?: ""
        mIsOpenVideo = intent.getBooleanExtra("isOpenVideo", true)

    }

    /**
     * Tears down in order: the ticker, the stop observers, both controls, the countdown and the IM
     * room manager, then local capture. stopPush is called only if the pusher still reports
     * pushing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The ticker writes to views from GlobalScope, so it must not outlive the activity.
        launch?.cancel()

        // These two results are observed with this activity as owner, like the others.
        mViewModel.stopLiveResult.removeObservers(this)
        mViewModel.stopLiveErrorResult.removeObservers(this)
        mGiftControl.onDestroy()
        mBaseNoticeControl.onDestroy()
        mEndTimeCountDownTimer?.cancel()
        mEndTimeCountDownTimer = null
        IMRoomManager.getInstance().destroy()

        mLivePusher?.stopCamera()
        mLivePusher?.stopMicrophone()

        // After a pause or a stopLive the push is already stopped, so this check skips a second
        // stopPush.
        if (mLivePusher?.isPushing() == 1) {
            mLivePusher?.stopPush()
        }
    }

    companion object {
        /**
         * The extra keys set here must match those read in initIntentData. imGroupKey defaults to
         * an empty string when not given.
         */
        @JvmStatic
        fun start(
            context: Context,
            mIsNewLive: Boolean,
            resolution: V2TXLiveDef.V2TXLiveVideoResolution,
            coverPath: String,
            name: String,
            mIsFrontCamera: Boolean,
            pushUrl: String,
            liveId: String,
            imGroupKey: String? = "",
            isOpenVideo: Boolean = true
        ) {
            context.startActivity(
                Intent(context, LivePushActivity::class.java)
                    .putExtra("isNewLive", mIsNewLive)
                    .putExtra("resolution", resolution)
                    .putExtra("coverPath", coverPath)
                    .putExtra("name", name)
                    .putExtra("isFrontCamera", mIsFrontCamera)
                    .putExtra("pushUrl", pushUrl)
                    .putExtra("liveId", liveId)
                    .putExtra("imGroupKey", imGroupKey)
                    .putExtra("isOpenVideo", isOpenVideo)
            )
        }
    }

    override fun viewModelClass(): Class<LivePushViewModel> {
        return LivePushViewModel::class.java
    }

    /**
     * A kick triggers a re-login with isRetry true. The counter allows retries at values 0 through
     * 3, so four in all, and ignores later kicks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(userKickEvent: UserKickEvent) {
        if (mRetryTime > 3) return
        mViewModel.roomLogin(mUserSign, true)
        mRetryTime++
    }

    /**
     * Unsent chat text, carried between ChatSendDialog instances.
     */
    var mChatCache = ""

    /**
     * Overwrites the like label with the total in the message rather than incrementing the
     * displayed value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(likeEvent: LikeEvent) {
        findViewById<TextView>(R.id.tv_push_like).apply {
            text = "点赞"
            append(
                LightSpanString.getLightStringAndColor(
                    likeEvent.fromJson.liveLikeDTO.totalNum,
                    Color.parseColor("#FFCF66"),
                    10f
                )
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(updatePubChatEvent: UpdatePubChatEvent) {
        // Appends each public chat message to the message list.
        findViewById<ChatRecyclerView>(R.id.rv_msg).addMsg(updatePubChatEvent.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(liveGoodBugEvent: LiveGoodBugEvent) {
        // Purchase messages are queued in the notice control.
        mBaseNoticeControl.addNotice(liveGoodBugEvent.fromJson)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(liveGoodCancelEvent: LiveGoodCancelEvent) {
        // A cancelled product hides the description panel.
        findViewById<ShapeConstraintLayout>(R.id.container_describe).visibility =
            View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(liveGoodChangeEvent: LiveGoodChangeEvent) {
        // Hides the panel and refetches it. The new result shows the panel again through
        // setupDescribe, or keeps it hidden if the result is null.
        findViewById<ShapeConstraintLayout>(R.id.container_describe).visibility =
            View.GONE
        getDescribeGood()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(sendGiftEvent: SendGiftEvent) {
        // Every gift goes to the reward layout. Gift ids "5" and "6" additionally play the paoche
        // and huojian SVGA animations.
        mGiftControl.sendGift(sendGiftEvent.fromJson)
        if (sendGiftEvent.fromJson.liveGiftDTO?.liveGiftId == 5.toString()) {
            svgaUtils?.startAnimator("paoche")
        }
        if (sendGiftEvent.fromJson.liveGiftDTO?.liveGiftId == 6.toString()) {
            svgaUtils?.startAnimator("huojian")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(userEnterEvent: UserEnterEvent) {
        // Entry messages are wrapped as LiveGoodBuyJson with "-1" and the entering user, so they
        // appear through the same notice control as purchases.
        mBaseNoticeControl.addNotice(LiveGoodBuyJson("-1",userEnterEvent.fromJson.userDTO))
    }
}
