/*
 * Routes a message after transmission to the CSM, based on the queue named in its return-queue
 * field. Only an ACKNOWLEDGED_BY_CSM value takes the acknowledged node, and the field is cleared
 * before that routing. Any other or unmatched value takes the transmitted node, and a check on the
 * network field can add the outgoing FED node as a second target before the discard.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPMTransmitRouting extends AbstractRouting implements Routing
{
	private Logger log  =  LoggerFactory.getLogger(getClass());

	/**
	 * All three nodes come from Queue constants, and no constructor overrides them.
	 */
	private String transmittedToCsm = Queue.TRANSMITTED_TO_CSM.getNodeName();
	private String acknowledgedByCsm = Queue.ACKNOWLEDGED_BY_CSM.getNodeName();
	private String outgoingToFed = Queue.OUTGOING_TO_FED.getNodeName();
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException
	{
		String returnQueue = sourceMsg.getString(Fields.RETURNQUEUE.getName());
		// The return-queue string is matched ignoring case, and the ACKNOWLEDGED_BY_CSM case is
		// the only one handled apart from the default.
		Queue queue = Queue.valueOfIgnoreCaseUseUnknown(returnQueue);

		switch (queue)
		{
			case ACKNOWLEDGED_BY_CSM:
				// Clear the return queue before routing onward
				sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
				log.debug("Routing onward to " + acknowledgedByCsm + " Node ");
				router.routeTo(acknowledgedByCsm);
				router.discard();
				break;
			default:
				log.debug("Routing onward to " + transmittedToCsm + " Node ");
				router.routeTo(transmittedToCsm);
				// FED payments are additionally routed to the outgoing FED node
				String network = CSMNetwork.stringValueOfIgnoreCase(sourceMsg.getString(Fields.NETWORK.getName()));		
				if ( CSMNetwork.FED.equals(network) )			
					router.routeTo(outgoingToFed);
			
				router.discard();
				break;
		}
	}
}
