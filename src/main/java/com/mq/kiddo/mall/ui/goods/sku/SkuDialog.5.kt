package com.mq.kiddo.mall.ui.goods.sku

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import kotlin.jvm.internal.Ref

class SkuDialog : DialogFragment() {

    /**
     * This must be set before setSkuTop runs. Every branch reads it.
     */
    private lateinit var goods: GoodsEntity
    private var selectedSkuItem: SkuDTO? = null
    /**
     * This is read only in the branch with no selected SKU, to find the preview index. It must be
     * initialised before that path runs.
     */
    private lateinit var selectedSkus: Map<String, String>
    /**
     * This defaults to true. Only MN packages read it, and when it is false they replace the
     * submit button with a gray notice.
     */
    private var isAllowSingleBuy = true
    /**
     * This selects the price layout and the button text. It defaults to 1, which uses the
     * retailPriceDesc prefix path. Types 5, 7, 9, 10, 11, 12, 14, 15 and 17 each have their own
     * handling.
     */
    private var type = 1

    /**
     * This refreshes the top panel: price rows, image, button texts and the image-preview click
     * target. It uses the selected SKU when there is one, and item-level minimum prices and ranges
     * otherwise.
     */
    @SuppressLint("SetTextI18n")
    private fun setSkuTop(tv: View) {
        // The selection is re-read on every call. A non-null SKU shows that SKU's single price.
        // Null falls through to the item-level branch, which shows minimum prices and ranges.
        selectedSkuItem = getSelectedSku()
        var url: String? = ""
        if (selectedSkuItem != null) {
            if (goods.isDistGroupon && goods.distGrouponItemDTO != null && goods.distGrouponTemplateDTO != null) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_sub_price).visibility = View.GONE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility = View.VISIBLE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString(goods.distGrouponTemplateDTO!!.tag, 15f))
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString("￥", 15f))
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.distGrouponSkuDTO!!.salePrice / 100))

            } else if (goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime && selectedSkuItem!!.grouponSkuDTO != null && (type == 9 || type == 7 || type == 10 || type == 11 || type == 12)
                || goods.isSuperGroupon && goods.grouponTemplateDTO != null && selectedSkuItem!!.grouponSkuDTO != null && (type == 9 || type == 7 || type == 10 || type == 11 || type == 12)) {
                // This branch is reached when a regular groupon is running or for a super groupon.
                // A regular groupon counts as running when startTime < nowTime < endTime, with all
                // three values taken from the template. A super groupon skips that time check. In
                // both cases type must be 7, 9, 10, 11 or 12, and the selected SKU must carry a
                // grouponSkuDTO. The condition at the button step below repeats this test, so the
                // two must be changed together.
                tv.findViewById<View>(R.id.layout_original).visibility = View.VISIBLE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility = View.VISIBLE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_red_200))
                val skuDTO = selectedSkuItem!!.grouponSkuDTO!!
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(goods.grouponTemplateDTO!!.tag)
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("￥")
                // The member price wins only for member users and only when it is above 0. A 0
                // means there is no member price, so the sale price is used.
                if (KiddoApplication.isMemberUser && skuDTO.memberPrice > 0) {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.memberPrice / 100),
                            22f
                        )
                    )
                } else {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.salePrice / 100),
                            22f
                        )
                    )
                }
                // The K金 line needs three things: a KA member, a positive subsidy, and the
                // goods-level kSubPrice flag. If any one is missing, the line is hidden.
                if (KiddoApplication.isKaMember && skuDTO.maxProfitSubsidizePrice > 0) {
                    if (goods.kSubPrice) {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sub_price).setText(StringBuilder("可得K金").append(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.maxProfitSubsidizePrice / 100)
                        ).toString())
                    } else {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                    }
                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }
                // This runs after the visibility settings at the top of the branch and overrides
                // them. With the new price version, layout_original ends up hidden even though it
                // was just made visible.
                if (goods.isNewPriceVersion) {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                    val list = queryItemMarkTypeList()
                    querySkuPriceInfo(selectedSkuItem!!.id, list)
                    // Types 5 and 15 always show the sale price. Other types show it only to
                    // members whose SKU has a positive member price, and hide it otherwise.
                    if (type == 5 || type == 15) {
                        tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sale_price)
                            .setText("售价￥${TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100)}")
                    } else {
                        if (KiddoApplication.isMemberUser && selectedSkuItem!!.memberPrice > 0) {
                            tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                            tv.findViewById<TextView>(R.id.tv_sale_price)
                                .setText("售价￥${TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100)}")
                        } else {
                            tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE
                        }
                    }
                }
            } else if (goods.isLimitTimeBuying == "1" && selectedSkuItem!!.limitTimeBuyingSkuDTO != null) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.VISIBLE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_limit_time_buying_price).visibility =
                    View.VISIBLE
                val skuDTO = selectedSkuItem!!.limitTimeBuyingSkuDTO!!
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                // An empty or null label falls back to "限时特价".
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(if (!TextUtils.isEmpty(goods.limitTimeBuyingDTO?.label)) goods.limitTimeBuyingDTO!!.label else "限时特价")
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("￥")
                if (KiddoApplication.isMemberUser && skuDTO.limitMemberPrice > 0) {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.limitMemberPrice / 100),
                            22f
                        )
                    )
                } else {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.limitPrice / 100),
                            22f
                        )
                    )
                }
                if (KiddoApplication.isKaMember && skuDTO.limitSubsidizePrice > 0) {
                    if (goods.kSubPrice) {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sub_price).setText(StringBuilder("可得K金").append(
                            TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.maxProfitSubsidizePrice / 100)
                        ).toString())
                    } else {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                    }
                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }

                if (goods.isNewPriceVersion) {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                    val list = queryItemMarkTypeList()
                    querySkuPriceInfo(selectedSkuItem!!.id, list)
                    if (type == 5 || type == 15) {
                        tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sale_price)
                            .setText("售价￥${TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100)}")
                    } else {
                        if (KiddoApplication.isMemberUser && selectedSkuItem!!.memberPrice > 0) {
                            tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                            tv.findViewById<TextView>(R.id.tv_sale_price)
                                .setText("售价￥${TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100)}")
                        } else {
                            tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE
                        }
                    }
                }
            } else {
                if (goods.isNewPriceVersion) {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                    val list = queryItemMarkTypeList()
                    querySkuPriceInfo(selectedSkuItem!!.id, list)
                    // Type 5 shows the packagePrice of the first SKU, not the selected one, so
                    // skuDTOS must be non-empty.
                    if (type == 5) {
                        tv.findViewById<TextView>(R.id.tv_price).setText("")
                        tv.findViewById<TextView>(R.id.tv_price)
                            .append(LightSpanString.getTextSizeString("￥", 14f))
                        tv.findViewById<TextView>(R.id.tv_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(goods.skuDTOS[0].packagePrice / 100),
                                18f
                            )
                        )
                    } else if (type != 1 && type != 2 && type != 3) {
                        tv.findViewById<TextView>(R.id.tv_price).setText("")
                        tv.findViewById<TextView>(R.id.tv_price)
                            .append(LightSpanString.getTextSizeString("￥", 15f))
                        tv.findViewById<TextView>(R.id.tv_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100),
                                18f
                            )
                        )
                        tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE
                    } else {
                        tv.findViewById<TextView>(R.id.tv_price).setText("")
                        tv.findViewById<TextView>(R.id.tv_price)
                            .append(LightSpanString.getTextSizeString(goods.retailPriceDesc, 14f))
                        tv.findViewById<TextView>(R.id.tv_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100),
                                18f
                            )
                        )
                    }
                }
                // This comes after the new-price block, so layout_normal_price is always visible
                // in this branch, whichever version is in use.
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.VISIBLE
                tv.findViewById<View>(R.id.tv_limit_time_buying_price).visibility = View.GONE
                // The subsidy line here needs the same three conditions as the promotion branches:
                // a KA member, a positive subsidy, and kSubPrice.
                if (KiddoApplication.isKaMember && selectedSkuItem!!.maxProfitSubsidizePrice > 0 && goods.kSubPrice) {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                    tv.findViewById<TextView>(R.id.tv_sub_price).setText(StringBuilder("可得K金").append(
                        TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.maxProfitSubsidizePrice / 100)
                    ).toString())
                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }
            }
            // The image prefers the SKU's first resource, then the goods' first resource. If
            // neither has any, url stays "".
            if (selectedSkuItem!!.resourceDTOS.size > 0) {
                url = selectedSkuItem!!.resourceDTOS[0].path
            } else {
                if (goods.resourceDTOS.size > 0) url = goods.resourceDTOS[0].path
            }
            GlideImageLoader.displayCenterRoundCornerImage(
                requireContext(),
                url,
                5,
                tv.findViewById<ImageView>(R.id.iv_goods)
            )
            // This is the same condition that chose the groupon price above. The button text here
            // depends on the groupon's own useInventory, not the SKU's useInventory. A SKU with
            // stock can still show "到货提醒" if its groupon stock is 0.
            if (goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime && selectedSkuItem!!.grouponSkuDTO != null &&
                (type == 10 || type == 9 || type == 7 || type == 11 || type == 12) || goods.isSuperGroupon && goods.grouponTemplateDTO != null && selectedSkuItem!!.grouponSkuDTO != null &&
                (type == 10 || type == 9 || type == 7 || type == 11 || type == 12)) {
                val groupon = selectedSkuItem!!.grouponSkuDTO!!
                if (groupon.useInventory > 0) {
                    // Type 10 opens a new group. Every other groupon type just confirms.
                    tv.findViewById<TextView>(R.id.btn_submit).setText(if (type == 10) "我要开团" else "确 定")
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).setText("到货提醒")
                }
            } else if (selectedSkuItem!!.useInventory > 0) {
                tv.findViewById<TextView>(R.id.btn_add_cart).visibility =
                    if (goods.isMnPackage) View.GONE else View.VISIBLE
                tv.findViewById<TextView>(R.id.btn_buy).setText("立即购买")
                // An MN package that does not allow single purchase turns the submit button into a
                // gray, two-line notice instead of a confirm button.
                if (goods.isMnPackage && !isAllowSingleBuy) {
                    val privilege = SpannableString("请去任选活动页购买\n暂不支持单独购买")
                    // Indices 0 to 9 cover exactly the nine characters of the first line,
                    // "请去任选活动页购买", and the newline sits at index 9. That line is drawn at 14sp and
                    // bold. If the wording changes, the 9 must change with it. The second span
                    // starts at "暂" and runs to the end at 12sp.
                    privilege.setSpan(
                        AbsoluteSizeSpan(
                            AppUtils.sp2px(14f)
                        ), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    privilege.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    privilege.setSpan(
                        AbsoluteSizeSpan(
                            AppUtils.sp2px(12f)
                        ),
                        privilege.indexOf("暂", ignoreCase = false), privilege.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tv.findViewById<TextView>(R.id.btn_submit).setTextColor(Color.parseColor("#000000"))
                    tv.findViewById<TextView>(R.id.btn_submit).setText(privilege)
                    tv.findViewById<TextView>(R.id.btn_submit)
                        .setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).setText("确 定")
                }
                // This runs after the submit text has been set above, so for type 17 it replaces
                // "确 定", and it also replaces the MN-package notice.
                if (type == 17) {
                    tv.findViewById<TextView>(R.id.btn_submit).text = "立即兑换"
                }
            } else {
                // When the SKU has no stock, add-cart is hidden and both buy and submit become
                // "到货提醒" on an orange background with white text.
                tv.findViewById<TextView>(R.id.btn_add_cart).visibility = View.GONE
                tv.findViewById<TextView>(R.id.btn_buy).setText("到货提醒")
                tv.findViewById<TextView>(R.id.btn_submit).setText("到货提醒")
                tv.findViewById<TextView>(R.id.btn_submit).setTextColor(Color.WHITE)
                tv.findViewById<TextView>(R.id.btn_submit)
                    .setBackgroundResource(R.drawable.shape_gradient_round_corner_orange)
            }

            // This is called once the button text for stock has been set. The type 14 block below
            // changes the text again and calls buttonEnable a second time.
            buttonEnable(tv)
            // Only the first specification dimension feeds the image preview, so skuShowDTOS must
            // not be empty. The loop below reads resourceDTOS[0] of every SKU, so each SKU needs
            // at least one resource here. Duplicate paths are skipped, and the first-seen order is
            // kept.
            val skuShowDTOS = goods.skuShowDTOS[0]
            val skuImageList = ArrayList<String>()
            val skuNameList = ArrayList<String>()
            for (`val` in skuShowDTOS.specificationValues) {
                skuNameList.add(`val`)
            }
            for (skuDTOS in goods.skuDTOS) {
                val sub = skuDTOS.resourceDTOS[0].path
                if (!skuImageList.contains(sub))
                    skuImageList.add(sub)
            }
            // index of the specification value that belongs to the selected SKU
            val position = Ref.IntRef()
            // Later matches overwrite earlier ones, so the last matching value wins. If nothing
            // matches, the index stays at the IntRef default of 0.
            for ((index, sku) in skuNameList.withIndex()) {
                if (selectedSkuItem!!.specification.contains(sku)) {
                    position.element = index
                }
            }
            // The listener captures the lists and the position box built during this call. Each
            // refresh replaces the listener, so the preview always matches the latest selection.
            tv.findViewById<ImageView>(R.id.iv_goods).setOnClickListener {
                setSkuTop(
                    this@SkuDialog, skuImageList, skuNameList, position, it
                )
            }
            // For type 14, layout_todo is hidden and only the single submit button is shown. While
            // the distribution groupon window is open (startTime < nowTime < endTime), the text
            // follows SKU stock. Otherwise, a yellow reminder button shows the start time.
            if (type == 14) {
                tv.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.GONE
                tv.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                if (goods.isDistGroupon
                    && goods.distGrouponTemplateDTO != null
                    && goods.distGrouponItemDTO != null
                    && goods.distGrouponTemplateDTO!!.startTime < goods.distGrouponTemplateDTO!!.nowTime
                    && goods.distGrouponTemplateDTO!!.endTime > goods.distGrouponTemplateDTO!!.nowTime) {
                    if (selectedSkuItem!!.useInventory > 0) {
                        tv.findViewById<TextView>(R.id.btn_submit).setText("立即购买")
                    } else {
                        tv.findViewById<TextView>(R.id.btn_submit).setText("到货提醒")
                    }
                    buttonEnable(tv)
                    tv.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_gradient_round_corner_orange_11
                    )
                } else {
                    // This branch reads distGrouponTemplateDTO.startTime, so the template must be
                    // set even when the window is not open. A start time today shows as "今日" plus
                    // the hour and minute, tomorrow as "明日" plus the hour and minute, and any
                    // later day as a full date. All three end with "开抢". The distGrouponIsRemind
                    // flag only picks the first line.
                    tv.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_gradient_round_corner_yellow
                    )
                    tv.findViewById<TextView>(R.id.btn_submit).text =
                        if (goods.distGrouponIsRemind) StringBuilder("已设置提醒\n")
                            .append(if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) "今日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else if (DateUtils.isNextDay(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            ) "明日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime))
                            .append("开抢")
                            .toString()
                        else StringBuilder("开售提醒\n")
                            .append(if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) "今日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else if (DateUtils.isNextDay(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            ) "明日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime))
                            .append("开抢")
                            .toString()
                }
            }
        } else {
            // With no SKU chosen, the distribution groupon shows the item minimum price. "起" is
            // appended when the minimum and maximum differ, so a minimum of 1000 and a maximum of
            // 2500 reads "10起".
            if (goods.isDistGroupon && goods.distGrouponItemDTO != null && goods.distGrouponTemplateDTO != null) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_sub_price).visibility = View.GONE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility = View.VISIBLE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString(goods.distGrouponTemplateDTO!!.tag, 15f))
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString("￥", 15f))
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(TextFormat.formatDoubleMaxTwoDecimal(goods.distGrouponItemDTO!!.minSalePrice / 100))
                if (goods.distGrouponItemDTO!!.minSalePrice != goods.distGrouponItemDTO!!.maxSalePrice) {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                }

            } else when {
                // Unlike the SKU branch, this one also requires the item-level grouponItemDTO,
                // because the minimum and maximum prices come from it.
                goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime &&
                        (type == 7 || type == 9 || type == 10 || type == 11 || type == 12)
                        || goods.isSuperGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null &&
                        (type == 7 || type == 9 || type == 10 || type == 11 || type == 12) -> {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.VISIBLE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility =
                        View.VISIBLE
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_red_200))
                    val groupon = goods.grouponItemDTO!!
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                        .append(goods.grouponTemplateDTO!!.tag)
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("￥")
                    if (KiddoApplication.isMemberUser && groupon.minMemberPrice > 0) {
                        tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(groupon.minMemberPrice / 100),
                                22f
                            )
                        )
                        // "起" marks a price range. It is added only when the minimum differs from
                        // the maximum.
                        if (groupon.minMemberPrice != groupon.maxMemberPrice) {
                            tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                        }
                    } else {
                        tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(groupon.minSalePrice / 100),
                                22f
                            )
                        )
                        if (groupon.minSalePrice != groupon.maxSalePrice) {
                            tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                        }
                    }
                }
                // The item-level flash sale needs both the campaign DTO (for the label) and the
                // item DTO (for the minimum and maximum prices).
                goods.isLimitTimeBuying == "1" && goods.limitTimeBuyingItemDTO != null && goods.limitTimeBuyingDTO != null -> {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.VISIBLE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_limit_time_buying_price).visibility =
                        View.VISIBLE
                    val limitTimeBuying = goods.limitTimeBuyingDTO!!
                    val limitTimeBuyingItem = goods.limitTimeBuyingItemDTO!!
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(if (!TextUtils.isEmpty(limitTimeBuying.label)) limitTimeBuying.label else "限时特价")
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("￥")
                    if (KiddoApplication.isMemberUser && limitTimeBuyingItem.minLimitMemberPrice > 0) {
                        tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(limitTimeBuyingItem.minLimitMemberPrice / 100),
                                22f
                            )
                        )
                        if (limitTimeBuyingItem.minLimitMemberPrice != limitTimeBuyingItem.maxLimitMemberPrice) {
                            tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                        }
                    } else {
                        tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(limitTimeBuyingItem.minLimitPrice / 100),
                                22f
                            )
                        )
                        if (limitTimeBuyingItem.minLimitPrice != limitTimeBuyingItem.maxLimitPrice) {
                            tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                        }
                    }
                }
                else -> {
                    // This is the fallback when no promotion applies. Retail prices are shown, and
                    // a range is used when the SKUs differ.
                    tv.findViewById<View>(R.id.layout_normal_price).visibility = View.VISIBLE
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility =
                        View.GONE
                    if (goods.isNewPriceVersion) {
                        tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                        tv.findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
                        tv.findViewById<TextView>(R.id.tv_discount_price).visibility = View.GONE

                        if (type == 5) {
                            tv.findViewById<TextView>(R.id.tv_price).setText("")
                            tv.findViewById<TextView>(R.id.tv_price)
                                .append(LightSpanString.getTextSizeString("￥", 15f))
                            tv.findViewById<TextView>(R.id.tv_price).append(
                                LightSpanString.getTextSizeString(
                                    TextFormat.formatDoubleMaxTwoDecimal(goods.skuDTOS[0].packagePrice / 100),
                                    18f
                                )
                            )
                        } else if (type != 1 && type != 2 && type != 3) {
                            tv.findViewById<TextView>(R.id.tv_price).setText("")
                            tv.findViewById<TextView>(R.id.tv_price)
                                .append(LightSpanString.getTextSizeString("￥", 14f))
                            // A range "min~max" is shown only when maxRetailPrice is positive and
                            // differs from retailPrice. Otherwise the single retailPrice is used.
                            if (goods.retailPrice == goods.maxRetailPrice || goods.maxRetailPrice <= 0) {
                                tv.findViewById<TextView>(R.id.tv_price).append(
                                    LightSpanString.getTextSizeString(
                                        TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100),
                                        18f
                                    )
                                )
                            } else {
                                tv.findViewById<TextView>(R.id.tv_price).append(
                                    StringBuilder()
                                        .append(
                                            LightSpanString.getTextSizeString(
                                                TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100),
                                                18f
                                            )
                                        ).append('~')
                                        .append(
                                            LightSpanString.getTextSizeString(
                                                TextFormat.formatDoubleMaxTwoDecimal(goods.maxRetailPrice / 100),
                                                18f
                                            )
                                        )
                                        .toString()
                                )
                            }
                        } else {
                            tv.findViewById<TextView>(R.id.tv_price).setText("")
                            tv.findViewById<TextView>(R.id.tv_price)
                                .append(LightSpanString.getTextSizeString(goods.retailPriceDesc, 14f))
                            if (goods.retailPrice == goods.maxRetailPrice || goods.maxRetailPrice <= 0) {
                                tv.findViewById<TextView>(R.id.tv_price).append(
                                    LightSpanString.getTextSizeString(
                                        TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100),
                                        18f
                                    )
                                )
                            } else {
                                tv.findViewById<TextView>(R.id.tv_price).append(
                                    StringBuilder()
                                        .append(
                                            LightSpanString.getTextSizeString(
                                                TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100),
                                                18f
                                            )
                                        ).append('~')
                                        .append(
                                            LightSpanString.getTextSizeString(
                                                TextFormat.formatDoubleMaxTwoDecimal(goods.maxRetailPrice / 100),
                                                18f
                                            )
                                        )
                                        .toString()
                                )
                            }
                        }
                    }
                }
            }

            // The member-price teaser is shown only to non-members, and only when
            // isOpenMemberPrice is "1" and memberPrice is above 0. A range is shown when
            // maxMemberPrice is positive and differs from memberPrice.
            if (KiddoApplication.isMemberUser || goods.isOpenMemberPrice != "1" || goods.memberPrice <= 0) {
                tv.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.GONE
            } else {
                tv.findViewById<TextView>(R.id.tv_member_sale)
                    .setText("")
                tv.findViewById<TextView>(R.id.tv_member_sale)
                    .append(LightSpanString.getTextSizeString("￥", 10f))
                tv.findViewById<TextView>(R.id.tv_member_sale)
                    .append(
                        if (goods.memberPrice == goods.maxMemberPrice || goods.maxMemberPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(
                            goods.memberPrice / 100
                        )
                        else StringBuilder()
                            .append(TextFormat.formatDoubleMaxTwoDecimal(goods.memberPrice / 100))
                            .append('~')
                            .append(TextFormat.formatDoubleMaxTwoDecimal(goods.maxMemberPrice / 100))
                            .toString()
                    )
                tv.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.VISIBLE
            }

            // Members see the retail price as a separate "售价" line, but only when a member price
            // exists. Everyone else has that line hidden.
            if (KiddoApplication.isMemberUser) {
                tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                if (goods.memberPrice > 0) {
                    tv.findViewById<TextView>(R.id.tv_sale_price)
                        .setText(
                            if (goods.retailPrice == goods.maxRetailPrice || goods.maxRetailPrice <= 0) StringBuilder(
                                "售价￥"
                            ).append(TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100))
                                .toString()
                            else StringBuilder("售价￥")
                                .append(TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100))
                                .append('~')
                                .append(TextFormat.formatDoubleMaxTwoDecimal(goods.maxRetailPrice / 100))
                                .toString()
                        )
                } else {
                    tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE
                }
            } else tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE

            // For a running groupon, or a super groupon, of types 7, 9, 10, 11 or 12, the KA
            // subsidy comes from the groupon item. In every other case it comes from the goods.
            // "最高" is used because no single SKU is chosen yet.
            if (KiddoApplication.isKaMember && goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime && (type == 7 || type == 9 || type == 10 || type == 11 || type == 12) || KiddoApplication.isKaMember && goods.isSuperGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null && (type == 7 || type == 9 || type == 10 || type == 11 || type == 12)) {
                val grouponSkuDTO = goods.grouponItemDTO!!
                if (grouponSkuDTO.maxProfitSubsidizePrice > 0) {
                    if (goods.kSubPrice) {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sub_price).setText(
                            StringBuilder("最高可得K金").append(
                                TextFormat.formatDoubleMaxTwoDecimal(
                                    goods.grouponItemDTO!!.maxProfitSubsidizePrice / 100
                                )
                            )
                                .toString()
                        )
                    } else {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                    }
                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }
            } else {
                if (KiddoApplication.isKaMember && goods.maxProfitSubsidizePrice > 0) {
                    if (goods.kSubPrice) {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sub_price).setText(
                            StringBuilder("最高可得K金").append(
                                TextFormat.formatDoubleMaxTwoDecimal(goods.maxProfitSubsidizePrice / 100)
                            )
                                .toString()
                        )
                    } else {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                    }

                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }

            }
            // With no SKU selected, only the goods' first resource is used. An empty list gives
            // "".
            GlideImageLoader.displayCenterRoundCornerImage(
                requireContext(),
                if (goods.resourceDTOS.size > 0) goods.resourceDTOS[0].path else "",
                5,
                tv.findViewById<ImageView>(R.id.iv_goods)
            )
            tv.findViewById<TextView>(R.id.btn_add_cart).visibility =
                if (goods.isMnPackage) View.GONE else View.VISIBLE
            tv.findViewById<TextView>(R.id.btn_buy).setText("立即购买")
            // Type 10 always shows "我要开团" here, even for MN packages that block single purchase.
            if (type == 10) {
                tv.findViewById<TextView>(R.id.btn_submit).setText("我要开团")
            } else {
                if (goods.isMnPackage && !isAllowSingleBuy) {
                    val privilege = SpannableString("请去任选活动页购买\n暂不支持单独购买")
                    // The span ranges follow the same rule as the in-stock SKU branch: 0 to 9 is
                    // the first line, and "暂" to the end is the second.
                    privilege.setSpan(
                        AbsoluteSizeSpan(
                            AppUtils.sp2px(14f)
                        ), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    privilege.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    privilege.setSpan(
                        AbsoluteSizeSpan(
                            AppUtils.sp2px(12f)
                        ),
                        privilege.indexOf("暂", ignoreCase = false), privilege.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tv.findViewById<TextView>(R.id.btn_submit).setTextColor(Color.parseColor("#000000"))
                    tv.findViewById<TextView>(R.id.btn_submit).setText(privilege)
                    tv.findViewById<TextView>(R.id.btn_submit)
                        .setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).setText("确 定")
                }
            }


            // Without a selection, type 14 shows "立即购买" during the open window whatever the stock
            // is, because the stock check needs a SKU.
            if (type == 14) {
                tv.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.GONE
                tv.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                if (goods.isDistGroupon
                    && goods.distGrouponTemplateDTO != null
                    && goods.distGrouponItemDTO != null
                    && goods.distGrouponTemplateDTO!!.startTime < goods.distGrouponTemplateDTO!!.nowTime
                    && goods.distGrouponTemplateDTO!!.endTime > goods.distGrouponTemplateDTO!!.nowTime) {
                    tv.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_gradient_round_corner_orange
                    )
                    tv.findViewById<TextView>(R.id.btn_submit).text = "立即购买"
                    buttonEnable(tv)
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_gradient_round_corner_yellow
                    )
                    // This uses the same start-time wording as the SKU branch. The template must
                    // be non-null here too.
                    tv.findViewById<TextView>(R.id.btn_submit).text =
                        if (goods.distGrouponIsRemind) StringBuilder("已设置提醒\n")
                            .append(if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) "今日${
                                DateUtils.formatHm(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            }" else if (DateUtils.isNextDay(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            ) "明日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime))
                            .append("开抢")
                            .toString()
                        else StringBuilder("开售提醒\n")
                            .append(if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) "今日${
                                DateUtils.formatHm(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            }" else if (DateUtils.isNextDay(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            ) "明日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime))
                            .append("开抢")
                            .toString()
                }
            }
            // buttonEnable is called again after the type 14 block, which may have changed the
            // button.
            buttonEnable(tv)
            val skuShowDTOS = goods.skuShowDTOS[0]
            val skuImageList = ArrayList<String>()
            val skuNameList = ArrayList<String>()
            for (`val` in skuShowDTOS.specificationValues) {
                skuNameList.add(`val`)
            }

            for (skuDTOS in goods.skuDTOS) {
                val sub = skuDTOS.resourceDTOS[0].path
                if (!skuImageList.contains(sub))
                    skuImageList.add(sub)
            }
            // index of the specification value contained in the current selection
            val position = Ref.IntRef()
            // Without a selected SKU, the index is matched against the values of selectedSkus.
            // Later matches overwrite earlier ones, and with no match it stays 0.
            for ((index, sku) in skuNameList.withIndex()) {
                if (selectedSkus.containsValue(sku)) {
                    position.element = index
                }
            }
            tv.findViewById<ImageView>(R.id.iv_goods).setOnClickListener {
                setSkuTop(
                    this@SkuDialog, skuImageList, skuNameList, position, it
                )
            }
            // An empty id is passed because no SKU is chosen, so the price query covers the item
            // as a whole.
            if (goods.isNewPriceVersion) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                querySkuPriceInfo("", queryItemMarkTypeList())
            }
        }
        // Type 17 gets its integral price after both branches have finished, so it can overwrite
        // whatever price layout either branch produced.
        if (type == 17) {
            setupIntegralPrice(tv)
        }
        // This block runs last, so it overrides the add-cart visibility set above in both
        // branches. The pre-sale window is checked against the device clock
        // (System.currentTimeMillis), unlike the groupon windows, which compare against the
        // template's own nowTime. It applies only when isPreHot is "1" and itemType is "4".
        if (goods.isPreHot == "1" && goods.preHotStartTime < System.currentTimeMillis() && goods.preHotEndTime > System.currentTimeMillis() && goods.itemType == "4") {
            tv.findViewById<TextView>(R.id.btn_add_cart).visibility = View.GONE
            if (goods.isPreHotRemind) {
                tv.findViewById<TextView>(R.id.tv_pre_sale_tip).text = "已设置提醒"
                tv.findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = true
            } else {
                tv.findViewById<TextView>(R.id.tv_pre_sale_tip).text = "开售提醒"
                tv.findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = false
            }
        }
    }

}
