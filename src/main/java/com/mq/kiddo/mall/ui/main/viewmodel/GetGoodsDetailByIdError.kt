package com.mq.kiddo.mall.ui.main.viewmodel

/**
 * e is never read. Nothing is logged, rethrown or shown.
 */
private suspend fun HomeSortViewModel.getGoodsDetailByIdError(e: Exception) {
    // Errors are ignored.
}
