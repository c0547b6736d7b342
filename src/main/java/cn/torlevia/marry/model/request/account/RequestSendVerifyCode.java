/*
 * Asks the server to send a verification code to a phone number, tagged with a purpose type.
 * requestSendVerifyCode builds and sends the Req_SendVerifyCode message inline, with no helpers or
 * loading dialog; responseSuccess logs the reply and passes the return code and body message to
 * the callback.
 */
package cn.torlevia.marry.model.request.account;

import android.content.Context;

import cn.torlevia.marry.listener.ISendVerifyCodeCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;

public class RequestSendVerifyCode extends BaseReq {

	public static final int otherType = 0;//其他,默认
	public static final int registerType = 1;//注册
	public static final int findpwd = 2;//找回密码
	private ISendVerifyCodeCallBack callBack;
	
	public static RequestSendVerifyCode getInstance(){
		return new RequestSendVerifyCode();
	}
	
	public void requestSendVerifyCode(Context context,String phone, int type, ISendVerifyCodeCallBack callBack){
		this.callBack = callBack;
		Marriage.ReqSendVerifyCode.Builder builder = Marriage.ReqSendVerifyCode.newBuilder();
		builder.setPhone(phone);
		// The type is sent as given, without checking it against the three constants above.
		builder.setType(type);
		Marriage.ReqSendVerifyCode req = builder.build();
		Marriage.Message message = getMessage("", Marriage.MSG.Req_SendVerifyCode, req);
		requestHttp(context, message);
	}
	
	
	@Override
	public void responseSuccess(Context context, Marriage.Rsp rspResult) {
		int code = rspResult.getRetCode();
		Marriage.RspSendVerifyCode rsp = rspResult.getRspSendVerifyCode();
		// Logged before the null check, so a missing body is logged as well.
		LogUtil.i("jeff", "获取验证吗======" + rsp);
		if(rsp != null && callBack != null){
			callBack.sendVerifyCodeSuccess(code, rsp.getMsg());
		}
	}

	@Override
	public void responseFailed(Context context) {
		
	}

}
