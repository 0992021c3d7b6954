/*
 * Parses a serialised Fed funds transfer message into XML text and header fields. beginMessage
 * works out the direction from which alternative of the identifying pattern matched and records
 * the matching MID-ID or FORMAT-ID. It then hands the raw text to FedFtmParser, which appends
 * element XML to xmlMessage and fills fields and parsingErrorList. endMessage reports the
 * collected errors and copies direction and identifiers onto the message header.
 * readSchemaBasedMessage must come after beginMessage: it wraps the accumulated XML in namespace
 * and root elements and parses it with XmlBeans.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.format.uspayments.FedFtmParser;
import com.oblatro.meridian.runtime.format.uspayments.UsXmlParser;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.fed.util.ParserFormatterUtils;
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

public class FedLineXmlParser extends UsXmlParser {

    /**
     * Message Identifiers.
     */
    private static final String MESSAGE =
        "\\A(\\{1100\\}(?:.*))|(YFT811  \\{1500\\}(?:.*))";

    /**
     * Group numbers in the pattern above: group 1 captures the {1100} form and group 2 the YFT811
     * form.
     */
    private static final int    TO_DI        = 1;

    private static final int    FROM_DI      = 2;

    private static final Pattern messagePattern =
        Pattern.compile(MESSAGE, Pattern.DOTALL);

    private Matcher messageMatcher;

    protected boolean isFromDi = false;

    protected String  midId    = null;
    protected String  formatId = null;
    protected String  messageType = "";
    protected String transactionReference = null;

    private static Logger logger =
        Logger.getLogger(FedLineXmlParser.class.getName());

    static {
        // TAG_ATTRIBUTE_PATTERN is assigned without qualification in a static block, so it is an
        // inherited static field and this four-digit pattern replaces it for every reader once
        // this class is initialised, not only for instances of this parser.
        TAG_ATTRIBUTE_PATTERN = Pattern.compile("\\d{4}");
    }

    @Override
    public String getMessageName() throws MessageFormatException {

        return "Fed_FTM_XML";
    }

    @Override
    public String beginMessage(Message message, boolean isTopLevel) throws MessageFormatException {

        try {

            // Both buffers are recreated on each call so nothing from a previous message carries
            // over, whereas isFromDi, midId and formatId are overwritten only on a match, and only
            // the identifier for the chosen direction.
            xmlMessage = new StringBuilder();
            fields = new HashMap<String, Object>();
            messageMatcher = messagePattern.matcher(serialisedMessage);

            // With no match nothing is appended and the error is only queued; it is handed to
            // reportParsingErrors in endMessage.
            if (!messageMatcher.find()) {
                parsingErrorList.add("FedLineXmlParser.begin: Invalid message format");
            } else {
                String interfaceData = null;
                // A non-null group 2 means the YFT811 form matched, which is marked as from-DI;
                // any other match is the {1100} form, passed to FedFtmParser with interface data
                // XFT811.
                if (null != messageMatcher.group(FROM_DI)) {
                    isFromDi = true;
                    midId = "FTI0811";
                    messageType = "FTI0811";
                } else {
                    isFromDi = false;
                    formatId = "FTR811";
                    messageType = "FTR811";
                    interfaceData = "XFT811";
                }

                xmlMessage.append(FedFtmParser.parseFedFundsTransferMessage
                        (serialisedMessage, fields, parsingErrorList, interfaceData));
            }

            // The parsed result lives in xmlMessage and fields for the later calls, not in the
            // return value.
            return null;
        } catch (Exception e) {
            logger.error("Exception occured: ", e);
            throw new MessageFormatException(e);
        } catch (Error e) {
            logger.error("Error occured:", e);
            throw new MessageFormatException(e);
        }
    }

    @Override
    public void endMessage(Message message, boolean isTopLevel) throws MessageFormatException {
        try {
            logger.debug("FedLineXmlParser.endMessage(): MessageType = '"
                         + messageType + "'");

            // Errors queued by beginMessage go to reportParsingErrors before any header field is
            // written.
            reportParsingErrors();
            try {
                String messageDirection = "";
                if( isFromDi ) {
                    messageDirection = "O";
                }
                else {
                    messageDirection = "I";
                }

                ParserFormatterUtils.initialiseGenericHeader(
                    message, messageType, "Fed_FTM_XML", messageDirection);

                // TransactionReference is written only when non-null, and nothing in this class
                // assigns it.
                if( null != transactionReference ) {
                    message.setField("TransactionReference", transactionReference);
                }
            } catch (final MessageException e) {
                throw new MessageFormatException(
                    "Exception whilst setting Generic Header fields: ", e);
            }

            try {
                // One of midId and formatId is normally null here, because beginMessage sets only
                // the one for the matched direction.
                message.setField("MidId", midId);
                message.setField("FormatId", formatId);
                message.setField("MessageType", messageType);
            } catch (final MessageException e) {
                throw new MessageFormatException(
                    "Exception whilst setting CHIPS Header fields: ", e);
            }

            return;
        } catch (Exception e) {
            logger.error("Exception occured: ", e);
            throw new MessageFormatException(e);
        } catch (Error e) {
            logger.error("Error occured:", e);
            throw new MessageFormatException(e);
        }
    }

    @Override
    public Message getSchemaBasedMessage() throws MessageFormatException {
        try {
            logger.debug("FedLineXmlParser.getSchemaBasedMessage(): Not implemented");
            return null;
        } catch (Exception e) {
            logger.error("Exception occured: ", e);
            throw new MessageFormatException(e);
        } catch (Error e) {
            logger.error("Error occured:", e);
            throw new MessageFormatException(e);
        }
    }

    @Override
    public void readSchemaBasedMessage(XmlMessage message)
            throws MessageFormatException {
        try {
            // xmlMessage is wrapped in place, so a second call for the same parsed message would
            // wrap it again.
            buildFundsTransferXML();

            try {
                // The cast needs an XmlMessageImpl; any other XmlMessage raises
                // ClassCastException, which the outer catch turns into MessageFormatException.
                XmlObject schemaDoc = XmlObject.Factory.parse(
                    xmlMessage.toString(), new XmlOptions());
                ((XmlMessageImpl)message).setXmlDocument(schemaDoc);
            } catch (XmlException e) {
                // A parse failure is only logged at debug level, leaving the message without a
                // document instead of failing the call.
                logger.debug(
                    "FedLineXmlParser.readSchemaBasedMessage(): Failed to parse Fed XML", e);
            }

            return;
        } catch (Exception e) {
            logger.error("Exception occured: ", e);
            throw new MessageFormatException(e);
        } catch (Error e) {
            logger.error("Error occured:", e);
            throw new MessageFormatException(e);
        }
    }

    protected void buildFundsTransferXML() {
        String xmlMessageType = "";
        if( isFromDi ) {
            xmlMessageType = "OutgoingFundsTransferMessage";
        }
        else {
            xmlMessageType = "IncomingFundsTransferMessage";
        }

        // Each insert at position 0 lands in front of the previous one, so the inserts run in
        // reverse: the result starts with the FedFundsTransferMessage root and its three namespace
        // declarations, then the Incoming or Outgoing element, and the two appends close them
        // innermost first.
        xmlMessage.insert(0, "<Messages:" + xmlMessageType + ">");
        xmlMessage.insert(0, "xmlns:TagTypes=\"http://www.oblatro.com/UsPayments/Fed/Ftm/TagTypes\">");
        xmlMessage.insert(0, "xmlns:Tags=\"http://www.oblatro.com/UsPayments/Fed/Ftm/Tags\" ");
        xmlMessage.insert(0, "xmlns:Messages=\"http://www.oblatro.com/UsPayments/Fed/Ftm\" ");
        xmlMessage.insert(0, "<Messages:FedFundsTransferMessage ");
        xmlMessage.append("</Messages:" + xmlMessageType + ">");
        xmlMessage.append("</Messages:FedFundsTransferMessage>");

        logger.debug("FedLineXmlParser.buildFundsTransferXML(): XML Message:\r\n"
                     + xmlMessage.toString());
    }
}
