/*
 * Fetches a moments page on Dispatchers.IO, then on code 200 either loads goods for each moment or
 * requests a banner, and publishes the list to momentsResult; any other code publishes null and
 * shows the message as a toast.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.utils.ToastUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun MomentViewModel.getMoments(
    scope: CoroutineScope,
    needGood: Boolean,
    body: MomentRequestBody,
    needShowBanner: Boolean
) {

    val momentsPage = withContext(Dispatchers.IO) {
        getMomentsApiPageCall(this, this@getMoments, body)
    }

    when (momentsPage.code) {
        200 -> {
            if (momentsPage.data != null) {
                if (momentsPage.data!!.size > 0) {
                    if (needGood) {
                        momentsPage.data!!
                            .map {
                                // One coroutine is launched in the caller's scope per moment;
                                // joinAll delays publishing until each getUserFavorItems call
                                // returns.
                                scope.launch {
                                    getUserFavorItems(it, this@getMoments)
                                }
                            }
                            .joinAll()
                    } else {
                        // This is only reached when needGood is false. For example, page 1 of
                        // mediumIndex with needShowBanner true requests a banner, while page 2
                        // does not.
                        if (body.currentPage == 1 && body.pageSource == "mediumIndex" && needShowBanner) {
                            getBanner(MomentGetMomentsBannerCallback(momentsPage))
                        }
                    }
                }
            }
            // This runs for any 200 response, so a null or empty list is published too.
            momentsResult.value = momentsPage.data
        }
        else -> {
            momentsResult.value = null
            ToastUtil.showShortToast(momentsPage.message)
        }
    }
}
