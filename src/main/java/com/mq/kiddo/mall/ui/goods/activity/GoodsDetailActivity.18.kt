package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer
import com.mq.kiddo.mall.utils.KiddolDistShareDialog
import com.mq.kiddo.mall.utils.KiddolDistShareWithImgDialog
import com.mq.kiddo.mall.utils.KiddolShareNoImgDialog
import com.mq.kiddo.mall.utils.KiddolShareWithImgDialog
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.shape.ShapeTextView

/**
 * 商品详情
 */
class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    companion object {
        fun open(context: Context, id: String, goodName: String, enterPath: String, pageFrom: String) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }

    var mGoodsDetail: GoodsEntity? = null
    private var mGoodsId: String = ""

    private var mShareInfo = ShareInfoEntity()

    private var limitTimeBuyTimer: KiddolActivityCountDownTimer? = null

    //限时购
    private fun setupLimitViewOrData(goodsDetail: GoodsEntity) {
        // Coupon and groupon views are hidden so that only the limit-time section shows on this
        // path.
        findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
        findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.GONE

        findViewById<LinearLayout>(R.id.layout_groupon).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.layout_groupon_view).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_super_groupon).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_random_groupon).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_dist_groupon).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.view_dist_groupon).visibility = View.GONE

        findViewById<LinearLayout>(R.id.layout_limit_time_buying).visibility = View.VISIBLE
        findViewById<ShapeTextView>(R.id.view_limit_time_buying).visibility = View.VISIBLE

        val limitTimeBuyingInfo = goodsDetail.limitTimeBuyingDTO
        val limitTimeBuyingItemDTO = goodsDetail.limitTimeBuyingItemDTO

        // The limit-time views were already switched on above. With either DTO missing, the
        // section stays visible but its label, price and timer are left unset.
        if (limitTimeBuyingInfo == null || limitTimeBuyingItemDTO == null) return
        //标签
        findViewById<TextView>(R.id.tv_limit_time_buying_price_tag).text =
                if (TextUtils.isEmpty(limitTimeBuyingInfo.label)) "限时特价" else limitTimeBuyingInfo.label

        findViewById<TextView>(R.id.tv_limit_time_buying_price).text = ""
        // The member price is used only for a member user with a positive value. Otherwise the
        // regular limit price is shown. Prices are divided by 100, so 1999 shows as ¥19.99.
        if (KiddoApplication.isMemberUser() && limitTimeBuyingItemDTO.minLimitMemberPrice > 0.0) {
            findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                LightSpanString.getMoneyString(
                    StringBuilder("¥")
                        .append(TextFormat.formatDoubleMaxTwoDecimal(limitTimeBuyingItemDTO.minLimitMemberPrice / 100))
                        .toString(), 14f, 24f, 14f
                )
            )
            // "起" is appended only when min and max differ, marking the shown price as the lowest
            // of a range.
            if (limitTimeBuyingItemDTO.minLimitMemberPrice != limitTimeBuyingItemDTO.maxLimitMemberPrice)
                findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString2("起", 14f))
        } else {
            findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                LightSpanString.getMoneyString(
                    StringBuilder("¥")
                        .append(TextFormat.formatDoubleMaxTwoDecimal(limitTimeBuyingItemDTO.minLimitPrice / 100))
                        .toString(), 14f, 24f, 14f
                )
            )
            if (limitTimeBuyingItemDTO.minLimitPrice != limitTimeBuyingItemDTO.maxLimitPrice)
                findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString2("起", 14f))
        }

        when {
            // All comparisons are strict. When nowTime equals startTime or endTime, no branch
            // matches, no timer is created, and the section stays visible without a countdown.
            limitTimeBuyingInfo.nowTime > limitTimeBuyingInfo.startTime
                    && limitTimeBuyingInfo.nowTime < limitTimeBuyingInfo.endTime -> {
                findViewById<TextView>(R.id.tv_new_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_limit_time_buying).setBackgroundResource(R.drawable.bg_gradient_h_orange)
                findViewById<TextView>(R.id.tv_limit_time_buying_type).text = "距结束还剩"
                findViewById<TextView>(R.id.tv_limit_time_buying_hh).setTextColor(Color.parseColor("#FF5B00"))
                findViewById<TextView>(R.id.tv_limit_time_buying_mm).setTextColor(Color.parseColor("#FF5B00"))
                findViewById<TextView>(R.id.tv_limit_time_buying_ss).setTextColor(Color.parseColor("#FF5B00"))

                // Counts down the remaining milliseconds until endTime, ticking once per 1000 ms.
                limitTimeBuyTimer = KiddolActivityCountDownTimer(
                    this, limitTimeBuyingInfo.endTime - limitTimeBuyingInfo.nowTime, 1000L
                )
                limitTimeBuyTimer?.start()

            }
            limitTimeBuyingInfo.nowTime < limitTimeBuyingInfo.startTime -> {
                findViewById<TextView>(R.id.tv_new_price).visibility = if (goodsDetail.isShowRetailPrice) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tv_new_price).text = ""
                findViewById<TextView>(R.id.tv_new_price).append(goodsDetail.retailPriceDesc)
                // A range is shown only when maxRetailPrice is positive and differs from
                // retailPrice. For example, 1000 and 2500 give "10~25".
                if (goodsDetail.retailPrice != goodsDetail.maxRetailPrice && goodsDetail.maxRetailPrice > 0) {
                    findViewById<TextView>(R.id.tv_new_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(goodsDetail.retailPrice / 100.0) +
                                    "~" + TextFormat.formatDoubleMaxTwoDecimal(goodsDetail.maxRetailPrice / 100.0), 20f
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tv_new_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(goodsDetail.retailPrice / 100.0).toString(), 20f
                        )
                    )
                }
                findViewById<LinearLayout>(R.id.layout_limit_time_buying).setBackgroundResource(R.drawable.bg_gradient_h_yellow)
                findViewById<TextView>(R.id.tv_limit_time_buying_type).text = "距开始还剩"
                findViewById<TextView>(R.id.tv_limit_time_buying_hh).setTextColor(Color.parseColor("#323CB4"))
                findViewById<TextView>(R.id.tv_limit_time_buying_mm).setTextColor(Color.parseColor("#323CB4"))
                findViewById<TextView>(R.id.tv_limit_time_buying_ss).setTextColor(Color.parseColor("#323CB4"))
                // Counts down to startTime instead. When it finishes, refresh() reloads the page,
                // which can then take the ongoing branch.
                limitTimeBuyTimer = KiddolActivityCountDownTimer(
                    this, limitTimeBuyingInfo.startTime - limitTimeBuyingInfo.nowTime, 1000L
                )
                limitTimeBuyTimer?.start()
            }
            // After the sale has ended, the whole limit-time section is hidden.
            limitTimeBuyingInfo.nowTime > limitTimeBuyingInfo.endTime -> {
                findViewById<LinearLayout>(R.id.layout_limit_time_buying).visibility = View.GONE
                findViewById<ShapeTextView>(R.id.view_limit_time_buying).visibility = View.GONE
            }
        }
        // The safe call attaches the listener only when limitTimeBuyTimer is non-null. onFinish
        // reloads the page so the displayed state follows the new phase.
        limitTimeBuyTimer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // The extra 100 ms lifts a remaining time just under a whole second to that second
                // before splitting. For example, 59,950 ms becomes 60,050 ms and shows 00:01:00
                // rather than 00:00:59.
                val totalMs = millisUntilFinished + 100
                //拆分为天、时、分、秒
                val dd = (totalMs / 86400000L).toInt()
                val hh = ((totalMs - dd * 86400000L) / 3600000L).toInt()
                val mm = ((totalMs - dd * 86400000L - hh * 3600000L) / 60000L).toInt()
                val ss = ((totalMs - dd * 86400000L - hh * 3600000L - mm * 60000L) / 1000L).toInt()
                findViewById<TextView>(R.id.tv_limit_time_buying_dd).text = if (dd > 0) "$dd" + "天" else ""
                findViewById<TextView>(R.id.tv_limit_time_buying_hh).text = String.format("%02d", hh)
                findViewById<TextView>(R.id.tv_limit_time_buying_mm).text = String.format("%02d", mm)
                findViewById<TextView>(R.id.tv_limit_time_buying_ss).text = String.format("%02d", ss)
            }

            override fun onFinish() {
                refresh()
            }
        })
    }

    /**
     * A true isCancel means the reminder is now set: it stores preHotRemind = true and shows
     * "已设置提醒". Nothing happens when mGoodsDetail is null.
     */
    private fun setupPreHotText(isCancel: Boolean) {
        mGoodsDetail?.let {
            it.preHotRemind = isCancel
            if (isCancel) {
                findViewById<TextView>(R.id.tv_pre_sale_tip).text = "已设置提醒"
                findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = true

                ToastUtil.showShortToast("开抢前5分钟会提醒你哦，可在消息中心中查看")
            } else {
                findViewById<TextView>(R.id.tv_pre_sale_tip).text = "开售提醒"
                findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = false

                ToastUtil.showShortToast("提醒已取消，你可能会抢不到哦")
            }
        }
    }

    private fun shareGoods() {
        if (null == mGoodsDetail) return

        // Without a QR code, this call only requests one. The share dialogs open only on a later
        // call, once shareQrcode is non-empty. The first argument has the form
        // goodsId_1_invitationCode_userId.
        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            //还没有分享二维码，先请求
            mViewModel.getShareQrcode(
                "${mGoodsId}_1_${Setting.userInfo.invitationCode}_${Setting.userInfo.userId}",
                "1",
                "pagesA/detail/index?id=${mGoodsDetail!!.id}_1_${Setting.userInfo.invitationCode}",
                "点击查看👉", mGoodsDetail!!.itemName, !mGoodsDetail!!.isDistGroupon
            )
        } else {
            // Super groupon goods skip this branch and take the next one. This branch requires
            // grouponTemplateDTO to be non-null, since the !! throws otherwise.
            if (isInGroupon() && !mGoodsDetail!!.isSuperGroupon) {
                KiddolShareNoImgDialog.newInstance(
                    mGoodsDetail!!,
                    mShareInfo,
                    false,
                    mGoodsDetail!!.grouponTemplateDTO!!.id,
                    "1"
                ).apply {
                    // show() commits the fragment transaction asynchronously, so setting mListener
                    // right after it still comes before any click.
                    this.show(supportFragmentManager, "SHARE")
                    this.mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "1")
                                .show(supportFragmentManager, "SHARE")
                        }
                    }
                }
            } else if (mGoodsDetail!!.isSuperGroupon) {
                KiddolShareNoImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "1").apply {
                    this.show(supportFragmentManager, "SHARE")
                    this.mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "1")
                                .show(supportFragmentManager, "SHARE")
                        }
                    }
                }
            } else {
                // Dist groupon goods use their own dialog pair, which takes no "0"/"1" argument.
                if (mGoodsDetail!!.isDistGroupon) {
                    KiddolDistShareDialog.newInstance(mGoodsDetail!!, mShareInfo).apply {
                        this.show(supportFragmentManager, "SHARE")
                        this.mListener = object : KiddolDistShareDialog.DialogClickListener {
                            override fun clickSavePoster() {
                                KiddolDistShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo)
                                    .show(supportFragmentManager, "SHARE")
                            }
                        }
                    }
                } else {
                    // Plain goods pass "0" where the groupon paths pass "1", both to this dialog
                    // and to the poster dialog.
                    KiddolShareNoImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "0").apply {
                        this.show(supportFragmentManager, "SHARE")
                        this.mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                            override fun clickSavePoster() {
                                KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "0")
                                    .show(supportFragmentManager, "SHARE")
                            }
                        }
                    }
                }
            }
        }
    }
}
