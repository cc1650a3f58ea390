// Stand-in for the Android support library (not on Maven Central): the classes io.github.scwang90:refresh-layout-kernel:2.0.5 links against, on top of their androidx successors.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
