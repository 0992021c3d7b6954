/*
 * Sends a message back to the CSM queue named in its return queue field when that name is one of
 * four known queues, and otherwise to the manual intervention CSM queue.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import java.util.ArrayList;
import java.util.List;

public class ReturnRejectedByCSMRouting extends AbstractRouting implements Routing
{
	/**
	 * Allowed return targets. The fallback queue is also in this list, so a message that names it
	 * goes to the same place as one with no match.
	 */
	private List<String> returnQueues = new ArrayList<String>();

	public ReturnRejectedByCSMRouting(String manualInterventionNode,String warehouseNode,String complianceFailNode)
	{
		returnQueues.add(Queue.REDBUTTONHOLD_INCSM.getNodeName());
		returnQueues.add(Queue.MANUAL_INTERVENTION_INCSM.getNodeName());
		returnQueues.add(Queue.COMPLIANCE_FAILED_INCSM.getNodeName());
		returnQueues.add(Queue.WAREHOUSE_INCSM.getNodeName());
	}

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	public void route( Message sourceMsg, Router router, ScriptContext context ) throws MeridianException
	{
		String returnQueue = sourceMsg.getString(Fields.RETURNQUEUE.getName());
		// A blank value, a null value or a queue not among the four falls back to manual
		// intervention.
		if(!Text.isBlank(returnQueue) && returnQueues.contains(returnQueue))
		{
			router.routeTo(returnQueue);
		}
		else
		{
			router.routeTo(Queue.MANUAL_INTERVENTION_INCSM.getNodeName());
		}
	}
}
