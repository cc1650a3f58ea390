/*
 * Binds combo entries into rows of the combo dialog list, each showing an image, title, combo
 * price, current price and a specification line. Every value comes from the entry's goods,
 * overridden by the entry's selected SKU when one is set. Taps on the image or title pass the
 * goods to onGoodsDetailClick. A tap on the spec text passes the entry and its row position to
 * onSkuClick. When no listener is set, taps do nothing. convert writes nothing for an entry whose
 * goods is null.
 */
package com.mq.kiddo.mall.ui.goods.combo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO;
import com.mq.kiddo.mall.ui.goods.bean.SkuShowSpecificationDTO;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.TextFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GoodsComboDialogAdapter extends BaseQuickAdapter<ComboEntity, BaseViewHolder> {
	/**
	 * Read when a tap happens, not at bind time, so a listener set after rows are bound still
	 * receives taps.
	 */
	private OnSkuClickListener onSkuClickListener;

	public interface OnSkuClickListener {
		void onSkuClick(ComboEntity item, int position);

		void onGoodsDetailClick(GoodsEntity item);
	}

	public GoodsComboDialogAdapter(List<ComboEntity> list) {
		super(R.layout.item_dialog_combo, list);
	}

	public final OnSkuClickListener getOnSkuClickListener() {
		return this.onSkuClickListener;
	}

	public final void setOnSkuClickListener(OnSkuClickListener onSkuClickListener) {
		this.onSkuClickListener = onSkuClickListener;
	}

	@Override
	public void convert(BaseViewHolder baseViewHolder, final ComboEntity item) {
		// Image fallback order is the selected SKU's first resource, then the goods' first
		// resource, then an empty path.
		String imagePath = "";
		final GoodsEntity goods = item.getGoods();
		if (goods != null) {
			if (item.getSelectedSkuItem() != null) {
				SkuDTO selectedSkuItem = item.getSelectedSkuItem();
				Intrinsics.checkNotNull(selectedSkuItem);
				if (selectedSkuItem.getResourceDTOS().size() > 0) {
					SkuDTO selectedSkuItem2 = item.getSelectedSkuItem();
					Intrinsics.checkNotNull(selectedSkuItem2);
					imagePath = selectedSkuItem2.getResourceDTOS().get(0).getPath();
				} else if (goods.getResourceDTOS().size() > 0) {
					imagePath = goods.getResourceDTOS().get(0).getPath();
				}
			} else if (goods.getResourceDTOS().size() > 0) {
				imagePath = goods.getResourceDTOS().get(0).getPath();
			}
			GlideImageLoader.displayCenterRoundCornerImage(this.mContext, imagePath, 3, (ImageView) baseViewHolder
					.getView(R.id.iv_good_icon));
			baseViewHolder.setText(R.id.tv_goods_title, goods.getItemName());
			baseViewHolder.setText(R.id.tv_combo_price, TextFormat.formatDoubleTwoDecimal(
					goods.getPackagePrice() / 100));
			// Starting at 0.0 makes the comparisons below pick the member price only for a member
			// user whose member price is above zero. For example, a member with memberPrice 0 sees
			// salePrice.
			double price = 0.0d;
			// Members see the member price when one is set
			if (item.getSelectedSkuItem() != null) {
				SkuDTO selectedSkuItem3 = item.getSelectedSkuItem();
				Intrinsics.checkNotNull(selectedSkuItem3);
				if (!KiddoApplication.Companion.isMemberUser() || selectedSkuItem3.getMemberPrice() <= price) {
					price = selectedSkuItem3.getSalePrice();
				} else {
					price = selectedSkuItem3.getMemberPrice();
				}
			} else if (!KiddoApplication.Companion.isMemberUser() || goods.getMemberPrice() <= price) {
				price = goods.getRetailPrice();
			} else {
				price = goods.getMemberPrice();
			}
			// Price is a double here, so the division keeps fractions; 12990 becomes 129.9 before
			// formatting.
			baseViewHolder.setText(R.id.tv_new_price, TextFormat.formatDoubleTwoDecimal(price / 100));
			ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_good_icon);
			// Click handlers are reassigned on every bind, so a recycled row acts on the entry it
			// currently shows. The spec handler reads the layout position at tap time.
			imageView.setOnClickListener(view -> onIconClick(this, goods, view));
			((TextView) baseViewHolder.getView(R.id.tv_goods_title)).setOnClickListener(view -> onTitleClick(this, goods, view));
			((TextView) baseViewHolder.getView(R.id.tv_goods_spec)).setOnClickListener(
					view -> onSpecClick(this, item, baseViewHolder, view));
			// With a SKU selected, the text is "已选:" followed by its values joined by commas, for
			// example "已选:Red,XL". Without one, it is "请选择" followed by the spec names. If there
			// are no specs, the text is empty.
			StringBuilder sb = new StringBuilder();
			if (item.getSelectedSkuItem() != null) {
				SkuDTO selectedSkuItem4 = item.getSelectedSkuItem();
				Intrinsics.checkNotNull(selectedSkuItem4);
				if (selectedSkuItem4.getSpecificationDTOS().size() > 0) {
					// The single-item branch produces the same text the loop would produce for one
					// element.
					if (selectedSkuItem4.getSpecificationDTOS().size() == 1) {
						StringBuilder selectedText = new StringBuilder("已选:");
						selectedText.append(selectedSkuItem4.getSpecificationDTOS().get(0).getSpecificationValue());
						sb.append(selectedText.toString());
					} else {
						int size = selectedSkuItem4.getSpecificationDTOS().size();
						for (int i3 = 0; i3 < size; i3++) {
							StringBuilder sb2 = new StringBuilder();
							if (i3 == 0) {
								sb2.append("已选:");
							} else {
								sb2.append(',');
							}
							sb.append(sb2.append(selectedSkuItem4.getSpecificationDTOS().get(
									i3).getSpecificationValue()).toString());
						}
					}
				}
			} else {
				List<SkuShowSpecificationDTO> skuShowDTOS = goods.getSkuShowDTOS();
				if (skuShowDTOS.size() > 0) {
					if (skuShowDTOS.size() == 1) {
						StringBuilder promptText = new StringBuilder("请选择");
						promptText.append(skuShowDTOS.get(0).getSpecificationName());
						sb.append(promptText.toString());
					} else {
						int size2 = skuShowDTOS.size();
						for (int i4 = 0; i4 < size2; i4++) {
							StringBuilder sb3 = new StringBuilder();
							if (i4 == 0) {
								sb3.append("请选择");
							} else {
								sb3.append(',');
							}
							sb.append(sb3.append(skuShowDTOS.get(i4).getSpecificationName()).toString());
						}
					}
				}
			}
			baseViewHolder.setText(R.id.tv_goods_spec, sb.toString());
		}
	}

	/**
	 * Icon and title taps both lead to the same goods-detail callback.
	 */
	private static final void onIconClick(GoodsComboDialogAdapter goodsComboDialogAdapter, GoodsEntity goodsEntity, View view) {
		OnSkuClickListener listener = goodsComboDialogAdapter.onSkuClickListener;
		if (listener != null) {
			listener.onGoodsDetailClick(goodsEntity);
		}
	}

	private static final void onTitleClick(GoodsComboDialogAdapter goodsComboDialogAdapter, GoodsEntity goodsEntity, View view) {
		OnSkuClickListener listener = goodsComboDialogAdapter.onSkuClickListener;
		if (listener != null) {
			listener.onGoodsDetailClick(goodsEntity);
		}
	}

	private static final void onSpecClick(GoodsComboDialogAdapter goodsComboDialogAdapter, ComboEntity comboEntity, BaseViewHolder baseViewHolder, View view) {
		OnSkuClickListener listener = goodsComboDialogAdapter.onSkuClickListener;
		if (listener != null) {
			// Position comes from getLayoutPosition at tap time, so it reflects any moves made
			// after binding.
			listener.onSkuClick(comboEntity, baseViewHolder.getLayoutPosition());
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, int i, List<Object> list) {
		// Any payloads are ignored, and the whole row is rebound from the data item at position i.
		convert(baseViewHolder, getData().get(i));
	}
}
