/*
 * Declares the Retrofit service for the goods, cart, coupon, group-buy, reminder, wish-list and
 * package requests sent to the mall backend. Every method is a Kotlin suspend function. Retrofit
 * builds a POST to the annotated path and serializes the @Body argument with the converter set on
 * the Retrofit instance. It then resumes the trailing Continuation with the decoded ApiResult or
 * ApiResultWithPage. The interface keeps no state of its own, so any order between calls, such as
 * adding a reminder before cancelling it, is up to the caller and the server.
 */
package com.mq.kiddo.mall.ui.goods;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.entity.BannerRequestBody;
import com.mq.kiddo.mall.entity.CartCouponResultEntity;
import com.mq.kiddo.mall.entity.CartCouponsRequestBody;
import com.mq.kiddo.mall.entity.CouponEntity;
import com.mq.kiddo.mall.entity.CouponRequestBody;
import com.mq.kiddo.mall.entity.GoodsMNCartRequestBody;
import com.mq.kiddo.mall.entity.GoodsMNRequestBody;
import com.mq.kiddo.mall.entity.GoodsNewlyRequestBody;
import com.mq.kiddo.mall.entity.GoodsRankRequestBody;
import com.mq.kiddo.mall.entity.GoodsThemeRequestBody;
import com.mq.kiddo.mall.entity.GroupOnRequestBody;
import com.mq.kiddo.mall.entity.SecKillRequestBody;
import com.mq.kiddo.mall.ui.component.bean.AddWishListBean;
import com.mq.kiddo.mall.ui.component.bean.AddWishListBody;
import com.mq.kiddo.mall.ui.component.bean.OptionUpdateGoodBean;
import com.mq.kiddo.mall.ui.component.bean.OptionalUpdateActivityBean;
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean;
import com.mq.kiddo.mall.ui.component.bean.WishListBean;
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity;
import com.mq.kiddo.mall.ui.goods.bean.BrandEntity;
import com.mq.kiddo.mall.ui.goods.bean.CartsRequestBody;
import com.mq.kiddo.mall.ui.goods.bean.CheckPopBean;
import com.mq.kiddo.mall.ui.goods.bean.DistGroupProgressBean;
import com.mq.kiddo.mall.ui.goods.bean.FreeGrouponBody;
import com.mq.kiddo.mall.ui.goods.bean.GetAssistListBody;
import com.mq.kiddo.mall.ui.goods.bean.GetCouponsListBody;
import com.mq.kiddo.mall.ui.goods.bean.GoodBroadcastBean;
import com.mq.kiddo.mall.ui.goods.bean.GoodInventoryBean;
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean;
import com.mq.kiddo.mall.ui.goods.bean.GoodsComboEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsFeaturedEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsRankTypeEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsThemeEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity;
import com.mq.kiddo.mall.ui.goods.bean.GrouponListEntity;
import com.mq.kiddo.mall.ui.goods.bean.ItemLabels;
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity;
import com.mq.kiddo.mall.ui.goods.bean.MNPackageDTO;
import com.mq.kiddo.mall.ui.goods.bean.NewPoolEntity;
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean;
import com.mq.kiddo.mall.ui.goods.bean.OrderCouponsListBean;
import com.mq.kiddo.mall.ui.goods.bean.ShoppingCartData;
import com.mq.kiddo.mall.ui.goods.bean.SidizePriceSwitchBean;
import com.mq.kiddo.mall.ui.main.bean.CartIdsRequestBody;
import com.mq.kiddo.mall.ui.main.bean.CartItemNumUpdateRequestBody;
import com.mq.kiddo.mall.ui.main.bean.DistGroupOnGoodBean;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean;
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean;
import com.mq.kiddo.mall.ui.main.bean.SecKillBean;
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean;
import com.mq.kiddo.mall.ui.order.bean.EffectAssistBean;
import com.mq.kiddo.mall.ui.order.bean.LogisticsBean;
import com.mq.kiddo.mall.ui.order.bean.LogisticsPackageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * A Retrofit proxy implements this interface at runtime, and the base URL and converter of that
 * instance set the host and the JSON mapping for every method below. Non-2xx responses and I/O
 * errors are thrown from the suspended call instead of being returned.
 */
