/*
 * Shows a product share dialog that fills a poster layout with the product image, prices, name,
 * the sharer's nickname and an image decoded from a code string. Its click handlers share or save
 * snapshots of that layout. Callers build it through Companion.init(), then setData and
 * setBaseCode, which must run before convertView because convertView reads both fields once when
 * the view is built. Snapshots are drawn lazily from the laid-out views into mBitmap (whole
 * poster) and mBitmapW (product image only). Each is kept and reused on later clicks.
 */
package com.mq.kiddo.mall.widget;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.ProductData;
import com.mq.kiddo.mall.ui.goods.bean.ResourceDTOS;
import com.mq.kiddo.mall.utils.BitmapUtil;
import com.mq.kiddo.mall.utils.MyTextUtils;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.ShareUtils;

import app.dialog.BaseConvertDialog;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import app.dialog.ViewHolder;
import androidx.fragment.app.FragmentActivity;
import com.permissionx.guolindev.PermissionX;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * 商品分享弹窗：分享到微信、朋友圈或保存海报到相册
 */
public final class DialogShareGoods extends BaseConvertDialog {
    /**
     * Static handle whose init() is the entry point for creating the dialog before chaining the
     * setters.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private TextView descText;
    /**
     * Supplied by setData; when still null at convertView time, the image, price, name and user
     * texts are left untouched.
     */
    private ProductData goodsDetail;
    /**
     * Passed to BitmapUtil.stringToBitmap for the iv_goods_logo image; stays empty unless
     * setBaseCode is called first.
     */
    private String mCode = "";
    /**
     * Snapshot of the whole ll_poster layout, used for the image share and for saving. It is
     * created on first need and never cleared.
     */
    private Bitmap mBitmap;
    /**
     * Snapshot of just the img_goods view, used as the thumbnail for the mini program share.
     */
    private Bitmap mBitmapW;
    private TextView originalPriceText;
    private TextView salePriceText;
    private ImageView shareImg;
    private TextView userText;

    /**
     * Captures the poster before asking for permissions, so the snapshot reflects the dialog as
     * currently shown.
     */
    private final void savePoster() {
        if (mBitmap == null) generateBitmap();
        FragmentActivity activity = getActivity();
        PermissionX.init(activity).permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request((all, granted, deniedList) -> {
            if (all) {
                // Uses the current time in milliseconds as a unique-enough name; for example 12345
                // gives "12345.jpg".
                String fileName = System.currentTimeMillis() + ".jpg";
                Bitmap.CompressFormat imgType = Bitmap.CompressFormat.JPEG;
                Bitmap bitmap = this.mBitmap;
                Intrinsics.checkNotNull(bitmap);
                this.addBitmapToAlbum(bitmap, fileName, "image/jpeg", imgType);
            }
        });
    }

