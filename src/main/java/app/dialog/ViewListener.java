package app.dialog;

import android.view.View;

/**
 * Binds the views of a ListenerDialog's layout; v is the inflated root.
 */
public interface ViewListener {
    void bindView(View v);
}
