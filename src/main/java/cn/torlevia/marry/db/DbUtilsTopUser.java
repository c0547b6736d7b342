/*
 * Keeps one row per chat name in the shared per-user KJDB database, stamped with the time it was
 * last saved. saveTopMessageUser looks the name up through the one-argument getTopMessageUser,
 * then either inserts a new row or refreshes the time on the row it found.
 * saveTopMessageUserWithThread schedules that same save on TaskExecutor. Database access first
 * goes through DbUtilsChatUser.creatDb, so its need for a logged-in user applies here as well.
 */
package cn.torlevia.marry.db;

import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.entity.EntityTopMessageUser;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;

import java.util.List;

public class DbUtilsTopUser {

	public static synchronized EntityTopMessageUser getTopMessageUser(
			String toChatUserName) {
		EntityTopMessageUser sessionUser = null;
		// Unlike the chat user lookup, this one does not check userInfo; an empty name returns
		// null, and so do a miss or a failed query.
		if (TextUtils.isEmpty(toChatUserName))
			return sessionUser;
		DbUtilsChatUser.creatDb();
		try {
			// 转义单引号，避免拼接的查询条件被破坏
			List<EntityTopMessageUser> sessionUsers = MarriedApplication.currentDb
					.findAllByWhere(EntityTopMessageUser.class, "chatName='"
							+ toChatUserName.replace("'", "''") + "'");
			sessionUser = (sessionUsers == null || sessionUsers.isEmpty()) ? null
					: sessionUsers.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionUser;
	}

	public synchronized static void saveTopMessageUserWithThread(
			final String chatname) {
		if (!TextUtils.isEmpty(chatname)) {
			// Returns right away; the save runs later on TaskExecutor.
			TaskExecutor.executeTask(new Runnable() {

				@Override
				public void run() {
					saveTopMessageUser(chatname);
				}
			});
		}
	}

	public synchronized static boolean saveTopMessageUser(String chatUserName) {
		boolean result = false;
		if (TextUtils.isEmpty(chatUserName))
			return result;
		DbUtilsChatUser.creatDb();
		EntityTopMessageUser sessionUser = null;
		try {
			sessionUser = getTopMessageUser(chatUserName);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (sessionUser == null) {// insert
				LogUtil.i("jeff", "insert==============topMessage=====");
				// sessionUser is null here, so the helper creates a fresh entity.
				sessionUser = getTopMessageUser(sessionUser, chatUserName);
				MarriedApplication.currentDb.save(sessionUser);
			} else {
				LogUtil.i("jeff", "insert==============update=====");
				// Only the time changes; the row keeps its id and name, and its time moves to now.
				sessionUser.setTime(System.currentTimeMillis());
				MarriedApplication.currentDb.update(sessionUser);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reuses the given entity, or creates one when it is null, then overwrites its time with now
	 * and its name with chatUserName.
	 */
	public static EntityTopMessageUser getTopMessageUser(
			EntityTopMessageUser topMessageUser, String chatUserName) {
		if (topMessageUser == null)
			topMessageUser = new EntityTopMessageUser();
		topMessageUser.setTime(System.currentTimeMillis());
		topMessageUser.setChatName(chatUserName);
		return topMessageUser;
	}
}
