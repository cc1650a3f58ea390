/*
 * Checks that clickWithTrigger ignores a second click that arrives within its delay.
 */
package com.mq.kiddo.mall.utils

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewExtTest {
    @Test
    fun clickWithTriggerDropsARepeatWithinTheDelay() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        // A delay of 60 000 ms is far longer than the gap between the two performClick calls
        // below, so the second click falls inside it.
        view.clickWithTrigger(60_000) { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
    }
}
