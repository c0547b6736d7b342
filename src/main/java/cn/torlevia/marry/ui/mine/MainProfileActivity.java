/*
 * Edits the signed-in user's own profile and partner preferences, then uploads them as one record.
 * initData loads id-to-description maps for each attribute, starts an animated completeness bar
 * and asks the server for fresh data. initWidget paints the screen from the cached
 * MarriedApplication.userInfo and copies it into builder, the working record that every later edit
 * writes to. Row clicks open a selection or address dialog seeded from builder, and the dialog
 * callbacks store the chosen id in builder and its text in the matching view; tag-picker results
 * arrive through onActivityResult instead. The save action uploads builder.build(), and only a
 * zero return code replaces and stores the cached record and closes the page.
 */
package cn.torlevia.marry.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.lib.pickerview.TimePickerView;
import cn.torlevia.marry.listener.IGetUploadUserInfoCallBack;
import cn.torlevia.marry.listener.IGetUserInfoCallBack;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.model.request.mine.RequestUploadUserInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.dialog.CZKAddressDialog;
import cn.torlevia.marry.ui.dialog.CZKUserProfileDialog;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.ABTimeUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.ProvinceUtil;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.UserUtil;
import cn.torlevia.marry.widget.CZKProfileProgress;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.kymjs.kjframe.ui.BindView;

/**
 * 个人基本资料页面
 */
public class MainProfileActivity extends TitleBarActivity implements CZKUserProfileDialog.SelectUserProfileCallBack, CZKAddressDialog.SelectAddressCallBack, IGetUserInfoCallBack, IGetUploadUserInfoCallBack {

	/**
	 * 无论是我的星座还是我的身高，都首先choose是否是查看我的星座还是需要他人星座
	 */
	public final static int NEED_OTHER_USERPROFILE = 1;
	public final static int MY_USERPROFILE = 0;
	@BindView(id = R.id.main_profile_scrollvew)
	private ScrollView scrollView;
	@BindView(id = R.id.main_profile_progree)
	private CZKProfileProgress profileProgress;
	// 真实资料进度条
	private int infoProgerss = 0;
	/**
	 * Created during field initialisation, so the no-argument Handler binds to the looper of the
	 * thread building the activity; it drives the progress animation and is emptied in onDestroy.
	 */
	private MainProfileActivityHandle handle = new MainProfileActivityHandle(this);
	//页面回调过来的Builder对象
	private Marriage.UserInfo.Builder builder;

	@BindView(click = true, id = R.id.main_profile_ll_my_birthday)
	private LinearLayout llBirthday;
	@BindView(id = R.id.tab_mine_main_profile_birthday_text_view)
	private TextView tvBirthday;
	private TimePickerView pvTime;
	// 我的大喇叭昵称
	@BindView(click = true, id = R.id.main_profile_ll_nick)
	private LinearLayout llNick;
	@BindView(id = R.id.tab_mine_main_profile_nickname_text_view)
	private TextView tvNick;
	// 我的年龄
	@BindView(click = true, id = R.id.main_profile_ll_my_age)
	private LinearLayout llMyAge;
	@BindView(id = R.id.tab_mine_main_profile_age_text_view)
	private TextView tvMyAge;
	// 我的星座
	@BindView(click = true, id = R.id.main_profile_ll_constellation)
	private LinearLayout llMyCostellation;
	@BindView(id = R.id.tab_mine_main_profile_constellation_text_view)
	private TextView tvMyCostellation;
	// 所在地
	@BindView(click = true, id = R.id.main_profile_ll_my_home_place)
	private LinearLayout llMyHomePlace;
	@BindView(id = R.id.tab_mine_main_profile_hometown_text_view)
	private TextView tvMyHomePlace;
	// 籍贯
	@BindView(click = true, id = R.id.main_profile_ll_my_native_place)
	private LinearLayout llMyNativePlace;
	@BindView(id = R.id.tab_mine_main_profile_location_text_view)
	private TextView tvMyNativePlace;
	// 身高
	@BindView(click = true, id = R.id.main_profile_ll_my_height)
	private LinearLayout llMyHeight;
	@BindView(id = R.id.tab_mine_main_profile_height_text_view)
	private TextView tvMyHeight;
	// 体重
	@BindView(click = true, id = R.id.main_profile_ll_my_weight)
	private LinearLayout llMyWeight;
	@BindView(id = R.id.tab_mine_main_profile_weight_text_view)
	private TextView tvMyWeight;
	// 血型
	@BindView(click = true, id = R.id.main_profile_ll_my_blood)
	private LinearLayout llMyBlood;
	@BindView(id = R.id.tab_mine_main_profile_bloodtype_text_view)
	private TextView tvMyBlood;
	// 学历
	@BindView(click = true, id = R.id.main_profile_ll_my_education)
	private LinearLayout llMyEducation;
	@BindView(id = R.id.tab_mine_main_profile_education_text_view)
	private TextView tvMyEducation;
	// 收入
	@BindView(click = true, id = R.id.main_profile_ll_my_salary)
	private LinearLayout llMySalary;
	@BindView(id = R.id.tab_mine_main_profile_salary_text_view)
	private TextView tvMySalary;

	// 恋爱宣言
	@BindView(id = R.id.tab_mine_main_profile_love_declaration_length_textview)
	private TextView loveDeclarationLengthTextView;

	@BindView(id = R.id.tab_mine_main_profile_love_declaration_edit_text)
	private EditText loveDeclarationEditText;

	// 感情状况
	@BindView(click = true, id = R.id.main_profile_ll_affective)
	private LinearLayout llAffective;
	@BindView(id = R.id.tab_mine_main_profile_affective_text_view)
	private TextView tvAffective;
	// 住房情况
	@BindView(click = true, id = R.id.main_profile_ll_have_house)
	private LinearLayout llHaveHouse;
	@BindView(id = R.id.tab_mine_main_profile_house_text_view)
	private TextView tvHaveHouse;
	// 是否有车
	@BindView(click = true, id = R.id.main_profile_ll_vehicle)
	private LinearLayout llHaveCar;
	@BindView(id = R.id.tab_mine_main_profile_vehicle_text_view)
	private TextView tvHaveCar;
	// 是否接受同城的
	@BindView(click = true, id = R.id.main_profile_ll_same_city)
	private LinearLayout llSameCity;
	@BindView(id = R.id.tab_mine_main_profile_same_city_love_text_view)
	private TextView tvSameCity;
	// 性取向
	@BindView(click = true, id = R.id.main_profile_ll_sex_orientation)
	private LinearLayout llSexOrientation;
	@BindView(id = R.id.tab_mine_main_profile_sex_orientation_text_view)
	private TextView tvSexOrientation;

