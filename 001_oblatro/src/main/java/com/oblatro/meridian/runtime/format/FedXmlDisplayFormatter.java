/*
 * Writes a parsed Fed message out as display text, one tag per line. beginMessage checks
 * MessageType against two fixed lists. The FTI types listed get a plain-text line of eight spaces
 * and the MID-ID, while the types in the second list get a control-character header carrying
 * MID-ID and FORMAT-ID; anything else is recorded in errorList. writeTag starts a new tag line
 * when the tag changes, and the outputElement methods write each value into the same buffer,
 * trimming, converting ISO dates and times, padding and indenting continuation lines as
 * ElementInfo directs.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.format.uspayments.ElementInfo;
import com.oblatro.meridian.runtime.message.fed.util.ParserFormatterUtils;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class FedXmlDisplayFormatter extends FedXmlFormatter {

    private static Logger logger = Logger
            .getLogger(FedXmlDisplayFormatter.class.getName());

    public FedXmlDisplayFormatter() throws MessageFormatException {
        super();
    }

    @Override
    public void beginMessage(Message message, boolean isTopLevel)
            throws MessageException {

        String messageType = message.getString("MessageType");

        // A missing MessageType is only recorded as an error and nothing is written to the buffer.
        if (null == messageType) {
            errorList
                    .add("Invalid MessageType of NULL. MessageType must be set to a valid MID-ID or FORMAT-ID.");
        } else {
            // Trimming before the comparisons lets a padded value such as " FTR811" still match.
            messageType = messageType.trim();

            // This list is checked first; a match skips the header below and takes the plain-text
            // branch at the end.
            if (!"FTI0811".equals(messageType) && !"FTIABAL".equals(messageType)
                    && !"FTI0041".equals(messageType) && !"FTI0043".equals(messageType)
                    && !"FTI0091".equals(messageType) && !"FTI0051".equals(messageType)) {

                if (!"FTR811".equals(messageType)
                        && !"FTFR12".equals(messageType)
                        && !"FTA811".equals(messageType)
                        && !"FTHBAL".equals(messageType)
                        && !"FTNBAL".equals(messageType)
                        && !"FTF041".equals(messageType)
                        && !"FTR041".equals(messageType)
                        && !"FTR043".equals(messageType)
                        && !"FTR091".equals(messageType)
                        && !"FTEBAL".equals(messageType)
                        && !"FTE041".equals(messageType)
                        && !"FTE043".equals(messageType)
                        && !"FTE091".equals(messageType)
                        && !"GIF100".equals(messageType)
                        && !"FTE051".equals(messageType)) {

                    // An unrecognised type is likewise only recorded and leaves the buffer
                    // unchanged.
                    errorList.add("Invalid MessageType of '" + messageType
                            + "'. MessageType must be set to a valid MID-ID or FORMAT-ID.");
                } else {

                    // Start of Format.
                    buffer.append((char) 0x17);

                    // Format Identifier.
                    buffer.append('B');
                    buffer.append('B');

                    // Format Version Number if not specified.
                    // Sender Security Code if not specified.
                    // Input Message Accountability Number if not specified.
                    buffer.append((char) 0x80);

                    buffer.append((char) 0x01);

                    // Application ID.
                    buffer.append("01");

                    // Output Mode.
                    buffer.append((char) 0x09);

                    // Message MIDID.
                    String midId = (null == message.getString("MidId")) ? ""
                            : message.getString("MidId");
                    // %8s right-justifies with leading spaces and never truncates: "FTI0811"
                    // becomes " FTI0811", a missing MidId becomes eight spaces, and a longer value
                    // is written in full; the %6s below works the same way for FORMAT-ID.
                    buffer.append(String.format("%8s", midId));

                    buffer.append((char) 0x07);

                    // Message FORMATID
                    String formatId = (null == message.getString("FormatId")) ? ""
                            : message.getString("FormatId");
                    buffer.append(String.format("%6s", formatId));
                }
            } else {
                // Eight spaces, the right-justified MID-ID and a newline are the whole header for
                // these types; no FORMAT-ID is written.
                buffer.append("        ");

                String midId = (null == message.getString("MidId")) ? ""
                        : message.getString("MidId");
                buffer.append(String.format("%8s", midId));
                buffer.append("\n");

            }
        }
    }

    @Override
    protected void writeTag(int tagId) {

        // Tag 0 and a repeat of the current tag write nothing, so consecutive elements of one tag
        // sit under a single tag label.
        if ((0 != tagId) && (tagId != currentTagId)) {
            currentTagId = tagId;

            // Reading the last character requires the buffer to already hold text; a newline is
            // added only when the previous output did not end with one.
            String lastChar =
                    buffer.substring(buffer.length() - 1, buffer.length());
            if (!lastChar.equals("\n")) {
                buffer.append("\n");
            }

            buffer.append(formatTag(tagId));
        }
    }

    @Override
    protected void outputElement(Node e, ElementInfo elementInfo) {

        // Get the element value, substituting 'null' with an empty
        // string.
        String value;
        // A null node or node value becomes empty text, so padding can still fill the whole field
        // length.
        if ((null != e) && (null != e.getNodeValue())) {
            value = e.getNodeValue();
            logger.debug("outputElement(): " + elementInfo.getName() + " = '"
                    + value + "'");
        } else {
            value = "";
            logger.debug("outputElement(): " + elementInfo.getName()
                    + " = null");
        }

        String elementName = elementInfo.getName();
        try {
            logger.debug(elementInfo.toString());

            // Trim the field where necessary.
            String formattedValue;
            // Trimmed elements are also excluded from both padding steps below, so they are
            // written at their own length.
            if (elementInfo.isTrimmed()) {
                formattedValue = value.trim();
            } else {
                formattedValue = value;
            }

            // Convert ISO dates and times to US format.
            if (formattedValue.matches("\\d{4}-[0-1]\\d-[0-3]\\d.*")) {
                formattedValue =
                        ParserFormatterUtils.isoToUsDate(formattedValue,
                                elementInfo.getLength());
            } else if (formattedValue
                    .matches("[0-2][0-9]:[0-5][0-9]:[0-5][0-9].*")) {
                formattedValue =
                        ParserFormatterUtils.isoToUsTime(formattedValue,
                                elementInfo.getLength());
            }

            // Pad on the left for right-justified values...
            Character padCharacter = elementInfo.getPadCharacter();
            // padCount is taken after trimming and conversion: for length 10 and value "123" it is
            // 7, while a value longer than the field gives a negative count, which skips padding
            // without truncating.
            int padCount =  elementInfo.getLength() - formattedValue.length();

            if ((!elementInfo.isTrimmed())
                    && (null != padCharacter)
                    && (padCount > 0)
                    && (elementInfo.isRightJustified())) {
                buffer.addPadding(padCharacter, padCount);
            }

            String lastChar =
                    buffer.substring(buffer.length() - 1, buffer.length());
            // A value that starts right after a newline is indented by six spaces so continuation
            // lines sit under their tag.
            if (!lastChar.equals("}") && lastChar.equals("\n")) {
                buffer.append("      ");
            }
            buffer.append(formattedValue);

            // Pad on the right for left-justified values...
            if ((!elementInfo.isTrimmed())
                    && (null != padCharacter)
                    && (padCount > 0)
                    && (!elementInfo.isRightJustified())) {
                buffer.addPadding(padCharacter, padCount);
            }

            // A delimited element ends its line, so the next value starts on a fresh, indented
            // line.
            if (elementInfo.isDelimited()) {
                buffer.append("\n");
            }
        } catch (Exception ex) {
            // Failures are logged and queued in errorList instead of thrown, so the remaining
            // elements are still formatted.
            logger.debug(String.format(
                    "Exception while formatting field %s",
                    elementName), ex);
            errorList.add(String.format(
                    "%s while formatting field %s",
                    ex.toString(), elementName));
        }
    }

    @Override
    public void outputElement(Node e) {

        // A null node is only recorded and writes no text.
        if (null == e) {
            errorList.add("outputElement(): Missing element data.");
        } else {
            logger.debug("outputElement(): " + e.getNodeName());
            
            // An LN-TYPE element starts a new line before its value.
            if (e.getNodeName().equals("ElementTypes:LN-TYPE")) {
            	buffer.append("\n");
            } 
            
            // The text comes from the node's first child, so the node must have one; this overload
            // applies no trimming, padding or date conversion.
            buffer.append(e.getFirstChild().getNodeValue());
        }
    }
}
