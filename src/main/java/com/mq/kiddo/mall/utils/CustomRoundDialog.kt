/*
 * Shows a rounded confirmation dialog that the user cannot cancel, with an optional title, an
 * optional message and up to two buttons. newInstance stores the options in the fragment
 * arguments, and onCreate reads them into fields before onCreateDialog inflates the layout and
 * applies them. Empty strings and zero resource IDs leave the layout's defaults in place. Taps on
 * the negative and positive buttons go to two separate listeners, which the caller must assign
 * before the dialog can be tapped.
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

class CustomRoundDialog : DialogFragment() {
    /**
     * Called for the left (negative) button. Nothing here dismisses the dialog, so the receiver
     * must.
     */
    interface OnNegativeClickListener {
        fun onNegativeClick()
    }

    interface OnPositiveClickListener {
        fun onPositiveClickListener()
    }

    companion object {
        /**
         * content alone may be null. Every other default stands for "leave as the layout has it".
         */
        fun newInstance(
            title: String = "", content: String? = "", leftStr: String = "",
            rightStr: String = "", leftTextColor: Int = 0, rightTextColor: Int = 0,
            leftBackground: Int = 0, rightBackground: Int = 0,
            singleBtn: Boolean = false,
        ): CustomRoundDialog {
            val args = Bundle()
            args.putString("TITLE", title)
            // A null content is stored as a null value, and getString with a default reads it back
            // as an empty string, so the message stays hidden.
            args.putString("CONTENT", content)
            args.putString("LEFT_STR", leftStr)
            args.putString("RIGHT_STR", rightStr)
            args.putInt("LEFT_BTN_COLOR", leftTextColor)
            args.putInt("RIGHT_BTN_COLOR", rightTextColor)
            args.putBoolean("SINGLE_BTN", singleBtn)
            // Background IDs are drawable resources, where 0 means no change.
            args.putInt("LEFT_BACKGROUND", leftBackground)
            args.putInt("RIGHT_BACKGROUND", rightBackground)
            val fragment = CustomRoundDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var title = ""
    private var content = ""
    private var leftStr = ""
    private var rightStr = ""
    private var mContext: Context? = null
    private var leftTextColor: Int = 0
    private var rightTextColor: Int = 0
    private var leftBackground: Int = 0
    private var rightBackground: Int = 0
    private var isSingleBtn = false
    /**
     * Both must be assigned before the first tap on their button. The click handlers call them
     * without a check, and reading an unassigned lateinit property throws.
     */
    lateinit var onNegativeClickListener: OnNegativeClickListener
    lateinit var onPositiveClickListener: OnPositiveClickListener

    @SuppressLint("InflateParams")
    private fun onCreateDialogContentView(savedInstanceState: Bundle?): View {
        val inflater = LayoutInflater.from(mContext)
        val contentView = inflater.inflate(R.layout.dialog_custom_round, null)
        // Title and message are made visible only when non-empty; otherwise they keep the layout's
        // visibility. For example, an empty title with the content "Delete?" shows only the
        // message.
        if (title.isNotEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_dialog_title).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_dialog_title).text = title
        }
        if (content.isNotEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_msg).text = content
        }
        if (leftStr.isNotEmpty()) contentView.findViewById<TextView>(R.id.tv_dialog_negative).text =
            leftStr
        if (rightStr.isNotEmpty()) contentView.findViewById<TextView>(R.id.tv_dialog_positive).text =
            rightStr
        // Colors are color resource IDs resolved through the context set in onCreateDialog.
        if (leftTextColor != 0) contentView.findViewById<TextView>(R.id.tv_dialog_negative)
            .setTextColor(ContextCompat.getColor(mContext!!, leftTextColor))
        if (rightTextColor != 0) contentView.findViewById<TextView>(R.id.tv_dialog_positive)
            .setTextColor(ContextCompat.getColor(mContext!!, rightTextColor))
        if (leftBackground != 0) contentView.findViewById<TextView>(R.id.tv_dialog_negative)
            .setBackgroundResource(leftBackground)
        if (rightBackground != 0) contentView.findViewById<TextView>(R.id.tv_dialog_positive)
            .setBackgroundResource(rightBackground)
        // Single-button mode hides the negative button and its divider, leaving only the positive
        // callback reachable.
        if (isSingleBtn) {
            contentView.findViewById<TextView>(R.id.tv_dialog_negative).visibility = View.GONE
            contentView.findViewById<View>(R.id.view_bottom_divider).visibility = View.GONE
        }
        // Clicks only forward to the listeners and do not close the dialog.
        contentView.findViewById<TextView>(R.id.tv_dialog_negative).setOnClickListener {
            onNegativeClickListener.onNegativeClick()
        }
        contentView.findViewById<TextView>(R.id.tv_dialog_positive).setOnClickListener {
            onPositiveClickListener.onPositiveClickListener()
        }
        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each read falls back to the same empty or zero default that the view builder treats as
        // unset.
        if (arguments != null) {
            title = requireArguments().getString("TITLE", "")
            content = requireArguments().getString("CONTENT", "")
            leftStr = requireArguments().getString("LEFT_STR", "")
            rightStr = requireArguments().getString("RIGHT_STR", "")
            leftTextColor = requireArguments().getInt("LEFT_BTN_COLOR", 0)
            rightTextColor = requireArguments().getInt("RIGHT_BTN_COLOR", 0)
            leftBackground = requireArguments().getInt("LEFT_BACKGROUND", 0)
            rightBackground = requireArguments().getInt("RIGHT_BACKGROUND", 0)
            isSingleBtn = requireArguments().getBoolean("SINGLE_BTN", false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The context must be stored before building the view, because the inflater and the color
        // lookups use this field.
        mContext = context
        val builder = AlertDialog.Builder(mContext).setView(onCreateDialogContentView(savedInstanceState))
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Together with the outside-touch setting, this leaves dismissal entirely to code, for
        // example a listener calling dismiss.
        isCancelable = false
        return dialog
    }
}
