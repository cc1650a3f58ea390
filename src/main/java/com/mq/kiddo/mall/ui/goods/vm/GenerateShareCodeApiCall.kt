package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.activity.ActivityStackManager
import app.exception.ApiException
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend inline fun CoroutineScope.generateShareCode(
  viewModel: GoodsMNViewModel,
  id: String
): ApiResult<String> {
  var it: ApiResult<String>
  try {
    it = viewModel.repo.generateShareCode(id, "11")
  } catch (th: Throwable) {
    return ApiException.from(th).toResult()
  }
  // Navigation is skipped when no activity is on the stack, but the session is still cleared and
  // the scope cancelled.
  if (it.code == 987654322) { // 登录过期
    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
    CommonUtils.fillHeadInfo(Setting, "", false)
    ActivityStackManager.getInstance().topActivity?.let { act ->
      CommonUtils.finishAndStartActivity(act, act, PhoneLoginActivity::class.java)
    }
    // cancel() does not throw here, so the result still reaches the caller.
    cancel()
  }
  return it
}
