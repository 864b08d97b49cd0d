/*
 * Breaks a Timestamp or Calendar into day, month, year, hour, minute and second values, as ints or
 * as strings, and converts between Timestamp and Calendar through epoch milliseconds. Each static
 * Timestamp overload first turns its argument into a GregorianCalendar, then hands it to the
 * matching Calendar overload. An instance holds one such Calendar for its getMy* getters. When
 * built, it also records a local minute count and a local millisecond count, so later calls can
 * measure the time elapsed since then.
 */
package com.zentetor.common.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTime
{
  /**
   * Set only by the Timestamp constructor; the no-argument constructor leaves this field and
   * calendar null, so the getMy* getters need an instance built from a Timestamp.
   */
  private Timestamp timestamp  = null;
  private Calendar calendar   = null;

  /**
   * Baselines taken by setStartingMinutes, in local minutes and local milliseconds counted from 1
   * January 1970; the delta methods subtract from them.
   */
  private long startingMinutes = 0;
  private long startingMilliSeconds = 0;

 /**
  * provide a date and this class will provide date given parts.
  */
  public DateTime( Timestamp inTimestamp )
  {
    timestamp  = inTimestamp;
    calendar   = xlateToCalendar(timestamp);
    // Both constructors start the elapsed-time baseline at construction.
    setStartingMinutes();
  }

  public DateTime()
  {
    setStartingMinutes();
  }

  public int getMyDay1thru31()
  {
    return getDay1thru31(calendar);
  }

  public String getMyDayString01thru31()
  {
    return getDayString01thru31(calendar);
  }

  public int getMyMonth1thru12()
  {
    return getMonth1thru12(calendar);
  }

  public String getMyMonthString01thru12()
  {
    return getMonthString01thru12(calendar);
  }

  public int getMyYear4Digit()
  {
    return getYear4Digit(calendar);
  }

  public String getMyYearString4Digit()
  {
    return String.valueOf(getMyYear4Digit());
  }


  public static int getDay1thru31(Calendar inCalendar)
  {
    return inCalendar.get(Calendar.DAY_OF_MONTH);
  }

  public static int getDay1thru31(Timestamp inTimestamp)
  {
    return getDay1thru31(xlateToCalendar(inTimestamp));
  }

  public static String getDayString01thru31(Calendar inCalendar)
  {
    String day01thru31 = String.valueOf(getDay1thru31(inCalendar));

    // Single-digit values get a leading zero, so day 7 becomes "07"; two-digit days pass through
    // unchanged.
    if (day01thru31.length() < 2)
    {
      day01thru31 = "0" + day01thru31;
    }

    return day01thru31;
  }

  public static String getDayString01thru31(Timestamp inTimestamp)
  {
    return getDayString01thru31(xlateToCalendar(inTimestamp));
  }

  public static int getMonth1thru12(Calendar inCalendar)
  {
    // Calendar months run 0 to 11, so adding one maps January (0) to 1 and December (11) to 12.
    return (inCalendar.get(Calendar.MONTH) + 1);
  }

  public static int getMonth1thru12(Timestamp inTimestamp)
  {
    return getMonth1thru12(xlateToCalendar(inTimestamp));
  }

  public static String getMonthString01thru12(Calendar inCalendar)
  {
    String month01thru12 = String.valueOf(getMonth1thru12(inCalendar));

    // Same padding as the day: month 3 becomes "03".
    if (month01thru12.length() < 2)
    {
      month01thru12 = "0" + month01thru12;
    }

    return month01thru12;
  }

  public static String getMonthString01thru12(Timestamp inTimestamp)
  {
    return getMonthString01thru12(xlateToCalendar(inTimestamp));
  }


  public static int getYear4Digit(Calendar inCalendar)
  {
    return inCalendar.get(Calendar.YEAR);
  }

  public static int getYear4Digit(Timestamp inTimestamp)
  {
    return getYear4Digit(xlateToCalendar(inTimestamp));
  }

  public static String getYearString4Digit(Calendar inCalendar)
  {
    return String.valueOf(getYear4Digit(inCalendar));
  }

  public static String getYearString4Digit(Timestamp inTimestamp)
  {
    return getYearString4Digit(xlateToCalendar(inTimestamp));
  }


  public static int getHours(Calendar inCalendar)
  {
    // Calendar.HOUR is the 12-hour field, 0 to 11, so 13:00 and 1:00 both give 1 and noon gives 0;
    // get24Hours reads HOUR_OF_DAY for 0 to 23.
    return inCalendar.get(Calendar.HOUR);
  }

  public static int getHours(Timestamp inTimestamp)
  {
    return getHours(xlateToCalendar(inTimestamp));
  }

  public static String getHoursString(Calendar inCalendar)
  {
    return String.valueOf(getHours(inCalendar));
  }

  public static String getHoursString(Timestamp inTimestamp)
  {
    return getHoursString(xlateToCalendar(inTimestamp));
  }


  public static int get24Hours(Calendar inCalendar)
  {
    return inCalendar.get(Calendar.HOUR_OF_DAY);
  }

  public static int get24Hours(Timestamp inTimestamp)
  {
    return get24Hours(xlateToCalendar(inTimestamp));
  }

  public static String get24HoursString(Calendar inCalendar)
  {
    return String.valueOf(get24Hours(inCalendar));
  }

  public static String get24HoursString(Timestamp inTimestamp)
  {
    return get24HoursString(xlateToCalendar(inTimestamp));
  }



  public static int getMinutes(Calendar inCalendar)
  {
    return inCalendar.get(Calendar.MINUTE);
  }

  public static int getMinutes(Timestamp inTimestamp)
  {
    return getMinutes(xlateToCalendar(inTimestamp));
  }

  public static String getMinutesString(Calendar inCalendar)
  {
    // Minutes are not padded, so minute 5 prints as "5"; seconds behave the same.
    return String.valueOf(getMinutes(inCalendar));
  }

  public static String getMinutesString(Timestamp inTimestamp)
  {
    return getMinutesString(xlateToCalendar(inTimestamp));
  }



  public static int getSeconds(Calendar inCalendar)
  {
    return inCalendar.get(Calendar.SECOND);
  }

  public static int getSeconds(Timestamp inTimestamp)
  {
    return getSeconds(xlateToCalendar(inTimestamp));
  }

  public static String getSecondsString(Calendar inCalendar)
  {
    return String.valueOf(getSeconds(inCalendar));
  }

  public static String getSecondsString(Timestamp inTimestamp)
  {
    return getSecondsString(xlateToCalendar(inTimestamp));
  }


  public static Timestamp xlateToTimestamp(Calendar inCal)
  {
    // Goes from Calendar to Date to epoch milliseconds, so the Timestamp holds the same instant to
    // millisecond precision.
    return new Timestamp(inCal.getTime().getTime());
  }

  public static Calendar xlateToCalendar(Timestamp inTimestamp)
  {
    // A new GregorianCalendar uses the default time zone and locale, so every field read through a
    // Timestamp overload depends on the JVM's zone.
    Calendar myCal = new GregorianCalendar();
    myCal.setTime(inTimestamp);
    return myCal;
  }

  public static Timestamp getCurrentTimestamp()
  {
    // A fresh GregorianCalendar holds the current time, so this returns the current instant as a
    // Timestamp.
    return xlateToTimestamp(new GregorianCalendar());
  }

  public static String getOracleDefaultFormat(Timestamp inTimestamp)
  {
    // Builds month/day/year hours:minutes:seconds on a 24-hour clock, where only month and day are
    // zero-padded: 9:05:03 on the 7th of March gives a date part of "03/07/" followed by the year,
    // and a time part of "9:5:3".
    StringBuffer sb = new StringBuffer();
    String dateDelimeter = "/";
    String timeDelimeter = ":";

    // One calendar serves every field, so all parts come from a single conversion of the
    // timestamp.
    Calendar myCal = xlateToCalendar(inTimestamp);

    sb.append(getMonthString01thru12(myCal))
      .append(dateDelimeter)
      .append(getDayString01thru31(myCal))
      .append(dateDelimeter)
      .append(getYearString4Digit(myCal))
      .append(" ")
      .append(get24HoursString(myCal))
      .append(timeDelimeter)
      .append(getMinutesString(myCal))
      .append(timeDelimeter)
      .append(getSecondsString(myCal));

    return sb.toString();
  }



  /**
   *  This method will return a string that is cast from the timestamp
   */
  static public String getStamp(final String inStartOfStamp)
  {
     StringBuffer sb = new StringBuffer();
     Calendar     now = new GregorianCalendar();
     // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, which is appended directly
     // after the caller's prefix.
     Timestamp    theTS = xlateToTimestamp(now);

     sb.append(inStartOfStamp)
       .append(theTS.toString());

    return sb.toString();
  }


  /**
   * Counts local minutes from whole days since 1 January 1970, so every month and year counts
   * its real length; only the difference between two calls is used.
   */
  private long getTotalMinutesFromYearZero()
  {
    long totalMinutes = 0;
    int hourOfDay = 0;
    int minutesPerHour = 0;

    // The zone and daylight offsets are added to the UTC milliseconds before the integer division,
    // so the day count turns over at local midnight and lines up with the local HOUR_OF_DAY added
    // below. One whole local day after the epoch, at 03:04, this gives 1440 + 180 + 4 = 1624.
    GregorianCalendar now = new GregorianCalendar();
    // whole days from 1 January 1970 to the local date
    totalMinutes += (now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET))
                    / (24 * 60 * 60 * 1000L) * 24 * 60;

    hourOfDay = now.get(Calendar.HOUR_OF_DAY);
    minutesPerHour = 60;
    totalMinutes += hourOfDay * minutesPerHour;

    totalMinutes += now.get(Calendar.MINUTE);

    return totalMinutes;
  }

  /**
   * Same minute count, then scaled by 60 and 1000 with seconds and milliseconds added in between.
   */
  private long getTotalMilliSecondsFromYearZero()
  {
    long totalMilliSeconds = 0;
    int hourOfDay = 0;
    int minutesPerHour = 0;

    // Reads its own calendar, so the instant can differ slightly from the one used by
    // getTotalMinutesFromYearZero in the same setStartingMinutes call.
    GregorianCalendar now = new GregorianCalendar();
    // whole days from 1 January 1970 to the local date
    totalMilliSeconds += (now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET))
                    / (24 * 60 * 60 * 1000L) * 24 * 60;

    hourOfDay = now.get(Calendar.HOUR_OF_DAY);
    minutesPerHour = 60;
    totalMilliSeconds += hourOfDay * minutesPerHour;
    totalMilliSeconds += now.get(Calendar.MINUTE);
    // Scaling after the minutes and again after the seconds turns 1624 minutes, 5 seconds and 6 ms
    // into (1624 * 60 + 5) * 1000 + 6 = 97445006.
    totalMilliSeconds *= 60;

    totalMilliSeconds += now.get(Calendar.SECOND);
    totalMilliSeconds *= 1000;

    totalMilliSeconds += now.get(Calendar.MILLISECOND);

    return totalMilliSeconds;
  }

  /**
   * Public, so calling it again moves both baselines to the present; the two counts come from
   * separate calendars read one after the other.
   */
  public void setStartingMinutes()
  {
    startingMinutes = getTotalMinutesFromYearZero() ;
    startingMilliSeconds = getTotalMilliSecondsFromYearZero();
  }

  /**
   * The delta is in the same local minutes and is cast to int.
   */
  public int getDeltaFromStartingMinutes()
  {
    // With a baseline of 1624 and a current count of 1630 this returns 6; whole minutes are
    // subtracted, so 10:00:59 to 10:01:00 counts as 1.
    return (int) (getTotalMinutesFromYearZero() - startingMinutes);
  }

  public int getDeltaFromStartingMilliSeconds()
  {
    // Local milliseconds since the last setStartingMinutes; a span of 2.5 seconds reads 2500.
    return (int) (getTotalMilliSecondsFromYearZero() - startingMilliSeconds);
  }

  public static void main(String[] inArgs)
  {
     // Runs each day, month and year getter once on a Timestamp and once on the Calendar it came
     // from, then prints both conversions so the two overload families can be compared.
     GregorianCalendar now = new GregorianCalendar();
     Timestamp tstamp = xlateToTimestamp(now);

     System.out.println("Timestamp data:");
     System.out.println( "\t(int) Day1-31: "+getDay1thru31(tstamp) +
                         "\tMonth1-12: " + getMonth1thru12(tstamp) +
                         "\tYear: " + getYear4Digit(tstamp) +
                         "\n\t(string) Day1-31: "+getDayString01thru31(tstamp) +
                         "\tMonth01-12: " + getMonthString01thru12(tstamp) +
                         "\tYear: " + getYearString4Digit(tstamp)
                       );

     System.out.println( "Calendar Data:");
     System.out.println( "\t(int) Day1-31: "+getDay1thru31(now) +
                         "\tMonth1-12: " + getMonth1thru12(now) +
                         "\tYear: " + getYear4Digit(now) +
                         "\n\t(string) Day1-31: "+getDayString01thru31(now) +
                         "\tMonth01-12: " + getMonthString01thru12(now) +
                         "\tYear: " + getYearString4Digit(now)
                       );

     System.out.println("\nthe full and xlated timestamp: " +
                        xlateToTimestamp(now).toString() +
                        "\ntimestamp xlated to cal: " +
                        xlateToCalendar(tstamp).toString()
                       );

  }
}
