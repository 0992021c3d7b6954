package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import org.apache.log4j.Logger;

/**
 *
 * This class extends Formatter and creates a MultiCash
 * formatted message. Other classes may need to be written to
 * do FIN message formatting but these should also be able to
 * extend Formatter to take advantage of much of the common
 * code.
 *
 */
@SuppressWarnings("unused")
public class MultiCashFormatter extends Formatter {

    /**
     * Revision to track changes in the source control
     */
    public static final String _revision = "$Id: MultiCashFormatter.java,v 1.1 2012-04-24 13:07:31 jdoe Exp $";

    /**
     * Shared by every format call on this instance; output is written to the inherited buffer.
     */
    private Logger logger = Logger.getLogger(MultiCashFormatter.class.getName());
    /**
     * Stays false unless setIsCensored is given "true"; while false, fields flagged
     * VerificationRequired are written in clear.
     */
    private boolean isCensored = false;

    /**
     * Written in place of the value of any field censored by fieldToString or formatString.
     */
    public static final String CENSORED_FIELD_MARKER = "\uf0000";

    /**
     * Public constructor.
     *
     * @throws MessageFormatException
     */
    public MultiCashFormatter() throws MessageFormatException {
    }

    /**
     * This method is used to get the Format Repository settings for this formatter
     * Namely the 'is censored' property which indicates if fields which are flagged
     * as verification required must be censored.
     *
     * @param isCensored The value of the isCensored flag as a String
     */
    public void setIsCensored(String isCensored) {
        // A missing repository setting fails here at once rather than being read as false.
        if (isCensored == null) {
            throw new NullPointerException("null isCensored; check repository");
        }
        // Lower-casing first lets "TRUE" or "False" pass the check below.
        isCensored = isCensored.toLowerCase();
        // Any other text, including an empty string, is rejected rather than defaulting to false.
        if (isCensored.equals("true") || isCensored.equals("false")) {
            this.isCensored = Boolean.valueOf(isCensored).booleanValue();
        } else {
            throw new IllegalArgumentException("IsCensored parameter must contain 'true' or 'false'; "
                    + "check repository");
        }
    }

    /**
     * Get a String containing the contents of the field.
     * Message field containing null will return an empty String.
     * Note padding is not provided for this method unlike
     * the other implementations.
     *
     * @param field Field to dump
     * @return String
     * @throws MessageException
     */
    private String fieldToString(Field field) throws MessageException {
        return fieldToString(field, -1);
    }

    /**
     * Get a String containing the contents of the field.
     * Message field containing null will return an empty String.
     * If no padding is required lengthOfField should be set
     * to a negative value.
     *
     * @param field Field to dump
     * @return String
     * @throws MessageException
     */
    private String fieldToString(Field field, int lengthOfField) throws MessageException {
        // The cast throws ClassCastException for any Field that is not a FieldImpl; beginMessage
        // wraps that in a MessageFormatException.
        FieldImpl fieldImpl = (FieldImpl) field;
        FieldAttributes fieldAttributes = fieldImpl.getFieldAttributes();
        // A null field gives "", so callers can test length() without a null check.
        String s = "";
        if (!fieldImpl.isNull()) {
            s = fieldImpl.getString();
        }
        // Censoring wins over padding, so a censored field keeps the marker length whatever
        // lengthOfField asks for.
        if (isCensored &&
                fieldImpl.containsMetaData("VerificationRequired") &&
                fieldImpl.getMetaData("VerificationRequired").equalsIgnoreCase("true")) {
            s = CENSORED_FIELD_MARKER;
        } else if (lengthOfField > 0) {
            // Padding applies to the trimmed value; an all-blank value trims to "" and stays
            // empty, so optional block 3 tags are dropped.
            s = s.trim();
            // Values already at or beyond lengthOfField are left as is, never cut. For example
            // "AB" with length 4 becomes "AB  ".
            if ((s.length() > 0) && (s.length() < lengthOfField)) {
                for (; s.length() < lengthOfField; ) {
                    s += " ";
                }
            }

            return s;
        }
        return s;
    }

