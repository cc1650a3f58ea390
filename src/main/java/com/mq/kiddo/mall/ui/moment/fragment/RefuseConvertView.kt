package com.mq.kiddo.mall.ui.moment.fragment

import android.view.View
import com.mq.kiddo.mall.R
import app.dialog.f_2
import app.dialog.l_2
import app.dialog.m_2

internal class RefuseConvertView(
    private val reason: String
) : l_2() {

    /**
     * Either argument may be null; each step is skipped when its object is null.
     */
    override fun convertView(holder: m_2?, dialog: f_2?) {
        holder?.c(R.id.dialog_moment_refuse_reason, reason)
        // The lambda's only action is dismissing the dialog.
        holder?.b(R.id.dialog_moment_refuse_close_btn) { _: View ->
            dialog?.dismiss()
        }
    }
}
