/*
 * Relays each LiveData list emission to HomeSortChildFragment.bindVerticalGroupOn, the
 * child-fragment counterpart of the vertical group-on observers. All arguments but the last are
 * fixed at construction in the order the target expects. The emitted list is appended on every
 * change.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortChildFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class GroupOnVerticalSortChildObserver implements Observer {
    public final GroupOnDateAdapter dateAdapter;
    public final View view;
    /**
     * Kept as a shared LongRef box, so changes to its element made through any holder are visible
     * here and to the caller.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortChildFragment fragment;
    public final TextView textView;
    public final List list;
    public final GroupOnVerticalAdapter verticalAdapter;

    public GroupOnVerticalSortChildObserver(GroupOnDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortChildFragment fragment, TextView textView, List list, GroupOnVerticalAdapter verticalAdapter) {
        this.dateAdapter = dateAdapter;
        this.view = view;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.fragment = fragment;
        this.textView = textView;
        this.list = list;
        this.verticalAdapter = verticalAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // A value that is not a List throws ClassCastException at the cast, and a null value is
        // forwarded as null.
        HomeSortChildFragment.bindVerticalGroupOn(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.verticalAdapter, (List) value);
    }
}