    /**
     * private method used to format the TID.
     * This method expects a string containing the BIC of
     * the given TID and a boolean indicating wheather the
     * BIC belongs to the sender. In theory only the sender's
     * BIC can be expanded.
     *
     * @param BIC    BIC of the TID to expand
     * @param sender Flag indicating if this is the sender's address
     * @return String
     */
    private String formatTID(String BIC, boolean sender) {
        // BIC is trimmed before its length picks the case, so surrounding spaces do not change the
        // result.
        String rtnVal = null;
        String bic = BIC.trim();

        if (logger.isDebugEnabled()) {
            logger.debug("formatTID() called with bic='" + BIC + "', sender=" + sender);
        }
        // Only the sender's address takes the configured terminal ID; the receiver always gets
        // 'X'.
        char defaultTID;
        if (sender) {
            defaultTID = getDefaultTID();
        } else {
            defaultTID = 'X';  // default TID if recipient is not known
        }
        // Lengths 1 to 8 are padded with '?' up to 8 characters, then the terminal ID and "XXX"
        // are added, giving 12. For example "ABCD" from the sender with TID 'A' gives
        // "ABCD????AXXX".
        switch (bic.length()) {
            case 1:
                rtnVal = bic + "???????" + defaultTID + "XXX";
                break;
            case 2:
                rtnVal = bic + "??????" + defaultTID + "XXX";
                break;
            case 3:
                rtnVal = bic + "?????" + defaultTID + "XXX";
                break;
            case 4:
                rtnVal = bic + "????" + defaultTID + "XXX";
                break;
            case 5:
                rtnVal = bic + "???" + defaultTID + "XXX";
                break;
            case 6:
                // A six-digit value is followed by six spaces instead of the '?' padding.
                if (Text.isNumeric(bic)) {
                    rtnVal = bic + "      ";
                } else {
                    rtnVal = bic + "??" + defaultTID + "XXX";
                }
                break;
            case 7:
                rtnVal = bic + "?" + defaultTID + "XXX";
                break;
            case 8:
                rtnVal = bic + defaultTID + "XXX";
                break;
            // A nine-character value is taken to already hold the terminal ID, so only "XXX" is
            // added.
            case 9:
                rtnVal = bic + "XXX";
                break;
            case 10:  // BIC 8 and TID
                rtnVal = bic;
                break;
            // An eleven-character value gets the terminal ID put after its eighth character. For
            // example "ABCDEFGHXYZ" gives "ABCDEFGHAXYZ" with TID 'A'.
            case 11:
                rtnVal = bic.substring(0, 8) + defaultTID + bic.substring(8);
                break;
            case 12:
                rtnVal = bic;
                break;
            // Length 0 and lengths over 12 pass through unchanged.
            default:
                rtnVal = bic;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("formatTID() returning '" + rtnVal + "'");
        }
        return rtnVal;
    }

    /**
     * Get the default TID required to expand TIDs from the installation properties.
     * Should default to "A" if none can be found
     *
     * @return the first character of the default terminal ID
     */
    private char getDefaultTID() {
        String DEFAULT_TID_KEY = "defaultTerminalID";

        // A PropertiesException is ignored and ends in the same "A" default as a missing or empty
        // property.
        String defaultTIDString = "";
        try {
            defaultTIDString = MeridianInstallationProperties.getInstance().getProperty(DEFAULT_TID_KEY);
        } catch (PropertiesException pe) {
        }

        if (defaultTIDString == null || defaultTIDString.length() <= 0) {
            defaultTIDString = "A";
        }
        logger.debug("getDefaultTID() returning '" + defaultTIDString.charAt(0) + "'");
        // Only the first character of the property is used.
        return defaultTIDString.charAt(0);
    }

