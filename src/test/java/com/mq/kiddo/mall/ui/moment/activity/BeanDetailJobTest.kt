/*
 * Signs in, launches the main screen, taps the points entry and builds the points detail screen
 * from the intent that tap started. It then waits for the balance and an income row together, and
 * checks that the 积分明细 title inside the toolbar was laid out with a height.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** 积分明细 on the mine tab shows my points balance above the income and spending history. */
@RunWith(RobolectricTestRunner::class)
class BeanDetailJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun showsBalanceAndHistory() {
        Jobs.signIn()
        val main = Jobs.launch(5)
        tap(main.findViewById(R.id.tv_moment_jifen))
        // Robolectric doesn't open a started activity by itself, so the screen is built from the
        // intent that the tap left behind.
        val screen = Robolectric.buildActivity(BeanDetailActivity::class.java, Account.started(main, BeanDetailActivity::class.java)).setup().get()
        // Both texts come from server answers that land later, so they are awaited rather than
        // asserted.
        Jobs.await("the balance and the income rows") { screen.shows("积分 120") && screen.shows("Order reward") }
        assertTrue(shownText(screen.findViewById(R.id.toolbar), "积分明细")!!.height > 0) // the title bar
    }
}
