/*
 * Persists the current user's protobuf profile in preferences and answers VIP questions from
 * MarriedApplication.userInfo. saveUserInfo and getUserInfo round-trip the message through an
 * ISO-8859-1 string under one key shared by all users. isFormalVip and hasVipPrivilege compare end
 * times with the device clock.
 */
package cn.torlevia.marry.util.marryuserutil;

import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.ABTimeUtil;
import cn.torlevia.marry.util.LogUtil;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.UnsupportedEncodingException;

public class UserUtil {

	public static boolean saveUserInfo(Marriage.UserInfo data)
	{
		// A null profile clears the stored value and still counts as success.
		if (null == data) {
			PreExeUtil.savePreString("config_userinfo_key", "");
			return true;
		}
		final byte[] byte_data=data.toByteArray();
		try {
			String data_str=new String(byte_data,"ISO-8859-1");
			LogUtil.i("casey", "保存用户信息===="+data_str);
			PreExeUtil.savePreString("config_userinfo_key", data_str);
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static Marriage.UserInfo getUserInfo()
	{
		final String data_str = PreExeUtil.getPreString("config_userinfo_key", "");
		// Returns null when nothing is stored or the bytes fail to parse.
		if (TextUtils.isEmpty(data_str)) {
			return null;
		}else {
			try {
				final byte[] byte_data=data_str.getBytes("ISO-8859-1");
				if (byte_data == null || byte_data.length == 0) {
					return null;
				}else {
					return Marriage.UserInfo.parseFrom(byte_data);
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	public static boolean isFormalVip(){
		if(MarriedApplication.userInfo!=null){
			String vipEndTimeStr = MarriedApplication.userInfo.getVipEndTime();
			// Formal VIP needs isVip equal to 1 and a non-empty end time. The end instant itself
			// still counts as valid.
			if (TextUtils.isEmpty(vipEndTimeStr) || MarriedApplication.userInfo.getIsVip() != 1) {
				return false;
			}else{
				long vipEndTimeStrLong = ABTimeUtil.string2Millis(vipEndTimeStr, "yyyy-MM-dd HH:mm:ss");
				long currentTime = System.currentTimeMillis();
				if(currentTime <= vipEndTimeStrLong){
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean hasVipPrivilege() {
		if (MarriedApplication.userInfo != null) {
			final long currentTimeMillis = System.currentTimeMillis();
			// trial end time is stored in seconds
			final long tryEndTime = MarriedApplication.userInfo.getTryEndTime();
			// Seconds are multiplied by 1000 to compare with the millisecond clock. A trial end of
			// 0 gives 0 ms, so only formal VIP can grant the privilege. The trial check is strict,
			// unlike the inclusive formal end.
			long l = tryEndTime * 1000;
			LogUtil.d("robin", "当前时间戳:" + currentTimeMillis + " 试用VIP结束的时间戳:" + l);
			if (currentTimeMillis < l || isFormalVip()) {
				return true;
			}
		}
		return false;
	}
	
	
}
