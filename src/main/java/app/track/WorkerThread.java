/*
 * Starts a named HandlerThread and binds a Handler to its Looper so callers can post work to that
 * thread.
 */
package app.track;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 类说明：工作者线程
 */
public class WorkerThread
{

    /***线程引用***/
    public HandlerThread thread;

    public Handler handler;

    public WorkerThread(String name)
    {
        this.thread = new HandlerThread(name);
        this.thread.start();
        // getLooper waits for the freshly started thread to prepare its Looper, which is why start
        // must come first.
        Looper looper = this.thread.getLooper();
        this.handler = new Handler(looper);
    }
}
