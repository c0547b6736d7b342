package cn.torlevia.marry.receiver.chatReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.event.EventBusUtil;

/**
 * 新消息广播: 通知刷新未读消息数和会话列表
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("message", "收到新消息广播========");
		EventBusUtil.sendEvent(257);
		EventBusUtil.sendEvent(260);
	}
}
