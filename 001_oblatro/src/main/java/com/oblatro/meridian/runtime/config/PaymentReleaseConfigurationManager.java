package com.oblatro.meridian.runtime.config;

import static com.oblatro.meridian.devtools.Text.isBlank;
import static com.oblatro.meridian.util.Fields.*;
import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianExternalMessageName;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentReleaseCutOffTime;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentReleaseComparator;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Configuration manager to perform retrieval and filtering of payment release configuration
 */
@Component
@Scope(SCOPE_PROTOTYPE)
public class PaymentReleaseConfigurationManager implements ConfigurationManager {
	/** slf4j logging */
	private static Logger LOGGER = LoggerFactory.getLogger(PaymentReleaseConfigurationManager.class);

	/**
	 * Service to help determine {@link StatusType} of an MPMStatus message.
	 */
	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	/**
	 * {@link MessageAdapterFactory} instance to support {@code PacsMessageAdapter} generation.
	 */
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	/**
	 * Retrieve and performs filtering for payment release configuration based on a {@code Message}.<br>
	 * <br>
	 * Retrieved field from message:
	 * <ul>
	 * <li>{@link Fields#getName() Customer ID}</li>
	 * <li>{@link Fields#getName() Host ID}</li>
	 * <li>{@link Fields#getName() Currency}</li>
	 * <li>{@link Fields#getName() Direction}</li>
	 * <li>{@link Fields#getName() Destination Address}</li>
	 * <li>{@link Fields#getName() Network}</li>
	 * <li>{@link Fields#getName() External Message Type}</li>
	 * <li>{@link Fields#getName() Local Instrument Type}</li>
	 * </ul>
	 * 
	 * @param message
	 *            the {@code Message} instance
	 * @return the latest payment release configuration
	 * @throws MessageException
	 *             occurs while performing a get field operation on the {@code Message}
	 */
	@Override
	public DomainObject findByMessage(final Message message) throws MessageException {
		final PaymentReleaseCriteriaImpl criteria = new PaymentReleaseCriteriaImpl();
		// The customer id is read as a double and cast to long, so any fraction is dropped;
		// findByCriteria later rejects a result of zero or less, so a missing or zero id fails
		// there and not here.
		criteria.setCustomerId((long) message.getDouble(CUSTOMERID.getName()));
		criteria.setHostId(message.getString(HOSTID.getName()));
		criteria.setCurrency(message.getString(CURRENCYCODE.getName()));
		criteria.setDirection(message.getString(DIRECTION.getName()));
		criteria.setDestinationAddress(message.getString(DESTINATIONADDRESS.getName()));
		criteria.setNetwork(message.getString(NETWORK.getName()));
		criteria.setExternalMessageType(extractMessageType(message));
		criteria.setTransactionType(extractTransactionType(message));
		criteria.setLocalInstrumentType(message.getString(LOCALINSTRUMENTTYPE.getName()));
		criteria.setSequenceType(extractSequenceType(message));
		return findByCriteria(criteria);
	}

