/*
 * Wraps Glide to load URLs, resource ids and GIFs into ImageViews with chosen placeholder, error
 * and fallback images, crops, rounded corners and sizes, and builds image-service query strings
 * for watermark, resize, quality and webp conversion. Each display method starts from
 * Glide.with(context) and ends with into(...), so the load follows that context's lifecycle and
 * its result arrives asynchronously. The URL helpers only work on strings, except getWebpUrl and
 * getWebpUrlC, which read IMAGE_FORMAT from MMKVUtil to decide whether to rewrite anything.
 * getDrawableGlide is the only method that waits for the image and returns it.
 */
package com.mq.kiddo.mall.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mq.kiddo.mall.R;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import app.base.viewmodel.ViewUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.concurrent.ExecutionException;

public class GlideImageLoader {

    /**
     * 占位图，为 0 时使用默认占位图
     */
    public static void displayImage(Context context, String url, ImageView into
            , int placeHolder) {
        // A placeHolder of 0 selects icon_nor_load while loading and icon_img_error for a failed
        // load or a null url; any other value is used for all three states.
        RequestOptions options = new RequestOptions();
        if (placeHolder == 0) {
            options.placeholder(R.mipmap.icon_nor_load).error(R.mipmap.icon_img_error)
                    .fallback(R.mipmap.icon_img_error);
        } else {
            options.placeholder(placeHolder).error(placeHolder).fallback(placeHolder);
        }
        Glide.with(context).asDrawable().load(url).apply(options).into(into);
    }

    public static void displayImage(Context context, String url, ImageView into) {
        // No placeholder is set here; fallback covers a null url and error covers a failed load.
        Glide.with(context).asDrawable().load(url).error(R.mipmap.icon_img_error)
                .fallback(R.mipmap.icon_img_error).into(into);
    }

    public static void loadCover(Context context, String url, ImageView ivGoods) {
        ivGoods.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestManager requestManager = Glide.with(context);
        // frame(1000000) asks Glide for the frame at 1,000,000 microseconds (one second) when the
        // url is a video. applyDefaultRequestOptions merges these options into the
        // RequestManager's defaults, so they also reach later requests made through the same
        // manager.
        requestManager.applyDefaultRequestOptions(new RequestOptions().frame(1000000).autoClone().fallback
                (R.mipmap.icon_img_error));
        requestManager.asDrawable().load(url).into(ivGoods);
    }

    public static void loadCoverNoErrorPic(Context context, String url, ImageView ivGoods) {
        ivGoods.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestManager requestManager = Glide.with(context);
        // Same as loadCover but with no fallback image, so a null url leaves the view without an
        // image.
        requestManager.applyDefaultRequestOptions(new RequestOptions().frame(1000000).autoClone());
        requestManager.asDrawable().load(url).into(ivGoods);
    }

    public static void loadImage(Context mContext, String avatar, ImageView ivAvatar, int radius) {
        // avatar must be non-null. An empty string loads ic_category_default instead of a URL, and
        // both branches get the same corners: radius is converted from dp to pixels by
        // AppUtils.dip2px, with a margin of 0. dontAnimate drops the crossfade so the image
        // appears at once.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCornersTransformation(AppUtils.dip2px(radius), 0))
                .dontAnimate();
        (avatar.isEmpty() ? Glide.with(mContext).load(R.drawable.ic_category_default) : Glide.with(mContext)
                .asDrawable().load(avatar))
                .apply(options).into(ivAvatar);
    }

    public static void loadImage(Context mContext, String avatar, ImageView ivAvatar, int radius,
                                 String color, int mBorderSize) {
        // Same branching as the other loadImage, but GlideRoundTransform receives color and
        // mBorderSize along with radius.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(mContext, radius, color, mBorderSize))
                .dontAnimate();
        (avatar.isEmpty() ? Glide.with(mContext).load(R.drawable.ic_category_default) : Glide.with(mContext)
                .asDrawable().load(avatar))
                .apply(options).into(ivAvatar);
    }

