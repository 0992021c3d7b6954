/*
 * Maps one serialised FEDWIRE message onto the framework's field callbacks. A top-level
 * beginMessage splits off the header text, which a FixedParser reads, and turns the body into an
 * XML document through FedXmlParser, wrapped in a FedDocumentAdapter. Each later parseString call
 * reads one field from that adapter. The lookup depends on shared cursor state: the current
 * sub-message name (kept on a stack by nested begin and end calls) and the repeat block name and
 * counter (set by beginBlock and hasNextBlock). The top-level endMessage fills the fixed-position
 * header fields from the raw body and drops the adapter, so fields can only be parsed between the
 * top-level begin and end.
 */
package com.oblatro.meridian.runtime.format.fed;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.format.FixedParser;
import com.oblatro.meridian.runtime.format.fed.adapter.FedDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.factory.FedDocumentAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Parser;
import com.oblatro.meridian.util.Fields;

import java.util.Stack;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.log4j.Logger;

/**
 * FEDWIRE parser
 *
 */
public class FedParser extends Parser
{
    private static transient Logger logger = Logger.getLogger(FedParser.class.getName());

    /**
     * String treated as repeat block index placeholder within meta model where
     * repeat block count variable is inserted.
     */
    private static final String RBCOUNTER_PLACEHOLDER = "RBCOUNTER";

    /**
     * Passed with GENERIC_MESSAGE to the inherited calculateHeaderLength in the constructor to
     * size the header that is split from the body.
     */
    private static final String SYSTEM = "Fed";
    private static final String GENERIC_MESSAGE = "Fed_Generic";
    private static final String GENERIC_HEADER = "true";

    /**
     * Built at the top-level beginMessage and set to null at the top-level endMessage; parseString
     * throws while it is null.
     */
    private FedDocumentAdapter documentAdapter;
    /**
     * Empty string at top level; a nested beginMessage pushes the old value on subMessageNameStack
     * and the matching endMessage pops it back.
     */
    private String currentSubMessageName;
    /**
     * Set by hasNextBlock while a repeat block has another entry and reset to null when it has
     * none; parseString treats a blank value as being outside any repeat block.
     */
    private String currentRepeatBlockName;
    private Stack<String> subMessageNameStack = new Stack<String>();
    /**
     * Counter of the block being walked, copied from BlockInfo in beginBlock and hasNextBlock and
     * put in place of RBCOUNTER in index expressions.
     */
    private int currentRepeatBlockCounter;

    /**
     * Created lazily on the first top-level message unless injected through setXmlParser; it keeps
     * the message name it was built with and is reused for later messages.
     */
    private FedXmlParser xmlParser;
    private FixedParser fixedParser;

    /**
     * FedParser constructor
     * 
     * @throws MeridianException
     */
    public FedParser() throws MeridianException
    {
        // headerLength is an inherited field, so getHeaderLength just returns the value fixed
        // here.
        headerLength = calculateHeaderLength(SYSTEM, GENERIC_MESSAGE);
    }

    public int getHeaderLength()
    {
        return headerLength;
    }