    /**
     * Format the FIN message. This should only need to
     * be set if the message being formatted is the top level
     * message.
     *
     * @param message Message
     * @throws MessageException
     */
    public void beginMessage(Message message, boolean topLevel) throws MessageException {
        // Headers are written only for the top-level message; nested messages add nothing here.
        if (!topLevel) return;
        String s = null;
        try {
            // Block 1 is written in the order F01, sender address, then ten digits of session and
            // sequence number.
            buffer.append("{1:F01");

            // Sender's address
            buffer.append(formatTID(fieldToString(message.getField("SenderAddress")), true));

            // XXX This is not right so a session and sequence number have as yet to be found
            buffer.append("9999999999}");
            // Application header block 2 in input form ("I").
            buffer.append("{2:I");

            // MessageType - in I types these are the last three digits of the External Message Type
            try {
                // Only the last three characters are used; a value shorter than three throws,
                // which is reported as a format error.
                s = fieldToString(message.getField("ExternalMessageType"));
                buffer.append(s.substring((s.length() - 3)));
            } catch (Exception e) {
                String message1 = "The message field ExternalMessageType has a value of  '" + s + "' which is not long "
                        + "enough. The message cannot be formatted as a" + " MultiCashFormat message.";
                throw new MessageFormatException(message1, e, message);
            }

            // Receiver's address
            s = fieldToString(message.getField("DestinationAddress"));
            // Receiver address uses 'X' as terminal ID.
            buffer.append(formatTID(s, false));

            // MessagePriority (Optional)
            s = fieldToString(message.getField("Priority"));
            buffer.append(s);

            // Delivery monitoring / Obsolescence Period (Optional)
            String sdelc = fieldToString(message.getField("B2IDeliveryMonitoring"));
            // Delivery monitoring is written only when it starts with '1' to '3', and the
            // obsolescence period is written only then.
            if (sdelc.length() > 0) {
                char delc = sdelc.charAt(0);
                if (delc >= '1' && delc <= '3') {
                    buffer.append(delc);
                    String obsolescencePeriod = fieldToString(message.getField("B2IObsolescencePeriod"));
                    // fieldToString never returns null, so an empty period just adds nothing.
                    if (obsolescencePeriod != null) {
                        buffer.append(obsolescencePeriod);
                    }
                }
            }

            // Closes block 2.
            buffer.append('}');

            // These fields are optional
            String B3ServiceId = fieldToString(message.getField("B3ServiceId"), 3);
            String B3BankingPriority = fieldToString(message.getField("B3BankingPriority"), 4);
            String B3MUR = trimField(message.getField("B3MUR"));
            String B3Validation = trimField(message.getField("B3Validation"));
            String B3AddresseeInfo = trimField(message.getField("B3AddresseeInfo"));
            // Block 3 is written only when at least one of its tags has content, so an empty
            // "{3:}" never appears.
            if (B3ServiceId.length() > 0 || B3BankingPriority.length() > 0 || B3MUR.length() > 0
                    || B3Validation.length() > 0 || B3AddresseeInfo.length() > 0) {
                // BodyBlock Header
                buffer.append("{3:");

                // ServiceID (Optional)
                if (B3ServiceId.length() > 0) {
                    buffer.append("{103:");
                    buffer.append(B3ServiceId);
                    buffer.append('}');
                }

                // Banking Priority (Optional)
                if (B3BankingPriority.length() > 0) {
                    buffer.append("{113:");
                    buffer.append(B3BankingPriority);
                    buffer.append('}');
                }

                // MUR (Optional)
                if (B3MUR.length() > 0) {
                    buffer.append("{108:");
                    buffer.append(B3MUR);
                    buffer.append('}');
                }

                // Validation Flag (Optional)
                if (B3Validation.length() > 0) {
                    buffer.append("{119:");
                    buffer.append(B3Validation);
                    buffer.append('}');
                }

                // Addressee Information (Optional)
                if (B3AddresseeInfo.length() > 0) {
                    buffer.append("{115:");
                    buffer.append(B3AddresseeInfo);
                    buffer.append('}');
                }

                // Close up the body block
                buffer.append('}');
            }

            // The text block stays open; endMessage writes the closing "-}".
            buffer.append("{4:");
            buffer.append("\r\n");
        } catch (MessageFormatException me) {
            // Format errors are passed on as they are; any other failure is wrapped with the
            // message attached.
            throw me;
        } catch (Exception e) {
            throw new MessageFormatException("Unable to format message.", e, message);
        }
    }

