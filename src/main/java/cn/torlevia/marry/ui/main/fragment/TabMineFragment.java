/*
 * Drives the signed-in user's own profile tab. It fills the header, credit badge, VIP icon and
 * verification badges from the global MarriedApplication.userInfo, and fills six counters from one
 * count request. Taps land in widgetClick, which opens another screen with a Bundle, asks the
 * server for a badge's verification state, or starts the head-image flow. The head-image upload is
 * a chain of callbacks: uploadImageToServer stores the bytes, the token callback sends them to
 * Qiniu, the upload result posts the returned key to the server, and success triggers a user-info
 * refresh. EventBus events redraw the header or reload the counters, and logout clears global
 * state before opening the login screen.
 */
package cn.torlevia.marry.ui.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.entity.EntityChatUserInfo;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.entity.VerifyStateInfo;
import cn.torlevia.marry.listener.IGetCountInfoCallBack;
import cn.torlevia.marry.listener.IGetQiNiuTokenCallBack;
import cn.torlevia.marry.listener.IRequestVerifyInfoCallback;
import cn.torlevia.marry.listener.IUploadVerifyInfoCallBack;
import cn.torlevia.marry.model.request.RequestGetQiNiuToken;
import cn.torlevia.marry.model.request.mine.RequestCountInfo;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.model.request.mine.RequestUploadVerifyInfo;
import cn.torlevia.marry.model.request.mine.RequestVerifyInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.TitleBarFragment;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.adapter.BuyVIPTipDialogAdapter;
import cn.torlevia.marry.ui.dialog.CZKBindPhoneDialog;
import cn.torlevia.marry.ui.dialog.CZKBindPhoneStatusDialog;
import cn.torlevia.marry.ui.dialog.CZKCameraDialog;
import cn.torlevia.marry.ui.dialog.CZKOneButtonDialog;
import cn.torlevia.marry.ui.dialog.CZKRedAndBlackOkCancelDialog;
import cn.torlevia.marry.ui.dialog.CZKRedAndBlackOkDialog;
import cn.torlevia.marry.ui.dialog.CZKTwoButtonDialog;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.ui.mine.AlbumActivity;
import cn.torlevia.marry.ui.mine.MainProfileActivity;
import cn.torlevia.marry.ui.mine.MyAttentionActivity;
import cn.torlevia.marry.ui.mine.MyEyeLoveActivity;
import cn.torlevia.marry.ui.mine.VerifyHeadImageActivity;
import cn.torlevia.marry.ui.mine.VerifyHouseActivity;
import cn.torlevia.marry.ui.mine.VerifyIDCardActivity;
import cn.torlevia.marry.ui.mine.VerifyVehicleActivity;
import cn.torlevia.marry.util.ABJsonUtil;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.ProvinceUtil;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.event.TimerEventUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.ImageKeyUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.kymjs.kjframe.ui.BindView;

/**
 * Acts as its own callback for four request types, so every server reply for this tab arrives on
 * one of the overridden methods below and updates the same bound views.
 */
public class TabMineFragment extends TitleBarFragment implements IGetQiNiuTokenCallBack, IRequestVerifyInfoCallback, IUploadVerifyInfoCallBack, IGetCountInfoCallBack {
    /**
     * Host activity captured in inflaterView; used for showActivity, finish and as the Context for
     * dialogs and requests, so every method after inflation relies on it being set.
     */
    private MainActivity aty;

    @BindView(id = R.id.tab_mine_tv_name)
    private TextView tvName;

    @BindView(id = R.id.tab_mine_tv_id)
    private TextView tvId;

    @BindView(id = R.id.tab_mine_tv_age)
    private TextView tvAge;

    @BindView(id = R.id.tab_mine_catching_me_count)
    private TextView tvCatchingMe;

    @BindView(id = R.id.tab_mine_my_catching_count)
    private TextView tvMyCatchingCount;

    @BindView(id = R.id.tab_mine_attention_me_count)
    private TextView tvFollower;

    @BindView(id = R.id.tab_mine_tv_phone_album)
    private TextView tvAlbum;

    /**
     * With click = true the framework binds the view and routes its taps to widgetClick; fields
     * bound without it, such as the plain text fields above, only display data.
     */
    @BindView(click = true, id = R.id.tab_mine_vip_image_view)
    private ImageView vipImageView;

    @BindView(id = R.id.tab_mine_tv_attention)
    private TextView tvAttention;

    @BindView(id = R.id.tab_mine_tv_information_complete)
    private TextView tvProfileCompletionPercent;

    @BindView(id = R.id.tab_mine_iv_head_cover)
    private TextView tvHeadCover;

