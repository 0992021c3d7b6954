package com.oblatro.meridian.runtime.config;

import static com.oblatro.meridian.util.Fields.*;
import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.criteria.PostingMethodCriteriaImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEPostingConfiguration;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.PostingConfiguration;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.util.Fields;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Configuration manager to perform retrieval and filtering of posting method configuration
 */
@Component
@Scope(SCOPE_PROTOTYPE)
public class PostingMethodConfigurationManager implements ConfigurationManager {
	/** slf4j logging */
	private static Logger LOGGER = LoggerFactory.getLogger(PostingMethodConfigurationManager.class);

	/**
	 * Retrieve and performs filtering for posting method configuration based on a {@code Message}.<br>
	 * <br>
	 * Retrieved field from message:
	 * <ul>
	 * <li>{@link Fields#getName() Host ID}</li>
	 * <li>{@link Fields#getName() Network}</li>
	 * <li>{@link Fields#getName() Direction}</li>
	 * <li>{@link Fields#getName() External Message Type}</li>
	 * </ul>
	 * 
	 * @param message
	 *            the {@code Message} instance
	 * @return the latest posting method configuration
	 * @throws MessageException
	 *             occurs while performing a get field operation on the {@code Message}
	 */
	@Override
	public DomainObject findByMessage(final Message message) throws MessageException {
		final PostingMethodCriteriaImpl postingMethodCriteriaImpl = new PostingMethodCriteriaImpl();
		postingMethodCriteriaImpl.setHostId(message.getString(HOSTID.getName()));
		postingMethodCriteriaImpl.setNetwork(message.getString(NETWORK.getName()));
		postingMethodCriteriaImpl.setDirection(message.getString(DIRECTION.getName()));
		postingMethodCriteriaImpl.setMeridianMessageType(message.getString(EXTERNALMESSAGETYPE.getName()));
		return findByCriteria(postingMethodCriteriaImpl);
	}

	/**
	 * Retrieve and performs filtering for posting method configuration based on passed-in
	 * {@link PostingMethodCriteriaImpl}.<br>
	 * <br>
	 * Retrieved field from criteria:
	 * <ul>
	 * <li>{@link PostingMethodCriteriaImpl#getHostId() Host ID}</li>
	 * <li>{@link PostingMethodCriteriaImpl#getNetwork() Network}</li>
	 * <li>{@link PostingMethodCriteriaImpl#getDirection() Direction}</li>
	 * <li>{@link PostingMethodCriteriaImpl#getMeridianMessageType() Meridian Message Type}</li>
	 * </ul>
	 * 
	 * @param crit
	 *            instance containing attributes to perform search for posting method configuration instance
	 * @return the posting method configuration instance
	 */
	@Override
	public DomainObject findByCriteria(final Criteria crit) {
		final PostingMethodCriteriaImpl postingMethodCriteriaImpl = (PostingMethodCriteriaImpl) crit;

		// Start to retrieve the posting configuration list
		final List<PostingConfiguration> postingConfigurationList = retrievePostingConfigurationList(
				postingMethodCriteriaImpl);
		if (CollectionUtils.isNotEmpty(postingConfigurationList)) {
			LOGGER.debug("Found {} posting configuration. Filtering...", postingConfigurationList.size());

			// Only message type and direction are filtered in memory; host, host group and network
			// are already applied by the query.
			postingConfigurationList
					.removeIf(postingMethodCriteriaImpl.unmatchedMessageType(
							postingMethodCriteriaImpl.getMeridianMessageType())
							.or(postingMethodCriteriaImpl
									.unmatchedDirection(postingMethodCriteriaImpl.getDirection())));

			if (CollectionUtils.isNotEmpty(postingConfigurationList)) {
				if (postingConfigurationList.size() > 1) {
					// Highest ranked configuration first
					Collections.sort(postingConfigurationList);
					Collections.reverse(postingConfigurationList);
					LOGGER.debug(Codec.structuredListToString("Posting Configuration List",
							postingConfigurationList));
				}
				return postingConfigurationList.get(0);
			}
		}
		// Null is returned both when the query finds nothing and when every candidate was filtered
		// out.
		return null;
	}

	/**
	 * Retrieve posting configuration list
	 * 
	 * @param postingMethodCriteriaImpl
	 *            criteria holding the host id and network to search by
	 * @return posting configuration list
	 */
	private List<PostingConfiguration> retrievePostingConfigurationList(
			final PostingMethodCriteriaImpl postingMethodCriteriaImpl) {
		final String hostId = postingMethodCriteriaImpl.getHostId();

		// Retrieve HostGroup Id
		final QBEHostGroupByHostId qbeHostGroupId = new QBEHostGroupByHostId();
		qbeHostGroupId.setHostId(hostId);
		// The host group id is needed so the query can find configuration held at host-group
		// level; an unknown host makes hostGroup null and the next use of it throws.
		final HostGroup hostGroup = (HostGroup) HostGroup.read(qbeHostGroupId); // Have to get
																	// the host group
																	// id for
																	// Posting
																	// configuration
																	// to filter it
																	// out

		final QBEPostingConfiguration qbe = new QBEPostingConfiguration();
		qbe.setHostid(hostId);
		qbe.setHostgroupid(hostGroup.getHostGroupId());
		qbe.setCsm(postingMethodCriteriaImpl.getNetwork());

		return (List) PostingConfiguration.find(qbe);
	}

}
