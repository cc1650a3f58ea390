/*
 * Binds a list of goods service entries to rows of the item_goods_service layout, putting each
 * entry's service name and introduction text into the two text views of its row.
 */
package com.mq.kiddo.mall.ui.goods.services;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodsServiceDTO;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class GoodsServicesAdapter extends BaseQuickAdapter<GoodsServiceDTO, BaseViewHolder> {
  public GoodsServicesAdapter(List<GoodsServiceDTO> datas) {
    super(R.layout.item_goods_service, datas);
  }

  @Override
  public void convert(BaseViewHolder holder, GoodsServiceDTO item) {
    holder.setText(R.id.tv_service_name, item.getServiceName());
    holder.setText(R.id.tv_service_content, item.getServiceIntroduce());
  }
}
