/*
 * Shows a paged vertical list of new goods for the type passed under the "TYPE" argument, with
 * pull-to-refresh and load-more. Both refresh and the load-more listener send a
 * GoodsNewlyRequestBody to the view model. The observer registered in initView handles every
 * result, and the shared curPage field tells it whether to replace the list or append to it.
 * initView must run before initData, because refresh sends nothing until initRecyclerView has
 * created the adapter.
 */
package com.mq.kiddo.mall.ui.goods.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.EventUserLogin;
import com.mq.kiddo.mall.entity.GoodsNewlyRequestBody;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.goods.adapter.GoodsNewlyAdapter;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.vm.GoodsNewlyViewModel;

import app.base.viewmodel.BaseViewModelFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GoodsNewlyFragment extends BaseViewModelFragment<GoodsNewlyViewModel> {

    /**
     * Created in initRecyclerView; refresh checks it and sends no query before the list exists.
     */
    private GoodsNewlyAdapter mAdapter;

    /**
     * Page last requested, 1-based: refresh sets it to 1, load-more increments it, and the result
     * observer reads it.
     */
    private int curPage = 1;
    private int pageSize = 20;
    /**
     * Goods type from the arguments, defaulting to 1; it goes into every request and is given to
     * the adapter as text.
     */
    private int mType = 1;

    public GoodsNewlyFragment() {
    }

    @Override
    public void initView() {
        mType = requireArguments().getInt("TYPE", 1);
        initSwipeRefresh();
        initRecyclerView();
        // Each result first stops the pull-to-refresh spinner, then updates the list according to
        // curPage.
        getMViewModel().getGoodsNewlyResult().observe(getViewLifecycleOwner(), goodsEntityList -> {
            ((SwipeRefreshLayout)(getView().findViewById(R.id.refresh_goods_newly))).setRefreshing(false);
            if (mAdapter != null) {
                // The first page replaces the list, later pages are appended
                if (goodsEntityList != null && !goodsEntityList.isEmpty()) {
                    if (curPage == 1) {
                        mAdapter.setNewData(goodsEntityList);
                    } else {
                        mAdapter.addData(goodsEntityList);
                    }
                    // Lets the adapter ask for another page when the user scrolls to the end.
                    mAdapter.loadMoreComplete();
                } else {
                    // A null or empty page ends load-more; if it was page 1, the list is cleared
                    // and the empty layout shown instead.
                    mAdapter.loadMoreEnd();
                    if (curPage == 1) {
                        mAdapter.setNewData(null);
                        mAdapter.setEmptyView(R.layout.layout_empty_newly);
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
        return R.layout.fragment_goods_newly;
    }

    @Override
    public Class<GoodsNewlyViewModel> viewModelClass() {
        return GoodsNewlyViewModel.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initSwipeRefresh() {
        ((SwipeRefreshLayout)(getView().findViewById(R.id.refresh_goods_newly))).setOnRefreshListener(() -> refresh());
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        ((RecyclerView)(getView().findViewById(R.id.rv_goods_newly))).setLayoutManager(layoutManager);
        // The type is handed over as a string, so type 1 becomes "1".
        mAdapter = new GoodsNewlyAdapter(new ArrayList<>(), String.valueOf(mType));
        if (mAdapter != null) {
            mAdapter.setOnNewlyGoodsDetailClickListener(new GoodsNewlyAdapter.OnNewlyGoodsDetailClickListener() {
                @Override
                public void onNewlyGoodsDetailClick(GoodsEntity item) {
                    GoodsDetailActivity.Companion.open(requireContext(), item.getId(), item.getItemName(), "新品页面进入", "new_item_page");
                }

                @Override
                public void onNewlyGoodsCommand(GoodsEntity item, boolean isCommand) {
                    // isCommand picks between adding and cancelling the item's pre-hot reminder;
                    // both calls pass the same fixed second argument.
                    if (isCommand) {
                        getMViewModel().addItemPreHotRemind(item.getId(), "1");
                    } else {
                        getMViewModel().cancelItemPreHotRemind(item.getId(), "1");
                    }
                }
            });
        }
        if (mAdapter != null) {
            mAdapter.setOnLoadMoreListener(() -> {
                ((SwipeRefreshLayout)(getView().findViewById(R.id.refresh_goods_newly))).setRefreshing(false);
                // Advanced before querying, so the observer sees a page above 1 and appends; after
                // a refresh the first load-more asks for page 2 of 20 items.
                curPage += 1;
                GoodsNewlyRequestBody requestBody = new GoodsNewlyRequestBody(mType, curPage, pageSize, true);
                getMViewModel().queryGoodsNewly(requestBody);
            }, ((RecyclerView)(getView().findViewById(R.id.rv_goods_newly))));
        }
        ((RecyclerView)(getView().findViewById(R.id.rv_goods_newly))).setAdapter(mAdapter);
    }

    private void refresh() {
        // Back to page 1 so the next result replaces the list; load-more is re-enabled because an
        // earlier loadMoreEnd may have switched it off.
        curPage = 1;
        if(mAdapter != null) {
            mAdapter.setEnableLoadMore(true);
            GoodsNewlyRequestBody requestBody = new GoodsNewlyRequestBody(mType, curPage, pageSize, true);
            getMViewModel().queryGoodsNewly(requestBody);
        }
    }

    /**
     * Runs on the main thread when an EventUserLogin is delivered, and reloads the list from page
     * 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLogin(EventUserLogin eventUserLogin) {
        refresh();
    }
}
