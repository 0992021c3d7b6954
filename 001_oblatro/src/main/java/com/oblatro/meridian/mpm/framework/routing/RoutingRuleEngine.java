/*
 * Builds rule criteria from a message's fields, asks the routing rule DAO for the matching rules
 * and applies each rule's outcome in order: optionally assigning a field value, then delivering to
 * an endpoint looked up by name through the EndpointLocator and auditing the delivery. If no
 * delivery succeeds, a single exception outcome chosen by the message direction is applied the
 * same way. All four setters must be called before applyRoutingRules, which uses every injected
 * dependency. Errors are logged rather than thrown, and callers learn the result only from the
 * returned delivery count.
 */
package com.oblatro.meridian.mpm.framework.routing;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Format;
import com.oblatro.meridian.mpm.framework.dao.RoutingRuleDAO;
import com.oblatro.meridian.mpm.framework.dao.RoutingRuleOutcomeDAO;
import com.oblatro.meridian.mpm.framework.domain.RoutingRule;
import com.oblatro.meridian.mpm.framework.domain.RoutingRuleCriteria;
import com.oblatro.meridian.mpm.framework.domain.RoutingRuleOutcome;
import com.oblatro.meridian.mpm.framework.domain.impl.RoutingRuleCriteriaImpl;
import com.oblatro.meridian.mpm.framework.service.MessageAuditService;
import com.oblatro.meridian.mpm.framework.service.MessageFactoryService;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The <code>RoutingRuleEngine</code> class implements the
 * <i>MPM Routing Rule Engine</i> to determine the endpoint
 * for a specific <code>Message</code>.
 */
public class RoutingRuleEngine
{

	/** Runtime dependency: <code>RoutingRuleDAO</code> */
	private RoutingRuleDAO routingRuleDAO;

    /** Runtime dependency: <code>RoutingRuleOutcomeDAO</code> */
	private RoutingRuleOutcomeDAO routingRuleOutcomeDAO;

	/** Runtime dependency: <code>MessageAuditService</code> */
	private MessageAuditService auditService;
	
	/** Runtime dependency: <code>MessageFactoryService</code> */
	private MessageFactoryService messageFactory;
	
	/** Log4J Logger */
	private static final Logger LOGGER = Logger.getLogger(RoutingRuleEngine.class);

	/**
	 * Setter for RoutingRuleDAO Object. This is a runtime
	 * dependency which should be injected using Spring
	 * configuration
	 * @param routingRuleDAO <code>RoutingRuleDAO</code> object
	 */
	public void setRoutingRuleDAO(RoutingRuleDAO routingRuleDAO)
	{
		this.routingRuleDAO = routingRuleDAO;
	}

    /**
     * Setter for RoutingRuleOutcomeDAO Object. This is a runtime
     * dependency which should be injected using Spring
     * configuration
     * @param routingRuleOutcomeDAO <code>RoutingRuleOutcomeDAO</code> object
     */
    public void setRoutingRuleOutcomeDAO(RoutingRuleOutcomeDAO routingRuleOutcomeDAO)
    {
        // Only the exception fallback in applyRoutingRules uses this DAO.
        this.routingRuleOutcomeDAO = routingRuleOutcomeDAO;
    }

    /**
	 * Setter for MessageFactoryService Object. This is a runtime
	 * dependency which should be injected using Spring
	 * configuration
	 * @param messageFactory <code>MessageFactoryService</code> object
	 */
	public void setMessageFactoryService(MessageFactoryService messageFactory)
	{
		// Used by getRoutingRules to serialise the message as rule criteria; if that call throws,
		// no rules are returned and the exception fallback runs.
		this.messageFactory = messageFactory;
	}

	/**
	 * Setter for MessageAuditService Object. This is a runtime
	 * dependency which should be injected using Spring
	 * configuration
	 * @param auditService <code>MessageAuditService</code> object
	 */
	public void setMessageAuditService(MessageAuditService auditService)
	{
		// Called after each delivery is counted, so if auditing throws, the delivery still counts
		// but the catch logs it as a delivery failure.
		this.auditService = auditService;
	}

