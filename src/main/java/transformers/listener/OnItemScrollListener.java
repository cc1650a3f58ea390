/*
 * Callback for RecyclerView scroll state changes and for scroll deltas dx and dy.
 */
package transformers.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
