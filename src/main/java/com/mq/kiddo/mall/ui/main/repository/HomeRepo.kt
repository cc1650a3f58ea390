/*
 * Thin suspend wrappers around the home and order Retrofit services. Each method builds any
 * request parameters it needs and returns the service's ApiResult or ApiResultWithPage unchanged,
 * with no caching, retries or error handling. Many config lookups send a one-entry map whose "key"
 * picks the setting, so several methods share one endpoint and differ only by that key. The class
 * keeps no state, so its methods can be called in any order from a coroutine.
 */
package com.mq.kiddo.mall.ui.main.repository

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.entity.ImageFormatEntity
import com.mq.kiddo.mall.entity.LiveManageConfig
import com.mq.kiddo.mall.entity.SwitchEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.InviteContentBean
import com.mq.kiddo.mall.ui.main.bean.MineMenuListBean
import com.mq.kiddo.mall.ui.main.bean.PopupWindowBean
import com.mq.kiddo.mall.ui.main.bean.PreConfig
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.bean.RewardHistoryShowBean
import com.mq.kiddo.mall.ui.main.bean.ScreenEntity
import com.mq.kiddo.mall.ui.main.bean.VersionBean
import com.mq.kiddo.mall.ui.main.bean.VideoBean
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean

class HomeRepo {

    /**
     * Fetches the version setting stored under a fixed key; changing the key changes which setting
     * the server returns.
     */
    suspend fun versionState(): ApiResult<VersionBean> {
        val params = linkedMapOf<String, String>("key" to "ANDROID_VERSION_C")
        return RetrofitHelper.HOME_API.versionConfig(params)
    }

    suspend fun getPopupWindow(): ApiResult<List<PopupWindowBean>> {
        return RetrofitHelper.HOME_API.popUpWindow()
    }

    suspend fun popupWindowCallBack(params: HashMap<String, Any>): ApiResult<Any> {
        return RetrofitHelper.HOME_API.popUpWindowCallBack(params)
    }


    /**
     * Calls releasePage with an empty map, unlike queryReleaseFirstPage, which fills isView,
     * isNewVersion and type.
     */
    suspend fun preConfig(): ApiResult<PreConfig> {
        val params = HashMap<String, Any>()
        return RetrofitHelper.HOME_API.releasePage(params)
    }

    /**
     * Shares homeFlowConfig with homeBroadcastConfig; only the key differs, and both parse into
     * HomeFlowBean.
     */
    suspend fun homeFlowConfig(): ApiResult<HomeFlowBean> {
        val params = linkedMapOf<String, String>("key" to "TURNTABLE_SHOW")
        return RetrofitHelper.HOME_API.homeFlowConfig(params)
    }

    suspend fun toTurnTableConfig(): ApiResult<Boolean> {
        return RetrofitHelper.HOME_API.homeToTurnTable()
    }

    /**
     * Identical to goodsList: both post the same GoodsRequestBody to goodsPageList and return its
     * paged result.
     */
    suspend fun homeGoodsList(bodyMap: GoodsRequestBody): ApiResultWithPage<List<GoodsEntity>> {
        return RetrofitHelper.HOME_API.goodsPageList(bodyMap)
    }

    suspend fun getInviteContent(): ApiResult<InviteContentBean> {
        val params = linkedMapOf<String, String>("key" to "INVITE_COPYWRITING")
        return RetrofitHelper.HOME_API.getInviteContent(params)
    }

    /**
     * Goes to the order service, not HOME_API. The default empty id leaves itemId out of the map
     * rather than sending an empty string, e.g. "42" sends {itemId=42} and "" sends {}.
     */
    suspend fun getOrdersBroadcast(id: String = ""): ApiResult<List<OrdersBroadCastBean>> {
        val params = mutableMapOf<String, Any>()
        if (id.isNotEmpty()) {
            params["itemId"] = id
        }
        return RetrofitHelper.orderApi.getOrdersBroadcast(params)
    }


