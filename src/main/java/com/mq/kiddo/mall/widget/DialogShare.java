/*
 * Shows a share dialog for a brand, with its cover image, name, info and a code image decoded from
 * the string set by setBaseCode. It offers three actions: share to WeChat as a mini program, pass
 * a poster image to ShareUtils.shareImage, or save the poster to the photo album. Callers build it
 * with Companion.init() and must call setData before convertView runs, because convertView reads
 * the brand without a null check. The poster and logo views are drawn into bitmaps on first use
 * and cached, so later taps reuse the same images.
 */
package com.mq.kiddo.mall.widget;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.BrandBean;
import com.mq.kiddo.mall.utils.BitmapUtil;
import com.mq.kiddo.mall.utils.ShareUtils;

import app.dialog.BaseConvertDialog;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import app.dialog.ViewHolder;
import androidx.fragment.app.FragmentActivity;
import com.permissionx.guolindev.PermissionX;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class DialogShare extends BaseConvertDialog {

    public static final Companion Companion = new Companion(null);
    public void _$_clearFindViewByIdCache() {
    }

    /**
     * Static factory holder; the constructor that takes a DefaultConstructorMarker only delegates
     * to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public final DialogShare init() {
            return new DialogShare();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void convertView(ViewHolder holder, BaseConvertDialog dialog) {
        if (holder != null) {
            holder.setClickListener(R.id.iv_close, v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
        if (holder != null) {
            holder.setClickListener(R.id.ll_weChat, v -> {
                // The logo is snapshotted on the first tap only; the view must already be laid
                // out, since Bitmap.createBitmap throws for a zero width or height.
                if (mBitmapW == null) {
                    generateBitmapW();
                }
                // Without WeChat a toast is shown and the dialog stays open; it is dismissed only
                // after the share call.
                if (ShareUtils.isWeixinAvilible(getContext())) {
                    ShareUtils.shareMiniProgram(getContext(), mBitmapW,
                            String.valueOf(mBrand.getId()), mBrand.getName());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getContext(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (holder != null) {
            holder.setClickListener(R.id.background, v -> dismiss());
        }
        if (holder != null) {
            // swallow clicks on the content so they don't reach the background
            holder.setClickListener(R.color.share_view_content, v -> {
            });
        }
        if (holder != null) {
            holder.setClickListener(R.id.ll_penyou, v -> {
                // This cached poster bitmap is the same one savePoster writes to the album.
                if (mBitmap == null) {
                    generateBitmap();
                }
                if (ShareUtils.isWeixinAvilible(getContext())) {
                    ShareUtils.shareImage(getContext(), mBitmap, 2);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getContext(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (holder != null) {
            holder.setClickListener(R.id.ll_savePic, v -> savePoster());
        }
        // With a null holder, cover stays null and is still passed to the image loader.
        ImageView cover = holder == null ? null : (ImageView) holder.findView(R.id.iv_cover);
        GlideImageLoader.displayImage(getActivity(), mBrand.getPictureUrl(), cover);
        ImageView imgLinkPic = holder == null ? null : (ImageView) holder.findView(R.id.img_link_pic);
        if (imgLinkPic != null) {
            imgLinkPic.setImageBitmap(BitmapUtil.stringToBitmap(mCode));
        }
        if (holder != null) {
            holder.setText2(R.id.brandTitle, mBrand.getName());
        }
        if (holder != null) {
            holder.setText2(R.id.tv_name, mBrand.getInfo());
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_share;
    }

    /**
     * Returns this so it can be chained after Companion.init(); a null brand fails the Kotlin
     * parameter check.
     */
    public final DialogShare setData(BrandBean brandBean) {
        Intrinsics.checkNotNullParameter(brandBean, "brandBean");
        mBrand = brandBean;
        return this;
    }

    public final DialogShare setBaseCode(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        mCode = code;
        return this;
    }


    /**
     * Code string decoded into the link image in convertView.
     */
    private String mCode = "";
    /**
     * Null until setData is called; convertView and the WeChat share dereference it.
     */
    private BrandBean mBrand;
    /**
     * Lazily rendered snapshot of the ll_poster layout.
     */
    private Bitmap mBitmap;
    /**
     * Lazily rendered snapshot of the img_logo view.
     */
    private Bitmap mBitmapW;



    /**
     * The poster is rendered before the permission request, so the bitmap already exists when the
     * callback runs; if a permission is denied, nothing is saved and no message appears.
     */
    private void savePoster() {
        if (mBitmap == null) {
            generateBitmap();
        }
        FragmentActivity activity = getActivity();
        PermissionX.init(activity).permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request((granted, grantedPermissions, deniedPermissions) -> {
            if (granted) {
                // A millisecond timestamp name, such as 1700000000000.jpg, keeps saves apart
                // unless two happen in the same millisecond.
                String fileName = System.currentTimeMillis() + ".jpg";
                Intrinsics.checkNotNull(mBitmap);
                addBitmapToAlbum(mBitmap, fileName, "image/jpeg", Bitmap.CompressFormat.JPEG);
            }
        });
    }

    /**
     * Inserts a MediaStore image row, writes the bitmap to it at quality 100, and shows a toast on
     * success. If insert returns null or no stream opens, the method returns silently.
     */
    private void addBitmapToAlbum(Bitmap bitmap, String displayName, String mimeType, Bitmap.CompressFormat format) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        String key;
        String value;
        // On Android 10 and later the image is placed by a relative path under DCIM. Older
        // versions take an absolute file path in the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            key = MediaStore.MediaColumns.RELATIVE_PATH;
            value = Environment.DIRECTORY_DCIM;
        } else {
            String imageDir = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + displayName;
            key = MediaStore.MediaColumns.DATA;
            value = imageDir;
        }

        values.put(key, value);
        Uri uri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            OutputStream os = null;
            try {
                os = requireActivity().getContentResolver().openOutputStream(uri);
                if (os != null) {
                    boolean saved = bitmap.compress(format, 100, os);
                    os.close();
                    if (saved) {
                        Toast.makeText(getActivity(), "保存图片到相册成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Removes the inserted row when compression fails, so no empty album entry
                        // is left behind.
                        requireActivity().getContentResolver().delete(uri, null, null);
                    }
                }
            } catch (IOException e) {
                // The IOException leaves as an unchecked throw; the method declares no checked
                // exception.
                throw sneakyThrow(e);
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast does nothing at run time and the checked exception
        // passes through. The RuntimeException return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Sizes an ARGB_8888 bitmap to ll_poster and fills it white, so transparent areas turn white
     * rather than black in the JPEG. It then draws the view onto it; getView() must be non-null.
     */
    private void generateBitmap() {
        mBitmap = Bitmap.createBitmap(((LinearLayout)getView().findViewById(R.id.ll_poster)).getWidth(), ((LinearLayout)getView().findViewById(R.id.ll_poster)).getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNull(mBitmap);
        Canvas canvas = new Canvas(mBitmap);
        canvas.save();
        canvas.drawColor(Color.WHITE);
        ((LinearLayout)getView().findViewById(R.id.ll_poster)).draw(canvas);
        canvas.restore();
    }

    /**
     * Same steps as generateBitmap, but for the img_logo view, whose bitmap goes to the
     * mini-program share.
     */
    private void generateBitmapW() {
        mBitmapW = Bitmap.createBitmap(getView().findViewById(R.id.img_logo).getWidth(), getView().findViewById(R.id.img_logo).getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNull(mBitmapW);
        Canvas canvas = new Canvas(mBitmapW);
        canvas.save();
        canvas.drawColor(Color.WHITE);
        ((ImageView)getView().findViewById(R.id.img_logo)).draw(canvas);
        canvas.restore();
    }
}
