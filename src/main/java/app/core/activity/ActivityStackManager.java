/*
 * Keeps one process-wide stack of activities, with the newest at the top, plus a visibility flag,
 * a started count and a play state string. The single instance is built lazily by
 * ActivityStackManagerInitializer on the first getInstance call. getTopActivity and
 * finishActivitiesExcept only read the stack, and neither removes entries from it.
 */
package app.core.activity;

import android.app.Activity;


import java.util.Iterator;
import java.util.Stack;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityStackManager {
    public static final ActivityStackManager NONE = null;
    public final Stack<Activity> activityStack;
    public int startedCount;
    /**
     * With SYNCHRONIZED mode, the first getValue call from any thread runs the initializer exactly
     * once, and concurrent callers wait for that result.
     */
    public static final Lazy<ActivityStackManager> lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ActivityStackManagerInitializer.INSTANCE);
    public boolean hasVisibleActivity;
    public String playState;
    public static ActivityStackManager getInstance() {
        return lazyInstance.getValue();
    }

    public ActivityStackManager() {
        this.activityStack = new Stack<>();
        playState = "1";
    }

    public final Activity getTopActivity() {
        // An empty stack returns null rather than letting lastElement throw
        // NoSuchElementException.
        return this.activityStack.size() > 0 ? this.activityStack.lastElement() : null;
    }

    public final void finishActivitiesExcept(Class<?> clazz) {
        Iterator<Activity> iterator = this.activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // The match is on the exact runtime class, so subclasses of clazz are finished too. A
            // null clazz never equals a class, so every activity is finished.
            if (!Intrinsics.areEqual(clazz, activity.getClass())) activity.finish();
        }
    }

    public final void setPlayState(String play){
        playState = play;
    }
}
