/*
 * Builds a tracking URL from event fields plus per-tracker settings and fires it with
 * NetUtils.sendRequest. track decides where that work runs: a call made on the main looper is
 * handed to asyncWorker's handler so the network call leaves the UI thread, while a call from any
 * other thread runs inline. contextRef must be set before track is called, which
 * TrackerRegistry.getOrCreate does right after construction. On the posted path the settings
 * fields are read only when the task runs, so changes made between posting and running take
 * effect.
 */
package app.track;

import android.content.Context;
import android.os.Looper;

import app.http.HttpCallback;

import core.net.NetUtils;

import http.HttpResponse;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 事件追踪器 {@link EventTracker#track(Map, String, String, String, String, int, String, String)}
 * <p>
 * {@link TrackerRegistry#getOrCreate(Context, String)}
 */
@SuppressWarnings("ALL")
public class EventTracker
{
    /***基础工作线程***/
    public WorkerThread baseWorker;

    /***子异步线程***/
    public WorkerThread asyncWorker;

    /***应用的Context项***/
    public WeakReference<Context> contextRef;

    /**
     * Fallback value for the model argument when track is called with null.
     */
    public String defaultSource = null;

    /***是否使用内置的SDK版本号***/
    public boolean useLatestVersion = true;

    /***使用短视频业务标识***/
    public boolean useSvideo = false;

    /***版本号***/
    public String version;

    /**
     * 追踪跟踪事件
     *
     * @param params 参数
     * @param source 来源
     * @param cat 类目
     * @param act 行动
     * @param label 内容
     * @param value 改变
     * @param region 地域
     * @param model 模型
     */
    public void track(final Map<String, String> params, final String source, final String cat, final String act, final String label, final int value, final String region, final String model)
    {
        // Dereferenced without a null check, so contextRef must already be assigned; the Context
        // it yields may itself be null once collected.
        final Context context = contextRef.get();
        // Compares the current thread's looper to the main looper; a thread with no looper gets
        // null here and counts as non-main.
        boolean usingMainThread = (Looper.myLooper() == Looper.getMainLooper()) ? true : false;
        /***在主线程中被使用***/
        if (usingMainThread)
        {
            // Posted work runs later on asyncWorker's thread, in the order events were posted by
            // this tracker.
            asyncWorker.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    StringBuilder sb = new StringBuilder();
                    // With useSvideo false and region "r1" this gives the log base followed by
                    // "r1/track?APIVersion=0.6.0"; with useSvideo true the region is replaced by
                    // "svideo".
                    sb.append(AppInfo.buildLogUrl(null)).append(useSvideo ? "svideo" : region).append("/track?APIVersion=0.6.0");
                    String s = source;
                    //使用短视频？
                    if (useSvideo)
                    {
                        s = ("svideo");
                    }
                    String m = model;
                    //如果未定义
                    if (m == null)
                    {
                        m = (defaultSource);
                    }
                    //客户端信息
                    String clientInfo = NetUtils.getClientInfo(context);
                    //使用最新版本？
                    String urlPath = NetUtils.buildTrackQuery(params, s, cat, act, label, value, m, clientInfo, useLatestVersion ? "1.6.1" : version);
                    sb.append(urlPath);
                    //网络访问
                    NetUtils.sendRequest(sb.toString(), new HttpCallback()
                    {
                        @Override
                        public void onFailure(int statusCode, String errorMsg)
                        {
                            super.onFailure(statusCode, errorMsg);
                        }

                        @Override
                        public void onSuccess(HttpResponse response, Object model)
                        {
                            super.onSuccess(response, model);
                        }
                    });
                }
            });

        }
        else
        {
            //非主线程
            StringBuilder sb = new StringBuilder();
            sb.append(AppInfo.buildLogUrl(null)).append(useSvideo ? "svideo" : region).append("/track?APIVersion=0.6.0");

            String s = source;
            if (useSvideo)
            {
                s = ("svideo");
            }
            //模型
            String m = model;
            //模型空
            if (model == null)
            {
                m = defaultSource;
            }

            String clientInfo = NetUtils.getClientInfo(context);
            // The version sent is the fixed "1.6.1" unless useLatestVersion is false, in which
            // case the version field is used.
            String urlPath = NetUtils.buildTrackQuery(params, s, cat, act, label, value, m, clientInfo, useLatestVersion ? "1.6.1" : version);
            sb.append(urlPath);
            //网络访问
            NetUtils.sendRequest(sb.toString(), new HttpCallback()
            {
                // Both callbacks only defer to HttpCallback, so responses and failures are not
                // acted on here.
                @Override
                public void onFailure(int statusCode, String errorMsg)
                {
                    super.onFailure(statusCode, errorMsg);
                }

                @Override
                public void onSuccess(HttpResponse response, Object model)
                {
                    super.onSuccess(response, model);
                }
            });
        }
    }

    /**
     * @Note 构造方法
     */
    public EventTracker(WorkerThread worker)
    {
        this.baseWorker = worker;
        // Each tracker starts its own HandlerThread, named by the current time in milliseconds,
        // for main-thread calls; baseWorker is stored but track does not use it.
        this.asyncWorker = new WorkerThread(String.valueOf(System.currentTimeMillis()));
    }
}
