/*
 * Decides whether a message should produce a posting file and, if so, puts a prepared copy of its
 * original payment or debit on a configured back-office node. execute asks
 * GeneratePostingFileIdentifierFactory for the rule matching the configured posting phase and the
 * message's network, and only a true answer leads to createPostingFile. That method finds the
 * original, copies the event and, depending on status, user-defined fields onto a clone, clears
 * booking action, sets batch booking and queues it. backOfficeNode and postingPhase come from
 * setters and are read by execute, so both have to be set first.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierServiceImpl;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.FedMessageExtractor;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class GenericBackOfficePostingService {
    private static final Logger logger = Logger
            .getLogger(GenericBackOfficePostingService.class);

    /**
     * Node name handed to putMessage for every posting copy.
     */
    private String backOfficeNode;
    /**
     * Phase name passed to the factory; a name it does not map gets the null rule, so nothing is
     * posted.
     */
    private String postingPhase;

    public void execute(Message message) throws MessageException {
        try {
            GeneratePostingFileIdentifier generatePostingFileIdentifier = GeneratePostingFileIdentifierFactory
                    .getNetworkPostingFile(message, this.postingPhase);
            // If identify throws, the exception is logged with its stack trace and nothing is
            // posted.
            if (generatePostingFileIdentifier.identify(message)) {
                createPostingFile(message);
            }
        } catch (Exception e) {
            logger.error(
                    "Error encountered when trying to identify if message is valid to generate posting file.",
                    e);
        }
    }

    private void createPostingFile(Message message) {
        long messageId = 0;
        try {
            final String csm = CSMNetwork.stringValueOfIgnoreCase(
                    message.getString(Fields.NETWORK.getName()));
            final Message originalMessage;
            CommonCSMService commonCSMServiceImpl = AppContextManager
                    .getBean(CommonCSMServiceImpl.class);
            // FED needs its extractor to reach the original; every other network, listed or not,
            // uses the generic lookup.
            switch (csm) {
            case "FED":
                originalMessage = commonCSMServiceImpl.getOriginalPaymentOrDebit(
                        message, AppContextManager.getBean(FedMessageExtractor.class));
                break;
            default:
                originalMessage = commonCSMServiceImpl
                        .getOriginalPaymentOrDebitMessage(message);
                break;
            }
            // Without an original nothing is posted and nothing is logged.
            if (originalMessage == null) {
                return;
            }
            final Message originalMessageClone = originalMessage.cloneMessage();
            EventService eventServiceImpl = AppContextManager
                    .getBean(EventServiceImpl.class);
            // Edits go to the cloneMessage result, with the event taken from the triggering
            // message.
            eventServiceImpl.copyEvent(message, originalMessageClone);
            // Which user-defined fields move depends on the triggering message's status.
            updateUserDefinedFields(message, originalMessageClone);
            originalMessageClone.setField(Fields.BOOKINGACTION.getName(), "");
            setBatchBooking(originalMessageClone, Boolean.TRUE);
            FlowAgnosticNode agnosticNode = AppContextManager
                    .getBean(FlowAgnosticNode.class);
            // Queues to the configured node, whereas the FED back-office event service always uses
            // the back-office event queue.
            agnosticNode
                    .putMessage(backOfficeNode, originalMessageClone);

        } catch (final Exception e) {
            logger.debug(
                    "Error is encountered while transmitting a back-office event for message "
                            + messageId);
        }
    }

    private void updateUserDefinedFields(Message message, Message originalMessage)
            throws CommonTransactionalException, MessageException {
        StatusTypeIdentifierService statusTypeIdentifierServiceImpl = AppContextManager
                .getBean(StatusTypeIdentifierServiceImpl.class);
        StatusType statusType = statusTypeIdentifierServiceImpl
                .getStatusType(message);
        // SETTLEMENT_CONFIRMED copies only PSEUDOMESSAGETYPE, POSITIVE_RESOLUTION copies every
        // user-defined field, and other statuses leave the clone's fields untouched.
        switch (statusType) {
        case SETTLEMENT_CONFIRMED:
            UserDefinedFieldsUtil.copySpecificUserDefinedField(message,
                    originalMessage, UserDefinedFields.PSEUDOMESSAGETYPE.getName());
            break;
        case POSITIVE_RESOLUTION:
            UserDefinedFieldsUtil.copyUserDefinedFields(message, originalMessage);
            break;
        default:
            break;
        }

    }

    /**
     * The cast throws ClassCastException for a Message that is not an XmlMessage; the flag goes
     * through the PACS adapter.
     */
    private void setBatchBooking(Message message, boolean batchBooking) throws MessageException {
        MessageAdapterFactory messageAdapterFactoryImpl = AppContextManager
                .getBean(PacsMessageAdapterFactoryImpl.class);
        PacsMessageAdapter adapter = messageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) message);
        adapter.setBatchBooking(batchBooking);
    }

    /**
     * Has to be called before execute, since createPostingFile sends to this node.
     */
    public void setBackOfficeNode(String backOfficeNode) {
        this.backOfficeNode = backOfficeNode;
    }

    /**
     * Has to be called before execute, since the factory resolves this value on each call.
     */
    public void setPostingPhase(String postingPhase) {
        this.postingPhase = postingPhase;
    }
}
