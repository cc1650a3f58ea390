/*
 * Runs the circle search with the caller's parameter map inside the base launch block and posts
 * the result of responseData() to groupListResult for observers.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.SearchCircleBean

class SearchGroupViewModel : BaseListViewModel() {

    val groupListResult = MutableLiveData<ArrayList<SearchCircleBean>>()

    fun getGroupList(param: HashMap<String, Any>) = launch({
        groupListResult.value = RetrofitHelper.momentApi.searchCircleList(param).responseData()
    })

}
