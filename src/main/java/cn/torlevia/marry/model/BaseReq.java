/*
 * Wraps each outgoing protobuf payload in a Marriage.Message envelope, posts it through one shared
 * Volley queue, and turns the reply into a Marriage.Rsp for subclasses. A subclass builds its
 * payload, calls getMessage (a head from the stored auth and device fields, plus getReq to slot
 * the payload into the Req), and passes the result to requestHttp or
 * requestHttpGetNewServerAddress. Reply bytes go through getRsp, which stores a new auth after
 * login or register and closes the loading dialog. Control then ends in responseSuccess, or in
 * responseFailed by way of onFailed. The static queue, the saved "pre_user_auth" preference and
 * MarriedApplication's static fields are shared by every instance.
 */
package cn.torlevia.marry.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.model.request.mine.RequestNewServerAddress;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Subclasses supply only the two callbacks; building, sending and decoding all happen here, and
 * each subclass instance's callbacks run on whatever reply its own request gets.
 */
public abstract class BaseReq {

    /**
     * Static, so every subclass instance adds to the same queue; it is created once in the static
     * block and re-created in the request methods only if it is found null.
     */
    protected static RequestQueue mQueue;
    /**
     * Values compared against Rsp.getRetCode(); requestHttp acts on SUCCESS_CODE and
     * NEED_UPLOAD_LOCATION, and sends every other code's retMsg as a toast event.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int NEED_RELOGIN = 10013;
    public static final int NEED_UPLOAD_LOCATION = 10017;

    /**
     * 手机重复注册
     */
    public static final int REPEAT_REGISTER_CODE = 10000;
    public static final int REGISTER_DATA_LOSE_CODE = 10001;
    public static final int REGISTER_SAVE_CODE = 10002;
    public static final int SENDVERIFY_CODE = 10003;

    /**
     * 短信码 过期
     */
    public static final int VERIFYCODETIMEOUT_CODE = 10004;
    /**
     * 短信码错误
     */
    public static final int VERIFYCODENOTMATCH_CODE = 10005;
    public static final int VERIFYCODEIPMAX_CODE = 10006;

