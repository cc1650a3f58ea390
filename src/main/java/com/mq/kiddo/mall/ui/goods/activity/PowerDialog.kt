/*
 * Message dialog configured through Build, where each setter writes straight into a dialog that
 * Build creates, and build shows it on the given FragmentManager. convertView then copies the
 * stored title, message, optional size and gravity, and single-button text into the layout. It
 * binds the single button to run singleClick and then dismiss.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import com.mq.kiddo.mall.R

/**
 * Message dialog with a title and one button (DIALOG_TYPE_SINGLE) or two, set up through Build.
 */
class PowerDialog : BaseConvertDialog() {

    companion object {
        const val DIALOG_TYPE_SINGLE = 1
        const val DIALOG_TYPE_DOUBLE = 2
    }

    private var headTitle: String? = null
    private var message: String? = null
    /**
     * 0 keeps the layout's text size; only positive values are applied.
     */
    private var messageTextSize = 0f
    /**
     * 0 keeps the layout's gravity; any other value, such as Gravity.CENTER (17), replaces it.
     */
    private var messageGravity = 0
    private var buttonType = DIALOG_TYPE_SINGLE
    private var singleString: String? = null
    private var singleClick: (() -> Unit)? = null

    override fun intLayoutId(): Int = R.layout.dialog_power

    override fun convertView(holder: ViewHolder, dialog: BaseConvertDialog) {
        holder.setText2(R.id.tv_dialog_title, headTitle)
        val tvMessage = holder.findView<TextView>(R.id.tv_dialog_message)
        tvMessage.text = message
        if (messageTextSize > 0) tvMessage.textSize = messageTextSize
        if (messageGravity != 0) tvMessage.gravity = messageGravity
        // The single button is visible only when buttonType is DIALOG_TYPE_SINGLE, which is also
        // the default.
        holder.setVisible(R.id.tv_dialog_single, buttonType == DIALOG_TYPE_SINGLE)
        holder.setText2(R.id.tv_dialog_single, singleString)
        holder.setClickListener(R.id.tv_dialog_single) {
            // Runs the caller's action first and then closes; with no action set, the button just
            // closes.
            singleClick?.invoke()
            dialog.dismiss()
        }
    }

    /**
     * Each setter returns this for chaining and sets a field on the one dialog this builder holds.
     */
    class Build(private val manager: FragmentManager) {
        private val dialog = PowerDialog()

        fun setDialogHeadTitle(title: String): Build { dialog.headTitle = title; return this }

        fun setMessage(message: String): Build { dialog.message = message; return this }

        fun setMessageTextSize(size: Float): Build { dialog.messageTextSize = size; return this }

        fun setMessageGravity(gravity: Int): Build { dialog.messageGravity = gravity; return this }

        fun setDialogButtonType(type: Int): Build { dialog.buttonType = type; return this }

        fun setSingleString(text: String): Build { dialog.singleString = text; return this }

        fun setSingleClick(click: () -> Unit): Build { dialog.singleClick = click; return this }

        fun build(): PowerDialog {
            // The dialog is shown here, so build must come after every setter for their values to
            // be in place when it is shown.
            dialog.show(manager)
            return dialog
        }
    }
}
