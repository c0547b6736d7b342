/*
 * Asks the server for the distance between two users. The distance is forwarded, with the return
 * code and message, to the callback stored by getDistance.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.listener.IGetDistanceCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 用途：获取两个用户之间的距离
 */
public class RequestGetDistance extends BaseReq{
	
	private IGetDistanceCallBack callBack;
	
	public static RequestGetDistance getInstance(){
		return new RequestGetDistance();
	}
	public void getDistance(Context ctx,int fromUID,int toUID,IGetDistanceCallBack mCallBack){
		this.callBack = mCallBack;
		Marriage.ReqGetDistance.Builder builder=Marriage.ReqGetDistance.newBuilder();
		builder.setFromUid(fromUID);
		builder.setToUid(toUID);
		Marriage.ReqGetDistance req=builder.build();
		Marriage.Message msg=getMessage("", Marriage.MSG.Req_GetDistance, req);
		requestHttp(ctx, msg);
	}
	
	@Override
	public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
		Marriage.RspGetDistance rspResult = rsp.getRspGetDistance();
		if(rspResult != null){
			if(callBack != null){
				int code = rsp.getRetCode();
				// The distance is passed on as received, with no conversion here. A non-success
				// code still goes to this success callback.
				callBack.getDistanceSuccess(code, rsp.getRetMsg(), rspResult.getDistance());
			}
		}else {
			if(callBack != null){
				// A missing body and a failed request both use the same argument-free failure
				// callback, so the caller cannot tell them apart.
				callBack.getDistanceFailed();
			}
		}
	}

	@Override
	public void responseFailed(Context ctx) {
		if(callBack != null){
			callBack.getDistanceFailed();
		}
	}



}
