/*
 * Paged list fragment that loads score flow records for one change type and shows each record's
 * type text, creation time and score text. Companion.newInstance stores the type in the argument
 * bundle. initView reads it back and observes the view model's score flow LiveData, which passes
 * each result list to loadSuccess. loadData sends the type, the page size and the current page to
 * getScoreFlow and advances the page counter.
 */
package com.mq.kiddo.mall.ui.moment.fragment;

import android.os.Bundle;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.bean.BeanDetailBean;
import com.mq.kiddo.mall.ui.moment.viewmodel.BeanDetailSortViewModel;

import com.chad.library.adapter.base.BaseViewHolder;
import app.base.viewmodel.BaseListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * desc: 我的积分明细列表
 */
public final class BeanDetailSortFragment extends BaseListFragment<BeanDetailBean, BeanDetailSortViewModel> {
    
    public static final Companion Companion = new Companion();
    /**
     * Sent as changeType; read from the arguments in initView, so it is 0 until then.
     */
    private int mType;

    /**
     * 0 matches the value mType falls back to when no arguments are set.
     */
    public static final int TYPE_IN = 0;
    public static final int TYPE_OUT = 1;

    @Override
    public Class<BeanDetailSortViewModel> viewModelClass() {
        return BeanDetailSortViewModel.class;
    }

    @Override
    public int setItemLayoutId() {
        return R.layout.item_bean_detail_sort;
    }

    @Override
    public void initView() {
        super.initView();
        Bundle arguments = getArguments();
        // A missing bundle falls back to 0, and getInt also yields 0 when the key is absent, so
        // both cases ask for type 0.
        this.mType = arguments == null ? 0 : arguments.getInt("type");
        getMViewModel().getScoreFlowResult().observe(this, list -> onScoreFlowResult(this, list));
    }

    private static final void onScoreFlowResult(BeanDetailSortFragment beanDetailSortFragment, ArrayList list) {
        beanDetailSortFragment.loadSuccess(list);
    }

    @Override
    public void loadData() {
        HashMap hashMap = new HashMap();
        hashMap.put("changeType", Integer.valueOf(this.mType));
        hashMap.put("pageSize", getMPageSize());
        // Post-increment: the request carries the page as it was, and the counter moves on, e.g.
        // page 1 is sent and the next call sends 2.
        int mCurrentPage = getMCurrentPage();
        setMCurrentPage(mCurrentPage + 1);
        hashMap.put("currentPage", Integer.valueOf(mCurrentPage));
        getMViewModel().getScoreFlow(hashMap);
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, BeanDetailBean beanDetailBean) {
        baseViewHolder.setText(R.id.tv_type, beanDetailBean.getTypeStr());
        baseViewHolder.setText(R.id.tv_time, beanDetailBean.getGmtCreateStr());
        baseViewHolder.setText(R.id.tv_score, beanDetailBean.getScoreStr());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The type goes into the argument bundle, which Android keeps when it recreates the
         * fragment, so initView can always read it back.
         */
        public final BeanDetailSortFragment newInstance(int type) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            BeanDetailSortFragment beanDetailSortFragment = new BeanDetailSortFragment();
            beanDetailSortFragment.setArguments(bundle);
            return beanDetailSortFragment;
        }
    }
}
