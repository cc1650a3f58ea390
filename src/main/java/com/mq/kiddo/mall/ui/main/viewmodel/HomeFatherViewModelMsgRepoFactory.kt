/*
 * Provides a lambda that creates a new MsgCenterRepo on each call.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.message.repository.MsgCenterRepo

val msgRepoFactory: () -> MsgCenterRepo = {
    MsgCenterRepo()
}
