/*
 * Bridges LiveData list updates to HomeFragment.onVerticalSecKillDateSelected for the vertical
 * flash-sale section. The date adapter, view, two LongRef holders, fragment, label, list and
 * vertical adapter are captured once. onChanged forwards them in that order, with the new list
 * appended.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SecKillVerticalHomeObserver implements Observer {
    public final SecKillDateAdapter dateAdapter;
    public final View view;
    /**
     * A LongRef box passed by reference, so reads and writes of its element match the creating
     * code's view of it.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeFragment fragment;
    public final TextView textView;
    public final List list;
    public final SecKillVerticalAdapter verticalAdapter;

    public SecKillVerticalHomeObserver(SecKillDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeFragment fragment, TextView textView, List list, SecKillVerticalAdapter verticalAdapter) {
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
        // A non-List value causes ClassCastException here, and a null value is forwarded as null.
        HomeFragment.onVerticalSecKillDateSelected(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.verticalAdapter, (List) value);
    }
}
