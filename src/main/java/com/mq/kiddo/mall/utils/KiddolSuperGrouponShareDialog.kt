/*
 * A dialog fragment pinned to the bottom of the screen that shows a group-buy share poster for one
 * product and offers four actions: WeChat moments, WeChat friend, save to album and copy link.
 * newInstance packs the product, share info and groupon id into arguments, which onCreate reads
 * back. onCreateView styles the window and hands the inflated layout to initViews, which fills in
 * the poster and wires the buttons. The first image action draws the poster layout into
 * shareImage, and later actions reuse that bitmap. Saving first requests storage permissions and
 * then writes through MediaStore.
 */
package com.mq.kiddo.mall.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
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
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import app.base.viewmodel.ViewUtils
import app.util2.ToastUtils

/**
 * 超享团分享弹窗：微信朋友圈、微信好友、保存海报、复制链接
 */
class KiddolSuperGrouponShareDialog : DialogFragment() {
    /**
     * Product, share info and groupon id are all restored from arguments in onCreate; share info
     * starts as an empty entity so a missing bundle still leaves a usable object.
     */
    private var item: GoodsEntity? = null
    private var shareInfo: ShareInfoEntity = ShareInfoEntity()
    private var grouponId: String = ""
    private var shareType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys read here are the ones newInstance writes; SHARE_TYPE is read with an empty
        // default.
        if (arguments != null) {
            item = requireArguments().getSerializable("ITEM") as GoodsEntity
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
            grouponId = requireArguments().getString("GROUPON_ID", "")
            shareType = requireArguments().getString("SHARE_TYPE", "")
        }
    }

    /**
     * dialog?.apply returns the dialog itself, so the chained ?.window block styles the same
     * dialog's window.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }?.window?.apply {
            // Zero decor padding with MATCH_PARENT width lets the sheet span the full screen
            // width, and BOTTOM gravity anchors it to the bottom edge.
            decorView.setPadding(0, 0, 0, 0)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            setBackgroundDrawableResource(R.color.transparent)
            attributes = params
        }
        // The layout is inflated without a parent, so the window attributes set above decide its
        // size.
        val itemView: View? = inflater.inflate(R.layout.dialog_super_group_share, null)
        initViews(itemView!!)
        return itemView
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        item?.let { item ->
            if (item.grouponTemplateDTO != null && item.grouponItemDTO != null) {
                view.findViewById<TextView>(R.id.tv_price).apply {
                    text = ""
                    append(LightSpanString.getTextSizeString(item.grouponTemplateDTO!!.tag, 10f))
                    append(LightSpanString.getTextSizeString("￥", 12f))
                    append(item.grouponItemDTO!!.let {
                        if (it.minSalePrice == it.maxSalePrice || it.maxSalePrice <= 0) {
                            TextFormat.formatDoubleMaxTwoDecimal(
                                it.minSalePrice / 100.00
                            )
                        } else {
                            "${TextFormat.formatDoubleMaxTwoDecimal(
                                it.minSalePrice / 100.00
                            )}~${TextFormat.formatDoubleMaxTwoDecimal(it.maxSalePrice / 100.00)}"
                        }
                    })
                }
            } else {
                // Without groupon data the retail price is shown with the same single-or-range
                // rule, and no tag is added.
                view.findViewById<TextView>(R.id.tv_price).apply {
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 12f))
                    append(
                        if (item.retailPrice == item.maxRetailPrice || item.maxRetailPrice <= 0) {
                            TextFormat.formatDoubleMaxTwoDecimal(
                                item.retailPrice / 100.00
                            )
                        } else {
                            "${TextFormat.formatDoubleMaxTwoDecimal(item.retailPrice / 100.00)}~${TextFormat.formatDoubleMaxTwoDecimal(item.maxRetailPrice / 100.00)}"
                        }
                    )
                }
            }
        } ?: let {
            view.findViewById<TextView>(R.id.tv_price).text =
                "￥" + TextFormat.formatDoubleTwoDecimal(0.00)
        }
        // The sales line is shown only for a positive count, as 已售 followed by the count and 件,
        // and is hidden otherwise.
        if (item!!.sales > 0) {
            view.findViewById<TextView>(R.id.tv_sale_num).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_sale_num).text = StringBuilder("已售").append(item!!.sales)
                .append('件')
                .toString()
        } else {
            view.findViewById<TextView>(R.id.tv_sale_num).visibility = View.GONE
        }
        // The struck-through original price always uses the retail range, whichever branch set the
        // main price.
        view.findViewById<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_original_price).text = ""
        view.findViewById<TextView>(R.id.tv_original_price).append(LightSpanString.getTextSizeString("￥", 8f))
        view.findViewById<TextView>(R.id.tv_original_price).append(
            if (item!!.retailPrice == item!!.maxRetailPrice || item!!.maxRetailPrice <= 0) {
                TextFormat.formatDoubleMaxTwoDecimal(
                    item!!.retailPrice / 100.00
                )
            } else {
                "${TextFormat.formatDoubleMaxTwoDecimal(item!!.retailPrice / 100.00)}~${TextFormat.formatDoubleMaxTwoDecimal(item!!.maxRetailPrice / 100.00)}"
            }
        )
        // Strike-through is added to the paint's existing flags, keeping the others.
        view.findViewById<TextView>(R.id.tv_original_price).paint.flags = view.findViewById<TextView>(R.id.tv_original_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        GlideImageLoader.displayCircleImg(
            context,
            Setting.userInfo.headPicUrl,
            view.findViewById<ImageView>(R.id.iv_head)
        )
        item?.itemName?.let {
            view.findViewById<TextView>(R.id.tv_name).text = it
        } ?: let {
            view.findViewById<TextView>(R.id.tv_name).text = ""
        }
        // Nicknames longer than four characters are cut to their first four, plus an ellipsis. A
        // six-character name shows four characters followed by "...".
        if (Setting.userInfo.nickName.length > 4) {
            view.findViewById<TextView>(R.id.tv_intro).text =
                "${Setting.userInfo.nickName.substring(0, 4)}..." + "邀请你参加超享团啦"
        } else {
            view.findViewById<TextView>(R.id.tv_intro).text = "${Setting.userInfo.nickName}" + "邀请你参加超享团啦"
        }
        // Only the first resource is shown; an empty list falls back to an empty path.
        GlideImageLoader.displayImage(context, item?.resourceDTOS?.getOrNull(0)?.path ?: "", view.findViewById<ImageView>(R.id.iv_good))
        // The QR code comes as a base64 string in the share info and is decoded straight into a
        // bitmap.
        view.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
        //微信朋友圈
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            //开始截图
            if (shareImage == null) {
                // The poster is captured once on first use, so it reflects the layout as drawn at
                // that moment, and the three image actions share it.
                createShareBitmap()
            }
            // If WeChat is missing, a toast is shown and the dialog stays open; otherwise it
            // closes after handing off the share.
            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(context, shareImage, 2)
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        //微信好友
        view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            //开始截图
            if (shareImage == null) {
                createShareBitmap()
            }
            if (ShareUtils.isWeixinAvilible(context)) {
                // The title is 【超享团】 followed by the item name; a null name is appended by
                // StringBuilder as the text "null".
                ShareUtils.shareXiaoChengXu(
                    context, shareImage, grouponId,
                    StringBuilder("【超享团】").append(item?.itemName).toString(),
                    12
                )
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        //保存至相册
        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (shareImage == null) {
                // The bitmap is built before the permission request, while the view is still
                // attached and measured.
                createShareBitmap()
            }
            val request = XXPermissions.with(activity)
            request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            request.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            request.interceptor(PermissionInterceptor())
            request.request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant returns without saving and without any message.
                    if (!all) {
                        return
                    }
                    // The file name is the current time in milliseconds, so each save creates a
                    // new entry.
                    addBitmapToAlbum(
                        shareImage!!,
                        "${System.currentTimeMillis()}.jpg",
                        "image/jpeg",
                        Bitmap.CompressFormat.JPEG
                    )
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {

                }
            })
        }
        //复制分享链接
        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // An empty short link yields a failure toast, with linkError appended when present.
            // Otherwise the clipboard gets 【超享团】, the item name and the link with no separator
            // between them, and a success toast is shown.
            val content = if (TextUtils.isEmpty(shareInfo.shortLink)) {
                if (TextUtils.isEmpty(shareInfo.linkError)) {
                    "复制失败"
                } else {
                    "复制失败-" + shareInfo.linkError
                }
            } else {
                context?.let {
                    ToastUtils.copyToClipboard(
                        it,
                        StringBuilder("【超享团】").append(item?.itemName)
                            .append(shareInfo.shortLink).toString(),
                        "AppText"
                    )
                }
                "复制成功"
            }
            ToastUtil.showShortToast(content)
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Inserts a new image row into MediaStore's external images collection, then writes the
     * compressed bitmap into it. The toast and dismiss happen only when both the insert and the
     * output stream succeed; otherwise nothing is shown and the dialog stays open.
     */
    fun addBitmapToAlbum(
        bitmap: Bitmap,
        displayName: String,
        mimeType: String,
        format: Bitmap.CompressFormat
    ) {
        val values = ContentValues().apply {

            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // On Android Q and later the file goes to DCIM through RELATIVE_PATH; earlier versions
            // set an absolute DATA path under external storage's DCIM directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)

            } else {
                val path: String = Environment.getExternalStorageDirectory().path + "/" +
                        Environment.DIRECTORY_DCIM + "/" + displayName
                put(MediaStore.MediaColumns.DATA, path)
            }
        }
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val insertedUri: Uri? = requireActivity().contentResolver.insert(external, values)
        insertedUri?.let { uri ->
            requireActivity().contentResolver.openOutputStream(uri)?.let {
                // Quality 100 is the highest setting for JPEG; the stream is closed right after
                // compression.
                bitmap.compress(format, 100, it)
                it.close()
                ToastUtil.showShortToast("保存图片到相册成功")
                dismiss()
            }
        }
    }

    /**
     * This is a cached poster bitmap that stays null until the first image action and is then kept
     * for this fragment instance.
     */
    var shareImage: Bitmap? = null
    /**
     * This must run after layout: if the poster layout has zero width or height, createBitmap
     * throws. ARGB_4444 uses half the memory of ARGB_8888 but stores fewer colour levels.
     */
    private fun createShareBitmap() {
        shareImage = Bitmap.createBitmap(
            view!!.findViewById<LinearLayout>(R.id.layout_poster).width,
            view!!.findViewById<LinearLayout>(R.id.layout_poster).height,
            Bitmap.Config.ARGB_4444
        )
        Canvas(shareImage!!).apply {
            save()
            // Filling with white first gives transparent parts of the layout a white background
            // instead of transparency.
            drawColor(Color.WHITE)
            view!!.findViewById<LinearLayout>(R.id.layout_poster).draw(this)
            restore()
        }
    }

    companion object {

        /**
         * The only factory shown here; it does not set SHARE_TYPE, so shareType keeps its empty
         * default.
         */
        fun newInstance(item: GoodsEntity, shareInfo: ShareInfoEntity, grouponId: String): KiddolSuperGrouponShareDialog {
            val args = Bundle()
            args.putSerializable("ITEM", item)
            args.putSerializable("SHARE_INFO", shareInfo)
            args.putString("GROUPON_ID", grouponId)
            val fragment = KiddolSuperGrouponShareDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