    @BindView(id = R.id.tab_mine_iv_head, click = true)
    private RoundedImageView ivHead;

    private long lastClickTime = 0;

    @BindView(click = true, id = R.id.tab_mine_iv_authentication_wechat)
    private ImageView ivAuthenticationWechat;

    @BindView(click = true, id = R.id.tab_mine_iv_authentication_idcard)
    private ImageView ivAuthenticationIdcard;

    @BindView(click = true, id = R.id.tab_mine_iv_authentication_phone)
    private ImageView ivAuthenticationPhone;

    @BindView(click = true, id = R.id.tab_mine_iv_authentication_house)
    private ImageView ivAuthenticationHouse;

    @BindView(click = true, id = R.id.tab_mine_iv_authentication_car)
    private ImageView ivAuthenticationCar;

    @BindView(click = true, id = R.id.tab_mine_head_auth_text_view)
    private TextView headAuthTextView;

    @BindView(click = true, id = R.id.tab_mine_album_linelayout)
    private LinearLayout llAlbum;

    @BindView(click = true, id = R.id.tab_mine_i_follow_layout)
    private LinearLayout llMyAttention;

    @BindView(click = true, id = R.id.tab_mine_ll_attention_me)
    private LinearLayout llAttentionMe;

    @BindView(click = true, id = R.id.tab_mine_ll_who_eye_catching_me)
    private LinearLayout llWhoEyeCatchingMe;
    @BindView(click = true, id = R.id.tab_mine_my_eye_catching)
    private LinearLayout llMyEyeCatching;

    @BindView(click = true, id = R.id.tab_mine_profile_linearlayout)
    private LinearLayout llProfile;

    @BindView(click = true, id = R.id.tab_mine_exit_account)
    private TextView tvExitAccount;

    @BindView(click = true, id = R.id.tab_mine_tv_credit_grade)
    private TextView tvCredit;

    /**
     * Lookup tables keyed by the numeric ids stored on the user: province and city ids map to
     * display names, and age values map to a profile entry whose description is shown.
     */
    private HashMap<Integer, String> provinceMap;
    private HashMap<Integer, String> cityMap;
    private HashMap<Integer, EntityUserProfile> ageMap;

    /**
     * Created on the first upload and reused for later uploads.
     */
    private RequestGetQiNiuToken requestGetQiNiuToken;
    /**
     * Image bytes held between uploadImageToServer and the token callback, because the token
     * request only reports back through getQiNiuTokenSuccess.
     */
    private byte[] imageBytes;
    /**
     * Key the storage service returned for the last uploaded head image; kept until the server
     * accepts it so uploadVerifyInfoFailed can retry with the same key without re-uploading, and
     * cleared to an empty string on success.
     */
    private String imageKey;

    private VerifyStateInfo idCardVerifyStateInfo;
    private VerifyStateInfo houseVerifyStateInfo;
    private VerifyStateInfo carVerifyStateInfo;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        this.aty = (MainActivity) this.getActivity();
        return View.inflate(aty, R.layout.fragment_tab_mine, null);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {

    }

