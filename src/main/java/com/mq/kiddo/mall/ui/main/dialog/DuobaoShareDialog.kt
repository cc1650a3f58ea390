/*
 * Shows a bottom-anchored share sheet for a poster built from the user's avatar and nickname, an
 * optional product image, a background chosen by type and a Base64 QR code taken from the
 * ShareInfoEntity. newInstance packs the inputs into arguments, onCreate reads them back into
 * fields, and onCreateView styles the window before initViews wires every button. The image-share
 * and save-poster buttons both go through createShareBitmap, which snapshots the laid-out poster
 * into shareImage and reuses that snapshot afterwards. The moments button instead downloads a
 * fixed cover picked by type and shares a mini-program with title and path, while the link button
 * copies the title plus the short link.
 */
package com.mq.kiddo.mall.ui.main.dialog

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.ToastUtil

import app.base.viewmodel.ViewUtils
import app.util2.ToastUtils
import app.util2.copyToClipboard

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class DuobaoShareDialog : DialogFragment() {
    /**
     * Defaults keep the fields usable when no arguments were set; onCreate overwrites them from
     * the bundle.
     */
    private var shareInfo = ShareInfoEntity()
    private var type = ""
    private var title = ""
    private var path = ""
    private var image = ""
    /**
     * Cached poster snapshot; it stays null until the first share or save tap, and later taps
     * reuse it instead of rendering again.
     */
    var shareImage: Bitmap? = null

    companion object {
        /**
         * The bundle keys here must match the ones read in onCreate, and keeping the values in
         * arguments lets them survive fragment re-creation.
         */
        fun newInstance(
            shareInfo: ShareInfoEntity,
            title: String,
            type: String,
            path: String,
            image: String
        ): DuobaoShareDialog {
            val bundle = Bundle()
            bundle.putSerializable("SHARE_INFO", shareInfo)
            bundle.putString("title", title)
            bundle.putString("type", type)
            bundle.putString("path", path)
            bundle.putString("image", image)
            val dialog = DuobaoShareDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The cast assumes newInstance stored a ShareInfoEntity under this key. Missing
            // strings fall back to empty, and an empty type then loads no poster background.
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
            type = requireArguments().getString("type") ?: ""
            title = requireArguments().getString("title") ?: ""
            path = requireArguments().getString("path") ?: ""
            image = requireArguments().getString("image") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The window is configured before the view is returned so the dialog opens full width at
        // content height, pinned to the bottom on a transparent background instead of the default
        // framed dialog.
        val dialog = dialog
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window
            if (window != null) {
                window.decorView.setPadding(0, 0, 0, 0)
                val params = window.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = params
            }
        }
        val view = inflater.inflate(R.layout.dialog_duobao_share, null)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        Glide.with(this).load(Setting.userInfo.headPicUrl).centerCrop()
            .into(view.findViewById<ImageView>(R.id.iv_avatar))
        if (image.isNotEmpty()) {
            Glide.with(this).load(image).into(view.findViewById<ImageView>(R.id.iv_image))
        }
        // Types "0" and "1" each pick a poster background; any other value leaves the poster image
        // unset.
        when (type) {
            "0" -> Glide.with(this).load(R.drawable.bg_duobao_huodong)
                .into(view.findViewById<ImageView>(R.id.iv_poster))
            "1" -> Glide.with(this).load(R.drawable.bg_duobao_xiangqing)
                .into(view.findViewById<ImageView>(R.id.iv_poster))
        }
        view.findViewById<TextView>(R.id.tv_nickname).text = Setting.userInfo.nickName.toString()
        // The QR code arrives as a Base64 string and is decoded to a bitmap before Glide loads it
        // with 30dp rounded corners.
        Glide.with(this).load(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCornersTransformation(
                        AppUtils.dip2px(30F), 0
                    )
                )
            )
            .into(view.findViewById<ImageView>(R.id.iv_qrcode))
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // Clicks only arrive after layout, so the poster already has its measured size when
            // the snapshot is taken here.
            if (shareImage == null) {
                createShareBitmap()
            }
            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(context, shareImage, 2)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            // Type "1" selects one fixed cover image; every other type, including "0" and empty,
            // uses the other one.
            val url = when (type) {
                "1" -> {
                    "https://oss.mall.example/cp/duobaohdxq_share.png"
                }
                else -> {
                    "https://oss.mall.example/cp/liuyihuodong_share.png"
                }
            }
            var bitmap: Bitmap? = null
            val builder = Glide.with(this)
                .asBitmap()
                .load(url)

            // The mini-program share only starts in onResourceReady, after the cover has
            // downloaded, so nothing is shared if the load fails.
            builder.into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    bitmap = Bitmap.createBitmap(resource)
                    dismiss()
                    if (ShareUtils.isWeixinAvilible(context)) {
                        ShareUtils.shareMomentMiniProgram(
                            requireContext(),
                            bitmap,
                            "",
                            title,
                            "",
                            path
                        )
                        dismiss()
                    } else {
                        ToastUtil.showShortToast("您尚未安装微信")
                    }
                }
            })
        }
        // Saving reuses the same cached snapshot as the image share, so a poster saved after
        // sharing matches what was shared.
        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }
            XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // A partial grant does nothing; the file is written only when every
                        // requested permission was granted.
                        if (!all) return
                        // A millisecond timestamp name such as 1700000000000.jpg gives each save
                        // its own file.
                        val name = "${System.currentTimeMillis()}.jpg"
                        addBitmapToAlbum(shareImage!!, name, "image/jpeg", Bitmap.CompressFormat.JPEG)
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    }
                })
        }

        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // With a short link, the copied text is the title followed directly by the link with
            // no separator; without one, the toast reports failure and appends linkError when it
            // is present.
            val msg = if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                context?.let {
                    it.copyToClipboard(
                        title + shareInfo.shortLink
                    )
                }
                "复制成功"
            } else {
                if (TextUtils.isEmpty(shareInfo.linkError)) {
                    "复制失败"
                } else {
                    "复制失败-" + shareInfo.linkError
                }
            }
            ToastUtil.showShortToast(msg)
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }


    fun addBitmapToAlbum(
        bitmap: Bitmap,
        displayName: String,
        type: String,
        format: Bitmap.CompressFormat
    ) {
        // The dialog closes only when MediaUtil reports success, so a failed save leaves it open
        // for another try.
        if (MediaUtil.saveBitmapToAlbum(requireActivity(), bitmap, displayName, type, format)) {
            dismiss()
        }
    }

    private fun createShareBitmap() {
        // ARGB_4444 uses half the memory of ARGB_8888 at lower colour depth, and the bitmap takes
        // the poster's current layout width and height.
        shareImage = Bitmap.createBitmap(
            view!!.findViewById<ConstraintLayout>(R.id.layout_poster).width,
            view!!.findViewById<ConstraintLayout>(R.id.layout_poster).height,
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(shareImage!!)
        canvas.save()
        // Painting white first gives transparent regions of the layout a white background in the
        // exported image.
        canvas.drawColor(Color.WHITE)
        val itemView = (view!!.findViewById(R.id.layout_poster) as ConstraintLayout)
        itemView.draw(canvas)
        canvas.restore()
    }
}
