package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.network.BaseRepo

/**
 * Each call builds a new BaseRepo; no instance is shared between callers.
 */
val BaseRepoFactory: () -> BaseRepo = { BaseRepo() }
