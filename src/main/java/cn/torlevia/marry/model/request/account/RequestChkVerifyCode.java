/*
 * Asks the server whether a verification code matches a phone number, with no loading dialog.
 * requestChkVerifyCode stores the callback, builds a ReqChkVerifyCode wrapped in a
 * Req_ChkVerifyCode message and sends it; responseSuccess then hands the return code and the
 * body's own message to the callback.
 */
package cn.torlevia.marry.model.request.account;

import android.content.Context;

import cn.torlevia.marry.listener.IChkVerifyCodeCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

public class RequestChkVerifyCode extends BaseReq {
	
	private IChkVerifyCodeCallBack callBack;
	
	public static RequestChkVerifyCode getInstance(){
		return new RequestChkVerifyCode();
	}
	
	public void requestChkVerifyCode(Context context, String phone, String verifyCode, IChkVerifyCodeCallBack callBack){
		this.callBack = callBack;
		Marriage.Message message = getChkVerifyCodeMessage(phone, verifyCode);
		requestHttp(context, message);
	}
	
	private Marriage.ReqChkVerifyCode getReqChkVerifyCode(String phone, String verifyCode){
		Marriage.ReqChkVerifyCode.Builder builder = Marriage.ReqChkVerifyCode.newBuilder();
		builder.setPhone(phone);
		builder.setVerifyCode(verifyCode);
		return builder.build();
	}
	
	private Marriage.Message getReqChkVerifyCodeMessage(Marriage.ReqChkVerifyCode req){
		return getMessage("", Marriage.MSG.Req_ChkVerifyCode, req);
	}
	
	private Marriage.Message getChkVerifyCodeMessage(String phone, String verifyCode){
		Marriage.ReqChkVerifyCode req = getReqChkVerifyCode(phone, verifyCode);
		return getReqChkVerifyCodeMessage(req);
	}

	@Override
	public void responseSuccess(Context context, Marriage.Rsp rspResult) {
		int code = rspResult.getRetCode();
		Marriage.RspChkVerifyCode rsp = rspResult.getRspChkVerifyCode();
		// Runs for any return code once both the body and the callback are non-null; unlike the
		// bind request, the text passed on is read from the check-specific body rather than the
		// outer response.
		if(rsp != null && callBack != null){
			callBack.chkVerifyCodeSuccess(code, rsp.getMsg());
		}
	}

	@Override
	public void responseFailed(Context context) {
		
	}

}
