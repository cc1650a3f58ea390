package com.mq.kiddo.mall.ui.main.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PopupWindowBean
import com.mq.kiddo.mall.ui.main.bean.PreConfig
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.bean.VersionBean
import com.mq.kiddo.mall.ui.main.bean.VideoBean
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {

    val repo = HomeRepo()
    val repoD = GoodsDetailRepo()
    val userRepo = UserRepo()

    /**
     * 首页商品列表
     */
    @Throws(Exception::class)
    suspend fun goodsListKey(body: GoodsRequestBody): ApiResultWithPage<List<GoodsEntity>> =
        withContext(Dispatchers.IO) {
            val result = try {
                repo.goodsList(body)
            } catch (e: Throwable) {
                // Any failure, including a network error, becomes an error page result here and
                // returns early, so the expired-login check below never runs for it.
                return@withContext (ApiException.from(e)).toPageResult()
            }
            //登录失效处理
            if (result.code == 987654322) {
                // Response code 987654322 means the login has expired; this clears the credentials
                // and cancels this coroutine, so the caller does not go on normally with this
                // response.
                redirectToLogin(this@withContext)
            }
            result
        }

    /**
     * 商品提醒
     */
    suspend fun goodRemind(skuId: String, itemId: String): ApiResult<String> =
        withContext(Dispatchers.IO) {
            val result = try {
                repoD.goodRemind(skuId, itemId)
            } catch (e: Throwable) {
                return@withContext (ApiException.from(e)).toApiResult()
            }
            //登录失效处理
            if (result.code == 987654322) {
                redirectToLogin(this@withContext)
            }
            result
        }

    val goodsDetail = MutableLiveData<GoodsEntity>()
    fun getGoodsDetailById(goodsId: String) {
        // Errors go to the empty second block, so a failed lookup leaves goodsDetail unchanged.
        launch({
            val result = repoD.getGoodsById(goodsId)
            goodsDetail.value = result.responseData()
        }, {
        })
    }

    /**
     * This holds the whole ApiResult, so observers also see non-200 results. Most other fields
     * below are set only on success.
     */
    val pre = MutableLiveData<ApiResult<PreConfig>>()
    fun preConfig() {
        viewModelScope.launch {
            // Repository calls run on Dispatchers.IO. LiveData.value is assigned only after
            // withContext returns, back on viewModelScope's main dispatcher, because setValue must
            // run on the main thread.
            val result = withContext(Dispatchers.IO) {
                preConfigApiCall(this)
            }
            pre.value = result
        }
    }

    val key = MutableLiveData<String>()
    val home = MutableLiveData<ApiResult<HomeConfig>>()
    fun homeConfig(key: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val bean = try {
                    repo.homeConfig(key)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                // Reset stored login data and return to the login screen
                if (bean.code == 987654322) {
                    redirectToLogin(this@withContext)
                }
                bean
            }
            home.value = result
        }
    }

    val list = MutableLiveData<List<ComponentData>>()

    /**
     * One goods page for HomeFragment2: handed to onResult when given, else posted to goodsList;
     * a failure sets error.
     */
    val error = MutableLiveData<Boolean>()
    val goodsList = MutableLiveData<List<GoodsEntity>>()
    fun goodsList(body: GoodsRequestBody, onResult: ((List<GoodsEntity>) -> Unit)? = null) {
        launch({
            val page = repo.goodsList(body).apiData()
            if (onResult != null) onResult(page) else goodsList.value = page
        }, { error.value = true })
    }

    val addCartBean = MutableLiveData<ApiResult<Any>>()
    fun addCart(itemId: String, skuId: String, quantity: Int) {
        launch({
            addCartBean.value = repoD.addCart(itemId, skuId, quantity)
        })
    }

    /**
     * Holds the latest keyed goods list. Each value carries the key passed to goodsListKey.
     */
    val goodsListKey = MutableLiveData<ProductBean>()
    fun goodsListKey(body: GoodsRequestBody, page: Int, formData: FormData) {
        goodsListKey(page, formData, body)
    }

    fun goodsListKey(key: Int, formData: FormData, body: GoodsRequestBody) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                val page = try {
                    repo.goodsList(body)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toPageResult()
                }
                // Reset stored login data and return to the login screen
                if (page.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
                    if (null != activity) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    // Cancelling here ends the launch at this withContext, so goodsListKey is
                    // never updated for a 987654322 response.
                    cancel()
                }
                return@withContext page
            }
            // Only code 200 with success set is published. Failures, including caught exceptions,
            // leave the LiveData unchanged.
            if (!(res.code == 200 && res.success)) return@launch
            val bean = ProductBean()
            // The key tells observers which request this result answers, since every call posts to
            // the same LiveData.
            bean.key = key
            val list = res.data
            if (!list.isNullOrEmpty()) {
                for (entity in list) {
                    // Display settings from formData are copied onto every item, and a null
                    // setting becomes "".
                    entity.buyBtn = formData.buyBtn ?: ""
                    entity.titleRadio = formData.titleRadio ?: ""
                    entity.priceRadio = formData.priceRadio ?: ""
                    entity.markPriceRadio = formData.markPriceRadio ?: ""
                }
            }
            // This is the same list that was just filled in, cast without copying. It must be an
            // ArrayList or null.
            bean.data = res.data as ArrayList<GoodsEntity>?
            goodsListKey.value = bean
        }
    }

    /**
     * Holds the latest goods list from goodsListLast, without a key.
     */
    val goodsListLast: MutableLiveData<List<GoodsEntity>?> = MutableLiveData()
    fun goodsListLast(body: GoodsRequestBody, formData: FormData) {
        goodsListLast(formData, body)
    }

    fun goodsListLast(formData: FormData, body: GoodsRequestBody) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                val page = try {
                    repo.goodsList(body)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toPageResult()
                }
                // Reset stored login data and return to the login screen
                if (page.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
                    if (null != activity) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    // As above, goodsListLast is never updated for a 987654322 response.
                    cancel()
                }
                return@withContext page
            }
            if (!(res.code == 200 && res.success)) return@launch
            val list = res.data
            if (!list.isNullOrEmpty()) {
                for (entity in list) {
                    entity.buyBtn = formData.buyBtn ?: ""
                    entity.titleRadio = formData.titleRadio ?: ""
                    entity.priceRadio = formData.priceRadio ?: ""
                    entity.markPriceRadio = formData.markPriceRadio ?: ""
                }
            }
            // A successful response with null data still publishes null.
            goodsListLast.value = res.data
        }
    }

    val playVideo = MutableLiveData<VideoBean>()
    fun videoConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                VideoConfigApiCall(this@HomeViewModel).call(this)
            }
            // A 200 is posted even when data is null, so observers must handle a null VideoBean.
            if (result.code == 200) {
                playVideo.value = result.data
            }

        }
    }

    val fillInAddressActivityAbility = MutableLiveData<Boolean>()
    fun checkPopupWindow() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val result = try {
                    userRepo.checkPopupWindow()
                } catch (e: Throwable) {
                    return@withContext (ApiException.from(e)).toApiResult()
                }
                //登录失效处理
                if (result.code == 987654322) {
                    redirectToLogin(this@withContext)
                }
                result
            }
            // Any non-200 code, null data or false posts false, so observers always get exactly
            // one Boolean per call.
            fillInAddressActivityAbility.value = result.code == 200 && result.data != null && result.data == true
        }
    }

    val couponsListKey = MutableLiveData<DynamicCouponEntity>()
    fun queryCouponsDetails(page: Int, formData: FormData) {
        viewModelScope.launch {
            queryCouponsDetails(formData, this@HomeViewModel, page)
        }
    }

    /**
     * 领取优惠券
     */
    fun receiveCoupon(id: String, success: () -> Unit, receiveAll: () -> Unit) {
        viewModelScope.launch {
            receiveCouponRequest(id, success, receiveAll)
        }
    }

    //插入升级
    val versionResult = MutableLiveData<VersionBean>()
    fun versionConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                VersionConfigApiCall(this@HomeViewModel).call(this)
            }
            if (result.code == 200) {
                versionResult.value = result.data
            }
        }
    }

    val secKillListHor = MutableLiveData<List<SecKillBean>>() //横向场次列表
    val secKillGoodsHor = MutableLiveData<List<SecKillGoodBean>>() //横向场次商品列表
    val secKillListVer = MutableLiveData<List<SecKillBean>>() //纵向场次列表
    val secKillGoodsVer = MutableLiveData<List<SecKillGoodBean>>() //纵向场次商品列表
    /**
     * This uses the same repository call as queryVerSecKill. Only the target LiveData differs, so
     * the horizontal and vertical lists are held independently.
     */
    fun queryHorSecKill(body: SecKillRequestBody) {//横向
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { querySecKillByIdsApiCall(this@HomeViewModel, body, this) }
            if (result.code == 200 && result.data != null) {
                // The null check above guards this !!. The compiler cannot smart-cast result.data.
                secKillListHor.value = result.data!!
            }
        }
    }

    fun queryVerSecKill(body: SecKillRequestBody) {//纵向
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { querySecKillApiCall(this, body) }
            if (result.code == 200 && result.data != null) {
                secKillListVer.value = result.data!!
            }
        }
    }

    fun queryHorSekKillGoods(limitId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { querySekKillGoodsApiCall(this@HomeViewModel, limitId, this) }
            if (result.code == 200 && result.data != null) {
                secKillGoodsHor.value = result.data!!
            }
        }
    }

    fun queryVerSekKillGoods(limitId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { querySekKillGoodsApiCall(this, limitId) }
            if (result.code == 200 && result.data != null) {
                secKillGoodsVer.value = result.data!!
            }
        }
    }


    /**
     * 秒杀提醒
     */
    fun addSecKillRemind(itemId: String, limitId: String, status: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result: ApiResult<Any> = try {
                    repoD.addSecKillRemind(itemId, limitId, status)
                } catch (e: Throwable) {
                    return@withContext (ApiException.from(e)).toApiResult()
                }
                //登录失效处理
                if (result.code == 987654322) {
                    redirectToLogin(this@withContext)
                }
                result
            }.let {
                // Only a code-200 reply shows a toast: status "1" means the reminder was set and "2"
                // means it was cancelled; any other status stays silent. The result is used up here
                // and not returned.
                if (it.code == 200) {
                    if (status == "1") {
                        ToastUtil.showShortToast("开抢前5分钟会提醒你哦，可在消息中心中查看")
                    } else if (status == "2") {
                        ToastUtil.showShortToast("提醒已取消，你可能会抢不到哦")
                    }
                }
            }
        }
    }


    val homeFlowConfig = MutableLiveData<HomeFlowBean>()
    fun homeFlowConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val bean = try {
                    repo.homeFlowConfig()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                // Reset stored login data and return to the login screen
                if (bean.code == 987654322) {
                    redirectToLogin(this@withContext)
                }
                bean
            }
            if (result.code == 200) {
                homeFlowConfig.value = result.data
            }

        }
    }

    val homeToTurnTable = MutableLiveData<Boolean>()
    fun turnTableConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                turnTableConfigApiCall(this)
            }
            if (result.code == 200) {
                // As with the video config, a 200 with null data posts null here.
                homeToTurnTable.value = result.data
            }

        }
    }

    fun memberInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val bean = try {
                    userRepo.memberInfo()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                // Reset stored login data and return to the login screen
                if (bean.code == 987654322) {
                    redirectToLogin(this@withContext)
                }
                bean
            }
            if (result.code == 200 && result.data != null) {
                // Only the listed membership fields are overwritten. Other fields on
                // Setting.userInfo keep their values. The object is assigned back so that
                // Setting's setter runs with the updated fields.
                val userInfo = Setting.userInfo.apply {
                    this.nextGradeConsumeThreshold = result.data!!.nextGradeConsumeThreshold
                    this.gradeCode = result.data!!.gradeCode
                    this.gradeName = result.data!!.gradeName
                    this.extension = result.data!!.extension
                    this.discount = result.data!!.discount
                }
                Setting.userInfo = userInfo
            }
        }
    }

    fun userInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { userInfoApiCall(this) }
            if (result.code == 200 && result.data != null) {
                // This overwrites only the profile fields and leaves the membership fields from
                // memberInfo untouched.
                val userInfo = Setting.userInfo.apply {
                    this.userId = result.data!!.userId
                    this.headPicUrl = result.data!!.headPicUrl
                    this.nickName = result.data!!.nickName
                    this.gender = result.data!!.gender
                    this.birthday = result.data!!.birthday
                    this.personalProfile = result.data!!.personalProfile
                    this.weChatNickName = result.data!!.weChatNickName
                    this.mobile = result.data!!.mobile
                    this.mobileCode = result.data!!.mobileCode
                    this.qiYuVipLevel = result.data!!.qiYuVipLevel
                }
                Setting.userInfo = userInfo
            }
        }
    }

    fun userInvitation() {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { UserInvitationApiCall(this@HomeViewModel).call(this) }
            if (result.code == 200 && result.data != null) {
                // Only invitationCode changes, and it is written back through Setting's setter
                // like the other user updates.
                val userInfo = Setting.userInfo.apply { this.invitationCode = result.data!! }
                Setting.userInfo = userInfo
            }
        }
    }

    val popupWindowList = MutableLiveData<List<PopupWindowBean>>()
    fun getPopUpWindow() {
        // This passes showLoading = false to BaseViewModel.launch, so fetching popups does not
        // request a loading indicator.
        launch({
            val popupWindow = repo.getPopupWindow()
            popupWindowList.value = popupWindow.responseData()
        })
    }

    fun popUpWindowCallBack(hashMap: HashMap<String, Any>) {
        launch({
            repo.popupWindowCallBack(hashMap)
        })
    }

    /**
     * 统一登陆失效处理
     */
    private fun CoroutineScope.redirectToLogin(coroutine: CoroutineScope) {
        //清除本地存储的用户信息和token
        CommonUtils.fillUserCredentials(Setting, "", "", "","")
        // The stored credentials are cleared before opening the login screen, so it never starts
        // with the old token.
        CommonUtils.fillHeadInfo(Setting, "", false)

        // With no top activity, nothing is opened, but the credentials are still cleared and the
        // coroutine is still cancelled.
        ActivityStackManager.getInstance().topActivity?.apply {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        coroutine.cancel()
    }
}
