/*
 * Shows a small dialog with an address entry and a close icon. Tapping the address opens an in-app
 * web page that carries the stored token in its query, then dismisses the dialog; the close icon
 * only dismisses it. onCreateView sets up the dialog window before it inflates and wires the
 * layout.
 */
package com.mq.kiddo.mall.utils

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.WebViewActivity

class KiddolAddressDialog : DialogFragment() {

    companion object {

        /**
         * Attaches an empty arguments Bundle; no values are read back from it.
         */
        fun newInstance(): KiddolAddressDialog {
            val arguments = Bundle()
            return KiddolAddressDialog().apply {
                setArguments(arguments)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        val tvAddress: TextView = view.findViewById(R.id.tv_address)
        tvAddress.setOnClickListener {
            // The token is read from Setting at tap time and put into the query unchanged.
            WebViewActivity.open(requireContext(), "上线派礼", "https://activity.shop.example/#/address?token=${Setting.token}&clientSource=1")
            dismiss()
        }

        val btCancel: ImageView = view.findViewById(R.id.iv_x)
        btCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog can be null, for example when the fragment is not shown as a dialog; in that
        // case window setup is skipped.
        dialog?.let {
            val window = CommonUtils.setupDialogWindow(it, Window.FEATURE_NO_TITLE, false, true)
            // A transparent window background means only the layout itself is drawn.
            window?.setBackgroundDrawableResource(R.color.transparent)
        }
        // Inflating with a null parent means the root view's layout_* attributes have no parent to
        // resolve against.
        val view: View = inflater.inflate(R.layout.dialog_address, null)
        initViews(view)
        return view
    }
}
