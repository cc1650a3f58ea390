/*
 * Serves a caller-owned list of ready-made fragments to a ViewPager2, and createFragment returns
 * the list's own instances. Each item id comes from the fragment's identity hash, so after
 * setFragments swaps the list, containsItem lets FragmentStateAdapter tell which existing
 * fragments are still present. Titles are only stored and handed back through getTitles.
 */
package com.mq.kiddo.mall.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MyPager2FragmentStateAdapter extends FragmentStateAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    public MyPager2FragmentStateAdapter(@NonNull Fragment fragment, List<Fragment> fragments, List<String> titles) {
        super(fragment);
        mFragments = fragments;
        mTitles = titles;
    }

    public MyPager2FragmentStateAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments, List<String> titles) {
        super(fragmentActivity);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the fragment instance instead of its position, so a moved fragment keeps
        // its id; containsItem has to apply the same rule.
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : mFragments) {
            if (System.identityHashCode(fragment) == itemId) {
                return true;
            }
        }
        return false;
    }

    public List<String> getTitles() {
        return mTitles;
    }
}
