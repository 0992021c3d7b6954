package com.oblatro.meridian.mpm.framework.util;

import com.oblatro.meridian.mpm.framework.constant.ErrorDetailsEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Resource;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;

/**
 * This utility class contains static utility methods.
 */
public final class MPMUtil {

    /**
     * used for logging
     */
    private static final Logger LOGGER = Logger.getLogger(MPMUtil.class);

    /**
     * PAD_AFTER = pad after firstChars, PAD_BEFORE = pad before firstChars
     */
    public enum Padding {
        PAD_AFTER, PAD_BEFORE
    }

    /**
     * This method retrieves a message from the JMS queue specified
     *
     * @param queue The JMS queue to get the message from
     * @param qcf The connection factory associated with the queue
     * @param timeout The time to wait for a message to arrive
     * @return msg The ObjectMessage from the queue
     */
    public static ObjectMessage getMessageFromQueue(Queue queue, QueueConnectionFactory qcf, int timeout) {
        try {
            // A new template per call; transacted session plus the timeout means the call blocks
            // up to timeout ms and returns null if nothing arrives.
            JmsTemplate jmsTemplate = new JmsTemplate(qcf);
            jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
            jmsTemplate.setSessionTransacted(true);
            jmsTemplate.setReceiveTimeout(timeout);
            return (ObjectMessage)jmsTemplate.receive(queue);
        } catch (Exception e) {
            LOGGER.error("Unable to retrieve message from queue: ", e);
            // Failures are swallowed, so callers cannot tell an error from an empty queue.
            return null;
        }
    }

    /**
     * This method is used to load a properties file.
     *
     * @param propFile The name of the properties file to load
     */
    public static Properties loadProperties(String propFile) {
        LOGGER.info(MPMLogger.logResourceLoading(propFile));
        Properties props = new Properties();
        try {
            // The path is the configured properties directory plus "/" plus the file name; the
            // stream is not closed here.
            props.load(new FileInputStream(new File(Resource.PROPERTIES_PATH.getResourceName()
                    + "/" + propFile)));
        } catch (IOException ioe) {
            // On failure an empty Properties is returned rather than null.
            MPMLogger.logUnableToLoadResource(propFile, ioe);
        }
        return props;
    }

