/*
 * Wraps the remote calls used by the goods detail screens: each suspend method packs its arguments
 * into an insertion-ordered map, or passes a request body unchanged, and returns the result of one
 * call on a RetrofitHelper API object (GOODS_API, HOME_API or momentApi). The class holds no
 * state, so its methods can be called in any order and from any number of instances. Results come
 * back in their ApiResult or ApiResultWithPage wrappers and are not unpacked, checked or retried
 * here. Nothing is caught, so an exception thrown by a call reaches the caller's coroutine. Fixed
 * values such as page numbers, quantities and type codes are added here rather than by callers.
 */
package com.mq.kiddo.mall.ui.goods.repository

import android.text.TextUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.CouponRequestBody
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.CartsRequestBody
import com.mq.kiddo.mall.ui.goods.bean.DistGroupProgressBean
import com.mq.kiddo.mall.ui.goods.bean.FreeGrouponBody
import com.mq.kiddo.mall.ui.goods.bean.GoodBroadcastBean
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFeaturedEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.bean.GrouponListEntity
import com.mq.kiddo.mall.ui.goods.bean.ItemLabels
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.goods.bean.SidizePriceSwitchBean
import com.mq.kiddo.mall.ui.main.bean.DistGroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import java.util.ArrayList
import java.util.LinkedHashMap

class GoodsDetailRepo {
    /**
     * Sends a single "id" entry and returns the detail wrapper exactly as received.
     */
    suspend fun getGoodsById(id: String): ApiResult<GoodsEntity> {
        val params = linkedMapOf<String, String?>("id" to id)
        return RetrofitHelper.GOODS_API.goodsDetail(params)
    }


    /**
     * Builds the map in the order itemId, optional skuId, num, price. For example, itemId "A" with
     * a null sku and price 9.9 sends {itemId=A, num=1, price=9.9}.
     */
    suspend fun queryPriceUseCoupon(itemId: String, skuId: String?, price: Double): ApiResult<GoodsUseCouponEntity> {
        val params = linkedMapOf<String, Any?>("itemId" to itemId)
        // TextUtils.isEmpty is true for both null and "", so either value leaves the skuId key out
        // rather than sending it empty.
        if (!TextUtils.isEmpty(skuId)) {
            params["skuId"] = skuId
        }
        // The quantity is fixed at 1, so the coupon price is asked for a single unit, whatever
        // amount the caller holds.
        params["num"] = 1
        params["price"] = price
        return RetrofitHelper.GOODS_API.queryPriceUseCoupon(params)
    }

    suspend fun queryRandomGroupon(templateId: String, itemId: String): ApiResult<GrouponListEntity> {
        val params = linkedMapOf<String, String?>("templateId" to templateId, "itemId" to itemId)
        return RetrofitHelper.GOODS_API.queryRandomGroupon(params)
    }

