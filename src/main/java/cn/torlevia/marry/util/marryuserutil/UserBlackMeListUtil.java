/*
 * Keeps the signed-in user's two block lists in memory: users this user blocked, and users who
 * blocked this user. The server response is persisted per user. saveBlackMeList fills the maps and
 * stores the protobuf bytes as an ISO-8859-1 string; getBlackMeListFromData parses that string
 * back to refill the maps. isBlack consults the maps and shows a toast when the uid is listed.
 */
package cn.torlevia.marry.util.marryuserutil;

import android.app.Activity;
import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class UserBlackMeListUtil {

	/**
	 * Both maps map a uid to itself and serve only as sets. constructBlackMeHashMapFromRsp
	 * replaces them together.
	 */
	public static HashMap<Integer , Integer > blackOthers = new HashMap<Integer , Integer >();

	public static HashMap<Integer , Integer > blackMe = new HashMap<Integer , Integer >();

	public static boolean saveBlackMeList(Marriage.RspGetUserBlackList rsp) {
		boolean isSuccess = false;
		// With no signed-in user, nothing is stored and false is returned. A null response clears
		// the stored string but leaves the in-memory maps as they were.
		if (MarriedApplication.userInfo == null) {
			return isSuccess;
		}
		if (rsp == null) {
			PreExeUtil.saveUserPreString("USER_BLACK_ME_LIST_KEY", MarriedApplication.userInfo.getUid(), "");
			isSuccess = true;
		} else {
			// The maps are rebuilt before encoding, so an encoding failure still updates memory
			// while storage keeps the old list and false is returned.
			constructBlackMeHashMapFromRsp(rsp);
			final byte[] data = rsp.toByteArray();
			try {
				// ISO-8859-1 maps every byte to one char, so the protobuf bytes survive the round trip
				String encodeData = new String(data, "ISO-8859-1");
				LogUtil.i("robin", "保存拉黑我的黑名单列表====" + encodeData + "\n原始响应:" + rsp);
				PreExeUtil.saveUserPreString("USER_BLACK_ME_LIST_KEY", MarriedApplication.userInfo.getUid(), encodeData);
				isSuccess = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LogUtil.i("casey", "持久化拉黑我的黑名单列表=编码异常了===");
			}

		}
		return isSuccess;
	}

	public static void getBlackMeListFromData() {
		if (MarriedApplication.userInfo == null) {
			return;
		}
		String encodeData = PreExeUtil.getUserPreString("USER_BLACK_ME_LIST_KEY", MarriedApplication.userInfo.getUid());
		// An empty stored string leaves the maps untouched. The maps are rebuilt only after a
		// successful parse, so data that fails to parse keeps the current contents.
		if (!TextUtils.isEmpty(encodeData)) {
			try {
				byte[] data = encodeData.getBytes("ISO-8859-1");
				if (data != null && data.length != 0) {
					Marriage.RspGetUserBlackList rspGetUserBlackList = Marriage.RspGetUserBlackList.parseFrom(data);
					constructBlackMeHashMapFromRsp(rspGetUserBlackList);
					LogUtil.i("robin", "还原的拉黑我的黑名单原始响应rspGetUserBlackList:" + rspGetUserBlackList);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
				LogUtil.i("casey", "还原拉黑我的黑名单列表=解码异常了===");
			}
		}
	}

	public static boolean isBlack(Activity activity, int uid) {
		// The blocked-me list is checked first, so a uid in both maps gets only the blocked-me
		// message.
		if (isInBlackMeList(uid)) {
			Util.toastMessage(activity, activity.getString(R.string.str_black_me));
			return true;
		} else if (isInBlackOhterList(uid)) {
			Util.toastMessage(activity, activity.getString(R.string.str_black_others));
			return true;
		}
		return false;
	}

	private static boolean isInBlackOhterList(int uid) {
		return blackOthers.containsKey(uid);
	}
	private static boolean isInBlackMeList(int uid) {
		return blackMe.containsKey(uid);
	}


	/**
	 * Clears both maps before filling, so a response fully replaces them, and a uid listed twice
	 * collapses to one entry.
	 */
	private static void constructBlackMeHashMapFromRsp(Marriage.RspGetUserBlackList rsp) {
		if (rsp != null) {
			final List<Marriage.UserBlackInfo> blackOtherInfoList = rsp.getBlackOtherInfoList();
			final List<Marriage.UserBlackInfo> blackMeInfoList = rsp.getBlackMeInfoList();

			blackOthers.clear();
			blackMe.clear();

			if (blackOtherInfoList != null && !blackOtherInfoList.isEmpty()) {
				for (final Marriage.UserBlackInfo blackInfo : blackOtherInfoList) {
					blackOthers.put(blackInfo.getUid(), blackInfo.getUid());
				}
			}
			
			
			if (blackMeInfoList != null && !blackMeInfoList.isEmpty()) {
				for (final Marriage.UserBlackInfo blackInfo : blackMeInfoList) {
					blackMe.put(blackInfo.getUid(), blackInfo.getUid());
				}
			}

		}
	}
}