	/**
	 * Applys the rules dependant of the <code>Message</code> and
     * delivers it to the defined endpoints
	 * 
	 * @param sourceMsg
	 *            The source <code>Message</code>
     * @return The number of endpoints the message was successfully delivered to
	 */
	public int applyRoutingRules(final Message sourceMsg)
	{
		// A null result means the rule lookup failed; it is handled like an empty list and goes
		// straight to the exception fallback.
		List<RoutingRule> routingRules = getRoutingRules(sourceMsg);
        int endpointCount = 0;

		if (routingRules != null)
		{
			LOGGER.info("applyRoutingRules() retrieved: " + routingRules.size() + " rules");

            for (RoutingRule routingRule : routingRules)
            {
                RoutingRuleOutcome outcome = routingRule.getOutcome();
                // The assignment is only made when both the field name and value are set, and it
                // happens before delivery so this rule's endpoint sees the new value.
                if (outcome.getAssignField() != null && outcome.getAssignFieldValue() != null)
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("applyRoutingRules() setting field: "
                                + outcome.getAssignField() + " to: " + outcome.getAssignFieldValue());
                    }
                    try
                    {
                        Field field = sourceMsg.getField(outcome.getAssignField());
                        FieldAttributes fieldAttributes = field.getFieldAttributes();
                        // Fields of type 1 get the value parsed as a double, so "100.50" is stored
                        // as 100.5; a non-numeric value throws, is logged, and the rule still goes
                        // on to delivery.
                        switch (fieldAttributes.type)
                        {
                            // Field type 1 takes a numeric value
                            case 1 :
                                double fieldValue = Double.parseDouble(outcome.getAssignFieldValue());
                                sourceMsg.setField(outcome.getAssignField(), fieldValue);
                                break;
                            default :
                                sourceMsg.setField(outcome.getAssignField(), outcome.getAssignFieldValue());
                                break;
                        }
                    }
                    catch (Exception e1)
                    {
                        LOGGER.error("Unable to set field: ", e1);
                    }
                }
                // Rules without an endpoint only change the message and add nothing to the count.
                if (outcome.getEndpoint() != null)
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("applyRoutingRules() retrieved endpoint with name: " + outcome.getEndpoint());
                    }
                    Endpoint endpoint = EndpointLocator.getEndpointLocator().getEndpoint(outcome.getEndpoint());
                    try
                    {
                        // Every rule delivers the same message object, so field values assigned by
                        // earlier rules are carried into later deliveries.
                        endpoint.deliverMessage(sourceMsg, outcome.getEndpointAction());
                        // Incremented only after deliverMessage returns without throwing, so the
                        // count reflects successful deliveries only.
                        endpointCount++;
                        auditService.generateAudit(sourceMsg, "Delivered to endpoint: " + outcome.getEndpoint());
                    }
                    catch (Exception e1)
                    {
                        LOGGER.error("Unable to deliver message to endpoint: ", e1);
                    }
                }
            }
		}

        // If we haven't delivered to an endpoint go and get the info for exception endpoint
        if (endpointCount == 0)
        {
            // Reached when the rules were null, empty, had no endpoints or every delivery failed.
            LOGGER.info("Unable to locate an endpoint, searching for exception endpoint...");
            try
            {
                // Outbound is the default; only a direction field exactly equal to the INCOMING
                // direction value switches to the inbound exception outcome.
                String endpointAction = "OUTBOUND_EXCEPTION";
                if (Direction.INCOMING.getDirection().equals(sourceMsg.getString(Fields.DIRECTION.getName())))
                {
                    endpointAction = "INBOUND_EXCEPTION";
                }

                // Any exception from this lookup or from reading the returned outcome is caught by
                // the outer handler, leaving the count at 0.
                RoutingRuleOutcome outcome = routingRuleOutcomeDAO
                        .getRoutingRuleOutcome(endpointAction);
                if (outcome.getAssignField() != null && outcome.getAssignFieldValue() != null)
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("applyRoutingRules() setting field: "
                                + outcome.getAssignField() + " to: " + outcome.getAssignFieldValue());
                    }
                    try
                    {
                        Field field = sourceMsg.getField(outcome.getAssignField());
                        FieldAttributes fieldAttributes = field.getFieldAttributes();
                        // Same type 1 numeric conversion as for the normal rules, so the exception
                        // outcome can also assign a numeric field.
                        switch (fieldAttributes.type)
                        {
                            // Field type 1 takes a numeric value
                            case 1 :
                                double fieldValue = Double.parseDouble(outcome.getAssignFieldValue());
                                sourceMsg.setField(outcome.getAssignField(), fieldValue);
                                break;
                            default :
                                sourceMsg.setField(outcome.getAssignField(), outcome.getAssignFieldValue());
                                break;
                        }
                    }
                    catch (Exception e1)
                    {
                        LOGGER.error("Unable to set field: ", e1);
                    }
                }
                if (outcome.getEndpoint() != null)
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("applyRoutingRules() retrieved exception endpoint with name: "
                                + outcome.getEndpoint());
                    }
                    Endpoint endpoint = EndpointLocator.getEndpointLocator().getEndpoint(outcome.getEndpoint());
                    try
                    {
                        endpoint.deliverMessage(sourceMsg, outcome.getEndpointAction());
                        // On success the method returns 1, as the fallback is only tried when
                        // nothing else was delivered.
                        endpointCount++ ;
                        auditService.generateAudit(sourceMsg, "Delivered to exception endpoint: " + outcome.getEndpoint());
                    }
                    catch (Exception e1)
                    {
                        LOGGER.error("Unable to deliver message to exception endpoint: ", e1);
                    }
                }
            }
            catch (Exception e1)
            {
                LOGGER.error("Unable to locate an exception endpoint:", e1);
            }
        }
        // A return of 0 means neither any rule endpoint nor the exception endpoint took the
        // message.
        return endpointCount;
	}

	/**
	 * Gets all the routing rules that relate to the specified <code>Message</code>
	 * @param sourceMsg Source <code>Message</code>
	 * @return List of <code>RoutingRule</code> objects
	 */
	private List<RoutingRule> getRoutingRules(final Message sourceMsg)
	{
		try
		{
			// Each criterion is read from the message; any field read that throws aborts the whole
			// lookup through the catch below.
			RoutingRuleCriteria criteria = new RoutingRuleCriteriaImpl();
			// The amount is truncated to a whole number, so 1234.99 becomes 1234 in the criteria.
			criteria.setAmount(Double.valueOf(sourceMsg
					.getDouble(Fields.AMOUNT.getName())).longValue());
			criteria.setBeneficiaryParty(sourceMsg
					.getString("PaymentBeneficiary"));
			criteria.setBusinessEntity(sourceMsg
					.getString("BusinessEntity"));
			criteria.setCoverStatus(sourceMsg
					.getString("CoverStatus"));
			criteria.setCurrencyCode(sourceMsg
					.getString(Fields.CURRENCYCODE.getName()));
			criteria.setDestinationAddress(sourceMsg
					.getString(Fields.DESTINATIONADDRESS.getName()));
			criteria.setDirection(sourceMsg.getString(Fields.DIRECTION
					.getName()));
			criteria.setErrorDetails(sourceMsg.getString(
					Fields.ERRORDETAILS.getName()));
			criteria.setHostID(sourceMsg.getString(Fields.HOSTID.getName()));
			criteria.setLineOfBusiness(sourceMsg
					.getString("LineOfBusiness"));
			// The whole message is serialised in SWIFT format so rules can match on its text as
			// well as on individual fields.
			criteria.setMessageText(messageFactory.serialiseMessage(sourceMsg, Format.SWIFT));
			criteria.setMessageType(sourceMsg
					.getString(Fields.EXTERNALMESSAGETYPE.getName()));
			criteria.setNetwork(sourceMsg.getString(Fields.NETWORK.getName()));
			criteria.setOrderingParty(sourceMsg
					.getString("PaymentCustomer"));
			criteria.setPriority(sourceMsg.getString(Fields.PRIORITY
					.getName()));
			criteria.setQueue(sourceMsg.getString(Fields.QUEUE.getName()));
			criteria.setSenderAddress(sourceMsg
					.getString(Fields.SENDERADDRESS.getName()));
			criteria.setTRN(sourceMsg.getString(Fields.TRNO.getName()));
			criteria.setValidationStatus(sourceMsg
					.getString(Fields.VALIDATIONSTATUS.getName()));
			// Matching is done by the DAO; the returned order is the order in which outcomes are
			// applied.
			return routingRuleDAO.getRoutingRules(criteria);
		}
		catch (Exception e1)
		{
			LOGGER.error("Unable to retrieve routing rules: ",  e1);
			// Returning null rather than throwing lets applyRoutingRules fall through to the
			// exception endpoint.
			return null;
		}
	}

}
