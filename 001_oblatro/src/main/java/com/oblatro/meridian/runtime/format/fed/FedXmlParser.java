/*
 * Turns a raw FEDWIRE body into an XML string and gathers any parse errors in a
 * FedXmlParsingResult. parse matches the text against one header pattern, and the branch that
 * matches sets the direction: eight leading blanks followed by a MID id mean outgoing, while a
 * full incoming header ending in a format id means incoming. It then hands the rest of the text to
 * either the funds-transfer or the print/display parser, as the message name given to the
 * constructor decides. Finally it wraps that output in a namespaced envelope. The direction and
 * the ids are stored on the instance by parse and read later by the envelope builders.
 */
package com.oblatro.meridian.runtime.format.fed;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.format.uspayments.FedFtmParser;
import com.oblatro.meridian.runtime.format.uspayments.FedPdfParser;
import com.oblatro.meridian.userapi.MessageFormatException;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

class FedXmlParser
{
    private static Logger logger = Logger.getLogger(FedXmlParser.class.getName());

    /**
     * Group 4 is the outgoing MID id, group 15 the incoming format id and group 16 everything
     * after the header; the group constants below depend on this exact bracket layout.
     */
    private static final String MESSAGE = "((\\A([ ]{8})(?: )?(FTI0811|FTIABAL|FTI0041|FTI0043|FTI0091|FTI0051))(?: )?|"
            + "(\\A([^ ])([^ ])([^ ])([^ ])([^ ])([0-9]{2})([^ ])([A-Z0-9 ]{8})([^ ])"
            + "(FTR811|FTFR12|FTA811|FTHBAL|FTNBAL|FTEBAL|FTF041|FTR041|FTE041|FTR043|FTE043|FTR091|FTE091|FTE051|GIF100)))(.*)";

    /**
     * DOTALL lets the trailing (.*) body group span line breaks.
     */
    private static final Pattern messagePattern = Pattern.compile(MESSAGE, Pattern.DOTALL);

    /** Matcher for messagePattern. */
    private Matcher messageMatcher;

    /**
     * Only one of midId and formatId is written by a given parse, depending on which pattern
     * branch matched.
     */
    protected String midId = null;
    protected String formatId = null;

    private static final int MESSAGE_BODY = 16;
    private static final int HEADER_FROM_DI_MID_ID = 4;
    private static final int HEADER_TO_DI_FORMAT_ID = 15;

    private String messageName;
    private Direction direction;

    public FedXmlParser(String messageName)
    {
        this.messageName = messageName;
    }

    /* Parse the message into XML and collect the parsing errors. */
    public FedXmlParsingResult parse(String serializedMessage) throws MessageFormatException
    {
        FedXmlParsingResult result = new FedXmlParsingResult();
        StringBuilder xmlMessage = new StringBuilder();
        Map<String, Object> fields = new HashMap<String, Object>();
        String messageBody = null;
        try
        {
            // When nothing matches, one error is recorded and the result carries an empty XML
            // string, which beginMessage reports as a format error.
            messageMatcher = messagePattern.matcher(serializedMessage);
            if (!messageMatcher.find())
            {
                result.getParsingErrorList().add("FedParser.begin: Invalid message format: Header does not match pattern");
            }
            else
            {
                // Group 4 is non-null only when the outgoing branch matched; otherwise the
                // incoming branch supplied group 15.
                if (null != messageMatcher.group(HEADER_FROM_DI_MID_ID))
                {
                    direction = Direction.OUTGOING;
                    midId = messageMatcher.group(HEADER_FROM_DI_MID_ID);
                }
                else
                {
                    direction = Direction.INCOMING;
                    formatId = messageMatcher.group(HEADER_TO_DI_FORMAT_ID);
                }
                messageBody = messageMatcher.group(MESSAGE_BODY);

                // The route is chosen from the constructor's message name, not from the id just
                // matched.
                if (isFundsTransferMessage())
                {
                    xmlMessage
                            .append(FedFtmParser.parseFedFundsTransferMessage(messageBody, fields, result.getParsingErrorList()));
                    // The field map passed in is filled by the funds-transfer parser but not read
                    // afterwards in this class.
                    xmlMessage = buildFundsTransferXML(xmlMessage, serializedMessage);
                }
                else
                {
                    StringBuilder transactionReference = new StringBuilder();
                    xmlMessage.append(FedPdfParser.parseFedPdf(messageBody, messageName, result.getParsingErrorList(),
                            transactionReference));
                    xmlMessage = buildPrintDisplayFormatXML(xmlMessage);
                }
            }
        }
        catch (Exception exception)
        {
            logger.error("Exception occurred, Message Body: " + messageBody, exception);
            throw new MessageFormatException(exception);
        }
        catch (Error error)
        {
            logger.error("Error occured:", error);
            throw new MessageFormatException(error);
        }
        result.setXmlMessage(xmlMessage.toString());
        return result;
    }

