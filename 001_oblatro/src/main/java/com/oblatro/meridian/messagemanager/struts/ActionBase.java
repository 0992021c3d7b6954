package com.oblatro.meridian.messagemanager.struts;

import com.google.common.collect.Lists;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This abstract class contains logic and common methods used by all Action classes that extend the Struts <i>Action</i> class.
 */
public abstract class ActionBase extends Action {

    public static final String _revision = "$Id: ActionBase.java,v 1.35 2014-08-05 11:41:18 devuser Exp $";

    /**
     * Log4J logger instance
     */
    private static Logger logger = Logger.getLogger(ActionBase.class
        .getName());

    private List<Map<String, String>> currencies = new ArrayList<Map<String, String>>();
    private boolean currenciesPopulated = false;

    private Map<String, String> systemActionQueueMap = new HashMap<String, String>();

    /**
     * Default Constructor.
     * <p>
     */
    public ActionBase() {
    }

    /**
     *
     * Checks that the input data is within an expected range, if not raise an error. Inserts error message into the list of
     * errors (which will be displayed to the end user by the presentation layer)
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param upper
     *            The upper extent of the range
     * @param lower The lower extent of the range
     */
    public boolean validRange(ErrorList errors, String fieldName, int lower,
        int upper) {
        return this.validRange(errors, fieldName, lower, upper, null);
    }

    /**
     *
     * Checks that the input data is within an expected range, if not raise an error. Inserts error message into the list of
     * errors (which will be displayed to the end user by the presentation layer)
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param upper
     *            The upper extent of the range
     * @param lower The lower extent of the range
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validRange(ErrorList errors, String fieldName, int lower,
        int upper, String longErrorText) {
        String valueString = errors.getFieldValue(fieldName);

        // Blank values pass every format validator. Pair them with validMandatory when a value is
        // required.
        if (Text.isBlank(valueString)) {
            return true;
        }

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        int value;

        // A caller-supplied key is resolved from the ErrorList's own bundle. The default key comes
        // from the "i18n.error" bundle for the same locale.
        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.range.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        value = -1;

        try {
            // Values beyond the int range fail to parse, so they are reported as non-numeric
            // rather than out of range. Bounds are inclusive.
            value = Integer.parseInt(valueString);
            if (value < lower) {
                errors.addError(fieldName, errorBundle
                    .getString("error.range.short"), MessageFormat.format(
                    longErrorText, new Object[] { localFieldName,
                        String.valueOf(lower), String.valueOf(upper) }));
                return false;
            } else if (value > upper) {
                errors.addError(fieldName, errorBundle
                    .getString("error.range.short"), MessageFormat.format(
                    longErrorText, new Object[] { localFieldName,
                        String.valueOf(lower), String.valueOf(upper) }));
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException nfe) {
            errors.addError(fieldName, errorBundle
                .getString("error.numeric.short"), MessageFormat.format(
                errorBundle.getString("error.numeric.long"),
                new Object[] { localFieldName }));
            return false;
        }
    }

    /**
     * Checks that the input input string matches the specified date format.
     * <p>
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     */
    public boolean validDateFormat(ErrorList errors, String fieldName,
        String formatString) {
        return validDateFormat(errors, fieldName, formatString, null);
    }

    /**
     * Checks that the input input string matches the specified date format.
     * <p>
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validDateFormat(ErrorList errors, String fieldName,
        String formatString, String longErrorText) {
        String value = errors.getFieldValue(fieldName);
        if (Text.isBlank(value))
            return true;

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
        dateFormat.setLenient(false);

        // The fixed date is never validated against. It only renders a sample value in the chosen
        // format for the error text. The month argument is zero-based, so 10 is November.
        Calendar cal = new GregorianCalendar(2004, 10, 30, 18, 0, 0);
        Date date = cal.getTime();

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.date.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        try {
            dateFormat.parse(value);
            // Parsing alone is not enough. SimpleDateFormat.parse stops at the first unused
            // character and accepts shorter numeric fields. Requiring the same length as the
            // pattern rejects both cases: with "dd/MM/yyyy" (10 chars), "1/2/2004" (8) and
            // "01/02/2004x" (11) both fail.
            if (value.length() == formatString.length()) {
                return true;
            } else {
                errors.addError(fieldName, errorBundle
                    .getString("error.date.short"), MessageFormat.format(
                    longErrorText, new Object[] { localFieldName, formatString,
                        dateFormat.format(date) }));
                return false;
            }
        } catch (ParseException ppex) {
            errors.addError(fieldName, errorBundle
                .getString("error.date.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName, formatString,
                    dateFormat.format(date) }));
            return false;
        }
    }

    /**
     * Confirms the input data is numeric <code>double</code>, if not an invalid data error is raised. Inserts error message
     * into the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     */
    public boolean validDouble(ErrorList errors, String fieldName) {
        return this.validDouble(errors, fieldName, null);
    }

