/*
 * Static helpers around an Android Context. They read the app's label, version name and package
 * name, mute or restore the music stream, convert between sp, dp and px, read the screen size, and
 * record in SharedPreferences whether the app has already started today. getAppName, the version
 * and package lookups and the Context-based dp conversions catch failures and fall back to null,
 * an empty string or the raw input.
 */
package com.mq.kiddo.mall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
	/**
	 * 获得应用程序名称
	 */
	public synchronized static String getAppName(Context context) {
		// The static synchronized modifier makes concurrent calls run one at a time. Any
		// exception, including one from a null context, makes the method return null.
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			CharSequence appName = packageManager
					.getApplicationLabel(applicationInfo);
			return String.valueOf(appName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    public static void closeVolume(Context context) {
        AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // ADJUST_MUTE needs API 23. Older devices instead set the volume index to 0, which
        // discards the previous level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    public static void openVolume(Context context) {
        AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            // Below API 23 there is no unmute, so the stream is set to the fixed index 4 rather
            // than restored. On newer devices unmute brings back the level that was in place
            // before muting.
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        }
    }

	/**
	 * sp转换px
	 */
	public static int sp2px(float spValue) {
		// Uses the system Resources rather than an app Context, and the cast truncates, so 14.9 px
		// becomes 14.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
				Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * dp转换px
	 */
	public static int dip2px(float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}


	/**
	 * 获得应用程序版本名字
	 */
	public static String getAppVersionName(Context context) {
		// Returns an empty string when the package is not found or its versionName is empty.
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (!TextUtils.isEmpty(pi.versionName)) {
				versionName = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获得包名字
	 */
	public static String getAppPackageName(Context context) {
		// The local named versionName holds the package name here. The lookup uses
		// context.getPackageName(), so the result equals that name unless the lookup fails, in
		// which case it is empty.
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (!TextUtils.isEmpty(pi.packageName)) {
				versionName = pi.packageName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获得手机的宽度（px）
	 */
	public static int getPhoneWidthPixels(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// If the window service is unavailable, outMetrics keeps its default zero fields and the
		// method returns 0.
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(outMetrics);
		}
		return outMetrics.widthPixels;
	}


	/**
	 * 获得手机的高度（px）
	 */
	public static int getPhoneHeightPixels(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// As with the width, a missing window service yields 0.
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(outMetrics);
		}
		return outMetrics.heightPixels;
	}

	/**
	 * 判断今日是不是首次启动应用程序
	 */
	public static boolean isTodayFirstStartApp(Context context) {
		// Keeps the last start day as a yyyy-MM-dd string under startAppTime in a private
		// preferences file. The first call on a new day writes today's date and returns true, and
		// later calls that day return false. When nothing is stored, a fixed default string is
		// compared instead, so the very first call returns true.
		try {
			SharedPreferences sp = context.getSharedPreferences("NB_TODAY_FIRST_START_APP",
					Context.MODE_PRIVATE);
			// 获取上次启动App的日期
			String timeString = sp.getString("startAppTime","2020-01-08");
			
			// The pattern uses the default locale and time zone, so the day boundary follows the
			// device's local calendar.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

			Date nowCurrentTimeDate = new Date();
			String todayTimeString = simpleDateFormat.format(nowCurrentTimeDate);

			// The formatted date is never empty. If the stored value is an empty string, this
			// check fails and the method reaches the final return false without writing anything.
			if (!TextUtils.isEmpty(todayTimeString) && !TextUtils.isEmpty(timeString)) {
            	if (timeString.equals(todayTimeString)) {
            		return false;
                }else {
                	//保存这次启动App的日期
                	sp.edit().putString("startAppTime", todayTimeString).commit();
                	return true;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null context, counts as a first start.
			return true;
		}
		return false;
	}

	/**
	 * dip转换px
	 */
	public static int dp2px(Context context, float dpValue) {
		try {
			// Unlike dip2px, this uses the given Context's density. On any exception the dp value
			// is returned unconverted.
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		} catch (Exception e) {
			return (int) dpValue;
		}
	}

	public static int px2dp(Context context, float pxValue) {
		try{
			final float scale = context.getResources().getDisplayMetrics().density;
			// Rounds to the nearest value: 28 px at density 2.75 gives about 10.18, plus 0.5 is
			// 10.68, truncated to 10.
			return (int) (pxValue / scale + 0.5f);
		}catch(Exception e){
			return (int) pxValue;
		}
	}

}
