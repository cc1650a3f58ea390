/*
 * Home-screen view model that fetches home layout, feed, popups, member and user profile, version
 * and video settings, and publishes each result through its own LiveData for the screen to
 * observe. Most fetches use the same pattern: run the repository call on the IO dispatcher, turn
 * any thrown error into an ApiResult with ApiException, and check the result code before touching
 * state. When the code is 987654322, the stored credentials and header info are reset, the top
 * activity is replaced with the phone login page, and the coroutine is cancelled. Profile fetches
 * write into the shared Setting.userInfo object instead of LiveData.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.PopupWindowBean
import com.mq.kiddo.mall.ui.main.bean.VersionBean
import com.mq.kiddo.mall.ui.main.bean.VideoBean
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeSuperFatherViewModel : BaseViewModel() {
    /**
     * Built lazily on first use, so a view model that never calls a user endpoint never creates
     * it.
     */
    private val userRepo by lazy {
        UserRepo()
    }

    private val repo by lazy {
        HomeRepo()
    }

    /**
     * Receives "id-pageId" from queryReleasePageById; keyError receives "error" when that lookup's
     * error block runs.
     */
    val key = MutableLiveData<String>()

    val keyError = MutableLiveData<String>()

    /**
     * Unlike the other holders, this one gets the whole ApiResult, error codes included, so
     * observers must check the code themselves.
     */
    val home = MutableLiveData<ApiResult<HomeConfig>>()

    val playVideo = MutableLiveData<VideoBean>()

    //填写地址标记
    val fillInAddressActivityAbility = MutableLiveData<Boolean>()

    /**
     * versionResult, homeFlowConfig, homeToTurnTable and playVideo are set only when their request
     * returns code 200, so a failed request leaves the previous value in place.
     */
    val versionResult = MutableLiveData<VersionBean>()

    val homeFlowConfig = MutableLiveData<HomeFlowBean>()

    val homeToTurnTable = MutableLiveData<Boolean>()

    /**
     * Posted from getPopUpWindow; an empty popup list is never posted.
     */
    val popupWindowList = MutableLiveData<List<PopupWindowBean>>()

    /**
     * Sets fillInAddressActivityAbility to true only when the response has code 200 and a non-null
     * flag. Failures, thrown errors and null data all give false, so observers always receive a
     * value unless the login reset cancels the coroutine.
     */
    fun checkPopupWindow() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    userRepo.checkPopupWindow()
                } catch (e: Throwable) {
                    // A thrown error returns here straight away as an error ApiResult, so the
                    // login-reset check below runs only on results the repository actually
                    // returned.
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        // Cancelling the withContext scope makes withContext throw
                        // CancellationException, which ends the outer launch before any LiveData
                        // below is assigned.
                        cancel()
                    }
                }
            }
            val ability = if ((result.code == 200 && result.data != null)) {
                result.data!!
            } else false

            fillInAddressActivityAbility.value = ability
        }
    }

    fun getPopUpWindow() {
        // Runs through the base class launch helper with the loading indicator off, so this
        // background popup check never blocks the screen.
        launch({
            val popUpWindows = repo.getPopupWindow().responseData()
            // Copies the server popups into a new mutable list so a coupon reminder can be put in
            // front of them; a null or empty response leaves the list empty.
            val newPop = arrayListOf<PopupWindowBean>().apply {
                if (!popUpWindows.isNullOrEmpty()) {
                    addAll(popUpWindows)
                }
            }
            // The coupon check runs only on the first app start of the day, so the extra coupon
            // request is made once per day at most.
            if (AppUtils.isTodayFirstStartApp(KiddoApplication.app)) {
                val map = hashMapOf<String, Any>().apply {
                    // Asks for page 1 with up to 100 coupons; coupons beyond that first page are
                    // not considered when finding the soonest expiry.
                    put("pageSize", 100)
                    put("currentPage", 1)
                    put("queryType", 1)

                }
                val usableList =
                    RetrofitHelper.userApi.queryRemindCoupon(map)
                        .responseData()
                if (!usableList.isNullOrEmpty()) {
                    if (usableList.size > 1) {
                        // Sorting by endTime ascending puts the soonest-expiring coupon at index
                        // 0.
                        usableList.sortBy {
                            it.endTime
                        }
                    }
                    // Milliseconds until the soonest coupon expires. For example, a coupon ending
                    // 48 hours from now gives 172,800,000, which is below the 259,200,000 limit,
                    // so the reminder is added.
                    val dTime = usableList[0].endTime - System.currentTimeMillis()
                    // The 72-hour window is 72 × 60 × 60 × 1000 = 259,200,000 ms. A coupon that
                    // has already expired gives a negative difference, which also passes this
                    // test.
                    if (dTime <= 72 * 60 * 60 * 1000) {
                        // A placeholder popup marked with "-1" in that position and carrying the
                        // coupon end time in _end_time. Index 0 puts it ahead of the server
                        // popups.
                        val couponPop = PopupWindowBean("", "", "", "", "-1", "")
                        couponPop._end_time = usableList[0].endTime
                        newPop.add(0, couponPop)
                    }
                }
            }
            if (newPop.isNotEmpty()) {
                // postValue is used because the base launch helper may run this block off the main
                // thread.
                popupWindowList.postValue(newPop)
            }
        }, showLoading = false)
    }

    /**
     * Sends the result to observers whatever its code, so error results reach the screen as well.
     */
    fun homeConfig(key: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    repo.homeConfig(key)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        cancel()
                    }
                }
            }
            home.value = result


        }
    }

    /**
     * A code-200 response with null data still sets homeFlowConfig to null.
     */
    fun homeFlowConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    repo.homeFlowConfig()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        cancel()
                    }
                }
            }
            if (result.code == 200) {
                homeFlowConfig.value = result.data
            }
        }
    }

    /**
     * Updates only the membership grade fields of the shared user info, leaving every other field
     * as it was.
     */
    fun memberInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    userRepo.memberInfo()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        cancel()
                    }
                }
            }
            if (result.code == 200 && result.data != null) {
                // Changes the current Setting.userInfo object in place and then assigns it back,
                // so the update goes through the Setting.userInfo setter.
                Setting.userInfo.apply {
                    nextGradeConsumeThreshold = result.data!!.nextGradeConsumeThreshold
                    gradeCode = result.data!!.gradeCode
                    gradeName = result.data!!.gradeName
                    extension = result.data!!.extension
                    discount = result.data!!.discount
                }.also {
                    Setting.userInfo = it
                }

            }
        }
    }

    /**
     * Sends popup interaction data without waiting for a reply. The response is ignored and no
     * loading indicator is shown.
     */
    fun popUpWindowCallBack(hashMap: HashMap<String, Any>) {
        launch({
            repo.popupWindowCallBack(hashMap)
        }, showLoading = false)
    }

    /**
     * Looks up a release page by id and publishes its release id and page id joined by a hyphen.
     */
    fun queryReleasePageById(id: String) {
        launch({
            val padId = hashMapOf<String, String>().apply {
                put("id", id)
            }
            val pageGeneralBean =
                RetrofitHelper.HOME_API.releasePageGeneral(padId)
                    .responseData()
            // String templates turn nulls into the text "null", so a missing releasePageDTO gives
            // the key "null-null" instead of an error.
            key.value = "${pageGeneralBean?.releasePageDTO?.id}-${pageGeneralBean?.releasePageDTO?.pageId}"
        }, {
            // This second block, passed to the base launch helper, is the only place keyError is
            // set.
            keyError.value = "error"
        })
    }

    /**
     * Publishes the turntable flag only on code 200; any other code leaves homeToTurnTable
     * unchanged.
     */
    fun turnTableConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    repo.toTurnTableConfig()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        cancel()
                    }
                }
            }
            if (result.code == 200) {
                homeToTurnTable.value = result.data
            }
        }
    }

    /**
     * Copies the profile fields from the response into the shared user info. The grade fields
     * written by memberInfo and the invitation code are not touched, so the three profile calls
     * can complete in any order without undoing each other.
     */
    fun userInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    userRepo.userInfo()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        cancel()
                    }
                }
            }
            if (result.code == 200 && result.data != null) {

                // As in memberInfo, the object is changed in place and assigned back only when
                // data is present.
                Setting.userInfo.apply {
                    userId = result.data!!.userId
                    headPicUrl = result.data!!.headPicUrl
                    nickName = result.data!!.nickName
                    gender = result.data!!.gender
                    birthday = result.data!!.birthday
                    personalProfile = result.data!!.personalProfile
                    weChatNickName = result.data!!.weChatNickName
                    mobile = result.data!!.mobile
                    mobileCode = result.data!!.mobileCode
                    qiYuVipLevel = result.data!!.qiYuVipLevel
                }.also {
                    Setting.userInfo = it
                }
            }
        }
    }

    /**
     * Stores the invitation code string in the shared user info when the response is code 200 with
     * data.
     */
    fun userInvitation() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    userRepo.userInvitation()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        cancel()
                    }
                }
            }
            if (result.code == 200 && result.data != null) {

                Setting.userInfo.apply {
                    invitationCode = result.data!!
                }.also {
                    Setting.userInfo = it
                }
            }
        }
    }


    /**
     * Publishes the version response data only on code 200; the screen decides what to do with it.
     */
    fun versionConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    repo.versionState()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        cancel()
                    }
                }
            }
            if (result.code == 200) {
                versionResult.value = result.data
            }
        }
    }

    /**
     * Fetches video settings into playVideo. Like the other fetches, a thrown error becomes an
     * ApiResult, and a non-200 code simply publishes nothing.
     */
    fun videoConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    repo.videoState()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }.also {
                    // code 987654322: reset the stored login and open the login page
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()
                            ?.also { activity ->
                                CommonUtils.finishAndStartActivity(
                                    activity,
                                    activity,
                                    PhoneLoginActivity::class.java
                                )
                            }
                        cancel()
                    }
                }
            }
            if (result.code == 200) {
                playVideo.value = result.data
            }
        }
    }
}
