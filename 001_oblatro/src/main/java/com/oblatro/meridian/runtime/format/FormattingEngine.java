package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.util.format.FormatUtils;
import com.oblatro.meridian.util.io.CharacterSet;

import java.util.Stack;

/**
 * This class handles the writing of Fields out, whether formatted or not.
 *
 *
 */
public class FormattingEngine
{
    public static final String _revision = "$Id: FormattingEngine.java,v 1.8 2009-11-10 10:11:59 cwhite Exp $";

    /**
     * blockStack holds the enclosing repeat blocks and stack holds the enclosing messages, so
     * nesting can be unwound in order.
     */
    private Stack blockStack = new Stack();
    private BlockInfo blockInfo;
    private MessageImpl message;
    private Stack stack = new Stack();
    private Format format;
    private CharacterSet charset;
    private Formatter formatter;
    private FormatUtils formatUtils = new FormatUtils();
    private NamespaceBean namespace;

    /**
     * Set the format to use.
     *
     * @param format the Format instance in use
     * @exception <code>MessageFormatException</code> if the formatter cannot be obtained from the format.
     */
    public void setFormat(final Format format) throws MessageFormatException
    {
        this.format = format;
        // A formatter created earlier by the same Format is reused, so its state carries over
        // between engines.
        this.formatter = format.getFormatter();
        this.formatter.setCharset(charset);
        this.formatUtils.setUseISODates(formatter.getUseISODates());
    }

    /**
     * Return the result of the format's getIsMessageDefFormat() method call.
     */
    public boolean getIsMessageDefFormat()
    {
        return format.getIsMessageDefFormat();
    }


    /**
     * Set the character set that data should be read and written with.
     *
     * @param charset the character set to use
     */
    public void setCharset(final CharacterSet charset)
    {
        this.charset = charset;
        if (formatter != null)
        {
            formatter.setCharset(charset);
        }
    }

    public void writeSchemaBasedMessage(XmlMessage message) throws MessageException
    {
        XmlMessageImpl newMessage = (XmlMessageImpl) message;

        // Keep track of the first message only, and reset the cloned formatter
        if (this.message == null)
        {
            // Only the outermost message resets the formatter; nested messages push the current
            // message so it can be restored afterwards.
            formatter.reset();
        }
        else
        {
            stack.push(this.message);
        }

        this.message = newMessage;

        // The message counts as top level only when no parent has been pushed.
        this.formatter.writeSchemaBasedMessage(message, stack.size() == 0);

        // The top level message is finished when nothing is left on the stack
        if (stack.empty())
        {
            formatter.cleanUp();

            //There has been no matching begin call
            if (message == null)
            {
                throw new MessageFormatException("No matching begin(Message) call.");
            }

            freeResources();
        }
        else
        {
            this.message = (MessageImpl) stack.pop();
        }
    }

    /**
     * Mark the start of a message to write.
     * This occurs before any Fields, repeat blocks, or nested message as children.
     *
     * @param message The message to start writing
     * @exception MessageException If there is a problem writing the message begin.
     */
    public void beginMessage(final Message message) throws MessageException
    {
        MessageImpl newMessage = (MessageImpl) message;
        this.formatter.setNamespace(namespace);

        // Keep track of the first message only, and reset the cloned formatter
        if (this.message == null)
        {
            formatter.reset();
        }
        else
        {
            stack.push(this.message);
        }

        // The new message becomes the current message
        this.message = newMessage;
        // The top level flag is computed after the push, so it is true only when there is no
        // parent.
        formatter.beginMessage(message, stack.size() == 0);
    }

    /**
     * Mark the end of the current message.
     *
     * @exception MessageException if there is a problem ending message.
     */
    public void endMessage() throws MessageException
    {
        // Assume all is well if there are no messages left on the stack
        if (stack.empty())
        {
            // The formatter is told the message has ended before the missing begin check runs.
            formatter.endMessage(message, true);

            //There has been no matching begin call
            if (message == null)
            {
                throw new MessageFormatException("No matching begin(Message) call.");
            }

            // Clearing the message lets the next beginMessage reset the formatter again.
            freeResources();
        }
        else
        {
            formatter.endMessage(message, false);
            // Now its ended, the previous must have been the parent
            message = (MessageImpl) stack.pop();
        }
    }

    /**
     * Free up the current resources held by this class.
     */
    protected void freeResources()
    {
        message = null;
        stack.clear();
    }

    /**
     * Tell the current message that the write will not be completed.
     */
    public void abandon()
    {
        freeResources();
    }

    /**
     * Marks the start of a repeat block to be written.
     * @param repeatBlock The repeat block to be written.
     */
    public void beginRepeatBlock(RepeatBlockImpl repeatBlock)
    {
        // If this repeat block begins in the middle of another repeat block, and that other
        // repeat block is the current repeat block of the FormattingEngine then store it
        if (this.blockInfo != null )
        {
            // The enclosing block is saved here and restored when the inner block ends.
            blockStack.push(blockInfo);
        }

        // Set up for the new repeat block
        this.blockInfo = new BlockInfo();
        this.blockInfo.setRepeatBlock(repeatBlock);
        this.blockInfo.setCounter(0);
    }

    /**
     * Marks the end of a repeat block.
     */
    public void endRepeatBlock()
    {
        // Only repeat blocks of type 2 write end text when they close.
        if (this.blockInfo.getRepeatBlock().getType() == 2)
        {
            // write the end text at the end of a repeat block of type 2
            formatter.writeEndText(blockInfo);
        }

        // Calling this with no open block throws a NullPointerException in the type check above.
        if (blockStack.empty())
        {
            this.blockInfo = null;
        }
        else
        {
            this.blockInfo = (BlockInfo) blockStack.pop();
        }
    }

    /**
     * Mark the start of a repeating block item to be written.
     * Could be a Message or a composite block item.
     *
     * @param blockElement The repeating block item to be written.
     * @exception MessageFormatException If no repeat block is being formatted.
     */
    public void beginBlock(final MessageImpl blockElement) throws MessageFormatException
    {
        if ( this.blockInfo == null )
        {
            throw new MessageFormatException ("No repeat block is being formatted");
        }
        formatter.beginBlock(blockElement, blockInfo);
    }

    /**
     * Mark the end of a repeating block item to be written.
     * Could be a Message or a composite block item.
     *
     * @param blockElement The repeating block item to be written.
     * @exception MessageFormatException If there is a problem writing the block item.
     */
    public void endBlock(final MessageImpl blockElement) throws MessageFormatException
    {
        formatter.endBlock(blockElement, blockInfo);
    }

    /**
     * format(Field) Write out a field of data as a character string, the field value
     * is converted to a formatted string, so just deal with the string
     * @param field The Field to write
     * @throws DataTypeException
     * @throws MessageFormatException
     */
    public void format(final Field field) throws DataTypeException, MessageFormatException
    {
        FieldImpl fieldImpl = (FieldImpl) field;
        // The value is first converted to text by FormatUtils, using the ISO date setting taken
        // from the formatter.
        formatter.formatString(fieldImpl, formatUtils.format(fieldImpl));
    }

    public String getMessageText()
    {
        return formatter.getMessageText();
    }

    /**
     * @param namespace the namespace passed to the formatter when a message begins
     */
    public void setNamespace(NamespaceBean namespace)
    {
        this.namespace = namespace;
    }

}
