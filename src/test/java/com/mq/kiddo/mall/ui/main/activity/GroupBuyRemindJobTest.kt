package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.openBy
import com.mq.kiddo.mall.ui.main.tapText
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The home's 拼团 campaign page lists a coming group-buy's goods; its 开团提醒 sets a reminder the server keeps, 取消提醒 cancels it (each read back by opening the page again). */
@RunWith(RobolectricTestRunner::class)
class GroupBuyRemindJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun setsAndCancelsAGroupBuyReminder() {
        Jobs.signIn()
        val main = Jobs.launch()
        val root = open(main)
        Jobs.await("the coming group-buy's goods") { "Sunny Farm Rice Rusks" in texts(root) && "开团提醒" in texts(root) }

        tapText(root, "开团提醒")
        Jobs.await("the reminder set") { ShadowToast.getTextOfLatestToast() == "开团前5分钟会提醒你哦，可在消息中心中查看" }
        val again = open(main)
        Jobs.await("the reminder read back from the server") { "取消提醒" in texts(again) }

        tapText(again, "取消提醒")
        Jobs.await("the reminder cancelled") { ShadowToast.getTextOfLatestToast() == "提醒已取消，你可能会抢不到哦" }
        val third = open(main)
        Jobs.await("the cancel read back from the server") { "开团提醒" in texts(third) }
    }

    private fun open(main: MainActivity) = openBy(main, "拼团", DynamicActivity::class.java).window.decorView
}
