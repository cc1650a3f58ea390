/*
 * Shows a popup image described by a PopupWindowBean passed in arguments. Tapping the image hands
 * its skipType and skipParams, or empty strings when they are absent, to the listener set through
 * setListener. The close icon dismisses the dialog.
 */
package com.mq.kiddo.mall.ui.main.dialog

import android.os.Bundle
import android.widget.ImageView

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.bean.PopupWindowBean

import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder

import com.bumptech.glide.Glide

class HomeCurrencyDialog : BaseConvertDialog() {
    /**
     * Because this is lateinit, setListener must run before the image is tapped, or the click
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mListen: ((type: String, params: String) -> Unit)

    companion object {
        fun newInstance(popupWindowBean: PopupWindowBean): HomeCurrencyDialog {
            val bundle = Bundle().apply {
                putParcelable("data", popupWindowBean)
            }
            return HomeCurrencyDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        val bean = arguments?.getParcelable<PopupWindowBean>("data")
        holder?.setClickListener(R.id.iv_close) {
            dialog?.dismiss()
        }
        Glide.with(this).load(bean?.picUrl).into(holder?.findView(R.id.iv_currency) as ImageView)
        holder.setClickListener(R.id.iv_currency) {
            mListen.invoke(bean?.skipType ?: "", bean?.skipParams ?: "")
        }
    }

    override fun intLayoutId() = R.layout.dialog_home_currency
    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setListener(listener: ((type: String, params: String) -> Unit)): HomeCurrencyDialog {
        this.mListen = listener
        return this
    }
}
