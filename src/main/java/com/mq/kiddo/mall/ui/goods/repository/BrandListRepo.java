/*
 * Builds the request parameters for brand-page calls and forwards each one to the goods or home
 * API held by RetrofitHelper.INSTANCE. Every method is a suspend call in explicit-continuation
 * form: it returns either the finished result or Kotlin's suspension marker. Nothing is stored
 * between calls, so they can be made in any order.
 */
package com.mq.kiddo.mall.ui.goods.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.entity.SwitchEntity;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.BrandEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class BrandListRepo {

    public final Object generateShortLink(String pageUrl, String pageTitle,
            Continuation<? super ApiResult<String>> continuation) {
        Map map = new LinkedHashMap();
        map.put("pageUrl", pageUrl);
        map.put("pageTitle", pageTitle);
        // isPermanent is always false here; callers can only set the URL and title.
        map.put("isPermanent", Boolean.FALSE);
        return RetrofitHelper.INSTANCE.getGOODS_API().generateShortLink(map, continuation);
    }

    public final Object brandList(String id, Continuation<? super ApiResult<BrandEntity>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        // A null id goes into the map unchanged, since LinkedHashMap accepts null values.
        map.put("id", id);
        return RetrofitHelper.INSTANCE.getGOODS_API().brandList(map, continuation);
    }

    public final Object generateShareCode(String id, String type,
            Continuation<? super ApiResult<String>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("id", id);
        map.put("type", type);
        return RetrofitHelper.INSTANCE.getGOODS_API().generateShareCode(map, continuation);
    }

    /**
     * The body is handed as given to the home API's paged list, not to the goods API.
     */
    public final Object goodsList(GoodsRequestBody goodsRequestBody,
            Continuation<? super ApiResultWithPage<List<GoodsEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getHOME_API().goodsPageList(goodsRequestBody, continuation);
    }

    public final Object switchShowSales(Continuation<? super ApiResult<SwitchEntity>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        // Only this fixed key is sent, so every call asks for the same switch; GoodsListRepo sends
        // the identical key.
        map.put("key", "GOODS_SORTING_SALES");
        return RetrofitHelper.INSTANCE.getHOME_API().baseSwitchConfig(map, continuation);
    }
}
