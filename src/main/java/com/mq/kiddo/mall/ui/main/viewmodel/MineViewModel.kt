/*
 * Backs the user's "mine" screen: each public method starts one coroutine that calls a repository,
 * API helper or Retrofit service and publishes the outcome through its own LiveData field for the
 * screen to observe. Blocking requests run inside withContext(Dispatchers.IO), and the LiveData is
 * set afterwards on the launching coroutine, mostly with value rather than postValue. Most methods
 * publish only when the result code is 200, and some also need success, so a failure leaves the
 * previous value in place. Several calls check for code 987654322 and then run handleTokenExpired,
 * which wipes stored credentials and opens the phone login screen.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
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
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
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
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineViewModel : BaseViewModel() {
    /**
     * Repositories are built lazily on first use and then kept for the life of the ViewModel.
     */
    val homeRepo by lazy { HomeRepo() }
    val goodsRepo by lazy {
        GoodsDetailRepo()
    }
    val msgRepo by lazy { MsgCenterRepo() }
    /**
     * Receives one combined ShareInfoEntity per getShareQrcode call, built from three separate
     * requests.
     */
    val shareInfo = MutableLiveData<ShareInfoEntity>()

    val loginRepo by lazy { LoginRepo() }


    /**
     * 获取分享二维码、短链接和邀请文案
     */
    fun getShareQrcode(
        id: String,
        type: String,
        pageUrl: String,
        pageTitle: String,
        name: String
    ) {
        // The three requests run one after another, not in parallel, and shareInfo is set only
        // once all three have returned.
        viewModelScope.launch {
            val qrcodeResult = withContext(Dispatchers.IO) {
                getShareQrcodeApiCall(this, id, type)
            }
            val shortLinkResult = withContext(Dispatchers.IO) {
                getShortLinkApiCall(this, pageUrl, pageTitle)
            }
            val inviteContentResult = withContext(Dispatchers.IO) {
                // A thrown error is turned into an ApiResult by ApiException.from, so a network
                // failure takes the non-200 path below instead of crashing the coroutine.
                val resultBean = try {
                    homeRepo.getInviteContent()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (resultBean.code == 987654322) {
                    // The scope passed here belongs to this withContext block, so cancelling it
                    // stops the block's job and the rest of the coroutine.
                    handleTokenExpired(this)
                }
                resultBean
            }
            val newShareInfo = ShareInfoEntity()
            // A QR code failure only shows a toast, and the entity keeps its initial shareQrcode.
            if (qrcodeResult.code == 200) {
                newShareInfo.shareQrcode = qrcodeResult.data ?: ""
            } else {
                ToastUtil.showShortToast(qrcodeResult.message)
            }
            if (shortLinkResult.code == 200) {
                // The name is put in front of the returned link; with name "abc" and data "x1"
                // this gives "abcx1", and with null data it gives just "abc".
                newShareInfo.shortLink = "$name${shortLinkResult.data ?: ""}"
            } else {
                // A short link error is kept on the entity rather than shown, so the observer
                // decides how to present it.
                newShareInfo.linkError = shortLinkResult.message
            }
            // The built-in invitation text is used whenever the request fails or returns no data.
            newShareInfo.inviteContent = if (inviteContentResult.code == 200 && inviteContentResult.data != null) {
                inviteContentResult.data!!.content
            } else {
                "注册成为Mapleshop会员，即享新人福利~"
            }
            shareInfo.value = newShareInfo
        }
    }

    /**
     * 登录失效：清空登录信息，跳转登录页并取消当前协程
     */
    private fun handleTokenExpired(coroutineScope: CoroutineScope){
        // Writing empty strings into Setting clears the stored user credentials and header info
        // before the login screen opens.
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // If no activity is on the stack, no login screen opens, but the scope is still cancelled.
        ActivityStackManager.getInstance().topActivity?.let {
            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
        }
        coroutineScope.cancel()
    }

    /**
     * A separate UserRepo instance from couponRepo; the two do not share state here.
     */
    val userRepo by lazy {
        UserRepo()
    }
    val bindWechatResult = MutableLiveData<Boolean>()
    fun bindWechat(code: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                bindWechatApiCall(this, code)
            }
            if (result.code == 200) {
                // Null data counts as true here, because only an explicit false gives false.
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
                // Unlike bindWechat, the ViewModel itself is passed as the scope, not the
                // withContext block.
                unbindWechatApiCall(this@MineViewModel)
            }
            if (result.code == 200) {
                // Null data counts as false here, the opposite of bindWechat.
                unbindWechatResult.value = result.data?:false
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
    val couponRepo by lazy {
        UserRepo()
    }
    val myCouponListResult = MutableLiveData<ArrayList<MyCouponListBean>?>()
    val superGroupConfig = MutableLiveData<SwitchEntity>()
    /**
     * On a non-200 code nothing is published and no toast is shown.
     */
    fun superGroupConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                superGroupApiCall(this@MineViewModel)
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
            // The token from responseData() is assigned as it is, so observers may receive null if
            // responseData returns it.
            val tokenBean = RetrofitHelper.orderApi.queryToken().responseData()
            sksToken.value = tokenBean
        }
    }

    fun openUserInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                openUserInfoApiCall()
            }
        }
    }

    fun closeUserInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                closeUserInfoApiCall(this)
            }
        }
    }

    /**
     * Two config requests run in turn and are merged into one new MineToolsRepo, which is always
     * published.
     */
    fun rewardHistoryConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                rewardHistoryConfigApiCall()
            }
            val result2 = withContext(Dispatchers.IO) {
                rewardHistoryApiCall(this@MineViewModel)
            }
            val repo = MineToolsRepo()
            if (result.code == 200 && result.data != null) {
                val data = result.data!!
                // A flag becomes true only when isShow is exactly "1"; a failed request leaves
                // that flag at its initial value.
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
            // Always asks for page 1 with 20 rows and queryType "1", and reads only the total row
            // count.
            val map = HashMap<String, Any>()
            map["pageSize"] = "20"
            map["currentPage"] = "1"
            map["queryType"] = "1"
            val queryMyCouponList = RetrofitHelper.userApi.queryMyCouponList(map)
            queryMyCouponList.responseData()
            // postValue is used here, and a null rowCount is published as 0.
            couponNumResult.postValue(queryMyCouponList.rowCount ?: 0)
        }
    }

    fun loadOrderStatusCount() {
        launch {
            val result = repo.getOrderStatusCount()
            // Both the code and the success flag must hold before the counts are published.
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

    fun loadUserInfo() {
        launch {
            val result = repo.getUserInfo()
            if (result.code == 200 && result.success) {
                // The team invite request is sent only after user info succeeds, and its version
                // is stored on the user entity, or "" when there is none.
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
            // The whole result is published whether logout succeeded or not, so the observer must
            // check it.
            logoutData.value = result
        }
    }

    fun modifyUserGender(userEntity: UserEntity) {
        launch {
            val result = repo.modifyUserInfo(userEntity)
            if (result.code == 200 && result.success) {
                // The published gender comes from the entity that was sent, not from the server
                // response.
                genderResult.value = userEntity.gender
            }
        }
    }

    fun modifyUserBirth(userEntity: UserEntity) {
        launch {
            val result = repo.modifyUserInfo(userEntity)
            if (result.code == 200 && result.success) {
                // As with gender, the birthday echoed here is the submitted value.
                birthResult.value = userEntity.birthday
            }
        }
    }

    fun modifyAvatarPic(userEntity: UserEntity) {
        launch {
            val result = repo.modifyUserInfo(userEntity)
            // Only the code is checked here, not success, unlike the gender and birthday updates.
            if (result.code == 200) {
                avatarResult.value = userEntity.headPicUrl
            }
        }
    }

    fun queryFavorItemPage(params: HashMap<String, Any>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                queryFavorItemPageApiCall(params)
            }
            if (result.code == 200) {
                favoriteResult.value = result.apiData()
            }
        }
    }

    fun cancelGoodsFavor(itemId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                cancelGoodsFavorApiCall(this, itemId)
            }
            if (result.code == 200 && result.success) {
                // Only false is published; observers are not told which itemId was removed.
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
                queryCouponFlagApiCall()
            }
            if (result.code == 200) {
                // Any non-null data counts as a flag, whatever its content.
                couponFlag.value = result.data != null
            }
        }
    }

    /**
     * The result is not used; the call runs only for its effect on the server.
     */
    fun clearCouponFlag() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                clearCouponFlagApiCall(this)
            }
        }
    }

    fun queryMyCouponList(page: Int, status: Int) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                queryMyCouponListApiCall(page, status)
            }
            // Data is published even when the code is not 200, so observers may receive null.
            myCouponListResult.value = result.data
        }
    }

    fun userInvitation() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                userInvitationApiCall(this@MineViewModel)
            }
            if (result.code == 200 && result.data != null) {
                // The stored user object is read, changed, and assigned back, so Setting's
                // userInfo setter receives the new invitation code.
                val currentUser = Setting.userInfo
                currentUser.invitationCode = result.data!!
                Setting.userInfo = currentUser
            }
        }
    }

    fun queryMenuList() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                queryMenuListApiCall()
            }
            if (result.code == 200) {
                menuRepo.value = result.data
            }
        }
    }

    /**
     * Same error handling as the invite-content request: errors become ApiResults, and code
     * 987654322 cancels through handleTokenExpired.
     */
    fun kcInviteSwitchConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val resultBean = try {
                    homeRepo.kvInviteSwitchConfig()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (resultBean.code == 987654322) {
                    handleTokenExpired(this)
                }
                resultBean
            }
            if (result.code == 200) {
                kcInviteSwitchConfig.value = result.data
            }
        }
    }


    /**
     * Publishes the repository's Boolean data on code 200, using the same error and 987654322
     * handling as above.
     */
    fun isLeader() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val resultBean = try {
                    homeRepo.isLeader()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (resultBean.code == 987654322) {
                    handleTokenExpired(this)
                }
                resultBean
            }
            if (result.code == 200) {
                isLeaderResult.value = result.data
            }
        }
    }

    /**
     * Publishes the live management config on code 200; other codes leave liveConfigResult
     * unchanged.
     */
    fun liveManageConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val resultBean = try {
                    homeRepo.liveManageConfig()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (resultBean.code == 987654322) {
                    handleTokenExpired(this)
                }
                resultBean
            }
            if (result.code == 200) {
                liveConfigResult.value = result.data
            }
        }
    }
}
