/*
 * Shows a list of AssistGold entries from an EffectAssistBean, lets the user pick at most one by
 * id and passes the chosen id to a listener on confirm. newInstance packs the bean and the current
 * selection into the dialog arguments; convertView reads them back, shows either the empty view or
 * the list built by initRv, and wires the close and confirm buttons. selectCouponId is shared
 * state: a row click toggles it and the adapter's convert reads it to mark the selected row, with
 * an empty string meaning nothing is picked. setListener must be called before confirm is pressed,
 * or the confirm handler throws.
 */
package com.mq.kiddo.mall.ui.order.dialog;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.order.bean.AssistGold;
import com.mq.kiddo.mall.ui.order.bean.EffectAssistBean;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.dialog.BaseConvertDialog;
import app.dialog.ViewHolder;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AssistDialog extends BaseConvertDialog {

    public static final Companion Companion = new Companion(null);

    /**
     * Static shortcut that delegates to Companion.newInstance, so Java callers do not need the
     * Companion field.
     */
    public static AssistDialog newInstance(EffectAssistBean data, String selectCouponId) {
        return Companion.newInstance(data, selectCouponId);
    }
    private long beijingTimestamp;
    /**
     * Null until setListener is called; the confirm button throws if it is still null.
     */
    private Function1<? super String, Unit> mListen;
    /**
     * Never null; an empty string means no entry is selected.
     */
    private String selectCouponId = "";

    /**
     * A null recyclerView is tolerated: the adapter is still built but never attached.
     */
    private final void initRv(RecyclerView recyclerView,EffectAssistBean data){
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        }
        List<AssistGold> mList = data != null ? data.getValidAssistGolds() : null;
        BaseQuickAdapter<AssistGold,BaseViewHolder> adapter = new BaseQuickAdapter<AssistGold,BaseViewHolder>(R.layout.item_order_assist_dialog,mList) {
            @Override
            public void convert(BaseViewHolder holder, AssistGold item) {
                TextView tv_money = holder != null ? (TextView) holder.getView(R.id.tv_money_item_order_product_coupons) : null;
                if (tv_money != null) {
                    // setText puts in a yuan sign sized 15, and the amount is appended after it,
                    // so setText must run first or the sign would replace the amount.
                    tv_money.setText(LightSpanString.getTextSizeString("\u00a5", 15.0f));
                }
                if (tv_money != null) {
                    AssistDialog dialog = AssistDialog.this;
                    // A missing price becomes "0", which does not end in "00" and so goes through
                    // the divide-by-100 path of formatAmount.
                    String str = item != null ? item.getFinalPrice(): null;
                    if (str == null) {
                        str = "0";
                    }
                    tv_money.append(dialog.formatAmount(str));
                }
                if (holder != null) {
                    String name = item != null ? item.getName(): null;
                    if (name == null) {
                        name = "";
                    }
                    holder.setText(R.id.tv_title_item_order_product_coupons, name);
                }
                if (holder != null) {
                    // Start and end times are both shown in yyyy.MM.dd HH:mm:ss joined by '-'; a
                    // null item falls back to 0L for both.
                    holder.setText(R.id.tv_endday_item_order_product_coupons, new StringBuilder().append(DateUtils.getDateToString(item != null ? item.getUseStartTime(): 0L, "yyyy.MM.dd HH:mm:ss")).append('-').append(DateUtils.getDateToString(item != null ? item.getUseEndTime(): 0L, "yyyy.MM.dd HH:mm:ss")).toString());
                }
                ImageView iv_state = holder != null ? (ImageView) holder.getView(R.id.iv_state) : null;
                if (iv_state != null) {
                    // A row is marked selected when its id equals selectCouponId; areEqual treats
                    // nulls safely, and a null item id never equals the non-null selection.
                    iv_state.setSelected(Intrinsics.areEqual(AssistDialog.this.selectCouponId, item != null ? item.getId(): null));
                }
            }
        };
        // Clicking the selected item deselects it, otherwise the clicked item becomes selected
        adapter.setOnItemClickListener((baseAdapter, view, i) -> {
            AssistDialog dialog = AssistDialog.this;
            String selectCouponId = dialog.selectCouponId;
            String str = "";
            List<AssistGold> list2 = data != null ? data.getValidAssistGolds(): null;
            AssistGold gold = list2 != null ? list2.get(i): null;
            String id = gold != null ? gold.getId(): null;
            // A null id becomes "", so with nothing selected a tap on an id-less entry leaves the
            // selection empty.
            if (id == null) {
                id = "";
            }
            // Example: with "a" selected, tapping "a" leaves str as "" and clears the choice,
            // while tapping "b" sets str to "b".
            if (!Intrinsics.areEqual(selectCouponId, id) && data != null) {
                List<AssistGold> list = data.getValidAssistGolds();
                AssistGold coupon = list != null ? list.get(i): null;
                String id2 = coupon != null ? coupon.getId(): null;
                if (id2 != null) {
                    str = id2;
                }
            }
            dialog.selectCouponId = str;
            // Rebinds every row so the old row's indicator clears and the new one is marked.
            baseAdapter.notifyDataSetChanged();
        });
        if(recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void convertView(ViewHolder holder, BaseConvertDialog dialog) {
        this.beijingTimestamp = DateUtils.getBeijingTimestamp();
        Bundle arguments = getArguments();
        // data may be null when the dialog was made without a bean; that case shows the empty
        // view.
        EffectAssistBean data = arguments != null ? (EffectAssistBean) arguments.getParcelable("data") : null;
        Bundle arguments2 = getArguments();
        String selectedId = arguments2 != null ? arguments2.getString("select"): null;
        // No "select" argument is treated as no selection.
        if (selectedId == null) {
            selectedId = "";
        }
        this.selectCouponId = selectedId;
        // The list counts as empty when data is null, its list is null, or the list has no items.
        boolean isEmpty = true;
        if (data != null) {
            Collection<AssistGold> collection = data.getValidAssistGolds();
            if (collection != null && !collection.isEmpty()) {
                isEmpty = false;
            }
        }
        if (!isEmpty) {
            if (holder != null) {
                holder.setVisible(R.id.rl_null_coupon_order_dialog, false);
            }
            initRv(holder != null ? (RecyclerView) holder.findView(R.id.rv_list_order_coupons) : null,data);
        } else if (holder != null) {
            holder.setVisible(R.id.rl_null_coupon_order_dialog, true);
        }
        if (holder != null) {
            holder.setClickListener(R.id.iv_close_order_coupons, view -> {
                AssistDialog.this.dismiss();
            });
        }
        if (holder != null) {
            holder.setClickListener(R.id.btn_confirm_order_coupons_dialog, view -> {
                // The listener gets the current selection (possibly "") before the dialog is
                // dismissed; without a listener the handler throws and the dialog stays open.
                Function1 listener = AssistDialog.this.mListen;
                if (listener != null) {
                    listener.invoke(AssistDialog.this.selectCouponId);
                    AssistDialog.this.dismiss();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mListen");
                throw null;
            });
        }
    }

    /**
     * Treats price as an amount in cents. Example: "1500" ends in "00", so the last two characters
     * are dropped, giving "15"; "1550" does not, so 1550/100 = 15.5 is passed to
     * formatDoubleTwoDecimal. A null price is rejected, and a string that is not a number makes
     * parseDouble throw NumberFormatException.
     */
    public final CharSequence formatAmount(String price) {
        Intrinsics.checkNotNullParameter(price, "price");
        if (kotlin.text.StringsKt.endsWith(price, "00", false)) {
            String substring = price.substring(0, price.length() - 2);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            return substring;
        }
        String formatDoubleTwoDecimal = TextFormat.formatDoubleTwoDecimal(Double.parseDouble(price) / ((double) 100));
        Intrinsics.checkNotNullExpressionValue(formatDoubleTwoDecimal, "{\n            TextFormat\u2026Double() / 100)\n        }");
        return formatDoubleTwoDecimal;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_order_assist;
    }

    /**
     * Rejects a null listener and returns this dialog so the call can be chained after
     * newInstance.
     */
    public AssistDialog setListener(Function1<? super String, Unit> function1) {
        Intrinsics.checkNotNullParameter(function1, "listener");
        this.mListen = function1;
        return this;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Kotlin-style constructor taking a marker argument; the static Companion field passes
         * null for it.
         */
        public Companion(DefaultConstructorMarker unUsed) {
            this();
        }

        /**
         * selectCouponId must not be null, while data may be null; both go into the arguments
         * Bundle under "data" and "select" for convertView to read.
         */
        public final AssistDialog newInstance(EffectAssistBean data, String selectCouponId) {
            Intrinsics.checkNotNullParameter(selectCouponId, "mSelectCoupon");
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", data);
            bundle.putString("select", selectCouponId);
            AssistDialog dialog = new AssistDialog();
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
