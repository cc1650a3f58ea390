/*
 * Collects files in a builder and, on launch, processes them one by one on the calling thread. For
 * each file the listener hears onStart, then onSuccess with the new JPEG, or with the untouched
 * file when the filter declines it. Whatever is thrown goes to onError instead.
 */
package image.compress.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;

/**
 * Re-encodes each loaded picture as a JPEG in cachePath (quality capped at 100); files the filter
 * rejects are handed on unchanged.
 */
public final class ImageCompressor {

    public static final class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        public int quality = 100;
        public String cachePath;
        public CompressionPredicate filter;
        public CompressListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public void launch() {
            String dir = cachePath != null ? cachePath : context.getCacheDir().getPath();
            for (File file : files) {
                if (listener != null) listener.onStart();
                try {
                    File result = file;
                    // A null filter compresses every file; a filter that returns false skips
                    // decoding, so non-pictures pass through without an error.
                    if (filter == null || filter.apply(file.getPath())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        // decodeFile returns null for unreadable or non-image files, and throwing
                        // here routes that case to onError.
                        if (bitmap == null) throw new IllegalArgumentException("not a picture: " + file);
                        // createTempFile adds its own random part after the timestamp prefix, so
                        // two outputs made in the same millisecond get different names.
                        result = File.createTempFile(System.currentTimeMillis() + "_", ".jpg", new File(dir));
                        try (FileOutputStream out = new FileOutputStream(result)) {
                            // For example, a quality of 150 is written at 100; a negative value
                            // reaches compress, which rejects it, and the file ends in onError.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.min(quality, 100), out);
                        }
                    }
                    if (listener != null) listener.onSuccess(result);
                } catch (Exception e) {
                    if (listener != null) listener.onError(e);
                }
            }
        }
    }
}
