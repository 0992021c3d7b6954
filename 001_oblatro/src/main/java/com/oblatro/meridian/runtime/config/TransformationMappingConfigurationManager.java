package com.oblatro.meridian.runtime.config;

import static com.oblatro.meridian.util.Fields.*;
import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.criteria.TransformationMappingCriteriaImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.QBESelectTransformationMapping;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMappingComparator;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Configuration manager to perform retrieval and filtering of transformation mapping configuration
 */
@Component
@Scope(SCOPE_PROTOTYPE)
public class TransformationMappingConfigurationManager implements ConfigurationManager {
	/** slf4j logging */
	private static Logger LOGGER = LoggerFactory.getLogger(TransformationMappingConfigurationManager.class);

	/**
	 * Retrieve and performs filtering for transformation mapping configuration based on a {@code Message}.<br>
	 * <br>
	 * Retrieved field from message:
	 * <ul>
	 * <li>{@link Fields#getName() Host ID}</li>
	 * <li>{@link Fields#getName() Currency Code}</li>
	 * <li>{@link Fields#getName() Network}</li>
	 * <li>{@link Fields#getName() Amount}</li>
	 * <li>{@link Fields#getName() Direction}</li>
	 * <li>{@link Fields#getName() Business Category}</li>
	 * <li>{@link Fields#getName() External Message Type}</li>
	 * </ul>
	 * 
	 * @param message
	 *            the {@code Message} instance
	 * @return the latest transformation mapping configuration
	 * @throws MessageException
	 *             occurs while performing a get field operation on the {@code Message}
	 */
	@Override
	public DomainObject findByMessage(final Message message) throws MessageException {
		final TransformationMappingCriteriaImpl transformationMappingCriteria = new TransformationMappingCriteriaImpl();
		transformationMappingCriteria.setHostid(message.getString(HOSTID.getName()));
		transformationMappingCriteria.setCurrency(message.getString(CURRENCYCODE.getName()));
		transformationMappingCriteria.setNetwork(message.getString(NETWORK.getName()));
		// The amount is read as a double, so the BigDecimal takes the exact binary value; for
		// example 0.1 becomes 0.1000000000000000055511151231257827.
		transformationMappingCriteria.setAmount(new BigDecimal(message.getDouble(AMOUNT.getName())));
		transformationMappingCriteria.setDirection(message.getString(DIRECTION.getName()));
		transformationMappingCriteria.setBusinessCategory(message.getString(LINEOFBUSINESS.getName()));
		transformationMappingCriteria.setSourceMessageType(message.getString(EXTERNALMESSAGETYPE.getName()));
		return findByCriteria(transformationMappingCriteria);
	}

	/**
	 * Retrieve and performs filtering for transformation mapping configuration based on passed-in
	 * {@link TransformationMappingCriteriaImpl}.<br>
	 * <br>
	 * Retrieved field from criteria:
	 * <ul>
	 * <li>{@link TransformationMappingCriteriaImpl#getHostid() Host ID}</li>
	 * <li>{@link TransformationMappingCriteriaImpl#getCurrency() Currency}</li>
	 * <li>{@link TransformationMappingCriteriaImpl#getNetwork() Network}</li>
	 * <li>{@link TransformationMappingCriteriaImpl#getAmount() Amount}</li>
	 * <li>{@link TransformationMappingCriteriaImpl#getDirection() Direction}</li>
	 * <li>{@link TransformationMappingCriteriaImpl#getBusinessCategory() Business Category}</li>
	 * <li>{@link TransformationMappingCriteriaImpl#getSourceMessageType() Source Message Type}</li>
	 * </ul>
	 * 
	 * @param crit
	 *            instance containing attributes to perform search for transformation mapping configuration instance
	 * @return the transformation mapping configuration instance
	 */
	@Override
	public DomainObject findByCriteria(final Criteria crit) {
		LOGGER.debug("TransformationMappingManager.findMatchingTransformationMapping()...");
		final TransformationMappingCriteriaImpl transformationMappingCriteria = (TransformationMappingCriteriaImpl) crit;

		// Start to retrieve the transformation mapping list
		final List<TransformationMapping> transformationMappingList = retrieveTransformationMappingList(transformationMappingCriteria);
		if (CollectionUtils.isNotEmpty(transformationMappingList)) {
			LOGGER.debug("Found {} transformation mapping", transformationMappingList.size());

			// Filter/Match any configured criteria
			transformationMappingList.removeIf(
					transformationMappingCriteria.unmatchedHostId(transformationMappingCriteria.getHostid())
							.or(transformationMappingCriteria
									.unmatchedCurrency(transformationMappingCriteria.getCurrency()))
							.or(transformationMappingCriteria
									.unmatchedNetwork(transformationMappingCriteria.getNetwork()))
							.or(transformationMappingCriteria
									.lessThanButNotZero(transformationMappingCriteria.getAmount()))
							.or(transformationMappingCriteria
									.unmatchedDirection(transformationMappingCriteria.getDirection()))
							.or(transformationMappingCriteria.unmatchedBusinessCategory(
									transformationMappingCriteria.getBusinessCategory()))
							.or(transformationMappingCriteria.unmatchedSourceMessageType(
									transformationMappingCriteria.getSourceMessageType())));

			if (CollectionUtils.isNotEmpty(transformationMappingList)) {
				if (transformationMappingList.size() > 1) {
					// Highest ranked mapping first
					Collections.sort(transformationMappingList, new TransformationMappingComparator(1));
					Collections.reverse(transformationMappingList);

					LOGGER.debug(Codec.structuredListToString("Transformation Mapping List",
							transformationMappingList));
				}
				return transformationMappingList.get(0);
			}
		}
		return null;
	}

	/**
	 * Retrieve transformation mapping list
	 * 
	 * @param transformationMappingCriteria
	 *            criteria holding the host id, source message type and network to search by
	 * @return transformation mapping list
	 */
	private List<TransformationMapping> retrieveTransformationMappingList(
			final TransformationMappingCriteriaImpl transformationMappingCriteria) {
		// Retrieve HostGroup Id
		// Only query the HostGroup Id if a hostId is passed through, not force to do it
		final String hostId = transformationMappingCriteria.getHostid();
		// With a blank host id no host-group lookup is made, so the query is not narrowed by host
		// group.
		if ((hostId != null) && (hostId.trim().length() > 0)) {
			final QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
			qbe.setHostId(hostId);
			final HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
			final int hostGroupId = hostGroup.getHostGroupId();
			transformationMappingCriteria.setHostgroupid(hostGroupId);
			LOGGER.debug("HostID: " + hostId + " has hostGroupId: "
					+ transformationMappingCriteria.getHostgroupid());
		}
		final QBESelectTransformationMapping qbe = new QBESelectTransformationMapping();
		// A host group id of zero or less leaves host group out of the query, so mappings for all
		// host groups are returned and are then filtered in memory.
		if (transformationMappingCriteria.getHostgroupid() > 0) {
			qbe.setHostGroupId(transformationMappingCriteria.getHostgroupid());
		}
		qbe.setSourceMessageType(transformationMappingCriteria.getSourceMessageType());
		// Only enabled mappings are ever fetched, so a disabled mapping can never be chosen.
		qbe.setEnabled(true);
		qbe.setNetwork(transformationMappingCriteria.getNetwork());
		return (List) TransformationMapping.find(qbe);
	}

}
