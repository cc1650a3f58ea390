/*
 * Shows the live room's online audience as a scrolling list of avatars and names.
 * Companion.newInstance puts the list into the arguments under "data"; onViewCreated reads it back
 * and hands it to initRv, which builds a vertical RecyclerView with a BaseQuickAdapter that binds
 * each AudienceInfo row. Tapping the outside area closes the dialog.
 */
package com.mq.kiddo.mall.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.live.bean.AudienceInfo;

import app.dialog.BaseConvertDialog;
import app.dialog.ViewHolder;

import java.util.ArrayList;

/**
 * Holds no state of its own; all data comes from the arguments bundle.
 */
public final class OnlineUserDialog extends BaseConvertDialog {
   public static final OnlineUserDialog.Companion Companion = new OnlineUserDialog.Companion();

   @Override
   public int intLayoutId() {
      return R.layout.dialog_online_user;
   }

   /**
    * Only the outside-area tap is bound here; the list is set up later in onViewCreated.
    */
   @Override
   public void convertView(ViewHolder holder, BaseConvertDialog dialog) {
      if (holder != null) {
         holder.setClickListener(R.id.view_out, new View.OnClickListener() {
            public final void onClick(View view) {
               if (dialog != null) {
                  dialog.dismiss();
               }

            }
         });
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Bundle arguments = this.getArguments();
      ArrayList<AudienceInfo> users;
      if (arguments != null) {
         // AudienceInfo is read as a Parcelable list, so the type must match what newInstance
         // stored; a missing bundle yields null.
         users = arguments.getParcelableArrayList("data");
      } else {
         users = null;
      }

      // The RecyclerView is looked up from the fragment's root view rather than through the
      // ViewHolder used in convertView.
      this.initRv((RecyclerView) this.getView().findViewById(R.id.recyclerview_user), users);
   }

   /**
    * Both steps are skipped when the layout has no such RecyclerView.
    */
   private final void initRv(RecyclerView recyclerView, ArrayList<AudienceInfo> users) {
      if (recyclerView != null) {
         recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      }

      if (recyclerView != null) {
         // The users list is handed to the adapter as its data, one item_live_online_user row per
         // entry.
         recyclerView.setAdapter(new BaseQuickAdapter<AudienceInfo, BaseViewHolder>(R.layout.item_live_online_user, users) {
            @Override
            public void convert(BaseViewHolder helper, AudienceInfo info) {
               // A null item loads a null avatar and sets a null name instead of throwing; avatars
               // are centre-cropped into the row image.
               Glide.with(OnlineUserDialog.this).load(info != null ? info.getAvatar() : null).centerCrop().into((ImageView) helper.getView(R.id.item_iv_img));
               helper.setText(R.id.item_tv_name, info != null ? info.getName() : null);
            }
         });
      }

   }

   public static final class Companion {
      /**
       * The list passed as groupId is stored under "data", the key onViewCreated reads.
       */
      public static OnlineUserDialog newInstance(ArrayList<AudienceInfo> groupId) {
         Bundle bundle = new Bundle();
         bundle.putParcelableArrayList("data", groupId);
         OnlineUserDialog dialog = new OnlineUserDialog();
         dialog.setArguments(bundle);
         return dialog;
      }

      private Companion() {
      }
   }
}
