package app.file.size;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.URLUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;

/***
 *
 * 文件大小辅助工具
 */
public class SizeUtils {

    /**
     * The number of bytes in a kilobyte.
     */
    public static final BigInteger ONE_KB = BigInteger.valueOf(1024);

    /**
     * The number of bytes in a megabyte.
     */
    public static final BigInteger ONE_MB = ONE_KB.multiply(ONE_KB);

    /**
     * The number of bytes in a gigabyte.
     */
    public static final BigInteger ONE_GB = ONE_KB.multiply(ONE_MB);

    /**
     * The number of bytes in a terabyte.
     */
    public static final BigInteger ONE_TB = ONE_KB.multiply(ONE_GB);

    /**
     * The number of bytes in a petabyte.
     */
    public static final BigInteger ONE_PB = ONE_KB.multiply(ONE_TB);

    /**
     * The number of bytes in a zettabyte.
     */
    public static final BigInteger ONE_ZB = BigInteger.valueOf(1024).multiply(
            BigInteger.valueOf(1152921504606846976L));

    static {
        ONE_KB.multiply(ONE_PB);
        ONE_KB.multiply(ONE_ZB);
        Charset.forName("UTF-8");
    }


    /**
     * 获取文件大小（单位）
     *
     * @param context*
     * @param url*
     * @return
     */
    public static long getSize(Context context, String url) {
        // This returns 0 when context is null or the URI does not parse. For a missing local file,
        // File.length also gives 0.
        long en = 0;
        //如果是有效的URL
        if (URLUtil.isValidUrl(url)) {
            Uri uri = Uri.parse(url);
            //如果为空
            if (context == null || uri == null) {
                return 0;
            }
            //内容解析
            ContentResolver contentResolver = context.getContentResolver();
            //指针游标
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    //开始
                    if (cursor.moveToFirst()) {
                        // The size comes from the OpenableColumns.SIZE column of the first row.
                        int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                        if (index >= 0) {
                            en = cursor.getLong(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }

        } else {
            File file = new File(url);
            en = file.length();
        }
        return en;
    }

}
