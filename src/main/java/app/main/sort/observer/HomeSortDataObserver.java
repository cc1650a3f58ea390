/*
 * A LiveData observer that passes each emitted value, along with the views, adapters, fragment,
 * list and two LongRef holders captured at construction, to
 * HomeSortChildFragment.bindHorizontalGroupOn. It holds no logic of its own. The captured
 * references never change, so any changing state reaches the binder only through the LongRef boxes
 * and the list.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.GroupOnHorizontalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortChildFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class HomeSortDataObserver implements Observer {
    public final View view;
    public final TextView textView;
    public final GroupOnDateAdapter dateAdapter;
    public final GroupOnHorizontalAdapter horizontalAdapter;
    public final HomeSortChildFragment fragment;
    public final List dataList;
    /**
     * These are shared by reference, so a value written through either box is seen by every holder
     * of the same LongRef.
     */
    public final kotlin.jvm.internal.Ref.LongRef selectedCallback;
    public final kotlin.jvm.internal.Ref.LongRef clearCallback;

    public HomeSortDataObserver(GroupOnDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef selectedCallback,
                                kotlin.jvm.internal.Ref.LongRef clearCallback, HomeSortChildFragment fragment, TextView textView,
                                List dataList, GroupOnHorizontalAdapter horizontalAdapter) {
        this.dateAdapter = dateAdapter;
        this.view = view;
        this.selectedCallback = selectedCallback;
        this.clearCallback = clearCallback;
        this.fragment = fragment;
        this.textView = textView;
        this.dataList = dataList;
        this.horizontalAdapter = horizontalAdapter;
    }

    @Override
    public void onChanged(Object t) {
        // The emitted value is cast to a raw List without a check. A non-list value throws
        // ClassCastException, and null is passed on as null.
        HomeSortChildFragment.bindHorizontalGroupOn(dateAdapter, view, selectedCallback, clearCallback, fragment, textView, dataList, horizontalAdapter, (List) t);
    }
}
