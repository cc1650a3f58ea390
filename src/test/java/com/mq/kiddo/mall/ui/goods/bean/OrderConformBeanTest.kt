package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import com.mq.kiddo.mall.ui.order.repository.DiscountDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settled order goes from the goods screen to the order screen through a Parcel. */
@RunWith(RobolectricTestRunner::class)
class OrderConformBeanTest {
    private fun roundTrip(bean: OrderConformBean): OrderConformBean {
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return OrderConformBean.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun anOrderWithWarehousesAndDiscountsArrivesWhole() {
        val sku = CalculateSkusBean("i1", "Cup", "{\"c\":\"red\"}", 1990.0, "s1", "0", 2, null, null, null, null, false)
        val warehouse = WarehouseItemsBean("w1", "East", 800.0, 0.0, listOf(sku), "u1", "Shop")
        val discount = DiscountDTO("off", 500.0, null, "", "d1", "1", null, 10L, 20L)
        val bean = OrderConformBean(800.0, 3980.0, 4280.0, null, 500.0, null, "save", "0", false, null, null,
            listOf(warehouse), null, null, listOf(discount), discount)
        assertEquals(bean, roundTrip(bean))
    }

    @Test
    fun emptyAndMissingListsStayApart() {
        val bean = OrderConformBean(null, null, null, null, null, null, null, null, null, null, null,
            emptyList(), null, null, null, null)
        val back = roundTrip(bean)
        assertEquals(emptyList<WarehouseItemsBean>(), back.warehouseItems)
        assertEquals(null, back.discountDTOList)
    }
}
