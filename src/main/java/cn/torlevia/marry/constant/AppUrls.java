/*
 * Builds server and H5 page addresses from values kept in preferences through PreExeUtil, plus two
 * entries read from string resources. The setters write the stored API and H5 roots. Each page URL
 * is the stored H5 root with a fixed file name appended directly, so the root must end in "/".
 */
package cn.torlevia.marry.constant;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * 服务器地址. 接口地址与H5地址由获取新服务器地址接口返回并保存在偏好设置中;
 * 获取新服务器地址的入口来自资源配置 new_server_url.
 */
public class AppUrls {

	/**
	 * 后台请求API地址, 没有保存时返回""
	 */
	public static String SERVER_URL() {
		return PreExeUtil.getPreString(UserConfig.kAPI_URL, "");
	}

	public static void setServerURL(String url) {
		PreExeUtil.savePreString(UserConfig.kAPI_URL, url);
	}

	/**
	 * H5页面的根地址(以"/"结尾), 没有保存时返回""
	 */
	private static String H5_URL() {
		return PreExeUtil.getPreString(UserConfig.kH5_URL, "");
	}

	public static void setH5URL(String url) {
		PreExeUtil.savePreString(UserConfig.kH5_URL, url);
	}

	/**
	 * 获取新服务器地址的接口
	 */
	public static String getNewServerUrl() {
		// Reads through MarriedApplication.getInstance(), so this only works once the application
		// object exists.
		return MarriedApplication.getInstance().getString(R.string.new_server_url);
	}

	/** VIP充值页面 */
	public static String VIP_CHARGE_URL() {
		return H5_URL() + "vip_charge.html";
	}

	/** VIP特权页面 */
	public static String VIP_PRIVILEGE_URL() {
		return H5_URL() + "vip_privilege.html";
	}

	/** 信用等级页面 */
	public static String CREDIT_GRADE_URL() {
		return H5_URL() + "credit_grade.html";
	}

	/**
	 * 七牛上传配置: 上传地址来自资源配置 qiniu_upload_host
	 */
	public static Configuration QINIU_CONFIG() {
		String host = MarriedApplication.getInstance().getString(R.string.qiniu_upload_host);
		// Pins uploads to a single fixed host taken from resources, with HTTPS turned off; a new
		// Configuration is built on every call.
		return new Configuration.Builder().zone(new FixedZone(new String[] { host })).useHttps(false).build();
	}
}
