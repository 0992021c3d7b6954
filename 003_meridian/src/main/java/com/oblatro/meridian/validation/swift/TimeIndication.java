/*
 * Checks a time indication such as /CODE/0915+0100 and returns SUCCESS or an error code. validate
 * splits the value on slashes and accepts the format if either the Perl-style or the Apache regex
 * check passes. validateSign then locates the sign after the time, TimeValidator checks the HHmm
 * time (T38) and isValidTimeOffset checks the offset (T16).
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import org.apache.log4j.Logger;

public class TimeIndication
        extends SWIFTFieldFormatter
        implements FieldValidator {
    public static final String _revision = "$Id: TimeIndication.java,v 1.5 2009-11-12 10:51:07 devuser Exp $";

    public static Logger logger = Logger.getLogger(TimeIndication.class);

    /** {@inheritDoc} */
    public String validate(Field field, String argument1, String argument2) {
        String fieldValue = "";
        String time = "";
        String sign = "";

        TimeValidator timeValidator = new TimeValidator();
        if (Text.isBlank(argument1)) {
            // Default used when argument1 is blank: a slash-enclosed code of one to eight letters
            // or digits, then four digits, one separator character and four more digits.
            argument1 = "^/[A-Z0-9]{1,8}/[0-9]{4}[- a-zA-Z0-9/?:().,'+]{1}[0-9]{4}$";
        }

        String[] values;
        try {
            fieldValue = field.getString();
            // The limit of 3 keeps all text after the second slash together, so "/CODE/0915+0100"
            // gives "", "CODE" and "0915+0100".
            values = fieldValue.split("/", 3);
        } catch (DataTypeException e) {
            return "FIELD_FORMAT_ERROR";
        }

        String regexpResultPerl = TimeValidator.validateRegExp(fieldValue, argument1);
        String regexpResultApache = timeValidator.validateRegExpApacheRE(fieldValue, argument1);

        // The format fails only if both regex engines reject it, and even then a missing sign is
        // reported as T15 ahead of the regex error.
        if (regexpResultPerl != SWIFTErrorResource.SUCCESS
            && regexpResultApache != SWIFTErrorResource.SUCCESS) {
            if (values.length >= 3) {
                time = values[2];

                sign = validateSign(time);
                if (sign.equals("T15")) {
                    return sign;
                } else {
                    return regexpResultPerl;
                }

            } else {
                return regexpResultPerl;
            }

        } else {

            if (values.length >= 3) {
                time = values[2];

                sign = validateSign(time);
                if (sign.equals("T15")) {
                    return sign;
                } else {
                    // The sign is escaped because "+" is a regex metacharacter in split, so
                    // "0915+0100" yields "0915" and "0100".
                    String[] timeIO = time.split("\\" + sign);
                    String timeIndication = timeIO[0];
                    String timeOffset = timeIO[1];

                    if (timeValidator.validateTime(timeIndication, TimeValidator.TIME2_FORMAT) != SWIFTErrorResource.SUCCESS) {
                        return "T38";
                    }

                    if (!isValidTimeOffset(timeOffset)) {
                        return "T16";
                    }

                }

            } else {
                return "FIELD_FORMAT_ERROR";
            }
        }

        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Checks to see if the Hours and Minute values in the given {@link String} input <tt>hhmm</tt> represent a valid
     * time offset (hours 00 to 13, minutes 00 to 59).
     *
     * @param hhmm A {@link String} representing the offset in the form <tt>HHmm</tt>, where <tt>HH</tt> is a
     *                 zero-padded hour value and <tt>mm</tt> is a zero-padded minute value.
     * @return <code>true</code> indicating the provide time values are valid, otherwise <code>false</code> is returned.
     */
    private boolean isValidTimeOffset(String hhmm) {
        try {
            // Hours are the first two characters and minutes are the rest. "0130" gives 1 and 30,
            // "1400" fails the hour check, and non-digits make parseInt throw, which returns
            // false.
            int hh = Integer.parseInt(hhmm.substring(0, 2));
            int mm = Integer.parseInt(hhmm.substring(2));

            if (hh < 0 || hh > 13) return false;
            if (mm < 0 || mm > 59) return false;
        } catch (NumberFormatException n) {
            return false;
        }

        return true;
    }

    /**
     * Looks for the first "+", then the first "-", at index 4, right after the four time digits.
     * "0915-0500" gives "-", while "09-5+0100" gives T15, which callers return as the error.
     */
    private String validateSign(String time) {

        if (time.indexOf("+") == 4) {
            return "+";
        } else if (time.indexOf("-") == 4) {
            return "-";
        } else {
            return "T15";
        }
    }
}