    private boolean isFundsTransferMessage()
    {
        // The lookup and the funds-transfer flag both come from FedMessageName.
        FedMessageName fedMessageName = FedMessageName.forName(messageName);
        return fedMessageName.isFundsTransfer();
    }

    private StringBuilder buildFundsTransferXML(StringBuilder xmlMessage, String serializedMessage)
    {
        String xmlMessageType = "";
        if (direction == Direction.OUTGOING)
        {
            xmlMessageType = "OutgoingFundsTransferMessage";
        }
        else
        {
            xmlMessageType = "IncomingFundsTransferMessage";
        }

        // The inserts at position 0 run in reverse order, so the result reads
        // "<Messages:FedFundsTransferMessage" with the Messages, Tags and TagTypes namespaces,
        // then the Outgoing/IncomingFundsTransferMessage element wrapping the body.
        xmlMessage.insert(0, "<Messages:" + xmlMessageType + ">");
        xmlMessage.insert(0, "xmlns:TagTypes=\"http://www.oblatro.com/UsPayments/Fed/Ftm/TagTypes\">");
        xmlMessage.insert(0, "xmlns:Tags=\"http://www.oblatro.com/UsPayments/Fed/Ftm/Tags\" ");
        xmlMessage.insert(0, "xmlns:Messages=\"http://www.oblatro.com/UsPayments/Fed/Ftm\" ");
        xmlMessage.insert(0, "<Messages:FedFundsTransferMessage ");
        xmlMessage.append("</Messages:").append(xmlMessageType).append(">");
        xmlMessage.append("</Messages:FedFundsTransferMessage>");

        logger.debug("FedXmlParser.buildFundsTransferXML(): XML Message:\r\n" + xmlMessage.toString());
        return xmlMessage;
    }

    private StringBuilder buildPrintDisplayFormatXML(StringBuilder xmlMessage)
    {
        String xmlMessageType = "";

        // The name must have at least three characters for substring; names starting with FTI
        // become Request, names starting with FTE become ErrorResponse, FTFR12 becomes
        // ShortAcknowledgment and all others become Report.
        if ("FTI".equals(messageName.substring(0, 3)))
        {
            xmlMessageType = "Request";
        }
        else if ("FTE".equals(messageName.substring(0, 3)))
        {
            xmlMessageType = "ErrorResponse";
        }
        else if ("FTFR12".equals(messageName))
        {
            xmlMessageType = "ShortAcknowledgment";
        }
        else
        {
            xmlMessageType = "Report";
        }

        if (!"ShortAcknowledgment".equals(xmlMessageType)) //$NON-NLS-1$
        {
            // The id element is inserted before the type element is added, so it ends up as the
            // first child of that element; a ShortAcknowledgment gets no id element.
            if (null != midId)
            {
                xmlMessage.insert(0, "<Messages:MID-ID>" + midId + "</Messages:MID-ID>");
            }
            else if (null != formatId)
            {
                xmlMessage.insert(0, "<Messages:FORMAT-ID>" + formatId + "</Messages:FORMAT-ID>");
            }
        }

        xmlMessage.insert(0, "<Messages:" + xmlMessageType + ">");
        xmlMessage.insert(0, "xmlns:Messages=\"http://www.oblatro.com/UsPayments/Fed/Pdf\">");
        xmlMessage.insert(0, "xmlns:Types=\"http://www.oblatro.com/UsPayments/Fed/Types\" ");
        xmlMessage.insert(0, "xmlns:ElementTypes=\"http://www.oblatro.com/UsPayments/Fed/Pdf/ElementTypes\" ");
        xmlMessage.insert(0, "<Messages:FedPdfMessage ");
        xmlMessage.append("</Messages:").append(xmlMessageType).append(">");
        xmlMessage.append("</Messages:FedPdfMessage>");

        logger.debug("FedXmlParser.buildPrintDisplayFormatXML(): XML Message:\r\n" + xmlMessage.toString());

        return xmlMessage;
    }
}
