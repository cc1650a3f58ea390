/*
 * Wraps the message-center calls of MsgCenterRepo in launch blocks and puts each response's
 * responseData into a LiveData that the screens observe; switchPush stores nothing.
 */
package com.mq.kiddo.mall.ui.message.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.ui.message.bean.MsgCenterBean
import com.mq.kiddo.mall.ui.message.bean.MsgListBean
import com.mq.kiddo.mall.ui.message.bean.PushSwitchBean
import com.mq.kiddo.mall.ui.message.repository.MsgCenterRepo

class MessageCenterViewModel : BaseViewModel() {

    private val repo: MsgCenterRepo by lazy { MsgCenterRepo() }

    val msgTypeResult = MutableLiveData<ArrayList<MsgCenterBean>?>()
    val msgListResult = MutableLiveData<ArrayList<MsgListBean>?>()
    val pushSwitchResult = MutableLiveData<PushSwitchBean?>()

    /**
     * 各类消息的最新一条与未读数
     */
    fun queryMessageTypeList() {
        launch({
            // An empty map is sent as the parameters.
            msgTypeResult.value = repo.queryMessageTypeListByUserId(HashMap()).responseData()
        })
    }

    /**
     * 某类消息列表，先清掉该类未读数
     */
    fun queryMessageList(type: String, currentPage: Int) {
        launch({
            // Runs before the list query in the same block, so the list is fetched only after the
            // clear call has returned.
            repo.cleanWaitReadNum(hashMapOf("type" to type))
            // Fixed page size of 20; currentPage comes from the caller, and the message center
            // passes 1.
            msgListResult.value = repo.queryMessageListByUserId(
                hashMapOf("type" to type, "currentPage" to currentPage, "pageSize" to 20)
            ).responseData()
        })
    }

    fun queryPushSwitch() {
        launch({
            pushSwitchResult.value = repo.queryPushSwitch().responseData()
        })
    }

    fun switchPush(params: HashMap<String, Any>) {
        launch({
            repo.switchPush(params).responseData()
        })
    }
}
