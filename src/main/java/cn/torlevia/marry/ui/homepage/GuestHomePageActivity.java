/*
 * Shows another user's profile page. It reads the guest's uid, sex, nickname and head picture key
 * from the launching intent, hands them to a GuestHomePageFragment in R.id.container, and requests
 * the full profile and the distance from the logged-in user. The profile callback stores the
 * result and posts a message to a static handler. On the main thread that handler sets the title,
 * records the chat username, passes the profile to the fragment and sends a command message.
 * Title-bar taps open a report/blacklist popup, and the bottom buttons greet or open a chat, both
 * behind isCanChat, which needs the profile loaded. Photo and impression results come back through
 * onActivityResult and are forwarded to the fragment.
 */
package cn.torlevia.marry.ui.homepage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torlevia.marry.AppManager;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.listener.IGetDistanceCallBack;
import cn.torlevia.marry.listener.IGetUserInfoCallBack;
import cn.torlevia.marry.listener.IUserIsBlackCallBack;
import cn.torlevia.marry.model.chat.ChatMessageUtil;
import cn.torlevia.marry.model.request.main.RequestGetDistance;
import cn.torlevia.marry.model.request.message.RequestUserIsBlack;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.BuyVIPTipDialogAdapter;
import cn.torlevia.marry.ui.chat.ChatActivity;
import cn.torlevia.marry.ui.dialog.CZKCameraDialog;
import cn.torlevia.marry.ui.dialog.CZKTwoButtonDialog;
import cn.torlevia.marry.ui.dialog.CZReportDialog;
import cn.torlevia.marry.ui.dialog.PopupMessageMore;
import cn.torlevia.marry.ui.homepage.fragment.GuestHomePageFragment;
import cn.torlevia.marry.util.ABFileUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import com.achep.header2actionbar.FadingActionBarHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * 其他人用户的主页
 */
