package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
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
 * MPM VALIDATION FAILURE CHECK QUEUE ROUTING
 * 
 * MT192 and MT292 messages go to PENDING. Messages that passed validation go to
 * STP FAILURE CHECK. Messages that failed validation go to STP FAILURE CHECK
 * when manually created, otherwise to PENDING.
 * 
 * Any error raises a RoutingException.
 */
public class ValidationFailureCheckRouting implements Routing
{

	@Override
	public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException
	{
		final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
        
        try {
            
            //Check if 192 or 292 message
            if (MessageType.MT192.getMeridianMessageType().equals(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())) || 
            		MessageType.MT292.getMeridianMessageType().equals(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())))
            {
                    destinations.add(Queue.PENDING);
            }
            // Check if validation failed or an error occurred while validating.
            else if (ValidationStatus.INVALID.getValidationStatus().equals(sourceMsg.getString(Fields.VALIDATIONSTATUS.getName()))
            		|| ValidationStatus.ERROR_VALIDATING.getValidationStatus().equals(sourceMsg.getString(Fields.VALIDATIONSTATUS.getName())))
            {

            	// Validation failed.. check to see if manually created
            	if (MPMUtil.isManuallyCreated(sourceMsg.getString(Fields.USERACTIONS.getName())))
            	{
            		// Manually created messages go to STP_FAILURE_CHECK
            		destinations.add(Queue.STP_FAILURE_CHECK);
            	}
            	else
            	{
            		 // Send to PENDING for manual repair
            		destinations.add(Queue.PENDING);
            	}
				
            }
            else
            {
                // Send to STP_FAILURE_CHECK.
                destinations.add(Queue.STP_FAILURE_CHECK);
                
            }

            return destinations;
        }
        catch (final Exception e)
        {
        	// Any failure is reported as having no routing destination for this queue.
        	throw new RoutingException(MPMLogger.logNoRoutingDestination(Queue.VALIDATION_FAILURE_CHECK.getNodeName()));
        }        
        
	}
}
