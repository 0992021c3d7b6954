/*
 * Checks one SWIFT ISO 15022 field value against a pattern built from the caller's regular
 * expression and the field's metadata, and returns an error code string or the success marker.
 * validate first handles fixed-text fields and expressions supplied by metadata. It then fills the
 * qualifier placeholders Q1, Q2 and Q3, and walks the pattern's placeholders for dates, BIC,
 * currency, country, amounts and counts, calling one helper for each and returning at the first
 * failure. Each helper rewrites the shared pattern field and the trim helpers read it, so the
 * order of the steps decides what each step sees. Tag-specific rules (T14, T26, T69, 20C, 35B,
 * 77H) run before a final full-pattern match, and init supplies the static data cache and the T26
 * tag list that validate relies on.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 *
 * Handles the validation of ISO15022 field data
 *
 */
public class ISO15022 extends SWIFTFieldFormatter implements FieldValidator,
        InitialiseValidator {

    /**
     * Placeholder tokens like this one sit inside field patterns; validate finds each with indexOf
     * and replaces it with the matching *_REG_EXP constant once the part of the value it covers
     * has been checked.
     */
    public static final String CURRENCY_CODE = "CURRENCYCODE";

    public static final String BIC_CODE = "BICCODE";

    public static final String COUNTRY_CODE = "COUNTRYCODE";

    public static final String DATE1 = "DATE1";

    public static final String DATE2 = "DATE2";

    public static final String DATE3 = "DATE3";

    public static final String DATE4 = "DATE4";

    /**
     * Q1, Q2 and Q3 are replaced by the lists held in the Qualifiers, Qualifiers2 and Qualifiers3
     * metadata, or by a generic four-character class when a list is empty or contains '!'.
     */
    public static final String QUALIFERS_1 = "Q1";

    public static final String QUALIFERS_2 = "Q2";

    public static final String QUALIFERS_3 = "Q3";

    /**
     * The text of CUR_AMT contains the text of AMT, so the CUR_AMT step must replace its token
     * before the AMT step searches the pattern, or the AMT search would match inside it.
     */
    public static final String CUR_AMT = "CUR_AMT_15D";

    public static final String AMT = "AMT_15D";

    public static final String NEG_CUR_AMOUNT = "NEG_CUR_AMOUNT";

    public static final String NEG_AMOUNT = "NEG_AMOUNT";

    public static final String NEG_COUNT = "NEG_COUNT";

    /**
     * A Qualifiers2 list starting with this prefix carries a file name instead of codes; the rest
     * of the string is passed to validateIndicator to look up the qualifier and code pair.
     */
    public static final String INDICATOR_FILE_OPTION = "filename=";

    /**
     * Error code returned by validateT26.
     */
    public static final String T26_CHECK = "T26";
    
    /**
     * When the trimmed value for a DATE4 placeholder equals this marker, the date check is skipped
     * for that pass.
     */
    public static final String DATE_OPTIONAL = "DATEOPTIONAL";

    /**
     * The DATEn fragments only fix the digit count; calendar checks are left to
     * Dates.validateDate, which is told the variant by the digit at the end of the DATEn token.
     */
    public static final String DATE1_REGEXP = "[0-9]{4}"; // YYMM

    public static final String DATE2_REGEXP = "[0-9]{6}"; // YYMMDD

    public static final String DATE3_REGEXP = "[0-9]{4}"; // HHMM

    public static final String DATE4_REGEXP = "[0-9]{8}"; // YYYYMMDD

    public static final String CUR_AMT_REG_EXP
    = "[A-Z]{3}[0-9]{1,14},[0-9]{0,13}";

    public static final String AMT_REG_EXP = "[0-9]{1,14},[0-9]{0,13}";

    /**
     * Unlike CUR_AMT_REG_EXP, the signed currency amount allows 15 integer and 14 fraction digits,
     * plus an optional leading N.
     */
    public static final String NEG_CUR_AMOUNT_REG_EXP
    = "(N)?[A-Z]{3}[0-9]{1,15},[0-9]{0,14}";

    public static final String NEG_AMOUNT_REG_EXP
    = "(N)?[0-9]{1,14},[0-9]{0,13}";

    public static final String NEG_COUNT_REG_EXP = "(N)?[0-9]{1,3}";

    /**
     * Used after a leading N has been removed, to reject a negative zero such as '0,' or '00,000'.
     */
    public static final String ZERO_AMOUNT_REG_EXP = "0+,(0+)?";

    public static final String ZERO_COUNT_REG_EXP = "0+";

    public static final String CURRENCYCODE_REG_EXP = "[A-Z]{3}";

    // 8 to 11 alphanumeric characters
    public static final String BICCODE_REG_EXP = "[A-Z0-9]{8,11}";

    public static final String COUNTRYCODE_REG_EXP = "[A-Z]{2}";
    public static final int BIC_LENGTH = 11;

    // ISIN
    public static final String ISIN_REG_EXP = "(ISIN)[ ]{1}[A-Z0-9]{12}";

    // special ISO15022 regular express definition for text
    public static final String ZCHARACTERSET
    = "[- a-zA-Z0-9 .,()/='+:?!\"%&*<>;{@#_]";

    /**
     * A caller may put this token in regExp; validate swaps it for the ZCHARACTERSET class before
     * any other step, so the class stands wherever the token stood.
     */
    public static final String ZCHARACTER_FIELD = "ZCHARACTERSET";

    public static Logger logger = Logger.getLogger(ISO15022.class);

    /**
     * Working pattern for the current validate call. validate and most helpers overwrite it as
     * placeholders are replaced, and trimAfterOption, trimAfterOptionEspecial and
     * trimAfterOptionFandJ read it, so its value depends on which steps have already run.
     */
    private String pattern;

    /**
     * Filled from t26FieldsArray by init; while it is empty, validate never runs the T26 check.
     */
    private List<String> t26FieldsList;

    // T26 - Fields to be validated
    private final String[] t26FieldsArray = { ":12A:", ":13B:", ":20: ",
            ":20C:", ":20D:", ":21: ", ":21A:", ":21F:", ":21G:", ":21P:",
            ":21R:", ":94B:", ":95Q:", ":95R:", ":95S:", ":95T:", ":95U:" };

    // T26 - Number of slashes to skip before starting validation
    private final int[] t26NumOfSlashes = { 2, 2, 0, 2, 2, 0, 0, 0, 0, 0, 0, 3,
            2, 2, 4, 2, 2 };

    public ISO15022()
    {
        // Created empty so that validate can call contains before init; entries are added only by
        // init.
        t26FieldsList = new ArrayList<String>();
    }

    /**
     * Initializes the static meta data cache
     * @param staticDataCache the static data cache
     */
    public void init(StaticDataCache staticDataCache)
    {
        // The cache is handed to each SwiftAddress created for BIC checks, so it must be set
        // before any field with a BIC placeholder is validated.
        this.staticDataCache = staticDataCache;
        // Tags are copied in array order so that t26FieldsList.indexOf(tag) also indexes
        // t26NumOfSlashes; both arrays hold 17 entries. Calling init again appends duplicates, but
        // indexOf still returns the first copy, so the slash counts stay aligned.
        for (int i = 0; i < t26FieldsArray.length; i += 1)
        {
            t26FieldsList.add(t26FieldsArray[i]);
        }
    }

    /**
     * Performs ISO15022 specific validation of a field
     */
    public String validate(Field field,
            String regExp, String option) throws MeridianException
    {
        // qualifier1 holds the converted Q1 list so that the Q2 indicator checks can build
        // ':qualifier//code' expressions from it.
        String qualifier1 = "";

        /*
         * Stores the validation result
         */
        String result = null;

        // pattern is reset on every call; it stays the raw regExp unless metadata or placeholder
        // steps replace it below.
        pattern = regExp;
        String fieldValue;
        try
        {
            // This runs before any placeholder lookup, so every later indexOf search sees the
            // character class rather than the token.
            if (regExp.contains(ZCHARACTER_FIELD))
                pattern = regExp.replace(ZCHARACTER_FIELD, ZCHARACTERSET);

            fieldValue = field.getString();

            // A non-empty fixedText means the field must equal that text exactly; no pattern is
            // used, and any other value yields INVALID_BLOCK_INDICATOR.
            String metaData = field.getFieldAttributes().fixedText;
            if (metaData != null && metaData.length() > 0)
            {
                if (metaData.equals(fieldValue))
                {
                    logger.debug("Tag: "+field.getFieldAttributes().tag+metaData);
                    return null;
                }
                else
                {
                    return "INVALID_BLOCK_INDICATOR";
                }
            }
            // A non-empty RegularExpression entry takes over validation entirely: it is the only
            // check made, and the placeholder and tag steps further down are reached only when it
            // is empty.
            metaData = getMetaData(field, "RegularExpression");
            // Q1, Q3 and Q2 are filled into the metadata expression only for the IndicatorF field;
            // positions are tested with > 0, so a token at index 0 is left in place.
            if (field.getFieldName().equalsIgnoreCase("IndicatorF"))
            {
                logger.debug("IN artf132358 FieldName: " + field.getFieldName());
                logger.debug("IN artf132358 Replacing Q1 from RegExpr: "
                                                                    + metaData);
                // Replacing Q1 in reg expression
                int qPos;
                qPos = metaData.indexOf(QUALIFERS_1);
                qualifier1 = convertQualifiersList( getMetaData( 
                    field , "Qualifiers" ) );
                if ( qPos > 0 )
                {
                    // replaceAll treats "(Q1)" as a regex, so the parentheses form a group and
                    // every plain Q1 is replaced, while literal parentheses around it remain in
                    // the expression.
                    metaData = metaData.replaceAll("(Q1)", qualifier1);
                    logger.debug("IN artf132358 Replaced Q1 from RegExpr: "
                                                                    + metaData);
                }

                // Replacing Q3 in reg expression
                logger.debug("IN artf132358 Replacing Q3 from RegExpr: "
                                                                    + metaData);
                qPos = metaData.indexOf(QUALIFERS_3);
                String qualifiers;
                qualifiers = convertQualifiersList(getMetaData(field,
                    "Qualifiers3" ) );
                if ( qPos > 0 )
                {
                    metaData = metaData.replaceAll("(Q3)", qualifiers);

                    logger.debug("IN artf132358 Replaced Q3 from RegExpr: "
                                                                    + metaData);
                }

                // Replacing Q2 in reg expression
                logger.debug("IN artf132358 Replacing Q2 from RegExpr: "
                                                                    + metaData);
                qPos = metaData.indexOf(QUALIFERS_2);
                qualifiers = convertQualifiersList( getMetaData( field,
                    "Qualifiers2" ) );
                if ( qPos > 0 )
                {
                    // With a filename= list, Q2 is replaced by the actual code only when the value
                    // has the form ':Q1//XXXX' and validateIndicator accepts the pair. For
                    // ':ABCD//EFGH', Q1 is 'ABCD' and Q2 is 'EFGH', everything from index 7.
                    if (qualifiers.startsWith(INDICATOR_FILE_OPTION))
                    {
                        if (validateRegExp(fieldValue, "^:(" + qualifier1
                                + ")//[A-Z0-9]{4}$") == SWIFTErrorResource.SUCCESS)

                        {
                            String filename = qualifiers
                            .substring(INDICATOR_FILE_OPTION.length());
                            String Q1 = fieldValue.substring(1, 5);
                            String Q2 = fieldValue.substring(":XXXX//"
                                    .length());
                            result = validateIndicator(Q1, Q2, filename);
                            if (result == SWIFTErrorResource.SUCCESS)
                            {
                                metaData = Text.replaceString( metaData, QUALIFERS_2, Q2 );
                            }
                        }
                    }
                    else
                    {
                        metaData = metaData.replaceAll("(Q2)", qualifiers);
                    }
                    logger.debug("IN artf132358 Replaced Q2 from RegExpr: "
                                                                    + metaData);
                }
                // The indicator outcome is dropped here, so for IndicatorF only the expression
                // match below decides the result; the locals are cleared before the general path.
                result = null;
                qPos=0;
                qualifiers=null;
                qualifier1=null;
            }
            if (metaData != null && metaData.length() > 0)
            {
                logger.debug("Before validation with reg exp = " + metaData
                        + " against field " + field.getFieldName() + " with value "
                        + fieldValue);
                // The expression is tried with validateRegExp and then with
                // validateRegExpJavaUtil. Either success returns null, and FIELD_FORMAT_ERROR is
                // returned only when both fail.
                if (validateRegExp(fieldValue, metaData) == SWIFTErrorResource.SUCCESS)
                {
                    logger.debug("After Reg exp validation with result success for field " + field.getFieldName());

                    return null;
                }

                logger.debug("Before Apache validation with reg exp = " + metaData
                        + " against field " + field.getFieldName() + " with value "
                        + fieldValue);
                // check with java.util.regexp API as well
                if (validateRegExpJavaUtil(fieldValue, metaData) == SWIFTErrorResource.SUCCESS)
                {
                    logger.debug("After Apache validation with result success for field " + field.getFieldName());

                    return null;
                }

                return "FIELD_FORMAT_ERROR";
            }

            // Reached only without RegularExpression metadata; an ExtendedRegularExpression entry
            // replaces the caller's pattern for all placeholder steps below.
            metaData = getMetaData(field,
                    "ExtendedRegularExpression");
            if (metaData != null && metaData.length() > 0)
            {
                pattern = metaData;
            }
        }
        catch (DataTypeException e)
        {
            // A DataTypeException from reading the value or its metadata is reported as a format
            // error.
            return "FIELD_FORMAT_ERROR";
        }

        // From here placeholders are filled into the general pattern; the Q1 list is kept in
        // qualifier1 because the Q2 indicator checks reuse it.
        int regExpOptionPos = pattern.indexOf(QUALIFERS_1);
        if (regExpOptionPos > 0)
        {
            qualifier1 = convertQualifiersList(getMetaData(field,
                    "Qualifiers"));


            // A list containing '!' after its first character is not used as alternatives; only
            // the first Q1 is replaced, by any four alphanumerics. Otherwise every Q1 is replaced
            // by the list.
            if (qualifier1.indexOf('!') > 0)
            {
                qualifier1 = "[A-Z0-9]{4}";
                pattern = pattern.substring(0, regExpOptionPos) + qualifier1
                                  + pattern.substring(regExpOptionPos + 2);
            }
            else

                pattern = pattern.replaceAll("(Q1)", qualifier1);
        }

        regExpOptionPos = pattern.indexOf(QUALIFERS_2);
        String qualifiers = convertQualifiersList(getMetaData(field,
                "Qualifiers2"));

        if (regExpOptionPos > 0)
        {
            // A filename= list means the code after the qualifier must be looked up with
            // validateIndicator. The branches below pick where the code sits from the shape of the
            // value, and most then replace Q2 with a generic four-character class so the final
            // match accepts it.
            if (qualifiers.startsWith(INDICATOR_FILE_OPTION))
            {
                // CheckCodeWord
                if (isFieldExtendedQualifierCodewordFormat(field,
                        qualifier1))
                {
                    // For 94B, 90B and 36B values in qualifier//code/... form, the code is the
                    // four characters at index 7 to 10, e.g. 'EFGH' in ':ABCD//EFGH/USD1,'.
                    String filename = qualifiers
                    .substring(INDICATOR_FILE_OPTION.length());
                    String Q1 = fieldValue.substring(1, 5);
                    String Q2 = fieldValue.substring(":XXXX//".length(),
                            ":XXXX//".length() + 4);

                    // A failed lookup is kept in result and returned once Q3 has been handled.
                    result = validateIndicator(Q1, Q2, filename);



                    pattern = Text.replaceString(pattern, 
                            QUALIFERS_2, "[A-Z0-9]{4}");
                }
                // CheckCurrencyAmount
                else if (validateRegExp(fieldValue, "^:([A-Z0-9]{4})"
                        + "//[A-Z0-9]{4}/[0-9]{1,14}"
                        + ",[0-9]{0,13}?$") == SWIFTErrorResource.SUCCESS)
                {
                    // Values like ':ABCD//EFGH/100,5' take this branch. Only an INVALID_CODE
                    // result from the lookup stops validation here; any other lookup result is not
                    // kept.
                    String filename = qualifiers
                    .substring(INDICATOR_FILE_OPTION.length());
                    String Q1 = fieldValue.substring(1, 5);
                    String Q2 = fieldValue.substring(":XXXX//".length(), 11);
                    if (validateIndicator(
                            Q1, Q2, filename) == 
                                "INVALID_CODE")
                    {
                        return "INVALID_CODE";
                    }

                    pattern = Text.replaceString(pattern, 
                            QUALIFERS_2, "[A-Z0-9]{4}");
                }
                // if all checks fail substitute even when IRSX does not
                // exist.
                else if ( fieldValue.length() > ":XXXX//XXXX".length()
                        && fieldValue.indexOf( "/IRSX/" ) < 0 )
                {
                    // Longer values without '/IRSX/' skip the lookup and only get the generic Q2
                    // class.
                    pattern = Text.replaceString(pattern, 
                            QUALIFERS_2, "[A-Z0-9]{4}");
                }
                else if ( fieldValue.indexOf( "/IRSX/" ) == 5 )
                {
                    // '/IRSX/' at index 5 is the form ':ABCD/IRSX/EFGH'; the code is taken from
                    // index 11 onward.
                    if ( validateRegExp( fieldValue , "^:(" + 
                        qualifier1 + ")/IRSX/[A-Z0-9]{4}$") 
                            == SWIFTErrorResource.SUCCESS )
                    {
                        String filename = qualifiers
                        .substring(INDICATOR_FILE_OPTION.length());
                        String Q1 = fieldValue.substring(1, 5);
                        String Q2 = fieldValue
                                .substring(":XXXX/IRSX/".length());
                        result = validateIndicator(
                                Q1, Q2, filename);
                        pattern = Text.replaceString(pattern, 
                                QUALIFERS_2, "[A-Z0-9]{4}");
                    }
                }
                else
                {
                    // The remaining case is exactly ':qualifier//code'. An all-digit code is
                    // looked up under the single key 9999, whatever its digits.
                    if (validateRegExp(fieldValue, "^:(" + qualifier1
                            + ")//[A-Z0-9]{4}$") == SWIFTErrorResource.SUCCESS)

                    {
                        String filename = qualifiers
                        .substring(INDICATOR_FILE_OPTION.length());

                        String Q1 = fieldValue.substring(1, 5);

                        String Q2 = fieldValue.substring(":XXXX//".length());

                        if (Text.isNumeric(Q2))
                            Q2 = "9999";
                        result = validateIndicator(Q1, Q2, filename);

                        pattern = Text.replaceString(pattern, 
                                QUALIFERS_2, "[A-Z0-9]{4}");
                    }

                    else
                    {
                        // A value of any other shape still gets the generic class, which leaves
                        // the final match to judge it.
                        pattern = Text.replaceString(pattern, 
                                QUALIFERS_2, "[A-Z0-9]{4}");
                    }
                }
            }
            else if (qualifiers.indexOf('!') > 0)
            {
                // As with Q1, a list with '!' after its first character is replaced by the generic
                // class at the first Q2 only.
                qualifiers = "[A-Z0-9]{4}";
                pattern = pattern.substring(0, regExpOptionPos) + qualifiers
                                  + pattern.substring(regExpOptionPos + 2);
            }
            else
            {
                // An empty list also becomes the generic class. The substring splice replaces only
                // the first Q2; for 93C the remaining ones are then replaced by the same list.
                if (qualifiers.length() == 0)
                {
                    qualifiers = "[A-Z0-9]{4}";
                }
                pattern = pattern.substring(0, regExpOptionPos) + qualifiers
                                  + pattern.substring(regExpOptionPos + 2);
                // field 93C: replace the remaining (Q2) occurrences as well
                if (pattern.indexOf("(Q2)") != -1 
                        && field.getFieldAttributes().tag.equals(":93C:"))
                {
                    logger.debug("ISO15022 : pattern : " + pattern);
                    pattern = pattern.replaceAll("(Q2)", qualifiers);

                }
            }
        }

        // Q3 is spliced in at its first occurrence only; a blank Qualifiers3 list gives the
        // generic four-character class.
        regExpOptionPos = pattern.indexOf(QUALIFERS_3);
        if (regExpOptionPos > 0)
        {
            qualifiers = convertQualifiersList(getMetaData(field,
                    "Qualifiers3"));
            if (Text.isBlank(qualifiers))
            {
                qualifiers = "[A-Z0-9]{4}";
            }
            pattern = pattern.substring(0, regExpOptionPos) + qualifiers
                              + pattern.substring(regExpOptionPos + 2);
        }
        // CodeWord checking is successful so go ahead with the rest of
        // the validations
        if (result != SWIFTErrorResource.SUCCESS)
        {
            // error so return error with proper error string
            return result;
        }

        // This exact pattern is a BIC, a line break written as the two characters backslash and n,
        // then 1 to 14 characters of text. It is checked by splitting on that pair rather than by
        // regex, and its result is returned at once.
        if (pattern.equals("^(BICCODE)\\\\n[ a-zA-Z0-9/?:().,'+-]{1,14}$"))
        {
            // indexOf finds the two-character backslash-n sequence, and p+2 skips both characters;
            // a value without it is a format error.
            int p = fieldValue.indexOf("\\n");
            if (p == -1)
            {
                result = "FIELD_FORMAT_ERROR";
            }
            else
            {
                String field1 = fieldValue.substring(0,p);
                String field2 = fieldValue.substring(p+2);

                SwiftAddress addressEngine = new SwiftAddress();
                addressEngine.init(staticDataCache); 
                result = addressEngine.validateBIC(field1);
                if (result == SWIFTErrorResource.SUCCESS)
                {
                    // field2 provides bank name
                    if (!field2.matches("[ a-zA-Z0-9/?:().,'+-]{1,14}"))
                        result = "FIELD_FORMAT_ERROR";
                }
            }
            return result;
        }
        
        // For 41A with the same prefix, the second line must match the Qualifiers list wrapped in
        // a group rather than free text.
        if (pattern.startsWith("^(BICCODE)\\\\n") && ":41A:".equals(field.getFieldAttributes().tag))
        {
            int p = fieldValue.indexOf("\\n");
            if (p == -1)
            {
                result = "FIELD_FORMAT_ERROR";
            }
            else
            {
                String field1 = fieldValue.substring(0,p);
                String field2 = fieldValue.substring(p+2);

                SwiftAddress addressEngine = new SwiftAddress();
                addressEngine.init(staticDataCache); 
                result = addressEngine.validateBIC(field1);
                if (result == SWIFTErrorResource.SUCCESS)
                {
                    String qualifiersFor1 = convertQualifiersList(getMetaData(field,
                            "Qualifiers"));

                    qualifiersFor1 = ("(" + qualifiersFor1 + ")");

                    // field2 provides qualifier value
                    if (!field2.matches(qualifiersFor1))
                        result = "FIELD_FORMAT_ERROR";
                }
            }
            return result;
        }


        // Each pass checks one DATE1 occurrence. The loop condition relies on validateDate writing
        // pattern back with the token replaced, and on error it breaks before that. The D/C mark
        // is dropped first, and fieldValue then moves past the four digits checked, so the next
        // pass starts at the next date.
        do
        {
            regExpOptionPos = pattern.indexOf(DATE1);
            if (regExpOptionPos > 0)
            {
                fieldValue = validateDCMark(fieldValue);
                String trimFieldValue = trimAfterOption(fieldValue, regExpOptionPos);
                // optionPos is just after the last '/' of the trimmed value, e.g. 7 for
                // ':ABCD//1234', so the date is read from that index.
                int optionPos = optionPosition(trimFieldValue);
                result = validateDate(regExpOptionPos, trimFieldValue, pattern,
                        DATE1, 4, DATE1_REGEXP, optionPos);
                if (result != SWIFTErrorResource.SUCCESS)
                {
                    break;
                }
                fieldValue = fieldValue.substring(4);
            }
        }
        while (pattern.indexOf(DATE1) > 0);
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }
        do
        {
            regExpOptionPos = pattern.indexOf(DATE2);
            if (regExpOptionPos > 0)
            {
                fieldValue = validateDCMark(fieldValue);
                String trimFieldValue;
                int optionPos;
                // For 31G and 31D the date is the first six characters of the value, not the part
                // after a slash.
                List<String> oneFixedDate = 
                    Arrays.asList( new String[] { ":31G:" , ":31D:" } );
                if ( oneFixedDate.contains(
                    field.getFieldAttributes().tag ) )
                {
                    trimFieldValue = fieldValue.substring(0,6);
                    optionPos = optionPosition(trimFieldValue);
                }
                else
                {
                    trimFieldValue = trimAfterOption(fieldValue, regExpOptionPos);
                    optionPos = optionPosition(trimFieldValue);
                }
                result = validateDate(regExpOptionPos, trimFieldValue, pattern,
                        DATE2, 6, DATE2_REGEXP, optionPos);
                if (result != SWIFTErrorResource.SUCCESS)
                {
                    break;
                }
                fieldValue = fieldValue.substring(6);
            }
        }
        while (pattern.indexOf(DATE2) > 0);

        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }


        do
        {
            regExpOptionPos = pattern.indexOf(DATE4);
            if (regExpOptionPos > 0)
            {
                fieldValue = validateDCMark(fieldValue);
                String trimFieldValue;
                int optionPos;
                // 98E values are cut by trimAfterOptionEspecial, and the date is read after the
                // first '//' instead of the last '/'.
                if (":98E:".equals(field.getFieldAttributes().tag))
                {
                    trimFieldValue = trimAfterOptionEspecial(fieldValue, regExpOptionPos);
                    optionPos = findDoubleSlash(trimFieldValue);
                }
                else
                {
                    trimFieldValue = trimAfterOption(fieldValue, regExpOptionPos);
                    optionPos = optionPosition(trimFieldValue);
                }
                if ( !trimFieldValue.equals( DATE_OPTIONAL ) )
                  result = validateDate(regExpOptionPos, trimFieldValue, pattern,
                        DATE4, 8, DATE4_REGEXP, optionPos);
                if (result != SWIFTErrorResource.SUCCESS)
                {
                    break;
                }
                // Only a value longer than eight characters is advanced, so a bare date is not cut
                // down to an empty string.
                if (fieldValue.length() > 8)
                    fieldValue = fieldValue.substring(8);
            }
        }
        while (pattern.indexOf(DATE4) > 0);
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }
        // The BIC step runs once; validateBicCode reads the code after the last '/'.
        regExpOptionPos = pattern.indexOf(BIC_CODE);
        if (regExpOptionPos > 0)
        {
            result = validateBicCode(fieldValue, pattern);
        }
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }
        do
        {

            regExpOptionPos = pattern.indexOf(CURRENCY_CODE);
            if (regExpOptionPos > 0)
            {
                String trimFieldValue;
                // The currency part is isolated in one of three ways: patterns ending in an
                // optional '/code' suffix use the slash-count trim, 90F and 90J use
                // trimAfterOptionFandJ, and all others use trimAfterOption.
                if (pattern.endsWith("(/([A-Z0-9]{4}))?$"))
                {
                    trimFieldValue = trimAfterOptionEspecial(fieldValue, regExpOptionPos);
                }
                else if (":90F:".equals(field.getFieldAttributes().tag) || ":90J:".equals(field.getFieldAttributes().tag))
                {
                    trimFieldValue = trimAfterOptionFandJ(fieldValue, regExpOptionPos);
                }
                else
                {
                    trimFieldValue = trimAfterOption(fieldValue, regExpOptionPos);
                }
                // A 90B currency part with more than three slashes is rejected before the currency
                // is looked up.
                if (field.getFieldAttributes().tag.equals(":90B:"))
                {
                    int count = 0;
                    for (int ctr = 0; ctr < trimFieldValue.length(); ctr++)
                    {
                        if (trimFieldValue.charAt(ctr) == '/')
                        count++;
                        
                    }
                    if (count > 3)
                    {
                        result = "FIELD_FORMAT_ERROR";
                        break;
                    }
                }
                // validateCurrencyOption replaces the current CURRENCYCODE token in pattern, which
                // lets the loop move on to the next token.
                result = validateCurrencyOption(regExpOptionPos, trimFieldValue,
                        pattern);
                if (result != SWIFTErrorResource.SUCCESS)
                {
                    break;
                }

            }
        }
        while (pattern.indexOf(CURRENCY_CODE) > 0);
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }

        // The country token is replaced first, and the whole value is matched against the partly
        // filled pattern, so a value that breaks the layout fails before its code is looked up;
        // fieldValue then drops two characters.
        regExpOptionPos = pattern.indexOf(COUNTRY_CODE);
        if (regExpOptionPos > 0)
        {
            pattern = Text.replaceString(pattern, COUNTRY_CODE,
                    COUNTRYCODE_REG_EXP);
            result = validateRegExp(fieldValue, pattern);
            if (result != SWIFTErrorResource.SUCCESS)
            {
                return result;
            }
            String trimFieldValue = trimAfterOption(fieldValue, regExpOptionPos);
            result = validateCountry(regExpOptionPos, trimFieldValue, pattern);
            fieldValue = fieldValue.substring(2);
        }
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }

        regExpOptionPos = pattern.indexOf(CUR_AMT);
        if (regExpOptionPos > 0)
        {
            // The currency after the last '/' is checked first. The amount is then the part after
            // those three letters, e.g. '123,45' from ':ABCD//EUR123,45', and it must have 1 to 14
            // digits, a comma and up to 13 decimals before validateAmount sees it.
            String trimFieldValue = trimAfterOption(fieldValue, regExpOptionPos);
            result = validateCurrencyOption(regExpOptionPos, trimFieldValue,
                    pattern);
            if (result != SWIFTErrorResource.SUCCESS)
            {
                return result;
            }

            pattern = Text.replaceString(pattern, CUR_AMT, CUR_AMT_REG_EXP);
            int optionPos = optionPosition(trimFieldValue);
            String amountPart = trimFieldValue.substring(optionPos).substring(3);

            if (validateRegExp(amountPart, "^[0-9]{1,14},([0-9]{0,13})?$") != SWIFTErrorResource.SUCCESS)
                return "FIELD_FORMAT_ERROR";
            result = validateAmount(amountPart);
        }
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }

        regExpOptionPos = pattern.indexOf(AMT);
        if (regExpOptionPos > 0)
        {
            // Same as the CUR_AMT step but with no currency prefix, so the amount starts right
            // after the last '/'.
            String trimFieldValue = trimAfterOption(fieldValue, regExpOptionPos);
            pattern = Text.replaceString(pattern, AMT, AMT_REG_EXP);
            int optionPos = optionPosition(trimFieldValue);
            String amountPart = trimFieldValue.substring(optionPos);

            if (validateRegExp(amountPart, "^[0-9]{1,14},([0-9]{0,13})?$") != SWIFTErrorResource.SUCCESS)
                return "FIELD_FORMAT_ERROR";
            result = validateAmount(amountPart);
        }
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }
        regExpOptionPos = pattern.indexOf(NEG_CUR_AMOUNT);
        if (regExpOptionPos > 0)
        {
            String regExpPart;
            // For 19A the signed currency amount is read after the first '//', and for other tags
            // after the last '/'; an empty part is a format error.
            if (":19A:".equals(field.getFieldAttributes().tag))
            {
                regExpPart = fieldValue.substring(findDoubleSlash(fieldValue));
            }
            else
            {
                regExpPart = fieldValue.substring(optionPosition(fieldValue));
            }
            if (!Text.isBlank(regExpPart))
                result = validateNegCurrencyAmount(regExpOptionPos, fieldValue,
                        pattern, regExpPart);
            else
                result = "FIELD_FORMAT_ERROR";
        }
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }

        regExpOptionPos = pattern.indexOf(NEG_AMOUNT);
        // The signed amount check also runs for every 93C value, with or without a NEG_AMOUNT
        // token; for 90A an INVALID_AMOUNT result is reported as T14.
        if (regExpOptionPos > 0 || ":93C:".equals(field.getFieldAttributes().tag))
        {
            String regExpPart = fieldValue.substring(optionPosition(fieldValue));


            result = validateNegAmount(regExpOptionPos, fieldValue,
                    pattern, regExpPart);
            if (":90A:".equals(field.getFieldAttributes().tag) && result != SWIFTErrorResource.SUCCESS)
            {
                if (result.equalsIgnoreCase("INVALID_AMOUNT")) 
                {
                    result = "T14";
                }
            }
        }
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }

        // A blank count part is a format error, because validateNegCount reads its first
        // character.
        regExpOptionPos = pattern.indexOf(NEG_COUNT);
        if (regExpOptionPos > 0)
        {
            String regExpPart = fieldValue.substring(optionPosition(fieldValue));
            if (!Text.isBlank(regExpPart))
                result = validateNegCount(regExpOptionPos, fieldValue, pattern,
                        regExpPart);
            else
                result = "FIELD_FORMAT_ERROR";
        }
        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }


        // These tag rules do not come from the pattern: 98E and 98D get the zero-amount T14 check,
        // 77H gets its date and version check, and 90A gets the T69 percentage type check followed
        // by T14.
        if (":98E:".equals(field.getFieldAttributes().tag) || ":98D:".equals(field.getFieldAttributes().tag))
        {
            result = validateT14(fieldValue);
        }
        
        if (":77H:".equals(field.getFieldAttributes().tag))
        {
        	result = validate77H(fieldValue);
        }        

        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }
        if (":90A:".equals(field.getFieldAttributes().tag))
        {
            result = validateT69( fieldValue );
            if ( result != SWIFTErrorResource.SUCCESS )
                return result;
            result = validateT14( fieldValue );
            if ( result != SWIFTErrorResource.SUCCESS )
            {
                return result;
            }
        }

        // For 35B the first line is the text before the first backslash-n pair. A first line
        // starting with ISIN in another letter case gives T12, and an exact ISIN prefix must be
        // followed by one space and 12 alphanumerics. Without an ISIN prefix, more than four lines
        // is a format error.
        if (":35B:".equals(field.getFieldAttributes().tag))
        {
            int newLn = fieldValue.indexOf("\\n");


            String firstLine = fieldValue.substring(0, newLn > 0 ? newLn : fieldValue.length());
            // split takes a regex, so the doubled escaping here matches the same two-character
            // backslash-n sequence that indexOf searched for.
            String[] lines = fieldValue.split( "\\\\n" );

            int numOfLines = lines.length;
            String isin = firstLine.substring(0, Math.min(4, firstLine.length()));
            if(isin.equalsIgnoreCase("ISIN")){
                if(!isin.equals("ISIN")) return("T12");
                result = validateRegExp(firstLine,ISIN_REG_EXP);
                if(result != SWIFTErrorResource.SUCCESS) return result;
            }
            else if(numOfLines > 4 && !firstLine.startsWith("ISIN ")) return("FIELD_FORMAT_ERROR");

        }

        // T26 runs only for tags loaded by init, on the value as shortened by the date and country
        // steps.
        if (t26FieldsList.contains(field.getFieldAttributes().tag))
        {
            result = validateT26(field, fieldValue, pattern);
        }

        if (result != SWIFTErrorResource.SUCCESS)
        {
            return result;
        }

        // use the original value from the field
        fieldValue = field.getString();

        logger.debug("Before validation with reg exp = " + pattern
                + " against field " + field.getFieldName() + " with value "
                + fieldValue);

        String patternValue = pattern;

        // Wrapping the body in a group keeps top-level alternatives anchored: '^:ABC|DEF$' becomes
        // '^:(ABC|DEF)$', whereas without the group '^:ABC' or 'DEF$' alone could match.
        if (patternValue.startsWith("^:") && patternValue.endsWith("$"))

        {
            // enclose reg exp in ()
            patternValue = "^:(" + patternValue.substring(2, patternValue.length() - 1) + ")$";
            logger.debug("New pattern enclose with () = "+ patternValue);
        }

        // The final match applies the fully substituted pattern to the original value. On failure
        // the java.util.regex check is tried, and for 20C validate20C then decides whatever that
        // second result was.
        result = validateRegExp(fieldValue, patternValue);

        logger.debug("After validation with result = " + result
                + " for field " + field.getFieldName());
        if (result != SWIFTErrorResource.SUCCESS)
        {
            logger.debug("Before java.util.regexp validation with reg exp = "
                             + pattern + " against field " + field.getFieldName() + " with value "
                         + fieldValue);
            result = validateRegExpJavaUtil(fieldValue, patternValue);
            String fieldTag = field.getFieldAttributes().tag;
            if (!Text.isBlank(fieldTag) && ":20C:".equals(fieldTag))
            {
                return validate20C(fieldValue, field);
            }
            else if (result != SWIFTErrorResource.SUCCESS)
            {
                logger.debug("After java.util.regexp  validation with result = "
                    + result + " for field " + field.getFieldName());


                return result;
            }
            logger.debug("After Apache validation with result success for field "
                    + field.getFieldName());

            return SWIFTErrorResource.SUCCESS;
        }
        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Validates field as date 
     * 
     * @param regExpOptionPos
     * @param trimFieldValue
     *            field value with part for validation only
     * @param pRegExp
     * @param dateType
     * @param dateLength
     * @param dateRegExp
     * @param optionPos
     *            position of date in format /DEBT/DT
     * @return
     */
    private String validateDate(int regExpOptionPos,
            String trimFieldValue, String pRegExp, String dateType,
            int dateLength, String dateRegExp, int optionPos)
    {
        // The date must fit inside the value; e.g. optionPos 7 with length 8 needs at least 15
        // characters, or DATE_FORMAT_ERROR is returned.
        if (optionPos >= trimFieldValue.length()
                || optionPos + dateLength > trimFieldValue.length())
        {
            return "DATE_FORMAT_ERROR";
        }

        String dateValue = trimFieldValue.substring(optionPos, optionPos + dateLength);

        // pattern is set from pRegExp with the token replaced, even though only the date value is
        // checked here; the DATE loops in validate depend on this to end.
        pattern = Text.replaceString(pRegExp, dateType, dateRegExp);

        Dates dte= new Dates();
        // dateType.charAt(4) is the digit in DATE1 to DATE4, which tells Dates which layout to
        // check.
        return dte.validateDate(dateValue, dateType.charAt(4));

    }

    /**
     * Checking if there is debit or credit mark and if yes, removes it
     * 
     * @param trimFieldValue
     * @return
     */
    private String validateDCMark(String trimFieldValue)
    {
        // Only a single leading D or C is removed; an empty value passes through unchanged.
        if((trimFieldValue.length() > 0) 
                && ((trimFieldValue.charAt(0) == 'D') 
                        || (trimFieldValue.charAt(0) == 'C')))
        {
            trimFieldValue = trimFieldValue.substring(1);
        }
        return trimFieldValue;
    }

    /**
     * Validates a BIC Code
     * 
     * The branch code is derived and validateBIC called.
     * 
     * @param fieldValue
     * @param pRegExp
     * @return null if no error; otherwise return a proper error message.
     */
    private String validateBicCode(String fieldValue, String pRegExp)
    throws MeridianException 
    {
        logger.error("pattern[1]='" + pattern + "'");
        String result = null;
        SwiftAddress sftAddress = new SwiftAddress();
        sftAddress.init(staticDataCache);
        // The BIC is taken after the last '/', extended with whatever getBranch returns for it,
        // and passed through getBIC before validateBIC checks it.
        String bicValue = fieldValue.substring(optionPosition(fieldValue));
        bicValue = bicValue + sftAddress.getBranch(bicValue);
        bicValue = sftAddress.getBIC(bicValue);
        pattern = Text.replaceString(pRegExp, BIC_CODE, BICCODE_REG_EXP);
        result = sftAddress.validateBIC(bicValue);
        return result;
    }

    /**
     * Validates a Country within a field
     * @param regExpOptionPos Position of the COUNTRYCODE within the regexp
     * @param fieldValue Value of the field
     * @param pRegExp Input regexp
     * @return null if no error; otherwise; return a proper error code
     */
    private String validateCountry(int regExpOptionPos, String fieldValue,
            String pRegExp)
    {
        // The country code is the two characters after the last '/'. If fewer than two remain, the
        // check is skipped and success is returned with pattern left unchanged.
        int countryCodePos = optionPosition(fieldValue);
        if (countryCodePos + 2 <= fieldValue.length())
        {
            String countryCode = fieldValue.substring(countryCodePos, countryCodePos + 2);
            if (validateCountryCode(countryCode))
            {
                pattern = Text.replaceString(pRegExp, COUNTRY_CODE, COUNTRYCODE_REG_EXP);
                return SWIFTErrorResource.SUCCESS;
            }
            else
            {
                return "INVALID_COUNTRY_CODE";
            }
        }
        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Validates a CurrencyCode within field option
     * @param regExpOptionPos
     * @param fieldValue
     * @param pRegExp
     * @return
     */
    private String validateCurrencyOption(int regExpOptionPos, String fieldValue,
            String pRegExp)
    {
        String result;
        String currencyPart = "";
        // endPos is the index just past this CURRENCYCODE token, which is 12 characters long.
        // Replacing only within pattern[0, endPos) and appending the rest leaves later tokens for
        // the next loop pass.
        int endPos = regExpOptionPos + CURRENCY_CODE.length();
        String pattern2 = pRegExp.substring(endPos);
        int fieldLength = fieldValue.length();
        int optPosition = optionPosition(fieldValue);
        // The code is the three characters after the last '/', e.g. 'EUR' from ':ABCD//EUR1,'; a
        // shorter remainder passes an empty string to validateCurrency.
        if (fieldLength >= optPosition + 3)
        {
            currencyPart = fieldValue.substring(optionPosition(fieldValue),
                    optionPosition(fieldValue) + 3);
        }

        pattern = Text.replaceString( pRegExp.substring(0, endPos), CURRENCY_CODE,
                        CURRENCYCODE_REG_EXP );
        pattern += pattern2;

        result = validateCurrency(currencyPart);

        return result;
    }

    /**
     * Validates a negative amount
     * 
     * @param regExpOptionPos
     * @param fieldValue
     * @param regExp
     * @param regExpPart
     * @return
     */
    private String validateNegAmount(int regExpOptionPos, String fieldValue,
            String regExp, String regExpPart)
    {
        String amountPart = regExpPart;
        pattern = Text.replaceString(regExp, NEG_AMOUNT,
                NEG_AMOUNT_REG_EXP);
        // Only a leading N marks a negative; it is stripped, and a zero amount after it is
        // INVALID_AMOUNT. The remaining amount, signed or not, may be at most 15 characters, comma
        // included.
        if (regExpPart.length() > 0 && regExpPart.charAt(0) == 'N')
        {
            amountPart = regExpPart.substring(1);
            if (validateRegExp(amountPart, ZERO_AMOUNT_REG_EXP) 
                == SWIFTErrorResource.SUCCESS)
            {
                return "INVALID_AMOUNT";
            }
        }
        if (amountPart.length() > 15)
        {
            return "FIELD_FORMAT_ERROR";
        }
        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Validates a negative currency amount
     * 
     * @param regExpOptionPos
     * @param fieldValue
     * @param regExp
     * @param regExpPart
     * @return
     */
    private String validateNegCurrencyAmount(int regExpOptionPos,
            String fieldValue, String regExp, String regExpPart)
    {
        pattern = Text.replaceString(regExp, NEG_CUR_AMOUNT,
                NEG_CUR_AMOUNT_REG_EXP);
        boolean hasNegSign = false;
        String currencyCode = null;
        String result = "";

        // Fewer than three characters cannot hold a currency code.
        if (regExpPart.length() < 3)
            return "INVALID_CURRENCY_CODE";
        
        // A leading N is taken as a sign only when the three letters after it form a valid
        // currency; otherwise the N is read as the first letter of the code, so codes that begin
        // with N still validate.
        if (regExpPart.charAt(0) == 'N')
        {
            currencyCode = regExpPart.substring(1, 4);
            result = validateCurrency(currencyCode);
            if (result == SWIFTErrorResource.SUCCESS)
            {
                hasNegSign = true;
            }
        }
        if (!hasNegSign)
        {
            currencyCode = regExpPart.substring(0, 3);
            result = validateCurrency(currencyCode);
            if (result != SWIFTErrorResource.SUCCESS)
            {
                return result;
            }
        }
        String amountPart = "";
        // The amount starts after N plus the code (index 4) or after the code alone (index 3). A
        // signed zero is T14; otherwise validateDecimalAmount checks the amount against the code
        // found.
        amountPart = hasNegSign ? regExpPart.substring(4) : regExpPart.substring(3);

        if ( hasNegSign && validateRegExp(amountPart, ZERO_AMOUNT_REG_EXP) == SWIFTErrorResource.SUCCESS )
           return "T14";
        
        return validateDecimalAmount(amountPart, currencyCode);
    }

    /**
     * Validates a negative count
     * 
     * @param regExpOptionPos
     * @param fieldValue
     * @param regExp
     * @param regExpPart
     * @return returns null if no error; otherwise return a proper error code.
     */
    private String validateNegCount(int regExpOptionPos, String fieldValue,
            String regExp, String regExpPart)
    {
        pattern = Text.replaceString(regExp, NEG_COUNT, NEG_COUNT_REG_EXP);

        // Only N followed by zeros fails, e.g. 'N000' gives INVALID_AMOUNT; unsigned zero and any
        // other digits pass here and are left to the final pattern match.
        if (regExpPart.charAt(0) == 'N')
        {
            String amountPart = regExpPart.substring(1);
            if (validateRegExp(amountPart, ZERO_COUNT_REG_EXP)
                    .equals(SWIFTErrorResource.SUCCESS))
            {
                return "INVALID_AMOUNT";
            }
        }

        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Performs charset validation (T26) for specific message fields
     * 
     * @param field
     * @param fieldValue
     * @param pattern
     * @return returns null if no error; otherwise return a proper error code.
     */
    private String validateT26(Field field, String fieldValue, String pattern)
    {
        String trimFieldValue = null;
        String fieldTag = null;
        int slashPos = 0;

        fieldTag = field.getFieldAttributes().tag;
        String strPosition = fieldValue;

        if (t26FieldsList.contains(fieldTag))
        {
            if (t26NumOfSlashes[t26FieldsList.indexOf(fieldTag)] > 0)
            {
                // slashPos adds each slash index plus one, measured in the remaining text, so
                // after the loop it is the index in fieldValue just past the N-th slash. For
                // ':ABCD//REF' with two slashes it goes 6, then 7, leaving 'REF'. A missing slash
                // adds nothing, since indexOf's -1 plus one is zero.
                for (int i = 1; i <= t26NumOfSlashes[t26FieldsList.indexOf(fieldTag)]; i += 1)
                {
                    slashPos = slashPos + strPosition.indexOf('/') + 1;
                    if (i < t26NumOfSlashes[t26FieldsList.indexOf(fieldTag)])
                    {
                        strPosition = strPosition.substring(strPosition.indexOf("/") + 1);

                    }
                    if (slashPos < 0)
                    {
                        break;
                    }
                }
            }
            if (slashPos > 0)
            {
                trimFieldValue = fieldValue.substring(slashPos);
            }
            else if (fieldTag != ":94B:")
            {
                // Validate all without trimming
                trimFieldValue = fieldValue;
            }
        }


        if (trimFieldValue != null)
        {
            String trimWhiteSpace = trimFieldValue.trim();
            // The part after the skipped slashes fails T26 if it starts or ends with '/', is
            // blank, or holds '//' after its first character.
            if (trimFieldValue.startsWith("/") || trimFieldValue.endsWith("/")
                || Text.isBlank(trimWhiteSpace) || trimFieldValue.indexOf("//") > 0)
            {
                return T26_CHECK;
            }
        }

        // For multi-line values, split on the backslash-n pair, the same slash rules are applied
        // to each line.
        if (trimFieldValue != null && trimFieldValue.indexOf( "\\n" ) > 0)
        {
            String[] lines = trimFieldValue.split( "\\\\n" );
            for (int i = 0; i < lines.length; i++)
            {
                if (lines[i].startsWith("/") || lines[i].endsWith("/")
                    || lines[i].indexOf("//") > 0)
                {
                    return T26_CHECK;
                }
            }
        }

        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Gets the position of the option in a YYMMDD field
     * @param fieldValue The value of the field
     * @return The position
     */
    private int optionPosition(String fieldValue)
    {

        // Index just after the last '/', or 0 when there is none, so callers read a slash-free
        // value from its start.
        return fieldValue.lastIndexOf('/') + 1;
    }

    /**
     * Returns the position after the '//' in the fieldValue
     * @param fieldValue The field value
     * @return The position
     */
    private int findDoubleSlash(String fieldValue)
    {

        // Index just after the first '//'; with no '//' the result is 1, not an error value.
        return fieldValue.indexOf("//") + 2;
    }
    
    
    /**
     * Trims the field value if there is no option in the reg expression
     * 
     * @param fieldValue The field value
     * @param regExpOptionPos optional position in reg exp
     * @return trimmed fieldValue
     */
    private String trimAfterOption(String fieldValue, int regExpOptionPos)
    {
        // need just field contents up to the / in "/" + <text>

        String cutFieldValue = fieldValue;
        // Works on a copy of the current pattern field, so the result depends on which
        // placeholders earlier steps have already replaced.
        String cutPattern = pattern;

        int nextDelimeterPos;

        do
        {
            // While the pattern copy still has a '/' after the placeholder, the value is cut at
            // its last '/' and the copy at its own last '/'. The value is always cut from the
            // original, so at most its final '/...' segment is removed; e.g. ':ABCD//123456/EFGH'
            // becomes ':ABCD//123456'.
            nextDelimeterPos = cutPattern.indexOf( '/' , regExpOptionPos);
            if (nextDelimeterPos > regExpOptionPos)
            {
                if (fieldValue.lastIndexOf( '/') > -1)
                {
                    cutFieldValue = fieldValue.substring(0,fieldValue.lastIndexOf( '/'));
                }
                cutPattern = cutPattern.substring(0, cutPattern.lastIndexOf('/'));
            }
        }
        while (nextDelimeterPos > regExpOptionPos);

        return cutFieldValue;
    }
    
    /**
     * Trims the field value if there is no option in the reg expression
     * 
     * @param fieldValue
     * @param regExpOptionPos
     * @return trimmed fieldValue
     */
    private String trimAfterOptionEspecial(String fieldValue, int regExpOptionPos)
    {
        // need just field contents up to the / in "/" + <text>

        String cutFieldValue = fieldValue;
        String cutPattern = pattern;

        // First trims the pattern copy from the right until it splits on '/' into as many parts as
        // the value does, which lines up the pattern's segments with the value's, then cuts the
        // way trimAfterOption does.
        int numberOfSlashesInValue = countSlashes(cutFieldValue);
        int numberOfSlashesInPattern = countSlashes(cutPattern);

        while(numberOfSlashesInValue != numberOfSlashesInPattern)
        {
            cutPattern = cutPattern.substring(0, cutPattern.lastIndexOf('/'));
            numberOfSlashesInValue = countSlashes(cutFieldValue);
            numberOfSlashesInPattern = countSlashes(cutPattern);
    	}
        

        int nextDelimeterPos;

        do
        {
            nextDelimeterPos = cutPattern.indexOf('/', regExpOptionPos);
            if (nextDelimeterPos > regExpOptionPos)
            {
                cutFieldValue = fieldValue.substring(0, fieldValue.lastIndexOf('/'));
                cutPattern = cutPattern.substring(0, cutPattern.lastIndexOf('/'));
            }
        }
        while (nextDelimeterPos > regExpOptionPos);

        return cutFieldValue;
    }
      
    
    /**
     * Extracts the three character currency code from the field value
     * 
     * @param fieldValue
     * @param regExpOptionPos
     * @return trimmed fieldValue
     */
    private String trimAfterOptionFandJ(String fieldValue, int regExpOptionPos)
    {
        String cutFieldValue = fieldValue;

        int nextDelimiterPos = 0;
        int delimiterPos = 0;

        // With a '/' after the placeholder in pattern, the code is read at delimeterPos1 +
        // delimeterPos2. The second search starts at the second slash of '//', so for
        // ':ABCD//EFGH/EUR1,' the sum is 5 + 7 = 12, the 'E' of EUR.
        nextDelimiterPos = pattern.indexOf('/', regExpOptionPos);

        if(nextDelimiterPos > -1)
        {
            // Without a '//' in the value, the value is returned unchanged.
            int delimeterPos1 = fieldValue.indexOf("//");

            if(delimeterPos1 > -1)
            {
                int delimeterPos2 = fieldValue.indexOf("/", delimeterPos1 + 1) + 1;
                delimiterPos = delimeterPos1 + delimeterPos2;

                // Three characters are taken only if at least one more character follows them;
                // otherwise the result is empty, and the currency check then receives an empty
                // code.
                if (delimiterPos + 3 < cutFieldValue.length())
                {
                    cutFieldValue = fieldValue.substring(delimiterPos, delimiterPos + 3);
                }
                else
                {
                    cutFieldValue = "";
                }
            }
        }
        else if(nextDelimiterPos == -1)
        {
            // With no '/' after the placeholder, the code is the three characters after the last
            // '/', under the same length rule.
            delimiterPos = fieldValue.lastIndexOf("/") + 1;


            if (delimiterPos + 3 < cutFieldValue.length())
            {
                cutFieldValue = fieldValue.substring(delimiterPos, delimiterPos + 3);
            }
            else
            {
                cutFieldValue = "";
            }
        }

        return cutFieldValue;
    }
    
    /**
     * Count the number of slash separated parts in a string
     * 
     * @param text the text to split
     * @return the number of parts
     */
    private int countSlashes(String text)
    {
       // String.split drops trailing empty strings, so 'A/B/' counts 2 parts and a value without
       // '/' counts 1.
       String[] temp = text.split("/");
       return temp.length;
    }


    /**
     * Validates a T14 check - unacceptable zero amount
     *
     * @param fieldValue field to validate
     * @return T14 if check did not pass; otherwise null return null if no
     * error; otherwise return a proper error code.
     */
    private String validateT14(String fieldValue)
    {
        // Looks after the first '/N'. With a comma, the digits without it are compared to zero, so
        // 'N0,00' (read as 000) is T14; without a comma only '0000' or '00' is T14. A non-numeric
        // remainder with a comma makes the BigDecimal constructor throw NumberFormatException.
        if (fieldValue.indexOf("/N") > -1)
        {
            String value = fieldValue.substring(fieldValue.indexOf("/N") + 2, fieldValue.length());
            if (value.contains(","))
            {
                BigDecimal amount = new BigDecimal(value.replace(",", ""));
                if (amount.compareTo(new BigDecimal(0)) == 0)
                {
                    return "T14";
                }
            } else {
                if (value.equals("0000") || value.equals("00"))
                {
                    return "T14";
                }
            }

        }
        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Validates field for fieldTag - ":20C:"
     *
     * @param field - field to validate
     * @return Field Format Error if validation did not pass; otherwise null
     * return null if no error; otherwise return a proper error code.
     */
    private String validate20C(String fieldValue, Field field)
    {
        String result20C = null;
        
        // Blank values and values over 23 characters fail. The rest must split on '//' into
        // exactly a qualifier and a reference, e.g. ':SEME//REF1' into ':SEME' and 'REF1'.
        if (!Text.isBlank( fieldValue ) && (fieldValue.length() <= 23))
        {
            String[] split = fieldValue.split("//");
            String qualifier = null, reference = null, convertQualifiersList = null;
            if (split != null && split.length == 2)
            {
                qualifier = split[0];
                reference = split[1];
                boolean qualifierError = true;
                boolean referenceError = true;
                
                // Validate qualifier
                if (!Text.isBlank(qualifier) && qualifier.startsWith(":") && qualifier.length() == 5)
                {
                    
                    // The raw Qualifiers metadata is split on commas here rather than passed
                    // through convertQualifiersList; the qualifier without its ':' must equal one
                    // of the entries.
                    convertQualifiersList = getMetaData(field,"Qualifiers");

                    if (!Text.isBlank(convertQualifiersList))
                    {
                        String[] qualifiersArray = convertQualifiersList.split(",");
                        if (qualifiersArray != null && qualifiersArray.length != 0)
                        {

                            String substring = qualifier.substring(1);

                            List<String> qualifiers = Arrays.asList(qualifiersArray);

                            if (qualifiers.contains(substring))
                            {
                                qualifierError = false;
                            }
                        }
                    }
                }

                // Validate reference value
                if (!Text.isBlank( reference ) && reference.length() > 0 && reference.length() < 17)
                {
                    // The reference must have 1 to 16 characters, each a letter or digit by
                    // Character.isLetterOrDigit (which is not limited to ASCII) or one of the
                    // listed characters.
                    char[] charArray = reference.toCharArray();
                    Set<String> specialXCharacters = new HashSet<String>();
                    // allowed special characters besides letters and digits
                    specialXCharacters.addAll(Arrays.asList("/", "-", "?", ":", "(", ")", ".", ",", "\ufffd", "+", " ", "\\n", "\\\\n"));               
                    
                    for (int ctr = 0; ctr < charArray.length; ctr++)
                    {
                        if ((Character.isLetterOrDigit(charArray[ctr])) || (specialXCharacters.contains(Character.toString(charArray[ctr])) )) 
                        {
                            referenceError = false;
                        }
                        else
                        {
                            referenceError = true;
                            break;
                        }
                    }
                    
                }
                
                // Both flags start true, so a part that never passes its check is reported as an
                // error.
                if (qualifierError || referenceError)
                {
                    result20C = "FIELD_FORMAT_ERROR";

                }
                        
            }
            else
            {
                result20C = "FIELD_FORMAT_ERROR";

            }
        }
        else
        {
            result20C = "FIELD_FORMAT_ERROR";
        }

    return result20C;        
    
    }
    
    
    /**
     * Validates field for fieldTag - ":77H:"
     *
     * @param field - field to validate
     * @return Field Format Error if validation did not pass; otherwise null
     * return null if no error; otherwise return a proper error code.
     */    
    private static String validate77H(String fieldValue) {
		// The result stays null for every outcome except a date or version parse failure.
		String result77H = null;

		// Get the index of the first '/' character
		int delimeterPos = fieldValue.indexOf("/");
		// First, split the string into the trailing portions that might
		// make sense for Date and Version
		// Proper trailing Edit Messages
		// /YYYYMMDD
		// //YYYY
		// /YYYYMMDD//YYYY
		String trimFieldValue = "";
		if (fieldValue != null && delimeterPos > -1) {
			
			// The part from the first '/' must be an optional '/' with eight digits, then an
			// optional '//' with four digits; a value that does not match, or has no '/', returns
			// null here.
			trimFieldValue = fieldValue.substring(delimeterPos);
			
			Matcher m =  Pattern.compile("^(/[0-9]{8})?(//[0-9]{4})?$").matcher(
					trimFieldValue);
			
			if (m.matches()) {
				String value = "";
				String date = "";
				String version = "";
				// Group 1 includes its leading '/', so a length over 1 means digits follow; group
				// 2 keeps its '//', hence the test for over 2.
				value = nz(m.group(1));
				if (value.length()>1) {
					date = value.substring(1);
				}
				value = nz(m.group(2));
				if (value.length()>2) {
					version = value.substring(2);
				}
				try {
				    
				    // Non-lenient parsing rejects impossible dates such as month 13, and the
				    // version is parsed as a four-digit year; either failure gives INVALID_DATE.
				    if(date != null && date != "")
                    {
				        DateFormat isoFormat = new SimpleDateFormat("yyyyMMdd");
				        isoFormat.setLenient(false);
				        isoFormat.parse(date);
                    }
				    if(version != null && version != "")
                    {
    				    DateFormat isoFormat = new SimpleDateFormat("yyyy");
    				    isoFormat.setLenient(false);
    				    isoFormat.parse(version);
                    }   
				} catch (ParseException e) {
					return "INVALID_DATE";
				}

			}
		}
		return result77H;
	}
    
    /**
     * Validates a T69 check - invalid % type code
     *
     * @param fieldValue field to validate
     * @return T69 if check did not pass; otherwise null return null if no
     * error; otherwise return a proper error code.
     */
    private String validateT69( String fieldValue )
    {
        // Only when '/N' is present, the text between the first '//' and '/N' is the percentage
        // type and must be YIEL; e.g. ':ABCD//YIEL/N1,5' passes.
        int Npos = fieldValue.indexOf("/N");
        if ( Npos != -1 )
        {

            int delimiterPosDblSlash = fieldValue.indexOf("//");
            String percentageTypeCode = fieldValue.substring(delimiterPosDblSlash +2,Npos);
            if( !percentageTypeCode.equals("YIEL"))
            {
                return "T69";
            }

        }
        return SWIFTErrorResource.SUCCESS;
    }

    /**
     * Checks qualifier 1 of field for currency amount or exchange rate or codeword for instruction code.
     * the field to be checked for validity.
     * @param field - The field to be checked.
     * @param qualifier1 - qualifiers list
     * @return - true if is is valid; otherwise false.
     */
    private boolean isFieldExtendedQualifierCodewordFormat(Field field,
            String qualifier1) throws DataTypeException
    {
        // field 94B
        return (field.getFieldAttributes().tag.equals(":94B:")  
				&& validateRegExp(
                field.getString(), "^:(" + qualifier1
                        + ")//[A-Z0-9]{4}(/[ a-zA-Z0-9/?:().,'"
                        + "+-]{1,30})$") == SWIFTErrorResource.SUCCESS )
        // field 90B
                || (field.getFieldAttributes().tag.equals(":90B:")      
                        && (validateRegExp(field.getString(), "^:(" + qualifier1
                                + ")//[A-Z0-9]{4}/[A-Z]{3}[0-9]{1,15}"
                                + ",[0-9]{0,14}$") == SWIFTErrorResource.SUCCESS ))
        // field 36B
                || (field.getFieldAttributes().tag.equals(":36B:")      
                        && (validateRegExp(field.getString(), "^:(" + qualifier1
                                + ")//[A-Z0-9]{4}/[0-9]{1,14}"
                                + ",[0-9]{0,13}$") == SWIFTErrorResource.SUCCESS ) );
        
    }
    
    /**
     * Maps a missing regex group to the empty string, so validate77H can test lengths without null
     * checks.
     */
    private static String nz(final String string) {
        return (string == null) ? "" : string;
    }
}
