/*
 * Date helpers built on Calendar and SimpleDateFormat in the default time zone and locale:
 * whole-year differences, formatting and parsing with two fixed patterns, and adding days, months
 * or years. Each call builds its own Calendar or formatter, so no instance is shared between
 * calls.
 */
package ru.tinkoff.tisdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class DateUtils {

    private static final String SMART_DATE_FORMAT = "dd.MM.yyyy";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Returns a new Calendar each time, so the helpers can change it freely.
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Counts whole years from date1 to date2: the year difference, minus one when date2's month
     * and day come earlier than date1's. From 15 June to 14 June thirty years later this gives 30
     * - 1 = 29. If date2 is before date1, the result is negative.
     */
    public static int yearsBetween(@NotNull Date date1, @NotNull Date date2) {
        Calendar calendar1 = getCalendar();
        calendar1.setTime(date1);
        Calendar calendar2 = getCalendar();
        calendar2.setTime(date2);
        int years = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
        if (calendar1.get(Calendar.MONTH) > calendar2.get(Calendar.MONTH) || (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.DAY_OF_MONTH) > calendar2.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    @NotNull
    public static String formatSmartDate(Date date) {
        return formatDate(date, SMART_DATE_FORMAT);
    }

    @NotNull
    public static String formatDate(@NotNull Date date) {
        return formatDate(date, DATE_FORMAT);
    }

    @NotNull
    public static String formatDate(@NotNull Date d, @NotNull String template) {
        SimpleDateFormat format = new SimpleDateFormat(template, Locale.getDefault());
        return format.format(d);
    }

    /**
     * The text must match yyyy-MM-dd'T'HH:mm:ss. Text that cannot be parsed throws ParseException.
     */
    @NotNull
    public static Date parseDate(@NotNull String date) throws ParseException {
        return parseDate(date, DATE_FORMAT);
    }

    @NotNull
    public static Date addDays(@NotNull Date date, int days) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        // Calendar.add carries over into later months and years, so a negative count moves back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    @NotNull
    public static Date addMonths(@NotNull Date date, int months) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        // The day is clamped to the target month, so 31 January plus one month lands on the last
        // day of February.
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    @NotNull
    public static Date addYears(@NotNull Date date, int years) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        // 29 February plus one year lands on 28 February.
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    @NotNull
    private static Date parseDate(@NotNull String date, @NotNull String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.parse(date);
    }

    public static int getYear(@NotNull Date date) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
