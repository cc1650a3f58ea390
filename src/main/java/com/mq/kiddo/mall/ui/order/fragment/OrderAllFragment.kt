/*
 * Shows orders as a paged, pull-to-refresh list whose row layout depends on the order state, and
 * sends row actions to the payment, logistics, receipt-confirmation and detail screens. loadData
 * builds the request for the view model. Results come back through the LiveData observers set up
 * in initView and reach loadSuccess or loadFail, which merge pages into mDatas and drive the
 * adapter's load-more and empty states. mCurrentPage is shared by all these paths: loadData
 * advances it after each request, so a value of 2 or less in the result handlers means the first
 * page just returned. Pull-to-refresh, search events and OrderChangedBus posts all reset it to 1
 * before reloading.
 */
package com.mq.kiddo.mall.ui.order.fragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelFragment
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.OrderState
import com.mq.kiddo.mall.ui.order.activity.LogisticsActivity
import com.mq.kiddo.mall.ui.order.activity.MultipleLogisticsPackageActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.event.OrderSearchEvent
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.SubOrder
import com.mq.kiddo.mall.ui.order.viewmodel.OrderAllViewModel
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.zunxiang.activity.ZunXiangCardActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *   desc   : 全部订单
 */
class OrderAllFragment : BaseViewModelFragment<OrderAllViewModel>() {
    /**
     * RecyclerView 列表
     */
    private var mRecyclerView: RecyclerView? = null

    /**
     * 刷新用的
     */
    private var mSwipeRefresh: SwipeRefreshLayout? = null

    /**
     * 加载中
     */
    private val EMPTY_LAYOUT_STATE_LOADING = 1

    /**
     * 空数据
     */
    private val EMPTY_LAYOUT_STATE_EMPTY = 2

    /**
     * 加载失败
     */
    private val EMPTY_LAYOUT_STATE_ERROR = 3

    /**
     * 订单列表的adapter
     */
    private lateinit var mAdapter: MultipleItemQuickAdapter

    /**
     * 数据
     */
    private val mDatas = ArrayList<OrderListBean>()

    /**
     * 当前页数
     */
    var mCurrentPage = 1

    /**
     * 分页的pageSize
     */
    var mPageSize = 20

    /**
     * 搜索条件
     */
    private var searchKey = ""

    override fun viewModelClass(): Class<OrderAllViewModel> {
        return OrderAllViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_order_all
    }

