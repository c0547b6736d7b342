/*
 * Sends a blacklist action between two users and, on success, refreshes the local blacklist data.
 * requestUserIsBlack builds a request from sender uid, target uid and type, tags it
 * Req_UserIsBlack and sends it. On a success code, the reply flag and a local success text are
 * used, a fresh blacklist fetch for the signed-in user is started, and an event is posted, all
 * before the listener is told.
 */
package cn.torlevia.marry.model.request.message;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IUserIsBlackCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.model.request.main.RequestGetBlackList;
import cn.torlevia.marry.protocal.Marriage.MSG;
import cn.torlevia.marry.protocal.Marriage.Message;
import cn.torlevia.marry.protocal.Marriage.ReqUserIsBlack;
import cn.torlevia.marry.protocal.Marriage.Rsp;
import cn.torlevia.marry.protocal.Marriage.RspUserIsBlack;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

public class RequestUserIsBlack extends BaseReq {

	/**
	 * 1拉黑对方
	 */
	public final static int DO_BLACK = 1;
	
	private IUserIsBlackCallBack callBack;

	/**
	 * blacktype is sent unchecked; DO_BLACK (1) is the only value named in this class.
	 */
	public void requestUserIsBlack(Context context, int fromuid, int touid, int blacktype, IUserIsBlackCallBack callBack) {
		this.callBack = callBack;
		Message message = getUserIsBlackMessage(fromuid, touid, blacktype);
		requestHttp(context, message);
	}
	
	private ReqUserIsBlack getReqUserIsBlack(int fromuid, int touid, int blacktype) {
		ReqUserIsBlack.Builder builder = ReqUserIsBlack.newBuilder();
		builder.setFromUid(fromuid);
		builder.setToUid(touid);
		builder.setType(blacktype);
		
		return builder.build();
	}
	
	private Message getReqUserIsBlackMessage(ReqUserIsBlack request) {
		
		return getMessage("", MSG.Req_UserIsBlack, request);
	}
	
	private Message getUserIsBlackMessage(int fromuid, int touid, int blacktype) {
		
		return getReqUserIsBlackMessage(getReqUserIsBlack(fromuid, touid, blacktype));
	}

	@Override
	public void responseSuccess(Context context, Rsp rspResult) {
		RspUserIsBlack rsp = rspResult.getRspUserIsBlack();
		 if (rsp != null) {
			 if  (callBack != null) {
				 int retCode = rspResult.getRetCode();
				 boolean result = false;
				 String retMsg = rspResult.getRetMsg();
				 if (retCode == SUCCESS_CODE) {
					 result = rsp.getResult();
					 // The refresh that follows reads MarriedApplication.userInfo, so a signed-in
					 // user must be loaded when this reply arrives.
					 retMsg = context.getString(R.string.str_do_black_success);
					 
					 // 重新请求黑名单
					 new RequestGetBlackList().getUserBlackInfoList(context, MarriedApplication.userInfo.getUid(),
								RequestGetBlackList.myBlackListType);
					 
					 // Subscribers to this event value are asked to fetch count info again after a
					 // successful block.
					 EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO);
				 }
				 
				 // On a non-success code, result stays false and the server's message is passed
				 // through unchanged.
				 callBack.userIsBlackSuccess(retCode, result, retMsg);
			 }
		 } 
	}

	/**
	 * This does nothing, so when the request fails the listener gets no call.
	 */
	@Override
	public void responseFailed(Context context) {
		
	}
}
