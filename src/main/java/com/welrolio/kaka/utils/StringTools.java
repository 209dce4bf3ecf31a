package com.welrolio.kaka.utils;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class StringTools {

	public static String fromTimeToString(long timeMs) {
		StringBuilder mFormatBuilder;
		Formatter mFormatter;

		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter();

		// Integer division truncates. 3,725,999 ms gives 3725 s, split into 1 h, 2 min and 5 s,
		// printed 01:02:05; 125,000 ms has no hours and prints 02:05.
		long totalSeconds = timeMs / 1000;

		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%02d:%02d:%02d",
				Long.valueOf(hours), Long.valueOf(minutes),
				Long.valueOf(seconds)).toString() : mFormatter.format(
				"%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds))
				.toString();
	}

	/**
	 * Returns true when the length is OUTSIDE [min, max]. A character of several bytes counts as
	 * 1: its lead byte counts and its continuation bytes are skipped.
	 */
	public static boolean validateStrLength(String str, int min, int max) {

		// getBytes() uses the default charset, which is UTF-8 on Android. "ab中" becomes 61 62 E4
		// B8 AD: the lead byte E4 counts once and B8 AD are skipped, giving 3.
		byte[] b = str.getBytes();
		int temp_int = 0;
		for (int i = 0; i < b.length; i++) {
			if (b[i] >= 0) {
				temp_int = temp_int + 1;
			} else {
				temp_int = temp_int + 1;
				while (i + 1 < b.length && (b[i + 1] & 0xC0) == 0x80) {
					i = i + 1;
				}
			}
		}
		if (temp_int < min || temp_int > max) {
			return true;

		} else {
			return false;
		}
	}

	public static boolean getWordCount(String s, int min, int max) {
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			// Code points up to 255 count 1 and all others count 2, so "ab中" measures 4. A
			// surrogate pair is visited once per char and weighs 4.
			int ascii = Character.codePointAt(s, i);
			if (ascii >= 0 && ascii <= 255)
				length++;
			else
				length += 2;
		}
		if (length < min || length > max) {
			return true;

		} else {
			return false;

		}
	}

	public static boolean getWordCountRegex(String s, int min, int max) {
		// Each character outside \x00-\xff becomes two asterisks, giving the same 1-or-2
		// weighting: "ab中" turns into "ab**", length 4.
		int length = s.replaceAll("[^\\x00-\\xff]", "**").length();
		if (length < min || length > max) {
			return true;

		} else {
			return false;

		}
	}

	/**
	 * Minutes are not wrapped into hours: 3,725,000 ms gives 62 min and 5 s, printed 62:05. Zero
	 * returns 00:00 without formatting.
	 */
	public static String getTotalTime(int totalDuration) {
		String hms = "00:00";
		StringBuilder playbackStr = new StringBuilder();

		if (totalDuration != 0) {

			playbackStr.append(String.format("%02d:%02d", TimeUnit.MILLISECONDS
					.toMinutes(totalDuration), TimeUnit.MILLISECONDS
					.toSeconds(totalDuration)
					- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
							.toMinutes(totalDuration))));

			hms = playbackStr.toString();
		}
		return hms;
	}

	/**
	 * 显示带有链接的文本
	 * 
	 * @param str_text
	 *            显示的文本
	 */
	public static void set_http_text(TextView mTextView, final String str_text) {
		SpannableString sp = new SpannableString(str_text);

		// 查找http的文本
		java.util.Map<Integer, Integer> map_text = search_http_text_pos(str_text);
		if (map_text.size() > 0) {
			Iterator<Integer> iter = map_text.keySet().iterator();
			while (iter.hasNext()) {
				int pos_key = iter.next();
				int pos_value = map_text.get(pos_key);

				sp.setSpan(
						new URLSpan(str_text.substring(pos_key, pos_value)),
						pos_key, pos_value, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		mTextView.setText(sp);
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 查找参数str_text文本中，符合http://...格式的文本, 返回值：<文本中URL起始位置,URL结束位置>
	 */
	public static java.util.Map<Integer, Integer> search_http_text_pos(
			String str_text) {
		java.util.Map<Integer, Integer> map = new java.util.LinkedHashMap<Integer, Integer>();
		int start = 0;
		while ((start = str_text.indexOf("http://", start)) >= 0) {
			int end = start;
			while (end < str_text.length()) {
				char ch = str_text.charAt(end);
				if (ch == ' ' || ch == '\n' || ch == '\r' || ch < 0x20
						|| ch > 0x7e)
					break;

				++end;
			}
			if (end > start) {
				map.put(start, end);
			}

			start += 4;
		}

		return map;
	}
}
