/*
 * Loads the country area-code groups and flattens them into one list for display. It also collects
 * the initial of each non-empty group's first entry as a letter index. On success the flat list
 * and the letter list are posted together. An empty response, all-empty groups, or the second
 * block of launch instead set the empty flag.
 */
package com.mq.kiddo.mall.ui.login.vm

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.login.repository.CountryAreaCodeDTO

class AreaViewModel : BaseViewModel() {

    //首字母列表
    val letterListResult = MutableLiveData<List<String>?>()

    //国家区号列表
    val areaListResult = MutableLiveData<ArrayList<CountryAreaCodeDTO>?>()

    //国家区号列表为空
    val areaListNullResult = MutableLiveData<Boolean?>(false)


    fun getAreaList(hashMap: HashMap<String, Any>) {
        launch(
            {
                val result = RetrofitHelper.loginService.queryCountryAreaCodes(hashMap)
                val data = result.responseData()
                // 最终结果数据
                val allData = ArrayList<CountryAreaCodeDTO>()
                val firstLetterList = ArrayList<String>()
                // A null or empty response only sets the empty flag and leaves both lists
                // unchanged.
                if (data.isNullOrEmpty()) {
                    areaListNullResult.value = true
                    return@launch
                }

                data.forEach {
                    if (!it.countryAreaCodeDTOS.isNullOrEmpty()) {
                        for (index in it.countryAreaCodeDTOS.indices) {
                            val model = it.countryAreaCodeDTOS[index]
                            // Groups of 2 and 3 entries give 5 rows, with isFirst set on rows 0
                            // and 2 and two letters.
                            if (index == 0) {
                                model.isFirst = true
                                // A missing initial still adds an empty string, so there is one
                                // letter per non-empty group.
                                firstLetterList.add(model.initials ?: "")
                            }
                            allData.add(model)
                        }
                    }
                }

                // 判断是否为空
                if (allData.isNotEmpty()) {
                    areaListResult.value = allData
                    letterListResult.value = firstLetterList
                } else {
                    areaListNullResult.value = true
                }
            },
            {
                // Reports the same empty flag as an empty response.
                areaListNullResult.value = true
            }
        )
    }
}
