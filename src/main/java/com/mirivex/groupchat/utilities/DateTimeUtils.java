/*
 * Converts the server's date-time strings and epoch timestamps into display text for messages,
 * direct messages, events and scheduling, and answers simple "is it over / is it today" questions.
 * Most public methods parse a string with a fixed pattern in the device zone, build Calendars for
 * now (and sometimes yesterday), and pick a label from year, month and day-of-year comparisons.
 * The private getMessageDate, getCurrentDate and getDateForDM helpers then turn a caller-computed
 * day-of-year gap into weekday or month-day text. Event checks use Joda-Time with the two shared
 * formatters, shifting stored times from a fixed offset into the device zone. The shared state is
 * those formatters and the times table that toRelative walks from the largest unit to the
 * smallest.
 */
package com.mirivex.groupchat.utilities;

import android.text.TextUtils;

import com.mirivex.groupchat.mvp.DataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Utility class for Date/Time functions
 */
public class DateTimeUtils {

    /**
     * Joda formatter for minute-precision strings. It has no zone, so it parses and prints in the
     * device default zone, which keeps both sides of each comparison in isNewEvent on the same
     * clock. Joda formatters are immutable, so the static instance can be shared across threads.
     */
    private static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
    /**
     * Same layout with seconds. Only isNewEvent uses it, to read the event end time.
     */
    private static DateTimeFormatter dateTimeSecondsFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Unit table for toRelative. LinkedHashMap keeps insertion order, so iteration runs from the
     * largest unit down to one day. toRelative stops at the first unit that fits, so reordering
     * these puts would change which unit is reported.
     */
    public static final Map<String, Long> times = new LinkedHashMap<>();

