/*
 * Builds request bodies for groupon calls and hands them to Retrofit service interfaces from
 * RetrofitHelper, returning whatever those suspend-style methods return. Each method packs its
 * arguments into a map and passes the caller's Continuation straight through, so the ApiResult
 * arrives when the coroutine resumes. The class keeps no state, so its methods can be called in
 * any order.
 */
package com.mq.kiddo.mall.ui.groupon.repo;

import android.text.TextUtils;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.groupon.bean.GrouponItemEntity;

import app.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class GrouponRepo {
    public final Object generateShortLink(String pageUrl, String pageTitle, Continuation<? super ApiResult<String>> continuation) {
        Map params = CommonUtils.newLinkedTwoEntryMap("pageUrl", pageUrl, "pageTitle", pageTitle);
        // Short links are always requested as non-permanent; the flag is added to the map built
        // from the two page fields.
        params.put("isPermanent", Boolean.FALSE);
        return RetrofitHelper.INSTANCE.getGOODS_API().generateShortLink(params, continuation);
    }

    public final Object queryMyGrouponList(String status, int currentPage, int pageSize, Continuation<? super ApiResult<List<GrouponItemEntity>>> continuation) {
        Map<String, Object> linkedHashMap = new LinkedHashMap<>();
        // A null or empty status leaves the key out entirely, so the body carries no status filter
        // rather than an empty one.
        if (!TextUtils.isEmpty(status)) {
            linkedHashMap.put("status", status);
        }
        // Paging values are always sent as given, including zero or negative ones; no range check
        // happens here.
        linkedHashMap.put("currentPage", new Integer(currentPage));
        linkedHashMap.put("pageSize", new Integer(pageSize));
        return RetrofitHelper.INSTANCE.getGrouponApi().queryMyGrouponList(linkedHashMap, continuation);
    }

    public final Object generateShareCode(String id, String type, Continuation<? super ApiResult<String>> continuation) {
        LinkedHashMap params = CommonUtils.newLinkedTwoEntryMap("id", id, "type", type);
        return RetrofitHelper.INSTANCE.getGOODS_API().generateShareCode(params, continuation);
    }

    public final Object getGoodsById(String id, Continuation<? super ApiResult<GoodsEntity>> continuation) {
        LinkedHashMap params = CommonUtils.newLinkedEntryMap("id", id);
        return RetrofitHelper.INSTANCE.getGOODS_API().goodsDetail(params, continuation);
    }
}
