/*
 * Fetches the address list from the repository through the base class's launch helper and posts
 * the ApiResult to result for observers.
 */
package com.mq.kiddo.mall.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.mine.repository.Address
import com.mq.kiddo.mall.ui.mine.repository.AddressManageRepo
import app.base.viewmodel.BaseViewModel

class AddressManageViewModel : BaseViewModel() {

    val result = MutableLiveData<ApiResult<List<Address>>>()

    private val repo by lazy { AddressManageRepo() }

    fun getAddressList() {
        launch({
            val result = repo.userAddressList()
            // The class label is needed because the local result shadows this field.
            this@AddressManageViewModel.result.value = result
        })
    }

}
