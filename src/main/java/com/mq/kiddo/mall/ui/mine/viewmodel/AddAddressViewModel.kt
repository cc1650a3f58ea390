/*
 * Sends address save, delete, update and parse requests to AddAddressRepo in blocks passed to
 * launch, and posts each outcome on its own LiveData for the screen to observe. Save, delete and
 * update results are posted whole, with no check of their code. Parse results are unwrapped and
 * posted only when the code is 200. The pop argument picks which of the two parse LiveData gets
 * the data, and only the non-pop path shows a failure toast.
 */
package com.mq.kiddo.mall.ui.mine.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.mine.repository.AddAddressRepo
import com.mq.kiddo.mall.ui.mine.repository.AddAddressRequest
import com.mq.kiddo.mall.ui.mine.repository.ResolvingAddressBean
import com.mq.kiddo.mall.utils.ToastUtil
import app.base.viewmodel.BaseViewModel
import androidx.lifecycle.MutableLiveData

class AddAddressViewModel : BaseViewModel() {
    private val repo by lazy { AddAddressRepo() }
    val saveResult = MutableLiveData<ApiResult<Long>>()
    val deleteResult = MutableLiveData<ApiResult<Any>>()
    val updateResult = MutableLiveData<ApiResult<Any>>()
    val resolvingAddressResult = MutableLiveData<ResolvingAddressBean>()
    val resolvingAddressResultPop = MutableLiveData<ResolvingAddressBean>()
    fun addUserAddress(addressReq: AddAddressRequest) {
        launch({
            val result = repo.addUserAddress(addressReq)
            saveResult.value = result
        })
    }

    fun deleteAddress(id: Long) {
        // An id of zero or less sends no request and posts nothing to deleteResult.
        if (id > 0) {
            launch({
                val result = repo.deleteAddress(id)
                deleteResult.value = result
            })
        }
    }

    fun resolvingAddress(hashMap: HashMap<String, Any>, pop: Boolean) {
        launch({
            val result = repo.resolvingAddress(hashMap)
            if (pop){
                //识别成功后填入-弹框
                if (result.code == 200 ){
                    // A failed parse on the pop path posts nothing and shows no message.
                    resolvingAddressResultPop.value = result.responseData()
                }
            }else{
                //识别成功后填入-非弹框
                if (result.code == 200 ){
                    resolvingAddressResult.value = result.responseData()
                }else{
                    ToastUtil.showShortToast("识别失败")
                }
            }
        })
    }


    fun update(addressReq: AddAddressRequest) {
        launch({
            updateResult.value = repo.updateAddress(addressReq)
        })
    }
}
