/*
 * Shows a list of users fetched from the server, with an image banner as the list's first row. One
 * request returns the whole user list. showCurrentPageUserInfo then cuts it into local pages of
 * numOnePage, and pulling up only moves currentPage forward. Pull-down, the filter entry point,
 * the empty-layout retry and a location event each send a new request, built from filter
 * conditions read from stored preferences every time. A successful response sets
 * lastRefreshTimestamp, and fragmentShow refetches once that is five minutes old. Banner pages
 * come from a separate media request and turn automatically only when more than one exists.
 */
package cn.torlevia.marry.ui.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.lib.convenientbanner.ConvenientBanner;
import cn.torlevia.marry.lib.convenientbanner.holder.CBViewHolderCreator;
import cn.torlevia.marry.lib.convenientbanner.listener.OnBannerItemClickListener;
import cn.torlevia.marry.listener.IGetHomeUserInfoCallBack;
import cn.torlevia.marry.listener.IGetMediaCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.model.request.main.RequestGetHomeUserList;
import cn.torlevia.marry.model.request.main.RequestGetMedia;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.TitleBarFragment;
import cn.torlevia.marry.ui.adapter.BuyVIPTipDialogAdapter;
import cn.torlevia.marry.ui.adapter.main.BannerImagePagerAdapter;
import cn.torlevia.marry.ui.adapter.main.MyHomeUserInfoAdapter;
import cn.torlevia.marry.ui.homepage.FindFateFilterActivity;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.ui.main.ShowBigImagePagerActivity;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.NetworkUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;
import cn.torlevia.marry.widget.EmptyLayout;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Description : 寻缘界面
 */
