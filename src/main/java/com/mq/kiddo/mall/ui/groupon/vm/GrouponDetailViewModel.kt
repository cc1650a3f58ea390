/*
 * Backs the group-buy detail screen: each public method launches a coroutine that calls a
 * group-buy or goods endpoint and posts the outcome to a LiveData field the screen observes, or
 * hands it to a callback. Methods that use the private apiCall helper run the request on the IO
 * dispatcher, get failures back as a result object rather than an exception, and branch on code
 * 200. When one method makes several calls, they run one after another. A result with the
 * login-expired code clears the stored login fields, opens the phone login screen and stops the
 * calling coroutine before any field is updated.
 */
package com.mq.kiddo.mall.ui.groupon.vm

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.groupon.bean.GrouponDetailBean
import com.mq.kiddo.mall.ui.groupon.bean.GrouponItemEntity
import com.mq.kiddo.mall.ui.groupon.bean.GrouponJumpBean
import com.mq.kiddo.mall.ui.groupon.bean.RandomGrouponBean
import com.mq.kiddo.mall.ui.groupon.repo.GrouponRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GrouponDetailViewModel : BaseViewModel() {

    /**
     * Created on first use by queryMyGrouponList or share.
     */
    private val repo by lazy { GrouponRepo() }
    /**
     * Written by both getGrouponDetail and getPaySuccess, so observers see whichever response
     * arrives last.
     */
    val grouponDetailResult = MutableLiveData<GrouponDetailBean>()
    val grouponDetailErrorResult = MutableLiveData<String>()
    val randomGrouponResult = MutableLiveData<RandomGrouponBean>()
    val myGrouponListResult = MutableLiveData<List<GrouponItemEntity>>()
    val grouponCommit = MutableLiveData<OrderConformBean>()
    val grouponPathResult = MutableLiveData<GrouponJumpBean>()
    /**
     * Holds the whole ApiResult rather than only its data, so observers can read the code and
     * message too.
     */
    val goodsDetailResult = MutableLiveData<ApiResult<GoodsEntity>>()

    fun getGrouponDetail(hashMap: HashMap<String, Any>) {
        launch({
            grouponDetailResult.value =
                RetrofitHelper.grouponApi.getGrouponDetail(hashMap).responseData()
        }, {
            // A failure that is not an ApiException, or an ApiException with no message, posts an
            // empty string.
            grouponDetailErrorResult.value = (it as? ApiException)?.errorMessage ?: ""
        })
    }

    fun getJumpPath(hashMap: HashMap<String, String>) {
        // No failure handler is passed here, unlike getGrouponDetail, so errors reach no field.
        launch({
            grouponPathResult.value =
                RetrofitHelper.grouponApi.getJsonObj(hashMap).responseData()
        })
    }

    fun getPaySuccess(hashMap: HashMap<String, Any>) {
        launch({
            grouponDetailResult.value =
                RetrofitHelper.grouponApi.paySuccess(hashMap).responseData()
        }, {
            grouponDetailErrorResult.value = (it as? ApiException)?.errorMessage ?: ""
        })
    }

    /**
     * 随机拼团
     */
    fun getRandomGroupon(hashMap: HashMap<String, Any?>) {
        launch({
            randomGrouponResult.value =
                RetrofitHelper.grouponApi.queryRandomGroupon(hashMap).responseData()
        })
    }

    /***
     * 商品提醒
     */
    fun goodRemind(skuId: String, itemId: String) {
        viewModelScope.launch {
            // The returned result is discarded, so a failed reminder request shows no message.
            apiCall {
                RetrofitHelper.GOODS_API.goodRemind(
                    mutableMapOf<String, String>(
                    ).apply {
                        this["itemId"] = itemId
                        this["skuId"] = skuId
                    }
                )
            }
        }
    }

    /***
     * 商品详情
     */
    fun getGoodsDetail(id: String) {
        viewModelScope.launch {
            val goodsInfoResult = apiCall {
                RetrofitHelper.GOODS_API.goodsDetail(
                    mutableMapOf<String, String>().apply { this["id"] = id }
                )
            }
            // Starts only after the detail call has returned, because apiCall suspends until each
            // request finishes.
            val getHotRemind = apiCall {
                RetrofitHelper.GOODS_API.queryItemPreHotRemindStatus(
                    mutableMapOf<String, String>().apply { this["id"] = id }
                )
            }
            // The reminder status is merged only when both calls returned 200 with data. For
            // example, a detail of 200 with a reminder of 500 keeps the detail's own preHotRemind
            // value.
            if (goodsInfoResult.code == 200 && goodsInfoResult.data != null && getHotRemind.code == 200 && getHotRemind.data != null) {
                goodsInfoResult.data!!.preHotRemind = getHotRemind.data!!
            }

            // Posted even on failure, so observers must check the code themselves.
            goodsDetailResult.value = goodsInfoResult
        }


    }

    /***
     * 商品购买提交
     */
    fun goodsGrouponCommit(
        body: GoodsCommitBody
    ) {
        viewModelScope.launch {
            val commitResult = apiCall {
                RetrofitHelper.GOODS_API.orderCommit(body)
            }
            // Only a 200 result reaches grouponCommit. Any other code, including one apiCall built
            // from an exception, is shown as a toast.
            if (commitResult.code == 200) {
                grouponCommit.value = commitResult.data
            } else {
                ToastUtil.showShortToast(commitResult.message)
            }
        }
    }

    fun queryMyGrouponList(status: String, currentPage: Int, pageSize: Int) {
        viewModelScope.launch {
            val result = apiCall {
                repo.queryMyGrouponList(status, currentPage, pageSize)
            }
            if (result.code == 200) {
                myGrouponListResult.value = result.data
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun share(
        itemId: String,
        id: String,
        pageUrl: String,
        pageTitle: String,
        success: (data: GrouponShareEntity) -> Unit
    ) {
        viewModelScope.launch {
            val goodsResult = apiCall {
                repo.getGoodsById(itemId)
            }
            val shareCodeResult = apiCall {
                repo.generateShareCode(id, "12")
            }
            val linkResult = apiCall {
                repo.generateShortLink(pageUrl, pageTitle)
            }
            // The entity is always built and passed to success, whatever the three codes are.
            // Parts whose calls failed are left unset by this method.
            val data = GrouponShareEntity()
            val shareInfo = ShareInfoEntity()
            if (goodsResult.code == 200) {
                data.goods = goodsResult.data
            }
            if (shareCodeResult.code == 200) {
                shareInfo.shareQrcode = shareCodeResult.data ?: ""
            } else {
                ToastUtil.showShortToast(shareCodeResult.message)
            }
            if (linkResult.code == 200) {
                // The name is read from goodsResult even when its code was not 200, and null data
                // gives an empty prefix. For example, name "Bear" and link "abc" give "Bearabc".
                shareInfo.shortLink = (goodsResult.data?.itemName ?: "") + (linkResult.data ?: "")
            } else {
                // A link failure is stored on the entity, while a share-code failure is toasted
                // instead.
                shareInfo.linkError = linkResult.message
            }
            data.shareInfo = shareInfo
            success(data)
        }
    }
}

/**
 * 在 IO 线程执行请求，异常转换为失败结果；登录失效时清除登录信息并跳转登录页
 */
private suspend inline fun <T> apiCall(crossinline call: suspend () -> ApiResult<T>): ApiResult<T> =
    withContext(Dispatchers.IO) {
        // Any Throwable from the request is turned into an ApiResult through ApiException.from, so
        // callers branch on code and message instead of catching request errors.
        val result = try {
            call()
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).toResult()
        }
        // 登录失效
        if (result.code == 987654322) {
            Setting.token = ""
            Setting.userId = ""
            Setting.nickName = ""
            Setting.headImg = ""
            Setting.phone = ""
            Setting.isLogin = false
            // The login screen is started from the top activity in the stack. If there is none, no
            // screen opens, but the login fields are still cleared.
            val activity = ActivityStackManager.getInstance().getTopActivity()
            if (activity != null) {
                activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
            }
            // Cancelling this withContext scope makes apiCall throw CancellationException when the
            // block ends. The caller's coroutine then stops, and no LiveData or callback is
            // updated for this response.
            cancel()
        }
        result
    }
