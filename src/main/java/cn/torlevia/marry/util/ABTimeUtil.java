/*
 * Formats and parses timestamps with a new SimpleDateFormat in the default locale on each call,
 * and builds the relative labels shown for past times.
 */
package cn.torlevia.marry.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class ABTimeUtil {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 毫秒转为指定格式的时间字符串
	 */
	public static String millisToStringDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * 指定格式的时间字符串转为毫秒, 无法解析时返回0
	 */
	public static long string2Millis(String str, String pattern) {
		// A null string also yields 0, the same value as an unparseable one.
		if (str == null)
			return 0;
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 生日的显示文字, 格式yyyy-MM-dd
	 */
	public static String getTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/**
	 * 距现在的时间描述: 刚刚, x分钟前, x小时前(今天), 昨天, 今年内为MM-dd, 更早为yyyy-MM-dd
	 */
	public static String millisToLifeString(long millis) {
		long now = System.currentTimeMillis();
		long diff = now - millis;
		// Future timestamps give a negative difference and also land here.
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Minutes are whole and truncated: 150,000 ms gives 2.
			return diff / MINUTE + "分钟前";
		}
		// Midnight today in the default time zone. Because the hour test already ran, something 10
		// minutes ago but before midnight still reads in minutes, not as yesterday.
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayStart = today.getTimeInMillis();
		if (millis >= todayStart) {
			return diff / HOUR + "小时前";
		}
		// Calendar arithmetic steps back one calendar day across month and year boundaries.
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (millis >= today.getTimeInMillis()) {
			return "昨天";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return millisToStringDate(millis, "MM-dd");
		}
		return millisToStringDate(millis, "yyyy-MM-dd");
	}
}
