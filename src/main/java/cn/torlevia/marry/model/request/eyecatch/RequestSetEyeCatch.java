/*
 * Marks or unmarks one user for another. It builds a ReqSetEyeFateUser from the two user ids and a
 * type, sends it as a Req_SetEyeFateUser message, and reports the outcome to the callback stored
 * on the instance. The chat user name is never sent to the server. It is held only so the success
 * callback can hand it back along with the result.
 */
package cn.torlevia.marry.model.request.eyecatch;

import android.content.Context;

import cn.torlevia.marry.listener.ISetEyeCatchCallback;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;

/**
 * 名称：设置或取消心动(眼缘)用户
 */
public class RequestSetEyeCatch extends BaseReq {
	
	/**
	 * These are the values for setEyeCatch's type argument: 1 sets the mark and 0 removes it. Any
	 * other int is sent unchanged.
	 */
	public static int SET_EYE_CATCH_TYPE_YES=1;
	public static int SET_EYE_CATCH_TYPE_NO=0;
	
	private ISetEyeCatchCallback callback;
	
	private String chatUserName;
	
	
	public static RequestSetEyeCatch getInstance(){
		return new RequestSetEyeCatch();
	}
	
	public void setEyeCatch(Context ctx,int fromUID,int toUID,int type,String chatUserName,ISetEyeCatchCallback callback){
		this.callback=callback;
		this.chatUserName=chatUserName;
		Marriage.ReqSetEyeFateUser.Builder builder=Marriage.ReqSetEyeFateUser.newBuilder();
		builder.setFromUid(fromUID);
		builder.setToUid(toUID);
		builder.setType(type);
		Marriage.ReqSetEyeFateUser req=builder.build();
		Marriage.Message msg=getMessage("", Marriage.MSG.Req_SetEyeFateUser,req);
		requestHttp(ctx, msg);
	}

	@Override
	public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
		Marriage.RspSetEyeFateUser rspResult = rsp.getRspSetEyeFateUser();
		if(rspResult != null){
			LogUtil.d("lumen", "上报心跳成功====");
			if(callback !=null){
				// Success is reported whenever a response body is present, even when the return
				// code is not a success code, so the callback must check the code itself.
				callback.setEyeCatchSuccess(rsp.getRetCode(),rsp.getRetMsg(),rspResult.getResult(),chatUserName);
			}
		}else{
			if(callback !=null){
				// When the body is missing, the callback gets the server's return message. When
				// the request itself fails, responseFailed passes an empty string instead.
				callback.setEyeCatchFailed(rsp.getRetMsg());
			}
			LogUtil.d("lumen", "上报心跳失败===="+rsp.getRetMsg());
		}
	}

	@Override
	public void responseFailed(Context ctx) {
		LogUtil.d("lumen", "上报心跳失败====");
		if(callback !=null){
			callback.setEyeCatchFailed("");
		}
	}

}
