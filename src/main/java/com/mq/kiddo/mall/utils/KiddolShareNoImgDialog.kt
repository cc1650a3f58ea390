/*
 * Shows a bottom-sheet dialog with a goods poster and a set of share actions, built from a
 * GoodsEntity and a ShareInfoEntity passed as fragment arguments. The companion's newInstance
 * overloads put the arguments into a Bundle, onCreate reads them back into fields, and
 * onCreateView sets up the window, inflates the layout and hands it to initViews. initViews fills
 * in the prices, member price, original price, name, image and QR code, and attaches a click
 * handler to each action. The poster bitmap is drawn from layout_poster the first time a share
 * button is clicked and is then cached in shareImage. Saving the poster is left to the host
 * through mListener.
 */
package com.mq.kiddo.mall.utils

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

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity

import app.util.CommonUtils
import app.util2.ToastUtils
import app.base.viewmodel.ViewUtils

class KiddolShareNoImgDialog : DialogFragment() {
    private var item: GoodsEntity? = null
    /**
     * Caches the poster bitmap that createShareBitmap renders, so repeated share clicks reuse the
     * first render instead of drawing again.
     */
    private var shareImage: Bitmap? = null
    private var shareInfo = ShareInfoEntity()
    /**
     * Holds the dialog-level groupon flag from the arguments, which is separate from
     * item.isGroupon. When true it hides the place-share button, shares to grouponId with type 9,
     * and always prefixes titles and links.
     */
    private var isGroupon = false
    private var grouponId = ""
    /**
     * Only "0" and "1" send the friend share through the Glide image load; any other value,
     * including the default "", shares the poster bitmap directly.
     */
    private var shareType = ""

    interface DialogClickListener {
        fun clickSavePoster()
    }

