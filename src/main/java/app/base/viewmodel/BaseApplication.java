/*
 * Stores itself in a static field when created and registers lifecycle callbacks that keep
 * ActivityStackManager in sync. The manager gets a list of created activities and a count of
 * started ones, and AppForegroundEvent is posted when that count rises from zero.
 */
package app.base.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.core.activity.ActivityStackManager;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends Application {

  private final String TAG = "ActivityLifeCycle";

  /**
   * Reads the static field, which stays null until onCreate has run.
   */
  public static final AppHolder Companion = new AppHolder();

  public static Application application;

  @Override public void onCreate() {
    super.onCreate();
    application = this;
    registerLifecycleCallbacks();
    init();
  }

  public static final class AppHolder {
    private AppHolder() {
    }

    public final Application getApplication() {
      return BaseApplication.application;
    }
  }

  private void registerLifecycleCallbacks() {
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

      @Override
      public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityStackManager.getInstance().activityStack.add(activity);
      }

      @Override
      public void onActivityResumed(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        ActivityStackManager manager = ActivityStackManager.getInstance();
        // Activities created before registration were never added, so the contains check makes
        // removing them a no-op.
        if (!manager.activityStack.isEmpty() && manager.activityStack.contains(activity)) {
          manager.activityStack.remove(activity);
        }
      }

      @Override
      public void onActivityStarted(Activity activity) {
        // The first started activity means the app has come to the foreground
        if (ActivityStackManager.getInstance().startedCount == 0) {
          ActivityStackManager.getInstance().hasVisibleActivity = true;
          EventBus.getDefault().post(new AppForegroundEvent());
        } else {
          ActivityStackManager.getInstance().hasVisibleActivity = true;
        }
        ActivityStackManager.getInstance().startedCount++;
      }

      @Override
      public void onActivityStopped(Activity activity) {
        ActivityStackManager.getInstance().startedCount--;
        if (ActivityStackManager.getInstance().startedCount == 0) {
          ActivityStackManager.getInstance().hasVisibleActivity = false;
        }
      }

      @Override
      public void onActivityPaused(Activity activity) {

      }
    });
  }


  /**
   * Empty, and final so subclasses cannot override it; runs last in onCreate.
   */
  public final void init() {

  }

}
