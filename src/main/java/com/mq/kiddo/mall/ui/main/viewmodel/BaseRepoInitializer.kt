/*
 * Holds a private lambda that builds a new BaseRepo on each call.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.BaseRepo

private val BaseRepoInitializer = {
    BaseRepo()
}
