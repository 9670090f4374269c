package com.cyvotia.app400500.util;

import com.cyvotia.app400500.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must not be used from several
     * threads at once.
     */
    public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
    /**
     * Uses the default locale, so month names and AM/PM follow the device language.
     */
    public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");
    public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
    public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");

    public static final DateFormat ISO8601 = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSz" );

    /**
     * @param input
     * @return parsed date
     * @throws ParseException if the beginning of the specified string cannot be parsed real ISO 8601 date
     */
    public static Date parseISO8601(String input) throws ParseException
    {
        //NOTE: SimpleDateFormat uses GMT[-+]hh:mm for the TZ which breaks
        //things a bit.  Before we go on we have to repair this.
        String inputClone = input;
        // "2011-05-01T10:00:00.000Z" becomes "2011-05-01T10:00:00.000GMT-00:00".
        if (input.endsWith("Z")) {
            inputClone = input.substring( 0, input.length() - 1) + "GMT-00:00";
        } else {
            // Assumes a six-character "+hh:mm" suffix, e.g. "...000+02:00" becomes
            // "...000GMT+02:00"; inputs shorter than six characters throw.
            int inset = 6;

            String dateTime = input.substring( 0, input.length() - inset );
            String zone = input.substring( input.length() - inset, input.length() );

            inputClone = dateTime + "GMT" + zone;
        }

        return ISO8601.parse(inputClone);
    }

    /**
     * Tries RFC 822 with seconds, then ISO 8601, then RFC 822 without seconds; returns null if all
     * fail.
     */
    public static Date parseRSSDate(String inputDate) {
        Date date = null;

        try {
            date = FEED_ENTRY_PARSER.parse(inputDate);
        } catch (Exception firstError) {
            try {
                // Short input makes parseISO8601 throw a runtime exception, caught here too.
                date = parseISO8601(inputDate);
            } catch (Exception e) {
                try {
                    date = FEED_ENTRY_PARSER_ALT.parse(inputDate);
                } catch (ParseException e1) {
                    // fall through to a null date
                    ErrorHandler.handleWarning(inputDate, firstError);
                }
            }

        }

        return date;
    }
}
