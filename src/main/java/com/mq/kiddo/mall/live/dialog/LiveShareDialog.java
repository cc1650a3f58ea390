/*
 * Offers the share actions for a live room: a Weixin mini-program card, a copyable short link, and
 * a switch to the poster dialog. onViewCreated reads liveId, title and cover path from the
 * arguments and asks LiveShareViewModel to prepare share data; its callback stores the returned
 * share info in mShareInfo. convertView only binds buttons, and those buttons read the fields at
 * click time, so link copying and the poster dialog depend on whether the share request has
 * answered yet. The poster button passes the current fields to LivePosterShareDialog and closes
 * this dialog.
 */
package com.mq.kiddo.mall.live.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.GrouponShareEntity;
import com.mq.kiddo.mall.entity.ShareInfoEntity;
import com.mq.kiddo.mall.live.viewmodel.LiveShareViewModel;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.ShareUtils;
import com.mq.kiddo.mall.utils.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.dialog.BaseConvertDialog;
import app.dialog.ViewHolder;
import app.util2.ToastUtils;
import app.util.CommonUtils;

/**
 * Arguments are set by Companion.newInstance under the keys liveId, liveTitle and mCoverPath.
 */
public final class LiveShareDialog extends BaseConvertDialog {
   private LiveShareViewModel mViewModel;
   private String title = "";
   private String liveId = "";
   private String mCoverPath = "";
   /**
    * Filled asynchronously by the share callback in onViewCreated; null until then, which makes
    * linkShare report failure.
    */
   private ShareInfoEntity mShareInfo;
   private Bitmap mShareImage;
   public static final LiveShareDialog.Companion Companion = new LiveShareDialog.Companion();

   @Override
   public int intLayoutId() {
      return R.layout.dialog_live_share;
   }

