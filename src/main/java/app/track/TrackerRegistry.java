/*
 * Caches one EventTracker per app id in a static map, creating and wiring it on first request.
 * Creation stores the application Context weakly, fills AppInfo's package name and app version
 * once, and generates AppInfo.uuid if nothing has set it yet. While enabled is false both lookups
 * return null and the cached trackers are left as they are.
 */
package app.track;

import android.content.Context;

import app.ident.IdUtils;

import core.net.NetUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 跟踪器注册表 {@link EventTracker}
 */
@SuppressWarnings("ALL")
public class TrackerRegistry
{
    /***是否启用了***/
    public static boolean enabled = true;

    /**
     * Keyed by appId; this class only adds entries and never removes them.
     */
    public static Map<String, EventTracker> trackers = new HashMap();

    /**
     * 获取或者创建新的事件追踪器 {@link EventTracker}
     *
     * @param context
     * @param appId 应用标识符
     */
    public static EventTracker getOrCreate(Context context, String appId)
    {
        //允许的使用
        if (enabled)
        {
            EventTracker tracker = trackers.get(appId);
            if (tracker != null)
            {
                return tracker;
            }

            // A new tracker starts two HandlerThreads: this one, named after appId, and the
            // asyncWorker the EventTracker constructor creates.
            tracker = new EventTracker(new WorkerThread(appId));
            // Holding the application Context avoids pinning an Activity; get() can still return
            // null later.
            tracker.contextRef = new WeakReference<Context>(context.getApplicationContext());

            Context appContext = tracker.contextRef.get();
            //启用上下文不为空
            if (appContext != null)
            {
                // Filled once per process, by whichever of this method and the UploadReporter
                // constructor runs first.
                if (AppInfo.packageName == null)
                {
                    AppInfo.packageName = appContext.getPackageName();
                    //返回安装包的版本号
                    AppInfo.appVersion = NetUtils.getAppVersion(appContext);
                }
            }
            //客户端帐户标识符字段
            if (AppInfo.uuid == null)
            {
                // Unlike the UploadReporter constructor, this path does not write the new uuid to
                // SharedPreferences.
                AppInfo.uuid = IdUtils.newUuid();
            }
            trackers.put(appId, tracker);
            return tracker;
        }
        //禁用时
        else
        {
            return null;
        }
    }

    /**
     * 获取已创建的 {@link EventTracker}
     *
     * @param appId 应用标识符
     */
    public static EventTracker get(String appId)
    {
        if (enabled)
        {
            return trackers.get(appId);
        }
        else
        {
            return null;
        }
    }
}
