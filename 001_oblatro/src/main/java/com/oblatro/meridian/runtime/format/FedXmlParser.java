/*
 * Parses a raw Fed message into an XmlBeans document plus header fields. One shared pattern splits
 * the input into a header and a body; the header is either blank-led with a MID-ID or made of
 * character fields with a FORMAT-ID. The extracted type then selects funds-transfer or
 * print/display handling. beginMessage must run first: it fills the XML fragment, the ID fields,
 * the direction flag and the error list. readSchemaBasedMessage then wraps the fragment in the
 * matching root elements, and endMessage turns the state into error reports and message fields.
 * getMessageName reuses the pattern only to pick a name, setting messageType as a side effect.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.format.uspayments.FedFtmParser;
import com.oblatro.meridian.runtime.format.uspayments.FedPdfParser;
import com.oblatro.meridian.runtime.format.uspayments.ParserFormatterUtils;
import com.oblatro.meridian.runtime.format.uspayments.UsXmlParser;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class FedXmlParser extends UsXmlParser
{
    //####################################################################
    //###################### Regular Expressions #########################
    //####################################################################

    /**
     * For message name detection
     */
    private static final String MESSAGE =
        "((\\A([ ]{8})(?: )?(FTI0811|FTIABAL|FTI0041|FTI0043|FTI0091|FTI0051))(?: )?"
        + "|"
        + "(\\A([^ ])([^ ])([^ ])([^ ])([^ ])([0-9]{2})([^ ])([A-Z0-9 ]{8})([^ ])(FTR811|FTFR12|FTA811|FTHBAL|FTNBAL|FTEBAL|FTF041|FTR041|FTE041|FTR043|FTE043|FTR091|FTE091|FTE051|GIF100)))"
        + "(.*)";

    /**
     * Group numbers in MESSAGE: 2 is the whole blank-led header and 4 its type. 5 is the whole
     * character-field header, 6 to 15 its fields in order, with 13 the eight-column MID-ID and 15
     * the type. 16 is everything after the header. Groups of the alternative that did not match
     * are null, which is how the header kind is told apart.
     */
    private static final int HEADER = 1;
    private static final int HEADER_FROM_DI = 2;
    private static final int HEADER_FROM_DI_FILLER = 3;
    private static final int HEADER_FROM_DI_MID_ID = 4;
    private static final int HEADER_TO_DI = 5;
    private static final int HEADER_TO_DI_LENGTH = 6;
    private static final int HEADER_TO_DI_FMH_TYPE = 7;
    private static final int HEADER_TO_DI_MESSAGE_DESCRIPTOR_1 = 8;
    private static final int HEADER_TO_DI_MESSAGE_DESCRIPTOR_2 = 9;
    private static final int HEADER_TO_DI_INPUT_COMPONENT_ID = 10;
    private static final int HEADER_TO_DI_VERSION_ID = 11;
    private static final int HEADER_TO_DI_MID_ID_LENGTH = 12;
    private static final int HEADER_TO_DI_MID_ID = 13;
    private static final int HEADER_TO_DI_FORMAT_ID_LENGTH = 14;
    private static final int HEADER_TO_DI_FORMAT_ID = 15;
    private static final int MESSAGE_BODY = 16;


    /**
     * DOTALL lets group 16 take a multi-line body. Both alternatives begin with \A, so find() only
     * succeeds at the very start of the input. In the blank-led form one optional blank may sit
     * before and after the type, so eight or nine blanks, FTI0043 and one trailing blank all
     * belong to the header.
     */
    private static final Pattern messagePattern =
        Pattern.compile(MESSAGE, Pattern.DOTALL);

    //####################################################################
    //######################## Member Variables ##########################
    //####################################################################

    /** Message matcher */
    private Matcher messageMatcher;

    /** Message is from DI */
    protected boolean isFromDi = false;

    /** MIDID */
    protected String midId = null;

    /** FormatId */
    protected String formatId = null;

    /** MessageType */
    protected String messageType = "";

    /** TransactionReference */
    protected String transactionReference = null;

    /**
     * Logger instance
     */
    private static Logger logger = Logger.getLogger(FedXmlParser.class.getName());

    static
    {
        // Sets the inherited tag pattern to four digits for Fed tags.
        TAG_ATTRIBUTE_PATTERN = Pattern.compile("\\d{4}");
    }

    //####################################################################
    //########################## Implementation ##########################
    //####################################################################

    @Override
    public String getMessageName() throws MessageFormatException {
        try
        {
            String messageName = null;

            // Matches from the start of serialisedMessage on every call. No match only logs and
            // returns null rather than throwing.
            Matcher matcher = messagePattern.matcher(serialisedMessage);
            if (!matcher.find())
            {
                logger.debug("getMessageName(): Could not parse message.  Bad, or missing, Fed Message Header.");
            }
            else
            {
                // A non-null group 4 means the blank-led header matched; otherwise the
                // character-field header did, and its FORMAT-ID is the type. This overwrites the
                // messageType field that the two classifiers below read.
                if (null != matcher.group(FedXmlParser.HEADER_FROM_DI_MID_ID))
                {
                    messageType = matcher.group(FedXmlParser.HEADER_FROM_DI_MID_ID).trim();
                }
                else
                {
                    messageType = matcher.group(FedXmlParser.HEADER_TO_DI_FORMAT_ID).trim();
                }

                // Every type the pattern accepts is in one of the two lists, so with this pattern
                // the null branch is not taken after a match.
                if (isFundsTransferMessage())
                {
                    messageName = "Fed_FTM_XML";
                    logger.debug("getMessageName(): Meridian message name is " + "Fed_FTM_XML");
                }
                else if (isPrintDisplayFormatMessage())
                {
                    messageName = "Fed_PDF_XML";
                    logger.debug("getMessageName(): Meridian message name is " + "Fed_PDF_XML");
                }
                else
                {
                    messageName = null;
                    logger.debug("getMessageName(): Meridian message name cannot be determined.  "
                            + "Unknown Fed message type, possibly due to a porrly formatted Fed Message Header.");
                }
            }

            return messageName;
        } catch (Exception exception)
        {
            // Any Exception or Error, OutOfMemoryError included, is logged and rethrown wrapped in
            // MessageFormatException; the other public methods here follow the same scheme.
            logger.error("Exception occured: ", exception);
            throw new MessageFormatException(exception);
        } catch (Error error)
        {
            logger.error("Error occured:", error);
            throw new MessageFormatException(error);
        }
    }

    /**
     * Determines if message is a Funds Transfer Message.
     * <p>
     * Checks the current, previously extracted messageType string
     * to determine if message is of type Funds Transfer Message
     * (ie. FTM).
     *
     * @return if message is FTM
     */
    protected boolean isFundsTransferMessage()
    {
        // Exact, case-sensitive match on three types: one blank-led and two character-field. For
        // example, FTR811 gives true and FTR041 gives false.
        boolean isFundsTransferMessage = false;
        if ("FTI0811".equals(messageType)
                || "FTR811".equals(messageType)
                || "FTA811".equals(messageType))
        {
            isFundsTransferMessage = true;
        }

        return isFundsTransferMessage;
    }

    /**
     * Determines if message is a Printer/Display Format Message.
     * <p>
     * Checks the current, previously extracted messageType string to
     * determine if message is of type Printer/Display Format Message
     * (ie. PDF).
     *
     * @return if message is PDF
     */
    protected boolean isPrintDisplayFormatMessage()
    {
        // Exact, case-sensitive match covering every other type the header pattern accepts;
        // FTI0811, FTR811 and FTA811 are the only accepted types left out.
        boolean isPrintDisplayFormatMessage = false;
        if ("FTIABAL".equals(messageType)
                || "FTI0041".equals(messageType)
                || "FTI0043".equals(messageType)
                || "FTI0091".equals(messageType)
                || "FTI0051".equals(messageType)
                ||"FTFR12".equals(messageType)
                ||"FTHBAL".equals(messageType)
                ||"FTNBAL".equals(messageType)
                ||"FTF041".equals(messageType)
                ||"FTR041".equals(messageType)
                ||"FTR043".equals(messageType)
                ||"FTR091".equals(messageType)
                ||"FTEBAL".equals(messageType)
                ||"FTE041".equals(messageType)
                ||"FTE043".equals(messageType)
                ||"FTE091".equals(messageType)
                ||"GIF100".equals(messageType)
                ||"FTE051".equals(messageType))
        {
            isPrintDisplayFormatMessage = true;
        }

        return isPrintDisplayFormatMessage;
    }

    @Override
    public String beginMessage(Message message, boolean isTopLevel) throws MessageFormatException
    {
        try
        {
            // Initialise current XML message
            xmlMessage = new StringBuilder();

            // Map of fields encountered during the parse process
            fields = new HashMap<>();

            // Parse the header of the message.
            // (this part of the message is in DI format which is not suitable for parsing in XML).
            messageMatcher = messagePattern.matcher(serialisedMessage);
            if (!messageMatcher.find())
            {
                // A header mismatch is only recorded: xmlMessage stays empty and the error is left
                // for the report in endMessage.
                parsingErrorList.add("FedParser.begin: Invalid message format: Header does not match pattern");
            }
            else
            {
                // Determine if message is from DI
                if (null != messageMatcher.group(FedXmlParser.HEADER_FROM_DI_MID_ID))
                {
                    // Only midId is assigned in this branch, and only formatId in the other. The
                    // flag later decides the O/I direction and the Outgoing/Incoming root element.
                    isFromDi = true;
                    midId = messageMatcher.group(FedXmlParser.HEADER_FROM_DI_MID_ID);
                    messageType = midId.trim();
                }
                else
                {
                    isFromDi = false;
                    formatId = messageMatcher.group(FedXmlParser.HEADER_TO_DI_FORMAT_ID);
                    messageType = formatId.trim();
                }

                // Process body of message.
                String messageBody = messageMatcher.group(FedXmlParser.MESSAGE_BODY);

                if (isFundsTransferMessage())
                {
                    // FTM bodies go to FedFtmParser, which also fills the fields map; every other
                    // type goes to FedPdfParser, which is given messageType. Both append their
                    // errors to parsingErrorList and return an XML fragment.
                    xmlMessage.append(FedFtmParser.parseFedFundsTransferMessage(messageBody, fields, parsingErrorList));
                }
                else
                {
                    // Out-parameter: FedPdfParser may fill it, and only a non-empty value replaces
                    // the field of the same name, which this local shadows.
                    StringBuilder transactionReference = new StringBuilder();
                    xmlMessage.append(FedPdfParser.parseFedPdf(messageBody, messageType, parsingErrorList, transactionReference));
                    if (0 != transactionReference.length())
                    {
                        this.transactionReference = transactionReference.toString();
                    }
                }
            }

            // Always returns null; the parsed XML stays in xmlMessage for readSchemaBasedMessage.
            return null;
        } catch (Exception exception)
        {
            logger.error("Exception occured: ", exception);
            throw new MessageFormatException(exception);
        } catch (Error error)
        {
            logger.error("Error occured:", error);
            throw new MessageFormatException(error);
        }
    }


    @Override
    public void endMessage(Message message, boolean isTopLevel) throws MessageFormatException
    {
        try
        {
            logger.debug("FedXmlParser.endMessage(): MessageType = '" + messageType + "'");

            // Report any errors encountered during the parse process
            if ("FTA811".equalsIgnoreCase(formatId))
            {
                // FTA811 messages, matched case-insensitively on the FORMAT-ID, use the filtered
                // report below. A null formatId, as for blank-led headers, fails this test.
                reportParsingErrorsReject();
            }
            else
            {
                reportParsingErrors();
            }

            // Initialise Generic header
            try
            {
                // Type and direction come from the state beginMessage left. FTM types give
                // Fed_FTM_XML and everything else Fed_PDF_XML, even when no header matched and
                // messageType is still empty. DI origin gives O, otherwise I.
                String meridianMessageType = "";
                if (isFundsTransferMessage())
                {
                    meridianMessageType = "Fed_FTM_XML";
                }
                else
                {
                    // Assume the message type is Fed PDF
                    meridianMessageType = "Fed_PDF_XML";
                }

                String messageDirection ="";
                if(isFromDi)
                {
                    messageDirection = "O";
                }
                else
                {
                    messageDirection = "I";
                }

                ParserFormatterUtils.initialiseGenericHeader(message,
                        this.messageType,
                        meridianMessageType,
                        messageDirection);

                // Set only when FedPdfParser returned a non-empty reference.
                if (null != transactionReference)
                {
                    message.setField("TransactionReference", transactionReference);
                }
            }
            catch (MessageException me)
            {
                // This MessageFormatException, like any thrown by the error reports above, is
                // caught by the outer catch and wrapped once more.
                throw new MessageFormatException("Exception whilst setting Generic Header fields: ", me);
            }

            // Initialise FED header fields
            try
            {
                // On a parser used for one message, one of MidId and FormatId is null, because
                // beginMessage assigns only the one its header carries.
                message.setField("MidId",this.midId);
                message.setField("FormatId",this.formatId);
                message.setField("MessageType",this.messageType);
            }
            catch (MessageException me)
            {
                throw new MessageFormatException("Exception whilst setting CHIPS Header fields: ", me);
            }
        } catch (Exception exception)
        {
            logger.error("Exception occured: ", exception);
            throw new MessageFormatException(exception);
        } catch (Error error)
        {
            logger.error("Error occured:", error);
            throw new MessageFormatException(error);
        }
    }


    @Override
    public Message getSchemaBasedMessage() throws MessageFormatException
    {
        try
        {
            logger.debug("FedXmlParser.getSchemaBasedMessage(): ");
            // Delegates to the inherited implementation, adding only logging and exception
            // wrapping.
            return super.getSchemaBasedMessage();
        } catch (Exception exception)
        {
            logger.error("Exception occured: ", exception);
            throw new MessageFormatException(exception);
        } catch (Error error)
        {
            logger.error("Error occured:", error);
            throw new MessageFormatException(error);
        }
    }

    @Override
    public void readSchemaBasedMessage(XmlMessage message) throws MessageFormatException
    {
        try
        {
            super.readSchemaBasedMessage(message);

            // The inherited step runs first. The body that beginMessage built is then wrapped
            // according to the type it extracted.
            if (isFundsTransferMessage())
            {
                buildFundsTransferXML();
            }
            else
            {
                buildPrintDisplayFormatXML();
            }

            try
            {
                // Parses with default XmlOptions. A parse failure is only logged at debug level,
                // leaving the message's document unchanged. A message that is not an
                // XmlMessageImpl fails the cast and is rethrown as MessageFormatException.
                XmlObject schemaDoc = XmlObject.Factory.parse(
                        xmlMessage.toString(),
                        new XmlOptions());

                ((XmlMessageImpl) message).setXmlDocument(schemaDoc);
            } catch (XmlException exception)
            {
                logger.debug("FedXmlParser.readSchemaBasedMessage(): Failed to parse Fed XML", exception);
            }
        } catch (Exception exception)
        {
            logger.error("Exception occured: ", exception);
            throw new MessageFormatException(exception);
        } catch (Error error)
        {
            logger.error("Error occured:", error);
            throw new MessageFormatException(error);
        }
    }

    protected void buildFundsTransferXML()
    {
        // Determine if message is incoming or outgoing
        String xmlMessageType = "";
        // From-DI messages become OutgoingFundsTransferMessage and others
        // IncomingFundsTransferMessage, matching the O/I direction set in endMessage.
        if (isFromDi)
        {
            xmlMessageType = "OutgoingFundsTransferMessage";
        }
        else
        {
            xmlMessageType = "IncomingFundsTransferMessage";
        }

        // Build XMLBeans XML header
        xmlMessage.insert(
                0,
                "<Messages:" + xmlMessageType + ">");
        // Each insert goes to position 0, so the pieces end up in reverse of call order. The
        // result is the FedFundsTransferMessage start tag with its three namespace declarations,
        // then the direction element, then the body. Trailing blanks separate the attributes, and
        // the first inserted string closes the start tag.
        xmlMessage.insert(
                0,
                "xmlns:TagTypes=\"http://www.oblatro.com/UsPayments/Fed/Ftm/TagTypes\">");
        xmlMessage.insert(
                0,
                "xmlns:Tags=\"http://www.oblatro.com/UsPayments/Fed/Ftm/Tags\" ");
        xmlMessage.insert(
                0,
                "xmlns:Messages=\"http://www.oblatro.com/UsPayments/Fed/Ftm\" ");
        xmlMessage.insert(
                0,
                "<Messages:FedFundsTransferMessage ");

        // Build XMLBeans XML footer
        xmlMessage.append("</Messages:").append(xmlMessageType).append(">");
        // Closing tags follow reverse nesting order to match the inserted start tags.
        xmlMessage.append(
                "</Messages:FedFundsTransferMessage>");

        logger.debug("FedXmlParser.buildFundsTransferXML(): XML Message:\r\n" + xmlMessage.toString());
    }

    protected void buildPrintDisplayFormatXML()
    {
        // Determine the kind of print/display format message
        String xmlMessageType = "";
        // messageType has at least six characters whenever the header matched; if beginMessage
        // found no header it is empty, substring throws, and readSchemaBasedMessage wraps the
        // exception. FTI types become requests, FTE types such as FTEBAL error responses, FTFR12
        // the short acknowledgment, and the rest, e.g. FTR041, GIF100 or FTHBAL, reports.
        if ("FTI".equals(messageType.substring(0, 3)))
        {
            xmlMessageType = "Request";
        }
        else if ("FTE".equals(messageType.substring(0, 3)))
        {
            xmlMessageType = "ErrorResponse";
        }
        else if ("FTFR12".equals(messageType))
        {
            xmlMessageType = "ShortAcknowledgment";
        }
        else
        {
            xmlMessageType = "Report";
        }

        // <Short Acknowledgment> has a different structure
        if (!"ShortAcknowledgment".equals(xmlMessageType))
        {
            // Insert MID-ID, or else FORMAT-ID, if it was available
            if (null != midId)
            {
                // Inserted before the root tags, so the ID element sits directly inside the type
                // element ahead of the body, which is where FedXmlFormatter looks for it. midId is
                // used when both IDs are set.
                xmlMessage.insert(0, "<Messages:MID-ID>" + midId + "</Messages:MID-ID>");
            }
            else if (null != formatId)
            {
                xmlMessage.insert(0, "<Messages:FORMAT-ID>" + formatId + "</Messages:FORMAT-ID>");
            }
        }

        // Build XMLBeans XML header
        xmlMessage.insert(
                0,
                "<Messages:" + xmlMessageType + ">");
        // Same reverse-order inserts as the funds-transfer root: FedPdfMessage with three
        // namespace declarations, then the type element, then any ID and the body.
        xmlMessage.insert(
                0,
                "xmlns:Messages=\"http://www.oblatro.com/UsPayments/Fed/Pdf\">");
        xmlMessage.insert(
                0,
                "xmlns:Types=\"http://www.oblatro.com/UsPayments/Fed/Types\" ");
        xmlMessage.insert(
                0,
                "xmlns:ElementTypes=\"http://www.oblatro.com/UsPayments/Fed/Pdf/ElementTypes\" ");
        xmlMessage.insert(
                0,
                "<Messages:FedPdfMessage ");

        // Build XMLBeans XML footer
        xmlMessage.append("</Messages:").append(xmlMessageType).append(">");
        // Closes the type element before the root, mirroring the inserted start tags.
        xmlMessage.append("</Messages:FedPdfMessage>");

        logger.debug("FedXmlParser.buildPrintDisplayFormatXML(): XML Message:\r\n" + xmlMessage.toString());
    }

    /**
     * Collects the kept errors into one text and throws it. An empty list, or one in which every
     * entry names a tag above 1130, returns without throwing.
     */
    public void reportParsingErrorsReject() throws MessageFormatException
    {
        StringBuilder errorMessage = new StringBuilder();

        // Only the first "Tag " followed by four digits in each error is read. For example, "Tag
        // 1500 invalid" is dropped, "Tag 1100 invalid" is kept, and an error without such text is
        // always kept.
        Pattern pattern = Pattern.compile("Tag (\\d{4})");

        // Collect error(s), ignoring those for tags above 1130
        for (String parsingError : parsingErrorList)
        {
            Matcher matcher = pattern.matcher(parsingError);
            if (matcher.find())
            {
                int tagId = 0;
                try
                {
                    tagId = Integer.parseInt(matcher.group(1));
                } catch (NumberFormatException exception)
                {
                    // If parsing ever failed, tagId would stay 0 and the error would be kept.
                    logger.debug("Exception parse TAG ID.", exception);
                }

                if (tagId <= 1130)
                {
                    errorMessage.append("\r\n\t").append(parsingError);
                }
                else
                {
                    logger.debug("Ignored parsing error: " + parsingError);
                }
            }
            else
            {
                errorMessage.append("\r\n\t").append(parsingError);
            }
        }

        if (0 != errorMessage.length())
        {
            // Final text: "Message: ", the raw input, a line break, this heading, then each kept
            // error on its own tab-indented line.
            errorMessage.insert(0, "UsPayemntsParser: Parsing errors:");
        }

        if (0 != errorMessage.length())
        {
            errorMessage.insert(0, "\r\n");
            errorMessage.insert(0, serialisedMessage);
            errorMessage.insert(0, "Message: ");

            // endMessage catches this in its outer handler and wraps it again.
            throw new MessageFormatException(errorMessage.toString());
        }
    }
}
