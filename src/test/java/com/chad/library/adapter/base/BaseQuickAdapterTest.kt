package com.chad.library.adapter.base

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** The BRVAH stand-in: rows (header, data, load-more, empty), binding through convert(), clicks and load-more. */
@RunWith(RobolectricTestRunner::class)
class BaseQuickAdapterTest {

    class RowHolder(view: View) : BaseViewHolder(view)

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

    private val adapter = object : BaseQuickAdapter<String, RowHolder>(android.R.layout.simple_list_item_2, ArrayList()) {
        override fun convert(helper: RowHolder, item: String) {
            helper.setText(android.R.id.text1, item).setGone(android.R.id.text2, false)
            helper.addOnClickListener(android.R.id.text1)
        }
    }

    private fun layout() {
        if (recyclerView.parent == null) activity.setContentView(recyclerView)
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        )
        recyclerView.layout(0, 0, 1000, 2000)
        Shadows.shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun headerEmptyViewDataAndLoadMoreRows() {
        var loadRequests = 0
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnLoadMoreListener({ loadRequests++ }, recyclerView)
        adapter.setEmptyView(TextView(activity))
        adapter.addHeaderView(TextView(activity))
        adapter.setHeaderAndEmpty(true)
        assertEquals(2, adapter.itemCount)

        adapter.setNewData(mutableListOf("a", "b"))
        assertEquals(4, adapter.itemCount)
        layout()
        assertEquals(1, loadRequests)
        val row = recyclerView.findViewHolderForLayoutPosition(1) as RowHolder
        assertEquals("a", row.getView<TextView>(android.R.id.text1).text.toString())
        assertEquals(View.GONE, row.getView<TextView>(android.R.id.text2).visibility)

        adapter.addData(listOf("c"))
        adapter.loadMoreEnd(true)
        assertEquals(4, adapter.itemCount)
        adapter.remove(0)
        assertEquals(listOf("b", "c"), adapter.data)
    }

    @Test
    fun itemAndChildClicksReportDataPositions() {
        var clicked = -1
        var childClicked = -1
        adapter.bindToRecyclerView(recyclerView)
        adapter.addHeaderView(TextView(activity))
        adapter.setNewData(mutableListOf("a", "b"))
        adapter.setOnItemClickListener { _, _, position -> clicked = position }
        adapter.setOnItemChildClickListener { _, _, position -> childClicked = position }
        layout()
        val row = recyclerView.findViewHolderForLayoutPosition(2) as RowHolder
        row.itemView.performClick()
        row.getView<TextView>(android.R.id.text1).performClick()
        assertEquals(1, clicked)
        assertEquals(1, childClicked)
        assertNotNull(adapter.getViewByPosition(2, android.R.id.text1))
    }
}
