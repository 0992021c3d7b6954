package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.events.EventGenerationHelper;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.ErrorCodeDefinitionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class EventServiceImpl looks up event information and populates the event object on PACS and mandate
 * messages.
 */
@SuppressWarnings("deprecation")
@Component
@Scope("prototype")
public class EventServiceImpl implements EventService {

    /** The Constant LOGGER. */
    public static final Logger LOGGER = LoggerFactory.getLogger(EventServiceImpl.class);

    /** PacsMessageAdapterFactoryImpl object is used to get the type of pacs message adapter. */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /** The event generation helper. */
    @Autowired
    private EventGenerationHelper eventGenerationHelper;

    /** The mandate message adapter factory impl. */
    @Autowired
    private MessageAdapterFactory mandateMessageAdapterFactoryImpl;

    /**
     * This method will be used to generate the MPM Event information.
     * 
     * @param message the message
     * @param typeOfEvent the type of event
     * @throws MessageException the message exception
     */
    @Override
    public void populateMPMEvent(final Message message, final String typeOfEvent) throws MessageException {
        // Delegates with no additional reasons, so only the looked-up event is set.
        populateMPMEvent(message, typeOfEvent, null);
    }

    /**
     * This method will be used to generate the MPM Event information. The given additional reasons are added to the
     * event.
     * 
     * @param message the message
     * @param typeOfEvent the type of event
     * @param pacsAdditionalReasonList the pacs additional reason list
     * @throws MessageException the message exception
     */
    @Override
    public void populateMPMEvent(final Message message, final String typeOfEvent,
            final List<PacsAdditionalReason> pacsAdditionalReasonList) throws MessageException {
        PacsEvent event;
        // The adapter is resolved before the event lookup, so a message that is not an XmlMessage
        // fails with a cast error even when no event would be set.
        PacsMessageAdapter pacsMessageAdaptor =
                this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        // The event is always looked up with the "SYSTEM" originator; a null result means no event
        // is defined for this type, and the message is left untouched.
        event = this.eventGenerationHelper.getEventInformation(typeOfEvent, "SYSTEM");
        if (event == null) {
            return;
        }
        // Reasons are appended in list order after whatever reasons the looked-up event already
        // holds; a null or empty list adds nothing.
        if (pacsAdditionalReasonList != null && !pacsAdditionalReasonList.isEmpty()) {
            for (PacsAdditionalReason reason : pacsAdditionalReasonList) {
                event.addAdditionalReason(reason);
            }
        }
        pacsMessageAdaptor.setMpmEvent(event);
    }

