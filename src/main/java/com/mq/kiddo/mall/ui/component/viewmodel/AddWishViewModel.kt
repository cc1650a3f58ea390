/*
 * Holds the results for the wish-list screens. getWishList and addWishList each make one GOODS_API
 * call inside launch and post the response data to their own LiveData, which callers observe
 * through the matching getter.
 */
package com.mq.kiddo.mall.ui.component.viewmodel

import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.component.bean.AddWishListBean
import com.mq.kiddo.mall.ui.component.bean.AddWishListBody

import androidx.lifecycle.MutableLiveData

import app.base.viewmodel.BaseViewModel

import java.util.HashMap

class AddWishViewModel : BaseViewModel() {
    private val getWishListResult = MutableLiveData<List<AddWishListBean>?>()

    private val addWishListResult = MutableLiveData<Any?>()

    fun getGetWishListResult(): MutableLiveData<List<AddWishListBean>?> {
        return getWishListResult
    }

    fun getAddWishListResult(): MutableLiveData<Any?> {
        return addWishListResult
    }

    fun addWishList(body: AddWishListBody) {
        launch({
            val result = RetrofitHelper.GOODS_API.addWishList(body)
            // let is not null-safe here, so a null responseData is still posted and observers must
            // handle it.
            result.responseData().let { addWishListResult.postValue(it) }
        })
    }

    fun getWishList(hashMap: HashMap<String, Any>) {
        launch({
            val result = RetrofitHelper.GOODS_API.getAddWishList(hashMap)
            result.responseData().let { getWishListResult.postValue(it) }
        })
    }

}
