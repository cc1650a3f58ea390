/*
 * Passes each LiveData list emission to HomeFragment.onHorizontalSecKillDateSelected for the
 * horizontal flash-sale layout. Here the view is the last captured argument, after the horizontal
 * adapter, matching that method's parameter order. The emitted list follows it as the final
 * argument.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SecKillHorizontalHomeObserver implements Observer {
    public final SecKillDateAdapter dateAdapter;
    /**
     * A mutable LongRef box shared by reference; its element is the same long seen by the creating
     * code, not a copy.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeFragment fragment;
    public final TextView textView;
    public final List list;
    public final SecKillHorizontalAdapter horizontalAdapter;
    public final View view;

    public SecKillHorizontalHomeObserver(SecKillDateAdapter dateAdapter, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeFragment fragment, TextView textView, List list, SecKillHorizontalAdapter horizontalAdapter, View view) {
        this.dateAdapter = dateAdapter;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.fragment = fragment;
        this.textView = textView;
        this.list = list;
        this.horizontalAdapter = horizontalAdapter;
        this.view = view;
    }

    @Override
    public final void onChanged(Object value) {
        // Any non-List value fails the cast with ClassCastException, and null is forwarded as
        // null.
        HomeFragment.onHorizontalSecKillDateSelected(this.dateAdapter, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.horizontalAdapter, this.view, (List) value);
    }
}
