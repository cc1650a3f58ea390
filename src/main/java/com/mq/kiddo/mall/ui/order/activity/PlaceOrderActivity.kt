/*
 * Drives the order confirmation screen: it takes a goods request body and an order type from its
 * intent, asks PlaceOrderViewModel to price the order, and redraws the price breakdown, the
 * warehouse list and the coupon, assist gold, full-reduction and gold rows whenever a calculation
 * result arrives. Each user choice (address, coupon, assist gold, gold amount, reduction toggle)
 * is written into mIntentBody and triggers a new calculateOrder call, so mIntentBody is the shared
 * request state and mTradeSettle holds the latest result. Pressing commit runs agreement checks
 * and confirmation dialogs in validateBeforeCommit, then check() builds a CommitOrderBody that
 * goes either through a new-user check or straight to commitOrder. A commit that returns an order
 * id opens WXPayEntryActivity and closes this screen, while code 201 or a missing id resets all
 * discounts and reprices.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.CalculateSkusBean
import com.mq.kiddo.mall.ui.goods.bean.GetAssistListBody
import com.mq.kiddo.mall.ui.goods.bean.GetCouponsListBody
import com.mq.kiddo.mall.ui.goods.bean.GiftSkuDTOSDTO
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.goods.bean.OrderCouponsListBean
import com.mq.kiddo.mall.ui.goods.bean.WarehouseItemsBean
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import com.mq.kiddo.mall.ui.order.bean.EffectAssistBean
import com.mq.kiddo.mall.ui.order.bean.PlaceOrderConsigneeBean
import com.mq.kiddo.mall.ui.order.bean.RemarkBean
import com.mq.kiddo.mall.ui.order.dialog.AssistDialog
import com.mq.kiddo.mall.ui.order.dialog.GoldDialog
import com.mq.kiddo.mall.ui.order.dialog.OrderCouponsDialog
import com.mq.kiddo.mall.ui.order.event.AddOrderUserEvent
import com.mq.kiddo.mall.ui.order.event.DeleteOrderUserEvent
import com.mq.kiddo.mall.ui.order.event.EditOrderUserEvent
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.order.repository.DiscountDTO
import com.mq.kiddo.mall.ui.order.repository.OrderUser
import com.mq.kiddo.mall.ui.order.viewmodel.PlaceOrderViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.MarqueeTextView
import com.mq.kiddo.mall.widget.ScrollChangeLisWebView
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import com.mq.kiddo.shape.ShapeTextView
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import app.util2.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 确认订单
 */
