package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.isVideo

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    companion object {
        fun open(
            context: Context,
            id: String,
            goodName: String,
            enterPath: String,
            pageFrom: String
        ) {
            val intent = Intent(context, GoodsDetailActivity::class.java).apply {
                // These extra keys must match the names the activity reads back.
                putExtra("goodsId", id)
                putExtra("goodsName", goodName)
                //跳转源路径
                putExtra("enterPath", enterPath)
                //跳转源页面
                putExtra("pageFrom", pageFrom)
            }
            // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
            context.startActivity(intent)
        }
    }

    // 1 selects the 1:1 cover, any other value the 1:1.224 cover
    private var mCoverRatio = 0

    private var mGoodsDetail: GoodsEntity? = null

    private var grouponTimer: KiddolActivityCountDownTimer? = null

    private fun setupGoodCover(goodsDetail: GoodsEntity) {
        findViewById<View>(R.id.layout_empty).visibility = View.GONE

        val resourceBeanList = goodsDetail.resourceDTOS
        val dataList = ArrayList<String>()
        if (resourceBeanList.size > 0) {
            for (resource in resourceBeanList) {
                dataList.add(resource.path)
            }
            //视频排序
            var videoPos = -1
            // Only the first video is moved to the front. Its removal shifts the items before it
            // one place back.
            for (i in 0 until dataList.size) {
                if (dataList[i].isVideo()) {
                    videoPos = i
                    break
                }
            }
            if (videoPos != 0 && videoPos > 0) {
                val videoPath = dataList[videoPos]
                dataList.removeAt(videoPos)
                dataList.add(0, videoPath)
            }
        }

        //判断商品封面尺寸
        if (resourceBeanList.isNotEmpty()
            && resourceBeanList[0].imageHeight != resourceBeanList[0].imageWidth
        ) {
            mCoverRatio = 2
        }

        // For a square cover, the header is opaque and the refresh content is padded 78dp so it
        // starts below the header. Otherwise the header is transparent over the cover and the
        // icons are white.
        if (mCoverRatio == 1) {
            //头部背景白色
            findViewById<View>(R.id.container_top).alpha = 1f
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                .setPadding(0, AppUtils.dip2px(78f), 0, 0)
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                .setProgressViewEndTarget(false, 400)
            findViewById<ImageView>(R.id.iv_back)
                .setImageResource(R.drawable.ic_good_detail_back_black)
            findViewById<ImageView>(R.id.iv_share)
                .setImageResource(R.drawable.ic_good_detail_share_black)
            val constraintSet = ConstraintSet()
            constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_cover))
            constraintSet.setDimensionRatio(
                R.id.view_cover,
                "1:1"
            )
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_cover))
        } else {
            //头部背景透明
            findViewById<View>(R.id.container_top).alpha = 0f
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setPadding(0, 0, 0, 0)
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                .setProgressViewEndTarget(false, 200)
            findViewById<ImageView>(R.id.iv_back)
                .setImageResource(R.drawable.ic_good_detail_back_white)
            findViewById<ImageView>(R.id.iv_share)
                .setImageResource(R.drawable.ic_good_detail_share_white)
            val constraintSet = ConstraintSet()
            constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_cover))
            constraintSet.setDimensionRatio(
                R.id.view_cover,
                "1:1.224"
            )
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_cover))
        }
        refreshBanner(dataList, goodsDetail)
    }


    /*---------------------------- 拼团信息 --------------------------------*/

    private fun setupGroupViewOrData(goodsDetail: GoodsEntity) {
        // Other price sections are hidden before the null check, so they stay hidden even when
        // groupon data is missing.
        findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
        findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.GONE
        findViewById<View>(R.id.layout_super_groupon).visibility = View.GONE
        findViewById<View>(R.id.layout_limit_time_buying).visibility = View.GONE
        findViewById<View>(R.id.view_limit_time_buying).visibility = View.GONE
        findViewById<View>(R.id.layout_dist_groupon).visibility = View.GONE
        findViewById<View>(R.id.view_dist_groupon).visibility = View.GONE
        findViewById<View>(R.id.layout_groupon).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_groupon_view).visibility = View.VISIBLE

        val grouponTemplateDTO = goodsDetail.grouponTemplateDTO
        val grouponItemDTO = goodsDetail.grouponItemDTO
        if (grouponTemplateDTO == null || grouponItemDTO == null) {
            return
        }
        findViewById<TextView>(R.id.tv_groupon_title).text = grouponTemplateDTO.tag
        // The text is cleared first because the price spans below are appended.
        findViewById<TextView>(R.id.tv_groupon_price).text = ""
        // Prices are in hundredths of a yuan, so 1990 becomes 19.9 before formatting. The member
        // price is used only for members with a positive minimum member price; otherwise the sale
        // price is shown.
        if (KiddoApplication.isMemberUser() && grouponItemDTO.minMemberPrice > 0) {
            findViewById<TextView>(R.id.tv_groupon_price).append(
                LightSpanString.getMoneyString(
                    "¥${
                        TextFormat.formatDoubleMaxTwoDecimal(
                            grouponItemDTO.minMemberPrice / 100
                        )
                    }", 14f, 24f, 14f
                )
            )
            // The " 起" suffix marks a price range, shown when min and max differ.
            if (grouponItemDTO.minMemberPrice != grouponItemDTO.maxMemberPrice) {
                findViewById<TextView>(R.id.tv_groupon_price).append(
                    LightSpanString.getTextSizeString2(
                        " 起",
                        14f
                    )
                )
            }
        } else {
            findViewById<TextView>(R.id.tv_groupon_price).append(
                LightSpanString.getMoneyString(
                    "¥${
                        TextFormat.formatDoubleMaxTwoDecimal(
                            grouponItemDTO.minSalePrice / 100
                        )
                    }", 14f, 24f, 14f
                )
            )
            if (grouponItemDTO.minSalePrice != grouponItemDTO.maxSalePrice) {
                findViewById<TextView>(R.id.tv_groupon_price).append(
                    LightSpanString.getTextSizeString2(
                        " 起",
                        14f
                    )
                )
            }
        }

        // This branch runs only while nowTime is strictly between startTime and endTime, and it
        // counts down to the end. When nowTime equals startTime or endTime, no branch starts a
        // timer and the section stays visible.
        if (grouponTemplateDTO.nowTime > grouponTemplateDTO.startTime
            && grouponTemplateDTO.nowTime < grouponTemplateDTO.endTime
        ) {
            findViewById<View>(R.id.layout_groupon).setBackgroundResource(R.drawable.bg_gradient_red)
            findViewById<TextView>(R.id.tv_groupon_hh).setTextColor(Color.parseColor("#FF5B00"))
            findViewById<TextView>(R.id.tv_groupon_mm).setTextColor(Color.parseColor("#FF5B00"))
            findViewById<TextView>(R.id.tv_groupon_ss).setTextColor(Color.parseColor("#FF5B00"))
            findViewById<TextView>(R.id.tv_groupon_type).text = "距结束还剩"
            grouponTimer = KiddolActivityCountDownTimer(
                this,
                grouponTemplateDTO.endTime - grouponTemplateDTO.nowTime,
                1000
            )
            grouponTimer?.start()
        } else if (grouponTemplateDTO.nowTime >= grouponTemplateDTO.startTime) {
            // The groupon section is hidden only once nowTime is strictly past endTime.
            if (grouponTemplateDTO.nowTime > grouponTemplateDTO.endTime) {
                findViewById<View>(R.id.layout_groupon).visibility = View.GONE
                findViewById<View>(R.id.layout_groupon_view).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.layout_groupon).setBackgroundResource(R.drawable.bg_gradient_red_off)
            findViewById<TextView>(R.id.tv_groupon_hh).setTextColor(Color.parseColor("#FFA600"))
            findViewById<TextView>(R.id.tv_groupon_mm).setTextColor(Color.parseColor("#FFA600"))
            findViewById<TextView>(R.id.tv_groupon_ss).setTextColor(Color.parseColor("#FFA600"))
            findViewById<TextView>(R.id.tv_groupon_type).text = "距开始还剩"
            grouponTimer = KiddolActivityCountDownTimer(
                this,
                grouponTemplateDTO.startTime - grouponTemplateDTO.nowTime,
                1000
            )
            grouponTimer?.start()
        }

        // The listener is attached to whichever timer grouponTimer holds. The safe call skips this
        // when no timer has been assigned.
        grouponTimer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // The extra 100 ms lifts a tick that lands just under a whole second onto that
                // second. For example, 3,723,950 ms becomes 3,724,050 and shows 01:02:04 rather
                // than 01:02:03.
                val millis = millisUntilFinished + 100
                val day = (millis / 86400000L).toInt()
                val hour = ((millis - day * 86400000L)
                        / 3600000L).toInt()
                val minute = ((millis - day * 86400000L
                        - hour * 3600000L)
                        / 60000L).toInt()
                val second = ((millis - day * 86400000L
                        - hour * 3600000L
                        - minute * 60000L)
                        / 1000L).toInt()
                // Days appear only when at least one full day remains. Hours, minutes and seconds
                // are always zero-padded to two digits.
                findViewById<TextView>(R.id.tv_groupon_dd).text = if (day > 0) "${day}天" else ""
                findViewById<TextView>(R.id.tv_groupon_hh).text = "%02d".format(hour)
                findViewById<TextView>(R.id.tv_groupon_mm).text = "%02d".format(minute)
                findViewById<TextView>(R.id.tv_groupon_ss).text = "%02d".format(second)
            }

            // When either countdown ends, refresh() is called. No timer for the next phase is
            // started here.
            override fun onFinish() {
                refresh()
            }
        })
    }

    /*------------------------------ 积分信息 ----------------------------------*/


    private fun setupIntegralView() {
        // Every child of the price row and the action bar is hidden, so only the integral price
        // and the exchange button remain.
        for (i in 0 until findViewById<LinearLayout>(R.id.container_all_price).childCount) {
            findViewById<LinearLayout>(R.id.container_all_price).getChildAt(i).visibility = View.GONE
        }
        findViewById<View>(R.id.layout_brand).visibility = View.GONE
        findViewById<View>(R.id.layout_favor_overview).visibility = View.GONE
        findViewById<View>(R.id.vf_scroll).visibility = View.GONE

        findViewById<View>(R.id.container_integral_price).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_integral_price).text = "${mGoodsDetail?.minIntegral}积分"
        // When mGoodsDetail is null this comparison is true. However, the non-null assertion at
        // the sold-out check throws, so this method requires mGoodsDetail to be set.
        if (mGoodsDetail?.minIntegralPrice != 0.0) {
            findViewById<TextView>(R.id.tv_integral_price).append(
                "+${
                    TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.minIntegralPrice ?: 0.0) / 100)
                }元"
            )
        }
        // The "起" suffix is added if either the points or the cash part varies between min and
        // max.
        if (mGoodsDetail?.minIntegral == mGoodsDetail?.maxIntegral
            && mGoodsDetail?.minIntegralPrice == mGoodsDetail?.maxIntegralPrice
        ) {

        } else {
            findViewById<TextView>(R.id.tv_integral_price).append("起")
        }

        findViewById<TextView>(R.id.tv_integral_gray_price).text =
            "￥${TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.markPrice ?: 0.0) / 100)}"
        // Assigning the flags replaces all existing paint flags, so anti-aliasing is set again
        // alongside strike-through.
        findViewById<TextView>(R.id.tv_integral_gray_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        findViewById<TextView>(R.id.tv_integral_gray_price).visibility =
            if (mGoodsDetail?.isMarkPrice == "1") View.VISIBLE else View.GONE


        for (i in 0 until findViewById<LinearLayout>(R.id.layout_todo).childCount) {
            findViewById<LinearLayout>(R.id.layout_todo).getChildAt(i).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_duihuan).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_duihuan).clickWithTrigger {
            openSku(17)
        }
        if (mGoodsDetail!!.isSoldOut) {
            findViewById<ImageView>(R.id.iv_sold_out).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sold_out).setImageResource(R.drawable.ic_integral_sold_out)
            // A sold-out item keeps its exchange button visible but disabled, with a gray
            // background and the "已兑完" label.
            findViewById<TextView>(R.id.tv_duihuan).isEnabled = false
            findViewById<TextView>(R.id.tv_duihuan).setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
            findViewById<TextView>(R.id.tv_duihuan).text = "已兑完"
        }
    }

}
