/*
 * Fetches the front category tree through the home API and publishes it to observers: a successful
 * call sets the tree list LiveData, and a failed one sets the error LiveData.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.main.repository.NewCategory

class CategoryMotherViewModel : BaseViewModel() {

    private val categoryListResult = MutableLiveData<ArrayList<NewCategory>>()

    /**
     * Receives the current time in milliseconds on each failure, so every error posts a new value.
     */
    val categoryListError = MutableLiveData<Any>()

    fun getCategoryListResult(): MutableLiveData<ArrayList<NewCategory>> = categoryListResult

    /**
     * 获取商品分类树
     */
    fun goodsCategory(params: HashMap<String, Any>) {
        launch({
            val result = RetrofitHelper.HOME_API.queryFrontCategoryTree(params)
            // Only reached when the request succeeds; a thrown failure goes to onFailure instead.
            categoryListResult.value = result.responseData()
        }, onFailure = {
            categoryListError.value = System.currentTimeMillis()
        })
    }


}
