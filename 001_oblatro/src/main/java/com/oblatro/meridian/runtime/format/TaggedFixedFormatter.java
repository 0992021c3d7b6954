package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.util.format.StringUtils;

/**
 * Provides formatting Strings to fixed-width chunks, with optional padding of the fields.
 * Where a output field tag is specified in the mapping, the field tag is also used in the
 * formatting.
 */
public class TaggedFixedFormatter
	extends Formatter
{
    // ----------------------------------------------------------
    // Constants
    // ----------------------------------------------------------

    public static final String _revision = "$Id: TaggedFixedFormatter.java,v 1.8 2005-06-03 15:40:56 devuser1 Exp $";

    // ----------------------------------------------------------
    // Member Variables
    // ----------------------------------------------------------

    private Character padChar;

    // ----------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------

    /**
     * Construct a new TaggedFixedFormatter.
     */
    public TaggedFixedFormatter()
        throws MessageFormatException
    {
    }

    // ----------------------------------------------------------
    // Methods
    // ----------------------------------------------------------

    public void setPadCharacter(String padCharacter)
    {
        // A null argument leaves the pad character unchanged; an empty string fails at charAt(0).
        if (padCharacter != null)
        {
			String pad = StringUtils.convertEscapedChars(padCharacter);
            padChar = new Character(pad.charAt(0));
        }
    }

    /**
     * Formats a string field with potential tags, regardless of whether the field is null or empty.
     *
     * @throws MessageFormatException
     */
    public void formatString(Field field, String value)
        throws MessageFormatException
    {
        // Append the field tag, if it is defined, to the result buffer.
        // Then pad and justify the value to field length.

        FieldAttributes attributes = field.getFieldAttributes();

        // Add tag to the result buffer if it is defined in the mapping.
        if (attributes.tag != null)
        {
            // The tag is written before the length check, so on failure it is already in the
            // buffer.
            buffer.append(attributes.tag);
        }

        if (value == null)
        {
            value = "";
        }

        String formattedValue;
        if (attributes.trim)
        {
            formattedValue = value.trim();
        }
        else
        {
            formattedValue = value;
        }

        // The tag does not count toward attributes.length; only the value must fit.
        int padCount = attributes.length - formattedValue.length();

        // Values longer than the field are rejected rather than cut.
        if (padCount < 0)
        {
            throw new MessageFormatException("FixedFormatter: value in " + attributes.name + " is too long for the field");
        }

        // justify 1: right-justified, padding goes before the value
        if (padCount > 0 && attributes.justify == 1)
        {
            //only pad if necessary
            buffer.addPadding(padChar, padCount);
        }

        buffer.append(formattedValue);

        // justify 0: left-justified, padding goes after the value
        if (padCount > 0 && attributes.justify == 0)
        {
            //only pad if necessary
            buffer.addPadding(padChar, padCount);
        }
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
