/*
 * Determines the payment priority configuration for a message. findByMessage reads customer and
 * routing fields and scales the amount by the currency's fraction digits. It then passes
 * everything in a PaymentPriorityCriteriaImpl to findByCriteria. findByCriteria looks up the
 * host's group, loads priorities for that group and customer, and removes those rejected on host,
 * queue, parties, amount, currency or message type. It returns the greatest survivor by natural
 * order, and falls back to PaymentPriority.DEFAULT_PRIORITY rather than null when nothing matches.
 */
package com.oblatro.meridian.runtime.config;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.criteria.PaymentPriorityCriteriaImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentPriority;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentPriority;
import com.oblatro.meridian.util.Fields;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class PaymentPriorityConfigurationManager implements ConfigurationManager {

	private static Logger LOGGER = LoggerFactory.getLogger(PaymentPriorityConfigurationManager.class);

	@Override
	public DomainObject findByMessage(final Message message) throws MessageException {
		final PaymentPriorityCriteriaImpl criteria = new PaymentPriorityCriteriaImpl();
		// The customer id is read as a double here and later narrowed to long and then int for the
		// query.
		criteria.setCustomerId(message.getDouble(Fields.CUSTOMERID.getName()));
		criteria.setHostId(message.getString(Fields.HOSTID.getName()));
		criteria.setQueue(message.getString(Fields.QUEUE.getName()));
		criteria.setOrderingCustomer(message.getString(Fields.SENDERADDRESS.getName()));
		criteria.setSettlementAgent(message.getString(Fields.DESTINATIONADDRESS.getName()));
		// The currency code is read twice, once for amount scaling and once for the currency
		// filter. An amount of 12345 in a currency with two default fraction digits becomes
		// 123.45.
		criteria.setAmount(convertMessageAmountToFractionUnits(message.getString(Fields.CURRENCYCODE.getName()),
				message.getDouble(Fields.AMOUNT.getName())));
		criteria.setCurrencyCode(message.getString(Fields.CURRENCYCODE.getName()));
		criteria.setExternalMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));

		return findByCriteria(criteria);
	}

	@Override
	public DomainObject findByCriteria(final Criteria criteria) {
		// The cast requires a PaymentPriorityCriteriaImpl; other Criteria types throw
		// ClassCastException.
		final PaymentPriorityCriteriaImpl paymentPriorityCriteriaImpl = (PaymentPriorityCriteriaImpl) criteria;

		// QBE operations of List<PaymentPriority>
		final List<PaymentPriority> paymentPriorityList = retrievePaymentPriorityList(paymentPriorityCriteriaImpl);

		if (CollectionUtils.isNotEmpty(paymentPriorityList)) {

			LOGGER.debug("Found {} Payment priority configuration. Filtering...", paymentPriorityList.size());

			// A record is dropped when any OR-ed predicate holds. greaterThanAmount compares
			// against the scaled amount from findByMessage, so a caller building criteria directly
			// must supply the amount in the same units.
			paymentPriorityList.removeIf(paymentPriorityCriteriaImpl
					.unmatchedHostId(paymentPriorityCriteriaImpl.getHostId())
					.or(paymentPriorityCriteriaImpl.unmatchedQueue(paymentPriorityCriteriaImpl.getQueue()))
					.or(paymentPriorityCriteriaImpl
							.unmatchedOrderingCustomer(paymentPriorityCriteriaImpl.getOrderingCustomer()))
					.or(paymentPriorityCriteriaImpl
							.unmatchedSettlementAgent(paymentPriorityCriteriaImpl.getSettlementAgent()))
					.or(paymentPriorityCriteriaImpl.greaterThanAmount(paymentPriorityCriteriaImpl.getAmount()))
					.or(paymentPriorityCriteriaImpl.unmatchedCurrency(paymentPriorityCriteriaImpl.getCurrencyCode()))
					.or(paymentPriorityCriteriaImpl.unmatchedExternalMessageType(paymentPriorityCriteriaImpl.getExternalMessageType())));

			if (CollectionUtils.isNotEmpty(paymentPriorityList)) {
				if (paymentPriorityList.size() > 1) {
					// Sorting by PaymentPriority's natural order and reversing puts the greatest
					// first; ranks 1 < 2 < 3 become 3, 2, 1 and 3 is returned.
					Collections.sort(paymentPriorityList);
					Collections.reverse(paymentPriorityList);
					LOGGER.debug(Codec.structuredListToString("Payment priority configuration List", paymentPriorityList));
				}

				return paymentPriorityList.get(0);
			}

		}
		// Unlike the other managers, this never returns null: no query result or no survivor
		// yields the shared default priority.
		return PaymentPriority.DEFAULT_PRIORITY;
	}

	/**
	 * Get {@link PaymentPriority} by provided host id and customer id
	 *
	 * @param criteria : criteria holding the host id and customer id
	 * @return payment priorities of the host's group and the customer
	 */
	private List<PaymentPriority> retrievePaymentPriorityList(final PaymentPriorityCriteriaImpl criteria) {
		// Validate throws IllegalArgumentException for a null or empty host id, or for a customer
		// id of zero or less, so the lookup only proceeds with both present and positive.
		Validate.notEmpty(criteria.getHostId(), "Host Id is missing.");
		Validate.isTrue(criteria.getCustomerId() > 0, "Customer Id should be greater than zero.");

		final String hostId = criteria.getHostId();
		// The cast to long truncates any fractional part; for example, 42.9 becomes 42.
		final long customerId = (long) criteria.getCustomerId();

		final HostGroup hostGroup;
		final QBEHostGroupByHostId qbeHostGroupByHostId = new QBEHostGroupByHostId();
		qbeHostGroupByHostId.setHostId(hostId);
		// The host group is resolved first because payment priorities are stored per host group
		// rather than per host. The read result is used directly, with no null check before
		// getHostGroupId.
		hostGroup = (HostGroup) HostGroup.read(qbeHostGroupByHostId);

		final long hostGroupId = hostGroup.getHostGroupId();

		final QBEPaymentPriority qbe = new QBEPaymentPriority();
		qbe.setHostGroupId(hostGroupId);
		// Narrowing to int keeps only the low 32 bits, so customer ids above Integer.MAX_VALUE
		// wrap.
		qbe.setCustomerId((int) customerId);

		// Only host group and customer are query conditions; every other criterion is applied in
		// memory by findByCriteria.
		return (List) PaymentPriority.find(qbe);
	}

	/**
	 * Method converts value to fractional units by dividing it by ten to the
	 * power of the currency's default fraction digits.
	 *
	 * @param currency    : Currency ISO string
	 * @param value       : value to be converted
	 * @return value in fraction units
	 */
	private double convertMessageAmountToFractionUnits(String currency, double value) {
		// The divisor is 10 raised to the fraction digit count; with 0 digits the value is
		// unchanged, and with 3 digits 5000 becomes 5.0.
		int fractionUnits = CurrencyEx.getDefaultFractionDigits(currency);
		return value / Math.pow(10, fractionUnits);
	}

}