    @Override
    protected void initData() {
        super.initData();
        MobclickAgent.onEvent(getActivity(), "me_tab_init_count");
        // Sticky registration delivers the most recent sticky MessageEvent at once, so a user-info
        // or count event posted before this tab existed is still handled by onEvent.
        EventBus.getDefault().registerSticky(this);
        // The three maps must be loaded before showUserInfo below, which reads them without null
        // checks.
        ageMap = UserProfileUtil.getMaps(UserProfileUtil.MY_AGE_TYPE);
        provinceMap = ProvinceUtil.getProvinceMap();
        cityMap = ProvinceUtil.getCityMap();
        // Counters are requested asynchronously, while the header is drawn immediately from the
        // cached global user.
        requestCountInfo();
        showUserInfo(MarriedApplication.userInfo);
    }


    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        MobclickAgent.onEvent(getActivity(), "me_tab_view_count");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling onEvent on a destroyed fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
    }

    /**
     * Renders a user into the header and badges; does nothing for null. It reads the age and
     * address maps loaded in initData, and ends by drawing the head image through
     * checkHeadCoverHowToShow.
     */
    private void showUserInfo(Marriage.UserInfo userInfo) {
        if (userInfo != null) {
            tvId.setText("ID:" + userInfo.getUid());
            tvName.setText(userInfo.getNick());

            // Builds "age, address", where either part may be missing. If the age is found and
            // both ids resolve, the result is the age description, a comma and a space, then the
            // formatted address; with no matching age, the address appears without the leading
            // comma; with neither, the text is empty.
            String addressStr = "";

            if (ageMap.containsKey(userInfo.getAge())) {
                addressStr = addressStr + ageMap.get(userInfo.getAge()).getDesc();
            }

            // The address is shown only when both the province id and the city id are known; one
            // unknown id drops the whole address.
            if (provinceMap.containsKey(userInfo.getAddressPid()) && cityMap.containsKey(userInfo.getAddressCid())) {
                EntityAddress addressInfo = new EntityAddress(
                        userInfo.getAddressCid(),
                        cityMap.get(userInfo.getAddressCid()),
                        userInfo.getAddressPid(),
                        provinceMap.get(userInfo.getAddressPid()));
                if (!TextUtils.isEmpty(addressStr))
                    addressStr = addressStr + ", ";
                if (!TextUtils.isEmpty(addressInfo.getFormattedFullName()))
                    addressStr = addressStr + addressInfo.getFormattedFullName();
            }

            tvAge.setText(addressStr);

            // Only grade 1 and grade 10 are matched exactly; every other value, for example 5 or
            // 0, falls to the third background and the higher-credit text.
            int grade = userInfo.getCreditGrade();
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
            // Setting a background drawable can replace the view's padding, so the padding (26dp
            // start, 10dp end, converted to pixels) is applied after the background in every
            // branch.
            tvCredit.setPadding(ABTextUtil.dip2px(getActivity(), 26), 0, ABTextUtil.dip2px(getActivity(), 10), 0);


            // The VIP icon comes from UserUtil rather than from the userInfo argument.
            if (UserUtil.isFormalVip()) {
                vipImageView.setImageResource(R.drawable.selector_my_ic_vip);
                LogUtil.d("jerry", "设置VIP图标为已开通");
            } else {
                vipImageView.setImageResource(R.drawable.my_ic_vip_dis);
                LogUtil.d("jerry", "设置VIP图标为未开通");
            }

            // Each verification flag below uses the same rule: 0 selects the resource ending in
            // "1", any other value selects the plain selector.
            if (userInfo.getPhoneIsverify() == 0) {
                ivAuthenticationPhone.setImageResource(R.drawable.selector_authentication_phone1);
            } else {
                ivAuthenticationPhone.setImageResource(R.drawable.selector_authentication_phone);
            }

            if (userInfo.getWeixinIsverify() == 0) {
                ivAuthenticationWechat.setImageResource(R.drawable.selector_authentication_wechat1);
            } else {
                ivAuthenticationWechat.setImageResource(R.drawable.selector_authentication_wechat);
            }

            // Here the flag selects both the label and the background: 0 gives the
            // str_have_authentication text with the normal background, any other value gives
            // str_not_auth_yet with the _dis background.
            if (userInfo.getHeadIsverify() == 0) {
                headAuthTextView.setText(getString(R.string.str_have_authentication));
                headAuthTextView.setBackgroundResource(R.drawable.guest_homepage_pic_authentication);
            } else {
                headAuthTextView.setText(getString(R.string.str_not_auth_yet));
                headAuthTextView.setBackgroundResource(R.drawable.guest_homepage_pic_authentication_dis);
            }

            if (userInfo.getUcardIsverify() == 0) {
                ivAuthenticationIdcard.setImageResource(R.drawable.selector_authentication_idcard1);
            } else {
                ivAuthenticationIdcard.setImageResource(R.drawable.selector_authentication_idcard);
            }

            if (userInfo.getHouseIsverify() == 0) {
                ivAuthenticationHouse.setImageResource(R.drawable.selector_authentication_house1);
            } else {
                ivAuthenticationHouse.setImageResource(R.drawable.selector_authentication_house);
            }
            if (userInfo.getCarIsverify() == 0) {
                ivAuthenticationCar.setImageResource(R.drawable.selector_authentication_car1);
            } else {
                ivAuthenticationCar.setImageResource(R.drawable.selector_authentication_car);
            }

            // checkHeadCoverHowToShow reads MarriedApplication.userInfo directly, not the
            // argument; both callers pass that same object.
            checkHeadCoverHowToShow();
        }
    }


    /**
     * Entry point of the head-image upload for callers that hold the encoded image. The bytes are
     * stored first because the token arrives later through getQiNiuTokenSuccess, which reads
     * imageBytes.
     */
    public void uploadImageToServer(byte[] image) {
        imageBytes = image;
        if (requestGetQiNiuToken == null) {
            requestGetQiNiuToken = new RequestGetQiNiuToken();
        }
        // Token type 0 is requested with this fragment as the callback; the upload itself starts
        // only in getQiNiuTokenSuccess.
        requestGetQiNiuToken.requestGetQiNiuToken(aty.getApplicationContext(), 0, this);
    }

    /**
     * Maps a verification type to its form screen: 2 to the ID card form, 3 to the house form, 4
     * to the vehicle form. Any other value, including phone type 6, opens nothing.
     */
    private void showVerifyActivity(int type) {
        switch (type) {
            case 2:
                aty.showActivity(aty, VerifyIDCardActivity.class);
                break;
            case 3:
                aty.showActivity(aty, VerifyHouseActivity.class);
                break;
            case 4:
                aty.showActivity(aty, VerifyVehicleActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * Requests all six counters in one call; skipped when no user is signed in, which leaves the
     * counter views unchanged.
     */
    private void requestCountInfo() {
        if (MarriedApplication.userInfo != null) {
            // Produces the list "1,2,10,11,20,21"; these are the same type codes that
            // getCountInfoSuccuss switches on, so adding a counter means changing both places.
            StringBuffer countTypeStringBuffer = new StringBuffer();
            countTypeStringBuffer.append(1).append(",");
            countTypeStringBuffer.append(2).append(",");
            countTypeStringBuffer.append(10).append(",");
            countTypeStringBuffer.append(11).append(",");
            countTypeStringBuffer.append(20).append(",");
            countTypeStringBuffer.append(21);
            RequestCountInfo.getInstance().getCountInfo(getActivity().getApplicationContext(), MarriedApplication.userInfo.getUid(), countTypeStringBuffer.toString(), this);
        }
    }

    /**
     * Decides whether the head image is tappable and which picture to show. The click is turned
     * off first and turned back on only when neither a head check nor a head verification is
     * pending (status 2), so a tap during review cannot start another upload.
     */
    private void checkHeadCoverHowToShow() {
        DisplayImageOptions options = BitmapConfigUtil.getHeadImageOption();
        ivHead.setClickable(false);
        // A pending head check (status 2) takes precedence over a pending head verification; when
        // both are 2, the verifying-check text is shown.
        if (MarriedApplication.userInfo.getHeadCheckStatus() == 2) {
            tvHeadCover.setVisibility(View.VISIBLE);
            tvHeadCover.setText(getString(R.string.str_head_image_cover_verifying));
        } else if (MarriedApplication.userInfo.getHeadIsverify() == 2) {
            tvHeadCover.setVisibility(View.VISIBLE);
            tvHeadCover.setText(getString(R.string.str_verify_head_image_cover_verifying));
        } else {
            tvHeadCover.setVisibility(View.GONE);
            ivHead.setClickable(true);
        }


        // While a new head image is under check, the pending picture URL is shown instead of the
        // approved one, so users see what they uploaded; both URLs are scaled to 200 by
        // ImageKeyUtil.
        if (MarriedApplication.userInfo.getHeadCheckStatus() == 2) {
            ImageLoader.getInstance().displayImage(ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(MarriedApplication.userInfo.getHeadCheckPicUrl(), 200), ivHead, options);
        } else {
            ImageLoader.getInstance().displayImage(ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(MarriedApplication.userInfo.getHeadPicUrl(), 200), ivHead, options);
        }
    }

    // 显示相机的dialog
    private void showCameraDialog() {
        CZKCameraDialog cameraDialog = new CZKCameraDialog(getActivity(), null);
        cameraDialog.show();
    }

    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
        // Dispatches taps from every view bound with click = true; ids not listed fall through to
        // default and do nothing.
        switch (view.getId()) {
            case R.id.tab_mine_tv_credit_grade:
                // 打开信用等级网页
                Bundle bundle = WebViewActivity.getBundle(AppUrls.CREDIT_GRADE_URL(), false);
                ActivityIntentUtils.openActivity(getActivity(), WebViewActivity.class, bundle);
                break;
            case R.id.tab_mine_profile_linearlayout:
                MobclickAgent.onEvent(getActivity(), "my_profile_click_count");
                aty.showActivity(aty, MainProfileActivity.class);
                break;
            case R.id.tab_mine_album_linelayout:
                MobclickAgent.onEvent(getActivity(), "my_album_click_cont");
                if (MarriedApplication.userInfo != null) {
                    Bundle textBundle = new Bundle();
                    // The album screen receives the user's own uid under "kUID", and opens only
                    // when a user is signed in.
                    textBundle.putInt("kUID", MarriedApplication.userInfo.getUid());
                    ActivityIntentUtils.openActivity(getActivity(), AlbumActivity.class, textBundle);
                }
                break;

            case R.id.tab_mine_i_follow_layout:
                MobclickAgent.onEvent(getActivity(), "my_attention_count");
                Bundle myAttentionBundle = new Bundle();
                myAttentionBundle.putInt("kType", 10);
                ActivityIntentUtils.openActivity(aty, MyAttentionActivity.class, myAttentionBundle);
                break;

            case R.id.tab_mine_iv_head:
                // Four outcomes: upload allowed with VIP opens the camera directly; allowed
                // without VIP shows a once-a-day notice whose OK opens the camera; not allowed
                // with VIP says the quota is used up; not allowed without VIP offers to buy VIP.
                if (UserConfig.canUploadHeadImage()) {
                    // 当前能上传头像
                    if (UserUtil.hasVipPrivilege()) {
                        // 当前用户有VIP特权，直接进入相机
                        showCameraDialog();
                    } else {
                        // 当前用户无VIP特权，友好提示后进入相机
                        CZKTwoButtonDialog dialog = new CZKTwoButtonDialog(getActivity(), getString(R.string.str_mind), getString(R.string.str_upload_head_image_once_one_day), new CZKTwoButtonDialog.IBtnOkCallBack() {
                            @Override
                            public void okBtnClick(int clickType) {
                                showCameraDialog();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // 当前用户不能上传
                    if (UserUtil.hasVipPrivilege()) {
                        // 有VIP，提示上传次数用完
                        new CZKOneButtonDialog(getActivity(
                        ), getString(R.string.str_mind), getString(R.string.str_upload_head_image_run_out_times_from_vip), getString(R.string.str_i_know)).show();
                    } else {
                        // 无VIP，提示是否开通VIP
                        BuyVIPTipDialogAdapter.showBuyVIPDialog(getActivity(), getString(R.string.str_upload_head_image_more_time_if_buy_vip));
                    }
                }
                break;
            case R.id.tab_mine_head_auth_text_view:
                // 跳转到头像认证申请页面
                if (MarriedApplication.userInfo.getHeadCheckStatus() == 0) {
                    aty.showActivity(aty, VerifyHeadImageActivity.class);
                } else {
                    Util.toastMessage(getActivity(), getString(R.string.str_verify_head_image_must_after_head_image_check_success));
                }
                break;

            case R.id.tab_mine_vip_image_view: // 打开VIP特权网页
                MobclickAgent.onEvent(getActivity(), "open_vip_view_count");
                Bundle bundle1 = WebViewActivity.getBundle(AppUrls.VIP_PRIVILEGE_URL(), false);
                ActivityIntentUtils.openActivity(getActivity(), WebViewActivity.class, bundle1);
                break;
            case R.id.tab_mine_iv_authentication_phone: // 手机认证
                // Each badge disables its own click before its request so repeated taps cannot
                // fire duplicate requests while the loading dialog is up; getVerifyInfoSuccess or
                // getVerifyInfoFailed turns it back on.
                ivAuthenticationPhone.setClickable(false);
                Util.showLoadingDialog(aty, getString(R.string.str_getting_verify_state_message_dialog_message));
                // Type 6 asks for the phone state; the ID card, house and car badges below send
                // types 2, 3 and 4, which showVerifyActivity and getVerifyInfoSuccess use to pick
                // the form.
                RequestVerifyInfo.getInstance().requestVerifyInfo(aty.getApplicationContext(), MarriedApplication.userInfo.getUid(), 6, this);
                break;
            case R.id.tab_mine_iv_authentication_idcard: // 点击了身份认证
                ivAuthenticationIdcard.setClickable(false);
                Util.showLoadingDialog(aty, getString(R.string.str_getting_verify_state_message_dialog_message));
                RequestVerifyInfo.getInstance().requestVerifyInfo(aty.getApplicationContext(), MarriedApplication.userInfo.getUid(), 2, this);
                break;

            case R.id.tab_mine_iv_authentication_house: // 房产认证
                ivAuthenticationHouse.setClickable(false);
                Util.showLoadingDialog(aty, getString(R.string.str_getting_verify_state_message_dialog_message));
                RequestVerifyInfo.getInstance().requestVerifyInfo(aty.getApplicationContext(), MarriedApplication.userInfo.getUid(), 3, this);
                break;
            case R.id.tab_mine_iv_authentication_car: // 车辆认证
                ivAuthenticationCar.setClickable(false);
                Util.showLoadingDialog(aty, getString(R.string.str_getting_verify_state_message_dialog_message));
                RequestVerifyInfo.getInstance().requestVerifyInfo(aty.getApplicationContext(), MarriedApplication.userInfo.getUid(), 4, this);
                break;
            case R.id.tab_mine_ll_attention_me:
                Bundle attentionMeBundle = new Bundle();
                attentionMeBundle.putInt("kType", 11);
                ActivityIntentUtils.openActivity(aty, MyAttentionActivity.class, attentionMeBundle);
                break;
            case R.id.tab_mine_ll_who_eye_catching_me:
                Bundle bundleEyeLove = new Bundle();
                bundleEyeLove.putInt("kType", 21);
                ActivityIntentUtils.openActivity(aty, MyEyeLoveActivity.class, bundleEyeLove);
                break;
            case R.id.tab_mine_my_eye_catching:
                MobclickAgent.onEvent(getActivity(), "my_eye_love_count");
                Bundle bundleEyeLove1 = new Bundle();
                bundleEyeLove1.putInt("kType", 20);
                ActivityIntentUtils.openActivity(aty, MyEyeLoveActivity.class, bundleEyeLove1);
                break;
            case R.id.tab_mine_exit_account: // 点击退出账户
                // Logout runs only after the user confirms in the dialog; the dialog's button
                // texts are replaced just below before it is shown.
                CZKTwoButtonDialog twoButtonDialog = new CZKTwoButtonDialog(getActivity(), getString(R.string.str_mind), getString(R.string.str_real_exit_account), new CZKTwoButtonDialog.IBtnOkCallBack() {
                    @Override
                    public void okBtnClick(int clickType) {
                        // The teardown order is: chat session logout, saved and in-memory user
                        // cleared, database handle dropped, app config cleared, timer stopped and
                        // search conditions reset; only then is the login screen opened.
                        EMChatManager.getInstance().logout();

                        UserUtil.saveUserInfo(null);
                        MarriedApplication.userInfo = null;

                        // The database step runs only when a database is open; it switches off the
                        // chat-user table's database check before dropping the handle.
                        if (MarriedApplication.currentDb != null) {
                            TableInfo.get(EntityChatUserInfo.class).setCheckDatabese(false);
                            MarriedApplication.currentDb = null;
                        }

                        UserConfig.saveAppConfig(null);
                        MarriedApplication.appconfig = null;

                        TimerEventUtil.getInstance().stopTimer();
                        MarriedApplication.getInstance().resetFindFateConditions();

                        aty.showActivity(aty, LoginActivity.class);
                        // Finishing MainActivity removes it from the back stack, so Back from the
                        // login screen does not return to this signed-out tab.
                        aty.finish();
                    }
                });
                twoButtonDialog.setStrOkBtn(getString(R.string.str_leave));
                twoButtonDialog.setStrCancelBtn(getString(R.string.str_not_willing_to));
                twoButtonDialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Called by EventBus on the posting thread, and it updates views.
     * EVENT_VALUE_USER_INFO_REQUESTED redraws the profile from the global user,
     * EVENT_VALUE_NEED_GET_COUNT_INFO reloads the counters, and other flags are ignored.
     */
    public void onEvent(MessageEvent event) {
        switch (event.getFlag()) {
            case MessageEventValue.EVENT_VALUE_USER_INFO_REQUESTED:
                // Skipped once logout has cleared the global user, so a late event cannot redraw
                // from null.
                if (MarriedApplication.userInfo != null) {
                    showUserInfo(MarriedApplication.userInfo);
                }
                break;

            case MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO:
                requestCountInfo();
                break;

            default:
                break;
        }
    }


    /**
     * Second step of the upload chain. It runs only if uploadImageToServer stored non-empty bytes;
     * otherwise nothing happens and no loading dialog is shown. The endTime argument is not used.
     */
    @Override
    public void getQiNiuTokenSuccess(String token, long endTime) {
        if (imageBytes != null && imageBytes.length != 0) {
            UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());
            Util.showLoadingDialog(aty, getString(R.string.str_uploading_head_image));

            LogUtil.i("jerry", "开始上传头像====" + imageBytes);
            // The upload is passed a null key, so the stored name is not chosen here; it is read
            // back from the "key" field of the response and becomes imageKey.
            uploadManager.put(imageBytes, null, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject response) {
                            // The loading dialog is dismissed before the result is parsed, so it
                            // closes on failure and on a JSON parse error as well.
                            Util.dismissLoadingDialog();
                            // A failed upload (network error, rejected token) is turned into an
                            // empty string, so the isEmpty check below skips the server call and
                            // tells the user instead.
                            String result = info.isOK() && response != null ? response.toString() : "";
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject obj = new JSONObject(result);
                                    imageKey = ABJsonUtil.getString(obj, "key");
                                    LogUtil.i("jerry", "头像上传完毕====" + imageKey);
                                    // Third step: the server is told about the new image through
                                    // the verify-info request (both type arguments 0, the image
                                    // key, null extra data), and its reply arrives on
                                    // uploadVerifyInfoSuccess or uploadVerifyInfoFailed.
                                    RequestUploadVerifyInfo.getInstance().uploadVerifyInfo(getActivity().getApplicationContext(), MarriedApplication.userInfo.getUid(), 0, 0, imageKey, null,
                                            TabMineFragment.this);
                                } else {
                                    Util.toastMessage(getActivity(), getString(R.string.str_guest_upload_my_head_image_failed));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    null);

        }
    }

    /**
     * Final step of the upload chain. Only retCode 0 counts as success; it clears imageKey,
     * records the upload with UserConfig (the record that canUploadHeadImage checks), and
     * refetches the user info with no callback. Any other retCode does nothing here.
     */
    @Override
    public void uploadVerifyInfoSuccess(int retCode, String retMsg) {
        if (retCode == 0) {
            imageKey = "";
            Util.toastMessage(getActivity(), getString(R.string.str_upload_head_image_success));
            UserConfig.saveUploadHeadImage();
            // 重新刷新用户信息
            RequestGetUserInfo.getInstance().getUserInfo(getActivity().getApplicationContext(), MarriedApplication.userInfo.getUid(), null);
        }
    }

    @Override
    public void uploadVerifyInfoFailed(String errorMsg) {
        // A retry is offered only while a key from a finished upload is held; the retry reposts
        // the same key, so the image is not uploaded again.
        if (!TextUtils.isEmpty(imageKey)) {
            CZKTwoButtonDialog dialog = new CZKTwoButtonDialog(getActivity(), getString(R.string.str_mind), getString(R.string.str_upload_head_image_failed), new CZKTwoButtonDialog.IBtnOkCallBack() {
                @Override
                public void okBtnClick(int clickType) {
                    RequestUploadVerifyInfo.getInstance().uploadVerifyInfo(getActivity().getApplicationContext(), MarriedApplication.userInfo.getUid(), 0, 0, imageKey, null,
                            TabMineFragment.this);
                }
            });
            dialog.show();
        }
    }

    /**
     * Answers a badge tap. Unless ret is 0 and info is present, it is handled as a failure. Phone
     * (type 6) shows the bound number with an option to rebind. Other types are handled by status:
     * 0 information only, 1 open the form, 2 VIP prompt, 3 message with a re-verify button.
     */
    @Override
    public void getVerifyInfoSuccess(int ret, String retMsg,
                                     Marriage.RspGetVerifyInfo info) {
        // The loading dialog is not dismissed on this path. Phone badges open
        // CZKBindPhoneStatusDialog showing the cached phone number; its OK opens the rebind
        // dialog.
        if (ret == 0 && info != null) {
            // 给出dialog提示
            if (info.getType() == 6) {
                // Only the phone badge is re-enabled in this branch; the other three badges are
                // re-enabled after the switch further down.
                ivAuthenticationPhone.setClickable(true);
                String firstBlackString = getString(R.string.str_bind_phone_current_status_title);
                String secondBlueString = MarriedApplication.userInfo.getPhone();

                String cancelStr = getString(R.string.str_cancel);
                String okStr = getString(R.string.str_bind_phone_change_bind);

                CZKBindPhoneStatusDialog dialog = new CZKBindPhoneStatusDialog(getActivity(), getString(R.string.str_mind), firstBlackString, secondBlueString, "");

                dialog.setStrOkBtn(okStr);
                dialog.setStrCancelBtn(cancelStr);

                dialog.setCallBack(new CZKBindPhoneStatusDialog.IBtnOkCallBack() {
                    @Override
                    public void okBtnClick() {
                        CZKBindPhoneDialog bindPhoneDialog = new CZKBindPhoneDialog(getActivity());
                        bindPhoneDialog.show();
                    }
                });
                dialog.show();
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                // The type travels with the dialog as a string so the status-3 OK handler below
                // can route by type without capturing info.
                map.put("kDialogUserInfoVerifyType", info.getType() + "");
                switch (info.getStatus()) {
                    case 0: // 仅展示提示
                        // The listener is empty: this dialog shows the server's title and body
                        // with an OK button that leads nowhere.
                        new CZKRedAndBlackOkDialog(aty, info.getTitle(), info.getBodytext(), map, new CZKRedAndBlackOkDialog.CZKRedAndBlackOkDialogOnClickListener() {
                            @Override
                            public void okButtonClicked(CZKRedAndBlackOkDialog dialog, HashMap<String, String> userInfo) {

                            }
                        }).show();
                        break;
                    case 1: // 进入认证页面
                        showVerifyActivity(info.getType());
                        break;
                    case 2: // 提示开通VIP
                        // Opens the VIP charge page in the web view when OK is tapped; cancel does
                        // nothing.
                        new CZKRedAndBlackOkCancelDialog(aty, null, getString(R.string.str_dialog_buy_vip_button_title), null, getResources().getColor(R.color.text_main_color), getResources().getColor(R.color.dialog_top_color), info.getTitle(), info.getRemark(), map, new CZKRedAndBlackOkCancelDialog.CZKRedAndBlackOkCancelDialogOnClickListener() {
                            @Override
                            public void okButtonClicked(CZKRedAndBlackOkCancelDialog dialog, HashMap<String, String> userInfo) {
                                Bundle bundle = WebViewActivity.getBundle(AppUrls.VIP_CHARGE_URL(), false);
                                aty.showActivity(aty, WebViewActivity.class, bundle);
                            }

                            @Override
                            public void cancelButtonClicked(CZKRedAndBlackOkCancelDialog dialog, HashMap<String, String> userInfo) {

                            }
                        }).show();
                        break;
                    case 3: // 提示后可重新认证
                        CZKRedAndBlackOkDialog verfyDialog = new CZKRedAndBlackOkDialog(aty, getString(R.string.str_mind), getString(R.string.str_verify), getString(R.string.str_cancel), 0, 0, info.getTitle(), info.getBodytext(), map, new CZKRedAndBlackOkDialog.CZKRedAndBlackOkDialogOnClickListener() {
                            @Override
                            public void okButtonClicked(CZKRedAndBlackOkDialog dialog, HashMap<String, String> userInfo) {
                                if (userInfo != null) {
                                    // Parses the type stored in the map back to a number and opens
                                    // the same forms as showVerifyActivity: 2 ID card, 3 house, 4
                                    // vehicle; other values open nothing.
                                    switch (Integer.parseInt(userInfo.get("kDialogUserInfoVerifyType"))) {
                                        case 2:
                                            aty.showActivity(aty, VerifyIDCardActivity.class);
                                            break;
                                        case 3:
                                            aty.showActivity(aty, VerifyHouseActivity.class);
                                            break;
                                        case 4:
                                            aty.showActivity(aty, VerifyVehicleActivity.class);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                        verfyDialog.show();
                        break;
                    default:
                        break;
                }
            }
            // Runs after any non-phone status, including unknown ones, so those badges are
            // tappable again whichever dialog was shown.
            ivAuthenticationIdcard.setClickable(true);
            ivAuthenticationHouse.setClickable(true);
            ivAuthenticationCar.setClickable(true);
        } else {
            // A non-zero ret or missing info is treated the same as a transport failure; the
            // server's retMsg is passed on, but the failure handler shows only a generic toast.
            getVerifyInfoFailed(retMsg);
        }
    }

    /**
     * Shared failure path for every badge: it closes the loading dialog, shows a generic toast and
     * re-enables all four badges, because it cannot tell which badge started the request.
     */
    @Override
    public void getVerifyInfoFailed(String errorMsg) {
        Util.dismissLoadingDialog();
        Util.toastMessage(aty, getString(R.string.str_verify_info_get_failed));
        ivAuthenticationPhone.setClickable(true);
        ivAuthenticationIdcard.setClickable(true);
        ivAuthenticationHouse.setClickable(true);
        ivAuthenticationCar.setClickable(true);
    }

    /**
     * Writes each returned counter into its view by type code; a null or empty list leaves every
     * counter as it was. For example, type 1 with count 80 shows "80%", type 11 with count 3 shows
     * "3" in the followers counter, and unknown types are only logged.
     */
    @Override
    public void getCountInfoSuccuss(int type, List<Marriage.MyCountinfo> infos) {
        if (infos != null && infos.size() > 0) {
            for (Marriage.MyCountinfo info : infos) {
                switch (info.getType()) {
                    case 1:
                        tvProfileCompletionPercent.setText(info.getCount() + "%");
                        break;
                    case 10:
                        tvAttention.setText(info.getCount() + "");
                        break;
                    case 11:
                        tvFollower.setText(info.getCount() + "");
                        break;
                    case 20:
                        tvMyCatchingCount.setText(info.getCount() + "");
                        break;
                    case 21:
                        tvCatchingMe.setText(info.getCount() + "");
                        break;
                    case 2:
                        tvAlbum.setText(info.getCount() + "");
                        break;
                    default:
                        LogUtil.d("jerry", "得到了一个没有归类的用户计数 type:" + info.getType() + " value:" + info.getCount());
                        break;
                }
            }
        }
    }

    @Override
    public void getCountInfoFailed(String errorMsg) {

    }
}
