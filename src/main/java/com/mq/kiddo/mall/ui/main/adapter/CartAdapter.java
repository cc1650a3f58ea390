/*
 * Drives a RecyclerView of shopping-cart rows that group goods by merchant and show entries whose
 * isEffectiveCart is false in a trailing block. The caller's list goes into cartItemList, and
 * cartItemsReCombination reorders and dedupes it into cartItemShowList, which is the list bound by
 * position. Row selectors and merchant headers change the selection flags: selected and
 * warehouseSelected while shoppingCartStatus is 0, and the manage flags otherwise. Each change
 * ends with detectCartItemSelectState, which reports an all-selected flag and a price total to the
 * listener, and then with a full refresh. Quantity, delete and item taps are handed to the
 * listener interfaces and do not change the list here.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.adapter.GoodsReductionAdapter;
import com.mq.kiddo.mall.ui.goods.bean.CartItem;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsResourceDTO;
import com.mq.kiddo.mall.ui.goods.bean.SkuResourceDTO;
import com.mq.kiddo.mall.ui.goods.bean.SkuSpecificationDTO;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.KiddoBaseAdapter;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.widget.ImageTextView;
import com.mq.kiddo.shape.ShapeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 购物车适配器
 */
public final class CartAdapter extends KiddoBaseAdapter<CartAdapter.CartViewHold> {

    /**
     * A value of 0 selects normal mode, which uses selected, warehouseSelected and isEnableCart.
     * Any other value selects manage mode, which uses the manage flags and isEffectiveCart. The
     * field starts at 0.
     */
    private int shoppingCartStatus;

    /**
     * Every entry from the last update, in caller order. The merchant-wide flag updates, the
     * clear-all action and the delete actions search this list, not the shown one.
     */
    private final List<CartItem> cartItemList = new ArrayList<>();

    /**
     * The rebuilt display order that positions refer to: effective entries first, then the
     * trailing block. Within the trailing block, entries that share a goods ID appear only once.
     */
    private final List<CartItem> cartItemShowList = new ArrayList<>();

    private OnCartItemClickListener onCartItemClickListener;

    private OnShoppingCartStatusChangeListener onShoppingCartStatusChangeListener;

    private OnPlusClickListener onPlusClickListener;

    private OnCartNumberClickListener onCartNumberClickListener;

    private OnMinusClickListener onMinusClickListener;

    private OnCartItemsDeleteListener onCartItemsDeleteListener;

    /**
     * Used to build the horizontal LayoutManager for the reduction list and to resolve colours.
     */
    private final Context context;

    public CartAdapter(Context context) {
        this.context = context;
    }

    /**
     * Leaving manage mode (status 0) clears both manage flags on every shown entry, so that a
     * later manage session starts empty. Entering manage mode leaves the normal-mode selection as
     * it is. The totals are then recomputed for the new mode, and every row is rebound so that the
     * selectors show the right flag set.
     */
    public final void changeShoppingCartStatus(int status) {
        shoppingCartStatus = status;
        if (shoppingCartStatus == 0) {
            for (CartItem cartItem : cartItemShowList) {
                cartItem.setManageSelected(false);
                cartItem.setManageWarehouseSelected(false);
            }
        }
        // This runs after the flags change, so the listener receives the totals and all-selected
        // state of the mode just entered.
        detectCartItemSelectState();
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return context;
    }

    /**
     * An empty shown list makes this a no-op, and then no listener call is made. In normal mode
     * only entries with isEnableCart get both flags. In manage mode every shown entry gets both
     * manage flags, effective or not.
     */
    public final void selectAllCarts(boolean isSelected) {
        if (cartItemShowList.size() > 0) {
            if (shoppingCartStatus == 0) {
                for (CartItem cartItem : cartItemShowList) {
                    if (cartItem.isEnableCart()) {
                        cartItem.setSelected(isSelected);
                        cartItem.setWarehouseSelected(isSelected);
                    }
                }
            } else {
                for (CartItem cartItem : cartItemShowList) {
                    cartItem.setManageSelected(isSelected);
                    cartItem.setManageWarehouseSelected(isSelected);
                }
            }
            // The totals are recomputed before the refresh, so the bottom bar and the rows update
            // together.
            detectCartItemSelectState();
            notifyDataSetChanged();
        }
    }

    /**
     * Manage-mode row toggle. Selecting an entry also ticks its merchant header on every entry of
     * that merchant, but only if all effective entries of that merchant in cartItemList are now
     * manage-selected. Deselecting an entry clears the header flag merchant-wide, but only if it
     * was set.
     */
    private void manageCartItemSelectorClick(CartItem cartItem) {
        if (!cartItem.isManageSelected()) {
            cartItem.setManageSelected(true);
            // This is true only if every effective entry of the merchant is selected. The loop
            // breaks at the first unselected one, and the flag stays false when none are found.
            // Example: a merchant with three effective entries of which two are selected gives
            // false until the third is clicked.
            boolean temp = false;
            for (CartItem items : cartItemList) {
                if (items.isEffectiveCart() && Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    if (!items.isManageSelected()) {
                        temp = false;
                        break;
                    } else {
                        temp = true;
                    }
                }
            }
            // Entries are matched by merchant ID through a null-tolerant equality check. The
            // header flag is written to all entries of that merchant, including entries that are
            // not effective, because whichever entry is first in a group draws the header.
            for (CartItem items : cartItemList) {
                if (Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    items.setManageWarehouseSelected(temp);
                }
            }
        } else {
            cartItem.setManageSelected(false);
            // When the header was not ticked, no other entry can hold a stale header flag, so the
            // merchant-wide pass is skipped.
            if (cartItem.isManageWarehouseSelected()) {
                for (CartItem items : cartItemList) {
                    if (Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                        items.setManageWarehouseSelected(false);
                    }
                }
            }
        }
        detectCartItemSelectState();
        notifyDataSetChanged();
    }

