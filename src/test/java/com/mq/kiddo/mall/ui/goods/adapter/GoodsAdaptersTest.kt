/*
 * Binds single rows of three list adapters under Robolectric and checks what each row shows for
 * chosen data parsed by Gson: the combo price cut, giveaway stock and spec, and the new-arrivals
 * reminder. The bind helper creates and binds one holder outside any layout pass. Each call
 * therefore reads the item's current state afresh, which the reminder test relies on after a
 * click.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GiveawaySkuDTO
import com.mq.kiddo.mall.ui.goods.bean.GoodsComboEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.favor.GiveawayAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Display rules of the goods list rows: combo price cut, giveaway stock, new-arrival reminder. */
@RunWith(RobolectricTestRunner::class)
class GoodsAdaptersTest {

    /**
     * A started activity gives the rows a themed context to inflate in.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val gson = Gson()

    /**
     * The parent RecyclerView with a layout manager is there only so onCreateViewHolder can
     * inflate against it. The holder is then bound directly at pos, and every call makes a new
     * holder.
     */
    private fun <T> bind(adapter: BaseQuickAdapter<T, BaseViewHolder>, pos: Int = 0): BaseViewHolder {
        val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(pos))
        adapter.onBindViewHolder(holder, pos)
        return holder
    }

    private fun text(holder: BaseViewHolder, id: Int) = holder.getView<TextView>(id).text.toString()

    @Test
    fun comboShowsPriceCutOnlyWhenOriginalPriceIsHigher() {
        // Amounts are in hundredths: 15000 - 12990 = 2010, shown as 直降20.10元, and 12990 shows as
        // ¥129.90. The second combo has equal prices, so it gets no cut.
        val cut = gson.fromJson("{packageName:'c',packageAmount:12990,packageOriginalPrice:15000,itemDTOS:[]}", GoodsComboEntity::class.java)
        val same = gson.fromJson("{packageName:'d',packageAmount:12990,packageOriginalPrice:12990,itemDTOS:[]}", GoodsComboEntity::class.java)
        val adapter = GoodsComboAdapter(listOf(cut, same))
        val first = bind(adapter, 0)
        assertEquals("直降20.10元", text(first, R.id.tv_combo_position_discount_amount))
        assertEquals(View.VISIBLE, first.getView<View>(R.id.tv_combo_position_discount_amount).visibility)
        assertEquals("套餐价 ¥129.90", text(first, R.id.tv_combo_price))
        // Without a cut the label stays INVISIBLE rather than GONE, so it still takes up its
        // space.
        assertEquals(View.INVISIBLE, bind(adapter, 1).getView<View>(R.id.tv_combo_position_discount_amount).visibility)
    }

    @Test
    fun giveawayShowsStockOrSoldOutAndJoinsSpecValues() {
        // The specification is JSON text nested inside the JSON, and its values are joined for the
        // title, here just Red. A quantity of 3 shows as x3, and 0 shows as 已抢光.
        val left = gson.fromJson("{itemName:'a',quantity:3,specification:'{\"c\":\"Red\"}'}", GiveawaySkuDTO::class.java)
        val gone = gson.fromJson("{itemName:'b',quantity:0,specification:'{}'}", GiveawaySkuDTO::class.java)
        val adapter = GiveawayAdapter(listOf(left, gone))
        val first = bind(adapter, 0)
        assertEquals("x3", text(first, R.id.tv_stock))
        assertEquals("Red", text(first, R.id.tv_spec_title))
        assertEquals("已抢光", text(bind(adapter, 1), R.id.tv_stock))
    }

    @Test
    fun tomorrowsNewArrivalsToggleTheReminder() {
        val goods = gson.fromJson("{id:'g1',itemName:'n',retailPrice:1990}", GoodsEntity::class.java)
        val commands = mutableListOf<Boolean>()
        // Type "3" gets the reminder button; the bind below with type "2" must hide it.
        val adapter = GoodsNewlyAdapter(mutableListOf(goods), "3")
        adapter.setOnNewlyGoodsDetailClickListener(object : GoodsNewlyAdapter.OnNewlyGoodsDetailClickListener {
            override fun onNewlyGoodsDetailClick(item: GoodsEntity) {}
            override fun onNewlyGoodsCommand(item: GoodsEntity, isCommand: Boolean) { commands.add(isCommand) }
        })
        val holder = bind(adapter)
        // A retailPrice of 1990 in hundredths shows as ¥19.9, with the trailing zero dropped.
        assertEquals("¥19.9", text(holder, R.id.tv_goods_price))
        assertEquals("提醒我", text(holder, R.id.tv_remind))
        // The click reports true to the listener and flips the item, so a fresh bind of the same
        // position then reads 取消提醒.
        holder.getView<View>(R.id.tv_remind).performClick()
        assertEquals(listOf(true), commands)
        assertEquals("取消提醒", text(bind(adapter), R.id.tv_remind))
        assertEquals(View.GONE, bind(GoodsNewlyAdapter(mutableListOf(goods), "2")).getView<View>(R.id.tv_remind).visibility)
    }
}
