package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;

import org.apache.log4j.Logger;

/**
 * This is a class for validating all Type Date/Time fields, implements FieldValidator
 */
public class TypeDateTime
        extends SWIFTFieldFormatter
        implements FieldValidator {

    public static Logger logger = Logger.getLogger(TypeDateTime.class);

    private final String DATE4_REGEXP = "[0-9]{8}";
    public static final String DATE4 = "DATE4";

    /**
     * {@inheritDoc}
     */
    public String validate(Field field, String argument1, String argument2) throws MeridianException {

        String fieldValue = field.getString();
        String metaData = getMetaData(field, "RegularExpression");

        String pattern;
        boolean isValidateDate = false;

        // metadata can be used by user to modify the regular exp for a field.
        if (metaData != null && metaData.length() > 0) {
            pattern = metaData;
        } else {
            pattern = argument1;
        }

        // The check uses > 0, so a pattern that begins with DATE4 at index 0 is neither expanded
        // nor date-checked.
        int regExpOptionPos = pattern.indexOf(DATE4);
        if (regExpOptionPos > 0) {
            // replace string by real reg exp
            pattern = pattern.replaceAll(DATE4, DATE4_REGEXP);
            isValidateDate = true;
        }

        // The value is rejected only if both regex engines reject it.
        if (validateRegExp(fieldValue, pattern) != SWIFTErrorResource.SUCCESS &&
            validateRegExpJavaUtil(fieldValue, pattern) != SWIFTErrorResource.SUCCESS) {
            return "FIELD_FORMAT_ERROR";
        }

        if (isValidateDate) {
            return validateDate(fieldValue);
        }

        return SWIFTErrorResource.SUCCESS;
    }

    private String validateDate(String value) {
        // Try to find out which field delimiter is used - two different schemes are possible!
        int nextLinePos = value.indexOf("\\n");

        int addPos = 0;
        if (nextLinePos == -1) {
            nextLinePos = value.indexOf("\n");
            addPos = 1;
        } else {
            addPos = 2;
        }
        logger.debug("TypeDateTime.validateDate: datePosition " + nextLinePos);

        // Validate the date that follows the delimiter
        if (nextLinePos > -1) {
            String dateTime = value.substring(nextLinePos + addPos);
            logger.debug("TypeDateTime.validateDate: dateTime value " + dateTime);

            // The text after the delimiter must be longer than 8 characters, so an 8-digit date on
            // its own is rejected.
            if (Text.isBlank(dateTime) || dateTime.length() <= 8) {
                return "FIELD_FORMAT_ERROR";
            }

            Dates dte = new Dates();
            String dateValue = dateTime.substring(0, 8);
            logger.debug("TypeDateTime.validateDate: dateValue " + dateValue);
            return dte.validateDate(dateValue, '4');
        }
        return "FIELD_FORMAT_ERROR";
    }
}
