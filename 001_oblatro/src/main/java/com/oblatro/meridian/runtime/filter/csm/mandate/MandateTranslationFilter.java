/*
 * Replaces a mandate amendment or cancellation request with the stored mandate it refers to, after
 * that mandate has been updated from the request. execute works out the request type, either from
 * the request-type field or from the external type mapped from the message name. For those two
 * types it hands the request and the current mandate message to a processor. The current mandate
 * is found by searching the pending, then batching, then live queues by mandate id and the
 * request's details, and its stored XML is deserialised into a message. The replacement is stamped
 * with the current node as its queue, and when no mandate is found the result code becomes 2.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAmendmentMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateCancellationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Looks up the current mandate (pending, for batching or live). If the request
 * type is mandate amendment or mandate cancellation, the current mandate is
 * translated, updated with the fields from the message and passed on in place
 * of the request.
 */
@Component
@Scope(value = "prototype")
public class MandateTranslationFilter extends AbstractMessageFilter {
	private Logger logger = Logger.getLogger(MandateTranslationFilter.class
			.getName());
	/**
	 * Queue names used both as the search queue in getMandates and in log text; getCurrentMandate
	 * tries pending, then batching, then live.
	 */
	private final String MANDATE_LIVE_NODE = "MandateLive";

	private final String MANDATE_PENDING_NODE = "MandatePending";

	private final String MANDATE_BATCHING_NODE = "MandateForBatching";

	/**
	 * Replaces an amendment or cancellation request with the updated current
	 * mandate; filters the message out if no current mandate is found.
	 * 
	 * @param message
	 *            The Message
	 * @param filterContext
	 *            The FilterContext
	 * @param sessionContext
	 *            - SessionContext
	 * 
	 * @throws TransactionalException
	 *             If an error occurs
 	 */
 	@Override
 	public FilterResult execute(final Message message,
 			final FilterContext filterContext,
 			final SessionContext sessionContext) throws TransactionalException {
 		// The result starts out wrapping the original message with code 0, so request types that
 		// are not handled pass through unchanged.
 		final FilterResult result = new FilterResult(message);
 		result.setResult(0);
        boolean ignore = false;
 		RequestType request = null;
 		Message updatedMandateInitiation = null;
        final String meridianMessageName = message.getMessageName();
        final String requestType = message
                .getString(MandateFields.REQUEST_TYPE.getName());
        // A blank request type is derived from the message name via its external type; a non-blank
        // one is looked up directly.
        if (Text.isBlank(requestType)) {
            final String externalMessagetype = PainUtil
                    .getExternalMsgTypeFromMeridianType(meridianMessageName);
            if (!Text.isBlank(externalMessagetype)) {
                request = RequestType.getForExternalMessageType(externalMessagetype);
                // Writing the derived type back onto the message lets later steps read the request
                // type from the field instead of deriving it again.
                message.setField(MandateFields.REQUEST_TYPE.getName(), request.getType());

            }
        } else {
            request = RequestType.getForType(requestType);
        }

		/*
		 * Only amendments and cancellations are processed.
		 */
 		if (request != null) {
 			switch (request) {
 			case MANDATE_AMENDMENT:
 				updatedMandateInitiation = processMandateAmendment(message,
 						filterContext);
 				break;
 			case MANDATE_CANCELLATION:
 				updatedMandateInitiation = processMandateCancellation(message,
 						filterContext);
 				break;

 			default:
 				// Any other request type, such as an initiation, sets ignore, so the result keeps
 				// code 0 and the original message.
 				ignore = true;
 				break;
 			}
 		}
 		/*
 		 * There is a valid mandate to amend/cancel
 		 */
         if (!ignore) {
            // Here the request was an amendment or cancellation, or its type could not be
            // resolved; null means no current mandate was found or produced.
            if (updatedMandateInitiation != null) {
                // The replacement message takes the current node as its queue, overriding whatever
                // queue the stored mandate carried.
                final String queue = filterContext.getNodeName();
                updatedMandateInitiation.setField(Fields.QUEUE.getName(), queue);
                result.setMessage(updatedMandateInitiation);
            } else {
                result.setResult(2);
            }
        }
 		return result;

 	}

