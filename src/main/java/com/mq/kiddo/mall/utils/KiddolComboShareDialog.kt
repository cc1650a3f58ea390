/*
 * A bottom-anchored share dialog that shows a poster with a title and a QR code image, and offers
 * four actions: two share buttons, saving to the album, and copying a link, plus a cancel button.
 * newInstance packs the share entity, id and title into the arguments. onCreate reads them back
 * into fields, and onCreateView then binds them through initViews. The first click on any of the
 * three image actions renders the layout_poster view into a bitmap and caches it in shareImage, so
 * later actions reuse the same pixels. Saving first requests storage permissions, then calls
 * addBitmapToAlbum, which inserts a MediaStore row and writes JPEG bytes into it.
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
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import app.base.viewmodel.ViewUtils
import app.util2.ToastUtils

class KiddolComboShareDialog: DialogFragment() {

    /**
     * Holds a default entity until onCreate replaces it with the one from the arguments.
     */
    private var shareInfo = ShareInfoEntity()
    private var shareId = ""
    private var title = ""
    /**
     * Stays null until the first image action renders the poster, and is reused after that.
     */
    private var shareImage: Bitmap? = null

    companion object {
        /**
         * The values go into arguments so they survive fragment recreation, and the keys must
         * match the ones read in onCreate.
         */
        fun newInstance(shareInfo: ShareInfoEntity, id: String, title: String) =
            KiddolComboShareDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("SHARE_INFO", shareInfo)
                    putString("ID", id)
                    putString("TITLE", title)
                }
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast throws if SHARE_INFO is absent or holds another type; if arguments is null,
            // all fields keep their defaults.
            shareInfo = it.getSerializable("SHARE_INFO") as ShareInfoEntity
            shareId = it.getString("ID", "")
            title = it.getString("TITLE", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is configured here, before the view is returned; this is skipped when the
        // fragment has no dialog.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            it.window?.apply {
                //定位到底部
                decorView.setPadding(0, 0, 0, 0)
                // The edited params are assigned back to the window in run, which is what applies
                // the width, height and bottom gravity.
                attributes.also {
                    it.width = WindowManager.LayoutParams.MATCH_PARENT
                    it.height = WindowManager.LayoutParams.WRAP_CONTENT
                    it.gravity = Gravity.BOTTOM
                    setBackgroundDrawableResource(R.color.transparent)
                }.run {
                    attributes = this
                }
            }
        }
        // Inflating with no parent drops the root's layout params, so the window attributes above
        // decide the size.
        val rootView = inflater.inflate(R.layout.dialog_combo_share, null)

        initViews(rootView)
        return rootView
    }
    private fun createShareBitmap() {
        // The bitmap takes the poster's current laid-out size, so the poster must already be
        // measured with a non-zero size when this runs.
        shareImage = Bitmap.createBitmap(
            view!!.findViewById<LinearLayout>(R.id.layout_poster).width,
            view!!.findViewById<LinearLayout>(R.id.layout_poster).height,
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(shareImage!!)
        canvas.save()
        // A white fill goes under the poster so transparent areas come out white, which matters
        // because the saved JPEG has no alpha.
        canvas.drawColor(Color.WHITE)
        view!!.findViewById<LinearLayout>(R.id.layout_poster).draw(canvas)
        canvas.restore()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(rootView: View) {
        rootView.findViewById<TextView>(R.id.tv_title).text = title
        rootView.findViewById<ImageView>(R.id.iv_qrcode)
            .setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
        rootView.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // The Elvis operator renders only when the cache is null, so poster changes made after
            // the first click do not reach later shares.
            shareImage?:createShareBitmap()
            if (ShareUtils.isWeixinAvilible(getContext())) {
                // Passes the cached bitmap with mode value 2, and dismisses only when the
                // availability check passed; otherwise a short toast is shown.
                ShareUtils.shareImage(getContext(), shareImage, 2)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        rootView.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            shareImage?:createShareBitmap()
            if (ShareUtils.isWeixinAvilible(getContext())){
                // Unlike the other share button, this also passes shareId and title along with the
                // bitmap, with mode value 3.
                ShareUtils.shareXiaoChengXu(
                    getContext(), shareImage, shareId, title!!, 3)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        rootView.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            shareImage?:createShareBitmap()
            // Both storage permissions are requested in a single call, through the
            // PermissionInterceptor.
            XXPermissions.with(getActivity()).apply {
                permission(Permission.WRITE_EXTERNAL_STORAGE)
                permission(Permission.READ_EXTERNAL_STORAGE)
                interceptor(PermissionInterceptor())
            }.request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant arrives with all set to false, and nothing is saved in that
                    // case.
                    if(!all) return
                    // A millisecond timestamp names the file, so each save gets a distinct display
                    // name.
                    addBitmapToAlbum(
                        shareImage!!, "${System.currentTimeMillis()}.jpg", "image/jpeg",
                        Bitmap.CompressFormat.JPEG
                    )
                }

                // On denial nothing happens, and the dialog stays open.
                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {}
            })
        }
        rootView.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            var toastText = ""
            // If shortLink is empty, the toast becomes a failure text; when linkError is set it is
            // appended after a dash, so a linkError of "x" yields "复制失败-x".
            if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                context?.let { it1 ->
                    ToastUtils.copyToClipboard(
                        it1,
                        shareInfo.shortLink,
                        "AppText"
                    )
                }
                toastText = "复制成功"
            } else {
                toastText = if (!TextUtils.isEmpty(shareInfo.linkError)) {
                    StringBuilder("复制失败-").append(shareInfo.linkError).toString()
                } else {
                    "复制失败"
                }
            }

            ToastUtil.showShortToast(toastText)
        }
        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
    private fun addBitmapToAlbum(
        bitmap: Bitmap, displayName: String, mimeType: String,
        format: Bitmap.CompressFormat
    ) {
        // 需要设置图片的保存路径和文件名
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        }
        // 高版本需要把图片的路径和名字，写入AndroidQ提供的外部存储中，DCIM/pic.png
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.apply {
                put(
                    MediaStore.Images.Media.DATE_TAKEN,
                    System.currentTimeMillis()
                )
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM
                )
            }
        } else {
            values.put(
                MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory().path
                        + "/" + Environment.DIRECTORY_DCIM + "/" + displayName
            )
        }
        // insert can return null, and then nothing is written, no toast is shown and the dialog
        // stays open.
        val uri = requireActivity().contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
        uri?.let {
            val outputStream = requireActivity().contentResolver.openOutputStream(
                it
            )
            outputStream?.let {
                // Compresses at quality 100 directly into the MediaStore stream, and closes the
                // stream before the success toast and dismissal.
                bitmap.compress(format, 100, outputStream)
                outputStream.close()
                ToastUtil.showShortToast("保存图片到相册成功")
                dismiss()
            }
        }
    }
}
