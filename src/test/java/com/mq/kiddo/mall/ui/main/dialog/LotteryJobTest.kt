package com.mq.kiddo.mall.ui.main.dialog

import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 52: a user the server lets play gets the lottery wheel pop-up on home; its button opens the wheel's H5 page with the session. */
@RunWith(RobolectricTestRunner::class)
class LotteryJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun homeOffersTheWheelAndOpensIt() {
        Setting.token = Jobs.server.token("13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentByTag("home")!!
        Jobs.await("the lottery pop-up") { home.childFragmentManager.findFragmentByTag("TURN_TABLE") != null }
        val wheel = home.childFragmentManager.findFragmentByTag("TURN_TABLE") as TurnTableDialog
        wheel.dialog!!.findViewById<View>(R.id.iv_to_turn_table).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("url")!!, next.getStringExtra("url")!!.contains("turnTable?type=1&token=${Setting.token}"))
    }
}
