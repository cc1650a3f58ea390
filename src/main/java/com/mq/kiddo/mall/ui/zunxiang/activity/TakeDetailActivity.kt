/*
 * Shows the detail screen for one card, identified by a card number taken from the launching
 * intent. getCardDetail sends that number to the view model twice, once for the card detail and
 * once for its gift list. The results come back through LiveData observers registered in initView.
 * Each result rebuilds its section of the screen. The card's status code and currentTakeType
 * decide which containers, tabs and buttons appear: setupCardInfo first hides the shared
 * containers, and then each setup method shows what applies. Confirm dialogs, gift claims and
 * order-change events either start other screens or fetch the card again.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.dialog.ListenerDialog
import app.dialog.ViewListener
import app.util2.copyToClipboard
import app.util2.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.network.constant.HttpConstant
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.mall.ui.zunxiang.bean.DeliveryPlan
import com.mq.kiddo.mall.ui.zunxiang.bean.Gift
import com.mq.kiddo.mall.ui.zunxiang.bean.GiftList
import com.mq.kiddo.mall.ui.zunxiang.bean.ZunxiangGood
import com.mq.kiddo.mall.ui.zunxiang.viewmodel.ZunXiangSortViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.LeftRightTextView
import com.mq.kiddo.shape.ShapeLinearLayout
import com.mq.kiddo.shape.ShapeTextView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The base class supplies mViewModel from viewModelClass and inflates layoutRes. Every render
 * method below reads views with findViewById on that layout.
 */
class TakeDetailActivity : BaseViewModelActivity<ZunXiangSortViewModel>() {

    /**
     * The card number is read from the intent in initData and onNewIntent and sent as "cardNo" in
     * both requests. It is an empty string when the extra is missing.
     */
    private var mCardNo: String = ""
    /**
     * This holds the cycleCardId of the last observed card detail and is copied into gift orders
     * by placeGiftOrder. It stays empty until a detail result has been observed.
     */
    private var mCardId = ""

    /**
     * The confirm dialogs are kept in fields so their own confirm listeners can dismiss them after
     * starting the request.
     */
    private var switchManualDialog: BaseConvertDialog? = null
    private var switchCycleDialog: BaseConvertDialog? = null

