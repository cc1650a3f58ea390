/*
 * Feeds a ViewPager from a FragmentPagerItems list, building each page's fragment from its
 * FragmentPagerItem and taking the page's title and width from the same item. Next to the
 * FragmentManager that FragmentPagerAdapter already uses, it keeps a table of weak references
 * keyed by position. instantiateItem fills the table and destroyItem clears it, so getPage can
 * return a live page without keeping that page from being garbage-collected.
 */
package com.mq.kiddo.mall.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

public class LazyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Maps a position to a weakly held fragment; a missing key or a cleared reference means there
     * is no live page at that position.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> holder;
    private final FragmentPagerItems pages;

    public LazyFragmentPagerAdapter(FragmentManager fragmentManager, FragmentPagerItems pagerItems,
                                    int behavior) {
        super(fragmentManager, behavior);
        this.pages = pagerItems;
        this.holder = new SparseArrayCompat<>(pagerItems.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry so that getPage returns null for this position once the page is
        // destroyed.
        this.holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment; FragmentPagerAdapter calls this only when the FragmentManager
        // holds no fragment for the position yet.
        return getPagerItem(position).instantiate(this.pages.getContext(), position);
    }

    public FragmentPagerItem getPagerItem(int position) {
        return this.pages.get(position);
    }

    public Fragment getPage(int position) {
        // Returns null when the position was never instantiated, has been destroyed, or its
        // fragment was collected.
        WeakReference<Fragment> reference = this.holder.get(position, null);
        return reference == null ? null : reference.get();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return getPagerItem(position).getWidth();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from the FragmentManager instead of one
        // from getItem, so recording the result here covers both cases.
        Object created = super.instantiateItem(container, position);
        if (created instanceof Fragment) {
            this.holder.put(position, new WeakReference<>((Fragment) created));
        }
        return created;
    }
}
