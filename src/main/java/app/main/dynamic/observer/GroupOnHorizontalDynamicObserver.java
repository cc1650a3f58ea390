/*
 * Forwards each LiveData emission to DynamicActivity.forwardHorizontalGroupOn for the horizontal
 * group-on layout. All state is fixed at construction. onChanged supplies only the new list, which
 * goes after the captured date adapter, view, LongRef pair, activity, label, list and horizontal
 * adapter.
 */
package app.main.dynamic.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.activity.DynamicActivity;
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.GroupOnHorizontalAdapter;

import androidx.lifecycle.Observer;

import java.util.List;

public final class GroupOnHorizontalDynamicObserver implements Observer {
    public final GroupOnDateAdapter dateAdapter;
    public final View view;
    /**
     * Held as a LongRef box rather than a long so that changes to its element stay visible to
     * every holder of the same box.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final DynamicActivity activity;
    public final TextView textView;
    public final List list;
    public final GroupOnHorizontalAdapter horizontalAdapter;

    public GroupOnHorizontalDynamicObserver(GroupOnDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, DynamicActivity activity, TextView textView, List list, GroupOnHorizontalAdapter horizontalAdapter) {
        this.dateAdapter = dateAdapter;
        this.view = view;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.activity = activity;
        this.textView = textView;
        this.list = list;
        this.horizontalAdapter = horizontalAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // Casting a non-List emission throws ClassCastException, while null passes through
        // unchanged.
        DynamicActivity.forwardHorizontalGroupOn(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.activity, this.textView, this.list, this.horizontalAdapter, (List) value);
    }
}
