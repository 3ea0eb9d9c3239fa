/*
 * Holds a mutable PDF date: calendar fields plus a signed zone offset in hours and minutes, with
 * conversions to and from the "D:yyyyMMddHHmmss+HH'mm'" text form. toStandardDate zero-pads each
 * field into that form. The two parsers read fixed character positions: standardDateStr2Date keeps
 * the values as written, while standardDateStr2LocalDate also reads sign and minutes and shifts
 * the time into the device's default zone with Calendar. Local offsets come from the default
 * TimeZone's current offset, so daylight saving in effect now is included.
 */
package com.bririzo.core.common;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The CPDFDate class represents a date and time in Portable Document Format (PDF).
 * It stores the year, month, day, hour, minute, second, and timezone information.
 */
public class CPDFDate {
    private int year;
    /**
     * Month is 1-based: currentTime2LocalDate adds 1 to Calendar.MONTH and
     * standardDateStr2LocalDate subtracts 1 before calling Calendar.set.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int seconds;
    /**
     * Zone offset in whole hours, negative west of UTC; toStandardDate takes the printed sign from
     * this field.
     */
    private int timezone;
    /**
     * When set by standardDateStr2LocalDate or the local-zone helper, this carries the same sign
     * as timezone, so -5:30 is stored as -5 and -30.
     */
    private int timezoneMinute;

