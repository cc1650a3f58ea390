// Stand-in for the Android support library (not on Maven Central): the classes io.github.scwang90:refresh-layout-kernel:2.0.5 links against, on top of their androidx successors.
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
