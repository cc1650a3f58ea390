/*
 * Fetches category-page data over Retrofit and publishes each result through its own LiveData.
 * Goods queries copy the request's first sort flag and third index into the response before
 * posting it, so observers can tell which sort and tab a result belongs to. The initial goods load
 * and the refresh post to different LiveData but share one error channel. The category tree is
 * pruned before it is published, and banner data is posted as returned.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.repository.NewCategory
import com.mq.kiddo.mall.ui.main.repository.NewCategoryBannerBean
import com.mq.kiddo.mall.network.RetrofitHelper
import app.base.viewmodel.BaseViewModel

class CategoryFirstViewModel : BaseViewModel() {

    val categoryListResult = MutableLiveData<List<NewCategory>>()
    val categoryListError = MutableLiveData<Any>()

    //好物推荐res
    val goodListResult = MutableLiveData<ApiResultWithPage<List<GoodsEntity>>>()

    //  好物推荐 加载更多
    val loadMoreGoodListResult = MutableLiveData<ApiResultWithPage<List<GoodsEntity>>>()

    //  好物推荐 刷新
    val refreshGoodListResult = MutableLiveData<ApiResultWithPage<List<GoodsEntity>>>()

    //好物推荐error
    val goodListError = MutableLiveData<Any>()

    //  分类页banner
    val bannerListResult = MutableLiveData<ArrayList<NewCategoryBannerBean>>()

    fun getCategoryBanner(params: HashMap<String, Any>) {
        launch({
            val data = RetrofitHelper.goodsApi.queryBannerByCategoryId(params).responseData()
            bannerListResult.postValue(data)
        })
    }

    fun getGoodList(body: GoodsRequestBody) {
        launch({
            val per = RetrofitHelper.HOME_API.categoryGoodList(body)
            // Requires sortDTOS to hold at least one entry; an empty list makes this index throw.
            per.isDesc = body.sortDTOS[0].isIsDesc
            per.thirdIndex = body.category_thirdIndex
            goodListResult.postValue(per)
        }, {
            // The empty string only signals a failure and carries no details.
            goodListError.postValue("")
        })
    }

    //  刷新
    fun getRefreshGoodList(body: GoodsRequestBody) {
        launch({
            val per = RetrofitHelper.HOME_API.categoryGoodList(body)
            per.isDesc = body.sortDTOS[0].isIsDesc
            per.thirdIndex = body.category_thirdIndex
            refreshGoodListResult.postValue(per)
        }, {
            goodListError.postValue("")
        })
    }

    fun goodsCategory(params: HashMap<String, Any>) {
        launch({
            val result = RetrofitHelper.HOME_API.queryFrontCategoryTree(params)
            // The result is published only when it reports success and its code is 200; otherwise
            // neither category LiveData is set.
            if (result.success && result.code == 200) {
                val data = result.apiData().toMutableList()

                // 去掉没有子分类的二级分类
                for (i in data.size - 1 downTo 0) {
                    if (data[i].subCategories != null) {
                        val subCategories = data[i].subCategories
                        if (null != subCategories && subCategories.isNotEmpty()) {
                            for (j in subCategories.size - 1 downTo 0) {
                                if (data[i].subCategories?.get(j)?.subCategories == null || data[i].subCategories?.get(j)?.subCategories!!.isEmpty()) {
                                    data[i].subCategories?.removeAt(j)
                                }
                            }
                        }
                    }
                }

                // 去掉没有子分类的一级分类
                for (i in data.size - 1 downTo 0) {
                    if (data[i].subCategories != null) {
                        if (data[i].subCategories == null || data[i].subCategories!!.isEmpty()) {
                            data.removeAt(i)
                        }
                    } else {
                        data.removeAt(i)
                    }
                }

                // setValue, unlike the postValue used elsewhere, must be called on the main
                // thread.
                categoryListResult.value = data
            }
        }, {
            // Signals a failure with the current time in milliseconds rather than with error
            // details.
            categoryListError.value = System.currentTimeMillis()
        })
    }
}