    /**
     * Every reload path goes through here: first display, pull-to-refresh, load more and the
     * order-changed bus. The page fetched is whatever mCurrentPage holds when this is called.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        val param = HashMap<String, Any>()
        param["status"] = -1
        // This is a post-increment, so the request carries the current page and mCurrentPage then
        // points at the next one. For example, a refresh sends page 1 and leaves 2, which is why
        // loadSuccess and loadFail treat values up to 2 as the first page.
        param["currentPage"] = mCurrentPage++
        param["pageSize"] = mPageSize
        param["keyWord"] = searchKey
        // When no search key is set, keyWord is left out of the request rather than sent blank.
        if (searchKey.isEmpty()) {
            param.remove("keyWord")
        }
        // The call returns nothing here; the list arrives later through the orderList or
        // orderListError observers registered in initView.
        mViewModel.getOrderList(param)
    }

    /**
     * Inner class, so its click handlers can reach mViewModel, requireContext and the host
     * activity. It is built on the fragment's own mDatas list, so the screen shows changes to
     * mDatas once notifyDataSetChanged is called.
     */
    inner class MultipleItemQuickAdapter(mDatas: ArrayList<OrderListBean>) :
        BaseMultiItemQuickAdapter<OrderListBean, BaseViewHolder>(mDatas) {

        /**
         * Each order-state constant is mapped to its own row layout, and the adapter picks the
         * layout from the item's type. Views looked up by id in convert must exist in the layout
         * chosen for that type.
         */
        init {
            addItemType(OrderState.WAIT_PAY, R.layout.item_order_wait_pay)
            addItemType(OrderState.WAIT_DELIVERY, R.layout.item_order_wait_delivery)
            addItemType(OrderState.WAIT_RECEIVE, R.layout.item_order_wait_receive)
            addItemType(OrderState.FINISHED, R.layout.item_order_finished)
            addItemType(OrderState.CLOSED, R.layout.item_order_closed)
        }

        /**
         * Rows are recycled, so each view whose visibility depends on the order is set both ways
         * below. Prices are held in cents and divided by 100 before formatting: a payPrice of
         * 12345 becomes 123.45, and a null payPrice shows as zero.
         */
        override fun convert(helper: BaseViewHolder, item: OrderListBean) {
            val isGroupon = item.tradeMode == "GROUPON"
            helper.setVisible(R.id.iv_groupon, isGroupon)
            val llContainerGood = helper.getView<LinearLayout>(R.id.ll_good_container)
            //填充商品列表数据
            setUpGoods(llContainerGood, item.subOrders, helper.itemViewType, item.payTime, item.tradeMode)
            //订单编号
            helper.setText(
                R.id.tv_order_no,
                StringBuilder().append("订单编号：").append(item.orderId).toString()
            )
            //实付总价格
            helper.setText(
                R.id.tv_total_price,
                LightSpanString.getMoneyString(
                    '￥' + TextFormat.formatDoubleTwoDecimal((item.orderPrice.payPrice ?: 0.0) / 100),
                    12f,
                    16f,
                    12f
                )
            )
            // Tapping the order number copies the order id to the clipboard and confirms with a
            // toast.
            helper.getView<TextView>(R.id.tv_order_no).setOnClickListener {
                ToastUtils.copyToClipboard(requireContext(),item.orderId,item.orderId)
                ToastUtils.showToast(requireContext(), "复制成功")
            }
            // itemViewType is the type registered in init, so each branch only touches views that
            // exist in that state's layout.
            when (helper.itemViewType) {
                //待支付
                OrderState.WAIT_PAY -> {
                    // Pay does not open payment directly. It fetches the order again with sub
                    // orders and logistics, and the orderDetail observer in initView then decides
                    // whether the order can still be paid.
                    helper.getView<TextView>(R.id.tv_pay).setOnClickListener {
                        val param2 = HashMap<String, Any>()
                        param2["orderId"] = item.orderId
                        param2["containSub"] = true
                        param2["containLogistics"] = true
                        mViewModel.getOrderbyId(param2)
                    }
                }
                //待发货
                OrderState.WAIT_DELIVERY -> {
                    // 7天 退款
                    val systemTime = System.currentTimeMillis()
                    val gmtCreate = item.gmtCreate
                    // 1000 * 60 * 60 * 24 * 7 is 604,800,000 ms, or seven days, and fits in an
                    // Int. The notice appears only when the order was created longer ago than that
                    // and the host's sevenDayBean has isShow equal to 1. The cast requires the
                    // fragment to be hosted by MyOrderActivity.
                    if (systemTime - gmtCreate > 1000 * 60 * 60 * 24 * 7 && (activity as MyOrderActivity).sevenDayBean?.isShow == 1) {
                        val tvSevenDay = helper.getView<TextView>(R.id.tv_seven_day)
                        tvSevenDay.text = (activity as MyOrderActivity).sevenDayBean?.content
                        // In this adapter library, setGone(id, true) makes the view visible and
                        // false makes it gone, despite the name.
                        helper.setGone(R.id.tv_seven_day, true)
                    } else {
                        helper.setGone(R.id.tv_seven_day, false)
                    }
                }
                //待收货
                OrderState.WAIT_RECEIVE -> {
                    // The logistics result is handled by the logisticsOrderInfo observer, which
                    // picks the single-package or multi-package screen.
                    helper.getView<TextView>(R.id.tv_logistics).setOnClickListener {
                        //物流信息
                        mViewModel.getLogisticsPackageInfo(item.orderId)
                    }
                    // Receipt is confirmed only after the user accepts the dialog.
                    helper.getView<TextView>(R.id.tv_confirm_receive).setOnClickListener {
                        showConfirmDialog(item.orderId)
                    }
                }
                OrderState.FINISHED -> {
                    // Same logistics lookup as for orders awaiting receipt.
                    helper.getView<TextView>(R.id.tv_logistics).setOnClickListener {
                        //物流信息
                        mViewModel.getLogisticsPackageInfo(item.orderId)
                    }

                    // Orders flagged as cycle-card orders show a button that opens the card
                    // screen; all other orders hide it.
                    if (item.flags != null && item.flags!!.cycleCardOrder) {
                        helper.setGone(R.id.tv_carded, true)

                        val tvCard = helper.getView<TextView>(R.id.tv_carded)
                        tvCard.setOnClickListener {
                            ZunXiangCardActivity.startActivity(requireContext())
                        }
                    } else {
                        helper.setGone(R.id.tv_carded, false)
                    }

                    // Virtual orders hide the logistics button; every other trade mode shows it.
                    if (item.tradeMode == "VIRTUAL") {
                        helper.setGone(R.id.tv_logistics, false)
                    } else {
                        helper.setGone(R.id.tv_logistics, true)
                    }
                }
                OrderState.CLOSED -> {
                }
            }
        }
    }

