/*
 * Binds each coupon record into one list row: its title, value, threshold text, an expiring-today
 * badge, usage scope, the target of the use button, the validity text and an optional collapsible
 * remark. The base adapter calls convert each time a row is bound or reused, so every view that
 * convert touches is reset or overwritten here. The remark section starts open or closed from the
 * adapter-wide isShowExtension flag. After that, taps flip only the tapped row until it is bound
 * again.
 */
package com.mq.kiddo.mall.ui.coupon.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat

/**
 * @Description 我的优惠券列表
 */
class MyCouponListAdapter(data: List<MyCouponListBean>) : BaseQuickAdapter<MyCouponListBean, BaseViewHolder>(R.layout.item_coupon_list, data) {

    /**
     * One flag for the whole adapter, not one per coupon: every row with a remark is bound open or
     * closed from it, and a tap then toggles that row alone.
     */
    var isShowExtension = true

    override fun convert(helper: BaseViewHolder, item: MyCouponListBean) {

        helper.getView<TextView>(R.id.tv_coupon_title)?.text = item.couponName

        // Amounts are divided by 100 before formatting, so a couponValue of 1050 is passed to the
        // formatter as 10.5 and follows a smaller ¥ sign.
        helper.getView<TextView>(R.id.tv_coupon_value).let {tvValue->
            tvValue.text= ""
            tvValue.append(LightSpanString.getTextSizeString("¥", 12f))
            tvValue.append(TextFormat.formatDoubleMaxTwoDecimal(item.couponValue / 100))
        }

        helper.getView<TextView>(R.id.tv_coupon_condition)?.let { tvCondition ->
            tvCondition.text = when (item.type) {
                1 ->   "无门槛"
                // A type 2 coupon with thresholdAmount 20000 reads 满 plus the formatted 200 plus
                // 可用. Any type other than 1 or 2 leaves the condition blank.
                2 ->   '满'+ TextFormat.formatDoubleMaxTwoDecimal(item.thresholdAmount / 100)+"可用"
                else -> ""
            }
        }

        val isToOverdue = item.endTime
        val ivToOverdue: ImageView = helper.getView(R.id.iv_to_overdue)
        // An endTime of 0, which is the bean's default, hides the badge. Otherwise the badge shows
        // only when the end falls today and the start time has passed.
        if (isToOverdue == 0L) {
            ivToOverdue.visibility = View.GONE
        } else {
            val isTodayToOverdue = DateUtils.isToDay(item.endTime)
            ivToOverdue.visibility = if (isTodayToOverdue && System.currentTimeMillis() > item.startTime) View.VISIBLE else View.GONE
        }

        // This is cleared so that rules from a reused row do not carry over. Each loop pass reads
        // back the current text and adds a comma before the next rule, so [1, 2] gives
        // 全平台可用，指定商品可用.
        helper.getView<TextView>(R.id.tv_coupon_use_situation).text = ""
        item.useRules.forEach {
            val tvSituation = helper.getView<TextView>(R.id.tv_coupon_use_situation)
            var text = tvSituation.text.toString()
            if (text.isNotEmpty()) text += "，"
            // Each matching rule replaces the use button's click listener, so when there are
            // several rules the last one in the list decides where the button leads.
            when (it) {
                1 -> {
                    text = text + "全平台可用"
                    val view = helper.getView<TextView>(R.id.tv_coupon_to_use)
                    view.setOnClickListener {
                        mContext.startActivity(Intent(mContext, MainActivity::class.java))
                    }
                }
                2 -> {
                    text = text + "指定商品可用"
                    val view = helper.getView<TextView>(R.id.tv_coupon_to_use)
                    view.setOnClickListener {
                        GoodsListActivity.open(mContext,"",templateId=item.templateId)
                    }
                }
            }
            val tvSituation2 = helper.getView<TextView>(R.id.tv_coupon_use_situation)
            tvSituation2.text = text
        }

        // Inside the start-to-end window the text shows the expiry: the time of day in red when it
        // ends today, otherwise the full date in grey. Outside the window it shows the whole
        // start-to-end range in grey.
        val isValid = DateUtils.isBetweenTime(item.startTime, item.endTime)
        if (isValid) {
            if (DateUtils.isToDay(item.endTime)) {
                helper.getView<TextView>(R.id.tv_coupon_use_time).text = "今日" + DateUtils.formatHms(item.endTime) + "到期"
                helper.getView<TextView>(R.id.tv_coupon_use_time).setTextColor(ContextCompat.getColor(mContext, R.color.red))
            } else {
                helper.getView<TextView>(R.id.tv_coupon_use_time).text = "有效期至" + DateUtils.formatYMDHms(item.endTime)
                helper.getView<TextView>(R.id.tv_coupon_use_time).setTextColor(ContextCompat.getColor(mContext, R.color.color_7B))
            }
        } else {
            helper.getView<TextView>(R.id.tv_coupon_use_time).text = DateUtils.formatYMDHms(item.startTime) + "-" + DateUtils.formatYMDHms(item.endTime)
            helper.getView<TextView>(R.id.tv_coupon_use_time).setTextColor(ContextCompat.getColor(mContext, R.color.color_7B))
        }


        // The arrow and the section appear only when the remark is non-empty. Their open or closed
        // state is taken from the shared flag on every bind.
        if (item.extension != null && !item.extension.COUPON_TEMPLATE_REMARK.isNullOrEmpty()) {
            //隐藏扩展项逻辑
            helper.getView<ImageView>(R.id.iv_extension_arrow).visibility = View.VISIBLE
            helper.getView<View>(R.id.ll_coupon_extension).visibility = if (isShowExtension) View.VISIBLE else View.GONE
            helper.getView<ImageView>(R.id.iv_extension_arrow).setImageResource(if (isShowExtension) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
            helper.getView<TextView>(R.id.tv_coupon_extension).text = "备注:" + item.extension.COUPON_TEMPLATE_REMARK
            // The toggle reads the section's current visibility instead of the flag, so it flips
            // this row's present state and leaves the other rows alone.
            helper.getView<View>(R.id.rl_coupon_use_situation).setOnClickListener {
                if (helper.getView<View>(R.id.ll_coupon_extension).visibility == View.VISIBLE) {
                    helper.getView<View>(R.id.ll_coupon_extension).visibility = View.GONE
                    helper.getView<ImageView>(R.id.iv_extension_arrow).setImageResource(R.drawable.ic_arrow_down)
                } else {
                    helper.getView<View>(R.id.ll_coupon_extension).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_extension_arrow).setImageResource(R.drawable.ic_arrow_up)
                }
            }
        } else {
            // Both are hidden so that a reused row does not keep a remark from an earlier coupon.
            helper.getView<ImageView>(R.id.iv_extension_arrow).visibility = View.GONE
            helper.getView<View>(R.id.ll_coupon_extension).visibility = View.GONE
        }


    }
}
