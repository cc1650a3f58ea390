/*
 * Shows a full-width share sheet at the bottom of the screen with a poster image and a QR code,
 * and turns each button into an action: sharing a rendered poster bitmap, calling
 * ShareUtils.shareXiaoChengXu, saving the poster to the gallery, copying a short link, or closing.
 * newInstance packs the inputs into the fragment arguments, onCreate reads them back into fields,
 * and onCreateView styles the window before initViews wires the buttons. The poster bitmap is
 * built on demand by createShareBitmap from the on-screen scroll view and cached in mShareImage,
 * so each action that needs it first checks for null. Saving first requests storage permission,
 * then addBitmapToAlbum writes a JPEG through MediaStore.
 */
package com.mq.kiddo.mall.utils

import android.annotation.SuppressLint
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ShareInfoEntity
import app.base.viewmodel.ViewUtils
import app.util2.ToastUtils

class KiddolPageShareDialog : DialogFragment() {

    /**
     * Cached poster rendering; stays null until the first share or save click, and later clicks
     * reuse the same pixels even if the views change afterwards.
     */
    var mShareImage: Bitmap? = null
    /**
     * Default instance so initViews can read its fields when the dialog was built without
     * arguments.
     */
    private var shareInfo = ShareInfoEntity()
    var shareId = ""
    private var webPreviewImg = ""
    var title = ""
    /**
     * -1 means no type was supplied; the value is passed unchanged to shareXiaoChengXu.
     */
    var type = -1

