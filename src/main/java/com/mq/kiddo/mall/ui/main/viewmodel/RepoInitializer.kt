/*
 * A private singleton function object that builds a fresh HomeRepo on every invoke.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.main.repository.HomeRepo

private object RepoInitializer : () -> HomeRepo {
    override fun invoke(): HomeRepo {
        return HomeRepo()
    }
}