class PlaceOrderActivity : BaseViewModelActivity<PlaceOrderViewModel>() {
    /**
     * Order type codes. The chosen one arrives as the "type" extra, is kept in from, is sent as
     * the commit body's source, and decides which rows, checks and commit paths apply.
     */
    companion object {
        const val ORDER_TYPE_NORMAL = 0
        const val ORDER_TYPE_CART = 1
        const val ORDER_TYPE_COMBO = 2
        const val ORDER_TYPE_MN = 3
        const val ORDER_TYPE_GROUPON = 4
        const val ORDER_TYPE_CROSS_BORDER = 5
        const val ORDER_TYPE_VIRTUAL = 6
        const val ORDER_TYPE_DIST_GROUP = 7
        const val ORDER_TYPE_MEMBER_NORMAL = 8
        const val ORDER_TYPE_MEMBER_BORDER = 9
        const val ORDER_TYPE_INTEGRAL = 11
        const val ORDER_TYPE_ZUNXIANG = 12
        const val ORDER_TYPE_ZUNXIANG_GIFT = 13

        /**
         * Starts the screen. data must be Parcelable, because initView reads it back with
         * getParcelableExtra under the same "body" key; a missing type is read as 0, which is
         * ORDER_TYPE_NORMAL.
         */
        fun open(context: Context, data: GoodsCommitBody, type: Int) {
            val intent = Intent(context, PlaceOrderActivity::class.java)
            intent.putExtra("body", data)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Request code for the address picker; onActivityResult acts on it only together with
     * RESULT_OK.
     */
    private val REQUEST_SELECT_ADDRESS = 100

    /**
     * Request code for OrderUserActivity, the purchaser picker used on cross-border orders.
     */
    private val REQUEST_SELECT_ORDER_USER = 101

    /**
     * Request body sent to every calculateOrder call. Selection handlers change its coupon, assist
     * gold, gold and delivery fields in place, so it is live shared state, not a snapshot. Several
     * call sites use !! on it, so the screen relies on the "body" extra being present.
     */
    private var mIntentBody: GoodsCommitBody? = null

    private var warehouseAdapter: WarehouseAdapter? = null

    /**
     * Currently chosen delivery address. Null means none, which makes check() stop with a toast
     * and makes checkPop() skip the popup request.
     */
    private var mDeliveryInfo: PlaceOrderConsigneeBean? = null

    /**
     * Latest calculation result. Every calculateOrderData emission replaces it, and all setup
     * methods and check() read it.
     */
    private var mTradeSettle: OrderConformBean? = null

    /**
     * Order type from the intent, one of the ORDER_TYPE_ constants.
     */
    private var from = 0

    /**
     * Kept so that showCouponDialog can refuse to open a second copy while one is still added.
     */
    private var orderCouponDialog: BaseConvertDialog? = null

    private var assistDialog: BaseConvertDialog? = null

    private var goldDialog: BaseConvertDialog? = null

    /**
     * Coupon id that the latest result reports as applied, or empty when there is none.
     * setupCoupons overwrites it after each calculation.
     */
    private var mSelectCouponId = ""

    /**
     * Number of valid coupons from the last coupon list fetch. -1 means not fetched yet, and any
     * value of 0 or less shows the "none available" text.
     */
    private var mValidCouponNum = -1

    /**
     * Assist gold id in use. setupAssist clears it when the result carries no assist discount id.
     */
    private var mAssistGoldId = ""

    /**
     * Same meaning as mValidCouponNum, but for assist gold.
     */
    private var mValidAssistNum = -1

    /**
     * Dialogs built from ConfirmDialog are stored here so that their own button listeners can
     * dismiss them.
     */
    private var integralDialog: BaseConvertDialog? = null

    private var assistPop: BaseConvertDialog? = null

    private var highPop: BaseConvertDialog? = null

    /**
     * Set from checkPopResult. When true, commit detours through showHighDialog with mPopContent
     * as the message.
     */
    private var mIsPop = false

    // 满减信息
    private var mFullDiscountInfo: DiscountDTO? = null

    // 可使用金额
    private var mGoldAmount = 0L

    // 最大可用金额
    private var mMaxGoldAmount= 0L

    // 是否需要展示退款提示
    private var mShowRefundNote = false

    // 是否需要提示助力金剩余
    private var mIsNeedShowAssist = false

    /**
     * Purchaser chosen for cross-border orders. validateBeforeCommit rejects those orders while it
     * is null, and check() sends its id.
     */
    private var mOrderUser: OrderUser? = null

    private var mPopContent = ""

    /**
     * Becomes true only after the terms page has been scrolled to the end and accepted. From then
     * on the agree checkbox toggles without reopening the dialog.
     */
    private var mZunxiangAllow = false

    /**
     * Fills a sku's gift container with one line per gift: the gift tag, the name and the spec
     * values, then either the quantity or a greyed sold-out label when quantity is the string "0".
     * A null or empty list returns before removeAllViews, so the layout is left untouched.
     */
    @SuppressLint("SetTextI18n")
    private fun setupGift(layout: LinearLayout?, list: List<GiftSkuDTOSDTO>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        layout?.removeAllViews()
        list.forEach {
            val view = LayoutInflater.from(this@PlaceOrderActivity)
                .inflate(R.layout.item_gift_place_order, layout, false)
            val tv_name_gift = view.findViewById<TextView>(R.id.tv_name_gift)
            val tv_num_gift = view.findViewById<TextView>(R.id.tv_num_gift)
            val specList = StringBuffer()
            // specification is JSON object text. Its values are joined by commas in the map's
            // iteration order, so {"color":"red","size":"M"} can give "red,M". A parse failure is
            // swallowed and the name simply has no spec suffix.
            try {
                val map: HashMap<String, String> =
                    Gson().fromJson(it.specification ?: "", HashMap::class.java) as HashMap<String, String>
                val list = map.toList()
                for (index in list.indices) {
                    if (index == list.size - 1) {
                        specList.append(list[index].second)
                    } else {
                        specList.append(list[index].second + ",")
                    }
                }
            } catch (e: Exception) {

            }
            tv_name_gift.text =
                StringBuilder("[赠品] ")
                    .append(it.itemName)
                    .append(" ")
                    .append(specList).toString()

            // A null quantity is treated as "" here, so it takes the normal branch and shows "x "
            // with nothing after it.
            if ((it.quantity ?: "") == "0") {
                tv_name_gift.setTextColor(Color.parseColor("#CFCFCF"))
                tv_num_gift.setTextColor(Color.parseColor("#CFCFCF"))
                tv_num_gift.text = "已抢光"
            } else {
                tv_name_gift.setTextColor(Color.parseColor("#8B8B8B"))
                tv_num_gift.setTextColor(Color.parseColor("#8B8B8B"))
                tv_num_gift.text = "x ${it.quantity ?: ""}"
            }
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // dp2px converts the 4dp gap between gift lines to pixels.
            layoutParams.topMargin = AppUtils.dp2px(this@PlaceOrderActivity, 4f)
            layout?.addView(view, layoutParams)
        }
    }

    /**
     * Shown before validation when the result carries an assist-gold reminder. Confirming
     * dismisses it and continues with validateBeforeCommit; cancelling leaves the order unsent.
     */
    private fun showAssistDialog() {
        val dialog = ConfirmDialog()
        dialog.message = "您的助力金还有剩余，\n确定放弃剩余金额并提交订单吗？"
        dialog.cancelText = "再看一下"
        dialog.confirmText = "确定下单"
        dialog.cancelListener = View.OnClickListener {
            assistPop?.dismiss()
        }
        dialog.confirmListener = View.OnClickListener {
            assistPop?.dismiss()
            validateBeforeCommit()
        }
        assistPop = dialog.show(supportFragmentManager)
    }

    /**
     * Shown for cross-border orders above the amount limit. Closing it disables btn_commit, and
     * the button stays disabled until the next calculation result sets isEnabled again, so the
     * user has to change the order first.
     */
    private fun showCrossOrderDialog() {
        val dialog = ListenerDialog()
        dialog.setLayoutId(R.layout.dialog_cross_place_order)
        dialog.listener = object : ConvertViewItem() {
            override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                holder.apply {
                    this?.setClickListener(R.id.tv_close) {
                        dialog?.dismiss()
                        // The button is looked up on the activity, not on the dialog, so this
                        // turns off the screen's own commit button.
                        findViewById<Button>(R.id.btn_commit).isEnabled = false // 表示不能提交订单，只能返回修改
                    }
                }
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Purchaser notice for cross-border orders. Confirming goes on to the address popup dialog
     * when mIsPop is set, and otherwise straight to check().
     */
    private fun showCrossOrderPeopleDialog() {
        val dialog = ListenerDialog()
        dialog.setLayoutId(R.layout.dialog_cross_people_place_order)
        dialog.listener = object : ConvertViewItem() {
            override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                holder.apply {
                    this?.setClickListener(R.id.tv_close_cross_people) {
                        dialog?.dismiss()
                    }
                }
                holder.apply {
                    this?.setClickListener(R.id.tv_confirm_cross_people) {
                        dialog?.dismiss()
                        // Mirrors the tail of validateBeforeCommit, so after this dialog the popup
                        // and check() steps still happen in the same order.
                        if (mIsPop) showHighDialog() else check()
                    }
                }
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Shows a calculation or default error in a dialog that touching outside cannot dismiss; its
     * content and buttons come from PlaceOrderErrorItem.
     */
    private fun showErrorDialog(text: String?) {
        val dialog = ListenerDialog()
        dialog.setLayoutId(R.layout.dialog_error_place_order)
        dialog.listener = PlaceOrderErrorItem(text, this)
        dialog.setOutCancel(false)
            .show(supportFragmentManager)
    }

    /**
     * Confirms an order whose delivery address triggered the popup check. The message is the
     * server-provided mPopContent, and confirming proceeds to check().
     */
    private fun showHighDialog() {
        val dialog = ConfirmDialog()
        dialog.message = mPopContent
        dialog.cancelText = "再看看"
        dialog.confirmText = "继续下单"
        dialog.cancelListener = View.OnClickListener {
            highPop?.dismiss()
        }
        dialog.confirmListener = View.OnClickListener {
            highPop?.dismiss()
            check()
        }
        highPop = dialog.show(supportFragmentManager)
    }

    /**
     * Final confirmation for points orders paid entirely with points (allScore); confirming calls
     * check().
     */
    private fun showIntegalDialog() {
        val dialog = ConfirmDialog()
        dialog.message = "确定兑换吗？"
        dialog.cancelText = "取消"
        dialog.confirmText = "确定兑换"
        dialog.cancelListener = View.OnClickListener {
            integralDialog?.dismiss()
        }
        dialog.confirmListener = View.OnClickListener {
            integralDialog?.dismiss()
            check()
        }
        integralDialog = dialog.show(supportFragmentManager)
    }

    /**
     * Bottom sheet that shows the terms page in a WebView. The accept button only becomes active
     * once the page has been scrolled to its end.
     */
    private fun showZunxiangAgreeDialog() {
        val dialog = ListenerDialog()
        dialog.setLayoutId(R.layout.dialog_zunxiang_place_order)
        dialog.listener = object : ConvertViewItem() {
            @SuppressLint("SetJavaScriptEnabled")
            override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                holder?.setClickListener(R.id.iv_close) {
                    dialog?.dismiss()
                }
                holder?.setClickListener(R.id.view_out) {
                    dialog?.dismiss()
                }
                val webView = holder?.findView<ScrollChangeLisWebView>(R.id.webview_zunxiang)
                val tv_allow = holder?.findView<ShapeTextView>(R.id.tv_allow)
                val settings = webView?.settings
                settings?.userAgentString = "Android/ShopApp" // 设置UA
                settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS // 支持内容重新布局
                settings?.setSupportZoom(true)         // 支持缩放
                settings?.textSize = WebSettings.TextSize.LARGEST
                settings?.javaScriptEnabled = true   //支持js
                settings?.useWideViewPort = true// 将图片调整到适合webView的大小
                settings?.loadWithOverviewMode = true    // 缩放至屏幕的大小
                settings?.defaultTextEncodingName = "UTF-8"//设置编码格式
                settings?.cacheMode = WebSettings.LOAD_NO_CACHE
                webView?.loadUrl("https://bucket.shop.example/vipCardPayOrUsedAgree.html")
                // Bottom test: contentHeight times scale gives the rendered page height in pixels.
                // If that exceeds the visible height plus the scroll offset by less than 10, the
                // page counts as read. Example: contentHeight 1000 at scale 2.0 gives 2000; with a
                // view height of 1500 and scrollY 495 the gap is 5, so the button becomes
                // selected. Scrolling back up unselects it.
                webView?.setonCustomScrollchangelistener { _, _ ->
                    val contentHeight = webView?.contentHeight
                    val scale = webView?.scale
                    val webViewHeight = (contentHeight ?: 0) * (scale ?: 0f)// webView的总高度

                    val screenHeight = webView?.height ?: 0// webView的高度
                    val scrollYHeight = webView?.scrollY ?: 0// webView已经滚动的距离

                    if ((webViewHeight-(screenHeight+scrollYHeight)) < 10) {//已经处于底端
                        tv_allow?.isSelected = true
                        tv_allow?.text = "我已知晓"
                    } else {
                        tv_allow?.isSelected = false
                        tv_allow?.text = "请完整阅读购买协议"
                    }
                }

                // Taps are ignored until the scroll listener has selected the button. Accepting
                // records mZunxiangAllow and ticks the agree checkbox on the activity layout,
                // which validateBeforeCommit checks.
                holder?.setClickListener(R.id.tv_allow) {
                    if (tv_allow?.isSelected == true) {
                        mZunxiangAllow = true
                        findViewById<ImageView>(R.id.iv_zunxiang_agree).isSelected = true
                        dialog?.dismiss()
                    }
                }
            }

        }
        dialog.setShowBottom(true)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    /**
     * Entry gate for submission. The when picks the first failing rule in this order: card terms
     * not agreed, cross-border rules unchecked, refund terms unchecked when required, purchaser
     * missing on a cross-border order. That rule's message becomes a toast. If no rule fails, at
     * most one dialog is shown and the flow resumes from its confirm button; otherwise check()
     * runs directly.
     */
    private fun validateBeforeCommit() {
        val isNeedAlertCrossOrder = from == ORDER_TYPE_CROSS_BORDER || from == ORDER_TYPE_MEMBER_BORDER
        val isNeedAlertZunxiang = mIntentBody?.isCycleCardItem == true
        val msg = when {
            isNeedAlertZunxiang && !findViewById<ImageView>(R.id.iv_zunxiang_agree).isSelected-> {
                "购买尊享卡商品请先同意《用户购买须知》" // 购买尊享卡商品同意协议
            }

            // The cross-border and refund-note cases share the iv_agree_rules checkbox;
            // setupRefundNote only changes its label and links.
            isNeedAlertCrossOrder && !findViewById<ImageView>(R.id.iv_agree_rules).isSelected-> {
                "购买跨境商品请先同意《用户购买须知》"
            }

            mShowRefundNote && !findViewById<ImageView>(R.id.iv_agree_rules).isSelected->{
                "请先详细阅读并同意《售后条例》"
            }

            // Reached only when the agreement is ticked, so a missing purchaser is reported after
            // any agreement message.
            isNeedAlertCrossOrder && mOrderUser == null -> {
                "订购人信息不能为空"
            }

            else -> {
                // Fees are in cents, so 500000.0 is 5000.00 yuan. An order whose originalFee is
                // 500001.0 stops here, before the purchaser dialog.
                if (from == ORDER_TYPE_CROSS_BORDER || from == ORDER_TYPE_MEMBER_BORDER) {
                    val total = mTradeSettle?.originalFee ?: 0.0
                    if (total > 500000.0) {
                        // 大于5000元
                        showCrossOrderDialog()
                        return
                    }
                }

                // Every cross-border order under the limit goes through the purchaser dialog,
                // which handles the popup and check() steps itself; returning here keeps them from
                // running twice.
                if (from == ORDER_TYPE_CROSS_BORDER || from == ORDER_TYPE_MEMBER_BORDER) {
                    showCrossOrderPeopleDialog()
                    return
                }

                if (mIsPop) {
                    showHighDialog()
                    return
                }

                // Points orders that are not fully covered by points skip the exchange
                // confirmation and go straight to check().
                if (from == ORDER_TYPE_INTEGRAL) {
                    if (mTradeSettle?.allScore == true) {
                        showIntegalDialog()
                        return
                    }
                }
                check()
                return
            }
        }
        // Reached only when a when branch produced a message, because the else branch always
        // returns first.
        ToastUtils.showToast(this@PlaceOrderActivity, msg)
    }

    /**
     * Builds the CommitOrderBody from the latest result. Main items come from skus with no remark
     * or remark type 0, remarks are read per warehouse from the list's EditText, and gift lines
     * with itemType "2" follow. Order-type ids are then copied from mIntentBody, analytics fire,
     * and the body goes to commitOrder or to the new-user check.
     */
    private fun check() {
        // Without a calculation result there is nothing to submit, so the tap is ignored.
        mTradeSettle ?: return
        val deliveryInfo = mDeliveryInfo ?: run {
            ToastUtils.showToast(this, "请选择收货地址")
            return
        }
        val body = CommitOrderBody()
        val deliveryInfoBean = CommitOrderBody.DeliveryInfoBean()
        deliveryInfoBean.provinceName = deliveryInfo.provinceName
        deliveryInfoBean.cityName = deliveryInfo.cityName
        deliveryInfoBean.areaName = deliveryInfo.areaName
        deliveryInfoBean.streetName = deliveryInfo.streetName
        deliveryInfoBean.detail = deliveryInfo.detail
        deliveryInfoBean.receiverName = deliveryInfo.receiverName
        deliveryInfoBean.receiverPhone = deliveryInfo.receiverPhone
        body.deliveryInfo = deliveryInfoBean

        val items = ArrayList<CommitOrderBody.ItemListBean>()
        // 分仓中的商品
        mTradeSettle?.warehouseItems?.forEach { warehouseItems ->
            warehouseItems.calculateSkus?.forEach { calculateSkusBean ->
                val itemListBean = CommitOrderBody.ItemListBean()
                itemListBean.itemId = calculateSkusBean.itemId
                itemListBean.amount = calculateSkusBean.amount.toString()
                itemListBean.skuId = calculateSkusBean.skuId
                // Price is a cents value truncated to a whole-number string; for example, 1999.0
                // becomes "1999".
                itemListBean.price = (calculateSkusBean.price ?: 0.0).toLong().toString()
                // Links the line to the cart entry with the same skuId; the id is empty when no
                // matching entry has one.
                itemListBean.id = setCartId(calculateSkusBean.skuId, mIntentBody?.itemList)
                if (from == ORDER_TYPE_INTEGRAL) {
                    itemListBean.score = calculateSkusBean.score
                }
                // Skus carrying a remark of any type other than 0 are left out of the submitted
                // items. The same filter decides the coupon and assist queries and whether commit
                // is enabled.
                if (calculateSkusBean.remarkDTO == null
                    || (calculateSkusBean.remarkDTO != null && calculateSkusBean.remarkDTO?.type == 0)
                ) {
                    items.add(itemListBean)
                }
            }
        }

        // 备注
        val sellerIdRemarkList = ArrayList<RemarkBean>()
        // Remarks are read straight from each warehouse row's et_remark and matched to the
        // warehouse by list index. This works because the adapter is given this same
        // warehouseItems list.
        mTradeSettle?.warehouseItems?.forEachIndexed { index, sellInfoDTO ->
            val remarkView = warehouseAdapter?.getViewByPosition(
                findViewById(R.id.recycler_place_order),
                index,
                R.id.et_remark
            ) as EditText
            // A null sellerId is sent as "", so every warehouse still yields one remark entry.
            sellerIdRemarkList.add(RemarkBean(sellInfoDTO.sellerId ?: "", remarkView.text.toString()))
        }
        body.sellerIdRemarkList = sellerIdRemarkList

        // 赠品的前端临时itemList
        mTradeSettle?.warehouseItems?.forEach { warehouseItems ->
            warehouseItems.calculateSkus?.forEach { calculateSkusBean ->
                val list = calculateSkusBean.giftSkuDTOS
                // 遍历临时赠品
                list?.forEach {
                    // Elvis binds tighter than !=, so a null quantity counts as "0" and gifts with
                    // no stock are skipped.
                    if (it.quantity ?: "0" != "0") {
                        val giftItem = CommitOrderBody.ItemListBean()
                        giftItem.itemId = it.itemId
                        giftItem.amount = it.quantity
                        giftItem.skuId = it.skuId
                        giftItem.price = it.price ?: "0"
                        // Gift lines point back to their main sku and item through mainSkuId and
                        // mainItemId.
                        giftItem.itemType = "2"//赠品类型
                        giftItem.mainSkuId = calculateSkusBean.skuId
                        // 赠品关联主商品的skuId与itemId
                        giftItem.mainItemId = calculateSkusBean.itemId
                        items.add(giftItem)
                    }
                }
            }
        }

        body.itemList = items
        mOrderUser?.apply {
            body.orderUserId = id
        }

        body.source = from
        body.remark = ""
        body.clientType = 0
        body.couponId = mSelectCouponId
        body.assistGoldId = mAssistGoldId
        // The gold amount is sent only when it is non-zero; resetPrice and the gold dialog both
        // use 0 to mean unused.
        if (mGoldAmount != 0L) {
            body.goldAmount = mGoldAmount.toString()
        }
        if (from == ORDER_TYPE_COMBO) {
            body.packageId = mIntentBody?.packageId
        }
        if (from == ORDER_TYPE_MN) {
            body.mnPackageId = mIntentBody?.mnPackageId
        }

        // 拼团
        if (from == ORDER_TYPE_GROUPON) {
            body.grouponTemplateId = mIntentBody?.grouponTemplateId
            body.grouponId = mIntentBody?.grouponId
            if (mIntentBody?.grouponType == "2") {
                body.grouponType = mIntentBody?.grouponType
            }
        }
        // 开团套餐ID
        if (from == ORDER_TYPE_DIST_GROUP) {
            body.distGrouponTemplateId = mIntentBody?.distGrouponTemplateId
        }

        // 会员升级套餐
        if (from == ORDER_TYPE_MEMBER_NORMAL || from == ORDER_TYPE_MEMBER_BORDER) {
            body.upPackageId = mIntentBody?.upPackageId
        }

        // 选中满减时提交满减id
        if (findViewById<ImageView>(R.id.iv_reduction_state).isSelected) {
            body.reductionId = mFullDiscountInfo?.discountId
        }

        // 没有可提交的商品
        if (body.itemList?.isEmpty() == true) {
            return
        }

        // 豪礼
        if (from == ORDER_TYPE_ZUNXIANG_GIFT) {
            body.givenDTO = mIntentBody?.givenDTO
        }

        // Analytics label per order type. Types not listed (normal, combo, points, card) fall back
        // to the regular label, and groupon is split by grouponType "2".
        val sourceStr = when (from) {
            ORDER_TYPE_CART -> {
                "regular_order"
            }

            ORDER_TYPE_MN -> {
                "optional_order"
            }

            ORDER_TYPE_GROUPON -> {
                if (mIntentBody?.grouponType == "2") {
                    "super_group_order"     // "超级团订单"
                } else {
                    "group_order"           // "普通团订单"
                }
            }

            ORDER_TYPE_CROSS_BORDER -> {
                "cross_border_order"
            }

            ORDER_TYPE_VIRTUAL -> {
                "virtual_order"
            }

            ORDER_TYPE_DIST_GROUP -> {
                "overflow_group_order"
            }

            ORDER_TYPE_MEMBER_NORMAL, ORDER_TYPE_MEMBER_BORDER -> {
                "upgrade_order"
            }

            else -> {
                "regular_order"
            }
        }
        val itemIds = ArrayList<Number>()
        // itemId strings are parsed to Long for the analytics event; gift lines are included.
        body.itemList!!.forEach {
            itemIds.add(it.itemId!!.toLong())
        }
        // Points orders send no analytics.
        if (from != ORDER_TYPE_INTEGRAL) {
            UmengUtils.clickOrderCommit(this, sourceStr)
            mViewModel.postEventDataCollection(this,"click_item_order_commit",itemIds,sourceStr)
        }
        // Virtual and member upgrade orders skip the new-user check and commit directly. All
        // others go through checkNewUserOrder, whose answer arrives in checkUserOrderResult.
        if (from == ORDER_TYPE_VIRTUAL || from == ORDER_TYPE_MEMBER_NORMAL || from == ORDER_TYPE_MEMBER_BORDER) {
            mViewModel.commitOrder(body) // 虚拟订单、会员升级订单不校验新人
        } else {
            mViewModel.checkNewUserOrder(body)
        }
    }

    /**
     * Returns the first discount entry with type "2", used as the assist gold info, or null when
     * there is none. checkFullDiscountInfo, checkGiftDiscountInfo and checkGoldInfo do the same
     * for types "1", "4" and "3".
     */
    private fun checkAssistInfo(list: List<DiscountDTO>?): DiscountDTO? {
        list?.forEach {
            if (it.discountType == "2") {
                return it
            }
        }
        return null
    }

    // 判断组合商品是否可用
    private fun checkComboUsable(list: List<WarehouseItemsBean>?): Boolean {
        list?.forEach { sellInfoDTO ->
            sellInfoDTO.calculateSkus?.forEach { calculateSkusBean ->
                if (calculateSkusBean.remarkDTO != null) {
                    return false
                }
            }
        }
        return true
    }

    private fun checkFullDiscountInfo(list: List<DiscountDTO>?): DiscountDTO? {
        list?.forEach {
            if (it.discountType == "1") {
                return it
            }
        }
        return null
    }

    private fun checkGiftDiscountInfo(list: List<DiscountDTO>?): DiscountDTO? {
        list?.forEach {
            if (it.discountType == "4") {
                return it
            }
        }
        return null
    }

    private fun checkGoldInfo(list: List<DiscountDTO>?): DiscountDTO? {
        list?.forEach {
            if (it.discountType == "3") {
                return it
            }
        }
        return null
    }

    /**
     * Asks the server whether the selected address needs a confirmation popup; the answer sets
     * mIsPop and mPopContent. It is skipped when no address is chosen, so those fields keep their
     * previous values.
     */
    private fun checkPop() {
        val map = HashMap<String, Any>()
        mDeliveryInfo ?: return
        map["provinceName"] = mDeliveryInfo?.provinceName ?: ""
        map["cityName"] = mDeliveryInfo?.cityName ?: ""
        map["areaName"] = mDeliveryInfo?.areaName ?: ""
        map["detail"] = mDeliveryInfo?.detail ?: ""
        mViewModel.checkPopup(map)
    }

    /**
     * Wires every click on the screen. Most handlers only change mIntentBody or a flag and call
     * the view model; results come back through the observers registered in initView.
     */
    private fun initClick() {
        // Plain toggle; setupRefundNote ticks it again after every calculation.
        findViewById<ImageView>(R.id.iv_agree_rules).setOnClickListener {
            findViewById<ImageView>(R.id.iv_agree_rules).isSelected =
                !findViewById<ImageView>(R.id.iv_agree_rules).isSelected
        }
        findViewById<TextView>(R.id.tv_rules).clickWithTrigger {
            WebViewActivity.open(this, "https://oss.shop.example/html/userInstructions.html")
        }

        findViewById<TextView>(R.id.tv_refund_note).clickWithTrigger {
            WebViewActivity.open(this, "https://oss.shop.example/cp/%E5%94%AE%E5%90%8E%E6%9D%A1%E4%BE%8B.html")
        }

        // No address yet: opens the add-address screen in select mode.
        findViewById<LinearLayout>(R.id.container_address_no).setOnClickListener {
            val intent = Intent(this@PlaceOrderActivity, AddAdressActivity::class.java)
            intent.putExtra("selectAddress", true)
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS)
        }

        // Existing address: opens the address list with the current id so it can be preselected,
        // passing -1 when the id is unknown.
        findViewById<ConstraintLayout>(R.id.container_address_yes).setOnClickListener {
            val intent = Intent(this@PlaceOrderActivity, AddressManageActivity::class.java)
            intent.putExtra("selectAddress", true)
            intent.putExtra("id", mDeliveryInfo?.id ?: -1L)
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS)
        }

        findViewById<ConstraintLayout>(R.id.container_coupons).clickWithTrigger {
            // These order types do not offer coupon selection, so tapping the row does nothing.
            if (from == ORDER_TYPE_MN
                || from == ORDER_TYPE_GROUPON
                || from == ORDER_TYPE_CROSS_BORDER
                || from == ORDER_TYPE_VIRTUAL
                || from == ORDER_TYPE_DIST_GROUP
                || from == ORDER_TYPE_MEMBER_NORMAL
                || from == ORDER_TYPE_MEMBER_BORDER){
                return@clickWithTrigger
            }

            // 先请求可用优惠券，再打开选择弹窗
            val getOrderCouponsListBody = GetCouponsListBody()

            val list = ArrayList<GetCouponsListBody.ItemsBean>()
            mTradeSettle?.warehouseItems?.forEach { warehouseItems ->
                warehouseItems.calculateSkus?.forEach {
                    if (it.remarkDTO == null
                        || (it.remarkDTO != null && it.remarkDTO?.type == 0)
                    ) {
                        val item = GetCouponsListBody.ItemsBean()
                        item.itemId = it.itemId
                        item.skuId = it.skuId
                        item.num = it.amount.toString()
                        item.price = (it.price ?: 0.0).toLong().toString()
                        list.add(item)
                    }

                }
            }
            // list is never null here; this check only stops the request when no sku is usable.
            if (list.isNullOrEmpty()) return@clickWithTrigger
            getOrderCouponsListBody.items=list
            mViewModel.getCouponsList(getOrderCouponsListBody)

        }

        // Same item filter and request shape as the coupon row, but for assist gold; the answer
        // opens showAssistDialog.
        findViewById<ConstraintLayout>(R.id.container_assist).clickWithTrigger {
            // 先请求可用助力金，再打开选择弹窗
            val getAssistListBody = GetAssistListBody()
            val list = ArrayList<GetAssistListBody.ItemsBean>()
            mTradeSettle?.warehouseItems?.forEach { warehouseItems ->
                warehouseItems.calculateSkus?.forEach {
                    if (it.remarkDTO == null
                        || (it.remarkDTO != null && it.remarkDTO?.type == 0)
                    ) {
                        val item = GetAssistListBody.ItemsBean()
                        item.itemId = it.itemId
                        item.skuId = it.skuId
                        item.num = it.amount.toString()
                        item.price = (it.price ?: 0.0).toLong().toString()
                        list.add(item)
                    }

            }}
            if (list.isNullOrEmpty()) return@clickWithTrigger
            getAssistListBody.items=list
            mViewModel.getAssistList(getAssistListBody)

        }

        // Tapping the reduction row while it is unselected switches from coupon to full reduction:
        // the coupon is dropped and the order recalculated. Tapping while it is already selected
        // does nothing.
        findViewById<ConstraintLayout>(R.id.container_reduction).clickWithTrigger {
            // 判断是否同意满减
            if (findViewById<ImageView>(R.id.iv_reduction_state).isSelected) {
                return@clickWithTrigger
            } else {
                mIntentBody?.useCoupon = false
                mIntentBody?.couponId = ""
                mSelectCouponId = ""
            }

            // Recalculating is what changes the UI: when the result has no coupon,
            // setupFullDiscount selects the reduction.
            mViewModel.calculateOrder(mIntentBody!!)
        }

        findViewById<ConstraintLayout>(R.id.container_gold).clickWithTrigger() {
            showGoldDialog()
        }

        // When the result carries an assist-gold reminder, the user must first confirm giving up
        // the remaining balance.
        findViewById<Button>(R.id.btn_commit).clickWithTrigger {
            if (mIsNeedShowAssist) {
                showAssistDialog()
            } else {
                validateBeforeCommit()
            }
        }

        // Both purchaser rows open OrderUserActivity, and the filled one passes the current
        // purchaser. The choice returns through onActivityResult.
        findViewById<LinearLayout>(R.id.container_order_user_yes).clickWithTrigger {
            val intent = Intent(this@PlaceOrderActivity, OrderUserActivity::class.java)
                .putExtra("data", mOrderUser)
            startActivityForResult(intent, REQUEST_SELECT_ORDER_USER)
        }

        findViewById<LinearLayout>(R.id.container_order_user_no).clickWithTrigger {
            val intent = Intent(this@PlaceOrderActivity, OrderUserActivity::class.java)
            startActivityForResult(intent, REQUEST_SELECT_ORDER_USER)
        }

        // Until the terms dialog has been accepted once, tapping the checkbox opens the dialog
        // instead of ticking it. After that, or when the box is already ticked, a tap just toggles
        // it.
        findViewById<ImageView>(R.id.iv_zunxiang_agree).clickWithTrigger {
            if (mZunxiangAllow || findViewById<ImageView>(R.id.iv_zunxiang_agree).isSelected) {
                findViewById<ImageView>(R.id.iv_zunxiang_agree).isSelected = !findViewById<ImageView>(R.id.iv_zunxiang_agree).isSelected
            } else {
                showZunxiangAgreeDialog()
            }
        }

        findViewById<TextView>(R.id.tv_zunxiang_rules).clickWithTrigger {
            showZunxiangAgreeDialog()
        }
    }

    /**
     * Drops every chosen discount and sets all use flags to true so the server picks defaults
     * again, then recalculates and rechecks the address popup. It runs after an address change and
     * when a commit is answered without an order id. The saved full-reduction info is cleared as
     * well, so the reduction row returns only if the new result carries one.
     */
    private fun resetPrice() {
        mIntentBody?.useCoupon = true
        mIntentBody?.couponId = ""
        mValidCouponNum = -1
        mSelectCouponId = ""
        mIntentBody?.useAssistGold = true
        mIntentBody?.assistGoldId = ""
        mValidAssistNum = -1
        mAssistGoldId = ""
        mFullDiscountInfo = null
        mTradeSettle?.fullDiscountInfo = null
        mGoldAmount = 0L
        mMaxGoldAmount = 0L
        mIntentBody?.goldAmount = ""
        mIntentBody?.useGold = true
        mViewModel.calculateOrder(mIntentBody!!)
        checkPop()
    }

    // 取第一个skuId相同的购物车商品的ID
    private fun setCartId(skuId: String?, list: List<GoodsCommitBody.ItemListBean>?): String {
        list?.forEach {
            if (it.skuId == skuId) {
                if (it.id != null && it.id!!.isNotEmpty()) {
                    return it.id!!
                }
                return ""
            }
        }
        return ""
    }

    /**
     * Draws the assist gold row from the type "2" discount and hides the row when there is none.
     * With no discountId applied, it shows the count of available assist golds or a "none" label.
     * With one applied, it stores the id and shows the amount and the reminder text.
     */
    @SuppressLint("SetTextI18n")
    private fun setupAssist() {
        // Reset first, so a reminder from an earlier result cannot trigger the commit dialog.
        mIsNeedShowAssist = false
        // 助力金弹框
        val assistInfo = checkAssistInfo(mTradeSettle?.discountDTOList)
        if (assistInfo?.remind?.isNotEmpty() == true) {
            mIsNeedShowAssist = true
        }
        // 助力金
        assistInfo ?: run {
            findViewById<ConstraintLayout>(R.id.container_assist).visibility = View.GONE
            return
        }

        findViewById<ConstraintLayout>(R.id.container_assist).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_assist_tips).text =
            assistInfo.discountDesc
        if (assistInfo.discountId == null) {
            mAssistGoldId = ""
            if (mValidAssistNum <= 0) {
                findViewById<TextView>(R.id.tv_assist_fee).text = "暂无可用助力金"
                findViewById<TextView>(R.id.tv_assist_fee).setTextColor(Color.parseColor("#B2B2B2"))
            } else {
                findViewById<TextView>(R.id.tv_assist_fee).text =
                    "${mValidAssistNum}张可用"
                findViewById<TextView>(R.id.tv_assist_fee).setTextColor(Color.parseColor("#F9550A"))
            }
            findViewById<TextView>(R.id.tv_assist_remind).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_assist_remind).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.container_assist).visibility = View.VISIBLE
            mAssistGoldId = assistInfo.discountId
            // discountFee is in cents; 1250.0 is passed to the formatter as 12.5.
            findViewById<TextView>(R.id.tv_assist_fee).text =
                StringBuilder("-¥").append(TextFormat.formatDoubleTwoDecimal((assistInfo.discountFee / 100)))
                    .toString()
            findViewById<TextView>(R.id.tv_assist_fee)
                .setTextColor(Color.parseColor("#F9550A"))
            findViewById<TextView>(R.id.tv_assist_remind).text = assistInfo.remind
            if (assistInfo.remind == null) {
                findViewById<TextView>(R.id.tv_assist_remind).visibility = View.GONE
            }
        }
    }

    /**
     * Fills the coupon row. Without an applied coupon, it shows the available count from the last
     * fetch and clears mSelectCouponId and the eligible-total note. With one, it records the
     * coupon id, shows the eligible items' total when the coupon covers only some items, and shows
     * the discount.
     */
    @SuppressLint("SetTextI18n")
    private fun setupCoupons() {
        if (mTradeSettle?.couponInfo == null) {
            if (mValidCouponNum <= 0) {
                findViewById<TextView>(R.id.tv_coupons_fee).text = "暂无可用优惠券"
                findViewById<TextView>(R.id.tv_coupons_fee).setTextColor(Color.parseColor("#B2B2B2"))
            } else {
                findViewById<TextView>(R.id.tv_coupons_fee).text =
                    "${mValidCouponNum}张可用"
                findViewById<TextView>(R.id.tv_coupons_fee).setTextColor(Color.parseColor("#F9550A"))
            }
            mSelectCouponId = ""
            findViewById<TextView>(R.id.tv_total_item_price).text = ""
            return
        }
        mSelectCouponId = mTradeSettle?.couponInfo?.couponId ?: ""
        if (mTradeSettle?.couponInfo?.isAllItemDiscount == true) {
            findViewById<TextView>(R.id.tv_total_item_price).text = ""
        } else {
            findViewById<TextView>(R.id.tv_total_item_price).text =
                StringBuilder("（可用券商品总价¥")
                    .append(
                        TextFormat.formatDoubleTwoDecimal((mTradeSettle?.couponInfo?.totalItemPrice
                            ?: 0.0) / 100)
                    ).append('）').toString()
        }
        findViewById<TextView>(R.id.tv_coupons_fee).text =
            StringBuilder("-¥").append(TextFormat.formatDoubleTwoDecimal((mTradeSettle!!.couponInfo!!.discountFee / 100)))
                .toString()
        findViewById<TextView>(R.id.tv_coupons_fee)
            .setTextColor(Color.parseColor("#F9550A"))
    }

    /**
     * Picks the type "1" discount. When the result has none, the last one seen is restored from
     * mFullDiscountInfo, so the reduction row stays available after a coupon has replaced it; only
     * resetPrice clears that memory.
     */
    private fun setupFullDiscount() {
        mTradeSettle?.fullDiscountInfo = checkFullDiscountInfo(mTradeSettle?.discountDTOList)
        if (mTradeSettle?.fullDiscountInfo == null) {
            mTradeSettle?.fullDiscountInfo = mFullDiscountInfo
        } else {
            mFullDiscountInfo = mTradeSettle?.fullDiscountInfo
        }

        if (mTradeSettle?.fullDiscountInfo != null) {
            findViewById<ConstraintLayout>(R.id.container_reduction).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_coupon_state).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_reduction_tips).text = mTradeSettle?.fullDiscountInfo?.discountDesc
            if (mTradeSettle?.fullDiscountInfo?.unableItemTotalPrice == null) {
                findViewById<TextView>(R.id.tv_reduction_unable).text = ""
            } else {
                findViewById<TextView>(R.id.tv_reduction_unable).text =
                    StringBuilder().append('（')
                        .append(mTradeSettle?.fullDiscountInfo?.unableItemDesc).append('￥')
                        .append(
                            TextFormat.formatDoubleTwoDecimal(
                                (mTradeSettle?.fullDiscountInfo?.unableItemTotalPrice ?: 0.0) / 100)
                        ).append('）').toString()
            }
            findViewById<TextView>(R.id.tv_reduction_fee).text =
                StringBuilder("-¥")
                    .append(TextFormat.formatDoubleTwoDecimal(((mTradeSettle?.fullDiscountInfo?.discountFee ?: 0.0) / 100)))
                    .toString()

            // Coupon and full reduction exclude each other. An applied coupon unselects and greys
            // out the reduction; otherwise the reduction is selected and the coupon row notes that
            // the two cannot be combined.
            if (mTradeSettle?.couponInfo != null) {
                // 满减取消
                findViewById<ImageView>(R.id.iv_reduction_state).isSelected = false
                findViewById<ImageView>(R.id.iv_coupon_state).isSelected = true
                findViewById<TextView>(R.id.tv_reduction_fee)
                    .setTextColor(Color.parseColor("#D4D4D4"))
            } else {
                findViewById<TextView>(R.id.tv_total_item_price).text = "（与满减不可同享）"

                findViewById<ImageView>(R.id.iv_reduction_state).isSelected = true
                findViewById<ImageView>(R.id.iv_coupon_state).isSelected = false
                findViewById<TextView>(R.id.tv_reduction_fee)
                    .setTextColor(Color.parseColor("#F9550A"))

                // With no known valid coupons, the coupon fee text is blanked, leaving only the
                // combination note.
                if (mValidCouponNum <= 0) {
                    findViewById<TextView>(R.id.tv_coupons_fee).text = ""
                }
            }

        } else {
            findViewById<ConstraintLayout>(R.id.container_reduction).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_coupon_state).visibility = View.GONE
        }
    }

    /**
     * Reads the type "3" gold discount. When present, its discount is shown and useGoldAmount
     * becomes the amount in use; when absent, 0 is shown and used. maxUseGoldAmount caps the gold
     * dialog.
     */
    private fun setupGold() {
        val goldInfo = checkGoldInfo(mTradeSettle?.discountDTOList)

        if (goldInfo == null) {
            findViewById<TextView>(R.id.tv_gold_fee).text = "-￥0.00"
            mGoldAmount = 0L
        } else {
            findViewById<TextView>(R.id.tv_gold_fee).text =
                StringBuilder("-¥").append(TextFormat.formatDoubleTwoDecimal((goldInfo.discountFee / 100)))
                    .toString()
            mGoldAmount = goldInfo.useGoldAmount ?: 0L
        }
        mMaxGoldAmount = goldInfo?.maxUseGoldAmount ?: 0L
    }

    /**
     * Only the first purchaser of the fetched page is preselected. An empty or null list clears
     * the purchaser and shows the empty row.
     */
    private fun setupOrderUser(list: ArrayList<OrderUser>?) {
        if (list.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.container_order_user_yes).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container_order_user_no).visibility = View.VISIBLE
            mOrderUser = null
            return
        }
        findViewById<LinearLayout>(R.id.container_order_user_yes).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.container_order_user_no).visibility = View.GONE
        findViewById<TextView>(R.id.tv_name_order_user).text = list[0].realName
        // hideId masks the id card number for display, while mOrderUser keeps the full value.
        findViewById<TextView>(R.id.tv_id_order_user).text = TextFormat.hideId(list[0].idCard)
        mOrderUser = OrderUser(list[0].id, list[0].idCard, list[0].realName)
    }

    /**
     * Redraws the totals. Points orders show the score and append a money part only when the fee
     * is non-zero; for example, score 300 with calculateFee 1500.0 shows the 300 points followed
     * by "+" and 15.0 formatted in yuan. The optional rows are hidden first and shown only when
     * their value is present. Points and card gift orders then hide every price row and re-show
     * just the ones that apply.
     */
    @SuppressLint("SetTextI18n")
    private fun setupPriceText() {
        if (from == ORDER_TYPE_INTEGRAL) {
            findViewById<TextView>(R.id.tv_original_fee).text = "${mTradeSettle?.score}积分"
            if (mTradeSettle?.originalFee != 0.0) {
                findViewById<TextView>(R.id.tv_original_fee)
                    .append(StringBuilder().append('+').append(
                        TextFormat.formatDoubleTwoDecimal(((mTradeSettle?.originalFee ?: 0.0) / 100)
                    )).append('元').toString())
            }
        } else {
            findViewById<TextView>(R.id.tv_original_fee).text = StringBuilder().append('¥').append(TextFormat.formatDoubleTwoDecimal(((mTradeSettle?.originalFee ?: 0.0) / 100))).toString()
        }
        findViewById<TextView>(R.id.tv_delivery_fee).text = StringBuilder().append('¥')
            .append(
                TextFormat.formatDoubleTwoDecimal((mTradeSettle?.deliveryFee ?: 0.0) / 100)).toString()
        if (from == ORDER_TYPE_INTEGRAL) {
            findViewById<TextView>(R.id.tv_calculate).text = "${mTradeSettle?.score}积分"
            if (mTradeSettle?.calculateFee != 0.0) {
                findViewById<TextView>(R.id.tv_calculate)
                    .append(
                        StringBuilder().append('+')
                            .append(
                                TextFormat.formatDoubleTwoDecimal(((mTradeSettle?.calculateFee ?: 0.0) / 100))
                            )
                            .append('元').toString())
            }
        } else {
            findViewById<TextView>(R.id.tv_calculate).text =
                LightSpanString.getMoneyString(
                    StringBuilder().append('￥').append(
                        TextFormat.formatDoubleTwoDecimal(((mTradeSettle?.calculateFee ?: 0.0) / 100))
                    ).toString(), 14f, 21f, 17f)
        }

        // Rows are reset before each redraw so that a row shown for an earlier result does not
        // linger.
        findViewById<TextView>(R.id.tv_discount_fee).visibility = View.GONE
        findViewById<TextView>(R.id.tv_discount_fee_tips).visibility = View.GONE
        if (mTradeSettle?.mnDiscountPrice != null) {
            findViewById<TextView>(R.id.tv_discount_fee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_discount_fee_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_discount_fee).text =
                StringBuilder("-¥").append(
                    TextFormat.formatDoubleTwoDecimal(
                        (mTradeSettle?.mnDiscountPrice?.toDouble() ?: 0.0) / 100
                    ))
                    .toString()
        }

        // The tax rows appear only for the two cross-border types.
        if (from == ORDER_TYPE_CROSS_BORDER || from == ORDER_TYPE_MEMBER_BORDER) {
            findViewById<TextView>(R.id.tv_rate_fee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_rate_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_rate_fee).text =
                StringBuilder().append('¥').append(
                    TextFormat.formatDoubleTwoDecimal((mTradeSettle?.totalRatePrice ?: 0.0) / 100)
                ).toString()
        } else {
            findViewById<TextView>(R.id.tv_rate_fee).visibility = View.GONE
            findViewById<TextView>(R.id.tv_rate_tips).visibility = View.GONE
        }

        if (mTradeSettle?.memberSaveFee == null) {
            findViewById<TextView>(R.id.tv_member_save_tips).visibility = View.GONE
            findViewById<TextView>(R.id.tv_member_save_desc).visibility = View.GONE
            findViewById<TextView>(R.id.tv_member_save_fee).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_member_save_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_member_save_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_member_save_fee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_member_save_fee).text = "-¥" +
                    TextFormat.formatDoubleTwoDecimal((mTradeSettle?.memberSaveFee ?: 0.0) / 100)
            findViewById<TextView>(R.id.tv_member_save_desc).text = mTradeSettle?.memberSaveDesc
        }

        // 其他优惠
        findViewById<TextView>(R.id.tv_other_discount_tips).visibility = View.GONE
        findViewById<TextView>(R.id.tv_other_discount).visibility = View.GONE
        if (mTradeSettle != null
            && mTradeSettle?.otherDiscountInfo != null
        ) {
            findViewById<TextView>(R.id.tv_other_discount_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_other_discount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_other_discount).text = StringBuilder("-¥").append(
                TextFormat.formatDoubleTwoDecimal((mTradeSettle?.otherDiscountInfo?.discountFee
                    ?: 0.0) / 100)
            ).toString()
        }

        // 补贴
        findViewById<TextView>(R.id.tv_subsidy_tips).visibility = View.GONE
        findViewById<TextView>(R.id.tv_subsidy).visibility = View.GONE
        mTradeSettle?.subsidyFee?.let {
            findViewById<TextView>(R.id.tv_subsidy_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_subsidy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_subsidy).text = StringBuilder("-¥").append(
                TextFormat.formatDoubleTwoDecimal(
                    ((mTradeSettle?.subsidyFee?.toDouble() ?: 0.0) / 100)
                )).toString()
        }
        // 赠品优惠
        val giftInfo = checkGiftDiscountInfo(mTradeSettle?.discountDTOList)
        if (giftInfo == null) {
            findViewById<TextView>(R.id.tv_gift_discount_tips).visibility = View.GONE
            findViewById<TextView>(R.id.tv_gift_discount).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_gift_discount_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_gift_discount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_gift_discount).text = StringBuilder("-¥").append(
                TextFormat.formatDoubleTwoDecimal(
                    (giftInfo.discountFee / 100)
                )
            ).toString()
        }

        // Hides every child of the price container, then shows only the original fee and delivery
        // rows. The button label distinguishes full-points orders (exchange) from mixed ones
        // (pay).
        if (from == ORDER_TYPE_INTEGRAL) {
            findViewById<ViewGroup>(R.id.container_price)?.let {
                val count = it.childCount
                if (count > 0) {
                    for (i in 0 until count) {
                        it.getChildAt(i).visibility = View.GONE
                    }
                }
            }
            findViewById<TextView>(R.id.tv_original_fee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_original_fee_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delivery_fee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delivery_fee_tips).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_commit).text = if (mTradeSettle?.allScore == true) {
                "去兑换"
            } else {
                "去支付"
            }
        } else if (from == ORDER_TYPE_ZUNXIANG_GIFT) {
            // Card gift orders show only the delivery fee row.
            findViewById<ViewGroup>(R.id.container_price)?.let {
                val count = it.childCount
                if (count > 0) {
                    for (i in 0 until count) {
                        it.getChildAt(i).visibility = View.GONE
                    }
                }
            }
            findViewById<TextView>(R.id.tv_delivery_fee_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delivery_fee).visibility = View.VISIBLE
        }
    }

    /**
     * The adapter is created before any result arrives; check() later reads the remark fields
     * through it.
     */
    private fun setupRecycler() {
        findViewById<RecyclerView>(R.id.recycler_place_order).layoutManager =
            LinearLayoutManager(this@PlaceOrderActivity)
        warehouseAdapter = WarehouseAdapter()
        findViewById<RecyclerView>(R.id.recycler_place_order).adapter =
            warehouseAdapter
    }

    /**
     * Decides the agreement line below the list. Any sku that needs refund confirmation sets
     * mShowRefundNote, which nothing in this class sets back to false. The checkbox is ticked
     * again on every calculation. Cross-border orders show the purchaser block, the rules link and
     * the agreement line; other orders show the agreement line only when the refund note is
     * needed.
     */
    private fun setupRefundNote() {
        // 有商品需要确认售后条例时展示
        mTradeSettle?.let {
            it.warehouseItems?.forEach { warehouseItems ->
                warehouseItems.calculateSkus?.forEach { calculateSkusBean ->
                    if (calculateSkusBean.isNeedRefundConfirm == true) {
                        mShowRefundNote = true
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.iv_agree_rules).isSelected = true
        //跨境 展示订购人
        if(from == ORDER_TYPE_CROSS_BORDER || from == ORDER_TYPE_MEMBER_BORDER){
            findViewById<LinearLayout>(R.id.container_order_user).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_border_note).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_agree_text).text = "购买跨境商品需同意"
            findViewById<TextView>(R.id.tv_rules).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_refund_note).visibility = if (mShowRefundNote){
                View.VISIBLE
            }else{
                View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.container_order_user).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container_border_note).visibility = if (mShowRefundNote){
                View.VISIBLE
            } else {
                View.GONE
            }
            findViewById<TextView>(R.id.tv_agree_text).text = "已详细阅读，并同意"
            findViewById<TextView>(R.id.tv_rules).visibility = View.GONE
            findViewById<TextView>(R.id.tv_refund_note).visibility = if (mShowRefundNote){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    /**
     * Opens the assist gold picker unless one is already on screen. An empty id from the picker
     * turns assist gold off, and a non-empty id selects it. Either way the order is recalculated,
     * and setupAssist redraws the row.
     */
    private fun showAssistDialog(bean: EffectAssistBean?) {
        if (assistDialog != null && assistDialog!!.isAdded) return
        assistDialog = AssistDialog.newInstance(bean, mAssistGoldId)
            .setListener { id: String ->
                if (id.isEmpty()) {
                    mIntentBody?.assistGoldId = ""
                    mIntentBody?.useAssistGold = false
                } else {
                    mAssistGoldId = id
                    mIntentBody?.assistGoldId = id
                    mIntentBody?.useAssistGold = true
                }
                // mAssistGoldId is not cleared when assist gold is turned off; setupAssist clears
                // it once the result carries no discount id.
                mViewModel.calculateOrder(mIntentBody!!)
            }
            .setShowBottom(true)
            .setHeight(525)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    /**
     * Opens the coupon picker unless one is already on screen. Clearing an applied coupon sets
     * useCoupon to false, and picking one sets useCoupon to true with its id; if both the old and
     * new ids are empty, nothing changes. The order is recalculated in every case.
     */
    private fun showCouponDialog(bean: OrderCouponsListBean?) {
        if (orderCouponDialog != null && orderCouponDialog!!.isAdded) return
        orderCouponDialog = OrderCouponsDialog.newInstance(bean, mSelectCouponId)
            .setListener { id: String ->
                if (mSelectCouponId.isNotEmpty() || id.isNotEmpty()) {
                    if (id.isEmpty() && mSelectCouponId.isNotEmpty()) {
                        mIntentBody?.useCoupon = false
                        mIntentBody?.couponId = ""
                    } else {
                        mIntentBody?.useCoupon = true
                        mIntentBody?.couponId = id
                    }
                }
                mViewModel.calculateOrder(mIntentBody!!)
            }
            .setShowBottom(true)
            .setHeight(525)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    /**
     * The gold picker receives the current amount, the maximum and whether gold is enabled. It
     * reports -1 to turn gold off, and any other value is stored as the amount for the next
     * calculation.
     */
    private fun showGoldDialog() {
        if (goldDialog != null && goldDialog!!.isAdded) return
        goldDialog = GoldDialog.newInstance(mGoldAmount, mMaxGoldAmount, mIntentBody?.useGold ?: true)
            .setListener { gold: Long ->
                if (gold == -1L) {
                    mIntentBody?.useGold = false
                    mIntentBody?.goldAmount = ""
                    mGoldAmount = 0L
                } else {
                    mIntentBody?.useGold = true
                    mIntentBody?.goldAmount = gold.toString()
                    mGoldAmount = gold
                }
                mViewModel.calculateOrder(mIntentBody!!)
            }
            .setShowBottom(true)
            .setHeight(525)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }

    override fun viewModelClass(): Class<PlaceOrderViewModel> {
        return PlaceOrderViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_place_order;
    }

    /**
     * Starts the data requests: the default address, whose observer triggers the first
     * calculation; the purchaser list for cross-border orders; and the top notice for every order
     * type except points. It branches on from, which initView fills from the intent.
     */
    override fun initData() {
        super.initData()
        mViewModel.getUserDefaultAddress()
        if (from == ORDER_TYPE_CROSS_BORDER || from == ORDER_TYPE_MEMBER_BORDER) {
            // 获取订购人信息
            val bodyMap = HashMap<String, Any>()
            // Only the first page of up to 10 purchasers is requested, and setupOrderUser takes
            // its first entry.
            bodyMap["currentPage"] = 1
            bodyMap["pageSize"] = 10
            mViewModel.getOrderUser(bodyMap)
        }
        if (from != ORDER_TYPE_INTEGRAL) {
            mViewModel.getYiqingNote(hashMapOf<String, Any>("key" to "COMMIT_ORDER_PROMPT"))
        }
    }

    /**
     * Reads the intent, registers every LiveData observer and wires the clicks. The observers form
     * the screen's loops: address, then calculateOrder, then calculateOrderData and a redraw; and
     * commit, then checkUserOrderResult, then commitOrderData, then payment or a reset.
     */
    override fun initView() {
        super.initView();

        setToolbarTitle("确认订单");

        // setupRecycler runs before the observers are registered, so the adapter exists for the
        // first result.
        setupRecycler()

        mIntentBody = intent.getParcelableExtra("body")
        from = intent.getIntExtra("type", 0)

        // The notice bar is shown only when the server says so, and its text scrolls via
        // startMove.
        mViewModel.yiqingNoteResult.observe(this) {
            if (it?.isShow == true) {
                findViewById<LinearLayout>(R.id.container_marquee).visibility = View.VISIBLE
                findViewById<MarqueeTextView>(R.id.marquess_tv).text = it.content
                findViewById<MarqueeTextView>(R.id.marquess_tv).startMove(500)
            } else {
                findViewById<LinearLayout>(R.id.container_marquee).visibility = View.GONE
            }
        }

        // First calculation trigger. With no default address, the order is still priced, without
        // delivery info. With one, the address is copied into mDeliveryInfo and into the request,
        // and the popup check runs as well. All use flags start as true so the server may apply
        // its default discounts.
        mViewModel.defaultData.observe(this) {
            // 没有默认地址
            if (it == null) {
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.GONE

                mIntentBody?.useCoupon = true
                mIntentBody?.useAssistGold = true
                mIntentBody?.useGold = true
                mViewModel.calculateOrder(mIntentBody!!)
            } else {
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.VISIBLE

                mDeliveryInfo = PlaceOrderConsigneeBean()
                mDeliveryInfo!!.provinceName = it.provinceName
                mDeliveryInfo!!.cityName = it.cityName
                mDeliveryInfo!!.areaName = it.areaName
                mDeliveryInfo!!.detail = it.detail
                mDeliveryInfo!!.receiverName = it.receiverName
                mDeliveryInfo!!.receiverPhone = it.receiverPhone
                // The id is stored as a Long because onActivityResult compares address ids with
                // -1L.
                mDeliveryInfo!!.id = it.id.toLong()

                findViewById<TextView>(R.id.tv_name).text = mDeliveryInfo?.receiverName
                findViewById<TextView>(R.id.tv_phone).text = mDeliveryInfo?.receiverPhone
                findViewById<TextView>(R.id.tv_address).text =
                    StringBuilder()
                        .append(mDeliveryInfo?.provinceName)
                        .append(' ').append(mDeliveryInfo?.cityName)
                        .append(' ').append(mDeliveryInfo?.areaName)
                        .append(' ')
                        .append(mDeliveryInfo?.detail).toString()

                // The request carries only the location parts; receiver name and phone go only
                // into the commit body built in check().
                val deliveryInfo = GoodsCommitBody.DeliveryInfo()
                deliveryInfo.provinceName = mDeliveryInfo?.provinceName
                deliveryInfo.cityName = mDeliveryInfo?.cityName
                deliveryInfo.areaName = mDeliveryInfo?.areaName
                deliveryInfo.detail = mDeliveryInfo?.detail
                mIntentBody?.deliveryInfo = deliveryInfo
                mIntentBody?.useCoupon = true
                mIntentBody?.useAssistGold = true
                mIntentBody?.useGold = true

                mViewModel.calculateOrder(mIntentBody!!)
                checkPop()
            }
        }
        // Codes other than 200 and 201 toast the server message. Code 201, or any answer without a
        // virtual order id, resets discounts and prices instead of paying. Otherwise
        // WXPayEntryActivity receives the order id, the calculated fee and flags derived from the
        // order type, the cart refresh is posted and this screen closes.
        mViewModel.commitOrderData.observe(this) { data ->
            if (data.code != 200 && data.code != 201) {
                ToastUtils.showToast(this, data.message)
            }
            if (data.code == 201 || (data.data as CommitOrderBean?)?.virtualOrderId == null) {
                resetPrice()
                return@observe
            }
            val vid = (data.responseData() as CommitOrderBean?)?.virtualOrderId
            // An empty order id ends here, with neither payment nor reset.
            if (vid.isNullOrEmpty()) return@observe
            // The payment flags are chosen from the source stored in the request body, not from
            // the type extra kept in from.
            val source = mIntentBody?.source
            var isCombo = false
            var isGroupon = false
            var grouponId = ""
            var grouponTemplateId = ""
            var type = 0
            var isSuper = false
            var isNewType = false
            var cardNo = ""
            when (source) {
                PlaceOrderActivity.ORDER_TYPE_COMBO -> {
                    isCombo = true
                    type = ORDER_TYPE_COMBO
                }

                PlaceOrderActivity.ORDER_TYPE_MN -> {
                    isCombo = true
                    type = ORDER_TYPE_MN
                }

                PlaceOrderActivity.ORDER_TYPE_MEMBER_NORMAL -> {
                    isCombo = true
                    type = ORDER_TYPE_MEMBER_NORMAL
                }

                PlaceOrderActivity.ORDER_TYPE_MEMBER_BORDER -> {
                    isCombo = true
                    type = ORDER_TYPE_MEMBER_BORDER
                }

                PlaceOrderActivity.ORDER_TYPE_GROUPON -> {
                    isGroupon = true
                    grouponId = mIntentBody?.grouponId ?: ""
                    grouponTemplateId = mIntentBody?.grouponTemplateId ?: ""
                    isSuper = mIntentBody?.grouponType == "2"
                }

                PlaceOrderActivity.ORDER_TYPE_CROSS_BORDER -> {
                    type = ORDER_TYPE_CROSS_BORDER
                }

                PlaceOrderActivity.ORDER_TYPE_VIRTUAL -> {
                    type = ORDER_TYPE_VIRTUAL
                }

                PlaceOrderActivity.ORDER_TYPE_DIST_GROUP -> {
                    type = ORDER_TYPE_DIST_GROUP
                }

                PlaceOrderActivity.ORDER_TYPE_INTEGRAL -> {
                    type = ORDER_TYPE_INTEGRAL
                    // For points orders the flag follows allScore, and is true when allScore is
                    // unknown.
                    isNewType = mTradeSettle?.allScore ?: true
                }

                PlaceOrderActivity.ORDER_TYPE_ZUNXIANG -> {
                    type = ORDER_TYPE_ZUNXIANG
                    cardNo = mIntentBody?.givenDTO?.cardNo ?: ""
                }

                PlaceOrderActivity.ORDER_TYPE_ZUNXIANG_GIFT -> {
                    type = ORDER_TYPE_ZUNXIANG_GIFT
                    cardNo = mIntentBody?.givenDTO?.cardNo ?: ""
                }

            }

            WXPayEntryActivity.jumpToActivity(
                this,
                (data.responseData() as CommitOrderBean?)?.virtualOrderId,
                mTradeSettle?.calculateFee,
                true,
                isCombo,
                isGroupon,
                grouponId,
                grouponTemplateId,
                type,
                isSuper,
                false,
                isNewType,
                cardNo
            )

            // Posted before finish() so that listeners of RefreshShoppingCart reload.
            data.let { EventBusUtil.post(RefreshShoppingCart(true)) }
            finish()
        }

        // Each result is redrawn in a fixed order. setupFullDiscount runs after setupCoupons
        // because it overrides the coupon note and fee text when the reduction applies.
        mViewModel.calculateOrderData.observe(this) {
            mTradeSettle = it

            setupPriceText()
            setupCoupons()
            setupAssist()
            setupFullDiscount()
            setupGold()
            setupRefundNote()
            warehouseAdapter?.setNewData(mTradeSettle?.warehouseItems)

            // Commit is enabled only if at least one sku passes the usable filter; combo and MN
            // orders then apply the stricter all-items rule.
            var count = 0
            mTradeSettle?.warehouseItems?.forEach { warehouseItems ->
                warehouseItems.calculateSkus?.forEach {
                    if (it.remarkDTO == null
                        || (it.remarkDTO != null && it.remarkDTO?.type == 0)
                    ) {
                        count++
                    }
                }
            }
            findViewById<Button>(R.id.btn_commit).isEnabled = (count != 0)

            // 控制组合商品是否可用，如果所有商品全部可用则才能提交，否则不能提交
            if (from == ORDER_TYPE_COMBO || from == ORDER_TYPE_MN) {
                findViewById<Button>(R.id.btn_commit).isEnabled =
                    checkComboUsable(mTradeSettle?.warehouseItems)
            }
        }

        // Calculation errors and default-address errors both open the error dialog that cannot be
        // cancelled from outside.
        mViewModel.calculateOrderErrorData.observe(this) {
            showErrorDialog(it)
        }

        mViewModel.defaultErrorResult.observe(this) {
            showErrorDialog(it)
        }

        // The valid count is stored before the dialog opens so that setupCoupons can show it after
        // the next calculation; a null answer stores -1.
        mViewModel.couponsListResult.observe(this@PlaceOrderActivity, Observer { it ->
            mValidCouponNum = it?.validCoupons?.size ?: -1
            showCouponDialog(it)
        })

        mViewModel.assistListResult.observe(this@PlaceOrderActivity, {
            mValidAssistNum = it?.validAssistGolds?.size ?: -1
            showAssistDialog(it)
        })

        mViewModel.orderUserResult.observe(this@PlaceOrderActivity, Observer {
            setupOrderUser(it)
        })

        // When the answer asks for a popup, PlaceOrderCheckItem gets the view model for the next
        // step; otherwise the carried commit body is submitted right away.
        mViewModel.checkUserOrderResult.observe(this) {
            if (it != null && it.isPopup) {
                val listenerDialog = ListenerDialog()
                listenerDialog.setLayoutId(R.layout.dialog_check_user)
                listenerDialog.listener = PlaceOrderCheckItem(it, this, mViewModel)
                listenerDialog.show(supportFragmentManager)
            } else {
                mViewModel.commitOrder(it?.commitBody!!)
            }
        }

        // Only stores the flag and text; they are read when commit is pressed.
        mViewModel.checkPopResult.observe(this) {
            mIsPop = it?.isPopup ?: false
            mPopContent = it?.content ?: ""
        }

        // Gold is not offered on cross-border, virtual or member upgrade orders.
        if (from == ORDER_TYPE_CROSS_BORDER
            || from == ORDER_TYPE_VIRTUAL
            || from == ORDER_TYPE_MEMBER_BORDER
            || from == ORDER_TYPE_MEMBER_NORMAL) {
            findViewById<ConstraintLayout>(R.id.container_gold).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.container_gold).visibility = View.VISIBLE
        }

        initClick()

        // Initial label for points orders; setupPriceText later chooses between exchange and pay
        // once allScore is known.
        if (from == ORDER_TYPE_INTEGRAL) {
            findViewById<Button>(R.id.btn_commit).text = "去兑换"
        }

        // Card items show the terms agreement line that validateBeforeCommit requires.
        if (mIntentBody?.isCycleCardItem == true) {
            findViewById<LinearLayout>(R.id.container_zunxiang_note).visibility = View.VISIBLE
        }
    }

    /**
     * Address result: an id of -1 means the chosen address is gone, so the address is cleared and
     * the order repriced without delivery. Any other address replaces the current one and also
     * triggers resetPrice, which drops previously chosen discounts. Purchaser result: a non-null
     * purchaser replaces mOrderUser.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_SELECT_ADDRESS
            && resultCode == Activity.RESULT_OK
        ) {
            val address = intent?.getParcelableExtra<PlaceOrderConsigneeBean>("address")
            address ?: return
            // An address with a null id is treated as a real address, not as a removal.
            if (address.id != null && address.id == -1L) {
                mDeliveryInfo = null
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.GONE
                mIntentBody?.deliveryInfo = null
                resetPrice()
                return
            }
            mDeliveryInfo = address
            findViewById<TextView>(R.id.tv_name).text = mDeliveryInfo?.receiverName
            findViewById<TextView>(R.id.tv_phone).text = mDeliveryInfo?.receiverPhone
            findViewById<TextView>(R.id.tv_address).text =
                StringBuilder()
                    .append(mDeliveryInfo?.provinceName)
                    .append(' ').append(mDeliveryInfo?.cityName)
                    .append(' ').append(mDeliveryInfo?.areaName)
                    .append(' ')
                    .append(mDeliveryInfo?.detail).toString()
            findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.VISIBLE

            val deliveryInfo = GoodsCommitBody.DeliveryInfo()
            deliveryInfo.provinceName = mDeliveryInfo?.provinceName
            deliveryInfo.cityName = mDeliveryInfo?.cityName
            deliveryInfo.areaName = mDeliveryInfo?.areaName
            deliveryInfo.detail = mDeliveryInfo?.detail
            // As on the default-address path, only the location fields go into the request body.
            mIntentBody?.deliveryInfo = deliveryInfo
            resetPrice()
        }

        if (requestCode == REQUEST_SELECT_ORDER_USER
            && resultCode == Activity.RESULT_OK
        ) {
            val orderUser = intent?.getParcelableExtra<OrderUser>("data")
            if (orderUser != null) {
                findViewById<LinearLayout>(R.id.container_order_user_yes).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.container_order_user_no).visibility = View.GONE
                findViewById<TextView>(R.id.tv_name_order_user).text = orderUser.realName
                findViewById<TextView>(R.id.tv_id_order_user).text = TextFormat.hideId(orderUser.idCard)

                mOrderUser = OrderUser(orderUser.id, orderUser.idCard, orderUser.realName)
            }
        }
    }

    /**
     * A newly added purchaser always becomes the selected one, with null fields stored as empty
     * strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AddOrderUserEvent) {
        val orderUser = event.orderUser;
        findViewById<LinearLayout>(R.id.container_order_user_yes).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.container_order_user_no).visibility = View.GONE
        findViewById<TextView>(R.id.tv_name_order_user).text = orderUser?.realName
        findViewById<TextView>(R.id.tv_id_order_user).text = TextFormat.hideId(orderUser?.idCard)

        mOrderUser = OrderUser(orderUser?.id ?: "", orderUser?.idCard ?: "", orderUser?.realName ?: "")
    }

    /**
     * Deleting a purchaser only matters when it is the selected one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteOrderUserEvent) {
        if (mOrderUser?.id == event.id) {
            mOrderUser = null
            findViewById<LinearLayout>(R.id.container_order_user_yes).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container_order_user_no).visibility = View.VISIBLE
        }
    }

    /**
     * An edit refreshes the selected purchaser when the ids match, and is adopted as the selection
     * when none is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EditOrderUserEvent) {
        if (mOrderUser?.id == event.orderUser?.id) {
            val orderUser = event.orderUser;
            findViewById<LinearLayout>(R.id.container_order_user_yes).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_order_user_no).visibility = View.GONE
            findViewById<TextView>(R.id.tv_name_order_user).text = orderUser?.realName
            findViewById<TextView>(R.id.tv_id_order_user).text = TextFormat.hideId(orderUser?.idCard)
            mOrderUser = OrderUser(orderUser?.id ?: "", orderUser?.idCard ?: "", orderUser?.realName ?: "")
        }
        if (mOrderUser == null) {
            val orderUser = event.orderUser;
            findViewById<LinearLayout>(R.id.container_order_user_yes).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_order_user_no).visibility = View.GONE
            findViewById<TextView>(R.id.tv_name_order_user).text = orderUser?.realName
            findViewById<TextView>(R.id.tv_id_order_user).text = TextFormat.hideId(orderUser?.idCard)
            mOrderUser = OrderUser(orderUser?.id ?: "", orderUser?.idCard ?: "", orderUser?.realName ?: "")
        }
    }

    /**
     * One row per warehouse: seller name, delivery fee, tax for cross-border orders, and the skus
     * inflated into container_warehouse. check() reads the remarks typed into each row back
     * through getViewByPosition.
     */
    inner class WarehouseAdapter :
        BaseQuickAdapter<WarehouseItemsBean, BaseViewHolder>(R.layout.item_place_order) {
        @SuppressLint("SetTextI18n")
        private fun setUpGoods(layout: LinearLayout, list: List<CalculateSkusBean>?) {
            layout.removeAllViews()
            list?.forEach {
                val view = LayoutInflater.from(this@PlaceOrderActivity)
                    .inflate(R.layout.item_warehouse_place_order, layout, false)
                val img_goods = view.findViewById<ImageView>(R.id.img_goods)
                val tv_good_name = view.findViewById<TextView>(R.id.tv_good_name)
                val tv_spec_values = view.findViewById<TextView>(R.id.tv_spec_values)
                val tv_amount = view.findViewById<TextView>(R.id.tv_amount)
                val tv_price = view.findViewById<TextView>(R.id.tv_price)
                val tv_predict_active_value = view.findViewById<TextView>(R.id.tv_predict_active_value)
                val tv_remark_msg = view.findViewById<TextView>(R.id.tv_remark_msg)
                val container_gift = view.findViewById<LinearLayout>(R.id.container_gift)

                Glide.with(this@PlaceOrderActivity)
                    .load(it.resource)
                    .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
                    .into(img_goods)
                tv_good_name.text = it.itemName
                // Spec values are joined by commas in the same way as in setupGift.
                val map: HashMap<String, String> = Gson().fromJson(
                    it.specification,
                    HashMap::class.java
                ) as HashMap<String, String>
                val list = map.toList()
                val specList = StringBuffer()
                for (index in list.indices) {
                    if (index == list.size - 1) {
                        specList.append(list[index].second)
                    } else {
                        specList.append((list[index].second + ","))
                    }
                }
                tv_spec_values.text = specList
                tv_amount.text = "x ${it.amount}"
                // Points orders show the score, plus a money part only when the price is non-zero,
                // formatted with at most two decimals.
                if (from == ORDER_TYPE_INTEGRAL) {
                    tv_price.text = "${it.score}积分"
                    if (it.price != 0.0) {
                        tv_price.append(
                            StringBuilder().append('+').append(
                                TextFormat.formatDoubleMaxTwoDecimal(((it.price ?: 0.0) / 100))
                            ).append('元').toString()
                        )
                    }
                } else {
                    tv_price.text = LightSpanString.getMoneyString(
                        StringBuilder().append('￥').append(
                            TextFormat.formatDoubleTwoDecimal(((it.price ?: 0.0) / 100))
                        ).toString(), 11f, 17f, 11f
                    )
                }
                setupGift(container_gift, it.giftSkuDTOS)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.bottomMargin = AppUtils.dp2px(this@PlaceOrderActivity, 14f)
                layout.addView(view, layoutParams)

                // 有 RemarkDTO 标记的商品按类型设置颜色并显示备注
                if (it.remarkDTO != null) {
                    if (it.remarkDTO != null && it.remarkDTO?.type == 0) {
                        tv_good_name.setTextColor(Color.parseColor("#404040"))
                        tv_spec_values.setTextColor(Color.parseColor("#404040"))
                    } else {
                        tv_good_name.setTextColor(Color.parseColor("#232323"))
                        tv_spec_values.setTextColor(Color.parseColor("#A8A8A8"))
                    }
                    tv_price.setTextColor(Color.parseColor("#404040"))
                    tv_amount.setTextColor(Color.parseColor("#404040"))
                    tv_remark_msg.text =
                        it.remarkDTO?.remark ?: ""
                }
                // The predicted active value is divided by 100 like the fees; zero or null hides
                // the line.
                if ((it.predictActiveValue ?: 0.0) == 0.0) {
                    tv_predict_active_value.visibility = View.GONE
                } else {
                    tv_predict_active_value.visibility = View.VISIBLE
                    tv_predict_active_value.text = StringBuilder().append("预计获得活跃值")
                        .append(TextFormat.formatDoubleTwoDecimal((it.predictActiveValue ?: 0.0) / 100))
                        .toString()
                }
            }
        }

        /**
         * Delivery and tax fees are in cents and are shown divided by 100.
         */
        override fun convert(helper: BaseViewHolder, item: WarehouseItemsBean) {
            helper.setText(R.id.tv_seller_name, item.sellerNick)
            helper.setText(
                R.id.tv_delivery,
                StringBuilder().append('¥').append(
                    TextFormat.formatDoubleTwoDecimal(
                        item.deliveryFee / 100)
                ).toString())
            setUpGoods(
                helper.getView(R.id.container_warehouse),
                item.calculateSkus
            )
            // The rate rows are toggled with setGone and filled from ratePrice only for the
            // cross-border types, matching the tax total in setupPriceText.
            if (from == ORDER_TYPE_CROSS_BORDER || from == ORDER_TYPE_MEMBER_BORDER) {
                helper.setGone(R.id.tv_rate, true)
                helper.setGone(R.id.tv_rate_title, true)
                helper.setText(
                    R.id.tv_rate,
                    StringBuilder().append('¥').append(
                        TextFormat.formatDoubleTwoDecimal(
                            item.ratePrice / 100)
                    ).toString())
            } else {
                helper.setGone(R.id.tv_rate, false)
                helper.setGone(R.id.tv_rate_title, false)
            }
        }
    }
}
