package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.Parser;
import com.oblatro.meridian.util.format.FormatUtils;

import java.util.Stack;

/**
 *
 * This class is the heart of the Parsing engine.  It holds
 * functions to delegate parsing to other classes, maintain
 * message stack, etc.
 *
 */
public class ParsingEngine {
    /**
     * Revision history
     */
    public static final String _revision = "$Id: ParsingEngine.java,v 1.15 2009-04-09 11:10:48 rroe Exp $";

    /**
     * Holds the BlockInfo of outer repeat blocks while a nested block is parsed.
     */
    private Stack blockStack = new Stack();
    private BlockInfo blockInfo;

    private MessageImpl message;
    /**
     * Holds parent messages while nested messages are parsed; empty means the current message is
     * top level.
     */
    private Stack messageStack = new Stack();

    private Format format;
    private Parser parser;

    private FormatUtils formatUtils = new FormatUtils();
    private MessageTransformerProperties props;

    private NamespaceBean namespace;

    /**
     * Get the messageName in a serialised message
     *
     * @return String
     */
    public String getMessageName() throws MessageFormatException {
        // Use the parser
        if (parser == null) {
            // setFormat must be called first.
            throw new MessageFormatException("parser is not set");
        }

        // If parser is new, set props
        if (parser.getMessageTransformerProps() == null) {
            // Props are only given to the parser when it has none, so props it already holds are
            // kept.
            parser.setMessageTransformerProps(getMessageTransformerProps());
        }

        // Now find out message name
        if (parser.getSerialisedMessage() == null) {
            throw new MessageFormatException("serialisedMessage is not set");
        }
        return (parser.getMessageName());
    }

    /**
     * This method reads in a serialised schema based message
     * using the parser and populates the given message.
     *
     * @param msg XmlMessageImpl
     * @throws MessageFormatException
     */
    public void readSchemaBasedMessage(XmlMessageImpl msg) throws MessageFormatException {
        if (parser.getSerialisedMessage() == null) {
            throw new MessageFormatException
                    ("Serialised schema based message has to be set before parsing a message.");
        }

        // Maintain internal message stack
        if (message != null) {
            // The current message becomes a parent and is restored when this nested read ends.
            messageStack.push(message);
        }

        // Set message we have at top of stack
        message = msg;

        // Set the message transformer props; this is also set in the beginMessage
        // method for repeat messages
        parser.setMessageTransformerProps(props);

        // Parses and returns in one step, so the matching unwind happens below rather than in
        // endMessage.
        parser.readSchemaBasedMessage(msg);

        // With no parent left the whole tree is done, and both the parser and the engine are
        // reset.
        if (messageStack.empty()) {
            if (msg == null) {
                // Checked only after parsing.
                throw new MessageFormatException("No matching begin(Message) call.");
            }
            parser.cleanUp();
            cleanUp();            // Clean up parser if tree is done
        } else {
            message = (MessageImpl) messageStack.pop();    // Grab the message off the top
        }
    }

    /**
     * Set the current message; this must be issued prior
     * to any parsing of a message.
     *
     * @param msg Message
     * @throws MessageFormatException
     */
    public void beginMessage(MessageImpl msg) throws MessageFormatException {
        // setSerialisedMessage must come before the first beginMessage.
        if (parser.getSerialisedMessage() == null) {
            throw new MessageFormatException("Serialised message has to be set before parsing a message.");
        }

        // Maintain internal message stack
        if (message != null) {
            messageStack.push(message);
        }
        // Props go to the parser before beginMessage so repeat messages see them.
        parser.setMessageTransformerProps(props);

        // Set message we have at top of stack
        message = msg;
        // The size is read after any push, so only a message started with an empty stack counts as
        // top level.
        String value = parser.beginMessage(msg, (messageStack.size() == 0));
        // Whatever header text the parser returns is set into the message.
        formatUtils.parseAndSet(value, msg);
    }

    /**
     * End parsing this message and realign the engine
     * ready to start work on the next part of the message.
     *
     * @throws MessageFormatException
     */
    public void endMessage()
            throws MessageFormatException {
        // Top level is worked out before the pop, matching the flag given in beginMessage.
        parser.endMessage(message, (messageStack.empty()));
        if (messageStack.empty()) {
            // An endMessage with no open message fails, but only once the parser has already been
            // called.
            if (message == null)
                throw new MessageFormatException("No matching begin(Message) call.");
            // Clean up parser if tree is done
            parser.cleanUp();
            cleanUp();
        } else {
            // Returns to the parent message so parsing can go on after the sub-message.
            message = (MessageImpl) messageStack.pop();
        }
    }

    /**
     * This method is for use within the Parser, it triggers
     * a cleanUp() rather than the knock on cleanUp() which
     * would be triggered when the message tree is fully parsed.
     *
     * @throws MessageFormatException
     */
    public void abandon()
            throws MessageFormatException {
        // Resets at once, whatever depth parsing had reached.
        parser.cleanUp();
        cleanUp();
    }