    /**
     * Constructs a new CPDFDate object with the specified year, month, day, hour, minute, second, and timezone.
     *
     * @param year     The year.
     * @param month    The month.
     * @param day      The day.
     * @param hour     The hour.
     * @param minute   The minute.
     * @param seconds  The second.
     * @param timezone The timezone.
     */
    public CPDFDate(int year, int month, int day, int hour, int minute, int seconds, int timezone) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.seconds = seconds;
        this.timezone = timezone;
        // The seven-argument form always leaves the minute offset at zero.
        this.timezoneMinute = 0;
    }

    /**
     * Constructs a new CPDFDate object with the specified year, month, day, hour, minute, second, timezone hour, and timezone minute.
     *
     * @param year           The year.
     * @param month          The month.
     * @param day            The day.
     * @param hour           The hour.
     * @param minute         The minute.
     * @param seconds        The second.
     * @param timezone       The timezone hour.
     * @param timezoneMinute The timezone minute.
     */
    public CPDFDate(int year, int month, int day, int hour, int minute, int seconds, int timezone, int timezoneMinute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.seconds = seconds;
        this.timezone = timezone;
        this.timezoneMinute = timezoneMinute;
    }

    /**
     * Gets the year.
     *
     * @return The year.
     */
    public int getYear() {
        return year;
    }

    /**
     * Sets the year.
     *
     * @param year The year.
     */
    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Gets the month.
     *
     * @return The month.
     */
    public int getMonth() {
        return month;
    }

    /**
     * Sets the month.
     *
     * @param month The month.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * Gets the day.
     *
     * @return The day.
     */
    public int getDay() {
        return day;
    }

    /**
     * Sets the day.
     *
     * @param day The day.
     */
    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Gets the hour.
     *
     * @return The hour.
     */
    public int getHour() {
        return hour;
    }

    /**
     * Sets the hour.
     *
     * @param hour The hour.
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * Gets the minute.
     *
     * @return The minute.
     */
    public int getMinute() {
        return minute;
    }

    /**
     * Sets the minute.
     *
     * @param minute The minute.
     */
    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Gets the second.
     *
     * @return The second.
     */
    public int getSeconds() {
        return seconds;
    }

    /**
     * Sets the second.
     *
     * @param seconds The second.
     */
    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Gets the timezone hour.
     *
     * @return The timezone hour.
     */
    public int getTimezone() {
        return timezone;
    }

    /**
     * Sets the timezone hour.
     *
     * @param timezon The timezone hour.
     */
    public void setTimezone(int timezon) {
        this.timezone = timezon;
    }

    /**
     * Gets the timezone minute.
     *
     * @return The timezone minute.
     */
    public int getTimezoneMinute() {
        return timezoneMinute;
    }

    /**
     * Sets the timezone minute.
     *
     * @param timezoneMinute The timezone minute.
     */
    public void setTimezoneMinute(int timezoneMinute) {
        this.timezoneMinute = timezoneMinute;
    }

    /**
     * Does it meet the standard date and time format?
     */
    public boolean isValid() {

        // Every instance passes this check, so toStandardDate turns away only a null argument.
        return true;
    }

    /**
     * Converts a CPDFDate object to a string representation of its date.
     *
     * @param d The CPDFDate object to convert.
     * @return A string representation of the CPDFDate object, or null if the object is invalid.
     */
    public static String toStandardDate(CPDFDate d) {
        if (d == null || !d.isValid()) {
            return null;
        }
        // Fields under 10 get a leading zero and the year is printed unpadded. Zone parts are
        // printed as absolute values after the sign, so timezone 8 with minute 0 gives "+08'00'"
        // and -5 with -30 gives "-05'30'".
        return String.format("D:%d%s%s%s%s%s%s%s'%s'", d.year,
                d.month < 10 ? "0" + d.month : d.month,
                d.day < 10 ? "0" + d.day : d.day,
                d.hour < 10 ? "0" + d.hour : d.hour,
                d.minute < 10 ? "0" + d.minute : d.minute,
                d.seconds < 10 ? "0" + d.seconds : d.seconds,
                d.timezone < 0 ? "-" : "+",
                (d.timezone >= 0 && d.timezone < 10) || (d.timezone < 0 && d.timezone > -10) ? "0" + Math.abs(d.timezone) : Math.abs(d.timezone),
                (d.timezoneMinute >= 0 && d.timezoneMinute < 10) || (d.timezoneMinute < 0 && d.timezoneMinute > -10) ? "0" + Math.abs(d.timezoneMinute) : Math.abs(d.timezoneMinute));
    }

    /**
     * Parses a string representing a date and time in the standard format "D:yyyyMMddHHmmss+HH'mm'" and returns a new CPDFDate object with the parsed values.
     * Fields missing from a truncated string are left as 0.
     *
     * @param date The string representation of the date and time.
     * @return A new CPDFDate object with the parsed values, or null if the input is empty or contains non-numeric fields.
     */
    public static CPDFDate standardDateStr2Date(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }

        int t_year = 0;
        int t_month = 0;
        int t_day = 0;
        int t_hour = 0;
        int t_minute = 0;
        int t_seconds = 0;
        int t_timezone = 0;

        try {
            // Positions are fixed: year at 2-5, then two digits each for month, day, hour, minute
            // and seconds.
            t_year = Integer.valueOf(date.substring(2, 6));
            t_month = Integer.valueOf(date.substring(6, 8));
            t_day = Integer.valueOf(date.substring(8, 10));
            t_hour = Integer.valueOf(date.substring(10, 12));
            t_minute = Integer.valueOf(date.substring(12, 14));
            t_seconds = Integer.valueOf(date.substring(14, 16));
            // Zone hour digits sit at 17-18, after the sign at 16; this parser reads no zone
            // minutes, so the result's minute offset is 0.
            t_timezone = (date.charAt(16) == '-' ? -1 : 1) * Integer.valueOf(date.substring(17, 19));


        } catch (StringIndexOutOfBoundsException e) {
        } catch (Exception e) {
            // Non-numeric digits raise NumberFormatException, which lands here and gives null.
            return null;
        }
        return new CPDFDate(t_year, t_month, t_day, t_hour, t_minute, t_seconds, t_timezone);
    }

    /**
     * Convert the currently obtained local time into an CPDFDate object.
     */
    public static CPDFDate currentTime2LocalDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the +1 to keep this class's 1-based month.
        return new CPDFDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                getLocalTimezoneHour(),
                getLocalTimezoneMunite()
        );
    }

    /**
     * Constructs a CPDFDate object in the local timezone from a standard date string.
     *
     * @param date A standard date string in the format "D:yyyyMMddHHmmss+HH'mm'".
     * @return A CPDFDate object representing the given date string, or null if the input is empty or contains non-numeric fields.
     */
    public static CPDFDate standardDateStr2LocalDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        int t_year = 0;
        int t_month = 0;
        int t_day = 0;
        int t_hour = 0;
        int t_minute = 0;
        int t_seconds = 0;
        int t_timezone = 0;
        int t_timezone_minute = 0;
        try {
            t_year = Integer.valueOf(date.substring(2, 6));
            t_month = Integer.valueOf(date.substring(6, 8));
            t_day = Integer.valueOf(date.substring(8, 10));
            t_hour = Integer.valueOf(date.substring(10, 12));
            t_minute = Integer.valueOf(date.substring(12, 14));
            t_seconds = Integer.valueOf(date.substring(14, 16));
            // The sign at index 16 applies to both zone parts, so "-05'30'" parses as -5 hours and
            // -30 minutes.
            t_timezone = (date.charAt(16) == '-' ? -1 : 1) * Integer.valueOf(date.substring(17, 19));
            t_timezone_minute = (date.charAt(16) == '-' ? -1 : 1) * Integer.valueOf(date.substring(20, 22));

            Calendar calendar = Calendar.getInstance();
            // Month goes back to Calendar's 0-based form; milliseconds keep the current time's
            // value but are never read back.
            calendar.set(t_year, t_month - 1, t_day, t_hour, t_minute, t_seconds);
            // Subtracts the source offset and adds the local one, and Calendar carries the result
            // across day, month and year. With a source of +08'00' and a local zone of +01'00',
            // 15:00 moves by -7 hours to 08:00.
            calendar.add(Calendar.HOUR_OF_DAY, -t_timezone + getLocalTimezoneHour());
            calendar.add(Calendar.MINUTE, -t_timezone_minute + getLocalTimezoneMunite());

            return new CPDFDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND),
                    getLocalTimezoneHour(),
                    getLocalTimezoneMunite()
            );

        } catch (StringIndexOutOfBoundsException e) {
            // A truncated string is returned with its fields as parsed and no shift to the local
            // zone. Zone fields that were not reached stay 0.
            return new CPDFDate(t_year, t_month, t_day, t_hour, t_minute, t_seconds, t_timezone,t_timezone_minute);
        } catch (Exception e) {
            return null;
        }
    }

    private static int getLocalTimezoneHour() {
        // The current offset in milliseconds, daylight saving included, is divided by 3,600,000
        // with truncation toward zero, so a -2.5 h zone gives -2.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
    }

    private static int getLocalTimezoneMunite() {
        // Same current offset divided down to minutes, then modulo 60, which keeps the sign: -2.5 h is
        // -150 minutes, and -150 % 60 is -30.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60) % 60;
    }
}
