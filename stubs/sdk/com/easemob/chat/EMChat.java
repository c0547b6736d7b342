/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): SDK set-up. init makes
 * PathUtil's image and voice dirs under the app's files dir and, like the SDK's auto-login, logs
 * back in the account that was logged in when the app last ran; the listeners of an earlier app
 * are dropped. resetServiceForTest drops the whole in-memory chat service (accounts, messages,
 * session) and keeps the listeners that the app of this process registered.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	static SharedPreferences session;

	public void init(Context context) {
		PathUtil.getInstance().initDirs(context);
		EMChatManager.getInstance().clearListeners();
		session = context.getSharedPreferences("easemob_session", Context.MODE_PRIVATE);
		String user = session.getString("user", null);
		if (user != null) {
			EMChatManager.getInstance().login(user, session.getString("password", null), null);
		}
	}

	public void setDebugMode(boolean debugMode) {
		EMLog.debugMode = debugMode;
	}

	/** The app's listeners are ready. Events are never held back here, so nothing changes. */
	public void setAppInited() {
	}

	public static void resetServiceForTest() {
		EMChatManager.resetForTest();
	}
}
