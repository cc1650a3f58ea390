/*
 * Loads follow lists for moments users and follows or unfollows a user, sending each outcome to
 * the screen through LiveData. Follow and unfollow requests run without the loading indicator.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.UserFollowBean

class UserFollowViewModel : BaseListViewModel() {
    /**
     * Both getMyFollow and getFollowMy post into this one LiveData, so an observer cannot tell
     * which list arrived.
     */
    val myFollowResult = MutableLiveData<ArrayList<UserFollowBean>>()
    val followResult = MutableLiveData<Int>()
    val cancelFollowResult = MutableLiveData<Int>()

    fun getMyFollow(param: HashMap<String, Any>) {
        launch({
            val result = RetrofitHelper.momentApi.getMyAuthor(param)
            myFollowResult.value = result.responseData()
        })
    }

    fun getFollowMy(param: HashMap<String, Any>) {
        launch({
            val result = RetrofitHelper.momentApi.getMyFollow(param)
            myFollowResult.value = result.responseData()
        })
    }


    /**
     * The position is only echoed back when the response code is 200, so the caller can update
     * that row of its list. Any other code leaves followResult unchanged.
     */
    fun followUser(param: HashMap<String, String>, position: Int) {
        launch({
            val result = RetrofitHelper.momentApi.followKiddolMomentUser(param)
            result.responseData()
            if (result.code == 200) {
                followResult.value = position
            }
        }, showLoading = false)
    }

    /**
     * Same pattern as followUser. The position reaches cancelFollowResult only on code 200.
     */
    fun cancelFollowUser(param: HashMap<String, String>, position: Int) {
        launch({
            val result = RetrofitHelper.momentApi.unfollowKiddolMomentUser(param)
            result.responseData()
            if (result.code == 200) {
                cancelFollowResult.value = position
            }
        }, showLoading = false)
    }
}