	/**
	 * Applies the cancellation to the current mandate.
	 * 
	 * @param cancellationMessage
	 *            The cancellation message.
	 * @param filterContext
	 *            The FilterContext
	 * @return mandateMessage
	 * 
	 * @throws TransactionalException
	 *             If an error occurs
	 */

	private Message processMandateCancellation(
			final Message cancellationMessage, final FilterContext filterContext)
			throws TransactionalException {
		// A null here, meaning no current mandate in any of the three queues, is passed straight
		// back so execute sets result code 2.
		final Message currentMandateMessage = getCurrentMandateMessage(cancellationMessage);

		if (currentMandateMessage == null) {
			return null;
		}
		// The processor merges the cancellation request into the parsed current mandate, and its
		// return value becomes the replacement message.
		final Message updatedMandateMessage = MandateCancellationProcessor
				.processMandate(cancellationMessage, currentMandateMessage);

		return updatedMandateMessage;
	}

	private Message processMandateAmendment(final Message amendmentMessage,
			final FilterContext filterContext) throws TransactionalException {
		// Same flow as cancellation: with no current mandate, return null and let execute set code
		// 2.
		final Message currentMandateMessage = getCurrentMandateMessage(amendmentMessage);

		if (currentMandateMessage == null) {
			return null;
		}
		final Message updatedMandateMessage = MandateAmendmentProcessor
				.processMandate(amendmentMessage, currentMandateMessage);

		return updatedMandateMessage;
	}

	/**
	 * Finds the current mandate for the request and parses it into a message.
	 * 
	 * @param mandateRequest
	 *            The Message.
	 * @return mandateMessage, or null if no current mandate is found
	 */

	private Message getCurrentMandateMessage(final Message mandateRequest)
			throws MessageException, RepositoryCacheException,
			CommunicationException, FatalCommunicationException

	{

		final Mandate currentMandate = getCurrentMandate(mandateRequest);
		if (currentMandate == null) {
			return null;
		}
		// The stored mandate XML is deserialised in the StandardXML format, with system and node
		// names taken from the request. The node name comes from the request's QUEUE field, not
		// from the filter context.
		final MessageTransformerProperties props = new MessageTransformerProperties();
		props.setMessageFormatName("StandardXML");
		props.setSystemName(mandateRequest.getSystemName());
		props.setNodeName(mandateRequest.getString(MandateFields.QUEUE.getName()));
		final Message currentMandateMessage = getMessageFromMandate(currentMandate,
				props);
		return currentMandateMessage;
	}
	
