package com.mq.kiddo.mall.ui.goods.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import kotlinx.android.synthetic.main.activity_goods_detail.*

@SuppressLint("SetTextI18n")
class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {
    //商品ID
    private var mGoodsId = ""

    //商品详细
    private var mGoodsDetail: GoodsEntity? = null

    //已选规格
    private var mSelectedSkus = mutableMapOf<String, String>()


    /**
     * 超级拼团 倒计时
     */
    private var superGroupTimer: KiddolActivityCountDownTimer? = null

    /**
     * 预售 倒计时
     */
    private var preSaleTimer: KiddolActivityCountDownTimer? = null


    /**
     * 限时购 倒计时
     */
    private var limitTimeBuyTimer: KiddolActivityCountDownTimer? = null

    companion object {
        /**
         * The receiving side reads these four extra keys, so they must match exactly.
         */
        fun open(context: Context, id: String, goodName: String, enterPath: String, pageFrom: String) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }

    //初始化商品
    private fun initViewData(result: ApiResult<GoodsEntity>) {
        // Stopped first so the pull-to-refresh spinner ends whether the load succeeded, returned
        // no data or failed.
        swipe_refresh.isRefreshing = false
        if (result.code == 200) {
            val data = result.data
            mGoodsDetail = data
            // These two run before the null check, so they run on every 200 response, even with no
            // data.
            initFlashSale()
            setupActiveValue()
            if (data != null) {
                // The random-groupon query is made only when the template asks for random display
                // with isRandomShow "1". The check is independent of the time window.
                if (data.isGroupon && data.grouponTemplateDTO != null && data.grouponTemplateDTO.isRandomShow == "1") {
                    mViewModel.queryRandomGroupon(data.grouponTemplateDTO.id, mGoodsId)
                }
                // Progress needs a logged-in user. Guests, and goods without both dist DTOs, get
                // the progress layout hidden.
                if (data.isDistGroupon && data.distGrouponTemplateDTO != null && data.distGrouponItemDTO != null && !KiddoApplication.isGuest()) {
                    mViewModel.queryDistGroupProgress(mGoodsId, data.distGrouponTemplateDTO.id)
                } else {
                    layout_dist_groupon_progress.visibility = View.GONE
                }
                setupGoodCover(data)
                if (data.isFavor == "1") {
                    iv_favorite.isSelected = true
                    tv_favorite.text = "已收藏"
                } else {
                    iv_favorite.isSelected = false
                    tv_favorite.text = "收藏"
                }

                // Pre-sale takes priority over every groupon and plain layout, judged against the
                // device clock. This branch also skips the status, combination-goods and
                // import-fee handling in the else branch.
                if (data.isPreHot == "1"
                    && System.currentTimeMillis() > data.preHotStartTime
                    && System.currentTimeMillis() < data.preHotEndTime
                ) {
                    tv_goods_xiajia.visibility = View.GONE
                    tv_goods_free.visibility = View.GONE
                    tv_goods_pre_sale.visibility = View.VISIBLE
                    tv_pre_sale_tip.visibility = View.VISIBLE
                    // Items with isMnPackage, or itemType "4", never show add-to-cart. The same
                    // rule is applied in the plain-goods branch.
                    tv_add_cart.visibility = if (data.isMnPackage || data.itemType == "4") View.GONE else View.VISIBLE
                    tv_buy.visibility = View.GONE
                    tv_groupon_personal_buy.visibility = View.GONE
                    tv_groupon_open.visibility = View.GONE
                    tv_add_cart.isEnabled = true
                    tv_goods_pre_sale.text = DateUtils.getDateToString(data.preHotEndTime, "MM月dd日 HH:mm:ss") + "开售"
                    if (data.isPreHotRemind) {
                        tv_pre_sale_tip.text = "已设置提醒"
                        tv_pre_sale_tip.isSelected = true
                    } else {
                        tv_pre_sale_tip.text = "开售提醒"
                        tv_pre_sale_tip.isSelected = false
                    }
                    // Duration is preHotEndTime minus the device time at load, e.g. 90000 ms away
                    // gives a 90 s timer with 1 s ticks.
                    preSaleTimer = KiddolActivityCountDownTimer(this, data.preHotEndTime - System.currentTimeMillis(), 1000).apply {
                            setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
                                override fun onTick(millisUntilFinished: Long) {
                                    // The label depends only on preHotEndTime, so each tick
                                    // rewrites the same text. It reads mGoodsDetail, which a later
                                    // load may have replaced.
                                    mGoodsDetail?.let { detail ->
                                        tv_goods_pre_sale.text = DateUtils.getDateToString(detail.preHotEndTime, "MM月dd日 HH:mm:ss") + "开售"
                                    }
                                }

                                override fun onFinish() {
                                    preSaleTimer?.cancel()
                                    isAnimationingBuyBtn = false
                                }
                            })
                        }
                    preSaleTimer?.start()
                } else {
                    // && binds tighter than ||, so the time window applies only to the plain
                    // groupon test. A super groupon with both DTOs present takes this branch
                    // whatever nowTime is.
                    if (data.isGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null && data.grouponTemplateDTO.nowTime > data.grouponTemplateDTO.startTime && data.grouponTemplateDTO.nowTime < data.grouponTemplateDTO.endTime
                        || data.isSuperGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null
                    ) {
                        tv_add_cart.visibility = View.GONE
                        tv_buy.visibility = View.GONE
                        tv_groupon_personal_buy.visibility = View.VISIBLE
                        tv_groupon_open.visibility = View.VISIBLE
                        if (data.isSuperGroupon) {
                            layout_super_groupon_rule.visibility = View.VISIBLE
                            layout_add_cart.visibility = View.GONE
                            tv_groupon_personal_buy.visibility = View.GONE
                            tv_groupon_open.visibility = View.GONE
                            tv_super_groupon_rule.text = data.grouponTemplateDTO.grouponRule
                            // More than one open type shows all three buttons: direct buy, priced
                            // open and free open. Exactly one shows a two-button row, and none
                            // shows direct buy alone.
                            if (data.grouponTemplateDTO.openTypeList.size > 1) {
                                ll_super_group_two.visibility = View.GONE
                                ll_super_group_all.visibility = View.VISIBLE
                                ll_super_group_all_sub.visibility = View.VISIBLE
                                // Member price is used only for member users with memberPrice > 0;
                                // everyone else sees retailPrice. "起" ("from") is appended only
                                // when a positive max differs from the min, e.g. 9900 and 12900
                                // give a price with "起"; max 0 gives none.
                                if (KiddoApplication.isMemberUser() && data.memberPrice > 0) {
                                    modifyPriceBtn(
                                        tv_super_groupon_all_personal_buy,
                                        data.memberPrice,
                                        if (data.memberPrice == data.maxMemberPrice || !(data.maxMemberPrice > 0)) "\n直接购买" else "起\n直接购买"
                                    )
                                } else {
                                    modifyPriceBtn(
                                        tv_super_groupon_all_personal_buy,
                                        data.retailPrice,
                                        if (data.retailPrice == data.maxRetailPrice || !(data.maxRetailPrice > 0)) "\n直接购买" else "起\n直接购买"
                                    )
                                }
                                if (KiddoApplication.isMemberUser() && data.grouponItemDTO.minMemberPrice > 0) {
                                    modifyPriceBtn(
                                        tv_super_groupon_all_open
                                        , data.grouponItemDTO.minMemberPrice,
                                        if (data.grouponItemDTO.minMemberPrice == data.grouponItemDTO.maxMemberPrice || !(data.grouponItemDTO.maxMemberPrice > 0)) "\n我要开团" else "起\n我要开团"
                                    )
                                } else {
                                    modifyPriceBtn(
                                        tv_super_groupon_all_open
                                        , data.grouponItemDTO.minSalePrice,
                                        if (data.grouponItemDTO.minSalePrice == data.grouponItemDTO.maxSalePrice || !(data.grouponItemDTO.maxSalePrice > 0)) "\n我要开团" else "起\n我要开团"
                                    )
                                }
                                tv_super_groupon_all_open_free.text = "免费开团"
                                tv_super_groupon_all_personal_buy.setOnClickListener { initViewLambda18_0(this, it) }
                                tv_super_groupon_all_open.setOnClickListener { initViewLambda18_1(this, it) }
                                tv_super_groupon_all_open_free.setOnClickListener { initViewLambda18_2(data, this, it) }
                            } else if (data.grouponTemplateDTO.openTypeList.size == 1) {
                                ll_super_group_two.visibility = View.VISIBLE
                                ll_super_group_all.visibility = View.GONE
                                if (KiddoApplication.isMemberUser() && data.memberPrice > 0) {
                                    modifyPriceBtn(tv_super_groupon_two_personal_buy
                                        , data.memberPrice
                                        , if (data.memberPrice == data.maxMemberPrice || !(data.maxMemberPrice > 0)) "\n单独购买" else "起\n单独购买")
                                } else {
                                    modifyPriceBtn(tv_super_groupon_two_personal_buy
                                        , data.retailPrice
                                        , if (data.retailPrice == data.maxRetailPrice || !(data.maxRetailPrice > 0)) "\n单独购买" else "起\n单独购买")
                                }
                                tv_super_groupon_two_personal_buy.setOnClickListener { initViewLambda18_3(this, it) }

                                // Type "1" gets a priced open button and "2" a free one. Any other
                                // value leaves tv_super_groupon_two_open with its earlier text and
                                // listener.
                                when (data.grouponTemplateDTO.openTypeList[0]) {
                                    "1" -> {
                                        if (KiddoApplication.isMemberUser() && data.grouponItemDTO.minMemberPrice > 0) {
                                            modifyPriceBtn(
                                                tv_super_groupon_two_open
                                                , data.grouponItemDTO.minMemberPrice,
                                                if (data.grouponItemDTO.minMemberPrice == data.grouponItemDTO.maxMemberPrice || !(data.grouponItemDTO.maxMemberPrice > 0)) "\n我要开团" else "起\n我要开团")
                                        } else {
                                            modifyPriceBtn(
                                                tv_super_groupon_two_open
                                                , data.grouponItemDTO.minSalePrice,
                                                if (data.grouponItemDTO.minSalePrice == data.grouponItemDTO.maxSalePrice || !(data.grouponItemDTO.maxSalePrice > 0)) "\n我要开团" else "起\n我要开团")
                                        }
                                        tv_super_groupon_two_open.setOnClickListener { initViewLambda18_5(this, it) }
                                    }
                                    "2" -> {
                                        tv_super_groupon_two_open.text = "免费开团"
                                        tv_super_groupon_two_open.setOnClickListener { initViewLambda18_4(data, this, it) }
                                    }
                                }
                            } else {
                                // Reached when openTypeList is empty: only the direct-buy button
                                // is shown, with the sub-row hidden.
                                ll_super_group_all.visibility = View.VISIBLE
                                ll_super_group_two.visibility = View.GONE
                                ll_super_group_all_sub.visibility = View.GONE
                                modifyPriceBtn(tv_super_groupon_all_personal_buy
                                    , if (KiddoApplication.isMemberUser() && data.memberPrice > 0) data.memberPrice else data.retailPrice
                                    , if (if (KiddoApplication.isMemberUser() && data.memberPrice > 0) data.memberPrice == data.maxMemberPrice || !(data.maxMemberPrice > 0) else data.retailPrice == data.maxRetailPrice || !(data.maxRetailPrice > 0)) "\n直接购买" else "起\n直接购买")
                                tv_super_groupon_all_personal_buy.setOnClickListener { initViewLambda18_6(this, it) }
                            }
                        } else {
                            layout_super_groupon_rule.visibility = View.GONE
                            layout_add_cart.visibility = View.VISIBLE
                            tv_groupon_personal_buy.visibility = View.VISIBLE
                            tv_groupon_open.visibility = View.VISIBLE
                            // A member price of 12990 with maxMemberPrice 12990 or 0 shows a
                            // single price. With max 15990 the price is followed by "起". Amounts
                            // are divided by 100 before formatting.
                            if (KiddoApplication.isMemberUser() && data.memberPrice > 0) {
                                // 价格相同 或 最大会员价小于等于0
                                if (data.memberPrice == data.maxMemberPrice || !(data.maxMemberPrice > 0)) {
                                    tv_groupon_personal_buy.text = ""
                                    tv_groupon_personal_buy.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.memberPrice / 100), 16F))
                                    tv_groupon_personal_buy.append("\n单独购买")
                                } else {
                                    tv_groupon_personal_buy.text = ""
                                    tv_groupon_personal_buy.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.memberPrice / 100), 16F))
                                    tv_groupon_personal_buy.append("起\n单独购买")
                                }
                            } else {
                                // 价格相同 或 最大零售价小于等于0
                                if (data.retailPrice == data.maxRetailPrice || !(data.maxRetailPrice > 0)) {
                                    tv_groupon_personal_buy.text = ""
                                    tv_groupon_personal_buy.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100), 16F))
                                    tv_groupon_personal_buy.append("\n单独购买")
                                } else {
                                    tv_groupon_personal_buy.text = ""
                                    tv_groupon_personal_buy.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100), 16F))
                                    tv_groupon_personal_buy.append("起\n单独购买")
                                }
                            }
                            // The open-group price follows the same member/sale rule, using
                            // grouponItemDTO's min and max instead of the goods' own prices.
                            if (KiddoApplication.isMemberUser() && data.grouponItemDTO.minMemberPrice > 0) {
                                if (data.grouponItemDTO.minMemberPrice == data.grouponItemDTO.maxMemberPrice || !(data.grouponItemDTO.maxMemberPrice > 0)) {
                                    tv_groupon_open.text = ""
                                    tv_groupon_open.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.minMemberPrice / 100), 16F))
                                    tv_groupon_open.append("\n我要开团")
                                } else {
                                    tv_groupon_open.text = ""
                                    tv_groupon_open.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.minMemberPrice / 100), 16F))
                                    tv_groupon_open.append("起\n我要开团")
                                }
                            } else {
                                if (data.grouponItemDTO.minSalePrice == data.grouponItemDTO.maxSalePrice || !(data.grouponItemDTO.maxSalePrice > 0)) {
                                    tv_groupon_open.text = ""
                                    tv_groupon_open.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.minSalePrice / 100), 16F))
                                    tv_groupon_open.append("\n我要开团")
                                } else {
                                    tv_groupon_open.text = ""
                                    tv_groupon_open.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.minSalePrice / 100), 16F))
                                    tv_groupon_open.append("起\n我要开团")
                                }

                            }
                        }
                    } else if (data.isDistGroupon && data.distGrouponTemplateDTO != null && data.distGrouponItemDTO != null) {
                        tv_buy.visibility = View.GONE
                        tv_add_cart.visibility = View.GONE
                        layout_super_groupon_rule.visibility = View.GONE
                        layout_add_cart.visibility = View.VISIBLE
                        tv_groupon_personal_buy.visibility = View.GONE
                        tv_groupon_open.visibility = View.GONE
                        ll_super_group_two.visibility = View.GONE
                        ll_super_group_all.visibility = View.GONE
                        // Strict window on the dist template's nowTime. Outside it, the buttons
                        // switch to reminder mode and show the start time.
                        if (data.distGrouponTemplateDTO.nowTime > data.distGrouponTemplateDTO.startTime && data.distGrouponTemplateDTO.nowTime < data.distGrouponTemplateDTO.endTime) {
                            btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_red_11)
                            if (data.isDistGroupLeader) {
                                btn_dist_groupon_share.visibility = View.VISIBLE
                                btn_dist_groupon_remind_or_buy.visibility = View.VISIBLE
                                //自购省
                                btn_dist_groupon_remind_or_buy.text = if (data.distGrouponItemDTO.minCommission == data.distGrouponItemDTO.maxCommission) "自购省\n￥" + TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minCommission / 100)
                                else "自购省\n￥" + TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minCommission / 100) + "起"
                                // For leaders this background replaces the red gradient set just
                                // above. Commission is divided by 100, e.g. 350 shows 3.5, with
                                // "起" when min and max commission differ.
                                btn_dist_groupon_remind_or_buy.setBackgroundResource(R.drawable.shape_good_detail_zigousheng)
                                btn_dist_groupon_remind_or_buy.setOnClickListener { initViewLambda18_7(this, it) }
                                btn_dist_groupon_share.setOnClickListener { initViewLambda18_8(this, it) }
                            } else {
                                btn_dist_groupon_share.visibility = View.GONE
                                btn_dist_groupon_remind_or_buy.visibility = View.VISIBLE
                                btn_dist_groupon_remind_or_buy.text = ""
                                // Members see minMemberPrice and others minSalePrice. "起" is added
                                // only when min and max differ, with no check for a zero max here.
                                btn_dist_groupon_remind_or_buy.text = if (KiddoApplication.isMemberUser()) {
                                    if (data.distGrouponItemDTO.minMemberPrice != data.distGrouponItemDTO.maxMemberPrice)
                                        "立即购买￥" + TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minMemberPrice / 100) + "起" else "立即购买￥" +
                                        TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minMemberPrice / 100)
                                } else {
                                    if (data.distGrouponItemDTO.minSalePrice != data.distGrouponItemDTO.maxSalePrice)
                                        "立即购买￥" + TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minSalePrice / 100) + "起" else "立即购买￥" +
                                        TextFormat.formatDoubleMaxTwoDecimal(data.distGrouponItemDTO.minSalePrice / 100)
                                }
                                btn_dist_groupon_remind_or_buy.setOnClickListener { initViewLambda18_9(this, it) }
                            }
                        } else {
                            if (data.isDistGroupLeader) {
                                btn_dist_groupon_share.visibility = View.VISIBLE
                                btn_dist_groupon_remind_or_buy.visibility = View.VISIBLE
                                if (data.distGrouponIsRemind) {
                                    btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
                                    // Today and tomorrow get a relative day plus hour:minute.
                                    // Later dates use the full month-day form. The leader keeps
                                    // the yellow background whether or not a reminder is set.
                                    btn_dist_groupon_remind_or_buy.text = if (DateUtils.isToDay(data.distGrouponTemplateDTO.startTime)) {
                                        "已设置提醒\n今日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else if (DateUtils.isNextDay(data.distGrouponTemplateDTO.startTime)) {
                                        "已设置提醒\n明日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else {
                                        "已设置提醒\n" + DateUtils.formatCNMDHm(data.distGrouponTemplateDTO.startTime)
                                    }
                                } else {
                                    btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
                                    btn_dist_groupon_remind_or_buy.text = if (DateUtils.isToDay(data.distGrouponTemplateDTO.startTime)) {
                                        "开售提醒\n今日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else if (DateUtils.isNextDay(data.distGrouponTemplateDTO.startTime)) {
                                        "开售提醒\n明日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else {
                                        "开售提醒\n" + DateUtils.formatCNMDHm(data.distGrouponTemplateDTO.startTime)
                                    }
                                }
                                btn_dist_groupon_remind_or_buy.setOnClickListener { initViewLambda18_10(this, data, it) }
                                btn_dist_groupon_share.setOnClickListener { initViewLambda18_11(this, it) }
                            } else {
                                btn_dist_groupon_share.visibility = View.GONE
                                btn_dist_groupon_remind_or_buy.visibility = View.VISIBLE
                                btn_dist_groupon_remind_or_buy.text = ""
                                if (data.distGrouponIsRemind) {
                                    // Non-leaders get orange once a reminder is set and yellow
                                    // otherwise. The start-time wording is the same as for
                                    // leaders.
                                    btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_orange)
                                    btn_dist_groupon_remind_or_buy.text = if (DateUtils.isToDay(data.distGrouponTemplateDTO.startTime)) {
                                        "已设置提醒\n今日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else if (DateUtils.isNextDay(data.distGrouponTemplateDTO.startTime)) {
                                        "已设置提醒\n明日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else {
                                        "已设置提醒\n" + DateUtils.formatCNMDHm(data.distGrouponTemplateDTO.startTime)
                                    }
                                } else {
                                    btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
                                    btn_dist_groupon_remind_or_buy.text = if (DateUtils.isToDay(data.distGrouponTemplateDTO.startTime)) {
                                        "开售提醒\n今日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else if (DateUtils.isNextDay(data.distGrouponTemplateDTO.startTime)) {
                                        "开售提醒\n明日" + DateUtils.formatHm(data.distGrouponTemplateDTO.startTime) + "开抢"
                                    } else {
                                        "开售提醒\n" + DateUtils.formatCNMDHm(data.distGrouponTemplateDTO.startTime)
                                    }
                                }
                                btn_dist_groupon_remind_or_buy.setOnClickListener { initViewLambda18_12(this, data, it) }
                            }
                        }
                    } else {
                        // Plain goods: single-buy and add-to-cart only, with every groupon control
                        // hidden.
                        tv_buy.visibility = View.VISIBLE
                        layout_super_groupon_rule.visibility = View.GONE
                        layout_add_cart.visibility = View.VISIBLE
                        tv_groupon_personal_buy.visibility = View.GONE
                        tv_groupon_open.visibility = View.GONE
                        ll_super_group_two.visibility = View.GONE
                        ll_super_group_all.visibility = View.GONE
                        tv_add_cart.visibility = if (data.isMnPackage || data.itemType == "4") View.GONE else View.VISIBLE
                    }

                    tv_goods_pre_sale.visibility = View.GONE
                    tv_pre_sale_tip.visibility = View.GONE
                    // status "4" disables every purchase button across all layouts but leaves
                    // favorites enabled.
                    if (data.status == "4") {
                        tv_goods_xiajia.visibility = View.VISIBLE
                        tv_goods_free.visibility = View.GONE
                        tv_buy.isEnabled = false
                        tv_add_cart.isEnabled = false
                        tv_groupon_personal_buy.isEnabled = false
                        tv_groupon_open.isEnabled = false
                        tv_super_groupon_all_personal_buy.isEnabled = false
                        tv_super_groupon_all_open_free.isEnabled = false
                        tv_super_groupon_all_open.isEnabled = false
                        tv_super_groupon_two_personal_buy.isEnabled = false
                        tv_super_groupon_two_open.isEnabled = false
                        layout_favorite.isEnabled = true
                    } else {
                        tv_goods_xiajia.visibility = View.GONE
                        val buttonsEnabled: Boolean
                        // 如果是组合商品 自行处理
                        if (data.itemType == "2") {
                            // itemType "2" (combination goods) disables all purchase buttons and
                            // favorites and shows tv_goods_free instead.
                            buttonsEnabled = false
                            tv_goods_free.visibility = View.VISIBLE
                            layout_favorite.isEnabled = false
                            tv_buy.isEnabled = false
                        } else {
                            if (data.isMnPackage) {
                                // tv_buy is disabled and relabelled for isMnPackage, yet
                                // buttonsEnabled stays true, so the other purchase buttons remain
                                // enabled.
                                tv_buy.isEnabled = false

                                tv_buy.setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
                                val spannableString = SpannableString("请去任选活动页购买\n暂不支持单独购买")
                                val absoluteSize14 = AbsoluteSizeSpan(AppUtils.sp2px(14f))
                                // Indices 0..9 cover exactly the nine characters before the
                                // newline, which get 14sp bold. The newline at index 9 gets no
                                // span.
                                spannableString.setSpan(absoluteSize14, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                val absoluteSize12 = AbsoluteSizeSpan(AppUtils.sp2px(12f))
                                // "暂" sits at index 10, just after the newline, so the 12sp span
                                // covers the second line through to the end.
                                val indexIp = spannableString.indexOf("暂", 0, false)
                                spannableString.setSpan(absoluteSize12, indexIp, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                tv_buy.setTextColor(Color.parseColor("#000000"))
                                tv_buy.text = spannableString
                                buttonsEnabled = true
                            } else {
                                buttonsEnabled = true
                                tv_buy.isEnabled = true
                            }
                            tv_goods_free.visibility = View.GONE
                            layout_favorite.isEnabled = true
                        }
                        // One flag drives every purchase button, so all layouts agree regardless
                        // of which were made visible above.
                        tv_add_cart.isEnabled = buttonsEnabled
                        tv_groupon_personal_buy.isEnabled = buttonsEnabled
                        tv_super_groupon_all_personal_buy.isEnabled = buttonsEnabled
                        tv_super_groupon_all_open_free.isEnabled = buttonsEnabled
                        tv_super_groupon_all_open.isEnabled = buttonsEnabled
                        tv_super_groupon_two_personal_buy.isEnabled = buttonsEnabled
                        tv_super_groupon_two_open.isEnabled = buttonsEnabled
                        tv_groupon_open.isEnabled = buttonsEnabled
                    }

                    // 是否是保税商品
                    if (data.itemType == "3") {
                        if (data.isContainRate == "0") {
                            // Members with a positive min member rate see member tax, otherwise
                            // sale tax, otherwise 0. A min of 350 and max 800 shows the range
                            // 3.5~8 元; equal values show one figure.
                            tv_import_fee.text = if (KiddoApplication.isMemberUser() && data.minMemberRatePrice > 0) if (data.minMemberRatePrice != data.maxMemberRatePrice) "进口税：预计" + TextFormat.formatDoubleMaxTwoDecimal(data.minMemberRatePrice / 100) +
                                '~' + TextFormat.formatDoubleMaxTwoDecimal(data.maxMemberRatePrice / 100) + '元' else "进口税：预计" +
                                TextFormat.formatDoubleMaxTwoDecimal(data.minMemberRatePrice / 100) +
                                '元' else if (data.minSaleRatePrice > 0) if (data.minSaleRatePrice != data.maxSaleRatePrice) "进口税：预计" + TextFormat.formatDoubleMaxTwoDecimal(data.minSaleRatePrice / 100) +
                                '~' + TextFormat.formatDoubleMaxTwoDecimal(data.maxSaleRatePrice / 100) + '元' else "进口税：预计" +
                                TextFormat.formatDoubleMaxTwoDecimal(data.minSaleRatePrice / 100) +
                                '元' else "进口税：预计0元"
                            tv_import_fee.setOnClickListener { initViewLambda18_13(this, it) }
                            tv_import_fee.visibility = View.VISIBLE
                        } else if (data.isContainRate == "1") {
                            tv_import_fee.text = "进口税：商品价格已包税"
                            tv_import_fee.visibility = View.VISIBLE
                            tv_import_fee.setOnClickListener { initViewLambda18_14(this, it) }
                        } else {
                            tv_import_fee.visibility = View.GONE
                        }
                        // Only borderType "2" and "3" show a cross-border label; any other value
                        // hides it.
                        when (data.borderType) {
                            "2" -> {
                                tv_import.text = "跨境商品-保税仓发货"
                                tv_import.visibility = View.VISIBLE
                            }
                            "3" -> {
                                tv_import.text = "跨境商品-海外直邮"
                                tv_import.visibility = View.VISIBLE
                            }
                            else -> {
                                tv_import.visibility = View.GONE
                            }
                        }
                    } else {
                        tv_import_fee.visibility = View.GONE
                        tv_import.visibility = View.GONE
                    }
                }

                if (KiddoApplication.isMemberUser()) {
                    tv_tip.visibility = View.GONE
                } else {
                    tv_tip.visibility = View.VISIBLE
                    // The threshold is divided by 100, e.g. 50000 shows 500 元 as the spend needed
                    // to reach gradeName.
                    tv_tip.text = "累计消费" + TextFormat.formatDoubleMaxTwoDecimal(data.consumeThreshold / 100) + "元即升级为" +
                        data.gradeName + "，购物享会员优惠"
                }

                //是否开启预售
                if (data.isPresale == "1") {
                    layout_pre_sale.visibility = View.VISIBLE
                    // deliveryTime > 0 takes precedence over deliveryDay. With neither,
                    // tv_pre_sale keeps its earlier text.
                    if (data.deliveryTime > 0) {
                        tv_pre_sale.text = DateUtils.getDateToString(data.deliveryTime, "MM月dd日") + "开始发货"
                    } else if (!TextUtils.isEmpty(data.deliveryDay)) {
                        tv_pre_sale.text = "付款" + data.deliveryDay + "天后发货"
                    }
                } else {
                    layout_pre_sale.visibility = View.GONE
                }

                // Dist-groupon goods hide every price block here; their price is shown in the
                // dist-groupon banner further down.
                if (data.isDistGroupon) {
                    layout_original_price.visibility = View.GONE
                    layout_member.visibility = View.GONE
                    layout_price_0.visibility = View.GONE
                    layout_price_1.visibility = View.GONE
                    ll_new_update_tips.visibility = View.GONE
                    ll_original_update_tips.visibility = View.GONE
                    tv_discount_price_start.visibility = View.GONE
                    cl_share_profile.visibility = View.GONE
                    tv_up_level_profile.visibility = View.GONE
                    tv_price_original_new.visibility = View.GONE
                } else {
                    // Same precedence as the bottom-bar test: the time window limits only
                    // isGroupon, not isSuperGroupon.
                    if (data.isGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null && data.grouponTemplateDTO.nowTime > data.grouponTemplateDTO.startTime && data.grouponTemplateDTO.nowTime < data.grouponTemplateDTO.endTime
                        || data.isSuperGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null
                    ) {
                        layout_original_price.visibility = View.GONE
                        layout_member.visibility = View.GONE
                        layout_price_0.visibility = View.GONE
                        layout_price_1.visibility = View.GONE
                        if (data.isNewPriceVersion) {
                            ll_new_update_tips.visibility = View.VISIBLE
                            ll_original_update_tips.visibility = View.GONE
                            tv_discount_price_start.visibility = View.GONE
                            cl_share_profile.visibility = View.GONE
                            tv_up_level_profile.visibility = View.GONE
                            tv_price_original_new.visibility = View.VISIBLE
                            // Entries are keyed by index: "1" replaces the struck-through original
                            // price with the discount line, "2" shows the share block, "3" the
                            // upgrade line. Other indexes are ignored.
                            data.priceInfo.forEach {
                                it.run {
                                    when (index) {
                                        "1" -> {
                                            tv_discount_price_start.visibility = View.VISIBLE
                                            tv_price_original_new.visibility = View.GONE
                                            updatePriceAndTip(tv_discount_price_start, this, 15f)
                                        }
                                        "2" -> {
                                            cl_share_profile.visibility = View.VISIBLE
                                            // The last argument is true only when
                                            // Setting.gradeCode is "3".
                                            updatePriceAndTip(
                                                tv_share_profile
                                                , this
                                                , 15f
                                                , Setting.gradeCode == "3"
                                            )
                                        }
                                        "3" -> {
                                            tv_up_level_profile.visibility = View.VISIBLE
                                            updatePriceAndTip(tv_up_level_profile, this)
                                        }
                                        else -> {

                                        }
                                    }
                                }
                            }
                            if (data.isMarkPrice == "1") {
                                tv_price_original_new.text = ""
                                tv_price_original_new.append(LightSpanString.getTextSizeString("¥", 14F))
                                // Assigning paint.flags below replaces every other paint flag with
                                // strike-through alone.
                                tv_price_original_new.append(TextFormat.formatDoubleMaxTwoDecimal(data.markPrice / 100))
                                //设置中划线
                                tv_price_original_new.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            } else {
                                tv_price_original_new.visibility = View.GONE
                            }
                            // This only ever turns layout_new_price on; nothing in this method
                            // sets it GONE on these paths.
                            if (data.isShowRetailPrice || tv_price_original_new.visibility == View.VISIBLE || tv_discount_price_start.visibility == View.VISIBLE) {
                                layout_new_price.visibility = View.VISIBLE
                            }
                        } else {
                            ll_new_update_tips.visibility = View.GONE
                            ll_original_update_tips.visibility = View.VISIBLE
                        }
                        // K金 shows only for isKaMember users with kPrice true and a positive
                        // subsidy. The groupon path reads grouponItemDTO's subsidy; the other
                        // paths read the goods' own.
                        if (KiddoApplication.isKaMember() && data.grouponItemDTO.maxProfitSubsidizePrice > 0 && data.kPrice == true) {//展示K金
                            tv_sub_price.text = "最高可得K金" + TextFormat.formatDoubleMaxTwoDecimal(data.grouponItemDTO.maxProfitSubsidizePrice / 100)
                            tv_sub_price.visibility = View.VISIBLE
                        } else {
                            tv_sub_price.text = ""
                            tv_sub_price.visibility = View.GONE
                        }
                    } else if (data.isNewPriceVersion) {
                        ll_new_update_tips.visibility = View.VISIBLE
                        layout_original_price.visibility = View.GONE
                        ll_original_update_tips.visibility = View.GONE
                        tv_discount_price_start.visibility = View.GONE
                        cl_share_profile.visibility = View.GONE
                        tv_up_level_profile.visibility = View.GONE
                        tv_price_original_new.visibility = View.VISIBLE
                        data.priceInfo.forEach {
                            it.run {
                                when (index) {
                                    "1" -> {
                                        tv_discount_price_start.visibility = View.VISIBLE
                                        tv_price_original_new.visibility = View.GONE
                                        updatePriceAndTip(tv_discount_price_start, this, 15f)
                                    }
                                    "2" -> {
                                        cl_share_profile.visibility = View.VISIBLE
                                        updatePriceAndTip(
                                            tv_share_profile
                                            , this
                                            , 15f
                                            , Setting.gradeCode == "3"
                                        )
                                    }
                                    "3" -> {
                                        tv_up_level_profile.visibility = View.VISIBLE
                                        updatePriceAndTip(tv_up_level_profile, this)
                                    }
                                    else -> {

                                    }
                                }
                            }
                        }
                        tv_new_price.visibility = if (data.isShowRetailPrice) View.VISIBLE else View.GONE
                        tv_new_price.text = ""
                        tv_new_price.append(data.retailPriceDesc)
                        // retailPriceDesc is followed by a single price, or a range when max is
                        // positive and differs, e.g. 9900 and 12900 give 99~129.
                        tv_new_price.append(
                            LightSpanString.getTextSizeString(
                                if (data.retailPrice == data.maxRetailPrice || data.maxRetailPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                    data.retailPrice / 100
                                ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxRetailPrice / 100), 20F
                            )
                        )
                        if (data.isMarkPrice == "1") {
                            tv_price_original_new.text = ""
                            tv_price_original_new.append(LightSpanString.getTextSizeString("¥", 14F))
                            tv_price_original_new.append(TextFormat.formatDoubleMaxTwoDecimal(data.markPrice / 100))
                            //设置中划线
                            tv_price_original_new.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        } else {
                            tv_price_original_new.visibility = View.GONE
                        }
                        if (KiddoApplication.isKaMember() && data.kPrice == true) {//展示K金
                            if (data.maxProfitSubsidizePrice > 0) {
                                tv_sub_price.text = "最高可得K金" + TextFormat.formatDoubleMaxTwoDecimal(data.maxProfitSubsidizePrice / 100)
                                tv_sub_price.visibility = View.VISIBLE
                            } else {
                                tv_sub_price.text = ""
                                tv_sub_price.visibility = View.GONE
                            }
                        } else {
                            tv_sub_price.text = ""
                            tv_sub_price.visibility = View.GONE
                        }
                        if (data.isShowRetailPrice || tv_price_original_new.visibility == View.VISIBLE || tv_discount_price_start.visibility == View.VISIBLE) {
                            layout_new_price.visibility = View.VISIBLE
                        }
                    } else {
                        layout_original_price.visibility = View.VISIBLE
                        ll_original_update_tips.visibility = View.VISIBLE
                        layout_new_price.visibility = View.GONE
                        layout_price_0.visibility = View.VISIBLE
                        layout_price_1.visibility = View.VISIBLE
                        // The member layout needs both a positive memberPrice and a member user.
                        // Otherwise retail price is the headline and the member price is only a
                        // hint.
                        if (data.memberPrice > 0 && KiddoApplication.isMemberUser()) {
                            layout_member.visibility = View.VISIBLE
                            tv_grade_name.text = Setting.getUserInfo().gradeName + "价"
                            tv_member_price.text = ""
                            tv_member_price.append(LightSpanString.getTextSizeString("¥", 17F))
                            tv_member_price.append(
                                if (data.memberPrice == data.maxMemberPrice || data.maxMemberPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.memberPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                    data.memberPrice / 100
                                ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxMemberPrice / 100)
                            )
                            tv_price.visibility = View.GONE
                            tv_coupon_used_price.visibility = View.GONE
                            layout_member_sale.visibility = View.GONE
                            tv_price_sale.visibility = View.VISIBLE
                            tv_price_sale.text = ""
                            tv_price_sale.append("售价")
                            tv_price_sale.append(LightSpanString.getTextSizeString("¥", 10F))
                            tv_price_sale.append(
                                if (data.retailPrice == data.maxRetailPrice || data.maxRetailPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                    data.retailPrice / 100
                                ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxRetailPrice / 100)
                            )
                            if (data.isMarkPrice == "1") {
                                tv_price_original.visibility = View.VISIBLE
                                tv_price_original.text = ""
                                tv_price_original.append(LightSpanString.getTextSizeString("¥", 10F))
                                tv_price_original.append(TextFormat.formatDoubleMaxTwoDecimal(data.markPrice / 100))
                                //设置中划线
                                tv_price_original.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            } else {
                                tv_price_original.visibility = View.GONE
                            }
                            if (KiddoApplication.isKaMember() && data.kPrice == true) {
                                if (data.maxProfitSubsidizePrice > 0) {
                                    tv_sub_price.text = "最高可得K金" + TextFormat.formatDoubleMaxTwoDecimal(data.maxProfitSubsidizePrice / 100)
                                    tv_sub_price.visibility = View.VISIBLE
                                } else {
                                    tv_sub_price.text = ""
                                    tv_sub_price.visibility = View.GONE
                                }
                            } else {
                                tv_sub_price.text = ""
                                tv_sub_price.visibility = View.GONE
                            }
                        } else {
                            layout_member.visibility = View.GONE
                            tv_price.visibility = View.VISIBLE
                            tv_price.text = ""
                            tv_price.append(LightSpanString.getTextSizeString("¥", 17F))
                            tv_price.append(
                                if (data.retailPrice == data.maxRetailPrice || data.maxRetailPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                    data.retailPrice / 100
                                ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxRetailPrice / 100)
                            )
                            tv_price_sale.visibility = View.GONE
                            // The member-price hint for non-members is shown only when
                            // isOpenMemberPrice is "1" and memberPrice is positive.
                            if (data.isOpenMemberPrice == "1" && data.memberPrice > 0) {
                                tv_member_sale.text = ""
                                tv_member_sale.append(LightSpanString.getTextSizeString("￥", 10F))
                                tv_member_sale.append(
                                    if (data.memberPrice == data.maxMemberPrice || data.maxMemberPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(data.memberPrice / 100) else TextFormat.formatDoubleMaxTwoDecimal(
                                        data.memberPrice / 100
                                    ) + "~" + TextFormat.formatDoubleMaxTwoDecimal(data.maxMemberPrice / 100)
                                )
                                layout_member_sale.visibility = View.VISIBLE
                            } else {
                                layout_member_sale.visibility = View.GONE
                            }
                            if (data.isMarkPrice == "1") {
                                tv_price_original.visibility = View.VISIBLE
                                tv_price_original.text = ""
                                tv_price_original.append(LightSpanString.getTextSizeString("¥", 10F))
                                tv_price_original.append(TextFormat.formatDoubleMaxTwoDecimal(data.markPrice / 100))
                                //设置中划线
                                tv_price_original.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            } else {
                                tv_price_original.visibility = View.GONE
                            }
                        }
                    }
                }

                // A groupon with both DTOs takes this path even outside its time window. The
                // window affected only the bottom bar and price header above.
                if (data.isGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null) {
                    setupGroupViewOrData(data)
                } else {
                    if (data.isSuperGroupon && data.grouponTemplateDTO != null && data.grouponItemDTO != null) {
                        tv_coupon_used_price.visibility = View.GONE
                        tv_member_coupon_used_price.visibility = View.GONE
                        layout_limit_time_buying.visibility = View.GONE
                        view_limit_time_buying.visibility = View.GONE
                        layout_super_groupon.visibility = View.VISIBLE
                        layout_dist_groupon.visibility = View.GONE
                        view_dist_groupon.visibility = View.GONE
                        layout_groupon.visibility = View.GONE
                        layout_groupon_view.visibility = View.GONE
                        val grouponTemplate = data.grouponTemplateDTO
                        val grouponItem = data.grouponItemDTO
                        tv_super_groupon_title.text = grouponTemplate.tag
                        tv_super_groupon_price.text = ""
                        tv_super_groupon_price.append("￥")
                        if (KiddoApplication.isMemberUser() && grouponItem.minMemberPrice > 0) {
                            tv_super_groupon_price.append(LightSpanString.getTextSizeString(TextFormat.formatDoubleMaxTwoDecimal(grouponItem.minMemberPrice / 100), 24F))
                            if (grouponItem.minMemberPrice != grouponItem.maxMemberPrice) tv_super_groupon_price.append(LightSpanString.getTextSizeString(" 起", 13F))
                        } else {
                            tv_super_groupon_price.append(LightSpanString.getTextSizeString(TextFormat.formatDoubleMaxTwoDecimal(grouponItem.minSalePrice / 100), 24F))
                            if (grouponItem.minSalePrice != grouponItem.maxSalePrice) tv_super_groupon_price.append(LightSpanString.getTextSizeString(" 起", 13F))
                        }
                        //是否开团
                        if (grouponTemplate.nowTime > grouponTemplate.startTime && grouponTemplate.nowTime < grouponTemplate.endTime) {
                            layout_super_groupon.setBackgroundResource(R.drawable.bg_super_group_open)
                            tv_super_groupon_type.text = "距结束还剩"
                            // Duration comes from server times, endTime - nowTime, not the device
                            // clock. The listener below keeps its own clock from the same nowTime.
                            superGroupTimer = KiddolActivityCountDownTimer(this, grouponTemplate.endTime - grouponTemplate.nowTime, 1000)

                            superGroupTimer?.start()
                        } else if (grouponTemplate.nowTime >= grouponTemplate.startTime) {
                            if (grouponTemplate.nowTime > grouponTemplate.endTime) {
                                layout_super_groupon.visibility = View.GONE
                            }
                        } else {
                            layout_super_groupon.setBackgroundResource(R.drawable.bg_super_group_off)
                            tv_super_groupon_type.text = "距开始还剩"
                            superGroupTimer = KiddolActivityCountDownTimer(this, grouponTemplate.startTime - grouponTemplate.nowTime, 1000)
                            superGroupTimer?.start()
                        }
                        // superGroupTimer is null when no timer was created in the branch above,
                        // so no listener is attached then. The listener is set after start() has
                        // been called.
                        superGroupTimer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
                            override fun onTick(millisUntilFinished: Long) {
                                mGoodsDetail?.let { detail ->
                                    val temp = detail.grouponTemplateDTO

                                    // 未开始时显示距开始时间，否则显示距结束时间
                                    layout_super_groupon.visibility = View.VISIBLE
                                    // The countdown keeps its own clock in the model: nowTime
                                    // moves forward 1000 ms per tick and the system clock is not
                                    // read again. Before the start, nowTime is advanced before the
                                    // gap is measured, so startTime - nowTime = 5000 shows 4 s on
                                    // the first tick. Once the phase flips to counting toward the
                                    // end, the gap is read first and then advanced.
                                    if (temp.nowTime < temp.startTime) {
                                        temp.nowTime += 1000
                                        findViewById<TextView>(R.id.tv_super_groupon_type).text = "距开始还剩"
                                        // The value is milliseconds even though it is named hours.
                                        // Dividing by 1000 gives seconds for the three formatters,
                                        // e.g. 3725000 ms passes 3725.
                                        val hours = temp.startTime - temp.nowTime
                                        tv_super_groupon_hh.text = TimeFormat.formatHour(hours / 1000)
                                        tv_super_groupon_mm.text = TimeFormat.formatMinute(hours / 1000)
                                        tv_super_groupon_ss.text = TimeFormat.formatSecond(hours / 1000)
                                    } else {
                                        findViewById<TextView>(R.id.tv_super_groupon_type).text = "距结束还剩"
                                        val hours = temp.endTime - temp.nowTime
                                        temp.nowTime += 1000
                                        tv_super_groupon_hh.text = TimeFormat.formatHour(hours / 1000)
                                        tv_super_groupon_mm.text = TimeFormat.formatMinute(hours / 1000)
                                        tv_super_groupon_ss.text = TimeFormat.formatSecond(hours / 1000)
                                        // With endTime - nowTime = 1000, one tick shows 1 s and
                                        // lands nowTime exactly on endTime. The next tick shows 0
                                        // s and pushes nowTime 1000 past endTime, so the timer is
                                        // cancelled only after zero has been displayed once.
                                        if (temp.nowTime > temp.endTime) {
                                            superGroupTimer?.cancel()
                                            isAnimationingBuyBtn = false
                                        }
                                    }
                                }
                            }

                            override fun onFinish() {
                                layout_super_groupon.visibility = View.GONE
                                isAnimationingBuyBtn = false
                            }
                        })
                    } else if (data.isLimitTimeBuying == "1" && data.limitTimeBuyingItemDTO != null && data.limitTimeBuyingDTO != null) {
                        setupLimitViewOrData(data)
                    } else if (data.isDistGroupon && data.distGrouponTemplateDTO != null && data.distGrouponItemDTO != null) {
                        layout_limit_time_buying.visibility = View.GONE
                        view_limit_time_buying.visibility = View.GONE
                        layout_groupon.visibility = View.GONE
                        layout_groupon_view.visibility = View.GONE
                        layout_super_groupon.visibility = View.GONE
                        layout_random_groupon.visibility = View.GONE
                        layout_dist_groupon.visibility = View.VISIBLE
                        view_dist_groupon.visibility = View.VISIBLE
                        val temp = data.distGrouponTemplateDTO
                        val distGrouponItem = data.distGrouponItemDTO
                        tv_dist_groupon_title.text = ""
                        // An empty tag falls back to the built-in title.
                        tv_dist_groupon_title.append(if (!TextUtils.isEmpty(temp.tag)) temp.tag else "超享团")
                        tv_dist_groupon_price.text = ""
                        if (KiddoApplication.isMemberUser() && distGrouponItem.minMemberPrice > 0) {
                            tv_dist_groupon_price.append(LightSpanString.getMoneyString("¥" + TextFormat.formatDoubleMaxTwoDecimal(distGrouponItem.minMemberPrice / 100), 14F, 24F, 14F))
                            if (distGrouponItem.minMemberPrice != distGrouponItem.maxMemberPrice) tv_dist_groupon_price.append(LightSpanString.getTextSizeString2(" 起", 14F))
                        } else {
                            tv_dist_groupon_price.append(LightSpanString.getMoneyString("¥" + TextFormat.formatDoubleMaxTwoDecimal(distGrouponItem.minSalePrice / 100), 14F, 24F, 14F))
                            if (distGrouponItem.minSalePrice != distGrouponItem.maxSalePrice) tv_dist_groupon_price.append(LightSpanString.getTextSizeString2(" 起", 14F))
                        }
                        // Here strike-through is combined with anti-aliasing rather than replacing
                        // it.
                        tv_dist_groupon_origin_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        tv_dist_groupon_origin_price.text = ""
                        tv_dist_groupon_origin_price.append("¥")
                        tv_dist_groupon_origin_price.append(LightSpanString.getTextSizeString(TextFormat.formatDoubleMaxTwoDecimal(data.retailPrice / 100), 14F))
                        // A zero nowTime means the server sent none, so the device clock stands in
                        // for the start/end comparison and for the countdown duration.
                        if (temp.nowTime == 0L) temp.nowTime = System.currentTimeMillis()
                        if (temp.nowTime > temp.startTime && temp.nowTime < temp.endTime) {
                            // tv_new_price is hidden both before and during the dist groupon;
                            // after the end it is left as the price block set it.
                            findViewById<TextView>(R.id.tv_new_price).visibility = View.GONE
                            layout_dist_groupon.setBackgroundResource(R.drawable.bg_dist_group_on)
                            iv_dist_groupon_logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dist_group_logo_on))
                            tv_dist_groupon_type.text = "距结束仅剩"
                            tv_dist_groupon_hh.setTextColor(Color.parseColor("#FF0000"))
                            tv_dist_groupon_mm.setTextColor(Color.parseColor("#FF0000"))
                            tv_dist_groupon_ss.setTextColor(Color.parseColor("#FF0000"))
                            // The dist-groupon countdown is stored in limitTimeBuyTimer. That
                            // branch is an else-if against the limit-time-buying branch, so at
                            // most one of them sets it per load.
                            limitTimeBuyTimer = KiddolActivityCountDownTimer(this, temp.endTime - temp.nowTime, 1000)
                            limitTimeBuyTimer?.start()
                        } else if (temp.nowTime >= temp.startTime) {
                            if (temp.nowTime > temp.endTime) {
                                layout_dist_groupon.visibility = View.GONE
                                view_dist_groupon.visibility = View.GONE
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_new_price).visibility = View.GONE
                            layout_dist_groupon.setBackgroundResource(R.drawable.bg_dist_group_off)
                            iv_dist_groupon_logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dist_group_logo_off))
                            tv_dist_groupon_type.text = "距开始还剩"
                            tv_dist_groupon_hh.setTextColor(Color.parseColor("#323CB4"))
                            tv_dist_groupon_mm.setTextColor(Color.parseColor("#323CB4"))
                            tv_dist_groupon_ss.setTextColor(Color.parseColor("#323CB4"))
                            limitTimeBuyTimer = KiddolActivityCountDownTimer(this, temp.startTime - temp.nowTime, 1000)
                            limitTimeBuyTimer?.start()
                        }
                        limitTimeBuyTimer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
                            override fun onTick(millisUntilFinished: Long) {
                                mGoodsDetail?.let { detail ->
                                    val temp = detail.distGrouponTemplateDTO
                                    // 未开始时显示距开始时间，否则显示距结束时间
                                    layout_dist_groupon.visibility = View.VISIBLE
                                    view_dist_groupon.visibility = View.VISIBLE
                                    // Same model-held clock as the super-groupon countdown.
                                    // distGrouponTemplateDTO.nowTime is advanced 1000 per tick,
                                    // before the gap is measured while not started and after it
                                    // once started.
                                    if (temp.nowTime < temp.startTime) {
                                        temp.nowTime += 1000
                                        findViewById<TextView>(R.id.tv_dist_groupon_type).text = "距开始还剩"
                                        val hours = temp.startTime - temp.nowTime
                                        tv_dist_groupon_hh.text = TimeFormat.formatHour(hours / 1000)
                                        tv_dist_groupon_mm.text = TimeFormat.formatMinute(hours / 1000)
                                        tv_dist_groupon_ss.text = TimeFormat.formatSecond(hours / 1000)
                                    } else {
                                        findViewById<TextView>(R.id.tv_dist_groupon_type).text = "距结束仅剩"
                                        val hours = temp.endTime - temp.nowTime
                                        temp.nowTime += 1000
                                        tv_dist_groupon_hh.text = TimeFormat.formatHour(hours / 1000)
                                        tv_dist_groupon_mm.text = TimeFormat.formatMinute(hours / 1000)
                                        tv_dist_groupon_ss.text = TimeFormat.formatSecond(hours / 1000)
                                        // Cancels only once nowTime is strictly past endTime, so
                                        // the final 0 s frame is drawn before stopping.
                                        if (temp.nowTime > temp.endTime) {
                                            limitTimeBuyTimer?.cancel()
                                            isAnimationingBuyBtn = false
                                        }
                                    }
                                }
                            }

                            override fun onFinish() {
                                layout_dist_groupon.visibility = View.GONE
                                view_dist_groupon.visibility = View.GONE
                                isAnimationingBuyBtn = false
                            }
                        })
                    } else {
                        layout_limit_time_buying.visibility = View.GONE
                        view_limit_time_buying.visibility = View.GONE
                        layout_groupon.visibility = View.GONE
                        layout_groupon_view.visibility = View.GONE
                        layout_super_groupon.visibility = View.GONE
                        layout_random_groupon.visibility = View.GONE
                        // Only goods with no activity banner ask for a coupon-adjusted price,
                        // based on member price for members with a positive member price and
                        // retail price otherwise.
                        queryGoodsPriceUseCoupon("", if (data.memberPrice > 0 && KiddoApplication.isMemberUser()) data.memberPrice else data.retailPrice)
                    }
                }

                if (data.isGiveaway) {
                    // The first argument is always true; the second follows isGiveaway.
                    requireCouponsAndGiveaways(true, true)
                } else {
                    requireCouponsAndGiveaways(true, false)
                }

                //商品角标
                if (!TextUtils.isEmpty(data.tagUrl)) {
                    //替换成webP格式
                    val toWebpUrl = GlideImageLoader.getWebpUrl(data.tagUrl)
                    GlideImageLoader.displayImage(this, toWebpUrl, iv_tag)
                    iv_tag.visibility = View.VISIBLE
                } else {
                    iv_tag.visibility = View.GONE
                }
                // mGoodsDetail is the same object as data here, so this reads
                // data.isDoubleCommission. Null counts as false.
                var double = false
                mGoodsDetail?.let { detail ->
                    double = detail.isDoubleCommission == true
                }
                if (double) {
                    // Double-commission names start with an image span and a space. Only the other
                    // path adds the new-item drawable.
                    tv_name?.setText(LightSpanString.getImageString(this, "double", R.drawable.ic_yongjinfanbei))
                    tv_name?.append(" ")
                    tv_name?.append(mGoodsDetail?.itemName)
                } else {
                    tv_name?.text = mGoodsDetail?.itemName
                    if (data.isNew) tv_name.insertDrawable(R.drawable.ic_newly_tab)
                }
                tv_name.setOnLongClickListener { initViewLambda18_17(this, data, it) }
                tv_warehouse.text = data.merchantDTO.merchantName
                //规格默认选中
                if (data.skuShowDTOS.size > 0) {
                    for (showSkusEntity in data.skuShowDTOS) {
                        // 如果可选的只有一个，默认选中
                        if (showSkusEntity.specificationValues.size == 1) {
                            mSelectedSkus[showSkusEntity.specificationName] = showSkusEntity.specificationValues[0]
                        } else {
                            //有多项可选时，清除初始值，不选中
                            mSelectedSkus.clear()
                            break
                        }
                    }
                }

                updateSkuText()

                val services = data.itemServiceDTOS
                if (services.size > 0) {
                    layout_services.visibility = View.VISIBLE
                    val stringBuilder = StringBuilder()
                    if (services.size > 0) {
                        // Names are joined with "|", e.g. two services "A" and "B" give "A|B". A
                        // null entry appends the text "null".
                        for (i in services.indices) {
                            if (i != 0) {
                                stringBuilder.append("|")
                            }
                            val serviceBean = services[i]
                            stringBuilder.append(serviceBean?.serviceName)
                        }
                    }
                    tv_services.text = stringBuilder.toString()
                } else {
                    layout_services.visibility = View.GONE
                }

                // 温馨提示
                if (!TextUtils.isEmpty(data.warmPrompt)) {
                    layout_warm.visibility = View.VISIBLE
                    // 0 and 5 match the length of the "温馨提示:" prefix.
                    ex_warm.setContent("温馨提示: " + data.warmPrompt, 0, 5)
                } else {
                    layout_warm.visibility = View.GONE
                }

                // 品牌信息
                val brand = data.brandDTO
                if (brand != null) {
                    //替换成webP格式
                    val toWebpUrl = GlideImageLoader.getWebpUrl(brand.pictureUrl)
                    GlideImageLoader.displayImage(this, toWebpUrl, iv_brand)
                    tv_brand.text = brand.name
                    tv_brand_country.text = brand.country
                }
                // The detail page loads only when a non-empty path is present; otherwise the web
                // view keeps its earlier content.
                if (data.itemDetailResourceDTO != null && !TextUtils.isEmpty(data.itemDetailResourceDTO.path)) {
                    webView_goods_detail.loadUrl(data.itemDetailResourceDTO.path)
                }
            } else {
                layout_empty.visibility = View.VISIBLE
                tv_empty_tip.text = "商品过期不存在"
            }

            //是否已售完
            val isOver = data?.isSoldOut == true
            // Runs after all the branch-specific button setup, so for sold-out goods it overrides
            // whatever visibility those branches chose. It also runs when data is null; in that
            // case isOver is false and the sold-out image is hidden.
            val view = findViewById<ImageView>(R.id.iv_sold_out)
            if (isOver) {
                view.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_groupon_personal_buy).visibility = View.GONE
                findViewById<TextView>(R.id.tv_groupon_open).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pre_sale_tip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_add_cart).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_super_group_all).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_super_group_two).visibility = View.GONE
                findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).visibility = View.GONE
                findViewById<TextView>(R.id.btn_dist_groupon_share).visibility = View.GONE
                // Sold-out goods keep only tv_buy, shown with the arrival-reminder label. This
                // holds even for kinds that hid tv_buy above.
                findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_buy).text = "到货提醒"
            } else {
                view.visibility = View.GONE
            }

            initRecommendList()

            // A safe call, so a null detail skips this.
            if (mGoodsDetail?.itemType == "5") {
                setupIntegralView()
            }
        } else {
            layout_empty.visibility = View.VISIBLE
            // Any non-200 code shows the empty layout; 7005 alone shows the upgrade prompt.
            if (result.code == 7005) {
                tv_empty_tip.text = "版本过低，请升级"
            } else {
                tv_empty_tip.text = "商品过期不存在"
            }
        }
    }
}
