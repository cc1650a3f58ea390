/*
 * Forwards LiveData list updates to HomeSortFragment.setVerticalSecKill2 for the vertical
 * flash-sale section. The view is the first captured argument, ahead of the date adapter, in both
 * the constructor and the call. The emitted list is always appended last.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SecKillVerticalSortObserver implements Observer {
    public final View view;
    public final SecKillDateAdapter dateAdapter;
    /**
     * A LongRef box shared by reference, so this observer sees the same long element as the code
     * that created it.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortFragment fragment;
    public final TextView textView;
    public final List list;
    public final SecKillVerticalAdapter verticalAdapter;

    public SecKillVerticalSortObserver(View view, SecKillDateAdapter dateAdapter, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortFragment fragment, TextView textView, List list, SecKillVerticalAdapter verticalAdapter) {
        this.view = view;
        this.dateAdapter = dateAdapter;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.fragment = fragment;
        this.textView = textView;
        this.list = list;
        this.verticalAdapter = verticalAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // A non-List emission throws ClassCastException, and null goes through to
        // setVerticalSecKill2 as null.
        HomeSortFragment.setVerticalSecKill2(this.view, this.dateAdapter, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.verticalAdapter, (List) value);
    }
}
