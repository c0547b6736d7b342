/*
 * Resets a forgotten password by sending the phone number, verification code and a hashed new
 * password to the server. requestFindPwd stores the callback, shows a loading dialog and sends a
 * Req_FindPwd message; responseSuccess passes the return code and the outer response message to
 * the callback.
 */
package cn.torlevia.marry.model.request.account;

import android.content.Context;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IFindPwdCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.MD5Util;
import cn.torlevia.marry.util.Util;

public class RequestFindPwd extends BaseReq {

	private IFindPwdCallBack callBack;
	
	public static RequestFindPwd getInstance(){
		return new RequestFindPwd();
	} 
	
	public void requestFindPwd(Context context, String phone, String verifyCode, String pwd, IFindPwdCallBack callBack){
		this.callBack = callBack;
		Util.showLoadingDialog(context, context.getString(R.string.str_requesting));
		Marriage.Message message = getFindPwdMessage(phone, verifyCode, pwd);
		requestHttp(context, message);
	}
	
	private Marriage.ReqFindPwd getReqFindPwd(String phone, String verifyCode, String pwd){
		Marriage.ReqFindPwd.Builder builder = Marriage.ReqFindPwd.newBuilder();
		builder.setPhone(phone);
		builder.setVerfiyCode(verifyCode);
		// Only the hash is sent: the plain password is MD5-hashed, a fixed string is appended, and
		// the result is hashed again. Login and register build the password with the same steps,
		// so this sequence must stay identical across all three.
		String passwd = MD5Util.MD5(MD5Util.MD5(pwd) + "$)!$d&+b#*$#@%*&*iek#^*@*#");
		builder.setPasswd(passwd);
		return builder.build();
	}
	
	private Marriage.Message getReqFindPwdMessage(Marriage.ReqFindPwd req){
		return getMessage("", Marriage.MSG.Req_FindPwd, req);
	}
	
	private Marriage.Message getFindPwdMessage(String phone, String verifyCode, String pwd){
		Marriage.ReqFindPwd req = getReqFindPwd(phone, verifyCode, pwd);
		return getReqFindPwdMessage(req);
	}
	
	@Override
	public void responseSuccess(Context context, Marriage.Rsp rspResult) {
		Marriage.RspRegister rsp = rspResult.getRspRegister();
		if(rsp != null && callBack != null){
			// The return code is passed on unchanged for success and failure alike; the caller
			// decides what counts as success.
			int code = rspResult.getRetCode();
			callBack.findPwdSuccess(code, rspResult.getRetMsg());
		}
	}
	
	@Override
	public void responseFailed(Context context) {
		
	}
}
