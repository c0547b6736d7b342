/*
 * Installs a process-wide uncaught-exception handler that logs the thread name and stack trace. It
 * then passes the same exception to whichever handler was the default before, so normal crash
 * handling still runs. Calling create again finds this handler already installed and does nothing.
 */
package cn.torlevia.marry;

import android.content.Context;
import android.util.Log;

import cn.torlevia.marry.util.LogUtil;

/**
 * 全局未捕获异常处理: 记录崩溃日志后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	public static void create(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 已经安装过则不再重复包装
		if (current instanceof CrashHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e(TAG, "程序崩溃, 线程: " + thread.getName() + "\n" + Log.getStackTraceString(ex));
		// This is null when there was no earlier default; then nothing happens beyond the log
		// line.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
