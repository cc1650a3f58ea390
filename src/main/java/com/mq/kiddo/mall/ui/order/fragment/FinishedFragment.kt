/*
 * Shows a paged list of orders requested with status 3 and draws each order card with its goods
 * rows, prices, refund labels and presale labels. loadData builds the query map from mCurrentPage,
 * mPageSize and searchKey and passes it to FinishedViewModel. The orderList LiveData observed in
 * initView then feeds loadSuccess. Search events and OrderChangedBus notifications reset
 * mCurrentPage to 1 and reload. Tapping logistics asks the view model for package info, and the
 * logisticsOrderInfo observer opens either the multi-package screen or the single tracking screen.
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
import app.base.viewmodel.BaseListFragment
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.order.activity.LogisticsActivity
import com.mq.kiddo.mall.ui.order.activity.MultipleLogisticsPackageActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.event.OrderSearchEvent
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.SubOrder
import com.mq.kiddo.mall.ui.order.viewmodel.FinishedViewModel
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.zunxiang.activity.ZunXiangCardActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class FinishedFragment : BaseListFragment<OrderListBean, FinishedViewModel>() {

    /**
     * Keyword filter for the list; onMessageEvent sets it, and while it is empty loadData sends no
     * keyword.
     */
    private var searchKey = ""
    @SuppressLint("SetTextI18n")
    private fun setUpGoods(
        linearLayout: LinearLayout?,
        dataBeans: List<SubOrder>,
        payTime: Long,
        tradeMode: String?
    ) {
        // The container belongs to a reused view holder, so rows from the order it showed before
        // must be cleared or they would pile up.
        linearLayout?.removeAllViews()
        dataBeans.forEach {
            val goodsView =
                LayoutInflater.from(context).inflate(R.layout.item_order_list_good, linearLayout, false)
            val ivGoodIcon = goodsView.findViewById<ImageView>(R.id.iv_good_icon)
            val tvGoodName = goodsView.findViewById<TextView>(R.id.tv_good_name)
            val tvGoodSpecValues = goodsView.findViewById<TextView>(R.id.tv_spec_values)
            val tvGoodNum = goodsView.findViewById<TextView>(R.id.tv_good_num)
            val tvGoodPrice = goodsView.findViewById<TextView>(R.id.tv_good_price)
            val tvGoodPriceLabel = goodsView.findViewById<TextView>(R.id.tv_good_price_label)

            Glide.with(this).load(it.skuResources)
                .apply(RequestOptions().placeholder(R.drawable.ic_default_good)).into(ivGoodIcon)

            // For itemType "2" the text is cleared first, because both parts are appended: the
            // icon span, then a space and the name.
            if (it.itemType == "2") {
                tvGoodName.text = ""
                tvGoodName.append(
                    LightSpanString.getImageString(
                        requireContext(), it.itemName, R.drawable.ic_give_away
                    )
                )
                tvGoodName.append(" " + it.itemName)
            } else {
                tvGoodName.text = it.itemName
            }
            // 商品口味
            val skuSpecification = it.skuSpecification
            if (skuSpecification != null && skuSpecification.isNotEmpty()) {
                val stringBuffer = StringBuffer()
                try {
                    val gson = Gson()
                    // The spec JSON object is read into a map and its values are joined with
                    // commas and no trailing comma; for example, values red and L give "red,L" in
                    // the map's iteration order. A parse failure is swallowed and leaves the label
                    // empty.
                    val convertType =
                        gson.fromJson(
                            it.skuSpecification, HashMap::class.java
                        ) as HashMap<String, String?>
                    val entries = convertType.toList()
                    for (i in entries.indices) {
                        stringBuffer.append(if (i == entries.size - 1) entries[i].second else "${entries[i].second},")
                    }
                } catch (e: Exception) {

                }
                tvGoodSpecValues.text = stringBuffer
            }

            // Display quantity with unified format: xNUM
            tvGoodNum.text = "x${it.amount}"
            // Display price and price label with formatted styles
            tvGoodPrice.text = LightSpanString.getMoneyString(
                "￥" + TextFormat.formatDoubleTwoDecimal(it.extension.ACTUALLY_PRICE / 100),
                12.0f, 16.0f, 12.0f
            )

            //预购
            val isPresale = it.extension.PRE_SALE?.isPresale ?: 0
            if (isPresale == 1) {
                tvGoodPriceLabel.visibility = View.VISIBLE
                val text =
                    if (it.extension.PRE_SALE?.deliveryTime != null && it.extension.PRE_SALE!!.deliveryTime!! > 0) {
                        it.extension.PRE_SALE!!.deliveryTime!!
                    } else {
                        (it.extension.PRE_SALE?.deliveryDay ?: 0L) * 24 * 3600 * 1000 + payTime
                    }
                tvGoodPriceLabel.text = StringBuilder().append(
                    DateUtils.getDateToString(
                        text, "MM月dd日"
                    )
                ).append("开始发货").toString()
            } else {
                tvGoodPriceLabel.visibility = View.GONE
            }

            val tvRefundStatus = goodsView.findViewById<TextView>(R.id.tv_refund)
            // Each row gets its own refund label, worked out from that sub-order's refundStatus.
            setupRefundStatus(it, tvRefundStatus)

            val layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The 12 dp top margin spaces the rows, since the layout params here replace those
            // from the inflate call.
            layoutParams.topMargin = AppUtils.dp2px(requireContext(), 12f)
            linearLayout?.addView(goodsView, layoutParams)
        }
    }

    /**
     * 退款状态
     *
     * @param subOrder      子订单
     * @param tvRefundStatus textview
     */
    private fun setupRefundStatus(subOrder: SubOrder?, tvRefundStatus: TextView) {
        // 退款状态
        tvRefundStatus.visibility = View.GONE
        // The label starts hidden, and only refundStatus 1 or 2 makes it visible, each with its
        // own text; any other value or a null sub-order leaves it gone.
        subOrder?.let {
            if (it.refundStatus == 1) {
                tvRefundStatus.visibility = View.VISIBLE
                tvRefundStatus.text = "退款中"
            }
        }
        subOrder?.let {
            if (it.refundStatus == 2) {
                tvRefundStatus.visibility = View.VISIBLE
                tvRefundStatus.text = "退款成功"
            }
        }
    }

    /**
     * Binds one order card: goods rows, order id, total, logistics button and card tag.
     */
    override fun convertView(helper: BaseViewHolder, item: OrderListBean) {
        // Set visibility for group buy indicator
        helper.setVisible(R.id.iv_groupon, item.tradeMode == "GROUPON")
        
        // Order items list
        val goodsLinearLayout =
            helper.getView<LinearLayout>(R.id.ll_good_container)
        // A null payTime becomes 0, so a presale row with no deliveryTime counts its deliveryDay
        // from epoch zero.
        setUpGoods(goodsLinearLayout, item.subOrders, item.payTime ?: 0, item.tradeMode)
        
        // Display order ID with copy option
        helper.setText(R.id.tv_order_id, "订单编号：${item.orderId}")
        // Display order total with price format
        helper.setText(
            R.id.tv_order_price_label, LightSpanString.getMoneyString(
                "￥" + TextFormat.formatDoubleTwoDecimal((item.orderPrice.payPrice ?: 0.0) / 100),
                12f, 16f, 12f
            )
        )
        helper.getView<TextView>(R.id.tv_order_id).setOnClickListener {
            // The order id is used both as the clipboard label and as the copied text.
            ToastUtils.copyToClipboard(requireContext(), item.orderId, item.orderId)
            ToastUtils.showToast(requireContext(), "复制成功")
        }
        // Logistics tracking button
        helper.getView<TextView>(R.id.tv_logistics).setOnClickListener {
            // No screen opens here; the reply arrives through the logisticsOrderInfo observer set
            // up in initView.
            mViewModel.getLogisticsPackageInfo(item.orderId)
        }
        // In BaseViewHolder, setGone with false hides the view, so VIRTUAL orders get no logistics
        // button.
        if (item.tradeMode == "VIRTUAL") {
            helper.setGone(R.id.tv_logistics, false)
        } else {
            helper.setGone(R.id.tv_logistics, true)
        }
        // Set visibility for card purchase tag
        val flags = item.flags
        // Only cycle-card orders show the tag, and tapping it opens ZunXiangCardActivity.
        if (flags != null && flags.cycleCardOrder) {
            helper.setGone(R.id.tv_tag_buy_card, true)

            helper.getView<TextView>(R.id.tv_tag_buy_card).setOnClickListener {
                ZunXiangCardActivity.startActivity(requireContext())
            }
        } else {
            helper.setGone(R.id.tv_tag_buy_card, false)
        }
    }

    override fun viewModelClass(): Class<FinishedViewModel> {
        return FinishedViewModel::class.java
    }

    override fun setItemLayoutId(): Int {
        return R.layout.item_order_finished
    }

    override fun initView() {
        super.initView()
        // Any order change restarts paging from the first page and reloads the list.
        OrderChangedBus.getInstance().register(this, {
            mCurrentPage=1
            loadData()
        })
        setOnItemClickListener { _, _, position ->
            OrderDetailActivity.open(context, mDatas[position].orderId)
        }
        mViewModel.orderList.observe(this) {
            loadSuccess(it)
        }
        mViewModel.logisticsOrderInfo.observe(this) {
            // More than one package opens the package list. Otherwise, including a null value, the
            // single tracking screen opens with trackNumber or an empty string.
            if (it != null && it.packageCount > 1) {
                MultipleLogisticsPackageActivity.open(requireContext(), it.orderId)
            } else {
                LogisticsActivity.open(requireContext(), it?.trackNumber ?: "")
            }
        }
    }

    override fun loadData() {
        val map = HashMap<String, Any>()
        // Status 3 is the fixed filter for this tab.
        map["status"] = 3
        // The post-increment sends the current page and then advances it, so the next call fetches
        // the following page; callers set the page to 1 first to restart.
        map["currentPage"] = mCurrentPage++
        map["pageSize"] = mPageSize
        map["keyWord"] = searchKey
        // The key is added and then dropped when empty, so the request only carries keyWord for a
        // real search.
        if (searchKey.isEmpty()) {
            map.remove("keyWord")
        }
        mViewModel.getOrderList(map)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderSearchEvent) {
        searchKey = event.search
        // Before the first lazy load the key is only stored, and that first load then uses it;
        // after that, a search reloads from page 1 with a loading indicator.
        if (lazyLoaded) {
            showLoading()
            mCurrentPage = 1
            loadData()

        }
    }

    override fun setEmptyView(): View {
        val emptyView = View.inflate(activity, R.layout.empty_my_order, null)
        // The empty state's button sends the user to MainActivity.
        emptyView.findViewById<Button>(R.id.btn_go_main).setOnClickListener { startActivity(Intent(activity, MainActivity::class.java)) }
        return emptyView
    }
}
