/*
 * Backs an order-placement screen: each public method starts work through the inherited launch
 * helper, calls the order repository, the Retrofit order API or the base repository, and publishes
 * the unwrapped responseData into its own LiveData field for observers. No method reads another
 * method's field, so the shown code imposes no call order between them. Only calculateOrder and
 * getUserDefaultAddress pass a failure handler; they turn errors into text on their matching error
 * fields.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.network.BaseRepo
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.CheckPopBean
import com.mq.kiddo.mall.ui.goods.bean.GetAssistListBody
import com.mq.kiddo.mall.ui.goods.bean.GetCouponsListBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.goods.bean.OrderCouponsListBean
import com.mq.kiddo.mall.ui.order.bean.CheckUserOrderBean
import com.mq.kiddo.mall.ui.order.bean.EffectAssistBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.order.repository.DefaultAddressBean
import com.mq.kiddo.mall.ui.order.repository.OrderUser
import com.mq.kiddo.mall.ui.order.repository.PlaceOrderRepo
import com.mq.kiddo.mall.ui.order.repository.YiqingNoteBean
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Util
import java.util.HashMap

class PlaceOrderViewModel : BaseViewModel() {

    /**
     * Created lazily on first use and shared by every order request in this view model.
     */
    private val repo: PlaceOrderRepo by lazy {
        PlaceOrderRepo()
    }

    val baseRepo by lazy { BaseRepo() }

    val defaultData = MutableLiveData<DefaultAddressBean>()

    val orderUserResult = MutableLiveData<ArrayList<OrderUser>>()

    /**
     * Holds the whole ApiResult rather than the unwrapped data, so observers get the complete
     * result of the submit call, not just its payload.
     */
    val commitOrderData = MutableLiveData<ApiResult<CommitOrderBean>>()

    val checkUserOrderResult = MutableLiveData<CheckUserOrderBean>()

    val calculateOrderData = MutableLiveData<OrderConformBean>()

    val couponsListResult = MutableLiveData<OrderCouponsListBean>()

    val checkPopResult = MutableLiveData<CheckPopBean>()

    val assistListResult = MutableLiveData<EffectAssistBean>()

    /**
     * Carries either the server's ApiException message or a fixed fallback text when the order
     * calculation fails.
     */
    val calculateOrderErrorData = MutableLiveData<String>()

    val defaultErrorResult = MutableLiveData<String>()

    //疫情提示
    var yiqingNoteResult = MutableLiveData<YiqingNoteBean>()


    /**
     * Asks the server to price the given goods. The priced order goes to calculateOrderData and
     * any failure goes to calculateOrderErrorData.
     */
    fun calculateOrder(body: GoodsCommitBody) {
        launch(block = {
            val result = repo.calculateOrder(body)
            calculateOrderData.postValue(result.responseData())
        }, {
            // Only ApiException carries a server-supplied errorMessage. Any other throwable falls
            // back to the generic busy text.
            if (it is ApiException) {
                calculateOrderErrorData.postValue(it.errorMessage)
            } else {
                calculateOrderErrorData.postValue("很抱歉，系统繁忙\n请稍后再试")
            }
        })
    }

    fun checkNewUserOrder(commitBody: CommitOrderBody) {
        launch(block = {
            val response = repo.checkNewUserOrder(commitBody)
            val userOrderBean = response.responseData()
            userOrderBean?.apply {
                // Attaches the request body to the returned bean, so observers get the body that
                // was checked together with the check result. If responseData is null, null is
                // posted unchanged.
                this.commitBody = commitBody
            }
            checkUserOrderResult.postValue(userOrderBean)
        })
    }

    fun checkPopup(hashMap: HashMap<String, Any>) {
        launch(block = {
            val result = repo.checkPopup(hashMap)
            checkPopResult.postValue(result.responseData())
        })
    }

    fun commitOrder(commitBody: CommitOrderBody) {
        launch(block = {
            commitOrderData.postValue(repo.commitOrder(commitBody))
        })
    }

    fun getAssistList(body: GetAssistListBody) {
        launch({
            val result = repo.getAssistList(body)
            assistListResult.postValue(result.responseData())
        })
    }

    fun getCouponsList(body: GetCouponsListBody) {
        launch({
            val result = repo.getCouponsList(body)
            couponsListResult.postValue(result.responseData())
        })
    }

    fun getOrderUser(params: HashMap<String, Any>) {
        launch(block = {
            orderUserResult.value = repo.getOrderUser(params).responseData()
        })
    }

    fun getUserDefaultAddress() {
        launch(
            block = {
                defaultData.value = repo.getUserDefaultAddress().responseData()
            },
            onFailure = {
                if (it is ApiException) {
                    // Same error split as calculateOrder, but reported on defaultErrorResult.
                    defaultErrorResult.postValue(it.errorMessage)
                } else {
                    defaultErrorResult.postValue("很抱歉，系统繁忙\n请稍后再试")
                }
            }
        )
    }

    /**
     * Calls RetrofitHelper.orderApi directly instead of going through the repository.
     */
    fun getYiqingNote(hashMap: HashMap<String, Any>) {
        launch(block = {
            val result = RetrofitHelper.orderApi.getYiqingNote(hashMap).responseData()
            yiqingNoteResult.value = result
        })
    }


    fun postEventDataCollection(
        context: Context,
        event: String,
        itemIds: List<Number>,
        pageSource: String
    ) {
        // param is the request body. hashMap is nested inside it under eventKvJson and carries the
        // item ids.
        val param = HashMap<String, Any>()
        val hashMap = HashMap<String, Any>()
        hashMap["itemIds"] = itemIds
        // The version name gets a platform suffix, so version 1.2.0 is sent as 1.2.0_Android.
        param["appVersion"] = "${AppUtils.getAppVersionName(context)}_Android"
        param["event"] = event
        param["deviceId"] = Util.getAndroidID(context)
        param["eventKvJson"] = hashMap
        param["source"] = ""
        param["pageSource"] = pageSource
        launch(block = {
            baseRepo.postEventDataCollection(param)
        })
    }
}
