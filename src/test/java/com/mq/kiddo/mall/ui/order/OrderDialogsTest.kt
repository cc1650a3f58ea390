/*
 * Tests two order dialogs on a bare FragmentActivity, without a server. When confirmed, the coupon
 * picker hands its listener the id of the picked coupon, or an empty string if none is picked. It
 * also shows its empty state when only the first coupon list is filled. The payment password
 * dialog shows the price it was given. It passes a code to its listener only once six digits are
 * typed, and then clears the box.
 */
package com.mq.kiddo.mall.ui.order

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.bean.InvalidCoupon
import com.mq.kiddo.mall.ui.goods.bean.OrderCouponsListBean
import com.mq.kiddo.mall.ui.order.dialog.OrderCouponsDialog
import com.mq.kiddo.mall.ui.order.dialog.PaymentPwdInputDialog
import android.widget.EditText
import android.widget.TextView
import com.wynsbin.vciv.VerificationCodeInputView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderDialogsTest {

    /**
     * The coupons differ only by id, which is also built into two of the other string arguments.
     */
    private fun coupon(id: String) = InvalidCoupon(id, "C$id", "500", 2L, 1L, "t$id", "0", 1)

    /** Shows the picker with coupon "b" picked, taps the rows given, confirms; returns the id handed on. */
    private fun pick(vararg taps: Int): String {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // "unset" tells a confirm that never reached the listener apart from one that handed on an
        // empty id.
        var chosen = "unset"
        // Only the second list is filled, with a then b, so row 0 is a and row 1 is b. "b" is
        // passed as the coupon already picked.
        val dialog = OrderCouponsDialog.newInstance(OrderCouponsListBean(null, listOf(coupon("a"), coupon("b"))), "b")
            .setListener { chosen = it }
        dialog.show(activity.supportFragmentManager)
        // show commits the fragment without running it at once. Idling the main looper lets the
        // dialog create its view before requireView is called.
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.requireView()
        val rows = root.findViewById<RecyclerView>(R.id.rv_list_order_coupons)
        taps.forEach { tap(rows.getChildAt(it)) }
        tap(root.findViewById(R.id.btn_confirm_order_coupons_dialog))
        return chosen
    }

    @Test
    fun confirmHandsOnThePickedCouponOrNone() {
        // Worked cases: with no taps, b stays picked. Tapping row 0 moves the pick to a. Tapping
        // row 1 (b, already picked), or tapping a twice, leaves nothing picked, and both give "".
        assertEquals("b", pick())
        assertEquals("a", pick(0))
        // tapping the picked coupon again unpicks it
        assertEquals("", pick(1))
        assertEquals("", pick(0, 0))
    }

    @Test
    fun noUsableCouponShowsTheEmptyState() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Only the first list is filled, and the second is empty, so the picker must show its
        // empty-state layout.
        val dialog = OrderCouponsDialog.newInstance(OrderCouponsListBean(listOf(coupon("x")), emptyList()), "")
            .setListener { }
        dialog.show(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.rl_null_coupon_order_dialog).visibility)
    }

    @Test
    fun aCompletedPaymentCodeGoesToTheListenerAndTheBoxesClear() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val codes = mutableListOf<String>()
        val dialog = PaymentPwdInputDialog.newInstance("12.50")
        dialog.setOnPaymentDialogListener { codes.add(it) }
        dialog.show(activity.supportFragmentManager, "pay")
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.dialog!!.findViewById<View>(R.id.v_verify).rootView
        assertEquals("12.50", root.findViewById<TextView>(R.id.tv_price).text.toString())
        val input = root.findViewById<VerificationCodeInputView>(R.id.v_verify)
        // The verification view holds an EditText among its children. Digits are typed into the
        // first one, as a keyboard would.
        val edit = (0 until input.childCount).map { input.getChildAt(it) }.filterIsInstance<EditText>().first()
        edit.setText("12345")
        // Five digits are not a full code, so nothing has reached the listener yet.
        assertEquals(emptyList<String>(), codes)
        edit.setText("123456")
        assertEquals(listOf("123456"), codes)
        // Once the full code is handed on, the box is emptied again.
        assertEquals("", edit.text.toString())
    }
}
