/*
 * Turns incoming chat messages into alerts. init must run first to capture the application context
 * and system services; until then onNewMsg and viberateAndPlayTone return at once. onNewMsg posts
 * a status-bar notification only when AppManager records no activity, then always tries to vibrate
 * and play a sound. Those alerts are throttled to one per second and suppressed in silent mode.
 * The notification text comes from the optional provider, or else from the sender's nickname plus
 * a short digest.
 */
package cn.torlevia.marry.lib.easemoblib.model;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.torlevia.marry.AppManager;
import cn.torlevia.marry.R;
import cn.torlevia.marry.util.LogUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 新消息提醒: 应用在后台时发通知栏通知, 并震动、播放提示音
 */
public class HXNotifier {
	private static final String TAG = "HXNotifier";
	/**
	 * A single id, so each new notification replaces the previous one.
	 */
	private static final int NOTIFY_ID = 341;
	private static final String CHANNEL_ID = "married_message";

	/**
	 * 通知栏显示内容的提供者, 为null时使用默认内容
	 */
	public interface HXNotificationInfoProvider {
		/**
		 * 通知栏中显示的文字
		 */
		String getDisplayedText(EMMessage message);
	}

	private Context appContext;
	private NotificationManager notificationManager;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private Ringtone ringtone;
	private HXNotificationInfoProvider notificationInfoProvider;
	/**
	 * 上一次提示的时间, 短时间内的多条消息只提示一次
	 */
	private long lastNotifyTime;

	public HXNotifier() {
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	/**
	 * 收到新消息: 应用在后台时发通知, 并震动和响铃
	 */
	public synchronized void onNewMsg(EMMessage message) {
		if (appContext == null || message == null) {
			return;
		}
		// Zero recorded activities is taken to mean the app is in the background.
		if (AppManager.getAppManager().getActivityListsSize() <= 0) {
			sendNotification(message);
		}
		viberateAndPlayTone(message);
	}

	private void sendNotification(EMMessage message) {
		// The provider's text is used only when it is not empty.
		String text = notificationInfoProvider != null ? notificationInfoProvider.getDisplayedText(message) : null;
		if (TextUtils.isEmpty(text)) {
			// The nickname comes from the "message_username" attribute, falling back to the sender
			// id; the text then reads "nick: digest".
			String nick = message.getStringAttribute("message_username", "");
			if (TextUtils.isEmpty(nick)) {
				nick = message.getFrom();
			}
			text = nick + ": " + getMessageDigest(message);
		}
		String title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();

		// 点击通知打开应用(已在运行时回到原来的界面)
		Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		// With no launch intent, an empty intent is used instead.
		if (intent == null) {
			intent = new Intent();
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// FLAG_UPDATE_CURRENT refreshes any existing pending intent with request code
			// NOTIFY_ID. FLAG_IMMUTABLE is added from M upward, and newer platforms require a
			// mutability flag.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags);

		int icon = appContext.getApplicationInfo().icon;
		// An icon value of 0 means the app declares no icon, so a stock chat icon is used.
		if (icon == 0) {
			icon = android.R.drawable.stat_notify_chat;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On O and later the channel is created once, on the first notification, and then
			// reused.
			if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						appContext.getString(R.string.str_notify_channel_message), NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		notificationManager.notify(NOTIFY_ID, builder.build());
		LogUtil.i(TAG, "发送新消息通知===" + text);
	}

	/**
	 * 消息的简短描述
	 */
	private String getMessageDigest(EMMessage message) {
		switch (message.getType()) {
		case TXT:
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return appContext.getString(R.string.str_notify_digest_picture);
		case VOICE:
			return appContext.getString(R.string.str_notify_digest_voice);
		default:
			return appContext.getString(R.string.str_notify_digest_other);
		}
	}

	/**
	 * 震动并播放提示音(静音模式下不提示)
	 */
	public void viberateAndPlayTone(EMMessage message) {
		if (appContext == null || message == null) {
			return;
		}
		long now = System.currentTimeMillis();
		// For example, messages at 1000ms and 1500ms: the second returns here. The timestamp is
		// updated before the silent check, so silent alerts also start the one-second window.
		if (now - lastNotifyTime < 1000) {
			return;
		}
		lastNotifyTime = now;
		// Silent mode blocks both alerts. In vibrate mode only the vibration runs, because the
		// sound needs normal mode.
		if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			return;
		}
		if (vibrator != null && appContext.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
			// No delay, 180ms on, 80ms off, 120ms on; -1 means the pattern does not repeat.
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		}
		if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (ringtone == null) {
				// The default notification sound is looked up once and cached.
				ringtone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
			// A sound that is still playing is not restarted.
			if (ringtone != null && !ringtone.isPlaying()) {
				ringtone.play();
			}
		}
	}
}
