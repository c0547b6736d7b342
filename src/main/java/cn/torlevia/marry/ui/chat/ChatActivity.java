/*
 * Shows one chat conversation with a single user, a group or a chat room, and sends text, voice
 * and image messages to it. initData reads the partner's profile and chatType from the intent
 * extras and opens the matching Easemob conversation. initWidget then binds a ChatAdapter to the
 * pull-to-refresh list. Every list rebuild and scroll-to-bottom goes through ChatActivityHandle
 * messages. Those are triggered by EventBus MessageEvents, by Easemob notifier events (registered
 * in onResume, removed in onStop) and by pull-down paging, which loads older history on a
 * background task. Each send path first checks UserBlackMeListUtil.isBlack and stores the
 * partner's profile locally. The input bar switches between keyboard, press-to-speak voice, the
 * emoji panel and the photo tools panel.
 */
package cn.torlevia.marry.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torlevia.marry.AppManager;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.db.DbUtilsChatUser;
import cn.torlevia.marry.db.DbUtilsTopUser;
import cn.torlevia.marry.entity.EntityTopMessageUser;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase.Mode;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase.OnRefreshListener2;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.lib.easemoblib.controller.HXSDKHelper;
import cn.torlevia.marry.lib.easemoblib.utils.CommonUtils;
import cn.torlevia.marry.listener.IUserIsBlackCallBack;
import cn.torlevia.marry.model.chat.ChatMessageUtil;
import cn.torlevia.marry.model.request.message.RequestUserIsBlack;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.message.ChatAdapter;
import cn.torlevia.marry.ui.adapter.message.ShowImageMsg;
import cn.torlevia.marry.ui.adapter.message.ShowTextMsg;
import cn.torlevia.marry.ui.adapter.message.ShowVoiceMsg;
import cn.torlevia.marry.ui.adapter.message.VoicePlayClickListener;
import cn.torlevia.marry.ui.chat.emoji.DisplayRules;
import cn.torlevia.marry.ui.chat.emoji.OnOperationListener;
import cn.torlevia.marry.ui.chat.emoji.adapter.FaceCategroyAdapter;
import cn.torlevia.marry.ui.chat.emoji.bean.Emojicon;
import cn.torlevia.marry.ui.chat.emoji.bean.Faceicon;
import cn.torlevia.marry.ui.dialog.CZKTwoButtonDialog;
import cn.torlevia.marry.ui.dialog.CZReportDialog;
import cn.torlevia.marry.ui.dialog.PopupMessageMore;
import cn.torlevia.marry.ui.dialog.PopupMessageMore.IPopupwinDowClickCallBack;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.mine.ModifyRemarkActivity;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.ABTimeUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.UserBlackMeListUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;
import cn.torlevia.marry.widget.PagerSlidingTabStrip;
import cn.torlevia.marry.widget.PasteEditText;

import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMNotifierEvent.Event;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 聊天详情
 *
 */
