package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示消息布局
 *
 */
public class BaseShowMsg {
	private static final String TAG = BaseShowMsg.class.getSimpleName();
	private EMCallBack messageReceiveCallback;
	private EMCallBack messageSendCallback;

	//发送成功后,是否清空原来EDittext的值
	public static final int CLEAR_EDITTEXT_VALUE =0; //清空
	public static final int RETAIN_EDITTEXT_VALUE =1; //保留

	/**
	 * 根据消息显示用户头像
	 * @param msg			消息
	 * @param userAvatar	头像
	 */
	public void setUserAvatar(EMMessage msg, ImageView userAvatar) {
		// Sent messages use the logged-in user's avatar. Received ones use the key the sender
		// stored in the message, or "" when the sender stored none.
		if (msg.direct == EMMessage.Direct.SEND) {
			setCurrentUserAvatar(userAvatar);
		} else {
			// The attribute name must match the one written by addMessageDataSend on the sending
			// side.
			setUserAvatar(msg.getStringAttribute("message_userheadpickey", ""), userAvatar);
		}
	}

	/**
	 * 显示用户头像
	 * @param userAvatarKey    头像key
	 * @param userAvatar       头像控件
	 */
	public static void setUserAvatar(String userAvatarKey,ImageView userAvatar){
		ImageLoader.getInstance().displayImage(userAvatarKey, userAvatar, BitmapConfigUtil.getHeadImageOption());
	}

	/**
	 * 显示当前用户头像
	 * @param userAvatar 头像控件
	 */
	public static void setCurrentUserAvatar(ImageView userAvatar){
		String useHeadKey = MarriedApplication.userInfo.getHeadPicUrl();
		ImageLoader.getInstance().displayImage(useHeadKey, userAvatar, BitmapConfigUtil.getHeadImageOption());
	}

	/**
	 * 添加消息发送者信息
	 *
	 * @param message
	 *            消息
	 * @param chatType
	 *            聊天类型
	 */
	public static void addMessageDataSend(EMMessage message, int chatType,String toChatUsername){
		if(message == null || MarriedApplication.userInfo == null){
			return;
		}

		String userName = MarriedApplication.userInfo.getNick();
		// Nick and head key are stored as "" rather than null, so a receiver reading them with a
		// "" default sees the same value either way.
		if(TextUtils.isEmpty(userName)){
			userName = "";
		}

		String userHeadKey = MarriedApplication.userInfo.getHeadPicUrl();
		if(TextUtils.isEmpty(userHeadKey)){
			userHeadKey = "";
		}
		
		//Marry 条目Key-Value
		message.setAttribute("message_username", userName);
		message.setAttribute("message_userheadpickey", userHeadKey);
		message.setAttribute("message_from_uid", MarriedApplication.userInfo.getUid());
		message.setAttribute("message_height", MarriedApplication.userInfo.getHeight());
		message.setAttribute("message_age", MarriedApplication.userInfo.getAge());
		message.setAttribute("message_pid", MarriedApplication.userInfo.getAddressPid());
		message.setAttribute("message_cid", MarriedApplication.userInfo.getAddressCid());
		
		// Only 2 (group) and 3 (chat room) change the chat type. Any other value leaves the
		// message's existing chat type in place.
		if (chatType == 2) {//群聊
			message.setChatType(EMMessage.ChatType.GroupChat);
		}else if(chatType == 3){//聊天室
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
	}

	/**
	 * 发送消息
	 */
	protected static void sendMessage(EMMessage message) {
		// EVENT_VALUE_MESSAGE_NOTIFYDATASETCHANGED carries CLEAR_EDITTEXT_VALUE on success and on
		// error alike. The outcome of the send does not change what is posted.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_NOTIFYDATASETCHANGED, CLEAR_EDITTEXT_VALUE);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_NOTIFYDATASETCHANGED, CLEAR_EDITTEXT_VALUE);
			}
		});
		// Posted right after the message is handed to the chat manager, before either callback has
		// run.
		EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
	}

	/**
	 * 接收消息状态回调
	 * @param activity        用于切回UI线程
	 * @param message         消息
	 * @param percentageView 百分值
	 */
	protected void setMessageReceiveCallback(final Activity activity,EMMessage message, final TextView percentageView) {
		// Each call builds its own callback, so progress goes to this call's activity and
		// percentageView, not to those of an earlier message.
		messageReceiveCallback = new EMCallBack() {
			@Override
			public void onSuccess() {
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
			}

			@Override
			public void onProgress(final int progress, String status) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// percentageView may be null. The progress text is then dropped, but
						// the callback still runs.
						if (percentageView != null)
							percentageView.setText(progress + "%");
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
			}
		};
		message.setMessageStatusCallback(messageReceiveCallback);
	}

	/**
	 * 发送消息状态回调
	 * @param activity		用于切回UI线程
	 * @param message		消息
	 * @param percentageView   显示百分百
	 */
	protected void setMessageSendCallback(final Activity activity,EMMessage message, final TextView percentageView) {
		// As for the receive callback, each call builds its own, with this call's activity and
		// view.
		messageSendCallback = new EMCallBack() {
			@Override
			public void onSuccess() {
				
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
			}
			@Override
			public void onProgress(final int progress, String status) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (percentageView != null)
							percentageView.setText(progress + "%");
					}
				});
			}
			@Override
			public void onError(int code, String error) {
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
			}
		};
		message.setMessageStatusCallback(messageSendCallback);
	}
	/**
	 * 设置重发消息
	 *
	 * @param iv	点击重发的控件
	 * @param msg	要重发的消息
	 */
	protected void reSendMessage(ImageView iv, final EMMessage msg) {
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resendMessage(msg);
			}
		});
	}

	/**
	 * 重发消息
	 *
	 * @param message	要重发的消息
	 */
	private void resendMessage(EMMessage message) {
		// The same message object is reset to CREATE before it is sent again. No status callback
		// is passed on this resend.
		message.status = EMMessage.Status.CREATE;
		EMChatManager.getInstance().sendMessage(message, null);
		EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
	}

}
