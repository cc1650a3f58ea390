/*
 * Backs the configurable pages of the mall: it loads page and home configuration, goods lists,
 * seckill and group-buy lists, coupon details, share codes, upgrade packages and moment media, and
 * sends reminder, cart and order requests. Every result is published through a public LiveData or
 * SingleLiveEvent field that the UI observes, so a caller starts a request here and reads its
 * outcome from the matching field. Most methods run the request on Dispatchers.IO inside
 * viewModelScope and then assign the field back on the main dispatcher. Other methods go through
 * the base class's launch helper instead. The repositories are created lazily and shared by every
 * method.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.BaseRepo
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.ui.main.bean.DistGroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.repository.DynamicRepo
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.repository.MomentRepo
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.SingleLiveEvent
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.mq.kiddo.mall.ui.main.viewmodel.queryHorGroupOn as queryHorGroupOnCall
import com.mq.kiddo.mall.ui.main.viewmodel.queryHorGroupOnGoods as queryHorGroupOnGoodsCall
import com.mq.kiddo.mall.ui.main.viewmodel.queryHorSecKill as queryHorSecKillCall
import com.mq.kiddo.mall.ui.main.viewmodel.queryHorSekKillGoods as queryHorSekKillGoodsCall

class DynamicVM : BaseViewModel() {
    /**
     * Created on first access; the remaining repositories below are created the same way.
     */
    val repoGood: GoodsRepo by lazy {
        GoodsRepo()
    }

    private val baseRepo: BaseRepo by lazy {
        BaseRepo()
    }

    val repo: DynamicRepo by lazy {
        DynamicRepo()
    }

    val repoH: HomeRepo by lazy {
        HomeRepo()
    }

    val repoD: GoodsDetailRepo by lazy {
        GoodsDetailRepo()
    }

    val momentRepo: MomentRepo by lazy {
        MomentRepo()
    }

    val goodsDetail = MutableLiveData<GoodsEntity>()
    val key = MutableLiveData<String>()
    val pre = MutableLiveData<ApiResult<PageGeneralBean>>()
    /**
     * Starts false and is set to true only by preConfig, for failures other than code 1401.
     */
    val error = MutableLiveData(false)
    /**
     * Starts false and is set to true only by preConfig, when the failure is an ApiException with
     * code 1401.
     */
    val nullPageError = MutableLiveData(false)
    val config = MutableLiveData<HomeConfig>()
    val addCartBean = MutableLiveData<ApiResult<Any>>()
    /**
     * Carries the caller's key together with the list, so several goods components can share this
     * one field and tell their results apart.
     */
    val goodsListKey = MutableLiveData<ProductBean>()
    val goodsListLast = MutableLiveData<List<GoodsEntity>>()
    val couponsListKey = MutableLiveData<DynamicCouponEntity>()
    val secKillListHor = MutableLiveData<List<SecKillBean>>()
    val secKillGoodsHor = MutableLiveData<List<SecKillGoodBean>>()
    val secKillListVer = SingleLiveEvent<List<SecKillBean>>()
    val secKillGoodsVer = SingleLiveEvent<List<SecKillGoodBean>>()
    val groupOnListHor = MutableLiveData<List<GroupOnBean>>()
    val groupOnGoodsHor = MutableLiveData<List<GroupOnGoodBean>>()
    val groupOnListVer = SingleLiveEvent<List<GroupOnBean>>()
    val groupOnGoodsVer = SingleLiveEvent<List<GroupOnGoodBean>>()
    val shareInfo = MutableLiveData<ShareInfoEntity>()
    val momentEntityResult = MutableLiveData<MomentEntity>()
    val preChild = MutableLiveData<ApiResult<PageGeneralBean>>()
    val homeChild = MutableLiveData<ApiResult<HomeConfig>>()
    val groupDistOnListVer = SingleLiveEvent<List<GroupOnBean>>()
    val groupDistOnGoodsVer = SingleLiveEvent<List<DistGroupOnGoodBean>>()
    val commit = MutableLiveData<ApiResult<OrderConformBean>>()
    val upgradePackageResult = MutableLiveData<UpgradePackageBean>()
    fun addCart(itemId: String, skuId: String, quantity: Int) {
        launch {
            // Stores the whole ApiResult, failures included, so the observer has to check the code
            // itself.
            addCartBean.value = repoD.addCart(itemId, skuId, quantity)
        }
    }

    fun addDistGroupOnRemind(
        itemId: String,
        activityId: String
    ) {
        viewModelScope.launch {
            // The request runs on the IO dispatcher; the toast that follows runs back on
            // viewModelScope's main dispatcher.
            val bean = withContext(Dispatchers.IO) {
                repoD.addDistGroupOnRemind(
                    itemId,
                    activityId
                )
            }
            // Code 200 shows a fixed confirmation text; any other code shows the server's message.
            ToastUtil.showShortToast(
                if (bean.code == 200) "开抢前5分钟会提醒你哦，可在消息中心中查看" else bean.message
            )
        }
    }

    fun addGroupOnRemind(
        itemId: String,
        activityId: String
    ) {
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO) {
                repoD.addGroupOnRemind(
                    itemId,
                    activityId
                )
            }
            ToastUtil.showShortToast(
                if (bean.code == 200) "开团前5分钟会提醒你哦，可在消息中心中查看" else bean.message
            )
        }
    }

    fun addSecKillRemind(
        itemId: String,
        limitId: String,
        status: String
    ) {
        viewModelScope.launch {
            // The result is discarded, so unlike the other reminder calls no toast is shown in
            // either case.
            withContext(Dispatchers.IO) { repoD.addSecKillRemind(itemId, limitId, status) }
        }
    }

    fun cancelDistGroupOnRemind(
        itemId: String,
        activityId: String
    ) {
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO) {
                repoD.cancelDistGroupOnRemind(
                    itemId,
                    activityId
                )
            }
            // Any non-200 code shows the server's message instead of the fixed text.
            ToastUtil.showShortToast(if (bean.code == 200) "提醒已取消，你可能会抢不到哦" else bean.message)
        }
    }

    fun cancelGroupOnRemind(
        itemId: String,
        activityId: String
    ) {
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO) {
                repoD.cancelGroupOnRemind(
                    itemId,
                    activityId
                )
            }
            ToastUtil.showShortToast(if (bean.code == 200) "提醒已取消，你可能会抢不到哦" else bean.message)
        }
    }

    fun generateShareCode(
        id: String,
        pageUrl: String,
        pageTitle: String,
        shareType: String = "10"
    ) {
        viewModelScope.launch {
            // The two requests run one after the other, not in parallel, so the short link is
            // requested only after the share code call returns.
            val bean = withContext(Dispatchers.IO) {
                generateShareCodeApi(
                    id,
                    shareType
                )
            }
            val mangoBean = withContext(Dispatchers.IO) {
                generateShortLinkApi(
                    pageUrl,
                    pageTitle
                )
            }
            val entity = ShareInfoEntity()

            // A failed share code shows a toast and leaves shareQrcode at its default; a 200
            // response with null data stores an empty string.
            when {
                bean.code == 200 -> {
                    entity.shareQrcode = bean.data ?: ""
                }
                else -> {
                   ToastUtil.showShortToast(bean.message)
                }
            }

            when{
                // A failed short link is not shown as a toast; its message is kept in linkError
                // for the observer to handle.
                mangoBean.code == 200 ->{
                    entity.shortLink = mangoBean.data ?: ""
                }
                else -> {
                    entity.linkError = mangoBean.message
                }
            }

            // Published in every case, even when both calls failed, so the observer always gets
            // one entity per call.
            shareInfo.value = entity
        }
    }

    fun getGoodsDetailById(goodsId: String) {
        // The second block given to the base launch is empty.
        launch({
            val result = repoD.getGoodsById(goodsId).responseData()
            goodsDetail.value = result
        }, {
        })
    }

    fun goodRemind(
        skuId: String,
        itemId: String
    ) {
        viewModelScope.launch {
            // The response is assigned but never read, so nothing is published from this call.
            val bean = withContext(Dispatchers.IO) { repoD.goodRemind(skuId, itemId) }
        }
    }

    fun goodsCommit(body: GoodsCommitBody) {
        launch {
            // The ApiResult is stored as is, whether the commit succeeded or not.
            commit.value = repoD.goodsCommit(body)
        }
    }

    fun goodsListKey(
        body: GoodsRequestBody,
        key: Int,
        formData: FormData
    ) {
        launch {
            val page = repo.goodsList(body)
            // An unsuccessful page publishes nothing, so the observer keeps its previous value.
            if (page.success) {
                val productBean = ProductBean()
                productBean.key = key
                // Each item takes the four display settings from formData, with any null setting
                // turned into an empty string.
                val apiData = page.apiData()
                if (apiData.isNotEmpty()) {
                    for (bean in apiData) {
                        bean.buyBtn = formData.buyBtn ?: ""
                        bean.titleRadio = formData.titleRadio ?: ""
                        bean.priceRadio = formData.priceRadio ?: ""
                        bean.markPriceRadio = formData.markPriceRadio ?: ""
                    }
                }
                // An empty list is still published with its key, so the component can clear
                // itself.
                productBean.data = apiData as ArrayList<GoodsEntity>
                goodsListKey.value = productBean
            }
        }
    }

    fun goodsListLast(
        body: GoodsRequestBody,
        formData: FormData
    ) {
        launch {
            val page = repo.goodsList(body)
            if (page.success) {
                val apiData = page.apiData()
                if (apiData.isNotEmpty()) {
                    for (bean in apiData) {
                        bean.buyBtn = formData.buyBtn ?: ""
                        bean.titleRadio = formData.titleRadio ?: ""
                        bean.priceRadio = formData.priceRadio ?: ""
                        bean.markPriceRadio = formData.markPriceRadio ?: ""
                    }
                }
                // Same decoration as goodsListKey, but without a key, for a single trailing list.
                goodsListLast.value = apiData
            }
        }
    }

    fun homeChildConfig(
        key: String,
        id: String
    ) {
        viewModelScope.launch {
            // The release page is fetched first, then the home config; the page is merged only
            // when both return code 200.
            val bean = withContext(Dispatchers.IO) { queryReleaseFirstPageApi(id) }
            val res = withContext(Dispatchers.IO) { repoH.homeConfig(key) }
            if (res.code == 200 && bean.code == 200) {
                res.data!!.homePage = bean.data!!
            }
            // Published even on failure, so the observer sees the error code in the ApiResult
            // itself.
            homeChild.value = res
        }
    }

    fun pageConfig(
        key: String,
        id: String
    ) {
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO) { queryReleaseFirstPageApi(id) }
            val res = withContext(Dispatchers.IO) { repoH.homeConfig(key) }
            if (res.code == 200 && bean.code == 200) {
                res.data!!.homePage = bean.data!!
            }

            // Unlike homeChildConfig, only a successful config reaches the field; any other code
            // just shows the message as a toast.
            if (res.code == 200) {
                config.value = res.data
            } else {
                ToastUtil.showShortToast(res.message)
            }
        }
    }

    fun postEventDataCollection(
        context: Context,
        event: String,
        goodId: String,
        pageSource: String
    ) {
        val reqParams = HashMap<String, Any>()
        val itemIds : MutableList<Long> = ArrayList()//商品id
        // goodId must be a decimal number that fits in a Long; otherwise toLong throws here, on
        // the caller's thread, before any request starts.
        itemIds.add(goodId.toLong())

        val head : MutableMap<String, Any> = HashMap()//打点内容

        head["itemIds"] = itemIds

        // The app version name gets the suffix "_Android", for example a version name of 2.1.0 is
        // sent as "2.1.0_Android".
        reqParams["appVersion"] = AppUtils.getAppVersionName(context) + "_" + "Android"//app版本号
        reqParams["event"] = event //事件名
        reqParams["deviceId"] = Util.getAndroidID(context)//deviceid
        reqParams["eventKvJson"] = head
        reqParams["source"] = ""
        reqParams["pageSource"] = pageSource//页面名

        // showLoading is false for this call, and the response is not used.
        launch({
            val result = baseRepo.postEventDataCollection(reqParams)
        }, showLoading = false)
    }
    fun preChildConfig(id: String) {
        launch {
            // Stores the raw ApiResult, like pre, but without building key or touching the error
            // flags.
            preChild.value = repo.preConfig(id)
        }
    }

    fun preConfig(id: String) {
        launch({
            val result = repo.preConfig(id)
            pre.value = result
            // Joins the release page's id and pageId with a hyphen: id 12 and pageId 34 give
            // "12-34". If either part is missing, Kotlin's string template writes "null" in its
            // place.
            key.value = "${result.responseData()?.releasePageDTO?.id}-${result.responseData()?.releasePageDTO?.pageId}"
        }, { nn ->
            (nn as? ApiException)?.run {
                if (code == 1401) {
                    nullPageError.value = true
                } else {
                    error.value = true
                }
            } ?: kotlin.run { error.value = true }
        })
    }

    fun queryCouponsDetails(
        i: Int,
        formData: FormData
    ) {
        viewModelScope.launch {
            // Goes to the top-level queryCouponsDetails function with formData first, because that
            // parameter order differs from this member's.
            queryCouponsDetails(formData, this@DynamicVM, i)
        }
    }

    fun queryDistVerGroupOn(body: GroupOnRequestBody) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { distGroupOnCall(this@DynamicVM, body) }
            // The Ver list is updated only when the code is 200 and data is present; otherwise the
            // field keeps its last value.
            if (result.code == 200 && result.data != null) {
                groupDistOnListVer.value = result.data
            }
        }
    }

    fun queryHorGroupOn(body: GroupOnRequestBody) {
        viewModelScope.launch {
            // The aliased import resolves to the top-level function of the same name; calling
            // queryHorGroupOn with these arguments here would resolve to this member and recurse.
            val result = withContext(Dispatchers.IO) { queryHorGroupOnCall(body) }
            if (result.code == 200 && result.data != null) {
                // A failed request or one with null data publishes nothing, so the observer keeps
                // its last list; the other Hor queries below follow the same rule.
                groupOnListHor.value = result.data
            }
        }
    }

    fun queryHorGroupOnGoods(limitId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { queryHorGroupOnGoodsCall(limitId) }
            if (result.code == 200 && result.data != null) {
                groupOnGoodsHor.value = result.data
            }
        }
    }

    fun queryHorSecKill(body: SecKillRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { queryHorSecKillCall(body) }
            if (result.code == 200 && result.data != null) {
                secKillListHor.value = result.data
            }
        }
    }

    fun queryHorSekKillGoods(limitId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { queryHorSekKillGoodsCall(limitId) }
            if (result.code == 200 && result.data != null) {
                secKillGoodsHor.value = result.data
            }
        }
    }

    fun queryMediumById(mediumId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { momentRepo.queryMediumById(mediumId) }
            // Only the code is checked here, so a 200 response with null data still sets null on
            // the field.
            if (result.code == 200) {
                momentEntityResult.value = result.data
            }
        }
    }

    fun queryUpgradePackageById(id: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { queryUpgradePackageByIdApiCall(this, id) }
            if (result.code == 200 && result.data != null) {
                // 逐个补全升级包内商品的详情
                for (i in result.data!!.upPackageItemDTOS.indices) {
                    // Each goods item costs one detail request, made one after another, so a
                    // package of 3 items waits for 3 sequential responses before anything is
                    // published.
                    val dto = result.data!!.upPackageItemDTOS[i]
                    val bean = withContext(Dispatchers.IO) {
                        repoD.getGoodsById(dto.itemId)
                    }
                    // A detail response with null data leaves that item's itemDTO as it was.
                    bean.data?.let { result.data!!.upPackageItemDTOS[i].itemDTO = it }
                }
                upgradePackageResult.value = result.data
            } else {
                // On failure the field still receives result.data, which may be null, so the
                // observer must handle a null package.
                upgradePackageResult.value = result.data
            }
        }
    }

    fun queryVerGroupOn(body: GroupOnRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { queryVerGroupOnApiCall(this, body) }
            if (result.code == 200 && result.data != null) {
                groupOnListVer.value = result.data
            }
        }
    }

    fun queryVerSeDistGroupOnGoods(limitId: String) {
        launch {
            // Unlike its sibling queries, this one uses the base launch and postValue.
            // responseData is read without checking the code here.
            val p = repoD.queryDistGroupOnGoods(limitId, "100").responseData()
            groupDistOnGoodsVer.postValue(p)
        }
    }

    fun queryVerSeGroupOnGoods(limitId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { queryVerSeGroupOnGoodsApiCall(this, limitId) }
            // Only a 200 response with non-null data replaces the field's last value, the same
            // rule as in the other Ver queries.
            if (result.code == 200 && result.data != null) {
                groupOnGoodsVer.value = result.data
            }
        }
    }

    fun queryVerSecKill(body: SecKillRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { queryVerSecKillApiCall(this, body) }
            if (result.code == 200 && result.data != null) {
                secKillListVer.value = result.data
            }
        }
    }

    fun queryVerSekKillGoods(limitId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { queryVerSekKillGoodsApiCall(this, limitId) }
            if (result.code == 200 && result.data != null) {
                secKillGoodsVer.value = result.data
            }
        }
    }

    fun receiveCoupon(
        id: String,
        success: () -> Unit,
        receiveAll: () -> Unit
    ) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { receiveCouponApiCall(this, id) }
            // Any code other than 200 runs receiveAll; the server message is never inspected or
            // shown.
            if (result.code == 200) {
                success()
            } else {
                receiveAll()
            }
        }
    }
}
