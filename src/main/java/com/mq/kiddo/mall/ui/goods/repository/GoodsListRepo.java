/*
 * Gathers the goods-list page's queries for attribute values, brand groups, switch settings and
 * paged goods, and forwards each to the home API from RetrofitHelper.INSTANCE. Methods either wrap
 * single values in a LinkedHashMap or pass a caller-built body through untouched, and they return
 * the suspend result or Kotlin's suspension marker. No state is shared, so call order does not
 * matter.
 */
package com.mq.kiddo.mall.ui.goods.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.entity.GoodListCategorySwitch;
import com.mq.kiddo.mall.entity.SwitchEntity;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueBean;
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueIdBody;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;
import com.mq.kiddo.mall.ui.main.repository.GrandBean;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class GoodsListRepo {

    public final Object attributeValueList(String id,
            Continuation<? super ApiResult<List<AttributeValueBean>>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("id", id);
        return RetrofitHelper.INSTANCE.getHOME_API().queryAttributeValueById(map, continuation);
    }

    public final Object goodListCategorySwitch(Continuation<? super ApiResult<GoodListCategorySwitch>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        // A fixed key is sent to goodListCategory, and the reply type is GoodListCategorySwitch
        // rather than the SwitchEntity that baseSwitchConfig returns.
        map.put("key", "THREE_LEVEL_NAVIGATION");
        return RetrofitHelper.INSTANCE.getHOME_API().goodListCategory(map, continuation);
    }

    public final Object goodsList(GoodsRequestBody goodsRequestBody,
            Continuation<? super ApiResultWithPage<List<GoodsEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getHOME_API().goodsPageList(goodsRequestBody, continuation);
    }

    /**
     * Takes the same body type as goodsList but calls goodsOrderPageList, so the caller picks the
     * endpoint by picking the method.
     */
    public final Object goodsOrderList(GoodsRequestBody goodsRequestBody,
            Continuation<? super ApiResultWithPage<List<GoodsEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getHOME_API().goodsOrderPageList(goodsRequestBody, continuation);
    }

    /**
     * No map is built here; every field of the request comes from the caller's body.
     */
    public final Object queryAttributeByCategoryIds(AttributeValueIdBody idBody,
            Continuation<? super ApiResult<List<AttributeValueBean>>> continuation) {
        return RetrofitHelper.INSTANCE.getHOME_API().queryAttributeByCategoryIds(idBody, continuation);
    }

    public final Object queryBrandGroupByCategoryId(String frontCategoryId,
            Continuation<? super ApiResult<List<GrandBean>>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("frontCategoryId", frontCategoryId);
        return RetrofitHelper.INSTANCE.getHOME_API().queryBrandGroupByCategoryId(map, continuation);
    }

    public final Object switchShowSales(Continuation<? super ApiResult<SwitchEntity>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        // Sends the same fixed key as BrandListRepo.switchShowSales.
        map.put("key", "GOODS_SORTING_SALES");
        return RetrofitHelper.INSTANCE.getHOME_API().baseSwitchConfig(map, continuation);
    }
}
