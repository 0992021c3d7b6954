/*
 * Decides whether a message must be diverted to the hold queue by loading every enabled, active
 * red button rule and testing the message against each in turn. Each rule is first filtered by
 * direction, then checked with the mandatory helper, and only if that passes, with the optional
 * helper. The first rule that passes both ends the search with true.
 */
package com.oblatro.meridian.mpm.framework.routing.redButton;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RoutingRuleStatus;
import com.oblatro.meridian.mpm.framework.routing.RoutingRuleEngine;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.csm.QBERedButtonCriteria;
import com.oblatro.meridian.userapi.domainobjects.csm.RedButtonCriteria;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.apache.log4j.Logger;

public class RedButtonRuleEngine {

	private static final Logger logger = Logger.getLogger(RoutingRuleEngine.class);
	private final String ENABLED = "1";
	private final String OPTION_BOTH = "B";
	/**
	 * Set from the message at the start of each applyCriteriaLeniency call and read by its loop,
	 * so it holds the most recent message's direction.
	 */
	private String messageDirection;

	public boolean routeToHoldQueue(Message sourceMessage) throws MessageException, CommonTransactionalException {

		List<RedButtonCriteria> activeRedButtonRulesList = findActiveRedButtonRules();
		// A failed lookup returns null, so an error reading the rules lets the message through,
		// the same as having no rules.
		if (activeRedButtonRulesList == null || activeRedButtonRulesList.isEmpty()) {
			return false;
		}

		boolean rerouteNeeded = applyCriteriaLeniency(activeRedButtonRulesList, sourceMessage);
		return rerouteNeeded;
	}

	public List<RedButtonCriteria> findActiveRedButtonRules() {

		List<RedButtonCriteria> redButtonRulesList;

		try {
			RedButtonCriteria redButtonCriteria = new RedButtonCriteria();
			QBERedButtonCriteria qbeRedButtonCriteria = new QBERedButtonCriteria();

			qbeRedButtonCriteria.setRedButtonEntry(ENABLED);
			qbeRedButtonCriteria.setRuleStatus(RoutingRuleStatus.ACTIVE.getStatus());

			// Query by example selects rules whose red button entry flag is "1" and whose status
			// is active.
			redButtonRulesList = (List) redButtonCriteria.find(qbeRedButtonCriteria);

		} catch (Exception ex) {
			logger.error("Unable to retrieve active red button rules: ", ex);
			redButtonRulesList = null;
		}
		return redButtonRulesList;
	}

	private boolean applyCriteriaLeniency(List<RedButtonCriteria> activeRedButtonRulesList, Message sourceMessage)
			throws MessageException, CommonTransactionalException {

		messageDirection = sourceMessage.getString(Fields.DIRECTION.getName());
		// The mandatory helper comes from the application context so that its autowired services
		// are set, while the optional helper needs none and is created directly.
		RedButtonMandatoryCriteriaHelper redButtonMandatoryCriteriaHelper = AppContextManager
				.getBean(RedButtonMandatoryCriteriaHelper.class);
		RedButtonOptionalCriteriaHelper redButtonOptionalCriteriaHelper = new RedButtonOptionalCriteriaHelper();

		for (RedButtonCriteria redButtonCriteria : activeRedButtonRulesList) {

			String ruleDirection = redButtonCriteria.getDirection();
			// A blank direction or "B" in any case applies to both directions; otherwise the
			// rule's direction must equal the message's exactly.
			if (Text.isBlank(ruleDirection) || ruleDirection.equalsIgnoreCase(OPTION_BOTH)) {
				// rule applies to both directions
			} else if (!ruleDirection.equals(messageDirection)) {
				continue;
			}

			boolean mandatoryFieldsMatches = redButtonMandatoryCriteriaHelper
					.compareMandatoryFields(redButtonCriteria, sourceMessage);
			if (mandatoryFieldsMatches) {
				boolean optionalFieldsMatches = redButtonOptionalCriteriaHelper
						.compareOptionalFields(redButtonCriteria, sourceMessage);
				if (optionalFieldsMatches) {
					return true;
				}
			}
		}

		return false;
	}
}
