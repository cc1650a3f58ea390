/*
 * Shows the orders that belong to one plan as a list and lets the user pay, track or confirm each
 * one. initData reads the status and planId extras, shows a state label and asks PlanViewModel for
 * the plan's orders. initView builds the list and registers observers on the view model's results.
 * Buttons bound by the adapter call view model methods, and the observers turn those results into
 * a payment screen, a logistics screen or a reload. The list mData is shared: the adapter reads it
 * and the planOrderResult observer refills it in place.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.OrderState
import com.mq.kiddo.mall.ui.order.activity.LogisticsActivity
import com.mq.kiddo.mall.ui.order.activity.MultipleLogisticsPackageActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.SubOrder
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.zunxiang.viewmodel.PlanViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.util2.ToastUtils

/**
 * Launched through start(), which supplies the "status" and "planId" extras that initData reads.
 */
class PlanDetailActivity : BaseViewModelActivity<PlanViewModel>() {

    /**
     * Multi-type adapter in which each order's view type selects one of the five layouts
     * registered in init. convert fills the fields that all layouts share, then binds buttons
     * according to the type.
     */
    inner class MultipleItemQuickAdapter(mDatas: ArrayList<OrderListBean>) :
        BaseMultiItemQuickAdapter<OrderListBean, BaseViewHolder>(mDatas) {
        init {
            addItemType(OrderState.WAIT_PAY, R.layout.item_order_wait_pay)
            addItemType(OrderState.WAIT_DELIVERY, R.layout.item_order_wait_delivery)
            addItemType(OrderState.WAIT_RECEIVE, R.layout.item_order_wait_receive)
            addItemType(OrderState.FINISHED, R.layout.item_order_finished)
            addItemType(OrderState.CLOSED, R.layout.item_order_closed)
        }

        /**
         * Called for every bind, including when a recycled holder is reused, so every conditional
         * view is set explicitly both shown and hidden.
         */
        override fun convert(helper: BaseViewHolder, item: OrderListBean) {
            // The group-buy badge shows only when tradeMode is exactly "GROUPON".
            helper.setVisible(R.id.iv_groupon, (item.tradeMode == "GROUPON"))
            val flLogisticsContainer = helper.getView<LinearLayout>(R.id.ll_good_container)
            // A null payTime becomes 0 here; setUpGoods then uses it as the base for presale
            // delivery dates.
            setUpGoods(
                flLogisticsContainer,
                item.subOrders,
                helper.itemViewType,
                item.payTime ?: 0L,
                item.tradeMode
            )
            helper.setText(
                R.id.tv_order_id, StringBuilder("订单编号：").append(item.orderId).toString()
            )
            // Amounts are stored in hundredths and divided by 100 before formatting. SCORE orders
            // show points, and a yuan part only when payPrice is nonzero. For example, score 500
            // with payPrice 1990 gives "500积分+" followed by 19.9 formatted, then "元".
            val string = if (item.tradeMode == "SCORE") {
                if (item.orderPrice.payPrice != 0.0) {
                    val sb = StringBuilder()
                    sb.append(item.score)
                    sb.append("积分+")
                    sb.append(
                        TextFormat.formatDoubleTwoDecimal(
                            item.orderPrice.payPrice?.div(
                                100
                            ) ?: 0.0
                        )
                    )
                    sb.append('元')
                    sb.toString()
                } else {
                    val sb = StringBuilder()
                    sb.append(item.score)
                    sb.append("积分")
                    sb.toString()
                }
            } else {
                // Every mode other than SCORE shows only the paid amount, with a ￥ prefix; a null
                // payPrice is shown as 0.
                StringBuilder().append('￥').append(TextFormat.formatDoubleTwoDecimal((item.orderPrice.payPrice?.div(100)) ?: 0.0))
                    .toString()
            }
            helper.setText(R.id.tv_order_price, string)
            // Only BORDER orders add a tax part. For example, deliveryFee 1000 and ratePrice 250
            // put 10.0 and 2.5 into the text. Both branches leave the builder open, and the
            // closing bracket is appended when the text is set.
            val freightPrice = if (item.tradeMode == "BORDER") {
                StringBuilder("（含运费 ￥")
                    .append(TextFormat.formatDoubleTwoDecimal(item.orderPrice.deliveryFee / 100))
                    .append("，税费 ￥")
                    .append(TextFormat.formatDoubleTwoDecimal((item.orderPrice.ratePrice ?: 0.0) / 100))
            } else {
                StringBuilder(
                    "（含运费 ￥"
                ).append(
                    TextFormat.formatDoubleTwoDecimal(
                        item.orderPrice.deliveryFee / 100
                    )
                )
            }
            helper.setText(R.id.tv_freight_price, freightPrice.append(')').toString())
            val tvOrderId = helper.getView<TextView>(R.id.tv_order_id)
            // Tapping the order number copies the ID to the clipboard and shows a "copied" toast,
            // the same as the separate copy button below.
            tvOrderId.setOnClickListener {
                ToastUtils.copyToClipboard(
                    this@PlanDetailActivity, item.orderId,
                    item.orderId
                )
                ToastUtils.showToast(this@PlanDetailActivity, "复制成功")
            }

            val tvCopyOrderId = helper.getView<TextView>(R.id.tv_order_id_copy)
            tvCopyOrderId.setOnClickListener {
                ToastUtils.copyToClipboard(
                    this@PlanDetailActivity, item.orderId,
                    item.orderId
                )
                ToastUtils.showToast(this@PlanDetailActivity, "复制成功")
            }

            // With this adapter library, setGone(id, true) makes the view visible and false hides
            // it. The original price is hidden for SCORE orders or when it is null.
            if (item.tradeMode == "SCORE" || item.orderPrice.originalPrice == null) {
                helper.setGone(R.id.tv_original_tips, false)
                helper.setGone(R.id.tv_original, false)
            } else {
                helper.setGone(R.id.tv_original_tips, true)
                helper.setGone(R.id.tv_original, true)
                helper.setText(
                    R.id.tv_original, TextFormat.formatDoubleTwoDecimal(
                        (item.orderPrice.originalPrice!! / 100)
                    )
                )
            }

            // A null discount counts as 0, so the discount row shows only for a nonzero amount.
            if ((item.orderPrice.totalDiscountFee ?: 0.0) == 0.0) {
                helper.setGone(R.id.tv_discount_tips, false)
                helper.setGone(R.id.tv_discount, false)
            } else {
                helper.setGone(R.id.tv_discount_tips, true)
                helper.setGone(R.id.tv_discount, true)
                helper.setText(
                    R.id.tv_discount,
                    TextFormat.formatDoubleTwoDecimal((item.orderPrice.totalDiscountFee ?: 0.0) / 100)
                )
            }
            when (helper.itemViewType) {

                // Pay does not go straight to payment. It first fetches a fresh order detail,
                // including sub-orders and logistics, and the orderDetail observer then decides
                // whether paying is still allowed.
                OrderState.WAIT_PAY -> {
                    helper.getView<TextView>(R.id.tv_pay)
                        .setOnClickListener {
                            val map = hashMapOf<String, Any>(
                                "orderId" to item.orderId,
                                "containSub" to true,
                                "containLogistics" to true
                            )
                            mViewModel.getOrderbyId(map)
                        }
                }

                OrderState.WAIT_DELIVERY -> {
                    // Orders still undelivered seven days after creation show a delay notice
                    if (System.currentTimeMillis() - item.gmtCreate > 604800000) {
                        // The text is cleared before appending because a reused holder would
                        // otherwise keep the earlier notice and add a second copy.
                        val tv_yiqiannote = helper.getView<TextView>(R.id.tv_yiqiannote)
                        tv_yiqiannote.text = ""
                        tv_yiqiannote.append(
                            LightSpanString.getImageString(
                                this@PlanDetailActivity,
                                "提示", R.drawable.ic_order_yiqing_note
                            )
                        )
                        tv_yiqiannote.append(" 您的订单可能受到疫情影响暂未能发货。如您不想等待，可联系在线客服处理。我们将持续跟进尽早发货【除预售商品外】。")
                        helper.setGone(R.id.tv_yiqiannote, true)
                    } else {
                        helper.setGone(R.id.tv_yiqiannote, false)
                    }
                }
                // The logistics request answers through logisticsOrderInfo, whose observer chooses
                // between the single-package and multi-package screens. Confirm opens a dialog
                // first.
                OrderState.WAIT_RECEIVE -> {
                    val tvLogisticsInfo = helper.getView<TextView>(R.id.tv_logistics)
                    tvLogisticsInfo.setOnClickListener {
                        mViewModel.getLogisticsPackageInfo(item.orderId)
                    }
                    helper.getView<TextView>(R.id.tv_confirm)
                        .setOnClickListener { showConfirmDialog(item.orderId) }
                }
                OrderState.FINISHED -> {
                    val tvLogisticsInfo = helper.getView<TextView>(R.id.tv_logistics)
                    tvLogisticsInfo.setOnClickListener {
                        mViewModel.getLogisticsPackageInfo(item.orderId)
                    }

                    // The statistics entry appears only when flags.cycleCardOrder is true. Null
                    // flags hide it.
                    if (item.flags?.cycleCardOrder == true) {
                        helper.setGone(R.id.tv_zun_xiang_statistics, true)
                        helper.getView<TextView>(R.id.tv_zun_xiang_statistics)
                            .setOnClickListener {
                                ZunXiangCardActivity.startActivity(
                                    this@PlanDetailActivity
                                )
                            }
                    }else{
                        helper.setGone(R.id.tv_zun_xiang_statistics, false)
                    }

                    // VIRTUAL orders hide the logistics button. All other modes show it.
                    if (item.tradeMode == "VIRTUAL") {
                        helper.setGone(R.id.tv_logistics, false)

                    } else {
                        helper.setGone(R.id.tv_logistics, true)
                    }
                }
                // Closed orders get only the shared fields and no actions.
                OrderState.CLOSED -> {

                }
            }
        }

    }

