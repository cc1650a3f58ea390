/*
 * Builds a product share poster inside a full-screen dialog. onCreate reads the goods item, the
 * share info and the groupon flags from the arguments; onCreateView sets up the window and
 * inflates the layout; initViews then fills the prices, names and QR code and wires every button.
 * A horizontal image strip picks which picture fills the poster: slot 0 holds a user-picked and
 * cropped picture, and the other slots hold product images. The share and save buttons first
 * render the poster layout into shareImage through createShareBitmap, then pass it to ShareUtils
 * or write it to the media store through addBitmapToAlbum once storage permissions are granted.
 */
package com.mq.kiddo.mall.utils

import android.annotation.SuppressLint
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.copyToClipboard
import app.base.viewmodel.ViewUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.ShareGoodDialogImgAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsResourceDTO
import com.mq.kiddo.mall.utils.picker.CustomImgPickerPresenter
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.bean.PickerErrorExecutor

/**
 * Build instances through newInstance so the arguments exist, because onCreate must fill item,
 * shareInfo and isGroupon before onCreateView runs initViews.
 */
class KiddolShareWithImgDialog : DialogFragment() {

    //保存图片至相册
    fun addBitmapToAlbum(
        bitmap: Bitmap,
        displayName: String,
        mimeType: String,
        format: Bitmap.CompressFormat
    ) {
        // On API 29 and above the row names the DCIM folder through RELATIVE_PATH and adds a
        // DATE_TAKEN stamp. Below that it stores an absolute path in DATA, so "<millis>.jpg" ends
        // up as <external storage>/DCIM/<millis>.jpg.
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            } else {
                put(
                    MediaStore.MediaColumns.DATA,
                    "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_DCIM}/$displayName"
                )
            }
        }

        // insert returns null when the row cannot be created; nothing is written then, no toast
        // shows and the dialog stays open.
        val uri =
            requireActivity().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        uri?.let {
            // openOutputStream can also return null, which likewise skips the write, the toast and
            // the dismiss.
            requireActivity().contentResolver.openOutputStream(uri)?.use { outputStream ->
                bitmap.compress(format, 100, outputStream)
                outputStream.close()
                ToastUtil.showShortToast("保存图片到相册成功")
                // The dialog closes only after a successful write, so a failed save leaves it on
                // screen.
                dismiss()
            }
        }
    }


    /**
     * Sizes the bitmap from layout_poster's current width and height, so the poster must already
     * be laid out; a width or height of 0 makes Bitmap.createBitmap throw. Each call replaces
     * shareImage with a new bitmap.
     */
    private fun createShareBitmap() {
        shareImage = Bitmap.createBitmap(
            requireView().findViewById<LinearLayout>(R.id.layout_poster).width, requireView().findViewById<LinearLayout>(
                R.id.layout_poster).height, Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(shareImage!!)
        canvas.save()
        // Paints white first, so transparent areas of the poster come out white in the shared or
        // saved image instead of see-through.
        canvas.drawColor(Color.WHITE)
        requireView().findViewById<LinearLayout>(R.id.layout_poster).draw(canvas)
        canvas.restore()
    }

    companion object {
        /**
         * Leaves GROUPON and GROUPON_ID unset, so onCreate falls back to false and an empty string
         * for them.
         */
        fun newInstance(
            item: GoodsEntity,
            shareInfo: ShareInfoEntity,
            shareType: String = ""
        ): KiddolShareWithImgDialog {
            val bundle = Bundle()
            bundle.putSerializable("ITEM", item)
            bundle.putSerializable("SHARE_INFO", shareInfo)
            bundle.putString("SHARE_TYPE", shareType)
            val fragment = KiddolShareWithImgDialog()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Setting isGroupon to true hides the tv_wx_place_share button and makes the copy-link
         * button always add the group-buy prefix.
         */
        fun newInstance(
            item: GoodsEntity,
            shareInfo: ShareInfoEntity,
            isGroupon: Boolean,
            grouponId: String,
            shareType: String = ""
        ): KiddolShareWithImgDialog {
            val bundle = Bundle()
            bundle.putSerializable("ITEM", item)
            bundle.putSerializable("SHARE_INFO", shareInfo)
            bundle.putBoolean("GROUPON", isGroupon)
            bundle.putString("GROUPON_ID", grouponId)
            bundle.putString("SHARE_TYPE", shareType)
            val fragment = KiddolShareWithImgDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These keep their defaults unless onCreate finds arguments.
     */
    private var grouponId = ""
    private var isGroupon = false
    private var shareType = ""

    @SuppressLint("SetTextI18n")
    private fun initViews(inflate: View) {
        // The groupon tag row starts hidden and is shown only in the active-groupon price branch.
        inflate.findViewById<LinearLayout>(R.id.ll_group_on_tag).visibility = View.GONE
        item?.let {
            val grouponTemplateDTO = it.grouponTemplateDTO
            val grouponItemDTO = it.grouponItemDTO
            val limitTimeBuyingItemDTO = it.limitTimeBuyingItemDTO
            // 拼团进行中：当前时间处于拼团开始与结束时间之间
            val isGroupOn = it.isGroupon && grouponTemplateDTO != null && grouponItemDTO != null &&
                    grouponTemplateDTO.nowTime > grouponTemplateDTO.startTime && grouponTemplateDTO.nowTime < grouponTemplateDTO.endTime
            // Picks the price source in order: an active groupon, then a limited-time item ("1"
            // with a DTO), then the retail price. Prices are in cents and are divided by 100. A
            // range shows only when min differs from max and max > 0; for example, 1990 and 2990
            // give ￥ followed by 19.9~29.9, while 1990 and 0 give only 19.9.
            inflate.findViewById<TextView>(R.id.tv_price).apply {
                if (isGroupOn) {
                    inflate.findViewById<LinearLayout>(R.id.ll_group_on_tag).visibility = View.VISIBLE
                    // isGroupOn is true only when both groupon DTOs are non-null, and both the !!
                    // here and the one in the next lines rely on that.
                    inflate.findViewById<TextView>(R.id.tv_group_on_tag).text = grouponTemplateDTO!!.tag
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 12f))
                    val minSalePrice = grouponItemDTO!!.minSalePrice
                    val maxSalePrice = grouponItemDTO.maxSalePrice
                    if (minSalePrice != maxSalePrice && maxSalePrice > 0) {
                        append(
                            StringBuilder().apply {
                                append(TextFormat.formatDoubleMaxTwoDecimal(minSalePrice / 100.0))
                                append('~')
                                append(
                                    TextFormat.formatDoubleMaxTwoDecimal(
                                        maxSalePrice / 100.0
                                    )
                                )
                            }.toString()
                        )
                    } else {
                        append(TextFormat.formatDoubleMaxTwoDecimal(minSalePrice / 100.0))
                    }
                } else if (it.isLimitTimeBuying == "1" && limitTimeBuyingItemDTO != null) {
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 12f))
                    val minSalePrice = limitTimeBuyingItemDTO.minLimitPrice
                    val maxSalePrice = limitTimeBuyingItemDTO.maxLimitPrice
                    if (minSalePrice != maxSalePrice && maxSalePrice > 0) {
                        append(
                            StringBuilder().apply {
                                append(TextFormat.formatDoubleMaxTwoDecimal(minSalePrice / 100.0))
                                append('~')
                                append(
                                    TextFormat.formatDoubleMaxTwoDecimal(
                                        maxSalePrice / 100.0
                                    )
                                )
                            }.toString()
                        )
                    } else {
                        append(TextFormat.formatDoubleMaxTwoDecimal(minSalePrice / 100.0))
                    }
                } else {
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 12f))
                    val minSalePrice = it.retailPrice
                    val maxSalePrice = it.maxRetailPrice
                    if (minSalePrice != maxSalePrice && maxSalePrice > 0) {
                        append(
                            StringBuilder().apply {
                                append(TextFormat.formatDoubleMaxTwoDecimal(minSalePrice / 100.0))
                                append('~')
                                append(
                                    TextFormat.formatDoubleMaxTwoDecimal(
                                        maxSalePrice / 100.0
                                    )
                                )
                            }.toString()
                        )
                    } else {
                        // Uses it.retailPrice, the same value as minSalePrice above.
                        append(TextFormat.formatDoubleMaxTwoDecimal(it.retailPrice / 100.0))
                    }
                }
            }
            // The member row shows only when isOpenMemberPrice is "1". Its branches mirror the
            // main price: a groupon member range, then a limited-time member range, then a single
            // memberPrice for limited-time items without a DTO. A memberPrice of 0 or less hides
            // the row; otherwise the member range is shown.
            inflate.findViewById<LinearLayout>(R.id.layout_member_sale).apply {
                if (it.isOpenMemberPrice == "1") {
                    this.visibility = View.VISIBLE
                    inflate.findViewById<TextView>(R.id.tv_member_sale).let { tvMemberSale ->
                        tvMemberSale.text = ""
                        tvMemberSale.append(LightSpanString.getTextSizeString("￥", 10f))
                        when {
                            isGroupOn -> {
                                val minSalePrice = item!!.grouponItemDTO!!.minMemberPrice
                                val maxSalePrice = item!!.grouponItemDTO!!.maxMemberPrice
                                if (minSalePrice != maxSalePrice && maxSalePrice > 0) {
                                    tvMemberSale.append(
                                        StringBuilder().apply {
                                            append(TextFormat.formatDoubleMaxTwoDecimal(minSalePrice / 100.0))
                                            append('~')
                                            append(
                                                TextFormat.formatDoubleMaxTwoDecimal(
                                                    maxSalePrice / 100.0
                                                )
                                            )
                                        }.toString()
                                    )
                                } else {
                                    tvMemberSale.append(
                                        TextFormat.formatDoubleMaxTwoDecimal(
                                            minSalePrice / 100.0
                                        )
                                    )
                                }
                            }
                            it.isLimitTimeBuying == "1" && limitTimeBuyingItemDTO != null -> {
                                val minSalePrice =
                                    limitTimeBuyingItemDTO.minLimitMemberPrice
                                val maxSalePrice =
                                    limitTimeBuyingItemDTO.maxLimitMemberPrice
                                if (minSalePrice != maxSalePrice && maxSalePrice > 0) {
                                    tvMemberSale.append(
                                        StringBuilder().apply {
                                            append(TextFormat.formatDoubleMaxTwoDecimal(minSalePrice / 100.0))
                                            append('~')
                                            append(
                                                TextFormat.formatDoubleMaxTwoDecimal(
                                                    maxSalePrice / 100.0
                                                )
                                            )
                                        }.toString()
                                    )
                                } else {
                                    tvMemberSale.append(
                                        TextFormat.formatDoubleMaxTwoDecimal(
                                            minSalePrice / 100.0
                                        )
                                    )
                                }
                            }
                            // A limited-time flag without its DTO shows a single memberPrice with
                            // no range, even when that value is 0, because this case is checked
                            // before the memberPrice <= 0 case.
                            it.isLimitTimeBuying == "1" -> {
                                tvMemberSale.append(
                                    TextFormat.formatDoubleMaxTwoDecimal(it.memberPrice / 100.0)
                                )
                            }
                            it.memberPrice <= 0 -> {
                                // The ￥ sign was already appended, but the whole row is hidden, so
                                // it never shows.
                                this.visibility = View.GONE
                            }
                            else -> {
                                val minSalePrice = it.memberPrice
                                val maxSalePrice = it.maxMemberPrice
                                if (minSalePrice != maxSalePrice && maxSalePrice > 0) {
                                    tvMemberSale.append(
                                        StringBuilder().apply {
                                            append(TextFormat.formatDoubleMaxTwoDecimal(minSalePrice / 100.0))
                                            append('~')
                                            append(
                                                TextFormat.formatDoubleMaxTwoDecimal(
                                                    maxSalePrice / 100.0
                                                )
                                            )
                                        }.toString()
                                    )
                                } else {
                                    tvMemberSale.append(
                                        TextFormat.formatDoubleMaxTwoDecimal(
                                            minSalePrice / 100.0
                                        )
                                    )
                                }
                            }
                        }
                    }
                } else {
                    this.visibility = View.GONE
                }
            }
        } ?: kotlin.run {
            // With no item, only the price gets a zero value; the other views keep their layout
            // defaults until the lines below run.
            inflate.findViewById<TextView>(R.id.tv_price).text = StringBuilder().append('￥')
                .append(TextFormat.formatDoubleTwoDecimal(0.0)).toString()
        }
        inflate.findViewById<TextView>(R.id.tv_original_price).apply {
            // The original price shows struck through only when isMarkPrice is "1"; a missing
            // markPrice counts as 0.
            if (item?.isMarkPrice == "1") {
                visibility = View.VISIBLE
                text = ""
                append(LightSpanString.getTextSizeString("￥", 8f))
                append(TextFormat.formatDoubleTwoDecimal((item?.markPrice ?: 0.0) / 100.0))
                paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
            } else {
                visibility = View.GONE
            }
        }
        inflate.findViewById<TextView>(R.id.tv_name).text = item?.itemName ?: ""
        // The intro line reads the current user's nickname from Setting.userInfo, not from the
        // share info.
        inflate.findViewById<TextView>(R.id.tv_intro).text =
            StringBuilder("来自").append(Setting.userInfo.nickName).append("的分享")
                .toString()
        //商品图片模块
        inflate.findViewById<RecyclerView>(R.id.rv_share_good_dialog).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // listResource is both the adapter's data and the source that every click handler mutates,
        // so each change to it is followed by notifyDataSetChanged.
        val listResource = ArrayList<GoodsResourceDTO>()
        listResource.add(GoodsResourceDTO())
        // Slot 0 of listResource is an empty placeholder for a user-picked picture, so
        // resourceDTOS[i] shows at adapter position i + 1. This marks the first product image as
        // selected and needs item and a resourceDTOS list; a null item or list throws at addAll,
        // and an empty list selects nothing.
        item?.resourceDTOS?.getOrNull(0)?.dialogAddPicSelected = true
        listResource.addAll(item?.resourceDTOS!!) //增加全部图片
        val shareInfoImgAdapter = ShareGoodDialogImgAdapter(listResource)
        inflate.findViewById<RecyclerView>(R.id.rv_share_good_dialog).adapter = shareInfoImgAdapter
        shareInfoImgAdapter.setListener(object : ShareGoodDialogImgAdapter.OnClickListener {
            // Position 0 is the custom-picture slot and ignores path. Any other position shows
            // that product image in iv_good.
            override fun imgClick(position: Int, path: String) {
                if (position == 0) { //点击了添加图片按钮，弹出 图片选择器  path:忽略
                    // When slot 0 already holds a path from an earlier pick, tapping it shows that
                    // picture again and selects it before the picker opens anew.
                    if (listResource[0].path.isNotEmpty()) {
                        GlideImageLoader.displayImage(
                            context,
                            listResource[0].path,
                            inflate.findViewById<ImageView>(R.id.iv_good)
                        )
                        for (e in listResource) {
                            e.dialogAddPicSelected = false
                        }
                        listResource[0].dialogAddPicSelected = true
                        shareInfoImgAdapter.notifyDataSetChanged()
                    }
                    // 先请求权限
                    val request = XXPermissions.with(this@KiddolShareWithImgDialog)
                    //请求读/写手机处理权限
                    request.permission(Permission.WRITE_EXTERNAL_STORAGE)
                    request.permission(Permission.READ_EXTERNAL_STORAGE)
                    //设置权限请求拦截器（局部设置）
                    request.interceptor(PermissionInterceptor())
                    //发送权限请求
                    request.request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                            // If only some permissions are granted, nothing happens and the picker
                            // does not open.
                            if (!allGranted) {
                                return
                            }
                            //开始选图
                            val selectList = MimeType.ofImage()
                            val imagePickerPresenter = CustomImgPickerPresenter()
                            val imagePickerOption = MultiSelectConfig()
                            imagePickerOption.maxCount = 1 // 默认单选图片
                            imagePickerOption.columnCount = 4 //文件夹自定义列数
                            imagePickerOption.isShowCamera = true // 是否显示拍照
                            imagePickerOption.isPreviewVideo = false //是否预览视频
                            // mimeTypes is replaced only when the image list is non-empty.
                            // Otherwise it keeps the config's own value, which the check further
                            // down handles.
                            if (selectList != null && selectList.size != 0) {
                                imagePickerOption.mimeTypes = selectList //设置可选的文件类型
                            }
                            imagePickerOption.cropRatioX = 1 //裁剪宽度比例
                            imagePickerOption.cropRatioY = 1 //裁剪高度比例
                            imagePickerOption.cropStyle = 1 //裁剪形状
                            imagePickerOption.isCropAfterPick = true // 是否开启选图之后进行裁剪
                            imagePickerOption.isCrop = true // 是否裁剪
                            imagePickerOption.cropSaveQuality = 80 //裁剪图像大小质量 0~100，100为原图
                            val hostActivity = this@KiddolShareWithImgDialog.requireActivity()
                            // Takes only the first result's cropUrl. It stores that in slot 0's
                            // path, so the poster and later taps on slot 0 reuse it, and it makes
                            // slot 0 the sole selected entry.
                            val listener =
                                OnImagePickCompleteListener { images ->
                                    GlideImageLoader.displayImage(
                                        context,
                                        images[0].cropUrl,
                                        inflate.findViewById<ImageView>(R.id.iv_good)
                                    )
                                    listResource[0].path = images[0].cropUrl
                                    for (e in listResource) {
                                        e.dialogAddPicSelected = false
                                    }
                                    listResource[0].dialogAddPicSelected = true
                                    shareInfoImgAdapter.notifyDataSetChanged()
                                }
                            imagePickerOption.maxCount = 1 // 默认单选
                            // 去除视频类型
                            val videoTypes = MimeType.ofVideo()
                            if (videoTypes != null) {
                                // Removes video types after the image list was set, so only image
                                // types remain for the picker.
                                imagePickerOption.mimeTypes?.removeAll(videoTypes)
                            }
                            imagePickerOption.isCropAfterPick = false // 是否开启选图之后进行裁剪
                            imagePickerOption.isCrop = true // 是否裁剪
                            imagePickerOption.isSinglePickAutoComplete = false // 是否单选模式下显示按钮点击确定
                            imagePickerOption.isShowCamera = false //是否显示拍照
                            imagePickerOption.selectMode = 3
                            // The picker opens only with a non-empty type list. Otherwise the
                            // listener gets the MIMETYPES_EMPTY error code and the user sees the
                            // tip string.
                            if (imagePickerOption.mimeTypes != null && imagePickerOption.mimeTypes!!.size != 0) {
                                MultiImagePickerActivity.intent(
                                    hostActivity,
                                    imagePickerOption,
                                    imagePickerPresenter,
                                    listener
                                )
                            } else {
                                PickerErrorExecutor.executeError(
                                    listener,
                                    PickerError.MIMETYPES_EMPTY.code
                                )
                                imagePickerPresenter.tip(
                                    hostActivity,
                                    hostActivity.getString(R.string.picker_str_tip_mimeTypes_empty)
                                )
                            }
                        }

                        // A denial does nothing, and the strip keeps its current selection.
                        override fun onDenied(permissions: List<String>, neverAskAgain: Boolean) {}
                    })
                } else { //其他图片
                    //刷新图片
                    GlideImageLoader.displayImage(
                        context,
                        path,
                        inflate.findViewById<ImageView>(R.id.iv_good)
                    )
                    // Selects only the tapped position, which also deselects slot 0.
                    for (e in listResource.withIndex()) {
                        e.value.dialogAddPicSelected = e.index == position
                    }
                    shareInfoImgAdapter.notifyDataSetChanged()
                }
            }
        })

        // The poster starts with the first product image, or an empty path when the item has no
        // images.
        GlideImageLoader.displayImage(
            context,
            item?.resourceDTOS?.getOrNull(0)?.path ?: "",
            inflate.findViewById<ImageView>(R.id.iv_good)
        )
        // The QR code arrives as a Base64 string in shareInfo.shareQrcode and is decoded to a
        // bitmap here.
        inflate.findViewById<ImageView>(R.id.iv_qrcode)
            .setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))
        // Group-buy dialogs hide this share button; the other share button below stays visible.
        inflate.findViewById<TextView>(R.id.tv_wx_place_share).visibility =
            if (isGroupon) View.GONE else View.VISIBLE
        //分享到微信
        inflate.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // The poster bitmap is rebuilt on every share and save, so it always shows the poster
            // views as they are at that moment.
            createShareBitmap()
            // When ShareUtils reports the app is missing, a toast shows and the dialog stays open.
            // The poster bitmap was still created. This button passes 2 and the next passes 1;
            // ShareUtils alone gives those values their meaning.
            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(context, shareImage, 2)
                // Selection flags live on the GoodsResourceDTO objects shared with item, so they
                // are cleared before leaving.
                for (e in listResource) {
                    e.dialogAddPicSelected = false // 重置
                }
                this.dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        inflate.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            createShareBitmap()
            if (ShareUtils.isWeixinAvilible(context)) {
                ShareUtils.shareImage(context, shareImage, 1)
                for (e in listResource) {
                    e.dialogAddPicSelected = false // 重置
                }
                this.dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        inflate.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            createShareBitmap()

            // Save reuses the bitmap that createShareBitmap built above, before the permission
            // prompt.
            val request = XXPermissions.with(activity)
            //请求读/写手机处理权限
            request.permission(Permission.WRITE_EXTERNAL_STORAGE)
            request.permission(Permission.READ_EXTERNAL_STORAGE)
            //设置权限请求拦截器（局部设置）
            request.interceptor(PermissionInterceptor())
            //发送权限请求
            request.request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (!allGranted) {
                        return
                    }
                    // Naming the file by the current milliseconds keeps each save's name distinct
                    // unless two saves fall in the same millisecond.
                    val timeName = System.currentTimeMillis().toString() + ".jpg"
                    addBitmapToAlbum(shareImage!!, timeName, "image/jpeg", Bitmap.CompressFormat.JPEG)
                    // The flags are cleared whether or not the write succeeded. The dialog closes
                    // only through addBitmapToAlbum on success.
                    for (e in listResource) {
                        e.dialogAddPicSelected = false // 重置
                    }
                }
                override fun onDenied(permissions: List<String?>?, doNotAskAgain: Boolean) {}
            })

        }
        //复制分享链接
        inflate.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // Copies only when shortLink is non-empty. With num 3, group-buy text becomes
            // 【限时3人团，快来一起拼！】 followed by the link.
            var message = ""
            if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                // In group-buy mode the prefix is always added and reads
                // item.grouponTemplateDTO.num through !!, so both item and that DTO must be
                // non-null here.
                if (isGroupon) {
                    val shortLink = shareInfo.shortLink
                    context?.let { context ->
                        context.copyToClipboard(
                            StringBuilder("【限时")
                                .append(item!!.grouponTemplateDTO!!.num)
                                .append("人团，快来一起拼！】")
                                .append(shortLink).toString()
                        )
                    }
                } else {
                    var copyText: String =
                        shareInfo.shortLink
                    // For ordinary shares the prefix is added only when the item itself is a
                    // groupon item with a template DTO.
                    if (item!!.isGroupon && item!!.grouponTemplateDTO != null) {
                        copyText = StringBuilder("【限时")
                            .append(item!!.grouponTemplateDTO!!.num)
                            .append("人团，快来一起拼！】")
                            .append(copyText).toString()
                    }
                    context?.let { context ->
                        context.copyToClipboard(copyText)
                    }
                }
                message = "复制成功"
            } else {
                // On failure the toast adds shareInfo.linkError after "复制失败-" when one is present.
                message = if (TextUtils.isEmpty(shareInfo.linkError)) "复制失败" else StringBuilder(
                    "复制失败-"
                ).append(shareInfo.linkError).toString()
            }
            ToastUtil.showShortToast(message)
        }
        // Back and cancel both clear the selection flags before dismissing. A tap outside the
        // dialog closes it without clearing them.
        inflate.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            for (e in listResource) {
                e.dialogAddPicSelected = false // 重置
            }
            this.dismiss()
        }
        inflate.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            for (e in listResource) {
                e.dialogAddPicSelected = false // 重置
            }
            this.dismiss()
        }

        // Item type "5" replaces the price text set above. It shows points, then "+amount元" when a
        // cash part exists. Then "起" is added unless the minimum and maximum of both the points
        // and the cash are equal. For example, 100 points with 500 cents gives 100积分 followed by
        // +5.00元 and, when the values vary, 起.
        if (item?.itemType == "5") {
            inflate.findViewById<TextView>(R.id.tv_price).apply {
                text = "${item?.minIntegral}积分"
                //有现金部分时追加金额
                if (item?.minIntegralPrice != 0.0) append(
                    StringBuilder().append('+').append(
                        TextFormat.formatDoubleTwoDecimal((item?.minIntegralPrice ?: 0.0) / 100.0)
                            .toString() + "元"
                    ).toString()
                )
                //注：混搭的如果同时为最大和最小跳过
                if (item?.minIntegral == item?.maxIntegral && item?.minIntegralPrice == item?.maxIntegralPrice) return
                append("起")
            }
        }
    }

    //商品实体
    private var item: GoodsEntity? = null

    /**
     * This holds an empty entity until onCreate replaces it from the arguments.
     */
    private var shareInfo = ShareInfoEntity()

    /**
     * When arguments exist, ITEM and SHARE_INFO must be present: a missing key reads as null, and
     * the non-null cast then throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            item = requireArguments().getSerializable("ITEM") as GoodsEntity
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
            isGroupon = requireArguments().getBoolean("GROUPON", false)
            grouponId = requireArguments().getString("GROUPON_ID", "")
            shareType = requireArguments().getString("SHARE_TYPE", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the dialog window borderless, full-screen, bottom-aligned and transparent, and
        // lets a back press or an outside tap close it.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            it.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                val params = window.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = params
            }
        }
        // Inflating with a null parent drops the root layout params from the XML; the window
        // settings above decide the size instead.
        val inflate = inflater.inflate(R.layout.dialog_goods_share_with_img, null)
        initViews(inflate)
        return inflate
    }

    /**
     * This stays null until a share or save tap runs createShareBitmap. Both the share handlers
     * and the save handler read it.
     */
    var shareImage: Bitmap? = null
}