    companion object {

        /**
         * Values go into the arguments Bundle rather than straight into fields, so the fragment
         * manager can restore them when it recreates the dialog; onCreate reads the same keys
         * back.
         */
        fun newInstance(
            shareInfo: ShareInfoEntity,
            id: String,
            title: String,
            type: Int,
            webPreviewImg: String = ""
        ): KiddolPageShareDialog {
            val dialog = KiddolPageShareDialog()
            val args = Bundle().apply {
                putSerializable("SHARE_INFO", shareInfo)
                putString("ID", id)
                putString("TITLE", title)
                putInt("TYPE", type)
                putString("WEB_PREVIEW_IMG", webPreviewImg)
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the field defaults stay; with arguments, missing string keys fall back
        // to "" and a missing TYPE falls back to -1.
        if (arguments != null) {
            // The cast is non-null, so arguments that lack SHARE_INFO make this line throw.
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
            shareId = requireArguments().getString("ID", "")
            title = requireArguments().getString("TITLE", "")
            type = requireArguments().getInt("TYPE", -1)
            webPreviewImg = requireArguments().getString("WEB_PREVIEW_IMG", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Removes the title, lets back or an outside touch dismiss the dialog, and pins a
        // full-width window to the bottom with a transparent background so only the inflated
        // layout shows.
        dialog?.also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            it.window?.also { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                window.attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.BOTTOM
                    window.setBackgroundDrawableResource(R.color.transparent)
                    // Assigning the edited attributes back is what applies the new width, height
                    // and gravity to the window.
                    window.attributes = this

                }
            }
        }
        val view = inflater.inflate(R.layout.dialog_page_share, null)
        initViews(view)
        return view
    }

    /**
     * 创建分享图片
     */
    private fun createShareBitmap() {
        // The bitmap height is the sum of the children's heights, not the visible height, so a
        // poster that scrolls is captured whole. For example, children 1200 and 300 px tall in a
        // 1080 px wide view give a 1080 x 1500 bitmap. The view must already be laid out, because
        // a width or height of 0 makes createBitmap throw.
        val scrollView: ScrollView = requireView().findViewById(R.id.layout_poster)
        val h: Int = scrollView.getChildCount().let {
            var h = 0
            for (i in 0 until it) {
                val childView: View = scrollView.getChildAt(i)
                h += childView.getHeight()
                // Each child gets an opaque white background, so the captured poster has no
                // transparent areas.
                childView.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
            }
            h
        }
        mShareImage = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(mShareImage!!)
        canvas.save()
        // The canvas is filled with white first, and the scroll view is drawn on top of it.
        canvas.drawColor(Color.WHITE)
        scrollView.draw(canvas)
        canvas.restore()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        // The poster comes from KiddoApplication.shareImage, not from the arguments; if it is
        // null, the poster view stays empty.
        view.findViewById<ImageView>(R.id.iv_poster).setImageBitmap(KiddoApplication.shareImage)
        view.findViewById<ImageView>(R.id.iv_qrcode)
            .setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
        view.findViewById<TextView>(R.id.tv_from).text =
            "来自" + Setting.userInfo.nickName + "的分享"
        // Passes the cached poster to ShareUtils.shareImage only when isWeixinAvilible reports
        // true; otherwise it shows a toast.
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            if (mShareImage == null) {
                createShareBitmap()
            }
            if (ShareUtils.isWeixinAvilible(context)) {
                if (ShareUtils.isWeixinAvilible(context)) {
                    ShareUtils.shareImage(context, mShareImage, 2)
                    dismiss()
                } else {
                    ToastUtil.showShortToast("您尚未安装微信")
                }
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            if (mShareImage == null) {
                createShareBitmap()
            }
            if (ShareUtils.isWeixinAvilible(context)) {
                // With no preview URL, the cached poster is shared at once. Otherwise Glide loads
                // the preview image, bypassing its memory cache, and the bitmap is shared only
                // when loading finishes. That happens after dismiss on the line below has already
                // run.
                if (webPreviewImg.isNullOrEmpty()) {
                    ShareUtils.shareXiaoChengXu(
                        KiddoApplication.app,
                        mShareImage,
                        shareId,
                        title,
                        type
                    )
                } else {
                    Glide.with(KiddoApplication.app).asBitmap().load(webPreviewImg).skipMemoryCache(true)
                        .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            ShareUtils.shareXiaoChengXu(
                                KiddoApplication.app,
                                resource,
                                shareId,
                                title,
                                type
                            )
                        }
                    })
                }
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (mShareImage == null) {
                createShareBitmap()
            }
            // 申请存储读写权限
            XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    // Saving goes ahead only when every requested permission is granted; a partial
                    // grant returns without writing anything.
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        if (!all) {
                            return
                        }
                        // The file is named after the current millisecond clock: a clock value of
                        // 12345 gives 12345.jpg.
                        val filename = "${System.currentTimeMillis()}.jpg"
                        addBitmapToAlbum(mShareImage!!, filename, "image/jpeg", Bitmap.CompressFormat.JPEG)
                    }

                    // A denial is ignored by this callback, so nothing is saved and no toast is
                    // shown here.
                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {}
                })
        }
        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // The link is copied only when shortLink is non-empty. Otherwise the toast shows the
            // failure message, with linkError appended when it is present.
            val copyString: String = if (!shareInfo.shortLink.isNullOrEmpty()) {
                context?.let { ToastUtils.copyToClipboard(it, shareInfo.shortLink, "AppText") }
                "复制成功"
            } else {
                if (shareInfo.linkError.isNullOrEmpty()) {
                    "复制失败"
                } else {
                    "复制失败-" + shareInfo.linkError
                }
            }
            ToastUtil.showShortToast(copyString)
        }
        // Closes the sheet without sharing or saving anything.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * 保存图片到相册
     *
     * @param bitmap      图片对象
     * @param displayName 文件名
     * @param mimeType    MIME类型
     * @param format      压缩格式
     */
    internal fun addBitmapToAlbum(
        bitmap: Bitmap,
        displayName: String,
        mimeType: String,
        format: Bitmap.CompressFormat
    ) {
        val values = ContentValues()

        // 设置文件名
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)

        // 设置文件的 MIME 类型
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)

        // 设置文件存储路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM
            )
        } else {
            values.put(
                MediaStore.MediaColumns.DATA,
                Environment.getExternalStorageDirectory().path +
                        "/" + Environment.DIRECTORY_DCIM + "/" + displayName
            )
        }

        // 获取 ContentResolver 对象
        val resolver = requireActivity().contentResolver

        // 加入图片到系统相册
        val uri =
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        // 写入图片数据
        uri?.run {
            // A null stream likewise skips the write, the toast and the dismiss.
            val outputStream = requireActivity().contentResolver.openOutputStream(this)
            if (outputStream != null) {
                // 压缩并写入图片，use 结束时关闭输出流
                outputStream.use { stream -> bitmap.compress(format, 100, stream) }
                // 显示保存成功 Toast 提示
                ToastUtil.showShortToast("保存图片到相册成功")
                // The dialog closes only after a stream was opened and the bitmap was written to
                // it.
                dismiss()
            }
        }
    }

}
