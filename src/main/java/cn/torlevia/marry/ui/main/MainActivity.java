package cn.torlevia.marry.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torlevia.marry.AppManager;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppConstants;
import cn.torlevia.marry.db.DbUtilsChatUser;
import cn.torlevia.marry.listener.IGetEverydayRecommendCallBack;
import cn.torlevia.marry.listener.IGetUploadUserLocationCallBack;
import cn.torlevia.marry.model.chat.ChatMessageUtil;
import cn.torlevia.marry.model.request.RequestUploadHeartBeat;
import cn.torlevia.marry.model.request.main.RequestEverydayRecommend;
import cn.torlevia.marry.model.request.main.RequestGetBlackList;
import cn.torlevia.marry.model.request.main.RequestUploadUserLocation;
import cn.torlevia.marry.model.request.message.RequestRemarkNickList;
import cn.torlevia.marry.model.request.mine.RequestGetUserConfig;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.receiver.chatReceiver.NewMessageBroadcastReceiver;
import cn.torlevia.marry.ui.BaseActivity;
import cn.torlevia.marry.ui.BaseFragment;
import cn.torlevia.marry.ui.account.ClipPictureActivity;
import cn.torlevia.marry.ui.dialog.CZKCameraDialog;
import cn.torlevia.marry.ui.dialog.PopupEverydayRecommend;
import cn.torlevia.marry.ui.dialog.PopupRegisterRecommend;
import cn.torlevia.marry.ui.main.fragment.TabEyeCatchingFragment;
import cn.torlevia.marry.ui.main.fragment.TabFindFateFragment;
import cn.torlevia.marry.ui.main.fragment.TabMessageFragment;
import cn.torlevia.marry.ui.main.fragment.TabMineFragment;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.ABFileUtil;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.ABTimeUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.BaseViewUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.event.TimerEventUtil;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;

public class MainActivity extends BaseActivity implements EMEventListener, IGetUploadUserLocationCallBack, IGetEverydayRecommendCallBack {

    @BindView(id = R.id.tab_tv_search_edge, click = true)
    private TextView tvTabSearchEdge;
    @BindView(id = R.id.tab_tv_eye_catching, click = true)
    private TextView tvTabEyeCatching;
    @BindView(id = R.id.tab_rl_message, click = true)
    private RelativeLayout rlTabMessage;
    @BindView(id = R.id.tab_tv_mine, click = true)
    private TextView tvTabMine;
    @BindView(id = R.id.tab_tv_message_count)
    private TextView tvMessageCount;
    @BindView(id = R.id.tab_tv_message)
    private TextView tvTabMessage;

    public static int eyeCatchingHeight;

    public static String cameraPath = "";

    private BaseFragment tabFindFateFragment;
    private BaseFragment tabEyeCatchFragmet;
    private BaseFragment tabMessageFragment;
    private BaseFragment tabMineFragment;

    private int currentSelectFragmentPos = 0;

    private long mExitTime;

    private NewMessageBroadcastReceiver msgReceiver;
    public LocationClient mLocationClient = null;

    private static class MainActivityHandle extends Handler {
        private final SoftReference<MainActivity> mOuterInstance;

        MainActivityHandle(MainActivity outer) {
            mOuterInstance = new SoftReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity outer = mOuterInstance.get();
            if (outer != null) {
                switch (msg.what) {
                    // 显示未读消息数
                    case 20480:
                        int count = msg.arg1;
                        outer.showMsgCount(count);
                        break;
                    // 重新获取未读消息数
                    case 20481:
                        outer.getUnreadMsgCount();
                        break;
                }
            }
        }
    }

    private MainActivityHandle mainHandler = new MainActivityHandle(this);
    private boolean canRequestRecommendUsers = true;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        super.initData();

        // 开启计时判断
        if (MarriedApplication.userInfo != null) {
            TimerEventUtil.getInstance().startTimer();
        }

        EventBus.getDefault().registerSticky(this);

        eyeCatchingHeight = ABAppUtil.getScreenHeight(this) - ABTextUtil.dip2px(this, 250);

        tabFindFateFragment = new TabFindFateFragment();
        tabEyeCatchFragmet = new TabEyeCatchingFragment();
        tabMessageFragment = new TabMessageFragment();
        tabMineFragment = new TabMineFragment();

