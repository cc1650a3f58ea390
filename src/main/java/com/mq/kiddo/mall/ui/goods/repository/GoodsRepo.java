/*
 * Collects the goods-side requests for detail, banners, rankings, new items, themed activities,
 * upgrade packages and the market shopping cart, and forwards each to the goods API from
 * RetrofitHelper.INSTANCE. Methods that take loose arguments pack them into a HashMap or
 * LinkedHashMap, while those that take a request body pass it on as given. Every method returns
 * the suspend result or Kotlin's suspension marker and keeps no state. The query and delete cart
 * methods send the same marketId and type keys.
 */
package com.mq.kiddo.mall.ui.goods.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.entity.BannerRequestBody;
import com.mq.kiddo.mall.entity.GoodsMNCartRequestBody;
import com.mq.kiddo.mall.entity.GoodsMNRequestBody;
import com.mq.kiddo.mall.entity.GoodsNewlyRequestBody;
import com.mq.kiddo.mall.entity.GoodsRankRequestBody;
import com.mq.kiddo.mall.entity.GoodsThemeRequestBody;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean;
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsRankTypeEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsThemeEntity;
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity;
import com.mq.kiddo.mall.ui.goods.bean.MNPackageDTO;
import com.mq.kiddo.mall.ui.goods.bean.NewPoolEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class GoodsRepo {

    public final Object generateShortLink(String pageUrl, String pageTitle,
            Continuation<? super ApiResult<String>> continuation) {
        Map map = new LinkedHashMap();
        map.put("pageUrl", pageUrl);
        map.put("pageTitle", pageTitle);
        // isPermanent is fixed at false, as in the other repositories' copies of this call.
        map.put("isPermanent", Boolean.FALSE);
        return RetrofitHelper.INSTANCE.getGOODS_API().generateShortLink(map, continuation);
    }

    public final Object queryUpgradePackage(int currentPage, String type, String itemType, String gradeCode,
            Continuation<? super ApiResult<List<UpgradePackageBean>>> continuation) {
        Map map = new HashMap();
        // pageSize is the string "20" while currentPage is boxed as an Integer; for currentPage 3
        // the map asks for page 3 with 20 items per page.
        map.put("pageSize", "20");
        map.put("currentPage", Integer.valueOf(currentPage));
        // needTotalCount is false and isContainItem is true on every call; only the page, type,
        // itemType and gradeCode vary.
        map.put("needTotalCount", Boolean.FALSE);
        map.put("type", type);
        map.put("itemType", itemType);
        map.put("isContainItem", Boolean.TRUE);
        map.put("gradeCode", gradeCode);
        return RetrofitHelper.INSTANCE.getGOODS_API().queryUpgradePackage(map, continuation);
    }

    public final Object queryUpgradePackageById(String id,
            Continuation<? super ApiResult<UpgradePackageBean>> continuation) {
        Map map = new HashMap();
        map.put("id", id);
        // Sets isContainItem to true as queryUpgradePackage does; only the id varies.
        map.put("isContainItem", Boolean.TRUE);
        return RetrofitHelper.INSTANCE.getGOODS_API().queryUpgradePackageById(map, continuation);
    }

    /**
     * This method and updateMarketShoppingCartNum both take a GoodsMNCartRequestBody, while delete
     * and query take marketId and type as loose strings.
     */
    public final Object addMarketShoppingCart(GoodsMNCartRequestBody cartBody,
            Continuation<? super ApiResult<String>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().addMarketShoppingCart(cartBody, continuation);
    }

    public final Object deleteMarketShoppingCart(String marketId, String type,
            Continuation<? super ApiResult<String>> continuation) {
        HashMap map = new HashMap();
        map.put("marketId", marketId);
        map.put("type", type);
        return RetrofitHelper.INSTANCE.getGOODS_API().deleteMarketShoppingCart(map, continuation);
    }

    public final Object generateShareCode(String id, String type,
            Continuation<? super ApiResult<String>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("id", id);
        map.put("type", type);
        return RetrofitHelper.INSTANCE.getGOODS_API().generateShareCode(map, continuation);
    }

    /**
     * Sends only the id to goodsDetail, and the reply is a single GoodsEntity.
     */
    public final Object getGoodsById(String id, Continuation<? super ApiResult<GoodsEntity>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("id", id);
        return RetrofitHelper.INSTANCE.getGOODS_API().goodsDetail(map, continuation);
    }

    public final Object goodRemind(String skuId, String itemId,
            Continuation<? super ApiResult<String>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        // itemId is put before skuId although skuId is the first parameter, so argument order
        // matters at call sites.
        map.put("itemId", itemId);
        map.put("skuId", skuId);
        return RetrofitHelper.INSTANCE.getGOODS_API().goodRemind(map, continuation);
    }

    /**
     * queryActivity, queryItemHotRank, queryItemNewPool and queryMNPackageList each pass a
     * caller-built body and return a paged list.
     */
    public final Object queryActivity(GoodsThemeRequestBody requestData,
            Continuation<? super ApiResultWithPage<List<GoodsThemeEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().queryActivity(requestData, continuation);
    }

    public final Object queryBanner(BannerRequestBody request,
            Continuation<? super ApiResult<List<BannerEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().queryBanner(request, continuation);
    }

    /**
     * Takes no arguments: depth is always the string "1", so each call asks for the same depth of
     * the front category tree.
     */
    public final Object queryFrontCategoryTree(Continuation<? super ApiResult<List<GoodsRankTypeEntity>>> continuation) {
        HashMap map = new HashMap();
        map.put("depth", "1");
        return RetrofitHelper.INSTANCE.getGOODS_API().queryFrontCategoryTree(map, continuation);
    }

    public final Object queryItemHotRank(GoodsRankRequestBody request,
            Continuation<? super ApiResultWithPage<List<GoodsEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().queryItemHotRank(request, continuation);
    }

    public final Object queryItemNewPool(GoodsNewlyRequestBody request,
            Continuation<? super ApiResultWithPage<List<GoodsEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().queryItemNewPool(request, continuation);
    }

    /**
     * Uses a HashMap with a single id key, and the reply is one MNPackageDTO, unlike the paged
     * queryMNPackageList.
     */
    public final Object queryMNPackageDetail(String id, Continuation<? super ApiResult<MNPackageDTO>> continuation) {
        HashMap map = new HashMap();
        map.put("id", id);
        return RetrofitHelper.INSTANCE.getGOODS_API().queryMNPackageDetail(map, continuation);
    }

    public final Object queryMNPackageList(GoodsMNRequestBody request,
            Continuation<? super ApiResultWithPage<List<GoodsEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().queryMNPackageList(request, continuation);
    }

    /**
     * Sends the same two keys as deleteMarketShoppingCart, in a HashMap.
     */
    public final Object queryMarketShoppingCart(String marketId, String type,
            Continuation<? super ApiResult<List<MNCartEntity>>> continuation) {
        HashMap map = new HashMap();
        map.put("marketId", marketId);
        map.put("type", type);
        return RetrofitHelper.INSTANCE.getGOODS_API().queryMarketShoppingCart(map, continuation);
    }

    /**
     * Takes no parameters, so nothing the caller holds affects this request; it returns a paged
     * list of NewPoolEntity.
     */
    public final Object queryNewPoolIsEmpty(Continuation<? super ApiResultWithPage<List<NewPoolEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().queryNewPoolIsEmpty(continuation);
    }

    public final Object updateMarketShoppingCartNum(GoodsMNCartRequestBody cartBody,
            Continuation<? super ApiResult<String>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().updateMarketShoppingCartNum(cartBody, continuation);
    }
}
