/*
 * Finds the limit amount configuration for a message. findByMessage copies host id, network,
 * message type, local instrument type and currency into a LimitAmountCriteriaImpl and delegates to
 * findByCriteria. findByCriteria queries by host id, currency and limit type, then drops
 * candidates rejected on network, message type or local instrument type. It returns the greatest
 * survivor by LimitAmount's natural order, or null.
 */
package com.oblatro.meridian.runtime.config;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.criteria.LimitAmountCriteriaImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELimitAmountMatch;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;
import com.oblatro.meridian.util.Fields;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class LimitAmountConfigurationManager implements ConfigurationManager {

	private static Logger LOGGER = LoggerFactory.getLogger(LimitAmountConfigurationManager.class);

	@Override
	public DomainObject findByMessage(final Message message) throws MessageException {
		LimitAmountCriteriaImpl limitAmountCriteriaImpl;

		limitAmountCriteriaImpl = new LimitAmountCriteriaImpl();
		limitAmountCriteriaImpl.setHostId(message.getString(Fields.HOSTID.getName()));
		limitAmountCriteriaImpl.setNetwork(message.getString(Fields.NETWORK.getName()));
		limitAmountCriteriaImpl.setMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
		limitAmountCriteriaImpl.setLocalInstrumentType(message.getString(Fields.LOCALINSTRUMENTTYPE.getName()));
		limitAmountCriteriaImpl.setCurrency(message.getString(Fields.CURRENCYCODE.getName()));

		return findByCriteria(limitAmountCriteriaImpl);
	}

	@Override
	public DomainObject findByCriteria(final Criteria crit) {

		// The cast requires a LimitAmountCriteriaImpl; any other Criteria throws
		// ClassCastException.
		LimitAmountCriteriaImpl limitAmountCriteriaImpl = (LimitAmountCriteriaImpl) crit;

		List<LimitAmount> limitAmountList = retrieveLimitAmountConfigurationList(limitAmountCriteriaImpl);

		if (CollectionUtils.isNotEmpty(limitAmountList)) {

			LOGGER.debug("Found {} posting configuration. Filtering...", limitAmountList.size());

			// Host id and currency are not re-checked because the query already matched them. Any
			// one of the three OR-ed predicates is enough to remove a record, and removal mutates
			// the list returned by find.
			limitAmountList.removeIf(
					limitAmountCriteriaImpl.unmatchedNetwork(limitAmountCriteriaImpl.getNetwork())
							.or(limitAmountCriteriaImpl.unmatchedMessageType(limitAmountCriteriaImpl.getMessageType()))
							.or(limitAmountCriteriaImpl
									.unmatchedLocalInstrumentType(limitAmountCriteriaImpl.getLocalInstrumentType())));

			if (CollectionUtils.isNotEmpty(limitAmountList)) {

				if (limitAmountList.size() > 1) {
					// Ascending sort followed by reverse leaves the greatest LimitAmount at index
					// 0; for ranks 1 < 2 < 3 the list becomes 3, 2, 1.
					Collections.sort(limitAmountList);
					Collections.reverse(limitAmountList);
					LOGGER.debug(Codec.structuredListToString("Limit Amount List", limitAmountList));
				}

				// One survivor is returned as is; several return the greatest.
				return limitAmountList.get(0);
			}
		}
		// Null means no configuration matched, either from the query or after filtering.
		return null;
	}

	private List<LimitAmount> retrieveLimitAmountConfigurationList(LimitAmountCriteriaImpl limitAmountCriteriaImpl) {

		// The limit type is read from the criteria alongside host id and currency. The raw List
		// cast types the result without checking elements.
		QBELimitAmountMatch qbe = new QBELimitAmountMatch();
		qbe.setHostID(limitAmountCriteriaImpl.getHostId());
		qbe.setCurrency(limitAmountCriteriaImpl.getCurrency());
		qbe.setLimitType(limitAmountCriteriaImpl.getLimitType());

		return (List) LimitAmount.find(qbe);
	}

}
