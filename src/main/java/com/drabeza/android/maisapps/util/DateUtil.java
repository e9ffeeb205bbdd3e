/*
 * Date helpers: parse and format strings with SimpleDateFormat, build a localized "day separator
 * month" label from string resources, and test whether a timestamp plus an interval has passed.
 * Parse failures are logged and give 0 or null instead of throwing.
 */
package com.drabeza.android.maisapps.util;

import android.content.Context;
import android.util.Log;

import com.drabeza.android.maisappscore.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

  private static final String TAG = DateUtil.class.getSimpleName();

  /**
   * Parses minute precision in the device's default time zone. Parsing stops after the minutes, so
   * a trailing "Z" as in main is ignored rather than read as UTC. Unparseable input returns 0.
   */
  public static long convertDateStringToLong(String dateInString) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
    Date date = null;
    try {
      date = simpleDateFormat.parse(dateInString);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    if (date != null) {
      return date.getTime();
    } else {
      return 0;
    }
  }

  public static void main(String[] args) {
    String dateInString = "2013-12-30T16:46Z";
    long millis = convertDateStringToLong(dateInString);
    System.out.println(millis);
  }

  /**
   * For example, day 5 and month 3 give "5 " plus the separator resource, a space and the month_3
   * resource. A month outside 1–12 leaves only a trailing space.
   */
  public static String formatDate(int day, int month, Context context) {
    String date;
    date = "" + day + " " + context.getString(R.string.day_month_separator);
    switch (month) {
      case 1:
        date += " " + context.getString(R.string.month_1);
        break;
      case 2:
        date += " " + context.getString(R.string.month_2);
        break;
      case 3:
        date += " " + context.getString(R.string.month_3);
        break;
      case 4:
        date += " " + context.getString(R.string.month_4);
        break;
      case 5:
        date += " " + context.getString(R.string.month_5);
        break;
      case 6:
        date += " " + context.getString(R.string.month_6);
        break;
      case 7:
        date += " " + context.getString(R.string.month_7);
        break;
      case 8:
        date += " " + context.getString(R.string.month_8);
        break;
      case 9:
        date += " " + context.getString(R.string.month_9);
        break;
      case 10:
        date += " " + context.getString(R.string.month_10);
        break;
      case 11:
        date += " " + context.getString(R.string.month_11);
        break;
      case 12:
        date += " " + context.getString(R.string.month_12);
        break;
      default:
        date += " ";
        break;
    }
    return date;
  }

  /**
   * Uses the default locale. A null date gives null.
   */
  public static String convertDateToString(Date date, String format) {
    String dateString = null;
    if (date != null) {
      SimpleDateFormat dateFormat = new SimpleDateFormat(format);
      dateString = dateFormat.format(date);

    }

    return dateString;
  }

  /**
   * Uses the default locale. It returns null for null input or on a parse failure.
   */
  public static Date convertStringToDate(String date, String format) {
    Date dateObject = null;
    if (date != null) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
      try {
        dateObject = simpleDateFormat.parse(date);
      } catch (ParseException e) {
        Log.e(TAG, "Error parsing to date the string: " + date, e);
      }
    }
    return dateObject;
  }

  /**
   * Function used to define if a timestamp is expired based on an interval of the given calendar unit.
   * In case the timestamp is null also return true.
   * @param timestamp the timestamp to check
   * @param unit the Calendar field of the interval
   * @param interval the amount of the unit after which the timestamp expires
   * @return true if the timestamp is null or expired
   */
  public static boolean isTimestampExpired(Date timestamp, int unit,  int interval) {
    boolean result = true;

    if (timestamp != null) {
      Calendar today = Calendar.getInstance();
      Calendar previousDate = Calendar.getInstance();
      previousDate.setTime(timestamp);
      previousDate.add(unit, interval);
      // Adds the interval to the timestamp, then compares it with now. Using >= makes the exact
      // deadline count as expired. For example, with DAY_OF_MONTH and 7, the timestamp expires
      // seven days later at the same time of day.
      result = (today.compareTo(previousDate) >= 0);
    }

    return result;
  }

}
