package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.goods.openDetail
import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Job 23: "customer service" on a product hands the user to the service SDK's chat, titled with the product. */
@RunWith(RobolectricTestRunner::class)
class CustomerServiceJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun serviceButtonOpensTheChatForTheProduct() {
        Jobs.signIn()
        val detail = openDetail("1002", "Sunny Farm Apple Puffs")
        Jobs.await("the detail") { detail.mGoodsDetail != null }
        detail.findViewById<View>(R.id.layout_kefu).performClick()
        assertTrue(ShadowLog.getLogsForTag("Unicorn").any { it.msg.endsWith("Sunny Farm Apple Puffs") })
    }
}
