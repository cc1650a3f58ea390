package com.mq.kiddo.mall.ui.goods.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import app.core.base.net.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 商品详情
 */
class GoodsDetailVM : ViewModel() {
    val repo = GoodsDetailRepo()

    /**
     * Loads the goods detail on the IO dispatcher; any thrown error becomes an ApiResult instead
     * of propagating to the caller.
     */
    private suspend fun goodsDetailResult(
        id: String
    ): ApiResult<GoodsEntity> = withContext(Dispatchers.IO) {
        try {
            repo.getGoodsById(id)
        } catch (e: Throwable) {
            ApiException.from(e).toApiResult()
        }.also {
            // Session no longer valid: clear the stored login state and open the login screen
            if (it.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                // If no activity is on the stack, the login state is still cleared but no screen
                // is opened.
                ActivityStackManager.getInstance().getTopActivity()?.run {
                    CommonUtils.finishAndStartActivity(
                        this,
                        this,
                        PhoneLoginActivity::class.java
                    )
                }
                // Cancels this withContext scope, so the call ends in a CancellationException and
                // the caller never receives the result.
                cancel()
            }
        }
    }

    /**
     * Same pattern as goodsDetailResult: errors become an ApiResult, and the session code clears
     * login and cancels.
     */
    private suspend fun priceInfoResult(
        id: String
    ): ApiResult<ArrayList<GoodPriceInfoBean>> = withContext(Dispatchers.IO) {
        try {
            repo.queryPriceInfo(id)
        } catch (e: Throwable) {
            ApiException.from(e).toApiResult()
        }.also {
            if (it.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                ActivityStackManager.getInstance().getTopActivity()?.run {
                    CommonUtils.finishAndStartActivity(
                        this,
                        this,
                        PhoneLoginActivity::class.java
                    )
                }
                cancel()
            }
        }
    }

    private suspend fun preHotRemindStatusResult(
        id: String
    ): ApiResult<Boolean> = withContext(Dispatchers.IO) {
        try {
            repo.queryItemPreHotRemindStatus(id)
        } catch (e: Throwable) {
            ApiException.from(e).toApiResult()
        }.also {
            if (it.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                ActivityStackManager.getInstance().getTopActivity()?.run {
                    CommonUtils.finishAndStartActivity(
                        this,
                        this,
                        PhoneLoginActivity::class.java
                    )
                }
                cancel()
            }
        }
    }

    private suspend fun cancelItemPreHotRemindResult(
        itemId: String
    ): ApiResult<String> = withContext(Dispatchers.IO) {
        try {
            repo.cancelItemPreHotRemind(itemId)
        } catch (e: Throwable) {
            ApiException.from(e).toApiResult()
        }.also {
            if (it.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                ActivityStackManager.getInstance().getTopActivity()?.run {
                    CommonUtils.finishAndStartActivity(
                        this,
                        this,
                        PhoneLoginActivity::class.java
                    )
                }
                cancel()
            }
        }
    }


    /**
     * Posts a moment and calls success only with non-null data on code 200; every other outcome
     * shows the result message as a toast.
     */
    fun doKiddolMoment(
        mediumId: String,
        type: Int,
        success: (BalalaEntity) -> Unit
    ) {
        viewModelScope.launch {
            // The request runs on IO, and the result is handled back on viewModelScope's main
            // dispatcher, where the callback and toast run.
            withContext(Dispatchers.IO) {
                try {
                    repo.doKiddolMoment(mediumId, type)
                } catch (e: Throwable) {
                    ApiException.from(e).toApiResult()
                }.also {
                    if (it.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.run {
                            CommonUtils.finishAndStartActivity(
                                this,
                                this,
                                PhoneLoginActivity::class.java
                            )
                        }
                        // Here this is the withContext scope, not the result, so cancelling it
                        // also skips the success and toast handling below.
                        this.cancel()
                    }
                }
            }.also {
                val data = it.data
                // A 200 with null data still falls through to the toast.
                if (it.code == 200 && data != null) {
                    success(data)
                }else{
                    ToastUtil.showShortToast(it.message)
                }
            }
        }
    }


}
