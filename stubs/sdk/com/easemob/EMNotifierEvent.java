/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): one chat event. The data
 * is the EMMessage for a new or CMD message and for an ack, and a List<EMMessage> for
 * EventOfflineMessage.
 */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventNewCMDMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck, EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
