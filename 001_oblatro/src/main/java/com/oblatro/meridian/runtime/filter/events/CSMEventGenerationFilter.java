/*
 * Runs as a message filter that, when an event generator exists for the message, generates an
 * event id and populates the MPM event on the message. For networks other than SWIFT it then looks
 * up the original credit transfer or direct debit, merges the message's reasons into its event
 * block through EventGenerationHelper, copies the event onto that original and hands the original
 * to updateMessage. Control goes from execute through getOriginalCtOrDdMsg and shouldSendMpmEvent
 * before any copy. CommonTransactionalException and MessageException are logged at debug and
 * swallowed, so they do not stop the filter chain.
 */
package com.oblatro.meridian.runtime.filter.events;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;
import com.oblatro.mpm.event.EventGeneratorServiceLocator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter populates the MPM event and then copies it to the original payment message related to the processed message. During copying the
 * reasons from event block will also be added.
 */
@Component
@Scope(value = "prototype")
public class CSMEventGenerationFilter extends AbstractMessageFilter {

    private static final Logger LOGGER = LoggerFactory.getLogger(CSMEventGenerationFilter.class);

    @Autowired
    private CommonCSMService commonCSMService;

    @Autowired
    private EventGenerationHelper eventGenerationHelper;

    @Autowired
    private EventUtil eventUtil;

    @Autowired
    private ShallowOriginalMessageListExtractor msgListExtractor;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private EventGeneratorServiceLocator eventGeneratorServiceLocator;

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        // The result carries the input message with result 0 and is returned unchanged on every
        // normal exit, whether no generator applies, the event work succeeds or it fails.
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);

        EventGenerator eventGenerator = this.eventGeneratorServiceLocator.getEventGenerator(msg);

        // Messages without an event generator pass through untouched.
        if (eventGenerator == null) {
            return fr;
        }

        try {
            String network = msg.getString(Fields.NETWORK.getName());
            String eventId = eventGenerator.generateEventId();
            // Only a non-empty id is populated onto the message. A blank id also fails the isBlank
            // check below, so nothing is copied for it.
            if (!"".equals(eventId)) {
                EventService eventService = AppContextManager.getBean(EventService.class);
                eventService.populateMPMEvent(msg, eventId);
            }

            // SWIFT messages, matched ignoring case, get only the event population above. The copy
            // to the original payment applies to other networks only.
            if (!CSMNetwork.SWIFT.getName().equalsIgnoreCase(network) && !Text.isBlank(eventId)) {
                Message originalCtOrDdMsg = null;
                // BACS payment notifications skip the original lookup and leave originalCtOrDdMsg
                // null. That makes shouldSendMpmEvent false, so no copy happens for them.
                if (!isBACSPaymentNotification(msg)) {
                    originalCtOrDdMsg = this.getOriginalCtOrDdMsg(msg);
                }
                if (this.shouldSendMpmEvent(msg, originalCtOrDdMsg)) {
                    // Reasons are merged into the event block on msg before the copy, so the
                    // original receives the event with those reasons.
                    this.addReasonsToEventBlock(msg);
                    this.eventUtil.copyMpmEvent(msg, originalCtOrDdMsg);
                    this.updateMessage(originalCtOrDdMsg);
                }
            }
        } catch (CommonTransactionalException | MessageException e) {
            // Both a failed original lookup and a message read error end here, and the filter
            // still returns its neutral result.
            LOGGER.debug("An error occurred while generating/populating event id.");
        }

        return fr;
    }

    /**
     * Returns true only when msg is neither a payment or direct debit nor a payment notification
     * and an original was found. For example, a status message whose lookup returned null gives
     * false.
     */
    private boolean shouldSendMpmEvent(Message msg, Message originalCtOrDdMsg) throws MessageException {
        return !this.commonCSMService.isMessagePaymentOrDirectDebit(msg)
                && !this.commonCSMService.isMessagePaymentNotification(msg)
                && originalCtOrDdMsg != null;
    }

    /**
     * First asks CommonCSMService for the original directly. If that gives null, it takes the
     * first message from the shallow original-message list and asks for that message's original,
     * which covers messages linked through an intermediate message. A null or empty list throws,
     * and execute catches the exception; a null first entry returns null.
     */
    private Message getOriginalCtOrDdMsg(Message msg) throws CommonTransactionalException {
        Message originalCtOrDdMsg = this.commonCSMService.getOriginalPaymentOrDebitMessage(msg);

        if (originalCtOrDdMsg == null) {
            List<Message> messageList = this.msgListExtractor.execute(msg);
            if (messageList == null || messageList.size() == 0) {
                throw new CommonTransactionalException("Unable to get original message type.");
            }

            Message notCtOrDdMsg = messageList.get(0);
            if (notCtOrDdMsg == null) {
                return null;
            }
            originalCtOrDdMsg = this.commonCSMService.getOriginalPaymentOrDebitMessage(notCtOrDdMsg);
        }
        return originalCtOrDdMsg;
    }

    /**
     * Checks whether the message is a BACS MPM payment notification.
     *
     * @param message
     * @return
     * @throws MessageException
     */
    private boolean isBACSPaymentNotification(Message message) throws MessageException {
        String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
        String network = message.getString(Fields.NETWORK.getName());

        // True only when the network matches the BACS name exactly (case-sensitive, unlike the
        // SWIFT check in execute) and the external message type is the MPM payment notification
        // type.
        return CSMNetwork.BACS.getName()
                .equals(network)
                && externalMessageType.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENTNOTIFICATION.getType());
    }

    /**
     * Delegates to the helper so that the reason merge and its direction and type checks stay in
     * one place.
     */
    private void addReasonsToEventBlock(Message msg) throws TransactionalException {
        this.eventGenerationHelper.addReasonsToEventBlock(msg);
    }
}
