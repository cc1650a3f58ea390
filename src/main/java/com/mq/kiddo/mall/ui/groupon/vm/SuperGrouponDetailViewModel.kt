/*
 * Loads groupon detail, jump-path, random-groupon, goods, my-groupon-list and share data for a
 * groupon detail screen, and sends groupon orders and goods reminders. Most results reach the UI
 * through the MutableLiveData fields. share instead hands its result to a callback, and goodRemind
 * discards its result. From getGoodsDetail onward, each request runs on Dispatchers.IO inside
 * viewModelScope and turns a thrown error into an ApiResult through ApiException.handle. On result
 * code 987654322 it clears the stored Setting login fields, opens PhoneLoginActivity from the top
 * activity and cancels, so the rest of that launch is skipped.
 */
package com.mq.kiddo.mall.ui.groupon.vm

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.groupon.bean.GrouponDetailBean
import com.mq.kiddo.mall.ui.groupon.bean.GrouponItemEntity
import com.mq.kiddo.mall.ui.groupon.bean.GrouponJumpBean
import com.mq.kiddo.mall.ui.groupon.bean.RandomGrouponBean
import com.mq.kiddo.mall.ui.groupon.repo.GrouponRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuperGrouponDetailViewModel : BaseViewModel() {
    /**
     * Built on first use, so the repository is only created once queryMyGrouponList or share runs.
     */
    private val repo by lazy {
        GrouponRepo()
    }

    /**
     * Written by both getGrouponDetail and getPaySuccess, so observers cannot tell which of the
     * two calls produced a value.
     */
    val grouponDetailResult = MutableLiveData<GrouponDetailBean>()

    /**
     * Holds the ApiException message on failure, or an empty string when the error is not an
     * ApiException or carries no message.
     */
    val grouponDetailErrorResult = MutableLiveData<String>()

    val randomGrouponResult = MutableLiveData<RandomGrouponBean>()

    val myGrouponListResult = MutableLiveData<List<GrouponItemEntity>>()

    val grouponCommit = MutableLiveData<OrderConformBean>()

    /**
     * Declared nullable, so observers must handle a null jump bean.
     */
    val grouponPathResult = MutableLiveData<GrouponJumpBean?>()

    /**
     * Uses the base class launch with two blocks: the first posts the response data, and the
     * second maps a failure to grouponDetailErrorResult.
     */
    fun getGrouponDetail(hashMap: HashMap<String, Any>) {
        launch({
            grouponDetailResult.value =
                RetrofitHelper.grouponApi.getGrouponDetail(hashMap).responseData()
        }, {
            grouponDetailErrorResult.value =
                (it as? ApiException)?.errorMsg ?: ""
        })
    }

    /**
     * No failure block is passed here, so nothing in this method writes grouponPathResult when the
     * request fails.
     */
    fun getJumpPath(hashMap: HashMap<String, String>) {
        launch({
            grouponPathResult.value =
                RetrofitHelper.grouponApi.getJsonObj(hashMap).responseData()
        })
    }

    /**
     * Posts its response into grouponDetailResult, the same field getGrouponDetail fills, so
     * observers see the refreshed detail data through the same path.
     */
    fun getPaySuccess(hashMap: HashMap<String, Any>) {
        launch({
            grouponDetailResult.value =
                RetrofitHelper.grouponApi.paySuccess(hashMap).responseData()
        }, {
            grouponDetailErrorResult.value =
                (it as? ApiException)?.errorMsg ?: ""
        })
    }

    /**
     * Like getJumpPath, this passes no failure block, so randomGrouponResult is only written on
     * success.
     */
    fun getRandomGroupon(hashMap: HashMap<String, Any>) {
        launch({
            randomGrouponResult.value =
                RetrofitHelper.grouponApi.queryRandomGroupon(hashMap).responseData()
        })
    }

    /**
     * Keeps the whole ApiResult rather than only its data, so observers also see the code and
     * message when the request fails.
     */
    val goodsDetailResult = MutableLiveData<ApiResult<GoodsEntity>>()

    fun getGoodsDetail(id: String) {
        // The detail request and the reminder-status request run one after the other, not in
        // parallel; the reminder request starts only after the detail request returns.
        viewModelScope.launch {
            val goodsResult = withContext(Dispatchers.IO) {
                val result = try {
                    val params = mutableMapOf<String, String>()
                    params["id"] = id
                    RetrofitHelper.GOODS_API.goodsDetail(params)
                } catch (e: Throwable) {
                    // Returning the converted error makes it the value of goodsResult, so a
                    // network failure still lets the reminder request run and still reaches
                    // goodsDetailResult.
                    return@withContext ApiException.handle(e).toApiResult()
                }
                // 登录失效：清空登录信息并跳转登录页
                if (result.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.nickName = ""
                    Setting.avatar = ""
                    Setting.phone = ""
                    Setting.isLogin = false
                    val activity = ActivityStackManager.getInstance().getTopActivity()
                    if (activity != null) {
                        activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                    }
                    // Cancelling the withContext scope makes withContext end with a
                    // CancellationException, so the reminder request and the LiveData write below
                    // are never reached.
                    cancel()
                }
                result
            }

            // The reminder-status result is only used to fill preHotRemind on the goods data; its
            // own failure is not reported.
            val goodsRemindResult = withContext(Dispatchers.IO) {
                val result = try {
                    val params = mutableMapOf<String, String>()
                    params["id"] = id
                    RetrofitHelper.GOODS_API.queryItemPreHotRemindStatus(params)
                } catch (e: Throwable) {
                    return@withContext ApiException.handle(e).toApiResult()
                }
                // 登录失效：清空登录信息并跳转登录页
                if (result.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.nickName = ""
                    Setting.avatar = ""
                    Setting.phone = ""
                    Setting.isLogin = false
                    val activity = ActivityStackManager.getInstance().getTopActivity()
                    if (activity != null) {
                        activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                    }
                    cancel()
                }
                result
            }

            // Both results need code 200 and non-null data. For example, detail 200 with data plus
            // reminder 200 with data copies the reminder value in. If the reminder call fails, the
            // goods result is posted unchanged.
            if (goodsResult.code == 200
                && goodsResult.data != null) {
                if (goodsRemindResult.code == 200
                    && goodsRemindResult.data != null) {
                    // The null checks just above guard both non-null assertions here.
                    goodsResult.data!!.preHotRemind = goodsRemindResult.data!!
                }
            }

            // Posted whatever its code, so login-free failures such as network errors also reach
            // observers as an ApiResult.
            goodsDetailResult.value = goodsResult

        }
    }

    /**
     * 商品提醒
     */
     fun goodRemind(skuId: String, itemId: String) {
        viewModelScope.launch {
            // The explicit ApiResult<String> type makes the error branch's toApiResult() match the
            // request's type; the value is discarded and nothing is posted.
            withContext<ApiResult<String>>(Dispatchers.IO) {
                val result = try {
                    val params = mutableMapOf<String, String>()
                    params["itemId"] = itemId
                    params["skuId"] = skuId
                    RetrofitHelper.GOODS_API.goodRemind(params)
                } catch (e: Throwable) {
                    // A thrown error becomes the block's result but is then ignored, so a failed
                    // reminder shows nothing to the user.
                    return@withContext ApiException.handle(e).toApiResult()
                }
                // 登录失效：清空登录信息并跳转登录页
                if (result.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.nickName = ""
                    Setting.avatar = ""
                    Setting.phone = ""
                    Setting.isLogin = false
                    val activity = ActivityStackManager.getInstance().getTopActivity()
                    if (activity != null) {
                        activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                    }
                    cancel()
                }
                result
            }
        }
    }

    /**
     * The submit body is passed as given; success delivers the order confirmation through
     * grouponCommit.
     */
    fun goodsGrouponCommit(body: GoodsCommitBody) {
        viewModelScope.launch {
            val commitResult = withContext(Dispatchers.IO) {
                val result = try {
                    RetrofitHelper.GOODS_API.orderCommit(body)
                } catch (ex: Throwable) {
                    return@withContext ApiException.handle(ex).toApiResult()
                }
                // 登录失效：清空登录信息并跳转登录页
                if (result.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.nickName = ""
                    Setting.avatar = ""
                    Setting.phone = ""
                    Setting.isLogin = false
                    val activity = ActivityStackManager.getInstance().getTopActivity()
                    if (activity != null) {
                        activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                    }
                    cancel()
                }
                result
            }

            // On code 200 only the data is posted, which may be null. Any other code shows the
            // message as a toast and leaves grouponCommit unwritten.
            if (commitResult.code == 200) {
                grouponCommit.value = commitResult.data
            }
            else {
                ToastUtil.showShortToast(commitResult.message)
            }
        }
    }


    /**
     * status, currentPage and pageSize go straight to the repository with no checks on their
     * range.
     */
    fun queryMyGrouponList(status: String, currentPage: Int, pageSize: Int) {
        viewModelScope.launch {
            val myGrouponListResponse = withContext(Dispatchers.IO) {
                val result = try {
                    repo.queryMyGrouponList(status, currentPage, pageSize)
                } catch (ex: Throwable) {
                    return@withContext ApiException.handle(ex).toApiResult()
                }
                // 登录失效：清空登录信息并跳转登录页
                if (result.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.nickName = ""
                    Setting.avatar = ""
                    Setting.phone = ""
                    Setting.isLogin = false
                    val activity = ActivityStackManager.getInstance().getTopActivity()
                    if (activity != null) {
                        activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                    }
                    cancel()
                }
                result
            }

            // The same split as goodsGrouponCommit: data on 200, a toast with the message
            // otherwise.
            if (myGrouponListResponse.code == 200) {
                myGrouponListResult.value = myGrouponListResponse.data
            }
            else {
                ToastUtil.showShortToast(myGrouponListResponse.message)
            }
        }
    }


    /**
     * Runs three requests in order (goods by itemId, share code by id, short link for the page)
     * and always calls success with whatever could be gathered, unless a login expiry cancels the
     * chain first.
     */
    fun share(itemId: String,
              id: String,
              pageUrl: String,
              pageTitle: String, success: (GrouponShareEntity) -> Unit) {
        viewModelScope.launch {
        val grouponGoodsResponse = withContext(Dispatchers.IO) {
            val result = try {
                repo.getGoodsById(itemId)
            } catch (ex: Throwable) {
                return@withContext ApiException.handle(ex).toApiResult()
            }
            // 登录失效：清空登录信息并跳转登录页
            if (result.code == 987654322) {
                Setting.token = ""
                Setting.userId = ""
                Setting.nickName = ""
                Setting.avatar = ""
                Setting.phone = ""
                Setting.isLogin = false
                val activity = ActivityStackManager.getInstance().getTopActivity()
                if (activity != null) {
                    activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                }
                cancel()
            }
            result
        }

        val shareCodeResponse = withContext(Dispatchers.IO) {
            val result = try {
                // The second argument is a fixed "15" for every share made here.
                repo.generateShareCode(id, "15")
            } catch (ex: Throwable) {
                return@withContext ApiException.handle(ex).toApiResult()
            }
            // 登录失效：清空登录信息并跳转登录页
            if (result.code == 987654322) {
                Setting.token = ""
                Setting.userId = ""
                Setting.nickName = ""
                Setting.avatar = ""
                Setting.phone = ""
                Setting.isLogin = false
                val activity = ActivityStackManager.getInstance().getTopActivity()
                if (activity != null) {
                    activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                }
                cancel()
            }
            result
        }

        val shortLinkResponse = withContext(Dispatchers.IO) {
            val result = try {
                repo.generateShortLink(pageUrl, pageTitle)
            } catch (ex: Throwable) {
                return@withContext ApiException.handle(ex).toApiResult()
            }
            // 登录失效：清空登录信息并跳转登录页
            if (result.code == 987654322) {
                Setting.token = ""
                Setting.userId = ""
                Setting.nickName = ""
                Setting.avatar = ""
                Setting.phone = ""
                Setting.isLogin = false
                val activity = ActivityStackManager.getInstance().getTopActivity()
                if (activity != null) {
                    activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                }
                cancel()
            }
            result
        }

        // Fresh entities are built on each call, so fields whose request failed keep their default
        // values.
        val shareModel = GrouponShareEntity()
        val shareInfo = ShareInfoEntity()

        // A failed goods request leaves goods at its default without any toast.
        if (grouponGoodsResponse.code == 200) {
            shareModel.goods = grouponGoodsResponse.data
        }

        if (shareCodeResponse.code == 200) {
            // A null code payload becomes an empty string rather than null.
            shareInfo.shareQrcode = shareCodeResponse.data ?: ""
        }
        else {
            ToastUtil.showShortToast(shareCodeResponse.message)
        }

        if (shortLinkResponse.code == 200) {
            shareInfo.shortLink = shortLinkResponse.data ?: ""
        }
        else {
            // 没有短链接时只记录错误信息，不弹 toast
            shareInfo.linkError = shortLinkResponse.message
        }

        shareModel.shareInfo = shareInfo

        // Runs on viewModelScope's main dispatcher after all three requests, even when some of
        // them failed.
        success(shareModel)

        }
    }

}
