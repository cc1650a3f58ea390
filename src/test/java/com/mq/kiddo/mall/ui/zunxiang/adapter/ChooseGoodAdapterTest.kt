/*
 * Renders ChooseGoodAdapter rows inside a bare Activity and reads their views through the
 * adapter's view holders. Each row comes from a goods entity that Gson builds out of JSON with a
 * given quantity. The row helper binds the adapter, lays the list out at a fixed size and drains
 * the main looper, so the holders exist before the tests read them. Clicks are recorded by a
 * listener that notes each callback with the item's id.
 */
package com.mq.kiddo.mall.ui.zunxiang.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** The cycle card's goods rows: spec text, quantity, the minus button at zero, and clicks handed to the listener. */
@RunWith(RobolectricTestRunner::class)
class ChooseGoodAdapterTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and list.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

    /**
     * The specification is a JSON string nested inside the JSON; with a quantity of 0 or 2, it
     * drives the minus-button cases.
     */
    private fun good(quantity: Int): MNCartEntity = Gson().fromJson(
        """{"itemId":"i1","itemName":"Milk","quantity":$quantity,
           "skuDTO":{"specification":"{\"size\":\"L\"}","resourceDTOS":[{"path":"http://127.0.0.1/a.png"}],"useInventory":2}}""",
        MNCartEntity::class.java
    )

    private fun row(adapter: ChooseGoodAdapter, position: Int): BaseViewHolder {
        adapter.bindToRecyclerView(recyclerView)
        activity.setContentView(recyclerView)
        // Measuring and laying out at an exact 1000×2000 makes the RecyclerView create its view
        // holders; without it, the position look-up below finds none.
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        )
        recyclerView.layout(0, 0, 1000, 2000)
        // Draining the main looper runs any posted layout or bind work before the holder is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        return recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder
    }

    @Test
    fun rowShowsSpecAndQuantityAndDisablesMinusOnlyAtZero() {
        val adapter = ChooseGoodAdapter(mutableListOf(good(0), good(2)))
        val empty = row(adapter, 0)
        assertEquals("Milk", empty.getView<TextView>(R.id.item_goods_title).text.toString())
        // The specification {"size":"L"} prints as its value with a leading space, " L".
        assertEquals(" L", empty.getView<TextView>(R.id.tv_spec).text.toString())
        assertEquals("0", empty.getView<TextView>(R.id.tv_item_number).text.toString())
        assertFalse(empty.getView<ImageView>(R.id.iv_remove).isEnabled)
        // Row 1 was already laid out by the row call above, so it is read without another layout
        // pass.
        val two = recyclerView.findViewHolderForLayoutPosition(1) as BaseViewHolder
        assertEquals("2", two.getView<TextView>(R.id.tv_item_number).text.toString())
        assertTrue(two.getView<ImageView>(R.id.iv_remove).isEnabled)
    }

    @Test
    fun plusMinusAndDetailClicksGoToTheListenerWithTheRowItem() {
        val item = good(1)
        val adapter = ChooseGoodAdapter(mutableListOf(item))
        val calls = mutableListOf<String>()
        adapter.onMNItemClickListener = object : ChooseGoodAdapter.OnMNItemClickListener {
            override fun onGoGoodDetailClick(bean: MNCartEntity) { calls.add("detail:" + bean.itemId) }
            override fun onItemPlus(bean: MNCartEntity) { calls.add("plus:" + bean.itemId) }
            override fun onItemMinus(bean: MNCartEntity) { calls.add("minus:" + bean.itemId) }
        }
        val holder = row(adapter, 0)
        tap(holder.getView(R.id.iv_add))
        tap(holder.getView(R.id.iv_remove))
        tap(holder.getView(R.id.tv_go_good))
        // The calls arrive in tap order, each carrying the row's item.
        assertEquals(listOf("plus:i1", "minus:i1", "detail:i1"), calls)
        // The quantity stays 1: the adapter hands the clicks on to the listener and does not
        // change the count itself.
        assertEquals(1, item.quantity)
    }
}