	// 能否接受谈恋爱
	@BindView(click = true, id = R.id.main_profile_ll_accept_make_love)
	private LinearLayout llAcceptMakeLove;
	@BindView(id = R.id.tab_mine_main_profile_accept_make_love_text_view)
	private TextView tvAcceptMakeLove;

	// 跟父母之前的是否住在一起
	@BindView(click = true, id = R.id.main_profile_ll_live_with_parent)
	private LinearLayout llLiveWithParent;
	@BindView(id = R.id.tab_mine_main_profile_live_with_parents_text_view)
	private TextView tvLiveWithParent;

	// 将来要不要宝宝
	@BindView(click = true, id = R.id.main_profile_ll_want_child)
	private LinearLayout llWantChild;
	@BindView(id = R.id.tab_mine_main_profile_want_child_text_view)
	private TextView tvWantChild;

	/***********************
	 * 其他用户属性
	 **********************/
	// 感兴趣的Ta的年龄范围
	@BindView(click = true, id = R.id.main_profile_ll_other_age)
	private LinearLayout llOtherAge;
	@BindView(id = R.id.tab_mine_main_profile_age_range_text_view)
	private TextView tvOtherAge;
	// 感兴趣的Ta的身高范围
	@BindView(click = true, id = R.id.main_profile_ll_other_height)
	private LinearLayout llOtherHeight;
	@BindView(id = R.id.tab_mine_main_profile_height_range_text_view)
	private TextView tvOtherHeight;
	// 感兴趣的Ta的学历
	@BindView(click = true, id = R.id.main_profile_ll_education)
	private LinearLayout llOtherEducation;
	@BindView(id = R.id.tab_mine_main_profile_education_range_text_view)
	private TextView tvOtherEducation;
	// 感兴趣的Ta的收入
	@BindView(click = true, id = R.id.main_profile_ll_salary_range)
	private LinearLayout llOtherSalaryRange;
	@BindView(id = R.id.tab_mine_main_profile_salary_range_text_view)
	private TextView tvOtherSalaryRange;
	// 感兴趣的Ta的籍贯范围
	@BindView(click = true, id = R.id.main_profile_ll_native_place)
	private LinearLayout llNativePlace;
	@BindView(id = R.id.tab_mine_main_profile_location_range_text_view)
	private TextView tvNativePlace;
	// 感兴趣的Ta的户口范围
	@BindView(click = true, id = R.id.main_profile_ll_hometown_range)
	private LinearLayout llHometownRange;
	@BindView(id = R.id.tab_mine_main_profile_hometown_range_text_view)
	private TextView tvHometownRange;

	// 选择列表
	private HashMap<Integer, EntityUserProfile> constellationMaps;
	/**
	 * Each map turns a stored attribute id into the EntityUserProfile whose description is
	 * displayed; an id missing from its map is shown as an empty string through getDesc.
	 */
	private HashMap<Integer, EntityUserProfile> bloodMaps;
	private HashMap<Integer, EntityUserProfile> eduMaps;
	private HashMap<Integer, EntityUserProfile> salaryMaps;
	private HashMap<Integer, EntityUserProfile> loveStatusMaps;
	private HashMap<Integer, EntityUserProfile> houseMaps;
	private HashMap<Integer, EntityUserProfile> isPlacesLoveMaps;
	private HashMap<Integer, EntityUserProfile> loveTypeMaps;
	private HashMap<Integer, EntityUserProfile> loveActionMaps;
	private HashMap<Integer, EntityUserProfile> liveWithParentMaps;
	private HashMap<Integer, EntityUserProfile> isWantChildMaps;
	private HashMap<Integer, EntityUserProfile> carsMaps;
	private HashMap<Integer, EntityUserProfile> ageMaps;
	private HashMap<Integer, EntityUserProfile> heightMaps;
	private HashMap<Integer, EntityUserProfile> traitsMaps;
	private HashMap<Integer, EntityUserProfile> hobbiesMaps;
	// 我的年龄
	private HashMap<Integer, EntityUserProfile> myAgeMaps;
	// 我的身高
	private HashMap<Integer, EntityUserProfile> myHeightMaps;
	// 我的体重
	private HashMap<Integer, EntityUserProfile> myWeightMaps;

	// 地址省份的列表
	private HashMap<Integer, String> provinceMap;

	// 地址城市的列表
	private HashMap<Integer, String> cityMap;

	/**
	 * Tapping either icon opens SpecialProfileActivity through jumpSpecialProfileActivity, and the
	 * chosen tags come back in onActivityResult.
	 */
	@BindView(click = true, id = R.id.main_profile_iv_add_personality_traits)
	private ImageView ivAddPersonalityTraits;
	@BindView(click = true, id = R.id.main_profile_iv_add_interests_and_hobbies)
	private ImageView ivAddInterestsAndHobbies;

	/**
	 * Containers that addViews clears and refills with at most three tag chips.
	 */
	@BindView(id = R.id.main_profile_ll_traits)
	private LinearLayout llTraits;
	@BindView(id = R.id.main_profile_ll_hobbies)
	private LinearLayout llHobbies;

	// 性格特征
	private String strTraits;
	// 兴趣爱好
	private String strHobbies;

