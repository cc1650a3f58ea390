/*
 * Shows the detail page for one refund order and reloads it whenever the refund may have changed.
 * The id arrives through the intent and is read in initView. initData asks RefundDetailViewModel
 * for the detail, and every emission of refundDetailResult is drawn by setupView. setupView picks
 * which containers to show from the order's type and status. Reloads come from pull-to-refresh,
 * two LiveDataBus events, cancel results and the end of the return countdown. Two fields carry
 * state between renders: mStatus, which is used as a cancel parameter, and countDownTimer, which
 * initData, startCountDown and onDestroy all manage.
 */
package com.mq.kiddo.mall.ui.order.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView
import android.widget.ImageView
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.Observer
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.order.bean.RefundOrderDetailBean
import com.mq.kiddo.mall.ui.order.event.OrderDetailChangeEvent
import com.mq.kiddo.mall.ui.order.event.RefundOrderListChangeEvent
import com.mq.kiddo.mall.ui.order.event.UpdateLogisticEvent
import com.mq.kiddo.mall.ui.order.event.UpdateRefundEvent
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.order.viewmodel.RefundDetailViewModel
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.LiveDataBus
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

/**
 * State kept across renders lives in the fields below. Views are looked up again by id each time
 * they are used, so every render writes into the same widgets and overwrites what the previous one
 * set.
 */
class NewRefundDetailActivity : BaseViewModelActivity<RefundDetailViewModel>() {

    /**
     * Holds whatever show returns, so showCancelDialog can refuse to open a second confirm while
     * one is still added, and so the confirm listener can dismiss it.
     */
    private var cancelDialog: BaseConvertDialog? = null

    /**
     * Holds at most one running timer. It is set only by startCountDown, which runs only for the
     * return-type status 7, and it is cleared in initData and onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stays empty until initView reads the intent extra. The detail request, the cancel request,
     * the negotiation link, the logistics screen and the modify screen all reuse it.
     */
    private var refundOrderId: String = ""

    /**
     * A value of -1 means no status is known yet, either because nothing has loaded or because the
     * last response was null. cancelRefund does nothing in that state.
     */
    private var mStatus = -1

