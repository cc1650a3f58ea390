/*
 * Keeps a TabLayout and a ViewPager2 in step both ways, building one tab per pager item with a
 * custom view whose text comes from the list given to setData(). attach() must come after
 * setData() and after the pager has an adapter. It registers a page callback that moves the tab
 * indicator and selection while pages scroll, a tab listener that turns the pager and restyles
 * tabs, and, when autoRefresh is on, an adapter observer that rebuilds every tab on any data
 * change. detach() removes all three, so attach() may run again.
 */
package com.mq.kiddo.mall.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mq.kiddo.mall.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Links a TabLayout to a ViewPager2, using custom tab views whose title is
 * enlarged and bold while the tab is selected.
 */
public final class TopicTabLayoutMediator {
    /**
     * Set by attach() and cleared by detach(); while it is null a rebuild leaves the tab strip
     * empty.
     */
    private RecyclerView.Adapter<?> adapter;
    private boolean attached;
    private TabLayoutOnPageChangeCallback onPageChangeCallback;
    private TabLayout.OnTabSelectedListener onTabSelectedListener;
    private RecyclerView.AdapterDataObserver pagerAdapterObserver;
    /**
     * Titles by tab position; when the adapter has items this must be non-null and hold at least
     * that many entries, or a rebuild throws.
     */
    private List<String> titles;
    /**
     * When false, adapter changes leave the tabs as they are until populateTabsFromPagerAdapter is
     * called directly.
     */
    private final boolean autoRefresh;
    private final TabLayout tabLayout;
    private final TabConfigurationStrategy tabConfigurationStrategy;
    private final ViewPager2 viewPager;
    private final boolean smoothScroll;

    public void attach() {
        // A second attach would register each listener twice, so it is refused.
        if (this.attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        } else {
            RecyclerView.Adapter<?> pagerAdapter = this.viewPager.getAdapter();
            this.adapter = pagerAdapter;
            // The adapter is stored before this check but attached stays false, so a later
            // attach() can still succeed.
            if (pagerAdapter == null) {
                throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
            } else {
                this.attached = true;
                this.onPageChangeCallback = new TabLayoutOnPageChangeCallback(this.tabLayout);
                this.viewPager.registerOnPageChangeCallback(this.onPageChangeCallback);

                this.onTabSelectedListener = new ViewPagerOnTabSelectedListener(this.viewPager,
                        this.smoothScroll);
                this.tabLayout.addOnTabSelectedListener(this.onTabSelectedListener);
                if (this.autoRefresh) {
                    this.pagerAdapterObserver = new PagerAdapterObserver();
                    this.adapter.registerAdapterDataObserver(this.pagerAdapterObserver);
                }

                this.populateTabsFromPagerAdapter();
                this.tabLayout.setScrollPosition(this.viewPager.getCurrentItem(), 0.0F, true, true);
            }
        }
    }

    public void detach() {
        if (this.autoRefresh) {
            // The adapter is null if no attach() succeeded, and then the observer is not
            // unregistered.
            RecyclerView.Adapter<?> pagerAdapter = this.adapter;
            if (pagerAdapter != null) {
                pagerAdapter.unregisterAdapterDataObserver(this.pagerAdapterObserver);
                this.pagerAdapterObserver = null;
            }
        }
        tabLayout.removeOnTabSelectedListener(this.onTabSelectedListener);
        viewPager.unregisterOnPageChangeCallback(this.onPageChangeCallback);
        this.onTabSelectedListener = null;
        this.onPageChangeCallback = null;
        this.adapter = null;
        this.attached = false;
    }

    public void populateTabsFromPagerAdapter() {
        // Each call starts from an empty strip, so every custom view is recreated and the
        // selection is restored after the loop.
        this.tabLayout.removeAllTabs();
        RecyclerView.Adapter<?> pagerAdapter = this.adapter;
        if (pagerAdapter != null) {
            int itemCount = pagerAdapter.getItemCount();

            for (int i = 0; i < itemCount; ++i) {
                TabLayout.Tab tab = this.tabLayout.newTab();
                // The strategy runs before the custom view is set, so any custom view it assigns
                // is replaced.
                this.tabConfigurationStrategy.onConfigureTab(tab, i);

                View tabView = View.inflate(this.tabLayout.getContext(), R.layout.tab_moment_topic, null);
                ((TextView) tabView.findViewById(R.id.tab_text)).setText(this.titles.get(i));

                tab.setCustomView(tabView);
                // Appended without selecting it; selection is settled once after the loop.
                this.tabLayout.addTab(tab, this.tabLayout.getTabCount(), false);

            }

            if (itemCount > 0) {
                int lastIndex = this.tabLayout.getTabCount() - 1;
                // Clamps the pager position to the last tab, e.g. current item 5 with 3 tabs gives
                // tab 2; selecting it fires the tab listener, which styles that tab.
                int currentIndex = Math.min(this.viewPager.getCurrentItem(), lastIndex);
                if (currentIndex != this.tabLayout.getSelectedTabPosition()) {
                    TabLayout layout = this.tabLayout;
                    layout.selectTab(layout.getTabAt(currentIndex));
                }
            }

        }
    }


