/*
 * Shows a bottom dialog that draws a brand poster and offers four actions: share it as an image,
 * share it via ShareUtils.shareXiaoChengXu, save it to the album, or copy a short link.
 * newInstance serializes the brand and share info into arguments, and onCreate restores them.
 * initViews fills the poster with the name, intro, logo and a QR image decoded from base64, then
 * wires the buttons. The first of the three image actions renders layout_poster into shareImage,
 * and later actions reuse that bitmap. Saving goes through XXPermissions before addBitmapToAlbum
 * writes the JPEG through MediaStore.
 */
package com.mq.kiddo.mall.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.BrandEntity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import app.base.viewmodel.ViewUtils
import app.util2.ToastUtils

class KiddolBrandShareDialog : DialogFragment() {

    companion object {

        fun newInstance(item: BrandEntity, shareInfo: ShareInfoEntity) =
            KiddolBrandShareDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("ITEM", item)
                    putSerializable("SHARE_INFO", shareInfo)
                }
            }
    }

    private var qrcode: String = ""
    private var item: BrandEntity? = null
    private var shareInfo: ShareInfoEntity = ShareInfoEntity()
    /**
     * Holds the cached poster. It is null until the first share or save tap renders it.
     */
    internal var shareImage: Bitmap? = null

    /**
     *
     * 保存图片至相册
     */
    fun addBitmapToAlbum(bitmap: Bitmap, fileName: String, mimeType: String, format: Bitmap.CompressFormat) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        // From Q on, the row gets a DCIM-relative path and a taken time. Older versions instead
        // need an absolute DATA path built from the external storage root and the file name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        } else {
            val imagePath = Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DCIM + "/" + fileName
            values.put(MediaStore.Images.Media.DATA, imagePath)
        }
        // If insert returns null, or openOutputStream does, nothing is written and the dialog
        // stays open without a toast.
        val uri = requireActivity().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        uri?.let {
            val out = requireActivity().contentResolver.openOutputStream(uri)
            out?.let {
                // Quality 100 gives the least JPEG compression. The success toast and dismiss
                // happen only on this path.
                bitmap.compress(format, 100, out)
                out.close()
                ToastUtil.showShortToast("保存图片到相册成功")
                dismiss()
            }
        }
    }

    /**
     *
     * 图片拼图生产成海报
     */
    private fun createShareBitmap() {
        // layout_poster must already be laid out with a nonzero size, because createBitmap rejects
        // a zero width or height. Click handlers run after layout, which meets this.
        shareImage = Bitmap.createBitmap(requireView().findViewById<LinearLayout>(R.id.layout_poster).width,
            requireView().findViewById<LinearLayout>(R.id.layout_poster).height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(shareImage!!)
        canvas.save()
        // Filling with white first makes the poster's transparent areas come out white, since the
        // saved JPEG has no alpha.
        canvas.drawColor(Color.WHITE)
        requireView().findViewById<LinearLayout>(R.id.layout_poster).draw(canvas)
        canvas.restore()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {

        // A null item, or a null or empty name or intro, shows "".
        view.findViewById<TextView>(R.id.tv_brand_title).setText(if (item?.name.isNullOrEmpty()) "" else item?.name)
        view.findViewById<TextView>(R.id.tv_brand_intro).setText(if (item?.info.isNullOrEmpty()) "" else item?.info)
        // A missing picture URL is passed to the loader as "".
        GlideImageLoader.displayImage(context,item?.pictureUrl.orEmpty(),view.findViewById(R.id.iv_logo))
        //qrcode
        view.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))

        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }
            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(context,
                    shareImage, 2)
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
                // A missing item sends empty strings for the id and the name.
                ShareUtils.shareXiaoChengXu(context,shareImage, item?.id ?: "", item?.name ?: "",2)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            // The poster is rendered before the permission request, so onGranted can use
            // shareImage!!.
            if (shareImage == null) {
                createShareBitmap()
            }
            val permissions = XXPermissions.with(activity)
            permissions.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.interceptor(PermissionInterceptor())
            permissions.request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // Saving happens only when every requested permission is granted. A
                        // partial grant does nothing.
                        if (!all) return
                        // The file name is the current milliseconds plus ".jpg", so each save gets
                        // a new name.
                        val fileName = StringBuilder()
                        fileName.append(System.currentTimeMillis())
                        fileName.append(".jpg")
                        addBitmapToAlbum(shareImage!!, fileName.toString(), "image/jpeg", Bitmap.CompressFormat.JPEG)
                    }

                    // A denial leads to no action in this callback, and the dialog stays open.
                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    }
                })

        }
        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // A non-empty shortLink is copied and the success text is shown. Otherwise, a
            // non-empty linkError is appended to the failure text. Failing both, the plain failure
            // text is shown.
            val toast = if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                context?.let { it1 -> ToastUtils.copyToClipboard(it1, shareInfo.shortLink, "AppText") }
                "复制成功"
            } else if (!TextUtils.isEmpty(shareInfo.linkError)) "复制失败-${shareInfo.linkError}" else {
                "复制失败"
            }
            ToastUtil.showShortToast(toast)
        }
        view.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Both serializable keys must be present, as newInstance ensures, because the non-null
            // casts throw on a missing value.
            item = requireArguments().getSerializable("ITEM") as BrandEntity
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
            qrcode = requireArguments().getString("QR_CODE", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The window is configured the same way as in KiddolBottomShareDialog: no title,
        // cancellable by an outside touch, zero padding, full width, wrapped height, bottom
        // gravity and a transparent background.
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
                dialogWindow.attributes = params
            }
        }
        // The view is inflated without a parent, so the window parameters, not the XML root, set
        // the dialog's size.
        val view: View = inflater.inflate(R.layout.dialog_brand_share, null)
        initViews(view)
        return view
    }
}
