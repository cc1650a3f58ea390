package com.mq.kiddo.mall.ui.main.viewmodel

/**
 * Does nothing with the exception, so calling it has no effect.
 */
suspend fun DynamicVM.handleGetGoodsDetailError(it : Exception){
    // Errors are ignored.
}
