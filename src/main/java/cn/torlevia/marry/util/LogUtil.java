/*
 * Forwards to android.util.Log at debug, info or error level only when BuildConfig.DEBUG is true;
 * String.valueOf turns a null message into "null" before Log sees it.
 */
package cn.torlevia.marry.util;

import android.util.Log;

import cn.torlevia.marry.BuildConfig;

/**
 * 日志输出, 只在调试版本(BuildConfig.DEBUG)中打印
 */
public class LogUtil {
	private static final String DEFAULT_TAG = "marry";

	public static void d(String msg) {
		d(DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.e(tag, String.valueOf(msg));
	}
}
