/*
 * Selects the LAU signature configuration for a message. findByMessage copies seven message fields
 * into a LauSignatureCriteriaImpl and delegates to findByCriteria. findByCriteria queries
 * signatures with those same seven values, re-filters the result in memory with eight predicates,
 * and orders survivors with LauKeysComparator. It returns the last element in that comparator's
 * order, or null if nothing is left.
 */
package com.oblatro.meridian.runtime.config;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.criteria.LauSignatureCriteriaImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.lau.QBELAUSignature;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.lau.ILauSignature;
import com.oblatro.meridian.userapi.domainobjects.lau.LauKeysComparator;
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
public class LauSignatureConfigurationManager implements ConfigurationManager {

	private static Logger LOGGER = LoggerFactory.getLogger(LauSignatureConfigurationManager.class);

	@Override
	public DomainObject findByMessage(final Message message) throws MessageException {
		LauSignatureCriteriaImpl lauSelectionCriteriaImpl;

		// Only these seven setters are called; the LAU reference used later by the filter comes
		// from whatever the criteria object holds by default.
		lauSelectionCriteriaImpl = new LauSignatureCriteriaImpl();
		lauSelectionCriteriaImpl.setHostid(message.getString(Fields.HOSTID.getName()));
		lauSelectionCriteriaImpl.setBusinessentity(message.getString(Fields.BUSINESSENTITY.getName()));
		lauSelectionCriteriaImpl.setDestinationaddress(message.getString(Fields.DESTINATIONADDRESS.getName()));
		lauSelectionCriteriaImpl.setDirection(message.getString(Fields.DIRECTION.getName()));
		lauSelectionCriteriaImpl.setExternalmessagetype(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
		lauSelectionCriteriaImpl.setNetwork(message.getString(Fields.NETWORK.getName()));
		lauSelectionCriteriaImpl.setSenderaddress(message.getString(Fields.SENDERADDRESS.getName()));

		return findByCriteria(lauSelectionCriteriaImpl);
	}

	@Override
	public DomainObject findByCriteria(final Criteria crit) {

		// Any Criteria that is not a LauSignatureCriteriaImpl causes a ClassCastException here.
		LauSignatureCriteriaImpl lauSelectionCriteriaImpl = (LauSignatureCriteriaImpl) crit;

		// A null or empty list from the query leads to the null return below.
		List<ILauSignature> lauSignatureList = retrieveLauSignatureList(lauSelectionCriteriaImpl);

		if (CollectionUtils.isNotEmpty(lauSignatureList)) {

			LOGGER.debug("Found {} posting configuration. Filtering...", lauSignatureList.size());

			// A record is removed if any OR-ed predicate rejects it. Most of these fields were
			// already query conditions, and the filter checks them again with the criteria's own
			// matching rules. removeIf needs a modifiable list from find.
			lauSignatureList.removeIf(
					lauSelectionCriteriaImpl.unmatchedLauReference(lauSelectionCriteriaImpl.getLaureference())
							.or(lauSelectionCriteriaImpl.unmatchedHostId(lauSelectionCriteriaImpl.getHostid()))
							.or(lauSelectionCriteriaImpl.unmatchedNetwork(lauSelectionCriteriaImpl.getNetwork()))
							.or(lauSelectionCriteriaImpl
									.unmatchedMessageType(lauSelectionCriteriaImpl.getExternalmessagetype()))
							.or(lauSelectionCriteriaImpl
									.unmatchedBusinessEntity(lauSelectionCriteriaImpl.getBusinessentity()))
							.or(lauSelectionCriteriaImpl.unmatchedDirection(lauSelectionCriteriaImpl.getDirection()))
							.or(lauSelectionCriteriaImpl
									.unmatchedSenderAddress(lauSelectionCriteriaImpl.getSenderaddress()))
							.or(lauSelectionCriteriaImpl
									.unmatchedDestinationAddress(lauSelectionCriteriaImpl.getDestinationaddress())));

			if (CollectionUtils.isNotEmpty(lauSignatureList)) {

				if (lauSignatureList.size() > 1) {
					// The comparator is built with argument 0; after sorting ascending with it,
					// reversing puts the greatest signature first.
					Collections.sort(lauSignatureList, new LauKeysComparator(0));
					Collections.reverse(lauSignatureList);
					// The full ordered list is logged only when more than one candidate survived.
					LOGGER.debug(Codec.structuredListToString("LAU Keys List", lauSignatureList));
				}

				// With one survivor this returns it unsorted; with several it returns the greatest
				// by LauKeysComparator.
				return lauSignatureList.get(0);
			}
		}
		return null;
	}

	/**
	 * Every one of the seven values from findByMessage becomes a query condition. The raw List
	 * cast changes find's result to ILauSignature elements without a check.
	 */
	private List<ILauSignature> retrieveLauSignatureList(LauSignatureCriteriaImpl lauSelectionCriteriaImpl) {

		QBELAUSignature qbe = new QBELAUSignature();
		qbe.setHostId(lauSelectionCriteriaImpl.getHostid());
		qbe.setNetwork(lauSelectionCriteriaImpl.getNetwork());
		qbe.setMessageType(lauSelectionCriteriaImpl.getExternalmessagetype());
		qbe.setBusinessEntity(lauSelectionCriteriaImpl.getBusinessentity());
		qbe.setDirection(lauSelectionCriteriaImpl.getDirection());
		qbe.setSenderAddress(lauSelectionCriteriaImpl.getSenderaddress());
		qbe.setDestinationAddress(lauSelectionCriteriaImpl.getDestinationaddress());

		return (List) ILauSignature.find(qbe);
	}

}