    /**
     * Inflates one goods view per sub order into the row's container. The row type decides whether
     * pre-sale shipping dates appear, and payTime is the fallback base for computing that date.
     */
    @SuppressLint("SetTextI18n")
    private fun setUpGoods(
            container: LinearLayout?,
            subList: List<SubOrder>?,
            type: Int,
            payTime: Long?,
            tradeMode: String?
    ) {
        // The container belongs to a recycled row, so earlier goods views are removed first;
        // without this, goods from a previously bound order would pile up. A null subList leaves
        // the container empty.
        container?.removeAllViews()
        if (subList != null) {
            for (entity in subList) {
                //初始化子订单视图
                val holder = LayoutInflater.from(context).inflate(R.layout.item_order_list_good, container, false)
                //子订单信息
                //商品图片
                val ivProduct = holder.findViewById<ImageView>(R.id.iv_product)
                //商品名
                val tvGoodName = holder.findViewById<TextView>(R.id.tv_good_name)
                //商品规格名称
                val tvSpecValues = holder.findViewById<TextView>(R.id.tv_spec_values)
                //商品数量
                val tvGoodsNumber = holder.findViewById<TextView>(R.id.tv_goods_number)
                //商品价格
                val tvGoodsPrice = holder.findViewById<TextView>(R.id.tv_goods_price)
                //预售信息
                val tvPreSale = holder.findViewById<TextView>(R.id.tv_pre_sale)
                // Glide is tied to the fragment, so loads follow its lifecycle; the default goods
                // image shows until the picture loads.
                Glide.with(this)
                    .load(entity.skuResources)
                    .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
                    .into(ivProduct)
                // The text is cleared first so the following appends start from empty: the gift
                // image span, then a space and the item name.
                if (entity.itemType == "2") { //赠品
                    tvGoodName.text = ""
                    tvGoodName.append(
                        LightSpanString.getImageString(
                            requireContext(),
                            entity.itemName,
                            R.drawable.ic_give_away
                        )
                    )
                    tvGoodName.append(" " + entity.itemName) //拼接
                } else {
                    tvGoodName.text = entity.itemName
                }
                if (entity.skuSpecification != null && entity.skuSpecification.isNotEmpty()) {
                    val stringBuffer = StringBuffer()
                    // Malformed JSON or a non-string value throws inside the try. The catch
                    // swallows it, and whatever was appended before the failure is shown, possibly
                    // nothing.
                    try {
                        // 规格 JSON 的各个取值以逗号拼接
                        val map = Gson().fromJson(entity.skuSpecification, HashMap::class.java)
                        val lstMaps = map.toList()
                        // Only the JSON values are kept, with no comma after the last one. For
                        // example, {"颜色":"红","尺码":"L"} gives 红,L, with the order following HashMap
                        // iteration.
                        for (i in lstMaps.indices) {
                            stringBuffer.append(
                                when (i == lstMaps.size - 1) {
                                    true -> lstMaps[i].second as String
                                    false -> (lstMaps[i].second as String) + ","
                                }
                            )
                        }
                    } catch (ignored: Exception) {

                    }
                    // When skuSpecification is null or empty, this text is never set on the
                    // freshly inflated view.
                    tvSpecValues.text = stringBuffer
                }
                // For example, an amount of 3 shows as x3.
                tvGoodsNumber.text = StringBuilder().append('x')
                    .append(entity.amount)
                    .toString()
                //商品价格
                tvGoodsPrice.text = LightSpanString.getMoneyString(
                    "￥" + TextFormat.formatDoubleTwoDecimal(entity.extension.ACTUALLY_PRICE / 100),
                    12f, 16f, 12f
                )
                //预售
                if (type == OrderState.WAIT_PAY || type == OrderState.CLOSED) {
                    // Unpaid and closed orders never show a pre-sale shipping date. Types outside
                    // the five listed leave the layout's own visibility.
                    tvPreSale.visibility = View.GONE
                } else if (type == OrderState.WAIT_DELIVERY ||
                        type == OrderState.WAIT_RECEIVE ||
                        type == OrderState.FINISHED
                ) {
                    // Missing PRE_SALE data or a null isPresale counts as not pre-sale.
                    val isPreSale = entity.extension.PRE_SALE?.isPresale ?: 0
                    if (isPreSale == 1) {
                        tvPreSale.visibility = View.VISIBLE
                        val times = entity.extension.PRE_SALE?.deliveryTime
                        // A positive deliveryTime is used as-is. Otherwise the date is payTime
                        // plus deliveryDay days; for example, deliveryDay 3 adds 259,200,000 ms,
                        // and a null payTime counts as 0. The result is shown as month and day
                        // followed by the shipping text.
                        tvPreSale.text = StringBuilder().append(
                            DateUtils.getDateToString(
                                if (times != null && entity.extension.PRE_SALE.deliveryTime > 0)
                                    entity.extension.PRE_SALE.deliveryTime
                                else (payTime ?: 0) + ((entity.extension.PRE_SALE?.deliveryDay ?: 0) * 24 * 60 * 60 * 1000),
                                "MM月dd日"
                            )
                        ).append("开始发货")
                            .toString()
                    } else {
                        tvPreSale.visibility = View.GONE
                    }
                }

                // 退款中，或者退款成功
                val mTvReturnStatus = holder.findViewById<TextView>(R.id.tv_refund)
                // The refund label is recomputed for every goods view, so it is hidden unless this
                // sub order is refunding or refunded.
                setupRefundStatus(entity, mTvReturnStatus)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Each goods view spans the container width with a 12 dp gap above it.
                params.topMargin = AppUtils.dp2px(requireContext(), 12f)
                //将holder添加到父容器
                container?.addView(holder, params)
            }
        }
    }

