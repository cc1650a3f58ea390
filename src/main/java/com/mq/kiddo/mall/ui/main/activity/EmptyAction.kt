/*
 * A singleton no-argument callback that does nothing when invoked.
 */
package com.mq.kiddo.mall.ui.main.activity

object EmptyAction : Function0<Unit> {
    override fun invoke() {

    }
}
