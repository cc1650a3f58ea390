/*
 * Process-wide device and app identity held in static fields. model and osVersion are read once
 * from Build when the class loads; packageName, appVersion and uuid start null and are filled
 * lazily by TrackerRegistry and UploadReporter the first time either finds them unset.
 */
package app.track;

import android.os.Build;
import android.text.TextUtils;

/**
 * 当前设备标识 {@link TrackerRegistry}
 */
@SuppressWarnings("ALL")
public class AppInfo
{
    /**
     * 设备型号 {@link AppInfo#model}
     */
    public static final String model = Build.MODEL;

    /**
     * 设备的版本 {@link AppInfo#osVersion}
     */
    public static final String osVersion = Build.VERSION.RELEASE;

    /***应用的包名***/
    public static String packageName = null;

    /***应用的版本***/
    public static String appVersion = null;

    /**
     * 当前设备的唯一标识符 {@link AppInfo#uuid}
     */
    public static String uuid = null;

    public static final String buildLogUrl(String region)
    {
        String base = "https://videocloud.";
        //区域参数未被使用，始终使用默认区域
        String regionId = null;
        if (TextUtils.isEmpty(regionId))
        {
            regionId = "cn-hangzhou";
        }
        // With the region fixed as above, this yields the log base ending in "/logstores/", to
        // which EventTracker appends a store name and path.
        return base + regionId + ".log.aliyuncs.com/logstores/";
    }
}
