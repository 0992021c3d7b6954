/*
 * Resolves the stored original mandate that an incoming mandate amendment or cancellation refers
 * to and, when one is found, swaps the filter's message for the result of merging the request into
 * that original. execute reads the request type, then getUpdatedInitiationMessage looks up the
 * current mandate through getCurrentMandate, which searches the pending, for-batching and live
 * nodes in that order via getMandates and a QBEMandateSearch built from the request's fields. The
 * chosen mandate's stored data fields are deserialised back into a mandate initiation message, and
 * the amendment or cancellation processor combines it with the request. An unknown request type
 * raises a missing-request-type alert, and an amendment or cancellation with no resolvable
 * original raises an unpaired-mandate alert; in both cases the incoming message is passed on
 * unchanged.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAmendmentMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateCancellationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapterImpl;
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

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The check original mandate filter performs lookups on the users domain object
 * for the original mandate using the mandateId and the CreditorAccountId and
 * responds accordingly.
 */
@Component
@Scope("prototype")
public class CheckOriginalMandateFilter extends AbstractPaymentManagerFilter {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(CheckOriginalMandateFilter.class);

	@Override
	public FilterResult execute(final Message message,
			final FilterContext context, final SessionContext sessionContext)
			throws TransactionalException {

		// The result code stays 0 on every path; only the carried message may later be swapped for
		// the updated initiation.
		FilterResult result = new FilterResult(message);
		result.setResult(0);
		result.setMessage(message);
		RequestType request = null;
		String requestType = message.getString(MandateFields.REQUEST_TYPE
				.getName());
		// The resolved enum decides the whole path: UNKNOWN only raises an alert, while amendment
		// and cancellation go on to the original-mandate lookup.
		request = RequestType.getForType(requestType);

		if (request.equals(RequestType.UNKNOWN)) {
			// A failure while raising this alert is logged and swallowed, so the filter still
			// returns its result with the unchanged message.
			try {
				// invalid type, raise an alert
				fireAlert(AlertType.MissingRequestType, message);
			} catch (Exception e) {
				LOGGER.error("Invalid mandate request type.");
			}

		} else {
			// we have a type we understand
			Message updatedMandateInitiation = getUpdatedInitiationMessage( 
																			message,
																			request,
																			context);

			// The lookup above runs for every known type, but only amendment and cancellation use
			// its result; for any other type getUpdatedInitiationMessage returns null and the
			// message passes through as it came.
			switch (request) {
			case MANDATE_AMENDMENT:
			case MANDATE_CANCELLATION:
				// With no original mandate resolved, the alert is fired and control falls through
				// to the default break, so the result still carries the incoming request.
				if (updatedMandateInitiation == null) {
					fireAlert(AlertType.UnpairedMandate, message);
				} else {
					// The merged initiation is stamped with the name of the node running this
					// filter as its QUEUE before it replaces the request in the result.
					String queue = context.getNodeName();
					updatedMandateInitiation.setField(Fields.QUEUE.getName(), queue);
					result.setMessage(updatedMandateInitiation);
					break;
				}
			default:
				break;
			}
		}

		return result;
	}

	private Message getUpdatedInitiationMessage(final Message message,
			final RequestType requestType, final FilterContext filterContext)
			throws TransactionalException {

		// The stored original is resolved first; when nothing is found, null is returned without
		// calling either processor.
		Message originalMandateInitiation = getCurrentMandateMessage(message);
		Message updatedMandateInitiation = null;

		if (originalMandateInitiation != null) {
			switch (requestType) {
			case MANDATE_AMENDMENT:
				updatedMandateInitiation = processMandateAmendment(
						originalMandateInitiation, message, filterContext);
				return updatedMandateInitiation;
			case MANDATE_CANCELLATION:
				updatedMandateInitiation = processMandateCancellation(
						originalMandateInitiation, message, filterContext);
				return updatedMandateInitiation;
			default:
				return null;
			}
		}
		return null;
	}

