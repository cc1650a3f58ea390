/*
 * Fetches page configuration and paged goods lists from the home API. The two configuration calls
 * each build a one-entry map from a single string argument, while the goods list forwards a
 * request body the caller has already prepared. Every method returns what the Retrofit suspend
 * method returns for the passed continuation.
 */
package com.mq.kiddo.mall.ui.main.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;
import com.mq.kiddo.mall.ui.main.bean.HomeConfig;
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class DynamicRepo {

    public final Object pageConfig(String key,
            Continuation<? super ApiResult<HomeConfig>> continuation) {
        // LinkedHashMap accepts a null value, so a null key argument is not rejected here.
        LinkedHashMap params = new LinkedHashMap();
        params.put("key", key);
        return RetrofitHelper.INSTANCE.getHOME_API().homeConfig(params, continuation);
    }

    public final Object preConfig(String id,
            Continuation<? super ApiResult<PageGeneralBean>> continuation) {
        LinkedHashMap params = new LinkedHashMap();
        // The identifier goes under the "id" field, not under "key" as in pageConfig.
        params.put("id", id);
        return RetrofitHelper.INSTANCE.getHOME_API().releasePageGeneral(params, continuation);
    }

    public final Object goodsList(GoodsRequestBody body,
            Continuation<? super ApiResultWithPage<List<GoodsEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getHOME_API().goodsPageList(body, continuation);

    }

}
