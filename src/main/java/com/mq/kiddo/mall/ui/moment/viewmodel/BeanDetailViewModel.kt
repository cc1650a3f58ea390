/*
 * Loads a score summary from the moment API, with no request parameters, and publishes the
 * unwrapped response to scoreResult for observers.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.UserScoreBean

class BeanDetailViewModel : BaseViewModel() {
    val scoreResult = MutableLiveData<UserScoreBean>()

    fun getScore() {
        launch(
            {
                val res = RetrofitHelper.momentApi.getScore()
                scoreResult.value = res.responseData()
            }
        )
    }
}