    @Override
    public String beginMessage(Message message, boolean isTopLevel) throws MessageFormatException
    {
        if (isTopLevel)
        {
            logger.debug("beginMessage: on toplevel");
            // The text may already have been split by an earlier getMessageName call, so the split
            // is only repeated when either part is missing.
            if (headerText == null || bodyText == null)
                setTextFromSerialisedMessage();

            fixedParser = new FixedParser();
            fixedParser.setSerialisedMessage(headerText);

            // if instance of xmlParser has not been configured, then use
            // default.
            if (xmlParser == null)
            {
                logger.debug("===================>BodyText:" + bodyText);
                // The direction comes from the body's first character, and the identified raw type
                // picks the funds-transfer or print/display route inside FedXmlParser.
                FedMessageNameIdentifier id = new FedMessageNameIdentifier(getDirection(), bodyText);
                xmlParser = new FedXmlParser(id.identifyRawMessageType());
            }

            FedXmlParsingResult result = xmlParser.parse(bodyText);

            if (result.hasErrors())
            {
                logger.debug("beginMessage :  parsing error on the old FedXmlParser.");
                StringBuilder errorMessage = result.getParsingErrorListAsString();
                // Each insert goes at position 0, so the final text reads "Message: ", then the
                // body, a CRLF and the error list.
                errorMessage.insert(0, "\r\n");
                errorMessage.insert(0, bodyText);
                errorMessage.insert(0, "Message: ");
                throw new MessageFormatException(errorMessage.toString());
            }
            logger.debug("==================================================================");
            logger.debug(result.getXmlMessage());
            logger.debug("==================================================================");
            documentAdapter = FedDocumentAdapterFactory.getFedDocument(result.getXmlMessage());

            // Resets sub-message nesting so that state left from an earlier message does not leak
            // into this one.
            subMessageNameStack.clear();
            currentSubMessageName = "";
        }
        else
        {
            logger.debug("beginMessage: toplevel  = false");
            // Nested message: the caller's sub-message name is saved so that endMessage can
            // restore it, and fields of this message are looked up under its own name.
            subMessageNameStack.push(currentSubMessageName);
            currentSubMessageName = message.getMessageName();
        }
        return null;
    }

    private Direction getDirection()
    {
        // Returns null for a null or empty body; endMessage then takes the incoming branch, which
        // returns at once for a blank body.
        if (bodyText != null && bodyText.length() > 0)
        {
            // Outgoing bodies begin with eight spaces before the MID id, as matched by
            // FedXmlParser's pattern, while incoming bodies begin with a non-space header
            // character.
            if (Character.isWhitespace(bodyText.charAt(0)))
                return Direction.OUTGOING;
            else
                return Direction.INCOMING;
        }
        return null;
    }

    @Override
    public void endMessage(Message message, boolean isTopLevel) throws MessageFormatException
    {
        if (isTopLevel)
        {
            logger.debug("endMessage: on toplevel");
            // Popluate the MIDI HeaderFields
            try
            {
                Direction direction = getDirection();
                // Both header setters read fixed positions from bodyText, not from the parsed XML.
                if (direction == Direction.OUTGOING)
                {
                    setFedOutgoingHeader(message);
                }
                else
                {
                    setFedIncomingHeader(message);
                }
                // The external type is re-derived from the raw text through getMessageName, which
                // falls back to the inherited name when identification fails.
                message.setField(Fields.EXTERNALMESSAGETYPE.getName(), getMessageName());
            }
            catch (MessageException e)
            {
                throw new MessageFormatException("Unable to set other header fields.", e);
            }

            // Clearing the adapter makes any parseString call after the message has ended fail
            // with a MessageFormatException.
            subMessageNameStack.clear();
            documentAdapter = null;
        }
        else
            currentSubMessageName = subMessageNameStack.pop();
    }

    private void setFedOutgoingHeader(Message message) throws DataTypeException, MessageException
    {
        if (Text.isBlank(bodyText))
        {
            return;
        }

        // FILLER is set only when the body has at least 8 characters and takes exactly the first
        // 8, which are the leading blanks in an outgoing message.
        if (bodyText.length() > 7)
        {
            message.setField(FedFields.FILLER.getName(), bodyText.substring(0, 8));
        }

        message.setField(FedFields.MID_ID.getName(), getMessageName());
        message.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
    }

    private void setFedIncomingHeader(Message message) throws DataTypeException, MessageException
    {
        // i walks the fixed incoming header. Each field is set only if the body is long enough to
        // hold it, but i always advances. For example, a 12-character body sets every field up to
        // VERSION_ID (positions 5-6) and MID_ID_LENGTH (position 7), then skips MID_ID (positions
        // 8-15) and all later fields.
        int i = 0;

        if (Text.isBlank(bodyText))
        {
            return;
        }

        message.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());

        if (bodyText.length() > i)
        {
            message.setField(FedFields.HEADER_LENGTH.getName(), bodyText.substring(i, i+1));
        }
        i++;

        if (bodyText.length() > i)
        {
            message.setField(FedFields.FMH_TYPE.getName(), bodyText.substring(i, i+1));
        }
        i++;

