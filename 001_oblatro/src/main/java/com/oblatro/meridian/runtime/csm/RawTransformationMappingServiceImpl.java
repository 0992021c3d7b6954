/*
 * Transforms raw messages with the transformation mapping found for them. The mapping is looked up
 * by using the message's system name as the network and the raw external message type from
 * PacsUtil as the source type, leaving host id unset. After a successful transform the system name
 * is copied into the target's NETWORK field. When there is no mapping or no result, the source
 * message is returned unchanged, and getTransformedMessageAsText always throws.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.TransformationMappingConfigurationManager;
import com.oblatro.meridian.runtime.criteria.TransformationMappingCriteriaImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class RawTransformationMappingServiceImpl implements TransformationMappingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RawTransformationMappingServiceImpl.class);

    @Override
    public Message execute(final Message sourceMessage) throws TransactionalException {
        final TransformationMapping mapInfo = getTransformationMapping(sourceMessage);
        if (mapInfo == null) {
            LOGGER.error("TransformationMapping not found for raw message. Returning message untransformed.");
            return sourceMessage;
        }
        final Optional<Message> targetMessage = TRANSFORMER.transform(sourceMessage, mapInfo);
        // Runs only when the transform produced a message, so the source message is never altered
        // here.
        targetMessage.ifPresent(m -> postTransform(sourceMessage, m));
        return targetMessage.orElse(sourceMessage);
    }

    /**
     * A MessageException is logged and swallowed, so the transformed message is still returned,
     * just without the NETWORK field set.
     */
    private void postTransform(Message sourceMessage, Message targetMessage) {
        try {
            targetMessage.setField(Fields.NETWORK.getName(), sourceMessage.getSystemName());
        } catch (MessageException e) {
            LOGGER.error("Could not copy header fields from source");
        }
    }

    @Override
    public TransformationMapping getTransformationMapping(Message message) throws TransactionalException {
        final TransformationMappingCriteriaImpl trnMapCriteria = new TransformationMappingCriteriaImpl();
        trnMapCriteria.setNetwork(message.getSystemName());
        trnMapCriteria.setSourceMessageType(PacsUtil.getRawMeridianExternalMessageName(message).getType());

        final ConfigurationManager configurationManager = AppContextManager.getBean(TransformationMappingConfigurationManager.class);
        final TransformationMapping mapInfo = (TransformationMapping) configurationManager.findByCriteria(trnMapCriteria);
        LOGGER.debug("trnMap being returned: " + mapInfo);
        return mapInfo;
    }

    @Override
    public String getTransformedMessageAsText(final Message message) throws TransactionalException {
        throw new CommonTransactionalException("Method not implemented for this class: " + this.getClass());
    }
}
