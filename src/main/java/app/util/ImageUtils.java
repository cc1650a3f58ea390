package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.mq.kiddo.mall.utils.MediaUtil;

/** Pictures the goods screens keep. */
public final class ImageUtils {
    /** Writes bitmap to the album as a JPEG named by the current time, without a toast (the caller tells the user). */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        MediaUtil.INSTANCE.saveBitmapToAlbum(context, bitmap, System.currentTimeMillis() + ".jpg", "image/jpeg", Bitmap.CompressFormat.JPEG, false);
    }
}
