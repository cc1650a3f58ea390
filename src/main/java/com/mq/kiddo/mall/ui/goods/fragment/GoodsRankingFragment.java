/*
 * Shows a paged vertical ranking of hot goods for one category, with pull-to-refresh and
 * load-more. The category id is read in onCreate, which the fragment lifecycle runs before the
 * view exists. Both refresh and the load-more listener send a GoodsRankRequestBody to the view
 * model, and the observer from initView replaces or appends each result according to the shared
 * curPage. refresh sends nothing until initRecyclerView has created the adapter, so initView must
 * come before initData.
 */
package com.mq.kiddo.mall.ui.goods.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.EventUserLogin;
import com.mq.kiddo.mall.entity.GoodsRankRequestBody;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.goods.adapter.GoodsRankingAdapter;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.vm.GoodsRankingViewModel;

import app.base.viewmodel.BaseViewModelFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GoodsRankingFragment extends BaseViewModelFragment<GoodsRankingViewModel> {

    private GoodsRankingAdapter mAdapter;

    /**
     * Page last requested, 1-based: refresh sets it to 1, load-more increments it, and the result
     * observer reads it.
     */
    private int curPage = 1;
    private int pageSize = 20;
    /**
     * Category sent with every request; it stays empty when the fragment has no arguments.
     */
    private String mCategoryId = "";

    public GoodsRankingFragment() {
    }

    @Override
    public void initView() {
        initSwipeRefresh();
        initRecyclerView();
        // Each result first stops the pull-to-refresh spinner, then updates the list according to
        // curPage.
        getMViewModel().getRankGoodsResult().observe(getViewLifecycleOwner(), goodsEntityList -> {
            ((SwipeRefreshLayout)(getView().findViewById(R.id.refresh_goods_ranking))).setRefreshing(false);
            if (mAdapter != null) {
                // The first page replaces the list, later pages are appended
                if (goodsEntityList != null && !goodsEntityList.isEmpty()) {
                    if (curPage == 1) {
                        mAdapter.setNewData(goodsEntityList);
                    } else {
                        mAdapter.addData(goodsEntityList);
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    // A null or empty page ends load-more; on page 1 the list is also cleared and
                    // the empty goods layout shown.
                    mAdapter.loadMoreEnd();
                    if (curPage == 1) {
                        mAdapter.setNewData(null);
                        mAdapter.setEmptyView(R.layout.layout_empty_goods);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        refresh();
    }

    @Override
    public int layoutRes() {
        return R.layout.fragment_goods_ranking;
    }

    @Override
    public Class<GoodsRankingViewModel> viewModelClass() {
        return GoodsRankingViewModel.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments would throw without arguments, so this check keeps the empty default in
        // that case.
        if(getArguments() != null) {
            mCategoryId = requireArguments().getString("ID", "");
        }
    }

    private void initSwipeRefresh() {
        ((SwipeRefreshLayout)(getView().findViewById(R.id.refresh_goods_ranking))).setOnRefreshListener(() -> refresh());
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        ((RecyclerView)(getView().findViewById(R.id.rv_goods_ranking))).setLayoutManager(layoutManager);
        // Starts empty; the first non-empty result fills it through setNewData.
        mAdapter = new GoodsRankingAdapter(new ArrayList<>());
        if (mAdapter != null) {
            mAdapter.setOnRankGoodsDetailClickListener(new GoodsRankingAdapter.OnRankGoodsDetailClickListener() {
                @Override
                public void onRankGoodsDetailClick(GoodsEntity item) {
                    // Opens the item's detail screen and passes two fixed source strings for this
                    // ranking page.
                    GoodsDetailActivity.Companion.open(requireContext(), item.getId(), item.getItemName(), "排行榜页面进入", "ranking_list");
                }
            });
        }
        if (mAdapter != null) {
            mAdapter.setOnLoadMoreListener(() -> {
                ((SwipeRefreshLayout)(getView().findViewById(R.id.refresh_goods_ranking))).setRefreshing(false);
                // Advanced before querying, so the observer appends; after a refresh the first
                // load-more asks for page 2 of 20 items in the same category.
                curPage += 1;
                GoodsRankRequestBody requestBody = new GoodsRankRequestBody(mCategoryId, curPage, pageSize, true);
                getMViewModel().queryItemHotRank(requestBody);
            }, ((RecyclerView)(getView().findViewById(R.id.rv_goods_ranking))));
        }
        ((RecyclerView)(getView().findViewById(R.id.rv_goods_ranking))).setAdapter(mAdapter);
    }

    private void refresh() {
        // Back to page 1 so the next result replaces the list; load-more is re-enabled because an
        // earlier loadMoreEnd may have switched it off.
        curPage = 1;
        if(mAdapter != null) {
            mAdapter.setEnableLoadMore(true);
            GoodsRankRequestBody requestBody = new GoodsRankRequestBody(mCategoryId, curPage, pageSize, true);
            getMViewModel().queryItemHotRank(requestBody);
        }
    }

    /**
     * Runs on the main thread when an EventUserLogin is delivered, and reloads the ranking from
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLogin(EventUserLogin eventUserLogin) {
        refresh();
    }
}
