/*
 * Validates a statement-line field and returns the first error key met, or
 * SWIFTErrorResource.SUCCESS. ParseStatementLine splits the field into positional components,
 * which are checked in order. Components 0, 2, 4, 5 and 6 are always checked, while components 1,
 * 3, 7 and 8 are skipped when empty. Component 2 is checked against the field's Qualifiers
 * metadata when that is set, and against D, C, RC and RD otherwise. Date and amount checks go to
 * Dates and to the inherited validateAmount, whose error keys are passed back unchanged.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.swift.ParseStatementLine;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.format.swift.SubFieldParser;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p/>
 * currently only dealing with below format: 999999 9999 X 999999999999999999 9999 999999999999999999 9999
 * 999999999999999999 9999 999999999999999999 [//99999999999999999]
 * [//99999999999999999]
 * [//99999999999999999]
 * [//99999999999999999]
 * [99999999999999999....] ...
 * <p/>
 * 0: date 6n| space 1: date 4n| space 2: c D RC RD 3: code 1l| 4: amount not greater than 15*
 * 5: general code 1a3n| 6: reference for account owner 16x| 7: reference of account servicing inst //16x 8:
 * Supplementary 34x
 * 
 */
public class SwiftStatementLine extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator
{

    public static final String _revision = "$Id: SwiftStatementLine.java,v 1.4 2010-10-28 03:54:04 devuser4 Exp $";

    Logger logger = Logger.getLogger(SwiftStatementLine.class.getName());

    /**
     * This validator needs no static data, so initialisation does nothing.
     */
    public void init(StaticDataCache staticDataCache)
    {}

    public String validate(Field field, String argument1, String argument2) throws MeridianException
    {
        String value = field.getString();

        SubFieldParser subFieldParser = new ParseStatementLine();
        // The components are read by fixed index 0 to 8, so the code relies on the parser
        // returning at least nine entries, with empty strings for absent optional parts.
        List componentValues = subFieldParser.parseField(value);
        Dates dates = new Dates();

        // 0, 6n, dates
        value = (String) componentValues.get(0);
        String result = dates.validateDate(value, '2');
        if (result != SWIFTErrorResource.SUCCESS)
        {
            logger.debug("failed validation for component 0 ('" + value + "'");
            return result;
        }

        // 1: date 4n
        value = (String) componentValues.get(1);
        // The second date is optional; an empty string skips its check.
        if (!value.equals(""))
        {
            result = dates.validateDate(value, '1');
            if (result != SWIFTErrorResource.SUCCESS)
            {
                logger.debug("failed validation for component 1 ('" + value + "'");
                return result;
            }
        }

        // 2 : D C RC RD, or the qualifiers when given
        value = (String) componentValues.get(2);

        // The default set applies only when no Qualifiers metadata is present; otherwise the
        // qualifiers replace it entirely, so with Qualifiers "C,D" the value "RC" is rejected. The
        // split does not trim, so a list written "C, D" yields " D".
        if (Text.isBlank(getMetaData(field, "Qualifiers")))
        {
            if (!value.equals("D") && !value.equals("C") && !value.equals("RC") && !value.equals("RD"))
            {
                logger.debug("failed validation for component 2 ('" + value + "'");
                return "FIELD_FORMAT_ERROR";
            }
        }
        else
        {

            List qualifier = Arrays.asList(getMetaData(field, "Qualifiers").split(","));
            if (!qualifier.contains(value))
            {
                logger.debug("failed validation for component 2 ('" + value + "'");
                return "FIELD_FORMAT_ERROR";
            }
        }

        // 3 : code 1l
        value = (String) componentValues.get(3);
        if (!value.equals(""))
        {
            // When present, this must be exactly one uppercase letter A to Z.
            if (!value.matches("^[A-Z]$"))
            {
                logger.debug("failed validation for component 3 ('" + value + "'");
                return "FIELD_FORMAT_ERROR";
            }
        }

        // 15d, amount <= 15d
        value = (String) componentValues.get(4);
        result = validateAmount(value);
        if (result != SWIFTErrorResource.SUCCESS)
        {
            logger.debug("failed validation for component 4 ('" + value + "'");
            return result;
        }

        // 5: general code; one starting with S (not F or N) must be S[1-9][0-9][0-9]
        value = (String) componentValues.get(5);
        result = validateAmount(value);
        value.substring(1, 4);
        // Only codes starting with S are checked here; F, N and any other first letter pass. For S
        // codes, "S100" passes, while "S099" and "S1000" return T18.
        if (!value.startsWith("F") && !value.startsWith("N"))
            if (value.startsWith("S"))
            {
                if (!value.matches("^S[1-9][0-9]{2}$"))
                {
                    return "T18";
                }
            }

        // 16x reference for acc owner
        value = (String) componentValues.get(6);
        // Mandatory: an empty reference fails because the pattern needs at least one character.
        if (!value.matches("^[- a-zA-Z0-9/?:().,'+]{1,16}$"))
        {
            logger.debug("failed validation for component 6 ('" + value + "'");
            return "FIELD_FORMAT_ERROR";
        }

        // //16x reference of acc serving inst
        value = (String) componentValues.get(7);
        if (!value.equals(""))
        {

            // The leading double slash is part of the value and not counted in the 16, so up to 18
            // characters in all.
            if (!value.matches("^//[- a-zA-Z0-9/?:().,'+]{1,16}$"))
            {
                logger.debug("failed validation for component 7 ('" + value + "'");
                return "FIELD_FORMAT_ERROR";
            }
        }

        // 34x Supplementary information
        value = (String) componentValues.get(8);
        if (!value.equals(""))
        {
            if (!value.matches("^[- a-zA-Z0-9/?:().,'+]{1,34}$"))
            {
                logger.debug("failed validation for component 8 ('" + value + "'");
                return "FIELD_FORMAT_ERROR";
            }
            // A leading colon is refused even though ':' is in the allowed character set.
            if (value.startsWith(":"))
            {
                logger.debug("failed validation for component 8 ('" + value + "')");
                return "FIELD_FORMAT_ERROR";
            }
        }

        return SWIFTErrorResource.SUCCESS;
    }

}
