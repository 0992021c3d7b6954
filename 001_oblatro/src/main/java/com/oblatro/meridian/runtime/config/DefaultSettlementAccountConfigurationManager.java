/*
 * Picks the one default settlement account configuration that applies to a message. findByMessage
 * copies eight message fields into a criteria object and passes it to findByCriteria.
 * findByCriteria loads candidates by currency alone, then discards every one that any of seven
 * criteria predicates rejects. It returns the greatest survivor by the records' natural ordering,
 * or null when none remain. The criteria object carries all state between the steps; the bean
 * keeps none of its own.
 */
package com.oblatro.meridian.runtime.config;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.criteria.DefaultSettlementAccountCriteriaImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.QBEDefaultSettlementAccountCurrencyAndDirection;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.util.Fields;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope has Spring create a new instance per lookup; no instance fields are written, so
 * each call depends only on its arguments.
 */
@Component
@Scope(value = "prototype")
public class DefaultSettlementAccountConfigurationManager implements ConfigurationManager {

	private static Logger LOGGER = LoggerFactory.getLogger(DefaultSettlementAccountConfigurationManager.class);

	@Override
	public DomainObject findByMessage(final Message message) throws MessageException {

		// Each field is read by the name Fields gives it and stored exactly as getString returns
		// it, with no defaulting or trimming here.
		DefaultSettlementAccountCriteriaImpl defaultSettlementAccountCriteriaImpl = new DefaultSettlementAccountCriteriaImpl();

		defaultSettlementAccountCriteriaImpl.setDirection(message.getString(Fields.DIRECTION.getName()));
		defaultSettlementAccountCriteriaImpl.setCurrency(message.getString(Fields.CURRENCYCODE.getName()));
		defaultSettlementAccountCriteriaImpl.setNetwork(message.getString(Fields.NETWORK.getName()));
		defaultSettlementAccountCriteriaImpl.setMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
		defaultSettlementAccountCriteriaImpl.setCorrespondentId(message.getString(Fields.DESTINATIONADDRESS.getName()));
		defaultSettlementAccountCriteriaImpl.setBusinessCategory(message.getString(Fields.LINEOFBUSINESS.getName()));
		defaultSettlementAccountCriteriaImpl.setHostId(message.getString(Fields.HOSTID.getName()));
		defaultSettlementAccountCriteriaImpl.setPaymentSubtype(message.getString(Fields.PAYMENTSUBTYPE.getName()));

		return findByCriteria(defaultSettlementAccountCriteriaImpl);
	}

	@Override
	public DomainObject findByCriteria(final Criteria crit) {

		// The cast requires a DefaultSettlementAccountCriteriaImpl, as built by findByMessage; any
		// other Criteria type fails here with ClassCastException.
		DefaultSettlementAccountCriteriaImpl defaultSettlementAccountCriteriaImpl = (DefaultSettlementAccountCriteriaImpl) crit;

		// QBE operations of List<DefaultSettlementAccount>
		List<DefaultSettlementAccount> defaultSettlementAccountConfigurationList = retrieveDefaultSettlementAccountList(
				defaultSettlementAccountCriteriaImpl);

		// A null or empty query result skips straight to the null return.
		if (CollectionUtils.isNotEmpty(defaultSettlementAccountConfigurationList)) {

			LOGGER.debug("Found {} Default Settlement Account configuration. Filtering...",
					defaultSettlementAccountConfigurationList.size());

			// The predicates are OR-ed, so a record is dropped as soon as any one rejects it
			// against the value taken from the message. Currency is not tested because the query
			// already restricted by it. removeIf changes the list in place, so the list returned
			// by find must be modifiable.
			defaultSettlementAccountConfigurationList
					.removeIf(defaultSettlementAccountCriteriaImpl
							.unmatchedHostId(defaultSettlementAccountCriteriaImpl.getHostId())
							.or(defaultSettlementAccountCriteriaImpl
									.unmatchedNetwork(defaultSettlementAccountCriteriaImpl.getNetwork()))
							.or(defaultSettlementAccountCriteriaImpl
									.unmatchedDirection(defaultSettlementAccountCriteriaImpl.getDirection()))
							.or(defaultSettlementAccountCriteriaImpl
									.unmatchedMessageType(defaultSettlementAccountCriteriaImpl.getMessageType()))
							.or(defaultSettlementAccountCriteriaImpl
									.unmatchedCorrespondentId(defaultSettlementAccountCriteriaImpl.getCorrespondentId()))
							.or(defaultSettlementAccountCriteriaImpl
									.unmatchedBusinessCategory(defaultSettlementAccountCriteriaImpl.getBusinessCategory()))
							.or(defaultSettlementAccountCriteriaImpl
									.unmatchedPaymentSubtype(defaultSettlementAccountCriteriaImpl.getPaymentSubtype())));

			if (CollectionUtils.isNotEmpty(defaultSettlementAccountConfigurationList)) {
				if (defaultSettlementAccountConfigurationList.size() > 1) {
					// Sorting ascending by DefaultSettlementAccount's natural order and then
					// reversing puts the greatest first; for survivors ranked A < B < C the list
					// becomes C, B, A and C is returned.
					Collections.sort(defaultSettlementAccountConfigurationList);
					Collections.reverse(defaultSettlementAccountConfigurationList);
					LOGGER.debug(Codec.structuredListToString("Default Settlement Account Configuration List",
							defaultSettlementAccountConfigurationList));
				}

				// A single survivor skips the sort and is returned directly.
				return defaultSettlementAccountConfigurationList.get(0);
			}

		}
		// Reached when the query found nothing or filtering removed every candidate, so callers
		// must handle null.
		return null;
	}

	/**
	 * The query-by-example carries only the currency, leaving all other matching to the in-memory
	 * filter. The raw List cast retypes find's result without any runtime element check.
	 */
	private List<DefaultSettlementAccount> retrieveDefaultSettlementAccountList(
			DefaultSettlementAccountCriteriaImpl defaultSettlementAccountCriteriaImpl) {

		QBEDefaultSettlementAccountCurrencyAndDirection qbe = new QBEDefaultSettlementAccountCurrencyAndDirection();
		qbe.setCurrency(defaultSettlementAccountCriteriaImpl.getCurrency());

		return (List) DefaultSettlementAccount.find(qbe);
	}

}
