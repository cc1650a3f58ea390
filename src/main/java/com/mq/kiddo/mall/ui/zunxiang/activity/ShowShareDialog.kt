/*
 * Binds the share confirmation dialog, where cancel only dismisses. Confirm dismisses, then asks
 * the activity's view model to share the card by cardNo, with ShareCardLoader as the callback that
 * receives the response.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean

import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ViewHolder

private class ShowShareDialog(
    private val card: CardDetailBean?,
    private val activity: TakeDetailActivity
) : ConvertViewItem() {

    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setClickListener(R.id.tv_cancel) {
            dialog?.dismiss()
        }
        holder?.setClickListener(R.id.tv_note_btn) {
            dialog?.dismiss()
            activity.mViewModel.shareCard(HashMap<String, Any?>().apply {
                // A missing card or card number is sent as an empty string rather than left out of
                // the map.
                put("cardNo", card?.cardNo ?: "")
            }, ShareCardLoader(activity, card))
        }
    }
}
