/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common): the served AAR's classes are
 * obfuscated Java 7 bytecode without stack map frames, which the JVM refuses to load, and the SDK
 * would report to Umeng's servers. Here each counted event and page resume/pause is written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}
}
