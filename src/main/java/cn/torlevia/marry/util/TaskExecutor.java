/*
 * Two static pools share one factory that makes daemon threads named TaskExecutor, so queued work
 * never keeps the process alive. Neither pool is ever shut down.
 */
package cn.torlevia.marry.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务线程池: 本地任务(数据库、图片处理)与网络任务(上传)分开执行
 */
public class TaskExecutor {
	private static final ThreadFactory daemonFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TaskExecutor");
			t.setDaemon(true);
			return t;
		}
	};
	private static final ExecutorService taskExecutor = Executors.newCachedThreadPool(daemonFactory);
	/**
	 * At most three network tasks run at once and the rest wait in the queue; the cached pool
	 * instead starts a new thread whenever no idle one is free.
	 */
	private static final ExecutorService netTaskExecutor = Executors.newFixedThreadPool(3, daemonFactory);

	public static void executeTask(Runnable task) {
		taskExecutor.execute(task);
	}

	public static void executeNetTask(Runnable task) {
		netTaskExecutor.execute(task);
	}
}
