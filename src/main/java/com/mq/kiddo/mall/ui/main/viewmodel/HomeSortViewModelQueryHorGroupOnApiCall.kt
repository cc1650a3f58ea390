/*
 * Same flow as the distribution variant, but calls queryGroupOnByIds. A returned code of 987654322
 * triggers the login reset and cancels the caller's scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.utils.Setting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException

/*
 * HomeSortViewModel.kt
 */
class HomeSortViewModelQueryHorGroupOnApiCall(
    private val model: HomeSortViewModel,
    private val body: GroupOnRequestBody
) {
    suspend fun execute(scope: CoroutineScope): ApiResult<List<GroupOnBean>> {
        return try {
            model.repoD.queryGroupOnByIds(body)
        } catch (e: Throwable) {
            // Returning from the catch skips also, so a converted exception is handed back without
            // the code check.
            return ApiException.from(e).toApiResult()
        }.also {
            // 987654322: 清除登录信息并跳转登录页
            if (it.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                // With no top activity, no login screen is started, but the fill calls above have
                // already run.
                ActivityStackManager.getInstance().topActivity?.let { topAct ->
                    topAct.startActivity(Intent(topAct, PhoneLoginActivity::class.java))
                }
                // After this, the caller's coroutines in scope are cancelled, even though this
                // call still returns its result.
                scope.cancel()
            }
        }
    }
}
