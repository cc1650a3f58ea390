/*
 * Shows a bottom-anchored dialog that lists the services of one goods item. The item travels
 * through the fragment arguments under the "GOODS" key: newInstance stores it, onCreate reads it
 * back, and initViews hands its itemServiceDTOS to a GoodsServicesAdapter. onCreateView first
 * configures the window, then inflates the layout and binds the views. goods must be set in
 * onCreate before initViews runs.
 */
package com.mq.kiddo.mall.ui.goods.services

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity

class KiddolGoodsServicesDialog : DialogFragment() {

    private lateinit var goods: GoodsEntity

    private lateinit var adapter : GoodsServicesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(
            STYLE_NORMAL,
            R.style.bottomToTopDialogStyle
        )
        if (arguments != null) {
            // The key must match the one newInstance writes. With no arguments, goods stays
            // uninitialized and initViews then fails on the lateinit access.
            goods = requireArguments().getSerializable("GOODS") as GoodsEntity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog

        if (dialog != null) {
            val window =
                CommonUtils.setupDialogWindow(dialog,
                    1,
                    true,
                    true
                )
            if (window != null) {
                val params = CommonUtils.setWindowPadding(window, 0, 0, 0, 0)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                // Wrap content unless the dialog would exceed three quarters of the screen height
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.BOTTOM
                // The transparent background lets the layout's own shape show through.
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = params
            }
        }

        val v = inflater.inflate(R.layout.dialog_goods_services, null)
        // Once the content is laid out, cap the window at three quarters of the screen height
        v.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val dialogWindow = this.dialog?.window ?: return@addOnLayoutChangeListener
            val maxHeight = (resources.displayMetrics.heightPixels * 0.75).toInt()
            // With a 2000px screen, maxHeight is 1500, so 1800px of content caps the window at
            // 1500. The height check stops setLayout from being called again once the cap is
            // applied.
            if (view.height > maxHeight && dialogWindow.attributes.height != maxHeight) {
                dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, maxHeight)
            }
        }
        initViews(v)
        return v
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(v: View) {

        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        v.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener { dismiss() }

        v.findViewById<RecyclerView>(R.id.rv_services).run {
            layoutManager = LinearLayoutManager(this@KiddolGoodsServicesDialog.context)
            // Inside run, the bare adapter refers to the RecyclerView's own property, so also
            // copies the same instance into the dialog's field.
            adapter = GoodsServicesAdapter(goods.itemServiceDTOS).also { this@KiddolGoodsServicesDialog.adapter = it }
        }
    }

    companion object {

        /**
         * Use this to create the dialog so that onCreate finds its arguments.
         */
        fun newInstance(goods: GoodsEntity): KiddolGoodsServicesDialog {
            val args = Bundle()
            args.putSerializable("GOODS", goods)

            val fm = KiddolGoodsServicesDialog()
            fm.arguments = args
            return fm
        }
    }
}
