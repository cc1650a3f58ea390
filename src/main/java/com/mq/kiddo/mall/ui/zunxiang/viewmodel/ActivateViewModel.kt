/*
 * Loads the data an activation screen needs and sends its order and rule changes to the server.
 * Every public method starts one API call through the base class's launch and puts the outcome
 * into a LiveData field that the screen observes, so callers read results from the fields rather
 * than from return values. No call in this class depends on another's result, so ordering, such as
 * calculating before committing, is left to the caller.
 */
package com.mq.kiddo.mall.ui.zunxiang.viewmodel

import app.base.viewmodel.BaseViewModel
import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.order.repository.DefaultAddressBean
import com.mq.kiddo.mall.ui.zunxiang.bean.CycleTypeBean
import com.mq.kiddo.mall.ui.zunxiang.bean.OverviewPlanBean
import com.mq.kiddo.mall.ui.zunxiang.bean.OverviewPlanBody
import com.mq.kiddo.mall.ui.zunxiang.bean.UpdateRuleBody

class ActivateViewModel : BaseViewModel() {

    //默认用户地址
    val defaultData: MutableLiveData<DefaultAddressBean> = MutableLiveData()

    //尊享卡列表数据
    val cycleCardResult: MutableLiveData<List<CycleTypeBean>> = MutableLiveData()

    //订单计算
    val calculateOrderData = MutableLiveData<OrderConformBean>()

    //请求预览规划
    val overviewPlanResult: MutableLiveData<List<OverviewPlanBean>> = MutableLiveData()

    //提交订单
    val commitOrderData = MutableLiveData<ApiResult<CommitOrderBean>>()

    //切换周期规则
    val updateRuleResult = MutableLiveData<Any>()


    /**
     * 计算金额
     */
    fun calculateOrder(body: GoodsCommitBody) = launch({
        // The response is unwrapped with responseData before posting, so observers get only the
        // payload.
        val result = RetrofitHelper.GOODS_API.orderCommit(body)
        calculateOrderData.postValue(result.responseData())
    })

    /**
     * 提交订单
     */
    fun commitOrder(commitBody: CommitOrderBody) = launch({
        // Unlike the other calls, the whole ApiResult is posted, so observers can check the
        // outcome and not just the payload.
        commitOrderData.postValue(RetrofitHelper.orderApi.commitOrder(commitBody))
    })

    /**
     * 获取卡类型数据
     */
    fun getCycleType(hashMap: HashMap<String, Any>) = launch({
        cycleCardResult.postValue(RetrofitHelper.zunxiangApi.queryCycleType(hashMap).responseData())
    })

    /**
     * 获取用户默认地址
     */
    fun getUserDefaultAddress() = launch({
        defaultData.value = RetrofitHelper.orderApi.queryUserDefaultAddress().responseData()
    })

    /**
     * 预览规划
     */
    fun overviewPlan(body: OverviewPlanBody) = launch({
        overviewPlanResult.postValue(RetrofitHelper.zunxiangApi.overviewPlan(body).responseData())
    })

    /**
     * 切换周期
     */
    fun switchCycleModel(commitBody: UpdateRuleBody) = launch({
        // switchCycleModel and updateRule both post to updateRuleResult, so an observer cannot
        // tell which of the two calls produced a value.
        updateRuleResult.postValue(RetrofitHelper.zunxiangApi.switchCycleModel(commitBody).responseData())
    })

    /**
     * 修改规则
     */
    fun updateRule(commitBody: UpdateRuleBody) = launch({
        updateRuleResult.postValue(RetrofitHelper.zunxiangApi.updateCycleRule(commitBody).responseData())
    })
}
