/*
 * Flattens grouped brand data from OldCategoryRepo into one list for display, flags the first
 * brand of each group and collects one index letter per non-empty group. getGrandGroup fetches,
 * builds both lists locally, then publishes grandList before letterList.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS
import com.mq.kiddo.mall.ui.main.repository.GrandBean
import com.mq.kiddo.mall.ui.main.repository.OldCategoryRepo

class AllBrandViewModel : BaseViewModel() {

    private val repo: OldCategoryRepo by lazy { OldCategoryRepo() }

    val grandList: MutableLiveData<List<BrandDTOS>> = MutableLiveData()
    val letterList: MutableLiveData<List<String>> = MutableLiveData()

    fun getGrandGroup() {
        launch {
            // A null response gives empty grandList and letterList.
            val oldData: List<GrandBean>? = repo.getGrandList().responseData()
            val newData: MutableList<BrandDTOS> = ArrayList()
            val letters: MutableList<String> = ArrayList()
            // Groups with null or empty brandDTOS are skipped and add no letter; e.g. groups
            // A:[a1,a2], B:[], C:[c1] give [a1,a2,c1] with a1 and c1 flagged, letters [A,C].
            oldData?.forEach { item ->
                item.brandDTOS?.takeIf { it.isNotEmpty() }?.let { list ->
                    for (i in list.indices) {
                        val category: BrandDTOS = list[i]
                        // The first brand of each group marks the group start and supplies its index letter
                        if (i == 0) {
                            category.isFirst = true
                            letters.add(category.firstLetter)
                        }
                        newData.add(category)
                    }
                }
            }
            // Each call replaces both lists wholesale.
            grandList.value = newData
            letterList.value = letters
        }
    }
}
