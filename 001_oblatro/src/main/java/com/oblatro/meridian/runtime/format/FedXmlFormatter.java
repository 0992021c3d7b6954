/*
 * Serialises a message into the Fed wire layout: beginMessage writes a header chosen by the
 * message's MessageType field, and writeSchemaBasedMessage then walks the XmlBeans DOM and appends
 * the body to the shared buffer. Funds transfer documents go to the inherited outputMessageNode.
 * Print/display documents are dispatched here by the element under FedPdfMessage to request,
 * response or short acknowledgment walkers, which append the text of leaf elements in document
 * order. Problems found here are added to errorList rather than thrown, so the header has to be
 * written before the body and callers must check errorList afterwards.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.format.uspayments.FedFtmTagDefs;
import com.oblatro.meridian.runtime.format.uspayments.UsXmlFormatter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * XML Formatter for Fed 'printer format' and
 * Funds Transfer messages.
 */
public class FedXmlFormatter extends UsXmlFormatter
{
    //####################################################################
    //############################## Constants ###########################
    //####################################################################

    /**
     * FMH Header constants
     */
    static final char HEADER_LENGTH = 0x17;
    /**
     * Header fields are appended as single chars in this order: length, type, two descriptors,
     * input component, version, MID-ID length, MID-ID, FORMAT-ID length, FORMAT-ID. FedXmlParser's
     * header pattern reads back the same sequence.
     */
    static final char FMH_TYPE = 0x42;
    static final char MESSAGE_DESCRIPTOR_1 = 0x42;
    static final char MESSAGE_DESCRIPTOR_2 = 0x80;
    static final char INPUT_COMPONENT_ID = 0x01;
    /**
     * Written as two characters; the parser's pattern requires exactly two digits at this
     * position.
     */
    static final String VERSION_ID = "01";

    /**
     * Each length value is written as one char just before its ID field; the parser accepts any
     * non-blank character there.
     */
    static final char MID_ID_LENGTH = 0x09;
    static final char FORMAT_ID_LENGTH = 0x07;

    /**
     * Tag related constants
     */
    static final Pattern TAG_ATTRIBUTE_PATTERN = Pattern.compile("\\d{4}");
    /**
     * Zero padding sets a minimum width only: tag 12 becomes {0012}, while 12345 stays {12345}
     * because the width is not a cap.
     */
    static final String TAG_FORMAT = "{%04d}";

    /**
     * Delimiter related constants
     */
    static final String DELIMITER = "*";
    static final Character DEFAULT_PAD_CHARACTER = ' ';

    /**
     * Logger instance
     */
    private static Logger logger = Logger.getLogger(FedXmlFormatter.class.getName());

    //####################################################################
    //############################ Constructors ##########################
    //####################################################################

    /**
     * Constructor
     */
    public FedXmlFormatter() throws MessageFormatException
    {
        // Uses the Fed funds-transfer tag definitions for the inherited tagFormatDef field.
        this.tagFormatDef = FedFtmTagDefs.getTagFormatterDef();
    }

    //####################################################################
    //########################## Implementation ##########################
    //####################################################################

    @Override
    public void beginMessage(Message message, boolean isTopLevel) throws MessageException {

        String messageType = message.getString("MessageType");
        if (null == messageType)
        {
            // A missing type only records an error and writes no header, so any body written
            // afterwards has nothing in front of it.
            errorList.add("Invalid MessageType of NULL. MessageType must be set to a valid MID-ID or FORMAT-ID.");
        }
        else
        {
            // Trimming means surrounding blanks in MessageType do not affect which header layout
            // is chosen.
            messageType = messageType.trim();

            if (("FTI0811".equals(messageType))
                    || ("FTIABAL".equals(messageType))
                    || ("FTI0041".equals(messageType))
                    || ("FTI0043".equals(messageType))
                    || ("FTI0091".equals(messageType))
                    || ("FTI0051".equals(messageType)))
            {
                // These request types take a blank-led header: eight spaces, then MidId
                // right-aligned in eight columns. For example, MidId FTI0811 gives eight blanks
                // plus " FTI0811", which fits the parser's eight blanks, optional blank, type
                // pattern.
                buffer.append("        ");

                // A null MidId becomes eight blanks after formatting. A value longer than eight
                // characters is written whole, since %8s sets only a minimum width.
                String midId = (null == message.getString("MidId")) ? "" : message.getString("MidId");
                buffer.append(String.format("%8s", midId));
            }
            else if (("FTR811".equals(messageType))
                    ||("FTFR12".equals(messageType))
                    ||("FTA811".equals(messageType))
                    ||("FTHBAL".equals(messageType))
                    ||("FTNBAL".equals(messageType))
                    ||("FTF041".equals(messageType))
                    ||("FTR041".equals(messageType))
                    ||("FTR043".equals(messageType))
                    ||("FTR091".equals(messageType))
                    ||("FTEBAL".equals(messageType))
                    ||("FTE041".equals(messageType))
                    ||("FTE043".equals(messageType))
                    ||("FTE091".equals(messageType))
                    ||("GIF100".equals(messageType))
                    ||("FTE051".equals(messageType)))
            {
                // The remaining types take a character-field header: five single chars, the
                // two-character version, a length char, MidId in eight columns, another length
                // char and FormatId in six, 23 characters in all.
                buffer.append(HEADER_LENGTH);

                buffer.append(FMH_TYPE);

                buffer.append(MESSAGE_DESCRIPTOR_1);
                buffer.append(MESSAGE_DESCRIPTOR_2);
                buffer.append(INPUT_COMPONENT_ID);

                buffer.append(VERSION_ID);

                buffer.append(MID_ID_LENGTH);
                String midId = (null == message.getString("MidId")) ? "" : message.getString("MidId");
                buffer.append(String.format("%8s", midId));

                buffer.append(FORMAT_ID_LENGTH);
                // %6s left-pads with blanks, so FormatId FTR041 fills the field exactly and the
                // parser finds the type straight after the length char.
                String formatId = (null == message.getString("FormatId")) ? "" : message.getString("FormatId");
                buffer.append(String.format("%6s", formatId));
            }
            else
            {
                // An unlisted type records an error and writes no header.
                errorList.add("Invalid MessageType of '"
                        + messageType
                        + "'. MessageType must be set to a valid MID-ID or FORMAT-ID.");
            }
        }
    }

