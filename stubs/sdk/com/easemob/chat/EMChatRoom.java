/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): a chat room. The
 * stand-in has no chat rooms (EMChatManager.getChatRoom returns null).
 */
package com.easemob.chat;

public class EMChatRoom {
	private String name;

	public String getName() {
		return name;
	}
}
