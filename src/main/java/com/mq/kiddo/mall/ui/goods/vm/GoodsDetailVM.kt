package com.mq.kiddo.mall.ui.goods.vm

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.ViewUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.CouponRequestBody
import com.mq.kiddo.mall.entity.CouponRequestItem
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.BaseRepo
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.goods.bean.CartsRequestBody
import com.mq.kiddo.mall.ui.goods.bean.DistGroupProgressBean
import com.mq.kiddo.mall.ui.goods.bean.FreeGrouponBody
import com.mq.kiddo.mall.ui.goods.bean.GoodBroadcastBean
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorOverviewEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFeaturedEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.bean.GrouponListEntity
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.goods.bean.SidizePriceSwitchBean
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.ui.moment.bean.SwitchOpenSelectBean
import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.repository.MomentRepo
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.utils.apiPageCall
import com.mq.kiddo.mall.utils.Util
import kotlinx.coroutines.launch

/**
 * 商品详情
 */
class GoodsDetailVM : ViewModel() {
    val repo = GoodsDetailRepo()

    val repoH by lazy { HomeRepo() }
    val userRepo by lazy { UserRepo() }
    val momentRepo by lazy { MomentRepo() }
    val baseRepo by lazy { BaseRepo() }

    val goodsDetailResult = MutableLiveData<ApiResult<GoodsEntity>>()
    val goodsFeaturedResult = MutableLiveData<ApiResult<MutableList<GoodsFeaturedEntity>>>()
    val goodsFavorOverview = MutableLiveData<GoodsFavorOverviewEntity>()
    val goodsCouponsResult = MutableLiveData<List<CouponEntity>>()
    val goodsGiveawaysResult = MutableLiveData<List<GoodsGiveawayEntity>>()
    val goodsUseCouponResult = MutableLiveData<GoodsUseCouponEntity?>()
    val isFavoriteGoods = MutableLiveData<Boolean>()
    val orderCommitBody = MutableLiveData<ApiResult<OrderConformBean>>()
    val purchaseOrder = MutableLiveData<OrderConformBean?>()
    val isAddCart = MutableLiveData<ApiResult<Any>>()
    val skuAddCart = MutableLiveData<ApiResult<Boolean>>()
    val shareInfo = MutableLiveData<ShareInfoEntity>()
    val isPreHot = MutableLiveData<Boolean>()
    val goodsPreSaleRemindResult = MutableLiveData<Boolean>()
    val distGroupOnRemindResult = MutableLiveData<Boolean>()
    val grouponListResult = MutableLiveData<GrouponListEntity?>()
    val distGroupProgress = MutableLiveData<DistGroupProgressBean>()
    val freeGrouponResult = MutableLiveData<String>()
    val goodsListLast = MutableLiveData<MutableList<GoodsEntity>?>()
    val momentDetailResult = MutableLiveData<MomentEntity?>()
    val momentResult = MutableLiveData<ArrayList<MomentEntity>>()
    val momentSwitchResult = MutableLiveData<SwitchOpenSelectBean?>()
    val orderBroadCastResult = MutableLiveData<MutableList<OrdersBroadCastBean>?>()
    val viewsOrBuyersBroadCastResult = MutableLiveData<GoodBroadcastBean?>()
    /** The comments switch: "0" lists the goods' comments, "1" folds them. */
    val switchState = MutableLiveData("0")

    /** Title of the selected moments; the first moment's title once they are loaded. */
    var momentTitle: String? = null

    /**
     * Loads the goods, then puts its price info and, for a pre-hot goods, the reminder state into
     * it before publishing.
     */
    fun getGoodsDetail(id: String) {
        viewModelScope.launch {
            val result = goodsDetailResult(id)
            result.data?.let { goods ->
                val price = priceInfoResult(id)
                if (price.code == 200) {
                    goods.priceInfo = price.data
                }
                if (goods.isPreHot() == "1") {
                    val remind = preHotRemindStatusResult(id)
                    if (remind.code == 200) {
                        goods.isPreHotRemind = remind.data == true
                    }
                }
                // 游客不查询是否团长
                if (!KiddoApplication.isGuest()) {
                    val leader = isDistGroupLeaderApiCall()
                    if (leader.code == 200) goods.distGroupLeader = leader.data ?: false
                }
            }
            goodsDetailResult.value = result
        }
    }

