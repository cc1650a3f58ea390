/*
 * Sheet of fixed rules, whose text lives in its layout. The code only shows it from the bottom and
 * wires the close button.
 */
package com.mq.kiddo.mall.ui.goods.activity

import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import com.mq.kiddo.mall.R

/**
 * Rules of the super groupon, shown from the goods detail's rule entries.
 */
class KiddoSuperGrouponRuleDialog : BaseConvertDialog() {

    companion object {
        fun newInstance(): KiddoSuperGrouponRuleDialog {
            val dialog = KiddoSuperGrouponRuleDialog()
            dialog.setShowBottom(true)
            return dialog
        }
    }

    override fun intLayoutId(): Int = R.layout.dialog_kiddo_super_groupon_rule

    override fun convertView(holder: ViewHolder, dialog: BaseConvertDialog) {
        // The close icon is the only control bound, and the dialog keeps no state.
        holder.setClickListener(R.id.iv_close) { dialog.dismiss() }
    }
}
