/*
 * Builds a ReqGetMyCount protobuf message from a user id and a type string, sends it through the
 * inherited requestHttp, and hands the result to the stored IGetCountInfoCallBack from the
 * inherited responseSuccess or responseFailed hooks. The callback lives on the instance, so a
 * second call on the same object replaces the callback that the first response will reach;
 * getInstance avoids this by creating a new object on every call.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.listener.IGetCountInfoCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 获取个人数统计信息。
 *
 */
public class RequestCountInfo extends BaseReq {

    /**
     * Set by getCountInfo and read by both response hooks; when it is null, results are silently
     * dropped.
     */
    private IGetCountInfoCallBack callBack;

    public static RequestCountInfo getInstance() {
        return new RequestCountInfo();
    }

    /**
     * 获取个人数统计信息。
     *
     * @param context
     * @param uid
     * @param type
     * @param callBack
     */
    public void getCountInfo(Context context, int uid, String type, IGetCountInfoCallBack callBack) {
        // Stored before sending so the callback is already in place when a response hook runs.
        this.callBack = callBack;
        Marriage.ReqGetMyCount.Builder builder = Marriage.ReqGetMyCount.newBuilder();
        builder.setUid(uid);
        builder.setType(type);
        Marriage.ReqGetMyCount req = builder.build();
        Marriage.Message message = getMessage("", Marriage.MSG.Req_GetMyCount, req);
        requestHttp(context, message);
    }

    /**
     * 获取个人数统计信息。
     *
     * @param context
     * @param uid
     * @param type
     * @param callBack
     */
    public void getCountInfo(Context context, int uid, int type, IGetCountInfoCallBack callBack) {
        // Converts the number to its decimal text, e.g. type 3 becomes "3", and delegates to the
        // String overload.
        getCountInfo(context, uid, String.valueOf(type), callBack);
    }

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        Marriage.RspGetMyCount rsp = rspResult.getRspGetMyCount();
        // A non-null RspGetMyCount goes to the success callback with the server's return code even
        // when that code is not a success code; otherwise the server's message goes to the failure
        // callback.
        if (rsp != null) {
            if (callBack != null) {
                callBack.getCountInfoSuccuss(code, rsp.getMycountlist().getMycountinfoList());
            }
        } else {
            if (callBack != null) {
                callBack.getCountInfoFailed(rspResult.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context context) {
        if (callBack != null) {
            // A transport failure has no server message, so an empty string is reported.
            callBack.getCountInfoFailed("");
        }
    }


}
