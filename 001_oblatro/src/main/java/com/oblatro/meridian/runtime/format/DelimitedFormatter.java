package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.util.format.StringUtils;

/**
 * Delimited message format writer
 *
 * Configuration options :
 *
 *   fieldSep;           // field separator
 *   quoteChar;          // quote string (null for no quotes)
 *   messageTerminator;  // appended at the end of the top level message
 *   useKeyFieldsOnly;   // Only write out fields with isKeyField=true
 *
 */
public class DelimitedFormatter extends Formatter 
{

    public static final String _revision = "$Id: DelimitedFormatter.java,v 1.7 2006-05-15 13:58:59 devuser1 Exp $";

    private String fieldSep;
    private String quoteChar;
    private String messageTerminator;
    
    private boolean useKeyFieldsOnly;

    /**
     * Constructor.
     */
    public DelimitedFormatter() throws MessageFormatException
    {
       super();

    }

    public void setFieldSeparator(String fieldSep)
    {
	// Escape sequences in the configured separator are converted to real characters here, once,
	// rather than on each write.
	this.fieldSep = StringUtils.convertEscapedChars(fieldSep);
    }

    public void setQuoteChar(String quoteChar)
    {
	this.quoteChar = quoteChar;
    }

    public void setMessageTerminator(String messageTerminator)
    {
	this.messageTerminator = StringUtils.convertEscapedChars(messageTerminator);
    }
    
    public void setUseKeyFieldsOnly(String useKeyFieldsOnly)
    {
        // Only "true" or "yes" (any case) enable the option; any other value disables it, and a
        // null value throws.
        if ( useKeyFieldsOnly.equalsIgnoreCase("true") || useKeyFieldsOnly.equalsIgnoreCase("yes")){
            this.useKeyFieldsOnly = true;
        }
        else{
            this.useKeyFieldsOnly = false;
        }
    }


    /**
     * Append a String value to the buffer.
     */
    public void formatString(final Field field, String value)
    {
        final FieldAttributes fldAttrib = field.getFieldAttributes();
        final String headerFieldType = fldAttrib.headerFieldType;
        // for header fields keep only the part of the value after the last dot
        if (headerFieldType != null && value != null && ! headerFieldType.equalsIgnoreCase("none") )
        {
            // For example "Header.Type.MT103" becomes "MT103"; a value with no dot is kept whole.
            final int index = value.lastIndexOf(".");
            if ( index != -1 )
            {
                value = value.substring(index + 1);
            }
        }
        // Skipped key fields write nothing at all, not even an empty slot or a separator, so
        // column positions shift.
        if(useKeyFieldsOnly && ! ((FieldImpl)field).getIsKeyField() )
        {   
            return;
        }

        // A null value with a quote character still writes an empty quoted pair, so the column
        // stays present.
        if (quoteChar != null)
        {
            buffer.append(quoteChar);
        }

        if (value != null)
        {
            buffer.append(value);
        }

        if (quoteChar != null)
        {
            buffer.append(quoteChar);
        }

        if (fieldSep != null)
        {
            buffer.append(fieldSep);
        }
    }


    /**
     * Append a block's end text, followed by the field separator.
     */
    public void writeEndText(BlockInfo blockInfo)
    {
	// Nothing, not even a separator, is written when the block has no end text.
	final String endText = getEndText(blockInfo);
	if (endText != null)
	{
	    buffer.append(endText);
	    if (fieldSep != null)
	    {
		buffer.append(fieldSep);
	    }
	}
    }
    
    public void endMessage(Message message, boolean isTopLevel)
    {
       if (isTopLevel)
       {
          // drop the trailing field separator before the terminator
          int maybeFieldSepPos = buffer.length() - fieldSep.length();
          // Guards the substring call when the buffer is shorter than the separator.
          if (maybeFieldSepPos > -1)
          {
             if ( buffer.substring(maybeFieldSepPos).equals(fieldSep) )
             {
                buffer.setLength(maybeFieldSepPos);
             }
          }
          // The terminator is appended as configured, so a message terminator must be set for
          // top-level messages.
          buffer.append(messageTerminator);
       }
    }
    

}
