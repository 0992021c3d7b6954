/*
 * Finds the transformation mapping for a source message, runs it through the shared
 * RuntimeMessageTransformer, and copies selected header fields from source to target. The lookup
 * builds criteria from the message's amount, line of business, currency, direction, host id,
 * network and external message type, after rewriting some types: status messages map to their
 * resolved status type or to MPMStatus, and MT192 and MT292 share MTn92. A mapping set through
 * setTransformationMappingInfo bypasses the lookup. When no mapping exists or the transform gives
 * nothing, the source message comes back unchanged, and getTransformedMessageAsText serialises
 * whichever message results.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.TransformationMappingConfigurationManager;
import com.oblatro.meridian.runtime.criteria.TransformationMappingCriteriaImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection or getBean call its own instance, so a mapping set on one
 * instance is not seen by the others.
 */
@Component
@Scope("prototype")
public class TransformationMappingServiceImpl implements TransformationMappingService {
	private static final Logger LOGGER = LoggerFactory.getLogger(TransformationMappingServiceImpl.class);
	private static final String SWIFT_GENERIC = "SWIFT_Generic";
	private static final String NETWORK_DEPENDENT_FORMAT = "NetworkDependentFormat";
	private static final String RETURN = "Return";
	private static final String POSITIVE_ANSWER = "PositiveAnswer";
	private static final String MPMSTATUS = "MPMStatus";

	private static final String MT192 = "MT192";
	private static final String MT292 = "MT292";
	private static final String MTn92 = "MTn92";
	private static final String BACS = "BACS";
	/**
	 * When non-null, this mapping is used for every execute call on this instance instead of a
	 * criteria lookup.
	 */
	private TransformationMapping transformationMappingInfo;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Message execute(Message sourceMessage) throws TransactionalException {
		LOGGER.debug("TransformationMappingServiceImpl.execute()...");

		TransformationMapping mapInfo = transformationMappingInfo != null ? transformationMappingInfo : getTransformationMapping(sourceMessage);
		// A lookup that matches nothing yields null here, and the message is then returned as is
		// rather than failing.
		if (mapInfo == null) {
			try {
				// Reading the external message type may throw; the fallback log omits it so this
				// path still returns the source message.
				LOGGER.error("TransformationMapping not found for message of type " + sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName())
						+ " and id " + sourceMessage.getMessageId() + ". Returning message untransformed.");
			} catch (Exception e) {
				LOGGER.error("TransformationMapping not found for message with id " + sourceMessage.getMessageId()
						+ ". Returning message untransformed.");
			}

			return sourceMessage;
		}
		
		final Optional<Message> targetMessage = TRANSFORMER.transform(sourceMessage, mapInfo);
		// Header copying runs only when the transformer produced a target; a MessageException from
		// it is logged in postTransform and not rethrown.
		targetMessage.ifPresent(m -> postTransform(sourceMessage, m));

