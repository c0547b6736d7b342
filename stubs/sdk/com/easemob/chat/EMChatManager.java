/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the chat client and, in
 * this JVM, the chat service behind it, all in memory (only received image and voice files are
 * written, into PathUtil's dirs).
 *
 * - Accounts are made on first login (the password given is kept); a later login with another
 *   password fails with onError. One account is logged in at a time.
 * - sendMessage puts the message in the sender's conversation with the peer (INPROGRESS), then
 *   the service makes a RECEIVE copy in the peer's conversation (unread, SUCCESS) and the sent
 *   message becomes SUCCESS. It becomes FAIL (onError) when no one is logged in, for a group or
 *   chat-room message (none exist here) and when the peer has the sender on its blacklist.
 * - A copy for the logged-in account is an EventNewMessage (EventNewCMDMessage for CMD). A copy
 *   for a logged-out account waits and comes at its next login: one EventOfflineMessage with
 *   the list, then one EventNewCMDMessage per CMD message. CMD messages are kept in no
 *   conversation. A delivered copy marks the sent one isDelivered (EventDeliveryAck to the
 *   sender when it is the logged-in account); ackMessageRead marks it isAcked (EventReadAck).
 * - Image and voice copies: remoteUrl is the sender's file path; the file is copied ("downloaded")
 *   into PathUtil's image or voice dir under its own name, which becomes localUrl; an image also
 *   gets its thumbnail as image dir + "/th" + name. A failed copy leaves the copy FAIL, and
 *   asyncFetchMessage tries it again.
 * - Threads: login, logout(EMCallBack), sendMessage, ackMessageRead and asyncFetchMessage return
 *   at once; their callbacks and every EMEventListener call run later, in order, on one service
 *   thread ("EMChat-service"), as the real SDK calls back off the UI thread. simulateDisconnect
 *   calls the connection listeners on the caller's thread.
 * - Error codes here: -1001 not logged in, -1002 wrong user name or password, -1003 blocked by
 *   the receiver, -1004 no such receiver, -1005 file not found.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMNotifierEvent.Event;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
	private static final int ERROR_NOT_LOGGED_IN = -1001;
	private static final int ERROR_INVALID_LOGIN = -1002;
	private static final int ERROR_BLOCKED = -1003;
	private static final int ERROR_NO_RECEIVER = -1004;
	private static final int ERROR_FILE = -1005;

	private static volatile EMChatManager instance = new EMChatManager();

	/** One account of the service. */
	static final class Account {
		String password;
		final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
		/** Blocked user name to the "both" flag of addUserToBlackList. */
		final Map<String, Boolean> blacklist = new LinkedHashMap<String, Boolean>();
		/** Received while logged out, delivered at the next login. */
		final List<EMMessage> pending = new ArrayList<EMMessage>();
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private String currentUser;
	/** Listener to the events it wants; null means all. */
	private final Map<EMEventListener, Set<Event>> eventListeners = new LinkedHashMap<EMEventListener, Set<Event>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final ExecutorService service = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "EMChat-service");
		thread.setDaemon(true);
		return thread;
	});

	public static EMChatManager getInstance() {
		return instance;
	}

	/** A new service; the listeners stay, they belong to the app of this process. */
	static synchronized void resetForTest() {
		EMChatManager old = instance;
		old.service.shutdownNow();
		instance = new EMChatManager();
		synchronized (old) {
			instance.eventListeners.putAll(old.eventListeners);
			instance.connectionListeners.addAll(old.connectionListeners);
		}
	}

	/** A process starts with no listeners. */
	synchronized void clearListeners() {
		eventListeners.clear();
		connectionListeners.clear();
	}

	// ---- session ----

	public void login(final String username, final String password, final EMCallBack callback) {
		service.execute(() -> doLogin(username, password, callback));
	}

	private void doLogin(String username, String password, EMCallBack callback) {
		List<EMMessage> offline = new ArrayList<EMMessage>();
		List<EMMessage> commands = new ArrayList<EMMessage>();
		boolean ok = false;
		synchronized (this) {
			if (!isEmpty(username) && !isEmpty(password)) {
				Account account = account(username);
				if (account.password == null) {
					account.password = password;
				}
				ok = account.password.equals(password);
				if (ok) {
					currentUser = username;
					if (EMChat.session != null) {
						EMChat.session.edit().putString("user", username).putString("password", password).commit();
					}
					for (EMMessage message : account.pending) {
						(message.getType() == EMMessage.Type.CMD ? commands : offline).add(message);
					}
					account.pending.clear();
				}
			}
		}
		if (!ok) {
			if (callback != null) {
				callback.onError(ERROR_INVALID_LOGIN, "invalid user name or password");
			}
			return;
		}
		if (callback != null) {
			callback.onSuccess();
		}
		for (EMConnectionListener listener : connectionListeners()) {
			listener.onConnected();
		}
		for (EMMessage message : offline) {
			deliveryAck(message);
		}
		if (!offline.isEmpty()) {
			fire(Event.EventOfflineMessage, offline);
		}
		for (EMMessage message : commands) {
			fire(Event.EventNewCMDMessage, message);
		}
	}

	public synchronized void logout() {
		currentUser = null;
		if (EMChat.session != null) {
			EMChat.session.edit().clear().commit();
		}
	}

	public void logout(final EMCallBack callback) {
		logout();
		if (callback != null) {
			service.execute(callback::onSuccess);
		}
	}

	/** The logged-in account's name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/**
	 * Test hook: the service drops the connection, e.g. -1023 when the account logged in
	 * elsewhere or -1014 when it was removed. Calls onDisconnected on the caller's thread.
	 */
	public void simulateDisconnect(int errorCode) {
		for (EMConnectionListener listener : connectionListeners()) {
			listener.onDisconnected(errorCode);
		}
	}

	// ---- events ----

	public synchronized void registerEventListener(EMEventListener listener) {
		eventListeners.put(listener, null);
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		Set<Event> wanted = EnumSet.noneOf(Event.class);
		wanted.addAll(Arrays.asList(events));
		eventListeners.put(listener, wanted);
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	// ---- conversations ----

	/** Loads the logged-in account's conversations, each with its last message (see EMConversation). */
	public synchronized void loadAllConversations() {
		Account account = current();
		if (account != null) {
			for (EMConversation conversation : account.conversations.values()) {
				conversation.loadLast();
			}
		}
	}

	/** A copy of the logged-in account's conversations (empty when logged out). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Account account = current();
		return account == null ? new Hashtable<String, EMConversation>()
				: new Hashtable<String, EMConversation>(account.conversations);
	}

	public EMConversation getConversation(String username) {
		return getConversationByType(username, EMConversationType.Chat);
	}

	/** Made when missing; when logged out, an empty conversation that is kept nowhere. */
	public synchronized EMConversation getConversationByType(String username, EMConversationType type) {
		Account account = current();
		if (account == null || username == null) {
			return new EMConversation(username, type);
		}
		return conversation(account, username, type);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		Account account = current();
		if (account != null) {
			for (EMConversation conversation : account.conversations.values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	public synchronized void markAllConversationsAsRead() {
		Account account = current();
		if (account != null) {
			for (EMConversation conversation : account.conversations.values()) {
				conversation.markAllMessagesAsRead();
			}
		}
	}

	public synchronized boolean deleteConversation(String username) {
		Account account = current();
		return account != null && username != null && account.conversations.remove(username) != null;
	}

	public synchronized boolean clearConversation(String username) {
		Account account = current();
		EMConversation conversation = account == null || username == null ? null : account.conversations.get(username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	// ---- chat rooms (none exist here) ----

	public EMChatRoom getChatRoom(String roomId) {
		return null;
	}

	public void leaveChatRoom(String roomId) {
	}

	/** No chat rooms exist, so the listener is never called. */
	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}

	public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}

	// ---- messages ----

	public void sendMessage(EMMessage message, EMCallBack callback) {
		send(getCurrentUser(), message, callback);
	}

	/**
	 * Test hook: the service takes the message as sent by fromUser (another account, made if
	 * missing), exactly as if that account had called sendMessage on its own device.
	 */
	public void simulateSendFrom(String fromUser, EMMessage message) {
		send(fromUser, message, null);
	}

	private void send(final String from, final EMMessage message, final EMCallBack callback) {
		synchronized (this) {
			message.status = EMMessage.Status.INPROGRESS;
			message.progress = 0;
			if (from != null) {
				message.from = from;
				if (message.getType() != EMMessage.Type.CMD && message.to != null) {
					conversation(account(from), message.to, conversationType(message.chatType)).addMessage(message);
				}
			}
		}
		service.execute(() -> deliver(from, message, callback));
	}

	private void deliver(String from, EMMessage message, EMCallBack callback) {
		int error = 0;
		String errorText = null;
		EMMessage received = null;
		boolean online = false;
		synchronized (this) {
			if (from == null) {
				error = ERROR_NOT_LOGGED_IN;
				errorText = "not logged in";
			} else if (message.chatType != EMMessage.ChatType.Chat || isEmpty(message.to)) {
				error = ERROR_NO_RECEIVER;
				errorText = "no such receiver";
			} else {
				Account receiver = account(message.to);
				boolean blockedBySender = Boolean.TRUE.equals(account(from).blacklist.get(message.to));
				if (receiver.blacklist.containsKey(from) || blockedBySender) {
					error = ERROR_BLOCKED;
					errorText = "blocked by the receiver";
				} else {
					received = receivedCopy(message);
					online = message.to.equals(currentUser);
					if (received.getType() != EMMessage.Type.CMD) {
						conversation(receiver, from, EMConversationType.Chat).addMessage(received);
					}
					if (!online) {
						receiver.pending.add(received);
					}
				}
			}
			message.status = error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
			if (error == 0) {
				message.progress = 100;
			}
		}
		notifyStatus(message, callback, error, errorText);
		if (online) {
			deliveryAck(received);
			fire(received.getType() == EMMessage.Type.CMD ? Event.EventNewCMDMessage : Event.EventNewMessage, received);
		}
	}

	/** Marks the sender's copy read; the sender hears EventReadAck when it is logged in. */
	public void ackMessageRead(final String from, final String msgId) throws EaseMobException {
		final String me = getCurrentUser();
		if (me == null) {
			throw new EaseMobException("not logged in");
		}
		service.execute(() -> {
			EMMessage sent = sentCopy(from, me, msgId);
			boolean online;
			synchronized (this) {
				if (sent != null) {
					sent.isAcked = true;
				}
				online = sent != null && from.equals(currentUser);
			}
			if (online) {
				fire(Event.EventReadAck, sent);
			}
		});
	}

	/** Fetches a received message's file again; the result goes to its status callback. */
	public void asyncFetchMessage(final EMMessage message) {
		service.execute(() -> {
			boolean ok;
			synchronized (this) {
				ok = message.direct != EMMessage.Direct.RECEIVE || download(message);
				message.status = ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
			}
			notifyStatus(message, null, ok ? 0 : ERROR_FILE, ok ? null : "file not found");
		});
	}

	// ---- service internals ----

	/** The logged-in account, or null. Callers hold the lock. */
	Account current() {
		return currentUser == null ? null : accounts.get(currentUser);
	}

	private Account account(String username) {
		Account account = accounts.get(username);
		if (account == null) {
			account = new Account();
			accounts.put(username, account);
		}
		return account;
	}

	private static EMConversation conversation(Account account, String username, EMConversationType type) {
		EMConversation conversation = account.conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, type);
			account.conversations.put(username, conversation);
		}
		return conversation;
	}

	private static EMConversationType conversationType(EMMessage.ChatType chatType) {
		if (chatType == EMMessage.ChatType.GroupChat) {
			return EMConversationType.GroupChat;
		}
		return chatType == EMMessage.ChatType.ChatRoom ? EMConversationType.ChatRoom : EMConversationType.Chat;
	}

	private synchronized EMMessage sentCopy(String from, String to, String msgId) {
		Account sender = from == null ? null : accounts.get(from);
		EMConversation conversation = sender == null || to == null ? null : sender.conversations.get(to);
		return conversation == null ? null : conversation.findMessage(msgId);
	}

	/** The receiver's client has the message: the sender's copy is delivered. */
	private void deliveryAck(EMMessage received) {
		EMMessage sent = sentCopy(received.from, received.to, received.msgId);
		boolean online;
		synchronized (this) {
			if (sent != null) {
				sent.isDelivered = true;
			}
			online = sent != null && received.from.equals(currentUser);
		}
		if (online) {
			fire(Event.EventDeliveryAck, sent);
		}
	}

	private static EMMessage receivedCopy(EMMessage sent) {
		EMMessage message = new EMMessage(sent.getType());
		message.direct = EMMessage.Direct.RECEIVE;
		message.from = sent.from;
		message.to = sent.to;
		message.msgId = sent.msgId;
		message.msgTime = sent.msgTime;
		message.chatType = sent.chatType;
		message.attributes.putAll(sent.attributes);
		message.unread = sent.getType() != EMMessage.Type.CMD;
		MessageBody body = sent.getBody();
		if (body instanceof TextMessageBody) {
			message.body = new TextMessageBody(((TextMessageBody) body).getMessage());
		} else if (body instanceof CmdMessageBody) {
			message.body = new CmdMessageBody(((CmdMessageBody) body).action);
		} else if (body instanceof ImageMessageBody) {
			ImageMessageBody image = new ImageMessageBody(null);
			image.remoteUrl = ((ImageMessageBody) body).localUrl;
			image.thumbnailUrl = image.remoteUrl;
			image.sendOriginalImage = ((ImageMessageBody) body).sendOriginalImage;
			message.body = image;
		} else if (body instanceof VoiceMessageBody) {
			VoiceMessageBody voice = new VoiceMessageBody(null, ((VoiceMessageBody) body).length);
			voice.remoteUrl = ((VoiceMessageBody) body).localUrl;
			message.body = voice;
		}
		message.status = download(message) ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		return message;
	}

	/** Copies a received file body's file into PathUtil's dirs; false when it cannot. */
	private static boolean download(EMMessage message) {
		try {
			if (message.body instanceof ImageMessageBody) {
				ImageMessageBody image = (ImageMessageBody) message.body;
				File dir = PathUtil.getInstance().getImagePath();
				image.localUrl = fetch(image.remoteUrl, dir, "");
				fetch(image.thumbnailUrl, dir, "th");
			} else if (message.body instanceof VoiceMessageBody) {
				VoiceMessageBody voice = (VoiceMessageBody) message.body;
				voice.localUrl = fetch(voice.remoteUrl, PathUtil.getInstance().getVoicePath(), "");
			}
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/** The copy's path; the file stays where it is when EMChat.init has not set up the dirs. */
	private static String fetch(String remoteUrl, File dir, String prefix) throws IOException {
		File source = new File(remoteUrl);
		if (!source.isFile()) {
			throw new IOException("no file " + remoteUrl);
		}
		if (dir == null) {
			return source.getAbsolutePath();
		}
		File target = new File(dir, prefix + source.getName());
		if (!target.getAbsoluteFile().equals(source.getAbsoluteFile())) {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return target.getAbsolutePath();
	}

	private static void notifyStatus(EMMessage message, EMCallBack callback, int error, String errorText) {
		EMCallBack statusCallback = message.statusCallback;
		for (EMCallBack target : statusCallback == callback ? Arrays.asList(callback) : Arrays.asList(callback, statusCallback)) {
			if (target == null) {
				continue;
			}
			if (error == 0) {
				target.onSuccess();
			} else {
				target.onError(error, errorText);
			}
		}
	}

	private void fire(Event event, Object data) {
		List<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (this) {
			for (Map.Entry<EMEventListener, Set<Event>> entry : eventListeners.entrySet()) {
				if (entry.getValue() == null || entry.getValue().contains(event)) {
					targets.add(entry.getKey());
				}
			}
		}
		EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
		for (EMEventListener listener : targets) {
			listener.onEvent(notifierEvent);
		}
	}

	private synchronized List<EMConnectionListener> connectionListeners() {
		return new ArrayList<EMConnectionListener>(connectionListeners);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
