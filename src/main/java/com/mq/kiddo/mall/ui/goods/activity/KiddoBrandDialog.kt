/*
 * Bottom sheet that shows one brand. newInstance stores the brand in the arguments under "brand",
 * and convertView reads it back to fill the name, country, info and logo views.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.os.Bundle
import android.widget.ImageView
import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.Brand
import com.mq.kiddo.mall.utils.GlideImageLoader

/**
 * Brand introduction at the bottom of the goods detail: logo, name, country and info.
 */
class KiddoBrandDialog : BaseConvertDialog() {

    companion object {
        fun newInstance(brand: Brand?): KiddoBrandDialog {
            val dialog = KiddoBrandDialog()
            val args = Bundle()
            // The brand is kept in the arguments rather than a field, and a null brand is
            // accepted.
            args.putSerializable("brand", brand)
            dialog.arguments = args
            dialog.setShowBottom(true)
            return dialog
        }
    }

    override fun intLayoutId(): Int = R.layout.dialog_kiddo_brand

    override fun convertView(holder: ViewHolder, dialog: BaseConvertDialog) {
        // Each field is read through ?., so a null brand passes null to every text setter and to
        // the image loader.
        val brand = arguments?.getSerializable("brand") as Brand?
        holder.setText2(R.id.tv_brand_name, brand?.name)
        holder.setText2(R.id.tv_brand_country, brand?.country)
        holder.setText2(R.id.tv_brand_info, brand?.info)
        GlideImageLoader.displayImage(requireContext(), brand?.pictureUrl, holder.findView<ImageView>(R.id.iv_brand_logo))
        holder.setClickListener(R.id.iv_close) { dialog.dismiss() }
    }
}
