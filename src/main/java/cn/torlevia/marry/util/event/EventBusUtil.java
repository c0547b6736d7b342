/*
 * Wraps a flag plus an optional number, two strings and an object into a MessageEvent and posts it
 * on the default greenrobot EventBus. Each overload fills its missing fields with defaults and
 * forwards to the five-argument sendEvent, so subscribers tell events apart by flag.
 */
package cn.torlevia.marry.util.event;

import de.greenrobot.event.EventBus;

public class EventBusUtil {

	public static final int DEFAULT_EVENT_VALUE = -1;

	public static void sendEvent(int flag) {
		sendEvent(flag, DEFAULT_EVENT_VALUE, "", "", null);
	}

	public static void sendEventInt(int flag, int num) {
		sendEvent(flag, num, "", "", null);
	}

	public static void sendEvent(int flag, int num, String str1) {
		sendEvent(flag, num, str1, "", null);
	}

	public static void sendEvent(int flag, int num, String str1, String str2) {
		sendEvent(flag, num, str1, str2, null);
	}

	public static void sendEvent(int flag, String str1, String str2) {
		sendEvent(flag, DEFAULT_EVENT_VALUE, str1, str2, null);
	}

	public static void sendEvent(int flag, String str1) {
		sendEvent(flag, DEFAULT_EVENT_VALUE, str1, "", null);
	}

	/**
	 * The shortcuts fill in num as DEFAULT_EVENT_VALUE (-1), except the Object overloads, which
	 * pass 0 or the given number. Strings default to empty and the object defaults to null.
	 */
	public static void sendEvent(int flag, int num, String str1, String str2,
			Object o) {
		MessageEvent event = new MessageEvent();
		event.setFlag(flag);
		event.setNum(num);
		event.setObject(o);
		event.setStr1(str1);
		event.setStr2(str2);
		EventBus.getDefault().post(event);


	}

	public static void sendEvent(int flag, Object o) {
		sendEvent(flag, 0, "", "", o);
	}
	public static void sendEvent(int flag, int number, Object o) {
		sendEvent(flag, number, "", "", o);
	}
}
