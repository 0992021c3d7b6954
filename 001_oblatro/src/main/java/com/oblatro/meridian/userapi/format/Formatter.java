package com.oblatro.meridian.userapi.format;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.io.CharacterSet;
import com.oblatro.meridian.util.io.CharacterSets;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * This class is an interface used by Message and related classes in the
 * Meridian User API.  Users should never access this class directly.
 */
public abstract class Formatter {
    public static final String _revision = "$Id: Formatter.java,v 1.5 2009-03-24 14:33:08 mlee Exp $";

    private static transient Logger logger = Logger.getLogger(Formatter.class.getName());

    /**
     * The buffer in which the message text is built up.
     */
    protected MessageBuffer buffer;

    /**
     * Indicates whether ISO8601 should be used to format dates.
     */
    protected boolean useISODates;

    /**
     * The CharacterSet in use for this message.
     */
    protected CharacterSet charset;

    /**
     * The namespace this formatter is running in
     */
    protected NamespaceBean namespaceBean;

    /**
     * Return the namespace this message is in
     */
    public NamespaceBean getNamespace() {
        return namespaceBean;
    }

    /**
     * Set the namespace this message is in
     */
    public void setNamespace(NamespaceBean namespace) {
        namespaceBean = namespace;
    }

    /**
     * Every formatter starts with an empty buffer and US-ASCII as its character set. If the
     * character set lookup fails with an IOException, the failure is rethrown as a
     * MessageFormatException, so a constructed formatter always has a charset.
     */
    public Formatter() throws MessageFormatException {
        try {
            buffer = new MessageBuffer();
            charset = CharacterSets.getCharacterSets().getByJavaName("US-ASCII");
        }
        catch (IOException e) {
            throw new MessageFormatException(e);
        }
    }

    public void setUseISODates(boolean useISODates) {
        this.useISODates = useISODates;
    }

    public boolean getUseISODates() {
        return useISODates;
    }

    /**
     * Clears the buffer so the same formatter can build another message.
     */
    public void reset() {
        buffer.reset();
    }

    public String getMessageText() {
        String text = buffer.toString();
        return text;
    }

    /**
     * A null argument is ignored, so the current charset, US-ASCII by default, stays in place and
     * charset is never set to null.
     */
    public void setCharset(CharacterSet charset) {
        if (charset != null) {
            this.charset = charset;
        }
    }

    /**
     * Add text for a whole schema based XML message.
     * Not implemented here; formatters supporting such messages override it.
     *
     * @param message The XML message to write out.
     * @param isTopLevel true if this is the top message being written out.
     * @throws MessageException if there is a problem writing the message.
     */
    public void writeSchemaBasedMessage(XmlMessage message,boolean isTopLevel)
    throws MessageException {
        logger.debug("writeSchemaBasedMessage(XmlMessage message, boolean isTopLevel), function not implemented for current formatter");
    }

    /**
     * Notification of start of a message.
     * @throws MessageException if there is a problem starting a message.
     */
    public void beginMessage(Message message, boolean isTopLevel) throws MessageException {}

    /**
     * Notification of end of a message.  Allows cleanup at end of message.
     * @throws MessageException if there is a problem ending the message.
     */
    public void endMessage(Message message, boolean isTopLevel) throws MessageException {}

    /**
     * Notification of start of a message block.
     * @throws MessageFormatException if there is a problem starting a block.
     */
    public void beginBlock(Message block, BlockInfo blockInfo) throws MessageFormatException {}

    /**
     * Notification of end of a message block.
     * @throws MessageFormatException if there is a problem ending a block.
     */
    public void endBlock(Message block, BlockInfo blockInfo) throws MessageFormatException {}

    /**
     * Write the end-text for a message block if it has any.
     * @param blockInfo Block information; must not be null.
     */
    public void writeEndText(BlockInfo blockInfo) {}

    /**
     * Format a string for a field.
     * @param field Field to be formatted.
     * @param string String to format for the field.
     * @throws MessageFormatException if there is a problem formatting
     * the field.
     */
    public abstract void formatString(Field field, String string) throws MessageFormatException;

    /**
     * Formatter cleanup. This method should be called at the completion
     * of formatting a message to allow the formatter to tidy up.
     */
    public void cleanUp() {}

    /**
     * Obtain the end-of-block text for this block, if any.
     */
    protected final String getEndText(BlockInfo blockInfo) {
        // Only blocks of repeat type 2, those terminated by end text, have end text. A null
        // blockInfo, a missing repeat block or any other type gives null, so callers must allow
        // for null.
        String eobText = null;
        RepeatBlock repeatBlock = blockInfo != null ? blockInfo.getRepeatBlock() : null;
        // type 2: block terminated by end text
        if (repeatBlock != null && repeatBlock.getType() == 2) {
            eobText = repeatBlock.getEndText();
        }
        return eobText;
    }
} // class Formatter
