/*
 * Renders each value of one specification as a clickable tag and styles it from the shared
 * selection map. For each tag it decides whether the value is lacking. A value is available only
 * if some SKU with positive stock contains it together with the values chosen for the other
 * specifications, or contains it at all when no other choice is made. Stock comes from the
 * group-buy SKU in group-buy mode and from the SKU itself otherwise. Clicks are only forwarded to
 * the listener with the tag's proposed new state; the listener changes the map.
 */
package com.mq.kiddo.mall.ui.goods.sku;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GrouponSkuDTO;
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO;
import com.mq.kiddo.mall.ui.goods.bean.SkuSpecificationDTO;
import com.mq.kiddo.mall.widget.tag.FlowLayout;
import com.mq.kiddo.mall.widget.tag.TagAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SkuTagAdapter extends TagAdapter<String> {
   /**
    * Specification this adapter serves, and the key it reads in skuSelectedMap.
    */
   private final String skuName;
   private final List<SkuDTO> skus;
   private final Map<String, String> skuSelectedMap;
   private final boolean isInGroupon;
   private OnSkuItemClickListener onSkuItemClickListener;


   public SkuTagAdapter( List<String> datas, String skuName, List<SkuDTO> skus, Map<String, String> skuSelectedMap, boolean isInGroupon) {
      super(datas);
      this.skuName = skuName;
      this.skus = skus;
      this.skuSelectedMap = skuSelectedMap;
      this.isInGroupon = isInGroupon;
   }

   // Default-argument constructor: bits in mask select defaults for skus, skuSelectedMap and isInGroupon
   public SkuTagAdapter(List datas, String skuName, List skus, Map skuSelectedMap, boolean isInGroupon, int mask, DefaultConstructorMarker marker) {
      // For example, mask 24 substitutes an empty map and false but keeps the given SKU list.
      this(datas, skuName, (mask & 4) != 0 ? new ArrayList() : skus, (mask & 8) != 0 ? new LinkedHashMap() : skuSelectedMap,
              (mask & 16) != 0 ? false : isInGroupon);
   }

   public final String getSkuName() {
      return this.skuName;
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

   public final OnSkuItemClickListener getOnSkuItemClickListener() {
      return this.onSkuItemClickListener;
   }

   public final void setOnSkuItemClickListener( OnSkuItemClickListener onSkuItemClickListener) {
      this.onSkuItemClickListener = onSkuItemClickListener;
   }

   @Override
   public View getView( FlowLayout parent, int position,  String item) {
      // Each call inflates a new tag view; nothing is recycled.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_sku, parent, false);
      ((TextView)view.findViewById(R.id.tv_sku)).setText(item);
      TextView skuView = (TextView)view.findViewById(R.id.tv_sku);
      // The tag is selected only when this specification has a non-empty stored value that
      // equals item (case-sensitive).
      skuView.setSelected(!TextUtils.isEmpty(this.skuSelectedMap.get(this.skuName))
              && kotlin.text.StringsKt.equals(this.skuSelectedMap.get(this.skuName), item, false));

      // Only non-blank choices count, since cleared specifications are stored as empty strings.
      Map<String, String> result = new LinkedHashMap<>();
      if (!this.skuSelectedMap.isEmpty()) {
         for (Map.Entry<String, String> it : this.skuSelectedMap.entrySet()) {
            if (!TextUtils.isEmpty(it.getValue())) {
               result.put(it.getKey(), it.getValue());
            }
         }
      }

      boolean isLack;
      // The combined check runs when choices exist beyond this specification alone. With {Color:
      // Red}, the Size tags take this branch, while the Color tags take the else branch and are
      // judged on their own, so other colors stay offered.
      if (!result.isEmpty() && (result.size() != 1 || TextUtils.isEmpty(result.get(this.skuName)))) {
         // Lacking unless a SKU with inventory matches the other selections combined with this value
         isLack = true;
         if (this.skus.size() > 0) {
            for (SkuDTO sku : this.skus) {
               List<SkuSpecificationDTO> specList = sku.getSpecificationDTOS();
               if (specList.size() > 0) {
                  List<String> values = new ArrayList<>();
                  for (SkuSpecificationDTO spec : specList) {
                     values.add(spec.getSpecificationValue());
                  }

                  // Puts this tag's value in place of any choice for this specification, so the
                  // test asks whether picking this tag would still leave a stocked SKU.
                  if (TextUtils.isEmpty(result.get(this.skuName)) || !TextUtils.equals(item, result.get(this.skuName))) {
                     result.put(this.skuName, item);
                  }

                  boolean isCurrentMatched = true;
                  // Matching is by value only, so the SKU must contain every chosen value whatever
                  // specification it is listed under.
                  for (Map.Entry<String, String> entry : result.entrySet()) {
                     if (!values.contains(entry.getValue())) {
                        isCurrentMatched = false;
                        break;
                     }
                  }

                  int stock;
                  if (this.isInGroupon) {
                     GrouponSkuDTO grouponSku = sku.getGrouponSkuDTO();
                     // A SKU without a group-buy entry counts as out of stock in group-buy mode.
                     stock = grouponSku != null ? grouponSku.getUseInventory() : 0;
                  } else {
                     stock = sku.getUseInventory();
                  }

                  if (isCurrentMatched && stock > 0) {
                     isLack = false;
                     break;
                  }
               }
            }
         }
      } else {
         // Lacking unless some SKU with inventory contains this value
         isLack = true;
         if (this.skus.size() > 0) {
            for (SkuDTO sku : this.skus) {
               // The inner break only leaves the specification loop; this check stops the SKU loop
               // once a stocked match is found.
               if (!isLack) {
                  break;
               }

               List<SkuSpecificationDTO> specList = sku.getSpecificationDTOS();
               if (specList.size() > 0) {
                  for (SkuSpecificationDTO spec : specList) {
                     int stock;
                     if (this.isInGroupon) {
                        GrouponSkuDTO grouponSku = sku.getGrouponSkuDTO();
                        stock = grouponSku != null ? grouponSku.getUseInventory() : 0;
                     } else {
                        stock = sku.getUseInventory();
                     }

                     if (TextUtils.equals(item, spec.getSpecificationValue()) && stock > 0) {
                        isLack = false;
                        break;
                     }
                  }
               }
            }
         }
      }

      // A lacking tag is greyed but stays clickable, and its background still shows whether it is
      // selected.
      if (isLack) {
         ((TextView)view.findViewById(R.id.tv_sku)).setTextColor(Color.parseColor("#C1C1C1"));
         ((TextView)view.findViewById(R.id.tv_sku)).setBackgroundResource(((TextView)view.findViewById(R.id.tv_sku)).isSelected() ? R.drawable.shape_sku_tag_lack_yes : R.drawable.shape_sku_tag_lack_no);
      }

      ((TextView)view.findViewById(R.id.tv_sku)).setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View it) {
            OnSkuItemClickListener onSkuItemClickListener = SkuTagAdapter.this.getOnSkuItemClickListener();
            if (onSkuItemClickListener != null) {
               // Passes the opposite of the current selected state, which is the state the click
               // asks for.
               onSkuItemClickListener.onSkuItemClick(item, !((TextView)view.findViewById(R.id.tv_sku)).isSelected());
            }
         }
      });
      return view;
   }

   public interface OnSkuItemClickListener {
      void onSkuItemClick( String value, boolean isSelected);
   }
}
