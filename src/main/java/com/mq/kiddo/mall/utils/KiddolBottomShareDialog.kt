/*
 * Shows a bottom-anchored dialog that shares a titled link through ShareUtils. newInstance packs
 * the title and link into the fragment arguments, onCreate copies them into fields, and
 * onCreateView sets up the window, inflates the layout and lets initViews wire the buttons. The
 * thumbnail bitmap is not decoded until the first share tap, and later taps reuse it from
 * shareImage. The link decides which thumbnail is used.
 */
package com.mq.kiddo.mall.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.R

class KiddolBottomShareDialog : DialogFragment() {

    companion object {

        fun newInstance(title: String = "", link:String = "") =
            KiddolBottomShareDialog().apply {
                arguments = Bundle().apply {
                    putString("LINK", link)
                    putString("TITLE", title)
                }
            }
    }

    private var title: String = ""
    private var shareLink: String = ""
    private var shareImage: Bitmap? = null

    /**
     *
     * 创建分享图
     */
    private fun createShareBitmap() {
        // A link containing "turnTable" gets ic_lattoy_share. Any other link, including an empty
        // one, gets ic_kiddolapp. This only runs from click handlers, so resources is available
        // because the fragment is attached.
        shareImage = BitmapFactory.decodeResource(resources,
            if (shareLink.contains("turnTable")) R.mipmap.ic_lattoy_share else R.mipmap.ic_kiddolapp)
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // Decoding happens at most once. A second tap, even on the other button, reuses the
            // cached bitmap.
            if (shareImage == null) {
                createShareBitmap()
            }
            // If ShareUtils.isWeixinAvilible returns false, a toast is shown and the dialog stays
            // open so the user can cancel.
            if (ShareUtils.isWeixinAvilible(context)) {
                // The description is always empty. This call and the one in the other button
                // handler differ only in the last argument, 2 here and 1 there.
                ShareUtils.shareLink(context,
                    title,
                    "",
                    shareLink,
                    shareImage,
                    2)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }

        view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }
            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareLink(context,
                    title,
                    "",
                    shareLink,
                    shareImage, 1)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without newInstance there are no arguments, so title and shareLink keep their empty
        // defaults. A missing key also falls back to "".
        if (arguments != null) {
            title = requireArguments().getString("TITLE", "")
            shareLink = requireArguments().getString("LINK", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The DialogFragment's dialog already exists here, and its content is not set until this
        // method returns, so requestWindowFeature is still allowed.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCanceledOnTouchOutside(true)
            it.setCancelable(true)
            it.window?.let { dialogWindow ->
                dialogWindow.decorView.setPadding(0,
                    0,
                    0,
                    0)
                val params = dialogWindow.attributes.apply {
                        this.width = ViewGroup.LayoutParams.MATCH_PARENT
                        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        this.gravity = Gravity.BOTTOM
                    }
                dialogWindow.setBackgroundDrawableResource(R.color.transparent)
                // The attributes are assigned back so the window applies the changed width, height
                // and gravity.
                dialogWindow.attributes = params
            }
        }
        // The view is inflated with a null parent, so the root's XML layout size is dropped and
        // the window parameters above set the size.
        val view: View = inflater.inflate(R.layout.dialog_bottom_share, null)
        initViews(view)
        return view
    }
}
