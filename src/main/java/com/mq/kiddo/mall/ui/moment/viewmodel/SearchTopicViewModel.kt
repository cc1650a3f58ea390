/*
 * Requests matching topics from the moment API with a caller-supplied parameter map and publishes
 * the returned list through LiveData for the view to observe.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.TopicFindListBean

class SearchTopicViewModel : BaseListViewModel() {

    val topicFindListResult = MutableLiveData<ArrayList<TopicFindListBean>>()

    fun getTopicFindList(param: HashMap<String, Any>) = launch({
        topicFindListResult.value = RetrofitHelper.momentApi.topicFindList(param).responseData()
    })

}
