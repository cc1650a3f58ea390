/*
 * Gives DynamicVM a factory that returns a new MomentRepo on every call.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.moment.repository.MomentRepo

fun DynamicVM.createMomentRepo(): MomentRepo {
    return MomentRepo()
}
