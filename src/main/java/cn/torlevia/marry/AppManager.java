/*
 * Keeps one process-wide list of live activities, guarded by the instance lock. HXNotifier reads
 * its size and treats zero as the app being in the background. That size is only right if every
 * push on show is matched by a pop on hide. finishAllActivity finishes every recorded activity and
 * then empties the list.
 */
package cn.torlevia.marry;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理: 记录当前在前台或存活的Activity。列表为空时表示应用在后台,
 * MarriedApplication据此决定是否自己处理聊天消息并发通知。
 */
public class AppManager {
	/**
	 * Created lazily in getAppManager; the class-level synchronized stops two threads from each
	 * building an instance.
	 */
	private static AppManager instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 界面显示时记录(重复记录同一个界面只算一次)
	 */
	public synchronized void pushActivity(Activity activity) {
		addActivity(activity);
	}

	/**
	 * 界面不可见时移除
	 */
	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	public synchronized void addActivity(Activity activity) {
		// The contains check keeps each activity in the list at most once, so a single pop removes
		// it fully.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 移除并关闭指定的界面
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity == null)
			return;
		activityList.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 关闭所有记录的界面
	 */
	public synchronized void finishAllActivity() {
		// The loop runs over a copy, so a reentrant pop from the same thread during finish()
		// cannot disturb it.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared directly rather than waiting for each activity to pop itself.
		activityList.clear();
	}

	public synchronized int getActivityListsSize() {
		return activityList.size();
	}
}
