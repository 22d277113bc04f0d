package com.ixtalix.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as text; the default format is "yyyy-MM-dd".
 */
public class DateUtil {

	private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

	public static String getCurrentDate() {
		return getCurrentDate(DEFAULT_FORMAT);
	}

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** Tomorrow's date. */
	public static String getNextDate() {
		return getNextDate(DEFAULT_FORMAT);
	}

	public static String getNextDate(String format) {
		return addDate(new Date(), 1, format);
	}

	/** The date the given number of days after date, formatted. */
	public static String addDate(Date date, int days, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}

	/** null when the text does not match the format. */
	public static Date StringToDate(String dateStr, String format) {
		try {
			return new SimpleDateFormat(format).parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}
}
