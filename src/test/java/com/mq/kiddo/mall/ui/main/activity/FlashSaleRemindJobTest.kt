package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.texts
import android.content.Intent
import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.shownText
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 12: a campaign page's flash-sale section lists the coming session's goods; "开售提醒" sets a reminder the server keeps. */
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
        val root = open()
        Jobs.await("the coming session's goods") { "开售提醒" in texts(root) && "Sunny Farm Formula Stage 1" in texts(root) }
        shownText(root, "开售提醒")!!.performClick()
        val again = open()
        Jobs.await("the reminder read back from the server") { "取消提醒" in texts(again) }
    }

    private fun open(): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), DynamicActivity::class.java).putExtra("params", "3002")
        return Robolectric.buildActivity(DynamicActivity::class.java, intent).setup().get().window.decorView
    }
}

