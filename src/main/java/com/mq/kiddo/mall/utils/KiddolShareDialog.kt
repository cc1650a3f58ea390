/*
 * Shows a bottom-sheet dialog that previews a goods poster and lets the user share it to WeChat,
 * save it to the gallery or copy a share link. The factory methods pack the goods, share info,
 * groupon flag, groupon id and share type into fragment arguments. onCreate reads these back into
 * fields, then onCreateView inflates the layout and initViews fills in the prices, name, image and
 * QR code. The poster layout stays invisible but laid out, so createShareBitmap can render it into
 * shareImage on the first action that needs it; later actions reuse that bitmap. grouponText is
 * shared by the share and copy paths to add the group-size title.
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import app.util2.copyToClipboard
import app.base.viewmodel.ViewUtils
import java.io.OutputStream

/**
 * Inputs travel through the fragment's argument Bundle rather than constructor parameters, so a
 * recreated dialog still finds them in onCreate.
 */
class KiddolShareDialog : DialogFragment() {

    /**
     * Only the second factory sets this. When true, the tv_wx_place_share button is hidden and
     * shares send grouponId with type 9 instead of the item id with type 1.
     */
    private var isGroupon: Boolean = false
    private var item: GoodsEntity? = null

    /**
     * Defaults to an empty entity, so the QR code and link handlers always have an object to read
     * even when no arguments were given.
     */
    private var shareInfo = ShareInfoEntity()
    private var grouponId = ""

    private var shareType: String = ""
    /**
     * Poster rendered lazily by createShareBitmap. It is null until the first share or save click
     * and is reused after that.
     */
    private var shareImage: Bitmap? = null