	// 当前进度
	private int currentProgress = 0;
	/**
	 * One animation tick: it advances currentProgress by one and leaves the decision about the
	 * next tick to the handler, so the bar counts up to infoProgerss instead of jumping there.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			currentProgress++;
			handle.sendEmptyMessage(0x5200);
		}
	};

	/**
	 * Twenty chip backgrounds; addViews picks one at random for each chip, so the colours change
	 * every time the tags are redrawn.
	 */
	private int[] textBackGroudS = new int[] { R.drawable.tagcloud_text_selector_bg_01, R.drawable.tagcloud_text_selector_bg_02,
			R.drawable.tagcloud_text_selector_bg_03, R.drawable.tagcloud_text_selector_bg_04, R.drawable.tagcloud_text_selector_bg_05,
			R.drawable.tagcloud_text_selector_bg_06, R.drawable.tagcloud_text_selector_bg_07, R.drawable.tagcloud_text_selector_bg_08,
			R.drawable.tagcloud_text_selector_bg_09, R.drawable.tagcloud_text_selector_bg_10, R.drawable.tagcloud_text_selector_bg_11,
			R.drawable.tagcloud_text_selector_bg_12, R.drawable.tagcloud_text_selector_bg_13, R.drawable.tagcloud_text_selector_bg_14,
			R.drawable.tagcloud_text_selector_bg_15, R.drawable.tagcloud_text_selector_bg_16, R.drawable.tagcloud_text_selector_bg_17,
			R.drawable.tagcloud_text_selector_bg_18, R.drawable.tagcloud_text_selector_bg_19, R.drawable.tagcloud_text_selector_bg_20 };

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_mine_main_profile);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart rather than once, so the title and the save text are reapplied each time
		// the page comes back to the foreground.
		mTvTitle.setText(R.string.str_main_profile_title);
		mTvDoubleClickTip.setVisibility(View.VISIBLE);
		mTvDoubleClickTip.setOnClickListener(this);
		mTvDoubleClickTip.setText(R.string.str_modify_remark_save_title);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	public void initData() {
		super.initData();
		// 初始化星座列表
		constellationMaps = UserProfileUtil.getMaps(UserProfileUtil.CONSTELLATION_TYPE);
		// Province and city name maps let showAddress turn the stored province and city ids into
		// readable place names.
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
		// 其他用户属性
		// 感兴趣的Ta的年龄范围
		ageMaps = UserProfileUtil.getMaps(UserProfileUtil.AGE_RANGE_TYPE);
		// 感兴趣的Ta的身高范围
		heightMaps = UserProfileUtil.getMaps(UserProfileUtil.HEIGHT_RANGE_TYPE);

		// These two maps decode the comma-joined id strings kept in strTraits and strHobbies into
		// tag entities.
		traitsMaps = UserProfileUtil.getMaps(UserProfileUtil.PERSONALITY_TAG_TYPE);
		hobbiesMaps = UserProfileUtil.getMaps(UserProfileUtil.HOBBY_TAG_TYPE);

		// fillUi decodes the user's own age, height and weight through these maps, while the
		// partner age and height ranges go through ageMaps and heightMaps.
		myHeightMaps = UserProfileUtil.getMaps(UserProfileUtil.MY_HEIGHT_TYPE);
		myWeightMaps = UserProfileUtil.getMaps(UserProfileUtil.MY_WEIGHT_TYPE);
		myAgeMaps = UserProfileUtil.getMaps(UserProfileUtil.MY_AGE_TYPE);

		// The first tick runs after 100 ms, and each later tick compares against whatever
		// infoProgerss fillUi last stored. Example: infoPercent 60 gives 60 ticks, the last one
		// about 100 + 59 × 15 = 985 ms after this call. With infoPercent 0 the first tick already
		// sets 1 and stops, so the bar shows 1.
		handle.postDelayed(runnable, 100);

		// The server request is asynchronous; its answer lands in getUserInfoSuccess, which can
		// repaint the screen and replace builder.
		refreshUserInfo();

		// Any touch on the scroll view hides the keyboard of the love declaration field; returning
		// false lets the scroll view still consume the touch and scroll.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ABAppUtil.hideSoftInput(MainProfileActivity.this, loveDeclarationEditText);
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handle != null) {
			// Drops the pending tick so the animation stops touching views once the page is
			// destroyed.
			handle.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The watcher is attached before fillUi so the length counter also updates when fillUi
		// loads an existing declaration into the edit text.
		constructLoveDeclarationEditTextListener();
		// fillUi reads the lookup maps that initData fills, so those must already be loaded here;
		// it paints from the locally cached record, before any server reply.
		fillUi(MarriedApplication.userInfo);
		// 在页面开始化的时候一定要先获取对象
		builder = MarriedApplication.userInfo.toBuilder();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// 性格特征
		case R.id.main_profile_iv_add_personality_traits:
			// Passes the current comma-joined id string plus the request code that
			// onActivityResult uses to tell the two picker replies apart.
			jumpSpecialProfileActivity(SpecialProfileActivity.PERSONALITY_TRAITS, strTraits, REQUESTCODE_TRAITS);
			break;
		// 兴趣爱好
		case R.id.main_profile_iv_add_interests_and_hobbies:
			jumpSpecialProfileActivity(SpecialProfileActivity.INTERESTS_AND_HOBBIES, strHobbies, REQUESTCODE_INTERESTS_AND_HOBBIES);
			break;
		case R.id.main_profile_ll_my_birthday:
			Date selectedDate;
			// Tries the full date first, then month and day alone. Example: "03-15" fails
			// yyyy-MM-dd at the second dash, then parses with MM-dd as 15 March 1970, since
			// SimpleDateFormat fills a missing year with 1970. Any other text falls back to today,
			// so the picker always receives a date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				selectedDate = sdf.parse(builder.getBirthday());
			} catch (ParseException e) {
				LogUtil.d("ProfileDebug", "上次选择的生日数据既不是yyyy-MM-dd格式,尝试用MM-dd格式解析");
				sdf = new SimpleDateFormat("MM-dd");
				try {
					selectedDate = sdf.parse(builder.getBirthday());
				} catch (ParseException ex) {
					LogUtil.d("ProfileDebug", "上次选择的生日数据既不是yyyy-MM-dd格式,也不是MM-dd格式,则不解析日期字符串直接赋值当前Date");
					selectedDate = new Date();
				}
			}
			// 只选择月日的日期选择器
			pvTime = new TimePickerView(this, TimePickerView.Type.MONTH_DAY);
			pvTime.setTime(selectedDate);
			pvTime.setCyclic(false);
			pvTime.setCancelable(true);
			pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					String strBirthday = ABTimeUtil.getTime(date);
					tvBirthday.setText(strBirthday);
					builder.setBirthday(strBirthday);
				}
			});
			if (pvTime != null) {
				pvTime.show();
			}
			break;
		// 我的年龄
		case R.id.main_profile_ll_my_age:
			// Each dialog is seeded with builder's current id, so a pick made earlier on this
			// visit but not yet saved is the one preselected.
			showUserProfileDialog(builder.getAge(), MY_USERPROFILE, UserProfileUtil.MY_AGE_TYPE);
			break;
		// 我的星座
		case R.id.main_profile_ll_constellation:
			showUserProfileDialog(builder.getAstro(), MY_USERPROFILE, UserProfileUtil.CONSTELLATION_TYPE);
			break;
		// 所在地
		case R.id.main_profile_ll_my_home_place:
			// placeType 1 targets the hometown slot and 0 the native place slot; the same values
			// come back in selectAddressSuccess.
			showAddresDialog(builder.getHomeAddressPid(), builder.getHomeAddressCid(), 1, MY_USERPROFILE);
			break;
		// 籍贯
		case R.id.main_profile_ll_my_native_place:
			showAddresDialog(builder.getAddressPid(), builder.getAddressCid(), 0, MY_USERPROFILE);
			break;
		// 身高
		case R.id.main_profile_ll_my_height:
			// The default only seeds the dialog. Example: unset height with sex 1 preselects 175,
			// but builder's height stays unset until the user confirms a value in
			// selectUserProfileSuccess.
			int heightID = builder.getHeight();
			// 如果当前有身高设置，则用之前的用户属性id，若无则默认的:男生175，女生160
			if (heightID <= 0) {
				if (builder.getSex() == 1) {
					heightID = 175;
				} else {
					heightID = 160;
				}
			}
			showUserProfileDialog(heightID, MY_USERPROFILE, UserProfileUtil.MY_HEIGHT_TYPE);
			break;
		// 体重
		case R.id.main_profile_ll_my_weight:
			// As with height, the default weight only preselects the dialog and is not written to
			// builder unless confirmed.
			int weightID = builder.getWeight();
			// 如果当前有体重设置，则用之前的用户属性id，若无则默认的:男生60，女生45
			if (weightID <= 0) {
				if (builder.getSex() == 1) {
					weightID = 60;
				} else {
					weightID = 45;
				}
			}
			showUserProfileDialog(weightID, MY_USERPROFILE, UserProfileUtil.MY_WEIGHT_TYPE);
			break;
		// 血型
		case R.id.main_profile_ll_my_blood:
			showUserProfileDialog(builder.getBlood(), MY_USERPROFILE, UserProfileUtil.BLOOD_TYPE);
			break;
		// 学历
		case R.id.main_profile_ll_my_education:
			showUserProfileDialog(builder.getEdu(), MY_USERPROFILE, UserProfileUtil.EDU_TYPE);
			break;
		// 收入
		case R.id.main_profile_ll_my_salary:
			showUserProfileDialog(builder.getIncome(), MY_USERPROFILE, UserProfileUtil.INCOMING_TYPE);
			break;
		// 感情状况
		case R.id.main_profile_ll_affective:
			showUserProfileDialog(builder.getLoveStatus(), MY_USERPROFILE, UserProfileUtil.LOVE_STATUS_TYPE);
			break;
		// 住房情况
		case R.id.main_profile_ll_have_house:
			showUserProfileDialog(builder.getHouseInfo(), MY_USERPROFILE, UserProfileUtil.HOUSE_TYPE);
			break;
		// 是否有车
		case R.id.main_profile_ll_vehicle:
			showUserProfileDialog(builder.getHasCar(), MY_USERPROFILE, UserProfileUtil.CAR_TYPE);
			break;
		// 是否接受同城的
		case R.id.main_profile_ll_same_city:
			showUserProfileDialog(builder.getIsPlacesLove(), MY_USERPROFILE, UserProfileUtil.IS_PLACES_LOVE_TYPE);
			break;
		// 性取向
		case R.id.main_profile_ll_sex_orientation:
			// Only the orientation row passes the user's sex to the dialog, through the second
			// overload of showUserProfileDialog.
			showUserProfileDialog(builder.getLoveType(), MY_USERPROFILE, UserProfileUtil.LOVE_TYPE, builder.getSex());
			break;
		// 能否接受谈恋爱
		case R.id.main_profile_ll_accept_make_love:
			showUserProfileDialog(builder.getAccpetLoveAction(), MY_USERPROFILE, UserProfileUtil.IS_LOVE_ACTION_TYPE);
			break;
		// 跟父母之前的是否住在一起
		case R.id.main_profile_ll_live_with_parent:
			showUserProfileDialog(builder.getWithParentsLive(), MY_USERPROFILE, UserProfileUtil.WITH_PARENTS_LIVE_TYPE);
			break;
		// 将来要不要宝宝
		case R.id.main_profile_ll_want_child:
			showUserProfileDialog(builder.getWantBaby(), MY_USERPROFILE, UserProfileUtil.WANT_BABY_TYPE);
			break;
		// 其他用户属性
		// 感兴趣的Ta的年龄范围
		case R.id.main_profile_ll_other_age:
			// NEED_OTHER_USERPROFILE makes the callback write the partner-preference field; the
			// partner education and income rows reuse the same attribute types as the user's own
			// rows and differ only by this flag.
			showUserProfileDialog(builder.getOtherAge(), NEED_OTHER_USERPROFILE, UserProfileUtil.AGE_RANGE_TYPE);
			break;
		// 感兴趣的Ta的身高范围
		case R.id.main_profile_ll_other_height:
			showUserProfileDialog(builder.getOtherHeight(), NEED_OTHER_USERPROFILE, UserProfileUtil.HEIGHT_RANGE_TYPE);
			break;
		// 感兴趣的Ta的收入
		case R.id.main_profile_ll_salary_range:
			showUserProfileDialog(builder.getOtherIncome(), NEED_OTHER_USERPROFILE, UserProfileUtil.INCOMING_TYPE);
			break;
		// 感兴趣的Ta的学历
		case R.id.main_profile_ll_education:
			showUserProfileDialog(builder.getOtherEdu(), NEED_OTHER_USERPROFILE, UserProfileUtil.EDU_TYPE);
			break;
		// 感兴趣的Ta的籍贯范围
		case R.id.main_profile_ll_native_place:
			// When no partner native-place preference is stored yet, meaning both ids are 0 or
			// less, the dialog opens on the user's own native place; that fallback reaches builder
			// only if the user confirms it.
			if (builder.getOtherProvinceId() > 0 || builder.getOtherCityId() > 0) {
				showAddresDialog(builder.getOtherProvinceId(), builder.getOtherCityId(), 0, NEED_OTHER_USERPROFILE);
			} else {
				showAddresDialog(builder.getAddressPid(), builder.getAddressCid(), 0, NEED_OTHER_USERPROFILE);
			}
			break;
		// 感兴趣的Ta的户口范围
		case R.id.main_profile_ll_hometown_range:
			// Same fallback for the partner hometown range, using the user's own hometown ids as
			// the starting selection.
			if (builder.getOtherHomeProvinceId() > 0 || builder.getOtherHomeCityId() > 0) {
				showAddresDialog(builder.getOtherHomeProvinceId(), builder.getOtherHomeCityId(), 1, NEED_OTHER_USERPROFILE);
			} else {
				showAddresDialog(builder.getHomeAddressPid(), builder.getHomeAddressCid(), 1, NEED_OTHER_USERPROFILE);
			}
			break;
		// 右上角保存按钮事件
		case R.id.titlebar_text_exittip:
			if (builder != null) {
				// Text shorter than 8 characters is not written, so builder keeps the declaration
				// it already holds. Example: typing 5 characters over a saved declaration uploads
				// the saved one unchanged.
				String loveTxt = loveDeclarationEditText.getText().toString();
				// 恋爱宣言至少输入8个字的字数校验
				if (!TextUtils.isEmpty(loveTxt) && loveTxt.length() >= 8) {
					builder.setLoveText(loveTxt);
				}
				// 个人性格标签
				if (!TextUtils.isEmpty(strTraits)) {
					// An empty tag string is skipped the same way, leaving builder's earlier tags
					// in place.
					builder.setGexinTag(strTraits);
				}
				// 感兴趣的爱好
				if (!TextUtils.isEmpty(strHobbies)) {
					builder.setHobby(strHobbies);
				}
				// The upload sends a snapshot built from builder; the reply arrives in
				// getUploadUserInfoSuccess or getUploadUserInfoFailed.
				Util.showLoadingDialog(this, getString(R.string.str_saving));
				RequestUploadUserInfo.getInstance().getUploadUserInfo(getApplicationContext(), MarriedApplication.userInfo.getUid(), builder.build(), this);
			}
			break;
		}
	}

	/**
	 * Request codes for the two tag pickers; they must differ so onActivityResult can route each
	 * reply to its own tag list.
	 */
	public static final int REQUESTCODE_TRAITS = 0x001A;
	public static final int REQUESTCODE_INTERESTS_AND_HOBBIES = 0x001B;

	/**
	 * 
	 * @param from
	 *            0为性格特色的跳转页面Acitivty,1为感兴趣的页面Acitivty
	 * @param str
	 *            性格特色或者感兴趣传过来的用逗号拼接的id字符串
	 * @param requestCode
	 *            跳转的requestCode
	 */
	private void jumpSpecialProfileActivity(int from, String str, int requestCode) {
		// The picker's answer comes back under the same special_profile_result key, which
		// onActivityResult reads.
		Bundle bundle = new Bundle();
		bundle.putInt("special_profile_from", from);
		bundle.putString("special_profile_result", str);
		ActivityIntentUtils.openResultActivity(this, SpecialProfileActivity.class, bundle, requestCode);
	}

	/**
	 * 显示个人资料弹框
	 * 
	 * @param lastID
	 *            上次选中的用户属性id
	 * @param conditions
	 *            0为我的资料,1为他人资料
	 * @param type
	 *            用户属性类型
	 */
	private void showUserProfileDialog(int lastID, int conditions, int type) {
		// conditions is handed to the dialog and returned with the pick, and
		// selectUserProfileSuccess uses it to choose between the user's own field and the partner
		// field for types that serve both.
		CZKUserProfileDialog dialog = new CZKUserProfileDialog(this, type, conditions, this);
		dialog.show();
		dialog.setSelected(lastID);
	}

	/**
	 * Same as the overload above, but also hands the user's sex to the dialog.
	 */
	private void showUserProfileDialog(int lastID, int conditions, int type, int sex) {
		CZKUserProfileDialog dialog = new CZKUserProfileDialog(this, type, conditions, sex, this);
		dialog.show();
		dialog.setSelected(lastID);
	}

	/**
	 * 显示地址弹框
	 * 
	 * @param pid
	 *            选中的省份id
	 * @param cid
	 *            选中的城市id
	 */
	private void showAddresDialog(int pid, int cid, int placeType, int conditions) {
		// placeType and conditions come back in selectAddressSuccess, where together they select
		// one of four province and city id pairs.
		CZKAddressDialog addressDialog = new CZKAddressDialog(this, placeType, conditions, this);
		addressDialog.show();
		addressDialog.setSelected(pid, cid);
	}

	/**
	 * 恋爱宣言内容输入监听器
	 */
	private void constructLoveDeclarationEditTextListener() {
		loveDeclarationEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against a limit of 100; this watcher only displays the
				// count and does not cut longer text.
				loveDeclarationLengthTextView.setText(s.length() + "/100");
			}
		});
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself also close the keyboard of the declaration field.
		ABAppUtil.hideSoftInput(this, loveDeclarationEditText);
		return super.onTouchEvent(event);
	}


	/**
	 * 个人资料选择返回实体类
	 */
	@Override
	public void selectUserProfileSuccess(int type, int conditions, EntityUserProfile userProfile) {
		// A null pick is ignored; builder is set in initWidget, so the second guard only matters
		// for a callback that arrives before that.
		if (userProfile == null) {
			return;
		}
		// builder未初始化时不处理
		if (builder == null) {
			return;
		}
		// 星座
		if (type == UserProfileUtil.CONSTELLATION_TYPE) {
			tvMyCostellation.setText(userProfile.getDesc());
			builder.setAstro(userProfile.getId());
			// 教育程度
		} else if (type == UserProfileUtil.EDU_TYPE) {
			// Education, income and height-range types serve both own and partner rows, so
			// conditions decides which label and builder field change. Example: a pick from the
			// partner education row sets only otherEdu and tvOtherEducation.
			if (conditions == NEED_OTHER_USERPROFILE) {
				tvOtherEducation.setText(userProfile.getDesc());
				builder.setOtherEdu(userProfile.getId());
			} else if (conditions == MY_USERPROFILE) {
				tvMyEducation.setText(userProfile.getDesc());
				builder.setEdu(userProfile.getId());
			}
			// 血型
		} else if (type == UserProfileUtil.BLOOD_TYPE) {
			tvMyBlood.setText(userProfile.getDesc());
			builder.setBlood(userProfile.getId());
			// 收入
		} else if (type == UserProfileUtil.INCOMING_TYPE) {
			if (conditions == NEED_OTHER_USERPROFILE) {
				tvOtherSalaryRange.setText(userProfile.getDesc());
				builder.setOtherIncome(userProfile.getId());
			} else if (conditions == MY_USERPROFILE) {
				tvMySalary.setText(userProfile.getDesc());
				builder.setIncome(userProfile.getId());
			}
			// 感情状况
		} else if (type == UserProfileUtil.LOVE_STATUS_TYPE) {
			tvAffective.setText(userProfile.getDesc());
			builder.setLoveStatus(userProfile.getId());
			// 住房情况
		} else if (type == UserProfileUtil.HOUSE_TYPE) {
			tvHaveHouse.setText(userProfile.getDesc());
			builder.setHouseInfo(userProfile.getId());
			// 是否异地恋
		} else if (type == UserProfileUtil.IS_PLACES_LOVE_TYPE) {
			tvSameCity.setText(userProfile.getDesc());
			builder.setIsPlacesLove(userProfile.getId());
			// 是否接受恋爱行为
		} else if (type == UserProfileUtil.IS_LOVE_ACTION_TYPE) {
			tvAcceptMakeLove.setText(userProfile.getDesc());
			builder.setAccpetLoveAction(userProfile.getId());
			// 恋爱取向
		} else if (type == UserProfileUtil.LOVE_TYPE) {
			tvSexOrientation.setText(userProfile.getDesc());
			builder.setLoveType(userProfile.getId());
			// 是否想要宝宝
		} else if (type == UserProfileUtil.WANT_BABY_TYPE) {
			tvWantChild.setText(userProfile.getDesc());
			builder.setWantBaby(userProfile.getId());
			// 是否有车
		} else if (type == UserProfileUtil.CAR_TYPE) {
			tvHaveCar.setText(userProfile.getDesc());
			builder.setHasCar(userProfile.getId());
			// 兴趣爱好的回调
		} else if (type == UserProfileUtil.HOBBY_TAG_TYPE) {
			// 个性特征的回调
		} else if (type == UserProfileUtil.PERSONALITY_TAG_TYPE) {
			// 感兴趣的Ta的年龄范围
		} else if (type == UserProfileUtil.AGE_RANGE_TYPE) {
			// The hobby and personality branches above do nothing; tag lists are updated from
			// onActivityResult instead.
			tvOtherAge.setText(userProfile.getDesc());
			builder.setOtherAge(userProfile.getId());
			// 体重
		} else if (type == UserProfileUtil.WEIGHT_RANGE_TYPE) {
			tvMyWeight.setText(userProfile.getDesc());
			builder.setWeight(userProfile.getId());
			// 身高范围
		} else if (type == UserProfileUtil.HEIGHT_RANGE_TYPE) {
			if (conditions == NEED_OTHER_USERPROFILE) {
				tvOtherHeight.setText(userProfile.getDesc());
				builder.setOtherHeight(userProfile.getId());
			} else if (conditions == MY_USERPROFILE) {
				tvMyHeight.setText(userProfile.getDesc());
				builder.setHeight(userProfile.getId());
			}
		} else if (type == UserProfileUtil.IMPRESSION_TYPE) {
			// 跟父母是否住在一起
		} else if (type == UserProfileUtil.WITH_PARENTS_LIVE_TYPE) {
			tvLiveWithParent.setText(userProfile.getDesc());
			builder.setWithParentsLive(userProfile.getId());
			// 用户当前的年纪
		} else if (type == UserProfileUtil.MY_AGE_TYPE) {
			tvMyAge.setText(userProfile.getDesc());
			builder.setAge(userProfile.getId());
			// 用户当前的体重
		} else if (type == UserProfileUtil.MY_WEIGHT_TYPE) {
			tvMyWeight.setText(userProfile.getDesc());
			builder.setWeight(userProfile.getId());
			// 用户当前的身高
		} else if (type == UserProfileUtil.MY_HEIGHT_TYPE) {
			// Own height and weight picks arrive with MY_HEIGHT_TYPE and MY_WEIGHT_TYPE, the types
			// that widgetClick opens for those rows.
			tvMyHeight.setText(userProfile.getDesc());
			builder.setHeight(userProfile.getId());
		}
	}

	/**
	 * 个人地址选择返回实体类
	 */
	@Override
	public void selectAddressSuccess(int placeType, int conditions, EntityAddress province) {
		// conditions selects own versus partner and placeType selects native place (0) or hometown
		// (1); each branch replaces the province id and the city id together, and other values
		// change nothing.
		if (conditions == MY_USERPROFILE) {
			if (placeType == 0) {
				tvMyNativePlace.setText(province.getFormattedFullName());
				builder.setAddressPid(province.getPid());
				builder.setAddressCid(province.getCid());
			} else if (placeType == 1) {
				tvMyHomePlace.setText(province.getFormattedFullName());
				builder.setHomeAddressPid(province.getPid());
				builder.setHomeAddressCid(province.getCid());
			}
		} else if (conditions == NEED_OTHER_USERPROFILE) {
			if (placeType == 0) {
				tvNativePlace.setText(province.getFormattedFullName());
				builder.setOtherProvinceId(province.getPid());
				builder.setOtherCityId(province.getCid());
			} else if (placeType == 1) {
				tvHometownRange.setText(province.getFormattedFullName());
				builder.setOtherHomeProvinceId(province.getPid());
				builder.setOtherHomeCityId(province.getCid());
			}
		}
	}

	private void fillUi(Marriage.UserInfo userInfo) {
		// A null record leaves the screen as it is.
		if (userInfo != null) {
			// The tag strings are copied into fields, so a later save uploads these unless a
			// picker result replaces them.
			strTraits = userInfo.getGexinTag();
			strHobbies = userInfo.getHobby();
			// 性格特征
			List<EntityUserProfile> traitsProfile = UserProfileUtil.getEntitiyUserProfileList(strTraits, traitsMaps);
			addViews(llTraits, traitsProfile);

			// 兴趣爱好
			List<EntityUserProfile> hobbiesProfile = UserProfileUtil.getEntitiyUserProfileList(strHobbies, hobbiesMaps);
			addViews(llHobbies, hobbiesProfile);
			// 我的籍贯
			showAddress(tvMyNativePlace, userInfo);
			// 我的户口
			showAddress(tvMyHomePlace, userInfo);
			// 其他籍贯
			showAddress(tvNativePlace, userInfo);
			// 其他户口
			showAddress(tvHometownRange, userInfo);
			// 昵称
			if (!TextUtils.isEmpty(userInfo.getNick())) {
				tvNick.setText((userInfo.getNick()));
			}
			// 资料完整度
			infoProgerss = userInfo.getInfoPercent();
			// 生日
			if (!TextUtils.isEmpty(userInfo.getBirthday())) {
				tvBirthday.setText(userInfo.getBirthday());
			}
			// 我的年龄
			if (userInfo.getAge() > 0) {
				// Every coded field below is shown only when its id is above 0, so 0 reads as
				// unset; a refreshed record holding 0 leaves the text already there, and an id
				// missing from its map shows an empty string.
				tvMyAge.setText(getDesc(myAgeMaps.get(userInfo.getAge())));
			}
			// 星座
			if (userInfo.getAstro() > 0) {
				tvMyCostellation.setText(getDesc(constellationMaps.get(userInfo.getAstro())));
			}
			// 如果当前有身高设置
			if (userInfo.getHeight() > 0) {
				tvMyHeight.setText(getDesc(myHeightMaps.get(userInfo.getHeight())));
			}
			// 体重
			if (userInfo.getWeight() > 0) {
				tvMyWeight.setText(getDesc(myWeightMaps.get(userInfo.getWeight())));
			}
			// 血型
			if (userInfo.getBlood() > 0) {
				tvMyBlood.setText(getDesc(bloodMaps.get(userInfo.getBlood())));
			}
			// 教育程度
			if (userInfo.getEdu() > 0) {
				tvMyEducation.setText(getDesc(eduMaps.get(userInfo.getEdu())));
			}
			// 收入
			if (userInfo.getIncome() > 0) {
				tvMySalary.setText(getDesc(salaryMaps.get(userInfo.getIncome())));
			}
			// 感情状况
			if (userInfo.getLoveStatus() > 0) {
				tvAffective.setText(getDesc(loveStatusMaps.get(userInfo.getLoveStatus())));
			}
			// 住房状况
			if (userInfo.getHouseInfo() > 0) {
				tvHaveHouse.setText(getDesc(houseMaps.get(userInfo.getHouseInfo())));
			}
			// 有无车
			if (userInfo.getHasCar() > 0) {
				tvHaveCar.setText(getDesc(carsMaps.get(userInfo.getHasCar())));
			}
			// 同城异地的
			if (userInfo.getIsPlacesLove() > 0) {
				tvSameCity.setText(getDesc(isPlacesLoveMaps.get(userInfo.getIsPlacesLove())));
			}
			// 恋爱取向
			if (userInfo.getLoveType() > 0) {
				tvSexOrientation.setText(getDesc(loveTypeMaps.get(userInfo.getLoveType())));
			}
			// 是否接受恋爱动作
			if (userInfo.getAccpetLoveAction() > 0) {
				tvAcceptMakeLove.setText(getDesc(loveActionMaps.get(userInfo.getAccpetLoveAction())));
			}
			// 是否跟父母一起住
			if (userInfo.getWithParentsLive() > 0) {
				tvLiveWithParent.setText(getDesc(liveWithParentMaps.get(userInfo.getWithParentsLive())));
			}
			// 以后是否想要宝宝
			if (userInfo.getWantBaby() > 0) {
				tvWantChild.setText(getDesc(isWantChildMaps.get(userInfo.getWantBaby())));
			}

			// 感兴趣的Ta的年龄范围
			if (userInfo.getOtherAge() > 0) {
				tvOtherAge.setText(getDesc(ageMaps.get(userInfo.getOtherAge())));
			}
			// 感兴趣的Ta的身高范围
			if (userInfo.getOtherHeight() > 0) {
				tvOtherHeight.setText(getDesc(heightMaps.get(userInfo.getOtherHeight())));
			}
			// 感兴趣的Ta的收入
			if (userInfo.getOtherIncome() > 0) {
				// Partner income and education are decoded with the same maps as the user's own
				// income and education.
				tvOtherSalaryRange.setText(getDesc(salaryMaps.get(userInfo.getOtherIncome())));
			}
			// 感兴趣的Ta的学历
			if (userInfo.getOtherEdu() > 0) {
				tvOtherEducation.setText(getDesc(eduMaps.get(userInfo.getOtherEdu())));
			}
			// 恋爱宣言
			String loveTxt = userInfo.getLoveText();
			if (!TextUtils.isEmpty(loveTxt)) {
				// Setting the text also fires the watcher, so the length counter matches the
				// loaded declaration.
				loveDeclarationEditText.setText(loveTxt);
			}
		}
	}

	private String getDesc(EntityUserProfile profile) {
		return profile != null ? profile.getDesc() : "";
	}

	private void showAddress(TextView textView, Marriage.UserInfo userInfo) {
		EntityAddress address = new EntityAddress();
		// Picks the id pair by comparing the view reference itself; a view other than these four
		// gets none of the ids copied in.
		if (textView == tvMyNativePlace) {
			address.setCid(userInfo.getAddressCid());
			address.setPid(userInfo.getAddressPid());
		} else if (textView == tvMyHomePlace) {
			address.setCid(userInfo.getHomeAddressCid());
			address.setPid(userInfo.getHomeAddressPid());
		} else if (textView == tvHometownRange) {
			address.setCid(userInfo.getOtherHomeCityId());
			address.setPid(userInfo.getOtherHomeProvinceId());
		} else if (textView == tvNativePlace) {
			address.setCid(userInfo.getOtherCityId());
			address.setPid(userInfo.getOtherProvinceId());
		}
		// A name is filled only when its id is found in the map, so an unknown or zero id leaves
		// that name unset.
		if (cityMap.get(address.getCid()) != null) {
			address.setcName(cityMap.get(address.getCid()));
		}

		if (provinceMap.get(address.getPid()) != null) {
			address.setpName(provinceMap.get(address.getPid()));
		}
		// 如果当前有籍贯或户口城市
		if (!TextUtils.isEmpty(address.getFormattedFullName())) {
			// When the formatted name is empty the view keeps its current text.
			textView.setText(address.getFormattedFullName());
		}

	}

	// 获取到用户属性
	@Override
	public void getUserInfoSuccess(int retCode, String msg, Marriage.UserInfo userInfo) {
		// Only retCode 0 repaints, and the builder takes the same data, so a save uploads what is
		// shown. Other codes and failures leave the cached data on screen.
		if (retCode  == 0) {
			fillUi(userInfo);
			// Replacing builder also discards any pick made on this page before the reply arrived.
			builder = userInfo.toBuilder();
		}

	}

	@Override
	public void getUserInfoFailed(String msg) {
	}

	// 上传用户成功回调
	@Override
	public void getUploadUserInfoSuccess(int retCode, String msg) {
		if (retCode  == 0) {
			Util.toastMessage(this, getString(R.string.str_save_success));
			// The cached record becomes exactly what was uploaded, and UserUtil stores it, so the
			// next open of this page starts from the saved values.
			MarriedApplication.userInfo = builder.build();
			UserUtil.saveUserInfo(MarriedApplication.userInfo);
			EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO);
			finish();
		} else {
			// On a non-zero code the page stays open with builder intact, so the user can correct
			// the data and save again.
			Util.toastMessage(this, msg);
		}

	}

	@Override
	public void getUploadUserInfoFailed(String msg) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are used: the returned id string replaces the stored one and the
		// chips are redrawn. If the decoded list is empty, addViews returns without clearing, so
		// the previous chips stay on screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 性格特征
			case REQUESTCODE_TRAITS:
				strTraits = data.getStringExtra("special_profile_result");
				List<EntityUserProfile> traitsProfile = UserProfileUtil.getEntitiyUserProfileList(strTraits, traitsMaps);
				addViews(llTraits, traitsProfile);
				break;
			// 兴趣爱好
			case REQUESTCODE_INTERESTS_AND_HOBBIES:
				strHobbies = data.getStringExtra("special_profile_result");
				List<EntityUserProfile> hobbiesProfile = UserProfileUtil.getEntitiyUserProfileList(strHobbies, hobbiesMaps);
				addViews(llHobbies, hobbiesProfile);
				break;
			}
		}
	}

	// 循环添加性格特征,兴趣爱好
	private void addViews(LinearLayout layout, List<EntityUserProfile> lists) {
		// Nothing happens for a null or empty list or a null layout; otherwise at most the first
		// three entries are shown, e.g. five tags give three chips.
		if (lists != null && !lists.isEmpty() && layout != null) {
			List<EntityUserProfile> newLists = new ArrayList<>();
			if (lists.size() > 3) {
				for (int i = 0; i < 3; i++) {
					newLists.add(lists.get(i));
				}
			} else {
				newLists.addAll(lists);
			}
			// Old chips are removed first, so repeated calls replace the tags instead of appending
			// to them.
			layout.removeAllViews();
			TextView textView;
			for (EntityUserProfile entityUserProfile : newLists) {
				textView = new TextView(this);
				textView.setText(entityUserProfile.getDesc());
				textView.setTextColor(0xffffffff);
				textView.setTextSize(10);
				int padding = ABTextUtil.dip2px(this, 6);
				textView.setPadding(padding, 0, padding, 0);
				textView.setGravity(Gravity.CENTER);
				// 设置背景
				textView.setBackgroundResource(textBackGroudS[new Random().nextInt(textBackGroudS.length)]);
				// 设置宽高
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ABTextUtil.dip2px(this, 24));
				params.leftMargin = ABTextUtil.dip2px(this, 3);
				textView.setLayoutParams(params);
				// 添加
				layout.addView(textView);
			}
		}
	}

	private static class MainProfileActivityHandle extends Handler {

		/**
		 * The soft reference lets the activity be collected while messages are still queued;
		 * handleMessage skips all work once it is gone.
		 */
		private final SoftReference<MainProfileActivity> mOuterInstance;

		MainProfileActivityHandle(MainProfileActivity outer) {
			mOuterInstance = new SoftReference<>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			final MainProfileActivity outer = mOuterInstance.get();
			if (outer != null) {
				switch (msg.what) {
				case 0x5200:

					// Stops once the count reaches the target, otherwise schedules the next tick
					// in 15 ms; the bar is updated in both cases, so the final value is drawn
					// before stopping.
					if (outer.currentProgress >= outer.infoProgerss) {
						// Nothing in this class restarts the ticks, so a target raised by the
						// server refresh after the loop has stopped does not move the bar.
						outer.handle.removeCallbacksAndMessages(null);
					} else {
						outer.handle.postDelayed(outer.runnable, 15);
					}

					outer.profileProgress.setProgress(outer.currentProgress);
					break;

				}
			}
		}
	}

	// 跟后台同步一下
	public void refreshUserInfo() {
		// 获取当前用户的uid
		RequestGetUserInfo.getInstance().getUserInfo(getApplicationContext(),
				MarriedApplication.userInfo.getUid(),this);
	}

}
