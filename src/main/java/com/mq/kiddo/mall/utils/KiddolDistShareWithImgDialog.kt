/*
 * Shows a full-screen share dialog for a group-buy goods item: a poster layout is filled with a
 * countdown time, prices, the user's avatar and name, a goods image and a QR code, and buttons
 * share it, save it, or copy a link. newInstance packs the goods and share info into arguments,
 * onCreate reads them back, and onCreateView sizes the window and calls initViews, which binds the
 * poster and wires every click handler. The image strip works on a list whose first entry is a
 * slot for a picked photo. Choosing an entry swaps the main poster image and moves the selection
 * flag. The share and save buttons render the poster view into a bitmap that is kept in shareImage
 * and reused.
 */
package com.mq.kiddo.mall.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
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

import app.util2.ToastUtils
import app.base.viewmodel.ViewUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.ShareGoodDialogImgAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsResourceDTO
import com.mq.kiddo.mall.utils.picker.CustomImgPickerPresenter
import com.mq.kiddo.shape.ShapeTextView
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity

import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.bean.PickerErrorExecutor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class KiddolDistShareWithImgDialog : DialogFragment() {
    /**
     * Read from the "ITEM" argument in onCreate; stays null when no arguments were set.
     */
    private var item: GoodsEntity? = null
    /**
     * Filled by createShareBitmap only while it is null, so once a share or save click has built
     * it, later image swaps in the strip are not redrawn by those buttons.
     */
    var shareImage: Bitmap? = null
    /**
     * Defaults to an empty entity so the link button and QR code can read it without arguments;
     * replaced from "SHARE_INFO" in onCreate.
     */
    private var shareInfo = ShareInfoEntity()

    /**
     * Saves through MediaUtil.saveBitmapToAlbum and dismisses only when that call returns true, so
     * a failed save leaves the dialog open.
     */
    fun addBitmapToAlbum(
        bitmap: Bitmap, fileName: String, mimeType: String, format: CompressFormat
    ) {
        if (MediaUtil.saveBitmapToAlbum(requireActivity(), bitmap, fileName, mimeType, format)) {
            dismiss()
        }
    }

    /**
     * Draws the poster layout into a new bitmap of the same pixel size over a white fill, so
     * transparent parts of the layout come out white. It reads the fragment's view, so it must run
     * after onCreateView has returned and after layout, when width and height are above zero;
     * Bitmap.createBitmap throws on a zero size.
     */
    private fun createShareBitmap() {
        val layoutPoster =
            view!!.findViewById<LinearLayout>(R.id.layout_poster)
        shareImage = Bitmap.createBitmap(
            layoutPoster.width,
            layoutPoster.height,
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(shareImage!!)
        canvas.save()
        canvas.drawColor(Color.WHITE)
        view!!.findViewById<LinearLayout>(R.id.layout_poster).draw(canvas)
        canvas.restore()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        val goodsDialog = this
        // Both times fall back to 0 when the template is missing, and equal values take the "结束"
        // branch.
        val nowTime = item?.distGrouponTemplateDTO?.nowTime ?: 0L
        val startTime = item?.distGrouponTemplateDTO?.startTime ?: 0L
        // Before the start (nowTime < startTime) the tag reads "开始" and the start time is shown;
        // otherwise it reads "结束" with the end time. Example: nowTime 1000 and startTime 2000 pick
        // startTime, while nowTime 3000 picks endTime.
        view.findViewById<TextView>(R.id.tv_limit_time_buying_tag).text =
            if (nowTime < startTime) "开始" else "结束"
        val time =
            if (nowTime < startTime) item?.distGrouponTemplateDTO?.startTime else item?.distGrouponTemplateDTO?.endTime
        // The one chosen timestamp is split into a month-day string and separate hour, minute and
        // second fields; a missing time formats 0L.
        val day = DateUtils.getDateToString(time ?: 0L, "MM月dd日")
        val hour = DateUtils.getDateToString(time ?: 0L, "HH")
        val minute = DateUtils.getDateToString(time ?: 0L, "mm")
        val second = DateUtils.getDateToString(time ?: 0L, "ss")
        
        view.findViewById<TextView>(R.id.tv_limit_time_buying_dd).text =day
        view.findViewById<ShapeTextView>(R.id.tv_limit_time_buying_hh).text = hour
        view.findViewById<ShapeTextView>(R.id.tv_limit_time_buying_mm).text = minute
        view.findViewById<ShapeTextView>(R.id.tv_limit_time_buying_ss).text = second
    
    
        // The tag gets a full-width colon appended, and a null tag leaves the view empty.
        view.findViewById<TextView>(R.id.tv_dist_tag).text =
            item?.distGrouponTemplateDTO?.tag?.let { "$it：" } ?: ""
            // The price text is a sized "￥" followed by the minimum sale price divided by 100, so
            // a stored 1999.0 is formatted from 19.99.
            view.findViewById<TextView>(R.id.tv_dist_price).text =
            LightSpanString.getTextSizeString("￥", 15f)
        view.findViewById<TextView>(R.id.tv_dist_price).append(
            TextFormat.formatDoubleTwoDecimal(
                (item?.distGrouponItemDTO?.minSalePrice ?: 0.0) / 100.0
            )
        )
        val minSalePrice = item?.distGrouponItemDTO?.minSalePrice ?: 0.0
        val maxSalePrice = item?.distGrouponItemDTO?.maxSalePrice ?: 0.0
        // The price tag view is shown only when min and max sale prices differ, i.e. a price
        // range; when both are missing they count as 0.0 and the tag is hidden.
        if (minSalePrice == maxSalePrice) {
            view.findViewById<TextView>(R.id.tv_dist_price_tag).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_dist_price_tag).visibility = View.VISIBLE
        }
        // Retail price uses the same divide-by-100 rule with a smaller currency sign.
        view.findViewById<TextView>(R.id.tv_dist_price_gray).text =
            LightSpanString.getTextSizeString(
                "￥",
                10f
            )
        view.findViewById<TextView>(R.id.tv_dist_price_gray)
            .append(TextFormat.formatDoubleTwoDecimal((item?.retailPrice ?: 0.0) / 100.0))
        // Assigning flags replaces any existing paint flags with just strike-through and
        // anti-aliasing.
        view.findViewById<TextView>(R.id.tv_dist_price_gray).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        

        /**
         * 用户
         */
        GlideImageLoader.displayCircleImg(
            context,
            Setting.userInfo.headPicUrl,
            view.findViewById<ImageView>(R.id.iv_user)
        )

        view.findViewById<TextView>(R.id.tv_name).text = item?.itemName ?: ""
        view.findViewById<TextView>(R.id.tv_intro).text =
            StringBuilder("来自").append(
                Setting.userInfo.nickName
            ).append("的分享").toString()
        
        

        /**
         * 图片列表
         */
        val rvShareGoodDialog = view.findViewById<RecyclerView>(R.id.rv_share_good_dialog)
        rvShareGoodDialog.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Index 0 is an empty GoodsResourceDTO acting as the slot for a user-picked image, so
        // adapter position p ≥ 1 maps to resourceDTOS[p - 1].
        val listResource = arrayListOf<GoodsResourceDTO>()
        listResource.add(GoodsResourceDTO())

        // Precondition: item and its resourceDTOS must be non-null, or the addAll below throws.
        // The first real image, if any, starts out selected because it is the one shown in iv_good
        // below.
        item?.resourceDTOS?.getOrNull(0)?.dialogAddPicSelected = true
        // The list holds the same GoodsResourceDTO objects as the item, so dialogAddPicSelected
        // changes land on the item itself; this is why the share, save, cancel and back handlers
        // clear the flags.
        listResource.addAll(item?.resourceDTOS!!)
        val shareGoodDialogImgAdapter = ShareGoodDialogImgAdapter(listResource)
        rvShareGoodDialog.adapter = shareGoodDialogImgAdapter
        // Position 0 is the picked-image slot; any other position selects an existing goods image.
        shareGoodDialogImgAdapter.setListener(object : ShareGoodDialogImgAdapter.OnClickListener {
            override fun imgClick(position: Int, path: String) {
                //新增图片
                if (position == 0) {
                    //选中后要让图片替换原有的图片
                    if (listResource[0].path.isNotEmpty()) {
                        // When a picture was picked earlier, tapping the slot first shows it again
                        // and selects it; the permission request and picker below still run either
                        // way.
                        GlideImageLoader.displayImage(
                            goodsDialog.context,
                            listResource[0].path,
                            view.findViewById<ImageView>(R.id.iv_good)
                        )
                        listResource.forEach {
                            it.dialogAddPicSelected = false
                        }
                        listResource[0].dialogAddPicSelected = true
                        shareGoodDialogImgAdapter.notifyDataSetChanged()
                    }

                    // Storage permissions are requested on each slot tap; the picker opens only
                    // when onGranted reports all of them granted, and a denial does nothing.
                    val pickPermissions = XXPermissions.with(this@KiddolDistShareWithImgDialog)
                    pickPermissions.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    pickPermissions.permission("android.permission.READ_EXTERNAL_STORAGE")
                    pickPermissions.interceptor(PermissionInterceptor())
                    pickPermissions.request(object : OnPermissionCallback {
                        override fun onGranted(list: MutableList<String>, all: Boolean) {
                            if (all) {
                                val selectPathList = MimeType.ofImage()
                                val imagePresenter = CustomImgPickerPresenter()
                                //自定义配置选项
                                val multiPickerConfig = MultiSelectConfig()
                                // Several of these settings are overwritten further down before
                                // launch, so at launch maxCount is 1, isCropAfterPick false,
                                // isCrop true and isShowCamera false; the 1:1 crop ratio, crop
                                // style and quality 80 stay as set here.
                                multiPickerConfig.maxCount = 1
                                multiPickerConfig.columnCount = 4
                                multiPickerConfig.isShowCamera = true
                                multiPickerConfig.isPreviewVideo = false
                                // Image MIME types replace the config's list only when that result
                                // is non-null and non-empty.
                                if (selectPathList != null && selectPathList.size != 0) {
                                    multiPickerConfig.mimeTypes = selectPathList
                                }
                                multiPickerConfig.cropRatioX = 1
                                multiPickerConfig.cropRatioY = 1
                                multiPickerConfig.cropStyle = 1
                                multiPickerConfig.isCropAfterPick = true
                                multiPickerConfig.isCrop = true
                                multiPickerConfig.cropSaveQuality = 80

                                val activity = requireActivity()
                                // Takes only the first selection's cropUrl, shows it with rounded
                                // corners in iv_good, stores it as the slot's path so later slot
                                // taps can redisplay it, and makes the slot the only selected
                                // entry.
                                val pickListener = OnImagePickCompleteListener { selectList ->
                                    GlideImageLoader.displayImageRoundCorner(
                                        goodsDialog.context,
                                        selectList[0].cropUrl,
                                        view.findViewById<ImageView>(R.id.iv_good),
                                        10, true, true, true, true
                                    )
                                    listResource[0].path = selectList[0].cropUrl
                                    listResource.forEach {
                                        it.dialogAddPicSelected = false
                                    }
                                    listResource[0].dialogAddPicSelected = true
                                    shareGoodDialogImgAdapter.notifyDataSetChanged()
                                }

                                multiPickerConfig.maxCount = 1
                                // Video types are removed from whatever list mimeTypes holds
                                // before the launch check.
                                val filterTypes = MimeType.ofVideo()
                                if (filterTypes != null) {
                                    multiPickerConfig.mimeTypes?.removeAll(filterTypes)
                                }
                                multiPickerConfig.isCropAfterPick = false
                                multiPickerConfig.isCrop = true
                                multiPickerConfig.isSinglePickAutoComplete = false
                                multiPickerConfig.isShowCamera = false
                                multiPickerConfig.selectMode = 3

                                //启动选择器
                                val mimeTypes = multiPickerConfig.mimeTypes
                                // An empty MIME list is reported to the listener as
                                // PickerError.MIMETYPES_EMPTY and shown as a tip instead of
                                // opening the picker.
                                if (mimeTypes != null && mimeTypes.size != 0) {
                                    MultiImagePickerActivity.intent(
                                        activity,
                                        multiPickerConfig,
                                        imagePresenter,
                                        pickListener
                                    )
                                } else {
                                    PickerErrorExecutor.executeError(pickListener, PickerError.MIMETYPES_EMPTY.code)
                                    imagePresenter.tip(
                                        activity,
                                        activity.getString(R.string.picker_str_tip_mimeTypes_empty)
                                    )
                                }
                            }
                        }

                        override fun onDenied(list: MutableList<String>, never: Boolean) {}
                    })

                } else {
                    //选中后要让图片替换原有的图片
                    GlideImageLoader.displayImageRoundCorner(
                        goodsDialog.context,
                        path,
                        view.findViewById<ImageView>(R.id.iv_good),
                        10, true, true, true, true
                    )
                    // Marks only the tapped position selected; tapping position 2 clears the slot
                    // and position 1 and selects position 2.
                    listResource.forEachIndexed { index, goodsResourceEntity -> goodsResourceEntity.dialogAddPicSelected = index == position }
                    shareGoodDialogImgAdapter.notifyDataSetChanged()
                }
            }
        })

        // The poster starts with the first goods image, matching the entry pre-selected above;
        // with no images an empty path is passed.
        GlideImageLoader.displayImageRoundCorner(
            context,
            item?.resourceDTOS?.getOrNull(0)?.path ?: "",
            view.findViewById<ImageView>(R.id.iv_good),
            10, true, true, true, true
        )

        /**
         * 按钮
         */
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // The bitmap is built before the ShareUtils.isWeixinAvilible check, so it exists even
            // when the share is refused. The two share buttons differ only in the number passed to
            // ShareUtils.shareImage, 2 here and 1 below.
            if (shareImage == null) createShareBitmap()
            if (ShareUtils.isWeixinAvilible(goodsDialog.context)) {
                ShareUtils.shareImage(goodsDialog.context, shareImage, 2)
                // Selection flags are cleared before dismissing because they live on the item's
                // own resource objects.
                with(listResource) {
                    forEach { it.dialogAddPicSelected = false }
                }
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }

        view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            if (shareImage == null) createShareBitmap()
            if (ShareUtils.isWeixinAvilible(goodsDialog.context)) {
                ShareUtils.shareImage(goodsDialog.context, shareImage, 1)
                with(listResource) {
                    forEach { it.dialogAddPicSelected = false }
                }
                dismiss()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }

        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            // The bitmap is created before the permission request, so shareImage is non-null when
            // onGranted asserts it.
            if (shareImage == null) createShareBitmap()
            // Unlike the picker flow, this request is made with the fragment's activity rather
            // than the fragment.
            val savePermissions = XXPermissions.with(activity)
            savePermissions.permission("android.permission.WRITE_EXTERNAL_STORAGE")
            savePermissions.permission("android.permission.READ_EXTERNAL_STORAGE")
            savePermissions.interceptor(PermissionInterceptor())
            savePermissions.request(object : OnPermissionCallback {
                override fun onGranted(list: MutableList<String>, all: Boolean) {
                    // Saving needs every requested permission; a partial grant returns without
                    // saving or clearing flags.
                    if (!all) return
                    // The file name is the current millisecond time plus ".jpg", so a time of 1234
                    // gives "1234.jpg". Dismissal happens inside addBitmapToAlbum only on success,
                    // while the flags below are cleared either way.
                    addBitmapToAlbum(
                        shareImage!!,
                        "${System.currentTimeMillis()}.jpg",
                        "image/jpeg",
                        CompressFormat.JPEG
                    )
                    with(listResource) {
                        forEach { it.dialogAddPicSelected = false }
                    }

                }

                override fun onDenied(list: MutableList<String>, never: Boolean) {}
            })
        }

        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            // The message starts as the failure text and becomes the success text only when a
            // short link exists; otherwise a non-empty linkError is appended to the failure text.
            var text: String? = "复制失败"
            if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                // The copied text is the "【超享团】" prefix, then the item name, then the short link,
                // joined with no separator.
                val link = StringBuilder("【超享团】")
                    .append(item?.itemName)
                    .append(shareInfo.shortLink)
                    .toString()
                if (context != null) ToastUtils.copyToClipboard(
                    context!!,
                    link,
                    "AppText"
                )
                text = "复制成功"
            } else if (!TextUtils.isEmpty(shareInfo.linkError)) {
                text = StringBuilder("复制失败-").append(shareInfo.linkError).toString()
            }
            ToastUtil.showShortToast(text)
        }
        // Cancel and back behave the same: clear selection flags, then dismiss.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            with(listResource) {
                forEach { it.dialogAddPicSelected = false }
            }
            goodsDialog.dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            with(listResource) {
                forEach { it.dialogAddPicSelected = false }
            }
            goodsDialog.dismiss()
        }

        // The QR code image comes from ViewUtils.decodeBase64Bitmap applied to
        // shareInfo.shareQrcode.
        view.findViewById<ImageView>(R.id.iv_qrcode)
            .setImageBitmap(ViewUtils.decodeBase64Bitmap(this.shareInfo.shareQrcode))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written by newInstance; when arguments exist but a key is
        // missing, casting the null result to a non-null type throws. Without arguments both
        // fields keep their defaults.
        if (arguments != null) {
            item = requireArguments().getSerializable("ITEM") as GoodsEntity
            shareInfo = requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
        }

    }

    /**
     * Window setup runs before inflating: no title, cancelable by back and outside taps, zero
     * decor padding, full width and height anchored to the bottom over a transparent background.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            val window = dialog.window
            if (window != null) {
                window.decorView.setPadding(0, 0, 0, 0)
                val layoutParams = window.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                // The changed attributes are set back on the window so the new size and gravity
                // take effect.
                window.attributes = layoutParams
            }
        }
        // With a null parent the root element's own layout attributes are not applied. initViews
        // binds against this local view because the fragment's own view is not set until this
        // method returns.
        val view = inflater.inflate(R.layout.dialog_goods_share_dist_with_img, null)
        initViews(view)
        return view
    }

    companion object {
        /**
         * Stores both objects as Serializable under "ITEM" and "SHARE_INFO", the keys onCreate
         * reads back.
         */
        fun newInstance(item: GoodsEntity, shareInfo: ShareInfoEntity): KiddolDistShareWithImgDialog {
            val args = Bundle()
            args.putSerializable("ITEM", item)
            args.putSerializable("SHARE_INFO", shareInfo)
            val fragment = KiddolDistShareWithImgDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
