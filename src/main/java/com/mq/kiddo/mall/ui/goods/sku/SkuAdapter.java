/*
 * Builds the SKU chooser as one row per specification, each row holding a tag layout fed by its
 * own SkuTagAdapter. Every row adapter shares this adapter's SKU list and selection map, so a tag
 * click writes the choice into that one map. The click handler then checks whether any stocked SKU
 * contains all chosen values. It reports the chosen values and that stock flag to the
 * OnSkuChooseListener, then rebinds every row so all tags redraw from the updated map.
 */
package com.mq.kiddo.mall.ui.goods.sku;

import android.text.TextUtils;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO;
import com.mq.kiddo.mall.ui.goods.bean.SkuShowSpecificationDTO;
import com.mq.kiddo.mall.ui.goods.bean.SkuSpecificationDTO;
import com.mq.kiddo.mall.widget.tag.TagFlowLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SkuAdapter extends BaseQuickAdapter<SkuShowSpecificationDTO, BaseViewHolder> {
   /**
    * Every SKU of the goods; it is searched for a stocked match of the current choice and handed
    * unchanged to each row's tag adapter.
    */
   private final List<SkuDTO> skus;
   /**
    * Maps specification name to chosen value, with an empty string for a cleared choice; clicks
    * change it in place and all row adapters read it.
    */
   private final Map<String, String> skuSelectedMap;
   /**
    * Passed to the tag adapters so they judge stock from the group-buy SKU; the stock check in
    * this class reads the plain SKU inventory either way.
    */
   private final boolean isInGroupon;
   /**
    * Tag adapter of the row at layout position 0, replaced whenever that row is bound again.
    */
   public SkuTagAdapter mZeroAdapter;
   private OnSkuChooseListener onSkuChooseListener;

   public final SkuTagAdapter getMZeroAdapter() {
      return this.mZeroAdapter;
   }

   public final void setMZeroAdapter(SkuTagAdapter mZeroAdapter) {
      this.mZeroAdapter = mZeroAdapter;
   }


   public SkuAdapter(List<SkuShowSpecificationDTO> items, List<SkuDTO> skus, Map<String, String> skuSelectedMap, boolean isInGroupon) {
      super( R.layout.item_sku_list, items);
      this.skus = skus;
      this.skuSelectedMap = skuSelectedMap;
      this.isInGroupon = isInGroupon;
   }

   // Default-argument constructor: bits in mask select defaults for skus, skuSelectedMap and isInGroupon
   public SkuAdapter(List items, List skus, Map skuSelectedMap, boolean isInGroupon, int mask, DefaultConstructorMarker marker) {
      // For example, mask 6 gives an empty list and an empty map but keeps the isInGroupon
      // argument.
      this(items, (mask & 2) != 0 ? new ArrayList() : skus, (mask & 4) != 0 ? new LinkedHashMap() : skuSelectedMap,
              (mask & 8) != 0 ? false : isInGroupon);
   }

   public final List<SkuDTO> getSkus() {
      return this.skus;
   }

   public final Map<String, String> getSkuSelectedMap() {
      return this.skuSelectedMap;
   }

   public final boolean isInGroupon() {
      return this.isInGroupon;
   }

   public final void setOnSkuChooseListener( OnSkuChooseListener onSkuChooseListener) {
      this.onSkuChooseListener = onSkuChooseListener;
   }

   public final OnSkuChooseListener getOnSkuChooseListener() {
      return onSkuChooseListener;
   }

   @Override
   public void convert( BaseViewHolder holder,  SkuShowSpecificationDTO item) {
      holder.setText(R.id.tv_specification_title, item.getSpecificationName());
      TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.tagView_sku);
      // A new tag adapter is made on every bind, so the tags always reflect the map as it is at
      // that moment.
      SkuTagAdapter adapter = new SkuTagAdapter(item.getSpecificationValues(), item.getSpecificationName(), this.skus, this.skuSelectedMap, this.isInGroupon);
      if (holder.getLayoutPosition() == 0) {
         setMZeroAdapter(adapter);
      }

      adapter.setOnSkuItemClickListener(new SkuTagAdapter.OnSkuItemClickListener() {
         @Override
         public void onSkuItemClick( String value, boolean isSelected) {
            if (SkuAdapter.this.getSkuSelectedMap().containsKey(value)) {
               return;
            }
            // Values that do not belong to this row's specification are ignored.
            if (!item.getSpecificationValues().contains(value)) {
               return;
            }

            // isSelected is the tag's new state: selecting stores the value under this
            // specification, and deselecting stores an empty string that the filter below drops.
            SkuAdapter.this.getSkuSelectedMap().put(item.getSpecificationName(), !isSelected ? "" : value);
            Map<String, String> selected = new LinkedHashMap<>();
            // Stays true when nothing is chosen or the SKU list is empty, since then no SKU is
            // matched.
            boolean isOutOfStock = true;
            if (!SkuAdapter.this.getSkuSelectedMap().isEmpty()) {
               for (Map.Entry<String, String> it : SkuAdapter.this.getSkuSelectedMap().entrySet()) {
                  if (!TextUtils.isEmpty(it.getValue())) {
                     selected.put(it.getKey(), it.getValue());
                  }
               }

               // In stock once any SKU with inventory contains every selected value
               if (!selected.isEmpty() && SkuAdapter.this.getSkus().size() > 0) {
                  for (SkuDTO sku : SkuAdapter.this.getSkus()) {
                     List<SkuSpecificationDTO> specList = sku.getSpecificationDTOS();
                     if (specList.size() > 0) {
                        List<String> values = new ArrayList<>();
                        for (SkuSpecificationDTO spec : specList) {
                           values.add(spec.getSpecificationValue());
                        }

                        boolean isCurrentMatched = true;
                        for (Map.Entry<String, String> entry : selected.entrySet()) {
                           // Matching compares values only, not specification names; e.g. chosen
                           // {Color: Red, Size: M} matches a SKU whose values are [Red, M], and
                           // with useInventory 3 that SKU clears the out-of-stock flag.
                           if (!values.contains(entry.getValue())) {
                              isCurrentMatched = false;
                              break;
                           }
                        }

                        if (isCurrentMatched && sku.getUseInventory() > 0) {
                           isOutOfStock = false;
                           break;
                        }
                     }
                  }
               }
            }

            OnSkuChooseListener listener = SkuAdapter.this.getOnSkuChooseListener();
            if (listener != null) {
               // The listener gets the filtered map, so cleared specifications are absent from it.
               listener.onSkuChoose(selected, isOutOfStock);
            }

            // Rebinding every row rebuilds each tag adapter, so selection and lack styling follow
            // the new map.
            SkuAdapter.this.notifyDataSetChanged();
         }
      });
      tagFlowLayout.setAdapter(adapter);
   }

   public static interface OnSkuChooseListener {
      void onSkuChoose( Map<String, String> selectedSkuMap, boolean isOutOfStock);
   }
}
