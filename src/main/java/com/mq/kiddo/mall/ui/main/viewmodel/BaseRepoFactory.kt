/*
 * Creates a new BaseRepo on each invoke, for use wherever a () -> BaseRepo factory is expected.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.BaseRepo

object BaseRepoFactory : () -> BaseRepo {

    override fun invoke() = BaseRepo()

}
