/*
 * Static helpers that convert between Date, Calendar, epoch milliseconds and text using the
 * SimpleDateFormat pattern constants, and that derive day counts, weekday names and readable
 * durations. The short overloads delegate to the ones that take a pattern. Comparisons first parse
 * text back to Date. Each method handles failure its own way: some throw, and others return false,
 * -1, null or an empty string.
 */
package cn.welravia.wisdom.city.utils;

import android.annotation.SuppressLint;

import cn.welravia.wisdom.base.tools.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * DateUtils
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/**
	 * These are SimpleDateFormat patterns that the overloads use as defaults; getToday() uses
	 * PATTERN_DATE and getDateTime uses PATTERN_DATE_TIME.
	 */
	public static final String PATTERN_DATE = "yyyy-MM-dd";// 日期格式
	public static final String PATTERN_YEAR = "yyyy";// 日期格式
	public static final String PATTERN_YEAR_MM = "yyyy-MM";// 日期格式
	public static final String PATTERN_DATE_MM = "yyyy-MM-dd HH:mm";// 日期格式
	public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";// 日期时间格式
	public static final String PATTERN_HOUR_MM = "HH:mm";// 小时-分钟
	public static final String PATTERN_HOUR_MM_SS = "HH:mm:ss";// 小时-分钟-秒
	public static final String PATTERN_MM_dd = "MM/dd";// 月日
	/**
	 * Index 0 is Sunday, so DAY_OF_WEEK minus one (Sunday 1 through Saturday 7) indexes this array
	 * directly.
	 */
	public static final String[] weekDays = new String[] { "星期日", "星期一",
			"星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getToday(String pattern) {
		Date date = new Date();
		// A new SimpleDateFormat is built on every call, so no formatter instance is shared
		// between calls; an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getToday() {
		return getToday(PATTERN_DATE);
	}

	/**
	 * 获取昨天
	 * 
	 * @param pattern
	 * @return
	 */
	public static String getYesterday(String pattern) {
		// Subtracts a fixed 86,400,000 ms (1000*60*60*24, which fits in an int) from now rather
		// than stepping the calendar back one day.
		Date date = new Date(new Date().getTime() - 1000 * 60 * 60 * 24);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * 格式化日期
	 * 
	 * @param currentDate
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Calendar currentDate, String pattern) {
		if (currentDate == null || pattern == null) {
			throw new NullPointerException("The arguments are null !");
		}
		Date date = currentDate.getTime();
		return formatDate(date, pattern);
	}

	/**
	 * 格式化日期
	 * 
	 * @param currentDate
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date currentDate, String pattern) {
		if (currentDate == null || "".equals(currentDate) || pattern == null) {
			throw new NullPointerException("The arguments are null !");
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(currentDate);
	}

	/**
	 * 转为Calendar类型
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 * @throws ParseException
	 */
	public static Calendar convertToCalendar(String date, String pattern)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date d = sdf.parse(date);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(d);
		return calendar;
	}

	/**
	 * 比较时间的前后顺序
	 * 
	 * @param date1
	 * @param pattern1
	 * @param date2
	 * @param pattern2
	 * @return
	 */
	public static boolean compareMinDate(String date1, String pattern1,
			String date2, String pattern2) {
		boolean minorTime = false;// date1更小
		try {
			Date d1 = convertToCalendar(date1, pattern1).getTime();
			Date d2 = convertToCalendar(date2, pattern2).getTime();
			// True only when date1 is strictly earlier; equal instants give false, and so does
			// either string failing to parse.
			minorTime = d1.before(d2);
		} catch (ParseException e) {
			minorTime = false;
		}
		return minorTime;

	}

	/**
	 * 比较时间的前后顺序
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean compareMinDate(Date date1, Date date2) {
		boolean minorTime = false;
		try {
			// Both dates are turned into PATTERN_DATE_TIME text and parsed back, which drops
			// milliseconds: two dates within the same second do not count as before. A null date
			// makes formatDate throw, which is caught here and gives false.
			minorTime = compareMinDate(formatDate(date1,
					DateUtils.PATTERN_DATE_TIME), DateUtils.PATTERN_DATE_TIME,
					formatDate(date2, DateUtils.PATTERN_DATE_TIME),
					DateUtils.PATTERN_DATE_TIME);
		} catch (Exception e) {

		}
		return minorTime;
	}

	/**
	 * 转为指定的日期格式
	 * 
	 * @param currentDate
	 * @param pattern
	 * @return
	 * @throws ParseException
	 */
	public static String formatDate(String currentDate, String pattern,
			String destPattern) throws ParseException {
		String date = null;
		// A null input or source pattern returns null without parsing. One formatter parses with
		// pattern, then applyPattern switches it to destPattern for output; PATTERN_DATE_TIME text
		// converted to PATTERN_HOUR_MM keeps only hours and minutes.
		if (currentDate != null && pattern != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date d = sdf.parse(currentDate);
			sdf.applyPattern(destPattern);
			date = sdf.format(d);
		}
		return date;
	}

	/**
	 * 获得两个时间相差相隔天数
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	public static int getIntervalDays(Date startTime, Date endTime) {
		if (startTime == null || endTime == null) {
			return -1;
		}
		long intervalMilli = endTime.getTime() - startTime.getTime();

		// Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
		return (int) (intervalMilli / (24 * 60 * 60 * 1000));
	}

	/**
	 * 获取当前的时间是上午还是下午
	 * 
	 * @return true表示上午
	 */
	public static boolean isAm() {
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY runs from 0 to 23, so the result is true from midnight through 12:59.
		int hour = calendar.get(Calendar.HOUR_OF_DAY); // 获取当前的小时数
		// 12点也算为上午
		if (hour <= 12)
			return true;
		else
			return false;
	}

	/**
	 * 分钟格式化：将分钟格式化为天-小时-分钟
	 * 
	 * @param minute
	 * @return
	 */
	public static String formatMinute(int minute) {
		if (minute <= 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// Trace for 1505: 1505 % 60 = 5 gives "5分钟". Then hour = 25 puts "1小时" in front, and day =
		// 1 puts "1天" in front, giving "1天1小时5分钟". Zero parts are left out, so 1440 gives just
		// "1天".
		int minuteInt = minute % 60;
		if (minuteInt != 0) {
			sb.append(minuteInt).append("分钟");
		}
		int hour = minute / 60;
		if (hour == 0) {
			return sb.toString();
		}
		int hourInt = hour % 24;
		if (hourInt != 0) {
			sb.insert(0, hourInt + "小时");
		}
		int day = hour / 24;
		if (day == 0) {
			return sb.toString();
		}
		sb.insert(0, day + "天");
		return sb.toString();
	}

	/**
	 * 获取本月的第一天
	 * 
	 * @return
	 */
	public static String getMonthFirstDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMinimum(Calendar.DAY_OF_MONTH)); // 设置为1号,当前日期既为本月第一天
		return formatDate(calendar, PATTERN_DATE);
	}

	/**
	 * 返回指定时间是星期几
	 * 
	 * @param dt
	 * @return
	 */
	public static String getWeekOfDate(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week < 0)
			week = 0;
		return weekDays[week];
	}

	/**
	 * 获取当天是星期几
	 * 
	 * @return
	 */
	public static String getWeek() {
		return getWeekOfDate(new Date());
	}

	/**
	 * 返回yyyy-MM-dd形式的日期
	 * 
	 * @param str
	 * @return
	 */
	public static String getDate(String str) {
		String date = "";
		long millis;

		try {
			// Null input throws inside the try when toString is called, and like non-numeric text
			// it returns "".
			millis = Long.valueOf(str.toString());
		} catch (Exception e) {
			return date;
		}

		date = getDate(millis);
		return date;
	}

	/**
	 * 返回yyyy-MM-dd形式的日期
	 * 
	 * @param millis
	 * @return
	 */
	public static String getDate(long millis) {
		return getDate(millis, PATTERN_DATE);
	}

	/**
	 * 返回yyyy-MM-dd HH:mm:ss形式的时间
	 * 
	 * @param millis
	 * @return
	 */
	public static String getDateTime(long millis) {
		return getDate(millis, PATTERN_DATE_TIME);

	}

	/**
	 * 根据格式，返回相应的日期
	 * 
	 * @param millis
	 * @param pattern
	 * @return
	 */
	public static String getDate(long millis, String pattern) {
		String date = "";
		try {
			// Any exception, such as one from an invalid pattern, is swallowed and "" is returned.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			date = sdf.format(new Date(millis));
		} catch (Exception e) {
		}

		return date;
	}

	public static Date convertStringToDate(String dateStr, String pattern)
			throws ParseException {
		Date date = null;
		// Null or empty text returns null instead of throwing, so callers must check the result.
		if (dateStr != null && !"".equals(dateStr)) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			date = sdf.parse(dateStr);
		}
		return date;
	}

	/**
	 * 检测当前时间是否在一个时间段内
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static boolean isInTime(String startTime, String endTime,
			String pattern) {
		try {
			Date sDate = convertStringToDate(startTime, pattern);
			Date eDate = convertStringToDate(endTime, pattern);
			// Now is formatted in the same pattern and parsed back, so all three dates share the
			// pattern's precision; with PATTERN_HOUR_MM they all fall on one base day and only the
			// time of day counts. Both ends are inclusive. A null or empty bound gives a null
			// Date, the getTime call throws, and false is returned.
			Date nDate = convertStringToDate(getToday(pattern), pattern);
			if (nDate.getTime() >= sDate.getTime()
					&& nDate.getTime() <= eDate.getTime()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static Date getStrDate(String time) {
		Date date = null;
		// The text must be epoch milliseconds; non-numeric text makes Long.valueOf throw
		// NumberFormatException.
		if (!StringUtil.isEmptyOrNull(time))
			date = new Date(Long.valueOf(time));
		return date;
	}

	public static int getCountDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATE);
		Date date1 = null;
		Date date2 = new Date();
		try {
			// Formatting and reparsing with PATTERN_DATE cuts both dates to midnight, so the
			// result counts calendar days from date to today. For example, 23:00 yesterday gives 1
			// when it is now 01:00 today. Future dates give negative counts.
			date1 = sdf.parse(sdf.format(date));
			date2 = sdf.parse(sdf.format(date2));
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
		Long longtime = date2.getTime() - date1.getTime();
		return (int) (longtime / (1000 * 24 * 3600));
	}

}
