/*
 * Builds the app's single OkHttp client and Retrofit instance and keeps one service proxy per API
 * interface in static fields. init reads the debug flag to choose a base URL, assembles the client
 * and Retrofit, then initApi fills every field through the null-checking setters. Each getter
 * returns its field or throws UninitializedPropertyAccessException, so init must run before any
 * service is used. Calling init again builds new objects and overwrites every field, while callers
 * that kept an earlier proxy go on using the old client.
 */
package com.mq.kiddo.mall.network;

import com.mq.kiddo.mall.live.viewmodel.LiveApi;
import com.mq.kiddo.mall.ui.goods.GoodsApi;
import com.mq.kiddo.mall.ui.groupon.GrouponApi;
import com.mq.kiddo.mall.ui.login.LoginApi;
import com.mq.kiddo.mall.ui.main.GoodsApiH;
import com.mq.kiddo.mall.ui.main.HomeApi;
import com.mq.kiddo.mall.ui.main.MemberApi;
import com.mq.kiddo.mall.ui.message.MsgApi;
import com.mq.kiddo.mall.ui.mine.UserApi;
import com.mq.kiddo.mall.ui.moment.MomentApi;
import com.mq.kiddo.mall.ui.order.OrderApi;
import com.mq.kiddo.mall.ui.zunxiang.ZunxiangApi;
import com.mq.kiddo.mall.wxapi.PayApi;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Fields are static yet reached through INSTANCE, so there is one copy of this state per process
 * whichever way it is accessed.
 */
public final class RetrofitHelper {
    /**
     * These public static fields start null and can be read directly, which skips the getters'
     * uninitialized check; the getters are the checked path.
     */
    public static GoodsApi GOODS_API = null;
    public static HomeApi HOME_API = null;
    public static GoodsApiH goodsApi = null;
    public static GrouponApi grouponApi = null;
    private static boolean isDebug = false;
    public static LiveApi liveApi = null;
    public static LoginApi loginService = null;
    public static MemberApi memberApi = null;
    public static MomentApi momentApi = null;
    public static MsgApi msgApi = null;
    public static OrderApi orderApi = null;
    public static PayApi payApi = null;
    /**
     * Set by init and read by initApi, which needs it non-null; it stays null until the first
     * init.
     */
    private static Retrofit retrofit = null;
    public static UserApi userApi = null;
    public static ZunxiangApi zunxiangApi = null;
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    public static final RetrofitHelper INSTANCE=new RetrofitHelper();


    /**
     * Each getter follows this pattern: copy the field to a local, return it if set, otherwise
     * throw UninitializedPropertyAccessException naming the field, as happens for any call before
     * init.
     */
    public final GoodsApi getGOODS_API() {
        GoodsApi api = GOODS_API;
        if (api != null) {
            return api;
        }
        // This call always throws, so the throw null after it is never reached; it only satisfies
        // Java's rule that a non-void method cannot fall off its end.
        Intrinsics.throwUninitializedPropertyAccessException("GOODS_API");
        throw null;
    }

    public final GoodsApiH getGoodsApi() {
        GoodsApiH goodsApiH = goodsApi;
        if (goodsApiH != null) {
            return goodsApiH;
        }
        Intrinsics.throwUninitializedPropertyAccessException("goodsApi");
        throw null;
    }

    public final GrouponApi getGrouponApi() {
        GrouponApi api = grouponApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("grouponApi");
        throw null;
    }

    public final HomeApi getHOME_API() {
        HomeApi homeApi = HOME_API;
        if (homeApi != null) {
            return homeApi;
        }
        Intrinsics.throwUninitializedPropertyAccessException("HOME_API");
        throw null;
    }

    public final LiveApi getLiveApi() {
        LiveApi api = liveApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("liveApi");
        throw null;
    }

    public final LoginApi getLoginService() {
        LoginApi loginApi = loginService;
        if (loginApi != null) {
            return loginApi;
        }
        Intrinsics.throwUninitializedPropertyAccessException("loginService");
        throw null;
    }

    public final MemberApi getMemberApi() {
        MemberApi api = memberApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("memberApi");
        throw null;
    }

    public final MomentApi getMomentApi() {
        MomentApi api = momentApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("momentApi");
        throw null;
    }

    public final MsgApi getMsgApi() {
        MsgApi api = msgApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("msgApi");
        throw null;
    }

    public final OrderApi getOrderApi() {
        OrderApi api = orderApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("orderApi");
        throw null;
    }

    public final PayApi getPayApi() {
        PayApi api = payApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("payApi");
        throw null;
    }

    public final UserApi getUserApi() {
        UserApi api = userApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userApi");
        throw null;
    }

    public final ZunxiangApi getZunxiangApi() {
        ZunxiangApi api = zunxiangApi;
        if (api != null) {
            return api;
        }
        Intrinsics.throwUninitializedPropertyAccessException("zunxiangApi");
        throw null;
    }

