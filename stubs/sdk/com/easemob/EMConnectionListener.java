/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): told when the chat
 * connection comes up (after each login) or goes down (EMChatManager.simulateDisconnect).
 */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
