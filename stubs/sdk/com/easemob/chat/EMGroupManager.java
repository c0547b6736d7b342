/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): groups. The stand-in
 * has none.
 */
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public EMGroup getGroup(String groupId) {
		return null;
	}
}
