/*
 * Creates an account from phone, hashed password, head picture key, nick, age, province, city and
 * sex, and on success signs the new user in. requestRegister stores the callback and sends a
 * Req_Register message with no loading dialog; responseSuccess, like login, stores and saves the
 * user and any app config and starts the shared timer, and also flags the new uid for a first
 * recommendation request.
 */
package cn.torlevia.marry.model.request.account;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.listener.IRegistCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.MD5Util;
import cn.torlevia.marry.util.event.TimerEventUtil;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

public class RequestRegister extends BaseReq {
	
	private IRegistCallBack callBack;
	
	public static RequestRegister getInstance(){
		return new RequestRegister();
	}
	
	public void requestRegister(Context context, String phone, String pwd, String headPic, String nick, 
			int age, int provinceId, int cityId, int sex, IRegistCallBack callBack){
		this.callBack = callBack;
		Marriage.Message message = getRegisterMessage(phone, pwd, headPic, nick, age, provinceId, cityId, sex);
		requestHttp(context, message);
	}
	
	private Marriage.ReqRegister getReqRegister(String phone, String pwd, String headPic, String nick, 
			int age, int provinceId, int cityId, int sex){
		Marriage.ReqRegister.Builder builder = Marriage.ReqRegister.newBuilder();
		builder.setPhone(phone);
		// Hashed exactly as in login and password reset, MD5 of the MD5 plus a fixed suffix, so
		// the stored value matches what login sends later.
		String passwd = MD5Util.MD5(MD5Util.MD5(pwd) + "$)!$d&+b#*$#@%*&*iek#^*@*#");
		builder.setPasswd(passwd);
		builder.setHeadPickey(headPic);
		builder.setNick(nick);
		builder.setAge(age);
		builder.setProvinceId(provinceId);
		builder.setCityId(cityId);
		builder.setSex(sex);
		return builder.build();
	}
	
	private Marriage.Message getReqRegisterMessage(Marriage.ReqRegister req) {
		return getMessage("", Marriage.MSG.Req_Register, req);
	} 
	
	private Marriage.Message getRegisterMessage(String phone, String pwd, String headPic, String nick, 
			int age, int provinceId, int cityId, int sex){
		Marriage.ReqRegister req = getReqRegister(phone, pwd, headPic, nick, age, provinceId, cityId, sex);
		return getReqRegisterMessage(req);
	}

	@Override
	public void responseSuccess(Context context, Marriage.Rsp rspResult) {
		Marriage.RspRegister rsp = rspResult.getRspRegister();
		if(rsp != null){
			Marriage.UserInfo userInfo = rsp.getUserinfo();
			if(callBack != null){
				int retCode = rspResult.getRetCode();
				if(retCode == SUCCESS_CODE){
					MarriedApplication.userInfo = userInfo;
					UserUtil.saveUserInfo(userInfo);
					if (rsp.getAppconfig() != null) {
						MarriedApplication.appconfig = rsp.getAppconfig();
						UserConfig.saveAppConfig(MarriedApplication.appconfig);
					}
					TimerEventUtil.getInstance().startTimer();
					
					//开启第一次个性化推荐请求
					PreExeUtil.saveUserPreBoolean("USERCONFIG_KEY_NEED_REQUEST_REGISTER_RECOMMEND", userInfo.getUid(), true);
				}
				// Called for every return code; on failure no user, config, timer or flag state
				// has been touched.
				callBack.registSuccess(retCode, userInfo, rspResult.getRetMsg());
			}
		}
	}
	
	@Override
	public void responseFailed(Context context) {
		
	}

}
