package com.mq.kiddo.mall.ui.main.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {
    val repo = HomeRepo()
    val userRepo = UserRepo()
    /**
     * Holds the latest keyed goods list. Each value carries the key passed to goodsListKey.
     */
    val goodsListKey: MutableLiveData<ProductBean> = MutableLiveData()
    /**
     * Holds the latest goods list from goodsListLast, without a key.
     */
    val goodsListLast: MutableLiveData<List<GoodsEntity>?> = MutableLiveData()
    /**
     * Loads the home flow config on the IO dispatcher. A 987654322 code clears login data and ends
     * in cancellation.
     */
    suspend fun homeFlowConfig(): ApiResult<HomeFlowBean> = withContext(Dispatchers.IO) {
        val bean = try {
            repo.homeFlowConfig()
        } catch (e: Throwable) {
            // Any failure, including network errors, comes back as a result rather than a thrown
            // exception.
            return@withContext ApiException.from(e).toApiResult()
        }
        // Reset stored login data and return to the login screen
        if (bean.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            // With no top activity the stored data is still cleared, but no screen is switched.
            val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
            if (null != activity) {
                CommonUtils.finishAndStartActivity(
                    activity,
                    activity,
                    PhoneLoginActivity::class.java
                )
            }
            // cancel() cancels this withContext block, so the caller gets a CancellationException
            // instead of bean, even though bean is returned below.
            cancel()
        }
        return@withContext bean
    }

    suspend fun homeConfig(key: String): ApiResult<HomeConfig> = withContext(Dispatchers.IO) {
        val bean = try {
            repo.homeConfig(key)
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).toApiResult()
        }
        // Reset stored login data and return to the login screen
        if (bean.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
            if (null != activity) {
                CommonUtils.finishAndStartActivity(
                    activity,
                    activity,
                    PhoneLoginActivity::class.java
                )
            }
            cancel()
        }
        return@withContext bean
    }

    fun goodsListKey(key: Int, formData: FormData, body: GoodsRequestBody) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                val page = try {
                    repo.goodsList(body)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toPageResult()
                }
                // Reset stored login data and return to the login screen
                if (page.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
                    if (null != activity) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    // Cancelling here ends the launch at this withContext, so goodsListKey is
                    // never updated for a 987654322 response.
                    cancel()
                }
                return@withContext page
            }
            // Only code 200 with success set is published. Failures, including caught exceptions,
            // leave the LiveData unchanged.
            if (!(res.code == 200 && res.success)) return@launch
            val bean = ProductBean()
            // The key tells observers which request this result answers, since every call posts to
            // the same LiveData.
            bean.key = key
            val list = res.data
            if (!list.isNullOrEmpty()) {
                for (entity in list) {
                    // Display settings from formData are copied onto every item, and a null
                    // setting becomes "".
                    entity.buyBtn = formData.buyBtn ?: ""
                    entity.titleRadio = formData.titleRadio ?: ""
                    entity.priceRadio = formData.priceRadio ?: ""
                    entity.markPriceRadio = formData.markPriceRadio ?: ""
                }
            }
            // This is the same list that was just filled in, cast without copying. It must be an
            // ArrayList or null.
            bean.data = res.data as ArrayList<GoodsEntity>?
            goodsListKey.value = bean
        }
    }

    fun goodsListLast(formData: FormData, body: GoodsRequestBody) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                val page = try {
                    repo.goodsList(body)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toPageResult()
                }
                // Reset stored login data and return to the login screen
                if (page.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
                    if (null != activity) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    // As above, goodsListLast is never updated for a 987654322 response.
                    cancel()
                }
                return@withContext page
            }
            if (!(res.code == 200 && res.success)) return@launch
            val list = res.data
            if (!list.isNullOrEmpty()) {
                for (entity in list) {
                    entity.buyBtn = formData.buyBtn ?: ""
                    entity.titleRadio = formData.titleRadio ?: ""
                    entity.priceRadio = formData.priceRadio ?: ""
                    entity.markPriceRadio = formData.markPriceRadio ?: ""
                }
            }
            // A successful response with null data still publishes null.
            goodsListLast.value = res.data
        }
    }

    /**
     * Same handling as homeFlowConfig, but for member info from userRepo.
     */
    suspend fun memberInfo(): ApiResult<UserEntity> = withContext(Dispatchers.IO) {
        val bean = try {
            userRepo.memberInfo()
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).toApiResult()
        }
        // Reset stored login data and return to the login screen
        if (bean.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
            if (null != activity) {
                CommonUtils.finishAndStartActivity(
                    activity,
                    activity,
                    PhoneLoginActivity::class.java
                )
            }
            cancel()
        }
        return@withContext bean
    }
}
