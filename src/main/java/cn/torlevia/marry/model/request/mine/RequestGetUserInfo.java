/*
 * Fetches a user's profile with a ReqGetUserInfo message and reports it to an
 * IGetUserInfoCallBack. The request carries the requested uid and, when someone is logged in, the
 * viewer's uid as fromUid. When the reply succeeds and describes the logged-in user, the profile
 * replaces MarriedApplication.userInfo, is saved through UserUtil, and an event is posted before
 * the callback runs. Profiles of other users only go to the callback.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.listener.IGetUserInfoCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

public class RequestGetUserInfo extends BaseReq {

    private IGetUserInfoCallBack callBack;

    /**
     * Returns a fresh instance each time, so each request keeps its own callback.
     */
    public static RequestGetUserInfo getInstance() {
        return new RequestGetUserInfo();
    }

    /**
     * 获取用户信息。
     *
     * @param context
     * @param uid
     * @param callBack
     */
    public void getUserInfo(Context context, int uid, IGetUserInfoCallBack callBack) {
        this.callBack = callBack;
        Marriage.Message message = getUserInfoMessage(uid);
        requestHttp(context, message);
    }

    private Marriage.Message getUserInfoMessage(int uid) {
        // This private getUserInfo(int) overload only builds the request; the public
        // three-argument overload is the one that sends it.
        Marriage.ReqGetUserInfo req = getUserInfo(uid);
        return getUserInfoMessage(req);
    }

    private Marriage.Message getUserInfoMessage(Marriage.ReqGetUserInfo req) {
        return getMessage("", Marriage.MSG.Req_GetUserInfo, req);
    }

    private Marriage.ReqGetUserInfo getUserInfo(int uid) {
        Marriage.ReqGetUserInfo.Builder builder = Marriage.ReqGetUserInfo.newBuilder();
        builder.setUid(uid);

        // fromUid is left unset when no user is cached, e.g. before login.
        if (MarriedApplication.userInfo != null) {
            builder.setFromUid(MarriedApplication.userInfo.getUid());
        }

        return builder.build();
    }

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        Marriage.RspGetUserInfo rsp = rspResult.getRspGetUserInfo();
        if (rsp != null) {
            Marriage.UserInfo userInfo = rsp.getUserinfo();

            // All four conditions must hold: a success code, a profile, a cached current user, and
            // matching uids; e.g. fetching uid 200 while logged in as 100 skips the cache update.
            if (code == SUCCESS_CODE && userInfo != null && (MarriedApplication.userInfo != null && userInfo.getUid() == MarriedApplication.userInfo.getUid())) {
                MarriedApplication.userInfo = userInfo;
                UserUtil.saveUserInfo(userInfo);

                // EVENT_VALUE_USER_INFO_REQUESTED is sent only after the cache and storage are updated, so listeners
                // read the new profile.
                EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_USER_INFO_REQUESTED);
            }

            if (callBack != null) {
                // Called for every non-null response, passing the profile even when the cache was
                // not updated.
                callBack.getUserInfoSuccess(code, rspResult.getRetMsg(), userInfo);
            }
        } else {
            if (callBack != null) {
                callBack.getUserInfoFailed(rspResult.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context context) {
        if (callBack != null) {
            // Empty message, because the transport failure has no server text.
            callBack.getUserInfoFailed("");
        }
    }

}
