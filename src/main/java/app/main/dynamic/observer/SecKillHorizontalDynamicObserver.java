/*
 * Routes LiveData list emissions to DynamicActivity.setHorizontalSecKill2 for the horizontal
 * flash-sale layout. The captured arguments are final and are set once in the constructor. Each
 * onChanged call reuses them and adds only the freshly emitted list as the last argument.
 */
package app.main.dynamic.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.activity.DynamicActivity;
import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SecKillHorizontalDynamicObserver implements Observer {
    public final SecKillDateAdapter dateAdapter;
    public final View view;
    /**
     * A mutable long holder shared by reference, so whatever updates its element is seen by every
     * holder of this same box.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final DynamicActivity activity;
    public final TextView textView;
    public final List list;
    public final SecKillHorizontalAdapter horizontalAdapter;

    public SecKillHorizontalDynamicObserver(SecKillDateAdapter dateAdapter, View view, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, DynamicActivity activity, TextView textView, List list, SecKillHorizontalAdapter horizontalAdapter) {
        this.dateAdapter = dateAdapter;
        this.view = view;
        this.dateCallback = dateCallback;
        this.itemCallback = itemCallback;
        this.activity = activity;
        this.textView = textView;
        this.list = list;
        this.horizontalAdapter = horizontalAdapter;
    }

    @Override
    public final void onChanged(Object value) {
        // Casting to List throws ClassCastException for any other type, and a null value goes
        // through as null.
        DynamicActivity.setHorizontalSecKill2(this.dateAdapter, this.view, this.dateCallback, this.itemCallback, this.activity, this.textView, this.list, this.horizontalAdapter, (List) value);
    }
}
