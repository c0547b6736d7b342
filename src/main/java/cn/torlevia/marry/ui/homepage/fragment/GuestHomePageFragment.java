/*
 * Builds the profile page that one user sees for another, with a parallax header over a content
 * pane. The header holds the avatar, badges, follow button, last login and distance; the content
 * pane holds the counts, album grid, impression tags and detail fields. onAttach ties the action
 * bar's alpha to header scrolling, onActivityCreated loads the id-to-label lookup maps, and each
 * onStart fires the relation, photo, partner-condition and impression requests whose callbacks
 * fill their views. setUserInfo and setDistance read those maps and views, so they must run after
 * onActivityCreated. The follow, add-impression, invite-photo and own-avatar-upload flows share
 * uid, sex, nick, toChatName and hasAttentioned, and many texts change with the viewer's VIP
 * privilege.
 */
package cn.torlevia.marry.ui.homepage.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.listener.IAddUserImpressionCallBack;
import cn.torlevia.marry.listener.ICameraPathCallBack;
import cn.torlevia.marry.listener.IEditMyRelationUserCallBack;
import cn.torlevia.marry.listener.IGetCountInfoCallBack;
import cn.torlevia.marry.listener.IGetGuestUserCallBack;
import cn.torlevia.marry.listener.IGetMakeFriendConditionCallBack;
import cn.torlevia.marry.listener.IGetQiNiuTokenCallBack;
import cn.torlevia.marry.listener.IGetUserImpressionListCallBack;
import cn.torlevia.marry.listener.IGetUserImpressionOptionalListCallBack;
import cn.torlevia.marry.listener.IRequestPhotoListCallback;
import cn.torlevia.marry.listener.IUploadVerifyInfoCallBack;
import cn.torlevia.marry.model.chat.ChatMessageUtil;
import cn.torlevia.marry.model.request.RequestGetQiNiuToken;
import cn.torlevia.marry.model.request.main.RequestAddUserImpression;
import cn.torlevia.marry.model.request.main.RequestGetGuestUserRelation;
import cn.torlevia.marry.model.request.main.RequestGetMakeFriendCondition;
import cn.torlevia.marry.model.request.main.RequestGetUserImpressionList;
import cn.torlevia.marry.model.request.main.RequestGetUserImpressionOptionalList;
import cn.torlevia.marry.model.request.mine.RequestCountInfo;
import cn.torlevia.marry.model.request.mine.RequestEditMyRelationUser;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.model.request.mine.RequestMyPhotoList;
import cn.torlevia.marry.model.request.mine.RequestUploadVerifyInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.BuyVIPTipDialogAdapter;
import cn.torlevia.marry.ui.adapter.main.GuestAlbumAdapter;
import cn.torlevia.marry.ui.dialog.CZKCameraDialog;
import cn.torlevia.marry.ui.dialog.CZKTwoButtonDialog;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.main.ShowBigImagePagerActivity;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.ui.mine.AlbumActivity;
import cn.torlevia.marry.ui.mine.SpecialProfileActivity;
import cn.torlevia.marry.util.ABJsonUtil;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.ABTimeUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.ProvinceUtil;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.ImageKeyUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;
import cn.torlevia.marry.widget.TagCloudView;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.achep.header2actionbar.HeaderFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陌生人主页
 */
