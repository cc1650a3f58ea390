package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GoodsMNCartRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.activity.ActivityStackManager
import app.exception.ApiException
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend inline fun CoroutineScope.addMarketShoppingCart(
  viewModel: GoodsMNViewModel,
  body: GoodsMNCartRequestBody
): ApiResult<String> {
  var it: ApiResult<String>
  // Any throwable from the repo call comes back as an error result, so callers never need their
  // own catch around this.
  try {
    it = viewModel.repo.addMarketShoppingCart(body)
  } catch (th: Throwable) {
    return ApiException.from(th).toResult()
  }
  if (it.code == 987654322) { // 登录过期
    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
    CommonUtils.fillHeadInfo(Setting, "", false)
    ActivityStackManager.getInstance().topActivity?.let { act ->
      CommonUtils.finishAndStartActivity(act, act, PhoneLoginActivity::class.java)
    }
    // Cancels the caller's scope, which must hold a Job; the result is still returned afterwards.
    cancel()
  }
  return it
}
