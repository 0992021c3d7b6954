package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * Validates SWIFT party fields in option D (optional party identifier and name and address).
 */
public class SwiftAddressD extends SwiftAddress implements FieldValidator, InitialiseValidator
{
    /**
    * Revision String
    */
   public static final String _revision = "$Id: SwiftAddressD.java,v 1.8 2011-08-11 08:35:56 bjones Exp $";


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
     * Validates the field value: at most 5 lines, an optional party identifier line whose clearing
     * code must be valid, followed by name and address lines.<p>
     *
     *
     * @param field The field that is being validated
     * @param operation The operation that is being requested; Open or Amend
     * @param tradingparty A value referring to the trading party for which the operation is requested
     *
     * @return null - If validation is successful
     * @return errorResourceName - error key to String containing Error Message
     */
    public String validate(Field field, String operation, String tradingparty)
    {
        String ref = null; // string to return (for errors)

        try
        {
            // regular expression for content
            String contentRX = "^((/[D|C]{1}\\\\n)|(/[ a-zA-Z0-9/?:().,'+-]{1,34}\\\\n)|(/[D|C]{1}/[ a-zA-Z0-9/?:().,'+-]{1,34}\\\\n)?)([ a-zA-Z0-9/?:().,'+-]{1,35}\\\\n){0,3}[ a-zA-Z0-9/?:().,'+-]{1,35}$";

            // string containing the field value to validate
            String fieldValue = field.getString();

            // breakdown lines
            String[] fieldLines = fieldValue.split("\\\\n");

            // The line count is checked first because the content expression alone allows up to
            // five lines.
            if (fieldLines.length > 5)
            {
                ref = "FIELD_FORMAT_ERROR";
                return ref;
            }

            // Optional first line is "/D", "/C", "/" with up to 34 characters, or "/D/..." or
            // "/C/...", then 1 to 4 lines of up to 35 characters.
            if (!validateRegexp(fieldValue, contentRX))
            { // check it
                ref = "FIELD_FORMAT_ERROR";
                return ref; // return does the break for us for this try block
            }

            int crlfPos = fieldValue.indexOf("\\n"); // FX position of CRLF

            // A single line starting with "/" is only a party identifier with no name and address,
            // which is rejected.
            if (fieldValue.startsWith("/") && crlfPos == -1)
            {
                ref = "FIELD_FORMAT_ERROR";
                return ref;
            }
            else if (crlfPos == -1)
            { // if we don't have a newline in the text then quit
                // A single line without a leading slash is a name alone and has already passed the
                // content check.
                return null; // - assume that it's all OK
            }
            else
            {
                // the first line may hold a clearing code
                String partyIdentifier = fieldValue.substring(0, crlfPos); // party identifier

                // The first line is checked as a clearing code even when it does not start with
                // "/".
                if (!validateClearingCode(field, partyIdentifier))
                {

                    ref = "FIELD_FORMAT_ERROR";
                    return ref;
                }


                String retrnStr = null;

                retrnStr = checkStartOfLine(fieldValue);

                // The start of each line decides the final result, which may be null on success.
                return retrnStr;
            }
        }
        catch (DataTypeException e)
        {
            ref = "FIELD_FORMAT_ERROR"; // give error
        }

        return ref;
    }
}
