/*
 * Paged list of topics matching a keyword that shows each topic name and opens the topic screen on
 * tap. search keeps the keyword and, only after the lazy first load, resets to page 1 and reloads.
 * loadData sends name, page, page size and a fixed status of 0 to the view model, whose topic list
 * LiveData feeds loadSuccess.
 */
package com.mq.kiddo.mall.ui.moment.fragment;

import android.content.Context;
import android.view.View;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.activity.TopicActivity;
import com.mq.kiddo.mall.ui.moment.bean.TopicFindListBean;
import com.mq.kiddo.mall.ui.moment.viewmodel.SearchTopicViewModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.base.viewmodel.BaseListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * desc: 搜索话题
 */
public final class SearchTopicFragment extends BaseListFragment<TopicFindListBean, SearchTopicViewModel> {
    
    /**
     * Empty until search is called, so an earlier load sends an empty name.
     */
    private String mKeyWord = "";

    public final void search(String key) {
        this.mKeyWord = key;
        // Before the lazy first load only the keyword changes; after it, each search restarts
        // paging at 1.
        if (getLazyLoaded()) {
            setMCurrentPage(1);
            loadData();
        }
    }

    @Override
    public Class<SearchTopicViewModel> viewModelClass() {
        return SearchTopicViewModel.class;
    }

    @Override
    public int setItemLayoutId() {
        return R.layout.item_search_topic;
    }

    @Override
    public View setEmptyView() {
        return View.inflate(requireContext(), R.layout.empty_moment_search, null);
    }

    @Override
    public void initView() {
        super.initView();
        setOnItemClickListener((adapter, view, position) -> onItemClick(this, adapter, view, position));
        getMViewModel().getTopicFindListResult().observe(this, list -> onTopicFindListResult(this, list));
    }

    private static final void onItemClick(SearchTopicFragment searchTopicFragment, BaseQuickAdapter adapter, View view, int position) {
        Context requireContext = searchTopicFragment.requireContext();
        String id = searchTopicFragment.getMDatas().get(position).getId();
        // A null id or name becomes an empty string before the topic screen is opened.
        if (id == null) {
            id = "";
        }
        String name = searchTopicFragment.getMDatas().get(position).getName();
        TopicActivity.Companion.open(requireContext, id, name != null ? name : "");
    }

    private static final void onTopicFindListResult(SearchTopicFragment searchTopicFragment, ArrayList list) {
        searchTopicFragment.loadSuccess(list);
    }

    @Override
    public void loadData() {
        HashMap hashMap = new HashMap();
        hashMap.put("name", this.mKeyWord);
        // Post-increment: the request carries the page before advancing, e.g. 1 after a search
        // reset, leaving 2 for the next load.
        int mCurrentPage = getMCurrentPage();
        setMCurrentPage(mCurrentPage + 1);
        hashMap.put("currentPage", Integer.valueOf(mCurrentPage));
        hashMap.put("pageSize", getMPageSize());
        // Status is fixed at 0 in every topic search request.
        hashMap.put("status", 0);
        getMViewModel().getTopicFindList(hashMap);
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, TopicFindListBean topicFindListBean) {
        baseViewHolder.setText(R.id.tv_topic, topicFindListBean.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