    /**
     * Must run after retrofit is built, since checkNotNull throws a NullPointerException
     * otherwise. Every proxy comes from the same Retrofit, so all share one client and converter,
     * and each setter rejects null, so afterwards every getter succeeds.
     */
    private final void initApi() {
        Retrofit current = retrofit;
        Intrinsics.checkNotNull(current);
        setLoginService(current.create(LoginApi.class));
        setHOME_API(current.create(HomeApi.class));
        setGOODS_API(current.create(GoodsApi.class));
        setGoodsApi(current.create(GoodsApiH.class));
        setUserApi(current.create(UserApi.class));
        setPayApi(current.create(PayApi.class));
        setOrderApi(current.create(OrderApi.class));
        setMsgApi(current.create(MsgApi.class));
        setMomentApi(current.create(MomentApi.class));
        setGrouponApi(current.create(GrouponApi.class));
        setMemberApi(current.create(MemberApi.class));
        setLiveApi(current.create(LiveApi.class));
        setZunxiangApi(current.create(ZunxiangApi.class));
    }

    private RetrofitHelper() {
    }

    /**
     * Application interceptors run in the order added, so NetWorkInterceptor sets headers before
     * the logging interceptor sees the request, and Level.NONE makes that logger a pass-through.
     * TokenInterceptor is added as a network interceptor, so it runs once per network attempt,
     * redirects and retries included, and sees the request as it goes on the wire.
     */
    private final OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(new NetWorkInterceptor());
        builder.addInterceptor(loggingInterceptor);
        builder.addNetworkInterceptor(new TokenInterceptor());

        // Each timeout is 15 seconds: connect covers opening the connection, while read and write
        // limit the wait on each individual I/O operation rather than the whole call, so a slow
        // but steady transfer can take longer than 15 seconds overall.
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(15, timeUnit);
        builder.readTimeout(15, timeUnit);
        builder.writeTimeout(15, timeUnit);
        return builder.build();
    }

    /**
     * Read only inside init(), so setDebug() must run before init() to take effect. The system
     * property mall.api.url, when set, replaces both (a local stand-in server). Both URLs end
     * in a slash and carry no path, so endpoint paths with and without a leading slash resolve the
     * same way.
     */
    private final String getBaseUrl() {
        return System.getProperty("mall.api.url", isDebug ? "http://test.mall-api.example/" : "https://mall-api.example/");
    }

    public final boolean isDebug() {
        return isDebug;
    }

    /**
     * Changing it after init changes nothing until init runs again, which rebuilds every service
     * proxy.
     */
    public final void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Each setter throws for a null argument through checkNotNullParameter, so a field assigned
     * through a setter is never put back to null.
     */
    public final void setGOODS_API(GoodsApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        GOODS_API = api;
    }

    public final void setGoodsApi(GoodsApiH goodsApiH) {
        Intrinsics.checkNotNullParameter(goodsApiH, "<set-?>");
        goodsApi = goodsApiH;
    }

    public final void setGrouponApi(GrouponApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        grouponApi = api;
    }

    public final void setHOME_API(HomeApi homeApi) {
        Intrinsics.checkNotNullParameter(homeApi, "<set-?>");
        HOME_API = homeApi;
    }

    public final void setLiveApi(LiveApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        liveApi = api;
    }

    public final void setLoginService(LoginApi loginApi) {
        Intrinsics.checkNotNullParameter(loginApi, "<set-?>");
        loginService = loginApi;
    }

    public final void setMemberApi(MemberApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        memberApi = api;
    }

    public final void setMomentApi(MomentApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        momentApi = api;
    }

    public final void setMsgApi(MsgApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        msgApi = api;
    }

    public final void setOrderApi(OrderApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        orderApi = api;
    }

    public final void setPayApi(PayApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        payApi = api;
    }

    public final void setUserApi(UserApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        userApi = api;
    }

    public final void setZunxiangApi(ZunxiangApi api) {
        Intrinsics.checkNotNullParameter(api, "<set-?>");
        zunxiangApi = api;
    }

    /**
     * The order matters: initApi reads the retrofit field assigned just before it, so calling it
     * earlier would read null or the previous instance. For example, after setDebug(true) with
     * mall.api.url unset, every proxy targets the test host.
     */
    public final Retrofit init() {
        String baseUrl = getBaseUrl();
        OkHttpClient client = getClient();
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client);
        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        // Gson writes the HashMap and bean request bodies as JSON and parses each response into
        // the ApiResult types the interfaces declare.
        builder.addConverterFactory(converterFactory);
        // Call callbacks on the main thread, as Retrofit does on a device (off Dalvik it calls them on OkHttp's threads).
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        retrofit = builder.build();
        initApi();
        // Re-reads the field instead of building again, so the caller gets the same Retrofit the
        // proxies were created from.
        Retrofit current = retrofit;
        Intrinsics.checkNotNull(current);
        return current;
    }
}
