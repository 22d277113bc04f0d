/*
 * Formats, parses and shifts dates with SimpleDateFormat, building a new formatter on every call.
 * The parsing methods swallow the exception and return null when the input does not fit the
 * pattern.
 */
package com.ixtalix.activity.commontools.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类说明：工程中使用的日期、时间相关函数
 */
public class DateTimeUtil {


  public static void main(String[] args) throws ParseException {
    // The deprecated Date constructor offsets the year by 1900 and counts months from 0; both
    // dates share year and day and the first has the earlier month, so -1 is printed.
    int ret = compareDate(new Date(2015, 8, 21), new Date(2015, 9, 21));
    System.out.println(ret);
  }


  /**
   * The pattern yields 14 digits of device-local time; the 8- and 6-digit variants below keep only
   * the date or only the time.
   */
  public static String getCurrentDateTime14() {
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
    return df.format(new Date());
  }

  public static String getCurrentDate8() {
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    return df.format(new Date());
  }

  public static String getCurrentTime6() {
    SimpleDateFormat df = new SimpleDateFormat("HHmmss");
    return df.format(new Date());
  }


  public static String getCurrentDateTime(String formater) {
    SimpleDateFormat df = new SimpleDateFormat(formater);
    return df.format(new Date());
  }


  /**
   * Calendar rolls the month and year over, so on the last day of a month this yields the first
   * day of the next.
   */
  public static String getNextDate(String formater) {
    // 明天的日期
    if (formater == null) {
      formater = "yyyyMMdd";
    }

    Date date = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    date = calendar.getTime();

    SimpleDateFormat sdf = new SimpleDateFormat(formater);
    return sdf.format(date);
  }

  /**
   * A negative number moves backwards; a new Date is returned and the argument is left unchanged.
   */
  public static Date addDate(Date date, int number) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.add(Calendar.DATE, number);
    return calendar.getTime();
  }


  /**
   * Parses and reformats with the same pattern, so the output keeps the input's shape; with
   * yyyyMMdd, adding 3 to day 30 of a 30-day month gives day 3 of the next month. Unparseable
   * input returns null.
   */
  public static String addDate(String dateStr, int number, String formater) {
    SimpleDateFormat format = new SimpleDateFormat(formater);
    String outDateStr = null;

    try {
      Date date = format.parse(dateStr);
      date = addDate(date, number);

      SimpleDateFormat sdf = new SimpleDateFormat(formater);
      outDateStr = sdf.format(date);

    } catch (ParseException e) {
    }

    return outDateStr;
  }


  public static Date addTime(Date date, int seconds) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.add(Calendar.SECOND, seconds);
    return calendar.getTime();
  }



  /**
   * Input must be yyyyMMddHHmm and the shift is in seconds: 90 adds a minute and a half, so an
   * output pattern without seconds turns a time part of 1200 into 1201.
   */
  public static String addTime12(String datetimeStr, int seconds, String outformater) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    String result = null;

    Date date = null;
    try {
      date = simpleDateFormat.parse(datetimeStr);
    } catch (ParseException e) {
      return result;
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.add(Calendar.SECOND, seconds);

    date = calendar.getTime();

    SimpleDateFormat sdf = new SimpleDateFormat(outformater);
    result = sdf.format(date);

    return result;
  }


  /**
   * Compares epoch milliseconds: 1 when dt1 is later, -1 when earlier, 0 when equal; neither
   * argument may be null.
   */
  public static int compareDate(Date dt1, Date dt2) {
    int result = 0;
    if (dt1.getTime() > dt2.getTime()) {
      System.out.println("dt1 在dt2后");
      result = 1;
    } else if (dt1.getTime() < dt2.getTime()) {
      System.out.println("dt1在dt2前");
      result = -1;
    }
    return result;
  }


  /**
   * Tries each pattern in order with lenient parsing off and keeps the first that parses,
   * returning it as yyyyMMdd; MM/dd/yyyy input fails the first pattern, matches the second and
   * comes back reordered. Null when no pattern fits.
   */
  public static String MyDateStringToString(String dateStr) {
    SimpleDateFormat sdf = new SimpleDateFormat();
    sdf.setLenient(false);
    String[] patterns = {"yyyy-MM-dd", "MM/dd/yyyy", "yyyy/MM/dd"};
    String result = null;
    for (int i = 0; i < patterns.length; i++) {
      try {
        sdf.applyPattern(patterns[i]);
        Date date = sdf.parse(dateStr);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        result = simpleDateFormat.format(date);
        break;
      } catch (Exception e) {
        continue;
      }
    }
    return result;
  }


  public static String MyStringToDateString(String dateStr) {

    String result = null;
    try {
      // Only the first 8 characters are read, so a 14-digit timestamp loses its time part; shorter
      // input throws and yields null.
      String dateOnly = dateStr.substring(0, 8);
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
      Date date = simpleDateFormat.parse(dateOnly);
      SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
      result = outFormat.format(date);
    } catch (Exception e) {
    }
    return result;
  }

  public final static String MyStringToDateString(final String dateStr, String format) {

    String result = null;
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
      Date date = simpleDateFormat.parse(dateStr);
      SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
      result = outFormat.format(date);
    } catch (Exception e) {
    }
    return result;
  }


  /**
   * A time part of 123000 comes out as 12:30:00, with dashes inserted into the date.
   */
  public static String MyStringToISODateTimeString(String dateStr) {
    String result = null;
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
      Date date = simpleDateFormat.parse(dateStr);
      SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      result = outFormat.format(date);
    } catch (Exception e) {
    }

    return result;
  }


  /**
   * Null on a parse failure; an invalid pattern still throws, since only ParseException is caught.
   */
  public static Date StringToDate(String dateStr, String formatStr) {
    Date date = null;
    try {
      SimpleDateFormat format = new SimpleDateFormat(formatStr);
      date = format.parse(dateStr);
    } catch (ParseException e) {
    }
    return date;
  }

}
