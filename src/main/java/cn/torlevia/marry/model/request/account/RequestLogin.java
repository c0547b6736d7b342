/*
 * Logs a user in with phone and hashed password, and on success makes the returned user and app
 * config the current session. requestLogin stores the callback, shows a loading dialog and sends a
 * Req_Login message; responseSuccess stores and saves the user, saves any app config, starts the
 * shared timer, then reports to the callback.
 */
package cn.torlevia.marry.model.request.account;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.listener.ILoginCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.MD5Util;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.TimerEventUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

public class RequestLogin extends BaseReq {
	
	private ILoginCallBack callBack;
	
	public static RequestLogin getInstance(){
		return new RequestLogin();
	}
	
	public void requestLogin(Context context, String phone, String pwd, ILoginCallBack callBack){
		this.callBack = callBack;
		Util.showLoadingDialog(context, context.getString(R.string.str_logining));
		Marriage.Message message = getLoginMessage(phone, pwd);
		requestHttp(context, message);
	}
	
	private Marriage.ReqLogin getReqLogin(String phone, String pwd){
		Marriage.ReqLogin.Builder builder = Marriage.ReqLogin.newBuilder();
		builder.setPhone(phone);
		// Same double MD5 with a fixed suffix as registration and password reset; changing it here
		// alone would make the sent value differ from theirs.
		String passwd = MD5Util.MD5(MD5Util.MD5(pwd) + "$)!$d&+b#*$#@%*&*iek#^*@*#");
		builder.setPasswd(passwd);
		return builder.build();
	}
	
	private Marriage.Message getReqLoginMessage(Marriage.ReqLogin req){
		return getMessage("", Marriage.MSG.Req_Login, req);
	}
	
	private Marriage.Message getLoginMessage(String phone, String pwd){
		Marriage.ReqLogin req = getReqLogin(phone, pwd);
		return getReqLoginMessage(req);
	}

	@Override
	public void responseSuccess(Context context, Marriage.Rsp rspResult) {
		Marriage.RspLogin rsp = rspResult.getRspLogin();
		if(rsp != null){
			Marriage.UserInfo userInfo = rsp.getUserinfo();
			// With no callback nothing is saved at all, even when the reply carries a successful
			// code.
			if(callBack != null && userInfo != null){
				int retCode = rspResult.getRetCode();
				if(retCode == SUCCESS_CODE){
					MarriedApplication.userInfo = userInfo;
					UserUtil.saveUserInfo(userInfo);
					if (rsp.getAppconfig() != null ) {
						MarriedApplication.appconfig = rsp.getAppconfig();
						UserConfig.saveAppConfig(MarriedApplication.appconfig);
					}

					TimerEventUtil.getInstance().startTimer();
				}
				// Reached for every return code, so on failure the callback still gets the reply's
				// user info while no session state has changed.
				callBack.loginSuccess(retCode, userInfo, rspResult.getRetMsg());
			}
		}
	}

	@Override
	public void responseFailed(Context context) {
		
	}
}
