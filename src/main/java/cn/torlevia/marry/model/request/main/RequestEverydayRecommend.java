/*
 * Requests the daily recommended users for one user, asking for getNum entries and optionally
 * sending a position. The day's user info list is returned through the callback set in
 * getEverydayRecommend.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.listener.IGetEverydayRecommendCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 名称：每日推荐请求
 */
public class RequestEverydayRecommend extends BaseReq{

	private IGetEverydayRecommendCallBack callBack;
	
	public static RequestEverydayRecommend getInstance(){
		return new RequestEverydayRecommend();
	}
	public void getEverydayRecommend(Context ctx,boolean isRegister,int getNum,
			int uid,int lng,int lat,
			IGetEverydayRecommendCallBack mCallBack){
		this.callBack = mCallBack;
		Marriage.ReqGetDayHomeUserList.Builder builder=Marriage.ReqGetDayHomeUserList.newBuilder();
		// The boolean is sent as an int flag: true becomes 1 and false becomes 0.
		builder.setIsRegist(isRegister?1:0);
		builder.setUid(uid);
		builder.setGetNum(getNum);
		// A negative coordinate means no position. For example, lng = -1 leaves the field unset,
		// while 0 or any positive value is sent. Each axis is checked separately, so one
		// coordinate can be sent without the other.
		if (lng >= 0) {
			builder.setLng(lng);
		}
		if (lat >= 0) {
			builder.setLat(lat);
		}
		Marriage.ReqGetDayHomeUserList req=builder.build();
		Marriage.Message msg=getMessage("", Marriage.MSG.Req_GetDayHomeUserList, req);
		requestHttp(ctx, msg);
	}
	
	@Override
	public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
		Marriage.RspGetDayHomeUserList rspResult = rsp.getRspGetDayHomeUserList();
		if(rspResult != null){
			if(callBack != null){
				int code = rsp.getRetCode();
				// The nested list is passed on whatever the return code is. Only a missing
				// response body goes to the failure callback.
				callBack.getEverydayRecommendSuccess(code, rsp.getRetMsg(), rspResult.getDayHomeUserList().getDayHomeUserInfoList());
			}
		}else {
			if(callBack != null){
				callBack.getEverydayRecommendFailed();
			}
		}
	}

	@Override
	public void responseFailed(Context ctx) {
		if(callBack != null){
			callBack.getEverydayRecommendFailed();
		}
	}
}