    companion object {
        /**
         * The extra key must match the one read in initView, or the page loads with an empty id.
         */
        fun open(context: Context, refundOrderId: String) {
            val intent = Intent(context, NewRefundDetailActivity::class.java)
                .putExtra("refundOrderId", refundOrderId)
            context.startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<RefundDetailViewModel> {
        return RefundDetailViewModel::class.java
    }

    /**
     * Sends refundOrderId and the current user's id to the view model. The answer comes back
     * asynchronously through refundDetailResult or refundDetailErrorResult, both observed in
     * initView. If initData runs before initView has filled refundOrderId, the id in the request
     * is empty.
     */
    override fun initData() {
        super.initData()
        // A status-7 response starts a new timer. Cancelling the old one before each reload stops
        // timers from stacking, since both would write to findViewById<TextView>(R.id.tv_return_left_time) and both would call
        // initData when they finish.
        countDownTimer?.cancel()
        countDownTimer = null
        val params = HashMap<String, Any>()
        params["refundOrderId"] = refundOrderId.toString()
        params["buyerId"] = Setting.userInfo.userId
        mViewModel.getRefundOrderDetail(params)
    }

    override fun initView() {
        super.initView()
        // orEmpty turns a missing extra into an empty string, because the field cannot hold null.
        refundOrderId = intent.getStringExtra("refundOrderId").orEmpty()
        setToolbarTitle("退款详情")
        // Only the two detail observers turn the spinner off, so both a success and a failure end
        // the pull-to-refresh.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refund_detail).setOnRefreshListener {
            initData()
        }

        // Passes the refund id to the negotiation history screen under the key "id".
        findViewById<View>(R.id.container_negotiate).clickWithTrigger {
            startActivity(Intent(this, NegotiateHisActivity::class.java)
                .putExtra("id", refundOrderId))
        }
        // Posting either of these events on LiveDataBus, with this activity as the registered
        // owner, triggers a fresh detail request.
        LiveDataBus.instance.register(this, UpdateLogisticEvent::class.java) {
            initData()
        }
        LiveDataBus.instance.register(this, UpdateRefundEvent::class.java) {
            initData()
        }

        // Copies whatever text tv_return_address holds at tap time, meaning the address from the
        // most recent return-type render. If no render has set it, that is the layout's default
        // text.
        findViewById<View>(R.id.tv_copy_return).clickWithTrigger {
            ToastUtils.showToast(this, "复制成功")
            ToastUtils.copyToClipboard(
                this,
                findViewById<TextView>(R.id.tv_return_address).text.toString(), "AppText"
            )
        }

        mViewModel.refundDetailResult.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refund_detail).isRefreshing = false
            // Both buttons are made visible before every render because setupView hides findViewById<View>(R.id.btn_modify)
            // only for return-type statuses 1 and 7. Without this reset, a button hidden by an
            // earlier response would stay hidden after a reload.
            findViewById<View>(R.id.btn_modify).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_cancel).visibility = View.VISIBLE
            setupView(it)
            // mStatus is updated after setupView has run. A null response stores -1, so the cancel
            // button does nothing until a non-null detail arrives.
            mStatus = it?.status ?: -1
            // Only a successful response swaps the progress view for the content. The error
            // observer below only stops the refresh spinner.
            findViewById<View>(R.id.progress_refund_detail).visibility = View.GONE
            findViewById<View>(R.id.container_refund_detail).visibility = View.VISIBLE
        })

        mViewModel.refundDetailErrorResult.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refund_detail).isRefreshing = false
        })

        // After a successful cancel, this page reloads. It then posts RefundOrderListChangeEvent
        // and OrderDetailChangeEvent, plus the current time on OrderChangedBus, so any screens
        // listening on those buses can refresh as well.
        mViewModel.cancelRefundResult.observe(this, Observer {
            ToastUtils.showToast(this, "撤销成功")
            initData()
            LiveDataBus.instance.post(
                RefundOrderListChangeEvent(),
                RefundOrderListChangeEvent::class.java
            )
            LiveDataBus.instance.post(OrderDetailChangeEvent(), OrderDetailChangeEvent::class.java)
            OrderChangedBus.getInstance().post(System.currentTimeMillis())
        })

        // The error carries a Boolean. Only a true value repeats the reload and the three
        // broadcasts of the success path, without the toast. False or null leaves the page as it
        // is.
        mViewModel.cancelRefundErrorResult.observe(this, Observer { isRefundFinishOrClose ->
            if (isRefundFinishOrClose == true) {
                initData()
                LiveDataBus.instance.post(
                    RefundOrderListChangeEvent(),
                    RefundOrderListChangeEvent::class.java
                )
                LiveDataBus.instance.post(OrderDetailChangeEvent(), OrderDetailChangeEvent::class.java)
                OrderChangedBus.getInstance().post(System.currentTimeMillis())
            }
        })
    }

    /**
     * Common fields are filled first, then the code branches on type: type 0 takes the first
     * branch, and every other type, including a null bean, takes the else branch. Each status case
     * sets every container's visibility explicitly so the previous render does not leak through. A
     * status a branch does not list leaves all containers as they were. Click listeners are
     * reassigned on every call, so they capture the latest bean.
     */
    private fun setupView(refundOrderDetailBean: RefundOrderDetailBean?) {
        // 基本信息
        Glide.with(this)
            .load(refundOrderDetailBean?.subOrderDTO?.skuResources)
            .into(findViewById<ImageView>(R.id.iv_refund_detail))
        findViewById<TextView>(R.id.tv_name_refund_detail).text = refundOrderDetailBean?.subOrderDTO?.itemName
        // skuSpecification is parsed by Gson as a JSON object into a HashMap. Its values are
        // joined with a full-width comma in the map's iteration order, for example
        // {"color":"red","size":"M"} gives "red，M". A null or empty string skips the update and
        // leaves the previous text in place. An empty object {} writes an empty string.
        refundOrderDetailBean?.subOrderDTO?.skuSpecification?.run {
            if (this.isNotEmpty()) {
                val gson = Gson()
                val map = gson.fromJson<HashMap<String, String>>(
                    this,
                    HashMap::class.java
                )
                val builder = StringBuffer()
                map.toList().forEachIndexed { i, pair ->
                    if (i == map.toList().size - 1) {
                        builder.append(pair.second)
                    } else {
                        builder.append(pair.second).append("，")
                    }
                }
                findViewById<TextView>(R.id.tv_spec_refund_detail).text = builder
            }
        }

        // 退款原因
        findViewById<TextView>(R.id.tv_reason_refund_detail).text = "退款原因：${refundOrderDetailBean?.content ?: ""}"

        // 退款金额
        findViewById<TextView>(R.id.tv_amount_refund_detail).text =
            "退款金额：¥${TextFormat.formatDoubleTwoDecimal((refundOrderDetailBean?.refundAmount ?: 0.00) / 100.00)}"

        // 申请时间
        findViewById<TextView>(R.id.tv_time_refund_detail).text =
            "申请时间：${DateUtils.getDateToString(refundOrderDetailBean?.gmtCreate ?: 0L, "yyyy-MM-dd HH:mm:ss")}"

        // 退单号
        findViewById<TextView>(R.id.tv_id_refund_detail).text = "退单号：${refundOrderDetailBean?.refundOrderId ?: ""}"
        // The listener is reset on every render, so it copies the refund id from the latest
        // response. A null id copies an empty string.
        findViewById<View>(R.id.tv_copy_refund_detail).setOnClickListener {
            ToastUtils.copyToClipboard(
                this,
                refundOrderDetailBean?.refundOrderId ?: "", "AppText"
            )
            ToastUtils.showToast(this, "复制成功")
        }

        // type 0 never shows the return address, so it is hidden once here. Statuses 5 and 7 have
        // no case in this branch, which leaves the containers from the previous render in place.
        if (refundOrderDetailBean?.type == 0) {
            findViewById<View>(R.id.container_return_address).visibility = View.GONE
            // refundOrderDetailBean is smart-cast to non-null here, because `?.type == 0` can only
            // be true when the bean exists.
            when (refundOrderDetailBean.status) {
                1 -> { // 退款进行中
                    findViewById<View>(R.id.container_refunding).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.GONE
                    findViewById<View>(R.id.container_amount).visibility = View.GONE
                    findViewById<View>(R.id.container_button).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_logistic).visibility = View.GONE
                }
                2 -> { // 退款关闭
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_amount).visibility = View.GONE
                    findViewById<View>(R.id.container_button).visibility = View.GONE
                    // The note row is made visible for a closed refund. Its text then depends on
                    // closeSource below.
                    findViewById<TextView>(R.id.tv_status_note).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).text = "退款关闭"
                    findViewById<TextView>(R.id.tv_time_status).text = DateUtils.getDateToString(refundOrderDetailBean.gmtClose, "yyyy-MM-dd HH:mm:ss")
                    // A closeSource not listed here leaves findViewById<TextView>(R.id.tv_status_note) showing its earlier
                    // text.
                    when (refundOrderDetailBean.closeSource) {
                        0 -> findViewById<TextView>(R.id.tv_status_note).text = "您主动撤销了本次退款申请"
                        2 -> findViewById<TextView>(R.id.tv_status_note).text = "因退款申请超时，本次退款申请关闭，如问题仍未解决，您可以重新发起申请"
                        3 -> findViewById<TextView>(R.id.tv_status_note).text = "因商品发货，本次退款申请关闭，如问题仍未解决，您可以重新发起申请"
                    }
                    findViewById<View>(R.id.container_logistic).visibility = View.GONE
                }
                // Statuses 3 and 4 render identically: the amount container is shown and the note
                // row is hidden.
                3, 4 -> { // 退款成功
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_amount).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_button).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_status_note).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_status).text = "退款成功"
                    findViewById<TextView>(R.id.tv_time_status).text = DateUtils.getDateToString(refundOrderDetailBean.gmtRefund, "yyyy-MM-dd HH:mm:ss")
                    // The total and the original amount both show refundAmount divided by 100, so
                    // both rows always display the same figure.
                    findViewById<TextView>(R.id.tv_total_amount_refund_detail).text =
                        "¥${TextFormat.formatDoubleTwoDecimal(refundOrderDetailBean.refundAmount / 100.00)}"
                    findViewById<TextView>(R.id.tv_original_refund_detail).text =
                        "¥${TextFormat.formatDoubleTwoDecimal(refundOrderDetailBean.refundAmount / 100.00)}"
                    findViewById<View>(R.id.container_logistic).visibility = View.GONE
                }
                // A rejected refund keeps the button row visible and shows rejectReason in the
                // note row. A null reason shows only the label.
                6 -> { // 退款拒绝
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_amount).visibility = View.GONE
                    findViewById<View>(R.id.container_button).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status_note).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).text = "退款已拒绝"
                    findViewById<TextView>(R.id.tv_time_status).text = DateUtils.getDateToString(refundOrderDetailBean.rejectDate, "yyyy-MM-dd HH:mm:ss")
                    findViewById<TextView>(R.id.tv_status_note).text = "拒绝原因：${refundOrderDetailBean.rejectReason ?: ""}"
                    findViewById<View>(R.id.container_logistic).visibility = View.GONE
                }
            }
        } else {
            // A null bean reaches this branch, and a null status matches no case, so no container
            // changes.
            when (refundOrderDetailBean?.status) {
                // btn_modify is hidden here, after the observer reset it to visible. btn_cancel
                // stays visible inside the shown button row.
                1 -> { // 退货待收货
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.GONE
                    findViewById<View>(R.id.container_amount).visibility = View.GONE
                    findViewById<View>(R.id.container_button).visibility = View.VISIBLE
                    findViewById<View>(R.id.btn_modify).visibility = View.GONE
                    findViewById<View>(R.id.container_logistic).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_logistic_note).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_return_address).visibility = View.VISIBLE
                    // The return address falls back to an empty string when the extension or the
                    // address is null.
                    findViewById<TextView>(R.id.tv_return_address).text =
                        refundOrderDetailBean.refundOrderExtension?.salesReturnAddress ?: ""
                    // With no logistics record yet, placeholders are shown and the action label
                    // becomes the "fill in" text. Otherwise the company and waybill number are
                    // shown and the label becomes the "modify" text. Both paths open
                    // RefundLogisticActivity. In this first path the company and waybill arguments
                    // are always empty strings, because the DTO was null when this render ran.
                    if (refundOrderDetailBean.refundOrderLogisticsDTO == null) {
                        findViewById<TextView>(R.id.tv_logistic_name).text = "物流公司：暂无"
                        findViewById<TextView>(R.id.tv_logistic_id).text = "运单号：暂无"
                        findViewById<TextView>(R.id.tv_add_refund_logistic).text = "填写退回物流"
                        findViewById<TextView>(R.id.tv_add_refund_logistic).setOnClickListener {
                            RefundLogisticActivity.open(
                                this,
                                refundOrderId,
                                refundOrderDetailBean.refundOrderLogisticsDTO?.logisticsCompany.orEmpty(),
                                refundOrderDetailBean.refundOrderLogisticsDTO?.deliveryOrderId.orEmpty()
                            )
                        }
                    } else {
                        // Inside this else, the DTO was non-null at the check above. The click
                        // lambda re-reads it with ?. and orEmpty.
                        findViewById<TextView>(R.id.tv_logistic_name).text =
                            "物流公司：${refundOrderDetailBean.refundOrderLogisticsDTO!!.logisticsCompany}"
                        findViewById<TextView>(R.id.tv_logistic_id).text =
                            "运单号：${refundOrderDetailBean.refundOrderLogisticsDTO!!.deliveryOrderId}"
                        findViewById<TextView>(R.id.tv_add_refund_logistic).text = "修改退回物流"
                        findViewById<TextView>(R.id.tv_add_refund_logistic).setOnClickListener {
                            RefundLogisticActivity.open(
                                this,
                                refundOrderId,
                                refundOrderDetailBean.refundOrderLogisticsDTO?.logisticsCompany.orEmpty(),
                                refundOrderDetailBean.refundOrderLogisticsDTO?.deliveryOrderId.orEmpty()
                            )
                        }
                    }
                }
                2 -> { // 退款关闭
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_return_address).visibility = View.GONE
                    findViewById<View>(R.id.container_amount).visibility = View.GONE
                    findViewById<View>(R.id.container_button).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_status_note).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).text = "退款关闭"
                    findViewById<TextView>(R.id.tv_time_status).text = DateUtils.getDateToString(refundOrderDetailBean.gmtClose, "yyyy-MM-dd HH:mm:ss")
                    // closeSource 4 is handled only in this return branch. Any other unlisted
                    // value keeps the earlier note text, as described for the type-0 branch.
                    when (refundOrderDetailBean.closeSource) {
                        0 -> findViewById<TextView>(R.id.tv_status_note).text = "您主动撤销了本次退款申请"
                        2 -> findViewById<TextView>(R.id.tv_status_note).text = "因退款申请超时，本次退款申请关闭，如问题仍未解决，您可以重新发起申请"
                        3 -> findViewById<TextView>(R.id.tv_status_note).text = "因商品已发货，本次退款申请关闭，如问题仍未解决，您可以重新发起申请"
                        4 -> findViewById<TextView>(R.id.tv_status_note).text = "因您未在规定时间内退货，本次退款申请关闭，如问题仍未解决，请联系客服"
                    }
                    findViewById<View>(R.id.container_logistic).visibility = View.GONE
                }
                3, 4 -> { // 退款成功
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_return_address).visibility = View.GONE
                    findViewById<View>(R.id.container_amount).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_button).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_status_note).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_status).text = "退款成功"
                    findViewById<TextView>(R.id.tv_time_status).text = DateUtils.getDateToString(refundOrderDetailBean.gmtRefund, "yyyy-MM-dd HH:mm:ss")
                    findViewById<TextView>(R.id.tv_total_amount_refund_detail).text =
                        "¥${TextFormat.formatDoubleTwoDecimal(refundOrderDetailBean.refundAmount / 100.00)}"
                    findViewById<TextView>(R.id.tv_original_refund_detail).text =
                        "¥${TextFormat.formatDoubleTwoDecimal(refundOrderDetailBean.refundAmount / 100.00)}"
                    findViewById<View>(R.id.container_logistic).visibility = View.GONE
                }
                // The status-5 review state appears only in this branch. It shows the wait-check
                // container and the buttons, and nothing else below them.
                5 -> {  // 待审核
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.GONE
                    findViewById<View>(R.id.container_return_address).visibility = View.GONE
                    findViewById<View>(R.id.container_amount).visibility = View.GONE
                    findViewById<View>(R.id.container_button).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_logistic).visibility = View.GONE
                }
                6 -> { // 退款拒绝
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.GONE
                    findViewById<View>(R.id.container_refunded).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_return_address).visibility = View.GONE
                    findViewById<View>(R.id.container_amount).visibility = View.GONE
                    findViewById<View>(R.id.container_button).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status_note).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).text = "退款已拒绝"
                    findViewById<TextView>(R.id.tv_time_status).text = DateUtils.getDateToString(refundOrderDetailBean.rejectDate, "yyyy-MM-dd HH:mm:ss")
                    findViewById<TextView>(R.id.tv_status_note).text = "拒绝原因：${refundOrderDetailBean.rejectReason ?: ""}"
                    findViewById<View>(R.id.container_logistic).visibility = View.GONE
                }
                // Shows the return address and the logistics entry like status 1. It also starts a
                // countdown to the deadline for shipping the goods back.
                7 -> { // 待买家退货
                    findViewById<View>(R.id.container_refunding).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_check).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_receive).visibility = View.GONE
                    findViewById<View>(R.id.container_return_wait_buyer).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_refunded).visibility = View.GONE
                    findViewById<View>(R.id.container_return_address).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_amount).visibility = View.GONE
                    findViewById<View>(R.id.container_button).visibility = View.VISIBLE
                    findViewById<View>(R.id.btn_modify).visibility = View.GONE
                    findViewById<View>(R.id.container_logistic).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_logistic_note).visibility = View.VISIBLE
                    findViewById<View>(R.id.container_return_address).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_return_address).text =
                        refundOrderDetailBean.refundOrderExtension?.salesReturnAddress ?: ""
                    // Both values are taken from the same response. The span therefore depends on
                    // the server's clock, not the device's. A missing deadline defaults to 0,
                    // which never exceeds sysTime, so no timer starts. Example: timeOut = sysTime
                    // + 90,061,000 gives a span of 90,061,000 ms.
                    val timeOut = refundOrderDetailBean.refundOrderExtension?.refundConsignOverTime ?: 0L
                    val sysTime = refundOrderDetailBean.currentSysTime
                    if (timeOut > sysTime)
                        startCountDown(timeOut - sysTime)
                    // Same logistics display and RefundLogisticActivity wiring as status 1.
                    if (refundOrderDetailBean.refundOrderLogisticsDTO == null) {
                        findViewById<TextView>(R.id.tv_logistic_name).text = "物流公司：暂无"
                        findViewById<TextView>(R.id.tv_logistic_id).text = "运单号：暂无"
                        findViewById<TextView>(R.id.tv_add_refund_logistic).text = "填写退回物流"
                        findViewById<TextView>(R.id.tv_add_refund_logistic).setOnClickListener {
                            RefundLogisticActivity.open(
                                this,
                                refundOrderId,
                                refundOrderDetailBean.refundOrderLogisticsDTO?.logisticsCompany.orEmpty(),
                                refundOrderDetailBean.refundOrderLogisticsDTO?.deliveryOrderId.orEmpty()
                            )
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_logistic_name).text =
                            "物流公司：${refundOrderDetailBean.refundOrderLogisticsDTO!!.logisticsCompany}"
                        findViewById<TextView>(R.id.tv_logistic_id).text =
                            "运单号：${refundOrderDetailBean.refundOrderLogisticsDTO!!.deliveryOrderId}"
                        findViewById<TextView>(R.id.tv_add_refund_logistic).text = "修改退回物流"
                        findViewById<TextView>(R.id.tv_add_refund_logistic).setOnClickListener {
                            RefundLogisticActivity.open(
                                this,
                                refundOrderId,
                                refundOrderDetailBean.refundOrderLogisticsDTO?.logisticsCompany.orEmpty(),
                                refundOrderDetailBean.refundOrderLogisticsDTO?.deliveryOrderId.orEmpty()
                            )
                        }
                    }
                }
            }
        }

        // The cancel and modify listeners are set on every render whether or not their buttons are
        // visible, so they always use the current refundOrderId.
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            showCancelDialog()
        }

        findViewById<View>(R.id.btn_modify).setOnClickListener {
            // Editing the refund happens in UpdateRefundActivity. This page reloads when an
            // UpdateRefundEvent is posted on LiveDataBus.
            UpdateRefundActivity.open(this, refundOrderId)
        }

        // Builds the user data as a JSON array string by concatenation, with three entries:
        // real_name, avatar, and user_id with index 0 and a label. The service chat opens only
        // from onSuccess of setUserInfo. Both the failure and exception callbacks are empty, so a
        // failed call leaves the tap with no visible effect.
        findViewById<View>(R.id.container_customer).setOnClickListener {
            val info = YSFUserInfo().apply {
                // 用户Id
                userId = Setting.userInfo.userId
                //用户自定义数据
                data = StringBuilder("[")
                    .append("{\"key\":\"real_name\", \"value\":\"")//用户名称
                    .append(Setting.userInfo.nickName)
                    .append("\"},")
                    .append("{\"key\":\"avatar\", \"value\":\"")//用户头像
                    .append(Setting.userInfo.headPicUrl)
                    .append("\"},")
                    .append("{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"")//用户id
                    .append(Setting.userInfo.userId)
                    .append("\"}]")
                    .toString()
            }
            //设置用户资料
            Unicorn.updateOptions(KiddoApplication.app.options())
            Unicorn.setUserInfo(info, object : RequestCallback<Void?> {
                override fun onFailed(p0: Int) {

                }

                override fun onSuccess(p0: Void?) {
                    // The consult source is tagged with this page's title and carries
                    // Constant.UNICORN_GROUP_ID and the user's qiYuVipLevel.
                    Unicorn.openServiceActivity(
                        this@NewRefundDetailActivity,
                        "在线客服",
                        ConsultSource(null, "退款详情", "").apply {
                            groupId = Constant.UNICORN_GROUP_ID
                            this.vipLevel = Setting.userInfo.qiYuVipLevel
                        }
                    )
                }

                override fun onException(p0: Throwable?) {

                }

            })
        }
    }

    /**
     * If a previous confirm dialog is still added to the fragment manager, the tap is ignored, so
     * repeated taps cannot stack dialogs. Confirming sends the cancel request first and then
     * dismisses the dialog.
     */
    private fun showCancelDialog() {

        if (cancelDialog != null && cancelDialog!!.isAdded)
            return
        cancelDialog = ConfirmDialog().apply {
            message = "确定撤销本次申请吗？"
            confirmListener = View.OnClickListener {
                cancelRefund()
                cancelDialog?.dismiss()
            }
        }.show(supportFragmentManager)
    }

    /**
     * Sends the refund id, the user's id and the last rendered status. The answer arrives through
     * cancelRefundResult or cancelRefundErrorResult. While mStatus is -1, no request is made at
     * all.
     */
    private fun cancelRefund() {
        if (mStatus == -1) return
        val param = HashMap<String, Any>()
        param["refundOrderId"] = refundOrderId
        param["buyerId"] = Setting.userInfo.userId
        param["status"] = mStatus
        mViewModel.cancelRefund(param)
    }

    /**
     * Does not cancel an existing timer itself; it relies on initData having cleared
     * countDownTimer before the response that calls it. Ticks come once per 1000 ms, and the first
     * one fires immediately on start.
     */
    private fun startCountDown(span: Long) {
        if (span <= 0)
            return
        countDownTimer = object : CountDownTimer(span, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Skips the view write while the activity is finishing.
                if (!isFinishing) {
                    // Each unit is derived from the one before and truncated. Example: 90,061,000
                    // ms gives time 90061 s, mi 1501 and hour 25, which displays 1 day, 1 hour, 1
                    // minute (hour/24 = 1, hour%24 = 1, mi%60 = 1). Leftover seconds are not
                    // shown.
                    val time = millisUntilFinished / 1000
                    val mi = time / 60
                    val hour = mi / 60
                    findViewById<TextView>(R.id.tv_return_left_time).text = StringBuilder("还剩").append(hour / 24).append('天')
                        .append(hour % 24).append('时')
                        .append(mi % 60).append('分')
                        .toString()
                }
            }

            // When the deadline passes, the page reloads to pick up whatever status the server
            // reports after it.
            override fun onFinish() {
                initData()
            }
        }
        countDownTimer?.start()
    }

    override fun layoutRes(): Int {
        return R.layout.activity_refund_detail_new
    }

    /**
     * Cancelling here stops any further ticks from writing to destroyed views. It also stops
     * onFinish from calling initData after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
