/*
 * Presents a bottom-anchored invite sheet that shows the sharer's nickname and a QR code decoded
 * from the ShareInfoEntity passed in the arguments bundle. Both WeChat shares and the save action
 * use one poster bitmap, which is drawn from layout_poster on first use and cached in shareImage.
 * The save path asks XXPermissions for storage access and then hands the bitmap to MediaUtil. The
 * link action copies shortLink to the clipboard. If the dialog is created without the newInstance
 * arguments, shareInfo stays an empty default entity.
 */
package com.mq.kiddo.mall.utils

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity

import app.util2.copyToClipboard
import app.base.viewmodel.ViewUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions


class KiddolInviteShareDialog : DialogFragment() {
    companion object {
        /**
         * Stores the entity as a Serializable under SHARE_INFO, the key onCreate reads back, so it
         * is kept in the fragment arguments across recreation.
         */
        fun newInstance(shareInfo: ShareInfoEntity): KiddolInviteShareDialog {
            return KiddolInviteShareDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("SHARE_INFO", shareInfo)
                }
            }
        }
    }

    /**
     * Empty default that onCreate replaces; it stays empty only when no arguments bundle exists.
     */
    private var shareInfo = ShareInfoEntity()
    /**
     * Poster drawn lazily by createShareBitmap; it is null until the first action and is reused by
     * every later one.
     */
    private var shareImage: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Window settings are applied before inflating: full width, content height, pinned to the
        // bottom, transparent background and zero decor padding, so the sheet reaches the screen
        // edges.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            it.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                val lp = window.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = lp
            }
        }
        val view =
            inflater.inflate(R.layout.dialog_invite_code_share, null)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        view.findViewById<TextView>(R.id.tv_intro).text = StringBuilder().append("来自").append(Setting.userInfo.nickName).append("的分享")
            .toString()
        view.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // Draws the poster only on the first action; both share buttons and the save button
            // check the same cache.
            if (shareImage == null) {
                createShareBitmap()
            }
            // Dismisses only after handing the image to ShareUtils; when WeChat is not available,
            // a toast shows and the sheet stays open.
            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(
                    context,
                    shareImage, 2
                )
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
                // Sends the same cached poster together with shareInfo.inviteContent.
                ShareUtils.shareXiaoChengXu(
                    context,
                    shareImage,
                    "",
                    shareInfo.inviteContent, 11
                )
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }
            // Saving needs both storage permissions. onGranted returns early unless all were
            // granted, and onDenied does nothing, so a partial or refused grant saves nothing and
            // leaves the dialog open.
            XXPermissions.with(activity)
                .permission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(
                        permissions: MutableList<String>,
                        all: Boolean
                    ) {
                        if (!all) {
                            return
                        }
                        // The file name is the current epoch milliseconds, for example
                        // 1700000000000.jpg, so saves made at different moments get different
                        // names.
                        addBitmapToAlbum(
                            shareImage!!,
                            "${System.currentTimeMillis()}.jpg",
                            "image/jpeg",
                            Bitmap.CompressFormat.JPEG
                        )
                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        never: Boolean
                    ) {
                    }
                })
        }
        // With a non-empty shortLink, the link is copied and the success toast shows. Otherwise
        // the failure toast shows, with linkError appended after a dash when linkError is
        // non-empty.
        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            ToastUtil.showShortToast(
                if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                    context?.copyToClipboard(shareInfo.shortLink)
                    "复制成功"
                } else {
                    if (TextUtils.isEmpty(shareInfo.linkError)) "复制失败" else StringBuilder("复制失败-").append(
                        shareInfo.linkError
                    )
                        .toString()
                }
            )
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Draws layout_poster into a bitmap of its current width and height; Bitmap.createBitmap
     * throws if either is zero, so the view must already be laid out. White is filled first, so
     * transparent parts of the layout are white in the shared or saved image. ARGB_4444 takes two
     * bytes per pixel, so a 1000x1500 poster uses about 3 MB.
     */
    private fun createShareBitmap(){
        val layoutPoster: ConstraintLayout = requireView().findViewById(R.id.layout_poster)
        shareImage = Bitmap.createBitmap(
            layoutPoster.width,
            layoutPoster.height,
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(shareImage!!)
        canvas.save()
        canvas.drawColor(Color.WHITE)
        layoutPoster.draw(canvas)
        canvas.restore()
    }

 private fun addBitmapToAlbum(
        bitmap: Bitmap,
        displayName: String,
        mimeType: String,
        compressFormat: Bitmap.CompressFormat
    ) {
        // The dialog closes only after a successful write. If the row is not created, no stream
        // opens or the write fails, nothing is saved and the dialog stays open.
        if (MediaUtil.saveBitmapToAlbum(requireActivity(), bitmap, displayName, mimeType, compressFormat)) {
            dismiss()
        }
    }

}
