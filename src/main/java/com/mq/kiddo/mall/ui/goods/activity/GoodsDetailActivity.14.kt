package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorOverviewEntity
import com.mq.kiddo.mall.ui.goods.bean.GrouponEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.favor.GoodsFavorDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.moment.activity.MomentDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentDynamicDetailActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    companion object {

        fun open(context: Context, id: String, goodName: String, enterPath: String, pageFrom: String) {
            val mIntent = Intent(context, GoodsDetailActivity::class.java)
            mIntent.putExtra("goodsId", id)
            mIntent.putExtra("goodsName", goodName)
            mIntent.putExtra("enterPath", enterPath)
            mIntent.putExtra("pageFrom", pageFrom)
            context.startActivity(mIntent)
        }
    }

    /**
     * Items are matched by mSelfPosition, not by identity; an empty mDivideData always gives
     * false.
     */
    private fun isInDivideGroup(item: MomentPageContentDto): Boolean {
        for (divideBean in mDivideData) {
            for (contentDto in divideBean.momentPageList) {
                if (contentDto.mSelfPosition == item.mSelfPosition) {
                    return true
                }
            }
        }
        return false
    }

    //判断是否在团购中
    private fun isInGroupon(): Boolean {
        return if (mGoodsDetail == null) {
            false
        } else {
            // && binds tighter than ||, so a super groupon counts whenever both DTOs are present,
            // with no time check. A normal groupon also needs the current groupon time strictly
            // between startTime and endTime; either boundary instant counts as not in groupon.
            mGoodsDetail!!.isGroupon && mGoodsDetail!!.grouponTemplateDTO != null && mGoodsDetail!!.grouponItemDTO != null &&
                    CommonUtils.getGrouponNowTime(mGoodsDetail) > mGoodsDetail!!.grouponTemplateDTO!!.startTime &&
                    CommonUtils.getGrouponNowTime(mGoodsDetail) < mGoodsDetail!!.grouponTemplateDTO!!.endTime
                    || mGoodsDetail!!.isSuperGroupon && mGoodsDetail!!.grouponTemplateDTO != null && mGoodsDetail!!.grouponItemDTO != null
        }
    }

    private fun jumpToMomentDetailActivity(moment: MomentEntity) {
        // Type "3" opens the dynamic detail page; any other type opens the regular page, with a
        // null mediumId passed as an empty string.
        if (moment.mediumType == "3") {
            MomentDynamicDetailActivity.open(this, moment.mediumId, false)
        } else
            MomentDetailActivity.open(this, moment.mediumId ?: "", false)
    }

    private var curPage = 1

    private fun loadLastProduct() {
        var params = GoodsRequestBody()
        params.condition =
                GoodsRequestBody.ConditionBean()
        params.condition.needResources = true
        // A detail not yet loaded sends an empty categoryId instead of failing.
        params.categoryId = mGoodsDetail?.categoryId ?: ""
        params.pageSize = PAGE_SIZE
        // curPage is read here, so the caller must set it before asking for the page.
        params.currentPage = curPage
        params.sortDTOS =
                mutableListOf(GoodsRequestBody.SortDTOSBean("defalut", false))
        mViewModel.goodsListLast(params)
    }

    lateinit var mSkuDialog: SkuDialog

    /**
     * Clear the text first, because append adds to whatever the button already shows.
     */
    private fun modifyPriceBtn(btn: TextView, price: Double, hint: String = "") {
        btn.text = ""
        // price is divided by 100 before formatting, so 1999.0 is passed to the formatter as
        // 19.99. Only the price part is enlarged to 16; the hint keeps the button's own text size.
        btn.append(LightSpanString.getTextSizeString("￥" + TextFormat.formatDoubleMaxTwoDecimal(price / 100), 16f))
        btn.append(hint)
    }

    var mGoodsDetail: GoodsEntity? = null
    var mGoodsFavorOverview: GoodsFavorOverviewEntity? = null

    fun openFavor() {
        // Opens nothing unless an overview exists and offers at least one of these: an MN package,
        // a non-empty giveaway list, or a non-empty coupon list.
        if (mGoodsFavorOverview == null || !((mGoodsFavorOverview?.let { it.goods != null && it.goods!!.isMnPackage } == true) ||
                mGoodsFavorOverview?.giveaway != null && mGoodsFavorOverview!!.giveaway!!.size > 0 ||
                mGoodsFavorOverview?.coupon != null && mGoodsFavorOverview!!.coupon!!.size > 0)
        ) {
            return
        }
        val favorDialog = GoodsFavorDialog.newInstance(mGoodsFavorOverview!!)
        val favorListener = object : GoodsFavorDialog.OnFavorClickListener {
            override fun onCouponPickClick(item: CouponEntity, position: Int) {
                mViewModel.receiveCoupon(
                        item.id,
                        CouponPickCallback(item, favorDialog, position, this@GoodsDetailActivity))
            }

            override fun onGiveawayClick(goodsId: String) {
                // Opens another detail page for the giveaway with empty name, path and source, and
                // leaves the favor dialog open.
                open(this@GoodsDetailActivity, goodsId, "", "", "")
            }

            override fun onMnClick(mnId: String) {
                GoodsMNActivity.open(this@GoodsDetailActivity, mnId)
                favorDialog.dismiss()
            }

        }

        favorDialog.setOnFavorClickListener(favorListener)
        favorDialog.show(supportFragmentManager, "COUPON")
    }

    private var mSelectedSkus: MutableMap<String, String> = mutableMapOf()
    private var mIsLack = false

    private fun openGroupOnJoinSku(item: GrouponEntity) {
        if (mGoodsDetail == null) {
            return
        }
        // Passing the current selection lets the dialog reopen with the choice the user last made.
        // mSkuDialog is assigned here, so the callbacks below use this instance.
        mSkuDialog = SkuDialog.newInstance(mGoodsDetail!!, SkuMap(mSelectedSkus), mIsLack, 9)
        mSkuDialog.setOnSkuChooseChangeListener(object : SkuDialog.OnSkuChooseChangeListener {
            override fun onSkuChooseChange(skuSelectedMap: MutableMap<String, String>, isLackStock: Boolean) {
                // Keep the dialog's map so the next opening starts from it.
                mSelectedSkus = skuSelectedMap
                mIsLack = isLackStock
                updateSkuText()
            }
        })
        mSkuDialog.setOnSkuTodoClickListener(object : SkuDialog.OnSkuTodoClickListener {
            override fun onSkuConfirmClick(sku: SkuDTO, num: Int) {
                // A guest is sent to login and the dialog stays open; only a logged-in user joins
                // the groupon and closes it.
                if (KiddoApplication.isGuest) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    groupon(sku, num, item.templateId, item.grouponId, true)
                    mSkuDialog.dismiss()
                }
            }

            override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                // "1" sets the reminder; any other value cancels it.
                if (toStates == "1") {
                    // The local flag and the button change before the request is sent, so the
                    // button shows the new state whatever the server answers. The code below needs
                    // distGrouponTemplateDTO to be non-null, or it throws.
                    mGoodsDetail!!.distGrouponIsRemind = true
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).apply {
                        background = ContextCompat.getDrawable(this@GoodsDetailActivity, R.drawable.shape_gradient_round_corner_yellow)
                        // The start time is shown as today plus time, tomorrow plus time, or a
                        // full month-day-time for any other day.
                        text = when {
                            DateUtils.isToDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime) -> {
                                StringBuilder().apply {
                                    append("已设置提醒")
                                    append("\n")
                                    append("今日")
                                    append(DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime))
                                    append("开抢")
                                }
                            }
                            DateUtils.isNextDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime) -> {
                                StringBuilder().apply {
                                    append("已设置提醒")
                                    append("\n")
                                    append("明日")
                                    append(DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime))
                                    append("开抢")
                                }
                            }
                            else -> {
                                "已设置提醒\n${
                                    DateUtils.formatCNMDHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)
                                }"
                            }
                        }
                    }
                    mViewModel.addDistGroupOnRemind(itemId, activityId)
                } else {
                    mGoodsDetail!!.distGrouponIsRemind = false
                    findViewById<TextView>(R.id.btn_dist_groupon_remind_or_buy).apply {
                        background = ContextCompat.getDrawable(this@GoodsDetailActivity, R.drawable.shape_gradient_round_corner_yellow)
                        text = when {
                            DateUtils.isToDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime) -> {
                                StringBuilder().apply {
                                    append("开售提醒")
                                    append("\n")
                                    append("今日")
                                    append(DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime))
                                    append("开抢")
                                }
                            }
                            DateUtils.isNextDay(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime) -> {
                                StringBuilder().apply {
                                    append("开售提醒")
                                    append("\n")
                                    append("明日")
                                    append(DateUtils.formatHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime))
                                    append("开抢")
                                }
                            }
                            else -> {
                                "开售提醒\n${
                                    DateUtils.formatCNMDHm(mGoodsDetail!!.distGrouponTemplateDTO!!.startTime)
                                }"
                            }
                        }
                    }
                    mViewModel.cancelDistGroupOnRemind(itemId, activityId)
                }
            }

            override fun onSkuGoodRemind(sku: SkuDTO) {
                if (KiddoApplication.isGuest) {
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                } else {
                    ToastUtil.showShortToast("商品到货后将第一时间通知你")
                    mViewModel.goodRemind(sku.id, sku.itemId)
                }
            }

            override fun onSkuAddCartClick(sku: SkuDTO, num: Int) {
            }

            override fun onSkuBuyClick(sku: SkuDTO, num: Int) {
            }
        })
        mSkuDialog.show(supportFragmentManager, "SKU")
    }

}
