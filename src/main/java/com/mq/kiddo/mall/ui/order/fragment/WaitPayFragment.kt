/*
 * Shows a paged list of orders that are waiting for payment, draws each order's goods as rows, and
 * starts payment only after fetching the order again and checking it. loadData sends a query with
 * status 0, the current page and an optional keyword, and the view model's orderList hands each
 * page to loadSuccess. Tapping pay asks for the order by id, and the orderDetail observer then
 * chooses the pay screen from tradeMode. searchKey and mCurrentPage are shared by loadData, search
 * events and OrderChangedBus callbacks, and each of those resets the page to 1 before reloading.
 */
package com.mq.kiddo.mall.ui.order.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.order.OrderState
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.event.OrderSearchEvent
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.SubOrder
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.order.viewmodel.WaitPayViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import app.base.viewmodel.BaseListFragment
import app.util2.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * @ClassName:      WaitPayFragment
 * @Description:    待支付.
 */
class WaitPayFragment : BaseListFragment<OrderListBean, WaitPayViewModel>() {

    /**
     * 关键词搜索
     */
    private var searchKey = ""

    /**
     * Builds one inflated row per sub-order inside the container, giving each its cover, name,
     * joined spec values, count and price.
     */
    @SuppressLint("SetTextI18n")
    @Suppress("LocalVariableName")
    private fun setUpGoods(orderGoodsVG: LinearLayout?, subOrders: List<SubOrder>, tradeMode: String?) {
        // Holders are reused by the adapter, so rows from the previous order are removed first, or
        // they would pile up under the new ones.
        orderGoodsVG?.removeAllViews()
        subOrders.forEach {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_order_list_good, orderGoodsVG, false)
            val mIvGoodCover = itemView.findViewById<ImageView>(R.id.ivGoodCover)
            val mTvGoodName = itemView.findViewById<TextView>(R.id.tv_good_name)
            val mTvGoodSpec = itemView.findViewById<TextView>(R.id.tv_spec_values)
            val mTvGoodNum = itemView.findViewById<TextView>(R.id.tvGoodNum)
            val mTvGoodPrice = itemView.findViewById<TextView>(R.id.tvGoodPrice)
            Glide.with(this)
                .load(it.skuResources)
                .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
                .into(mIvGoodCover)
            // Items whose itemType is "2" get an image span with the ic_give_away drawable in
            // front of the name; text is cleared first so the appends start from empty.
            if (it.itemType == "2") {
                mTvGoodName.text = ""
                mTvGoodName.append(
                    LightSpanString.getImageString(
                        requireContext(),
                        it.itemName,
                        R.drawable.ic_give_away
                    )
                )
                mTvGoodName.append(" " + it.itemName)
            } else {
                mTvGoodName.text = it.itemName
            }
            // An empty or null skuSpecification leaves the spec view with whatever the layout
            // gives it, since each row is freshly inflated.
            if (it.skuSpecification.isNullOrEmpty()) {

            } else {
                val buffer = StringBuffer()
                try {
                    // Parses the spec JSON object into a map and joins only its values with
                    // commas, in the map's iteration order; for example {"颜色":"红","尺码":"L"}
                    // becomes "红,L" or "L,红". Keys are dropped.
                    val stringToMap = Gson().fromJson<HashMap<String, String>>(it.skuSpecification, HashMap::class.java)
                    val l = stringToMap.toList()
                    // The comma goes after every value but the last, so two values give "a,b" with
                    // no trailing comma.
                    repeat(l.size) { i ->
                        val s = if (i == l.size - 1) l[i].second else "${l[i].second},"
                        buffer.append(s)
                    }
                } catch (e: Exception) {
                    //do nothing
                }
                // If parsing threw, the buffer is empty or partly filled and is shown as it is.
                mTvGoodSpec.text = buffer
            }
            mTvGoodNum.text = "x${it.amount}"
            // The actual price is divided by 100 before being formatted to two decimals.
            mTvGoodPrice.text = LightSpanString.getMoneyString(
                "￥${TextFormat.formatDoubleTwoDecimal(it.extension.ACTUALLY_PRICE / 100)}",
                12f, 16f, 12f
            )

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Each goods row sits 12dp below the one before it.
            params.topMargin = AppUtils.dp2px(requireContext(), 12f)
            orderGoodsVG?.addView(itemView, params)
        }
    }

    override fun setItemLayoutId(): Int = R.layout.item_order_wait_pay

    override fun viewModelClass(): Class<WaitPayViewModel> = WaitPayViewModel::class.java

    /**
     * Binds one order card: groupon badge, goods rows, order number, total, and the copy and pay
     * click handlers.
     */
    override fun convertView(helper: BaseViewHolder, item: OrderListBean) {
        helper.apply {
            // The groupon badge shows only when tradeMode is exactly "GROUPON".
            setVisible(R.id.iv_groupon, item.tradeMode == "GROUPON")
            val orderGoodsVG: View? = getView(R.id.ll_good_container)
            setUpGoods(orderGoodsVG as LinearLayout, item.subOrders, item.tradeMode)
            setText(R.id.tvOrderSerial, "订单编号：${item.orderId}")
            // A null payPrice shows as ￥0.00; a payPrice of 2550.0 becomes 25.5 and is formatted
            // as ￥25.50.
            setText(
                R.id.tvPriceTotal, LightSpanString.getMoneyString(
                    "￥${TextFormat.formatDoubleTwoDecimal((item.orderPrice.payPrice ?: 0.0) / 100)}",
                    12f, 16f, 12f
                )
            )

            // Tapping the order number copies the order id to the clipboard and confirms with a
            // toast.
            getView<TextView>(R.id.tvOrderSerial).setOnClickListener {
                ToastUtils.copyToClipboard(requireContext(), item.orderId, item.orderId)
                ToastUtils.showToast(requireContext(), "复制成功")
            }
            //支付
            getView<TextView>(R.id.tv_pay).setOnClickListener {
                // Pay does not jump straight to payment: it fetches the order with sub-orders and
                // logistics, so the orderDetail observer can check time and status first.
                val params = HashMap<String, Any>()
                params["orderId"] = item.orderId
                params["containSub"] = true
                params["containLogistics"] = true
                mViewModel.getOrderbyId(params)
            }
        }
    }

    override fun initView() {
        super.initView()
        // Any order change posted on the bus reloads the list from the first page.
        OrderChangedBus.getInstance().register(this) {
            mCurrentPage = 1
            // loadData sends mCurrentPage and then advances it, so setting 1 here requests page 1
            // and leaves 2 for the next load.
            loadData()
        }
        // Opens the detail screen for the order at the tapped position in mDatas.
        setOnItemClickListener { adapter, view, position ->
            OrderDetailActivity.open(context, mDatas[position].orderId)
        }

        mViewModel.apply {
            // Each fetched page goes to the base class's loadSuccess.
            orderList.observe(this@WaitPayFragment, Observer {
                loadSuccess(it)
            })

            orderDetail.observe(this@WaitPayFragment, Observer {
                // Responses with any code other than 200 are ignored, with no toast and no reload.
                if (it.code == 200) {
                    val orderBean = it.data
                    if (orderBean?.currentSysTime ?: 0L < (orderBean?.extension?.ORDER_TIME_OUT ?: 0L)) {//待付款未超时才能继续支付
                        val responseData = it.responseData()
                        //订单仍为待付款时才跳转支付
                        if (responseData?.status == OrderState.WAIT_PAY) {
                            // tradeMode picks the pay screen's arguments: for example GROUPON
                            // passes isGroupon when GROUPON_TYPE is "1" and isSuperGroup when it
                            // is "2", with missing ids sent as "". The cycle-card modes pass
                            // CYCLE_CARD_NO, and unknown modes pass only id and price.
                            when (orderBean?.tradeMode) {
                                "GROUPON" -> {
                                    WXPayEntryActivity.jumpToActivity(
                                        context,
                                        orderBean?.orderId,
                                        orderBean?.orderPrice?.payPrice,
                                        true,
                                        false,
                                        isGroupon = orderBean?.extension?.GROUPON_TYPE == "1",
                                        isSuperGroup = orderBean?.extension?.GROUPON_TYPE == "2",
                                        grouponId = orderBean?.extension?.GROUPON_ID ?: "",
                                        templateId = orderBean?.extension?.GROUPON_TEMPLATE_ID
                                            ?: ""
                                    )
                                }
                                "DIST_GROUPON" -> {
                                    WXPayEntryActivity.jumpToActivity(
                                        context,
                                        orderBean?.orderId,
                                        orderBean?.orderPrice?.payPrice,
                                        orderType = 7
                                    )
                                }
                                "BORDER" -> {
                                    WXPayEntryActivity.jumpToActivity(
                                        context,
                                        orderBean?.orderId,
                                        orderBean?.orderPrice?.payPrice,
                                        true,
                                        false,
                                        orderType = 5
                                    )
                                }
                                "CYCLE_CARD_GIVEN" -> {
                                    WXPayEntryActivity.jumpToActivity(
                                        requireContext(),
                                        orderBean?.orderId,
                                        orderBean?.orderPrice?.payPrice,
                                        true,
                                        orderType = 13,
                                        zunxiangCardNo = orderBean?.extension?.CYCLE_CARD_NO ?: ""
                                    )
                                }
                                "CYCLE_CARD_TAKE_GOODS" -> {
                                    WXPayEntryActivity.jumpToActivity(
                                        requireContext(),
                                        orderBean?.orderId,
                                        orderBean?.orderPrice?.payPrice,
                                        true,
                                        orderType = 12,
                                        zunxiangCardNo = orderBean?.extension?.CYCLE_CARD_NO ?: ""
                                    )
                                }
                                "VIRTUAL" -> {
                                    WXPayEntryActivity.jumpToActivity(
                                        context,
                                        orderBean?.orderId,
                                        orderBean?.orderPrice?.payPrice,
                                        orderType = 6
                                    )
                                }
                                else -> {
                                    WXPayEntryActivity.jumpToActivity(
                                        context,
                                        orderBean?.orderId,
                                        orderBean?.orderPrice?.payPrice
                                    )
                                }
                            }
                            // Returning here skips the toast and bus post below, which are meant
                            // for orders that can no longer be paid.
                            return@Observer
                        }
                    }
                    // Reached when the time check or the WAIT_PAY check fails. The bus post also
                    // reaches this fragment's own registration in initView, which reloads the list
                    // from page 1.
                    ToastUtils.showToast(requireContext(), "该订单状态已变更")
                    OrderChangedBus.getInstance().post(System.currentTimeMillis())
                }
            })
        }
    }

    /**
     * Builds the list query: status 0, the page (post-incremented, so page 3 is sent and the next
     * call sends 4), the page size and the keyword.
     */
    override fun loadData() {
        val params = hashMapOf<String, Any>(
            "status" to 0,
            "currentPage" to mCurrentPage++,
            "pageSize" to mPageSize,
            "keyWord" to searchKey
        )
        // The keyWord entry is only sent when a search term is set.
        if (searchKey.isEmpty()) params.remove("keyWord")
        mViewModel.getOrderList(params)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Search events arrive on the main thread and always store the new keyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(orderSearchEvent: OrderSearchEvent) {
        searchKey = orderSearchEvent.search
        // The list reloads from page 1 only after the lazy first load has run; before that, the
        // stored keyword is simply used by the first load.
        if (lazyLoaded) {
            showLoading()
            mCurrentPage = 1
            loadData()
        }
    }

    /**
     * The empty state has a button that starts MainActivity.
     */
    override fun setEmptyView(): View {
        val emptyView = View.inflate(activity, R.layout.empty_my_order, null)
        // 前往首页.
        val btnGoMain = emptyView.findViewById<Button>(R.id.btn_go_main)
        btnGoMain.setOnClickListener {
            startActivity(Intent(activity, MainActivity::class.java))
        }
        return emptyView
    }
}
