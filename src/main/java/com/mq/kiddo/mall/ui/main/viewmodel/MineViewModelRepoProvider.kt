/*
 * Acts as a () -> MineRepo factory, and every call creates a fresh MineRepo.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.mine.repository.MineRepo

internal object MineViewModelRepoProvider : () -> MineRepo {
    override fun invoke(): MineRepo {
        return MineRepo()
    }
}
