package com.zalvavel.instrumentedtest.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This utility class is used for date time formatting throughout the plug-in
 *
 */
public final class DateTimeFormattingUtils
{
    // logger
    private static final Logger logger = LoggerFactory.getLogger(DateTimeFormattingUtils.class);

    /**
     * Two-digit day and month, four-digit year, 24-hour clock, and milliseconds after the dot.
     */
    public static final String FULL_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    /**
     * Uses only '-' and '_' as separators, with no '/' or ':', so the result can be used in a file
     * name. It has whole seconds, so two calls in the same second give the same text.
     */
    public static final String FILE_DATE_TIME_FORMAT = "dd-MM-yyyy_HH-mm-ss";

    /**
     * Built once and shared by every call to formatFullDateTime.
     */
    private static final DateFormat fullDateTimeFormat = new SimpleDateFormat(FULL_DATE_TIME_FORMAT);
    /**
     * Built once and shared by every call to formatFileDateTime.
     */
    private static final DateFormat fileDateTimeFormat = new SimpleDateFormat(FILE_DATE_TIME_FORMAT);


    /**
     * Only static methods; no instances.
     */
    private DateTimeFormattingUtils()
    {
    }

    /**
     * Formats the given date following this pattern: dd/MM/yyyy HH:mm:ss.SSS
     *
     * @param date The {@link Date} to transform into a {@link String}
     *
     * @return A string representation of the given {@link Date} in this pattern:
     *         dd/MM/yyyy HH:mm:ss.SSS
     *
     */
    public static String formatFullDateTime(final Date date)
    {
        return format(fullDateTimeFormat, date);
    }

    /**
     * Formats the given date following this pattern: dd-MM-yyyy_HH-mm-ss
     *
     * @param date The {@link Date} to transform into a {@link String}
     *
     * @return A string representation of the given {@link Date} in this pattern:
     *         dd-MM-yyyy_HH-mm-ss
     *
     */
    public static String formatFileDateTime(final Date date)
    {
        return format(fileDateTimeFormat, date);
    }

    /**
     * Formats the given date following the given <code>pattern</code> pattern
     *
     * @param pattern The {@link String} pattern to use as format parameter
     * @param date The {@link Date} to transform into a {@link String}
     *
     * @return A string representation of the given {@link Date} formatted in the
     *         given <code>pattern</code>
     *
     */
    public static String format(final String pattern, final Date date)
    {
        // A new formatter is built on every call, so any pattern can be used. An invalid pattern
        // makes SimpleDateFormat throw IllegalArgumentException.
        final DateFormat dateFormat = new SimpleDateFormat(pattern);
        return format(dateFormat, date);
    }

    private static String format(final DateFormat dateFormat, final Date date)
    {
        // A DateFormat isn't thread-safe, and the two above are shared by every caller.
        synchronized (dateFormat)
        {
            return dateFormat.format(date);
        }
    }

}
