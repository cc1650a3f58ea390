/*
 * Shows a bottom-sheet dialog that lets the user share a game poster, share a mini-program card,
 * save the poster to the album, or copy an invite link. The share data and title arrive as
 * fragment arguments, which onCreate reads before onCreateView builds the window and initViews
 * binds the avatar, poster, nickname and QR code and the click handlers. The poster and album
 * buttons share one cached bitmap, which createShareBitmap draws from the poster layout on first
 * use. Successful shares also send a share-count report in the background.
 */
package com.mq.kiddo.mall.ui.main.dialog

import android.annotation.SuppressLint
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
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
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.util2.copyToClipboard
import app.base.viewmodel.ViewUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.ToastUtil
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 游戏海报分享弹窗
 */
class KedouShareDialog : DialogFragment() {

    companion object {

        /**
         * Stores both values in the arguments bundle under the same keys that onCreate reads back,
         * so the values survive the fragment being recreated.
         */
        fun newInstance(shareInfo: ShareInfoEntity, title: String): KedouShareDialog {
            val bundle = Bundle()
            bundle.putSerializable("SHARE_INFO", shareInfo)
            bundle.putString("title", title)

            val dialog = KedouShareDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * These defaults stay in place when the dialog is created without arguments.
     */
    private var shareInfo: ShareInfoEntity = ShareInfoEntity()
    private var title: String =""

    /**
     * Null until the first poster-share or save click; after that, both handlers reuse this same
     * rendered bitmap rather than drawing it again.
     */
    private var shareImage: Bitmap?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The cast assumes the bundle came from newInstance; any other value under this key
            // would throw here.
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
            title = requireArguments().getString("title")?:""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets up the window: no title bar, closable by back or an outside tap, full width,
        // wrapped height, pinned to the bottom. The transparent background lets the layout's own
        // shape show, and the zero decor padding removes the default inset.
        this.dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            setBackgroundDrawableResource(R.color.transparent)
            attributes = params
        }
        // The view is inflated with no parent, so its size comes from the window attributes set
        // above.
        val view = inflater.inflate(R.layout.dialog_kedou_share, null)
        initViews(view)
        return view
    }


    @SuppressLint("SetTextI18n")
    private fun initViews(v: View) {
        //加载头像
        Glide.with(this)
            .load(Setting.userInfo.headPicUrl)
            .apply(
                RequestOptions.bitmapTransform(
                    CropCircleWithBorderTransformation(
                        AppUtils.dip2px(1.5f), Color.parseColor("#000000")
                    )
                )
            )
            .into(v.findViewById<ImageView>(R.id.iv_avatar))
         //加载海报
        Glide.with(this)
            .load("https://oss.shop.example/cp/game_poster.png")
            .into(v.findViewById<ImageView>(R.id.iv_poster))
        v.findViewById<TextView>(R.id.tv_nickname).text = "${Setting.userInfo.nickName}"
        v.findViewById<TextView>(R.id.tv_desc).text = "敢不敢一起来玩嗑了个豆！"
         //加载邀请码二维码
        val bitmap: Bitmap? = ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode)

        Glide.with(this)
            .load(bitmap)
            .apply(
                RequestOptions.bitmapTransform(
                    CropCircleWithBorderTransformation(
                        AppUtils.dip2px(1.5f), Color.parseColor("#000000")
                    )
                )
            )
            .into(v.findViewById<ImageView>(R.id.iv_qrcode))

