/*
 * Backs the streamer's live screen by wrapping live-room API calls and IM room operations, and
 * publishing their results through LiveData fields that the screen observes. Network requests run
 * inside BaseViewModel's launch blocks and post the unwrapped response to a matching LiveData. IM
 * calls go through the IMRoomManager singleton, and their callbacks post results or show toasts.
 * The signature returned by generateUserSign or reGenerateUserSign is the value that roomLogin and
 * reRoomLogin take, and both return early when it is empty. Barrages are built locally and sent
 * through one ChatManage instance held by this ViewModel.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.LiveDescribeGoodBean
import com.mq.kiddo.mall.live.bean.LiveRoomDetailBean
import com.mq.kiddo.mall.live.im.ChatManage
import com.mq.kiddo.mall.live.im.CommonCallback
import com.mq.kiddo.mall.live.im.IMRoomManager
import com.mq.kiddo.mall.live.im.TUIBarrageModel
import com.mq.kiddo.mall.live.im.msg.BaseData
import com.mq.kiddo.mall.live.im.msg.messagejson.ChatBody
import com.mq.kiddo.mall.live.im.msg.messagejson.ChatData
import com.mq.kiddo.mall.live.im.msg.messagejson.UserDTO
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.utils.GsonUtil
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.delay

class LivePushViewModel : BaseViewModel() {
    val liveDescribeGoodResult: MutableLiveData<LiveDescribeGoodBean> = MutableLiveData<LiveDescribeGoodBean>()

    fun getDescribeGood(hashMap: HashMap<String, Any>) {
        launch {
            val data = RetrofitHelper.liveApi.queryDescribeItem(hashMap)
            liveDescribeGoodResult.postValue(data.responseData())
        }
    }

    private val mChatManage = ChatManage()

    fun stopLive(params: HashMap<String, Any>) {
        // The second block passed to launch posts the current time in milliseconds. A fresh value
        // on each failure lets observers tell repeated errors apart.
        launch({
            val data = RetrofitHelper.liveApi.stopLive(params)
            stopLiveResult.postValue(data.responseData())
        }, {
            stopLiveErrorResult.postValue(System.currentTimeMillis())
        })
    }

    /**
     * Success and failure are published on separate LiveData fields, so an observer can react to
     * each one independently.
     */
    val stopLiveResult: MutableLiveData<Any> = MutableLiveData<Any>()
    val stopLiveErrorResult: MutableLiveData<Any> = MutableLiveData<Any>()
    fun imPortraitSet() {
        launch {
            RetrofitHelper.liveApi.imPortraitSet()
        }
    }

    /**
     * liveRoomDetailResult, roomNumDetailResult, liveRoomEndTimeResult and getLiveStatusResult are
     * all filled from the same queryByLiveId request. Keeping them separate lets each observer
     * know which purpose a response was fetched for.
     */
    val liveRoomDetailResult: MutableLiveData<LiveRoomDetailBean> = MutableLiveData<LiveRoomDetailBean>()

    val roomNumDetailResult: MutableLiveData<LiveRoomDetailBean> = MutableLiveData<LiveRoomDetailBean>()

    val liveRoomEndTimeResult: MutableLiveData<LiveRoomDetailBean> = MutableLiveData<LiveRoomDetailBean>()

    val getLiveStatusResult: MutableLiveData<LiveRoomDetailBean> = MutableLiveData<LiveRoomDetailBean>()

    val generateLiveRoomResult: MutableLiveData<Any> = MutableLiveData<Any>()


    val userSigResult: MutableLiveData<String> = MutableLiveData<String>()

    /**
     * This is kept apart from userSigResult so that a re-fetched signature can be handled
     * differently from the first one.
     */
    val reUserSigResult: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * Carries the reconnect flag that was passed to roomLogin, not a success flag. A value is
     * posted only when login succeeds.
     */
    val roomLoginResult: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * 刷新直播间状态
     */
    fun getLiveStatus(hashMap: HashMap<String, Any>) {
        launch {
            val data = RetrofitHelper.liveApi.queryByLiveId(hashMap)
            getLiveStatusResult.postValue(data.responseData())
        }
    }

    /**
     * 获取直播间人数信息
     */
    fun getRoomNumDetail(hashMap: HashMap<String, Any>) {
        launch {
            // Poll once a minute
            while (true) {
                // Each pass sends the same map again. Calling this method twice starts two
                // independent loops. A loop ends only if its coroutine is cancelled or a request
                // throws.
                val data = RetrofitHelper.liveApi.queryByLiveId(hashMap).responseData()
                roomNumDetailResult.postValue(data)
                // 60 * 1000 = 60000 ms between requests.
                delay(60 * 1000)
            }
        }
    }

    fun generateLiveRoom(params: HashMap<String, Any>) {
        launch {
            val data = RetrofitHelper.liveApi.generateLiveRoom(params)
            generateLiveRoomResult.postValue(data.responseData())
        }
    }

    /**
     * 获取详情
     */
    fun getLiveRoomDetail(hashMap: HashMap<String, Any>) {
        launch {
            val data = RetrofitHelper.liveApi.queryByLiveId(hashMap)
            liveRoomDetailResult.postValue(data.responseData())
        }
    }

    fun generateUserSign() {
        launch {
            val data = RetrofitHelper.liveApi.getUserSig()
            userSigResult.postValue(data.responseData())
        }
    }

    /**
     * 重新生成签名
     */
    fun reGenerateUserSign() {
        launch {
            val data = RetrofitHelper.liveApi.getUserSig()
            reUserSigResult.postValue(data.responseData())
        }
    }

    /**
     * 房间登陆
     */
    fun roomLogin(mUserSign: String, reconnect: Boolean) {
        // With an empty signature no login is attempted and nothing is posted.
        if (mUserSign.isEmpty()) return
        IMRoomManager.getInstance()
            .loginRoom(Setting.userInfo.userId, mUserSign, object : CommonCallback {
                override fun onCallback(code: Int, message: String?) {
                    // A code of 0 counts as success. Otherwise, when reconnect is true the
                    // create-group failure text is shown, and when it is false the join-group
                    // failure text is shown.
                    if (code == 0) roomLoginResult.postValue(reconnect)
                    else ToastUtil.showShortToast(if (reconnect) "创建群组失败" else "加入群组失败")
                }

            })
    }

    /**
     * 房间断开重连
     */
    fun reRoomLogin(mUserSign: String) {
        if (mUserSign.isEmpty()) return
        IMRoomManager.getInstance()
            .loginRoom(Setting.userInfo.userId, mUserSign, object : CommonCallback {

                override fun onCallback(code: Int, message: String?) {

                }

            })
    }


    val roomCreateResult: MutableLiveData<Any> = MutableLiveData<Any>()
    val roomJoinResult: MutableLiveData<Any> = MutableLiveData<Any>()

    /**
     * 创建房间
     */
    fun roomCreate(mRoomLiveId: String, mName: String) {
        IMRoomManager.getInstance().createRoom(
            mRoomLiveId,
            mName,
            "",
            object : CommonCallback {
                override fun onCallback(code: Int, message: String?) {
                    // The message is posted whatever the code is, with null becoming an empty
                    // string. Observers therefore get a value on both success and failure, and
                    // cannot tell the two apart from the posted value alone.
                    roomCreateResult.postValue(message ?: "")
                }

            })
    }

    /**
     * 删除房间
     */
    fun destroyRoom(mName: String) {
        // No callback is passed, so nothing is posted when this finishes.
        IMRoomManager.getInstance().destroyRoom(mName, null)
    }

    fun joinRoom(mImGroupKey: String) {
        IMRoomManager.getInstance().joinRoom(mImGroupKey, "", object : CommonCallback {
            override fun onCallback(code: Int, message: String?) {
                // Like roomCreate, this posts the message for any code, with null turned into an
                // empty string.
                roomJoinResult.postValue(message ?: "")
            }
        })
    }


    /**
     * 房间发送弹幕
     */
    fun sendBarrage(content: String, mRoomLiveId: String) {
        // Empty text is dropped before any model is built.
        if (content.isEmpty()) return
        val model = createBarrageModel(content)
        mChatManage.sendBarrage(model, mRoomLiveId)
    }


    /**
     * 发送礼物
     */
    fun sendGift(params: HashMap<String, Any>) {
        launch {
            val data = RetrofitHelper.liveApi.sendGift(params)
        }
    }

    fun queryTimeEnd(mRoomLiveId: String) {
        launch {
            // Only liveId is sent, unlike the other queryByLiveId callers, which take a map from
            // the caller.
            val params = HashMap<String, Any>().also {
                it["liveId"] = mRoomLiveId
            }
            liveRoomEndTimeResult.postValue(RetrofitHelper.liveApi.queryByLiveId(params).responseData())
        }
    }

    /**
     * 创建弹幕数据
     */
    private fun createBarrageModel(content: String): TUIBarrageModel {
        // The sender's id, name and avatar travel as extInfo alongside the JSON body.
        val extraMap = HashMap<String, String>()
        extraMap["userId"] = Setting.userInfo.userId
        extraMap["userName"] = Setting.userInfo.nickName
        extraMap["userAvatar"] = Setting.userInfo.headPicUrl
        val data = ChatData(
            content,
            UserDTO(
                Setting.userInfo.headPicUrl,
                Setting.userInfo.userId,
                Setting.userInfo.nickName,
                Setting.userInfo.gradeName,
                Setting.userInfo.gradeCode
            )
        )
        data.userDTO.nickName = Setting.userInfo.nickName
        // The ChatBody is serialized to JSON, then parsed back as BaseData to pull out its data
        // element. As a result, the model carries both the raw JSON string and the parsed element
        // built from the same text.
        val message = GsonUtil.toJson(ChatBody(12, data))
        val baseData = GsonUtil.fromJson(message, BaseData::class.java)
        val model = TUIBarrageModel().also {
            it.jsonElement = baseData.data
            it.message = message
            it.extInfo = extraMap
        }
        return model
    }

}
