/*
 * Binds a note dialog whose only wired control, tv_note_btn, just dismisses it.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import com.mq.kiddo.mall.R

import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ViewHolder

private class ShowGiftNoteDialog() : ConvertViewItem() {
    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setClickListener(R.id.tv_note_btn) {
            dialog?.dismiss()
        }
    }
}