public interface GoodsApi {
    /**
     * Returns the whole list inside ApiResult; which banners come back depends on the fields set
     * in BannerRequestBody.
     */
    @POST("api/banner/queryBanner")
    Object queryBanner(@Body BannerRequestBody requestBody, Continuation<? super ApiResult<List<BannerEntity>>> $completion);

    /**
     * One of six methods here typed with ApiResultWithPage, alongside goodsPageList,
     * queryItemHotRank, queryItemNewPool, queryNewPoolIsEmpty and queryMNPackageList; every other
     * method uses ApiResult.
     */
    @POST("api/activity/pageQueryActivity")
    Object queryActivity(@Body GoodsThemeRequestBody requestBody, Continuation<? super ApiResultWithPage<List<GoodsThemeEntity>>> $completion);

    /**
     * Map bodies like this one carry untyped keys, so a misspelled or missing key is sent
     * unchanged and only the server can reject it. Object values are serialized according to the
     * type they hold at runtime.
     */
    @POST("api/itemLabel/queryByItemIds")
    Object queryGoodsItemLabels(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List<ItemLabels>>> $completion);

    /**
     * Looks up limited-time activities by id and decodes SecKillBean, while querySecKillGoods
     * below posts to the item path and decodes SecKillGoodBean entries.
     */
    @POST("api/limitTimeBuying/queryByIds")
    Object querySecKillByIds(@Body SecKillRequestBody requestBody, Continuation<? super ApiResult<List<SecKillBean>>> $completion);

    @POST("api/limitTimeBuying/queryItem")
    Object querySecKillGoods(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List<SecKillGoodBean>>> $completion);

    /**
     * The payload is typed Object, so no response field is mapped onto a specific bean.
     */
    @POST("api/limitTimeBuying/addRemit")
    Object addSecKillRemind(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<Object>> $completion);

    /**
     * Shares GroupOnRequestBody and GroupOnBean with queryDistGroupOnByIds, and the two differ
     * only by the dist/ path segment. Calling the wrong one still decodes without error but
     * reaches the other endpoint.
     */
    @POST("api/grouponTemplate/queryByIdList")
    Object queryGroupOnByIds(@Body GroupOnRequestBody requestBody, Continuation<? super ApiResult<List<GroupOnBean>>> $completion);

    @POST("api/grouponTemplate/queryItem")
    Object queryGroupOnGoods(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List<GroupOnGoodBean>>> $completion);

    @POST("api/grouponTemplate/dist/queryByIdList")
    Object queryDistGroupOnByIds(@Body GroupOnRequestBody requestBody, Continuation<? super ApiResult<List<GroupOnBean>>> $completion);

    /**
     * The four reminder calls from here form two add/cancel pairs, plain and dist/. A cancel must
     * use the same family as its add, since nothing here records which reminder was set.
     */
    @POST("api/grouponTemplate/addRemit")
    Object addGroupOnRemind(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<Object>> $completion);

    @POST("api/grouponTemplate/cancelRemind")
    Object cancelGroupOnRemind(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<Object>> $completion);

    @POST("api/grouponTemplate/dist/addRemit")
    Object addDistGroupOnRemind(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<Object>> $completion);

    @POST("api/grouponTemplate/dist/cancelRemind")
    Object cancelDistGroupOnRemind(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<Object>> $completion);

    @POST("api/grouponTemplate/dist/queryItem")
    Object queryDistGroupOnGoods(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List<DistGroupOnGoodBean>>> $completion);

    @POST("api/distGrouponLeader/isLeader")
    Object queryIsDistGroupLeader(Continuation<? super ApiResult<Boolean>> $completion);

    /**
     * The map selects whose progress is returned as a single DistGroupProgressBean rather than a
     * list.
     */
    @POST("api/distGrouponItem/progress")
    Object queryDistGroupProgress(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<DistGroupProgressBean>> $completion);


