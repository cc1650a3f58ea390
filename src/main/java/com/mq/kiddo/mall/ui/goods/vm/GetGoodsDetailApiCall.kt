package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.activity.ActivityStackManager
import app.exception.ApiException
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend inline fun CoroutineScope.getGoodsDetail(
  viewModel: GoodsMNViewModel,
  id: String
): ApiResult<GoodsEntity> {
  var it: ApiResult<GoodsEntity>
  // Exceptions end here as an error result and skip the expiry check entirely.
  try {
    it = viewModel.repo.getGoodsById(id)
  } catch (th: Throwable) {
    return ApiException.from(th).toResult()
  }
  if (it.code == 987654322) { // 登录过期
    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
    CommonUtils.fillHeadInfo(Setting, "", false)
    ActivityStackManager.getInstance().topActivity?.let { act ->
      CommonUtils.finishAndStartActivity(act, act, PhoneLoginActivity::class.java)
    }
    // Cancels the receiver scope, which must contain a Job or this throws; the result is still
    // returned.
    cancel()
  }
  return it
}