    /**
     * Inserts a new MediaStore image row, writes the compressed bitmap into it, and shows a toast
     * only on success.
     */
    private final void addBitmapToAlbum(Bitmap bitmap, String displayName, String mimeType, Bitmap.CompressFormat format) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            String key;
            String value;
            // From Android Q the row is placed by a path relative to shared storage. Older
            // versions need an absolute file path in the DATA column, for example
            // "/storage/emulated/0" + "/DCIM/" + "12345.jpg".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                key = MediaStore.MediaColumns.RELATIVE_PATH;
                value = Environment.DIRECTORY_DCIM;
            } else {
                key = MediaStore.MediaColumns.DATA;
                File externalDir = Environment.getExternalStorageDirectory();
                value = externalDir.getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + displayName;
            }

            values.put(key, value);
            Uri uri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null uri or stream means the insert or open failed; the method then returns
            // silently with no toast.
            if (uri != null) {
                OutputStream os = requireActivity().getContentResolver().openOutputStream(uri);
                if (os != null) {
                    // Quality 100 is the maximum; JPEG is the format passed from savePoster.
                    boolean saved = bitmap.compress(format, 100, os);
                    os.close();
                    if (saved) {
                        Toast.makeText(getActivity(), "保存图片到相册成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Removes the row inserted above so a failed compress does not leave an
                        // empty entry in the album.
                        requireActivity().getContentResolver().delete(uri, null, null);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, including checked IO exceptions, without wrapping it or
            // declaring it.
            throw sneakyThrow(thrown);
        }
    }

    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int intLayoutId() {
        return R.layout.layout_share_goods;
    }

    @Override
    public void convertView(ViewHolder holder, BaseConvertDialog dialog) {
        // Each listener is registered only when the holder exists.
        if (holder != null) {
            // Tapping the area outside the content dismisses the dialog passed in by the base
            // class.
            holder.setClickListener(R.color.share_view_outside, it -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }

        if (holder != null) {
            holder.setClickListener(R.id.ll_weChat, it -> {
                // Snapshot is taken on first use; the view must already be laid out, since its
                // width and height size the bitmap.
                if (this.mBitmapW == null) {
                    this.generateBitmapW();
                }

                // When the app checked by ShareUtils.isWeixinAvilible is missing, the dialog stays
                // open and only a toast is shown.
                if (ShareUtils.isWeixinAvilible(this.getContext())) {
                    Context context = this.getContext();
                    Bitmap bitmapW = this.mBitmapW;
                    ProductData detail = this.goodsDetail;
                    // Both lookups require setData to have been called; otherwise checkNotNull
                    // throws.
                    Intrinsics.checkNotNull(detail);

                    String goodsId = String.valueOf(detail.getId());
                    ProductData detailForName = this.goodsDetail;
                    Intrinsics.checkNotNull(detailForName);

                    ShareUtils.shareMiniProgram(context, bitmapW, goodsId, detailForName.getItemName());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(this.getContext(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (holder != null) {
            holder.setClickListener(R.id.back, it -> this.dismiss());
        }

        if (holder != null) {
            // 拦截点击，不做处理
            holder.setClickListener(R.color.share_view_content, it -> {
            });
        }

        if (holder != null) {
            // Shares the whole poster snapshot as an image, after the same app check as the mini
            // program branch.
            holder.setClickListener(R.id.ll_penyou, it -> {
                if (this.mBitmap == null) {
                    this.generateBitmap();
                }

                if (ShareUtils.isWeixinAvilible(this.getContext())) {
                    ShareUtils.shareImage(this.getContext(), this.mBitmap, 2);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(this.getContext(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (holder != null) {
            // Requests storage permissions here and, once all are granted, again inside savePoster
            // before writing.
            holder.setClickListener(R.id.ll_savePic, it -> {
                FragmentActivity activity = this.getActivity();
                PermissionX.init(activity).permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").request((all, granted, deniedList) -> {
                    if (all) {
                        this.savePoster();
                    }
                });
            });
        }

        // Adds the strike-through bit to the existing paint flags so the original price is drawn
        // crossed out while other flags are kept.
        View view = holder.findView(R.color.share_view_original_price);
        ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (this.goodsDetail != null) {
            view = holder.findView(R.color.share_view_goods_image);
            ImageView img = (ImageView) view;
            FragmentActivity activity = this.getActivity();
            ProductData detail = this.goodsDetail;
            Intrinsics.checkNotNull(detail);

            // Uses the first resource as the poster image, so the list must hold at least one
            // entry.
            String imagePath = ((ResourceDTOS) detail.getResourceDTOS().get(0)).getPath();
            GlideImageLoader.displayImage(activity, imagePath, img);
            this.salePriceText = (TextView) holder.findView(R.id.tv_price_sale);
            this.originalPriceText = (TextView) holder.findView(R.color.share_view_original_price);
            this.descText = (TextView) holder.findView(2131231523);
            this.userText = (TextView) holder.findView(R.id.tv_user);
            TextView textView = this.salePriceText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("salePriceText");
                throw null;
            }

            ProductData salePriceDetail = this.goodsDetail;
            Intrinsics.checkNotNull(salePriceDetail);
            // Shows the retail price with a yuan sign; the number goes through
            // MyTextUtils.formatStr as a string.
            textView.setText("¥" + MyTextUtils.formatStr(String.valueOf(salePriceDetail.getRetailPrice())));

            textView = this.originalPriceText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("originalPriceText");
                throw null;
            }

            StringBuilder builder = new StringBuilder();
            builder.append("原价: ¥");
            ProductData currentDetail = this.goodsDetail;
            Intrinsics.checkNotNull(currentDetail);

            textView.setText(builder.append(MyTextUtils.formatStr(String.valueOf(currentDetail.getMarkPrice()))).toString());
            textView = this.descText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("descText");
                throw null;
            }

            // Falls back to an empty name so setText never receives null.
            String itemName = "";
            currentDetail = this.goodsDetail;
            if (currentDetail != null) {
                itemName = currentDetail.getItemName();
                if (itemName == null) {
                    itemName = "";
                }
            }

            textView.setText(itemName);
            textView = this.userText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userText");
                throw null;
            }

            builder = new StringBuilder();
            // Builds "来自<nickname>的分享" from the nickname stored in Setting.
            textView.setText(builder.append("来自").append(Setting.INSTANCE.getNickName()).append("的分享").toString());
        }

        // The code image is set whether or not product data exists; with no setBaseCode call, the
        // empty string is decoded.
        view = holder.findView(R.id.iv_goods_logo);
        this.shareImg = (ImageView) view;
        ImageView logoImage = this.shareImg;
        if (logoImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shareImg");
            throw null;
        } else {
            logoImage.setImageBitmap(BitmapUtil.stringToBitmap(this.mCode));
        }
    }

    /**
     * Renders ll_poster into a new ARGB bitmap of the view's current size. A zero width or height
     * makes Bitmap.createBitmap throw, so this only works after layout.
     */
    private final void generateBitmap() {
        View root = this.getView();
        Intrinsics.checkNotNull(root);
        int width = ((LinearLayout) root.findViewById(R.id.ll_poster)).getWidth();
        root = this.getView();
        Intrinsics.checkNotNull(root);
        this.mBitmap = Bitmap.createBitmap(width, ((LinearLayout) root.findViewById(R.id.ll_poster)).getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = this.mBitmap;
        Intrinsics.checkNotNull(bitmap);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Fills with opaque white first (-1 is 0xFFFFFFFF), so transparent areas of the layout
        // come out white rather than black in the JPEG.
        canvas.drawColor(-1);
        View posterRoot = this.getView();
        Intrinsics.checkNotNull(posterRoot);
        ((LinearLayout) posterRoot.findViewById(R.id.ll_poster)).draw(canvas);
        canvas.restore();
    }

    /**
     * Same rendering as generateBitmap, but limited to the img_goods view, giving a smaller image
     * for the mini program card.
     */
    private final void generateBitmapW() {
        View root = this.getView();
        Intrinsics.checkNotNull(root);
        int width = ((ImageView) root.findViewById(R.id.img_goods)).getWidth();
        root = this.getView();
        Intrinsics.checkNotNull(root);
        this.mBitmapW = Bitmap.createBitmap(width, ((ImageView) root.findViewById(R.id.img_goods)).getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = this.mBitmapW;
        Intrinsics.checkNotNull(bitmap);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.drawColor(-1);
        View imageRoot = this.getView();
        Intrinsics.checkNotNull(imageRoot);
        ((ImageView) imageRoot.findViewById(R.id.img_goods)).draw(canvas);
        canvas.restore();
    }

    /**
     * Returns this so it can be chained after Companion.init().
     */
    public final DialogShareGoods setBaseCode(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        this.mCode = code;
        return this;
    }

    /**
     * Stores the product read by convertView and the share handlers; returns this for chaining.
     */
    public final DialogShareGoods setData(ProductData goodsDetail) {
        Intrinsics.checkNotNullParameter(goodsDetail, "goodsDetail");
        this.goodsDetail = goodsDetail;
        return this;
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, so the original throwable escapes unchanged.
        // The RuntimeException return type only lets callers write "throw sneakyThrow(...)" to end
        // their control flow.
        throw (T) thrown;
    }

    public static final class Companion {
        /**
         * Creates a fresh dialog with no product data or code set.
         */
        public final DialogShareGoods init() {
            return new DialogShareGoods();
        }

        private Companion() {
        }

        /**
         * Delegates to the private constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
