package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.network.BaseRepo

/**
 * Each call builds a new BaseRepo, so no instance is shared between callers.
 */
object BaseRepoProvider : () -> BaseRepo {
    override fun invoke(): BaseRepo {
        return BaseRepo()
    }
}
