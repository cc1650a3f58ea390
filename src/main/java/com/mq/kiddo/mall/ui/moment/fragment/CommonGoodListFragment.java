/*
 * Two-column grid of goods that loads by topic, by circle or by brand, depending on the type
 * argument, and opens the goods detail screen on tap. newInstance stores type and nameOrId.
 * initView reads them, sets the page size to 50 and observes the view model's goods list LiveData,
 * which hands each result to loadSuccess. loadData picks the request: type 1 and any type other
 * than 3 send a map to queryItemList, while type 3 fills a lazily created GoodsRequestBody for
 * queryBrandItemList. convertView binds each cell: the name with an optional badge, a
 * struck-through mark price, the member or retail price split at the decimal point, sales, tags
 * and the cover image.
 */
package com.mq.kiddo.mall.ui.moment.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody;
import com.mq.kiddo.mall.ui.moment.viewmodel.CommonGoodListViewModel;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.base.viewmodel.BaseListFragment;

import java.util.HashMap;
import java.util.List;

/**
 * desc: 商品列表
 */
public final class CommonGoodListFragment extends BaseListFragment<GoodsEntity, CommonGoodListViewModel> {
    
    public static final Companion Companion = new Companion();
    /**
     * Default 1 (topic) holds until initView reads the arguments.
     */
    private int mType = 1;
    /**
     * Holds topic text, circle id or brand id depending on mType; initView never leaves it null.
     */
    private String mNameOrId = "";

    /**
     * loadData tests only 1 and 3 by value; any other type, including 2, takes the circle branch.
     */
    public static final int TYPE_BRAND_LIST = 3;
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_CIRCLE = 2;
    /**
     * Built on the first getBody call and reused afterwards, so every brand request mutates and
     * sends the same body object.
     */
    private final kotlin.Lazy body$delegate = kotlin.LazyKt.lazy(() -> new GoodsRequestBody());
    private int curPage = 1;

    private final GoodsRequestBody getBody() {
        return (GoodsRequestBody) this.body$delegate.getValue();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Packs type and nameOrId into the argument bundle for initView to read.
     */
    public static final CommonGoodListFragment newInstance(int type, String nameOrId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("nameOrId", nameOrId);
        CommonGoodListFragment commonGoodListFragment = new CommonGoodListFragment();
        commonGoodListFragment.setArguments(bundle);
        return commonGoodListFragment;
    }

    @Override
    public Class<CommonGoodListViewModel> viewModelClass() {
        return CommonGoodListViewModel.class;
    }

    @Override
    public int setItemLayoutId() {
        return R.layout.goods_dpuble_lines;
    }

    @Override
    public boolean isPullRefreshEnable() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        // Two columns per row.
        return new GridLayoutManager(requireContext(), 2);
    }

    @Override
    public View setEmptyView() {
        return View.inflate(requireContext(), R.layout.empty_moment_common_good_list, null);
    }

    @Override
    public void initView() {
        super.initView();
        Bundle arguments = getArguments();
        // Falls back to topic type 1 only when the bundle is missing; a bundle without the key
        // yields 0, which loadData treats as a circle request.
        this.mType = arguments == null ? 1 : arguments.getInt("type");
        Bundle arguments2 = getArguments();
        String str = null;
        if (arguments2 != null) {
            str = arguments2.getString("nameOrId");
        }
        // A missing name or id becomes an empty string, so the request never carries null.
        if (str == null) {
            str = "";
        }
        this.mNameOrId = str;
        // Fifty items per page, set before any load reads getMPageSize.
        setMPageSize(50);
        setOnItemClickListener((adapter, view, position) -> onItemClick(this, adapter, view, position));
        getMViewModel().getGoodListResult().observe(this, list -> onGoodListResult(this, list));
    }

    private static final void onItemClick(CommonGoodListFragment commonGoodListFragment, BaseQuickAdapter adapter, View view, int position) {
        // Looks up the tapped item by adapter position in the fragment's data list and passes its
        // id and name with fixed source labels.
        GoodsDetailActivity.Companion.open(commonGoodListFragment.requireContext(), commonGoodListFragment.getMDatas().get(position).getId(), commonGoodListFragment.getMDatas().get(position).getItemName(), "Kiddol圈进入", "circle");
    }

