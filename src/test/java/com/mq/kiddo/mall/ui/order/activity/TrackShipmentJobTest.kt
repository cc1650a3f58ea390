package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 34: a shipped order's parcels, and a tap on a parcel opens its tracking. */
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
        val orderId = ServerCalls.paidOrder("1001", "10011")
        val track = Jobs.server.ship(orderId)

        val intent = Intent(RuntimeEnvironment.getApplication(), MultipleLogisticsPackageActivity::class.java).putExtra("orderId", orderId)
        val parcels = Robolectric.buildActivity(MultipleLogisticsPackageActivity::class.java, intent).setup().get()
        val count = parcels.findViewById<TextView>(R.id.tv_package_num)
        Jobs.await("the parcels") { count.text.isNotEmpty() }
        assertEquals("已为您拆分成 1 个包裹发出", count.text.toString())
        val list = parcels.findViewById<RecyclerView>(R.id.recycler_package)
        Jobs.await("the parcel row") { list.childCount > 0 }
        assertEquals(track, list.getChildAt(0).findViewById<TextView>(R.id.tv_package_number).text.toString())
        list.getChildAt(0).performClick()

        val next = shadowOf(parcels).nextStartedActivity
        val tracking = Robolectric.buildActivity(LogisticsActivity::class.java, next).setup().get()
        val number = tracking.findViewById<TextView>(R.id.tv_track_number)
        Jobs.await("the tracking") { number.text.isNotEmpty() }
        assertEquals(track, number.text.toString())
        assertEquals("SF Express", tracking.findViewById<TextView>(R.id.tv_logistics_name).text.toString())
        assertEquals(2, tracking.findViewById<RecyclerView>(R.id.rv_logistics).adapter!!.itemCount)
    }
}
