/*
 * Sets up process-wide state when the app starts: device and version details, the saved user and
 * config, image loading, preferences and the chat SDK. onCreate fills the public static fields
 * that the rest of the app reads, then runs the chat SDK setup only in the process named after the
 * package. The connection listener and event listener registered there share those statics:
 * incoming messages are handled here only when AppManager lists no activities, and a disconnect
 * with either of two specific codes clears the user, config and database handle, closes all
 * screens and sends the user to the login screen.
 */
package cn.torlevia.marry;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.db.DbUtilsChatUser;
import cn.torlevia.marry.entity.EntityChatUserInfo;
import cn.torlevia.marry.lib.easemoblib.model.HXNotifier;
import cn.torlevia.marry.model.chat.ChatMessageUtil;
import cn.torlevia.marry.model.request.mine.RequestNewServerAddress;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.ABPrefsUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserBlackMeListUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.kymjs.kjframe.ui.KJActivityStack;

public class MarriedApplication extends Application {
	public final static String TAG = MarriedApplication.class.getSimpleName();
	/**
	 * Set in onCreate, so getInstance returns null before the Application is created.
	 */
	private static MarriedApplication mInstance;
	public static int appVersion = 0;	
	public static String channel = "";
	public static String imei = "";
	public static String phonebrand = "";
	public static String appver = "";
	public static int osver = 0;
	public static int sourceID = 1;
	public static int phoneOS = 1;
	public static Marriage.UserInfo userInfo;
	public static Marriage.Appconfig appconfig;
	/**
	 * Created when the class loads but only usable after onCreate calls init on it.
	 */
	public static HXNotifier notifier = new HXNotifier();
	/**
	 * The conflict path sets this to null along with the user and config.
	 */
	public static KJDB currentDb = null;
	/**
	 * Guards setAppInited so it runs once; it is set inside the background task, not when
	 * onConnected checks it.
	 */
	private boolean alreadyNotified = false;
	
	public static MarriedApplication getInstance() {
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		
		// The crash handler is installed before any other startup step.
		CrashHandler.create(this);
		initPrefs();
		appVersion = ABAppUtil.getVersionCode(this);
		imei = ABAppUtil.getDeviceIMEI(this);
		appver = ABAppUtil.getAppVersion(this);
		phonebrand = Build.MODEL;
		channel = ABAppUtil.getMetaValue(this, "UMENG_CHANNEL");
		osver = android.os.Build.VERSION.SDK_INT;
		
		userInfo = UserUtil.getUserInfo();
		UserBlackMeListUtil.getBlackMeListFromData();
		UserRemarkListUtil.getRemarkListFromData();
		appconfig = UserConfig.getAppConfig();

		initImageLoader(getApplicationContext());
		resetFindFateConditions();	
		// Requests the server address on every start, before the chat SDK starts.
		RequestNewServerAddress.getInstance().getNewServerAddress();//获取新的服务器地址

		notifier.init(mInstance);  
		notifier.setNotificationInfoProvider(null);	
		
		// getAppName looks up this pid among running processes; a null result (pid not listed)
		// also takes the early return.
		int pid = android.os.Process.myPid();  
		String processAppName = getAppName(pid);
		// 只在以包名命名的主进程中初始化环信SDK

		if (processAppName == null || !processAppName.equalsIgnoreCase(getPackageName())) {

			// Secondary processes stop here, so they keep the prefs, image loader and static
			// fields but never init the chat SDK or register its listeners.
			return;
		}

		// 初始化环信SDK,一定要先调用init()
		EMChat.getInstance().init(this);
		EMChat.getInstance().setDebugMode(true);
		addConnection();
		initEventListener();	
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so the extra dex files are installed before any
		// class in them is loaded.
		MultiDex.install(this);
	}
	
