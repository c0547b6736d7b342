/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): a group. The stand-in
 * has no groups (EMGroupManager.getGroup returns null).
 */
package com.easemob.chat;

public class EMGroup {
	private String groupName;

	public String getGroupName() {
		return groupName;
	}
}
