package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;

/**
 * Provides formatting Strings with tag characters included.
 */
public class TaggedFormatter
	extends Formatter
{
    // ----------------------------------------------------------
    // Constants
    // ----------------------------------------------------------

    public static final String _revision = "$Id: TaggedFormatter.java,v 1.5 2005-06-03 15:40:56 devuser1 Exp $";

    // ----------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------

    /**
     * Construct a new TaggedFormatter.
     * 
     */
    public TaggedFormatter()
        throws MessageFormatException
    {
    }

    // ----------------------------------------------------------
    // Methods
    // ----------------------------------------------------------


    /**
     * Formats a string field with tag, regardless of whether the field is null or empty.
     *
     */
    public void formatString(Field field, String value)
    {
        // Writes the tag and then the value with no separator or padding, so any delimiting must
        // come from the tags or the end text.
        FieldAttributes fieldAttrs = field.getFieldAttributes();

        // Append the tag if it is defined
        if (fieldAttrs.tag != null) 
        {
            buffer.append(fieldAttrs.tag);
        }
        else
        {
            // If tag is not defined then insert the field name in brackets
            buffer.append("[" + fieldAttrs.name + "]");
        }
        if (value != null) // allow empty strings for length 0 fields
            buffer.append( value );
    }


    /**
     * Writes the endtext specified for this message to the buffer, if it is available.
     */
    public void writeEndText(BlockInfo blockInfo)
    {
        String endText = getEndText(blockInfo);
        if (endText != null)
        {
            buffer.append(endText);
        }
    }
}
