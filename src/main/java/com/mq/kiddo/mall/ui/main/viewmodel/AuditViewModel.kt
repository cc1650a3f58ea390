/*
 * Sends an offline remittance record update through AuditRepo and publishes only the response
 * code.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.ui.main.repository.AuditRepo

class AuditViewModel : BaseViewModel() {

    private val repo: AuditRepo by lazy { AuditRepo() }

    val updateOfflineRemitRecordResult: MutableLiveData<Any> = MutableLiveData()

    fun updateOfflineRemitRecord(params: HashMap<String, Any>) {
        launch {
            val request = repo.updateOfflineRemitRecord(params)
            // Only the code is posted, not the response body, and each call posts a new value.
            updateOfflineRemitRecordResult.value = request.code
        }
    }

}