	/**
	 * Delegates to MandateCancellationProcessor, passing the cancellation request first and the
	 * stored initiation second; the returned message becomes the filter's new message.
	 */
	private Message processMandateCancellation(
			final Message initiationMessage, final Message cancellationMessage,
			final FilterContext filterContext) throws TransactionalException {

		Message updatedMandateMessage = MandateCancellationProcessor
				.processMandate(cancellationMessage, initiationMessage);
		return updatedMandateMessage;

	}

	/**
	 * Same pattern as the cancellation path, with the amendment request first and the stored
	 * initiation second.
	 */
	private Message processMandateAmendment(final Message initiationMessage,
			final Message amendmentMessage, final FilterContext filterContext)
			throws TransactionalException {

		Message updatedMandateMessage = MandateAmendmentProcessor.processMandate(
				amendmentMessage, initiationMessage);
		return updatedMandateMessage;
	}

	/**
	 * Builds a query-by-example search for one queue, matching the request's mandate id plus
	 * whichever of direct debit scheme, mandate type, currency, host group id and host id are
	 * present; absent fields leave that criterion unset. Further criteria depend on which mandate
	 * message adapter the request maps to, and the result is null when none of the three branches
	 * applies.
	 */
	@SuppressWarnings("unchecked")
	private Collection<Mandate> getMandates(final Message mandateRequest,
			final String queue) throws MessageException,
			RepositoryCacheException, CommunicationException, FatalCommunicationException {

		String mandateId = getMandateId(mandateRequest);
		Collection<Mandate> mandates = null;
		Collection<Mandate> amendments = null;

		QBEMandateSearch qbe = new QBEMandateSearch();
		qbe.setMandateId(mandateId);
		qbe.setQueue(queue);

		if (mandateRequest.getString(MandateFields.DIRECT_DEBIT_SCHEME
				.getName()) != null) {
			qbe.setDirectDebitScheme(mandateRequest
					.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName()));
		}
		qbe.setJustBrowsing(true);

		if (mandateRequest.getString(MandateFields.MANDATE_TYPE.getName()) != null) {
			qbe.setMandateType(mandateRequest
					.getString(MandateFields.MANDATE_TYPE.getName()));
		}

		if (mandateRequest.getString(MandateFields.CURRENCY.getName()) != null) {
			qbe.setCurrency(mandateRequest.getString(MandateFields.CURRENCY
					.getName()));
		}

		if (mandateRequest.getString(MandateFields.HOST_GROUP_ID.getName()) != null) {
			// The host group id string is parsed as a double and truncated to long, so "12.0"
			// becomes 12; a non-numeric value throws NumberFormatException.
			qbe.setHostGroupId(Double.valueOf(
					mandateRequest.getString(MandateFields.HOST_GROUP_ID
							.getName())).longValue());
		}

		if (mandateRequest.getString(MandateFields.HOST_ID.getName()) != null) {
			qbe.setHostId(mandateRequest.getString(MandateFields.HOST_ID
					.getName()));
		}

		String requestType = mandateRequest
				.getString(MandateFields.REQUEST_TYPE.getName());

		// Add additional fields depending upon the type of message
		MandateMessageAdapter messageAdapter = AppContextManager.getBean(
				MandateMessageAdapterFactoryImpl.class)
				.getMandateMessageAdapter((XmlMessage) mandateRequest);

		// A cancellation searches stored initiations, narrowed by creditor and debtor account
		// IBANs and by the collection amount in minor units whenever each is present.
		if (messageAdapter instanceof MandateCancellationMessageAdapter) {
			MandateCancellationMessageAdapter cancMessageAdapter = (MandateCancellationMessageAdapter) messageAdapter;

			String cdtrid = cancMessageAdapter.getCreditorAccountIBAN();
			String dbtrid = cancMessageAdapter.getDebtorAccountIBAN();

			qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());

			if (cdtrid != null) {
				qbe.setCdtrAcctId(cdtrid);
			}
			if (dbtrid != null) {
				qbe.setDbtrAcctId(dbtrid);
			}

