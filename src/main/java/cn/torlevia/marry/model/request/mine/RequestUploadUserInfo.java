/*
 * Sends the user's profile to the server and, when the reply carries a profile, makes it the app's
 * current one. getUploadUserInfo stores the caller's callback, wraps uid and profile in a
 * ReqUploadUserInfo body inside a Message tagged Req_UploadUserInfo, and hands it to requestHttp;
 * responseSuccess or responseFailed then report through that stored callback. Each getInstance
 * call returns a fresh object, so one instance holds one request's callback.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.listener.IGetUploadUserInfoCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 上传用户信息
 */
public class RequestUploadUserInfo extends BaseReq {


    public static RequestUploadUserInfo getInstance() {
        return new RequestUploadUserInfo();
    }


    /**
     * 上传用户信息
     *
     * @param uid
     * @param userInfo
     * @param callBack
     */
    public void getUploadUserInfo(Context context, int uid, Marriage.UserInfo userInfo, IGetUploadUserInfoCallBack callBack) {
        // Stored before the request is sent so the response handlers, which run later, can reach
        // it; calling again on the same instance replaces the earlier callback.
        this.callBack = callBack;
        Marriage.Message message = getUploadUserInfoMessage(uid, userInfo);
        requestHttp(context, message);
    }

    /**
     * 获取上传用户信息的Message
     *
     * @param uid
     * @param userInfo
     * @return
     */
    private Marriage.Message getUploadUserInfoMessage(int uid, Marriage.UserInfo userInfo) {
        Marriage.ReqUploadUserInfo req = getUploadUserInfo(uid, userInfo);
        return getUploadUserInfoMessage(req);
    }


    /**
     * 组装Message
     *
     * @param req
     * @return
     */
    private Marriage.Message getUploadUserInfoMessage(Marriage.ReqUploadUserInfo req) {
        // The Req_UploadUserInfo tag marks the kind of request carried by this Message.
        return getMessage("", Marriage.MSG.Req_UploadUserInfo, req);
    }


    /**
     * 创建上传用户信息的body
     *
     * @param uid
     * @param userInfo
     * @return 上传用户信息的body
     */
    private Marriage.ReqUploadUserInfo getUploadUserInfo(int uid, Marriage.UserInfo userInfo) {
        Marriage.ReqUploadUserInfo.Builder builder = Marriage.ReqUploadUserInfo.newBuilder();
        builder.setUid(uid);
        builder.setUserinfo(userInfo);
        return builder.build();
    }

    private IGetUploadUserInfoCallBack callBack;

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        // The return code is passed on unchanged, so the callback, not this method, decides
        // whether the upload was accepted.
        int code = rspResult.getRetCode();
        // The getter never returns null: an answer without user info (a refused upload) gives null here.
        Marriage.UserInfo userInfo = rspResult.getRspUploadUserInfo().hasUserinfo() ? rspResult.getRspUploadUserInfo().getUserinfo() : null;

        if (userInfo != null) {
            // The analytics event is counted only when the returned profile is exactly 100 percent
            // complete; 99 logs nothing.
            if (userInfo.getInfoPercent() == 100) {
                MobclickAgent.onEvent(context, "profile_complete_100_count");
            }

            //保存新的用户信息
            MarriedApplication.userInfo = userInfo;
            // Kept in memory, persisted, then announced on the event bus, in that order, so
            // listeners reacting to the event read the new profile.
            UserUtil.saveUserInfo(userInfo);
            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_USER_INFO_REQUESTED);
        }

        if (callBack != null) {
            callBack.getUploadUserInfoSuccess(code, rspResult.getRetMsg());
        }
    }

    @Override
    public void responseFailed(Context context) {
        if (callBack != null) {
            // A transport failure carries no server message, so an empty string is passed.
            callBack.getUploadUserInfoFailed("");
        }
    }

}
