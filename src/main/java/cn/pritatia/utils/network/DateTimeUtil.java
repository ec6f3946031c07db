/*
 * Formats today, now, and the date one month back as strings in the default time zone; a fresh
 * SimpleDateFormat per call means no formatter is shared between threads.
 */
package cn.pritatia.utils.network;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间字符串
 */
public class DateTimeUtil {

	/**
	 * 当前日期 "yyyy-MM-dd"
	 */
	public static String getCurrDateStr() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrDateTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 一个月前的日期，与getCurrDateStr同一格式
	 */
	public static String getDateBeforeMonth() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add clamps the day: on the 31st, when the previous month has 30 days, the
		// result is the 30th.
		calendar.add(Calendar.MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}
}