    fun goodsFeatured(id: String) {
        viewModelScope.launch {
            goodsFeaturedResult.value = apiCall { repo.goodsFeatured(id) }
        }
    }

    /**
     * The calls run one after another; a disabled coupon or giveaway request is skipped and its
     * part stays null. The overview is published once, after all of them.
     */
    fun queryCouponsAndGiveaways(id: String, coupon: Boolean, giveaway: Boolean, goods: GoodsEntity?) {
        viewModelScope.launch {
            //优惠券
            val couponsResult = if (!coupon) null else apiCall {
                repo.goodsAvailableCoupons(CouponRequestBody(50, CouponRequestItem(id)))
            }
            //赠品
            val giveawayResult = if (!giveaway) null else apiCall { repo.queryGoodsGiveaways(id) }
            //标签
            val itemLabelsResult = apiCall {
                repo.queryGoodsItemLabels(arrayListOf(id), arrayListOf("1"))
            }
            goodsFavorOverview.value = GoodsFavorOverviewEntity(
                couponsResult?.data,
                giveawayResult?.data,
                goods,
                itemLabelsResult.data,
            )
        }
    }

    fun goodsAvailableCoupons(id: String) {
        viewModelScope.launch {
            val result = apiCall { repo.goodsAvailableCoupons(CouponRequestBody(50, CouponRequestItem(id))) }
            if (result.code == 200) {
                goodsCouponsResult.value = result.data
            }
        }
    }

    fun queryGoodsGiveaways(id: String) {
        viewModelScope.launch {
            val result = apiCall { repo.queryGoodsGiveaways(id) }
            if (result.code == 200) {
                goodsGiveawaysResult.value = result.data
            }
        }
    }

    fun queryGoodsPriceUseCoupon(itemId: String, skuId: String?, price: Double) {
        viewModelScope.launch {
            val result = apiCall { repo.queryPriceUseCoupon(itemId, skuId, price) }
            goodsUseCouponResult.value = if (result.code == 200) result.data else null
        }
    }

