/*
 * Relays LiveData list updates to DynamicActivity.forwardPremiumGroup for the premium group-on
 * section. Unlike the plain group-on observers, it also captures a RecyclerView and uses a
 * DistGroupOnDateAdapter. The constructor order matches the target method's parameter order, and
 * the emitted list is passed as the final argument.
 */
package app.main.dynamic.observer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.ui.main.activity.DynamicActivity;
import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter;

import androidx.lifecycle.Observer;

import java.util.List;

public final class PremiumGroupOnDynamicObserver implements Observer {
    public final DistGroupOnDateAdapter distDateAdapter;
    /**
     * The list view handed to forwardPremiumGroup along with the adapters; it sits second in both
     * the constructor and the call.
     */
    public final RecyclerView recyclerView;
    public final View view;
    /**
     * A shared mutable long box, so reads and writes of its element see the same value as the code
     * that created it.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final DynamicActivity activity;
    public final TextView textView;
    public final List list;
    public final PremiumGroupOnVerticalAdapter premiumAdapter;

    public PremiumGroupOnDynamicObserver(DistGroupOnDateAdapter distDateAdapter, RecyclerView recyclerView, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, DynamicActivity activity, TextView textView, List list, PremiumGroupOnVerticalAdapter premiumAdapter) {
        this.distDateAdapter = distDateAdapter;
        this.recyclerView = recyclerView;
        this.view = view;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.activity = activity;
        this.textView = textView;
        this.list = list;
        this.premiumAdapter = premiumAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // A non-List emission fails the cast with ClassCastException, and null reaches the target
        // as null.
        DynamicActivity.forwardPremiumGroup(this.distDateAdapter, this.recyclerView, this.view, this.dateCallback, this.itemCallback, this.activity, this.textView, this.list, this.premiumAdapter, (List) value);
    }
}