    /**
     * The map is typed Any so that whole lists can be stored as values. Empty lists are still sent
     * under their keys.
     */
    suspend fun queryGoodsItemLabels(itemIdList: List<String>, typeList: List<String>): ApiResult<List<ItemLabels>> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["itemIdList"] = itemIdList
        params["typeList"] = typeList
        return RetrofitHelper.GOODS_API.queryGoodsItemLabels(params)
    }

    suspend fun queryCouponsDetails(ids: List<String>): ApiResult<List<CouponEntity>> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["ids"] = ids
        return RetrofitHelper.GOODS_API.queryCouponsDetails(params)
    }

    suspend fun receiveCoupon(templateId: String): ApiResult<String> {
        val params = linkedMapOf<String, String?>("templateId" to templateId)
        return RetrofitHelper.GOODS_API.receiveCoupon(params)
    }

    suspend fun goodsFavor(itemId: String): ApiResult<String> {
        val params = linkedMapOf<String, String?>("itemId" to itemId)
        return RetrofitHelper.GOODS_API.goodsFavor(params)
    }

    suspend fun cancelGoodsFavor(itemId: String): ApiResult<Boolean> {
        val params = linkedMapOf<String, String?>("itemId" to itemId)
        return RetrofitHelper.GOODS_API.cancelGoodsFavor(params)
    }

    /**
     * The type defaults to "0". An explicit null is stored as a null value under "type" rather
     * than being left out.
     */
    suspend fun addItemPreHotRemind(itemId: String, type: String? = "0"): ApiResult<String> {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["itemId"] = itemId;
        params["type"] = type;
        return RetrofitHelper.GOODS_API.addItemPreHotRemind(params)
    }

    suspend fun queryItemPreHotRemindStatus(itemId: String): ApiResult<Boolean> {
        val params = linkedMapOf<String, String?>("itemId" to itemId)
        return RetrofitHelper.GOODS_API.queryItemPreHotRemindStatus(params)
    }

    /**
     * Builds the same two keys as addItemPreHotRemind, so the same itemId and type pair added
     * there can be cancelled here.
     */
    suspend fun cancelItemPreHotRemind(itemId: String, type: String? = "0"): ApiResult<String> {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["itemId"] = itemId;
        params["type"] = type;
        return RetrofitHelper.GOODS_API.cancelItemPreHotRemind(params)
    }

    /**
     * Because the map is a LinkedHashMap, the keys keep the order limitId, itemId, status. The
     * status string is forwarded without any check.
     */
    suspend fun addSecKillRemind(itemId: String, limitId: String, status: String): ApiResult<Any> {
        val params = linkedMapOf<String, Any?>("limitId" to limitId, "itemId" to itemId)
        params["status"] = status
        return RetrofitHelper.GOODS_API.addSecKillRemind(params)
    }

    /**
     * currentPage is always "1" and needTotalCount is always false, so only the first page is
     * returned. To get more items a caller must raise pageSize, which is passed as a string.
     */
    suspend fun querySecKillGoods(limitId: String, pageSize: String): ApiResult<List<SecKillGoodBean>> {
        val params = linkedMapOf<String, Any?>("limitId" to limitId, "pageSize" to pageSize)
        params["currentPage"] = "1"
        params["needTotalCount"] = false
        return RetrofitHelper.GOODS_API.querySecKillGoods(params)
    }

    /**
     * The id may be null; a null stays in the map as a null value under "id".
     */
    suspend fun goodsFeatured(id: String?): ApiResult<MutableList<GoodsFeaturedEntity>> {
        val params = linkedMapOf<String, String?>("id" to id)
        return RetrofitHelper.GOODS_API.goodsFeatured(params)
    }

    /**
     * This is the only method that uses HOME_API, and the only one whose result carries page data.
     */
    suspend fun goodsList(body: GoodsRequestBody?): ApiResultWithPage<List<GoodsEntity>> {
        return RetrofitHelper.HOME_API.goodsPageList(body)
    }

    suspend fun openFreeGroupon(body: FreeGrouponBody?): ApiResult<String> {
        return RetrofitHelper.GOODS_API.openFreeGroupon(body)
    }

    suspend fun queryBroadcastByItemId(id: String): ApiResult<GoodBroadcastBean> {
        val params = linkedMapOf<String, Any?>("id" to id)
        return RetrofitHelper.GOODS_API.queryBroadcastByItemId(params)
    }

    /**
     * Takes the same body type as queryDistGroupOnByIds below; the two differ only in the endpoint
     * they call.
     */
    suspend fun queryGroupOnByIds(body: GroupOnRequestBody?): ApiResult<List<GroupOnBean>> {
        return RetrofitHelper.GOODS_API.queryGroupOnByIds(body)
    }

    suspend fun queryDistGroupOnByIds(body: GroupOnRequestBody?): ApiResult<List<GroupOnBean>> {
        return RetrofitHelper.GOODS_API.queryDistGroupOnByIds(body)
    }

    /**
     * Always asks for page "1". Unlike querySecKillGoods, it sends no needTotalCount key.
     */
    suspend fun queryGroupOnGoods(templateId: String, pageSize: String): ApiResult<List<GroupOnGoodBean>> {
        val params = linkedMapOf<String, Any?>("templateId" to templateId, "pageSize" to pageSize)
        params["currentPage"] = "1"
        return RetrofitHelper.GOODS_API.queryGroupOnGoods(params)
    }

    /**
     * Uses the same first-page-only parameters as queryGroupOnGoods, but returns the distribution
     * group-on bean type.
     */
    suspend fun queryDistGroupOnGoods(templateId: String, pageSize: String): ApiResult<List<DistGroupOnGoodBean>> {
        val params = linkedMapOf<String, Any?>("templateId" to templateId, "pageSize" to pageSize)
        params["currentPage"] = "1"
        return RetrofitHelper.GOODS_API.queryDistGroupOnGoods(params)
    }

    suspend fun querySecKillByIds(body: SecKillRequestBody?): ApiResult<List<SecKillBean>> {
        return RetrofitHelper.GOODS_API.querySecKillByIds(body)
    }

    /**
     * quantity is turned into a string because the map holds String values, so 3 is sent as "3".
     * Unlike the price queries, skuId is always included, even when it is null or empty.
     */
    suspend fun addCart(itemId: String, skuId: String?, quantity: Int): ApiResult<Any> {
        val params = linkedMapOf<String, String?>("itemId" to itemId, "skuId" to skuId)
        params["quantity"] = quantity.toString()
        return RetrofitHelper.GOODS_API.addCart(params)
    }

    suspend fun addMultipleGoodsToCart(body: CartsRequestBody?): ApiResult<Boolean> {
        return RetrofitHelper.GOODS_API.addMultipleGoodsToCart(body)
    }

    suspend fun goodsCommit(body: GoodsCommitBody?): ApiResult<OrderConformBean> {
        return RetrofitHelper.GOODS_API.orderCommit(body)
    }

    /**
     * Returns java.util.ArrayList, as imported, instead of a read-only List.
     */
    suspend fun queryPriceInfo(itemId: String): ApiResult<ArrayList<GoodPriceInfoBean>> {
        val params = linkedMapOf<String, String?>("itemId" to itemId)
        return RetrofitHelper.GOODS_API.queryPriceInfo(params)
    }

    /**
     * The four remind methods below all send activityId and itemId. Type "1" is used for the
     * group-on pair and "2" for the distribution pair. For each kind, add and cancel send
     * identical maps and differ only in endpoint.
     */
    suspend fun addGroupOnRemind(itemId: String, activityId: String): ApiResult<Any> {
        val params = linkedMapOf<String, Any?>("activityId" to activityId, "itemId" to itemId)
        params["type"] = "1"
        return RetrofitHelper.GOODS_API.addGroupOnRemind(params)
    }

    suspend fun cancelGroupOnRemind(itemId: String, activityId: String): ApiResult<Any> {
        val params = linkedMapOf<String, Any?>("activityId" to activityId, "itemId" to itemId)
        params["type"] = "1"
        return RetrofitHelper.GOODS_API.cancelGroupOnRemind(params)
    }

    suspend fun addDistGroupOnRemind(itemId: String, activityId: String): ApiResult<Any> {
        val params = linkedMapOf<String, Any?>("activityId" to activityId, "itemId" to itemId)
        params["type"] = "2"
        return RetrofitHelper.GOODS_API.addDistGroupOnRemind(params)
    }

    suspend fun cancelDistGroupOnRemind(itemId: String, activityId: String): ApiResult<Any> {
        val params = linkedMapOf<String, Any?>("activityId" to activityId, "itemId" to itemId)
        params["type"] = "2"
        return RetrofitHelper.GOODS_API.cancelDistGroupOnRemind(params)
    }

    suspend fun goodsAvailableCoupons(body: CouponRequestBody?): ApiResult<List<CouponEntity>> {
        return RetrofitHelper.GOODS_API.goodsAvailableCoupons(body)
    }

    /**
     * Moment content is fetched through momentApi. A null id is sent as a null value.
     */
    suspend fun queryMomentById(id: String?): ApiResult<MomentEntity> {
        val params = linkedMapOf<String, Any?>("id" to id)
        return RetrofitHelper.momentApi.queryMomentContent(params)
    }

    suspend fun queryGoodsGiveaways(itemId: String?): ApiResult<List<GoodsGiveawayEntity>> {
        val params = linkedMapOf<String, String?>("itemId" to itemId)
        return RetrofitHelper.GOODS_API.queryGoodsGiveaways(params)
    }

    /**
     * Both arguments may be null and are stored as they are, itemId first.
     */
    suspend fun queryDistGroupProgress(itemId: String?, templateId: String?): ApiResult<DistGroupProgressBean> {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["itemId"] = itemId;
        params["templateId"] = templateId;
        return RetrofitHelper.GOODS_API.queryDistGroupProgress(params)
    }

    /**
     * Sends no parameters and returns the server's Boolean wrapped in ApiResult.
     */
    suspend fun queryIsDistGroupLeader(): ApiResult<Boolean> {
        return RetrofitHelper.GOODS_API.queryIsDistGroupLeader()
    }

    /**
     * type is kept as an Int in the Any-valued map. undoKiddolMoment sends the same payload to a
     * different endpoint.
     */
    suspend fun doKiddolMoment(mediumId: String, type: Int): ApiResult<BalalaEntity> {
        val params = linkedMapOf<String, Any?>("mediumId" to mediumId)
        params["type"] = type
        return RetrofitHelper.momentApi.doKiddolMoment(params)
    }

    suspend fun undoKiddolMoment(mediumId: String, type: Int): ApiResult<BalalaEntity> {
        val params = linkedMapOf<String, Any?>("mediumId" to mediumId)
        params["type"] = type
        return RetrofitHelper.momentApi.undoKiddolMoment(params)
    }

    /**
     * isPermanent is always false, and callers cannot override it.
     */
    suspend fun generateShortLink(pageUrl: String, pageTitle: String): ApiResult<String> {
        val params = linkedMapOf<String, Any?>("pageUrl" to pageUrl, "pageTitle" to pageTitle)
        params["isPermanent"] = false
        return RetrofitHelper.GOODS_API.generateShortLink(params)
    }

    /**
     * The parameters are declared skuId first, but the map stores itemId first. Both are String?,
     * so swapping the positional arguments still compiles and silently sends the wrong ids; named
     * arguments avoid this.
     */
    suspend fun goodRemind(
            skuId: String?,
            itemId: String?
    ): ApiResult<String> {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["itemId"] = itemId;
        params["skuId"] = skuId;
        return RetrofitHelper.GOODS_API.goodRemind(params)
    }

    /**
     * Both values are forwarded as they are, including nulls, in the order id, type.
     */
    suspend fun generateShareCode(id: String?, type: String?): ApiResult<String> {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["id"] = id;
        params["type"] = type;
        return RetrofitHelper.GOODS_API.generateShareCode(params)
    }


    /**
     * Applies the same skuId rule as queryPriceUseCoupon: a null or empty skuId is left out, and
     * num is fixed at 1. itemMarkTypeList is always added and stays null when not given.
     */
    suspend fun querySkuPriceInfo(itemId: String?, skuId: String?,itemMarkTypeList: MutableList<String>?): ApiResult<List<GoodPriceInfoBean>> {
        val params = linkedMapOf<String, Any?>("itemId" to itemId)
        if (!TextUtils.isEmpty(skuId)) {
            params["skuId"] = skuId
        }
        params["num"] = 1
        params["itemMarkTypeList"] = itemMarkTypeList
        return RetrofitHelper.GOODS_API.querySkuPriceInfo(params)
    }

    /**
     * Takes no arguments; the query key is a constant built into this method.
     */
    suspend fun querySidizePriceSwitch(): ApiResult<SidizePriceSwitchBean> {
        val params = linkedMapOf<String, Any?>("key" to "SIDIZE_SWITCH")
        return RetrofitHelper.GOODS_API.querySidizePriceSwitch(params)
    }
}
