/*
 * Lists the anchor's own goods filtered by a status argument (default 5), five rows per page. Row
 * buttons send a status change ("5" or "4") or a delete, each carrying the row position. The view
 * model returns that position, the row is removed locally, and the empty state shows when the list
 * runs out. A status change also posts RefreshMyGoodEvent. Instances with a different status set
 * mNeedRefresh, which onResume turns into one refreshData. RefreshMyGoodEventByPosition reloads a
 * matching instance at once. Tapping a row body opens the goods detail screen.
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
import com.mq.kiddo.mall.live.bean.UpdateBean;
import com.mq.kiddo.mall.live.event.RefreshMyGoodEvent;
import com.mq.kiddo.mall.live.event.RefreshMyGoodEventByPosition;
import com.mq.kiddo.mall.live.viewmodel.MyGoodSortViewModel;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsResourceDTO;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.TextFormat;

import app.base.viewmodel.BaseRecyclerFragment;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MyGoodSortFragment extends BaseRecyclerFragment<LiveGoodDetailBean, MyGoodSortViewModel> {
    /**
     * Set by the RefreshMyGoodEvent handler and cleared in onResume after reloading, so several
     * events before a resume cause one reload.
     */
    private boolean mNeedRefresh;
    /**
     * This instance's status filter; it is sent in every query, passed with status updates and
     * compared against both event types.
     */
    private int mStatus = 5;

    public void onDestroyView() {
        super.onDestroyView();
    }

    public MyGoodSortFragment() {
        super();
    }

    public void initView() {
        super.initView();
        // Five rows per page, sent as pageSize by loadData.
        setMPageSize(5);
        Bundle arguments = getArguments();
        int status = 5;
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so only a null Bundle keeps the default
            // 5.
            status = arguments.getInt("status");
        }
        this.mStatus = status;
        MyGoodSortViewModel myGoodSortViewModel = (MyGoodSortViewModel) getMViewModel();
        myGoodSortViewModel.getQueryGoodResult().observe(this, list -> onQueryGoodResult(this, list));
        myGoodSortViewModel.getUpdateResult().observe(this, updateBean -> onUpdateResult(this, updateBean));
        myGoodSortViewModel.getDeleteResult().observe(this, num -> onDeleteResult(this, num));
        getMAdapter().setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(this, adapter, view, position));
        getMAdapter().setOnItemClickListener((adapter, view, position) -> onItemClick(this, adapter, view, position));
    }

    private static final void onQueryGoodResult(MyGoodSortFragment myGoodSortFragment, List list) {
        myGoodSortFragment.loadSuccess(list);
    }

    private static final void onUpdateResult(MyGoodSortFragment myGoodSortFragment, UpdateBean updateBean) {
        // The position is the one handed to updateStatus; notifyItemRemoved after the removal
        // keeps the adapter in step with mDatas.
        myGoodSortFragment.getMDatas().remove(updateBean.getPosition());
        myGoodSortFragment.getMAdapter().notifyItemRemoved(updateBean.getPosition());
        if (myGoodSortFragment.getMDatas().isEmpty()) {
            myGoodSortFragment.showEmpty();
        }
        // Carries the status the view model put in the UpdateBean; listeners whose mStatus differs
        // mark themselves for refresh.
        EventBusUtil.post(new RefreshMyGoodEvent(updateBean.getStatues()));
    }

    private static final void onDeleteResult(MyGoodSortFragment myGoodSortFragment, Integer num) {
        ArrayList mDatas = myGoodSortFragment.getMDatas();
        // Removal is the same as for an update, but no event is posted, so other instances are not
        // flagged.
        mDatas.remove(num.intValue());
        myGoodSortFragment.getMAdapter().notifyItemRemoved(num.intValue());
        if (myGoodSortFragment.getMDatas().isEmpty()) {
            myGoodSortFragment.showEmpty();
        }
    }

    private static final void onItemChildClick(MyGoodSortFragment myGoodSortFragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        HashMap hashMap = new HashMap();
        int id = view.getId();
        // Three buttons: btn_shangjia sends status "5", btn_shanchu deletes, btn_xiajia sends
        // status "4"; any other view id does nothing.
        if (id != R.id.btn_shangjia) {
            if (id != R.id.btn_shanchu) {
                if (id == R.id.btn_xiajia) {
                    // The id comes from the live-user item, not from the goods item that
                    // onItemClick uses.
                    hashMap.put("id", ((LiveGoodDetailBean) myGoodSortFragment.getMDatas().get(position)).getLiveUserItemDTO().getId());
                    hashMap.put("status", "4");
                    ((MyGoodSortViewModel) myGoodSortFragment.getMViewModel()).updateStatus(hashMap, position, myGoodSortFragment.mStatus);
                }
            } else {
                hashMap.put("id", ((LiveGoodDetailBean) myGoodSortFragment.getMDatas().get(position)).getLiveUserItemDTO().getId());
                ((MyGoodSortViewModel) myGoodSortFragment.getMViewModel()).delete(hashMap, position);
            }
        } else {
            hashMap.put("id", ((LiveGoodDetailBean) myGoodSortFragment.getMDatas().get(position)).getLiveUserItemDTO().getId());
            hashMap.put("status", "5");
            ((MyGoodSortViewModel) myGoodSortFragment.getMViewModel()).updateStatus(hashMap, position, myGoodSortFragment.mStatus);
        }
    }

    private static final void onItemClick(MyGoodSortFragment myGoodSortFragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Context requireContext = myGoodSortFragment.requireContext();
        // The detail screen is opened with the goods item's id and name, plus two empty strings.
        String id = ((LiveGoodDetailBean) myGoodSortFragment.getMDatas().get(position)).getItemDTO().getId();
        String itemName = ((LiveGoodDetailBean) myGoodSortFragment.getMDatas().get(position)).getItemDTO().getItemName();
        GoodsDetailActivity.Companion.open(requireContext, id, itemName, "", "");
    }

    public void loadData() {
        HashMap hashMap = new HashMap();
        hashMap.put("pageSize", Integer.valueOf(getMPageSize()));
        // Post-increment: if the counter is 1, page 1 is requested and the counter becomes 2.
        int mCurrentPage = getMCurrentPage();
        setMCurrentPage(mCurrentPage + 1);
        hashMap.put("currentPage", Integer.valueOf(mCurrentPage));
        hashMap.put("needTotalCount", Boolean.FALSE);
        // The status goes in as an Integer here, while the buttons send it as a String.
        hashMap.put("status", Integer.valueOf(this.mStatus));
        MyGoodSortViewModel myGoodSortViewModel = (MyGoodSortViewModel) getMViewModel();
        // Passes true, where LiveGoodAddSortFragment passes false.
        myGoodSortViewModel.queryGood(hashMap, true);
    }

    public int setItemLayoutId() {
        return R.layout.item_anchor_my_good;
    }

    public Class<MyGoodSortViewModel> viewModelClass() {
        return MyGoodSortViewModel.class;
    }

    public void convertView(BaseViewHolder baseViewHolder, LiveGoodDetailBean liveGoodDetailBean) {
        // Rows are recycled, so the label and all three buttons are hidden first; otherwise a
        // previous row's controls would stay visible.
        baseViewHolder.setGone(R.id.tv_anchor_good_status, false);
        baseViewHolder.setGone(R.id.btn_xiajia, false);
        baseViewHolder.setGone(R.id.btn_shangjia, false);
        baseViewHolder.setGone(R.id.btn_shanchu, false);
        GoodsEntity itemDTO = liveGoodDetailBean.getItemDTO();
        // A stock of "0" shows the sold-out label.
        if ("0".equals(liveGoodDetailBean.getMKucun())) {
            baseViewHolder.setGone(R.id.tv_anchor_good_status, true);
            baseViewHolder.setText(R.id.tv_anchor_good_status, "已抢光");
        }
        // Runs after the stock check, so when the item's own status is "4" its label replaces the
        // sold-out text.
        if ("4".equals(itemDTO.getStatus())) {
            baseViewHolder.setGone(R.id.tv_anchor_good_status, true);
            baseViewHolder.setText(R.id.tv_anchor_good_status, "平台已下架");
        }
        String str = "";
        // Uses the cover path unless the cover is null or its path is empty, then the first
        // resource, else an empty string.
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
            // Member users see the member price and count; e.g. 9900 with count 3 reads "99元选3".
            baseViewHolder.setText(R.id.tv_n_n_price, TextFormat.formatDoubleMaxTwoDecimal((KiddoApplication.Companion.isMemberUser() ? itemDTO.getMnPackageDTO().getMemberPrice() : itemDTO.getMnPackageDTO().getPrice()) / 100) + "元选" + (KiddoApplication.Companion.isMemberUser() ? itemDTO.getMnPackageDTO().getMemberNum() : itemDTO.getMnPackageDTO().getNum()));
            baseViewHolder.getView(R.id.tv_n_n_price).setVisibility(View.VISIBLE);
        }
        if (itemDTO.isDistGroupon()) {
            // This setGone flag means visible: true shows the badge.
            baseViewHolder.setGone(R.id.iv_dist_groupon, true);
        } else {
            baseViewHolder.setGone(R.id.iv_dist_groupon, false);
        }
        // The stock string is appended after the "库存" prefix as given, e.g. "库存12".
        baseViewHolder.setText(R.id.tv_inventory, CommonUtils.newBuilderOf("库存").append(liveGoodDetailBean.getMKucun()).toString());
        baseViewHolder.setText(R.id.tv_yongjin, String.valueOf(TextFormat.formatDoubleTwoDecimal(itemDTO.getMinPlatformSubsidy() / 100.0d)));
        baseViewHolder.setText(R.id.tv_price, "￥" + TextFormat.formatDoubleTwoDecimal(((double) itemDTO.getRetailPrice()) / 100.0d));
        // A live-user status of "5" shows the button that sends "4". A status of "4" shows delete
        // if the goods item itself is "4", otherwise the button that sends "5". Any other status
        // shows no button.
        if ("5".equals(liveGoodDetailBean.getLiveUserItemDTO().getStatus())) {
            baseViewHolder.setGone(R.id.btn_xiajia, true);
        } else if ("4".equals(liveGoodDetailBean.getLiveUserItemDTO().getStatus())) {
            if ("4".equals(itemDTO.getStatus())) {
                baseViewHolder.setGone(R.id.btn_shanchu, true);
            } else {
                baseViewHolder.setGone(R.id.btn_shangjia, true);
            }
        }
        // Listeners are registered on all three buttons; only the one made visible above can be
        // tapped.
        baseViewHolder.addOnClickListener(R.id.btn_xiajia);
        baseViewHolder.addOnClickListener(R.id.btn_shangjia);
        baseViewHolder.addOnClickListener(R.id.btn_shanchu);
    }

    /**
     * Delivered on the main thread, and it only sets a flag once getLazyLoaded() is true, so a
     * never-loaded instance is left to its first load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(RefreshMyGoodEvent refreshMyGoodEvent) {
        if (this.mStatus != refreshMyGoodEvent.getMStatus() && getLazyLoaded()) {
            this.mNeedRefresh = true;
        }
    }

    public void onResume() {
        super.onResume();
        // The deferred reload happens here, when the instance becomes visible again.
        if (this.mNeedRefresh) {
            refreshData();
            this.mNeedRefresh = false;
        }
    }

    /**
     * An instance whose status matches reloads immediately instead of waiting for resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(RefreshMyGoodEventByPosition refreshMyGoodEventByPosition) {
        if (this.mStatus == refreshMyGoodEventByPosition.getMStatus() && getLazyLoaded()) {
            refreshData();
        }
    }
}