    static {
        // Runs once when the class is first loaded, so MarriedApplication.getInstance() must
        // already return the application by then.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(MarriedApplication.getInstance());
        }
    }

    /**
     * Puts the head, the message type tag and the wrapped request into one envelope.
     */
    private Marriage.Message getMessage(Marriage.Head head, Marriage.MSG msg, Marriage.Req req) {
        Marriage.Message.Builder message = Marriage.Message.newBuilder();
        message.setHead(head);
        message.setType(msg);
        message.setReq(req);
        return message.build();
    }

    // The auth argument is ignored; the stored auth value is always used.
    protected Marriage.Message getMessage(String Auth, Marriage.MSG msg, GeneratedMessage req) {
        // Reads the value getRsp saves after a login or register reply; before that it is the
        // empty default.
        String auth = PreExeUtil.getPreString("pre_user_auth", "");
        return getMessage(getHead(auth), msg, getReq(req));
    }

    /**
     * Copies app and device identifiers from MarriedApplication's static fields; uid falls back to
     * 0 while no user info is loaded.
     */
    private Marriage.Head getHead(String Auth) {
        Marriage.Head.Builder head = Marriage.Head.newBuilder();
        head.setAuth(Auth);
        head.setVer(MarriedApplication.appVersion);
        head.setPhoneos(MarriedApplication.phoneOS);
        head.setSouceid(MarriedApplication.sourceID);
        head.setChannel(MarriedApplication.channel);
        head.setImei(MarriedApplication.imei);
        head.setAppver(MarriedApplication.appver);
        head.setPhonebrand(MarriedApplication.phonebrand);
        if (MarriedApplication.userInfo != null) {
            head.setUid(MarriedApplication.userInfo.getUid());
        } else {
            head.setUid(0);
        }
        return head.build();
    }

    /**
     * Returns null instead of throwing when the bytes don't parse, and callers take null as a
     * failed reply.
     */
    protected Marriage.Message getRspMessage(byte[] results) {
        Marriage.Message message = null;
        try {
            message = Marriage.Message.parseFrom(results);
        } catch (InvalidProtocolBufferException e1) {
            e1.printStackTrace();
        }
        return message;
    }

    /**
     * 解析返回的数据
     */
    protected Marriage.Rsp getRsp(byte[] results) {
        // Returns the Rsp part of the reply, or null if parsing failed. The auth is saved only for
        // login and register replies, and only if it is non-empty, so an empty auth never
        // overwrites a stored one. The loading dialog is closed for every parsed reply except
        // upload-active and upload-location ones, so those calls don't close a dialog opened for
        // some other request.
        Marriage.Rsp rsp = null;
        Marriage.Message message = getRspMessage(results);
        if (message != null) {
            rsp = message.getRsp();

            Marriage.MSG type = message.getType();
            if (type == Marriage.MSG.Rsp_Login || type == Marriage.MSG.Rsp_Register) {
                String auth = message.getHead().getAuth();
                if (!TextUtils.isEmpty(auth)) {
                    PreExeUtil.savePreString("pre_user_auth", auth);
                }
                LogUtil.d("tom", "onResponse: 从登录接口获取了Auth值:" + !TextUtils.isEmpty(auth));
            }

            //上传活跃 上传位置 不关闭加载对话框
            if (type != Marriage.MSG.Rsp_UploadActive && type != Marriage.MSG.Rsp_UploadUserLocation) {
                Util.dismissLoadingDialog();
            }
        }
        return rsp;
    }

    /**
     * 获取请求的数据
     */
    protected Marriage.Req getReq(GeneratedMessage messageLite) {
        // Sets the payload on the matching Req field by its concrete type. Any type not listed
        // here, and null, ends in IllegalArgumentException, so a new request type needs its own
        // branch before it can be sent.
        Marriage.Req.Builder reqMessage = Marriage.Req.newBuilder();
        if (messageLite instanceof Marriage.ReqGetQiNiuToken) {
            reqMessage.setReqGetQiNiuToken((Marriage.ReqGetQiNiuToken) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetServerAddress) {
            reqMessage.setReqGetServerAddress((Marriage.ReqGetServerAddress) messageLite);
        } else if (messageLite instanceof Marriage.ReqRegister) {
            reqMessage.setReqRegister((Marriage.ReqRegister) messageLite);
        } else if (messageLite instanceof Marriage.ReqLogin) {
            reqMessage.setReqLogin((Marriage.ReqLogin) messageLite);
        } else if (messageLite instanceof Marriage.ReqSendVerifyCode) {
            reqMessage.setReqSendVerifyCode((Marriage.ReqSendVerifyCode) messageLite);
        } else if (messageLite instanceof Marriage.ReqChkVerifyCode) {
            reqMessage.setReqChkVerifyCode((Marriage.ReqChkVerifyCode) messageLite);
        } else if (messageLite instanceof Marriage.ReqFindPwd) {
            reqMessage.setReqFindPwd((Marriage.ReqFindPwd) messageLite);
        } else if (messageLite instanceof Marriage.ReqUploadVerifyInfo) {
            reqMessage.setReqUploadVerifyInfo((Marriage.ReqUploadVerifyInfo) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetVerifyInfo) {
            reqMessage.setReqGetVerifyInfo((Marriage.ReqGetVerifyInfo) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetMyUserList) {
            reqMessage.setReqGetMyUserList((Marriage.ReqGetMyUserList) messageLite);
        } else if (messageLite instanceof Marriage.ReqEditMyRelationUser) {
            reqMessage.setReqEditMyRelationUser((Marriage.ReqEditMyRelationUser) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetMyUserEyeList) {
            reqMessage.setReqGetMyUserEyeList((Marriage.ReqGetMyUserEyeList) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetPhotoList) {
            reqMessage.setReqGetPhotoList((Marriage.ReqGetPhotoList) messageLite);
        } else if (messageLite instanceof Marriage.ReqUploadPhoto) {
            reqMessage.setReqUploadPhoto((Marriage.ReqUploadPhoto) messageLite);
        } else if (messageLite instanceof Marriage.ReqDelPhoto) {
            reqMessage.setReqDelPhoto((Marriage.ReqDelPhoto) messageLite);
        } else if (messageLite instanceof Marriage.ReqUserIsBlack) {
            reqMessage.setReqUserIsBlack((Marriage.ReqUserIsBlack) messageLite);
        } else if (messageLite instanceof Marriage.ReqUploadUserReport) {
            reqMessage.setReqUploadUserReport((Marriage.ReqUploadUserReport) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetMedia) {
            reqMessage.setReqGetMedia((Marriage.ReqGetMedia) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetUserInfo) {
            reqMessage.setReqGetUserInfo((Marriage.ReqGetUserInfo) messageLite);
        } else if (messageLite instanceof Marriage.ReqUploadUserInfo) {
            reqMessage.setReqUploadUserInfo((Marriage.ReqUploadUserInfo) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetHomeUserList) {
            reqMessage.setReqGetHomeUserList((Marriage.ReqGetHomeUserList) messageLite);
        } else if (messageLite instanceof Marriage.ReqUploadUserLocation) {
            reqMessage.setReqUploadUserLocation((Marriage.ReqUploadUserLocation) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetEyeUserList) {
            reqMessage.setReqGetEyeUserList((Marriage.ReqGetEyeUserList) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetUserIsRelation) {
            reqMessage.setReqGetUserIsRelation((Marriage.ReqGetUserIsRelation) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetMateInfo) {
            reqMessage.setReqGetMateInfo((Marriage.ReqGetMateInfo) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetUserImpressionList) {
            reqMessage.setReqGetUserImpressionList((Marriage.ReqGetUserImpressionList) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetImpressionList) {
            reqMessage.setReqGetImpressionList((Marriage.ReqGetImpressionList) messageLite);
        } else if (messageLite instanceof Marriage.ReqSetUserImpressionList) {
            reqMessage.setReqSetUserImpressionList((Marriage.ReqSetUserImpressionList) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetLookUserList) {
            reqMessage.setReqGetLookUserList((Marriage.ReqGetLookUserList) messageLite);
        } else if (messageLite instanceof Marriage.ReqUploadActive) {
            reqMessage.setReqUploadActive((Marriage.ReqUploadActive) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetMyCount) {
            reqMessage.setReqGetMyCount((Marriage.ReqGetMyCount) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetAppConfig) {
            reqMessage.setReqGetAppConfig((Marriage.ReqGetAppConfig) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetDistance) {
            reqMessage.setReqGetDistance((Marriage.ReqGetDistance) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetDayHomeUserList) {
            reqMessage.setReqGetDayHomeUserList((Marriage.ReqGetDayHomeUserList) messageLite);
        } else if (messageLite instanceof Marriage.ReqSetEyeFateUser) {
            reqMessage.setReqSetEyeFateUser((Marriage.ReqSetEyeFateUser) messageLite);
        } else if (messageLite instanceof Marriage.ReqUploadUserPhone) {
            reqMessage.setReqUploadUserPhone((Marriage.ReqUploadUserPhone) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetRemarkNickList) {
            reqMessage.setReqGetRemarkNickList((Marriage.ReqGetRemarkNickList) messageLite);
        } else if (messageLite instanceof Marriage.ReqGetUserBlackList) {
            reqMessage.setReqGetUserBlackList((Marriage.ReqGetUserBlackList) messageLite);
        } else {
            LogUtil.d("tom", "getReq: \"没有往ProtoBuffer协议体中设置请求数据!!!请检查\"");
            throw new IllegalArgumentException("logged by Tom. 没有往ProtoBuffer协议体中设置请求数据!!!请检查");
        }
        return reqMessage.build();
    }

    protected void requestHttp(final Context context, Marriage.Message message) {
        // With no server address, nothing is queued and neither callback runs. A fresh address is
        // fetched for the next attempt, and the user is shown the network error through EVENT_VALUE_SERVER_TOAST_MESSAGE.
        if (TextUtils.isEmpty(AppUrls.SERVER_URL())) {
            //当为null的时候 获取一次相关的数据 并且提示用户
            RequestNewServerAddress.getInstance().getNewServerAddress();
            //网络不可用 弹出错误提示
            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SERVER_TOAST_MESSAGE, context.getString(R.string.str_network_bad_toast));
            return;
        }

        // POSTs the serialized envelope to the current server URL; Volley hands the reply bytes to
        // the listener below, or the failure to the error listener.
        ProtoBufRequest request = new ProtoBufRequest(Request.Method.POST, AppUrls.SERVER_URL(), message.toByteArray(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // A null or empty body counts as failure; the dialog is closed here because getRsp
                // never ran.
                if (response != null && response.length != 0) {
                    Marriage.Rsp rsp = getRsp(response);
                    if (rsp == null) {
                        // getRsp only closes the dialog once the bytes parse, so a parse failure
                        // must close it here.
                        Util.dismissLoadingDialog();
                        onFailed(context);
                        return;
                    }
                    LogUtil.d("tom", "返回的响应: " + rsp);
                    LogUtil.d("tom", "返回的响应解码后的数据: " + rsp.toByteString().toStringUtf8());
                    // The retCode only chooses which event to raise. responseSuccess still runs
                    // for every parsed reply, so subclasses must check the code themselves; for
                    // example, 10005 sends its retMsg as a toast event and then reaches
                    // responseSuccess.
                    int retCode = rsp.getRetCode();
                    switch (retCode){
                        case BaseReq.SUCCESS_CODE:

                            break;
                        case BaseReq.NEED_UPLOAD_LOCATION:
                            // This code raises EVENT_VALUE_SERVER_NEED_UPLOAD_LOCATION instead of showing retMsg to the user.
                            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SERVER_NEED_UPLOAD_LOCATION);
                            break;
                        default:
                      try {

                                // Any exception from sending the event is caught, so
                                // responseSuccess below still runs.
                                EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SERVER_TOAST_MESSAGE, rsp.getRetMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                    responseSuccess(context, rsp);
                } else {
                    Util.dismissLoadingDialog();
                    onFailed(context);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The message starts as the generic network error. A 503 reply gives the
                // internal-error text and a 404 the rejected-visit text. A status below 400 keeps
                // the generic text. When there is no networkResponse at all (no connection or a
                // timeout), the generic text stays and no new server address is fetched; any reply
                // with a status does fetch one.
                Util.dismissLoadingDialog();
                String errorMsg = context.getString(R.string.str_network_bad_toast);
                if (error != null) {
                    if (error.networkResponse != null) {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse.statusCode >= 500) {
                            errorMsg = context.getString(R.string.str_server_internal_error);
                        } else if (networkResponse.statusCode < 500 && networkResponse.statusCode >= 400) {
                            errorMsg = context.getString(R.string.str_server_reject_visit);
                        }

                        //当出现错误的时候 重新拿一次 请求地址 next request
                        RequestNewServerAddress.getInstance().getNewServerAddress();

                    }
                }
                //Toast
                if (context instanceof Activity) {
                    // The direct toast needs an Activity; the event below is sent for every
                    // context, so an Activity caller gets both.
                    Util.toastMessage((Activity) context, errorMsg);
                }

                try{
                    // A failure while sending this event is swallowed so onFailed is still
                    // reached.
                    EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SERVER_TOAST_MESSAGE, errorMsg);
                }catch (Exception exception){

                }
                onFailed(context);

            }
        });
        LogUtil.d("tom", "请求: " + message.getReq());
        // Rebuilt with the application context, so the queue doesn't hold the caller's Activity.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mQueue.add(request);
    }

    /**
     * 获取新的Url地址请求
     */
    protected void requestHttpGetNewServerAddress(final Context context, Marriage.Message message) {
        // Posts to AppUrls.getNewServerUrl() instead of SERVER_URL and skips the retCode handling,
        // toasts and explicit dialog closing of requestHttp; a null, empty or unparsable reply or
        // any Volley error simply ends in onFailed.
        ProtoBufRequest request = new ProtoBufRequest(Request.Method.POST, AppUrls.getNewServerUrl(), message.toByteArray(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (response != null && response.length != 0) {
                    Marriage.Rsp rsp = getRsp(response);
                    if (rsp == null) {
                        onFailed(context);
                        return;
                    }
                    // Unlike requestHttp, the subclass callback runs before the reply is logged.
                    responseSuccess(context, rsp);
                    LogUtil.d("tom", "返回的响应: " + rsp);
                } else {
                    onFailed(context);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailed(context);
            }
        });
        LogUtil.d("tom", "请求: " + message.getReq());
        if (mQueue == null) {
            // Same lazy rebuild as in requestHttp, but with the context exactly as passed in.
            mQueue = Volley.newRequestQueue(context);
        }
        mQueue.add(request);
    }

    /**
     * Every failure path in both request methods comes through here, so this one place leads to
     * responseFailed.
     */
    public void onFailed(Context context) {
        responseFailed(context);
    }

    /**
     * Receives each parsed Rsp from requestHttp whatever its retCode, and from
     * requestHttpGetNewServerAddress with no code check at all.
     */
    public abstract void responseSuccess(Context context, Marriage.Rsp rsp);

    /**
     * Called on parse failure, an empty body or a Volley error; it is not called when requestHttp
     * returns early because the server URL is empty.
     */
    public abstract void responseFailed(Context context);
}
