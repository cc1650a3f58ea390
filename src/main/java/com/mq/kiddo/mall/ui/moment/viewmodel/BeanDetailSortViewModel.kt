/*
 * Requests score-flow records from the moment API with the caller's query map and publishes the
 * unwrapped list to scoreFlowResult, replacing any earlier value.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.BeanDetailBean

class BeanDetailSortViewModel : BaseListViewModel() {
    val scoreFlowResult = MutableLiveData<ArrayList<BeanDetailBean>>()

    fun getScoreFlow(param: HashMap<String, Any>) {
        launch(
            {
                val res = RetrofitHelper.momentApi.getScoreFlow(param)

                scoreFlowResult.value = res.responseData()
            }
        )
    }
}
