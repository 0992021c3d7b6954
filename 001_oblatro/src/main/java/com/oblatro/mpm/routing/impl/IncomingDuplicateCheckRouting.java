/*
 * Sends each incoming message to the manual-intervention node when its possible-duplicate field
 * parses as true, and to the next node otherwise; both nodes are fixed at construction.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

public class IncomingDuplicateCheckRouting implements Routing
{
	private String nextNode;
	private String manualInterventionNode;
	
	public IncomingDuplicateCheckRouting(String nextNode, String manualInterventionNode)
	{
		this.nextNode = nextNode;
		this.manualInterventionNode = manualInterventionNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException
	{
		String destination = isPossibleDuplicate(sourceMsg) ? manualInterventionNode : nextNode;
		router.routeTo(destination);
	}

	private boolean isPossibleDuplicate(Message message) throws MessageException {
		// The flag is read as a string and converted by BooleanAdaptatron, so whatever that parser
		// treats as true decides the branch; a false result routes to nextNode.
		return BooleanAdaptatron.parseBoolean(message.getString(Fields.POSSIBLEDUPLICATE.getName()));
	}
}
