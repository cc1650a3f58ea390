/*
 * Builds a bottom-anchored dialog with a share poster made from the signed-in user's avatar and
 * nickname, a remote poster image and a QR code decoded from the share info, then offers buttons
 * to share, save, copy a link or cancel. The share info and title reach the dialog through the
 * arguments bundle set in newInstance, and onCreate reads them back before onCreateView builds the
 * views. createShareBitmap draws the poster layout into shareImage the first time a share or save
 * button needs it, and later taps reuse that bitmap. After a share, addShareCount reports it to
 * the server on a background coroutine.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import app.util2.ToastUtils
import app.util2.copyToClipboard
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import app.base.viewmodel.ViewUtils
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HongbaoShareDialog : DialogFragment() {

    /**
     * Stays null until createShareBitmap runs; once set, later share and save taps reuse it
     * instead of redrawing the layout.
     */
    var shareImage: Bitmap? = null
    /**
     * Prefixed to the copied short link and passed as the title to ShareUtils.shareXiaoChengXu;
     * empty when the argument is absent.
     */
    var title: String = ""


        /**
         * This default instance is replaced in onCreate by the serialized argument.
         */
        private  var shareInfo: ShareInfoEntity =
        ShareInfoEntity()

    companion object {
        // Both values go into the fragment arguments, so they are still there when the fragment
        // manager recreates the dialog through its no-argument constructor.
        fun newInstance(shareInfo: ShareInfoEntity, title: String): HongbaoShareDialog {
            val dialog = HongbaoShareDialog()
            val args = Bundle()
            args.putSerializable("SHARE_INFO", shareInfo)
            args.putString("title", title)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast fails when the bundle has no SHARE_INFO entry, so the dialog has to be
            // created through newInstance.
            shareInfo = it.getSerializable("SHARE_INFO") as ShareInfoEntity
            title = it.getString("title").orEmpty()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is set up before inflation: zero padding, full width, content height, pinned
        // to the bottom, with a transparent background so the layout's own shape shows.
        dialog?.let {
            val window = CommonUtils.setupDialogWindow(it, 1, true, true)
            window?.let { w ->
                val params = CommonUtils.setWindowPadding(w, 0, 0, 0, 0)
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.BOTTOM
                w.setBackgroundDrawableResource(R.color.transparent)
                w.attributes = params
            }
        }
        // With a null parent, the layout params on the root of the layout are not applied; the
        // window settings above decide the size.
        val view = inflater.inflate(R.layout.dialog_hongbao_share, null)
        initViews(view)
        return view
    }
    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        // The avatar is cropped to a circle with a 1.5 dp black border, and dip2px converts that
        // width to pixels for the screen density.
        Glide.with(this).load(Setting.userInfo.headPicUrl).apply(RequestOptions.bitmapTransform(
            CropCircleWithBorderTransformation(AppUtils.dip2px(1.5f),
                Color.parseColor("#000000")))).into(view.findViewById<View>(R.id.iv_avatar) as ImageView)
        Glide.with(this).asDrawable().load("https://cdn.example/cp/redpacket_poster.png").into(
            view.findViewById<View>(R.id.iv_poster) as ImageView)
        (view.findViewById<View>(R.id.tv_nickname) as TextView).setText(Setting.userInfo.nickName.toString())

        // shareQrcode holds a Base64 image, which is decoded here into a bitmap and handed to
        // Glide for centre cropping.
        val bitmap = ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode)
        Glide.with(this).load(bitmap).centerCrop().into(
            view.findViewById<View>(R.id.iv_qrcode) as ImageView
        )

                view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
                    // createShareBitmap sizes the bitmap from the poster layout's measured width
                    // and height, so the layout must already be laid out when this is first
                    // tapped.
                    if (shareImage == null) {
                        createShareBitmap()
                    }
                    if (ShareUtils.isWeixinAvilible(context)) {
                        ShareUtils.shareImage(context, shareImage, 2)
                        // The dialog closes and the share is counted only after the share call;
                        // when isWeixinAvilible returns false, the dialog stays open behind the
                        // toast.
                        dismiss()
                        addShareCount()
                    } else {
                        ToastUtil.showShortToast("您尚未安装微信")
                    }
                }
            view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
                // This button skips the poster and instead loads a fixed remote image, which is
                // passed through Bitmap.createBitmap and shared together with the title.
                Glide.with(this).asBitmap().load("https://cdn.example/cp/redpacket_share.png")
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val bitmap = Bitmap.createBitmap(resource)
                            // The dialog closes as soon as the image arrives, whichever branch
                            // follows.
                            dismiss()
                            if (ShareUtils.isWeixinAvilible(context)) {
                                addShareCount()
                                ShareUtils.shareXiaoChengXu(context, bitmap,
                                    "",
                                    title, 27)
                                dismiss()
                            } else {
                             ToastUtil.showShortToast("您尚未安装微信")
                            }
                        }

                        // Nothing needs releasing here, because the loaded bitmap is used only
                        // inside onResourceReady.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }
            // Both storage permissions are requested together. Saving goes ahead only when every
            // requested permission is granted, and a denial does nothing.
            XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        if (!all) {
                            return
                        }
                        // CommonUtils.buildTimeString builds the display name, ending in .jpg,
                        // that the album entry is saved under.
                        var name = CommonUtils.buildTimeString(StringBuilder(), ".jpg")
                        addBitmapToAlbum(
                            shareImage!!,
                            name,
                            "image/jpeg",
                            Bitmap.CompressFormat.JPEG
                        )
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {}
                })

                }
                view.findViewById<TextView>(R.id.tv_link).setOnClickListener {

                    val context = context
                    // Copies the title followed by the short link. With no short link nothing is
                    // copied, and the failure toast adds linkError after a dash when the server
                    // supplied one.
                    val text = if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                        context?.let { ctx ->
                            ctx.copyToClipboard(
                                title + shareInfo.shortLink
                            )
                        }
                        "复制成功"
                    } else {
                        if (TextUtils.isEmpty(shareInfo.linkError)) "复制失败" else "复制失败-" + shareInfo.linkError
                    }
                    ToastUtil.showShortToast(text)

                }
                view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener{

                    dismiss()

                }

            }

    /**
     * Saves through MediaUtil and closes the dialog only when the save reports success, so after a
     * failed save the user can try again.
     */
    fun addBitmapToAlbum(
        bitmap: Bitmap,
        displayName: String,
        mimeType: String,
        format: Bitmap.CompressFormat
    ) {
        if (MediaUtil.saveBitmapToAlbum(requireActivity(), bitmap, displayName, mimeType, format)) {
            dismiss()
        }
    }

    /**
     * Sends a record with type 8 on the IO dispatcher inside GlobalScope, so the request keeps
     * running after the dialog is dismissed. Any thrown error is turned into an ApiResult by
     * ApiException.handle and returned early, which skips the session check.
     */
    fun addShareCount() {
        GlobalScope.launch {
            withContext<ApiResult<Any>>(Dispatchers.IO) {
                val result = try {
                    val map: Map<String, String?>     = HashMap()
                    (map as HashMap<String, String>)["type"] = "8"
                    RetrofitHelper.HOME_API.playDeal(map)
                } catch (e: Throwable) {
                    return@withContext ApiException.handle(e).toApiResult<Any>()
                }
                // the server rejected the session: sign out and open the login screen
                if (result.code == 987654322) {
                    // Stored credentials and head info are cleared before the login screen opens;
                    // cancel then cancels the enclosing coroutine scope.
                    CommonUtils.fillUserCredentials(Setting, "", "", "","")
                    CommonUtils.fillHeadInfo(Setting, "",false)
                    var activity =
                        ActivityStackManager.getInstance().getTopActivity()

                    // getTopActivity can return null when no activity is on the stack; in that
                    // case the credentials are cleared but no screen is opened.
                    if (activity != null) {
                        CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
                    }

                    cancel()
                }
                result
            }
        }

    }
            /**
             * Draws the poster layout at its current size onto an ARGB_4444 bitmap. White is
             * painted first so transparent parts of the layout come out white in the saved or
             * shared image. The layout needs a non-zero width and height, because createBitmap
             * rejects zero dimensions.
             */
            private fun createShareBitmap() {

        shareImage = Bitmap.createBitmap(
            requireView().findViewById<ConstraintLayout>(R.id.layout_poster).width,
            requireView().findViewById<ConstraintLayout>(R.id.layout_poster).height,
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(shareImage!!)
        canvas.save()
        canvas.drawColor(Color.WHITE)
        requireView().findViewById<ConstraintLayout>(R.id.layout_poster).draw(canvas)
        canvas.restore()
    }


}
