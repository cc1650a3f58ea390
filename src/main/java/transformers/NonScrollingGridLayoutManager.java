/*
 * GridLayoutManager that forwards span count, orientation and reverse flag to its parent and
 * reports that it cannot scroll vertically.
 */
package transformers;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zaaach.transformerslayout.TransformersLayout;

public class NonScrollingGridLayoutManager extends GridLayoutManager {

    public NonScrollingGridLayoutManager(TransformersLayout transformersLayout, Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning false stops vertical touch scrolling; horizontal scrolling follows the
     * orientation.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
