/*
 * Shows a bottom-sheet share dialog built around a poster layout and a QR code, with the variant
 * picked by the type argument. newInstance packs the share info, type, id and title into
 * arguments, onCreate reads them back, and onCreateView sizes the window before initViews wires
 * every button. Poster sharing and saving both reuse one bitmap rendered from the laid-out poster
 * view. The mini-program share loads its own cover image instead. A coroutine started in initViews
 * may replace mTitle, so copy and share use whichever title is current when clicked.
 */
package com.mq.kiddo.mall.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import app.base.viewmodel.ViewUtils
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.OutputStream

class KiddolSupportGoldShareDialog : DialogFragment() {
    /**
     * Replaced in onCreate by the serialized entity from the arguments; supplies the QR code,
     * short link and link error text.
     */
    private var shareInfo: ShareInfoEntity = ShareInfoEntity()
    /**
     * Chooses the layout variant and the share code: "0", "1", or anything else, including "".
     */
    private var type: String = ""

    /**
     * Poster cache: null until createShareBitmap first runs, then reused by every later poster
     * share and save click.
     */
    var shareImage: Bitmap? = null
    var mId: String = ""
    /**
     * Starts as the title argument and may later be overwritten by the fetched copywriting; it
     * prefixes the copied link and titles the mini-program share.
     */
    var mTitle: String = ""

