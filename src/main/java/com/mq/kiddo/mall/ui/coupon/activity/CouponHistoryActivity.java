/*
 * Builds a two-tab history screen, 已使用 and 已过期, on a ViewPager2 whose pages are
 * CouponHistoryFragment instances created for statuses 2 and 3. onCreate fills the titles and
 * fragments lists in matching order, so the title at index i labels the page at index i. The same
 * titles feed both the pager adapter and the TabLayoutMediator tab labels.
 */
package com.mq.kiddo.mall.ui.coupon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter;
import com.mq.kiddo.mall.ui.coupon.fragment.CouponHistoryFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import app.base.viewmodel.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：“历史优惠券” 已使用/已过期
 */
public final class CouponHistoryActivity extends BaseActivity {

    @Override
    public int layoutRes() {
        return R.layout.activity_coupon_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setToolbarTitle("历史优惠券");
        this.titles.add("已使用");
        this.titles.add("已过期");
        FragmentPagerItems pagerItems = new FragmentPagerItems(CouponHistoryActivity.this);

        Bundle bundle0 = new Bundle();
        bundle0.putString("KEY", "1");
        pagerItems.add(FragmentPagerItem.of("已使用", 1.0F, CouponHistoryFragment.class, bundle0));
        Bundle bundle1 = new Bundle();
        bundle1.putString("KEY", "2");
        pagerItems.add(FragmentPagerItem.of("已过期", 1.0F, CouponHistoryFragment.class, bundle1));

        // Status 2 backs the used tab and status 3 the expired tab, in the same order as the
        // titles.
        this.fragments.add(CouponHistoryFragment.Companion.newInstance(2));
        this.fragments.add(CouponHistoryFragment.Companion.newInstance(3));

        ((ViewPager2) this.findViewById(R.id.viewpager)).setAdapter(new MyPager2FragmentStateAdapter(CouponHistoryActivity.this, this.fragments, this.titles));
        // The mediator is built after the pager has its adapter, because TabLayoutMediator.attach
        // requires one; each tab's text is read from titles by position.
        TabLayoutMediator mediator = new TabLayoutMediator((TabLayout) this.findViewById(R.id.tab_coupon), (ViewPager2) this.findViewById(R.id.viewpager), (tab, position) -> tab.setText(this.titles.get(position)));
        mediator.attach();

        ((ViewPager2) this.findViewById(R.id.viewpager)).setOffscreenPageLimit(this.titles.size());
        ((ViewPager2) this.findViewById(R.id.viewpager)).setCurrentItem(0, false);
    }

    /**
     * Filled once in onCreate; the two lists must keep the same length and order.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

}
