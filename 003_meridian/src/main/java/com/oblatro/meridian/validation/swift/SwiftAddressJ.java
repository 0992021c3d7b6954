/*
 * Validates a slash-delimited codeword address field and returns an error key or
 * SWIFTErrorResource.SUCCESS. validate first settles the format name, taken from argument2 or
 * inferred from the leading codeword. It then checks the line count and line length, the overall
 * slash layout, and the mandatory codewords for that format. Finally it walks the text one /XXXX/
 * segment at a time, testing each codeword against the format's allowed list, against duplication
 * and against its value pattern. The format and errorKey fields are shared state: validate assigns
 * format before any helper runs, every helper reads it, and hasValidValue writes errorKey, which
 * validate returns when a value fails.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

public class SwiftAddressJ extends SwiftAddress implements FieldValidator, InitialiseValidator {

    public final String _revision = "$Id: SwiftAddressJ.java,v 1.14 2013-11-20 08:21:43 devuser1 Exp $";

    /**
     * Each pattern is anchored at both ends, so the whole value must match; 34x and 35x use the
     * same character set and differ only in maximum length.
     */
    private final String PATTERN_34x = "^[ a-zA-Z0-9?:().,'+-]{1,34}?$";
    private final String PATTERN_35x = "^[ a-zA-Z0-9?:().,'+-]{1,35}?$";
    private final String PATTERN_9N = "^[0-9]{9}?$";
    private final String PATTERN_6N = "^[0-9]{6}?$";
    /**
     * Eighteen uppercase letters or digits followed by two digits, twenty characters in all.
     */
    private final String PATTERN_LEIC = "^[A-Z0-9]{18}[0-9]{2}?$";

    /**
     * Allowed codewords per format; hasInvalidCodeword picks one list by the current format name,
     * and Format4 and Format6 share FORMAT4_6.
     */
    private final String[] FORMAT1 = { "/ABIC/", "/NAME/", "/ACCT/", "/ADD1/", "/ADD2/", "/CITY/", "/USFW/",
            "/USCH/", "/GBSC/", "/CLRC/" };
    private final String[] FORMAT2 = { "/NETS/" };
    private final String[] FORMAT3 = { "/SSIS/" };
    private final String[] FORMAT5 = { "/ABIC/", "/NAME/", "/CLRC/", "/LEIC/" };
    private final String[] FORMAT4_6 = { "/ABIC/", "/NAME/", "/ACCT/", "/ADD1/", "/ADD2/", "/CITY/", "/USFW/",
            "/USCH/", "/GBSC/", "/CLRC/", "/LEIC/" };

    /**
     * Assigned by every validate call and read by all the helper methods, so those helpers give
     * meaningful results only after validate has set it.
     */
    private String format = "";
    /**
     * Holds the key returned by the most recent /ABIC/ check in hasValidValue; validate does not
     * reset it at the start of a call.
     */
    private String errorKey = "";

    @Override
    public void init(StaticDataCache staticDataCache) {
        super.init(staticDataCache);
    }

    /**
     * Validates a native address field.
     * 
     * @param field
     *                the instance of Field to be validated
     * @param argument1
     *                not used
     * @param argument2
     *                used to determine the format according to specification
     * @return the error key or SWIFTErrorResource.SUCCESS if valid
     * @throws MeridianException
     */
    public String validate(Field field, String argument1, String argument2) throws MeridianException {

        try {

            String fieldValue = field.getString();
            format = argument2;

            // With no format argument the format is inferred: a value starting /NETS/ is Format2,
            // one starting /SSIS/ is Format3, and anything else falls back to Format1.
            if (Text.isBlank(argument2)) {
                if (fieldValue.startsWith("/NETS/")) {
                    format = "Format2";
                } else if (fieldValue.startsWith("/SSIS/")) {
                    format = "Format3";
                } else {
                    format = "Format1";
                }
            }

            logger.debug("SwiftAddressJ: FIELDVALUE: " + fieldValue);
            logger.debug("SwiftAddressJ: ARGUMENT2: " + argument2);
            // The regex splits on a literal backslash followed by n, the line separator used in
            // the stored text, so lines are counted on that two-character sequence rather than on
            // real line breaks.
            String[] fieldLines = fieldValue.split("\\\\n");
            logger.debug("SwiftAddressJ: FIELD LINES LENGTH: " + fieldLines.length);

            // Maximum five lines, each at most 40 characters long
            if (fieldLines.length > 5) {
                return "FIELD_FORMAT_ERROR";
            } else {
                for (int i = 0; i < fieldLines.length; i++) {
                    String fieldLineValue = fieldLines[i];
                    logger.debug("SwiftAddressJ: fieldLineValue: " + fieldLineValue);
                    if (fieldLineValue.length() > 40) {
                        return "FIELD_FORMAT_ERROR";
                    }
                }
            }

            logger.debug("SwiftAddressJ: fieldValue: startsWith " + (!fieldValue.startsWith("/")));
            logger.debug("SwiftAddressJ: fieldValue: endsWith " + (fieldValue.endsWith("/")));
            logger.debug("SwiftAddressJ: fieldValue: index of double slash " + fieldValue.indexOf("//"));
            logger.debug("SwiftAddressJ: fieldValue: index of double enter " + fieldValue.indexOf("\\\\n\\\\n"));

            // Value of field must start with "/"
            if ((!fieldValue.startsWith("/")) ||
            // Value of above field cannot end with "/"
                    ((fieldValue.endsWith("/")) && !format.equals("Format2") && !format.equals("Format3")) ||
                    // / cannot be followed by / : // not allowed
                    (fieldValue.indexOf("//") != -1) ||
                    // \\n\\n is not allowed
                    (fieldValue.indexOf("\\\\n\\\\n") != -1)) {
                // A lone "/NETS/" passes this test only because Format2 and Format3 are exempt
                // from the trailing-slash rule.
                return "FIELD_FORMAT_ERROR";
            }

            // Presence is tested by substring count over the whole text before any parsing.
            // Format4 needs only /NAME/, Format1, Format5 and Format6 need both /NAME/ and /ABIC/,
            // and Format2 and Format3 need none.
            if (hasMissingMandatoryCodeword(fieldValue)) {
                return "T78";
            }

            // Parsed segments, one slot per codeword in the order they appear.
            String[] codeWords = new String[20];
            String codeword = "";
            String value = "";
            int counter = 0;

            // Index of first occurence of '/'
            int firstSlash = fieldValue.indexOf("/");
            int nextSlash = 0;

            // For each occurence of '/'
            // IF a '/' has not yet been found break out of the while loop
            while (firstSlash > -1) {

                // Index of next occurence of '/'
                nextSlash = fieldValue.indexOf("/", firstSlash + 1);

                logger.debug("SwiftAddressJ: firstSlash: " + firstSlash);
                logger.debug("SwiftAddressJ: nextSlash: " + nextSlash);

                // Each pass cuts one segment running from firstSlash up to the slash after the
                // codeword's closing slash. For "/ABIC/ABCDGB2L/NAME/FOO": firstSlash is 0 and
                // nextSlash is 5, and the following slash is at 14, so the segment is
                // "/ABIC/ABCDGB2L" and firstSlash moves to 14. On the next pass nextSlash is 19
                // and no slash follows, so the else branch takes "/NAME/FOO" and ends the loop.
                try {
                    // IF '/' is found
                    // AND a combination of '/' have been found
                    if (fieldValue.indexOf("/", nextSlash + 1) > -1 && nextSlash > -1) {
                        // Codeword and value run up to the slash after the next one
                        codeWords[counter] = fieldValue.substring(firstSlash, fieldValue.indexOf("/", nextSlash + 1));
                        logger.debug("SwiftAddressJ: validate: IF: codeWords[]: " + codeWords[counter]);
                        firstSlash = fieldValue.indexOf("/", nextSlash + 1);
                    } else {
                        codeWords[counter] = fieldValue.substring(firstSlash, fieldValue.length());
                        logger.debug("SwiftAddressJ: validate: ELSE: codeWords[]: " + codeWords[counter]);
                        firstSlash = -1;
                    }

                    // The codeword is the first six characters of the segment. A shorter segment,
                    // such as "/AB/X", throws StringIndexOutOfBoundsException, which the catch
                    // below turns into FIELD_FORMAT_ERROR.
                    codeword = codeWords[counter].substring(0, 6);
                    value = codeWords[counter].substring(codeword.length());

                    logger.debug("SwiftAddressJ: codeword: " + codeword);
                    logger.debug("SwiftAddressJ: value: " + value);

                    // When the value contains no backslash followed by a real newline character,
                    // every literal backslash-n separator is removed, so a value continued onto
                    // the next line is checked as one string.
                    if (value.indexOf("\\\n") == -1) {
                        value = value.replaceAll("\\\\n", "");
                        logger.debug("SwiftAddressJ: REPLACE: value: " + value);
                    }

                    // Both failures give T78. The duplicate test counts the codeword across the
                    // whole field text, so a second "/NAME/" anywhere in the field rejects it
                    // already on the first segment.
                    if (hasInvalidCodeword(codeword) || hasDuplicateCodeword(fieldValue, codeword)) {
                        return "T78";
                    }

                    // A non-blank errorKey, written by the /ABIC/ branch of hasValidValue, is
                    // returned in preference to the generic format error.
                    if (!hasValidValue(codeword, value)) {
                        if (!Text.isBlank(errorKey)) {
                            return errorKey;
                        } else {
                            return "FIELD_FORMAT_ERROR";
                        }
                    }

                    counter++;

                } catch (StringIndexOutOfBoundsException siobe) {
                    logger.debug("SwiftAddressJ: StringIndexOutOfBoundsException");
                    return "FIELD_FORMAT_ERROR";
                }
            }

        } catch (DataTypeException e) {
            // A DataTypeException from reading the field string is reported as a format error
            // rather than propagated.
            logger.debug("SwiftAddressJ: DataTypeException");
            return "FIELD_FORMAT_ERROR";
        }

        // Reached only when the loop has consumed every segment without a failing check.
        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Checks if codeword is invalid
     * 
     * @param code
     *                the code
     * @return true if invalid
     */
    private boolean hasInvalidCodeword(String code) {

        // An unrecognised format name leaves this list empty, so every non-blank codeword is then
        // reported invalid.
        List codeList = new ArrayList();

        if (format.equals("Format1")) {
            codeList = Arrays.asList(FORMAT1);
        } else if (format.equals("Format2")) {
            codeList = Arrays.asList(FORMAT2);
        } else if (format.equals("Format3")) {
            codeList = Arrays.asList(FORMAT3);
        } else if (format.equals("Format5")) {
            codeList = Arrays.asList(FORMAT5);
        } else if (format.equals("Format4") || format.equals("Format6")) {
            codeList = Arrays.asList(FORMAT4_6);
        }

        if (!Text.isBlank(code) && !codeList.contains(code)) {
            logger.debug("SwiftAddressJ: hasValidValue: hasInvalidCodeword: TRUE");
            return true;
        }

        return false;
    }

    /**
     * Checks if mandatory codeword is missing
     * 
     * @param fieldValue
     *                the fieldValue
     * @return true if missing
     */
    private boolean hasMissingMandatoryCodeword(String fieldValue) {

        if (format.equals("Format4")) {
            if (StringUtils.countOccurrencesOf(fieldValue, "/NAME/") < 1) {
                logger.debug("SwiftAddressJ: hasMissingMandatoryCodeword");
                return true;
            }
        } else if (format.equals("Format1") || format.equals("Format5") || format.equals("Format6")) {
            if ((StringUtils.countOccurrencesOf(fieldValue, "/NAME/") < 1) ||
                    (StringUtils.countOccurrencesOf(fieldValue, "/ABIC/") < 1)) {
                logger.debug("SwiftAddressJ: hasMissingMandatoryCodeword");
                return true;
            }
        }

        return false;
    }

    /**
     * Check if codeword has a valid value
     * 
     * @param code
     *                the code
     * @param value
     *                the value
     * @return true if valid
     */
    private boolean hasValidValue(String code, String value) {

        // Starts false, so any codeword that no branch below matches is reported invalid.
        boolean isValid = false;

        logger.debug("SwiftAddressJ: hasValidValue: code: " + code);
        logger.debug("SwiftAddressJ: hasValidValue: value: " + value);

        if (code.equals("/ABIC/")) {

            // UKWN is accepted only on its own: "UKWN" is valid, while "UKWNX" falls through and
            // stays invalid. Any value not starting with UKWN gets the result of getBranch
            // appended before validateBIC runs, and the returned key is kept in errorKey for
            // validate to report.
            if (!value.startsWith("UKWN")) {

                value = value + getBranch(value);

                logger.debug("SwiftAddressJ: hasValidValue: ABIC value: " + value);

                // Validates the BIC
                errorKey = validateBIC(value);

                // Returns validity status of the supplied BIC
                if (errorKey == SWIFTErrorResource.SUCCESS) {
                    isValid = true;
                }

            } else if (value.equals("UKWN")) {
                isValid = true;
            }

        } else if ((code.equals("/NAME/")) || code.equals("/ACCT/")) {

            // The value must pass both inherited regex checks. NAME and ACCT allow 1 to 34
            // characters from the set.
            isValid = validateRegexp(value, PATTERN_34x) && (validateRegExpJavaUtil(value, PATTERN_34x) == SWIFTErrorResource.SUCCESS);

        } else if ((code.equals("/ADD1/")) || code.equals("/ADD2/")
                || code.equals("/CITY/") || code.equals("/CLRC/")) {

            // Same character set as above, 1 to 35 characters.
            isValid = validateRegexp(value, PATTERN_35x) && (validateRegExpJavaUtil(value, PATTERN_35x) == SWIFTErrorResource.SUCCESS);

        } else if (code.equals("/USFW/")) {

            // Exactly nine digits.
            isValid = validateRegexp(value, PATTERN_9N) && (validateRegExpJavaUtil(value, PATTERN_9N) == SWIFTErrorResource.SUCCESS);

        } else if (code.equals("/USCH/") || code.equals("/GBSC/")) {

            // Exactly six digits, e.g. 123456.
            isValid = validateRegexp(value, PATTERN_6N) && (validateRegExpJavaUtil(value, PATTERN_6N) == SWIFTErrorResource.SUCCESS);

        } else if (code.equals("/NETS/") || code.equals("/SSIS/")) {

            // These codewords carry no value: "/NETS/" yields an empty value and passes, while
            // "/NETS/X" yields "X" and fails.
            if (Text.isBlank(value)) {
                isValid = true;
            }

        } else if (code.equals("/LEIC/")) {

            isValid = validateRegexp(value, PATTERN_LEIC) && (validateRegExpJavaUtil(value, PATTERN_LEIC) == SWIFTErrorResource.SUCCESS);

        }

        logger.debug("SwiftAddressJ: hasValidValue: errorKey: " + isValid);

        return isValid;
    }

    /**
     * Check for field value if codeword is duplicated
     * 
     * @param fieldValue
     *                the fieldValue
     * @param code
     *                the code
     * @return true if code is duplicated
     */
    private boolean hasDuplicateCodeword(String fieldValue, String code) {

        // Counts non-overlapping occurrences across the whole field text, not only at codeword
        // positions.
        int numberOfOccurrence = StringUtils.countOccurrencesOf(fieldValue, code);

        if (numberOfOccurrence > 1) {
            logger.debug("SwiftAddressJ: hasDuplicateCodeword: TRUE!");
            return true;
        }

        logger.debug("SwiftAddressJ: hasDuplicateCodeword: FALSE!");

        return false;
    }

}
