/*
 * Turns each new-message broadcast into two event bus posts, one to refresh the unread count and
 * one for the conversation list; it does not read the intent's contents.
 */
package cn.torlevia.marry.receiver.chatReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

/**
 * 新消息广播: 通知刷新未读消息数和会话列表
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("message", "收到新消息广播========");
		EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT);
		EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
	}
}