    /**
     * Shares rewardHistoryConfig with goldList; only the key differs, so both return
     * RewardHistoryShowBean.
     */
    suspend fun rewardHistory(): ApiResult<RewardHistoryShowBean> {
        val params = linkedMapOf<String, String>("key" to "LOTTERY_RECORD")
        return RetrofitHelper.HOME_API.rewardHistoryConfig(params)
    }

    suspend fun goldList(): ApiResult<RewardHistoryShowBean> {
        val params = linkedMapOf<String, String>("key" to "POWERGOLD_SHOW")
        return RetrofitHelper.HOME_API.rewardHistoryConfig(params)
    }

    suspend fun videoState(): ApiResult<VideoBean> {
        val params = linkedMapOf<String, String>("key" to "VIDIO_PLAY")
        return RetrofitHelper.HOME_API.videoConfig(params)
    }

    /**
     * The caller-chosen key is sent as-is, so any setting the endpoint knows can be read through
     * this one method.
     */
    suspend fun homeConfig(key: String): ApiResult<HomeConfig> {
        return RetrofitHelper.HOME_API.homeConfig(linkedMapOf<String, String>("key" to key))
    }

    /**
     * Passes the caller's map through untouched; building valid filter entries is up to the
     * caller.
     */
    suspend fun queryScreen(params: Map<String, String>): ApiResult<ScreenEntity> {
        return RetrofitHelper.HOME_API.queryScreen(params)
    }

    suspend fun goodsList(bodyMap: GoodsRequestBody): ApiResultWithPage<List<GoodsEntity>> {
        return RetrofitHelper.HOME_API.goodsPageList(bodyMap)
    }

    /**
     * isView and isNewVersion go out as the strings "0" and "1", not numbers, because the map is
     * built from string literals.
     */
    suspend fun queryReleaseFirstPage(type: String): ApiResult<ReleasePageBean> {
        val params = linkedMapOf<String, Any>("isView" to "0", "isNewVersion" to "1", "type" to type)
        return RetrofitHelper.HOME_API.queryReleaseFirstPage(params)
    }

    /**
     * Takes no parameters, unlike kiddolMoment, which also returns SwitchEntity but selects its
     * setting by key.
     */
    suspend fun superGroupConfig(): ApiResult<SwitchEntity> {
        return RetrofitHelper.HOME_API.superGroupConfig()
    }

    suspend fun kiddolMoment(): ApiResult<SwitchEntity> {
        val params = linkedMapOf<String, String>("key" to "CONTENT_SWITCH")
        return RetrofitHelper.HOME_API.kiddolMoment(params)
    }

    suspend fun ossImageFormat(): ApiResult<ImageFormatEntity> {
        val params = linkedMapOf<String, Any>("key" to "AND_OSS_IMAGE_FORMAT_SWITCH")
        return RetrofitHelper.HOME_API.ossImageFormat(params)
    }

    suspend fun isLeader(): ApiResult<Boolean> {
        return RetrofitHelper.HOME_API.isLeader()
    }

    /**
     * Uses the generic baseSwitchConfig endpoint, so other switches could be read the same way by
     * changing the key.
     */
    suspend fun kvInviteSwitchConfig(): ApiResult<SwitchEntity> {
        val params = linkedMapOf<String, Any>("key" to "KCINVITE_SWITCH")
        return RetrofitHelper.HOME_API.baseSwitchConfig(params)
    }

    suspend fun queryMenuList(): ApiResult<List<MineMenuListBean>> {
        return RetrofitHelper.HOME_API.queryMenuList()
    }

    suspend fun homeBroadcastConfig(): ApiResult<HomeFlowBean> {
        val params = linkedMapOf<String, String>("key" to "NEWS_BROADCASTS")
        return RetrofitHelper.HOME_API.homeFlowConfig(params)
    }

    suspend fun liveManageConfig(): ApiResult<LiveManageConfig> {
        val params = linkedMapOf<String, Any>("key" to "KIDDOL_LIVE")
        return RetrofitHelper.HOME_API.liveManageConfig(params)
    }

}
