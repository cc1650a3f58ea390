/*
 * Shows a single refund photo full screen: Glide loads the URL passed in the "data" intent extra
 * into photo_view, and the back icon closes the screen. Before loading, onCreate hides the status
 * bar and, on API 28 and later, decides per device vendor whether the screen has a display cutout.
 * The vendor branches only set the local mHasNotch flag, which is applied at the end of onCreate
 * by switching the window to SHORT_EDGES cutout mode. Devices matching no vendor branch instead
 * check the real window insets after layout and set that mode themselves.
 */
package com.mq.kiddo.mall.ui.order.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mq.kiddo.mall.R;

import app.base.viewmodel.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ApplyRefundPhotoActivity extends BaseActivity {
    @Override
    public int layoutRes() {
        return R.layout.activity_apply_refund_photo;
    }

    @Override
    public boolean setImmersive() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false, and every detection branch that fails or throws leaves it false, so the
        // cutout mode is changed only on a positive answer.
        boolean mHasNotch = false;
        // 隐藏状态栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置窗口显示模式为全屏显示
        int flag = window.getDecorView().getSystemUiVisibility();
        // OR-ing into the current visibility keeps whatever flags the decor view already had and
        // adds the full-screen layout and hidden status bar on top.
        flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);

        // DisplayCutout and layoutInDisplayCutoutMode exist only from API 28, so on older devices
        // no detection runs and the window keeps its default cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String MANUFACTURER = Build.MANUFACTURER;
            final String BRAND = Build.BRAND;
            // Either the manufacturer or the brand string may match, compared case-insensitively;
            // the branches form one chain, so only the first matching vendor is checked.
            if ("huawei".equalsIgnoreCase(MANUFACTURER)
                    || "huawei".equalsIgnoreCase(BRAND)) {
                try {
                    ClassLoader cl = getClassLoader();
                    // The vendor helper class is looked up by name at runtime; on a device without
                    // it the ClassNotFoundException is caught and the flag stays false.
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    // hasNotchInScreen is invoked as a static method, so the Class object passed
                    // as receiver is ignored.
                    mHasNotch = (boolean) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable ignored) {
                    // 其他错误忽略，按无刘海处理
                }
            } else if ("xiaomi".equalsIgnoreCase(MANUFACTURER)
                    || "xiaomi".equalsIgnoreCase(BRAND)) {
                // Defaults to 0 so that any reflection failure below is treated as no notch.
                int result = 0;
                try {
                    ClassLoader classLoader = getClassLoader();
                    @SuppressLint("PrivateApi")
                    Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                    Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
                    //参数1：“ro.miui.notch”为要获取的状态 参数2：0 获取失败时返回此状态值
                    //result 返回值：1 刘海处于开启状态 0 未开启状态
                    result = (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Only the exact value 1 counts; 0, or any other number the property might hold,
                // leaves the flag false.
                mHasNotch = result == 1;
            } else if ("oppo".equalsIgnoreCase(MANUFACTURER)
                    || "oppo".equalsIgnoreCase(BRAND)) {
                // Read through the package manager's feature list, so no reflection is needed and
                // nothing here can throw.
                mHasNotch = getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } else if ("vivo".equalsIgnoreCase(MANUFACTURER)
                    || "vivo".equalsIgnoreCase(BRAND)) {
                try {
                    ClassLoader cl = getClassLoader();
                    Class aClass = cl.loadClass("android.util.FtFeature");
                    Method get = aClass.getMethod("isFeatureSupport", int.class);
                    //0x00000020为是否有刘海屏
                    mHasNotch = (boolean) get.invoke(aClass, 0x00000020);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable ignored) {
                    // 其他错误忽略，按无刘海处理
                }
            } else if ("samsung".equalsIgnoreCase(MANUFACTURER)
                    || "samsung".equalsIgnoreCase(BRAND)) {
                try {
                    Resources resources = getResources();
                    @SuppressLint("DiscouragedApi")
                    int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                    // getIdentifier returns 0 when the framework has no such resource, and the
                    // string is then never read.
                    String spec = resId > 0 ? resources.getString(resId) : null;
                    // A non-empty cutout spec string counts as a notch; a resource that exists but
                    // holds an empty string does not.
                    mHasNotch = spec != null && !TextUtils.isEmpty(spec);
                } catch (Exception ignored) {
                    // 读取失败按无刘海处理
                }
            } else {
                // Root insets are null until the decor view is attached, so this check runs
                // after the first layout pass and applies the cutout mode itself.
                window.getDecorView().post(() -> {
                    WindowInsets insets = window.getDecorView().getRootWindowInsets();
                    if (insets != null) {
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        String hasDisplayCut = "hasDisplayCut: " + displayCutout;
                        // All four checks must pass; for example a cutout whose safe inset top is
                        // 0, such as one only on a side edge, leaves the window unchanged.
                        if (displayCutout != null
                                && displayCutout.getBoundingRects() != null
                                && displayCutout.getBoundingRects().size() > 0
                                && displayCutout.getSafeInsetTop() > 0) {
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            window.setAttributes(layoutParams);
                        }
                    }
                });
            }
        }

        // 按照系统适配逻辑，当前所在机型，可以使用刘海屏，所以添加此设置
        if (mHasNotch) {
            // Runs only for the vendor branches, because the fallback branch's posted check
            // finishes after this point and never sets mHasNotch.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            // 允许内容延伸到刘海区域
            getWindow().setAttributes(layoutParams);
        }
        // The photo URL arrives as the "data" string extra from whichever screen started this
        // activity.
        String photoUrl = getIntent().getStringExtra("data");
        Glide.with(this).load(photoUrl)
                .into((ImageView) findViewById(R.id.photo_view));

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
