/*
 * Formats and parses dates with SimpleDateFormat and turns weekday numbers into Chinese names. The
 * parsing methods fall back instead of throwing: the format conversion returns its input, the
 * Calendar version returns the current time, and getLongTime returns 0.
 */
package com.gardevio.bgms_p.common.util;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateUtil {

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	// 0和7都是星期日，1到6为星期一到星期六
	private static final String[] WEEK_NUMBERS = {"日", "一", "二", "三", "四", "五", "六", "日"};

	// 当前时间按格式输出
	public static String getDefaultTimeStringFormat(String format) {
		return getTimeStringFormat(new Date(), format);
	}

	public static String getCurrentDateTime(String format) {
		return getTimeStringFormat(new Date(), format);
	}

	// 当前时间，用作文件名
	public static String getCurrentDates() {
		return getTimeStringFormat(new Date(), "yyyy-MM-dd_HH-mm-ss");
	}

	public static String getTimeStringFormat(Date date, String format) {
		// Each call builds its own SimpleDateFormat in the default locale, so no formatter is
		// shared between threads.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 把时间字符串从一种格式转为另一种格式。A time that does not parse is returned unchanged.
	 */
	public static String getTimeStringFormat(String time, String fromFormat, String toFormat) {
		try {
			// A null time or format is also caught here, and the time is returned as given.
			Date date = new SimpleDateFormat(fromFormat).parse(time);
			return getTimeStringFormat(date, toFormat);
		} catch (Exception e) {
			e.printStackTrace();
			return time;
		}
	}

	/**
	 * 按格式解析为Calendar，解析失败时为当前时间
	 */
	public static Calendar getCalendarByString(String time, String format) {
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails, the Calendar keeps the current time it got from getInstance.
			calendar.setTime(new SimpleDateFormat(format).parse(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendar;
	}

	// 取TextView上显示的时间
	public static Calendar gerCalendarByView(TextView view, String format) {
		return getCalendarByString(view.getText().toString().trim(), format);
	}

	/**
	 * "yyyy/MM/dd"日期的毫秒数。Only the date part is read, so "2016/05/04 10:30" gives the start of
	 * that day; 0 if it does not parse.
	 */
	public static long getLongTime(String date) {
		try {
			// The date is read in the default time zone, so the result is local midnight of that
			// day.
			return new SimpleDateFormat("yyyy/MM/dd").parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 星期几，如"星期一"
	public static String getWeekDay(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK_DAYS
		// with Sunday first.
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 星期的数字转为汉字，如"1"为"一"，"7"或"0"为"日"。Other text is returned unchanged.
	 */
	public static String getWeekNumberToString1(String week) {
		try {
			// Example: " 3 " trims to 3 and gives "三". "8" falls outside the eight entries and,
			// like non-numbers or null, is caught and returned as given.
			return WEEK_NUMBERS[Integer.parseInt(week.trim())];
		} catch (Exception e) {
			return week;
		}
	}
}
