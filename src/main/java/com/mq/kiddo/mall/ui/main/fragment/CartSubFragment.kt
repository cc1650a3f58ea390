/*
 * Shows one shopping cart, either the normal or the import cart as picked by an argument, and lets
 * the user select items, change quantities, delete items and check out. CartViewModel pushes cart
 * data through the shoppingCartDetail LiveData, whose observer rebuilds the item list and hands it
 * to CartAdapter. The adapter's callbacks send selection, quantity and delete actions back here,
 * where they become view model calls. A selection change stores the selected total and asks for
 * the best coupons; the cartCouponResult observer then updates the payable amount, and a popup
 * shows the discount breakdown. shoppingCartStatus switches the bottom button between checkout and
 * delete, and successful edits post RefreshShoppingCart over EventBus.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelFragment
import app.dialog.ConfirmDialog
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CartCouponResultEntity
import com.mq.kiddo.mall.ui.goods.activity.CartActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.CartItem
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.adapter.CartAdapter
import com.mq.kiddo.mall.ui.main.dialog.CartItemNumEditDialog
import com.mq.kiddo.mall.ui.main.viewmodel.CartViewModel
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.shape.ShapeTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CartSubFragment : BaseViewModelFragment<CartViewModel>() {
    /**
     * 0 means checkout mode and 1 means manage (delete) mode. Only changeStatus sets it, and
     * goToCommit branches on it.
     */
    private var shoppingCartStatus = 0
    /**
     * Holds the flattened cart: effective items first, then invalid ones. The shoppingCartDetail
     * observer clears and refills it on every reload.
     */
    private val cartItemList = ArrayList<CartItem>()
    private lateinit var cartAdapter: CartAdapter
    /**
     * Total of the selected items as reported by the adapter. It is kept undivided and divided by
     * 100 only when shown, e.g. 12000 shows as ￥120.00.
     */
    private var mGoodsSelectedAmount = 0.0
    /**
     * Sent to the view model when loading the cart. orderCartItems also reads it to choose the
     * order source.
     */
    private var mCartType: String = TYPE_NORMAL
    /**
     * The latest coupon result. It is cleared on every cart reload, so the detail popup can only
     * open for a result that came after the current cart list.
     */
    private var mCartCouponDetail: CartCouponResultEntity? = null

    private lateinit var mCouponDetailView: View
    private lateinit var mCouponDetailPopupWindow: PopupWindow

    /**
     * Picks the "go shopping" target and the popup's bottom area height. When true, the host
     * activity must be a CartActivity.
     */
    private var isFromDetail: Boolean = false

    companion object {
        const val TYPE_NORMAL = "0"
        const val TYPE_IMPORT = "1"

        /**
         * initView reads back both values stored here. A missing cart type falls back to
         * TYPE_NORMAL.
         */
        fun newInstance(
            cartType: String,
            isFromDetail: Boolean = false
        ): CartSubFragment {
            return CartSubFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isFromDetail", isFromDetail)
                    putString("cartType", cartType)
                }
            }
        }
    }

    override fun viewModelClass(): Class<CartViewModel> {
        return CartViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_cart_sub
    }

    /**
     * Loads the cart for mCartType, which initView fills from the arguments.
     */
    override fun initData() {
        super.initData()
        requestShoppingDetail()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        // Arguments are read before anything else, because later steps and listeners depend on
        // mCartType and isFromDetail.
        mCartType = arguments?.getString("cartType") ?: TYPE_NORMAL
        isFromDetail = arguments?.getBoolean("isFromDetail") ?: false

        // The popup must exist before any listener can call hidePopup or showCouponPopup, since
        // both use the lateinit window.
        initPopup()

        initSwipeRefreshLayout()

        // cartAdapter is created inside initRecyclerView, and changeStatus calls into it.
        // Reordering these two calls would fail on an uninitialised lateinit.
        initRecyclerView()

        // Passing 1 leaves the fragment in checkout mode (shoppingCartStatus 0) with the "去结算"
        // button label.
        changeStatus(1)

        requireView().findViewById<LinearLayout>(R.id.layout_detail)
            .setOnClickListener {
                // The popup toggles only when the coupon result has a positive total discount.
                // Otherwise a tap does nothing. The arrow icon's selected state mirrors whether
                // the popup is open.
                val result = mCartCouponDetail
                val computeResponse = result?.computeResponse
                if (result != null
                    && computeResponse != null
                    && computeResponse.totalDiscount > 0
                ) {
                    if (requireView().findViewById<ImageView>(R.id.iv_coupon_detail).isSelected) {
                        if (mCouponDetailPopupWindow.isShowing) {
                            mCouponDetailPopupWindow.dismiss()
                        }
                        requireView().findViewById<ImageView>(R.id.iv_coupon_detail)
                            .isSelected = false
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_coupon_detail)
                            .isSelected = true
                        showCouponPopup(result)
                    }
                }
            }

        requireView().findViewById<ShapeTextView>(R.id.bt_todo)
            .setOnClickListener {
                goToCommit()
            }

        requireView().findViewById<LinearLayoutCompat>(R.id.layout_select_all)
            .setOnClickListener {
                // The popup is closed first, so a breakdown computed for the old selection does
                // not stay on screen.
                hidePopup()
                requireView().findViewById<AppCompatImageView>(R.id.iv_select_all).isSelected =
                    !requireView().findViewById<AppCompatImageView>(R.id.iv_select_all).isSelected
                // The adapter applies the new icon state to all items.
                cartAdapter.selectAllCarts(
                    requireView().findViewById<AppCompatImageView>(R.id.iv_select_all).isSelected
                )
            }
        requireView().findViewById<AppCompatTextView>(R.id.tv_to_shopping)
            .setOnClickListener {
                // The cast depends on the host: CartActivity when opened from a detail page,
                // MainActivity otherwise. Any other host throws ClassCastException.
                if (isFromDetail) {
                    (activity as CartActivity).goHomePage()
                } else {
                    (activity as MainActivity).showFragment(
                        MainActivity.FRAGMENTHOME
                    )
                }
            }

        // Each reload resets the select-all icon, the displayed amount, the stored selected total
        // and the coupon state before the list is rebuilt.
        mViewModel.shoppingCartDetail.observe(this) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_shopping_cart)
                .isRefreshing = false
            requireView().findViewById<AppCompatImageView>(R.id.iv_select_all).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_amount)
                .setText(
                    LightSpanString.getMoneyString(
                        "￥${TextFormat.formatDoubleTwoDecimal(0.0)}",
                        14f,
                        18f,
                        14f
                    )
                )
            mGoodsSelectedAmount = 0.0
            mCartCouponDetail = null
            requireView().findViewById<LinearLayout>(R.id.layout_coupon_details)
                .setVisibility(View.GONE)
            cartItemList.clear()
            val shopList = it?.shoppingCartItemDTOS
            if (shopList != null && shopList.size > 0) {
                val list = ArrayList<CartItem>()
                val invalidCarts = ArrayList<CartItem>()
                // Flattens the per-merchant groups into one list. Each item gets its group's
                // merchantDTO so the adapter can show merchant info per row.
                shopList.forEach { cart ->
                    cart.cartItemDTOS.forEach { item ->
                        item.itemDTO.merchantDTO = cart.merchantDTO
                        if (item.isEffectiveCart) {
                            list.add(item)
                        } else {
                            invalidCarts.add(item)
                        }
                    }
                }
                // Invalid items are appended after all effective ones, whatever their merchant
                // order.
                cartItemList.addAll(list)
                cartItemList.addAll(invalidCarts)
                showEmptyLayout(false)
                // Select-all is disabled when every item is invalid, e.g. a cart with 0 effective
                // and 3 invalid items.
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_select_all)
                    .isEnabled = list.size > 0
                cartAdapter.updateCartItemList(cartItemList)
            } else {
                // On an empty or null list only the empty layout is shown; the adapter is not
                // handed the cleared list.
                showEmptyLayout(true)
            }
        }

        mViewModel.cartCouponResult.observe(this) {
            // A result that comes back after the selection was cleared is dropped, so the amount
            // stays at the undiscounted total.
            if (cartAdapter.getSelectedCartItems().isEmpty()) return@observe
            mCartCouponDetail = it
            val computeResponse = it?.computeResponse
            if (computeResponse != null && computeResponse.totalDiscount > 0) {
                // Shows the selected total minus the discount, e.g. (12000 - 1500) / 100 =
                // ￥105.00.
                requireView().findViewById<TextView>(R.id.tv_amount)
                    .setText(
                        LightSpanString.getMoneyString(
                            "￥${
                                TextFormat.formatDoubleTwoDecimal(
                                    (mGoodsSelectedAmount - computeResponse.totalDiscount) / 100
                                )
                            }",
                            14f,
                            18f,
                            14f
                        )
                    )

                // Builds the discount line from spans, e.g. "共减￥15 明细" for a discount of 1500. The
                // ￥ sign is rendered at 11sp.
                requireView().findViewById<TextView>(R.id.tv_coupon_detail)
                    .apply {
                        text = ""
                        append("共减")
                        append(LightSpanString.getTextSizeString("￥", 11f))
                        append(
                            TextFormat.formatDoubleMaxTwoDecimal(
                                computeResponse.totalDiscount / 100
                            )
                        )
                        append(" 明细")
                    }
                requireView().findViewById<LinearLayout>(R.id.layout_coupon_details)
                    .setVisibility(View.VISIBLE)
            } else {
                // With no positive discount, the plain selected total is shown and the discount
                // line is hidden.
                requireView().findViewById<TextView>(R.id.tv_amount)
                    .setText(
                        LightSpanString.getMoneyString(
                            "￥${TextFormat.formatDoubleTwoDecimal(mGoodsSelectedAmount / 100)}",
                            14f,
                            18f,
                            14f
                        )
                    )

                requireView().findViewById<LinearLayout>(R.id.layout_coupon_details)
                    .setVisibility(View.GONE)
            }
        }
    }

    override fun onDestroyView() {
        // The isInitialized check covers a view destroyed before initPopup ran. Dismissing keeps
        // the window from outliving the fragment's view.
        if (::mCouponDetailPopupWindow.isInitialized && mCouponDetailPopupWindow.isShowing) {
            mCouponDetailPopupWindow.dismiss()
        }
        super.onDestroyView()
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_shopping_cart)
            .setOnRefreshListener {
                // Other subscribers to RefreshShoppingCart are told about the refresh, and this
                // cart reloads directly as well.
                EventBusUtil.post(RefreshShoppingCart(true))
                requestShoppingDetail()
            }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_shopping_cart).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            cartAdapter = CartAdapter(requireContext())
            // Decides the quantity after a minus tap. Stock is capped at 100 from the first SKU's
            // useInventory. For limited-time items the lower of the limit and the capped stock
            // acts as the ceiling. A count above the ceiling is pulled down to it with a toast;
            // otherwise it drops by one. At 1 it only shows the "minimum is 1" toast.
            cartAdapter.onMinusClickListener = object : CartAdapter.OnMinusClickListener {
                override fun onMinus(cartItem: CartItem) {
                    // The string "1" marks a limited-time purchase. Only the first SKU in skuDTOS
                    // is consulted for stock.
                    if (cartItem.itemDTO.isLimitTimeBuying() == "1") {
                        val limitNum = cartItem.itemDTO.limitBuyNum
                        val inventory =
                            if ((cartItem.itemDTO.skuDTOS[0] as SkuDTO).useInventory > 100) {
                                100
                            } else {
                                (cartItem.itemDTO.skuDTOS[0] as SkuDTO).useInventory
                            }
                        // Example: limit 5 and stock 250 (capped to 100) take the else branch.
                        // Count 7 becomes 5 with a toast, count 3 becomes 2, and count 1 falls
                        // through to the minimum toast.
                        if (limitNum > inventory) {
                            if (cartItem.cartItemNum > inventory) {
                                ToastUtil.showShortToast("数量最多为$inventory")
                                updateCartItemNum(
                                    cartItem,
                                    inventory
                                )
                                return
                            }
                            if (cartItem.cartItemNum > 1) {
                                updateCartItemNum(
                                    cartItem,
                                    cartItem.cartItemNum - 1
                                )
                                return
                            }
                        } else {
                            if (cartItem.cartItemNum > limitNum) {
                                ToastUtil.showShortToast("数量超出限购数")
                                updateCartItemNum(
                                    cartItem,
                                    limitNum
                                )
                                return
                            }
                            if (cartItem.cartItemNum > 1) {
                                updateCartItemNum(
                                    cartItem,
                                    cartItem.cartItemNum - 1
                                )
                                return
                            }
                        }
                    } else {
                        val inventory =
                            if ((cartItem.itemDTO.skuDTOS[0] as SkuDTO).useInventory > 100) {
                                100
                            } else {
                                (cartItem.itemDTO.skuDTOS[0] as SkuDTO).useInventory
                            }
                        if (cartItem.cartItemNum > inventory) {
                            ToastUtil.showShortToast("数量最多为$inventory")
                            updateCartItemNum(cartItem, inventory)
                            return
                        }
                        if (cartItem.cartItemNum > 1) {
                            updateCartItemNum(cartItem, cartItem.cartItemNum - 1)
                            return
                        }
                    }
                    ToastUtil.showShortToast("数量最少为1")
                }
            }

            // Mirrors the minus rules for increments. The count rises by one only while it is
            // below the active ceiling (capped stock, or the purchase limit for limited-time
            // items). A count already above the ceiling is pulled down to it. Otherwise the last
            // toast reports the maximum.
            cartAdapter.onPlusClickListener = object : CartAdapter.OnPlusClickListener {
                override fun onPlus(cartItem: CartItem) {
                    var inventory = 100
                    if (cartItem.itemDTO.isLimitTimeBuying() == "1") {
                        val limitNum = cartItem.itemDTO.limitBuyNum
                        inventory =
                            if ((cartItem.itemDTO.skuDTOS[0] as SkuDTO).useInventory > 100) {
                                100
                            } else {
                                (cartItem.itemDTO.skuDTOS[0] as SkuDTO).useInventory
                            }
                        // Example: limit 200 and stock 150 (capped to 100), count 100: neither
                        // branch runs, so the toast at the end reports a maximum of 100.
                        if (limitNum > inventory) {
                            if (cartItem.cartItemNum > inventory) {
                                ToastUtil.showShortToast("数量最多为$inventory")
                                updateCartItemNum(
                                    cartItem,
                                    inventory
                                )
                                return
                            }
                            if (cartItem.cartItemNum < inventory) {
                                updateCartItemNum(
                                    cartItem,
                                    cartItem.cartItemNum + 1
                                )
                                return
                            }
                        } else {
                            if (cartItem.cartItemNum > limitNum) {
                                ToastUtil.showShortToast("数量超出限购数")
                                updateCartItemNum(
                                    cartItem,
                                    limitNum
                                )
                                return
                            }
                            // The limit path ends by itself: at or above limitNum it only shows
                            // the toast, otherwise it adds one.
                            if (cartItem.cartItemNum >= limitNum) {
                                ToastUtil.showShortToast("数量超出限购数")
                                return
                            }
                            updateCartItemNum(
                                cartItem,
                                cartItem.cartItemNum + 1
                            )

                            return
                        }
                    } else {
                        inventory =
                            if ((cartItem.itemDTO.skuDTOS[0] as SkuDTO).useInventory > 100) {
                                100
                            } else {
                                (cartItem.itemDTO.skuDTOS[0] as SkuDTO).useInventory
                            }

                        if (cartItem.cartItemNum > inventory) {
                            ToastUtil.showShortToast("数量最多为$inventory")
                            updateCartItemNum(cartItem, inventory)
                            return
                        }
                        if (cartItem.cartItemNum < inventory) {
                            updateCartItemNum(cartItem, cartItem.cartItemNum + 1)
                            return
                        }
                    }
                    // Reached when the count equals the capped stock; inventory then holds that
                    // cap.
                    ToastUtil.showShortToast("数量最多为$inventory")
                }
            }

            cartAdapter.onCartNumberClickListener = object : CartAdapter.OnCartNumberClickListener {
                override fun onCartNumberClick(cartItem: CartItem) {
                    // The dialog returns the typed quantity unchecked. updateCartItemNum sends it
                    // as given.
                    CartItemNumEditDialog.newInstance(cartItem).apply {
                        onNumberChangeListener = object : CartItemNumEditDialog.OnNumberChangeListener {
                            override fun onNumberChange(cartNum: Int) {
                                updateCartItemNum(cartItem, cartNum)
                            }

                        }
                        show(this@CartSubFragment.parentFragmentManager, "123")
                    }
                }
            }

            cartAdapter.onShoppingCartStatusChangeListener =
                object : CartAdapter.OnShoppingCartStatusChangeListener {
                    // The adapter reports every selection change with the new total. Only a
                    // non-empty selection triggers a coupon request; the reply arrives later
                    // through cartCouponResult.
                    @SuppressLint("SetTextI18n")
                    override fun onShoppingCartStatusChange(
                        isAllSelected: Boolean,
                        totalAmount: Double
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.iv_select_all)
                            .isSelected = isAllSelected
                        mGoodsSelectedAmount = totalAmount
                        val selectedList = cartAdapter.getSelectedCartItems()
                        if (selectedList.isNotEmpty()) {
                            bestCartCoupons(selectedList)
                        } else {
                            // With nothing selected, no coupon request is made and the raw total
                            // (normally 0) is shown at once.
                            requireView().findViewById<LinearLayout>(R.id.layout_coupon_details)
                                .setVisibility(View.GONE)
                            requireView().findViewById<TextView>(R.id.tv_amount)
                                .setText(
                                    LightSpanString.getMoneyString(
                                        "￥${
                                            TextFormat.formatDoubleTwoDecimal(
                                                mGoodsSelectedAmount / 100
                                            )
                                        }",
                                        14f,
                                        18f,
                                        14f
                                    )
                                )
                        }
                    }
                }

            cartAdapter.onCartItemsDeleteListener = object : CartAdapter.OnCartItemsDeleteListener {
                override fun onCartItemsDelete(cartItems: List<CartItem>, isClearInvalid: Boolean) {
                    // Clearing invalid items needs confirmation; other deletes from the adapter
                    // run immediately.
                    if (isClearInvalid) {
                        confirmDialog = ConfirmDialog()
                            .setMessage("确认清空失效商品吗？")
                            .setConfirmListener {
                                deleteCartItems(cartItems)
                                confirmDialog.dismiss()
                            }
                        confirmDialog.show(childFragmentManager)
                    } else {
                        deleteCartItems(cartItems)
                    }
                }
            }
            cartAdapter.onCartItemClickListener = object : CartAdapter.OnCartItemClickListener {
                override fun onCartItemClick(cartItem: CartItem) {
                    // The detail page opens for the item id of the first SKU.
                    GoodsDetailActivity.open(
                        requireContext(),
                        (cartItem.itemDTO.skuDTOS[0] as SkuDTO).itemId,
                        cartItem.itemDTO.itemName,
                        "购物车进入",
                        "cart"
                    )
                }
            }
            adapter = cartAdapter
            // The adapter has no data yet here; items arrive through the shoppingCartDetail
            // observer.
            cartAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shared by both delete confirmations. Each confirm listener dismisses through this field,
     * which holds the dialog it was built for when the listener runs.
     */
    private lateinit var confirmDialog: ConfirmDialog

    /**
     * In checkout mode, selected items go to ordering and the popup is closed either way. In
     * manage mode, the items picked for deletion need a confirmation showing their count, e.g.
     * "确认删除这3件商品吗？".
     */
    private fun goToCommit() {
        if (shoppingCartStatus == 0) {
            val cartItems = cartAdapter.getSelectedCartItems()
            if (cartItems.isNotEmpty()) {
                orderCartItems(cartItems)
            } else {
                ToastUtil.showShortToast("请选择要结算的商品")
            }
            hidePopup()
        } else {
            val cartItems = cartAdapter.getSelectedManageCartItems()
            if (cartItems.isNotEmpty()) {
                confirmDialog = ConfirmDialog()
                    .setMessage(
                        "确认删除这${cartItems.size}件商品吗？"
                    )
                    .setConfirmListener {
                        deleteCartItems(cartItems)
                        confirmDialog.dismiss()
                    }
                confirmDialog.show(childFragmentManager)
            } else {
                ToastUtil.showShortToast("请选择要删除的商品")
            }
        }
    }

    /**
     * The adapter removes the rows only in the success callback. The empty layout then appears
     * when no rows remain.
     */
    private fun deleteCartItems(cartItems: List<CartItem>) {
        mViewModel.deleteItemCarts(cartItems) {
            cartAdapter.deleteCartItemsSuccess(cartItems)
            showEmptyLayout(cartAdapter.itemCount <= 0)
            EventBusUtil.post(RefreshShoppingCart(true))
        }
    }

    private fun showEmptyLayout(isEmpty: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.layout_empty).setVisibility(
            if (isEmpty) View.VISIBLE else View.GONE
        )
    }

    /**
     * Runs on the main thread and reloads only when needRefresh is true. Every RefreshShoppingCart
     * this class posts carries true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshShoppingCart(refreshShoppingCart: RefreshShoppingCart) {
        if (refreshShoppingCart.needRefresh) {
            requestShoppingDetail()
        }
    }

    /**
     * The callback passed to the view model turns off the pull-to-refresh spinner.
     */
    private fun requestShoppingDetail() {
        mViewModel.shoppingCartDetail(
            mCartType
        ) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_shopping_cart)
                .isRefreshing = false
        }
    }

    /**
     * The adapter and the other listeners are updated only from the success callback, so the row
     * keeps its old count until the server accepts the change.
     */
    fun updateCartItemNum(cartItem: CartItem, cartNum: Int) {
        mViewModel.updateCartItemNum(cartItem, cartNum) {
            cartAdapter.cartNumChangeSucceed(cartItem, cartNum)
            EventBusUtil.post(RefreshShoppingCart(true))
        }
    }

    /**
     * Builds one order line per selected cart item from its first SKU and opens order placement.
     */
    private fun orderCartItems(cartItems: List<CartItem>) {
        val items = ArrayList<GoodsCommitBody.ItemListBean>()
        if (cartItems.isNotEmpty()) {
            for (cartItem in cartItems) {
                items.add(
                    GoodsCommitBody.ItemListBean(
                        cartItem.cartId,
                        (cartItem.itemDTO.skuDTOS[0] as SkuDTO).itemId,
                        (cartItem.itemDTO.skuDTOS[0] as SkuDTO).id,
                        cartItem.cartItemNum,
                        (cartItem.itemDTO.skuDTOS[0] as SkuDTO).memberPrice,
                        cartItem.itemDTO.sellerId
                    ).apply {
                        // The member price is used only for a member user and a positive member
                        // price. Otherwise salePrice is used, e.g. memberPrice 0 means salePrice
                        // even for members.
                        price = if (KiddoApplication.isMemberUser() && (cartItem.itemDTO.skuDTOS[0] as SkuDTO).memberPrice > 0)
                            (cartItem.itemDTO.skuDTOS[0] as SkuDTO).memberPrice
                        else
                            (cartItem.itemDTO.skuDTOS[0] as SkuDTO).salePrice
                    }
                )
            }
        }
        val cartCommitBody =
            GoodsCommitBody(
                items,
                true
            )
        // Import carts set source 5 on the body and pass 5 to the order screen; normal carts pass
        // 1.
        if (mCartType == TYPE_IMPORT) {
            cartCommitBody.source = 5
            PlaceOrderActivity.open(requireContext(), cartCommitBody, 5)
        } else {
            PlaceOrderActivity.open(requireContext(), cartCommitBody, 1)
        }
    }

    // Passing 0 switches to manage (delete) mode, anything else back to checkout mode
    fun changeStatus(status: Int) {
        // The stored value is the inverse of the argument, e.g. changeStatus(0) stores 1. The
        // adapter is then told the stored value.
        this.shoppingCartStatus = status
        if (this.shoppingCartStatus == 0) {
            this.shoppingCartStatus = 1
            requireView().findViewById<ShapeTextView>(R.id.bt_todo).text = "删除"
            // INVISIBLE rather than GONE keeps the detail area's space in the bottom bar while
            // deleting.
            requireView().findViewById<LinearLayout>(R.id.layout_detail).setVisibility(View.INVISIBLE)
        } else {
            this.shoppingCartStatus = 0
            requireView().findViewById<ShapeTextView>(R.id.bt_todo).text = "去结算"
            requireView().findViewById<LinearLayout>(R.id.layout_detail).setVisibility(View.VISIBLE)
        }
        cartAdapter.changeShoppingCartStatus(this.shoppingCartStatus)
    }

    /**
     * No value is returned. The result is delivered through the cartCouponResult LiveData observed
     * in initView.
     */
    private fun bestCartCoupons(cartItems: List<CartItem>) {
        mViewModel.bestCartCoupons(cartItems)
    }

    private fun initPopup() {
        // Inflated once with no parent and reused for every popup showing. showCouponPopup refills
        // its views each time.
        mCouponDetailView = LayoutInflater.from(requireContext())
            .inflate(R.layout.popup_cart_coupon_detail, null)
        // The window fills the screen, so its mask view can catch taps outside the breakdown.
        mCouponDetailPopupWindow =
            PopupWindow(mCouponDetailView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * The caller must pass a result with a non-null computeResponse, which the !! below relies on.
     * Each discount row is shown only when its amount is positive, and all amounts are divided by
     * 100 for display.
     */
    private fun showCouponPopup(result: CartCouponResultEntity) {
        val actualView: View = mCouponDetailView.findViewById(R.id.container_cart_coupon)
        val totalAmount: TextView = mCouponDetailView.findViewById(R.id.tv_goods_total_price)
        val couponView: LinearLayout = mCouponDetailView.findViewById(R.id.ll_coupon)
        val couponAmount: TextView = mCouponDetailView.findViewById(R.id.tv_coupon_amount)
        val couponTotalAmount: TextView = mCouponDetailView.findViewById(R.id.tv_coupon_total)
        val payAmount: TextView = mCouponDetailView.findViewById(R.id.tv_goods_actual_price)
        val maskView: View = mCouponDetailView.findViewById(R.id.mask_cart_coupon)
        val colseView: ImageView = mCouponDetailView.findViewById(R.id.iv_cart_coupon_close)

        val realReduction: LinearLayout =
            mCouponDetailView.findViewById(R.id.ll_reduction)
        val realReductionDesc: TextView =
            mCouponDetailView.findViewById(R.id.tv_reduction_desc)
        val realReductionDescSub: TextView =
            mCouponDetailView.findViewById(R.id.tv_reduction_hint)
        val realReductionAmount: TextView =
            mCouponDetailView.findViewById(R.id.tv_reduction)

        totalAmount.apply {
            text = ""
            append(LightSpanString.getTextSizeString("￥", 11f))
            append(
                TextFormat.formatDoubleMaxTwoDecimal(
                    mGoodsSelectedAmount / 100
                )
            )

        }

        // The layout_detail click handler checks this for null before calling here.
        val computeResponse = result.computeResponse!!

        if (computeResponse.couponValue > 0) {
            couponView.visibility = View.VISIBLE
            couponAmount.apply {
                text = ""
                append("减 ")
                append(LightSpanString.getTextSizeString("￥", 11f))
                append(
                    TextFormat.formatDoubleMaxTwoDecimal(
                        computeResponse.couponValue / 100
                    )
                )
            }
        } else {
            couponView.visibility = View.GONE
        }
        couponTotalAmount.apply {
            text = ""
            append("减 ")
            append(LightSpanString.getTextSizeString("￥", 11f))
            append(
                TextFormat.formatDoubleMaxTwoDecimal(
                    computeResponse.totalDiscount / 100
                )
            )
        }

        val memberCutLayout = mCouponDetailView.findViewById<LinearLayout>(R.id.ll_member_cut)
        val memberCutAmount = mCouponDetailView.findViewById<TextView>(R.id.tv_member)
        val memberCutDesc = mCouponDetailView.findViewById<TextView>(R.id.tv_member_hint)
        val memberSaveFee = result.memberSaveFee
        val memberSaveDesc = result.memberSaveDesc
        // The member saving line shows memberSaveFee and memberSaveDesc from the result, e.g. 500
        // shows "减 ￥5".
        if (memberSaveFee > 0) {
            memberCutLayout.visibility = View.VISIBLE
            memberCutAmount.apply {
                text = ""
                append("减 ")
                append(LightSpanString.getTextSizeString("￥", 11f))
                append(
                    TextFormat.formatDoubleMaxTwoDecimal(
                        memberSaveFee / 100
                    )
                )
            }
            memberCutDesc.text = "$memberSaveDesc  "
        } else {
            memberCutLayout.visibility = View.GONE
        }

        val reductionDTO = result.reductionDTO
        if (reductionDTO != null && reductionDTO.discountFee > 0) {
            realReduction.visibility = View.VISIBLE
            realReductionDesc.text = reductionDTO.discountDesc
            // When some items do not count toward the reduction, their total is shown in brackets
            // after unableItemDesc, e.g. 3000 shows as ￥30.
            if (reductionDTO.unableItemTotalPrice > 0) {
                realReductionDescSub.visibility = View.VISIBLE
                val unableItemTotalPrice = TextFormat.formatDoubleMaxTwoDecimal(
                    reductionDTO.unableItemTotalPrice / 100
                )
                realReductionDescSub.text =
                    "（${reductionDTO.unableItemDesc}￥$unableItemTotalPrice）"
            } else {
                realReductionDescSub.visibility = View.GONE
            }
            realReductionAmount.apply {
                text = ""
                append("减 ")
                append(LightSpanString.getTextSizeString("￥", 11f))
                append(
                    TextFormat.formatDoubleMaxTwoDecimal(
                        reductionDTO.discountFee / 100
                    )
                )
            }
        } else {
            realReduction.visibility = View.GONE
        }

        val platformCouponView: LinearLayout = mCouponDetailView.findViewById(R.id.ll_platform)
        val platformCouponAmount: TextView = mCouponDetailView.findViewById(R.id.tv_platform)
        if (result.subsidyFee > 0) {
            platformCouponView.visibility = View.VISIBLE
            platformCouponAmount.apply {
                text = ""
                append("减 ")
                append(LightSpanString.getTextSizeString("￥", 11f))
                append(
                    TextFormat.formatDoubleMaxTwoDecimal(
                        result.subsidyFee / 100
                    )
                )
            }
        } else {
            platformCouponView.visibility = View.GONE
        }

        // Uses the same formula as the amount in the bottom bar, so the popup and the bar agree:
        // selected total minus totalDiscount.
        payAmount.apply {
            text = ""
            append(LightSpanString.getTextSizeString("￥", 11f))
            append(
                TextFormat.formatDoubleMaxTwoDecimal(
                    (mGoodsSelectedAmount - computeResponse.totalDiscount) / 100
                )
            )

        }

        // The mask and the close icon both dismiss the popup and reset the arrow icon so the next
        // tap on the detail row opens it again.
        maskView.setOnClickListener {
            if (mCouponDetailPopupWindow.isShowing) {
                mCouponDetailPopupWindow.dismiss()
                requireView().findViewById<ImageView>(R.id.iv_coupon_detail)
                    .isSelected = false
            }
        }
        colseView.setOnClickListener {
            if (mCouponDetailPopupWindow.isShowing) {
                mCouponDetailPopupWindow.dismiss()
                requireView().findViewById<ImageView>(R.id.iv_coupon_detail)
                    .isSelected = false
            }
        }
        (actualView.layoutParams as LinearLayout.LayoutParams).apply {
            // The bottom area is 60dp from a detail page and 120dp otherwise.
            height =
                if (isFromDetail) {
                    AppUtils.dip2px(60f)
                } else {
                    AppUtils.dip2px(120f)
                }
        }.run {
            actualView.layoutParams = this
        }
        // A tap on the bottom area runs the same path as the main button, then closes the popup.
        actualView.setOnClickListener {
            goToCommit()
            if (mCouponDetailPopupWindow.isShowing) {
                mCouponDetailPopupWindow.dismiss()
                requireView().findViewById<ImageView>(R.id.iv_coupon_detail)
                    .isSelected = false
            }
        }
        mCouponDetailPopupWindow.animationStyle =
            R.style.bottomToTopTranslucentDialogStyle
        mCouponDetailPopupWindow.isTouchable = true
        mCouponDetailPopupWindow.isOutsideTouchable = true
        // Clipping is off so the full-screen popup can extend past the screen bounds below its
        // anchor.
        mCouponDetailPopupWindow.isClippingEnabled = false
        mCouponDetailPopupWindow.showAsDropDown(
            requireView().findViewById<LinearLayout>(
                R.id.layout_bottom
            )
        )
    }

    /**
     * Public so other screens can close the breakdown. It always resets the arrow icon, even when
     * the popup was not showing.
     */
    fun hidePopup() {
        if (mCouponDetailPopupWindow.isShowing) {
            mCouponDetailPopupWindow.dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_coupon_detail).isSelected = false
    }
}
