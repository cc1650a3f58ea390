/*
 * Loads a goods list, category attributes, brands and two display switches from GoodsListRepo, and
 * publishes each result through its own MutableLiveData for the screen to observe. The two switch
 * queries call the repo on the IO dispatcher and turn a thrown error into a response through
 * ApiException. On one specific response code they reset the stored login in Setting, open
 * PhoneLoginActivity from the top activity and cancel. The other four loaders use the launch
 * helper from BaseViewModel and publish only successful results, so a failed call leaves the
 * previous value in place.
 */
package com.mq.kiddo.mall.ui.goods.vm

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GoodListCategorySwitch
import com.mq.kiddo.mall.entity.SwitchEntity
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueBean
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueIdBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsListRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.repository.GrandBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoodsListVM : BaseViewModel() {
    companion object {
        /**
         * A page holding exactly this many items is taken to mean more pages may follow.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * Created on first use, then shared by every loader here.
     */
    private val repo: GoodsListRepo by lazy {
        GoodsListRepo()
    }
    val data = MutableLiveData<List<GoodsEntity>>()
    val attributeIdValue = MutableLiveData<List<AttributeValueBean>>()
    val attributeValue = MutableLiveData<List<AttributeValueBean>>()
    val brandList = MutableLiveData<List<GrandBean>>()
    /**
     * True only when the last loaded page was full.
     */
    val enAbleLoadMore = MutableLiveData<Boolean>()
    val switchResult = MutableLiveData<SwitchEntity>()

    val goodListCategorySwitchResult = MutableLiveData<GoodListCategorySwitch>()

    /**
     * Publishes the category switch from the repo, on the IO dispatcher.
     */
    fun goodListCategorySwitch() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val response: ApiResult<GoodListCategorySwitch>
                try {
                    response = repo.goodListCategorySwitch()
                } catch (e: Throwable) {
                    // Any throwable becomes a response object, so the coroutine ends normally
                    // instead of failing.
                    return@withContext ApiException.build(e).toResponse()
                }
                // Session no longer valid: clear the stored login and go back to the login screen
                if (response.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.phone = ""
                    Setting.avatar = ""
                    Setting.nickName = ""
                    Setting.isLogin = false
                    val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
                    activity?.let {
                        it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                    }
                    // Cancels the withContext scope, so the outer coroutine stops before the
                    // success check and nothing is published for this response.
                    cancel()
                }
                response
            }
            // Requires both code 200 and the success flag before publishing.
            if (result.code == 200 && result.success) {
                goodListCategorySwitchResult.value = result.data
            }
        }
    }

    fun goodsList(body: GoodsRequestBody) {
        launch {
            repo.goodsList(body).let {
                if (it.success) {
                    // Replaces the whole list with this page rather than appending to it.
                    data.value = it.apiData()
                    // For example, 20 items gives true and 7 items gives false, which stops
                    // further paging.
                    enAbleLoadMore.value = it.apiData().size == PAGE_SIZE
                }
            }
        }
    }

    /**
     * Publishes the attributes for the given categories into attributeIdValue.
     */
    fun queryAttributeByCategoryIds(body: AttributeValueIdBody) {
        launch {
            repo.queryAttributeByCategoryIds(body).let {
                if (it.success) {
                    attributeIdValue.value = it.apiData()
                }
            }
        }
    }

    /**
     * Publishes the values of one attribute into attributeValue, kept apart from attributeIdValue.
     */
    fun queryAttributeValueById(id: String) {
        launch {
            repo.attributeValueList(id).let {
                if (it.success) {
                    attributeValue.value = it.apiData()
                }
            }
        }
    }

    /**
     * Publishes the brand groups for a category into brandList.
     */
    fun queryBrandGroupByCategoryId(id: String) {
        launch {
            repo.queryBrandGroupByCategoryId(id).let {
                if (it.success) {
                    brandList.value = it.apiData()
                }
            }
        }
    }

    /**
     * Follows the same steps as goodListCategorySwitch, but asks switchShowSales and publishes to
     * switchResult.
     */
    fun sortSalesSwitch() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val response: ApiResult<SwitchEntity>
                try {
                    response = repo.switchShowSales()
                } catch (e: Throwable) {
                    return@withContext ApiException.build(e).toResponse()
                }
                // Session no longer valid: clear the stored login and go back to the login screen
                if (response.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.phone = ""
                    Setting.avatar = ""
                    Setting.nickName = ""
                    Setting.isLogin = false
                    val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
                    activity?.let {
                        it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                    }
                    cancel()
                }
                response
            }
            if (result.code == 200 && result.success) {
                // Written on the main dispatcher, after withContext has returned.
                switchResult.value = result.data
            }
        }
    }
}
