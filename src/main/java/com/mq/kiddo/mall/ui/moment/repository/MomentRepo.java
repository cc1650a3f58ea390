/*
 * Gives coroutine callers one place to reach the moment, home and goods HTTP APIs held by
 * RetrofitHelper.INSTANCE. Each method either passes a caller-built body or map through untouched,
 * or builds a small LinkedHashMap of request fields first. It then hands that and the caller's
 * Continuation to the matching API method and returns its result directly. The repository holds no
 * state, so calls can be made in any order. Most parameter maps come from the two private helpers
 * at the end, so insertion order sets the order of the fields.
 */
package com.mq.kiddo.mall.ui.moment.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.entity.BannerRequestBody;
import com.mq.kiddo.mall.entity.MomentCircleRequestBody;
import com.mq.kiddo.mall.entity.MomentRequestBody;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;
import com.mq.kiddo.mall.ui.moment.bean.ArticleTabBean;
import com.mq.kiddo.mall.ui.moment.bean.DakaBean;
import com.mq.kiddo.mall.ui.moment.bean.MomentModuleBean;
import com.mq.kiddo.mall.ui.moment.bean.SwitchOpenSelectBean;
import com.mq.kiddo.mall.ui.moment.bean.TopicListBean;
import com.mq.kiddo.mall.ui.moment.bean.VideoInfoBean;
import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity;
import com.mq.kiddo.mall.ui.moment.entity.CircleDTO;
import com.mq.kiddo.mall.ui.moment.entity.MomentCircleEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentGroupEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto;
import com.mq.kiddo.mall.ui.moment.entity.MomentReleaseCountEntity;
import com.mq.kiddo.mall.utils.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

/**
 * Each method returns Object because it takes a Continuation as Kotlin suspend functions do when
 * called from Java, and it returns whatever the API call gives back for that continuation.
 */
public final class MomentRepo {