		// An empty result, such as from an unloadable mapper class, also returns the source
		// message.
		return targetMessage.orElse(sourceMessage);
	}
	
	private void postTransform(final Message sourceMessage, final Message targetMessage) {
		try {
			setMessageIDHeader(sourceMessage, targetMessage);
			copyHeaderFieldsFromSource(sourceMessage, targetMessage);
		} catch (MessageException e) {
			LOGGER.error("Could not copy header fields from source");
		}
	}
	
	/**
	 * Copies the message id only when both messages define the field and the source value is not
	 * blank; the source key is copied with it so both messages share the same key.
	 */
	private void setMessageIDHeader(Message sourceMsg, Message targetMsg) {
		if (sourceMsg.fieldExists(Fields.MESSAGEID.getName()) && targetMsg.fieldExists(Fields.MESSAGEID.getName())) {
			try {
				if (!Text.isBlank(sourceMsg.getString(Fields.MESSAGEID.getName()))) {
					// The id is checked as a string but copied as a double, so the target field
					// receives the numeric value.
					targetMsg.setField(Fields.MESSAGEID.getName(), sourceMsg.getDouble(Fields.MESSAGEID.getName()));
					targetMsg.setKey(sourceMsg.getKey());
				}
			} catch (MessageException e) {
				LOGGER.error("Could not add message id header.");
			}
		}
		else {
			LOGGER.debug("MessageID Field does not exists in the message, skipping process!");
		}
	}
	
	private void copyHeaderFieldsFromSource(Message sourceMsg, Message targetMsg) throws MessageException {
		// Batch file id is copied only for incoming messages, and only when both messages have the
		// field and the source value is neither blank nor the literal text null; the text is
		// parsed to a double before it is set.
		if(sourceMsg.fieldExists(Fields.BATCHFILEID.getName()) && targetMsg.fieldExists(Fields.BATCHFILEID.getName()) &&
				!Text.isBlank(sourceMsg.getString(Fields.BATCHFILEID.getName()))	&& 
				!sourceMsg.getString(Fields.BATCHFILEID.getName()).equalsIgnoreCase("null") &&
				sourceMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(Direction.INCOMING.getDirection())){
			targetMsg.setField(Fields.BATCHFILEID.getName() , Double.valueOf(sourceMsg.getString(Fields.BATCHFILEID.getName())).doubleValue());
		}
			
		// Each of these fields is copied as a string under the same existence, blank and literal
		// null checks, so the target keeps its own value when the source has none.
		final List<String> fieldList=  Arrays.asList(Fields.HOSTID.getName(), Fields.NETWORK.getName(), Fields.DIRECTION.getName(), Fields.POSSIBLEDUPLICATE.getName(), Fields.RESENDINDICATOR.getName(),
																				Fields.ONUS.getName(), Fields.WORKFLOW.getName());
		for (String fieldName : fieldList) {
			if (sourceMsg.fieldExists(fieldName) && targetMsg.fieldExists(fieldName)
					&& !Text.isBlank(sourceMsg.getString(fieldName)) && !sourceMsg.getString(fieldName).equalsIgnoreCase("null")) {
				targetMsg.setField(fieldName, sourceMsg.getString(fieldName));
			}
		}	
	}
	
  /**
   * {@inheritDoc}
   */
	@Override
	public TransformationMapping getTransformationMapping(Message message) throws TransformationMappingException {
		// Any failure, including a missing bean or a criteria error, is wrapped in
		// TransformationMappingException; a null result from findByCriteria is returned as null,
		// not as an error.
		try {
			final TransformationMappingCriteriaImpl trnMapCriteria = getTransformationMappingCriteria(message);
			final ConfigurationManager transformationMappingConfigurationManager = AppContextManager
					.getBean(TransformationMappingConfigurationManager.class);
			final TransformationMapping trnMap = (TransformationMapping) transformationMappingConfigurationManager
					.findByCriteria(trnMapCriteria);
			LOGGER.debug("trnMap being returned: " + trnMap);
			return trnMap;
		} catch (Exception e) {
			LOGGER.info("Caught Exception in getTransformationMapping ", e);
			throw new TransformationMappingException(e);
		}
	}

	private TransformationMappingCriteriaImpl getTransformationMappingCriteria(Message message) throws MessageException, CommonTransactionalException {
		// Amount defaults to zero when the field is missing or empty, so the criteria always carry
		// an amount.
		BigDecimal amount = new BigDecimal(0);
		final Field fldAmount = message.getField(Fields.AMOUNT.getName());
		// check for empty amount field
		if (fldAmount != null && !fldAmount.isEmpty()) {
			amount = new BigDecimal(fldAmount.getDouble());
		}
		final String businessCategory = message.getString(Fields.LINEOFBUSINESS.getName());
		final String currency = message.getString(Fields.CURRENCYCODE.getName());
		final String direction = message.getString(Fields.DIRECTION.getName());
		final String hostId = message.getString(Fields.HOSTID.getName());
		final String network = message.getString(Fields.NETWORK.getName());
		String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		
		// For a status message the type becomes its resolved status type, compared ignoring case.
		// Worked cases: network BACS with Return gives MPMStatus; BACS with PositiveAnswer keeps
		// PositiveAnswer; another network with Return or PositiveAnswer keeps it; another network
		// with any other status type gives MPMStatus.
		if (messageType.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType())) {
			// Resolve the status type to pick the source message type used for the mapping lookup
			messageType = StatusTypeIdentifier.getStatusType(message).getType();
			if (network.equalsIgnoreCase(BACS) && messageType.equalsIgnoreCase(RETURN)) {
				messageType = MPMSTATUS;
			} else if (messageType.equalsIgnoreCase(RETURN) || messageType.equalsIgnoreCase(POSITIVE_ANSWER) || network.equalsIgnoreCase(BACS)) {
				// keep the resolved status type as the source message type
			} else {
				messageType = MPMSTATUS;
			}
		} else if (messageType.equalsIgnoreCase(MT192) || messageType.equalsIgnoreCase(MT292)) {
			// MT192 and MT292 are both looked up under the single type MTn92.
			messageType = MTn92;
		}
		
		final TransformationMappingCriteriaImpl trnMapCriteria = new TransformationMappingCriteriaImpl();
		trnMapCriteria.setAmount(amount);
		// Only non-empty values are set on the criteria; null or empty fields stay unset, unlike
		// the amount.
		if (businessCategory != null && businessCategory.length() > 0) {
			trnMapCriteria.setBusinessCategory(businessCategory);
		}
		if (currency != null && currency.length() > 0) {
			trnMapCriteria.setCurrency(currency);
		}
		if (direction != null && direction.length() > 0) {
			trnMapCriteria.setDirection(direction);
		}
		if (hostId != null && hostId.length() > 0) {
			trnMapCriteria.setHostid(hostId);
		}
		if (network != null && network.length() > 0) {
			trnMapCriteria.setNetwork(network);
		}
		if (messageType != null && messageType.length() > 0) {
			trnMapCriteria.setSourceMessageType(messageType);
		}
		return trnMapCriteria;
	}

	@SuppressWarnings("unused")
	private TransformationMappingCriteriaImpl getTransformationMappingCriteriaForMandate(Message message) throws MessageException {
		final TransformationMappingCriteriaImpl trnMapCriteria = new TransformationMappingCriteriaImpl();
		trnMapCriteria.setHostid(message.getString(Fields.HOSTID.getName()));
		trnMapCriteria.setSourceMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
		return trnMapCriteria;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTransformedMessageAsText(Message message) throws TransactionalException {
		// Generic messages skip transformation entirely and return the text already held in their
		// NetworkDependentFormat field.
		boolean isGenericMessage = message.getString(Fields.MERIDIANMESSAGETYPE.getName()).equalsIgnoreCase(SWIFT_GENERIC);

		if (isGenericMessage) {
			return message.getString(NETWORK_DEPENDENT_FORMAT);
		} else {
			String meridianMessageText = "";
			Message transformedMessage = execute(message);

			if (transformedMessage != null) {
				// Schema-based messages are serialised from their XML document; all others go
				// through a message transformer.
				if (transformedMessage.isSchemaBased()) {
					meridianMessageText = transformSchemaBasedMessageAsText(transformedMessage);
				} else {
					meridianMessageText = transformMessageAsText(transformedMessage);
				}
			}
			return meridianMessageText;
		}
	}

	/**
	 * This method returns the serialized format of the message.
	 *
	 * @param message the Transformed Message Object
	 * @return meridianMessageText the Transformed message serialised as a string
	 * @throws CommunicationException
	 */
	public String transformMessageAsText(Message message) throws CommunicationException {
		String meridianMessageText = "";
		try {
			// The message's name, default format name and system name select how it is serialised.
			final MessageTransformerProperties properties = new MessageTransformerProperties();
			properties.setMessageName(message.getMessageName());
			LOGGER.debug("MessageName: " + properties.getMessageName());
			properties.setMessageFormatName(message.getDefaultFormatName());
			LOGGER.debug("MessageFormatName: " + properties.getMessageFormatName());
			properties.setSystemName(message.getSystemName());
			LOGGER.debug("SystemName: " + properties.getSystemName());
			// With an initialised local repository cache, serialisation runs in process; otherwise
			// it goes through the repository facade found by LookupUtil.
			if (RepositoryCache.isInitialised()) {
				final MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);
				meridianMessageText = meridianMsgTransformer.serialise(message);
			} else {
				final RepositoryInstanceFacade facade = LookupUtil.getRepositoryInstanceFacade();
				meridianMessageText = facade.serialise(message, properties);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Meridian format Transformed Message \n" + meridianMessageText);
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured while trying to serialise the non-Schema Message Transformed Message: ", e);
			// Every failure, checked or not, is rethrown as CommunicationException with the
			// original as cause.
			throw new CommunicationException("Exception occured while trying to serialise the non-Schema Message Transformed Message: ", e);
		}
		return meridianMessageText;
	}

	/**
	 * This method returns the serialized format of the schema document.
	 *
	 * @param message the Schema Based Transformed Message Object
	 * @return meridianMessageText the Transformed message serialised as a string
	 * @throws CommunicationException
	 */
	private String transformSchemaBasedMessageAsText(Message message) throws CommunicationException {
		String schemaName = "";
		String meridianMessageText = "";
		try {
			// The XMLSchemaName metadata names the schema used to fetch the XML document; on
			// failure only the cause of the caught exception is passed on.
			schemaName = message.getMetaData("XMLSchemaName");
		} catch (final MetaDataException e) {
			String errorMessage = "Unable to find attribute XMLSchemaName on the Schema Message to dermine the underlying schema for the message to generate CSM Format text";
			LOGGER.error(errorMessage, e);
			throw new CommunicationException(errorMessage, e.getCause());
		}

		// get Xml Object Document
		final XmlObject schemaDocument = getXmlDocument(message, schemaName);

		// Serialise the schema document to get the raw message Text
		meridianMessageText = new String(serializeSchema(schemaDocument).toByteArray());
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Serialized Transformed Schema text \n " + meridianMessageText);
		}
		return meridianMessageText;
	}

	/**
	 * Fetches the XML document for the named schema; as above, only the cause of a
	 * MessageException is kept.
	 */
	private XmlObject getXmlDocument(Message message, String schemaName) throws CommunicationException {
		try {
			return message.getXmlMessage(schemaName).getXmlDocument();
		} catch (final MessageException e) {
			String errorMessage = "Unable to find look up the schema " + schemaName + " to generate CSM Format Text  ";
			LOGGER.error(errorMessage, e);
			throw new CommunicationException(errorMessage, e.getCause());
		}
	}

	private ByteArrayOutputStream serializeSchema(XmlObject schemaDocument) throws CommunicationException {
		final ByteArrayOutputStream schemaBuffer = new ByteArrayOutputStream();
		try {
			schemaDocument.save(schemaBuffer);
			// flush the buffer
			schemaBuffer.flush();
		} catch (final IOException e) {
			String errorMessage = "Unable to serialize schema to generate CSM Format Text  ";
			LOGGER.error(errorMessage, e);
			throw new CommunicationException(errorMessage, e.getCause());
		} finally {
			try {
				schemaBuffer.close();
			} catch (final IOException e) {
				// a failure while closing the stream is only logged
				LOGGER.error("Unable to close the IO Stream after generating the RAW CSM Format Text for a schema based message ", e);
			}
		}
		// Closing a ByteArrayOutputStream has no effect on its contents, so the caller can still
		// read the buffer after the finally block.
		return schemaBuffer;
	}

	public TransformationMapping getTransformationMappingInfo() {
		return transformationMappingInfo;
	}

	/**
	 * Setting null restores the per-message criteria lookup in execute.
	 */
	public void setTransformationMappingInfo(TransformationMapping transformationMappingInfo) {
		this.transformationMappingInfo = transformationMappingInfo;
	}

}
