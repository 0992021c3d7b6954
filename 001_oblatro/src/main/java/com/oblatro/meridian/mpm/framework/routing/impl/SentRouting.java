/*
 * Maps the action on a sent message to a status queue. ACKNOWLEDGED, RECEIVED,
 * NEGATIVELY_ACKNOWLEDGED and REJECTED each have their own queue, while CANCEL keeps the message
 * in SENT.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.ArrayList;
import java.util.List;

public class SentRouting implements Routing
{


    @Override
    public List<QueueEnum> route(final Message msg, final ScriptContext ctx) throws RoutingException
    {   
        // get the current message action
        final String action = msg.getAction();

        // create the return value
        final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
        
        // Each test calls equals on the constant's action string, so a null action simply matches
        // no branch.
        if (Action.CANCEL.getAction().equals(action))
        {
        	destinations.add(Queue.SENT);
        }
        else if (Action.ACKNOWLEDGED.getAction().equals(action))
        {
            destinations.add(Queue.ACKNOWLEDGED);
            
        }
        else if (Action.RECEIVED.getAction().equals(action))
        {
            destinations.add(Queue.ACCEPTED_BY_GATEWAY);
            
        }
        else if (Action.NEGATIVELY_ACKNOWLEDGED.getAction().equals(action))
        {
            destinations.add(Queue.NEGATIVELY_ACKNOWLEDGED);
        }
        else if (Action.REJECTED.getAction().equals(action))
        {
            destinations.add(Queue.REJECTED_BY_GATEWAY);
        }
        // An action matching none of the five branches returns an empty list rather than throwing
        // a RoutingException.
        return destinations;
    }

}
