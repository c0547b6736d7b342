/*
 * Reads one JSON field as text, turning every null or missing input into an empty string.
 */
package cn.torlevia.marry.util;

import org.json.JSONObject;

/**
 * JSON工具
 */
public class ABJsonUtil {

	/**
	 * 取字符串值, 对象为null或没有该字段时返回""
	 */
	public static String getString(JSONObject json, String key) {
		if (json == null || key == null)
			return "";
		return json.optString(key, "");
	}
}