public class TabFindFateFragment extends TitleBarFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2,
		IGetHomeUserInfoCallBack, IGetMediaCallBack, OnBannerItemClickListener,
		MyHomeUserInfoAdapter.IVipHomeUserClick {

	/**
	 * Request code used when widgetClick opens the filter screen for a result.
	 */
	public static final int TAB_FIND_FATE_REQUEST_CODE = 16;

	@BindView(id = R.id.titlebar_text_title)
	private TextView tvTitle;

	/**
	 * With click set to true, taps on this view are sent to widgetClick, which handles this id.
	 */
	@BindView(id = R.id.titlebar_text_exittip, click = true)
	private TextView tvTitleRight;

	@BindView(id = R.id.plistview)
	private PullToRefreshListView mRefreshLayout;

	@BindView(id = R.id.titlebar_img_back)
	private ImageView ivBack;

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	@BindView(id = R.id.find_fate_tv_group_sayhi, click = true)
	private TextView tvGroupSayHi;

	private RequestGetHomeUserList requestGetHomeUserList;

	private MyHomeUserInfoAdapter adapter;

	/**
	 * Full user list from the latest successful response, which pages are cut from locally; it
	 * stays null until the first success, and onEvent checks for that.
	 */
	private List<Marriage.MyHomeUserInfo> originalHomeUserInfoList;

	private MainActivity aty;

	/**
	 * One-based page that is shown last; pull-up advances it and a successful response resets it
	 * to 1.
	 */
	private int currentPage = 1;
	private int numOnePage = 20;
	/**
	 * Derived from the response count in getHomeUserInfoSuccess; pull-up is enabled only while
	 * currentPage is below it.
	 */
	private int totalPage = 1;
	/**
	 * Zero means no data has loaded yet, so the first fragmentShow always passes the five-minute
	 * check.
	 */
	private long lastRefreshTimestamp = 0;

	private ConvenientBanner convenientBanner;
	private List<Marriage.MediaInfo> mediaList;

	/**
	 * Inflated apart from the fragment layout so initData can add it as the list header; it must
	 * exist before initData runs.
	 */
	private View bannerView;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		// The host activity must be a MainActivity, otherwise this cast throws.
		aty = (MainActivity)getActivity();
		bannerView = LayoutInflater.from(aty).inflate(R.layout.view_banner_page, null, false);
		convenientBanner = (ConvenientBanner) bannerView.findViewById(R.id.convenientBanner);
		return View.inflate(aty, R.layout.fragment_tab_find_fate, null);
	}

	@Override
	protected void lazyLoad() {}

	@Override
	protected void onVisible() {
		super.onVisible();
	}

	@Override
	protected void setActionBarRes(TitleBarFragment.ActionBarRes improve) {

	}

	@Override
	protected void fragmentShow() {
		super.fragmentShow();
		MobclickAgent.onEvent(getActivity(), "find_fate_view_count");
		// 5 * 60 * 1000 is 300000 ms, so users and banner are both refetched when the last
		// successful load is older than five minutes.
		if (System.currentTimeMillis() - lastRefreshTimestamp > 5 * 60 * 1000) {
			LogUtil.d("jerry", "寻缘界面数据留存超过5分钟,触发自动刷新");
			getHomeUserList();
			getMedia(RequestGetMedia.MAIN_BANNER_TYPE, this);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		MobclickAgent.onEvent(getActivity(), "find_fate_init_count");
		ivBack.setVisibility(View.INVISIBLE);
		tvGroupSayHi.setVisibility(View.VISIBLE);

		tvTitle.setText(getString(R.string.str_tab_find_fate));
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleRight.setText(getString(R.string.str_filter));
		adapter = new MyHomeUserInfoAdapter(aty, this);
		// The header takes ListView position 0, which is why widgetClick subtracts one from the
		// visible positions and onItemClick goes through the list's own adapter.
		mRefreshLayout.getRefreshableView().addHeaderView(bannerView);
		mRefreshLayout.setAdapter(adapter);

		// A sticky registration also delivers the last sticky event already posted, so a location
		// success from before this point still reaches onEvent.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData so no events are delivered to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading state first; the request callback then dismisses it or sets it
				// back to no data.
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				LogUtil.d("jerry", "在寻缘界面中,点击了失败刷新数据");
				getHomeUserList();
			}
		});

		mRefreshLayout.getRefreshableView().setOnItemClickListener(this);
		// Start with pull-down only; getHomeUserInfoSuccess enables pull-up when there is more
		// than one page.
		mRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 默认启动先不加载更多
		mRefreshLayout.setOnRefreshListener(this);
		fillUI();
		LogUtil.d("jerry", "在寻缘界面中, initWidget时刷新数据");
		getHomeUserList();
		// The banner request runs on its own and reports to getMediaSuccess.
		getMedia(RequestGetMedia.MAIN_BANNER_TYPE, this);
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.titlebar_text_exittip:
				MobclickAgent.onEvent(getActivity(), "click_filter_button_count");
				ActivityIntentUtils.openResultActivity(aty, FindFateFilterActivity.class,
						TAB_FIND_FATE_REQUEST_CODE);
				break;
			case R.id.find_fate_tv_group_sayhi:
				MobclickAgent.onEvent(getActivity(), "find_fate_say_group_hi_click_count");
				if(UserUtil.hasVipPrivilege()) {
					// ListView positions count the banner header, so one is subtracted to get
					// adapter indices, and both are clamped to 0 for when only the header is
					// visible. For example, visible positions 0 to 5 give indices 0 to 4.
					int lastPos = mRefreshLayout.getRefreshableView().getLastVisiblePosition() -1;
					int first = mRefreshLayout.getRefreshableView().getFirstVisiblePosition()-1;
					first = first<0?0:first;
					lastPos = lastPos <0? 0: lastPos;
					List<Marriage.MyHomeUserInfo> infosList = adapter.getList();
					if (null != infosList && !infosList.isEmpty()) {
						// lastPos is cut to size - 1 when it is past the list. The loop below
						// includes lastPos, the last visible row.
						lastPos = lastPos >= infosList.size() ? (infosList.size() - 1) : lastPos;
						for (int i = first; i <= lastPos; i++) {
							Marriage.MyHomeUserInfo info = infosList.get(i);
							if (null != info) {
								// Type 1 is a row for a single user, which is wrapped in a
								// one-item list; other rows hold a group of VIP users, all of whom
								// are greeted.
								if (info.getType() == 1) {
									Marriage.HomeUserInfo homeUserInfo = info.getHomeuserinfo();
									List<Marriage.HomeUserInfo> tempList = new ArrayList<Marriage.HomeUserInfo>();
									tempList.add(homeUserInfo);
									UserConfig.sayHelloWithNoTip(tempList);
								} else {
									List<Marriage.HomeUserInfo> homeUserInfoList = info.getHomeVipUserList().getHomeVipUserInfoList();
									UserConfig.sayHelloWithNoTip(homeUserInfoList);
								}
							}
						}
						Util.toastMessage(aty, getString(R.string.str_say_group_hi_success));
						LogUtil.i("jeff","可见的位置==first=="+first+"=====lastPos="+lastPos);
					}
					// Runs even when the list is empty, so the rows are redrawn after greetings
					// are sent.
					adapter.notifyDataSetChanged();
				}else{
					// Users without the VIP privilege get the purchase dialog and no greetings.
					BuyVIPTipDialogAdapter.showBuyVIPDialog(getActivity(), getString(R.string.str_vip_group_say_hi_tips));
				}
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("rawtypes")
	public void onEvent(MessageEvent event) {
		switch (event.getFlag()) {
		case MessageEventValue.EVENT_VALUE_GET_LOCATION_SUCCESS: // 快捷定位获取地址成功
			if (NetworkUtil.isNetworkAvailable(getActivity())
					&& (originalHomeUserInfoList == null || originalHomeUserInfoList
					.isEmpty())) {
				LogUtil.d("jerry", "在寻缘界面中, 收到定位成功event时, 有网络且数据为空, 则刷新数据");
				getHomeUserList();
			}
			break;
		default:
			break;
		}
	}

	private void fillUI() {
	}

	/**
	 * Public entry that refetches with the filter conditions now stored; the success callback
	 * resets paging to page 1.
	 */
	public void loadFliterData() {
		LogUtil.d("jerry", "在寻缘界面中, 选择筛选条件后刷新数据");
		getHomeUserList();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getMedia(RequestGetMedia.MAIN_BANNER_TYPE, this);
		LogUtil.d("jerry", "在寻缘界面中, 下拉刷新数据");
		getHomeUserList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The work is posted to the main thread's queue, so it runs after this callback returns
		// rather than inside it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.onRefreshComplete();
				LogUtil.d("jerry", "是否在主线程:"
					+ (Looper.getMainLooper().getThread() == Thread
					.currentThread()));
				// Advance first, then compare. With totalPage 3, going from page 1 to 2 keeps both
				// directions, and going to page 3 turns pull-up off.
				currentPage++;
				if (currentPage < totalPage) {
					mRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
					LogUtil.d("jerry", "设置上拉加载更多下拉刷新" + currentPage
						+ "/" + totalPage);
				} else {
					mRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					LogUtil.d("jerry", "设置仅下拉刷新" + currentPage + "/"
						+ totalPage);
				}
				showCurrentPageUserInfo();
			}
		});
	}

	/**
	 * Copies indices from startPos up to endPos, exclusive, stopping early at the list's end. For
	 * example, page 2 takes 20 to 39. Page 1 replaces the adapter contents and later pages append.
	 * It requires originalHomeUserInfoList to be set by a successful response.
	 */
	private void showCurrentPageUserInfo() {
		int startPos = (currentPage - 1) * numOnePage;
		int endPos = startPos + numOnePage;
		List<Marriage.MyHomeUserInfo> shownHomeUserInfoList = new ArrayList<>(
			numOnePage);
		int curPos = startPos;
		while (curPos < endPos && curPos < originalHomeUserInfoList.size()) {
			shownHomeUserInfoList.add(originalHomeUserInfoList.get(curPos));
			curPos++;
		}
		if (currentPage == 1) {
			adapter.setList(shownHomeUserInfoList);
		} else {
			adapter.appendToList(shownHomeUserInfoList);
		}
	}

	@Override
	public void onBannerItemClick(int position) {
		// Positions beyond the banner's list are ignored, as are items with an empty URL.
		if (convenientBanner.getList() != null
				&& position < convenientBanner.getList().size()) {
			Marriage.MediaInfo mediaInfo = (Marriage.MediaInfo) convenientBanner.getList().get(
					position);
			String jumpURL = mediaInfo.getUrl();

			if (!TextUtils.isEmpty(jumpURL)) {
				Bundle bundle = WebViewActivity.getBundle(jumpURL, false);
				ActivityIntentUtils.openActivity(getActivity(), WebViewActivity.class, bundle);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The header row's item is null here, so the null check skips clicks on the banner row.
		Marriage.MyHomeUserInfo myHomeUserInfo = (Marriage.MyHomeUserInfo) parent
			.getAdapter().getItem(position);
		if (myHomeUserInfo != null) {
			jumpGuestHomePageActivity(myHomeUserInfo.getHomeuserinfo());
		}
	}

	@Override
	public void getHomeUserInfoFailed(String errorMsg) {
		// Stop the pull spinner for a failed request too.
		mRefreshLayout.onRefreshComplete();
		// No data is shown only when the adapter is empty; a list already displayed stays after a
		// failed refresh.
		if (adapter == null || adapter.getCount() <= 0) {
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		}
	}

	@Override
	public void getHomeUserInfoSuccess(int retCode, String msg,
									   Marriage.HomeUserList homeUserInfoList, int isFiltered) {
		mRefreshLayout.onRefreshComplete();
		// Dismissed before the return code is checked; a code other than 0 or NEED_UPLOAD_LOCATION
		// leaves the old list with no empty layout.
		mEmptyLayout.dismiss();
		if (retCode == 0 && homeUserInfoList != null) {

			// Set only on a successful response, so a failed load does not delay the next
			// automatic refresh.
			lastRefreshTimestamp = System.currentTimeMillis();
			adapter.setIsFiltered(isFiltered != 0);

			originalHomeUserInfoList = homeUserInfoList
					.getMyhomeuserinfoList();

			currentPage = 1;
			// Paging is done locally over the full list from one response. For example, a count of
			// 40 gives (39 / 20) + 1 = 2, a count of 41 gives 3, a count of 19 gives 1, and a count
			// of 0 gives 1.
			totalPage = (homeUserInfoList.getMyhomeuserinfoCount() - 1)
					/ numOnePage + 1;
			if (currentPage < totalPage) {
				mRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}

			if (originalHomeUserInfoList != null && originalHomeUserInfoList.size() > 0) {
				showCurrentPageUserInfo();
			} else {
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
			}
		} else if(retCode == BaseReq.NEED_UPLOAD_LOCATION) {
			Util.toastMessage(getActivity(), getString(R.string.str_no_find_fate_users_as_no_location));
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		}
	}

	private void getHomeUserList() {

		// Each condition defaults to -1, meaning unset; any value other than -1 marks the request
		// as filtered.
		int age = PreExeUtil.getPreInt("conditions_find_fate_filter_age",
				-1);
		int livePlaceCity = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_live_place_city", -1);
		int livePlaceProvince = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_live_place_province", -1);
		int loveStatus = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_love_status", -1);
		int blood = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_blood", -1);
		int constellation = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_constellation", -1);
		int weight = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_weight", -1);
		int edu = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_edu", -1);
		int height = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_height", -1);
		int homePlaceCity = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_home_place_city", -1);
		int homePlaceProvince = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_home_place_province", -1);
		int income = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_income", -1);
		int photoNum = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_photo_num", -1);
		int nearby = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_nearby", -1);
		int online = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_online", -1);
		int real = PreExeUtil.getPreInt(
				"conditions_find_fate_filter_real", -1);
		int dataIntegrity = PreExeUtil
				.getPreInt(
						"conditions_find_fate_filter_data_integrity",
						-1);
		boolean isFiltered = false;
		if (age != -1 || livePlaceCity != -1 || livePlaceProvince != -1
				|| loveStatus != -1 || blood != -1 || constellation != -1
				|| weight != -1 || edu != -1 || height != -1
				|| homePlaceCity != -1 || homePlaceProvince != -1
				|| income != -1 || photoNum != -1 || nearby != -1
				|| online != -1 || real != -1 || dataIntegrity != -1) {
			isFiltered = true;
		}

		// 获取默认经纬度
		int defalutLng = PreExeUtil.getPreInt("conditions_find_fate_filter_lng");
		int defalutLat = PreExeUtil.getPreInt("conditions_find_fate_filter_lat");

		// Province comes before city here, the reverse of the order they are read in, to match the
		// parameter order.
		getHomeUserList(isFiltered, age, livePlaceProvince, livePlaceCity,
				loveStatus, blood, constellation, weight, edu, height,
				homePlaceProvince, homePlaceCity, income, photoNum,
				dataIntegrity, real, online, nearby, defalutLat, defalutLng);
	}

	private void getHomeUserList(boolean isFiltered, int ageScope, int provinceId,
								 int cityId, int loveStatus, int blood, int astro,
								 int weightScope, int eduScope, int heigthScope,
								 int homeAddressPid, int homeAddressCid, int income,
								 int photoMinNum, int infoPercent, int isVerifyType,
								 int onlineTime, int isNearby, int lat, int lng) {

		// Without a current user no request is sent, so neither callback follows from this call.
		if (MarriedApplication.userInfo != null) {
			// One request object is created lazily and reused for every later fetch.
			if (requestGetHomeUserList == null) {
				requestGetHomeUserList = new RequestGetHomeUserList();
			}

			requestGetHomeUserList.getHomeUserList(aty.getApplicationContext(),
					isFiltered, MarriedApplication.userInfo.getUid(), ageScope,
					provinceId, cityId, loveStatus, blood, astro, weightScope,
					eduScope, heigthScope, homeAddressPid, homeAddressCid,
					income, photoMinNum, infoPercent, isVerifyType, onlineTime,
					isNearby, lat, lng, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// True only after the media list loaded with two or more items; pages turn every 5000 ms.
		if (haveMoreBanner() && convenientBanner != null){
			//开始自动翻页
			convenientBanner.startTurning(5000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the turning started in onResume or getMediaSuccess while the fragment is paused.
		if (haveMoreBanner() && convenientBanner != null){
			//停止翻页
			convenientBanner.stopTurning();
		}
	}
	@Override
	public void getMediaFailed() {

	}

	@Override
	public void getMediaSuccess(int retCode, Marriage.MediaInfoList mediaInfoList, String errorMsg) {
		// A failure or a non-zero code leaves the banner as it was.
		if (retCode == 0 && mediaInfoList != null) {
			mediaList = mediaInfoList.getMediainfoList();
			if (mediaList != null && !mediaList.isEmpty()) {
				convenientBanner.setVisibility(View.VISIBLE);
				// setPages returns the banner, so the click listener is chained on, and each page
				// holder is made for the main banner type.
				convenientBanner.setPages(
						new CBViewHolderCreator<BannerImagePagerAdapter>() {
							@Override
							public BannerImagePagerAdapter createHolder() {
								return new BannerImagePagerAdapter(RequestGetMedia.MAIN_BANNER_TYPE);
							}
						}, mediaList).setOnItemClickListener(this);
				// 多张时自动翻页并显示页码
				if (haveMoreBanner()){
					convenientBanner.startTurning(5000);
					convenientBanner.
							setPageIndicator(new int[]{R.drawable.vip_yuan,
									R.drawable.vip_yuan_sel});
				}
			} else {
				convenientBanner.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Used to gate automatic turning and the page indicator; true only with at least two media
	 * items.
	 */
	public boolean haveMoreBanner() {
		return mediaList != null && mediaList.size() > 1;
	}

	/**
	 * A null user does nothing; otherwise uid, sex, nickname and head image key are passed under
	 * these keys.
	 */
	private void jumpGuestHomePageActivity(Marriage.HomeUserInfo homeUserInfo) {
		if (null != homeUserInfo) {
			Bundle bundle = new Bundle();
			bundle.putInt("message_from_uid",
					homeUserInfo.getUid());
			bundle.putInt("message_sex",
					homeUserInfo.getSex());
			bundle.putString(
					"message_username",
					homeUserInfo.getNickname());
			bundle.putString(
					"message_userheadpickey",
					homeUserInfo.getHeadkey());
			aty.showActivity(aty,
					GuestHomePageActivity.class, bundle);
		}
	}

	@Override
	public void vipHomeUserClickCallBack(Marriage.HomeUserInfo dayHomeUserInfo, int clickType) {
		if (clickType == MyHomeUserInfoAdapter.CLICK_TO_USERINFO_DESC) {
			jumpGuestHomePageActivity(dayHomeUserInfo);
		} else if(clickType == MyHomeUserInfoAdapter.CLICK_SAY_HI){
			if(dayHomeUserInfo != null)
				UserConfig.sayHello(getActivity(),dayHomeUserInfo.getUid(),dayHomeUserInfo.getChatUsername());
		} else if(clickType == MyHomeUserInfoAdapter.CLICK_TO_VIEW_BIG_HEAD_IMAGE){ // 显示大图
			// The big-image screen gets a one-item list, opened at position 0.
			ArrayList<String> imageLists = new ArrayList<String>();
			imageLists.add(dayHomeUserInfo.getHeadkey());
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("lists", imageLists);
			bundle.putInt("position", 0);
			ActivityIntentUtils.openActivity(getActivity(), ShowBigImagePagerActivity.class, bundle);
		}
	}
}
