/*
 * A tab fragment that fills a CardSlidePanel with users fetched for the logged-in user, using
 * saved longitude and latitude. hasList records whether a non-empty list arrived and decides
 * whether showing the tab or tapping the empty layout requests the list again. Card button clicks
 * are counted in analytics and pass through a gate: users without VIP privilege whose head check
 * status is 1 get a dialog that leads to the camera dialog, and everyone else goes through
 * UserConfig.sayHello, with likes reported via RequestSetEyeCatch. The head image upload is
 * chained: uploadImageToServer stores the bytes and asks for a token, the token callback uploads
 * the bytes, and the returned key is sent as verify info. Success clears the key and refreshes
 * user info, while failure offers a retry with the same key.
 */
package cn.torlevia.marry.ui.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.listener.IGetEyeUserListCallBack;
import cn.torlevia.marry.listener.IGetQiNiuTokenCallBack;
import cn.torlevia.marry.listener.ISelectEyeCatchUserInfo;
import cn.torlevia.marry.listener.ISetEyeCatchCallback;
import cn.torlevia.marry.listener.IUploadVerifyInfoCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.model.chat.ChatMessageUtil;
import cn.torlevia.marry.model.request.RequestGetQiNiuToken;
import cn.torlevia.marry.model.request.eyecatch.RequestGetEyeUserList;
import cn.torlevia.marry.model.request.eyecatch.RequestSetEyeCatch;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.model.request.mine.RequestUploadVerifyInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.protocal.Marriage.UserInfo;
import cn.torlevia.marry.ui.TitleBarFragment;
import cn.torlevia.marry.ui.dialog.CZKCameraDialog;
import cn.torlevia.marry.ui.dialog.CZKTwoButtonDialog;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.util.ABJsonUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;
import cn.torlevia.marry.widget.EmptyLayout;
import cn.torlevia.marry.widget.card.CardSlidePanel;
import cn.torlevia.marry.widget.card.EyeCatchingItemView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class TabEyeCatchingFragment extends TitleBarFragment implements
        IGetEyeUserListCallBack, ISelectEyeCatchUserInfo,
        IUploadVerifyInfoCallBack, IGetQiNiuTokenCallBack, ISetEyeCatchCallback {
    /**
     * Set in inflaterView and used afterwards as the context for requests, the token request and
     * the upload dialogs.
     */
    private MainActivity aty;
    // 头像上传七牛后获取的 key
    private String imageKey = "";
    // 待上传的头像数据
    private byte[] imageBytes;
    @BindView(id = R.id.image_slide_panel)
    private CardSlidePanel panel;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.titlebar_img_back)
    private ImageView ivBack;
    @BindView(id = R.id.titlebar_text_title)
    private TextView tvTitle;
    @BindView(id = R.id.eye_catch_tv_love_count)
    private TextView tvLoveCount;
    @BindView(id = R.id.eye_catch_last_page)
    private EyeCatchingItemView lastPager;
    // 是否有用户列表
    private boolean hasList = false;
    //获取七牛token请求
    private RequestGetQiNiuToken requestGetQiNiuToken;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // The cast requires this fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        aty = (MainActivity) getActivity();
        return View.inflate(aty, R.layout.fragment_tab_eye_catching, null);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void startLoadMoreData() {
        // Asking for more data repeats the same list request, and its result arrives through
        // getEyeUserListSuccess.
        loadEyeUserList();
    }

    @Override
    public void isLastData() {
        Util.toastMessage(getActivity(), getString(R.string.str_no_more_data));
    }

    @Override
    public void selectUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // The count shown is the selected card's whoeyefatenum value.
            tvLoveCount.setText(String.valueOf(userInfo.getWhoeyefatenum()));
        }
    }

    @Override
    protected void setActionBarRes(ActionBarRes res) {

    }

    @Override
    protected void initData() {
        super.initData();

        // This analytics event is counted once per initData, while the view event in fragmentShow
        // is counted on every show.
        MobclickAgent.onEvent(getActivity(), "eye_catch_init_count");
        // Being sticky, onEvent may run at once with the last posted sticky event. onDestroy
        // unregisters before calling super.
        EventBus.getDefault().registerSticky(this);
        // hide back button
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle.setText(getString(R.string.str_tab_eye_catching));
        // Tapping the empty layout switches it to loading and retries the list request.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadEyeUserList();
            }
        });

        loadEyeUserList();

    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        MobclickAgent.onEvent(getActivity(), "eye_catch_view_count");
        // The list is requested again on each show only while hasList is false, which holds after
        // a failure, an error code or an empty list.
        if (!hasList) {
            loadEyeUserList();
        }
    }

    public void onEvent(MessageEvent event) {
        switch (event.getFlag()) {
            case MessageEventValue.EVENT_VALUE_EYE_CATCH_LAST_PAGE:
                lastPager.setVisibility(View.VISIBLE);
                lastPager.showLastPager();
                break;
            default:
                break;
        }
    }

    /**
     * 请求加载眼缘用户列表
     */
    private void loadEyeUserList() {
        // With no logged-in user no request is sent and the empty layout stays as it is. Longitude
        // and latitude are read as ints from the saved filter preferences.
        if (MarriedApplication.userInfo != null) {
            int uid = MarriedApplication.userInfo.getUid();
            int lng = PreExeUtil.getPreInt("conditions_find_fate_filter_lng");
            int lat = PreExeUtil.getPreInt("conditions_find_fate_filter_lat");
            int sex = MarriedApplication.userInfo.getSex();
            RequestGetEyeUserList.getInstance().requestGetEyeUserList(aty, uid, lng, lat, sex,this);
        }
    }

    /**
     * 上传头像到服务器
     *
     * @param bytes 上报数据
     */
    public void uploadImageToServer(byte[] bytes) {
        // The bytes are kept in a field because the upload runs later, in getQiNiuTokenSuccess, so
        // a second call before the token arrives replaces them. The token request object is
        // created once and reused.
        imageBytes = bytes;
        //获取七牛token
        if(requestGetQiNiuToken==null){
            requestGetQiNiuToken=new RequestGetQiNiuToken();
        }
        requestGetQiNiuToken.requestGetQiNiuToken(aty.getApplicationContext(),0L,this);
    }

    /**
     * 获取眼缘列表成功回调
     */
    @Override
    public void getEyeUserListSuccess(int retCode, List<UserInfo> userList,
                                      String msg) {
        // hasList is cleared before the checks so only a successful, non-empty list sets it back
        // to true. The list is copied into a new ArrayList before being handed to the panel, and
        // the select listener is set after each fill.
        mEmptyLayout.dismiss();
        hasList = false;
        if (retCode == 0) {// 调用成功
            if (userList != null && !userList.isEmpty()) {
                hasList = true;
                List<UserInfo> newLists = new ArrayList<Marriage.UserInfo>();
                newLists.addAll(userList);
                panel.fillData(newLists);
                panel.setSelectListener(this);
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (retCode == BaseReq.NEED_UPLOAD_LOCATION) {
            Util.toastMessage(getActivity(),
                    getString(R.string.str_no_find_fate_users_as_no_location));
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        } else {// 其他错误码: 同请求失败, 显示可点击重试的空界面
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        }
    }

    /**
     * 获取眼缘列表失败回调
     */
    @Override
    public void getEyeUserListFailed() {
        // A failed request leaves hasList false, so the next fragmentShow tries again.
        hasList = false;
        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
    }

    /**
     * 获取七牛Token成功回调
     */
    @Override
    public void getQiNiuTokenSuccess(String qiniuToken, long endTime) {
        // Null or empty bytes skip the upload and its dialog. A null key lets the upload service
        // pick the stored key, and the loading dialog stays up until complete runs.
        if (imageBytes != null && imageBytes.length != 0) {
            UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());
            Util.showLoadingDialog(aty,
                    getString(R.string.str_uploading_head_image));
            LogUtil.i("dev_log", "开始上传头像====" + imageBytes);
            uploadManager.put(imageBytes, null, qiniuToken,
                    new UpCompletionHandler() {

                        @Override
                        public void complete(String key,
                                             ResponseInfo responseInfo, JSONObject response) {
                            Util.dismissLoadingDialog();
                            // rs is empty when the response is not OK or has no body, which leads
                            // to the failure toast. Otherwise the returned "key" is read.
                            String rs = responseInfo.isOK() && response != null ? response.toString() : "";
                            try {
                                if (!TextUtils.isEmpty(rs)) {
                                    JSONObject jsonObject = new JSONObject(rs);
                                    imageKey = ABJsonUtil.getString(jsonObject,
                                            "key");
                                    LogUtil.i("dev_log", "头像上传完毕====" + imageKey);
                                    // imageKey is kept in the field so uploadVerifyInfoFailed can
                                    // resend it without uploading the image again.
                                    RequestUploadVerifyInfo
                                            .getInstance()
                                            .uploadVerifyInfo(
                                                    getActivity()
                                                            .getApplicationContext(),
                                                    MarriedApplication.userInfo
                                                            .getUid(),
                                                    0,
                                                    0,
                                                    imageKey,
                                                    null,
                                                    TabEyeCatchingFragment.this);
                                } else {// 上传失败 (如网络出错、凭证失效) 时没有可用的返回内容
                                    Util.toastMessage(aty, aty.getString(R.string.str_guest_upload_my_head_image_failed));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, null);
        }
    }

    /**
     * 上传证件成功回调
     */
    @Override
    public void uploadVerifyInfoSuccess(int retCode, String message) {
        if (retCode == 0) {
            // The key is cleared only when retCode is 0, then user info is refreshed with no
            // callback so the new head image can be picked up.
            imageKey = "";
            Util.toastMessage(getActivity(),
                    getString(R.string.str_upload_head_image_success));
            RequestGetUserInfo.getInstance().getUserInfo(
                    getActivity().getApplicationContext(),
                    MarriedApplication.userInfo.getUid(), null);
        }
    }

    /**
     * 上传证件失败回调
     */
    @Override
    public void uploadVerifyInfoFailed(String message) {
        // A retry dialog appears only while a key from a finished upload is held, and confirming
        // resends that same key through this same callback.
        if (!TextUtils.isEmpty(imageKey)) {
            CZKTwoButtonDialog dialog = new CZKTwoButtonDialog(getActivity(),
                    getString(R.string.str_mind),
                    getString(R.string.str_upload_head_image_failed),
                    new CZKTwoButtonDialog.IBtnOkCallBack() {

                        @Override
                        public void okBtnClick(int clickType) {
                            RequestUploadVerifyInfo.getInstance()
                                    .uploadVerifyInfo(getActivity(),
                                            MarriedApplication.userInfo.getUid(),
                                            0,
                                            0, imageKey, null, TabEyeCatchingFragment.this);
                        }
                    });
            dialog.show();
        }
    }

    /**
     * 上报眼缘成功回调
     */
    @Override
    public void setEyeCatchSuccess(int retCode, String message,
                                   boolean isEyeCatch, String username) {
        // On retCode 0 the count-refresh event is posted and an "ACTION_EYE_CATCH" command message
        // goes to the user's chat name. isEyeCatch only changes the log text.
        if (retCode == 0) {
            LogUtil.d("dev_log", isEyeCatch ? "上报眼缘成功" : "上报眼缘失败");
            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO);
            ChatMessageUtil.sendCMDMessage(username, "ACTION_EYE_CATCH");
        }
    }

    /**
     * 存眼缘失败回调
     */
    @Override
    public void setEyeCatchFailed(String message) {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 显示选择相机或相册弹框
     */
    private void showCameraDialog() {
        // Opened from the head image prompt in clickUserInfo so the user can supply an image.
        CZKCameraDialog cameraDialog = new CZKCameraDialog(getActivity(), null);
        cameraDialog.show();
    }

    /**
     * 点击眼缘用户卡片上的按钮
     * @param userInfo
     * @param clikBtnType
     */
    @Override
    public void clickUserInfo(UserInfo userInfo, int clikBtnType) {
        // 友盟统计自定义事件
        if (clikBtnType == 0) {
            // Type 0 is counted as a dislike and any other type as a like.
            MobclickAgent.onEvent(getActivity(), "eye_hate_count");
        } else {
            MobclickAgent.onEvent(getActivity(), "eye_love_count");
        }

        if (userInfo != null) {
            if (MarriedApplication.userInfo != null) {
                // VIP privilege bypasses the head image check. Without it, head check status 1
                // shows a prompt whose OK button opens the camera dialog.
                if (!UserUtil.hasVipPrivilege()
                                && MarriedApplication.userInfo
                                .getHeadCheckStatus() == 1) {
                    Activity context = getActivity();
                    CZKTwoButtonDialog dialog = new CZKTwoButtonDialog(
                            context, getString(R.string.str_mind),
                            getString(R.string.str_cant_use_eye_catching_if_no_head_image),
                            new CZKTwoButtonDialog.IBtnOkCallBack() {

                                @Override
                                public void okBtnClick(int clickType) {
                                    showCameraDialog();
                                }
                            });
                    dialog.setStrOkBtn(getString(R.string.str_upload_headimg));
                    dialog.show();
                } else {
                    // The type defaults to YES with like messages; type 0 switches to NO with the
                    // dislike messages handed to sayHello.
                    int eyeCatchType = RequestSetEyeCatch.SET_EYE_CATCH_TYPE_YES;
                    String successToastMsg, saidHiToastMsg, buyVIPDialogMsg, reachMaxLimitToastMsg;
                    // 取消眼缘
                    if (clikBtnType == 0) {
                        eyeCatchType = RequestSetEyeCatch.SET_EYE_CATCH_TYPE_NO;
                        successToastMsg = getString(R.string.str_not_eye_catch_success);
                        saidHiToastMsg = getString(R.string.str_not_eye_caught_to_user);
                        buyVIPDialogMsg = getString(R.string.str_not_free_eye_catch_run_out_msg);
                        reachMaxLimitToastMsg = getString(R.string.str_not_eye_catching_reach_max_limit);
                    } else {
                        successToastMsg = getString(R.string.str_eye_catch_success);
                        saidHiToastMsg = getString(R.string.str_eye_caught_to_user);
                        buyVIPDialogMsg = getString(R.string.str_free_eye_catch_run_out_msg);
                        reachMaxLimitToastMsg = getString(R.string.str_eye_catching_reach_max_limit);
                    }

                    // sayHello gets the four messages to show for each outcome. Only when it
                    // returns true and the click was a like (1) is the choice reported to the
                    // server, so a dislike stops after sayHello.
                    if (UserConfig.sayHello(getActivity(), userInfo
                            .getUid(), userInfo.getChatUsername(),
                            successToastMsg, saidHiToastMsg,
                            buyVIPDialogMsg, reachMaxLimitToastMsg,
                            UserConfig.sayHelloTypeCatchEye)) {
                        // 不取消眼缘上报服务器
                        if (clikBtnType == 1) {
                            RequestSetEyeCatch
                                    .getInstance()
                                    .setEyeCatch(
                                            getActivity()
                                                    .getApplicationContext(),
                                            MarriedApplication.userInfo
                                                    .getUid(),
                                            userInfo.getUid(), eyeCatchType,
                                            userInfo.getChatUsername(), this);
                        }

                    }
                }

            } else {
                // A card click without a logged-in user only shows the login toast.
                Util.toastMessage(getActivity(), getString(R.string.str_need_login));
            }
        }
    }
}
