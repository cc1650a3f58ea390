package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.activity.ActivityStackManager
import app.exception.ApiException
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend inline fun CoroutineScope.clearMarketShoppingCart(
  viewModel: GoodsMNViewModel,
  id: String
): ApiResult<String> {
  var it: ApiResult<String>
  try {
    it = viewModel.repo.deleteMarketShoppingCart(id, "1")
  } catch (th: Throwable) {
    return ApiException.from(th).toResult()
  }
  // On expiry the stored login and header info are wiped before the login screen opens; with no
  // top activity, only the wipe happens.
  if (it.code == 987654322) { // 登录过期
    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
    CommonUtils.fillHeadInfo(Setting, "", false)
    ActivityStackManager.getInstance().topActivity?.let { act ->
      CommonUtils.finishAndStartActivity(act, act, PhoneLoginActivity::class.java)
    }
    cancel()
  }
  return it
}
