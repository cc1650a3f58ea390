package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.LiveManageConfig
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.entity.SwitchEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.login.repository.LoginRepo
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.ui.message.repository.MsgCenterRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineViewModel : BaseViewModel() {
    val homeRepo by lazy { HomeRepo() }
    val goodsRepo by lazy {
        GoodsDetailRepo()
    }
    val msgRepo by lazy { MsgCenterRepo() }
    val shareInfo = MutableLiveData<ShareInfoEntity>()

    val loginRepo by lazy { LoginRepo() }


    /**
     * 获取分享二维码、短链接和邀请文案
     */
    fun getShareQrcode(
        name: String,
        id: String,
        type: String,
        pageUrl: String,
        pageTitle: String
    ) {
        viewModelScope.launch {
            val item1 = withContext(Dispatchers.IO) {
                val resultBean = try {
                    homeRepo.getShareQrcode(id, type)
                } catch (e: Throwable) {
                    // Any thrown error is turned into an ApiResult, so later code only has to
                    // check code instead of catching.
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (resultBean.code == 987654322) {
                    // this is the withContext block's own scope. Cancelling it makes withContext
                    // throw CancellationException, so the outer launch stops and shareInfo is
                    // never posted.
                    handleTokenExpired(this)
                }
                resultBean
            }
            // The three requests run one after another, and a failure in one does not skip the
            // others.
            val item2 = withContext(Dispatchers.IO) {
                val resultBean = try {
                    homeRepo.getShareShortLink(pageUrl, pageTitle)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (resultBean.code == 987654322) {
                    handleTokenExpired(this)
                }
                resultBean
            }
            val item3 = withContext(Dispatchers.IO) {
                val resultBean = try {
                    homeRepo.getInviteContent()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (resultBean.code == 987654322) {
                    handleTokenExpired(this)
                }
                resultBean
            }
            val shareInfo1 = ShareInfoEntity()
            // A failed QR request only shows a toast, so shareQrcode keeps its default and the
            // other fields are still filled.
            if (item1.code == 200) {
                shareInfo1.shareQrcode = item1.data ?: ""
            } else {
                ToastUtil.showShortToast(item1.message)
            }
            if (item2.code == 200) {
                // The link text is name followed by the returned link, e.g. name "Join: " and data
                // "abc" give "Join: abc". Null data leaves just name.
                shareInfo1.shortLink = "$name${item2.data ?: ""}"
            } else {
                shareInfo1.linkError = item2.message
            }
            // The fixed invite text is used when the request fails or returns no data.
            shareInfo1.inviteContent = if (item3.code == 200 && item3.data != null) {
                item3.data!!.content
            } else {
                "注册成为Mapleshop会员，即享新人福利~"
            }
            // viewModelScope runs on the main thread, so setting value directly is allowed here.
            shareInfo.value = shareInfo1
        }
    }

    /**
     * 是否是团长
     */
    private suspend fun isLeader(): ApiResult<Boolean> {
        return withContext(Dispatchers.IO) {
            val resultBean = try {
                homeRepo.isLeader()
            } catch (e: Throwable) {
                return@withContext ApiException.from(e).toApiResult()
            }
            if (resultBean.code == 987654322) {
                handleTokenExpired(this)
            }
            resultBean
        }
    }

    private suspend fun kcInviteSwitchConfig(): ApiResult<SwitchEntity> {
        return withContext(Dispatchers.IO) {
            val resultBean = try {
                homeRepo.kvInviteSwitchConfig()
            } catch (e: Throwable) {
                return@withContext ApiException.from(e).toApiResult()
            }
            if (resultBean.code == 987654322) {
                handleTokenExpired(this)
            }
            resultBean
        }
    }

    private suspend fun liveManageConfig(): ApiResult<LiveManageConfig> {
        return withContext(Dispatchers.IO) {
            val resultBean = try {
                homeRepo.liveManageConfig()
            } catch (e: Throwable) {
                return@withContext ApiException.from(e).toApiResult()
            }
            if (resultBean.code == 987654322) {
                handleTokenExpired(this)
            }
            resultBean
        }
    }

    /**
     * 登录失效：清空登录信息，跳转登录页并取消当前协程
     */
    private fun handleTokenExpired(coroutineScope: CoroutineScope){
        // Empty strings overwrite the stored credentials and head info, which logs the user out
        // locally.
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no top activity, the login page is not opened, but the scope is still cancelled.
        ActivityStackManager.getInstance().topActivity?.let {
            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
        }
        coroutineScope.cancel()
    }
}
