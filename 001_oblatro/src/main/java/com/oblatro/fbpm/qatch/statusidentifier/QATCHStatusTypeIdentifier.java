/*
 * Classifies a QATCH status message as accept, partial, received, reject, return or invalid, and
 * separately decides whether it is a transaction-level rejection. Both methods read fields through
 * a pacs message adapter built from the XML message. Both log any exception and rewrap it as
 * CommonTransactionalException. Only messages whose Meridian type is ISO20022_MPMSTATUS and whose
 * adapter is an MPMStatusPacsMessageAdapter get a real status; everything else is INVALID.
 */
package com.oblatro.fbpm.qatch.statusidentifier;

import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * QATCHStatusTypeIdentifier
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "QATCH")
public class QATCHStatusTypeIdentifier implements StatusTypeIdentifier {

    /** Logger {@link Logger}. */
    private static final Logger logger = Logger.getLogger(QATCHStatusTypeIdentifier.class);
    /**
     * Compared case-sensitively against the group and transaction status below, unlike the ACTC,
     * PART and RCVD checks, which ignore case.
     */
    private static final String REJECT = "RJCT";
    /**
     * 
     * @see StatusTypeIdentifier#type(Message)
     */
    @Override
    public StatusType type(Message message) throws CommonTransactionalException {
        StatusType type;
        String groupStatus;
        try {

            String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
            PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);

            // Any other message type is INVALID without an adapter being built.
            if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS) {
                PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory
                        .getPacsMessageAdapter((XmlMessage) message);
                if (messageAdaptor instanceof MPMStatusPacsMessageAdapter) {
                    groupStatus = messageAdaptor.getGroupStatus();
                    logger.debug("groupStatus : " + groupStatus);
                    // The null checks let a missing group status fall through to the reject/return
                    // decision below instead of failing here.
                    if (groupStatus != null && groupStatus.equalsIgnoreCase("ACTC")) {
                        type = StatusType.ACCEPT;
                    } else if (groupStatus != null && groupStatus.equalsIgnoreCase("PART")) {
                        type = StatusType.PARTIAL;
                    } else if (groupStatus != null && groupStatus.equalsIgnoreCase("RCVD")) {
                        type = StatusType.RECEIVED;
                    } else {
                        // Reached for any group status other than ACTC, PART or RCVD, including
                        // null. With null, the equals call below throws, and the catch block wraps
                        // that exception.
                        String windowId = ((MPMStatusPacsMessageAdapter) messageAdaptor)
                        .getWindowId();
                        
                // For example, group status RJCT, or a window id such as " W1 " that is non-blank
                // after trimming, gives REJECT. Otherwise a transaction status of RJCT still gives
                // REJECT. Anything else, such as group ACCP with a blank window id and transaction
                // ACSP, gives RETURN.
                if (((MPMStatusPacsMessageAdapter) messageAdaptor).getGroupStatus().equals(REJECT)
                    || ( windowId != null && windowId.trim().length() > 0)) {
                    type = StatusType.REJECT;
                } else if (((MPMStatusPacsMessageAdapter) messageAdaptor).getTransactionStatus().equals(REJECT)) {
                    type = StatusType.REJECT;
                } else {
                    type = StatusType.RETURN;
                }
                    }
                } else {
                    type = StatusType.INVALID;
                }
            } else {
                type = StatusType.INVALID;
            }
        } catch (Exception e) {
            // Every failure above, including cast and null errors, is logged and rethrown with
            // this fixed text and the original cause.
            String errorMessage =
                    "Exception occured while trying to identify the status type (Reject/Return/PositiveResolution of a Status Message ";
            logger.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
        return type;
    }

      @Override
    public boolean isRejection(Message message) throws CommonTransactionalException {
        // Stays zero until read, so an error raised before the id is parsed reports message 0.
        long messageId = 0;
        try {
            String network = message.getString(Fields.NETWORK.getName());
            // The id is read as a double and cast to long, dropping any fractional part.
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            // This exception is thrown inside the try, so the catch replaces it with the generic
            // message and keeps it as the cause.
            if (network == null || network.trim().length() <= 0) {
                throw new CommonTransactionalException("No network type specified on the message with Message Id "
                        + messageId);
            }
            PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) message);
            // The cast assumes an MPM status adapter; any other adapter type fails here and is
            // wrapped below.
            Map<String, String> transactionsReasonCodes = ((MPMStatusPacsMessageAdapter) pacsMessageAdapter)
                    .getTransactionsReasonCodes();
            String groupStatus=pacsMessageAdapter.getGroupStatus();
            // Only a message with at least one transaction reason code and a blank group status
            // counts as a rejection. For example, an empty map returns false, and so does group
            // status ACTC with codes present.
            if (CollectionUtils.isEmpty(transactionsReasonCodes) || !StringUtils.isBlank(groupStatus)) {
                return false;
            }
        } catch (Exception e) {
            String errorMessage = "Exception occured while trying to identify the Status type for the message "
                    + messageId;
            logger.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
        return true;
    }
}
