/*
 * Fetches the category group list through the home API and publishes it to categoryListResult,
 * while the second block given to launch posts the current time to categoryListError, so each
 * failure is a new value that observers see.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.main.bean.CategoryGroupBean

class CategorySuperViewModel : BaseViewModel() {

    val categoryListResult = MutableLiveData<ArrayList<CategoryGroupBean>>()
    val categoryListError = MutableLiveData<Any>()


    fun queryCategoryGroupList(params: HashMap<String, Any>) {
        launch(
            {
                categoryListResult.value =
                    RetrofitHelper.HOME_API.queryCategoryGroupList(params).responseData()
            },
            {
                categoryListError.value = System.currentTimeMillis()
            }
        )

    }


}
