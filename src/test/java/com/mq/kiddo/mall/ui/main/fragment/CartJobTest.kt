package com.mq.kiddo.mall.ui.main.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.ui.goods.activity.CartActivity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 19: the cart shows what was added; the quantity goes up, the item checks out at the cart's price, then it is removed. */
@RunWith(RobolectricTestRunner::class)
class CartJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun cartChangesQuantityChecksOutAndRemoves() {
        Jobs.signIn()
        Setting.userInfo = Setting.userInfo.apply { gradeCode = "1" } // the member grade the app keeps once the profile loads
        ServerCalls.post("shoppingCart/addItemToCart", """{"itemId":"1002","skuId":"10021","quantity":1}""")
        val cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        val list = cart.findViewById<RecyclerView>(R.id.rv_shopping_cart)
        Jobs.await("the puffs in the cart") { row(list) != null }

        row(list)!!.findViewById<View>(R.id.iv_plus).performClick()
        Jobs.await("two bags on the server") { ServerCalls.post("shoppingCart/queryCartItem", "{}").toString().contains("\"cartItemNum\":2") }
        Jobs.await("two bags shown") { row(list)?.findViewById<TextView>(R.id.tv_cart_amount)?.text.toString() == "2" }
        assertEquals("￥17.90", row(list)!!.findViewById<TextView>(R.id.tv_cart_price).text.toString()) // a member's price
        Jobs.settle() // the cart screens reload on the change; those answers must not land after the removal

        row(list)!!.findViewById<View>(R.id.tv_cart_selector).performClick()
        cart.findViewById<View>(R.id.bt_todo).performClick()
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(cart, PlaceOrderActivity::class.java)).setup().get()
        Jobs.await("the order priced as the cart") { order.findViewById<TextView>(R.id.tv_calculate).text.toString() == "￥35.80" }

        cart.findViewById<View>(R.id.tv_manage).performClick()
        row(list)!!.findViewById<View>(R.id.tv_cart_selector).performClick()
        cart.findViewById<View>(R.id.bt_todo).performClick()
        val sub = cart.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is CartSubFragment }
        Jobs.await("the delete confirmation") { sub.childFragmentManager.fragments.any { it.view != null } }
        sub.childFragmentManager.fragments.first().requireView().findViewById<View>(R.id.tv_ok).performClick()
        Jobs.await("the puffs gone from the server") { !ServerCalls.post("shoppingCart/queryCartItem", "{}").toString().contains("\"10021\"") }
        Jobs.await("the puffs gone from the list") { row(list) == null }
    }

    private fun row(list: RecyclerView): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.tv_cart_title)?.text.toString() == "Sunny Farm Apple Puffs" }
}
