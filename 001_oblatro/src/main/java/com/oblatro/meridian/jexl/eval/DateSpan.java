package com.oblatro.meridian.jexl.eval;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The stretch of time a date written in a timezone stands for: a date (yyyy-MM-dd) is the whole
 * day from its midnight to the next, a date/time (yyyy-MM-dd'T'HH:mm:ss) is that one second. The
 * start is inclusive and the end exclusive, so a moment t is in the span when start &lt;= t &lt; end.
 */
public class DateSpan {
    public static final String _revision = "$Id: DateSpan.java,v 1.1.6.1 2010-03-10 06:09:28 devuser Exp $";

    private String fixed;
    private TimeZone timezone;
    private Date start;
    private Date end;

    public DateSpan(String fixed, TimeZone timezone) {
        this.fixed = fixed;
        this.timezone = timezone;

        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateTimeFormat.setTimeZone(timezone);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(timezone);
        try {
            if (fixed.indexOf('T') > 0) {
                start = dateTimeFormat.parse(fixed);
                end = new Date(start.getTime() + 1000L);
            } else {
                start = dateFormat.parse(fixed);
                // The next midnight is found through the calendar, so days of a daylight saving
                // change keep their 23 or 25 hours.
                Calendar cal = Calendar.getInstance(timezone);
                cal.setTime(start);
                cal.add(Calendar.DATE, 1);
                end = cal.getTime();
            }
        } catch (ParseException pe) {
            throw new EvalException("Could not parse date '" + fixed + "': " + pe.getMessage());
        }
    }

    /**
     * True when the span was given as a written date rather than computed.
     */
    public boolean isFixed() {
        return fixed != null;
    }

    /** The date as written (yyyy-MM-dd or yyyy-MM-dd'T'HH:mm:ss). */
    public String getFixed() {
        return fixed;
    }

    /** True when only a date, not a time, was written: the span is a whole day. */
    public boolean isDateOnly() {
        return fixed.indexOf('T') < 0;
    }

    public TimeZone getTimeZone() {
        return timezone;
    }

    public Date getStartAsDate() {
        return start;
    }

    public Date getEndAsDate() {
        return end;
    }

    /**
     * Where a moment lies against the span: negative before it, 0 inside it, positive at or after
     * its end.
     */
    public int compareDate(Date date) {
        if (date.before(start)) {
            return -1;
        }
        return date.before(end) ? 0 : 1;
    }

    public String toString() {
        return fixed + " (" + timezone.getID() + ")";
    }
}
