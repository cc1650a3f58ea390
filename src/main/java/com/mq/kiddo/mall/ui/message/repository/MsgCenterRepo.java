/*
 * A thin repository over the message-centre Retrofit API. Each method fetches the shared MsgApi
 * from RetrofitHelper.INSTANCE and forwards the caller's Continuation unchanged, so suspension,
 * results and errors come straight from Retrofit. Callers supply the request maps, except for the
 * unread count, whose body is built here.
 */
package com.mq.kiddo.mall.ui.message.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.message.bean.MsgCenterBean;
import com.mq.kiddo.mall.ui.message.bean.MsgListBean;
import com.mq.kiddo.mall.ui.message.bean.PushSwitchBean;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;

public final class MsgCenterRepo {
    public final Object queryAllWaitReadNumByUserId(Continuation<? super ApiResult<Integer>> continuation) {
        // The unread-count request always carries clientType "0" and no other fields; callers
        // cannot add parameters.
        LinkedHashMap params = CommonUtils.newLinkedEntryMap("clientType", "0");
        return RetrofitHelper.INSTANCE.getMsgApi().queryAllWaitReadNumByUserId(params, continuation);
    }

    public final Object queryMessageTypeListByUserId(HashMap<String, Object> jsonParams,
            Continuation<? super ApiResult<ArrayList<MsgCenterBean>>> continuation) {
        return RetrofitHelper.INSTANCE.getMsgApi().queryMessageTypeListByUserId(jsonParams, continuation);
    }

    public final Object queryMessageListByUserId(HashMap<String, Object> jsonParams,
            Continuation<? super ApiResult<ArrayList<MsgListBean>>> continuation) {
        return RetrofitHelper.INSTANCE.getMsgApi().queryMessageListByUserId(jsonParams, continuation);
    }

    public final Object cleanWaitReadNum(HashMap<String, Object> jsonParams,
            Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelper.INSTANCE.getMsgApi().cleanWaitReadNum(jsonParams, continuation);
    }

    public final Object queryPushSwitch(Continuation<? super ApiResult<PushSwitchBean>> continuation) {
        // The push-switch query takes no parameters; no user is passed explicitly.
        return RetrofitHelper.INSTANCE.getMsgApi().queryPushSwitch(continuation);
    }

    public final Object switchPush(HashMap<String, Object> jsonParams, Continuation<? super ApiResult<Object>> continuation) {
        // The body is sent as given; the repository adds nothing to it.
        return RetrofitHelper.INSTANCE.getMsgApi().switchPush(jsonParams, continuation);
    }
}
