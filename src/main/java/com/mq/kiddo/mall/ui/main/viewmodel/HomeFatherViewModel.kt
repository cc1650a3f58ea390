package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.PopupWindowBean
import com.mq.kiddo.mall.ui.main.bean.QueryPageNewBody
import com.mq.kiddo.mall.ui.main.bean.VersionBean
import com.mq.kiddo.mall.ui.main.bean.VideoBean
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.ui.message.repository.MsgCenterRepo
import com.mq.kiddo.mall.utils.Setting
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFatherViewModel : BaseViewModel() {
    val userRepo by lazy { UserRepo() }
    val repo by lazy { HomeRepo() }
    private val msgRepo by lazy { MsgCenterRepo() }
    // QueryReleasePageById数据
    val key = MutableLiveData<PageGeneralBean>()

    // QueryReleasePageById接口错误
    val keyError = MutableLiveData<String>()

    val home = MutableLiveData<ApiResult<HomeConfig>>()

    val homeNew = MutableLiveData<HomeConfig>()

    val playVideo = MutableLiveData<VideoBean>()

    val fillInAddressActivityAbility = MutableLiveData<Boolean>()

    val versionResult = MutableLiveData<VersionBean>()

    val homeFlowConfig = MutableLiveData<HomeFlowBean>()

    val homeToTurnTable = MutableLiveData<Boolean>()

    val popupWindowList = MutableLiveData<List<PopupWindowBean>>()

    val queryNewResult = MutableLiveData<Any>()

    //获取全部待读取数量
    val allWaitReadNumResult = MutableLiveData<Int>()
    // 检查弹窗活动资格
    fun checkPopupWindow() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                checkPopupWindowCall(this)
            }
            var flag = result.code == 200 && result.data != null && result.data!!
            fillInAddressActivityAbility.value = flag
        }
    }

    //查询顶部入口配置
    fun homeConfig(key: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeConfigCall(key, this)
            }
            home.value = result
        }
    }

    fun homeFlowConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeFlowConfigCall(this)
            }
            when (result.code) {
                200 -> {
                    homeFlowConfig.value = result.data
                }
            }
        }
    }

    fun memberInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                memberInfoCall(this)
            }
            when (result.code) {
                200 -> {
                    if (result.data != null) {
                        var info = Setting.userInfo
                        info.nextGradeConsumeThreshold = result.data!!.nextGradeConsumeThreshold
                        info.gradeCode = result.data!!.gradeCode
                        info.gradeName = result.data!!.gradeName
                        info.extension = result.data!!.extension
                        info.discount = result.data!!.discount
                        Setting.userInfo = info
                    }
                }
            }
        }
    }

    //查询用户的待读取消息数量
    fun queryAllWaitReadNumMsg(){
        launch({
            val result = msgRepo.queryAllWaitReadNumByUserId()
            if(result.code==200&&result.success){
                allWaitReadNumResult.value = result.data!!
            }
        })
    }

    /**
     * 弹窗策略点击回执
     */
    fun popUpWindowCallBack(hashMap: HashMap<String, Any>) {
        launch({
            repo.popupWindowCallBack(hashMap)
        })
    }

    fun queryPageNewData(queryPageNewBody: QueryPageNewBody) {
        launch(
            {
                queryPageNewDataRequest(queryPageNewBody)
            },{e->
                if(e is ApiException){
                    if(e.code == 7777){
                        queryNewResult.value = "error"
                    }
                }
            },
        )
    }

    fun queryReleasePageById(id: String) {
        launch(
            {
                queryReleasePageByIdRequest(id)
            },
            {
                keyError.value = "error"
            })
    }

    fun videoConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                videoConfigApiCall(this)
            }
            when (result.code) {
                200 -> {
                    playVideo.value = result.data
                }
            }
        }
    }

    fun versionConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                versionConfigApiCall(this)
            }
            when (result.code) {
                200 -> {
                    versionResult.value = result.data
                }
            }
        }
    }

    fun turnTableConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                turnTableConfigApiCall(this)
            }
            when (result.code) {
                200 -> {
                    homeToTurnTable.value = result.data
                }
            }
        }
    }

    fun userInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                userInfoApiCall(this)
            }
            when (result.code) {
                200 -> {
                    if (result.data != null) {
                        var info = Setting.userInfo
                        info.userId = result.data!!.userId
                        info.headPicUrl = result.data!!.headPicUrl
                        info.nickName = result.data!!.nickName
                        info.gender = result.data!!.gender
                        info.birthday = result.data!!.birthday
                        info.personalProfile = result.data!!.personalProfile
                        info.weChatNickName = result.data!!.weChatNickName
                        info.mobile = result.data!!.mobile
                        info.mobileCode = result.data!!.mobileCode
                        info.qiYuVipLevel = result.data!!.qiYuVipLevel
                        Setting.userInfo = info
                    }
                }
            }
        }
    }


    fun userInvitation() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                userInvitationApiCall(this)
            }
            when (result.code) {
                200 -> {
                    if (result.data != null) {
                        var info = Setting.userInfo
                        info.invitationCode = result.data!!
                        Setting.userInfo = info
                    }
                }
            }
        }
    }


}
