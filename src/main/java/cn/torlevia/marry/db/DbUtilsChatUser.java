/*
 * Stores and looks up chat partner profiles in a KJDB database named after the logged-in user's
 * uid, so each account gets its own file. Every read and write first calls creatDb, which opens
 * that database once into the shared MarriedApplication.currentDb field and reuses it afterwards.
 * Profiles can come from EMMessage extension attributes, from a Marriage.UserInfo or from loose
 * values, and all of them pass through the nine-argument getChatUserInfo to build an entity.
 * saveUserInfoByMessage looks the row up by chat user name and then inserts it or overwrites it.
 * saveUserInfoWith only inserts when no row exists. Failures are printed and returned as null or
 * false rather than thrown.
 */
package cn.torlevia.marry.db;

import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.entity.EntityChatUserInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;

import com.easemob.chat.EMMessage;

import java.util.List;

import org.kymjs.kjframe.KJDB;

public class DbUtilsChatUser {
	/**
	 * Suffix of the database file name; creatDb puts the uid in front, so uid 1024 gives
	 * "1024married.db".
	 */
	public static final String DEFAULT_DBNAME = "married.db";

	public static void creatDb() {
		// Opens the database only while currentDb is null and keeps it after that, even if
		// userInfo later holds another uid. If currentDb is null, userInfo must be non-null here
		// or getUid throws.
		if (MarriedApplication.currentDb == null)
			MarriedApplication.currentDb = KJDB.create(MarriedApplication
					.getInstance(),
					MarriedApplication.userInfo.getUid() + DEFAULT_DBNAME, true);
	}

	/**
	 * Returns the first row whose chatusername equals the argument. Returns null when nobody is
	 * logged in, when the name is empty, when no row matches or when the query throws.
	 */
	public static EntityChatUserInfo findUserInfoWithChatUserName(
			String toChatUserName) {
		EntityChatUserInfo sessionUser = null;
		if (MarriedApplication.userInfo == null
				|| TextUtils.isEmpty(toChatUserName))
			return sessionUser;
		creatDb();
		try {
			// 转义单引号，避免拼接的查询条件被破坏
			List<EntityChatUserInfo> sessionUsers = MarriedApplication.currentDb
					.findAllByWhere(EntityChatUserInfo.class, "chatusername='"
							+ toChatUserName.replace("'", "''") + "'");
			// If several rows share the name, only the first one returned is used.
			sessionUser = (sessionUsers == null || sessionUsers.isEmpty()) ? null
					: sessionUsers.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionUser;
	}

	/**
	 * 根据用户信息保存对应聊天用户的信息
	 * 
	 * @param message
	 *            根据聊天用户信息，等判断，再保存
	 */
	public synchronized static void saveUserInfoByMessageWithThread(
			final EMMessage message) {
		// 根据message获取用户信息，然后保存到数据库
		if (message == null)
			return;
		creatDb();
		String toChatUserName = message.getUserName();
		// Skips messages with an empty user name and messages from "admin".
		if (!TextUtils.isEmpty(toChatUserName) && !toChatUserName.equals("admin")) {
			String uid = message.getStringAttribute("message_from_uid", "");
			// Only messages that carry a non-empty message_from_uid are saved. The write runs on
			// TaskExecutor, so this method returns before it is done, and the lock is held only
			// while the task is scheduled.
			if (!TextUtils.isEmpty(uid)) {
				TaskExecutor.executeTask(new Runnable() {

					@Override
					public void run() {
						saveUserInfoByMessage(message);
					}
				});
			}
		}
	}

	/**
	 * 直接保存聊天用户到本地数据库
	 */
	public synchronized static boolean saveUserInfoByMessage(EMMessage message) {
		boolean result = false;
		if (message == null)
			return result;
		creatDb();
		EntityChatUserInfo sessionUser = null;
		try {
			// A failed lookup leaves sessionUser null, which sends the message down the insert
			// path.
			sessionUser = findUserInfoWithChatUserName(message.getUserName());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (sessionUser == null) {// insert
				sessionUser = DbUtilsChatUser.getChatUserInfo(message);
				LogUtil.i("jeff", "db===========insert===="
						+ sessionUser.toString());
				MarriedApplication.currentDb.save(sessionUser);
			} else {
				// getChatUserInfo builds a new entity whose id is 0, so the found row's id is
				// copied over to make update target that same row instead of another one.
				int existingId = sessionUser.getId();
				sessionUser = DbUtilsChatUser.getChatUserInfo(message);
				sessionUser.setId(existingId);
				LogUtil.i("jeff", "db===========update=====" + sessionUser);
				MarriedApplication.currentDb.update(sessionUser);
			}
			// True once save or update returns without an exception.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过各个字段保存一个聊天user的信息
	 */
	public static boolean saveUserInfoWith(String chatUsername, int uid,
			String headPicUrl, String nick, int sex, int age, int height,
			int pid, int cid) {
		// Starts as true, so finding an existing row also returns true even though nothing is
		// written. False comes only from an empty name or a failed insert.
		boolean result = true;
		if (TextUtils.isEmpty(chatUsername))
			return false;
		EntityChatUserInfo sessionUser = null;
		try {
			sessionUser = findUserInfoWithChatUserName(chatUsername);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// An existing row is left as it is; its fields are never refreshed from these arguments.
		if (sessionUser == null) {
			try {
				creatDb();
				sessionUser = getChatUserInfo(chatUsername, uid, headPicUrl,
						nick, sex, age, height, pid, cid);
				MarriedApplication.currentDb.save(sessionUser);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * A missing string attribute becomes "" and a missing int attribute becomes 0, so a bare
	 * message yields a profile with only its chat user name set.
	 */
	public static EntityChatUserInfo getChatUserInfo(EMMessage message) {
		String headUrl = message.getStringAttribute("message_userheadpickey",
				"");
		String useNick = message.getStringAttribute("message_username", "");
		int uid = message.getIntAttribute("message_from_uid", 0);
		int height = message.getIntAttribute("message_height", 0);
		int age = message.getIntAttribute("message_age", 0);
		int pid = message.getIntAttribute("message_pid", 0);
		int cid = message.getIntAttribute("message_cid", 0);
		int sex = message.getIntAttribute("message_sex", 0);
		return getChatUserInfo(message.getUserName(), uid, headUrl, useNick,
				sex, age, height, pid, cid);
	}

	/**
	 * friend must be non-null; its address pid and cid become the province and city ids.
	 */
	public static EntityChatUserInfo getChatUserInfo(Marriage.UserInfo friend) {
		return getChatUserInfo(friend.getChatUsername(), friend.getUid(),
				friend.getHeadPicUrl(), friend.getNick(), friend.getSex(),
				friend.getAge(), friend.getHeight(), friend.getAddressPid(),
				friend.getAddressCid());
	}

	/**
	 * Copies the arguments into a new entity and leaves id at 0; pid is stored as provinceid and
	 * cid as cityid.
	 */
	public static EntityChatUserInfo getChatUserInfo(String chatUsername,
			int uid, String headPicUrl, String nick, int sex, int age,
			int height, int pid, int cid) {
		EntityChatUserInfo sessionUser = new EntityChatUserInfo();
		sessionUser.setChatusername(chatUsername);
		sessionUser.setUid(uid);
		sessionUser.setHeadurl(headPicUrl);
		sessionUser.setNick(nick);
		sessionUser.setSex(sex);
		sessionUser.setAge(age);
		sessionUser.setHeight(height);
		sessionUser.setProvinceid(pid);
		sessionUser.setCityid(cid);
		return sessionUser;
	}
}
