/*
 * Navigates when an image hot area is clicked. It reads the area's type and `val` from areaData
 * rather than subData.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.ui.main.bean.ComponentData

class ImageHotClickAction(private val item: ComponentData?, private val fragment: HomeFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // A null item, form data, list or area falls back to empty strings.
        fragment.toNextPage(item?.formData?.areaData?.get(position)?.type?: "", item?.formData?.areaData?.get(position)?.`val`?: "")
    }
}