    /**
     * Dispatches on the root element name. Both accepted names are the roots FedXmlParser builds,
     * so parsed messages can be written back.
     */
    @Override
    public void writeSchemaBasedMessage(XmlMessage message, boolean isTopLevel) throws MessageException
    {
        // Get the top-most message node from the XmlBeans XmlObject
        Node messageNode =
            getFirstChildElement(
                message.getXmlDocument().getDomNode());
        // A document with no element child records an error and appends nothing.
        if (null == messageNode)
        {
            errorList.add("Cannot format schema-based message. No message node found.");
            return;
        }
        else if ("Messages:FedFundsTransferMessage"
                .equals(messageNode.getNodeName()))
        {
            // Extract output from message node, and append to buffer
            outputMessageNode(messageNode);
        }
        else if ("Messages:FedPdfMessage"
                .equals(messageNode.getNodeName()))
        {
            // Print/display documents are walked by this class rather than by the inherited tag
            // writer.
            outputPdfMessage(messageNode);
        }
        else
        {
            errorList.add("Cannot format schema-based message. Unexpected message '" + messageNode.getNodeName() + "'.");
        }
    }

    /**
     * Extracts child nodes from given message node, and appends tag-value data to buffer.
     * <p>
     * If an unknown message node is encountered, a error is added to the error list.
     * @param messageNode message node to process
     */
    private void outputPdfMessage(Node messageNode)
    {
        if (null == messageNode)
        {
            errorList.add("Missing schema-based message.");
            return;
        }

        logger.debug("outputPdfMessage(): " + messageNode.getNodeName());

        // Get the first child node under <FedPdfMessage>
        Node messageTypeNode = getFirstChildElement(messageNode);
        // The element directly under FedPdfMessage names the kind of message; a missing one
        // records an error.
        if (null == messageTypeNode)
        {
            errorList.add("Cannot format Fed print/display format message. No message type node found.");
            return;
        }
        else if ("Messages:Request".equals(messageTypeNode.getNodeName()))
        {
            // Passes the first element inside Request, the ID element, to outputRequest, which
            // skips it and writes only the data after it.
            Node requestNode = getFirstChildElement(messageTypeNode);
            outputRequest(requestNode);
        }
        else if ("Messages:Report".equals(messageTypeNode.getNodeName())
                || "Messages:ErrorResponse".equals(messageTypeNode.getNodeName()))
        {
            // Report and ErrorResponse share one layout: a FORMAT-ID element, then a data
            // container holding groups of elements.
            Node reportNode = getFirstChildElement(messageTypeNode);
            outputResponse(reportNode);
        }
        else if ("Messages:ShortAcknowledgment".equals(messageTypeNode.getNodeName()))
        {
            // The acknowledgment element itself is passed, because its children are the data, with
            // no ID or container in front.
            outputShortAcknowledgment(messageTypeNode);
        }
        else
        {
            errorList.add("FedXmlFormatter cannot process unknown message type '" + messageTypeNode.getNodeName() + "'");
            logger.debug("FedXmlFormatter cannot process unknown message type '" + messageTypeNode.getNodeName() + "'");
            logger.debug(messageNode.toString());
        }
    }

