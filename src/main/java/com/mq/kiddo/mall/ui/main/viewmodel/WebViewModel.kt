package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SidizePriceSwitchBean
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebViewModel : ViewModel() {

    val goodRepo = GoodsDetailRepo()

    /**
     * 获取商品详情，依次查询预售提醒、价格信息、补贴价开关及是否团长，并设置到商品上
     */
    fun getGoodsDetail(id: String, success: (GoodsEntity) -> Unit) {
        viewModelScope.launch {
            // These queries run one after another on IO, each waiting for the previous one, so the
            // total delay is their sum.
            val apiResult1: ApiResult<GoodsEntity> = withContext(Dispatchers.IO) {
                val result: ApiResult<GoodsEntity> = apiCall { goodRepo.queryGoodsEntity(id) }
                result
            }
            val apiResult2: ApiResult<Boolean> = withContext(Dispatchers.IO) {
                val result = apiCall { goodRepo.queryItemPreHotRemindStatus(id) }
                result
            }
            val apiResult3: ApiResult<ArrayList<GoodPriceInfoBean>> = withContext(Dispatchers.IO) {
                val result = apiCall { goodRepo.queryPriceInfo(id) }
                result
            }
            val result4: ApiResult<SidizePriceSwitchBean> = withContext(Dispatchers.IO) {
                val result = apiCall { goodRepo.querySidizePriceSwitch() }
                result
            }
            // 游客不查询是否团长
            val result5: ApiResult<Boolean>? = if (KiddoApplication.isGuest()) {
                null
            } else {
                withContext(Dispatchers.IO) {
                    apiCall { goodRepo.queryIsDistGroupLeader() }
                }
            }
            // Each extra field is merged only if both the goods call and its own call returned 200
            // with data; otherwise the field keeps its prior value.
            if (apiResult1.code == 200 && apiResult1.data != null && apiResult2.code == 200 && apiResult2.data != null) {
                apiResult1.data!!.preHotRemind = apiResult2.data!!
            }
            if (apiResult1.code == 200 && apiResult1.data != null && apiResult3.code == 200 && apiResult3.data != null) {
                apiResult1.data!!.priceInfo = apiResult3.data!!
                apiResult1.data!!.newPriceVersion = true
            }
            if (apiResult1.code == 200 && apiResult1.data != null && result4.code == 200 && result4.data != null) {
                // Only the string "1" turns a switch on; any other value turns it off.
                apiResult1.data!!.kPrice = result4.data!!.sidizeprice == "1"
                apiResult1.data!!.kSubPrice = result4.data!!.subsidizeprice == "1"
            }
            if (apiResult1.code == 200 && apiResult1.data != null && result5 != null && result5.code == 200) {
                // A leader query that returns 200 with null data counts as false.
                apiResult1.data!!.distGroupLeader = result5.data ?: false
            }
            // The callback fires only when the goods query returns 200; the other queries failing
            // never block it, and when the goods query fails the callback is never invoked.
            if (apiResult1.code == 200) {
                success.invoke(apiResult1.responseData())
            }
        }
    }
}
