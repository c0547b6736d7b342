/*
 * An Android screen for choosing profile-search filters, each held as an integer option id where
 * -1 means nothing chosen. initData loads id-to-label lookup maps and the previously saved ids
 * from preferences, and initWidget then writes the matching labels into the rows. Tapping a row
 * opens a selection dialog, and some rows first require the VIP check to pass. The dialog
 * callbacks update both the id field and its label. Only the title-bar finish action writes all
 * ids back to preferences and returns RESULT_OK, while backing out leaves the stored filters as
 * they were.
 */
package cn.torlevia.marry.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.BuyVIPTipDialogAdapter;
import cn.torlevia.marry.ui.dialog.CZKAddressDialog;
import cn.torlevia.marry.ui.dialog.CZKUserProfileDialog;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.ProvinceUtil;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;

/**
 * Implements both dialog callback interfaces because every dialog opened here receives this
 * activity as its listener, so all choices return through selectUserProfileSuccess or
 * selectAddressSuccess.
 */
public class FindFateFilterActivity extends TitleBarActivity implements CZKUserProfileDialog.SelectUserProfileCallBack,
		CZKAddressDialog.SelectAddressCallBack {
	// 年龄
	private int ageFilter = -1;
	// 居住地省id
	private int livePlaceFilterProvince = -1;
	// 居住地城市id
	private int livePlaceFilterCity = -1;
	// 感情状况
	private int loveStatusFilter = -1;
	// 血型
	private int bloodFilter = -1;
	// 星座
	private int constellationFilter = -1;
	// 体重
	private int weightFilter = -1;
	// 学历
	private int eduFilter = -1;
	// 身高
	private int heightFilter = -1;
	// 家乡城市
	private int homePlaceFilterCity = -1;
	// 家乡省份
	private int homePlaceFilterProvince = -1;
	// 其它收入
	private int incomeFilter = -1;
	// 照片数量
	private int photoFilter = -1;
	// 离我最近
	private int nearbyFilter = -1;
	// 最近在线
	private int onlineFilter = -1;
	// 真人
	private int realFilter = -1;
	// 资料完整度
	private int dataIntegrityFilter = -1;
	/**
	 * The TextView rows show the current choice for each filter; the LinearLayout rows marked
	 * click = true are the ids that widgetClick switches on.
	 */
	@BindView(id = R.id.find_fate_filter_tv_age)
	private TextView tvAge;
	@BindView(id = R.id.find_fate_filter_tv_live_place)
	private TextView tvLivePlace;
	@BindView(id = R.id.find_fate_filter_tv_affective)
	private TextView tvLoveStatus;
	@BindView(id = R.id.find_fate_filter_tv_blood)
	private TextView tvBlood;
	@BindView(id = R.id.find_fate_filter_tv_constellation)
	private TextView tvCostellation;
	@BindView(id = R.id.find_fate_filter_tv_weight)
	private TextView tvWeight;
	@BindView(id = R.id.find_fate_filter_tv_education)
	private TextView tvEducation;
	@BindView(id = R.id.find_fate_filter_tv_height)
	private TextView tvHeight;
	@BindView(id = R.id.find_fate_filter_tv_hometown)
	private TextView tvHometown;
	@BindView(id = R.id.find_fate_filter_tv_salary)
	private TextView tvOtherIncome;
	@BindView(id = R.id.find_fate_filter_tv_photo_num)
	private TextView tvPhotoNum;
	@BindView(id = R.id.find_fate_filter_tv_near)
	private TextView tvNear;
	@BindView(id = R.id.find_fate_filter_tv_online_time)
	private TextView tvOnlineTime;
	@BindView(id = R.id.find_fate_filter_tv_real)
	private TextView tvReal;
	@BindView(id = R.id.find_fate_filter_tv_data_integrity)
	private TextView tvDataIntegrity;
	@BindView(click = true, id = R.id.find_fate_filter_ll_age)
	private LinearLayout llAge;
	@BindView(click = true, id = R.id.find_fate_filter_ll_live_place)
	private LinearLayout llLivePlace;
	@BindView(click = true, id = R.id.find_fate_filter_ll_affective)
	private LinearLayout llAffective;
	@BindView(click = true, id = R.id.find_fate_filter_ll_blood)
	private LinearLayout llBlood;
	@BindView(click = true, id = R.id.find_fate_filter_ll_constellation)
	private LinearLayout llCostellation;
	@BindView(click = true, id = R.id.find_fate_filter_ll_weight)
	private LinearLayout llWeight;
	@BindView(click = true, id = R.id.find_fate_filter_ll_education)
	private LinearLayout llEducation;
	@BindView(click = true, id = R.id.find_fate_filter_ll_height)
	private LinearLayout llHeight;
	@BindView(click = true, id = R.id.find_fate_filter_ll_hometown)
	private LinearLayout llHometown;
	@BindView(click = true, id = R.id.find_fate_filter_ll_salary)
	private LinearLayout llOtherSalary;
	@BindView(click = true, id = R.id.find_fate_filter_ll_photo_num)
	private LinearLayout llPhotoNum;
	@BindView(click = true, id = R.id.find_fate_filter_ll_near)
	private LinearLayout llNear;
	@BindView(click = true, id = R.id.find_fate_filter_ll_online_time)
	private LinearLayout llOnlineTime;
	@BindView(click = true, id = R.id.find_fate_filter_ll_real)
	private LinearLayout llReal;
	@BindView(click = true, id = R.id.find_fate_filter_ll_data_integrity)
	private LinearLayout llDataIntegrity;
	/**
	 * Clickable too; its branch in widgetClick opens the VIP charge page instead of a filter
	 * dialog.
	 */
	@BindView(click = true, id = R.id.find_fate_filter_tv_open_vip)
	private TextView tvOpenVip;
	// 获取所有资料列表的map
	private HashMap<Integer, EntityUserProfile> constellationMaps;
	private HashMap<Integer, String> provinceMap;
	/**
	 * Keyed by city id; showAddress looks up both the live-place and hometown labels here, so only
	 * the city id decides what they show on opening.
	 */
	private HashMap<Integer, String> cityMap;
	private HashMap<Integer, EntityUserProfile> bloodMaps;
	private HashMap<Integer, EntityUserProfile> eduMaps;
	private HashMap<Integer, EntityUserProfile> weightMaps;
	private HashMap<Integer, EntityUserProfile> incomeMaps;
	private HashMap<Integer, EntityUserProfile> loveStatusMaps;
	private HashMap<Integer, EntityUserProfile> houseMaps;
	private HashMap<Integer, EntityUserProfile> carsMaps;
	private HashMap<Integer, EntityUserProfile> isPlacesLoveMaps;
	private HashMap<Integer, EntityUserProfile> loveTypeMaps;
	private HashMap<Integer, EntityUserProfile> loveActionMaps;
	private HashMap<Integer, EntityUserProfile> liveWithParentMaps;
	private HashMap<Integer, EntityUserProfile> isWantChildMaps;
	private HashMap<Integer, EntityUserProfile> ageMaps;
	private HashMap<Integer, EntityUserProfile> heightMaps;
	private HashMap<Integer, EntityUserProfile> photoNumMaps;
	private HashMap<Integer, EntityUserProfile> nearByMaps;
	private HashMap<Integer, EntityUserProfile> onlineTimeMaps;
	private HashMap<Integer, EntityUserProfile> realMaps;
	private HashMap<Integer, EntityUserProfile> dataIntegrityMaps;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_find_fate_filter);
	}

	/**
	 * The title bar is set up on every start: the extra title-bar text view becomes a visible
	 * "finish" button whose clicks go to this activity's click handling.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(R.string.str_filter);
		mTvDoubleClickTip.setVisibility(View.VISIBLE);
		mTvDoubleClickTip.setOnClickListener(this);
		mTvDoubleClickTip.setText(R.string.str_finish);
	}

	/**
	 * Leaving through back finishes without writing preferences, so any picks made on this visit
	 * are dropped and the stored filters keep their earlier values.
	 */
	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	/**
	 * Lookup maps come first, then the saved ids; both must be in place before showTextViewData
	 * turns ids into labels.
	 */
	@Override
	public void initData() {
		super.initData();
		getDataMaps();
		getSaveData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Label display reads the maps and filter fields, so it depends on getDataMaps and getSaveData
	 * having already filled them.
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		showTextViewData();
	}

	// 读取保存的筛选条件
	private void getSaveData() {
		// Each key here must match, character for character, the key used in the save branch of
		// widgetClick, or a saved choice would never be read back; a key never written yields -1.
		ageFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_age", -1);
		livePlaceFilterCity = PreExeUtil.getPreInt("conditions_find_fate_filter_live_place_city", -1);
		livePlaceFilterProvince = PreExeUtil.getPreInt("conditions_find_fate_filter_live_place_province", -1);
		loveStatusFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_love_status", -1);
		bloodFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_blood", -1);
		constellationFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_constellation", -1);
		weightFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_weight", -1);
		eduFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_edu", -1);
		heightFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_height", -1);
		homePlaceFilterCity = PreExeUtil.getPreInt("conditions_find_fate_filter_home_place_city", -1);
		homePlaceFilterProvince = PreExeUtil.getPreInt("conditions_find_fate_filter_home_place_province", -1);
		incomeFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_income", -1);
		photoFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_photo_num", -1);
		nearbyFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_nearby", -1);
		onlineFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_online", -1);
		realFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_real", -1);
		dataIntegrityFilter = PreExeUtil.getPreInt("conditions_find_fate_filter_data_integrity", -1);
	}

	/**
	 * Each lookup maps an option id to an EntityUserProfile for one profile category, in the
	 * filter variant of the list; all maps are rebuilt each time initData runs.
	 */
	private void getDataMaps() {
		constellationMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.CONSTELLATION_TYPE);
		// Province and city maps are both loaded here, but label display uses only the city map.
		provinceMap = ProvinceUtil.getProvinceMapForFilter(this);
		cityMap = ProvinceUtil.getCityMapForFilter(this);
		bloodMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.BLOOD_TYPE);
		eduMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.EDU_TYPE);
		weightMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.WEIGHT_RANGE_TYPE);
		incomeMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.INCOMING_TYPE);
		loveStatusMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.LOVE_STATUS_TYPE);
		houseMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.HOUSE_TYPE);
		carsMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.CAR_TYPE);
		isPlacesLoveMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.IS_PLACES_LOVE_TYPE);
		loveTypeMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.LOVE_TYPE);
		loveActionMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.IS_LOVE_ACTION_TYPE);
		liveWithParentMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.WITH_PARENTS_LIVE_TYPE);
		isWantChildMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.WANT_BABY_TYPE);
		ageMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.AGE_RANGE_TYPE);
		heightMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.HEIGHT_RANGE_TYPE);
		photoNumMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.FILTER_PHOTO_NUM_TYPE);
		nearByMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.FILTER_DISTANCE_TYPE);
		onlineTimeMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.FILTER_ONLINE_TIME_TYPE);
		realMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.FILTER_REAL_TYPE);
		dataIntegrityMaps = UserProfileUtil.getMapsForFilter(
				this, UserProfileUtil.FILTER_DATA_INTEGRITY_TYPE);
	}

	/**
	 * Each row keeps its layout text unless its id is found in the matching map, so on a first
	 * run, with all ids at -1, nothing changes unless a map holds a -1 entry.
	 */
	private void showTextViewData() {
		// 年龄
		showEntitiyProfileData(ageMaps, tvAge, ageFilter);
		// 居住地
		showAddress(tvLivePlace, livePlaceFilterCity);
		// 感情状况
		showEntitiyProfileData(loveStatusMaps, tvLoveStatus, loveStatusFilter);
		// 血型
		showEntitiyProfileData(bloodMaps, tvBlood, bloodFilter);
		// 星座
		showEntitiyProfileData(constellationMaps, tvCostellation, constellationFilter);
		// 体重
		showEntitiyProfileData(weightMaps, tvWeight, weightFilter);
		// 学历
		showEntitiyProfileData(eduMaps, tvEducation, eduFilter);
		// 身高
		showEntitiyProfileData(heightMaps, tvHeight, heightFilter);
		// 家乡
		showAddress(tvHometown, homePlaceFilterCity);
		// 其它收入
		showEntitiyProfileData(incomeMaps, tvOtherIncome, incomeFilter);
		// 照片数量
		showEntitiyProfileData(photoNumMaps, tvPhotoNum, photoFilter);
		// 离我最近
		showEntitiyProfileData(nearByMaps, tvNear, nearbyFilter);
		// 最近在线
		showEntitiyProfileData(onlineTimeMaps, tvOnlineTime, onlineFilter);
		// 真人
		showEntitiyProfileData(realMaps, tvReal, realFilter);
		// 资料完整度
		showEntitiyProfileData(dataIntegrityMaps, tvDataIntegrity, dataIntegrityFilter);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Age, live place, love status, blood type and constellation open their dialogs for
		// everyone; the remaining filter rows pass through UserUtil.hasVipPrivilege first.
		switch (v.getId()) {
		case R.id.find_fate_filter_ll_age:
			showUserProfileDialog(ageFilter, UserProfileUtil.AGE_RANGE_TYPE);
			break;
		// Address rows send both the city and province ids so the dialog can restore the earlier
		// pair.
		case R.id.find_fate_filter_ll_live_place:
			showAddresDialog(livePlaceFilterCity, livePlaceFilterProvince,
					CZKAddressDialog.LIVE_PLACE);
			break;
		case R.id.find_fate_filter_ll_affective:
			showUserProfileDialog(loveStatusFilter, UserProfileUtil.LOVE_STATUS_TYPE);
			break;
		case R.id.find_fate_filter_ll_blood:
			showUserProfileDialog(bloodFilter, UserProfileUtil.BLOOD_TYPE);
			break;
		case R.id.find_fate_filter_ll_constellation:
			showUserProfileDialog(constellationFilter, UserProfileUtil.CONSTELLATION_TYPE);
			break;
		case R.id.find_fate_filter_tv_open_vip:
			// Opens a web page built from the VIP charge URL; no filter value changes on this
			// path.
			ActivityIntentUtils.openActivity(this, WebViewActivity.class, WebViewActivity
					.getBundle(AppUrls.VIP_CHARGE_URL(), false));
			break;
		case R.id.find_fate_filter_ll_weight:
			// The privilege check runs on every tap, so the user's status at tap time decides. A
			// non-VIP user gets the purchase prompt and the stored id stays as loaded, which means
			// an earlier saved value is still written back on finish.
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(weightFilter, UserProfileUtil.WEIGHT_RANGE_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_education:
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(eduFilter, UserProfileUtil.EDU_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_height:
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(heightFilter, UserProfileUtil.HEIGHT_RANGE_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_hometown:
			if (UserUtil.hasVipPrivilege()) {
				showAddresDialog(homePlaceFilterCity, homePlaceFilterProvince,
						CZKAddressDialog.HOME_PLACE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_salary:
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(incomeFilter, UserProfileUtil.INCOMING_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_photo_num:
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(photoFilter, UserProfileUtil.FILTER_PHOTO_NUM_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_near:
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(nearbyFilter, UserProfileUtil.FILTER_DISTANCE_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_online_time:
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(onlineFilter, UserProfileUtil.FILTER_ONLINE_TIME_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_real:
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(realFilter, UserProfileUtil.FILTER_REAL_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		case R.id.find_fate_filter_ll_data_integrity:
			if (UserUtil.hasVipPrivilege()) {
				showUserProfileDialog(dataIntegrityFilter, UserProfileUtil.FILTER_DATA_INTEGRITY_TYPE);
			} else {
				BuyVIPTipDialogAdapter.showBuyVIPDialog(this, getString(R.string.str_vip_filter_msg));
			}
			break;
		// The finish action writes all seventeen filter ids, including any still at -1, so cleared
		// or never-set filters are stored as -1 rather than removed.
		case R.id.titlebar_text_exittip:
			PreExeUtil.savePreInt("conditions_find_fate_filter_age", ageFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_live_place_city", livePlaceFilterCity);
			PreExeUtil.savePreInt("conditions_find_fate_filter_live_place_province",
					livePlaceFilterProvince);
			PreExeUtil.savePreInt("conditions_find_fate_filter_love_status", loveStatusFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_blood", bloodFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_constellation", constellationFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_weight", weightFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_edu", eduFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_height", heightFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_home_place_city", homePlaceFilterCity);
			PreExeUtil.savePreInt("conditions_find_fate_filter_home_place_province",
					homePlaceFilterProvince);
			PreExeUtil.savePreInt("conditions_find_fate_filter_income", incomeFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_photo_num", photoFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_nearby", nearbyFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_online", onlineFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_real", realFilter);
			PreExeUtil.savePreInt("conditions_find_fate_filter_data_integrity", dataIntegrityFilter);
			// The result intent carries no extras; a caller that needs the new filters has to read
			// them from the preferences just written.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	// 根据map，显示 某个筛选item
	private void showEntitiyProfileData(HashMap<Integer, EntityUserProfile> maps, TextView textView, int id) {
		// A missing id, including -1 when the map has no such key, gives null and the label stays
		// unchanged; maps must already be loaded, or the get call itself fails.
		EntityUserProfile entityUserProfile = maps.get(id);
		if (entityUserProfile != null) {
			textView.setText(entityUserProfile.getDesc());
		}
	}

	// 显示地点筛选数据
	private void showAddress(TextView textView, int id) {
		// TextUtils.isEmpty treats both a missing city and an empty name as "nothing to show", so
		// the label keeps its layout text in either case.
		String cityName = cityMap.get(id);
		if (!TextUtils.isEmpty(cityName)) {
			textView.setText(cityName);
		}
	}

	// 弹出资料对话框
	private void showUserProfileDialog(int lastID, int type) {
		// The dialog is given the category type so it lists the right options; the earlier id is
		// applied only after show(), and it may be -1 when nothing was picked before.
		CZKUserProfileDialog dialog = new CZKUserProfileDialog(
				this, type, 1, true, this);
		dialog.show();
		dialog.setSelected(lastID);
	}

	// 弹出地址对话框
	private void showAddresDialog(int cid, int pid, int placeType) {
		// Parameters arrive as (city, province), matching the widgetClick calls, but setSelected
		// below receives them as (province, city). For example,
		// showAddresDialog(livePlaceFilterCity, livePlaceFilterProvince, LIVE_PLACE) ends as
		// setSelected(livePlaceFilterProvince, livePlaceFilterCity).
		CZKAddressDialog addressDialog = new CZKAddressDialog(this, placeType,
				1, true, this);
		addressDialog.show();
		addressDialog.setSelected(pid, cid);
	}

	// 选择用户资料 回调
	@Override
	public void selectUserProfileSuccess(int type, int conditions, EntityUserProfile userProfile) {
		// A null selection is ignored, so the earlier id and label stay. Each branch sets the
		// label and the id together, which keeps the shown text and the value saved on finish in
		// step. A type with no branch here, such as the house or car categories, changes nothing.
		if (userProfile != null) {
			// 年龄
			if (type == UserProfileUtil.AGE_RANGE_TYPE) {
				tvAge.setText(userProfile.getDesc());
				ageFilter = userProfile.getId();
			} else if (type == UserProfileUtil.CONSTELLATION_TYPE) {
				// 星座
				tvCostellation.setText(userProfile.getDesc());
				constellationFilter = userProfile.getId();
			} else if (type == UserProfileUtil.EDU_TYPE) {
				// 学历
				tvEducation.setText(userProfile.getDesc());
				eduFilter = userProfile.getId();
			} else if (type == UserProfileUtil.INCOMING_TYPE) {
				// 其它收入
				tvOtherIncome.setText(userProfile.getDesc());
				incomeFilter = userProfile.getId();
			} else if (type == UserProfileUtil.LOVE_STATUS_TYPE) {
				// 感情状况
				tvLoveStatus.setText(userProfile.getDesc());
				loveStatusFilter = userProfile.getId();
			} else if (type == UserProfileUtil.WEIGHT_RANGE_TYPE) {
				// 体重
				tvWeight.setText(userProfile.getDesc());
				weightFilter = userProfile.getId();
			} else if (type == UserProfileUtil.HEIGHT_RANGE_TYPE) {
				// 身高
				tvHeight.setText(userProfile.getDesc());
				heightFilter = userProfile.getId();
			} else if (type == UserProfileUtil.BLOOD_TYPE) {
				// 血型
				tvBlood.setText(userProfile.getDesc());
				bloodFilter = userProfile.getId();
			} else if (type == UserProfileUtil.FILTER_PHOTO_NUM_TYPE) {
				// 照片数量
				tvPhotoNum.setText(userProfile.getDesc());
				photoFilter = userProfile.getId();
			} else if (type == UserProfileUtil.FILTER_DISTANCE_TYPE) {
				// 离我最近
				tvNear.setText(userProfile.getDesc());
				nearbyFilter = userProfile.getId();
			} else if (type == UserProfileUtil.FILTER_ONLINE_TIME_TYPE) {
				// 最近在线
				tvOnlineTime.setText(userProfile.getDesc());
				onlineFilter = userProfile.getId();
			} else if (type == UserProfileUtil.FILTER_REAL_TYPE) {
				// The real-person filter follows the same pattern: the label takes the option's
				// description and the field takes its id.
				tvReal.setText(userProfile.getDesc());
				realFilter = userProfile.getId();

			} else if (type == UserProfileUtil.FILTER_DATA_INTEGRITY_TYPE) {
				// The data-integrity filter also stores the chosen option's id, which is what the
				// finish action later saves.
				tvDataIntegrity.setText(userProfile.getDesc());
				dataIntegrityFilter = userProfile.getId();

			}
		}
	}

	@Override
	public void selectAddressSuccess(int placeType, int conditions, EntityAddress address) {
		// The address argument is used without a null check. A place type other than the two
		// handled here is ignored.
		if (placeType == CZKAddressDialog.LIVE_PLACE) {
			// The label shows the formatted full name right after choosing, whereas showAddress on
			// a later visit shows only the city name looked up from cityMap.
			tvLivePlace.setText(address.getFormattedFullName());
			// City and province ids are both kept, so the next dialog can preselect the pair, and
			// both are saved under separate keys on finish.
			livePlaceFilterCity = address.getCid();
			livePlaceFilterProvince = address.getPid();
		} else if (placeType == CZKAddressDialog.HOME_PLACE) {
			// Hometown mirrors the live-place branch but writes the home-place fields, whose row
			// is reachable only after the VIP check passes.
			tvHometown.setText(address.getFormattedFullName());
			homePlaceFilterCity = address.getCid();
			homePlaceFilterProvince = address.getPid();
		}
	}
}
