/*
 * Forwards LiveData list updates to HomeSortFragment.setHorizontalGroupOn2 for the horizontal
 * group-on layout. The constructor captures the date adapter, view, two LongRef holders, fragment,
 * label, list and horizontal adapter. onChanged sends them unchanged in that order, with the new
 * emission appended as the final argument.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.GroupOnHorizontalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class GroupOnHorizontalSortObserver implements Observer {
    public final GroupOnDateAdapter dateAdapter;
    public final View view;
    /**
     * A LongRef box is shared by reference, so its long element is the same one the creating code
     * holds, not a snapshot.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortFragment fragment;
    public final TextView textView;
    public final List list;
    public final GroupOnHorizontalAdapter horizontalAdapter;

    public GroupOnHorizontalSortObserver(GroupOnDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortFragment fragment, TextView textView, List list, GroupOnHorizontalAdapter horizontalAdapter) {
        this.dateAdapter = dateAdapter;
        this.view = view;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.fragment = fragment;
        this.textView = textView;
        this.list = list;
        this.horizontalAdapter = horizontalAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // Anything other than a List fails the cast with ClassCastException, and null passes as
        // null.
        HomeSortFragment.setHorizontalGroupOn2(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.horizontalAdapter, (List) value);
    }
}
