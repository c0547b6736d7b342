/*
 * Asks the server for a user's verification data of a given type and hands the RspGetVerifyInfo
 * part of the reply to the caller. requestVerifyInfo stores the callback, builds a
 * ReqGetVerifyInfo from uid and type, wraps it in a Message tagged Req_GetVerifyInfo and sends it;
 * responseSuccess or responseFailed then report through that callback.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.listener.IRequestVerifyInfoCallback;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

public class RequestVerifyInfo extends BaseReq{

    public static RequestVerifyInfo getInstance(){
        return new RequestVerifyInfo();
    }

    public void requestVerifyInfo(Context context, int uid, int type, IRequestVerifyInfoCallback callback){
        // Assigned before sending so the later response handlers can reach it.
        this.callback = callback;
        Marriage.ReqGetVerifyInfo reqVerifyInfo = getReqVerifyInfo(uid, type);
        Marriage.Message message = getVerifyInfoMessage(reqVerifyInfo);
        requestHttp(context, message);
    }

    private Marriage.Message getVerifyInfoMessage(Marriage.ReqGetVerifyInfo reqVerifyInfo) {
        return getMessage("", Marriage.MSG.Req_GetVerifyInfo, reqVerifyInfo);
    }

    private Marriage.ReqGetVerifyInfo getReqVerifyInfo(int uid, int type) {
        Marriage.ReqGetVerifyInfo.Builder builder = Marriage.ReqGetVerifyInfo.newBuilder();
        builder.setUid(uid);
        builder.setType(type);
        return builder.build();
    }

    private IRequestVerifyInfoCallback callback;

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        Marriage.RspGetVerifyInfo rspGetVerifyInfo = rspResult.getRspGetVerifyInfo();
        if(rspGetVerifyInfo != null){
            if(callback != null){
                // The return code is forwarded together with the body, so the caller must check
                // it; the body is passed even when the code signals an error.
                callback.getVerifyInfoSuccess(code, rspResult.getRetMsg(), rspGetVerifyInfo);
            }
        }else {
            if(callback != null){
                callback.getVerifyInfoFailed(rspResult.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context context) {
        if(callback != null){
            // No reply arrived, so an empty message is passed.
            callback.getVerifyInfoFailed("");
        }
    }
}
