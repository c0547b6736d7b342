/*
 * Reports whether external storage is currently mounted by comparing Android's external storage
 * state with MEDIA_MOUNTED.
 */
package cn.torlevia.marry.lib.easemoblib.utils;

import android.os.Environment;

public class CommonUtils {

	/**
	 * 检测Sdcard是否存在
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
