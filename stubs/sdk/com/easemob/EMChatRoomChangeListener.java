/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): chat-room changes. The
 * stand-in has no chat rooms, so it never calls this.
 */
package com.easemob;

public interface EMChatRoomChangeListener {
	void onChatRoomDestroyed(String roomId, String roomName);

	void onMemberJoined(String roomId, String participant);

	void onMemberExited(String roomId, String roomName, String participant);

	void onMemberKicked(String roomId, String roomName, String participant);
}
