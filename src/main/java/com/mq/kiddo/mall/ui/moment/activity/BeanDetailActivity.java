/*
 * Shows the user's score above two tabs, each holding a BeanDetailSortFragment. The pages are made
 * with 0 and 1 and are labelled by the two entries of titles in the same order. initData asks the
 * view model for the score, and the observer set in initView writes it into the header text.
 */
package com.mq.kiddo.mall.ui.moment.activity;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter;
import com.mq.kiddo.mall.ui.moment.fragment.BeanDetailSortFragment;
import com.mq.kiddo.mall.ui.moment.viewmodel.BeanDetailViewModel;
import com.mq.kiddo.mall.widget.TopicTabLayoutMediator;

import app.base.viewmodel.BaseViewModelActivity;

import java.util.List;

public final class BeanDetailActivity extends BaseViewModelActivity<BeanDetailViewModel> {
    /**
     * Index i labels fragment i, so this list and the pages built in the constructor must keep the
     * same order and length.
     */
    private final java.util.List<java.lang.String> titles = kotlin.collections.CollectionsKt.listOf(new String[]{"\u6536\u5165", "\u652f\u51fa"});
    private java.util.List<androidx.fragment.app.Fragment> fragments;
    
    public BeanDetailActivity() {
        super();
        // The fragments are built once, when the activity is constructed, and the same instances
        // are handed to the pager adapter in initViewPager.
        Fragment[] pages = new Fragment[2];
        BeanDetailSortFragment.Companion companion = BeanDetailSortFragment.Companion;
        pages[0] = companion.newInstance(0);
        pages[1] = companion.newInstance(1);
        this.fragments = kotlin.collections.CollectionsKt.listOf(pages);
    }
    
    private final void initViewPager() {
        ((ViewPager2) findViewById(R.id.viewpager)).setAdapter(new MyPager2FragmentStateAdapter(this, fragments, titles));
        // The tab setup callback is empty. The tab texts come from setData(titles), and setData is
        // called before attach.
        TopicTabLayoutMediator mediator = new TopicTabLayoutMediator((TabLayout) findViewById(R.id.tab_layout),
                (ViewPager2) findViewById(R.id.viewpager), (tab, position) -> {
                });
        mediator.setData(titles);
        mediator.attach();
        ((ViewPager2) findViewById(R.id.viewpager)).setOffscreenPageLimit(titles.size());
    }
    
    @java.lang.Override
    public void initData() {
        super.initData();
        getMViewModel().getScore();
    }
    
    @android.annotation.SuppressLint(value = {"SetTextI18n"})
    @java.lang.Override
    public void initView() {
        super.initView();
        setToolbarTitle("\u79ef\u5206\u660e\u7ec6");
        initViewPager();
        getMViewModel().getScoreResult().observe(this, bean -> {
            TextView scoreView = findViewById(R.id.tv_k);
            // String concatenation turns a null bean into the literal text "null" after the
            // prefix, instead of throwing.
            scoreView.setText("\u79ef\u5206 " + (bean != null ? bean.getScore() : null));
        });
    }
    
    @java.lang.Override
    public int layoutRes() {
        return R.layout.activity_bean_detail;
    }
    
    @java.lang.Override
    public java.lang.Class<com.mq.kiddo.mall.ui.moment.viewmodel.BeanDetailViewModel> viewModelClass() {
        return BeanDetailViewModel.class;
    }
}