   /**
    * Both the outside area and the cancel button dismiss the dialog.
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

      if (holder != null) {
         holder.setClickListener(R.id.btn_cancel_live, new View.OnClickListener() {
            public final void onClick(View view) {
               if (dialog != null) {
                  dialog.dismiss();
               }

            }
         });
      }

      if (holder != null) {
         holder.setClickListener(R.id.btn_live_wx, new View.OnClickListener() {
            public final void onClick(View view) {
               LiveShareDialog.this.wxShare();
            }
         });
      }

      if (holder != null) {
         holder.setClickListener(R.id.btn_live_link, new View.OnClickListener() {
            public final void onClick(View view) {
               LiveShareDialog.this.linkShare();
            }
         });
      }

      // The poster dialog is shown from the parent fragment manager before this dialog closes, so
      // it outlives this one.
      if (holder != null) {
         holder.setClickListener(R.id.btn_live_poster, new View.OnClickListener() {
            public final void onClick(View view) {
               LiveShareDialog.this.showLivePosterDialog();
               if (dialog != null) {
                  dialog.dismiss();
               }

            }
         });
      }

   }

   /**
    * Reads the arguments and starts the share request; the fields stay "" if the arguments bundle
    * is missing.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      String argument;
      if (this.getArguments() != null) {
         argument = this.requireArguments().getString("liveTitle");
         String fallback = "";
         if (argument == null) {
            argument = "";
         }

         this.title = argument;
         argument = this.requireArguments().getString("liveId");
         if (argument == null) {
            argument = "";
         }

         this.liveId = argument;
         argument = this.requireArguments().getString("mCoverPath");
         if (argument != null) {
            fallback = argument;
         }

         this.mCoverPath = fallback;
      }

      // The ViewModel is scoped to this dialog fragment, so it lives only as long as the dialog.
      ViewModel viewModel = new ViewModelProvider(this).get(LiveShareViewModel.class);
      this.mViewModel = (LiveShareViewModel) viewModel;
      LiveShareViewModel model = this.mViewModel;

      // The share id starts as "<liveId>_" and CommonUtils.appendInvitationCode completes it from
      // the user settings.
      StringBuilder idBuilder = new StringBuilder().append(this.liveId).append('_');
      Setting setting = Setting.INSTANCE;
      // Runs when the share data arrives and keeps only its share info for the link and poster
      // actions.
      Function1<GrouponShareEntity, Unit> onShared = new Function1<GrouponShareEntity, Unit>() {
         @Override
         public Unit invoke(GrouponShareEntity it) {
            LiveShareDialog.this.mShareInfo = it.getShareInfo();
            return Unit.INSTANCE;
         }
      };
      // The page path embeds the live id and the user's invitation code, e.g. liveId 42 and code
      // AB give "livePackage/index?liveId=42&inviteCode=AB"; the description is the title followed
      // by a fixed prompt.
      model.share(CommonUtils.appendInvitationCode(setting, idBuilder), CommonUtils.newBuilderOf("livePackage/index?liveId=").append(this.liveId).append("&inviteCode=").append(setting.getUserInfo().getInvitationCode()).toString(), CommonUtils.buildTwoStrings(new StringBuilder(), this.title, " 点击观看直播\ud83d\udc49"), "22", onShared);
   }

   /**
    * Checks that Weixin is available before loading anything; otherwise only a toast is shown.
    */
   private final void wxShare() {
      if (ShareUtils.isWeixinAvilible(this.getContext())) {
         RequestManager manager = Glide.with(this);
         // The cover is loaded as a Bitmap because the mini-program share takes a thumbnail
         // bitmap, not a view.
         RequestBuilder<Bitmap> builder = manager.asBitmap().load(this.mCoverPath);
         CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            // Sharing happens only once the cover bitmap is ready, using the liveId and title held
            // at that moment.
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
               ShareUtils.shareMiniProgram(LiveShareDialog.this.requireContext(), resource, LiveShareDialog.this.liveId, LiveShareDialog.this.title);
            }
         };
         builder.into(target);
      } else {
         ToastUtil.showShortToast("您尚未安装微信");
      }

   }

   /**
    * Copies the short link when the share info has a non-empty one, otherwise reports the failure,
    * including the server's link error when present.
    */
   private final void linkShare() {
      ShareInfoEntity shareInfo = this.mShareInfo;
      String missing = null;
      CharSequence shortLink;
      if (shareInfo != null) {
         shortLink = shareInfo.getShortLink();
      } else {
         shortLink = null;
      }

      boolean hasLink;
      // Both null and an empty string count as no link.
      if (shortLink != null && shortLink.length() > 0) {
         hasLink = true;
      } else {
         hasLink = false;
      }

      String message;
      if (hasLink) {
         Context context = this.getContext();
         if (context != null) {
            shareInfo = this.mShareInfo;
            // With a null context nothing is copied, yet the success toast below is still shown.
            ToastUtils.copyToClipboard$default(context, shareInfo != null ? shareInfo.getShortLink() : null, null, 2);
         }

         message = "复制成功";
      } else {
         // Without a link error the toast is plain; with one it is appended, e.g. "timeout" gives
         // "复制失败-timeout".
         shareInfo = this.mShareInfo;
         if (TextUtils.isEmpty(shareInfo != null ? shareInfo.getLinkError() : null)) {
            message = "复制失败";
         } else {
            StringBuilder builder = CommonUtils.newBuilderOf("复制失败-");
            ShareInfoEntity currentInfo = this.mShareInfo;
            message = builder.append(currentInfo != null ? currentInfo.getLinkError() : missing).toString();
         }
      }

      ToastUtil.showShortToast(message);
   }

   /**
    * Passes the current fields, so a poster opened before the share response arrives gets null
    * share info and no QR code.
    */
   private final void showLivePosterDialog() {
      LivePosterShareDialog.Companion.newInstance(this.liveId, this.title, this.mCoverPath, this.mShareInfo).setAnimStyle(R.style.Dialog_Pop_From_Bottom).show(this.getParentFragmentManager());
   }

   public static final class Companion {
      /**
       * The title is stored under "liveTitle", the key onViewCreated reads.
       */
      public static LiveShareDialog newInstance(String liveId, String liveTitle, String mCoverPath) {
         Bundle bundle = new Bundle();
         bundle.putString("liveId", liveId);
         bundle.putString("liveTitle", liveTitle);
         bundle.putString("mCoverPath", mCoverPath);
         LiveShareDialog dialog = new LiveShareDialog();
         dialog.setArguments(bundle);
         return dialog;
      }

      private Companion() {
      }
   }
}
