/*
 * Requests a user's relation list of a given type with a ReqGetMyUserList message and reports to
 * an IGetFollowerCallBack. Success goes to getMyUserSuccess with the unwrapped myuserinfo list;
 * both a null response and a transport failure go to getMyFollowerFailed. getInstance creates a
 * new object on each call, keeping each request's callback separate.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.listener.IGetFollowerCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 我的用户列表。
 *
 */
public class RequestMyUser extends BaseReq {

    /**
     * Held from getMyUser until one of the response hooks reads it.
     */
    private IGetFollowerCallBack callBack;

    public static RequestMyUser getInstance() {
        return new RequestMyUser();
    }

    /**
     * 我的用户列表。
     *
     * @param context
     * @param uid
     * @param type
     * @param callBack
     */
    public void getMyUser(Context context, int uid, int type, IGetFollowerCallBack callBack) {
        this.callBack = callBack;
        Marriage.Message message = getMyUserMessage(uid, type);
        requestHttp(context, message);
    }

    private Marriage.Message getMyUserMessage(int uid, int type) {
        Marriage.ReqGetMyUserList req = getReqMyUser(uid, type);
        return getMyUserMessage(req);
    }

    private Marriage.Message getMyUserMessage(Marriage.ReqGetMyUserList req) {
        return getMessage("", Marriage.MSG.Req_GetMyUserList, req);
    }

    private Marriage.ReqGetMyUserList getReqMyUser(int uid, int type) {
        Marriage.ReqGetMyUserList.Builder builder = Marriage.ReqGetMyUserList.newBuilder();
        builder.setUid(uid);
        // type is sent unchanged.
        builder.setType(type);
        return builder.build();
    }

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        Marriage.RspGetMyUserList rsp = rspResult.getRspGetMyUserList();
        // A non-null response counts as success whatever the return code.
        if (rsp != null) {
            if (callBack != null) {
                callBack.getMyUserSuccess(code, rspResult.getRetMsg(), rsp.getMyuserlist().getMyuserinfoList());
            }
        } else {
            if (callBack != null) {
                // Failure is reported through getMyFollowerFailed with the server's message.
                callBack.getMyFollowerFailed(rspResult.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context context) {
        if (callBack != null) {
            // Empty message for a failed transport.
            callBack.getMyFollowerFailed("");
        }
    }
}
