package com.mq.kiddo.mall.ui.order.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.repository.OrderUser
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 29: add a real-name order user, see it listed, pick it for the order. */
@RunWith(RobolectricTestRunner::class)
class OrderUserJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun addAnOrderUserAndPickIt() {
        Jobs.signIn()
        val list = Robolectric.buildActivity(OrderUserActivity::class.java).setup().get()
        list.findViewById<View>(R.id.btn_add_user).performClick()
        val add = Robolectric.buildActivity(AddOrderUserActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("张三")
        add.findViewById<EditText>(R.id.et_id).setText("11010519491231002X")
        add.findViewById<View>(R.id.btn_save).performClick()
        Jobs.await("the order user to be saved") { add.isFinishing }

        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        val row = { (0 until rows.childCount).map { rows.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_order_user_name)?.text?.toString() == "张三" } }
        Jobs.await("the list to show the new order user") { row() != null }
        assertEquals("11010519491231002X", row()!!.findViewById<TextView>(R.id.tv_order_user_idcard).text.toString())
        row()!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals("张三", shadowOf(list).resultIntent.getParcelableExtra<OrderUser>("data")!!.realName)
    }
}
