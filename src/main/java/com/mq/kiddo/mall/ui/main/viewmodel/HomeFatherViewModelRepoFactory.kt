/*
 * Provides a lambda that creates a new HomeRepo on every call.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.main.repository.HomeRepo

val repoFactory: () -> HomeRepo = {
    HomeRepo()
}
