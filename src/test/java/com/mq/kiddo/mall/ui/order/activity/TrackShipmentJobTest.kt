/*
 * Sets up a paid order through server calls, ships it, and then walks the screens a buyer would:
 * the orders list, the parcels of that order and the tracking of one parcel. Robolectric records
 * started activities but does not launch them. Each next screen is therefore built from the intent
 * that Account.started reads off the screen before it. The parcel's number is read on the list and
 * compared on the tracking screen.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.mq.kiddo.mall.rowTexts
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.OrderJobs

/** An order of two items ships in two parcels (查看物流 on the order under 待收货); a tap on a parcel opens its tracking, with the times as the screen prints them. */
@RunWith(RobolectricTestRunner::class)
class TrackShipmentJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun parcelsOfAShippedOrderAndTheirTracking() {
        Jobs.signIn()
        // Two item lines (item 1001 once, item 1005 twice) go into one paid order; they are what
        // the parcels screen later shows split into two parcels.
        val orderId = ServerCalls.paid("""{"itemList":[{"itemId":"1001","skuId":"10011","amount":1},{"itemId":"1005","skuId":"10052","amount":2}],
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","cityName":"Hangzhou","detail":"1 Lake Road"}}""")
        // Shipping the order makes it appear under the receiving tab that the orders list opens
        // on.
        Jobs.server.ship(orderId)

        val orders = OrderJobs.myOrders(R.id.tv_receiving)
        tap(OrderJobs.row(orders, orderId).findViewById(R.id.tv_logistics))
        val parcels = Robolectric.buildActivity(MultipleLogisticsPackageActivity::class.java, Account.started(orders, MultipleLogisticsPackageActivity::class.java)).setup().get()
        val count = parcels.findViewById<TextView>(R.id.tv_package_num)
        Jobs.await("the parcels") { count.text.isNotEmpty() }
        assertEquals("已为您拆分成 2 个包裹发出", count.text.toString())
        val list = parcels.findViewById<RecyclerView>(R.id.recycler_package)
        Jobs.await("the parcel rows") { list.childCount == 2 }
        // The second parcel's number is read before its row is tapped, so the tracking screen can
        // be checked against it.
        val track = list.getChildAt(1).findViewById<TextView>(R.id.tv_package_number).text.toString()
        tap(list.getChildAt(1))
        val tracking = Robolectric.buildActivity(LogisticsActivity::class.java, Account.started(parcels, LogisticsActivity::class.java)).setup().get()
        val number = tracking.findViewById<TextView>(R.id.tv_track_number)
        Jobs.await("the tracking") { number.text.isNotEmpty() }
        assertEquals(track, number.text.toString())
        assertEquals("SF Express", tracking.findViewById<TextView>(R.id.tv_logistics_name).text.toString())
        val traces = tracking.findViewById<RecyclerView>(R.id.rv_logistics)
        // The tracking holds two trace entries.
        assertEquals(2, traces.adapter!!.itemCount)
        // Across those rows, exactly one accept time is non-empty, and it must print as
        // year-month-day hours:minutes:seconds.
        assertTrue(rowTexts(traces, R.id.tv_accept_time).filter { it.isNotEmpty() }.single().matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
    }
}
