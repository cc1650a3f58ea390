/*
 * Compression predicate that rejects GIF paths.
 */
package app.util.permission;

import android.text.TextUtils;

import top.zibin.luban.CompressionPredicate;

public final class NonGifFilter implements CompressionPredicate {
    public static final NonGifFilter INSTANCE = new NonGifFilter();

    @Override
    public final boolean apply(String string) {
        // Null and empty paths are rejected. The suffix test runs after lowercasing, so
        // "photo.GIF" is rejected as well.
        return !TextUtils.isEmpty(string) && !string.toLowerCase().endsWith(".gif");
    }
}
