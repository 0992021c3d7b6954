package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;

// Validation routines for swift fields.
public class SwiftAddressCodeD extends SwiftAddress implements FieldValidator, InitialiseValidator
{
    /**
    * Revision String
    */
   public static final String _revision = 
       "$Id: SwiftAddressCodeD.java,v 1.2 2008-02-22 17:41:42 asmith Exp $";

    

    /**
     * This validation routine for a SWIFT field.<p>
     *
     * <b>Rules:</b> The field must have 2 to 5 lines. Every line but the last must have characters
     * from a suitable set and be no longer than 35 characters; the last line must be one of the
     * field's qualifiers.
     *
     * @param field The Field that is being validated
     * @param operation The Operation being defined
     * @param tradingparty The Trading Party
     *
     * @return A SWIFTErrorResource value (usually string)
     */
    public String validate(Field field, String operation, String tradingparty)
    {
        try
        {
            // read field value
            String fieldValue = field.getString();
            // get qualifiers
            String swiftQualifiers = convertQualifiersList(field.getMetaData("Qualifiers"));

            // Regular Expression
            String lineRegExp = "^[ a-zA-Z0-9/?:().,'+-]{1,35}$";
            // Qualifiers are inserted unescaped, so a qualifier holding regex characters changes
            // the pattern; a null Qualifiers entry fails in convertQualifiersList.
            String codeRegExp = "^(" + swiftQualifiers + ")$";

            // split value to get lines
            String[] lines = fieldValue.split("\\\\n");
            // validate number of lines
            if (lines.length < 2 || lines.length > 5)
            {
                // Two to five lines: at least one name line plus the code line; e.g.
                // "NAME\nSTREET\nXYZ" has 3 lines.
                return "FIELD_FORMAT_ERROR";
            }

            // loop through lines and validate
            for (int i = 0; i < lines.length; i++)
            {
                // the last line should have code
                if (i == lines.length - 1)
                {
                    // The last line must equal a qualifier and is not checked against the 35
                    // character rule.
                    if (!validateRegexp(lines[i], codeRegExp))
                    {
                        return "FIELD_FORMAT_ERROR";
                    }
                }
                else
                {
                    if (!validateRegexp(lines[i], lineRegExp))
                    {
                        return "FIELD_FORMAT_ERROR";
                    }
                }
            }
        }
        catch (MeridianException e)
        {
            // Any failure reading the field is reported as a format error.
            return "FIELD_FORMAT_ERROR";
        }
        // return success
        return SWIFTErrorResource.SUCCESS;
    }


    /**
     * Returns qualifiers list ready to use in regexp similar <q1>|<q2>|<qn>
     *
     *
     * @param qualifierList Qualifiers list
     *
     * @return String containing qualifiers list formatted.
     */
    @Override
	protected String convertQualifiersList(String qualifierList)
    {
        // remove spaces after commas
        qualifierList = qualifierList.replaceAll(", ", ",");
        // replace commas with "|"
        String regexpQualifierList = qualifierList.replace(',', '|');
        // return
        return regexpQualifierList;
    }
}