    /**
     * This method will be responsible to populate the event on a mandate message.
     * 
     * @param mandateMessage the mandate message
     * @param typeOfEvent the type of event
     * @param reasons the reasons
     * @throws MessageException the message exception
     */
    @Override
    public void populateMandateEvent(final Message mandateMessage, final String typeOfEvent,
            final List<PacsAdditionalReason> reasons) throws MessageException {
        
        PacsEvent event;
        final MandateMessageAdapter adapter =
                this.mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) mandateMessage);
        // Same lookup as for PACS messages; a null event leaves the mandate message unchanged.
        event = this.eventGenerationHelper.getEventInformation(typeOfEvent, "SYSTEM");
        if (event == null) {
            return;
        }
        // A null list is skipped, and an empty list adds no reasons; otherwise each reason is
        // appended in order.
        if (Objects.nonNull(reasons)) {
            reasons.forEach(event::addAdditionalReason);
        }
        adapter.setMpmEvent(event);
    }

    /**
     * This method will be invoked to duplicate the Event information from source PACS payload to target PACS payload.
     * 
     * @param source the pacs message source
     * @param target the pacs message target
     * @throws MessageException the message exception
     */
    @Override
    public void copyEvent(final Message source, final Message target) throws MessageException {
        PacsMessageAdapter pacsMessageAdapterSource =
                this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) source);
        PacsMessageAdapter pacsMessageAdapterTarget =
                this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) target);

        try {

            // The source event object is handed to the target as it is, so both adapters refer to
            // the same event object afterwards.
            pacsMessageAdapterTarget.setMpmEvent(pacsMessageAdapterSource.getMpmEvent());
        }
        catch (UnsupportedOperationException e) {
            LOGGER.error("Source Message Id " + pacsMessageAdapterSource.getMessageId());
            LOGGER.error("Target Message Id " + pacsMessageAdapterTarget.getMessageId());
            LOGGER.error("MPMEvent field is only supported on MPM canonical messages, not supported on mesage " +
                    target.getMessageName(), e);
        }
    }

    /**
     * This method will be invoked when any Direct Debit specific reason codes has to be mapped from payload messages to
     * Direct Debit payloads.
     * 
     * @param sourceMessage the Payload message.
     * @param originalCTOrDD the direct debit message
     * @throws TransactionalException the transactional exception
     */
    @Override
    public void setDirectDebitReasonCodes(final Message sourceMessage, final Message originalCTOrDD)
            throws TransactionalException {
        PacsAdditionalReason additionalReasonBlock;
        PacsMessageAdapter targetMessageAdaptor =
                this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) originalCTOrDD);
        // The reason block is built from the source message's status or reversal reason codes and
        // may be null.
        additionalReasonBlock = getAdditionalRsnCdeBlock(sourceMessage, originalCTOrDD);
        PacsEvent mpmEventTarget = targetMessageAdaptor.getMpmEvent();

        if (mpmEventTarget == null || mpmEventTarget.getAdditionalReason() != null) {
            List<PacsAdditionalReason> additionalReasonList = new ArrayList<PacsAdditionalReason>();
            additionalReasonList.add(additionalReasonBlock);
            mpmEventTarget.setAdditionalReason(additionalReasonList);
        }
        else {
            mpmEventTarget.addAdditionalReason(additionalReasonBlock);
        }
        // The event is written back so the changed reasons are stored on the target message.
        targetMessageAdaptor.setMpmEvent(mpmEventTarget);
    }

    /**
     * Gets the additional reason block.
     * 
     * @param sourceMessage the source message
     * @param originalCTOrDD the original CT or DD
     * @return the additional reason block
     * @throws TransactionalException the transactional exception
     */
    private PacsAdditionalReason getAdditionalRsnCdeBlock(final Message sourceMessage, final Message originalCTOrDD)
            throws TransactionalException {
        // Null is returned when there is no reason code to map, and the caller passes that value
        // on to the target event as it is.
        PacsAdditionalReason addtnlRsn = null;
        Map<String, String> reasonCodes = null;

        PacsMessageAdapter sourceMessageAdaptor =
                this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) sourceMessage);
        // Only status and reversal adapters carry reason codes; any other source type leaves the
        // map null, so this method returns null.
        if (sourceMessageAdaptor instanceof MPMStatusPacsMessageAdapter) {
            reasonCodes = sourceMessageAdaptor.getStatusReasonInfo();
        }
        else if (sourceMessageAdaptor instanceof MPMReversalPacsMessageAdapter) {
            reasonCodes = sourceMessageAdaptor.getReversalReasonInfo();
        }
        if (reasonCodes != null) {
            Iterator<String> iter = reasonCodes.keySet().iterator();
            // Only the first key the map's iterator yields becomes the reason block; any further
            // codes are dropped, and an empty map leaves the result null.
            if (iter.hasNext()) {
                addtnlRsn = new PacsAdditionalReason();
                String code = iter.next();
                String reason = reasonCodes.get(code);
                // A code with a blank reason gets its description from the error code definitions,
                // looked up using both the source and the original message.
                if (Text.isBlank(reason)) {
                    reason = ErrorCodeDefinitionHelper.getErrorCodeDescription(sourceMessage, originalCTOrDD, code);
                }
                addtnlRsn.setCode(code);
                // The reason is set only when that lookup also finds a non-blank text; otherwise
                // the block carries just the code.
                if (!Text.isBlank(reason)) {
                    addtnlRsn.setReason(reason);
                }
            }
        }
        return addtnlRsn;
    }

}
