/*
 * Receives one message from the queue named by endPoint, through a Spring JmsTemplate built fresh
 * for each call.
 */
package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;

import javax.jms.ConnectionFactory;
import javax.jms.Session;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;

/**
 * This JMSAction object is used for getting messages from a JMS connection factory, once
 * the handle has been obtained to the appropriate connection factory.
 */
public class GetJMSAction extends JmsTxActionImpl {
	private static Logger logger = Logger.getLogger(GetJMSAction.class.getName());
	
	public GetJMSAction () {
		super();
	}
		
	
	public void init() {
	
	}
	
	public Object doAction(ConnectionFactory connectionFactory, JMSActionContext context) throws ConnectorException, ReceptacleException {
		
		// Both checks throw IllegalArgumentException on null; the context is not otherwise used.
		Validate.notNull(connectionFactory, "Unable to access JMS resource, JMSContext has not been initialised");
		Validate.notNull(context, "Unable to access JMS resource, JMSContext has not been initialised");
			
		JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
		// JmsTemplate takes this timeout in milliseconds, so receive waits at most 5 ms and
		// returns null when no message arrives.
		jmsTemplate.setReceiveTimeout(SHORT_WAIT);
		jmsTemplate.setSessionTransacted(true);
		jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
		// endPoint is set by setup, which must have run before this action.
		jmsTemplate.setDefaultDestinationName(endPoint);
		
		logger.debug("getJMSMessage(): about to try receive on queue " + endPoint);

		return jmsTemplate.receive();
	}
}
