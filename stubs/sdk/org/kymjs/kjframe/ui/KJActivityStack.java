/*
 * Stand-in for KJFrame's (org.kymjs.kjframe) KJActivityStack, written from its callers (the library
 * is not served by any registry). Holds the open activities, which register themselves with
 * addActivity in onCreate and leave with finishActivity in onDestroy (the app's BaseActivity).
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class KJActivityStack {
	private static final KJActivityStack INSTANCE = new KJActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	private KJActivityStack() {
	}

	public static KJActivityStack create() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	/** Removes the activity from the stack and finishes it if it is not finishing already. */
	public synchronized void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing())
			activity.finish();
	}

	public void finishAllActivity() {
		List<Activity> all;
		synchronized (this) {
			all = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : all) {
			if (!activity.isFinishing())
				activity.finish();
		}
	}

	/** Leaves the app: finishes every activity, then ends this process. */
	public void AppExit(Context context) {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
