/*
 * Base for mappings that turn an incoming FED funds-transfer message into a pacs-style target by
 * running a list of submessage mappers supplied by a subclass. transform delegates to doMapping.
 * doMapping wraps the source in a FundsTransferMessageImpl and builds a PacsMessageAdapter over
 * the target, storing both in protected fields. It then calls each mapper in list order with the
 * source message. Pre- and post-processing return their inputs unchanged.
 */
package com.oblatro.mpm.mapping.fed.ftm;

import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.fed.FundsTransferMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FundsTransferMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.IncomingFtmSubMessageMapper;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractIncomingFedMapping extends AbstractTransformationMapping {

    private static final String TARGET_SYSTEM_NAME = "ISO20022";

    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Both fields are replaced on every doMapping call, so they describe only the message pair of
     * the most recent transform.
     */
    protected PacsMessageAdapter pacsMessageAdapter;

    protected FundsTransferMessage ftm;

    /**
     * Called after ftm and pacsMessageAdapter are assigned, so a subclass that builds its mappers
     * from those fields sees the current messages.
     */
    public abstract List<IncomingFtmSubMessageMapper> getMappers();

    @Override
    public Message postProcessing(final Message pTargetMsg, final Message pSourceMsg)
            throws DataTypeException, MessageException {

        return pTargetMsg;
    }

    @Override
    public TransformationMapping preProcessing(final Message pSourceMsg,
            final TransformationMapping pMapInfo) throws DataTypeException, MessageException,
            CommonTransactionalException {

        return pMapInfo;
    }

    @Override
    public Message transform(final TransformationMapping pMapping, final Message pSourceMessage,
            final Message pTargetMessage, final Object... pArgs)
            throws TransformationMappingException {
        // Only MessageException and MappingException are logged and wrapped; a ClassCastException
        // from a target that is not an XmlMessage passes through unwrapped.
        try {
            return doMapping(pSourceMessage, pTargetMessage);

        } catch (final MessageException e) {
            logger.info("Exception encountered mapping " + pSourceMessage.getMessageName()
                    + " to a canonical message.");
            throw new TransformationMappingException(e);
        } catch (final MappingException e) {
            logger.info("Exception encountered mapping " + pSourceMessage.getMessageName()
                    + " to a canonical message.");
            throw new TransformationMappingException(e);
        }
    }

    private Message doMapping(final Message pSourceMessage, final Message pTargetMessage)
            throws MappingException, MessageException {

        ftm = new FundsTransferMessageImpl(pSourceMessage);
        pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)pTargetMessage);

        final List<IncomingFtmSubMessageMapper> mappers = getMappers();
        for (final IncomingFtmSubMessageMapper mapper : mappers) {
            // Each mapper gets the source message and its return value is ignored; the target
            // passed in is returned as the result.
            mapper.map(pSourceMessage);
        }
        return pTargetMessage;
    }

}
