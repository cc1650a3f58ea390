/*
 * Checks two order rules without a server: how AssistDialog.formatAmount turns an amount in
 * hundredths into a money string, and how OrderChangedBus delivers a posted order id to listeners
 * tied to activities. Listeners stop receiving once their activity is destroyed.
 */
package com.mq.kiddo.mall.ui.order

import androidx.activity.ComponentActivity
import com.mq.kiddo.mall.ui.order.dialog.AssistDialog
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderRulesTest {

    @Test
    fun amountsInHundredthsAreShownAsMoney() {
        val dialog = AssistDialog()
        // whole amounts just lose the two zeros, the rest are divided and keep two decimals
        assertEquals("15", dialog.formatAmount("1500").toString())
        assertEquals("12.34", dialog.formatAmount("1234").toString())
        assertEquals("12.50", dialog.formatAmount("1250").toString())
        // Five hundredths traced through: 5 / 100 = 0.05, shown with its leading zero and both
        // decimals.
        assertEquals("0.05", dialog.formatAmount("5").toString())
    }

    @Test
    fun orderChangesReachEveryRegisteredScreenUntilItIsDestroyed() {
        val first = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val second = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val seen = mutableListOf<String>()
        OrderChangedBus.getInstance().register(first.get()) { seen.add("first $it") }
        OrderChangedBus.getInstance().register(second.get()) { seen.add("second $it") }
        OrderChangedBus.getInstance().post(7L)
        // Sorting the seen list means the test does not depend on the order in which the two
        // listeners are called.
        assertEquals(listOf("first 7", "second 7"), seen.sorted())
        // Walking the first activity through pause, stop and destroy reaches the destroyed state
        // that should drop its listener.
        first.pause().stop().destroy()
        // Clearing the list keeps the earlier deliveries of 7 from mixing with what the second
        // post produces.
        seen.clear()
        OrderChangedBus.getInstance().post(8L)
        assertEquals(listOf("second 8"), seen)
    }
}
