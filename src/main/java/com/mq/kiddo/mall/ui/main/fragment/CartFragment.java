/*
 * Shows the shopping cart as two tabs, cart "0" and cart "1", each backed by a CartSubFragment.
 * Each sub-fragment is created on first display and afterwards only hidden or shown through the
 * child fragment manager. initView wires the tab, manage and back clicks and observes the view
 * model's cart detail, whose type picks which tab label shows the row count. onResume and a
 * RefreshShoppingCart event both re-request detail for both carts. currentCart records the visible
 * tab and shoppingCartStatus the manage mode; changeStatus sends the mode to the visible
 * sub-fragment before flipping it, so handlers must call it before changing currentCart.
 */
package com.mq.kiddo.mall.ui.main.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.ShoppingCartData;
import com.mq.kiddo.mall.ui.main.viewmodel.CartViewModel;
import com.mq.kiddo.mall.utils.RefreshShoppingCart;

import app.base.viewmodel.BaseViewModelFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;

public final class CartFragment extends BaseViewModelFragment<CartViewModel> {

    public static final int STATUS_NORMAL = 0;
    private boolean isFromDetail;
    /**
     * Created by showFragment the first time its tab is shown and then reused; until then it is
     * null, which is why changeStatus and hidePopup check for null.
     */
    private CartSubFragment normalFragment;
    private CartSubFragment importFragment;
    /**
     * Starts at STATUS_NORMAL; changeStatus hands the current value to the sub-fragment and then
     * toggles it, so the field holds the value to be sent on the next toggle.
     */
    private int shoppingCartStatus;
    /**
     * Key of the visible tab, "0" or "1"; initView shows this tab first, so cart "0" opens by
     * default.
     */
    private String currentCart = "0";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final CartFragment newInstance() {
            return new CartFragment();
        }

        /**
         * Stores the flag under "isFromDetail", the key initView reads; the no-arg factory sets no
         * arguments, so the flag then falls back to false.
         */
        public final CartFragment newInstance(boolean isFromDetail) {
            CartFragment fragment = new CartFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromDetail", isFromDetail);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public CartFragment() {
        super();
    }

    public static final Companion Companion = new Companion(null);

    public static CartFragment newInstance() {
        return Companion.newInstance();
    }

    public static final int STATUS_MANAGE = 1;

    @Override
    @SuppressLint("SetTextI18n")
    public void initView() {
        super.initView();
        // Arguments are absent when the fragment comes from the no-arg factory, and fromDetail
        // then stays false.
        Bundle arguments = getArguments();
        boolean fromDetail = false;
        if (arguments != null) {
            fromDetail = arguments.getBoolean("isFromDetail");
        }
        this.isFromDetail = fromDetail;
        showFragment(this.currentCart);
        ((TextView) getView().findViewById(R.id.tv_normal_cart)).setTextColor(Color.parseColor("#080808"));
        ((TextView) getView().findViewById(R.id.tv_import_cart)).setTextColor(Color.parseColor("#404040"));
        ((TextView) getView().findViewById(R.id.tv_normal_cart)).setSelected(true);
        ((TextView) getView().findViewById(R.id.tv_import_cart)).setSelected(false);
        ((TextView) getView().findViewById(R.id.tv_normal_cart)).setOnClickListener(view -> onNormalCartClick(this, view));
        ((TextView) getView().findViewById(R.id.tv_import_cart)).setOnClickListener(view -> onImportCartClick(this, view));
        ((ImageView) getView().findViewById(R.id.iv_back)).setVisibility(this.isFromDetail ? 0 : 8);
        ((TextView) getView().findViewById(R.id.tv_manage)).setOnClickListener(view -> onManageClick(this, view));
        ((ImageView) getView().findViewById(R.id.iv_back)).setOnClickListener(view -> onBackClick(this, view));
        ((CartViewModel) getMViewModel()).getShoppingCartDetail().observe(this, data -> onShoppingCartDetail(this, data));
    }

