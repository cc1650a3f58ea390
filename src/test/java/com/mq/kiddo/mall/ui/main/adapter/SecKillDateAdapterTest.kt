/*
 * Checks the adapter's selection. Two slots are bound into a horizontal RecyclerView that is laid
 * out by hand, then the second row is clicked; the listener's reports and the rows' text colours
 * show that the selection moved.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecKillDateAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Passes end as the first constructor argument and start as the last, so slot("b", 3000, 4000)
     * carries start 3000 and end 4000.
     */
    private fun slot(id: String, start: Long, end: Long) = SecKillBean(end, 0L, 0L, id, "label$id", "name$id", start)

    private fun layout(rv: RecyclerView) {
        // A fixed 2000×400 pass creates holders for both rows; without a layout,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 2000, 400)
    }

    private fun contentColor(rv: RecyclerView, position: Int) =
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_sec_kill_date_content).currentTextColor

    @Test
    fun clickReportsTheSlotTimesAndMovesTheSelection() {
        val adapter = SecKillDateAdapter(context)
        val clicks = mutableListOf<Triple<Int, Long, Long>>()
        adapter.setOnSecKillDateClickListener { position, start, end -> clicks.add(Triple(position, start, end)) }
        val rv = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        adapter.setDataList(listOf(slot("a", 1000L, 2000L), slot("b", 3000L, 4000L)))
        layout(rv)
        val white = ContextCompat.getColor(context, R.color.white)
        // White marks the selected row, which is the first row before any click.
        assertEquals(white, contentColor(rv, 0))

        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.base_layout).performClick()
        // Lays out again so the rebinding after the click shows before the colours are read.
        layout(rv)

        assertEquals(listOf(Triple(1, 3000L, 4000L)), clicks)
        assertEquals(white, contentColor(rv, 1))
        // The first row, no longer selected, turns to text_88.
        assertEquals(ContextCompat.getColor(context, R.color.text_88), contentColor(rv, 0))
    }
}
