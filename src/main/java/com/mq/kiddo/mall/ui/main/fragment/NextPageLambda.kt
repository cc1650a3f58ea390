/*
 * Passes a type and params pair to the Context toNextPage extension, using the fragment's context,
 * which must be attached.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.utils.toNextPage

class NextPageLambda(private val fragment: HomeFragment): (String, String) -> Unit{
    override fun invoke(type: String, params: String) {
        fragment.requireContext().toNextPage(type, params)
    }
}
