package com.oblatro.meridian.mpm.framework.util;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.csm.QBECSMOriginalMessage;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMOriginalMessage;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.apache.log4j.Logger;

/**
 * This class contains general utility functions for dealing with SWIFT related data.
 */
public class SWIFTUtil {

    /**
     * used for logging
     */
    private static final Logger LOGGER = Logger.getLogger(SWIFTUtil.class);

    /**
     * Retrieve a SWIFT message which matches that passed in, this retrieves the CSM_OriginalMessage against the
     * transaction id of the passed message. This mechanism ensures that a valid copy of the original SWIFT ACK or
     * SWIFT payment is obtained in the incoming and outgoing payment flows respectively. The passed message is
     * used to complete properties of the extension table - the message parameter passed here is specific to
     * the extension table it destines for.
     *
     * @param message message from which contextual data maybe read
     * @param transactionId transaction id of the message required
     * @return message copy of the SWIFT message by transaction id
     * @throws MessageException if there is a failure reading the CSM or instantiating the target message
     * @throws RepositoryCacheException if there is a failure retrieving the extension tables
     */
    public static Message getSwiftMessageCopy(Message message, String transactionId) throws MessageException,
        RepositoryCacheException {

        // create a query by example object specific to the original message
        QBECSMOriginalMessage qbe = new QBECSMOriginalMessage();
        qbe.setTransactionId(transactionId);

        // note that this class should be get'ed, not new'ed.
        CSMOriginalMessage csmOrigMsg = AppContextManager.getBean(CSMOriginalMessage.class).read(qbe);

        // No stored original for the transaction id gives null rather than an exception.
        if (csmOrigMsg == null) {
            return null;
        }

        String dataFields = csmOrigMsg.getDataFields();
        return AppContextManager.getBean(CommonCSMService.class)
                // returns a message copy of the SWIFT ACK or NACK message
                .convertDataFieldsToMsgObj(message, dataFields, csmOrigMsg.getMessageName());
    }

    /**
     * This method formats the given amount in SWIFT format
     *
     * @param amount amount to format
     *
     * @return String formatted amount
     */
    public static String formatAmountinSWIFTFormat(BigDecimal amount) {
        DecimalFormatSymbols swiftSymbols = new DecimalFormatSymbols();
        // SWIFT standard separator is a comma
        swiftSymbols.setDecimalSeparator(',');
        // at most two digits after the decimal point
        DecimalFormat numFormatter = new DecimalFormat("#.##", swiftSymbols);
        // the decimal separator is always shown, even for whole amounts
        numFormatter.setDecimalSeparatorAlwaysShown(true);
        return numFormatter.format(amount);
    }

    /**
     * Extend a bic to 12 chars (BIC8/BIC11 -> BIC12)
     *
     * @param bic the bic to return as 12 char long
     *
     * @return 12 char bic string
     */
    public static String makeBIC12(String bic) {
        // Null and any length other than 8 or 11 are returned unchanged.
        if (bic == null) {
            return bic;
        }
        // a BIC8 gets an XXXX suffix
        if (bic.length() == 8) {
            return bic + "XXXX";
        } else if (bic.length() == 11) {
            // insert the single X between the first eight chars and the branch code
            String first8 = bic.substring(0, 8);
            String last3 = bic.substring(8);
            // Example: "ABCDEFGH123" gives "ABCDEFGHX123".
            return first8 + "X" + last3;
        }
        return bic;
    }

    /**
     * Convert a bic into an 11 bic length - reducing a 12 char BIC down to a BIC11
     *
     * @param bic the bic to convert to BIC11 length
     *
     * @return BIC string of 11 chars in length
     */
    public static String makeBIC11(String bic) {
        if (bic == null) {
            return bic;
        }
        if (bic.length() == 8) {
            // A BIC8 gets the default branch code XXX.
            return bic + "XXX";
        } else if (bic.length() == 12) {
            // we explicitly ignore the single X that is the middle of the field
            // as this goes away.
            String first8 = bic.substring(0, 8);
            // Position 8 is dropped whatever it holds; example "ABCDEFGHX123" gives "ABCDEFGH123".
            String last3 = bic.substring(9);
            return first8 + last3;
        }
        return bic;
    }

    /**
     * Get the specified line from a SWIFT formatted field
     *
     * @param swiftField the field from the SWIFT message to get line from
     * @param lineNumRequired the line number to retrieve
     *
     * @return the value of the line number retrieved
     */
    public static String getSpecifiedLineFromSWIFTField(String swiftField, int lineNumRequired) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(MPMLogger.logGenericMessage("getSpecifiedLineFromSWIFTField has data: " + swiftField));
            LOGGER.debug(MPMLogger.logGenericMessage("getSpecifiedLineFromSWIFTField looking for line: " + lineNumRequired));
        }

        // lines are separated by a literal backslash followed by n
        String[] lines = swiftField.split("\\\\n");
        // Line numbers start at zero; a negative number throws and one past the end returns an
        // empty string.
        if (lineNumRequired < lines.length) {
            return lines[lineNumRequired];
        }
        return "";
    }

    /**
     * Get the message name of the original CSM by CSM transaction id
     *
     * @param message a message already containing context to transact with - this is not necessarily the message that
     * is being retrieved.
     * @param transactionId the CSM message type to be retrieved
     * @return message name
     */
    public static String getMessageNameByTransactionId(Message message, String transactionId) {

        // create a query by example object specific to the original message
        QBECSMOriginalMessage qbe = new QBECSMOriginalMessage();
        qbe.setTransactionId(transactionId);
        // note that this class should be get'ed, not new'ed.
        CSMOriginalMessage csmOrigMsg = AppContextManager.getBean(CSMOriginalMessage.class).read(qbe);
        if (csmOrigMsg == null) {
            // should not happen, but belt and braces
            return null;
        }
        // Throws if the stored message name is null.
        return csmOrigMsg.getMessageName().toString();
    }
}
