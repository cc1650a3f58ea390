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

/** Job 12: the home's 秒杀 campaign page lists the coming flash-sale session's goods; "开售提醒" sets a reminder the server keeps (the page opened again shows 取消提醒). */
@RunWith(RobolectricTestRunner::class)
class FlashSaleRemindJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun setsAFlashSaleReminder() {
        Jobs.signIn()
        val main = Jobs.launch()
        val root = open(main)
        Jobs.await("the coming session's goods") { "开售提醒" in texts(root) && "Sunny Farm Formula Stage 1" in texts(root) }
        tapText(root, "开售提醒")
        Jobs.await("the button turned") { "取消提醒" in texts(root) }
        val again = open(main)
        Jobs.await("the reminder read back from the server") { "取消提醒" in texts(again) }
    }

    private fun open(main: MainActivity) = openBy(main, "秒杀", DynamicActivity::class.java).window.decorView
}
