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
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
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

    /** The order screen for [spec] of the goods on [detail], as a buyer gets there: [button] (立即购买, 我要开团 ...) opens the SKU sheet, the spec is picked and confirmed. */
    fun orderScreen(detail: GoodsDetailActivity, button: Int, spec: String): PlaceOrderActivity {
        Jobs.settle() // the detail's own answers (the buyer's member grade among them) are in
        detail.findViewById<View>(button).performClick()
        Jobs.await("the SKU sheet") { detail.supportFragmentManager.fragments.any { it is SkuDialog && it.view != null } }
        val sheet = detail.supportFragmentManager.fragments.first { it is SkuDialog }.requireView()
        Jobs.await("the specs") { shownText(sheet, spec) != null }
        shownText(sheet, spec)!!.performClick()
        sheet.findViewById<View>(R.id.btn_submit).performClick()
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

    /** Chooses the balance at the cashier, taps pay and types [password] into the password box. */
    fun payWithBalance(cashier: WXPayEntryActivity, password: String) {
        cashier.findViewById<View>(R.id.cl_balance_pay).performClick()
        cashier.findViewById<View>(R.id.btn_pay).performClick()
        Jobs.await("the password box") { cashier.supportFragmentManager.findFragmentByTag("PAYMENT") != null }
        val box = (cashier.supportFragmentManager.findFragmentByTag("PAYMENT") as DialogFragment).dialog!!.findViewById<VerificationCodeInputView>(R.id.v_verify)
        (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<EditText>().first().setText(password)
    }
}
