package app.ui.tab.pager.fragment;

import android.os.Bundle;

/**
 * One tab page: its title, relative width, the fragment class to create and its arguments.
 */
public class FragmentPageItem {
    public final CharSequence title;
    public final float width;
    public final String className;
    public final Bundle args;

    public FragmentPageItem(CharSequence title, float width, String className, Bundle args) {
        this.title = title;
        this.width = width;
        this.className = className;
        this.args = args;
    }
}
