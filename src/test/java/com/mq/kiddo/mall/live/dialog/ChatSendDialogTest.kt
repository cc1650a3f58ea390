/*
 * Opens ChatSendDialog on a Robolectric AppCompatActivity and works it through its own views: the
 * input field, the send button and the outside area. The first test checks the draft passed to the
 * constructor and what reaches sendMsgCallback. The second checks that leaving through the outside
 * area keeps what was typed.
 */
package com.mq.kiddo.mall.live.dialog

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.shape.ShapeTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The barrage input: the kept draft comes back, a send hands over trimmed text and empties the field, closing keeps it. */
@RunWith(RobolectricTestRunner::class)
class ChatSendDialogTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun draftIsRestoredAndSendTrimsAndEmptiesTheField() {
        val sent = ArrayList<String>()
        val dialog = ChatSendDialog(activity, "draft")
        dialog.sendMsgCallback = { sent.add(it) }
        dialog.show()
        val input = dialog.findViewById<EditText>(R.id.et_input_message)
        assertEquals("draft", input.text.toString())

        input.setText("  hello  ")
        // The spaces on both sides are dropped, the callback gets the text once, and the field is
        // emptied as the dialog closes.
        tap(dialog.findViewById<ShapeTextView>(R.id.btn_send))

        assertEquals(listOf("hello"), sent)
        assertEquals("", input.text.toString())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun closingWithoutSendingKeepsTheText() {
        val dialog = ChatSendDialog(activity, "")
        dialog.show()
        val input = dialog.findViewById<EditText>(R.id.et_input_message)
        input.setText("half typed")
        // Closing through the outside area dismisses without going through send, so the field
        // keeps its text.
        tap(dialog.findViewById<View>(R.id.ll_outside_view))
        assertFalse(dialog.isShowing)
        assertEquals("half typed", input.text.toString())
    }
}
