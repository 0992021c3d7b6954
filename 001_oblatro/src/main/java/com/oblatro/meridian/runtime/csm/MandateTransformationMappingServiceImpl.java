/*
 * Transforms mandate messages using the transformation mapping found for them. execute looks up
 * the mapping with criteria built from the host id, the external message type and a network picked
 * from the message, then runs the interface's TRANSFORMER. It returns the source message unchanged
 * when no mapping is found or the transform yields nothing. Any failure while looking up the
 * mapping is wrapped in a TransformationMappingException, and getTransformedMessageAsText is not
 * supported. The class is a prototype-scoped Spring component, so each request for the bean gets a
 * new instance.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.TransformationMappingConfigurationManager;
import com.oblatro.meridian.runtime.criteria.TransformationMappingCriteriaImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Service to identify the transformation mapping for a message, and use it to produce a transformed message.
 */
@Component
@Scope("prototype")
public class MandateTransformationMappingServiceImpl implements TransformationMappingService {
    private static final Logger LOGGER = LoggerFactory.getLogger(MandateTransformationMappingServiceImpl.class);

    /**
     * Queue name that, together with a BACS network in the mandate's user-defined fields, marks a
     * mandate for BACS batching.
     */
    private static final String MANDATE_FOR_BATCHING_NODE = "MandateForBatching";

    @Override
    public Message execute(final Message sourceMessage) throws TransactionalException {
        LOGGER.debug("MandateTransformationMappingServiceImpl.execute()...");

        final TransformationMapping mapInfo = getTransformationMapping(sourceMessage);

        // Callers cannot tell a missing mapping apart from a transform that kept the message; both
        // hand back the same source object, and only this path logs an error.
        if (mapInfo == null) {
            LOGGER.error("TransformationMapping not found for message of type " + sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName())
                    + " and id " + sourceMessage.getMessageId() + ". Returning message untransformed.");
            return sourceMessage;
        }

        final Optional<Message> targetMessage = TRANSFORMER.transform(sourceMessage, mapInfo);

        return targetMessage.orElse(sourceMessage);
    }

    @Override
    public TransformationMapping getTransformationMapping(final Message message) throws TransactionalException {
        // Every exception, including message-field reads and bean lookup failures, is logged at
        // info level and wrapped in a TransformationMappingException.
        try {
            final TransformationMappingCriteriaImpl trnMapCriteria = getTransformationMappingCriteria(message);
            final ConfigurationManager transformationMappingConfigurationManager = AppContextManager
                    .getBean(TransformationMappingConfigurationManager.class);
            final TransformationMapping trnMap = (TransformationMapping) transformationMappingConfigurationManager
                    .findByCriteria(trnMapCriteria);
            LOGGER.debug("trnMap being returned: " + trnMap);
            return trnMap;
        } catch (final Exception e) {
            LOGGER.info("Caught Exception in getTransformationMapping ", e);
            throw new TransformationMappingException(e);
        }

    }

    @Override
    public String getTransformedMessageAsText(final Message message) throws TransactionalException {
        // Throws an unchecked exception instead of a TransactionalException, so callers relying on
        // the declared exception type will not catch it.
        throw new UnsupportedOperationException(
                "Method getTransformedMessageAsText() not supported for class " + this.getClass().getName());
    }

    /**
     * Gets the transformation mapping criteria for the message, sets the criteria and returns it
     * 
     * @return {@link TransformationMappingCriteriaImpl}
     */
    private TransformationMappingCriteriaImpl getTransformationMappingCriteria(final Message message) throws MessageException {
        // The network is chosen in order: the NETWORK field when present; otherwise the
        // direct-debit scheme, unless the message is a credit mandate initiation, in which case it
        // stays empty. A mandate queued for BACS batching then overrides all of these with BACS,
        // so a credit initiation with no NETWORK field on queue MandateForBatching whose adapter
        // reports BACS still gets BACS.
        String network = "";
        final TransformationMappingCriteriaImpl trnMapCriteria = new TransformationMappingCriteriaImpl();
        trnMapCriteria.setHostid(message.getString(Fields.HOSTID.getName()));
        trnMapCriteria.setSourceMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
        if (message.fieldExists(Fields.NETWORK.getName())) {
            network = message.getString(Fields.NETWORK.getName());
        } else if (!mpmMandateToPain(message)) {
            network = message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
        }

        // isMessageAMandate must come first: the && short-circuit keeps the XmlMessage cast and
        // adapter lookup from running for messages without a request type field.
        if (isMessageAMandate(message) && isMandateForBacsBatching(message)) {
            network = CSMNetwork.BACS.getName();
        }

        trnMapCriteria.setNetwork(network);

        return trnMapCriteria;
    }

    /**
     * True only for a mandate-initiation external type with a CREDIT mandate type; the constants
     * are on the left of equals, so missing values give false rather than a NullPointerException.
     */
    private boolean mpmMandateToPain(final Message message) throws MessageException {
        final String externalMessageType = message.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());
        final String mandateType = message.getString(MandateFields.MANDATE_TYPE.getName());

        return (RequestType.MANDATE_INITIATION.getExternalMessageType().equals(externalMessageType)
                && MandateType.CREDIT.getValue().equals(mandateType));
    }

    /**
     * Reads the network from the mandate adapter's user-defined fields, not from the message's
     * NETWORK field, and requires both that network to be BACS and the QUEUE field to equal the
     * batching node name.
     */
    private boolean isMandateForBacsBatching(final Message message) throws MessageException {
        final MandateMessageAdapter mandateMessageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class)
                .getMandateMessageAdapter((XmlMessage) message);

        final String network = mandateMessageAdapter.getUserDefinedFields(Fields.NETWORK.getName());
        final String queue = message.getString(Fields.QUEUE.getName());

        return CSMNetwork.BACS.getName().equals(network) && !Text.isBlank(queue)
                && MANDATE_FOR_BATCHING_NODE.equals(queue);
    }

    /**
     * A message counts as a mandate only when it carries a request type field, whatever that field
     * holds.
     */
    private boolean isMessageAMandate(final Message message) {
        return message.fieldExists(MandateFields.REQUEST_TYPE.getName());
    }
}
