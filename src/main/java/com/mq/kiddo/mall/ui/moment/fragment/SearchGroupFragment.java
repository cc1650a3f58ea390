/*
 * Paged list of circles whose name matches a keyword, each shown as a title and a round avatar,
 * opening the group screen when tapped. search stores the keyword and, once the lazy first load
 * has run, restarts at page 1. loadData sends name, page and page size to the view model, whose
 * group list LiveData passes results to loadSuccess.
 */
package com.mq.kiddo.mall.ui.moment.fragment;

import android.view.View;
import android.widget.ImageView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.activity.GroupActivity;
import com.mq.kiddo.mall.ui.moment.bean.SearchCircleBean;
import com.mq.kiddo.mall.ui.moment.viewmodel.SearchGroupViewModel;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.base.viewmodel.BaseListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * desc: 搜索圈子
 */
public final class SearchGroupFragment extends BaseListFragment<SearchCircleBean, SearchGroupViewModel> {
    
    /**
     * Empty until search is called, so any load before that sends an empty name.
     */
    private String mKeyWord = "";

    @Override
    public Class<SearchGroupViewModel> viewModelClass() {
        return SearchGroupViewModel.class;
    }

    @Override
    public int setItemLayoutId() {
        return R.layout.item_search_group;
    }

    @Override
    public View setEmptyView() {
        return View.inflate(requireContext(), R.layout.empty_moment_search, null);
    }

    @Override
    public void initView() {
        super.initView();
        setOnItemClickListener((adapter, view, position) -> onItemClick(this, adapter, view, position));
        getMViewModel().getGroupListResult().observe(this, list -> onGroupListResult(this, list));
    }

    private static final void onItemClick(SearchGroupFragment searchGroupFragment, BaseQuickAdapter adapter, View view, int position) {
        // The tapped row's circle id comes from the data list by adapter position.
        GroupActivity.Companion.open(searchGroupFragment.requireContext(), searchGroupFragment.getMDatas().get(position).getId());
    }

    private static final void onGroupListResult(SearchGroupFragment searchGroupFragment, ArrayList list) {
        searchGroupFragment.loadSuccess(list);
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, SearchCircleBean searchCircleBean) {
        baseViewHolder.setText(R.id.tv_title, searchCircleBean.getName());
        // The icon URL passes through getWebpUrl before it is loaded as a circle.
        GlideImageLoader.displayCircleImg(requireContext(), GlideImageLoader.getWebpUrl(searchCircleBean.getIcon()), (ImageView) baseViewHolder.getView(R.id.fdv_avatar));
    }

    @Override
    public void loadData() {
        HashMap hashMap = new HashMap();
        hashMap.put("name", this.mKeyWord);
        // Sends the current page, then advances the counter, e.g. after search resets it to 1,
        // this call sends 1 and leaves 2 for the next page.
        int mCurrentPage = getMCurrentPage();
        setMCurrentPage(mCurrentPage + 1);
        hashMap.put("currentPage", Integer.valueOf(mCurrentPage));
        hashMap.put("pageSize", getMPageSize());
        getMViewModel().getGroupList(hashMap);
    }

    public final void search(String key) {
        this.mKeyWord = key;
        // Before the lazy first load only the keyword is stored; a later loadData call picks it
        // up.
        if (getLazyLoaded()) {
            setMCurrentPage(1);
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
