package app.util.permission;

import android.text.TextUtils;

import top.zibin.luban.CompressionPredicate;

public final class NonGifFilterOne implements CompressionPredicate {
    public static final NonGifFilterOne INSTANCE = new NonGifFilterOne();

    @Override
    public final boolean apply(String string) {
        // Accepts non-empty paths not ending in ".gif", any letter case; null is rejected.
        return !TextUtils.isEmpty(string) && !string.toLowerCase().endsWith(".gif");
    }
}
