/*
 * Logs the user into Easemob chat with the chat account from the server's UserInfo. On success it
 * loads the stored conversations and posts events that refresh the unread count and the
 * conversation list; on failure it only logs.
 */
package cn.torlevia.marry.model.chat;

import android.content.Context;
import android.text.TextUtils;

import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 登录或注册成功后, 用服务端返回的聊天账号登录环信, 成功后加载本地会话并通知刷新未读数和会话列表
 */
public class RequestLoginEaseMob {
	private static final String TAG = "RequestLoginEaseMob";

	public static void requestLoginEaseMob(Context context, Marriage.UserInfo userInfo) {
		// Nothing is attempted without a chat username; the password is not checked here.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getChatUsername())) {
			LogUtil.e(TAG, "没有聊天账号, 不登录环信");
			return;
		}
		// A final copy so that the asynchronous callback can log it.
		final String chatUsername = userInfo.getChatUsername();
		EMChatManager.getInstance().login(chatUsername, userInfo.getChatPassword(), new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.i(TAG, "环信登录成功===" + chatUsername);
				// Conversations are loaded before the events are posted, so listeners see the
				// stored chats when they refresh.
				EMChatManager.getInstance().loadAllConversations();
				// 刷新未读消息数与会话列表
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT);
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.e(TAG, "环信登录失败===" + code + "===" + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
