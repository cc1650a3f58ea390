/*
 * Builds a shareable live-room poster and lets the user send it as an image or save it to the
 * photo album. convertView reads the live title, cover path and share info from the fragment
 * arguments, fills the poster views, and wires four buttons. The poster bitmap is rendered lazily
 * from the on-screen poster layout by createShareBitmap on the first share or download click, then
 * kept in shareImage and reused by later clicks. Saving requests storage permissions first and
 * passes the bitmap to addBitmapToAlbum, which closes the dialog only when the save succeeds.
 */
package com.mq.kiddo.mall.live.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.ShareInfoEntity;
import com.mq.kiddo.mall.utils.MediaUtil;
import com.mq.kiddo.mall.utils.PermissionInterceptor;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.ShareUtils;
import com.mq.kiddo.mall.utils.ToastUtil;
import com.mq.kiddo.mall.widget.RoundImageView;
import com.mq.kiddo.shape.ShapeConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import app.dialog.BaseConvertDialog;
import app.dialog.ViewHolder;
import app.base.viewmodel.ViewUtils;
import app.util.CommonUtils;

import java.util.List;

/**
 * Bottom-sheet style dialog whose arguments are set by Companion.newInstance and read back in
 * convertView.
 */
public final class LivePosterShareDialog extends BaseConvertDialog {
   /**
    * Arguments missing from the bundle are stored as empty strings, so these string fields are
    * never null after convertView.
    */
   private String liveId = "";
   private String title = "";
   private String mCoverPath = "";
   /**
    * Stays null when no share info was passed; the QR code image is then built from a null string.
    */
   private ShareInfoEntity mShareInfo;
   /**
    * Cached poster snapshot; null until a share or download button is first clicked, after which
    * every button reuses the same bitmap.
    */
   Bitmap shareImage;
   public static final LivePosterShareDialog.Companion Companion = new LivePosterShareDialog.Companion();

   @Override
   public int intLayoutId() {
      return R.layout.dialog_live_poster_share;
   }