    companion object {
        /**
         * Arguments go into a Bundle so they survive fragment recreation; the keys must match
         * those read in onCreate.
         */
        fun newInstance(
            shareInfo: ShareInfoEntity,
            type: String,
            id: String,
            title: String
        ): KiddolSupportGoldShareDialog {
            val args = Bundle()
            args.putSerializable("SHARE_INFO", shareInfo)
            args.putString("TYPE", type)
            args.putString("ID", id)
            args.putString("TITLE", title)
            val dialog = KiddolSupportGoldShareDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast needs SHARE_INFO to be present and a ShareInfoEntity; missing string keys
            // fall back to "".
            shareInfo = it.getSerializable("SHARE_INFO") as ShareInfoEntity
            type = it.getString("TYPE", "")
            mId = it.getString("ID", "")
            mTitle = it.getString("TITLE", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the window full width and wrap-height at the bottom, with no padding or
        // background, so only the inflated layout is visible.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            val window = it.window
            if (null != window) {
                window.decorView.setPadding(0, 0, 0, 0)
                val attr = window.attributes
                attr.width = ViewGroup.LayoutParams.MATCH_PARENT
                attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attr.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = attr
            }
        }
        // Inflated without a parent; the window attributes set above decide its size.
        val view = inflater.inflate(R.layout.dialog_support_gold_share, null, false)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        // Each branch assigns this once, and the mini-program click captures it; for example type
        // "1" gives 13 and type "2" gives 12.
        val shareType: Int
        when (type) {
            "0" -> {
                shareType = 14
                // Type "0" hides the head row and uses the event background.
                view.findViewById<LinearLayout>(R.id.ll_head).visibility = View.GONE
                view.findViewById<ImageView>(R.id.iv_support_gold_background).setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_gold_support_event))
            }
            "1" -> {
                shareType = 13
                // Type "1" uses the detail background and fills the avatar and nickname from
                // Setting.userInfo.
                view.findViewById<ImageView>(R.id.iv_small_avatar).visibility = View.GONE
                view.findViewById<ImageView>(R.id.iv_support_gold_background).setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_gold_support_detail))
                GlideImageLoader.displayCircleImg(
                    context,
                    Setting.userInfo.headPicUrl,
                    view.findViewById<ImageView>(R.id.iv_head)
                )
                GlideImageLoader.displayCircleImg(
                    context,
                    Setting.userInfo.headPicUrl,
                    view.findViewById<ImageView>(R.id.iv_small_avatar)
                )
                view.findViewById<TextView>(R.id.tv_nickname).text = Setting.userInfo.nickName
            }
            else -> {
                // Any other type keeps the inflated layout unchanged.
                shareType = 12
            }
        }

        view.findViewById<TextView>(R.id.tv_intro).apply {
            text = Setting.userInfo.nickName.toString()
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
        }

        // The QR code arrives as a base64 string, and ViewUtils.decodeBase64Bitmap turns it into a
        // bitmap before Glide shows it.
        Glide.with(this)
            .load(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
            .centerCrop()
            .into(view.findViewById<ImageView>(R.id.iv_qrcode))

        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // The poster is rendered on the first click, when the view has been laid out and has a
            // size.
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

            // Picks a fixed cover image by type; the rendered poster is not used here.
            val url = if (type == "0") {
                "https://cdn.shop.example/invite_powergold.png"
            } else {
                "https://cdn.shop.example/activity_powergold.png"
            }
            Glide.with(this)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val bitmap = Bitmap.createBitmap(resource)
                        dismiss()
                        // Reads mTitle when the image arrives, so the fetched copywriting is used
                        // if it has already replaced the argument.
                        mTitle.let {
                            if (ShareUtils.isWeixinAvilible(context)) {
                                ShareUtils.shareXiaoChengXu(
                                    context,
                                    bitmap,
                                    mId,
                                    mTitle,
                                    shareType
                                )
                                dismiss()
                            } else {
                                ToastUtil.showShortToast("您尚未安装微信")
                            }
                        }
                    }

                })

        }

        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            // Rendered before the permission request so that the granted callback can read
            // shareImage.
            if (shareImage == null) {
                createShareBitmap()
            }
            XXPermissions.with(activity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // If only some permissions are granted, nothing is saved.
                        if (!all) {
                            return
                        }

                        // The file name is the current time in milliseconds plus ".jpg", so
                        // repeated saves get different names.
                        addBitmapToAlbum(
                            shareImage!!,
                            "${System.currentTimeMillis()}.jpg",
                            "image/jpeg",
                            Bitmap.CompressFormat.JPEG
                        )
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    }
                })
        }

        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            val toast: String
            // On success the clipboard gets mTitle followed by the short link; on failure the
            // toast adds linkError when it is non-empty.
            if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                context?.let { ctx ->
                    ToastUtils.copyToClipboard(ctx, "$mTitle${shareInfo.shortLink}", "AppText")
                }
                toast = "复制成功"
            } else {
                toast = if (TextUtils.isEmpty(shareInfo.linkError)) {
                    "复制失败"
                } else {
                    "复制失败-${shareInfo.linkError}"
                }
            }
            ToastUtil.showShortToast(toast)
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }


        // Loads the invite copywriting that is prepended to the copied link
        lifecycleScope.launch {
            val bestParams: MutableMap<String, Any> = HashMap()
            // Type "0" asks for one copywriting key and every other type asks for the other.
            bestParams["key"] = if (type == "0") {
                "ZHULIJINHD_INVITE_COPYWRITING"
            } else {
                "ZHULIJINXQ_INVITE_COPYWRITING"
            }

            // Replaces the title from the arguments once the copywriting arrives, or with "" when
            // there is none. Until then, or if the request fails, copy and share use the argument value.
            try {
                val content = withContext(Dispatchers.IO) {
                    // The request runs on the IO dispatcher; a null response or null content gives
                    // null here.
                    RetrofitHelper.HOME_API.getAssistGoldMsg(bestParams).responseData()?.content
                }
                mTitle = content ?: ""
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Adds a MediaStore image row, then writes the bitmap into it at quality 100. The success
     * toast and dismiss happen only when both the uri and the output stream are non-null;
     * otherwise nothing is reported.
     */
    internal fun addBitmapToAlbum(
        bitmap: Bitmap,
        fileName: String,
        mimeType: String,
        format: Bitmap.CompressFormat
    ) {
        //设置保存参数到ContentValues中
        val contentValues = ContentValues()
        //设置文件名
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        //兼容Android Q和以下版本
        val fileDir: String
        // Set from the same version check as fileDir, so the column and the value always match.
        val pathKey: String
        //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
        //RELATIVE_PATH是相对路径不是绝对路径
        fileDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on, the value is the relative DCIM folder and DATE_TAKEN is set. Below Q, it
            // is an absolute path that ends with the file name and is stored in DATA.
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            Environment.DIRECTORY_DCIM
        } else {
            Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DCIM + "/" + fileName
        }
        pathKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.MediaColumns.RELATIVE_PATH
        } else {
            MediaStore.MediaColumns.DATA
        }
        //设置文件类型
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        contentValues.put(pathKey, fileDir)
        //执行insert操作，向系统文件夹中添加文件
        //EXTERNAL_CONTENT_URI代表外部存储器，该值不变
        val uri =
            requireActivity().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        // A null uri means the insert failed, and the method returns without writing.
        uri?.let {
            //若生成了uri，则表示该文件添加成功
            //使用流将内容写入该uri中即可
            val outputStream: OutputStream? =
                requireActivity().getContentResolver().openOutputStream(it)
            outputStream?.let {
                bitmap.compress(format, 100, it)
                it.close()
                ToastUtil.showShortToast("保存图片到相册成功")
                dismiss()
            }
        }
    }

    /**
     * Draws layout_poster into a bitmap of the same pixel size. The view must already be laid out,
     * because Bitmap.createBitmap rejects a width or height of zero.
     */
    private fun createShareBitmap() {
        val viewBitmap = Bitmap.createBitmap(
            requireView().findViewById<ConstraintLayout>(R.id.layout_poster).width,
            requireView().findViewById<ConstraintLayout>(R.id.layout_poster).height,
            Bitmap.Config.ARGB_4444
        )

        val canvas = Canvas(viewBitmap)
        canvas.save()
        // The white fill goes down first, so transparent areas of the poster come out white in the
        // shared image and in the saved JPEG.
        canvas.drawColor(Color.WHITE)
        requireView().findViewById<ConstraintLayout>(R.id.layout_poster).draw(canvas)
        canvas.restore()
        shareImage = viewBitmap
    }
}