	private Mandate getCurrentMandate(final Message mandateRequest) throws MessageException,
	RepositoryCacheException, CommunicationException, FatalCommunicationException {
		if(mandateRequest==null){
			return null;
		}
		
		// The id is used here only for log text; getMandates derives it again for each queue
		// searched.
		final String mandateId = getMandateId(mandateRequest);
		
		// Pending is searched first, and the first queue with any match wins, so batching and live
		// are only queried when nothing pending is found.
		final Collection<Mandate> pendingMandateCollection = getMandates(
				mandateRequest, MANDATE_PENDING_NODE);
		final boolean noPendingMandatesFound = (pendingMandateCollection == null)
				|| (pendingMandateCollection.size() < 1);

		final boolean singlePendingMandateFound = (pendingMandateCollection != null)
				&& (pendingMandateCollection.size() == 1);
		final boolean multiplePendingMandatesFound = (pendingMandateCollection != null)
				&& (pendingMandateCollection.size() > 1);
		
		// Exactly one match is returned as is; with several pending matches, MandateUtil picks the
		// most recent.
		if (singlePendingMandateFound) {
			logger.debug("Found a single pending mandate with mandateId "
					+ mandateId);
			return pendingMandateCollection.iterator().next();
		} else if (multiplePendingMandatesFound) {
			logger.debug("Multiple pending mandates found with mandateId "
					+ mandateId);
			//we find the most current and use that
			return MandateUtil.getMostRecentMandate(pendingMandateCollection);
		}

		// Reached only when the pending search returned null or nothing.
		final Collection<Mandate> batchableMandateCollection = getMandates(
				mandateRequest, MANDATE_BATCHING_NODE);
		final boolean noBatchableMandatesFound = (batchableMandateCollection == null)
				|| (batchableMandateCollection.size() < 1);

		final boolean singleBatchableMandateFound = (batchableMandateCollection != null)
				&& (batchableMandateCollection.size() == 1);
		final boolean multiplebatchableMandatesFound = (batchableMandateCollection != null)
				&& (batchableMandateCollection.size() > 1);

		if (singleBatchableMandateFound) {

			logger.debug("Found a single batchable mandate with mandateId "
					+ mandateId);

			return batchableMandateCollection.iterator().next();
		} else if (multiplebatchableMandatesFound) {
			logger.debug("Multiple batchable mandates found with mandateId "
					+ mandateId);
			//we find the most current and use that
			return MandateUtil.getMostRecentMandate(batchableMandateCollection);
		}
		
		// Live is searched last, after both pending and batching came back empty.
		final Collection<Mandate> liveMandateCollection = getMandates(
				mandateRequest, MANDATE_LIVE_NODE);
		
		final boolean noLiveMandatesFound = (liveMandateCollection == null)
		|| (liveMandateCollection.size() < 1);

		final boolean singleLiveMandateFound = (liveMandateCollection != null)
				&& (liveMandateCollection.size() == 1);
		final boolean multipleLiveMandatesFound = (liveMandateCollection != null)
				&& (liveMandateCollection.size() > 1);

		if (singleLiveMandateFound) {

			logger.debug("Found a single live mandate with mandateId "
					+ mandateId);

			return liveMandateCollection.iterator().next();
		} else if (multipleLiveMandatesFound) {
			// Unlike pending and batching, several live matches are not resolved to the most
			// recent; they are logged as an error and null is returned.
			logger.error("Mulitple live mandates found with the same mandateId of "
					+ mandateId);
			return null;
		} else if (noLiveMandatesFound && noPendingMandatesFound
				&& noBatchableMandatesFound) {
			// When every queue came back null or empty, all three queue names are logged with the
			// id and null is returned.
			logger.error("Unable to retrieve mandate from "
					+ MANDATE_LIVE_NODE + " | " + MANDATE_BATCHING_NODE
					+ " | " + MANDATE_PENDING_NODE + " node with mandateId "
					+ mandateId);
			return null;
		} else {
			logger.error("No live or pending mandates found for mandateId "
					+ mandateId);
			return null;
		}

	}
	
	private String getMandateId(final Message mandateRequest) throws DataTypeException, MessageException{
		if(mandateRequest==null){
			return null;
		}
		// A non-blank MANDATE_ID field wins; otherwise the id is read from the message body
		// through the mandate adapter.
		String mandateId = mandateRequest
				.getString(MandateFields.MANDATE_ID.getName());
		if (Text.isBlank(mandateId)) {
			final MandateMessageAdapter messageAdapter = AppContextManager
					.getBean(MandateMessageAdapterFactoryImpl.class)
					.getMandateMessageAdapter(
							(XmlMessage) mandateRequest);
			// For amendments, getOriginalMandateId is tried first and getOrgnlMndtId only when it
			// gives null. Adapters that are neither amendment nor cancellation leave the blank id
			// in place.
			if (messageAdapter instanceof MandateAmendmentMessageAdapter) {

				final MandateAmendmentMessageAdapter amendmentMessageAdapter = (MandateAmendmentMessageAdapter) messageAdapter;
				mandateId = amendmentMessageAdapter.getOriginalMandateId();
				if (mandateId == null) {
					mandateId = amendmentMessageAdapter.getOrgnlMndtId();
				}
			} else if (messageAdapter instanceof MandateCancellationMessageAdapter) {

				final MandateCancellationMessageAdapter cancellationMessageAdapter = (MandateCancellationMessageAdapter) messageAdapter;
				// Cancellations carry the mandate id directly rather than an original id.
				mandateId = cancellationMessageAdapter.getMandateId();
			}
		}
		return mandateId;
	}