    companion object {
        /**
         * Leaves GROUPON and GROUPON_ID unset, so onCreate reads false and an empty groupon id.
         */
        fun newInstance(item: GoodsEntity, shareInfo: ShareInfoEntity, shareType: String = "") =
                KiddolShareDialog().apply {
                    arguments = Bundle().also {
                        it.putSerializable("ITEM", item)
                        it.putSerializable("SHARE_INFO", shareInfo)
                        it.putString("SHARE_TYPE", shareType)
                    }
                }

        fun newInstance(item: GoodsEntity, shareInfo: ShareInfoEntity, isGroupon: Boolean, grouponId: String, shareType: String = "") =
                KiddolShareDialog().apply {
                    arguments = Bundle().also {
                        it.putSerializable("ITEM", item)
                        it.putSerializable("SHARE_INFO", shareInfo)
                        it.putBoolean("GROUPON", isGroupon)
                        it.putString("GROUPON_ID", grouponId)
                        it.putString("SHARE_TYPE", shareType)
                    }
                }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whenever arguments exist, ITEM and SHARE_INFO must be in them, because the non-nullable
        // casts throw on a missing key.
        arguments?.let {
            item = requireArguments().getSerializable("ITEM") as GoodsEntity
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
            isGroupon = requireArguments().getBoolean("GROUPON", false)
            grouponId = requireArguments().getString("GROUPON_ID", "")
            shareType = requireArguments().getString("SHARE_TYPE", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Removes the title and decor padding and pins the window full-width at the bottom with a
        // transparent background, so only the inflated layout is visible.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            it.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = params
            }
        }

        // Inflated with a null parent; its width and placement come from the window attributes set
        // above.
        val view = inflater.inflate(R.layout.dialog_goods_share, null)

        initViews(view)

        return view
    }


    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {

        // The groupon tag starts hidden and is shown only when grouponOnSale below holds.
        view.findViewById<LinearLayout>(R.id.ll_group_on_tag).visibility = View.GONE

        // INVISIBLE rather than GONE keeps the poster measured and laid out. This gives
        // createShareBitmap a non-zero width and height to render.
        view.findViewById<LinearLayout>(R.id.layout_poster).visibility = View.INVISIBLE

        if (item != null) {
            // 拼团进行中：模板和拼团商品信息都存在，且当前时间在活动时间内
            val grouponOnSale = item!!.isGroupon && item!!.grouponTemplateDTO != null && item!!.grouponItemDTO != null
                    && item!!.grouponTemplateDTO!!.nowTime > item!!.grouponTemplateDTO!!.startTime
                    && item!!.grouponTemplateDTO!!.nowTime < item!!.grouponTemplateDTO!!.endTime

            if (grouponOnSale) {
                view.findViewById<LinearLayout>(R.id.ll_group_on_tag).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_group_on_tag).text = item!!.grouponTemplateDTO!!.tag
            }

            view.findViewById<TextView>(R.id.tv_price).also {
                it.text = ""
                it.append(LightSpanString.getTextSizeString("￥", 12f))
                // The price source is chosen in this order: an active groupon, then a limit-time
                // sale whose DTO is present, then the retail price.
                val minPrice: Double
                val maxPrice: Double
                if (grouponOnSale) {
                    minPrice = item!!.grouponItemDTO!!.minSalePrice
                    maxPrice = item!!.grouponItemDTO!!.maxSalePrice
                } else if (item!!.isLimitTimeBuying == "1" && item!!.limitTimeBuyingItemDTO != null) {
                    minPrice = item!!.limitTimeBuyingItemDTO!!.minLimitPrice
                    maxPrice = item!!.limitTimeBuyingItemDTO!!.maxLimitPrice
                } else {
                    minPrice = item!!.retailPrice
                    maxPrice = item!!.maxRetailPrice
                }
                // Prices are stored in hundredths, so min 1990 and max 2990 become 19.9 and 29.9,
                // shown joined by "~". When max is 0 or equals min, only min is shown, so min 1990
                // with max 0 prints 19.9.
                if (minPrice == maxPrice || maxPrice <= 0.0) {
                    it.append(TextFormat.formatDoubleMaxTwoDecimal(minPrice / 100))
                } else {
                    it.append("${TextFormat.formatDoubleMaxTwoDecimal(minPrice / 100)}~${TextFormat.formatDoubleMaxTwoDecimal(maxPrice / 100)}")
                }
            }

            // The member price follows the same source order, with two exceptions. A limit-time
            // item without its DTO falls back to the single memberPrice, and a plain item with
            // memberPrice of 0 or less hides the row even though isOpenMemberPrice is "1".
            if (item!!.isOpenMemberPrice == "1") {
                view.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_member_sale).also {
                    it.text = ""
                    it.append(LightSpanString.getTextSizeString("￥", 10f))
                    if (grouponOnSale) {
                        val minMemberPrice = item!!.grouponItemDTO!!.minMemberPrice
                        val maxMemberPrice = item!!.grouponItemDTO!!.maxMemberPrice
                        if (minMemberPrice != maxMemberPrice && maxMemberPrice > 0.0) {
                            it.append("${TextFormat.formatDoubleMaxTwoDecimal(minMemberPrice / 100)}~${TextFormat.formatDoubleMaxTwoDecimal(maxMemberPrice / 100)}")
                        } else {
                            it.append(TextFormat.formatDoubleMaxTwoDecimal(minMemberPrice / 100))
                        }
                    } else if (item!!.isLimitTimeBuying == "1") {
                        if (item!!.limitTimeBuyingItemDTO != null) {
                            val minMemberPrice = item!!.limitTimeBuyingItemDTO!!.minLimitMemberPrice
                            val maxMemberPrice = item!!.limitTimeBuyingItemDTO!!.maxLimitMemberPrice
                            if (minMemberPrice != maxMemberPrice && maxMemberPrice > 0.0) {
                                it.append("${TextFormat.formatDoubleMaxTwoDecimal(minMemberPrice / 100)}~${TextFormat.formatDoubleMaxTwoDecimal(maxMemberPrice / 100)}")
                            } else {
                                it.append(TextFormat.formatDoubleMaxTwoDecimal(minMemberPrice / 100))
                            }
                        } else {
                            it.append(TextFormat.formatDoubleMaxTwoDecimal(item!!.memberPrice / 100))
                        }
                    } else if (item!!.memberPrice > 0.0) {
                        val minMemberPrice = item!!.memberPrice
                        val maxMemberPrice = item!!.maxMemberPrice
                        if (minMemberPrice != maxMemberPrice && maxMemberPrice > 0.0) {
                            it.append("${TextFormat.formatDoubleMaxTwoDecimal(minMemberPrice / 100)}~${TextFormat.formatDoubleMaxTwoDecimal(maxMemberPrice / 100)}")
                        } else {
                            it.append(TextFormat.formatDoubleMaxTwoDecimal(minMemberPrice / 100))
                        }
                    } else {
                        view.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.GONE
                    }
                }
            } else {
                view.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.GONE
            }
        } else {
            // Without an item only a zero price is written, and the member-price row is left as
            // inflated.
            view.findViewById<TextView>(R.id.tv_price).text = "￥${TextFormat.formatDoubleTwoDecimal(0.00)}"
        }


        // The strike-through is added by OR-ing the flag into the existing paint flags, so the
        // other flags stay set. A null markPrice shows as 0.
        if (item?.isMarkPrice == "1") {
            view.findViewById<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_original_price).text = ""
            view.findViewById<TextView>(R.id.tv_original_price).append(LightSpanString.getTextSizeString("￥", 8f))
            view.findViewById<TextView>(R.id.tv_original_price).append(TextFormat.formatDoubleTwoDecimal(item?.markPrice?.div(100) ?: 0.0))
            view.findViewById<TextView>(R.id.tv_original_price).paint.flags = view.findViewById<TextView>(R.id.tv_original_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            view.findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.tv_name).text = item?.itemName ?: ""
        // The intro names the current user from Setting.userInfo as the sharer.
        view.findViewById<TextView>(R.id.tv_intro).text = "来自${Setting.userInfo.nickName}的分享"


        GlideImageLoader.displayImage(context,
                item?.resourceDTOS?.firstOrNull()?.path ?: "",
                view.findViewById(R.id.iv_good))


        // The QR code arrives as a Base64 string in shareInfo and is decoded straight into the
        // image view's bitmap.
        view.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))


        // Hidden for groupon shares. Otherwise a click renders the poster if needed and passes it
        // to ShareUtils.shareImage with type 2, dismissing only when the WeChat check passes.
        view.findViewById<TextView>(R.id.tv_wx_place_share).visibility = if (isGroupon) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // 微信发现 ，展示海报分享图
            if (shareImage == null) createShareBitmap()

            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(context, shareImage, 2)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }

        // 分享
        view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            // For shareType "0" or "1", the card thumbnail is the first goods image when one
            // exists, otherwise the rendered poster. Every other share type uses the poster.
            if (shareImage == null) createShareBitmap()

            //如果是商品，且有图片，直接分享缩略图
            if (shareType == "0" || shareType == "1") {
                // This branch dereferences item with !!, so these share types expect a non-null
                // item.
                if (item!!.resourceDTOS == null || item!!.resourceDTOS!!.isEmpty()) {
                    ShareUtils.shareXiaoChengXu(context, shareImage, item?.id ?: "", (item?.itemName ?: ""), 1)
                } else {
                    var bitmap: Bitmap? = null
                    // The load is tied to this fragment. The image is copied into a new bitmap in
                    // onResourceReady, and the dialog is dismissed before the share call runs.
                    val builder = Glide.with(this@KiddolShareDialog)
                            .asBitmap()
                            .load(item!!.resourceDTOS!![0].path)

                    builder.into(object : CustomTarget<Bitmap>() {

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            bitmap = Bitmap.createBitmap(resource)
                            dismiss()
                            // Groupon shares send grouponId with type 9 and always add the group
                            // title. Other shares send the item id with type 1 and add the title
                            // only when the item itself is a groupon with a template.
                            if (isGroupon) {
                                ShareUtils.shareXiaoChengXu(context, bitmap, grouponId, grouponText(item?.itemName, true), 9)
                            } else {
                                val s = grouponText(item?.itemName, item!!.isGroupon)

                                ShareUtils.shareXiaoChengXu(context, bitmap, item?.id ?: "", s, 1)
                            }
                        }

                        // Nothing is held to release here, since the loaded resource is read only
                        // once to make the copy.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
                }
            } else {
                // Unlike the thumbnail branch, this path checks for WeChat first; if it is
                // missing, a toast is shown and the dialog stays open.
                if (ShareUtils.isWeixinAvilible(context)) {
                    if (isGroupon) {
                        // 是拼团的话，发送的时拼团id，跳转拼团
                        ShareUtils.shareXiaoChengXu(context, shareImage, grouponId, grouponText(item?.itemName, true), 9)
                    } else {
                        val s = grouponText(item?.itemName, item!!.isGroupon)

                        ShareUtils.shareXiaoChengXu(context, shareImage, item?.id
                                ?: "", s, 1)
                    }
                    dismiss()
                } else {
                    ToastUtil.showShortToast("您尚未安装微信")
                }
            }

        }

        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (shareImage == null) createShareBitmap()

            // Both storage permissions are requested together, and the poster is saved only when
            // all of them are granted. A denial leaves the dialog open, with nothing done in
            // onDenied.
            XXPermissions.with(this@KiddolShareDialog)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .interceptor(PermissionInterceptor())
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                // Each file is named by the current time in milliseconds plus
                                // ".jpg", so repeated saves get distinct names.
                                addBitmapToAlbum(
                                        shareImage!!,
                                        "${System.currentTimeMillis()}.jpg",
                                        "image/jpeg",
                                        Bitmap.CompressFormat.JPEG
                                )
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        }
                    })
        }

        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // The if-expression's value is the toast text. An empty shortLink yields a failure
            // message, with linkError appended when present. Otherwise the link, prefixed by
            // grouponText as in the share path, goes to the clipboard and a success message
            // follows.
            val copyString = if (TextUtils.isEmpty(shareInfo.shortLink)) if (TextUtils.isEmpty(shareInfo.linkError)) "复制失败" else "复制失败-${shareInfo.linkError}" else {
                if (isGroupon) {
                    context?.copyToClipboard(grouponText(shareInfo.shortLink, true))
                } else {
                    val s = grouponText(shareInfo.shortLink, item!!.isGroupon)

                    context?.copyToClipboard(s)
                }
                "复制成功"
            }

            ToastUtil.showShortToast(copyString)
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Prefixes text with the group size, e.g. "【限时3人团，快来一起拼！】", when groupon is set and
     * item has a grouponTemplateDTO; otherwise it returns the plain text ("" for null). The groupon
     * titles rely on item being non-null.
     */
    private fun grouponText(text: String?, groupon: Boolean): String {
        val grouponTemplateDTO = item!!.grouponTemplateDTO
        return if (groupon && grouponTemplateDTO != null) "【限时${grouponTemplateDTO.num}人团，快来一起拼！】$text" else text ?: ""
    }

    /**
     * Renders the poster at its laid-out size, so it must run after layout: a zero width or height
     * would make Bitmap.createBitmap throw. White is painted first, so transparent areas come out
     * white in the shared or saved image.
     */
    private fun createShareBitmap() {
        shareImage = Bitmap.createBitmap(
                view!!.findViewById<LinearLayout>(R.id.layout_poster).width,
                view!!.findViewById<LinearLayout>(R.id.layout_poster).height,
                Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(shareImage!!)
        canvas.save()
        canvas.drawColor(Color.WHITE)
        view!!.findViewById<LinearLayout>(R.id.layout_poster).draw(canvas)
        canvas.restore()
    }

    /**
     * Writes the bitmap into the shared image collection under DCIM, then shows a toast and
     * dismisses. If the insert or the stream returns null, the method returns silently with the
     * dialog still open.
     */
    private fun addBitmapToAlbum(
            bitmap: Bitmap,
            displayName: String,
            mimeType: String,
            format: Bitmap.CompressFormat
    ) {
        // 1.设置contentValues
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        val key: String
        val path: String
        // From Android Q, MediaStore takes a relative folder plus DATE_TAKEN. Earlier versions
        // take an absolute file path in the DATA column, built as external storage root, then
        // DCIM, then displayName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            key = MediaStore.MediaColumns.RELATIVE_PATH
            path = Environment.DIRECTORY_DCIM
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        } else {
            key = MediaStore.MediaColumns.DATA
            path = "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_DCIM}/${displayName}"
        }
        values.put(key, path)

        // 2.insert uri
        val uri = requireActivity().contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
        ) ?: return

        // 3.get outputStream
        val outputStream: OutputStream = requireActivity().contentResolver.openOutputStream(uri)
                ?: return

        // 4.use bitmap compress to write the stream
        bitmap.compress(format, 100, outputStream)
        // The stream is closed as soon as compress returns, before the success toast and dismiss.
        outputStream.close()

        ToastUtil.showShortToast("保存图片到相册成功")
        dismiss()
    }

}
