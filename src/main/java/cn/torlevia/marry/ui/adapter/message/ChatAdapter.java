/*
 * Lists the messages of one chat, one row per EMMessage. getItemViewType maps each message's type
 * and direction to a view type, with text messages further split by call attributes, so ListView
 * only hands back a recycled row built for a matching message. getView inflates a layout by type
 * and direction when no row is recycled. It then passes the row to a per-type helper to fill, and
 * last decides whether the row shows a time header by comparing its time with the previous
 * message's.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Date;

/**
 * 聊天界面listview的adpter
 *
 */
public class ChatAdapter extends ArrayListAdapter<EMMessage> {
	//消息类型
	//接收文本消息
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	//发送文本消息
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	//发送图片
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	//发送位置
	private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
	//接收位置
	private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
	//接收图片
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
	//发送声音
	private static final int MESSAGE_TYPE_SENT_VOICE = 6;
	//接收声音
	private static final int MESSAGE_TYPE_RECV_VOICE = 7;
	//发送视频
	private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
	//接收视频
	private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
	//发送文件
	private static final int MESSAGE_TYPE_SENT_FILE = 10;
	//接收文件
	private static final int MESSAGE_TYPE_RECV_FILE = 11;
	//发送语音电话
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 12;
	//接收语音电话
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 13;
	//发送视屏电话
	private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 14;
	//接收视屏电话
	private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 15;
	//日志Tag
	private static final String TAG = ChatAdapter.class.getSimpleName();
	private String username;


	private LayoutInflater inflater;
	private EMConversation conversation;
	private DisplayImageOptions httpOptions;
	private DisplayImageOptions localOptions;

	/**
	 * @param context	上下文
	 * @param username	聊天对象用户名
	 */
	public ChatAdapter(Activity context, String username, int chatType) {
		super(context);
		this.username = username;
		inflater = LayoutInflater.from(context);
		conversation = EMChatManager.getInstance().getConversation(username);
		httpOptions = BitmapConfigUtil.getOptions();
		localOptions = BitmapConfigUtil.getLocalOptions();
	}

	@Override
	public int getViewTypeCount() {
		// Reserves more slots than the sixteen type constants 0 to 15 that getItemViewType
		// returns; every type it returns other than -1 must stay below this count.
		return 18;
	}

	@Override
	public int getItemViewType(int position) {
		// A null item, or a message type not listed below, yields -1, which ListView treats as a
		// view type to ignore, so such rows are not recycled.
		EMMessage message = (EMMessage)getItem(position);
		if (message == null) {
			return -1;
		}
		// Text messages split three ways. is_voice_call is checked first, then is_video_call, so a
		// message with both set counts as a voice call; absent attributes default to false and
		// give plain text.
		if (message.getType() == EMMessage.Type.TXT) {
			// 语音通话
			if (message.getBooleanAttribute("is_voice_call",
					false)) {
				return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL
						: MESSAGE_TYPE_SENT_VOICE_CALL;
					// 视频通话
				} else if (message.getBooleanAttribute(
							"is_video_call", false)) {
				return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL
						: MESSAGE_TYPE_SENT_VIDEO_CALL;
				}
				return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
						: MESSAGE_TYPE_SENT_TXT;
		}

		if (message.getType() == EMMessage.Type.IMAGE) {
				return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
						: MESSAGE_TYPE_SENT_IMAGE;
		}

		if (message.getType() == EMMessage.Type.LOCATION) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION
					: MESSAGE_TYPE_SENT_LOCATION;
		}
		if (message.getType() == EMMessage.Type.VOICE) {
				return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE
						: MESSAGE_TYPE_SENT_VOICE;
		}
		if (message.getType() == EMMessage.Type.VIDEO) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO
					: MESSAGE_TYPE_SENT_VIDEO;
		}
		if (message.getType() == EMMessage.Type.FILE) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE
					: MESSAGE_TYPE_SENT_FILE;
		}
		return -1;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView comes only from rows of the same view type, so the layout chosen
		// in createViewByMessage fits this message. A new one is inflated only when none is
		// passed.
		final EMMessage message = this.mList.get(position);
		if (convertView == null) {
			convertView = createViewByMessage(message);
		}
		showViewByMessage(convertView, message, position);
		TextView timestamp = ViewHolder.get(convertView,R.id.chat_item_tv_timedate);
		// The first row always shows its time. Each later row hides it when
		// DateUtils.isCloseEnough judges its time near the previous message's, and shows it
		// otherwise; both branches set visibility because a recycled row keeps its last state.
		if (position == 0) {
			timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			EMMessage prevMessage = this.mList.get(position - 1);
			if (prevMessage != null&& DateUtils.isCloseEnough(message.getMsgTime(),prevMessage.getMsgTime())) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * 根据消息类型来显示相应的View
	 * @param message		聊天消息
	 */
	private View createViewByMessage(EMMessage message) {
		View view = null;
		// Only text, image and voice have their own layouts, picked by direction. The call
		// variants of text share the text layouts, and every other type gets the default layout.
		switch (message.getType()) {
		case TXT:
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.adapter_chat_received_text_message, null): inflater.inflate(R.layout.adapter_chat_sent_text_message, null);
			break;
		case IMAGE:
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.adapter_chat_received_picture_message, null): inflater.inflate(R.layout.adapter_chat_sent_picture_message, null);
			break;
		case VOICE:
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.adapter_chat_received_voice_message, null): inflater.inflate(R.layout.adapter_chat_sent_voice_message, null);
			break;
		default:
			view = inflater.inflate(R.layout.adapter_chat_default_view, null);
		}
		return view;
	}
	/**
	 * 根据消息来显示与创建相应的View
	 *
	 * @param convertView  条目View
	 * @param message		EMMessage
	 * @param position      条目位置
	 */
	private void showViewByMessage(final View convertView, final EMMessage message, final int position) {
		// Filling is delegated to shared helper singletons by message type; each gets the activity
		// context and the row, and the image helper also gets the position. Types without their
		// own layout are filled through showDefaultTextMsg.
		switch (message.getType()) {
			case TXT:
				ShowTextMsg.getInstance().handleTextMessage(mContext,convertView, message);
				break;
			case IMAGE:
				ShowImageMsg.getInstance().handleImageMessage(mContext,message, position,convertView);
				break;
			case VOICE:
				ShowVoiceMsg.getInstance().handleVoiceMessage(mContext,message, convertView);
				break;
			default:
				ShowTextMsg.getInstance().showDefaultTextMsg(mContext,convertView, message);
				break;
		}
	}
}