    /**
     * Confirms the input data is numeric <code>double</code>, if not an invalid data error is raised. Inserts error message
     * into the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validDouble(ErrorList errors, String fieldName,
        String longErrorText) {
        String valueString = errors.getFieldValue(fieldName);

        if (Text.isBlank(valueString)) {
            return true;
        }

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.numeric.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        try {
            Double.parseDouble(valueString);
            return true;
        } catch (NumberFormatException nfe) {
            errors.addError(fieldName, errorBundle
                .getString("error.numeric.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName }));
            return false;
        }
    }

    /**
     * Confirms the input data is numeric <code>BigDecimal</code>, if not an invalid data error is raised. Inserts error
     * message into the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validBigDecimal(ErrorList errors, String fieldName,
        String longErrorText) {
        String valueString = errors.getFieldValue(fieldName);

        if (Text.isBlank(valueString)) {
            return true;
        }

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.numeric.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        try {
            new BigDecimal(valueString);
            return true;
        } catch (NumberFormatException nfe) {
            errors.addError(fieldName, errorBundle
                .getString("error.numeric.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName }));
            return false;
        }
    }

    /**
     * Confirms the input data is numeric <code>BigDecimal</code>, if not an invalid data error is raised. Inserts error
     * message into the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     */
    public boolean validBigDecimal(ErrorList errors, String fieldName) {
        return this.validBigDecimal(errors, fieldName, null);
    }

    /**
     * Confirms the input data is numeric <code>long</code>, if not an invalid data error is raised. Inserts error message into
     * the list of (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     */
    public boolean validLong(ErrorList errors, String fieldName) {
        return this.validLong(errors, fieldName, null);
    }

    /**
     * Confirms the input data is numeric <code>long</code>, if not an invalid data error is raised. Inserts error message into
     * the list of (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validLong(ErrorList errors, String fieldName,
        String longErrorText) {
        String valueString = errors.getFieldValue(fieldName);

        if (Text.isBlank(valueString)) {
            return true;
        }

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.numeric.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        try {
            Long.parseLong(valueString);
            return true;
        } catch (NumberFormatException nfe) {
            errors.addError(fieldName, errorBundle
                .getString("error.numeric.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName }));
            return false;
        }
    }

    /**
     * Checks that either all or none of the given fields are filled in, otherwise an inclusive field error is raised. Inserts
     * error message into the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     *            Array list of existing errors
     * @param fieldNames
     *            The names of the fields on which the data elements exist, comma separated.
     */
    public boolean validInclusive(ErrorList errors, String fieldNames) {
        return this.validInclusive(errors, fieldNames, null);
    }

    /**
     * Checks that either all or none of the given fields are filled in, otherwise an inclusive field error is raised. Inserts
     * error message into the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     *            Array list of existing errors
     * @param fieldNames
     *            The names of the fields on which the data elements exist, comma separated.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */

    public boolean validInclusive(ErrorList errors, String fieldNames,
        String longErrorText) {
        // Names are split on commas with no trimming, so "a, b" looks up a field named " b".
        String[] fields = fieldNames.split(",");
        int i, fieldCount = 0;

        for (i = 0; i < fields.length; i++) {
            String valueString = errors.getFieldValue(fields[i]);

            if (!Text.isBlank(valueString)) {
                fieldCount++;
            }
        }
        // All-or-none rule. For "a,b,c", zero or three filled fields pass, but one or two filled
        // fields raise an error.
        if (fieldCount == 0 || fieldCount == fields.length)
            return true; // Everything ok.
        else {
            ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
                "i18n.error", errors.getLocale());
            String localisedFields[] = new String[fields.length];
            for (i = 0; i < fields.length; i++) {
                localisedFields[i] = errors.getLocalisedFieldName(fields[i]);
            }
            // The list template key is chosen by field count, for example "error.list.3" for three
            // fields. A bundle entry must exist for every count used.
            String localisedFieldList = MessageFormat
                .format(errorBundle.getString("error.list." + fields.length),
                    (Object[]) localisedFields);

            if (longErrorText == null)
                longErrorText = errorBundle.getString("error.inclusive.long");
            else
                longErrorText = errors.getBundle().getString(longErrorText);

            // The error is recorded against the whole comma-separated name string, not against a
            // single field.
            errors.addError(fieldNames, errorBundle
                .getString("error.inclusive.short"), MessageFormat.format(
                longErrorText, new Object[] { localisedFieldList }));

            return false;
        }
    }

    /**
     * Checks that the input is not blank, if so, a mandatory field error is raised. Inserts error message into the list of
     * errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     *            Array list of existing errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     */
    public boolean validMandatory(ErrorList errors, String fieldName) {
        return this.validMandatory(errors, fieldName, null);
    }

    /**
     * Checks that the input is not blank, if so, a mandatory field error is raised. Inserts error message into the list of
     * errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     *            Array list of existing errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */

    public boolean validMandatory(ErrorList errors, String fieldName,
        String longErrorText) {
        String valueString = errors.getFieldValue(fieldName);

        // Unlike the other validators, blank is the failure case here. A missing field is treated
        // as an empty string, and whitespace-only input counts as blank after trimming.
        if (valueString == null)
            valueString = "";
        valueString = valueString.trim();

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.mandatory.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        if (Text.isBlank(valueString)) {
            errors.addError(fieldName, errorBundle
                .getString("error.mandatory.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName }));
            return false;
        }
        return true;
    }

    /**
     * Checks that the input data is within a specified length, otherwise a length error is raised. Inserts error message into
     * the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     *            Array list of existing errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param length
     *            The maximum length of the input data element
     */
    public boolean validLength(ErrorList errors, String fieldName, int length) {
        return this.validLength(errors, fieldName, length, null);
    }

    /**
     * Checks that the input data is within a specified length, otherwise a length error is raised. Inserts error message into
     * the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     *            Array list of existing errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param length
     *            The maximum length of the input data element
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validLength(ErrorList errors, String fieldName, int length,
        String longErrorText) {
        String valueString = errors.getFieldValue(fieldName);

        if (Text.isBlank(valueString)) {
            return true;
        }

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.length.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        // Length is measured in Java chars, so a supplementary character counts as two.
        if (valueString.length() > length) {
            errors.addError(fieldName, errorBundle
                .getString("error.length.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName, Long.valueOf(length) }));
            return false;
        }

        return true;
    }

    /**
     * Checks that the input data is within a specified textarea dimensions, otherwise a length error is raised. Inserts error
     * message into the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     *            Array list of existing errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param height
     *            The height of the textarea in lines.
     * @param length
     *            The width of the textarea in characters.
     */
    public boolean validTextArea(ErrorList errors, String fieldName,
        int height, int length) {
        return this.validTextArea(errors, fieldName, height, length, null);
    }

    /**
     * Checks that the input data is within a specified textarea dimensions, otherwise a length error is raised. Inserts error
     * message into the list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     *            Array list of existing errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param height
     *            The height of the textarea in lines.
     * @param length
     *            The width of the textarea in characters.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validTextArea(ErrorList errors, String fieldName,
        int height, int length, String longErrorText) {
        String valueString = errors.getFieldValue(fieldName);

        if (Text.isBlank(valueString)) {
            return true;
        }

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.textarea.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        long lineCount = 0;
        // StringTokenizer skips empty tokens, so blank lines do not count towards the height. A
        // "\r" from CRLF input stays in the line and counts towards its length.
        for (StringTokenizer st = new StringTokenizer(valueString, "\n"); st
            .hasMoreTokens();) {
            String line = st.nextToken();
            lineCount++;

            // Check Length
            if (line.length() > length) {
                logger.debug("exceeded length count '" + length + "' with '"
                    + line + "'");
                errors.addError(fieldName, errorBundle
                    .getString("error.textarea.short"), MessageFormat.format(
                    longErrorText, new Object[] { localFieldName,
                        Long.valueOf(height), Long.valueOf(length) }));
                return false;
            }
            // Check Height
            if (lineCount > height) {
                errors.addError(fieldName, errorBundle
                    .getString("error.textarea.short"), MessageFormat.format(
                    longErrorText, new Object[] { localFieldName,
                        Long.valueOf(height), Long.valueOf(length) }));
                return false;
            }
        }

        return true;
    }

    /**
     * Checks that the input string matches the specified regular expression.
     * <p>
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     */
    public boolean validRegex(ErrorList errors, String fieldName,
        Pattern regexPattern) {
        return validRegex(errors, fieldName, regexPattern, null);
    }

    /**
     * Checks that the input string matches the specified regular expression.
     * <p>
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validRegex(ErrorList errors, String fieldName,
        Pattern regexPattern, String longErrorText) {
        String value = errors.getFieldValue(fieldName);
        if (Text.isBlank(value))
            return true;

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        Matcher currMatcher = regexPattern.matcher(value);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.regex.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        // matches() requires the whole value to match, so the pattern need not carry its own
        // anchors.
        if (currMatcher.matches()) {
            return true;
        } else {
            errors.addError(fieldName, errorBundle
                .getString("error.date.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName,
                    regexPattern.pattern() }));
            return false;
        }
    }

    /**
     * Checks that the input string does not match the specified invalid-characters expression.
     * <p>
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */
    public boolean validRegexInvalidChars(ErrorList errors, String fieldName,
        Pattern regexInvalidChars, String longErrorText) {
        String value = errors.getFieldValue(fieldName);
        if (Text.isBlank(value))
            return true;

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        Matcher currMatcher = regexInvalidChars.matcher(value);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.regex.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        // The value is rejected only when the whole value matches, so the pattern must describe an
        // entire invalid string, not a single character.
        if (currMatcher.matches()) {
            errors.addError(fieldName, errorBundle
                .getString("error.date.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName,
                    regexInvalidChars.pattern() }));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks that the input string contains none of the characters rejected as possible SQL injection.
     * <p>
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     */
    public boolean validateSQLInjectionChars(ErrorList errors, String fieldName) {
        String value = errors.getFieldValue(fieldName);
        if (Text.isBlank(value))
            return true;

        // Any value containing one of these characters anywhere fails. Only the first hit is
        // reported.
        String[] invalidChars = { "\\", "^", "<", ">", ";", "*" };

        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        if (!Text.isBlank(value)) {
            for (int i = 0; i < invalidChars.length; i++) {
                if (value.contains(invalidChars[i])) {
                    localFieldName = errors.getLocalisedFieldName(fieldName);

                    String longErrorText = errorBundle
                        .getString("error.invalidchars.long");

                    errors.addError(fieldName, errorBundle
                        .getString("error.invalidchars.short"),
                        MessageFormat.format(longErrorText,
                            new Object[] { localFieldName }));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Confirms that input data element is not zero; if so, an invalid data error is raised. Inserts error message into the
     * list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     */
    public boolean validNonZero(ErrorList errors, String fieldName) {
        return this.validNonZero(errors, fieldName, null);
    }

    /**
     * Confirms that input data element is not zero; if so, an invalid data error is raised. Inserts error message into the
     * list of errors (which will be displayed to the end user by the presentation layer).
     * 
     * @param errors
     * @param fieldName
     *            The name of the field on which the data element exists.
     * @param longErrorText
     *            Optional message text to be used in place of standard. (i18n-able)
     */

    public boolean validNonZero(ErrorList errors, String fieldName,
        String longErrorText) {
        String valueString = errors.getFieldValue(fieldName);
        ResourceBundle errorBundle = java.util.ResourceBundle.getBundle(
            "i18n.error", errors.getLocale());
        String localFieldName = errors.getLocalisedFieldName(fieldName);

        if (longErrorText == null)
            longErrorText = errorBundle.getString("error.nonzero.long");
        else
            longErrorText = errors.getBundle().getString(longErrorText);

        double value = 0;
        try {
            // Any value Double accepts counts here, so "1e3" passes as 1000.
            value = Double.parseDouble(valueString);
        } catch (NumberFormatException nfe) {
            value = 0;
        }

        // Zero and negative values both fail. Unparseable text, including an empty value, is
        // treated as 0, so unlike the other validators a blank field raises the non-zero error.
        if (value <= 0) {
            errors.addError(fieldName, errorBundle
                .getString("error.nonzero.short"), MessageFormat.format(
                longErrorText, new Object[] { localFieldName }));
            return false;
        }
        return true;
    }

    /**
     * Validate the limit query data fields.
     * <p>
     */
    protected void validateLimitData(ErrorList errors) {
        // Check the input parameters - a null string will be returned if the
        // field is not set
        logger.debug("Validating Request Data ...");
        String limitUnlimited = errors.getFieldValue("limitUnlimited");
        String limitCurrency = errors.getFieldValue("limitCurrency");
        String limitAmount = errors.getFieldValue("limitAmount");
        String limitAction = errors.getFieldValue("limitAction");
        String limitQueue = errors.getFieldValue("limitQueue");

        logger.debug("limitUnlimited = '" + limitUnlimited + "'");
        logger.debug("limitCurrency = '" + limitCurrency + "'");
        logger.debug("limitAmount = '" + limitAmount + "'");

        // Only the exact value "on" (a checked box) skips the currency and amount checks. Queue
        // and action stay mandatory either way.
        if (limitUnlimited != null && limitUnlimited.equals("on")) {
            logger
                .debug("limitUnlimited != on; Nedd to set limit currency and amount");
        } else {
            logger
                .debug("limitUnlimited != on; Need to set limit currency and amount");

            // Validate Mandatory currency

            if (validMandatory(errors, "limitCurrency", "error.mandatoryCcy.long")) {
                logger.debug("limitCurrency = " + limitCurrency);
            } else {
                logger.debug("Mandatory field 'limitCurrency' NOT set ");
            }

            // Check if the amount has been entered and if it fits into the
            // tuple table
            Pattern regexPattern = getLimitAmountRegexp(errors.getBundle());
            // The regex check runs only when the amount is positive, so at most one amount error
            // is added per submit.
            if (validNonZero(errors, "limitAmount", "error.mandatoryAmount.long")
                && validRegex(errors, "limitAmount", regexPattern,
                    "error.limitAmountExceeded.long")) {
                logger.debug("limitAmount = " + limitAmount);
            } else {
                logger.debug("Invalid Amount = " + limitAmount);
            }
        }

        if (validMandatory(errors, "limitQueue")) {
            logger.debug("limitQueue = " + limitQueue);
        } else {
            logger.debug("Mandatory field 'limitQueue' NOT set ");
        }

        if (validMandatory(errors, "limitAction")) {
            logger.debug("limitAction = " + limitAction);
        } else {
            logger.debug("Mandatory field 'limitAction' NOT set ");
        }

        logger.debug("Request Data Validated");
    }

    /**
     * Returns the regular expression which is used for limit amount validation.
     */
    protected Pattern getLimitAmountRegexp(ResourceBundle bundle) {
        String regexString = bundle
            .getString("error.limitAmountExceeded.regexp");

        Pattern regexPattern;
        try {
            // The bundle fragment is anchored here, so the fragment itself must not include ^ or
            // $.
            regexPattern = Pattern.compile("^" + regexString + "$");
        } catch (PatternSyntaxException e) {
            // The fallback accepts 1 to 25 integer digits, optionally followed by '.' or ',' and
            // up to 10 decimals, for example "123,45" or "7.".
            String newRegexString = "^[0-9]{1,25}((\\.|,)[0-9]{0,10})?$";
            logger.error("Invalid syntax for regular expression ("
                + regexString + ") - defaulting expression to "
                + newRegexString, e);
            regexString = newRegexString;
            regexPattern = Pattern.compile("^" + regexString + "$");
        }

        return regexPattern;
    }

    /**
     * Returns a list of the currency data required for pulldown display.
     * <p>
     */

    protected List<Map<String, String>> getCurrencyData() {

        // The list is built once per instance and the same list object is returned on every call.
        // Callers that modify it change what later calls see.
        if (!currenciesPopulated) {
            Map<String, String> blankCurrency = new HashMap<String, String>();
            blankCurrency.put("value", "");
            blankCurrency.put("description", "(please select...)");

            currencies.add(blankCurrency);

            for (Iterator<CurrencyEx> i = CurrencyEx.getCurrencyMap().values().iterator(); i
                .hasNext();) {
                CurrencyEx currencyEx = i.next();

                Map<String, String> currency = new HashMap<String, String>();
                currency.put("value", currencyEx.getCurrencyCode());
                currency.put("description", currencyEx.getCurrencyCode() + " - "
                    + currencyEx.getDescription());

                currencies.add(currency);
            }

            // Maintain sort by currency code
            Codec.sortStructuredList(currencies, "value");

            currenciesPopulated = true;
        }

        return currencies;

    }

    /**
     * Returns a list of the queues
     * <p>
     */

    protected List<Map<String, String>> getQueues(AppConfig appConfig,
        RepositoryInstanceFacade repFacade) {
        Map<String, String> blankQueue = new HashMap<String, String>();
        blankQueue.put("value", "");
        blankQueue.put("description", "(please select...)");

        List<Map<String, String>> queues = new ArrayList<Map<String, String>>();
        queues.add(blankQueue);

        String deletedNode = appConfig.getProperty("repository.deletedNode");
        String archiveNode = appConfig.getProperty("repository.archiveNode");

        try {
            List<String> queueNameList = repFacade.getNodeNames();
            Collections.sort(queueNameList);

            // Exclude system, deleted and archive queues
            queueNameList.remove("Error");
            queueNameList.remove("Alert");
            queueNameList.remove("Log");
            queueNameList.remove(deletedNode);
            queueNameList.remove(archiveNode);

            for (Iterator<String> i = queueNameList.iterator(); i.hasNext();) {
                String queue = i.next();

                Map<String, String> mapQueue = new HashMap<String, String>();
                mapQueue.put("value", queue);
                mapQueue.put("description", queue);

                queues.add(mapQueue);
            }

        } catch (MeridianException e) {
            logger
                .error("MeridianException - Failed to obtain list of actions",
                    e);
        }

        Codec.sortStructuredList(queues, "value");

        return queues;
    }

    /**
     * Returns a list of the actions
     * <p>
     */

    protected List<Map<String, String>> getActions(MessageManagerFacade mmFacade,
        User user) {
        Map<String, String> blankAction = new HashMap<String, String>();
        blankAction.put("value", "");
        blankAction.put("description", "(please select...)");

        List<Map<String, String>> actions = new ArrayList<Map<String, String>>();
        actions.add(blankAction);

        try {

            List<Map<String, String>> definedActions = mmFacade
                .getDefinedActions(user);

            for (Iterator<Map<String, String>> i = definedActions.iterator(); i.hasNext();) {
                Map<String, String> action = i.next();

                Map<String, String> mapActions = new HashMap<String, String>();
                mapActions.put("value", action.get("actionName"));
                mapActions.put("description", action.get("actionName"));

                actions.add(mapActions);
            }

        } catch (RemoteException e) {
            logger.error("Failed to obtain list of actions", e);
        }

        Codec.sortStructuredList(actions, "value");

        return actions;
    }

    /**
     * Return the column values for the limit query as a list of maps, one per limit, keyed by the requested column names.
     */
    protected List<Map<String, String>> getLimitValues(List<LimitData> limitDataList,
        List<String> columnNamesList) throws ParseException {
        // Process the column data
        List<Map<String, String>> values = new ArrayList<Map<String, String>>();
        Iterator<LimitData> iter = limitDataList.iterator();
        while (iter.hasNext()) {
            LimitData limitData = iter.next();
            values.add(getValue(limitData, columnNamesList));
        } // while

        return values;
    } // getLimitValues()

    /*
     * Maps each requested column name to the matching value of the limit data.
     */
    private Map<String, String> getValue(LimitData limitData,
        List<String> columnNamesList) {
        Map<String, String> map = new HashMap<String, String>();

        Iterator<String> iter = columnNamesList.iterator();
        while (iter.hasNext()) {
            String fieldName = iter.next();
            String fieldValue = "";

            if (fieldName.equals("limitAmount")) {
                // Only positive amounts are shown. Zero or negative amounts become an empty cell,
                // and unknown column names also map to "".
                if (limitData.getLimitAmount().doubleValue() > 0) {
                    fieldValue = "" + limitData.getLimitAmount();
                }
            } else if (fieldName.equals("limitCurrency")) {
                fieldValue = limitData.getLimitCurrency();
            } else if (fieldName.equals("limitUnlimited")) {
                fieldValue = limitData.getLimitUnlimited();
            } else if (fieldName.equals("limitQueue")) {
                fieldValue = limitData.getLimitQueue();
            } else if (fieldName.equals("limitAction")) {
                fieldValue = limitData.getLimitAction();
            }
            map.put(fieldName, fieldValue);
        }
        return map;
    } // getValue()

    /**
     * Retrieve the preferences for the specified user.
     * <p>
     * 
     * @return the user's configuration holding all user preferences
     * @throws RemoteException
     *             network/system exception
     */
    public static UserConfig getUserConfig(User user) throws RemoteException {
        // Retrieve the user's prefs. through the message manager facade
        AppConfig appConfig = AppConfig.getAppConfig(user);
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

        List prefsList = mmFacade.getUserOptions(user);
        UserConfig userConfig = new UserConfig(user);

        // Add the properties to the UserConfig object
        for (Iterator i = prefsList.iterator(); i.hasNext();) {
            Map pref = (Map) i.next();
            String optionParameter = (String) pref.get("optionParameter");
            Object optionValue = pref.get("optionValue");
            // A missing option value is stored as null and is not logged. Other values are stored
            // as their toString text.
            userConfig.put(optionParameter, ((optionValue == null) ? null
                : optionValue.toString()));
            if (userConfig.get(optionParameter) != null)
                logger.debug("Adding pref '" + optionParameter
                    + "' with value '" + optionValue + "'");
        }

        return userConfig;
    }

    /**
     * Retrieves an un-populated Message object from the repository for the system of the specified queue.
     * <p>
     * 
     * @throws CreateException
     *             Failed to create new entity
     * @throws RemoveException
     *             Failed to delete entity
     */
    protected Message getUnpopulatedMessageSlashDelim(String queue,
        String messageType, RepositoryInstanceFacade repFacade)
        throws RemoteException, MeridianException, CreateException,
        RemoveException {
        NodeRegistry nodeRegistry = NodeRegistry.getInstance();

        // Create an un-populated message object from the repository with the
        // meridianMessageType displayed in the msgType parameter
        debug("Queue: " + queue + "; messageType " + messageType);

        String system = repFacade.getNodeSystemName(nodeRegistry
            .getNamespaceBean(queue), queue);

        debug("System: " + system);
        // Only SWIFT "MT" types get the system prefix. For example, "MT103" is requested as
        // "SWIFT_MT103", while other systems' types are passed unchanged.
        if (system.equals("SWIFT") && messageType.startsWith("MT"))
            messageType = "SWIFT" + "_" + messageType;

        debug("About to call repFacade.getUnpopulatedMessageSlashDelim with "
            + system + " and " + messageType);

        return repFacade.getUnpopulatedMessageSlashDelim(system, messageType);
    }

    /**
     * Retrieves an un-populated Message object from the repository for the specified system.
     * <p>
     */
    protected Message getUnpopulatedTemplateMessage(String messageType,
        String systemName, RepositoryInstanceFacade repFacade)
        throws RemoteException, MeridianException {
        // SWIFT types with '9' as fourth character are looked up with 'n' in place of the category digit
        String newMessageType = messageType;
        Message message = null;

        if (systemName.equals("SWIFT") && messageType.startsWith("MT")) {
            // Precondition: a SWIFT "MT" type must be at least four characters long, or charAt(3)
            // throws. Example: "MT199" has '9' at index 3 and becomes "MT" + "n" + "99" = "MTn99".
            // It is then looked up as "SWIFT_MTn99".
            if (messageType.charAt(3) == '9') {
                newMessageType = messageType.substring(0, 2) + "n"
                    + messageType.substring(3);

                message = repFacade.getUnpopulatedMessageSlashDelim("SWIFT",
                    "SWIFT_" + newMessageType);
            } else
                message = repFacade.getUnpopulatedMessageSlashDelim("SWIFT",
                    "SWIFT_" + messageType);
        } else
            message = repFacade.getUnpopulatedMessageSlashDelim(systemName,
                messageType);

        return message;
    }

    /**
     * Checks whether the specified message type/ system is schema based
     * <p>
     * 
     * @throws CreateException
     *             Failed to create new entity
     * @throws RemoveException
     *             Failed to delete entity
     */
    protected boolean isSchemaMessage(AppConfig appConfig,
        RepositoryInstanceFacade repFacade, String messageType, String queue,
        Message message) throws RemoteException, MeridianException,
        CreateException, RemoveException {
        String systemName = null;
        boolean isSchemaMessage = false;

        // If a message object is supplied use it; otherwise check against lists of known schema types
        if (message != null)
            isSchemaMessage = message.isSchemaBased();
        else if ((messageType != null) && (messageType.trim().length() > 0)) {
            // Check whether the message type is schema based
            // First check whether the messageType is defined for this system
            // Retrieve the systemSchemaMessageTypesIR property from the uiconfig
            // (new optimised info for the specified system)
            if ((queue != null) && (queue.trim().length() > 0)) {
                // Get system name from queue
                NodeRegistry nodeRegistry = NodeRegistry.getInstance();

                systemName = repFacade.getNodeSystemName(nodeRegistry
                    .getNamespaceBean(queue), queue);

                List<String> schemaMessages = new ArrayList<String>();
                @SuppressWarnings("unchecked")
                HashMap<String, List<String>> schemasBySystem = (HashMap<String, List<String>>) appConfig
                    .get("messageType.enum.systemSchemaMessageTypesIR");

                // With no per-system configuration, or no entry for the system, the type is
                // treated as not schema based.
                if (schemasBySystem != null) {
                    schemaMessages = schemasBySystem
                        .get(systemName);
                    isSchemaMessage = ((schemaMessages != null) && (schemaMessages
                        .contains(messageType)));
                }
            }
            // No queue given: check whether the message type is schema based generally (without taking into account the
            // system)
            else {
                // Get from uiconfig - list of all schema based message types
                // across all systems
                @SuppressWarnings("unchecked")
                List<String> schemaTypes = (List<String>)appConfig
                    .get("messageType.enum.schemaMessageTypesIR");

                isSchemaMessage = ((schemaTypes != null) && (schemaTypes
                    .contains(messageType)));
            }
        }

        return isSchemaMessage;
    }

    /**
     * Adds display info to a template map where there may be many versions of a template with the same meridian name but
     * different various systems.
     * <p>
     */
    protected void setTemplateDisplayInfo(RepositoryInstanceFacade repFacade,
        Map template, AppConfig appConfig) {
        // Might alter Meridian message Type to hide system prefix or has more
        // than one system has this message then
        // we will add a systemName field.

        String msgName = (String) template.get("meridianMessageType");

        // The display type is the message name with any system or ISO20022 prefix removed.
        template.put("displayType", findExternalMessageType(msgName, repFacade));

        if (messageInManySystems(msgName, appConfig, repFacade)) {
            String systemName = (String) template.get("systemName");
            template.put("displaySystem", " - " + systemName);
        }

    }

    /**
     * Checks to see if the supplied message name is found for more than one system
     * <p>
     */
    private boolean messageInManySystems(String msgName, AppConfig appConfig,
        RepositoryInstanceFacade repFacade) {
        int msgNameCount = 0;

        // Five-character "MT" names are never counted, so they always report false. Other names
        // are counted over the repository systems, and counting stops as soon as two systems
        // define the name.
        if (!msgName.startsWith("MT") || (msgName.trim().length() != 5)) {
            try {
                List<String> schemaMessages = Lists.newArrayList();
                List<String> messages = Lists.newArrayList();

                // Get the message types per system
                @SuppressWarnings("unchecked")
                HashMap<String, List<String>> schemasBySystem = (HashMap<String, List<String>>) appConfig
                    .get("messageType.enum.systemSchemaMessageTypesIR");

                @SuppressWarnings("unchecked")
                HashMap<String, List<String>> messagesBySystem = (HashMap<String, List<String>>) appConfig
                    .get("messageType.enum.systemMessageTypesIR");

                // Check against each system until found in 2 (must be defined in
                // uiconfig sub system)
                for (Iterator<String> iter = repFacade.getSystemNames()
                    .iterator(); iter.hasNext() && (msgNameCount < 2);) {
                    String systemName = iter.next();
                    schemaMessages = schemasBySystem.get(systemName);
                    messages = messagesBySystem.get(systemName);

                    // The name counts for a system if it appears in either that system's schema
                    // types or its plain message types. A system missing from either map throws
                    // here. The catch then keeps the count reached so far.
                    if ((schemaMessages.contains(msgName))
                        || (messages.contains(msgName))) {
                        msgNameCount++;
                    }
                }
            } catch (Exception e) {
                // If cannot find more than one system with this message then just
                // ignore as may not
                // be in uiconfig anyway!
                logger.error("Failed to retrieve alternative message name");
            }
        }
        // Only a count of two or more marks the message as shared. That is when
        // setTemplateDisplayInfo appends " - systemName" to tell the templates apart.
        return msgNameCount > 1;

    }

    /**
     * Converts a list of messageTypes in to a Message List.
     * <p>
     */
    protected List<HashMap<String, String>> getMessageList(
        RepositoryInstanceFacade repFacade, List<String> allMessages) {
        List<HashMap<String, String>> messageList = new ArrayList<HashMap<String, String>>();

        for (Iterator<String> iter = allMessages.iterator(); iter.hasNext();) {
            String msgType = iter.next();
            String externalMsgType = findExternalMessageType(msgType, repFacade);
            HashMap<String, String> messageMap = new HashMap<String, String>();
            messageMap.put("messageType", msgType);
            messageMap.put("externalMessageType", externalMsgType);
            messageList.add(messageMap);
        }

        return messageList;
    }

    /**
     * Find the External message type by removing system prefixes from supplied msg name.
     * <p>
     */
    private String findExternalMessageType(String msgName,
        RepositoryInstanceFacade repFacade) {
        // Five-character "MT" names are returned unchanged. Other names have a system prefix
        // stripped, either "SYS_" or "SYS" with no separator, plus any "ISO20022_" prefix.
        // Scanning stops after the first system on which any strip happens.
        if (!msgName.startsWith("MT") || (msgName.trim().length() != 5)) {
            try {
                // Check against each system until found
                Iterator<String> iter = repFacade.getSystemNames().iterator();
                boolean msgNameFound = false;
                while (iter.hasNext() && !msgNameFound) {
                    String systemName = iter.next();

                    // Several strips can apply in one pass. With system "SEPA",
                    // "SEPA_ISO20022_pain.001" loses "SEPA_" and then "ISO20022_", giving
                    // "pain.001".
                    if (msgName.startsWith(systemName + "_")) {
                        msgName = msgName.substring(systemName.length() + 1);
                        msgNameFound = true;
                    }
                    // Also strip a system name prefix without separator
                    if (msgName.startsWith(systemName)) {
                        msgName = msgName.substring(systemName.length());
                        msgNameFound = true;
                    }
                    // Always strip the ISO20022 prefix
                    if (msgName.startsWith("ISO20022_")) {
                        msgName = msgName.substring("ISO20022_".length());
                        msgNameFound = true;
                    }
                }
            } catch (Exception e) {
                // Ignore; the message name is returned as far as it was processed
                logger.error("Failed to retrieve alternative message name");
            }
        }
        return msgName;
    }

    /**
     * Retrieve the system name for an item in the suppplied queue
     * <p>
     */
    protected String getNodeSystemName(User user, String queueName,
        RepositoryInstanceFacade repFacade, String category, long messageId,
        MessageManagerFacade mmFacade, boolean isMandate)
        throws RemoteException, MeridianException, CreateException,
        RemoveException {
        // Obtain the system name in order to build up qualified message name.
        String systemName = null;
        String msgImage;

        // If the queue name is a real queue name then get the system from the
        // repFacade
        List<String> nodeNames = repFacade.getNodeNames();

        // A name that is a real repository node resolves directly through the node registry.
        // Otherwise the name is treated as a view or category, and the system is read from the
        // stored message or mandate image.
        if (nodeNames.contains(queueName)) {
            NodeRegistry nodeRegistry = NodeRegistry.getInstance();

            systemName = repFacade.getNodeSystemName(nodeRegistry
                .getNamespaceBean(queueName), queueName);
            return systemName;
        }
        // else get system from the message
        if (isMandate) {
            Mandate mandate = mmFacade.readMandate(user, Long.valueOf(messageId),
                false);
            msgImage = mandate.getDatafields();
        } else
            msgImage = mmFacade.getMessageClob(user, messageId, category);

        if ((msgImage != null) && (msgImage.trim().length() > 0)) {
            // Look for the System attribute directly on the MeridianMessage element
            String sysPosStr = "MeridianMessage System=" + '"';
            systemName = getMessageDetail(msgImage, sysPosStr);

            // The narrower marker is tried first so that a System attribute on the MeridianMessage
            // element wins over one on any other element. The looser " System=\"" marker takes the
            // first occurrence anywhere in the image.
            if (Text.isBlank(systemName)) {
                // Otherwise look for any System attribute
                sysPosStr = " System=" + '"';

                systemName = getMessageDetail(msgImage, sysPosStr);
            }
        }

        // This is the last resort when neither text search found a value. It reads the System
        // attribute of the document's root element, and the result stays null if there is none.
        if (Text.isBlank(systemName)) {
            XmlUtils xmlUtils = new XmlUtils();
            Document doc = xmlUtils.createDocument(msgImage);

            if (doc != null) {
                Element element = doc.getDocumentElement();
                if ((element != null) && (element.hasAttribute("System"))) {
                    systemName = element.getAttribute("System");
                }
            }
        }

        return systemName;
    }

    /**
     * Utility method to pull out the relevant data from the message based on the input substring, & return.
     * <p>
     */
    protected String getMessageDetail(String msgImage, String msgDataStr) {
        String returnData = null;

        // Returns the text between the end of the marker and the next double quote, which is the
        // attribute value when the marker ends in `="`. Returns null when the marker is absent, so
        // callers must handle null.
        int startPos = msgImage.indexOf(msgDataStr);

        if (startPos >= 0) {
            startPos += msgDataStr.length();
            msgImage.substring(startPos, startPos + 1);

            int endPos = msgImage.indexOf("\"", startPos);
            returnData = msgImage.substring(startPos, endPos);
        }

        return returnData;

    } // getMessageDetail()

    /**
     * Retrieve an alternative MMDA queue name for the supplied system, matching the archive state of the category.
     * <p>
     */
    public String getAlternativeNodeName(String messageSystem,
        RepositoryInstanceFacade repFacade, String category, String queueName)
        throws RemoteException, MeridianException, CreateException,
        RemoveException {
        boolean queueFound = false;

        // Get list of available nodes that support this System
        List<String> nodeNames = repFacade.getNodeNames();
        NodeRegistry nodeRegistry;
        String nextNode;
        String systemName;
        String receptacleClassName;

        for (Iterator<String> nodeListIterator = nodeNames.iterator(); nodeListIterator
            .hasNext() && !queueFound;) {

            nextNode = nodeListIterator.next();
            nodeRegistry = NodeRegistry.getInstance();

            // Get a Node's system
            systemName = repFacade.getNodeSystemName(nodeRegistry
                .getNamespaceBean(nextNode), nextNode);
            // Get a queue's classname
            receptacleClassName = repFacade
                .getNodeReceptacleClassName(nextNode);

            // A candidate node must belong to the requested system and use a receptacle class
            // ending in "MmdaReceptacle". Nodes with no system or class name are skipped.
            if ((systemName != null) && (systemName.equals(messageSystem))
                && (receptacleClassName != null)
                && (receptacleClassName.endsWith("MmdaReceptacle"))) {
                // Message queue found for this system
                // Check Archive State; look for the matching archive or normal
                // queue as necessary
                if (((nextNode.startsWith("Archive")) && (QueryData
                    .isCategoryArchive(category)))
                    || ((!nextNode.startsWith("Archive")) && (!QueryData
                        .isCategoryArchive(category)))) {
                    queueFound = true;

                    queueName = nextNode;
                }
            }
        }

        return queueName;

    }

    protected String getActionNodeName (String messageSystem,
                                        RepositoryInstanceFacade repFacade,
                                        MessageManagerFacade mmFacade,
                                        String category, String queueName)
                                        throws RemoteException, MeridianException,
                                        CreateException, RemoveException {

        String returnQueueName = queueName;

        // Get the action queue name set for the system if there is any. They are used as the holding queues.
        if (systemActionQueueMap.containsKey(messageSystem + "~" + queueName)) {
            returnQueueName = systemActionQueueMap.get(messageSystem + "~" + queueName);
        } else {
            String actionQueueName = mmFacade.getActionQueueName(messageSystem);
            // The action queue replaces the given queue only when the facade reports the given
            // queue as holding for the action queue's linked repository. Otherwise the original
            // name is returned.
            if (isHoldingQueue(mmFacade, actionQueueName, queueName)) {
                systemActionQueueMap.put(messageSystem + "~" + queueName, actionQueueName);
                returnQueueName = actionQueueName;
            }
        }

        return returnQueueName;

    }

    protected boolean isHoldingQueue(MessageManagerFacade mmFacade, String actionQueueName, String queueName)
            throws RemoteException {

        // Missing inputs count as "not a holding queue" rather than raising, so callers fall back
        // to the original queue name.
        if (mmFacade == null || Text.isBlank(actionQueueName) || Text.isBlank(queueName)) {
            return false;
        }

        String linkedRepositoryName = mmFacade.getLinkedRepositoryName(actionQueueName);
        return mmFacade.isHoldingQueue(queueName, linkedRepositoryName);

    }

    /**
     * The isDebugEnabled check avoids building the prefixed string when debug logging is off.
     */
    private void debug(String s) {
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + ": " + s);
        }
    }
}