    /**
     * Takes the coupon; success runs only for a 200 with data, every other outcome shows the
     * message.
     */
    fun receiveCoupon(id: String, success: () -> Unit) {
        viewModelScope.launch {
            val result = apiCall { repo.receiveCoupon(id) }
            if (result.code == 200 && !TextUtils.isEmpty(result.data)) {
                success()
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun goodsFavor(itemId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.goodsFavor(itemId) }
            if (result.code == 200) {
                isFavoriteGoods.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun cancelGoodsFavor(itemId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.cancelGoodsFavor(itemId) }
            if (result.code == 200) {
                isFavoriteGoods.value = false
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun addItemPreHotRemind(itemId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.addItemPreHotRemind(itemId) }
            if (result.code == 200) {
                isPreHot.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun cancelItemPreHotRemind(itemId: String) {
        viewModelScope.launch {
            val result = cancelItemPreHotRemindResult(itemId)
            if (result.code == 200) {
                isPreHot.value = false
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    /** Registers a restock reminder for the sku. */
    fun goodRemind(skuId: String, itemId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.goodRemind(skuId, itemId) }
            if (result.code == 200) {
                goodsPreSaleRemindResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun addDistGroupOnRemind(itemId: String, activityId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.addDistGroupOnRemind(itemId, activityId) }
            if (result.code == 200) {
                distGroupOnRemindResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun cancelDistGroupOnRemind(itemId: String, activityId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.cancelDistGroupOnRemind(itemId, activityId) }
            if (result.code == 200) {
                distGroupOnRemindResult.value = false
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun queryRandomGroupon(templateId: String, itemId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.queryRandomGroupon(templateId, itemId) }
            grouponListResult.value = if (result.code == 200) result.data else null
        }
    }

    fun queryDistGroupProgress(itemId: String, templateId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.queryDistGroupProgress(itemId, templateId) }
            if (result.code == 200 && result.data != null) {
                distGroupProgress.value = result.data
            }
        }
    }

    /** Settles the chosen goods; the result goes to orderCommitBody whatever its code. */
    fun goodsCommit(body: GoodsCommitBody) {
        viewModelScope.launch {
            orderCommitBody.value = apiCall { repo.goodsCommit(body) }
        }
    }

    /** Buys at once: a settled order goes to purchaseOrder, a failure is toasted. */
    fun goodsGrouponCommit(body: GoodsCommitBody) {
        viewModelScope.launch {
            val result = apiCall { repo.goodsCommit(body) }
            if (result.code == 200) {
                purchaseOrder.value = result.data
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun openFreeGroupon(body: FreeGrouponBody) {
        viewModelScope.launch {
            val result = apiCall { repo.openFreeGroupon(body) }
            if (result.code == 200) {
                freeGrouponResult.value = result.data
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun addCart(itemId: String, skuId: String?, quantity: Int) {
        viewModelScope.launch {
            isAddCart.value = apiCall { repo.addCart(itemId, skuId, quantity) }
        }
    }

    fun addMultipleGoodsToCart(body: CartsRequestBody) {
        viewModelScope.launch {
            skuAddCart.value = apiCall { repo.addMultipleGoodsToCart(body) }
        }
    }

    fun goodsListLast(body: GoodsRequestBody) {
        viewModelScope.launch {
            val result = apiPageCall { repo.goodsList(body) }
            goodsListLast.value = if (result.code == 200) result.data?.toMutableList() else null
        }
    }

    fun getMomentDynamicDetail(id: String) {
        viewModelScope.launch {
            val result = apiCall { repo.queryMomentById(id) }
            momentDetailResult.value = if (result.code == 200) result.data else null
        }
    }

    /** The moments picked for this goods; momentTitle takes the first one's title. */
    fun querySelectMomentByGoodId(id: String) {
        viewModelScope.launch {
            val map = linkedMapOf<String, Any>("itemId" to id)
            val result = apiCall { momentRepo.querySelectMomentByGoodId(map) }
            if (result.code == 200 && result.data != null) {
                momentTitle = result.data!!.firstOrNull()?.title
                momentResult.value = result.data
            }
        }
    }

    fun switchOpenSelect() {
        viewModelScope.launch {
            val map = linkedMapOf<String, Any>("key" to "SWITCH_OPEN_SELECT")
            val result = apiCall { momentRepo.switchOpenSelect(map) }
            momentSwitchResult.value = if (result.code == 200) result.data else null
        }
    }

    fun getOrdersBroadCast(id: String) {
        viewModelScope.launch {
            val result = apiCall { repoH.getOrdersBroadcast(id) }
            orderBroadCastResult.value = if (result.code == 200) result.data?.toMutableList() else null
        }
    }

    fun getOrdersBroadcastViewsOrBuyers(id: String) {
        viewModelScope.launch {
            val result = apiCall { repo.queryBroadcastByItemId(id) }
            viewsOrBuyersBroadCastResult.value = if (result.code == 200) result.data else null
        }
    }

    /**
     * Loads the share code and then the short link, and publishes both in one ShareInfoEntity,
     * even when both calls failed.
     */
    fun getShareQrcode(id: String, type: String, pageUrl: String, pageTitle: String, name: String, isNeedName: Boolean) {
        viewModelScope.launch {
            val resDef = apiCall { repo.generateShareCode(id, type) }
            val res = apiCall { repo.generateShortLink(pageUrl, pageTitle) }
            val info = ShareInfoEntity()
            // A failed share code is toasted and leaves shareQrcode unset.
            if (resDef.code == 200) {
                info.shareQrcode = resDef.data ?: ""
            } else {
                ToastUtil.showShortToast(resDef.message)
            }
            // A failed short link is not toasted; its message goes into linkError instead.
            if (res.code == 200) {
                info.shortLink = if (isNeedName) name + (res.data ?: "") else res.data ?: ""
            } else {
                info.linkError = res.message
            }
            shareInfo.value = info
        }
    }

    /**
     * The goods poster: the share picture the server draws for the goods (share code type "1"),
     * handed to onPoster as a bitmap; a failure is toasted.
     */
    fun requestPoster(id: String, onPoster: (Bitmap) -> Unit) {
        viewModelScope.launch {
            val result = apiCall { repo.generateShareCode(id, "1") }
            val poster = if (result.code == 200) ViewUtils.decodeBase64Bitmap(result.data) else null
            if (poster != null) onPoster(poster) else ToastUtil.showShortToast(result.message)
        }
    }

    /** Refreshes the stored user's profile fields. */
    fun userInfo() {
        viewModelScope.launch {
            val result = apiCall { userRepo.userInfo() }
            val data = result.data
            if (result.code == 200 && data != null) {
                val temUserInfo = Setting.userInfo
                temUserInfo.userId = data.userId
                temUserInfo.headPicUrl = data.headPicUrl
                temUserInfo.nickName = data.nickName
                temUserInfo.mobile = data.mobile
                Setting.userInfo = temUserInfo
            }
        }
    }

    /** Refreshes the stored user's member grade fields. */
    fun memberInfo() {
        viewModelScope.launch {
            val result = apiCall { userRepo.memberInfo() }
            val data = result.data
            if (result.code == 200 && data != null) {
                val temUserInfo = Setting.userInfo
                temUserInfo.gradeCode = data.gradeCode
                temUserInfo.gradeName = data.gradeName
                Setting.userInfo = temUserInfo
            }
        }
    }

    /**
     * goodId must be a decimal number that fits in a Long. The response is not inspected, so a
     * failed upload is silent.
     */
    fun postEventDataCollection(context: Context, event: String, goodId: String, pageSource: String?) {
        val eventKvJson = hashMapOf<String, Any>("itemIds" to arrayListOf(goodId.toLong()))
        val body = HashMap<String, Any>()
        body["appVersion"] = "${AppUtils.getAppVersionName(context)}_Android"
        body["event"] = event
        body["deviceId"] = Util.getAndroidID(context)
        body["eventKvJson"] = eventKvJson
        body["source"] = ""
        body["pageSource"] = pageSource ?: ""
        viewModelScope.launch {
            apiCall { baseRepo.postEventDataCollection(body) }
        }
    }

    suspend fun isDistGroupLeaderApiCall(): ApiResult<Boolean> = apiCall { repo.queryIsDistGroupLeader() }

    suspend fun sidizePriceSwitchApiCall(): ApiResult<SidizePriceSwitchBean> = apiCall { repo.querySidizePriceSwitch() }

    /** Takes back a moment; success runs only for a 200 with data. */
    fun undoKiddolMoment(mediumId: String, type: Int, success: (BalalaEntity) -> Unit) {
        viewModelScope.launch {
            val result = apiCall { repo.undoKiddolMoment(mediumId, type) }
            val data = result.data
            if (result.code == 200 && data != null) {
                success(data)
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    private suspend fun goodsDetailResult(id: String): ApiResult<GoodsEntity> = apiCall { repo.getGoodsById(id) }

    private suspend fun priceInfoResult(id: String): ApiResult<ArrayList<GoodPriceInfoBean>> =
        apiCall { repo.queryPriceInfo(id) }

    private suspend fun preHotRemindStatusResult(id: String): ApiResult<Boolean> =
        apiCall { repo.queryItemPreHotRemindStatus(id) }

    private suspend fun cancelItemPreHotRemindResult(itemId: String): ApiResult<String> =
        apiCall { repo.cancelItemPreHotRemind(itemId) }

    /**
     * Posts a moment and calls success only with non-null data on code 200; every other outcome
     * shows the result message as a toast.
     */
    fun doKiddolMoment(
        mediumId: String,
        type: Int,
        success: (BalalaEntity) -> Unit
    ) {
        viewModelScope.launch {
            // The request runs on IO, and the result is handled back on viewModelScope's main
            // dispatcher, where the callback and toast run.
            apiCall { repo.doKiddolMoment(mediumId, type) }.also {
                val data = it.data
                // A 200 with null data still falls through to the toast.
                if (it.code == 200 && data != null) {
                    success(data)
                }else{
                    ToastUtil.showShortToast(it.message)
                }
            }
        }
    }
}

