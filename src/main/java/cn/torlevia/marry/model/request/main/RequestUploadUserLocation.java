/*
 * Sends a user's position and its province, city and district names to the server, then reports
 * the outcome to a listener. requestUploadUserLocation stores the listener. Two chained helpers
 * build the location request and wrap it in a Message tagged Req_UploadUserLocation before
 * requestHttp sends it. The reply is judged by its media part, and only the return code and server
 * message are forwarded.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.listener.IGetUploadUserLocationCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage.MSG;
import cn.torlevia.marry.protocal.Marriage.Message;
import cn.torlevia.marry.protocal.Marriage.ReqUploadUserLocation;
import cn.torlevia.marry.protocal.Marriage.Rsp;
import cn.torlevia.marry.protocal.Marriage.RspGetMedia;

public class RequestUploadUserLocation extends BaseReq {

	private IGetUploadUserLocationCallBack callBack;

	public static RequestUploadUserLocation getInstance() {
		return new RequestUploadUserLocation();
	}

	/**
	 * Longitude and latitude are ints, so the caller must convert any fractional degrees before
	 * this call; this class does no scaling.
	 */
	public void requestUploadUserLocation(Context context, int uid, int lng, int lat, String provinceName, String cityName, 
			String districtName, IGetUploadUserLocationCallBack callBack) {
		this.callBack = callBack;
		Message message = getReqUploadUserLocationMessage(uid, lng, lat, provinceName, cityName, districtName);
		requestHttp(context, message);
	}

	private ReqUploadUserLocation getReqUploadUserLocation(int uid, int lng, int lat, String provinceName, String cityName, 
			String districtName) {
		ReqUploadUserLocation.Builder builder = ReqUploadUserLocation.newBuilder();
		builder.setUid(uid);
		builder.setLng(lng);
		builder.setLat(lat);
		// The three place names are copied straight into the request without checks, so callers
		// pass them exactly as they should be stored.
		builder.setLbsProvince(provinceName);
		builder.setLbsCity(cityName);
		builder.setLbsDistrict(districtName);

		return builder.build();
	}
	
	private Message getReqUploadUserLocationMessage(ReqUploadUserLocation req) {
		return getMessage("", MSG.Req_UploadUserLocation, req);
	}
	
	private Message getReqUploadUserLocationMessage(int uid, int lng, int lat, String provinceName, String cityName, 
			String districtName) {
		return getReqUploadUserLocationMessage(getReqUploadUserLocation(uid, lng, lat, provinceName, cityName, districtName));
	}

	@Override
	public void responseSuccess(Context context, Rsp rspResult) {
		// Whether the media part of the reply is present decides which listener method runs.
		RspGetMedia rsp = rspResult.getRspGetMedia();
		 if (rsp != null) {
			 if  (callBack != null) {
				 int retCode = rspResult.getRetCode();
				 // Only the code and the server text reach the listener; nothing else in the reply
				 // is read.
				 callBack.getUploadUserLocationSuccess(retCode, rspResult.getRetMsg());
			 }
		 } else {
			 if  (callBack != null) {
				 // A missing part and a failed request both end in this argument-less call, so the
				 // listener cannot tell the two apart.
				 callBack.getUploadUserLocationFailed();
			 }
		 }
		
	}

	@Override
	public void responseFailed(Context context) {
		if (callBack != null) {
			callBack.getUploadUserLocationFailed();
		}
	}

}