    /**
     * The only method with a static Content-Type header, which Retrofit adds to this request
     * alone. Its leading slash makes Retrofit resolve the path from the host root, dropping any
     * path segments of the base URL; the other slash-prefixed paths below behave the same way.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/item/queryItemPage")
    Object goodsPageList(@Body GoodsRequestBody requestBody, Continuation<? super ApiResultWithPage<List<GoodsEntity>>> $completion);

    /**
     * Typed Map<String, String>, so numeric or boolean filters must be turned into strings before
     * the call.
     */
    @POST("api/category/queryFrontCategoryTree")
    Object queryFrontCategoryTree(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<List<GoodsRankTypeEntity>>> $completion);

    /**
     * Shares GoodsEntity and the paged wrapper with goodsPageList and queryItemNewPool, so one
     * list adapter can show all three results.
     */
    @POST("api/itemHotRank/queryItemHotRankPage")
    Object queryItemHotRank(@Body GoodsRankRequestBody requestBody, Continuation<? super ApiResultWithPage<List<GoodsEntity>>> $completion);

    @POST("api/itemNewPool/queryItemNewPoolPage")
    Object queryItemNewPool(@Body GoodsNewlyRequestBody requestBody, Continuation<? super ApiResultWithPage<List<GoodsEntity>>> $completion);

    /**
     * Like queryIsDistGroupLeader, it sends an empty body, but it returns a paged NewPoolEntity
     * list rather than a flag, so any emptiness check has to be made on that list.
     */
    @POST("api/itemNewPool/queryItemNewPoolListIsEmpty")
    Object queryNewPoolIsEmpty(Continuation<? super ApiResultWithPage<List<NewPoolEntity>>> $completion);

    @POST("api/coupon/getTemplatesForItem")
    Object goodsAvailableCoupons(@Body CouponRequestBody requestBody, Continuation<? super ApiResult<List<CouponEntity>>> $completion);

    /**
     * Unlike goodsAvailableCoupons, the request is an untyped map and the result is a single
     * GoodsUseCouponEntity, not a list.
     */
    @POST("api/coupon/preCompute")
    Object queryPriceUseCoupon(@Body Map<String, Object> data, Continuation<? super ApiResult<GoodsUseCouponEntity>> $completion);

    /**
     * Takes the cart's selection in CartCouponsRequestBody and returns one combined
     * CartCouponResultEntity.
     */
    @POST("api/coupon/computeBestCoupon")
    Object bestCartCoupons(@Body CartCouponsRequestBody requestBody, Continuation<? super ApiResult<CartCouponResultEntity>> $completion);

    /**
     * Receiving a coupon yields only a String payload; the coupon itself is not returned.
     */
    @POST("api/coupon/receive")
    Object receiveCoupon(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<String>> $completion);

    /**
     * Returns one GoodsEntity, the same bean the paged goods lists decode, so detail and list code
     * share its fields.
     */
    @POST("api/item/queryItemById")
    Object goodsDetail(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<GoodsEntity>> $completion);

    @POST("api/itemGroup/queryItemIdNoSku")
    Object goodsFeatured(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<List<GoodsFeaturedEntity>>> $completion);

    /**
     * Favoriting returns a String payload while cancelGoodsFavor below returns a Boolean, so
     * callers checking the outcome must read each one differently.
     */
    @POST("api/itemFavor/favor")
    Object goodsFavor(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<String>> $completion);

    @POST("api/itemFavor/cancelFavor")
    Object cancelGoodsFavor(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<Boolean>> $completion);

    @POST("api/groupon/queryRandomGroupon")
    Object queryRandomGroupon(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<GrouponListEntity>> $completion);

    /**
     * Sends the GoodsCommitBody to the order price-calculation path and decodes an
     * OrderConformBean.
     */
    @POST("/api/order/calculatePrice")
    Object orderCommit(@Body GoodsCommitBody bodyMap, Continuation<? super ApiResult<OrderConformBean>> $completion);

    /**
     * Declared with HashMap rather than Map, so a caller holding another Map type must copy it
     * into a HashMap first.
     */
    @POST("/api/order/checkPopup")
    Object checkPopup(@Body HashMap<String, Object> bodyMap, Continuation<? super ApiResult<CheckPopBean>> $completion);

