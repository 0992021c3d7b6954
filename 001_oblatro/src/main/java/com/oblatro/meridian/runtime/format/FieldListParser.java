package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageFormatException;

/**
 * This class is a parser for messages containing field lists i.e., a list of fields
 * separated by delimiters such as '~' or ';'.
 *
 */
public class FieldListParser extends DelimitedParser
{
    public static final String _revision = "$Id: FieldListParser.java,v 1.4 2005-06-03 15:40:56 jdoe Exp $";

    /**
     * Get the string associated with the passed in field from the field list string.
     * @param field The field to parse value from.
     * @return The value parsed.
     */
    public String parseString(final Field field) throws MessageFormatException
    {
        String rtnValue = null;
        String fieldValue;
        // Call the delimited parser to get the raw string
        fieldValue = super.parseString(field);

        // A raw token with no '=' gives null, and so does "name=" with nothing after it.
        if (fieldValue != null)
        {
            // Extract the value from the field
            int index = fieldValue.indexOf("=");
            // Belt and braces check for match fieldname and expected fieldname
            if ( (index >= 0) && !field.getFieldName().equals(fieldValue.substring(0, index)))
            {
                // When the name before '=' differs from the expected field, null is returned and
                // the reuse flag is set, so the same token can be tried against the next field.
                reuse = true;
            }
            else if ((index >= 0) && (fieldValue.length() > index + 1))
            {
                // Return the value, (minus the leading =).
                rtnValue = fieldValue.substring(index + 1);
            }
        }
        return rtnValue;
    }
}
