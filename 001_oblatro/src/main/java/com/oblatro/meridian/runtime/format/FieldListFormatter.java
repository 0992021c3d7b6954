package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;

/**
 * Writes each field as name=value, wrapping the value in the quote characters and putting the
 * field separator between fields.
 */
public class FieldListFormatter extends Formatter
{
    public static final String _revision = "$Id: FieldListFormatter.java,v 1.6 2005-06-03 15:40:56 jdoe Exp $";
    private String fieldSep;
    private String quoteChars;
    private String messageTerminator;

    public FieldListFormatter() throws MessageFormatException
    {
        super();
    }

    /**
     * Set the field separator property from the property file.
     * @param fieldSeparator The string of characters used to separate fields.
     */
    public void setFieldSeparator(final String fieldSeparator)
    {
        this.fieldSep = fieldSeparator;
    }

    /**
     * Set a string of characters that are to be used at the beginning and end of each field to allow enclosing
     * of fields that may contain any characters, such as field separators.
     * @param quoteChars the string of characters used to surround fields.
     */
    public void setQuoteChars(final String quoteChars)
    {
        this.quoteChars = quoteChars;
    }

    /**
     * Set a string of characters that is to be used at the end of the top level message.
     * @param messageTerminator the string of characters used to terminate message. 
     */

    public void setMessageTerminator(final String messageTerminator )
    {
        this.messageTerminator = messageTerminator ;
    }
    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.format.Formatter#formatString(Field, String)
     */
    public void formatString(final Field field, final String value)
    {
        FieldAttributes fieldAttrs = field.getFieldAttributes();


        // The separator goes only between fields, so the first field written to an empty buffer
        // has none before it.
        if (buffer.length() > 0)
        {
            buffer.append(fieldSep);
        }

        buffer.append(fieldAttrs.name);
        buffer.append('=');

        // The quote characters are written even when the value is null, so a null value comes out
        // as name= followed by two copies of the quotes.
        buffer.append(quoteChars);

        if (value != null)
        {
            buffer.append(value);
        }

        buffer.append(quoteChars);

    }


    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.format.Formatter#writeEndText(com.oblatro.meridian.userapi.format.BlockInfo)
     */
    public void writeEndText (final BlockInfo blockInfo)
    {
        // retrieve the end text
        String endText = getEndText (blockInfo);
        if (endText != null)
        {
            // The end text is set off by a field separator, so it reads as one more entry in the
            // list.
            buffer.append(fieldSep);
            buffer.append(endText);
        }
    }

    /**
     * At the end of the top level message write the message terminator.
     *
     * @param message the message being ended
     * @param isTopLevel true if this is the top level message, false otherwise
     */
    public void endMessage(
        final Message message,
        final boolean isTopLevel)
    {
        if (isTopLevel)
        {
            // Only the outermost message gets the terminator; nested messages end without one.
            buffer.append(messageTerminator);
        }
    }

}