    static {
        // Unit lengths are fixed day counts, not calendar-aware: "year" is 365 days and "m" is 30
        // days, so a 60-day span reads as 2m.
        times.put("year", TimeUnit.DAYS.toMillis(365));
        times.put("m", TimeUnit.DAYS.toMillis(30));
        times.put("w", TimeUnit.DAYS.toMillis(7));
        // One day is the smallest unit, so any span under 24 hours matches nothing and toRelative
        // reports "Today".
        times.put("d", TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Parses the scheduled time in the device zone and compares it with the current clock. Returns
     * true once now has reached or passed it, and false while it is still ahead. A string that
     * does not match the seconds pattern is reported as sent (true).
     */
    public static boolean isScheduledMessageSent(String scheduledSentTime) {
        try {
            Date scheduledDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(scheduledSentTime);
            Calendar currentCalendar = Calendar.getInstance();
            Calendar scheduledDateCalendar = Calendar.getInstance();
            scheduledDateCalendar.setTime(scheduledDate);

            if (currentCalendar.getTimeInMillis() >= scheduledDateCalendar.getTimeInMillis()) {
                return true;
            } else if (currentCalendar.getTimeInMillis() < scheduledDateCalendar.getTimeInMillis()) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Defaults to the full labels: the "Today, " prefix and long weekday names.
     */
    public static String formatMessageDateTime(long timestampSeconds, boolean onlyTime) {
        return formatMessageDateTime(timestampSeconds, onlyTime, false);
    }

    /**
     * Turns a Unix timestamp in seconds into a chat label, comparing it with now in the device
     * zone. Within 0 to 2 minutes on the same day it gives "Just now". Later today it gives the
     * time alone or prefixed by "Today, ". An earlier year gives the full date with year. Every
     * other case goes to getMessageDate, with shortFormat choosing abbreviated weekday names.
     */
    public static String formatMessageDateTime(long timestampSeconds, boolean onlyTime, boolean shortFormat) {
        Calendar timestampCalendar = Calendar.getInstance();
        // Seconds to milliseconds as a long product, e.g. 1,700,000,000 s becomes
        // 1,700,000,000,000 ms.
        timestampCalendar.setTimeInMillis(timestampSeconds * 1000);

        Date timestampDate = timestampCalendar.getTime();
        // date_msg is the seconds-precision text form of the same instant. getMessageDate
        // re-parses it, so it must keep this exact pattern.
        String date_msg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(timestampDate);

        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date_msg);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar date_msgCalendar = Calendar.getInstance();
        date_msgCalendar.setTime(date);

        // calendar for current date
        Calendar date_currentCalendar = Calendar.getInstance();
        // calendar for yesterday
        Calendar date_yesterdayCalendar = Calendar.getInstance();
        date_yesterdayCalendar.add(Calendar.DATE, -1);

        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);

        String return_message_date = null;
        // Absolute difference of the day-of-year fields only, e.g. day 45 against day 41 gives 4
        // regardless of the hours. The year fields take no part.
        int diffInDays = Math.abs(date_msgCalendar.get(Calendar.DAY_OF_YEAR)
                - date_currentCalendar.get(Calendar.DAY_OF_YEAR));

        // Years are compared first. An earlier year always shows the full date with year, while a
        // later year falls through to getMessageDate.
        if (date_msgCalendar.get(Calendar.YEAR) == date_currentCalendar.get(Calendar.YEAR)) {
            if (date_msgCalendar.get(Calendar.MONTH) == date_currentCalendar.get(Calendar.MONTH)) {
                if (date_msgCalendar.get(Calendar.DAY_OF_YEAR) == date_currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                    // Whole minutes from the message to now, truncated: 150 seconds old gives 2
                    // and still reads "Just now", while 3 minutes shows the time. A timestamp more
                    // than a minute ahead of now gives a negative value and takes the time branch.
                    long diffInMin = TimeUnit.MILLISECONDS.toMinutes(date_currentCalendar.getTimeInMillis() - date_msgCalendar.getTimeInMillis());
                    if (diffInMin >= 0 && diffInMin <= 2)
                        return_message_date = "Just now";
                    else {
                        // onlyTime drops the "Today, " prefix, leaving just the time, e.g. "4:05
                        // PM".
                        if (onlyTime)
                            return_message_date = timeFormat.format(date);
                        else
                            return_message_date = "Today, " + timeFormat.format(date);
                    }
                } else {
                    // Same year and month but another day. A gap of 1 to 4 days gives the weekday
                    // form.
                    return_message_date = getMessageDate(date_msg, diffInDays, shortFormat);
                }
            } else return_message_date = getMessageDate(date_msg, diffInDays, shortFormat);
        } else if (date_msgCalendar.get(Calendar.YEAR) < date_currentCalendar.get(Calendar.YEAR)) {
            //another year
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US);
            // Earlier years include the year, so old messages are not mistaken for this year's.
            return_message_date = dateTimeFormat.format(date);
        } else
            return_message_date = getMessageDate(date_msg, diffInDays, shortFormat);

        return return_message_date;
    }

    /**
     * Two-argument form defaults to the long weekday name.
     */
    private static String getMessageDate(String msg_date, int diffInDays) {
        return getMessageDate(msg_date, diffInDays, false);
    }

    /**
     * Re-parses a seconds-precision string in the device zone and formats it according to the
     * caller's diffInDays. A gap of 1 to 4 gives weekday plus time, e.g. "Tue, 9:15 AM" with
     * shortFormat or "Tuesday, 9:15 AM" without it. A gap of 0 or 5 and above gives the month and
     * zero-padded day with time, e.g. "Mar 07, 9:15 AM". A string that does not match the seconds
     * pattern, or any other exception, leaves "Unknown".
     */
    private static String getMessageDate(String msg_date, int diffInDays, boolean shortFormat) {
        String receivedDate = "Unknown";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(msg_date));

            Date msgDate = cal.getTime();

            SimpleDateFormat weekFormat;
            if (shortFormat) {
                weekFormat = new SimpleDateFormat("EEE, h:mm aa", Locale.US);
            } else {
                weekFormat = new SimpleDateFormat("EEEE, h:mm aa", Locale.US);
            }

            // The lower bound is 1 here, unlike the 2 in getCurrentDate, because the callers of
            // this helper have no separate Yesterday branch.
            if (diffInDays >= 1 && diffInDays < 5) {
                receivedDate = weekFormat.format(msgDate);
            } else {
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMM dd, h:mm aa", Locale.US);
                receivedDate = monthFormat.format(msgDate);
            }
        } catch (Exception e) {
        }
        return receivedDate;
    }

    /**
     * Defaults to long weekday names.
     */
    public static String formatToYesterdayOrToday(String dateTime) {
        return formatToYesterdayOrToday(dateTime, false);
    }

    /**
     * Parses a minute-precision string in the device zone and labels it relative to today. null
     * gives an empty string, and an unparseable value comes back unchanged. Today and yesterday
     * get "Today, " or "Yesterday, " plus the 12-hour time. An earlier year gets the full date
     * with year, and everything else goes to getCurrentDate with shortFormat passed through.
     */
    public static String formatToYesterdayOrToday(String dateTime, boolean shortFormat) {
        if (dateTime == null) return "";
        Date convertedDate = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            convertedDate = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (convertedDate == null) {
            return dateTime;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);

        // calendar for current date
        Calendar date_currentCalendar = Calendar.getInstance();
        // calendar for yesterday
        Calendar date_yesterdayCalendar = Calendar.getInstance();
        // Calendar.add crosses month and year boundaries, so on the first of a month the yesterday
        // check matches the last day of the previous month.
        date_yesterdayCalendar.add(Calendar.DATE, -1);

        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);

        String return_message_date = null;
        // Only day-of-year fields feed this gap. For a date two days back it is 2, and
        // getCurrentDate shows the weekday.
        int diffInDays = Math.abs(cal.get(Calendar.DAY_OF_YEAR)
                - date_currentCalendar.get(Calendar.DAY_OF_YEAR));

        if (cal.get(Calendar.YEAR) == date_currentCalendar.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == date_currentCalendar.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_YEAR) == date_currentCalendar.get(Calendar.DAY_OF_YEAR)) {
            return_message_date = "Today, " + timeFormat.format(convertedDate);
        } else if (cal.get(Calendar.YEAR) == date_yesterdayCalendar.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == date_yesterdayCalendar.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_YEAR) == date_yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
            return_message_date = "Yesterday, " + timeFormat.format(convertedDate);
        } else if (cal.get(Calendar.YEAR) < date_currentCalendar.get(Calendar.YEAR)) {
            //another year
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US);
            return_message_date = dateTimeFormat.format(convertedDate);
        } else return_message_date = getCurrentDate(dateTime, diffInDays, shortFormat);
        return return_message_date;
    }

    /**
     * Direct-message variant with the same branches as formatToYesterdayOrToday. Today and
     * yesterday show only the word, without a time, and the remaining cases use getCurrentDate's
     * long weekday form. null gives "", and an unparseable value is returned as given.
     */
    public static String formatToYesterdayOrTodayForDM(String dateTime) {
        if (dateTime == null) return "";
        Date convertedDate = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            convertedDate = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (convertedDate == null) {
            return dateTime;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);

        // calendar for current date
        Calendar date_currentCalendar = Calendar.getInstance();
        // calendar for yesterday
        Calendar date_yesterdayCalendar = Calendar.getInstance();
        date_yesterdayCalendar.add(Calendar.DATE, -1);

        String return_message_date = null;
        int diffInDays = Math.abs(cal.get(Calendar.DAY_OF_YEAR)
                - date_currentCalendar.get(Calendar.DAY_OF_YEAR));

        if (cal.get(Calendar.YEAR) == date_currentCalendar.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == date_currentCalendar.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_YEAR) == date_currentCalendar.get(Calendar.DAY_OF_YEAR)) {
            return_message_date = "Today";
        } else if (cal.get(Calendar.YEAR) == date_yesterdayCalendar.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == date_yesterdayCalendar.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_YEAR) == date_yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
            return_message_date = "Yesterday";
        } else if (cal.get(Calendar.YEAR) < date_currentCalendar.get(Calendar.YEAR)) {
            //another year
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US);
            return_message_date = dateTimeFormat.format(convertedDate);
        } else return_message_date = getCurrentDate(dateTime, diffInDays);
        return return_message_date;
    }

    private static String getCurrentDate(String msg_date, int diffInDays) {
        return getCurrentDate(msg_date, diffInDays, false);
    }

    /**
     * Parses a minute-precision string in the device zone and formats it by gap. A gap of 2 to 4
     * gives "Monday, at 3:05 PM", or "Mon, at 3:05 PM" with shortFormat. Any other gap gives an
     * unpadded day and a zero-padded hour, e.g. "Apr 7, 03:05 PM". Any exception leaves "Unknown".
     */
    private static String getCurrentDate(String msg_date, int diffInDays, boolean shortFormat) {
        String receivedDate = "Unknown";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

            Calendar cal = Calendar.getInstance();
            // Uses the same minute pattern as both callers, so their input strings parse here
            // unchanged.
            cal.setTime(format.parse(msg_date));

            Date msgDate = cal.getTime();

            SimpleDateFormat weekFormat;
            if (shortFormat) {
                weekFormat = new SimpleDateFormat("EEE, 'at' h:mm aa", Locale.US);
            } else {
                weekFormat = new SimpleDateFormat("EEEE, 'at' h:mm aa", Locale.US);
            }

            // The range starts at 2 because both callers label yesterday themselves. A gap of 1
            // that still reaches here, as for a date tomorrow, shows the month form.
            if (diffInDays > 1 && diffInDays < 5) {
                receivedDate = weekFormat.format(msgDate);
            } else {
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMM d, hh:mm aa", Locale.US);
                receivedDate = monthFormat.format(msgDate);
            }
        } catch (Exception e) {
        }
        return receivedDate;
    }

    /**
     * Returns true only when the join time, parsed with seconds in the device zone, falls on the
     * current calendar day. Any other day, or an unparseable string, gives false.
     */
    public static boolean isJoinedToday(String joinDate) {
        try {
            Date joinedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(joinDate);
            // calendar for this date
            Calendar date_msgCalendar = Calendar.getInstance();
            date_msgCalendar.setTime(joinedDate);

            // calendar for current date
            Calendar date_currentCalendar = Calendar.getInstance();

            if (date_msgCalendar.get(Calendar.YEAR) == date_currentCalendar.get(Calendar.YEAR)) {
                if (date_msgCalendar.get(Calendar.MONTH) == date_currentCalendar.get(Calendar.MONTH)) {
                    if (date_msgCalendar.get(Calendar.DAY_OF_YEAR) == date_currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                        int diff = date_msgCalendar.get(Calendar.DAY_OF_YEAR) - date_currentCalendar.get(Calendar.DAY_OF_YEAR);
                        if (diff <= 1 && diff >= 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Keeps only the date part of a minute-precision string, re-printed as "yyyy-MM-dd". Any
     * failure gives "". DateFormat.parse(String) may stop before the end of the text, so an input
     * that also carries seconds still parses.
     */
    public static String getDate(String input) {
        String targetDate = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date convertedDate = dateFormat.parse(input);

            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            targetDate = targetFormat.format(convertedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetDate;
    }

    /**
     * Same as getDate, but the input pattern includes seconds.
     */
    public static String getIsAllDayDate(String input) {
        String targetDate = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date convertedDate = dateFormat.parse(input);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            targetDate = targetFormat.format(convertedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetDate;
    }

    /**
     * Extracts the time from a minute-precision string. "14:05" stays "14:05" in 24-hour mode and
     * becomes "02:05 PM" otherwise. Any failure gives "".
     */
    public static String getTime(String dateTime, boolean is24HrFormat) {
        String targetDate = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date convertedDate = dateFormat.parse(dateTime);

            SimpleDateFormat targetFormat;
            if (is24HrFormat)
                targetFormat = new SimpleDateFormat("HH:mm", Locale.US);
            else
                targetFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            targetDate = targetFormat.format(convertedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetDate;
    }

    /**
     * Parses and re-prints with the same seconds pattern, which normalises the layout.
     * SimpleDateFormat is lenient by default, so short fields come back zero-padded and
     * out-of-range values roll over, e.g. a time part "9:61:0" returns as "10:01:00". Unparseable
     * input is returned as given.
     */
    public static String formatDateTime(String date) {
        String formatted = date;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date convertedDate = dateFormat.parse(date);
            formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(convertedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Defaults to the 12-hour layout.
     */
    public static String formatDateTime(Date dateTime) {
        return formatDateTime(dateTime, false);
    }

    /**
     * Prints a Date in the device zone as "yyyy-MM-dd HH:mm" or "yyyy-MM-dd hh:mm aa". A failure,
     * such as a null date, leaves the empty string.
     */
    public static String formatDateTime(Date dateTime, boolean is24HrFormat) {
        String formatted = "";
        try {
            if (is24HrFormat)
                formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(dateTime);
            else
                formatted = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US).format(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Converts a 12-hour string with an AM/PM marker to 24-hour minute form, e.g. a time part
     * "02:30 PM" becomes "14:30". Unparseable input comes back unchanged.
     */
    public static String formatDateTime24Hr(String date) {
        String formatted = date;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.US);
            Date convertedDate = dateFormat.parse(date);
            formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(convertedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Defaults to reading a 12-hour string with marker.
     */
    public static String formatDay(String date) {
        return formatDay(date, false);
    }

    /**
     * Parses either a 12-hour string with marker or a 24-hour one. It then prints weekday, month,
     * ordinal day, year and 12-hour time through getDayPattern.
     */
    public static String formatDay(String date, boolean is24HrFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd h:mm aa", Locale.US);
        if (is24HrFormat)
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        // Starts as the current time, so a parse failure formats now rather than throwing.
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The day of month as unpadded digits, e.g. "1" or "21", is all getDayPattern needs to
        // choose the suffix.
        String day = new SimpleDateFormat("d").format(convertedDate);
        SimpleDateFormat targetFormat = getDayPattern(day);
        return targetFormat.format(convertedDate);
    }

    /**
     * Date-only variant. null or empty input gives "", a string that does not parse comes back
     * unchanged, and a valid one is printed with an ordinal day and no time through
     * getAllDayPattern.
     */
    public static String formatAllDay(String date) {
        if (TextUtils.isEmpty(date)) return "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(date);
            String day = new SimpleDateFormat("d").format(convertedDate);
            SimpleDateFormat targetFormat = getAllDayPattern(day);
            return targetFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Same as formatDay in 24-hour mode, including the fallback to now when parsing fails.
     */
    public static String format24HrToDay(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String day = new SimpleDateFormat("d").format(convertedDate);
        SimpleDateFormat targetFormat = getDayPattern(day);
        return targetFormat.format(convertedDate);
    }

    /**
     * Picks the English ordinal suffix from the trailing digits of the day: 1, 21 and 31 take st;
     * 2 and 22 take nd; 3 and 23 take rd. The 11, 12 and 13 exclusions send those days, and all
     * other days, to th. The suffix is a quoted literal, so it prints verbatim after d.
     */
    private static SimpleDateFormat getDayPattern(String day) {
        SimpleDateFormat targetFormat;
        if (day.endsWith("1") && !day.endsWith("11"))
            targetFormat = new SimpleDateFormat("EE, MMM, d'st' yyyy h:mm aa", Locale.US);
        else if (day.endsWith("2") && !day.endsWith("12"))
            targetFormat = new SimpleDateFormat("EE, MMM, d'nd' yyyy h:mm aa", Locale.US);
        else if (day.endsWith("3") && !day.endsWith("13"))
            targetFormat = new SimpleDateFormat("EE, MMM, d'rd' yyyy h:mm aa", Locale.US);
        else
            targetFormat = new SimpleDateFormat("EE, MMM, d'th' yyyy h:mm aa", Locale.US);
        return targetFormat;
    }

    /**
     * Same suffix rules as getDayPattern, without the time part.
     */
    private static SimpleDateFormat getAllDayPattern(String day) {
        SimpleDateFormat targetFormat;
        if (day.endsWith("1") && !day.endsWith("11"))
            targetFormat = new SimpleDateFormat("EE, MMM, d'st' yyyy", Locale.US);
        else if (day.endsWith("2") && !day.endsWith("12"))
            targetFormat = new SimpleDateFormat("EE, MMM, d'nd' yyyy", Locale.US);
        else if (day.endsWith("3") && !day.endsWith("13"))
            targetFormat = new SimpleDateFormat("EE, MMM, d'rd' yyyy", Locale.US);
        else
            targetFormat = new SimpleDateFormat("EE, MMM, d'th' yyyy", Locale.US);
        return targetFormat;
    }

    /**
     * Shifts the current time by count hours (a negative count goes back) and rounds the minutes
     * up to a multiple of five with getMinutes. The result is formatted with the ordinal pattern.
     * Any exception gives "Unknown".
     */
    public static String getCurrentDayTime(int count) {
        try {
            Date c = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(c);
            // Adding to HOUR_OF_DAY carries into the next day, e.g. 22:30 plus 3 hours gives 01:30
            // the following day.
            cal.add(Calendar.HOUR_OF_DAY, count);

            int minutes = cal.get(Calendar.MINUTE);
            minutes = getMinutes(minutes);
            // getMinutes can return 60. Calendar is lenient by default, so minute 60 rolls into
            // the next hour at :00, and a 23:58 start becomes midnight of the next day.
            cal.set(Calendar.MINUTE, minutes);

            Date convertedDate = cal.getTime();
            String day = new SimpleDateFormat("d").format(convertedDate);
            SimpleDateFormat targetFormat = getDayPattern(day);
            return targetFormat.format(convertedDate);
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /**
     * Turns a date-only string into a Calendar at local midnight of that day. null, empty or
     * unparseable input leaves the Calendar at the current time, so a failure looks the same as
     * now to the caller.
     */
    public static Calendar getDateCalendar(String dateStr) {
        Calendar cal = Calendar.getInstance();
        if (dateStr == null || dateStr.isEmpty())
            return cal;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (convertedDate != null)
            cal.setTime(convertedDate);

        return cal;
    }

    /**
     * Parses "HH:mm". A Date parsed from a time alone sits on the epoch day, not today, so only
     * the hour and minute fields are meaningful. null, empty or unparseable input returns now.
     */
    public static Calendar getTimeCalendar(String timeStr) {
        Calendar cal = Calendar.getInstance();
        if (timeStr == null || timeStr.isEmpty())
            return cal;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (convertedDate != null)
            cal.setTime(convertedDate);

        return cal;
    }

    /**
     * 12-hour variant that expects a marker, e.g. "02:30 PM", with the same epoch-day date part
     * and the same fallback to now.
     */
    public static Calendar getTimeCalendar12Hour(String timeStr) {
        Calendar cal = Calendar.getInstance();
        if (timeStr == null || timeStr.isEmpty())
            return cal;
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (convertedDate != null)
            cal.setTime(convertedDate);

        return cal;
    }

    /**
     * Decides whether an event block counts as new. It reads a stored first-event value keyed by
     * blockId plus "-first_event" from DataManager, and shifts that value and firstEventDate from
     * a fixed offset into the device zone. While now is not after the end time, a start whose gap
     * to now is at most 1499 minutes gives true, and so does a start still ahead (a negative gap).
     * After the end, or on any exception, the result is false.
     */
    public static boolean isNewEvent(String blockId, String firstEventDate, String eventTime) {
        String firstEventTime = DataManager.getInstance().getString(blockId + "-first_event");
        boolean isNewEvent = false;
        try {
            String currentLocalTime = getCurrentLocalTime();
            String firstEventTimeInLocalTZ = convertToLocalTimezone(firstEventTime);
            String eventDateInLocalTZ = convertToLocalTimezone(firstEventDate);

            // dateFormat has no zone, so every minute-precision value here is read in the device
            // zone.
            DateTime currentDateTime = DateTime.parse(currentLocalTime, dateFormat);
            DateTime firstEventDateTimeInLocal = DateTime.parse(firstEventTimeInLocalTZ, dateFormat);
            // The end time is read with seconds. The other three values pass through
            // convertToLocalTimezone or getCurrentLocalTime and come back at minute precision.
            DateTime eventEndDate = DateTime.parse(eventTime, dateTimeSecondsFormat);
            // eventDateTime is firstEventDate after the offset shift, at minute precision.
            DateTime eventDateTime = DateTime.parse(eventDateInLocalTZ, dateFormat);

            if (!isEventOver(currentDateTime, eventEndDate)) {
                // Positive when the start lies in the past, e.g. a start at 09:00 with now at
                // 10:30 gives 90.
                long diff = getDiffMinutes(eventDateTime, currentDateTime);
                if (diff <= 1499) {
                    isNewEvent = true;
                } else if (diff < 1499) {
                    isNewEvent = eventEndDate.isAfter(eventDateTime);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNewEvent;
    }

    /**
     * Current wall time in the device zone, printed with the shared minute formatter. Returns null
     * if printing fails.
     */
    private static String getCurrentLocalTime() {
        try {
            LocalDateTime currentDateTime = new LocalDateTime();
            return dateFormat.print(currentDateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a minute-precision wall time, treats it as a time at the fixed offset tz1, and prints
     * the same instant in the device zone. Example with the device at UTC+00:00: a time part 10:00
     * at -06:30 becomes 16:30. Returns null on failure.
     */
    private static String convertToTimezone(String dateTime) {
        try {
            DateTimeZone defaultZone = DateTimeZone.getDefault();
            // first get date without TZ (as a joda LocalDateTime string)
            String str = LocalDateTime.parse(dateTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").withZone(defaultZone)).toString();
            // next get a dateTime object for this date but in the timezone you are converting from.
            DateTimeZone tz1 = DateTimeZone.forID("-06:30");
            // LocalDateTime.toString gives an ISO string without an offset, and this constructor
            // reads such a string in tz1. That step binds the wall time to the offset.
            DateTime dt = new DateTime(str, tz1);
            return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").withZone(defaultZone).print(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same shift as convertToTimezone, but the input carries seconds, the offset is -05:30 and the
     * output drops the seconds. With the device at UTC+00:00, a time part 10:00:00 becomes 15:30.
     */
    private static String convertToLocalTimezone(String dateTime) {
        try {
            DateTimeZone defaultZone = DateTimeZone.getDefault();
            // first get date without TZ (as a joda LocalDateTime string)
            String str = LocalDateTime.parse(dateTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(defaultZone)).toString();
            // next get a dateTime object for this date but in the timezone you are converting from.
            DateTimeZone tz1 = DateTimeZone.forID("-05:30");
            DateTime dt = new DateTime(str, tz1);
            return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").withZone(defaultZone).print(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns whole minutes from the first argument to the second, both taken as local
     * wall times. The result is negative when the first lies after the second. Example: 10:00 to
     * 11:30 gives 90.
     */
    private static int getDiffMinutes(DateTime fromDate, DateTime currentDate) {
        return Minutes.minutesBetween(fromDate.toLocalDateTime(), currentDate.toLocalDateTime()).getMinutes();
    }

    /**
     * isAfter is strict, so at exactly the end instant the event still counts as running.
     */
    private static boolean isEventOver(DateTime currentDate, DateTime eventEndDate) {
        return currentDate.isAfter(eventEndDate);
    }

    /**
     * Compares calendar dates only: today is printed and parsed back as midnight, so both sides
     * are whole days. Returns true only once today is after the event date. On the event day
     * itself, or when firstEventDate does not parse, it returns false.
     */
    public static boolean isAllDayEventOver(String firstEventDate) {
        //Get todays date
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = Calendar.getInstance();
            String formattedDate = sdf.format(c.getTime());

            Date eventDate = sdf.parse(firstEventDate);
            Date today = sdf.parse(formattedDate);

            boolean isOver = today.after(eventDate);

            if (isOver)
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Absolute difference of the two day-of-year fields. null on either side gives 0. Example: day
     * 40 and day 33 give 7 in either order. The year fields take no part.
     */
    public static int daysDifferenceInDates(Date firstDate, Date secondDate) {
        if (firstDate == null || secondDate == null) return 0;

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(firstDate);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(secondDate);

        return Math.abs(cal2.get(Calendar.DAY_OF_YEAR)
                - cal1.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * "Just now" or the time for today's messages, a weekday or a date otherwise.
     */
    public static String formatMessageDateTime(String dateTime) {
        if (dateTime == null) return "";
        Date convertedDate = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            convertedDate = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (convertedDate == null) {
            return dateTime;
        }
        Calendar msgDateCalendar = Calendar.getInstance();
        msgDateCalendar.setTime(convertedDate);

        // calendar for current date
        Calendar date_currentCalendar = Calendar.getInstance();
        // calendar for yesterday
        Calendar date_yesterdayCalendar = Calendar.getInstance();
        date_yesterdayCalendar.add(Calendar.DATE, -1);

        // Zero-padded 12-hour time, e.g. "09:05 AM", unlike the unpadded h:mm form in the
        // timestamp overloads.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);

        String return_message_date = null;
        int diffInDays = Math.abs(msgDateCalendar.get(Calendar.DAY_OF_YEAR)
                - date_currentCalendar.get(Calendar.DAY_OF_YEAR));

        if (msgDateCalendar.get(Calendar.YEAR) == date_currentCalendar.get(Calendar.YEAR)) {
            if (msgDateCalendar.get(Calendar.MONTH) == date_currentCalendar.get(Calendar.MONTH)) {
                if (msgDateCalendar.get(Calendar.DAY_OF_YEAR) == date_currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                    // Same "Just now" window as the timestamp overload: 0 to 2 whole minutes since
                    // the message.
                    long diffInMin = TimeUnit.MILLISECONDS.toMinutes(date_currentCalendar.getTimeInMillis() - msgDateCalendar.getTimeInMillis());
                    if (diffInMin >= 0 && diffInMin <= 2)
                        return_message_date = "Just now";
                    else {
                        return_message_date = timeFormat.format(convertedDate);
                    }
                } else {
                    return_message_date = getMessageDate(dateTime, diffInDays);
                }
            } else return_message_date = getMessageDate(dateTime, diffInDays);
        } else if (msgDateCalendar.get(Calendar.YEAR) < date_currentCalendar.get(Calendar.YEAR)) {
            //another year
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US);
            return_message_date = dateTimeFormat.format(convertedDate);
        } else return_message_date = getMessageDate(dateTime, diffInDays);

        return return_message_date;
    }

    /**
     * Today, Yesterday, a weekday or a date such as Apr 14
     */
    public static String formatDMDate(String dateTime) {
        if (dateTime == null) return "";

        Date convertedDate = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            convertedDate = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (convertedDate == null) {
            return dateTime;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);

        // calendar for current date
        Calendar date_currentCalendar = Calendar.getInstance();
        // calendar for yesterday
        Calendar date_yesterdayCalendar = Calendar.getInstance();
        date_yesterdayCalendar.add(Calendar.DATE, -1);

        String return_message_date = null;
        int diffInDays = Math.abs(cal.get(Calendar.DAY_OF_YEAR)
                - date_currentCalendar.get(Calendar.DAY_OF_YEAR));

        if (cal.get(Calendar.YEAR) == date_currentCalendar.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == date_currentCalendar.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_YEAR) == date_currentCalendar.get(Calendar.DAY_OF_YEAR)) {
            return_message_date = "Today";
        } else if (cal.get(Calendar.YEAR) == date_yesterdayCalendar.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == date_yesterdayCalendar.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_YEAR) == date_yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
            return_message_date = "Yesterday";
        } else if (cal.get(Calendar.YEAR) < date_currentCalendar.get(Calendar.YEAR)) {
            //another year
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US);
            return_message_date = dateTimeFormat.format(convertedDate);
        } else return_message_date = getDateForDM(dateTime, diffInDays);
        return return_message_date;
    }

    /**
     * Parses a minute-precision string and formats it with the device's default locale, so names
     * follow the device language. A gap of 2 to 4 gives the full weekday, e.g. "Thursday".
     * Anything else gives the month and unpadded day, e.g. "Apr 4". Any exception leaves
     * "Unknown".
     */
    private static String getDateForDM(String msg_date, int diffInDays) {
        String receivedDate = "Unknown";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(msg_date));

            Date msgDate = cal.getTime();

            SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
            if (diffInDays > 1 && diffInDays < 5) {
                receivedDate = weekFormat.format(msgDate);
            } else {
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMM d");
                receivedDate = monthFormat.format(msgDate);
            }
        } catch (Exception e) {
        }
        return receivedDate;
    }

    /**
     * Rounds a minute up to the next multiple of five by adding five minus the remainder: 7
     * becomes 10, 10 stays, 58 becomes 60. The result can reach 60, so callers must accept that
     * value. A negative input has a negative remainder that matches no case and is returned
     * unchanged.
     */
    public static int getMinutes(int minute) {
        switch (minute % 5) {
            case 0:
                break;
            case 1:
                minute = minute + 4;
                break;
            case 2:
                minute = minute + 3;
                break;
            case 3:
                minute = minute + 2;
                break;
            case 4:
                minute = minute + 1;
                break;
        }
        return minute;
    }

    /**
     * Checks if a selected date is greater then the current (system) date
     *
     * @param selectedDate Date of format "yyyy-MM-dd HH:mm:ss", for eg : 2018-08-20 11:30:00 i.e month in double-digit formats
     * @return TRUE if the provided date is greater then current date, FALSE otherwise
     */
    public static boolean isGreaterThanCurrentDate(String selectedDate) {
        // Parses with the device's default locale. A null input throws, and that exception is
        // caught right here like a parse failure, so both give false.
        try {
            if (selectedDate == null)
                throw new IllegalArgumentException("The given date must not be null");
            else
                return isGreaterThanCurrentDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(selectedDate));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Strictly after the current instant, so an equal time gives false. Unlike the String
     * overload, null throws to the caller.
     */
    public static boolean isGreaterThanCurrentDate(Date selectedDate) {
        if (selectedDate == null) throw new IllegalArgumentException("The selected date must not be null");
        Date currentDate = Calendar.getInstance().getTime();
        return selectedDate.after(currentDate);
    }

    /**
     * Milliseconds since the epoch from the device clock. The 0 fallback applies only if reading
     * the clock throws.
     */
    public static long getCurrentTimestamp() {
        try {
            Date currentDate = Calendar.getInstance().getTime();
            return currentDate.getTime();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Time of day count hours from now in 12-hour form, e.g. count 2 at 9:15 PM gives "11:15 PM".
     * The add wraps past midnight.
     */
    public static String getCurrentTime(int count) {
        String time = "";
        try {

            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, count);

            time = timeFormat.format(cal.getTime());
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Reads a seconds-precision string as a wall time in the CST6CDT zone and prints the same
     * instant in the device zone with the same pattern. Example with the device at UTC in winter,
     * when that zone is six hours behind: a time part 10:00:00 becomes 16:00:00. Any failure
     * returns the input.
     */
    public static String getLocalDateTime(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            String CST = "CST6CDT";
            SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            readFormat.setTimeZone(TimeZone.getTimeZone(CST));
            calendar.setTime(readFormat.parse(date));
            // The same formatter is switched to the device zone after parsing, so format prints
            // device-local time. Setting the zone before parse would read the input as device time
            // instead.
            readFormat.setTimeZone(TimeZone.getDefault()); //returns the default timezone
            return readFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Short label for a timestamp in seconds. 0 gives "". A time on the current day gives "h:mm
     * aa", e.g. "3:07 PM". Any other day gives "MM/dd" in the device locale, e.g. "04/09".
     */
    public static String formatTimeOrDate(long timestampSeconds) {
        if (timestampSeconds == 0) return "";
        Calendar timestampCalendar = Calendar.getInstance();
        timestampCalendar.setTimeInMillis(timestampSeconds * 1000);

        Date timestampDate = timestampCalendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String date_msg = dateFormat.format(timestampDate);

        Date date = null;
        try {
            date = dateFormat.parse(date_msg);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar date_msgCalendar = Calendar.getInstance();
        date_msgCalendar.setTime(date);

        // calendar for current date
        Calendar date_currentCalendar = Calendar.getInstance();
        // calendar for yesterday
        Calendar date_yesterdayCalendar = Calendar.getInstance();
        date_yesterdayCalendar.add(Calendar.DATE, -1);

        int diffInDays = Math.abs(date_msgCalendar.get(Calendar.DAY_OF_YEAR)
                - date_currentCalendar.get(Calendar.DAY_OF_YEAR));

        SimpleDateFormat format;
        if (date_msgCalendar.get(Calendar.YEAR) == date_currentCalendar.get(Calendar.YEAR)) {
            if (date_msgCalendar.get(Calendar.MONTH) == date_currentCalendar.get(Calendar.MONTH)) {
                if (date_msgCalendar.get(Calendar.DAY_OF_YEAR) == date_currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                    format = new SimpleDateFormat("h:mm aa", Locale.US);
                } else
                    format = new SimpleDateFormat("MM/dd");
            } else {
                format = new SimpleDateFormat("MM/dd");
            }
        } else {
            format = new SimpleDateFormat("MM/dd");
        }

        return format.format(date);
    }

    /**
     * Reads a seconds-precision string in the device zone and prints it in ISO form with a 'T'
     * separator and the device zone's offset appended. Unparseable input is returned unchanged.
     */
    public static String formatCalendarDateTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat dateTimeInGMT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        try {
            Date dateTime = format.parse(time);
            return dateTimeInGMT.format(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Current time in the device zone as "yyyy-MM-dd HH:mm:ss". Any exception leaves "".
     */
    public static String getCurrentDateTime() {
        String currentDateTime = "";
        try {
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date currentDate = calendar.getTime();
            currentDateTime = dateFormat.format(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDateTime;
    }

    /**
     * Relative label for a duration in milliseconds, walking times from the largest unit. The
     * first unit with a quotient above zero is printed with its key, e.g. 10 days gives "1w ago"
     * and 45 days gives "1m ago". Under one day, or a negative duration, gives "Today". At most
     * one unit is printed. maxLevels 0 stops after the year check, so only spans of 365 days or
     * more get a label then.
     */
    public static String toRelative(long duration, int maxLevels) {
        StringBuilder res = new StringBuilder();
        // only the largest unit that fits is shown
        for (Map.Entry<String, Long> time : times.entrySet()) {
            // Integer division, so 13 days against the 7-day unit gives 1.
            long timeDelta = duration / time.getValue();
            if (timeDelta > 0) {
                res.append(timeDelta).append(time.getKey()).append(", ");
                break;
            }
            if (maxLevels == 0) {
                break;
            }
        }
        // An empty builder means no unit fitted.
        if ("".equals(res.toString())) {
            return "Today";
        } else {
            // Removes the trailing ", " left by the append before adding " ago".
            res.setLength(res.length() - 2);
            res.append(" ago");
            return res.toString();
        }
    }

    /**
     * Spans of 334 days or more from createdDate to now show an absolute date with weekday, day,
     * month, year and 12-hour time. Shorter spans go to the relative form. Since 334 days is under
     * the 365-day year unit, this path never prints a year count: 300 days gives "10m ago". A
     * createdDate in the future gives a negative duration and "Today".
     */
    public static String toRelative(Date createdDate) {
        Date currentDate = Calendar.getInstance().getTime();
        long duration = currentDate.getTime() - createdDate.getTime();
        long daysDiff = duration / TimeUnit.DAYS.toMillis(334);
        if (daysDiff > 0) {
            return formateDate(createdDate, "EEE, dd MMM yyyy hh:mm a");
        }
        return toRelative(duration, times.size());
    }


    /**
     * Formats with a caller-supplied pattern in the US locale. If formatting throws, it falls back
     * to Date.toString.
     */
    public static String formateDate(Date date, String formate) {
        SimpleDateFormat print_format = new SimpleDateFormat(formate, Locale.US);
        try {
            return print_format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.toString();
    }

    /**
     * Passes times.size(), which is 4 and never 0, so the maxLevels cut-off never applies.
     */
    public static String toRelative(long duration) {
        return toRelative(duration, times.size());
    }

}
