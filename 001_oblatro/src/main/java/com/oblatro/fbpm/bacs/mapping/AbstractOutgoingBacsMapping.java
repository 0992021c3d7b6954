/*
 * Transforms a payment source message into an outgoing BACS message through a list of field
 * mappers that a subclass supplies, using a PacsMessageAdapter built from the source. transform
 * first asks the On-Us service whether the source is On-Us; if it is, the target is returned with
 * no mapping done. Otherwise, contra mappers are dropped for cleared targets, and each remaining
 * mapper runs against the source, the target and the adapter in list order. preProcessing sets the
 * target message type from the subclass, and postProcessing only logs.
 */
package com.oblatro.fbpm.bacs.mapping;

import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.credit.CreditContraMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.debit.DebitContraMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsService;
import com.oblatro.meridian.util.csm.OnUsServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The Class AbstractOutgoingBacsMapping.
 */
@Component
public abstract class AbstractOutgoingBacsMapping extends AbstractTransformationMapping
{

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOutgoingBacsMapping.class);

    /**
     * Looked up from the application context when each instance is constructed, so the context
     * must be available before any subclass is created.
     */
    private OnUsService onUsServiceImpl = AppContextManager.getBean(OnUsServiceImpl.class);

    /**
     * Returns the field mappers for the mapping that extends this class
     *
     * @return List<OutgoingBacsFieldsMapper>
     */
    public abstract List<OutgoingBacsFieldsMapper> getMappers();

    /**
     * Gets the target message type.
     *
     * @param sourceMsg
     *            the source msg
     * @return the target message type
     * @throws MessageException
     *             the message exception
     */
    public abstract String getTargetMessageType(Message sourceMsg) throws MessageException;

    /*
     * (non-Javadoc)
     *
     * @see com.oblatro.meridian.userapi.csm.AbstractTransformationMapping#transform(com.oblatro.meridian.userapi.domainobjects
     * .TransformationMapping, com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Message, java.lang.Object[])
     */
    @Override
    public Message transform(final TransformationMapping mapping, final Message sourceMessage, final Message targetMessage,
            final Object... args) throws TransformationMappingException, RepositoryCacheException
    {
        //Skip transformation for On-Us transactions
        try
        {
            // An On-Us source produces no BACS content: the target comes back exactly as passed
            // in, and no mapper runs.
            if (onUsServiceImpl.isOnUs(sourceMessage))
            {
                return targetMessage;
            }
        }
        catch (TransactionalException e)
        {
            // A failed On-Us check is only logged. The message then goes on to be transformed as
            // though it were not On-Us.
            LOGGER.error("Problem checking if message is an On-Us transaction.", e);
        }

        try
        {
            // The source must be an XmlMessage. The cast throws a ClassCastException otherwise,
            // and it is not wrapped.
            final PacsMessageAdapter pacsMessageAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class)
                    .getPacsMessageAdapter((XmlMessage)sourceMessage);
            final List<OutgoingBacsFieldsMapper> mappers = getMappers();

            // removeIf needs the list from getMappers to support removal.
            if (BACSUtil.isCleared(targetMessage))
            {
                // Cleared targets skip both the credit and the debit contra mappers.
                mappers.removeIf(mapper -> (mapper instanceof CreditContraMapper || mapper instanceof DebitContraMapper));
            }

            for (final OutgoingBacsFieldsMapper mapper : mappers)
            {
                // Each mapper writes into targetMessage in place, in list order.
                mapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
            }

            return targetMessage;
        }
        catch (MappingException | MessageException e)
        {
            // A mapping or message error from any mapper stops the remaining mappers and is
            // rethrown wrapped.
            throw new TransformationMappingException(e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.oblatro.meridian.userapi.csm.AbstractTransformationMapping#postProcessing(com.oblatro.meridian.userapi.Message,
     * com.oblatro.meridian.userapi.Message)
     */
    @Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws MessageException
    {
        LOGGER.debug("Post-processing BACS submission");
        return targetMsg;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.oblatro.meridian.userapi.csm.AbstractTransformationMapping#preProcessing(com.oblatro.meridian.userapi.Message,
     * com.oblatro.meridian.userapi.domainobjects.TransformationMapping)
     */
    @Override
    public TransformationMapping preProcessing(final Message sourceMsg, final TransformationMapping mapInfo) throws MessageException,
            CommonTransactionalException
    {
        LOGGER.debug("Pre-processing BACS submission");
        // The subclass chooses the target type from the source message.
        mapInfo.setTargetMessageType(getTargetMessageType(sourceMsg));

        return mapInfo;
    }
}