	protected void initEventListener() {
		eventListener = new EMEventListener() {
			
			@Override
			public void onEvent(EMNotifierEvent event) {
				// With no logged-in user every event is ignored, including receipts.
				if (userInfo==null)
					return;
				EMMessage message = null;
				// message stays null unless the event data is a single EMMessage; the offline and
				// command branches depend on that.
				if(event.getData() instanceof EMMessage){
					message = (EMMessage)event.getData();
					LogUtil.i("message", "Application里面收到消息=====uid==="+userInfo.getUid()+"======="+message.getUserName());
				}
				
				switch (event.getEvent()) {
				case EventNewMessage: // 普通消息
					LogUtil.i("message", "Application里面收到消息===EventNewMessage====="+AppManager.getAppManager().getActivityListsSize());
					
					// The Application acts only when AppManager lists no activities: it posts the
					// notification, saves the sender's info, runs the auto-run handling and
					// broadcasts unread-count and history refresh events.
					if (AppManager.getAppManager().getActivityListsSize()<=0) {
						if (notifier != null)
							notifier.onNewMsg(message);
						
						DbUtilsChatUser.saveUserInfoByMessage(message);
						ChatMessageUtil.notifyAutorunMessage(mInstance, message);
						EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT);
						EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
					}					
					break;
				case EventOfflineMessage:
					LogUtil.i("message", "Application里面收到消息===="+"EventOfflineMessage====");
			        //获取离线消息
					if(AppManager.getAppManager().getActivityListsSize()<=0){
						// For this event the data is a list rather than one message; every sender
						// is saved but only the last message is passed to the notifier.
						List<EMMessage> offlineMessages = (List<EMMessage>) event.getData();
						if(offlineMessages!=null&&!offlineMessages.isEmpty()){
							for (EMMessage emMessage : offlineMessages) {
								DbUtilsChatUser.saveUserInfoByMessage(emMessage);
								// 通知最后一条离线消息
								message = emMessage;
							}
						}
						if (notifier != null)
							notifier.onNewMsg(message);
					}					
					break;
				case EventNewCMDMessage: //命令消息
					LogUtil.i("message", "Application里面收到消息===="+"EventNewCMDMessage====");
					
					if (message!=null) {
						// The body is cast to CmdMessageBody without a type check.
						CmdMessageBody cmdMsgBody = (CmdMessageBody)message.getBody();
							if(userInfo != null){
								String actionKey=cmdMsgBody.action;
								if(actionKey.equals("ACTION_HAS_SAW")){
									// The count is stored per uid, so for example a stored 4
									// becomes 5 and only the current user's counter changes.
									int count =PreExeUtil.getUserPreInt("pre_who_see_me_count",userInfo.getUid());
									count++;
									PreExeUtil.saveUserPreInt("pre_who_see_me_count",userInfo.getUid(),count);
									EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_REFRESH_WHO_SEE_ME_COUNT);
								}else if(actionKey.equals("ACTION_ATTENTION")||actionKey.equals("ACTION_EYE_CATCH")){
									EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO);
								}
							}
					}
					break;
				case EventDeliveryAck://发送回执
					LogUtil.i("message", "Application里面收到消息===="+"EventDeliveryAck====");
					if (message!=null)
						message.setDelivered(true);
					break;
				case EventReadAck://已读回执
					LogUtil.i("message", "Application里面收到消息===="+"EventReadAck====");
					if (message!=null)
						message.setAcked(true);
					break;
				default:
					break;
				}
			}
		};
		//注册通知
		EMChatManager.getInstance().registerEventListener(eventListener);
	}
	
	/**
	 * Null until initEventListener runs, which happens only in the main process.
	 */
	protected EMEventListener eventListener = null;	
	/**
	 * 添加连接监听
	 */
	private void addConnection() {
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
	}
	
	/**
	 * 连接监听listener
	 * 
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			if (!alreadyNotified) {
				LogUtil.i("dev", "长连接链接成功===");
				TaskExecutor.executeTask(new Runnable() {

					@Override
					public void run() {
						// setAppInited runs on a TaskExecutor thread, not on the thread that
						// delivered onConnected.
						EMChat.getInstance().setAppInited();
						alreadyNotified = true;
					}
				});
			} 			
		}

		@Override
		public void onDisconnected(int error) {			
			LogUtil.i("dev", "长连接断开=error==="+error);
			// 账号被移除或在其他设备登录
			if (error == -1023 || error == -1014) {
				// Both the saved and in-memory copies of the user and config are cleared so later
				// reads see no login.
				UserUtil.saveUserInfo(null);
				userInfo = null;
				UserConfig.saveAppConfig(null);
				appconfig = null;
				currentDb = null;
				resetFindFateConditions();
				// Both activity stacks are finished before the login screen starts, so the new
				// LoginActivity is not closed with them.
				AppManager.getAppManager().finishAllActivity();//杀掉所有activity
				KJActivityStack.create().finishAllActivity();
				onConnectionConflict();
				// The chat logout happens last, after local state and screens are reset.
				EMChatManager.getInstance().logout();
			}else if (NetUtils.hasNetwork(mInstance)) {
				//连接不到聊天服务器
			}
		}
	}

	/**
	 * 在登录界面弹出账号冲突对话框
	 */
	private void onConnectionConflict() {
		LogUtil.i("dev", "长连接断开=账号冲突===");
		// The flag on EntityChatUserInfo's table info is reset as part of the conflict handling.
		TableInfo.get(EntityChatUserInfo.class).setCheckDatabese(false);
		Intent intent = new Intent(mInstance, LoginActivity.class);
		// NEW_TASK is needed because the activity is started from the Application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("account_conflict", true);
		mInstance.startActivity(intent);
	}

	/**
	 * Returns the name of the running process with pid pID, or null when none matches; exceptions
	 * while reading an entry are swallowed and the scan moves on.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	
	/**
	 * The lint warning is suppressed because MODE_MULTI_PROCESS is a constant inlined from a newer
	 * API level.
	 */
	@SuppressLint("InlinedApi")
	protected void initPrefs() {
		// Prefs file name is the package name plus "_preference"; multi-process mode lets each of
		// the app's processes read the same file.
		ABPrefsUtil.init(this.getApplicationContext(), this.getPackageName()
				+ "_preference", MODE_PRIVATE | MODE_MULTI_PROCESS);
	}
	
	public static void initImageLoader(Context context) {

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"married/image");
		
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();//内存中不缓存多个图像
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());//使用md5码，对文件维护
		// 200 * 1024 * 1024 is 209,715,200 bytes.
		config.diskCacheSize(200 * 1024 * 1024); // 磁盘缓存最大200Mb
		try {
			// If building the custom cache throws IOException, only the trace is printed and
			// configuration continues, so the loader is still initialised.
			config.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 200 * 1024 * 1024)); // 自定义缓存路径, 最大200Mb
		} catch (IOException e) {
			e.printStackTrace();
		}
		// LIFO loads the most recently requested image first, which suits fast-scrolling lists.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);//后进先出
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}
	
	/**
	 * 重置找缘分的筛选条件
	 */
	public void resetFindFateConditions(){
		PreExeUtil.savePreInt("conditions_find_fate_filter_age", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_live_place_city", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_live_place_province", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_love_status", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_blood", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_constellation", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_weight", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_edu", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_height", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_home_place_city", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_home_place_province", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_income", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_photo_num", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_nearby", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_online", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_real", -1);
		PreExeUtil.savePreInt("conditions_find_fate_filter_data_integrity", -1);
	}
}