    /**
     * Manage-mode merchant header toggle. Turning it off clears both the header flag and the row
     * flag on every entry of the merchant. Turning it on sets both flags only on that merchant's
     * effective entries, plus the header flag on the clicked entry itself.
     */
    private void manageWarehouseSelectorClick(CartItem cartItem) {
        if (cartItem.isManageWarehouseSelected()) {
            cartItem.setManageWarehouseSelected(false);
            for (CartItem items : cartItemList) {
                if (Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    items.setManageWarehouseSelected(false);
                    items.setManageSelected(false);
                }
            }
        } else {
            cartItem.setManageWarehouseSelected(true);
            for (CartItem items : cartItemList) {
                // Entries that are not effective never become manage-selected through the header.
                if (items.isEffectiveCart() && Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    items.setManageWarehouseSelected(true);
                    items.setManageSelected(true);
                }
            }
        }
        detectCartItemSelectState();
        notifyDataSetChanged();
    }

    /**
     * This is the same test as comparing shoppingCartStatus with 0, which the click handlers do
     * inline.
     */
    private boolean isNormalStatus() {
        return shoppingCartStatus == 0;
    }

    /**
     * Decides whether a merchant header can be ticked in normal mode. It returns true once any
     * shown entry of the same merchant has isEnableCart, and false for an empty shown list.
     */
    private boolean isNormalWarehouseCanSelected(CartItem cartItem) {
        boolean temp = false;
        if (cartItemShowList.size() > 0) {
            for (CartItem items : cartItemShowList) {
                if (Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    if (items.isEnableCart()) {
                        temp = true;
                        break;
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Normal-mode merchant header toggle. Unlike the manage-mode version it walks cartItemShowList
     * and tests isEnableCart. Turning it off clears both flags for the whole merchant. Turning it
     * on selects only the enabled entries of that merchant.
     */
    private void normalWarehouseSelectorClick(CartItem cartItem) {
        if (cartItem.isWarehouseSelected()) {
            cartItem.setWarehouseSelected(false);
            for (CartItem items : cartItemShowList) {
                if (Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    items.setWarehouseSelected(false);
                    items.setSelected(false);
                }
            }
        } else {
            cartItem.setWarehouseSelected(true);
            for (CartItem items : cartItemShowList) {
                if (items.isEnableCart() && Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    items.setWarehouseSelected(true);
                    items.setSelected(true);
                }
            }
        }
        detectCartItemSelectState();
        notifyDataSetChanged();
    }

    /**
     * Normal-mode row toggle. It mirrors manageCartItemSelectorClick, but uses isEnableCart to
     * decide whether the whole merchant is now selected and writes the normal flags.
     */
    private void normalCartItemSelectorClick(CartItem cartItem) {
        if (!cartItem.isSelected()) {
            cartItem.setSelected(true);
            boolean temp = false;
            // The loop ends at the first enabled, unselected entry of the merchant, which leaves
            // the merchant's header unticked. Example: two enabled entries, with the second one
            // just clicked while the first is already selected, tick the header.
            for (CartItem items : cartItemList) {
                if (items.isEnableCart() && Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    if (!items.isSelected()) {
                        temp = false;
                        break;
                    } else {
                        temp = true;
                    }
                }
            }
            for (CartItem items : cartItemList) {
                if (Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                    items.setWarehouseSelected(temp);
                }
            }
        } else {
            cartItem.setSelected(false);
            if (cartItem.isWarehouseSelected()) {
                for (CartItem items : cartItemList) {
                    if (Intrinsics.areEqual(items.getItemDTO().getMerchantDTO().getId(), cartItem.getItemDTO().getMerchantDTO().getId())) {
                        items.setWarehouseSelected(false);
                    }
                }
            }
        }
        detectCartItemSelectState();
        notifyDataSetChanged();
    }

    /**
     * Fills the merchant header, which is shown only on the entry marked as first of its group and
     * hidden on all others. That way one header appears above each run of entries from the same
     * merchant.
     */
    private void onBindCartHeader(CartItem cartItem, CartViewHold holder, int position) {
        if (cartItem.isFirst()) {
            holder.itemView.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.iv_warehouse_selector).setVisibility(View.VISIBLE);
            // In normal mode a merchant with no enabled entry gets the disabled icon and a
            // selector that does not respond. In manage mode the header is always selectable.
            if (isNormalStatus()) {
                if (!isNormalWarehouseCanSelected(cartItem)) {
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.iv_warehouse_selector)).setImageResource(R.drawable.ic_cart_disable);
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.iv_warehouse_selector)).setEnabled(false);
                } else {
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.iv_warehouse_selector)).setImageResource(R.drawable.selector_cart_choose);
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.iv_warehouse_selector)).setEnabled(true);
                    holder.itemView.findViewById(R.id.iv_warehouse_selector).setSelected(cartItem.isWarehouseSelected());
                }
            } else {
                ((AppCompatImageView) holder.itemView.findViewById(R.id.iv_warehouse_selector)).setEnabled(true);
                ((AppCompatImageView) holder.itemView.findViewById(R.id.iv_warehouse_selector)).setImageResource(R.drawable.selector_cart_choose);
                holder.itemView.findViewById(R.id.iv_warehouse_selector).setSelected(cartItem.isManageWarehouseSelected());
            }
            // The mode is read when the click happens, not when the row is bound, so a row bound
            // in one mode and clicked after a switch follows the current mode. Each bind replaces
            // the listener because the holders are recycled.
            holder.itemView.findViewById(R.id.iv_warehouse_selector).setOnClickListener(view -> {
                if (shoppingCartStatus == 0) {
                    normalWarehouseSelectorClick(cartItem);
                } else {
                    manageWarehouseSelectorClick(cartItem);
                }
            });
            holder.itemView.findViewById(R.id.tv_warehouse_name).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.tv_invalid_cart).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_clear).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.layout_header).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header of the trailing block. It swaps the merchant selector and name for the
     * invalid label and the clear button, and appears only on the block's first entry.
     */
    private void onBindInvalidCartHeader(CartItem cartItem, CartViewHold holder, int position) {
        if (cartItem.isFirst()) {
            holder.itemView.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.iv_warehouse_selector).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_warehouse_name).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_invalid_cart).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.tv_clear).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.layout_header).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the whole data set, rebuilds the display order and rebinds. Unlike the other
     * mutators it does not call detectCartItemSelectState, so no totals are reported from here.
     */
    public final void updateCartItemList(List<CartItem> list) {
        cartItemList.clear();
        if (!list.isEmpty()) {
            cartItemList.addAll(list);
        }
        cartItemsReCombination();
        notifyDataSetChanged();
    }

    /**
     * Meant to be called after a quantity change has been accepted elsewhere. The total depends on
     * quantity times price, so it is recomputed before the refresh.
     */
    public final void cartNumChangeSucceed(CartItem cartItem, int cartNum) {
        cartItem.setCartItemNum(cartNum);
        detectCartItemSelectState();
        notifyDataSetChanged();
    }

    /**
     * removeAll matches entries through CartItem equality. The display order and the header and
     * footer flags are then rebuilt, because the first or last entry of a group may have been
     * removed.
     */
    public final void deleteCartItemsSuccess(List<CartItem> list) {
        cartItemList.removeAll(list);
        cartItemsReCombination();
        detectCartItemSelectState();
        notifyDataSetChanged();
    }

    /**
     * Sums quantity times unit price over the selected entries and reports it together with an
     * all-selected flag. Normal mode considers only entries with isEnableCart and manage mode only
     * effective ones. The amount is the raw price sum, not divided by 100 as the row price text
     * is. Example: selected entries of 2 at 2500 and 1 at 500 give 5500.
     */
    private void detectCartItemSelectState() {
        boolean isWholeSelected = true;
        int num = 0;
        double amount = 0d;
        if (shoppingCartStatus == 0) {
            if (cartItemShowList.size() > 0) {
                for (CartItem cartItem : cartItemShowList) {
                    if (cartItem.isEnableCart()) {
                        if (cartItem.isSelected()) {
                            num++;
                            // Members are charged the member price of the first SKU when it is
                            // above zero, and everyone else is charged the sale price. This
                            // matches the price each row displays.
                            if ((KiddoApplication.Companion.isMemberUser() && cartItem.getItemDTO().getSkuDTOS().get(0).getMemberPrice() > 0)) {
                                amount += cartItem.getCartItemNum() * cartItem.getItemDTO().getSkuDTOS().get(0).getMemberPrice();
                            } else {
                                amount += cartItem.getCartItemNum() * cartItem.getItemDTO().getSkuDTOS().get(0).getSalePrice();
                            }
                        } else {
                            isWholeSelected = false;
                        }
                    }
                }
            }
            // An empty or fully unselectable cart is never reported as all selected: with num at 0
            // the flag is forced to false even though no entry cleared it.
            if (!isWholeSelected || num < 1) {
                isWholeSelected = false;
            }
            if (onShoppingCartStatusChangeListener != null) {
                onShoppingCartStatusChangeListener.onShoppingCartStatusChange(isWholeSelected, amount);
            }
        } else {
            // Manage mode has no size guard, but the loop simply does nothing on an empty list,
            // and the same num check follows.
            for (CartItem cartItem : cartItemShowList) {
                if (cartItem.isEffectiveCart()) {
                    if (cartItem.isManageSelected()) {
                        num++;
                        if ((KiddoApplication.Companion.isMemberUser() && cartItem.getItemDTO().getSkuDTOS().get(0).getMemberPrice() > 0)) {
                            amount += cartItem.getCartItemNum() * cartItem.getItemDTO().getSkuDTOS().get(0).getMemberPrice();
                        } else {
                            amount += cartItem.getCartItemNum() * cartItem.getItemDTO().getSkuDTOS().get(0).getSalePrice();
                        }
                    } else {
                        isWholeSelected = false;
                    }
                }
            }
            if (!isWholeSelected || num < 1) {
                isWholeSelected = false;
            }
            if (onShoppingCartStatusChangeListener != null) {
                onShoppingCartStatusChangeListener.onShoppingCartStatusChange(isWholeSelected, amount);
            }
        }
    }

    /**
     * Rebuilds cartItemShowList and its header and footer flags from cartItemList. The first pass
     * collects the goods IDs of every entry that is not effective. The second pass sends any entry
     * whose goods ID is in that set to the trailing block, keeping only the first entry for each
     * ID, and sends the other effective entries to the front. The last pass sets isFirst and
     * isLast, which drive the group headers and footers.
     */
    private void cartItemsReCombination() {
        List<String> repeatList = new ArrayList<>();
        List<String> removeRepeatList = new ArrayList<>();
        if (!cartItemList.isEmpty()) {
            for (CartItem cartItem : cartItemList) {
                if (!cartItem.isEffectiveCart()) {
                    if (repeatList.size() <= 0 || !repeatList.contains(cartItem.getItemDTO().getId())) {
                        repeatList.add(cartItem.getItemDTO().getId());
                    }
                }
            }
        }
        // The shown list is cleared only after the ID pass, because that pass reads cartItemList,
        // not the shown list.
        cartItemShowList.clear();
        List<CartItem> list = new ArrayList<>();
        List<CartItem> inValidCartList = new ArrayList<>();
        if (!cartItemList.isEmpty()) {
            for (CartItem cartItem : cartItemList) {
                // An effective entry that shares a goods ID with an entry that is not effective
                // also lands in the trailing block under this rule, and only the earliest entry of
                // that ID is kept.
                if (repeatList.contains(cartItem.getItemDTO().getId())) {
                    if (removeRepeatList.size() <= 0 || !removeRepeatList.contains(cartItem.getItemDTO().getId())) {
                        removeRepeatList.add(cartItem.getItemDTO().getId());
                        list.add(cartItem);
                    }
                } else {
                    // Despite its name, inValidCartList collects the effective entries, and they
                    // are placed before the trailing block.
                    if (cartItem.isEffectiveCart()) {
                        inValidCartList.add(cartItem);
                    } else {
                        list.add(cartItem);
                    }
                }
            }
        }
        cartItemShowList.addAll(inValidCartList);
        cartItemShowList.addAll(list);
        // Example with entries A and B from merchant 1, C from merchant 2, and X and Y that are
        // not effective. A is first. B is not first and A is not last. C is first and B is last. X
        // makes C last and X first. Y is neither. The final step marks Y as last. Headers
        // therefore appear at A, C and X, and footers after B, C and Y.
        if (!cartItemShowList.isEmpty()) {
            cartItemShowList.get(0).setFirst(true);
            if (cartItemShowList.size() >= 2) {
                boolean b = false;
                // For effective entries, a merchant change between neighbours closes the previous
                // group and opens a new one. Within the trailing block, the flag b makes only its
                // first entry start a group; later entries get neither flag, so the block has a
                // single header.
                for (int i = 1; i < cartItemShowList.size(); i++) {
                    if (cartItemShowList.get(i).isEffectiveCart()) {
                        cartItemShowList.get(i).setFirst((!Intrinsics.areEqual(cartItemShowList.get(i).getItemDTO().getMerchantDTO().getId(), cartItemShowList.get(i - 1).getItemDTO().getMerchantDTO().getId())));
                        cartItemShowList.get(i - 1).setLast((!Intrinsics.areEqual(cartItemShowList.get(i).getItemDTO().getMerchantDTO().getId(), cartItemShowList.get(i - 1).getItemDTO().getMerchantDTO().getId())));
                    } else {
                        if (b) {
                            cartItemShowList.get(i).setFirst(false);
                            cartItemShowList.get(i).setLast(false);
                        } else {
                            // This case arises only when the shown list holds no effective
                            // entries. Index 0 then already heads the trailing block, so it stays
                            // first and is not closed, and the current entry does not start a new
                            // group.
                            if ((i - 1) == 0 && !cartItemShowList.get(i - 1).isEffectiveCart()) {
                                cartItemShowList.get(i - 1).setFirst(true);
                                cartItemShowList.get(i - 1).setLast(false);
                                cartItemShowList.get(i).setFirst(false);
                            } else {
                                cartItemShowList.get(i - 1).setLast(true);
                                cartItemShowList.get(i).setFirst(true);
                            }
                            cartItemShowList.get(i).setLast(false);
                            b = true;
                        }
                    }
                }
            }
            // The last shown entry always closes its group so that its footer shows. This also
            // covers a list with a single entry.
            cartItemShowList.get(cartItemShowList.size() - 1).setLast(true);
        }
    }

    public final void setOnCartItemsDeleteListener(OnCartItemsDeleteListener listener) {
        onCartItemsDeleteListener = listener;
    }

    public final OnCartItemsDeleteListener getOnCartItemsDeleteListener() {
        return onCartItemsDeleteListener;
    }

    public final void setOnCartItemClickListener(OnCartItemClickListener listener) {
        onCartItemClickListener = listener;
    }

    public final OnCartItemClickListener getOnCartItemClickListener() {
        return onCartItemClickListener;
    }

    public final void setOnShoppingCartStatusChangeListener(OnShoppingCartStatusChangeListener listener) {
        onShoppingCartStatusChangeListener = listener;
    }

    public final OnShoppingCartStatusChangeListener getOnShoppingCartStatusChangeListener() {
        return onShoppingCartStatusChangeListener;
    }

    public final void setOnCartNumberClickListener(OnCartNumberClickListener listener) {
        onCartNumberClickListener = listener;
    }

    public final OnCartNumberClickListener getOnCartNumberClickListener() {
        return onCartNumberClickListener;
    }

    public final void setOnPlusClickListener(OnPlusClickListener listener) {
        onPlusClickListener = listener;
    }

    public final OnPlusClickListener getOnPlusClickListener() {
        return onPlusClickListener;
    }

    public final void setOnMinusClickListener(OnMinusClickListener listener) {
        onMinusClickListener = listener;
    }

    public final OnMinusClickListener getOnMinusClickListener() {
        return onMinusClickListener;
    }

    @Override
    public CartViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout. Effective entries and the trailing block differ only in
        // which views onBindViewHolder shows or hides.
        View mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart, parent, false);
        return new CartViewHold(mRootView);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(CartViewHold holder, int position) {
        // Positions index cartItemShowList, not cartItemList. Because the holders are recycled,
        // every view touched in one branch has its visibility set again in the other branch.
        CartItem cartItem = cartItemShowList.get(position);
        GoodsEntity goodsEntity = cartItem.getItemDTO();
        if (cartItem.isEffectiveCart()) {
            onBindCartHeader(cartItem, holder, position);
            holder.itemView.findViewById(R.id.v_footer).setVisibility(cartItem.isLast() ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.tv_cart_invalid_title).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.container_cart_info).setVisibility(View.VISIBLE);
            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_warehouse_name)).setText(goodsEntity.getMerchantDTO().getMerchantName());
            holder.itemView.findViewById(R.id.tv_cart_selector).setVisibility(View.VISIBLE);
            // Normal mode: an entry whose first SKU has no usable stock, or whose goods status is
            // "-1", asks the user to choose the spec again. It also hides the quantity controls
            // and disables the selector so the entry cannot be ticked.
            if (isNormalStatus()) {
                if (goodsEntity.getSkuDTOS().get(0).getUseInventory() <= 0 || Intrinsics.areEqual(goodsEntity.getStatus(), "-1")) {
                    holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("请重新选择商品规格");
                    holder.itemView.findViewById(R.id.layout_num_choose).setVisibility(View.GONE);
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.tv_cart_selector)).setEnabled(false);
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.tv_cart_selector)).setImageResource(R.drawable.ic_cart_disable);
                } else {
                    holder.itemView.findViewById(R.id.layout_num_choose).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.tv_cart_selector).setEnabled(true);
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.tv_cart_selector)).setImageResource(R.drawable.selector_cart_choose);
                    holder.itemView.findViewById(R.id.tv_cart_selector).setSelected(cartItem.isSelected());
                    // Goods without limited-time buying warn when the quantity exceeds stock. The
                    // figure shown is capped at 100. Example: stock 250 with quantity 300 prints
                    // 100, and stock 8 with quantity 9 prints 8.
                    if (!Intrinsics.areEqual(goodsEntity.isLimitTimeBuying(), "1")) {
                        if (cartItem.getCartItemNum() > goodsEntity.getSkuDTOS().get(0).getUseInventory()) {
                            holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.VISIBLE);
                            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("商品最大库存为" + (goodsEntity.getSkuDTOS().get(0).getUseInventory() > 100 ? 100 : goodsEntity.getSkuDTOS().get(0).getUseInventory()) + "，请减少购买数量");
                        } else {
                            holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.GONE);
                            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("");
                        }
                    } else {
                        // The stock cap is the lower of stock and 100, and maxStock is the lower
                        // of that cap and limitBuyNum. Example: stock 3 with limit 5 gives a cap
                        // of 3 and maxStock 3, while stock 250 with limit 5 gives a cap of 100 and
                        // maxStock 5.
                        int maxStock = (goodsEntity.getLimitBuyNum() > (goodsEntity.getSkuDTOS().get(0).getUseInventory() > 100 ? 100 : goodsEntity.getSkuDTOS().get(0).getUseInventory())) ? (goodsEntity.getSkuDTOS().get(0).getUseInventory() > 100 ? 100 : goodsEntity.getSkuDTOS().get(0).getUseInventory()) : goodsEntity.getLimitBuyNum();
                        // When the purchase limit exceeds the stock cap, stock is the binding
                        // constraint and the stock warning uses maxStock. Otherwise the limit
                        // binds, and a quantity above limitBuyNum gets the over-limit message.
                        // Example: stock 250, limit 5 and quantity 6 shows the over-limit message.
                        if (goodsEntity.getLimitBuyNum() > (goodsEntity.getSkuDTOS().get(0).getUseInventory() > 100 ? 100 : goodsEntity.getSkuDTOS().get(0).getUseInventory())) {
                            if (cartItem.getCartItemNum() > (goodsEntity.getSkuDTOS().get(0).getUseInventory() > 100 ? 100 : goodsEntity.getSkuDTOS().get(0).getUseInventory())) {
                                holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.VISIBLE);
                                ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("商品最大库存为" + maxStock + "，请减少购买数量");
                            } else {
                                holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.GONE);
                                ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("");
                            }
                        } else {
                            if (cartItem.getCartItemNum() > goodsEntity.getLimitBuyNum()) {
                                holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.VISIBLE);
                                ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("商品超出限购，请减少购买数量");
                            } else {
                                holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.GONE);
                                ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("");
                            }
                        }
                    }
                }
            } else {
                // Manage mode keeps every effective selector enabled, even for sold-out goods, so
                // that such entries can still be picked. The selector reflects the manage flag.
                holder.itemView.findViewById(R.id.tv_cart_selector).setEnabled(true);
                ((AppCompatImageView) holder.itemView.findViewById(R.id.tv_cart_selector)).setImageResource(R.drawable.selector_cart_choose);
                holder.itemView.findViewById(R.id.tv_cart_selector).setSelected(cartItem.isManageSelected());
                if (goodsEntity.getSkuDTOS().get(0).getUseInventory() <= 0 || Intrinsics.areEqual(goodsEntity.getStatus(), "-1")) {
                    holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("请重新选择商品规格");
                    holder.itemView.findViewById(R.id.layout_num_choose).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.layout_num_choose).setVisibility(View.VISIBLE);
                    if (!Intrinsics.areEqual(goodsEntity.isLimitTimeBuying(), "1")) {
                        if (cartItem.getCartItemNum() > goodsEntity.getSkuDTOS().get(0).getUseInventory()) {
                            holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.VISIBLE);
                            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("商品最大库存为" + (goodsEntity.getSkuDTOS().get(0).getUseInventory() > 100 ? 100 : goodsEntity.getSkuDTOS().get(0).getUseInventory()) + "，请减少购买数量");
                        } else {
                            holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.GONE);
                            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("");
                        }
                    } else {
                        // In manage mode the limited-time branch checks only limitBuyNum, without
                        // comparing it with the stock cap as normal mode does.
                        if (cartItem.getCartItemNum() > goodsEntity.getLimitBuyNum()) {
                            holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.VISIBLE);
                            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("商品超出限购，请减少购买数量");
                        } else {
                            holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.GONE);
                            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("");
                        }
                    }
                }
            }
            // The presale check runs last, so its message replaces any stock or limit tip. It
            // applies only while the current time lies strictly between the presale start and end.
            // In normal mode it also disables the selector, and in manage mode the selector stays
            // usable.
            if (Intrinsics.areEqual(goodsEntity.isPreHot(), "1")) {
                if (goodsEntity.getPreHotStartTime() < System.currentTimeMillis() && goodsEntity.getPreHotEndTime() > System.currentTimeMillis()) {
                    holder.itemView.findViewById(R.id.tv_cart_tip).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_tip)).setText("该商品未到开售时间");
                    if (isNormalStatus()) {
                        ((AppCompatImageView) holder.itemView.findViewById(R.id.tv_cart_selector)).setEnabled(false);
                        ((AppCompatImageView) holder.itemView.findViewById(R.id.tv_cart_selector)).setImageResource(R.drawable.ic_cart_disable);
                    } else {
                        ((AppCompatImageView) holder.itemView.findViewById(R.id.tv_cart_selector)).setEnabled(true);
                        ((AppCompatImageView) holder.itemView.findViewById(R.id.tv_cart_selector)).setImageResource(R.drawable.selector_cart_choose);
                        holder.itemView.findViewById(R.id.tv_cart_selector).setSelected(cartItem.isManageSelected());
                    }
                }
            }
            // This is rebound on every bind so that the handler captures this row's entry. It
            // dispatches on the mode in effect at click time.
            holder.itemView.findViewById(R.id.tv_cart_selector).setOnClickListener(view -> {
                if (shoppingCartStatus == 0) {
                    normalCartItemSelectorClick(cartItem);
                } else {
                    manageCartItemSelectorClick(cartItem);
                }
            });
            holder.itemView.findViewById(R.id.tv_invalid).setVisibility(View.GONE);
            ((ImageTextView) holder.itemView.findViewById(R.id.tv_cart_title)).setText(goodsEntity.getItemName());
            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_amount)).setText(String.valueOf(cartItem.getCartItemNum()));
            // Image and spec text are set when the first SKU has specifications, else cleared. The SKU's
            // own image is preferred, then the goods' first image. Spec values are joined with ",
            // ", e.g. Red and L give "Red, L".
            if (goodsEntity.getSkuDTOS().size() > 0 && goodsEntity.getSkuDTOS().get(0).getSpecificationDTOS().size() > 0) {
                List<SkuResourceDTO> skuResourceDTOS = goodsEntity.getSkuDTOS().get(0).getResourceDTOS();
                GlideImageLoader.displayCenterRoundCornerImage(holder.itemView.getContext(), (skuResourceDTOS != null && skuResourceDTOS.size() > 0) ? skuResourceDTOS.get(0).getPath() : goodsEntity.getResourceDTOS().get(0).getPath(), 6, holder.itemView.findViewById(R.id.iv_cart));
                List<SkuSpecificationDTO> skuDTOList = goodsEntity.getSkuDTOS().get(0).getSpecificationDTOS();
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < skuDTOList.size(); i++) {
                    sb.append(skuDTOList.get(i).getSpecificationValue());
                    if (i < skuDTOList.size() - 1) {
                        sb.append(", ");
                    }
                }
                ((ShapeTextView) holder.itemView.findViewById(R.id.tv_cart_spec)).setText(sb.toString());
            } else {
                ((ImageView) holder.itemView.findViewById(R.id.iv_cart)).setImageDrawable(null);
                ((ShapeTextView) holder.itemView.findViewById(R.id.tv_cart_spec)).setText("");
            }
            // The price is the first SKU's member price for members when that price is above zero,
            // otherwise the sale price. It is divided by 100 for display and prefixed with the
            // yuan sign. Example: 2500 is shown after the sign as 25 with two decimals.
            if ((KiddoApplication.Companion.isMemberUser() && goodsEntity.getSkuDTOS().get(0).getMemberPrice() > 0)) {
                ((TextView) holder.itemView.findViewById(R.id.tv_cart_price)).setText(LightSpanString.getMoneyString(new StringBuilder().append('￥').append(TextFormat.formatDoubleTwoDecimal(goodsEntity.getSkuDTOS().get(0).getMemberPrice() / 100)).toString(), 10, 18, 13));
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tv_cart_price)).setText(LightSpanString.getMoneyString(new StringBuilder().append('￥').append(TextFormat.formatDoubleTwoDecimal(goodsEntity.getSkuDTOS().get(0).getSalePrice() / 100)).toString(), 10, 18, 13));
            }
            // Border types "2" and "3" get a tag drawable in the title and an import-tax line
            // instead of the reduction strip. Any other type shows the reductions and hides the
            // tax line.
            if (Intrinsics.areEqual(goodsEntity.getBorderType(), "2") || Intrinsics.areEqual(goodsEntity.getBorderType(), "3")) {
                holder.itemView.findViewById(R.id.rv_reduction).setVisibility(View.GONE);
                if (Intrinsics.areEqual(goodsEntity.getBorderType(), "2")) {
                    ((ImageTextView) holder.itemView.findViewById(R.id.tv_cart_title)).insertDrawable(R.drawable.ic_tag_import_contain_fee);
                } else if (Intrinsics.areEqual(goodsEntity.getBorderType(), "3")) {
                    ((ImageTextView) holder.itemView.findViewById(R.id.tv_cart_title)).insertDrawable(R.drawable.ic_tag_import_post);
                }
                // When isContainRate is "0", the estimated tax is the unit rate price divided by
                // 100 and multiplied by the quantity. Members use the member rate price when it is
                // above zero, and otherwise the sale rate price is used if positive. Example: a
                // rate of 1200 with quantity 2 gives 24 before formatting, and without a positive
                // rate the text reads 0.
                if (Intrinsics.areEqual(goodsEntity.isContainRate(), "0")) {
                    if (KiddoApplication.Companion.isMemberUser() && goodsEntity.getSkuDTOS().get(0).getMemberRatePrice() > 0) {
                        ((TextView) holder.itemView.findViewById(R.id.tv_import_fee)).setText(new StringBuilder("进口税：预计").append(TextFormat.formatDoubleMaxTwoDecimal(goodsEntity.getSkuDTOS().get(0).getMemberRatePrice() / 100 * cartItem.getCartItemNum())).append('元').toString());
                    } else if (goodsEntity.getSkuDTOS().get(0).getSaleRatePrice() > 0) {
                        ((TextView) holder.itemView.findViewById(R.id.tv_import_fee)).setText(new StringBuilder("进口税：预计").append(TextFormat.formatDoubleMaxTwoDecimal(goodsEntity.getSkuDTOS().get(0).getSaleRatePrice() / 100 * cartItem.getCartItemNum())).append('元').toString());
                    } else {
                        ((TextView) holder.itemView.findViewById(R.id.tv_import_fee)).setText("进口税：预计0元");
                    }
                    holder.itemView.findViewById(R.id.tv_import_fee).setVisibility(View.VISIBLE);
                } else if (Intrinsics.areEqual(goodsEntity.isContainRate(), "1")) {
                    ((TextView) holder.itemView.findViewById(R.id.tv_import_fee)).setText("进口税：商品价格已包税");
                    holder.itemView.findViewById(R.id.tv_import_fee).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.tv_import_fee).setVisibility(View.GONE);
                }
            } else {
                // A new horizontal LayoutManager and adapter are created on every bind from this
                // entry's reduction list, so a recycled row never shows another entry's
                // reductions.
                holder.itemView.findViewById(R.id.rv_reduction).setVisibility(View.VISIBLE);
                ((RecyclerView) holder.itemView.findViewById(R.id.rv_reduction)).setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                GoodsReductionAdapter reductionAdapter = new GoodsReductionAdapter(cartItem.getReductionList());
                ((RecyclerView) holder.itemView.findViewById(R.id.rv_reduction)).setAdapter(reductionAdapter);
                holder.itemView.findViewById(R.id.tv_import_fee).setVisibility(View.GONE);
            }
            // Any visible tip takes precedence: the import-tax line is hidden whenever a stock,
            // limit or presale message is shown.
            if (holder.itemView.findViewById(R.id.tv_cart_tip).getVisibility() == View.VISIBLE) {
                holder.itemView.findViewById(R.id.tv_import_fee).setVisibility(View.GONE);
            }
            // The row at the position captured during this bind is rebound before the listener
            // runs. The quantity itself changes only when cartNumChangeSucceed is called later.
            holder.itemView.findViewById(R.id.iv_minus).setOnClickListener(view -> {
                notifyItemChanged(position);
                if (onMinusClickListener != null) {
                    onMinusClickListener.onMinus(cartItem);
                }
            });
            holder.itemView.findViewById(R.id.iv_plus).setOnClickListener(view -> {
                if (onPlusClickListener != null) {
                    onPlusClickListener.onPlus(cartItem);
                }
            });
            holder.itemView.findViewById(R.id.tv_cart_amount).setOnClickListener(view -> {
                if (onCartNumberClickListener != null) {
                    onCartNumberClickListener.onCartNumberClick(cartItem);
                }
            });
        } else {
            // Trailing-block rows hide the reductions, selector and info container and show the
            // invalid label. Selection, quantity and totals never involve them.
            holder.itemView.findViewById(R.id.rv_reduction).setVisibility(View.GONE);
            onBindInvalidCartHeader(cartItem, holder, position);
            holder.itemView.findViewById(R.id.v_footer).setVisibility(cartItem.isLast() ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.tv_cart_invalid_title).setVisibility(View.VISIBLE);
            ((ImageTextView) holder.itemView.findViewById(R.id.tv_cart_invalid_title)).setText(goodsEntity.getItemName());
            if (Intrinsics.areEqual(goodsEntity.getBorderType(), "2")) {
                ((ImageTextView) holder.itemView.findViewById(R.id.tv_cart_invalid_title)).insertDrawable(R.drawable.ic_tag_import_contain_fee);
            } else if (Intrinsics.areEqual(goodsEntity.getBorderType(), "3")) {
                ((ImageTextView) holder.itemView.findViewById(R.id.tv_cart_invalid_title)).insertDrawable(R.drawable.ic_tag_import_post);
            }
            holder.itemView.findViewById(R.id.container_cart_info).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_cart_selector).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_invalid).setVisibility(View.VISIBLE);
            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_invalid)).setTextColor(ContextCompat.getColor(context, isNormalStatus() ? R.color.white : R.color.white));
            ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_invalid)).setBackgroundResource(isNormalStatus() ? R.drawable.shape_grey_corner : R.drawable.shape_grey_corner);
            ((ImageView) holder.itemView.findViewById(R.id.iv_cart)).setImageDrawable(null);
            // The image is cleared first so that a recycled row shows nothing unless the first SKU
            // has specifications and the goods have at least one image.
            if (goodsEntity.getSkuDTOS().size() > 0 && goodsEntity.getSkuDTOS().get(0).getSpecificationDTOS().size() > 0) {
                List<GoodsResourceDTO> goodsResourceDTOD = goodsEntity.getResourceDTOS();
                if (goodsResourceDTOD.size() > 0) {
                    GlideImageLoader.displayCenterRoundCornerImage(holder.itemView.getContext(), goodsResourceDTOD.get(0).getPath(), 6, holder.itemView.findViewById(R.id.iv_cart));
                }
            }
            // The clear button reports every entry in cartItemList that is not effective,
            // including the duplicates hidden from the shown list, and passes true so the listener
            // can tell a bulk clear from a row delete.
            holder.itemView.findViewById(R.id.tv_clear).setOnClickListener(view -> {
                List<CartItem> disableCarts = new ArrayList<>();
                for (CartItem items : cartItemList) {
                    if (!items.isEffectiveCart()) {
                        disableCarts.add(items);
                    }
                }
                if (onCartItemsDeleteListener != null) {
                    onCartItemsDeleteListener.onCartItemsDelete(disableCarts, true);
                }
            });
        }
        // Effective rows delete just their own entry. A row in the trailing block stands for every
        // entry with its goods ID, because the shown list keeps one per ID, so all of them are
        // collected from cartItemList.
        holder.itemView.findViewById(R.id.layout_delete).setOnClickListener(view -> {
            if (cartItem.isEffectiveCart()) {
                if (onCartItemsDeleteListener != null) {
                    onCartItemsDeleteListener.onCartItemsDelete(new ArrayList<>(Collections.singletonList(cartItem)), false);
                }
            } else {
                List<CartItem> disableCarts = new ArrayList<>();
                for (CartItem items : cartItemList) {
                    if (!items.isEffectiveCart() && Intrinsics.areEqual(cartItem.getItemDTO().getId(), items.getItemDTO().getId())) {
                        disableCarts.add(items);
                    }
                }
                if (onCartItemsDeleteListener != null) {
                    onCartItemsDeleteListener.onCartItemsDelete(disableCarts, false);
                }
            }
        });
        // Tapping the row body is passed to the listener with the entry, and nothing changes
        // locally.
        holder.itemView.findViewById(R.id.layout_content).setOnClickListener(view -> {
            if (onCartItemClickListener != null) {
                onCartItemClickListener.onCartItemClick(cartItem);
            }
        });
        // The count is parsed back from the quantity text, which this bind sets only for effective
        // rows. A count of 1 or less shows the gray minus icon and anything higher the black one.
        // Example: 1 gives gray and 2 gives black.
        int count = Integer.parseInt(((AppCompatTextView) holder.itemView.findViewById(R.id.tv_cart_amount)).getText().toString());
        if (count <= 1) {
            ((AppCompatImageView) holder.itemView.findViewById(R.id.iv_minus)).setImageResource(R.drawable.ic_zunxiang_minus_gray);
        } else {
            ((AppCompatImageView) holder.itemView.findViewById(R.id.iv_minus)).setImageResource(R.drawable.ic_zunxiang_minus_black);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the deduped display list, so it can be smaller than the number of
        // entries passed to updateCartItemList.
        return cartItemShowList.size();
    }

    /**
     * Holds only the inflated row. onBindViewHolder looks every child up by ID on each bind
     * instead of caching the views.
     */
    public static final class CartViewHold extends RecyclerView.ViewHolder {

        public CartViewHold(View itemView) {
            super(itemView);
        }

        public final void onBind(CartItem cartItem, Context context) {
        }
    }

    public interface OnCartItemClickListener {

        void onCartItemClick(CartItem cartItem);
    }

    public interface OnCartItemsDeleteListener {

        /**
         * invalidCart is true only for the clear button of the trailing block. Single-row deletes
         * pass false, even when a trailing row stands for several entries.
         */
        void onCartItemsDelete(List<CartItem> cartItems, boolean invalidCart);
    }

    public interface OnShoppingCartStatusChangeListener {
        /**
         * isWholeSelected is false whenever nothing counted is selected. amount is the undivided
         * sum of quantity times price for the current mode.
         */
        void onShoppingCartStatusChange(boolean isWholeSelected, double amount);
    }

    public interface OnCartNumberClickListener {
        void onCartNumberClick(CartItem cartItem);
    }

    public interface OnPlusClickListener {
        void onPlus(CartItem cartItem);
    }

    public interface OnMinusClickListener {
        void onMinus(CartItem cartItem);
    }

    /**
     * Walks the display list in order and returns the entries flagged selected in normal mode. The
     * flag alone decides; isEnableCart is not checked here.
     */
    public final List<CartItem> getSelectedCartItems() {
        List<CartItem> list = new ArrayList<>();
        for (CartItem cartItem : cartItemShowList) {
            if (cartItem.isSelected()) {
                list.add(cartItem);
            }
        }
        return list;
    }

    /**
     * Manage-mode counterpart: returns the shown entries whose manage flag is set, in display
     * order.
     */
    public final List<CartItem> getSelectedManageCartItems() {
        List<CartItem> list = new ArrayList<>();
        for (CartItem cartItem : cartItemShowList) {
            if (cartItem.isManageSelected()) {
                list.add(cartItem);
            }
        }
        return list;
    }
}