    /**
     * Forces the status to STATUS_MANAGE and calls changeStatus before switching currentCart. As a
     * result, the tab being left receives STATUS_MANAGE, the field flips back to STATUS_NORMAL and
     * the button reads 管理. Example: from tab "1" in either mode, tapping this tab sends 1 to the
     * cart "1" sub-fragment and leaves the field at 0.
     */
    private static final void onNormalCartClick(CartFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.shoppingCartStatus = STATUS_MANAGE;
        this$0.changeStatus();
        ((TextView) this$0.getView().findViewById(R.id.tv_normal_cart)).setTextColor(Color.parseColor("#080808"));
        ((TextView) this$0.getView().findViewById(R.id.tv_import_cart)).setTextColor(Color.parseColor("#404040"));
        ((TextView) this$0.getView().findViewById(R.id.tv_normal_cart)).setSelected(true);
        ((TextView) this$0.getView().findViewById(R.id.tv_import_cart)).setSelected(false);
        // Set only after changeStatus, so that call still reaches the tab being left.
        this$0.currentCart = "0";
        this$0.showFragment("0");
    }

    /**
     * Mirrors the cart "0" handler for cart "1", resetting manage mode on the tab being left
     * before the switch.
     */
    private static final void onImportCartClick(CartFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.shoppingCartStatus = STATUS_MANAGE;
        this$0.changeStatus();
        ((TextView) this$0.getView().findViewById(R.id.tv_normal_cart)).setTextColor(Color.parseColor("#404040"));
        ((TextView) this$0.getView().findViewById(R.id.tv_import_cart)).setTextColor(Color.parseColor("#080808"));
        ((TextView) this$0.getView().findViewById(R.id.tv_normal_cart)).setSelected(false);
        ((TextView) this$0.getView().findViewById(R.id.tv_import_cart)).setSelected(true);
        this$0.currentCart = "1";
        this$0.showFragment("1");
    }

    /**
     * Toggles manage mode for the visible tab only; the other sub-fragment keeps whatever status
     * it was last sent.
     */
    private static final void onManageClick(CartFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.changeStatus();
    }

    private static final void onBackClick(CartFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Closes the hosting activity; the back icon is visible only when isFromDetail is true and
        // is gone otherwise.
        this$0.requireActivity().finish();
    }

