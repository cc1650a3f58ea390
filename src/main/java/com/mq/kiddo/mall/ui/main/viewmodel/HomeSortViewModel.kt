/*
 * Loads home and category page data for the UI: each public method starts a coroutine, either
 * through the base class's launch or on viewModelScope with the request moved to Dispatchers.IO,
 * and writes the answer into one of the LiveData fields the screens observe. Most handlers publish
 * only when the result code is 200, and usually only when data is non-null too, so a failed
 * request leaves the field's previous value untouched. Horizontal seckill and group-on lists go
 * into MutableLiveData, while their vertical and dist counterparts use SingleLiveEvent fields.
 * homeConfig and homeChildConfig each run two requests one after the other and merge them before
 * publishing. memberInfo and userInfo update different fields of the stored Setting.userInfo.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.network.BaseRepo
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.DistGroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.SingleLiveEvent
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.mq.kiddo.mall.ui.main.viewmodel.queryHorSekKillGoods as queryHorSekKillGoodsCall
import com.mq.kiddo.mall.ui.main.viewmodel.queryUpgradePackageById as queryUpgradePackageByIdCall
import com.mq.kiddo.mall.ui.main.viewmodel.queryVerGroupOn as queryVerGroupOnCall
import com.mq.kiddo.mall.ui.main.viewmodel.queryVerSeDistGroupOnGoods as queryVerSeDistGroupOnGoodsCall

/**
 * Holds no request state of its own beyond the LiveData fields and goodsListLastPage, so
 * overlapping calls to the same method simply race to set the same field, and the last answer
 * wins.
 */
class HomeSortViewModel : BaseViewModel() {
    /**
     * The repositories are created lazily, on the first method that touches them, and are then
     * reused for the view model's lifetime.
     */
    val repoGood by lazy { GoodsRepo() }
    val userRepo by lazy { UserRepo() }

    private val baseRepo by lazy { BaseRepo() }

    val repo by lazy { HomeRepo() }

    internal val repoD by lazy { GoodsDetailRepo() }
    /**
     * Set only by getGoodsDetailById.
     */
    val goodsDetail = MutableLiveData<GoodsEntity>()

    val pre = MutableLiveData<ApiResult<PageGeneralBean>>()
    val preChild = MutableLiveData<ApiResult<PageGeneralBean>>()
    val key = MutableLiveData<String>()
    val home = MutableLiveData<ApiResult<HomeConfig>>()
    val homeChild = MutableLiveData<ApiResult<HomeConfig>>()
    val list = MutableLiveData<List<ComponentData>>()

    //加入购物车
    val addCartBean = MutableLiveData<ApiResult<Any>>()

    val goodsListKey = MutableLiveData<ProductBean>()
    val goodsListLast = MutableLiveData<List<GoodsEntity>>()
    /** The page (the request's currentPage) of goodsListLast's latest answer: page 1 replaces the list. */
    var goodsListLastPage = 1

    val couponsListKey = MutableLiveData<DynamicCouponEntity>()

    val secKillListHor = MutableLiveData<List<SecKillBean>>()
    val secKillGoodsHor = MutableLiveData<List<SecKillGoodBean>>()

    /**
     * Unlike the horizontal lists above, the vertical seckill results are published through
     * SingleLiveEvent fields.
     */
    val secKillListVer = SingleLiveEvent<List<SecKillBean>>()
    val secKillGoodsVer = SingleLiveEvent<List<SecKillGoodBean>>()
    val homeFlowConfig = MutableLiveData<HomeFlowBean>()

    val groupOnListHor = MutableLiveData<List<GroupOnBean>>()
    val groupOnGoodsHor = MutableLiveData<List<GroupOnGoodBean>>()

    val groupOnListVer = SingleLiveEvent<List<GroupOnBean>>()
    val groupOnGoodsVer = SingleLiveEvent<List<GroupOnGoodBean>>()

    var pageReleaseResult = MutableLiveData<ReleasePageBean>()
    var orderBroadCastResult = MutableLiveData<List<OrdersBroadCastBean>>()
    var homeBroadCastConfig = MutableLiveData<HomeFlowBean>()

    val groupDistOnListVer = SingleLiveEvent<List<GroupOnBean>>()
    val groupDistOnGoodsVer = SingleLiveEvent<List<DistGroupOnGoodBean>>()


    /**
     * Receives the whole ApiResult from goodsCommit, failures included, so observers must check
     * its code themselves.
     */
    val commit = MutableLiveData<ApiResult<OrderConformBean>>()

    /**
     * May be set to null: queryUpgradePackageById publishes result.data even when the request
     * fails.
     */
    val upgradePackageResult = MutableLiveData<UpgradePackageBean>()



