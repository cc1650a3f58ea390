/*
 * Navigates when an entry in a clock component is clicked, using that entry's type and params.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.ui.main.bean.ComponentData

class ClockViewClickAction(private val item: ComponentData?, private val fragment: HomeFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // A null item, form data, subData list or entry falls back to empty strings.
        fragment.toNextPage(item?.formData?.subData?.get(position)?.type?: "", item?.formData?.subData?.get(position)?.params?: "")
    }
}