    /**
     * Resets the error details and validation status field in the and sets the
     * validation status to valid. This *does not* reset the user actions for
     * the message and as such should only be used for situations where the
     * message is manually repaired / edited. Immaterial data / validation
     * errors are removed for manually repaired messages.
     *
     * @param msg the message object to reset
     */
    public static void resetErrors(Message msg) {
        try {
            String errorDetails = null;
            // Status is set before error details, so if the second call throws the message is
            // valid but keeps its old details.
            msg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.VALID.getValidationStatus());
            // A null variable is used so the field is cleared rather than set to a string.
            msg.setField(Fields.ERRORDETAILS.getName(), errorDetails);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Returns the Spring PropertyStore
     *
     * @return PropertyStore The Spring PropertyStore object
     */
    public static PropertyStore getPropertyStore() {
        return (PropertyStore) GenericLocator.getGenericLocator().getObject(PROPERTY_STORE_BEAN);
    }

    /**
     * Get a timestamp in the specified date time format.
     * <p>
     * the method SimpleDateFormat() is not threadSafe or statically scope, therefore using it here.
     *
     * @param format The format for the timestamp
     * @return the current datetime in the specified format
     */
    public static String getDateTimeNow(String format) {
        Date now = new Date();
        // A new SimpleDateFormat per call because the class is not thread safe.
        DateFormat nowDateFormat = new SimpleDateFormat(format);
        return nowDateFormat.format(now);
    }

    /**
     * Return empty string if string object is null
     *
     * @param  input a string object to check for nullness
     * @return "" if String object is null
     */
    public static String blankIfNull(String input) {
        if (input == null) {
            return "";
        }
        return input;
    }

    /**
     * takes a string representing a date pattern in yyyyMMddHHmm or similar syntax
     *
     * @param pattern the pattern to convert date object to
     * @return the current datetime in the specified pattern
     */
    public static String getTimeStamp(String pattern) {
        Date now =  new Date();
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(now);
    }

    /**
     * Append a new error detail string to the existing error details if any
     *
     * @param errorDetails the error details enum to append
     * @param sourceMsg the input message for which error details are reqd
     *
     * @return newErrorDetails the new complete error details for the message
     */
    public static String formatErrorDetails(ErrorDetailsEnum errorDetails, Message sourceMsg) {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("*** formatErrorDetails() current errorDetails = "
                    + sourceMsg.getString(Fields.ERRORDETAILS.getName()) + " ***");
                LOGGER.debug("*** formatErrorDetails() new errorDetails = "
                    + errorDetails.getErrorDetails() + " ***");
            }
            String currentErrorDetails = sourceMsg.getString(Fields.ERRORDETAILS.getName());
            // Blank or whitespace-only details count as none, so no leading comma is produced.
            if (currentErrorDetails == null || currentErrorDetails.trim().length() <= 0) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("*** formatErrorDetails() returning "
                        + errorDetails.getErrorDetails());
                }
                return errorDetails.getErrorDetails();
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("*** formatErrorDetails() returning "
                    + currentErrorDetails + "," + errorDetails.getErrorDetails());
            }
            // Example: current "E1" and new "E2" give "E1,E2"; duplicates are not checked.
            return currentErrorDetails + "," + errorDetails.getErrorDetails();
        } catch (Exception e) {
            // dont worry
        }
        // Reached only if reading the field fails, in which case existing details are dropped.
        return errorDetails.getErrorDetails();
    }

    /**
     * Returns the message content for the specified message.
     *
     * @param node the node to retrieve the message from
     * @param queue the queue on the node to retrieve the message from
     * @param messageID the ID of the message to retrieve
     * @param msgSeqID the sequence ID of the message to retrieve
     *
     * @return the message object to read
     */
    public static Message getMessageForBrowsing(Node node, String queue, long messageID, int msgSeqID) {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("getMessageForBrowsing() for queue: " + queue);
                LOGGER.debug("getMessageForBrowsing() for messageID: " + messageID);
                LOGGER.debug("getMessageForBrowsing() for messageSeqID: " + msgSeqID);
            }
            // The browse key is the message ID and sequence ID joined by a pipe, for example 1234
            // and 2 give "1234|2".
            Message msg = node.browseMessage(queue,  messageID + "|" + msgSeqID);
            if (LOGGER.isDebugEnabled()) {
                try {
                    LOGGER.debug("getMessageForBrowsing() returning message with key = "  +msg.getKey());
                    LOGGER.debug("getMessageForBrowsing() returning message with ID = " +msg.getDouble(Fields.MESSAGEID.getName()));
                } catch (NullPointerException e) {
                    LOGGER.error("getMessageForBrowsing()..message was null: ", e);
                }
            }
            return msg;
        } catch (Exception e) {
            LOGGER.error("Unable to browse message: ", e);
        }
        return null;
    }

    /**
     * Gets whether the message has been manually modified, created or repaired
     *
     * @param sourceMsg the source message object to check
     *
     * @return boolean indicating whether is was modified/created/repaired manually
     */
    public static boolean isManual(Message sourceMsg) {
        boolean isManual = false;
        try {
            String userActions = sourceMsg.getString(Fields.USERACTIONS.getName());
            // Any of the three markers in the user actions string makes the message manual; read
            // errors count as not manual.
            if (isManuallyModified(userActions) || isManuallyCreated(userActions) || isManuallyRepaired(userActions)) {
                isManual = true;
            }
        } catch (Exception e) {
            // do nothing
        }
        return isManual;
    }

    /**
     * Gets whether the message has been manually modified.
     *
     * @param userActions the current list of user actions performed against the message
     * @return boolean indicating whether is was modified manually
     */
    public static boolean isManuallyModified(String userActions) {
        // The check is a plain character search, so the marker may appear anywhere in the string.
        return userActions != null && userActions.indexOf('M') != -1;
    }

    /**
     * Gets whether the message has been manually created.
     *
     * @param userActions the current list of user actions performed against the message
     * @return boolean indicating whether is was created manually
     */
    public static boolean isManuallyCreated(String userActions) {
        return userActions != null && userActions.indexOf('C') != -1;
    }

    /**
     * Gets whether the message has been manually repaired.
     *
     * @param userActions the current list of user actions performed against the message
     * @return boolean indicating whether is was manually repaired
     */
    public static boolean isManuallyRepaired(String userActions) {
        return userActions != null && userActions.indexOf('R') != -1;
    }

    /**
     * Set's the required length of a string by padding it with a defined character.
     * <p>
     * If source is null, it will be replaced with empty string.
     * <p>
     * If source is less than requestedLength, it is padded with padChar.
     * <p>
     * If source is greater than requestedLength, it is truncated accordingly.
     *
     * @param value the value to check the length of
     * @param requestedLength the required length of the string value
     * @param padChar the required padding character if padding should occur
     * @param padStyle the desired manner of applying the pad characters
     *
     * @return the value padded or truncated to the requested length
     */
    public static String setLength(String value, int requestedLength, String padChar, Padding padStyle) {
        // null check first
        if (value == null) {
            value = "";
        }
        // string is too long
        if (value.length() > requestedLength) {
            // Example: "ABCDEF" with length 4 gives "ABCD"; truncation always keeps the start
            // regardless of padStyle.
            return value.substring(0, requestedLength);
        }
        // length is same - condition just to be explicit
        if (value.length() == requestedLength) {
            return value;
        }
        // string is too short
        if (value.length() < requestedLength) {
            // A multi-character padChar can overshoot; "AB" to length 5 with "xy" after gives
            // "ABxyxy". An empty padChar never ends the loop.
            while (value.length() < requestedLength) {
                if (padStyle == Padding.PAD_BEFORE) {
                    value = padChar + value;
                } else {
                    value += padChar;
                }
            }
        }
        LOGGER.debug("setLength() returning '" + value + "'");
        return value;
    }

    /**
     * Private to prevent instantiation
     */
    private MPMUtil(){}

    /** the name of the property store bean. */
    private static final String PROPERTY_STORE_BEAN = "PropertyStore";

}
