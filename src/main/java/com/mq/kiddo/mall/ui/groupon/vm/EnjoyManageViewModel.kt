/*
 * Loads group-buy lists and assembles share data for the group-buy management screen. The two list
 * loaders both publish into one LiveData, so whichever response arrives last is what observers
 * see. share runs three requests in sequence on the IO dispatcher, turns each thrown error into a
 * result object, and then merges them into one entity handed to the caller's callback. A
 * session-reset branch in each request clears the saved user and opens phone login.
 */
package com.mq.kiddo.mall.ui.groupon.vm

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.groupon.bean.EnjoyManageBean
import com.mq.kiddo.mall.ui.groupon.repo.GrouponRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnjoyManageViewModel: BaseListViewModel() {

    private val repo: GrouponRepo by lazy { GrouponRepo() }

    /**
     * Shared by the normal and super lists; a screen observing it cannot tell which loader
     * produced the current value.
     */
    val groupListResult = MutableLiveData<ArrayList<EnjoyManageBean>>()


    /**
     * Only getSuperGroupList reads or replaces this, so a normal-list request is never cancelled
     * by it.
     */
    private var jobInfo: Job? = null


    fun getNormalGroupList(params: HashMap<String, Any>) {
        launch({

            // Assigning value requires the base class launch to run this block on the main thread.
            groupListResult.value = RetrofitHelper.grouponApi.openNormalGrouponList(params).responseData()
        })
    }

    fun getSuperGroupList(params: HashMap<String, Any>) {
        // Cancels the previous super-list request so an older, slower response cannot overwrite a
        // newer one.
        jobInfo?.cancel()
        jobInfo = launch({
            groupListResult.value = RetrofitHelper.grouponApi.openSuperGrouponList(params).responseData()
        })

    }


    /**
     * The callback runs on viewModelScope's main dispatcher after all three requests finish,
     * unless a session reset cancels the flow first.
     */
    fun share(itemId: String, id: String, pageUrl: String, pageTitle: String, success: (GrouponShareEntity) -> Unit) {
            viewModelScope.launch {
                val res1 = withContext(Dispatchers.IO) {
                    val result = try {
                        repo.getGoodsById(itemId)
                    } catch (e: Throwable) {
                        // Converting the error into a result lets the later requests still run.
                        return@withContext ApiException.from(e).toResult()
                    }
                    // login expired: clear the saved user, open the login page and stop
                    if (result.code == 987654322) {
                        Setting.token = ""
                        Setting.userId = ""
                        Setting.nickName = ""
                        Setting.avatar = ""
                        Setting.phone = ""
                        Setting.isLogin = false
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                        }
                        // Cancels this withContext scope, which ends the launched coroutine, so
                        // later requests and the callback do not run after the login page opens.
                        cancel()
                    }
                    result
                }
                // Starts only after the goods request finishes, because each withContext suspends
                // the coroutine until its block returns.
                val res2 = withContext(Dispatchers.IO) {
                    val result = try {
                        repo.generateShareCode(id, "15")
                    } catch (e: Throwable) {
                        return@withContext ApiException.from(e).toResult()
                    }
                    if (result.code == 987654322) {
                        Setting.token = ""
                        Setting.userId = ""
                        Setting.nickName = ""
                        Setting.avatar = ""
                        Setting.phone = ""
                        Setting.isLogin = false
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                        }
                        cancel()
                    }
                    result
                }
                val res3 = withContext(Dispatchers.IO) {
                    val result = try {
                        repo.generateShortLink(pageUrl, pageTitle)
                    } catch (e: Throwable) {
                        return@withContext ApiException.from(e).toResult()
                    }
                    if (result.code == 987654322) {
                        Setting.token = ""
                        Setting.userId = ""
                        Setting.nickName = ""
                        Setting.avatar = ""
                        Setting.phone = ""
                        Setting.isLogin = false
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                        }
                        cancel()
                    }
                    result
                }
                val data = GrouponShareEntity()
                val gs = ShareInfoEntity()
                // A failed goods lookup is silent: data.goods keeps its default and no toast is
                // shown.
                if (res1.code == 200) {
                    data.goods = res1.data
                }
                if (res2.code == 200) {
                    gs.shareQrcode = res2.data ?: ""
                } else {
                    // For example, if the share-code request fails but the short link succeeds,
                    // the user sees this toast and the callback still gets shortLink set.
                    ToastUtil.showShortToast(res2.message)
                }
                if (res3.code == 200) {
                    gs.shortLink = res3.data ?: ""
                } else {
                    // Unlike the share code, a short-link error is not toasted but stored for the
                    // receiver to handle.
                    gs.linkError = res3.message
                }
                data.setShareInfo(gs)
                // Reached on partial failure too, so the receiver must check which fields were
                // filled.
                success(data)
            }
    }
}