        if (bodyText.length() > i)
        {
            message.setField(FedFields.MESSAGE_DESCRIPTOR_1.getName(), bodyText.substring(i, i+1));
        }
        i++;

        if (bodyText.length() > i)
        {
            message.setField(FedFields.MESSAGE_DESCRIPTOR_2.getName(), bodyText.substring(i, i+1));
        }
        i++;

        if (bodyText.length() > i)
        {
            message.setField(FedFields.INPUT_COMPONENT_ID.getName(), bodyText.substring(i, i+1));
        }
        i++;

        // VERSION_ID is two characters, so the check needs index i+1 to exist.
        if (bodyText.length() > i+1)
        {
            message.setField(FedFields.VERSION_ID.getName(), bodyText.substring(i, i+2));
        }
        i += 2;

        if (bodyText.length() > i)
        {
            message.setField(FedFields.MID_ID_LENGTH.getName(), bodyText.substring(i, i+1));
        }
        i++;

        // MID_ID needs positions i to i+7; with i = 8 here the body must be longer than 15
        // characters.
        if (bodyText.length() > i + 7)
        {
            message.setField(FedFields.MID_ID.getName(), bodyText.substring(i, i+8));
        }
        i += 8;

        if (bodyText.length() > i)
        {
            message.setField(FedFields.FORMAT_ID_LENGTH.getName(), bodyText.substring(i, i+1));
        }
        i++;

