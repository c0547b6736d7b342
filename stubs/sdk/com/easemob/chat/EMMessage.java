/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): one chat message. The
 * sender's object is the one the app created; the receiver gets a RECEIVE copy made by the
 * service in EMChatManager (same msgId, time, from, to and attributes).
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

	public enum ChatType { Chat, GroupChat, ChatRoom }

	private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	public boolean isDelivered;
	public int progress;

	final Type type;
	MessageBody body;
	String from;
	String to;
	String msgId;
	long msgTime;
	ChatType chatType = ChatType.Chat;
	final Map<String, Object> attributes = new HashMap<String, Object>();
	/** A received message stays unread until EMConversation.getMessage or markAllMessagesAsRead. */
	boolean unread;
	boolean listened;
	EMCallBack statusCallback;

	EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgId = String.valueOf(lastId.incrementAndGet());
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		EMMessage message = createSendMessage(Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(to);
		return message;
	}

	public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		body.setSendOriginalImage(sendOriginalImage);
		EMMessage message = createSendMessage(Type.IMAGE);
		message.addBody(body);
		message.setReceipt(to);
		return message;
	}

	public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
		EMMessage message = createSendMessage(Type.VOICE);
		message.addBody(new VoiceMessageBody(new File(filePath), timeLength));
		message.setReceipt(to);
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** The other side of the chat: the sender of a received message, the receiver of a sent one. */
	public String getUserName() {
		return direct == Direct.RECEIVE && chatType == ChatType.Chat ? from : to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isAcked() {
		return isAcked;
	}

	public void setAcked(boolean acked) {
		isAcked = acked;
	}

	public void setDelivered(boolean delivered) {
		isDelivered = delivered;
	}

	public boolean isListened() {
		return listened;
	}

	public void setListened(boolean listened) {
		this.listened = listened;
	}

	/** Called, besides the sendMessage callback, when the service sets the status. */
	public void setMessageStatusCallback(EMCallBack callback) {
		statusCallback = callback;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	/** Any stored value as text, e.g. an int attribute gives its digits. */
	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value == null ? defaultValue : value.toString();
	}

	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt((String) value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
	}
}
