/*
 * Turns an action string or URL from outside into an in-app effect. dispatchActionResult matches
 * the string's prefix against the kAction schemes. Some cases run right away: finishing the
 * Activity, refreshing user info, or posting an event. Opening a web page and starting a VIP
 * payment are posted to the AppLinkHandler, which calls back into handleOpenURL or handleIPay.
 * Both handlers read the context saved by the latest dispatch. payBack receives the payment result
 * and only logs it.
 */
package cn.torlevia.marry.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.constant.PayConfig;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLinkActionAdapter implements PayConfig.IPayResultCallBack{
    /**
     * Created lazily on the first getInstance call and then reused for every later dispatch.
     */
    private static AppLinkActionAdapter instance = null;
    /**
     * Overwritten on every dispatch, so a queued handler message acts on the context of the most
     * recent dispatchActionResult call, not necessarily the one that queued it.
     */
    private Context context;
    /************链接信令*********/
    /**通用的http链接*/
    public static String kActionHTTPS = "https://";
    public static String kActionHTTP = "http://";
    /** 返回*/
    public static String kActionAppBack = "appback://";
    /** 应用内操作:**/
    public static String kActionInApp = "appaction://";
    /** VIP充值或购买*/
    public static String kActionVIPRecharge = "viprecharge://";
    /** 跳转VIP充值或购买*/
    public static String kActionGoVIPRecharge = "goviprecharge://";
    /** 刷新用户信息*/
    public static String kActionRequestUserInfo = "needrefreshuserinfo://";
    /** 上传经纬度*/
    public static String kActionUploadLocation = "uploadlocation://";
    
    private AppLinkActionAdapter() {}
    
    public static AppLinkActionAdapter getInstance() {
        if (instance == null) {
            instance = new AppLinkActionAdapter();
        }
        return instance;
    }
    /**
     * 外部调用应用内链接, 若处理完返回true
     */
    public boolean dispatchActionResult(Context context, String actionOrURL) {
        // Saved before anything else so the handler methods that run later can find the context.
        this.context = context;
        boolean result = false;
        if (TextUtils.isEmpty(actionOrURL)) {
            LogUtil.d("AppLink", "handleAction为空,无法处理");
            return result;
        } else {
            boolean isInMainThread = false;
            // Only used for the log line below; every branch behaves the same on either thread.
            isInMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
            LogUtil.d("AppLink", "当前链接调用的actionOrURL:" + actionOrURL + "是否在主线程:" + isInMainThread);
            // Set to true up front; only the final else branch resets it, so any recognised prefix
            // counts as handled.
            result = true;
         // 网页链接,在WebView中打开
            if (actionOrURL.startsWith(kActionHTTP) || actionOrURL.startsWith(kActionHTTPS)) {
                // Posted rather than called directly, so the WebView opens on the handler's thread
                // after this method returns.
                handler.sendMessage(Message.obtain(handler, AppLinkHandler.MSG_OPEN_URL, actionOrURL));
            }else if (actionOrURL.startsWith(kActionInApp)) {
                // 应用内调用
                
            }else if(actionOrURL.startsWith(kActionVIPRecharge)) {
                // 调用爱贝支付
                handler.sendMessage(Message.obtain(handler, AppLinkHandler.MSG_PAY_WITH_IPAY, actionOrURL));
            }else if (actionOrURL.startsWith(kActionAppBack)) {
                // A non-Activity context has nothing to finish, yet the action is still reported
                // as handled.
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }else if (actionOrURL.startsWith(kActionGoVIPRecharge)) {
                // 跳转到VIP充值
                String actionURL = AppUrls.VIP_CHARGE_URL();
                // The incoming string is ignored here; the fixed VIP charge URL is opened instead.
                handler.sendMessage(Message.obtain(handler, AppLinkHandler.MSG_OPEN_URL, actionURL));
            }else if (actionOrURL.startsWith(kActionRequestUserInfo)) {
                // 刷新用户信息
                RequestGetUserInfo.getInstance().getUserInfo(context, MarriedApplication.userInfo.getUid(), null);
            }else if (actionOrURL.startsWith(kActionUploadLocation)) {
                // 更新经纬度
                EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SERVER_NEED_UPLOAD_LOCATION);
            }else {
                // Only an unrecognised prefix makes the method return false.
                result = false;
            }
            
        }
        return result;
    }
    
    private static class AppLinkHandler extends Handler {
        /**
         * Holds the adapter through a SoftReference; if it has been cleared, handleMessage drops
         * the message.
         */
        private final SoftReference<AppLinkActionAdapter> mOuterInstance;
        private static final int MSG_PAY_WITH_IPAY = 21504;
        private static final int MSG_OPEN_URL = 21505;
        
        AppLinkHandler(AppLinkActionAdapter outer) {
            mOuterInstance = new SoftReference<>(outer);
        }
        
        @Override
        public void handleMessage(Message msg) {
            AppLinkActionAdapter outer = mOuterInstance.get();
            String actionOrURL = (String) msg.obj;
            // Also drops messages with an empty payload, since both handled codes expect a String
            // in msg.obj.
            if (outer == null || TextUtils.isEmpty(actionOrURL)) {
                return;
            }
            switch (msg.what) {
                case MSG_PAY_WITH_IPAY:{
                    outer.handleIPay(actionOrURL);
                    break;
                }
                case MSG_OPEN_URL: {
                    outer.handleOpenURL(actionOrURL);
                    break;
                }
                default:{
                    break;
                }
            }
        }
    }

    /**
     * Created during construction, so it exists before getInstance returns the adapter.
     */
    private AppLinkHandler handler = new AppLinkHandler(this);
    
    /**VIP充值,调用爱贝支付*/
    private void handleIPay(String actionOrURL) {
        String[] actionComponents = actionOrURL.split("://");
        if (actionComponents.length != 2) {
            return;
        }
        String substring = actionComponents[1];
        String transdata = "";
        String price = "";
        String vipType = "";
        String orderID = "";
        // Any JSONException leaves the fields empty, and the check below then rejects the request.
        try{
            JSONObject jsonObject = new JSONObject(substring);
            price = jsonObject.getString("price");
            vipType = jsonObject.getString("vip_type");
            orderID = jsonObject.getString("order_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(vipType) || TextUtils.isEmpty(orderID)) {
            LogUtil.e("AppLink", "调用爱贝支付时,服务端传入的部分参数为空");
            return;
        }else{
            LogUtil.d("AppLink", "调用爱贝支付时,服务端传入参数price:" + price + " vipType:" + vipType + " orderID:" + orderID);
        }
        
        // 根据用户id,商品价格,订单id 生成爱贝需要订单数据
        String userID = MarriedApplication.userInfo.getUid() + "";
        // The price must parse as a float; the third and fourth arguments are passed as 1 and "".
        transdata = PayConfig.getTransdata(userID, "", 1, Float.parseFloat(price), orderID);
        
        // Payment is only started from an Activity context; otherwise the request is silently
        // dropped.
        if (context instanceof Activity) {
            PayConfig.startPay((Activity)context, transdata, this);
        }
    }
    
    private void handleOpenURL(String actionUrl) {
        Bundle bundle = WebViewActivity.getBundle(actionUrl, false);
        if (context instanceof Activity) {
            ActivityIntentUtils.openActivityWithNewTask((Activity)context, WebViewActivity.class, bundle);
        }
    }

    @Override
    public void payBack(int iStatusCode) {
        switch (iStatusCode) {
        case 1:
            LogUtil.d("AppLink", "支付成功");
            break;

        case 2:
            LogUtil.d("AppLink", "支付中");
            break;

        case 3:
            LogUtil.d("AppLink", "支付失败,其他情况");
            break;

        default:
            LogUtil.d("AppLink", "支付失败,未知错误码");
            break;
        }
    }

}
