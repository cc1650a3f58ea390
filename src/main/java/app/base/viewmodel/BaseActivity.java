/*
 * Abstract base for the app's screens. onCreate registers with EventBus when useEventBus allows
 * it, then runs beforeLayout, inflates layoutRes, styles the status bar through ImmersionBar and
 * finally wires an optional toolbar. Subclasses tune this through overridable hooks such as
 * isBlackBar, setImmersive, setStatusBarColor and setToolbarTitle. Each activity keeps at most one
 * progress dialog and one video dialog, created lazily and reused. onResume may also record a
 * timestamp in shared preferences, depending on state held in ActivityStackManager.
 */
package app.base.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.mq.kiddo.mall.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import app.dialog.VideoDialogFragment;
import app.core.activity.ActivityStackManager;
import app.ui.progress.ProgressDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Read once in onCreate; true picks the fixed black bar and ignores setImmersive and
   * setStatusBarColor.
   */
  public boolean isBlackBar() {
    return false;
  }

  /**
   * Created on first use and reused, so repeated show calls never stack a second progress dialog.
   */
  private ProgressDialogFragment progressDialogFragment;

  private VideoDialogFragment videoDialogFragment;

  /**
   * A call made while the dialog is already added does nothing, including a different message.
   */
  public final void showProgressDialog(Integer messageResId) {
    if (progressDialogFragment == null) {
      progressDialogFragment = new ProgressDialogFragment();
    }

    if (!progressDialogFragment.isAdded()) {
      progressDialogFragment.showProgress(getSupportFragmentManager(), messageResId, false);
    }
  }

  /**
   * The url is applied only when the dialog is not already added, so a call made while it is
   * showing keeps the old url. Failures from show, such as committing after state is saved, are
   * printed and swallowed.
   */
  public final void showVideoDialog(String url) {
    if (videoDialogFragment == null) {
      videoDialogFragment = new VideoDialogFragment();
    }

    if (!videoDialogFragment.isAdded()) {
      videoDialogFragment.setCancelable(false);
      videoDialogFragment.setUrl(url);
      try {
        videoDialogFragment.show(getSupportFragmentManager(), "videoDialogFragment");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Dismisses only when added. Allowing state loss lets this run after onSaveInstanceState.
   */
  public final void dismissProgressDialog() {
    if (progressDialogFragment != null) {
      if (progressDialogFragment.isAdded()) {
        progressDialogFragment.dismissAllowingStateLoss();
      }
    }
  }

  /**
   * Unlike dismissProgressDialog, this tests isVisible, so it acts only once the dialog is on
   * screen.
   */
  public final void dismissVideoDialog() {
    if (videoDialogFragment != null) {
      if (videoDialogFragment.isVisible()) {
        videoDialogFragment.dismissAllowingStateLoss();
      }
    }
  }

  /**
   * Runs before setContentView. An override that skips super leaves the orientation from the
   * manifest.
   */
  public void beforeLayout() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * Order matters: window settings go before inflating, the bar is styled after content exists,
   * and initToolBar runs last because it looks up views in the inflated layout.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (useEventBus()) EventBus.getDefault().register(this);

    beforeLayout();

    setContentView(layoutRes());


    if (isBlackBar()) {
      initBlackBar();
    } else {
      initBar();
    }

    initToolBar();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * setStatusBarColor supplies a color resource; the dark font suits the default white bar.
   */
  private void initBar() {
    if (setImmersive()) {
      ImmersionBar.with(this)
          .transparentStatusBar()
          .fitsSystemWindows(true)
          .statusBarColor(
              setStatusBarColor())
          .statusBarDarkFont(true)
          .keyboardEnable(false)
          .init();
    }
  }

  private void initBlackBar() {
    ImmersionBar.with(this)
        .transparentStatusBar()
        .fitsSystemWindows(true)
        .statusBarDarkFont(false)
        .statusBarColor("#000000")
        .keyboardEnable(false)
        .init();
  }

  public boolean setImmersive() {
    return true;
  }

  /**
   * Returns a resource id, not a color value, because ImmersionBar resolves it.
   */
  public int setStatusBarColor() {
    return R.color.common_white;
  }

  public boolean useEventBus() {
    return true;
  }

  @Override
  public void onBackPressed() {
    // Send the task to the back when this is its root activity, otherwise go back normally
    if (!moveTaskToBack(false)) {
      super.onBackPressed();
    }
  }

  /**
   * Runs on every resource lookup. setToDefaults sets fontScale to 1, so text sizes ignore the
   * system font size setting.
   */
  @SuppressWarnings("NullableProblems") @Override public Resources getResources() {
    Resources res = super.getResources();
    Configuration config = new Configuration();
    config.setToDefaults();
    res.updateConfiguration(config, res.getDisplayMetrics());
    return res;
  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onNetworkChangeEvent(String event) {
  }

  /**
   * Used as the preferences file name, not as a log tag.
   */
  private static final String TAG = "VIDEO_TIME";

  /**
   * Example: with nothing stored the time read is 0, so the first qualifying resume stores the
   * current time; a resume 1200 s later does nothing, and one 1860 s later stores again. Integer
   * division means 1800.9 s counts as 1800 and does not pass.
   */
  @Override public void onResume() {
    super.onResume();
    SharedPreferences sp = getSharedPreferences(TAG, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    long uploadTime = sp.getLong("video_time", 0);

    long currentTime = System.currentTimeMillis();
    long result = currentTime - uploadTime;

    // Store the current time once more than 30 minutes have passed, except on the listed screens
    if ((result / 1000) > 1800 && ActivityStackManager.getInstance().hasVisibleActivity) {

      // playState is compared as the string "1".
      if (Objects.equals(ActivityStackManager.getInstance().playState, "1")) {
        if (ActivityStackManager.getInstance().getTopActivity() != null) {

          // Classes are matched by simple name, so renaming one of these activities silently
          // changes whether it records.
          if (!Objects.equals(getClass().getSimpleName(), "SplashActivity") && !Objects.equals(getClass().getSimpleName(), "BindInviteCodeActivity") &&
              !Objects.equals(getClass().getSimpleName(), "BindPhoneActivity") && !Objects.equals(getClass().getSimpleName(),
              "BindWechatActivity") &&
              !Objects.equals(getClass().getSimpleName(), "InputVerifyCodeActivity") && !Objects.equals(getClass().getSimpleName(),
              "PhoneLoginActivity") && !Objects.equals(getClass().getSimpleName(), "WebViewActivity") &&!Objects.equals(getClass().getSimpleName(), "ProfileActivity") &&
              !Objects.equals(getClass().getSimpleName(), "AddAdressActivity") &&!Objects.equals(getClass().getSimpleName(), "VideoPreviewActivity") &&
              !Objects.equals(getClass().getSimpleName(), "ReleaseMomentActivity") &&!Objects.equals(getClass().getSimpleName(), "LivePushConfigActivity") &&
              !Objects.equals(getClass().getSimpleName(), "LivePushActivity")
              ) {
            // commit writes synchronously on the main thread.
            editor.putLong("video_time", currentTime).commit();
          }
        }
      }
    }

  }

  /**
   * Layouts without R.id.toolbar skip the toolbar setup, but the title is still hidden on any
   * action bar supplied by the theme.
   */
  public void initToolBar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      toolbar.setNavigationIcon(R.drawable.icon_arrow_back);

      toolbar.setNavigationOnClickListener(e -> {
        finish();
      });
      setToolbarTitle();
    }

    androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setDisplayShowTitleEnabled(false);
    }
  }

  /**
   * Empty hook, called from initToolBar only when a toolbar was found.
   */
  public void setToolbarTitle() {

  }

  /**
   * Does nothing when the layout has no toolbar_title view.
   */
  public void setToolbarTitle(int resId) {
    TextView toolbar_title = findViewById(R.id.toolbar_title);
    if (toolbar_title != null) {
      toolbar_title.setText(resId);
    }
  }

  public void setToolbarTitle(String title) {
    TextView toolbar_title = findViewById(R.id.toolbar_title);
    if (toolbar_title != null) {
      toolbar_title.setText(title);
    }
  }

  /**
   * Layout passed to setContentView in onCreate.
   */
  public abstract int layoutRes();


}
