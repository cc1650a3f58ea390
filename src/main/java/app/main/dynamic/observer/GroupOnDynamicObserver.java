/*
 * Bridges a LiveData list update to DynamicActivity.forwardVerticalGroupOn. The constructor
 * captures the date adapter, root view, two LongRef holders, activity, label, list and vertical
 * adapter. onChanged passes them in that same order, with the newly emitted list appended last.
 */
package app.main.dynamic.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.activity.DynamicActivity;
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter;

import androidx.lifecycle.Observer;

import java.util.List;

public final class GroupOnDynamicObserver implements Observer {
    public final GroupOnDateAdapter dateAdapter;
    public final View view;
    /**
     * Ref.LongRef is a mutable box shared by reference, so the long it holds is the same one the
     * creating code sees, not a copy.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final DynamicActivity activity;
    public final TextView textView;
    public final List list;
    public final GroupOnVerticalAdapter verticalAdapter;

    public GroupOnDynamicObserver(GroupOnDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, DynamicActivity activity, TextView textView, List list, GroupOnVerticalAdapter verticalAdapter) {
        this.dateAdapter = dateAdapter;
        this.view = view;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.activity = activity;
        this.textView = textView;
        this.list = list;
        this.verticalAdapter = verticalAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // A non-List value fails the cast with ClassCastException, and null is passed on as null.
        DynamicActivity.forwardVerticalGroupOn(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.activity, this.textView, this.list, this.verticalAdapter, (List) value);
    }
}
