package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.userapi.format.MessageBuffer;
import com.oblatro.meridian.util.format.StringUtils;

/**
 * Writes each field padded to its fixed length, and throws if a value is longer than that length.
 */
public class FixedFormatter extends Formatter
{
    public static final String _revision = "$Id: FixedFormatter.java,v 1.9 2005-06-03 15:40:56 jdoe Exp $";

    protected Character padChar;
    private boolean lastFieldTrimmed;

    public FixedFormatter() throws MessageFormatException
    {
        super();
    }

    /**
     * Nothing is written at the beginning of a message.
     */
    public void beginMessage(
        final Message message,
        final boolean isTopLevel)
    {
    }

    /**
     * If the last field of the top level message is being trimmed, this method trims all trailing spaces
     * of the formatted message, so it can be resubmitted straight through the formatter. If this is
     * the end of a nested message, it does nothing.
     */
    public void endMessage(
        final Message message,
        final boolean isTopLevel)
    {
        // If last field is to be trimmed on the top level message
        if (isTopLevel && lastFieldTrimmed)
        {
            // trim the end off the message
            String messageBuffer = StringUtils.stripPadding(buffer.toString(), new Character(' '));
            // Create new message buffer holding the trimmed text
            buffer = new MessageBuffer();
            // The buffer is replaced rather than edited in place; only trailing spaces are
            // stripped, whatever the pad character is.
            buffer.append(messageBuffer);

        }
    }

    /**
    * This is a configuration value flag. If set true,
    * after all fields are formatted in the message, the resulting formatted
    * message will be stripped of trailing spaces if it is the top level message.
    * It has no effect during the formatting of sub messages.
    *
    * @param  trim the value of "True" or "Yes", any other value is taken as false
    */
    public void setLastFieldTrimmed(final String trim)
    {
        // Any value other than true or yes, in any case, turns trimming off; a null value throws.
        if (trim.equalsIgnoreCase("true") || trim.equalsIgnoreCase("yes"))
        {
            lastFieldTrimmed = true;
        }
        else
        {
            lastFieldTrimmed = false;
        }
    }

    /**
    * Sets the character used to pad fields, after converting any escaped characters.
    * Only the first character is used.
    *
    * @param padChar the value of the pad character
    */
    public void setPadCharacter(final String padChar)
    {
        if (padChar != null)
        {
            String pad = StringUtils.convertEscapedChars(padChar);
            // Only the first character after escape conversion is kept, so an empty result throws.
            this.padChar = new Character(pad.charAt(0));
        }
    }




	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.format.Formatter#writeEndText(com.oblatro.meridian.userapi.format.BlockInfo)
	 */
    public void writeEndText(final BlockInfo blockInfo)
    {
        // retrieve the end text
        String endText = getEndText(blockInfo);
        if (endText != null)
        {
            buffer.append(endText);
        }
    }

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.format.Formatter#formatString(Field, String)
	 */
    public void formatString(
        final Field field,
        final String value)
    throws MessageFormatException
    {
        FieldAttributes fieldAttrs = field.getFieldAttributes();

        // If no value, treat as empty
        String formattedValue;
        if (value == null)
        {
            formattedValue = "";
        }
        else if (fieldAttrs.trim)
        {
            formattedValue = value.trim();
        }
        else
        {
            formattedValue = value;
        }

        // For example, length 5 and value "ab" give a padCount of 3; a negative count means the
        // value does not fit.
        int padCount = fieldAttrs.length - formattedValue.length();

        // The field is longer than the maximum length specified
        if (padCount < 0)
        {
            // The field length is never truncated: an overlong value fails the whole format.
            throw new MessageFormatException("FixedFormatter.formatString: value '"+ formattedValue + "' in field " + fieldAttrs.name + ", is too long for the field");
        }


        // Add pad before the value if needed (justify 1)

        if (padCount > 0 && fieldAttrs.justify == 1)
        {
            // With justify 1 the pad goes before the value; any justify value other than 0 or 1
            // writes no padding at all.
            buffer.addPadding(padChar, padCount);
        }

        // Now store value

        buffer.append(formattedValue);

        // Add pad after the value if needed (justify 0)

        if (padCount > 0 && fieldAttrs.justify == 0)
        {
            buffer.addPadding(padChar, padCount);
        }
    }
}
