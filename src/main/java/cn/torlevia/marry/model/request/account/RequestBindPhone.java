/*
 * Attaches a phone number to an existing account by sending the phone, verification code and uid
 * to the server. bindPhone stores the callback, shows a loading dialog, builds the request through
 * two private helpers and sends it with requestHttp; the base class later calls responseSuccess,
 * which reports back to the stored callback.
 */
package cn.torlevia.marry.model.request.account;

import android.content.Context;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IBindPhoneCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.Util;

public class RequestBindPhone extends BaseReq {
	
	private IBindPhoneCallBack callBack;
	
	public static RequestBindPhone getInstance(){
		return new RequestBindPhone();
	}
	
	public void bindPhone(Context context, String phone, String verifyCode, int uid,
			IBindPhoneCallBack callBack) {
		// Stored before sending because responseSuccess reads it when the reply arrives;
		// getInstance always returns a new object, so requests never share it.
		this.callBack = callBack;
		Util.showLoadingDialog(context, context.getString(R.string.str_checking_verify_code));
		Marriage.Message message = getUploadUserPhoneMessage(phone, verifyCode, uid);
		requestHttp(context, message);
	}
	
	private Marriage.ReqUploadUserPhone getReqUploadUserPhone(String phone, String verifyCode, int uid){
		Marriage.ReqUploadUserPhone.Builder builder = Marriage.ReqUploadUserPhone.newBuilder();
		builder.setPhone(phone);
		builder.setUid(uid);
		builder.setVerfiyCode(verifyCode);
		return builder.build();
	}
	
	private Marriage.Message getReqUploadUserPhoneMessage(Marriage.ReqUploadUserPhone req){
		return getMessage("", Marriage.MSG.Req_UploadUserPhone, req);
	}
	
	private Marriage.Message getUploadUserPhoneMessage(String phone, String verifyCode, int uid){
		Marriage.ReqUploadUserPhone req = getReqUploadUserPhone(phone, verifyCode, uid);
		return getReqUploadUserPhoneMessage(req);
	}
	
	@Override
	public void responseSuccess(Context context, Marriage.Rsp rspResult) {
		int code = rspResult.getRetCode();
		Marriage.RspUploadUserPhone rsp = rspResult.getRspUploadUserPhone();
		// The callback fires for any return code, so the caller must test the code itself; the
		// text comes from the outer response, not the phone-specific body.
		if(rsp != null && callBack != null){
			callBack.bindPhoneSuccess(code, rspResult.getRetMsg());
		}
	}
	
	@Override
	public void responseFailed(Context context) {
		
	}


}