    /**
     * The views are looked up before initRecycler and initSwipeRefresh run, because both use them
     * with !! and would throw if they were still null.
     */
    override fun initView() {
        super.initView()
        mRecyclerView = view?.findViewById(R.id.recycler_view)
        mSwipeRefresh = view?.findViewById(R.id.swipeRefresh)
        initRecycler()
        initSwipeRefresh()
        // Any post to OrderChangedBus, such as a confirmed receipt or a stale order, lands here
        // and reloads the list from page 1.
        OrderChangedBus.getInstance().register(this) {
            mCurrentPage = 1
            lazyLoadData()
        }

        mViewModel.orderList.observe(this) {
            loadSuccess(it)
        }
        mViewModel.orderListError.observe(this) {
            // Only a true error value triggers loadFail; false is ignored.
            if (it) {
                loadFail(null)
            }
        }
        /*订单详情校验接口*/
        mViewModel.orderDetail.observe(this) {
            // Responses with any other code are ignored without feedback.
            if (it.code == 200) {
                // The elvis operator binds tighter than <, so this compares currentSysTime (or 0)
                // with ORDER_TIME_OUT (or 0). A missing timeout therefore counts as 0, and the
                // order is treated as no longer payable unless currentSysTime is negative.
                if (it.data?.currentSysTime ?: 0 < it.data?.extension?.ORDER_TIME_OUT ?: 0) {
                    // The refreshed status must still be WAIT_PAY; a status changed since the list
                    // was loaded falls through to the toast.
                    if (it.responseData()?.status == OrderState.WAIT_PAY) {
                        // Each trade mode passes its own flags and numeric argument to the payment
                        // screen. For group buys, GROUPON_TYPE "1" sets isVirtual and "2" sets
                        // moreGroup, and missing group ids become empty strings.
                        if (it.data?.tradeMode == "GROUPON") {
                            val grouponType = it.data?.extension?.GROUPON_TYPE
                            val isVirtual = grouponType == "1"
                            val moreGroup = it.data?.extension?.GROUPON_TYPE == "2"
                            val mGrouponId = it?.data?.extension?.GROUPON_ID ?: ""
                            val mGrouponTemplateId = it?.data?.extension?.GROUPON_TEMPLATE_ID ?: ""
                            WXPayEntryActivity.jumpToActivity(
                                context,
                                it?.data?.orderId,
                                it?.data?.orderPrice?.payPrice,
                                true,
                                false,
                                isVirtual,
                                mGrouponId,
                                mGrouponTemplateId,
                                0,
                                moreGroup,
                                false,
                                false,
                                null
                            )
                        } else if (it.data?.tradeMode == "VIRTUAL") {
                            WXPayEntryActivity.jumpToActivity(
                                context,
                                it?.data?.orderId,
                                it?.data?.orderPrice?.payPrice,
                                false,
                                false,
                                false,
                                null,
                                null,
                                6,
                                false,
                                false,
                                false,
                                null
                            )
                        } else if (it.data?.tradeMode == "BORDER") {
                            WXPayEntryActivity.jumpToActivity(
                                context,
                                it?.data?.orderId,
                                it?.data?.orderPrice?.payPrice,
                                true,
                                false,
                                false,
                                null,
                                null,
                                5,
                                false,
                                false,
                                false,
                                null
                            )
                        } else if (it.data?.tradeMode == "CYCLE_CARD_TAKE_GOODS") {
                            // The cycle-card modes also pass CYCLE_CARD_NO, or an empty string
                            // when it is missing.
                            WXPayEntryActivity.jumpToActivity(
                                requireContext(),
                                it?.data?.orderId,
                                it?.data?.orderPrice?.payPrice,
                                true,
                                false,
                                false,
                                null,
                                null,
                                12,
                                false,
                                false,
                                false,
                                it?.data?.extension?.CYCLE_CARD_NO ?: ""
                            )
                        } else if (it.data?.tradeMode == "DIST_GROUPON") {
                            WXPayEntryActivity.jumpToActivity(
                                context,
                                it?.data?.orderId,
                                it?.data?.orderPrice?.payPrice,
                                false,
                                false,
                                false,
                                null,
                                null,
                                7,
                                false,
                                false,
                                false,
                                null
                            )
                        } else if (it.data?.tradeMode == "CYCLE_CARD_GIVEN") {
                            WXPayEntryActivity.jumpToActivity(
                                requireContext(),
                                it?.data?.orderId,
                                it?.data?.orderPrice?.payPrice,
                                true,
                                false,
                                false,
                                null,
                                null,
                                13,
                                false,
                                false,
                                false,
                                it?.data?.extension?.CYCLE_CARD_NO ?: ""
                            )
                        } else {
                            // Any other trade mode passes 0 with every flag false.
                            WXPayEntryActivity.jumpToActivity(
                                context,
                                it?.data?.orderId,
                                it?.data?.orderPrice?.payPrice,
                                false,
                                false,
                                false,
                                null,
                                null,
                                0,
                                false,
                                false,
                                false,
                                null
                            )
                        }
                        // Returning here skips the toast and list reload below, which run only
                        // when the order can no longer be paid.
                        return@observe
                    }
                }
                // The order expired or left the unpaid state, so the user is told, and a bus post
                // reloads the list through the callback registered above.
                ToastUtils.showToast(requireContext(), "该订单状态已变更")
                OrderChangedBus.getInstance().post(System.currentTimeMillis())
            }
        }
        /*确认订单接口*/
        mViewModel.confirmOrderData.observe(this) {
            // On success, the bus post makes the list reload from page 1 so the order moves to its
            // new state; on failure, the server message is shown.
            if (it.code == 200) {
                OrderChangedBus.getInstance().post(System.currentTimeMillis())
            } else ToastUtils.showToast(requireContext(), it.message)
        }
        /*物流信息*/
        mViewModel.logisticsOrderInfo.observe(this) {
            // More than one package opens the package list. Otherwise the tracking screen opens
            // with the single track number, and a null result opens it with an empty number.
            if (it != null && it.packageCount > 1) {
                MultipleLogisticsPackageActivity.open(requireContext(), it.orderId)
            } else
                LogisticsActivity.open(requireContext(), it?.trackNumber ?: "")
        }
    }

