/*
 * Reads facts about the installed package, the device and the screen through a Context, hides the
 * soft keyboard and checks mobile numbers. Each lookup that can fail returns a fixed fallback of 0
 * or an empty string instead of throwing, so callers need no null checks. The two version getters
 * share one package lookup helper.
 */
package cn.torlevia.marry.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * 应用与设备信息
 */
public class ABAppUtil {
	/**
	 * Eleven digits with a leading 1 and a second digit from 3 to 9: "13000000000" matches, while
	 * "12000000000" and any ten-digit string do not.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Looks up this app's own package with no extra flags; NameNotFoundException becomes null,
	 * which both version getters turn into their fallback.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 版本号(versionCode), 取不到时为0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名称(versionName), 取不到时为""
	 */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 设备IMEI, 没有权限或取不到时为""
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getDeviceIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The service can be null on devices without telephony, and a missing phone-state
			// permission surfaces as a SecurityException caught below.
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * AndroidManifest中application的meta-data值, 没有时为""
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			Object value = metaData == null ? null : metaData.get(key);
			// String.valueOf turns non-string meta-data into text, so a numeric entry of 123 comes
			// back as "123".
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 隐藏当前界面焦点控件的软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still supplies a window token, so the keyboard can
		// be hidden anyway.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideSoftInput(activity, view);
	}

	/**
	 * 隐藏指定输入框的软键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
	}
}
