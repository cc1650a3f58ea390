package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.LiveManageConfig
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.entity.SwitchEntity
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.login.repository.LoginRepo
import com.mq.kiddo.mall.ui.main.bean.MineMenuListBean
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.ui.message.repository.MsgCenterRepo
import com.mq.kiddo.mall.ui.mine.repository.MineRepo
import com.mq.kiddo.mall.ui.mine.repository.MineToolsRepo
import com.mq.kiddo.mall.ui.mine.repository.OrderStateCount
import com.mq.kiddo.mall.ui.mine.repository.UserAccountEntity
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * Backs the "mine" screen. Each request publishes into its own LiveData, and most failures leave
 * the previous value unchanged.
 */
class MineViewModel : BaseViewModel() {
    private val userRepo by lazy {
        UserRepo()
    }
    private val loginRepo by lazy {
        LoginRepo()
    }
    private val goodsRepo by lazy {
        GoodsDetailRepo()
    }
    private val homeRepo by lazy {
        HomeRepo()
    }
    private val msgRepo by lazy {
        MsgCenterRepo()
    }
    val bindWechatResult = MutableLiveData<Boolean>()
    fun bindWechat(code: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                loginRepo.bindWechat(code)
            }
            if (result.code == 200) {
                // Only an explicit false means "not bound": a 200 with null data publishes true,
                // and false data publishes false.
                bindWechatResult.value = result.data != false
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }
    val unbindWechatResult = MutableLiveData<Boolean>()
    fun unbindWechat() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                loginRepo.unbindWechat()
            }
            if (result.code == 200) {
                // A 200 with null data publishes false here, the opposite of the null handling in
                // bindWechat.
                bindWechatResult.value = result.data?:false
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }
    private val repo by lazy {
        MineRepo()
    }
    val sksToken: MutableLiveData<QuerySksTokenBean> = MutableLiveData()
    var userInfo: MutableLiveData<UserEntity> = MutableLiveData()
    var orderStatusCount: MutableLiveData<OrderStateCount> = MutableLiveData()
    var logoutData: MutableLiveData<ApiResult<Any>> = MutableLiveData()
    val genderResult = MutableLiveData<String>()
    val birthResult = MutableLiveData<String>()
    val avatarResult = MutableLiveData<String>()
    val favoriteResult = MutableLiveData<ArrayList<GoodsEntity>>()
    val goodsFavor = MutableLiveData<Boolean>()
    val userMemberInfo = MutableLiveData<UserEntity>()
    val allWaitReadNumResult = MutableLiveData<Int>()
    val couponFlag = MutableLiveData<Boolean>()
    /**
     * A second UserRepo instance, separate from userRepo. Both are created on first use.
     */
    val couponRepo by lazy {
        UserRepo()
    }
    val myCouponListResult = MutableLiveData<ArrayList<MyCouponListBean>?>()
    val shareInfo = MutableLiveData<ShareInfoEntity>()
    val superGroupConfig = MutableLiveData<SwitchEntity>()
    /**
     * Publishes only on code 200. Otherwise observers keep the previous value and get no error.
     */
    fun superGroupConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeRepo.superGroupConfig()
            }
            if (result.code == 200) {
                superGroupConfig.value = result.data
            }
        }
    }

    val mineToolsConfig = MutableLiveData<MineToolsRepo>()
    val userAccountEntity = MutableLiveData<UserAccountEntity>()
    val menuRepo = MutableLiveData<List<MineMenuListBean>?>()
    val kcInviteSwitchConfig = MutableLiveData<SwitchEntity>()
    val isLeaderResult = MutableLiveData<Boolean>()
    val liveConfigResult = MutableLiveData<LiveManageConfig>()
    val couponNumResult = MutableLiveData<Int>()

    fun queryStsToken() {
        launch {
            val tokenBean = RetrofitHelper.orderApi.queryToken().responseData()
            sksToken.value = tokenBean
        }
    }

    /**
     * Fire and forget: the response is ignored and nothing is published.
     */
    fun openUserInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                userRepo.openUserInfo()
            }
        }
    }

    fun closeUserInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                userRepo.closeUserInfo()
            }
        }
    }

    fun rewardHistoryConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeRepo.rewardHistoryConfig()
            }
            val result2 = withContext(Dispatchers.IO) {
                homeRepo.goldListConfig()
            }
            // A fresh MineToolsRepo is built on every call. A flag whose request fails or returns
            // no data keeps its default. The two requests run one after the other, and the value
            // is published once, after both return.
            val repo = MineToolsRepo()
            if (result.code == 200 && result.data != null) {
                val data = result.data!!
                // Only the exact string "1" shows the entry. Any other value, such as "0" or
                // "true", hides it.
                repo.rewardHistoryShow = data.isShow == "1"
            }
            if (result2.code == 200 && result2.data != null){
                val data = result2.data!!
                repo.goldListShow = data.isShow == "1"
            }
            mineToolsConfig.value = repo
        }
    }

    fun couponList() {
        launch {
            val map = HashMap<String, Any>()
            // Always asks for page 1 with 20 rows. The count comes from rowCount, not from the
            // list size, so it is not capped at 20.
            map["pageSize"] = "20"
            map["currentPage"] = "1"
            map["queryType"] = "1"
            val queryMyCouponList = RetrofitHelper.userApi.queryMyCouponList(map)
            // The coupon list itself is not kept. Only the total rowCount reaches the observer,
            // and 0 when it is absent.
            queryMyCouponList.responseData()
            // postValue rather than value, so the count may reach observers a frame later than
            // values set directly.
            couponNumResult.postValue(queryMyCouponList.rowCount ?: 0)
        }
    }

    fun getOrderStatusCount() {
        launch {
            val result = repo.getOrderStatusCount()
            if (result.code == 200 && result.success) {
                orderStatusCount.value = result.apiData()
            }
        }
    }

    fun getUserAccount() {
        launch {
            val result = repo.getUserAccount()
            if (result.code == 200 && result.success) {
                userAccountEntity.value = result.apiData()
            }
        }
    }

    fun getUserInfo() {
        launch {
            val result = repo.getUserInfo()
            if (result.code == 200 && result.success) {
                // The invite-switch request runs only after user info succeeds. Its version is
                // copied onto the entity, or "" when the response has no data.
                val teamInviteShow = repo.teamInviteShow().responseData()
                val userEntity = result.apiData()
                userEntity.teamInviteShow = teamInviteShow?.version ?: ""
                userInfo.value = userEntity
            }
        }
    }

    fun logout() {
        launch {
            val result = repo.logout()
            // The whole result is published whatever its code, so the observer decides what
            // success means for logout.
            logoutData.value = result
        }
    }

    fun modifyUserGender(userEntity: UserEntity) {
        launch {
            val result = repo.modifyUserInfo(userEntity)
            if (result.code == 200 && result.success) {
                // Publishes the gender that was sent, not a value read back from the response.
                genderResult.value = userEntity.gender
            }
        }
    }

    fun modifyUserBirth(userEntity: UserEntity) {
        launch {
            val result = repo.modifyUserInfo(userEntity)
            if (result.code == 200 && result.success) {
                birthResult.value = userEntity.birthday
            }
        }
    }

    fun modifyAvatarPic(userEntity: UserEntity) {
        launch {
            val result = repo.modifyUserInfo(userEntity)
            if (result.code == 200) {
                // Unlike the gender and birthday updates, only the code is checked here, not
                // success.
                avatarResult.value = userEntity.headPicUrl
            }
        }
    }

    fun queryFavorItemPage(params: HashMap<String, Any>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                goodsRepo.queryFavorItemPage(params)
            }
            if (result.code == 200) {
                // Each call replaces the whole list, so paging callers must merge pages
                // themselves.
                favoriteResult.value = result.apiData()
            }
        }
    }

    fun cancelGoodsFavor(itemId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                goodsRepo.cancelGoodsFavor(itemId)
            }
            if (result.code == 200 && result.success) {
                goodsFavor.value = false
            }
        }
    }

    // 查询当前会员信息
    fun queryUserMemberInfo() {
        launch {
            val result = userRepo.memberInfo()
            if (result.code == 200 && result.success) {
                userMemberInfo.value = result.apiData()
            }
        }
    }

    fun queryAllWaitReadNumMsg() {
        launch {
            val result = msgRepo.queryAllWaitReadNumByUserId()
            if (result.code == 200 && result.success) {
                allWaitReadNumResult.value = result.data!!
            }
        }
    }

    fun queryCouponFlag() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeRepo.queryCouponFlag()
            }
            if (result.code == 200) {
                // True whenever any data comes back, whatever it contains. A 200 with null data
                // yields false.
                couponFlag.value = result.data != null
            }
        }
    }

    fun clearCouponFlag() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                homeRepo.clearCouponFlag()
            }
        }
    }

    fun queryMyCouponList(page: Int, status: Int) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                couponRepo.queryMyCouponList(page, status)
            }
            // No status check: whatever data the result carries, null included, replaces the
            // current list.
            myCouponListResult.value = result.data
        }
    }

    fun userInvitation() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                userRepo.userInvitation()
            }
            if (result.code == 200 && result.data != null) {
                // Read-modify-write of the stored user. Only invitationCode changes before it is
                // saved back.
                val currentUser = Setting.getUserInfo()
                currentUser.invitationCode = result.data!!
                Setting.setUserInfo(currentUser)
            }
        }
    }

    fun queryMenuList() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeRepo.queryMenuList()
            }
            if (result.code == 200) {
                menuRepo.value = result.data
            }
        }
    }

    fun kcInviteSwitchConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeRepo.kcInviteSwitchConfig()
            }
            if (result.code == 200) {
                kcInviteSwitchConfig.value = result.data
            }
        }
    }


    fun isLeader() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                userRepo.isLeader()
            }
            if (result.code == 200) {
                isLeaderResult.value = result.data
            }
        }
    }

    fun liveManageConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeRepo.liveManageConfig()
            }
            if (result.code == 200) {
                liveConfigResult.value = result.data
            }
        }
    }

    fun getShareQrcode(id: String, type: String, pageUrl: String, pageTitle: String, name: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                homeRepo.getShareQrcode(id, type, pageUrl, pageTitle, name)
            }
            if (result.code == 200) {
                shareInfo.value = result.data
            }
        }
    }
}
