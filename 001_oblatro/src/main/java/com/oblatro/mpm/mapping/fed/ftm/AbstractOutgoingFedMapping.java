/*
 * Base for mappings that build a FED funds-transfer message from a pacs-style source.
 * preProcessing picks the target message type from the source's direction field. transform stores
 * the target and the direction in fields, then chooses a transaction id used to look up an earlier
 * related FED message. doMapping reads those fields and runs each subclass mapper against the
 * target submessage of the same name. postProcessing fills the FED header and the fixed-width
 * interface fields for the direction, and for outgoing traffic also the correlation code and the
 * test/production code.
 */
package com.oblatro.mpm.mapping.fed.ftm;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.util.FedHeaderUtil;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractOutgoingFedMapping extends AbstractTransformationMapping {

    private final Logger logger = Logger.getLogger(getClass());

    protected Message targetMessage;

    protected PacsMessageAdapter pacsMessageAdapter;

    protected Direction direction;

    /**
     * The earlier FED message found for the transaction id, or null; when it is set, each mapper
     * is given the submessage of the same name from it.
     */
    private Message originalRelatedFedMessage;

    public abstract List<OutgoingFtmSubMessageMapper> getMappers();

    @Override
    public TransformationMapping preProcessing(final Message pSourceMsg, final TransformationMapping pMapInfo)
            throws DataTypeException, MessageException, CommonTransactionalException {

        final String direction = pSourceMsg.getString(Fields.DIRECTION.getName());

        // INCOMING yields FTR811 and OUTGOING yields FTI0811; a direction that matches neither
        // case leaves the target type as given.
        switch (Direction.fromString(direction)) {
        case INCOMING:
            pMapInfo.setTargetMessageType(FedMessageName.FTR811.getMessageName());
            break;
        case OUTGOING:
            pMapInfo.setTargetMessageType(FedMessageName.FTI0811.getMessageName());
            break;
        }

        return pMapInfo;
    }

    @Override
    public Message transform(final TransformationMapping pMapping, final Message pSourceMessage, final Message pTargetMessage, final Object... pArgs)
            throws TransformationMappingException {

        targetMessage = pTargetMessage;
        // A direction that cannot be read falls back to OUTGOING instead of failing the transform.
        try {
            direction = Direction.fromString(pSourceMessage.getString(Fields.DIRECTION.getName()));
        } catch (final DataTypeException ex) {
            logger.warn("DataTypeException encountered when getting direction. Setting direction to default Outgoing", ex);
            direction = Direction.OUTGOING;
        } catch (final MessageException ex) {
            logger.warn("MessageException encountered when getting direction. Setting direction to default Outgoing", ex);
            direction = Direction.OUTGOING;
        }

        try {
            pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) pSourceMessage);

            // The id stays empty for an outgoing payment, direct debit or cancellation; other
            // outgoing messages use the original transaction id, and incoming ones use the message
            // id.
            String transactionId = "";
            switch (direction) {
            case INCOMING:
                transactionId = pacsMessageAdapter.getMessageId();
                break;
            case OUTGOING:
                if (CommonCSMUtil.isPaymentOrDirectDebit(pSourceMessage) || CommonCSMUtil.isCancellation(pSourceMessage)) {
                    break;
                }
                transactionId = pacsMessageAdapter.getOriginalTransactionId();
                break;
            default:
                break;
            }

            // The lookup runs even with an empty id; its result is kept in a field so that
            // doMapping can hand out the original submessages.
            originalRelatedFedMessage = getOriginalRelatedFedMessage(pTargetMessage, transactionId);

            return doMapping();
        } catch (final MessageException | MappingException | RepositoryCacheException e) {
            final String sourceMessageName = pSourceMessage.getMessageName();
            final String targetMessageName = pTargetMessage.getMessageName();
            final long messageId = pSourceMessage.getMessageId();
            logger.info("Exception encountered mapping transforming message " + messageId + " from "
                    + sourceMessageName + " to " + targetMessageName);
            throw new TransformationMappingException(e);
        }

    }

    @Override
    public Message postProcessing(final Message pTargetMsg, final Message pSourceMsg) throws MessageException {
        // This is a fixed eight-character value with trailing spaces filling the width, as are the
        // eight-space MID_ID and filler values below.
        final String interfaceData = "XFT811  ";

        final String sourceDirection = pSourceMsg.getString(Fields.DIRECTION.getName());
        // The common header is set first from the raw direction string; the switch then adds the
        // fields specific to each direction.
        FedHeaderUtil.setFedHeaderFields(pTargetMsg, sourceDirection);

        switch (Direction.fromString(sourceDirection)) {
        case INCOMING:
            final String incomingMidId = "        ";
            final String formatId = "FTR811";

            pTargetMsg.setField(FedFields.MID_ID.getName(), incomingMidId);
            pTargetMsg.setField(FedFields.FORMAT_ID.getName(), formatId);
            pTargetMsg.setField(FedFields.INTERFACE_DATA.getName(), interfaceData);
            break;

        case OUTGOING:
            final String filler = "        ";
            pTargetMsg.setField(FedFields.FILLER.getName(), filler);
            pTargetMsg.setField(FedFields.MID_ID.getName(), "FTI0811 ");
            pTargetMsg.setField(FedFields.INTERFACE_DATA.getName(), interfaceData);
            // Only outgoing messages get a URC and a test/production code.
            setUrcFromMessage(pSourceMsg, pTargetMsg);
            setTestProductionCode(pTargetMsg);
            break;
        default:
            break;
        }

        return pTargetMsg;
    }

    private Message doMapping() throws MappingException {
        // The cast requires the target passed to transform to be a MessageImpl, since submessages
        // are looked up and added on it.
        final MessageImpl messageImpl = (MessageImpl) targetMessage;

        final List<OutgoingFtmSubMessageMapper> mappers = getMappers();
        for (final OutgoingFtmSubMessageMapper mapper : mappers) {
            mapper.setDirection(direction);

            Message subMessage = null;
            try {
                subMessage = messageImpl.getMessage(mapper.getSubMessageName());
                // The original related submessage is given to the mapper before map is called.
                if (originalRelatedFedMessage != null) {
                    final Message csmOriginalMessage = originalRelatedFedMessage.getMessage(mapper.getSubMessageName());
                    mapper.setOriginalSubMessage(csmOriginalMessage);
                }
            } catch (final MessageException e) {
                // The MessageException is not chained; the new exception carries only the
                // submessage name.
                throw new MappingException("Unable to retrieve subMessage " + mapper.getSubMessageName());
            }

            // With no existing submessage, the mapper is called with null to create one, which is
            // attached to the target only when it is not null. Otherwise the existing submessage
            // is mapped in place and the return value is dropped.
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

    private void setUrcFromMessage(final Message pSourceMsg, final Message pTargetMsg) throws DataTypeException,
            MessageException {
        final Double msgId = pSourceMsg.getDouble(Fields.MESSAGEID.getName());
        // The numeric message id is truncated to an int and written as eight upper-case hex
        // digits: 255.0 gives 000000FF, and a negative int such as -1 gives FFFFFFFF.
        final String urc = String.format("%08X", new Double(msgId.doubleValue()).intValue());

        final Message subMessage = pTargetMsg.getMessage(FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName());
        // Without a sender-supplied information submessage, the URC is skipped without any error.
        if (subMessage != null) {
            subMessage.setField(FedFields.USER_REQUEST_CORRELATION.getName(), urc);
        }

    }

    /**
     * transform reassigns this field from the source message, so a value set here is replaced on
     * the next transform call.
     */
    public void setPacsMessageAdapter(final PacsMessageAdapter pacsMessageAdapter) {
        this.pacsMessageAdapter = pacsMessageAdapter;
    }

}
