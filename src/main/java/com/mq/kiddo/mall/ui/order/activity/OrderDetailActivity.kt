/*
 * Shows one order's detail screen and the actions its current state allows. The order id arrives
 * as the "orderId" intent extra. initData asks OrderDetailViewModel for the order and for a
 * notice, and the LiveData observers registered in initView render each reply through setupView.
 * setupView hands off to the delivery, buyer, logistics, price, goods and button builders. Buttons
 * start the cancel, confirm-receipt, payment, logistics and groupon flows, and cancel or confirm
 * results reload the order and post a timestamp on OrderChangedBus. An unpaid order runs a
 * one-second CountDownTimer, which initData and onDestroy cancel.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.groupon.activity.GrouponDetailActivity
import com.mq.kiddo.mall.ui.groupon.activity.SuperGrouponDetailActivity
import com.mq.kiddo.mall.ui.order.OrderState
import com.mq.kiddo.mall.ui.order.event.OrderDetailChangeEvent
import com.mq.kiddo.mall.ui.order.event.WaitPayOrderEndEvent
import com.mq.kiddo.mall.ui.order.repository.DeliverInfoBean
import com.mq.kiddo.mall.ui.order.repository.DiscountDTO
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import com.mq.kiddo.mall.ui.order.repository.OrderPriceBean
import com.mq.kiddo.mall.ui.order.repository.SubOrdersBean
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.order.viewmodel.OrderDetailViewModel
import com.mq.kiddo.mall.ui.zunxiang.activity.ZunXiangCardActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.GsonUtil
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.LiveDataBus
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.dp2sp
import com.mq.kiddo.mall.widget.MarqueeTextView
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.dialog.ListenerDialog
import app.util2.ToastUtils
import java.util.HashMap

/**
 * Money fields from the order are divided by 100 before formatting to two decimals, so 1999.0
 * shows as 19.99. Views are looked up by id on every use, and each render overwrites the previous
 * state in place, so every section sets both its shown and hidden states.
 */
class OrderDetailActivity : BaseViewModelActivity<OrderDetailViewModel>() {
    /**
     * Raw delivery fee of the last rendered order, not divided by 100. setupPriceView writes it
     * and the refund buttons read it when clicked, so a click after a reload passes the newest
     * value.
     */
    private var deliveryFee: Double = 0.0
    /**
     * Live payment countdown, or null when none runs. It is cancelled and cleared before every
     * reload and in onDestroy, so an old timer never keeps writing tv_status_time next to a new
     * one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Assigned from what show() returns in showConfirmDialog. The confirm listener reads it only
     * on click, after that assignment, which keeps lateinit satisfied.
     */
    private lateinit var confirmDialog: BaseConvertDialog
    private lateinit var cancelOrderDialog: BaseConvertDialog
    /**
     * A single span instance shared by every countdown tick; each tick attaches it to a fresh
     * SpannableString.
     */
    private val colorSpan = ForegroundColorSpan(Color.parseColor("#A08849"))

