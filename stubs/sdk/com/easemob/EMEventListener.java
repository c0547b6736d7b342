/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): receives the chat events
 * (new, offline and CMD messages, delivery and read acks) on the stand-in's service thread.
 */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
