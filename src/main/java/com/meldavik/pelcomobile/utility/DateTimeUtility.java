/*
 * Converts between RFC 3339 strings, epoch milliseconds and display strings, using
 * android.text.format.Time for RFC 3339 parsing and formatting and SimpleDateFormat for display.
 * Arithmetic is done in milliseconds: a string is parsed into a Time, turned into millis with
 * toMillis(true), shifted, then set back and formatted with format3339(false), which keeps the
 * time-of-day part. Display methods return String arrays with the date at index 0, the time at
 * index 1 and an optional millisecond value as a string at index 2. All methods are static, keep
 * no shared state, and create a new formatter on each call.
 */
package com.meldavik.pelcomobile.utility;

import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtility {

    /**
     * Day and month names come out in the device's default locale, since the formatters built from
     * this pattern are created without a Locale; example output "Tue, Feb 17".
     */
    private static final String DATE_FORMAT = "EEE, MMM dd";
    /**
     * 12-hour clock with AM/PM marker, e.g. "06:36:24 AM".
     */
    private static final String TIME_FORMAT = "hh:mm:ss a";

    /**
     * This method subtracts the given number of seconds from the specified
     * RFC 3339 time
     *
     * @param givenTime
     * @param hours     ** amount to subtract, in seconds**
     * @return
     */
    public static String substractTime(String givenTime, int hours) {
        Time time = new Time();
        time.parse3339(givenTime);

        // toMillis(true) tells Time to ignore its DST flag and work it out from the parsed date.
        long milliSec = time.toMillis(true);
        // Converts the seconds argument to milliseconds, e.g. 90 becomes 90000.
        long yieldTime = (hours * 1000);
        milliSec = milliSec - yieldTime;

        time.set(milliSec);

        return time.format3339(false);
    }

    /**
     * Same steps as substractTime but adds: the second argument is a count of seconds, so
     * addTime(t, 3600) moves t one hour forward.
     */
    public static String addTime(String givenTime, int hours) {
        Time time = new Time();
        time.parse3339(givenTime);
        long milliSec = time.toMillis(true);
        long yieldTime = (hours * 1000);
        milliSec = milliSec + yieldTime;
        time.set(milliSec);

        return time.format3339(false);
    }

    /**
     * Formats epoch milliseconds as an RFC 3339 string in Time's default (device) time zone;
     * getRFCTime below does the same thing.
     */
    public static String pareseTORFCTime(long addedTime) {
        Time time = new Time();
        time.set(addedTime);
        return time.format3339(false);
    }

    /**
     * this method return system current RFC 3339 time
     *
     * @return {@link String}
     */
    public static String getCurrentTimeInRFC() {
        // Same as getRFCTime(System.currentTimeMillis()).
        long currentTime = System.currentTimeMillis();
        Time time = new Time();
        time.set(currentTime);
        return time.format3339(false);
    }

    public static String getRFCTime(long currentTime) {
        Time time = new Time();
        time.set(currentTime);
        return time.format3339(false);
    }

    /**
     * this method return date & time format in following sequence . Date - 0
     * index time - 1 index
     *
     * @param rfcTime
     * @return {@link String[]}
     */
    public static String[] parseRFCToDateHour(String rfcTime) {
        // Defaults are kept when parsing or formatting throws, because the catch below is empty,
        // so bad input yields {"", "", null} rather than an exception.
        String date = "", time = "";
        try {
            Time myTime = new Time();
            myTime.parse3339(rfcTime);
            long rfcTimeInMili = myTime.toMillis(true);

            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);

            Date dateRep = new Date(rfcTimeInMili);

            date = dateFormat.format(dateRep);
            time = timeFormat.format(dateRep);

        } catch (Exception ex) {

        }

        // Index 2 is always null here; it is present only so the array has the same shape as the
        // one parseRFCTime returns.
        String[] dateTimeArray = {date, time, null};

        return dateTimeArray;
    }

    public static String parseRFCToDateTime(String rfcTime) {
        String date = "";
        try {
            Time myTime = new Time();
            myTime.parse3339(rfcTime);
            long rfcTimeInMili = myTime.toMillis(true);

            // Numeric pattern, e.g. "02/17/15 06:36:24 AM"; an unparsable input returns "" through
            // the empty catch.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");

            Date dateRep = new Date(rfcTimeInMili);

            date = dateFormat.format(dateRep);

        } catch (Exception ex) {

        }

        return date;
    }

    public static String[] parseToRFCToDateHour(long rfcTime) {

        String date = "", time = "";

        Time myTime = new Time();
        myTime.set(rfcTime);
        // Passing the value through Time.set and toMillis converts it back to epoch milliseconds,
        // and the resulting Date is formatted with the same two patterns as parseRFCToDateHour.
        long rfcTimeInMili = myTime.toMillis(true);

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);

        Date dateRep = new Date(rfcTimeInMili);

        date = dateFormat.format(dateRep);
        time = timeFormat.format(dateRep);
        String[] dateTimeArray = {date, time, null};
        return dateTimeArray;
    }

    /**
     * @param rfcTime  2015-02-17T06:36:24.7034820+00:00
     * @param mobTime  milliseconds time value from Mobile server
     * @param timezone
     */

    public static String[] parseRFCTime(String rfcTime, long mobTime, long timezone) {

        // Unlike parseRFCToDateHour, nothing is caught here, so a malformed rfcTime propagates
        // Time's parse exception to the caller.
        Time myTime = new Time();
        myTime.parse3339(rfcTime);

        long rfcTimeInMili = myTime.toMillis(true);

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);

        Date dateRep = new Date(rfcTimeInMili);

        String date = dateFormat.format(dateRep);
        String time = timeFormat.format(dateRep);
        // Index 2 holds the parsed instant minus the timezone argument, as a decimal string; e.g.
        // 1424154984703 minus 1000 gives "1424154983703".
        String offset = Long.toString(rfcTimeInMili - timezone);

        String[] returningArray = {date, time, offset};
        return returningArray;
    }

    public static String getAfter24HourTime(String rfcTime) {
        Time myTime = new Time();
        myTime.parse3339(rfcTime);

        long rfcTimeInMili = myTime.toMillis(true);

        // 86400000 ms is 24 h × 60 min × 60 s × 1000 ms.
        rfcTimeInMili += 86400000;
        myTime.set(rfcTimeInMili);
        return myTime.format3339(false);
    }

    public static String parseToNewTime(long rfcTime) {
        // Formats only the time of day for raw epoch milliseconds, without any RFC 3339 parsing.
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        Date dateRep = new Date(rfcTime);
        String time = timeFormat.format(dateRep);
        return time;
    }

    public static long parseRFCTimeToMillis(String rfcTime) {
        Time myTime = new Time();
        myTime.parse3339(rfcTime);
        long rfcTimeInMili = myTime.toMillis(true);
        return rfcTimeInMili;
    }

    /**
     * Returns {end − start, start, end} in milliseconds; the difference is negative when the first
     * argument is the later time.
     */
    public static long[] getTimeDifference(String SrfcTime, String latestRfcTime) {
        Time myTime = new Time();
        myTime.parse3339(SrfcTime);
        long startTimeInMili = myTime.toMillis(true);

        Time myLatestTime = new Time();
        myLatestTime.parse3339(latestRfcTime);
        long endTimeInMilli = myLatestTime.toMillis(true);

        long[] returnValue = { endTimeInMilli - startTimeInMili,
                startTimeInMili, endTimeInMilli };

        return returnValue;
    }

    /**
     * get Splitted date and time as:- 0th Index DATE 1st Index TIME 2nd Index
     * milliseconds
     *
     * @param recDateTime {@link String} format: Mon, 23 Feb 2015 19:07:21 GMT
     * @return {@link String[]}
     */
    public static String[] getSplittedeDateTime(String recDateTime, long millisTime) {

        // Splitting on single spaces needs at least five tokens; a shorter string causes
        // ArrayIndexOutOfBoundsException at the indexing below.
        String[] dateTime = recDateTime.split(" ");
        // [0] Mon, [1] 23, [2] Feb, [3] 2015 , [4] 19:07:07, [5] GMT

        String[] splittedDateTime = new String[3];

        // Rejoins the first four tokens, so "Mon, 23 Feb 2015 19:07:21 GMT" gives "Mon, 23 Feb
        // 2015" here and "19:07:21" at index 1.
        splittedDateTime[0] = dateTime[0] + " " + dateTime[1] + " " + dateTime[2] + " " + dateTime[3];
        splittedDateTime[1] = dateTime[4];
        // Index 2 is null when the header cannot be parsed in full; see getMillisFromSplittedDate.
        splittedDateTime[2] = getMillisFromSplittedDate(recDateTime, millisTime);
        return splittedDateTime;
    }

    /**
     * Returns null when the header cannot be parsed; otherwise millisTime minus the parsed
     * instant.
     */
    private static String getMillisFromSplittedDate(String recDateTime, long millisTime) {
        long milliValue = 0;
        String returnValue = null;
        // Locale.US is required so English day and month abbreviations parse on devices set to
        // other languages.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        SimpleDateFormat sdfUTC = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'");
        // The header's clock time is read as GMT, so the parsed Date is the true instant
        // regardless of the device zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdfUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date parsedDate = sdf.parse(recDateTime);
            DateFormat format = new SimpleDateFormat();
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            format.format(parsedDate);
            // E.g. millisTime 1424718443000 with a header that parses to 1424718441000 gives
            // "2000".
            milliValue = millisTime - parsedDate.getTime();
            returnValue = Long.toString(milliValue);
            return returnValue;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so returnValue is still null.
        return returnValue;
    }

    /**
     * Shifts a local wall-clock instant to the matching GMT instant: it subtracts the zone's raw
     * offset, then the DST savings as well when both the shifted instant and the further-shifted
     * instant fall in daylight time.
     */
    private static Date cvtToGmt(Date date) {
        TimeZone tz = TimeZone.getDefault();
        // With a raw offset of +1 h, 12:00 local becomes 11:00; getRawOffset never includes DST.
        Date ret = new Date(date.getTime() - tz.getRawOffset());

        // if we are now in DST, back off by the delta. Note that we are checking the GMT date, this is the KEY.
        if (tz.inDaylightTime(ret)) {
            Date dstDate = new Date(ret.getTime() - tz.getDSTSavings());

            // check to make sure we have not crossed back into standard time
            if (tz.inDaylightTime(dstDate)) {
                ret = dstDate;
            }
        }
        // Returned unchanged from the raw-offset step when the zone has no DST, or when the
        // further shift would cross back into standard time.
        return ret;
    }
}
