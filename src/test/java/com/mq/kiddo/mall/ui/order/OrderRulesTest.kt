package com.mq.kiddo.mall.ui.order

import android.os.Parcel
import androidx.activity.ComponentActivity
import com.mq.kiddo.mall.ui.order.dialog.AssistDialog
import com.mq.kiddo.mall.ui.order.repository.Flags
import com.mq.kiddo.mall.ui.order.repository.NewestLogisticsBean
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.wxapi.PayResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        assertEquals("0.05", dialog.formatAmount("5").toString())
    }

    @Test
    fun alipayResultIsReadByKey() {
        val paid = PayResult(mapOf("resultStatus" to "9000", "result" to "r", "memo" to "m"))
        assertEquals("9000", paid.resultStatus)
        assertEquals("m", paid.memo)
        val empty = PayResult(emptyMap())
        assertNull(empty.resultStatus)
        assertNull(empty.result)
    }

    @Test
    fun orderDetailCrossesAParcelWithNullsAndLists() {
        val order = OrderDetail(null, null, 1L, 2L, 4, 3L, "O1", null, "shop", 1, emptyList(),
            NewestLogisticsBean("station", "t", "2", "here", ""), null, 1, "note", "0", "balance", Flags(true))
        order._isShow = 1
        val parcel = Parcel.obtain()
        order.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = OrderDetail.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(order, back)
        assertEquals(emptyList<Any>(), back.subOrders)
        assertNull(back.logisticsInfoList)
        assertNull(back.extension)
        // body properties are not parcelled
        assertNull(back._isShow)
    }

    @Test
    fun orderChangesReachEveryRegisteredScreenUntilItIsDestroyed() {
        val first = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val second = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val seen = mutableListOf<String>()
        OrderChangedBus.getInstance().register(first.get()) { seen.add("first $it") }
        OrderChangedBus.getInstance().register(second.get()) { seen.add("second $it") }
        OrderChangedBus.getInstance().post(7L)
        assertEquals(listOf("first 7", "second 7"), seen.sorted())
        first.pause().stop().destroy()
        seen.clear()
        OrderChangedBus.getInstance().post(8L)
        assertEquals(listOf("second 8"), seen)
    }
}
