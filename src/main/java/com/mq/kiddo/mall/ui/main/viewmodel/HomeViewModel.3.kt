package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.main.bean.PopupWindowBean
import com.mq.kiddo.mall.ui.main.bean.PreConfig
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.ui.main.bean.VersionBean
import com.mq.kiddo.mall.ui.main.bean.VideoBean
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {

    /**
     * Each repository is created lazily on first use, so a ViewModel that never calls a given
     * endpoint never builds that repository.
     */
    private val userRepo: UserRepo by lazy { UserRepo() }
    private val repo: HomeRepo by lazy { HomeRepo() }
    private val repoD: GoodsDetailRepo by lazy { GoodsDetailRepo() }

    val goodsDetail = MutableLiveData<GoodsEntity>()
    fun getGoodsDetailById(goodsId: String) {
        // Errors go to the empty second block, so a failed lookup leaves goodsDetail unchanged.
        launch({
            val result = repoD.getGoodsById(goodsId)
            goodsDetail.value = result.responseData()
        }, {
        })
    }

    /**
     * This holds the whole ApiResult, so observers also see non-200 results. Most other fields
     * below are set only on success.
     */
    val pre = MutableLiveData<ApiResult<PreConfig>>()
    fun preConfig() {
        viewModelScope.launch {
            // Repository calls run on Dispatchers.IO. LiveData.value is assigned only after
            // withContext returns, back on viewModelScope's main dispatcher, because setValue must
            // run on the main thread.
            val result = withContext(Dispatchers.IO) {
                repo.preConfig()
            }
            pre.value = result
        }
    }

    val key = MutableLiveData<String>()
    val home = MutableLiveData<ApiResult<HomeConfig>>()
    fun homeConfig(key: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repo.homeConfig(key)
            }
            home.value = result
        }
    }

    val list = MutableLiveData<List<ComponentData>>()

    val addCartBean = MutableLiveData<ApiResult<Any>>()
    fun addCart(itemId: String, skuId: String, quantity: Int) {
        launch({
            addCartBean.value = repoD.addCart(itemId, skuId, quantity)
        })
    }

    val goodsListKey = MutableLiveData<ProductBean>()
    fun goodsListKey(body: GoodsRequestBody, page: Int, formData: FormData) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repo.goodsListKey(page, formData, body) }
            // Only a 200 with non-null data is posted. On failure the previous value stays and
            // observers are not notified.
            if (result.code == 200 && result.data != null) {
                goodsListKey.value = result.data
            }
        }
    }

    val goodsListLast = MutableLiveData<List<GoodsEntity>>()
    fun goodsListLast(body: GoodsRequestBody, formData: FormData) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repo.goodsListLast(formData, body) }
            if (result.code == 200 && result.data != null) {
                goodsListLast.value = result.data
            }
        }
    }

    val playVideo = MutableLiveData<VideoBean>()
    fun videoConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repo.videoConfig()
            }
            // A 200 is posted even when data is null, so observers must handle a null VideoBean.
            if (result.code == 200) {
                playVideo.value = result.data
            }

        }
    }

    val fillInAddressActivityAbility = MutableLiveData<Boolean>()
    fun checkPopupWindow() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repo.checkPopupWindow()
            }
            // Any non-200 code, null data or false posts false, so observers always get exactly
            // one Boolean per call.
            fillInAddressActivityAbility.value = result.code == 200 && result.data != null && result.data == true
        }
    }

    val couponsListKey = MutableLiveData<DynamicCouponEntity>()
    fun queryCouponsDetails(page: Int, formData: FormData) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repo.queryCouponsDetails(formData, page) }
            if (result.code == 200 && result.data != null) {
                couponsListKey.value = result.data
            }
        }
    }

    /**
     * 领取优惠券
     */
    fun receiveCoupon(id: String, success: () -> Unit, receiveAll: () -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repo.receiveCoupon(id) }
            // Any non-200 code runs receiveAll, not only one specific error code.
            if (result.code == 200) {
                success()
            } else {
                receiveAll()
            }
        }
    }

    //插入升级
    val versionResult = MutableLiveData<VersionBean>()
    fun versionConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repo.versionConfig()
            }
            if (result.code == 200) {
                versionResult.value = result.data
            }
        }
    }

    val secKillListHor = MutableLiveData<List<SecKillBean>>() //横向场次列表
    val secKillGoodsHor = MutableLiveData<List<SecKillGoodBean>>() //横向场次商品列表
    val secKillListVer = MutableLiveData<List<SecKillBean>>() //纵向场次列表
    val secKillGoodsVer = MutableLiveData<List<SecKillGoodBean>>() //纵向场次商品列表
    /**
     * This uses the same repository call as queryVerSecKill. Only the target LiveData differs, so
     * the horizontal and vertical lists are held independently.
     */
    fun queryHorSecKill(body: SecKillRequestBody) {//横向
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repo.querySecKill(body) }
            if (result.code == 200 && result.data != null) {
                // The null check above guards this !!. The compiler cannot smart-cast result.data.
                secKillListHor.value = result.data!!
            }
        }
    }

    fun queryVerSecKill(body: SecKillRequestBody) {//纵向
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repo.querySecKill(body) }
            if (result.code == 200 && result.data != null) {
                secKillListVer.value = result.data!!
            }
        }
    }

    fun queryHorSekKillGoods(limitId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { repo.querySecKillGoods(limitId) }
            if (result.code == 200 && result.data != null) {
                secKillGoodsHor.value = result.data!!
            }
        }
    }

    fun queryVerSekKillGoods(limitId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { repo.querySecKillGoods(limitId) }
            if (result.code == 200 && result.data != null) {
                secKillGoodsVer.value = result.data!!
            }
        }
    }


    fun goodRemind(skuId: String, itemId: String) {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { repo.goodRemind(skuId, itemId) }
        }
    }

    /**
     * The repository takes status first, so the arguments are reordered here rather than passed in
     * declaration order.
     */
    fun addSecKillRemind(itemId: String, limitId: String, status: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { repo.addSecKillRemind(status, itemId, limitId) }
        }
    }


    val homeFlowConfig = MutableLiveData<HomeFlowBean>()
    fun homeFlowConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repo.homeFlowConfig()
            }
            if (result.code == 200) {
                homeFlowConfig.value = result.data
            }

        }
    }

    val homeToTurnTable = MutableLiveData<Boolean>()
    fun turnTableConfig() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repo.turnTableConfig()
            }
            if (result.code == 200) {
                // As with the video config, a 200 with null data posts null here.
                homeToTurnTable.value = result.data
            }

        }
    }

    fun memberInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { userRepo.memberInfo() }
            if (result.code == 200 && result.data != null) {
                // Only the listed membership fields are overwritten. Other fields on
                // Setting.userInfo keep their values. The object is assigned back so that
                // Setting's setter runs with the updated fields.
                val userInfo = Setting.userInfo.apply {
                    this.nextGradeConsumeThreshold = result.data!!.nextGradeConsumeThreshold
                    this.gradeCode = result.data!!.gradeCode
                    this.gradeName = result.data!!.gradeName
                    this.extension = result.data!!.extension
                    this.discount = result.data!!.discount
                }
                Setting.userInfo = userInfo
            }
        }
    }

    fun userInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { userRepo.userInfo() }
            if (result.code == 200 && result.data != null) {
                // This overwrites only the profile fields and leaves the membership fields from
                // memberInfo untouched.
                val userInfo = Setting.userInfo.apply {
                    this.userId = result.data!!.userId
                    this.headPicUrl = result.data!!.headPicUrl
                    this.nickName = result.data!!.nickName
                    this.gender = result.data!!.gender
                    this.birthday = result.data!!.birthday
                    this.personalProfile = result.data!!.personalProfile
                    this.weChatNickName = result.data!!.weChatNickName
                    this.mobile = result.data!!.mobile
                    this.mobileCode = result.data!!.mobileCode
                    this.qiYuVipLevel = result.data!!.qiYuVipLevel
                }
                Setting.userInfo = userInfo
            }
        }
    }

    fun userInvitation() {
        viewModelScope.launch {
            val result =
                withContext(Dispatchers.IO) { userRepo.userInvitation() }
            if (result.code == 200 && result.data != null) {
                // Only invitationCode changes, and it is written back through Setting's setter
                // like the other user updates.
                val userInfo = Setting.userInfo.apply { this.invitationCode = result.data!! }
                Setting.userInfo = userInfo
            }
        }
    }

    val popupWindowList = MutableLiveData<List<PopupWindowBean>>()
    fun getPopUpWindow() {
        // This passes showLoading = false to BaseViewModel.launch, so fetching popups does not
        // request a loading indicator.
        launch({
            val popupWindow = repo.getPopupWindow()
            popupWindowList.value = popupWindow.responseData()
        }, showLoading = false)
    }

    fun popUpWindowCallBack(hashMap: HashMap<String, Any>) {
        launch({
            repo.popupWindowCallBack(hashMap)
        }, showLoading = false)
    }
}
