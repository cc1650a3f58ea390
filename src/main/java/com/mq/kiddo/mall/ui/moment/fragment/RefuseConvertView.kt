/*
 * Fills a dialog layout with a refusal reason and makes its close button dismiss the dialog;
 * nothing is bound when the holder is null.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.view.View
import com.mq.kiddo.mall.R
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ViewHolder

internal class RefuseConvertView(
    private val reason: String
) : ConvertViewItem() {

    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setText2(R.id.dialog_moment_refuse_reason, reason)
        holder?.setClickListener(R.id.dialog_moment_refuse_close_btn) { _: View ->
            dialog?.dismiss()
        }
    }
}