    /**
     * Assigned by the host. It is only invoked from the save-poster button, after the dialog
     * dismisses; if it is null, that click just closes the dialog.
     */
    var mListener: DialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its default. Both newInstance overloads always put
        // ITEM and SHARE_INFO, so the non-null casts below rely on those keys being present.
        if (arguments != null) {
            item = requireArguments().getSerializable(ITEM) as GoodsEntity
            shareInfo = requireArguments().getSerializable(SHARE_INFO) as ShareInfoEntity
            isGroupon = requireArguments().getBoolean(GROUPON, false)
            // Missing keys fall back to false and "". This is what happens with the first
            // newInstance overload, which never writes GROUPON or GROUPON_ID.
            grouponId = requireArguments().getString(GROUPON_ID, "")
            shareType = requireArguments().getString(SHARE_TYPE, "")
        }
    }

    /**
     * Runs after onCreate, so item and shareInfo are already filled in when initViews reads them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            // Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the sheet span the
            // full screen width and sit at the bottom edge; the transparent background leaves only
            // the layout's own drawing visible.
            it.window?.apply {
                decorView.setPadding(0, 0, 0, 0)
                val attr = attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.BOTTOM
                }
                setBackgroundDrawableResource(R.color.transparent)
                attributes = attr
            }
        }
        return inflater.inflate(R.layout.dialog_goods_share_no_img, null).apply {
            initViews(this)
        }
    }

    /**
     * Must run after onCreateView, because it reads view!!. The bitmap takes layout_poster's
     * current laid-out width and height. White is painted first so transparent parts of the layout
     * come out white in the shared image.
     */
    private fun createShareBitmap() {
        shareImage = Bitmap.createBitmap(view!!.findViewById<LinearLayout>(R.id.layout_poster).width, view!!.findViewById<LinearLayout>(R.id.layout_poster).height, Bitmap.Config.ARGB_4444).apply {
            Canvas(this).apply {
                save()
                drawColor(Color.WHITE)
                view!!.findViewById<LinearLayout>(R.id.layout_poster).draw(this)
                restore()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        view.findViewById<LinearLayout>(R.id.ll_group_on_tag).visibility = View.GONE
        // INVISIBLE, not GONE, keeps layout_poster measured and laid out. createShareBitmap needs
        // a non-zero width and height, because Bitmap.createBitmap rejects sizes of zero or less.
        view.findViewById<LinearLayout>(R.id.layout_poster).visibility = View.INVISIBLE
        item?.also {
            // The groupon price is used only while the time from CommonUtils.getGrouponNowTime
            // lies strictly between the template's startTime and endTime; at either boundary the
            // code falls through to the other branches.
            if (it.isGroupon && it.grouponTemplateDTO != null && it.grouponItemDTO != null && CommonUtils.getGrouponNowTime(it) > it.grouponTemplateDTO!!.startTime && CommonUtils.getGrouponNowTime(it) < it.grouponTemplateDTO!!.endTime) {
                view.findViewById<LinearLayout>(R.id.ll_group_on_tag).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_group_on_tag).text = it.grouponTemplateDTO!!.tag
                view.findViewById<TextView>(R.id.tv_price).apply {
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 12f))
                    // Prices are stored in hundredths and divided by 100.0. A single value is
                    // shown when min equals max or max is not positive. For example, min 1990 and
                    // max 2990 give ￥, then formatted 19.9, then "~" and formatted 29.9.
                    if (it.grouponItemDTO!!.minSalePrice == it.grouponItemDTO!!.maxSalePrice || it.grouponItemDTO!!.maxSalePrice <= 0) {
                        append(TextFormat.formatDoubleMaxTwoDecimal(it.grouponItemDTO!!.minSalePrice / 100.0))
                    } else {
                        append(TextFormat.formatDoubleMaxTwoDecimal(it.grouponItemDTO!!.minSalePrice / 100.0))
                        append("~" + TextFormat.formatDoubleMaxTwoDecimal(it.grouponItemDTO!!.maxSalePrice / 100.0))
                    }
                }
            } else if (it.isLimitTimeBuying == "1" && it.limitTimeBuyingItemDTO != null) {
                view.findViewById<TextView>(R.id.tv_price).apply {
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 12f))
                    if (it.limitTimeBuyingItemDTO!!.minLimitPrice == it.limitTimeBuyingItemDTO!!.maxLimitPrice || it.limitTimeBuyingItemDTO!!.maxLimitPrice <= 0) {
                        append(TextFormat.formatDoubleMaxTwoDecimal(it.limitTimeBuyingItemDTO!!.minLimitPrice / 100.0))
                    } else {
                        append(TextFormat.formatDoubleMaxTwoDecimal(it.limitTimeBuyingItemDTO!!.minLimitPrice / 100.0))
                        append("~" + TextFormat.formatDoubleMaxTwoDecimal(it.limitTimeBuyingItemDTO!!.maxLimitPrice / 100.0))
                    }
                }
            } else {
                view.findViewById<TextView>(R.id.tv_price).apply {
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 12f))
                    if (it.retailPrice == it.maxRetailPrice || it.maxRetailPrice <= 0) {
                        append(TextFormat.formatDoubleMaxTwoDecimal(it.retailPrice / 100.0))
                    } else {
                        append(TextFormat.formatDoubleMaxTwoDecimal(it.retailPrice / 100.0))
                        append("~" + TextFormat.formatDoubleMaxTwoDecimal(it.maxRetailPrice / 100.0))
                    }
                }
            }
            // The member price follows the same priority as the main price: an active groupon
            // first, then limit-time buying, then the item's own member price. Each range is
            // written as min~max only when the two differ and max is positive.
            if (it.isOpenMemberPrice == "1") {
                view.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_member_sale).apply {
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 10f))
                    if (it.isGroupon && it.grouponTemplateDTO != null && it.grouponItemDTO != null && CommonUtils.getGrouponNowTime(it) > it.grouponTemplateDTO!!.startTime && CommonUtils.getGrouponNowTime(it) < it.grouponTemplateDTO!!.endTime) {
                        if (it.grouponItemDTO!!.minMemberPrice != it.grouponItemDTO!!.maxMemberPrice && it.grouponItemDTO!!.maxMemberPrice > 0) {
                            append(TextFormat.formatDoubleMaxTwoDecimal(it.grouponItemDTO!!.minMemberPrice / 100.0))
                            append("~" + TextFormat.formatDoubleMaxTwoDecimal(it.grouponItemDTO!!.maxMemberPrice / 100.0))
                        } else {
                            append(TextFormat.formatDoubleMaxTwoDecimal(it.grouponItemDTO!!.minMemberPrice / 100.0))
                        }
                    } else if (it.isLimitTimeBuying == "1") {
                        // Unlike the main price, limit-time buying with a null DTO still shows a
                        // member price, falling back to item.memberPrice.
                        if (it.limitTimeBuyingItemDTO == null) {
                            append(TextFormat.formatDoubleMaxTwoDecimal(it.memberPrice / 100.0))
                        } else if (it.limitTimeBuyingItemDTO!!.minLimitMemberPrice != it.limitTimeBuyingItemDTO!!.maxLimitMemberPrice && it.limitTimeBuyingItemDTO!!.maxLimitMemberPrice > 0) {
                            append(TextFormat.formatDoubleMaxTwoDecimal(it.limitTimeBuyingItemDTO!!.minLimitMemberPrice / 100.0))
                            append("~" + TextFormat.formatDoubleMaxTwoDecimal(it.limitTimeBuyingItemDTO!!.maxLimitMemberPrice / 100.0))
                        } else {
                            append(TextFormat.formatDoubleMaxTwoDecimal(it.limitTimeBuyingItemDTO!!.minLimitMemberPrice / 100.0))
                        }
                    } else if (it.memberPrice > 0) {
                        if (it.memberPrice != it.maxMemberPrice && it.maxMemberPrice > 0) {
                            append(TextFormat.formatDoubleMaxTwoDecimal(it.memberPrice / 100.0))
                            append("~" + TextFormat.formatDoubleMaxTwoDecimal(it.maxMemberPrice / 100.0))
                        } else {
                            append(TextFormat.formatDoubleMaxTwoDecimal(it.memberPrice / 100.0))
                        }
                    } else {
                        view.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.GONE
                    }
                }
            } else {
                view.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.GONE
            }
        } ?: let {
            view.findViewById<TextView>(R.id.tv_price).text =
                    StringBuilder().append('￥').append(TextFormat.formatDoubleTwoDecimal(0.0)).toString()
        }
        // A null item makes this comparison false, so the original price is hidden. A null
        // markPrice is shown as 0.0.
        if (item?.isMarkPrice == "1") {
            view.findViewById<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_original_price).apply {
                text = ""
                append(LightSpanString.getTextSizeString("￥", 8f))
                append(TextFormat.formatDoubleTwoDecimal((item?.markPrice ?: 0.0) / 100.0))
            }
            // Strike-through is added to the paint's existing flags, keeping the others.
            view.findViewById<TextView>(R.id.tv_original_price).paint.flags = view.findViewById<TextView>(R.id.tv_original_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }else{
            view.findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_name).text = item?.itemName ?: ""
        // Builds the intro line around the current user's nickname taken from Setting.userInfo.
        view.findViewById<TextView>(R.id.tv_intro).text =
                StringBuilder("来自").append(Setting.userInfo.nickName).append("的分享")
                        .toString()
        // An item with no resources passes an empty path to the image loader.
        GlideImageLoader.displayImage(context, item?.resourceDTOS?.firstOrNull()?.path ?: "", view.findViewById<ImageView>(R.id.iv_good))
        // The QR code arrives as a base64 string in shareInfo and is decoded straight into the
        // ImageView.
        view.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
        view.findViewById<TextView>(R.id.tv_wx_place_share).visibility = if (isGroupon) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // The bitmap is rendered before the install check, so it is cached even when the share
            // is refused with a toast.
            if (shareImage == null) {
                createShareBitmap()
            }
            // Shares the poster with type 2 and dismisses only if ShareUtils.isWeixinAvilible
            // reports true; otherwise it shows a toast and leaves the dialog open.
            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(context, shareImage, 2)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            if (shareImage == null) {
                createShareBitmap()
            }
            // For shareType "0" or "1", the card image is the item's first resource image rather
            // than the poster. This path does not call isWeixinAvilible.
            if (shareType == "0" || shareType == "1") {
                val resources = item!!.resourceDTOS
                // With no resource images, the cached poster is shared at once with type 1 and an
                // unprefixed name, and the dialog stays open.
                if (resources.isNullOrEmpty()) {
                    ShareUtils.shareXiaoChengXu(context, shareImage, if (item?.id == null) "" else item!!.id, if (item?.itemName == null) "" else item!!.itemName, 1)
                } else {
                    var bitmap: Bitmap? = null
                    // The share is deferred until Glide delivers the first resource image. If the
                    // load never completes, nothing is shared and the dialog stays open.
                    Glide.with(this@KiddolShareNoImgDialog)
                            .asBitmap()
                            .load(resources[0].path)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    bitmap = Bitmap.createBitmap(resource)
                                    dismiss()
                                    if (isGroupon) {
                                        // In groupon mode, the card targets grouponId with type 9,
                                        // and the title is prefixed with the group size. For
                                        // example, num 3 gives "【限时3人团，快来一起拼！】" before the name.
                                        // A missing grouponTemplateDTO leaves the plain name.
                                        ShareUtils.shareXiaoChengXu(context, bitmap, grouponId, grouponText(item?.itemName, true), 9)
                                    } else {
                                        // The dialog flag is false here, but the title still gets
                                        // the group prefix when item.isGroupon is true and the
                                        // item has a grouponTemplateDTO.
                                        ShareUtils.shareXiaoChengXu(context, bitmap, if (item?.id == null) "" else item!!.id,
                                                grouponText(item?.itemName, item!!.isGroupon)
                                                , 1)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }
                            })
                }
            } else {
                // Other share types send the cached poster itself as the card image, after the
                // install check. They use the same target and title rules as the Glide path.
                if (ShareUtils.isWeixinAvilible(context)) {
                    if (isGroupon) {
                        ShareUtils.shareXiaoChengXu(context, shareImage, grouponId, grouponText(item?.itemName, true), 9)
                    } else {
                        ShareUtils.shareXiaoChengXu(context, shareImage, if (item?.id == null) "" else item!!.id, grouponText(item?.itemName, item!!.isGroupon), 1)
                    }
                    dismiss()
                } else {
                    ToastUtil.showShortToast("您尚未安装微信")
                }
            }
        }
        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            // Dismisses before notifying, so the listener runs with the dialog already closing.
            dismiss()
            mListener?.clickSavePoster()
        }
        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // The toast text is chosen together with the copy. An empty shortLink copies nothing
            // and reports failure, with linkError appended when present. Otherwise the link is
            // copied and success is reported.
            val copyLink: String = if (TextUtils.isEmpty(shareInfo.shortLink)) {
                if (TextUtils.isEmpty(shareInfo.linkError)) {
                    "复制失败"
                } else {
                    StringBuilder("复制失败-").append(shareInfo.linkError).toString()
                }
            } else {
                // The dialog's groupon flag forces the prefix; otherwise item.isGroupon decides.
                // In both cases a missing grouponTemplateDTO copies the bare link.
                if (isGroupon) {
                    context?.run {
                        ToastUtils.copyToClipboard(this, grouponText(shareInfo.shortLink, true), "AppText")
                    }
                } else {
                    val link = grouponText(shareInfo.shortLink, item!!.isGroupon)
                    context?.run {
                        ToastUtils.copyToClipboard(this, link, "AppText")
                    }
                }
                "复制成功"
            }
            ToastUtil.showShortToast(copyLink)
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    /**
     * Prefixes text with the group size, e.g. "【限时3人团，快来一起拼！】", when groupon is set and
     * item has a grouponTemplateDTO; otherwise it returns the plain text ("" for null). item must
     * be non-null.
     */
    private fun grouponText(text: String?, groupon: Boolean): String {
        val grouponTemplateDTO = item!!.grouponTemplateDTO
        return if (groupon && grouponTemplateDTO != null) StringBuilder("【限时").append(grouponTemplateDTO.num).append("人团，快来一起拼！】").append(text).toString() else (text ?: "")
    }


    private fun addBitmapToAlbum(bitmap: Bitmap, displayName: String, mimeType: String, format: Bitmap.CompressFormat) {
        val saveUri = ContentValues().run {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // 保存的位置

            val path: String
            val key: String

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                path = Environment.DIRECTORY_DCIM
                key = MediaStore.Files.FileColumns.RELATIVE_PATH
            } else {
                path = "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_DCIM}/$displayName"
                key = MediaStore.MediaColumns.DATA
            }

            put(key, path)

            // 执行insert操作
            requireActivity().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this)
        }

        saveUri?.let {
            val outputStream = requireActivity().contentResolver.openOutputStream(it)
            outputStream?.let { out ->
                bitmap.compress(format, 100, out)
                out.close()
                ToastUtil.showShortToast("保存图片到相册成功")
                dismiss()
            }
        }
    }

    companion object {
        private const val ITEM = "ITEM"
        private const val SHARE_INFO = "SHARE_INFO"
        private const val GROUPON = "GROUPON"
        private const val GROUPON_ID = "GROUPON_ID"
        private const val SHARE_TYPE = "SHARE_TYPE"
        /**
         * Leaves GROUPON and GROUPON_ID unset, so onCreate falls back to false and "", and the
         * dialog behaves in non-groupon mode.
         */
        fun newInstance(item: GoodsEntity, shareInfo: ShareInfoEntity, shareType: String = ""): KiddolShareNoImgDialog {
            val bundle = Bundle()
            bundle.putSerializable(ITEM, item)
            bundle.putSerializable(SHARE_INFO, shareInfo)
            bundle.putString(SHARE_TYPE, shareType)
            return KiddolShareNoImgDialog().apply {
                this.arguments = bundle
            }
        }

        /**
         * In groupon mode, grouponId becomes the share target passed with type 9, in place of
         * item.id.
         */
        fun newInstance(item: GoodsEntity, shareInfo: ShareInfoEntity,isGroupon:Boolean,grouponId:String,shareType: String = ""): KiddolShareNoImgDialog {
            val bundle = Bundle()
            bundle.putSerializable(ITEM, item)
            bundle.putSerializable(SHARE_INFO, shareInfo)
            bundle.putBoolean(GROUPON,isGroupon)
            bundle.putString(GROUPON_ID,grouponId)
            bundle.putString(SHARE_TYPE, shareType)
            return KiddolShareNoImgDialog().apply {
                this.arguments = bundle
            }
        }
    }

}