    /**
     * Clears container_good before inflating so a repeated detail result replaces the rows instead
     * of appending to them. A null list leaves the container empty.
     */
    private fun setupGoodView(list: List<ZunxiangGood>?) {
        findViewById<LinearLayout>(R.id.container_good).removeAllViews()
        list?.forEach {
            val view =
                LayoutInflater.from(this).inflate(
                    R.layout.item_zun_xiang_activate_good,
                    findViewById<LinearLayout>(R.id.container_good),
                    false
                )
            val iv_good = view.findViewById<ImageView>(R.id.iv_good)
            val tv_good_name = view.findViewById<TextView>(R.id.tv_good_name)
            val tv_spec = view.findViewById<TextView>(R.id.tv_spec)
            val tv_number = view.findViewById<TextView>(R.id.tv_number)

            Glide.with(this)
                .load(it.skuResources)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AppUtils.dip2px(5f), 0)))
                .into(iv_good)
            tv_good_name.text = it.itemName
            // skuSpecification is parsed as a JSON object and only its values are kept, joined
            // with commas in the parsed map's iteration order. For example, two entries with
            // values "红" and "M" give "红,M".
            val stringBuffer = StringBuffer()
            try {
                val gson = Gson()
                gson.fromJson<HashMap<String, String>>(
                    it.skuSpecification,
                    HashMap::class.java
                ).toList()
                    .apply {
                        // A comma follows every value except the one at index size-1. A single
                        // value therefore gets no comma, and an empty map produces an empty
                        // string.
                        for (i in 0..size-1){
                            stringBuffer.append(if (i==size-1)get(i).second else get(i).second+",")
                        }
                    }
                // Any parse failure, such as malformed JSON, is swallowed by the empty catch, so
                // tv_spec keeps the text it already had.
                tv_spec.text = stringBuffer
            } catch (e: Exception) {
            }
            tv_number.text = "x${it.amount}"
            findViewById<LinearLayout>(R.id.container_good).addView(view)
        }
    }

    /**
     * Adds one 24dp numbered button per gift item to tv_sort, labelled 1, 2, 3 and so on. The name
     * and spec fields are overwritten on every pass, so after the loop they show the last item.
     */
    private fun showGiftItemDialog(gift: Gift) {
        ListenerDialog().setLayoutId(R.layout.dialog_zun_xiang_gift_item)
            .setListener(object : ViewListener {
                override fun bindView(v: View) {
                    val tv_sort = v.findViewById<LinearLayout>(R.id.tv_sort)
                    val tv_gift_name = v.findViewById<TextView>(R.id.tv_gift_name)
                    val tv_gift_spec = v.findViewById<TextView>(R.id.tv_gift_spec)
                    // The counter is incremented before it is used, so labels start at 1, not 0.
                    var index = 0
                    gift.giftItemList?.forEach {
                        index++
                        val btn_sort = Button(this@TakeDetailActivity).apply {
                            gravity = Gravity.CENTER
                            setTextColor(Color.parseColor("#666666"))
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                            text = "$index"
                            background = ContextCompat.getDrawable(
                                this@TakeDetailActivity,
                                R.drawable.shape_solid_eeeeee_stroke_f3f3f3_radius_12dp
                            )
                        }
                        tv_sort.addView(
                            btn_sort,
                            ViewGroup.LayoutParams(AppUtils.dip2px(24f), AppUtils.dip2px(24f))
                        )
                        tv_gift_name.text = it.itemName
                        tv_gift_spec.text = it.skuName
                    }
                }
            })
            .setShowBottom(true).setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    /**
     * The note dialog shows only its static layout; bindView wires nothing.
     */
    private fun showGiftNoteDialog() {
        ListenerDialog().setLayoutId(R.layout.dialog_zun_xiang_gift_note)
            .setListener(object : ViewListener {
                override fun bindView(v: View) {
                }
            })
            .show(supportFragmentManager)
    }

    /**
     * The card-number button copies bean.cardNo to the clipboard. This dialog is reached only from
     * tv_share, which setupCardState shows for unused cards that were not given.
     */
    private fun showShareDialog(bean: CardDetailBean?) {
        ListenerDialog().setLayoutId(R.layout.dialog_zun_xiang_share)
            .setListener(object : ViewListener {
                override fun bindView(v: View) {
                    v.findViewById<TextView>(R.id.btn_card_no).setOnClickListener {
                       this@TakeDetailActivity.copyToClipboard(bean?.cardNo)
                    }
                }
            })
            .show(supportFragmentManager)
    }

    /**
     * On confirm, sends cycleCardId (or "" when absent) as "id" to switchTakeModelCheck. It passes
     * a callback that opens LinghuoTakeActivity with the same bean; the view model decides when
     * that callback runs. The dialog is dismissed straight after the request is issued, not after
     * it completes.
     */
    internal fun showSwitchCycleDialog(bean: CardDetailBean?) {
        switchCycleDialog = ConfirmDialog().setMessage("是否确定修改为周期提货")
            .setConfirmListener {
                val map = hashMapOf<String, Any?>(
                    "id" to (bean?.cycleCardId ?: "")
                )
                mViewModel.switchTakeModelCheck(map) {
                    LinghuoTakeActivity.start(this, bean)
                }
                switchCycleDialog?.dismiss()
            }.show(supportFragmentManager)
    }

    /**
     * Confirming sends the switch request through showSwitchManualModel. Its outcome arrives later
     * through the switchManualResult observer in initView.
     */
    internal fun showSwitchManualDialog(cardId: String) {
        switchManualDialog = ConfirmDialog().setMessage("是否确定修改为手动提货，计划中的配送计划将全部失效")
            .setConfirmListener {
                showSwitchManualModel(cardId)
                switchManualDialog?.dismiss()
            }.show(supportFragmentManager)
    }

    /**
     * Highlights the finished tab (dark text, visible underline), dims the service tab, and
     * rebuilds the plan rows from the list it is given.
     */
    private fun clickSwitchFinish(list: List<DeliveryPlan>) {
        findViewById<TextView>(R.id.tv_plan_finish).setTextColor(Color.parseColor("#ff404040"))
        findViewById<TextView>(R.id.tv_plan_server).setTextColor(Color.parseColor("#ff9c9c9c"))
        findViewById<View>(R.id.view_plan_finish).visibility = View.VISIBLE
        findViewById<View>(R.id.view_plan_server).visibility = View.INVISIBLE

        setupPlanView(list)
    }

    /**
     * This is the mirror of clickSwitchFinish. The two lists are fixed when setupDeliveryPlan
     * runs, so tab taps never refetch.
     */
    private fun clickSwitchService(list: List<DeliveryPlan>) {
        findViewById<TextView>(R.id.tv_plan_finish).setTextColor(Color.parseColor("#ff9c9c9c"))
        findViewById<TextView>(R.id.tv_plan_server).setTextColor(Color.parseColor("#ff404040"))
        findViewById<View>(R.id.view_plan_finish).visibility = View.INVISIBLE
        findViewById<View>(R.id.view_plan_server).visibility = View.VISIBLE

        setupPlanView(list)
    }

    /**
     * Both requests share one map that holds only cardNo. Nothing is returned here; the results
     * reach cardDetailResult and giftListResult.
     */
    private fun getCardDetail() {
        val map = hashMapOf<String, Any?>()
        map["cardNo"] = mCardNo
        mViewModel.getCardDetail(map)
        mViewModel.getGiftByCardNo(map)
    }

    /**
     * Plan status codes 1 to 6 map to labels. Null or any other code gives an empty label.
     */
    private fun getPlanStateText(integer: Int?): String {
        return when (integer) {
            1 -> "计划中"
            2 -> "待付款"
            3 -> "待发货"
            4 -> "待收货"
            5 -> "已完成"
            6 -> "已取消"
            else -> ""
        }
    }

    /**
     * Code 5 has no case of its own, so it takes the default grey, the same as null or unknown
     * codes.
     */
    private fun getPlanStateTextColor(integer: Int?): String {
        return when (integer) {
            1 -> "#37DCB9"
            2 -> "#F9550A"
            3 -> "#0AAAF9"
            4 -> "#F90A0A"
            6 -> "#DBDBDB"
            else -> "#BBBBBB"
        }
    }

    /**
     * Status 1 is the code the rest of the screen treats as not yet activated: it shows the
     * activate section, the first-take count and the share link.
     */
    private fun getStateText(integer: Int?): String {
        return when (integer) {
            1 -> "未使用"
            2 -> "服务中"
            3 -> "服务完成"
            4 -> "已过期"
            5 -> "已关闭"
            6 -> "已转赠"
            else -> ""
        }
    }

    /**
     * Only codes 1 and 2 get a coloured badge; every other status is grey.
     */
    private fun getStateTextColor(integer: Int?): String {
        return when (integer) {
            1 -> "#F9550A"
            2 -> "#F90A0A"
            else -> "#BBBBBB"
        }
    }

    /**
     * setupCardInfo calls this first. This matters most for container_plan: setupDeliveryPlan only
     * ever sets it VISIBLE, so this reset is what hides it when a new result has no plans.
     */
    private fun hideAllContainer() {
        findViewById<ShapeTextView>(R.id.btn_take_now).visibility = View.GONE
        findViewById<LinearLayout>(R.id.container_plan).visibility = View.GONE
        findViewById<LinearLayout>(R.id.container_rule).visibility = View.GONE
        findViewById<LinearLayout>(R.id.container_active).visibility = View.GONE
    }

    /**
     * Builds an order body with source 13. Each gift item is priced at 0.0, with amount taken from
     * num or 0 when null. givenDTO carries the gift threshold plus mCardId and mCardNo, and the
     * same code 13 is passed to PlaceOrderActivity.
     */
    private fun placeGiftOrder(gift: Gift) {
        val goodsCommitBody = GoodsCommitBody()
        goodsCommitBody.source = 13
        val itemBeans = arrayListOf<GoodsCommitBody.ItemListBean>()
        gift.giftItemList?.forEach {
            val itemListBean = GoodsCommitBody.ItemListBean()
            itemListBean.itemId = it.itemId
            itemListBean.skuId = it.skuId
            itemListBean.amount = it.num ?: 0
            itemListBean.price = 0.0
            itemBeans.add(itemListBean)
        }
        val givenDTO = GoodsCommitBody.GivenDTO()
        givenDTO.threshold = gift.threshold
        givenDTO.cycleCardId = mCardId
        givenDTO.cardNo = mCardNo
        goodsCommitBody.givenDTO = givenDTO
        goodsCommitBody.itemList = itemBeans
        PlaceOrderActivity.open(this, goodsCommitBody, 13)
    }

    /**
     * The activate section and its button appear only for status 1; any other status, or a null
     * bean, hides it.
     */
    private fun setupActive(bean: CardDetailBean?) {
        if (bean?.status == 1) {
            findViewById<LinearLayout>(R.id.container_active).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_activate).clickWithTrigger {
                ActivateActivity.start(this, bean)
            }
        } else {
            findViewById<LinearLayout>(R.id.container_active).visibility = View.GONE
        }
    }

    /**
     * Fills the info rows. The remaining count is takeTotalNum minus alreadyTakeNum, with each
     * null counted as 0. For example, total 10 and taken 3 shows 7.
     */
    private fun setupCardDetailInfo(bean: CardDetailBean?) {
        findViewById<LeftRightTextView>(R.id.tv_card_detail_name).setRightText(bean?.cardName)
        findViewById<LeftRightTextView>(R.id.tv_card_detail_state).setRightText(getStateText(bean?.status))
        findViewById<LeftRightTextView>(R.id.tv_card_detail_no).setRightText(bean?.cardNo)
        // The copy reads the text back from the displayed row rather than from the bean, so it
        // copies whatever setRightText last stored.
        findViewById<LinearLayout>(R.id.container_no).clickWithTrigger {
            showToast("复制成功")
            this@TakeDetailActivity.copyToClipboard(findViewById<LeftRightTextView>(R.id.tv_card_detail_no).getRightText())
        }
        findViewById<LeftRightTextView>(R.id.tv_card_detail_time).setRightText(
            DateUtils.getDateToString(bean?.expirationTime ?: 0L, "yyyy-MM-dd")
        )
        findViewById<LeftRightTextView>(R.id.tv_card_detail_total_num).setRightText(bean?.takeTotalNum.toString())
        findViewById<LeftRightTextView>(R.id.tv_card_detail_left_num).setRightText(((bean?.takeTotalNum ?: 0) - (bean?.alreadyTakeNum ?: 0)).toString())
        findViewById<LeftRightTextView>(R.id.tv_card_detail_first_num).setRightText(bean?.firstTakeNum.toString())
        findViewById<LeftRightTextView>(R.id.tv_card_detail_min_num).setRightText(bean?.minTakeNum.toString())

        // An unused card shows the first-take count; every other state shows the minimum-take
        // count instead.
        if (bean?.status == 1) {
            findViewById<LeftRightTextView>(R.id.tv_card_detail_first_num).visibility = View.VISIBLE
            findViewById<LeftRightTextView>(R.id.tv_card_detail_min_num).visibility = View.GONE
        } else {
            findViewById<LeftRightTextView>(R.id.tv_card_detail_first_num).visibility = View.GONE
            findViewById<LeftRightTextView>(R.id.tv_card_detail_min_num).visibility = View.VISIBLE
        }
    }

    /**
     * The order matters: the hide-all reset must run before the individual setups so each one can
     * re-show only its own section.
     */
    private fun setupCardInfo(bean: CardDetailBean?) {
        hideAllContainer()
        setupCardState(bean)
        setupCardDetailInfo(bean)
        setupDeliveryRule(bean)
        setupDeliveryPlan(bean)
        setupTakeNow(bean)
        setupActive(bean)
    }

    /**
     * Fills the card header. The progress reads already/total, with already defaulting to 0. For
     * example, 3 of 10 shows "3/10".
     */
    private fun setupCardState(bean: CardDetailBean?) {
        GlideImageLoader.loadImage(this, bean?.cardImg, findViewById<ImageView>(R.id.iv_cover), 4)
        findViewById<ShapeTextView>(R.id.tv_card_state).text = getStateText(bean?.status)
        findViewById<ShapeTextView>(R.id.tv_card_state).setShapeSolidColor(Color.parseColor(getStateTextColor(bean?.status)))
        findViewById<TextView>(R.id.tv_card_no).text = "尊享卡号：${bean?.cardNo}"
        findViewById<TextView>(R.id.tv_card_left_num).text =
            "提货进度：${bean?.alreadyTakeNum ?: 0}/${bean?.takeTotalNum}"
        // Sharing is offered only for an unused card whose isGive is not 1. The tap listener
        // captures this result's bean.
        if (bean?.status == 1&&bean.isGive!=1) {
            findViewById<TextView>(R.id.tv_share).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_share).clickWithTrigger {
                showShareDialog(bean)
            }
        } else {
            findViewById<TextView>(R.id.tv_share).visibility = View.GONE
        }
    }

    /**
     * Splits plans by item status: 0 or 1 go to the service list, 2 to the finished list, and any
     * other value to neither. The tab listeners capture these two lists, so each new detail result
     * rebinds them.
     */
    private fun setupDeliveryPlan(bean: CardDetailBean?) {
        val serviceList = arrayListOf<DeliveryPlan>()
        val finishList = arrayListOf<DeliveryPlan>()

        // The safe-call chain yields null when the bean or its list is null, and null never equals
        // false. The plan container is therefore shown only for a present, non-empty list.
        if (bean?.deliveryPlanList?.isNullOrEmpty() == false) {
            findViewById<LinearLayout>(R.id.container_plan).visibility = View.VISIBLE
        }

        bean?.deliveryPlanList?.forEach {
            if (it.status == 0 || it.status == 1) {
                serviceList.add(it)
            } else if (it.status == 2) {
                finishList.add(it)
            }
        }

        // A status 3 card opens on the finished tab; every other status opens on the service tab.
        if (bean?.status == 3) {
            clickSwitchFinish(finishList)
        } else {
            clickSwitchService(serviceList)
        }

        findViewById<TextView>(R.id.tv_plan_finish).clickWithTrigger {
            clickSwitchFinish(finishList)
        }

        findViewById<TextView>(R.id.tv_plan_server).clickWithTrigger {
            clickSwitchService(serviceList)
        }

        // The update button is hidden for status 3 or 4, or when the total equals the taken count.
        // That count check also matches when both values are null.
        if (bean?.status == 3) {
            findViewById<ShapeTextView>(R.id.btn_update_plan).visibility = View.GONE
        } else if (bean?.status == 4 || bean?.takeTotalNum == bean?.alreadyTakeNum) {
            findViewById<ShapeTextView>(R.id.btn_update_plan).visibility = View.GONE
        } else {
            findViewById<ShapeTextView>(R.id.btn_update_plan).visibility = View.VISIBLE
        }
        // Take type 1 offers a switch to cycle taking, and anything else offers a switch to manual
        // taking. The button label set below follows the same test.
        findViewById<ShapeTextView>(R.id.btn_update_plan).clickWithTrigger {
            if (bean?.currentTakeType == 1) {
                showSwitchCycleDialog(bean)
            } else {
                showSwitchManualDialog(bean?.cycleCardId ?: "")
            }
        }
        val bl = bean?.currentTakeType == 1
        findViewById<ShapeTextView>(R.id.btn_update_plan).text = if (bl) "修改为周期提货" else "修改为手动提货"

    }

    /**
     * The rule section is hidden for status 1, 3, 4 or 5, and whenever the take type is 1.
     * Otherwise it shows the receiver, address, count, period and goods of deliveryRuleDTO.
     */
    private fun setupDeliveryRule(bean: CardDetailBean?) {
        if (bean?.status == 1 || bean?.status == 3 || bean?.status == 4 || bean?.status == 5 || bean?.currentTakeType == 1) {
            findViewById<LinearLayout>(R.id.container_rule).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.container_rule).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_receive_name).text = bean?.deliveryRuleDTO?.userAddressInfo?.receiverName
            findViewById<TextView>(R.id.tv_receive_phone).text = bean?.deliveryRuleDTO?.userAddressInfo?.receiverPhone
            // The address joins its parts with spaces. Area and street fall back to "", while
            // province, city and detail are interpolated as they are.
            findViewById<TextView>(R.id.tv_receive_address).text =
                "${bean?.deliveryRuleDTO?.userAddressInfo?.provinceName} " +
                    "${bean?.deliveryRuleDTO?.userAddressInfo?.cityName} " +
                    "${bean?.deliveryRuleDTO?.userAddressInfo?.areaName ?: ""} " +
                    "${bean?.deliveryRuleDTO?.userAddressInfo?.streetName ?: ""} " +
                    "${bean?.deliveryRuleDTO?.userAddressInfo?.detail}"

            findViewById<LeftRightTextView>(R.id.tv_delivery_bum).setRightText(bean?.deliveryRuleDTO?.deliveryBum.toString())
            // Period codes 1 to 4 and 100 map to labels; any other value shows an empty label.
            findViewById<LeftRightTextView>(R.id.tv_delivery_period).setRightText(
                when (bean?.deliveryRuleDTO?.deliveryPeriod) {
                    1 -> "一周一次"
                    2 -> "半月一次"
                    3 -> "一月一次"
                    4 -> "两月一次"
                    100 -> "一次性提货"
                    else -> ""
                }
            )

            setupGoodView(bean?.deliveryRuleDTO?.itemList)
        }

        // The listener is attached even while the rule container is hidden, and passes the current
        // bean to EditRuleActivity.
        findViewById<TextView>(R.id.btn_modify_rule).clickWithTrigger {
           EditRuleActivity.start(this,bean)
        }
        // This only ever hides the button; no branch here makes it visible again.
        if (bean?.takeTotalNum == bean?.alreadyTakeNum) {
            findViewById<TextView>(R.id.btn_modify_rule).visibility = View.GONE
        }
    }

    /**
     * Rebuilds one gift's icon strip. First comes one 40dp icon per item, which opens the order
     * detail when the item has an orderId. Then come one coin icon if goldCoin is set, one points
     * icon if score is set, and one coupon icon per coupon name. These last three respond to taps
     * only when isReceive is "1".
     */
    private fun setupGiftDetail(container: LinearLayout, gift: Gift) {
        container.removeAllViews()

        gift.giftItemList?.forEach { item ->
            val iv = ImageView(this)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(AppUtils.dip2px(40f), AppUtils.dip2px(40f))
            params.marginEnd = AppUtils.dip2px(8f)
            Glide.with(this)
                .load(item.resourcePath)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AppUtils.dip2px(4f), 0)))
                .into(iv)
            container.addView(iv, params)
            if (!item.orderId.isNullOrEmpty()){
                iv.clickWithTrigger { _ ->
                    OrderDetailActivity.open(this, item.orderId)
                }
            }
        }

        gift.goldCoin?.let {
            val iv = ImageView(this)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(AppUtils.dip2px(40f), AppUtils.dip2px(40f))
            params.marginEnd = AppUtils.dip2px(8f)
            Glide.with(this)
                .load(R.drawable.ic_zunxiang_jinbi)
                .into(iv)
            container.addView(iv, params)

            if (gift.isReceive == "1"){
                iv.clickWithTrigger {
                    // The coin page URL carries the current token plus a millisecond timestamp, so
                    // every tap builds a fresh URL.
                    val url = Constant.COMMON_WEB_URL+"goldDetail?token=${Setting.token}&timeStamp="+System.currentTimeMillis()
                    WebViewActivity.open(this, url = url)
                }
            }
        }

        gift.score?.let {
            val iv = ImageView(this)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(AppUtils.dip2px(40f), AppUtils.dip2px(40f))
            params.marginEnd = AppUtils.dip2px(8f)
            Glide.with(this)
                .load(R.drawable.ic_zunxiang_jifen)
                .into(iv)
            container.addView(iv, params)

            if (gift.isReceive == "1"){
                iv.clickWithTrigger {
                    val url = HttpConstant.INSTANCE.webBaseUrl+"/#/score"
                    WebViewActivity.open(this, url = url)
                }
            }
        }

        gift.couponNameList?.forEach {
            val iv = ImageView(this)
            val params = LinearLayout.LayoutParams(AppUtils.dip2px(40f), AppUtils.dip2px(40f))
            params.marginEnd = AppUtils.dip2px(8f)
            Glide.with(this)
                .load(R.drawable.ic_zunxiang_youhui)
                .into(iv)
            container.addView(iv, params)

            if (gift.isReceive == "1"){
                iv.clickWithTrigger {
                    MyCouponListActivity.open(this)
                }
            }
        }
    }

    /**
     * Shows the taken count in the header, then replaces every gift row. Each whole row opens the
     * item dialog, and the state pill depends on isReceive.
     */
    private fun setupGiftList(list: GiftList?) {
        findViewById<TextView>(R.id.tv_gift_take_time).text = "（当前已提货${list?.takeNum}件）"
        findViewById<LinearLayout>(R.id.container_gift_list).removeAllViews()
        list?.giftList?.forEach { gift ->
            val view = LayoutInflater.from(this).inflate(
                R.layout.item_zun_xiang_gift, findViewById<LinearLayout>(R.id.container_gift_list)
                , false
            )
            val tv_threshold = view.findViewById<TextView>(R.id.tv_threshold)
            val container = view.findViewById<LinearLayout>(R.id.container)
            val tv_state = view.findViewById<ShapeTextView>(R.id.tv_state)
            view.findViewById<ShapeLinearLayout>(R.id.container_item).clickWithTrigger {
                showGiftItemDialog(gift)
            }
            setupGiftDetail(container, gift)
            tv_threshold.text = "提货满${gift.threshold}件"
            // "0" means claimable, and the pill starts a gift order. "1" means claimed and "2"
            // means not reached; neither gets a listener. Any other value leaves the pill as the
            // layout defines it.
            when (gift.isReceive) {
                "0" -> {
                    tv_state.text = "一键领取"
                    tv_state.setShapeSolidColor(Color.parseColor("#F9550A"))
                    tv_state.clickWithTrigger {
                        placeGiftOrder(gift)
                    }
                }
                "1" -> {
                    tv_state.text = "已领取"
                    tv_state.setShapeSolidColor(Color.parseColor("#FFBB93"))
                }
                "2" -> {
                    tv_state.text = "未达成"
                    tv_state.setShapeSolidColor(Color.parseColor("#D8D8D8"))
                }
            }
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = AppUtils.dp2px(this, 10f)
            findViewById<LinearLayout>(R.id.container_gift_list).addView(view, params)
        }
    }

    /**
     * Lists the goods names numbered from 1, for example "1.name", each on one line and cut with
     * an ellipsis at the end.
     */
    private fun setupPlanGoodName(container: LinearLayout, list: List<ZunxiangGood>?) {
        container.removeAllViews()
        list?.forEachIndexed { index, zunxiangGood ->
            val name = TextView(this)
            name.setTextColor(Color.parseColor("#131313"))
            name.textSize = 11f
            name.text = "${index + 1}.${zunxiangGood.itemName}"
            name.setSingleLine()
            name.ellipsize = TextUtils.TruncateAt.END
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = AppUtils.dp2px(this, 4f)
            container.addView(name, params)
        }
    }

    /**
     * Rebuilds the plan rows for the active tab. The empty-state text is shown only when the given
     * list is empty.
     */
    private fun setupPlanView(list: List<DeliveryPlan>) {

       findViewById<LinearLayout>(R.id.container_plan_detail).removeAllViews()
        list.forEach { plan ->
            val view =
                LayoutInflater.from(this).inflate(
                    R.layout.item_zun_xiang_activate_plan, findViewById<LinearLayout>(R.id.container_plan_detail)
                    , false
                )
            val container_good_name = view.findViewById<LinearLayout>(R.id.container_good_name)
            val tv_time = view.findViewById<TextView>(R.id.tv_time)
            val btn_edit = view.findViewById<TextView>(R.id.btn_edit)
            val tv_plan_state = view.findViewById<ShapeTextView>(R.id.tv_plan_state)
            val tv_plan_name = view.findViewById<TextView>(R.id.tv_plan_name)
            val tv_plan_phone = view.findViewById<TextView>(R.id.tv_plan_phone)
            val tv_plan_num = view.findViewById<TextView>(R.id.tv_plan_num)
            view.findViewById<TextView>(R.id.tv_sort).text = plan.orderSeq
            tv_time.text = DateUtils.getDateToString(plan.deliveryTime ?: 0L, "yyyy年MM月dd日")
            tv_plan_state.text = getPlanStateText(plan.planStatus)
            tv_plan_state.setShapeSolidColor(Color.parseColor(getPlanStateTextColor(plan.planStatus)))
            tv_plan_name.text = plan.userAddressInfo?.receiverName
            tv_plan_phone.text = plan.userAddressInfo?.receiverPhone
            tv_plan_num.text = "共${plan.totalNum}件"
            btn_edit.visibility = View.VISIBLE
            // Only a plan in status 1 can be edited. Every other plan opens a read-only detail
            // view, which receives -1 and "" when the status or id is null.
            if (plan.planStatus == 1) {
                btn_edit.text = "编辑"
                btn_edit.clickWithTrigger {
                    EditPlanActivity.start(this, plan)
                }
            } else {
                btn_edit.text = "查看"
                btn_edit.clickWithTrigger {
                    PlanDetailActivity.start(this, plan.planStatus ?: -1, plan.planId ?: "")
                }
            }

            setupPlanGoodName(container_good_name, plan.itemList)

            findViewById<LinearLayout>(R.id.container_plan_detail).addView(view)
        }

        findViewById<TextView>(R.id.tv_plan_detail_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE

    }

    /**
     * The take button is shown only for take type 1 and a status other than 3 or 4. Any other take
     * type hides it.
     */
    private fun setupTakeNow(bean: CardDetailBean?) {
        if (bean?.currentTakeType == 1) {
            if (bean.status == 3) {//服务完成不能提货
                findViewById<ShapeTextView>(R.id.btn_take_now).visibility = View.GONE
            } else if(bean.status==4){ //过期
                findViewById<ShapeTextView>(R.id.btn_take_now).visibility = View.GONE
            }else {
                findViewById<ShapeTextView>(R.id.btn_take_now).visibility = View.VISIBLE
            }
            // This replaces the bean-less listener set in initView, so the take screen opens with
            // the current card's bean.
            findViewById<ShapeTextView>(R.id.btn_take_now).clickWithTrigger {
                LinghuoTakeActivity.start(this, bean)
            }
        } else {
            findViewById<ShapeTextView>(R.id.btn_take_now).visibility = View.GONE
        }
    }

    /**
     * Sends the card id as "id"; the result is observed in initView, not here.
     */
    private fun showSwitchManualModel(cardId: String) {
        val map = hashMapOf<String, Any?>(
            "id" to cardId
        )
        mViewModel.switchManualModel(map)
    }

    override fun initData() {
        super.initData()
        // The card number must be stored before getCardDetail runs, because that method reads
        // mCardNo.
        mCardNo = intent.getStringExtra("cardNo") ?: ""
        getCardDetail()
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("尊享卡详情")
        // This is a first listener for the take button, opening the take screen without a bean.
        // setupTakeNow replaces it whenever it shows the button.
        findViewById<ShapeTextView>(R.id.btn_take_now).clickWithTrigger {
            startActivity(Intent(this, LinghuoTakeActivity::class.java))
        }
        findViewById<TextView>(R.id.btn_gift_note).clickWithTrigger {
            showGiftNoteDialog()
        }
        // Any order change triggers a fresh fetch of the card and its gifts for the current
        // mCardNo.
        OrderChangedBus.getInstance().register(this, {
            getCardDetail()
        })
        // Renders the detail first and then stores cycleCardId, so gift orders placed after this
        // use the new id.
        mViewModel.cardDetailResult.observe(this, Observer {
            setupCardInfo(it)
            mCardId = it?.cycleCardId ?: ""
        })
        mViewModel.giftListResult.observe(this, Observer {
            // A null gift result hides the whole gift section. setupGiftList still runs and writes
            // the header with a null count.
            findViewById<LinearLayout>(R.id.container_gift).visibility = if (it == null) View.GONE else View.VISIBLE
            setupGiftList(it)
        })
        // After a successful switch to manual taking, this activity is started again with the same
        // card number. If the running activity receives that intent, onNewIntent refetches.
        mViewModel.switchManualResult.observe(this, Observer {
            showToast("修改成功")
            start(this, mCardNo)
        })
    }

    /**
     * Re-reads the card number from the new intent and fetches again, so both the detail and gift
     * sections are rebuilt for that card.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mCardNo = intent?.getStringExtra("cardNo") ?: ""
        getCardDetail()
    }

    override fun layoutRes() = R.layout.activity_zun_xiang_take_detail

    override fun viewModelClass() = ZunXiangSortViewModel::class.java

    companion object {
        @JvmStatic
        fun start(context: Context, cardNo: String?) {
            context.startActivity(
                Intent(context, TakeDetailActivity::class.java).putExtra("cardNo", cardNo)
            )
        }
    }
}
