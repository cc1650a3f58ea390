package app.ui.tab.pager.fragment;

import android.content.Context;

import java.util.ArrayList;

/**
 * The pages of a tabbed pager, in tab order.
 */
public class FragmentPageItems extends ArrayList<FragmentPageItem> {
    public final Context context;

    public FragmentPageItems(Context context) {
        this.context = context;
    }
}
