package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Parser;
import com.oblatro.meridian.util.format.StringUtils;

import org.apache.log4j.Logger;

/**
 * This class provides a parser for a string of a given fixed length with or without end text.  If the field
 * is specified as being trimmable, then the method parseString
 * returns the field stripped of padding characters.  If
 * trimming is not required, it returns the whole string.
 */
public class FixedParser extends Parser
{
    /**
     * Reads fields by length from a cursor pos, which beginMessage resets to 0 only for the top
     * level message.
     */
    public static final String _revision = "$Id: FixedParser.java,v 1.10 2008-11-18 12:56:35 asmith Exp $";

    //Debug setup
    private Logger logger = Logger.getLogger(FixedParser.class.getName());

    /**
     * current position in the string buffer
     */
    protected int pos;

    /**
     * padding character
     */
    private Character padChar;


    private boolean trimLastField;

    /**
    * Sets the padding character, after converting any escaped characters.
    * Only the first character is used.
    *
    * @param  padChar the value of the pad character
    */
    public void setPadCharacter(final String padChar)
    {
        // Set the pad char
        if (padChar != null)
        {
            String pad = StringUtils.convertEscapedChars(padChar);
            this.padChar = new Character(pad.charAt(0));
        }


    }

    /**
    * This is a configuration value flag.
    *
    * @param  trimLast : if "True" or "Yes" the flag is set, any other value is taken as false
    */
    public void setLastFieldTrimmed(final String trimLast)
    {
        if (trimLast.equalsIgnoreCase("true") || trimLast.equalsIgnoreCase("yes"))
        {
            trimLastField = true;
        }
        else
        {
            trimLastField = false;
        }
    }

    /**
     * Get the unparsed portion of the serialized message.
     *
     * @return The remaining unparsed portion of the message.
     * @see Parser#getUnparsedPortion()
     */
    public String getUnparsedPortion()
    {
        return serialisedMessage.substring(pos);
    }

    /**
     * Get the parsed portion of the serialized message.
     *
     * @return The currently parsed section of the message.
     * @see Parser#getParsedPortion()
     */
    public String getParsedPortion()
    {
        return serialisedMessage.substring(0, pos);
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.format.Parser#beginMessage(Message, boolean)
     */
    public String beginMessage(
        final Message message,
        final boolean isTopLevel)
    throws MessageFormatException
    {
       // A top level message is parsed from the start of the serialized message
       if (isTopLevel)
       {
           // Nested messages carry on from the current position instead of starting over.
           pos = 0;
       }

       return null;
    }

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.format.Parser#parseString(Field)
	 */
    public String parseString(final Field field) throws MessageFormatException
    {
        FieldAttributes attributes = field.getFieldAttributes();
        String parsedString = extract(attributes.length);
        if (attributes.trim)
        {
            // With trim set, padding is stripped from the side that matches the field's
            // justification.
            return StringUtils.stripPadding(attributes.justify, parsedString, padChar);
        }
        return parsedString;
    }

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.format.Parser#hasEndTextBlock(com.oblatro.meridian.userapi.format.BlockInfo, String)
	 */
    protected boolean hasEndTextBlock(final BlockInfo blockInfo, final String endText)
    throws MessageFormatException
    {

        // Reaching the end of the message without finding the end text is an error, not the end of
        // the block.
        if (pos >= serialisedMessage.length())
        {
            throw new MessageFormatException("FixedParser.haveNextBlock: EndText: " + endText
                + " can not be found.");
        }
        else if (serialisedMessage.startsWith(endText, pos))
        {
            // A match consumes the end text and means no further block follows; any other text
            // means another block starts here.
            pos += endText.length();
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Extracts a section of specified length from the serialized messages.
     * If fewer characters remain, the rest of the message is returned.
     *
     * @param length the length of text to extract
     * @return the extracted substring of text
     */
    private String extract(final int length) throws MessageFormatException
    {
        // A short final field returns whatever text is left; for example, with pos 8, length 5 and
        // a 10 character message, the last 2 characters come back and pos moves to 10.
        if (pos + length > serialisedMessage.length())
        {
            String field = null;
            if (pos <= serialisedMessage.length())
            {
                field = serialisedMessage.substring(pos);
                pos = serialisedMessage.length();
            }
            else
            {
                // Only reached once pos has already passed the end of the message.
                throw new MessageFormatException("Requested length: " + (pos + length)
                    + " exceeds the size of the buffer: " + serialisedMessage.length());
            }
            return field;
        }

        String field = serialisedMessage.substring(pos, pos + length);
        pos += length;

        return field;
    }

    /**
     * hasAutoBlock
     *
     * Looks for another block of an automatic repeat block, using the
     * end text to signal the end of the block.
     *
     * @param blockInfo the current repeat block information
     * @return true if there is another block, else false
     */
    public boolean hasAutoBlock(final BlockInfo blockInfo) throws MessageFormatException
    {
        RepeatBlock repeatBlock = blockInfo.getRepeatBlock();
        String endText = repeatBlock.getEndText();
        // An automatic block without end text cannot tell where it stops, so it is rejected.
        if (endText != null && !endText.equals(""))
        {
            return hasEndTextBlock(blockInfo, endText);
        }
        else
        {
            throw new MessageFormatException("Repeat block named "+ repeatBlock.getRepeatBlockName() +" has no end text.");
        }
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.format.Parser#hasNextBlock(com.oblatro.meridian.userapi.format.BlockInfo)
     */
    public boolean hasNextBlock(final BlockInfo blockInfo) throws MessageFormatException
    {
        // type 4 is an automatic repeat block
        if (blockInfo.getRepeatBlock().getType() == 4)
        {
            // This check runs before the superclass decides whether another block follows.
            throw new MessageFormatException ("Fixed messages cannot have AUTOMATIC repeat blocks");
        }

        return super.hasNextBlock(blockInfo);
    }

}