    /**
     * Adds one item through a string-only map and decodes Object. addMultipleGoodsToCart takes a
     * typed CartsRequestBody for several items and answers with a Boolean.
     */
    @POST("/api/shoppingCart/addItemToCart")
    Object addCart(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<Object>> $completion);

    @POST("api/shoppingCart/addItemToCarts")
    Object addMultipleGoodsToCart(@Body CartsRequestBody requestBody, Continuation<? super ApiResult<Boolean>> $completion);

    /**
     * Declared to return ArrayList, whereas querySkuPriceInfo returns List of the same bean, so
     * code that stores either result must match these declared types.
     */
    @POST("api/item/queryPriceInfo")
    Object queryPriceInfo(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<ArrayList<GoodPriceInfoBean>>> $completion);

    @POST("api/item/querySkuPriceInfo")
    Object querySkuPriceInfo(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List<GoodPriceInfoBean>>> $completion);

    /**
     * Returns one LogisticsBean for the map's key, while queryLogistics below returns a list of
     * LogisticsPackageEntity.
     */
    @POST("api/logistics/queryLogisticsDetailByTrackNumber")
    Object logisticsDetail(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<LogisticsBean>> $completion);

    @POST("/api/coupon/filterCoupons")
    Object getCouponsList(@Body GetCouponsListBody bodyMap, Continuation<? super ApiResult<OrderCouponsListBean>> $completion);

    @POST("api/template/queryByIdList")
    Object queryCouponsDetails(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List<CouponEntity>>> $completion);

    @POST("api/brand/queryById")
    Object brandList(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<BrandEntity>> $completion);

    @POST("api/order/queryLogistics")
    Object queryLogistics(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<List<LogisticsPackageEntity>>> $completion);

    @POST("api/groupon/freeGroupon")
    Object openFreeGroupon(@Body FreeGrouponBody requestBody, Continuation<? super ApiResult<String>> $completion);

    /**
     * The cart request is a Map<String, Object>, so each value keeps its runtime type when
     * serialized.
     */
    @POST("api/shoppingCart/queryCartItem")
    Object shoppingCartDetail(@Body Map<String, Object> paramMap, Continuation<? super ApiResult<ShoppingCartData>> $completion);

    /**
     * Three calls share the pre-hot reminder: a Boolean status query, then add and cancel, both of
     * which answer with a String.
     */
    @POST("api/item/queryItemPreHotRemindStatus")
    Object queryItemPreHotRemindStatus(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<Boolean>> $completion);

    @POST("api/item/addItemPreHotRemind")
    Object addItemPreHotRemind(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<String>> $completion);

    @POST("api/item/cancelItemPreHotRemind")
    Object cancelItemPreHotRemind(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<String>> $completion);

    @POST("api/item/addItemGoodRemind")
    Object goodRemind(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<String>> $completion);

    /**
     * Both share helpers return a String payload; generateShortLink takes an Object-valued map
     * while generateShareCode takes strings only.
     */
    @POST("api/portal/user/wechat/generateShortLink")
    Object generateShortLink(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<String>> $completion);

    @POST("/api/share/getShareQRCode")
    Object generateShareCode(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<String>> $completion);

    /**
     * Posts to a generic storage path, and the declared SidizePriceSwitchBean tells the converter
     * how to map the returned object. A map asking for a different stored object would still be
     * decoded as this bean.
     */
    @POST("api/common/storage/getJsonObj")
    Object querySidizePriceSwitch(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<SidizePriceSwitchBean>> $completion);

    /**
     * Inventory is decoded as one GoodInventoryBean for whatever the map selects.
     */
    @POST("/api/item/queryItemInventory")
    Object queryItemInventory(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<GoodInventoryBean>> $completion);

    /**
     * Adding uses the typed AddWishListBody, while the list, choose-list and opt calls below take
     * untyped maps.
     */
    @POST("/api/wish/addWishList")
    Object addWishList(@Body AddWishListBody requestBody, Continuation<? super ApiResult<Object>> $completion);

    @POST("api/wish/list")
    Object getWishList(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List<WishListBean>>> $completion);

