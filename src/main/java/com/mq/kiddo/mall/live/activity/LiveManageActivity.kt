/*
 * Serves as the anchor's live management home. It shows the user's avatar and nickname, connects
 * the Tencent IM SDK, and routes buttons to the history, goods, source and advance screens. The
 * start button asks the view model for the live state, and startLiveResult then chooses between
 * push setup and resuming an existing broadcast. initView adds the IM listener through initIm, and
 * onDestroy removes it and uninitializes the SDK, so the two steps pair up over the activity's
 * life.
 */
package com.mq.kiddo.mall.live.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.event.UserKickEvent
import com.mq.kiddo.mall.live.viewmodel.LiveManageViewModel
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.tencent.imsdk.v2.V2TIMLogListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMUserStatus

// Tencent IM SDKAppID
private const val SDK_APP_ID = 0

class LiveManageActivity : BaseViewModelActivity<LiveManageViewModel>() {

    /**
     * Kept as a field so onDestroy removes the same instance. initIm assigns it, and initView
     * calls initIm before onDestroy can run.
     */
    private lateinit var sdkListener:V2TIMSDKListener
    private fun initIm() {
        val config = V2TIMSDKConfig()
        config.setLogLevel(3)

        config.setLogListener(object : V2TIMLogListener() {
            override fun onLog(logLevel: Int, logContent: String?) {
                super.onLog(logLevel, logContent)

            }
        })
        // Only the kicked-offline callback does work of its own; the other callbacks just defer to
        // the base listener.
        sdkListener = object : V2TIMSDKListener() {
            override fun onConnectFailed(code: Int, error: String) {
                super.onConnectFailed(code, error)

            }

            override fun onConnectSuccess() {
                super.onConnectSuccess()
            }

            override fun onConnecting() {
                super.onConnecting()
            }

            override fun onKickedOffline() {
                super.onKickedOffline()
                // Posts UserKickEvent on the event bus so subscribers elsewhere can react to this
                // session being taken offline.
                EventBusUtil.post(UserKickEvent())
            }

            override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
                super.onSelfInfoUpdated(info)
            }

            override fun onUserSigExpired() {
                super.onUserSigExpired()
            }

            override fun onUserStatusChanged(userStatusList: MutableList<V2TIMUserStatus>?) {
                super.onUserStatusChanged(userStatusList)
            }
        }
        // Registered before initSDK, so the listener is in place for callbacks raised during
        // initialization.
        V2TIMManager.getInstance().addIMSDKListener(sdkListener)
        V2TIMManager.getInstance().initSDK(this, SDK_APP_ID, config)
    }
    override fun layoutRes(): Int {
        return R.layout.activity_live_manage
    }

    override fun viewModelClass(): Class<LiveManageViewModel> {
        return LiveManageViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("直播管理")
        initIm()
        Glide.with(this).load(Setting.userInfo.headPicUrl).centerCrop()
            .into(findViewById<ImageView>(R.id.iv_avatar_live_manage))
        findViewById<TextView>(R.id.tv_nick_live_manage).text = Setting.userInfo.nickName
        mViewModel.startLiveResult.observe(this, {
            // A status of "2" or "4" resumes the returned live directly with the saved resolution
            // and camera settings. Any other status opens LivePushConfigActivity. A null result
            // also opens it, since its null status differs from both values.
            if(it?.status !="2" && it?.status != "4"){
                startActivity(Intent(this, LivePushConfigActivity::class.java))
            }else{
                // This branch runs only when a status matched, so it is non-null here.
                LivePushActivity.start(this,false, Setting.resolutionFlag,
                it!!.imageUrl,it.name,Setting.isFrontCamera,it.liveUrl,it.liveId,it.imGroupKey)
            }
        })
        findViewById<TextView>(R.id.btn_start_play).clickWithTrigger {
            mViewModel.queryStartLive()
        }
        findViewById<TextView>(R.id.btn_his).clickWithTrigger {
            startActivity(Intent(this,AnchorHistoryActivity::class.java))
        }
        findViewById<TextView>(R.id.btn_go_good).clickWithTrigger {
            startActivity(Intent(this,MyGoodActivity::class.java))
        }
        findViewById<TextView>(R.id.btn_source).clickWithTrigger {
            startActivity(Intent(this,SourceActivity::class.java))
        }
        findViewById<TextView>(R.id.btn_advance).clickWithTrigger {
            startActivity(Intent(this,LiveAdvanceActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reverses initIm: removes the listener, then uninitializes the SDK.
        V2TIMManager.getInstance().removeIMSDKListener(sdkListener)
        V2TIMManager.getInstance().unInitSDK()
    }
}
