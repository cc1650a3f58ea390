/*
 * Loads moment feeds, moment details, circles, banners and hot or activity lists, and runs the
 * moment actions (like, undo, follow, unfollow, delete), publishing results through the LiveData
 * fields below. Most public methods start a coroutine in viewModelScope, call the repo through
 * apiCall or apiPageCall, and then branch on code 200. Success writes the data; failure writes
 * null and usually shows a toast. Several loaders write the same LiveData, so when calls overlap
 * the one that finishes last decides what observers see. The feed loaders and getMoment fill each
 * moment's goods through getGoods before publishing, so observers never see a list whose goods are
 * still loading.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mq.kiddo.mall.entity.BannerRequestBody
import com.mq.kiddo.mall.entity.MomentCircleRequestBody
import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.groupon.bean.BannerBean
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.moment.bean.DakaBean
import com.mq.kiddo.mall.ui.moment.bean.MomentActivityBean
import com.mq.kiddo.mall.ui.moment.bean.MomentHotListBean
import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentCircleEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentGroupEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.ui.moment.repository.MomentRepo
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.utils.apiPageCall
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class MomentViewModel : BaseViewModel() {

    /**
     * Built on first access and then reused by every call in this view model.
     */
    internal val repo: MomentRepo by lazy { MomentRepo() }

    val momentGroupsResult = MutableLiveData<List<MomentGroupEntity>>()
    val momentCirclesResult = MutableLiveData<List<MomentCircleEntity>>()
    val hotListResult = MutableLiveData<List<MomentHotListBean>>()
    val activityListResult = MutableLiveData<MomentActivityBean>()
    /**
     * Shared by getMomentDynamicDetail and getMoment; null means the last load failed.
     */
    val momentDetailResult = MutableLiveData<MomentEntity?>()
    /**
     * Written by getMoments, getChoiceList, getFollowedMoments and getUserFavor alike, so an
     * observer cannot tell which of them produced the current value.
     */
    val momentsResult = MutableLiveData<List<MomentEntity>>()
    val recommendMomentsResult = MutableLiveData<List<MomentPageContentDto>>()
    /**
     * Only getMoments and getFollowedMoments set this, and only on success; a failed load leaves
     * the previous value.
     */
    val mediumCreateTime = MutableLiveData<Long>()
    val bannerResult = MutableLiveData<List<BannerEntity>?>()
    val htmlResult = MutableLiveData<Any?>()
    val htmlErrorResult = MutableLiveData<Any?>()
    val dakaResult = MutableLiveData<DakaBean?>()

    /**
     * Fetches one moment and turns its pageContent JSON into pageContentList. For each block whose
     * type is 1, the stored URL is replaced by the downloaded HTML, one block after another, so
     * each text block adds one blocking download before the result is posted.
     */
    fun getMomentDynamicDetail(
        id: String,
    ) {
        // Runs on IO because text blocks are downloaded as HTML below
        viewModelScope.launch(Dispatchers.IO) {
            // The call runs on the IO dispatcher, so results below must go through postValue
            // rather than setting value.
            val response = apiCall { repo.queryMediumById(id) }
            if (response.code == 200) {
                // The reply's data is cast to MomentEntity, and any other type would throw here.
                val data: MomentEntity? = response.data as MomentEntity?
                val pageContents: ArrayList<MomentPageContentDto>? =
                    Gson().fromJson(
                        data?.pageContent,
                        object : TypeToken<ArrayList<MomentPageContentDto>>() {}.type
                    )
                // Holds the same item objects as pageContents, which are changed in place, not
                // copied.
                val newPageContents: MutableList<MomentPageContentDto> = ArrayList()
                if (pageContents != null) {
                    run {
                        var i = 0
                        while (i < pageContents.size) {
                            val item = pageContents[i]
                            // Every block gets momentPageType from its type, not only text blocks.
                            item.momentPageType = item.type.toInt()
                            // Text blocks hold a URL to their HTML content
                            if (item.momentPageType == 1) {
                                var htmlM = item.textContent
                                if (htmlM == null) {
                                    htmlM = ""
                                }
                                // Only IOException is caught around the download; a null result
                                // also becomes an empty string.
                                val html = try {
                                    Util.getHTML(htmlM, "utf-8") ?: ""
                                } catch (e: IOException) {
                                    ""
                                }
                                // The URL is replaced by the downloaded page; a non-200 reply or
                                // a failed download leaves an empty string here.
                                item.textContent = html;
                            }
                            newPageContents.add(item)
                            i++
                        }
                    }
                    data?.pageContentList = newPageContents
                }
                // postValue hands the value to the main thread; if several posts land before it
                // runs, only the last is delivered.
                momentDetailResult.postValue(data)
            } else {
                momentDetailResult.postValue(null)
                ToastUtil.showShortToast(response.message)
            }
        }
    }

    /**
     * Requests up to 100 goods (page 1) for the given item ids, with resources included. onResult
     * runs only on a 200 reply with a non-empty list, and it receives a copy of that list. In
     * every other case it does nothing, so callers keep their existing goods value.
     */
    internal suspend fun getGoods(ids: List<String>, onResult: (List<GoodsEntity>) -> Unit) {
        val goodsRequestBean = GoodsRequestBody()
        goodsRequestBean.condition = GoodsRequestBody.ConditionBean()
        goodsRequestBean.condition.needResources = true
        goodsRequestBean.itemIdOrList = ids
        goodsRequestBean.pageSource = "kiddoContent"
        goodsRequestBean.currentPage = 1
        goodsRequestBean.pageSize = 100

        val response = repo.goodsList(
            goodsRequestBean
        )
        if (response.code == 200) {
            val list = response.data
            if (list != null && list.isNotEmpty()) {
                onResult(list.toMutableList())
            }
        }
    }

    /**
     * Loads one page of moments and its mediumCreateTime. isApiCall only decides whether a failure
     * shows a toast; isUseSearchReq does not change the request.
     */
    fun getMoments(
        body: MomentRequestBody,
        isApiCall: Boolean = true,
        isUseSearchReq: Boolean = false,
    ) {
        // viewModelScope uses the main dispatcher by default, which is why value can be set
        // directly here and in the methods below.
        viewModelScope.launch {
            val response = apiPageCall {
                // Searches and plain lists go to the same medium/queryPage call with the same body.
                repo.getMoments(body)
            }
            if (response.code == 200) {
                momentsResult.value = response.data
                mediumCreateTime.value = response.mediumCreateTime
            } else {
                // On failure only the list is cleared; mediumCreateTime keeps its last value.
                momentsResult.value = null
                if (isApiCall) {
                    ToastUtil.showShortToast(response.message)
                }
            }
        }
    }

    /**
     * Loads the daka configuration. A failure writes null and shows no toast.
     */
    fun daka() {
        viewModelScope.launch {
            val response = apiCall { repo.dakaCountConfig() }
            if (response.code == 200) {
                dakaResult.value = response.data as DakaBean?
            } else {
                dakaResult.value = null
            }
        }
    }

    /**
     * The delete runs in viewModelScope, so it is cancelled if the view model is cleared first.
     * Whether success runs is up to deleteMomentAction.
     */
    fun deleteMoment(
        mediumId: String,
        success: (() -> Unit),
    ) {
        viewModelScope.launch {
            deleteMomentAction(mediumId, success)
        }
    }

    /**
     * Same pattern as deleteMoment: the request and the success check are both inside
     * doKiddolMomentAction.
     */
    fun doKiddolMoment(
        mediumId: String,
        mediaType: Int,
        success: ((data: BalalaEntity) -> Unit),
    ) {
        viewModelScope.launch {
            doKiddolMomentAction(mediumId, mediaType, success)
        }
    }

    fun followKiddolMomentUser(
        userId: String,
        success: (() -> Unit),
    ) {
        viewModelScope.launch {
            followKiddolMomentUserAction(userId, success)
        }
    }

    /**
     * Loads a choice list and, before publishing, fetches goods for each moment that has item ids.
     * For example, with 3 moments where 2 have ids, 3 async jobs start, 2 run getGoods and 1
     * finishes at once.
     */
    fun getChoiceList(params: HashMap<String, Any>) {
        viewModelScope.launch {
            val response = apiPageCall { repo.getChoiceList(params) }
            if (response.code != 200) {
                momentsResult.value = null
                ToastUtil.showShortToast(response.message)
            } else {
                if (response.data != null && response.data!!.size > 0) {
                    // Each async is a child of this launch, so the goods fetches overlap at their
                    // suspension points on the main thread, and all of them are cancelled with the
                    // scope.
                    val jobs = response.data!!.map {
                        async {
                            val itemIds = it.itemIdList
                            if (itemIds != null && itemIds.isNotEmpty()) {
                                getGoods(itemIds) { list ->
                                    run {
                                        it.goods = list
                                    }
                                }
                            }
                        }
                    }
                    // The list is published only after every moment has its
                    // goods attached. If any child throws, awaitAll rethrows and nothing is
                    // published.
                    jobs.awaitAll()
                }
                // An empty or null page skips the goods step and is published as it came.
                momentsResult.value = response.data
            }
        }
    }

    fun getCircleList(body: MomentCircleRequestBody) {
        viewModelScope.launch {
            val response = apiCall { repo.getCircleList(body) }
            if (response.code == 200) {
                momentCirclesResult.value = response.data
            } else {
                momentCirclesResult.value = null
                ToastUtil.showShortToast(response.message)
            }
        }
    }

    /**
     * Works like getChoiceList, with one difference: on success it also publishes
     * mediumCreateTime, after the goods are attached.
     */
    fun getFollowedMoments(body: MomentRequestBody) {
        viewModelScope.launch {
            val response = apiPageCall { repo.getFollowedMoments(body) }
            if (response.code != 200) {
                momentsResult.value = null
                ToastUtil.showShortToast(response.message)
                return@launch
            } else {
                if (response.data != null && response.data!!.size > 0) {
                    val jobs = response.data!!.map {
                        async {
                            val itemIds = it.itemIdList
                            if (itemIds != null && itemIds.isNotEmpty()) {
                                getGoods(itemIds) { list ->
                                    run {
                                        it.goods = list

                                    }
                                }
                            }
                        }
                    }
                    jobs.awaitAll()
                }
                momentsResult.value = response.data
                mediumCreateTime.value = response.mediumCreateTime
            }
        }
    }

    /**
     * Writes the same LiveData as getCircleList, so the circle list shown is whichever of the two
     * finished last.
     */
    fun getJoinedCircleList() {
        viewModelScope.launch {
            val response = apiCall { repo.getJoinedCircleList() }
            if (response.code == 200) {
                momentCirclesResult.value = response.data
            } else {
                momentCirclesResult.value = null
                ToastUtil.showShortToast(response.message)
            }
        }
    }

    /**
     * Loads one moment. If it lists item ids, the coroutine waits for its goods before publishing.
     * The async followed at once by await runs that fetch one step after the other, not in
     * parallel.
     */
    fun getMoment(id: String) {
        viewModelScope.launch {
            val response = apiCall { repo.queryMomentById(id) }
            if (response.code != 200) {
                momentDetailResult.value = null
                ToastUtil.showShortToast(response.message)
            } else {
                val data = response.data
                if (data?.itemIdList != null && data.itemIdList?.isNotEmpty() == true) {
                    async {
                        val itemIds = data.itemIdList
                        if (itemIds != null && itemIds.isNotEmpty()) {
                            getGoods(itemIds) { list ->
                                run {
                                    data.goods = list
                                }
                            }
                        }
                    }.await()
                }
                momentDetailResult.value = data
            }
        }
    }

    /**
     * On failure writes null and shows the server message.
     */
    fun getMomentGroups(moduleId: String) {
        viewModelScope.launch {
            val response = apiCall { repo.getMomentGroups(moduleId) }
            if (response.code == 200) {
                momentGroupsResult.value = response.data
            } else {
                momentGroupsResult.value = null
                ToastUtil.showShortToast(response.message)
            }
        }
    }

    /**
     * Uses its own LiveData, so it does not replace what the other feed loaders put in
     * momentsResult.
     */
    fun getRecommendMoments(body: MomentRequestBody) {
        viewModelScope.launch {
            val response = apiPageCall { repo.getRecommendMoments(body) }
            if (response.code == 200) {
                recommendMomentsResult.value = response.data
            } else {
                recommendMomentsResult.value = null
                ToastUtil.showShortToast(response.message)
            }
        }
    }

    /**
     * Works like getChoiceList, but the moments come from the user favorites request.
     */
    fun getUserFavor(params: HashMap<String, Any>) {
        viewModelScope.launch {
            val response = apiPageCall { repo.getUserFavor(params) }
            if (response.code != 200) {
                momentsResult.value = null
                ToastUtil.showShortToast(response.message)
            } else {

                if (response.data != null && response.data!!.size > 0) {
                    val jobs = response.data!!.map {
                        async {
                            val itemIds = it.itemIdList
                            if (itemIds != null && itemIds.isNotEmpty()) {
                                getGoods(itemIds) { list ->
                                    it.goods = list
                                }
                            }
                        }
                    }
                    jobs.awaitAll()
                }
                momentsResult.value = response.data
            }
        }
    }

    /**
     * Uses BaseViewModel's launch with an empty parameter map. Whatever responseData returns is
     * posted, so what observers see when a call fails depends on that helper.
     */
    fun queryActivityList() {
        launch({
            activityListResult.postValue(
                RetrofitHelper.momentApi.queryActivityList(mutableMapOf()).responseData()
            )
        })
    }

    /**
     * Sends the given type in a BannerRequestBody. Failure writes null and shows no toast.
     */
    fun queryBanner(type: String) {
        viewModelScope.launch {
            val response = apiCall { repo.queryBanner(BannerRequestBody(type = type)) }
            if (response.code == 200) {
                bannerResult.value = response.data
            } else {
                bannerResult.value = null
            }
        }
    }

    /**
     * Works like queryActivityList, but fills hotListResult.
     */
    fun queryHotList() {
        launch({
            hotListResult.postValue(
                RetrofitHelper.momentApi.queryHotList(mutableMapOf()).responseData()
            )
        })
    }

    /**
     * Requests group-buying banners with a fixed type of 7. onResult runs only on a 200 reply with
     * a non-empty list and receives a copy of it; otherwise nothing is reported.
     */
    internal suspend fun getBanner(onResult: (List<BannerBean>) -> Unit) {
        val body = HashMap<String, Any>()
        body["type"] = 7
        val response =
            RetrofitHelper.grouponApi.getBanner(body)
        if (response.code == 200) {
            val entity = response.data
            if (entity != null && entity.isNotEmpty()) {
                onResult(entity.toMutableList())
            }
        }


    }

    /**
     * Reverses doKiddolMoment for the same mediumId and mediaType. The updated BalalaEntity is
     * returned through success.
     */
    fun undoKiddolMoment(
        mediumId: String,
        mediaType: Int,
        success: ((data: BalalaEntity) -> Unit),
    ) {
        viewModelScope.launch {
            val response = apiCall { repo.undoKiddolMoment(mediumId, mediaType) }
            if (response.code == 200 && response.data != null) {
                // As with doKiddolMoment, the callback runs only on a 200 reply with data.
                success(response.data!!)
            } else {
                ToastUtil.showShortToast(response.message)
            }
        }
    }

    /**
     * success takes no data, so it runs on any 200 reply, even one without a body; other codes
     * show the server message.
     */
    fun unfollowKiddolMomentUser(
        userId: String,
        success: (() -> Unit),
    ) {
        viewModelScope.launch {
            val response = apiCall { repo.unfollowKiddolMomentUser(userId) }
            if (response.code == 200) {
                success()
            } else {
                ToastUtil.showShortToast(response.message)
            }
        }
    }
}
