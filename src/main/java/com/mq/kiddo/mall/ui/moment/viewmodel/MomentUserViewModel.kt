/*
 * Loads a moment user's profile, either another user's or one's own, and follows or unfollows
 * users through the network APIs. Each result goes into its own LiveData for observers. Both
 * profile loads write to the same result and error LiveData, so an observer cannot tell which call
 * produced a value.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.MomentUserBean

class MomentUserViewModel : BaseViewModel() {
    val userInfoResult = MutableLiveData<MomentUserBean>()
    val userInfoErrorResult = MutableLiveData<Any>()
    val followResult = MutableLiveData<Any>()
    val cancelFollowResult = MutableLiveData<Any>()

    fun getOtherUserInfo(param: HashMap<String, Any>) {
        launch({
            userInfoResult.value = RetrofitHelper.userApi.queryByUserId(param)
                .responseData()
        }, {
            // Only the fixed string "error" is posted, so observers learn that the load failed but
            // not why.
            userInfoErrorResult.value = "error"
        })
    }

    fun getMySelfUserInfo(param: HashMap<String, Any>) {
        launch({
            userInfoResult.value = RetrofitHelper.userApi.queryBySelfUserId(param)
                .responseData()
        }, {
            userInfoErrorResult.value = "error"
        })
    }

    fun followUser(param: HashMap<String, String>) {
        launch({
            // No second block is passed to launch here, unlike the profile loads, so followResult
            // gets no separate error value.
            followResult.value = RetrofitHelper.momentApi.followKiddolMomentUser(param)
                .responseData()
        })
    }

    fun cancelFollowUser(param: HashMap<String, String>) {
        launch({
            cancelFollowResult.value = RetrofitHelper.momentApi.unfollowKiddolMomentUser(param)
                .responseData()
        })
    }
}