        setBottomSlect(0);
        changeFragment(tabFindFateFragment);

        execute3HoursTask(false);

        getUnreadMsgCount();

        if (MarriedApplication.userInfo != null) {
            // 请求用户信息
            requestUserInfo();
            // 请求用户配置信息
            requestUserConfig();
            // 初始化黑名单列表
            new RequestGetBlackList().getUserBlackInfoList(getApplicationContext(), MarriedApplication.userInfo.getUid(),
                    RequestGetBlackList.allBlackListType);
            // 初始化备注昵称列表
            new RequestRemarkNickList().requestRemarkNickList(getApplicationContext(), MarriedApplication.userInfo.getUid(), null);
        }
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // 缘分
            case R.id.tab_tv_search_edge:
                setBottomSlect(0);
                changeFragment(tabFindFateFragment);
                break;
            // 觅佳人
            case R.id.tab_tv_eye_catching:
                setBottomSlect(1);
                changeFragment(tabEyeCatchFragmet);
                break;
            // 消息
            case R.id.tab_rl_message:
                setBottomSlect(2);
                changeFragment(tabMessageFragment);
                break;
            // 我的
            case R.id.tab_tv_mine:
                setBottomSlect(3);
                changeFragment(tabMineFragment);
                break;
        }
    }

    public void changeFragment(BaseFragment targetFragment) {
        super.changeFragment(R.id.main_layout, targetFragment);
    }

    /**
     * 选中底部tab
     *
     * @param selectPos
     */
    private void setBottomSlect(int selectPos) {
        currentSelectFragmentPos = selectPos;
        if (selectPos == 0) {
            setBottomSourceChange(tvTabSearchEdge, R.drawable.tab_bar_ic_heart_sel, true);
        } else {
            setBottomSourceChange(tvTabSearchEdge, R.drawable.tab_bar_ic_heart, false);
        }
        if (selectPos == 1) {
            setBottomSourceChange(tvTabEyeCatching, R.drawable.tab_bar_ic_eye_sel, true);
        } else {
            setBottomSourceChange(tvTabEyeCatching, R.drawable.tab_bar_ic_eye, false);
        }
        if (selectPos == 2) {
            setBottomSourceChange(tvTabMessage, R.drawable.tab_bar_ic_news_sel, true);
        } else {
            setBottomSourceChange(tvTabMessage, R.drawable.tab_bar_ic_news, false);
        }
        if (selectPos == 3) {
            setBottomSourceChange(tvTabMine, R.drawable.tab_bar_ic_my_sel, true);
        } else {
            setBottomSourceChange(tvTabMine, R.drawable.tab_bar_ic_my, false);
        }
    }

    private void setBottomSourceChange(TextView tv, int source, boolean isSelect) {
        if (isSelect) {
            tv.setTextColor(getResources().getColor(R.color.text_tab_select_color));
        } else {
            tv.setTextColor(getResources().getColor(R.color.text_second_color));
        }
        BaseViewUtils.setTextViewTopDrawable(this, source, tv);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Util.toastMessage(MainActivity.this, getString(R.string.str_onkey_back));
                mExitTime = System.currentTimeMillis();
            } else {
                KJActivityStack.create().AppExit(aty);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEvent(MessageEvent event) {
        switch (event.getFlag()) {
            case MessageEventValue.EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT:
                // 刷新未读消息数
                mainHandler.sendEmptyMessage(20481);
                break;
            case MessageEventValue.EVENT_VALUE_UPLOAD_HEAD_BACK:
                byte[] imageDatas = (byte[]) event.getObject();
                LogUtil.i("dana", "返回数据=====选择头像回来===" + imageDatas + "=====pos===" + currentSelectFragmentPos);
                if (imageDatas == null) {
                    return;
                }
                if (currentSelectFragmentPos == 3) {
                    TabMineFragment tabMineFragment = (TabMineFragment) this.tabMineFragment;
                    tabMineFragment.uploadImageToServer(imageDatas);
                }
                if (currentSelectFragmentPos == 1) {
                    TabEyeCatchingFragment tabEyeCatchingFragment = (TabEyeCatchingFragment) tabEyeCatchFragmet;
                    tabEyeCatchingFragment.uploadImageToServer(imageDatas);
                }
                break;
            case MessageEventValue.Event_VALUE_150Second:
                // 上报自己的心跳包
                if (MarriedApplication.userInfo != null) {
                    RequestUploadHeartBeat.getInstance().uploadHeartBeat(this, MarriedApplication.userInfo.getUid());
                }
                break;
            case MessageEventValue.EVENT_VALUE_SERVER_TOAST_MESSAGE:
                String msg = event.getStr1();
                if (!TextUtils.isEmpty(msg)) {
                    Util.toastMessage(this, msg);
                }
                break;
            case MessageEventValue.EVENT_VALUE_SERVER_NEED_UPLOAD_LOCATION:
                if (this.mLocationClient != null && this.mLocationClient.isStarted()) {
                    break;
                }
                this.execute3HoursTask(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }

        AppConstants.colorMap.clear();
        cameraPath = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 重新获取昵称、验证状态、頭像，要求是登陆之后
     */
    private void requestUserInfo() {
        RequestGetUserInfo.getInstance().getUserInfo(this, MarriedApplication.userInfo.getUid(), null);
    }

    /**
     * 重新获取用户的配置信息，要求是登陆之后
     */
    private void requestUserConfig() {
        new RequestGetUserConfig().getUserConfig(this, MarriedApplication.userInfo.getUid(), null);
    }

    private void showMsgCount(int count) {

        if (count == 0) {
            tvMessageCount.setVisibility(View.INVISIBLE);
        } else {
            tvMessageCount.setVisibility(View.VISIBLE);
            if (count >= 99) {
                tvMessageCount.setText("");
                tvMessageCount.setBackgroundResource(R.drawable.message_prompt_g);
            } else {
                tvMessageCount.setText(String.valueOf(count));
                tvMessageCount.setBackgroundResource(R.drawable.message_prompt_h);
            }
        }
    }

    /**
     * 获取未读消息条数
     */
    private void getUnreadMsgCount() {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                int count = ChatMessageUtil.getUnreadMsgCountTotal();
                mainHandler.sendMessage(mainHandler.obtainMessage(20480, count, count));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppManager.getAppManager().pushActivity(this);
        // 注册消息监听
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
        AppManager.getAppManager().popActivity(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        LogUtil.i("message", "MainActivity里面收到消息========");
        if (MarriedApplication.userInfo != null) {
            EMMessage message = null;
            switch (event.getEvent()) {
                case EventNewMessage:  //普通消息
                    //通知栏提示新消息
                    message = (EMMessage) event.getData();
                    LogUtil.i("message", "MainActivity里面收到消息====EventNewMessage====" + message.getUserName() + "===uid=" + MarriedApplication.userInfo.getUid());
                    DbUtilsChatUser.saveUserInfoByMessage(message);

                    if (MarriedApplication.notifier != null) {
                        MarriedApplication.notifier.onNewMsg(message);
                    }
                    ChatMessageUtil.notifyAutorunMessage(this, message);
                    refreshMessage();
                    break;
                // offline messages
                case EventOfflineMessage:
                    LogUtil.i("message", "MainActivity里面收到消息====EventOfflineMessage====");
                    List<EMMessage> messages = (List<EMMessage>) event.getData();
                    if (messages != null && !messages.isEmpty()) {
                        for (EMMessage emMessage : messages) {
                            DbUtilsChatUser.saveUserInfoByMessage(emMessage);
                        }
                    }

                    refreshMessage();
                    break;
                case EventConversationListChanged: // Conversation changed
                    LogUtil.i("message", "MainActivity里面收到消息====EventConversationListChanged====");
                    refreshMessage();
                    break;
            }
        }
    }

    private void refreshMessage() {
        getUnreadMsgCount();
        if (currentSelectFragmentPos == 2) {
            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
        }
    }

    private void startCropImageActiivty(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bundle bundle = new Bundle();
            bundle.putString("clip_image_path", path);
            bundle.putInt("intent_from", ClipPictureActivity.FROM_TAB_MINE_UPLOAD_HEAD);

            ActivityIntentUtils.openActivity(this, ClipPictureActivity.class, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 选择图片
                case CZKCameraDialog.START_ALBUM_REQUESTCODE:
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = ABFileUtil.getFilePath(aty, uri);
                        startCropImageActiivty(path);
                    }
                    break;
                // 拍照
                case CZKCameraDialog.CAMERA_WITH_DATA:
                    LogUtil.i("dana", "拍照回来==========selectpos====" + currentSelectFragmentPos + "=====cameraPath===" + cameraPath);
                    if (!TextUtils.isEmpty(cameraPath)) {
                        startCropImageActiivty(cameraPath);
                    }
                    break;
                // 我的缘分筛选
                case TabFindFateFragment.TAB_FIND_FATE_REQUEST_CODE:
                    if (tabFindFateFragment != null) {
                        ((TabFindFateFragment) tabFindFateFragment).loadFliterData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void execute3HoursTask(boolean isForceTo) {
        if (MarriedApplication.userInfo != null) {
            long lastTime = PreExeUtil.getUserPreLong("PRE_EXECUTE_3HOURS_TASK_TIME", MarriedApplication.userInfo.getUid());
            long nowTime = System.currentTimeMillis();
            // 距上次执行超过三小时
            if (isForceTo || (nowTime - lastTime > 10800000L)) {
                LogUtil.d("remy", "刚刚执行了每三小时一次的任务");
                // 获取经纬度并上报
                this.getLocationAndUpload();

                PreExeUtil.saveUserPreLong("PRE_EXECUTE_3HOURS_TASK_TIME", MarriedApplication.userInfo.getUid(), System.currentTimeMillis());
            }
        }
    }

    private void getLocationAndUpload() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mListener);
        this.initLocation();
        mLocationClient.start();
    }

    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                if (MarriedApplication.userInfo != null) {
                    String province = location.getProvince();
                    String city = location.getCity();
                    String district = location.getDistrict();
                    int latitude = (int) (location.getLatitude() * 1E6);
                    int longitude = (int) (location.getLongitude() * 1E6);
                    province = TextUtils.isEmpty(province) ? "" : province;
                    city = TextUtils.isEmpty(city) ? "" : city;
                    district = TextUtils.isEmpty(district) ? "" : district;
                    // 定位成功时保存经纬度，否则使用上次保存的经纬度
                    switch (location.getLocType()) {
                        case 61:
                        case 65:
                        case 66:
                        case BDLocation.TypeNetWorkLocation:
                            PreExeUtil.savePreInt("conditions_find_fate_filter_lat", latitude);
                            PreExeUtil.savePreInt("conditions_find_fate_filter_lng", longitude);
                            break;
                        default:
                            latitude = PreExeUtil.getPreInt("conditions_find_fate_filter_lat", 0);
                            longitude = PreExeUtil.getPreInt("conditions_find_fate_filter_lng", 0);
                    }
                    if (latitude > 0 && longitude > 0) {
                        EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_GET_LOCATION_SUCCESS);

                        /* 每次开始检测定位状态时，都先判断一下每日推荐是否要拉取 */
                        // 上一次拉取每日推荐的日期
                        String pre_key_date_last_requested_everyday_recommend = PreExeUtil
                                .getUserPreString("USERCONFIG_KEY_DATE_LAST_REQUESTED_EVERYDAY_RECOMMEND", MarriedApplication.userInfo.getUid());
                        // 获取yyyyMMdd格式的日期
                        String nowDate = ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd");
                        LogUtil.d("remy", "上一次拉取每日推荐的日期为:" + pre_key_date_last_requested_everyday_recommend + " 当前日期为:"
                                + nowDate);
                        if (TextUtils.isEmpty(pre_key_date_last_requested_everyday_recommend)
                                || !nowDate.equals(pre_key_date_last_requested_everyday_recommend)) {

                            if ((longitude >= 0) && (latitude >= 0)) {
                                // 判断此处应该请求新注册用户的每日推荐接口，还是请求老用户的每日推荐接口
                                if (PreExeUtil.getUserPreBoolean("USERCONFIG_KEY_NEED_REQUEST_REGISTER_RECOMMEND",
                                        MarriedApplication.userInfo.getUid())) {
                                    // 请求新注册用户的每日推荐接口
                                    if (canRequestRecommendUsers) {
                                        canRequestRecommendUsers = false;
                                        RequestEverydayRecommend.getInstance().getEverydayRecommend(MainActivity.this, true,
                                                18, MarriedApplication.userInfo.getUid(), longitude,
                                                latitude, MainActivity.this);
                                    }
                                } else {
                                    // 请求老用户的每日推荐接口
                                    if (canRequestRecommendUsers) {
                                        canRequestRecommendUsers = false;
                                        RequestEverydayRecommend.getInstance().getEverydayRecommend(MainActivity.this, false, 12,
                                                MarriedApplication.userInfo.getUid(), longitude, latitude, MainActivity.this);
                                    }
                                }
                            }

                        }

                        // 拉取完每日推荐好后，再上报用户地址信息
                        RequestUploadUserLocation.getInstance().requestUploadUserLocation(MainActivity.this,
                                MarriedApplication.userInfo.getUid(), longitude, latitude, province, city, district, MainActivity.this);
                    }
                }
                LogUtil.i("dana", "===error_code===" + location.getLocType() + "========" + location.getProvince() + location.getCity() + location.getDistrict() + "经纬度==" + location.getLatitude() + "===" + location.getLongitude());
            }
        }
    };

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        int span = 1000 * 5;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void getUploadUserLocationFailed() {
    }

    @Override
    public void getUploadUserLocationSuccess(int retCode, String msg) {
        LogUtil.i("dana", "===上报位置成功==getUploadUserLocationSuccess===retCode===" + retCode);
        if (retCode == 0) {
            // 上报成功，停止定位
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        }
    }

    @Override
    public void getEverydayRecommendSuccess(int retCode, String msg, List<Marriage.HomeUserInfo> list) {
        if ((retCode == 0) && (list != null) && !list.isEmpty()) {
            // 保存最后一次拉取每日推荐的日期
            String nowDate = ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd");
            PreExeUtil.saveUserPreString("USERCONFIG_KEY_DATE_LAST_REQUESTED_EVERYDAY_RECOMMEND",
                    MarriedApplication.userInfo.getUid(), nowDate);

            if (PreExeUtil.getUserPreBoolean("USERCONFIG_KEY_NEED_REQUEST_REGISTER_RECOMMEND",
                    MarriedApplication.userInfo.getUid())) {
                // 停止新注册的每日推荐接口请求，以后不再请求这个接口
                PreExeUtil.saveUserPreBoolean("USERCONFIG_KEY_NEED_REQUEST_REGISTER_RECOMMEND",
                        MarriedApplication.userInfo.getUid(), false);

                // 弹出新注册用户每日推荐popupWindow
                PopupRegisterRecommend popupRegisterRecommend = new PopupRegisterRecommend();
                popupRegisterRecommend.showPopupWindow(MainActivity.this, tvTabSearchEdge, list);
            } else {
                // 弹出老用户每日推荐popupWindow
                PopupEverydayRecommend popupEverydayRecommend = new PopupEverydayRecommend();
                popupEverydayRecommend.showPopupWindow(MainActivity.this, tvTabSearchEdge, list);
            }
        }
        canRequestRecommendUsers = true;
    }

    @Override
    public void getEverydayRecommendFailed() {
        canRequestRecommendUsers = true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // 保存当前选择的界面
        savedInstanceState.putInt("currentPos", currentSelectFragmentPos);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelectFragmentPos = savedInstanceState.getInt("currentPos", 0);
            if (tabFindFateFragment == null) {
                tabFindFateFragment = new TabFindFateFragment();
            }
            if (tabEyeCatchFragmet == null) {
                tabEyeCatchFragmet = new TabEyeCatchingFragment();
            }
            if (tabMessageFragment == null) {
                tabMessageFragment = new TabMessageFragment();
            }
            if (tabMineFragment == null) {
                tabMineFragment = new TabMineFragment();
            }
            setBottomSlect(currentSelectFragmentPos);
            if (currentSelectFragmentPos == 0) {
                changeFragment(tabFindFateFragment);
            } else if (currentSelectFragmentPos == 1) {
                changeFragment(tabEyeCatchFragmet);
            } else if (currentSelectFragmentPos == 2) {
                changeFragment(tabMessageFragment);
            } else if (currentSelectFragmentPos == 3) {
                changeFragment(tabMineFragment);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
