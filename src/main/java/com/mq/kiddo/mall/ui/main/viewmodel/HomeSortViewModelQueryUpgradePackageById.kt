/*
 * Two HomeSortViewModel lookups through repoGood share one shape: call the repository inside
 * coroutineScope, map any Throwable to an error ApiResult, and on the code checked below wipe
 * credentials and head info, restart PhoneLoginActivity and cancel the scope.
 * queryUpgradePackageGoods needs a package item already fetched, since it uses that item's nested
 * id.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

suspend fun HomeSortViewModel.queryUpgradePackageById(
    id:String):ApiResult<UpgradePackageBean> {
    return coroutineScope {
        val apiResult = try {
            repoGood.queryUpgradePackageById(id)
        } catch (e: Throwable) {
            // Returning from the lambda here skips the code check, so thrown failures never
            // trigger the logout steps.
            return@coroutineScope ApiException.from(e).toApiResult<UpgradePackageBean>()
        }
        with(apiResult) {
            if (code == 987654322) {// 退出登陆
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                ActivityStackManager.getInstance().topActivity?.run {
                    CommonUtils.finishAndStartActivity(this,this,PhoneLoginActivity::class.java)
                }
                // stop the calling scope after logging out
                this@coroutineScope.cancel()
            }
        }
        // If the scope was cancelled above, coroutineScope ends with a CancellationException
        // instead, so this result reaches the caller only when the code check did not match.
        apiResult
    }
}

suspend fun HomeSortViewModel.queryUpgradePackageGoods(
    upPackageItemDTO: UpgradePackageBean.UpPackageItemDTO):ApiResult<GoodsEntity> {
    return coroutineScope {
        val apiResult = try {
            // Only the nested itemDTO.id of the package item is sent; the rest of the bean is not
            // used.
            repoGood.getGoodsById(upPackageItemDTO.itemDTO.id)
        } catch (e: Throwable) {
            return@coroutineScope ApiException.from(e).toApiResult<GoodsEntity>()
        }
        with(apiResult) {
            if (code == 987654322) {// 退出登陆
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                ActivityStackManager.getInstance().topActivity?.run {
                    CommonUtils.finishAndStartActivity(this,this,PhoneLoginActivity::class.java)
                }
                // stop the calling scope after logging out
                this@coroutineScope.cancel()
            }
        }
        apiResult
    }
}
