/*
 * An eager singleton that hands out the notifier held in MarriedApplication's static field. It
 * reads that field on each call instead of caching it.
 */
package cn.torlevia.marry.lib.easemoblib.controller;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.lib.easemoblib.model.HXNotifier;

/**
 * 环信辅助类(单例), 提供应用的新消息通知器
 */
public class HXSDKHelper {

	private static final HXSDKHelper instance = new HXSDKHelper();

	private HXSDKHelper() {
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 应用创建时初始化的通知器
	 */
	public HXNotifier getNotifier() {
		return MarriedApplication.notifier;
	}
}
