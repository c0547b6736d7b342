/*
 * Plays the voice message behind a chat bubble on click, with at most one playback across all
 * instances: the static isPlaying and currentPlayListener point at the active listener, and a new
 * click first stops it. Playback prepares a MediaPlayer on the local file, starts the icon
 * animation and, for received messages, sends a read ack and marks the message listened.
 * stopPlayVoice undoes all of this and runs on completion, on errors and when another bubble is
 * clicked.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.chat.ChatActivity;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * 点击播放语音消息; 同一时间只播放一条, 再次点击正在播放的语音则停止
 */
public class VoicePlayClickListener implements View.OnClickListener {
	private static final String TAG = VoicePlayClickListener.class.getSimpleName();

	/**
	 * Shared by every instance; set in playVoice just before start and cleared in stopPlayVoice.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	private final EMMessage message;
	private final VoiceMessageBody voiceBody;
	private final ImageView voiceIconView;
	/** 未听标志, 发送的消息为null */
	private final ImageView ivReadStatus;
	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable voiceAnimation;

	public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView ivReadStatus, Activity activity) {
		this.message = message;
		this.voiceBody = (VoiceMessageBody) message.getBody();
		this.voiceIconView = voiceIconView;
		this.ivReadStatus = ivReadStatus;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			// Compared by message id rather than by instance, so a different listener object for
			// the same message still counts as a second click.
			boolean isSameMessage = currentPlayListener.message.getMsgId().equals(message.getMsgId());
			currentPlayListener.stopPlayVoice();
			// 点击正在播放的语音: 只停止
			if (isSameMessage) {
				return;
			}
		}
		String filePath = voiceBody.getLocalUrl();
		// Sent messages, and received ones whose status is SUCCESS, play from the local file; the
		// path is still checked because it can be null or the file gone. A received message in any
		// other status does nothing.
		if (message.direct == EMMessage.Direct.SEND || message.status == EMMessage.Status.SUCCESS) {
			if (filePath != null && new File(filePath).exists()) {
				playVoice(filePath);
			} else {
				Util.toastMessage(activity, activity.getString(R.string.str_voice_file_not_found));
			}
		} else if (message.status == EMMessage.Status.INPROGRESS) {
			Util.toastMessage(activity, activity.getString(R.string.str_voice_downloading));
		} else if (message.status == EMMessage.Status.FAIL) {
			// 下载失败, 重新下载
			Util.toastMessage(activity, activity.getString(R.string.str_voice_downloading));
			// The re-fetch is handed to TaskExecutor; this click only shows the toast and plays
			// nothing.
			TaskExecutor.executeTask(new Runnable() {
				@Override
				public void run() {
					EMChatManager.getInstance().asyncFetchMessage(message);
				}
			});
		}
	}

	private void playVoice(String filePath) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(filePath);
			// prepare is synchronous, so a bad or unreadable file throws here and falls to the
			// catch, which resets the icon and the shared state.
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			isPlaying = true;
			// Registered before start so that a click on another bubble during playback can find
			// and stop this one.
			currentPlayListener = this;
			if (activity instanceof ChatActivity) {
				((ChatActivity) activity).playMsgId = message.getMsgId();
			}
			mediaPlayer.start();
			showAnimation();

			if (message.direct == EMMessage.Direct.RECEIVE) {
				// 单聊发送已读回执
				if (!message.isAcked && message.getChatType() == EMMessage.ChatType.Chat) {
					// isAcked is set only after ackMessageRead returns, so a failed ack is tried
					// again on the next play.
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						message.isAcked = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 标记为已听
				if (!message.isListened()) {
					message.setListened(true);
					if (ivReadStatus != null) {
						ivReadStatus.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "播放语音失败===" + filePath + "===" + e);
			stopPlayVoice();
		}
	}

	private void showAnimation() {
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		}
		Drawable drawable = voiceIconView.getDrawable();
		// Only an AnimationDrawable is kept and started; otherwise the icon stays static and
		// stopPlayVoice has no animation to stop.
		if (drawable instanceof AnimationDrawable) {
			voiceAnimation = (AnimationDrawable) drawable;
			voiceAnimation.start();
		}
	}

	/**
	 * 停止播放, 恢复语音图标
	 */
	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
			voiceAnimation = null;
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.drawable.message_voice_k_3);
		} else {
			voiceIconView.setImageResource(R.drawable.message_voice_z_3);
		}
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException when the player never got prepared, as when
				// prepare failed; release still runs afterwards.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		if (currentPlayListener == this) {
			currentPlayListener = null;
		}
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).playMsgId = null;
		}
	}
}
