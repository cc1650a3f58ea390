/*
 * Forwards LiveData list updates to HomeSortChildFragment.setHorizontalSecKill3 for the horizontal
 * flash-sale layout. The view comes first in both the constructor and the call, ahead of the date
 * adapter. That order must match the target's parameters. The new list is appended last on each
 * change.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortChildFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SecKillHorizontalSortChildObserver implements Observer {
    public final View view;
    public final SecKillDateAdapter dateAdapter;
    /**
     * Kept as a LongRef box rather than a plain long so every holder of the reference sees the
     * same element value.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortChildFragment fragment;
    public final TextView textView;
    public final List list;
    public final SecKillHorizontalAdapter horizontalAdapter;

    public SecKillHorizontalSortChildObserver(View view, SecKillDateAdapter dateAdapter, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortChildFragment fragment, TextView textView, List list, SecKillHorizontalAdapter horizontalAdapter) {
        this.view = view;
        this.dateAdapter = dateAdapter;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.fragment = fragment;
        this.textView = textView;
        this.list = list;
        this.horizontalAdapter = horizontalAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // A non-List emission throws ClassCastException at this cast, while a null value is passed
        // along unchanged.
        HomeSortChildFragment.setHorizontalSecKill3(this.view, this.dateAdapter, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.horizontalAdapter, (List) value);
    }
}
