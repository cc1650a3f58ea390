/*
 * Shows one page-by-page list of the user's coupons for a single status, fetched through
 * MyCouponViewModel. onViewCreated reads the status from the arguments, builds the adapter over
 * mDatas, asks for the first page and observes the view model's result. Each later page is
 * requested by the adapter's load-more callback, and loadSuccess merges every answer into mDatas.
 * mCurrentPage is the state those two paths share: a query always asks for its current value, and
 * only a non-empty result moves it forward.
 */
package com.mq.kiddo.mall.ui.coupon.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.coupon.adapter.CouponUselessAdapter;
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean;
import com.mq.kiddo.mall.ui.coupon.viewmodel.MyCouponViewModel;

import app.base.viewmodel.BaseViewModelFragment;

import java.util.ArrayList;
import java.util.List;

public final class CouponHistoryFragment extends BaseViewModelFragment<MyCouponViewModel> {
    public static final Companion Companion = new Companion();
    private CouponUselessAdapter mAdapter;
    /**
     * Used when the arguments carry no status; it is passed to the adapter and to every query.
     */
    private int couponStatus = 1;
    /**
     * The adapter is built from this list, and loadSuccess changes it in place before notifying
     * the adapter.
     */
    private ArrayList<MyCouponListBean> mDatas = new ArrayList<>();
    /**
     * The next page to request, starting at 1; a value below 2 marks the answer as the first page.
     */
    private int mCurrentPage = 1;
    /**
     * A page with fewer items than this is taken as the last one.
     */
    private int mPageSize = 20;

    @Override
    public int layoutRes() {
        return R.layout.fragment_coupon_history;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Class<MyCouponViewModel> viewModelClass() {
        return MyCouponViewModel.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calling getArguments first keeps requireArguments from throwing when the fragment was
        // created without newInstance.
        if (getArguments() != null && requireArguments().containsKey("COUPON_STATUS")) {
            couponStatus = requireArguments().getInt("COUPON_STATUS", 1);
        }
        mAdapter = new CouponUselessAdapter(mDatas,couponStatus);
        ((RecyclerView) getView().findViewById(R.id.rv_coupon_history))
                .setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        ((RecyclerView) getView().findViewById(R.id.rv_coupon_history)).setAdapter(mAdapter);
        getMViewModel().queryMyCouponList(mCurrentPage,couponStatus);

        // The callback queries mCurrentPage, which loadSuccess has already moved past the page
        // last shown.
        mAdapter.setOnLoadMoreListener(() -> loadData(), ((RecyclerView) getView().findViewById(R.id.rv_coupon_history)));
        getMViewModel().getMyCouponListResult().observe(getViewLifecycleOwner(), list -> {
            // A null result leaves the page number and the list as they were and marks the load as
            // failed, so the spinner stops and a tap on the row tries again.
            if (list == null) {
                mAdapter.loadMoreFail();
                return;
            }
            loadSuccess(list);
        });

    }

    private void loadData() {
        getMViewModel().queryMyCouponList(mCurrentPage, couponStatus);
    }
    private void loadSuccess(List<MyCouponListBean> result) {
        // A result that arrives while the activity is closing is dropped without touching the list
        // or the page number.
        if (requireActivity().isFinishing()) {
            return;
        }
        if (result != null && !result.isEmpty()) {
            // The first page replaces whatever the list held. For example, 20 items on page 1 give
            // 20 rows, page 2 and loadMoreComplete. Then 5 items on page 2 give 25 rows, page 3
            // and loadMoreEnd.
            if (mCurrentPage < 2) {
                mDatas.clear();
            }
            mDatas.addAll(result);
            mAdapter.notifyDataSetChanged();
            mCurrentPage++;
            if (result.size() < mPageSize) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            // Only an empty first page shows the empty view. An empty later page just stops paging
            // and keeps the rows already shown.
            if (mCurrentPage < 2) {
                showEmpty();
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
            }
            mAdapter.loadMoreEnd();
        }
    }
    private void showEmpty() {
        getView().findViewById(R.id.ll_coupon_empty).setVisibility(View.VISIBLE);
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public int getMCurrentPage() {
        return mCurrentPage;
    }

    public void setMCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public int getMPageSize() {
        return mPageSize;
    }

    public void setMPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The status travels in the arguments, so onViewCreated can read it back in place of the
         * default of 1.
         */
        public final CouponHistoryFragment newInstance(int couponStatus) {
            Bundle arguments = new Bundle();
            arguments.putInt("COUPON_STATUS", couponStatus);
            CouponHistoryFragment fragment = new CouponHistoryFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