    /**
     * Holds the dialog currently shown, so its confirm listener can dismiss it; it is reassigned
     * each time the dialog opens.
     */
    private lateinit var confirmDialog: BaseConvertDialog

    private fun showConfirmDialog(orderId: String) {
        // run returns the result of show, so confirmDialog is assigned only after the dialog is
        // shown. The listener reads it only when clicked, by which time the assignment has
        // happened.
        confirmDialog = ConfirmDialog().run {
            message = "要确认收货吗？"
            confirmListener = View.OnClickListener {
                val param2 = HashMap<String, Any>()
                param2["orderId"] = orderId
                mViewModel.confirmOrder(param2)
                confirmDialog.dismiss()
            }
            show(childFragmentManager)
        }
    }

    /**
     * 初始化 recyclerView
     */
    private fun initRecycler() {
        // The adapter is bound to the RecyclerView before disableLoadMoreIfNotFullPage, which
        // inspects that bound view.
        mAdapter = MultipleItemQuickAdapter(mDatas)
        mAdapter.setEnableLoadMore(true)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.disableLoadMoreIfNotFullPage()
        // 加载更多
        mAdapter.setOnLoadMoreListener({ lazyLoadData() }, mRecyclerView)
        mRecyclerView!!.layoutManager = LinearLayoutManager(requireContext())
        // 设置具有固定大小，需要RecyclerView知道所有子视图大小相同
        mRecyclerView!!.setHasFixedSize(true)
        // 设置默认的动画效果
        mAdapter.openLoadAnimation()
        mRecyclerView!!.adapter = mAdapter
        // The empty layout holds loading, empty and error sections, and switchEmptyState toggles
        // among them.
        mAdapter.setEmptyView(R.layout.empty_my_order)
        // 设置子View Item点击监听
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            // position indexes mDatas directly, which holds because no header views are added to
            // this adapter.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // 订单详情
                OrderDetailActivity.open(context, mDatas[position].orderId)
            }
        }
    }

    /**
     * 初始化 刷新
     */
    private fun initSwipeRefresh() {
        mSwipeRefresh!!.setColorSchemeResources(R.color.colorAccent)
        // Pull-to-refresh restarts from page 1. The spinner is stopped in loadSuccess or loadFail
        // when the first page returns.
        mSwipeRefresh!!.setOnRefreshListener {
            mCurrentPage = 1
            lazyLoadData()
        }
    }

    private fun showEmpty() {
        switchEmptyState(EMPTY_LAYOUT_STATE_EMPTY)
    }

    private fun showError() {
        switchEmptyState(EMPTY_LAYOUT_STATE_ERROR)
    }

    private fun showLoading() {
        switchEmptyState(EMPTY_LAYOUT_STATE_LOADING)
    }

    private fun setupRefundStatus(
            entity: SubOrder?,
            mTvReturnStatus: TextView
    ) {
        // The label starts hidden. refundStatus 1 shows the refunding text and 2 the refunded
        // text; any other value or a null entity keeps it hidden.
        mTvReturnStatus.visibility = View.GONE
        if (entity?.refundStatus == 1) {
            mTvReturnStatus.visibility = View.VISIBLE
            mTvReturnStatus.text = "退款中"
        }
        if (entity?.refundStatus == 2) {
            mTvReturnStatus.visibility = View.VISIBLE
            mTvReturnStatus.text = "退款成功"
        }
    }

    /**
     * 切换空页面状态
     */
    private fun switchEmptyState(state: Int) {
        // Exactly one of the three sections is shown for the given state. Any section missing from
        // the layout is skipped by the safe calls, and nothing happens while no empty view is set.
        if (mAdapter.emptyView != null) {
            val loadView = mAdapter.emptyView!!.findViewById<View>(R.id.ll_loading_layout)
            val emptyView = mAdapter.emptyView!!.findViewById<View>(R.id.ll_empty_layout)
            val errorView = mAdapter.emptyView!!.findViewById<View>(R.id.ll_error_layout)

            loadView?.visibility = if (state == EMPTY_LAYOUT_STATE_LOADING) View.VISIBLE else View.GONE
            errorView?.visibility = if (state == EMPTY_LAYOUT_STATE_ERROR) View.VISIBLE else View.GONE
            emptyView?.visibility = if (state == EMPTY_LAYOUT_STATE_EMPTY) View.VISIBLE else View.GONE
        }
    }

    /****
     * 加载失败
     * @param fail 失败数据
     */
    fun loadFail(fail: String?) {
        // Results arriving while the host activity finishes are dropped.
        if (activity?.isFinishing == true) {
            return
        }
        // A failed first page resets to page 1, clears the list and shows the error section. A
        // later page steps back one so the retry asks again: a failed page 3 left mCurrentPage at
        // 4, and it drops back to 3.
        if (mCurrentPage <= 2) {
            mCurrentPage = 1
            showError()
            mDatas.clear()
            mAdapter.notifyDataSetChanged()
            mSwipeRefresh!!.isRefreshing = false
        } else {
            mCurrentPage--
            mAdapter.loadMoreFail()
        }
    }

    /**
     * 加载成功
     * @param result 成功的数据
     */
    fun loadSuccess(result: List<OrderListBean>?) {
        if (activity?.isFinishing == true) {
            return
        }
        // An empty result on the first page clears the list and shows the empty section. On a
        // later page it only marks the end of loading.
        if (result == null || result.isEmpty()) {
            if (mCurrentPage <= 2) {
                showEmpty()
                mSwipeRefresh!!.isRefreshing = false
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
            }
            mAdapter.loadMoreEnd()
        } else {
            // The first page replaces the list, while later pages are appended.
            if (mCurrentPage <= 2) {
                mSwipeRefresh!!.isRefreshing = false
                mDatas.clear()
            }
            mDatas.addAll(result)
            mAdapter.notifyDataSetChanged()
            // A full page means more may follow; a short one is the last page. With a pageSize of
            // 20, a result of 20 keeps load-more on, while 7 ends it.
            if (result.size >= mPageSize) {
                mAdapter.loadMoreComplete()
            } else {
                mAdapter.loadMoreEnd()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread through EventBus. The new key is always stored, but the list reloads
     * only after the first lazy load has happened; before that, the first lazy load picks up the
     * key. The reload calls loadData directly after showing the loading section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderSearchEvent) {
        searchKey = event.search
        if (lazyLoaded) {
            showLoading()
            mCurrentPage = 1
            loadData()
        }
    }


}
