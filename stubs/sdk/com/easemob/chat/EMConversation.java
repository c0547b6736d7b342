/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the messages between the
 * account and one peer, oldest first, kept by the service in EMChatManager (its "database").
 * The client has the newest of them loaded (getAllMessages): all that arrive while logged in,
 * the last one only after EMChatManager.loadAllConversations, and the older pages that the
 * loadMore...FromDB calls add in front. getAllMsgCount() and the unread count cover them all.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType { Chat, GroupChat, ChatRoom }

	private final String username;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** Index of the first loaded message. */
	private int loadedFrom;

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

	/** A copy of the loaded messages; the service adds later messages to the conversation, not to this list. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages.subList(loadedFrom, messages.size()));
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** The loaded message at position; also marks it as read. */
	public synchronized EMMessage getMessage(int position) {
		EMMessage message = messages.get(loadedFrom + position);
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
	 * first, now loaded too; empty when startMsgId is not in the conversation.
	 */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		if (startMsgId != null) {
			EMMessage start = findMessage(startMsgId);
			if (start == null) {
				return new ArrayList<EMMessage>();
			}
			end = messages.indexOf(start);
		}
		int start = Math.max(0, end - pageSize);
		loadedFrom = Math.min(loadedFrom, start);
		return new ArrayList<EMMessage>(messages.subList(start, end));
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

	/** Loaded from the database at login: the last message only. */
	synchronized void loadLast() {
		loadedFrom = Math.max(0, messages.size() - 1);
	}

	synchronized void clear() {
		messages.clear();
		loadedFrom = 0;
	}
}
