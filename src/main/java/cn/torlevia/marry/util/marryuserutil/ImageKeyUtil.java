/*
 * Appends an imageView2 size query to an image key unless the key already has a query, and returns
 * an empty string for a null or empty key.
 */
package cn.torlevia.marry.util.marryuserutil;

import android.text.TextUtils;

public class ImageKeyUtil {

	private ImageKeyUtil() {}
	
	public static String imageKeyWithWidthAndHeight(String key, int width, int height) {
		String parameter = "";
		if (!TextUtils.isEmpty(key)) {
			// A key already containing "?" comes back unchanged. Otherwise, key "a.jpg" with 100
			// and 200, for example, gives "a.jpg?imageView2/1/w/100/h/200".
			if (!key.contains("?")) {
				parameter = key + "?imageView2/1/w/" + width + "/h/" + height;
			} else {
				parameter = key;
			}
		}
		return parameter;
	}
	public static String imageKeyWithWidthAndHeightAutoScaled(String key, int widthOrHeightNumber) {
		String parameter = "";
		if (!TextUtils.isEmpty(key)) {
			if (!key.contains("?")) {
				parameter = key + "?imageView2/2/w/" + widthOrHeightNumber;
			} else {
				parameter = key;
			}
		}
		return parameter;
	}
	
	public static String imageKeyWithHeightAndWidthAutoScaled(String key, int widthOrHeightNumber){
		String parameter = "";
		if (!TextUtils.isEmpty(key)) {
			if (!key.contains("?")) {
				parameter = key + "?imageView2/2/h/" + widthOrHeightNumber;
			} else {
				parameter = key;
			}
		}
		return parameter;
	}
	
}