        // Renders the poster if needed, then shares it with mode 2. Dismissing and reporting
        // happen only when the check finds the app installed; otherwise the user sees a toast.
        v.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }

            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(context, shareImage, 2)
                dismiss()
                addShareCount()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }

        // This handler does not use the rendered poster. It loads a separate image as a bitmap,
        // copies it, and shares it as a mini-program card titled with the dialog's title.
        v.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            var b: Bitmap?=null
            Glide.with(this)
                .asBitmap()
                .load("https://oss.shop.example/cp/game_share.png")
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        b= Bitmap.createBitmap(resource)
                        dismiss()

                        // The share count is reported before the share call, and only when the app
                        // is present.
                        if (ShareUtils.isWeixinAvilible(context)) {
                            addShareCount()
                            ShareUtils.shareXiaoChengXu(context, b, "", title, 21)
                            dismiss()
                        } else {
                            ToastUtil.showShortToast("您尚未安装微信")
                        }
                    }

                    // Nothing is released here, because the loaded bitmap was copied and no view
                    // holds it.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

        }

        // Renders the poster, then asks for both storage permissions through the shared
        // interceptor before any write.
        v.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }
            XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // The image is saved only when every requested permission was granted. A
                        // partial grant, or the empty onDenied, leaves the dialog open and saves
                        // nothing.
                        if (all) {
                            //保存到手机  相册
                            addBitmapToAlbum(shareImage!!, "${System.currentTimeMillis()}.jpg",
                                "image/jpeg", Bitmap.CompressFormat.JPEG)
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    }

                })


        }
        // With a short link, the fixed slogan plus the link is copied and the toast reports
        // success. Without one, nothing is copied and the toast shows the failure, with the link
        // error appended when one exists; for example, linkError "timeout" gives "复制失败-timeout".
        v.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            val msg = if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                context?.let {
                    it.copyToClipboard(
                        StringBuilder("敢不敢一起来玩嗑了个豆！").append(shareInfo.shortLink).toString()
                    )
                }
                "复制成功"
            } else {
                if (TextUtils.isEmpty(shareInfo.linkError)) {
                    "复制失败"
                } else {
                    StringBuilder("复制失败-").append(shareInfo.linkError).toString()
                }
            }
            ToastUtil.showShortToast(msg)

        }
        v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    //    保存本地
    private fun addBitmapToAlbum(
        bitmap: Bitmap, displayName: String,
        mimeType: String, format: Bitmap.CompressFormat
    ) {

        // Builds the MediaStore row for the new image. relativeLocation holds a column name, not a
        // path value.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        var relativeLocation = MediaStore.Images.Media.DATA
        // From Android Q on, the row uses RELATIVE_PATH pointing at DCIM and gets a taken-time.
        // Older versions instead store an absolute file path under DCIM in the DATA column.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            relativeLocation = MediaStore.Images.Media.RELATIVE_PATH
            values.put(relativeLocation, Environment.DIRECTORY_DCIM)
        } else {
            values.put(
                relativeLocation,
                Environment.getExternalStorageDirectory().path.toString() + "/" + Environment.DIRECTORY_DCIM + "/" + displayName
            )
        }
        val resolver = requireActivity().contentResolver
        // If the insert returns null, or no stream can be opened, the method ends without a toast
        // and the dialog stays open.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        if (uri != null) {
            val stream = requireActivity().contentResolver.openOutputStream(uri)

            if (stream != null) {
                // Writes the bitmap at quality 100. The success toast and dismiss come only after
                // the stream is written and closed.
                bitmap.compress(format, 100, stream)
                stream.close()
                ToastUtil.showShortToast("保存图片到相册成功")
                dismiss()
            }
        }

    }


    // 上报分享次数
    private fun addShareCount() {
        // The report runs in a fire-and-forget coroutine, so it is not tied to the dialog's
        // lifecycle, and its result is not checked here.
        GlobalScope.launch {
            apiCall {
                RetrofitHelper.HOME_API.playDeal(HashMap<String, String>().apply { put("type", "8") })
            }
        }
    }


    private fun createShareBitmap() {
        // The bitmap takes the poster layout's current measured size, so the layout must already
        // be laid out. ARGB_4444 uses two bytes per pixel.
        shareImage = Bitmap.createBitmap(requireView().findViewById<ConstraintLayout>(R.id.layout_poster).width, requireView().findViewById<ConstraintLayout>(R.id.layout_poster).height, Bitmap.Config.ARGB_4444)
        val c = Canvas(shareImage!!)
        c.save()
        // Filling with white first makes any transparent parts of the layout come out white in the
        // saved or shared image.
        c.drawColor(Color.WHITE)
        requireView().findViewById<ConstraintLayout>(R.id.layout_poster).draw(c)
        c.restore()
    }
}