	/**
	 * Extract Message Type from received {@code message}
	 * 
	 * @param message
	 *            the received {@code Message} instance
	 * @return the message type
	 * @throws DataTypeException
	 *             occurs when resolving message fields
	 * @throws MessageException
	 *             occurs while performing a get field operation on the {@code message}
	 */
	private String extractMessageType(final Message message) throws DataTypeException, MessageException {
		String msgExternalMessageType = message.getString(EXTERNALMESSAGETYPE.getName());
		// A blank type is returned unchanged, so neither the status mapping nor the FED rewrite is
		// applied to it.
		if (!isBlank(msgExternalMessageType)) {
			if (msgExternalMessageType.equalsIgnoreCase(MeridianExternalMessageName.MPMSTATUS.getType())) {
				// MPMStatus message received. use status type identifier to give it a pseudo message type
				StatusType statusType;
				try {
					statusType = statusTypeIdentifierServiceImpl.getStatusType(message);
				} catch (final CommonTransactionalException e) {
					// A status that cannot be identified aborts the lookup and does not fall
					// through with the raw MPMStatus type.
					throw new MessageNotFoundException("Cannot identify status type", e);
				}
				// Every response-kind status collapses to the single RESPONSE type, so
				// configuration is keyed on "response" and not on each individual response status.
				msgExternalMessageType =
						statusType.isResponse() ? StatusType.RESPONSE.getType() : statusType.getType();
				LOGGER.debug("Received a MPMStatus Message got the Psuedo Message Type " + msgExternalMessageType
						+ " from status type identifier.");
			}

			final boolean isPositiveResolution = msgExternalMessageType
					.equalsIgnoreCase(StatusType.POSITIVE_RESOLUTION.getType());
			// This runs after the MPMStatus mapping, so a status resolved to positive resolution
			// on the FED network is looked up as a positive answer; on any other network it keeps
			// the status type.
			if (CSMNetwork.FED.equals(message.getString(NETWORK.getName())) && isPositiveResolution) {
				msgExternalMessageType = MeridianExternalMessageName.POSITIVEANSWER.getType();
			}
		}
		return msgExternalMessageType;
	}

	/**
	 * Extract Transaction Type from received {@code message}
	 * 
	 * @param message
	 *            the received {@code Message} instance
	 * @return the transaction type
	 * @throws MessageException
	 *             occurs when trying to retrieve message fields
	 */
	private String extractTransactionType(final Message message) throws MessageException {
		// The message is cast to XmlMessage, so a non-XML message fails here with a
		// ClassCastException.
		final PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		final MeridianPacsType meridianPacsType = adapter.getMeridianMessageName();
		// Payment and debit messages give their own type; any other kind (such as a status) falls
		// back to the type of the message it refers to.
		if ((meridianPacsType == MeridianPacsType.ISO20022_MPMPAYMENT)
				|| (meridianPacsType == MeridianPacsType.ISO20022_MPMDEBIT)) {
			return meridianPacsType.getType();
		} else {
			final String originalMessageNameId = adapter.getOriginalMessageNameId();
			if (!isBlank(originalMessageNameId)) {
				// Derive the message type from original message name Id.
				if (originalMessageNameId.toLowerCase().startsWith("pacs.008")) {
					return MeridianExternalMessageName.MPMPAYMENT.getType();
				} else if (originalMessageNameId.toLowerCase().startsWith("pacs.003")) {
					return MeridianExternalMessageName.MPMDEBIT.getType();
				}
			}
		}
		// Null means no transaction type could be derived, either from the adapter type or from
		// the original message name id.
		return null;
	}

	/**
	 * Extract Sequence Type from received {@code message}.
	 * 
	 * @param message
	 *            the received {@code Message} instance
	 * @return the sequence type
	 * @throws MessageException
	 *             occurs when trying to retrieve message fields
	 */
	private String extractSequenceType(final Message message) throws MessageException {
		final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		// Only direct debit adapters carry a sequence type; every other message gives null.
		if (pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
			return pacsMessageAdapter.getSequenceType();
		} else {
			return null;
		}
	}

