/*
 * Holds three circle requests: load a group's detail, join the circle and leave it. Each method
 * hands a suspend block to the base class's launch helper, unwraps the Retrofit response with
 * responseData(), and puts the result into its own LiveData. Only the detail load passes a failure
 * block.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.GroupDetailBean

class GroupViewModel : BaseListViewModel() {
    val groupDetailResult = MutableLiveData<GroupDetailBean>()
    val groupDetailErrorResult = MutableLiveData<Any>()
    val joinResult = MutableLiveData<Any>()
    val cancelResult = MutableLiveData<Any>()
    fun getGroupDetail(param: HashMap<String, Any>) {
        launch({
            groupDetailResult.value =
                RetrofitHelper.momentApi.getGroupDetail(param).responseData()
        }, {
            // Observers receive the literal string "error" rather than the exception, so they can
            // only tell that the detail load failed.
            groupDetailErrorResult.value = "error"
        })
    }

    fun joinGroupDetail(param: HashMap<String, Any>) {
        launch({
            joinResult.value =
                RetrofitHelper.momentApi.joinCircle(param).responseData()
        })
    }

    fun cancelGroupDetail(param: HashMap<String, Any>) {
        launch({
            cancelResult.value =
                RetrofitHelper.momentApi.unJoinCircle(param).responseData()
        })
    }
}
