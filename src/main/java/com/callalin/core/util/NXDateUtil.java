package com.callalin.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class NXDateUtil {

    private NXDateUtil() {
    }

    /**
     * The device's offset from UTC, e.g. "+09:00".
     */
    public static String getCurrentTimeZoneOffset() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * Moves a date written in the given pattern by the given hours. An unreadable date comes back
     * unchanged.
     */
    public static String changeHour(String date, String format, int hours) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        try {
            Date parsed = dateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            calendar.add(Calendar.HOUR_OF_DAY, hours);
            return dateFormat.format(calendar.getTime());
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static String getCurrentTimeFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getCurrentTimeWithTimeZoneFormat(String pattern, String timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return dateFormat.format(new Date());
    }
}
