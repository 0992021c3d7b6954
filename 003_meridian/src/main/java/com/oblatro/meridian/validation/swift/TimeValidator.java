package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeValidator
        extends SWIFTFieldFormatter
        implements FieldValidator {

    public static final String _revision = "$Id: TimeValidator.java,v 1.5 2009-11-12 10:51:38 devuser Exp $";

    /**
     * Hours are limited to 00 to 23, so "2400" fails at the regex step before any parsing.
     */
    private final String HOUR = "([01][0-9]|2[0-3])";
    private final String MINUTE = "([0-5][0-9])";
    private final String SECOND = "([0-5][0-9])";

    // Time format selectors accepted by validateTime.
    public static final char TIME1_FORMAT = '1';
    public static final char TIME2_FORMAT = '2';
    public static final char TIME3_FORMAT = '3';

    protected final String[] SWIFT_TIME1 = new String[]{
            "HHmmss",
            HOUR + MINUTE + SECOND
    };

    protected final String[] SWIFT_TIME2 = new String[]{
            "HHmm",
            HOUR + MINUTE
    };

    protected final String[] SWIFT_TIME3 = new String[]{
            "HH",
            HOUR
    };

//      reference data indexes used in this class
    protected final short FORMAT = 0;
    protected final short REG_EXP = 1;


    // Position of the time format selector in argument1
    public static final short TIME_NO = 4;

    /**
     * Validates a {@link Field} containing time values.
     * <p/>
     * The character at position {@link #TIME_NO} of <tt>argument1</tt> selects the time format.
     * <p/>
     *
     * @param field     A {@link Field} wrapping the actual values under test.
     * @param argument1 Must not be <tt>null</tt>. Must contain the time format selector, as described above.
     * @param argument2 Not used.
     * @return A {@link String} representing either the correspoding SWIFT rule code or a local error code, or
     *         <tt>SUCCESS</tt> if the test passed.
     */
    public String validate(Field field, String argument1, String argument2) {
        try {
            // This rejects any argument1 too short to hold a character at index TIME_NO (4).
            if (argument1.length() <= 4) {
                return "FIELD_FORMAT_ERROR";
            }
            String fieldValue = field.getString();
            char switchKey = argument1.charAt(TIME_NO);
            String result = validateTime(fieldValue, switchKey);
            return result;
        } catch (DataTypeException e) {
            return "FIELD_FORMAT_ERROR";
        }
    }

    /**
     * The regex step checks digit ranges and strict parsing checks the same value again as a real
     * time. Any parse exception is reported as DATE_FORMAT_ERROR.
     */
    private String validateTimeFormat(String format, String timeValue) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        try {
            // This sets the Java SimpleDateFormat to "strict" mode,
            // where 10:22 would be regarded as wrong (in time format 10:22 means 10:22:00)
            formatter.setLenient(false);
            formatter.parse(timeValue);
            return SWIFTErrorResource.SUCCESS;
        } catch (Exception e) {
            return "DATE_FORMAT_ERROR";
        }

    }

    /**
     * timeNo is '1' for HHmmss, '2' for HHmm or '3' for HH. Any other selector returns
     * NO_VALIDATION_ARGS.
     */
    public String validateTime(String timeValue, char timeNo) {
        String result = SWIFTErrorResource.SUCCESS;

        // decide which time type to validate against
        switch (timeNo) {
            case '1':
                // first check the basic regular expression
                result = validateRegExp(timeValue, "^" + SWIFT_TIME1[REG_EXP] + "$");

                // then check the time format
                if (result == SWIFTErrorResource.SUCCESS) {
                    result = validateTimeFormat(SWIFT_TIME1[FORMAT], timeValue);
                }
                break;
            case '2':
                // Format 2 alone accepts a pass from either regex engine, matching the check in
                // TimeIndication.
                String resultRegexPerl = validateRegExp(timeValue, "^" + SWIFT_TIME2[REG_EXP] + "$");
                String resultRegexApache = validateRegExpApacheRE(timeValue, "^" + SWIFT_TIME2[REG_EXP] + "$");

                if (resultRegexPerl != SWIFTErrorResource.SUCCESS && resultRegexApache != SWIFTErrorResource.SUCCESS) {
                    result = resultRegexPerl;
                    break;
                } else {
                    result = validateTimeFormat(SWIFT_TIME2[FORMAT], timeValue);
                    break;
                }
            case '3':
                result = validateRegExp(timeValue, "^" + SWIFT_TIME3[REG_EXP] + "$");
                if (result == SWIFTErrorResource.SUCCESS) {
                    result = validateTimeFormat(SWIFT_TIME3[FORMAT], timeValue);
                }
                break;
            default:
                result = "NO_VALIDATION_ARGS";
        }
        return result;
    }
}
