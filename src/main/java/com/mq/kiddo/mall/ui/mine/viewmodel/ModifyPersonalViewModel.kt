/*
 * Sends one-field user info updates (nickname or personal signature) to the user repository off
 * the main thread and reports back. Each request carries a new UserEntity with only that field
 * set. Every reply goes through one check: code 987654322 clears the stored session and moves to
 * phone login, code 200 sets a Boolean LiveData, and any other code is shown as a toast.
 */
package com.mq.kiddo.mall.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.util.CommonUtils
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifyPersonalViewModel : BaseViewModel() {
    private val userRepo: UserRepo by lazy {
        UserRepo()
    }

    /**
     * Only ever set to true, on success; a failure posts nothing here and shows a toast instead.
     */
    val nicknameModifyResult = MutableLiveData<Boolean>()

    val profileModifyResult = MutableLiveData<Boolean>()

    /**
     * 修改用昵称
     * @param nickname 用户昵称
     */
    fun modifyNickname(nickname: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val result = try {
                    val userEntity = UserEntity()
                    userEntity.nickName = nickname
                    userRepo.modifyInfo(userEntity)
                } catch (e: Throwable) {
                    // Returning from withContext makes the converted error the block's value, so
                    // the session check below is skipped and the caller handles it by its code
                    // like any server reply.
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (result.code == 987654322) {
// 清除登录信息并跳转到登录页
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)

                    // With no top activity, no screen change happens, but the session is still
                    // cleared and the coroutine cancelled.
                    ActivityStackManager.getInstance().topActivity?.let {
                        CommonUtils.finishAndStartActivity(
                            it,
                            it,
                            PhoneLoginActivity::class.java
                        )
                    }

                    // Cancelling the withContext scope makes withContext throw
                    // CancellationException, so neither the LiveData nor the toast below is
                    // reached.
                    this.cancel()
                }
                result
            }

            if (result.code == 200) {
                nicknameModifyResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    /**
     * 修改用个性签名
     * @param profile 个性签名
     */
    fun modifyProfile(profile: String) {
        // Same flow as modifyNickname apart from the field set and the LiveData updated, so
        // changes to session handling belong in both.
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val result = try {
                    val userEntity = UserEntity()
                    userEntity.personalProfile = profile
                    userRepo.modifyInfo(userEntity)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                if (result.code == 987654322) {
// 清除登录信息并跳转到登录页
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)

                    ActivityStackManager.getInstance().topActivity?.let {
                        CommonUtils.finishAndStartActivity(
                            it,
                            it,
                            PhoneLoginActivity::class.java
                        )
                    }

                    this.cancel()
                }
                result
            }

            if (result.code == 200) {
                profileModifyResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }
}
