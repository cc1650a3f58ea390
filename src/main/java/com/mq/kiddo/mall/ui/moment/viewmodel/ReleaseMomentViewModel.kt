/*
 * Backs the moment publish and edit screen: most public methods launch a coroutine that calls
 * MomentRepo, GoodsListRepo or a RetrofitHelper API and push the result into a matching
 * MutableLiveData that the screen observes. Most queries only update their LiveData on code 200,
 * so a failed call leaves the previous value in place. The commit, update and complaint calls
 * instead report success or failure as a Boolean. queryMomentById chains into getGoods so that the
 * detail reaches observers with its linked goods already attached.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.entity.MomentCircleRequestBody
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsListRepo
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.moment.bean.TopicListBean
import com.mq.kiddo.mall.ui.moment.bean.VideoInfoBean
import com.mq.kiddo.mall.ui.moment.bean.WhiteUserBean
import com.mq.kiddo.mall.ui.moment.entity.CircleDTO
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentReleaseCountEntity
import com.mq.kiddo.mall.ui.moment.repository.MomentRepo
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ReleaseMomentViewModel : BaseViewModel() {
    /**
     * Two separate lazy MomentRepo instances exist; repo is used only by getGoods, while
     * momentRepo serves every other moment call.
     */
    private val repo by lazy { MomentRepo() }
    private val momentRepo by lazy { MomentRepo() }
    /**
     * Used only by searchGoodsList.
     */
    internal val goodRepo by lazy { GoodsListRepo() }

    /**
     * commitResult and updateResult receive true on code 200 and false otherwise, each time after
     * a toast.
     */
    val commitResult = MutableLiveData<Boolean>() // 发布成功
    val updateResult = MutableLiveData<Boolean>() // 修改成功
    val momentDetailResult = MutableLiveData<MomentEntity>() // 根据id查询详情
    val complaintResult = MutableLiveData<Boolean>() // 提交投诉回调
    val topicListResult = MutableLiveData<ArrayList<TopicListBean>>() // 查询话题回调
    val circleListResult = MutableLiveData<ArrayList<CircleDTO>>() // 查询圈子列表回调
    val goodsList = MutableLiveData<List<GoodsEntity>>() // 搜索商品列表
    val videoResult = MutableLiveData<VideoInfoBean>() // 视频上传
    val videoRefreshResult = MutableLiveData<VideoInfoBean>() // 视频刷新
    val sksToken = MutableLiveData<QuerySksTokenBean>() // 查询token
    val circleByGoodsResult =
        MutableLiveData<ArrayList<CircleDTO>>() //根据商品ID查询被绑定的圈子列表
    val momentCountResult = MutableLiveData<MomentReleaseCountEntity>()
    val whiteUserResult = MutableLiveData<WhiteUserBean>()// 白名单
    /**
     * Carries the list position passed to joinCircle rather than server data, so the screen can
     * update that row after joining.
     */
    val joinCircleResult = MutableLiveData<Int>()



    /**
     * 查询商品
     */
    internal suspend fun getGoods(ids: List<String>, action: (data: List<GoodsEntity>) -> Unit) {
        // Asks for page 1 with a page size of 100, with resources included, filtered by the given
        // item ids.
        val body = GoodsRequestBody()
        body.condition = GoodsRequestBody.ConditionBean()
        body.condition.needResources = true
        body.itemIdOrList = ids
        body.pageSource = "kiddoContent"
        body.currentPage = 1
        body.pageSize = 100
        val result = repo.goodsList(body)
        // The action runs only for code 200 with a non-empty list, so on failure or no results the
        // caller's target keeps its old value.
        if (result.code == 200 && result.data != null && result.data!!.isNotEmpty()) {
            action.invoke(result.data!!.toMutableList())
        }
    }


    /**
     * 提交投诉
     */
    fun commitComplaint(mediumId: String, content: String) {
        viewModelScope.launch {
            val result = momentRepo.commitComplaint(mediumId, content)
            // Any code other than 200 posts false, so observers see every attempt.
            complaintResult.value = result.code == 200
        }
    }

    /**
     * 发布动态
     */
    fun commitMoment(map: Map<String, Any?>) {
        viewModelScope.launch {
            val result = momentRepo.commitNewMoment(map)
            if (result.code == 200) {
                ToastUtil.showShortToast("发布成功")
                commitResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
                commitResult.value = false
            }
        }
    }

    /**
     * 视频上传
     */
    fun getVideoUploadInfo(fileName: String, title: String) {
        viewModelScope.launch {
            val result = momentRepo.getUploadVideoInfo(fileName, title)
            if (result.code == 200) {
                videoResult.value = result.data
            }
        }
    }

    fun getWhiteUser() {
        // Uses BaseViewModel's launch helper rather than viewModelScope, and posts whatever
        // responseData() returns.
        launch({
            val body = hashMapOf<String, Any>()
            body["key"]="SUCAIQUAN_FABU_SET"
            whiteUserResult.postValue(RetrofitHelper.momentApi.getWhiteUser(body).responseData())
        })
    }
    /**
     * 申请加入圈子
     */
    fun joinCircle(id: String,layoutPosition: Int) {
        viewModelScope.launch {
            val result = momentRepo.joinCircle(id)
            // Nothing is posted on failure, so the UI gets no join signal for that position.
            if (result.code == 200) {
                joinCircleResult.postValue(layoutPosition)
            }
        }
    }

    /**
     * 根据商品id查询圈子列表
     */
    fun queryCircleByGoodsIds(map: Map<String, Any?>) {
        viewModelScope.launch {
            val result = momentRepo.queryCircleByGoodsIds(map)
            if (result.code == 200) {
                circleByGoodsResult.value = result.data
            }
        }
    }

    /**
     * 查询圈子列表
     */
    fun queryCircleList() {
        viewModelScope.launch {
            val result =
                momentRepo.queryCircleList(MomentCircleRequestBody(null, null, "circlePicklist"))
            if (result.code == 200) {
                circleListResult.value = result.data
            }
        }
    }

    /**
     * 查询动态详情
     */
    fun queryMomentById(id: String) {
        viewModelScope.launch {
            val result = momentRepo.queryMomentById(id)
            if (result.code == 200) {
                result.data?.run {
                    // A null or empty itemIdList skips the goods lookup entirely.
                    if (itemIdList != null && itemIdList!!.size > 0) {
                        // The async is awaited at once, so this runs as a plain sequential call;
                        // getGoods is thus finished before the detail is emitted. For example,
                        // with item ids ["a","b"], goods is filled in first, and the LiveData then
                        // receives the moment with its goods.
                        async {
                            getGoods(itemIdList!!) {
                                // Assigns onto the moment detail itself through the run receiver;
                                // if getGoods returns nothing, goods stays as the server sent it.
                                goods = it
                            }
                        }.await()
                    }
                }
                // Emitted for any code-200 response, even when data is null.
                momentDetailResult.value = result.data
            }
        }
    }

    fun queryMomentReleaseCount() {
        viewModelScope.launch {
            val result = momentRepo.momentCountConfig()
            if (result.code == 200) {
                momentCountResult.value = result.data
            }
        }
    }

    fun queryStsToken() {
        launch({
            // Sets the value directly rather than posting it, unlike getWhiteUser.
            sksToken.value = RetrofitHelper.orderApi.queryToken().responseData()
        })
    }

    /**
     * 查询动态话题
     */
    fun queryTopicList(currentPage: Int) {
        viewModelScope.launch {
            val result = momentRepo.queryTopicList(currentPage)
            if (result.code == 200) {
                topicListResult.value = result.data
            }
        }
    }

    /**
     * 刷新视频
     */
    fun refreshVideoUploadInfo(videoId: String) {
        viewModelScope.launch {
            val result = momentRepo.refreshUploadVideoInfo(videoId)
            if (result.code == 200) {
                videoRefreshResult.value = result.data
            }
        }
    }

    /**
     * 查询搜索商品列表
     */
    fun searchGoodsList(body: GoodsRequestBody, type: Int) {
        viewModelScope.launch {
            val result =
                if (type == 0) goodRepo.goodsOrderList(body) else goodRepo.goodsList(body)
            if (result.code == 200) {
                goodsList.value = result.data
            }
        }
    }

    /**
     * 更新动态
     */
    fun updateMoment(map: Map<String, Any?>) {
        viewModelScope.launch {
            val result = momentRepo.updateNewMoment(map)
            if (result.code == 200) {
                // Shows the same success toast text as commitMoment, but reports through
                // updateResult.
                ToastUtil.showShortToast("发布成功")
                updateResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
                updateResult.value = false
            }
        }
    }
}
