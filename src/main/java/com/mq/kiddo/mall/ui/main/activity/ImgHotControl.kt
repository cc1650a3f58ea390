/*
 * Renders one hotspot image component: it sizes a container to the screen width and the configured
 * width-to-height ratio, loads the main image into it, puts a transparent tappable view over each
 * area, then draws a marker, connector line and text for each shown goods label. The constructor
 * sizes the view and loads the image, then calls addHotImage, which builds the tap areas and hands
 * the same area list to getGoodPrice. That either draws labels at once or first fetches prices on
 * a main-thread coroutine and writes them into the labels. Every position comes from design
 * coordinates multiplied by mRatio.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.AreaData
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.AppUtils.dip2px
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.shape.ShapeTextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Builds all child views from the constructor, so the view passed in must already contain
 * container_hot and iv_hot.
 */
class ImgHotControl(context: Context, view: View, data: ComponentData?) {
    val context = context
    val data = data
    private var containerHot: ConstraintLayout
    private var ivHot: ImageView
    private var containerWidth = 0
    private var containerHeight = 0
    /**
     * Scale from design pixels to screen pixels, the screen width divided by imgMainWidth, which
     * is read as text. With a 1080 px screen and "750" it is 1.44, so a design x of 100 lands at
     * 144 px; without imgMainWidth it falls back to the screen width, giving 1.0.
     */
    private val mRatio: Double
    /**
     * Receives the index of the tapped area; it is lateinit, so setListener must run before the
     * first tap or the click throws.
     */
    private lateinit var mListen: (position: Int) -> Unit

    init {
        containerWidth = AppUtils.getPhoneWidthPixels(context)
        // Height follows the width-to-height ratio, e.g. 1080 / 1.5 = 720; a missing ratio gives a
        // square.
        containerHeight = (containerWidth / (data?.formData?.wDivH ?: 1.0)).toInt()
        mRatio = containerWidth
            .toDouble() / (data?.formData?.imgMainWidth?:containerWidth.toString()).toDouble()
        containerHot = view.findViewById(R.id.container_hot)
        ivHot = view.findViewById<ImageView>(R.id.iv_hot)
        val params = ConstraintLayout.LayoutParams(containerWidth, containerHeight)
        containerHot.layoutParams = params
        Glide.with(context)
            .load(GlideImageLoader.getWebpUrl(data?.formData?.imgMain))
            .override(containerWidth / 10 * 9, containerHeight / 10 * 9)
            .into(ivHot)

        // Must run after containerHot and mRatio are set, because it adds children to the
        // container and scales every area with the ratio.
        addHotImage()
    }

