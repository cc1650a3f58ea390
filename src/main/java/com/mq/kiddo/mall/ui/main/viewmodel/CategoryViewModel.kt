/*
 * Loads two lists for a category screen through OldCategoryRepo: brands grouped under index
 * letters, flattened for display, and a goods category tree pruned of branches without third-level
 * children. Each request's job is kept in a field so that a failure in one cancels the other,
 * leaving a single error state. Results and the empty and error flags go out through LiveData, and
 * showLoading is raised only on the first call of getGrandGroup.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS
import com.mq.kiddo.mall.ui.main.repository.Category
import com.mq.kiddo.mall.ui.main.repository.GrandBean
import com.mq.kiddo.mall.ui.main.repository.OldCategoryRepo
import kotlinx.coroutines.Job

class CategoryViewModel : BaseViewModel() {
    /**
     * Held so goodsCategory can cancel this request when the category load fails, as
     * categoryLaunch is for the reverse case.
     */
    private var branchLaunch: Job? = null
    private var categoryLaunch: Job? = null
    private val repo by lazy { OldCategoryRepo() }
    val goodsCategory = MutableLiveData<List<Category>>()
    val grandList = MutableLiveData<List<BrandDTOS>>()
    val letterList = MutableLiveData<List<String>>()
    /**
     * Cleared once the first brand load ends, whether it worked or not, so later reloads skip the
     * loading state.
     */
    private var isFirstShow = true
    var showError: MutableLiveData<Boolean> = MutableLiveData(false)
    var showEmpty: MutableLiveData<Boolean> = MutableLiveData(false)

    fun getGrandGroup() {
        branchLaunch = launch(
            {
                if (isFirstShow) {
                    showLoading.value = true
                }
                val grand = repo.getGrandList()
                // Only success together with code 200 counts; any other response is treated like a
                // failure.
                if (grand.success && grand.code == 200) {
                    if (grand.data.isNullOrEmpty()) {
                        showEmpty.value = true
                        showLoading.value = false
                    } else {
                        val grantList = mutableListOf<BrandDTOS>()
                        val letterList = mutableListOf<String>()
                        // Flattens the groups into one list: groups [a1, a2] and [b1] give [a1,
                        // a2, b1], with a1 and b1 flagged isFirst and their firstLetter values
                        // forming letterList, one letter per non-empty group.
                        val l = grand.apiData() as List<GrandBean>
                        l.forEach { grantItem ->
                            if (!grantItem.brandDTOS.isNullOrEmpty()) {
                                val size = grantItem.brandDTOS!!.size
                                for (i in 0 until size) {
                                    val grantItem = grantItem.brandDTOS[i]
                                    // the first brand of each group carries the group's index letter
                                    if (i == 0) {
                                        grantItem.isFirst = true
                                        letterList.add(grantItem.firstLetter)
                                    }
                                    grantList.add(grantItem)
                                }
                            }

                        }
                        this@CategoryViewModel.grandList.value = grantList
                        this@CategoryViewModel.letterList.value = letterList
                        showError.value = false
                        // Can still be true when data was non-empty but every group had no brands.
                        showEmpty.value = grantList.isEmpty()
                        showLoading.value = false
                    }
                    isFirstShow = false
                } else {
                    showError.value = true
                    showLoading.value = false
                    isFirstShow=false
                    // A failed brand load also stops the category request so the screen shows one
                    // error state.
                    cancelJob(categoryLaunch)
                }


            },
            {
                showError.value = true
                cancelJob(categoryLaunch)
                showLoading.value = false
                isFirstShow=false
            }
        )

    }

    fun goodsCategory() {
        categoryLaunch = launch(
            {
                val data = repo.goodsCategory()
                if (data.success && data.code == 200) {
                    val list = data.apiData() as List<Category>
                    var li = list.toMutableList()
                    // drop second-level categories without children
                    for (i_ in li.size - 1 downTo 0) {
                        if (li[i_].subCategories != null && !li[i_].subCategories.isNullOrEmpty()) {
                            for (i in (li[i_].subCategories?.size ?: 0) - 1 downTo 0) {
                                val subCategories = li[i_].subCategories?.get(i)
                                if (subCategories?.subCategories == null || li[i_].subCategories?.get(i)?.subCategories?.isEmpty() == true) {

                                    li[i_].subCategories?.removeAt(i)
                                }

                            }
                        }
                    }
                    // drop first-level categories left without children
                    for (i in li.size - 1 downTo 0) {
                        if (li[i].subCategories.isNullOrEmpty()) {
                            li.removeAt(i)
                        }
                    }
                    goodsCategory.value = li
                    showError.value = false
                } else {
                    showError.value = true
                    // Stops the brand request as well, the same way getGrandGroup stops this one.
                    cancelJob(branchLaunch)
                }
            },
            {
                cancelJob(branchLaunch)
                showError.value = true
            }
        )
    }
}
