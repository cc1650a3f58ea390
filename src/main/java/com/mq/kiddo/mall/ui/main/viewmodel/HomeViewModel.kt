package com.mq.kiddo.mall.ui.main.viewmodel

import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {
    val repo = HomeRepo()
    val repoD = GoodsDetailRepo()
    val userRepo = UserRepo()

    /**
     * 首页商品列表
     */
    @Throws(Exception::class)
    suspend fun goodsListKey(body: GoodsRequestBody): ApiResultWithPage<List<GoodsEntity>> =
        withContext(Dispatchers.IO) {
            val result = try {
                repo.goodsList(body)
            } catch (e: Throwable) {
                // Any failure, including a network error, becomes an error page result here and
                // returns early, so the expired-login check below never runs for it.
                return@withContext (ApiException.from(e)).toPageResult()
            }
            //登录失效处理
            if (result.code == 987654322) {
                // Response code 987654322 means the login has expired; this clears the credentials
                // and cancels this coroutine, so the caller does not go on normally with this
                // response.
                redirectToLogin(this@withContext)
            }
            result
        }

    /**
     * 商品提醒
     */
    suspend fun goodRemind(skuId: String, itemId: String): ApiResult<String> =
        withContext(Dispatchers.IO) {
            val result = try {
                repoD.goodRemind(skuId, itemId)
            } catch (e: Throwable) {
                return@withContext (ApiException.from(e)).toApiResult()
            }
            //登录失效处理
            if (result.code == 987654322) {
                redirectToLogin(this@withContext)
            }
            result
        }

    /**
     * 检查弹窗
     */
    suspend fun checkPopupWindow(): ApiResult<Boolean> = withContext(Dispatchers.IO) {
        val result = try {
            userRepo.checkPopupWindow()
        } catch (e: Throwable) {
            return@withContext (ApiException.from(e)).toApiResult()
        }
        //登录失效处理
        if (result.code == 987654322) {
            redirectToLogin(this@withContext)
        }
        result
    }

    /**
     * 秒杀提醒
     */
    suspend fun addSecKillRemind(status: String, itemId: String, limitId: String) =
        withContext(Dispatchers.IO) {
            val result: ApiResult<Any> = try {
                repoD.addSecKillRemind(itemId, limitId, status)
            } catch (e: Throwable) {
                return@withContext (ApiException.from(e)).toApiResult()
            }
            //登录失效处理
            if (result.code == 987654322) {
                redirectToLogin(this@withContext)
            }
            result
        }.let {
            // Only a code-200 reply shows a toast: status "1" means the reminder was set and "2"
            // means it was cancelled; any other status stays silent. The result is used up here
            // and not returned.
            if (it.code == 200) {
                if (status == "1") {
                    ToastUtil.showShortToast("开抢前5分钟会提醒你哦，可在消息中心中查看")
                } else if (status == "2") {
                    ToastUtil.showShortToast("提醒已取消，你可能会抢不到哦")
                }
            }
        }


    /**
     * 统一登陆失效处理
     */
    private fun CoroutineScope.redirectToLogin(coroutine: CoroutineScope) {
        //清除本地存储的用户信息和token
        CommonUtils.fillUserCredentials(Setting, "", "", "","")
        // The stored credentials are cleared before opening the login screen, so it never starts
        // with the old token.
        CommonUtils.fillHeadInfo(Setting, "", false)

        // With no top activity, nothing is opened, but the credentials are still cleared and the
        // coroutine is still cancelled.
        ActivityStackManager.getInstance().topActivity?.apply {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        coroutine.cancel()
    }

}
