/*
 * Validates one field's text against a regular expression and returns SWIFTErrorResource.SUCCESS
 * or an error code string. The pattern comes from the field's RegularExpression metadata when that
 * is set, and otherwise from the two validator arguments. In the metadata path, the placeholders
 * Q1 and Q2 in the pattern are first replaced by the field's Qualifiers and Qualifiers2 metadata.
 * A value that passes the pattern then goes through validateFieldNVR, which applies the T26 slash
 * rule when the QUALIFIERS3 metadata lists T26. For a :40E: field in an MT7 message, validate40E
 * adds a check against the qualifier lists.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.util.swift.FieldAttributes;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class Regexp extends SWIFTFieldFormatter implements FieldValidator
{
    public static final String _revision = "$Id: Regexp.java,v 1.8 2013-06-07 13:47:51 devuser1 Exp $";

    public static Logger logger = Logger.getLogger(Regexp.class);
    static public final String QUALIFERS_1 = "Q1";
    static public final String QUALIFERS_2 = "Q2";
    static public final String QUALIFERS_3 = "Q3";
    static public final String SWIFT_MT7 = "SWIFT_MT7";
    static public final String TAG_40E = ":40E:";

    /**
     * Validates a message field using regular expressions that are given as
     * arguments or configured in META_FIELD
     */
    public String validate(Field inField, String argument1, String argument2)
    {
        String fieldValue, regExp, qualifiers, qualifiers2;

        // A value that cannot be read, or that is only whitespace, is rejected at once. A null
        // value is not rejected here and carries on.
        try
        {
            fieldValue = inField.getString();
            if (fieldValue != null && fieldValue.trim().length() == 0)
            {
                // value is not null but is empty string
                return "FIELD_FORMAT_ERROR";
            }
        }
        catch (DataTypeException dte)
        {
            return "FIELD_FORMAT_ERROR";
        }

        // Set only when argument2 is exactly "@_PERMITTED". It lets a bare "@" value go on to the
        // pattern check.
        boolean placeholderPermitted = false;

        // first, get the regular expression from meta_field
        // if no regular expr. exists in meta_field then use the regular expr.
        // from argument1
        regExp = getMetaData(inField,
                "RegularExpression");
        if (regExp != null && regExp.length() > 0)
        {
            // The qualifier lists are read only when the pattern comes from metadata.
            qualifiers = convertQualifiersList(getMetaData(inField,
                    "Qualifiers"));

            qualifiers2 = convertQualifiersList(getMetaData(inField,
                    "Qualifiers2"));

            // resolve Q1 and Q2 if specified in the reg. exp
            long n = regExp.indexOf(QUALIFERS_1);
            // Every Q1 is replaced, because replaceAll is used. If the pattern contains Q1 but no
            // Qualifiers metadata exists, the method returns QUALIFIERS_NOT_FOUND instead of
            // matching Q1 as literal text.
            if (n > 0)
            {
                if (qualifiers != null && qualifiers.length() > 0)
                {
                	// Escape brackets so they are matched literally in the regular expression
                	if(qualifiers.indexOf("(") != -1 || qualifiers.indexOf(")") != -1)
 					{
 						String regExpOpenBracket = "\\(";
 						String regExpCloseBracket = "\\)";
 						String openBracket = "\\\\(";
 						String closeBracket ="\\\\)";
 						// A qualifiers value of "(A|B)" becomes "\(A|B\)" before it is used as
 						// replacement text for Q1.
 						qualifiers = qualifiers.replaceAll(regExpOpenBracket, openBracket);
 						qualifiers = qualifiers.replaceAll(regExpCloseBracket, closeBracket);
 					}
                    regExp = regExp.replaceAll(QUALIFERS_1, qualifiers);
                }
                else
                {
                    return "QUALIFIERS_NOT_FOUND";
                }
            }

            n = regExp.indexOf(QUALIFERS_2);
            if (n > 0)
            {
                if (qualifiers2 != null && qualifiers2.length() > 0)
                {
                    // replaceFirst substitutes only the first Q2, so any later Q2 stays in the
                    // pattern as text.
                    regExp = regExp.replaceFirst(QUALIFERS_2, qualifiers2);
                }
                else
                {
                    return "QUALIFIERS_NOT_FOUND";
                }
            }

            logger.debug("Before reg exp validation with reg exp = " + regExp
                + " against field " + inField.getFieldName() + " with value " + fieldValue);
            // The field fails only when both validateRegExp and validateRegExpJavaUtil reject it,
            // so either matcher accepting it is enough.
            if ((validateRegExp(fieldValue, regExp) != SWIFTErrorResource.SUCCESS)&&(validateRegExpJavaUtil(fieldValue, regExp) != SWIFTErrorResource.SUCCESS))
            {
                return "FIELD_FORMAT_ERROR";
            }

            logger.debug("After reg exp validation with result success for field " + inField.getFieldName());
            return validateFieldNVR(inField, fieldValue);
        }
        else if (argument1.length() > 0)
        {
            if (argument2.length() > 0)
            {
                if (argument2.equals("@_PERMITTED"))
                    placeholderPermitted = true;
                // For example, argument1 "[A-Z]{4}" with argument2 "@_PERMITTED" gives the pattern
                // "[A-Z]{4}|@_PERMITTED".
                regExp = argument1 + "|" + argument2;
            }
            else
            {
                regExp = argument1;
            }

            // A lone "@" is rejected before any matching unless argument2 allowed it.
            if (fieldValue.equals("@")
                && !placeholderPermitted)
            {
                return "FIELD_FORMAT_ERROR";
            }

            logger.debug("Before Reg exp validator with reg exp = " + regExp
                + " against field " + inField.getFieldName() + " with value " + fieldValue);
            if ((validateRegExp(fieldValue, regExp) != SWIFTErrorResource.SUCCESS)&&(validateRegExpJavaUtil(fieldValue, regExp) != SWIFTErrorResource.SUCCESS))
            {
                return "FIELD_FORMAT_ERROR";
            }

            logger.debug("After Reg exp validator with result success for field " + inField.getFieldName());
            // check value fo NVR
            if (validateFieldNVR(inField, fieldValue) == SWIFTErrorResource.SUCCESS) {
            // for SWIFT_MT7 message, validate :40E: field against
            // Qualifiers and Qualifiers2
            if (inField.getRootMessage().getMessageName().contains(SWIFT_MT7)
                    && TAG_40E.equals(inField.getFieldAttributes().tag)) {
                return validate40E(inField, fieldValue, regExp);
            }
            }
            // Reached when the NVR check failed, or when the field is not :40E: in an MT7 message.
            // It computes the NVR result again and returns it.
            return validateFieldNVR(inField, fieldValue);
        }
        else
        {
            // Returned when neither the metadata nor argument1 supplies a pattern.
            return "NO_VALIDATION_ARGS";
        }
    }

    /**
     * If Qualifiers is blank the field passes. A value containing Qualifiers2 and a "/" is treated
     * as narrative and matched again with validateRegExp alone. Any other value must equal one
     * "|"-separated entry of Qualifiers, or equal Qualifiers2 exactly. For example, with
     * Qualifiers "RULE1|RULE2", "RULE2" passes and "RULE3" fails.
     */
    private String validate40E(Field inField, String fieldValue, String regExp) {
        String qualifiers = convertQualifiersList(getMetaData(inField,
                "Qualifiers"));
        String qualifiers2 = convertQualifiersList(getMetaData(inField,
                "Qualifiers2"));

        // if Qualifier 1 is not defined, nothing to compare, return success
        if (Text.isBlank(qualifiers)) {
            return SWIFTErrorResource.SUCCESS;
        }
        // check if it is narrative
        if (fieldValue.contains(qualifiers2) && fieldValue.contains("/")) {
            return validateRegExp(fieldValue, regExp);
        } else {
            // else it is a list of applicable rules
            String[] applicableRules = qualifiers.split("[|]");
            for (String appRules : applicableRules) {
                if (fieldValue.equals(appRules)) {
                    return SWIFTErrorResource.SUCCESS;
                }
                // if the fieldValue is equal to Qualifiers2
                // it means it is a narrative field and it could be empty
                if (fieldValue.equals(qualifiers2)) {
                    return SWIFTErrorResource.SUCCESS;
                }
            }
        }

        return "FIELD_FORMAT_ERROR";
    }

    /**
     * The QUALIFIERS3 metadata is a comma-separated list in which only the entry T26 has an
     * effect. The method returns at the first T26 it finds.
     */
    private String validateFieldNVR(Field inField, String fieldValue) {
        String fieldNvr = getMetaData(inField, FieldAttributes.QUALIFIERS3.getName());
        if (Text.isBlank(fieldNvr)) {
            return SWIFTErrorResource.SUCCESS;
        }
        final String DELIMITER = ",";
        final List<String> fieldNvrList = Arrays.asList(fieldNvr.split(DELIMITER));
        for (String nvr : fieldNvrList) {
            // do T26
            if (nvr.equals("T26")) {
                return validateT26(fieldValue);
            }
        }
        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * "/ABC", "ABC/" and "AB//C" all return T26, while "A/B" passes. Blank values pass.
     */
    private String validateT26(String fieldValue) {
        final String SINGLE_SLASH = "/";
        final String DOUBLE_SLASH = "//";
        if (Text.isBlank(fieldValue)) {
            return SWIFTErrorResource.SUCCESS;
        }
        if (fieldValue.startsWith(SINGLE_SLASH)
                || fieldValue.endsWith(SINGLE_SLASH)
                || fieldValue.indexOf(DOUBLE_SLASH) > 0) {
            return "T26";
        }
        return SWIFTErrorResource.SUCCESS;
    }
}
