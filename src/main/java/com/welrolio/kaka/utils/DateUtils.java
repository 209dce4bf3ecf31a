package com.welrolio.kaka.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each method builds its own SimpleDateFormat, since that class is not thread-safe. All of
 * them use yyyy-MM-dd HH:mm:ss in the default locale.
 */
public class DateUtils {

	public static String getCurFormatTime() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		return sdf1.format(new Date());
	}
	
	public static String getCollectTime() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		return sdf1.format(new Date());
	}

	/**
	 * Returns null when the text does not match the pattern.
	 */
	public static Date getDate(String time) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Date date = null;
		try {
			date = sdf1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String formatDate(Date date) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String result = sdf1.format(date);
		return result;
	}

	/**
	 * time is epoch milliseconds as a decimal string. Returns true once more than 300 s have
	 * passed. Non-numeric or null text throws NumberFormatException.
	 */
	public static boolean checkTimeDiff(String time) {
		long curTime = System.currentTimeMillis();
		long oldTime = Long.parseLong(time);
		return (curTime - oldTime) / 1000 > 300;
	}

	/**
	 * @param time
	 * @return 语音评论时间
	 */
	public static String getAudioComtDate(String time) {
		// time must match the pattern, since getDate gives null otherwise.
		Date date = getDate(time);
		return getStandardDate(date.getTime());
	}

	/**
	 * 返回文字描述的日期
	 * 
	 * @param date
	 * @return
	 */
	public static String getStandardDate(long date) {
		StringBuffer sb = new StringBuffer();

		long timeBetween = System.currentTimeMillis() - date;
		// seconds is whole seconds; minutes, hours and days are rounded up. Each branch needs a
		// value above 1. For example, 90 s gives minutes 2 and "2分钟前", while 1 s or a future
		// time gives "刚刚".
		long seconds = (long) Math.ceil(timeBetween / 1000);
		long minutes = (long) Math.ceil(timeBetween / 60 / 1000.0f);
		long hours = (long) Math.ceil(timeBetween / 60 / 60 / 1000.0f);
		long days = (long) Math.ceil(timeBetween / 24 / 60 / 60 / 1000.0f);
		if (days - 1 > 0) {
			sb.append(days + "天");
		} else if (hours - 1 > 0) {
			// From just over 23 h, hours rounds up to 24 while days is still 1, hence "1天".
			if (hours >= 24) {
				sb.append("1天");
			} else {
				sb.append(hours + "小时");
			}
		} else if (minutes - 1 > 0) {
			if (minutes == 60) {
				sb.append("1小时");
			} else {
				sb.append(minutes + "分钟");
			}
		} else if (seconds - 1 > 0) {
			if (seconds == 60) {
				sb.append("1分钟");
			} else {
				sb.append(seconds + "秒");
			}
		} else {
			sb.append("刚刚");
		}

		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

}
