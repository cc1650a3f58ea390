package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.KiddolTipDialog
import com.mq.kiddo.mall.utils.ToastUtil
import java.util.LinkedHashMap

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    private var mGoodsId: String = ""

    var mGoodsDetail: GoodsEntity? = null

    companion object {
        fun open(
            context: Context,
            id: String,
            goodName: String,
            enterPath: String,
            pageFrom: String
        ) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }

    private var mIsLack = false

    private lateinit var mSkuDialog: SkuDialog

    /**
     * LinkedHashMap keeps spec choices in the order they were added.
     */
    private var mSelectedSkus: Map<String, String> = LinkedHashMap<String, String>()

    private fun openSku(type: Int) {
        // Does nothing until the detail has loaded, so no dialog is shown before then.
        val goodsDetail = mGoodsDetail ?: return
        // Branch order sets precedence: a detail with borderType "2" or "3" gets source 5 even if
        // its itemType is "4" or "5" or it is a dist groupon. Anything that matches no branch gets
        // 0. The value is captured by the buy paths below.
        val source: Int =
            when {
                goodsDetail.borderType == "2" -> {
                    5
                }
                goodsDetail.borderType == "3" -> {
                    5
                }
                goodsDetail.itemType == "4" -> {
                    6
                }
                goodsDetail.isDistGroupon -> {
                    7
                }
                goodsDetail.itemType == "5" -> {
                    11
                }
                else -> {
                    0
                }
            }
        when {
            goodsDetail.borderType == "2" -> {
            }
            goodsDetail.borderType == "3" -> {
            }
            goodsDetail.itemType == "4" -> {
            }
            type == 8 -> {
            }
            type == 7 -> {
            }
            type == 10 -> {
            }
            type == 11 -> {
            }
        }
        // A new dialog and new listeners are made on every call. It opens with the last chosen
        // selection and lack state.
        mSkuDialog =
            SkuDialog.newInstance(
                goodsDetail,
                SkuMap(mSelectedSkus),
                mIsLack,
                type,
                false
            )
        mSkuDialog.setOnSkuChooseChangeListener(object : SkuDialog.OnSkuChooseChangeListener {
            override fun onSkuChooseChange(skuSelectedMap: MutableMap<String, String>, isLack: Boolean) {
                // Keeping the dialog's map here is what lets the next openSku open with the same
                // choices.
                mSelectedSkus = skuSelectedMap
                mIsLack = isLack
                updateSkuText()
            }
        })
        mSkuDialog.setOnSkuTodoClickListener(object : SkuDialog.OnSkuTodoClickListener {
            override fun onSkuAddCartClick(sku: SkuDTO, index: Int) {
                // Guests are sent to phone login, and the sku dialog stays open.
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    addCart(sku, index)
                    mSkuDialog.dismiss()
                }
            }

            override fun onSkuBuyClick(sku: SkuDTO, index: Int) {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    // For an isMnPackage item, a tip dialog is shown before buying. The sku dialog
                    // is not dismissed here, and the follow-up is passed on to
                    // SkuBuyTodoClickListener.
                    if (mGoodsDetail != null && mGoodsDetail!!.isMnPackage) {
                        val tipDialog =
                            KiddolTipDialog.newInstance(
                                "单独购买商品将不参加任选活动优惠；如需参加活动，请到任选活动页加购结算。",
                                "我知道了"
                            )
                        tipDialog.setOnTodoClickListener(
                            SkuBuyTodoClickListener(this@GoodsDetailActivity, sku, index, source, tipDialog)
                        )
                        tipDialog.show(supportFragmentManager, "TIP")
                    } else {
                        buy(sku, index, source)
                        mSkuDialog.dismiss()
                    }
                }
            }

            override fun onSkuGoodRemind(sku: SkuDTO) {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    // The toast is shown before the request is sent, so it appears whatever the
                    // outcome.
                    ToastUtil.showShortToast("商品到货后将第一时间通知你")
                    mViewModel.goodRemind(sku.id, sku.itemId)
                }
            }

            // toStates "1" sets a reminder and any other value cancels one. The button text shows
            // "today" or "tomorrow" with the time, or the full date otherwise, all from
            // distGrouponTemplateDTO.startTime. Both branches set the same background.
            override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                if (toStates == "1") {
                    mGoodsDetail!!.distGrouponIsRemind = true
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this@GoodsDetailActivity,
                        R.drawable.shape_gradient_round_corner_yellow)
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (DateUtils.isToDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)) {
                        "已设置提醒\n今日${DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}开抢"
                    } else if (DateUtils.isNextDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)) {
                        "已设置提醒\n明日${DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}开抢"
                    } else {
                        "已设置提醒\n${DateUtils.formatCNMDHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}"
                    }
                    mViewModel.addDistGroupOnRemind(itemId, activityId)
                } else {
                    mGoodsDetail!!.distGrouponIsRemind = false
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).background = ContextCompat.getDrawable(this@GoodsDetailActivity,
                        R.drawable.shape_gradient_round_corner_yellow)
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).text = if (DateUtils.isToDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)) {
                        "开售提醒\n今日${DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}开抢"
                    } else if (DateUtils.isNextDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)) {
                        "开售提醒\n明日${DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}开抢"
                    } else {
                        "开售提醒\n${DateUtils.formatCNMDHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)}"
                    }
                    mViewModel.cancelDistGroupOnRemind(itemId, activityId)
                }
            }

            override fun onSkuConfirmClick(sku: SkuDTO, index: Int) {
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    // Dialog type picks the action: 1, 8, 11 and 17 buy; 2 adds to cart; 7, 10 and
                    // 12 start a groupon with empty extra arguments.
                    if (type == 1) {
                        if (mGoodsDetail != null && mGoodsDetail!!.isMnPackage) {
                            val tipDialog =
                                KiddolTipDialog.newInstance(
                                    "单独购买商品将不参加任选活动优惠；如需参加活动，请到任选活动页加购结算。",
                                    "我知道了"
                                )
                            tipDialog.setOnTodoClickListener(
                                SkuConfirmTodoClickListener(
                                    this@GoodsDetailActivity,
                                    sku,
                                    index,
                                    source,
                                    tipDialog
                                )
                            )
                            tipDialog.show(supportFragmentManager, "TIP")
                            // Returns before dismiss, so the sku dialog stays open while the tip
                            // is shown.
                            return
                        }
                        buy(sku, index, source)
                    } else if (type == 2) {
                        addCart(sku, index)
                    } else if (type == 8 || type == 11) {
                        buy(sku, index, source)
                    } else if (type == 7 || type == 12) {
                        groupon(sku, index, "", "")
                    } else if (type == 10) {
                        groupon(sku, index, "", "")
                    } else if (type == 17) {
                        buy(sku, index, source)
                    } else {
                        // other dialog types keep the sku dialog open
                        return
                    }
                    // Reached only after an action ran, so only those types close the dialog.
                    mSkuDialog.dismiss()
                }
            }
        })
        mSkuDialog.setOnPreHotChangeListener(object : SkuDialog.OnPreHotChangeListener {
            override fun onPreHotChangeListener(preHot: Boolean) {
                setupPreHotText(preHot)
            }
        })
        mSkuDialog.show(supportFragmentManager, "SKU")
    }

    private fun preSaleRemind() {
        val detail = mGoodsDetail ?: return
        // Toggles on the loaded flag. It does nothing if the detail has not loaded.
        if (detail.isPreHotRemind) {
            mViewModel.cancelItemPreHotRemind(mGoodsId)
        } else {
            mViewModel.addItemPreHotRemind(mGoodsId)
        }
    }

    private fun queryGoodsPriceUseCoupon(couponId: String, price: Double) {
        // Skipped for itemType "5". If the detail has not loaded, itemType is null and the query
        // still runs.
        if (mGoodsDetail?.itemType == "5") {
            return
        }
        mViewModel.queryGoodsPriceUseCoupon(mGoodsId, couponId, price)
    }
}
