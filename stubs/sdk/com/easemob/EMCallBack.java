/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the callback of login,
 * logout and message sending. The stand-in calls it on its service thread.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