    override fun viewModelClass(): Class<OrderDetailViewModel> {
        return OrderDetailViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * Registers click handlers and every observer once. The observers only render or call
     * initData; none of them issues the detail request directly.
     */
    override fun initView() {
        super.initView()
        setToolbarTitle("订单详情")
        findViewById<LinearLayout>(R.id.container_customer)
            .setOnClickListener { initViewCustomer() }
        // Any OrderDetailChangeEvent delivered while this activity is registered refetches the
        // whole order.
        LiveDataBus.instance
            .register(this, OrderDetailChangeEvent::class.java){
                initData()
            }
        // The marquee shows only when the notice result is non-null and isShow is exactly true; a
        // null result or a false or null flag hides it.
        mViewModel.yiqingNoteResult.observe(this) {
            if (it?.isShow == true) {
                findViewById<LinearLayout>(R.id.container_marquee).visibility = View.VISIBLE
                findViewById<MarqueeTextView>(R.id.marquess_tv).text =
                    it.content
                findViewById<MarqueeTextView>(R.id.marquess_tv).startMove(500)
            } else {
                findViewById<LinearLayout>(R.id.container_marquee).visibility = View.GONE
            }
        }
        // The detail container is revealed and the spinner hidden even for a null result.
        // mOrderDetail is assigned after setupView, so during rendering it still holds the
        // previous order.
        mViewModel.orderDetailResult.observe(this) {
            findViewById<LinearLayout>(R.id.container_order_detail).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            it?.let {
                setupView(it)
                mOrderDetail = it
            }

        }
        // Every cancel result triggers a reload and a list-refresh timestamp, whatever it
        // contains.
        mViewModel.cancelOrderResult.observe(this) {
            initData()
            OrderChangedBus.getInstance().post(System.currentTimeMillis())
        }
        // Only code 200 notifies OrderChangedBus. Any other code shows the server message and
        // still reloads so the screen matches the server state.
        mViewModel.confirmOrderResult.observe(this) {
            if (it.code == 200) {
                initData()
                OrderChangedBus.getInstance().post(System.currentTimeMillis())
            } else {
                ToastUtils.showToast(this, it.message)
                initData()
            }
        }
        // Receives the fresh order fetched by the pay button. Payment opens only when the server
        // time is before ORDER_TIME_OUT and the status is still WAIT_PAY. A missing timeout
        // defaults to 0 and so never passes. Example: currentSysTime 5000 with timeout 4000
        // reloads and posts a timestamp instead of paying.
        mViewModel.orderDetail.observe(this) {
            val currentSysTime = it?.currentSysTime ?: 0L
            val timeOut = it?.extension?.ORDER_TIME_OUT ?: 0L
            if (currentSysTime < timeOut && it != null && it.status == OrderState.WAIT_PAY) {
                // 未超时的待付款订单直接进入支付
                val payPrice = it.orderPrice?.payPrice
                // tradeMode selects the flags passed to the payment screen, and the orderType
                // codes are passed through unchanged. For GROUPON, GROUPON_TYPE "1" sets isGroupon
                // and "2" sets isSuperGroup. Any unlisted mode uses the call with default flags.
                when (it.tradeMode) {
                    "CYCLE_CARD_GIVEN" -> WXPayEntryActivity.jumpToActivity(
                        this, it.orderId, payPrice,
                        isFirst = true,
                        orderType = 13,
                        zunxiangCardNo = it.extension?.CYCLE_CARD_NO ?: ""
                    )
                    "DIST_GROUPON" -> WXPayEntryActivity.jumpToActivity(
                        this, it.orderId, payPrice,
                        orderType = 7
                    )
                    "CYCLE_CARD_TAKE_GOODS" -> WXPayEntryActivity.jumpToActivity(
                        this, it.orderId, payPrice,
                        isFirst = true,
                        orderType = 12,
                        zunxiangCardNo = it.extension?.CYCLE_CARD_NO ?: ""
                    )
                    "GROUPON" -> WXPayEntryActivity.jumpToActivity(
                        this, it.orderId, payPrice,
                        isFirst = true,
                        isComboPay = false,
                        isGroupon = it.extension?.GROUPON_TYPE == "1",
                        isSuperGroup = it.extension?.GROUPON_TYPE == "2",
                        grouponId = it.extension?.GROUPON_ID ?: "",
                        templateId = it.extension?.GROUPON_TEMPLATE_ID ?: ""
                    )
                    "VIRTUAL" -> WXPayEntryActivity.jumpToActivity(
                        this, it.orderId, payPrice,
                        orderType = 6
                    )
                    "BORDER" -> WXPayEntryActivity.jumpToActivity(
                        this, it.orderId, payPrice,
                        isFirst = true,
                        isComboPay = false,
                        orderType = 5
                    )
                    else -> WXPayEntryActivity.jumpToActivity(this, it.orderId, payPrice)
                }
            } else {
                initData()
                OrderChangedBus.getInstance().post(System.currentTimeMillis())
            }
        }
        // Copies whatever tv_order_id currently shows, which setupView fills from data.orderId.
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            val orderNo = findViewById<TextView>(R.id.tv_order_id).text.toString()
            ToastUtils.copyToClipboard(this, orderNo, orderNo)
            ToastUtils.showToast(this, "复制成功")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupGoods(linearLayout: LinearLayout?, data: OrderDetail) {
        val lists = data.subOrders
        if (lists.isNullOrEmpty()) return
        linearLayout?.removeAllViews()
        for (i in lists.indices) {
            val itemView = LayoutInflater.from(this).inflate(
                R.layout.item_order_detail, linearLayout, false
            )
            val ivGoods = itemView.findViewById<ImageView>(R.id.iv_good_pic)
            val tvName = itemView.findViewById<TextView>(R.id.tv_good_name)
            val tvSpecValues = itemView.findViewById<TextView>(R.id.tv_spec_values)
            val tvAmount = itemView.findViewById<TextView>(R.id.tv_good_amount)
            val tvMoney = itemView.findViewById<TextView>(R.id.tv_good_money)
            val tvRefund = itemView.findViewById<TextView>(R.id.tv_refund)
            val tvDetailDelivery = itemView.findViewById<TextView>(R.id.tv_detail_delivery)
            Glide.with(this)
                .load(lists[i].skuResources)
                .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
                .into(ivGoods)
            // itemType "2" marks a gift. The name is cleared, then a gift image span is appended,
            // then a space and the name.
            if (lists[i].itemType == "2") {
                tvName.text = ""
                tvName.append(
                    LightSpanString.getImageString(
                        this,
                        lists[i].itemName,
                        R.drawable.ic_give_away
                    )
                )
                tvName.append(" " + lists[i].itemName)
            } else {
                tvName.text = lists[i].itemName
            }
            //sku规格 解析 数据
            if (!lists[i].skuSpecification.isNullOrEmpty()) {
                val sb = StringBuffer()
                try {
                    val map = Gson().fromJson(
                        lists[i].skuSpecification ?: "", HashMap::class.java
                    )
                    val entries = map.toList()
                    for (i in entries.indices) {
                        if (i == entries.size - 1) {
                            sb.append("${entries[i].second as String}")
                        } else {
                            sb.append("${entries[i].second as String},")
                        }
                    }
                } catch (e: Exception) {

                }
                tvSpecValues.text = "$sb"
            }
            // amount is shown as received, e.g. "x 2".
            tvAmount.text = "x " + lists[i].amount
            // SCORE orders show the useScoreValue element of the extension.SCORE JSON as points,
            // plus yuan when ACTUALLY_PRICE is not exactly 0.0. Example: useScoreValue 200 and
            // ACTUALLY_PRICE 1500.0 gives "200积分+15.00元". A null ACTUALLY_PRICE also takes the
            // second branch and shows 0.00.
            tvMoney.text = if (data.tradeMode == "SCORE") {
                val s = Gson().fromJson(lists[i].extension?.SCORE, JsonElement::class.java).asJsonObject
                    .get("useScoreValue")
                    .toString()
                if (lists[i].extension?.ACTUALLY_PRICE == 0.0) {
                    s + "积分"
                } else {
                    s + "积分+" +
                        TextFormat.formatDoubleTwoDecimal((lists[i].extension?.ACTUALLY_PRICE ?: 0.0) / 100) +
                        "元"
                }
            } else {
                // Other trade modes show the yuan price, with the three sizes handed to
                // LightSpanString.getMoneyString.
                LightSpanString.getMoneyString(
                    "￥" + TextFormat.formatDoubleTwoDecimal((lists[i].extension?.ACTUALLY_PRICE ?: 0.0) / 100),
                    11f, 17f, 11f
                )
            }
            // The refund button is configured first and then hidden when CANCEL_TIME is positive.
            // The order matters, because setupRefundStatus may have made it visible.
            setupRefundStatus(data, lists[i], tvRefund)
            if ((data.extension?.CANCEL_TIME ?: 0L) > 0L) {
                tvRefund.visibility = View.GONE
            }
            // Pre-sale note: WAIT_PAY and CLOSED hide it. WAIT_DELIVERY, WAIT_RECEIVE and FINISHED
            // show it only for isPresale "1". Any other status leaves the layout's default
            // visibility.
            if (data.status == OrderState.WAIT_PAY || data.status == OrderState.CLOSED) {
                tvDetailDelivery.visibility = View.GONE
            } else if (data.status == OrderState.WAIT_DELIVERY || data.status == OrderState.WAIT_RECEIVE || data.status == OrderState.FINISHED) {
                //预售
                if ((lists[i].extension?.PRE_SALE?.isPresale ?: "0") == "1") {
                    tvDetailDelivery.visibility = View.VISIBLE
                    // A positive deliveryTime is used directly. Otherwise payTime is advanced by
                    // deliveryDay whole days of 86,400,000 ms, so deliveryDay 3 adds 259,200,000
                    // ms. A missing deliveryDay counts as 0 and shows the pay date.
                    val time = if (lists[i].extension?.PRE_SALE?.deliveryTime != null && (lists[i].extension?.PRE_SALE?.deliveryTime
                            ?: 0L) > 0L
                    ) {
                        DateUtils.getDateToString(
                            lists[i].extension?.PRE_SALE?.deliveryTime ?: 0L, "MM月dd日"
                        )
                    } else {
                        DateUtils.getDateToString(
                            data.payTime + (lists[i].extension?.PRE_SALE?.deliveryDay
                                ?: 0L) * 24 * 3600 * 1000, "MM月dd日"
                        )
                    }
                    tvDetailDelivery.text = StringBuilder().append(time).append("开始发货").toString()
                } else {
                    tvDetailDelivery.visibility = View.GONE
                }
            }
            // Each row is full width with a 15 dp bottom gap.
            val params =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = AppUtils.dp2px(this, 15f)
            linearLayout?.addView(itemView, params)
            // The listener captures this iteration's index, so each row opens its own product
            // page.
            itemView.setOnClickListener {
                GoodsDetailActivity.open(
                    this, lists[i].itemId, lists[i].itemName, "订单进入", "order"
                )
            }
        }
    }

    /**
     * The button starts hidden, and only refundStatus values 0, 1 and 2 can show it; any other
     * value leaves it hidden. Each branch replaces the click listener, so a recycled text view
     * never keeps an old target.
     */
    private fun setupRefundStatus(data: OrderDetail, bean: SubOrdersBean, tvRefund: TextView) {
        //积分订单没有退款
        if (data.tradeMode == "SCORE") {
            tvRefund.visibility = View.GONE
            return
        }
        //赠品类型不展示
        val isGift = bean.itemType == "2"
        tvRefund.visibility = View.GONE
        if (isGift) return
        //refundStatus 退款状态 0-无退款，1-退款中，2-退款成功
        if (bean.refundStatus == 0) {
            // Status 0 without canApplyRefund stays hidden.
            if (bean.canApplyRefund) {
                tvRefund.visibility = View.VISIBLE
                tvRefund.text = "退款"
                tvRefund.setOnClickListener {
                    // deliveryFee is read when the button is clicked, not when the listener is
                    // set.
                    ApplyRefundActivity.open(this, bean.subOrderId, deliveryFee)
                }
            }
        }
        if (bean.refundStatus == 1) {
            tvRefund.visibility = View.VISIBLE
            tvRefund.text = "退款中"
            tvRefund.setOnClickListener {
                NewRefundDetailActivity.open(this, bean.refundOrderId)
            }
        }
        if (bean.refundStatus == 2) {
            // After a successful refund, OPEN_AFTER_SALES true offers a new refund application
            // instead of the success label. Null or false shows the success label linked to
            // refundOrderId.
            if (bean.extension?.OPEN_AFTER_SALES != null && bean.extension?.OPEN_AFTER_SALES == true) {
                tvRefund.visibility = View.VISIBLE
                tvRefund.text = "退款"
                tvRefund.setOnClickListener {
                    ApplyRefundActivity.open(this, bean.subOrderId, deliveryFee)
                }
            } else {
                tvRefund.visibility = View.VISIBLE
                tvRefund.text = "退款成功"
                tvRefund.setOnClickListener {
                    NewRefundDetailActivity.open(this, bean.refundOrderId)
                }
            }
        }
    }

    /**
     * Rendering entry point for each loaded order. A null deliverInfo or orderPrice skips that
     * section, leaving its views as they were.
     */
    private fun setupView(data: OrderDetail) {
        //服务开启 下 已付款  待发货 状态展示疫情预防 提示语
        if (data.status == OrderState.WAIT_DELIVERY&&(System.currentTimeMillis()-data.gmtCreate > (1000L*24*60*60*7))) {
            if((data._isShow?:0)==1){
                findViewById<TextView>(R.id.tv_yiqing).text = data._content
                findViewById<TextView>(R.id.tv_yiqing).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tv_yiqing).visibility = View.GONE
            }
        }else{
            findViewById<TextView>(R.id.tv_yiqing).visibility = View.GONE
        }
        data.deliverInfo?.let { setupDeliveryView(it) }
        setupOrderUser(data)
        setupLogistics(data)
        data.orderPrice?.let { setupPriceView(it, data.tradeMode, data.subOrders, data.score) }
        if (!data.subOrders.isNullOrEmpty()) {
            setupGoods(findViewById(R.id.container_order), data)
        }
        addOptionButton(data)
        findViewById<TextView>(R.id.tv_warehouse_name).text = data.sellerNick
        findViewById<TextView>(R.id.tv_order_id).text = data.orderId
        findViewById<TextView>(R.id.tv_create_time).text =
            DateUtils.getDateToString(data.gmtCreate, "yyyy-MM-dd HH:mm:ss")
        // A payTime of 0 marks an unpaid order and hides both the pay-time row and the pay-type
        // row.
        if (data.payTime == 0L) {
            findViewById<LinearLayout>(R.id.container_pay_time).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container_pay_type).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.container_pay_time).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_pay_type).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_time).text =
                DateUtils.getDateToString(data.payTime, "yyyy-MM-dd HH:mm:ss")
        }
        // Each payType code maps to a channel label. An unmatched code keeps whatever tv_pay_type
        // already showed.
        when (data.payType) {
            0, 4 -> {
                findViewById<TextView>(R.id.tv_pay_type).text = "支付宝"
            }
            1, 2, 5 -> {
                findViewById<TextView>(R.id.tv_pay_type).text = "微信"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_pay_type).text = "货款支付"
            }
            7 -> {
                findViewById<TextView>(R.id.tv_pay_type).text = "-"
            }
            else -> {
            }
        }
        // The card number row appears only when CYCLE_CARD_NO is non-empty.
        if (!data.extension?.CYCLE_CARD_NO.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_zun_xiang).text = data.extension?.CYCLE_CARD_NO
            findViewById<LinearLayout>(R.id.container_zun_xiang).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.container_zun_xiang).visibility = View.GONE
        }
        // Sets the status header. An unlisted status leaves the previous text. For WAIT_PAY,
        // startCountDown may return without starting a timer, which leaves tv_status_time visible
        // with its earlier text.
        when (data.status) {
            OrderState.WAIT_PAY -> {
                findViewById<TextView>(R.id.tv_status).text = "待付款"
                findViewById<TextView>(R.id.tv_status_time).visibility = View.VISIBLE
                if (data.tradeMode != "CYCLE_CARD_GIVEN") {
                    startCountDown(data)
                } else {
                    findViewById<TextView>(R.id.tv_status_time).visibility = View.GONE
                }
            }
            OrderState.WAIT_DELIVERY -> {
                findViewById<TextView>(R.id.tv_status).text = "待发货"
                findViewById<TextView>(R.id.tv_status_time).visibility = View.GONE
            }
            OrderState.WAIT_RECEIVE -> {
                findViewById<TextView>(R.id.tv_status).text = "待收货"
                findViewById<TextView>(R.id.tv_status_time).visibility = View.GONE
            }
            OrderState.FINISHED -> {
                findViewById<TextView>(R.id.tv_status).text = "已完成"
                findViewById<TextView>(R.id.tv_status_time).visibility = View.GONE
            }
            OrderState.CLOSED -> {
                findViewById<TextView>(R.id.tv_status).text = "已关闭"
                findViewById<TextView>(R.id.tv_status_time).visibility = View.GONE
            }
        }
        // A null or empty remark hides the remark row.
        if (data.remark.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_remark).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_remark).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_remark).text = data.remark
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupLogistics(data: OrderDetail) {
        if (data.status == OrderState.WAIT_RECEIVE || data.status == OrderState.FINISHED) {
            findViewById<ConstraintLayout>(R.id.container_logistics).visibility = View.VISIBLE
            if (data.packageCount > 1) {
                findViewById<TextView>(R.id.tv_logistics_state).text = "多包裹发货"
                findViewById<TextView>(R.id.tv_logistics_date).text =
                    "已为您拆分成 " + data.packageCount + " 个包裹发出，点击可查看详情"
                findViewById<ConstraintLayout>(R.id.container_logistics).setOnClickListener {
                    MultipleLogisticsPackageActivity.open(this, data.orderId)
                }
            } else {
                if (data.newestLogistics != null) {
                    if (TextUtils.isEmpty(data.newestLogistics?.acceptStation)) {
                        findViewById<TextView>(R.id.tv_logistics_state).text = "暂无物流信息"
                        findViewById<TextView>(R.id.tv_logistics_date).text = ""
                    } else {
                        if (TextUtils.isEmpty(data.newestLogistics?.acceptTime)) {
                            findViewById<TextView>(R.id.tv_logistics_state).text = "暂无物流信息"
                            findViewById<TextView>(R.id.tv_logistics_date).text = ""
                        } else {
                            findViewById<TextView>(R.id.tv_logistics_state).text =
                                data.newestLogistics?.acceptStation
                            findViewById<TextView>(R.id.tv_logistics_date).text =
                                data.newestLogistics?.acceptTime
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.tv_logistics_state).text = "暂无物流信息"
                    findViewById<TextView>(R.id.tv_logistics_date).text = ""
                }
                // The single-package click opens the first logistics record via openLogistics,
                // even when only the placeholder is shown.
                findViewById<ConstraintLayout>(R.id.container_logistics).setOnClickListener {
                    openLogistics(data)
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.container_logistics).visibility = View.GONE
        }
    }

    /**
     * Only BORDER orders show the buyer and tax rows. ORDER_USER holds JSON with realName and
     * idCard. The safe calls leave the texts empty when the parse yields null, and a missing
     * ratePrice shows ¥0.00.
     */
    private fun setupOrderUser(data: OrderDetail) {
        if (data.tradeMode == "BORDER") {
            findViewById<ConstraintLayout>(R.id.container_order_user).visibility = View.VISIBLE
            val orderUserJson = data.extension?.ORDER_USER ?: ""
            val json = GsonUtil.fromJson(orderUserJson, JsonElement::class.java)
            findViewById<TextView>(R.id.tv_name_order_user).text = json?.asJsonObject?.get("realName")?.asString
            findViewById<TextView>(R.id.tv_id_order_user).text = json?.asJsonObject?.get("idCard")?.asString
            findViewById<LinearLayout>(R.id.container_rate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_rate_price).text =
                "¥" + TextFormat.formatDoubleTwoDecimal((data.orderPrice?.ratePrice ?: 0.0) / 100)
        } else {
            findViewById<ConstraintLayout>(R.id.container_order_user).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container_rate).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupDeliveryView(data: DeliverInfoBean) {
        findViewById<TextView>(R.id.tv_delivery_name).text = data.receiverName
        findViewById<TextView>(R.id.tv_delivery_phone).text = data.receiverPhone
        findViewById<TextView>(R.id.tv_delivery_address).text =
            StringBuilder()
                .append(data.provinceName)
                .append(' ')
                .append(data.cityName)
                .append(' ')
                .append(data.areaName)
                .append(' ')
                .append(data.detail)
                .toString()
    }

    @SuppressLint("SetTextI18n")
    private fun setupPriceView(
        data: OrderPriceBean,
        tradeMode: String?,
        subOrders: List<SubOrdersBean>?,
        score: String?
    ) {
        if (tradeMode == "SCORE") {
            //原价 (积分商城订单原价展示积分)
            findViewById<TextView>(R.id.tv_original_price).text = score + "积分"
            if (data.originalPrice != 0.0) {
                findViewById<TextView>(R.id.tv_original_price).append(
                    "+" + TextFormat.formatDoubleTwoDecimal((data.originalPrice ?: 0.0) / 100) + "元"
                )
            }
        } else {
            findViewById<TextView>(R.id.tv_original_price).text =
                "¥" + TextFormat.formatDoubleTwoDecimal((data.originalPrice ?: 0.0) / 100)
        }
        //运费
        findViewById<TextView>(R.id.tv_delivery_price).text =
            "¥" + TextFormat.formatDoubleTwoDecimal(
                (data.deliveryFee ?: 0.0) / 100
            )
        // Stored raw, before the division by 100, for the refund screen.
        deliveryFee = data.deliveryFee ?: 0.0
        // SCORE pay price works like the original price: payPrice 0.0 shows points only, any other
        // value, null included, adds the yuan part.
        if (tradeMode == "SCORE") {
            //实付款
            if (data.payPrice == 0.0) {
                findViewById<TextView>(R.id.tv_pay_price).text = score + "积分"
            } else {
                findViewById<TextView>(R.id.tv_pay_price).text =
                    score + "积分+" + TextFormat.formatDoubleTwoDecimal((data.payPrice ?: 0.0) / 100) + "元"
            }
            findViewById<TextView>(R.id.tv_pay_price).setTextColor(Color.parseColor("#F9550A"))
        } else {
            //实付款
            findViewById<TextView>(R.id.tv_pay_price).text = LightSpanString.getMoneyString(
                "￥" + TextFormat.formatDoubleTwoDecimal(
                    (data.payPrice ?: 0.0) / 100
                ),
                13f, 18f, 13f
            )
        }
        //显示折扣
        if (data.discountFee == null) {
            findViewById<LinearLayout>(R.id.container_discount).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.container_discount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_discount_price).text =
                "-¥" + TextFormat.formatDoubleTwoDecimal((data.discountFee ?: 0.0) / 100)
        }
        //DM 折扣
        if (data.mnDiscountFee == null) {
            findViewById<LinearLayout>(R.id.container_mn).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.container_mn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_mn_price).text =
                "-¥" + TextFormat.formatDoubleTwoDecimal((data.mnDiscountFee ?: 0.0) / 100)
        }
        //其他折扣
        if (data.otherDiscount == null) {
            findViewById<LinearLayout>(R.id.container_other_discount).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.container_other_discount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_other_discount).text =
                "-¥" + TextFormat.formatDoubleTwoDecimal((data.otherDiscount ?: 0.0) / 100)
        }
        //显示会员折扣
        if (data.memberSaveFee == null) {
            findViewById<ConstraintLayout>(R.id.container_member).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.container_member).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_member_save_desc).text = data.memberSaveDesc
            findViewById<TextView>(R.id.tv_member_save_price).text =
                " -¥" + TextFormat.formatDoubleTwoDecimal((data.memberSaveFee ?: 0.0) / 100)
        }
        if (data.subsidyFee == null) {
            findViewById<LinearLayout>(R.id.container_subsidy).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.container_subsidy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_subsidy).text =
                "-¥" + TextFormat.formatDoubleTwoDecimal((data.subsidyFee ?: 0.0) / 100)
        }
        //单品营销活动折扣列表
        val discountListView = findViewById<LinearLayout>(R.id.container_discount_list)
        // Per-item promotion discounts are rebuilt into their own container on every render.
        setupDiscountListView(discountListView, data.discountDTOList)
    }

    private fun setupDiscountListView(
        linearLayout: LinearLayout,
        lists: List<DiscountDTO>?
    ) {
        // Cleared first so reloads do not stack rows. A null list leaves the container empty.
        linearLayout.removeAllViews()
        lists?.forEach {
            val itemView = LayoutInflater.from(this).inflate(
                R.layout.item_order_detail_discount, linearLayout, false
            )
            val discountName = itemView.findViewById<TextView>(R.id.tv_discount_name)
            val discountPrice = itemView.findViewById<TextView>(R.id.tv_discount_fee)
            discountName.text = it.discountDesc
            discountPrice.text = "-¥" + TextFormat.formatDoubleTwoDecimal(it.discountFee / 100)
            val params =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each discount row gets a top margin from the dp2sp helper applied to 10f.
            params.topMargin = 10f.dp2sp()
            linearLayout.addView(itemView, params)
        }
    }

    /**
     * Last order passed to setupView. getTotalNum reads it.
     */
    var mOrderDetail: OrderDetail? = null
    /**
     * A missing or empty orderId skips the detail request but still fetches the notice. The timer
     * is cancelled first because the reply may start a new WAIT_PAY countdown. The three flags ask
     * for the sub-orders, logistics and refund eligibility that setupGoods, setupLogistics and
     * setupRefundStatus use.
     */
    override fun initData() {
        val orderId = intent.getStringExtra("orderId")
        if (orderId != null && !TextUtils.isEmpty(orderId)) {
            countDownTimer?.cancel()
            countDownTimer = null
            val params = hashMapOf<String, Any>("orderId" to orderId)
            params.put("containSub", true)
            params.put("containLogistics", true)
            params.put("containIsApplyRefund", true)
            mViewModel.getOrderDetail(params)
        }
        // The notice request uses a fixed key and does not depend on the order.
        val params = hashMapOf<String, Any>("key" to "COMMIT_ORDER_PROMPT")
        mViewModel.getYiqingNote(params)
    }

    private fun showCancelOrderDialog(data: OrderDetail, isCustomMsg: Boolean) {
        // The field holds what show() returns. The confirm listener dismisses through that field,
        // so it is set before any button can be clicked. isCustomMsg true gives the plain confirm
        // used for unpaid orders. false gives the custom layout driven by CancelOrderConvertItem.
        cancelOrderDialog = (if (isCustomMsg) {
            ConfirmDialog().also {
                it.message = "要取消订单吗？"
                it.cancelText = "暂不取消"
                it.confirmText = "确定取消"
                it.confirmListener = View.OnClickListener {
                    val params = HashMap<String, Any>()
                    params["orderId"] = data.orderId
                    // The dialog closes at once. The outcome arrives through cancelOrderResult,
                    // which reloads the order.
                    mViewModel.cancelOrder(params)
                    cancelOrderDialog.dismiss()
                }
            }
        } else {
            CancelOrderConvertItem(data, this@OrderDetailActivity).run {
                ListenerDialog().also {
                    it.setLayoutId(R.layout.dialog_cancel_order_detail)
                    it.listener = this
                }
            }
        }).show(supportFragmentManager)
    }

    //确认收货
    private fun showConfirmDialog(data: OrderDetail) {
        // Confirmation is sent through confirmOrder, and its reply comes back through
        // confirmOrderResult in initView.
        confirmDialog = ConfirmDialog().also {
            it.message = "要确认收货吗？"
            it.confirmListener = View.OnClickListener {
                val params = HashMap<String, Any>()
                params["orderId"] = data.orderId
                mViewModel.confirmOrder(params)
                confirmDialog.dismiss()
            }
        }.show(supportFragmentManager)
    }

    /**
     * Clears the button bar so buttons from an earlier render vanish. One LayoutParams of 98 by 34
     * dp with a 6 dp right margin is shared by every button added in this pass. Statuses without a
     * branch leave the bar empty with its visibility unchanged.
     */
    private fun addOptionButton(data: OrderDetail) {
        findViewById<LinearLayout>(R.id.ll_option_btn_container).removeAllViews()
        val params = LinearLayout.LayoutParams(AppUtils.dip2px(98f), AppUtils.dip2px(34f))
        params.rightMargin = AppUtils.dip2px(6f)
        when (data.status) {
            OrderState.WAIT_PAY -> {
                // CYCLE_CARD_GIVEN orders get no cancel button. The others get the plain confirm
                // dialog (isCustomMsg true). This button alone does not make the bar visible; the
                // pay button added next does.
                if (data.tradeMode != "CYCLE_CARD_GIVEN") {
                    TextView(this).run {
                        setBackgroundResource(R.drawable.shape_order_btn_white)
                        gravity = Gravity.CENTER
                        text = "取消订单"
                        setTextColor(Color.parseColor("#404040"))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        setOnClickListener {
                            showCancelOrderDialog(data, true)
                        }
                        this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).addView(this, params)
                    }
                }
                TextView(this).run {
                    setBackgroundResource(R.drawable.shape_order_btn_orange)
                    gravity = Gravity.CENTER
                    text = "去付款"
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    // Pay refetches the order without sub-orders or newest logistics. The reply
                    // lands in the orderDetail observer, which checks the timeout before opening
                    // payment. The inner params shadows the layout params inside this listener
                    // only.
                    setOnClickListener {
                        val params = HashMap<String, Any>()
                        params["orderId"] = data.orderId
                        params["containSub"] = false
                        params["containNewestLogistics"] = false
                        mViewModel.getOrderbyId(params)
                    }
                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).apply {
                        addView(this@run, params)
                        visibility = View.VISIBLE
                    }
                }
            }
            OrderState.WAIT_DELIVERY -> {
                //取消订单
                if ((data.extension?.CANCEL_TIME ?: 0L) > 0L) {
                    //积分商城订单没有取消订单操作,订单卡订单没有取消订单按钮
                    if (data.tradeMode != "SCORE"&&data.tradeMode!="CYCLE_CARD_TAKE_GOODS"&&data.tradeMode!="CYCLE_CARD_GIVEN") {
                        TextView(this).run {
                            setBackgroundResource(R.drawable.shape_order_btn_white)
                            gravity = Gravity.CENTER
                            text = "取消订单"
                            setTextColor(Color.parseColor("#404040"))
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            setOnClickListener {
                                showCancelOrderDialog(data, false)
                            }
                            this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).apply {
                                addView(this@run, params)
                                visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    //拼团订单详情按钮
                    if (data.extension?.GROUPON_ID.isNullOrEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_option_btn_container).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_option_btn_container).visibility = View.VISIBLE
                    }
                }
                //拼团订单详情按钮
                addGroupDetailButton(data, params)
            }
            OrderState.WAIT_RECEIVE -> {
                //查看物流按钮
                TextView(this).run {
                    setBackgroundResource(R.drawable.shape_order_btn_coffee)
                    gravity = Gravity.CENTER
                    text = "查看物流"
                    setTextColor(Color.parseColor("#404040"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setOnClickListener {
                        // Several packages open the multi-package page; one package opens the
                        // first logistics record.
                        if (data.packageCount > 1) {
                            MultipleLogisticsPackageActivity.open(this@OrderDetailActivity, data.orderId)
                        } else {
                            openLogistics(data)
                        }
                    }
                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).addView(this, params)
                }
                //确认收货按钮
                TextView(this).run {
                    setBackgroundResource(R.drawable.shape_order_btn_confirm)
                    gravity = Gravity.CENTER
                    text = "确认收货"
                    setTextColor(Color.parseColor("#F9550A"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setOnClickListener {
                        showConfirmDialog(data)
                    }
                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).apply {
                        addView(this@run, params)
                        visibility = View.VISIBLE
                    }
                }
                //拼团订单详情按钮
                addGroupDetailButton(data, params)
            }
            OrderState.FINISHED -> {
                //尊享卡订单展示查看尊享卡按钮
                if (data.flags != null && data.flags?.cycleCardOrder == true) {
                    TextView(this).run {
                        setBackgroundResource(R.drawable.shape_order_btn_orange)
                        gravity = Gravity.CENTER
                        text = "查看尊享卡"
                        setTextColor(Color.WHITE)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        setOnClickListener {
                            ZunXiangCardActivity.startActivity(this@OrderDetailActivity)
                        }
                        this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).apply {
                            addView(this@run, params)
                            visibility = View.VISIBLE
                        }
                    }
                }
                //虚拟订单不展示查看物流
                if (data.tradeMode == "VIRTUAL") {
                    //拼团订单详情按钮
                    addGroupDetailButton(data, params)
                    return
                }
                TextView(this).run {
                    setBackgroundResource(R.drawable.shape_order_btn_coffee)
                    gravity = Gravity.CENTER
                    text = "查看物流"
                    setTextColor(Color.parseColor("#404040"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setOnClickListener {
                        openLogistics(data)
                    }
                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).addView(
                        this@run,
                        params
                    )
                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).visibility = View.VISIBLE
                }
                //拼团订单详情按钮
                addGroupDetailButton(data, params)
            }
            // Closed orders get no buttons, since the bar was cleared above. Only its visibility
            // is set, from GROUPON_TYPE.
            OrderState.CLOSED -> {
                if (!data.extension?.GROUPON_TYPE.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_option_btn_container).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_option_btn_container).visibility = View.GONE
                }
                return
            }
        }
    }

    /**
     * The button appears only when GROUPON_ID is non-empty. GROUPON_TYPE "2" opens the super
     * groupon page with GROUPON_ID as grouponId, and any other type opens the normal groupon page.
     */
    private fun addGroupDetailButton(data: OrderDetail, params: LinearLayout.LayoutParams) {
        val isGroup = !data.extension?.GROUPON_ID.isNullOrEmpty()
        if (isGroup) {
            TextView(this).run {
                setBackgroundResource(R.drawable.shape_order_btn_red)
                gravity = Gravity.CENTER
                text = "拼团详情"
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setOnClickListener {
                    if (data.extension?.GROUPON_TYPE == "2") {
                        SuperGrouponDetailActivity.jumpToActivity(
                            this@OrderDetailActivity,
                            grouponId = data.extension?.GROUPON_ID ?: ""
                        )
                    } else {
                        GrouponDetailActivity.jumpToActivity(
                            this@OrderDetailActivity,
                            grouponId = data.extension?.GROUPON_ID ?: ""
                        )
                    }
                }
                this@OrderDetailActivity.findViewById<LinearLayout>(R.id.ll_option_btn_container).apply {
                    addView(this@run, params)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Uses the first logistics record's deliveryOrderId. A null or empty list, or a null first
     * entry or id, opens the logistics page with "".
     */
    private fun openLogistics(data: OrderDetail) {
        val logistics = data.logisticsInfoList
        if (logistics.isNullOrEmpty()) {
            LogisticsActivity.open(this@OrderDetailActivity, "")
        } else {
            LogisticsActivity.open(this@OrderDetailActivity, logistics[0]?.deliveryOrderId ?: "")
        }
    }

    /**
     * Builds the customer-service user data as a JSON array string, with every value passed
     * through escapeJson. The options are refreshed before setUserInfo so the service session uses
     * the application's current configuration.
     */
    private fun initViewCustomer() {
        val userInfo = YSFUserInfo()
        userInfo.userId = Setting.userInfo.userId
        userInfo.data =
            StringBuilder("[{\"key\":\"real_name\", \"value\":\"")
                .append(escapeJson(Setting.userInfo.nickName))
                .append("\"},{\"key\":\"avatar\", \"value\":\"")
                .append(escapeJson(Setting.userInfo.headPicUrl))
                .append("\"},{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"")
                .append(escapeJson(Setting.userInfo.userId))
                .append("\"}]")
                .toString()
        Unicorn.updateOptions(KiddoApplication.app.options())
        Unicorn.setUserInfo(userInfo, OrderDetailConsultCallback(this))
    }

    // 转义后可安全放入 JSON 字符串值中
    private fun escapeJson(value: Any?): String {
        return Gson().toJson(value.toString()).removeSurrounding("\"")
    }

    /**
     * Sums every sub-order amount as an integer, giving 0 when no order has loaded. A non-numeric
     * amount makes Integer.parseInt throw NumberFormatException.
     */
    fun getTotalNum(): Int {
        var total = 0
        mOrderDetail?.subOrders?.forEach {
            total += Integer.parseInt(it.amount)
        }
        return total
    }

    private fun startCountDown(order: OrderDetail?) {
        // No timer starts when the timeout is missing or the server time has already reached it.
        if (order?.extension?.ORDER_TIME_OUT == null || order.currentSysTime >= (order.extension?.ORDER_TIME_OUT
                ?: 0L)
        ) {
            return
        }

        // The remaining time comes from the server's own pair of timestamps, so device clock skew
        // does not change it. Example: ORDER_TIME_OUT 1,000,900,000 and currentSysTime
        // 1,000,000,000 give 900,000 ms, fifteen minutes of one-second ticks.
        val timeOut = (order.extension?.ORDER_TIME_OUT ?: 0) - order.currentSysTime
        countDownTimer = object : CountDownTimer(timeOut, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Skips view updates once the activity is finishing.
                if (isFinishing) return
                var second: String = DateUtils.translateLastSecond(
                    millisUntilFinished / 1000
                )
                val span = SpannableString(second)
                span.setSpan(colorSpan, 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // The text is rebuilt on every tick: a fixed prefix, the colored remaining time,
                // then a fixed suffix.
                findViewById<TextView>(R.id.tv_status_time).text = "请在"
                findViewById<TextView>(R.id.tv_status_time).append(span)
                findViewById<TextView>(R.id.tv_status_time).append("内完成付款，超时未付款的订单将自动关闭")
            }

            override fun onFinish() {
                // At zero it only posts WaitPayOrderEndEvent through EventBusUtil; this method
                // itself neither reloads nor changes the text.
                EventBusUtil.post(WaitPayOrderEndEvent())
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks after destruction, so onTick never writes to a destroyed screen.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    companion object {
        /**
         * The extra key must match the "orderId" that initData reads, or the detail request is
         * skipped.
         */
        fun open(context: Context?, orderId: String) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }
}
