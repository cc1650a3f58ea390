/*
 * Tests GrouponAdapter by binding it to a real RecyclerView in a bare Robolectric activity, laying
 * the list out and reading each row's views. `entity` builds one group-buy record from JSON with
 * fixed times and ids. Only the status code differs between records, so each test picks which rows
 * it gets by passing status codes. `rows` must run before any view-holder assertion, because
 * holders exist only after the list is attached, idled and laid out. The tests then check the
 * per-status text, the order card fields, and which listener calls the copy and invite taps make.
 */
package com.mq.kiddo.mall.ui.groupon.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.groupon.bean.GrouponItemEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** My group-buys list: the order card, the status line per group state, and the copy/invite actions. */
@RunWith(RobolectricTestRunner::class)
class GrouponAdapterTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own resumed activity and
     * list.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Without a layout manager the RecyclerView lays out no children and `rows` would find no
     * holders.
     */
    private val recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

    // endTime - nowTime is 1 h 1 min; the device clock plays no part.
    private fun entity(status: String): GrouponItemEntity = Gson().fromJson(
        """{"grouponId":"g1",
            "orderDTO":{"orderId":"o1","subOrders":[{"itemId":"i1","itemName":"Milk","skuResources":"","amount":2,
                "skuSpecification":"{\"size\":\"L\"}","extension":{"ACTUALLY_PRICE":1250.0}}]},
            "grouponDTO":{"id":"g1","status":"$status","needNum":3,"joinedNum":1,"endTime":3661000,"nowTime":0}}""",
        GrouponItemEntity::class.java
    )

    /**
     * Binding comes before attaching the list so that the first layout already has the data.
     */
    private fun rows(adapter: GrouponAdapter): List<BaseViewHolder> {
        adapter.bindToRecyclerView(recyclerView)
        activity.setContentView(recyclerView)
        // Runs work the attach posted to the main looper before the list is measured.
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        // The fixed 20000 px height leaves room for every row, so each position gets a holder.
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
        )
        recyclerView.layout(0, 0, 320, 20000)
        // A position that was not laid out yields null, and this cast then throws.
        return (0 until adapter.data.size).map { recyclerView.findViewHolderForLayoutPosition(it) as BaseViewHolder }
    }

    private fun BaseViewHolder.text(id: Int) = getView<TextView>(id).text.toString()

    @Test
    fun statusLineAndInviteFollowTheGroupState() {
        // Destructuring follows list order: status "0" is pending, "1" is done, "2" is closed.
        val (pending, done, closed) = rows(GrouponAdapter(mutableListOf(entity("0"), entity("1"), entity("2"))))

        assertEquals("待成团", pending.text(R.id.tv_groupon_status))
        // needNum 3 minus joinedNum 1 gives 还差2人. endTime 3661000 ms minus nowTime 0 gives
        // 01小时01分. The text is passed as the failure message and checked with startsWith, since
        // more can follow the minutes.
        assertTrue(pending.text(R.id.tv_groupon_info), pending.text(R.id.tv_groupon_info).startsWith("【待成团】还差2人成团，剩01小时01分"))
        assertEquals(View.VISIBLE, pending.getView<View>(R.id.tv_invite).visibility)

        assertEquals("已成团", done.text(R.id.tv_groupon_status))
        assertEquals("【拼团成功】共1人拼团", done.text(R.id.tv_groupon_info))
        assertEquals(View.GONE, done.getView<View>(R.id.tv_invite).visibility)

        assertEquals("已取消", closed.text(R.id.tv_groupon_status))
        assertEquals("【拼团关闭】未满拼团人数，拼团失败", closed.text(R.id.tv_groupon_info))
        // For the closed row the divider's visibility is checked, not the invite button's.
        assertEquals(View.GONE, closed.getView<View>(R.id.view_line).visibility)
    }

    @Test
    fun orderCardShowsFirstSubOrderWithSpecAndPriceInYuan() {
        val row = rows(GrouponAdapter(mutableListOf(entity("1"))))[0]
        assertEquals("订单编号：o1", row.text(R.id.tv_order_number))
        assertEquals("Milk", row.text(R.id.tv_item_name))
        assertEquals("L", row.text(R.id.tv_item_desc))
        // ACTUALLY_PRICE 1250.0 shows as ￥12.50, which is the value divided by 100 with two
        // decimals. The spec line above shows only the value "L" of the JSON {"size":"L"}.
        assertEquals("￥12.50", row.text(R.id.tv_item_price))
        assertEquals("x2", row.text(R.id.tv_item_nums))
    }

    @Test
    fun copyAndInviteHandTheOrderAndGroupToTheListener() {
        val adapter = GrouponAdapter(mutableListOf(entity("0")))
        val calls = mutableListOf<String>()
        // The listener records each call as text, so a single list assertion checks both the order
        // of the calls and their arguments.
        adapter.onTodoClickListener = object : GrouponAdapter.OnTodoClickListener {
            override fun onCopy(orderId: String) { calls.add("copy:$orderId") }
            override fun onShareClick(itemId: String, grouponId: String) { calls.add("share:$itemId:$grouponId") }
        }
        val row = rows(adapter)[0]
        tap(row.getView(R.id.tv_copy))
        tap(row.getView(R.id.tv_invite))
        // o1 comes from orderDTO, i1 from the first sub-order, and g1 from the record, in tap
        // order.
        assertEquals(listOf("copy:o1", "share:i1:g1"), calls)
    }
}
