/*
 * Relays each LiveData list emission to HomeSortChildFragment.bindVerticalSecKill, the
 * child-fragment version of the vertical flash-sale observers. Every argument except the last is
 * fixed at construction, in the order that method expects. The emitted list is appended on each
 * change.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortChildFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SecKillVerticalSortChildObserver implements Observer {
    public final SecKillDateAdapter dateAdapter;
    public final View view;
    /**
     * A mutable LongRef holder shared by reference, so any change to its element is visible to
     * every code path holding it.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortChildFragment fragment;
    public final TextView textView;
    public final List list;
    public final SecKillVerticalAdapter verticalAdapter;

    public SecKillVerticalSortChildObserver(SecKillDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortChildFragment fragment, TextView textView, List list, SecKillVerticalAdapter verticalAdapter) {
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
        // Casting anything other than a List throws ClassCastException, while null passes through
        // unchanged.
        HomeSortChildFragment.bindVerticalSecKill(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.verticalAdapter, (List) value);
    }
}
