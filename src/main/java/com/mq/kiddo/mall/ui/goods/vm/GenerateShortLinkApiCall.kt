package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.activity.ActivityStackManager
import app.exception.ApiException
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend inline fun CoroutineScope.generateShortLink(
  viewModel: GoodsMNViewModel,
  pageUrl: String,
  pageTitle: String
): ApiResult<String> {
  var it: ApiResult<String>
  // Thrown errors become a failed ApiResult, so the expiry check below only sees replies that
  // arrived.
  try {
    it = viewModel.repo.generateShortLink(pageUrl, pageTitle)
  } catch (th: Throwable) {
    return ApiException.from(th).toResult()
  }
  if (it.code == 987654322) { // 登录过期
    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
    CommonUtils.fillHeadInfo(Setting, "", false)
    ActivityStackManager.getInstance().topActivity?.let { act ->
      CommonUtils.finishAndStartActivity(act, act, PhoneLoginActivity::class.java)
    }
    // This cancels the whole scope the function is called on, so later work in that scope stops
    // too.
    cancel()
  }
  return it
}
