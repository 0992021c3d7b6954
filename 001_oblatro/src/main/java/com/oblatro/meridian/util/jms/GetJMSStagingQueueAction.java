package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.shared.ContextException;

import javax.jms.Queue;

/**
 * This JMSAction object is used for getting messages from a JMS connection factory, once
 * the handle has been obtained to the appropriate connection factory.
 * 
 * This differs from the GetJMSAction in that it takes a Flat Files 
 * JMS Staging queue name
 */
public class GetJMSStagingQueueAction extends GetJMSAction {
	
	/**
	 * Takes the queue from the flat-file staging lookup instead of the JMS queue lookup.
	 */
	protected Queue getQueue(String connectorName , String queueName) throws ContextException {
		return mqRecep.getReceptacleContext().getFFQueue(connectorName , queueName);
	}
}