    /**
     * Adds views for every label whose isShow is true, skipping the rest. Each call adds new views
     * and removes none, so calling it twice draws every label twice.
     */
    fun addGoodLabel(areaData: List<AreaData>) {
        val size = areaData.size
        for (i in 0 until size) {
            val area = areaData[i]
            val label = area.goodsLabel
            if (label != null && label.isShow == true) {
                // An empty view that fills the label box; nothing else is constrained to it.
                val container = View(context)
                val layoutParams =
                    ConstraintLayout.LayoutParams(
                        ((label.realLabelWidth ?: 0.0) * mRatio).toInt(),
                        ((label.realLabelHeight
                            ?: 0.0) * mRatio).toInt()
                    )
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // Box top is the area's y plus the label's offset, each scaled and truncated to
                // int on its own.
                layoutParams.topMargin =
                    (area.realy * mRatio).toInt() + ((label.saleTop ?: 0.0) * mRatio).toInt()
                layoutParams.setMarginStart(
                    (area.realx * mRatio).toInt() + ((label.saleLeft
                        ?: 0.0) * mRatio).toInt()
                )
                container.layoutParams = layoutParams
                containerHot.addView(container)

                val ivLabel = ImageView(context)
                // The line and the text constrain to these generated ids, so the ids must exist
                // before those params are built.
                ivLabel.id = View.generateViewId()
                // The marker is 15dp square; the 7.5dp subtracted below is half of it, which
                // centres the marker on a point.
                val lp = ConstraintLayout.LayoutParams(dip2px(15f), dip2px(15f))
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID

                val ivLine =  View(context)
                ivLine.id = View.generateViewId()

                val tv = ShapeTextView(context)
                tv.setTextColor(Color.WHITE)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f) // 设置字体大小
                tv.setBackgroundResource(R.drawable.bg_img_hot_label)
                tv.setPadding(dip2px(6f), dip2px(6f), dip2px(6f), dip2px(6f))

                // The icon marks the point; a line and the label text are chained to it
                when (label.pointPosition) {
                    "0" -> {
                        // Position "0": the marker sits on the left edge of the label box, centred
                        // vertically. With realy 200, saleTop 0, realLabelHeight 50 and mRatio 2,
                        // top is 400 + 50 - 7.5dp.
                        lp.setMarginStart(
                            (area.realx * mRatio).toInt()
                                    + ((label.saleLeft ?: 0.0) * mRatio).toInt())
                        lp.topMargin = (area.realy * mRatio).toInt() +
                                ((label.saleTop ?: 0.0) * mRatio).toInt() +
                                ((label.realLabelHeight ?: 0.0) * mRatio * 0.5).toInt() -
                                dip2px(7.5f)


                        // Horizontal 15dp by 1dp line, centred on the marker's height and starting
                        // 11dp in from its start, so it runs 4dp past the marker's right side; the
                        // text starts where the line ends.
                        val lpLine = ConstraintLayout.LayoutParams(dip2px(15f), dip2px(1f))

                        lpLine.startToStart = ivLabel.id
                        lpLine.topToTop = ivLabel.id
                        lpLine.bottomToBottom = ivLabel.id

                        lpLine.setMarginStart(dip2px(11f))
                        ivLine.layoutParams = lpLine
                        ivLine.setBackgroundColor(Color.parseColor("#B82A2A2A"))
                        containerHot.addView(ivLine)

                        val lpTv = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                        lpTv.topToTop = ivLine.id
                        lpTv.startToEnd = ivLine.id
                        lpTv.bottomToBottom = ivLine.id
                        tv.layoutParams = lpTv

                    }
                    "1" -> {
                        // Position "1": the marker's start is the box's right edge minus the 15dp
                        // marker width, centred vertically as in "0".
                        lp.setMarginStart(
                            (area.realx * mRatio).toInt()
                                    + ((label.saleLeft ?: 0.0) * mRatio).toInt()
                                    + ((label.realLabelWidth ?: 0.0) * mRatio).toInt()
                                    - dip2px(15f)
                        )
                        lp.topMargin = (area.realy * mRatio).toInt() +
                                ((label.saleTop ?: 0.0) * mRatio).toInt() +
                                ((label.realLabelHeight ?: 0.0) * mRatio * 0.5).toInt() -
                                dip2px(7.5f)

                        // Mirror of "0": the line ends 11dp before the marker's end and the text
                        // sits to its left.
                        val lpLine = ConstraintLayout.LayoutParams(dip2px(15f), dip2px(1f))
                        lpLine.topToTop = ivLabel.id
                        lpLine.endToEnd = ivLabel.id
                        lpLine.bottomToBottom = ivLabel.id
                        lpLine.setMarginEnd(dip2px(11f))
                        ivLine.layoutParams = lpLine
                        ivLine.setBackgroundColor(Color.parseColor("#B82A2A2A"))
                        containerHot.addView(ivLine)

                        val lpTv = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                        lpTv.topToTop = ivLine.id
                        lpTv.bottomToBottom = ivLine.id
                        lpTv.endToStart = ivLine.id
                        tv.layoutParams = lpTv

                    }
                    "2" -> {
                        // Position "2": the marker is centred horizontally on the box's top edge.
                        lp.setMarginStart(
                            (area.realx * mRatio).toInt()
                                    + ((label.saleLeft ?: 0.0) * mRatio).toInt()
                                    + ((label.realLabelWidth ?: 0.0) * mRatio * 0.5).toInt()
                                    - dip2px(7.5f)
                        )
                        lp.topMargin =
                            (area.realy * mRatio).toInt() + ((label.saleTop ?: 0.0) * mRatio).toInt()
                        // Vertical 1dp by 15dp line, centred on the marker and starting 11dp below
                        // its top; the text is centred under the line.
                        var lpLine = ConstraintLayout.LayoutParams(dip2px(1f),dip2px(15f) )
                        lpLine.startToStart = ivLabel.id
                        lpLine.endToEnd = ivLabel.id
                        lpLine.topToTop = ivLabel.id
                        lpLine.topMargin = dip2px(11f)
                        ivLine.layoutParams = lpLine
                        ivLine.setBackgroundColor(Color.parseColor("#B82A2A2A"))
                        containerHot.addView(ivLine)

                        val lpTv = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                        lpTv.startToStart = ivLine.id
                        lpTv.endToEnd = ivLine.id
                        lpTv.topToBottom = ivLine.id
                        tv.layoutParams = lpTv

                    }
                    "3" -> {
                        // Position "3": the marker is centred horizontally and its bottom meets
                        // the box's bottom edge, hence the 15dp subtracted from the box height.
                        lp.setMarginStart(
                            (area.realx * mRatio).toInt()
                                    + ((label.saleLeft ?: 0.0) * mRatio).toInt()
                                    + ((label.realLabelWidth ?: 0.0) * mRatio * 0.5).toInt()
                                    - dip2px(7.5f)
                        )
                        lp.topMargin = (area.realy * mRatio).toInt() +
                                ((label.saleTop ?: 0.0) * mRatio).toInt() +
                                ((label.realLabelHeight ?: 0.0) * mRatio).toInt() -
                                dip2px(15f)

                        // An 11dp vertical line whose bottom sits 11dp above the marker's bottom;
                        // the text is centred above it. Any other pointPosition matches no branch,
                        // so the marker stays at the container's top-start corner and no line is
                        // added.
                        val lpLine = ConstraintLayout.LayoutParams(dip2px(1f), dip2px(11f))
                        lpLine.startToStart = ivLabel.id
                        lpLine.endToEnd = ivLabel.id
                        lpLine.bottomToBottom = ivLabel.id
                        lpLine.bottomMargin = dip2px(11f)
                        ivLine.layoutParams = lpLine
                        ivLine.setBackgroundColor(Color.parseColor("#B82A2A2A"))
                        containerHot.addView(ivLine)

                        val lpTv = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                        lpTv.startToStart = ivLine.id
                        lpTv.endToEnd = ivLine.id
                        lpTv.bottomToTop = ivLine.id
                        tv.layoutParams = lpTv
                    }
                }
                // Price is stored in hundredths: 12990 becomes 129.9 before formatting, shown on a
                // second line after a smaller ¥ sign.
                if(label.goodPrice == null){
                    tv.text = label.labelTitle
                }else{
                    tv.text = label.labelTitle
                    tv.append(System.getProperty("line.separator"))
                    tv.append(LightSpanString.getTextSizeString("¥",7f))
                    tv.append(TextFormat.formatDoubleTwoDecimal((label.goodPrice?:0.0)/100))
                }
                // The text is added before the marker, so the marker, added last, draws above the
                // line and the text.
                containerHot.addView(tv)

                // Set only after the branch above has filled in the marker's margins.
                ivLabel.layoutParams = lp
                // A failed image load is swallowed; the marker view is still added, just without
                // its image.
                try {
                    Glide
                        .with(context)
                        .asBitmap()
                        .load(R.drawable.ic_good_label)
                        .override(dip2px(10f), dip2px(10f))
                        .into(ivLabel)
                } catch (e: Exception) {
                }
                containerHot.addView(ivLabel)
            }
        }
    }

    /**
     * Collects the ids of shown labels whose isShowGoodsPrice is 1 (null counts as 0) and whose
     * area id is not empty, then draws the labels, with prices fetched first when there are any
     * such ids.
     */
    private fun getGoodPrice(areaData: List<AreaData>){
        var idList = ArrayList<String>()
        for (area in areaData) {
            val label = area.goodsLabel
            if (label != null) {
                if (label.isShow == true) {
                    if(label.isShowGoodsPrice?:0 == 1 && area.`val`?.isNotEmpty() == true){
                        idList.add(area.`val`!!)
                    }
                }
            }
        }
        // With nothing to price, labels are drawn at once with no request.
        if(idList.isEmpty()){
            addGoodLabel(areaData)
        }else{
            val body = GoodsRequestBody()
            body.itemIdList = idList
            body.currentPage = 1
            body.pageSize = 20
            // Runs on the main thread, so the result can change labels and add views directly
            // after the call returns.
            GlobalScope.launch(Dispatchers.Main) {
                // Any exception becomes null, so the labels below are still drawn, just without
                // prices.
                val bean: ApiResultWithPage<MutableList<GoodsEntity>>? = try {
                    RetrofitHelper.HOME_API.goodsPageList(body)
                } catch (e: Exception) {
                    null
                }
                // Prices are applied only for code 200; each returned item is matched to areas by
                // comparing its id with the area's val.
                if (bean?.code == 200) {
                    bean.data?.forEach {
                        for (area in areaData) {
                            if(it.id == area.`val`){
                                val priceMark = area.goodsLabel?.isShowGoodsPrice?:0
                                // The retail price is written first; for a member user a non-zero
                                // member price then replaces it, e.g. retail 9900 and member 8900
                                // leave 8900.
                                if(priceMark == 1 && it.retailPrice != 0.0){
                                    area.goodsLabel?.goodPrice = it.retailPrice?:0.0
                                }
                                if(priceMark == 1 && KiddoApplication.isMemberUser()){
                                    if(it.memberPrice != 0.0) {
                                        area.goodsLabel?.goodPrice = it.memberPrice
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs whatever the request's outcome, so labels always appear once the call
                // finishes.
                addGoodLabel(areaData)
            }

        }
    }

    /**
     * Adds one transparent ImageView per area over the image at the area's scaled rectangle. A
     * null or empty list returns early, so no labels are drawn and no price request is made.
     */
    private fun addHotImage() {
        val areaData = data?.formData?.areaData
        if (areaData.isNullOrEmpty()) return
        val size = areaData.size
        for (i in 0 until size) {
            val container = ImageView(context)
            val area = areaData[i]
            val layoutParams =
                ConstraintLayout.LayoutParams((area.realareaWidth * mRatio).toInt(), (area.realareaHeight * mRatio).toInt())
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.setMarginStart((area.realx * mRatio).toInt())
            layoutParams.topMargin = (area.realy * mRatio).toInt()
            container.layoutParams = layoutParams
            containerHot.addView(container, layoutParams)
            // The loop index is captured, so a tap reports that area's position in areaData.
            container.setOnClickListener {
                mListen.invoke(i)
            }
        }
        // Passes the same list on; getGoodPrice writes prices into these label objects before
        // drawing them.
        getGoodPrice(areaData)
    }

    /**
     * Click handlers already exist when the constructor returns and read mListen only when tapped,
     * so this may be called any time before the first tap.
     */
    fun setListener(listener:  (Int) -> Unit) {
        this.mListen = listener
    }
}
