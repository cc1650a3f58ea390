package com.mq.kiddo.mall.ui.goods.activity

import android.content.Intent
import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java)
            .putExtra("goodsId", "g2").putExtra("goodsName", "Sunny Farm Apple Puffs").putExtra("enterPath", "").putExtra("pageFrom", "")
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, intent).setup().get()
        Jobs.await("the detail") { detail.mGoodsDetail != null }
        detail.findViewById<View>(R.id.layout_kefu).performClick()
        assertTrue(ShadowLog.getLogsForTag("Unicorn").any { it.msg.endsWith("Sunny Farm Apple Puffs") })
    }
}
