// Stand-in for the Android support library (not on Maven Central): the classes io.github.scwang90:refresh-layout-kernel:2.0.5 links against, on top of their androidx successors.
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
