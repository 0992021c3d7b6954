/*
 * Decides whether a message tab is shown for a message and queue. An empty queue hides it. A null
 * message, or a message being created, defers to the queue's integration flow. A viewed message
 * with no workflow is judged by its external message type, and otherwise the workflow value
 * decides. Callers go through the varargs entry point, which checks the argument count and casts
 * before delegating.
 */
package com.oblatro.meridian.messagemanager.action.message.uicomponents;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CSMFormatTabAvailability implements UIAvailability
{
	private final static Logger logger = LoggerFactory
			.getLogger(CSMFormatTabAvailability.class);

	@Override
	public boolean isAvailable(Object... args) 
	{
		// Exactly two arguments are required, message first and queue second; a wrong type fails
		// at the casts below with a ClassCastException.
		Validate.isTrue(args.length == 2, "isAvailable method needs 2 arguments");
		Message message = (Message)args[0];
		String queue = (String)args[1];
		
		return isAvailable(message, queue);
	}
	
	private boolean isAvailable(Message message, String queue)
	{
		if (StringUtils.isEmpty(queue)) 
		{
			return false;
		}

		// Read before the null check because getWorkFlow returns null for a null message.
		String workflow = getWorkFlow(message);		

		if (message == null)
		{
			logger.debug("Message is null, checking integration flow of node '{}'", queue);
			return isQueueNotMMandTF(queue);
		}
		try
		{
			if (StringUtils.isEmpty(workflow)) 
			{
				String messageID = message.getString(Fields.MESSAGEID.getName());
				if (messageID != "null")
				{
					logger.debug("Message is being viewed and workflow field is empty, checking message format.");
					return isNotSWIFTMessage(message) && !isBacsReportMessage(message);
                }
				logger.debug("Message is being created and workflow field is empty, checking integration flow of node '{}'", queue);
				return isQueueNotMMandTF(queue);
            }
		}
		catch (MessageException e)
		{
			// If reading the id or the Bacs type fails, control falls through to the last check
			// with an empty workflow, which is not "MMM", so the tab is shown.
			logger.warn("Exception occurred getting field " + Fields.MESSAGEID.getName(), e);
		}
		logger.debug("Workflow field is {}", workflow);
		// Case-insensitive, so "mmm" also hides the tab; a null workflow never matches and yields
		// true.
		return !"MMM".equalsIgnoreCase(workflow);
	}
	
	private boolean isBacsReportMessage(Message message) throws MessageException
	{
		String messageType = message
				.getString(Fields.EXTERNALMESSAGETYPE.getName());
		return BacsMessageType.ADDACS.getMessageName().equals(messageType)
				|| BacsMessageType.AWACS.getMessageName().equals(messageType);
	}

	private boolean isNotSWIFTMessage(Message message)
	{
		try 
		{
			String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
			// Prefix test, so "MT103" and "SWIFT_X" both count as SWIFT and return false; a failed
			// read also returns false.
			return !messageType.startsWith("MT") &&
				   !messageType.startsWith("F21") &&
				   !messageType.startsWith("TradeFinance") &&
				   !messageType.startsWith("SWIFT_");
		}
		catch (MessageException e)
		{
			logger.warn("Exception occurred getting field " + Fields.EXTERNALMESSAGETYPE.getName(), e);
			return false;
		}
	}

	private String getWorkFlow(Message message)
	{
		if (message == null)
			return null;

		if (!message.fieldExists(Fields.WORKFLOW.getName()))
		{
			return null;
		}
		
		try
		{
			return message.getString(Fields.WORKFLOW.getName());
		}
		catch (MessageException e)
		{
			logger.warn(
					"Exception occurred getting field "
							+ Fields.WORKFLOW.getName(), e);
			return null;
		}
	}
	
	private boolean isQueueNotMMandTF(String queue)
	{
	    String integrationFlowName = NodeRegistry.getInstance().getIntegrationFlowName(queue);
	    logger.debug("integrationFlowName="+integrationFlowName);
		return (!"MMMFlow.MMMWorkFlow.IntegrationFlow".equals(integrationFlowName)) && (!"TradeFinanceFlow.TradeFinanceScore.IntegrationFlow".equals(integrationFlowName));
	}

}
