/*
 * Loads brand and category-page data through CategoryRepo and publishes the results as LiveData.
 * The brand request flattens grouped brands into one list plus one index letter per group,
 * flagging each group's first brand; an empty result sets a separate empty flag instead. The
 * activity request fetches activities, then banners, and reports an error only when both come back
 * as empty lists. A failure thrown in any of these launches sets showError.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS
import com.mq.kiddo.mall.ui.main.repository.CategoryRepo
import com.mq.kiddo.mall.ui.main.repository.NewCategory
import com.mq.kiddo.mall.ui.main.repository.NewCategoryActivityBean
import com.mq.kiddo.mall.ui.main.repository.NewCategoryBannerBean

class CategorySortViewModel : BaseViewModel() {

    private val repo: CategoryRepo by lazy { CategoryRepo() }

    var showError = MutableLiveData<Boolean>(false)

    private val goodsCategory = MutableLiveData<List<NewCategory>>()

    private val grandList = MutableLiveData<ArrayList<BrandDTOS>>()

    /**
     * Set to true when the response is null or empty, or when it holds no brands; nothing here
     * resets it to false.
     */
    private val grandListNull = MutableLiveData<Boolean>(false)

    private val letterList = MutableLiveData<List<String>>()

    private val activityListResult = MutableLiveData<ArrayList<NewCategoryActivityBean>>()

    private val bannerListResult = MutableLiveData<ArrayList<NewCategoryBannerBean>>()

    fun getActivityListResult(): MutableLiveData<ArrayList<NewCategoryActivityBean>> = activityListResult

    fun getBannerListResult(): MutableLiveData<ArrayList<NewCategoryBannerBean>> = bannerListResult

    fun getGoodsCategory(): MutableLiveData<List<NewCategory>> = goodsCategory

    fun getGrandList(): MutableLiveData<ArrayList<BrandDTOS>> = grandList

    fun getGrandListNull(): MutableLiveData<Boolean> = grandListNull

    fun getLetterList(): MutableLiveData<List<String>> = letterList

    /**
     * 根据品牌分类获取品牌
     */
    fun getGrandGroup(hashMap: HashMap<String, Any>) {
        launch({
            val responseData = repo.getGrandList(hashMap).responseData()
            val brandList: ArrayList<BrandDTOS> = arrayListOf()
            val letterList: ArrayList<String> = arrayListOf()
            if (!responseData.isNullOrEmpty()) {
                responseData.forEach {
                    if (!it.brandDTOS.isNullOrEmpty()) {
                        // Index 0 of each group marks the group's start. For example, groups
                        // A=[a1,a2] and B=[b1] give brandList [a1 (first), a2, b1 (first)] and
                        // letters [A, B].
                        for (i in 0 until it.brandDTOS.size) {
                            val brand = it.brandDTOS[i]
                            if (i == 0) {
                                brand.isFirst = true
                                // A null firstLetter adds an empty string, so there is still one
                                // letter per group that has brands.
                                letterList.add(brand.firstLetter?:"")
                            }
                            brandList.add(brand)
                        }
                    }
                }
                if (brandList.isNotEmpty()) {
                    grandList.value = brandList
                    this@CategorySortViewModel.letterList.value = letterList
                } else {
                    grandListNull.value = true
                }
            } else {
                grandListNull.value = true
            }

        }, {
            showError.value = true
        })
    }


    /**
     * 根据分类id获取活动和banner
     */
    fun getActivityByCategoryId(hashMap: HashMap<String, Any>) {
        launch({
            val activityList = repo.getActivityByCategoryId(hashMap).responseData()
            // Runs only after the activity call returns; if that call throws, no banner request is
            // made.
            val bannerList = repo.queryBannerByCategoryId(hashMap).responseData()
            // Both lists must be non-null and empty to count as an error; a null list falls to the
            // else branch and is posted as null.
            if (activityList!=null&&activityList.isEmpty()&&bannerList!=null&&bannerList.isEmpty()) {
                showError.value = true
            } else {
                activityListResult.value = activityList
                bannerListResult.value = bannerList
            }
        }, {
            showError.value = true
        })
    }

    fun queryBannerByCategoryId(hashMap: HashMap<String, Any>) {
        launch({

        }, {
            showError.value = true
        })
    }
}