        // FORMAT_ID is positions 17 to 22, so a body shorter than 23 characters leaves it unset.
        if (bodyText.length() > i + 5)
        {
            message.setField(FedFields.FORMAT_ID.getName(), bodyText.substring(i, i+6));
        }
    }

    @Override
    public String parseString(Field field) throws MessageFormatException
    {
        if (documentAdapter == null)
        {
            throw new MessageFormatException("DocumentAdapter must not be null");
        }

        // Check if message is generic and if we are internal then return the
        // data directly
        String isGenericHeaderString = FedMessageUtil.getFieldAttribute(field, "IsGenericHeader");
        // Only an IsGenericHeader attribute equal to "true", in any case, counts; a blank or other
        // value falls through to XML lookup.
        boolean isGenericHeader = !Text.isBlank(isGenericHeaderString) && isGenericHeaderString.equalsIgnoreCase("true");
        if (isGenericHeader && isInternal())
        {
            // For internal generic header fields the value comes from the fixed-position header,
            // trimmed, and an all-blank value is returned as null.
            String fixedString = fixedParser.parseString(field).trim();
            if (Text.isBlank(fixedString))
                return null;
            return fixedString;
        }

        // if this is a fixedText field, return the text in the DI
        FieldAttributes attributes = field.getFieldAttributes();
        // A field with fixed text returns that text without touching the document.
        if (!Text.isBlank(attributes.fixedText))
        {
            return attributes.fixedText;
        }

        String returnString = null;
        String xmlRepeatingFieldName = FedMessageUtil.getFieldAttribute(field, "XmlRepeatingFieldName");

        // There are four lookups. Top level vs inside a sub-message, then, at top level, whether a
        // repeat block is active; inside a sub-message, whether the field names a repeating XML
        // element.
        if (Text.isBlank(currentSubMessageName))
        {
            if (Text.isBlank(currentRepeatBlockName))
            {
                // Regular field not within a NV block
                returnString = documentAdapter.getField(field.getFieldName());
                return stripNonNumeric(returnString, field);
            }
            else
            {
                // Field within a repeating block.

                String xmlRepeatingIndexNo = FedMessageUtil.getFieldAttribute(field, "XmlRepeatingIndexNo");
                // check for RBCounter placeholder.
                boolean hasRBCOUNTER = false;

                if (!Text.isBlank(xmlRepeatingIndexNo))
                {
                    hasRBCOUNTER = (xmlRepeatingIndexNo.indexOf(RBCOUNTER_PLACEHOLDER) != -1);
                }

                int effectiveIndexNo = computeEffectiveIndexNo(xmlRepeatingIndexNo, hasRBCOUNTER);

                /*
                 * Alternative to substring() logic is to use Pattern,Matcher.
                 */
                String xmlRepeatBlockName = currentRepeatBlockName.substring(0, currentRepeatBlockName.length() - 2);
                // The block name minus its last two characters is used as the XML element name.
                // The index comes from the field's XmlRepeatingIndexNo, evaluated against the
                // current block counter.
                returnString = documentAdapter.getField(xmlRepeatBlockName, effectiveIndexNo, xmlRepeatingFieldName);
                return stripNonNumeric(returnString, field);
            }
        }
        else
        {
            // Inside a sub-message the choice depends on the field's XmlRepeatingFieldName
            // attribute, not on currentRepeatBlockName.
            if (Text.isBlank(xmlRepeatingFieldName))
            {
                // Field within a NV block
                returnString = documentAdapter.getField(currentSubMessageName, field.getFieldName());
                return stripNonNumeric(returnString, field);
            }
            else
            {
                // Field within a repeating block within a NV block

                String xmlRepeatingIndexNo = FedMessageUtil.getFieldAttribute(field, "XmlRepeatingIndexNo");
                // check for RBCounter placeholder.
                boolean hasRBCOUNTER = false;

                if (!Text.isBlank(xmlRepeatingIndexNo))
                {
                    hasRBCOUNTER = (xmlRepeatingIndexNo.indexOf(RBCOUNTER_PLACEHOLDER) != -1);
                }

                int effectiveIndexNo = computeEffectiveIndexNo(xmlRepeatingIndexNo, hasRBCOUNTER);
                // Note the argument order here (sub-message, field name, index), which differs
                // from the top-level repeat lookup (block, index, field name).
                returnString = documentAdapter.getField(currentSubMessageName, xmlRepeatingFieldName, effectiveIndexNo);
                return stripNonNumeric(returnString, field);
            }
        }

    }

    private int computeEffectiveIndexNo(String xmlRepeatingIndexNo, boolean hasRBCOUNTER) throws MessageFormatException
    {
        // Both paths yield a Double that is truncated to int, so "2.0" or "2.9" both give 2.
        Double effectiveIndexNo;

        // if RBCount incorporate RBCounter
        if (hasRBCOUNTER)
        {
            // start of evaluation of placeholder
            ScriptEngineManager mgr = new ScriptEngineManager();
            ScriptEngine engine = mgr.getEngineByName("JavaScript");

            // Every RBCOUNTER is replaced by the current counter before evaluation; for example
            // "RBCOUNTER-1" with counter 3 becomes "3-1", which the JavaScript engine evaluates to
            // 2.
            xmlRepeatingIndexNo = xmlRepeatingIndexNo.replaceAll(RBCOUNTER_PLACEHOLDER, String
                    .valueOf(currentRepeatBlockCounter));
            try
            {
                // The engine result is turned into text and re-parsed, which accepts both integer
                // and decimal renderings of the number.
                effectiveIndexNo = Double.parseDouble(engine.eval(xmlRepeatingIndexNo).toString());
            }
            catch (ScriptException e)
            {
                throw new MessageFormatException("Unable to evaluate xmlRepeatingIndexNo=" + xmlRepeatingIndexNo
                        + " with currentRepeatBlockCounter=" + currentRepeatBlockCounter);
            }
            // end of evaluation of placeholder
        }
        else
        // Fixed value index
        {
            effectiveIndexNo = Double.parseDouble(xmlRepeatingIndexNo);
        }
        return (effectiveIndexNo.intValue());
    }

    /**
     * Method strips non numeric data and returns numeric data to MIDI.
     * <p>
     * Some non-numeric values are seen in the data. Supposedly these values are
     * not expected. Keeping a possibility that some day some system starts
     * giving out non-numeric data, stripping such values to just numbers.
     * 
     * @param inputString
     *                input string in which the values that are not
     *                Character.isDigit() are stripped out
     * @param field
     *                Field object representing the actual DI for used for parsing.
     * @return String with numbers alone.
     */
    private String stripNonNumeric(String inputString, Field field)
    {
        // If type is numeric and value non of this kind of processing should
        // be performed, because that
        // could be naughty and things can get inserted in a null value.
        FieldAttributes attributes = field.getFieldAttributes();
        // Only fields whose attribute type is 1 are filtered; any other type, including a null
        // value, is returned unchanged.
        if (attributes.type != 1)
        {
            return inputString;
        }

        if (inputString == null)
        {
            return null;
        }

        // Keeps only characters for which Character.isDigit is true; for example "12,345.67"
        // becomes "1234567", and a value with no digits becomes an empty string rather than null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inputString.length(); i++)
        {
            if (Character.isDigit(inputString.charAt(i)))
            {
                sb.append(inputString.charAt(i));
            }
        }
        return sb.toString();
    }

    @Override
    public String getMessageName() throws MessageFormatException
    {
        // Re-splits the serialised message on every call, so the name always reflects the current
        // serialised text.
        setTextFromSerialisedMessage();
        FedMessageNameIdentifier messageIdentifier = new FedMessageNameIdentifier(getDirection(), bodyText);

        String messageName = messageIdentifier.identifyMeridianMessageType();
        return messageName != null ? messageName : super.getMessageName();
    }

    @Override
    public String beginBlock(Message block, BlockInfo blockInfo) throws MessageFormatException
    {
        // Keeps the counter in step with the block being entered, so RBCOUNTER expressions inside
        // it see the right value.
        currentRepeatBlockCounter = blockInfo.getCounter();
        return super.beginBlock(block, blockInfo);
    }

    @Override
    public boolean hasNextBlock(BlockInfo blockInfo) throws DataTypeException, MessageFormatException,
            UnsupportedOperationException
    {
        // The counter is stored before asking the superclass, so it is already current when the
        // superclass checks for another block.
        currentRepeatBlockCounter = blockInfo.getCounter();
        boolean returnHasNextBlock = super.hasNextBlock(blockInfo);
        if (returnHasNextBlock)
        {
            // The name is kept only while another block follows; once the blocks run out it is
            // cleared, and later fields revert to non-repeating lookup.
            currentRepeatBlockName = blockInfo.getRepeatBlock().getRepeatBlockName();
        }
        else
        {
            currentRepeatBlockName = null;
        }
        return returnHasNextBlock;
    }

    @Override
    protected boolean hasAutoBlock(BlockInfo blockInfo) throws MessageFormatException
    {
        String repeatBlockName = blockInfo.getRepeatBlock().getRepeatBlockName();
        if (Text.isBlank(repeatBlockName))
        {
            throw new MessageFormatException("Unable to determine repeat block name.");
        }
        // Drops the final two characters of the block name to get the repeating element name, as
        // parseString does; for example "PartyXY" gives "Party".
        String repeatingFieldName = repeatBlockName.substring(0, repeatBlockName.length() - 2);
        int totalRepeatCount = documentAdapter.getRepeatCount(currentSubMessageName, repeatingFieldName);
        int repeatBlockCounter = blockInfo.getCounter();
        // A block exists while the counter does not exceed the element's count in the document;
        // with a count of 3, counters 1 to 3 return true and 4 returns false.
        return ((repeatBlockCounter) <= totalRepeatCount);
    }

    /**
     * Get the FedXML parser.
     * 
     * @return FEDXMLParser
     */
    public FedXmlParser getXmlParser()
    {
        return xmlParser;
    }

    /**
     * Set the FEDXML parser
     * 
     * @param xmlParser
     */
    public void setXmlParser(FedXmlParser xmlParser)
    {
        this.xmlParser = xmlParser;
    }

    /**
     * Get the DocumentAdapter
     * 
     * @return FedDocumentAdapter
     */
    public FedDocumentAdapter getDocumentAdapter()
    {
        return documentAdapter;
    }

    /**
     * Set the DocumentAdapter
     * 
     * @param documentAdapter
     */
    public void setDocumentAdapter(FedDocumentAdapter documentAdapter)
    {
        this.documentAdapter = documentAdapter;
    }

}
