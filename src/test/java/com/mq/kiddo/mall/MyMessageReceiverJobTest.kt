/*
 * Checks that opening a push notification whose payload holds type 1, subType 3 and a jumpParam
 * starts the logistics screen, with the jumpParam passed on as the track number. The test calls
 * the receiver directly with the Robolectric application and posts no notification itself.
 */
package com.mq.kiddo.mall

import com.mq.kiddo.mall.ui.order.activity.LogisticsActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tapping a push notification opens the screen its type/subType/jumpParam name. */
@RunWith(RobolectricTestRunner::class)
class MyMessageReceiverJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun logisticsNotificationOpensTheParcel() {
        val app = RuntimeEnvironment.getApplication()
        MyMessageReceiver().onNotificationOpened(app, "Shipped", "Your parcel is on its way",
            """{"type":"1","subType":"3","jumpParam":"SF123"}""")
        // nextStartedActivity takes the next intent started on the application that has not been
        // read yet. If it is null, the next line fails with a NullPointerException rather than an
        // assertion.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LogisticsActivity::class.java.name, next.component!!.className)
        assertEquals("SF123", next.getStringExtra("trackNumber"))
    }
}
