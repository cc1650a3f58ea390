/*
 * Paged list of goods that can be added to the live session named by the "liveId" argument. The
 * "type" argument picks the request: type 1 sends a map through queryGood, and any other type
 * sends a GoodsRequestBody through getGoodList. Pages published on queryGoodResult go to
 * loadSuccess. Tapping a row's add button sends an add request that carries the row position. The
 * addGoodResult observer gets that position back, flags the row as added and redraws only that
 * row, and later taps on an added row do nothing.
 */
package com.mq.kiddo.mall.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.live.bean.LiveGoodDetailBean;
import com.mq.kiddo.mall.live.viewmodel.LiveGoodAddViewModel;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsResourceDTO;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;
import com.mq.kiddo.mall.utils.TextFormat;

import app.base.viewmodel.BaseRecyclerFragment;
import java.util.Collections;
import app.util.CommonUtils;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LiveGoodAddSortFragment extends BaseRecyclerFragment<LiveGoodDetailBean, LiveGoodAddViewModel> {
    /**
     * Starts empty and is replaced from the arguments in initView; it goes into every list request
     * and every add request.
     */
    private String mLiveId = "";
    /**
     * Selects the request shape in loadData; 1 uses the map query, any other value uses
     * GoodsRequestBody.
     */
    private int mType = 1;

    public void onDestroyView() {
        super.onDestroyView();
    }

    public LiveGoodAddSortFragment() {
        super();
    }

    public void initView() {
        super.initView();
        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 for a missing key, so arguments without "type" give 0 and take
        // the GoodsRequestBody path; only a null Bundle keeps 1.
        this.mType = arguments != null ? arguments.getInt("type") : 1;
        Bundle arguments2 = getArguments();
        String str = null;
        if (arguments2 != null) {
            str = arguments2.getString("liveId");
        }
        // A missing Bundle or key falls back to the empty string, so the maps never receive a null
        // liveId.
        if (str == null) {
            str = "";
        }
        this.mLiveId = str;
        LiveGoodAddViewModel liveGoodAddViewModel = (LiveGoodAddViewModel) getMViewModel();
        // The fragment is the lifecycle owner, so these callbacks only fire while it is active.
        liveGoodAddViewModel.getQueryGoodResult().observe(this, list -> onQueryGoodResult(this, list));
        liveGoodAddViewModel.getAddGoodResult().observe(this, num -> onAddGoodResult(this, num));
        getMAdapter().setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(this, adapter, view, position));
    }

    private static final void onQueryGoodResult(LiveGoodAddSortFragment liveGoodAddSortFragment, List list) {
        liveGoodAddSortFragment.loadSuccess(list);
    }

    private static final void onAddGoodResult(LiveGoodAddSortFragment liveGoodAddSortFragment, Integer num) {
        Context requireContext = liveGoodAddSortFragment.requireContext();
        ToastUtils.showToast(requireContext, "添加成功");
        // num is the position that addGood handed to the view model and is now echoed back; it
        // indexes mDatas directly.
        ArrayList mDatas = liveGoodAddSortFragment.getMDatas();
        ((LiveGoodDetailBean) mDatas.get(num.intValue())).getItemDTO().setAddLive(true);
        // Redraws just that row, so convertView relabels its button as added and deselects it.
        liveGoodAddSortFragment.getMAdapter().notifyItemChanged(num.intValue());
    }

    private static final void onItemChildClick(LiveGoodAddSortFragment liveGoodAddSortFragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The add button is the only child view registered for clicks in convertView.
        if (view.getId() == R.id.btn_add_live_good_add) {
            // Rows already flagged as added return early, so no second add request is sent for
            // them.
            if (((LiveGoodDetailBean) liveGoodAddSortFragment.getMDatas().get(position)).getItemDTO().getAddLive()) {
                return;
            }
            liveGoodAddSortFragment.addGood(((LiveGoodDetailBean) liveGoodAddSortFragment.getMDatas().get(position)).getItemDTO().getId(), position);
        }
    }

    private final void addGood(String itemId, int position) {
        // The request pairs the tapped item's id with this fragment's liveId; position rides along
        // only so the result can find the row.
        HashMap params = CommonUtils.newHashMapPair("itemId", itemId);
        params.put("liveId", this.mLiveId);
        ((LiveGoodAddViewModel) getMViewModel()).addGood(params, position);
    }

    public void loadData() {
        int currentPage;
        if (this.mType == 1) {
            HashMap hashMap = new HashMap();
            hashMap.put("pageSize", Integer.valueOf(getMPageSize()));
            // Post-increment: if the counter is 1, page 1 is requested and the counter becomes 2
            // for the next call.
            currentPage = getMCurrentPage();
            setMCurrentPage(currentPage + 1);
            hashMap.put("currentPage", Integer.valueOf(currentPage));
            // Total count is not requested; the status is fixed at 5 and the live id is included.
            hashMap.put("needTotalCount", Boolean.FALSE);
            hashMap.put("status", 5);
            hashMap.put("liveId", this.mLiveId);
            ((LiveGoodAddViewModel) getMViewModel()).queryGood(hashMap, false);
            return;
        }
        GoodsRequestBody goodsRequestBody = new GoodsRequestBody();
        goodsRequestBody.setCondition(new GoodsRequestBody.ConditionBean());
        // This path asks for resources, so convertView has image paths to fall back on.
        goodsRequestBody.getCondition().setNeedResources(true);
        goodsRequestBody.setPageSize(getMPageSize());
        currentPage = getMCurrentPage();
        setMCurrentPage(currentPage + 1);
        goodsRequestBody.setCurrentPage(currentPage);
        // Sorts by the single key upShelfTime with its flag set to true.
        goodsRequestBody.setSortDTOS(Collections.singletonList(new GoodsRequestBody.SortDTOSBean("upShelfTime", true)));
        goodsRequestBody.isLiveItem = 1;
        goodsRequestBody.pageSource = "LiveItem";
        goodsRequestBody.liveId = this.mLiveId;
        getMViewModel().getGoodList(goodsRequestBody);
    }

    public int setItemLayoutId() {
        return R.layout.item_live_good_add;
    }

    public Class<LiveGoodAddViewModel> viewModelClass() {
        return LiveGoodAddViewModel.class;
    }

    public void convertView(BaseViewHolder baseViewHolder, LiveGoodDetailBean liveGoodDetailBean) {
        GoodsEntity itemDTO = liveGoodDetailBean.getItemDTO();
        // The button is selected while the item is not yet added, and its text switches between
        // the two labels.
        baseViewHolder.getView(R.id.btn_add_live_good_add).setSelected(!itemDTO.getAddLive());
        baseViewHolder.setText(R.id.btn_add_live_good_add, itemDTO.getAddLive() ? "已添加" : "添加");
        baseViewHolder.addOnClickListener(R.id.btn_add_live_good_add);
        String str = "";
        // Uses the cover path unless the cover is null or its path is empty, then the first
        // resource; with no resources Glide gets an empty string.
        if (itemDTO.getCoverResourceDTO() == null || CommonUtils.isCoverPathEmpty(itemDTO)) {
            if (itemDTO.getResourceDTOS().size() > 0) {
                str = ((GoodsResourceDTO) itemDTO.getResourceDTOS().get(0)).getPath();
            }
        } else {
            str = itemDTO.getCoverResourceDTO().getPath();
        }
        Glide.with(this).load(str).into((ImageView) baseViewHolder.getView(R.id.iv_good_img));
        baseViewHolder.setText(R.id.tv_good_name, itemDTO.getItemName());
        baseViewHolder.setGone(R.id.iv_newly_tag, itemDTO.isNew());
        baseViewHolder.setGone(R.id.iv_gift_tag, itemDTO.isGiveaway());
        if (!itemDTO.isMnPackage() || itemDTO.getMnPackageDTO() == null) {
            baseViewHolder.getView(R.id.tv_n_n_price).setVisibility(View.GONE);
        } else {
            // Member users see the member price and count, others see the regular ones; the price
            // is divided by 100, e.g. 9900 with count 3 reads "99元选3".
            baseViewHolder.setText(R.id.tv_n_n_price, TextFormat.formatDoubleMaxTwoDecimal((KiddoApplication.Companion.isMemberUser() ? itemDTO.getMnPackageDTO().getMemberPrice() : itemDTO.getMnPackageDTO().getPrice()) / 100) + "元选" + (KiddoApplication.Companion.isMemberUser() ? itemDTO.getMnPackageDTO().getMemberNum() : itemDTO.getMnPackageDTO().getNum()));
            baseViewHolder.getView(R.id.tv_n_n_price).setVisibility(View.VISIBLE);
        }
        if (itemDTO.isDistGroupon()) {
            // This setGone flag means visible: true shows the badge and false hides it.
            baseViewHolder.setGone(R.id.iv_dist_groupon, true);
        } else {
            baseViewHolder.setGone(R.id.iv_dist_groupon, false);
        }
        // Cents become yuan before formatting, e.g. a subsidy of 1250 becomes 12.5.
        baseViewHolder.setText(R.id.tv_yongjin, String.valueOf(TextFormat.formatDoubleTwoDecimal(itemDTO.getMinPlatformSubsidy() / 100.0d)));
        baseViewHolder.setText(R.id.tv_price, "￥" + TextFormat.formatDoubleTwoDecimal(itemDTO.getRetailPrice() / 100.0d));
    }
}
