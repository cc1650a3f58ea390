/*
 * Shows a bottom-anchored dialog with a group-buy share poster for one goods item, and offers
 * several ways to share it. The options are a WeChat image share, a mini-program share, copying a
 * short link, handing poster saving to the host, and cancelling. newInstance puts the goods and
 * share entities into the arguments, onCreate reads them back, and onCreateView applies the window
 * settings before initViews fills the views and wires the buttons. The poster bitmap is rendered
 * from the laid-out poster view on the first share click and kept in shareImage for later clicks.
 * addBitmapToAlbum writes a bitmap into the media store's DCIM location.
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
import com.mq.kiddo.shape.ShapeTextView
import app.util2.copyToClipboard
import app.base.viewmodel.ViewUtils
import java.io.IOException

class KiddolDistShareDialog : DialogFragment() {

    /**
     * Cached rendering of the poster layout. It stays null until a share button calls
     * createShareBitmap, and later clicks in the same dialog reuse it.
     */
    private var shareImage: Bitmap? = null

    /**
     * Starts as an empty entity, so shortLink, linkError and shareQrcode can be read even when no
     * arguments were supplied.
     */
    private var shareInfo: ShareInfoEntity = ShareInfoEntity()

    /**
     * Set by the host. The save-poster button calls it after the dialog dismisses itself; if it is
     * null, that button only closes the dialog.
     */
    var mListener: DialogClickListener? = null

    /**
     * Stays null without arguments. The view code reads it through safe calls with 0 or
     * empty-string fallbacks, except the mini-program click, which uses !!.
     */
    private var item: GoodsEntity? = null

    companion object {
        /**
         * Puts both entities into the arguments as Serializable values under "ITEM" and
         * "SHARE_INFO", the keys onCreate reads back.
         */
        fun newInstance(
            item: GoodsEntity,
            shareInfo: ShareInfoEntity
        ): KiddolDistShareDialog {
            val bundle = Bundle()
            bundle.putSerializable("ITEM", item)
            bundle.putSerializable("SHARE_INFO", shareInfo)
            val fragment = KiddolDistShareDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Both keys must be present, as newInstance sets them, because the non-null casts
            // throw on a missing value.
            item = requireArguments().getSerializable("ITEM") as GoodsEntity
            shareInfo =
                requireArguments().getSerializable("SHARE_INFO") as ShareInfoEntity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Before the view is returned, the dialog is made untitled and cancelable by back or
        // outside touch. Its window gets no decor padding, full width, wrapped height, bottom
        // gravity and a transparent background.
        val dialog = dialog
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window
            if (window != null) {
                window.decorView.setPadding(0, 0, 0, 0)
                val lp = window.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT //宽度占满屏幕
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = lp
            }
        }
        // Inflated with a null parent, so the XML root's layout params are not applied; the window
        // attributes above decide the dialog size instead.
        val view = inflater.inflate(R.layout.dialog_goods_share_dist, null)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        val tvTime: TextView = view.findViewById(R.id.tv_limit_time_buying_tag)


        var dateMonth: String
        var dateHour: String
        var dateMinute: String
        var dateSecond: String
        // Picks which timestamp to show. Before the campaign starts (for example nowTime 1000 <
        // startTime 2000) the start label and startTime are used; otherwise the end label and
        // endTime. Missing template values both become 0, the comparison is false, and the end
        // branch is taken.
        if ((item?.distGrouponTemplateDTO?.nowTime ?: 0L) < (item?.distGrouponTemplateDTO?.startTime
                ?: 0L)
        ) {
            tvTime.text = "开始"
            dateMonth = DateUtils.getDateToString(
                item?.distGrouponTemplateDTO?.startTime ?: 0L,
                "MM月dd日"
            )
            dateHour = DateUtils.getDateToString(
                item?.distGrouponTemplateDTO?.startTime ?: 0L,
                "HH"
            )
            dateMinute = DateUtils.getDateToString(
                item?.distGrouponTemplateDTO?.startTime ?: 0L,
                "mm"
            )
            dateSecond = DateUtils.getDateToString(
                item?.distGrouponTemplateDTO?.startTime ?: 0L,
                "ss"
            )
        } else {
            tvTime.text = "结束"
            dateMonth = DateUtils.getDateToString(
                item?.distGrouponTemplateDTO?.endTime ?: 0L,
                "MM月dd日"
            )
            dateHour = DateUtils.getDateToString(
                item?.distGrouponTemplateDTO?.endTime ?: 0L,
                "HH"
            )
            dateMinute = DateUtils.getDateToString(
                item?.distGrouponTemplateDTO?.endTime ?: 0L,
                "mm"
            )
            dateSecond = DateUtils.getDateToString(
                item?.distGrouponTemplateDTO?.endTime ?: 0L,
                "ss"
            )
        }
        // One timestamp is formatted four times so the date, hour, minute and second can fill
        // separate boxes.
        view.findViewById<TextView>(R.id.tv_limit_time_buying_dd).text = dateMonth
        view.findViewById<ShapeTextView>(R.id.tv_limit_time_buying_hh).text = dateHour
        view.findViewById<ShapeTextView>(R.id.tv_limit_time_buying_mm).text = dateMinute
        view.findViewById<ShapeTextView>(R.id.tv_limit_time_buying_ss).text = dateSecond

        val tvDistTag = view.findViewById<TextView>(R.id.tv_dist_tag)
        // The tag gets a full-width colon appended; with no tag the text is empty.
        tvDistTag.text = item?.distGrouponTemplateDTO?.tag?.let { "$it：" } ?: ""
        view.findViewById<TextView>(R.id.tv_dist_price).text =
            LightSpanString.getTextSizeString(
                "￥",
                15f
            )
        // The sale price is divided by 100 before formatting, so a stored 12990 becomes 129.9 and
        // is appended after the ¥ span.
        view.findViewById<TextView>(R.id.tv_dist_price)
            .append(
                TextFormat.formatDoubleTwoDecimal(
                    (item?.distGrouponItemDTO?.minSalePrice ?: 0.0) / 100.0
                )
            )
        // The extra price tag shows only when min and max sale prices differ. Equal prices, or
        // both missing (0.0 == 0.0), hide it.
        if ((item?.distGrouponItemDTO?.minSalePrice
                ?: 0.0) == (item?.distGrouponItemDTO?.maxSalePrice ?: 0.0)
        ) {
            view.findViewById<TextView>(R.id.tv_dist_price_tag).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_dist_price_tag).visibility = View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tv_dist_price_gray).text =
            LightSpanString.getTextSizeString(
                "￥",
                10f
            )
        view.findViewById<TextView>(R.id.tv_dist_price_gray)
            .append(TextFormat.formatDoubleTwoDecimal((item?.retailPrice ?: 0.0) / 100.0))
        // Assigning flags replaces the paint's existing flags, leaving only strike-through and
        // anti-alias, so the retail price appears crossed out.
        view.findViewById<TextView>(R.id.tv_dist_price_gray).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        GlideImageLoader.displayCircleImg(context, Setting.userInfo.headPicUrl, view.findViewById(R.id.iv_user))
        view.findViewById<TextView>(R.id.tv_name).text = item?.itemName ?: ""
        view.findViewById<TextView>(R.id.tv_intro).text = StringBuilder("来自").append(Setting.userInfo.nickName).append("的分享").toString()
        GlideImageLoader.displayImageRoundCorner(context, item?.resourceDTOS?.getOrNull(0)?.path ?: "",
            view.findViewById(R.id.iv_good), 10, true, true, true, true)
        // The QR code arrives as a Base64 string in shareInfo and is decoded into a bitmap here.
        view.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(ViewUtils.decodeBase64Bitmap(shareInfo.shareQrcode))

        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            // The bitmap is built on click rather than in initViews because by then the poster has
            // been laid out and has a width and height.
            if (shareImage == null) {
                createShareBitmap()
            }
            // The dialog closes only when WeChat is available. Otherwise it stays open and a toast
            // reports that WeChat is not installed.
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
            // With no goods images, the rendered poster becomes the mini-program image. Otherwise
            // the first image's path is loaded asynchronously and used instead.
            if (item!!.resourceDTOS.isNullOrEmpty()) {
                ShareUtils.shareXiaoChengXu(
                    context,
                    shareImage,
                    item?.id ?: "",
                    StringBuilder("【超享团】")
                        .append(item?.itemName)
                        .toString(),
                    1
                )
            } else {
                var shareBitmap: Bitmap? = null
                // Glide.with(this) ties the request to this fragment's lifecycle, and the share
                // happens inside the load callback.
                Glide.with(this).asBitmap().load(item!!.resourceDTOS!![0].path)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The dialog closes only after the image has loaded, and the
                            // mini-program share then uses a bitmap created from the loaded
                            // resource.
                            shareBitmap = Bitmap.createBitmap(resource)
                            this@KiddolDistShareDialog.dismiss()
                            ShareUtils.shareXiaoChengXu(
                                context,
                                shareBitmap,
                                item?.id ?: "",
                                StringBuilder("【超享团】")
                                    .append(item?.itemName)
                                    .toString(),
                                1
                            )
                        }

                        // Nothing keeps the loaded resource in a view, so there is nothing to
                        // release when Glide clears the target.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }

        // Dismisses first, then hands poster saving to the host listener.
        view.findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            dismiss()
            mListener?.clickSavePoster()
        }
        view.findViewById<TextView>(R.id.tv_link).setOnClickListener {
            var linkTip: String
            // The copied text is the prefix, the item name and the short link joined with no
            // separator, e.g. name "A" and link "x" give "【超享团】Ax". With an empty link nothing is
            // copied, and the toast reports failure, adding linkError after a dash when present.
            if (!TextUtils.isEmpty(shareInfo.shortLink)) {
                context
                    ?.copyToClipboard(
                        StringBuilder("【超享团】").append(item?.itemName)
                            .append(shareInfo.shortLink)
                            .toString()
                    )
                linkTip = "复制成功"
            } else {
                linkTip = if (TextUtils.isEmpty(shareInfo.linkError)) {
                    "复制失败"
                } else {
                    StringBuilder("复制失败-").append(shareInfo.linkError).toString()
                }
            }
            ToastUtil.showShortToast(linkTip)
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * 将Bitmap 图片插入媒体库的相册目录
     *
     * @param bitmap
     * @param file
     */
    @Throws(IOException::class)
    private fun addBitmapToAlbum(
        bitmap: Bitmap,
        file: String,
        mimeType: String,
        compressFormat: Bitmap.CompressFormat?
    ) {
        // On Android Q and later, the image goes under DCIM via RELATIVE_PATH, with the current
        // time as date taken. On older versions an absolute DATA path in external DCIM is given
        // instead.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        //插入图片信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(
                MediaStore.Images.Media.DATE_TAKEN,
                System.currentTimeMillis()
            )
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        } else {
            values.put(
                MediaStore.Images.Media.DATA,
                Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DCIM + "/" + file
            )
        }
        // If insert returns no Uri, or no output stream can be opened, nothing is written and no
        // toast or dismiss happens.
        val uri =
            requireActivity().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            val outStream = requireActivity().contentResolver.openOutputStream(uri)
            if (outStream != null) {
                // Quality 100 gives JPEG its highest quality and is ignored by lossless formats.
                // The success toast and dismiss follow only after the stream is closed.
                bitmap.compress(compressFormat, 100, outStream)
                outStream.close()
                ToastUtil.showShortToast("保存图片到相册成功")
                dismiss()
            }
        }
    }

    /**
     * Implemented by the host to save the poster; the dialog only forwards the click.
     */
    interface DialogClickListener {
        fun clickSavePoster();
    }

    /**
     * Renders the poster view into a bitmap of its current size. Bitmap.createBitmap rejects a
     * zero width or height, so this must run after layout. ARGB_4444 takes 2 bytes per pixel, so a
     * 1000x1500 poster needs about 3 MB.
     */
    private fun createShareBitmap() {
        val poster: LinearLayout = requireView().findViewById(R.id.layout_poster)
        shareImage = Bitmap.createBitmap(
            poster.width, poster.height,
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(shareImage!!)
        canvas.save()
        // White is painted first so transparent parts of the layout come out white instead of
        // transparent in the shared image.
        canvas.drawColor(Color.WHITE)
        poster.draw(canvas)
        canvas.restore()
    }
}