public class GuestHomePageFragment extends HeaderFragment implements View.OnClickListener, IGetGuestUserCallBack,
		IEditMyRelationUserCallBack, IRequestPhotoListCallback, AdapterView.OnItemClickListener,
		IGetMakeFriendConditionCallBack, IGetUserImpressionListCallBack, IGetUserImpressionOptionalListCallBack,
		IAddUserImpressionCallBack, IGetQiNiuTokenCallBack, IUploadVerifyInfoCallBack, IGetCountInfoCallBack {
	
	/**
	 * 当前陌生人的uid
	 */
	private int uid;
	/**
	 * 当前陌生人的headurl
	 */
	private String headurl;
	/**
	 * 当前陌生人的性别
	 */
	private int sex = 1;
	/**
	 * 当前陌生人的环信id
	 */
	private String toChatName = "";
	/**
	 * 当前陌生人的昵称
	 */
	private String nick = "";
	/**
	 * 当前是否已关注对方
	 */
	private boolean hasAttentioned = false;
	/**
	 * 对方用户实体对象
	 */
	private Marriage.UserInfo userInfo;
	
	/**
	 * 今日热恋
	 */
	private TextView tvHot;
	/**
	 * 积分活跃度
	 */
	private TextView tvCredit;
	/**
	 * 身份认证
	 */
	private TextView tvAuthentication;
	/**
	 * Vip身份标识
	 */
	private ImageView ivVip;
	/**
	 * 关注
	 */
	private TextView tvAttention;
	/**
	 * 基本资料
	 */
	private TextView tvSimpleProfile;
	/**
	 * 电话认证标识
	 */
	private ImageView ivPhone;
	/**
	 * 微信认证标识
	 */
	private ImageView ivWeiChat;
	/**
	 * 身份认证标识
	 */
	private ImageView ivIdcard;
	/**
	 * 房产认证标识
	 */
	private ImageView ivHouse;
	/**
	 * 车辆认证标识
	 */
	private ImageView ivCar;
	/**
	 * 最近登录
	 */
	private TextView tvLastLoginTime;
	/**
	 * 我与TA相距XX公里
	 */
	private TextView tvDistance;
	/**
	 * 访客数
	 */
	private TextView tvVistorCount;
	/**
	 * 关注数
	 */
	private TextView tvAttentionCount;
	/**
	 * 回复率
	 */
	private TextView tvReplyPercent;
	/**
	 * 爱情宣言
	 */
	private TextView tvLoveDeclaration;
	/**
	 * 身高
	 */
	private TextView tvHeight;
	/**
	 * 体重
	 */
	private TextView tvWeight;
	/**
	 * 当前恋爱状态
	 */
	private TextView tvLoveStatus;
	/**
	 * 学历
	 */
	private TextView tvEdu;
	/**
	 * 星座
	 */
	private TextView tvConstellation;
	/**
	 * 血型
	 */
	private TextView tvBlood;
	/**
	 * 电话
	 */
	private TextView tvPhone;
	/**
	 * 房子
	 */
	private TextView tvHouse;
	/**
	 * 喜欢异性类型
	 */
	private TextView tvLoveType;
	/**
	 * 接受异地恋
	 */
	private TextView tvAcceptDiffPlace;
	/**
	 * 接受的亲密程度
	 */
	private TextView tvIntimacy;
	/**
	 * 是否愿意与父母同住
	 */
	private TextView tvLiveWithParent;
	/**
	 * 是否想要宝宝
	 */
	private TextView tvWantBaby;
	/**
	 * 是否有车
	 */
	private TextView tvCar;
	/**
	 * 收入
	 */
	private TextView tvIncome;
	/**
	 * 家乡
	 */
	private TextView tvHomePlace;
	/**
	 * 择偶要求
	 */
	private TextView tvLoveCondition;
	/**
	 * 打开添加印象页面的请求码
	 */
	public static final int REQUESTCODE_IMPRESSION_ADD = 17;
	/**
	 * 添加印象
	 */
	private TextView tvAddImpression;
	/**
	 * 印象列表
	 */
	private TagCloudView impressionTagListView;
	/**
	 * 邀请上传照片
	 */
	private TextView tvInviteUploadPhotos;
	/**
	 * 相册
	 */
	private GridView photoGridView;
	/**
	 * Vip用户可见
	 */
	private TextView tvVipCanSee;
	
	/**
	 * These lookup tables map a profile field's numeric id to its display entry. getDataMaps fills
	 * all of them in onActivityCreated, and they are null before that. setUserInfo,
	 * showEntitiyProfileData and showAddress read them.
	 */
	private HashMap<Integer, EntityUserProfile> ageMap;
	private HashMap<Integer, EntityUserProfile> heightMap;
	private HashMap<Integer, EntityUserProfile> weightMap;
	private HashMap<Integer, EntityUserProfile> constellationMaps;
	private HashMap<Integer, String> provinceMap;
	private HashMap<Integer, String> cityMap;
	private HashMap<Integer, EntityUserProfile> bloodMaps;
	private HashMap<Integer, EntityUserProfile> eduMaps;
	private HashMap<Integer, EntityUserProfile> salaryMaps;
	private HashMap<Integer, EntityUserProfile> loveStatusMaps;
	private HashMap<Integer, EntityUserProfile> houseMaps;
	private HashMap<Integer, EntityUserProfile> carsMaps;
	private HashMap<Integer, EntityUserProfile> isPlacesLoveMaps;
	private HashMap<Integer, EntityUserProfile> loveTypeMaps;
	private HashMap<Integer, EntityUserProfile> loveActionMaps;
	private HashMap<Integer, EntityUserProfile> liveWithParentMaps;
	private HashMap<Integer, EntityUserProfile> isWantChildMaps;
	
	/**
	 * header头布局
	 */
	private View headView;
	/**
	 * 头像
	 */
	private RoundedImageView ivHead;
	/**
	 * 内容布局
	 */
	private View contentView;
	
	/**
	 * 获取七牛token
	 */
	private RequestGetQiNiuToken requestGetQiNiuToken;
	/**
	 * 获取陌生人印象列表
	 */
	private RequestGetUserImpressionList requestGetUserImpressionList;
	
	/**
	 * 当前添加的印象描述
	 */
	private String currentImpressionAdded;
	
	/**
	 * 要上传的头像本地路径
	 */
	private String myHeadImageFilePath;
	/**
	 * 相册
	 */
	private GuestAlbumAdapter albumAdapter;
	
	/**
	 * Sets whose profile is shown, and must be called before onStart. loadNetWorkData and the
	 * impression and invite checks in onCreateContentView all key on this uid, and an unset uid of
	 * 0 blocks album clicks in onItemClick. setUserInfo later overwrites it with the uid from the
	 * server entity.
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	/**
	 * This is the initial avatar URL, shown in onActivityCreated before the full profile loads.
	 * setUserInfo replaces it with the entity's head picture URL.
	 */
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	
	/**
	 * Sex of the shown user, defaulting to 1. It is sent with both the optional impression list
	 * request and the add-impression request, and it is stored on each EntityUserProfile built for
	 * the impression picker.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	
	/**
	 * Registers the header scroll listener as soon as the fragment attaches, so the fading action
	 * bar follows every scroll. The listener casts the activity to GuestHomePageActivity, so the
	 * host must be that activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHeaderBackgroundScrollMode(HEADER_BACKGROUND_SCROLL_PARALLAX);
		
		
		setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {
			@Override
			public void onHeaderScrollChanged(float progress, int height, int scroll) {
				
				// Calculate ActionBar's alpha
				progress = (float) scroll /
						(height - getActivity().getActionBar().getHeight());
				// The incoming progress argument is discarded and recomputed against the header
				// height minus the action bar height. Clamping to 1 keeps the bar fully opaque
				// once the header has scrolled past that distance.
				if (progress > 1) progress = 1;
				
				// This is a cosine ease from 0 to 1. With header height 600, action bar height 100
				// and scroll 250, progress is 0.5, alpha is 0.5 × (1 − cos(π/2)) = 0.5, and the
				// bar gets (int)(255 × 0.5) = 127. At scroll 500 or more, progress is 1 and the
				// alpha is 255.
				final float actionBarAlpha = 0.5f * (1 - (float) Math.cos(progress * Math.PI));
				((GuestHomePageActivity) getActivity()).getFadingActionBarHelper()
						.setActionBarAlpha((int) (0xFF * actionBarAlpha));
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the avatar from the URL passed in through setHeadurl, using the same ImageKeyUtil
		// sizing and display options that setUserInfo uses. The header therefore has a picture
		// before the server's profile arrives.
		ImageLoader.getInstance()
				.displayImage(ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(headurl, 200), ivHead,
						BitmapConfigUtil.getHeadImageOption());
		// The maps must be loaded here, before any setUserInfo call, because that method
		// dereferences ageMap, provinceMap and cityMap directly.
		getDataMaps();
	}
	
	/**
	 * 请求网络数据
	 */
	private void loadNetWorkData() {
		// Asks whether the viewer follows uid. getGuestUserRelationSuccess stores the answer in
		// hasAttentioned and restyles the follow button. This needs MarriedApplication.userInfo to
		// be set to supply the viewer's own uid.
		RequestGetGuestUserRelation.getInstance()
				.getUserRelation(getActivity().getApplicationContext(), MarriedApplication.userInfo.getUid(), uid,
						10, this);
		// The photo list fills the album grid through getPhotoListSuccess. A non-zero code or an
		// empty list shows the placeholder text instead.
		RequestMyPhotoList.getInstance().getPhotoInfoList(getActivity().getApplicationContext(), uid, 0, 4, this);
		//取到对方的择偶要求
		RequestGetMakeFriendCondition.getInstance()
				.getMakeFriendCondition(getActivity().getApplicationContext(), uid, this);
		// Impressions go through the shared loader, so the same request object is reused after an
		// impression is added.
		loadImpressionList();
	}
	
	private void loadImpressionList() {
		// The request is created on first use and reused by every later load, from onStart and
		// from addUserImpressionSuccess.
		if (requestGetUserImpressionList == null) {
			requestGetUserImpressionList = new RequestGetUserImpressionList();
		}
		LogUtil.i("jeff", "印象列表加载=======" + uid);
		requestGetUserImpressionList.getUserImpressionList(getActivity().getApplicationContext(), uid, this);
	}
	
	/**
	 * onStart runs every time the fragment becomes visible again. Returning from the album,
	 * big-image or impression-picker screens therefore reissues all four requests and refreshes
	 * the follow state, album and impressions.
	 */
	@Override
	public void onStart() {
		super.onStart();
		loadNetWorkData();
	}
	
	/**
	 * Shows the description mapped from id, passed through formattedDetailsValue. An unknown id or
	 * an empty description becomes the VIP-dependent placeholder; for example, an id with no entry
	 * in heightMap makes tvHeight read the no-profile text.
	 */
	private void showEntitiyProfileData(HashMap<Integer, EntityUserProfile> maps, TextView textView, int id) {
		EntityUserProfile entityUserProfile = maps.get(id);
		if (entityUserProfile != null) {
			String value = formattedDetailsValue(entityUserProfile.getDesc());
			textView.setText(value);
		} else {
			textView.setText(formattedDetailsValue(""));
		}
	}
	
	
	/**
	 * City and province names come from the lookup maps by id, and HashMap.get yields null when an
	 * id is absent. EntityAddress builds the combined name, and an empty result falls back to the
	 * placeholder text.
	 */
	private void showAddress(TextView textView, int cid, int pid) {
		String cityName = cityMap.get(cid);
		String provinceName = provinceMap.get(pid);
		EntityAddress address = new EntityAddress(cid, cityName, pid, provinceName);
		String addressStr = address.getFormattedFullName();
		textView.setText(formattedDetailsValue(addressStr));
	}
	
	/**
	 * Inflates the header and binds its views. The avatar, credit badge, follow button and
	 * short-profile text get this fragment as click listener, and onClick switches on their ids.
	 */
	@Override
	public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
		//Setting custom view into header.
		headView = inflater.inflate(R.layout.fragment_guest_home_page_head, container, false);
		ivHead = (RoundedImageView) this.headView.findViewById(R.id.guest_homepage_iv_head);
		ivHead.setOnClickListener(this);
		tvHot = (TextView) this.headView.findViewById(R.id.guest_homepage_tv_today_hot);
		tvCredit = (TextView) this.headView.findViewById(R.id.guest_homepage_tv_credit);
		tvCredit.setOnClickListener(this);
		tvAuthentication = (TextView) this.headView.findViewById(R.id.guest_homepage_tv_authentication);
		ivVip = (ImageView) this.headView.findViewById(R.id.guest_homepage_iv_vip);
		tvAttention = (TextView) this.headView.findViewById(R.id.guest_homepage_tv_attention);
		tvAttention.setOnClickListener(this);
		tvSimpleProfile = (TextView) this.headView.findViewById(R.id.guest_homepage_tv_user_info);
		tvSimpleProfile.setOnClickListener(this);
		
		ivPhone = (ImageView) this.headView.findViewById(R.id.guest_homepage_iv_phone);
		ivWeiChat = (ImageView) this.headView.findViewById(R.id.guest_homepage_iv_weichat);
		ivIdcard = (ImageView) this.headView.findViewById(R.id.guest_homepage_iv_idcard);
		ivHouse = (ImageView) this.headView.findViewById(R.id.guest_homepage_iv_house);
		ivCar = (ImageView) this.headView.findViewById(R.id.guest_homepage_iv_car);
		
		tvLastLoginTime = (TextView) this.headView.findViewById(R.id.guest_homepage_tv_recent_login_time);
		tvDistance = (TextView) this.headView.findViewById(R.id.guest_homepage_tv_distance);
		return headView;
	}
	
	/**
	 * Inflates the content pane and binds the count, album, detail, condition and impression views
	 * that the network callbacks and setUserInfo later fill.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		// Setting custom view into content.
		contentView = inflater.inflate(R.layout.fragment_guest_home_page_content, container, false);
		
		tvVistorCount = (TextView) this.contentView.findViewById(R.id.guest_homepage_visitor_count);
		tvAttentionCount = (TextView) this.contentView.findViewById(R.id.guest_homepage_follow_count);
		tvReplyPercent = (TextView) this.contentView.findViewById(R.id.guest_homepage_replypercent);
		
		// The adapter lives from here on. onClick reads its list to choose which invitation text
		// to send, so it must exist before any tap.
		albumAdapter = new GuestAlbumAdapter(getActivity(), true);
		photoGridView = (GridView) this.contentView.findViewById(R.id.guest_homepage_photo_gridview);
		photoGridView.setOnItemClickListener(this);
		photoGridView.setAdapter(albumAdapter);
		//邀请上传照片
		tvInviteUploadPhotos = (TextView) this.contentView.findViewById(R.id.guest_homepage_invite_upload_photo);
		tvInviteUploadPhotos.setOnClickListener(this);
		
		
		tvLoveDeclaration = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_love_declaration);
		
		tvHeight = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_height);
		tvWeight = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_weight);
		tvLoveStatus = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_love_status);
		tvEdu = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_education);
		tvConstellation = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_constellation);
		tvBlood = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_blood);
		tvPhone = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_phone);
		tvHouse = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_house);
		tvLoveType = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_like_opposite_sex);
		tvAcceptDiffPlace = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_accept_diff_place_love);
		
		tvIntimacy = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_intimacy);
		tvLiveWithParent = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_live_with_parent);
		tvWantBaby = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_want_to_baby);
		tvCar = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_have_car);
		tvIncome = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_income);
		tvHomePlace = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_home_place);
		
		tvLoveCondition = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_love_condition);
		
		impressionTagListView = (TagCloudView) this.contentView.findViewById(R.id.guset_homepage_tagcloudview);
		tvAddImpression = (TextView) this.contentView.findViewById(R.id.guest_homepage_tv_other_impression);
		tvAddImpression.setOnClickListener(this);
		
		//添加印象
		HashMap<String, Boolean> canMakeImpressionMap = UserConfig.canMakeGuestImpressionFromUser(uid);
		// The UserConfig map answers two questions for the shown uid: whether the action is
		// allowed now, and whether its overall cap is reached.
		boolean canDo = canMakeImpressionMap.get("kCanDoAbility");
		boolean isReachMaxLimit = canMakeImpressionMap.get("kCanDoHasReachedMaxLimit");
		// Both buttons start disabled and are enabled only when the cap is not reached and the
		// action is allowed; either failing condition leaves them off. addUserImpressionSuccess
		// and inviteUploadPhoto disable them again after a use.
		tvAddImpression.setEnabled(false);
		
		if (!isReachMaxLimit && canDo) {
			tvAddImpression.setEnabled(true);
		}
		//邀请上传照片
		HashMap<String, Boolean> canInviteUploadPhotosMap = UserConfig.canInviteUploadPhotoFromUser(uid);
		canDo = canInviteUploadPhotosMap.get("kCanDoAbility");
		isReachMaxLimit = canInviteUploadPhotosMap.get("kCanDoHasReachedMaxLimit");
		tvInviteUploadPhotos.setEnabled(false);
		if (!isReachMaxLimit && canDo) {
			tvInviteUploadPhotos.setEnabled(true);
		}
		
		return contentView;
	}
	
	/**
	 * An empty FrameLayout is returned, so nothing is drawn over the content.
	 */
	@Override
	public View onCreateContentOverlayView(LayoutInflater inflater, ViewGroup container) {
		// Setting custom view to overlay over content.
		// Overlay use FrameLayout as its root element,
		// so you can use it to add semi-transparent shadings
		// or some sort of interactive views.
		return new FrameLayout(getActivity());
	}
	
	/**
	 * 获取各种资料实体对象的Map
	 */
	private void getDataMaps() {
		// Each map is fetched once per activity creation and kept in a field, so the per-field
		// lookups in setUserInfo are plain HashMap reads.
		ageMap = UserProfileUtil.getMaps(UserProfileUtil.MY_AGE_TYPE);
		heightMap = UserProfileUtil.getMaps(UserProfileUtil.MY_HEIGHT_TYPE);
		weightMap = UserProfileUtil.getMaps(UserProfileUtil.MY_WEIGHT_TYPE);
		constellationMaps = UserProfileUtil.getMaps(UserProfileUtil.CONSTELLATION_TYPE);
		provinceMap = ProvinceUtil.getProvinceMap();
		cityMap = ProvinceUtil.getCityMap();
		bloodMaps = UserProfileUtil.getMaps(UserProfileUtil.BLOOD_TYPE);
		eduMaps = UserProfileUtil.getMaps(UserProfileUtil.EDU_TYPE);
		salaryMaps = UserProfileUtil.getMaps(UserProfileUtil.INCOMING_TYPE);
		loveStatusMaps = UserProfileUtil.getMaps(UserProfileUtil.LOVE_STATUS_TYPE);
		houseMaps = UserProfileUtil.getMaps(UserProfileUtil.HOUSE_TYPE);
		carsMaps = UserProfileUtil.getMaps(UserProfileUtil.CAR_TYPE);
		isPlacesLoveMaps = UserProfileUtil.getMaps(UserProfileUtil.IS_PLACES_LOVE_TYPE);
		loveTypeMaps = UserProfileUtil.getMaps(UserProfileUtil.LOVE_TYPE);
		loveActionMaps = UserProfileUtil.getMaps(UserProfileUtil.IS_LOVE_ACTION_TYPE);
		liveWithParentMaps = UserProfileUtil.getMaps(UserProfileUtil.WITH_PARENTS_LIVE_TYPE);
		isWantChildMaps = UserProfileUtil.getMaps(UserProfileUtil.WANT_BABY_TYPE);
		
	}
	
	
	/**
	 * 设置两者之间的距离
	 *
	 * @param distance
	 */
	public void setDistance(int retCode, String msg, String distance) {
		// Only a success code with a non-empty distance changes the view; otherwise the text stays
		// as inflated. VIP viewers see the distance itself, and others see the VIP-only label in
		// the dimmed color.
		if (retCode == 0 && !TextUtils.isEmpty(distance)) {
			if (UserUtil.hasVipPrivilege()) {
				tvDistance.setText(distance);
				tvDistance.setTextColor(getResources().getColor(R.color.text_recent_login_time_color));
			} else {
				tvDistance.setText(getString(R.string.str_vip_can_see));
				tvDistance.setTextColor(getResources().getColor(R.color.text_recent_login_time_dis_color));
				// The buy-VIP listener is attached only in the non-VIP branch, so tapping the
				// distance does nothing for VIP viewers.
				tvDistance.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						guideUserBuyVIP();
					}
				});
			}
		}
	}
	
	/**
	 * 当拿到对方的用户实体对象时
	 */
	public void setUserInfo(Marriage.UserInfo userInfo) {
		// Must run after the header and content views exist and getDataMaps has run, because it
		// writes to those views and reads the maps directly. It also replaces uid, nick and
		// toChatName, which the follow, impression and invite flows use afterwards.
		this.userInfo = userInfo;
		this.uid = userInfo.getUid();
		this.nick = userInfo.getNick();
		this.toChatName = userInfo.getChatUsername();
		//积分活跃度
		int grade = userInfo.getCreditGrade();
		// Grade 1 gives the low badge and 10 the middle one. Any other value, for example 5 or 0,
		// falls through to the high badge.
		if (grade == 1) {
			tvCredit.setBackgroundResource(R.drawable.my_btn_credit_1);
			tvCredit.setText(getString(R.string.str_credit_lower));
		} else if (grade == 10) {
			tvCredit.setBackgroundResource(R.drawable.my_btn_credit_2);
			tvCredit.setText(getString(R.string.str_credit_middle));
		} else {
			tvCredit.setBackgroundResource(R.drawable.my_btn_credit_3);
			tvCredit.setText(getString(R.string.str_credit_higher));
		}
		// Padding is set after the background because setBackgroundResource can replace a view's
		// padding with the new drawable's own padding. The insets are 26 dp on the left and 10 dp
		// on the right, converted to pixels per device.
		tvCredit.setPadding(ABTextUtil.dip2px(getActivity(), 26), 0, ABTextUtil.dip2px(getActivity(), 10), 0);
		
		//是否认证头像
		if (userInfo.getHeadIsverify() == 0) {
			// A head verify value of 0 shows the verified badge. Any other value sets the
			// not-verified text and background but hides the view.
			tvAuthentication.setText(getString(R.string.str_have_authentication));
			tvAuthentication.setBackgroundResource(R.drawable.guest_homepage_pic_authentication);
			tvAuthentication.setVisibility(View.VISIBLE);
		} else {
			tvAuthentication.setText(getString(R.string.str_not_auth_yet));
			tvAuthentication.setBackgroundResource(R.drawable.guest_homepage_pic_authentication_dis);
			tvAuthentication.setVisibility(View.GONE);
		}
		
		//年龄，地区
		String addressStr = "";
		
		// Builds the short profile line as age then location. With both present it reads "age,
		// location"; with only the age it is just the age; with no age entry it starts directly
		// with the location.
		if (ageMap.containsKey(userInfo.getAge())) {
			addressStr += ageMap.get(userInfo.getAge()).getDesc();
		}
		// The location is added only when both the province and city ids are in their maps, so a
		// known province with an unknown city adds nothing.
		if (provinceMap.containsKey(userInfo.getAddressPid()) && cityMap.containsKey(userInfo.getAddressCid())) {
			EntityAddress addressInfo = new EntityAddress(userInfo.getAddressCid(),
					cityMap.get(userInfo.getAddressCid()), userInfo.getAddressPid(),
					provinceMap.get(userInfo.getAddressPid()));
			if (!TextUtils.isEmpty(addressStr)) {
				addressStr += ", ";
			}
			if (!TextUtils.isEmpty(addressInfo.getFormattedFullName())) {
				addressStr += addressInfo.getFormattedFullName();
			}
		}
		
		tvSimpleProfile.setText(addressStr);
		((GuestHomePageActivity) getActivity()).toChatUsername = toChatName;
		
		// headurl is replaced so that a tap on the avatar in onClick enlarges the server's current
		// picture rather than the one passed to setHeadurl.
		headurl=userInfo.getHeadPicUrl();
		ImageLoader.getInstance()
				.displayImage(ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(userInfo.getHeadPicUrl(), 200), ivHead,
						BitmapConfigUtil.getHeadImageOption());
		//今日热恋
		boolean isHotFull = userInfo.getIsHotFull();
		if (isHotFull) {
			tvHot.setVisibility(View.VISIBLE);
		} else {
			tvHot.setVisibility(View.GONE);
		}
		
		//Vip可见
		if (UserUtil.hasVipPrivilege()) {
			//最近登录
			if (!TextUtils.isEmpty(userInfo.getLastLoginTime())) {
				// The last-login string is parsed with the yyyy-MM-dd HH:mm:ss pattern into
				// milliseconds, then shown as a relative phrase by ABTimeUtil. An empty value
				// leaves the inflated text and color untouched.
				long timestamp = ABTimeUtil.string2Millis(userInfo.getLastLoginTime(), "yyyy-MM-dd HH:mm:ss");
				tvLastLoginTime.setText(ABTimeUtil.millisToLifeString(timestamp));
				tvLastLoginTime.setTextColor(getResources().getColor(R.color.text_recent_login_time_color));
			}
			
			//电话
			tvPhone.setText(userInfo.getPhone());
			tvPhone.setTextColor(getResources().getColor(R.color.text_first_color));
			//回复率
			tvReplyPercent.setTextColor(getResources().getColor(R.color.text_main_color));
			tvReplyPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvReplyPercent.setText(userInfo.getReplyPercent() + "%");
			//访客数
			tvVistorCount.setTextColor(getResources().getColor(R.color.text_main_color));
			tvVistorCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvVistorCount.setText(String.valueOf(userInfo.getVisitorsNum()));
			
		} else {
			//Vip不可见
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideUserBuyVIP();
				}
			};
			// Non-VIP viewers get the same underlined VIP-only label on last login, phone, reply
			// rate and visitor count, at 14 sp instead of the 18 sp VIP size. One shared listener
			// on all four opens the buy-VIP dialog.
			String vipCanSeeStr = getString(R.string.str_vip_can_see);
			//最近登录
			tvLastLoginTime.setText(vipCanSeeStr);
			tvLastLoginTime.setTextColor(getResources().getColor(R.color.text_recent_login_time_dis_color));
			//电话
			tvPhone.setText(Html.fromHtml("<u>" + vipCanSeeStr + "</u>"));
			tvPhone.setTextColor(getResources().getColor(R.color.text_vip_see_color));
			//回复率
			tvReplyPercent.setTextColor(getResources().getColor(R.color.text_vip_see_color));
			tvReplyPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvReplyPercent.setText(Html.fromHtml("<u>" + vipCanSeeStr + "</u>"));
			//访客
			tvVistorCount.setTextColor(getResources().getColor(R.color.text_vip_see_color));
			tvVistorCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvVistorCount.setText(Html.fromHtml("<u>" + vipCanSeeStr + "</u>"));
			
			//监听
			tvLastLoginTime.setOnClickListener(listener);
			tvPhone.setOnClickListener(listener);
			tvReplyPercent.setOnClickListener(listener);
			tvVistorCount.setOnClickListener(listener);
		}
		//Vip信息
		showAuthVerifyInfo(userInfo.getIsVip(), ivVip, R.drawable.guest_homepage_ico_vip_dis, R.drawable.guest_homepage_ico_vip);
		//电话认证
		showAuthVerifyInfo(userInfo.getPhoneIsverify()==0?1:0, ivPhone, R.drawable.guest_homepage_ic_phone, R.drawable.guest_homepage_ic_phone_sel);
		//微信认证
		showAuthVerifyInfo(userInfo.getWeixinIsverify()==0?1:0, ivWeiChat, R.drawable.guest_homepage_ic_wx, R.drawable.guest_homepage_ic_wx_sel);
		//身份证认证
		showAuthVerifyInfo(userInfo.getUcardIsverify()==0?1:0, ivIdcard, R.drawable.guest_homepage_ic_idcard, R.drawable.guest_homepage_ic_idcard_sel);
		//房屋认证
		showAuthVerifyInfo(userInfo.getHouseIsverify()==0?1:0, ivHouse, R.drawable.guest_homepage_ic_house, R.drawable.guest_homepage_ic_house_sel);
		//车辆认证
		showAuthVerifyInfo(userInfo.getCarIsverify()==0?1:0, ivCar, R.drawable.guest_homepage_ic_car, R.drawable.guest_homepage_ic_car_sel);
		
		//关注数
		tvAttentionCount.setText(String.valueOf(userInfo.getAttentionNum()));
		
		//爱情宣言
		tvLoveDeclaration.setText(userInfo.getLoveText());
		
		// Each call maps one numeric profile field to its label through the matching lookup map.
		// Missing ids show the placeholder from formattedDetailsValue.
		showEntitiyProfileData(heightMap, tvHeight, userInfo.getHeight());
		showEntitiyProfileData(weightMap, tvWeight, userInfo.getWeight());
		showEntitiyProfileData(loveStatusMaps, tvLoveStatus, userInfo.getLoveStatus());
		showEntitiyProfileData(eduMaps, tvEdu, userInfo.getEdu());
		showEntitiyProfileData(constellationMaps, tvConstellation, userInfo.getAstro());
		showEntitiyProfileData(bloodMaps, tvBlood, userInfo.getBlood());
		showEntitiyProfileData(houseMaps, tvHouse, userInfo.getHouseInfo());
		
		
		showEntitiyProfileData(loveTypeMaps, tvLoveType, userInfo.getLoveType());
		showEntitiyProfileData(isPlacesLoveMaps, tvAcceptDiffPlace, userInfo.getIsPlacesLove());
		showEntitiyProfileData(loveActionMaps, tvIntimacy, userInfo.getAccpetLoveAction());
		showEntitiyProfileData(liveWithParentMaps, tvLiveWithParent, userInfo.getWithParentsLive());
		showEntitiyProfileData(isWantChildMaps, tvWantBaby, userInfo.getWantBaby());
		showEntitiyProfileData(carsMaps, tvCar, userInfo.getHasCar());
		showEntitiyProfileData(salaryMaps, tvIncome, userInfo.getIncome());
		// The home place uses the separate home city and province ids, not the current-address ids
		// used for the short profile line.
		showAddress(tvHomePlace, userInfo.getHomeAddressCid(), userInfo.getHomeAddressPid());
		
		// getMakeFriendConditionSuccess can overwrite this text, and whichever of the two arrives
		// last stays on screen.
		tvLoveCondition.setText(userInfo.getOtherText());
		
		
	}
	
	
	/**
	 * Sets the default image for 0 and the selected image for 1; any other value leaves the
	 * current image unchanged. Callers for phone, WeChat, ID card, house and car invert the server
	 * flag first, so a server value of 0 becomes 1 and shows the selected icon, while any other
	 * value shows the default. The VIP flag is passed directly, so 1 shows the VIP icon.
	 */
	private void showAuthVerifyInfo(int verifyValue, ImageView imageView, int defaultImg, int selImg) {
		if (verifyValue == 0) {
			imageView.setImageResource(defaultImg);
		} else if (verifyValue == 1) {
			imageView.setImageResource(selImg);
		}
	}
	
	
	/**
	 * 准备上传头像
	 *
	 * @param headImageFilePath
	 */
	public void prepareToUploadSelfPhoto(String headImageFilePath) {
		// Returns early when the path is empty or MarriedApplication.userInfo is null. Otherwise
		// the path is kept in myHeadImageFilePath for getQiNiuTokenSuccess, which uploads it once
		// the token arrives.
		if (TextUtils.isEmpty(headImageFilePath) || MarriedApplication.userInfo == null) {
			return;
		}
		this.myHeadImageFilePath = headImageFilePath;
		//获得七牛token
		if (requestGetQiNiuToken == null) {
			requestGetQiNiuToken = new RequestGetQiNiuToken();
		}
		// The token is requested with the viewer's own uid, because the upload and the later
		// verify request are for the viewer's own account.
		requestGetQiNiuToken.requestGetQiNiuToken(getActivity(), MarriedApplication.userInfo.getUid(), this);
	}
	
	/**
	 * 显示拍照框
	 */
	private void showCameraDialog() {
		// The dialog hands the chosen image path to the host activity through setCameraPath, not
		// to this fragment.
		final CZKCameraDialog cameraDialog = new CZKCameraDialog(getActivity(), new ICameraPathCallBack() {
			@Override
			public void caremaPathBack(String path) {
				((GuestHomePageActivity) getActivity()).setCameraPath(path);
			}
		});
		cameraDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// Only the invite, add-impression, credit, avatar and follow ids have cases; clicks on any
		// other registered view do nothing.
		switch (v.getId()) {
			case R.id.guest_homepage_invite_upload_photo:
				MobclickAgent.onEvent(getActivity(), "invite_upload_photo_click_count");
				if (MarriedApplication.userInfo != null) {
					String inviteMsg;
					// The invitation text depends on whether the album already has photos. A
					// non-empty adapter list selects the after-upload wording, and an empty or
					// null list selects the before-upload wording.
					if (albumAdapter.getList() != null && albumAdapter.getList().size() > 0) {
						inviteMsg = getString(R.string.str_invite_he_upload_photo_after_upload);
					} else {
						inviteMsg = getString(R.string.str_invite_he_upload_photo_before_upload);
					}
					// VIP viewers invite directly, while non-VIP viewers are gated by the check
					// status of their own avatar.
					if (UserUtil.hasVipPrivilege() == false){
						//非VIP用户按自己头像的审核状态处理
						switch (MarriedApplication.userInfo.getHeadCheckStatus()) {
							// Status 0 sends the invitation and status 2 shows the under-review
							// toast. Statuses 1 and 3 offer a dialog whose OK button opens the
							// camera dialog to upload an avatar. Any other status does nothing.
							case 0:
								inviteUploadPhoto(inviteMsg);
								break;
							case 2:
								Util.toastMessage(getActivity(), getString(R.string.str_guest_tip_uploaded_head_image_verifying));
								break;
							case 1:
							case 3:
								CZKTwoButtonDialog dialog = new CZKTwoButtonDialog(getActivity(), getString(R.string.str_mind), getString(R.string.str_guest_tip_upload_my_head_image), new CZKTwoButtonDialog.IBtnOkCallBack() {
									@Override
									public void okBtnClick(int clickType) {
										showCameraDialog();
									}
								});
								dialog.setStrOkBtn(getString(R.string.str_upload_headimg));
								dialog.show();
								break;
						}
					}else{
						inviteUploadPhoto(inviteMsg);
					}
				}
				break;
			case R.id.guest_homepage_tv_other_impression://添加印象
				MobclickAgent.onEvent(getActivity(), "guest_page_add_impression_click_count");
				
				// The allowance and cap are read again at click time instead of relying on the
				// enabled state set in onCreateContentView.
				HashMap<String, Boolean> canMakeImpressionMap = UserConfig.canMakeGuestImpressionFromUser(uid);
				boolean canDo = canMakeImpressionMap.get("kCanDoAbility");
				boolean isReachMaxLimit = canMakeImpressionMap.get("kCanDoHasReachedMaxLimit");
				// The cap is checked before the daily allowance, so a user at the cap sees the cap
				// message even when today's action is also used up.
				if (isReachMaxLimit) {
					Util.toastMessage(getActivity(), getString(R.string.str_make_guest_impression_reach_max_limit));
				} else if (!canDo) {
					Util.toastMessage(getActivity(), getString(R.string.str_make_guest_impression_once_a_day));
				} else {
					// Fetches the impression choices for the shown user's sex. The picker opens
					// only from getUserImpressionOptionalListSuccess.
					RequestGetUserImpressionOptionalList.getInstance()
							.getImpressionOptionalList(getActivity(), sex, this);
				}
				break;
			case R.id.guest_homepage_tv_credit://积分活跃度
				// Opens the credit-grade page from AppUrls in the in-app web view.
				Bundle bundle = WebViewActivity.getBundle(AppUrls.CREDIT_GRADE_URL(), false);
				ActivityIntentUtils.openActivity(getActivity(), WebViewActivity.class, bundle);
				break;
			case R.id.guest_homepage_iv_head://头像
				// Only a non-empty headurl opens the image viewer, as a single-item list starting
				// at position 0.
				if (!TextUtils.isEmpty(headurl)) {
					Bundle bundle1 = new Bundle();
					ArrayList<String> imageLists = new ArrayList<String>();
					imageLists.add(headurl);
					bundle1.putStringArrayList("lists", imageLists);
					bundle1.putInt("position", 0);
					ActivityIntentUtils.openActivity(getActivity(), ShowBigImagePagerActivity.class, bundle1);
				}
				break;
			case R.id.guest_homepage_tv_attention://关注
				MobclickAgent.onEvent(getActivity(), "guest_page_attention_click_count");
				// hasAttentioned chooses the operation code sent: 1 to unfollow and 0 to follow.
				// The follow state itself changes only in editMyRelationUserSuccess.
				if (hasAttentioned) {
					//已关注状态，点击执行取消关注操作
					new RequestEditMyRelationUser().editMyRelationUser(getActivity(), MarriedApplication.userInfo.getUid(),
							1, 10, uid,
							nick, this);
				} else {
					//未关注状态，点击执行关注操作
					new RequestEditMyRelationUser().editMyRelationUser(getActivity(), MarriedApplication.userInfo.getUid(),
							0, 10, uid, nick,
							this);
				}
				// Off until the reply, so a second tap cannot send the same request again.
				tvAttention.setEnabled(false);
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored until uid is known, because the album screen is opened with this uid
		// under the kUID key.
		if (parent == photoGridView && uid != 0) {
		
			MobclickAgent.onEvent(getActivity(), "guest_page_album_click_count");
			if (MarriedApplication.userInfo != null) {
				// Non-VIP viewers must have their own avatar URL set to browse the album; VIP
				// viewers go straight to it.
				if (UserUtil.hasVipPrivilege()==false){
					if (!TextUtils.isEmpty(MarriedApplication.userInfo.getHeadPicUrl())) {
						Bundle bundle = new Bundle();
						bundle.putInt("kUID", uid);
						ActivityIntentUtils.openActivity(getActivity(), AlbumActivity.class, bundle);
					} else {
						Util.toastMessage(getActivity(), getString(R.string.str_guest_tip_upload_my_head_image_to_look_other_album));
					}
				}else{
				
					Bundle bundle = new Bundle();
					bundle.putInt("kUID", uid);
					ActivityIntentUtils.openActivity(getActivity(), AlbumActivity.class, bundle);
				}
			}
			
			
		}
	}
	
	/**
	 * 刷新关注按钮的文字
	 */
	private void refreshAttetionTextView() {
		// Skipped when the fragment is detached, since getActivity() returns null then and a late
		// relation or follow reply would dereference it.
		if (isAdded()) {
			if (hasAttentioned) {
				tvAttention.setText(getActivity().getString(R.string.str_have_attention));
				tvAttention.setTextColor(Color.WHITE);
				tvAttention.setBackgroundResource(R.drawable.selector_guest_homepage_have_attention);
			} else {
				tvAttention.setText(getActivity().getString(R.string.str_attention));
				tvAttention.setTextColor(getActivity().getResources().getColor(R.color.text_first_color));
				tvAttention.setBackgroundResource(R.drawable.selector_guest_homepage_attention);
			}
		}
	}
	
	/**
	 * Only the first selected entry is sent. Its description is kept in currentImpressionAdded so
	 * that addUserImpressionSuccess can quote it in the chat message. A null or empty list sends
	 * nothing.
	 */
	public void requestAddUserImpression(ArrayList<EntityUserProfile> arraylist) {
		if (arraylist != null && arraylist.size() > 0) {
			currentImpressionAdded = arraylist.get(0).getDesc();
			RequestAddUserImpression.getInstance()
					.addUserImpression(getActivity(), uid, sex, arraylist.get(0).getId(), this);
		}
		
	}
	
	/**
	 * 会弹出购买VIP的dialog
	 */
	private void guideUserBuyVIP() {
		// Shared by every VIP-only label and by the distance text; the dialog shows the
		// buy-VIP-to-see-private-profile message.
		BuyVIPTipDialogAdapter.showBuyVIPDialog(getActivity(), getString(R.string.str_buy_vip_see_private_profile));
	}
	
	/**
	 * 格式化资料
	 *
	 * @return
	 */
	private String formattedDetailsValue(String detailsValue) {
		// Returns the value unchanged unless it is null or empty. In that case it returns the VIP
		// or non-VIP no-profile string, so an empty description seen by a non-VIP viewer becomes
		// the non-VIP placeholder.
		String retStr = detailsValue;
		if (TextUtils.isEmpty(retStr)) {
			if (UserUtil.hasVipPrivilege()) {
				retStr = getString(R.string.str_vip_see_no_profile);
			} else {
				retStr = getString(R.string.str_novip_see_no_profile);
			}
		}
		return retStr;
	}
	
	/**
	 * 发送邀请对方上传照片的消息
	 *
	 * @param inviteMsg
	 */
	private void inviteUploadPhoto(String inviteMsg) {
		// When allowed, it sends the chat text to toChatName, records the invitation for uid in
		// UserConfig and disables the button. Otherwise it shows the limit toast and sends
		// nothing.
		HashMap<String, Boolean> canInviteUploadPhotosMap = UserConfig.canInviteUploadPhotoFromUser(uid);
		boolean canDo = canInviteUploadPhotosMap.get("kCanDoAbility");
		if (canDo) {
			ChatMessageUtil.sendMessage(toChatName, inviteMsg);
			UserConfig.saveInviteUploadPhotoFromUser(uid);
			tvInviteUploadPhotos.setEnabled(false);
			LogUtil.d("jerry", "发送了一条消息:" + inviteMsg);
			Util.toastMessage(getActivity(), getString(R.string.str_guest_tip_invited_success));
		} else {
			Util.toastMessage(getActivity(), getString(R.string.str_invite_upload_photo_reach_max_limit));
		}
	}
	
	@Override
	public void getCountInfoSuccuss(int retCode, List<Marriage.MyCountinfo> list) {
		// Looks for the type 11 entry, the same type requested in editMyRelationUserSuccess, and
		// shows its count. If the call fails or has no such entry, the follow count from
		// setUserInfo stays.
		if (retCode == 0 && list != null && !list.isEmpty()) {
			for (Marriage.MyCountinfo countinfo : list) {
				if (countinfo.getType() == 11) {
					tvAttentionCount.setText(String.valueOf(countinfo.getCount()));
					break;
				}
			}
		}
	}
	
	@Override
	public void getCountInfoFailed(String errorMsg) {
	
	}
	
	@Override
	public void getGuestUserRelationSuccess(int retCode, boolean hasAttentioned) {
		// A non-zero code keeps the previous follow state and button look.
		if (retCode == 0) {
			this.hasAttentioned = hasAttentioned;
			refreshAttetionTextView();
		}
		
	}
	
	/**
	 * A failed relation request leaves hasAttentioned at its last value, which starts as false, so
	 * the button keeps its current look.
	 */
	@Override
	public void getGuestUserRelationFailed(String msg) {
	
	}
	
	@Override
	public void editMyRelationUserSuccess(int retCode, int targetUserUID) {
		// The button is re-enabled before the code is checked, so it also comes back for non-zero
		// codes.
		tvAttention.setEnabled(true);
		if (retCode == 0) {
			// The state is flipped locally to match the operation sent in onClick, not reloaded.
			// An event asking for count info is then posted, and the shown user's follow count is
			// re-requested. A command message with ACTION_ATTENTION goes to toChatName after
			// either a follow or an unfollow.
			this.hasAttentioned = !hasAttentioned;
			refreshAttetionTextView();
			EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO);
			RequestCountInfo.getInstance().getCountInfo(getActivity(), uid, 11, this);
			//发送一条关注指令消息
			ChatMessageUtil.sendCMDMessage(toChatName, "ACTION_ATTENTION");
		}
		
	}
	
	@Override
	public void editMyRelationUserFailed(String msg) {
		tvAttention.setEnabled(true);
		// As in refreshAttetionTextView, a failure that arrives after the fragment is detached is
		// not shown, since getString would throw there.
		if (!isAdded()) {
			return;
		}
		// hasAttentioned still holds the state from before the tap, so true means an unfollow
		// failed and false means a follow failed.
		if (hasAttentioned) {
			Util.toastMessage(getActivity(), getString(R.string.str_attention_cancel_failure));
		} else {
			Util.toastMessage(getActivity(), getString(R.string.str_attention_failure));
		}
	}
	
	@Override
	public void getPhotoListSuccess(int retCode, String retMsg, Marriage.RspGetPhotoList list) {
		// A success code with at least one photo hides the placeholder and fills the adapter.
		// Every other outcome, including a non-zero code, falls through and shows the placeholder.
		if (retCode == 0) {
			List<Marriage.PhotoInfo> photoInfoList = list.getPhotolist().getPhotoinfoList();
			if (photoInfoList != null && photoInfoList.size() > 0) {
				contentView.findViewById(R.id.guest_homepage_photo_text_view).setVisibility(View.INVISIBLE);
				albumAdapter.setList(photoInfoList);
				return;
			}
		}
		contentView.findViewById(R.id.guest_homepage_photo_text_view).setVisibility(View.VISIBLE);
	}
	
	/**
	 * A failed photo request leaves the grid and placeholder as they were.
	 */
	@Override
	public void getPhotoListFailed(String msg) {
	
	}
	
	@Override
	public void getMakeFriendConditionSuccess(int retCode, String conditionText) {
		// Replaces the condition text from setUserInfo only on success; a non-zero code or a
		// failure leaves it.
		if (retCode == 0) {
			tvLoveCondition.setText(conditionText);
		}
	}
	
	@Override
	public void getMakeFriendConditionFailed(String msg) {
	
	}
	
	@Override
	public void getUserImpressionListSuccess(int retCode, List<Marriage.Impression> impressionList) {
		// Non-empty impressions replace the tag cloud and hide the default text. An empty list or
		// a non-zero code shows the default text without clearing tags already shown.
		if (retCode == 0 && impressionList != null && impressionList.size() > 0) {
			impressionTagListView.setTags(impressionList);
			contentView.findViewById(R.id.impression_default_text_view).setVisibility(View.INVISIBLE);
		} else {
			contentView.findViewById(R.id.impression_default_text_view).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void getUserImpressionListFailed(String msg) {
	
	}
	
	@Override
	public void getUserImpressionOptionalListSuccess(int retCode, List<Marriage.Impression> impressionList) {
		// Converts each option into an EntityUserProfile of the impression type, carrying the
		// shown user's sex, so the picker screen can list them. An empty list or non-zero code
		// opens nothing.
		if (retCode == 0 && impressionList != null && impressionList.size() > 0) {
			ArrayList<EntityUserProfile> entityProfileList = new ArrayList<EntityUserProfile>();
			EntityUserProfile entityProfile;
			Marriage.Impression impression;
			for (int i = 0; i < impressionList.size(); i++) {
				impression = impressionList.get(i);
				entityProfile = new EntityUserProfile(UserProfileUtil.IMPRESSION_TYPE,
						impression.getId(), impression.getName(), sex);
				entityProfileList.add(entityProfile);
			}
			
			// The picker is started for result with REQUESTCODE_IMPRESSION_ADD, with an empty
			// preselected result and the option list. requestAddUserImpression is the method that
			// sends a chosen option to the server.
			Bundle args = new Bundle();
			args.putInt("special_profile_from", SpecialProfileActivity.GUEST_HOME_PAGE);
			args.putString("special_profile_result", "");
			args.putParcelableArrayList("special_profile_entity", entityProfileList);
			ActivityIntentUtils.openResultActivity(getActivity(), SpecialProfileActivity.class, args,
					REQUESTCODE_IMPRESSION_ADD);
		}
	}
	
	@Override
	public void getUserImpressionOptionalListFailed(String msg) {
		Util.toastMessage(getActivity(), getString(R.string.str_guest_get_impression_optional_list_failure));
	}
	
	@Override
	public void addUserImpressionSuccess(int retCode, boolean result) {
		// On success the add button is disabled and the action is recorded in UserConfig for uid;
		// a false result or non-zero code changes nothing.
		if (retCode == 0 && result) {
			tvAddImpression.setEnabled(false);
			UserConfig.saveMakeGuestImpressionFromUser(uid);
			//发送一条IM消息
			if (!TextUtils.isEmpty(currentImpressionAdded)) {
				// The chat text wraps the chosen description between two resource strings.
				// currentImpressionAdded is cleared afterwards, so a later success without a new
				// choice sends no message.
				String msgContent = getString(R.string.str_add_impression_send_msg_content_left) + currentImpressionAdded
						+ getString(R.string.str_add_impression_send_msg_content_right);
				ChatMessageUtil.sendMessage(toChatName, msgContent);
				currentImpressionAdded = "";
			}
			// Reloads the impressions so the new tag appears in the cloud.
			loadImpressionList();
		}
		
	}
	
	@Override
	public void addUserImpressionFailed(String msg) {
		Util.toastMessage(getActivity(), getString(R.string.str_guest_add_impression_failed));
	}
	
	@Override
	public void getQiNiuTokenSuccess(String token, long endTime) {
		// A new UploadManager is built per token with the configuration from AppUrls. The loading
		// dialog stays up until the completion handler runs.
		UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());
		Util.showLoadingDialog(getActivity(), getString(R.string.str_uploading_head_image));
		// The upload passes a null key, so the stored file's key is read back from the upload
		// response rather than chosen here.
		uploadManager.put(myHeadImageFilePath, null, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// The loading dialog is dismissed before the response is checked, so it closes on
				// failure too. A failed upload ends the flow here with the failure message.
				Util.dismissLoadingDialog();
				//上传失败(网络出错、凭证失效)时没有可用的返回内容
				String result = info.isOK() && response != null ? response.toString() : "";
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						// The key from the upload response becomes the image key of the verify
						// request, which is sent for the viewer's own uid. uploadVerifyInfoSuccess
						// or uploadVerifyInfoFailed then reports the outcome.
						String imageKey = ABJsonUtil.getString(jsonObject, "key");
						
						RequestUploadVerifyInfo.getInstance()
								.uploadVerifyInfo(getActivity(), MarriedApplication.userInfo.getUid(),
										0, 0,
										imageKey, null, GuestHomePageFragment.this);
					} else if (isAdded()) {
						// The toast is shown only while the fragment is attached, because the
						// completion handler can run after it has left its activity.
						Util.toastMessage(getActivity(), getString(R.string.str_guest_upload_my_head_image_failed));
					}
				} catch (JSONException e) {
					// A malformed response body is only printed, and no toast is shown in that
					// case.
					e.printStackTrace();
				}
			}
		}, null);
		
	}
	
	@Override
	public void uploadVerifyInfoSuccess(int retCode, String msg) {
		// On success the viewer's own profile is re-requested, with no callback to handle the
		// reply.
		if (retCode == 0) {
			Util.toastMessage(getActivity(), getString(R.string.str_guest_upload_my_head_image_success));
			
			RequestGetUserInfo.getInstance()
					.getUserInfo(getActivity().getApplicationContext(), MarriedApplication.userInfo.getUid(), null);
			
		}
	}
	
	@Override
	public void uploadVerifyInfoFailed(String msg) {
		Util.toastMessage(getActivity(), getString(R.string.str_guest_upload_my_head_image_failed));
	}
	
}
