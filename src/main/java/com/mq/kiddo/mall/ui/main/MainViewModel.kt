/*
 * Fetches three settings for the main screen (image format, the moment entry switch and the
 * category tab config) and publishes each to its own LiveData for the UI to observe. Each request
 * runs on the IO dispatcher and turns a thrown error into a result object. On the expired-login
 * code it clears stored credentials, opens phone login and cancels before posting anything. The
 * three calls are independent and can be made in any order.
 */
package com.mq.kiddo.mall.ui.main

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.util.CommonUtils
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ImageFormatEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.CategorySwitch
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * @desc : 主页面ViewModel
 */
class MainViewModel : BaseViewModel() {

    /**
     * Created on first use, so one repository instance serves both repo-backed calls.
     */
    private val homeRepo: HomeRepo by lazy { HomeRepo() }

    //分类tab配置数据
    val categorySwitchResult = MutableLiveData<CategorySwitch?>()

    //Kiddol Moment 入口开关，false 表示不显示入口
    val kiddolMomentConfig = MutableLiveData<Boolean>()

    //OSS图片格式配置
    val ossImageFormatConfig = MutableLiveData<ImageFormatEntity>()

    //获取OSS图片格式配置
    fun imageFormatSwitch() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Catching Throwable turns network and parsing failures into a result with a code.
                // The expiry check and the code below then handle one shape instead of an
                // exception.
                val result = try {
                    homeRepo.ossImageFormat()
                } catch (e: Throwable) {
                    ApiException.from(e).toResult()
                }
                // 登录过期处理
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().topActivity?.let {
                        it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                    }
                    // cancel() stops the scope that withContext runs in, so withContext throws
                    // instead of returning. The LiveData below is then never set after a forced
                    // logout.
                    cancel()
                }
                result
            }

            // Unlike the other two calls, this one posts without checking result.code, so an error
            // result still reaches observers with whatever data it holds.
            ossImageFormatConfig.value = result.data
        }
    }

    //获取Kiddol Moment入口开关
    fun kiddolMoment() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val result = try {
                    homeRepo.kiddolMoment()
                } catch (e: Throwable) {
                    ApiException.from(e).toResult()
                }
                // 登录过期处理
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().topActivity?.let {
                        it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                    }
                    cancel()
                }
                result
            }
            val data = result.data
            // Defaults to showing the entry: a failed request, missing data or a version mismatch
            // all leave it true. For example, a server version that differs from
            // KiddoApplication.appVersion, with isShow "0", still shows the entry.
            var isShow = true
            if (result.code == 200 && data != null) {
                // 仅当版本匹配且配置为"0"时隐藏入口
                if (data.version == KiddoApplication.appVersion && data.isShow == "0") {
                    isShow = false
                }
            }
            kiddolMomentConfig.value = isShow
        }
    }

    /**
     * 分类tab配置
     */
    fun pageConfig(params: HashMap<String, String>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val result = try {
                    // Unlike the other two calls, this one goes straight to the API object rather
                    // than through homeRepo.
                    RetrofitHelper.HOME_API.categorySwitch(params)
                } catch (e: Throwable) {
                    ApiException.from(e).toResult()
                }
                // 登录过期处理
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().topActivity?.let {
                        it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                    }
                    cancel()
                }
                result
            }
            // Any non-200 result posts null, so observers can tell a failed load from a loaded
            // config.
            if (result.code == 200) {
                categorySwitchResult.value = result.data
            } else {
                categorySwitchResult.value = null
            }
        }
    }
}