    @POST("/api/wish/chooseList")
    Object getAddWishList(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List<AddWishListBean>>> $completion);

    @POST("api/wish/opt")
    Object postWishStatus(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<Object>> $completion);

    /**
     * Filters assist entries with GetAssistListBody and decodes one EffectAssistBean.
     */
    @POST("/api/assist/filterUserAssist")
    Object queryEffectAssistGold(@Body GetAssistListBody requestBody, Continuation<? super ApiResult<EffectAssistBean>> $completion);

    //最优下单
    @POST("/api/upPackage/queryByGradeCodeAndType")
    Object queryByGradeCodeAndType(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<OptionalUpdateActivityBean>> $completion);

    //Sid最优升级- 搭配清单--历史数据
    @POST("api/upPackage/queryPage")
    Object queryUpgradePackage(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List< UpgradePackageBean>>> $completion);

    //Sid最优升级- 搭配清单--新数据
    @POST("api/upPackageItem/queryPage")
    Object upPackageItem(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<List< OptionUpdateGoodBean>>> $completion);

    //Sid最优升级- 搭配清单-分享参数
    @POST("api/upPackage/queryById")
    Object queryUpgradePackageById(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<UpgradePackageBean>> $completion);

    /**
     * Returns a single GoodBroadcastBean for the item chosen in the map.
     */
    @POST("api/item/queryBroadcastByItemId")
    Object queryBroadcastByItemId(@Body Map<String, Object> bodyMap, Continuation<? super ApiResult<GoodBroadcastBean>> $completion);

    /**
     * Combos and giveaways both take string-only maps and return lists for the requested id.
     */
    @POST("api/dist/gradePackage/queryByActivityId")
    Object queryGoodsCombo(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<List<GoodsComboEntity>>> $completion);

    @POST("api/giftActivity/queryByItemId")
    Object queryGoodsGiveaways(@Body Map<String, String> bodyMap, Continuation<? super ApiResult<List<GoodsGiveawayEntity>>> $completion);

    /**
     * The mnPackage calls use GoodsMNCartRequestBody for adding and for changing quantity, and
     * plain string maps for detail, cart listing and deletion.
     */
    @POST("api/mnPackage/queryItemById")
    Object queryMNPackageList(@Body GoodsMNRequestBody requestBody, Continuation<? super ApiResultWithPage<List<GoodsEntity>>> $completion);

    @POST("api/mnPackage/queryById")
    Object queryMNPackageDetail(@Body Map<String,String> requestBody, Continuation<? super ApiResult<MNPackageDTO>> $completion);

    @POST("api/mnPackage/addMarketShoppingCart")
    Object addMarketShoppingCart(@Body GoodsMNCartRequestBody requestBody, Continuation<? super ApiResult<String>> $completion);

    @POST("api/mnPackage/queryMarketShoppingCart")
    Object queryMarketShoppingCart(@Body Map<String,String> requestBody, Continuation<? super ApiResult<List<MNCartEntity>>> $completion);

    @POST("api/mnPackage/updateMarketShoppingCartNum")
    Object updateMarketShoppingCartNum(@Body GoodsMNCartRequestBody requestBody, Continuation<? super ApiResult<String>> $completion);

    @POST("api/mnPackage/deleteMarketShoppingCart")
    Object deleteMarketShoppingCart(@Body Map<String,String> requestBody, Continuation<? super ApiResult<String>> $completion);

    /**
     * Changes quantity in the regular cart, as distinct from updateMarketShoppingCartNum above,
     * which posts to the mnPackage cart path.
     */
    @POST("api/shoppingCart/updateItemNum")
    Object updateCartItemNum(@Body CartItemNumUpdateRequestBody requestBody, Continuation<? super ApiResult<String>> $completion);

    /**
     * Removes cart entries by the ids in CartIdsRequestBody; an empty id list is still sent, since
     * nothing here checks it.
     */
    @POST("api/shoppingCart/delItemFromCartIds")
    Object deleteCartItems(@Body CartIdsRequestBody requestBody, Continuation<? super ApiResult<String>> $completion);

}