			if (getCollectionAmount(cancMessageAdapter) != null) {
				qbe.setCollectionAmount(getCollectionAmount(cancMessageAdapter)
						.doubleValue());
			}
			// Only on the pending node are stored amendments searched as well; null entries are
			// removed from them before they join the initiation results, so the caller's size
			// checks count both kinds.
			mandates = (Collection<Mandate>) Mandate.find(qbe);

			// also retrieve any amendments

			if (queue != null && queue.equals(MandateFlowNodes.MANDATEPENDING.getNodeName())) {
				qbe.setRequestType(RequestType.MANDATE_AMENDMENT.getType());
				amendments = (Collection<Mandate>) Mandate.find(qbe);
			}
			if (amendments != null) {
				amendments.removeAll(Collections.singleton(null));
				mandates.addAll(amendments);
			}

		} else if (messageAdapter instanceof MandateAmendmentMessageAdapter) {
			qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
			// Like the cancellation branch but without the account and amount criteria:
			// initiations on this queue, plus amendments when the queue is the pending node.
			mandates = (Collection<Mandate>) Mandate.find(qbe);
			// also retrieve any amendments

			if (queue != null && queue.equals(MandateFlowNodes.MANDATEPENDING.getNodeName())) {
				qbe.setRequestType(RequestType.MANDATE_AMENDMENT.getType());
				amendments = (Collection<Mandate>) Mandate.find(qbe);
			}
			if (amendments != null) {
				amendments.removeAll(Collections.singleton(null));
				mandates.addAll(amendments);
			}
		} else if ((messageAdapter instanceof MandateInitiationMessageAdapter)
				&& ((RequestType.MANDATE_AMENDMENT.getType()
						.equalsIgnoreCase(requestType)) 
						|| (RequestType.MANDATE_CANCELLATION.getType()
						.equalsIgnoreCase(requestType)))) {
			// An initiation-shaped request only qualifies when its REQUEST_TYPE field says
			// amendment or cancellation, and then only stored initiations are searched.
			qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
			mandates = (Collection<Mandate>) Mandate.find(qbe);
			if (amendments != null) {
				amendments.removeAll(Collections.singleton(null));
				mandates.addAll(amendments);
			}
		}
		return mandates;
	}

	/**
	 * Returns the MANDATE_ID field when it is not blank; otherwise parses the pain mandate
	 * document and, only when its adapter is an initiation adapter, takes the id from the
	 * MandateInitiationMessageAdapterImpl bean. A blank id that matches neither path is returned
	 * as is.
	 */
	private String getMandateId(final Message mandateRequest) throws DataTypeException, MessageException {
		if (mandateRequest == null) {
			return null;
		}
		String mandateId = mandateRequest.getString(MandateFields.MANDATE_ID.getName());
		if (Text.isBlank(mandateId)) { // if there isn't a mandateId
			XmlObject xmlObject = PainUtil
					.getMandateDocument((XmlMessage) mandateRequest);
			MandateDocumentAdapter mandateDocumentAdapter = MandateDocumentAdapterFactory
					.getMandateDocumentAdapter(xmlObject);
			if (mandateDocumentAdapter instanceof MandateInitiationMessageAdapter) {
				mandateId = AppContextManager.getBean(MandateInitiationMessageAdapterImpl.class).getMandateId();
			}
		}
		return mandateId;
	}

	private BigDecimal getCollectionAmount(
			final MandateCancellationMessageAdapter cancMessageAdapter) {

		String currency = cancMessageAdapter.getCollectionCurrency();
		BigDecimal amount = cancMessageAdapter.getCollectionAmount();
		return toMinorUnit(currency, amount);
	}

	/**
	 * Converts a major-unit amount into minor units by multiplying by 10 raised to the currency's
	 * default fraction digits; for a currency with 2 digits, 12.34 becomes 1234.00. A null
	 * currency or amount, or an amount that is zero or negative, is returned unchanged.
	 */
	private BigDecimal toMinorUnit(final String currency,
			final BigDecimal amount) {
		BigDecimal lowerUnitAmount = amount;

		if (currency != null && amount != null
				&& amount.compareTo(BigDecimal.ZERO) > 0) {
			CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
			double fractionUnits = currencyEx.getDefaultFractionDigits();
			lowerUnitAmount = amount.multiply(new BigDecimal((Math
					.pow(10.0, fractionUnits))));
		}

		return lowerUnitAmount;
	}

	/**
	 * Turns the resolved mandate back into a Message, deserialised with the StandardXML format,
	 * the request's system name, and the request's QUEUE field as node name; gives null when no
	 * mandate is resolved.
	 */
	private Message getCurrentMandateMessage(final Message mandateRequest)
			throws MessageException, RepositoryCacheException,
			CommunicationException, FatalCommunicationException {

		Mandate currentMandate = getCurrentMandate(mandateRequest);

		if (currentMandate == null) {
			return null;
		}

		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setMessageFormatName("StandardXML");
		props.setSystemName(mandateRequest.getSystemName());
		props.setNodeName(mandateRequest
				.getString(MandateFields.QUEUE.getName()));

		Message currentMandateMessage = getMessageFromMandate(currentMandate,
				props);

		return currentMandateMessage;
	}

	/**
	 * Searches the pending node first, then for-batching, then live, stopping at the first that
	 * yields anything. On pending or for-batching, one match is returned directly and several are
	 * reduced by MandateUtil.getMostRecentMandate; on live, several matches are logged as an error
	 * and give null. A null request or no match anywhere also gives null.
	 */
	private Mandate getCurrentMandate(final Message mandateRequest)
			throws MessageException, RepositoryCacheException,
			CommunicationException, FatalCommunicationException {
		
		if (mandateRequest == null) {
			return null;
		}
		// This id only feeds the log messages; getMandates reads it again for the search itself.
		String mandateId = getMandateId(mandateRequest);
		Collection<Mandate> pendingMandateCollection = getMandates(
				mandateRequest,
				MandateFlowNodes.MANDATEPENDING.getNodeName());
		final boolean noPendingMandatesFound = pendingMandateCollection == null
				|| pendingMandateCollection.size() < 1;
		final boolean singlePendingMandateFound = pendingMandateCollection != null
				&& pendingMandateCollection.size() == 1;
		final boolean multiplePendingMandatesFound = pendingMandateCollection != null
				&& pendingMandateCollection.size() > 1;
		
		if (singlePendingMandateFound) {
			logger.debug("Found a single pending mandate with mandateId "
					+ mandateId);
			return pendingMandateCollection.iterator().next();
		} else if (multiplePendingMandatesFound) {
			logger.debug("Multiple pending mandates found with mandateId "
					+ mandateId);
			return MandateUtil.getMostRecentMandate(pendingMandateCollection);
		} else {
			Collection<Mandate> batchableMandateCollection = getMandates(
					mandateRequest,
					MandateFlowNodes.MANDATEFORBATCHING.getNodeName());
			
			final boolean noBatchableMandatesFound = batchableMandateCollection == null
					|| batchableMandateCollection.size() < 1;
			final boolean singleBatchableMandateFound = batchableMandateCollection != null
					&& batchableMandateCollection.size() == 1;
			final boolean multiplebatchableMandatesFound = batchableMandateCollection != null
					&& batchableMandateCollection.size() > 1;
			
			if (singleBatchableMandateFound) {
				logger.debug("Found a single batchable mandate with mandateId "
						+ mandateId);
				return batchableMandateCollection.iterator().next();
			} else if (multiplebatchableMandatesFound) {
				logger.debug("Multiple batchable mandates found with mandateId "
						+ mandateId);
				return MandateUtil.getMostRecentMandate(batchableMandateCollection);
			} else {
				Collection<Mandate> liveMandateCollection = getMandates(
						mandateRequest,
						MandateFlowNodes.MANDATELIVE.getNodeName());
				
				final boolean noLiveMandatesFound = liveMandateCollection == null
						|| liveMandateCollection.size() < 1;
				final boolean singleLiveMandateFound = liveMandateCollection != null
						&& liveMandateCollection.size() == 1;
				final boolean multipleLiveMandatesFound = liveMandateCollection != null
						&& liveMandateCollection.size() > 1;
				
				if (singleLiveMandateFound) {
					logger.debug("Found a single live mandate with mandateId "
							+ mandateId);
					return liveMandateCollection.iterator().next();
				} else if (multipleLiveMandatesFound) {
					// Unlike the pending and for-batching nodes, several live mandates are not
					// resolved by recency, so an amendment or cancellation ends up raising the
					// unpaired alert.
					logger.error("Mulitple live mandates found with the same "
							+ "mandateId of " + mandateId);
					return null;
				} else if ((noLiveMandatesFound) && (noPendingMandatesFound) && (noBatchableMandatesFound)) {
					logger.error("Unable to retrieve mandate from "
							+ MandateFlowNodes.MANDATELIVE.getNodeName() + " | "
							+ MandateFlowNodes.MANDATEFORBATCHING.getNodeName() 
							+ " | " + MandateFlowNodes.MANDATEPENDING.getNodeName() +
							" node with mandateId " + mandateId);
					return null;
				} else {
					logger.error("No live or pending mandates found for mandateId "
							+ mandateId);
					return null;
				}
			}
		}
	}

	/**
	 * Deserialises the mandate's stored data fields as an MPM mandate initiation; empty or
	 * whitespace-only data gives null, and any exception during parsing or logging is rethrown
	 * wrapped in a ReceptacleException.
	 */
	private Message getMessageFromMandate(final Mandate mandate,
			final MessageTransformerProperties msgTransformerPros)
			throws ReceptacleException {

		logger.debug("Getting message from mandate with id "
				+ mandate.getMandateId());
		try {
			String msgXml = null;
			Message msg = null;
			if (mandate != null) {

				msgXml = mandate.getDatafields();
				logger.debug("mandate dataFields: " + msgXml);

				if ((msgXml != null) && (msgXml.trim().length() > 0)) {
					logger.debug("Parsing xml into message");

					msg = parseMessage(
							msgXml,
							PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation
									.getType(), msgTransformerPros);
				}

				if ((msg != null) && (msg.getXmlMessage() != null)
						&& (msg.getXmlMessage().getXmlDocument() != null)) {
					logger.debug("Document XML: "
							+ msg.getXmlMessage().getXmlDocument().toString());
				}
			}
			return msg;
		} catch (Exception e) {
			throw new ReceptacleException(e);
		}
	}

	/**
	 * Parses a message format
	 * 
	 * @param stringRepresentationOfMessage
	 *            String representation of message
	 * @param fullMessageName
	 *            The name of the message
	 * @param msgTransformerProps
	 *            Properties for the message transformer
	 * @return The parsed Message
	 * @throws MessageException
	 *             The message could not be parsed
	 * @throws RepositoryCacheException
	 *             Format did not load
	 * @throws FatalCommunicationException
	 * @throws CommunicationException
	 */
	public Message parseMessage(final String stringRepresentationOfMessage,
			final String fullMessageName,
			final MessageTransformerProperties msgTransformerProps)
			throws MessageException, RepositoryCacheException,
			CommunicationException, FatalCommunicationException {

		logger.debug("parsemessage() buffer: "
				+ stringRepresentationOfMessage);
		// A new transformer is built from the given properties on each call, so the format, system
		// and node set by getCurrentMandateMessage apply to this parse only.
		MessageTransformer messageTransformer = new MessageTransformerImpl(
				msgTransformerProps);

		Message meridianMessage = messageTransformer.deserialise(
				stringRepresentationOfMessage, fullMessageName);

		return meridianMessage;
	}

}
