/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the SDK's log, written to
 * android.util.Log while debug mode (EMChat.setDebugMode) is on.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static boolean debugMode;

	public static void d(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, msg);
		}
	}
}