    /**
     * Complete the FIN message format.
     *
     * @param message Message
     * @throws MessageException
     */
    public void endMessage(Message message, boolean topLevel)
            throws MessageException {
        // Nested messages add no trailer.
        if (!topLevel) return;

        buffer.append("-}");

        // Block 5 trailer: outgoing messages get a TNG flag when the character at
        // position 13 of the formatted header is '0' and a PDE flag for possible
        // duplicates; other messages carry the B5content field and the PDE flag.
        String pde = fieldToString(message.getField("PossibleDuplicate"));
        // Index 13 is the twelfth character of the sender address written by formatTID after
        // "{1:F01"; there the terminal ID, for example 'A', normally stands. The buffer must hold
        // at least 14 characters or this throws.
        char tnt = buffer.charAt(13);
        // Only "O" counts as outgoing; anything else, including empty, takes the other branch.
        String directionString = fieldToString(message.getField("Direction"));

        if (directionString.equals("O")) {
            // Add block 5 if the flags require it
            if (pde.equals("Y") || tnt == '0') {
                buffer.append("{5:");
                if (tnt == '0') {
                    buffer.append("{TNG:}");
                }
                if (pde.equals("Y")) {
                    buffer.append("{PDE:}");
                }
                buffer.append('}');
            }
        } else {
            String b5Content = fieldToString(message.getField("B5content"));
            // b5Content is never null here; the null check does nothing extra.
            if (pde.equals("Y") || (b5Content != null && b5Content.trim().length() > 0)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Adding the block 5");
                }
                buffer.append("{5:");
                // Written untrimmed, so surrounding spaces in B5content are kept.
                buffer.append(fieldToString(message.getField("B5content")));
                if (pde.equals("Y")) {
                    buffer.append("{PDE:}");
                }
                buffer.append('}');
            }
        }
    }

    /**
     * Expand escaped end of lines (\n) inside a field into CR LF.
     *
     * @param s String to expand
     * @return String
     */
    private String expandEol(String s) {
        // Looks for a backslash followed by 'n' as two characters, not a real newline.
        int offsetEol = s.indexOf("\\n");
        if (offsetEol < 0)
            return s;
        else {
            StringBuffer b = new StringBuffer();
            while (offsetEol >= 0) {
                b.append(s.substring(0, offsetEol));
                b.append("\r\n");
                // Skips both characters of the escape. For example "a\\nb" gives "a", CRLF, "b".
                s = s.substring(offsetEol + 2);
                offsetEol = s.indexOf("\\n");
            }
            b.append(s);
            return b.toString();
        }
    }

    /**
     * Format a string for a MultiCash field.
     *
     * @param field Field which the current string represents
     * @param value String to format for field
     * @throws MessageFormatException
     */
    public void formatString(Field field, String value)
            throws MessageFormatException {
        FieldAttributes attributes = field.getFieldAttributes();
        // Make sure there is something to do!
        String tag;
        // A null or blank tag or value writes nothing, not even the tag.
        if (value == null || attributes.tag == null) {
            return;
        } else {
            tag = attributes.tag.trim();
            value = value.trim();

            if ((tag.length() == 0) || (value.length() == 0)) {
                return;
            }
        }
        // Move on to doing useful things!
        if (!tag.equals("@")) {
            // If the attribute affects the tag.
            buffer.append(tag);
        }

        try {
            FieldImpl fieldImpl = (FieldImpl) field;
            // The tag is already in the buffer here; a deleted field still leaves its tag behind.
            if (fieldImpl.getAttributeMapImpl().isAttributeAllowed("IsDeleted")) {
                if ("true".equals(field.getAttribute("IsDeleted"))) {
                    return;
                }
            }
        } catch (MessageException ex) {
            throw new MessageFormatException("Illegal attribute state", ex);
        }

        try {
            String s = "";
            // Order: censoring, then the attribute's fixed text, then the value itself; a value of
            // "@" writes an empty line.
            if (isCensored &&
                    field.containsMetaData("VerificationRequired") &&
                    field.getMetaData("VerificationRequired").equalsIgnoreCase("true")) {
                s = CENSORED_FIELD_MARKER;
            } else if (attributes.fixedText != null && attributes.fixedText.length() > 0) {
                s = attributes.fixedText;
            } else if (!value.equals("@")) {
                // Expand the escaped end of lines.
                s = expandEol(value);
            }
            buffer.append(s);
            // Each field ends with CRLF.
            buffer.append("\r\n");
        } catch (MessageException ex) {
            throw new MessageFormatException
                    ("MessageException thrown retrieving VerificationRequired attribute", ex);
        }
    }


    /**
     * Trims only when the field attributes ask for it; otherwise the value is left as is.
     */
    private String trimField(Field field) throws MessageException {
        FieldAttributes fa = field.getFieldAttributes();
        String fieldStr = fieldToString(field);
        if (fa.trim) {
            fieldStr = fieldStr.trim();
        }
        return (fieldStr);
    }

}
