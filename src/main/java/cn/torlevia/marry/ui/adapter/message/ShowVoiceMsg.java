/*
 * Sends voice messages and binds voice rows in the chat list. sendVoiceMessage sends a recorded
 * file only if it exists. handleVoiceMessage sizes the bubble by duration, wires
 * VoicePlayClickListener for playback, and restores the playing animation when the row shows the
 * clip now playing. It then shows download state and the unheard marker for received clips, or
 * send status for outgoing ones. The activity passed in must be a ChatActivity, since its
 * playMsgId is read.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.ui.chat.ChatActivity;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;

import java.io.File;

/**
 * 语音消息的发送与展示
 */

public class ShowVoiceMsg extends BaseShowMsg {

	public static final String TAG = ShowVoiceMsg.class.getSimpleName();

	private static ShowVoiceMsg instance = null;

	/**
	 * Created lazily on first call and then shared by all callers.
	 */
	public static ShowVoiceMsg getInstance() {
		if (instance == null) {
			instance = new ShowVoiceMsg();
		}
		return instance;
	}

	/**
	 * 发送语音消息
	 * 
	 * @param filePath
	 * @param chatType
	 * @param toChatUsername
	 * @param length
	 */

	public static void sendVoiceMessage(String filePath, int chatType, String toChatUsername, int length) {
		// A missing file sends nothing, posts no event and shows no error.
		if (new File(filePath).exists()) {
			EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChatUsername);
			addMessageDataSend(message, chatType, toChatUsername);
			sendMessage(message);

			EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
		}
	}

	/**
	 * 语音消息处理
	 * 
	 * @param message
	 *            message
	 * @param convertView
	 *            container
	 */

	public void handleVoiceMessage(final Activity activity, final EMMessage message, final View convertView) {
		RoundedImageView ivHead = ViewHolder.get(convertView, R.id.chat_item_iv_userhead);
		setUserAvatar(message, ivHead);
		final TextView tvLength = ViewHolder.get(convertView, R.id.chat_item_tv_length);
		final ImageView ivVoice = ViewHolder.get(convertView, R.id.chat_item_iv_voice);
		// The unread marker is looked up only for received messages and stays null otherwise; it
		// is used only in the receive branch below.
		ImageView ivReadStatus = null;
		if (message.direct == EMMessage.Direct.RECEIVE) {
			ivReadStatus = ViewHolder.get(convertView, R.id.chat_item_iv_unread_voice);
		}

		final ProgressBar progressBar = ViewHolder.get(convertView, R.id.pb_sending);

		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		final int len = voiceBody.getLength();
		// The duration label ends with a double quote, so 12 shows as 12"; a zero or negative
		// length hides the label but keeps its space.
		if (len > 0) {
			tvLength.setText(voiceBody.getLength() + "\"");
			tvLength.setVisibility(View.VISIBLE);
		} else {
			tvLength.setVisibility(View.INVISIBLE);
		}
		// Bubble width steps with length: 40 or more gives 224 dp, 20 to 39 gives 140 dp, and
		// anything shorter, including 0, gives 74 dp; for example, a length of 25 gets 140 dp.
		if (len >= 40) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ABTextUtil.dip2px(activity, 224),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ivVoice.setLayoutParams(layoutParams);
		} else if (len >= 20) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ABTextUtil.dip2px(activity, 140),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ivVoice.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ABTextUtil.dip2px(activity, 74),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ivVoice.setLayoutParams(layoutParams);
		}

		// A new listener is attached on each bind so a reused row plays the message it now shows.
		ivVoice.setOnClickListener(new VoicePlayClickListener(message, ivVoice, ivReadStatus, activity));
		// When this message is the one ChatActivity is playing and playback is still on, the
		// animated drawable is set and started again, so a row that scrolls away and back keeps
		// animating; otherwise the static icon for the direction is shown.
		if (((ChatActivity) activity).playMsgId != null
				&& ((ChatActivity) activity).playMsgId.equals(message.getMsgId())
				&& VoicePlayClickListener.isPlaying) {
			AnimationDrawable voiceAnimation;
			if (message.direct == EMMessage.Direct.RECEIVE) {
				ivVoice.setImageResource(R.anim.voice_from_icon);
			} else {
				ivVoice.setImageResource(R.anim.voice_to_icon);
			}
			voiceAnimation = (AnimationDrawable) ivVoice.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				ivVoice.setImageResource(R.drawable.message_voice_k_3);
			} else {
				ivVoice.setImageResource(R.drawable.message_voice_z_3);
			}
		}

		if (message.direct == EMMessage.Direct.RECEIVE) {
			// isListened drives the unread marker, so the marker disappears once the clip is
			// marked listened.
			if (message.isListened()) {
				// 隐藏语音未听标志
				ivReadStatus.setVisibility(View.INVISIBLE);
			} else {
				ivReadStatus.setVisibility(View.VISIBLE);
			}
			EMLog.d(TAG, "it is receive msg");
			// The progress bar shows, and the receive callback is attached, only while the
			// download is in progress.
			if (message.status == EMMessage.Status.INPROGRESS) {
				progressBar.setVisibility(View.VISIBLE);
				setMessageReceiveCallback(activity, message, null);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
			}

		} else {
			final ImageView statusView = ViewHolder.get(convertView, R.id.chat_item_msg_status);
			reSendMessage(statusView, message);
			setMessageSendCallback(activity, message, null);
			// SUCCESS hides both views, FAIL shows only the status icon, and INPROGRESS or any
			// other status shows the progress bar.
			switch (message.status) {
			case SUCCESS: // 发送成功
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setVisibility(View.INVISIBLE);
				break;
			case FAIL: // 发送失败
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.INVISIBLE);
				break;
			default:
				// 发送消息
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.INVISIBLE);
			}
		}

	}

}