    @Override
    protected void outputMessageTypeNode(Node messageTypeNode)
    {
        logger.debug("outputMessageTypeNode(): " + messageTypeNode.getNodeName());

        // First child may carry the interface data
        Node tag = getFirstChildElement(messageTypeNode);
        // With no child elements there is nothing to write, so only an error is recorded.
        if (null == tag)
        {
            errorList.add("outputMessageTypeNode(): Missing all tags.");
            return;
        }
        else
        {
            // Check if there is interface data
            if (null != tag.getFirstChild()
                    && tag.getFirstChild().getNodeValue() != null)
            {
                // Extract interface data
                String interfaceData = tag.getFirstChild().getNodeValue();

                // Pad interface data to at least 8 characters,
                // right padded with blanks if necessary.
                buffer.append(String.format("%-8s", interfaceData));

                // Steps past the interface data so it is not written again as a tag. For example,
                // "AB" is written as AB followed by six blanks. When the first element has no text
                // child, it is treated as an ordinary tag instead.
                tag = getNextSiblingElement(tag);
            }
            else
            {
                logger.debug("outputMessageTypeNode(): No interface data");
            }
        }

        // Each remaining element goes to the inherited outputTagNode in document order.
        while (null != tag)
        {
            outputTagNode(tag);
            tag = getNextSiblingElement(tag);
        }
    }

    /**
     * Expects FORMAT-ID as the first element; it is only logged, because the header written by
     * beginMessage carries the IDs from message fields. Its next sibling is the data container,
     * whose child groups go to outputDataNode.
     */
    private void outputResponse(Node responseNode)
    {
        if (null == responseNode)
        {
            errorList.add("outputResponse(): Missing response message.");
            return;
        }

        // First child node is <FORMAT-ID>
        logger.debug("outputResponse(): FORMAT-ID = " + responseNode.getFirstChild().getNodeValue());

        // Next sibling node is <*_MessageData>
        responseNode = getNextSiblingElement(responseNode);
        logger.debug("outputResponse(): " + responseNode.getNodeName());

        Node dataNode = getFirstChildElement(responseNode);
        while (null != dataNode)
        {
            outputDataNode(dataNode);
            dataNode = getNextSiblingElement(dataNode);
        }
    }

    /**
     * Same walk as outputResponse with one level less: the MID-ID element is only logged, and the
     * children of the following container are leaf elements appended directly.
     */
    private void outputRequest(Node requestNode)
    {
        if (null == requestNode)
        {
            errorList.add("outputRequest(): Mising request message.");
            return;
        }

        // First child node is <MID-ID>
        logger.debug("outputRequest(): MID-ID = " + requestNode.getFirstChild().getNodeValue());

        // Next sibling node is <*_MessageData>
        requestNode = getNextSiblingElement(requestNode);
        logger.debug("outputRequest(): " + requestNode.getNodeName());

        Node elementNode = getFirstChildElement(requestNode);
        while (null != elementNode)
        {
            outputElement(elementNode);
            elementNode = getNextSiblingElement(elementNode);
        }
    }

    /**
     * Appends each child element's text directly; this layout has no ID element to skip.
     */
    private void outputShortAcknowledgment(Node shortAcknowledgmentNode)
    {
        if (null == shortAcknowledgmentNode)
        {
            errorList.add("outputShortAcknowledgment(): Mising request message.");
            return;
        }

        logger.debug("outputShortAcknowledgment(): " + shortAcknowledgmentNode.getNodeName());
        Node elementNode = getFirstChildElement(shortAcknowledgmentNode);
        while (null != elementNode)
        {
            outputElement(elementNode);
            elementNode = getNextSiblingElement(elementNode);
        }
    }

    /**
     * Handles the extra nesting level of responses: each child element of one data group is
     * appended as text.
     */
    private void outputDataNode(Node dataNode)
    {
        if (null == dataNode)
        {
            errorList.add("outputDataNode(): Missing message data.");
            return;
        }

        logger.debug("outputDataNode(): " + dataNode.getNodeName());

        Node elementNode = getFirstChildElement(dataNode);
        while (null != elementNode)
        {
            outputElement(elementNode);
            elementNode = getNextSiblingElement(elementNode);
        }
    }

    /**
     * Appends the first child's value with no padding or delimiter, so any fixed widths must
     * already be in the XML text.
     */
    @Override
    public void outputElement(Node element)
    {
        if (null == element)
        {
            errorList.add("outputElement(): Missing element data.");
            return;
        }

        logger.debug("outputElement(): " + element.getNodeName());
        try {
            // An element with no children makes getFirstChild() return null. The resulting
            // NullPointerException is caught, so an empty element adds nothing.
            buffer.append(element.getFirstChild().getNodeValue());
        } catch(NullPointerException npe)
        {
            buffer.append("");
        }
    }

    //####################################################################
    //####################### Methods to override ########################
    //####################################################################

    /**
     * Formats a tag identifier as a string.
     * <p>
     * Prepends a tag identifier with zeros so
     * that the total length is 4 characters.
     * <p>
     * Surrounds the tag identifier with braces.
     *
     * @param tagId tag identifier
     * @return Formatted tag identifier
     */
    @Override
    protected String formatTag(int tagId)
    {
        return String.format(TAG_FORMAT, tagId);
    }

    /**
     * Returns the delimiter that should be used in Fed clearing format
     *
     * @return FTM tag delimiter
     */
    @Override
    protected String getDelimiter()
    {
        return DELIMITER;
    }
}
