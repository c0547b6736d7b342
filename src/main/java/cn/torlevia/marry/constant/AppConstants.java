package cn.torlevia.marry.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内共享的常量数据
 */
public class AppConstants {
	/**
	 * 标签文字 -> 背景颜色序号(SpecialInfoAdapter.textBackGroudS的下标)
	 */
	public static Map<String, Integer> colorMap = new HashMap<String, Integer>();
}
