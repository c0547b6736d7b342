/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the blacklist of the
 * logged-in account, kept by the in-memory service in EMChatManager. The service refuses a
 * message from a user on the receiver's blacklist, and, for an entry added with both=true, a
 * message from the owner to that user.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		EMChatManager manager = EMChatManager.getInstance();
		synchronized (manager) {
			EMChatManager.Account account = manager.current();
			if (account == null) {
				throw new EaseMobException("not logged in");
			}
			account.blacklist.put(username, both);
		}
	}

	public List<String> getBlackListUsernames() {
		EMChatManager manager = EMChatManager.getInstance();
		synchronized (manager) {
			EMChatManager.Account account = manager.current();
			return account == null ? new ArrayList<String>() : new ArrayList<String>(account.blacklist.keySet());
		}
	}

	public void deleteUserFromBlackList(String username) {
		EMChatManager manager = EMChatManager.getInstance();
		synchronized (manager) {
			EMChatManager.Account account = manager.current();
			if (account != null) {
				account.blacklist.remove(username);
			}
		}
	}
}
