/*
 * Asks the server for the impressions recorded for one user id and passes them to a listener.
 * getUserImpressionList stores the listener, wraps a request holding only the uid in a Message
 * tagged Req_GetUserImpressionList and sends it with requestHttp. The response hooks then read
 * that stored listener.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.listener.IGetUserImpressionListCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage.MSG;
import cn.torlevia.marry.protocal.Marriage.Message;
import cn.torlevia.marry.protocal.Marriage.ReqGetUserImpressionList;
import cn.torlevia.marry.protocal.Marriage.Rsp;
import cn.torlevia.marry.protocal.Marriage.RspGetUserImpressionList;

public class RequestGetUserImpressionList extends BaseReq {
	
	/**
	 * Set on every call, so a second call on the same instance replaces the listener that any
	 * earlier reply would reach.
	 */
	private IGetUserImpressionListCallBack callBack;
	
	public void getUserImpressionList(Context context, int uid, IGetUserImpressionListCallBack callBack) {
		
		this.callBack = callBack;
		Message message = getUserImpressionListMessage(uid);
		requestHttp(context, message);
	}
	
	private Message getUserImpressionListMessage(int uid) {
		ReqGetUserImpressionList impressionListRequest = getUserImpressionList(uid);
		Message message = getUserImpressionListMessage(impressionListRequest);
		
		return message;
	}
	
	private Message getUserImpressionListMessage(ReqGetUserImpressionList req) {
		Message message = getMessage("", MSG.Req_GetUserImpressionList, req);
		
		return message;
	}
	
	private ReqGetUserImpressionList getUserImpressionList(int uid) {
		ReqGetUserImpressionList.Builder builder = ReqGetUserImpressionList.newBuilder();
		builder.setUid(uid);
		
		return builder.build();
	}

	@Override
	public void responseSuccess(Context context, Rsp rspResult) {
		 // The return code is forwarded without being checked, so the listener must test it before
		 // trusting the list.
		 int code = rspResult.getRetCode();
		 RspGetUserImpressionList rsp = rspResult.getRspGetUserImpressionList();
		 if (rsp != null) {
			 if (callBack != null) {
				 // The list is unwrapped two levels: the response part holds an impression list
				 // message, and that message's own list is handed over.
				 callBack.getUserImpressionListSuccess(code, rsp.getImpressionList().getImpressionList());
			 }
		 } else {
			 if  (callBack != null) {
				 callBack.getUserImpressionListFailed(rspResult.getRetMsg());
			 }
		 }
	}

	@Override
	public void responseFailed(Context context) {
		if (callBack != null) {
			// There is no server text on this path, so an empty message is reported.
			callBack.getUserImpressionListFailed("");
		}
	}

}
