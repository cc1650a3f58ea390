/*
 * Renders each full-reduction rule as one line of the form 每 threshold 减 discount. Both amounts
 * are divided by 100 and passed through TextFormat.formatDoubleMaxTwoDecimal. The stroke flag and
 * the click listener are held for callers through accessors.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.ReductionList;
import com.mq.kiddo.mall.utils.TextFormat;

import app.util.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 满减列表适配器
 *
 */
public final class GoodsReductionAdapter
extends BaseQuickAdapter<ReductionList, BaseViewHolder> {

  private boolean mHaveStroke;
  /**
   * Defaults the stroke flag to true.
   */
  public GoodsReductionAdapter(List<ReductionList> reductionLists) {
    this(reductionLists, true);
  }

  public GoodsReductionAdapter(List<ReductionList> reductionLists, boolean haveStroke) {
    super(R.layout.item_goods_detail_reduction, reductionLists);
    mHaveStroke = haveStroke;
  }


  /**
   * A threshold of 20000 and a discount of 3000 become 200 and 30 before formatting. The line then
   * reads 每, the formatted 200, 减, and the formatted 30.
   */
  @SuppressLint("SetTextI18n")
  @Override
  public void convert(BaseViewHolder helper, ReductionList item) {
    ((TextView) helper.getView((R.id.tv_reduction)))
        .setText(CommonUtils.newBuilderOfChar('每')
            .append(TextFormat.formatDoubleMaxTwoDecimal(item.getThreshold() / 100))
            .append('减')
            .append(TextFormat.formatDoubleMaxTwoDecimal(item.getDiscount() / 100))
            .toString());

  }

  public interface OnReductionClickListener {
    void onReductionClick();
  }

  private OnReductionClickListener onReductionClickListener;

  public OnReductionClickListener getOnReductionClickListener() {
    return onReductionClickListener;
  }

  public void setOnReductionClickListener(
      OnReductionClickListener onReductionClickListener) {
    this.onReductionClickListener = onReductionClickListener;
  }

  public boolean getMHaveStroke() {
    return mHaveStroke;
  }

  public void setMHaveStroke(boolean mHaveStroke) {
    this.mHaveStroke = mHaveStroke;
  }
}
