/*
 * Shows the "wait delivery" order list as pages of orders fetched with a fixed status of 1 and an
 * optional search keyword, and draws every goods line of each order inside its card. loadData
 * builds the request map and calls the ViewModel, whose orderList LiveData feeds loadSuccess.
 * convertView fills each row and setUpGoods rebuilds that row's goods container. A search event or
 * a change on OrderChangedBus resets paging to page 1 and reloads.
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
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.event.OrderSearchEvent
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.SevenDayBean
import com.mq.kiddo.mall.ui.order.repository.SubOrder
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.order.viewmodel.WaitDeliveryViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class WaitDeliveryFragment : BaseListFragment<OrderListBean, WaitDeliveryViewModel>() {
    /**
     * Keyword from the latest OrderSearchEvent; while it is empty, the request carries no keyWord
     * entry at all.
     */
    private var searchKey = ""
    override fun initView() {
        super.initView()
        // Any order change elsewhere restarts from page 1, so the list is fetched again from the
        // top.
        OrderChangedBus.getInstance().register(this) {
            mCurrentPage = 1
            loadData()
        }
        setOnItemClickListener { adapter, view, position ->
            OrderDetailActivity.open(context, mDatas[position].orderId)
        }
        // Each result posted to orderList goes to the base class through loadSuccess.
        mViewModel.orderList.observe(this) {
            loadSuccess(it)
        }
    }

    override fun loadData() {
        val map = hashMapOf<String, Any>(
            "status" to 1,
            "currentPage" to mCurrentPage++,
            "pageSize" to mPageSize,
            "keyWord" to searchKey
        )
        // An empty keyword is dropped rather than sent as an empty string.
        if (searchKey.isEmpty()) {
            map.remove("keyWord")
        }
        mViewModel.getOrderList(map)
    }

    @SuppressLint("SetTextI18n")
    private fun setUpGoods(layout: LinearLayout?, result: List<SubOrder>, payTime: Long,tradeMode:String?) {
        // Rows are recycled, so the old goods views must be cleared or the goods of an earlier
        // order would stay in the container.
        layout?.removeAllViews()
        result.forEach {
            var itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_order_list_good, layout, false)
            val ivGoodImage = itemView.findViewById<ImageView>(R.id.iv_good_image)
            val tvGoodName = itemView.findViewById<TextView>(R.id.tv_good_name)
            val tvSpecValues = itemView.findViewById<TextView>(R.id.tv_spec_values)
            val tvAmount = itemView.findViewById<TextView>(R.id.tv_amount)
            val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
            val tvPreSaleTime = itemView.findViewById<TextView>(R.id.tv_pre_sale_time)

            Glide.with(this)
                .load(it.skuResources)
                .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
                .into(ivGoodImage)
            // An itemType of "2" gets the ic_give_away image in front of its name, followed by the
            // name as plain text.
            if (it.itemType == "2") {
                tvGoodName.text = ""
                tvGoodName.append(
                    LightSpanString.getImageString(
                        requireContext(),
                        it.itemName,
                        R.drawable.ic_give_away
                    )
                )
                tvGoodName.append(" ${it.itemName}")
            } else {
                tvGoodName.text = it.itemName
            }

            //spec
            if (!it.skuSpecification.isNullOrEmpty()) {
                // The spec JSON is parsed into a map and its values are joined with commas, with
                // no comma after the last one. For example, two values M and Red give "M,Red", in
                // the map's own order.
                val specBuf = StringBuffer()
                // Any exception, including a value that is not a String, ends the join silently
                // and keeps only what was appended before it.
                try {
                    val hashMap = Gson().fromJson(
                        it.skuSpecification, HashMap::class.java
                    )
                    val spes = hashMap.toList()
                    for (ii in 0 until spes.size) {
                        val blank =
                            if (ii == spes.size - 1) "" else ","
                        specBuf.append(spes[ii].second as String + blank)
                    }
                } catch (e: Exception) {
                }
                tvSpecValues.text = specBuf
            }
            //amount
            tvAmount.text = "x${it.amount}"

            //price
            tvPrice.text = LightSpanString.getMoneyString(
                "\uFFE5" + TextFormat.formatDoubleTwoDecimal(it.extension.ACTUALLY_PRICE / 100),
                12f, 16f, 12f
            )

            //pre sale
            if (it.extension.PRE_SALE?.isPresale == 1) {
                tvPreSaleTime.visibility = View.VISIBLE
                var time: Long = 0
                // A positive deliveryTime from PRE_SALE wins. Otherwise the date is payTime plus
                // deliveryDay whole days, so 3 days adds 259,200,000 ms; a missing deliveryDay
                // adds nothing, which gives the pay date.
                time = if (it.extension.PRE_SALE?.deliveryTime != null && it.extension.PRE_SALE!!.deliveryTime!! > 0) {
                    it.extension.PRE_SALE!!.deliveryTime!!
                } else {
                    payTime + ((it.extension.PRE_SALE?.deliveryDay
                        ?: 0) * 24 * 3600 * 1000)
                }
                // Formats the date as month and day, then adds the text that says shipping starts
                // on that date.
                tvPreSaleTime.text = DateUtils.getDateToString(
                    time, "MM月dd日"
                ) + "开始发货"
            } else {
                tvPreSaleTime.visibility = View.GONE
            }

            val orderListBeanSub = it
            //售后
            val refundStatusTx = itemView.findViewById<TextView>(R.id.tv_refund)
            setupRefundStatus(orderListBeanSub, refundStatusTx)

            // Each goods view gets full width and a 12dp top margin before it is appended to the
            // order's container.
            itemView.run {
                val llp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                llp.topMargin = AppUtils.dp2px(requireContext(), 12f)
                layout?.addView(this, llp)
            }
        }
    }

    override fun convertView(helper: BaseViewHolder, item: OrderListBean) {
        // The groupon badge is shown only when tradeMode equals "GROUPON".
        helper.setVisible(R.id.iv_groupon, item.tradeMode == "GROUPON")
        item.let { orderBean ->
            //show orders
            val llGoods = helper.getView<LinearLayout>(R.id.ll_good_container)
            val subOrders = orderBean.subOrders
            // A null payTime becomes 0, so a pre-sale line without deliveryTime then counts its
            // days from time 0.
            setUpGoods(llGoods, subOrders, orderBean.payTime ?: 0,item.tradeMode)

            //order id
            helper.setText(
                R.id.tv_order_id,
                "订单编号：${orderBean.orderId}"
            )
            //order price
            helper.setText(
                R.id.itv_order_price,
                LightSpanString.getMoneyString(
                    "￥" + TextFormat.formatDoubleTwoDecimal(
                        (orderBean.orderPrice.payPrice ?: 0.0) / 100
                    ), 12f, 16f, 12f
                )
            )
            // Tapping the order number copies it to the clipboard and shows a toast that the copy
            // succeeded.
            helper.getView<TextView>(R.id.tv_order_id).setOnClickListener {
                ToastUtils.copyToClipboard(requireContext(), orderBean.orderId, orderBean.orderId)
                ToastUtils.showToast(requireContext(), "复制成功")
            }
        }
        // Orders created more than 7 days ago (604,800,000 ms) can show a notice. The notice text
        // comes from the host activity, which must be a MyOrderActivity or this cast throws.
        if (System.currentTimeMillis() - item.gmtCreate > 7 * 24 * 3600 * 1000) {
            val tx = helper.getView<TextView>(R.id.tv_tix);
            val sevenDayBean: SevenDayBean? = (activity as MyOrderActivity).sevenDayBean;
            if (sevenDayBean?.isShow == 1) {
                val sevenDayBean2: SevenDayBean? = (activity as MyOrderActivity).sevenDayBean;
                tx.text = sevenDayBean2?.content
                // With this holder's setGone, true makes the view visible and false hides it. So
                // the notice appears only when isShow is 1, and every other case hides it.
                helper.setGone(R.id.tv_tix, true)
                return
            } else {
                helper.setGone(R.id.tv_tix, false)
            }
        } else {
            helper.setGone(R.id.tv_tix, false)
        }
    }

    /**
     * The view is hidden first, so a recycled view does not keep an old status. A refundStatus of
     * 1 shows "refund in progress", 2 shows "refund succeeded", and any other value or a null
     * sub-order leaves the view hidden.
     */
    private fun setupRefundStatus(orderListBeanSub: SubOrder?, refundStatusTx: TextView) {
        refundStatusTx.visibility = View.GONE
        if (orderListBeanSub != null && orderListBeanSub.refundStatus == 1) {
            refundStatusTx.visibility = View.VISIBLE
            refundStatusTx.text = "退款中"
        }
        if (orderListBeanSub != null && orderListBeanSub.refundStatus == 2) {
            refundStatusTx.visibility = View.VISIBLE
            refundStatusTx.text = "退款成功"
        }
    }

    /**
     * The empty-list view has a button that starts MainActivity.
     */
    override fun setEmptyView(): View {
        val emptyView = View.inflate(activity, R.layout.empty_my_order, null)
        val btnGo = emptyView.findViewById<Button>(R.id.btn_go_main)
        btnGo.setOnClickListener {
            startActivity(Intent(activity, MainActivity::class.java))
        }
        return emptyView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setItemLayoutId(): Int = R.layout.item_order_wait_delivery

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(orderSearchEvent: OrderSearchEvent) {
        searchKey = orderSearchEvent.search
        if (lazyLoaded) {
            showLoading()
            mCurrentPage = 1
            loadData()
        }
    }

    override fun viewModelClass() = WaitDeliveryViewModel::class.java

}
