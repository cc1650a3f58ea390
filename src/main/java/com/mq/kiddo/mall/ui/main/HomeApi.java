/*
 * Declares the Retrofit endpoints that the home and related screens call: item pages, category and
 * brand trees, attribute filters, page layouts, pop-ups, and many switches and settings. A large
 * share of the methods post to /api/common/storage/getJsonObj and differ only in the type the
 * reply is parsed into, so what each one asks for is carried solely in its body map. Each method
 * takes a Continuation and returns Object, the way Java calls a Kotlin suspend function.
 */
package com.mq.kiddo.mall.ui.main;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.entity.GoodListCategorySwitch;
import com.mq.kiddo.mall.entity.ImageFormatEntity;
import com.mq.kiddo.mall.entity.LiveManageConfig;
import com.mq.kiddo.mall.entity.SwitchEntity;
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueBean;
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueIdBody;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.main.bean.CategoryGroupBean;
import com.mq.kiddo.mall.ui.main.bean.CategorySwitch;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;
import com.mq.kiddo.mall.ui.main.bean.HomeConfig;
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean;
import com.mq.kiddo.mall.ui.main.bean.InviteContentBean;
import com.mq.kiddo.mall.ui.main.bean.KedouBean;
import com.mq.kiddo.mall.ui.main.bean.MineMenuListBean;
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean;
import com.mq.kiddo.mall.ui.main.bean.PopupWindowBean;
import com.mq.kiddo.mall.ui.main.bean.PreConfig;
import com.mq.kiddo.mall.ui.main.bean.QueryPageNewBody;
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean;
import com.mq.kiddo.mall.ui.main.bean.RewardHistoryShowBean;
import com.mq.kiddo.mall.ui.main.bean.ScreenEntity;
import com.mq.kiddo.mall.ui.main.bean.TeamInviteShowBean;
import com.mq.kiddo.mall.ui.main.bean.VersionBean;
import com.mq.kiddo.mall.ui.main.bean.VideoBean;
import com.mq.kiddo.mall.ui.main.repository.Category;
import com.mq.kiddo.mall.ui.main.repository.GrandBean;
import com.mq.kiddo.mall.ui.main.repository.NewCategory;
import com.mq.kiddo.mall.utils.AssistBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface HomeApi {
    /**
     * goodsPageList and categoryGoodList post the same GoodsRequestBody to the same path with the
     * same reply type; they differ only in name.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/item/queryItemPage")
    Object goodsPageList(@Body() GoodsRequestBody body, Continuation<? super ApiResultWithPage<List<GoodsEntity>>> cont);

    /**
     * Unlike the two queryItemPage calls, this one sets no explicit Content-Type header.
     */
    @POST("/api/item/queryOrderItemByUserId")
    Object goodsOrderPageList(@Body() GoodsRequestBody body, Continuation<? super ApiResultWithPage<List<GoodsEntity>>> cont);

    @Headers({"Content-Type:application/json"})
    @POST("/api/item/queryItemPage")
    Object categoryGoodList(@Body() GoodsRequestBody body, Continuation<? super ApiResultWithPage<List<GoodsEntity>>> cont);

    /**
     * categorySwitch takes a Map<String, String>, while goodListCategory below takes a Map<String,
     * Object>. Both post to getJsonObj, so a numeric or nested value can only be sent through the
     * Object form.
     */
    @POST("/api/common/storage/getJsonObj")
    Object categorySwitch(@Body() Map<String, String> body,Continuation<? super ApiResult<CategorySwitch>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object goodListCategory(@Body() Map<String, Object> body,Continuation<? super ApiResult<GoodListCategorySwitch>> cont);

    /**
     * Paths here mix two forms. With a leading slash, Retrofit resolves from the base URL's host
     * root; queryCategoryTree, queryBrandByGroup, isLeader, queryFrontCategoryTree and queryScreen
     * have no slash and resolve under the base URL's path.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/category/queryCategoryTree")
    Object goodsCategory(Continuation<? super ApiResult<List<NewCategory>>> cont);

    /**
     * This is the same request as goodsCategory, but the reply is parsed into the older Category
     * type instead of NewCategory, so both types have to fit the same response.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/category/queryCategoryTree")
    Object oldgoodsCategory(Continuation<? super ApiResult<List<Category>>> cont);

    @POST("/api/brand/queryBrandGroupByCategoryId")
    Object queryBrandGroupByCategoryId(@Body() Map<String, String> body,
                                                Continuation<? super ApiResult<List<GrandBean>>> cont);

    /**
     * The reply type names AttributeValueBean with its full package; it is the same class as the
     * import used by queryAttributeValueById.
     */
    @POST("/api/attribute/queryAttributeByCategoryIds")
    Object queryAttributeByCategoryIds(@Body() AttributeValueIdBody body,
                                                Continuation<? super ApiResult<List<com.mq.kiddo.mall.ui.goods.bean.AttributeValueBean>>> cont);

    @POST("/api/attribute/queryAttributeValueById")
    Object queryAttributeValueById(@Body() Map<String, String> body,
                                                   Continuation<? super ApiResult<List<AttributeValueBean>>> cont);

    @Headers({"Content-Type:application/json"})
    @POST("api/brand/queryBrandByGroup")
    Object brandGroup(Continuation<? super ApiResult<Object>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object homeConfig(@Body() Map<String, String> body,Continuation<? super ApiResult<HomeConfig>> cont);

    @POST("/api/prizeRecord/isCanLottery")
    Object homeToTurnTable(Continuation<? super ApiResult<Boolean>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object homeFlowConfig(@Body() Map<String, String> body,Continuation<? super ApiResult<HomeFlowBean>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object kedouConfig(@Body() Map<String, String> body,Continuation<? super ApiResult<KedouBean>> cont);

    /**
     * kedouConfig, getKedouConfig and hongBaoConfig share the path, the body type and the
     * KedouBean reply. Which stored object comes back depends only on the map that is passed.
     */
    @POST("/api/common/storage/getJsonObj")
    Object getKedouConfig(@Body() Map<String, String> body,Continuation<? super ApiResult<KedouBean>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object hongBaoConfig(@Body() Map<String, String> body,Continuation<? super ApiResult<KedouBean>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object videoConfig(@Body() Map<String, String> body,Continuation<? super ApiResult<VideoBean>> cont);

    /**
     * Posts a string map to the lottery path rather than getJsonObj; the reply is typed as Object,
     * so callers get no parsed fields.
     */
    @POST("/api/lottery/addTimesAfterShare")
    Object playDeal(@Body() Map<String, String> body,Continuation<? super ApiResult<Object>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object teamInviteShow(@Body() Map<String, String> body,Continuation<? super ApiResult<TeamInviteShowBean>> cont);


    @POST("/api/common/storage/getJsonObj")
    Object rewardHistoryConfig(@Body() Map<String, String> body,Continuation<? super ApiResult<RewardHistoryShowBean>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object versionConfig(@Body() Map<String, String> body,Continuation<? super ApiResult<VersionBean>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object getInviteContent(@Body() Map<String, String> body,
                                      Continuation<? super ApiResult<InviteContentBean>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object liveManageConfig(@Body() Map<String, Object> body,Continuation<? super ApiResult<LiveManageConfig>> cont);

    /**
     * superGroupConfig sends no body, while kiddolMoment and baseSwitchConfig are getJsonObj
     * lookups. All three parse their reply into SwitchEntity.
     */
    @POST("/api/grouponTemplate/isShowSuperGrouponEntry")
    Object superGroupConfig(Continuation<? super ApiResult<SwitchEntity>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object kiddolMoment(@Body() Map<String, String> body,Continuation<? super ApiResult<SwitchEntity>> cont);

    @POST("api/distGrouponLeader/isLeader")
    Object isLeader(Continuation<? super ApiResult<Boolean>> cont);

    @POST("api/category/queryFrontCategoryTree")
    Object queryFrontCategoryTree(@Body() Map<String, Object> body, Continuation<? super ApiResult<ArrayList<NewCategory>>> cont);

    @POST("/api/menu/queryList")
    Object queryMenuList(Continuation<? super ApiResult<List<MineMenuListBean>>> cont);

    @POST("/api/category/queryCategoryGroupList")
    Object queryCategoryGroupList(
            @Body Map<String, Object> body,
            Continuation<? super ApiResult<ArrayList<CategoryGroupBean>>> cont
    );

    @POST("/api/common/storage/getJsonObj")
    Object getAssistGoldMsg(@Body() Map<String, Object> body,Continuation<? super ApiResult<AssistBean>> cont);

    /**
     * This is the only method here that declares its body as HashMap rather than Map, so callers
     * must pass a HashMap or a subclass of it.
     */
    @POST("/api/popupWindow/callback")
    Object popUpWindowCallBack(@Body() HashMap<String, Object> data,Continuation<? super ApiResult<Object>> cont);

    @POST("/api/popupWindow/list")
    Object popUpWindow(Continuation<? super ApiResult<List<PopupWindowBean>>> cont);

    @POST("api/openScreen/queryScreen")
    Object queryScreen(@Body() Map<String, String> body,Continuation<? super ApiResult<ScreenEntity>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object ossImageFormat(@Body() Map<String, Object> body,Continuation<? super ApiResult<ImageFormatEntity>> cont);

    @POST("/api/common/storage/getJsonObj")
    Object baseSwitchConfig(@Body() Map<String, Object> body,Continuation<? super ApiResult<SwitchEntity>> cont);

    /**
     * The reply is left as Object, so its shape is decided by the caller, not by this declaration.
     */
    @POST("/api/page/queryPageNewData")
    Object queryPageNewData(@Body() QueryPageNewBody body,Continuation<? super ApiResult<Object>> cont);

    @POST("/api/page/queryReleasePageById")
    Object releasePageGeneral(@Body() Map<String, String> body,Continuation<? super ApiResult<PageGeneralBean>> cont);

    /**
     * releasePage and queryReleaseFirstPage post a Map<String, Object> body to the same path. They
     * parse the reply into PreConfig and ReleasePageBean respectively, and only releasePage adds
     * the explicit JSON header.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/page/queryReleaseFirstPage")
    Object releasePage(@Body() Map<String, Object> body,Continuation<? super ApiResult<PreConfig>> cont);

    @POST("/api/page/queryReleaseFirstPage")
    Object queryReleaseFirstPage(@Body() Map<String, Object> body,Continuation<? super ApiResult<ReleasePageBean>> cont);
}
