// Stand-in for the Android support library (not on Maven Central): the classes io.github.scwang90:refresh-layout-kernel:2.0.5 links against, on top of their androidx successors.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
