/*
 * Static helpers around the Easemob chat manager: text and greeting messages, command messages
 * that do not show in a conversation, the total unread count, and running in-app links carried by
 * system notices. Each outgoing message is first recorded with BaseShowMsg.addMessageDataSend,
 * then goes through the shared send method, which only logs the outcome. notifyAutorunMessage
 * accepts only received messages from the admin account and hands the link to the main thread.
 */
package cn.torlevia.marry.model.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.adapter.AppLinkActionAdapter;
import cn.torlevia.marry.ui.adapter.message.BaseShowMsg;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 聊天消息工具: 发送文字、打招呼、指令消息, 未读数, 系统通知中的自动执行链接
 */
public class ChatMessageUtil {
	private static final String TAG = "ChatMessageUtil";

	/**
	 * 系统通知账号(通知中心的会话)
	 */
	public static final String ADMIN_USERNAME = "admin";

	/**
	 * 系统通知消息中需要自动执行的链接(如 needrefreshuserinfo:// 、uploadlocation://)
	 */
	public static final String ATTR_NOTIFY_AUTORUN_URL = "notify_autorun_url";

	/**
	 * 收到系统通知时, 自动执行其中带的应用内链接; 只处理来自系统通知账号的消息
	 */
	public static void notifyAutorunMessage(final Context context, EMMessage message) {
		// Outgoing messages, and received ones from any other sender, are ignored.
		if (message == null || message.direct != EMMessage.Direct.RECEIVE
				|| !ADMIN_USERNAME.equals(message.getFrom())) {
			return;
		}
		// A message without the attribute gets the default value and is skipped by the check
		// below.
		final String action = message.getStringAttribute(ATTR_NOTIFY_AUTORUN_URL, "");
		// Links run only while MarriedApplication.userInfo is set.
		if (!TextUtils.isEmpty(action) && MarriedApplication.userInfo != null) {
			LogUtil.i(TAG, "系统通知自动执行===" + action);
			// 消息回调不在主线程, 链接在主线程中处理
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Checked again because userInfo may have been cleared before the posted task
					// runs.
					if (MarriedApplication.userInfo != null) {
						AppLinkActionAdapter.getInstance().dispatchActionResult(context, action);
					}
				}
			});
		}
	}

	/**
	 * 所有会话的未读消息总数
	 */
	public static int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/**
	 * 发送指令消息(不显示在会话中): ACTION_EYE_CATCH 眼缘, ACTION_ATTENTION 关注, ACTION_HAS_SAW 看过TA
	 */
	public static void sendCMDMessage(String toChatUsername, String action) {
		// A blank recipient or action sends nothing.
		if (TextUtils.isEmpty(toChatUsername) || TextUtils.isEmpty(action)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		message.addBody(new CmdMessageBody(action));
		message.setReceipt(toChatUsername);
		// Recorded locally before sending, the same way text messages are.
		BaseShowMsg.addMessageDataSend(message, 1, toChatUsername);
		send(message);
	}

	/**
	 * 发送一条文字消息
	 */
	public static void sendMessage(String toChatUsername, String text) {
		if (TextUtils.isEmpty(toChatUsername) || TextUtils.isEmpty(text)) {
			return;
		}
		// createTxtSendMessage sets the recipient itself, unlike the command message above.
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		BaseShowMsg.addMessageDataSend(message, 1, toChatUsername);
		send(message);
		// 会话列表有变化
		EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
	}

	/**
	 * 发送打招呼消息
	 */
	public static void sendSayHiMessage(String toChatUsername) {
		// Goes through sendMessage, so it shares its empty check and also posts the
		// history-changed event.
		sendMessage(toChatUsername, MarriedApplication.getInstance().getString(R.string.str_say_hi_message_content));
	}

	private static void send(final EMMessage message) {
		// The result is only logged; callers are told of neither success nor failure.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.i(TAG, "消息发送成功===" + message.getTo());
			}

			@Override
			public void onError(int code, String error) {
				LogUtil.e(TAG, "消息发送失败===" + message.getTo() + "===" + code + "===" + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
