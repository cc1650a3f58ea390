/*
 * Passes each LiveData list update to DynamicActivity.onSecKillDatesLoaded for the vertical
 * flash-sale section. It stores the date adapter, view, two LongRef holders, activity, label, list
 * and vertical adapter at construction. It then hands them over in that order, with the new value
 * last.
 */
package app.main.dynamic.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.activity.DynamicActivity;
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.SecKillVerticalAdapter;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SecKillDynamicObserver implements Observer {
    public final SecKillDateAdapter dateAdapter;
    public final View view;
    /**
     * A LongRef box is shared by reference, so the long it carries is not copied into this
     * observer.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final DynamicActivity activity;
    public final TextView textView;
    public final List list;
    public final SecKillVerticalAdapter verticalAdapter;

    public SecKillDynamicObserver(SecKillDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, DynamicActivity activity, TextView textView, List list, SecKillVerticalAdapter verticalAdapter) {
        this.dateAdapter = dateAdapter;
        this.view = view;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.activity = activity;
        this.textView = textView;
        this.list = list;
        this.verticalAdapter = verticalAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // The raw Observer type delivers Object, so a non-List value throws ClassCastException
        // here, and null is passed through.
        DynamicActivity.onSecKillDatesLoaded(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.activity, this.textView, this.list, this.verticalAdapter, (List) value);
    }
}
