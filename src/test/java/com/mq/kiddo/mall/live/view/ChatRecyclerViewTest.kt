/*
 * Builds ChatRecyclerView from an empty attribute set and fills it with messages that only write
 * their text into the row. Each layout call fixes its size at 600 by 300 pixels and drains the
 * main looper, so posted scroll and counter updates have run before the counter is checked.
 * Scrolling is done on the inner RecyclerView, and the counter's visibility and text tell whether
 * new messages were followed or counted.
 */
package com.mq.kiddo.mall.live.view

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.im.msg.FillHolderMsg
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** The live chat list follows new messages at the bottom; scrolled up, it counts them instead. */
@RunWith(RobolectricTestRunner::class)
class ChatRecyclerViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val chat = ChatRecyclerView(activity, Robolectric.buildAttributeSet().build())

    private fun msg(text: String) = object : FillHolderMsg {
        override fun fillHolder(context: Context, baseViewHolder: BaseViewHolder) {
            baseViewHolder.getView<TextView>(R.id.tv_msg_content).text = text
        }
    }

    private fun layout() {
        // Exact specs fix the size, so thirty rows overflow the 300 pixels and the list can
        // scroll.
        chat.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        chat.layout(0, 0, 600, 300)
        Shadows.shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scrolledUpNewMessagesAreCountedUntilTheBottomIsReachedAgain() {
        activity.setContentView(chat)
        val counter = chat.findViewById<TextView>(R.id.tv_num)
        val list = chat.findViewById<RecyclerView>(R.id.recycler_chat)
        repeat(30) { chat.addMsg(msg("m$it")) }
        layout()
        // RecyclerView clamps an oversized scroll at the bottom edge; at the bottom the counter
        // stays hidden.
        list.scrollBy(0, 100000); layout()
        assertEquals(View.GONE, counter.visibility)

        list.scrollBy(0, -100000); layout()
        chat.addMsg(msg("new 1")); chat.addMsg(msg("new 2")); layout()
        assertEquals(View.VISIBLE, counter.visibility)
        // Two messages added while the list sits at the top are counted as two new ones.
        assertEquals("2条新消息", counter.text.toString())

        list.scrollBy(0, 100000); layout()
        assertEquals(View.GONE, counter.visibility)
    }

    @Test
    fun messagesArrivingInQuickSuccessionAreFollowedNotCounted() {
        activity.setContentView(chat)
        val counter = chat.findViewById<TextView>(R.id.tv_num)
        // Laying out after each add keeps the list at the bottom, so the next adds are followed
        // rather than counted.
        repeat(30) { chat.addMsg(msg("m$it")); layout() }
        chat.addMsg(msg("new 1")); chat.addMsg(msg("new 2")); layout()
        assertEquals(View.GONE, counter.visibility)
    }
}
