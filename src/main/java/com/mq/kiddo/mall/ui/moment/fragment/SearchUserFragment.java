/*
 * Shows a paged list of users whose nickname matches a search key, each row with a name, a round
 * avatar and an identity icon, and opens that user's page when a row is tapped. search stores the
 * key and restarts at page 1, loadData sends the key and the page counter to the view model, and
 * the view model's user list result is observed and handed to loadSuccess.
 */
package com.mq.kiddo.mall.ui.moment.fragment;

import android.view.View;
import android.widget.ImageView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.activity.UserActivity;
import com.mq.kiddo.mall.ui.moment.bean.SearchUserBean;
import com.mq.kiddo.mall.ui.moment.viewmodel.SearchUserViewModel;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import app.base.viewmodel.BaseListFragment;

import java.util.HashMap;

public final class SearchUserFragment extends BaseListFragment<SearchUserBean, SearchUserViewModel> {
    /**
     * Sent as nickName with every page request; only search replaces it, so later pages keep the
     * last key.
     */
    private String userName = "";

    @Override
    public int setItemLayoutId() {
        return R.layout.item_search_user;
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, SearchUserBean searchUserBean) {
        baseViewHolder.setText(R.id.nickName, searchUserBean.getNickName());
        GlideImageLoader.displayCircleImg(requireContext(), GlideImageLoader.getWebpUrl(searchUserBean.getHeadPicUrl()), (ImageView) baseViewHolder.getView(R.id.headPicUrl));
        Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(searchUserBean.getTagIcon())).into((ImageView) baseViewHolder.getView(R.id.userIdentity));
    }

    @Override
    public Class<SearchUserViewModel> viewModelClass() {
        return SearchUserViewModel.class;
    }

    @Override
    public void initView() {
        super.initView();
        // The tap position i is looked up in getMDatas, so it has to line up with the adapter's
        // row index.
        setOnItemClickListener((adapter, view, i) -> {
            UserActivity.Companion.open(requireContext(), getMDatas().get(i).getUserId());
        });
        getMViewModel().getUserListResult().observe(this, pageList ->{
            loadSuccess(pageList);
        });
    }

    @Override
    public View setEmptyView() {
        View view = View.inflate(requireContext(), R.layout.empty_moment_search, null);
        return view;
    }

    @Override
    public void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickName", userName);
        params.put("currentPage", getMCurrentPage());
        // The counter moves on only after its value is already in params, so a request for page 1
        // leaves it at 2 for the next load.
        setMCurrentPage(getMCurrentPage() + 1);
        params.put("pageSize", getMPageSize());
        getMViewModel().getUserList(params);
    }

    public final void search(String key) {
        userName = key;
        // Before the first lazy load only the key is kept, and that first load then sends it;
        // afterwards the counter is reset so the new key starts again from page 1.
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
