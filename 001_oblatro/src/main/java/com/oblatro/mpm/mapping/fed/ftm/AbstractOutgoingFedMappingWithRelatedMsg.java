/*
 * Base for mappings that build an outgoing FED funds-transfer message from a pacs-style source
 * that also needs a related message. transform builds adapters over the source and over the
 * message the subclass returns from getRelatedMessage. It then fixes the direction to OUTGOING,
 * looks up an earlier FED message using the id of the original payment or debit, and runs
 * doMapping. doMapping applies each subclass mapper to the target submessage of the same name, in
 * the same way as the plain outgoing base. Pre- and post-processing return their inputs unchanged.
 */
package com.oblatro.mpm.mapping.fed.ftm;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractOutgoingFedMappingWithRelatedMsg extends AbstractTransformationMapping {

    private final Logger logger = Logger.getLogger(getClass());

    protected Message targetMessage;

    protected Message relatedMessage;

    protected PacsMessageAdapter pacsMessageAdapter;

    /**
     * Adapter over the related message, set in transform right after relatedMessage.
     */
    protected PacsMessageAdapter relatedPacsMessageAdapter;

    protected Direction direction;

    private Message originalRelatedFedMessage;

    public abstract List<OutgoingFtmSubMessageMapper> getMappers();

    /**
     * Receives the adapter just built over the source message; the result is cast to XmlMessage to
     * build relatedPacsMessageAdapter.
     */
    public abstract Message getRelatedMessage(final PacsMessageAdapter pPacsMessageAdapter);

    @Override
    public Message postProcessing(Message pTargetMsg, Message pSourceMsg) throws MessageException {
        return pTargetMsg;
    }

    @Override
    public TransformationMapping preProcessing(final Message pSourceMsg, final TransformationMapping pMapInfo)
            throws MessageException, CommonTransactionalException {
        return pMapInfo;
    }

    @Override
    public Message transform(final TransformationMapping pMapping, final Message pSourceMessage, final Message pTargetMessage, final Object... pArgs)
            throws TransformationMappingException {
        targetMessage = pTargetMessage;

        try {
            pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) pSourceMessage);
            relatedMessage = getRelatedMessage(pacsMessageAdapter);
            relatedPacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) relatedMessage);
            // The direction is always OUTGOING here, unlike the plain outgoing base, which reads
            // it from the source.
            direction = Direction.OUTGOING;
            originalRelatedFedMessage = getOriginalRelatedFedMessage(pTargetMessage, getTransactionId(pSourceMessage));
            return doMapping();
        } catch (final MessageException | MappingException | RepositoryCacheException | CommonTransactionalException e) {
            logger.info("Exception encountered mapping MPMPayment to FTI0811.");
            throw new TransformationMappingException(e);
        }
    }

    private String getTransactionId(Message pSourceMessage) throws MessageException, CommonTransactionalException {
        // With no original payment or direct debit the id is empty; otherwise it is that message's
        // message id, read through its own adapter.
        Message originalCTDD = CommonCSMUtil.getOriginalPaymentOrDebit(pSourceMessage);
        if(originalCTDD == null) {
            return "";
        }
        final PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) originalCTDD);
        return adapter.getMessageId();
    }

    private Message doMapping() throws MappingException {
        final MessageImpl messageImpl = (MessageImpl) targetMessage;

        final List<OutgoingFtmSubMessageMapper> mappers = getMappers();
        for (final OutgoingFtmSubMessageMapper mapper : mappers) {
            mapper.setDirection(direction);

            Message subMessage = null;
            try {
                subMessage = messageImpl.getMessage(mapper.getSubMessageName());
                if (originalRelatedFedMessage != null) {
                    final Message csmOriginalMessage = originalRelatedFedMessage.getMessage(mapper.getSubMessageName());
                    mapper.setOriginalSubMessage(csmOriginalMessage);
                }
            } catch (final MessageException e) {
                throw new MappingException("Unable to retrieve subMessage " + mapper.getSubMessageName());
            }

            // A missing submessage is created by calling the mapper with null and attached only if
            // the result is not null; an existing one is mapped in place and the return value is
            // discarded.
            if (subMessage == null) {
                subMessage = mapper.map(subMessage);
                if (subMessage != null) {
                    messageImpl.addMessage((MessageImpl) subMessage);
                }
                continue;
            }
            subMessage = mapper.map(subMessage);

        }
        return messageImpl;

    }

    /**
     * transform overwrites this field, so a value set here lasts only until the next transform.
     */
    public void setPacsMessageAdapter(PacsMessageAdapter pacsMessageAdapter) {
        this.pacsMessageAdapter = pacsMessageAdapter;
    }


}
