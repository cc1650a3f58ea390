/*
 * Shows a bottom-anchored share dialog whose poster carries the user's nickname and a QR code
 * decoded from Base64. It offers four actions: share the poster image, share a remotely loaded
 * bitmap through ShareUtils.shareXiaoChengXu, save the poster to the album after storage
 * permissions are granted, or copy a short link. newInstance stores the arguments, and onCreate
 * reads them back before onCreateView calls initViews, so shareInfo, mId and mTitle already hold
 * their values when the click handlers are built. The poster bitmap is captured lazily from
 * layout_poster on the first share or save click and cached in shareImage for later clicks.
 */
package com.mq.kiddo.mall.doings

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
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.ToastUtil
import app.util2.ToastUtils
import app.base.viewmodel.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class ZhaomuShareDialog : DialogFragment() {
    /**
     * Defaults to an empty entity so initViews can still read it when no arguments were supplied;
     * onCreate replaces it with the SHARE_INFO argument.
     */
    private var shareInfo: ShareInfoEntity = ShareInfoEntity()
    /**
     * Stays null until createShareBitmap runs on the first share or save click, then is reused, so
     * later changes to the poster layout are not captured.
     */
    var shareImage: Bitmap? = null
    var mId = ""
    var mTitle  = ""
    companion object {
        /**
         * Puts the entity in the arguments bundle as a Serializable and the id and title as
         * strings, under the same keys onCreate reads, so the values survive fragment recreation.
         */
        fun newInstance(shareInfo: ShareInfoEntity, id: String, title : String): ZhaomuShareDialog {
            val args = Bundle()
            args.putSerializable("SHARE_INFO", shareInfo)
            args.putString("ID", id)
            args.putString("TITLE", title)
            val fragment = ZhaomuShareDialog()
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        // Passed unchanged as the last argument to ShareUtils.shareXiaoChengXu; nothing in this
        // method reassigns it.
        var shareType = 26

        view.findViewById<TextView>(R.id.tv_intro)
            .text = Setting.userInfo.nickName

        // The QR code arrives as a Base64 string; ViewUtils.decodeBase64Bitmap turns it into a
        // bitmap, which Glide then center-crops into iv_qrcode.
        Glide.with(this@ZhaomuShareDialog)
            .load(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
            .centerCrop()
            .into(view.findViewById<ImageView>(R.id.iv_qrcode))

        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // Capture happens at click time because createShareBitmap sizes the bitmap from the
            // measured width and height of layout_poster, and Bitmap.createBitmap rejects a zero
            // dimension.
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
            var shareBitmap: Bitmap? = null
            // The bitmap is fetched asynchronously and the share call runs only inside
            // onResourceReady, so nothing is shared if the load fails or is cleared first.
            Glide.with(this@ZhaomuShareDialog)
                .asBitmap()
                .load("https://bucket.example/cp/shouxifuchifenxiangtu.png")
                .into(object : CustomTarget<Bitmap>() {

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        shareBitmap = Bitmap.createBitmap(resource)
                        dismiss()

                        mTitle.length

                        if (ShareUtils.isWeixinAvilible(context)) {
                            ShareUtils.shareXiaoChengXu(context, shareBitmap, mId, mTitle, shareType)
                            dismiss()
                        } else {
                            ToastUtil.showShortToast("您尚未安装微信")
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })

        }


        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }
            // Both storage permissions are requested together through XXPermissions with
            // PermissionInterceptor; the album write runs only when all of them are granted, and a
            // partial grant or a denial does nothing.
            XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (!all) {
                            return
                        }
                        // Naming the file after the current time in milliseconds gives repeated
                        // saves distinct names, unless two saves fall in the same millisecond.
                        val displayName = "${System.currentTimeMillis()}.jpg"
                        addBitmapToAlbum(
                            shareImage!!,
                            displayName,
                            "image/jpeg",
                            Bitmap.CompressFormat.JPEG
                        )
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {

                    }
                })
        }

        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // With a short link, the promotional text plus the link is copied to the clipboard
            // under the label AppText and the success toast follows. Without one, nothing is
            // copied and the failure toast appends linkError when it is present.
            val msg = if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                context?.let {
                    val str =
                        "升级首席即送100元年货节购物券，完成任务最高可得3000元奖励${shareInfo.shortLink}"
                    ToastUtils.copyToClipboard(it, str, "AppText")
                }
                "复制成功"
            } else {
                if (TextUtils.isEmpty(shareInfo.linkError)) {
                    "复制失败"
                } else "复制失败-${shareInfo.linkError}"
            }
            ToastUtil.showShortToast(msg)
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Saves through MediaUtil.saveBitmapToAlbum using the hosting activity; requireActivity throws
     * if the fragment is no longer attached.
     */
    public fun addBitmapToAlbum(
        bitmap: Bitmap,
        displayName: String,
        mimeType: String,
        compressFormat: Bitmap.CompressFormat
    ) {
        // The success toast and dismiss happen only after the image is inserted, written and
        // closed. If the insert, the stream or the write fails, the dialog stays open without a message.
        if (MediaUtil.saveBitmapToAlbum(requireActivity(), bitmap, displayName, mimeType, compressFormat)) {
            dismiss()
        }
    }


    /**
     * 生成分享图
     */
    private fun createShareBitmap() {

        /**
         * @param width 图片宽度
         * @param height 图片高度
         * @param config 图片颜色模式 ARGB_8888 ARGB_4444，前者是对一个像素点用4个字节（包括透明度ARGB）进行存储,后者用2个字节
         */
        shareImage = Bitmap.createBitmap(
            view!!.findViewById<ConstraintLayout>(R.id.layout_poster).width,
            view!!.findViewById<ConstraintLayout>(R.id.layout_poster).height,
            Bitmap.Config.ARGB_4444
        )

        // The canvas draws straight into shareImage; at ARGB_4444 a 1080 by 1920 poster occupies
        // 1080 × 1920 × 2 = 4,147,200 bytes.
        val canvas = Canvas(shareImage!!)
        canvas.apply {
            /**
             * 保存当前Canvas状态，并压入栈中。其实就是保存当前设置。
             */
            save()
        }
        //背景颜色一定要设置
        canvas.drawColor(Color.WHITE)
        // Drawing the view copies its current rendering onto the canvas; the white fill before it
        // makes transparent parts of the layout come out white rather than clear.
        view!!.findViewById<ConstraintLayout>(R.id.layout_poster).draw(canvas)
        /**
         * 恢复save()保存的图像状态
         */
        canvas.restore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments exist only when the dialog was built through newInstance; otherwise the field
        // defaults remain, and getString falls back to an empty string for a missing key.
        if (arguments != null) {
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
            mId = requireArguments().getString("ID", "")
            mTitle = requireArguments().getString("TITLE", "")
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The window is set up before inflation: no title bar, cancelable by back press and
        // outside touch, full width, wrap-content height, pinned to the bottom on a transparent
        // background, with decor padding removed so the layout reaches the screen edges.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            val window = it.window
            window?.let {
                it.decorView.setPadding(0, 0, 0, 0)
                val windowParams = it.attributes
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                windowParams.gravity = Gravity.BOTTOM
                it.setBackgroundDrawableResource(R.color.transparent)
                it.attributes = windowParams
            }
        }
        // Inflating with a null parent means no container layout params are applied to the root;
        // the window attributes set above decide the dialog's size.
        val view = inflater.inflate(R.layout.dialog_zhao_mu, null)

        // Relies on onCreate having run first, so the handlers built here see the argument values
        // in shareInfo, mId and mTitle.
        initViews(view)
        return view
    }
}
