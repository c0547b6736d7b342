/*
 * Requests a list of users for a given uid and type with a ReqGetMyUserEyeList message, and hands
 * the resulting myuserinfo list to an IGetEyeUserCallBack. The callback is held on the instance
 * from sending until the inherited response hooks run. getInstance returns a new object on each
 * call, so separate requests do not share a callback.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.listener.IGetEyeUserCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 我关注的用户
 */
public class RequestMyEyeUser extends BaseReq {

    /**
     * Set by getMyEyeUser and read by both response hooks; null drops the result.
     */
    private IGetEyeUserCallBack callBack;

    public static RequestMyEyeUser getInstance() {
        return new RequestMyEyeUser();
    }

    /**
     * @param context
     * @param uid
     * @param type
     * @param callBack
     */
    public void getMyEyeUser(Context context, int uid, int type, IGetEyeUserCallBack callBack) {
        this.callBack = callBack;
        Marriage.Message message = getMyEyeUserMessage(uid, type);
        requestHttp(context, message);
    }

    private Marriage.Message getMyEyeUserMessage(int uid, int type) {
        Marriage.ReqGetMyUserEyeList req = getReqMyEyeUser(uid, type);
        return getMyEyeUserMessage(req);
    }

    private Marriage.Message getMyEyeUserMessage(Marriage.ReqGetMyUserEyeList req) {
        return getMessage("", Marriage.MSG.Req_GetMyUserEyeList, req);
    }

    private Marriage.ReqGetMyUserEyeList getReqMyEyeUser(int uid, int type) {
        Marriage.ReqGetMyUserEyeList.Builder builder = Marriage.ReqGetMyUserEyeList.newBuilder();
        builder.setUid(uid);
        // type is passed through unchanged.
        builder.setType(type);
        return builder.build();
    }

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        Marriage.RspGetMyUserEyeList rsp = rspResult.getRspGetMyUserEyeList();
        // Any non-null response is treated as success and its code and message are forwarded, so
        // the callback has to check the code to spot server errors.
        if (rsp != null) {
            if (callBack != null) {
                // Unwraps myuserlist down to its myuserinfo list before calling back.
                callBack.getMyEyeUserSuccess(code, rspResult.getRetMsg(), rsp.getMyuserlist().getMyuserinfoList());
            }
        } else {
            if (callBack != null) {
                callBack.getMyEyeUserFailed(rspResult.getRetMsg());
            }
        }
    }


    @Override
    public void responseFailed(Context context) {
        if (callBack != null) {
            // Empty message for a transport failure.
            callBack.getMyEyeUserFailed("");
        }
    }


}
