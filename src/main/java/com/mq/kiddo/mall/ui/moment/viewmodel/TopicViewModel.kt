/*
 * Queries a topic's moments only to read their total row count, publishing that count on success
 * or a fixed error marker when the launched block fails.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.network.RetrofitHelper

class TopicViewModel : BaseListViewModel() {

    //话题动态的总数
    val topicAccountResult = MutableLiveData<Int>()
    /**
     * The failure handler sets this to the plain string "error", so it carries no exception
     * details.
     */
    val topicAccountErrorResult = MutableLiveData<Any>()


    fun getTopicCount(body: MomentRequestBody) {
        launch(
            {
                val page = RetrofitHelper.momentApi.getMoments(body)
                page.apiData()
                topicAccountResult.value = page.rowCount
            },
            { e -> topicAccountErrorResult.value = "error" }
        )
    }
}
