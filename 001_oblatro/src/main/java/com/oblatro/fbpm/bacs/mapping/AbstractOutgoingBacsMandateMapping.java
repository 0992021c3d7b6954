/*
 * Transforms a mandate source message into an outgoing BACS message by running a list of field
 * mappers that a subclass supplies. preProcessing writes the subclass's choice of target message
 * type onto the mapping info. transform builds a MandateMessageAdapter from the source, prunes the
 * mapper list for cleared targets and for mandate amendments, and then calls each remaining mapper
 * with the source, the target and the adapter. Mappers write into the target in place. For an
 * amendment, populateDataRecordForAmendment produces the data records instead of the list's
 * MandateDataRecordMapper.
 */
package com.oblatro.fbpm.bacs.mapping;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.credit.CreditContraMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.debit.DebitContraMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.mandates.MandateDataRecordMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AbstractOutgoingBacsMandateMapping.
 */
public abstract class AbstractOutgoingBacsMandateMapping extends AbstractTransformationMapping
{
  /**
   * Instance logger, used only by the pre- and post-processing hooks.
   */
  Logger LOGGER = LoggerFactory.getLogger(AbstractOutgoingBacsMandateMapping.class);
    
    /**
     * Returns the field mappers for the mapping that extends this class
     *
     * @return List<OutgoingBacsFieldsMapper>
     */
    public abstract List<OutgoingBacsFieldsMapper> getMappers();

    /**
     * Gets the target message type.
     *
     * @param sourceMsg the source msg
     * @return the target message type
     * @throws MessageException the message exception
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
        try
        {

            // The source is cast to XmlMessage. Any other message type fails here with a
            // ClassCastException, which the catch below does not wrap.
            final MandateMessageAdapter mandateMessageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class)
                    .getMandateMessageAdapter((XmlMessage)sourceMessage);
            // getMappers must return a list that supports removal, because both removeIf calls
            // below change it in place.
            final List<OutgoingBacsFieldsMapper> mappers = getMappers();

            if (BACSUtil.isCleared(targetMessage))
            {
                // A cleared target drops every credit and debit contra mapper before any mapping
                // runs.
                mappers.removeIf(mapper -> (mapper instanceof CreditContraMapper || mapper instanceof DebitContraMapper));
            }

            /* If the message is a mandate amendment, remove MandateDataRecordMapper and
             * populate the data records separately
             */
            if (sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals(PainUtil.MeridianExternalMessageName.MPMMandateAmendment.getType()))
            {
                // For an amendment, the list's data-record mapper is removed. The two amendment
                // records are then populated here, ahead of every remaining mapper in the list.
                mappers.removeIf(mapper -> (mapper instanceof MandateDataRecordMapper));
                populateDataRecordForAmendment(sourceMessage, targetMessage,
                         mandateMessageAdapter);
            }
           
            for (final OutgoingBacsFieldsMapper mapper : mappers)
            {
                // All mappers share the same adapter and write into targetMessage in list order.
                mapper.map(sourceMessage, targetMessage, mandateMessageAdapter);
            }

            // The object passed in is returned, now filled in by the mappers.
            return targetMessage;
        }
        catch (MappingException | MessageException e)
        {
            // Only mapping and message errors are wrapped. An error in the amendment step or in
            // any mapper stops the rest from running.
            throw new TransformationMappingException(e);
        }
    }

    /**
     * Populates 2 data records for a mandate amendment, with transaction code '0C' and '0N'
     * @param sourceMessage
     * @param targetMessage
     * @param mandateMessageAdapter
     * @throws RepositoryCacheException
     * @throws MessageException
     * @throws MappingException
     */
    private void populateDataRecordForAmendment(final Message sourceMessage, final Message targetMessage, final MandateMessageAdapter mandateMessageAdapter) throws RepositoryCacheException, MessageException, MappingException
    {
        // Calls the data-record mapper twice and overwrites the transaction code on the
        // sub-message each call returns. Pass 0 sets "0C" and pass 1 sets "0N", so an amendment
        // always produces exactly two records.
        Message dataRecordSubMessage= null;
        String transactionCode = null;
        for(int countDataRecord=0;countDataRecord<2;countDataRecord++)
        {
            transactionCode = (countDataRecord==0)? "0C" :  "0N";
            // The mapper comes from the application context on each pass, because the copy in the
            // list was removed.
            MandateDataRecordMapper mandateDataRecordMapper = AppContextManager.getBean(MandateDataRecordMapper.class);
            dataRecordSubMessage = mandateDataRecordMapper.map(sourceMessage, targetMessage,
                    mandateMessageAdapter);
            // This is set after map returns, so it replaces any transaction code the mapper itself
            // wrote on that sub-message.
            dataRecordSubMessage.setField(BACSFields.TRANSACTION_CODE.getName(),transactionCode);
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
        // Post-processing only logs. The target is returned unchanged.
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
        // The subclass derives the target message type from the source. It is stored on the
        // mapping info that this method returns.
        mapInfo.setTargetMessageType(getTargetMessageType(sourceMsg));

        return mapInfo;
    }
}
