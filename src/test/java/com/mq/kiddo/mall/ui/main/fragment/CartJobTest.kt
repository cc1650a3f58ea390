package com.mq.kiddo.mall.ui.main.fragment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.bean.CartItem
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.openDetail
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A member picks a size on the SKU sheet, which shows the member price, and adds it to the cart; the cart row shows
 * that price, the quantity goes up, the item checks out at the cart's price, then it is removed.
 */
@RunWith(RobolectricTestRunner::class)
class CartJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    private val milk = "Sunny Farm Formula Stage 1"

    @Test
    fun aMembersSheetPriceIsTheCartsAndItChecksOutAndGoes() {
        Jobs.signIn() // Lily, a member (grade 1)
        val detail = openDetail("1001", milk)
        Jobs.await("the product") { detail.mGoodsDetail != null }
        Jobs.settle()
        tap(detail.findViewById(R.id.tv_add_cart))
        val sheet = dialogOf(detail, "SKU").window!!.decorView
        Jobs.await("the sizes") { shownText(sheet, "800g") != null }
        tap(shownText(sheet, "800g")!!)
        val price = sheet.findViewById<TextView>(R.id.tv_discount_price)
        Jobs.await("the member's price on the sheet") { price.isShown && price.text.toString() == "会员价￥220" }
        tap(sheet.findViewById(R.id.btn_submit))
        Jobs.settle()

        tap(detail.findViewById(R.id.iv_to_home)) // home from the detail (the app is already open), then the cart tab
        val main = Robolectric.buildActivity(com.mq.kiddo.mall.ui.main.MainActivity::class.java, Account.started(detail, com.mq.kiddo.mall.ui.main.MainActivity::class.java)).setup().get()
        Jobs.tab(main, R.id.ll_cart)
        val list = main.findViewById<RecyclerView>(R.id.rv_shopping_cart)
        awaitShown(list, "the formula in the cart") { milk in it }
        assertEquals("￥220.00", rowShowing(list, milk).findViewById<TextView>(R.id.tv_cart_price).text.toString()) // what the sheet showed
        assertEquals("800g", rowShowing(list, milk).findViewById<TextView>(R.id.tv_cart_spec).text.toString())
        tap(rowShowing(list, milk).findViewById(R.id.iv_plus))
        Jobs.await("two tins shown") { milk in texts(list) && rowShowing(list, milk).findViewById<TextView>(R.id.tv_cart_amount).text.toString() == "2" }
        Jobs.settle() // the cart screens reload on the change; those answers must not land after the next step

        tap(rowShowing(list, milk).findViewById(R.id.tv_cart_selector))
        tap(main.findViewById(R.id.bt_todo))
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(main, PlaceOrderActivity::class.java)).setup().get()
        Jobs.await("the order priced as the cart") { order.findViewById<TextView>(R.id.tv_calculate).text.toString() == "￥440.00" }

        tap(main.findViewById(R.id.tv_manage))
        tap(rowShowing(list, milk).findViewById(R.id.tv_cart_selector))
        tap(main.findViewById(R.id.bt_todo))
        val sub = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is CartSubFragment }
        Jobs.await("the delete confirmation") { sub.childFragmentManager.fragments.any { it.view != null } }
        tap(sub.childFragmentManager.fragments.first().requireView().findViewById(R.id.tv_ok))
        awaitShown(list, "the formula gone from the list") { milk !in it }
    }

    @Test
    fun aLineWhoseGoodsCameWithoutSkusCannotBeChecked() {
        val line = Gson().fromJson("{itemDTO:{id:'1003',itemName:'Bricko Starter Blocks',status:'5',skuDTOS:[]}}", CartItem::class.java)
        assertFalse(line.isEnableCart())
    }
}
