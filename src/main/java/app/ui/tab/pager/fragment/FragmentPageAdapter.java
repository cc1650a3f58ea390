/*
 * Adapts a FragmentPageItems list to a FragmentPagerAdapter. Page count, titles and widths come
 * from the items, and getItem builds a new fragment by class name with the item's arguments.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package app.ui.tab.pager.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter that creates each page's fragment from its FragmentPageItem.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
    private final FragmentPageItems pages;

    public FragmentPageAdapter(FragmentManager fm, FragmentPageItems pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPageItem page = pages.get(position);
        // FragmentPagerAdapter calls getItem only when the manager has no fragment yet for this
        // position. The class name is resolved through the items' context.
        Fragment fragment = Fragment.instantiate(pages.context, page.className);
        fragment.setArguments(page.args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    @Override
    public float getPageWidth(int position) {
        return pages.get(position).width;
    }
}
