/*
 * Retrofit interface for the community feature: posts, circles, follows, topics, scores, video
 * upload setup and stored config objects. Every method is an HTTP POST and a Kotlin suspend
 * function. The coroutine caller supplies the trailing Continuation, and the result is an
 * ApiResult or the paged ApiResultWithPage. Several paths are shared by more than one method, and
 * those methods differ only in body type or in the bean the response is parsed into.
 */
package com.mq.kiddo.mall.ui.moment;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.entity.MomentCircleRequestBody;
import com.mq.kiddo.mall.entity.MomentRequestBody;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;
import com.mq.kiddo.mall.ui.moment.bean.ArticleTabBean;
import com.mq.kiddo.mall.ui.moment.bean.BeanDetailBean;
import com.mq.kiddo.mall.ui.moment.bean.DakaBean;
import com.mq.kiddo.mall.ui.moment.bean.GroupDetailBean;
import com.mq.kiddo.mall.ui.moment.bean.MomentActivityBean;
import com.mq.kiddo.mall.ui.moment.bean.MomentHotListBean;
import com.mq.kiddo.mall.ui.moment.bean.MomentModuleBean;
import com.mq.kiddo.mall.ui.moment.bean.SearchCircleBean;
import com.mq.kiddo.mall.ui.moment.bean.SearchUserBean;
import com.mq.kiddo.mall.ui.moment.bean.SwitchOpenSelectBean;
import com.mq.kiddo.mall.ui.moment.bean.TopicDetailBean;
import com.mq.kiddo.mall.ui.moment.bean.TopicFindListBean;
import com.mq.kiddo.mall.ui.moment.bean.TopicHotListBean;
import com.mq.kiddo.mall.ui.moment.bean.TopicListBean;
import com.mq.kiddo.mall.ui.moment.bean.UserFollowBean;
import com.mq.kiddo.mall.ui.moment.bean.UserScoreBean;
import com.mq.kiddo.mall.ui.moment.bean.VideoInfoBean;
import com.mq.kiddo.mall.ui.moment.bean.WhiteUserBean;
import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity;
import com.mq.kiddo.mall.ui.moment.entity.CircleDTO;
import com.mq.kiddo.mall.ui.moment.entity.MomentCircleEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentGroupEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto;
import com.mq.kiddo.mall.ui.moment.entity.MomentReleaseCountEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MomentApi {
    /**
     * Paths without a leading slash resolve against the base URL's path, while paths starting with
     * "/" replace it and resolve from the host root. The two forms therefore reach the same
     * endpoint only when the base URL has no path.
     */
    @POST("api/mediumWarnRecord/add")
    Object commitMediumComplaint(@Body Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation);

    @POST("api/shortMedium/add")
    Object commitNewMoment(@Body Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation);

    /**
     * Five methods post to common/storage/getJsonObj (dakaConfig, getWhiteUser, momentCountConfig,
     * queryArticleTab, switchOpenSelect), and each parses the reply into a different bean; only
     * this one spells the path with a leading slash.
     */
    @POST("/api/common/storage/getJsonObj")
    Object dakaConfig(@Body Map<String, String> map, Continuation<? super ApiResult<DakaBean>> continuation);

    @POST("api/shortMedium/delete")
    Object deleteMoment(@Body Map<String, String> map, Continuation<? super ApiResult<String>> continuation);

    /**
     * doKiddolMoment and undoKiddolMoment are a pair on optMedium affirm and cancel, and both
     * return a BalalaEntity.
     */
    @POST("api/optMedium/affirm")
    Object doKiddolMoment(@Body Map<String, Object> map, Continuation<? super ApiResult<BalalaEntity>> continuation);

    /**
     * followKiddolMomentUser and unfollowKiddolMomentUser take a string-only map body and return a
     * String result.
     */
    @POST("api/followUser/follow")
    Object followKiddolMomentUser(@Body Map<String, String> map, Continuation<? super ApiResult<String>> continuation);

    /**
     * medium/queryPage is reached by getChoiceList and getMoments, which use a leading slash and a
     * paged result, and by querySelectMomentByGoodId, which uses no slash and a plain ArrayList
     * result. Changing one of these paths or bodies does not change the others.
     */
    @POST("/api/medium/queryPage")
    Object getChoiceList(@Body Map<String, Object> map, Continuation<? super ApiResultWithPage<List<MomentEntity>>> continuation);

    /**
     * getCircleList and queryCircleList post to the same circle/queryCircleList path with a
     * MomentCircleRequestBody, but they parse the list as MomentCircleEntity and CircleDTO
     * respectively.
     */
    @POST("api/circle/queryCircleList")
    Object getCircleList(@Body MomentCircleRequestBody momentCircleRequestBody, Continuation<? super ApiResult<List<MomentCircleEntity>>> continuation);

    @POST("api/followUser/queryMediumByFollow")
    Object getFollowedMoments(@Body MomentRequestBody momentRequestBody, Continuation<? super ApiResultWithPage<List<MomentEntity>>> continuation);

    @POST("/api/circle/queryCircleDetailById")
    Object getGroupDetail(@Body Map<String, Object> map, Continuation<? super ApiResult<GroupDetailBean>> continuation);

    @POST("api/circle/queryJoinedCircleList")
    Object getJoinedCircleList(Continuation<? super ApiResult<List<MomentCircleEntity>>> continuation);

    @POST("api/group/queryGroupList")
    Object getMomentGroups(@Body Map<String, Object> map, Continuation<? super ApiResult<List<MomentGroupEntity>>> continuation);

    @POST("/api/medium/queryPage")
    Object getMoments(@Body MomentRequestBody momentRequestBody, Continuation<? super ApiResultWithPage<List<MomentEntity>>> continuation);

    @POST("api/followUser/queryAuthor")
    Object getMyAuthor(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<UserFollowBean>>> continuation);

    @POST("api/followUser/queryFollow")
    Object getMyFollow(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<UserFollowBean>>> continuation);

    /**
     * The recommended feed pages MomentPageContentDto items, unlike getMoments and
     * getFollowedMoments, which page MomentEntity.
     */
    @POST("/api/shortMedium/recommend")
    Object getRecommendMoments(@Body MomentRequestBody momentRequestBody, Continuation<? super ApiResultWithPage<List<MomentPageContentDto>>> continuation);

    @POST("/api/score/queryScore")
    Object getScore(Continuation<? super ApiResult<UserScoreBean>> continuation);

    /**
     * getScore returns a single UserScoreBean, while getScoreFlow takes a map body and returns its
     * list as BeanDetailBean items.
     */
    @POST("/api/score/queryScoreFlow")
    Object getScoreFlow(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<BeanDetailBean>>> continuation);

    @POST("/api/topic/detail")
    Object getTopicDetail(@Body Map<String, Object> map, Continuation<? super ApiResult<TopicDetailBean>> continuation);

    /**
     * getUploadVideoInfo and refreshUploadVideoInfo both return a VideoInfoBean, from vod
     * createUploadVideo and refreshUploadVideo respectively.
     */
    @POST("api/vod/createUploadVideo")
    Object getUploadVideoInfo(@Body Map<String, Object> map, Continuation<? super ApiResult<VideoInfoBean>> continuation);

    @POST("api/followUser/queryFavorMedium")
    Object getUserFavor(@Body Map<String, Object> map, Continuation<? super ApiResultWithPage<List<MomentEntity>>> continuation);

    @POST("api/common/storage/getJsonObj")
    Object getWhiteUser(@Body Map<String, Object> map, Continuation<? super ApiResult<WhiteUserBean>> continuation);

    /**
     * This is the only method that sets an explicit Content-Type header, for the GoodsRequestBody
     * sent to item/queryItemPage.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/item/queryItemPage")
    Object goodsPageList(@Body GoodsRequestBody goodsRequestBody, Continuation<? super ApiResult<List<GoodsEntity>>> continuation);

    /**
     * joinCircle and unJoinCircle take the same kind of map body and return an untyped Object
     * result; the unJoinCircle path starts with a slash and the joinCircle path does not.
     */
    @POST("api/circle/joinCircle")
    Object joinCircle(@Body Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation);

    @POST("api/common/storage/getJsonObj")
    Object momentCountConfig(@Body Map<String, String> map, Continuation<? super ApiResult<MomentReleaseCountEntity>> continuation);

    @POST("/api/navigation/activity/queryList")
    Object queryActivityList(@Body Map<String, Object> map, Continuation<? super ApiResult<MomentActivityBean>> continuation);

    @POST("api/common/storage/getJsonObj")
    Object queryArticleTab(@Body Map<String, Object> map, Continuation<? super ApiResult<ArticleTabBean>> continuation);

    /**
     * queryCircleByItemIds returns CircleDTO items, the same element type as queryCircleList.
     */
    @POST("api/shortMedium/queryCircleByItemIds")
    Object queryCircleByItemIds(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<CircleDTO>>> continuation);

    @POST("api/circle/queryCircleList")
    Object queryCircleList(@Body MomentCircleRequestBody momentCircleRequestBody, Continuation<? super ApiResult<ArrayList<CircleDTO>>> continuation);

    @POST("/api/navigation/hot/queryList")
    Object queryHotList(@Body Map<String, Object> map, Continuation<? super ApiResult<List<MomentHotListBean>>> continuation);

    @POST("/api/topic/queryItemList")
    Object queryItemList(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<GoodsEntity>>> continuation);

    /**
     * queryMediumById and queryMomentById read the medium and shortMedium paths respectively, and
     * both parse the reply as MomentEntity, as queryMomentContent also does.
     */
    @POST("api/medium/queryById")
    Object queryMediumById(@Body Map<String, Object> map, Continuation<? super ApiResult<MomentEntity>> continuation);

    @POST("api/shortMedium/queryById")
    Object queryMomentById(@Body Map<String, Object> map, Continuation<? super ApiResult<MomentEntity>> continuation);

    @POST("api/item/queryLongContentByItemId")
    Object queryMomentContent(@Body Map<String, Object> map, Continuation<? super ApiResult<MomentEntity>> continuation);

    @POST("api/module/queryList")
    Object queryMomentTabList(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<MomentModuleBean>>> continuation);

    @POST("api/medium/queryPage")
    Object querySelectMomentByGoodId(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<MomentEntity>>> continuation);

    /**
     * queryTopicList and topicFindList both post to topic/list, the latter with a leading slash,
     * and they parse the items as TopicListBean and TopicFindListBean.
     */
    @POST("api/topic/list")
    Object queryTopicList(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<TopicListBean>>> continuation);

    @POST("api/vod/refreshUploadVideo")
    Object refreshUploadVideoInfo(@Body Map<String, Object> map, Continuation<? super ApiResult<VideoInfoBean>> continuation);

    /**
     * circle/queryCirclePage here and user/info/queryUserPage in searchUserList each return an
     * ArrayList of their own search bean.
     */
    @POST("/api/circle/queryCirclePage")
    Object searchCircleList(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<SearchCircleBean>>> continuation);

    @POST("api/user/info/queryUserPage")
    Object searchUserList(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<SearchUserBean>>> continuation);

    @POST("api/common/storage/getJsonObj")
    Object switchOpenSelect(@Body Map<String, Object> map, Continuation<? super ApiResult<SwitchOpenSelectBean>> continuation);

    @POST("/api/topic/list")
    Object topicFindList(@Body Map<String, Object> map, Continuation<? super ApiResult<ArrayList<TopicFindListBean>>> continuation);

    @POST("/api/topic/hot/list")
    Object topicHotList(Continuation<? super ApiResult<ArrayList<TopicHotListBean>>> continuation);

    @POST("/api/circle/unJoinCircle")
    Object unJoinCircle(@Body Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation);

    @POST("api/optMedium/cancel")
    Object undoKiddolMoment(@Body Map<String, Object> map, Continuation<? super ApiResult<BalalaEntity>> continuation);

    @POST("api/followUser/cancel")
    Object unfollowKiddolMomentUser(@Body Map<String, String> map, Continuation<? super ApiResult<String>> continuation);

    /**
     * updateMoment posts a map body to shortMedium/update, alongside add and delete on the same
     * path prefix.
     */
    @POST("api/shortMedium/update")
    Object updateMoment(@Body Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation);
}
