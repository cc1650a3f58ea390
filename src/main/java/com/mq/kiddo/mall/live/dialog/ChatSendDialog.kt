/*
 * Shows a chat input dialog filled with the cached draft. The send button passes the trimmed text
 * to sendMsgCallback. When the window detaches, the field's current text goes to dismissCallback.
 * Both callbacks must be set before those events happen.
 */
package com.mq.kiddo.mall.live.dialog

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.RelativeLayout
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.utils.SoftInputUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.shape.ShapeTextView

class ChatSendDialog(
    context: Context,
    val mChatCache: String
) : Dialog(context, R.style.TUIBarrageInputDialog) {
    /**
     * Gets the untrimmed field text on detach, for example an empty string after a send or the
     * unsent draft after an outside tap.
     */
    var dismissCallback: ((String) -> Unit)? = null
    var sendMsgCallback: ((String) ->Unit)? = null
    var saveString: String = ""

    init {
        setContentView(R.layout.dialog_chat_send)
         initView()
    }
    private fun initView() {
        val et_input_message : EditText = findViewById(R.id.et_input_message)
        et_input_message.setText(mChatCache)
        et_input_message.requestFocus()

        findViewById<ShapeTextView>(R.id.btn_send).clickWithTrigger{
            sendMsgCallback?.let { it(et_input_message?.text?.toString()?.trim() ?: "") }
            SoftInputUtil.hideSoftInput(et_input_message)
            // Cleared before dismiss so that onDetachedFromWindow reports an empty string rather
            // than the text just sent.
            et_input_message.text.clear()
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.ll_outside_view).clickWithTrigger{
            SoftInputUtil.hideSoftInput(et_input_message)
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        saveString = findViewById<EditText>(R.id.et_input_message).text.toString()
        dismissCallback?.let { it(saveString) }
    }
}
