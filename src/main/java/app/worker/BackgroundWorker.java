/*
 * Starts a named HandlerThread in its constructor and exposes a Handler bound to that thread's
 * Looper for posting background work.
 */
package app.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 类说明：后台工作线程
 */
public class BackgroundWorker
{

    public HandlerThread thread;

    public Handler handler;

    public BackgroundWorker(String name)
    {
        thread = new HandlerThread(name);
        thread.start();
        // getLooper waits until the started thread has prepared its Looper.
        Looper looper = thread.getLooper();
        handler = new Handler(looper);
    }
}
