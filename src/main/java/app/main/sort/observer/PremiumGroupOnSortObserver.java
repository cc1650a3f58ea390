/*
 * Relays LiveData list updates to HomeSortFragment.setPremiumGroup2 for the premium group-on
 * section. Besides the DistGroupOnDateAdapter and premium adapter, it carries a RecyclerView that
 * sits second in both the constructor and the forwarded call. All nine captured values precede the
 * emitted list.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class PremiumGroupOnSortObserver implements Observer {
    public final DistGroupOnDateAdapter distDateAdapter;
    /**
     * The list view passed with the adapters to setPremiumGroup2, in the position that method
     * expects.
     */
    public final RecyclerView recyclerView;
    public final View view;
    /**
     * A LongRef box held by reference, so updates to its element are shared with the code that
     * created it and with any other holder.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortFragment fragment;
    public final TextView textView;
    public final List list;
    public final PremiumGroupOnVerticalAdapter premiumAdapter;

    public PremiumGroupOnSortObserver(DistGroupOnDateAdapter distDateAdapter, RecyclerView recyclerView, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortFragment fragment, TextView textView, List list, PremiumGroupOnVerticalAdapter premiumAdapter) {
        this.distDateAdapter = distDateAdapter;
        this.recyclerView = recyclerView;
        this.view = view;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.fragment = fragment;
        this.textView = textView;
        this.list = list;
        this.premiumAdapter = premiumAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // Casting a non-List value throws ClassCastException, and null passes through as null.
        HomeSortFragment.setPremiumGroup2(this.distDateAdapter, this.recyclerView, this.view, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.premiumAdapter, (List) value);
    }
}
