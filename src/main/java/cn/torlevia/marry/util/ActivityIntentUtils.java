/*
 * Builds explicit Intents for a target Activity class and copies an optional Bundle into their
 * extras. It then starts them plainly, in a new task, or for a result.
 */
package cn.torlevia.marry.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class ActivityIntentUtils {

	public static void openActivity(Context context, Class<?> cls) {
		openActivity(context, cls, null);
	}

	/**
	 * 打开界面; 不是从Activity打开时加上FLAG_ACTIVITY_NEW_TASK
	 */
	public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an Activity from an application or service context requires
		// FLAG_ACTIVITY_NEW_TASK, while an Activity context keeps the caller's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 在新的任务栈中打开界面
	 */
	public static void openActivityWithNewTask(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Added even when the context is an Activity, unlike openActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openResultActivity(Activity activity, Class<?> cls, int requestCode) {
		openResultActivity(activity, cls, null, requestCode);
	}

	/**
	 * 打开界面并等待返回结果
	 */
	public static void openResultActivity(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The result arrives in the caller's onActivityResult with the same requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
}