    /**
     * The empty second block passed to launch handles errors, so a failed lookup publishes nothing
     * to goodsDetail.
     */
    fun getGoodsDetailById(goodsId: String) {
        launch({
            var result = repoD.getGoodsById(goodsId)
            goodsDetail.value = result.responseData()
        }, { })
    }


    /**
     * The raw ApiResult is published whatever its code, leaving success and failure handling to
     * the observer.
     */
    fun addCart(itemId: String, skuId: String, quantity: Int) {
        launch({
            addCartBean.value = repoD.addCart(itemId, skuId, quantity)
        })
    }

    /**
     * Delegates to the two-argument preConfig, passing this view model explicitly so that helper
     * can reach the fields here.
     */
    fun preConfig(id: String) {
        launch({
            preConfig(this@HomeSortViewModel, id)
        })
    }

    /**
     * The featured home page: the first released page, whose general config then goes to pre.
     */
    fun getHomePage() {
        launch({
            // When the featured-page request returns no data or no id, an empty string is passed
            // on instead of failing.
            preConfig(this@HomeSortViewModel, repo.preConfig().data?.id ?: "")
        })
    }

    /**
     * Records which column was entered: appCode as the event, the column code as its source.
     */
    fun logBuryPoint(code: String, appCode: String) {
        // The event body carries appCode under "event" and the column code under "pageSource"; the
        // response is ignored.
        val body = HashMap<String, Any>()
        body.put("event", appCode)
        body.put("pageSource", code)
        launch({
            baseRepo.postEventDataCollection(body)
        })
    }

    /**
     * fetchFromApi defaults to false and is passed through unchanged to the helper.
     */
    fun preChildConfig(id: String, fetchFromApi: Boolean = false) {
        launch({
            preChildConfig(this@HomeSortViewModel, id, fetchFromApi)
        })
    }

    /**
     * The page plan is fetched first and the config second, in sequence rather than in parallel.
     * When both return code 200, the plan's data is attached as result.data.homePage. Otherwise
     * the config result is published as received, for example a 200 config with a failed plan
     * arrives without the attached page.
     */
    fun homeConfig(key: String, id: String) {
        viewModelScope.launch {
            val plan = withContext(Dispatchers.IO) {
                loadHomeConfigFirstPage(id)
            }
            val result = withContext(Dispatchers.IO) {
                requestHomeConfig(this, this@HomeSortViewModel, key)
            }
            if (result.code == 200 && plan.code == 200) {
                result.data!!.homePage = plan.data!!
            }
            home.value = result
        }
    }

    /**
     * Same two-step merge as homeConfig, but it uses the child loaders and publishes into
     * homeChild.
     */
    fun homeChildConfig(key: String, id: String) {
        viewModelScope.launch {
            val plan = withContext(Dispatchers.IO) {
                loadHomeChildFirstPage(id)
            }
            val result = withContext(Dispatchers.IO) {
                loadHomeChildConfig(key)
            }
            if (result.code == 200 && plan.code == 200) {
                result.data!!.homePage = plan.data!!
            }
            homeChild.value = result
        }
    }


    /**
     * The inner call passes its arguments in a different order (index, formData, body), so it
     * resolves to another function and does not recurse into this method.
     */
    fun goodsListKey(body: GoodsRequestBody, index: Int, formData: FormData) {
        viewModelScope.launch {
            goodsListKey(index, formData, body)
        }
    }


    fun goodsListLast(
        body: GoodsRequestBody,
        formData: FormData,
    ) {
        viewModelScope.launch {
            loadGoodsListLast(formData, body)
        }
    }

    /**
     * The helper object runs directly in viewModelScope; this method does not switch to
     * Dispatchers.IO itself.
     */
    fun queryCouponsDetails(index: Int, formData: FormData) {
        viewModelScope.launch {
            HomeSortViewModelQueryCouponsDetailsLambda(formData, this@HomeSortViewModel, index).execute()
        }
    }