    public static void normalDisplayImage(Context context, String url, ImageView into) {
        Glide.with(context).asDrawable().load(url).into(into);
    }

    /**
     * 指定尺寸
     */
    public static void displayImageOverride(Context context, String url, ImageView into, int width
            , int height) {
        // override makes Glide load at width by height pixels instead of measuring the view.
        Glide.with(context).asDrawable().load(url).error(R.mipmap.icon_img_error)
                .fallback(R.mipmap.icon_img_error).override(width, height)
                .into(into);
    }

    /**
     * 占位图
     */
    public static void displayImage(Context context, String url, int placeHolder, ImageView into) {
        // One resource serves as the loading, failure and null-url image.
        Glide.with(context).asDrawable().load(url).fallback(placeHolder).placeholder
                (placeHolder).error(placeHolder).into(into);
    }

    public static String getWatermarkUrl(String img) {
        // Appends a fixed watermark query, so img is expected to carry no query of its own:
        // "a.jpg" becomes "a.jpg?x-oss-process=image/watermark,..." with the fixed parameters.
        String waterUrl = "?x-oss-process=image/watermark,image_MTQ2MTYzOTM4NDI5NjgzNS5wbmc," +
                "g_sw,x_18,y_18";
        return img + waterUrl;
    }

    /**
     * 是否添加水印
     */
    public static String getWatermarkUrl(String img, String watermark) {
        if (watermark.isEmpty()) {
            return getWatermarkUrl(img);
        } else {
            String waterUrl = "?x-oss-process=image/watermark,image_MTQ2MTYzOTM4NDI5NjgzNS5wbmc," +
                    "g_sw,x_18,y_18";
            return img + waterUrl;
        }
    }

