/*
 * Holds the integer flags carried in MessageEvent.flag, so publishers and subscribers of
 * EventBusUtil events agree on what each event means.
 */
package cn.torlevia.marry.util.event;

public class MessageEventValue {
	
	/**
	 * Values mix decimal and hex (256 is 0x0100 and 257 is 0x0101). As listed, no two constants
	 * share a value, and a new flag must avoid the existing ones because subscribers match on the
	 * number alone.
	 */
	public static final int EVENT_VALUE_SEND_CHAT_MESSAGE = 256;

	public static final int EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT = 257;
	public static final int EVENT_VALUE_MESSAGE_NOTIFYDATASETCHANGED = 0x0102;
	public static final int EVENT_VALUE_MESSAGE_PREVIEW_SEND = 0x0103;
	public static final int EVENT_VALUE_MESSAGE_HISTORY_CHANGED = 0x0104;

	public static final int EVENT_VALUE_MINE_ALBUM_MULTI_PHOTOS_UPLOAD_TRIGERED = 0x0302;


	public static final int EVENT_VALUE_UPLOAD_HEAD_BACK = 0x0140;
	public static final int EVENT_VALUE_ACCOUNT_FINISH_ACTIVITY = 0x0130;

	public static final int EVENT_VALUE_MINE_MODIFY_REMARK_NAME = 0x0300;

	public static final int EVENT_VALUE_DIALOG_SELECT_PHOTOS_FROM_CUSTOM_ALBUM = 0x0303;
	
	public static final int EVENT_VALUE_NEED_GET_COUNT_INFO = 0x0305;
	
	public static final int EVENT_VALUE_REGISTER_RECOMMEND_SELECT_USER = 0x0306;
	
	public static final int EVENT_VALUE_USER_INFO_REQUESTED = 0x0307;
	public static final int EVENT_VALUE_SERVER_NEED_UPLOAD_LOCATION = 0x0308;

	public static final int EVENT_VALUE_GET_LOCATION_SUCCESS = 0x0309;
	
	/**
	 * TimerEventUtil posts these on each five-second tick and on every thirtieth tick.
	 */
	public static final int Event_VALUE_5Second = 800;
	public static final int Event_VALUE_150Second = 801;
	
	public static final int EVENT_VALUE_SERVER_TOAST_MESSAGE = 0x0310;
	
	public static final int EVENT_VALUE_REFRESH_WHO_SEE_ME_COUNT = 0x0105;
	
	public static final int EVENT_VALUE_EYE_CATCH_LAST_PAGE = 0x0150;

}
