package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;

// Validation routines for swift fields.
public class SwiftAddressCodeA extends SwiftAddress implements FieldValidator, InitialiseValidator
{
    /**
    * Revision String
    */
   public static final String _revision = 
       "$Id: SwiftAddressCodeA.java,v 1.3 2013-11-20 08:21:42 jdoe Exp $";

    

    /**
     * The validation routine for a SWIFT field.<p>
     *
     *
     * Line 1: Must be 4 alphabetic or numeric characters followed by 2 alphabetic or numeric
     * characters followed by 2 alphabetic characters and optionally 3 alphabetic characters. Line 2:
     * Must be one of the values defined in the Qualifiers metadata of the field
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
            String regExp = "^[A-Z0-9a-z]{4}[A-Z0-9a-z]{2}[A-Za-z]{2}([A-Za-z]{3})?\\\\n(" + swiftQualifiers + ")$";
            // validate field value
            if (!validateRegexp(fieldValue, regExp))
            {
                // Line 1 is 8 or 11 characters and line 2 must exactly match one qualifier, e.g.
                // "ABCDGB2L\nXYZ" with qualifiers "XYZ, ABC".
                return "FIELD_FORMAT_ERROR";
            }

            // get party identifier (BIC)
            String bicCode = fieldValue.split("\\\\n")[0];
            // The BIC is compared by reference with SUCCESS, so validateBIC must return that exact
            // constant for success.
            if (validateBIC(bicCode) != SWIFTErrorResource.SUCCESS)
            {
                return "INVALID_BIC";
            }
        }
        catch (MeridianException e)
        {
            // Any failure in reading the field or checking the BIC is reported as a format error.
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