public class ChatActivity extends TitleBarActivity implements TextWatcher, OnScrollListener,
		OnTouchListener, IPopupwinDowClickCallBack, OnRefreshListener2<ListView>,
		EMEventListener, IUserIsBlackCallBack, OnOperationListener
{
	/**
	 * What codes understood by ChatActivityHandle: refresh rebuilds the adapter from the
	 * conversation's in-memory messages, and select-last scrolls to the final row.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	/**
	 * Fields bound with click set to true are exactly the ids that widgetClick switches on; the
	 * others are only looked up.
	 */
	@BindView(id = R.id.chat_listview, click = false)
	private PullToRefreshListView listView;
	@BindView(id = R.id.chat_ll_btn_container, click = false)
	private LinearLayout bottomLlContainer;
	@BindView(id = R.id.chat_rl_face_bottom, click = false)
	private RelativeLayout bottomRlFace;
	@BindView(id = R.id.chat_edt_inputmessage, click = true)
	private PasteEditText edtContent;
	@BindView(id = R.id.chat_iv_set_mode_keyboard, click = true)
	private ImageView ivSetKeyBoard;
	@BindView(id = R.id.chat_iv_set_mode_voice, click = true)
	private ImageView ivSetVoice;
	@BindView(id = R.id.chat_edittext_layout, click = false)
	private LinearLayout llInputLayout;
	@BindView(id = R.id.chat_iv_face, click = true)
	private ImageView ivFace;
	@BindView(id = R.id.chat_iv_more, click = true)
	private ImageView ivAddMore;
	@BindView(id = R.id.chat_iv_send, click = true)
	private ImageView ivSend;
	@BindView(id = R.id.chat_tv_take_picture, click = true)
	private TextView tvTakePicture;
	@BindView(id = R.id.chat_tv_picture, click = true)
	private TextView tvSlectPicture;
	@BindView(id = R.id.toolbox_tabs)
	private PagerSlidingTabStrip tabStripFace;
	@BindView(id = R.id.toolbox_pagers_face)
	private ViewPager viewPagerFace;
	/**
	 * 按住说话
	 */
	@BindView(id = R.id.chat_tv_press_to_speak, click = false)
	private TextView tvPressToSpeak;
	/**
	 * 正在说话容器
	 */
	@BindView(id = R.id.chat_ll_recording_container, click = false)
	private LinearLayout llRecodingContainer;
	/**
	 * 正在说话提示
	 */
	@BindView(id = R.id.chat_tv_recording_hint, click = false)
	private TextView tvRecordingHint;
	/**
	 * 录音计数
	 */
	@BindView(id = R.id.chat_tv_recording_time, click = false)
	private TextView tvRecordingTime;
	@BindView(id = R.id.chat_iv_mic, click = false)
	private ImageView micImage;
	/**
	 * Four microphone level frames; MicImageHandle picks one with msg.what % 4.
	 */
	private Drawable[] micImages;
	/**
	 * Chosen by chatType in onConversationInit; it stays null if that setup throws, and
	 * ChatActivityHandle.refreshList checks for null before using it.
	 */
	private EMConversation conversation;

	/**
	 * Target file handed to the camera app; onActivityResult sends it only if it exists
	 * afterwards.
	 */
	private File cameraFile;
	private FaceCategroyAdapter faceCategroyAdapter;

	/**
	 * True while the finger is dragged above the press-to-speak button; MicImageHandle then stops
	 * swapping frames so the delete icon set on ACTION_MOVE stays visible.
	 */
	private boolean isCancelSendVoice = false;
	public static final int REQUEST_CODE_CAMERA = 18;
	/**
	 * Dim screen wake lock, acquired on ACTION_DOWN of press-to-speak and released on release, on
	 * a cancelled gesture or when starting the recorder fails.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Reports recording levels as messages to micImageHandler.
	 */
	private VoiceRecorder voiceRecorder;
	/**
	 * Seconds recorded so far, advanced by TimeHandle once per second and reset to 0 when a press
	 * ends.
	 */
	private int recordingTimeCount = 0;

	private ChatAdapter adapter;
	/**
	 * Static handle to the live screen, set in initData and cleared in onDestroy; initData also
	 * uses it as the Context for dip2px.
	 */
	public static ChatActivity activityInstance = null;
	/**
	 * chatType 1, 2 and 3 select single chat, group chat and chat room in onConversationInit; the
	 * default of 1 survives only when the intent has no extras at all.
	 */
	private int chatType = 1,userSex,userAge,userHeight,userPid,userCid;
	private String toChatUsername;
	private int userUid = 0;
	private String userNick = "";
	private String userHeadKey = "";

	public String playMsgId;

	/**
	 * Created in initData; refreshSelectLast, refreshUI, showLayout and loadMoreMessage all post
	 * through it.
	 */
	private ChatActivityHandle handler;
	/** 聊天室变化的监听, 在onDestroy中移除 */
	private EMChatRoomChangeListener chatRoomChangeListener;
	/**
	 * Both handlers hold the activity through a SoftReference and skip their work once it has been
	 * cleared.
	 */
	private MicImageHandle micImageHandler = new MicImageHandle(this);
	private TimeHandle timeHandler = new TimeHandle(this);

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_chat);
	}

	/**
	 * Falls back to the generic message title when no nickname was passed; onResume can later
	 * replace the title with a stored remark name.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(TextUtils.isEmpty(userNick)){
			mTvTitle.setText(R.string.str_tab_message);
		}else{
			mTvTitle.setText(userNick);
		}
		mImgMenu.setVisibility(View.VISIBLE);
		mImgMenu.setImageResource(R.drawable.selector_chat_title_more);
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	/**
	 * The popup reports the chosen entry back through popupwindowClick.
	 */
	@Override
	protected void onMenuClick() {
		new PopupMessageMore().showPopupWindow(this,mImgMenu,toChatUsername,this);
	}

	/**
	 * Must run before initWidget, which builds the adapter from toChatUsername and chatType and
	 * posts through handler, all of which are set here.
	 */
	@Override
	public void initData() {
		super.initData();
		// Sticky registration delivers the last sticky MessageEvent of each type to onEvent at
		// once, as well as later ones.
		EventBus.getDefault().registerSticky(this);

		activityInstance = this;

		handler = new ChatActivityHandle(ChatActivity.this);

		// 隐藏软键盘
		ABAppUtil.hideSoftInput(this,edtContent);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here but held only during a voice recording.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "married");
		micImages = new Drawable[] {
				getResources().getDrawable(R.drawable.message_pop_voice_ic_1),
				getResources().getDrawable(R.drawable.message_pop_voice_ic_2),
				getResources().getDrawable(R.drawable.message_pop_voice_ic_3),
				getResources().getDrawable(R.drawable.message_pop_voice_ic_4)};
		// The recorder posts its level updates to micImageHandler, which animates micImage.
		voiceRecorder = new VoiceRecorder(micImageHandler);
		tvPressToSpeak.setOnTouchListener(new PressToSpeakListen());
		
		// Missing extras read as 0 for ints and null for strings; a null nickname is handled by
		// the isEmpty check in onStart.
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null){
			userUid = bundle.getInt("message_from_uid",0);
			userNick = bundle.getString("message_username");
			userHeadKey = bundle.getString("message_userheadpickey");
			userSex = bundle.getInt("message_sex");
			userAge = bundle.getInt("message_age");
			userHeight = bundle.getInt("message_height");
			userPid = bundle.getInt("message_pid");
			userCid = bundle.getInt("message_cid");
			chatType = bundle.getInt("chatType");
			toChatUsername = bundle.getString("user_chat_name");
		}

		// A failure here is only printed, so the screen still opens; conversation may then be
		// null, which refreshList tolerates.
		try {
			onConversationInit();
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// 通知会话列表刷新
		EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT);
		EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED);

		// Emoji spans in the input are drawn 24 dp tall, converted to pixels for this device.
		edtContent.setEmojiconSize(ABTextUtil.dip2px(activityInstance, 24));
	}
	
	/**
	 * Pending timer and mic messages are dropped so TimeHandle stops rescheduling itself after the
	 * screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(micImageHandler != null){
			micImageHandler.removeCallbacksAndMessages(null);
		}

		if(timeHandler != null){
			timeHandler.removeCallbacksAndMessages(null);
		}
		
		EventBus.getDefault().unregister(this);
		// Removes the chat room listener added in onConversationInit.
		EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);

		activityInstance = null;
	}

	/**
	 * Relies on toChatUsername, chatType and handler from initData.
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		
		adapter = new ChatAdapter(this, toChatUsername, chatType);
		listView.setAdapter(adapter);
		// Touching the message list hides the keyboard and both bottom panels through onTouch.
		listView.getRefreshableView().setOnTouchListener(this);
		listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setOnScrollListener(this);
		
		// Only the start (pull-down) loading layout gets labels, since pulling down is what loads
		// older history.
		listView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.str_load_more));
		listView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.str_release_load));

		// Shows the messages loaded in onConversationInit and jumps to the newest one.
		refreshSelectLast();

		edtContent.addTextChangedListener(this);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Auto-scroll on new rows is enabled only when scrolling has stopped near the bottom of a list
	 * with more than five items. For example, with 20 items, a last visible position of 18 is
	 * above 17 and enables ALWAYS_SCROLL, while 17 keeps NORMAL. Any non-idle state also resets to
	 * NORMAL.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int lastVisibleItem = listView.getRefreshableView().getLastVisiblePosition();
			LogUtil.i("jeff","lastVisibleItem========="+lastVisibleItem);
			int count = adapter.getCount();
			if(count > 5){
				if(lastVisibleItem > (count -3)){
					listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}else{
					listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				}
			}else{
				listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			}
		}else{
			listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		}
	}
	
	/**
	 * 用户个人信息存库
	 */
	private void saveToUserInfo(){
		DbUtilsChatUser.saveUserInfoWith(toChatUsername,userUid,userHeadKey,userNick,userSex,userAge,userHeight,userPid,userCid);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Voice mode hides the keyboard, the text field and both panels and shows the
		// press-to-speak button in their place.
		case R.id.chat_iv_set_mode_voice:
			ABAppUtil.hideSoftInput(aty);
			llInputLayout.setBackgroundResource(R.drawable.message_bar_inpt);
			llInputLayout.setVisibility(View.GONE);
			ivSetVoice.setVisibility(View.GONE);
			ivSetKeyBoard.setVisibility(View.VISIBLE);
			hideBottom();
			tvPressToSpeak.setVisibility(View.VISIBLE);
			break;
		// Keyboard mode restores the text field and focuses it; the send button replaces the more
		// button only when text is already typed.
		case R.id.chat_iv_set_mode_keyboard:
			llInputLayout.setBackgroundResource(R.drawable.message_bar_inpt);
			llInputLayout.setVisibility(View.VISIBLE);
			ivSetKeyBoard.setVisibility(View.GONE);
			bottomRlFace.setVisibility(View.GONE);
			bottomLlContainer.setVisibility(View.GONE);
			ivSetVoice.setVisibility(View.VISIBLE);
			edtContent.requestFocus();
			tvPressToSpeak.setVisibility(View.GONE);
			if (TextUtils.isEmpty(edtContent.getText())) {
				ivAddMore.setVisibility(View.VISIBLE);
				ivSend.setVisibility(View.GONE);
			} else {
				ivAddMore.setVisibility(View.GONE);
				ivSend.setVisibility(View.VISIBLE);
			}
			break;
		// Tapping the field closes both panels and highlights it; ALWAYS_SCROLL keeps the list
		// following new rows while typing.
		case R.id.chat_edt_inputmessage:
			if (TextUtils.isEmpty(edtContent.getText().toString())) {
				ivAddMore.setVisibility(View.VISIBLE);
				ivSend.setVisibility(View.GONE);
			} else {
				ivAddMore.setVisibility(View.GONE);
				ivSend.setVisibility(View.VISIBLE);
			}
			bottomRlFace.setVisibility(View.GONE);
			bottomLlContainer.setVisibility(View.GONE);
			llInputLayout.setBackgroundResource(R.drawable.message_bar_inpt_sel);
			listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;
		// Opens the emoji panel only when it is hidden; a second tap leaves it open. Each opening
		// builds a new face adapter in changeLayout.
		case R.id.chat_iv_face:
			bottomLlContainer.setVisibility(View.GONE);
			if (bottomRlFace.getVisibility() == View.GONE) {
				changeLayout();
				bottomRlFace.setVisibility(View.VISIBLE);
				showLayout();
			}
			break;
		case R.id.chat_iv_more:
			llInputLayout.setBackgroundResource(R.drawable.message_bar_inpt);
			bottomContainerToggle();
			break;
		case R.id.chat_iv_send:
			llInputLayout.setBackgroundResource(R.drawable.message_bar_inpt);

			// An empty text shows a toast. When isBlack is true nothing is sent and the typed text
			// is kept; otherwise the field is cleared before sending.
			String content = edtContent.getText().toString();
			if(TextUtils.isEmpty(content)){
				Util.toastMessage(this, getString(R.string.str_message_not_empty));
			}else{
				if(!UserBlackMeListUtil.isBlack(this,userUid)){
					edtContent.setText("");
					
					ShowTextMsg.sendText(content,chatType,toChatUsername);
					
					saveToUserInfo();
				}
			}
			break;
		case R.id.chat_tv_take_picture:
			selectPicFromCamera();
			
			break;
			
		case R.id.chat_tv_picture:
			showActivity(this,SelectLocalPhotoActivity.class);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Closes both panels and chooses send or more by whether the field has text.
	 */
	private void hideBottom(){
		bottomLlContainer.setVisibility(View.GONE);
		bottomRlFace.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(edtContent.getText().toString())) {
			ivAddMore.setVisibility(View.GONE);
			ivSend.setVisibility(View.VISIBLE);
		} else {
			ivAddMore.setVisibility(View.VISIBLE);
			ivSend.setVisibility(View.GONE);
		}
	}

	/**
	 * Touches that reach the activity itself also hide the keyboard and panels.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ABAppUtil.hideSoftInput(this,edtContent);
		hideBottom();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list still handle the touch, so it scrolls normally.
		ABAppUtil.hideSoftInput(this,edtContent);
		hideBottom();
		return false;
	}

	@Override
	protected void threadDataInited() {
		super.threadDataInited();
	}
	
	@Override
	public void initDataFromThread() {
		super.initDataFromThread();
	}


	/**
	 * Picks the conversation type from chatType and marks every message read. When fewer than 16
	 * messages are in memory but the database holds more, one more page of 16 is loaded, anchored
	 * on the oldest in-memory message id (null when none is loaded). For example, 3 in memory and
	 * 40 in total loads 16 older ones. Single chat uses loadMoreMsgFromDB and the other types use
	 * loadMoreGroupMsgFromDB.
	 */
	protected void onConversationInit() {
		if (chatType == 1) { 
			// 单聊
			this.conversation = EMChatManager.getInstance().getConversationByType(this.toChatUsername,EMConversationType.Chat);
			LogUtil.i("jeff","单聊初始化");
		} else if (chatType == 2) { 
			// 群聊
			this.conversation = EMChatManager.getInstance().getConversationByType(this.toChatUsername, EMConversationType.GroupChat);
		} else if (chatType == 3){
			// 聊天室
			this.conversation = EMChatManager.getInstance().getConversationByType(this.toChatUsername, EMConversationType.ChatRoom);
		}

		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();

		// 已加载的消息不足一页时，从数据库多加载一些
		List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;
		if (msgCount < conversation.getAllMsgCount() && msgCount < 16) {
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			if (chatType == 1) {
				conversation.loadMoreMsgFromDB(msgId, 16);
			} else {
				conversation.loadMoreGroupMsgFromDB(msgId, 16);
			}
		}

		// Closes the screen when this room is destroyed, or when the current user is the one
		// kicked from it, after leaving the room.
		chatRoomChangeListener = new EMChatRoomChangeListener() {

			@Override
			public void onChatRoomDestroyed(String roomId, String roomName) {
				if (roomId.equals(toChatUsername)) {
					finish();
				}
			}

			@Override
			public void onMemberJoined(String roomId, String participant) {
			}

			@Override
			public void onMemberExited(String roomId, String roomName,
					String participant) {
			}

			@Override
			public void onMemberKicked(String roomId, String roomName, String participant) {
				if (roomId.equals(toChatUsername)) {
					String curUser = EMChatManager.getInstance().getCurrentUser();
					if (curUser.equals(participant)) {
						EMChatManager.getInstance().leaveChatRoom(toChatUsername);
						finish();
					}
				}
			}
		};
		EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 不是当前会话时，关闭本页面并重新打开聊天页面
		String username = intent.getStringExtra("user_chat_name");
		// Only the "user_chat_name" extra is compared. A different one closes this screen and
		// relaunches with the new intent.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * The send button appears only while the field has text; the more button takes its place when
	 * it is empty.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			ivAddMore.setVisibility(View.GONE);
			ivSend.setVisibility(View.VISIBLE);
		} else {
			ivAddMore.setVisibility(View.VISIBLE);
			ivSend.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}


	@Override
	public void selectedFace(Faceicon content) {

	}

	/**
	 * Receives taps from the emoji pager through the listener set in changeLayout.
	 */
	@Override
	public void selectedEmoji(Emojicon content) {
		edtContent.append(content.getValue());
	}

	@Override
	public void selectedBackSpace(Emojicon back) {
		DisplayRules.backspace(edtContent);
	}


	/**
	 * Both messages are handled in queue order, so the list is rebuilt before the last row is
	 * selected, and the count used is the new one.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	/**
	 * 按住说话listener
	 * 
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!CommonUtils.isExitsSdcard()) {
					Util.toastMessage(ChatActivity.this,getString(R.string.Send_voice_need_sdcard_support));
					return false;
				}

				try {
					v.setPressed(true);
					// Keeps the screen on while recording; it is released on UP, on a cancelled
					// gesture and when starting fails.
					wakeLock.acquire();
					// Any voice message currently playing is stopped before recording starts.
					if (VoicePlayClickListener.isPlaying)
						VoicePlayClickListener.currentPlayListener.stopPlayVoice();
					llRecodingContainer.setVisibility(View.VISIBLE);
					tvRecordingHint.setText(getString(R.string.move_up_to_cancel));
					tvRecordingHint.setBackgroundColor(Color.TRANSPARENT);
					voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
					tvRecordingTime.setVisibility(View.VISIBLE);
					recordingTimeCount = 0;
					// Starts the visible timer at zero; TimeHandle's first tick comes one second
					// later and then reschedules itself.
					tvRecordingTime.setText(ABTimeUtil.millisToStringDate(recordingTimeCount * 1000,"mm:ss"));
					timeHandler.sendMessageDelayed(timeHandler.obtainMessage(1), 1000);
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					llRecodingContainer.setVisibility(View.INVISIBLE);
					Util.toastMessage(ChatActivity.this,getString(R.string.recoding_fail));
					return false;
				}

				return true;
			case MotionEvent.ACTION_MOVE: {
				// Y is relative to the button, so a negative value means the finger is above its
				// top edge, which puts the gesture in cancel state.
				if (event.getY() < 0) {
					tvRecordingHint.setText(getString(R.string.release_to_cancel));
					tvRecordingHint.setBackgroundResource(R.drawable.message_pop_voice_btn);
					tvRecordingTime.setVisibility(View.GONE);
					micImage.setImageResource(R.drawable.message_pop_voice_ic_del);
					isCancelSendVoice = true;
				} else {
					tvRecordingHint.setText(getString(R.string.move_up_to_cancel));
					tvRecordingHint.setBackgroundColor(Color.TRANSPARENT);
					tvRecordingTime.setVisibility(View.VISIBLE);
					isCancelSendVoice = false;
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				llRecodingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld()) 
					wakeLock.release();
				// Releasing above the button discards the audio; releasing on or below it stops
				// the recorder and tries to send.
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					String st1 = getResources().getString(R.string.Recording_without_permission);
					String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
					String st3 = getResources().getString(R.string.send_failure_please);
					try {
						// A positive length is sent unless the partner is blacklisted. A length of
						// -1011 shows the no-permission toast, and any other value, such as 0,
						// shows the too-short toast. A thrown exception shows the send-failure
						// toast.
						int length = voiceRecorder.stopRecoding();
						
						if (length > 0) {
							if(!UserBlackMeListUtil.isBlack(ChatActivity.this, userUid)){
								
								saveToUserInfo();
								
								ShowVoiceMsg.sendVoiceMessage(voiceRecorder.getVoiceFilePath(), chatType, toChatUsername, length);
							}
						} else if (length == -1011) {
							Util.toastMessage(ChatActivity.this, st1);
						} else {
							Util.toastMessage(ChatActivity.this, st2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Util.toastMessage(ChatActivity.this, st3);
					}
				}
				// Stops the one-second ticker, which otherwise keeps rescheduling itself.
				recordingTimeCount = 0;
				timeHandler.removeCallbacksAndMessages(null);
				return true;
			// Other actions, such as a cancelled gesture, stop the timer, discard the
			// recording and release the pressed state and the wake lock.
			default:
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				recordingTimeCount = 0;
				timeHandler.removeCallbacksAndMessages(null);
				llRecodingContainer.setVisibility(View.INVISIBLE);
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				return false;
			}
		}
	}

	/**
	 * EventBus delivers MessageEvents here. Send and dataset events rebuild and scroll, a remark
	 * change renames the title, and a preview send sends each chosen image.
	 */
	public void onEvent(MessageEvent messageEvent) {
		switch (messageEvent.getFlag()) {
		case MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE:
			refreshSelectLast();
			
			break;
		case MessageEventValue.EVENT_VALUE_MESSAGE_NOTIFYDATASETCHANGED:
			refreshSelectLast();
			
			break;

		case MessageEventValue.EVENT_VALUE_MINE_MODIFY_REMARK_NAME://修改备注后更新标题
			String remarkName = messageEvent.getStr1();
			if(!TextUtils.isEmpty(remarkName))mTvTitle.setText(remarkName);
			
			break;
			
		case MessageEventValue.EVENT_VALUE_MESSAGE_PREVIEW_SEND://发送选中的图片
			// Each non-empty path is sent as its own image message, as originals only when the num
			// equals ORIGINAL_IMAGE_TYPE. The profile is saved once after the loop, and nothing is
			// sent when the partner is blacklisted.
			List<String> imageLists = (List<String>) messageEvent.getObject();
			if(imageLists != null && !imageLists.isEmpty()){
				int isOrginalImageValue = messageEvent.getNum();
				boolean isOrginalImage = false;
				if(isOrginalImageValue == SelectLocalPhotoActivity.ORIGINAL_IMAGE_TYPE)isOrginalImage = true;
				
				if(!UserBlackMeListUtil.isBlack(ChatActivity.this, userUid)){
					for (String path : imageLists) {
						if(!TextUtils.isEmpty(path)){
							ShowImageMsg.sendImageMessage(path,chatType, toChatUsername, isOrginalImage);
						}
					}
					
					saveToUserInfo();
				}
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 显示或隐藏图标按钮页
	 */
	public void bottomContainerToggle() {
		if (bottomLlContainer.getVisibility() == View.GONE) {
			bottomLlContainer.setVisibility(View.VISIBLE);
		} else{
			bottomLlContainer.setVisibility(View.GONE);
		}

		ABAppUtil.hideSoftInput(this,edtContent);
		bottomRlFace.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful camera return is handled; the photo is sent at normal size, not as an
		// original.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA: // 发送照片

				if (cameraFile != null && cameraFile.exists()){
					if(!UserBlackMeListUtil.isBlack(ChatActivity.this, userUid)){
						
						saveToUserInfo();
						
						ShowImageMsg.sendImageMessage(cameraFile.getAbsolutePath(), chatType,toChatUsername, false);
					}
				}
				
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 照相获取图片
	 */
	public void selectPicFromCamera() {

		// Without an SD card only a toast is shown. Without a logged-in user nothing happens at
		// all.
		if (!CommonUtils.isExitsSdcard()) {
			Util.toastMessage(this, getResources().getString(R.string.sd_card_does_not_exist));
			return;
		}

		if(MarriedApplication.userInfo != null){
			// The file name joins the own chat username with the current millisecond time, and the
			// parent folders are created so the camera app can write to it.
			cameraFile = new File(PathUtil.getInstance().getImagePath(),MarriedApplication.userInfo.getChatUsername() + System.currentTimeMillis() + ".jpg");
			cameraFile.getParentFile().mkdirs();
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cameraFile)), ChatActivity.REQUEST_CODE_CAMERA);
		}
	}

	/**
	 * 显示表情布局
	 */
	public void showLayout() {
		// Hides the keyboard, then sets the panel visible again after 50 ms.
		ABAppUtil.hideSoftInput(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bottomRlFace.setVisibility(View.VISIBLE);
			}
		},50);
	}

	private void changeLayout() {
		// A new adapter is built on each opening; registering this activity routes emoji and
		// backspace taps to selectedEmoji and selectedBackSpace.
		faceCategroyAdapter = new FaceCategroyAdapter(((FragmentActivity)aty).getSupportFragmentManager());
		faceCategroyAdapter.setOnOperationListener(this);
		setFaceData(new ArrayList<String>());
	}
	
	public void setFaceData(List<String> faceData) {
		faceCategroyAdapter.refresh(faceData);
		viewPagerFace.setAdapter(faceCategroyAdapter);
		tabStripFace.setViewPager(viewPagerFace);
		
		// The tab strip shows only with at least one face category. The empty list from
		// changeLayout gives 0 + 1 = 1, which is below 2, so it stays hidden.
		if(((faceData.size() + 1) < 2)){
			tabStripFace.setVisibility(View.GONE);
		}else{
			tabStripFace.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void popupwindowClick(int type) {
		switch (type) {
		case PopupMessageMore.HOMEPAGE_TYPE://查看个人资料
			// Passes the same extra keys that a chat bundle uses so the guest page can show the
			// partner.
			Bundle bundle = new Bundle();
			bundle.putInt("message_from_uid", userUid);
			bundle.putInt("message_sex", userSex);
			bundle.putString("message_username", userNick);
			bundle.putString("message_userheadpickey", userHeadKey);
			ActivityIntentUtils.openActivity(aty,GuestHomePageActivity.class,bundle);
			
			break;
		case PopupMessageMore.REMARK_TYPE://修改备注
			Bundle markBundle = new Bundle();
			markBundle.putInt("user_uid", userUid);
			markBundle.putInt("jump_activity", ModifyRemarkActivity.JUMP_FROM_MESSAGE);
			// The current title, nickname or remark, is shown as the name being edited.
			markBundle.putString("show_name", mTvTitle.getText().toString());
			ActivityIntentUtils.openActivity(this, ModifyRemarkActivity.class, markBundle);
			
			break;
		case PopupMessageMore.MESSAGE_TOP://消息置顶/取消置顶
			// Toggles pinning: an existing record is deleted, otherwise one is saved.
			// EVENT_VALUE_MESSAGE_HISTORY_CHANGED is sent only when that succeeds.
			EntityTopMessageUser messageUser = DbUtilsTopUser.getTopMessageUser(toChatUsername);
			if(messageUser != null){
				try{
					// creatDb is called first because the delete goes through
					// MarriedApplication.currentDb.
					DbUtilsChatUser.creatDb();
					MarriedApplication.currentDb.deleteByWhere(EntityTopMessageUser.class, "id=" + messageUser.getId());
					EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				boolean isSaveSuccess = DbUtilsTopUser.saveTopMessageUser(toChatUsername);
				if(isSaveSuccess)EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
			}
			
			break;
		case PopupMessageMore.MESSAE_CLEAR://清空聊天记录
			// After confirmation the whole conversation is cleared and the screen closes.
			new CZKTwoButtonDialog(this,getString(R.string.str_mind),getString(R.string.str_message_clear),new CZKTwoButtonDialog.IBtnOkCallBack() {
				@Override
				public void okBtnClick(int type) {
					EMChatManager.getInstance().clearConversation(toChatUsername);
					finish();
				}
			}).show();
			
			break;
		case PopupMessageMore.MESSAGE_BLACK://加入黑名单
			new CZKTwoButtonDialog(this,getString(R.string.str_mind),getString(R.string.str_message_user_black),new CZKTwoButtonDialog.IBtnOkCallBack() {
				@Override
				public void okBtnClick(int type) {
					// The blacklist call runs off the UI thread. On success, the uid is recorded
					// locally and the server request is sent, and userIsBlackSuccess toasts its
					// reply. On failure a toast says the network failed.
					TaskExecutor.executeTask(new Runnable() {
						@Override
						public void run() {
							try {
								EMContactManager.getInstance().addUserToBlackList(toChatUsername, true);
								
								// The uid is stored as both key and value in the local map of
								// users blacklisted by me.
								UserBlackMeListUtil.blackOthers.put(userUid,userUid);
								
								if(MarriedApplication.userInfo != null){
									new RequestUserIsBlack().requestUserIsBlack(ChatActivity.this, MarriedApplication.userInfo.getUid(), userUid, 1, ChatActivity.this);
								}
								
							} catch (EaseMobException e) {
								e.printStackTrace();
								Util.toastMessage(ChatActivity.this, getString(R.string.str_network_bad_toast));
							}
						}
					});
				}
			}).show();
			
			break;
		case PopupMessageMore.MESSAGE_REPORT://举报
			// The dialog is shown with no partner data passed in.
			CZReportDialog reportDialog = new CZReportDialog(this);
			reportDialog.show();
			
			break;

		default:
			break;
		}
	}

	/**
	 * Queues a rebuild only when none is pending, so a burst of acks or offline batches costs one
	 * refresh; it does not scroll to the bottom.
	 */
	private void refreshUI() {
		if(!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)){
			handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		}
	}

	private void refreshUIWithNewMessage() {
		refreshSelectLast();
	}
	
	/**
	 * Receives the Easemob events registered in onResume. Any single-message payload is first
	 * passed to ChatMessageUtil.notifyAutorunMessage. For a new message, group and chat room
	 * messages are matched by their recipient and single chats by their sender. For example, a
	 * group message to room R from user U is compared with R, not U. A match refreshes, scrolls
	 * and plays the alert; any other conversation goes to the notifier as a new message.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		LogUtil.i("message","ChatActivity里面收到消息========");
		EMMessage message = null;
        if (event.getData() instanceof EMMessage) {
            message = (EMMessage) event.getData();
            
            ChatMessageUtil.notifyAutorunMessage(this,message);
        }
        
		switch (event.getEvent()) {
		case EventNewMessage: 
			LogUtil.i("message","ChatActivity里面收到消息====EventNewMessage====");
			if (message != null) {
				String username = "";
				if (message.getChatType() == ChatType.GroupChat || message.getChatType() == ChatType.ChatRoom) {
					username = message.getTo();
				} else {
					username = message.getFrom();
				}

				if (!TextUtils.isEmpty(username)) {
					DbUtilsChatUser.saveUserInfoByMessage(message);

					// 如果是当前会话的消息，刷新聊天页面
					if (username.equals(toChatUsername)) {
						refreshUIWithNewMessage();
						
						// 声音和震动提示有新消息
						HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
					} else {
						// 如果消息不是和当前聊天ID的消息
						HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
					}
				}
			}
			
			break;
		case EventDeliveryAck:
			LogUtil.i("message","ChatActivity里面收到消息====EventDeliveryAck====");
			refreshUI();
			
			break;

		case EventReadAck:
			LogUtil.i("message","ChatActivity里面收到消息====EventReadAck====");
			refreshUI();
			
			break;
		// 收到离线消息
		case EventOfflineMessage:
			LogUtil.i("message","ChatActivity里面收到消息====EventOfflineMessage====");
			@SuppressWarnings("unchecked")
			List<EMMessage> offlineMessages = (List<EMMessage>) event.getData();
			
			// Offline data is a list, so message stays null here; each sender's profile is saved
			// and the list refreshes once without scrolling.
			if(offlineMessages != null){
				if(!offlineMessages.isEmpty()){
					
					for (EMMessage offlineMessage : offlineMessages) {
						DbUtilsChatUser.saveUserInfoByMessage(offlineMessage);
					}
					
					refreshUI();
				}
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up messages that arrived while the screen was stopped and its listener was
		// unregistered.
		refreshUI();

		AppManager.getAppManager().pushActivity(this);
		EMChatManager.getInstance().registerEventListener(this,
														  new EMNotifierEvent.Event[] { Event.EventNewMessage,
														  Event.EventOfflineMessage,
														  Event.EventDeliveryAck,
														  Event.EventReadAck });
		
		// A stored remark name replaces the title set in onStart.
		String remarkName = UserRemarkListUtil.remarkNameOfUID(this.userUid);
		if(!TextUtils.isEmpty(remarkName))mTvTitle.setText(remarkName);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Matches the registration in onResume, so notifier events reach this screen only between
		// those two calls.
		EMChatManager.getInstance().unregisterEventListener(this);
		AppManager.getAppManager().popActivity(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// NORMAL mode keeps the list from jumping to the bottom when older rows are prepended.
		listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		TaskExecutor.executeTask(new Runnable() {
			@Override
			public void run() {
				loadMoreMessage();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Runs on a background task and returns its result to the UI thread through handler. The first
	 * adapter row is the anchor and 16 is the page size. A page shorter than 16, such as 9 rows,
	 * sends the all-loaded code, while a full page sends the page code. A null result or any
	 * exception sends the failure code, which just ends the spinner.
	 */
	private void loadMoreMessage() {
		try {
			EMMessage firstMessage = (EMMessage) adapter.getItem(0);
			if (firstMessage != null) {
				List<EMMessage> messages;
				if (chatType == 1) {
					messages = conversation.loadMoreMsgFromDB(firstMessage.getMsgId(), 16);
				}else {
					messages = conversation.loadMoreGroupMsgFromDB(firstMessage.getMsgId(), 16);
				}
				if (messages != null) {
					
					// 不足一页说明已全部加载
					if (messages.size() != 16) {
						handler.sendMessage(handler.obtainMessage(20485, messages));
					}else{
						handler.sendMessage(handler.obtainMessage(20484, messages));
					}
				}else{
					handler.sendEmptyMessage(20486);
				}
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(20486);
		}
	}

	
	/**
	 * 录音时间
	 *
	 */
	private static class TimeHandle extends Handler {
		private final SoftReference<ChatActivity> mOuterInstance;

		TimeHandle(ChatActivity outer) {
			mOuterInstance=new SoftReference<>(outer);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			ChatActivity activity= mOuterInstance.get();
			if (activity!=null){
				activity.recordingTimeCount++;
				// Shows the seconds count, converted to milliseconds, in the mm:ss format.
				activity.tvRecordingTime.setText(ABTimeUtil.millisToStringDate(activity.recordingTimeCount*1000,"mm:ss"));
				activity.timeHandler.sendMessageDelayed(activity.timeHandler.obtainMessage(1), 1000);
			}
		}
	};


	/**
	 * Turns each recorder level message into a mic frame; for example, what 6 gives 6 % 4 = 2, the
	 * third image.
	 */
	private static class MicImageHandle extends Handler {
		private final SoftReference<ChatActivity> mOuterInstance;

		MicImageHandle(ChatActivity outer) {
			mOuterInstance=new SoftReference<>(outer);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			ChatActivity activity= mOuterInstance.get();
			if (activity!=null){
				if(!activity.isCancelSendVoice){
					activity.micImage.setImageDrawable(activity.micImages[msg.what % 4]);
				}
			}
		}
	};


	/**
	 * Created on the UI thread in initData, so its handling, including results posted by
	 * loadMoreMessage, runs on the UI thread.
	 */
	private static class ChatActivityHandle extends Handler{
		private final SoftReference<ChatActivity> mOuterInstance;

		ChatActivityHandle(ChatActivity outer) {
			mOuterInstance=new SoftReference<>(outer);
		}

		/**
		 * Replaces the adapter's whole list with a snapshot array of the conversation's in-memory
		 * messages.
		 */
		private void refreshList(){
			ChatActivity activity= mOuterInstance.get();
			if (activity!=null){
				if (activity.conversation!=null) {
					EMMessage[] messages = activity.conversation.getAllMessages().toArray(
							new EMMessage[activity.conversation.getAllMessages().size()]);
					for (int i = 0; i < messages.length; i++) {
						activity.conversation.getMessage(i);
					}
					activity.adapter.setList(messages);
				}
			}
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			final ChatActivity activity= mOuterInstance.get();
			if (activity!=null){
				switch (msg.what) {
				case HANDLER_MESSAGE_REFRESH_LIST:
					refreshList();
	
					break;
				case HANDLER_MESSAGE_SELECT_LAST:
					// The count is read now, and the selection is posted to the list view so it is
					// applied on a later pass of the UI queue.
					final int count = activity.adapter.getCount();
					if (count > 0) {
						activity.listView.getRefreshableView().post(
								new Runnable() {
									@Override
									public void run() {
										activity.listView.getRefreshableView()
												.setSelection(count - 1);
									}
								});
					}
	
					break;
				case 20485://已加载全部消息，关闭下拉加载
					// Fewer than 16 rows means no older history is left, so the rows are prepended
					// and pulling is turned off.
					activity.listView.onRefreshComplete();
					List<EMMessage> messages = (List<EMMessage>) msg.obj;
					activity.adapter.appendPositionToList(0, messages);
					activity.listView.setMode(Mode.DISABLED);
					
					break;
				case 20486://加载失败
					activity.listView.onRefreshComplete();
					
					break;
				case 20484://加载到一页消息
					// A full page is prepended and the selection moves to its last row,
					// loadMessages.size() - 1, which is 15 for a page of 16, so the view stays
					// near where the user was reading.
					List<EMMessage> loadMessages = (List<EMMessage>) msg.obj;
					activity.listView.onRefreshComplete();
					activity.adapter.appendPositionToList(0, loadMessages);
					activity.listView.getRefreshableView().setSelection(loadMessages.size() - 1);
					
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 拉黑请求回调，提示返回信息
	 */
	@Override
	public void userIsBlackSuccess(int retCode,boolean result, final String msg) {
		// The server's message is toasted whatever retCode and result are.
		Util.toastMessage(this, msg);
	}

	/**
	 * 接口对外跳转方式
	 */
	public static void jumpChatActivity(Activity activity ,int chatType ,String toChatUserName ,int uid ,String headPicUrl,String nick,int sex,int age,int height,int pid,int cid){
		Bundle bundle = new Bundle();
		bundle.putInt("chatType", chatType);
		bundle.putString("user_chat_name", toChatUserName);
		bundle.putInt("message_from_uid", uid);
		bundle.putString("message_userheadpickey", headPicUrl);
		bundle.putString("message_username", nick);
		bundle.putInt("message_sex", sex);
		bundle.putInt("message_age", age);
		bundle.putInt("message_height", height);
		bundle.putInt("message_pid", pid);
		bundle.putInt("message_cid", cid);
		ActivityIntentUtils.openActivity(activity, ChatActivity.class,bundle);
	}

}
