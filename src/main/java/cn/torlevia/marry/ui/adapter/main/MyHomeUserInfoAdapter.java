/*
 * Binds a list of home-page entries to two row layouts. Entries whose type is 1 become a
 * single-user card, and every other entry becomes a VIP strip that holds a horizontal RecyclerView
 * of users. The five profile code maps are loaded once per adapter and turn a user's numeric age,
 * height, education, income and personality-tag codes into display text. User actions on the card
 * (say hi, view big head image) and on strip items (open user details) are not handled here; each
 * is forwarded with one of the CLICK_ constants to the IVipHomeUserClick callback given to the
 * constructor. setIsFiltered decides whether a VIP badge is drawn beside the name.
 */
package cn.torlevia.marry.ui.adapter.main;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.util.ABViewUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.ImageKeyUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;
import cn.torlevia.marry.widget.TagCloudView;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 命中好友 与 vip会员用户展示适配器
 */
public class MyHomeUserInfoAdapter extends
		ArrayListAdapter<Marriage.MyHomeUserInfo> {

	/**
	 * Click-type codes handed to IVipHomeUserClick; this one means the say-hi button on a
	 * single-user card was tapped.
	 */
	public static final int CLICK_SAY_HI = 1;

	/**
	 * Sent when a user inside the VIP strip is tapped.
	 */
	public static final int CLICK_TO_USERINFO_DESC = 2;

	/**
	 * Sent when the round head image on a single-user card is tapped.
	 */
	public static final int CLICK_TO_VIEW_BIG_HEAD_IMAGE = 3;

	/**
	 * 
	 * 是否是高级筛选得到的
	 */
	private boolean isFiltered = false;

	/**
	 * The flag is only read in getView, so rows already on screen keep their old badge until they
	 * are bound again.
	 */
	public void setIsFiltered(boolean isFiltered) {
		this.isFiltered = isFiltered;
	}

	/**
	 * Code-to-description tables, looked up by the integer fields of HomeUserInfo; a code that is
	 * missing from a table simply leaves that part out of the row.
	 */
	private HashMap<Integer, EntityUserProfile> eduMaps = UserProfileUtil
			.getMaps(UserProfileUtil.EDU_TYPE);

	private HashMap<Integer, EntityUserProfile> salaryMaps = UserProfileUtil
			.getMaps(UserProfileUtil.INCOMING_TYPE);

	/**
	 * Keyed by the numeric ids found in the comma-separated personality tag string.
	 */
	private HashMap<Integer, EntityUserProfile> personalityTraitsMaps = UserProfileUtil
			.getMaps(UserProfileUtil.PERSONALITY_TAG_TYPE);

	private HashMap<Integer, EntityUserProfile> ageMaps = UserProfileUtil
			.getMaps(UserProfileUtil.MY_AGE_TYPE);

	private HashMap<Integer, EntityUserProfile> heightMaps = UserProfileUtil
			.getMaps(UserProfileUtil.MY_HEIGHT_TYPE);

	/**
	 * 回调接口，用于回调被点击handler中的类型
	 */
	private IVipHomeUserClick homeUserClick;

	/**
	 * homeUserClick may be null; every click handler checks it, so with a null callback the card
	 * clicks only record the analytics event.
	 */
	public MyHomeUserInfoAdapter(Activity context,
			IVipHomeUserClick homeUserClick) {
		super(context);
		this.homeUserClick = homeUserClick;
	}

	/**
	 * With two layouts, the list only hands back a recycled convertView that was inflated for the
	 * same row kind, and getView relies on this when it reuses convertView without checking its
	 * layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Entry type 1 maps to view type 0 (single-user card) and any other type maps to 1 (VIP
		// strip), matching the branch taken in getView.
		int userRowType = 1;
		int type;
		Marriage.MyHomeUserInfo userInfo = (Marriage.MyHomeUserInfo) getItem(position);
		if (userInfo == null) {
			type = -1;
		} else {
			type = userInfo.getType() == userRowType ? 0 : 1;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Marriage.MyHomeUserInfo userInfo = (Marriage.MyHomeUserInfo) getItem(position);
		// A null entry binds nothing and returns the recycled view unchanged.
		if (userInfo == null) {
			return convertView;
		}
		if (userInfo.getType() == 1) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_find_fate_item, parent, false);
			}

			RoundedImageView ivHead = (RoundedImageView) ViewHolder.get(convertView,
					R.id.adapter_find_fate_riv_head);
			TextView tvName = (TextView) ViewHolder.get(convertView,
					R.id.adapter_find_fate_tv_name);
			TextView tvDesc = (TextView) ViewHolder.get(convertView,
					R.id.adapter_find_fate_tv_user_desc);
			TextView tvLoveDeclarations = (TextView) ViewHolder.get(convertView,
					R.id.adapter_find_fate_tv_love_declarations);
			TagCloudView tagCloudView = (TagCloudView) ViewHolder.get(convertView,
					R.id.adapter_find_fate__tagcloudview);
			final ImageView ivSayHi = (ImageView) ViewHolder.get(convertView,
					R.id.adapter_find_fate_iv_sayhi);
			final Marriage.HomeUserInfo homeUserInfo = userInfo
					.getHomeuserinfo();
			if (homeUserInfo != null) {
				// The say-hi button starts enabled or disabled from the kCanDoAbility entry of the
				// ability map for this uid.
				ivSayHi.setEnabled((Boolean) UserConfig.canSayHelloFromUser(
						homeUserInfo.getUid()).get("kCanDoAbility"));
				ivSayHi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mContext,
								"find_fate_say_hi_click_count");
						if (homeUserClick != null) {
							homeUserClick.vipHomeUserClickCallBack(
									homeUserInfo, CLICK_SAY_HI);
							// Disabled right after the callback, so repeat taps do nothing until
							// the row is bound again and the ability check runs again; without a
							// callback the button stays enabled.
							ivSayHi.setEnabled(false);
						}
					}
				});
				// Loads the head image through a key scaled to 200 by ImageKeyUtil, using the
				// shared head-image options.
				ImageLoader.getInstance().displayImage(
						ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(
								homeUserInfo.getHeadkey(), 200), ivHead,
						BitmapConfigUtil.getHeadImageOption());
				ivHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mContext,
								"find_fate_view_big_head_count");
						if (homeUserClick != null) {
							homeUserClick.vipHomeUserClickCallBack(
									homeUserInfo, CLICK_TO_VIEW_BIG_HEAD_IMAGE);
						}
					}
				});
				// A local remark name set for this uid takes priority over the user's own
				// nickname.
				String remarkName = UserRemarkListUtil
						.remarkNameOfUID(homeUserInfo.getUid());
				if (!TextUtils.isEmpty(remarkName)) {
					tvName.setText(remarkName);
				} else {
					tvName.setText(homeUserInfo.getNickname());
				}
				// The badge beside the name appears only for filtered results: the normal icon for
				// VIP users and the dimmed one when getIsVip() is 0; otherwise 0 is passed in
				// place of a drawable id.
				if (isFiltered) {
					int drawableSource = R.drawable.guest_homepage_ico_vip;
					if (homeUserInfo.getIsVip() == 0) {
						drawableSource = R.drawable.guest_homepage_ico_vip_dis;
					}
					ABViewUtil.setTextViewRightDrawable(mContext,
							drawableSource, tvName);
				} else {
					ABViewUtil.setTextViewRightDrawable(mContext, 0, tvName);
				}
				// Builds the one-line summary by appending each known description followed by ",
				// ". For example, age "25" and height "170cm" with no education or income match
				// give "25, 170cm, ", which the trim below cuts to "25, 170cm".
				StringBuffer simpleProfileSB = new StringBuffer(20);

				if (this.ageMaps.containsKey(homeUserInfo.getAge())) {
					String ageStr = this.ageMaps.get(homeUserInfo.getAge())
							.getDesc();
					simpleProfileSB.append(ageStr + ", ");
				}
				if (this.heightMaps.containsKey(homeUserInfo.getHeight())) {
					String heightStr = this.heightMaps.get(
							homeUserInfo.getHeight()).getDesc();
					if (!TextUtils.isEmpty(heightStr))
						simpleProfileSB.append(heightStr + ", ");
				}
				if (this.eduMaps.containsKey(homeUserInfo.getEdu())) {
					String eduStr = this.eduMaps.get(homeUserInfo.getEdu())
							.getDesc();
					if (!TextUtils.isEmpty(eduStr))
						simpleProfileSB.append(eduStr + ", ");
				}
				if (this.salaryMaps.containsKey(homeUserInfo.getIncome())) {
					String incomeStr = this.salaryMaps.get(
							homeUserInfo.getIncome()).getDesc();
					if (!TextUtils.isEmpty(incomeStr))
						simpleProfileSB.append(incomeStr + ", ");
				}
				String simpleProfileStr = simpleProfileSB.toString();
				// Drops the trailing separator left by the last part that was appended.
				if (simpleProfileStr.length() > 2
						&& simpleProfileStr.endsWith(", ")) {
					simpleProfileStr = simpleProfileStr.substring(0,
							simpleProfileStr.length() - 2);
				}

				tvDesc.setText(simpleProfileStr);
				String loveText = homeUserInfo.getLoveText();
				if (TextUtils.isEmpty(loveText)) {
					loveText = "";
				}
				// The fixed prefix string and the user's love text are joined, with null or empty
				// text treated as an empty string.
				String strLoveText = mContext
						.getString(R.string.str_main_profile_love_declaration)
						+ loveText;
				SpannableStringBuilder builder = new SpannableStringBuilder(
						strLoveText);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						mContext.getResources().getColor(
								R.color.text_main_color));
				// Colors characters 0 to 4 of the combined text in the main text color.
				builder.setSpan(redSpan, 0, 5,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvLoveDeclarations.setText(builder);
				String personalityTraits = homeUserInfo.getGexinTag();
				if (!TextUtils.isEmpty(personalityTraits)) {
					// Each comma-separated entry must parse as an integer tag id. Entries that
					// fail to parse, or that have no entry in the tag map, are skipped, so the
					// cloud can still be shown with an empty list.
					String[] tags = personalityTraits.split(",");
					if (tags != null && tags.length > 0) {
						List<EntityUserProfile> profileList = new ArrayList<>();
						for (String s : tags) {
							try {
								int personalityId = Integer.parseInt(s);
								EntityUserProfile profile = this.personalityTraitsMaps
										.get(personalityId);
								if (profile != null)
									profileList.add(profile);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						tagCloudView.setTags(profileList);
					}
					tagCloudView.setVisibility(View.VISIBLE);
				} else {
					tagCloudView.setVisibility(View.GONE);
				}
			}
		} else {
			// VIP strip row: its header button opens the VIP charge page in WebViewActivity.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_find_fate_vip_item, parent, false);
			}
			View mWantToTry = ViewHolder.get(convertView,
					R.id.adapter_find_fate_tv_want_to_try);
			mWantToTry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityIntentUtils.openActivity(mContext,
							WebViewActivity.class,
							WebViewActivity.getBundle(
									AppUrls.VIP_CHARGE_URL(), false));
				}
			});
			RecyclerView recyclerView = (RecyclerView) ViewHolder.get(convertView,
					R.id.recycler_view_test_rv);
			// A new horizontal layout manager and HomeUserAdapter are created on every bind, so
			// the strip shows this entry's VIP user list even when convertView is recycled.
			LinearLayoutManager manager = new LinearLayoutManager(mContext);
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(manager);
			HomeUserAdapter homeUserAdapter = new HomeUserAdapter(mContext);
			recyclerView.setAdapter(homeUserAdapter);
			homeUserAdapter.setList(userInfo.getHomeVipUserList()
					.getHomeVipUserInfoList());
			homeUserAdapter
					.setOnItemClickLitener(new HomeUserAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position,
								Marriage.HomeUserInfo userInfo) {
							// Tapping a strip user forwards that user with CLICK_TO_USERINFO_DESC;
							// long clicks do nothing.
							if (homeUserClick != null) {
								homeUserClick.vipHomeUserClickCallBack(
										userInfo, CLICK_TO_USERINFO_DESC);
							}
						}

						@Override
						public void onItemLongClick(View view, int position) {

						}
					});
		}
		return convertView;
	}

	/**
	 * Implemented by the hosting screen; clickType is one of CLICK_SAY_HI, CLICK_TO_USERINFO_DESC
	 * or CLICK_TO_VIEW_BIG_HEAD_IMAGE.
	 */
	public static interface IVipHomeUserClick {

		/**
		 * 
		 * 点击的类型 1：问好，2：跳转到userinfo界面，3：查看大头像
		 * 
		 * @param userInfo
		 * @param clickType
		 */
		void vipHomeUserClickCallBack(Marriage.HomeUserInfo userInfo,
				int clickType);
	}

}
