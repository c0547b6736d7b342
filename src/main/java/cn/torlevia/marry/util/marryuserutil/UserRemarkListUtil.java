/*
 * Caches the signed-in user's remark names by uid for lookup through remarkNameOfUID, and persists
 * the server response per user so it can be restored. saveRemarkInfoList rebuilds the map and
 * stores the protobuf bytes as an ISO-8859-1 string. getRemarkListFromData parses the stored
 * string back into the map.
 */
package cn.torlevia.marry.util.marryuserutil;

import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class UserRemarkListUtil {
	/**
	 * Filled only through constructRemarkInfoHashMapFromRsp, or cleared. A uid appearing twice in
	 * a list keeps the last remark.
	 */
	public static HashMap<Integer, String> userRemarkInfoMap = new HashMap<Integer, String>();

	/**
	 * With no user, a null response, or an empty list, the map is cleared and false is returned.
	 * An empty list also clears the stored list; with no user or response storage is left as it is.
	 */
	public static boolean saveRemarkInfoList(Marriage.RspGetRemarkNickList rspGetRemarkInfoList) {
		boolean isSuccess = false;
		if (null == MarriedApplication.userInfo || rspGetRemarkInfoList == null) {
			userRemarkInfoMap.clear();
			return isSuccess;
		}
		List<Marriage.RemarkNickInfo> remarkNickInfoList = rspGetRemarkInfoList.getRemarkNickInfoList();
		if (remarkNickInfoList == null || remarkNickInfoList.isEmpty()) {
			userRemarkInfoMap.clear();
			PreExeUtil.saveUserPreString("USER_REMARK_LIST_KEY", MarriedApplication.userInfo.getUid(), "");
			return isSuccess;
		}
		// Memory is updated before encoding, so if encoding fails the map already holds the new
		// names, storage keeps the old string, and false is returned.
		constructRemarkInfoHashMapFromRsp(remarkNickInfoList);
		final byte[] data = rspGetRemarkInfoList.toByteArray();
		LogUtil.i("casey", "保存用户备注名列表==data==" + data.length);
		try {
			String encodeData = new String(data, "ISO-8859-1");
			LogUtil.i("casey", "保存用户备注名列表====" + encodeData + "\n原始响应rspGetRemarkInfoList:" + rspGetRemarkInfoList);
			PreExeUtil.saveUserPreString("USER_REMARK_LIST_KEY", MarriedApplication.userInfo.getUid(), encodeData);
			isSuccess = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtil.i("casey", "持久化用户备注名列表=编码异常了===");
		}
		return isSuccess;
	}

	public static void getRemarkListFromData() {
		if (null == MarriedApplication.userInfo) {
			return;
		}
		String encodeData = PreExeUtil
				.getUserPreString("USER_REMARK_LIST_KEY", MarriedApplication.userInfo.getUid());
		LogUtil.i("casey", "还原的持久化备注str:" + encodeData);
		// An empty stored string clears the map. A parse failure leaves the map as it was, because
		// rebuilding only follows a successful parse.
		if (!TextUtils.isEmpty(encodeData)) {
			try {
				byte[] data = encodeData.getBytes("ISO-8859-1");

				if (data != null && data.length != 0) {
					LogUtil.i("casey", "还原的持久化备注data:" + data.length);
					Marriage.RspGetRemarkNickList rspGetRemarkInfoList = Marriage.RspGetRemarkNickList.parseFrom(data);
					List<Marriage.RemarkNickInfo> remarkNickInfoList = rspGetRemarkInfoList.getRemarkNickInfoList();
					// An empty stored list empties the map; the rebuild below would clear it too
					// and add nothing.
					if (remarkNickInfoList == null || remarkNickInfoList.isEmpty()) {
						userRemarkInfoMap.clear();
					}
					constructRemarkInfoHashMapFromRsp(remarkNickInfoList);
					LogUtil.i("casey", "还原的持久化备注名map:" + userRemarkInfoMap + "\n原始响应rspGetRemarkInfoList:"
							+ rspGetRemarkInfoList);
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.i("casey", "还原备注名列表=解码异常了UnsupportedEncodingException===");
				e.printStackTrace();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
				LogUtil.i("casey", "还原备注名列表=解码异常了InvalidProtocolBufferException===");
			}
		} else {
			userRemarkInfoMap.clear();
		}
	}

	public static String remarkNameOfUID(int toUid) {
		// A uid with no remark gives an empty string rather than null.
		return userRemarkInfoMap.containsKey(toUid)?userRemarkInfoMap.get(toUid):"";
	}

	/**
	 * Clears before filling, so the map reflects exactly the given list.
	 */
	private static void constructRemarkInfoHashMapFromRsp(List<Marriage.RemarkNickInfo> list) {
		userRemarkInfoMap.clear();
		for (Marriage.RemarkNickInfo remarkNickInfo : list) {
			userRemarkInfoMap.put(remarkNickInfo.getUid(), remarkNickInfo.getRemarknick());
		}
	}
}
