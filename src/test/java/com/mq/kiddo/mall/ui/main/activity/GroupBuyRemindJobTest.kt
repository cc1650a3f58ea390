package com.mq.kiddo.mall.ui.main.activity

import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.texts
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Job 12: a campaign page's group-buy section lists a coming group-buy's goods; its bell sets a reminder the server keeps, a second tap cancels it. */
@RunWith(RobolectricTestRunner::class)
class GroupBuyRemindJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun setsAndCancelsAGroupBuyReminder() {
        Jobs.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), DynamicActivity::class.java).putExtra("params", "3003")
        val root = Robolectric.buildActivity(DynamicActivity::class.java, intent).setup().get().window.decorView
        val bell = { root.findViewById<View>(R.id.btn_sec_kill_item) }
        Jobs.await("the coming group-buy's goods") { "Sunny Farm Rice Rusks" in texts(root) && bell()?.isShown == true }

        bell().performClick()
        Jobs.await("the reminder set") { ShadowToast.getTextOfLatestToast() == "开团前5分钟会提醒你哦，可在消息中心中查看" }
        Jobs.await("the server to hold it") { reminded() }

        bell().performClick()
        Jobs.await("the reminder cancelled") { ShadowToast.getTextOfLatestToast() == "提醒已取消，你可能会抢不到哦" }
        Jobs.await("the server to drop it") { !reminded() }
    }

    private fun reminded() =
        (ServerCalls.post("grouponTemplate/queryItem", """{"id":"7003"}""").getAsJsonArray("data")[0] as JsonObject)["isRemind"].asBoolean
}
