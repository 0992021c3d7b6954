/*
 * Decides where a message goes after the STP failure check, always returning exactly one
 * destination, APPROVAL_REQUIRED_CHECK or PENDING. The tests run in a fixed order. A RESUBMIT
 * action comes first, then a validation status of INVALID or ERROR_VALIDATING, then whether
 * USERACTIONS marks the message as manually created. Only a message that failed validation and was
 * not manually created is held in PENDING.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

/**
 * MPM STP FAILURE CHECK QUEUE ROUTING
 * 
 * A resubmitted message gets validation override error details and is sent to
 * APPROVAL REQUIRED CHECK. If validation passed, send to APPROVAL REQUIRED
 * CHECK, else if the message was manually created, send to APPROVAL REQUIRED
 * CHECK, else send to PENDING.
 * 
 * Any error raises a RoutingException.
 */
public class STPFailureCheckRouting implements Routing
{
	public STPFailureCheckRouting()
	{
		super();
	}

	@Override
	public List<QueueEnum> route(final Message sourceMsg,
			final ScriptContext context) throws RoutingException
	{
		try
		{
			// Resubmit is checked before the validation status, so a resubmitted message reaches
			// approval even if its status still says invalid. Its error details are overwritten
			// with a validation override entry.
			if (Action.RESUBMIT.getAction().equals(sourceMsg.getAction()))
			{
				sourceMsg.setField(
						Fields.ERRORDETAILS.getName(),
						MPMUtil.formatErrorDetails(
								ErrorDetails.VALIDATION_OVERRIDE, sourceMsg));
				final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
				destinations.add(Queue.APPROVAL_REQUIRED_CHECK);
				return destinations;
			}
			// Only these two status values count as a failure. Any other value, including a
			// missing field, falls to the final branch and goes to APPROVAL_REQUIRED_CHECK.
			if (ValidationStatus.INVALID.getValidationStatus().equals(
					sourceMsg.getString(Fields.VALIDATIONSTATUS.getName()))
					|| ValidationStatus.ERROR_VALIDATING
							.getValidationStatus().equals(
									sourceMsg
											.getString(Fields.VALIDATIONSTATUS
													.getName())))
			{

				// When the user actions field is null, isManuallyCreated is not called and the
				// message is sent to PENDING.
				if (sourceMsg.getString(Fields.USERACTIONS.getName()) != null
						&& MPMUtil.isManuallyCreated(sourceMsg
								.getString(Fields.USERACTIONS.getName())))
				{

					final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
					destinations.add(Queue.APPROVAL_REQUIRED_CHECK);
					return destinations;
				}
				else
				{
					final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
					destinations.add(Queue.PENDING);
					return destinations;
				}

			}
			else
			{
				final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
				destinations.add(Queue.APPROVAL_REQUIRED_CHECK);
				return destinations;
			}

		}

		catch (final Exception e)
		{
			// Any exception becomes a RoutingException whose message only names the STP failure
			// check node. The original exception and its text are not passed on.
			throw new RoutingException(MPMLogger.logNoRoutingDestination(Queue.STP_FAILURE_CHECK.getNodeName()));
		}
	}

}
