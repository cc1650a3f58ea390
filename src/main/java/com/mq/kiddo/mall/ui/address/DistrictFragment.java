/*
 * Lists the districts under one city code, and a tap on a row sends level 2 to the parent
 * AddressSelectDialog, which fires its callback and dismisses. The dialog calls setPid with the
 * chosen city's code, then clears mSelectedId and calls loadData, which empties the rows and
 * queries again. On reply, a row whose code matches mSelectedId becomes mCurrentPosition, and
 * convertView paints that row as selected.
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

public class DistrictFragment extends BaseRecyclerFragment<AddressBean, BaseViewModel> implements IAddress {

    /**
     * Adapter position of the highlighted row; -1 means none, and loadData starts each fetch from
     * -1.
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

        // The argument holds the saved district code when restoring, or -1; setSelectedId can
        // overwrite it later.
        mSelectedId = getArguments().getLong("id", -1);
    }

    @Override
    public void initView() {
        super.initView();


        // The dialog is notified before the highlight moves; the old and new rows are both
        // refreshed so that only one stays selected.
        setOnItemClickListener((adapter, view, position) -> {
            Fragment fragment = getParentFragment();
            if (fragment instanceof AddressSelectDialog) {
                ((AddressSelectDialog) fragment).selectedAddress(2, getMDatas().get(position));
                notifyItemChange(position);
                notifyItemChange(mCurrentPosition);
                mCurrentPosition = position;
            }
        });
    }

    public static DistrictFragment newInstance(long selectedId) {
        DistrictFragment fragment = new DistrictFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", selectedId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPid(long pid) {
        this.mPid = pid;
    }

    @Override
    public void loadData() {
        // Rows from the previous city are removed at once rather than left visible until the reply
        // arrives.
        mCurrentPosition = -1;
        getMDatas().clear();
        notifyDataSetChange();
        getDistrict();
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

    private void getDistrict() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("country", "CN");
        // mPid is the city code the dialog passed to setPid; if setPid was never called, mPid is
        // still 0.
        map.put("parentCode", mPid);
        RetrofitHelper.INSTANCE.getOrderApi().queryAddressBaseInfo(map).enqueue(new Callback<AddressResp>() {
            @Override
            public void onResponse(Call<AddressResp> call, Response<AddressResp> response) {
                // Only HTTP 200 fills the list. A null body loads an empty result; other codes
                // show the error state.
                if (response.code() == 200) {
                    if (response.body() == null) {
                        loadSuccess(null);
                        return;
                    }

                    // The rows are loaded first so the index found below points at an existing
                    // item.
                    loadSuccess(response.body().data);

                    List<AddressBean> addressBeans = response.body().data;
                    if (mSelectedId != -1 && addressBeans != null) {
                        // Scans every row; with mSelectedId 440305 and a match at index 7, row 7
                        // is highlighted and scrolled into view. A later match overrides an
                        // earlier one, and parseLong throws on a code that isn't a number.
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

            // Network failure shows the error state; the list stays as cleared.
            @Override
            public void onFailure(Call<AddressResp> call, Throwable t) {
                loadFail(null);
            }
        });
    }

    @Override
    public void scrollToSelected() {
        // Used by the dialog's tab switch when it doesn't reload; it keeps the rows that are
        // already loaded.
        getMRecyclerView().scrollToPosition(mCurrentPosition);
    }
}