public class GuestHomePageActivity extends Activity implements View.OnClickListener,
		PopupMessageMore.IPopupwinDowClickCallBack, CZKTwoButtonDialog.IBtnOkCallBack, IUserIsBlackCallBack,
		IGetUserInfoCallBack, IGetDistanceCallBack {

	/**
	 * The only message kind GuestHomePageActivityHandle handles; its arg1 is the profile request's
	 * return code and obj its message.
	 */
	public static final int HANDLER_LOAD_USERINFO_CALLBACK = 0;
	/**
	 * Stays 0 when the intent has no extras; okBtnClick refuses to blacklist while it is 0.
	 */
	private int uid = 0;
	private int sex = 1;
	/**
	 * Empty until the profile handler copies the chat username from the loaded profile, so
	 * blacklisting is refused before then.
	 */
	public String toChatUsername = "";
	private GuestHomePageFragment guestHomePageFragment = null;
	private FadingActionBarHelper mFadingActionBarHelper;
	/**
	 * The handler reaches this activity only through a SoftReference and ignores messages once it
	 * is cleared; onDestroy also drops pending messages.
	 */
	private GuestHomePageActivityHandle handler = new GuestHomePageActivityHandle(this);
	/**
	 * Empty means no camera capture is pending; CAMERA_WITH_DATA results are ignored while it is
	 * empty.
	 */
	private String cameraPath = "";
	private RelativeLayout sayHelloButton;
	private TextView tvSayHello;

	private ImageView moreView;
	private TextView tvTitle;
	/**
	 * Null until getUserInfoSuccess runs, and stays null if the request fails; isCanChat tests it
	 * before any chat action.
	 */
	private Marriage.UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "open_guest_page_count");
		setContentView(R.layout.activity_guest_home_page);
		AppManager.getAppManager().addActivity(this);
		// initView must run before the extras are read, because the nickname is written into
		// tvTitle, which initView looks up.
		initView();
		Bundle bundle = getIntent().getExtras();
		String nick = "";
		String headUrl = "";
		if (bundle != null) {
			// Missing keys give 0 for the ints, so without a uid the page requests the profile of
			// uid 0.
			uid = bundle.getInt("message_from_uid");
			sex = bundle.getInt("message_sex");
			nick = bundle.getString("message_username");
			tvTitle.setText(nick);
			headUrl = bundle.getString("message_userheadpickey");
		}

		// Added only on first creation. On recreation the FragmentManager restores the fragment it
		// already holds, so adding another would stack a second one in R.id.container; the restored
		// one is taken up instead, given the guest again and the profile is requested again.
		if (savedInstanceState == null) {
			guestHomePageFragment = new GuestHomePageFragment();
			getFragmentManager().beginTransaction().add(R.id.container, guestHomePageFragment).commit();
		} else {
			guestHomePageFragment = (GuestHomePageFragment) getFragmentManager().findFragmentById(R.id.container);
			cameraPath = savedInstanceState.getString("camera_path", "");
		}
		guestHomePageFragment.setUid(uid);
		guestHomePageFragment.setHeadurl(headUrl);
		guestHomePageFragment.setSex(sex);
		// The result arrives through getUserInfoSuccess, which defers all view work to the
		// handler.
		RequestGetUserInfo.getInstance().getUserInfo(getApplicationContext(), uid, this);
		// Distance is only requested when a logged-in user is known; otherwise the fragment never
		// receives one.
		if (MarriedApplication.userInfo != null) {
			int fromUid = MarriedApplication.userInfo.getUid();
			RequestGetDistance.getInstance().getDistance(getApplicationContext(), fromUid, uid, this);
		}
		// The greeting button's enabled state is decided once here from UserConfig's
		// "kCanDoAbility" entry for this uid.
		Map map= UserConfig.canSayHelloFromUser(uid);
		if((Boolean)map.get("kCanDoAbility")==true){
			sayHelloButton.setEnabled(true);
			tvSayHello.setEnabled(true);
		}else{
			sayHelloButton.setEnabled(false);
			tvSayHello.setEnabled(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a capture that outlives this instance (onActivityResult CAMERA_WITH_DATA).
		outState.putString("camera_path", cameraPath);
	}

	public String getCameraPath() {
		return cameraPath;
	}

	public void setCameraPath(String cameraPath) {
		this.cameraPath = cameraPath;
	}

	private void initView() {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.main_titlebar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View actionBarView = actionBar.getCustomView();

		// The title bar is made transparent and FadingActionBarHelper gets the actionbar_bg
		// drawable; the helper is handed out through getFadingActionBarHelper.
		actionBarView.findViewById(R.id.titlebar).setBackgroundResource(android.R.color.transparent);
		actionBarView.findViewById(R.id.titlebar_img_back).setOnClickListener(this);
		moreView = (ImageView) actionBarView.findViewById(R.id.titlebar_img_menu);
		moreView.setOnClickListener(this);
		moreView.setImageResource(R.drawable.selector_chat_title_more);
		moreView.setVisibility(View.VISIBLE);
		tvTitle = (TextView) actionBarView.findViewById(R.id.titlebar_text_title);

		Drawable actionbarBg = getResources().getDrawable(R.drawable.actionbar_bg);
		mFadingActionBarHelper = new FadingActionBarHelper(actionBar, actionbarBg);

		sayHelloButton = (RelativeLayout) findViewById(R.id.guest_homepage_rl_say_hello);
		sayHelloButton.setOnClickListener(this);
		tvSayHello = (TextView) findViewById(R.id.tv_say_hello);

		findViewById(R.id.guest_homepage_rl_secret_chat).setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every return to the foreground, so a remark name set elsewhere replaces the
		// nickname; an empty remark leaves the current title.
		String remarkName = UserRemarkListUtil.remarkNameOfUID(uid);
		if (!TextUtils.isEmpty(remarkName)) {
			tvTitle.setText(remarkName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing pending messages keeps the profile handler from touching views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		AppManager.getAppManager().finishActivity(this);
	}

	public FadingActionBarHelper getFadingActionBarHelper() {
		return mFadingActionBarHelper;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu:
			// The popup is anchored under the more icon and reports the chosen item to
			// popupwindowClick.
			new PopupMessageMore().showHomePagePopupWindow(this, moreView, this);
			break;
		case R.id.guest_homepage_rl_say_hello:
			MobclickAgent.onEvent(this, "guest_page_say_hi_click_count");
			if (isCanChat()) {
				// isCanChat has confirmed userInfo is non-null, so its chat username can be read
				// here.
				UserConfig.sayHello(this, uid, userInfo.getChatUsername());
				// Disabled once the greeting went out. A tap that isCanChat refused, such as one
				// before the profile has loaded, leaves it enabled. Only the check in onCreate
				// enables it again.
				sayHelloButton.setEnabled(false);
				tvSayHello.setEnabled(false);
			}
			break;
		case R.id.guest_homepage_rl_secret_chat:
			MobclickAgent.onEvent(this, "guest_page_chat_click_count");
			// The VIP check comes first, so a non-VIP user gets the buy dialog even before the
			// profile has loaded.
			if (UserUtil.hasVipPrivilege()) {
				if (isCanChat()) {
					ChatActivity.jumpChatActivity(this, 1, userInfo.getChatUsername(), userInfo.getUid(),
							userInfo.getHeadPicUrl(), userInfo.getNick(), userInfo.getSex(), userInfo.getAge(),
							userInfo.getHeight(), userInfo.getAddressPid(), userInfo.getAddressCid());
				}
			} else {// 跳去vip
				String msg = getString(R.string.str_guest_tip_buy_vip);
				String cancelButton = getString(R.string.str_buy_vip_reject_from_user);
				// The dialog text and its cancel label are specific to this page.
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, msg, cancelButton);
			}
			break;
		}
	}

	/**
	 * 是否允许和当前用户聊天
	 */
	private boolean isCanChat() {
		// Three outcomes: no logged-in user returns false silently, an unloaded profile toasts
		// "loading", and a guest uid equal to the own uid (for example both 42) toasts that one
		// cannot chat with oneself.
		boolean isCanChat = false;
		if (MarriedApplication.userInfo != null) {
			if (userInfo == null) {
				Util.toastMessage(this, getString(R.string.str_loading));
			} else if (uid == MarriedApplication.userInfo.getUid()) {
				Util.toastMessage(this, getString(R.string.str_can_not_chat_self));
			} else {
				isCanChat = true;
			}
		}
		return isCanChat;
	}

	@Override
	public void popupwindowClick(int type) {
		switch (type) {
		case PopupMessageMore.MESSAGE_REPORT:// 举报
			// Reporting is handled inside CZReportDialog; nothing comes back to this activity.
			CZReportDialog disCZReportDialog = new CZReportDialog(this);
			disCZReportDialog.show();
			break;
		case PopupMessageMore.MESSAGE_BLACK:// 黑名单
			// Confirming this dialog calls okBtnClick with the dialog's click type, which
			// okBtnClick ignores.
			CZKTwoButtonDialog dialog = new CZKTwoButtonDialog(this, getString(R.string.str_mind),
					getString(R.string.str_message_user_black), this);
			dialog.show();
			break;
		}
	}

	@Override
	public void userIsBlackSuccess(int iRet, boolean isSuccess, String sMsg) {
		// Shows whatever message the server returned for the blacklist request, success or not.
		Util.toastMessage(this, sMsg);
	}
	@Override
	public void okBtnClick(int clickType) {
		// Both values come from different sources: uid from the intent, toChatUsername only after
		// the profile loads.
		if (TextUtils.isEmpty(toChatUsername) || uid == 0) {
			Util.toastMessage(this, getString(R.string.str_loading));
			return;
		}

		// The blacklist call runs off the main thread. If it throws EaseMobException, the server
		// request is skipped and a toast says the network failed.
		TaskExecutor.executeTask(new Runnable() {
			public void run() {

				try {
					// The chat contact is blacklisted first; the server is told afterwards with
					// flag 1, and its reply arrives at userIsBlackSuccess.
					EMContactManager.getInstance().addUserToBlackList(toChatUsername, true);
					if (MarriedApplication.userInfo != null) {
						RequestUserIsBlack isBlack = new RequestUserIsBlack();
						int fromUid = MarriedApplication.userInfo.getUid();
						isBlack.requestUserIsBlack(GuestHomePageActivity.this, fromUid, uid, 1,
								GuestHomePageActivity.this);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
					Util.toastMessage(GuestHomePageActivity.this, getString(R.string.str_network_bad_toast));
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through and change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// START_ALBUM_REQUESTCODE carries a picked content Uri. CAMERA_WITH_DATA relies on the
			// path stored through setCameraPath before the capture. REQUESTCODE_IMPRESSION_ADD
			// returns the impression list.
			case CZKCameraDialog.START_ALBUM_REQUESTCODE:
				Uri uri = data.getData();
				if (uri != null) {
					String sdCardFilePath = ABFileUtil.getFilePath(this, uri);
					// The picked image's content Uri is turned into a file path before the
					// fragment uploads it.
					guestHomePageFragment.prepareToUploadSelfPhoto(sdCardFilePath);
				}
				break;
			case CZKCameraDialog.CAMERA_WITH_DATA:
				if (!TextUtils.isEmpty(cameraPath)) {
					guestHomePageFragment.prepareToUploadSelfPhoto(cameraPath);
				}
				break;
			case GuestHomePageFragment.REQUESTCODE_IMPRESSION_ADD:
				if (data != null) {
					// The added impressions come back as parcelables under
					// "special_profile_entity" and are forwarded unchanged.
					ArrayList<EntityUserProfile> specialProfileEntities = data.getParcelableArrayListExtra("special_profile_entity");
					guestHomePageFragment.requestAddUserImpression(specialProfileEntities);
				}
				break;
			}
		}
	}

	@Override
	public void getUserInfoSuccess(int iRet, String sMsg, Marriage.UserInfo userInfo) {
		// Stored before posting, so the handler reads the profile from the field; the return code
		// goes in both arg1 and arg2, and only arg1 is read.
		this.userInfo = userInfo;
		handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_USERINFO_CALLBACK, iRet, iRet, sMsg));
	}

	@Override
	public void getUserInfoFailed(String sMsg) {

	}

	private static class GuestHomePageActivityHandle extends Handler {
		private final SoftReference<GuestHomePageActivity> mOuterInstance;

		GuestHomePageActivityHandle(GuestHomePageActivity outerInstance) {
			mOuterInstance = new SoftReference<GuestHomePageActivity>(outerInstance);
		}

		@Override
		public void handleMessage(Message msg) {
			GuestHomePageActivity outerInstance = mOuterInstance.get();
			if (null != outerInstance) {
				switch (msg.what) {
				case HANDLER_LOAD_USERINFO_CALLBACK:
					int iRet = msg.arg1;
					String sMsg = (String) msg.obj;
					// Success means return code 0 and a non-null profile; any other result only
					// shows the server message if it has one.
					if (iRet == 0 && outerInstance.userInfo != null) {
						// Same precedence as onResume: a remark name wins over the profile
						// nickname.
						String remarkName = UserRemarkListUtil.remarkNameOfUID(outerInstance.userInfo.getUid());
						if (!TextUtils.isEmpty(remarkName)) {
							outerInstance.tvTitle.setText(remarkName);
						} else {
							outerInstance.tvTitle.setText(outerInstance.userInfo.getNick());
						}
						outerInstance.toChatUsername = outerInstance.userInfo.getChatUsername();
						outerInstance.guestHomePageFragment.setUserInfo(outerInstance.userInfo);
						// Sent each time the profile loads successfully, to the guest's chat
						// username, with the action "ACTION_HAS_SAW".
						ChatMessageUtil.sendCMDMessage(outerInstance.toChatUsername,"ACTION_HAS_SAW");
					} else if (!TextUtils.isEmpty(sMsg)) {
						Util.toastMessage(outerInstance, sMsg);
					}
					break;
				}
			}
		}
	}

	@Override
	public void getDistanceSuccess(int iRet, String sMsg, String distance) {
		// The return code, message and distance text are passed on as received; the fragment
		// decides what to show.
		guestHomePageFragment.setDistance(iRet, sMsg, distance);
	}

	@Override
	public void getDistanceFailed() {

	}
}