	/**
	 *
	 * Finds the mandates in the given queue that match the mandate request.
	 *
	 * @param mandateRequest
	 *            The Message.
	 * @param queue
	 * 			  The queue to search.
	 * @return the mandates for the given mandate request.
	 */
	private Collection<Mandate> getMandates(final Message mandateRequest,
			final String queue) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {

		final String mandateId = getMandateId(mandateRequest);
		Collection<Mandate> mandates = null;
		Collection<Mandate> amendments = null;
		// One query object is reused: the second find below changes only the request type and
		// keeps every other criterion.
		QBEMandateSearch qbe = new QBEMandateSearch();
		qbe.setMandateId(mandateId);
		qbe.setQueue(queue);
		// Each optional field narrows the search only when present on the request; null fields add
		// no criterion.
		if (mandateRequest.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName()) != null) {
			qbe.setDirectDebitScheme(mandateRequest
					.getString(MandateFields.DIRECT_DEBIT_SCHEME
							.getName()));
		}
		qbe.setJustBrowsing(true);
		if (mandateRequest.getString(MandateFields.MANDATE_TYPE.getName()) != null) {
			qbe.setMandateType(mandateRequest
					.getString(MandateFields.MANDATE_TYPE.getName()));
		}
		if (mandateRequest.getString(MandateFields.CURRENCY.getName()) != null) {
			qbe.setCurrency(mandateRequest
					.getString(MandateFields.CURRENCY.getName()));
		}
		if (mandateRequest.getString(MandateFields.HOST_GROUP_ID.getName()) != null) {
			// The host group id is parsed as a double and truncated, so "12.0" becomes 12. A
			// non-numeric value throws NumberFormatException.
			qbe.setHostGroupId(Double.valueOf(
					mandateRequest.getString(MandateFields.HOST_GROUP_ID.getName()))
					.longValue());
		}
		if (mandateRequest.getString(MandateFields.HOST_ID.getName()) != null) {
			qbe.setHostId(mandateRequest
					.getString(MandateFields.HOST_ID.getName()));
		}
		// The adapter type decides the search. Cancellations also match the creditor and debtor
		// IBANs and the collection amount, while amendments match only the fields above.
		final MandateMessageAdapter messageAdapter = AppContextManager
				.getBean(MandateMessageAdapterFactoryImpl.class)
				.getMandateMessageAdapter((XmlMessage) mandateRequest);
		if (messageAdapter instanceof MandateCancellationMessageAdapter) {
			final MandateCancellationMessageAdapter cancMessageAdapter = (MandateCancellationMessageAdapter) messageAdapter;

			// Each IBAN is added as a criterion only when the cancellation supplies it.
			final String cdtrid = cancMessageAdapter.getCreditorAccountIBAN();
			final String dbtrid = cancMessageAdapter.getDebtorAccountIBAN();
			qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
			if (cdtrid != null) {
				qbe.setCdtrAcctId(cdtrid);
			}
			if (dbtrid != null) {
				qbe.setDbtrAcctId(dbtrid);
			}
			// The amount is compared in minor units; see toMinorUnit for the conversion.
			if (getCollectionAmount(cancMessageAdapter) != null) {
				qbe.setCollectionAmount(getCollectionAmount(cancMessageAdapter) .doubleValue());
			}
			// The first search always looks for stored initiations matching the criteria.
			mandates = (Collection<Mandate>) Mandate.find(qbe);
			// Only in the pending queue are stored amendments also searched, since a pending
			// change may itself be an amendment. Other queues return initiations only.
			if (queue != null && queue.equals(MANDATE_PENDING_NODE)) {
				qbe.setRequestType(RequestType.MANDATE_AMENDMENT.getType());
				amendments = (Collection<Mandate>) Mandate.find(qbe);
			}
			if (amendments != null) {
				// Null entries are stripped from the amendment results before they are merged into
				// the initiation results.
				amendments.removeAll(Collections.singleton(null));
				mandates.addAll(amendments);
			}
		} else if (messageAdapter instanceof MandateAmendmentMessageAdapter) {
			qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
			mandates = (Collection<Mandate>) Mandate.find(qbe);
			if (queue != null && queue.equals(MANDATE_PENDING_NODE)) {
				qbe.setRequestType(RequestType.MANDATE_AMENDMENT.getType());
				amendments = (Collection<Mandate>) Mandate.find(qbe);
			}
			if (amendments != null) {
				amendments.removeAll(Collections.singleton(null));
				mandates.addAll(amendments);
			}
		}
		// For adapters that are neither cancellation nor amendment, no search runs and null is
		// returned, which getCurrentMandate treats as nothing found.
		return mandates;
	}

	/**
	 * Gets the message from the mandate.
	 *
	 * @param mandate - Mandate
	 * @param msgTransformerPros - MessageTransformerProperties
	 *
	 * @return Message
	 *
	 * @throws ReceptacleException - Required exception
	 */
	private Message getMessageFromMandate(final Mandate mandate, final MessageTransformerProperties msgTransformerPros)
		throws ReceptacleException {
		logger.debug("Getting message from mandate with id " + mandate.getMandateId());
		try {
			Message msg = null;
			// A mandate with null or whitespace-only datafields yields a null message, which
			// propagates up to give result code 2 in execute.
			if (mandate != null) {
				final String msgXml = mandate.getDatafields();
				logger.debug("mandate dataFields: " + msgXml);
				if (msgXml != null && msgXml.trim().length() > 0) {
					logger.debug("Parsing xml into message");
					// Stored XML is always deserialised as a mandate initiation, whatever request
					// type the stored mandate had.
					msg = parseMessage(msgXml, PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType(), msgTransformerPros);
					// The mandate's reference id is set on the parsed message as the
					// MANDATE_REF_ID field.
					msg.setField(MandateFields.MANDATE_REF_ID.getName(), mandate.getMandateRefId());
				}
				if ((msg != null) && (msg.getXmlMessage() != null) && (msg.getXmlMessage().getXmlDocument() != null)) {
					logger.debug("Document XML: " + msg.getXmlMessage().getXmlDocument().toString());
				}
			}

			return msg;
		} catch (Exception e) {
			// Any failure while parsing or setting fields, checked or unchecked, is rethrown
			// wrapped in a ReceptacleException.
			throw new ReceptacleException(e);
		}
	}

	/**
	 * Parses the message to create a Message object.
	 *
	 * @param stringRepresentationOfMessage - String representation of the message
	 * @param fullMessageName - name of the message type
	 * @param msgTransformerProps - MessageTransformerProperties
	 * @return Message - The parsed Message object
	 */
	public Message parseMessage(final String stringRepresentationOfMessage, final String fullMessageName, final MessageTransformerProperties msgTransformerProps) 
			throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException {
		logger.debug("parsemessage() buffer: " + stringRepresentationOfMessage);
		// A fresh transformer is built for each call from the given properties, so format, system
		// and node name apply only to this parse.
		final MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
		final Message meridianMessage = messageTransformer.deserialise(stringRepresentationOfMessage, fullMessageName);

		return meridianMessage;
	}

	/**
	 * Return collection amount in lower unit of the currency.
	 *
	 * @param cancMessageAdapter MandateCancellationMessageAdapter
	 * @return collection amount
	 */
	private BigDecimal getCollectionAmount(MandateCancellationMessageAdapter cancMessageAdapter) {
		final String currency = cancMessageAdapter.getCollectionCurrency();
		final BigDecimal amount = cancMessageAdapter.getCollectionAmount();
		return toMinorUnit(currency, amount);
	}

	/**
	 * Return amount in lower unit of the currency.
	 *
	 * @param currency collection currency
	 * @param amount amount
	 * @return amount in lower unit of the currency
	 */
	private BigDecimal toMinorUnit(final String currency, BigDecimal amount) {
		// Conversion happens only when both currency and amount are present and the amount is
		// positive. Zero, negative or null amounts, or a null currency, come back unchanged.
		if (currency != null && amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
			final CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
			final double fractionUnits = currencyEx.getDefaultFractionDigits();
			// The amount is scaled by ten to the currency's default fraction digits. For example,
			// with 2 digits, 12.34 becomes 12.34 × 100 = 1234.00.
			final BigDecimal lowerUnitAmount = amount.multiply(new BigDecimal(Math.pow(10, fractionUnits)));
			return lowerUnitAmount;
		}
		return amount;
	}

}