   /**
    * Every view lookup and click binding below is skipped when holder is null, leaving the dialog
    * without content or actions.
    */
   @Override
   public void convertView(ViewHolder holder, BaseConvertDialog dialog) {
      // Each string argument falls back to "" when the bundle is absent or the key is missing.
      Bundle arguments = this.getArguments();
      String argument;
      if (arguments != null) {
         argument = arguments.getString("liveId");
      } else {
         argument = null;
      }

      String fallback = "";
      String value;
      if (argument == null) {
         value = "";
      } else {
         value = argument;
      }

      this.liveId = value;
      arguments = this.getArguments();
      if (arguments != null) {
         argument = arguments.getString("title");
      } else {
         argument = null;
      }

      if (argument == null) {
         value = "";
      } else {
         value = argument;
      }

      this.title = value;
      arguments = this.getArguments();
      if (arguments != null) {
         argument = arguments.getString("mCoverPath");
      } else {
         argument = null;
      }

      value = fallback;
      if (argument != null) {
         value = argument;
      }

      this.mCoverPath = value;
      arguments = this.getArguments();
      // Read as Serializable, matching the putSerializable call in newInstance.
      this.mShareInfo = (ShareInfoEntity) (arguments != null ? arguments.getSerializable("mShareInfo") : null);
      // The displayed name comes from the logged-in user's settings, not from the arguments.
      if (holder != null) {
         holder.setText2(R.id.tv_name, Setting.INSTANCE.getUserInfo().getNickName());
      }

      if (holder != null) {
         holder.setText2(R.id.tv_describe, this.title);
      }

      RoundImageView posterView;
      if (holder != null) {
         posterView = (RoundImageView) holder.findView(R.id.iv_live_share_poster);
      } else {
         posterView = null;
      }

      ImageView qrcodeView;
      if (holder != null) {
         qrcodeView = (ImageView) holder.findView(R.id.iv_live_share_qrcode);
      } else {
         qrcodeView = null;
      }

      // The cover is loaded straight from mCoverPath; an empty path still starts a Glide request.
      if (posterView != null) {
         Glide.with(this).load(this.mCoverPath).into(posterView);
      }

      if (qrcodeView != null) {
         RequestManager manager = Glide.with(this);
         ShareInfoEntity shareInfo = this.mShareInfo;
         String qrcode;
         if (shareInfo != null) {
            qrcode = shareInfo.getShareQrcode();
         } else {
            qrcode = null;
         }

         // The QR code arrives as a Base64 string in the share info and is decoded to a bitmap
         // before Glide displays it.
         manager.load(ViewUtils.decodeBase64Bitmap(qrcode)).into(qrcodeView);
      }

      if (holder != null) {
         // Cancel closes the dialog instance handed in by the base class rather than this fragment
         // directly.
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
               // The poster must already be laid out here, because createShareBitmap sizes the
               // bitmap from the layout's current width and height.
               if (LivePosterShareDialog.this.shareImage == null) {
                  LivePosterShareDialog.this.createShareBitmap();
               }

               if (ShareUtils.isWeixinAvilible(LivePosterShareDialog.this.getContext())) {
                  // The two Weixin share buttons differ only in the third argument (1 here, 2
                  // below) passed to ShareUtils.shareImage; the dialog closes after sharing.
                  ShareUtils.shareImage(LivePosterShareDialog.this.getContext(), LivePosterShareDialog.this.shareImage, 1);
                  LivePosterShareDialog.this.dismiss();
               } else {
                  ToastUtil.showShortToast("您尚未安装微信");
               }

            }
         });
      }

      if (holder != null) {
         holder.setClickListener(R.id.btn_live_group, new View.OnClickListener() {
            public final void onClick(View view) {
               if (LivePosterShareDialog.this.shareImage == null) {
                  LivePosterShareDialog.this.createShareBitmap();
               }

               if (ShareUtils.isWeixinAvilible(LivePosterShareDialog.this.getContext())) {
                  // Same flow as the other share button but with scene value 2.
                  ShareUtils.shareImage(LivePosterShareDialog.this.getContext(), LivePosterShareDialog.this.shareImage, 2);
                  LivePosterShareDialog.this.dismiss();
               } else {
                  ToastUtil.showShortToast("您尚未安装微信");
               }

            }
         });
      }

      if (holder != null) {
         holder.setClickListener(R.id.btn_live_download, new View.OnClickListener() {
            public final void onClick(View view) {
               // The bitmap is created before the permission request so the granted callback
               // always has a poster to save.
               if (LivePosterShareDialog.this.shareImage == null) {
                  LivePosterShareDialog.this.createShareBitmap();
               }

               // Both external storage permissions are requested together; PermissionInterceptor
               // handles the request's surrounding UI.
               XXPermissions permissions = XXPermissions.with(LivePosterShareDialog.this.getActivity());
               permissions.permission("android.permission.WRITE_EXTERNAL_STORAGE");
               permissions.permission("android.permission.READ_EXTERNAL_STORAGE");
               permissions.interceptor(new PermissionInterceptor());
               permissions.request(new OnPermissionCallback() {
                  @Override
                  public void onGranted(List<String> granted, boolean all) {
                     // Saving proceeds only when every requested permission was granted; a partial
                     // grant or a denial does nothing.
                     if (all) {
                        LivePosterShareDialog posterDialog = LivePosterShareDialog.this;
                        // The file name is a time-based string ending in ".jpg", and the JPEG
                        // format and MIME type match it.
                        String displayName = CommonUtils.buildTimeString(new StringBuilder(), ".jpg");
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        Bitmap bitmap = posterDialog.shareImage;
                        Intrinsics.checkNotNull(bitmap);
                        posterDialog.addBitmapToAlbum(bitmap, displayName, "image/jpeg", format);
                     }

                  }

                  @Override
                  public void onDenied(List<String> denied, boolean never) {
                  }
               });
            }
         });
      }

   }

   /**
    * Renders the poster layout into a new bitmap of the layout's exact size; a layout that has not
    * been measured yet has width or height 0.
    */
   private final void createShareBitmap() {
      this.shareImage = Bitmap.createBitmap(((ShapeConstraintLayout) this.getView().findViewById(R.id.layout_poster)).getWidth(), ((ShapeConstraintLayout) this.getView().findViewById(R.id.layout_poster)).getHeight(), Bitmap.Config.ARGB_4444);
      Bitmap bitmap = this.shareImage;
      Intrinsics.checkNotNull(bitmap);
      Canvas canvas = new Canvas(bitmap);
      canvas.save();
      // -1 is opaque white, so areas the layout leaves transparent come out white instead of clear
      // in the JPEG.
      canvas.drawColor(-1);
      ((ShapeConstraintLayout) this.getView().findViewById(R.id.layout_poster)).draw(canvas);
      canvas.restore();
   }

   /**
    * Delegates the write to MediaUtil and dismisses only on a true result, so the dialog stays
    * open after a failed save.
    */
   final void addBitmapToAlbum(Bitmap bitmap, String displayName, String mimeType, Bitmap.CompressFormat format) {
      if (MediaUtil.INSTANCE.saveBitmapToAlbum(this.requireActivity(), bitmap, displayName, mimeType, format, true)) {
         this.dismiss();
      }
   }

   public static final class Companion {
      /**
       * Keys here must match the getString and getSerializable keys in convertView; note the title
       * is stored under "title", unlike LiveShareDialog's "liveTitle".
       */
      public static LivePosterShareDialog newInstance(String liveId, String title, String mCoverPath, ShareInfoEntity mShareInfo) {
         Bundle bundle = new Bundle();
         bundle.putString("liveId", liveId);
         bundle.putString("title", title);
         bundle.putString("mCoverPath", mCoverPath);
         bundle.putSerializable("mShareInfo", mShareInfo);
         LivePosterShareDialog dialog = new LivePosterShareDialog();
         dialog.setArguments(bundle);
         return dialog;
      }

      private Companion() {
      }
   }
}
