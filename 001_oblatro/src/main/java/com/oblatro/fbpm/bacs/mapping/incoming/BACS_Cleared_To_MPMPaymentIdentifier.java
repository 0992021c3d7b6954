/*
 * Routes an incoming cleared BACS message to the concrete inbound mapping for its kind.
 * preProcessing chooses that mapping, sets the matching target message type on the mapping info,
 * and stores the choice in the mapper field. getFieldMappers, transform and postProcessing all
 * delegate to the stored mapping, so preProcessing must run first on the same instance. Each
 * preProcessing call replaces the previous choice.
 */
package com.oblatro.fbpm.bacs.mapping.incoming;

import com.oblatro.fbpm.bacs.BacsServiceImpl;
import com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The Class BACS_Cleared_To_MPMPaymentIdentifier.
 */
@Component
public class BACS_Cleared_To_MPMPaymentIdentifier extends AbstractIncomingBacsMapping
{
    /**
     * Holds no mapping until preProcessing assigns one, and every later preProcessing call
     * reassigns it.
     */
    protected AbstractIncomingBacsMapping mapper;

    @Override
    public List<IncomingBacsFieldsMapper> getFieldMappers() throws MessageException
    {

        // The mapper chain is whatever the mapping chosen in preProcessing builds.
        return mapper.getFieldMappers();

    }

    @Override
    public Message transform(final TransformationMapping mapping, final Message sourceMessage, final Message targetMessage, final Object... args)
            throws TransformationMappingException, RepositoryCacheException
    {

        // The whole transformation, including the exception wrapping, is done by the chosen
        // mapping.
        return mapper.transform(mapping, sourceMessage, targetMessage, args);

    }

    @Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws MessageException
    {

        // Post-processing is delegated to the chosen mapping.
        return mapper.postProcessing(targetMsg, sourceMsg);

    }

    @Override
    public TransformationMapping preProcessing(final Message sourceMessage, final TransformationMapping mapInfo) throws MessageException
    {

        // The source message type configured on the mapping info is the key used by the switch in
        // getMapper.
        final String sourceMessageType = mapInfo.getSourceMessageType();

        this.mapper = getMapper(sourceMessage, sourceMessageType, mapInfo);

        return mapInfo;
    }

    private AbstractIncomingBacsMapping getMapper(final Message sourceMessage, final String sourceMessageType,
            final TransformationMapping mapInfo) throws MessageException
    {
        final BacsServiceImpl bacsServiceImpl = AppContextManager.getBean(BacsServiceImpl.class);
        try
        {

            // The notification check runs before the type switch and takes precedence over it. A
            // BACSCredit message that isNotification accepts still goes to the notification
            // mapping.
            if (bacsServiceImpl.isNotification(sourceMessage))
            {
                mapInfo.setTargetMessageType(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION.getType());
                return AppContextManager.getBean(BACS_Cleared_To_ISO20022_MPMPaymentNotification.class);
            }

            // Each known source type sets its own target type before returning its mapping.
            // BACSArudd and BACSArucs both target ISO20022_MPMSTATUS but use different mappings.
            switch (sourceMessageType)
            {
                case "BACSCredit":
                    mapInfo.setTargetMessageType(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
                    return AppContextManager.getBean(BACS_Credit_To_ISO20022_MPMPayment.class);
                case "BACSDebit":
                    mapInfo.setTargetMessageType(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
                    return AppContextManager.getBean(BACS_Debit_To_ISO20022_MPMDebit.class);
                case "BACSArudd":
                    mapInfo.setTargetMessageType(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
                    return AppContextManager.getBean(BACS_ARUDD_To_ISO20022_Return.class);
                case "BACSArucs":
                    mapInfo.setTargetMessageType(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
                    return AppContextManager.getBean(BACS_ARUCS_To_ISO20022_Return.class);
                default:
                    // An unknown source type yields null and leaves the target message type as it
                    // was.
                    return null;

            }
        }
        catch (MappingException e)
        {
            // A MappingException thrown in the try block also yields null instead of propagating.
            return null;
        }
    }

}
