/*
 * Builds parameter maps for the goods-combo page and forwards each call to the goods API from
 * RetrofitHelper.INSTANCE, returning the suspend result or Kotlin's suspension marker. No state is
 * kept, so the methods are independent of each other.
 */
package com.mq.kiddo.mall.ui.goods.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.GoodsComboEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class GoodsComboRepo {

    public final Object generateShortLink(String pageUrl, String pageTitle,
            Continuation<? super ApiResult<String>> continuation) {
        Map map = new LinkedHashMap();
        map.put("pageUrl", pageUrl);
        map.put("pageTitle", pageTitle);
        // isPermanent is fixed at false for every link made here.
        map.put("isPermanent", Boolean.FALSE);
        return RetrofitHelper.INSTANCE.getGOODS_API().generateShortLink(map, continuation);
    }

    public final Object generateShareCode(String id, String type,
            Continuation<? super ApiResult<String>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("id", id);
        map.put("type", type);
        return RetrofitHelper.INSTANCE.getGOODS_API().generateShareCode(map, continuation);
    }

    public final Object goodRemind(String skuId, String itemId,
            Continuation<? super ApiResult<String>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        // itemId is put first even though skuId is the first parameter, so callers must pass skuId
        // and then itemId.
        map.put("itemId", itemId);
        map.put("skuId", skuId);
        return RetrofitHelper.INSTANCE.getGOODS_API().goodRemind(map, continuation);
    }

    public final Object queryGoodsCombo(String id,
            Continuation<? super ApiResult<List<GoodsComboEntity>>> continuation) {
        LinkedHashMap map = new LinkedHashMap();
        // Only the id is sent, and the reply is a list of GoodsComboEntity.
        map.put("id", id);
        return RetrofitHelper.INSTANCE.getGOODS_API().queryGoodsCombo(map, continuation);
    }
}
