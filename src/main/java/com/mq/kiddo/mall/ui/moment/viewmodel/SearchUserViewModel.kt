/*
 * Requests matching users from the moment API with a caller-supplied parameter map and publishes
 * the returned list through LiveData for the view to observe.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.bean.SearchUserBean

class SearchUserViewModel : BaseListViewModel() {

    val userListResult = MutableLiveData<ArrayList<SearchUserBean>>()

    fun getUserList(param: HashMap<String, Any>) = launch({
        userListResult.value = RetrofitHelper.momentApi.searchUserList(param).responseData()
    })

}
