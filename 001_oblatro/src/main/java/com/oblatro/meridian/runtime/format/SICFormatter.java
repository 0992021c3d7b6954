package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;

import org.apache.log4j.Logger;

/**
 *
 * This class extends Formatter and creates an SIC
 * formatted message. Other classes may need to be written to
 * do FIN message formatting but these should also be able to
 * extend Formatter to take advantage of much of the common
 * code.
 *
 */
public class SICFormatter extends Formatter {

    /**
     * Revision to track changes in the source control
     */
    public static final String _revision = "$Id: SICFormatter.java,v 1.1 2012-04-24 13:07:31 jdoe Exp $";

    private Logger logger = Logger.getLogger(SICFormatter.class.getName());
    /**
     * Nothing in this class sets it, so censoring never happens unless a subclass changes it.
     */
    private boolean isCensored = false;

    public static final String CENSORED_FIELD_MARKER= "\uf0000";

    /**
     * Public constructor.
     *
     * @throws MessageFormatException
     */
    public SICFormatter() throws MessageFormatException {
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
        FieldImpl fieldImpl = (FieldImpl) field;
        String s = "";
        if (!fieldImpl.isNull()) {
            s = fieldImpl.getString();
        }
        if (isCensored &&
                fieldImpl.containsMetaData("VerificationRequired") &&
                fieldImpl.getMetaData("VerificationRequired").equalsIgnoreCase("true")) {
            // Censoring wins over padding, so the marker keeps its own length.
            s = CENSORED_FIELD_MARKER;
        }
        else if (lengthOfField > 0) {
            s = s.trim();
            // Values already at or beyond lengthOfField are left as is, never cut.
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
     * Format a message for this format.
     *
     * @param message Message
     * @throws MessageException
     */
    public void beginMessage(Message message, boolean topLevel)
            throws MessageException {
        // Unlike MultiCashFormatter, a nested message is an error here, not something to skip.
        if (!topLevel) {
            logger.error("SICFormatter.beginMessage: cannot format SIC sub-messages");
            throw new MessageFormatException("SICFormatter.beginMessage: cannot format SIC sub-messages");            
        }
        try {
            // SIC header line
            // >ExternalMessageType for outgoing messages, with #PDE for possible duplicate emission
            // #ExternalMessageType otherwise, with #PDM for possible duplicate message
            // $ marks the end of the message

            String pde = fieldToString(message.getField("PossibleDuplicate"));
            String directionString = fieldToString(message.getField("Direction"));
            // Only "O" counts as outgoing; anything else, including empty, is written with the "#"
            // prefix.
            if (directionString.equals("O")) {
                buffer.append(">");
                buffer.append(fieldToString(message.getField("ExternalMessageType")));
                if (pde.equals("Y")) {
                    buffer.append("#PDE");
                }
            } else {
                buffer.append("#");
                buffer.append(fieldToString(message.getField("ExternalMessageType")));
                if (pde.equals("Y")) {
                    buffer.append("#PDM");
                }
            }
            // SIC lines end with LF alone, while MultiCashFormatter uses CRLF.
            buffer.append("\n");
        } catch (MessageFormatException me) {
            throw me;
        } catch (Exception e) {
            throw new MessageFormatException("Unable to format message.", e, message);
        }
    }

    /**
     * Complete the SIC message format.
     *
     * @param message Message
     * @throws MessageException
     */
    public void endMessage(Message message, boolean topLevel)
            throws MessageException {

        // Only the top level gets the "$" end marker.
        if (!topLevel) return;

        buffer.append("$");
    }

    /**
     * Format a string for an SIC field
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
        // A null or blank tag or value writes nothing at all.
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

        try {
            FieldImpl fieldImpl = (FieldImpl) field;
            // The deleted check comes before the tag is written, so a deleted field leaves nothing
            // behind.
            if (fieldImpl.getAttributeMapImpl().isAttributeAllowed("IsDeleted")) {
                if ("true".equals(field.getAttribute("IsDeleted"))) {
                    return;
                }
            }
        } catch (MessageException ex) {
            throw new MessageFormatException("Illegal attribute state", ex);
        }
        // The tag is always written here; there is no "@" rule for the tag in this class.
        buffer.append(tag);

        try {
            String s = "";
            // Order: censoring, then fixed text, then the value; a value of "@" writes an empty
            // line.
            if (isCensored &&
                    field.containsMetaData("VerificationRequired") &&
                    field.getMetaData("VerificationRequired").equalsIgnoreCase("true")) {
                s = CENSORED_FIELD_MARKER;
            }
            else if (attributes.fixedText != null && attributes.fixedText.length() > 0) {
                s = attributes.fixedText;
            }
            else if (!value.equals("@")) {
                // Expand the escaped end of lines.
                s = expandEol(value);
            }
            buffer.append(s);
            buffer.append("\n");
        } catch (MessageException ex) {
            throw new MessageFormatException
                    ("MessageException thrown retrieving VerificationRequired attribute", ex);
        }
    }

    /**
     * Private method to expand end of lines signified by \n inside a field
     * into real end of lines.
     *
     * @param s String to expand
     * @return String
     */
    private String expandEol(String s) {
        int offsetEol = s.indexOf("\\n");
        if (offsetEol < 0)
            return s;
        else {
            StringBuffer b = new StringBuffer();
            while (offsetEol >= 0) {
                b.append(s.substring(0, offsetEol));
                // Escaped "\\n" becomes a bare LF, matching the line endings of this format.
                b.append("\n");
                s = s.substring(offsetEol + 2);
                offsetEol = s.indexOf("\\n");
            }
            b.append(s);
            return b.toString();
        }
    }

}