    /**
     * Start a repeat block. BlockInfo associated with the block
     * to be parsed is stacked until the block is completed
     * then is re-populated from the stack.
     *
     * @param repeatBlock RepeatBlock
     */
    public void beginRepeatBlock(RepeatBlockImpl repeatBlock) {
        // Maintain internal block stack
        if (blockInfo != null) blockStack.push(blockInfo);
        // A new block starts at counter 0; hasNextBlock raises it before each check, so the first
        // check sees 1.
        blockInfo = new BlockInfo();
        blockInfo.setRepeatBlock(repeatBlock);
        blockInfo.setCounter(0);
    }

    /**
     * Complete a repeat block.
     */
    public void endRepeatBlock() {
        // Use the pushed block
        if (blockStack.empty()) {
            // Leaving the outermost block clears the block state.
            blockInfo = null;
        } else {
            blockInfo = (BlockInfo) blockStack.pop();
        }
    }

    /**
     * Check to see if there is another RepeatBlock to be parsed.
     *
     * @return boolean
     */
    public boolean hasNextBlock()
            throws DataTypeException, UnsupportedOperationException, MessageFormatException {
        // Increment counter
        blockInfo.setCounter(blockInfo.getCounter() + 1);

        // Pass to parser
        if (parser.hasNextBlock(blockInfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Begin processing a block within a RepeatBlock.
     *
     * @param blockElement Message
     */
    public void beginBlock(Message blockElement) throws MessageFormatException {
        // Ask parser to parse the data
        String value = parser.beginBlock(blockElement, blockInfo);
        // The cast needs a FieldImpl, even though the parameter is typed as Message.
        formatUtils.parseAndSet(value, (FieldImpl) blockElement);
    }

    /**
     * Complete processing of a block.
     *
     * @param blockElement Message
     */
    public void endBlock(Message blockElement) throws MessageFormatException {
        // Ask the parser to end the block
        parser.endBlock(blockElement, blockInfo);
    }

    /**
     * Get the the field and parse it via the parser and set
     * it accordingly.
     *
     * @param field FieldImpl
     */
    public void parse(FieldImpl field)
            throws MessageFormatException {
        String text;

        // Set the parser's props
        parser.setMessageTransformerProps(getMessageTransformerProps());

        // Read the props back from the parser
        props = parser.getMessageTransformerProps();

        // Grab the text
        text = parser.parseString(field);

        // A null result leaves the field unchanged.
        if (text == null) {
            // Nothing to set for this field
            return;
        }
        // Set the field
        formatUtils.parseAndSet(text, field);
    }

    /**
     * Clean up the Engine and associated objects.
     */
    protected void cleanUp() {
        // Clears both stacks and the current state so the engine can be used for the next message.
        message = null;
        blockInfo = null;

        messageStack.clear();
        blockStack.clear();
    }

    /**
     * This method initilises the parser with the correct
     * format given the one provided.  This method must be
     * called before the engine is ready to perform any work.
     *
     * @param format Format
     * @throws MessageFormatException
     */
    public void setFormat(Format format)
            throws MessageFormatException {
        // Get the parser from the format
        this.format = format;
        // Also switches the date handling to match the new parser.
        this.parser = format.getParser();

        formatUtils.setUseISODates(parser.getUseISODates());
    }

    /**
     * Method  used to convey the serialised message to the
     * Meridian Parsing engine so it can be converted into
     * a MERIDIAN message tree for later use.
     *
     * @param msg String
     */
    public void setSerialisedMessage(String msg) {
        parser.setSerialisedMessage(msg);
    }

    /**
     * This method returns the portion of the serialised
     * message which has yet to be parsed.
     *
     * @return String
     */
    public String getUnparsedPortion() {
        return parser.getUnparsedPortion();
    }

    /**
     * This method returns the portion of the serialised
     * message which has already been parsed.
     *
     * @return String
     */
    public String getParsedPortion() {
        return parser.getParsedPortion();
    }

    /**
     * Set the message transformer props.
     *
     * @param props MessageTransformerProperties
     */
    public void setMessageTransformerProps(MessageTransformerProperties props) {
        this.props = props;
    }

    /**
     * Get message transformer props.
     * <p/>
     * This is used to retrieve the props as they are often reset within the parser.
     *
     * @return MessageTransformerProperties
     */
    public MessageTransformerProperties getMessageTransformerProps() {
        return (props);
    }

    /**
     * Returns true if this is a schema based
     * message.
     *
     * @return boolean
     */
    public boolean msgIsSchemaBased() {
        return parser.isSchemaBasedMsg();
    }

    /**
     * Returns the schema based message read by this parser.
     *
     * @return Message
     * @throws MessageFormatException
     */
    public Message getSchemaBasedMessage() throws MessageFormatException {
        if (parser.isSchemaBasedMsg()) {
            return parser.getSchemaBasedMessage();
        } else {
            return null;
        }
    }

    /**
     * Set the namespace information from the message
     * definition.
     *
     * @param namespace NamespaceBean
     */
    public void setNamespace(NamespaceBean namespace) {
        this.namespace = namespace;
    }
}