    /**
     * Rebuilds the goods rows for one order on each bind. The container is emptied first so that a
     * recycled holder does not keep the previous order's rows. A null list leaves the container
     * empty.
     */
    @SuppressLint("SetTextI18n")
    private fun setUpGoods(
        flContainer: LinearLayout?,
        orders: List<SubOrder>?,
        state: Int,
        payTime: Long,
        tradeMode: String?) {
        flContainer?.removeAllViews()
        if(orders!= null){
            for (order in orders) {
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.item_order_list_good, flContainer, false)
                val iconId = view.findViewById<ImageView>(R.id.good_icon)
                val tvName = view.findViewById<TextView>(R.id.tv_good_name)
                val tvNum = view.findViewById<TextView>(R.id.tv_spec_values)
                val tvNumOrder = view.findViewById<TextView>(R.id.tv_num)
                val tvPrice = view.findViewById<TextView>(R.id.tv_price)
                val tvGouryDate = view.findViewById<TextView>(R.id.tv_goury_date)
                Glide.with(this).load(order.skuResources)
                    .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
                    .into(iconId)
                // Items whose itemType is "2" get an inline image span before the name.
                if (order.itemType == "2") {
                    tvName.text = ""
                    tvName.append(LightSpanString.getImageString(this, order.itemName, R.drawable.ic_give_away))
                    tvName.append(" " + order.itemName)
                } else {
                    tvName.text = order.itemName
                }

                // skuSpecification is a JSON object, and only its values are shown, joined by
                // commas in the map's iteration order. For example, {"color":"red","size":"M"}
                // yields "red,M" or "M,red". If parsing throws, the text built so far is kept.
                if (!order.skuSpecification.isNullOrEmpty()) {
                    val strValue = StringBuffer()
                    try {
                        val json = order.skuSpecification
                        val gson = Gson()
                        val images = gson.fromJson<HashMap<String, String>>(json, HashMap::class.java)
                        val imgs = images.toList()
                        // The last entry is appended without a trailing comma.
                        for (i in 0 until imgs.size) {
                            strValue.append(if (i == imgs.size - 1) imgs[i].second else "${imgs[i].second},")
                        }
                    } catch (e: Exception) {
                    }
                    tvNum.text = strValue
                }
                // Quantity is shown as "x " plus the amount, for example "x 2".
                tvNumOrder.text = StringBuilder("x ").append(order.amount).toString()
                tvPrice.text = if (tradeMode == "SCORE") {
                    // For SCORE orders, extension.SCORE is a JSON string, and its useScoreValue
                    // field is printed with JsonElement.toString. A numeric 300 therefore prints
                    // as "300".
                    var jsonData = Gson().fromJson(order.extension.SCORE, JsonElement::class.java)
                    val data = jsonData.asJsonObject
                    val scoreValue = data.get("useScoreValue").toString()
                    // A price of exactly 0.0 shows points only. A null ACTUALLY_PRICE is not equal
                    // to 0.0, so it takes the other branch with 0.0 as the amount.
                    if (order.extension?.ACTUALLY_PRICE == 0.0) {
                        scoreValue + "积分"
                    } else {
                        val sb = StringBuilder()
                        sb.append(scoreValue)
                        sb.append("积分+")
                        sb.append(
                            TextFormat.formatDoubleTwoDecimal(
                                order.extension?.ACTUALLY_PRICE?.div(
                                    100
                                ) ?: 0.0
                            )
                        )
                        sb.append('元')
                        sb.toString()
                    }
                } else {
                    // Non-score items show "¥ " plus ACTUALLY_PRICE divided by 100, using 0 when
                    // it is null.
                    var price = "¥ "
                    price += TextFormat.formatDoubleTwoDecimal((order.extension?.ACTUALLY_PRICE?.div(100)) ?: 0.0)
                    price
                }
                // The presale delivery date can appear only in the paid states (awaiting delivery,
                // awaiting receipt, finished), and only for items where isPresale is 1.
                when (state) {
                    OrderState.WAIT_PAY, OrderState.CLOSED -> {
                        tvGouryDate.visibility = View.GONE
                    }
                    OrderState.WAIT_DELIVERY, OrderState.WAIT_RECEIVE, OrderState.FINISHED -> {
                        val presaleFlag = order.extension?.PRE_SALE?.isPresale ?: 0
                        if (presaleFlag == 1) {
                            tvGouryDate.visibility = View.VISIBLE
                            val deliverTime = order.extension?.PRE_SALE?.deliveryTime ?: 0L
                            // Without a fixed delivery time, the date is counted in days from payment
                            val presaleDeliveryDate = if (deliverTime > 0) deliverTime else {
                                // For example, with no deliveryTime, a deliveryDay of 3 adds 3 ×
                                // 86,400,000 = 259,200,000 ms to payTime. If deliveryDay is also
                                // missing, payTime itself is formatted.
                                payTime + (order.extension?.PRE_SALE?.deliveryDay ?: 0L) * 24 * 3600 * 1000
                            }
                            tvGouryDate.text =
                                (DateUtils.getDateToString(presaleDeliveryDate, "MM月dd日") + "开始发货")
                        } else {
                            tvGouryDate.visibility = View.GONE
                        }
                    }
                }
                // Each row gets its own refund label from the sub-order's refundStatus.
                val tvRefundStatus = view.findViewById<TextView>(R.id.tv_refund)
                setupRefundStatus(order, tvRefundStatus)
                // Each goods row fills the width and is placed 16dp below the previous one.
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lp.topMargin = AppUtils.dp2px(this, 16f)
                flContainer?.addView(view, lp)
            }
        }

    }

    /**
     * The label is hidden first. refundStatus 1 shows "退款中" (refund in progress) and 2 shows
     * "退款成功" (refund succeeded). Any other value, or a null order, leaves it hidden.
     */
    private fun setupRefundStatus(order: SubOrder?, tvRefundStatus: TextView) {
        tvRefundStatus.visibility = View.GONE

        if (order?.refundStatus == 1) {
            tvRefundStatus.visibility = View.VISIBLE
            tvRefundStatus.text = "退款中"
        }
        if (order?.refundStatus == 2) {
            tvRefundStatus.visibility = View.VISIBLE
            tvRefundStatus.text = "退款成功"
        }
    }

    /**
     * Holds the dialog returned by show() so its own confirm listener can dismiss it. The listener
     * runs only on a tap, after this assignment.
     */
    private lateinit var confirmDialog: BaseConvertDialog
    private fun showConfirmDialog(orderId: String) {
        confirmDialog = ConfirmDialog().apply {
            message = "要确认收货吗？"
            confirmListener = View.OnClickListener {
                // The result arrives through confirmOrderData. On success the observer broadcasts
                // the change and reloads this screen.
                mViewModel.confirmOrder(hashMapOf<String, Any>("orderId" to orderId))
                confirmDialog.dismiss()
            }
        }.show(supportFragmentManager)
    }

    override fun viewModelClass() = PlanViewModel::class.java

    /**
     * Also called again after a receipt is confirmed, to refetch the plan's orders. A missing
     * status defaults to 1 and a missing planId becomes "".
     */
    override fun initData() {
        super.initData()
        val status = intent.getIntExtra("status", 1)
        val planId = intent.getStringExtra("planId")?:""
        val tvState = findViewById<TextView>(R.id.tv_state_plan)
        var state = ""
        // Statuses 1 to 6 map to labels from "计划中" (planned) to "已取消" (cancelled). Any other value
        // leaves the label empty but still sends the request.
        when (status) {
            1 -> {
                state = "计划中"
            }
            2 -> {
                state = "待付款"
            }
            3 -> {
                state = "待发货"
            }
            4 -> {
                state = "待收货"
            }
            5 -> {
                state = "已完成"
            }
            6 -> {
                state = "已取消"
            }
        }
        tvState.text = state
        // The answer comes back through planOrderResult, which initView observes.
        mViewModel.planOrder(hashMapOf("status" to status, "planId" to planId))
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("计划详情")
        // initRv runs before any observer is registered, so mAdapter is initialized by the time a
        // result arrives.
        initRv()

        mViewModel.planOrderResult.observe(this) {
            // A null result keeps the list already shown.
            if (it != null) {
                // The list is refilled in place because the adapter holds this same ArrayList
                // instance.
                mData.clear()
                mData.addAll(it)
                mAdapter.notifyDataSetChanged()
            }
        }
        // Only code 200 is handled. Payment opens only if the server time is before ORDER_TIME_OUT
        // and the order is still WAIT_PAY. For example, currentSysTime 1000 with a timeout of 2000
        // proceeds. A missing timeout counts as 0, which always falls through to the
        // status-changed toast.
        mViewModel.orderDetail.observe(this, { result ->
            if (result.code == 200) {
                val current = (result.data as OrderDetail?)?.currentSysTime ?: 0L
                val orderTimeOut =
                    (result.data as OrderDetail?)?.extension?.ORDER_TIME_OUT ?: 0L
                if (current < orderTimeOut && (result.responseData() as OrderDetail?)?.status == OrderState.WAIT_PAY) {
                    val ids = (result.data as OrderDetail?)?.orderId
                    val prices = (result.data as OrderDetail?)?.orderPrice?.payPrice
                    // tradeMode picks the orderType and flags passed to payment. Unlisted modes
                    // use the defaults.
                    when ((result.data as OrderDetail?)?.tradeMode) {
                        "BORDER" -> {
                            WXPayEntryActivity.jumpToActivity(this, ids, prices, true, false, orderType = 5)
                        }
                        "DIST_GROUPON" -> {
                            WXPayEntryActivity.jumpToActivity(this, ids, prices, orderType = 7)
                        }
                        "VIRTUAL" -> {
                            WXPayEntryActivity.jumpToActivity(this, ids, prices, orderType = 6)
                        }
                        "GROUPON" -> {
                            // GROUPON_TYPE "1" sets isDrawGroup and "2" sets isSuperGroup. Any
                            // other value leaves both false.
                            val isDrawGroup = (result.data as OrderDetail?)?.extension?.GROUPON_TYPE == "1"
                            val isLeader = (result.data as OrderDetail?)?.extension?.GROUPON_TYPE == "2"
                            val grouponId =
                                (result.data as OrderDetail?)?.extension?.GROUPON_ID ?: ""
                            val templateId =
                                (result.data as OrderDetail?)?.extension?.GROUPON_TEMPLATE_ID ?: ""
                            WXPayEntryActivity.jumpToActivity(
                                this,
                                ids,
                                prices,
                                true,
                                false,
                                isDrawGroup,
                                grouponId,
                                templateId,
                                isSuperGroup = isLeader
                            )
                        }

                        "CYCLE_CARD_GIVEN" -> {
                            // Both cycle-card modes pass the card number, or "" when it is absent,
                            // along with their own orderType.
                            val cardNo = (result.data as OrderDetail?)?.extension?.CYCLE_CARD_NO?:""
                            WXPayEntryActivity.jumpToActivity(this, ids, prices, true, orderType = 13, zunxiangCardNo = cardNo)
                        }
                        "CYCLE_CARD_TAKE_GOODS" -> {
                            val cardNo = (result.data as OrderDetail?)?.extension?.CYCLE_CARD_NO?:""
                            WXPayEntryActivity.jumpToActivity(this, ids, prices, true, orderType = 12, zunxiangCardNo = cardNo)
                        }
                        else -> {
                            WXPayEntryActivity.jumpToActivity(this, ids, prices)
                        }
                    }
                } else {
                    // Any other outcome shows "该订单状态已变更" (this order's status has changed) and
                    // posts the current time on OrderChangedBus so that listeners can refresh.
                    ToastUtils.showToast(this, "该订单状态已变更")
                    OrderChangedBus.getInstance().post(System.currentTimeMillis())
                }
            }
        })
        // A null result, or one with at most one package, opens single tracking with trackNumber,
        // using "" when the result is null. More packages open the package list for the order.
        mViewModel.logisticsOrderInfo.observe(this) {
            if (it == null || it.packageCount <= 1) {
                LogisticsActivity.open(this, it?.trackNumber ?: "")
            } else {
                MultipleLogisticsPackageActivity.open(this, it.orderId)
            }
        }

        // On success, the change is broadcast and initData reruns to reload the plan's orders.
        // Otherwise the server message is shown as a toast.
        mViewModel.confirmOrderData.observe(this) {
            if (it.code == 200) {
                OrderChangedBus.getInstance().post(System.currentTimeMillis())
                initData()
            } else {
                ToastUtils.showToast(this, it.message)
            }
        }
    }

    /**
     * The backing list shared by the adapter and the planOrderResult observer.
     */
    private val mData = ArrayList<OrderListBean>()
    private lateinit var mAdapter: MultipleItemQuickAdapter
    private fun initRv() {
        val rvOrderList = findViewById<RecyclerView>(R.id.recyclerView_plan)
        rvOrderList.layoutManager = LinearLayoutManager(this)
        mAdapter = MultipleItemQuickAdapter(mData)
        // Tapping a row opens that order's detail screen, using the row position as an index into
        // mData.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            OrderDetailActivity.open(this,mData[position].orderId)
        }
        rvOrderList.adapter = mAdapter
    }

    override fun layoutRes() = R.layout.activity_zun_xiang_plan_detail

    companion object{
        @JvmStatic
        fun start(context: Context, status: Int, planId : String){
            Intent(context, PlanDetailActivity::class.java).putExtra("status",status).putExtra("planId",planId).apply {
                context.startActivity(this)
            }
        }
    }

}