    /**
     * Only the page number varies; pageSize "20" and status "0" go as strings, while currentPage
     * stays an int.
     */
    public final Object queryTopicList(int pageNo, Continuation<? super ApiResult<ArrayList<TopicListBean>>> continuation) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("currentPage", pageNo);
        map.put("pageSize", "20");
        map.put("status", "0");
        return RetrofitHelper.INSTANCE.getMomentApi().queryTopicList(map, continuation);
    }


    public final Object doKiddolMoment(String mediumId, int momentOperate,
                                       Continuation<? super ApiResult<BalalaEntity>> continuation) {
        // The map comes back as a raw Map, so type is added with no generic check; the operation
        // code sits after mediumId in the map.
        Map map = newLinkedEntryMap("mediumId", mediumId);
        map.put("type", momentOperate);
        return RetrofitHelper.INSTANCE.getMomentApi().doKiddolMoment(map,continuation);
    }

    public final Object undoKiddolMoment(String mediumId, int momentOperate,
                                       Continuation<? super ApiResult<BalalaEntity>> continuation) {
        // Builds the same mediumId and type map as doKiddolMoment; only the endpoint it goes to
        // differs.
        Map map = newLinkedEntryMap("mediumId", mediumId);
        map.put("type", momentOperate);
        return RetrofitHelper.INSTANCE.getMomentApi().undoKiddolMoment(map,continuation);
    }

    public final Object commitComplaint(String momentId, String content, Continuation<? super ApiResult<Object>> continuation) {
        // The momentId argument is sent under the key mediumId, and userId is read from Setting's
        // user info each time this method runs, not passed in by the caller.
        Map params = newLinkedTwoEntryMap("mediumId", momentId, "content", content);
        params.put("userId", Setting.INSTANCE.getUserInfo().getUserId());
        return RetrofitHelper.INSTANCE.getMomentApi().commitMediumComplaint(params, continuation);
    }

    public final Object commitNewMoment(Map<String, Object> params,
                                        Continuation<? super ApiResult<Object>> continuation) {
        // The caller builds the whole request map; nothing is added or checked here.
        return RetrofitHelper.INSTANCE.getMomentApi().commitNewMoment(params, continuation);
    }

    public final Object dakaCountConfig(Continuation<? super ApiResult<DakaBean>> continuation) {
        // The lookup key is fixed, so every call asks for the same CONTENT_ACTIVITY_SWITCH entry.
        Map map = newLinkedEntryMap("key", "CONTENT_ACTIVITY_SWITCH");
        return RetrofitHelper.INSTANCE.getMomentApi().dakaConfig(map, continuation);
    }

    public final Object deleteMoment(String momentId, Continuation<? super ApiResult<String>> continuation) {
        // Moments are sent by id under the key mediumId, as in the query and complaint methods.
        Map map = newLinkedEntryMap("mediumId", momentId);
        return RetrofitHelper.INSTANCE.getMomentApi().deleteMoment(map, continuation);
    }

    public final Object followKiddolMomentUser(String userId, Continuation<? super ApiResult<String>> continuation) {
        // The user to follow goes under the key authorUserId; unfollowKiddolMomentUser sends the
        // same shape.
        Map map = newLinkedEntryMap("authorUserId", userId);
        return RetrofitHelper.INSTANCE.getMomentApi().followKiddolMomentUser(map, continuation);
    }

    public final Object getChoiceList(Map<String, Object> params, Continuation<? super ApiResultWithPage<List<MomentEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().getChoiceList(params, continuation);
    }

    public final Object getCircleList(MomentCircleRequestBody momentCircleRequestBody, Continuation<? super ApiResult<List<MomentCircleEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().getCircleList(momentCircleRequestBody, continuation);
    }

    public final Object getFollowedMoments(MomentRequestBody momentRequestBody, Continuation<? super ApiResultWithPage<List<MomentEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().getFollowedMoments(momentRequestBody, continuation);
    }

    public final Object getJoinedCircleList(Continuation<? super ApiResult<List<MomentCircleEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().getJoinedCircleList(continuation);
    }

    public final Object getMomentGroups(String momentType, Continuation<? super ApiResult<List<MomentGroupEntity>>> continuation) {
        // The momentType argument is sent as moduleId.
        Map map = newLinkedEntryMap("moduleId", momentType);
        return RetrofitHelper.INSTANCE.getMomentApi().getMomentGroups(map, continuation);
    }

    public final Object getMoments(MomentRequestBody momentRequestBody, Continuation<? super ApiResultWithPage<List<MomentEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().getMoments(momentRequestBody, continuation);
    }

    public final Object getRecommendMoments(MomentRequestBody momentRequestBody,
        Continuation<? super ApiResultWithPage<List<MomentPageContentDto>>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().getRecommendMoments(momentRequestBody, continuation);
    }

    public final Object getUserFavor(HashMap<String, Object> map, Continuation<? super ApiResultWithPage<List<MomentEntity>>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().getUserFavor(map, continuation);
    }

    public final Object getUploadVideoInfo(String fileName, String title,
                                           Continuation<? super ApiResult<VideoInfoBean>> continuation) {
        // A two-entry map with fileName first and title second; refreshUploadVideoInfo later asks
        // again by videoId.
        Map map = newLinkedTwoEntryMap("fileName", fileName,"title",title);
        return RetrofitHelper.INSTANCE.getMomentApi().getUploadVideoInfo(map,continuation);
    }
    public final Object goodsList(GoodsRequestBody goodsRequestBody, Continuation<? super ApiResultWithPage<List<GoodsEntity>>> continuation) {
        // Goes through the home API rather than the moment API, although it sits in this
        // repository.
        return RetrofitHelper.INSTANCE.getHOME_API().goodsPageList(
                goodsRequestBody,
                continuation
        );
    }

    public final Object joinCircle(String circleId,Continuation<? super ApiResult<Object>> continuation) {
        // The circle id is sent under the plain key id.
        Map map = newLinkedEntryMap("id", circleId);
        return RetrofitHelper.INSTANCE.getMomentApi().joinCircle(map, continuation);
    }

    public final Object momentCountConfig(Continuation<? super ApiResult<MomentReleaseCountEntity>> continuation) {
        // Like dakaCountConfig, this asks for one fixed key, here SHORT_MEDIUM_CONDITION.
        Map map = newLinkedEntryMap("key", "SHORT_MEDIUM_CONDITION");
        return RetrofitHelper.INSTANCE.getMomentApi().momentCountConfig(map, continuation);
    }

    public final Object queryArticleTab(Map<String, Object> params, Continuation<? super ApiResult<ArticleTabBean>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().queryArticleTab(params, continuation);
    }

    public final Object queryBanner(BannerRequestBody bannerRequestBody, Continuation<? super ApiResult<List<BannerEntity>>> continuation) {
        // Uses the goods API's banner query; the body is passed through as built.
        return RetrofitHelper.INSTANCE.getGOODS_API().queryBanner(bannerRequestBody, continuation);
    }

    public final Object queryCircleByGoodsIds(Map<String, Object> params, Continuation<? super ApiResult<ArrayList<CircleDTO>>> continuation) {
        // The goods-based lookup goes to the API's queryCircleByItemIds endpoint.
        return RetrofitHelper.INSTANCE.getMomentApi().queryCircleByItemIds(params, continuation);
    }

    public final Object queryCircleList(MomentCircleRequestBody momentCircleRequestBody, Continuation<? super ApiResult<ArrayList<CircleDTO>>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().queryCircleList(momentCircleRequestBody, continuation);
    }

    public final Object queryMediumById(String momentId, Continuation<? super ApiResult<MomentEntity>> continuation) {
        // Sends the same one-entry mediumId map as queryMomentById, but to the queryMediumById
        // endpoint.
        Map map = newLinkedEntryMap("mediumId", momentId);
        return RetrofitHelper.INSTANCE.getMomentApi().queryMediumById(map, continuation);
    }

    public final Object queryMomentById(String momentId, Continuation<? super ApiResult<MomentEntity>> continuation) {
        // Same parameters as queryMediumById, aimed at the queryMomentById endpoint.
        Map map = newLinkedEntryMap("mediumId", momentId);
        return RetrofitHelper.INSTANCE.getMomentApi().queryMomentById(map, continuation);
    }

    public final Object queryMomentMainTab(Map<String, Object> params, Continuation<? super ApiResult<ArrayList<MomentModuleBean>>> continuation) {
        // Forwards to queryMomentTabList; the caller supplies every tab query field.
        return RetrofitHelper.INSTANCE.getMomentApi().queryMomentTabList(params, continuation);
    }

    public final Object querySelectMomentByGoodId(Map<String, Object> params,
                                                  Continuation<? super ApiResult<ArrayList<MomentEntity>>> continuation) {
        // Passes the caller's map through and returns a plain list with no paging wrapper.
        return RetrofitHelper.INSTANCE.getMomentApi().querySelectMomentByGoodId(params, continuation);
    }

    public final Object refreshUploadVideoInfo(String videoId, Continuation<? super ApiResult<VideoInfoBean>> continuation) {
        // Only the videoId is sent, so the caller must keep it from an earlier getUploadVideoInfo
        // result.
        Map map = newLinkedEntryMap("videoId", videoId);
        return RetrofitHelper.INSTANCE.getMomentApi().refreshUploadVideoInfo(map, continuation);
    }

    public final Object switchOpenSelect(Map<String, Object> params, Continuation<? super ApiResult<SwitchOpenSelectBean>> continuation) {
        return RetrofitHelper.INSTANCE.getMomentApi().switchOpenSelect(params, continuation);
    }

    public final Object unfollowKiddolMomentUser(String userId, Continuation<? super ApiResult<String>> continuation) {
        // Sends the same authorUserId map as followKiddolMomentUser, but to the unfollow endpoint.
        Map map = newLinkedEntryMap("authorUserId", userId);
        return RetrofitHelper.INSTANCE.getMomentApi().unfollowKiddolMomentUser(map, continuation);
    }

    public final Object updateNewMoment(Map<String, Object> params,
                                        Continuation<? super ApiResult<Object>> continuation) {
        // Edits go to the API's updateMoment endpoint, with the map passed through as the caller
        // built it.
        return RetrofitHelper.INSTANCE.getMomentApi().updateMoment(params, continuation);
    }

    /**
     * Returns a new mutable map each time, so callers can add fields, as doKiddolMoment and
     * commitComplaint do.
     */
    private static LinkedHashMap<String, Object> newLinkedEntryMap(String key, Object value) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static LinkedHashMap<String, Object> newLinkedTwoEntryMap(String key1, Object value1, String key2, Object value2) {
        // The second entry is put after the first; if key2 equals key1, value2 overwrites value1
        // and the map holds one entry.
        LinkedHashMap<String, Object> map = newLinkedEntryMap(key1, value1);
        map.put(key2, value2);
        return map;
    }

}