    public TopicTabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy tabConfigurationStrategy) {
        this(tabLayout, viewPager, true, tabConfigurationStrategy);
    }

    public TopicTabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, boolean autoRefresh, TabConfigurationStrategy tabConfigurationStrategy) {
        this(tabLayout, viewPager, autoRefresh, true, tabConfigurationStrategy);
    }

    /**
     * The shorter constructors pass true for autoRefresh and smoothScroll.
     */
    public TopicTabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, boolean autoRefresh, boolean smoothScroll, TabConfigurationStrategy tabConfigurationStrategy) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.autoRefresh = autoRefresh;
        this.smoothScroll = smoothScroll;
        this.tabConfigurationStrategy = tabConfigurationStrategy;
    }

    public boolean isAttached() {
        return this.attached;
    }

    /**
     * The list is read on every rebuild, not copied once.
     */
    public void setData(List<String> titles) {
        this.titles = titles;
    }


    public static class TabLayoutOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {
        /**
         * Held weakly so the registered pager callback does not keep the TabLayout alive.
         */
        private final WeakReference<TabLayout> tabLayoutRef;
        /**
         * ViewPager2 states: 0 idle, 1 dragging, 2 settling; the previous state tells a swipe
         * apart from a jump that starts from idle.
         */
        private int scrollState;
        private int previousScrollState;

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = this.tabLayoutRef.get();
            if (tabLayout != null) {
                // Outside settling both flags are true; settling after a drag updates both;
                // settling straight from idle, as after a tab tap calls setCurrentItem, updates
                // neither, so pages passed during the jump do not move the strip.
                tabLayout.setScrollPosition(position, positionOffset, this.scrollState != 2 || this.previousScrollState == 1, this.scrollState != 2 || this.previousScrollState != 0);
            }


        }

        public void onPageSelected(int position) {
            TabLayout tabLayout = this.tabLayoutRef.get();
            if (tabLayout != null) {
                if (tabLayout.getSelectedTabPosition() != position) {
                    // Positions past the last tab are ignored.
                    if (position < tabLayout.getTabCount()) {
                        boolean updateIndicator = false;
                        int state = this.scrollState;
                        // The indicator is moved here only when idle or settling from idle; during
                        // a drag onPageScrolled already moves it.
                        if (state == 0 || state == 2 && this.previousScrollState == 0) {
                            updateIndicator = true;
                        }

                        TabLayout.Tab tab = tabLayout.getTabAt(position);
                        tabLayout.selectTab(tab, updateIndicator);
                    }
                }
            }

        }

        public void onPageScrollStateChanged(int state) {
            this.previousScrollState = this.scrollState;
            this.scrollState = state;
        }

        public void reset() {
            this.scrollState = 0;
            this.previousScrollState = 0;
        }

        public TabLayoutOnPageChangeCallback(TabLayout tabLayout) {
            this.tabLayoutRef = new WeakReference<TabLayout>(tabLayout);
            this.reset();
        }

    }

    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager2 viewPager;
        private final boolean smoothScroll;

        /**
         * Expects the custom view set in populateTabsFromPagerAdapter; a tab without one throws
         * here. Selected text becomes 17sp bold, and onTabUnselected restores 14sp regular.
         */
        public void onTabSelected(TabLayout.Tab tab) {
            this.viewPager.setCurrentItem(tab.getPosition(), this.smoothScroll);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setTextSize(Dimension.SP, 17f);
            textView.setTypeface(Typeface.DEFAULT_BOLD);

        }

        public void onTabUnselected(TabLayout.Tab tab) {
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setTextSize(Dimension.SP, 14f);
            textView.setTypeface(Typeface.DEFAULT);
        }

        /**
         * Tapping the current tab again does nothing.
         */
        public void onTabReselected(TabLayout.Tab tab) {
        }

        public ViewPagerOnTabSelectedListener(ViewPager2 viewPager, boolean smoothScroll) {
            this.viewPager = viewPager;
            this.smoothScroll = smoothScroll;
        }

    }

    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }

    /**
     * Non-static so it can rebuild through the enclosing mediator; every kind of change, whatever
     * its range, rebuilds all tabs.
     */
    public class PagerAdapterObserver extends RecyclerView.AdapterDataObserver {
        public void onChanged() {
            populateTabsFromPagerAdapter();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            populateTabsFromPagerAdapter();
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            populateTabsFromPagerAdapter();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            populateTabsFromPagerAdapter();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            populateTabsFromPagerAdapter();
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            populateTabsFromPagerAdapter();
        }
    }
}