    private static final void onGoodListResult(CommonGoodListFragment commonGoodListFragment, List list) {
        commonGoodListFragment.loadSuccess(list);
    }

    @Override
    public void loadData() {
        HashMap hashMap = new HashMap();
        // The type key is added for every branch, but the brand branch does not send this map.
        hashMap.put("type", Integer.valueOf(this.mType));
        int type = this.mType;
        if (type == 1) {
            // Topic and circle requests carry no page number or page size, and mCurrentPage is not
            // advanced here.
            hashMap.put("topic", this.mNameOrId);
            getMViewModel().queryItemList(hashMap);
        } else if (type == 3) {
            // The shared body is reset on each call: a fresh condition that asks for resources,
            // the brand id, and the current page and size, read without advancing the page
            // counter.
            GoodsRequestBody body = getBody();
            body.setCondition(new GoodsRequestBody.ConditionBean());
            body.getCondition().setNeedResources(true);
            body.setBrandId(this.mNameOrId);
            body.setCurrentPage(getMCurrentPage());
            body.setPageSize(getMPageSize());
            body.setSortDTOS(kotlin.collections.CollectionsKt.listOf(new GoodsRequestBody.SortDTOSBean("defalut", false)));
            // Sends the same lazily held instance configured just above.
            getMViewModel().queryBrandItemList(getBody());
        } else {
            hashMap.put("circleId", this.mNameOrId);
            getMViewModel().queryItemList(hashMap);
        }
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, GoodsEntity goodsEntity) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.tv_name);
        // areEqual treats a null flag as not equal to TRUE, so only an explicit TRUE adds the
        // image badge before the name.
        if (kotlin.jvm.internal.Intrinsics.areEqual(goodsEntity.isDoubleCommission(), Boolean.TRUE)) {
            // The badge span, a space and the item name are appended in that order, each step
            // skipped when tv_name is absent.
            if (textView != null) {
                textView.setText(LightSpanString.getImageString(requireContext(), "double", R.drawable.ic_yongjinfanbei));
            }
            if (textView != null) {
                textView.append(" ");
            }
            if (textView != null) {
                textView.append(goodsEntity.getItemName());
            }
        } else if (textView != null) {
            textView.setText(goodsEntity.getItemName());
        }
        TextView textView2 = (TextView) baseViewHolder.getView(R.id.tv_price_pre);
        // OR-ing keeps the existing paint flags.
        textView2.setPaintFlags(textView2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // String comparison: only "1" shows the mark price, while null or any other value hides it
        // as INVISIBLE, which keeps its layout space.
        if (kotlin.jvm.internal.Intrinsics.areEqual(goodsEntity.isMarkPrice(), "1")) {
            textView2.setVisibility(View.VISIBLE);
            // Clears text before appending, because RecyclerView reuses holders that still show an
            // earlier item's price.
            textView2.setText("");
            textView2.append(LightSpanString.getTextSizeString("\uffe5", 7.0f));
            textView2.append(TextFormat.formatDoubleTwoDecimal(goodsEntity.getMarkPrice() / 100));
        } else {
            textView2.setVisibility(View.INVISIBLE);
        }
        // Members see the member price only when it is above zero; non-members, or a zero or
        // negative member price, fall back to retail. The ternary yields a double, so the division
        // keeps fractions, e.g. 1990 becomes 19.9 before two-decimal formatting.
        String formatDoubleTwoDecimal = TextFormat.formatDoubleTwoDecimal((!KiddoApplication.Companion.isMemberUser() || goodsEntity.getMemberPrice() <= 0.0d ? goodsEntity.getRetailPrice() : goodsEntity.getMemberPrice()) / 100);
        // Splitting at the dot lets the integer part keep its normal size while the currency sign
        // and the fraction use 11-size spans, e.g. "19.90" gives "19" and ".90".
        List parts = kotlin.text.StringsKt.split(formatDoubleTwoDecimal, new String[]{"."}, false, 0);
        TextView textView3 = (TextView) baseViewHolder.getView(R.id.tv_price_real);
        textView3.setText("");
        textView3.append(LightSpanString.getTextSizeString("\uffe5", 11.0f));
        textView3.append((CharSequence) parts.get(0));
        // Guards a formatted value with no dot, for which split returns a single part.
        if (parts.size() > 1) {
            textView3.append(LightSpanString.getTextSizeString(new StringBuilder().append('.').append((String) parts.get(1)).toString(), 11.0f));
        }
        // The sold count shown is real sales plus virtual sales.
        baseViewHolder.setText(R.id.tv_saled, new StringBuilder("已售").append(goodsEntity.getSales() + goodsEntity.getVirtuaSales()).append('件').toString());
        TextView textView4 = (TextView) baseViewHolder.getView(R.id.tv_presale);
        if (kotlin.jvm.internal.Intrinsics.areEqual(goodsEntity.isPresale(), "1")) {
            textView4.setVisibility(View.VISIBLE);
        } else {
            textView4.setVisibility(View.GONE);
        }
        baseViewHolder.setGone(R.id.iv_newly_tag, goodsEntity.isNew());
        baseViewHolder.setGone(R.id.iv_giveaway, goodsEntity.isGiveaway());
        if (goodsEntity.isDistGroupon()) {
            baseViewHolder.setGone(R.id.iv_dist_groupon, true);
        } else {
            baseViewHolder.setGone(R.id.iv_dist_groupon, false);
        }
        String str = "";
        // The bundle label needs both the flag and a non-null package. Members get the member
        // price and member count, others the regular ones, e.g. price 9900 becomes 99.0 before
        // formatting, followed by 元选 and the count.
        if (!goodsEntity.isMnPackage() || goodsEntity.getMnPackageDTO() == null) {
            ((TextView) baseViewHolder.getView(R.id.tv_label_money)).setVisibility(View.GONE);
        } else {
            baseViewHolder.setText(R.id.tv_label_money, TextFormat.formatDoubleMaxTwoDecimal((KiddoApplication.Companion.isMemberUser() ? goodsEntity.getMnPackageDTO().getMemberPrice() : goodsEntity.getMnPackageDTO().getPrice()) / ((double) 100)) + "元选" + (KiddoApplication.Companion.isMemberUser() ? goodsEntity.getMnPackageDTO().getMemberNum() : goodsEntity.getMnPackageDTO().getNum()));
            ((TextView) baseViewHolder.getView(R.id.tv_label_money)).setVisibility(View.VISIBLE);
        }
        // Prefers a non-empty cover path, then the first resource path; with neither, str stays
        // empty and no image load is started.
        if (!(goodsEntity.getCoverResourceDTO() == null || TextUtils.isEmpty(goodsEntity.getCoverResourceDTO().getPath()))) {
            str = goodsEntity.getCoverResourceDTO().getPath();
        } else if (goodsEntity.getResourceDTOS().size() > 0) {
            str = goodsEntity.getResourceDTOS().get(0).getPath();
        }
        if (str.length() > 0) {
            GlideImageLoader.displayImageRoundTop(getContext(), str, (ImageView) baseViewHolder.getView(R.id.img), 6);
        }
        // The tag image loads and shows only for a non-empty tag URL, and the early return skips
        // the hiding call below.
        if (!TextUtils.isEmpty(goodsEntity.getTagUrl())) {
            GlideImageLoader.displayImageRoundCorner(getContext(), goodsEntity.getTagUrl(), (ImageView) baseViewHolder.getView(R.id.ivTag), 6, true, false, false, true);
            ((ImageView) baseViewHolder.getView(R.id.ivTag)).setVisibility(View.VISIBLE);
            return;
        }
        ((ImageView) baseViewHolder.getView(R.id.ivTag)).setVisibility(View.GONE);
    }

    public final void swipeToRefresh() {
        // Does nothing until the base class reports the lazy load done; otherwise it restarts
        // paging at 1 and reloads.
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
