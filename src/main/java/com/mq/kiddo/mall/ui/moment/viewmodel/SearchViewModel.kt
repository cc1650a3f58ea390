/*
 * Loads the hot topic list from the moment API, taking no parameters, and publishes the result
 * through LiveData for the view to observe.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.TopicHotListBean

class SearchViewModel : BaseViewModel() {

    val topicHotListResult = MutableLiveData<ArrayList<TopicHotListBean>>()

    fun getTopicHotList() = launch({
        topicHotListResult.value = RetrofitHelper.momentApi.topicHotList().responseData()
    })

}
