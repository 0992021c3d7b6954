/*
 * Runs an inbound BACS transformation as a chain of field mappers that a subclass supplies.
 * transform wraps the source and target messages in one IncomingBacsFieldMapperConfig, asks
 * getFieldMappers for the chain, and calls map on each mapper in list order with that same config.
 * The result is the target message the config holds at the end. The pre- and post-processing hooks
 * return their inputs unchanged, so subclasses only choose which mappers run and in what order.
 */
package com.oblatro.fbpm.bacs.mapping;

import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

/**
 * The Class AbstractIncomingBacsMapping.
 */
public abstract class AbstractIncomingBacsMapping extends AbstractTransformationMapping
{

    /**
     * Returns the field mappers for the mapping that extends this class
     *
     * @return List<IncomingBacsFieldsMapper>
     * @throws MessageException
     *             the message exception
     */
    public abstract List<IncomingBacsFieldsMapper> getFieldMappers() throws MessageException;

    /*
     * (non-Javadoc)
     *
     * @see com.oblatro.meridian.userapi.csm.AbstractTransformationMapping#transform(com.oblatro.meridian.userapi.domainobjects
     * .TransformationMapping, com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Message, java.lang.Object[])
     */
    @Override
    public Message transform(final TransformationMapping mapping, final Message sourceMessage, final Message targetMessage, final Object... args)
            throws TransformationMappingException, RepositoryCacheException
    {

        try
        {
            // A new config is built on each call, and every mapper in the loop below receives this
            // one object.
            final IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig = new IncomingBacsFieldMapperConfig(
                    sourceMessage, targetMessage);

            final List<IncomingBacsFieldsMapper> mappers = getFieldMappers();

            for (final IncomingBacsFieldsMapper mapper : mappers)
            {
                mapper.map(incomingBacsFieldMapperConfig);
            }

            // The config's target message is returned rather than the targetMessage argument.
            return incomingBacsFieldMapperConfig.getTargetMessage();
        }
        catch (MappingException | MessageException e)
        {
            // MappingException and MessageException, whether from getFieldMappers or from a
            // mapper, end the chain: later mappers do not run, and the error is rethrown wrapped.
            // RepositoryCacheException is not caught here.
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
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws MessageException, DataTypeException
    {

        // Inbound mappings do no post-processing.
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
    public TransformationMapping preProcessing(final Message sourceMsg, final TransformationMapping mapInfo) throws DataTypeException,
            MessageException, CommonTransactionalException
    {

        // The target message type is left as the mapping info already holds it.
        return mapInfo;
    }
}
