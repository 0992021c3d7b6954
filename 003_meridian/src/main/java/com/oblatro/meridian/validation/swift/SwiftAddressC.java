package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * Validates SWIFT party fields in option C (BIC/BEI or party identifier).
 */
public class SwiftAddressC extends SwiftAddress implements FieldValidator, InitialiseValidator
{
    /**
    * Revision String
    */
   public static final String _revision = "$Id: SwiftAddressC.java,v 1.4 2013-11-20 08:21:42 jdoe Exp $";


    /**
     * Captures the static data within the Cache so that it can be used later
     *
     * @param staticDataCache The Static Data Cache being loaded
     *
     */
    @Override
	public void init(StaticDataCache staticDataCache)
    {
        // pass to parent to init static data
        super.init(staticDataCache);
    }


    /**
     * Validates the field value. A BIC/BEI qualified field is checked as a BIC, a field with a
     * configured regular expression is checked against it, otherwise the value must be a party
     * identifier with a valid clearing code.<p>
     *
     *
     * @param field The field that is being validated
     * @param operation The operation that is being requested; Open or Amend
     * @param tradingparty A value referring to the trading party for which the operation is requested
     *
     * @return null - If validation is successful
     * @return errorResourceName - error key to String containing Error Message
     *
     * @throws MeridianException if the BIC validation fails
     */
    public String validate(Field field, String operation, String tradingparty) throws MeridianException
    {
        String ref = null; // string to return (for errors)

        try
        {
            String fieldValue = field.getString();

            String swiftQualifiers = field.getMetaData("Qualifiers");
            String swiftFieldRegexp = field.getMetaData("RegularExpression");

            // Only an exact "BIC" or "BEI" qualifier takes this branch; a list such as "BIC,BEI"
            // falls through to the regular expression or party identifier checks.
            if (!Text.isBlank(swiftQualifiers) && (swiftQualifiers.equals("BEI") || swiftQualifiers.equals("BIC")))
            {
                // Delimiter and character checks run before the blank check, so a blank value is
                // rejected here or below but never reaches validateBIC.
                if (containsSwiftDelimiter(fieldValue) || !validateRegexp(fieldValue, SWIFTFieldFormatter.SWIFT_CHARS))
                { // invalid chars
                    ref = "FIELD_FORMAT_ERROR";
                }
                else
                {
                    String BIC = fieldValue;
                    if (Text.isBlank(BIC))
                    {
                        ref = "FIELD_FORMAT_ERROR";
                    }
                    else
                    {
                        // The qualifier is passed on so the BIC check can tell a BEI from a BIC;
                        // its result, possibly null, is returned as is.
                        ref = validateBIC(BIC, swiftQualifiers);
                    }
                }
            }
            else if (!Text.isBlank(swiftFieldRegexp))
            {
                // A configured expression replaces the default party identifier rule completely,
                // including the clearing code check.
                if (!validateRegexp(fieldValue, swiftFieldRegexp))  // validate against the configured expression
                    ref = "FIELD_FORMAT_ERROR";
            }
            else
            {
                // regular expression for content
                String contentRX = "^/[ a-zA-Z0-9/?:().,'+-]{1,34}$";

                // Default form is a slash and 1 to 34 characters on one line, e.g. "/123456"; the
                // clearing code is checked only after the format passes.
                if (!validateRegexp(fieldValue, contentRX))
                    ref = "FIELD_FORMAT_ERROR";
                else if (!validateClearingCode(field, fieldValue))
                    ref = "FIELD_FORMAT_ERROR";
            }
        }
        catch (DataTypeException e)
        {
            // A value that cannot be read as a string is reported as a format error rather than
            // thrown.
            ref = "FIELD_FORMAT_ERROR"; // give error
        }

        return ref;
    }
}
