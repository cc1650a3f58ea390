/*
 * Routes LiveData list emissions to HomeSortFragment.setHorizontalSecKill4 for the horizontal
 * flash-sale layout. The view leads the captured arguments, followed by the date adapter, LongRef
 * pair, fragment, label, list and horizontal adapter. The emitted list goes last.
 */
package app.main.sort.observer;

import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.ui.main.adapter.SecKillDateAdapter;
import com.mq.kiddo.mall.ui.main.adapter.SecKillHorizontalAdapter;
import com.mq.kiddo.mall.ui.main.fragment.HomeSortFragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SecKillHorizontalSortObserver implements Observer {
    public final View view;
    public final SecKillDateAdapter dateAdapter;
    /**
     * A shared mutable long box, so its element is one value common to this observer and whatever
     * created the box.
     */
    public final kotlin.jvm.internal.Ref.LongRef dateCallback;
    public final kotlin.jvm.internal.Ref.LongRef itemCallback;
    public final HomeSortFragment fragment;
    public final TextView textView;
    public final List list;
    public final SecKillHorizontalAdapter horizontalAdapter;

    public SecKillHorizontalSortObserver(View view, SecKillDateAdapter dateAdapter, kotlin.jvm.internal.Ref.LongRef dateCallback, kotlin.jvm.internal.Ref.LongRef itemCallback, HomeSortFragment fragment, TextView textView, List list, SecKillHorizontalAdapter horizontalAdapter) {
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
        // The cast throws ClassCastException for non-List values, and null is handed on as null.
        HomeSortFragment.setHorizontalSecKill4(this.view, this.dateAdapter, this.dateCallback, this.itemCallback, this.fragment, this.textView, this.list, this.horizontalAdapter, (List) value);
    }
}
