package com.mq.kiddo.mall.ui.order

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import com.wynsbin.vciv.VerificationCodeInputView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.tap
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.mine.repository.AddAddressRequest
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric

/** What the order job tests share: the seed item to buy, the signed-in user's address, an unpaid order. */
object OrderJobs {
    const val ITEM = "5001"
    const val SKU = "5011"

    /** What a goods page hands the order screen: one of the item. */
    fun goods() = GoodsCommitBody().apply {
        itemList = listOf(GoodsCommitBody.ItemListBean().apply { itemId = ITEM; skuId = SKU; amount = 1 })
    }

    /** Gives the signed-in user a default delivery address (through the app's API). */
    fun address() = runBlocking {
        RetrofitHelper.userApi.addUserAddress(AddAddressRequest().apply {
            isDefault = 1; receiverName = "李丽"; receiverPhone = "13800000001"
            provinceName = "Beijing"; cityName = "Beijing City"; areaName = "Chaoyang"; detail = "1 Park Road"
        }).responseData()
    }

    /** Takes the seed's "10 off 99" coupon for the signed-in user, unless it was taken already. */
    fun coupon() = runBlocking { runCatching { RetrofitHelper.GOODS_API.receiveCoupon(mapOf("templateId" to "c1")).responseData() } }

    /** The order screen for [amount] of [spec] (null: the only one, picked already) of the goods on [detail], as a buyer gets there: [button] (立即购买, 我要开团 ...) opens the SKU sheet, the spec is picked, the amount raised with +, and confirmed. */
    fun orderScreen(detail: GoodsDetailActivity, button: Int, spec: String?, amount: Int = 1): PlaceOrderActivity {
        Jobs.await("the goods") { detail.mGoodsDetail != null }
        Jobs.settle() // the detail's own answers (the buyer's member grade among them) are in
        Jobs.await("the detail's buy button") { detail.findViewById<android.view.View>(button).isShown }
        tap(detail.findViewById(button))
        Jobs.await("the SKU sheet") { detail.supportFragmentManager.fragments.any { it is SkuDialog && it.view != null } }
        val sheet = detail.supportFragmentManager.fragments.first { it is SkuDialog }.requireView()
        if (spec != null) {
            Jobs.await("the specs") { shownText(sheet, spec) != null }
            tap(shownText(sheet, spec)!!)
        }
        repeat(amount - 1) { tap(sheet.findViewById(R.id.iv_plus)) }
        tap(sheet.findViewById(R.id.btn_submit))
        return Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(detail, PlaceOrderActivity::class.java)).setup().get()
    }

    /** Commits an unpaid order for one of the item, as the order screen does; answers its id. */
    fun unpaidOrder(): String = runBlocking {
        val body = CommitOrderBody()
        body.deliveryInfo = CommitOrderBody.DeliveryInfoBean().apply { receiverName = "李丽"; receiverPhone = "13800000001"; detail = "1 Park Road" }
        body.itemList = listOf(CommitOrderBody.ItemListBean().apply { itemId = ITEM; skuId = SKU; amount = "1" })
        RetrofitHelper.orderApi.commitOrder(body).responseData()!!.virtualOrderId!!
    }

    fun paidOrder(): String = ServerCalls.paidOrder(ITEM, SKU)

    fun order(orderId: String): OrderDetail = runBlocking {
        RetrofitHelper.orderApi.getOrderById(hashMapOf<String, Any>("orderId" to orderId)).responseData()!!
    }

    /** My orders as the buyer opens them: the Mine tab of [main] (the app launched once per test), then its entry [entry] (R.id.tv_all_order 全部订单, tv_no_pay, tv_delivering, tv_receiving, tv_finished). */
    fun myOrders(entry: Int, main: MainActivity = Jobs.launch(5)): MyOrderActivity {
        Jobs.await("the Mine tab") { main.findViewById<View>(entry)?.isShown == true }
        tap(main.findViewById(entry))
        return Robolectric.buildActivity(MyOrderActivity::class.java, Account.started(main, MyOrderActivity::class.java)).setup().get()
    }

    /** The order number of order [orderId] as it shows on screen in the tab shown in [orders], if listed there. */
    fun listed(orders: MyOrderActivity, orderId: String): View? = orders.supportFragmentManager.fragments
        .mapNotNull { f -> f.view?.let { shownText(it, "订单编号：$orderId") } }.firstOrNull { it.getGlobalVisibleRect(android.graphics.Rect()) }

    /** The row of order [orderId] on the tab shown in [orders], once listed. */
    fun row(orders: MyOrderActivity, orderId: String): View {
        Jobs.await("order $orderId listed") { listed(orders, orderId) != null }
        var row: View = listed(orders, orderId)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** The detail of order [orderId], as the buyer opens it: Mine, the entry [entry] of [myOrders], the order's row. */
    fun detail(entry: Int, orderId: String, main: MainActivity = Jobs.launch(5)): OrderDetailActivity {
        val orders = myOrders(entry, main)
        tap(row(orders, orderId))
        return Robolectric.buildActivity(OrderDetailActivity::class.java, Account.started(orders, OrderDetailActivity::class.java)).setup().get()
    }

    /** The cashier for unpaid order [orderId], as the buyer opens it: Mine, 待付款, the order's 去支付. */
    fun cashier(orderId: String): WXPayEntryActivity {
        val orders = myOrders(R.id.tv_no_pay)
        tap(row(orders, orderId).findViewById(R.id.tv_pay))
        return Robolectric.buildActivity(WXPayEntryActivity::class.java, Account.started(orders, WXPayEntryActivity::class.java)).setup().get()
    }

    /** Chooses the balance at the cashier, taps pay and types [password] into the password box. */
    fun payWithBalance(cashier: WXPayEntryActivity, password: String) {
        tap(cashier.findViewById(R.id.cl_balance_pay))
        tap(cashier.findViewById(R.id.btn_pay))
        Jobs.await("the password box") { cashier.supportFragmentManager.findFragmentByTag("PAYMENT") != null }
        val box = (cashier.supportFragmentManager.findFragmentByTag("PAYMENT") as DialogFragment).dialog!!.findViewById<VerificationCodeInputView>(R.id.v_verify)
        (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<EditText>().first().setText(password)
    }
}
