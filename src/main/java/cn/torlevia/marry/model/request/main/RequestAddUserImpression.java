/*
 * Sends a Req_SetUserImpressionList message recording that the current user gives impression
 * impressionId to a target user of sex toSex. The result goes to the callback stored by
 * addUserImpression. The sender id is not a parameter; it is read from
 * MarriedApplication.userInfo.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.listener.IAddUserImpressionCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 名称：添加用户印象
 */
public class RequestAddUserImpression extends BaseReq{

    private IAddUserImpressionCallBack callBack;

    public static RequestAddUserImpression getInstance(){
        return new RequestAddUserImpression();
    }

    /**
     * 添加用户印象
     */
    public void addUserImpression(Context ctx,int toUId ,int toSex,int impressionId,IAddUserImpressionCallBack mCallBack){
        this.callBack = mCallBack;
        Marriage.ReqSetUserImpressionList.Builder builder=Marriage.ReqSetUserImpressionList.newBuilder();
        builder.setToUid(toUId);
        // If no user info is loaded, fromUid is left unset on the builder. The request still goes
        // out, carrying the builder's default value for that field.
        if (MarriedApplication.userInfo != null) {
        	builder.setFromUid(MarriedApplication.userInfo.getUid());
		}
        builder.setToSex(toSex);
        builder.setImpressionId(impressionId);
        Marriage.ReqSetUserImpressionList req=builder.build();
        Marriage.Message msg=getMessage("", Marriage.MSG.Req_SetUserImpressionList, req);
        requestHttp(ctx, msg);
    }


    @Override
    public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
        int code = rsp.getRetCode();
        Marriage.RspSetUserImpressionList rspResult = rsp.getRspSetUserImpressionList();
        if(rspResult != null){
            if(callBack != null){
                // This runs whenever the response body exists. The return code is passed along
                // with the result, so the callback decides whether the call succeeded.
                callBack.addUserImpressionSuccess(code,rspResult.getResult());
            }
        }else {
            if(callBack != null){
                callBack.addUserImpressionFailed(rsp.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context ctx) {
        if(callBack != null){
            // The empty string marks a failed request. A reply that arrived without a body instead
            // passes the server's return message.
            callBack.addUserImpressionFailed("");
        }
    }
}
