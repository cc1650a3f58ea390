/*
 * Shows a confirmation dialog that the user cannot cancel, with one message and up to two buttons.
 * newInstance packs the options into the fragment arguments, onCreate copies them into private
 * fields, and onCreateDialog then inflates the layout and applies them. The fields are therefore
 * filled before the view is built. Button taps go to an optional listener that the caller assigns
 * after creating the fragment.
 */
package com.mq.kiddo.mall.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.R

class BqCustomDialog : DialogFragment() {
    /**
     * Receives taps on the two buttons. Nothing here dismisses the dialog, so the receiver has to
     * do that.
     */
    interface OnTodoClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    companion object {
        /**
         * Each default means "keep the layout's own value". An empty string leaves the inflated
         * text, and a zero color leaves the inflated text color, because the view builder checks
         * for exactly these values.
         */
        fun newInstance(
            content: String = "", leftStr: String = "",
            rightStr: String = "", leftTextColor: Int = 0, rightTextColor: Int = 0,
            singleBtn: Boolean = false,
        ): BqCustomDialog {
            val args = Bundle()
            args.putString("CONTENT", content)
            args.putString("LEFT_STR", leftStr)
            args.putString("RIGHT_STR", rightStr)
            args.putInt("LEFT_BTN_COLOR", leftTextColor)
            args.putInt("RIGHT_BTN_COLOR", rightTextColor)
            args.putBoolean("SINGLE_BTN", singleBtn)
            val fragment = BqCustomDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var content = ""
    private var leftStr = ""
    private var rightStr = ""
    /**
     * Assigned in onCreateDialog before the view is built, which is what makes the non-null
     * assertions in the color lookups hold.
     */
    private var mContext: Context? = null
    private var leftTextColor: Int = 0
    private var rightTextColor: Int = 0
    private var isSingleBtn = false
    /**
     * Kept only in memory, not in the arguments. While it is null, taps do nothing.
     */
    var onTodoClickListener: OnTodoClickListener? = null

    @SuppressLint("InflateParams")
    private fun onCreateDialogContentView(savedInstanceState: Bundle?): View {
        val inflater = LayoutInflater.from(mContext)
        val contentView = inflater.inflate(R.layout.dialog_custom, null)
        if (content.isNotEmpty()) contentView.findViewById<TextView>(R.id.tv_dialog_title).text =
            content
        if (leftStr.isNotEmpty()) contentView.findViewById<TextView>(R.id.tv_left).text = leftStr
        if (rightStr.isNotEmpty()) contentView.findViewById<TextView>(R.id.tv_right).text = rightStr
        // The colors are color resource IDs resolved against the context, with 0 reserved to mean
        // "unset".
        if (leftTextColor != 0) contentView.findViewById<TextView>(R.id.tv_left)
            .setTextColor(ContextCompat.getColor(mContext!!, leftTextColor))
        if (rightTextColor != 0) contentView.findViewById<TextView>(R.id.tv_right)
            .setTextColor(ContextCompat.getColor(mContext!!, rightTextColor))
        // Single-button mode hides the left button and its divider, so only onRightClick can fire.
        if (isSingleBtn) {
            contentView.findViewById<TextView>(R.id.tv_left).visibility = View.GONE
            contentView.findViewById<View>(R.id.view_bottom_divider).visibility = View.GONE
        }
        contentView.findViewById<TextView>(R.id.tv_left).setOnClickListener {
            onTodoClickListener?.onLeftClick()
        }
        contentView.findViewById<TextView>(R.id.tv_right).setOnClickListener {
            onTodoClickListener?.onRightClick()
        }
        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its empty or zero default, so the layout is shown as
        // inflated.
        if (arguments != null) {
            content = requireArguments().getString("CONTENT", "")
            leftStr = requireArguments().getString("LEFT_STR", "")
            rightStr = requireArguments().getString("RIGHT_STR", "")
            leftTextColor = requireArguments().getInt("LEFT_BTN_COLOR", 0)
            rightTextColor = requireArguments().getInt("RIGHT_BTN_COLOR", 0)
            isSingleBtn = requireArguments().getBoolean("SINGLE_BTN", false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = context
        val builder = AlertDialog.Builder(mContext).setView(onCreateDialogContentView(savedInstanceState))
        val dialog = builder.create()
        // isCancelable false also stops back presses from closing the fragment's dialog, so only
        // code can close it.
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = false
        return dialog
    }
}
