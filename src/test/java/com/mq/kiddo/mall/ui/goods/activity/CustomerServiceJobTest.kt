/*
 * Checks two routes into the service SDK's ServiceMessageActivity, each after Jobs.signIn against
 * the server from Jobs.start. From a product, openDetail reaches the goods detail through search,
 * the service layout is tapped, and the chat is built from the intent the detail started; its
 * title and texts are then read. From Mine, fromMine opens the help WebViewActivity, whose
 * customer container starts the chat with a generic title instead of a product name.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.goods.openDetail
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.groupon.fromMine
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * "customer service" on a product hands the user to the service SDK's chat screen, titled with the product (the stand-in says the service is not available);
 * Mine's 帮助与客服 opens the help page, whose service bar opens the same chat.
 */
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
        // The tap waits for the loaded goods, whose name the chat screen must carry as its title.
        Jobs.await("the detail") { detail.mGoodsDetail != null }
        tap(detail.findViewById(R.id.layout_kefu))
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(ServiceMessageActivity::class.java.name, chat.component!!.className)
        val screen = Robolectric.buildActivity(ServiceMessageActivity::class.java, chat).setup().get()
        assertEquals("Sunny Farm Apple Puffs", screen.title)
        assertTrue(texts(screen.window.decorView).contains("客服暂不可用"))
    }

    @Test
    fun helpFromMineOpensTheChat() {
        Jobs.signIn()
        val help = fromMine(R.id.tv_custom_service, WebViewActivity::class.java)
        tap(help.findViewById(R.id.container_customer))
        val screen = Robolectric.buildActivity(ServiceMessageActivity::class.java, Account.started(help, ServiceMessageActivity::class.java)).setup().get()
        assertEquals("在线客服", screen.title)
    }
}