	/**
	 * Retrieve and performs filtering for payment release configuration based on passed-in
	 * {@link PaymentReleaseCriteriaImpl}.<br>
	 * <br>
	 * Retrieved field from criteria:
	 * <ul>
	 * <li>{@link PaymentReleaseCriteriaImpl#getHostId() Host ID}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getCurrency() Currency}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getDirection() Direction}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getDestinationAddress() Destination Address}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getNetwork() Network}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getMessageType() Message Type}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getTransactionType() Transaction Type}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getLocalInstrumentType() Local Instrument Type}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getSequenceType() Sequence Type}</li>
	 * <li>{@link PaymentReleaseCriteriaImpl#getBusinessCategory() Business Category}</li>
	 * </ul>
	 * 
	 * @param criteria
	 *            the Payment Release Criteria contains attributes used to compare the similarity of each payment
	 *            release configuration instance
	 * @return {@code DomainObject}
	 */
	@Override
	public DomainObject findByCriteria(final Criteria criteria) {
		final PaymentReleaseCriteriaImpl paymentReleaseCriteriaImpl = (PaymentReleaseCriteriaImpl) criteria;

		// Both checks run before the query, because the lookup is keyed on host id and customer id
		// and has no sensible result without them.
		Validate.notEmpty(paymentReleaseCriteriaImpl.getHostId(), "Host Id is missing.");
		Validate.isTrue(paymentReleaseCriteriaImpl.getCustomerId() > 0,
				"Customer Id should be greater than zero.");

		// Start to retrieve the payment release list
		final List<PaymentRelease> paymentReleaseList = retrievePaymentReleaseList(paymentReleaseCriteriaImpl);
		if (CollectionUtils.isNotEmpty(paymentReleaseList)) {
			LOGGER.debug("Found {} Payment release configuration. Filtering...", paymentReleaseList.size());

			// Filter/Match any configured criteria
			paymentReleaseList.removeIf(
					paymentReleaseCriteriaImpl.unmatchedHostId(paymentReleaseCriteriaImpl.getHostId())
							.or(paymentReleaseCriteriaImpl
									.unmatchedCurrency(paymentReleaseCriteriaImpl.getCurrency()))
							.or(paymentReleaseCriteriaImpl
									.unmatchedDirection(paymentReleaseCriteriaImpl.getDirection()))
							.or(paymentReleaseCriteriaImpl
									.unmatchedDestinationAddress(paymentReleaseCriteriaImpl.getDestinationAddress()))
							.or(paymentReleaseCriteriaImpl.unmatchedNetwork(paymentReleaseCriteriaImpl.getNetwork()))
							.or(paymentReleaseCriteriaImpl
									.unmatchedExternalMessageType(paymentReleaseCriteriaImpl.getMessageType()))
							.or(paymentReleaseCriteriaImpl
									.unmatchedOriginalTransactionType(paymentReleaseCriteriaImpl.getTransactionType()))
							.or(paymentReleaseCriteriaImpl.unmatchedLocalInstrumentType(
									paymentReleaseCriteriaImpl.getLocalInstrumentType()))
							.or(paymentReleaseCriteriaImpl.unmatchedSequenceType(
									paymentReleaseCriteriaImpl.getSequenceType()))
							.or(paymentReleaseCriteriaImpl
									.unmatchedBusinessCategory(paymentReleaseCriteriaImpl.getBusinessCategory())));

			if (CollectionUtils.isNotEmpty(paymentReleaseList)) {
				if (paymentReleaseList.size() > 1) {
					// Highest ranked configuration first
					Collections.sort(paymentReleaseList, new PaymentReleaseComparator(1));
					Collections.reverse(paymentReleaseList);

					LOGGER.debug(Codec.structuredListToString("Payment Release Configuration List", paymentReleaseList));
				}
				return paymentReleaseList.get(0);
			}
		}
		// Null is returned both when nothing is stored for the host and customer and when every
		// candidate was filtered out.
		return null;
	}

	/**
	 * Retrieve payment release list
	 * 
	 * @param criteria
	 *            the Payment Release Criteria contains attributes used to compare the similarity of each payment
	 *            release configuration instance
	 * @return payment release list
	 */
	private List<PaymentRelease> retrievePaymentReleaseList(final PaymentReleaseCriteriaImpl criteria) {
		// Retrieve Payment Release List by Host Id and Customer Id
		final String hostId = criteria.getHostId();
		final QBEPaymentReleaseCutOffTime qbe = new QBEPaymentReleaseCutOffTime();
		qbe.setHostId(hostId);
		// The customer id is narrowed from long to int for the query, so values above
		// Integer.MAX_VALUE wrap around.
		qbe.setCustomerId((int) criteria.getCustomerId());
		return (List) PaymentRelease.find(qbe);
	}

}