    /**
     * Results for both carts arrive through one LiveData, so the type field decides which label
     * gets the count. Null data and any type other than "0" or "1" are ignored.
     */
    private static final void onShoppingCartDetail(CartFragment this$0, ShoppingCartData shoppingCartData) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (shoppingCartData == null) {
            return;
        }
        if (Intrinsics.areEqual(shoppingCartData.getType(), "0")) {
            ((TextView) this$0.getView().findViewById(R.id.tv_normal_cart)).setText("普通商品 " + shoppingCartData.getRowCount());
        } else if (Intrinsics.areEqual(shoppingCartData.getType(), "1")) {
            ((TextView) this$0.getView().findViewById(R.id.tv_import_cart)).setText("跨境商品 " + shoppingCartData.getRowCount());
        }
    }

    /**
     * Sends the current status to the visible tab's sub-fragment, then toggles the field and
     * relabels the manage button. Example: from 0 the sub-fragment gets 0, the field becomes 1 and
     * the label reads 完成; the next call sends 1, sets 0 and shows 管理. If that sub-fragment does
     * not exist yet, nothing is sent, but the toggle still happens.
     */
    private final void changeStatus() {
        if (Intrinsics.areEqual(this.currentCart, "0")) {
            CartSubFragment cartSubFragment = this.normalFragment;
            if (cartSubFragment != null) {
                cartSubFragment.changeStatus(this.shoppingCartStatus);
            }
        } else if (Intrinsics.areEqual(this.currentCart, "1")) {
            CartSubFragment cartSubFragment2 = this.importFragment;
            if (cartSubFragment2 != null) {
                cartSubFragment2.changeStatus(this.shoppingCartStatus);
            }
        }
        if (this.shoppingCartStatus == STATUS_NORMAL) {
            this.shoppingCartStatus = STATUS_MANAGE;
            ((TextView) getView().findViewById(R.id.tv_manage)).setText("完成");
            return;
        }
        this.shoppingCartStatus = STATUS_NORMAL;
        ((TextView) getView().findViewById(R.id.tv_manage)).setText("管理");
    }

    @Override
    public int layoutRes() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches both carts on every resume so both tab counts are requested again after
        // returning to this screen.
        requestShoppingDetail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requests detail for both cart types; the callback passed with each request sets that tab's
     * label to a count of 0, while real counts reach the labels through the observer set up in
     * initView.
     */
    private final void requestShoppingDetail() {
        ((CartViewModel) getMViewModel()).shoppingCartDetail("0", () -> {
            ((TextView) getView().findViewById(R.id.tv_normal_cart)).setText("普通商品 0");
            return Unit.INSTANCE;
        });
        ((CartViewModel) getMViewModel()).shoppingCartDetail("1", () -> {
            ((TextView) getView().findViewById(R.id.tv_import_cart)).setText("跨境商品 0");
            return Unit.INSTANCE;
        });
    }

    /**
     * Hides both sub-fragments in the same transaction, then shows or adds the requested one, so
     * at most one is visible. On first use a sub-fragment is added to fragment_container under its
     * tag and kept for later switches. Keys other than "0" and "1" do nothing.
     */
    private final void showFragment(String cart) {
        if (Intrinsics.areEqual(cart, "0")) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            Intrinsics.checkNotNullExpressionValue(ft, "childFragmentManager.beginTransaction()");
            hideFragment(ft);
            ft.setTransition(4099);
            if (this.normalFragment != null) {
                ft.show(this.normalFragment);
            } else {
                // The new sub-fragment gets the isFromDetail value that initView read from the
                // arguments.
                CartSubFragment instance = CartSubFragment.Companion.newInstance("0", this.isFromDetail);
                this.normalFragment = instance;
                ft.add(R.id.fragment_container, instance, "cart_normal");
            }
            ft.commit();
        } else if (Intrinsics.areEqual(cart, "1")) {
            FragmentManager childFragmentManager2 = getChildFragmentManager();
            FragmentTransaction ft2 = childFragmentManager2.beginTransaction();
            Intrinsics.checkNotNullExpressionValue(ft2, "childFragmentManager.beginTransaction()");
            hideFragment(ft2);
            ft2.setTransition(4099);
            if (this.importFragment != null) {
                ft2.show(this.importFragment);
            } else {
                CartSubFragment instance2 = CartSubFragment.Companion.newInstance("1", this.isFromDetail);
                this.importFragment = instance2;
                ft2.add(R.id.fragment_container, instance2, "cart_import");
            }
            ft2.commit();
        }
    }

    /**
     * Adds hide steps only for sub-fragments that already exist and leaves the commit to the
     * caller.
     */
    private final void hideFragment(FragmentTransaction ft) {
        CartSubFragment cartSubFragment = this.normalFragment;
        if (cartSubFragment != null) {
            ft.hide(cartSubFragment);
        }
        CartSubFragment cartSubFragment2 = this.importFragment;
        if (cartSubFragment2 != null) {
            ft.hide(cartSubFragment2);
        }
    }

    /**
     * Forwards only to the visible tab's sub-fragment and does nothing before that sub-fragment
     * exists.
     */
    public final void hidePopup() {
        if (Intrinsics.areEqual(this.currentCart, "0")) {
            CartSubFragment cartSubFragment = this.normalFragment;
            if (cartSubFragment != null) {
                cartSubFragment.hidePopup();
            }
        } else if (Intrinsics.areEqual(this.currentCart, "1")) {
            CartSubFragment cartSubFragment2 = this.importFragment;
            if (cartSubFragment2 != null) {
                cartSubFragment2.hidePopup();
            }
        }
    }

    /**
     * When EventBus delivers this event it runs on the main thread, as the annotation asks, so it
     * can touch views; both carts are re-requested only if the event's refresh flag is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRefreshShoppingCart(RefreshShoppingCart refreshShoppingCart) {
        Intrinsics.checkNotNullParameter(refreshShoppingCart, "refreshShoppingCart");
        if (refreshShoppingCart.getNeedRefresh()) {
            requestShoppingDetail();
        }
    }

    /**
     * Names CartViewModel as the view model type, matching the casts of getMViewModel() in this
     * class.
     */
    @Override
    public Class<CartViewModel> viewModelClass() {
        return CartViewModel.class;
    }
}
