/*
 * Connects LiveData list updates to HomeSortFragment.setVerticalGroupOn2 for the vertical group-on
 * section. It stores the date adapter, view, LongRef pair, fragment, label, list and vertical
 * adapter once. It then forwards them in that order, with the new list last.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.GroupOnVerticalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class GroupOnVerticalSortObserver implements Observer {
    public final GroupOnDateAdapter dateAdapter;
    public final View view;
    /**
     * A mutable long box passed by reference, so this observer and its creator share one value
     * rather than separate copies.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortFragment fragment;
    public final TextView textView;
    public final List list;
    public final GroupOnVerticalAdapter verticalAdapter;

    public GroupOnVerticalSortObserver(GroupOnDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortFragment fragment, TextView textView, List list, GroupOnVerticalAdapter verticalAdapter) {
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
        // A non-List emission causes ClassCastException, while null is handed on unchanged.
        HomeSortFragment.setVerticalGroupOn2(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.verticalAdapter, (List) value);
    }
}
