/*
 * One-shot hook: just before the scroll bar's RecyclerView next draws, it unregisters itself and
 * has the scroll bar compute its scroll scale.
 */
package transformers.scrollbar;

import android.view.ViewTreeObserver;

import com.zaaach.transformerslayout.view.RecyclerViewScrollBar;

public class ScrollBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final RecyclerViewScrollBar scrollBar;
    public ScrollBarPreDrawListener(RecyclerViewScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so later frames never call computeScrollScale() again.
        scrollBar.getRecyclerView().getViewTreeObserver().removeOnPreDrawListener(this);
        scrollBar.computeScrollScale();
        // Returning true lets the current frame draw.
        return true;
    }
}
