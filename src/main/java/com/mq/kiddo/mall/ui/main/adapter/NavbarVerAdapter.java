/*
 * Drives a vertical image navigation list with one image per item, showing the item's active URL
 * when it is selected and its normal URL otherwise. A tap logs the click through UmengUtils, marks
 * only that item selected and redraws all items. It then passes a scroll target or a page type and
 * params to the listener. setDataList has to be called before the adapter is attached, since the
 * list is created only there.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.SubData;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

public final class NavbarVerAdapter extends RecyclerView.Adapter<NavbarVerAdapter.NavbarVerHolder> {
   private final ComponentData componentData;
   private final String mPageID;
   private final String mPageName;
   private Context mContext;
   private ArrayList<SubData> mutableList;
   private String mActionType;
   private NavBarVerListener listener;

   public final ComponentData getComponentData() {
      return this.componentData;
   }

   public final String getMActionType() {
      return this.mActionType;
   }

   public final void setMActionType(String mActionType) {
      this.mActionType = mActionType;
   }

   public final String getMPageID() {
      return this.mPageID;
   }

   public final String getMPageName() {
      return this.mPageName;
   }

   public final NavBarVerListener getListener() {
      return this.listener;
   }

   public final void setListener(NavBarVerListener listener) {
      this.listener = listener;
   }

   @Override
   public void onBindViewHolder(NavbarVerAdapter.NavbarVerHolder holder, int position) {
      final SubData data = this.mutableList.get(position);

      // Selection decides the image source: the active URL when isNavbarItemClick is true, the
      // plain URL otherwise, each converted to its WebP form.
      GlideImageLoader.displayImage(this.mContext, GlideImageLoader.getWebpUrl(data.isNavbarItemClick()? (this.mutableList.get(position)).getActivedUrl(): (this.mutableList.get(position)).getUrl()), holder.getImage());
      // The single image carries the listener, so tapping the item that is already selected still
      // logs and reports again.
      holder.getImage().setOnClickListener(
            v -> {
                    // The position is reported one-based, so the first item is logged as "1".
                    UmengUtils.INSTANCE.clickVerNavigation(mContext, mPageID, mPageName,
                            String.valueOf(componentData.getFormData().getRemark()), String.valueOf(position + 1));
               int index = 0;

                // Exactly one item ends up selected: the tapped position is set true and every
                // other item false.
                for(Object item: mutableList){
                    ((SubData) item).setNavbarItemClick(index == position);
                    index += 1;
                }

               // Unlike the horizontal bar, the redraw is requested before the listener runs, and
               // it happens even when no listener is set.
               notifyDataSetChanged();

               // Only a scroll action type sends the targetKey through itemClick. Every other type
               // goes to itemPageTo without a position, with a null type or params replaced by "".
               if ("scroll".equals(mActionType)) {
                   if (listener != null) {
                     listener.itemClick(data.getTargetKey(),position);

                   };

                  } else   if (listener != null) {
                      String type = data.getType();
                      if (type == null) {
                          type = "";
                      }

                      listener.itemPageTo(type,data.getParams() != null ? data.getParams() : "");

                  };
            });
   }

   @Override
   public NavbarVerAdapter.NavbarVerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navbar_ver, parent, false);
      return new NavbarVerAdapter.NavbarVerHolder(itemView);
   }

   /**
    * Copies the given list into a new one, so later changes to the caller's list do not reach the
    * adapter until this is called again; the list must not be null.
    */
   public final void setDataList(List<SubData> list) {

      mutableList = new ArrayList<>();;
      mutableList.clear();
      mutableList.addAll(list);

      notifyDataSetChanged();
   }

   public NavbarVerAdapter(Context context, String actionType, ComponentData componentData, String pageID,
                           String pageName) {
      super();

      this.mPageName = pageName;
      mActionType = actionType;
      this.mPageID = pageID;

      mContext = context;
      this.componentData = componentData;
   }

   @Override
   public int getItemCount() {
      return this.mutableList.size();
   }

   /**
    * itemPageTo asks for navigation by type and params, while itemClick reports a scroll target
    * with its position.
    */
   public interface NavBarVerListener {
      void itemPageTo(String type, String id);

      void itemClick(String id,int position);
   }

   public final class NavbarVerHolder extends RecyclerView.ViewHolder {
      private ImageView image;

      public final ImageView getImage() {
         return image;
      }

      public final void setImage(ImageView image) {
         this.image = image;
      }

      /**
       * The image view is looked up once here and reused on every bind.
       */
      public NavbarVerHolder(View view) {

         super(view);
        image = (ImageView)view.findViewById(R.id.iv_navbar_ver);
      }
   }
}
