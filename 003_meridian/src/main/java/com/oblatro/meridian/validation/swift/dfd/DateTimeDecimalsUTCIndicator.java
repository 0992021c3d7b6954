/*
 * Validates a timestamp of eight date digits and six time digits, optionally followed by comma
 * decimals and a UTC offset of the form /[N]HH[mm]. validate matches the value, then group copies
 * the capture groups into instance fields that the isValidAgainst helpers read, so group must run
 * first. The checks then run in order: date (T50), time (T38), a zero negative offset (T14) and
 * offset format (T39).
 */
package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.Dates;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.TimeValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DateTimeDecimalsUTCIndicator
        extends SWIFTFieldFormatter
        implements FieldValidator {

    /**
     * for logging purposes
     */
    public static Logger logger = Logger.getLogger(DateTimeDecimalsUTCIndicator.class);

    /**
     * Format of the field: date, time, optional decimals and optional UTC indicator.
     */
    protected final String defaultDateTimeDecimalUTCRegex = "^(([0-9]{8})([0-9]{6})([,][0-9]{1,3})?(([/])([N])?([0-9]{2})([0-9]{2})?)?)$";


    /**
     * These hold capture groups 1 to 5 of the last matched value, and each successful validate
     * call overwrites them through group.
     */
    private String dateTimeDecimalUtc;
    private String date;
    private String time;
    private String decimals;
    private String utcIndicator;


    public String validate( Field field, String argument1, String argument2 ) throws MeridianException {
        String fieldValue = field.getString();

        System.out.println("fieldValue = " + fieldValue);

        if (validateRegExp(fieldValue, defaultDateTimeDecimalUTCRegex) == SWIFTErrorResource.SUCCESS) {

            // For a value ending in 143000,5/N0130, this sets time "143000", decimals ",5" and
            // utcIndicator "/N0130".
            group(defaultDateTimeDecimalUTCRegex, fieldValue);

            Dates dates = new Dates();
            TimeValidator timeValidator = new TimeValidator();

            if (!isValidAgainstT50(dates)) {
                return "T50";
            } else if (!Text.isBlank(time) && !isValidAgainstT38(timeValidator)) {
                return "T38";
            }

            if (!Text.isBlank(utcIndicator)) {


                String utc = null;

                // utcIndicator keeps its leading slash. A negative offset therefore drops two
                // characters ("/N0130" becomes "0130") and a positive one drops one ("/05" becomes
                // "05").
                if (isNegative(utcIndicator)) {
                    utc = utcIndicator.substring(2);
                    // A negative offset of 00 or 0000 is rejected as T14.
                    if (!isValidAgainstT14(utc)) {
                        return "T14";
                    }
                } else {
                    utc = utcIndicator.substring(1);
                }

                if (!isValidAgainstT39(timeValidator, utc)) {
                    return "T39";
                }
                return SWIFTErrorResource.SUCCESS;

            } else {
                return SWIFTErrorResource.SUCCESS;
            }

        }
        return "FIELD_FORMAT_ERROR";
    }

    private void group( String regExp, String value ) {
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(value);
        if (matcher.matches()) {

            this.dateTimeDecimalUtc = matcher.group(1);
            this.date = matcher.group(2);
            this.time = matcher.group(3);
            this.decimals = matcher.group(4);
            this.utcIndicator = matcher.group(5);
        }

    }


    private boolean isValidAgainstT39( TimeValidator timeValidator, String utc ) {

        // The regex allows only two or four offset digits, which select the HH or the HHmm check.
        // Any other length would leave (char) 0, which validateTime answers with
        // NO_VALIDATION_ARGS.
        char timeFormat = (char) 0;

        if (utc.length() == 2) timeFormat = TimeValidator.TIME3_FORMAT;
        else if (utc.length() == 4) timeFormat = TimeValidator.TIME2_FORMAT;

        if (timeValidator.validateTime(utc, timeFormat) != SWIFTErrorResource.SUCCESS) {
            return false;
        }

        return true;
    }

    private boolean isValidAgainstT14( String utc ) {
        if (utc.equals("00") || utc.equals("0000"))
            return false;
        return true;
    }

    private boolean isValidAgainstT38( TimeValidator timeValidator ) {
        if (timeValidator.validateTime(time, TimeValidator.TIME1_FORMAT) != SWIFTErrorResource.SUCCESS) {
            return false;

        }
        return true;
    }

    private boolean isValidAgainstT50( Dates dates ) {
        // A year of 0000 is rejected here, before validateDateT50 runs.
        if (date.startsWith("0000") || (dates.validateDateT50(date, '6') != SWIFTErrorResource.SUCCESS)) {
            System.out.println("not valid in T50");
            return false;
        }
        return true;
    }

    private boolean isNegative( String value ) {
        // Tests the raw indicator including its slash, for example "/N0130".
        return value.startsWith("/N");
    }
}