    /**
     * Exactly one callback runs, on the coroutine's context after the IO request returns: success
     * for code 200 and receiveAll for any other code.
     */
    fun receiveCoupon(id: String, success: () -> Unit, receiveAll: () -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                receiveCouponApiCall(this, id)
            }
            if (result.code == 200) {
                success()
            } else {
                receiveAll()
            }
        }
    }

    fun queryHorSecKill(body: SecKillRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // On failure or null data, secKillListHor keeps its previous list.
                HomeSortViewModelQueryHorSecKillApiCall(this@HomeSortViewModel, body).execute(this)
            }
            if (result.code == 200 && result.data != null) {
                secKillListHor.value = result.data
            }
        }
    }

    fun queryVerSecKill(body: SecKillRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                queryVerSecKillApiCall(this, body)
            }
            if (result.code == 200 && result.data != null) {
                // Goes to a SingleLiveEvent, unlike the horizontal variant.
                secKillListVer.value = result.data

            }
        }
    }

    fun queryHorSekKillGoods(limitId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // queryHorSekKillGoodsCall is the import alias of the same-named top-level
                // function; calling the plain name here would recurse into this member.
                queryHorSekKillGoodsCall(limitId)
            }
            if (result.code == 200 && result.data != null) {
                secKillGoodsHor.value = result.data
            }
        }
    }

    fun queryVerSekKillGoods(limitId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                queryVerSekKillGoodsApiCall(this, limitId)
            }
            if (result.code == 200 && result.data != null) {
                secKillGoodsVer.value = result.data
            }
        }
    }

    /**
     * The result is discarded, so the caller gets no success or failure signal.
     */
    fun addSecKillRemind(itemId: String, limitId: String, status: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                addSecKillRemindCall(itemId, limitId, status)
            }
        }
    }

    fun homeFlowConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                requestHomeFlowConfig(this, this@HomeSortViewModel)
            }
            // Publishes data on code 200 even when data is null, unlike the list handlers that
            // also require non-null data.
            if (result.code == 200) {
                homeFlowConfig.value = result.data
            }
        }
    }

    fun queryHorGroupOn(body: GroupOnRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                HomeSortViewModelQueryHorGroupOnApiCall(this@HomeSortViewModel, body).execute(this)
            }
            if (result.code == 200 && result.data != null) {
                groupOnListHor.value = result.data
            }
        }
    }

    fun queryHorGroupOnGoods(limitId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                HomeSortViewModelQueryHorGroupOnGoodsApiCall(this@HomeSortViewModel, limitId).execute(this)
            }
            if (result.code == 200 && result.data != null) {
                groupOnGoodsHor.value = result.data
            }
        }
    }

    fun queryVerGroupOn(body: GroupOnRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Uses the import alias so the call does not resolve back to this member of the
                // same name.
                queryVerGroupOnCall(body)
            }
            if (result.code == 200 && result.data != null) {
                groupOnListVer.value = result.data
            }
        }
    }

    fun queryVerSeGroupOnGoods(limitId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                queryVerSeGroupOnGoodsApiCall(this, limitId)
            }
            if (result.code == 200 && result.data != null) {
                groupOnGoodsVer.value = result.data
            }
        }
    }

    fun queryDistVerGroupOn(body: GroupOnRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                HomeSortViewModelQueryDistVerGroupOnApiCall(this@HomeSortViewModel, body).execute(this)
            }
            if (result.code == 200 && result.data != null) {
                groupDistOnListVer.value = result.data
            }
        }
    }

    fun queryVerSeDistGroupOnGoods(limitId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Again the import alias avoids self-recursion through the matching member name.
                queryVerSeDistGroupOnGoodsCall(limitId)
            }
            if (result.code == 200 && result.data != null) {
                groupDistOnGoodsVer.value = result.data
            }
        }
    }

    /**
     * The toast shows a fixed confirmation text on code 200 and otherwise the server's message, so
     * every outcome is reported to the user.
     */
    fun addGroupOnRemind(itemId: String, activityId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                addGroupOnRemindCall(itemId, activityId)
            }
            ToastUtil.showShortToast(
                if (result.code == 200) "开团前5分钟会提醒你哦，可在消息中心查看" else result.message
            )
        }
    }

    /**
     * The cancel toast mirrors addGroupOnRemind: fixed text on success, the server message
     * otherwise.
     */
    fun cancelGroupOnRemind(itemId: String, activityId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                cancelGroupOnRemindApiCall(itemId, activityId)
            }
            ToastUtil.showShortToast(
                if (result.code == 200) "提醒已取消，你可能会抢不到哦”" else result.message
            )
        }
    }

    fun addDistGroupOnRemind(itemId: String, activityId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                addDistGroupOnRemindCall(itemId, activityId)
            }
            ToastUtil.showShortToast(
                if (result.code == 200) "开抢前5分钟会提醒你哦，可在消息中心查看" else result.message
            )
        }
    }

    fun cancelDistGroupOnRemind(itemId: String, activityId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                cancelDistGroupOnRemindCall(itemId, activityId)
            }
            ToastUtil.showShortToast(
                if (result.code == 200) "提醒已取消，你可能会抢不到哦" else result.message
            )
        }
    }

    /**
     * Runs the request on IO and ignores its result.
     */
    fun goodRemind(skuId: String, itemId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repoD.goodRemind(skuId, itemId)
            }
        }
    }


    /**
     * Publishes the full ApiResult into commit, failures included.
     */
    fun goodsCommit(body: GoodsCommitBody) {
        launch({
            commit.value = repoD.goodsCommit(body)
        })
    }


    /**
     * Loads the package first, then fills in each package item's itemDTO before publishing.
     * Observers therefore get the package only once every item's lookup has finished.
     */
    fun queryUpgradePackageById(id: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                queryUpgradePackageByIdCall(id)
            }
            if (result.code == 200 && result.data != null) {
                // Items are looked up one at a time, each with its own IO switch, so a package of
                // three items makes three requests in sequence. An item whose lookup returns no
                // data keeps its existing itemDTO.
                result.data!!.upPackageItemDTOS.forEachIndexed { index, it ->
                    val itemResult =
                        withContext(Dispatchers.IO) {
                            queryUpgradePackageGoods(it)
                        }
                    itemResult.data?.let { goods ->
                        result.data!!.upPackageItemDTOS[index].itemDTO = goods
                    }
                }
                upgradePackageResult.value = result.data!!
            } else {
                // On failure this publishes result.data, which can be null, so observers see a
                // null package.
                upgradePackageResult.value = result.data
            }
        }
    }


    /**
     * goodId must be a decimal number: toLong() runs before launch, so a non-numeric id throws
     * NumberFormatException to the caller and nothing is sent.
     */
    fun postEventDataCollection(context: Context, event: String, goodId: String, pageSource: String) {
        val item = ArrayList<Long>()
        item.add(goodId.toLong())
        val eventKvJson = HashMap<String, Any>()
        eventKvJson.put("itemIds", item)
        val body = HashMap<String, Any>()
        // The version string is the app's version name with "_Android" appended, e.g.
        // "<name>_Android".
        body.put("appVersion", "${AppUtils.getAppVersionName(context)}_Android")
        body.put("event", event)
        var androidID = Util.getAndroidID(context);
        body.put("deviceId", androidID)
        body.put("eventKvJson", eventKvJson)
        body.put("source", "")
        body.put("pageSource", pageSource)
        // The response is ignored, and showLoading = false is passed here where the other launch
        // calls use the default.
        launch({
            val result = baseRepo.postEventDataCollection(body)
        }, showLoading = false)
    }

    fun homeBroadcastConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                loadHomeBroadcastConfig()
            }
            // As with homeFlowConfig, a 200 result is published even if its data is null.
            if (result.code == 200) {
                homeBroadCastConfig.value = result.data
            }
        }
    }

    fun getOrdersBroadCast() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                getOrdersBroadCastApiCall()
            }
            // The orders list is replaced only on code 200; otherwise the previous broadcast list
            // stays.
            if (result.code == 200) {
                orderBroadCastResult.value = result.data
            }
        }
    }

    /**
     * Reads Setting.userInfo, overwrites only the five grade and discount fields with the member
     * result, and assigns the object back. The profile fields that userInfo sets are carried over
     * untouched.
     */
    fun memberInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                requestMemberInfo(this, this@HomeSortViewModel)
            }
            if (result.code == 200 && result.data != null) {
                val temUserInfo = Setting.userInfo
                temUserInfo.nextGradeConsumeThreshold = result.data!!.nextGradeConsumeThreshold
                temUserInfo.gradeCode = result.data!!.gradeCode
                temUserInfo.gradeName = result.data!!.gradeName
                temUserInfo.extension = result.data!!.extension
                temUserInfo.discount = result.data!!.discount
                Setting.userInfo = temUserInfo
            }
        }
    }

    /**
     * Overwrites only the profile fields on Setting.userInfo and assigns it back. The grade fields
     * written by memberInfo are left as they were, so the two methods can run in either order
     * without undoing each other's updates.
     */
    fun userInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                userInfoApiCall(this)
            }
            if (result.code == 200 && result.data != null) {
                val temUserInfo = Setting.userInfo
                temUserInfo.userId = result.data!!.userId
                temUserInfo.headPicUrl = result.data!!.headPicUrl
                temUserInfo.nickName = result.data!!.nickName
                temUserInfo.gender = result.data!!.gender
                temUserInfo.birthday = result.data!!.birthday
                temUserInfo.personalProfile = result.data!!.personalProfile
                temUserInfo.weChatNickName = result.data!!.weChatNickName
                temUserInfo.mobile = result.data!!.mobile
                temUserInfo.mobileCode = result.data!!.mobileCode
                temUserInfo.qiYuVipLevel = result.data!!.qiYuVipLevel
                Setting.userInfo = temUserInfo
            }
        }
    }
}
