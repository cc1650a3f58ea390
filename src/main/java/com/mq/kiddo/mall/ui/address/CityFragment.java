/*
 * Lists the cities under one province code and reports a tap to the parent AddressSelectDialog as
 * level 1. The dialog sets mPid through setPid and may reset mSelectedId before it calls loadData,
 * which empties the list and fetches again. When the reply arrives, the row whose code equals
 * mSelectedId becomes mCurrentPosition, and convertView highlights that row.
 */
package com.mq.kiddo.mall.ui.address;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.network.RetrofitHelper;

import app.base.viewmodel.BaseRecyclerFragment;
import app.base.viewmodel.BaseViewModel;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityFragment extends BaseRecyclerFragment<AddressBean, BaseViewModel> implements IAddress {

    /**
     * -1 means no row is highlighted, because no adapter position equals -1; each reload resets
     * it.
     */
    private int mCurrentPosition = -1;
    private long mPid;
    private long mSelectedId = -1;

    @Override
    public void setSelectedId(long id) {
        mSelectedId = id;
    }

    @Override
    public void initData() {
        super.initData();

        // Takes the preselected code that newInstance stored; a later call to setSelectedId
        // replaces it.
        mSelectedId = getArguments().getLong("id", -1);
    }

    @Override
    public void initView() {
        super.initView();

        // Both the tapped row and the previously highlighted row are notified, so each one rebinds
        // against the new mCurrentPosition.
        setOnItemClickListener((adapter, view, position) -> {
            Fragment fragment = getParentFragment();
            if (fragment instanceof AddressSelectDialog) {
                ((AddressSelectDialog) fragment).selectedAddress(1, getMDatas().get(position));
                notifyItemChange(position);
                notifyItemChange(mCurrentPosition);
                mCurrentPosition = position;
            }
        });
    }

    public static CityFragment newInstance(long selectedId) {
        CityFragment fragment = new CityFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", selectedId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置查询
     */
    @Override
    public void setPid(long pid) {
        this.mPid = pid;
    }

    @Override
    public void loadData() {
        // Clearing the rows before the request keeps the old province's cities off screen while
        // the new list loads.
        mCurrentPosition = -1;
        getMDatas().clear();
        notifyDataSetChange();
        getCity();
    }

    @Override
    public boolean isPullRefreshEnable() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    public Class<BaseViewModel> viewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    public int setItemLayoutId() {
        return R.layout.item_address;
    }

    @Override
    public void convertView(BaseViewHolder helper, AddressBean data) {
        helper.setText(R.id.tv_name, data.name);
        helper.getView(R.id.tv_name).setSelected(helper.getAdapterPosition() == mCurrentPosition);
    }

    private void getCity() {
        // parentCode is sent as the long mPid, so setPid has to run before loadData, or else the
        // query asks for children of 0.
        HashMap<String, Object> map = new HashMap<>();
        map.put("country", "CN");
        map.put("parentCode", mPid);
        RetrofitHelper.INSTANCE.getOrderApi().queryAddressBaseInfo(map).enqueue(new Callback<AddressResp>() {
            @Override
            public void onResponse(Call<AddressResp> call, Response<AddressResp> response) {


                // Only HTTP 200 fills the list. Other codes and failures show the error state.
                if (response.code() == 200) {
                    // A 200 response with no body goes to loadSuccess with null and skips the
                    // preselection match.
                    if (response.body() == null) {
                        loadSuccess(null);
                        return;
                    }

                    // The list is handed over before the match, so the notifyItemChange call below
                    // refers to rows that are already loaded.
                    loadSuccess(response.body().data);

                    List<AddressBean> addressBeans = response.body().data;
                    if (mSelectedId != -1 && addressBeans != null) {
                        // For example, mSelectedId 320100 and row 4 with code "320100" give
                        // mCurrentPosition 4, which rebinds row 4 and scrolls to it. If several
                        // rows match, the last one wins, and a non-numeric code throws from
                        // parseLong.
                        for (int i = 0; i < addressBeans.size(); i++) {
                            if (Long.parseLong(addressBeans.get(i).code) == mSelectedId) {
                                mCurrentPosition = i;
                                notifyItemChange(i);
                            }
                        }

                        if (mCurrentPosition != -1) {
                            getMRecyclerView().scrollToPosition(mCurrentPosition);
                        }
                    }
                } else {
                    loadFail(null);
                }
            }

            // Network failure shows the error state; the list stays empty.
            @Override
            public void onFailure(Call<AddressResp> call, Throwable t) {
                loadFail(null);
            }
        });
    }

    @Override
    public void scrollToSelected() {
        // Called when the tab is revisited; the list is not fetched again.
        getMRecyclerView().scrollToPosition(mCurrentPosition);
    }
}