    /**
     * 背景图片圆角
     */
    public static void displayImageRoundCorner(Context context, String url, ImageView into, int cornerDp,
                                               boolean tl, boolean tr, boolean bl, boolean br) {
        // cornerDp is converted to pixels before it reaches the transform, and the four flags
        // choose which corners are rounded. CenterCrop runs first so the corners are cut on the
        // cropped bitmap that asBitmap produces.
        GlideRoundTransform transform =
                new GlideRoundTransform(context, ViewUtils.dpToPixels(context, cornerDp));
        transform.setRoundedCorners(tl, tr, bl, br);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.icon_nor_load)
                .transform(new CenterCrop(), transform);
        Glide.with(context).
                asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(into);
    }

    /**
     * 背景图片圆角
     */
    public static void displayImageRoundTop(Context context, String url, ImageView into, int cornerDp) {
        GlideRoundTransform transform =
                new GlideRoundTransform(context, ViewUtils.dpToPixels(context, cornerDp));
        // Same CenterCrop-then-corner order as displayImageRoundCorner, with the corner flags set
        // through setRoundedCorners(...).
        transform.setRoundedCorners(true, true, false, false);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.icon_nor_load)
                .transform(new CenterCrop(), transform);
        Glide.with(context).
                asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(into);
    }

    /**
     * 居中矩形圆角
     */
    public static void displayCenterRoundCornerImage(Context context, String url, int cornerDp,
                                                     ImageView
                                                             into) {
        // RoundedCorners takes its radius in pixels, hence the dpToPixels conversion. No
        // placeholder, error or fallback is set, so a failed or null load leaves no image.
        Glide.with(context).asDrawable().
                load(url)
                .transform(
                        new CenterCrop(), new RoundedCorners(ViewUtils.dpToPixels
                                (context, cornerDp)))
                .into(into);
    }

    /**
     * 居中矩形圆角
     */
    public static void displayCenterRoundCornerImage(Context context, String url, int cornerDp,
                                                     int placeHolder, ImageView into) {
        // Same crop and corners, with one placeHolder resource for loading, failure and a null
        // url.
        Glide.with(context).asDrawable().
                load(url)
                .transform(
                        new CenterCrop(), new RoundedCorners(ViewUtils.dpToPixels
                                (context, cornerDp)))
                .fallback(placeHolder)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(into);
    }

    /**
     * 低质量小图
     */
    public static void displayPhotoImg(Context context, String url, ImageView into) {
        // Builds a small, cheap preview. RGB_565 stores 2 bytes per pixel instead of 4,
        // override(50, 50) caps the load size, and thumbnail(0.3f) first shows the image at 30% of
        // that size. LOW priority ranks these requests below default ones, and RESOURCE keeps only
        // the decoded, transformed result on disk. ALLOW_HARDWARE_CONFIG false keeps it an
        // ordinary software bitmap.
        Glide.with(context).asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .load(url)
                .placeholder(R.mipmap.icon_img_error)
                .fallback(R.mipmap.icon_img_error)
                .priority(Priority.LOW)
                .thumbnail(0.3f)//设置缩略图的显示比例，0-1之间
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                .autoClone()
                .override(50, 50)
                .into(into);
    }

    public static void displayNormalImg(Context context, String url, ImageView into) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.icon_img_error)
                .fallback(R.mipmap.icon_img_error);
        // Same effect as the three-argument displayImage: error and fallback icons, with no
        // placeholder.
        Glide.with(context).asDrawable().load(url).apply(options).into(into);
    }

    public static void onNetUrl2(Context context, ImageView imageView, String netUrl) {
        // Each diskCacheStrategy call replaces the previous one, so only DiskCacheStrategy.RESOURCE is in
        // effect.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Does nothing when either argument is null. Any exception raised while starting the load
        // is printed and not rethrown. skipMemoryCache(true) makes each call read from disk or
        // network rather than from the memory cache.
        if (context != null && imageView != null) {
            try {
                Glide.with(context).asDrawable().load(netUrl).apply(options).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * img must be non-null. Only URLs containing oss-kiddo get the resize and quality query; all
     * others come back unchanged.
     */
    public static String getPressUrl(String img) {
        // 条件 域名绑定为 oss-kiddo 是我们的oss
        return img.contains("oss-kiddo") ? img + "?x-oss-process=image/resize," +
                "l_1200,limit_1/quality,q_50" : img;
    }

    public static String getWebpUrl(String img) {
        // A missing IMAGE_FORMAT key decodes as the default "-1", so URLs pass through unchanged
        // until some other value has been stored.
        if (MMKVUtil.decodeString("IMAGE_FORMAT",
                "-1").equals("-1")) {
            return img;
        }
        // Null, empty, ending in "?" or ending in "gif" pass through. A URL that already has an
        // x-oss-process=image query gets "/format,webp" chained on, so
        // "a.jpg?x-oss-process=image/resize,w_100" becomes
        // "a.jpg?x-oss-process=image/resize,w_100/format,webp". Any other URL starts a new query:
        // "a.jpg" becomes "a.jpg?x-oss-process=image/format,webp".
        img = (null != img && !img.endsWith("?") && !img.endsWith("gif") && !img.isEmpty()) ?
                new StringBuilder().append(img)
                        .append(img.contains("x-oss-process=image") ? "/format,webp" :
                                "?x-oss-process=image/format,webp")
                        .toString() : img;
        return img;
    }

    /**
     * <p>Oss compress url string.</p>
     *
     * @param url the url
     * @param i   宽度
     * @return the string
     */
    public static String getWebpUrlC(String url, int i) {
        // i is written into w_ as given, so a 0 or negative width goes into the query unchanged.
        if (MMKVUtil.decodeString("IMAGE_FORMAT", "-1").equals("-1")) {
            return url;
        }
        // Same pass-through rules as getWebpUrl. With i = 300, "a.jpg" becomes
        // "a.jpg?x-oss-process=image/resize,w_300/quality,q_50/format,webp".
        url = (null != url && !url.endsWith("?") && !url.endsWith("gif") && !url.isEmpty()) ?
                new StringBuilder().append(url)
                        .append(url.contains("x-oss-process=image") ? "/resize,w_" : "?x-oss-process=image/resize,w_")
                        .append(i)
                        .append("/quality,q_50/format,webp")
                        .toString() : url;
        return url;
    }

    /**
     * GIF 只播放一次
     */
    public static void displayOnceLoadGif(Context context, Integer resId,
                                          ImageView iv) {
        // Loads a resource id as a GIF, and the loop count of 1 set in onResourceReady stops the
        // animation after one pass. skipMemoryCache(true) makes each call decode a new GifDrawable
        // instead of taking one from memory.
        Glide.with(context).asGif().skipMemoryCache(true).load(resId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false from both callbacks lets Glide go on to set the resource or the
                // error image on the view itself.
                return false;
            }
            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof GifDrawable) {
                    resource.setLoopCount(1);
                }
                return false;
            }
        }).error(R.mipmap.icon_img_error)
        .fallback(R.mipmap.icon_img_error).into(iv);
    }

    public static void displayImageRoundCorner(Context context, String url, ImageView into,
                                               int cornerDp, boolean tl, boolean tr, boolean bl,
                                               boolean br, int errorRourse) {
        // Same as the eight-argument displayImageRoundCorner, except that errorRourse replaces the
        // loading icon and also serves for failures and a null url.
        GlideRoundTransform transform =
                new GlideRoundTransform(context, ViewUtils.dpToPixels(context, cornerDp));
        transform.setRoundedCorners(tl, tr, bl, br);
        RequestOptions requestOptions = new RequestOptions().placeholder(errorRourse)
                .error(errorRourse)
                .fallback(errorRourse)
                .transform(new CenterCrop(), transform);
        Glide.with(context).
                asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(into);
    }

    public static Drawable getDrawableGlide(Context context, String url) {
        // Starts a full-size load with no view attached and blocks in futureTarget.get() until it
        // ends, so it is meant for a background thread. A failed or interrupted load prints its
        // trace and returns null.
        try {
            RequestManager requestManager = Glide.with(context);
            RequestBuilder<Drawable> builder = requestManager.load(url);
            FutureTarget<Drawable> futureTarget = builder.submit(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL);
            Drawable drawable = futureTarget.get();
            return drawable;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getBase64Nick(String plain) {
        // Encodes the default-charset bytes of plain as URL-safe Base64 on one line with no
        // padding: "ab" gives "YWI", where standard Base64 gives "YWI=". plain must be non-null.
        String encoded = Base64.encodeToString(plain.getBytes(),
                Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE).replaceAll("\\+", "-")
                .replaceAll("/", "_");
        // 去掉末尾的 '='
        while (encoded.endsWith("=")) {
            encoded = encoded.substring(0, encoded.length() - 1);
        }
        return encoded;
    }

    public static void displayRectImage(Context context, String url, ImageView into) {
        // centerCrop fills the view, and icon_default_head stands in while loading, on failure and
        // for a null url.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.icon_default_head)
                .error(R.mipmap.icon_default_head)
                .fallback(R.mipmap.icon_default_head);
        Glide.with(context).
                asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(into);
    }

    public static void displayCircleImg(Context context, String url, ImageView into) {
        // Same as displayRectImage, with bg_round_grey for loading, failure and a null url.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.bg_round_grey)
                .error(R.drawable.bg_round_grey)
                .fallback(R.drawable.bg_round_grey);
        Glide.with(context).
                asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(into);
    }

    public static void displayLiveImage(Context context, String url, ImageView into) {
        // Same as displayRectImage, with ic_live_default_avatar for loading, failure and a null
        // url.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_live_default_avatar)
                .error(R.drawable.ic_live_default_avatar)
                .fallback(R.drawable.ic_live_default_avatar);
        Glide.with(context).
                asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(into);
    }
}
