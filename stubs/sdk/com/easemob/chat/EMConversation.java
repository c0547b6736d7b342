/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the messages between the
 * account and one peer, oldest first, kept in memory by the service in EMChatManager. All of
 * them are always loaded, so getAllMsgCount() equals getAllMessages().size() and the
 * loadMore...FromDB calls return the page before a message from that same list.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType { Chat, GroupChat, ChatRoom }

	private final String username;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username, EMConversationType type) {
		this.username = username;
		this.type = type;
	}

	public String getUserName() {
		return username;
	}

	public EMConversationType getType() {
		return type;
	}

	/** A copy; the service adds later messages to the conversation, not to this list. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Also marks that message as read. */
	public synchronized EMMessage getMessage(int position) {
		EMMessage message = messages.get(position);
		message.unread = false;
		return message;
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	/**
	 * Up to pageSize messages just before startMsgId (the newest page when it is null), oldest
	 * first; empty when startMsgId is not in the conversation.
	 */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		if (startMsgId != null) {
			EMMessage start = findMessage(startMsgId);
			end = start == null ? 0 : messages.indexOf(start);
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	synchronized void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	synchronized EMMessage findMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.msgId != null && message.msgId.equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	synchronized void clear() {
		messages.clear();
	}
}
