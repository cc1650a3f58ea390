/*
 * Shows the user's group-buy orders as four swipeable tabs (All, Pending, Formed, Cancelled), each
 * backed by a GrouponFragment with its own status filter. initView fills the parallel titles and
 * fragments lists, hands both to a ViewPager2 adapter and links a TabLayout through
 * TabLayoutMediator, which calls bindTabTitle for each label.
 */
package com.mq.kiddo.mall.ui.groupon.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.base.viewmodel.BaseViewModelFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter;
import com.mq.kiddo.mall.ui.groupon.fragment.GrouponFragment;
import com.mq.kiddo.mall.ui.groupon.vm.GrouponDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public final class NormalGrouponFragment extends BaseViewModelFragment<GrouponDetailViewModel> {
    /**
     * Parallel to titles: the fragment at index i is labelled by titles.get(i), so both lists must
     * be filled in the same order.
     */
    private final List<Fragment> fragments = new ArrayList();
    private final List<String> titles = new ArrayList();

    @Override
    public int layoutRes() {
        return R.layout.activity_normal_groupon;
    }

    @Override
    public Class<GrouponDetailViewModel> viewModelClass() {
        return GrouponDetailViewModel.class;
    }

    @Override
    public void initView() {
        List<String> list = this.titles;
        list.add("全部");
        list.add("待成团");
        list.add("已成团");
        list.add("已取消");
        List<Fragment> list2 = this.fragments;
        // The argument is that page's status filter: "" goes with the All tab, and "0", "1" and
        // "2" are the pending, formed and cancelled codes that GrouponAdapter switches on.
        list2.add(GrouponFragment.Companion.newInstance(""));
        list2.add(GrouponFragment.Companion.newInstance("0"));
        list2.add(GrouponFragment.Companion.newInstance("1"));
        list2.add(GrouponFragment.Companion.newInstance("2"));
        ((ViewPager2) getView().findViewById(R.id.viewpager)).setAdapter(new MyPager2FragmentStateAdapter(this, this.fragments, this.titles));
        new TabLayoutMediator((TabLayout) getView().findViewById(R.id.tab_coupon), (ViewPager2) getView().findViewById(R.id.viewpager),
                (tab, position) -> bindTabTitle(this, tab, position)).attach();
        ((ViewPager2) getView().findViewById(R.id.viewpager)).setOffscreenPageLimit(this.titles.size());
        ((ViewPager2) getView().findViewById(R.id.viewpager)).setCurrentItem(0, false);
    }

    /**
     * Mediator callback: position indexes titles directly, so titles must hold at least as many
     * entries as the adapter has pages.
     */
    private static final void bindTabTitle(NormalGrouponFragment normalGrouponFragment, TabLayout.Tab tab, int position) {
        tab.setText(normalGrouponFragment.titles.get(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
