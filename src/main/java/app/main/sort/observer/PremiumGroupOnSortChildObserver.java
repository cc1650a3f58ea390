/*
 * Forwards LiveData list emissions to HomeSortChildFragment.bindPremiumGroupOn for the premium
 * group-on section of a child fragment. It pairs a DistGroupOnDateAdapter with a premium vertical
 * adapter. Unlike the HomeSortFragment premium observer, it captures no RecyclerView.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.DistGroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.PremiumGroupOnVerticalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortChildFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class PremiumGroupOnSortChildObserver implements Observer {
    public final DistGroupOnDateAdapter distDateAdapter;
    public final View view;
    /**
     * A shared LongRef box, so the long element is read and written in one place by every code
     * path that holds this reference.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortChildFragment fragment;
    public final TextView textView;
    public final List list;
    public final PremiumGroupOnVerticalAdapter premiumAdapter;

    public PremiumGroupOnSortChildObserver(DistGroupOnDateAdapter distDateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortChildFragment fragment, TextView textView, List list, PremiumGroupOnVerticalAdapter premiumAdapter) {
        this.distDateAdapter = distDateAdapter;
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
        // The cast throws ClassCastException for non-List values, and null reaches
        // bindPremiumGroupOn as null.
        HomeSortChildFragment.bindPremiumGroupOn(this.distDateAdapter, this.view, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.premiumAdapter, (List) value);
    }
}
