/*
 * Shows toasts, plus one app-wide dialog that is either a loading spinner or an upload progress
 * dialog, from any thread. Every public call goes through runOnMain, and the static dialog and its
 * owning Activity are read and written only inside those main-thread runnables. Asking for a
 * different kind of dialog, or for a dialog on another Activity, first closes the current one.
 */
package cn.torlevia.marry.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.torlevia.marry.ui.dialog.CZKLoadingDialog;
import cn.torlevia.marry.ui.dialog.CZKProgressDialog;

/**
 * 提示与加载对话框. 同一时间只显示一个加载(或上传进度)对话框, 由dismissLoadingDialog关闭.
 */
public class Util {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Dialog loadingDialog;
	private static Activity dialogOwner;

	/**
	 * On the main thread the work runs at once; from any other thread it is posted, so the caller
	 * returns before the dialog appears.
	 */
	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	public static void toastMessage(final Context context, final String msg) {
		if (context == null || TextUtils.isEmpty(msg))
			return;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The application context keeps the toast independent of the calling Activity
				// staying alive.
				Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 对话框只能显示在未关闭的Activity上
	 */
	private static boolean canShowOn(Context context) {
		if (!(context instanceof Activity))
			return false;
		Activity activity = (Activity) context;
		return !activity.isFinishing() && !activity.isDestroyed();
	}

	/**
	 * 显示加载对话框; 同一界面已在显示时只更新文字
	 */
	public static void showLoadingDialog(final Context context, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// If the context cannot host a dialog, any dialog already showing is left as it
				// is.
				if (!canShowOn(context))
					return;
				if (loadingDialog instanceof CZKLoadingDialog && dialogOwner == context && loadingDialog.isShowing()) {
					((CZKLoadingDialog) loadingDialog).setMsg(msg);
					return;
				}
				closeDialog();
				CZKLoadingDialog dialog = new CZKLoadingDialog(context, msg);
				dialog.show();
				loadingDialog = dialog;
				dialogOwner = (Activity) context;
			}
		});
	}

	/**
	 * 显示上传进度对话框; 同一界面已在显示时只更新文字
	 */
	public static void showUploadProgressDialog(final Activity activity, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (!canShowOn(activity))
					return;
				if (loadingDialog instanceof CZKProgressDialog && dialogOwner == activity && loadingDialog.isShowing()) {
					((CZKProgressDialog) loadingDialog).setMsg(msg);
					return;
				}
				closeDialog();
				CZKProgressDialog dialog = new CZKProgressDialog(activity);
				dialog.setMsg(msg);
				dialog.show();
				loadingDialog = dialog;
				dialogOwner = activity;
			}
		});
	}

	public static void dismissLoadingDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				closeDialog();
			}
		});
	}

	/**
	 * Both references are cleared whether or not dismissing succeeds, so a closed Activity is no
	 * longer held here.
	 */
	private static void closeDialog() {
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				// 所属界面已经关闭
				e.printStackTrace();
			}
		}
		loadingDialog = null;
		dialogOwner = null;
	}
}
