/*
 * Claims the coupon with the given id on the IO dispatcher, then picks a callback or a toast from
 * the result code. Code 200 with non-empty data calls success; code 20000104 calls receiveAll and
 * also shows the message; any other code only shows the message.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import android.text.TextUtils
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * 调用领取优惠券请求
 */
internal suspend fun HomeViewModel.receiveCouponRequest(id: String, success: () -> Unit, receiveAll: () -> Unit) {
    val result = withContext(Dispatchers.IO) {
        (try {
            repoD.receiveCoupon(id)
        } catch (e: Throwable) {
            ApiException.from(e).toApiResult()
        }).apply {
            //如果token过期
            if (this.code == 987654322) {
                //清空用户信息数据
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)//删除昵称头像等

                ActivityStackManager.getInstance().getTopActivity()?.let {
                    it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                }
                // Inside withContext, this cancel() targets the block's own scope, not a scope
                // passed in by the caller as in the other calls.
                cancel()
            }
        }

    }
    if (result.code == 200) {
        // TextUtils.isEmpty is true for null or zero-length data, so a 200 with empty data shows
        // the server message instead of calling success.
        if (!TextUtils.isEmpty(result.data)) {
            success()
        } else {
            ToastUtil.showShortToast(result.message)
        }
    } else {
        if (result.code == 20000104) {
            receiveAll()
        }
        ToastUtil.showShortToast(result.message)
    }
}
